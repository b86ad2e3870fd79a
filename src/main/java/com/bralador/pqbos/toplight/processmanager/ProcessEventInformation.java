/*
 * Groups an event name, a list of conditions and a list of PMInfo steps. compare decides from the
 * conditions whether the event applies, and execute runs the steps in order. Instances come either
 * from an archive, through serialize, or from a single PMInfo, whose event name and condition
 * strings move into the new object.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class ProcessEventInformation implements ISerializeX
{
	private boolean m_bIsPreEvent;
	private boolean m_bOldIsPreEvent;
	private boolean m_bIsFormEvent;
	private String m_strProcessEvent;
	private String m_strOldProcessEvent;
	private ArrayList m_oaCondition;
	private CObArray m_oaPMObjects;
	private boolean m_bIsEventContinue;
	private int m_nPosition;
	private String m_strOwnerName;
	private boolean m_bIsAddMode;
	private boolean m_bIsEditable;
	
	public ProcessEventInformation()
	{
		m_bIsPreEvent = true;
		m_bOldIsPreEvent = true;
		m_bIsFormEvent = false;
		m_strProcessEvent = "";
		m_strOldProcessEvent = "";
		m_oaCondition = new ArrayList();
		m_oaPMObjects = new CObArray();
		m_bIsEventContinue = true;
		m_nPosition = -1;
		m_strOwnerName = "";
		m_bIsAddMode = true;
		m_bIsEditable = true;
	}
	
	/**
	 * Takes over the event name and the condition strings by clearing them on pPMInfo, then wraps
	 * that PMInfo as the only step, with one condition.
	 */
	public ProcessEventInformation(PMInfo pPMInfo) 
	{
		this ();
		
		// 01. Event Name
		m_strProcessEvent = pPMInfo.m_strEvt;
		pPMInfo.m_strEvt = "";
		
		// 02. 조건 리스트
		ProcessEventCondition pProcessEventCondition = new ProcessEventCondition ( pPMInfo.m_saCond );
		m_oaCondition.add ( pProcessEventCondition );
		pPMInfo.m_saCond.clear ();
		
		// 03. 실행 객체 리스트
		m_oaPMObjects.add ( pPMInfo );		
		
		m_bIsEventContinue = pPMInfo.isContinue ();		
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		if( ar.isStored () == false )
		{
			ar.getVersion ( "__PEInfo" );
			
			m_strProcessEvent = ar.toStringX ();
			// A count is followed by that many conditions, each read by its own serialize, and
			// then the step array and the continue flag.
			int nConditionCount = ar.toInt ();
			m_oaCondition.clear ();
			for(int i = 0; i < nConditionCount; i++)
			{
				ProcessEventCondition pProcessEventCondition = new ProcessEventCondition ();
				pProcessEventCondition.serialize ( ar );
				m_oaCondition.add ( pProcessEventCondition );
			}
			m_oaPMObjects.serialize ( ar );
			m_bIsEventContinue = ar.toBoolean ();
		}
	}
	
	public boolean isContinue()
	{
		return m_bIsEventContinue;
	}
	
	/**
	 * Builds a token list: "1" or "0" for each condition, followed by "*" for connector 2 (AND),
	 * "+" for 3 (OR), or "" otherwise. It evaluates the list left to right with no precedence: a
	 * result is added after "+" and multiplied after "*" or at the start. Tracing 0 OR 1 AND 0
	 * gives 1*0=0, then +1=1, then *0=0, so the result is false. An empty list keeps nResult at 1,
	 * so the result is true.
	 */
	public boolean compare( LightJDoc pDoc )
	{
		boolean bFalse = false; // false
		int nResult = 1; // true
				
		ArrayList<String> oaResult = new ArrayList<String>();
		int nSize = m_oaCondition.size ();
		for(int i = 0; i < nSize; i++)
		{
			ProcessEventCondition pCondition = (ProcessEventCondition) m_oaCondition.get ( i );
			boolean bResult = pCondition.compare ( pDoc );
			oaResult.add ( ( true == bResult ? "1" : "0" ) );
			
			String strAddtionalType = "";
			switch ( pCondition.getAndOrType () )
			{
			case 2: // AND
				strAddtionalType = "*";
				break;
				
			case 3: // OR
				strAddtionalType = "+";
				break;
				
			default:
				break;
			}
			oaResult.add ( strAddtionalType );
		}
		
		boolean bPlus = false;
		// The first empty connector stops the scan, so conditions after one whose connector is not
		// 2 or 3 are ignored.
		for ( String strResult : oaResult ) 
			if( true == StringLib.isEmpty ( strResult ) )
				break;
			else if( "*".equals ( strResult ) )
				bPlus = false;
			else if( "+".equals ( strResult ) )
				bPlus = true;
			else if( true == bPlus )
				nResult += ( "1".equals ( strResult ) ? 1 : 0 );
			else
				nResult *= ( "1".equals ( strResult )  ? 1 : 0 );			
		
		return ( nResult != 0 ? true : bFalse );
	}
	
	/**
	 * Every step runs, but only the last step's value is returned. With no steps, an empty
	 * CVariantX comes back.
	 */
	public CVariantX execute (LightJDoc pDoc ) throws PQScriptException 
	{
		CVariantX pRetVal = new CVariantX ();
		
		int nSize = m_oaPMObjects.getSize ();
		for(int i = 0; i < nSize; i++)
		{
			PMInfo objInfo = (PMInfo) m_oaPMObjects.get ( i );
			pRetVal = objInfo.execute ( pDoc );
		}
		
		return pRetVal;
	}
}
