/*
 * Stand-in for the old maps add-on's overlay item (not served by any registry): own code written
 * from the project's caller (topsmartatom.control.gmap.BalloonOverlayView), holding the title and
 * snippet that a balloon shows.
 */
package com.google.android.maps;

public class OverlayItem
{
	private final String m_strTitle;
	private final String m_strSnippet;

	/**
	 * No GeoPoint argument here, unlike the add-on's OverlayItem.
	 */
	public OverlayItem(String strTitle, String strSnippet)
	{
		m_strTitle = strTitle;
		m_strSnippet = strSnippet;
	}

	public String getTitle()
	{
		return m_strTitle;
	}

	public String getSnippet()
	{
		return m_strSnippet;
	}
}
