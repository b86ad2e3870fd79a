package com.bralador.pqbos.operate;

import com.bralador.pqbos.operate.calculate.PQOPCalculate;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps the formulas (operates) of a form's atoms up to date. Each atom with a formula is noted
 * under every variable its formula reads; when a value changes, the atoms noted under it are
 * computed again, and so on down the chain. In a scroll a formula is computed per row; an atom
 * outside the scroll that reads a scroll column (its sum, say) is computed for the whole column.
 */
public class PQOperation
{
	private LightJDoc m_objDoc;
	private PQOPCalculate m_objCalculate;
	/** variable name -> atoms whose formula reads it */
	private HashMap<String, ArrayList<Atom>> m_hmOperateMap = new HashMap<String, ArrayList<Atom>>();
	/** "variable@row" being computed, so that a formula that reads itself in a circle stops */
	private HashSet<String> m_hsRunning = new HashSet<String>();

	public PQOperation(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
		m_objCalculate = new PQOPCalculate(objDoc);
	}

	/**
	 * Notes objAtom under each variable its formula tokens read; "GRID.FIELD" is noted under
	 * GRID.
	 */
	public void makeOperateMap(CObArray arOperate, Atom objAtom)
	{
		for (Object objItem : arOperate)
		{
			if (!(objItem instanceof Token) || 50 != ((Token) objItem).getTokenKind())
				continue;

			String strVarName = ((Token) objItem).getTokenString();
			// Only the part before the first dot is kept: "A.B.C" is noted under "A"; a name with
			// no dot stays whole.
			int nPos = strVarName.indexOf(".");
			if (-1 < nPos)
				strVarName = strVarName.substring(0, nPos);

			ArrayList<Atom> alTarget = m_hmOperateMap.get(strVarName);
			if (alTarget == null)
			{
				alTarget = new ArrayList<Atom>();
				m_hmOperateMap.put(strVarName, alTarget);
			}
			// An atom whose formula reads a variable twice is noted once, so one change computes
			// it once.
			if (!alTarget.contains(objAtom))
				alTarget.add(objAtom);
		}
	}

	/**
	 * Computes the formula of objAtom and, with bNext, the formulas that read it. For an atom of a
	 * scroll the formula is computed in row nScrollRowIndex, or in every row with -1; for an atom
	 * outside any scroll, once.
	 */
	public void executeOperation(Atom objAtom, int nScrollRowIndex, boolean bNext)
	{
		if (objAtom == null)
			return;

		String strVarName = objAtom.getVarName();
		// The key joins name and row, so the same atom may run in other rows, while a chain that
		// comes back to "QTY@3" during its own run stops there.
		String strKey = strVarName + "@" + nScrollRowIndex;
		if (!m_hsRunning.add(strKey))
			return;

		try
		{
			CObArray arOperate = objAtom.getAttrib().getOperateArray();
			if (arOperate != null && arOperate.size() > 0)
			{
				Scrollable objScroll = getBindScroll(objAtom);
				if (objScroll == null)
				{
					String strResult = m_objCalculate.execute(arOperate, -1);
					// A null result leaves the value as it was.
					if (strResult != null)
						objAtom.setValue(strResult);
				}
				else
				{
					int nFirstRow = (0 <= nScrollRowIndex) ? nScrollRowIndex : 0;
					// With -1 every row from 0 to count-1 is computed; an empty scroll gives a
					// last row of -1 and the loop does not run.
					int nLastRow = (0 <= nScrollRowIndex) ? nScrollRowIndex : objScroll.getDataRowCount() - 1;
					for (int nRow = nFirstRow; nRow <= nLastRow; nRow++)
					{
						String strResult = m_objCalculate.execute(arOperate, nRow);
						if (strResult != null)
							objScroll.setValue(nRow, strVarName, strResult);
					}
				}
			}

			// The chain follows only after this atom's own value is set, so the atoms that read it
			// see the new value.
			if (bNext)
				executeNextOperation(strVarName, nScrollRowIndex);
		}
		finally
		{
			// Removed in finally, so an exception does not leave the key behind and block later
			// runs of this atom in this row.
			m_hsRunning.remove(strKey);
		}
	}

	/**
	 * Computes again the formulas that read strVarName: in the same row for the atoms of a
	 * scroll (in every row when the change came from outside it), once for the atoms outside.
	 */
	public void executeNextOperation(String strVarName, int nScrollRowIndex)
	{
		ArrayList<Atom> alTarget = m_hmOperateMap.get(strVarName);
		if (alTarget == null)
			return;

		// Looping over a copy keeps the loop valid if this list grows while the chain runs.
		for (Atom objTarget : new ArrayList<Atom>(alTarget))
			executeOperation(objTarget, getBindScroll(objTarget) == null ? -1 : nScrollRowIndex, true);
	}

	/**
	 * After a scroll is loaded: the formulas of its columns in every row, and those that read
	 * them.
	 */
	public void executeScrollInquiryOperation(Scrollable objScroll)
	{
		if (objScroll == null)
			return;

		// A copy, for the same reason as in executeNextOperation.
		for (Atom objAtom : new ArrayList<Atom>(objScroll.getBindedAtoms()))
			executeOperation(objAtom, -1, true);
	}

	/**
	 * The scroll an atom is bound into, or null for an atom that stands alone (and for the scroll
	 * itself).
	 */
	private Scrollable getBindScroll(Atom objAtom)
	{
		Scrollable objScroll = objAtom.getScrollAtom();
		return (objScroll == objAtom) ? null : objScroll;
	}
}
