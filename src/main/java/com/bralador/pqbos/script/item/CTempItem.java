/*
 * Works like the object item, except that the target is named by a string: the object id selects
 * an entry from the form's temporary string table, and the symbol's string-keyed getProperty,
 * setProperty and action are called with that name. The name can be extended with "[n]" suffixes
 * taken from evaluated index expressions, which subclasses create through initAtomIndex and pass
 * in. setValue and internalAction also pass arguments from getArgList; internalAction copies
 * output parameters back afterwards. Temporary result symbols are released on every thrown failure
 * and returned to the caller on success.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CTempItem extends CObjectItem implements ISerializeX
{      
    public CTempItem()
    {
    }

    public void serialize(CArchiveX ar) throws PQSerializeException
    { 
        super.serialize( ar );
    } 

    public CSymbol getValue() throws PQScriptException
    {  
        return internalGetProperty(null,null);
    }

    public void setValue(CSymbol objValue) throws PQScriptException
    { 
        internalSetProperty(objValue,null,null); 
    }

    /**
     * Returns null when the id is unknown; otherwise the expression runs in the core's block and
     * has already been initialized.
     */
    protected CExprExe initAtomIndex(CExeCore objExeCore, int nAtomIndex) throws PQScriptException 
    {
        CExprExe objAtomIndex  = objExeCore.queryExprExe(nAtomIndex);

        if(null!=objAtomIndex)
        {
            objAtomIndex.setOwnerBlock(objExeCore.getOwnerBlock());
            objAtomIndex.initialize(objExeCore);
        }

        return objAtomIndex;
    }

    /**
     * Returns null without an error when there is no form executor or no symbol. Only m_nObjId
     * supplies the name; with -1 the name starts empty, but an index can still make it non-empty,
     * so an object id of -1 with index 3 reads "[3]".
     */
    protected CSymbol internalGetProperty(CExprExe objAtomIndex, CExprExe pPropIDEx) throws PQScriptException
    {
        CFormExe objFormExe = getFormExe();
        CSymbol  objSymbol  = getSymbol();

        if( null == objFormExe || null == objSymbol )
        {
            return null;
        }

        // 주의 : 이 함수에서 return 할때 메모리 릭 검사를 해야함. 
        CSymbol objResult = null;
        try
        {
            String strInfo = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;   
            objResult = getTempSymbol();
            if ( null == objResult )
            {
                throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,strInfo);
            }

            String strObjName;

            if( -1 != m_nObjId )
            {
                // The name comes from the form's temporary string table at position m_nObjId.
                strObjName = m_objFormExe.getTempString(m_nObjId);;   
            }
            else
            {
                strObjName = "";
            }

            if( null != objAtomIndex )
            {
                strObjName = getRealAtomName(strObjName, objAtomIndex, pPropIDEx);
            }

            if ( StringLib.isEmpty(strObjName) )
            {  
                throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,"");
            }

            // The name selects the object, and getPropId() supplies the numeric property.
            int  nResult = objSymbol.getProperty(strObjName, getPropId(), objResult);                                           
            if ( 0 != nResult )
            {   
                throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,"");
            }
        }
        catch( PQScriptException e )
        {
            releaseTempSymbol(objResult);
            objResult = null;
            throw e;        	
        }               
        return objResult;
    }


    /**
     * Does nothing when the value, the form executor or the symbol is null. If the object id is -1
     * and the property id is set, the property id's string becomes the name and -1 is sent as the
     * property; for example, objId -1 and propId 4 send string 4 with property -1. If the object
     * id is set, its string is the name and the property id is kept.
     */
    protected void internalSetProperty(CSymbol objValue, CExprExe objAtomIndex, CExprExe pPropIDEx) throws PQScriptException
    {
        CFormExe objFormExe = getFormExe();
        CSymbol  objSymbol  = getSymbol();

        if( null == objValue || null == objFormExe || null == objSymbol )
        {
            return;
        }

        CVariantX[] arArgs  = null;
        CObArrayX   arArgList = getArgList();

        if(null!=arArgList && arArgList.getSize()>0)
        {        	
            int nCount  = arArgList.getSize();
            arArgs = new CVariantX[nCount+1];
            // The argument array has the count in slot 0 and the arguments in slots 1..n, the same
            // layout that getValueEx uses.
            makeArgumentList(nCount,arArgs);
        }           

        int    wPropID  = m_nPropId;
        String strObjName;

        if(-1 ==  m_nObjId)
        {
            if(-1 != m_nPropId)
            {
                strObjName = m_objFormExe.getTempString(m_nPropId);

                wPropID = -1;
            }
            else
            {
                strObjName = "";
            }
        }
        else if(-1 != m_nObjId)
        {
            strObjName = m_objFormExe.getTempString(m_nObjId);
        }
        else
        {
            strObjName = "";
        }

        if( null != objAtomIndex )
        {
            strObjName = getRealAtomName(strObjName, objAtomIndex, pPropIDEx);
        }

        // The || short-circuits, so setProperty is not called with an empty name.
        if ( StringLib.isEmpty(strObjName) || 0 != objSymbol.setProperty(strObjName, wPropID, arArgs, objValue ) )
        {   
            String strInfo = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;   
            throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,strInfo);
        }
    }	

    /**
     * Uses the same naming rules as internalSetProperty, but the empty-name check comes before any
     * index is appended, so when both ids are -1 it fails even with an index, unlike
     * internalGetProperty. Returns null when there is no symbol.
     */
    protected CSymbol internalAction(CExprExe objAtomIndex, CExprExe pPropIDEx) throws PQScriptException
    {
        CSymbol objSymbol = getSymbol();
        CSymbol objResult = null;

        if( null == objSymbol )
        {
            objResult = null;
        }
        else                    
        {    
            // 주의 : 이 함수에서 return 할때 메모리 릭 검사를 해야함.   
            objResult         = null;
            CVariantX[] arArgs= null;         

            try
            {
                String strInfo = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;   
                objResult = getTempSymbol();
                if ( null == objResult )
                {
                    throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,strInfo);
                }

                CObArrayX arArgList = getArgList();
                if(null!=arArgList && arArgList.getSize()>0)
                {       	
                    int nCount  = arArgList.getSize();
                    arArgs = new CVariantX[nCount+1];
                    makeArgumentList(nCount,arArgs);
                }				

                int    wPropID  = m_nPropId;
                String strObjName;

                if(-1 ==  m_nObjId)
                {
                    if(-1 != m_nPropId)
                    {
                        strObjName = m_objFormExe.getTempString(m_nPropId);
                        wPropID = -1;
                    }
                    else
                    {
                        strObjName = "";
                    }
                }
                else if(-1 != m_nObjId)
                {
                    strObjName = m_objFormExe.getTempString(m_nObjId);
                }
                else
                {
                    strObjName = "";
                }

                // The name is checked here before the index suffix is added.
                if( 0 == strObjName.length() )
                {
                    throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,"");                                
                }

                if( null != objAtomIndex )
                {
                    strObjName = getRealAtomName(strObjName, objAtomIndex, pPropIDEx);
                }
                if ( StringLib.isEmpty(strObjName) )
                {  
                    throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,"");                	
                }                

                int  nResult = objSymbol.action(strObjName, wPropID, arArgs, objResult );                                           
                if ( 0!= nResult )
                {                	
                    throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,"");
                }

                if(null!=arArgs)
                    exChangeOutputData(arArgs, arArgList);	                
            }
            catch( PQScriptException e )
            {
                releaseTempSymbol(objResult);
                objResult = null;
                throw e;        	
            }                          
        }
        return objResult;
    }

    /**
     * Appends "[n]" for each non-null expression, the atom index first and then the extra index;
     * for example, "grid" with 2 and 5 gives "grid[2][5]". Each result symbol is read as an int
     * and then released.
     */
    protected String getRealAtomName(String strObjName, CExprExe pAtomIndex, CExprExe pPropIDEx) throws PQScriptException
    { 
        String  strRealObjName = strObjName; 

        if ( null != pAtomIndex )
        {
            CSymbol pIndex  = pAtomIndex.getResult();
            int     nAtomIndex = pIndex.toInt();  	
            releaseTempSymbol(pIndex);
            strRealObjName += "[" + nAtomIndex + "]";
        } 

        if( null != pPropIDEx )
        {
            CSymbol pIndex  = pPropIDEx.getResult(); 
            int     nAtomIndex = pIndex.toInt();
            releaseTempSymbol(pIndex);
            strRealObjName += "[" + nAtomIndex + "]";
        }

        return strRealObjName;
    }	
}
