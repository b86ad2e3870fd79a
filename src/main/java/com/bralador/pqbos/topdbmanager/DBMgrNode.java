package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * 데이터베이스 매니저 생성 시 사용되는 정보를 보관 하는 노드.<p>
 * 데이터 베이스 매니저를 생성할 때 사용하는 여러가지 명령 노트를 보관하는 모드 이며 트리 구조를 제공하여 노드가 서로 간에 관계를 확립할 수 있다.<p>
 * 이 노드는 모든 데이터베이스에 관련된 쿼리 노드의 최상위 노드로서 각각의 데이터베이스 쿼리에 관련되는 멤버를 가진다.<p>
 * 0.Query,1.Insert,4.Procudure
 */
public class DBMgrNode extends SQLNode implements IDBMgrNode {

	// ----- Attributes -----

	// SQL 구분자(0.Query,1.Insert,4.Procudure)
	private int m_nSqlMode = -1;
	// SQL DISTINCT 여부
	private boolean m_bDistinct;
	// SQL UNION ALL 여부
	private boolean m_bUnionAll;
	// 테이블 노드(TableNode, 서브쿼리는 SubSqlTableNode를 사용한다)
	private SQLNode[] m_arTables;
	// 각각의 조인 조건 노드(SqlJoinExprNode)
	private SQLNode[] m_arJoins;
	// 조회 조건 노드(SqlConditionExprNode)
	private SQLNode[] m_arWheres;
	// 그룹 핑 조건 노드(SqlExpressionNode)
	private SQLNode[] m_arGroupBy;
	// 헤빙 조건 노드(SqlConditionExprNode)
	private SQLNode[] m_arHaving;
	// 정렬 조건 노드(SqlOrderByExprNode)
	private SQLNode[] m_arOrderBy;
	// 유니온 쿼리 조건 노드
	private SQLNode[] m_arUnions;
	// 프로시저
	private SQLNode[] m_arProcedures;
	// 조인된 테이블의 사용 여부 테이블 맵
	protected Hashtable<Integer, Boolean> m_pUsedTableMap;

	public DBMgrNode() {
		super();

		m_pUsedTableMap = new Hashtable<Integer, Boolean>();
	}

	/**
	 * 지정한 문자열로 노드를 생성하여 반환한다.
	 * @param strName  지정 문자열
	 */
	public DBMgrNode(String strName) {
		super(strName);

		m_pUsedTableMap = new Hashtable<Integer, Boolean>();
	}

	@Override
	public int getNodeType() {
		return 0;
	}

	/**
	 * 테이블 노드를 테이블 인덱스 순으로 정렬하기 위한 비교 클래스
	 */
	private class TableNodeComparer implements Comparator<SQLNode> {

		/**
		 * 두개의 테이블 노드를 비교하여 차이 값을 반환한다.
		 * @param pTableNodeA  테이블 노드 A
		 * @param pTableNodeB  테이블 노드 B
		 * @return -int 테이블 노드의 차이
		 */
		@Override
		public int compare(SQLNode pTableNodeA, SQLNode pTableNodeB) {
			int result = 0;
			if (pTableNodeA != null && pTableNodeB != null) {
				if (pTableNodeA instanceof TableNode && pTableNodeB instanceof TableNode) {
					TableNode tableNodeA = (TableNode) pTableNodeA;
					TableNode tableNodeB = (TableNode) pTableNodeB;
					// Plain subtraction; fine for the 1..26 range that getValidTableIndex hands
					// out, but two indexes far apart near the int limits would overflow the sign.
					result = tableNodeA.getTableIndex() - tableNodeB.getTableIndex();
				}
			}
			return result;
		}
	}

	public void convert(CArchiveX ar) throws PQSerializeException {
		QueryMgrConverter conv = new QueryMgrConverter(ar);
		m_bDistinct = conv.getDistinct();
		m_bUnionAll = conv.getUnionAll();
		m_nSqlMode = conv.getSqlMode();

		// The converter's arrays are taken as they are, cast to SQLNode[]; unlike open, no copies
		// are made and no parent is set.
		m_arTables = conv.getTables() == null ? null : (SQLNode[]) conv.getTables();
		m_arJoins = conv.getJoins() == null ? null : (SQLNode[]) conv.getJoins();
		m_arWheres = conv.getWheres() == null ? null : (SQLNode[]) conv.getWheres();
		m_arGroupBy = conv.getGroupBy() == null ? null : (SQLNode[]) conv.getGroupBy();
		m_arHaving = conv.getHaving() == null ? null : (SQLNode[]) conv.getHaving();
		m_arOrderBy = conv.getOrderBy() == null ? null : (SQLNode[]) conv.getOrderBy();
		m_arUnions = conv.getUnions() == null ? null : (SQLNode[]) conv.getUnions();
		m_arProcedures = conv.getProcedures() == null ? null : (SQLNode[]) conv.getProcedures();
	}

	/**
	 * Utility Query에서 Join된 테이블의 사용 여부 Table Map을 반환한다.
	 * @return Hashtable 테이블 항목 목록
	 */
	public Hashtable<Integer, Boolean> getCurrentUseJoinTableMap() {
		return m_pUsedTableMap;
	}

