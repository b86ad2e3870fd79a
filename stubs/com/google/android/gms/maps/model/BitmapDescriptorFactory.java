/*
 * Stand-in for the marker image factory of the maps service: own code written from the project's
 * caller (topsmartatom.control.gmap.GoogleMapFragment).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory
{
	private BitmapDescriptorFactory()
	{
	}

	public static BitmapDescriptor fromBitmap(Bitmap objBitmap)
	{
		return new BitmapDescriptor(objBitmap);
	}
}
