/*
 * Joins speech recognition, cloud translation and speech output for one document. Final
 * recognition results reach the script as event 96 with the tag "음성인식". The script then calls
 * translationResquset. Its result goes back to the script with the tag "번역" and is then either
 * written to the serial link, when setSppConnected(true) has been called, or spoken by the TTS
 * manager. mIsTranslatorStage blocks new requests from the start of a request until the result
 * turns out empty, has been written out, or fails to play. After a successful play, the flag stays
 * set until setTranslaTorStage(false) is called.
 */
package com.bralador.pqbos.topsmartatom.translator;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bralador.pqbos.script.server.TranslatorServer;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.translation.TranslationCloudFree;
import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;

/**
 * 문서의 통역 기능: 음성인식(SpeechRecognize)으로 받은 문장을 스크립트에 알리고(이벤트 96,
 * "음성인식"), 스크립트가 요청한 문장을 클라우드 번역한 뒤(이벤트 96, "번역") 블루투스 시리얼이
 * 연결되어 있으면 상대 기기로 보내고, 아니면 번역 언어의 음성으로 읽는다. 읽는 동안(TTS 단계)은
 * 인식 결과를 넘기지 않고, 다 읽으면 다시 듣는다. 번역이 끝나기 전의 번역 요청은 버린다.
 */
public class TranslatorManager {
    /**
     * Action id given to executeScriptAction for both tags; the tag and the text travel together
     * as a two-element parameter array.
     */
    private static final int SCRIPT_EVENT_DATA = 96;
    private static final String EVENT_SPEECH = "음성인식";
    private static final String EVENT_TRANSLATION = "번역";

    private LightJDoc mLightJDoc;
    private SpeechRecognize mSpeechRecognize;
    private MBizTTSManager mTtsManager;
    private TranslationData mTranslationData = new TranslationData();

    /**
     * Last recognized text, whether partial or final; startRecordDataRead sends it to the script
     * again.
     */
    private String mRecordText = "";
    private boolean mIsTranslatorStage = false;
    private boolean mIsSppConnected = false;

    public TranslatorManager(LightJDoc in_doc) {
        mLightJDoc = in_doc;

        mSpeechRecognize = new SpeechRecognize(in_doc);
        mSpeechRecognize.setEventHandler(mSpeechHandler);

        // 통역 모드: 읽기 시작과 끝이 203, 204 로 문서에 전달된다
        mTtsManager = new MBizTTSManager(in_doc.getActivityCtx(), mTtsHandler);
        // The TTS target starts at the default target of TranslationData until configDataSettings
        // supplies a different one.
        mTtsManager.setTargetLanguage(mTranslationData.getTarget());
    }

    /**
     * 원본 언어는 음성인식과 번역에, 타겟 언어는 번역과 음성 출력에, 읽기 속도는 음성 출력에 쓴다.
     */
    public void configDataSettings(TranslatorServer in_server) {
        // Empty values keep the current setting, so a server that gives only a target leaves the
        // source unchanged.
        if (!StringLib.isEmpty(in_server.getSource())) {
            mTranslationData.setSource(in_server.getSource());
            mSpeechRecognize.setLanguageCode(in_server.getSource());
        }
        if (!StringLib.isEmpty(in_server.getTarget())) {
            mTranslationData.setTarget(in_server.getTarget());
            mTtsManager.setTargetLanguage(in_server.getTarget());
            mTtsManager.setTtsLanguage(in_server.getTarget());
        }
        try {
            // Example: "1.2" sets the speed to 1.2, while null, "" or "fast" throws during
            // parsing, and the speed stays as it was.
            mTtsManager.setting(Double.parseDouble(in_server.getTtsSpeed()));
        } catch (Exception e) {
            // 읽기 속도가 숫자가 아니면 그대로 둔다
        }
    }

    public void speechRecordingStart() {
        mSpeechRecognize.speechRecordingStart();
    }

