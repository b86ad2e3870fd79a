/*
 * Stand-in for the map object of the maps service: own code written from the project's caller
 * (topsmartatom.control.gmap.GoogleMapFragment). It draws nothing and takes markers, lines,
 * camera moves and map types without showing them; having no tiles to load, it reports the map
 * loaded as soon as a load callback is set.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap
{
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback
	{
		void onMapLoaded();
	}

	private int m_nMarkerCount = 0;

	GoogleMap()
	{
	}

	public Marker addMarker(MarkerOptions options)
	{
		return new Marker("m" + (m_nMarkerCount++));
	}

	public void addPolyline(PolylineOptions options)
	{
	}

	public void clear()
	{
	}

	public void moveCamera(CameraUpdate update)
	{
	}

	public void setMapType(int nType)
	{
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
	{
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback)
	{
		if (callback != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				public void run()
				{
					callback.onMapLoaded();
				}
			});
		}
	}
}
