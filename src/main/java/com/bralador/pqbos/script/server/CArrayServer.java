package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Array Function을 제공하는 Server
 *
 */
public class CArrayServer extends CDataServer {
    protected CObArrayX m_poaBuffer = null;

    /**
     * CArrayServer 생성자
     * @param objDoc - 대상 문서 객체
     * @param bOneBase - CArrayServer 내부에서 인덱스 값을 0 또는 1부터 시작할 것인지를 지정한다.
     */
    public CArrayServer(CScriptDoc objDoc, boolean bOneBase)
    {
        super(objDoc, bOneBase);
    }


    /* (non-Javadoc)
     * @see com.bralador.pqbos.script.server.CExeServer#action(int, com.bralador.pqcore.topapp.CVariantX[], com.bralador.pqcore.topapp.CVariantX)
     */
    @Override
    public int    action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
        throws PQScriptException
    {			
        int     ret = 0;

        // Each function is reachable by its short ID or its long ID, and both go to raw_ArrayFunc
        // with the long ID.
        switch(wPropID) {
            case 216:
            case 2:		    //	"INSERT"
                ret = raw_ArrayFunc(216, pvaArgs, pRetVal);
                break;
            case 217:
            case 3:	        //	"REMOVE"
                ret = raw_ArrayFunc(217, pvaArgs, pRetVal);
                break;
            case 218:
            case 4:	        //	"RESET"
                ret = raw_ArrayFunc(218, pvaArgs, pRetVal);
                break;
            // Any other ID falls through to property reading, so an unknown ID returns 3 from
            // there.
            default:		ret = getProperty(wPropID, pvaArgs, pRetVal);
        }

        return ret;
    }


    /**
     * Variable 이름을 파라미터로 받아 해당하는 VARIANT로 바꾸어 반환한다.
     *
     * @param wNameID (int) Variable를 지정하는 식별자
     * @param pvaArgs (CVariantX*) 함수의 파라미터
     * @param pRetVal (CVariantX*) Property의 반환값
     *
     * @return 0 or Error Code
     */
    @Override
    public int  getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
        throws PQScriptException
    {
        int     ret = 0;

        // Short IDs 0, 5, 1 and 6 are aliases of 203, 220, 202 and 204.
        switch(wNameID) {
            case 203:
            case 0:           ret = get_Value(pvaArgs, pRetVal);
                break;
            case 220:
            case 5:           ret = get_Property(220, pvaArgs, pRetVal);
                break;
            case 202:
            case 1:           ret = get_Property(202, pvaArgs, pRetVal);
                break;
            case 204:
            case 6:           ret = get_Property(204, pvaArgs, pRetVal);
                break;
            default:		ret = 3;
        }

        return ret;
    }

    /**
     * Variable의 이름을 파라미터로 받아 해당하는 Variable에 파라미터 값을 저장한다.
     *
     * @param wNameID (int) Variable를 지정하는 식별자
     * @param pvaArgs (CVariantX*) 함수의 파라미터
     * @param pRetVal (CVariantX*) Property의 설정 값
     *
     * @return 0 or Error Code
     */
    @Override
    public int  setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
        throws PQScriptException
    {
        int     ret = 0;

        switch(wNameID) {
            case 0:
            case 203:	ret = set_Value(pvaArgs, pRetVal);
                break;
            case 5:
            case 220:	ret = set_Property(220, pvaArgs, pRetVal);
                break;
            case 1:
            case 202:	ret = set_Property(202, pvaArgs, pRetVal);
                break;
            case 6:
            // Writes to 204 go to the superclass null handling rather than set_Property, which
            // always refuses.
            case 204:	ret = set_NULL_EX(204, pvaArgs, pRetVal);
                break;
            default:	ret = 3;
        }

        return ret;
    }


