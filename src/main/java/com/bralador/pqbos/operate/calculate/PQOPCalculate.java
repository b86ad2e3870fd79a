/*
 * Evaluates a postfix token expression against the values held in a LightJDoc. execute copies the
 * tokens, then replaceRealAddress and replaceRealValue rewrite variable tokens into plain value
 * strings taken from the document's atoms. The copy is then evaluated on a Token stack. Every
 * value travels as a string: numeric operators parse their operands to double and format the
 * result back to text. Column aggregates, and the date, time, rounding and distance functions,
 * return as soon as they are reached. The date, time, rounding and distance functions read their
 * arguments from the front of the token list, not from the stack.
 */
package com.bralador.pqbos.operate.calculate;

import android.location.Location;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;

public class PQOPCalculate
{
    /**
     * Document used to resolve a variable's base name to its Atom, both when rewriting tokens and
     * when scanning scroll rows for aggregates.
     */
    private LightJDoc m_objDoc = null;

    public PQOPCalculate(LightJDoc objDoc)
    {
        m_objDoc = objDoc;
    }

    /**
     * Returns null when any variable token names no atom in the document; otherwise it returns
     * evaluate's result string. The caller's tokens are copied first, so the setTokenString
     * rewrites below never touch them.
     */
    public String execute(CObArray alOpToken, int nScrollRowIndex)
    {
        ArrayList<Token> alTmpOpToken = new ArrayList<>();
        copyToken(alTmpOpToken, alOpToken);
        replaceRealAddress(alTmpOpToken);

        if(!replaceRealValue(alTmpOpToken, nScrollRowIndex))
            return null;

        return evaluate(alTmpOpToken);
    }

    /**
     * Rewrites each variable token (kind 50) whose base name resolves to an atom, so that the
     * token holds only the base name without the ".field" suffix. Names that resolve to nothing
     * are left as written and are rejected later by replaceRealValue. The loop stops at the first
     * null token.
     */
    public void replaceRealAddress(ArrayList<Token> alOpToken)
    {
        int nTokenCnt = alOpToken.size();
        for (int i = 0; i < nTokenCnt; i++) {
            Token objToken = alOpToken.get(i);
            if (null == objToken)
                break;

            String strToken = objToken.getTokenString();
            int nTokenType = objToken.getTokenKind();

            // Column 함수이면 PASS
            if (isContainColon(strToken) && i + 1 < nTokenCnt) // 이건 Colume 함수
            {
                Token pNextToken = alOpToken.get(i + 1);
                String strTmp = pNextToken.getTokenString();
                int nKind = pNextToken.getTokenKind();

                if (200 == nKind && (strTmp.equals("AVERAGE") || strTmp.equals("SUM")
                        || strTmp.equals("MAX") || strTmp.equals("MIN"))) {
                    // Together with the loop's own increment, this steps past both the colon range
                    // operand and its AVERAGE/SUM/MAX/MIN function token, so neither is rewritten.
                    i += 1;
                    continue;
                }
            }

            // 변수에 대해서만 처리...
            if (50 == nTokenType) {
                // 변수명이 "부서코드.최대값.크기" -> "부서코드"
                String strKey = getGridVarName(strToken);

                Atom objAtom = m_objDoc.getAtomByVarName(strKey);
                if (null != objAtom) {
                    String strAddr = strKey;
                    objToken.setTokenString(strAddr);
                    alOpToken.set(i, objToken);
                }
            }
        }
    }

    /**
     * Yields the left operand (the one pushed first) and drops the right, so "x" assigned from "y"
     * gives "x".
     */
    private String assign(String strOperand2, String strOperand1)
    {
        return strOperand2;
    }

    /**
     * Joins left then right with no numeric check, so "1" and "2" give "12", unlike plus.
     */
    private String concatenate(String strOperand2, String strOperand1)
    {
        return strOperand2 + strOperand1;
    }

    /**
     * Builds new Token objects from each source token's string and kind, stopping at the first
     * null. Later in-place edits therefore only affect the copy.
     */
    private void copyToken(ArrayList<Token> alDesc, ArrayList<Token> alSrc)
    {
        for (int i = 0; i < alSrc.size(); i++) {
            Token objToken = alSrc.get(i);
            if (null == objToken)
                break;

            String strToken = objToken.getTokenString();
            int nTokenType = objToken.getTokenKind();

            Token pNewToken = new Token(strToken, nTokenType);

            alDesc.add(pNewToken);
        }
    }

