package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ShiftLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class TableMaster extends CObArray {
	private static final long serialVersionUID = 1L;
	private int m_nDBIndex = -1;						// DB Index
	private String m_strDSN = "";				// 현재 사용중인 DB명
	private String m_strOrgDSN = "";				// 원래 DB명
	private String m_strOwner = "";				// 테이블 OWNER
	private String m_strTable = "__PROPERVAR_TABLE__";	// 현재 사용중인 테이블명
	private String m_strOrgTable = "__PROPERVAR_TABLE__";// 원래 테이블명
	private int m_nInsertMode;						// Insert Mode
	private DBMaster m_pDBMaster = null;
	
	private CStringArray m_saDBAtom = null;
	
   /**
    * <pre>
    * DBMaster 객체를 등록한다.
    * </pre>
    * @param pDBMaster DBMaster 객체
    */
	public void setDBMaster(DBMaster pDBMaster) {
		m_pDBMaster = pDBMaster;
	}
   /**
    * <pre>
    * DB Index를 반환한다.
    * </pre>
    * @return
    * 		DB Index
    */
	public int getDBIndex() {
		return m_nDBIndex;
	}
   /**
    * <pre>
    * DB Index를 등록한다.
    * </pre>
    * @param nDBIndex DB Index
    */
	public void setDBIndex(int nDBIndex) {
		m_nDBIndex = nDBIndex;
	}
   /**
    * <pre>
    * 해당 Table Index의 Alias 값을 반환한다.
    * </pre>
    * @param nTableIndex Table Index
    * @return
    * 		Alias 값
    */
	public String getAlias(int nTableIndex) {
		return getAliasStringByIndex(nTableIndex);
	}
   /**
    * <pre>
    * 현재 설정된 DSN 값을 반환한다.
    * </pre>
    * @return
    * 		DSN 값
    */
	public String getDSN() {
		return m_strDSN;
	}
   /**
    * <pre>
    * Get Owner
    * </pre>
    * @return
    * 		테이블 Owner
    */
	public String getOwner() {
		return m_strOwner;
	}
   /**
    * <pre>
    * Table 명칭을 반환한다.
    * </pre>
    * @return
    * 		Table 명칭
    */
	public String getTableName() {
		// The placeholder name "__PROPERVAR_TABLE__" means that no table is set, and it is
		// reported as "".
		return m_strTable.equals("__PROPERVAR_TABLE__") ? "" : m_strTable;
	}
   /**
    * <pre>
    * SQL 명령문 변환 중 수집된 Atom 정보를 반환한다.
    * </pre>
    * @return
    * 		Atom 정보 목록
    */
	public CStringArray getDBAtom() {
		return m_saDBAtom;
	}
   /**
    * <pre>
    * Table과 연동된 Field Master 객체를 반환한다.
    * </pre>
    * @param nFieldIndex 해당 Index 값
    * @return
    * 		해당 Index의 Field Master 객체
    */
	public FieldMaster getFieldMaster(int nFieldIndex) {
		if(nFieldIndex < 0 || nFieldIndex >= getCount())
			return null;
		
		return (FieldMaster) getAt(nFieldIndex);
	}
   /**
    * <pre>
    * Table과 연동된 Field의 ProperVar 명칭을 반환한다.
    * </pre>
    * @param nFieldIndex 해당 Field Index 값
    * @return
    * 		해당 Field Index의 ProperVar 명칭
    */
	public String getFieldProperVar(int nFieldIndex) {
		if(nFieldIndex < 0 || nFieldIndex >= getCount())
			return "";
		
		FieldMaster pField = (FieldMaster) getAt(nFieldIndex);
		return pField != null ? pField.getFieldProperVar() : "";
	}
   /**
    * <pre>
    * 서식화된 SQL 명령문을 실제 SQL 명령문으로 변환한다.
    * </pre>
    * @param strFormatSQL 변경하려는 SQL 명령문
    * @param bDelete false: Scroll 조건 적용, true: Scroll 조건 제거하여 SQL 명령문 완성
    * @return
    * 		변경된 SQL 명령문
    */
	public String parsingSQLStmt(String strFormatSQL, boolean bDelete) {
		// An empty input returns "" at once; a null input throws.
		if (strFormatSQL.length() == 0) return "";
		boolean bUpdateSerialNum = false;
		// The "#_AUTO_UPDATE_#" marker and everything after it are cut off here and re-added
		// before each parsingValue call.
		int nPosUp = strFormatSQL.indexOf("#_AUTO_UPDATE_#");
		if(-1 < nPosUp) {
			strFormatSQL = strFormatSQL.substring(0, nPosUp);
			bUpdateSerialNum = true;
		}
		
		String strFormatSQLTemp = strFormatSQL;
		strFormatSQLTemp = strFormatSQLTemp.toUpperCase();
		
		String strWhere = "";
		// The WHERE part is found on an upper-cased copy, so positions line up with the original.
		// The WHERE part keeps its leading space trimmed off; the head keeps the space before
		// "WHERE".
		int nPosWHERE = strFormatSQLTemp.indexOf(" WHERE ");
		if (-1 != nPosWHERE) {
			strWhere = strFormatSQL.substring(strFormatSQL.length()-(strFormatSQL.length()-nPosWHERE-1));
			strFormatSQL = strFormatSQL.substring(0, nPosWHERE + 1);
		}
		
		int nTStart = strFormatSQL.indexOf("#TABLE(");
		while (-1 != nTStart) {
			// A "#TABLE(" without a closing ")" gives -1 here, and the substring call then throws.
			int nTEnd = strFormatSQL.indexOf(")", nTStart+1);
			String strOld = strFormatSQL.substring(nTStart, nTEnd+1);
			String strNew = strFormatSQL.substring(nTStart+7, nTEnd);
			
			int dwIndex = TypeX.toInt (strNew);
			// Only the text after the last "." is kept, prefixed with "_OWNER_(dbIndex)"; for
			// example, "x.T1" with index 2 becomes "_OWNER_(2)T1".
			strNew = m_pDBMaster.getDBInfo(7, dwIndex, false);
			
			int nPos = strNew.lastIndexOf(".");
			if (-1 < nPos) {
				strNew = strNew.substring(nPos+1);
			}
			
			strNew = "_OWNER_(" + getDBIndex() + ")" + strNew;
			strFormatSQL = strFormatSQL.replace(strOld, strNew);
			// The search resumes at the same position, because the replacement no longer contains
			// "#TABLE(".
			nTStart = strFormatSQL.indexOf("#TABLE(", nTStart);
		}
		
		if(bUpdateSerialNum)
			strFormatSQL = strFormatSQL + "#_AUTO_UPDATE_#";
		
		strFormatSQL = parsingValue(strFormatSQL);
		
		if (strWhere.length() > 0) {
			int nPosS = strWhere.indexOf("#SCROLL_COND{");
			
			while (-1 != nPosS) {
				int nPosE = strWhere.indexOf("}", nPosS+1);
				// An unclosed "#SCROLL_COND{" makes the whole statement "".
				if (-1 == nPosE) return "";
				
				String strOld = strWhere.substring(nPosS, nPosE+1);
				
				
				if (bDelete) {
					strWhere = strWhere.substring(0, nPosS) + strWhere.substring(nPosE+1);
				} else {
					// The content after the 13-character "#SCROLL_COND{" marker is kept and its
					// braces are dropped; when bDelete is set, the whole block is removed instead.
					String strNew = strWhere.substring(nPosS + 13, nPosE) ;
					
					strWhere = strWhere.replace(strOld, strNew);
				}
					
				nPosS = strWhere.indexOf("#SCROLL_COND{");
			}
			
			if(bUpdateSerialNum)
				strWhere = strWhere + "#_AUTO_UPDATE_#";
			
			strWhere = parsingValue(strWhere);
			
			// If WHERE was present but is empty after parsing, the whole result is "".
			if (strWhere.length() == 0) {
				return "";
			}
		}
		
		return strFormatSQL + strWhere;
	}
   /**
    * <pre>
    * SQL 명령문에서 사용된 Field 값을 ProperVar 명칭으로 변환한다.
    * </pre>
    * @param strFormatSQL 변환하려는 SQL 명령문
    * @return
    * 		[ProperVar] 형태로 변환된 SQL 명령문
    */
	protected String parsingValue(String strFormatSQL) {
		if (strFormatSQL.length() == 0) return "";
		
		int nPosUp = strFormatSQL.indexOf("#_AUTO_UPDATE_#");
		if(-1 < nPosUp)
			strFormatSQL = strFormatSQL.substring(0, nPosUp);
		
		int nVALUEStart = strFormatSQL.indexOf("#VALUE");
		
		while (-1 != nVALUEStart) {
			int nVALUEEnd = strFormatSQL.indexOf(")", nVALUEStart);
			String strOldValue = strFormatSQL.substring(nVALUEStart, nVALUEEnd+1);
			int nStart = 7;
			// The characters at positions 6 and 7 hold a "-S" or "-V" option, which moves the
			// number start from 7 to 9. For example, "#VALUE-S(5)" yields "5".
			String strTmp = strOldValue.substring(6, 8);
			
			if (strTmp.compareTo("-S") == 0) nStart+=2;
			else if (strTmp.compareTo("-V") == 0) nStart+=2;
			
			int nEnd = strOldValue.length()-1;
			String strNewValue = strOldValue.substring(nStart, nEnd);
		
			int dwIndex = TypeX.toInt(strNewValue);
			// ShiftLib.FIELD selects the field position from the packed index; a missing field
			// throws here.
			FieldMaster pField = (FieldMaster) getAt(ShiftLib.FIELD(dwIndex));
			String strVar = pField.getFieldProperVar();
			
			strNewValue = "[" + strVar + "]";
			strFormatSQL = strFormatSQL.replace(strOldValue, strNewValue);
			nVALUEStart = strFormatSQL.indexOf("#VALUE");
			
			if (m_saDBAtom == null) {
				m_saDBAtom = new CStringArray();
			}
			
			Attrib pAttrib = pField.getAttrib();
			
			// The record is "var$field$type$Y|N" and is added only once per distinct text; the
			// list persists across calls.
			String strText = strVar;
			strText += "$" + pAttrib.getFieldName();
			strText += "$" + pAttrib.getFieldTypeString();
			strText += "$" + (pAttrib.isLoadField() ? "Y" : "N");
			
			if(!m_saDBAtom.contains(strText))
				m_saDBAtom.add(strText);
		}
		
		return strFormatSQL;
	}
   /**
    * <pre>
    * Table 명칭만 추출한다.
    * </pre>
    * @param strFormatSQL 추출하려는 SQL 명령문
    * @return
    * 		Table 명칭
    */
	public CStringArray getTableToSQLStmt(String strFormatSQL) {
		CStringArray alTable = null;
		
		if (strFormatSQL.length() == 0) return alTable;
		
		try {
		    int nPosUp = strFormatSQL.indexOf("#_AUTO_UPDATE_#");
			if(-1 < nPosUp)
				strFormatSQL = strFormatSQL.substring(0, nPosUp);
			
			int nPosWHERE = strFormatSQL.toUpperCase().indexOf(" WHERE ");
			if (-1 != nPosWHERE) {
				strFormatSQL = strFormatSQL.substring(0, nPosWHERE + 1);
			}
			
			int nTStart = strFormatSQL.indexOf("#TABLE(");
			while (-1 != nTStart) {
				int nTEnd = strFormatSQL.indexOf(")", nTStart+1);
				String strOld = strFormatSQL.substring(nTStart, nTEnd+1);
				String strNew = strFormatSQL.substring(nTStart+7, nTEnd);
				
				int dwIndex = TypeX.toInt(strNew);
				// Kind 6 is used here, while parsingSQLStmt uses kind 7. Any exception yields
				// null, and an input with no tables also yields null rather than an empty array.
				strNew = m_pDBMaster.getDBInfo(6, dwIndex, false);
				
				int nPos = strNew.lastIndexOf(".");
				if (-1 < nPos) {
					strNew = strNew.substring(nPos+1);
				}
				
				strNew = "_OWNER_(" + getDBIndex() + ")" + strNew;
				
				if (alTable == null) {
					alTable = new CStringArray();
				}
				
				if(!alTable.contains(strNew))
					alTable.add(strNew);
				
				strFormatSQL = strFormatSQL.replace(strOld, strNew);
				nTStart = strFormatSQL.indexOf("#TABLE(", nTStart);
			}
		} catch (Exception e) {
			alTable = null;
			e.printStackTrace();
		}
		
		return alTable;
	}
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);	
		if (!ar.isStored()) {	
			m_nDBIndex = ar.toInt();	
			m_nInsertMode = ar.toInt();
			m_strOwner = ar.toStringX();
			m_strOrgDSN = ar.toStringX();
			// The current DSN and table start as copies of the original values loaded from the
			// archive.
			m_strDSN = m_strOrgDSN;
			m_strOrgTable = ar.toStringX();
			m_strTable = m_strOrgTable;
		}
	}
	public static String getAliasStringByIndex(int nNumber){
		// Converts a 1-based index to a base-26 lowercase alias: 1 becomes "a", 26 becomes "z",
		// and 27 becomes "ba". An input of 0 or less gives a single character at or before "a".
		int i = nNumber-1;
		int nMode;
		String strAlias = "";
		
		do{
			nMode = i % 26;
			i = i / 26;
			if (strAlias.length() == 0){
				strAlias = strAlias + (char)(nMode + 97);
			}
			else {	
				strAlias = (char)(nMode + 97) + strAlias;
			}
		} while (i != 0 && i > 0);
		
		return strAlias;
	}
	
   /**
    * <pre>
    * 해당 Field Index의 Value를 반환한다.
    * argument를 사용하여 작성된 문장에서 사용될 Input 값 또는 함수문장의 인자로 사용된 Value 값.
    * </pre>
    * @param nFieldIndex 변경하려는 Field Index
    * @param bWholePath [Table Alias].[Field명]
    * @return
    * 		해당 Field Index의 Value
    */
	public String getFieldValue(int nFieldIndex, boolean bWholePath) {
		String strResult = null;
		if (nFieldIndex < 0 || nFieldIndex >= getCount())
			strResult = "";
		else
		{
			FieldMaster pField = (FieldMaster) getAt(nFieldIndex);
			strResult = pField != null ? pField.getFieldValue(bWholePath) : "";
		}
		return strResult;
	}
	
   /**
    * <pre>
    * 해당 Index의 Filter문장을 반환한다.
    * </pre>
    * @param nIndex Field 위치
    * @param strOperate 조건자 (예: Like, =, >=, in)
    * @return
    * 		Filter 문장
    */
	public String getFilter(int nIndex, String strOperate) {
		String strResult = null;
		
		if (nIndex < 0 || size() <= nIndex)
			strResult = "";
		else {
			FieldMaster pFieldMaster = (FieldMaster) getAt(nIndex);
			// This looks up pFieldMaster before the null check below, so a null element throws
			// here.
			Atom objAtom = m_pDBMaster.getDocument().getAtomByVarName(pFieldMaster.getFilterVarName());
			if(objAtom != null)
				pFieldMaster.setFieldValue(objAtom.getValue());
			
			if (pFieldMaster != null && m_strTable.length() > 0) {
				String strFilter = m_strTable + ".";
				// "==" is compared with a plain "=" and no table prefix; other operators are
				// prefixed with "table.".
				if (strOperate.equals("==")) {
					// "==" 는 테이블 접두어 없이 "=" 로 비교
					strOperate = "=";
					strFilter = "";
				}
				int nDBKind = m_pDBMaster.getDefaultDBKind();
				strResult = strFilter + pFieldMaster.getFilter(strOperate, nDBKind).trim();
			}
			else
				strResult = "";
		}
		
		return strResult;
	}
	public int getInsertMode() {
		return m_nInsertMode;
	}
	public void setInsertMode(int m_nInsertMode) {
		this.m_nInsertMode = m_nInsertMode;
	}
}
