package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * @file BindAttrib.java
 * BindAttrib 관리 클래스
 */
public class BindAttrib extends Attrib {

	// 생성자
	/**
	 * BindAttrib 생성 시작
	 */	
	public BindAttrib() {

		// Adds no fields; all serialization is done by Attrib.
		super();
		
		
	}

	// 오버라이드 메소드
	@Override
	public void serialize(CArchiveX ar)
			throws PQSerializeException {

		super.serialize(ar);
	}	
}
