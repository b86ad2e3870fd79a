/*
 * Keeps an ordered list of TableMaster entries and resolves packed int indices against it to
 * produce table names, aliases, DSNs, field values, filters and SQL value fragments. In those
 * indices, bits 16–31 pick the table and ShiftLib.FIELD extracts the field. Beside the tables it
 * holds query managers grouped by SQL kind (kind 3 supplies scroll WHERE clauses, kind 4 holds
 * named outer queries), a script variable map and a second SQL array, all of which serialize fills
 * when loading. Loading and initDBMaster both link each TableMaster back to this object.
 * getDefaultDBKind, which chooses the date formatting, needs setDocument to have been called
 * first.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topdbmanager.ISQLNode;
import com.bralador.pqbos.topdbmanager.TableNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ShiftLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToWordX;

public class DBMaster extends CObArray{
private static final long serialVersionUID = 1L;
/**
 * Second SQL array; it is read from the archive only when the "__DM" version is above 105, and is
 * otherwise left untouched.
 */
protected CObArray		m_poaNtoaSQL				= new CObArray();

private Information 		m_pInformation		= new Information();
private CMapStringToWordX 	m_pScriptVarMap 	= new CMapStringToWordX();
private LightJDoc 			m_objDoc;

private CObArray			m_psaFieldInfo 		= new CObArray();
private CObArray			m_poaBackSQLSelect 	= new CObArray();;
/**
 * One CObArray per SQL kind, each holding DocQueryMgr entries; it stays null until a load through
 * serialize creates it.
 */
private CObArray 			m_alQueryManagers;

/**
 * Returns the DB index of the addressed table. It returns 0 when dwIndex equals Integer.MAX_VALUE
 * or when the table bits ((dwIndex >> 16) & 0xffff) are at or past the list end; for example,
 * 0x00030000 with three tables yields 0.
 */
public int getDBIndex(int dwIndex) {
	int nIndex = dwIndex;
	int nDBIndex = 0;
	
	if(Integer.MAX_VALUE != nIndex){
		if( (((dwIndex >> 16) & 0xffff) >= 0) &&
			(this.size() > ((dwIndex >> 16) & 0xffff)) ){

			TableMaster pTableMaster = (TableMaster)this.getAt(ShiftLib.TABLE(nIndex));
			nDBIndex = pTableMaster.getDBIndex();
		}
	}
	
	return nDBIndex;
}
/**
 * nKind 1–19 goes to getTableInfo, and 22–99 goes to getFieldInfo once the field index is
 * range-checked. Kinds 0, 20, 21, negative values and 100 upward give "", as do a table index
 * outside the list and a null table or field entry.
 */
public String getDBInfo(int nKind, int dwIndex, boolean bUseAlias){
	int nTableIndex = (dwIndex >> 16) & 0xffff;
	String str = "";
	
	if(nTableIndex < 0 || nTableIndex >= this.getCount()){
		return str;
	} 
	
	TableMaster pTable = (TableMaster)this.getAt(nTableIndex);
	if (pTable == null){
		return str;
	}else if(nKind > 0 && nKind < 20){
		str = getTableInfo(nKind, dwIndex, bUseAlias, pTable);
	}
	else if(21 < nKind && nKind < 100){
		if(ShiftLib.FIELD(dwIndex) < 0 || ShiftLib.FIELD(dwIndex) >= pTable.getSize()){
			return str;
		}
		FieldMaster pField = (FieldMaster)pTable.getAt(ShiftLib.FIELD(dwIndex));
		if (pField == null){
			return str;
		}
		str = getFieldInfo(nKind, dwIndex, bUseAlias, pTable, pField);
	}
	
	return str;
}
/**
 * Kinds 1 and 6 give the table name, 2 the owner, 3 the owner and name joined with no separator, 4
 * the DSN, 7 the name and 19 the alias alone. With bUseAlias, kinds 3 and 7 add a space and the
 * alias. Other kinds give "", and any exception is printed before whatever was assigned so far is
 * returned.
 */
