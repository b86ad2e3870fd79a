package com.bralador.pqbos.topdbmanager;

/**
 * Stored procedure 노드 인터페이스.
 */
public interface IProcedureNode extends ISQLNode
{
	// 파라메터 목록
	public IParameterNode[] getParameters();
}
