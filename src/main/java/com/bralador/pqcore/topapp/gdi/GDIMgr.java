package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.topapp.cmapx.CMapWordToObX;

import java.util.Map;

/**
 * The document's GDI table, shared by the document and its atoms (reference counted). Atoms look
 * their pens, brushes, fonts and images up by key, and register new ones through getKey.
 */
public class GDIMgr extends GDIMgrBase {
	private int m_nRefCount = 0;

	public void addRef() {
		m_nRefCount++;
	}

	/**
	 * The bitmaps are released when the last holder lets go.
	 */
	public void releaseRef() {
		// The count never goes below 0. Bitmaps are released only on the step from 1 to 0; for
		// example, after two addRef calls, only the second releaseRef releases them.
		if (0 < m_nRefCount && 0 == --m_nRefCount)
			releaseBitmap();
	}

	/**
	 * Empties the tables.
	 */
	public void initGDIManager() {
		// The reference count is left untouched.
		m_mapPen.clear();
		m_mapBrush.clear();
		m_mapFont.clear();
		m_mapImage.clear();
	}

	public void releaseBitmap() {
		for (Object objImage : m_mapImage.values())
			((ObjectImage) objImage).releaseBitmap();
	}

	public ObjectPen getPen(int nKey) {
		return (ObjectPen) m_mapPen.get(nKey);
	}

	public ObjectBrush getBrush(int nKey) {
		return (ObjectBrush) m_mapBrush.get(nKey);
	}

	public ObjectFont getFont(int nKey) {
		return (ObjectFont) m_mapFont.get(nKey);
	}

	public ObjectImage getImage(int nKey) {
		return (ObjectImage) m_mapImage.get(nKey);
	}

	public void setFont(int nKey, ObjectFont objFont) {
		m_mapFont.put(nKey, objFont);
	}

	public int getKey(int nKey, ObjectPen objPen) {
		return getKey(m_mapPen, nKey, objPen);
	}

	public int getKey(int nKey, ObjectBrush objBrush) {
		return getKey(m_mapBrush, nKey, objBrush);
	}

	public int getKey(int nKey, ObjectFont objFont) {
		return getKey(m_mapFont, nKey, objFont);
	}

	/**
	 * Key of a GDI object by its kind (0 pen, 1 brush, 2 font); only fonts are asked for this way.
	 */
	public int getGDIKey(int nType, ObjectFont objFont) {
		// Kinds other than 2 give -1. The hint -1 matches only a font stored under key -1, so
		// otherwise the table is searched by equality.
		return (2 == nType) ? getKey(-1, objFont) : -1;
	}

	/**
	 * Returns the key of an equal object already in the table, nKey first when it holds one; else
	 * the object is added under the next key after the largest one.
	 */
	private int getKey(CMapWordToObX mapTable, int nKey, Object objGDI) {
		// A null object is not added and gets -1.
		if (null == objGDI)
			return -1;
		// A missing key gives null, and equals(null) is false, so this falls through to the
		// search.
		if (objGDI.equals(mapTable.get(nKey)))
			return nKey;

		// Starting at -1 gives key 0 to the first entry of an empty table.
		int nMaxKey = -1;
		for (Map.Entry<Integer, Object> objEntry : mapTable.entrySet()) {
			if (objGDI.equals(objEntry.getValue()))
				return objEntry.getKey();
			// Matching uses the objects' equals, so equal pens, brushes or fonts share one key.
			nMaxKey = Math.max(nMaxKey, objEntry.getKey());
		}

		// A new key is the largest key plus one. For example, keys {0, 2, 5} give 6; gaps are
		// never refilled.
		mapTable.put(nMaxKey + 1, objGDI);
		return nMaxKey + 1;
	}
}
