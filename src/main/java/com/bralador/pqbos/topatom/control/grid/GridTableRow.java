/*
 * Table row that keeps one edit-state flag and hands out its child cells by index as typed cell
 * views. The flag starts at the constructor value and is moved by the three marker methods. Each
 * typed getter returns null instead of throwing when the index is out of range or the child is
 * another type.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.widget.TableRow;

public class GridTableRow extends TableRow
{
	protected int m_nFlag = 0;
	
	public GridTableRow(Context context, int nFlag)
	{
		super(context);
		
		m_nFlag = nFlag;
	}
	
	public void insetCell()
	{
		m_nFlag = 1;
	}
	
	/**
	 * Only a row still at 0 becomes 2, so a row already marked 1 or 3 keeps that mark; the insert
	 * and remove markers overwrite any value.
	 */
	public void changedCell()
	{
		if (m_nFlag == 0)
			m_nFlag = 2;
	}
	
	public void removedCell()
	{
		m_nFlag = 3;
	}
	
	public int getFlag()
	{
		return m_nFlag;
	}
	
	public GridEditCell getEditCell(int nIndex)
	{
		GridEditCell objEditCell = null;
		
		// An index at or past the child count gives null; a negative index reaches getChildAt,
		// which returns null for it.
		if (nIndex < getChildCount())
		{
			try
			{
				// A child of another cell type fails this cast and the catch turns that into null;
				// the other getters repeat this pattern.
				objEditCell = (GridEditCell)getChildAt(nIndex);
			}
			catch (Exception e)
			{
				objEditCell = null;
			}
		}
		
		return objEditCell;
	}
	
	public GridDateCell getDateCell(int nIndex)
	{
		GridDateCell objDateCell = null;
		
		if (nIndex < getChildCount())
		{
			try
			{
				objDateCell = (GridDateCell)getChildAt(nIndex);
			}
			catch (Exception e)
			{
				objDateCell = null;
			}
		}
		
		return objDateCell;
	}
	
	public GridCheckCell getCheckCell(int nIndex)
	{
		GridCheckCell objCheckCell = null;
		
		if (nIndex < getChildCount())
		{
			try
			{
				objCheckCell = (GridCheckCell)getChildAt(nIndex);
			}
			catch (Exception e)
			{
				objCheckCell = null;
			}
		}
		
		return objCheckCell;
	}
	
	public GridComboCell getComboCell(int nIndex)
	{
		GridComboCell objComboCell = null;
		
		if (nIndex < getChildCount())
		{
			try
			{
				objComboCell = (GridComboCell)getChildAt(nIndex);
			}
			catch (Exception e)
			{
				objComboCell = null;
			}
		}
		
		return objComboCell;
	}
	
	public GridFixedCell getFixedCell(int nIndex)
	{
		GridFixedCell objFixedCell = null;
		
		if (nIndex < getChildCount())
		{
			try
			{
				objFixedCell = (GridFixedCell)getChildAt(nIndex);
			}
			catch (Exception e)
			{
				objFixedCell = null;
			}
		}
		
		return objFixedCell;
	}
}
