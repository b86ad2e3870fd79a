/*
 * An image button that holds one file attachment, either as a byte array or as a path to a file on
 * disk, and lets the user attach, open or remove it. Clicks go through onClickSmartAttach or
 * attachOpen to selectMenu, which opens the file with an ACTION_VIEW intent, clears the
 * attachment, or launches FileSelectActivity to pick a new one. When only bytes are held,
 * crateFile writes them to a temp or save directory on a background thread, then opens the written
 * file from a handler. The fields m_nState, m_arByte, m_strTempPath and m_strFileName are shared
 * by all these paths, and setByteValue, setFilePath and deleteFile keep them and the icon in step.
 * setContext must be called with an Activity before any click, because the constructor does not
 * set m_objContext.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topsmartatom.SmartAttachAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;

public class SmartAttachofAtom extends ImageButton implements TouchControl, ShapeControl
{
	/**
	 * Row and column kept for the caller's scroll view; -1 means no position has been set.
	 */
	private int          m_nRowIndex = -1;
	private int          m_nColIndex = -1;
	public boolean       m_bReadOnly = false;
	/**
	 * 0 means nothing is attached and 1 means an attachment is held; setIconState and
	 * onClickSmartAttach both branch on it.
	 */
	private int          m_nState = 0;
	/**
	 * Path of the attachment on disk; it becomes null after deleteFile or setByteValue(null) and
	 * may carry a "mnt" prefix that getByteValue strips.
	 */
	public String        m_strTempPath = "";
	/**
	 * Cached attachment bytes; when null, getByteValue reads them back from m_strTempPath.
	 */
	public byte[]        m_arByte = null;
	public String        m_strFileName = "";
	public String        m_strSaveDirectory = "";
	private String       m_strVarName;


	private       Context         m_objContext;                        ///< 화면을 표시하기 위해서는 Context가 필요하다.

	private MimeOpener m_objMimeMan;

	public SmartAttachofAtom(Context objContext, String strVarName)
	{
		super(objContext);

		m_strVarName = strVarName;

		// default  배경을 설정한다.
		GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small);

		setScaleType(ScaleType.FIT_CENTER);
		setImageResource(R.drawable.smartattach_atom_01);
	}

	public void setLandStyle(Attrib objAttrib)
	{
		SmartAttachAttrib objAttaAttrib = (SmartAttachAttrib)objAttrib;
	}

	private String getMimeType(String url) {

		String type = null;

		if (m_objMimeMan == null) {
			m_objMimeMan = new MimeOpener();
		}

		type = m_objMimeMan.getMimeType(url);

		return type;
	}

	/**
	 * Context정보를 설정한다.
	 * @param objContext   Activity
	 */
	public void setContext(Context objContext)
	{
		m_objContext = objContext;
	}

	/**
	 * 읽기 전용 여부 설정
	 * @param bReadOnly 읽기 전용 여부
	 */
	public void setReadOnly(boolean bReadOnly)
	{
		m_bReadOnly = bReadOnly;
	}


	/**
	 * ScrollView 스크롤 위치
	 * @param nRow 로우 위치
	 * @param nCol 컬럼 위치
	 */
	public void setScrollPosition(int nRow, int nCol)
	{
		m_nRowIndex = nRow;
		m_nColIndex = nCol;
	}

	public int getScrollRowPos()
	{
		return m_nRowIndex;
	}

	public int getScrollColPos()
	{
		return m_nColIndex;
	}

	public int getM_nState() { return m_nState; }

	public void setSaveDirectory(String strSaveDirectory)
	{
		m_strSaveDirectory = strSaveDirectory;
	}

	/**
	 * 첨부 파일 열람, 첨부파일 첨부
	 * @param existData  존재 여부
	 */
	public void attachOpen(int existData)
	{
		// A value of 1 opens the existing file (menu item 0); any other value starts a new
		// attachment (menu item 2).
		if(existData == 1)
			selectMenu(0);
		else
			selectMenu(2);
	}

	public void onClickSmartAttach()
	{
		// Nothing attached: read-only views ignore the click, editable ones go straight to file
		// selection. Attached: read-only views open the file, editable ones get the
		// open/delete/attach menu.
		if(m_nState == 0)
		{
			if(!m_bReadOnly)
			{
				showFileSelectForSave();
			}
		}
		else
		{
			if(m_bReadOnly)
			{
				if(m_arByte != null)
				{
					if(m_strFileName != null)
						crateFile();
					else
					{
						String strMsg = m_objContext.getText(R.string.msg_smart_attachof_atom_3).toString();
						Toast.makeText(m_objContext, strMsg, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					showFile();
				}
			}
			else
			{
				showMenuPopup();
			}
		}

	}

	public void showMenuPopup()
	{
		// 알림창의 속성 설정
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objContext);
		// The item order must match the cases in selectMenu, since the clicked position is passed
		// through unchanged; the default labels are all replaced by string resources below.
		String [] strItems = {"파일열기", "파일삭제", "파일첨부"};
		strItems[0] = m_objContext.getText(R.string.msg_smart_attachof_atom_1).toString();
		strItems[1] = m_objContext.getText(R.string.msg_filemanageractivity_2).toString();
		strItems[2] = m_objContext.getText(R.string.msg_smart_attachof_atom_2).toString();

		// The dialog title reuses the text of the third item.
		builder.setTitle(strItems[2]);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		builder.setItems(strItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dlg, int position)
			{
				selectMenu(position);
			}
		});

		// 알림창 객체 생성
		builder.show();
	}

	protected void selectMenu(int nPosition)
	{
		switch(nPosition)
		{
			case 0:
				// Bytes in memory must first be written to disk by crateFile, which opens the file
				// when the write finishes; without bytes the existing path is opened directly.
				if(m_arByte != null)
				{
					if(!StringLib.isEmpty(m_strFileName))
						crateFile();
					else
					{
						String strMsg = m_objContext.getText(R.string.msg_smart_attachof_atom_3).toString();
						Toast.makeText(m_objContext, strMsg, Toast.LENGTH_SHORT).show();
					}
				}
				else
					showFile();
				break;
			case 1:
				deleteFile();
				break;
			case 2:
				showFileSelectForSave();
				break;
			default:
				break;
		}
	}

	private void showFile()
	{
		String strPath = m_strTempPath ;					// 경로
		String strExt  = "";								// 확장자
		String strMime = "";
		String strMsg = m_objContext.getText(R.string.msg_error).toString();
		String strMsg2;

		if(StringLib.isEmpty(strPath))
		{
			strMsg2 = m_objContext.getString(R.string.msg_smart_attachof_atom_6);

			MessageDialog.showMessageDialog(strMsg, strMsg2, 1013, 1071);
		}
		else
		{
			// The extension is the text after the last dot, e.g. "/x/report.pdf" gives "pdf"; with
			// no dot, lastIndexOf returns -1 and the whole path is used.
			int lastIndex = strPath.lastIndexOf(".");
			strExt  = strPath.substring(lastIndex + 1);
			// An extension with no known MIME type is reported as an error instead of launching a
			// viewer.
			strMime = getMimeType(strExt);

			if(!StringLib.isEmpty(strMime))
			{
				File file = new File(strPath);

				if(!file.exists())
				{
					strMsg2 = m_objContext.getString(R.string.msg_smart_attachof_atom_7);

					MessageDialog.showMessageDialog(strMsg, strMsg2, 1013, 1071);
				}
				else
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), strMime);
					startIntent(intent, strExt);
				}
			}
			else
			{
				strMsg2 = m_objContext.getText(R.string.msg_cfuncserver_4).toString();
				strExt = strExt + " " + strMsg2;

				MessageDialog.showMessageDialog(strMsg, strExt, 1013, 1071);
			}


		}
	}

	public void startIntent(Intent intent, String strExt)
	{
		try
		{
			// The viewer is started from MessageDialog's shared context, not m_objContext; any
			// failure to start it, such as no app for the type, is caught and shown with the
			// extension.
			MessageDialog.s_objModelContext.startActivity(intent);
		}
		catch (Exception ex)
		{
			String strMsg1 = m_objContext.getString(R.string.msg_smart_attachof_atom_8);

			String strMsg2 = m_objContext.getText(R.string.msg_error).toString();

			MessageDialog.showMessageDialog(strMsg2, strExt + " " + strMsg1, 1013, 1071);

			ex.printStackTrace();
		}
	}

	private void showFileSelectForSave()
	{
		if(m_arByte != null)
		{
			// Cached bytes are dropped so that the next selection replaces the old attachment.
			m_arByte = null;
		}

		Intent intent = new Intent(m_objContext, FileSelectActivity.class);
		intent.putExtra("SELECT_MODE", "FileSave"); // 해당 파일 선택 모드...
		intent.putExtra("SMART_VAR", m_strVarName);

		((Activity)m_objContext).startActivityForResult(intent, 0x12);
	}

	public void setIconState(int nState)
	{
		// Any state other than 0 or 1 leaves the current icon unchanged.
		if (nState == 0)
		{
			setImageResource(R.drawable.smartattach_atom_01);
		}
		else if (1 == nState)
		{
			setImageResource(R.drawable.smartattach_atom_02);
		}
	}

	/**
	 * byte[]정보를 저장시킨다.
	 * @param arByte byte배열 값
	 */
	public void setByteValue(byte[] arByte)
	{
		m_arByte = arByte;

		if (arByte != null)
		{
			m_nState = 1;

			// With a save directory set, the bytes are written to disk at once on the calling
			// thread.
			if(!StringLib.isEmpty(m_strSaveDirectory))
				directorycrateFile();
		}
		else
		{
			m_nState = 0;
			m_strTempPath = null;
			m_strFileName = "";
		}
		setIconState(m_nState);
	}

	public void directorycrateFile()
	{
		// The directory and name are joined with no separator, so m_strSaveDirectory must end with
		// one for the file to land inside it.
		m_strTempPath = m_strSaveDirectory + m_strFileName;

		try
		{
			File file = getFileInDirectory(m_strSaveDirectory, m_strTempPath);

			if(!file.exists())
			{
				file.createNewFile();
			}

			FileLib.writeFile(file, m_arByte);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private static File getFileInDirectory(String strDirectory, String strPath) throws IOException
	{
		File file = new File(strPath);
		// Both paths are made canonical before comparing, so ".." segments are resolved first. For
		// example, directory "/data/tmp" and path "/data/tmp/../x" give "/data/x", which does not
		// start with "/data/tmp/", so an IOException is thrown.
		String strBase = new File(strDirectory).getCanonicalPath();

		// The trailing separator stops a sibling such as "/data/tmp2/x" from matching the base
		// "/data/tmp".
		if(!strBase.endsWith(File.separator))
			strBase += File.separator;

		if(!file.getCanonicalPath().startsWith(strBase))
			throw new IOException("Invalid file name: " + strPath);

		return file;
	}

	public void crateFile()
	{

		// 진척중 대화상자를 루트윈도우에 설치한다.
		ProgressLibrary.showProgressBar(m_objContext);

		// 메시지 핸들러를 작성한다.
		final Handler objHandler = new Handler() {

			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				//스레드가 종료되었음을 통지한다.
				ProgressLibrary.destroyProgressBar(m_objContext);

				String strMsg1 = m_objContext.getText(R.string.msg_error).toString();
				String strMsg2;


				if(1 == msg.what)
				{
					// With no save directory, a path that does not already begin with /mnt gets a
					// "mnt" prefix; getByteValue later removes the first four characters of such a
					// path.
					if( !m_strTempPath.startsWith("/mnt")
							&& !m_strTempPath.startsWith("/MNT") && StringLib.isEmpty(m_strSaveDirectory))
					{
						m_strTempPath = "mnt" + m_strTempPath;
					}
					showFile();
				}
				else if(2 == msg.what)
				{
					strMsg2 = m_objContext.getString(R.string.msg_smart_attachof_atom_9);

					MessageDialog.showMessageDialog(strMsg1, strMsg2, 1013, 1071);
				}
				else
				{
					strMsg2 = m_objContext.getText(R.string.msg_smart_attachof_atom_5).toString();

					MessageDialog.showMessageDialog(strMsg1, strMsg2, 1013, 1071);
				}
			}
		};

		Thread objThread = new Thread()
		{
			@Override
			public void run()
			{
				if(m_arByte != null)
				{
					String strDirectory;

					if(StringLib.isEmpty(m_strSaveDirectory))
					{
						strDirectory = FileLib.getTempPath();
						// A name that starts with a dot, e.g. ".pdf", would give a hidden file, so
						// it is written as "<temp>/smartattach.pdf"; other names go to
						// "<temp>/<name>".
						if(m_strFileName.startsWith("."))
							m_strTempPath = FileLib.getTempPath() + "/smartattach" + m_strFileName;
						else
							m_strTempPath = FileLib.getTempPath() + "/" + m_strFileName;
					}
					else
					{
						strDirectory = m_strSaveDirectory;
						m_strTempPath = m_strSaveDirectory + m_strFileName;
					}

					try
					{
						// The write target is checked to lie inside the chosen directory; if the
						// check fails, the handler receives 2.
						File file = getFileInDirectory(strDirectory, m_strTempPath);

						if(!file.exists())
						{
							file.createNewFile();
						}

						FileLib.writeFile(file, m_arByte);

						objHandler.sendEmptyMessage(1);
					}
					catch (IOException e)
					{
						e.printStackTrace();

						objHandler.sendEmptyMessage(2);
					}
				}
			}
		};

		objThread.start();
	}

	public void crateFile(String strTempPath)
	{
		// Called for its side effect: when only a path is held, this loads the bytes into m_arByte
		// so they can be copied to strTempPath.
		getByteValue();

		if(m_arByte != null)
		{
			try
			{
				Log.i("crateFile", strTempPath);
				File file = new File(strTempPath);

				if(!file.exists())
				{
					file.createNewFile();
				}

				FileLib.writeFile(file, m_arByte);
			}
			catch (IOException e)
			{
				// Unlike the no-argument crateFile, this runs on the calling thread and reports
				// errors straight away.
				String strMsg1 = m_objContext.getText(R.string.msg_error).toString();

				String strMsg2 = m_objContext.getText(R.string.msg_smart_attachof_atom_5).toString();

				MessageDialog.showMessageDialog(strMsg1, strMsg2, 1013, 1071);
			}
		}
		else
		{
			String strMsg1 = m_objContext.getText(R.string.msg_error).toString();

			String strMsg2 = m_objContext.getText(R.string.msg_smart_attachof_atom_5).toString();

			MessageDialog.showMessageDialog(strMsg1, strMsg2, 1013, 1071);
		}

	}

	/**
	 * byte[]정보를 반환한다.
	 * @return byte배열 값
	 */
	public byte[] getByteValue()
	{
		byte arValues[] = null;


		// Bytes are returned only while something is attached and a path is known; otherwise the
		// result is null.
		if((m_nState != 0) && (m_strTempPath != null))
		{
			if(m_arByte != null)
			{
				arValues = m_arByte;
			}
			else
			{
				String strTempFile = m_strTempPath;

				// Removes the four characters of the "mnt" prefix added by the crateFile handler
				// before the file is opened.
				if(m_strTempPath.startsWith("mnt"))
				{
					strTempFile = m_strTempPath.substring(4);
				}

				File file = new File(strTempFile);

				if( file.exists() && (1 == m_nState))
				{
					// Bytes read from disk are cached, so later calls return them without reading
					// the file again.
					m_arByte = FileLib.getByteArray(file);
					arValues = m_arByte;
				}
			}
		}
		return arValues;
	}

	@Override
	public String getValue()
	{
		return null;
	}

	public void onDrawReport(Paint objPaint, Canvas objCanvas, Rect rcView) {}

	public void resetBackgroundResource(Rect rcView) {}

	@Override
	public void setValue(String strValue) {}

	public void setFilePath(String strFilePath)
	{
		m_strTempPath = strFilePath;

		m_nState = 1;
		setIconState(m_nState);

		// The name is taken from after the last slash, e.g. "/a/b/doc.pdf" gives "doc.pdf";
		// without a slash, only the text after the last dot is kept, e.g. "doc.pdf" gives "pdf". A
		// path with no dot leaves the name unchanged.
		if(-1 < strFilePath.lastIndexOf("."))
		{
			if(-1 < strFilePath.lastIndexOf("/"))
				m_strFileName = strFilePath.substring(strFilePath.lastIndexOf("/") + 1);
			else
				m_strFileName = strFilePath.substring(strFilePath.lastIndexOf(".") + 1);
		}
	}

	public void deleteFile()
	{
		// Only the in-memory attachment and the icon are reset; this method deletes no file on
		// disk.
		m_strTempPath = null;
		m_nState = 0;
		setIconState(m_nState);

		m_strFileName = "";

		if (m_arByte != null)
		{
			m_arByte = null;
		}
	}

	public void setFileName(String strFileName)
	{
		m_strFileName = strFileName;
	}

	public String getFilePath()
	{
		return m_strTempPath;
	}

	public String getFileName()
	{
		return m_strFileName;
	}

	@Override
	public void hideSoftInputWindow()
	{

	}

}
