/*
 * Turns one formula string into a list of Token objects in postfix order. doCompile hands the text
 * to doPreParsing. If the text starts with '@', doPreParsing matches a function name letter by
 * letter and passes the argument text to one of the do...FuncParsing handlers. Otherwise it runs
 * the recursive-descent chain from doParsing down to doFactorExprParsing. getChar,
 * seperateNextToken and the get...Token readers move m_nSourcePosition along m_strOperationSource
 * and keep overwriting one shared m_objCurrentToken; operands go straight to m_alTokenList while
 * operators wait on the m_alOperatorList stack. All parsing state lives in fields, so calls on one
 * instance cannot overlap.
 */
package com.bralador.pqbos.operate.calculate;

import com.bralador.pqbos.topatom.extra.Token;

import java.util.ArrayList;

/**
 * Token kinds used below: 50 for names, 51 for quoted or literal text, 52 for numbers, 53 for
 * true/false, 100 for operators, 200 for function names, and -1 for a malformed ':' name;
 * doTTParsing also uses 20 for '+' and 16 for '-'.
 */
public class PQOPCompiler {
    /**
     * The single Token the scanner rewrites on every advance. doPreParsing creates it and sets it
     * back to null at the end, and every get...Token reader returns null while it is null.
     */
    private Token m_objCurrentToken;
    /** 원본 in-fix 연산자 */
    private String m_strOperationSource;
    /**
     * Index of the next character getChar will read. Scanners decrement it to push back the one
     * character they peeked at.
     */
    private int m_nSourcePosition;
    /**
     * Output list: postfix tokens for an expression, or operands followed by a kind-200 name for
     * an '@' function. doParsing and each handler clear it before filling it.
     */
    private ArrayList<Token> m_alTokenList = new ArrayList<>();
    /**
     * Operator stack for the expression parser, with '(' entries marking group starts. doParsing
     * drains it completely, so it is empty again when the next compile starts.
     */
    private ArrayList<Token> m_alOperatorList = new ArrayList<>();

    /**
     * Returns null for an empty string. It returns an empty list when an '@' name is not
     * recognised or the handler found no parenthesised arguments. Otherwise it returns a fresh
     * list that the caller owns.
     */
    public ArrayList<Token> doCompile(String strOperation){
        return doPreParsing(strOperation);
    }

