/*
 * Stand-in for a camera move of the maps service: own code written from the project's caller
 * (topsmartatom.control.gmap.GoogleMapFragment); made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

public final class CameraUpdate
{
	CameraUpdate()
	{
	}
}
