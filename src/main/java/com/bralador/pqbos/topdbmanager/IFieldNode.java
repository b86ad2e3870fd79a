package com.bralador.pqbos.topdbmanager;

/**
 * 테이블의 필드 노드 인터페이스.
 */
public interface IFieldNode extends ISQLNode
{
	/**
	 * 필드의 쿼리 식(별칭 기호 포함)을 반환한다.
	 * @return 쿼리 식
	 */
	public String getExpression();

	/**
	 * 필드와 연결된 변수(아톰, 스크립트 변수) 목록을 반환한다.
	 * @return 연결 변수 목록
	 */
	public String[] getLinkedVariables();
}
