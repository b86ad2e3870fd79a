/*
 * Static helpers that read formatted-text data from a CArchiveX: a font table, raw RTF blocks and
 * XAML blocks. The String overload of SerializeLoadRTF writes an RTF block to a temp file and
 * returns its path. Both overloads store the stream they read in the shared static m_MemoryStream,
 * so each call replaces what the last call left there.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.toplight.FormDocument;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FormattedTextSerializeHelper {

	public static class FontInfo {
		public String FontName;
		public int FontSize;
		public int FontColor;
		public boolean IsBold;
		public boolean IsItalic;
		public boolean IsUnderLine;
		public boolean IsStrikeOut;
	}

	/**
	 * Reads a count, then per entry an unused key, name, size, colour and four style flags. On a
	 * serialize error the stack trace is printed and the reads stop where the error happened.
	 */
	public static void SerializeLoadFontMap(CArchiveX ar, FontInfo fontMap){
		int nFontMapCount;
		try {
			nFontMapCount = ar.toInt();
			for(int n = 0; n < nFontMapCount; n++) {
				FontInfo fontInfo = new FontInfo();
				ar.toInt(); // font key, not used
				fontInfo.FontName = ar.toStringX();
				fontInfo.FontSize = ar.toInt();
				fontInfo.FontColor = ar.toInt();
				fontInfo.IsBold = ar.toBoolean();
				fontInfo.IsItalic = ar.toBoolean();
				fontInfo.IsUnderLine = ar.toBoolean();
				fontInfo.IsStrikeOut = ar.toBoolean();
			}
		} catch (PQSerializeException e) {
			e.printStackTrace();
		}
	}
	public static DataInputStream m_MemoryStream = null;
	/**
	 * Returns the stream read from the archive, or the previous m_MemoryStream value when the read
	 * throws, because the field is not reset first.
	 */
	public static DataInputStream SerializeLoadRTF(CArchiveX ar, FormDocument pFormDocument) {
		try {
			m_MemoryStream = ar.toDataInputStream();
		} catch (PQSerializeException e) {
			e.printStackTrace();
		} catch (PQErrorReportException e) {
			e.printStackTrace();
		}

		if( null== m_MemoryStream)
			return null;

		return m_MemoryStream;
	}

	/**
	 * Returns the temp file path, or "" when the archive says no document follows or any read or
	 * file step throws.
	 */
	public static String SerializeLoadRTF(CArchiveX ar, String strRTFName) {
		String dataPath = FileLib.getTempPath();
		String path = dataPath + "/" + strRTFName + ".rtf";

		int nEBookVersion = ar.getVersion("__CEBookAttrib");
		boolean bReadDocument = true;
		try {
			// Archives older than version 101 carry no presence flag, so a document is always read
			// for them.
			if (101 <= nEBookVersion) 
				bReadDocument = ar.toBoolean();	

			if (false == bReadDocument)
				return "";

			m_MemoryStream = ar.toDataInputStream();
			File objFile = new File(path);
			// If name.rtf exists, name(1).rtf, name(2).rtf and so on are tried. After the name(10)
			// candidate is formed, the loop ends with an empty path.
			if(true == objFile.exists() ){
				int startNum = 1;
				while(true == objFile.exists()){
					path = dataPath + "/" + strRTFName + "(" + TypeX.toString(startNum) + ")" + ".rtf";
					objFile = new File(path);
					startNum++;

					if( 10 < startNum )
					{
						path = "";
						break;
					}
				}
				objFile.createNewFile();
			}else{
				objFile.createNewFile();
			}
			FileLib.writeFile(objFile,m_MemoryStream);

		} catch (PQSerializeException e) {
			path = "";
			e.printStackTrace();
		} catch (PQErrorReportException e) {
			path = "";
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			path = "";
			e.printStackTrace();
		} catch (IOException e) {
			path = "";
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Reads one data block from the archive and drops it. It returns null in every case, and
	 * errors are only printed.
	 */
	public static DataInputStream SerializeLoadXaml(CArchiveX ar, String strXamlPath) {

		try {
			ar.toDataInputStream();
		} catch (PQSerializeException e) {
			e.printStackTrace();
		} catch (PQErrorReportException e) {
			e.printStackTrace();
		}

		return null;
	}
}
