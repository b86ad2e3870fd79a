package com.bralador.pqbos.topdbmanager;

/**
 * 데이터베이스 매니저(쿼리 한 개)의 정보를 제공하는 인터페이스.<p>
 * 쿼리 구분(0.Query,1.Insert,2.Update,3.Delete,4.Procedure,5.Text), 각 절의 노드 목록과 실행 옵션을 가진다.
 */
public interface IDBMgrNode extends ISQLNode
{
	// 쿼리 인덱스 번호
	public int SQLIndex();
	// 데이터베이스 인덱스
	public int getDBIndex();
	// 쿼리 구분
	public int getSqlMode();
	// 작업 뷰 ID
	public int getWorkViewID();

	public boolean getDistinct();
	public boolean getUnionAll();

	/**
	 * One node array per part of the statement: tables, joins, conditions, grouping, ordering,
	 * unions and procedure calls.
	 */
	public ISQLNode[] getTables();
	public ISQLNode[] getJoins();
	public ISQLNode[] getWheres();
	public ISQLNode[] getGroupBy();
	public ISQLNode[] getHaving();
	public ISQLNode[] getOrderBy();
	public ISQLNode[] getUnions();
	public ISQLNode[] getProcedures();

	public ITableNode[] getDocTableItems();
	public ILinkedItem[] getLinkedItems();
	public ILinkedItem[] getLinkedScriptItems();

	public String getTieLoadString();
	public String getUserDefineSQL();

	/**
	 * These are the execution options of the query.
	 */
	public boolean isAloneLoad();
	public boolean isAutoSQL();
	public boolean isBrowse();
	public boolean isOuterSQL();
	public boolean isTieLoad();
	public boolean isUserEdit();
}
