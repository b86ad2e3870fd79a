/*
 * Stand-in for a map position of the maps service: own code written from the project's caller
 * (topsmartatom.control.gmap.GoogleMapFragment).
 */
package com.google.android.gms.maps.model;

public final class LatLng
{
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude)
	{
		// Kept as given here; the real LatLng clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
