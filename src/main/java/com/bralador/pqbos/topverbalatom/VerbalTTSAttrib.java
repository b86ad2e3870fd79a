/*
 * Holds the settings of a text-to-speech item as plain fields with defaults: a language code,
 * voice type, pitch, rate, volume, a tag flag, input and output methods, and two text values.
 * serialize fills the fields from a loading archive after the superclass part. The layout
 * overrides at the end return fixed values.
 */
package com.bralador.pqbos.topverbalatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class VerbalTTSAttrib extends LookAttrib {
    /**
     * The default is region-qualified "ko-KR". The configuration action in VerbalTTS falls back to
     * plain "ko" and does not read this field.
     */
    protected String m_strLanguageCode = "ko-KR";           // 언어코드
    /**
     * 0 is also the value raw_ConfigTtsSoundAction uses when no voice string is given.
     */
    protected int m_nVoiceType = 0;                         // 목소리 종류
    protected int m_nVoicePitch = 0;                        // 음성 음도
    protected int m_nVoiceRate = 0;                         // 음성 속도
    /**
     * Pitch and rate start at 0 and volume at 100. None of the setters clamp their values.
     */
    protected int m_nSoundVolume = 100;                     // 음량
    protected boolean m_bEnableTag = false;                 // 태그사용
    protected int m_nInputMethod = 0;                       // 입력 방법
    protected int m_nOutputMethod = 0;                      // 출력 방법
    /**
     * The input and output strings start empty rather than null, so callers get "" before any
     * load.
     */
    protected String m_strInputValue = "";                  // 입력값
    protected String m_strOutputValue = "";                 // 출력값

    public String getLanguageCode() {
        return m_strLanguageCode;
    }

    public void setLanguageCode(String strLangIndex) {
        m_strLanguageCode = strLangIndex;
    }

    public int getVoiceType() {
        return m_nVoiceType;
    }

    public void setVoiceType(int nVoiceType) {
        m_nVoiceType = nVoiceType;
    }

    public int getVoicePitch() {
        return m_nVoicePitch;
    }

    public void setVoicePitch(int nVoicePitch) {
        m_nVoicePitch = nVoicePitch;
    }

    public int getVoiceRate() {
        return m_nVoiceRate;
    }

    public void setVoiceRate(int nVoiceRate) {
        m_nVoiceRate = nVoiceRate;
    }

    public int getSoundVolume() {
        return m_nSoundVolume;
    }

    public void setSoundVolume(int nSoundVolume) {
        m_nSoundVolume = nSoundVolume;
    }

    public boolean getEnableTag() {
        return m_bEnableTag;
    }

    public void setEnableTag(boolean bEnableTag) {
        m_bEnableTag = bEnableTag;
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

    /**
     * Serialize(파일 입출력) 함수 <br>
     * item 인 경우에 구현해야 하며 item 클래스 멤버 변수의 값을 파일 입출력해주는 method
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // The superclass reads its part first. The version call then comes before this class's own
        // fields.
        super.serialize(ar);
        ar.getVersion("__CAttrib");
        // Only loading is handled. When the archive is storing, no field of this class is written.
        if (!ar.isStored()) {           //읽기시 처리
            // The order is fixed: one string, four ints, one boolean, two ints, two strings. Any
            // reordering or insertion misaligns every later value.
            m_strLanguageCode = ar.toStringX();
            m_nVoiceType = ar.toInt();
            m_nVoicePitch = ar.toInt();
            m_nVoiceRate = ar.toInt();
            m_nSoundVolume = ar.toInt();
            m_bEnableTag = ar.toBoolean();
            m_nInputMethod = ar.toInt();
            m_nOutputMethod = ar.toInt();
            m_strInputValue = ar.toStringX();
            m_strOutputValue = ar.toStringX();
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
