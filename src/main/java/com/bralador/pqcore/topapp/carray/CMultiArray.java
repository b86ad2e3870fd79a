package com.bralador.pqcore.topapp.carray;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * Array whose elements are of several classes, listed by getClasses. Read from an archive as an
 * int32 count followed, per element, by an int32 index into getClasses and the element's own
 * serialize.
 */
public abstract class CMultiArray extends CObArrayX {
	private static final long serialVersionUID = 1L;

	/**
	 * The order of the returned classes is the index space of the stored data, so reordering it
	 * changes how existing archives read.
	 */
	public abstract CObArrayX getClasses();

	@Override
	protected Object readElement(CArchiveX ar) throws PQSerializeException {
		CObArrayX arClasses = getClasses();
		int nClassIndex = ar.toInt();
		// A bad index becomes a serialize error rather than an IndexOutOfBoundsException.
		if (nClassIndex < 0 || nClassIndex >= arClasses.getSize())
			throw PQSerializeException.create(ar, "", "class index " + nClassIndex);
		return CSingleArray.readElement(ar, (Class<?>) arClasses.getAt(nClassIndex));
	}
}
