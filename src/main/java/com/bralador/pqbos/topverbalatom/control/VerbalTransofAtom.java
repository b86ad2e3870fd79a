/*
 * A frame view showing a translation icon that, when tapped, sends text to a cloud translation
 * request and routes the result to other atoms of the same document. setLandStyle must run first.
 * It stores the attributes and seeds the shared TranslationData with the source and target
 * languages. It then looks up, by variable name, the Input atom that supplies source text and,
 * depending on the output method, the Input that receives the result and a VerbalTTS atom that
 * speaks it. startTranslate picks the text, runs script action 1502 and starts the request. Its
 * callback, receiveTranslate, runs script action 1503 with the result, fills the target Input and
 * may speak it, while drawItem paints the attribute's fill and outline onto a given canvas.
 */
package com.bralador.pqbos.topverbalatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.translation.TranslationCloudFree;
import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topverbalatom.VerbalTrans;
import com.bralador.pqbos.topverbalatom.VerbalTransAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

/**
 * 번역(클라우드) 컨트롤 Atom
 */
public class VerbalTransofAtom extends FrameLayout implements TouchControl, ShapeControl {
    /**
     * Shared request object: setLandStyle creates it with the attribute's languages,
     * configTranslationCloud replaces them, and each startTranslate overwrites its text before
     * handing it to the request.
     */
    protected TranslationData m_transdata;

    //////////////////////////////////////////////////////////////
    // top Atom
    //////////////////////////////////////////////////////////////
    private VerbalTransAttrib m_objAttrib;
    private VerbalTrans m_verbalTransAtom;

    //////////////////////////////////////////////////////////////
    // Native Component
    //////////////////////////////////////////////////////////////
    private ImageView m_wndImageView;
    /**
     * Input atom read for source text; stays null when the attribute names no variable or the name
     * resolves to something other than an Input.
     */
    private Input m_sourceAtom;
    /**
     * Target Input and TTS atom are resolved by InitTargetTextBox; the TTS atom is bound only
     * under output method 2, so setEventHandler and speech do nothing otherwise.
     */
    private Input m_targetAtom;
    private VerbalTTS m_ttsAtom;


    /////////////////////////////////////////////////////////////////////
    // Construction
    /////////////////////////////////////////////////////////////////////
    public VerbalTransofAtom(Context context, VerbalTrans verbalTransAtom) {
        super(context);
        m_verbalTransAtom = verbalTransAtom;
        // The icon view must exist before setEventListener attaches its click handler to it.
        createImageView(context);
        setEventListener();
    }


    public void createImageView(Context context) {
        ViewGroup.LayoutParams imageViewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        m_wndImageView = new ImageView(context);
        m_wndImageView.setImageResource(R.drawable.verbal_trans_icon);
        this.addView(m_wndImageView, imageViewParams);

    }

    /**
     * Must run before any translation, language change or drawing, because m_objAttrib and
     * m_transdata stay null until this call.
     */
    public void setLandStyle(Attrib objAttrib) {
        m_objAttrib = (VerbalTransAttrib) objAttrib;
        m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        InitTranslationCloud();
        InitSourceTextBox();
        InitTargetTextBox();

    }