    /**
     * strOperand2 is the dividend and strOperand1 the divisor, so "7" and "2" give "3.5".
     */
    private String divide(String strOperand2, String strOperand1)
    {
        double dAns = 0;
        // An empty or literal "0" operand on either side short-circuits to "0" before any parsing.
        // A divisor written as "0.0" is not caught by this check.
        if (0 == strOperand1.length() || strOperand1.equals("0") || 0 == strOperand2.length() || strOperand2.equals("0"))
            return "0";

        double dOp1 = TypeX.toDouble(strOperand1);
        double dOp2 = TypeX.toDouble(strOperand2);

        dAns = dOp2 / dOp1;

        StringBuilder strFormat = new StringBuilder();
        // Allows up to ten fractional digits and no grouping, so 1/3 formats as "0.3333333333" and
        // 4/2 as "2", using the default locale's decimal separator.
        strFormat.append("{0,number,#.##########}");

        return MessageFormat.format(strFormat.toString(), dAns);
    }

    /**
     * Runs a postfix stack machine: value tokens are pushed, and operators pop their operands and
     * push the result as a new token. The returned string is whatever remains on top after the
     * last token, unless an aggregate or a date, time, round or distance token returns earlier. A
     * null token yields "".
     */
    private String evaluate(ArrayList<Token> arTokenList)
    {
        String strOpc1 = "";
        String strOpc2 = "";
        String strTmp = "";
        int nLen = arTokenList.size();

        Stack<Token> objStack = new Stack <> ();

        for (int i = 0; i < nLen; i++) {
            Token objToken = arTokenList.get(i);
            if (null == objToken)
                return "";

            int nTokenType = objToken.getTokenKind();
            String strToken = objToken.getTokenString();

            // 변수/함수 토큰은 문자열로 실제 토큰 종류를 다시 구한다.
            if (100 == nTokenType || 200 == nTokenType) {
                // Tokens of kind 100 and 200 carry their real kind only in their text, so
                // Token.getTokenType is asked again before dispatch.
                nTokenType = Token.getTokenType(strToken);
            }

            switch (nTokenType) {
            case 1:
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 18:
            case 19:    // 비교/논리 연산
                {
                    // The first pop is the right operand and the second the left. funcToRelation
                    // receives them in that order, so dOp1 there is the right-hand value.
                    Token objOpc1 = objStack.pop();
                    strOpc1 = objOpc1.getTokenString();
                    int nKind1 = objOpc1.getTokenKind();

                    Token objOpc2 = objStack.pop();
                    strOpc2 = objOpc2.getTokenString();
                    int nKind2 = objOpc2.getTokenKind();

                    String strResult = "TRUE";
                    if (!funcToRelation(strOpc1, nKind1, strOpc2, nKind2, nTokenType))
                        strResult = "FALSE";

                    // Comparison results are pushed as kind 53 holding "TRUE" or "FALSE", which is
                    // the form the conditional (10) and cases 1 and 19 of funcToRelation look for.
                    Token objTokenTmp = new Token(strResult, 53);
                    objStack.push(objTokenTmp);
                    break;
                }
            case 2:     // 평균
            case 14:    // 최대
            case 15:    // 최소
            case 41:    // 합계
                {
                    Token objOpc1 = objStack.pop();
                    strOpc1 = objOpc1.getTokenString();
                    int nKind1 = objOpc1.getTokenKind();

                    // The operand "grid.field" is split at its first dot. The part before it names
                    // the scroll atom, and everything after it is the column read from each row.
                    String strGridName = getGridVarName(strOpc1);
                    String strVarName = getSubVarName(strOpc1);

                    // Returns at once, so any tokens after the aggregate are not evaluated.
                    strTmp = funcToScroll(strGridName, strVarName, nTokenType);
                    return strTmp;
                }
            case 4:     // 날짜 + 일수
                {
                    ArrayList<String> saPostfix = new ArrayList<>();

                    // Reads the first two tokens of the list (date, then day count) rather than
                    // popping the stack.
                    for (int j = 0; j < 2; j++) {
                        Token objToken1 = arTokenList.get(j);
                        if (null == objToken1)
                            return "";

                        saPostfix.add(objToken1.getTokenString());
                    }

                    return funcToDateAmount(saPostfix.get(0), saPostfix.get(1));
                }

            case 5:     // 날짜계산
                {
                    ArrayList<String> saPostfix = new ArrayList<>();

                    // The first token is passed as the end date and the second as the start date.
                    // Because the difference is made absolute, swapping them does not change the
                    // result.
                    for (int j = 0; j < 2; j++) {
                        Token objToken1 = arTokenList.get(j);
                        if (null == objToken1)
                            return "";

                        String strPostfix = objToken1.getTokenString();
                        saPostfix.add(strPostfix);
                    }

                    return funcToDateTerm(saPostfix.get(0), saPostfix.get(1));
                }

            case 6:     // / 나누기
            case 16:    // - 빼기
            case 17:    // * 곱하기
            case 20:    // + 더하기
            case 34:    // 대입
            case 44:    // 문자열 연결
            case 49:    // - 단항
                {
                    // With nothing on the stack, the operator is skipped and evaluation continues.
                    if (objStack.isEmpty())
                        break;

                    Token objOpc1 = objStack.pop();
                    strOpc1 = objOpc1.getTokenString();

                    // Unary minus (49) pops only one value, so strOpc2 keeps its earlier content,
                    // which uminus ignores.
                    if (49 != nTokenType) {
                        Token objOpc2 = objStack.pop();
                        strOpc2 = objOpc2.getTokenString();
                    }

                    // strOpc1 is the right operand and strOpc2 the left. funcToArithmetic passes
                    // them on in left-right order.
                    String strResult = funcToArithmetic(strOpc1, strOpc2, nTokenType);

                    // Arithmetic results are pushed as kind 52, which funcToRelation's equality
                    // cases treat as numeric.
                    Token objTokenTmp = new Token(strResult, 52);

                    objStack.push(objTokenTmp);
                    break;
                }

            case 10:    // 조건 선택
                {
                    Token objOpcTmp = null;

                    // Operands arrive as condition, true value, false value, so the false value is
                    // on top, then the true value, then the condition.
                    Token objCommaTmp = objStack.pop();
                    strOpc1 = objCommaTmp.getTokenString();
                    int nKind1 = objCommaTmp.getTokenKind();

                    objCommaTmp = objStack.pop();
                    strOpc2 = objCommaTmp.getTokenString();
                    int nKind2 = objCommaTmp.getTokenKind();

                    // 조건 결과
                    objCommaTmp = objStack.pop();
                    String strOpc_Result = objCommaTmp.getTokenString();
                    int nKind_Result = objCommaTmp.getTokenKind();

                    // The chosen branch is re-pushed as kind 51. Only a kind-53 condition reading
                    // exactly "TRUE" or "FALSE" selects a branch.
                    if (53 == nKind_Result && strOpc_Result.equals("TRUE"))
                        objOpcTmp = new Token(strOpc2, 51);
                    else if (53 == nKind_Result && strOpc_Result.equals("FALSE"))
                        objOpcTmp = new Token(strOpc1, 51);

                    objStack.push(objOpcTmp);
                    break;
                }

            case 23:    // 반올림/올림/내림
                {
                    ArrayList<String> saPostfix = new ArrayList<>();

                    // Collects the first four tokens of the list, but only value, period and
                    // method (the first three) are passed to funcToRound.
                    for (int j = 0; j < 4; j++) {
                        Token objToken1 = arTokenList.get(j);
                        if (null == objToken1)
                            return "";

                        saPostfix.add(objToken1.getTokenString());
                    }

                    return funcToRound(saPostfix.get(0), saPostfix.get(1), saPostfix.get(2));
                }

            case 50:
            case 51:
            case 52:
            case 53:
                {
                    // 복사본 생성..
                    Token objTokenTmp2 = new Token(strToken, nTokenType);
                    // Variables already replaced by values, and intermediate results, are pushed
                    // as fresh tokens with the resolved kind.
                    objStack.push(objTokenTmp2);
                    break;
                }

            case 54:    // 위치간 거리
                {
                    if (2 > arTokenList.size())
                        return "";

                    // Tokens 0 and 1 of the list are the two positions; their text is split by
                    // funcToLocationDistance.
                    strTmp = funcToLocationDistance(arTokenList.get(0).getTokenString(),
                            arTokenList.get(1).getTokenString());
                    return strTmp;
                }

            case 55:    // 시각계산
                {
                    ArrayList<String> saPostfix = new ArrayList<>();

                    // The first three tokens of the list are taken as operator, end time and start
                    // time, in that order.
                    for (int j = 0; j < 3; j++) {
                        Token objToken1 = arTokenList.get(j);
                        if (null == objToken1)
                            return "";

                        String strPostfix = objToken1.getTokenString();
                        saPostfix.add(strPostfix);
                    }

                    return funcTimeTerm(saPostfix.get(0), saPostfix.get(1), saPostfix.get(2));
                }

            default:
                break;
            }
        }

        // The expression must leave at least one value here; Stack.pop throws EmptyStackException
        // on an empty stack.
        Token objTokenTmp3 = objStack.pop();
        strTmp = objTokenTmp3.getTokenString();

        return strTmp;
    }

