/*
 * Holds the settings of a translation item as plain fields with defaults: source and target
 * languages, three flags, input and output methods, and three text values. serialize fills the
 * fields from a loading archive after the superclass part. The layout overrides at the end return
 * fixed values.
 */
package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class VerbalTransAttrib extends LookAttrib {
    /**
     * The default pair "ko" to "en" matches the fallbacks in
     * VerbalTrans.raw_ConfigSpeechRecognize, but that action does not read these fields.
     */
    protected String m_strSourceLanguage = "ko";            // 원본언어
    protected String m_strTargetLanguage = "en";            // 대상언어
    /**
     * All three flags start false. The setters store any value without further checks.
     */
    protected boolean m_bEnableTag = false;                 // 태그사용
    protected boolean m_bEnableSentence = false;            // 문장 자동인식
    protected boolean m_bEnableParagraph = false;           // 문단 자동인식
    protected int m_nInputMethod = 0;                       // 입력 방법
    protected int m_nOutputMethod = 0;                      // 출력 방법
    /**
     * The text values start empty rather than null, so callers get "" before any load or setter
     * call.
     */
    protected String m_strInputValue = "";                  // 입력값
    protected String m_strOutputValue = "";                 // 출력값
    protected String m_strOutputTts = "";                   // 번역한 글 읽기출력값

    public String getSourceLanguage() {
        return m_strSourceLanguage;
    }

    public void setSourceLanguage(String strSrcLang) {
        m_strSourceLanguage = strSrcLang;
    }

    public String getTargetLanguage() {
        return m_strTargetLanguage;
    }

    public void setTargetLanguage(String strTgtLang) {
        m_strTargetLanguage = strTgtLang;
    }

    public boolean getEnableTag() {
        return m_bEnableTag;
    }

    public void setEnableTag(boolean bEnableTag) {
        m_bEnableTag = bEnableTag;
    }

    public boolean getEnableSentence() {
        return m_bEnableSentence;
    }

    public void setEnableSentence(boolean bEnableSentence) {
        m_bEnableSentence = bEnableSentence;
    }

    public boolean getEnableParagraph() {
        return m_bEnableParagraph;
    }

    public void setEnableParagraph(boolean bEnableParagraph) {
        m_bEnableParagraph = bEnableParagraph;
    }

    public int getInputMethod() {
        return m_nInputMethod;
    }

    public void setInputMethod(int nInputMethod) {
        m_nInputMethod = nInputMethod;
    }

    public int getOutputMethod() {
        return m_nOutputMethod;
    }

    public void setOutputMethod(int nOutputMethod) {
        m_nOutputMethod = nOutputMethod;
    }

    public String getInputValue() {
        return m_strInputValue;
    }

    public void setInputValue(String strInputValue) {
        m_strInputValue = strInputValue;
    }

    public String getOutputValue() {
        return m_strOutputValue;
    }

    public void setOutputValue(String strOutputValue) {
        m_strOutputValue = strOutputValue;
    }

    public String getOutputTts() {
        return m_strOutputTts;
    }

    public void setOutputTts(String strOutputValue) {
        m_strOutputTts = strOutputValue;
    }

    /**
     * Serialize(파일 입출력) 함수 <br>
     * item 인 경우에 구현해야 하며 item 클래스 멤버 변수의 값을 파일 입출력해주는 method
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // The superclass reads its part first, then the version call comes before this class's own
        // fields.
        super.serialize(ar);
        ar.getVersion("__CAttrib");
        // Only loading is handled. When the archive is storing, no field of this class is written.
        if (!ar.isStored()) {           //읽기시 처리
            // The order is fixed: two strings, three booleans, two ints, three strings. Changing
            // it, or adding a field in the middle, misaligns everything read after that point.
            m_strSourceLanguage = ar.toStringX();
            m_strTargetLanguage = ar.toStringX();
            m_bEnableTag = ar.toBoolean();
            m_bEnableSentence = ar.toBoolean();
            m_bEnableParagraph = ar.toBoolean();
            m_nInputMethod = ar.toInt();
            m_nOutputMethod = ar.toInt();
            m_strInputValue = ar.toStringX();
            m_strOutputValue = ar.toStringX();
            m_strOutputTts = ar.toStringX();
        }
    }

    @Override
    public int getAlign() {
        // Alignment, line alignment and font key are always 0, and the title is always null, for
        // this attribute type.
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }
}
