/*
 * Deserializes a saved query definition from a CArchiveX into SQL node trees that are exposed
 * through the IDBMgrNode getters. The constructor reads a leading record id and hands the archive
 * to one of two layout readers. ReadRptQueryMgr handles id 90 and ReadQueryMgrVer2 handles id 250;
 * Ver2 can nest the legacy ReadQueryMgrVer1 record. The readers fill two parallel sets of clause
 * arrays: Ver1 fills the m_oaOld* set and raises m_bOldQueryMgr, and every clause getter uses that
 * flag to choose between the old set and the underscore set. All reads are positional, so each
 * reader must consume values in exactly the order they were written, and unused values are read
 * and discarded only to keep later reads aligned.
 */
package com.bralador.pqbos.topdbmanager;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Acts as a view over data read once in the constructor; apart from the DB index, SQL mode and
 * user-SQL setters, nothing changes it afterwards.
 */
public class QueryMgrConverter implements IDBMgrNode {
	/**
	 * Stays -1 unless ReadRptQueryMgr or ReadQueryMgrVer2 reads an index; SQLIndex returns it.
	 */
	private int _sqlIndex = -1;											// Query Phrase ID
	/**
	 * Defaults to 1 and changes only through setDBIndex, which only ReadQueryMgrVer1 calls;
	 * getDBIndex returns it for every layout.
	 */
	private int m_nOldDBIndex = 1;
	/**
	 * -1 means no mode was read, which is what ReadRptQueryMgr leaves. Ver2 sets it through
	 * ConvertToSqlMode, and a nested Ver1 record then overwrites it through GetSQLMode.
	 */
	private int _sqlMode = -1;											// SqlMode
	private boolean _distinct = false;									// Distinction 여부
	private boolean _unionAll = false;
	/**
	 * Set to true only after ReadQueryMgrVer1 passes its version check; from then on the clause
	 * getters return the m_oaOld* arrays.
	 */
	private boolean m_bOldQueryMgr = false;
	
	private String _text = ""; // 쿼리 명
	/**
	 * Stays null when the constructor reads nothing. A reader that meets an unexpected tag stores
	 * null, so elements can also be null.
	 */
	private SQLNode[] _tables = null; 									// SELECT Table
	private SQLNode[] _joins = null; 									// JOIN
	private SQLNode[] _wheres = null; 									// WHERE
	private SQLNode[] _groupBy = null; 									// GROUP BY
	private SQLNode[] _having = null;									// HAVING
	private SQLNode[] _orderBy = null; 									// ORDER BY
	private SQLNode[] _unions = null; 									// UNION
	/**
	 * Assigned only by ReadQueryMgrVer2, as a one-element array, when the version is above 101 and
	 * the mode is 4.
	 */
	private SQLNode[] _procedures = null;
 
	// CQueryMgr
	private SQLNode[] m_oaOldTables = null;
	private SQLNode[] m_oaOldJoins = null;
	private SQLNode[] m_oaOldWheres = null;
	private SQLNode[] m_oaOldGroupBy = null;
	private SQLNode[] m_oaOldHaving = null;				
	private SQLNode[] m_oaOldOrderBy = null;
	private SQLNode[] m_oaOldUnions = null;
	private SQLNode[] m_oaOldProcedures = null;
	/**
	 * Set only when a Ver1 record ends in mode 5, to that record's table statement after
	 * ReplaceSubQueryName.
	 */
	private String m_strUserDefineSQL = "";
	
	/**
	 * Filled by both layout readers: Ver2 reads objects, while ReadRptQueryMgr reads strings.
	 */
	private String[] _unionKeys = null;									// Union Key

	// Sub Query
	private Hashtable<String, DBMgrNode> _subQueryList = new Hashtable<String, DBMgrNode>();

	/**
	 * Reads only when the archive is in load mode. Any id other than 90 or 250 leaves every field
	 * at its default after consuming just that int, and archive exceptions propagate to the
	 * caller.
	 */
	public QueryMgrConverter(CArchiveX ar) throws PQSerializeException {
		if (ar.isStored() == false) { // Read From File
			int nId = ar.toInt();
			switch (nId) {
			case 90:
				this.ReadRptQueryMgr(ar);
				break;
			case 250:
				this.ReadQueryMgrVer2(ar);
				break;
			}
		}	
	}	
	
	
	@Override
	public int getDBIndex() { return m_nOldDBIndex; }
	public void setDBIndex(int nDBIndex) {
		m_nOldDBIndex = nDBIndex;
	}
	
	/**
	 * Always reports node type 0.
	 */
	public int getNodeType() {
		return 0;
	}

	@Override
	public void open(ISQLNode pParent) {
	}
	
	/**
	 * Identity for 0–3 with 4 and 5 swapped, so archive 4 becomes mode 5; any other value gives
	 * -1.
	 */
	private int ConvertToSqlMode(int dwParam) {
		int dwRet = -1;
		
		switch (dwParam) {
		case 0: dwRet = 0; break;
		case 1: dwRet = 1; break;
		case 2: dwRet = 2; break;
		case 3: dwRet = 3; break;
		case 4: dwRet = 5; break;
		case 5: dwRet = 4; break;
		}
		
		return dwRet;
	}
	
	/**
	 * Maps the legacy SQL kind to a mode: 0→1, 1→2, 2→3, 3→0, and 4 and 5 swap; any other kind
	 * gives -1. For example, kind 3 yields mode 0.
	 */
	private int GetSQLMode(int nSQLKind) {
		int pMode = -1;

		switch (nSQLKind) {
		case 0:
			pMode = 1;
			break;
		case 1:
			pMode = 2;
			break;
		case 2:
			pMode = 3;
			break;
		case 3:
			pMode = 0;
			break;
		case 4:
			pMode = 5;
			break;
		case 5:
			pMode = 4;
			break;
		}

		return pMode;
	}	

	/**
	 * Needs the ContextApplication singleton to have resources. "#SUB(" becomes a resource string
	 * followed by "(", and both owner markers become one other resource string. Each CR, LF and
	 * tab becomes one space, so a CRLF pair turns into two spaces.
	 */
	private String ReplaceSubQueryName(String strSQL) {
		ContextApplication contextApplication = ContextApplication.getInstance();
		Resources res = contextApplication.getResources();
		String strRetSQL = strSQL;
		
		strRetSQL = strRetSQL.replace("#SUB(", res.getString(R.string.val_false) + "(");
		strRetSQL = strRetSQL.replace("#OWNER.", res.getString(R.string.val_bundlekey_market_install_1));
		strRetSQL = strRetSQL.replace("_OWNER_", res.getString(R.string.val_bundlekey_market_install_1));
		strRetSQL = strRetSQL.replace("\r", " ");
		strRetSQL = strRetSQL.replace("\n", " ");
		strRetSQL = strRetSQL.replace("\t", " ");				
		return strRetSQL;
	}

	/**
	 * Requires tag 109 and a "__TIX" version of at least 100, otherwise it returns null. Only the
	 * DB index and table name are kept; the 64-bit value and two strings around the name are
	 * consumed and dropped.
	 */
	private TableNode ReadCTableInfoEX(CArchiveX ar) throws PQSerializeException {

		TableNode pTableNode = null;

		int nId = ar.toInt();

		if (nId != 109) {
			return pTableNode;
		}

		int nVersion = ar.getVersion("__TIX");

		if (nVersion < 100) {
			return pTableNode;
		}

		ar.toInt64();
		int nDBIndex = ar.toInt();
		ar.toStringX();
		String strTableName = ar.toStringX();
		ar.toStringX();

		pTableNode = new TableNode(nDBIndex, strTableName);
		
		return pTableNode;
	}

