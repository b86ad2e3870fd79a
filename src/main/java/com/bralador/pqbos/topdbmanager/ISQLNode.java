package com.bralador.pqbos.topdbmanager;

/**
 * 쿼리 트리를 이루는 모든 노드의 공통 인터페이스.<p>
 * 노드는 자신의 문자열과 쿼리 문자열을 제공하며, 다른 노드의 내용을 복사(open)할 수 있다.
 */
public interface ISQLNode
{
	/**
	 * 노드의 문자열(테이블명, 필드명, 조건식 등)을 반환한다.
	 * @return 노드 문자열
	 */
	public String getText();

	/**
	 * 노드가 만드는 쿼리 문자열을 반환한다.
	 * @return 쿼리 문자열
	 */
	public String toQuery();

	/**
	 * 노드의 클래스가 주어진 클래스이거나 그 하위 클래스이면 true를 반환한다.
	 * @param objClass  비교 클래스
	 * @return true/false
	 */
	public boolean isKindOf(Class<?> objClass);

	/**
	 * 주어진 노드의 내용을 이 노드로 복사한다.
	 * @param pNode  원본 노드
	 */
	public void open(ISQLNode pNode);
}
