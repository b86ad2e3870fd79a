/*
 * Talks to a developer server whose base URL comes from the environment info. initDeveloperService
 * stores that URL and builds one shared HTTP client with 5-second timeouts, and it must run before
 * any request method, since they all use that client and URL. Each emulator call posts to the base
 * URL plus an Emulate.do query naming the action, and returns the response body as text, or an
 * empty string when anything throws. getEmulatorModelFile instead downloads the model through a
 * plain URL connection into the deploy directory. The connect-status flag is shared static state
 * that callers set and read; none of the requests here consult it.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DeveloperService
{ 	
	protected static boolean m_bConnectStatus = false;
	/**
	 * Request strings are appended to this with no separator added, so it must end where a
	 * relative path such as Emulate.do can follow.
	 */
	private static String s_strDeveloperUrl = "";

	protected static DefaultHttpClient m_objHttpClient;	
	
	public static void initDeveloperService(EnvironmentInfo objEnvironmentInfo)
	{
		s_strDeveloperUrl = objEnvironmentInfo.getDeveloperUrl();
		// The 5000 ms value applies both to opening the connection and to waiting for data on it.
		m_objHttpClient = createHttpClient(5000);
	}
	
	public static void setConnectStatus(boolean bStatus)
	{
		m_bConnectStatus = bStatus;
	}
	
	public static boolean isConnectStatus()
	{
		return m_bConnectStatus;
	}
		
	private static DefaultHttpClient createHttpClient(int nTimeOut)
	{
		HttpParams objHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(objHttpParams, nTimeOut);
		HttpConnectionParams.setSoTimeout(objHttpParams, nTimeOut);
		
		return new DefaultHttpClient(objHttpParams);
	}
		
	protected static HttpPost getHttpPost(String strRequest, String strContentType)
	{
		// The request string carries its own query, e.g. Emulate.do?sn=stop, so the parameters
		// travel in the URL and no body is set here.
		HttpPost objHttpPost = new HttpPost(s_strDeveloperUrl+strRequest);
		objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		objHttpPost.setHeader("Content-Type", strContentType);
		
		return objHttpPost;
	}
	
	public static String executePrestartEmulator()
	{
		String strResult = "";
		try
		{
			HttpPost objHttpGetKey = getHttpPost("Emulate.do?sn=startEmulating", "text/html");
			// BasicResponseHandler returns the body as a string and throws for statuses of 300 or
			// more; the catch turns that, like a timeout, into the empty result.
			strResult = m_objHttpClient.execute(objHttpGetKey, new BasicResponseHandler());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	public static String executeStartingEmulator()
	{
		String strResult = "";
		try
		{
			HttpPost objHttpGetKey = getHttpPost("Emulate.do?sn=starting", "text/html");
			strResult = m_objHttpClient.execute(objHttpGetKey, new BasicResponseHandler());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strResult;
	}

	public static String executeStopEmulator()
	{
		String strResult = "";
		try
		{
			HttpPost objHttpGetKey = getHttpPost("Emulate.do?sn=stop", "text/html");
			strResult = m_objHttpClient.execute(objHttpGetKey, new BasicResponseHandler());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	public static String getEmulatorLoginInfo()
	{
		String strResult = "";
		try
		{
			HttpPost objHttpPost = getHttpPost("Emulate.do?sn=logininfo", "text/html");
			strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strResult;
	}

	public static String getEmulatorDepinfo()
	{
		String strResult = "";
		try
		{
			HttpPost objHttpPost = getHttpPost("Emulate.do?sn=depinfo", "text/html");
			strResult = m_objHttpClient.execute(objHttpPost, new BasicResponseHandler());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strResult;
	}
		

	public static String getEmulatorModelFile()
	{
		String strFilePath = "";
		
		try
		{
			URL objUrl = new URL(s_strDeveloperUrl + "Emulate.do?sn=model");
			HttpURLConnection objConnection = (HttpURLConnection)objUrl.openConnection();
			objConnection.setRequestMethod("GET");
			objConnection.setDoOutput(true);
			objConnection.connect();
			
			InputStream objInputStream = objConnection.getInputStream();
			if (objInputStream != null)
			{
				// The directory is created only one level deep, so a missing parent leaves it
				// absent and the writable check below fails.
				File objPath = FileLib.getDeployDir();
				if (objPath.exists() == false)
				{
					objPath.mkdir();
				}
				
				// When the directory is not writable, nothing is saved and the empty path is
				// returned even though the download stream was opened.
				if (objPath.canWrite() == true)
				{
					// The file name is fixed, so every download targets the same path.
					String strFileName = "Developer.QPM";
					File objFile = new File(objPath, strFileName);
					FileLib.writeFile(objFile, objInputStream);
					strFilePath = objFile.getPath();
				}
			}				
		}
		catch(Exception e)
		{
			// Any failure, whether connecting, reading or writing, leaves the returned path empty.
			Log.e("test", "download fail : "+e.getMessage());
		}
		
		return strFilePath;
	}
}