	/**
	 * Despite the name, it maps each legacy table name to a one-character alias derived from its
	 * table index. The first table with a given name wins, non-TableNode entries are skipped, and
	 * the result is an empty map when there are no tables.
	 */
	private Hashtable GetTableNameDBIndexMap() {
		int i = 0;
		String strTableName = "";
		Hashtable pTableMap = new Hashtable();

		if (m_oaOldTables != null) {
			for (i = 0; i < m_oaOldTables.length; i++) {
				TableNode pTableNode = null;

				if (m_oaOldTables[i] instanceof TableNode) {
					pTableNode = (TableNode) m_oaOldTables[i];
				}

				if (pTableNode != null) {
					strTableName = pTableNode.getText();
					int nTableIndex = pTableNode.getTableIndex();

					// 테이블명 -> 테이블 별칭 기호(1: \u24d0, 2: \u24d1 ...)
					if (!pTableMap.containsKey(strTableName)) {
						pTableMap.put(strTableName, String.valueOf((char)('\u24d0' + nTableIndex - 1)));
					}
				}
			}// end of for
		}

		return pTableMap;
	}	

	private SqlJoinExprNode ReadCLinkInfoEx(CArchiveX ar, Hashtable pTableMap) throws PQSerializeException {
		int nId = 0;
		int nVersion = 0;
		int nJoinInfo = 0;
		String strTableNameAs = "";
		String strFieldAs = "";
		String strTableNameTo = "";
		String strFieldTo = "";
		
		SqlJoinExprNode pNode = null;
		nId = ar.toInt();

		if (nId != 107) {
			return pNode;
		}

		nVersion = ar.getVersion("__LIX");

		if (nVersion < 100) {
			return pNode;
		}
	
		nJoinInfo = ar.toInt();
		strTableNameAs = ar.toStringX();
		strFieldAs = ar.toStringX();
		strTableNameTo = ar.toStringX();
		strFieldTo = ar.toStringX();
		// The trailing boolean is consumed only to keep the stream aligned.
		ar.toBoolean();
		
		String strFirstOperand = "";
		String strSecondOperand = "";
		if( true == pTableMap.containsKey(strTableNameAs) ) {
			strFirstOperand = pTableMap.get(strTableNameAs) + strFieldAs;
		} else {
			strFirstOperand = strTableNameAs + "." + strFieldAs;
		}
			
		if( true == pTableMap.containsKey(strTableNameTo) ) {
			strSecondOperand = pTableMap.get(strTableNameTo) + strFieldTo;
		} else {
			strSecondOperand = strTableNameTo + "." + strFieldTo;
		}
		
		SqlConditionExprNode pCondition = new SqlConditionExprNode(new SqlExpressionNode(strFirstOperand), new SqlExpressionNode(strSecondOperand), null);
		// Operator 0 is the same code that ReadCCompareExpr assigns to "=".
		pCondition.setOperator(0);
		
		ArrayList<SQLNode> poaCondition = new ArrayList<SQLNode>();
		poaCondition.add(pCondition);
		// ConvertToJoinKind passes 0–2 through unchanged and turns any other join code into -1.
		pNode = new SqlJoinExprNode(ConvertToJoinKind(nJoinInfo), poaCondition.toArray(new SQLNode[poaCondition.size()]));

		return pNode;
	}

	/**
	 * Linear, case-sensitive search of the legacy tables for the first exact name match; it
	 * returns null for a null name or when nothing matches.
	 */
	private TableNode GetEqualTableNode(String strTableName) {
		int i = 0;

		if (m_oaOldTables != null) {
			for (i = 0; i < m_oaOldTables.length; i++) {
				TableNode pTableNode = null;

				if (m_oaOldTables[i] instanceof TableNode) {
					pTableNode = (TableNode) m_oaOldTables[i];
				}

				if (pTableNode != null) {

					if (strTableName != null && strTableName.equals(pTableNode.getText())) {
						return pTableNode;
					}
				}
			}
		}

		return null;

	}

	/**
	 * Requires tag 108 and a "__FIX" version of at least 100. The field is added to the legacy
	 * table with the same name, and when no table matches, the field is read but dropped. Type 0
	 * maps to data type 8, 1 to 1, 2 to 5, and any other type falls back to 1.
	 */
	private void ReadCFieldInfoEx(CArchiveX ar) throws PQSerializeException {
		int nId = 0;
		int nVersion = 0;
		String strTable = "";
		String strField = "";
		int nType = 0;
		String strPropervar = "";

		nId = ar.toInt();

		if (nId != 108) {
			return;
		}

		nVersion = ar.getVersion("__FIX");

		if (nVersion < 100) {
			return;
		}

		strTable = ar.toStringX();
		strField = ar.toStringX();
		nType = ar.toInt();
		// A string between the type and the variable is consumed and dropped.
		ar.toStringX();
		strPropervar = ar.toStringX();

		int pDataType = 1;
		switch( nType ) {
		case 0: pDataType = 8; break;
		case 1: pDataType = 1; break;
		case 2: pDataType = 5; break;				
		}

		FieldNode pFieldNode = new FieldNode(strField);
		pFieldNode.setDataType(pDataType);
		pFieldNode.setLinkedVariables(new String[] {strPropervar});

		TableNode pTableNode = this.GetEqualTableNode(strTable);

		if (pTableNode != null) {
			pTableNode.addField(pFieldNode);
		}

		return;

	}

	/**
	 * Splits on commas and trims each item. An item ending in " DESC" (any case) becomes
	 * descending, and every other item becomes ascending with a trailing " ASC" removed. For
	 * example, "a desc, b ASC, c" yields a↓, b↑, c↑. Empty items are kept, unlike in ParseGroupBy.
	 */
	private ArrayList<SqlOrderByExprNode> ParserOrderBy(String strOrderBy) {
		String strOrder = "";

		ArrayList<SqlOrderByExprNode> oaOrderList = new ArrayList<SqlOrderByExprNode>();
		String[] strOrderArray = null;
		strOrderArray = strOrderBy.split(",");
		
		for (int i = 0; i < strOrderArray.length; i++) {
			strOrder = strOrderArray[i];
			strOrder = strOrder.trim();
			
			// DESC 있는 경우 처리
			int nDESCPos = strOrder.toUpperCase().lastIndexOf(" DESC");
			// The cut starts at the last " DESC", so anything after it is dropped as well.
			if (-1 != nDESCPos) {
				strOrder = strOrder.substring(0, nDESCPos);

				SqlOrderByExprNode pOrderByNode = new SqlOrderByExprNode(strOrder);
				pOrderByNode.setAscOrder(false);
				oaOrderList.add(pOrderByNode);
			}
			
			// ASC 있는 경우 처리
			else {
				int nASCPos = strOrder.toUpperCase().lastIndexOf(" ASC");
				if (-1 != nASCPos) {
					strOrder = strOrder.substring(0, nASCPos);
				}

				// ASC 삭제하고 정상처리
				SqlOrderByExprNode pASCOrderByNode = new SqlOrderByExprNode(strOrder);
				pASCOrderByNode.setAscOrder(true);
				oaOrderList.add(pASCOrderByNode);
			}
		}

		return oaOrderList;
	}

	/**
	 * Empty parts are skipped, so "a, ,b" yields exactly two nodes.
	 */
	private ArrayList<SqlExpressionNode> ParseGroupBy(String strGroupBy) {
		ArrayList<SqlExpressionNode> oaGroupByList = new ArrayList<SqlExpressionNode>();
		
		String strGroupByPartTrim = "";
		String strGroupByArray[] = strGroupBy.split(",");
		for (String strGroupByPart : strGroupByArray) {
			strGroupByPartTrim = strGroupByPart.trim();
			
			if (strGroupByPartTrim.length() != 0) {
				SqlExpressionNode pGroupByNode = new SqlExpressionNode(strGroupByPartTrim);
				oaGroupByList.add(pGroupByNode);
			}
		}

		return oaGroupByList;
	}

