/*
 * Describes one selectable column loaded from the archive: its name, expression text, proper-var
 * string, alias, check flag, type code and function kind. makeFunctionExpr and makeAliasExpr are
 * applied to an expression string in turn. The first wraps it in an aggregate or other function,
 * and the second appends an alias.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * field info to select
 */
public class CFieldInfo extends CObjectX
{
	private boolean m_bChecked;			// field check box
	private int m_nFieldType;				// field type code
	private String m_strFieldName;		// field name
	private String m_strProperVar;		// column proper val (ex> n(10), j(20,2) ..)
	private String m_strAlias;			// field alias name
	private String m_strExpression;	// exp string(when select exp)
	
	private int m_nFuncKind;			// function kind(when select func)
	
	public boolean isChecked()
	{
		return m_bChecked;
	}
	
	public String getFieldName()
	{
		return m_strFieldName;
	}
	
	public String getProperVar()
	{
		return m_strProperVar;
	}
	
	public int getFieldType()
	{
		return m_nFieldType;
	}
	
	public String getExpression()
	{
		// Surrounding whitespace is trimmed, and the expression must already have been loaded,
		// since a null here would throw.
		return m_strExpression.trim();
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Fields are read in a fixed order that differs from their declaration order, and the
		// archive layout depends on that order.
		if (!ar.isStored())
		{
			m_strFieldName = ar.toStringX();
			m_strExpression = ar.toStringX();
			m_strProperVar = ar.toStringX();
			m_strAlias = ar.toStringX();
			m_bChecked = ar.toBoolean();
			m_nFieldType = ar.toInt();
			m_nFuncKind = ar.toInt();
		}
	}
	
	public String makeFunctionExpr(String strExpr)
	{
		String strFuncName = "";
		// Kinds -1, 0 and any unlisted value leave the name empty, so the expression passes
		// through unchanged; kind 3 on "PRICE" gives "SUM (PRICE)".
		switch (m_nFuncKind)
		{
			case -1 :		break;
			case 1 :	strFuncName = "AVG";		break;
			case 2 :	strFuncName = "COUNT";		break;
			case 3 :	strFuncName = "SUM";		break;
			case 4 :	strFuncName = "MIN";		break;
			case 5 :	strFuncName = "MAX";		break;
			case 6 :	strFuncName = "SUBSTRING";	break;
			case 7 :	strFuncName = "ISNULL";	break;
		}
		
		if(strFuncName != "")
		{
			strExpr = strFuncName + " (" + strExpr + ")";
		}
		return strExpr;
	}
	
	public String makeAliasExpr(String strExpr)
	{
		// The alias is skipped when it equals the field name and the function kind is 0; otherwise
		// " as " plus the alias is appended, e.g. "SUM (PRICE) as TOTAL".
		if((m_strAlias != null) && (!m_strAlias.isEmpty()))
			strExpr = m_strAlias.equals(m_strFieldName) && m_nFuncKind == 0 ? strExpr : strExpr + " as " + m_strAlias;	
		
		return strExpr;
	}
}
