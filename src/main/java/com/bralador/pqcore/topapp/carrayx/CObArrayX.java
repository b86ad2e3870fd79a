package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;

/**
 * Array of objects in the style of MFC's CObArray, the base of the object arrays. Read from an
 * archive as an int32 count followed by each element through readObject.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CObArrayX extends ArrayList implements ISerializeX {
	private static final long serialVersionUID = 1L;

	public int getSize() {
		return size();
	}

	public int getCount() {
		return size();
	}

	public Object getAt(int nIndex) {
		return get(nIndex);
	}

	public void setAt(int nIndex, Object objValue) {
		set(nIndex, objValue);
	}

	/**
	 * Grows the array with null elements when nIndex is past its end.
	 */
	public void setAtGrow(int nIndex, Object objValue) {
		// Growing to nIndex + 1 puts nIndex inside the array. For example, size 2 and setAtGrow(4,
		// x) gives [a, b, null, null, x].
		if (nIndex >= size())
			setSize(nIndex + 1);
		set(nIndex, objValue);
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
	 * Returns the index of the appended element.
	 */
	public int addTail(Object objValue) {
		add(objValue);
		// The appended element is always last, so its index is size - 1.
		return size() - 1;
	}

	public void insertAt(int nIndex, Object objValue) {
		add(nIndex, objValue);
	}

	public void removeAt(int nIndex) {
		remove(nIndex);
	}

	public void removeAll() {
		clear();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Clearing first means loading replaces the contents instead of appending to them.
			removeAll();
			// A count of 0 or less reads no elements.
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				add(readElement(ar));
		}
	}

	/**
	 * Reads one element; here by readObject.
	 */
	protected Object readElement(CArchiveX ar) throws PQSerializeException {
		return ar.readObject();
	}
}
