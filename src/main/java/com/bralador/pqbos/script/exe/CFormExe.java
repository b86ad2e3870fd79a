/*
 * Runs a compiled script form. It holds three tables, all loaded through serialize: the execute
 * table of nodes, the global symbol table whose first four slots hold server objects, and a table
 * of strings. initServerSymbol and setParentForm fill the server slots. execute rebuilds the
 * name-to-function map and walks the top-level node chain, and callMsgHandler later sends named
 * messages to function symbols found in that map. Function nodes use this form's pooled temp
 * symbols and its call stack, and regCallStack and unRegCallStack must stay in strict push/pop
 * pairs.
 */
package com.bralador.pqbos.script.exe;

import android.content.res.Resources;
import android.util.Log;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CCallStackInfo;
import com.bralador.pqbos.script.CObStack;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.server.CFormServer;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqbos.script.table.CExecuteTable;
import com.bralador.pqbos.script.table.CGSymbolTable;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.HashMap;

public class CFormExe extends CBlockExe implements ISerializeX
{

	/**
	 * Fixed slot indexes in m_objGSymbolTable for the server objects; execute skips these four
	 * slots, so the form's own symbols start at index 4.
	 */
	private static final int s_FUNC_SERVER = 0;
	private static final int s_GLOBAL_SERVER = 1;
	private static final int s_FORM_SERVER = 2;
	private static final int s_PARENT_FORM_SERVER = 3;

	/**
	 * Static, so every form shares them: callMsgHandler stores the handler it is running here, and
	 * when it is called again with MessageDialog.s_bAction cleared it reruns the function left in
	 * these slots instead of looking one up.
	 */
	private static CFuncSymbol s_objFuncSymbol = null;
	private static CFuncExe s_objFuncExe = null;

	private CExecuteTable m_objExeTable = new CExecuteTable();
	private CGSymbolTable m_objGSymbolTable = new CGSymbolTable();
	/**
	 * Strings returned by index from getTempString.
	 */
	private CStringArray m_objTempTable = new CStringArray();

	private HashMap<String , CFuncSymbol> m_hmFunctionMap		= new HashMap<String, CFuncSymbol>();	// function name -> function symbol

	/**
	 * Frames pushed by regCallStack and popped by unRegCallStack, capped at 1700 entries.
	 */
	private CObStack m_objCallStack = new CObStack();

	/**
	 * Pool of reusable temp symbols: getTempSymbol takes from it and releaseTempSymbol gives back.
	 */
	private CObStack m_objTempSymbolStack = new CObStack();

	private boolean m_bUseEBLSource = false;

	/**
	 * True only while callMsgHandler is running a handler, because its finally blocks reset it on
	 * every exit; it decides which nested messages get through.
	 */
	private boolean m_bExecute = false;

	public CFormExe() throws PQScriptException
	{
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		m_objExeTable.serialize(ar);
		m_objGSymbolTable.serialize(ar);
		m_objTempTable.serialize(ar);
	}

	@Override
	public int getExeKind()
	{
		return 2;
	}

	public HashMap<String , CFuncSymbol> getFunctionMap()
	{
		return m_hmFunctionMap;
	}

	@Override
	public CSymbol getTempSymbol()
	{
		CSymbol objSymbol = null;

		if (m_objTempSymbolStack != null)
		{
			if (m_objTempSymbolStack.isStackEmpty())
			{
				for (int i = 0; i < 5; i++)
				{
					CTempSymbol objTempSymbol = new CTempSymbol();

					if (objTempSymbol == null)
						return objSymbol;

					m_objTempSymbolStack.push(objTempSymbol);
				}
			}

			objSymbol = (CSymbol) m_objTempSymbolStack.pop();
			objSymbol.clear();
		}

		return objSymbol;
	}

	@Override
	public void releaseTempSymbol(CSymbol objSymbol)
	{
		if (m_objTempSymbolStack != null && objSymbol != null)
		{
			if (3 == objSymbol.getSymbolKind())
			{
				objSymbol.clear();

				m_objTempSymbolStack.push(objSymbol);
			}
		}
	}

