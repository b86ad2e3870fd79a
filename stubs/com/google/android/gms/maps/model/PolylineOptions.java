/*
 * Stand-in for the line options of the maps service: own code written from the project's caller
 * (topsmartatom.control.gmap.GoogleMapFragment).
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;

public final class PolylineOptions
{
	private final ArrayList<LatLng> m_arPoints = new ArrayList<LatLng>();
	/**
	 * Color and width start at 0 here; the real options default to black and width 10.
	 */
	private int m_nColor;
	private float m_fWidth;

	public PolylineOptions add(LatLng objPoint)
	{
		m_arPoints.add(objPoint);
		return this;
	}

	public PolylineOptions color(int nColor)
	{
		m_nColor = nColor;
		return this;
	}

	public PolylineOptions width(float fWidth)
	{
		m_fWidth = fWidth;
		return this;
	}
}
