/*
 * Reads, writes or calls a property of the item's symbol, addressed by an object id and a property
 * id loaded from the archive. getValue reads that property into a temporary symbol. getValueEx
 * then takes such an intermediate symbol and applies a second step to it: a plain property read,
 * or, once an argument id list has been loaded, an action call with evaluated arguments whose
 * output parameters are copied back into the argument variables. initialize must run before
 * getValueEx so that the loaded argument ids have been resolved into expressions. On success,
 * temporary symbols acquired here go to the caller; on a nonzero status they are released.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CExprExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

public class CObjectItem extends CFuncItem implements ISerializeX
{           
    /**
     * Stays -1 until serialize loads it; a -1 is passed on to getProperty and setProperty
     * unchanged.
     */
    protected int m_nObjId         = -1; 
    protected int m_nPropId        = -1;
    /**
     * Argument expression ids for the second step; it stays null unless serializeArgIdListEx runs,
     * and null makes getValueEx do a plain property read instead of an action call.
     */
    protected CWordArrayX  m_arArgIdListEx     = null;  
    /**
     * Expressions resolved from m_arArgIdListEx by initialize, in list order; ids that
     * queryExprExe cannot resolve are skipped, so later entries move up a position.
     */
    protected CObArrayX    m_arArgListEx       = null;

    public CObjectItem()
    {
        clearArgIdList();
    }  

    /**
     * arArgs keeps the argument count in slot 0 and the arguments in slots 1..n, so arArgs[i+1]
     * pairs with list entry i. Nothing is copied and false is returned when either input is null,
     * the list is empty or slot 0 differs from the list size; for example, a count of 2 with a
     * two-entry list checks slots 1 and 2.
     */
    public boolean exChangeOutputData(CVariantX[] arArgs, CObArrayX arArgList)
    {  
        boolean bResult = false;  

        if( ( null != arArgs ) && ( null != arArgList ) && ( 0!=arArgList.getSize() ) )
        {
            if( arArgs[0].toInt() == arArgList.getSize() )
            {   
                for( int i = 0; i<arArgList.getSize(); i++ ) 
                {
                    // Output 변수이면...
                    if( arArgs[i+1].isOutputParam() )
                    {
                        CExprExe             objExprExe   = (CExprExe)arArgList.getAt(i);
                        if(null != objExprExe)
                        {
                            // Only an expression whose first item is an identifier can receive an
                            // output value; a first item of another type is skipped.
                            Object  objFirstItem = objExprExe.getFirstItem();
                            CIDItem objIDItem   = (objFirstItem instanceof CIDItem) ? (CIDItem)objFirstItem : null;
                            if(null != objIDItem)
                            {
                                CSymbol objSymbol = objIDItem.getSymbol();
                                // Only a symbol whose kind is 0 takes the output value; symbols of
                                // other kinds are left unchanged.
                                if( ( null != objSymbol ) && ( 0 == objSymbol.getSymbolKind() ) )
                                    objSymbol.setValue(arArgs[i+1]);                           
                            }
                        }   
                    }   
                }

                // True once the counts match, even if no argument was an output parameter.
                bResult = true;  
            }
        }        
        return bResult; 
    }

    /**
     * Returns a temporary symbol the caller must release, or null when there is no symbol, no
     * temporary symbol, or getProperty returns a nonzero status.
     */
    public CSymbol getValue() throws PQScriptException
    {
        CSymbol objSymbol = getSymbol();
        CSymbol objResult = null;

        if( null!=objSymbol ) 
        {
            objResult = getTempSymbol();

            // The || short-circuits, so getProperty is skipped when no temporary symbol was
            // obtained, and releaseTempSymbol then receives null.
            if ( ( null == objResult ) || ( 0!=objSymbol.getProperty(m_nObjId, m_nPropId, objResult, isOneBase()) ) )
            {                        
                releaseTempSymbol(objResult);
                objResult = null;
            }
        }
        return objResult;
    }

    /**
     * objResult is the target of the second step, so -1 is passed as the object id. It is released
     * after the call, so callers must not use it afterwards. On a zero status the new temporary
     * symbol is returned and the caller owns it; on a nonzero status a PQScriptException is
     * thrown.
     */
    public CSymbol getValueEx(CSymbol objResult, int nPropIdEx) throws PQScriptException
    {   
        CSymbol objResultEx = null;
        try
        {
            // Tags error messages as exeId_symbolId|objId_propId, for example "3_7|2_5".
            String strInfo = m_nExeId + "_" + m_nSymbolId + "|" + m_nObjId + "_" + m_nPropId;   
            objResultEx = getTempSymbol();

            if ( null == objResultEx )
            {
                throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,strInfo);
            }

            int nResult;

            if(null==m_arArgIdListEx)
            {
                nResult = objResult.getProperty(-1, nPropIdEx, objResultEx, isOneBase() );
            }
            else
            {
                // Stays null when no argument expression was resolved, in which case action
                // receives null arguments and no write-back happens.
                CVariantX[] arArgsEx = null;

                if(null!=m_arArgListEx && m_arArgListEx.getSize()>0)
                {                                
                    int nCount  = m_arArgListEx.getSize();
                    // One extra slot holds the count at index 0, which exChangeOutputData checks.
                    arArgsEx = new CVariantX[nCount+1];
                    makeArgumentListEx(nCount,arArgsEx);
                }   

                nResult = objResult.action(-1, nPropIdEx, arArgsEx, objResultEx, isOneBase());

                // The write-back runs before nResult is checked, so output arguments are updated
                // even when action reports failure.
                if(null!=arArgsEx)
                    exChangeOutputData(arArgsEx, m_arArgListEx);
            }

            releaseTempSymbol(objResult);
            objResult = null;

            if ( 0 != nResult )
            {   
                throw PQScriptException.create(this,new PQExceptionMessage().s_PQScript_FailExecuteScript,strInfo);
            }

            return objResultEx;    
        }
        catch( PQScriptException e )
        {
            // Hands the unused result symbol back before rethrowing the same exception.
            releaseTempSymbol(objResultEx);
            objResultEx = null;

            throw e;        	
        }
    }      

    /**
     * The owner is cast to CExeCore, so any other owner type throws ClassCastException once an
     * argument list is present. Resolution runs only once; an existing m_arArgListEx is reused.
     * The method returns true when there is no argument list, and otherwise only when at least one
     * id resolved to an expression.
     */
    public boolean initialize(CObjectX objOwner) throws PQScriptException
    {
        boolean bResult = false;

        if ( super.initialize(objOwner) ) 
        {         
            CWordArrayX arArgIdListEx     = m_arArgIdListEx;

            if( null!=arArgIdListEx && 0!=arArgIdListEx.getSize() )
            {
                if(null == m_arArgListEx)
                {
                    m_arArgListEx   = new CObArrayX();
                    int nSize       = arArgIdListEx.getSize();

                    for( int i=0; i<nSize; i++ ) 
                    {                                  
                        // Ids are stored as word entries and parsed from their string form; a
                        // non-numeric entry throws NumberFormatException.
                        int                 nId         = Integer.parseInt(arArgIdListEx.get(i).toString());
                        CExeCore            objExeCore  = (CExeCore)objOwner;
                        CExprExe            objExprExe  = objExeCore.queryExprExe(nId);
                        if(null!=objExprExe)
                        {
                            // Each argument expression runs in the owner's block, and is
                            // initialized before it is stored so that makeArgumentListEx can
                            // evaluate it.
                            objExprExe.setOwnerBlock(objExeCore.getOwnerBlock());
                            objExprExe.initialize(objOwner);                        
                            m_arArgListEx.add(objExprExe);
                        }
                    }
                }
                if( 0 == arArgIdListEx.getSize() || ( null != m_arArgListEx && m_arArgListEx.getSize() > 0 ) )
                {
                    bResult = true;
                }
            }
            else
            {
                bResult = true; 
            }
        }    

        return bResult; 
    }

    /**
     * When loading, reads the object id and then the property id, after the base fields;
     * subclasses read their own fields after these, so this order must match the archive layout.
     * Storing writes nothing beyond the base class.
     */
    public void serialize(CArchiveX ar) throws PQSerializeException
    { 
        super.serialize( ar );

        if( !ar.isStored() )
        {
            m_nObjId   = ar.toInt();
            m_nPropId  = ar.toInt();
        }
    }

    /**
     * Does nothing when there is no symbol; the status returned by setProperty is not inspected
     * here.
     */
    public void setValue(CSymbol objValue) throws PQScriptException
    {
        CSymbol objSymbol = getSymbol();
        if( null!=objSymbol )
            objSymbol.setProperty(m_nObjId, m_nPropId, null, objValue, isOneBase() );    
    }

    /**
     * Fills slot 0 with nCount and slots 1..nCount with the current result of each argument
     * expression; the caller must size the array as nCount+1. A null expression leaves its slot
     * null. Returns false and fills nothing when the list or array is null or nCount is 0.
     */
    private boolean makeArgumentListEx(int nCount, CVariantX[] arArgListEx) throws PQScriptException
    {
        boolean bResult = false;

        if(null!=m_arArgListEx && 0!=nCount && null!=arArgListEx)
        {
            arArgListEx[0] = new CVariantX(nCount);

            for(int i=0; i<nCount; i++)
            {
                CExprExe objExprExe = (CExprExe)m_arArgListEx.getAt(i);

                if(null!=objExprExe)
                {
                    CSymbol objResult = objExprExe.getResult();
                    arArgListEx[i+1] = new CVariantX(objResult);
                    // The temporary symbol from getResult is released as soon as it has been
                    // wrapped in the variant.
                    releaseTempSymbol(objResult);
                    objResult = null;
                }
            }
            bResult = true;
        }   
        return bResult;
    }

    protected int getObjId()
    {
        return m_nObjId;
    } 

    protected int getPropId()
    {
        return m_nPropId;
    } 

    /**
     * Replaces any previous list with one read from the archive. Because the list is then
     * non-null, getValueEx switches from a property read to an action call.
     */
    protected void serializeArgIdListEx(CArchiveX ar) throws PQSerializeException
    {
        m_arArgIdListEx = new CWordArrayX();
        m_arArgIdListEx.serialize(ar);

    }    
}
