/*
 * Holds a typed, named atom with a rectangle and stores or loads it through a CArchiveX, after the
 * base CObjectX data; NtoaAttach, NtoaMemo and NtoaMove extend it and reuse this layout for plain
 * archives.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class AddedAtom extends CObjectX {

	private String m_strType = "";
	private String m_strVarName = "";
	private int m_nLeft = 0;
	private int m_nTop = 0;
	private int m_nWidth = 0;
	private int m_nHeight = 0;


	public AddedAtom() {
	}

	public AddedAtom(String strType, String strVarName, int nLeft, int nTop, int nWidth, int nHeight) {

		m_strType = strType;
		m_strVarName = strVarName;
		m_nLeft = nLeft;
		m_nTop = nTop;
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		// The base data is handled first in both directions, so this class's fields follow it in
		// the stream on store and on load alike.
		super.serialize(ar);

		if (ar.isStored()) {
			ar.setVersion("__AddedAtom", 100);
			ar.addValue(m_strType);
			ar.addValue(m_strVarName);
			ar.addValue(m_nLeft);
			ar.addValue(m_nTop);
			ar.addValue(m_nWidth);
			ar.addValue(m_nHeight);
		} else {
			// Fields come back in exactly the order they were added above; changing only one side
			// shifts every later value.
			m_strType = ar.toStringX();
			m_strVarName = ar.toStringX();
			m_nLeft = ar.toInt();
			m_nTop = ar.toInt();
			m_nWidth = ar.toInt();
			m_nHeight = ar.toInt();
		}
	}

	public String getType() {
		return m_strType;
	}

	public String getVarName() {
		return m_strVarName;
	}

	public int[] getRect() {
		// A new array on each call, ordered left, top, width, height; changing it leaves the atom
		// unchanged.
		return new int[] { m_nLeft, m_nTop, m_nWidth, m_nHeight };
	}

	public void setRect(int[] arRectangle) {

		// Only a non-null array of exactly four ints, in getRect's order, is taken; a
		// three-element array or null leaves the rectangle as it was.
		if (arRectangle != null) {
			if (4 == arRectangle.length) {
				m_nLeft = arRectangle[0];
				m_nTop = arRectangle[1];
				m_nWidth = arRectangle[2];
				m_nHeight = arRectangle[3];
			}
		}
	}

	public void setVarName(String strVarName) {
		// name 변경시켜본다.
		m_strVarName = strVarName;
	}
}
