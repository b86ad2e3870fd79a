/*
 * Stores chart points as three parallel lists, so index i in data, column and category describes
 * one point; m_nSize grows with each add and always equals the lists' length.
 */
package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

public class CategoryDataSet {
	private ArrayList<Double> m_alData = new ArrayList<Double>();
	private ArrayList<String> m_alColumn = new ArrayList<String>();
	private ArrayList<String> m_alCategory = new ArrayList<String>();
	private int m_nSize = 0;
	
	public void addValue(double dData, String strColumn, String strCategory)
	{
		m_alData.add(dData);
		m_alColumn.add(strColumn);
		m_alCategory.add(strCategory);
		m_nSize++;
	}
	
	public void addNull(String strColumn, String strCategory)
	{
		// Stores 0.0, so getData cannot tell a null point from a real zero.
		m_alData.add(0.0);
		m_alColumn.add(strColumn);
		m_alCategory.add(strCategory);
		m_nSize++;
	}
	
	public int getSize()
	{
		return m_nSize;
	}
	
	public boolean getIsData(int nIndex)
	{
		// True for any index inside the list, including points added by addNull; only the range is
		// checked.
		Double objDouble = null;
		try {
			objDouble = m_alData.get(nIndex);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	public Double getData(int nIndex)
	{
		return m_alData.get(nIndex);		
	}
	
	public String getCategory(int nIndex)
	{
		return m_alCategory.get(nIndex);
	}
	
	public String getColumn(int nIndex)
	{
		return m_alColumn.get(nIndex);
	}
	
	public boolean isContainCategory(String strCategory)
	{
		return m_alCategory.contains(strCategory);
	}
	
	public void setData(int nIndex, double dData)
	{	
		// An index at or beyond the size is ignored.
		if(nIndex < m_alData.size())
		{
			m_alData.set(nIndex, dData);
		}
	}
}
