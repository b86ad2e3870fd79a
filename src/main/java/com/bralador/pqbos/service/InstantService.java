package com.bralador.pqbos.service;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base of the services that post one request to the engine's server (login, mobile, global
 * information, portal): the shared HTTP client, the project code and the server address
 * ("http://host/ups/") that the request names are added to.
 */
public class InstantService
{
	protected DefaultHttpClient m_objHttpClient;
	protected String m_strProjectCode;
	protected String m_strServerUrl;

	public InstantService(DefaultHttpClient objHttpClient, String strProjectCode, String strServerUrl)
	{
		m_objHttpClient = objHttpClient;
		m_strProjectCode = strProjectCode;
		m_strServerUrl = strServerUrl;
	}

	protected HttpPost getHttpPost(String strRequest, String strContentType)
	{
		HttpPost objHttpPost = new HttpPost(m_strServerUrl + strRequest);
		objHttpPost.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		objHttpPost.setHeader("Content-Type", strContentType);

		return objHttpPost;
	}
}
