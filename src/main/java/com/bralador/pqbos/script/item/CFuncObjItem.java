/*
 * Calls a property or action on an object symbol, chosen by the object id and property id fields,
 * with values from argument expressions. getValue builds a CVariantX array with makeArgumentList
 * and calls the symbol's action, which writes into a temporary symbol. It then passes the
 * arguments back through exChangeOutputData. setValue builds the same array and calls setProperty
 * with the value. Both calls pass isOneBase so the symbol uses the form's index base.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * <pre>
 * FuncObjItem
 *
 * Property	    :[EXE定義ID][Symbol定義ID] | [Symbol ID(ObjectID)][Property ID]
 *			    	[Argument定義ID List]<br> 
 * Action	    :[EXE定義ID][Symbol定義ID] | [Symbol ID(ObjectID)][Action ID]
 *                  [Argument定義ID List]
 * </pre>
 */

public class CFuncObjItem extends CObjectItem implements ISerializeX
{
	public CFuncObjItem()
	{
		// Creates the argument id list that the archive reading fills.
		createArgIdList();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overrides


	/**
	 * 親クラスのSerialize処理を行う。
	 * @param ar Archive
	 * @throws PQSerializeException 
	 */    
    public void serialize(CArchiveX ar) throws PQSerializeException {
    	
    	// Nothing is read beyond the base fields.
    	super.serialize(ar);
    	
    	return;
    }
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Overrides - Value 
	/**
	 * m_objSymbolが有効の場合
	 * ->ObjectSymbolのActionを呼び出し、結果をTempSymbolに格納する
	 * 
	 * m_objSymbolが無効の場合
	 * ->nullを返す
     * <br><br>
	 * PQScriptException:TempSymbol取得失敗、またはAction実行失敗の場合
	 * @return CSymbol	pResult	TempSymbol or null
	 */
	public CSymbol getValue() throws PQScriptException {

		CSymbol pResult = null;
	    CVariantX[] pvaArgs = null;
		if(null == m_objSymbol) {
			return null;
		}
		
		//ArgumentList作成
		String strInfo = m_objSymbol.getClass().getName() + " " + m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;
		
		// The temporary symbol is fetched before the action; a null here, such as when there is no
		// form exe, throws with an empty reason.
		pResult = getTempSymbol();
		if(null == pResult) {
			throw PQScriptException.create(this,
				new PQExceptionMessage().s_PQScript_FailExecuteScript,
				"");
		}
			
	    // Get variant arguments
	    if (null != m_arArgList) {
	        if (m_arArgList.getSize() > 0) {
				int nCount = m_arArgList.getSize();
		        // Slot 0 holds the count and slots 1..n hold the arguments.
		        pvaArgs = new CVariantX[nCount+1];

				makeArgumentList(nCount,pvaArgs);
			}
		}
		
		// Any nonzero status from action counts as failure and carries the class and id info.
		if(0 != m_objSymbol.action(m_nObjId,m_nPropId,pvaArgs,pResult,isOneBase())) {
			throw PQScriptException.create(this,
				new PQExceptionMessage().s_PQScript_FailExecuteScript,
				strInfo );
		}
		
		//Argument/Result
		if(null != pvaArgs) {
			// Runs only after a successful action, so argument values can be written back to their
			// expressions.
			exChangeOutputData(pvaArgs,m_arArgList);
		}
		
		return pResult;
	}


	/**
	 * ObjectSymbolが有効の場合（ m_objSymbolが有効の場合）
	 * ->ObjectSymbolとして値を割り当てる.（Property） 
	 * @param objValue CSymbol
	 * @throws PQScriptException	
	 */
	public void  setValue(CSymbol objValue) throws PQScriptException {

		// Returns without doing anything when the value or symbol is missing or there are no
		// arguments, so a property without arguments is never set here.
		if( !(null != objValue && null != m_objSymbol &&
		    null != m_arArgList && m_arArgList.getSize()!=0) )
			return;
		CVariantX[] pvaArgs;
		
		try {

			//ArgumentList作成
		    int nCount = m_arArgList.getSize();

			pvaArgs = new CVariantX[nCount+1];
			makeArgumentList(nCount,pvaArgs);
			
			String strInfo = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;
			
			//ObjectSymbolにEXEPropertyとして値を割り当てる..
			if(0 != m_objSymbol.setProperty(m_nObjId, m_nPropId,pvaArgs,objValue, isOneBase())) {
				throw PQScriptException.create(this,
						new PQExceptionMessage().s_PQScript_FailExecuteScript,
						strInfo);
			}

		} catch ( Exception e) {
			// Every exception is printed; a PQScriptException is rethrown unchanged, and any other
			// exception is wrapped with its toString as the reason.
			e.printStackTrace();
			if(e instanceof PQScriptException) {
				throw (PQScriptException)e;
			}
			throw PQScriptException.create(this,
					new PQExceptionMessage().s_PQScript_FailExecuteScript,
					e.toString());
		}

	}
}