	/**
	 * Same splitting rule as ParseGroupBy but returns the trimmed strings;
	 * ParseSelectInsertFieldNodeInfo and ParseUpdateFieldNodeInfo depend on empty parts being
	 * removed here.
	 */
	private ArrayList<String> SplitSQLString(String strSQL) {
		String strPart = "";

		ArrayList<String> oaSQL = new ArrayList<String>();
		String[] strSQLArray = strSQL.split(",");
		
		for (int i = 0; i < strSQLArray.length; i++) {
			strPart = strSQLArray[i];
			strPart = strPart.trim();

			// 1. 비공백 데이터에 대해서
			if (strPart.length() != 0) {
				oaSQL.add(strPart);
			}
		}

		return oaSQL;
	}
	/**
	 * Pairs field names with values by position, and every node gets field kind 8. A value
	 * containing "#NONE#" links no variable, and fields beyond the value count get none either.
	 * When there are more values than fields, the extras are appended to the last field's
	 * variable.
	 */
	private ArrayList ParseSelectInsertFieldNodeInfo(String strFieldStmt, String strValueStmt) {
		ArrayList oaSelectFieldNode = new ArrayList();
		String strFieldName = "";
		String strProperVar = "";
		String strUnUsedVariable = "";

		String strNewProperVar = "";
		ArrayList<String> oaField = SplitSQLString(strFieldStmt);
		ArrayList<String> oaValue = SplitSQLString(strValueStmt);
		
		FieldNode pFieldNode = null;
		FieldNode pLastFieldNode = null;

		int nUserComma = -1;

		// Marks the index of the first surplus value. With fields "A,B" and values "x,y,z" it is
		// 2, and B ends up linked to "y,z".
		if (oaField.size() < oaValue.size()) {
			nUserComma = oaField.size();
		}

		for (int i = 0; i < oaField.size(); i++) {
			strFieldName = oaField.get(i);
			strProperVar = "";			
			if (i < oaValue.size()) {
				strProperVar = oaValue.get(i);
				if( -1 != strProperVar.indexOf("#NONE#") )
					strProperVar = "";	
			}

			pFieldNode = new FieldNode(strFieldName);
			pFieldNode.setFieldKind(8);

			if (strProperVar.length() != 0) {
				pFieldNode.setLinkedVariables(new String[] { strProperVar });
			}

			pLastFieldNode = pFieldNode;

			oaSelectFieldNode.add(pFieldNode);
		}

		if (-1 != nUserComma && pLastFieldNode != null) {
			for (int i = nUserComma; i < oaValue.size(); i++) {
				// Each extra value is prefixed with a comma. If the last field had no variable,
				// the joined text therefore keeps its leading comma, as in ",z".
				strUnUsedVariable += ("," + oaValue.get(i));
			}

			if (strUnUsedVariable.length() != 0) {
				strNewProperVar = "";

				if (pLastFieldNode.getLinkedVariables() != null && pLastFieldNode.getLinkedVariables().length != 0) {

					strNewProperVar = pLastFieldNode.getLinkedVariables()[0] + strUnUsedVariable;
				} else {
					strNewProperVar = strUnUsedVariable;
				}

				pLastFieldNode.setLinkedVariables(new String[] { strNewProperVar });
			}
		}

		return oaSelectFieldNode;
	}

	/**
	 * Splits each comma part on "=". One piece gives a field with no value, two pieces give name
	 * and value unless the value contains "#NONE", and more pieces are rejoined, so "A=x=y" gives
	 * name "A" and value "x=y". Spaces around "=" are kept, so "A = x" gives "A " and " x".
	 */
	private ArrayList<FieldNode> ParseUpdateFieldNodeInfo(String strFieldStmt) {
		ArrayList<FieldNode> oaUpdateFieldNode = new ArrayList<FieldNode>();
		String strFieldName = "";
		String strSetString = "";
		String strValue = "";
		int nIndex = 0;

		ArrayList<String> oaField = SplitSQLString(strFieldStmt);

		FieldNode pFieldNode = null;
		String[] strSetArray = null;

		for (int i = 0; i < oaField.size(); i++) {
			strSetString = oaField.get(i);

			// 1. 공백 확인
			if (strSetString.length() == 0) {
				continue;
			}

			strSetArray = strSetString.split("=");

			// A part that is just "=" splits into an empty array and is skipped here.
			if (strSetArray.length == 0) {
				continue;
			}

			strValue = "";

			if (1 == strSetArray.length) {
				strFieldName = strSetArray[0];
			}
			// 정상경우
			else if (2 == strSetArray.length) {
				strFieldName = strSetArray[0];
				strValue = strSetArray[1];
				if( -1 != strValue.indexOf("#NONE") )
					strValue = "";
			}

			// 값에 = 가 포함된 경우 다시 이어 붙인다
			else {
				strFieldName = strSetArray[0];
				for (nIndex = 1; nIndex < strSetArray.length; nIndex++) {
					String strBoundValue = strSetArray[nIndex];

					if (1 != nIndex) {
						strValue += "=";
					}
					strValue += strBoundValue;
				}
			}

			pFieldNode = new FieldNode(strFieldName);
			pFieldNode.setFieldKind(8);

			if (strValue.length() != 0) {
				pFieldNode.setLinkedVariables(new String[] { strValue });
			}

			oaUpdateFieldNode.add(pFieldNode);
		}

		return oaUpdateFieldNode;
	}

	/**
	 * Depends on the SQL mode already being set. Modes 0, 1 and 3 use positional field/value
	 * pairing, mode 2 uses "name=value" parsing, and any other mode gives an empty array.
	 */
	private FieldNode[] GetFieldNodeInfo(String strFieldStmt, String strValueStmt) {
		ArrayList<FieldNode> oaFieldInfo = new ArrayList<FieldNode>();

		switch (this.getSqlMode()) {
		case 0:
		case 1:
		case 3:
			oaFieldInfo = ParseSelectInsertFieldNodeInfo(strFieldStmt, strValueStmt);
			break;
		case 2:
			oaFieldInfo = ParseUpdateFieldNodeInfo(strFieldStmt);
			break;
		default:
			break;
		}

		return oaFieldInfo.toArray(new FieldNode[oaFieldInfo.size()]);
	}