private String getTableInfo(int nKind, int dwIndex, boolean bUseAlias, TableMaster pTable){
	
	int nTableIndex = (dwIndex >> 16) & 0xffff;
	String strTable = "";
	
	try {
		switch(nKind){
		case 1:
			strTable = pTable.getTableName();
			break;
		case 2:
			strTable = pTable.getOwner();
			break;
		case 3:
			strTable = pTable.getOwner() + pTable.getTableName();
			if (bUseAlias) {
				strTable += " " + pTable.getAlias(nTableIndex);
			}
			break;
		case 4:
			strTable = getDSN(dwIndex);
			break;
		case 6:
			strTable = pTable.getTableName();
			break;
		case 7:
			strTable = pTable.getTableName();
			if (bUseAlias) {
				strTable += " " + pTable.getAlias(nTableIndex);
			}
			break;
		case 19:
			strTable = pTable.getAlias(nTableIndex);
			break;
		default:
			break;
		} 
	} catch (Exception e) {
		e.printStackTrace();
	}

	return strTable;
}
/**
 * Kinds 24 and 25 wrap a value in TO_DATE for field type 5 on DB kind 1, in single quotes for char
 * fields, and otherwise leave it bare. Kind 24 uses a #VALUE(dwIndex) placeholder, while kind 25
 * inlines the current value with its prefix. Kind 27 and unlisted kinds give "".
 */
private String getFieldInfo(int nKind, int dwIndex, boolean bUseAlias, TableMaster pTable, FieldMaster pField){

	int nTableIndex = (dwIndex >> 16) & 0xffff;
	String strField = "";
	String strFormat = "";
	String strFieldName ="";
	String strTable = "";
	
	switch(nKind){	
	// Returns the bare field name, or with bUseAlias the name rewritten by getAliasFieldName; an
	// empty name stays "".
	case 22:
		strFieldName = pField.getFieldName();
		if (strFieldName.length() != 0) {
			if (bUseAlias) {
				strField = getAliasFieldName(strFieldName, 
						pTable.getAlias(nTableIndex));
			}
			else {
				strField = strFieldName;
			}
		}
		break;
	// Gives "table.field" only when both parts are non-empty; otherwise the raw field name,
	// possibly "", is returned.
	case 23:
		strTable = pTable.getTableName();
		strField = pField.getFieldName();
		if (strTable.length() > 0 && strField.length() > 0) {
			strField = strTable + "." + strField;
		}
		break;
	case 24:
		int nDBKind = getDefaultDBKind();
		// date field on an Oracle database
		if (5 == pField.getFieldType() && 
			1 == nDBKind){
			strFormat = "TO_DATE('#VALUE(" 
				+ TypeX.toString(dwIndex) 
				+ ")', 'YYYY/MM/DD HH24:MI:SS')";
		}
		else if(pField.isCharType()){
			strFormat = "'#VALUE(" + TypeX.toString(dwIndex) + ")'";
		}
		else {
			strFormat = "#VALUE(" + TypeX.toString(dwIndex) + ")";
		}
		strField = strFormat;
		break;
	// Unlike kind 24, the real value is inlined here, so quoteLiteral doubles its single quotes to
	// keep the literal closed.
	case 25:
		nDBKind = getDefaultDBKind();
		// date field on an Oracle database
		if (5 == pField.getFieldType() && 
			1 == nDBKind){
			strFormat = "TO_DATE('" + quoteLiteral(pField.getFieldValue(true)) 
				+ "', 'YYYY/MM/DD HH24:MI:SS')";
		}
		else if(pField.isCharType()){
			strFormat = "'" + quoteLiteral(pField.getFieldValue(true)) + "'";
		}
		else {
			strFormat = pField.getFieldValue(true);
		}
		strField = strFormat;
		break;
	case 26:
		strField = pField.getPrefix();
		break;
	case 28:
		strField = TypeX.toString(pField.getPeriod());
		break;
	}
	
	return strField;
}

/**
 * Returns the addressed table's DSN. It gives "" when the table or field index is at or past the
 * end, so the field must exist even though only the table is read.
 */
public String getDSN(int dwIndex){
	String 	strDSN = "";
	int  	nTable = ShiftLib.TABLE(dwIndex);
	int  	nField = ShiftLib.FIELD(dwIndex);

	if (nTable < this.getCount() && nField < ((TableMaster)this.getAt(nTable)).getSize()) {
		if (nTable < this.getCount()) {
			TableMaster   pTableMaster = (TableMaster) this.getAt(nTable);
			strDSN = pTableMaster.getDSN();
		}
	} 
	else{
		strDSN = "";
	}
	
	return strDSN;
}
/**
 * Doubles each single quote for use inside an SQL string literal and turns null into ""; for
 * example, It's becomes It''s.
 */
private static String quoteLiteral(String strValue){
	return strValue == null ? "" : strValue.replace("'", "''");
}
/**
 * Qualifies the column inside a trimmed field expression with strAlias. String.replace rewrites
 * every occurrence, so the chosen text is prefixed wherever it appears in the expression.
 */
