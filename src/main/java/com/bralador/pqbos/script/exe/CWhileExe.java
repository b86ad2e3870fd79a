/*
 * Runs a While loop one pass per execute call. It returns itself to the caller's walk to test the
 * condition again, and returns another node to leave the loop.
 */
package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CWhileExe extends CConditionExe implements ISerializeX
{

	public CWhileExe() throws PQScriptException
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
		return 7;
	}

	@Override
	public CExeCore execute() throws PQScriptException
	{
		CExeCore objCore = null;

		// The condition is built on first use; if that fails, null is returned.
		if (getConditionExe() != null || initialize(this))
		{
			boolean bCondition = false;

			CSymbol objResult = getConditionExe().getResult();

			if (objResult != null)
			{
				bCondition = objResult.toBoolean();
			}

			releaseTempSymbol(objResult);

			if (!bCondition)
			{
				// On false the loop ends at its branch node. If the branch is not yet linked, it
				// is looked up by key and owned by the enclosing block. A kind 17 branch is
				// skipped and its successor returned.
				objCore = getBranchExe();

				if (objCore == null && -1 != getBranchKey())
				{
					objCore = queryExecute(m_nBranchKey);

					if (objCore != null)
					{
						objCore.setOwnerBlock(getOwnerBlock());
					}
				}

				initVariable();

				if (objCore != null)
				{
					if (17 == objCore.getExeKind())
						objCore = objCore.getNextExecute();
				}
			} else
			{
				super.execute();
				initialize(this);

				CExeCore objExecute = getNextExecute();

				// When the body has no first node, null is returned even though the condition
				// held.
				if (objExecute != null)
				{
					while (true)
					{
						objExecute.setOwnerBlock(this);

						// Kind 17 leaves the loop at the node after it, kind 12 starts the next
						// pass by returning this, and kind 13 is handed up without being run.
						if (17 == objExecute.getExeKind())
						{
							initVariable();

							return objExecute.getNextExecute();
						} else if (12 == objExecute.getExeKind())
						{
							initVariable();

							return this;
						} else if (13 == objExecute.getExeKind())
						{
							initVariable();

							return objExecute;
						}

						objExecute = objExecute.execute();

						if (objExecute == null)
							break;
					}

					initVariable();

					objCore = this;  // loop again: re-evaluate the condition
				}
			}
		}

		return objCore;
	}

}