    /**
     * strOperand1 is the right (top-of-stack) operand and strOperand2 the left. An operator code
     * not listed here yields "".
     */
    private String funcToArithmetic(String strOperand1, String strOperand2, int nOperatorType)
    {
        String strResult = "";

        switch (nOperatorType) {
        case 20:
            // plus names its parameters the other way round, so inside it strOperand1 is the left
            // operand.
            strResult = plus(strOperand2, strOperand1);
            break;
        case 16:
            strResult = minus(strOperand2, strOperand1);
            break;
        case 6:
            strResult = divide(strOperand2, strOperand1);
            break;
        case 17:
            strResult = multiply(strOperand2, strOperand1);
            break;
        case 49:
            strResult = uminus(strOperand1);
            break;
        case 34:
            strResult = assign(strOperand2, strOperand1);
            break;
        case 44:
            strResult = concatenate(strOperand2, strOperand1);
            break;

        }

        return strResult;
    }

    /**
     * Adds a signed day count to a YYYYMMDD string and returns YYYYMMDD again. For example, adding
     * "3" to the 30th of a 31-day month gives the 2nd of the next month.
     */
    private String funcToDateAmount(String strDate, String strAmount)
    {
        // 초기 날짜 셋업
        Calendar cal = Calendar.getInstance();
        // Returns the input date unchanged when either argument is empty or the date is not
        // exactly eight characters. A non-numeric part still reaches the parser below and yields
        // "".
        if (null == strDate || 0 == strDate.length() || null == strAmount || 0 == strAmount.length()
                || 8 != strDate.length())
            return strDate;

        int nYear = 0, nMonth = 0, nDate = 0;
        try {
            nYear = Integer.parseInt(strDate.substring(0, 4));
            nMonth = Integer.parseInt(strDate.substring(4, 6));
            nDate = Integer.parseInt(strDate.substring(6, 8));
            int nAmount = Integer.parseInt(strAmount);

            // Calendar months are zero-based, hence the -1. Calendar's default lenient mode also
            // lets out-of-range days roll into the next month or year.
            cal.set(nYear, nMonth - 1, nDate);
            cal.add(Calendar.DATE, nAmount);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return "";
        }

        StringBuffer str = new StringBuffer(10);
        str.append(String.valueOf(cal.get(Calendar.YEAR)));
        nMonth = cal.get(Calendar.MONTH) + 1;

        // Months and days below 10 get a leading zero so the output always has two digits for
        // each.
        if (10 > nMonth)
            str.append("0");

        str.append(String.valueOf(nMonth));

        nDate = cal.get(Calendar.DATE);
        if (10 > nDate)
            str.append("0");

        str.append(String.valueOf(nDate));

        return str.toString();
    }

