/*
 * Wraps a web view atom that displays a page or URL resolved from a stored HTML path, and answers
 * script property and action calls on it. createControl builds the main view held in m_wndWebView,
 * or a separate view for each scroll row. createWindowAtom turns the attribute path into
 * m_strRunPath through getHtmlFilePath and hands it to that view. action sends paired ids to the
 * raw_* handlers and passes any other id on to getProperty. setProperty can replace m_strRunPath,
 * and onDestroyProc clears files under the temp folder.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;

public class WebIFrame extends WebAtom {
    /**
     * Set only by the one-argument createControl, so methods using it need that call to have run
     * first; of them, only set_Display checks for null.
     */
    protected WebIFrameofAtom m_wndWebView;
    protected String m_strRunPath = "";

    @Override
    protected View createControl(Context context) {
        m_wndWebView = new WebIFrameofAtom(m_objDoc,m_objDoc.getActivityCtx(), getScriptIndex(), getVarName());
        m_wndWebView.setLandStyle(getAttrib());
        return  m_wndWebView;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        // Row views are not stored in a field; setValue(String, int) finds them later through the
        // scroll container.
        WebIFrameofAtom wndWebView = new WebIFrameofAtom(m_objDoc, m_objDoc.getActivityCtx(), getScriptIndex(), getVarName());
        wndWebView.setLandStyle(getAttrib());
        return wndWebView;
    }

    @Override
    public void createWindowAtom (Context context, ViewGroup rootLayout) {
        super.createWindowAtom(context, rootLayout);

        // The cast needs m_pAttrib to be a WebIFrameAttrib, the type whose serialize reads the
        // HTML path.
        WebIFrameAttrib objModelAttrib = (WebIFrameAttrib) m_pAttrib;
        String strPath = objModelAttrib.getHtmlPath();
        if (!StringLib.isEmpty(strPath))
            m_strRunPath = getHtmlFilePath(strPath);
        // With an empty attribute path, the view still gets m_strRunPath, which is then its
        // earlier value or "".
        m_wndWebView.setHtmlPath(m_strRunPath);
    }

    public void moveControl (View wndAtom, Rectangle rcAtom) {
        super.moveControl(wndAtom,rcAtom);
    }

    private String getHtmlFilePath(String strPath){
        if (!StringLib.isEmpty(strPath)) {
            strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
        }
        String strFilePath;
        // Only these prefixes skip the project folder; anything else, including a bare file name,
        // counts as relative.
        if (strPath.startsWith("http:") || strPath.startsWith("https:") ||
                strPath.startsWith("rtsp:") || strPath.startsWith("/mnt") || strPath.startsWith("/sdcard") || strPath.startsWith("www")) {
            if (strPath.startsWith("/sdcard")) {
                // substring(7) drops exactly the 7 characters of "/sdcard" and keeps the rest of
                // the path after it.
                strFilePath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), strPath.substring(7));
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
        if (strPath.startsWith("www"))
            strFilePath = "http://" + strFilePath;
        else if ((!strPath.startsWith("http:") && !strPath.startsWith("https:") && !strPath.startsWith("rtsp:")))
            strFilePath = "file://" + strFilePath;
        return strFilePath;
    }

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    protected int raw_OpenHtmlFile(CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Null args reloads the stored path. Otherwise index 1 chooses the navigation: 1154 goes
        // back, 1155 goes forward, and other values do nothing. Any exception, such as from a
        // too-short array, is swallowed, so this always returns 0.
        if (pvaArgs != null) {
            try {
                switch (pvaArgs[1].toInt()) {
                    case 1154:
                        m_wndWebView.goBack();
                        break;
                    case 1155:
                        m_wndWebView.goForward();
                        break;
                }
            } catch (Exception e) {
            }
        } else {
            // This is how a path stored by setProperty 0/203 reaches the view, because setProperty
            // only updates the field.
            m_wndWebView.setHtmlPath(m_strRunPath);
        }
        return 0;
    }

    protected int raw_SetEnableBasicAuthorization(CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult;

        // Needs at least 4 entries: index 0 is not read here, and host, user and password sit at 1
        // to 3. A shorter or null array gives 9 and leaves the view unchanged.
        if (pvaArgs == null || 1+3 > pvaArgs.length) {
            nResult = 9;
        } else {
            String strHost = pvaArgs[1].toStringX();
            String strUserID = pvaArgs[2].toStringX();
            String strPassword = pvaArgs[3].toStringX();

            m_wndWebView.setEnableBasicAuthorization(strHost, strUserID, strPassword);
            nResult = 0;
        }
        return nResult;
    }

    public int raw_SetJscript(CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult;

        // Needs at least 2 entries, with the script at index 1; otherwise it returns 9.
        if (pvaArgs == null || 1+1 > pvaArgs.length) {
            nResult = 9;
        } else {
            String strJscript = pvaArgs[1].toStringX();
            m_wndWebView.setJscript(strJscript);
            nResult = 0;
        }
        return nResult;
    }

    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int nResult;
        // Each operation answers to a short id and a longer id. Unmatched ids fall to getProperty,
        // so action doubles as a read and gives 3 for ids that neither method knows.
        switch (wPropID) {
            case 6:
            case 306:
                nResult = raw_OpenHtmlFile(pvaArgs,pRetVal);
                break;

            case 7:
            case 817:
                nResult = raw_SetEnableBasicAuthorization(pvaArgs, pRetVal);
                break;
            case 8:
            case 833:
                nResult = raw_SetJscript(pvaArgs, pRetVal);
                break;
            default :
                nResult =  getProperty(wPropID, pvaArgs, pRetVal);
                break;
        }
        return nResult;
    }

    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
        int nResult;
        // Short ids are mapped to the matching long id before being passed to the shared GDI or
        // atom property helpers; 0 means handled, and 3 means unknown id.
        switch (wNameID) {
            case 0:
            case 203:
                pRetVal.setValue(m_strRunPath);
                nResult = 0;
                break;
            case 1:
            case 286:
                nResult = get_GdiProperty(286, pvaArgs, pRetVal);
                break;

            case 2:
            case 287:
                nResult = get_GdiProperty(287, pvaArgs, pRetVal);
                break;

            case 3:
            case 253:
                nResult = get_GdiProperty(253, pvaArgs, pRetVal);
                break;

            case 5:
            case 288:
                nResult = get_GdiProperty(288, pvaArgs, pRetVal);
                break;

            case 9:
            case 251:
                nResult = get_AtomProperty(251, pvaArgs, pRetVal);
                break;

            case 10:
            case 300:
                nResult = get_AtomProperty(300, pvaArgs, pRetVal);
                break;

            case 11:
            case 301:
                nResult = get_AtomProperty(301, pvaArgs, pRetVal);
                break;

            default:
                nResult = 3;
                break;
        }
        return nResult;
    }

    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
        int nResult;
        switch (wNameID) {
            case 0:
            case 203:
                // The new path comes from pRetVal, not pvaArgs, and is resolved at once; the view
                // keeps showing the old page until action 6/306 runs with null args.
                String strPath = pRetVal.toStringX();
                String strFilePath = getHtmlFilePath(strPath);
                m_strRunPath = strFilePath;
                nResult = 0;
                break;
            case 1:
            case 286:
                nResult = set_GdiProperty(286, pvaArgs, pRetVal);
                break;

            case 2:
            case 287:
                nResult = set_GdiProperty(287, pvaArgs, pRetVal);
                break;

            case 8:
            case 806:
                // Display ids 8/806 can only be set; getProperty has no case for them.
                nResult = set_Display(pRetVal.toInt());
                break;

            case 9:
            case 251:
                nResult = set_AtomProperty(251, pvaArgs, pRetVal);
                break;

            case 10:
            case 300:
                nResult = set_AtomProperty(300, pvaArgs, pRetVal);
                break;

            case 11:
            case 301:
                nResult = set_AtomProperty(301, pvaArgs, pRetVal);
                break;

            default:
                nResult = 3;
                break;
        }
        return nResult;
    }

    /**
     * Targets the main view, while the overload below targets the view of one scroll row.
     */
    public void setValue(String strValue) {
        m_wndWebView.setHtmlPath(strValue);
        m_wndWebView.setVisibility(View.VISIBLE);
    }

    public void setValue(String strValue, int nScrollRowIndex) {
        Scrollable objScroll = getScrollAtom();
        // Does nothing when there is no scroll container or no view for that row.
        if (objScroll != null) {
            WebIFrameofAtom wndWebIFrame = (WebIFrameofAtom) objScroll.getAtomView(this, nScrollRowIndex);
            if (wndWebIFrame != null) {
                wndWebIFrame.setHtmlPath(strValue);
                wndWebIFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onDestroyProc() {
        super.onDestroyProc();
        // Runs after base teardown and removes every readable file under the temp path, keeping
        // its folders.
        deleteFiles(FileLib.getTempPath());
    }

    /**
     * Walks depth-first, deleting the entries of a directory before the directory itself is
     * checked. Only plain files are deleted, so the result is the delete outcome for a file and
     * false for a directory or an unreadable or missing path.
     */
    private boolean deleteFiles(String strFileName) {
        File file = new File(strFileName);
        if (file != null) {
            String strPath = strFileName;
            if (file.isDirectory()) {
                String[] fileList = file.list();
                if (fileList != null) {
                    for(int nIndex=0; nIndex<fileList.length;nIndex++)
                        deleteFiles(strPath+"/"+fileList[nIndex]);
                }
            }
            try {
                // The recursion above has already run for directories; this check lets only
                // existing, readable non-directories be deleted.
                if (file.exists() && file.canRead()) {
                    if (!file.isDirectory()) {
                        return file.delete();
                    }
                }
            } catch (Exception e)
            {
                Log.e("deleteFiles", e.getMessage());
            }
        }
        return false;
    }

    /**
     * 1200 turns zoom controls on and 1201 turns them off; any other value, or a view not yet
     * created, changes nothing, and 0 is always returned.
     */
    private int set_Display(int in_dis)
    {
        if(m_wndWebView != null) {
            if(in_dis == 1200) {
                m_wndWebView.setDisplayZoomControls(true);
            } else if(in_dis == 1201) {
                m_wndWebView.setDisplayZoomControls(false);
            }
        }
        return 0;
     }
}