	/**
	 * 테이블 노드들의 데이터베이스 인덱스 중 가장 작은 값을 반환한다.
	 * @return 데이터베이스 인덱스
	 */
	@Override
	public int getDBIndex() {
		// -1 means no table has a non-negative DB index. For DB indexes 3, -1 and 1 the result is
		// 1. Every non-null entry is cast to TableNode here.
		int lastIndex = -1;
		for (int i = 0; m_arTables != null && i < m_arTables.length; i++) {
			if (m_arTables[i] != null && ((TableNode) m_arTables[i]).getDBIndex() >= 0) {
				if (lastIndex < 0)
					lastIndex = ((TableNode) m_arTables[i]).getDBIndex();
				else
					lastIndex = Math.min(lastIndex, ((TableNode) m_arTables[i]).getDBIndex());
			}
		}
		return lastIndex;
	}

	/**
	 * DISTINCT를 사용여부를 반환한다.
	 * @return DISTINCT 사용 여부
	 */
	@Override
	public boolean getDistinct() {
		return m_bDistinct;
	}

	@Override
	public ITableNode[] getDocTableItems() {
		return null;
	}

	/**
	 * 현재 DBNode 의 SqlMode 값에 따라서 미리 만들어 놓은 적절한 값을 리턴한다.
	 * @return Field 쿼리
	 */
	public String getFieldQuery() {
		StringBuilder objBuilder = new StringBuilder();
		switch (m_nSqlMode) {
		case 0: {
			int nIndex = 0;
			for (int i = 0; m_arTables != null && i < m_arTables.length; i++) {
				if (m_arTables[i] != null && m_arTables[i] instanceof TableNode) {
					IFieldNode[] arFieldNode = ((TableNode) m_arTables[i]).getFields();
					for (int j = 0; arFieldNode != null && j < arFieldNode.length; j++) {
						if (arFieldNode[j] != null) {
							// nIndex counts appended fields across all tables, so null fields
							// never cause a leading or doubled separator.
							if (nIndex == 0)
								objBuilder.append(arFieldNode[j].toQuery());
							else
								objBuilder.append(", " + arFieldNode[j].toQuery());
							nIndex++;
						}
					}
				}
			}
			break;
		}
		case 1:
			// Insert and mode 2 use only the first table. An empty array yields no field text.
			if (m_arTables != null && m_arTables.length > 0 && m_arTables[0] != null && m_arTables[0] instanceof TableNode) {
				objBuilder.append(((TableNode) m_arTables[0]).toQuery(false) + "(");
				IFieldNode[] arFieldNode = ((TableNode) m_arTables[0]).getFields();
				for (int j = 0; arFieldNode != null && j < arFieldNode.length; j++) {
					// The comma depends on j, not on a count of appended fields, so a null first
					// field leaves a leading ", " on the next one.
					if (arFieldNode[j] != null)
						if (j == 0)
							objBuilder.append(arFieldNode[j].getText());
						else
							objBuilder.append(", " + arFieldNode[j].getText());
				}
				objBuilder.append(")");
			}
			break;
		case 2:
			if (m_arTables != null && m_arTables.length > 0 && m_arTables[0] != null && m_arTables[0] instanceof TableNode) {
				objBuilder.append(((TableNode) m_arTables[0]).toQuery(false) + "(");
			}
			break;
		case 4: {
			if (getProcedures() != null && getProcedures()[0] != null) {
				objBuilder.append(getProcedures()[0].toQuery());
			}
			break;
		}
		default:
			break;
		}
		return objBuilder.toString();
	}

	/**
	 * 관계를 설정 테이블의 문자열을 생성하여 반환한다.
	 * @return FROM 절 To String 문자열
	 */
	public String getFromQuery() {
		String strResult = "";
		switch (getSqlMode()) {
		case 0:
			strResult = getSelectFromQuery();
			break;
		case 1:
		case 2:
		case 3:
			// getTables() never returns null, so only the length and first-entry checks are needed
			// here.
			if (getTables().length != 0 && getTables()[0] != null && getTables()[0] instanceof TableNode) {
				strResult = ((TableNode) getTables()[0]).toQuery();
			}
			break;
		default:
			break;

		}
		return strResult;
	}

	/**
	 * Group by 쿼리문을 반환한다.
	 * @return Group by 쿼리문
	 */
	public String getGrouByQuery() {
		String strGroupByQuery = "";
		if (getGroupBy() != null) {
			StringBuilder strGroupBy = new StringBuilder();
			// Entries are not null-checked, so a null GROUP BY slot throws.
			for (int i = 0; i < getGroupBy().length; i++) {
				if (i == 0)
					strGroupBy.append(getGroupBy()[i].toQuery());
				else
					strGroupBy.append(", " + getGroupBy()[i].toQuery());
			}
			strGroupByQuery = strGroupBy.toString();
		}
		return strGroupByQuery;
	}

	/**
	 * Group by 그룹핑 조건 목록을 반환한다.
	 * @return Group by 그룹핑 조건 목록
	 */
	@Override
	public ISQLNode[] getGroupBy() {
		return m_arGroupBy;
	}