    /**
     * Returns the absolute number of whole days between two YYYYMMDD strings. If either is missing
     * or empty it returns "", as it does for any length other than 8 or any parse failure.
     */
    private String funcToDateTerm(String strEndDate, String strStartDate)
    {
        // 초기 날짜 셋업
        if ((null != strEndDate && null != strStartDate)
                && (0 != strEndDate.length() && 0 != strStartDate.length())) {
            if (8 != strEndDate.length() || 8 != strStartDate.length())
                return "";

            int nStartYear = 0;
            int nStartMonth = 0;
            int nStartDate = 0;
            int nEndDate = 0;
            int nEndYear = 0;
            int nEndMonth = 0;

            Calendar objStartCal = Calendar.getInstance();
            Calendar objEndCal = Calendar.getInstance();

            try {
                nEndYear = Integer.parseInt(strEndDate.substring(0, 4));
                nEndMonth = Integer.parseInt(strEndDate.substring(4, 6));
                nEndDate = Integer.parseInt(strEndDate.substring(6, 8));

                nStartYear = Integer.parseInt(strStartDate.substring(0, 4));
                nStartMonth = Integer.parseInt(strStartDate.substring(4, 6));
                nStartDate = Integer.parseInt(strStartDate.substring(6, 8));

                objEndCal.set(nEndYear, nEndMonth - 1, nEndDate);
                objStartCal.set(nStartYear, nStartMonth - 1, nStartDate);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return "";
            }

            long lStartsec = objStartCal.getTime().getTime();
            long lEndSec = objEndCal.getTime().getTime();
            // The divisor is milliseconds per day; integer division drops any remainder.
            long gapday = (lEndSec - lStartsec) / (24 * 60 * 60 * 1000);

            return String.valueOf(Math.abs(gapday));
        }

        return "";
    }

