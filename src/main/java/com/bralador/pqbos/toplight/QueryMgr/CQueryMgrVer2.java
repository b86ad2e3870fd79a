/*
 * Assembles the SQL clause texts for one saved query from data read through the archive.
 * Old-version queries pass table, field and DB-index lookups to a QueryManager read from the
 * archive, while new-version ones build them from their table infos. The where, having, group and
 * sort texts join the fragments of their expression arrays. The union text lists member names,
 * replacing nested queries with a resource-string marker and their SQL index. serialize must run
 * first, because every builder reads the state it fills.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topatom.dbmanager.QueryManager;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToOb;

import java.util.ArrayList;

public class CQueryMgrVer2 extends CObjectX
{
	private int m_nSQLIndex;						// sql index
	private int m_nSQLKind;							// sql kind
	private boolean m_bOldVersion;					// flag (old or new version)
	private QueryManager m_objOldSQLMgr;
	
	private CObArray m_oaTableInfo = new CObArray();	// used table info array (CTableInfo obj)
	private CObArray m_oaJoinInfo = new CObArray();	// CJoinInfo array
	private CObArray m_oaWhereInfo = new CObArray();	// CBaseExpr array
	private CObArray m_oaGroupInfo = new CObArray();	// CGroupExpr array
	private CObArray m_oaHavingInfo = new CObArray();	// CBaseExpr array
	private CObArray m_oaSortInfo = new CObArray();	// CSortInfo array
	private CProcedureInfo m_pProcInfo;
	private CStringArray m_saUnionList = new CStringArray();
	private CMapStringToOb m_mapSubQuery = new CMapStringToOb();		// nested-querymgr (before union)
	
	private boolean m_bInsertSelect = false;
	private boolean m_bDistinct = false;
	private boolean m_bUnionAll = false;
	
	public int getSQLKind()
	{
		// Remaps the stored kind: 0 to 3 pass through, 4 and 5 swap, and anything else gives -1.
		int nSQLKind = -1;
		switch (m_nSQLKind)
		{
			case 0 : nSQLKind = 0;		break;
			case 1 : nSQLKind = 1;		break;
			case 2 : nSQLKind = 2;		break;
			case 3 : nSQLKind = 3;		break;
			case 4 : nSQLKind = 5;		break;
			case 5 : nSQLKind = 4;		break;
		}
		return nSQLKind;
	}
	
	public int getSQLIndex()
	{
		return m_nSQLIndex;
	}
	
	public int getDBIndex()
	{
		int nDBIndex = -1;
		if (!m_bOldVersion)
		{
			// D/B index of the first table
			for (Object pInfo : m_oaTableInfo)
			{
				// Null entries are skipped so the first real table decides, and an empty array
				// leaves -1.
				if (pInfo == null) continue;
				nDBIndex = ((CTableInfo) pInfo).getDBIndex();
				break;
			}			
		}
		else
		{
			// This path needs m_objOldSQLMgr, which serialize reads only when the old-version flag
			// is set.
			nDBIndex = m_objOldSQLMgr.getDBIndex();
		}
		return nDBIndex;
	}
	
	public CMapStringToOb getSubQueryMap() {
		return m_mapSubQuery;
	}
	
	private int getAliasTableCount()
	{
		int nCount = 0;
		for (Object pInfo : m_oaTableInfo)
		{
			if(pInfo == null) continue;
			// Tables whose kind is 2 don't count toward the alias decision.
			if(((CTableInfo) pInfo).getTableKind() != 2) nCount++;
		}			
		return nCount;
	}
	
	public boolean isOldVersion()
	{
		return m_bOldVersion;
	}
	
	public QueryManager getOldQueryManager()
	{
		return m_objOldSQLMgr;
	}
	
	public String getTableStatement()
	{
		boolean bTabAlias = true;
		boolean bFirstTable = true;
		String strTableStatement = "";
		
		if (!m_bOldVersion)
		{
			// With zero or one countable table no alias is added, e.g. "_OWNER_(3)ORDERS"; with
			// more, each gets " TAB" plus its alias ID, as in "_OWNER_(3)ORDERS TAB1".
			if(getAliasTableCount() <= 1) bTabAlias = false;
			for (Object pInfo : m_oaTableInfo)
			{
				if (pInfo == null) continue;
				if(bFirstTable)
					bFirstTable = false;
				else
					strTableStatement += ", ";
				
				if(bTabAlias)
					strTableStatement += "_OWNER_(" + ((CTableInfo) pInfo).getDBIndex() + ")" + ((CTableInfo) pInfo).getTableName() + " TAB" + ((CTableInfo) pInfo).getAliasID();
				else
					strTableStatement += "_OWNER_(" + ((CTableInfo) pInfo).getDBIndex() + ")" + ((CTableInfo) pInfo).getTableName();
			}
		}
		else
		{
			strTableStatement = m_objOldSQLMgr.getTableStatement();
		}
		return strTableStatement;
	}
	
	public String getFieldStatement()
	{
		boolean bTabAlias = true;
		boolean bFirstField = true;
		String strFieldStatement = "";
		ArrayList<String> alFieldList = new ArrayList<String>(); 
		
		if (!m_bOldVersion)
		{
			// Same rule as in getTableStatement, so the alias flag handed to each table matches
			// the table list.
			if(getAliasTableCount() <= 1) bTabAlias = false;
			for (Object pInfo : m_oaTableInfo)
			{
				if (pInfo == null) continue;
				// Each table contributes its own field texts for this SQL kind, and the texts keep
				// table order.
				ArrayList<String> oaField = ((CTableInfo) pInfo).makeFieldQueryList(m_nSQLKind, bTabAlias);
				alFieldList.addAll(oaField);
			}
			
			for (Object pField : alFieldList)
			{
				if (bFirstField)
					bFirstField = false;
				else
					strFieldStatement += ", ";
				
				strFieldStatement += (String) pField; 
			}
		}
		else
		{
			strFieldStatement = m_objOldSQLMgr.getFieldStatement();
		}
		return strFieldStatement;
	}
	
	public String getInsertValueStmt(LightJDoc objDoc)
	{
		// Each table appends its insert values to this shared list in table order; they are then
		// joined with ", " and no trailing separator.
		ArrayList<String> oaField = new ArrayList<String>(); 
		// Like the other loops, null table entries are skipped.
		for (Object pInfo : m_oaTableInfo)
		{
			if (pInfo == null) continue;
			((CTableInfo) pInfo).makeInsertValueQuery(oaField, objDoc);
		}
		StringBuilder sbField = new StringBuilder(oaField.size() * 2);
		for (int i = 0; i < oaField.size(); i++)
		{
			if (i > 0) {
				sbField.append(", ");
			}
			sbField.append(oaField.get(i).toString());
		}
		return sbField.toString();
	}
	
	public String getWhereStmt()
	{	
		StringBuilder sbWhere = new StringBuilder(m_oaWhereInfo.size());		
		for (Object pExpr : m_oaWhereInfo)
		{
			// Each expression carries its own connective prefix and trailing space, so no
			// separator is added between entries.
			String strExpr = ((CBaseExpr) pExpr).getMakeQuery(true);
			sbWhere.append(strExpr);
		}		
		return sbWhere.toString();
	}
	
	public String getHavingStmt()
	{
		StringBuilder sbHaving = new StringBuilder(m_oaHavingInfo.size());
		for (Object pExpr : m_oaHavingInfo)
		{
			// Same concatenation as the WHERE text, applied to the having expressions.
			String strExpr = ((CBaseExpr) pExpr).getMakeQuery(true);
			sbHaving.append(strExpr);
		}
		return sbHaving.toString();		
	}
	
	public String getGroupStmt()
	{
		StringBuilder sbGroup = new StringBuilder(m_oaGroupInfo.size() * 2);
		for (Object pExpr : m_oaGroupInfo)
		{
			// Every group field is followed by ", "; A and B become "A, B, " before the trailing
			// pair is cut off.
			String strExpr = ((CGroupExpr) pExpr).getMakeQuery(true);
			sbGroup.append(strExpr);
			sbGroup.append(", ");
		}
		
		// drop the trailing ", "
		if(sbGroup.length() > 2)
			sbGroup.delete(sbGroup.length() - 2, sbGroup.length());
				
		return sbGroup.toString();
	}
	
	public String getSortStmt()
	{
		StringBuilder sbSort = new StringBuilder(m_oaSortInfo.size() * 2);
		for (Object pExpr : m_oaSortInfo)
		{
			// Each entry gives "field ASC" or "field DESC", so two entries yield e.g. "A ASC, B
			// DESC" after the trim.
			String strExpr = ((CSortInfo) pExpr).getMakeQuery(true);
			sbSort.append(strExpr);
			sbSort.append(", ");
		}		
		
		// drop the trailing ", "
		if(sbSort.length() > 2)
			sbSort.delete(sbSort.length() - 2, sbSort.length());
				
		return sbSort.toString();
	}
	
	public String getUnionStmt()
	{
		String strName = "";
		StringBuilder sbUnion = new StringBuilder();		
		
		for (int i = 0; i < m_saUnionList.size(); i++)
		{
			strName = m_saUnionList.get(i);
			// The separator goes before every member but the first.
			if(i > 0)
				sbUnion.append(" UNION ");
			if (true == m_mapSubQuery.containsKey(strName))
			{
				// nested query is referenced by its sql index
				CQueryMgrVer2 pQueryMgr = (CQueryMgrVer2)m_mapSubQuery.get(strName);
				// A nested query appears as the resource string followed by its SQL index in
				// parentheses; names not found in the map are written as they are.
				String strSubQuery = ContextApplication.getInstance().getResources().getString(R.string.val_false);
				strName = strSubQuery + "(" + pQueryMgr.m_nSQLIndex + ")";
			}
					
			sbUnion.append(strName);
		}
		return sbUnion.toString();		
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The version gates optional fields. Above 100 the union list is read, above 101 the
			// procedure info for SQL kind 5, and above 102 a flag word; version 102 therefore
			// reads the list and, for kind 5, the procedure, but no flags.
			int nVersion = ar.getVersion("__QM2");
			m_nSQLIndex = ar.toInt();
			m_nSQLKind = ar.toInt();
			m_bOldVersion = ar.toBoolean();
			if (m_bOldVersion)
			{
				m_objOldSQLMgr = (QueryManager) ar.readObject();
			}
			
			if(100 < nVersion){
				m_saUnionList.serialize(ar);
			}
			
			if((nVersion > 101) && (m_nSQLKind == 5))
			{
				m_pProcInfo = (CProcedureInfo) ar.readObject();	
			}
			
			if(102 < nVersion){
				int dwFlags = ar.toInt();
				// Bit value 1 sets distinct and bit value 2 sets union all.
				m_bDistinct = (dwFlags & 1) != 0;
				m_bUnionAll = (dwFlags & 2) != 0;
			}
		}
		
		// These arrays and the sub-query map serialize in both directions, always in this order
		// after the header fields.
		m_oaTableInfo.serialize(ar);
		m_oaJoinInfo.serialize(ar);
		m_oaWhereInfo.serialize(ar);
		m_oaGroupInfo.serialize(ar);
		m_oaHavingInfo.serialize(ar);
		m_oaSortInfo.serialize(ar);
		m_mapSubQuery.serialize(ar);
	}
}
