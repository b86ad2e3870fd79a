package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

/*
 * Assignment step: evaluates the right operand expression and stores the result
 * into the left operand item.
 */
public class CAssignExe extends CExeCore implements ISerializeX
{
	
/*                     Serialized key of the left operand (expression item) */
	private int 		m_nLOpndKey           	= -1;
/*                     Serialized key of the right operand (expression) */
	private int 		m_nROpndKey           	= -1;
	
/*                     Item resolved from m_nLOpndKey */
	private CExprItem 	m_objLOpnd      		= null;
/*                     Expression resolved from m_nROpndKey */
	private CExprExe	m_objROpnd      		= null;
	
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // On load the two operand keys follow the fields read by the base class, so the base call
        // must come first to keep the archive position.
        if (!ar.isStored())
        {
            m_nLOpndKey = ar.toInt();
            m_nROpndKey = ar.toInt();
        }
    }

    public int getExeKind()
    {
        
        return s_EXE_ASSIGN;
    }

    /*
     -----------------------------------------------------------------------------------
      execute() evaluates the right operand and assigns the result to the left operand,
      then continues with the next step.
	  -----------------------------------------------------------------------------------
	 */  
    public CExeCore execute() throws PQScriptException
    {
        CExeCore pnResult;
        // Lazy resolution: initialize() runs only while the right operand is still unresolved; if
        // it fails, the assignment is skipped and execution moves on.
        if((m_objROpnd == null) && (initialize(this) == false))
            pnResult = getNextExecute();
        else
        {
            // The result may be a temporary symbol, so it is handed back to the form after use,
            // even when the assignment is skipped.
            CSymbol	pROpndItem = m_objROpnd.getResult();
            // A missing left item or an empty result leaves the target unchanged.
            if((m_objLOpnd != null) && (pROpndItem != null))
                m_objLOpnd.setValue(pROpndItem);
            releaseTempSymbol(pROpndItem);
            pnResult = getNextExecute();
        }
        return pnResult;
    }

    /* ---------------------------------------------------------------------------------
      initialize() resolves the left operand item and the right operand expression
      from their keys.
	  ---------------------------------------------------------------------------------
	 */
    public boolean initialize(CObjectX objObjectX) throws PQScriptException
    {
        if((m_objLOpnd == null) && (-1 != m_nLOpndKey))
            m_objLOpnd = queryExprItem(m_nLOpndKey);
        if((m_objROpnd == null) && (-1 != m_nROpndKey))
        {
            // The expression is attached to this step's owner block and document before its own
            // items are resolved through that block.
            if((m_objROpnd = queryExprExe(m_nROpndKey)) != null){
            	m_objROpnd.setOwnerBlock(getOwnerBlock());
            	m_objROpnd.setDocument(m_objDoc);            	
            	m_objROpnd.initialize(this);
            }
        }
        // Success depends only on the right operand; a missing left item still counts as
        // initialized.
        return m_objROpnd != null;
    }
}
