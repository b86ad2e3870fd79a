/*
 * Wraps one field's Attrib, read from the archive on load, together with its current string value.
 * Name, type and char-ness come from the Attrib, with defaults "", -1, false and 0 when none is
 * set. getFieldValue and getFilter combine the value with getPrefix to build plain values and SQL
 * comparison text, quoted by type and DB kind.
 */
package com.bralador.pqbos.topatom.dbmanager;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class FieldMaster extends CObjectX {
private String 		m_strValue = "";
private Attrib 		m_pAttrib;


public FieldMaster(){ 
	m_pAttrib = null;
}

public Attrib getAttrib(){
	return m_pAttrib;
}

public void setFieldValue(String strValue){
	m_strValue = strValue;
}

public String getFieldName(){
	return m_pAttrib == null ? "" : m_pAttrib.getFieldName();
}

public int getFieldType(){
	return m_pAttrib == null ? -1 : m_pAttrib.getFieldType();
}

public String getFieldTypeString(){
	return m_pAttrib == null ? "" : m_pAttrib.getFieldTypeString();
}

public boolean getIsLoadField(){
	return m_pAttrib == null ? false : m_pAttrib.isLoadField();
}


/**
 * Only InputScndAttrib attributes can report a char field; any other attribute counts as non-char
 * and gets no quotes in filters.
 */
public boolean isCharType(){
	return m_pAttrib != null && m_pAttrib.isKindOf(InputScndAttrib.class)
			? ((InputScndAttrib)m_pAttrib).isCharField() : false;
}

public String getFieldProperVar(){
	
	String strVar = "";
	if (m_pAttrib != null && (m_pAttrib.isKindOf(InputScndAttrib.class)) ) {
		InputScndAttrib pInputAtt = (InputScndAttrib) m_pAttrib;
		strVar = pInputAtt.getProperVar();
	}
	return strVar;
}

/**
 * Drops the prefix and everything before it, then trims. With prefix "USD", "USD 100" becomes
 * "100", or "USD100" when bAddPrefix is set. A non-empty prefix that is absent only trims the
 * value, and an empty prefix returns it as stored.
 */
public String getFieldValue(boolean bAddPrefix){
	String strValue = "";
	String strNoPrefix = m_strValue;
	
	String strPrefix = getPrefix();
	if (strPrefix.matches("^\"(.*)\"$")) {
		strPrefix = strPrefix.replaceAll("^\"(.*)\"$", "$1");
	}
	if (!StringLib.isEmpty(strPrefix)) {
		int nPos = m_strValue.indexOf(strPrefix);
		if (-1 != nPos) {
			
			strNoPrefix = strNoPrefix.substring(strNoPrefix.length() - (strNoPrefix.length() - nPos - strPrefix.length()));
		}
		strNoPrefix = strNoPrefix.trim();
	}
	if (bAddPrefix) {
		strValue = strPrefix + strNoPrefix;
	} else {
		strValue = strNoPrefix;
	}
	return strValue;
}
/**
 * Only InputAttrib attributes carry a prefix. A prefix wrapped in double quotes is taken literally
 * with its quotes removed; otherwise a name found in CScriptApp's global info is replaced by the
 * looked-up value.
 */
public String getPrefix(){
	String strPrefix = "";
	if(m_pAttrib != null && (m_pAttrib instanceof InputAttrib)){
		strPrefix = ((InputAttrib)m_pAttrib).getPrefix();
		if ((strPrefix.indexOf("\"")==0) && (strPrefix.length()-1 == strPrefix.lastIndexOf("\""))) {
			strPrefix = strPrefix.replace("\"", "");
		} else if(CScriptApp.containsGlobalInfo(strPrefix)){
			strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);
		}
	}
	return strPrefix;
}

public int getPeriod(){
	return m_pAttrib == null ? 0 : m_pAttrib.getPeriod();
}
public void serialize(CArchiveX ar) throws PQSerializeException{

	super.serialize(ar);

	if (!ar.isStored()){
		// One boolean is read and discarded before the attribute object, which keeps the archive
		// position aligned.
		ar.toBoolean();
		m_pAttrib = (Attrib)ar.readObject();
	}
}

/**
 * Produces "name operator  value" with two spaces after the operator; for example, field AMT, ">="
 * and value 10 give "AMT >=  10". Char values are quoted and escaped. A missing attribute or an
 * empty field name gives "".
 */
public String getFilter(String strOperate, int nDBKind){
	String strField = "";
	String strImsi = "";
	
	if(m_pAttrib == null){
		return strImsi;
	}
	strField = m_pAttrib.getFieldName();
	if(strField.length() > 0){
		// date field on an Oracle database
		if( 5 == getFieldType() && 1 == nDBKind){
			strImsi = strField + " " + strOperate + "  TO_DATE('" + quoteLiteral(getFieldValue(true)) + "', 'YYYY/MM/DD HH24:MI:SS')";
		}else{
			if(isCharType()){
				strImsi = strField + " " + strOperate + "  '" + quoteLiteral(getFieldValue(true)) + "'";
			}
			else {
				strImsi = strField + " " + strOperate + "  " + getFieldValue(true);
			}
		}
	}
										
	return strImsi;
}
public String getFilterVarName() {
	return m_pAttrib.getProperVar();
}
private static String quoteLiteral(String strValue){
	return strValue == null ? "" : strValue.replace("'", "''");
}
}