    /**
     * Works in seconds: for "+", start 013000 and end 004500 give 5400 + 2700 = 8100 s = "021500".
     * For "-", the result is 5400 - 2700 = "004500". Any other operator yields "000000".
     */
    private String funcTimeTerm(String strOperator, String strEndTime, String strStartTime)
    {
        // HHMMSS 형식의 시각을 초 단위로 바꾸어 계산한 뒤 다시 HHMMSS로 만든다.
        int nStartTime = TypeX.toInt(strStartTime);
        int nEndTime = TypeX.toInt(strEndTime);

        // The HHMMSS digits are taken from the integer value, so "13000" and "013000" decompose
        // the same way.
        int nSHour = nStartTime / 10000;
        int nSMinute = (nStartTime % 10000) / 100;
        int nSSecond = nStartTime % 100;

        int nEHour = nEndTime / 10000;
        int nEMinute = (nEndTime % 10000) / 100;
        int nESecond = nEndTime % 100;

        int nStartTick = (nSHour * 60 * 60) + (nSMinute * 60) + nSSecond;
        int nEndTick = (nEHour * 60 * 60) + (nEMinute * 60) + nESecond;
        int nHour;
        int nMinute;
        int nSec;

        int nTimeTicks = 0;
        if (strOperator.equals("+")) {
            nTimeTicks = nStartTick + nEndTick;
        } else if (strOperator.equals("-")) {
            nTimeTicks = nStartTick - nEndTick;
        }

        // Hours are not wrapped at 24, so 200000 + 050000 gives "250000".
        nHour = nTimeTicks / 60 / 60;
        nMinute = (nTimeTicks / 60) % 60;
        nSec = nTimeTicks % 60;

        String strResult = String.format("%1$02d%2$02d%3$02d", nHour, nMinute, nSec);

        return strResult;
    }

    /**
     * Each argument is comma-separated with longitude first and latitude second. The result is the
     * straight-line distance rounded to whole metres, or "".
     */
    private String funcToLocationDistance(String strFrom, String strTo)
    {
        String[] arFrom = strFrom.split(",");
        String[] arTo = strTo.split(",");
        // At least three comma-separated fields are required on both sides; only the first two are
        // used.
        if (2 < arFrom.length && 2 < arTo.length) {
            Location objLocFrom = new Location("");
            objLocFrom.setLongitude(TypeX.toDouble(arFrom[0]));
            objLocFrom.setLatitude(TypeX.toDouble(arFrom[1]));

            Location objLocTo = new Location("");
            objLocTo.setLongitude(TypeX.toDouble(arTo[0]));
            objLocTo.setLatitude(TypeX.toDouble(arTo[1]));

            // Location.distanceTo returns metres as a float; Math.round turns it into a whole
            // number.
            float fMeter = objLocFrom.distanceTo(objLocTo);
            return String.valueOf(Math.round(fMeter));
        }

        return "";
    }

    private boolean funcToRelation(String strOperand1, int nType1, String strOperand2, int nType2, int nRelateType)
    {
        double dOp1 = TypeX.toDouble(strOperand1);
        double dOp2 = TypeX.toDouble(strOperand2);

        boolean bResult = false;
        switch (nRelateType) {
        // Both sides must be kind-53 results, and both must resolve to token type 35 for true.
        // Case 19 below needs only one of them to.
        case 1:
            if (53 == nType1 && 53 == nType2) {
                if (35 == Token.getTokenType(strOperand1)
                        && 35 == Token.getTokenType(strOperand2))
                    bResult = true;
                else
                    bResult = false;
            }
            break;
        case 7:
            {
                // Two unresolved variable values are promoted to kind 52 when their text resolves
                // as 52. If either side is kind 52 the comparison is numeric; otherwise it is a
                // case-insensitive string comparison.
                if (50 == nType1 && 50 == nType2) {
                    if (52 == Token.getTokenType(strOperand1))
                        nType1 = 52;
                    if (52 == Token.getTokenType(strOperand2))
                        nType2 = 52;
                }

                if (52 == nType1 || 52 == nType2) {
                    if (dOp1 == dOp2)
                        bResult = true;
                    else
                        bResult = false;
                } else
                    bResult = strOperand1.equalsIgnoreCase(strOperand2);

            }
            break;
        case 8:
            // Cases 8, 9, 12 and 13 always compare numerically: left >= right, left > right, left
            // <= right and left < right respectively.
            if (dOp2 >= dOp1)
                bResult = true;
            else
                bResult = false;
            break;
        case 9:
            if (dOp2 > dOp1)
                bResult = true;
            else
                bResult = false;
            break;
        case 12:
            if (dOp2 <= dOp1)
                bResult = true;
            else
                bResult = false;
            break;
        case 13:
            if (dOp2 < dOp1)
                bResult = true;
            else
                bResult = false;
            break;
        case 18:
            {
                if (50 == nType1 && 50 == nType2) {
                    if (52 == Token.getTokenType(strOperand1))
                        nType1 = 52;
                    if (52 == Token.getTokenType(strOperand2))
                        nType2 = 52;
                }

                if (52 == nType1 || 52 == nType2) {
                    if (dOp1 != dOp2)
                        bResult = true;
                    else
                        bResult = false;
                } else
                    bResult = !strOperand1.equalsIgnoreCase(strOperand2);
            }
            break;
        case 19:
            // Same kind-53 requirement as case 1, but true when either side resolves to type 35.
            if (53 == nType1 && 53 == nType2) {
                if (35 == Token.getTokenType(strOperand1)
                        || 35 == Token.getTokenType(strOperand2))
                    bResult = true;
                else
                    bResult = false;
            }
            break;
        }

        return bResult;
    }

