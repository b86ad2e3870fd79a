package com.bralador.pqbos.script;

import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CCallStackInfo extends CObjectX implements ISerializeX {
	// Symbols saved from the function executor while a call is in progress
	protected CObArrayX m_poaSymbols;
	protected CFuncExe	m_pFuncExe;

	public CCallStackInfo() {
		m_pFuncExe = null;
	}

	/**
	 * Backs up the executor's symbols immediately, so pFuncExe must not be null here.
	 */
	public CCallStackInfo(CFuncExe pFuncExe) throws PQScriptException {
		m_pFuncExe = pFuncExe;
		backupSymbols();
	}

	public CFuncExe getFuncExe() {
		return m_pFuncExe;
	}

	public CObArrayX getBackupSymbols() {
		return m_poaSymbols;
	}

	/**
	 * Copies the current symbols of the function executor onto the internal stack.
	 */
	public boolean backupSymbols() throws PQScriptException {
		boolean bResult = true;

		try {
			// The stack is created on first use only, so repeated backups reuse the same instance.
			if (m_poaSymbols == null)
				m_poaSymbols = new CObStack();

			// Any PQScriptException from the executor, including a false return, clears the
			// partial backup and is rethrown, so a failed backup never leaves stale symbols
			// behind.
			if (!m_pFuncExe.backupSymbols(m_poaSymbols))
				throw (PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, ""));
		} catch (PQScriptException e) {
			m_poaSymbols.removeAll();
			e.printStackTrace();
			throw e;
		}

		return bResult;
	}

	/**
	 * Hands the saved symbols back to the function executor and clears the stack.
	 */
	public boolean returnSymbols() {
		boolean bResult = true;

		// The executor is only asked to take symbols back when something was saved; with nothing
		// saved the result stays true.
		if (m_poaSymbols != null && m_poaSymbols.size() > 0) {
			bResult = m_pFuncExe.returnSymbols(m_poaSymbols);
		}

		// The stack is emptied even when the executor reports failure, so one backup can be
		// returned at most once.
		if (m_poaSymbols != null)
			m_poaSymbols.removeAll();

		return bResult;
	}
}
