/*
 * Carries one map request: a message plus either one or two addresses or one or two
 * latitude/longitude pairs. Whichever set the chosen constructor does not take keeps its default,
 * null for the addresses and 0 for the coordinates, so only one kind of place is ever filled in.
 */
package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * A request to show a place on the map: by address ("open location addr"), by position ("open
 * location") or as a route between two positions ("open distanceTo").
 */
public class GMapEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private String m_strMessage;
	private String m_strAddress = null;
	private String m_str2Address = null;
	/**
	 * All four coordinates stay 0 when the event is built from addresses.
	 */
	private double m_dLatitude = 0;
	private double m_dLongitude = 0;
	private double m_d2Latitude = 0;
	private double m_d2Longitude = 0;

	public GMapEvent(Object objSource, String strMessage, String strAddress, String str2Address)
	{
		super(objSource);
		m_strMessage = strMessage;
		m_strAddress = strAddress;
		m_str2Address = str2Address;
	}

	public GMapEvent(Object objSource, String strMessage, double dLatitude, double dLongitude)
	{
		// A single position is stored as a pair whose second point is 0, 0.
		this(objSource, strMessage, dLatitude, dLongitude, 0, 0);
	}

	public GMapEvent(Object objSource, String strMessage, double dLatitude, double dLongitude,
			double d2Latitude, double d2Longitude)
	{
		super(objSource);
		m_strMessage = strMessage;
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
		m_d2Latitude = d2Latitude;
		m_d2Longitude = d2Longitude;
	}

	public String getMessage() { return m_strMessage; }
	public String getAddress() { return m_strAddress; }
	public String get2Address() { return m_str2Address; }
	public double getLatitude() { return m_dLatitude; }
	public double getLongitude() { return m_dLongitude; }
	public double get2Latitude() { return m_d2Latitude; }
	public double get2Longitude() { return m_d2Longitude; }
}
