/*
 * Serializable holder for one database call: the connection index, the query text, the parameter
 * rows and flags go in; the result rows, column names and column types come back through the same
 * object. Getters and setters store and hand out the array references themselves, so changes to a
 * returned array show in this object.
 */
package com.bralador.pqbos.param;

import java.io.Serializable;

public class DBIOParam implements Serializable
{
    private static final long serialVersionUID = 0L;
    /**
     * Starts at 1 and changes only through the int constructor, since no setter exists.
     */
    private int m_nDbIndex=1;
    private String m_strQuery="";
    private boolean m_bOutputParameter=false;
    private boolean m_bLoadData=false;
    /**
     * The result, name, type and parameter arrays stay null until they are set, so readers must
     * allow for null.
     */
    private Object[][] m_arResult= null;
    private String[] m_arColumnName=null;
    private String[] m_arColumnType=null;
    private String[][] m_arParam=null;

    /**
     * Keeps the default connection index of 1.
     */
    public DBIOParam()
    {
    }

    public DBIOParam(int nDbIndex)
    {
        m_nDbIndex=nDbIndex;
    }

    public String getQuery()
    {
        return(m_strQuery);
    }

    public void setQuery(String strQuery)
    {
        m_strQuery=strQuery;
    }

    /**
     * The method name keeps this spelling, so callers must use isOuputParameter.
     */
    public boolean isOuputParameter()
    {
        return(m_bOutputParameter);
    }

    public void setOutputParameter(boolean bOutputParameter)
    {
        m_bOutputParameter = bOutputParameter;
    }

    public boolean isLoadData()
    {
        return (m_bLoadData);
    }

    public void setLoadData(boolean bLoadData)
    {
        m_bLoadData = bLoadData;
    }

    public Object[][] getResult()
    {
        return (m_arResult);
    }

    public void setResult(Object[][] arResult)
    {
        m_arResult = arResult;
    }

    public String[] getColumnName()
    {
        return (m_arColumnName);
    }

    public void setColumnName(String[] arColumnName)
    {
        m_arColumnName = arColumnName;
    }

    public String[] getColumnType()
    {
        return (m_arColumnType);
    }

    public void setColumnType(String[] arColumnType)
    {
        m_arColumnType = arColumnType;
    }

    /**
     * Each inner array is one parameter entry; the layout of its fields is not set here.
     */
    public void setParam(String[][] arParam)
    {
        m_arParam=arParam;
    }

    public String[][] getParam()
    {
        return (m_arParam);
    }

    public int getDbIndex()
    {
        return m_nDbIndex;
    }
}
