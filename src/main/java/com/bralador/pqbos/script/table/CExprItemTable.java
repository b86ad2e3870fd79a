/*
 * Builds a list of sixteen expression item classes once and shares it across all instances through
 * static fields. The first constructor loads each class by name through this class's class loader
 * and appends them in a fixed order. Only after that does it set the static flag, so later
 * constructors find the flag set and leave the existing list in place. getClasses returns that
 * shared list, and a ClassNotFoundException is rethrown wrapped in a PQScriptException.
 */
package com.bralador.pqbos.script.table;

import com.bralador.pqbos.script.item.CFormatIDItem;
import com.bralador.pqbos.script.item.CFuncItem;
import com.bralador.pqbos.script.item.CFuncObjItem;
import com.bralador.pqbos.script.item.CFuncObjItemEx;
import com.bralador.pqbos.script.item.CFuncTempItem;
import com.bralador.pqbos.script.item.CFuncTempItemEx;
import com.bralador.pqbos.script.item.CFuncTempItemExS;
import com.bralador.pqbos.script.item.CFuncTempItemS;
import com.bralador.pqbos.script.item.CIDItem;
import com.bralador.pqbos.script.item.CObjectItem;
import com.bralador.pqbos.script.item.CObjectItemEx;
import com.bralador.pqbos.script.item.COpItem;
import com.bralador.pqbos.script.item.CTempItem;
import com.bralador.pqbos.script.item.CTempItemEx;
import com.bralador.pqbos.script.item.CTempItemExS;
import com.bralador.pqbos.script.item.CTempItemS;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.carray.CMultiArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CExprItemTable extends CMultiArray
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
	 * Guards the one-time build. If a load fails, the flag stays false, so the next constructor
	 * replaces m_arClasses with a fresh list and retries every load.
	 */
	public static boolean m_bInitialize = false;
	
	//============================================================
	// Constructor & Initialize
	//============================================================
	public CExprItemTable() throws PQScriptException
	{
		initialize();
	}

	/**
	 * Hands out the static list itself rather than a copy, so it is the same object for every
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
				
				// The order fixes each class's index. 0 to 2 hold COpItem, CIDItem and CFuncItem;
				// 3 to 6 hold CObjectItem through CFuncObjItemEx; 7 to 10 hold CTempItem through
				// CFuncTempItemEx; 11 to 14 hold the S classes; and 15 holds CFormatIDItem, giving
				// sixteen entries.
				m_arClasses.add(objClassLoader.loadClass(COpItem.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CIDItem.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFuncItem.class.getName()));
				
				m_arClasses.add(objClassLoader.loadClass(CObjectItem.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CObjectItemEx.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFuncObjItem.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFuncObjItemEx.class.getName()));
				
				m_arClasses.add(objClassLoader.loadClass(CTempItem.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CTempItemEx.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFuncTempItem.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFuncTempItemEx.class.getName()));
				
				m_arClasses.add(objClassLoader.loadClass(CTempItemS.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CTempItemExS.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFuncTempItemS.class.getName()));
				m_arClasses.add(objClassLoader.loadClass(CFuncTempItemExS.class.getName()));
				
				m_arClasses.add(objClassLoader.loadClass(CFormatIDItem.class.getName()));

			} catch (ClassNotFoundException e) {
				throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, e);
			}

			m_bInitialize = true;
		}
	}
}
