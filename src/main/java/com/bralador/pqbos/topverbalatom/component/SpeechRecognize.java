/*
 * Wraps the platform SpeechRecognizer for continuous listening and reports each stage to an
 * outside Handler as numbered messages. speechRecordingStart turns on auto mode and listening. The
 * listener then restarts after busy or no-match errors and after a silence countdown, and a limit
 * timer ends a turn once partial text stops arriving. Media volume is muted while listening, and
 * the level saved in mStreamVolume, which an observer keeps current, is put back on pause, stop or
 * speech playback. setEventHandler is needed before recognition starts, since results and speech
 * events are sent to mHandler.
 */
package com.bralador.pqbos.topverbalatom.component;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.translator.AudioStreamVolumeObserver;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpeechRecognize {
    /**
     * Both are 5 seconds, so the no-speech countdown is one 5-second delay; its onTick is empty
     * and onFinish does the work.
     */
    private static final int MILLISINFUTURE = 5 * 1000;
    private static final int COUNT_DOWN_INTERVAL = 5 * 1000;

    private SpeechRecognizer mRecognizer;
    /**
     * Latest top partial or final hypothesis, which timerLimitProc submits when partial results
     * stop arriving.
     */
    private String mLastRecognizeText = "";
    private Handler mHandler;
    private LightJDoc mLightJDoc;
    private String mLanguageCode = "ko";

    /**
     * Milliseconds without a new partial result before timerLimitProc submits the last text.
     */
    private int mLimitTime = 2000;

    /**
     * Auto mode lets errors and the end of speech playback restart listening; the enable flag
     * gates delivery of final results and is cleared during pause and playback.
     */
    private boolean mBoolVoiceRecoAuto = false;
    private boolean mBoolVoiceRecoEnable = false;

    /**
     * Media volume to restore after startRecognition mutes it; no path in this class stores 0
     * here, so a restore never leaves the stream silent.
     */
    private int mStreamVolume = 8;
    private Timer m_objTimer = null;
    private boolean mEnableSpeech;

    private AudioManager mAudioManager;
    private String m_strSpeechMessage = "지금 말하세요";

    /**
     * Records whether noSpeechCountDown is running, so the stop paths cancel it only after a
     * start.
     */
    private volatile boolean mIsCountDownOn;

    private void showAlertDialog(Context nCtx, String sTitle, String sMessage) {
        AlertDialogEx.Builder alertDialog = new AlertDialogEx.Builder(nCtx);

        alertDialog.setIcon(R.drawable.mbiz_pop_title_icon_config);
        alertDialog.setTitle(sTitle);
        alertDialog.setMessage(sMessage);

        alertDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.show();
    }

    public SpeechRecognize(LightJDoc lightJDoc) {
        mLightJDoc = lightJDoc;

        mAudioManager = (AudioManager) mLightJDoc.getActivityCtx().getSystemService(Context.AUDIO_SERVICE);

        // The current media volume becomes the level to restore; a muted stream falls back to 8.
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mStreamVolume == 0) {
            mStreamVolume = 8;
        }

        AudioStreamVolumeObserver.OnAudioStreamVolumeChangedListener listener = new AudioStreamVolumeObserver.OnAudioStreamVolumeChangedListener() {

            @Override
            public void onAudioStreamVolumeChanged(int streamType, int volume) {
                if (streamType != AudioManager.STREAM_MUSIC) {
                    return;
                }

                // Zero is ignored so that the mute applied by startRecognition does not overwrite
                // the saved level.
                if (volume == 0) {
                    return;
                }

                mStreamVolume = volume;
            }
        };

        m_volumeObserver = new AudioStreamVolumeObserver(lightJDoc.getActivityCtx());
        m_volumeObserver.start(AudioManager.STREAM_MUSIC, listener);

        initSpeechRecognizer();

        String lang = ContextApplication.getInstance().getResources().getConfiguration().locale.getDisplayLanguage();

        // The spoken-prompt toast stays in Korean only for a Korean display language; any other
        // language gets the English text.
        if (lang.equals("Korean") || lang.equals("한국어")) {
            // nop
        } else {
            m_strSpeechMessage = "Speak now";
        }
    }

    public void setLanguageCode(String strLanguageCode) {
        mLanguageCode = strLanguageCode;
    }

    public void setEnableSpeech(boolean bEnableSpeech) {
        mEnableSpeech = bEnableSpeech;
    }

    public boolean isEnableSpeech() {
        return mEnableSpeech;
    }

    public void setEventHandler(Handler eventHandler) {
        mHandler = eventHandler;
    }

    /**
     * Both flags are set before listening so that final results are delivered and errors restart
     * recognition.
     */
    public void speechRecordingStart() {
        mBoolVoiceRecoEnable = true;
        mBoolVoiceRecoAuto = true;

        startRecognition();
    }

    /**
     * Auto is cleared first so that no callback restarts listening; then the countdown and limit
     * timer are cancelled, the recognizer stops, and the saved volume returns.
     */
    public void speechRecordingStop() {
        mBoolVoiceRecoAuto = false;
        mBoolVoiceRecoEnable = false;

        if (mIsCountDownOn) {
            mIsCountDownOn = false;
            noSpeechCountDown.cancel();
        }
        cancelLimitTimer(0);

        stopRecognition();

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
    }

    public void resumeStartStreaming() {
        // Only resumes a session begun by speechRecordingStart; the current volume is saved first
        // because startRecognition is about to mute it.
        if (mBoolVoiceRecoAuto) {
            int nCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (nCurrentVolume != 0) {
                mStreamVolume = nCurrentVolume;
            }

            mBoolVoiceRecoEnable = true;
            startRecognition();
        }
    }

    /**
     * Restores volume and blocks delivery of final results but leaves the recognizer running and
     * auto mode set, so resumeStartStreaming can pick up again.
     */
    public void pauseStopStreaming() {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);

        mBoolVoiceRecoEnable = false;
    }

    public boolean isVoiceRecoEnable() {
        return mBoolVoiceRecoEnable;
    }

    public void setTtsStage(boolean is_play) {
        // true (playback starting) disables delivery, saves a nonzero current volume and reapplies
        // it; false re-enables delivery and restarts listening only in auto mode.
        mBoolVoiceRecoEnable = !is_play;

        if (is_play) {
            int nCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (nCurrentVolume != 0) {
                mStreamVolume = nCurrentVolume;
            }

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);

        } else {
            if (mBoolVoiceRecoAuto) {
                startRecognition();
            }
        }
    }

    public void initSpeechRecognizer() {
        // Assigns a new recognizer over mRecognizer; the recycle paths call destroyRecognition
        // just before this.
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(mLightJDoc.getContext());
    }

    public void startRecognition() {
        // Media volume is muted while listening. The level saved in mStreamVolume is what
        // pauseStopStreaming, speechRecordingStop and setTtsStage(true) later put back.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Cleared so that text from an earlier session is never submitted by the limit timer.
        mLastRecognizeText = "";

        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mLightJDoc.getActivityCtx().getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mLanguageCode);
            // Partial results are requested because each one resets the limit timer in
            // onPartialResults.
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

            // The listener is set on every start because the recognizer may have been recreated
            // since the last one.
            mRecognizer.setRecognitionListener(mClsRecoListener);
            mRecognizer.startListening(intent);
        } catch (Exception ex) {
            // A failure to start is only logged; no message reaches mHandler.
            Log.e("startRecognition", ex.getMessage());
        }
    }

    public void stopRecognition() {
        // stopListening ends capture and cancel then discards the pending session.
        mRecognizer.stopListening();
        mRecognizer.cancel();
    }

    public void destroyRecognition() {
        mRecognizer.destroy();
    }

    private void eventDecibelColor(float fdecibel) {
        // Message 16 carries the raw level from onRmsChanged.
        mHandler.sendMessage(MessageLib.getMesage(16, fdecibel));
    }

    private void startLimitTimer(final int nEvendId, long lPeriod) {

        // java.util.Timer runs its task on a background thread, so the task only posts what 0
        // here, and this Handler calls timerLimitProc on the looper of the thread that created it.
        Handler objHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    timerLimitProc(nEvendId);
                }
            }
        };

        m_objTimer = new Timer();

        TimerTask objTimeTask = new TimerTask() {

            @Override
            public void run() {
                objHandler.sendEmptyMessage(0);
            }

        };

        // Scheduled to repeat every lPeriod, but timerLimitProc cancels the timer at its first
        // firing, so it acts once: 2000 ms after the last partial result.
        m_objTimer.schedule(objTimeTask, lPeriod, lPeriod);
    }

    private void cancelLimitTimer(int nEvendId) {
        // Does nothing when no timer is pending; the argument is not used.
        if (m_objTimer != null) {
            m_objTimer.cancel();
            m_objTimer.purge();
            m_objTimer = null;
        }
    }

    private void timerLimitProc(final int nEvendId) {
        cancelLimitTimer(0);

        // Submits only in auto mode with some text heard. Stopping and clearing the enable flag
        // keeps a later onResults from also sending message 12.
        if (mBoolVoiceRecoAuto && !StringLib.isEmpty(mLastRecognizeText)) {
            stopRecognition();

            mBoolVoiceRecoEnable = false;
            mHandler.sendMessage(MessageLib.getMesage(13, mLastRecognizeText));
            Log.d("RecognitionListener", "AutoLimit");
        }
    }

    // 음성인식 서비스가 Samsung Vlingo 이거나 여러 개이면
    //  환경설정 (내 디바이스 / 언어 및 입력 / 음성인식기) 변경 안내 메시지를 보여준다.
    private void showSpeechRecognizeWarnning()
    {
        int nErrorType = -1;

        PackageManager pm = mLightJDoc.getActivityCtx().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentServices( new Intent(RecognitionService.SERVICE_INTERFACE), 0);
        if (activities != null) {
            for (ResolveInfo ri : activities) {
                // Sets the warning type when a recognition service's description contains the
                // substring at an index above 0. The dialog is shown in every case, with the
                // generic message unless that match or more than one service is found.
                if (ri.toString().indexOf("vlingo") > 0) {
                    nErrorType = 1;
                    break;
                }
            }
        }

        String sTitle = ContextApplication.getInstance().getResources().getString(R.string.environment_title);
        String sMesage = ContextApplication.getInstance().getResources().getString(R.string.msg_storesignactivity_6);

        if (nErrorType == 1 || (activities != null && 1 < activities.size() )) {
            String lang = ContextApplication.getInstance().getResources().getConfiguration().locale.getDisplayLanguage();

            if (lang.equals("Korean") || lang.equals("한국어")) {
                sMesage = "환경설정 (내 디바이스 / 언어 및 입력 / 음성인식기) 에서 만일 삼성(Vlingo 제공) 이면,\n기본 Google 인식으로 변경하시고 사용해 보시기 바랍니다.";
            } else {
                sMesage = "Apply the Samsung (Vlingo) native Google recognition change in preferences (My device / language and input / speech recognizer)";
            }
        }

        showAlertDialog(mLightJDoc.getActivityCtx(), sTitle, sMesage);
    }

    private AudioStreamVolumeObserver m_volumeObserver;

    /**
     * Started when the recognizer is ready and cancelled when speech begins, on a speech-timeout
     * error, or on stop.
     */
    protected CountDownTimer noSpeechCountDown = new CountDownTimer(
            MILLISINFUTURE, COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Reached when no speech began within 5 seconds of readiness; listening restarts
            // regardless of the auto flag.
            mIsCountDownOn = false;

            Log.d("Testing: Call Start", "onFinish()");
            // The recognizer is destroyed and created again before listening restarts.
            destroyRecognition();
            initSpeechRecognizer();
            startRecognition();
        }
    };

    private RecognitionListener mClsRecoListener  = new RecognitionListener() {
        @Override
        public void onRmsChanged(float rmsdB) {
            eventDecibelColor(rmsdB);
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            // The first entry is the top hypothesis. Cancelling the limit timer keeps
            // timerLimitProc from submitting the same turn again.
            if (matches.size() > 0) {
                mLastRecognizeText = matches.get(0);

                Log.d("RecognitionListener", "Results = " + mLastRecognizeText);

                cancelLimitTimer(0);

                if (mBoolVoiceRecoEnable) {
                    mHandler.sendMessage(MessageLib.getMesage(12, mLastRecognizeText));
                }
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d("RecognitionListener", "ReadyForSpeech");

            // The flag is set just before start so that cancel paths know a countdown is running.
            mIsCountDownOn = true;
            noSpeechCountDown.start();
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d("RecognitionListener", "BeginningOfSpeech");

            // Speech began, so the restart in the countdown's onFinish must not fire.
            if (mIsCountDownOn) {
                mIsCountDownOn = false;
                noSpeechCountDown.cancel();
            }

            showToastBeginningOfSpeech();

            mHandler.sendMessage(MessageLib.getMesage(17));
        }

        private void showToastBeginningOfSpeech() {
            // Uses a Handler on the current thread's looper to show the prompt 200 ms after speech
            // begins.
            Handler objHandler = new Handler();
            objHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(mLightJDoc.getActivityCtx(), m_strSpeechMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }, 200);
        }

        @Override
        public void onEndOfSpeech() {
            Log.d("RecognitionListener", "EndOfSpeech");

            // Message 18 marks the end of speech; 17 marks the beginning.
            mHandler.sendMessage(MessageLib.getMesage(18));
        }

        @Override
        public void onError(int error) {

            Log.d("RecognitionListener", "Error : " + error);

            // Busy and no-match errors replace the recognizer and then, in auto mode, restart.
            // Network errors replace it and show the settings hint without restarting.
            if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                // A fresh recognizer replaces the destroyed one before listening restarts.
                destroyRecognition();
                initSpeechRecognizer();

                if(mBoolVoiceRecoAuto) {
                    startRecognition();
                }
            } else if (error == SpeechRecognizer.ERROR_CLIENT) {

            } else if (error == SpeechRecognizer.ERROR_NETWORK) {
                // Network errors recreate the recognizer and show the settings hint, with no
                // automatic restart.
                destroyRecognition();
                initSpeechRecognizer();
                showSpeechRecognizeWarnning();

            } else if (error == SpeechRecognizer.ERROR_NO_MATCH) {
                destroyRecognition();
                initSpeechRecognizer();

                if(mBoolVoiceRecoAuto) {
                    startRecognition();
                }
            } else if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                // A speech timeout only stops the countdown and does not restart listening.
                if (mIsCountDownOn) {
                    mIsCountDownOn = false;
                    noSpeechCountDown.cancel();
                }
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Log.d("RecognitionListener", "BufferReceived");
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            if (matches.size() > 0) {
                // Each partial text is sent at once as message 0 and kept for the limit timer.
                mLastRecognizeText = matches.get(0);

                Log.d("RecognitionListener", "PartialResults = " + mLastRecognizeText);

                mHandler.sendMessage(MessageLib.getMesage(0, mLastRecognizeText));
            }

            // Reset on every partial callback, even one with no text, so the 2000 ms limit counts
            // from the latest callback.
            cancelLimitTimer(0);
            startLimitTimer(0, mLimitTime);
        }
    };
}