    /**
     * Array Object에 저장된  Data를  삭제한다.
     *
     * @see com.bralador.pqbos.script.server.CExeServer#dropServer()
     */
    @Override
    protected void dropServer() {
        // The buffer is emptied before the reference is dropped, so a later isValidServer call
        // returns false.
        if (null != m_poaBuffer)
        {
            removeAll();
            m_poaBuffer = null;
        }
    }


    /**
     * Server로서 동작하기위한 Buffer가 정상적인지를 판단한다.
     *
     * @see com.bralador.pqbos.script.server.CExeServer#isValidServer()
     */
    @Override
    public boolean isValidServer() {
        return (null != m_poaBuffer);
    }


    /**
     * 인자로 받은 배열을 Array Server의 배열로 연결한다.
     *
     * @param poaBuff (CObArrayX*) 연결할 배열의 포인터
     * @return TRUE 연결이 정상적인 경우
     *         FALSE 연결에 실패한 경우
     */
    public boolean  attach(CObArrayX poaBuff)
    {
        // A null source keeps the current buffer and still counts as success.
        if (null == poaBuff)
            return true;

        // Any previous buffer is emptied first, so attach replaces rather than merges.
        dropServer();

        m_poaBuffer = new CObArrayX();
        if (null == m_poaBuffer)
        {
            dropServer();
            return false;
        }

        int     nSize = poaBuff.getSize();
        for(int i = 0; i < nSize; ++i)
        {
            // Every element must be a CStringArray or the cast throws. Null rows are skipped but
            // keep their index, since setAtGrow places each row at i. The row objects are shared
            // with poaBuff, not copied.
            CStringArray    psaX = (CStringArray) poaBuff.getAt(i);
            if (null != psaX)
                m_poaBuffer.setAtGrow(i, psaX);
        }

        return true;
    }


    /**
     * CArrayX 객체의 요소를 Array Server의 배열로 복사하여 연결한다.
     *
     * @param poaBuff (CArrayX*) 연결할 배열의 포인터
     * @return TRUE 연결이 정상적인 경우
     *         FALSE 연결에 실패한 경우
     */
    public boolean  attach(CArrayX poaBuff)
    {
        if (null == poaBuff)
            return true;

        dropServer();

        m_poaBuffer = new CObArrayX();
        if (null == m_poaBuffer)
        {
            dropServer();
            return false;
        }

        int     nSize = poaBuff.getSize();
        for(int i = 0; i < nSize; ++i)
        {
            CStringArray	psaX = (CStringArray) poaBuff.getAt(i);
            if (null != psaX)
                m_poaBuffer.setAtGrow(i, psaX);
        }

        return true;
    }

    /**
     * 배열을 분리한다.   우선 이함수로는 분리할 수가 없다.
     *
     * @param poaBuff (CObArrayX*)  분리하여 대입할 array
     * @param bDeleteBuff (BOOL)      TRUE - 대입 전 poaBuff 비우기
     *
     * @return TRUE 분리가 되었을 경우라도 대입한다.   이 함수로는 분리를 하지 못한다.
     */
    public boolean  dettach(CObArrayX poaBuff, boolean bDeleteBuff)
    {
        // Nothing is copied when either side is null, and true is still returned. The server's own
        // buffer is never released here.
        if (null == m_poaBuffer || null == poaBuff)		return true;		/* 분리를 해도 포인터는 남아있을 가능성이 있으므로   해지를 하면 안됨   */

        if (bDeleteBuff)
            poaBuff.removeAll();

        int     nSize = m_poaBuffer.getSize();
        for(int i = 0; i < nSize; ++i) {
            // Rows are shared with poaBuff, not copied, and they stay in this server too.
            CStringArray    psaX = (CStringArray) m_poaBuffer.getAt(i);
            if (null != psaX)
                poaBuff.setAtGrow(i, psaX);
        }

        return true;

    }

