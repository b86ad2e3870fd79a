/*
 * Reads one node of a send or receive structure from an archive, recursing into its child nodes,
 * and exposes the loaded values through the IStructDataNode getters. Nothing is written when the
 * archive is storing. copyTo hands the same values, including the same list objects, to another
 * StructDataNode.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * 일반 구조 데이타 노드(JSON, XML, Text 구조).<p>
 * ByteDataNode 와 같은 순서로 읽고, 끝에 속성 목록과 조건 목록(키, 값 쌍)을 더 읽는다.
 */
public class StructDataNode implements IStructDataNode {

	private String 	m_strKey = "";
	private String 	m_strVariable = "";
	private int 	m_nValueType;
	private int 	m_nDataType;
	private int 	m_nDataLength;
	/**
	 * Stays null unless the value type is 1, 2 or 3, so code that walks the children must check
	 * for null.
	 */
	private CObArray	m_ValueList;
	private ArrayList<MapEntry> m_alAttribute = new ArrayList<MapEntry>();
	private ArrayList<MapEntry> m_alCondition = new ArrayList<MapEntry>();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if(!ar.isStored()){
			ar.getVersion("StructDataNode");
			m_strKey = ar.toStringX();
			m_nValueType = ar.toInt();
			m_nDataType = ar.toInt();
			m_nDataLength = ar.toInt();
			// Only value types 1, 2 and 3 carry a child count and children in the stream. For any
			// other type nothing is read here, and the variable name follows the data length
			// directly.
			if((2 == m_nValueType) || (3 == m_nValueType) || (1 == m_nValueType)){
				int nCount = ar.toInt();
				m_ValueList = new CObArray();
				for(int i = 0; i < nCount; i++){
					// Each child is read in full, including its own children, variable and lists,
					// before the next sibling starts, so the stream is laid out depth first.
					StructDataNode objChild = new StructDataNode();
					objChild.serialize(ar);
					m_ValueList.add(objChild);
				}
			}
			m_strVariable = ar.toStringX();
			m_alAttribute = readEntries(ar);
			m_alCondition = readEntries(ar);
		}
	}

	private ArrayList<MapEntry> readEntries(CArchiveX ar) throws PQSerializeException {
		ArrayList<MapEntry> alEntries = new ArrayList<MapEntry>();
		int nCount = ar.toInt();
		for(int i = 0; i < nCount; i++){
			// Each entry is two strings, key first and then value.
			String strKey = ar.toStringX();
			alEntries.add(new MapEntry(strKey, ar.toStringX()));
		}
		return alEntries;
	}

	@Override
	public String getKey() {
		return m_strKey;
	}
	@Override
	public String getVariable() {
		return m_strVariable;
	}
	@Override
	public int getValueType() {
		return m_nValueType;
	}
	@Override
	public int getDataType() {
		return m_nDataType;
	}
	@Override
	public int DataLength() {
		return m_nDataLength;
	}
	@Override
	public CObArray getValueList() {
		return m_ValueList;
	}
	@Override
	public ArrayList<MapEntry> getAttribute() {
		return m_alAttribute;
	}
	@Override
	public ArrayList<MapEntry> getConditionList() {
		return m_alCondition;
	}

	/**
	 * 이 노드의 내용을 주어진 노드로 복사한다. 하위 노드와 목록은 함께 쓴다.
	 */
	@Override
	public void copyTo(IStructDataNode objNode) {
		// A target of any other IStructDataNode type is left unchanged.
		if(objNode instanceof StructDataNode){
			StructDataNode objTarget = (StructDataNode)objNode;
			objTarget.m_strKey = m_strKey;
			objTarget.m_strVariable = m_strVariable;
			objTarget.m_nValueType = m_nValueType;
			objTarget.m_nDataType = m_nDataType;
			objTarget.m_nDataLength = m_nDataLength;
			objTarget.m_ValueList = m_ValueList;
			objTarget.m_alAttribute = m_alAttribute;
			objTarget.m_alCondition = m_alCondition;
		}
	}
}
