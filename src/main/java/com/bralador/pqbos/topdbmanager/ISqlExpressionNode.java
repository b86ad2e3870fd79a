package com.bralador.pqbos.topdbmanager;

/**
 * 쿼리 식 노드 인터페이스.
 */
public interface ISqlExpressionNode extends ISQLNode
{
}
