/*
 * Stand-in for the marker options of the maps service: own code written from the project's
 * caller (topsmartatom.control.gmap.GoogleMapFragment).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
	private LatLng m_objPosition;
	private String m_strTitle;
	private BitmapDescriptor m_objIcon;

	public MarkerOptions position(LatLng objPosition)
	{
		m_objPosition = objPosition;
		return this;
	}

	public MarkerOptions title(String strTitle)
	{
		m_strTitle = strTitle;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor objIcon)
	{
		m_objIcon = objIcon;
		return this;
	}
}
