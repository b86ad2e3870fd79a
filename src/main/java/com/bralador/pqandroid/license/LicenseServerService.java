/*
 * Sends a form string as the body of an HTTP request to a URL and returns the response body as one
 * string.
 */
package com.bralador.pqandroid.license;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <pre>
 *     License Server Service
 * </pre>
 *
 */
public class LicenseServerService
{
	public static String sendServerPostRequest(String strUrl, String strPost)
	{
		String strResult = "";
		
		try
		{
			// create url
			URL url = new URL(strUrl);

			// open connection
			HttpURLConnection connect = (HttpURLConnection)url.openConnection();        
			// doOutput must be set before connect so the body can be written; with it,
			// HttpURLConnection sends the request as POST.
			connect.setDoOutput(true);
			connect.connect();

			// post request writer
			OutputStreamWriter sw = new OutputStreamWriter(connect.getOutputStream());
			sw.write(strPost);
			// Flushed before the input stream is opened, so the whole body is sent before the
			// response is read.
			sw.flush();

			// read response string
			InputStreamReader inputStream = new InputStreamReader(connect.getInputStream());
			BufferedReader reader = new BufferedReader(inputStream);

			while(true)
			{
				String strLine = reader.readLine();
				if (strLine == null)
				{
					break;
				}

				// readLine strips line endings, so a reply of "a\nb" is returned as "ab".
				strResult += strLine;
			}  

			// close connection
			sw.close();
			reader.close();
		}
		catch(Exception e)
		{
		}
		
		// Any exception, such as a bad URL or a connection or I/O error, ends the loop, and
		// whatever was read so far is returned, or "" if nothing was read.
		return strResult;
	}
	
	
	public static String getResultMessage(String strResult)
	{
		String strMessage = "";
		
		return strMessage;
	}
}