private String getAliasFieldName(String strFieldName, String strAlias){
	String strTemp="";
	String strNewColumn="";
	String strAliasFieldName="";
	String strOld="";
	String strCol="";
	int nPosLP=0;
	int nPosRP=0;
	int nPosComma=0;
	int nPosComma1=0;
	int nPosLastP=0;
	String strTemp2="";
	
	strAliasFieldName = strFieldName.trim();
	// An explicit #A. marker is replaced by the alias and a dot, and the text before it is kept:
	// with alias T, "X+#A.COL" becomes "X+T.COL".
	int nPos = strAliasFieldName.indexOf("#A.");
	
	if (-1 < nPos) { 
		strTemp = strAliasFieldName.substring(0, nPos);
		strNewColumn = strAlias + "." + strAliasFieldName.substring(nPos + 3);
		strAliasFieldName = strTemp + strNewColumn;
	} 
	else {
		nPosLP = strAliasFieldName.indexOf("(");
		nPosRP = strAliasFieldName.indexOf(")", nPosLP + 1);
		// Without a '(' followed by a ')', the whole expression is prefixed: "NAME" becomes
		// "T.NAME".
		if (-1 == nPosLP || -1 == nPosRP) {
			strAliasFieldName = strAlias + "." + strAliasFieldName;
		} 
		else {
		nPosComma = strAliasFieldName.indexOf(",");
		// For a single argument, the trimmed text between the first '(' and the next ')' is
		// qualified, so "SUM(AMT)" becomes "SUM(T.AMT)".
		if (-1 == nPosComma) {
			strOld = strAliasFieldName.substring(nPosLP + 1, nPosRP);
			strOld = strOld.trim();
			strNewColumn = strAlias + "." + strOld;
			strAliasFieldName = strAliasFieldName.replace(strOld, strNewColumn);
		}
		else if (-1 < nPosComma) {
			nPosLastP = strAliasFieldName.lastIndexOf(")");
			// Without nesting, the whole argument list is qualified as one piece, so "NVL(AMT,0)"
			// becomes "NVL(T.AMT,0)".
			if (nPosLastP == nPosRP) {
				strOld = strAliasFieldName.substring(nPosLP + 1, nPosRP);
				strOld = strOld.trim();
				strNewColumn = strAlias + "." + strOld;
				strAliasFieldName = strAliasFieldName.replace(strOld, strNewColumn);
			} 
			else {
				// With a nested call, the token after the first comma inside the outer parentheses
				// is qualified. "F(G(X),Y)" becomes "F(G(X),T.Y)", and "F(G(X),Y,Z)" qualifies
				// only Y.
				strCol = strAliasFieldName.substring(nPosLP + 1, nPosLastP);
				strCol = strCol.trim();
				strTemp2 = strCol.substring(strCol.indexOf(",") + 1);
				nPosComma1 = strTemp2.indexOf(",");
				if (-1 < nPosComma1) {
					strOld = strTemp2.substring(0, nPosComma1);
					strAliasFieldName = strAliasFieldName.replace(strOld, (strAlias + "." + strOld));
				}	
				else {
					strOld = strTemp2;
					strAliasFieldName = strAliasFieldName.replace(strOld, (strAlias + "." + strOld));
				}
			}
		}
		}
	}
	return strAliasFieldName;
}


public Information getInformation(){
	return m_pInformation;
}

public CMapStringToWordX getScriptVarMap() {
	return m_pScriptVarMap;
}

/**
 * On load, the list is cleared before the superclass reads the table entries, then each
 * TableMaster element gets its back-link and other element types are skipped. Loading then follows
 * archive order: query manager groups, the script variable map if the "__DM" version exceeds 100,
 * then the second SQL array if it exceeds 105. Storing writes only what the superclass writes.
 */
