package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

/*
 * Base of all script steps.
 */
public class CExeCore extends CObjectX implements ISerializeX
{
/* Step kinds returned by getExeKind() */

protected static final int s_EXE_CORE			= 0;	// core step
protected static final int s_EXE_BLOCK		= 1;	// block
protected static final int s_EXE_FORM			= 2;	// form
protected static final int s_EXE_DECL_VAR	= 3;	// block with declared variables
protected static final int s_EXE_FUNC			= 4;	// function
protected static final int s_EXE_COND			= 5;	// condition (if, while)
protected static final int s_EXE_IF			= 6;	// if
protected static final int s_EXE_WHILE		= 7;	// while
protected static final int s_EXE_ASSIGN		= 8;	// assignment
protected static final int s_EXE_EXPR			= 9;	// expression
	
protected static final int s_EXE_CONTROL		=10;	// control
protected static final int s_EXE_BREAK		=11;	// break
protected static final int s_EXE_CONTINUE		=12;	// continue
protected static final int s_EXE_RETURN		=13;	// return
protected static final int s_EXE_END			=14;	// end
protected static final int s_EXE_END_FUNC		=15;	// end of function
protected static final int s_EXE_END_IF		=16;	// end of if
protected static final int s_EXE_END_WHILE	=17;	// end of while

/*                   Serialized id of the next step, -1 if none */
protected int 		m_nNextExeId 		= -1;

/*                   Owning script document */
protected CScriptDoc m_objDoc;

/*                   Block that owns this step */
private CBlockExe     m_objOwnerBlock         = null;

/*                   Next step resolved from m_nNextExeId */
private CExeCore	m_objNextExecute         			= null;

/**
 * Read only from script version 8 on; above zero marks the step for server execution.
 */
protected int   m_nServerUseLevel = 0;

	public void serialize(CArchiveX ar) throws PQSerializeException
    {
		super.serialize(ar);
    	if(!ar.isStored()){
    		// The read order must match the stored layout: next id, optional flag, then server
    		// level.
    		m_nNextExeId	= ar.toInt();
    		
    		final int nScriptVersion 	= ar.getScriptVersion();
    		// Script versions 6 and 7 store an extra flag that is skipped
    		if(((5 < nScriptVersion && nScriptVersion < 8 )) || 
    				(ar.getVersion("__ExeCore") == 100)) {
    			ar.toBoolean();
    		}
    		if((7 < nScriptVersion))
    			m_nServerUseLevel = ar.toInt();
    	}
    }
	
	public boolean isServerExecute() {
		return (m_nServerUseLevel > 0);
	}
	
	public int getServerUseLevel() {
		return m_nServerUseLevel;
	}
	
	public CScriptDoc getDocument()
	{
		return m_objDoc;
	}

	public void setDocument(CScriptDoc objDoc)
	{
		m_objDoc = objDoc;
	}
    /**
     * Return the step kind. <br>
     * return int s_EXE_CORE for the base class <br>
     */
    public int getExeKind(){
    	
    	return s_EXE_CORE;
    }
	
    public CExeCore execute() throws PQScriptException{
    	// The base step returns itself, so a caller that loops until null would not move forward.
    	return this;
    }
    
    /**
     * Get the step to execute next. <br>
     * return CExeCore <br>
     */
    /*
     -----------------------------------------------------------------------------------
      getNextExecute() returns the step pending in MessageDialog once while no dialog action
      is in progress; otherwise the regular next step, recorded there during an action.
	  ----------------------------------------------------------------------------------*/
    public CExeCore getNextExecute(){
    	CExeCore objResult;
    	// A pending dialog step overrides the normal successor until a dialog action begins.
    	if(MessageDialog.s_objCExeCore != null && MessageDialog.s_bAction == false){
    		objResult = MessageDialog.s_objCExeCore;
    		MessageDialog.s_objCExeCore = null;
    	}
    	else{
    		if((m_objNextExecute == null) && (-1 != m_nNextExeId)){
	    		m_objNextExecute = queryExecute(m_nNextExeId);
	    		
	    	}    	
    		// The next step is recorded globally while a dialog action is in progress, so the
    		// first call after the action ends returns this step.
    		if(MessageDialog.s_bAction)
    			MessageDialog.s_objCExeCore = m_objNextExecute;
    		objResult = m_objNextExecute;
    	}   
    	return objResult;
    }
    
