package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Script server holding a GPS position.
 */
public class GeoPointServer extends CObjectX {
	/** Latitude. */
	protected double m_dLatitude;

	/** Longitude. */
	protected double m_dLongitude;

	/**
	 * Creates an empty point; the document is not used.
	 */
	public GeoPointServer(CScriptDoc objDoc) {
	}

	/**
	 * Creates a point at the given position.
	 * 
	 * @param dLatitude latitude
	 * @param dLongitude longitude
	 */
	public GeoPointServer(double dLatitude, double dLongitude) {
		// The values are stored unchecked, so no range is enforced for latitude or longitude.
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}

	/**
	 * Returns the latitude.
	 * 
	 * @return latitude
	 * @see #getLongitude()
	 */
	public double getLatitude() {
		return m_dLatitude;
	}

	/**
	 * Returns the longitude.
	 * 
	 * @return longitude
	 * @see #getLatitude()
	 */
	public double getLongitude() {
		return m_dLongitude;
	}

	/**
	 * There is nothing to release, since the point holds only two numbers.
	 */
	protected void dropServer() {
		
	}

	public boolean isValidServer() {
		// A point is always usable, even when it was built with the empty constructor and left at
		// 0, 0.
		return true;
	}
}