    /**
     * 이 array 변수가 가지고 있는 data를 모두 메모리에서 제거한다.
     *
     */
    public void removeAll()
    {
        if (null != m_poaBuffer) {
            m_poaBuffer.removeAll();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
//
//		ARRAY 함수들
//
//////////////////////////////////////////////////////////////////////////-

    /**
     * Array 구조의 데이터를 읽는다.
     *
     * @param pvaArgs(CVariantX, ...)   접근하려는 Property의 Array Index
     * @param pRetVal(CVariantX*) 		얻고자 하는 Data
     *
     * @return 0 or Error Code
     */
    @Override
    public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal) {
        if (pvaArgs == null || 2 > pvaArgs.length)
            return 9;

        pRetVal.setValue("");   		/* 초기값   */
        if (false == isValidServer())
            return 0;

        // pvaArgs[0] holds the index count, so the indices start at [1].
        int     nArgCnt = pvaArgs[0].toInt();

        int     nRow = pvaArgs[1].toInt();     /* 0 base도 가능함    값이 -1이면 행을 선언하지 않은 것으로 간주함.    */
        int     nCol = -1;
        if (1 < nArgCnt)
            nCol = pvaArgs[2].toInt();			/* 0 base도 가능함    값이 -1이면 열을 선언하지 않은 것으로 간주 가능함.    */

        // -1 marks an omitted index and is kept as is; other values go through the one-base or
        // zero-base mapping.
        if (-1 != nRow)		nRow = getRealIndex(nRow);
        if (-1 != nCol)		nCol = getRealIndex(nCol);

        // Row only returns the whole row; column only returns that column across all rows, with ""
        // for missing cells; both return one cell. An out-of-range index leaves the initial "".
        if (-1 < nRow && -1 == nCol) {
            if (nRow < m_poaBuffer.getSize())
                pRetVal.setValue((CStringArray) m_poaBuffer.getAt(nRow));
        } else {
            if (-1 == nRow && -1 < nCol) {
                CStringArray   psaCol = new CStringArray();
                int     nSize = m_poaBuffer.getSize();
                for(int j = 0; j < nSize; ++j) {
                    CStringArray    psaRow = (CStringArray) m_poaBuffer.getAt(j);
                    // For column reads, rows that are null or too short give "" so the result
                    // length always equals the row count.
                    psaCol.setAtGrow(j, null != psaRow && nCol < psaRow.getSize() ? psaRow.getAt(nCol).toString() : "");
                }
                pRetVal.setValue(psaCol);
            } else {
                if (-1 < nRow && -1 < nCol) {
                    if (nRow < m_poaBuffer.getSize()) {
                        CStringArray    psaRow = (CStringArray) m_poaBuffer.getAt(nRow);
                        if (null != psaRow && nCol < psaRow.getSize())
                            pRetVal.setValue(psaRow.getAt(nCol));
                    }
                }
            }
        }

        return 0;
    }

    /**
     * Array 구조의 데이터에  작성한다.
     *
     * @param pvaArgs(CVariantX, ...)   접근하려는 Property의 Array Index
     * @param pValue(CVariantX*) 		작성하고자 하는 Data
     *
     * @return 0 or Error Code
     */
    @Override
    public int    set_Value(CVariantX[] pvaArgs, CVariantX pValue) {
        if (pvaArgs == null || 2 > pvaArgs.length)
            return 9;
        if (false == isValidServer())
            return 0;

        int     nArgCnt = pvaArgs[0].toInt();

        int     nRow = pvaArgs[1].toInt();		/* 0 base도 가능함   값이 -1이면 행을 선언하지 않은 것으로 간주함.   */
        int     nCol = -1;
        if (1 < nArgCnt)
            nCol = pvaArgs[2].toInt();	        /* 0 base도 가능함   값이 -1이면 열을 선언하지 않은 것으로 간주 가능함.   */

        if (-1 != nRow)		nRow = getRealIndex(nRow);
        if (-1 != nCol)		nCol = getRealIndex(nCol);

        // A whole-row write replaces the row's contents with the value's items and grows the
        // buffer when nRow is past the end.
        if (-1 < nRow && -1 == nCol) {
            CStringArray    psaScr = new CStringArray();
            pValue.toStringArray(psaScr);

            CStringArray	psaRow = null;
            if (nRow < m_poaBuffer.getSize()) {
                psaRow = (CStringArray) m_poaBuffer.getAt(nRow);
            }
            if (null == psaRow)
                psaRow = new CStringArray();

            psaRow.removeAll();
            int     nSize = psaScr.getSize();
            psaRow.setSize(nSize);
            for(int k = 0; k < nSize; ++k)
                psaRow.setAtGrow(k, psaScr.getAt(k));

            m_poaBuffer.setAtGrow(nRow, psaRow);
        } else {
            if (-1 == nRow && -1 < nCol) {
                CStringArray    psaCol = new CStringArray();
                pValue.toStringArray(psaCol);

                int     nSize = psaCol.getSize();
                // A column write reaches only as many rows as the value has items, creating rows
                // as needed and leaving later rows untouched.
                for(int j = 0; j < nSize; ++j) {
                    CStringArray    psaRow = null;
                    if (j < m_poaBuffer.getSize()) {
                        psaRow = (CStringArray) m_poaBuffer.getAt(j);
                    }
                    if (null == psaRow)
                        psaRow = new CStringArray();

                    psaRow.setAtGrow(nCol, psaCol.getAt(j));
                    m_poaBuffer.setAtGrow(j, psaRow);
                }
            } else {
                if (-1 < nRow && -1 < nCol) {
                    CStringArray	psaRow = null;
                    if (nRow < m_poaBuffer.getSize()) {
                        psaRow = (CStringArray) m_poaBuffer.getAt(nRow);
                    }
                    if (null == psaRow)
                        psaRow = new CStringArray();

                    psaRow.setAtGrow(nCol, pValue.toStringX());
                    m_poaBuffer.setAtGrow(nRow, psaRow);
                }
            }
        }

        return 0;
    }


    /**
     * Array Server에 설정된 Property(Array의 크기, Array의 Type)을 얻어온다.
     *
     * @param wNameID (int) Variable를 지정하는 식별자
     * @param pvaArgs (CVariantX*) 함수의 파라미터
     * @param pRetVal (CVariantX*) Property의 반환값 (Array의 크기, Array의 Type)
     *
     * @return 0 or Error Code
     */
    @Override
    public int get_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int     ret = 0;

        // Preset to 0 so an empty buffer, or one with only null rows, reports 0 columns.
        pRetVal.setValue(0);
        switch(wNameID) {
            case 204:
                pRetVal.setValue(1083);      		           /* UINT uAccess  습득   */
                break;

            case 220:
            {
                // The column count is taken from the first non-null row only; rows may differ in
                // length.
                for(int j = 0; null != m_poaBuffer && j < m_poaBuffer.getSize(); ++j) {
                    CStringArray    psaRow = (CStringArray) m_poaBuffer.getAt(j);
                    if (null != psaRow) {
                        pRetVal.setValue(psaRow.getSize());           /* 열 숫자   습득   */
                        break;
                    }
                }
            }
            break;
            case 202:
                pRetVal.setValue(null != m_poaBuffer ? m_poaBuffer.getSize() : 0);		     /* 행 숫자   습득   */
                break;

            default:
                ret = 3;
        }

        return ret;
    }