    public void setOwnerBlock(CBlockExe pOwnerBlock){
    	m_objOwnerBlock = pOwnerBlock;
    }
    
    public CBlockExe getOwnerBlock(){
    	return m_objOwnerBlock;
    }

    /**
     * Get the form that contains this step; a step without owner block is the form itself <br>
     * return CFormExe <br>
     */
    public CFormExe getFormExe(){
    	// Walks up owner blocks; the cast fails if a step with no owner is not a form.
    	return (m_objOwnerBlock == null) ? (CFormExe)this : m_objOwnerBlock.getFormExe();
    }

    /**
     * Looks up a symbol in a block.
     * @param nExeId
        * id of the block, -1 for the form 
     * @param nSymbolId
        * Symbol Id 
     * @return
        * the symbol, or null <br>
     * @throws PQScriptException
     */
    public CSymbol querySymbol(int nExeId,int nSymbolId) throws PQScriptException
    {
        CBlockExe objBlockExe;
        if(-1 == nExeId){
	    	objBlockExe= getFormExe();
	    
        }else{
	    	objBlockExe = (CBlockExe)queryExecute(nExeId);
	    }
        if(objBlockExe != null)
            try{
				// Only blocks are asked for symbols; anything else looked up by id gives null.
				if(TypeX.isKindOf(objBlockExe,Class.forName(CBlockExe.class.getName())))
					return objBlockExe.getSymbol(nSymbolId);
				else
					return null;
			} catch (ClassNotFoundException e){
				throw PQScriptException.create(this,
												new PQExceptionMessage().s_PQScript_FailExecuteScript,
												e);
			}
        else
            return null;
        }
    
    
    /*
     -----------------------------------------------------------------------------------
      queryExecute() looks up a step in the form
	  ---------------------------------------------------------------------------------*/
    public CExeCore queryExecute(int nExeId){
	    CFormExe objFormExe = getFormExe();
	    if(objFormExe != null){
	    	CExeCore objExecute = objFormExe.getExecute(nExeId);
		    if(objExecute != null)
		    	return objExecute;
	    }
	  	return null;
    }
    
    /*
     -----------------------------------------------------------------------------------
      queryExprExe() looks up an expression in the owner block
	  ----------------------------------------------------------------------------------*/
    public CExprExe queryExprExe(int nExprExeId){
    	// Expressions are found only in the owner block, so setOwnerBlock must be called before
    	// this.
    	if(m_objOwnerBlock != null){
		    CExprExe pExprExe = m_objOwnerBlock.getExprExe(nExprExeId);
		    if(pExprExe != null)
		    	return pExprExe;
	    }
		
	    return null;
    }

    /*
     ---------------------------------------------------------------------
      queryExprItem() looks up an expression item in the owner block and initializes it
     ------------------------------------------------------------------------------------
	 */
   
    public CExprItem queryExprItem(int nExprItemId) throws PQScriptException  {
     
    	if(m_objOwnerBlock != null){
		    CExprItem exeResult = m_objOwnerBlock.getExprItem(nExprItemId);
		    if(exeResult != null)
		    {
		    	// The item is bound to the form and initialized again on every lookup.
		    	exeResult.setFormExe(getFormExe());	    	
		    	exeResult.initialize(this);
		    	return exeResult;
		    }
    	}
    	
    	return null;
    }
    
    /*
     ------------------------------------------------------------------------------------
      getTempSymbol() takes a temporary symbol from the form
	  ------------------------------------------------------------------------------------
	 */
  
    public CSymbol getTempSymbol()
    {
        CFormExe objFormExe = getFormExe();
        return objFormExe != null ? objFormExe.getTempSymbol() : null;
    }
    
	   /*     -----------------------------------------------------------------------------------
	      releaseTempSymbol() returns a temporary symbol to the form
		  ----------------------------------------------------------------------------------*/
    public void releaseTempSymbol(CSymbol objSymbol)
    {
        CFormExe objFormExe = getFormExe();
        if(objFormExe != null)
            objFormExe.releaseTempSymbol(objSymbol);
    }

}