	/**
	 * Group by 조건을 설정하는 Having 설정 조건 목록을 반환한다.
	 * @return Having 설정 조건 목록
	 */
	@Override
	public ISQLNode[] getHaving() {
		return m_arHaving;
	}

	/**
	 * Having 절 쿼리를 반환한다.
	 * @return Having 절 쿼리
	 */
	public String getHavingQuery() {
		String strHavingQuery = "";
		if (getHaving() != null) {
			StringBuilder strHaving = new StringBuilder();
			for (int i = 0; i < getHaving().length; i++) {
				if (i == 0) {
					// The first condition's AND/OR connector is set to -1 so the clause does not
					// begin with a dangling connector; this mutates the stored node each time the
					// query is built.
					if (getHaving()[i] instanceof SqlConditionExprNode) {
						((SqlConditionExprNode) getHaving()[i]).setAndOr(-1);
					}
				}
				strHaving.append(getHaving()[i].toQuery());
			}
			strHavingQuery = strHaving.toString();
		}
		return strHavingQuery;
	}

	/**
	 * 조인노드(조인 조건을 가지고 있는 노드)의 목록을 반환한다.
	 * @return 조인 노드 목록
	 */
	@Override
	public ISQLNode[] getJoins() {
		return m_arJoins;
	}

	@Override
	public ILinkedItem[] getLinkedItems() {
		return null;
	}

	@Override
	public ILinkedItem[] getLinkedScriptItems() {
		return null;
	}

	/**
	 * 정렬 조건을 반환한다.
	 * @return 정렬 조건
	 */
	@Override
	public ISQLNode[] getOrderBy() {
		return m_arOrderBy;
	}

	/**
	 * 정렬 조건 쿼리문을 반환한다.
	 * @return 정렬 조건 쿼리 문자열
	 */
	public String getOrderByQuery() {
		String strOrderByQuery = "";
		if (getOrderBy() != null) {
			StringBuilder strOrderBy = new StringBuilder();
			for (int i = 0; i < getOrderBy().length; i++) {
				if (i == 0)
					strOrderBy.append(getOrderBy()[i].toQuery());
				else
					strOrderBy.append(", " + getOrderBy()[i].toQuery());
			}
			strOrderByQuery = strOrderBy.toString();
		}
		return strOrderByQuery;
	}

	@Override
	public ISQLNode[] getProcedures() {
		return m_arProcedures;
	}

	public ProcedureNode getProcNode() {
		return null;
	}

	/**
	 * Query,Insert,Update,Delete,Procedure의 어떠한 쿼리문을 작성 중인지를 결정하는 옵션을 반환한다.
	 * @return 쿼리 구분값
	 */
	@Override
	public int getSqlMode() {
		return m_nSqlMode;
	}

	/**
	 * 주어진 테이블 인덱스 번호와 일치하는 테이블노드의 객체를 반환한다.(없을 경우 null을 반환한다).
	 * @param tableIndex  테이블 인덱스 번호
	 * @return 테이블 노드
	 */
	public TableNode getTableByTableIndex(int tableIndex) {
		TableNode objTableNode = null;
		for (int i = 0; m_arTables != null && i < m_arTables.length; i++) {
			if (m_arTables[i] != null && m_arTables[i].isKindOf(TableNode.class)) {
				if (((TableNode) m_arTables[i]).getTableIndex() == tableIndex) {
					objTableNode = (TableNode) m_arTables[i];
					break;
				}
			}
		}
		return objTableNode;
	}

	/**
	 * 테이블의 사용 목록 개수를 반환한다.
	 * @return 테이블 수
	 */
	public int getTableCount() {
		return m_arTables == null ? 0 : m_arTables.length;
	}

	/**
	 * 이 객체에 설정된 테이블 목록을 반환한다. 없을 경우 빈 배열을 반환한다.
	 * @return 테이블 목록
	 */
	@Override
	public ISQLNode[] getTables() {
		// An empty TableNode array stands in for null so callers can read length without a null
		// check.
		return m_arTables == null ? new TableNode[0] : m_arTables;
	}

	/**
	 * Tie Load 정보값을 반환합니다.
	 * @return Tie Load 문자열
	 */
	@Override
	public String getTieLoadString() {
		return "";
	}

	/**
	 * 현재 쿼리 조회문을 UNION ALL로 처리할 것인하를 반환한다.
	 * @return UNION ALL 여부
	 */
	@Override
	public boolean getUnionAll() {
		return m_bUnionAll;
	}

	/**
	 * 유니온 쿼리 문자열을 반환한다.
	 * @return 유니온 쿼리 문자열
	 */
	public String getUnionQuery() {
		String strUnionQuery = "";
		if (getUnions() != null) {
			StringBuilder strUnion = new StringBuilder();
			for (int i = 0; i < getUnions().length; i++) {
				if (getUnions()[i] != null) {
					if (i > 0)
						strUnion.append("\r\n");
					// In SELECT mode each union member that is itself a DBMgrNode is prefixed by
					// UNION or UNION ALL taken from that member's own flag, not this node's; other
					// members are appended as they are. Null slots are skipped but still count for
					// the line break before later members.
					if (getUnions()[i] instanceof DBMgrNode && getSqlMode() == 0)
						strUnion.append((true == ((DBMgrNode) getUnions()[i]).getUnionAll() ? "UNION ALL"
								: "UNION") + "\r\n" + getUnions()[i].toQuery());
					else
						strUnion.append(getUnions()[i].toQuery());
				}
			}
			strUnionQuery = strUnion.toString();
		}
		return strUnionQuery;
	}