    public void speechRecordingStop() {
        mSpeechRecognize.speechRecordingStop();
    }

    /**
     * 마지막으로 인식한 문장을 스크립트에 다시 넘긴다.
     */
    public void startRecordDataRead() {
        sendScriptEvent(EVENT_SPEECH, mRecordText);
    }

    public void translationResquset(String in_text) {
        // A request that arrives while another is in progress is dropped rather than queued, and
        // empty text never starts one.
        if (mIsTranslatorStage || StringLib.isEmpty(in_text)) {
            return;
        }
        mIsTranslatorStage = true;

        // Each request gets a new object, so a configDataSettings call made while a task runs does
        // not alter the languages of that task.
        TranslationData data = new TranslationData();
        data.setSource(mTranslationData.getSource());
        data.setTarget(mTranslationData.getTarget());
        data.setText(in_text);

        // onPostExecute runs on the main thread, so receiveTranslation touches the flags and the
        // document on the same thread as the handlers.
        new TranslationCloudFree() {
            @Override
            protected void onPostExecute(String strResult) {
                receiveTranslation(strResult);
            }
        }.execute(data);
    }

    private void receiveTranslation(String strResult) {
        // An empty result, from a failure or a missing server address, only releases the stage;
        // the script receives no event.
        if (StringLib.isEmpty(strResult)) {
            mIsTranslatorStage = false;
            return;
        }

        sendScriptEvent(EVENT_TRANSLATION, strResult);

        // Over the serial link the stage ends at once. When speaking instead, a negative return
        // from playTranslatorTextToSpeech releases the stage; any other return leaves the stage
        // set for setTranslaTorStage to clear.
        if (mIsSppConnected) {
            mLightJDoc.sppDataWrite(strResult);
            mIsTranslatorStage = false;
        } else if (mTtsManager.playTranslatorTextToSpeech(strResult) < 0) {
            mIsTranslatorStage = false;
        }
    }

    public void setTtsStage(boolean is_play) {
        mSpeechRecognize.setTtsStage(is_play);
    }

    public void setTranslaTorStage(boolean is_stage) {
        mIsTranslatorStage = is_stage;
    }

    public void setSppConnected(boolean is_connected) {
        mIsSppConnected = is_connected;
    }

    public void resumeStartStreaming() {
        mSpeechRecognize.resumeStartStreaming();
    }

    public void pauseStopStreaming() {
        mSpeechRecognize.pauseStopStreaming();
    }

    public void stopAppDestroy() {
        mSpeechRecognize.speechRecordingStop();
        mSpeechRecognize.pauseStopStreaming();
        mSpeechRecognize.destroyRecognition();
        mTtsManager.stopAppDestroy();
    }

    private void sendScriptEvent(String strTag, String strText) {
        String[] arParam = new String[] { strTag, strText };
        mLightJDoc.executeScriptAction(-1, SCRIPT_EVENT_DATA, arParam, false);
    }

    /**
     * 인식 중간 결과(0)는 마지막 문장으로만 갖고, 최종 결과(12, 13)는 스크립트에 알린다.
     */
    private final Handler mSpeechHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message whose obj is not a String leaves mRecordText unchanged, and any what value
            // other than 0, 12 or 13 is ignored.
            switch (msg.what) {
                case 0:
                    if (msg.obj instanceof String) {
                        mRecordText = (String) msg.obj;
                    }
                    break;
                case 12:
                case 13:
                    if (msg.obj instanceof String) {
                        mRecordText = (String) msg.obj;
                        Log.d("Translator", "recognized : " + mRecordText);
                        sendScriptEvent(EVENT_SPEECH, mRecordText);
                    }
                    break;
            }
        }
    };

    private final Handler mTtsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every TTS message is passed on to the document unchanged; this class does not act on
            // any of them itself.
            mLightJDoc.translatorListenerEvent(msg);
        }
    };
}
