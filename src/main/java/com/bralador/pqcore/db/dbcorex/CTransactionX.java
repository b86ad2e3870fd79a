/*
 * Puts boolean-returning transaction calls on top of TransactionManager. executeSQL and
 * saveBlobData each reuse an active transaction or begin one, run a single statement, and commit
 * or roll back. They then end the transaction through endTransX, and an exception is rethrown only
 * after rollback and end. getBlobData and procedureEX pass the query on to the inherited openBlob
 * and procedure.
 */
package com.bralador.pqcore.db.dbcorex;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.db.dbmanager.TransactionManager;
import com.bralador.pqcore.exception.PQApserverException;
import com.bralador.pqcore.state.DataSourceInfo;

import java.util.ArrayList;

public class CTransactionX extends TransactionManager {

    public CTransactionX(DataSourceInfo objDataSourceInfo)
    {
        super(objDataSourceInfo);
    }

    ///////////////////////////////////////////////////////////////////////////
    // ¸â¹ö ÇÔ¼ö: ÇÁ·ÎÆÛÆ¼ 
    ///////////////////////////////////////////////////////////////////////////

    public boolean isActiveTransX() { return isActive(); }

    ///////////////////////////////////////////////////////////////////////////
    // »ó¼Ó ¸â¹ö ÇÔ¼ö
    ///////////////////////////////////////////////////////////////////////////

    public boolean startTransX(String strTransactionName) throws PQApserverException { 
        return startTransX(); 
    }
    
    public boolean startTransX() throws PQApserverException {
        begin();
        return true; 
    }
    
    /**
     * Ending a transaction is delegated to remove.
     */
    public void endTransX() throws PQApserverException { remove(); }
    
    public boolean commitTrans() throws PQApserverException {
        commit();
        return true;
    }
    
    public boolean executeSQL(String strQuery, int nDBIndex, boolean bShowError) throws PQApserverException {
        boolean bResult = false; 
        // isActiveTransX is checked again after starting, so if begin leaves no active
        // transaction, nothing runs and false is returned.
        if(isActiveTransX() || (startTransX() && isActiveTransX())) {
            try {
                int nResult = executeSQL(strQuery);
                // A result of -1 counts as failure and is rolled back, returning false; any other
                // count commits and returns true.
                if(-1 == nResult) this.rollback();
                else { commitTrans(); bResult = true; };
            }
            catch(PQApserverException e) {
                this.rollback();
                if (bShowError) e.printStackTrace();
                // The exception is rethrown after rollback and after the transaction is ended.
                endTransX();
                throw e;
            }
            // endTransX also runs on the success path, including when a transaction was already
            // active on entry.
            endTransX();
        }
        return bResult;
    }
    
    public String executeSQL(String strQuery, int nDBIndex, boolean bShowError, String strRealValue) throws PQApserverException { 
        return "";
    }
    /**
     * Same begin, commit or rollback, and end sequence as executeSQL. Here success means
     * executeBlob threw nothing; its returned count is not checked.
     */
    public boolean saveBlobData(int nDBIndex, byte[] arByte, String strField, String strTable, String strWhere) throws PQApserverException {
        boolean bResult = false;
        if (isActiveTransX() || (startTransX() && isActiveTransX())) {

            try { 
                executeBlob(arByte, strField, strTable, strWhere);
                commitTrans();
                bResult = true; 
            }
            catch(PQApserverException e) {
                this.rollback();
                endTransX();
                throw e;
            }
            endTransX();
        }
        return bResult;
    }
    
    /**
     * A null from openBlob passes through; a non-null result of another type throws
     * ClassCastException.
     */
    public byte[] getBlobData(String strQuery, int nDBIndex) throws PQApserverException { 
        return (byte[])openBlob(strQuery);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // ¸â¹ö ÇÔ¼ö: ÇÁ·ÎÁò 
    ///////////////////////////////////////////////////////////////////////////

    public JBinDataTable procedureEX(String strQuery, int nDBIndex, ArrayList _param_infos) throws PQApserverException {
        return procedure(strQuery);
    }
}