	/**
	 * Requires a "__QM" version of at least 100. It reads header values, then seven statement
	 * strings, then counted tables, links and fields in that fixed order. The alias map must be
	 * built after the tables and before the links, because the links look aliases up in it. Fields
	 * attach to tables by name, so they must be read after the tables.
	 */
	private void ReadQueryMgrVer1(CArchiveX ar) throws PQSerializeException {
		boolean bUserEdit = false;
		int nDBIndex = 0;
		String strValueStmt = "";
		String strFieldStmt = "";
		String strTableStmt = "";
		String strWhereStmt = "";
		String strOrderByStmt = "";
		String strGroupByStmt = "";
		String strUnionStmt = "";
		int nSQLKind = 0;

		int nVersion = ar.getVersion("__QM");

		if (nVersion < 100) {
			return;
		}

		m_bOldQueryMgr = true;

		bUserEdit = ar.toBoolean();
		// Discarded value, read only to keep alignment; the same applies to the reads before the
		// SQL kind.
		ar.toInt();
		nDBIndex = ar.toInt();
		ar.toBoolean();

		ar.toStringX();
		nSQLKind = ar.toInt();
		strValueStmt = ar.toStringX();
		strFieldStmt = ar.toStringX();
		strTableStmt = ar.toStringX();
		strWhereStmt = ar.toStringX();
		strOrderByStmt = ar.toStringX();
		strGroupByStmt = ar.toStringX();
		strUnionStmt = ar.toStringX();

		this.setDBIndex(nDBIndex);

		// Must run before GetFieldNodeInfo, which switches on this mode.
		this.setSqlMode(this.GetSQLMode(nSQLKind));

		strValueStmt = this.ReplaceSubQueryName(strValueStmt);
		strFieldStmt = this.ReplaceSubQueryName(strFieldStmt);
		strTableStmt = this.ReplaceSubQueryName(strTableStmt);
		strWhereStmt = this.ReplaceSubQueryName(strWhereStmt);
		strOrderByStmt = this.ReplaceSubQueryName(strOrderByStmt);
		strGroupByStmt = this.ReplaceSubQueryName(strGroupByStmt);
		strUnionStmt = this.ReplaceSubQueryName(strUnionStmt);

		m_oaOldTables = new SQLNode[ar.toInt()];
		for (int i = 0; i < m_oaOldTables.length; i++) {
			TableNode pTableNode = this.ReadCTableInfoEX(ar);
			pTableNode.setTableKind(0);
			pTableNode.setTableIndex(i+1);
			pTableNode.setDBIndex(nDBIndex);
			m_oaOldTables[i] = pTableNode;
		}

		Hashtable htTableNameDBIndexMap = this.GetTableNameDBIndexMap();

		m_oaOldJoins = new SQLNode[ar.toInt()];
		for (int i = 0; i < m_oaOldJoins.length; i++) {
			m_oaOldJoins[i] = this.ReadCLinkInfoEx(ar, htTableNameDBIndexMap);
		}
		
		// The array only sizes the loop; each ReadCFieldInfoEx call attaches its field directly to
		// m_oaOldTables.
		Object[] oFields = new Object[ar.toInt()];

		for (int i = 0; i < oFields.length; i++) {
			this.ReadCFieldInfoEx(ar);

		}

		if (strWhereStmt.length() != 0) {
			// The WHERE text is stored unparsed as a single condition node.
			m_oaOldWheres = new SqlConditionExprNode[1];
			m_oaOldWheres[0] = new SqlConditionExprNode(strWhereStmt);
		}

		if (strOrderByStmt.length() != 0) {
			ArrayList<SqlOrderByExprNode> oaOrderBy = this.ParserOrderBy(strOrderByStmt);

			m_oaOldOrderBy = oaOrderBy.toArray(new SqlOrderByExprNode[oaOrderBy.size()]);
		}

		if (strGroupByStmt.length() != 0) {
			ArrayList<SqlExpressionNode> oaGroupBy = this.ParseGroupBy(strGroupByStmt);

			m_oaOldGroupBy = oaGroupBy.toArray(new SqlExpressionNode[oaGroupBy.size()]);

		}

		if (strUnionStmt.length() != 0) {

			// The UNION text is likewise kept whole in one DBMgrNode.
			m_oaOldUnions = new DBMgrNode[1];
			m_oaOldUnions[0] = new DBMgrNode(strUnionStmt);
		}

		if (true == bUserEdit) {

			// User Define 경우 처리

			// SQL문이 정상 반영되도록 처리
			if (strTableStmt.length() != 0) {

				TableNode pTableNode = new TableNode(strTableStmt);
				pTableNode.setTableKind(0);
				pTableNode.setDBIndex(nDBIndex);
				pTableNode.addFields(this.GetFieldNodeInfo(strFieldStmt, strValueStmt));

				// This replaces the archived tables with one node named by the whole table
				// statement. Fields attached earlier by ReadCFieldInfoEx are discarded along with
				// those tables, and joins are cleared.
				m_oaOldTables = new TableNode[1];
				m_oaOldTables[0] = pTableNode;

				m_oaOldJoins = null;
			}

		}

		// In mode 5 the table statement doubles as the user-defined SQL.
		if( this.getSqlMode() == 5 ) {
			this.setUserDefineSQL(strTableStmt);
		}
	}

	/**
	 * Maps five archived parameter type codes to data types; any other code gives -1.
	 */
	private int ConvertParameterDataTypeToDataType(int dwParameterType) {
		int dwRet = -1;

		switch (dwParameterType) {
		case 1029: dwRet = 5; break;
		case 1080: dwRet = 1; break;
		case 1081: dwRet = 4; break;
		case 1082: dwRet = 8; break;				
		case 1330: dwRet = 9; break;
		}

		return dwRet;
	}

	/**
	 * Maps four archived parameter kinds to parameter types; any other kind gives -1.
	 */
	private int ConvertToParameterType(int dwParamKind) {
		int dwRet = -1;

		switch (dwParamKind) {
		case 1091: dwRet = 3; break;
		case 1327: dwRet = 0; break;
		case 1328: dwRet = 2; break;
		case 1329: dwRet = 1; break;
		}

		return dwRet;
	}

	/**
	 * Requires tag 261, otherwise it returns null. The "__SPPRM" version has no minimum; it only
	 * decides whether a description string and an explicit length follow, and without them the
	 * length defaults to 255. The read order is name, variable, data type, then parameter type.
	 */
	private ParameterNode ReadProcParamInfo(CArchiveX ar) throws PQSerializeException {
		ParameterNode pNode = null;

		int nId = ar.toInt();

		if (nId != 261) {
			return pNode;
		}

		int nVersion = ar.getVersion("__SPPRM");

		String strParamName = ar.toStringX();
		String strVariable = ar.toStringX();
		
		if (strParamName == null) {
			strParamName = "";
        }
		
		pNode = new ParameterNode();
		pNode.setText(strParamName);
		
		if (strVariable.length() > 0) {
			pNode.setLinkedVariables(new String[] {strVariable});
        } 
		
		pNode.setDataType(	this.ConvertParameterDataTypeToDataType(ar.toInt()));
		pNode.setParameterType(	this.ConvertToParameterType(ar.toInt()));
		
		if (nVersion > 100) {
            ar.toStringX(); // 설명이름 읽어 놔야 함.
            pNode.setDataLength(ar.toInt());
        } else
        	pNode.setDataLength(255);
		
		pNode.setUse(true);
		pNode.setDBBase(true);
		
		return pNode;
	}

	/**
	 * Requires tag 260 and reads no version. It reads the DB index, the name and a counted list of
	 * parameters, and a parameter whose tag is wrong is stored as null.
	 */
	private ProcedureNode ReadCProcedureInfo(CArchiveX ar) throws PQSerializeException {
		ProcedureNode pNode = null;
		
		int nId = ar.toInt();

		if (nId != 260) {
			return pNode;
		}

		int ndwDBIndex = ar.toInt();
		String strName = ar.toStringX();
		
		ParameterNode[] pParam = new ParameterNode[ar.toInt()];

		for (int i = 0; i < pParam.length; i++) {
			pParam[i] = this.ReadProcParamInfo( ar);
		}
				
		pNode = new ProcedureNode(ndwDBIndex, strName, pParam);
		
		return pNode;
	}

