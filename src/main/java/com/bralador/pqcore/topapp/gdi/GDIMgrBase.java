package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.cmapx.CMapWordToObX;

/**
 * The GDI table of a document: pens, brushes, fonts and images by key.
 */
public class GDIMgrBase {
	protected CMapWordToObX m_mapPen = new CMapWordToObX();
	protected CMapWordToObX m_mapBrush = new CMapWordToObX();
	protected CMapWordToObX m_mapFont = new CMapWordToObX();
	protected CMapWordToObX m_mapImage = new CMapWordToObX();

	public CMapWordToObX getGDIFontMap() {
		return m_mapFont;
	}

	/**
	 * Reads the pens, brushes, fonts and images in that order; each table is an int32 count
	 * followed by pairs of an int32 key and the object.
	 */
	public void serializeGDI(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// The tables are read in this fixed order; changing it misreads every table after the
			// change.
			serializeTable(ar, m_mapPen, ObjectPen.class);
			serializeTable(ar, m_mapBrush, ObjectBrush.class);
			serializeTable(ar, m_mapFont, ObjectFont.class);
			serializeTable(ar, m_mapImage, ObjectImage.class);
		}
	}

	private void serializeTable(CArchiveX ar, CMapWordToObX mapTable, Class<? extends ISerializeX> clsObject)
			throws PQSerializeException {
		// Clearing first means loading replaces the table.
		mapTable.clear();
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++) {
			// The key is read here as an int32, not through CMapWordToObX's toUInt16 readKey,
			// because this fills the map directly.
			int nKey = ar.toInt();
			ISerializeX objGDI;
			try {
				// Each class needs an accessible no-argument constructor; any failure becomes a
				// serialize error.
				objGDI = clsObject.newInstance();
			}
			catch (Exception e) {
				throw PQSerializeException.create(this, "", e);
			}
			// If this read fails, the entries read before it stay in the table.
			objGDI.serialize(ar);
			mapTable.put(nKey, objGDI);
		}
	}
}
