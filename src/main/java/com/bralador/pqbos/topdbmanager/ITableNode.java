package com.bralador.pqbos.topdbmanager;

/**
 * 테이블 노드 인터페이스.
 */
public interface ITableNode extends ISQLNode
{
}
