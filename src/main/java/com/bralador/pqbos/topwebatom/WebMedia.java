/*
 * Wraps a media player view atom whose source is a path resolved from its attribute or set by
 * script. createWindowAtom resolves the path into m_strRunPath, creates the player, then hands
 * over the file. setProperty can change the source or visibility, action drives play, stop, pause
 * and restart, and unmatched action ids fall to getProperty. Lifecycle and animation calls are
 * passed to the same view.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class WebMedia extends WebAtom {
    protected WebMediaofAtom m_objView;
    /**
     * Holds the resolved location given to the player and returned by getProperty 0/203.
     */
    protected String m_strRunPath = "";

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl (Context context) {
        m_objView = new WebMediaofAtom(context,this);
        m_objView.setLandStyle(getAttrib());
        return  m_objView;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        WebMediaofAtom objView = new WebMediaofAtom(context,this);
        objView.setLandStyle(getAttrib());
        return  objView;
    }

    @Override
    public void createWindowAtom (Context context, ViewGroup rootLayout) {
        super.createWindowAtom(context, rootLayout);

        WebMediaAttrib objMediaAttrib = (WebMediaAttrib) m_pAttrib;
        String strPath = objMediaAttrib.getFilePath();
        // The player must exist before setMediaFile, so createMediaPlayer comes between resolving
        // and setting the file.
        m_strRunPath = getMediaFilePath(strPath);
        m_objView.createMediaPlayer(context);
        m_objView.setMediaFile(m_strRunPath);
    }

    /**
     * Only http:, rtsp:, /mnt and /sdcard paths are kept or mapped directly; all others are joined
     * to the project or deploy folder. No scheme prefix is added, so "clip.mp4" becomes project
     * path + "/clip.mp4".
     */
    private String getMediaFilePath(String strPath){
        if (!StringLib.isEmpty(strPath)) {
            strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
        }
        String strFilePath;
        if (strPath.startsWith("http:") || strPath.startsWith("rtsp:") || strPath.startsWith("/mnt") || strPath.startsWith("/sdcard")) {
            if (strPath.startsWith("/sdcard")) {
                strFilePath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(),strPath.substring(7));
            } else {
                strFilePath= strPath;
            }
        } else {
            String strProjectName = getProjectName();
            if (!StringLib.isEmpty(strProjectName)) {
                strFilePath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
            } else {
                strFilePath = FileLib.getDeployPath() + "/" + strPath;
            }
        }
        return strFilePath;
    }

    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
        int nResult;
        switch (wNameID) {
            case 0:
            case 203:
                pRetVal.setValue(m_strRunPath);
                nResult = 0;
                break;
            default:
                nResult = 3;
                break;
        }
        return nResult;
    }

    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
        int nResult = 0;
        switch (wNameID) {
            case 0:
            case 203:
                String strUri = pRetVal.toStringX();
                // When the view reports MP3 mode, the new source must end in "3"; "song.mp3"
                // passes, but "clip.mp4" shows a message and returns 3, leaving the source
                // unchanged.
                if(m_objView.getMp3() && !strUri.endsWith("3")) {
                    String strMsg1 = MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_1).toString();
                    String strMsg2 = MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_2).toString();
                    MessageDialog.showMessageDialog(strMsg1, strMsg2, 1013, 1071);
                    return 3;
                }
                // The resolved location goes to the view and the field before setCreatePlay starts
                // the new source.
                strUri = getMediaFilePath(strUri);
                m_objView.setURL(strUri);
                m_strRunPath = strUri;
                m_objView.setCreatePlay();
                break;
            case 1:
            case 286:
                boolean bDisable = pRetVal.toBoolean();
                if (m_objView != null) {
                    // Treats true as "disable": the view becomes GONE and its own show flag
                    // gets the negated boolean.
                    int nVisibility = !bDisable ? View.VISIBLE : View.GONE;
                    m_objView.setVisibility(nVisibility);
                    m_objView.setVisibility(!bDisable);
                }
                break;
            default:
                nResult = 3;
                break;
        }
        return nResult;
    }

    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult = 0;
        // Playback ids come in short and long pairs; each returns 0, and other ids are answered by
        // getProperty.
        switch (wPropID) {
            case 3: case 231:
                m_objView.setPlay();
                break;
            case 4: case 184:
                m_objView.setStop();
                break;
            case 5: case 195:
                m_objView.setPause();
                break;
            case 6: case 345:
                m_objView.setRestart();
                break;
            default :
                nResult =  getProperty(wPropID, pvaArgs, pRetVal);
                break;
        }
        return nResult;
    }

    @Override
    public void onDestroyProc() {
        // The view's own teardown runs before the base teardown.
        m_objView.onDestroyProc();
        super.onDestroyProc();
    }

    @Override
    public void setVisibility(boolean bShow) {
        m_objView.setVisibility(bShow);
    }

    public void onResumeProc() {
        // Rebuilds playback on resume only when the view reports that its player is gone.
        if (m_objView.getPlayerNull()) {
            m_objView.setCreatePlay();
        }
    }

    @Override
    public View getAtomView() {
        return m_objView;
    }

    public void startAnimation(Animation animation) {
        super.startAnimation(animation);

        if (m_Animation instanceof TextWaveAnimation) {
            if (!m_Animation.isDone()) {

            }
        }
        m_objView.startAnimation(animation);
    }

    public void clearAnimation() {
        super.clearAnimation();
    }

    public void invalidate() {
        // Redraws only the media view.
        m_objView.invalidate();
    }
}
