/*
 * Holds one node of a nested byte-structure definition read from an archive. serialize fills the
 * fields only when loading, reading child nodes recursively, and the getters return what was read.
 * The attribute and condition lists are null, and copyTo changes nothing.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class ByteDataNode implements IStructDataNode {
	
	private String 	m_strTag;
	private String 	m_strVariable;
	private String 	m_strName;
	private int 	m_ValueType; // 1, 2, 3: 하위 노드 목록을 가짐
	private int 	m_DataType;
	private int 	m_nDataLength;
	private CObArray	m_ValueList;	
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Storing writes nothing, so only loading fills this node.
		if(!ar.isStored()){
			@SuppressWarnings("unused")
			int nVersion = ar.getVersion("ByteDataNode");
			m_strName = ar.toStringX();
			m_ValueType = ar.toInt();
			m_DataType = ar.toInt();
			m_nDataLength = ar.toInt();
			// Value types 1 to 3 read a child count and then that many children; for any other
			// type m_ValueList stays null.
			if((2 == m_ValueType) || (3 == m_ValueType) || (1 == m_ValueType)){
				int nCount = ar.toInt();
				m_ValueList = new CObArray();
				for(int i = 0; i < nCount; i++){
					ByteDataNode objChild = new ByteDataNode();
					objChild.serialize(ar);
					m_ValueList.add(objChild);	
				}
			}
			// The variable and tag come after the children in the stream, so the fields must be
			// read in this order.
			m_strVariable = ar.toStringX();
			m_strTag = ar.toStringX();
		}
	}
	
	@Override
	public String getKey() {
		return m_strName;
	}
	@Override
	public CObArray getValueList() {
		return m_ValueList;
	}
	@Override
	public String getVariable() {
		return m_strVariable;
	}
	@Override
	public int getValueType() {
		return m_ValueType;
	}

	@Override
	public int getDataType() {
		return m_DataType;
	}
	
	@Override
	public int DataLength() {
		return m_nDataLength;
	}
	
	@Override
	public ArrayList<MapEntry> getAttribute() {
		return null;
	}

	@Override
	public ArrayList<MapEntry> getConditionList() {
		return null;
	}
	@Override
	public void copyTo(IStructDataNode objNode) {
		
	}
}
