package com.bralador.pqbos.topsmartatom.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

/**
 * 녹음 아톰의 재생 창: 녹음한 파일을 재생/정지하고, 삭제하면 녹음 아톰이 처음 상태로 돌아간다.
 * 창을 닫으면 재생을 멈춘다.
 */
public class AudioPlayDialog {

    public static class Builder {
        private Context m_objContext;
        private AlertDialog m_objDialog;
        private MediaPlayer m_objPlayer;
        private Button m_btnPlay;

        public Builder(Context objContext) {
            m_objContext = objContext;
        }

        /**
         * Must run before show(), which uses the dialog built here.
         */
        public AlertDialog create(final RecorderofAtom objRecorder) {
            final String strPath = objRecorder.getFilePath();

            m_btnPlay = new Button(m_objContext);
            m_btnPlay.setText("재생");
            m_btnPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // One button toggles playback. A live player means playing, so a press stops
                    // it.
                    if (m_objPlayer != null) {
                        stopPlay();
                    } else {
                        startPlay(strPath);
                    }
                }
            });

            m_objDialog = new AlertDialog.Builder(m_objContext)
                    .setTitle("녹음 듣기")
                    .setView(m_btnPlay)
                    .setNegativeButton("삭제", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Playback stops before the recorder deletes the file it reads.
                            stopPlay();
                            objRecorder.deleteFile();
                        }
                    })
                    .setPositiveButton("닫기", null)
                    .create();
            // Dismiss follows close, delete and back alike, so playback never outlives the dialog.
            m_objDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    stopPlay();
                }
            });
            return m_objDialog;
        }

        public void show() {
            m_objDialog.show();
        }

        private void startPlay(String strPath) {
            m_objPlayer = new MediaPlayer();
            try {
                m_objPlayer.setDataSource(strPath);
                // At the end the player is released and the label reset, so the next press starts
                // from the beginning.
                m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        stopPlay();
                    }
                });
                m_objPlayer.prepare();
                m_objPlayer.start();
                m_btnPlay.setText("정지");
            } catch (IOException | IllegalStateException e) {
                Log.e("AudioPlayDialog", "cannot play " + strPath + " : " + e);
                // Releases the half-built player so a failed start leaves the dialog in the
                // not-playing state.
                stopPlay();
            }
        }

        /**
         * Can run more than once. With no player it only resets the label.
         */
        private void stopPlay() {
            if (m_objPlayer != null) {
                m_objPlayer.release();
                m_objPlayer = null;
            }
            if (m_btnPlay != null) {
                m_btnPlay.setText("재생");
            }
        }
    }
}
