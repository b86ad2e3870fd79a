package com.bralador.pqbos.topdbmanager;

/**
 * Stored procedure 의 파라메터 노드 인터페이스.
 */
public interface IParameterNode extends ISQLNode
{
	// 데이터 형(defines.DataType)
	public int getDataType();
	// 데이터 길이
	public int getDataLength();
	// 파라메터 구분(defines.ParameterType)
	public int getParameterType();
	// 연결 변수 목록
	public String[] getLinkedVariables();
	// 사용 여부
	public boolean isUse();
}
