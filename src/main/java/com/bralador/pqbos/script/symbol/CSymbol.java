/*
 * Implements a script variable that answers numbered property reads, property writes and actions
 * on its own value: string functions, number formatting and conversion, and growable-array edits.
 * Calls that carry an object ID or an object name first check the value's type. A type 4 value
 * holds an executable server and the call is forwarded to it, a type 5 value is rejected with a
 * script exception, and any other value falls to the local tables. The object-ID overloads also
 * store whether the script counts indexes from one. Local index arguments and results then pass
 * through getRealIndex and getRealReturnIndex, which read that stored flag. Loading from an
 * archive restores the server use level that the isServer helpers report.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.CDataColServer;
import com.bralador.pqbos.script.server.CExeServer;
import com.bralador.pqbos.script.server.CFormServer;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Arguments arrive as one array. Element 0 holds the argument count and the later elements hold
 * the arguments in order, so a call with two arguments reads pvaArgs[1] and pvaArgs[2]. Handlers
 * return 0 when they handle an ID and 3 for an ID their switch does not list, and most of those
 * that need arguments return 9 when the array is absent. Results are reported through pRetVal.
 */
public class CSymbol extends CVariantX implements ISerializeX {

    /**
     * Set by each object-ID overload of action, getProperty and setProperty before local dispatch;
     * when true, script indexes start at 1. The name-addressed overloads leave it alone, so it
     * keeps the value from the last object-ID call. Being transient, it is skipped by Java
     * serialization.
     */
    private transient boolean m_bOneBase = false;
    /**
     * Only read by getMapEntryCount, which treats a null array as zero entries.
     */
    private CObArrayX ms_pScriptMaps;
    /**
     * isServerExecute is true for any level above 0 and isServerOnlyExecute only for exactly 1, so
     * a level of 2 counts as server execution but not as server-only.
     */
    protected int m_nServerUseLevel = 0;

    public boolean isServerExecute() {
        return m_nServerUseLevel > 0;
    }

    public boolean isServerOnlyExecute() {
        return m_nServerUseLevel == 1;
    }

    public int getServerUseLevel() {
        return m_nServerUseLevel;
    }

