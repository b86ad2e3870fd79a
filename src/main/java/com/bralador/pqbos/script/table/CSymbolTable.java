/*
 * Sets up a single-class table whose symbol class is CSymbol, resolved by name through this
 * class's own class loader.
 */
package com.bralador.pqbos.script.table;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.carray.CSingleArray;

public class CSymbolTable extends CSingleArray
{
	//============================================================
	// CSerializable overriding part
	//============================================================
	private static final long serialVersionUID = 1L;
	
	//============================================================
	// Constructor & Initialize
	//============================================================
	public CSymbolTable() throws PQScriptException
	{
		// There is no static flag here, so each new instance repeats the lookup. A
		// ClassNotFoundException is rethrown wrapped in a PQScriptException carrying the
		// s_PQScript_FailExecuteScript message.
		try
		{
			ClassLoader objClassLoader = this.getClass().getClassLoader();
			setSymbolClass(objClassLoader.loadClass(CSymbol.class.getName()));
		} catch (ClassNotFoundException e) {
			throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, e);
		}
	}	
}
