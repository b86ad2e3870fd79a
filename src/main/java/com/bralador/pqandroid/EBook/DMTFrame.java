/*
 * Loads an ebook model from a zip archive: the archive is unpacked into an EBook folder beside it
 * unless its frame properties file is already there, and the unpacked files are then deserialized.
 * Each properties file goes through readFile, which buffers it in memory, and then
 * InitLoadArchive, which wraps the bytes in a load-mode CArchiveX after reading its version map.
 * The manager, frame attributes and page master are loaded in that order, and their results land
 * in the EBookManager field and in the static fields of EbookInfo. onLoadQEBPageList and
 * onLoadQEBPage only unpack the .QEB archives of a project and deserialize nothing.
 */
package com.bralador.pqandroid.EBook;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.ZipLibEx;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DMTFrame {
	
	/**
	 * Replaced by a fresh instance at the start of each model or QEB page load;
	 * OnLoadEBookManagerFile fills the current one.
	 */
	EBookManager m_EBookManager = null;

	private EnvironmentInfo m_objEnvironmentInfo;

	/**
	 * Empty until OnLoadEBookModel has looked up the archive entries; it then holds the unpacked
	 * path of page 1.
	 */
	private String m_strFirstPageName = "";

	public DMTFrame(EnvironmentInfo objEnvironmentInfo) 
	{
		this.m_objEnvironmentInfo = objEnvironmentInfo;
	}

    public String getFirstPageName() {
        return m_strFirstPageName;
    }

	/**
	 * Returns false on an empty path, a path without a slash, an archive with neither frame nor
	 * manager entry, or an IOException.
	 */
	public boolean OnLoadEBookModel(String strFileName) 
	{
		if(StringLib.isEmpty(strFileName) || !strFileName.contains("/")) {
			return false;
		}

		// Example: "/data/books/novel.zip" gives "/data/books/EBook" and the page path
		// "/data/books/EBook/", and then the model folder "/data/books/EBook/novel/".
		String strEBookModelPath = strFileName.substring(0, strFileName.lastIndexOf("/") + 1);
		strEBookModelPath += "EBook";
		EbookInfo.s_strPagePath = strEBookModelPath + "/";
        strEBookModelPath += strFileName.substring(strFileName.lastIndexOf("/"), strFileName.lastIndexOf(".")) + "/";

		m_EBookManager = new EBookManager();

		// Unpack the model archive unless it was already deployed
		String strProperties = strEBookModelPath + EBookZipHelper.EBookFrameFileName;
		File propertypFile = new File(strProperties);
		// Presence of the frame properties file is the only check; the other files in the folder
		// are not compared with the archive.
		if(!propertypFile.exists()) {
			deployArchive(new File(strFileName), strEBookModelPath);
		}

		try {
			// The archive is opened only to check which entries exist; all data below is read from
			// the unpacked folder.
			ZipFile modelZipFile = new ZipFile(strFileName);

			ZipEntry attribEntry = modelZipFile.getEntry(EBookZipHelper.EBookFrameFileName);
			ZipEntry managerEntry = modelZipFile.getEntry(EBookZipHelper.EBookManagerFileName);
			String strFirstEntryName = EBookZipHelper.GetPageEntryName(1);
			String strPageMasterEntryName	= EBookZipHelper.GetPageMasterEntryName();
			String strEtcEntryName = EBookZipHelper.GetEtcEntryName();

			ZipEntry firstPageEntry = modelZipFile.getEntry(strFirstEntryName);
			modelZipFile.getEntry(strPageMasterEntryName);
			modelZipFile.getEntry(strEtcEntryName);

			// Set before the entry check, so it is updated even when the method then returns
			// false.
			m_strFirstPageName = strEBookModelPath + strFirstEntryName;

			if((attribEntry == null) && (managerEntry == null)) {
				return false;
			}

			// The manager is read first; it stores the page count in EbookInfo.s_nAllPage.
			OnLoadEBookManagerFile(strEBookModelPath + EBookZipHelper.EBookManagerFileName);

			DMTFrameAttrib frameAttrib = OnLoadEBookFrameFile(strEBookModelPath + EBookZipHelper.EBookFrameFileName);
			EbookInfo.s_DMTFrameAttrib = frameAttrib;
			// The page master is read after the frame attributes are published to EbookInfo.
			OnLoadEBookPageMasterFile(strEBookModelPath + strPageMasterEntryName, frameAttrib);

			OnLoadEBookEtcFile(strEBookModelPath + strEtcEntryName);
			OnLoadMediaResource(strEBookModelPath);
			// Concatenating the ZipEntry uses its toString, which gives the entry name.
			OnLoadFirstPage(strEBookModelPath + firstPageEntry);

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public void onLoadQEBPageList(String strFileName, String strQEBName) {
		if(StringLib.isEmpty(strFileName) || !strFileName.contains("/")) {
			return;
		}
		
		String strEBookModelPath = strFileName.substring(0, strFileName.lastIndexOf("/") + 1);

		// Records the full archive path, not just its folder.
		EbookInfo.s_strModelPath = strFileName;

		File projectFile = FileLib.getProjectDir(strQEBName);
		String[] strFiles = projectFile.list();

		if(strFiles == null || strFiles.length <= 0) {
			return;
		}

		for(String strPath : strFiles) {
			// The suffix check is case sensitive, so names ending in ".qeb" are skipped.
			if(strPath.endsWith(".QEB")) {
				// Each archive is passed the folder of strFileName, not the project folder that
				// was listed.
				onLoadQEBPage(strEBookModelPath, strPath);
			}
		}
	}

	public void onLoadQEBPage(String strFileName, String strQEBName) {
		if(StringLib.isEmpty(strFileName) || !strFileName.contains("/")) {
			return;
		}
		
		// Example: "/data/books/" and "story.QEB" give "/data/books/EBook/story/", and the archive
		// unpacked there is "/data/books/story.QEB", so strFileName has to end with a slash.
		String strEBookModelPath = strFileName + EBookZipHelper.EBOOK_QEB_LIST_PATH + "/";
		strEBookModelPath += strQEBName.substring(0, strQEBName.lastIndexOf(".")) + "/";

		m_EBookManager = new EBookManager();

		String strProperties = strEBookModelPath + EBookZipHelper.EBookFrameFileName;
		File propertypFile = new File(strProperties);
		if(!propertypFile.exists()) {
			deployArchive(new File(strFileName + strQEBName), strEBookModelPath);
		}
	}

	public int deployArchive(File objArchive, String strDestPath) {

		File objFile = new File(strDestPath);

		// Returns whatever ZipLibEx.unzip returns for the two paths made absolute; the callers
		// here ignore it.
		return ZipLibEx.unzip(objArchive.getAbsolutePath(), objFile.getAbsolutePath());
	}

	public DMTFrameAttrib OnLoadEBookFrameFile(String strPath)
	{
		File objFile = new File(strPath);
		// A missing file yields null, which OnLoadEBookModel then stores in EbookInfo.
		if(!objFile.exists())
			return null;
		DataInputStream managerStream = this.readFile(objFile);

		CArchiveX ar = this.InitLoadArchive(managerStream);
		DMTFrameAttrib frameAttrib = new DMTFrameAttrib();
		try {
			// A serialization error is only printed, so a partly filled attribute object is still
			// returned.
			frameAttrib.serialize(ar);
		} catch (PQSerializeException e) {
			e.printStackTrace();
		}

		return frameAttrib;
	}

	public void OnLoadEBookManagerFile(String strPath)
	{
		File objFile = new File(strPath);
		if(!objFile.exists())
			return;
		DataInputStream managerStream = this.readFile(objFile);
		CArchiveX ar = this.InitLoadArchive(managerStream);
		try {
			// Precondition: m_EBookManager must already be set, as OnLoadEBookModel does before
			// calling this.
			m_EBookManager.serialize(ar);
		} catch (PQSerializeException e) {
			e.printStackTrace();
		}
	}

	private void OnLoadEBookPageMasterFile(String strPath, FrameAttrib commonFrameAttrib)
	{
		// Cleared first, so a missing page master file leaves EbookInfo without a document rather
		// than with the one from a previous load.
		EbookInfo.s_DMTDoc = null;

		File objFile = new File(strPath);
		if(!objFile.exists())
			return;

		// The environment's ebook flag is false while the document deserializes and true
		// afterwards, also after a caught serialization error.
		m_objEnvironmentInfo.setEbook(false);
	    DMTDoc objDoc = new DMTDoc(m_objEnvironmentInfo);
	    
	    DataInputStream managerStream = this.readFile(objFile);

	    CArchiveX ar = this.InitLoadArchive(managerStream);
		try {
			objDoc.serialize(ar);
		} catch (PQSerializeException e) {
			e.printStackTrace();
		}
		m_objEnvironmentInfo.setEbook(true);
		// Published even if serialization stopped part way.
		EbookInfo.s_DMTDoc = objDoc;
	}

	private void OnLoadEBookEtcFile(String strPath)
	{
		File objFile = new File(strPath);
		if(!objFile.exists())
			return;

		DataInputStream managerStream = this.readFile(objFile);
		// Only the version map is read; the returned archive is dropped.
		this.InitLoadArchive(managerStream);
	}

	private void OnLoadMediaResource(String strPath)
	{

	}

	private void OnLoadFirstPage(String strPath)
	{

	}

	private CArchiveX InitLoadArchive(DataInputStream memoryStream)
	{
		CArchiveX objCArchiveX = new CArchiveX();
		// Load mode: serialize methods such as EBookManager.serialize read only when isStored is
		// false.
		objCArchiveX.setStored(false);
		objCArchiveX.setLoadBuffer(memoryStream);
		RuntimeClasses objRuntimeClasses = new RuntimeClasses();
		objCArchiveX.setRuntimeClassList(objRuntimeClasses.ms_pIDToClass);
		try {
			// The version map is read up front so later getVersion calls, such as the one for
			// "__EBookManager", can resolve; errors are only printed.
			objCArchiveX.serializeVersionMap();
		} catch (PQSerializeException e) {
			e.printStackTrace();
		}

		return objCArchiveX;
	}

	protected DataInputStream readFile(File objFile) {
		DataInputStream objStream = null;
		FileInputStream objFileInput;
		try {
			objFileInput = new FileInputStream( objFile );
			objStream = this.readStream(objFileInput);
		} catch ( FileNotFoundException e ) {	
		}
		// Null when the file cannot be opened.
		return objStream;
	}
	
	protected DataInputStream readStream(InputStream objStream) {
		
		DataInputStream objReturnSream = null;
        try{
            // The buffer size comes from available() and a single read call fills it; the bytes
            // are then served from memory.
            int nLen = objStream.available();
            byte[] arBuf = new byte[nLen];
	    	objStream.read(arBuf, 0, nLen);
	    	objReturnSream =  new DataInputStream(new ByteArrayInputStream(arBuf));
	    }catch(IOException e){
	        // On an IOException the error is logged and null is returned.
	        Log.e("File Reader:", e.getMessage()); 
	    }
        return objReturnSream;
	}
}
