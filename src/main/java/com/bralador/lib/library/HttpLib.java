/*
 * Sends a form-encoded POST request and returns the response body as text, or null when anything
 * fails. createHttpClient reads any explicit port from the URL, uses it in place of the defaults
 * 8080 (http) or 8443 (https), and removes it from the URL string. It then builds an HttpSSLClient
 * with those ports only to borrow its scheme registry. A second HttpSSLClient wraps a thread-safe
 * connection manager over that registry. executeHttpPost asks for such a client, raises both of
 * its timeouts to 5000 ms and runs the request.
 */
package com.bralador.lib.library;

import android.util.Log;

import com.bralador.pqbos.service.HttpSSLClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * This class provides network communication control
 *
 * connection : 5 sec
 * socket read : 5 sec
 */
public class HttpLib
{
	protected static DefaultHttpClient createHttpClient(String strUrl, int timeout)
	{
	    // Defaults used when the URL has no port or cannot be parsed.
	    int nPostPort = 8080;
	    int nSSLPort = 8443;

        try
        {
            URI objUrl = new URI(strUrl);
            int nPort = objUrl.getPort();
            String strScheme = objUrl.getScheme();

            // An explicit port overrides the default and is stripped from the URL
            if (strScheme.equalsIgnoreCase("http") && nPort != -1)
            {
                nPostPort = nPort;
                strUrl = strUrl.replace(":"+nPort, "");
            }
            else if (strScheme.equalsIgnoreCase("https") && nPort != -1)
            {
                nSSLPort = nPort;
                strUrl = strUrl.replace(":"+nPort, "");
            }
        }
        catch (URISyntaxException e)
        {
            // On a parse failure both default ports are kept and the URL is passed on unchanged.
            e.printStackTrace();
        }

        HttpParams objHttpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(objHttpParams, timeout);
	    HttpConnectionParams.setSoTimeout(objHttpParams, timeout);

        HttpSSLClient client = new HttpSSLClient(nPostPort, nSSLPort);
        ClientConnectionManager mgr = client.createClientConnectionManager();

	    // The connection manager shares the registry built for the chosen ports, and the second
	    // client gets the URL with its port stripped.
	    return new HttpSSLClient(new ThreadSafeClientConnManager(objHttpParams, mgr.getSchemeRegistry()), objHttpParams, strUrl);
	}

	/**
	 * This method sends post data to server
	 *
	 * @param strURL specify URL of server
	 * @param strPost specify message to send server
	 * @return server response
	 */
	public static String executeHttpPost(String strURL, String strPost)
	{
		String				strResult = null;

		try
		{

			URI objUri = new URI(strURL);

			HttpPost httpPost = new HttpPost(objUri);

			// An empty body sends no entity and no Content-Type header; a null body throws here
			// and ends in the generic catch, returning null.
			if (!strPost.isEmpty())
			{
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				httpPost.setEntity(new ByteArrayEntity(strPost.getBytes()));
			}

            HttpClient httpClient = createHttpClient(strURL, 1000);

				
			// Turns off the Expect: 100-continue handshake so the body is sent at once.
			httpClient.getParams().setParameter("http.protocol.expect-continue", false);

			// These values replace the 1000 ms given to createHttpClient, so the effective
			// timeouts are 5000 ms.
			httpClient.getParams().setParameter("http.connection.timeout", 5000);
			httpClient.getParams().setParameter("http.socket.timeout", 5000);

			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity respEntity = response.getEntity();
			if(respEntity != null)
				strResult = EntityUtils.toString(respEntity);
		}
		catch(UnknownHostException e)
		{
			Log.d("HttpLib", "UnknownHostException " + e.toString());
			e.printStackTrace();
		}
		catch (Exception e)
		{
			Log.d("HttpLib", "Exception " + e.toString());
			e.printStackTrace();
		}

		// Null when the request failed or the response carried no entity.
		return strResult;
	}
}