    /**
     * Array Server에 Property(Array의 크기, Array의 Type)을 설정한다.
     *
     * @param wNameID (int) Variable를 지정하는 식별자
     * @param pvaArgs (CVariantX*) 함수의 파라미터
     * @param pValue (cVariantX*) Property의 설정 값 (Array의 크기, Array의 Type)
     *
     * @return 3 (설정 불가)
     */
    @Override
    public int set_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        return 3;
    }


    //////////////////////////////////////////////////////////////////////////////
//	ARRAY	함수들
//////////////////////////////////////////////////////////////////////////////-

    /**
     * Array Server의 INSERT / REMOVE / RESET 함수를 수행한다.
     * INSERT 시, 기존의 Data는 삽입되어 들어오는 Data의 길이만큼 밀려난다.
     *
     * @param wNameID 		(WORD)			INSERT / REMOVE / RESET FUNCTION
     * @param pvaArgs(CVariantX, ...) 	함수의 파라미터
     * @param pRetVal 		(CVariantX*) 	삽입된 Data의 인덱스 번호
     *
     * @return	0 or Error Code
     *
     */
    @Override
    public int    raw_ArrayFunc(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
    {
        int     ret = 0;

        // With no buffer attached, every function returns 0 and does nothing, even for an unknown
        // ID.
        if (false == isValidServer())
            return ret;

        switch(wNameID)
        {
            case 216:		/*	"INSERT"	*/
                if (null == pvaArgs || 1 > pvaArgs.length)	        return 9;
                {
                    CStringArray    psaRow = new CStringArray();
                    int     nID = -1;
                    int     nArgCnt = pvaArgs[0].toInt();

                    // With one argument the row is appended; with two the first is the index. Any
                    // other count leaves nID at -1.
                    if (1 == nArgCnt) {
                        pvaArgs[1].toStringArray(psaRow);
                        nID = m_poaBuffer.addTail(psaRow);		/* 인덱스가 주어지지 않을 때는 삽입하고서   가장 마지막으로   저장한다.   */
                    } else {
                        if (2 == nArgCnt) {
                            pvaArgs[2].toStringArray(psaRow);

                            nID = pvaArgs[1].toInt();
                            if (nID < 0)	nID = m_poaBuffer.addTail(psaRow);			/* 인덱스가 음수일 때는 가장 마지막으로   저장한다.   */
                            else {
                                nID = getRealIndex(nID);		/* nID가 배열 크기 이상일 때는 nID 위치에 값을 설정한다   */

                                // An index past the end places the row there and grows the buffer;
                                // an index inside it shifts later rows back by one.
                                if (nID >= m_poaBuffer.getSize())
                                    m_poaBuffer.setAtGrow(nID, psaRow);
                                else        m_poaBuffer.insertAt(nID, psaRow);
                            }
                        }
                    }

                    // The stored index is converted back to the script's base before it is
                    // returned.
                    nID = getRealReturnIndex(nID);
                    pRetVal.setValue(nID);				/* ID 습득   */
                }
                break;

            case 217:		/*	"REMOVE"	*/

                if (pvaArgs == null || 2 > pvaArgs.length)
                    return 9;
                {
                    int     nDelCnt = 1;

                    // The index goes through getRealIndex with no -1 check, unlike get_Value.
                    int     nID = pvaArgs[1].toInt();
                    nID = getRealIndex(nID);

                    {
                        if (1 < pvaArgs[0].toInt())
                            nDelCnt = pvaArgs[2].toInt();
                    }

                    // Each removal shifts later rows forward, so nID stays fixed. With nDelCnt 3
                    // at index 2 in a 4-row buffer, rows 2 and 3 go and the loop stops at the end.
                    for(int j = 0; j < nDelCnt && nID >= 0 && nID < m_poaBuffer.getSize(); ++j)
                        m_poaBuffer.removeAt(nID);
                }
                break;

            case 218:		/*	"RESET"	*/
                removeAll();			/* 모든 자료 삭제   */
                break;

            default:		ret = 3;
        }

        return ret;
    }


    /**
     * 변수가 Array Object인 경우 하나의 Element에 데이터를 설정한다.
     * Array Object의 설정은 이함수가 아닌 set_Value를 통하여 수행된다.
     *
     * @param wNameID (int) Variable를 지정하는 식별자
     * @param pvaArgs (CVariantX*) 함수의 파라미터
     * @param pRetVal (CVariantX*) Property의 설정 값
     *
     * @return 0 or Error Code
     */
    @Override
    public int    set_NULL_EX(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        return super.set_NULL_EX(wNameID, pvaArgs, pRetVal);
    }
}
