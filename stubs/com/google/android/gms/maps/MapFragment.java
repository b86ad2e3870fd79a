/*
 * Stand-in for the map fragment of the maps service (the served play-services-maps has no
 * getMap()): own code written from the project's caller (topsmartatom.control.gmap.
 * GoogleMapFragment). A map is a renderer and an online service, so this fragment shows a blank
 * area and its GoogleMap keeps what the code adds without drawing it.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment
{
	private GoogleMap m_googleMap;

	public MapFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A blank frame here; the real fragment's view draws the map.
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * @return the map of this fragment
	 */
	public GoogleMap getMap()
	{
		if (m_googleMap == null)
		{
			m_googleMap = new GoogleMap();
		}
		return m_googleMap;
	}
}