@Override
public void serialize(CArchiveX ar) throws PQSerializeException{
	if (!ar.isStored()){
		this.clear();
	}
	super.serialize(ar);
	
	int nVersion;
	int i=0;
	
	int nCount = this.getCount();
	while(i<nCount){
		try {
			TableMaster objTableMaster = (TableMaster)this.get(i);
			objTableMaster.setDBMaster(this);
		} catch (ClassCastException e) { 
		}
		i++;
	}
	
	if ( !ar.isStored()){
		nVersion = ar.getVersion("__DM");

		if (m_alQueryManagers == null) {
			m_alQueryManagers = new CObArray();
		}

		// The groups are emptied before reading so that groups from an earlier load do not remain
		// alongside the new ones.
		m_alQueryManagers.removeAll();
		m_alQueryManagers.serialize(ar);

		if (100 < nVersion) {
			m_pScriptVarMap.serialize(ar);
		}
		if (105 < nVersion){
			if(m_poaNtoaSQL==null){
				m_poaNtoaSQL = new CObArray();
			}
			m_poaNtoaSQL.serialize(ar);	
		}
	}
	
}
public void setDocument(LightJDoc objDoc){
	m_objDoc = objDoc;
}
public LightJDoc getDocument(){
	return m_objDoc;
}
/**
 * Sets one DB index on each TableMaster in the list and on each TableNode used by any DocQueryMgr
 * in any kind group. The class test is exact, so subclasses of TableNode are left unchanged. Null
 * groups, null entries and non-DocQueryMgr entries are skipped.
 */
public void setChangeDBIndex(int nDBIndex){
	int nIndex = 0;
	
	while(nIndex<this.getCount()){
		try {
			TableMaster objTableMaster = (TableMaster)this.get(nIndex);
			objTableMaster.setDBIndex(nDBIndex);
		} catch (ClassCastException e) { 
		}
		nIndex++;
	}
	if(m_alQueryManagers !=null){
		nIndex = 0;
		while(nIndex < m_alQueryManagers.getCount()){
			CObArray alQueryManger = (CObArray)(m_alQueryManagers.getAt(nIndex));
			if( null != alQueryManger){
				int nSQLIndex = 0;
				while( nSQLIndex < alQueryManger.getCount() ){
					Object objReturn = alQueryManger.getAt(nSQLIndex);
					if( null != objReturn){
						if(objReturn instanceof DocQueryMgr){
							DocQueryMgr objQueryMgr = (DocQueryMgr)objReturn;
							
							objQueryMgr.getTables();
							for (ISQLNode pTableNode : objQueryMgr.getTables()) {
								Class c = pTableNode.getClass();
								if (TableNode.class == c) {
									TableNode tableNode = (TableNode)pTableNode;
									tableNode.setDBIndex(nDBIndex);
								}
							}
						}
					}
					++nSQLIndex;
				}
			}
			++nIndex;
		}
	}
}

/**
 * Returns entry nSQLIndex of kind group nSQLKInd. The result is null when the groups are not
 * loaded, the group is null, the index is at or past its end, or the entry is not a DocQueryMgr.
 */
public DocQueryMgr getAtSQLManager(int nSQLKInd, int nSQLIndex ){
	DocQueryMgr objQueryMgr = null;
	
		if( null != m_alQueryManagers ){
			CObArray alQueryManager = (CObArray)m_alQueryManagers.getAt(nSQLKInd);
			if( null != alQueryManager ){
				if( nSQLIndex < alQueryManager.size()){
					Object objReturn = alQueryManager.getAt(nSQLIndex);
					if( null != objReturn){
						if(objReturn instanceof DocQueryMgr){
							objQueryMgr = (DocQueryMgr)objReturn;
						}
					}
				}
			}
		}
		return objQueryMgr;
}


/**
 * Returns the group for kinds 0–4; any other kind returns a new empty CObArray rather than null.
 */
public CObArray getAtSQLKindManager(int nSQLKind ){
	CObArray oaSQLManagerArray = new CObArray();
	
		if (m_alQueryManagers == null)
			;
		if( 0<=nSQLKind && nSQLKind < 5){
			oaSQLManagerArray = (CObArray) m_alQueryManagers.getAt(nSQLKind);
		}
		
	return oaSQLManagerArray;
}

/**
 * Returns the first manager in kind group 4 whose text equals strName exactly, including case, or
 * null if none matches or the group is null.
 */
public DocQueryMgr getOuterQueryMangerByName(String strName){
	CObArray arMan = (CObArray)m_alQueryManagers.getAt(4);
	if(arMan != null){
		for(int i = 0; i < arMan.size(); i++){
			DocQueryMgr mgr = (DocQueryMgr)arMan.get(i);
			if(mgr.getText().equals(strName)){
				return mgr;
			}
		}
	}
	return null;
}

/**
 * Returns entry nSQLIndex of kind group 4 only when its class is exactly DocQueryMgr, so a
 * subclass instance yields null.
 */
public DocQueryMgr getOuterQueryManagerBySQLIndex(int nSQLIndex){
	CObArray arMan = (CObArray)m_alQueryManagers.getAt(4);
	if(arMan != null){
		Object objMan = arMan.getAt(nSQLIndex);
		if(objMan.getClass() == DocQueryMgr.class){
			return (DocQueryMgr)objMan;
		}
	}
	return null;
}

