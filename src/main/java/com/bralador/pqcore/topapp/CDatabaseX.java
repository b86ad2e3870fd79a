/*
 * Wraps one database's index, kind and transaction object, built from a DataSourceInfo. The
 * two-argument constructor takes index and kind from the data source, creates a transaction and
 * keeps a second reference to it in m_pOrgTransX. close ends each held transaction that is still
 * active.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.db.dbcorex.CTransactionX;
import com.bralador.pqcore.define.DB_KIND;
import com.bralador.pqcore.exception.PQApserverException;
import com.bralador.pqcore.state.DataSourceInfo;

public class CDatabaseX
{
    private CTransactionX        m_pTransactionX = null;
    private CTransactionX        m_pOrgTransX = null;

    private int                  m_nDBIndex = -1;
    private DB_KIND         	 m_dbKind = null;
    private DataSourceInfo       m_objDataSourceInfo = null;




    /**
     * Sets only the index; kind, data source and transactions stay null, so close does nothing.
     */
    public CDatabaseX( int nDBIndex )
    {
        m_nDBIndex = nDBIndex;
    }

    /**
     * nDBIndex is not used here; initDatabaseX takes the index from the data source instead.
     */
    public CDatabaseX( int nDBIndex, DataSourceInfo objDataSourceInfo )
    {

        m_objDataSourceInfo = objDataSourceInfo;

        initDatabaseX();
    }


    public int   getDBIndex() { return  m_nDBIndex; }

    public DB_KIND getDBKind() { return  m_dbKind; }



    public boolean isOpen()		{ return true; }

    public CTransactionX getTransX() { return m_pTransactionX; }


    /**
     * A transaction reference is cleared only after it has been ended; one that is not active is
     * kept.
     */
    public void close() throws PQApserverException
    {
        if ( null != m_pTransactionX )
        {
            if ( m_pTransactionX.isActiveTransX() )
            {
                m_pTransactionX.endTransX();


                m_pTransactionX = null;
            }
        }

        if ( null != m_pOrgTransX )
        {
            if ( m_pOrgTransX.isActiveTransX() )
            {
                m_pOrgTransX.endTransX();

                m_pOrgTransX = null;
            }
        }
    }




    private void initDatabaseX()
    {
        m_nDBIndex     = m_objDataSourceInfo.getDBIndex();

        DB_KIND dbKind = new  DB_KIND();
        dbKind.m_nKind = m_objDataSourceInfo.getDBKind();

        m_dbKind = dbKind;

        m_pOrgTransX = null;

        m_pTransactionX = new CTransactionX( m_objDataSourceInfo );

        if ( m_pTransactionX == null )
        {
            return;
        }

        m_pOrgTransX = m_pTransactionX ;
    }

    public DataSourceInfo getDataSourceInfo() { return this.m_objDataSourceInfo; }
}
