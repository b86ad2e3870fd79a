package com.bralador.pqcore.topapp.carray;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * Array whose elements are all of one class, set by setSymbolClass. Read from an archive as an
 * int32 count followed by each element's own serialize.
 */
public class CSingleArray extends CObArrayX {
	private static final long serialVersionUID = 1L;

	/**
	 * This must be set before reading; reading while it is null throws NullPointerException.
	 */
	private Class<?> m_clsSymbol = null;

	public void setSymbolClass(Class<?> clsSymbol) {
		m_clsSymbol = clsSymbol;
	}

	@Override
	protected Object readElement(CArchiveX ar) throws PQSerializeException {
		return readElement(ar, m_clsSymbol);
	}

	/**
	 * Makes an element of the given class by its no-argument constructor and lets it read itself.
	 */
	static Object readElement(CArchiveX ar, Class<?> clsElement) throws PQSerializeException {
		ISerializeX objElement;
		try {
			// The class needs an accessible no-argument constructor. A class that does not
			// implement ISerializeX throws ClassCastException, which is not turned into a
			// serialize error.
			objElement = (ISerializeX) clsElement.newInstance();
		}
		catch (InstantiationException e) {
			throw PQSerializeException.create(ar, "", e);
		}
		catch (IllegalAccessException e) {
			throw PQSerializeException.create(ar, "", e);
		}
		// The element reads its own fields only after it has been constructed.
		objElement.serialize(ar);
		return objElement;
	}
}
