/*
 * Holds one table entry (owner, name, alias, index and preview rectangle), filled from the archive
 * only when ar.isStored() returns false.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class TableInfoEx extends CObjectX {
	public String m_strOwner;          // 테이블이 속한 DB정보
	public String m_strTableName;      // 테이블 명
	public String m_strAlias;          // 테이블 명의 별칭
	public int m_nIndex;               // 테이블 Index
	public Rectangle m_rcRect;         // 도식화 미리보기 위치
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if(!ar.isStored()) {
			// Reads occur in this exact order, starting with the rectangle built from one 64-bit
			// value; reordering would misalign every later read.
			m_rcRect = new Rectangle(ar.toInt64());
			m_nIndex = ar.toInt();
			m_strOwner = ar.toStringX();
			m_strTableName = ar.toStringX();
			m_strAlias = ar.toStringX();
		}
	}
}