	/**
	 * Requires a "__QM2" version of at least 100. The optional nested record must carry tag 106; a
	 * different tag returns at once and leaves the rest of the record unread. Extra data depends
	 * on the version: above 100 union keys, above 101 with mode 4 a procedure, and above 102 a
	 * flag word. Because a nested Ver1 record overwrites _sqlMode, the procedure test sees the
	 * legacy-mapped mode.
	 */
	private void ReadQueryMgrVer2(CArchiveX ar) throws PQSerializeException {
		int nVersion = ar.getVersion("__QM2");

		if (nVersion < 100) {
			return;
		}

		_sqlIndex = ar.toInt();
		_sqlMode = this.ConvertToSqlMode(ar.toInt());

		if (ar.toBoolean())
		{
			int nId = ar.toInt();
			
			if(106 != nId) { return; }
			
			this.ReadQueryMgrVer1(ar);
		}
		
		// 부가적인 사항

		if (nVersion > 100) {
			this._unionKeys = new String[ar.toInt()];
			for (int i = 0; i < _unionKeys.length; i++) {
				Object objObject = ar.toObject();
				// A union key object that is not a String is stored as null.
				_unionKeys[i] = objObject instanceof String ? (String) objObject : null;
			}
		}
		
		if (nVersion > 101 && _sqlMode == 4) {
			_procedures = new SQLNode[1];
			_procedures[0] = ReadCProcedureInfo(ar);
		}
		
		if (102 < nVersion) {
			int dwFlags = ar.toInt();
			// Bit 0 sets distinct and bit 1 sets union-all, so flags 3 set both and flags 2 set
			// only union-all.
			_distinct = TypeX.toBoolean(dwFlags & 0x00000001);
			_unionAll = TypeX.toBoolean(dwFlags & 0x00000002);
		}

		_tables = new SQLNode[ar.toInt()];
		for (int i = 0; i < _tables.length; i++) {
			_tables[i] = this.ReadTableInfo(ar);
		}
		
		// 사용자 테이블의 필드를 마지막 기본 테이블에 합친다
		TableNode pTableNode = null;
		TableNode pUserTableNode = null;
		ArrayList<TableNode> poaUserTableList = new ArrayList<TableNode>();
		ArrayList<TableNode> poaDefaultTableList = new ArrayList<TableNode>();
		
		FieldNode pField = null;

		if (_tables != null) {
			for (int j = 0; j < _tables.length; j++) {
				pTableNode = null;

				if (_tables[j] instanceof TableNode) {
					pTableNode = (TableNode) _tables[j];
				}

				if (pTableNode == null) {
					continue;
				}

				// Table kind 2 marks a user table; all other kinds are treated as default tables.
				// Null entries are left out of both lists.
				if (pTableNode.getTableKind() == 2) {
					poaUserTableList.add(pTableNode);
				} else {
					poaDefaultTableList.add(pTableNode);
				}
			}
		}

		if (poaUserTableList.size() != 0 && poaDefaultTableList.size() != 0) {
			// User-table fields go to the last default table and become kind 8. For [T1, U, T2]
			// with U a user table, U's fields are appended to T2.
			pTableNode = poaDefaultTableList.get(poaDefaultTableList.size() - 1);

			if (pTableNode != null) {

				for (int k = 0; k < poaUserTableList.size(); k++) { // 사용자 테이블 합치기
					pUserTableNode = poaUserTableList.get(k);

					if (pUserTableNode == null) {
						continue;
					}

					if (pUserTableNode.getFields() == null || pUserTableNode.getFields().length == 0)
						continue;

					for (int l = 0; l < pUserTableNode.getFields().length; l++) {
						pField = (FieldNode) pUserTableNode.getFields()[l];

						if (pField != null) {
							pField.setFieldKind(8);
							pTableNode.addField(pField);
						}
					}
				}
			}
		}
		
		// User tables are always dropped from _tables, so their fields are lost when there is no
		// default table to receive them.
		_tables = poaDefaultTableList.toArray(new SQLNode[poaDefaultTableList.size()]);
				
		_joins = new SQLNode[ar.toInt()];
		for (int i = 0; i < _joins.length; i++) {
			_joins[i] = this.ReadJoinInfo(ar);
		}

		_wheres = new SQLNode[ar.toInt()];
		for (int i = 0; i < _wheres.length; i++) {
			_wheres[i] = this.ReadSqlExprInfo(ar);
		}

		_groupBy = new SQLNode[ar.toInt()];
		for (int i = 0; i < _groupBy.length; i++) {
			_groupBy[i] = this.ReadSqlExprInfo(ar);
		}

		_having = new SQLNode[ar.toInt()];
		for (int i = 0; i < _having.length; i++) {
			_having[i] = this.ReadSqlExprInfo(ar);
		}

		_orderBy = new SQLNode[ar.toInt()];
		for (int i = 0; i < _orderBy.length; i++) {
			_orderBy[i] = this.ReadSqlExprInfo(ar);
		}

		// Sub Query
		Object _key = null;
		DBMgrNode _subQuery = null;
		// Each entry is a key object followed by a DBMgrNode record that convert reads from the
		// same archive, so every entry must be consumed even when its key is a duplicate.
		int k = ar.toInt();
		for (int i = 0; i < k; i++) {

			_key = ar.toObject();
			_subQuery = new DBMgrNode();
			_subQuery.convert(ar);
			_subQuery.setText(_key.toString());
			if ((_key != null) && (!_subQueryList.containsKey(_key)))
				_subQueryList.put((String) _key, _subQuery);
		}
	}

	// IDBMgrNode

	@Override
	public boolean getDistinct() {
		return this._distinct;
	}

	@Override
	public ITableNode[] getDocTableItems() {
		return null;
	}

	@Override
	public ISQLNode[] getJoins() {
		// Like the other clause getters, it chooses the legacy array when a Ver1 record was
		// loaded.
		return ((true == m_bOldQueryMgr)?m_oaOldJoins : _joins);
	}

	@Override
	public ISQLNode[] getOrderBy() {
		return ((true == m_bOldQueryMgr)?m_oaOldOrderBy : _orderBy);
	}

	@Override
	public ISQLNode[] getGroupBy() {
		return ((true == m_bOldQueryMgr)?m_oaOldGroupBy : _groupBy);
	}

	@Override
	public ISQLNode[] getTables() {
		return ((true == m_bOldQueryMgr)?m_oaOldTables : _tables);
	}
	
	@Override
	public ISQLNode[] getProcedures() {
		return ((true == m_bOldQueryMgr)?m_oaOldProcedures : _procedures);
	}	
	
	@Override
	public ISQLNode[] getHaving() {
		return ((true == m_bOldQueryMgr)?m_oaOldHaving : _having);
	}


	@Override
	public int getSqlMode() {
		return _sqlMode;
	}
	
	public void setSqlMode(int nSQLMode) {
		_sqlMode = nSQLMode;
	}

	/**
	 * From here the interface methods that do not touch the archived data return fixed answers.
	 */
	@Override
	public boolean isUserEdit() {
		return true;
	}

	@Override
	public boolean isAutoSQL() {
		return false;
	}
		

	@Override
	public ILinkedItem[] getLinkedItems() {
		return null;
	}

	@Override
	public ILinkedItem[] getLinkedScriptItems() {
		return null;
	}

	@Override
	public String getText() {
		return null;
	}

	@Override
	public String toQuery() {
		return "";
	}
	
	@Override
	public String getTieLoadString() { return ""; }
	@Override
	public boolean isAloneLoad() { return false; }
	@Override
	public int getWorkViewID() { return 0; }

	@Override
	public boolean getUnionAll() {
		return _unionAll;
	}

	@Override
	public ISQLNode[] getUnions() { 
		return ((true == m_bOldQueryMgr)?m_oaOldUnions : _unions); 
	}

	@Override
	public ISQLNode[] getWheres() {
		return ((true == m_bOldQueryMgr)?m_oaOldWheres : _wheres);
	}
	
	@Override
	public String getUserDefineSQL() {
		return m_strUserDefineSQL;
	}
	
	public void setUserDefineSQL(String strUserDefineSQL){
		m_strUserDefineSQL = strUserDefineSQL;
	}	

	@Override
	public boolean isTieLoad() { return false; }
	@Override
	public boolean isBrowse() { return false; }

	@Override
	public boolean isOuterSQL() { return true; }

	@Override
	public int SQLIndex() {
		return _sqlIndex;
	}

	@Override
	public boolean isKindOf(Class<?> objClass) {
		return false;
	}
	
	// Convert
	private int ConvertToDataType(int dwParam) {
		int dwRet = -1;

		switch (dwParam) {
		case 0:
			dwRet = 0;
			break;
		case 1:
			dwRet = 1;
			break;
		case 2:
			dwRet = 2;
			break;
		case 3:
			dwRet = 3;
			break;
		case 4:
			dwRet = 4;
			break;
		case 5:
			dwRet = 5;
			break;
		case 6:
			dwRet = 6;
			break;
		}

		return dwRet;
	}