	/**
	 * 이 객체에서 사용하는 Union 노드 목록을 반환한다.
	 * @return Union 노드 목록
	 */
	@Override
	public ISQLNode[] getUnions() {
		return m_arUnions;
	}

	/**
	 * 사용자가 쿼리를 정의할 떄 지정한 SQL 문자열을 반환한다.
	 * @return 사용자가 정의한 SQL 쿼리 문자열
	 */
	@Override
	public String getUserDefineSQL() {
		return "";
	}

	/**
	 * 전체 쿼리 조건 문자열을 반환한다.
	 * @return 조건 쿼리 문자열
	 */
	public String getWhereQuery() {
		String strWhereQuery = "";
		if (getWheres() != null) {
			StringBuilder strWhere = new StringBuilder();
			for (int i = 0; i < getWheres().length; i++) {
				if (i == 0) {
					// Same rule as HAVING: the first WHERE condition loses its leading connector,
					// and the change stays on the node.
					if (getWheres()[i] instanceof SqlConditionExprNode) {
						((SqlConditionExprNode) getWheres()[i]).setAndOr(-1);
					}
				}
				strWhere.append(getWheres()[i].toQuery());
			}
			strWhereQuery = strWhere.toString();
		}
		return strWhereQuery;
	}

	/**
	 * 설정된 Where 목록을 반환한다.
	 * @return Where 목록
	 */
	@Override
	public ISQLNode[] getWheres() {
		return m_arWheres;
	}

	@Override
	public int getWorkViewID() {
		return -1;
	}

	/**
	 * 노드가 단독 로딩 여부를 반환한다.
	 * @return 단독 로딩 여부
	 */
	@Override
	public boolean isAloneLoad() {
		return false;
	}

	@Override
	public boolean isAutoSQL() {
		return false;
	}

	@Override
	public boolean isBrowse() {
		return false;
	}

	@Override
	public boolean isOuterSQL() {
		return false;
	}

	/**
	 * 연결 로딩 여부를 반환한다.
	 * @return Tie Load 여부
	 */
	@Override
	public boolean isTieLoad() {
		// getTieLoadString always returns an empty string here, so this is false unless a subclass
		// overrides it.
		return getTieLoadString().length() == 0 ? false : true;
	}

	public boolean isUsePopUp() {
		return false;
	}

	@Override
	public boolean isUserEdit() {
		return false;
	}

