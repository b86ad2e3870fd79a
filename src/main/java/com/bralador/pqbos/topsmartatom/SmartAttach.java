/*
 * Drives a file-attachment element. createControl builds a SmartAttachofAtom, wires its click to
 * script event 53 and applies the hidden and save-directory attributes; the row overload builds
 * per-row copies for scroll containers. getProperty, setProperty and action map paired script IDs
 * to one canonical ID and hand it to get_ItemProperty or set_ItemProperty, and the row-indexed
 * setProperty applies the same IDs to one row's view. Script paths are resolved against the
 * project directory, and on destroy readable files under the temp path are deleted.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.SmartAttachofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;

public class SmartAttach extends Touch {

	/**
	 * Only the view from the single-argument createControl is stored here, and the accessors below
	 * all go through it, so that createControl must have run first.
	 */
	private SmartAttachofAtom m_wndSmartAttach;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {

		m_wndSmartAttach = new SmartAttachofAtom(context, getVarName());
		m_wndSmartAttach.setContext(m_objDoc.getActivityCtx());
		setEventListener(m_wndSmartAttach);
		// initSmartAttachAttr casts m_pAttrib to SmartAttachAttrib, so this element's attribute
		// must be of that type.
		initSmartAttachAttr(m_wndSmartAttach);

		return m_wndSmartAttach;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {

		final SmartAttachofAtom wndSmartAttach = new SmartAttachofAtom(context, getVarName());
		wndSmartAttach.setLandStyle(getAttrib());
		// Each row copy records its row and column and is not kept in a field; row-level writes
		// later reach it through the scroll atom's getAtomView.
		wndSmartAttach.setScrollPosition(nRow, nCol);
		wndSmartAttach.setContext(m_objDoc.getActivityCtx());
		setEventListener(wndSmartAttach);

		return wndSmartAttach;
	}

	protected void setEventListener(final SmartAttachofAtom wndSmartAttach) {
		wndSmartAttach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// attach click script event
				if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) {
					// The after-action part runs only when script event 53 did not return -1; the
					// view's own click handling below runs either way.
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				}
				wndSmartAttach.onClickSmartAttach();
			}
		});
	}

	private void initSmartAttachAttr(SmartAttachofAtom wndSmartAttach) {
		if (m_pAttrib.isHidden()) {
			wndSmartAttach.setReadOnly(true);
		}

		SmartAttachAttrib objSmartAttachAttrib = (SmartAttachAttrib) m_pAttrib;
		String strSaveDirectory = objSmartAttachAttrib.getSaveDirectory();
		// With an empty save directory the view keeps its default; otherwise getFilePath resolves
		// the path and may create its folders.
		if (!StringLib.isEmpty(strSaveDirectory)) {
			strSaveDirectory = getFilePath(strSaveDirectory);
			wndSmartAttach.setSaveDirectory(strSaveDirectory);
		}
	}

	public void setFilePath(String strFilePath) {
		m_wndSmartAttach.setFilePath(strFilePath);
	}

	public void setByteValue(byte[] arByte) {
		m_wndSmartAttach.setByteValue(arByte);
	}

	public byte[] getByteValue() {
		return m_wndSmartAttach.getByteValue();
	}

	public String getFilePath() {
		return m_wndSmartAttach.getFilePath();
	}

	public void setFileName(String strFilename) {
		m_wndSmartAttach.setFileName(strFilename);
	}

	public String getFileName() {
		return m_wndSmartAttach.getFileName();
	}

	/**
	 * Resolves strPath against the current project's directory.
	 */
	private String getAudioFilePath(String strPath) {
		// Non-empty input passes through removePQPath and then getPathString before it is joined
		// with a slash; empty input stays empty, which gives the project path followed by a bare
		// "/".
		String strRelativePath = strPath;
		if (!StringLib.isEmpty(strPath)) {
			strRelativePath = StringLib.getPathString(StringLib.removePQPath(strPath));
		}

		String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
		String strDirectoryPath = FileLib.getProjectPath(strProjectName) + "/" + strRelativePath;
		return strDirectoryPath;
	}

	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wRet;

		switch (wNameID) {
			case 0: // "Value"
			case 203: // "Head"
			{
				// IDs 0 and 203 collapse to 203, and 1 and 549 to 549, before delegating; any
				// other ID returns 3.
				wRet = get_ItemProperty(203, pvaArgs, pRetVal);
			}
			break;

			case 1: // "FileName"
			case 549: // "파일이름"
			{
				wRet = get_ItemProperty(549, pvaArgs, pRetVal);
			}
			break;

			default: {
				wRet = 3;
			}
			break;
		}

		return wRet;
	}

	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wRet;

		switch (wNameID) {
			case 0: // "Value"
			case 203: // "Head"
			{
				wRet = set_ItemProperty(203, pvaArgs, pRetVal);
				break;
			}
			case 1: // "FileName"
			case 549: // "파일이름"
			{
				wRet = set_ItemProperty(549, pvaArgs, pRetVal);
				break;
			}
			case 2: // "Hidden"
			case 286: // "숨 김"
			{
				wRet = set_ItemProperty(286, pvaArgs, pRetVal);
				break;
			}
			case 3: // "ReadOnly"
			case 325: // "ReadOnly"
			{
				wRet = set_ItemProperty(325, pvaArgs, pRetVal);
				break;
			}
			default: {
				wRet = 3;
				break;
			}

		}
		return wRet;
	}

	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wRet;

		switch (wPropID) {
			case 4: // "Data Clear[PR]"
			case 524: { // "자 료 지 움[PR]"
				// IDs 4 and 524 reach set_ItemProperty's case 524, which calls attachOpen with the
				// view's current state value.
				wRet = set_ItemProperty(524, pvaArgs, pRetVal);
				break;
			}

			case 5: // "Attach File[PR]"
			case 132: // "파 일 첨 부[PR]"
			{
				wRet = raw_FileAttachAction(pvaArgs, pRetVal);
				break;
			}

			case 6: // "Delete[PR]"
			case 217: {
				wRet = set_ItemProperty(217, pvaArgs, pRetVal);
				break;
			}

			default: {
				// Unlisted action IDs fall back to getProperty, so 0, 1, 203 and 549 read values
				// and the rest return 3.
				wRet = getProperty(wPropID, pvaArgs, pRetVal);
				break;
			}
		}
		return wRet;
	}

	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException {
		// When the element is not inside a scroll atom, nothing is done and 0 is returned.
		int wRet = 0;
		Scrollable objScroll = getScrollAtom();
		if (null != objScroll) {
			// The row's view comes from the scroll atom, and the same canonical IDs as in the
			// plain setProperty are applied to it instead of m_wndSmartAttach.
			SmartAttachofAtom wndSmartAttach = (SmartAttachofAtom) objScroll.getAtomView(this, nScrollRowIndex);
			switch (wNameID) {
				case 0: // "Value"
				case 203: // "Head"
				{
					wRet = set_ItemProperty(wndSmartAttach, 203, pvaArgs, pValue);
					break;
				}

				case 1: // "FileName"
				case 549: // "파일이름"
				{
					wRet = set_ItemProperty(wndSmartAttach, 549, pvaArgs, pValue);
					break;
				}

				case 2: // "Hidden"
				case 286: // "숨 김"
				{
					wRet = set_ItemProperty(wndSmartAttach, 286, pvaArgs, pValue);
					break;
				}
				case 3: // "ReadOnly"
				case 325: // "ReadOnly"
				{
					wRet = set_ItemProperty(wndSmartAttach, 325, pvaArgs, pValue);
					break;
				}

				default: {
					wRet = 3;
					break;
				}
			}
		}
		return wRet;
	}

	public int set_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		return set_ItemProperty(m_wndSmartAttach, wNameID, pvaArgs, pValue);
	}

	public int get_ItemProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		switch (wNameID) {
			case 203: // "Head"
			{
				// When the view holds bytes, they are wrapped in a new CImageServer; when it holds
				// none, its file path is returned; with no view, null is returned.
				CImageServer pImageServer = null;
				if (null != m_wndSmartAttach) {
					byte[] arData = getByteValue();
					if (null != arData) {
						pImageServer = new CImageServer(m_objDoc);
						if (null != arData) {
							pImageServer.setLongBinary(arData);
						}
						pRetVal.setValue(pImageServer);
					} else {
						pRetVal.setValue(m_wndSmartAttach.getFilePath());
					}
				} else {
					pRetVal.setValue(pImageServer);
				}
			}
			break;

			case 549: // "파일이름"
			{
				if (null != m_wndSmartAttach) {
					pRetVal.setValue(m_wndSmartAttach.getFileName());
				}
			}
			break;

			default:
				return 3;
		}
		return 0;
	}

	public int set_ItemProperty(SmartAttachofAtom wndSmartAttach, int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		switch (wNameID) {
			case 203: // "Head"
			{
				// The write path depends on the value's type: 4 copies the bytes from an image
				// server, 3 treats the value as a path resolved by getAudioFilePath, and any other
				// type is cast to a byte array. With no view, 0 is returned without a change.
				if (null == wndSmartAttach) {
					return 0;
				} else if (4 == pValue.getType()) { // 이미지 서버 객체일 때
					CImageServer pImageServer = (CImageServer) pValue.toExeServer();
					if (null != pImageServer)
					{
						wndSmartAttach.setByteValue(pImageServer.getLongBinary());
					}
				} else if (3 == pValue.getType()) { // 파일 명이 넘어
					// 오는 경우
					String strPath = pValue.toStringX();
					String strFilePath = getAudioFilePath(strPath);
					wndSmartAttach.setFilePath(strFilePath);
				} else {
					wndSmartAttach.setByteValue((byte[]) pValue.toObject());
				}
			}
			break;

			case 217: // "Delete[PR]"
			{
				// The cases from here on use wndSmartAttach without a null check, so the view must
				// exist.
				wndSmartAttach.deleteFile();
			}
			break;

			case 286: { // "숨 김"
				boolean bHidden = pValue.toBoolean();
				// true maps to GONE, so the view also gives up its layout space; false maps to
				// VISIBLE.
				wndSmartAttach.setVisibility(bHidden == true ? android.view.View.GONE : android.view.View.VISIBLE);

			}
			break;

			case 325: // "ReadOnly"
			{
				boolean bReadOnly = pValue.toBoolean();

				wndSmartAttach.setReadOnly(bReadOnly);
			}
			break;

			case 524: // 자동 파일 열기
			{
				int existData = wndSmartAttach.getM_nState();
				wndSmartAttach.attachOpen(existData);


			}
			break;

			case 549: // "파일이름"
			{
				if (null == pValue) {
					return 3;
				}
				String strFileName = pValue.toStringX();
				wndSmartAttach.setFileName(strFileName);
			}
			break;

			default:
				return 3;
		}
		return 0;
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();

		// Walks the whole tree at FileLib.getTempPath() and deletes its readable files; the
		// folders themselves stay in place.
		deleteFiles(FileLib.getTempPath());
	}

	private boolean deleteFiles(String strFileName) {
		File file = new File(strFileName);
		if (null != file) {
			String strPath = strFileName;
			// Children are handled first; a directory then fails the file check below, so only
			// files are removed.
			if (file.isDirectory()) {
				String strList[] = file.list();
				if (null != strList) {
					for (int nIndex = 0; nIndex < strList.length; nIndex++) {
						deleteFiles(strPath + "/" + strList[nIndex]);
					}
				}
			}
			try {
				if (file.exists() == true && file.canRead() == true && file.isDirectory() == false) {
					return file.delete();
				}
			} catch (Exception e) {
				Log.e("deleteFiles", e.getMessage());
			}
		}
		// Returns true only when a file was deleted; directories, missing or unreadable files and
		// exceptions all give false.
		return false;
	}

	public int raw_FileAttachAction(CVariantX[] pvaArgs, CVariantX pRetVal) {
		int wRet = 0;
		SmartAttachAttrib pAttrib = (SmartAttachAttrib) getAttrib();

		// Codes: 7 for no attribute or no arguments, 9 for fewer than three arguments or an empty
		// path, and 3 for any sub-command in pvaArgs[1] other than 1134.
		if (null == pAttrib || null == pvaArgs) {
			wRet = 7;
		} else if (3 > pvaArgs.length) {
			wRet = 9;
		} else {
			int nArgCnt = pvaArgs[1].toInt();
			switch (nArgCnt) {
				case 1134: {
					String strPath = pvaArgs[2].toStringX();
					if (!StringLib.isEmpty(strPath)) {
						// A path with no @PATH: or @HTTP: prefix that starts with /mnt or /MNT
						// loses those four characters, so "/mnt/sdcard/a.jpg" becomes
						// "/sdcard/a.jpg". Every other path is resolved under the project
						// directory.
						if (0 != strPath.indexOf("@PATH:\\") && 0 != strPath.indexOf("@PATH:/")
								&& 0 != strPath.indexOf("@HTTP:\\") && 0 != strPath.indexOf("@HTTP:/")
								&& (true == strPath.startsWith("/mnt") || true == strPath.startsWith("/MNT"))) {
							// drop the leading "/mnt"
							strPath = strPath.substring(4);
						} else {
							strPath = StringLib.getPathString(StringLib.removePQPath(strPath));

							String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
							strPath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
						}

						m_wndSmartAttach.crateFile(strPath);
					} else {
						wRet = 9;
					}
				}
				break;
				default:
					wRet = 3;
			}
		}
		return wRet;
	}

	private String getFilePath(String strPath) {
		String strFilePath = "";
		if (!StringLib.isEmpty(strPath)) {
			strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
		}

		if (true == strPath.startsWith("http:") || true == strPath.startsWith("rtsp:") || true == strPath.startsWith("/mnt") || true == strPath.startsWith("/sdcard")) {
			// Only /sdcard paths are rebased onto Environment's external storage directory; http:,
			// rtsp: and /mnt paths pass through unchanged.
			if (strPath.startsWith("/sdcard")) {
				File externalStorage = Environment.getExternalStorageDirectory();
				String externalPath = externalStorage.getAbsolutePath();
				strFilePath = String.format("%s/%s", externalPath, strPath.substring("/sdcard".length()));
			} else {
				strFilePath = strPath;
			}
		} else {
			String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
			if (!StringLib.isEmpty(strProjectName)) {
				strFilePath = FileLib.getProjectPath(strProjectName) + "/";

				// Each segment is appended and created in turn, so a chain such as a/b/c is built
				// one level at a time; a failed mkdir is only logged.
				String strItems[] = strPath.split("[/]");
				if (null != strItems && 0 < strItems.length) {
					for (int nNum = 0; nNum < strItems.length; nNum++) {
						strFilePath += strItems[nNum] + "/";

						File objDir = new File(strFilePath);
						if (false == objDir.isDirectory()) {
							if (false == objDir.mkdir()) {
								Log.i("SmartAttachofAtom", "Folder not created." + strFilePath);
							} else {
								Log.i("SmartAttachofAtom", "Folder created!" + strFilePath);
							}
						}
					}
				}
			} else {
				// Without a project name, the path goes under the deploy path and no folders are
				// created.
				strFilePath = FileLib.getDeployPath() + "/" + strPath;
			}
		}

		// The result always ends with a slash, so a file name can be appended directly.
		if (false == strFilePath.endsWith("/")) {
			strFilePath += "/";
		}

		return strFilePath;
	}
}
