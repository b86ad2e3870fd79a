/*
 * Evaluates one comparison between two operands against a document. The operand strings and an
 * operator code are set by the archive loader or by the string-array constructor. compare resolves
 * each operand through getRealValue and applies the operator. It compares numerically when both
 * values parse as doubles and by string order otherwise. The connector code is only stored here
 * and is read by the caller that combines several conditions.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class ProcessEventCondition implements ISerializeX 
{
	private String m_strSource;
	private String m_strConvertSource;
	private String m_strValue;
	private String m_strConverValue;
	private int m_nConditionType; 
	private int m_nAndOrType;
	
	public ProcessEventCondition()
	{
		m_strSource = ""; // LValue
		m_strConvertSource = "";
		m_strValue = ""; // RValue
		m_strConverValue = "";
		m_nConditionType = 0;
		m_nAndOrType = 0;
	}
	
	/**
	 * Expects five entries: converted source, operator symbol, converted value, source, value. The
	 * connector type is not in the array and stays 0.
	 */
	public ProcessEventCondition ( CStringArray saCond )
	{
		m_strConvertSource = saCond.getAt ( 0 );
		m_nConditionType = getConvertConditionType(saCond.getAt ( 1 ));
		m_strConverValue = saCond.getAt ( 2 );
		m_strSource = saCond.getAt ( 3 );
		m_strValue = saCond.getAt ( 4 );
	}
	
	// 비교 기호를 Integer 타입으로 변환 
	private int getConvertConditionType(String strType)
	{
		// Codes: "=" 0, ">" 1, ">=" 2, "<" 3, "<=" 4, "<>" 5. Any other symbol, null included,
		// also gives 5.
		int nType = 5;
		if("=".equals(strType))
			nType = 0;
		else if(">".equals(strType))
			nType = 1;
		else if( ">=".equals(strType))
			nType = 2;
		else if("<".equals(strType))
			nType = 3;
		else if("<=".equals(strType))
			nType = 4;
		else if( "<>".equals(strType))
			nType = 5;
		else
			nType = 5; // 현재는 '<>'을 default로 하자..
		
		return nType;
	}
	
	public int getAndOrType() 
	{ 
		return m_nAndOrType; 
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		if( ar.isStored () == false )
		{
			// Read order must match the archive: four strings, then condition type, then connector
			// type.
			m_strSource = ar.toStringX ();
			m_strConvertSource = ar.toStringX ();	
			m_strValue = ar.toStringX ();
			m_strConverValue = ar.toStringX ();		
			m_nConditionType = ar.toInt ();
			m_nAndOrType = ar.toInt ();	
		}
	}

	
	/**
	 * An empty source and an empty value make the result true. If either resolved value is null,
	 * the result is false.
	 */
	public boolean compare ( LightJDoc pDoc )
	{
		boolean bReturn = false;
		boolean bResult = true;
		
		if ( m_strSource.length () != 0 || m_strValue.length () != 0 )
		{
			String strLValue = getRealValue ( pDoc, m_strSource );
			String strRValue = getRealValue ( pDoc, m_strValue );
			if(strLValue == null || strRValue == null )
				return bReturn;
			int nResult;
			try 
			{
				// Both values must parse, or the string order is used. For example "10" against
				// "9" compares numerically as greater, but "10a" against "9" compares as strings
				// and is less.
				double dLValue = Double.parseDouble(strLValue);
				double dRValue = Double.parseDouble(strRValue);
				nResult = Double.compare ( dLValue, dRValue );
			}
			catch (NumberFormatException e) 
			{
				nResult = strLValue.compareTo ( strRValue );
			}
			
			// A condition type outside 0 to 5 leaves bResult true.
			switch(m_nConditionType)
			{
			case 0:
				if(nResult == 0)
					bResult = true;
				else
					bResult = false;
				break;
			case 1:
				if(nResult > 0)
					bResult = true;
				else
					bResult = false;
				break;
			case 2:
				if(nResult >= 0)
					bResult = true;
				else
					bResult = false;
				break;
			case 3:
				if(nResult < 0)
					bResult = true;
				else
					bResult = false;
				break;
			case 4:
				if(nResult <= 0)
					bResult = true;
				else
					bResult = false;
				break;
			case 5:
				if(nResult != 0)
					bResult = true;
				else
					bResult = false;
				break;
			}
		}
		
		bReturn = bResult;
		return bReturn;
	}
	
	/*
	 * 인용부호('"')가 존재하면 인용부호를 제거하고,
	 * 인용부호가 존재하지 않지만 GlobalInfo나 PMVariable에 존재하는 값은,
	 * 해당값으로 나머지는 Atom의 Member 값에서 찾음
	 */
	private String getRealValue(LightJDoc pDoc, String strValue)
	{
		if(-1 != strValue.indexOf ( "\"" ))
		{	
			if(strValue.indexOf ( "\"" ) == 0 && strValue.length ()-1 == strValue.lastIndexOf ( "\"" ))
				strValue = strValue.substring ( 1, strValue.length ()-1 );
		}		
		else if(true == CScriptApp.containsGlobalInfo ( strValue ))		
		{
			strValue = CScriptApp.lookupGlobalInfo ( strValue );			
		}
		else if(true == pDoc.getPMVariable ().containsKey ( strValue ))		
		{
			strValue = pDoc.getPMVariable ().lookup ( strValue );			
		}
		else
		{
			Atom objAtom = pDoc.getAtomByVarName ( strValue );
			if(objAtom != null)
			{
				String strLValueResult = objAtom.getValue ();
				strValue = strLValueResult;
			}			
		}
		return strValue;
	}
}
