/*
 * Keeps one static list of four symbol classes, CConstant, CSymbol, CFuncSymbol and CFieldSymbol.
 * The first constructor call builds it, and every instance then shares it through getClasses.
 * Classes are loaded by name through this class's class loader, and a missing class is rethrown as
 * a PQScriptException.
 */
package com.bralador.pqbos.script.table;

import com.bralador.pqbos.script.symbol.CConstant;
import com.bralador.pqbos.script.symbol.CFieldSymbol;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.carray.CMultiArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CGSymbolTable extends CMultiArray
{
	//============================================================
	// CSerializable overriding part
	//============================================================
	private static final long serialVersionUID = 1L;
	
	//============================================================
	// Class variables
	//============================================================
	public static CObArrayX m_arClasses = null;
	/**
	 * Raised only after all four loads succeed, so a failed build is redone in full by the next
	 * constructor.
	 */
	public static boolean m_bInitialize = false;
	
	//============================================================
	// Constructor & Initialize
	//============================================================
	public CGSymbolTable() throws PQScriptException
	{
		initialize();
	}

	public CObArrayX getClasses()
	{
		return m_arClasses;
	}	
	
	private void initialize() throws PQScriptException 
	{
		if (m_bInitialize == false) 
		{
			m_arClasses = new CObArrayX();

			try
			{
				ClassLoader objClassLoader = this.getClass().getClassLoader();
				
				// CConstant sits at index 0, followed by CSymbol at 1, CFuncSymbol at 2 and
				// CFieldSymbol at 3.
				m_arClasses.add(objClassLoader.loadClass(CConstant.class.getName()));

				m_arClasses.add(objClassLoader.loadClass(CSymbol.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFuncSymbol.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFieldSymbol.class.getName()));
				
			} catch (ClassNotFoundException e) {
				throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, e);
			}

			m_bInitialize = true;
		}
	}	
}
