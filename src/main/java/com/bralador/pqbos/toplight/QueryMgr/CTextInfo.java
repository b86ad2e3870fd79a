/*
 * Holds one piece of query text loaded from an archive and returns it, wrapping sub-query text in
 * parentheses after a resource prefix.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.toplight.QueryMgr.Define.QMDefine;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class CTextInfo extends CObjectX {

    private int m_nKind;            // QMDefine.TEXT_KIND
    private String m_strData;

    public String getQueryData(){

        // For SUBSQL with data x, the result is the resource string followed by (x). Other kinds,
        // PROPVAR included, return the data unchanged.
        String strQueryData = "";
        if(m_nKind == QMDefine.TEXT_KIND.SUBSQL){

            String strSubQuery = ContextApplication.getInstance().getResources().getString(R.string.val_false);

            strQueryData = strSubQuery + "(" + m_strData+ ")";
        }else{
            strQueryData = m_strData;
        }

        return strQueryData;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if(!ar.isStored()) {
            m_nKind = ar.toInt();
            m_strData = ar.toStringX();
        }

    }
}
