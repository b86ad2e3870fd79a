/*
 * Keeps a string-keyed map of script values for one script document. `action` maps ID 0 to a
 * lookup and three ID pairs to insert, delete and clear through `raw_ArrayFunc`. `set_Value`
 * writes a key directly. All of these share `m_pmapBuffer`. Once `dropServer` sets it to null,
 * `isValidServer` turns false and every later read or write finds nothing or does nothing.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;

//--------------------------------------------------------------------------------
public class CMapServer extends CExeServer
{
    // Object
    private HashMap<String, CVariantX> m_pmapBuffer = new HashMap<>();	// 실제 데이터 구성범위


    public CMapServer(CScriptDoc objDoc)
    {
        super(objDoc);
    }

    //--------------------------------------------------------------------------------
    @Override
    protected void dropServer()
    {
        // Empties the map and then discards it. Unlike clear (218), the server cannot store values
        // again afterwards.
        if( m_pmapBuffer != null )
        {
            RemoveAll() ;
            m_pmapBuffer 	=null ;
        }
        return ;
    }


    /** 연동서버 사용 유무를 반환하는 인터페이스
     * <br> 생성된 연동서버의 상태를 알려준다. */
    @Override
    public boolean isValidServer() 										{ return (	m_pmapBuffer != null	);	}

    public void    RemoveAll()
    {
        if( m_pmapBuffer != null ){
            m_pmapBuffer.clear() ;
        }
    }

    //--------------------------------------------------------------------------------
    @Override
    public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        int nResult = 0 ;
        // Argument 1 is the key. A missing key, or a dropped map, returns an empty string, never
        // null.
        if( (pvaArgs == null) || (2 > pvaArgs.length) )
            return 9 ;


        pRetVal.setValue("") ;
        String strKey = pvaArgs[1].toStringX();

        if( m_pmapBuffer != null && m_pmapBuffer.containsKey(strKey))
            pRetVal.setValue(lookMapInfo(strKey));

        return nResult;
    }

    @Override
    public int set_Value(CVariantX[] pvaArgs, CVariantX pValue)
    {
        int nResult = 0 ;

        // A null value is rejected with 3 before the arguments are checked for 9.
        if( pValue == null )
            return 3 ;

        if( (pvaArgs == null) || (2 > pvaArgs.length) )
            return 9 ;

        // Exe-Server (Map)
        {
            // Key
            String strKey = pvaArgs[1].toStringX();

            // Val
            pValue.toStringX();


            // Map Insert
            if( m_pmapBuffer != null ){
                // An existing key is overwritten. The value is wrapped in a new `CVariantX`, so
                // null is never stored.
                m_pmapBuffer.put(strKey, new CVariantX(pValue));
            }
        }

        return nResult;
    }
    //--------------------------------------------------------------------------------
    /** Map의 내용을 반환한다. */
    public String		lookMapInfo	 (String strKey) {
        // `HashMap.get` returns null for an absent key, and the call below would then throw.
        // Callers must check `containsKey` first, as `get_Value` does.
        CVariantX strValue = m_pmapBuffer.get(strKey);
        return StringLib.isEmpty(strValue.toStringX())?"":strValue.toStringX();
    }

    @Override
    public int raw_ArrayFunc(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        int nResult = 0 ;
        // After `dropServer` this is false, and each ID returns 0 without doing anything.
        if( isValidServer() )
        {
            switch( wNameID )
            {
                case 216:			// Insert
                {
                    // Insert needs the key at index 1 and the value at index 2. It returns 9
                    // otherwise.
                    if( (pvaArgs == null) || (3 > pvaArgs.length) )
                        return 9 ;

                    // Key
                    String strKey = pvaArgs[1].toStringX();

                    // Val
                    CVariantX pValue = new CVariantX(pvaArgs[2]);

                    // Map Insert
                    if( m_pmapBuffer != null )
                    {
                        m_pmapBuffer.put(strKey, pValue) ;
                    }
                    break;
                }

                case 217:			// Delete
                {
                    if( (pvaArgs == null) || (2 > pvaArgs.length) )
                        return 9 ;

                    // Key
                    String strKey = pvaArgs[1].toStringX();

                    // Removing an absent key leaves the map unchanged.
                    m_pmapBuffer.remove(strKey);
                    break;
                }

                case 218:				// Map Clear
                {
                    // Empties the map but keeps it, so later inserts still work.
                    RemoveAll() ;
                    break;
                }

                default:
                {
                    nResult = 3 ;
                    break;
                }
            }
        }

        return nResult;
    }

    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {
        int nResult = 0 ;
        // ID 0 reads a value, and the paired IDs go to `raw_ArrayFunc` under their 2xx code. Any
        // other ID returns 0 with nothing done, and there is no `getProperty` fallback.
        switch( wPropID )
        {
            //******************************************************************
            case 0		:
                nResult = get_Value(pvaArgs, pRetVal);
                break;
            case 2		:
            case 216	:
                nResult = raw_ArrayFunc(216, pvaArgs, pRetVal);
                break;
            case 3		:
            case 217	:
                nResult = raw_ArrayFunc(217, pvaArgs, pRetVal);
                break;
            case 4		:
            case 218	:
                nResult = raw_ArrayFunc(218, pvaArgs, pRetVal);
                break;
            default:
                break;
        }
        return nResult;
    }
}
