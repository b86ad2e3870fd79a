/*
 * Stand-in for a map marker of the maps service: own code written from the project's caller
 * (topsmartatom.control.gmap.GoogleMapFragment); GoogleMap.addMarker gives each one its own id.
 */
package com.google.android.gms.maps.model;

public final class Marker
{
	private final String m_strId;

	public Marker(String strId)
	{
		m_strId = strId;
	}

	public String getId()
	{
		return m_strId;
	}
}
