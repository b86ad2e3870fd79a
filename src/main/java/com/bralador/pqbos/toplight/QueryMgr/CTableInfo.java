/*
 * Represents one table of a query model, loaded from an archive, and turns its checked fields into
 * SQL text. makeFieldQueryList builds the column texts and makeInsertValueQuery builds the value
 * texts. Both walk the same field list with the same checked filter, so for unchanged fields entry
 * i of one matches entry i of the other. The scalar fields are only assigned when serialize loads.
 */
package com.bralador.pqbos.toplight.QueryMgr;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.dbmanager.TableMaster;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.QueryMgr.Define.QMDefine;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

public class CTableInfo extends CObjectX {

    private int m_nDBIndex;
    private int m_nTableKind;
    private String m_strTableName;

    public int getDBIndex(){
        return m_nDBIndex;
    }

    public int getTableKind(){
        return m_nTableKind;
    }

    public String getTableName(){
        return m_strTableName;
    }


    /**
     * Both query builders cast these elements to CFieldInfo, so only CFieldInfo objects may be
     * stored here.
     */
    private CObArray m_oaFieldInfo = new CObArray();
    public CObArray getFieldInfo(){
        return m_oaFieldInfo;
    }

    // 사용자 필드 정보
    private CObArray m_oaUserField = new CObArray();
    public CObArray getUserFieldInfo(){
        return m_oaUserField;
    }

    private int m_nAliasID;
    public int getAliasID(){
        return m_nAliasID;
    }

    //select fields query
    public ArrayList<String> makeFieldQueryList(int nSQLKind, boolean bTabAlias){
        ArrayList<String> oaField = new ArrayList<String>();

        for(Object pFieldInfo : m_oaFieldInfo){

            if(((CFieldInfo)pFieldInfo).isChecked()){

                String strExpr = ((CFieldInfo)pFieldInfo).getFieldName();
                if(nSQLKind == QMDefine.SQLMODE.SELECT){
                    strExpr = ((CFieldInfo)pFieldInfo).getExpression();

                    if(bTabAlias){
                        // This replaces the expression rather than wrapping it, because the helper
                        // reads the expression again itself.
                        strExpr = makeFieldAliaseExpr((CFieldInfo)pFieldInfo);
                    }

                    strExpr = ((CFieldInfo)pFieldInfo).makeFunctionExpr(strExpr);
                    strExpr = ((CFieldInfo)pFieldInfo).makeAliasExpr(strExpr);
                }
                oaField.add(strExpr);
            }
        }

        return oaField;
    }

    /**
     * For example, with a non-user table whose alias string is A and a field expression NAME, the
     * result is A.NAME. TB_USER tables get the expression without a qualifier.
     */
    private String makeFieldAliaseExpr(CFieldInfo pFieldInfo){
        String strExpr;
        if(m_nTableKind != QMDefine.TABLE_KIND.TB_USER) {
            String strAlias = TableMaster.getAliasStringByIndex(m_nAliasID);
            strExpr = strAlias + "." + pFieldInfo.getExpression();
        }else{
            strExpr = pFieldInfo.getExpression();
        }

        return strExpr;
    }

    //insert value
    public void makeInsertValueQuery(ArrayList<String> oaField, LightJDoc objDoc){

        for(Object pFieldInfo : m_oaFieldInfo){

            if(((CFieldInfo)pFieldInfo).isChecked()){

                // An empty proper variable becomes the literal NULL, so every checked field still
                // adds exactly one value.
                String strValue = "";
                if("".equals(((CFieldInfo)pFieldInfo).getProperVar())){
                    strValue = "NULL";
                }else{
                    strValue = ((CFieldInfo)pFieldInfo).getProperVar();
                }

                //특성변수
                if(strValue.startsWith("#")){

                    String strVarName = strValue.substring(1);
                    Atom objAtom = null;
                    if(objAtom != null && 1== objAtom.getScrollBindType()){

                        String strScrollName = objAtom.getScrollName();
                        strValue = "#" + strScrollName + "@" + strVarName;
                    }
                }

                oaField.add(strValue);
            }
        }

    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // When loading, the scalars are read in the order DB index, table name, alias ID, table
        // kind, and this must match the archive layout. Both field lists then serialize in either
        // direction.
        if(!ar.isStored()){
            m_nDBIndex = ar.toInt();
            m_strTableName = ar.toStringX();
            m_nAliasID = ar.toInt();
            m_nTableKind = ar.toInt();
        }
        m_oaFieldInfo.serialize(ar);
        m_oaUserField.serialize(ar);

    }
}
