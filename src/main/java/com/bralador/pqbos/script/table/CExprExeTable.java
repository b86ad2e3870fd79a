/*
 * Configures a single-class table whose symbol class is CExprExe, loaded by name through this
 * class's own class loader.
 */
package com.bralador.pqbos.script.table;

import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.carray.CSingleArray;

public class CExprExeTable extends CSingleArray
{
	//============================================================
	// CSerializable overriding part
	//============================================================
	private static final long serialVersionUID = 1L;
	
	//============================================================
	// Constructor & Initialize
	//============================================================
	public CExprExeTable() throws PQScriptException
	{
		// There is no static cache here, so every construction repeats the lookup and calls
		// setSymbolClass. A missing class surfaces as a PQScriptException carrying the
		// s_PQScript_FailExecuteScript message.
		try
		{
			ClassLoader objClassLoader = this.getClass().getClassLoader();
			setSymbolClass(objClassLoader.loadClass(CExprExe.class.getName()));
		} catch (ClassNotFoundException e) {
			throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, e);
		}
	}	
}