	@Override
	public CExeCore execute() throws PQScriptException
	{
		// Rebuilt on every run, which also resets the value of each function symbol.
		makeFunctionMap();

		CObArrayX arSymTable = getSymbolTable();

		if (arSymTable != null)
		{
			int nSize = arSymTable.getSize();

			for (int i = 4; i < nSize; i++)  // skip the server symbols at the start of the table
			{
				CSymbol objSymbol = (CSymbol) arSymTable.getAt(i);

				if (objSymbol != null)
				{
					int nSymbolKind = objSymbol.getSymbolKind();

					// Kinds 1 and 4 keep their values across runs; every other symbol past the
					// server slots is cleared.
					if (1 != nSymbolKind && 4 != nSymbolKind)
						objSymbol.clear();
				}
			}
		}

		CObArrayX arExeTable = getExeTable();

		// Every node gets the document before the walk below reaches any of them.
		for (int i = 0; i < arExeTable.size(); i++)
		{
			CExeCore objExe = (CExeCore) arExeTable.getAt(i);

			objExe.setDocument(m_objDoc);
		}

		// Each execute call returns the next node to run. Because the update step follows the
		// body, the owner is set on a node before it runs. The walk ends when a node returns null,
		// and this method itself returns null.
		for (CExeCore objExeCore = getNextExecute(); objExeCore != null; objExeCore = objExeCore.execute())
		{
			objExeCore.setOwnerBlock(this);
		}

		return null;
	}

	@Override
	public CObArrayX getSymbolTable()
	{
		return m_objGSymbolTable;
	}

	public CObArrayX getExeTable()
	{
		return m_objExeTable;
	}

	public void setParentForm(CScriptDoc objParentDoc)
	{
		CFormServer objFormServer = new CFormServer(objParentDoc);
		// Slot 3 gets a CFormServer wrapping the parent document, replacing any value set there
		// before.
		CSymbol objFormSym = (CSymbol) m_objGSymbolTable.getAt(s_PARENT_FORM_SERVER);
		objFormSym.setValue(objFormServer);
	}
	/**
	 * Returns the node at wExeID, or null when the id is outside 0 to size-1.
	 */
	public CExeCore getExecute(int wExeID)
	{
		CExeCore objExecite = null;

		if (m_objExeTable != null)
		{
			if (wExeID >= 0 && wExeID < m_objExeTable.getSize())
			{
				objExecite = (CExeCore) m_objExeTable.getAt(wExeID);
				objExecite = objExecite;
			}
		}

		return objExecite;
	}

	/**
	 * Returns the string at wTempID, or an empty string when the id is out of range.
	 */
	public String getTempString(int wTempID)
	{
		String strTempString = "";

		if (m_objExeTable != null)
		{
			if (wTempID >= 0 && wTempID < m_objTempTable.getSize())
			{
				strTempString = m_objTempTable.getAt(wTempID).toString();
			}
		}

		return strTempString;
	}

	/**
	 * Pushes a frame for objFuncExe and returns true. Returns false without pushing when
	 * objFuncExe is null or 1700 frames are already on the stack, which bounds call depth.
	 */
	public boolean regCallStack(CFuncExe objFuncExe) throws PQScriptException
	{
		boolean bResult = false;

		if (objFuncExe != null)
		{
			if (m_objCallStack != null)
			{
				if (1700 > m_objCallStack.getSize())
				{
					m_objCallStack.push(new CCallStackInfo(objFuncExe));
					bResult = true;
				}
			}
		}

		return bResult;
	}

