/*
 * Stand-in for the camera move factory of the maps service: own code written from the project's
 * caller (topsmartatom.control.gmap.GoogleMapFragment).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory
{
	private CameraUpdateFactory()
	{
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float fZoom)
	{
		return new CameraUpdate();
	}

	public static CameraUpdate zoomTo(float fZoom)
	{
		return new CameraUpdate();
	}
}
