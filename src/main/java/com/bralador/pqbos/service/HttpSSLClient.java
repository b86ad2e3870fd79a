/*
 * Extends the Apache HTTP client so that plain and TLS requests go to configurable ports, and so
 * that request targets without an explicit port are routed to the port registered for their
 * scheme. With the port constructor, the client builds its connection manager on first use through
 * createClientConnectionManager, which registers http and https with those ports. The manager
 * constructors supply their own manager, so the stored ports take no part there. The route planner
 * wraps the default one and runs for each request, looking the scheme up in whichever manager is
 * active.
 */
package com.bralador.pqbos.service;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class HttpSSLClient extends DefaultHttpClient
{
	/**
	 * Set only by the constructor that takes a URL; it stays null otherwise.
	 */
	private String m_strUrl;
	private int m_nPostPort;
	private int m_nSSLPort;
	
	public HttpSSLClient(ThreadSafeClientConnManager manager, HttpParams params)
	{
		super(manager, params);
	}
	
	public HttpSSLClient(ThreadSafeClientConnManager manager, HttpParams params, String strUrl)
	{
		super(manager, params);
		m_strUrl = strUrl;
	}
	
	/**
	 * The ports take effect only when the client first asks for its connection manager.
	 */
	public HttpSSLClient(int nPostPort, int nSSLPort)
	{
		m_nPostPort = nPostPort;
		m_nSSLPort = nSSLPort;
	}
	
	public String getUrl()
	{
		return m_strUrl;
	}
		
	// A port of 0 falls back to the scheme's default port
	@Override
	public ClientConnectionManager createClientConnectionManager()
	{	
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), m_nPostPort == 0 ? 80 : m_nPostPort));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), m_nSSLPort == 0 ? 443 : m_nSSLPort));
		
		return new SingleClientConnManager(getParams(), registry);
	}

	// A URL without a port goes to the port its scheme is registered with above
	@Override
	protected HttpRoutePlanner createHttpRoutePlanner()
	{
		final HttpRoutePlanner objPlanner = super.createHttpRoutePlanner();
		return new HttpRoutePlanner() {
			@Override
			public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context) throws HttpException
			{
				// A null target is passed through unchanged for the wrapped planner to handle.
				if (target == null)
					return objPlanner.determineRoute(target, request, context);
				int nPort = getConnectionManager().getSchemeRegistry().getScheme(target.getSchemeName()).resolvePort(target.getPort());
				return objPlanner.determineRoute(new HttpHost(target.getHostName(), nPort, target.getSchemeName()), request, context);
			}
		};
	}
}
