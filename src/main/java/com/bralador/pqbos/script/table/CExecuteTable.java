/*
 * Builds, once, a shared list of eleven statement execution classes and hands it to every instance
 * through getClasses. The first constructor call loads each class by name through this class's own
 * class loader, appends it, and then raises the static flag. Later instances find the flag set and
 * reuse the same list object. A ClassNotFoundException is rethrown wrapped in a PQScriptException.
 */
package com.bralador.pqbos.script.table;

import com.bralador.pqbos.script.exe.CAssignExe;
import com.bralador.pqbos.script.exe.CBreakExe;
import com.bralador.pqbos.script.exe.CContinueExe;
import com.bralador.pqbos.script.exe.CEndFuncExe;
import com.bralador.pqbos.script.exe.CEndIfExe;
import com.bralador.pqbos.script.exe.CEndWhileExe;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqbos.script.exe.CIfExe;
import com.bralador.pqbos.script.exe.CReturnExe;
import com.bralador.pqbos.script.exe.CWhileExe;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.carray.CMultiArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CExecuteTable extends CMultiArray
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
	 * Set to true only after all eleven loads succeed; if one throws, it stays false and the next
	 * constructor starts over with a new list. Both fields are public static, so every instance
	 * and any outside code see the same values.
	 */
	public static boolean m_bInitialize = false;
	
	//============================================================
	// Constructor & Initialize
	//============================================================
	public CExecuteTable() throws PQScriptException
	{
		initialize();
	}

	/**
	 * Returns the shared static list itself, so anything added through it is seen by every
	 * instance.
	 */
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
				
				// Entries keep the order of the add calls: indices 0 and 1 hold CFormExe and
				// CFuncExe, 2 and 3 CIfExe and CWhileExe, 4 to 7 CAssignExe through CReturnExe,
				// and 8 to 10 CEndFuncExe through CEndWhileExe.
				m_arClasses.add(objClassLoader.loadClass(CFormExe.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFuncExe.class.getName()));
				
				m_arClasses.add(objClassLoader.loadClass(CIfExe.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CWhileExe.class.getName()));
				
				m_arClasses.add(objClassLoader.loadClass(CAssignExe.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CBreakExe.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CContinueExe.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CReturnExe.class.getName()));
				
				m_arClasses.add(objClassLoader.loadClass(CEndFuncExe.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CEndIfExe.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CEndWhileExe.class.getName()));
				
			} catch (ClassNotFoundException e) {
				throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, e);
			}

			m_bInitialize = true;
		}
	}	
}