	/**
	 * 데이터베이스 매니저 노드 옵션 값을 변경한다.
	 */
	@Override
	public void open(ISQLNode pNode) {
		if (pNode instanceof IDBMgrNode) {
			IDBMgrNode objAdpDBMgrNode = (IDBMgrNode) pNode;
			m_bDistinct = objAdpDBMgrNode.getDistinct();
			m_bUnionAll = objAdpDBMgrNode.getUnionAll();
			m_nSqlMode = objAdpDBMgrNode.getSqlMode();

			readTableInfo(objAdpDBMgrNode.getTables());
			readJoinInfo(objAdpDBMgrNode.getJoins());
			readWhereInfo(objAdpDBMgrNode.getWheres());
			readGroupByInfo(objAdpDBMgrNode.getGroupBy());
			readHavingInfo(objAdpDBMgrNode.getHaving());
			readOrderByInfo(objAdpDBMgrNode.getOrderBy());
			readUnionInfo(objAdpDBMgrNode.getUnions());
			readProcedureInfo(objAdpDBMgrNode.getProcedures());
		}
		// Options and every node list are copied first and the base class opens afterwards. A
		// source that is not an IDBMgrNode leaves these fields untouched.
		super.open(pNode);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Fields are only read when loading; nothing is written after super.serialize when
		// storing. Read order is distinct, union-all, mode, then eight counted lists: tables,
		// joins, wheres, group-by, having, order-by, unions, procedures. Each list item is a type
		// id followed by the node's own data.
		if (!ar.isStored()) {
			m_bDistinct = ar.toBoolean();
			m_bUnionAll = ar.toBoolean();
			m_nSqlMode = ar.toInt();

			int nNodeCount = ar.toInt();
			// A count of zero or less leaves the previous array in place rather than clearing it.
			if (nNodeCount > 0) {
				m_arTables = new SQLNode[nNodeCount];
				for (int i = 0; i < nNodeCount; i++) {
					SQLNode objNewNode = createNode(ar.toInt());
					objNewNode.serialize(ar);
					m_arTables[i] = objNewNode;
					m_arTables[i].setParent(this);
				}
			}

			nNodeCount = ar.toInt();
			if (nNodeCount > 0) {
				m_arJoins = new SQLNode[nNodeCount];
				for (int i = 0; i < nNodeCount; i++) {
					SQLNode objNewNode = createNode(ar.toInt());
					objNewNode.serialize(ar);
					m_arJoins[i] = objNewNode;
					m_arJoins[i].setParent(this);
				}
			}

			nNodeCount = ar.toInt();
			if (nNodeCount > 0) {
				m_arWheres = new SQLNode[nNodeCount];
				for (int i = 0; i < nNodeCount; i++) {
					SQLNode objNewNode = createNode(ar.toInt());
					objNewNode.serialize(ar);
					m_arWheres[i] = objNewNode;
					m_arWheres[i].setParent(this);
				}
			}

			nNodeCount = ar.toInt();
			if (nNodeCount > 0) {
				m_arGroupBy = new SQLNode[nNodeCount];
				for (int i = 0; i < nNodeCount; i++) {
					SQLNode objNewNode = createNode(ar.toInt());
					objNewNode.serialize(ar);
					m_arGroupBy[i] = objNewNode;
					m_arGroupBy[i].setParent(this);
				}
			}

			nNodeCount = ar.toInt();
			if (nNodeCount > 0) {
				m_arHaving = new SQLNode[nNodeCount];
				for (int i = 0; i < nNodeCount; i++) {
					SQLNode objNewNode = createNode(ar.toInt());
					objNewNode.serialize(ar);
					m_arHaving[i] = objNewNode;
					m_arHaving[i].setParent(this);
				}
			}

			nNodeCount = ar.toInt();
			if (nNodeCount > 0) {
				m_arOrderBy = new SQLNode[nNodeCount];
				for (int i = 0; i < nNodeCount; i++) {
					SQLNode objNewNode = createNode(ar.toInt());
					objNewNode.serialize(ar);
					m_arOrderBy[i] = objNewNode;
					m_arOrderBy[i].setParent(this);
				}
			}

			nNodeCount = ar.toInt();
			if (nNodeCount > 0) {
				m_arUnions = new SQLNode[nNodeCount];
				for (int i = 0; i < nNodeCount; i++) {
					SQLNode objNewNode = createNode(ar.toInt());
					objNewNode.serialize(ar);
					m_arUnions[i] = objNewNode;
					m_arUnions[i].setParent(this);
				}
			}
			
			nNodeCount = ar.toInt();
			if (nNodeCount > 0) {
				m_arProcedures = new SQLNode[nNodeCount];
				for (int i = 0; i < nNodeCount; i++) {
					SQLNode objNewNode = createNode(ar.toInt());
					objNewNode.serialize(ar);
					m_arProcedures[i] = objNewNode;
					m_arProcedures[i].setParent(this);
				}
			}
		}
	}

	/**
	 * SQL 쿼리 형태의 값을 설정한다.
	 * @param nQueryMode  쿼리 형태
	 */
	public void setSqlMode(int nQueryMode) {
		m_nSqlMode = nQueryMode;
	}

	/**
	 * 인덱스 인자번호를 반환한다. 이 노드는 항상 -1을 반환한다.
	 * @return 인덱스 인자 번호
	 */
	@Override
	public int SQLIndex() {
		return -1;
	}

	@Override
	public String toQuery() {
		StringBuilder objQueryBuffer = new StringBuilder();

		switch (getSqlMode()) {
		case 0: {
			String strField = getFieldQuery();
			String strFrom = getFromQuery();
			String strWhere = getWhereQuery();
			String strGroupBy = getGrouByQuery();
			String strHaving = getHavingQuery();
			String strOrderBy = getOrderByQuery();
			String strUnion = getUnionQuery();

			objQueryBuffer.append((getDistinct() ? "SELECT DISTINCT " : "SELECT ") + strField);
			objQueryBuffer.append("\r\nFROM " + strFrom);

			if (strWhere.trim().length() > 0)
				objQueryBuffer.append("\r\nWHERE " + strWhere);
			if (strGroupBy.trim().length() > 0) {
				objQueryBuffer.append("\r\nGROUP BY " + strGroupBy);
				// HAVING is only emitted when GROUP BY text is non-empty; HAVING conditions
				// without grouping are silently dropped.
				if (strHaving.trim().length() > 0)
					objQueryBuffer.append("\r\nHAVING " + strHaving);
			}
			if (strUnion.trim().length() > 0)
				objQueryBuffer.append("\r\n" + strUnion);
			if (strOrderBy.trim().length() > 0)
				objQueryBuffer.append("\r\nORDER BY " + strOrderBy);
			break;
		}
		case 1: {
			String strField = getFieldQuery();
			String strFrom = getFromQuery();
			// In insert mode the field query already holds "table(col, ...)", and the FROM query
			// supplies the table's full query text on the following line.
			objQueryBuffer.append("INSERT INTO " + strField);
			objQueryBuffer.append("\r\n" + strFrom);
			break;
		}
		// Modes other than 0 and 1, including procedure mode 4, produce an empty string here even
		// though getFieldQuery handles 2 and 4.
		default:
			break;
		}
		return objQueryBuffer.toString();
	}

	// ----- Implementations -----

