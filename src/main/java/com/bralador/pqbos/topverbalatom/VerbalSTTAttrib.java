/*
 * Holds the settings of a speech-recognition item as plain fields with defaults: a language code,
 * a decibel window, a repeat delay, trigger flags, input and output methods, and three result
 * strings. serialize fills the fields from a loading archive after the superclass has read its own
 * part. The layout overrides at the end return fixed values.
 */
package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class VerbalSTTAttrib extends LookAttrib {
    protected String m_strLanguageCode = "ko";              // 언어코드
    /**
     * With the defaults the window is 20 to 75. The setters accept any int and do not check that
     * the lower bound stays below the upper one.
     */
    protected int m_nFromDecibel = 20;                      // 최소 데시벨
    protected int m_nToDecibel = 75;                        // 최대 데시벨
    /**
     * Used with m_bRepeatRecognize, which starts true. The 1000 holds until an archive load or
     * setDelayTime replaces it.
     */
    protected int m_nDelayTime = 1000;                      // 반복 인식의 딜레이 시간
    protected boolean m_bRepeatRecognize = true;            // 반복 인식
    /**
     * These two trigger flags have no initializer, so they start false, unlike repeat recognition.
     */
    protected boolean m_bScreenTouch;                       // 화면터치를 통한 음성인식
    protected boolean m_bShakeDevice;                       // 기기 흔들기를 통한 음성인식
    protected int m_nInputMethod = 0;                       // 입력 방법
    protected int m_nOutputMethod = 0;                      // 출력 방법
    /**
     * Unlike the text-to-speech and translation attributes, these three strings start null rather
     * than empty, so callers see null until a load or a setter assigns them.
     */
    protected String m_strInputValue;                       // 입력값
    protected String m_strOutputValue;                      // 출력값
    protected String m_strOutputTrans;                      // 번역출력값

    public String getLanguageCode() {
        return m_strLanguageCode;
    }

    public void setLanguageCode(String strLangIndex) {
        m_strLanguageCode = strLangIndex;
    }

    public int getFromDecibel() {
        return m_nFromDecibel;
    }

    public void setFromDecibel(int nFromDecibel) {
        m_nFromDecibel = nFromDecibel;
    }

    public int getToDecibel() {
        return m_nToDecibel;
    }

    public void setToDecibel(int nToDecibel) {
        m_nToDecibel = nToDecibel;
    }

    public int getDelayTime() {
        return m_nDelayTime;
    }

    public void setDelayTime(int nDelayTime) {
        m_nDelayTime = nDelayTime;
    }

    public boolean isRepeatRecognize() {
        return m_bRepeatRecognize;
    }

    /**
     * The parameter name differs from the field, but the value is stored into the
     * repeat-recognition flag unchanged.
     */
    public void setRepeatRecognize(boolean m_bInfinitySpeech) {
        this.m_bRepeatRecognize = m_bInfinitySpeech;
    }

    public boolean isScreenTouch() {
        return m_bScreenTouch;
    }

    public void setScreenTouch(boolean bScreenTouch) {
        m_bScreenTouch = bScreenTouch;
    }

    public boolean isShakeDevice() {
        return m_bShakeDevice;
    }

    public void setShakeDevice(boolean bShakeDevice) {
        m_bShakeDevice = bShakeDevice;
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

    public String getOutputTrans() {
        return m_strOutputTrans;
    }

    public void setOutputTrans(String strOutputValue) {
        m_strOutputTrans = strOutputValue;
    }

    /**
     * Serialize(파일 입출력) 함수 <br>
     * item 인 경우에 구현해야 하며 item 클래스 멤버 변수의 값을 파일 입출력해주는 method
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // The superclass reads its share of the archive first, so the reads below start after the
        // common attributes.
        super.serialize(ar);
        // The returned version is not used here.
        ar.getVersion("__CAttrib");
        // Only loading is handled: when the archive is storing, this class writes none of its own
        // fields.
        if (!ar.isStored()) {           //읽기시 처리
            // The reads must keep this exact order and these types: one string, three ints, three
            // booleans, two ints, three strings. Moving or inserting a field shifts every later
            // value.
            m_strLanguageCode = ar.toStringX();
            m_nFromDecibel = ar.toInt();
            m_nToDecibel = ar.toInt();
            m_nDelayTime = ar.toInt();
            m_bRepeatRecognize = ar.toBoolean();
            m_bScreenTouch = ar.toBoolean();
            m_bShakeDevice = ar.toBoolean();
            m_nInputMethod = ar.toInt();
            m_nOutputMethod = ar.toInt();
            m_strInputValue = ar.toStringX();
            m_strOutputValue = ar.toStringX();
            m_strOutputTrans = ar.toStringX();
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
