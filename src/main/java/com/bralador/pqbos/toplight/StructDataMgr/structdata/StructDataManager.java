package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;

/**
 * 문서의 구조 데이타 객체(외부기능) 목록.<p>
 * 문서는 int32 개수 다음에 각 StructDataObject 를 차례로 담는다.
 */
public class StructDataManager implements ISerializeX {

	private ArrayList<StructDataObject> m_alStructData = new ArrayList<StructDataObject>();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			ar.getVersion("StructDataManager");

			m_alStructData.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				StructDataObject objData = new StructDataObject();
				objData.serialize(ar);
				m_alStructData.add(objData);
			}
		}
	}

	/**
	 * 이름으로 구조 데이타 객체를 찾는다(대소문자 구분 없음). 없으면 null.
	 */
	public StructDataObject findStructDataObject(String strName) {
		if (strName == null)
			return null;

		for (StructDataObject objData : m_alStructData) {
			if (strName.trim().equalsIgnoreCase(objData.getName().trim()))
				return objData;
		}

		return null;
	}
}