	/**
	 * 테이블 인덱스 중 아직 사용되지 않는 가장 작은 번호를 반환한다.
	 * @return 테이블 인덱스 번호(없을 경우 -1)
	 */
	private int getValidTableIndex() {
		int nValidIndex = -1;

		// 테이블 인덱스는 A-Z 순서대로 지정.
		for (int i = 1; i <= 26; i++) {
			if (!isExistTableIndex(i)) {
				nValidIndex = i;
				break;
			}
		}
		return nValidIndex;
	}

	/**
	 * 조회문에서 사용되는 테이블 목록의 해당 인덱스가 이미 존재할 경우 true를, 그렇지 않을 경우 false를 반환한다.
	 * @param nTableIndex  테이블 인덱스 번호
	 * @return true/false
	 */
	private boolean isExistTableIndex(int nTableIndex) {
		boolean bResult = false;

		for (int i = 0; m_arTables != null && i < m_arTables.length; i++) {
			if (m_arTables[i] != null && m_arTables[i].isKindOf(TableNode.class)) {
				int nIndex = ((TableNode) m_arTables[i]).getTableIndex();
				if (nIndex == nTableIndex) {
					bResult = true;
					break;
				}
			}
		}
		return bResult;
	}

	/**
	 * 해당 테이블이 조인 조건에 사용 유무를 반환한다.
	 * @param objTableNode  테이블 노드 객체
	 * @return true/false
	 */
	private boolean isMakingJoinState(TableNode objTableNode) {
		boolean bResult = false;
		for (int i = 0; m_arJoins != null && i < m_arJoins.length; i++) {
			if (m_arJoins[i] != null && m_arJoins[i].isKindOf(SqlJoinExprNode.class)) {
				bResult = ((SqlJoinExprNode) m_arJoins[i]).isRelativeTo(objTableNode);
				if (true == bResult)
					break;
			}
		}
		return bResult;
	}

	/**
	 * 그룹 핑 조건을 노드에 설정한다.
	 * @param arGroupBy  그룹 핑 조건 목록
	 */
	private void readGroupByInfo(ISQLNode[] arGroupBy) {
		if (arGroupBy != null) {
			m_arGroupBy = new SQLNode[arGroupBy.length];
			for (int i = 0; i < arGroupBy.length; i++) {
				if (arGroupBy[i] instanceof ISqlExpressionNode) {
					m_arGroupBy[i] = new SqlExpressionNode();
					((SqlExpressionNode) m_arGroupBy[i]).open(arGroupBy[i]);
					m_arGroupBy[i].setParent(this);
				} else {
					m_arGroupBy[i] = new SQLNode();
					m_arGroupBy[i].open(arGroupBy[i]);
					m_arGroupBy[i].setParent(this);
				}
			}
		}
	}

	/**
	 * 그룹 헤빙 조건을 노드에 설정한다.
	 * @param arHaving  그룹 헤빙 조건 목록
	 */
	private void readHavingInfo(ISQLNode[] arHaving) {
		if (arHaving != null) {
			m_arHaving = new SQLNode[arHaving.length];
			for (int i = 0; i < arHaving.length; i++) {
				if (arHaving[i] instanceof ISqlConditionExprNode) {
					m_arHaving[i] = new SqlConditionExprNode();
					((SqlConditionExprNode) m_arHaving[i]).open(arHaving[i]);
					m_arHaving[i].setParent(this);
				} else if (arHaving[i] instanceof ISqlExpressionNode) {
					m_arHaving[i] = new SqlExpressionNode();
					((SqlExpressionNode) m_arHaving[i]).open(arHaving[i]);
					m_arHaving[i].setParent(this);
				} else {
					m_arHaving[i] = new SQLNode();
					m_arHaving[i].open(arHaving[i]);
					m_arHaving[i].setParent(this);
				}
			}
		}
	}

	/**
	 * 조인 정보를 노드에 설정한다.
	 * @param arJoins  조인 조건 목록
	 */
	private void readJoinInfo(ISQLNode[] arJoins) {
		if (arJoins != null) {
			m_arJoins = new SQLNode[arJoins.length];
			for (int i = 0; i < arJoins.length; i++) {
				if (arJoins[i] instanceof ISqlJoinExprNode) {
					m_arJoins[i] = new SqlJoinExprNode();
					((SqlJoinExprNode) m_arJoins[i]).open(arJoins[i]);
					m_arJoins[i].setParent(this);
				} else if (arJoins[i] instanceof ISqlExpressionNode) {
					m_arJoins[i] = new SqlExpressionNode();
					((SqlExpressionNode) m_arJoins[i]).open(arJoins[i]);
					m_arJoins[i].setParent(this);
				} else {
					m_arJoins[i] = new SQLNode();
					m_arJoins[i].open(arJoins[i]);
					m_arJoins[i].setParent(this);
				}
			}
		}
	}

