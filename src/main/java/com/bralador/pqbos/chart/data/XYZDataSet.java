/*
 * Holds a single series as three rows (x, y, z) plus one label per index. Reads past the end
 * return 0 or null instead of throwing.
 */
package com.bralador.pqbos.chart.data;

import java.util.ArrayList;

public class XYZDataSet  
{
    private double[][] m_alData;
    private ArrayList<String> m_alCategory;
    private int m_nSize;
    
    public XYZDataSet() {
        m_alCategory = new ArrayList<String>();
        m_nSize = 0;
    }
    
    public void addSeries(double[][] alData) {
        m_alData = alData;
        // The size comes from row 1. Before addSeries it stays 0, so getY and getZ return 0. A
        // negative index still throws.
        m_nSize = m_alData[1].length;
    }
    
    public void addCategory(String strCategory) {
        m_alCategory.add(strCategory);
    }
    
    public int getSize() {
        return m_nSize;
    }
    
    public double getY(int nIndex) {
        return (nIndex < m_nSize) ? m_alData[1][nIndex] : 0;
    }
    
    public double getZ(int nIndex) {
        return (nIndex < m_nSize) ? m_alData[2][nIndex] : 0;
    }
    
    public String getCategory(int nIndex) {
        return (nIndex < m_alCategory.size()) ? m_alCategory.get(nIndex) : null;
    }        
}
