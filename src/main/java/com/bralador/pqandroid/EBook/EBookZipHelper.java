/*
 * Builds the relative entry names of the files inside an ebook archive, which are also their paths
 * in the unpacked model folder, from fixed directory, file and extension constants. Static methods
 * can be called directly; the instance methods go through a lazily created shared instance.
 */
package com.bralador.pqandroid.EBook;

import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class EBookZipHelper {

	public static final String	EBookManagerFileName	= "EBookManager.QEB.properties";
	/**
	 * DMTFrame uses this file's presence in an unpacked folder to tell whether an archive was
	 * already deployed.
	 */
	public static final String	EBookFrameFileName	= "EBookFrame.QEB.properties";
	public static final String	MediaDir	= "Media";
	
	public static final String	FontDir	= "Fonts";
	public static final String	FontTextInfoFileName	= "pti";
	
	public static final String	ScriptDir = "Script";
	public static final String	ScriptFileName = "PageScript";
	public static final String	ScriptExt = "obj";
	
	public static final String	ServerScriptDir = "ServerScript";
	public static final String	ServerScriptFileName = "PageServerScript";
	
	public static final String	ServerScriptExt = "qpub";

	public static final String PageExt = "QEBP";

	/**
	 * Subfolder name that onLoadQEBPage puts between the base folder and each QEB's own folder.
	 */
	public static final String EBOOK_QEB_LIST_PATH = "EBook";

	public static final String	TempDir	= "TempEBookModelArchive";
	
	public static final String	PageDir	= "Pages";
	public static final String	PageFileName	= "page";
	
	public static final String	PageMasterDir	= "PageMaster";
	public static final String	PageMasterFileName	= "pagemaster";
	public static final String	PageMasterExt = "QEBPM";
	
	public static final String	EtcDir	= "Etc";
	public static final String	EtcFileName	= "etc";
	
	public static final String	PreviewPageDir	= "Previews";
	public static final String	PreviewFileName	= "preview";
	
	public static EBookZipHelper m_Signleton;
	
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static EBookZipHelper EBookZipHelper() {
		if(m_Signleton == null)
			m_Signleton = new EBookZipHelper();
		
		return m_Signleton;
	}


	public static String GetPageEntryName(int nPage) {
		// Example: page 1 gives "Pages/page1.QEBP".
		String strPageEntryName = String.format("%s/%s%d.%s", PageDir , PageFileName, nPage, PageExt);
		
		return strPageEntryName;
	}

	public String GetPreviewEntryName(int nPage) {
		String strPreviewEntryName = String.format("%s/%s/", PreviewPageDir , PreviewFileName, nPage);

		return strPreviewEntryName;
	}

	public static String getPagePath(String pagePath, String qebFullName) {
		// Appends the name StringLib.getQEBCutExtension returns for qebFullName, then a slash, to
		// pagePath as given, so pagePath must end with its own separator.
		return String.format("%s%s/", pagePath, StringLib.getQEBCutExtension(qebFullName));
	}


	public String GetFontTextInfoEntryName(int nLoadPage) {
		// Example: page 3 gives "Fonts/pti3", with no extension.
		String strTextInfoEntryName = String.format("%s/%s%d", FontDir, FontTextInfoFileName, nLoadPage);
		
		return strTextInfoEntryName;
	}


	public String GetQpubEntryName(int nLoadPage) {
		// Example: page 2 gives "ServerScript/PageServerScript2.qpub".
		String strQpubEntryName = String.format("%s/%s%d.%s", ServerScriptDir, ServerScriptFileName, nLoadPage, ServerScriptExt);
		
		return strQpubEntryName;
	}


	public String GetQpubScriptObjEntryName(int nLoadPage) {
		// Example: page 2 gives "ServerScript/PageServerScript2.qpub.obj", the qpub name with the
		// script extension appended.
		String strQpubScriptEntryName = String.format("%s/%s%d.%s.%s", ServerScriptDir, ServerScriptFileName, nLoadPage, ServerScriptExt, ScriptExt);
		
		return strQpubScriptEntryName;
	}


	public String GetScriptObjEntryName(int nLoadPage) {
		// Example: page 2 gives "Script/PageScript2.obj".
		String strScriptObjEntryName = String.format("%s/%s%d.%s", ScriptDir, ScriptFileName, nLoadPage, ScriptExt);
		
		return strScriptObjEntryName;
	}


	public static String GetPageMasterEntryName() {
		// Always gives "PageMaster/pagemaster.QEBPM".
		return String.format("%s/%s.%s", PageMasterDir, PageMasterFileName, PageMasterExt);
	}


	public static String GetEtcEntryName() {
		// Always gives "Etc/etc", with no extension.
		return String.format("%s/%s", EtcDir, EtcFileName);
	}


	public List<String> GetMediaEntryNames(ZipFile modelZip) {

		String strMediaDirPath = String.format("%s/", MediaDir);
		ArrayList<String> lstEntryNames = new ArrayList<String>();
		
		return lstEntryNames;
	}
	
	
}
