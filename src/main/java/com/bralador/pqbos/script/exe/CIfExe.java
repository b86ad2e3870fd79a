/*
 * Runs an If node. With a condition, it evaluates it and on false jumps to the branch node;
 * otherwise it runs the body nodes in turn. Nodes the enclosing block must act on are returned to
 * it without being run, and initVariable resets the locals on every exit.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CIfExe extends CConditionExe implements ISerializeX
{

	public CIfExe() throws PQScriptException
	{
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}

	@Override
	public int getExeKind()
	{
		return 6;
	}

	@Override
	public CExeCore execute() throws PQScriptException
	{
		CExeCore objExecute;

		if (-1 != getConditionKey())  //조건문 있음
		{
			if (getConditionExe() == null)  // 조건문이 없는데 테이블도 없다라는 말도되니까
			{
				if (!initialize(this))
					return null;
			}

			boolean bCondition = false;

			// The condition result is a pooled temp symbol that goes back to the pool once read; a
			// null result counts as false.
			CSymbol objResult = getConditionExe().getResult();

			if (objResult != null)
			{
				bCondition = objResult.toBoolean();
			}

			releaseTempSymbol(objResult);

			if (!bCondition)
			{
				// When the branch node is not yet linked, it is looked up by key and given this
				// If's owner, so it runs in the enclosing block. A kind 16 branch is skipped and
				// its successor returned.
				CExeCore objBranchExe = getBranchExe();

				if (objBranchExe == null && -1 != getBranchKey())
				{
					objBranchExe = queryExecute(m_nBranchKey);

					if (objBranchExe != null)
					{
						objBranchExe.setOwnerBlock(getOwnerBlock());
					}
				}

				initVariable();

				if (objBranchExe == null)
					return objBranchExe;

				if (16 == objBranchExe.getExeKind())
				{
					return objBranchExe.getNextExecute();
				}

				return objBranchExe;
			}
		}

		super.execute();
		initialize(this);

		objExecute = getNextExecute();

		if (objExecute != null)
		{
			while (true)
			{
				objExecute.setOwnerBlock(this);

				if (16 == objExecute.getExeKind())  // If 조건에 맞아서 조문을 실행하고, Else가 나왔다면 그 else는 실행 안하고 탈출해야하니까
				{
					initVariable();

					return objExecute.getNextExecute();
				} else if (11 == objExecute.getExeKind())
				{
					// A kind 11 node followed by a kind 17 node is returned to the enclosing block
					// without being run.
					CExeCore objLookupExe = objExecute.getNextExecute();

					if (objLookupExe != null && 17 == objLookupExe.getExeKind())
					{
						initVariable();

						return objExecute;
					}
				} else if (12 == objExecute.getExeKind())
				{
					CExeCore objLookupExe = objExecute.getNextExecute();

					// A kind 12 node is returned without being run only when nothing follows it.
					if (objLookupExe == null)
					{
						initVariable();

						return objExecute;
					}
				} else if (13 == objExecute.getExeKind())
				{
					// A return node (kind 13) is handed up without being run, so it travels out to
					// the function body, which runs it.
					initVariable();

					return objExecute;
				}

				objExecute = objExecute.execute();

				if (objExecute == null)
					break;
			}
		}

		initVariable();

		// Falling off the end of the body returns null, and the caller's walk breaks on null.
		return null;
	}

}
