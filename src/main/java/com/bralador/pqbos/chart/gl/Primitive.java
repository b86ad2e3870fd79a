/*
 * Base type for chart shapes. It stores the translation that subclasses apply in draw, plus point
 * and legend indexes that default to -1 and a selection flag that defaults to false. Its draw does
 * nothing, and getPointPosition returns null unless a subclass overrides it.
 */
package com.bralador.pqbos.chart.gl;

import javax.microedition.khronos.opengles.GL10;

public class Primitive
{
	protected float 	m_fX;
	protected float 	m_fY;
	protected float		m_fZ;
	protected boolean	m_bPointSelect = false;
	/**
	 * -1 means no data point; Line and RectPrim report a position only when this is 0 or more.
	 */
	protected int		m_nPointIndex  = -1;
	protected int       m_nLegendStart = -1;
	protected int       m_nLegendEnd   = -1;

	public void setPos(float fX, float fY, float fZ)
	{	m_fX = fX; m_fY = fY;	m_fZ = fZ; }
	
	public void draw(GL10 gl) { }
	
	public void setPointIndex(int nIndex)
	{
		m_nPointIndex = nIndex;
	}
	
	public int getPointIndex()
	{
		return m_nPointIndex;
	}

	public void setLegendStart(int nIndex)
	{
		m_nLegendStart = nIndex;
	}
	
	public int getLegendStart()
	{
		return m_nLegendStart;
	}

	public void setLegendEnd(int nIndex)
	{
		m_nLegendEnd = nIndex;
	}
	
	public int getLegendEnd()
	{
		return m_nLegendEnd;
	}
	
	public void setPointSelect(boolean bSet)
	{
		m_bPointSelect = bSet;
	}

	public float[] getPointPosition()
	{
		return null;
	}
}
