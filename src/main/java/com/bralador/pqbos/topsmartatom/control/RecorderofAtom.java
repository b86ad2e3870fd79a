/*
 * Button that records audio into a fixed WAV file in the temp folder and later opens a playback
 * dialog for it. A state of 0 (idle), 1 (recording) or 2 (recorded) drives both the click action
 * and the icon. Clicks do nothing until setEventListener installs the listener. The recorded file
 * is exchanged as bytes through getByteValue and setByteValue, and deleteFile returns the button
 * to idle.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.RecorderAttrib;

import java.io.File;
import java.io.IOException;

public class RecorderofAtom extends ImageButton implements ShapeControl, TouchControl {


    /**
     * Context used only by openPlayer. It is null until setContext is called, unlike mContext,
     * which is set in the constructor.
     */
    private Context m_objContext;
    /**
     * Constructor context, used for the runtime permission check on click.
     */
    private final Context mContext;
    private ExtAudioRecorder m_objExtAudioRecorder;
    private String m_strTempPath = "";
    private int m_nState = 0; // 0: 초기상태, 1 : 녹음중 , 2 : 녹음완료

    /**
     * Passed to ExtAudioRecorder.getInstanse at the start of each recording and updated from
     * setLandStyle.
     */
    private int m_nRecordQuality = 0; // 녹음 품질 (저용량, 고품질)

    private int m_nRowIndex = -1;
    private int m_nColIndex = -1;

    public RecorderofAtom(Context objContext) {
        super(objContext);
        mContext = objContext;
        GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small);
        setScaleType(ImageView.ScaleType.FIT_CENTER);

        setImageResource(R.drawable.record_atom_02);
    }
    /**
     * 녹음 아톰의 스타일을 설정한다.
     *
     * @param objAttrib 녹음 아톰의 스타일을 가지고 있는 오브젝트.
     */
    public void setLandStyle(Attrib objAttrib) {

        // objAttrib must be a RecorderAttrib, or this cast throws ClassCastException.
        RecorderAttrib objRecorderAttrib = (RecorderAttrib) objAttrib;

        m_nRecordQuality = objRecorderAttrib.getRecordQuality();
    }

    public void setContext(Context objContext) {

        m_objContext = objContext;
    }

    /**
     * 스크롤 위치를 설정한다.
     *
     * @param nRow 행 인덱스.
     * @param nCol 열 인덱스.
     */
    public void setScrollPosition(int nRow, int nCol) {
        m_nRowIndex = nRow;
        m_nColIndex = nCol;
    }

    /**
     * 행 인덱스 값을 가져온다.
     * @return 행 인덱스 값.
     */
    @Override
    public int getScrollRowPos() {
        return m_nRowIndex;
    }
    /**
     * 열 인덱스 값을 가져온다.
     * @return 열 인덱스 값.
     */
    @Override
    public int getScrollColPos() {
        return m_nColIndex;
    }

    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
    }


    @Override
    public String getValue() {
        return null;
    }
    @Override
    public void setValue(String strValue) {
    }


    public void setEventListener(){

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // On API 23 and above, a missing permission is requested and the click returns
                // with the state unchanged, so the user has to click again after granting.
                if ( 23 <= Build.VERSION.SDK_INT ) {

                    if (!PermissionLib.CheckPermission(5, mContext)) {

                        PermissionLib.GetPermission(5, mContext);
                        return;
                    }
                }
                    // Each click advances the state. 0 starts recording and stays 0 if starting
                    // fails. 1 stops and moves to 2. 2 opens the player and keeps the state.
                    if (m_nState == 0) {

                        doRecording();
                    }
                    else if (1 == m_nState) {
                        // Stop Recording
                        stopRecording();

                    } else if ( 2 == m_nState) {
                        openPlayer();
                    }

                    // The icon is refreshed after every handled click, including a failed start.
                    setIconState(m_nState);
            }
        });

    }

    public void setIconState(int nState) {

        if (nState == 0) {

            setImageResource(R.drawable.record_atom_02);
        }
        else if ( 1 == nState) {

            setImageResource(R.drawable.record_atom_03);
        }
        else {

            setImageResource(R.drawable.record_atom_04);
        }

    }

    private void doRecording() {

        // A new recorder is obtained for each recording, using the quality from setLandStyle.
        m_objExtAudioRecorder 		= ExtAudioRecorder.getInstanse(false, m_nRecordQuality);

        // Every recording uses the same file name, so it overwrites the previous one; setByteValue
        // writes to this same file.
        m_strTempPath 				= FileLib.getTempPath() + "/audio_tempimage.wav";

        try {

            File objFile = new File(m_strTempPath);
            if (!objFile.exists()) {
                objFile.createNewFile();
            }
            m_objExtAudioRecorder.setOutputFile(m_strTempPath);
            m_objExtAudioRecorder.prepare();
            m_objExtAudioRecorder.start();
            m_nState = 1;
        } catch (IOException e) {
            e.printStackTrace();
            // Releasing the recorder and resetting to 0 lets the next click try a fresh recording.
            m_objExtAudioRecorder.release();
            m_nState = 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            m_objExtAudioRecorder.release();
            m_nState = 0;
        }

    }

    private void stopRecording() {

        // Only reached from state 1, so m_objExtAudioRecorder was set by a successful doRecording.
        m_objExtAudioRecorder.stop();
        m_objExtAudioRecorder.release();
        m_nState = 2;
    }

    public String getFilePath() {

        return m_strTempPath;
    }
    public void setFilePath(String strFilePath) {
        m_strTempPath = strFilePath;
        // Marks the recording as done without checking that the file exists; getByteValue still
        // returns null if it is absent.
        m_nState = 2;
        setIconState(m_nState);
    }

    private void openPlayer() {

        AudioPlayDialog.Builder builder = new AudioPlayDialog.Builder(m_objContext);
        builder.create(this);
        builder.show();

    }

    public void deleteFile() {

        File objFile = new File(m_strTempPath);
        if (objFile.exists()) {

            objFile.delete();
        }
        // The state resets to idle even if the file did not exist.
        m_nState = 0;
        setIconState(m_nState);
    }

    /**
     * A null array switches to idle without deleting any existing file.
     */
    public void setByteValue(byte[] arByte) {

        if (arByte != null) {

            m_strTempPath = FileLib.getTempPath() + "/audio_tempimage.wav";
            try {

                File objFile = new File(m_strTempPath);
                if (!objFile.exists()) {
                    objFile.createNewFile();
                }
                FileLib.writeFile(objFile, arByte);
                m_nState 		= 2;
            } catch (IOException e) {
                e.printStackTrace();
                m_nState 		= 0;
            }
        }
        else {
            m_nState 			= 0;
        }
        setIconState(m_nState);
    }

    public byte[] getByteValue() {

        File objFile = new File(m_strTempPath);

        // Bytes come back only in state 2 with the file present. During recording or when idle,
        // the result is null.
        if (objFile.exists() && 2 == m_nState) {

            return FileLib.getByteArray(objFile);
        }

        return null;
    }
    /**
     * 소프트 키보드를 숨긴다.
     */
    @Override
    public void hideSoftInputWindow() {

    }

    /**
     * 컨트롤의 배경색을 변경 해주기 위한 인터페이스를 구현해야 하지만, 버튼 사용에 의미가 없이 해당 이벤트를 무시한다.
     */
    public void resetBackgroundResource(android.graphics.Rect rcView)
    {
    }
}