	/**
	 * Identity for 0–8 and -1 for anything else.
	 */
	private int ConvertToFieldType(int dwParam) {
		int dwRet = -1;

		switch (dwParam) {
		case 0:
			dwRet = 0;
			break;
		case 1:
			dwRet = 1;
			break;
		case 2:
			dwRet = 2;
			break;
		case 3:
			dwRet = 3;
			break;
		case 4:
			dwRet = 4;
			break;
		case 5:
			dwRet = 5;
			break;
		case 6:
			dwRet = 6;
			break;
		case 7:
			dwRet = 7;
			break;
		case 8:
			dwRet = 8;
			break;
		}

		return dwRet;
	}

	/**
	 * Identity for 0–2 and -1 for anything else.
	 */
	private int ConvertToJoinKind(int nJoinKind) {
		int nRetJoinKind = -1;

		switch (nJoinKind) {
		case 0:
			nRetJoinKind = 0;
			break;
		case 1:
			nRetJoinKind = 1;
			break;
		case 2:
			nRetJoinKind = 2;
			break;
		}

		return nRetJoinKind;
	}

	/**
	 * Identity for 0–3 and -1 for anything else.
	 */
	private int ConvertToTableKind(int dwParam) {
		int dwRet = -1;

		switch (dwParam) {
		case 0:
			dwRet = 0;
			break;
		case 1:
			dwRet = 1;
			break;
		case 2:
			dwRet = 2;
			break;
		case 3:
			dwRet = 3;
			break;
		}

		return dwRet;
	}

	/**
	 * Trims the value and removes one enclosing pair of single quotes, so "  'abc' " becomes
	 * "abc". An empty string or a lone "'" throws inside the try block and is returned trimmed but
	 * otherwise unchanged.
	 */
	private String GetUserValue(String strValue) {
		String strRet = strValue;

		try {
			strRet = strRet.trim();
			char chFirst = strRet.charAt(0);
			char chLast = strRet.charAt(strRet.length() - 1);

			// 작은따옴표로 감싼 값이면 따옴표를 벗긴다
			if ('\'' == chFirst && '\'' == chLast) {
				strRet = strRet.substring(1, strRet.length() - 1);
			}
		} catch (Exception e) { }

		return strRet;
	}

	/**
	 * Reads the and/or code (0 or 1, anything else -1), then the tested operand, then the lower
	 * and upper bounds. The result always uses operator 6.
	 */
	private SQLNode ReadCBetweenExpr(CArchiveX ar) throws PQSerializeException {

		int nAndOr = -1;
		int nType = 6;

		// 1. AndOr Type을 구한다.
		int dwParam = ar.toInt();
		switch (dwParam) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			break;
		}

		// 2. 첫 번째부터 정보를 읽는다
		SQLNode SequenceNode = this.ReadCTextInfo(ar);
		
		// 3. 최소 , 최대 정보를 읽는다.
		SQLNode pFrom = this.ReadCTextInfo(ar);
		SQLNode pTo = this.ReadCTextInfo(ar);

