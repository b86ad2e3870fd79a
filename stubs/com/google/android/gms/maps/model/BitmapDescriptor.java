/*
 * Stand-in for a marker image of the maps service: own code written from the project's caller
 * (topsmartatom.control.gmap.GoogleMapFragment); made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor
{
	private final Bitmap m_objBitmap;

	BitmapDescriptor(Bitmap objBitmap)
	{
		m_objBitmap = objBitmap;
	}
}
