package com.bralador.pqbos.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * @file BaseAttrib.java
 * CObjectX,CDataX를 관리하는 클래스
 */
public class BaseAttrib extends CObjectX {

	// 생성자
	/**
	 * 기본 시작
	 */	
	public BaseAttrib() {

		// Adds no state of its own; construction and serialization both go through CObjectX.
		super();
		
		
	}

	// 오버라이드 메소드
	@Override
	public void serialize(CArchiveX ar)
			throws PQSerializeException {

		// Serialize
		super.serialize(ar);
	}	
}
