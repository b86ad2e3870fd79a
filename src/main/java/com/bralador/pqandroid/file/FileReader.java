/*
 * Loads a document model from a file or raw stream by wrapping the input as a data stream and
 * deserializing it into a LightJDoc. Both public readers go through deserializeQpgModel, which
 * attaches the application context, applies the ebook frame attributes and the flip-view flag, and
 * then drives a CArchiveX through its load steps. The flip-view flag is the only state the
 * instance holds, so setIsFlipView must be called before a read for it to apply.
 */
package com.bralador.pqandroid.file;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileReader {

	private boolean m_bIsFlipView = false;

	public FileReader() {}
	
	public void setIsFlipView(boolean bIsFlipView) {
		this.m_bIsFlipView = bIsFlipView;
	}
	
	/**
	 * Ebook environments use FileLib.readStream and all others use readArchiveStream; if the
	 * helper yields null, no deserialization happens and null is returned.
	 */
	public LightJDoc readFile(File objFile, EnvironmentInfo objEnvironmentInfo) throws PQSerializeException, FileNotFoundException {
		LightJDoc objDoc = null;
		
		FileInputStream objFileInput = new FileInputStream(objFile);
		DataInputStream objStream = null;
		if (objEnvironmentInfo.isEbook()) {
			objStream = FileLib.readStream(objFileInput);
		} else {
			objStream = FileLib.readArchiveStream(objFileInput);
		}
		
		if (objStream != null) {
			objDoc = deserializeQpgModel(objStream, objEnvironmentInfo);
		}
		
		return objDoc;
	}
	
	/**
	 * Unlike readFile, this always uses the archive reader, whatever isEbook reports.
	 */
	public LightJDoc readRawStream(InputStream objStream, EnvironmentInfo objEnvironmentInfo) throws PQSerializeException {
		
		LightJDoc objDoc = null;
		DataInputStream objInput = FileLib.readArchiveStream(objStream);
		if (objInput != null) {
			objDoc = deserializeQpgModel(objInput, objEnvironmentInfo);
		}
		
		return objDoc;
	}

	/**
	 * The archive needs its load buffer, its runtime class table and its version map in place
	 * before objDoc.serialize reads from it, so keep these steps in this order.
	 */
	private LightJDoc deserializeQpgModel(DataInputStream arInputStream, EnvironmentInfo objEnvironmentInfo) throws PQSerializeException {
		CArchiveX objCArchiveX = new CArchiveX();
		objCArchiveX.setStored(false);
		LightJDoc objDoc = new LightJDoc(objEnvironmentInfo);
		objDoc.setContext(LauncherApplication.getInstance().getApplicationContext(), LauncherApplication.getInstance().getApplicationContext());
		
		// FrameAttrib
		if (objEnvironmentInfo.isEbook()) {
			objDoc.setFrameAttrib(EbookInfo.s_DMTFrameAttrib);
		}
		
		// Only a true flag is pushed to the document; when the flag is false, the document keeps
		// its own default.
		if (m_bIsFlipView) {
			objDoc.setIsFlipView(true);
		}
		
		objCArchiveX.setLoadBuffer(arInputStream);

		// RuntimeClassList
		RuntimeClasses obj_RuntimeClasses = new RuntimeClasses();
		objCArchiveX.setRuntimeClassList(obj_RuntimeClasses.ms_pIDToClass);
		
		// Version Map
		objCArchiveX.serializeVersionMap();
		
		objDoc.serialize(objCArchiveX);
		
		return objDoc;
	}
	
}
