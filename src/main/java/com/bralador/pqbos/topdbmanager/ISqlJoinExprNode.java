package com.bralador.pqbos.topdbmanager;

/**
 * 조인 식 노드 인터페이스.
 */
public interface ISqlJoinExprNode extends ISqlExpressionNode
{
}
