/*
 * Lets the user browse external storage as a list, pick a file and return its path to the caller
 * through setResult. onCreate reads the mode and the optional project, variable and signal extras,
 * then starts in the deploy folder, or in its .project subfolder for a named project, and falls
 * back to the storage root. Each directory change runs readFromSDCard (moves m_objCurrentDir),
 * then checkDirectory (rebuilds the parallel name arrays), then setArrayAdapterEx (rebinds the
 * list). Keep that order, because the click handlers index m_alPathList by list position. The path
 * box holds the current choice, and the select button checks it against the mode before returning.
 */
package com.bralador.pqbos.topatom.control.signal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.SimpleAdapterEx;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FileSelectActivity extends Activity {

	private File 	m_objSDRoot = Environment.getExternalStorageDirectory();
	/**
	 * Directory whose entries are listed; readFromSDCard changes it only for a readable directory,
	 * so a failed read leaves the previous one in place.
	 */
	private File 	m_objCurrentDir;
	private ListView m_objView;
	private EditText m_objPathEdit;
	/**
	 * Raw entry names, with ".." first when present; these are resolved against m_objCurrentDir on
	 * click.
	 */
	private String[]	m_alPathList;
	/**
	 * Same order as m_alPathList, but directories carry a leading "/", which picks the folder
	 * icon.
	 */
	private String[] 	m_alViewList;
	private String m_strVarName;
	private String m_strSignalInfo;
	
	/**
	 * Mode codes; code compares them with <=, so values 3 and up (FILE_SAVE, IMAGE_SAVE) must stay
	 * the save modes.
	 */
	private final int FILE_SELECT = 0;
	private final int IMAGE_SELECT_SCAN = 1;
	private final int IMAGE_SELECT_SIGNAL = 2;
	private final int FILE_SAVE = 3;
	private final int IMAGE_SAVE = 4;
	
	/**
	 * Stays FILE_SELECT when there are no extras or SELECT_MODE matches no known string.
	 */
	private int m_nMode = FILE_SELECT;
	private String m_strEXCEL_ProjectName = "";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle objBundle = getIntent().getExtras();
		if (objBundle != null) {
			// When extras exist, SELECT_MODE must be present, since equals is called on the
			// returned value.
			String strMode = objBundle.getString("SELECT_MODE");
			if (strMode.equals("FileSelect")) {
				m_nMode = FILE_SELECT;
			} else if (strMode.equals("ImageSelectScan")) {
				m_nMode = IMAGE_SELECT_SCAN;
			} else if (strMode.equals("ImageSelectSignal")) {
				m_nMode = IMAGE_SELECT_SIGNAL;
			} else if (strMode.equals("FileSave")) {
				m_nMode = FILE_SAVE;
			} else if (strMode.equals("ImageSave")) {
				m_nMode = IMAGE_SAVE;
			}
			
			// A non-empty project name changes the start folder and makes the select button
			// require an existing regular file.
			if (null != objBundle.getString("EXCEL_PNP")) {
				m_strEXCEL_ProjectName = objBundle.getString("EXCEL_PNP");
			}
			
			if (objBundle.getString("SMART_VAR") != null) {
				m_strVarName = objBundle.getString("SMART_VAR");
			}
			// Kept as given and later prefixed to the subject in selectSignalClose.
			m_strSignalInfo = objBundle.getString("SIGNAL_INFO");
		}
		initLayout();
		
		String strDeployFolderName = getString(R.string.model_deploy_folder_name);
		// With deploy folder "X" and project "P", listing starts at "X/.project/P" under the
		// storage root.
		if (false != (!StringLib.isEmpty(m_strEXCEL_ProjectName))) {
			strDeployFolderName = strDeployFolderName + "/.project/" + m_strEXCEL_ProjectName;
		}
		
		String[] arPath = readFromSDCard(m_objSDRoot,strDeployFolderName);
		// readFromSDCard returns null for an unreadable or missing folder, so the browser then
		// starts at the storage root, or with an empty list when that cannot be read either.
		if (arPath == null) {
			arPath = readFromSDCard(m_objSDRoot, "");
		}
		if (arPath == null) {
			m_objCurrentDir = m_objSDRoot;
			arPath = new String[0];
		}
		checkDirectory(arPath);
		setArrayAdapterEx();
	}
	
	public void onStart() {
		super.onStart();	
	}

	private void initLayout() {
		setContentView(R.layout.document_file_activity);
		
		findViewById(R.id.LinearLayout01).setBackgroundColor(Color.WHITE);
		
		m_objPathEdit = (EditText)findViewById(R.id.EditTextPath);
		m_objView = (ListView)findViewById(R.id.ListViewFile);
		
		initButtonLayout();
	}

	private void initButtonLayout() {
		Button btn = (Button)findViewById(R.id.ButtonSelect);
		String strBtnText = getText(R.string.msg_imageviewactivity_6).toString();
		// Save modes get the save button label; the three select modes keep the select label.
		if(3 <= m_nMode){
			strBtnText = getText(R.string.msg_fileselectactivity_2).toString();
		}
		btn.setText(strBtnText);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkSaveSelect();
			}
		});
	}
		
	/**
	 * Resolves strPath under objDir; an empty strPath resolves to objDir itself, which is how
	 * checkDelete re-reads the current folder.
	 */
	private String[] readFromSDCard(File objDir, String strPath) {
		File objPath = new File(objDir, strPath);
		String[]	m_alFileList = null;
		if (objPath.canRead() && objPath.isDirectory()) {
			m_objCurrentDir = objPath;
			m_alFileList = objPath.list();
		}
		return m_alFileList;
	}
	
	/**
	 * Builds both name arrays from arPath, prefixing "..", e.g. entries [a, b] below the root
	 * become [.., a, b]; arPath must not be null.
	 */
	private void checkDirectory(String[] arPath) {	
		int nResultCount = 0;
		
		int nCount = arPath.length;
		
		nResultCount = nCount;
		boolean bAddUpDir = false;
		
		String strRealPath = "";
		// The canonical form collapses "..": after stepping up from /mnt/sdcard the path reads
		// /mnt, and only at "/" is no up entry offered. If it throws, strRealPath stays "" and
		// ".." is still added.
		try {
			strRealPath = m_objCurrentDir.getCanonicalPath();	
		} catch (IOException ex) { }
		
		// Everywhere except the filesystem root, offer a ".." entry first
		if (strRealPath.equals("/") == false) {
			nResultCount += 1;
			bAddUpDir = true;
		}				
		m_alPathList = new String[nResultCount];
		
		int nStart = 0;
		if (bAddUpDir) {
			m_alPathList[0] = "..";
			nStart = 1;
		}	
		
		// With ".." in slot 0, each later slot takes the arPath entry one index lower.
		for (int i = nStart; i < nResultCount; ++i) {
			if (bAddUpDir) {
				m_alPathList[i] = arPath[i - 1];
			} else {
				m_alPathList[i] = arPath[i];
			}			
		}	
		
		m_alViewList = new String[nResultCount];
		
		for (int i = 0; i < nResultCount; ++i) {
			String strPath = m_alPathList[i];
			File objFile = new File(m_objCurrentDir, strPath);
			// The leading "/" set here is the only directory marker the adapter sees; ".." is
			// shown as "/..".
			if (objFile.isDirectory()) {
				m_alViewList[i] = "/" + strPath;
			} else {
				m_alViewList[i] = strPath;
			}
		}
		
		// Shows the directory itself; clicking a file later replaces this text with the file's
		// path.
		updatePathText(m_objCurrentDir);
	}
	
	/**
	 * Rebuilds the adapter from m_alViewList and re-registers both listeners, so it must run after
	 * checkDirectory has refreshed the arrays.
	 */
	private void setArrayAdapterEx() {
		
		ArrayList<HashMap<String,Object>> mapList	= new ArrayList<HashMap<String,Object>>();
		int arrLen = m_alViewList.length;
		
		for(int i=0; i< arrLen; i++)
		{
			String strFileName = m_alViewList[i];
			HashMap<String,Object> item = new HashMap<String,Object>();
			if(strFileName.contains("/")){
				item.put("icon", R.drawable.mbiz_filelist_icon_folder_closed);
			}
			else{
				item.put("icon", R.drawable.mbiz_filelist_icon_sub);
			}
			item.put("name", strFileName);
			mapList.add(item);
		}
		
		// A different row layout is used when GraphicLib.isGalTab() reports true.
		int nLayout = R.layout.alert_dialog_item;
		if(GraphicLib.isGalTab()){
			nLayout = R.layout.alert_dialog_item_125;
		}
		
		SimpleAdapterEx objAdapter =
				new SimpleAdapterEx(this,	
										 mapList,
										 nLayout,
										 new String[] { "icon", "name" },
										 new int[] { android.R.id.icon, android.R.id.text1} );
				
		m_objView.setAdapter(objAdapter);
		m_objView.setDividerHeight(0);

		m_objView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				// Position maps straight into m_alPathList because both arrays and the adapter
				// rows share one order.
				String strItem = m_alPathList[position];
				File objFile = new File(m_objCurrentDir, strItem);
				if (objFile.canRead()) {
					if (objFile.isDirectory()) {
						String[] arPath = readFromSDCard(m_objCurrentDir, strItem);
						checkDirectory(arPath);	
						setArrayAdapterEx();
					} else {
						// A file click only fills the path box; returning happens when the select
						// button is pressed.
						File objSelectFile = new File(m_objCurrentDir, strItem);
						updatePathText(objSelectFile);
					}								
				}		
			}
		});
		
		// A long press offers deletion; returning true for readable entries consumes the press.
		m_objView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {		
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean bResult = false;
				
				String strItem = m_alPathList[position];
				File objFile = new File(m_objCurrentDir, strItem);
				if (objFile.canRead()) {
					checkDelete(objFile, strItem);
					bResult = true;
				}
				return bResult;
			}
		});
	}

	/**
	 * Writes the canonical path only for an existing file or folder; on an IOException the box
	 * keeps its old text.
	 */
	private void updatePathText(File objFileDir) {
		try {
			if (objFileDir.exists()) {
				String strText;
				strText = objFileDir.getCanonicalPath();
				m_objPathEdit.setText(strText);
			}
		} catch (IOException e) {
		}
	}	

	/**
	 * Confirms before deleting; Cancel leaves the file and the list unchanged.
	 */
	private void checkDelete(final File objFile, final String strItem) {
		AlertDialogEx.Builder dialog;
		dialog = new AlertDialogEx.Builder(this);
		dialog.setTitle("Operation");
		dialog.setMessage("Delete : " + strItem);		
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {	
			public void onClick(DialogInterface arg0, int arg1) {
				objFile.delete();
				// The empty path re-reads m_objCurrentDir so the list drops the deleted entry.
				String[] arPath	= readFromSDCard(m_objCurrentDir, "");
				checkDirectory(arPath);
				setArrayAdapterEx();
			}
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.show();
	}
	
	/**
	 * Acts on the path box text, which the user may also have typed by hand, rather than on the
	 * list selection.
	 */
	private void checkSaveSelect(){
		String strPath = m_objPathEdit.getText().toString();
		File objFile = new File(strPath);
		// Save modes and project mode accept only an existing regular file and return SELECT_PATH,
		// plus SMART_VAR when one was passed in.
		if ((FILE_SAVE <= m_nMode) || (false != (!StringLib.isEmpty(m_strEXCEL_ProjectName)))) {
			if(!objFile.isFile()) {
				Toast.makeText(this, getString(R.string.msg_fileselectactivity_3), Toast.LENGTH_SHORT).show();
				return;
			} else {
				Intent objIntent = new Intent();
				objIntent.putExtra("SELECT_PATH", strPath);
				if (m_strVarName != null) {
					objIntent.putExtra("SMART_VAR", m_strVarName);
				}
				setResult(RESULT_OK, objIntent);
				finish();
			}
		}else{
			// The other modes accept any existing path, folders included.
			if(!objFile.exists()) {
				Toast.makeText(this, "Select Existing File", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// IMAGE_SELECT_SCAN returns the path at once; FILE_SELECT and IMAGE_SELECT_SIGNAL
				// first ask for a subject.
				if(IMAGE_SELECT_SCAN == m_nMode){
					selectImageClose(strPath);
				}else{
					showInputDialog(getText(R.string.msg_fileselectactivity_1).toString(), "Input Subject", strPath);
				}
			}
		}
	}
	
	public void showInputDialog(String strTitle, String strMessage,final String strPath) {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.document_dialog_entry, null);
		builder.setView(textEntryView);
		final EditText input = (EditText)textEntryView.findViewById(R.id.subject_edit);
		
		TextView textview = (TextView)textEntryView.findViewById(R.id.TextView01);
		textview.setText(getText(R.string.lay_title).toString()+" :");
		// The subject field is prefilled with the same title text as its label.
		input.setText(getText(R.string.lay_title).toString());
		
		builder.setTitle(strTitle);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_manager);
		// Only OK returns a result; Cancel closes the dialog and leaves the browser open.
		builder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String strText = input.getText().toString();
				dialog.dismiss();
				selectSignalClose(strText, strPath);
			}
		});
		builder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
		
	private void selectSignalClose(String strSubject, String strPath){
		Intent objIntent = new Intent();
		// With signal info "S", subject "T" and IMAGE_SELECT_SIGNAL, the extra reads "S$T$2".
		objIntent.putExtra("SIGNAL_INFO", m_strSignalInfo + "$" + strSubject + "$" + m_nMode);
		objIntent.putExtra("SELECT_PATH", strPath);
		setResult(RESULT_OK, objIntent);
		finish();
	}
	
	private void selectImageClose(String strPath){
		Intent objIntent = new Intent();
		objIntent.putExtra("SELECT_PATH", strPath);
		setResult(RESULT_OK, objIntent);
		finish();
	}
}
