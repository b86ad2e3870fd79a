/*
 * Conditional step that is also a block with its own symbol table. After the block data it loads a
 * condition key and a branch key, and initialize() resolves the condition expression from this
 * block's own expression table; execute() passes up to CExeCore and returns this step itself.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;

/*
 * Conditional step, base of if and while.
 */
public class CConditionExe extends CDeclVarExe implements ISerializeX
{
	
/*                     Serialized key of the condition expression */
	protected int 			m_nConditionKey    = -1;
/*                     Serialized key of the branch step */
	protected int 			m_nBranchKey = -1;

/*                     Condition expression resolved from m_nConditionKey */
    private  CExprExe 		m_objConditionExe      		= null;
/*                     Branch step */
    private CExeCore 		m_objBranchExe      		= null;

public CConditionExe() throws PQScriptException
	{
		
	}

    	public void serialize(CArchiveX ar) throws PQSerializeException
        {
    		super.serialize(ar);
            // Keys are read only on load, condition before branch, after all the base block data.
            if (!ar.isStored())
            {
				m_nConditionKey 	= ar.toInt();
				m_nBranchKey   	= ar.toInt();
	    	}
	    	

        }
    	
    public int getExeKind()
        {    		
        	return s_EXE_COND;
        }
    
/**
 * Resolves the condition expression; it is looked up in this block's own
 * expression table.
 */ 
    public boolean initialize(CObjectX pObjectX) throws PQScriptException
    {
    	boolean bResult= false;
        if(super.initialize(pObjectX))
        {
        	
            if((m_objConditionExe == null) && (-1 != m_nConditionKey))
            {
            	// queryExprExe() searches the owner block, so the owner is set to this step for
            	// the lookup and restored after; otherwise the key would resolve in the enclosing
            	// block's table.
            	CBlockExe	objBlockExe = getOwnerBlock();
            	setOwnerBlock(this);
                m_objConditionExe = queryExprExe(m_nConditionKey);
                setOwnerBlock(objBlockExe);
                if(m_objConditionExe != null)
                {
                	// The condition's own items are then looked up in this block as well.
                	m_objConditionExe.setOwnerBlock(this);
                	m_objConditionExe.initialize(this);
                }
            }
            // A condition resolved by an earlier call skips the lookup and still yields true.
            if(m_objConditionExe != null)
            	bResult=true;       
        }
        
        
        
        
        return bResult;
    }
    public CExeCore execute() throws PQScriptException
    {
        return super.execute();
    }
    
	public int getBranchKey() { return m_nBranchKey; }
	public int getConditionKey() { return m_nConditionKey; }
	
	public CExprExe getConditionExe() { return m_objConditionExe; }
	public CExeCore getBranchExe() { return m_objBranchExe; }
	
}
