/*
 * Extends DBManager with a transaction lifecycle, statement execution, BLOB writes, query opens
 * and procedure calls. CTransactionX drives these in the order begin, then executeSQL or
 * executeBlob, then commit or rollback, then remove. It treats an executeSQL result of -1 as
 * failure. In this class the lifecycle methods do nothing and return nothing, isActive returns
 * false, and the execute methods return -1. The open and procedure methods return null, so the
 * behaviour comes from subclasses that override them.
 */
package com.bralador.pqcore.db.dbmanager;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.exception.PQApserverException;
import com.bralador.pqcore.state.DataSourceInfo;

public class TransactionManager extends DBManager {

    public TransactionManager(DataSourceInfo objDataSourceInfo)
    {
        super(objDataSourceInfo);
    }

    ///////////////////////////////////////////////////////////////////////////
    // ¸â¹ö ÇÔ¼ö: ÇÁ·ÎÆÛÆ¼
    ///////////////////////////////////////////////////////////////////////////

    private boolean m_bCanTransaction = true;

    /**
     * The flag starts true and changes only through the setter.
     */
    public boolean isCanTransaction()  {
        return m_bCanTransaction; 
    }
    
    public void setCanTransaction(boolean bCanTransaction)  {
        m_bCanTransaction = bCanTransaction; 
    }
    
    /**
     * CTransactionX checks this before and after begin, so a subclass must report true once begin
     * has run, or statements there are skipped.
     */
    public boolean isActive() {
        // TODO : will be implmented 
        return false; 
    }

    ///////////////////////////////////////////////////////////////////////////
    // ¸â¹öÇÔ¼ö: Transaction
    ///////////////////////////////////////////////////////////////////////////

    public void begin() throws PQApserverException
    {
    }
    
    public void remove() throws PQApserverException
    {
    }
    
    public void commit() throws PQApserverException
    {
    }
    
    /**
     * CTransactionX calls this on failure and then remove, so an override should leave the manager
     * ready for that remove call.
     */
    public void rollback() throws PQApserverException
    {
    }

    ///////////////////////////////////////////////////////////////////////////
    // ¸â¹ö ÇÔ¼ö : SQL Processing
    ///////////////////////////////////////////////////////////////////////////

    public int executeSQL(String strQuery) throws PQApserverException { return -1; }
    public String executeSqlReturnString(String strQuery, String strRealValue) throws PQApserverException { return null; }
    /**
     * CTransactionX.saveBlobData ignores this count and judges success only by whether an
     * exception was thrown.
     */
    public int executeBlob(byte[] arByte, String strField, String strTable, String strRealWhere) throws PQApserverException { return -1; }
    
    ///////////////////////////////////////////////////////////////////////////
    // ¸â¹ö ÇÔ¼ö: Open 
    ///////////////////////////////////////////////////////////////////////////

    public JBinDataTable openX(String strQeury) throws PQApserverException { return null; }
    
    public Object[] openRowX(String strQeury) throws PQApserverException { return null; }
    public Object openScalarX(String strQeury) throws PQApserverException { return null; }
    public Object openBlob(String strQeury) throws PQApserverException { return null; }      // TODO : (Maybe)Object º¸´Ù´Â byte[]°¡ ÁÁÀ»¼öµµ~
    
    ///////////////////////////////////////////////////////////////////////////
    // ¸â¹ö ÇÔ¼ö: ÇÁ·ÎÁò 
    ///////////////////////////////////////////////////////////////////////////

    public JBinDataTable procedure(String strQeury) throws PQApserverException { return null; }
    public JBinDataTable procedure(String strQeury, String[][] arParams) throws PQApserverException { return null; }
}