	/**
	 * 정렬 조건을 노드에 설정한다.
	 * @param arOrderBy  정렬 조건 목록
	 */
	private void readOrderByInfo(ISQLNode[] arOrderBy) {
		if (arOrderBy != null) {
			m_arOrderBy = new SQLNode[arOrderBy.length];
			for (int i = 0; i < arOrderBy.length; i++) {
				if (arOrderBy[i] instanceof ISqlOrderByExprNode) {
					m_arOrderBy[i] = new SqlOrderByExprNode();
					((SqlOrderByExprNode) m_arOrderBy[i]).open(arOrderBy[i]);
					m_arOrderBy[i].setParent(this);
				} else if (arOrderBy[i] instanceof ISqlExpressionNode) {
					m_arOrderBy[i] = new SqlExpressionNode();
					((SqlExpressionNode) m_arOrderBy[i]).open(arOrderBy[i]);
					m_arOrderBy[i].setParent(this);
				} else {
					m_arOrderBy[i] = new SQLNode();
					m_arOrderBy[i].open(arOrderBy[i]);
					m_arOrderBy[i].setParent(this);
				}
			}
		}
	}

	/**
	 * Procedure 정보를 노드에 설정한다.
	 * @param arProcedures  Procedure 목록
	 */
	private void readProcedureInfo(ISQLNode[] arProcedures) {
		if (arProcedures != null) {
			m_arProcedures = new SQLNode[arProcedures.length];
			for (int i = 0; i < arProcedures.length; i++) {
				if (arProcedures[i] instanceof IProcedureNode) {
					m_arProcedures[i] = new ProcedureNode();
					((ProcedureNode) m_arProcedures[i]).open(arProcedures[i]);
					m_arProcedures[i].setParent(this);
				} else {
					m_arProcedures[i] = new SQLNode();
					m_arProcedures[i].open(arProcedures[i]);
					m_arProcedures[i].setParent(this);
				}
			}
		}
	}

	/**
	 * 테이블 정보를 노드에 설정한다.
	 * @param arTables  테이블 목록
	 */
	private void readTableInfo(ISQLNode[] arTables) {
		if (arTables != null) {
			m_arTables = new SQLNode[arTables.length];
			for (int i = 0; i < arTables.length; i++) {
				// ISubSqlTable is tested before ITableNode so sub-queries get a SubSqlTableNode;
				// any other node falls back to a plain SQLNode copy. Each copy is reparented to
				// this node.
				if (arTables[i] instanceof ISubSqlTable) {
					m_arTables[i] = new SubSqlTableNode();
					((SubSqlTableNode) m_arTables[i]).open(arTables[i]);
					m_arTables[i].setParent(this);
				} else if (arTables[i] instanceof ITableNode) {
					m_arTables[i] = new TableNode();
					((TableNode) m_arTables[i]).open(arTables[i]);
					m_arTables[i].setParent(this);
				} else {
					m_arTables[i] = new SQLNode();
					m_arTables[i].open(arTables[i]);
					m_arTables[i].setParent(this);
				}
			}
			// After copying, tables are ordered by table index so the FROM list and field list
			// come out in index order. Pairs where either side is null or not a TableNode compare
			// as 0, and since Arrays.sort on objects is stable, such entries keep their relative
			// input order.
			Arrays.sort(m_arTables, new TableNodeComparer());
		}
	}

	/**
	 * 유니온 정보를 노드에 설정한다.
	 * @param arUnions  유니온 목록
	 */
	private void readUnionInfo(ISQLNode[] arUnions) {
		if (arUnions != null) {
			m_arUnions = new SQLNode[arUnions.length];
			for (int i = 0; i < arUnions.length; i++) {
				// Union members that are query managers are deep-copied as DBMgrNode, recursing
				// through open.
				if (arUnions[i] instanceof IDBMgrNode) {
					m_arUnions[i] = new DBMgrNode();
					((DBMgrNode) m_arUnions[i]).open(arUnions[i]);
					m_arUnions[i].setParent(this);
				} else {
					m_arUnions[i] = new SQLNode();
					m_arUnions[i].open(arUnions[i]);
					m_arUnions[i].setParent(this);
				}
			}
		}
	}

	/**
	 * 조회 조건을 노드에 설정한다.
	 * @param arWheres  조회 조건 목록
	 */
	private void readWhereInfo(ISQLNode[] arWheres) {
		if (arWheres != null) {
			m_arWheres = new SQLNode[arWheres.length];
			for (int i = 0; i < arWheres.length; i++) {
				if (arWheres[i] instanceof ISqlConditionExprNode) {
					m_arWheres[i] = new SqlConditionExprNode();
					((SqlConditionExprNode) m_arWheres[i]).open(arWheres[i]);
					m_arWheres[i].setParent(this);
				} else if (arWheres[i] instanceof ISqlExpressionNode) {
					m_arWheres[i] = new SqlExpressionNode();
					((SqlExpressionNode) m_arWheres[i]).open(arWheres[i]);
					m_arWheres[i].setParent(this);
				} else {
					m_arWheres[i] = new SQLNode();
					m_arWheres[i].open(arWheres[i]);
					m_arWheres[i].setParent(this);
				}
			}
		}
	}

	/**
	 * 테이블 목록에 테이블을 추가한다.
	 * @param nDBIndex  데이터베이스 인덱스
	 * @param strTable  테이블 명
	 */
	protected void addTable(int nDBIndex, String strTable) {
		TableNode table = findTable(nDBIndex, strTable);
		if (table == null) {
			// This index is only provisional; the overload below reassigns it when the node is
			// appended, and discards the node entirely if a match exists.
			table = new TableNode(nDBIndex, getValidTableIndex(), strTable);
			table.setParent(this);
		}
		addTable(table);
	}

