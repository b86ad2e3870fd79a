package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.CObStack;
import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.item.COpItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

/*
 * Expression: a sequence of items evaluated in postfix order.
 */
public class CExprExe extends CExeCore implements ISerializeX{


	/*                   Serialized ids of the expression items */
	private CWordArrayX	m_arExprItemId   	= new CWordArrayX();
	/*                   Items resolved from m_arExprItemId by initialize() */
	private CObArrayX	m_arExprItem   	= null;
	
	public CExprExe(){		
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException{
	    super.serialize(ar);
	    m_arExprItemId.serialize(ar);
	}
	
	public boolean initialize(CObjectX objObjectX) throws PQScriptException{
		boolean bResult = false;
	    // An expression with no item ids never initializes.
	    if(m_arExprItemId.getSize() != 0){
	  		if(m_arExprItem == null){
	  			m_arExprItem=new CObArrayX();
	    		// Ids whose items cannot be found are dropped silently, which shortens the item
	    		// list.
	    		for(int i = 0; i < m_arExprItemId.getSize(); i ++){
	   				// The word value is converted by parsing its string form.
	   				int nExprItemId = Integer.parseInt(m_arExprItemId.getAt(i).toString());
	   				CExprItem objExprItem = queryExprItem(nExprItemId);
	    			if(objExprItem != null)
	    				m_arExprItem.add(objExprItem);
		  		}
			}
		    // Resolution runs only once; later calls just check whether the cached list is empty.
		    if(m_arExprItem.getSize() > 0)
		    	bResult = true;
		  	  }
		return bResult; 
	}
	

    public int getExeKind()
    {     
    	
    	return s_EXE_EXPR;
    }

	/*
	 * An expression is not a step of its own; it is evaluated through getResult().
	 */
	public CExeCore execute(){
		// Returning null here ends any execute loop that reaches an expression directly.
		return null;
	}
	
	public CExeCore getNextExecute(){
		return null;
	}
	
	
	/*
	 * Evaluates the items in postfix order: operand values are pushed on a stack,
	 * operators combine the current value with the popped one (unary operators use
	 * only the current value).
	 * return the result symbol, or null if an operand has no value
	 */
	public CSymbol getResult() throws PQScriptException{
		CSymbol pResult;
		if(m_arExprItem == null|| m_arExprItem.getSize() == 0)
			return null;
	
	    CExprItem pBuffItem = (CExprItem)m_arExprItem.getAt(0);
		if(pBuffItem == null)
			return null;
		pResult = pBuffItem.getValue();
		if(pResult == null){
			
			return null;
		}
		CObStack pStack = new CObStack();
		// Example "a b +": a is pushed when b is read; + then pops a as the left operand, with b
		// as the right.
		for(int i = 1; i < m_arExprItem.getSize(); i ++){
	
			CExprItem pNextItem=(CExprItem)m_arExprItem.getAt(i);
			if(pNextItem.isKindOf(COpItem.class)){
				COpItem pOPItem = (COpItem) pNextItem;		
				CSymbol pLOpnd = pResult;
				// For a unary operator the current value is the left operand and the right is
				// null, and the stack is left as it is.
				CSymbol pROpnd = pResult;
			
				if(pOPItem.isUnary()){
					pROpnd = null;
				}
				else{
					pLOpnd =(CSymbol) pStack.pop();				
				}		
				pResult = pOPItem.evaluate(pLOpnd, pROpnd);
				// A null operator result is only logged, and evaluation goes on with null.
				if(pResult == null)
					System.err.println("ScriptException : Empty Operand");
			} 
			else{
				pStack.push(pResult);		
				// An operand without a value stops evaluation, and null is returned.
				pResult = pNextItem.getValue();
				if(pResult == null)
					return null;
			}
		}	
		return pResult;
	}
	
	
	public CExprItem getFirstItem() {
		return (m_arExprItem != null && m_arExprItem.getSize() != 0) ? (CExprItem) m_arExprItem.getAt(0) : null;
	}
	
	

}
