package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;

/**
 * Array of strings in the style of MFC's CStringArray. Read from an archive as an int32 count
 * followed by each string by toStringX.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CStringArray extends ArrayList implements ISerializeX {
	private static final long serialVersionUID = 1L;

	public int getSize() {
		return size();
	}

	public int getCount() {
		return size();
	}

	@Override
	public String get(int nIndex) {
		// Values added through add are String or null, so the cast holds for them.
		return (String) super.get(nIndex);
	}

	public String getAt(int nIndex) {
		return get(nIndex);
	}

	public void setAt(int nIndex, String strValue) {
		set(nIndex, strValue);
	}

	/**
	 * Grows the array with null elements when nIndex is past its end.
	 */
	public void setAtGrow(int nIndex, String strValue) {
		// Growing to nIndex + 1 puts nIndex inside the array before set.
		if (nIndex >= size())
			setSize(nIndex + 1);
		set(nIndex, strValue);
	}

	/**
	 * Pads with null elements or cuts the tail so that the array holds nSize elements.
	 */
	public void setSize(int nSize) {
		while (size() < nSize)
			add(null);
		// A negative nSize empties the array.
		while (size() > nSize)
			remove(size() - 1);
	}

	/**
	 * Returns the index of the appended string.
	 */
	public int add(String strValue) {
		super.add(strValue);
		return size() - 1;
	}

	/**
	 * Appends the value's text (null stays null).
	 */
	@Override
	public boolean add(Object objValue) {
		// Any non-null value is stored as its toString text; an argument whose static type is
		// String goes to add(String) instead.
		return super.add((null == objValue) ? null : objValue.toString());
	}

	public int addTail(Object objValue) {
		// This calls add(Object), so the value is kept as its text.
		add(objValue);
		return size() - 1;
	}

	public void insertAt(int nIndex, String strValue) {
		add(nIndex, strValue);
	}

	public void removeAt(int nIndex) {
		remove(nIndex);
	}

	public void removeAll() {
		clear();
	}

	public String[] toStringArray() {
		// Passing an array of the exact size lets toArray fill it and return it.
		return (String[]) toArray(new String[size()]);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Clearing first means loading replaces the contents instead of appending to them.
			removeAll();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				add(ar.toStringX());
		}
	}
}