    /**
     * A positive period rounds to that power of ten in the integer part. A negative period -n
     * keeps n-1 decimals, so -1 rounds to a whole number. The method's first letter (u/d/r, either
     * case) selects ceil, floor or round. Any other letter leaves the result at zero.
     */
    private String funcToRound(String strValue, String strPeriod, String strMethod)
    {
        int nWidth = 0;
        int nDecimal = 0;
        double fValue = 0;

        try {
            if (strPeriod.length() > 0)
                nWidth = Integer.parseInt(strPeriod);

            if (strValue.length() > 0)
                fValue = Double.parseDouble(strValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A period or value that fails to parse hands back the value text unchanged.
            return strValue;
        }

        // A period of 0 or an empty value returns the input untouched.
        if (StringLib.isEmpty(strValue) || nWidth == 0)
            return strValue;

        double dResult = 0;
        int nPos = strValue.lastIndexOf(".");

        if (nWidth > 0) // 정수일경우
        {
            String strTmpValue = strValue;

            // 정수부 자리수가 처리할 자리수보다 작으면 "0.0"
            if (-1 < nPos)
                strTmpValue = strValue.substring(0, nPos);

            // An integer part shorter than the period, such as "12.5" with period 3, returns the
            // literal "0.0". A leading minus sign counts toward that length.
            if (nWidth > strTmpValue.length())
                return "0.0";

            int nLeftValue = 1;
            for (int i = 0; i < nWidth; i++)
                nLeftValue = nLeftValue * 10;

            char ch = strMethod.charAt(0);

            switch (ch) {
            case 'u': case 'U':
                dResult = Math.ceil(fValue / nLeftValue) * nLeftValue;
                break;
            case 'd': case 'D':
                dResult = Math.floor(fValue / nLeftValue) * nLeftValue;
                break;
            case 'r': case 'R':
                // With 1234.5678 and period 2, the divisor is 100; round gives 12 * 100 = 1200,
                // ceil gives 1300 and floor gives 1200.
                dResult = Math.round(fValue / nLeftValue) * nLeftValue;
                break;
            default:
                break;
            }
        } else // 소수일경우
        {
            if (-1 == nPos)
                return strValue;

            // Maps -1 to 0 decimals, -2 to 1, -3 to 2, and so on. nDecimal keeps this count for
            // the output pattern.
            nWidth = (nWidth * -1) - 1;
            nDecimal = nWidth;

            String strTmpValue = strValue;
            strTmpValue = strTmpValue.substring(nPos + 1);
            // When the value already has no more decimals than requested, such as "1.5" with -3,
            // it is returned as typed.
            if (nWidth >= strTmpValue.length())
                return strValue;

            double dRightValue = 1;
            for (int i = 0; i < nWidth; i++)
                dRightValue = dRightValue * 10;

            char ch = strMethod.charAt(0);

            switch (ch) {
            case 'u': case 'U':
                dResult = Math.ceil(fValue * dRightValue) / dRightValue;
                break;
            case 'd': case 'D':
                dResult = Math.floor(fValue * dRightValue) / dRightValue;
                break;
            case 'r': case 'R':
                // With 1234.5678 and -3, the value is scaled by 100 to 123456.78, so round gives
                // 1234.57, floor gives 1234.56 and ceil gives 1234.57.
                dResult = Math.round(fValue * dRightValue) / dRightValue;
                break;
            default:
                break;
            }
        }

        String strFormat = "";

        // The pattern keeps the decimals the period asks for and none for a positive period, so
        // 1234.5678 gives "1234.56" with -3 and "1200" with 2.
        strFormat += (0 < nDecimal) ? "0." : "0";
        for (int i = 0; i < nDecimal; i++)
            strFormat += "0";

        DecimalFormat objFormat = new DecimalFormat(strFormat);
        double dValue = new Double(dResult);

        return objFormat.format(dValue);
    }

    /**
     * Scans every data row of a bound scroll atom, reading column strVarName. Empty cells are
     * skipped and every other cell counts toward sum, count, max and min. For cells "3", "" and
     * "5", the count is 2, the sum 8, the average 4, the maximum 5 and the minimum 3.0.
     */
    private String funcToScroll(String strScrollName, String strVarName, int nFuncType)
    {
        // 스크롤 항목 값들의 평균/최대/최소/합계를 구한다.

        Atom objAtr = m_objDoc.getAtomByVarName(strScrollName);
        if (null == objAtr)
            return "";

        boolean bScrollBinded = false;
        if (isBinded(objAtr))
            bScrollBinded = true;

        boolean bExpand = false;
        if (isGridEx(objAtr))
            bExpand = true;

        // These sentinels mark "no value seen"; minimum and maximum are only reported once a row
        // has moved them.
        double dMaxContent = -999999999999999.0;
        double dMinContent = 999999999999999.0;
        double dSumContent = 0;
        double dContent = 0;

        int uContentCnt = 0;

        if (bScrollBinded) {
            String strValue;

            Scrollable objScroll = objAtr.getScrollAtom();
            int nScrollCnt = objScroll.getDataRowCount();

            for (int i = 0; i < nScrollCnt; i++) {
                strValue = objScroll.getValue(i, strVarName);

                if (StringLib.isEmpty(strValue))
                    continue;

                dContent = TypeX.toDouble(strValue);
                dSumContent += dContent;

                ++uContentCnt;

                // Written as a negated comparison, this takes the cell whenever it is not below
                // the current maximum; the minimum test mirrors it.
                if (!(dMaxContent > dContent)) {
                    dMaxContent = dContent;
                }

                if (!(dMinContent < dContent)) {
                    dMinContent = dContent;
                }
            }
        }

        String strTmp = "";

        switch (nFuncType) {
        case 15:    // 최소
            // The minimum is formatted with String.valueOf, which keeps a trailing ".0", while the
            // other results go through StringLib.convertDoubleBigDecimal.
            if (999999999999999.0 > dMinContent) {
                strTmp = String.valueOf(dMinContent);
            }
            break;
        case 14:    // 최대
            // 값이 있는것만 체크한다.  <- 최대값,최소값
            if (-999999999999999.0 < dMaxContent) {
                strTmp = StringLib.convertDoubleBigDecimal(dMaxContent);
            }
            break;
        case 2:     // 평균
            // With no non-empty cells, the average is "" rather than a division by zero.
            if (0 == uContentCnt) {
                strTmp = "";
            } else {
                double dAvgCon = dSumContent / uContentCnt;
                strTmp = StringLib.convertDoubleBigDecimal(dAvgCon);
            }

            break;
        case 41:    // 합계
            // The sum is formatted even when no row contributed, starting from 0.
            strTmp = StringLib.convertDoubleBigDecimal(dSumContent);
            break;
        }

        return strTmp;
    }

    /**
     * Returns the text before the first dot, or the whole string when there is no dot.
     */
    private String getGridVarName(String strTokenString)
    {
        // 변수.필드 -> 변수

        String strTemp = strTokenString;
        int nPosition = strTemp.indexOf(".");
        if (-1 < nPosition) {
            strTemp = strTemp.substring(0, nPosition);
        }

        return strTemp;
    }

    /**
     * Takes everything after the first dot, so "a.b.c" gives "b.c"; without a dot the whole string
     * is returned.
     */
    private String getSubVarName(String strTokenString)
    {
        // 변수.필드 로 분리되어있는것 해석후 아래와 같이 re-map 한다.
        // 변수.필드 -> 필드
        // 변수의 필드가 아닌 그 필드(만) 반환한다.

        String strTemp = strTokenString;
        int nPosition = strTemp.indexOf(".");
        if (-1 < nPosition) {
            strTemp = strTemp.substring(nPosition + 1);
        }

        return strTemp;
    }

    /**
     * The atom counts as bound when getAtomPatchOccur() returns some object other than the atom
     * itself.
     */
    private boolean isBinded(Atom objAtr)
    {
        Scrollable objScroll = objAtr.getScrollAtom();

        return objAtr.getAtomPatchOccur() != objAtr;
    }

    /**
     * A colon marks the range operand that precedes a column function in the token list.
     */
    private boolean isContainColon(String strTokenString)
    {

        if (-1 < strTokenString.indexOf(":"))
            return true;

        return false;
    }

    /**
     * Returns false for every atom, so bExpand stays false and replaceRealValue falls back to the
     * atom's own value.
     */
    private boolean isGridEx(Atom objAtr)
    {
        // 확장 그리드는 지원하지 않는다.
        return false;
    }

    /**
     * Computes left minus right, so "10" then "3" gives "7", formatted with up to ten decimals.
     */
    private String minus(String strOperand2, String strOperand1)
    {
        double dOp1 = TypeX.toDouble(strOperand1);
        double dOp2 = TypeX.toDouble(strOperand2);

        double dAns = dOp2 - dOp1;

        StringBuilder strFormat = new StringBuilder();
        strFormat.append("{0,number,#.##########}");

        return MessageFormat.format(strFormat.toString(), dAns);
    }

    /**
     * Multiplies the two parsed values, so "2.5" and "4" give "10".
     */
    private String multiply(String strOperand2, String strOperand1)
    {
        double dOp1 = TypeX.toDouble(strOperand1);
        double dOp2 = TypeX.toDouble(strOperand2);

        double dAns = dOp2 * dOp1;

        StringBuilder strFormat = new StringBuilder();
        strFormat.append("{0,number,#.##########}");

        return MessageFormat.format(strFormat.toString(), dAns);
    }

    /**
     * Adds only when both texts pass StringLib's integer or float test; otherwise it concatenates
     * left then right, so "a" and "1" give "a1".
     */
    private String plus(String strOperand1, String strOperand2)
    {
        if ((StringLib.isNumber(strOperand1) || StringLib.isFloat(strOperand1))
                && (StringLib.isNumber(strOperand2) || StringLib.isFloat(strOperand2))) {
            // 둘다 숫자면 더한다.
            return MessageFormat.format("{0,number,#.##########}",
                    TypeX.toDouble(strOperand2) + TypeX.toDouble(strOperand1));
        } else {
            return strOperand1 + strOperand2;
        }
    }

    /**
     * Replaces each variable token's text with its current value while keeping kind 50. It returns
     * false, which makes execute return null, as soon as a base name has no atom. The loop stops
     * at the first null token.
     */
    private boolean replaceRealValue(ArrayList<Token> alOpToken, int nScrollRowIndex)
    {
        int nTokenCnt = alOpToken.size();
        for (int i = 0; i < nTokenCnt; i++) {
            Token objToken = alOpToken.get(i);
            if (null == objToken)
                break;

            String strToken = objToken.getTokenString();
            int nKind = objToken.getTokenKind();

            // Column 함수이면 PASS
            if (i + 1 < nTokenCnt) // 이건 Colume 함수
            {
                Token pNextToken = alOpToken.get(i + 1);
                String strNextToken = pNextToken.getTokenString();
                int nKindNext = pNextToken.getTokenKind();

                // Unlike replaceRealAddress, this skip does not check for a colon: any token
                // directly followed by a column function is passed over, together with that
                // function.
                if (200 == nKindNext && (strNextToken.equals("AVERAGE")
                        || (strNextToken.equals("SUM")) || (strNextToken.equals("MAX")) || (strNextToken.equals("MIN")))) {
                    i += 1;
                    continue;
                }
            }

            // 변수에 대해서만 처리...
            if (50 == nKind) {
                // 변수명이 "부서코드.최대값.크기" -> "부서코드"
                String strKey = getGridVarName(strToken);
                getSubVarName(strToken);

                Atom objAtr = m_objDoc.getAtomByVarName(strKey);
                if (null == objAtr) {
                    return false;
                }

                String strData = "";
                Scrollable objScroll = objAtr.getScrollAtom();

                // With a scroll and a non-negative row index, the value is read from that row
                // using the base name as the column; otherwise the atom's own value is used.
                if (null != objScroll && 0 <= nScrollRowIndex) {
                    strData = objScroll.getValue(nScrollRowIndex, strKey);
                } else if (!isGridEx(objAtr)) {
                    strData = objAtr.getValue();
                }

                // The token text becomes the resolved value, which may be "" when no branch above
                // assigned one.
                objToken.setTokenString(strData);
                alOpToken.set(i, objToken);
            }
        }

        return true;
    }

    /**
     * Negates the parsed value, so "5" gives "-5" and "-2.5" gives "2.5", with the same
     * ten-decimal format.
     */
    private String uminus(String strOperand1)
    {
        double dOp1 = TypeX.toDouble(strOperand1);

        dOp1 *= -1;

        StringBuilder strFormat = new StringBuilder();
        strFormat.append("{0,number,#.##########}");

        return MessageFormat.format(strFormat.toString(), dOp1);
    }
}
