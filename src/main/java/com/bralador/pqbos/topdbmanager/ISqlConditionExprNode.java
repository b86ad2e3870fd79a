package com.bralador.pqbos.topdbmanager;

/**
 * 조건 식 노드 인터페이스(WHERE, HAVING, JOIN 조건).
 */
public interface ISqlConditionExprNode extends ISqlExpressionNode
{
	// defines.AndOr
	public int getAndOr();
	// defines.Operator
	public int getOperator();
	/**
	 * These are the operands of the condition; how many are used depends on getOperator.
	 */
	public ISQLNode getFirstOperand();
	public ISQLNode getSecondOperand();
	public ISQLNode getThirdOperand();
}