	public boolean unRegCallStack(CFuncExe objFuncExe)
	{
		boolean bResult = false;

		if (objFuncExe != null)
		{
			if (m_objCallStack != null)
			{
				// Pops the top entry without checking that it belongs to objFuncExe, so calls must
				// pair strictly with regCallStack; the caller's symbols saved there come back, so a
				// function that calls itself keeps its locals.
				CCallStackInfo objCallStackInfo = (CCallStackInfo) m_objCallStack.pop();
				if (objCallStackInfo != null)
					objCallStackInfo.returnSymbols();
				bResult = true;
			}
		}

		return bResult;
	}

	/**
	 * Fills the server slots: slot 0 gets a new CFuncServer bound to objDoc, slot 1 the global
	 * script server when one exists, and slot 2 a CFormServer only when objDoc is not null.
	 * Returns false when the table has fewer than four symbols or slot 2 is empty, and throws when
	 * slot 0 is empty.
	 */
	public boolean initServerSymbol(CScriptDoc objDoc, Resources res) throws PQScriptException
	{
		CSymbol objSymbol;

		if (s_PARENT_FORM_SERVER + 1 <= m_objGSymbolTable.getSize())  // GSymbol for parent form
		{
			objSymbol = (CSymbol) m_objGSymbolTable.getAt(s_FUNC_SERVER);

			if (objSymbol != null)
			{
				CFuncServer objFuncServer = new CFuncServer(objDoc, res);

				if (objFuncServer != null)
				{
					objFuncServer.setDocument(objDoc);
					objSymbol.setValue(objFuncServer);

					objSymbol = (CSymbol) m_objGSymbolTable.getAt(s_GLOBAL_SERVER);

					if (objSymbol != null)
					{
						CScriptServer objGScriptServer = CScriptApp.getGlobalScript();

						if (objGScriptServer != null)
						{
							objSymbol.setValue(objGScriptServer);
						}
					}

					if (objDoc != null)  // if form
					{
						objSymbol = (CSymbol) m_objGSymbolTable.getAt(s_FORM_SERVER);

						if (objSymbol == null)
							return false;

						objSymbol.setValue(new CFormServer(objDoc));
					}

					return true;
				}
			}

			throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailSetFormGlobalMemberData,
				new PQExceptionReason().s_PQScript_FailCreateSymbol);
		}

