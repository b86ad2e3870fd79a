/*
 * Holds one translation request, with "ko" as the default source, "en" as the default target and
 * empty text; TranslationCloudFree reads all three, and TranslatorManager copies the languages
 * into a fresh instance for each request.
 */
package com.bralador.pqbos.topsmartatom.translation.data;

/**
 * 번역 요청 하나: 원본 언어코드, 타겟 언어코드(en, ko, zh-CN ...)와 번역할 텍스트.
 */
public class TranslationData {
    private String mSource = "ko";
    private String mTarget = "en";
    private String mText = "";

    public String getSource() {
        return mSource;
    }

    public void setSource(String in_source) {
        mSource = in_source;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String in_target) {
        mTarget = in_target;
    }

    public String getText() {
        return mText;
    }

    public void setText(String in_text) {
        mText = in_text;
    }
}
