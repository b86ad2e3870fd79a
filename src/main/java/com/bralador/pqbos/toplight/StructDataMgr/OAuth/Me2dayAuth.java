/*
 * Drives a two-request me2day login: getRequestAuthTokenURL fetches an XML reply holding a login
 * URL and token, the user opens that URL, then getRequestFullAuthToken exchanges the token for a
 * full token and user ID. Both requests share handleString, which writes any url, token, user_id
 * and full_auth_token elements it finds into the fields, so each reply can overwrite values left
 * by the other. The app key must be set before either request, and the token stored by the first
 * is what getFullAuthURL sends in the second.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.bralador.pqcore.library.XmlLib;

public class Me2dayAuth {

	private String m_strAppKey;
	private String m_strAuthToken;	
	private String m_strFullAuthToken;
	private String m_strUserID;
	private String m_strAuthURL;

	/**
	 * Fields start empty and afterwards hold the last value set or parsed.
	 */
	public Me2dayAuth() {
		m_strAppKey = "";
		m_strAuthToken = "";
		m_strFullAuthToken = "";
		m_strUserID = "";
		m_strAuthURL = "";
	}

	public String getAppKey() { return m_strAppKey; }
	public void setAppKey(String strAppKey) { m_strAppKey = strAppKey; }

	public String getAuthToken() { return m_strAuthToken; }
	public void setAuthToken(String strAuthToken) { m_strAuthToken = strAuthToken; }

	public String getFullAuthToken() { return m_strFullAuthToken; }
	public void setFullAuthToken(String strFullAuthToken) { m_strFullAuthToken = strFullAuthToken; }

	public String getUserID() { return m_strUserID; }
	public void setUserID(String strUserID) { m_strUserID = strUserID; }

	public String getAuthURL() { return m_strAuthURL; }
	public void setAuthURL(String strAuthURL) { m_strAuthURL = strAuthURL; }
	
	
	
	
	public String getAuthorizationURL()
	{
		// handleString expects the reply to this URL to carry the url and token elements.
		String strUrl = "http://me2day.net/api/get_auth_url.xml?akey=" + getAppKey();
        return strUrl;
	}
	
	public String getAuthTokenURL()
	{
		// Uses the stored token, which stays empty until a first request or setAuthToken fills it.
		String strUrl = "http://me2day.net/api/start_auth?token=" + getAuthToken();
        return strUrl;
	}
	
	public String getFullAuthURL()
	{
		// Sends both the app key and the stored token, so it must follow getRequestAuthTokenURL or
		// setAuthToken.
		String strUrl = "http://me2day.net/api/get_full_auth_token.xml?akey=" + getAppKey() + "&token=" + getAuthToken();
        return strUrl;
	}
	
	
	
	
	
	
	
	
	/**
	 * Reads the whole reply into one string, joining lines with no separator, and parses it; the
	 * result is m_strAuthURL, which keeps its previous value (empty at first) if the request or
	 * parse fails.
	 */
	public String getRequestAuthTokenURL()
	{
		String strURL = getAuthorizationURL();

		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(strURL));
			InputStream is = response.getEntity().getContent();
			
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);

			StringBuilder sb = new StringBuilder();
			String rl = "";
			while((rl = br.readLine()) != null)
			{
				sb.append(rl);
			}

			String strResult = sb.toString();
			// Besides the login URL, this also stores the token that getFullAuthURL sends later.
			handleString(strResult);
		}
		catch(Exception e)
		{
			Log.e("Me2day", e.getMessage());
		}

		return m_strAuthURL;
	}
	
	/**
	 * Same read-and-parse path as getRequestAuthTokenURL, against getFullAuthURL; it returns
	 * m_strFullAuthToken, and the same reply may also set m_strUserID.
	 */
	public String getRequestFullAuthToken()
	{
		String strURL = getFullAuthURL();

		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(strURL));
			InputStream is = response.getEntity().getContent();
			
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);

			StringBuilder sb = new StringBuilder();
			String rl = "";
			while((rl = br.readLine()) != null)
			{
				sb.append(rl);
			}

			String strResult = sb.toString();
			handleString(strResult);
		}
		catch(Exception e)
		{
			Log.e("Me2day", e.getMessage());
		}

		return m_strFullAuthToken;
	}
	
	
	
	// Parses an <auth_token> response and stores the values it contains.
	private void handleString(String strResult) {
		try
		{
			// The text is turned back into UTF-8 bytes because the DOM parser reads from a stream.
			InputStream in = new ByteArrayInputStream(strResult.getBytes("UTF-8"));

			DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
			// Entity references are left unexpanded and external entities go through
			// XmlLib.s_objEmptyEntityResolver instead of the default resolver.
			objFactory.setExpandEntityReferences(false);
			DocumentBuilder objBuilder = objFactory.newDocumentBuilder();
			objBuilder.setEntityResolver(XmlLib.s_objEmptyEntityResolver);
			Document objDocument = objBuilder.parse(in);

			if (null != objDocument)
			{
				// Only direct children of the document are scanned, so auth_token must be the root
				// element; nested copies are ignored.
				NodeList objNodeList = objDocument.getChildNodes();
				if (null != objNodeList)
				{
					for (int i = 0; i < objNodeList.getLength(); ++i)
					{
						Node objNode = objNodeList.item(i);
						
						if (objNode.getNodeName().equals("auth_token"))
						{
							NodeList objChildNodeList = objNode.getChildNodes();
		
							for (int ni = 0; ni < objChildNodeList.getLength(); ++ni)
							{
								Node objChildNode = objChildNodeList.item(ni);

								String strChildKey = objChildNode.getNodeName();

								// Each matching element's first child is taken as its text;
								// children with other names, including whitespace text nodes, are
								// skipped.
								if (strChildKey.equals("url"))
									m_strAuthURL = objChildNode.getFirstChild().getNodeValue();
								else if (strChildKey.equals("token"))
									m_strAuthToken = objChildNode.getFirstChild().getNodeValue();
								else if (strChildKey.equals("user_id"))
									m_strUserID = objChildNode.getFirstChild().getNodeValue();
								else if (strChildKey.equals("full_auth_token"))
									m_strFullAuthToken = objChildNode.getFirstChild().getNodeValue();
							}
						}
					}
				}
			}

		}
		catch (ParserConfigurationException e)
		{
			// The whole document is parsed before any field is written, so a parse failure leaves
			// every field unchanged and the caller returns its previous value.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
	}
}
