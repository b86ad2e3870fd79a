/*
 * Reports volume changes of one audio stream. It listens to every change under the system settings
 * URI, re-reads that stream's volume, and calls the listener only when the number differs from the
 * last value seen. start replaces any earlier registration, so at most one observer is registered
 * at a time, and stop does nothing when none is registered. Callbacks run on the main thread
 * through a Handler on the main looper.
 */
package com.bralador.pqbos.topsmartatom.translator;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * 오디오 스트림 하나의 볼륨이 바뀌는 것을 지켜본다: 시스템 설정이 바뀔 때마다 그 스트림의 볼륨을
 * 다시 읽어, 전과 다르면 리스너에 알린다(메인 스레드).
 */
public class AudioStreamVolumeObserver {
    public interface OnAudioStreamVolumeChangedListener {
        void onAudioStreamVolumeChanged(int streamType, int volume);
    }

    private final Context mContext;
    private final AudioManager mAudioManager;
    private AudioStreamVolumeContentObserver mAudioStreamVolumeContentObserver;

    public AudioStreamVolumeObserver(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(int streamType, OnAudioStreamVolumeChangedListener listener) {
        // The previous observer is unregistered first; otherwise two calls to start would leave
        // two observers, both calling their listeners.
        stop();

        mAudioStreamVolumeContentObserver = new AudioStreamVolumeContentObserver(new Handler(Looper.getMainLooper()), streamType, listener);
        // Passing true includes descendant URIs, so any settings change triggers onChange, and the
        // volume comparison there filters out the changes that do not concern this stream.
        mContext.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mAudioStreamVolumeContentObserver);
    }

    public void stop() {
        if (mAudioStreamVolumeContentObserver == null) {
            return;
        }

        mContext.getContentResolver().unregisterContentObserver(mAudioStreamVolumeContentObserver);
        mAudioStreamVolumeContentObserver = null;
    }

    private class AudioStreamVolumeContentObserver extends ContentObserver {
        private final int mStreamType;
        private final OnAudioStreamVolumeChangedListener mListener;
        private int mLastVolume;

        AudioStreamVolumeContentObserver(Handler handler, int streamType, OnAudioStreamVolumeChangedListener listener) {
            super(handler);
            mStreamType = streamType;
            mListener = listener;
            // Seeded with the volume at registration, so the first unrelated settings change does
            // not report the current volume as if it had changed.
            mLastVolume = mAudioManager.getStreamVolume(mStreamType);
        }

        @Override
        public void onChange(boolean selfChange) {
            int currentVolume = mAudioManager.getStreamVolume(mStreamType);

            // Example: the volume is 5 at start and a change sets it to 7, so the listener
            // receives 7; a later unrelated change that still reads 7 reports nothing.
            if (currentVolume != mLastVolume) {
                mLastVolume = currentVolume;
                mListener.onAudioStreamVolumeChanged(mStreamType, currentVolume);
            }
        }
    }
}
