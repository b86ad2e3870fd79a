/*
 * An AddedAtom that keeps the base rectangle layout for plain CArchiveX archives, while a
 * SerializeConverter makes serialize read and write nothing.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.Serializable;

public class NtoaAttach extends AddedAtom implements Serializable {

	private static final long serialVersionUID = 1L;

	public NtoaAttach() {

	}

	public NtoaAttach(String strType, String strVarName, int nLeft, int nTop, int nWidth, int nHeight) {
		
		super(strType, strVarName, nLeft, nTop, nWidth, nHeight);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		
		// Only non-converter archives reach AddedAtom's layout, which also carries the CObjectX
		// base data.
		if (TypeX.isKindOf(ar, SerializeConverter.class)) {

			serialize((SerializeConverter) ar);

		} else {
			super.serialize(ar);
		}


	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bralador.pqcore.topapp.CObjectX#isKindOf(java.lang.Class)
	 */
	@Override
	public boolean isKindOf(Class cls) {
		// Returns false for any class passed in.
		return false;
	}
	
	public void serialize(SerializeConverter ar) {
		
	}
}