    /**
     * 생성자에서 호출되는 메소드 객체의 Event Handler 설정
     *
     * @return void
     */
    private void setEventListener() {
        m_wndImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty transcript means a tap translates only when the source Input has text;
                // true marks the result as final so it may be spoken.
                startTranslate("", true);
            }
        });
    }

    @Override
    public void resetBackgroundResource(Rect rcView) {
    }

    /**
     * 연결된 TTS Atom 에 이벤트 핸들러를 설정
     *
     * @param eventHandler 핸들러
     */
    public void setEventHandler(Handler eventHandler) {
        // Null until setLandStyle binds a VerbalTTS under output method 2, so calling this earlier
        // or under another method has no effect.
        if( m_ttsAtom != null)
            m_ttsAtom.setEventHandler(eventHandler);
    }

    private void InitTranslationCloud(){
        m_transdata = new TranslationData();
        m_transdata.setSource(m_objAttrib.getSourceLanguage());
        m_transdata.setTarget(m_objAttrib.getTargetLanguage());
    }

    private void InitSourceTextBox(){
        String strAtomProperVar = m_objAttrib.getInputValue();
        if (!StringLib.isEmpty(strAtomProperVar)) {
            Atom pAtom = m_verbalTransAtom.getDocument().getAtomByVarName(strAtomProperVar);
            if (pAtom != null && pAtom instanceof Input) {
                m_sourceAtom = (Input)pAtom;
            }
        }
    }

    private void InitTargetTextBox(){
        // Output method 0 binds only the target Input, and method 2 binds the target Input and the
        // TTS atom. Any other value leaves both null, so results reach only script action 1503.
        if(m_objAttrib.getOutputMethod() == 0){
            String strInputAtom = m_objAttrib.getOutputValue();
            Atom pAtom = m_verbalTransAtom.getDocument().getAtomByVarName(strInputAtom);
            if (pAtom != null && pAtom instanceof Input) {
                m_targetAtom = (Input)pAtom;
            }
        }
        else if(2 == m_objAttrib.getOutputMethod()){
            String strInputAtom = m_objAttrib.getOutputValue();
            String strTTSAtom = m_objAttrib.getOutputTts();

            Atom pAtom1 = m_verbalTransAtom.getDocument().getAtomByVarName(strInputAtom);
            if (pAtom1 != null && pAtom1 instanceof Input) {
                m_targetAtom = (Input)pAtom1;
            }

            Atom pAtom2 = m_verbalTransAtom.getDocument().getAtomByVarName(strTTSAtom);
            if (pAtom2 != null && pAtom2 instanceof VerbalTTS) {
                m_ttsAtom = (VerbalTTS)pAtom2;
            }
        }
    }
    /**
     * 번역 요청시에 필요한 원본 텍스트를 반환
     */
    public String getSourceText(){
        // An empty string here, when no source Input is bound, makes startTranslate fall back to
        // the transcript.
        String strSourceText = "";

        if( m_sourceAtom != null){
            strSourceText = m_sourceAtom.getValue();
        }

        return strSourceText;
    }

    /**
     * 클라우드 번역 요청
     * @param strTranscript 번역 요청할 텍스트
     */
    public void startTranslate(String strTranscript, boolean bIsFinal){
        try {
            /************************
             * PQ Script Function 호출
             ************************/
            String strSourceText = getSourceText();
            // The bound Input wins over the transcript: with input "hello" and transcript "hi",
            // "hello" is sent; with an empty input, "hi" is sent.
            if(StringLib.isEmpty(strSourceText) == true)
                strSourceText = strTranscript;

            // When both are empty nothing runs, neither script action 1502 nor the request.
            if(StringLib.isEmpty(strSourceText) == false) {
                if (-1 != m_verbalTransAtom.getDocument().executeScriptAction(
                        m_verbalTransAtom.getScriptIndex(),
                        1502,
                        null,
                        true)) {
                }

                m_transdata.setText(strSourceText);

                // The anonymous subclass hands the result and the captured bIsFinal back to
                // receiveTranslate, so each request keeps its own final flag.
                TranslationCloudFree translateCloud = new TranslationCloudFree() {
                    @Override
                    protected void onPostExecute(String strData) {
                        receiveTranslate(strData, bIsFinal);
                    }
                };
                translateCloud.execute(m_transdata);
            }
        } catch(Exception e){
            // Any exception raised above, including a NullPointerException when setLandStyle has
            // not run, is logged here and not propagated to the caller.
            Log.w("Translate",e.getMessage());
        }
    }

    /**
     * 클라우스 번역 요청 - 결과(콜백)
     * @param strTranscript 결과 문구
     */
    public void receiveTranslate(String strTranscript, boolean bIsFinal){
        // The translated text is passed to script action 1503 as its single parameter.
        String[] arParam = {strTranscript} ;
        /////////////////////////////////////////////////////////////////////
        //PQ Call : Script Call
        /////////////////////////////////////////////////////////////////////
        if (-1 != m_verbalTransAtom.getDocument().executeScriptAction(
                m_verbalTransAtom.getScriptIndex(),
                1503,
                arParam,
                true)) {
        }

        // The target Input is updated for every result, interim or final.
        if( m_targetAtom != null) {
            m_targetAtom.setValue(strTranscript);
        }

        // Speech happens only under output method 2 and for a final result, so interim results are
        // shown but not spoken.
        if(2 == m_objAttrib.getOutputMethod()) {
            if (m_ttsAtom != null && bIsFinal)
                m_ttsAtom.startVoice(strTranscript);
        }
    }

    /**
     * 번역 요청에 필요한 소스/타겟 언어를 설정
     * @param strSourceLanguage 원본 언어코드 : 영어(en), 한국어(ko), 중국어(zh-CN)
     * @param strTargetLanguage 타겟 언어코드 : 영어(en), 한국어(ko), 중국어(zh-CN)
     */
    public void configTranslationCloud(String strSourceLanguage, String strTargetLanguage){
        // Changes apply to the next startTranslate; m_transdata must already exist from
        // setLandStyle.
        m_transdata.setSource(strSourceLanguage);
        m_transdata.setTarget(strTargetLanguage);
    }

    public String getValue() {
        return null;
    }

    public void setValue(String strValue) {

    }

    public void setScrollPosition(int nRow, int nCol) {

    }

    public int getScrollRowPos() {
        return 0;
    }

    public int getScrollColPos() {
        return 0;
    }

    public void hideSoftInputWindow() {

    }

    public void onDrawReport(Paint p, Canvas canvas, Rect rc) {

    }


    /**
     * 항목을 canvas에 그리는 메소드
     *
     * @param p      화면을 그리기 위한 Paint Object
     * @param canvas 현재의 canvas
     * @param rc     화면을 그리기 위한 영역
     */
    public void drawItem(Paint p, Canvas canvas, Rect rc) {
        if (canvas != null ) {
            // Fill is drawn before the outline so the pen stroke lands on top; the same Paint is
            // restyled by GraphicLib for each pass.
            VerbalTransAttrib objAttrib = m_objAttrib;
            if (objAttrib.isBrushFill()) {
                int nBrushKey = objAttrib.getBrushKey();
                ObjectBrush objBrush = objAttrib.getBrush(nBrushKey);
                GraphicLib.setBrushStyle(p, objBrush);
                canvas.drawRect(rc, p);
            }

            if (objAttrib.isPenFill()) {
                int nPenKey = objAttrib.getPenKey();
                ObjectPen objPen = objAttrib.getPen(nPenKey);
                GraphicLib.setPenStyle(p, objPen);
                canvas.drawRect(rc, p);
            }
        }
    }

    /**
     * document 가 destroy 될때 발생하는 이벤트 핸들러
     */
    public void onDestroyProc() {
    }
}
