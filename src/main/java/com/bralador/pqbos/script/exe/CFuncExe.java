/*
 * Runs a script function body and saves or restores the locals of the function and of the If and
 * While nodes nested in it. CFormExe.callMsgHandler sets the id with setExeId, binds arguments
 * with attachArgList and then calls execute. backupSymbols and returnSymbols walk the form's
 * execute table starting just after that id.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

import java.util.ArrayList;

public class CFuncExe extends CDeclVarExe implements ISerializeX
{
	/**
	 * Index of this node in the form's execute table. It stays -1 until setExeId is called, in
	 * which case the symbol walks start at index 0.
	 */
	private int m_nExeId = -1;
	protected ArrayList<String> m_alDBObjectNames = new ArrayList<String>(); // DBObject names

	public CFuncExe() throws PQScriptException
	{
		m_nExeId = -1;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Extra data is read only when loading a script version above 6: a count, then that many
		// names. For example, version 7 with a count of 2 reads two strings. Storing writes
		// nothing beyond the base data.
		super.serialize(ar);

		if (true != ar.isStored())
		{

			int nVersion = ar.getScriptVersion();

			if (6 < nVersion)
			{
				int nCount = ar.toInt();

				for (int i = 0; i < nCount; i++)
				{
					String strDBObjectName = ar.toStringX();

					m_alDBObjectNames.add(strDBObjectName);
				}
			}
		}
	}

	@Override
	public int getExeKind()
	{
		return 4;
	}

	@Override
	public CExeCore execute() throws PQScriptException
	{
		// The body runs node by node, each execute returning the next. The walk stops at a kind 15
		// node without running it, or when a node returns null. initVariable then resets the
		// locals and null is returned.
		super.execute();

		CExeCore objExecute = getNextExecute();

		if (objExecute != null)
		{
			while (true)
			{
				objExecute.setOwnerBlock(this);

				if (15 == objExecute.getExeKind())
					break;

				objExecute = objExecute.execute();

				if (objExecute == null)
					break;
			}
		}

		initVariable();

		return null;
	}

	@Override
	public boolean backupSymbols(CObArrayX arSymbols)
	{
		boolean bResult = false;

		// After the base symbols, the same call goes to every If (kind 6) and While (kind 7) node
		// after this one in the form's table, up to the first kind 15 node. True is returned only
		// when that node is reached.
		if (super.backupSymbols(arSymbols))
		{
			CFormExe objFormExe = getFormExe();

			if (objFormExe != null)
			{
				CObArrayX objExeTable = objFormExe.getExeTable();
				CExeCore objExeCore;

				if (objExeTable != null)
				{
					int i = m_nExeId + 1;

					while (true)
					{
						objExeCore = (CExeCore) objExeTable.getAt(i);

						if (objExeCore != null)
						{
							int nExeKind = objExeCore.getExeKind();

							if (15 == nExeKind)
								return true;

							if (6 == nExeKind || 7 == nExeKind)
							{
								((CDeclVarExe) objExeCore).backupSymbols(arSymbols);
							}
						}

						i++;
					}
				}
			}
		}

		return bResult;
	}

	@Override
	public boolean returnSymbols(CObArrayX arSymbols)
	{
		boolean bResult = false;

		if (super.returnSymbols(arSymbols))
		{
			CFormExe objFormExe = getFormExe();

			if (objFormExe != null)
			{
				CObArrayX objExeTable = objFormExe.getExeTable();
				CExeCore objExeCore;

				if (objExeTable != null)
				{
					int i = m_nExeId + 1;

					while (true)
					{
						objExeCore = (CExeCore) objExeTable.getAt(i);

						if (objExeCore != null)
						{
							int nExeKind = objExeCore.getExeKind();

							if (15 == nExeKind)
								return true;

							if (6 == nExeKind || 7 == nExeKind)
							{
								((CDeclVarExe) objExeCore).returnSymbols(arSymbols);
							}
						}

						i++;
					}
				}
			}
		}

		return bResult;
	}

	public void setExeId(int nExeId)
	{
		m_nExeId = nExeId;
	}

	public boolean attachArgList(CVariantX[] arArgs)
	{
		// arArgs[0] holds the count, and arArgs[i + 1] is bound to local i. With a count of 3 and
		// two locals, only the first two arguments are bound. A null array, a null count or a
		// count of zero binds nothing, and the result is always true.
		if (arArgs != null)
		{
			if (arArgs[0] != null)
			{
				int nArgCount = arArgs[0].toInt();  // argument count

				if (nArgCount != 0)
				{
					CObArrayX objSymbolTable = getSymbolTable();

					// never bind more arguments than the local table holds
					if (nArgCount > objSymbolTable.getSize())
						nArgCount = objSymbolTable.getSize();

					for (int i = 0; i < nArgCount; i++)
					{
						CSymbol objSymbol = (CSymbol) objSymbolTable.getAt(i);

						if (objSymbol != null)
							objSymbol.setValue(arArgs[i + 1]);
					}
				}
			}

		}

		return true;
	}
}