	/**
	 * 테이블 목록에 테이블을 추가한다.
	 * @param objTableNode  테이블 노드 객체
	 */
	protected void addTable(TableNode objTableNode) {
		// A table matching on both DB index and name is merged: only FieldNode fields whose
		// expression the existing table lacks are added, and the passed node itself is then
		// dropped, never placed in the list.
		TableNode objFoundTable = findTable(objTableNode.getDBIndex(), objTableNode.getText());
		if (objFoundTable != null) {
			IFieldNode[] fields = objTableNode.getFields();
			for (int i = 0; fields != null && i < fields.length; i++) {
				if (fields[i] != null && fields[i] instanceof FieldNode
						&& !objFoundTable.isExistFields(fields[i].getExpression())) {
					objFoundTable.addField((FieldNode) fields[i]);
				}
			}
		} else {
			if (m_arTables == null) {
				m_arTables = new SQLNode[1];
			} else {
				SQLNode[] objTableList = new SQLNode[m_arTables.length + 1];
				System.arraycopy(m_arTables, 0, objTableList, 0, m_arTables.length);
				m_arTables = objTableList;
			}
			objTableNode.setParent(this);
			// The index is chosen after the array has grown but before the node is stored in the
			// last slot, so the incoming node's own current index is not counted as taken; it
			// receives the lowest free index among the tables already listed.
			objTableNode.setTableIndex(getValidTableIndex());
			m_arTables[m_arTables.length - 1] = objTableNode;
		}
	}

	/**
	 * 해당 명칭으로 테이블 목록에 존재하는지 여부의 테이블 객체를 반환한다. 없을 경우 null을 반환한다.
	 * @param nDBIndex     데이터베이스 인덱스
	 * @param strTableName 테이블 명
	 * @return 테이블 노드
	 */
	protected TableNode findTable(int nDBIndex, String strTableName) {
		TableNode objTableNode = null;
		if (m_arTables != null) {
			for (SQLNode objSQLNode : m_arTables) {
				if (objSQLNode != null) {
					// Sub-query tables are excluded, so a sub-query never matches by DB index and
					// name. strTableName must not be null or equals throws.
					if (!(objSQLNode instanceof SubSqlTableNode)) {
						if (objSQLNode instanceof TableNode) {
							objTableNode = (TableNode) objSQLNode;
							if (objTableNode.getDBIndex() == nDBIndex && strTableName.equals(objTableNode.getText())) {
								return objTableNode;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 해당 명칭으로 테이블 목록에 존재하는지 여부의 테이블 객체를 반환한다. 없을 경우 null을 반환한다.
	 * @param objTableNode  테이블 노드 객체
	 * @return 테이블 노드 객체
	 */
	protected TableNode findTable(TableNode objTableNode) {
		return findTable(objTableNode.getDBIndex(), objTableNode.getText());
	}

	/**
	 * 관계가 설정된 테이블 쿼리 문자열을 생성하여 반환한다.
	 * @return 테이블 쿼리 문자열
	 */
	protected String getSelectFromQuery() {
		StringBuilder sbFromQuery = new StringBuilder();
		// The map is cleared on every call, so it only reflects the most recent FROM build;
		// getCurrentUseJoinTableMap returns this same live map, not a copy.
		m_pUsedTableMap.clear();

		// 조인 테이블
		if (m_arJoins != null) {
			for (int i = 0; i < m_arJoins.length; i++) {
				// Every join slot is dereferenced without a null check, unlike the table slots
				// below; join text comes first, then the remaining tables are joined with ", ".
				String strJoinQuery = m_arJoins[i].toQuery();
				if (strJoinQuery.length() != 0) {
					if (sbFromQuery.length() == 0)
						sbFromQuery.append(strJoinQuery);
					else
						sbFromQuery.append(" " + strJoinQuery);
				}
			}
		}

		// 테이블
		if (m_arTables != null) {
			for (int i = 0; i < m_arTables.length; i++) {
				if (m_arTables[i] != null && m_arTables[i].isKindOf(TableNode.class)) {
					// 조인 조건에 사용된 테이블은 다시 포함 시키지 않는다.
					if (isMakingJoinState((TableNode) m_arTables[i]) == false) {
						String strTableQuery = m_arTables[i].toQuery().trim();
						if (strTableQuery.length() != 0) {
							if (sbFromQuery.length() == 0)
								sbFromQuery.append(m_arTables[i].toQuery());
							else
								sbFromQuery.append(", " + m_arTables[i].toQuery());
						}
					}
				}
			}
		}
		return sbFromQuery.toString();
	}

	/**
	 * 테이블 목록에 테이블 배열을 설정한다.
	 * @param arTableNodes  테이블 배열
	 */
	protected void setTableNodes(TableNode[] arTableNodes) {
		m_arTables = arTableNodes;
		// Every entry must be non-null; the passed array is stored itself, not copied.
		for (TableNode objTableNode : arTableNodes) {
			objTableNode.setParent(this);
		}
	}
}