		// 4. 값을 대입한다.
		SqlConditionExprNode pNode = new SqlConditionExprNode(SequenceNode, pFrom, pTo);
		pNode.setAndOr(nAndOr);
		pNode.setOperator(nType);
		return pNode;
	}

	/**
	 * Reads the and/or code, the left operand, then the operator text. A right operand follows
	 * only when the operator is one of the six recognized strings. An unknown operator leaves -1
	 * and a null right side, and nothing more is read.
	 */
	private SQLNode ReadCCompareExpr(CArchiveX ar) throws PQSerializeException {

		int nAndOr = -1;
		int nType = -1;

		SQLNode pTo = null;

		// 1. AndOr Type을 구한다.
		int dwParam = ar.toInt(); // 1. ANDOR
		switch (dwParam) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			break;
		}

		// 2. 첫 번째부터 정보를 읽는다
		SQLNode pasValue = this.ReadCTextInfo(ar); // 키

		// 3. 비교 정보를 읽는다.
		String strType = ar.toStringX(); // 2. operator
		strType = strType.trim();
		if (strType.equals("=")) {
			nType = 0;
		} else if (strType.equals(">")) {
			nType = 1;
		} else if (strType.equals("<")) {
			nType = 2;
		} else if (strType.equals(">=")) {
			nType = 3;
		} else if (strType.equals("<=")) {
			nType = 4;
		} else if (strType.equals("<>")) {
			nType = 5;
		}

		if (nType != -1) {
			pTo = this.ReadCTextInfo(ar); // 4. ExprValue , 값
		}

		// 4. 값을 대입한다.
		SqlConditionExprNode pNode = new SqlConditionExprNode(pasValue, pTo, null);
		pNode.setAndOr(nAndOr);
		pNode.setOperator(nType);

		return pNode;
	}

	/**
	 * Reads both operands before the operator code. Codes 0–3 map to operators 7–10, and any other
	 * code falls back to 7.
	 */
	private SQLNode ReadCInExpr(CArchiveX ar) throws PQSerializeException {

		int nAndOr = -1;
		int nType = -1;

		// 1. AndOr Type을 구한다.
		int dwParam = ar.toInt(); // 1. ANDOR
		switch (dwParam) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			break;
		}

		SQLNode pAeValue = this.ReadCTextInfo(ar); // 비교 값
		SQLNode pExprValue = this.ReadCTextInfo(ar); // 조건 값

		// 3. 비교 정보를 읽는다.
		int nOperatotType = ar.toInt();

		switch (nOperatotType) {
		case 0:
			nType = 7;
			break;
		case 1:
			nType = 8;
			break;
		case 2:
			nType = 9;
			break;
		case 3:
			nType = 10;
			break;
		default:
			nType = 7;
			break;
		}

		SqlConditionExprNode pNode = new SqlConditionExprNode(pAeValue, pExprValue, null);
		pNode.setAndOr(nAndOr);
		pNode.setOperator(nType);
		return pNode;
	}

	/**
	 * Reads a discarded int, the sort text, then the ascending flag; ReadRptSortInfo reads the
	 * flag first.
	 */
	private SQLNode ReadCQMSortInfo(CArchiveX ar) throws PQSerializeException {
		ar.toInt();
		String strSortValue = ar.toStringX(); // Sort문
		boolean bSelect = ar.toBoolean(); // 오름차순 여부

		SqlOrderByExprNode pNode = new SqlOrderByExprNode(strSortValue);
		pNode.setAscOrder(bSelect);
		return pNode;
	}

	/**
	 * Handles tags 259 and 112, and only 112 carries a "__RptTextExpr" version check. Kind 1
	 * becomes a DBMgrNode and any other kind an expression. Other tags return null after consuming
	 * only the tag.
	 */
	private SQLNode ReadCTextInfo(CArchiveX ar) throws PQSerializeException {
		SQLNode pNode = null;
		int dwParam = ar.toInt();
		
		if ((259 == dwParam) || (112 == dwParam)) {
			if (112 == dwParam) {
				int version = ar.getVersion("__RptTextExpr");
				if (version < 100)
					return pNode;
			}
			int nKind = ar.toInt();
			String strNode = ar.toStringX();

			if (nKind == 1) {
				pNode = new DBMgrNode(strNode);
			} else {
				pNode = new SqlExpressionNode(strNode);
			}
		}

		return pNode;
	}
	
	/**
	 * Handles two layouts: tag 252 for query-manager fields and tag 111, with a "__RptField"
	 * version check, for report fields. Any other tag returns null after consuming only the tag.
	 */
	private FieldNode ReadFieldInfo(CArchiveX ar) throws PQSerializeException {
		FieldNode pNode = null;

		int ndwParam = ar.toInt();

		if (ndwParam == 252) {
			pNode = new FieldNode();

			pNode.setFieldName(ar.toStringX()); // 필드명
			pNode.setExpression(ar.toStringX()); // 쿼리문
			String strPropervar = ar.toStringX(); // 값
			String strTarget = ar.toStringX(); // 별칭
			
			if (pNode.getFieldName() != strTarget) {
				pNode.setAlias(strTarget);
			}

			boolean bSelect = ar.toBoolean(); // Select 여부
			pNode.setDataType(this.ConvertToDataType(ar.toInt())); // 데이터형

			pNode.setFieldKind(this.ConvertToFieldType(ar.toInt())); // 속성

			// An unselected field is read completely before being dropped, which keeps the stream
			// aligned.
			if (!bSelect) {
				pNode = null;
			} else {
				if (strPropervar.length() <= 0) {
					// Nothing.
				} else {
					// Only kind 8 keeps its text as written; other kinds lose their quotes, so
					// "'A'" becomes "A".
					if(8 != pNode.getFieldKind())
						strPropervar = GetUserValue(strPropervar); 
						
					pNode.setLinkedVariables(new String[] { strPropervar });
				}
			}
		}

		else if (ndwParam == 111) {
			int version = ar.getVersion("__RptField");
			if (version < 100)
				return pNode;

			pNode = new FieldNode();

			ar.toBoolean();
			ar.toBoolean();
			ar.toBoolean();
			pNode.setFieldName(ar.toStringX()); 					// 이름
			pNode.setExpression(ar.toStringX()); 					// 쿼리 문
			pNode.setAlias(ar.toStringX()); 						// 별칭

			pNode.setDataType(this.ConvertToDataType(ar.toInt())); // 데이터형
			ar.toBoolean();

			pNode.setFieldKind(this.ConvertToFieldType(ar.toInt()));

			String strVariable = ar.toStringX(); 					// 첫 참조항목
			// A non-empty first variable takes slot 0 and shifts the reads by one. First variable
			// "x" with count 2 gives an array of 3, namely "x" plus two reads. An empty first
			// variable with count 2 gives an array of 2 filled by the two reads.
			int nStart = strVariable.length() > 0 ? 1 : 0;
			int nCount = ar.toInt() + nStart;
			
			if (nCount > 0) {
				String[] arrVariables = new String[nCount];
				arrVariables[0] = strVariable;
				
				// 첫 참조항목이 비어 있으면 0번부터 읽은 값으로 채운다
				for (int j = nStart; j < arrVariables.length; j++)
					arrVariables[j] = ar.toStringX(); // 경로 리스트

				pNode.setLinkedVariables(arrVariables);
			}
		}

		return pNode;
	}

	/**
	 * Discards the leading int and keeps the group text as an expression.
	 */
	private SQLNode ReadGroupInfo(CArchiveX ar) throws PQSerializeException {
		ar.toInt();
		String aValue = ar.toStringX();

		return new SqlExpressionNode(aValue);
	}

	/**
	 * Tag 253 has no version check, while tag 104 requires a "__RptJoinInfo" version of at least
	 * 100. Both then read a join code and counted conditions through ReadSqlExprInfo. Any other
	 * tag gives null.
	 */
	private SqlJoinExprNode ReadJoinInfo(CArchiveX ar) throws PQSerializeException {

		SqlJoinExprNode pNode = null;
		int dwParam = ar.toInt();

		if (dwParam == 253) {
			int nJoinInfo = ar.toInt(); 								// Join 종류
			SQLNode[] saConditionNode = new SQLNode[ar.toInt()]; 		// 조건 수
			
			for (int j = 0; j < saConditionNode.length; j++) 			// 조건 정보
				saConditionNode[j] = this.ReadSqlExprInfo(ar);

			int nJoinKind = this.ConvertToJoinKind(nJoinInfo);
			pNode = new SqlJoinExprNode(nJoinKind, saConditionNode);
		}

		else if (dwParam == 104) {
			int nVersion = ar.getVersion("__RptJoinInfo");
			if (nVersion < 100)
				return pNode;

			int nJoin = ConvertToJoinKind(ar.toInt()); 					// Join 종류
			SQLNode[] saConditionNode = new SQLNode[ar.toInt()]; 		// 조건 수
			
			for (int j = 0; j < saConditionNode.length; j++) 			// 조건 정보
				saConditionNode[j] = this.ReadSqlExprInfo(ar);
			
			pNode = new SqlJoinExprNode(nJoin, saConditionNode);
		}

		return pNode;
	}

	/**
	 * Unlike ReadCCompareExpr, it reads both operands before the operator string and always reads
	 * the value. An unrecognized operator is stored as -1.
	 */
	private SQLNode ReadRptCompareExpr(CArchiveX ar) throws PQSerializeException {

		int nType = -1;
		int nAndOr = -1;

		SQLNode pFrom = null;
		SQLNode pTo = null;

		// 1. AndOr Type을 구한다.
		int dwParam = ar.toInt(); // 1. ANDOR
		switch (dwParam) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			break;
		}

		pFrom = this.ReadCTextInfo(ar); 				// Key
		pTo = this.ReadCTextInfo(ar); 					// Value
		String strType = ar.toStringX(); 				// operator
		strType = strType.trim();
		
		if (strType.equals("=")) {
			nType = 0;
		} else if (strType.equals(">")) {
			nType = 1;
		} else if (strType.equals("<")) {
			nType = 2;
		} else if (strType.equals(">=")) {
			nType = 3;
		} else if (strType.equals("<=")) {
			nType = 4;
		} else if (strType.equals("<>")) {
			nType = 5;
		}

		SqlConditionExprNode pNode = new SqlConditionExprNode(pFrom, pTo, null);
		pNode.setAndOr(nAndOr);
		pNode.setOperator(nType);

		return pNode;
	}

	/**
	 * Discards two leading ints and keeps the group name as an expression.
	 */
	private SQLNode ReadRptGroupInfo(CArchiveX ar) throws PQSerializeException {
		ar.toInt();
		ar.toInt();
		String strGroupName = ar.toStringX(); // 이름

		return new SqlExpressionNode(strGroupName);
	}

	/**
	 * Reads the operator code before the two operands, the reverse of ReadCInExpr; the code
	 * mapping is the same.
	 */
	private SQLNode ReadRptInExprInfo(CArchiveX ar) throws PQSerializeException {

		int nAndOr = -1;
		int nType = -1;
		SQLNode pFrom = null;
		SQLNode pTo = null;

		// 1. AndOr Type을 구한다.
		int dwParam = ar.toInt(); 				// 1. ANDOR
		switch (dwParam) {
		case 0:
			nAndOr = 0;
			break;
		case 1:
			nAndOr = 1;
			break;
		default:
			break;
		}

		dwParam = ar.toInt();
		switch (dwParam) {
		case 0:
			nType = 7;
			break;
		case 1:
			nType = 8;
			break;
		case 2:
			nType = 9;
			break;
		case 3:
			nType = 10;
			break;
		default:
			nType = 7;
			break;
		}
		
		pFrom = this.ReadCTextInfo(ar); 		// Value
		pTo = this.ReadCTextInfo(ar); 			// Condition

		SqlConditionExprNode pNode = new SqlConditionExprNode(pFrom, pTo, null);
		pNode.setAndOr(nAndOr);
		pNode.setOperator(nType);

		return pNode;
	}

	/**
	 * Requires a "__RptQueryMgr" version of at least 100, and a check value of at least 91 with a
	 * statement version of at least 100 before any clauses. Each clause count is preceded by a
	 * discarded int. This path never sets the SQL mode and does not merge user tables.
	 */
	private void ReadRptQueryMgr(CArchiveX ar) throws PQSerializeException {
		int nVersion = ar.getVersion("__RptQueryMgr");
		if (nVersion < 100)
			return;

		_text = ar.toStringX(); 				// Title
		_sqlIndex = ar.toInt(); 				// SQL ID
		int ndwParam = ar.toInt(); 				// Check
		int nStmtVersion = ar.getVersion("__RptSqlStatement");

		if (ndwParam < 91 || nStmtVersion < 100)
			return;

		_tables = new SQLNode[ar.toInt()]; 	// 테이블 수

		for (int i = 0; i < _tables.length; i++) { // 테이블 값
			_tables[i] = this.ReadTableInfo(ar);

		}

		ar.toInt();

		_joins = new SQLNode[ar.toInt()]; 		// JoinInfo 수

		for (int i = 0; i < _joins.length; i++) { // JoinInfo 값
			_joins[i] = this.ReadJoinInfo(ar);

		}

		ar.toInt();

		_wheres = new SQLNode[ar.toInt()]; 		// CompareExpr 수

		for (int i = 0; i < _wheres.length; i++) { // CompareExpr 값
			_wheres[i] = this.ReadSqlExprInfo(ar);

		}

		ar.toInt();

		_groupBy = new SQLNode[ar.toInt()]; 	// GroupInfo 수

		for (int i = 0; i < _groupBy.length; i++) { // GroupInfo 값
			_groupBy[i] = this.ReadSqlExprInfo(ar);

		}

		ar.toInt();

		_having = new SQLNode[ar.toInt()]; 		// HavingInfo 수

		for (int i = 0; i < _having.length; i++) { // HavingInfo 값
			_having[i] = this.ReadSqlExprInfo(ar);

		}

		ar.toInt();

		_orderBy = new SQLNode[ar.toInt()]; 	// SortInfo 수

		for (int i = 0; i < _orderBy.length; i++) { // SortInfo 값
			_orderBy[i] = this.ReadSqlExprInfo(ar);

		}

		_unionKeys = new String[ar.toInt()]; 	// UnionInfo 수

		for (int i = 0; i < _unionKeys.length; i++) { // UnionInfo 값
			
			// Union keys are read as strings here, whereas ReadQueryMgrVer2 reads them as objects.
			_unionKeys[i] = ar.toStringX();
		}

		// Sub Query
		int k = ar.toInt();

		String _key = null;
		DBMgrNode _subQuery = null;

		for (int i = 0; i < k; i++) {
			_key = ar.toStringX();
			_subQuery = new DBMgrNode();
			_subQuery.convert(ar);
			_subQuery.setText(_key);
			if ((_key != null) && (!_subQueryList.containsKey(_key)))
				_subQueryList.put(_key, _subQuery);
		}

		// A trailing string is consumed before the distinct and union-all flags, which exist only
		// when the version is above 100.
		ar.toStringX();
		if (nVersion > 100) {
			_distinct = ar.toBoolean();
			_unionAll = ar.toBoolean();
		}
	}

	/**
	 * Reads the ascending flag before the sort text, the reverse of ReadCQMSortInfo.
	 */
	private SQLNode ReadRptSortInfo(CArchiveX ar) throws PQSerializeException {

		boolean bSelect = ar.toBoolean(); 				// 오름차순 여부
		String strSortValue = ar.toStringX(); 			// Sort 문

		SqlOrderByExprNode pNode = new SqlOrderByExprNode(strSortValue);
		pNode.setAscOrder(bSelect);

		return pNode;
	}
	
	/**
	 * Dispatches on a record tag and serves where, group-by, having, order-by and join-condition
	 * lists, so one list can mix node kinds. Tag 255 consumes one int and yields null. Unknown
	 * tags yield null after consuming only the tag.
	 */
	private SQLNode ReadSqlExprInfo(CArchiveX ar) throws PQSerializeException {
		SQLNode pNode = null;
		int dwParam = ar.toInt();

		switch (dwParam) {
		case 100:
		case 257:
			pNode = this.ReadCBetweenExpr(ar); 		// Between 맵핑
			break;

		case 256:
			pNode = ReadCCompareExpr(ar); 			// Compare 맵핑
			break;

		case 99:
			pNode = this.ReadRptCompareExpr(ar); 	// RPT Compare 맵핑
			break;

		case 258:
			pNode = this.ReadCInExpr(ar); 			// In 값 맵핑
			break;

		case 254:
			pNode = ReadCQMSortInfo(ar); 			// Sort 맵핑
			break;

		case 103:
			pNode = this.ReadRptSortInfo(ar); 		// RPT Sort 정보
			break;

		case 102:
			pNode = this.ReadRptGroupInfo(ar); 		// RPT Group 정보
			break;

		case 101:
			pNode = this.ReadRptInExprInfo(ar); 	// RPT In 맵핑
			break;

		case 262:
			pNode = this.ReadGroupInfo(ar); 		// Group 정보
			break;

		case 255:
			ar.toInt();
			break;
		}

		return pNode;
	}

	/**
	 * Tag 251 reads a base field list and then a user field list into one array and drops null
	 * fields. Tag 110 requires a "__RptTable" version of at least 100, skips two booleans and
	 * keeps null fields. Table kind 1 builds a SubSqlTableNode without a DB index, and any other
	 * kind, including -1 from an unknown code, builds a TableNode.
	 */
	private TableNode ReadTableInfo(CArchiveX ar) throws PQSerializeException {
		TableNode pNode = null;

		int ndwParam = ar.toInt();

		if (ndwParam == 251) {
			int dwDBIndex = ar.toInt(); 				// DB Index
			String strName = ar.toStringX(); 			// 테이블명
			int ntableId = ar.toInt();					// 테이블 ID
			int nType = ConvertToTableKind(ar.toInt()); // 테이블 종류

			ArrayList<FieldNode> oaFieldInfoNode = new ArrayList<FieldNode>();
			FieldNode pFieldNode = null;
			int k = ar.toInt(); 						// FieldNode 수

			for (int i = 0; i < k; i++) { 			// FieldNode 정보
				pFieldNode = this.ReadFieldInfo(ar);

				if (pFieldNode != null)
					oaFieldInfoNode.add(pFieldNode);
			}

			int n = ar.toInt(); 						// 사용자 FieldNode 수

			for (int i = 0; i < n; i++) { 			// 사용자 FieldNode 정보
				pFieldNode = this.ReadFieldInfo(ar);

				if (pFieldNode != null)
					oaFieldInfoNode.add(pFieldNode);
			}

			if (nType == 1) {
				pNode = new SubSqlTableNode(ntableId, strName, oaFieldInfoNode.toArray(new FieldNode[oaFieldInfoNode.size()]));
			} else {
				pNode = new TableNode(dwDBIndex, ntableId, strName, oaFieldInfoNode.toArray(new FieldNode[oaFieldInfoNode.size()]));
			}

			pNode.setTableKind(nType);

		} else if (ndwParam == 110) {
			int nVersion = ar.getVersion("__RptTable");

			if (nVersion < 100) {
				return pNode;
			}

			ar.toBoolean();
			ar.toBoolean();

			int dwDBIndex = ar.toInt(); 				// DB Index
			String strName = ar.toStringX(); 			// 테이블 명
			int ntableId = ar.toInt(); 					// 테이블 ID
			int nType = ConvertToTableKind(ar.toInt()); // 테이블 종류
			FieldNode[] oaFieldInfoNode = new FieldNode[ar.toInt()];

			for (int i = 0; i < oaFieldInfoNode.length; i++) {
				oaFieldInfoNode[i] = this.ReadFieldInfo(ar);
			}

			if (nType == 1)
				pNode = new SubSqlTableNode(ntableId, strName, oaFieldInfoNode);
			else
				pNode = new TableNode(dwDBIndex, ntableId, strName, oaFieldInfoNode);

			pNode.setTableKind(nType);
		}

		return pNode;
	}
}