    /**
     * Dispatches a method call on the local value. Each operation has a short ID and a long ID,
     * and both are folded onto the long one before raw_ArrayFunc, raw_Action or raw_StringFunc is
     * called; for example 2 and 216 both reach the array add. Unlisted IDs fall through to
     * getProperty, so the call form can also read properties such as length (5 or 201).
     */
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
        int nReturn = 0;
        switch (wPropID) {
        case 2:
        case 216:
            nReturn = raw_ArrayFunc(216, pvaArgs, pRetVal);
            break;
        case 3:
        case 217:
            nReturn = raw_ArrayFunc(217, pvaArgs, pRetVal);
            break;
        case 4:
        case 218:
            nReturn = raw_ArrayFunc(218, pvaArgs, pRetVal);
            break;
        case 8:
        case 206:
            nReturn = raw_Action(206, pvaArgs, pRetVal);
            break;
        case 9:
        case 207:
            nReturn = raw_Action(207, pvaArgs, pRetVal);
            break;
        case 10:
        case 208:
            nReturn = raw_Action(208, pvaArgs, pRetVal);
            break;
        case 11:
        case 209:
            nReturn = raw_Action(209, pvaArgs, pRetVal);
            break;
        case 12:
        case 210:
            nReturn = raw_StringFunc(210, pvaArgs, pRetVal);
            break;
        case 13:
        case 211:
            nReturn = raw_StringFunc(211, pvaArgs, pRetVal);
            break;
        case 14:
        case 212:
            nReturn = raw_StringFunc(212, pvaArgs, pRetVal);
            break;
        case 15:
        case 213:
            nReturn = raw_StringFunc(213, pvaArgs, pRetVal);
            break;
        case 16:
        case 214:
            nReturn = raw_StringFunc(214, pvaArgs, pRetVal);
            break;
        case 17:
        case 332:
            nReturn = raw_StringFunc(332, pvaArgs, pRetVal);
            break;
        case 18:
        case 333:
            nReturn = raw_StringFunc(333, pvaArgs, pRetVal);
            break;
        case 19:
        case 215:
            nReturn = raw_Action(215, pvaArgs, pRetVal);
            break;
        case 20:
        case 487:
            nReturn = raw_Action(487, pvaArgs, pRetVal);
            break;
        case 21:
        case 205:
            nReturn = raw_StringFunc(205, pvaArgs, pRetVal);
            break;
        case 27:
        case 828:
            nReturn = raw_Action(828, pvaArgs, pRetVal);
            break;
        // Both IDs return 13 without touching pRetVal; raw_Action gives the same code for 280.
        case 22:
        case 280:
            nReturn = 13; // 미지원
            break;
        case 25:
        case 337:
            nReturn = raw_Action(337, pvaArgs, pRetVal);
            break;
        case 26:
        case 164:
            nReturn = raw_ArrayFunc(164, pvaArgs, pRetVal);
            break;
        default:
            nReturn = this.getProperty(wPropID, pvaArgs, pRetVal);
            break;
        }
        return nReturn;
    }

    public int action(int wObjID, int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal, boolean bOneBase)
            throws PQScriptException {
        int nResult = 0;

        // A -1 property ID or a null result holder returns 3 before the flag is stored, so the
        // one-base setting from the previous call stays in force.
        if (-1 == wPropID || pRetVal == null) {
            nResult = 3;
            return nResult;
        }
        m_bOneBase = bOneBase;

        // Type 5 values are rejected outright, and the exception info carries the object and
        // property IDs in the form _|obj_prop.
        if (5 == getType()) {
            String strInfo = "_|" + wObjID + "_" + wPropID;
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
        } else if (4 == getType()) {
            CExeServer pExeServer = (CExeServer) toExeServer();
            if (pExeServer != null && pExeServer.isValidServer()) {
                // The class test is exact, so only CFormServer itself receives the object ID; any
                // other server, subclasses included, gets the property ID alone.
                if (pExeServer.getClass() == CFormServer.class) {
                    nResult = ((CFormServer) pExeServer).action(wObjID, wPropID, pvaArgs, pRetVal);
                } else {
                    nResult = pExeServer.action(wPropID, pvaArgs, pRetVal);
                    // For other servers a nonzero result becomes an exception naming the server
                    // class, while the form server's result code is returned as it is.
                    if (nResult != 0) {
                        String strInfo = pExeServer.getClass().getName() + "_|" + wObjID + "_" + wPropID;
                        throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                                strInfo);
                    }
                }
            } else {
                // A missing or invalid server throws with empty info text.
                String strInfo = "";
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
            }
        } else {
            // Every other type runs the local dispatch with the flag just stored.
            nResult = this.action(wPropID, pvaArgs, pRetVal);
        }
        return nResult;
    }

    /**
     * Name-addressed call. It only works on a type 4 value with a valid server and has no local
     * fallback. It also leaves the one-base flag unchanged, and failures are printed and then
     * rethrown to the caller.
     */
    public int action(String strObjName, int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
        int nResult = 0;

        if (pRetVal == null) {
            nResult = 3;
            return nResult;
        }
        try {
            String strInfo = "CSymbol action " + strObjName + "_" + wPropID;
            if (4 == getType() && null != toExeServer()) {
                CExeServer pExeServer = (CExeServer) toExeServer();
                if (pExeServer != null && pExeServer.isValidServer()) {
                    nResult = pExeServer.action(strObjName, wPropID, pvaArgs, pRetVal);
                } else {
                    throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                            strInfo);
                }
            } else {
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
            }
        } catch (PQScriptException ex) {
            ex.printStackTrace();
            throw ex;
        }
        return nResult;
    }

    /**
     * Copies the operand into this symbol through the base class copy and returns the result cast
     * to CSymbol.
     */
    public CSymbol assign(CSymbol pROpnd) {
        return (CSymbol) this.copy(pROpnd);
    }

    /**
     * Answers reads for long IDs only; getProperty folds short IDs onto these before calling.
     */
    public int get_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
        int nResult = 0;

        switch (wNameID) {
        case 201:
            // The length counts UTF-16 chars of the string form, so a character outside the Basic
            // Multilingual Plane counts as 2.
            String strVal = this.toStringX();
            pRetVal.setValue(strVal.length());
            nResult = 0;
            break;
        case 202:
            // A scalar reports -1, while an empty array reports 0.
            pRetVal.setValue((isVarArray() && null != toArray()) ? toArray().getSize() : -1);
            nResult = 0;
            break;
        case 203:
            // The type of the index argument picks the path. Type 1 reads an element by number,
            // type 3 looks up a global value by name, and any other type leaves pRetVal unchanged.
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 9;
                break;
            }
            if (1 == pvaArgs[1].getType()) {
                int nID = pvaArgs[1].toInt();
                // Converted to zero-based: with one-based indexing, script index 1 becomes 0 and
                // index 0 also stays 0, so both read the first element.
                nID = getRealIndex(nID);
                if (isVarArray() && nID >= 0 && nID < this.toArray().getSize()) {
                    CVariantX pva = (CVariantX) toArray().getAt(nID);
                    // An array of length 3 means a count plus two arguments, the second being a
                    // row index into the element. The row is returned only when the element is
                    // itself an array and the row is in range; otherwise pRetVal is left
                    // unchanged.
                    if (3 == pvaArgs.length) {
                        int nRowID = pvaArgs[2].toInt();
                        nRowID = getRealIndex(nRowID);
                        if (true == pva.isVarArray() && nRowID >= 0 && nRowID < pva.toArray().getSize()) {
                            CVariantX pvaRow = (CVariantX) pva.toArray().getAt(nRowID);
                            pRetVal.setValue(pvaRow);
                        }
                    } else {
                        pRetVal.setValue(pva);
                    }
                } else {
                    // When the symbol is not an array or the index is out of range, the symbol's
                    // own scalar is returned, so an indexed read on the number 7 gives 7. Types
                    // other than 1, 2, 3 and 5 leave pRetVal unchanged.
                    switch (this.getType()) {
                    case 1:
                        pRetVal.setValue(this.toInt());
                        break;
                    case 2:
                        pRetVal.setValue(this.toDouble());
                        break;
                    case 3:
                        pRetVal.setValue(this.toStringX());
                        break;
                    case 5:
                        pRetVal.setValue(this.toObject());
                        break;
                    default:
                        break;
                    }
                }
            } else if (3 == pvaArgs[1].getType()) {
                String strKey = pvaArgs[1].toStringX();
                if (CScriptApp.containsGlobalInfo(strKey))
                    pRetVal.setValue(CScriptApp.lookupGlobalInfo(strKey));
            }
            nResult = 0;
            break;
        // Maps the variant type to a script type code: 1 to 1080, 2 to 1081, 3 to 1082, and both 5
        // and 6 to 1083. Any other type yields -1.
        case 204:
            int nType = -1;
            switch (this.getType()) {
            case 3:
                nType = 1082;
                break;
            case 5:
                nType = 1083;
                break;
            case 2:
                nType = 1081;
                break;
            case 1:
                nType = 1080;
                break;
            case 6:
                nType = 1083;
                break;
            default:
                break;
            }
            pRetVal.setValue(nType);
            nResult = 0;
            break;
        // Always reports 0 whatever the value.
        case 221:
            pRetVal.setValue(0);
            nResult = 0;
            break;
        case 246:
        case 247: {
            String strValB = this.toStringX();
            // getBytes uses the platform default charset, so the byte count of non-ASCII text
            // depends on that setting; ASCII text gives the same number as property 201.
            pRetVal.setValue(strValB.getBytes().length);
            nResult = 0;
        }
            break;
        default:
            nResult = 3;
            break;
        }

        return nResult;
    }

    /**
     * Size of the script map array, or 0 when none is held.
     */
    public int getMapEntryCount() {
        return (ms_pScriptMaps != null) ? ms_pScriptMaps.getSize() : 0;
    }

    /**
     * Property-style dispatch, used for reads and as action's fallback. Short and long IDs map to
     * the same handlers as in action, and IDs 23, 24, 246 and 247 all reach the same byte-length
     * read. The array edits, the split action 828 and IDs 164, 22 and 280 are not listed here and
     * return 3.
     */
    public int getProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
        int nResult = 0;

        switch (wPropID) {
        case 23:
        case 246:
        case 24:
        case 247:
            nResult = get_Property(246, pvaArgs, pRetVal);
            break;
        case 201:
        case 5:
            nResult = get_Property(201, pvaArgs, pRetVal);
            break;
        case 221:
        case 7:
            nResult = get_Property(221, pvaArgs, pRetVal);
            break;
        case 204:
        case 6:
            nResult = get_Property(204, pvaArgs, pRetVal);
            break;
        case 202:
        case 1:
            nResult = get_Property(202, pvaArgs, pRetVal);
            break;
        case 203:
        case 0:
            nResult = get_Property(203, pvaArgs, pRetVal);
            break;
        case 206:
        case 8:
            nResult = raw_Action(206, pvaArgs, pRetVal);
            break;
        case 207:
        case 9:
            nResult = raw_Action(207, pvaArgs, pRetVal);
            break;
        case 208:
        case 10:
            nResult = raw_Action(208, pvaArgs, pRetVal);
            break;
        case 209:
        case 11:
            nResult = raw_Action(209, pvaArgs, pRetVal);
            break;
        case 210:
        case 12:
            nResult = raw_StringFunc(210, pvaArgs, pRetVal);
            break;
        case 211:
        case 13:
            nResult = raw_StringFunc(211, pvaArgs, pRetVal);
            break;
        case 212:
        case 14:
            nResult = raw_StringFunc(212, pvaArgs, pRetVal);
            break;
        case 213:
        case 15:
            nResult = raw_StringFunc(213, pvaArgs, pRetVal);
            break;
        case 214:
        case 16:
            nResult = raw_StringFunc(214, pvaArgs, pRetVal);
            break;
        case 332:
        case 17:
            nResult = raw_StringFunc(332, pvaArgs, pRetVal);
            break;
        case 333:
        case 18:
            nResult = raw_StringFunc(333, pvaArgs, pRetVal);
            break;
        case 215:
        case 19:
            nResult = raw_Action(215, pvaArgs, pRetVal);
            break;
        case 487:
        case 20:
            nResult = raw_Action(487, pvaArgs, pRetVal);
            break;
        case 205:
        case 21:
            nResult = raw_StringFunc(205, pvaArgs, pRetVal);
            break;
        case 337:
        case 25:
            nResult = raw_Action(337, pvaArgs, pRetVal);
            break;

        default:
            nResult = 3;
            break;
        }
        return nResult;
    }

    /**
     * Object-ID property read. Unlike action, failures here become return codes: a type 5 value's
     * exception is caught and turned into 3, and a missing or invalid server puts 0 in pRetVal and
     * returns 0.
     */
    public int getProperty(int wObjID, int wPropID, CVariantX pRetVal, boolean bOneBase) throws PQScriptException {
        int nResult = 0;

        if (-1 == wPropID || pRetVal == null) {
            nResult = 3;
            return nResult;
        }
        m_bOneBase = bOneBase;

        // The local path passes no arguments, so an element read (0 or 203) returns 9 through
        // get_Property's missing-argument check, while length and type reads work.
        try {
            if (5 == getType()) {
                String strInfo = "CSymbol getProperty _|" + wObjID + "_" + wPropID;
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
            } else if (4 == getType()) {
                CExeServer pExeServer = (CExeServer) toExeServer();
                if (pExeServer != null && pExeServer.isValidServer()) {
                    if (pExeServer.getClass() == CFormServer.class) {
                        nResult = ((CFormServer) pExeServer).getProperty(wObjID, wPropID, pRetVal);
                    } else {
                        // Non-form servers receive no argument array.
                        nResult = pExeServer.getProperty(wPropID, null, pRetVal);
                    }
                } else {
                    pRetVal.setValue(0);
                }
            } else
                nResult = this.getProperty(wPropID, null, pRetVal);
        } catch (Exception ex) {
            // Any exception, not only a script exception, is printed and reported as 3.
            ex.printStackTrace();
            nResult = 3;
        }
        return nResult;
    }

    /**
     * Name-addressed property read. Like the name-addressed action, it needs a valid type 4 server
     * and rethrows failures after printing them.
     */
    public int getProperty(String strObjName, int wPropID, CVariantX pRetVal) throws PQScriptException {
        int nResult = 0;

        // -1 is replaced by 0 before the check below, so that check only rejects a null pRetVal.
        if (-1 == wPropID) {
            wPropID = 0;
        }
        if (-1 == wPropID || pRetVal == null) {
            nResult = 3;
            return nResult;
        }
        try {
            String strInfo = "CSymbol getProperty |" + strObjName + "_" + wPropID;
            if (4 == getType() && null != toExeServer()) {
                CExeServer pExeServer = (CExeServer) toExeServer();
                if (pExeServer != null && pExeServer.isValidServer()) {
                    nResult = pExeServer.getProperty(strObjName, wPropID, pRetVal);
                } else {
                    throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                            strInfo);
                }
            } else {
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
            }
        } catch (PQScriptException ex) {
            ex.printStackTrace();
            throw ex;
        }
        return nResult;
    }

    /**
     * Converts a script index to a zero-based one. With zero-based scripts the value passes
     * through; with one-based scripts only positive values drop by one, so 3 becomes 2 while 0 and
     * negative values are unchanged.
     */
    public int getRealIndex(int nIndex) {
        int nReturn = nIndex;
        if (false == m_bOneBase)
            return nReturn;
        if (0 < nReturn)
            nReturn--; // 1부터 시작하는 인덱스를 0부터 시작하도록

        return nReturn;
    }

    /**
     * Always 0 here.
     */
    public int getSymbolKind() {
        return 0;
    }

    /**
     * Numeric formatting and conversion actions on the symbol's own value. pRetVal receives the
     * result and the symbol is not changed, except by 487, which turns it into an array.
     */
    public int raw_Action(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult = 0;
        int nArgCnt, nHex, nPeriod, nRound;
        long nNumber;
        double dblNumber;
        String strValue;

        switch (wNameID) {
        case 206:
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 9;
                break;
            }
            // pvaArgs[1] is the number of decimal places and pvaArgs[2], when the count allows it,
            // the rounding kind.
            nArgCnt = pvaArgs[0].toInt();
            nPeriod = pvaArgs[1].toInt();
            // A negative place count with no more than one argument returns the text unchanged.
            if ((0 >= nPeriod) && (nArgCnt < 2)) // 인자가 1개면 그냥 출력
            {
                if (0 == nPeriod) // 0자리 반올림이라면 Decimal Point 삭제하자
                {
                    strValue = toStringX();
                    int nPos = strValue.indexOf('.');
                    // A dot at position 0 is kept, so .75 stays .75 while 3.75 becomes 3; the
                    // digits after the point are dropped, not rounded.
                    if (0 < nPos) {
                        strValue = strValue.substring(0, nPos);
                    }
                } else
                    strValue = toStringX();

                pRetVal.setValue(strValue);
                nResult = 0;
            } else { // 반올림 처리
                // 1086 is the default kind. reCalcProcessPeriod rounds half away from zero for it,
                // adds a unit away from zero on 1087 when the first dropped digit is above 0, and
                // cuts on 1088.
                nRound = 1086;
                strValue = toStringX();
                if (1 < nArgCnt) {
                    nRound = pvaArgs[2].toInt();
                }

                // Example: 2.46 with one place and the default kind gives 2.5.
                strValue = reCalcProcessPeriod(strValue, nPeriod, nRound);
                pRetVal.setValue(strValue);
                nResult = 0;
            }
            break;
        case 207:
            // Without an argument array the value is converted with toInt.
            if (pvaArgs == null) {
                nNumber = this.toInt();
                pRetVal.setValue((int) nNumber);
                nResult = 0;
            } else {
                // Only a count of exactly 1 converts; any other count leaves pRetVal unchanged and
                // still returns 0.
                nArgCnt = pvaArgs[0].toInt();
                if (1 == nArgCnt) {
                    try {
                        nHex = pvaArgs[1].toInt();
                        if (nHex != 10) // 10진수가 아니면 해당 진법으로 변환
                        {
                            strValue = toStringX();
                            // For any radix other than 10 the string form is parsed with
                            // Long.parseLong, so ff with radix 16 gives 255 as a long. A parse
                            // failure or a radix outside 2 to 36 is swallowed and leaves pRetVal
                            // unchanged.
                            long nValue = Long.parseLong(strValue, nHex);
                            pRetVal.setValue(nValue);
                        } else {
                            pRetVal.setValue(this.toInt());
                        }
                    } catch (Exception ex) {
                    }
                }
                nResult = 0;
            }
            break;
        case 208:
            dblNumber = this.toDouble();
            pRetVal.setValue(dblNumber);
            nResult = 0;
            break;
        case 209:
            strValue = toStringX();
            pRetVal.setValue(strValue);
            nResult = 0;
            break;
        case 215:
            // Math.sqrt of a negative value gives NaN; the root is narrowed to float.
            dblNumber = this.toDouble();
            pRetVal.setValue((float) Math.sqrt(dblNumber));
            nResult = 0;
            break;
        case 280:
            nResult = 13;
            break;
        case 487:
            // Converts the symbol itself into an array; pRetVal is not set.
            this.makeVarArray();
            nResult = 0;
            break;
        case 337:
            strValue = this.toStringX();
            // The string form goes through TypeX.toInt before StringLib.insertComma, so the commas
            // are placed in that int value.
            pRetVal.setValue(StringLib.insertComma(TypeX.toInt(strValue)));
            nResult = 0;
            break;
        case 828:
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 9;
                break;
            }
            // Example: a|b||c split on | gives a, b, an empty string and c. String.split drops
            // trailing empty strings, so a,b, split on a comma gives only a and b.
            strValue = this.toStringX();
            String strSplitString = pvaArgs[1].toStringX();
            if (1 > strSplitString.length()) {
                nResult = 9;
                break;
            }
            // Only the first character of the separator is used. It is quoted because
            // String.split takes a regex, so '|' or '.' split as plain characters.
            char chSplitWord = strSplitString.charAt(0);
            String[] strSplitArray;
            if ((chSplitWord + "").equals("|"))
                strSplitArray = strValue.split("\\|");
            else
                strSplitArray = strValue.split(Pattern.quote(chSplitWord + ""));

            // The pieces are copied in order into a new CStringArray, which becomes the result
            // value.
            CStringArray psaSplitArray = new CStringArray();
            for (int nNum = 0; nNum < strSplitArray.length; nNum++) {
                psaSplitArray.add(strSplitArray[nNum]);
            }
            pRetVal.setValue(psaSplitArray);
            nResult = 0;
            break;
        default:
            nResult = 3;
            break;
        }

        return nResult;
    }

    /**
     * Array edits on the symbol's own value. 216 turns a scalar into an array first, while 217 and
     * 218 do nothing and return 0 when the value is not an array.
     */
    public int raw_ArrayFunc(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult = 0;

        switch (wNameID) {
        case 216:
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 9;
                break;
            }
            makeVarArray();
            // makeVarArray runs before this check; if the value still is not an array, the call
            // returns 7.
            if (!isVarArray()) {
                nResult = 7;
                break;
            }
            int nID = -1;
            int nArgCnt = pvaArgs[0].toInt();
            // With one argument the value is appended. With two, a negative index appends, an
            // index at or past the end grows the array, and any other index inserts before that
            // element. The index is in the script's base like a read's, and so is the resulting
            // position that is returned.
            if (1 == nArgCnt) {
                nID = toArray().add(new CVariantX(pvaArgs[1]));
            } else if (2 == nArgCnt) {
                nID = getRealIndex(pvaArgs[1].toInt());
                if (nID < 0) {
                    nID = toArray().add(new CVariantX(pvaArgs[2]));
                } else if (nID >= toArray().getSize()) {
                    toArray().setAtGrow(nID, new CVariantX(pvaArgs[2]));
                } else {
                    toArray().insertAt(nID, new CVariantX(pvaArgs[2]));
                }
            }

            // Example with one-based indexing and five elements: index 3 becomes 2, the value is
            // inserted before the third element, and 3 is returned. With a count other than 1 or 2
            // nothing is added, and nID stays -1, which is returned unchanged.
            pRetVal.setValue(getRealReturnIndex(nID));
            nResult = 0;
            break;
        case 164:
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 9;
                break;
            }

            // Builds a data-column server with null as its first argument and the current one-base
            // flag, lets it run the same ID 164 with these arguments, and then replaces the
            // symbol's value with that server.
            CDataColServer pServer = new CDataColServer(null, m_bOneBase);
            pServer.raw_ArrayFunc(164, pvaArgs, pRetVal);
            setValue(pServer);
            nResult = 0;
            break;
        case 217:
            // The array test comes before the argument test, so a non-array value returns 0 even
            // with no arguments.
            if (isVarArray()) {
                if (pvaArgs == null || 1 > pvaArgs.length) {
                    nResult = 9;
                    break;
                }
                nID = getRealIndex(pvaArgs[1].toInt());
                int nDelCnt = 1;
                // By default one element is removed. Removing repeatedly at the same index deletes
                // consecutive elements and stops at the end of the array. The index is in the
                // script's base like a read's.
                if (1 < pvaArgs[0].toInt())
                    nDelCnt = pvaArgs[2].toInt();

                // Example: on [a,b,c,d], removing at zero-based 1 with a count of 2 deletes b and
                // then c, leaving [a,d]. A count of 0 or less removes nothing.
                for (int i = 0; i < nDelCnt; i++) {
                    if (nID < 0 || nID >= toArray().getSize())
                        break;
                    toArray().removeAt(nID);
                }
            }
            nResult = 0;
            break;
        case 218:
            // Removes every element; a scalar value is left as it is.
            if (isVarArray()) {
                toArray().removeAll();
            }
            nResult = 0;
            break;

        default:
            nResult = 3;
            break;
        }

        return nResult;
    }

    /**
     * String functions on the string form of the value, with null treated as empty. The symbol
     * itself is not changed; results go to pRetVal.
     */
    public int raw_StringFunc(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult = 0;

        int nArgCnt, nPosS, nCnt;
        String strVal = toStringX();
        if (strVal == null)
            strVal = "";
        switch (wNameID) {
        case 205:
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 9;
                break;
            }
            // Case matters by default. A second argument set to false compares the upper-cased
            // forms, which String.toUpperCase builds with the default locale.
            boolean bCheckCase = true;
            if (1 < pvaArgs[0].toInt())
                bCheckCase = pvaArgs[2].toBoolean();
            String strComp = pvaArgs[1].toStringX();

            // Two empty strings count as equal (1) and one empty string as unequal (0) before
            // compareTo is reached.
            if (strVal.length() == 0 && strComp.length() == 0) {
                pRetVal.setValue(1);
                nResult = 0;
                break;
            } else if (strVal.length() == 0 || strComp.length() == 0) {
                pRetVal.setValue(0);
                nResult = 0;
                break;
            }

            // 문자열 비교
            if (false == bCheckCase) {
                strVal = strVal.toUpperCase();
                strComp = strComp.toUpperCase();
            }

            int nCompare = strVal.compareTo(strComp);
            pRetVal.setValue((nCompare == 0) ? 1 : 0);
            nResult = 0;
            break;
        case 211:
            // Forward search. A missing argument array returns 0, not 9, and leaves pRetVal
            // unchanged.
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 0;
                break;
            }
            if (1 < pvaArgs[0].toInt())
                nPosS = pvaArgs[2].toInt();
            else
                nPosS = 0;
            // The optional start from pvaArgs[2] is converted to zero-based and then clamped to
            // the range 0 to the string length, so a start that is too large finds nothing rather
            // than failing.
            nPosS = getRealIndex(nPosS);
            String strFind = pvaArgs[1].toStringX();
            if (nPosS < 0)
            {
                nPosS = 0;
            } else
            {
                if (strVal.length() < nPosS)
                    nPosS = strVal.length();
            }
            if (strVal.length() == 0 || strFind.length() == 0) {
                pRetVal.setValue(-1);
                nResult = 0;
                break;
            }
            // Example with one-based indexing: searching abcabc for c from 4 starts at zero-based
            // 3, finds 5 and returns 6.
            nCnt = findStringW(strVal, strFind, nPosS);
            pRetVal.setValue(nCnt);
            nResult = 0;
            break;
        case 212:
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 9;
                break;
            }
            // Backward search. A negative offset makes findStringW use lastIndexOf over the whole
            // string, so abcabc and b give 4, or 5 when one-based.
            nPosS = -1;
            strFind = pvaArgs[1].toStringX();
            if (strVal.length() == 0 || strFind.length() == 0) {
                pRetVal.setValue(-1);
                nResult = 0;
                break;
            }
            nCnt = findStringW(strVal, strFind, nPosS);
            pRetVal.setValue(nCnt);
            nResult = 0;
            break;
        case 213: {
            if (pvaArgs == null || 2 > pvaArgs.length) {
                nResult = 9;
                break;
            }

            String strOrg = pvaArgs[1].toStringX();
            String strNew = pvaArgs[2].toStringX();
            // String.replace swaps every literal occurrence, so a-b-c with - and + gives a+b+c.
            strVal = strVal.replace(strOrg, strNew);
            pRetVal.setValue(strVal);
            nResult = 0;
            break;
        }
        case 214:
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 9;
                break;
            }

            nArgCnt = pvaArgs[0].toInt();
            nPosS = pvaArgs[1].toInt();
            nPosS = getRealIndex(nPosS);
            // -100 marks that no length was given; subStringW then returns the rest of the string
            // from the start position.
            nCnt = -100;
            if (1 < nArgCnt) {
                nCnt = pvaArgs[2].toInt();
            }
            // Example: abcdef from one-based 2 for 3 characters gives bcd.
            strVal = subStringW(strVal, nPosS, nCnt);
            pRetVal.setValue(strVal);
            nResult = 0;
            break;
        case 210:
            int nKind;
            // A null argument array counts as zero arguments, so the default kind applies.
            if (pvaArgs != null) {
                nArgCnt = pvaArgs[0].toInt();
            } else
                nArgCnt = 0;
            if (nArgCnt > 0) {
                nKind = pvaArgs[1].toInt();
            } else {
                // 1052 is the default kind and trims both ends; 1089 (Left) trims the start and
                // 1090 (Right) the end. Any other kind leaves pRetVal unchanged.
                nKind = 1052;
            }

            // An empty string gives an empty result whatever the kind.
            if (strVal.length() > 0) {
                switch (nKind) {
                case 1052:
                    // trim removes every leading and trailing character up to U+0020. The 1089
                    // pattern removes only regex whitespace (space, tab, line breaks, vertical tab
                    // and form feed), so other control characters are handled differently by the
                    // two kinds.
                    pRetVal.setValue(strVal.trim());
                    break;
                case 1089:
                    pRetVal.setValue(strVal.replaceAll("^\\s+", ""));
                    break;
                case 1090:
                    pRetVal.setValue(StringLib.trimEnd(strVal));
                    break;
                }
            } else {
                pRetVal.setValue("");
            }
            nResult = 0;
            break;
        case 333:
            // Case conversion uses the default locale; an empty string yields an empty string.
            pRetVal.setValue((strVal.length() > 0) ? strVal.toLowerCase() : "");
            nResult = 0;
            break;
        case 332:
            pRetVal.setValue((strVal.length() > 0) ? strVal.toUpperCase() : "");
            nResult = 0;
            break;

        default:
            nResult = 3;
            break;
        }

        return nResult;
    }

    /**
     * 심볼 Serialize<br/>
     * 
     * @param ar
     *            : Serialize 아카이브
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // The base class data comes first. The extra fields must be read in this order because the
        // archive is read in sequence.
        super.serialize(ar);

        // Only loading reads extra fields; storing writes just the base class data here.
        if (true != ar.isStored()) {
            int nScriptVersion = ar.getScriptVersion();
            // Script versions 6 and 7, or a symbol section at version 100, carry a boolean that is
            // read only to move past it.
            if ((5 < nScriptVersion && nScriptVersion < 8) || 100 == ar.getVersion("__Symbol")) {
                ar.toBoolean(); // 사용하지 않는 값은 읽고 버린다
            }
            // From script version 8 on, the server use level follows. Older archives leave it at
            // its current value, which is 0 for a new symbol.
            if (7 < nScriptVersion) {
                m_nServerUseLevel = ar.toInt();
            }
        }
    }

    /**
     * Always returns 3 without touching pRetVal.
     */
    public int set_NULL(CVariantX[] pvaArgs, CVariantX pRetVal) {
        return 3;
    }

    /**
     * Always returns 3. setProperty sends writes to length (201), 221 and the byte lengths (246,
     * 247) here, so those properties cannot be set.
     */
    public int set_NULL_EX(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        return 3;
    }

    /**
     * Handles writes for long IDs. Writing 201 returns 13, and 204 or any other unlisted ID
     * returns 3.
     */
    public int set_Property(Integer wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        int nResult = 0;

        switch (wNameID) {
        case 201:
            nResult = 13;
            break;
        case 202:
            // Writing a size turns a scalar into an array first; a negative size is ignored but
            // still returns 0.
            makeVarArray();
            int nSize = pValue.toInt();
            if (isVarArray() && nSize >= 0) {
                toArray().setSize(nSize);
            }
            nResult = 0;
            break;
        case 203:
            if (pvaArgs == null || 1 > pvaArgs.length) {
                nResult = 9;
                break;
            }
            int nID = pvaArgs[1].toInt();
            nID = getRealIndex(nID);
            makeVarArray();
            if (isVarArray() && nID >= 0) {
                // With one-based indexing, index 5 becomes 4. setAtGrow stores a new CVariantX
                // built from pValue there, the same call the insert path uses for indexes past the
                // end; a negative index stores nothing.
                toArray().setAtGrow(nID, new CVariantX(pValue));
            }
            nResult = 0;
            break;
        default:
            nResult = 3;
            break;
        }

        return nResult;
    }

    /**
     * Folds short and long write IDs. A type write (204 or 6) reaches set_Property, which has no
     * case for it and returns 3.
     */
    public int setProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
        int nResult = 0;

        switch (wPropID) {
        case 201:
        case 5:
            nResult = set_NULL_EX(201, pvaArgs, pRetVal);
            break;
        case 221:
        case 7:
            nResult = set_NULL_EX(221, pvaArgs, pRetVal);
            break;
        case 202:
        case 1:
            nResult = set_Property(202, pvaArgs, pRetVal);
            break;
        case 203:
        case 0:
            nResult = set_Property(203, pvaArgs, pRetVal);
            break;
        case 204:
        case 6:
            nResult = set_Property(204, pvaArgs, pRetVal);
            break;
        case 246:
        case 23:
            nResult = set_NULL_EX(246, pvaArgs, pRetVal);
            break;
        case 247:
        case 24:
            nResult = set_NULL_EX(247, pvaArgs, pRetVal);
            break;

        default:
            nResult = 3;
            break;
        }
        return nResult;
    }

    /**
     * Object-ID property write. It stores the one-base flag and forwards the write to the server
     * for type 4 values. Script exceptions, including the type 5 rejection and an invalid server,
     * are printed and turned into 3.
     */
    public int setProperty(int wObjID, int wPropID, CVariantX[] pvaArgs, CVariantX pValue, boolean bOneBase)
            throws PQScriptException {
        int nResult = 0;

        if (-1 == wPropID || pValue == null) {
            nResult = 3;
            return nResult;
        }
        m_bOneBase = bOneBase;

        try {
            String strInfo = "Csymbol setProperty _|" + wObjID + "_" + wPropID;
            if (5 == getType()) {
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
            } else if (4 == getType()) {
                CExeServer pExeServer = (CExeServer) toExeServer();
                if (pExeServer != null && pExeServer.isValidServer()) {
                    if (pExeServer.getClass() == CFormServer.class) {
                        nResult = ((CFormServer) pExeServer).setProperty(wObjID, wPropID, pvaArgs, pValue);
                    } else {
                        nResult = pExeServer.setProperty(wPropID, pvaArgs, pValue);
                    }
                } else {
                    throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                            strInfo);
                }
            } else
                nResult = setProperty(wPropID, pvaArgs, pValue);
        } catch (PQScriptException ex) {
            ex.printStackTrace();
            nResult = 3;
        }
        return nResult;
    }

    /**
     * Name-addressed write. -1 becomes 0 and only a valid type 4 server is used; failures are
     * printed and then rethrown.
     */
    public int setProperty(String strObjName, int wPropID, CVariantX[] pvaArgs, CVariantX pValue)
            throws PQScriptException {
        int nResult = 0;

        if (-1 == wPropID) {
            wPropID = 0;
        }
        if (-1 == wPropID || pValue == null) {
            nResult = 3;
            return nResult;
        }
        try {
            String strInfo = "Csymbol setProperty _|" + strObjName + "_" + wPropID;
            if (4 == getType() && null != toExeServer()) {
                CExeServer pExeServer = (CExeServer) toExeServer();
                if (pExeServer != null && pExeServer.isValidServer()) {
                    nResult = pExeServer.setProperty(strObjName, wPropID, pvaArgs, pValue);
                } else {
                    throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                            strInfo);
                }
            } else {
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
            }
        } catch (PQScriptException ex) {
            ex.printStackTrace();
            throw ex;
        }
        return nResult;
    }

    /**
     * nOffsets 위치부터 문자열을 찾는다. nOffsets가 음수이면 뒤에서부터 찾는다.<br/>
     * 
     * @return int : 찾은 위치, 없으면 -1
     */
    protected int findStringW(String strVal, String strFind, int nOffsets)
    {
        int nPos;
        // The offset is already zero-based, and only a negative offset switches to a backward
        // search from the end. A found position is converted back to the script's base, while -1
        // for not found stays as it is.
        if (nOffsets >= 0) {
            nPos = strVal.indexOf(strFind, nOffsets);
            if (-1 != nPos) {
                nPos = getRealReturnIndex(nPos);
            }
        } else {
            nPos = strVal.lastIndexOf(strFind);
            if (-1 != nPos) {
                nPos = getRealReturnIndex(nPos);
            }
        }

        return nPos;
    }

    /**
     * Inverse of getRealIndex for results. With one-based scripts, values of 0 and above gain one,
     * while negative values such as the -1 not-found marker stay as they are.
     */
    protected int getRealReturnIndex(int nIndex) {
        int nReturn = nIndex;
        if (false == m_bOneBase)
            return nReturn;

        if (0 <= nReturn)
            nReturn++; // 0부터 시작하는 인덱스를 1부터 시작하도록

        return nReturn;
    }

    /**
     * 소수점 이하 nPeriod 자리로 반올림/올림/절사 처리한다.<br/>
     * 
     * @return String : 계산결과
     */
    protected String reCalcProcessPeriod(String strString, int nPeriod, int nRound) {
        // Only kind 1086 on text that has a dot works through a double; every other case works on
        // the text itself.
        String strValue = strString;
        String strRight;
        int nPos = strValue.indexOf('.');

        // nEnd is the length of the text kept, with nPeriod places after the dot.
        int nEnd = nPos + 1 + nPeriod;
        if (1086 == nRound && -1 < nPos) // 사사오입
        {
            double dbValue = TypeX.toDouble(strValue);
            if (0.0 <= dbValue) {
                // Adds half a unit of the last kept place, with the value's sign. For nPeriod 1
                // that is 0.05, so 2.46 becomes about 2.51 and -2.46 about -2.51 before the cut.
                dbValue += 1.0 / Math.pow(10.0, ((nPeriod + 1) * 1.0)) * 5.0; // nPeriod + 1자리에서 반올림
            } else
            {
                dbValue += 1.0 / Math.pow(10.0, ((nPeriod + 1) * 1.0)) * 5.0 * -1.0; // nPeriod + 1자리에서 반올림
            }

            strValue = TypeX.toString(dbValue);

            nPos = strValue.indexOf('.');
            // The cut applies only if the text is longer than nEnd. It is taken from the rounded
            // text, so a carry that adds an integer digit (9.96 → 10.01) still keeps nPeriod places.
            nEnd = nPos + 1 + nPeriod;
            if (nEnd < strValue.length() && -1 < nPos) {
                strValue = strValue.substring(0, nEnd);

                // With nPeriod 0 the cut keeps the dot, as in 3. from 3.1, so the dot is removed
                // to give 3.
                if (strValue.endsWith(".")) {
                    strValue = strValue.replace(".", "");
                }
            }
        } else {
            // Text without a dot, including integer text with kind 1086, gets a dot and nPeriod
            // zeros: 5 with 2 places gives 5.00, and empty text gives 0.00.
            if (0 != strValue.length() && 0 <= strValue.indexOf('.'))
                strRight = strValue.substring(nPos + 1);
            else {
                strValue = ((0 < strValue.length()) ? strValue : "0") + '.';
                for (int i = 0; i < nPeriod; i++) {
                    strValue = strValue + '0';
                }
                return strValue;
            }

            // Text that already has nPeriod places is returned as it is.
            if (nPeriod != strRight.length())
            {
                // Shorter fractions are padded, so 1.5 with 3 places gives 1.500.
                if (nPeriod > strRight.length()) {
                    for (int i = 0; i < nPeriod - strRight.length(); i++) {
                        strValue = strValue + '0';
                    }
                } else {
                    // Longer fractions are cut to nPeriod places. Kind 1088 stops here, so 1.29
                    // with one place gives 1.2.
                    strValue = strValue.substring(0, nPos + 1 + nPeriod);

                    if (1088 != nRound)
                    {
                        int nLastNum = 0;
                        // 마지막 자리에서 한칸 뒤 숫자를 본다..
                        if (null != strRight.substring(nPeriod, nPeriod + 1)
                                && 0 < strRight.substring(nPeriod, nPeriod + 1).length()) {
                            // Only the first dropped digit decides, so with kind 1087 and one
                            // place, 1.21 gives 1.3 while 1.201 gives 1.2.
                            nLastNum = Integer.parseInt(strRight.substring(nPeriod, nPeriod + 1));
                        }
                        if ((1086 == nRound && 5 <= nLastNum)
                                || (1087 == nRound && 0 < nLastNum)) {
                            // One unit is added in the last kept place, away from zero, and carries
                            // into the digits before it: "1.96" rounded up at one place gives "2.0".
                            BigDecimal dcmUnit = BigDecimal.ONE.movePointLeft(nPeriod);
                            strValue = new BigDecimal(strValue).add(strValue.startsWith("-") ? dcmUnit.negate() : dcmUnit).toPlainString();
                        } else if (0 == nPeriod && (-1 != strValue.indexOf("."))) {
                            strValue = strValue.replace(".", "");
                        }
                    }
                }
            }
        }

        return strValue;
    }

    /**
     * MID 방식으로 부분 문자열을 구한다.
     * 
     * @param strVal
     *            원본문자열
     * @param nPosS
     *            시작위치
     * @param nCnt
     *            개수
     * @return 부분 문자열
     */
    protected String subStringW(String strVal, int nPosS, int nCnt) {
        // Empty input or a start past the end gives an empty string, and a start equal to the
        // length also yields an empty string through substring.
        if (strVal == null || (strVal.length() == 0) || nPosS > strVal.length()) {
            strVal = "";
        } else if (0 <= nPosS) // MID 구현
        {
            // A negative count, which includes the -100 no-length marker, returns everything from
            // the start.
            if (nCnt < 0) {
                return strVal = strVal.substring(nPosS);
            }

            // A range that reaches the end returns the rest, so abcdef from 4 for 10 gives ef.
            if ((nPosS + nCnt) >= strVal.length()) {
                strVal = strVal.substring(nPosS);
            } else if (0 <= nPosS) {
                strVal = strVal.substring(nPosS, (nPosS + nCnt));
            }
        } else if (-100 == nCnt) {
            return strVal;
        } else {
            // A negative start with a length returns the last nCnt characters: abcdef with 2 gives
            // ef.
            int nStart = (strVal.length() - nCnt);
            strVal = strVal.substring(nStart);
        }

        return strVal;
    }

}
