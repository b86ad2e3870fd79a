package com.bralador.pqbos.topdbmanager;

/**
 * 서브 쿼리 테이블 노드 인터페이스.
 */
public interface ISubSqlTable extends ITableNode
{
	// 서브 쿼리를 가진 데이터베이스 매니저 노드
	public ISQLNode getLinkedNode();
}