		return false;
	}

	public boolean findFunction(String strMessage)
	{
		// Exact key match against the map built by makeFunctionMap. It does not strip '@' as
		// callMsgHandler does, so "@Name" is found only if a function has that literal name.
		return (m_hmFunctionMap == null) ? false : m_hmFunctionMap.containsKey(strMessage);
	}

	/**
	 * Sends a message to the function of the same name and returns true once it has run. Returns
	 * false when the map is empty, the name is unknown or the symbol has no function node. With
	 * MessageDialog.s_bAction cleared it instead reruns the function saved in the static slots and
	 * ignores the message and the arguments.
	 */
	public boolean callMsgHandler(String strMessge, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException
	{
		boolean bResult = false;

		if (m_hmFunctionMap.size() != 0)
		{
			if (MessageDialog.s_bAction)
			{
				s_objFuncSymbol = null;
				s_objFuncExe = null;

				boolean bSaveFunc = false;
				CFuncExe objFuncExe = null;
				try
				{
					// A leading '@' is stripped and lets the message through while another handler
					// runs. The listed names, and any name with "_80" after its first character,
					// set bSaveFunc. For example "Save_80" sets it but "_80" alone does not,
					// because indexOf returns 0.
					int nPos = strMessge.indexOf("@");
					if (nPos == 0)
						strMessge = strMessge.substring(1);
					else if (strMessge.equals("IM41") || strMessge.equals("IM40") || strMessge.equals("IM35")
						|| strMessge.equals("IM42") || strMessge.equals("IM96") || strMessge.indexOf("_80") > 0)
						bSaveFunc = true;
					else
						bSaveFunc = false;

					// A name with exactly one underscore and "98" after it resets m_bExecute, so
					// "Close_98" always passes the gate below; "A_B_98" splits into three parts
					// and does not.
					String[] strMsgSplit = strMessge.split("_");
					if (strMsgSplit != null)
					{
						if (strMsgSplit.length == 2)
							if (strMsgSplit[1].toString().equals("98"))
								m_bExecute = false;
					}

					// while a handler is running, only '@'-prefixed and save messages are handled
					if (m_bExecute && nPos != 0 && !bSaveFunc)
						return true;

					s_objFuncSymbol = m_hmFunctionMap.get(strMessge);
					if (s_objFuncSymbol == null)
						return bResult;

					Log.d("ScrptEvent FormExe", "Script Event : " + strMessge);
					// The symbol is reset and bound to this form before m_bExecute is raised. The
					// frame is pushed before the function node is initialized and its arguments
					// are bound.
					s_objFuncSymbol.initValue();
					s_objFuncSymbol.initialize(this);
					m_bExecute = true;

					s_objFuncExe = s_objFuncSymbol.getFuncExe();
					if (s_objFuncExe == null)
						return bResult;

					s_objFuncExe.setExeId(s_objFuncSymbol.getFuncExeID());
					s_objFuncExe.setOwnerBlock(this);

					regCallStack(s_objFuncExe);

					s_objFuncExe.initialize(this);

					// arArgs[0] holds the count and the arguments follow it; see
					// CFuncExe.attachArgList.
					s_objFuncExe.attachArgList(arArgs);
					// A handler that calls another handler or a global function changes the static
					// slots, so its own symbol and function are kept for the return value and the pop.
					CFuncSymbol objFuncSymbol = s_objFuncSymbol;
					objFuncExe = s_objFuncExe;
					objFuncExe.execute();

					unRegCallStack(objFuncExe);

					if (objRetVal != null)
					{
						// The return value is read from the function symbol itself, after the
						// frame has been popped.
						objRetVal.setValue(objFuncSymbol);
					}
				} catch (Exception e)
				{
					// A message box that waits for its button throws with s_bAction cleared: the
					// handler stays registered for the resume path below, and the caller gets true.
					// Any other error pops the handler and goes to the caller.
					m_bExecute = false;
					if (MessageDialog.s_bAction)
					{
						unRegCallStack(objFuncExe);
						throw (e instanceof PQScriptException) ? (PQScriptException) e
							: PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, e);
					}
				} finally
				{
					m_bExecute = false;
				}
			} else
			{
				try
				{
					// Resume path: runs the function saved by the last dispatch, then pops the
					// frame that the throwing run left on the stack.
					CFuncSymbol objFuncSymbol = s_objFuncSymbol;
					CFuncExe objFuncExe = s_objFuncExe;
					objFuncExe.execute();

					unRegCallStack(objFuncExe);

					if (objRetVal != null)
					{
						objRetVal.setValue(objFuncSymbol);
					}
				} finally
				{
					m_bExecute = false;
				}
			}

			bResult = true;
		}

		return bResult;
	}

	public boolean useEBLSource()
	{
		return m_bUseEBLSource;
	}

	public void makeFunctionMap()
	{
		CFuncSymbol objFuncSymbol;

		// Rebuilt from scratch: every kind-2 symbol is entered under its function name, and when
		// two symbols share a name the later one in the table wins.
		m_hmFunctionMap.clear();

		int nCount = m_objGSymbolTable.getSize();

		for (int i = 0; i < nCount; i++)
		{
			CSymbol objSymbol = (CSymbol) m_objGSymbolTable.getAt(i);

			if (objSymbol != null)
			{
				if (2 == objSymbol.getSymbolKind())
				{
					objFuncSymbol = (CFuncSymbol) objSymbol;

					objFuncSymbol.setValue(0);  // function에 대한 지역 심볼중에 EBL_CLASS형이면 null셋팅

					String strFuncName = objFuncSymbol.getFunctionName();

					m_hmFunctionMap.put(strFuncName, objFuncSymbol);
				}
			}
		}
	}

	public void setUseEBLSource(boolean bUseEBLSource)
	{
		m_bUseEBLSource = bUseEBLSource;
	}

}