    /**
     * The first non-space character picks the path. On '@', only the character right after '@' may
     * also be preceded by spaces; later letters are read with getChar(true), so a space breaks the
     * match. The handler runs as soon as the last letter matches, and whatever follows it up to
     * '(' is never checked. Any other first character sends the whole text through the expression
     * parser.
     */
    private ArrayList<Token> doPreParsing(String strOperation){
        ArrayList<Token> array = null;

        // Empty input returns null rather than an empty list.
        if( 0 == strOperation.length() ) {
            array = null;
        }else{
            // The shared token has to be recreated here because every previous call ended by
            // setting it to null.
            if( null == m_objCurrentToken){
                m_objCurrentToken = new Token("", -1);
            }
            // Tokens from an earlier call are dropped, and scanning restarts at index 0.
            m_alTokenList.clear();
            m_nSourcePosition = 0;

            m_strOperationSource = strOperation;
            // getChar(false) skips leading spaces. The int is cast to char, so end of text arrives
            // as 0xffff and falls into the default branch.
            char cToken = (char)getChar( false );

            // Set when the text after '@' does not spell a known name; the returned list then
            // stays empty.
            boolean bError = false;
            switch( cToken ){
                case '@' :
                {
                    // The second character is also read with space skipping, so "@ SUM(x)" still
                    // reaches the SUM handler.
                    cToken = (char)getChar( false );
                    switch( cToken ){
                        // 'A' can only begin AVERAGE. Each nested switch checks one more letter
                        // with getChar(true), and any mismatch sets bError.
                        case 'A' :
                        {
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case 'V' :
                                {
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case 'E' :
                                        {
                                            cToken = (char)getChar( true );
                                            switch( cToken ){
                                                case 'R' :
                                                {
                                                    cToken = (char)getChar( true );
                                                    switch( cToken ){
                                                        case 'A' :
                                                        {
                                                            cToken = (char)getChar( true );
                                                            switch( cToken ){
                                                                case 'G' :
                                                                {
                                                                    cToken = (char)getChar( true );
                                                                    switch(cToken){
                                                                        case 'E' :{
                                                                            // The matched name is passed in as text so
                                                                            // doExFuncParsing can emit it as the function token;
                                                                            // MAX, MIN and SUM use the same handler.
                                                                            doExFuncParsing("AVERAGE");
                                                                            break;
                                                                        }
                                                                        default :{
                                                                            bError = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                    break;
                                                                }
                                                                default :{
                                                                    bError = true;
                                                                    break;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                        default :{
                                                            bError = true;
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                                default :{
                                                    bError = true;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;
                        }
                        // Three names share the 'D' prefix and split on the second letter: 'A'
                        // leads to DAMOUNT, 'I' to DISTANCE and 'T' to DTERM.
                        case 'D' :
                        {
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case 'A' :
                                {
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case 'M' :
                                        {
                                            cToken = (char)getChar( true );
                                            switch( cToken ){
                                                case 'O' :
                                                {
                                                    cToken = (char)getChar( true );
                                                    switch( cToken ){
                                                        case 'U' :
                                                        {
                                                            cToken = (char)getChar( true );
                                                            switch( cToken ){
                                                                case 'N' :
                                                                {
                                                                    cToken = (char)getChar( true );
                                                                    switch( cToken ){
                                                                        case 'T' :{
                                                                            // DAMOUNT matched; doDAFuncParsing reads two
                                                                            // arguments.
                                                                            doDAFuncParsing();
                                                                            break;
                                                                        }
                                                                        default :{
                                                                            bError = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                    break;
                                                                }
                                                                default :{
                                                                    bError = true;
                                                                    break;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                        default :{
                                                            bError = true;
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                                default :{
                                                    bError = true;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 'I' :
                                {
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case 'S' :
                                        {
                                            cToken = (char)getChar( true );
                                            switch( cToken ){
                                                case 'T' :
                                                {
                                                    cToken = (char)getChar( true );;
                                                    switch( cToken ){
                                                        case 'A' :
                                                        {
                                                            cToken = (char)getChar( true );;
                                                            switch( cToken ){
                                                                case 'N' :
                                                                {
                                                                    cToken = (char)getChar( true );;
                                                                    switch( cToken ){
                                                                        case 'C' :
                                                                        {
                                                                            cToken = (char)getChar( true );;
                                                                            switch( cToken ){
                                                                                case 'E' :{
                                                                                    // DISTANCE matched; doLDFuncParsing reads two
                                                                                    // arguments.
                                                                                    doLDFuncParsing();
                                                                                    break;
                                                                                }
                                                                                default :{
                                                                                    bError = true;
                                                                                    break;
                                                                                }
                                                                            }
                                                                            break;
                                                                        }
                                                                        default :{
                                                                            bError = true;
                                                                            break;
                                                                        }
                                                                    }
                                                                    break;
                                                                }
                                                                default :{
                                                                    bError = true;
                                                                    break;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                        default :{
                                                            bError = true;
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                                default :{
                                                    bError = true;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 'T' :
                                {
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case 'E' :
                                        {
                                            cToken = (char)getChar( true );;
                                            switch( cToken ){
                                                case 'R' :
                                                {
                                                    cToken = (char)getChar( true );;
                                                    switch( cToken ){
                                                        case 'M' :{
                                                            // DTERM matched; doDTFuncParsing reads two
                                                            // arguments.
                                                            doDTFuncParsing();
                                                            break;
                                                        }
                                                        default :{
                                                            bError = true;
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                                default :{
                                                    bError = true;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;
                        }
                        case 'I' :{
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case 'F' :{
                                    // IF needs only two letters. For example, "@IFX(a,b,c)" also
                                    // lands here, because no name is checked past its last
                                    // expected letter.
                                    doIfFucnParsing();
                                    break;
                                }
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;
                        }
                        // 'M' branches on the next letter into MAX or MIN.
                        case 'M' :
                        {
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case 'A' :
                                {
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case 'X' :{
                                            doExFuncParsing("MAX");
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 'I' :
                                {
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case 'N' :{
                                            doExFuncParsing("MIN");
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;
                        }
                        case 'R' :
                        {
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case 'O' :
                                {
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case 'U' :
                                        {
                                            cToken = (char)getChar( true );
                                            switch( cToken ){
                                                case 'N' :
                                                {
                                                    cToken = (char)getChar( true );
                                                    switch( cToken ){
                                                        case 'D' :{
                                                            // ROUND matched; doRDFuncParsing expects three
                                                            // arguments.
                                                            doRDFuncParsing();
                                                            break;
                                                        }
                                                        default :{
                                                            bError = true;
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                                default :{
                                                    bError = true;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;
                        }
                        case 'S' :
                        {
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case 'U' :
                                {
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case 'M' :{
                                            doExFuncParsing("SUM");
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;
                        }
                        // TT is matched with just two letters and goes to doTTParsing.
                        case 'T': {
                            cToken = (char) getChar(true);
                            switch (cToken) {
                                case 'T': {
                                    doTTParsing();
                                    break;
                                }
                                default: {
                                    bError = true;
                                    break;
                                }
                            }
                            break;
                        }

                        // '거리계산' is an alias that runs the same handler as DISTANCE.
                        case '거':
                            cToken = (char)getChar( true );
                            if( cToken == '리' ){
                                cToken = (char)getChar( true );
                                if( cToken == '계' ){
                                    cToken = (char)getChar( true );
                                    if( cToken == '산' ){
                                        doLDFuncParsing();
                                    }else{
                                        bError = true;
                                    }
                                }else{
                                    bError = true;
                                }
                            }else{
                                bError = true;
                            }
                            break;

                        // '기간계산' is an alias that runs the same handler as DTERM.
                        case '기':
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case '간':
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case '계':
                                            cToken = (char)getChar( true );
                                            switch( cToken ){
                                                case '산':{
                                                    doDTFuncParsing();
                                                    break;
                                                }
                                                default :{
                                                    bError = true;
                                                    break;
                                                }
                                            }
                                            break;
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;

                        // '날짜계산' is an alias that runs the same handler as DAMOUNT.
                        case '날':
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case '짜':
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case '계':
                                            cToken = (char)getChar( true );
                                            switch( cToken ){
                                                case '산':{
                                                    doDAFuncParsing();
                                                    break;
                                                }
                                                default :{
                                                    bError = true;
                                                    break;
                                                }
                                            }
                                            break;
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;

                        // '만일' is an alias that runs the same handler as IF.
                        case '만': {
                            cToken = (char) getChar(true);
                            switch (cToken) {
                                case '일': {
                                    doIfFucnParsing();
                                    break;
                                }
                                default: {
                                    bError = true;
                                    break;
                                }
                            }
                            break;
                        }

                        // '소수처리' is an alias that runs the same handler as ROUND.
                        case '소':
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case '수':
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case '처':{
                                            cToken = (char)getChar( true );
                                            switch( cToken ){
                                                case '리':{
                                                    doRDFuncParsing();
                                                    break;
                                                }
                                                default :{
                                                    bError = true;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;

                        // '시간계산' is an alias that runs the same handler as TT.
                        case '시':
                            cToken = (char)getChar( true );
                            if( cToken == '간' ){
                                cToken = (char)getChar( true );
                                if( cToken == '계' ){
                                    cToken = (char)getChar( true );
                                    if( cToken == '산' ){
                                        doTTParsing();
                                    }else{
                                        bError = true;
                                    }
                                }else{
                                    bError = true;
                                }
                            }else{
                                bError = true;
                            }
                            break;

                        // '최대값' and '최소값' run the same handler as MAX and MIN.
                        case '최':
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case '대':
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case '값':{
                                            doExFuncParsing("MAX");
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                case '소':
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case '값':{
                                            doExFuncParsing("MIN");
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;

                        // '평균값' runs the same handler as AVERAGE.
                        case '평':
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case '균':
                                    cToken = (char)getChar( true );
                                    switch( cToken ){
                                        case '값':{
                                            doExFuncParsing("AVERAGE");
                                            break;
                                        }
                                        default :{
                                            bError = true;
                                            break;
                                        }
                                    }
                                    break;
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;

                        // '합계' runs the same handler as SUM.
                        case '합':
                            cToken = (char)getChar( true );
                            switch( cToken ){
                                case '계':{
                                    doExFuncParsing("SUM");
                                    break;
                                }
                                default :{
                                    bError = true;
                                    break;
                                }
                            }
                            break;

                        // Unknown letter after '@': no handler runs, so the token list stays as it
                        // was cleared above.
                        default :{
                            bError = true;
                            break;
                        }
                    }

                    break;
                }

                default :{
                    // Goes back to 0 because the getChar call above already consumed the first
                    // character, which the expression scanner must see.
                    m_nSourcePosition = 0;
                    // Braces are accepted as grouping and turned into parentheses before scanning,
                    // since doFactorExprParsing only recognises '(' and ')'.
                    m_strOperationSource = m_strOperationSource.replace("{","(");
                    m_strOperationSource = m_strOperationSource.replace("}",")");
                    // Loads the first token into m_objCurrentToken, because every parse level
                    // starts by peeking at it with getNextToken(false).
                    getNextToken(true);
                    doParsing();
                    break;
                }
            }

            // On error the list is returned empty. Otherwise the tokens are copied, so clearing
            // the member list right after does not touch the result.
            array = new ArrayList<>();
            if( !bError) {
                int nLen = m_alTokenList.size();
                for (int i=0 ; i<nLen; i++) {
                    array.add(m_alTokenList.get(i));
                }
            }
            m_alTokenList.clear();

            // With the shared token gone, the reader methods return null until the next call
            // recreates it.
            if( null != m_objCurrentToken){
                m_objCurrentToken = null;
            }
        }
        return array;
    }

    private void doExFuncParsing(String strFuncToken){
        m_alTokenList.clear();

        String strOrgTmp = m_strOperationSource;
        // Only the first '(' and the first ')' are used, so a nested ')' inside the arguments cuts
        // the text short.
        int nPosS = strOrgTmp.indexOf("(");
        int nPosE = strOrgTmp.indexOf(")");
        if( ( -1 != nPosS ) && ( -1 != nPosE ) ){
            strOrgTmp = strOrgTmp.substring(nPosS + 1, nPosE );
            strOrgTmp = strOrgTmp.trim();
            if( strOrgTmp.length() > 0 ){
                Token objToken = new Token(strOrgTmp, 50);     // 피연산자
                m_alTokenList.add(objToken);
                Token objToken1 = new Token(strFuncToken, 200);
                m_alTokenList.add(objToken1);
            }
        }
    }

    private void doIfFucnParsing(){
        m_alTokenList.clear();

        String strOrgTmp = m_strOperationSource;
        int nPosS = strOrgTmp.indexOf("(");
        int nPosE = strOrgTmp.indexOf(")");
        if( ( -1 != nPosS ) && ( -1 != nPosE ) ){
            strOrgTmp = strOrgTmp.substring(nPosS + 1, nPosE );
            // String.split drops trailing empty parts, so "@IF(c, x,)" yields two parts and
            // produces no tokens.
            String[] saBuffer = strOrgTmp.split(",");
            if( 3 == saBuffer.length ){
                // The condition replaces the source so the ordinary scanner and parser can run
                // over it from index 0. Its braces become parentheses only now, because a real ')'
                // would have ended the extracted argument text early.
                m_strOperationSource = saBuffer[0];
                m_strOperationSource = m_strOperationSource.trim();
                m_nSourcePosition = 0;
                m_strOperationSource = m_strOperationSource.replace("{","(");
                m_strOperationSource = m_strOperationSource.replace("}",")");
                getNextToken(true);
                // doParsing clears the list and fills it with the condition's postfix tokens,
                // which therefore come before the two values.
                doParsing();

                int nKind;
                for( int i=1; i<=2; i++ ){
                    String strValue = saBuffer[i];
                    strValue = strValue.trim();
                    // Each value defaults to kind 51, the kind getWordToken gives quoted text.
                    nKind = 51;

                    if( 0 < strValue.length() ){
                        char chFirst = strValue.charAt(0);
                        // A value becomes a kind-50 name only if it is not AND, OR, TRUE or FALSE
                        // in any case, and does not start with a digit, a single quote or an
                        // operator character. Numbers and operator-led text keep kind 51.
                        if( !strValue.equalsIgnoreCase("AND")
                                && !strValue.equalsIgnoreCase("OR")
                                && !strValue.equalsIgnoreCase("TRUE")
                                && !strValue.equalsIgnoreCase("FALSE")
                                && !strValue.equalsIgnoreCase("AND") && !(isDigit(chFirst)) && ('\'' != chFirst)
                                && (-1 == ",+-*!%=<>()|/".indexOf(chFirst))){
                            nKind = 50;
                        }else if( strValue.equalsIgnoreCase("TRUE") || strValue.equalsIgnoreCase("FALSE") ){
                            nKind = 53;
                        }

                        // A leading single quote is removed, and the closing one too when present.
                        // The kind stays 51, so "'5'" gives the text 5 with kind 51.
                        if('\'' == chFirst){
                            strValue = strValue.substring(1);
                            if( strValue.endsWith("'") ) {
                                strValue = strValue.substring(0, strValue.length()-1);
                            }
                        }
                    }

                    // An empty value is still added, as empty text with kind 51.
                    Token objToken = new Token( strValue, nKind);
                    m_alTokenList.add(objToken);
                }

                Token objToken = new Token( "IF", 200);
                m_alTokenList.add(objToken);
            }
        }
    }

    private void doDAFuncParsing(){
        m_alTokenList.clear();

        String strOrgTmp = m_strOperationSource;
        int nPosS = strOrgTmp.indexOf("(");
        int nPosE = strOrgTmp.indexOf(")");
        if( ( -1 != nPosS ) && ( -1 != nPosE ) ){
            strOrgTmp = strOrgTmp.substring(nPosS + 1, nPosE );
            String[] saBuffer = strOrgTmp.split(",");
            if( 2 == saBuffer.length ){
                int nKind;
                for( int i=0; i<2; i++ ){
                    String strValue = saBuffer[i];
                    strValue = strValue.trim();
                    nKind = 50;

                    if( 0 == i ){
                        // An empty first part leaves the loop at once, so DAMOUNT is the only
                        // token emitted.
                        if( 0 == strValue.length() )break;
                    }else{
                        if( strValue.length() != 0 ){
                            char chFirst = strValue.charAt(0);
                            if( isDigit(chFirst) ){
                                nKind = 52;
                            }
                        }else{
                            // An empty second part is still added, as empty text with kind 52.
                            nKind = 52;
                        }
                    }

                    Token objToken = new Token(strValue, nKind);
                    m_alTokenList.add(objToken);
                }

                Token objToken = new Token("DAMOUNT", 200);
                m_alTokenList.add(objToken);
            }
        }
    }

    private void doDTFuncParsing(){
        m_alTokenList.clear();

        String strOrgTmp = m_strOperationSource;
        int nPosS = strOrgTmp.indexOf("(");
        int nPosE = strOrgTmp.indexOf(")");
        if( ( -1 != nPosS ) && ( -1 != nPosE ) ){
            strOrgTmp = strOrgTmp.substring(nPosS + 1, nPosE );
            String[] saBuffer = strOrgTmp.split(",");

            if( 2 ==saBuffer.length ){
                int nKind;
                for( int i=0; i<2; i++ ){
                    String strValue = saBuffer[i];
                    strValue = strValue.trim();
                    nKind = 50;

                    if( strValue.length() == 0 ) {
                        break;
                    }else{
                        Token objToken = new Token(strValue, nKind);
                        m_alTokenList.add(objToken);
                    }
                }

                Token objToken = new Token("DTERM", 200);
                m_alTokenList.add(objToken);
            }
        }
    }

    /**
     * Same layout as doDTFuncParsing, with DISTANCE as the closing token; it is reached from
     * DISTANCE and its Korean alias.
     */
    private void doLDFuncParsing(){
        m_alTokenList.clear();

        String strOrgTmp = m_strOperationSource;
        int nPosS = strOrgTmp.indexOf("(");
        int nPosE = strOrgTmp.indexOf(")");
        if( ( -1 != nPosS ) && ( -1 != nPosE ) ){
            strOrgTmp = strOrgTmp.substring(nPosS + 1, nPosE );
            String[] saBuffer = strOrgTmp.split(",");

            if( 2 ==saBuffer.length ){
                int nKind;
                for( int i=0; i<2; i++ ){
                    String strValue = saBuffer[i];
                    strValue = strValue.trim();
                    nKind = 50; // 피연산자

                    if(strValue.length() == 0 ) {
                        break;
                    }else{
                        Token objToken = new Token(strValue, nKind);
                        m_alTokenList.add(objToken);
                    }
                }

                Token objToken = new Token("DISTANCE", 200);
                m_alTokenList.add(objToken);
            }
        }
    }

    /**
     * TTERM(a+b) or TTERM(a-b): the operator token is emitted before the operands, not after. If
     * both '+' and '-' appear, the '-' split wins for the operands while '+' is chosen as the
     * operator. With neither present, or with the sign at index 0, saBuffer stays null and no
     * tokens are added.
     */
    public void doTTParsing(){
        m_alTokenList.clear();

        String strOrgTmp = m_strOperationSource;
        int nPosS = strOrgTmp.indexOf("(");
        int nPosE = strOrgTmp.indexOf(")");
        if( ( -1 != nPosS ) && ( -1 != nPosE ) ){
            strOrgTmp = strOrgTmp.substring(nPosS + 1, nPosE );
            String[] saBuffer = null;
            // The '+' is escaped because split takes a regular expression, while '-' needs no
            // escape. Testing for an index above 0 means a sign in the first position does not
            // count as the separator.
            if (strOrgTmp.indexOf("+") > 0){
                saBuffer = strOrgTmp.split("\\+");
            }
            if (strOrgTmp.indexOf("-") > 0){
                saBuffer = strOrgTmp.split("-");
            }
            // Exactly two parts are needed, so "@TT(a+b+c)" adds nothing. "@TT(a+b-c)" splits on
            // '-' into "a+b" and "c" and emits '+' first.
            if( null != saBuffer && 2 ==saBuffer.length ){
                if (strOrgTmp.indexOf("+") > 0) {
                    // Example: "@TT(s+d)" gives '+' with kind 20, then s, d and TTERM; with '-'
                    // the first token is '-' with kind 16.
                    Token objToken = new Token("+", 20);
                    m_alTokenList.add(objToken);
                }else if(strOrgTmp.indexOf("-") > 0){
                    Token objToken = new Token("-" , 16);
                    m_alTokenList.add(objToken);
                }
                int nKind;
                for( int i=0; i<2; i++ ){
                    String strValue = saBuffer[i];
                    strValue = strValue.trim();
                    nKind = 50;

                    // An empty part stops the loop. For example, "@TT( +b)" leaves only '+' and
                    // TTERM.
                    if( strValue.length() == 0 ) {
                        break;
                    }else{
                        Token objToken = new Token(strValue, nKind);
                        m_alTokenList.add(objToken);
                    }
                }

                Token objToken = new Token("TTERM", 200);
                m_alTokenList.add(objToken);
            }
        }
    }

    private void doRDFuncParsing(){
        m_alTokenList.clear();

        String strOrgTmp = m_strOperationSource;
        int nPosS = strOrgTmp.indexOf("(");
        int nPosE = strOrgTmp.indexOf(")");
        if( ( -1 != nPosS ) && ( -1 != nPosE ) ){
            strOrgTmp = strOrgTmp.substring(nPosS + 1, nPosE );
            String[] saBuffer = strOrgTmp.split(",");
            if( 3 == saBuffer.length ){
                int nKind;
                for( int i=0; i<3; i++ ){
                    String strValue = saBuffer[i];
                    strValue = strValue.trim();
                    nKind = 51;

                    if( 0 == i ){
                        if( strValue.length() > 0){
                            nKind = 50;
                        }else{
                            // An empty first part leaves ROUND as the only token.
                            break;
                        }
                    }

                    Token objToken = new Token(strValue, nKind);
                    m_alTokenList.add(objToken);
                }

                Token objToken = new Token("ROUND", 200);
                m_alTokenList.add(objToken);
            }
        }
    }

    /**
     * Clears the output and parses one expression. It then pops whatever operators are still
     * stacked, top first, into the output. For "a+b*c" the stack ends holding + and *, and
     * draining it completes a b c * +. It always returns true.
     */
    private boolean doParsing(){
        m_alTokenList.clear();
        doExpressionParsing();

        Token objToken;
        String strOP;
        int nLen = m_alOperatorList.size();
        while( 0 < nLen ){
            objToken = m_alOperatorList.get(nLen - 1);
            strOP = objToken.getTokenString();

            // A '(' left over from an unclosed group is discarded rather than emitted.
            if( !"(".equals(strOP)){
                insertToken( objToken );
            }
            m_alOperatorList.remove(nLen - 1);

            nLen = m_alOperatorList.size();
        }

        return true;
    }

    /**
     * Lowest precedence level: AND and OR. Before pushing one, it pops every stacked operator down
     * to the nearest '(' into the output, so pending comparisons and arithmetic finish first and
     * AND/OR group to the left. Example: "a AND b OR c" gives a b AND c OR.
     */
    private boolean doExpressionParsing(){
        boolean bResult = doLogicalExprParsing();

        String strToken;
        // getNextToken(false) peeks at the token the lower levels stopped on without consuming it.
        Token objToken = getNextToken(false);
        strToken = objToken.getTokenString();
        int nOpType = objToken.getTokenKind();

        if( 100 == nOpType
                && ( strToken.equalsIgnoreCase("AND") || strToken.equalsIgnoreCase("OR") ) ){
            Token objTokenTmp, objTokenOp;
            String strOp;
            int nLen = m_alOperatorList.size();
            while( 0 < nLen ){
                objTokenTmp = m_alOperatorList.get(nLen - 1);
                strOp = objTokenTmp.getTokenString();
                // Stopping at '(' keeps the operators of an enclosing group stacked until its ')'
                // arrives.
                if( strOp.equalsIgnoreCase("(") ){
                    break;
                }else{
                    m_alOperatorList.remove(nLen - 1);
                    insertToken( objTokenTmp);
                }
                nLen = m_alOperatorList.size();
            }

            objTokenOp = new Token( strToken, nOpType );
            m_alOperatorList.add(objTokenOp);

            // Consumes the AND/OR so the recursive call starts on its right operand.
            getNextToken(true);
            bResult = doExpressionParsing();
        }

        return bResult;
    }

    /**
     * Comparison level for ==, <>, >, >=, < and <=. After pushing the operator, the right side is
     * parsed with doCompareExprParsing rather than with this method, so one comparison is handled
     * per call. Example: "a+1>b" gives a 1 + b >.
     */
    private boolean doLogicalExprParsing(){
        boolean bResult = doCompareExprParsing();

        String strToken;
        Token objToken = getNextToken(false);
        strToken = objToken.getTokenString();
        int nOpType = objToken.getTokenKind();

        // A single '=' is scanned as its own operator token and does not match here; only "=="
        // does.
        if( 100 == nOpType && ( strToken.equalsIgnoreCase("==")
                || strToken.equalsIgnoreCase("<>") || strToken.equalsIgnoreCase(">")
                || strToken.equalsIgnoreCase(">=") || strToken.equalsIgnoreCase("<")
                || strToken.equalsIgnoreCase("<=") ) ) {
            Token objTokenTmp, objTokenOp;
            String strOp;
            int nLen = m_alOperatorList.size();
            while( 0 < nLen ){
                objTokenTmp = m_alOperatorList.get(nLen - 1);
                strOp = objTokenTmp.getTokenString();
                // Pops operators of equal or higher precedence, meaning other comparisons plus +,
                // -, *, /, % and '|'. AND, OR and '(' stay on the stack.
                if( strOp.equalsIgnoreCase("==")
                        || strOp.equalsIgnoreCase("<>") || strOp.equalsIgnoreCase(">")
                        || strOp.equalsIgnoreCase(">=") || strOp.equalsIgnoreCase("<")
                        || strOp.equalsIgnoreCase("<=") || strOp.equalsIgnoreCase("+")
                        || strOp.equalsIgnoreCase("-") || strOp.equalsIgnoreCase("*")
                        || strOp.equalsIgnoreCase("/") || strOp.equalsIgnoreCase("%")
                        || strOp.equalsIgnoreCase("|")) {
                    m_alOperatorList.remove(nLen - 1);
                    insertToken( objTokenTmp);
                }else{
                    break;
                }
                nLen = m_alOperatorList.size();
            }

            objTokenOp = new Token( strToken, nOpType );
            m_alOperatorList.add(objTokenOp);

            getNextToken(true);
            bResult = doCompareExprParsing();
        }

        return bResult;
    }

    /**
     * Level for binary + and -. It pops stacked +, -, *, /, % and '|', pushes the new operator,
     * and recurses into itself for the rest. Popping the earlier '-' first makes "a-b-c" give a b
     * - c -, that is (a-b)-c.
     */
    private boolean doCompareExprParsing(){
        boolean bResult = doArithmeticExprParsing();

        String strToken;
        Token objToken = getNextToken(false);
        strToken = objToken.getTokenString();
        int nOpType = objToken.getTokenKind();

        if( 100 == nOpType
                && ( strToken.equalsIgnoreCase("+") || strToken.equalsIgnoreCase("-") ) ){
            Token objTokenTmp, objTokenOp;
            String strOp;
            int nLen = m_alOperatorList.size();
            while( 0 < nLen ){
                objTokenTmp = m_alOperatorList.get(nLen - 1);
                strOp = objTokenTmp.getTokenString();
                if( strOp.equalsIgnoreCase("+") || strOp.equalsIgnoreCase("-")
                        || strOp.equalsIgnoreCase("*") || strOp.equalsIgnoreCase("/")
                        || strOp.equalsIgnoreCase("%") || strOp.equalsIgnoreCase("|")){
                    m_alOperatorList.remove(nLen - 1);
                    insertToken( objTokenTmp);
                }else{
                    break;
                }
                nLen = m_alOperatorList.size();
            }

            objTokenOp = new Token( strToken, nOpType );
            m_alOperatorList.add(objTokenOp);

            getNextToken(true);
            bResult = doCompareExprParsing();
        }

        return bResult;
    }

    /**
     * Level for *, / and %. It pops stacked *, /, % and '|' before pushing. Example: "a*b+c" gives
     * a b * c +, because the '+' handled one level up pops the waiting '*'.
     */
    private boolean doArithmeticExprParsing(){
        boolean bResult = doConcatenateExprParsing();

        String strToken;
        Token objToken = getNextToken(false);
        strToken = objToken.getTokenString();
        int nOpType = objToken.getTokenKind();

        if( 100 == nOpType
                && ( strToken.equalsIgnoreCase("*") || strToken.equalsIgnoreCase("/")
                || strToken.equalsIgnoreCase("%") ) ){
            Token objTokenTmp, objTokenOp;
            String strOp;
            int nLen = m_alOperatorList.size();
            while( 0 < nLen ){
                objTokenTmp = m_alOperatorList.get(nLen - 1);
                strOp = objTokenTmp.getTokenString();
                if( strOp.equalsIgnoreCase("*") || strOp.equalsIgnoreCase("/")
                        || strOp.equalsIgnoreCase("%") || strOp.equalsIgnoreCase("|") ){
                    m_alOperatorList.remove(nLen - 1);
                    insertToken( objTokenTmp);
                }else{
                    break;
                }
                nLen = m_alOperatorList.size();
            }

            objTokenOp = new Token( strToken, nOpType );
            m_alOperatorList.add(objTokenOp);

            getNextToken(true);
            bResult = doArithmeticExprParsing();
        }

        return bResult;
    }

    /**
     * Highest binary level, for '|' only. It binds tighter than * and +, so "a|b*c" gives a b | c
     * *.
     */
    private boolean doConcatenateExprParsing(){
        boolean bResult = doFactorExprParsing();

        String strToken;
        Token objToken = getNextToken(false);
        strToken = objToken.getTokenString();
        int nOpType = objToken.getTokenKind();

        if( 100 == nOpType
                && ( strToken.equalsIgnoreCase("|") ) ){
            Token objTokenTmp, objTokenOp;
            String strOp;
            int nLen = m_alOperatorList.size();
            while( 0 < nLen ){
                objTokenTmp = m_alOperatorList.get(nLen - 1);
                strOp = objTokenTmp.getTokenString();
                if( strOp.equalsIgnoreCase("|") ){
                    m_alOperatorList.remove(nLen - 1);
                    insertToken( objTokenTmp);
                }else{
                    break;
                }
                nLen = m_alOperatorList.size();
            }

            objTokenOp = new Token( strToken, nOpType );
            m_alOperatorList.add(objTokenOp);

            getNextToken(true);
            bResult = doConcatenateExprParsing();
        }

        return bResult;
    }

    /**
     * Reads one operand from the current token. Names, numbers, quoted text and true/false are
     * copied into new Token objects before insertion, because the next scan overwrites
     * m_objCurrentToken. A token of any other kind, such as -1 or a stray ',' operator, produces
     * no output and is still stepped over.
     */
    private boolean doFactorExprParsing(){
        boolean bReturn = true;
        boolean bResult = true;
        String strSymbol, strOp;
        Token objTokenTmp;
        Token objToken = getNextToken(false);
        strSymbol = objToken.getTokenString();
        int nTkType = objToken.getTokenKind();

        if( 50 == nTkType ){
            objTokenTmp = new Token(strSymbol, nTkType);
            bResult = insertToken(objTokenTmp);
        }else if( 52 == nTkType ){
            objTokenTmp = new Token(strSymbol, 52);
            bResult = insertToken( objTokenTmp );
        }else if( (100 == nTkType )&& strSymbol.equalsIgnoreCase("-") ){
            strOp = strSymbol + "_U";
            getNextToken(true);
            doFactorExprParsing();
            objTokenTmp = new Token( strOp, nTkType );
            insertToken( objTokenTmp );

            return bReturn;
        }else if( (100 == nTkType )&& strSymbol.equalsIgnoreCase("+") ){
            getNextToken(true);
            bResult = doFactorExprParsing();
            return bResult;
        }else if( (100 == nTkType )&& strSymbol.equalsIgnoreCase("(") ){
            Token objTokenOp = new Token( strSymbol, nTkType );
            m_alOperatorList.add(objTokenOp);
            getNextToken(true);
            doExpressionParsing();
            objToken = getNextToken(false);

            nTkType = objToken.getTokenKind();
            strSymbol = objToken.getTokenString();

            // On ')' the stack is popped into the output up to the marker, and the marker itself
            // is removed without being emitted. Without a ')' the marker stays on the stack, and
            // doParsing drops it later.
            if( (100 == nTkType )&& strSymbol.equalsIgnoreCase(")") ){
                int nLen = m_alOperatorList.size();
                while( 0 < nLen ){
                    objTokenTmp = m_alOperatorList.get(nLen - 1);
                    m_alOperatorList.remove(nLen - 1);
                    if( !(objTokenTmp.getTokenString().equalsIgnoreCase("(") ) ){
                        insertToken( objTokenTmp );
                    }else{
                        break;
                    }
                    nLen = m_alOperatorList.size();
                }
            }
        }else if( ( 51 == nTkType ) || ( 52 == nTkType ) || ( 53 == nTkType ) ){
            objTokenTmp = new Token(strSymbol, nTkType);
            bResult = insertToken(objTokenTmp);
        }

        // Moves past the operand, or past the ')' that closed a group.
        getNextToken(true);
        bReturn = bResult;

        return bReturn;
    }

    /**
     * Returns the next character as an int and advances. At the end it returns -1 without
     * advancing; callers cast the result to char, where -1 becomes 0xffff, which is why the
     * scanner loops test for 0xffff. With bBlank true, a NUL character also reads as -1; with
     * bBlank false, spaces are skipped.
     */
    private int getChar(boolean bBlank){
        int ich = 0;

        int nLen = m_strOperationSource.length();

        if( nLen <= m_nSourcePosition ){
            ich = -1;
        }else{
            ich = m_strOperationSource.charAt( m_nSourcePosition++ );

            if( bBlank ){
                if( 0 == ich){
                    ich = -1;
                }
            }else{
                while (((int)' ') == ich ){
                    if( nLen <= m_nSourcePosition ){
                        ich = -1;
                        break;
                    }
                    ich = m_strOperationSource.charAt( m_nSourcePosition++ );
                    if( nLen <= m_nSourcePosition ){
                        ich = -1;
                        break;
                    }
                }
            }
        }

        return ich;
    }

    /**
     * Appends to the output list and always returns true. Callers pass their own Token copy, never
     * the shared current token, which would change under them.
     */
    private boolean insertToken(Token objToken){
        boolean bResult = true;

        m_alTokenList.add(objToken);

        return bResult;
    }

    /**
     * With true, scans a new token into the shared current token and returns it. With false, it
     * only returns the current token, letting each parse level peek at where a lower level
     * stopped.
     */
    private Token getNextToken(boolean bSeperate){
        return (bSeperate ? seperateNextToken() : getCurrentToken());
    }

    /**
     * Returns the index of sToken in sOrgOperate, or -1. The scanners pass the separator string as
     * sOrgOperate, so the index tells which separator was hit; getVariableToken relies on '#'
     * being at 7 and ':' at 10 in ",+-*!%=#<>:()|/{}".
     */
    protected int searchToken( String sOrgOperate, String sToken ){
        int  nPos = 0;

        nPos = sOrgOperate.indexOf( sToken );
        if( nPos < 0 ){
            nPos = -1;
        }

        return nPos;
    }

    private Token getCurrentToken(){
        return( this.m_objCurrentToken );
    }

    /**
     * Skips spaces and tabs, then picks a reader by the first character. An ASCII letter goes to
     * getKeywordToken, a digit to getNumberToken, a double quote to getWordToken, and one of
     * ,+-*!%=<>()|/ to getOperatorToken. Anything else, including non-ASCII letters and '_', goes
     * to getVariableToken. The chosen reader fills the shared token and returns it.
     */
    private Token seperateNextToken() {
        Token token;
        char ch;

        ch = (char)getChar( true );
        while( -1 != ch ){
            if( ' ' != ch && '\t' != ch ){
                if( isAlpha(ch) ){
                    token = getKeywordToken(ch);
                } else if( isDigit( ch ) ) {
                    token = getNumberToken(ch);
                } else if( '"' == ch ){
                    token = getWordToken();
                }else if(-1 != (",+-*!%=<>()|/".indexOf(ch))){
                    token = getOperatorToken(ch);
                }else{
                    token = getVariableToken(ch);
                }
                return token;
            }
            ch = (char) getChar( true );
        }

        token = null;
        return token;
    }

    /**
     * Reads up to a space, a separator or the end. AND and OR in any case become an upper-case
     * operator token of kind 100. Any other word is rescanned by getVariableToken, so a name such
     * as "ab:c#d", which this loop stops at ':', is read whole under the ':' and '#' rules there.
     */
    private Token getKeywordToken(char ch){
        Token token;

        char c;
        String strTmpBuf;
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(ch);

        c = (char)getChar( true );
        while( 0xffff != (int) c ){
            if( ( ' ' == c) || ( -1 != searchToken( ",+-*!%=#<>:()|/{}", String.valueOf(c) ) ) ){
                // The stop character is pushed back so the next scan sees it. At the end no
                // push-back is needed, because getChar did not advance.
                m_nSourcePosition--;
                break;
            }

            strBuffer.append(c);
            c = (char)getChar( true );
        }

        strTmpBuf = strBuffer.toString();

        if( null != m_objCurrentToken ){
            if( strTmpBuf.equalsIgnoreCase("AND") ||  strTmpBuf.equalsIgnoreCase("OR") ){
                strTmpBuf = strTmpBuf.toUpperCase();
                m_objCurrentToken.setTokenString(strTmpBuf);
                m_objCurrentToken.setTokenKind(100);
                token = m_objCurrentToken;
            } else{
                // Moves back to just after the first character, which getVariableToken receives as
                // ch.
                m_nSourcePosition -= (strTmpBuf.length()-1);
                token = getVariableToken(ch);
            }
        }else{
            token = null;
        }

        return token;
    }

    /**
     * Takes a digit and everything after it up to a space or separator, with no numeric check.
     * "1.5" stays one token, and "12ab" also becomes the number text "12ab" with kind 52.
     */
    private Token getNumberToken(char ch){
        char c;
        Token objToken;
        String strTmpBuf;
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(ch);

        c = (char)getChar( true );
        while( 0xffff != (int) c ){
            if( ( ' ' == c) || ( -1 != searchToken( ",+-*!%=#<>:()|/{}", String.valueOf(c) ) ) ){
                m_nSourcePosition--;
                break;
            }

            strBuffer.append(c);
            c = (char)getChar( true );
        }

        strTmpBuf = strBuffer.toString();

        if( null != m_objCurrentToken ){
            m_objCurrentToken.setTokenString(strTmpBuf);
            m_objCurrentToken.setTokenKind(52); //숫자
            objToken = m_objCurrentToken;
        } else{
            objToken = null;
        }

        return objToken;
    }

    /**
     * Reads a name up to a space, the end or a separator, with one exception. A ':' opens a
     * section closed by '#', and both characters are kept in the name. Example: "x:y#z+1" gives
     * the name "x:y#z" and leaves '+' next. Any other separator inside the section makes an error
     * token, so "x:y+z" yields kind -1 with the token text left from the previous token.
     */
    private Token getVariableToken(char ch){
        Token objToken;
        char c;
        String strTmpBuf;
        int nType = 50;  // 피연산자
        boolean bError = false;
        boolean bScroll = false;
        int nKindSeparator;

        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(ch);

        c = (char)getChar(true);
        while(0xffff != (int) c){
            nKindSeparator = searchToken(",+-*!%=#<>:()|/{}", String.valueOf(c));
            if( -1 != nKindSeparator ){
                // ':' opens a section only when none is open; a second ':' inside a section takes
                // the error branch.
                if( !bScroll && (10 == nKindSeparator /*':'*/) ){
                    bScroll = true;
                }else if( bScroll ){
                    if( 7 == nKindSeparator /*'#'*/ ){
                        bScroll = false;
                    }else{
                        bError = true;
                        break;
                    }
                }else{
                    // Outside a ':' section, a separator ends the name and is pushed back for the
                    // next scan.
                    m_nSourcePosition--;
                    break;
                }
            }else if( (-1 == c) || (' ' == c) ){
                break;
            }

            strBuffer.append(c);
            c = (char)getChar(true);
        }

        strTmpBuf = strBuffer.toString();
        if( null != m_objCurrentToken ){
            if( bError ){
                m_objCurrentToken.setTokenKind( -1 );// 에러
                objToken = m_objCurrentToken;
            }else{
                // Only names are checked here; a quoted "true" read by getWordToken keeps kind 51.
                if( strTmpBuf.equalsIgnoreCase("true") || strTmpBuf.equalsIgnoreCase("false") ){
                    nType = 53; //true or false //논리 데이터
                }

                m_objCurrentToken.setTokenString(strTmpBuf);
                m_objCurrentToken.setTokenKind(nType);
                objToken = m_objCurrentToken;
            }
        }else{
            objToken = null;
        }

        return objToken;
    }

    /**
     * Reads a one-character operator, extended to two characters for "<=", "<>", ">=" and "==".
     * When the peeked character does not complete a pair, it is pushed back. Every result gets
     * kind 100, including ',' and '!'.
     */
    private Token getOperatorToken(char ch){
        char c;
        Token objToken;
        String strTmpBuf;
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(ch);

        switch( ch ){
            case '<':
                c = (char)getChar( true );
                // '<' pairs with '=' or '>', giving "<=" or "<>"; '>' and '=' below pair only with
                // '='.
                if( ('='==c) || ('>'==c) ){
                    strBuffer.append(c);
                }else{
                    m_nSourcePosition--;
                }
                break;

            case '>':
                c = (char)getChar( true );
                if( ('='==c)){
                    strBuffer.append(c);
                }else{
                    m_nSourcePosition--;
                }
                break;

            case '=':
                c = (char)getChar( true );
                if( ('='==c)){
                    strBuffer.append(c);
                }else{
                    m_nSourcePosition--;
                }
                break;

            default:
                break;
        }
        strTmpBuf = strBuffer.toString();

        if( null != m_objCurrentToken ){
            m_objCurrentToken.setTokenString(strTmpBuf);
            m_objCurrentToken.setTokenKind(100); //연산자
            objToken = m_objCurrentToken;
        } else{
            objToken = null;
        }

        return objToken;
    }

    /**
     * Reads quoted text after the opening double quote up to the closing one, which is dropped. A
     * backslash before a single quote is removed. Before any other character, including a double
     * quote, the backslash is kept and that character does not end the text. The result has kind
     * 51.
     */
    private Token getWordToken() {
        char c;
        Token token;
        boolean bEndsWithDoubleQuotation = false;
        StringBuilder objBuilder = new StringBuilder();

        c = (char)getChar( true );
        while( 0xffff != (int)c ){
            if( '\\' == c ) {
                c = (char)getChar( true );
                if( '\'' != c){
                    objBuilder.append("\\");
                }
            }else if('"' == c ){
                bEndsWithDoubleQuotation = true;
                break;
            }

            if( 0xffff == (int)c ){
                break;
            }

            objBuilder.append(c);
            c = (char)getChar( true );
        }

        // Text without a closing quote yields null, not a partial token.
        if( ( null != m_objCurrentToken ) && bEndsWithDoubleQuotation ){
            m_objCurrentToken.setTokenString(objBuilder.toString());
            m_objCurrentToken.setTokenKind(51);
            token = m_objCurrentToken;
        } else{
            token = null;
        }

        return token;
    }

    /**
     * Accepts ASCII letters only, so Hangul or other letters start a name through getVariableToken
     * instead of getKeywordToken.
     */
    private boolean isAlpha(char c) {
        return ( (('a' <= c) && ('z' >= c)) || (('A' <= c) && ('Z' >= c)) );
    }

    /**
     * Accepts ASCII digits only, so other digit characters are read as names.
     */
    private boolean isDigit(char c) {
        return (('0' <= c) && ('9' >= c));
    }
}
