package com.bralador.pqbos.topdbmanager;

/**
 * 정렬 식 노드 인터페이스.
 */
public interface ISqlOrderByExprNode extends ISqlExpressionNode
{
}