/**
 * Recreates the two working arrays if they are null and repeats the back-linking that serialize
 * does, for non-null entries.
 */
public void initDBMaster() {
	if (m_poaBackSQLSelect == null){
		m_poaBackSQLSelect = new CObArray();
	}
	if (m_psaFieldInfo == null){
		m_psaFieldInfo = new CObArray();
	}
	
	int nCount = this.getCount();
	
	for(int nIndex = 0; nIndex < nCount; nIndex++){
		TableMaster pTableMaster = (TableMaster)this.getAt(nIndex);
		if(pTableMaster != null){
			pTableMaster.setDBMaster(this);
		}	
	}
}
/**
 * Passes the field part of dwIndex to the addressed table's getFieldValue, which handles the field
 * range. Integer.MAX_VALUE, a table past the end or a null entry gives "".
 */
public String getFieldValue(int dwIndex, boolean bAddPrefix){
	String s = "";

	if(Integer.MAX_VALUE != dwIndex){
		if( (((dwIndex >> 16) & 0xffff) >= 0) &&
			(this.getCount() > ((dwIndex >> 16) & 0xffff)) ){ 
			TableMaster pTable = (TableMaster)this.getAt(ShiftLib.TABLE(dwIndex));
			if(pTable != null){
				s =pTable.getFieldValue(ShiftLib.FIELD(dwIndex), bAddPrefix);
			}
		}	
	}
	return s;
}

public boolean setFieldValue(int dwIndex, String strValue){
	return false;
}

/**
 * Uses the same addressing and fallbacks as getFieldValue, and returns the field's proper variable
 * name.
 */
public String getFieldProperVar(int dwIndex){
	String s = "";

	if(Integer.MAX_VALUE != dwIndex){
		if( (((dwIndex >> 16) & 0xffff) >= 0) &&
			(this.getSize() > ((dwIndex >> 16) & 0xffff)) ){ 
			TableMaster pTable = (TableMaster)this.getAt(ShiftLib.TABLE(dwIndex));
			if(pTable != null){
				s =pTable.getFieldProperVar(ShiftLib.FIELD(dwIndex));
			}
		}	
	}
	return s;
}

/**
 * Returns 0 when there is no state manager or slot 11 is empty. getFieldInfo treats a result of 1
 * as the TO_DATE case.
 */
public int getDefaultDBKind(){
	int nDBKind = 0;
	
	// DB kind is kept in the login info of the first state manager
	StateManager objStateManager = m_objDoc.getSQLModel().getStateManager(0);
	if(objStateManager != null){
		String strData = objStateManager.getLoginInfo(11);
		if(!StringLib.isEmpty(strData)){
			nDBKind = TypeX.toInt(strData);
		}
	}
	
	return nDBKind;
}


/**
 * Builds the addressed field's filter through TableMaster.getFilter; it gives "" when the table or
 * field index is at or past the end.
 */
public String getFilter(int dwIndex, String strOperate){
	int 	nTable = ShiftLib.TABLE(dwIndex);
	int 	nField = ShiftLib.FIELD(dwIndex);
	String filter = "";

	if (nTable < this.size()
			&& nField < ((TableMaster)this.getAt(nTable)).getSize()) {
		if (nTable < this.size()) {
			TableMaster tableMaster = (TableMaster)this.getAt(nTable);
			filter = tableMaster.getFilter(nField, strOperate);
		}
	}
	else{
		filter = "";
	}

	return filter;
}

/**
 * Sets insert mode in_type on the table at position in_index; a null entry is ignored.
 */
public void setIndexMode(int in_type, int in_index){
	
	TableMaster pTable = (TableMaster)this.getAt(in_index);
	if(pTable != null){
		pTable.setInsertMode(in_type);
	}

}

/**
 * Follows the atom to its scroll atom, then that atom's SQL index, then the manager in kind group
 * 3, which builds the WHERE clause against this master. It gives "" when there is no scroll atom
 * or no manager is found.
 */
public String getScrollWhereStatement(Atom pAtom){
	
	String strWhere = "";
	Scrollable pScrollable = pAtom.getScrollAtom();
	if(pScrollable != null){
		int nSQLIndex = pScrollable.getSQLIndex();
		DocQueryMgr pQueryMgr = getAtSQLManager(3, nSQLIndex);
		if( null != pQueryMgr){
			strWhere = pQueryMgr.makeScrollWhereStatement(this);
		}
	}
	
	return strWhere;
}









}
