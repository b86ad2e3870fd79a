package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * 구조 데이타(전송, 수신 구조)의 노드.<p>
 * 키(이름), 변수 주소, 값 종류(1, 2, 3: 하위 노드 목록을 가짐, 3: 배열), 데이타 종류와 길이,
 * 하위 노드 목록, 속성 목록과 조건 목록을 가진다.
 */
public interface IStructDataNode extends ISerializeX {

	public String getKey();
	public String getVariable();
	public int getValueType();
	public int getDataType();
	public int DataLength();
	public CObArray getValueList();
	public ArrayList<MapEntry> getAttribute();
	public ArrayList<MapEntry> getConditionList();
	public void copyTo(IStructDataNode objNode);
}
