/*
 * Static helpers for files on external storage: building paths under a deploy folder named by an
 * app string resource, creating and deleting files and folders, reading and writing bytes and
 * text, and picking up a text file from the Download or beam folder. Every path helper builds on
 * getDeployPath or getDeployDir. Project paths also depend on the shared str_project_root_dir,
 * which isFilePathProjectAdd sets, so call it before the project-path methods and
 * checkExecutionDirectory. Only writeFile and copy pass IOExceptions on; the rest print, log or
 * drop them and return null, a partial result or nothing.
 */
package com.bralador.lib.library;

import android.os.Environment;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class FileLib {
	
	public static final String STR_TEMP_DIR = ".temp";

	/**
	 * Project subfolder under the deploy folder, shared by all project-path methods and empty
	 * until isFilePathProjectAdd runs. getProjectPath appends the project name straight after it,
	 * so a non-empty value needs a trailing slash.
	 */
	public static String str_project_root_dir = "";
	
	/**
	 * Parents are made first because createNewFile fails when the parent folder is missing. An
	 * existing file is left untouched, and a failure is only printed.
	 */
	public static void createFile(File objFile) {
		if (!objFile.exists()) {
			String strParent = objFile.getParent();
			if (strParent != null) {
				File objParent = new File(strParent);
				if (!objParent.exists()) {
					objParent.mkdirs();
				}
			}
			
			try {
				objFile.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the last dot-separated token, or null for a null or missing file or a name with one
	 * token. Example: "a.tar.gz" splits into a, tar, gz, and the loop ends on "gz"; ".bashrc"
	 * gives one token and so null.
	 */
	public static String getExtension(File objFile) {
		String strExtension = null;
		if (objFile != null && objFile.exists()) {
			String strFileName = objFile.getName();

			StringTokenizer objTokens = new StringTokenizer(strFileName, ".");
			int nCountToken = objTokens.countTokens();
			// keeps the last token when the name has at least one dot
			while (1 < nCountToken && objTokens.hasMoreElements()) {
				strExtension = objTokens.nextToken();
			}
		}
		return strExtension;
	}

	/**
	 * Splits on backslash only, so "dir\\file.txt" gives "file.txt" while "dir/file.txt" comes
	 * back whole.
	 */
	public static String getFileName(String strPath) {
		String strFileName = strPath;
		int nFind = strPath.lastIndexOf("\\");
		if (-1 != nFind) {
			strFileName = strPath.substring(nFind + 1);
		}
		return strFileName;
	}

	/**
	 * Uses a fixed "/sdcard" prefix, not Environment. "/models/x" becomes "/sdcard/models/x". A
	 * relative path gets "/sdcard/<deploy>/" prepended unless it already starts with
	 * "sdcard/<deploy>" without a leading slash. Null or empty input is returned as given.
	 */
	public static String getRealPath(String strPath) {
		String strDeployFolderName = getDeployFolderName();
		if(strPath != null && strPath.length() > 0) {
			if (strPath.charAt(0) == '/') {
				if (!strPath.startsWith("/sdcard")) {
					strPath = "/sdcard" + strPath;
				}
			} else {
				if (!strPath.startsWith("sdcard/" + strDeployFolderName)) {
					strPath = "/sdcard/" + strDeployFolderName + "/" + strPath;
				}
			}
		}
		return strPath;
	}

	/**
	 * Null or empty input is returned unchanged. Any other value is placed under storage
	 * root/deploy folder with no check for an existing prefix.
	 */
	public static String getStoragePath(String strPath) {
		if (strPath != null && strPath.length() > 0) {
			File objRoot = Environment.getExternalStorageDirectory();

			String strStroagePath = objRoot.getAbsolutePath();
			String strDeployFolderName = getDeployFolderName();
			strPath = strStroagePath + "/" + strDeployFolderName + "/" + strPath;
		}
		return strPath;
	}

	/**
	 * A non-empty project name goes directly under the deploy folder; str_project_root_dir is not
	 * used here.
	 */
	public static String getStoragePath(String strPath, String strProjectName) {
		if (strPath != null && strPath.length() > 0) {
			File objRoot = Environment.getExternalStorageDirectory();

			String strStroagePath = objRoot.getAbsolutePath();
			String strDeployFolderName = getDeployFolderName();
			if(strProjectName != null && strProjectName.length() > 0) {
				strPath = strStroagePath + "/" + strDeployFolderName + "/" + strProjectName + "/" + strPath;
			} else {
				strPath = strStroagePath + "/" + strDeployFolderName + "/" + strPath;
			}
		}
		return strPath;
	}

	/**
	 * Copies in 64 KB chunks until read returns -1, replacing any earlier content. The input
	 * stream is left open for the caller.
	 */
	public static void writeFile(File objFile, InputStream in) throws FileNotFoundException, IOException {
		objFile.createNewFile();

		FileOutputStream objFileOut = new FileOutputStream(objFile);

		int len1 = 0;
		int MAX_BUFFER = 1024 * 64;
		byte[] buffer = new byte[MAX_BUFFER];
			
		while ((len1 = in.read(buffer)) != -1) {
			objFileOut.write(buffer, 0, len1);
		}
		objFileOut.flush();
		objFileOut.close();
	}
	
	/**
	 * Writes the whole array in one call and truncates whatever the file held before.
	 */
	public static void writeFile(File objFile, byte[] arData) throws FileNotFoundException, IOException {
		objFile.createNewFile();
		FileOutputStream objFileOut = new FileOutputStream(objFile);
		objFileOut.write(arData, 0, arData.length);
		objFileOut.flush();
		objFileOut.close();
	}

	/**
	 * The buffer is sized by available() and filled by a single read. The result is an in-memory
	 * stream, or null after a logged IOException.
	 */
	public static DataInputStream readStream(InputStream objStream) {
		DataInputStream objReturnSream = null;
		try {
			int nLen = objStream.available();
			byte[] arBuf = new byte[nLen];

			objStream.read(arBuf, 0, nLen);
			objReturnSream = new DataInputStream(new ByteArrayInputStream(arBuf));
		} catch (IOException e) {
			Log.e("File Reader:", e.getMessage());
		}
		return objReturnSream;
	}

	/**
	 * Reads like readStream, then passes the bytes to ZipLib.unzipModel and wraps the bytes it
	 * returns. An IOException is dropped and yields null.
	 */
	public static DataInputStream readArchiveStream(InputStream in) {
		DataInputStream objReturnSream = null;
		try {
			int nLen = in.available();
			byte[] arBuf = new byte[nLen];

			in.read(arBuf, 0, nLen);

			byte[] arUnzipedQpgModel = ZipLib.unzipModel("test", arBuf);

			objReturnSream = new DataInputStream(new ByteArrayInputStream(arUnzipedQpgModel));
		} catch (IOException e) {
		}
		return objReturnSream;
	}

	/**
	 * Closing the file in finally does not affect the result, because readArchiveStream returns a
	 * stream over an in-memory array. A missing file yields null.
	 */
	public static DataInputStream getDataInpuStream(File objFile) {
		DataInputStream objStream = null;
		try {
			FileInputStream objFileInput = new FileInputStream(objFile);
			try {
				objStream = readArchiveStream(objFileInput);
			} finally {
				try {
					objFileInput.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
		}
		return objStream;
	}

	/**
	 * The array is sized from the file length cast to int and filled chunk by chunk, with nPos
	 * advancing by each available() count. Returns null if the file can't be opened; after a later
	 * IOException it returns the array as filled so far.
	 */
	public static byte[] getByteArray(File objFile) {
		byte[] arData = null;
		FileInputStream objStream = null;
		try {
			objStream = new FileInputStream(objFile);

			long lSize = objFile.length();
			arData = new byte[(int) lSize];

			int nLen = 0;
			int nPos = 0;
			while ((nLen = objStream.available()) > 0) {
				objStream.read(arData, nPos, nLen);
				nPos += nLen;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (objStream != null) {
				try {
					objStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return arData;
	}

	/**
	 * Decodes with the named charset, or the platform default when the name is null or empty. The
	 * result never holds line terminators and is never null. After any IOException, an unknown
	 * charset included, it returns the lines read so far, possibly none.
	 */
	public static ArrayList<String> readLines(File objFile, String strEncoding) {
		ArrayList<String> arResult = new ArrayList<String>();

		FileInputStream objStream = null;
		DataInputStream inData = null;
		BufferedReader bufRead = null;

		try {
			objStream = new FileInputStream(objFile);
			inData = new DataInputStream(objStream);

			if (strEncoding != null && strEncoding.length() > 0) {
				bufRead = new BufferedReader(new InputStreamReader(inData, strEncoding));
			} else {
				bufRead = new BufferedReader(new InputStreamReader(inData));
			}

			String strLine;
			while ((strLine = bufRead.readLine()) != null) {
				arResult.add(strLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// bufRead is closed first because it wraps the other two streams; their later
				// closes repeat an already-done close.
				if (bufRead != null) {
					bufRead.close();
				}
				if (inData != null) {
					inData.close();
				}
				if (objStream != null) {
					objStream.close();
				}
			} catch (IOException e) {
			}
		}

		return arResult;
	}

	/**
	 * Overwrites the file and ends each entry with CRLF. Closing bufWriter first flushes its
	 * buffer; closing only the outer streams would lose buffered text.
	 */
	public static void writeLines(File objFile, ArrayList<String> alWrite, String strEncoding) {
		FileOutputStream objStream = null;
		DataOutputStream outData = null;
		BufferedWriter bufWriter = null;

		try {
			objFile.createNewFile();
			objStream = new FileOutputStream(objFile);
			outData = new DataOutputStream(objStream);

			if (strEncoding != null && strEncoding.length() > 0) {
				bufWriter = new BufferedWriter(new OutputStreamWriter(outData, strEncoding));
			} else {
				bufWriter = new BufferedWriter(new OutputStreamWriter(outData));
			}

			for (int i = 0; i < alWrite.size(); i++) {
				bufWriter.write(alWrite.get(i) + "\r\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufWriter != null) {
					bufWriter.close();
				}
				if (outData != null) {
					outData.close();
				}
				if (objStream != null) {
					objStream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes the string as-is in the platform charset, with no line terminator, replacing earlier
	 * content.
	 */
	public static void writeLine(File objFile, String strWrite) {
		FileOutputStream objStream = null;
		DataOutputStream outData = null;
		BufferedWriter bufWriter = null;

		try {
			objFile.createNewFile();
			objStream = new FileOutputStream(objFile);
			outData = new DataOutputStream(objStream);

			bufWriter = new BufferedWriter(new OutputStreamWriter(outData));

			bufWriter.write(strWrite);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufWriter != null) {
					bufWriter.close();
				}
				if (outData != null) {
					outData.close();
				}
				if (objStream != null) {
					objStream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Copies in 1 KB chunks and overwrites dst. The loop stops when read returns 0 or -1.
	 */
	public static void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);

		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.flush();
		out.close();
	}

	/**
	 * Needs the ContextApplication instance to exist, since the name comes from its resources.
	 */
	public static String getDeployFolderName() {
		String strDeployFolderName = ContextApplication.getInstance().getResources().getString(R.string.model_deploy_folder_name);
		return strDeployFolderName;

	}

	/**
	 * Storage root joined with the launcher_path resource, kept apart from the deploy folder.
	 */
	public static String getEngineDeployPath() {
		String strRootPath = Environment.getExternalStorageDirectory().toString();
		String strDeployPath = ContextApplication.getInstance().getResources().getString(R.string.launcher_path);
		strDeployPath = strRootPath + "/" + strDeployPath;

		return strDeployPath;
	}

	public static File getDeployDir() {
		File objRootDir = Environment.getExternalStorageDirectory();
		String strDeployFolderName = getDeployFolderName();

		return new File(objRootDir, strDeployFolderName);
	}

	public static String getDeployPath() {
		String strRootPath = Environment.getExternalStorageDirectory().toString();
		String strDeployFolderName = getDeployFolderName();
		
		return strRootPath + "/" + strDeployFolderName;
	}

	public static File getProjectRootDirectory() {
		return new File(getDeployDir(), str_project_root_dir);
	}

	/**
	 * With str_project_root_dir ".project/" this gives "<deploy>/.project/"; with "/" it gives
	 * "<deploy>//".
	 */
	public static String getProjectRootPath() {
		return getDeployPath() + "/" + str_project_root_dir;
	}

	public static File getProjectDir(String strProjectName) {
		if (strProjectName != null && strProjectName.length() > 0) {
			return new File(getProjectPath(strProjectName));
		}

		return null;
	}

	/**
	 * Example: root dir ".project/" and name "demo" give "<deploy>/.project/demo". Null or empty
	 * names give null.
	 */
	public static String getProjectPath(String strProjectName) {
		if (strProjectName != null && strProjectName.length() > 0) {
			return getProjectRootPath() + strProjectName;
		}

		return null;
	}

	public static File getTempDir() {
		return new File(getDeployDir(), STR_TEMP_DIR);
	}

	public static String getTempPath() {
		return getDeployPath() + "/" + STR_TEMP_DIR;
	}

	/**
	 * Depth-first, so children go before their folder. Entries that are not both readable and
	 * writable are skipped without notice, which also leaves their parent folder non-empty.
	 */
	public static void deleteFile(File f) {
		if (f.exists()) {
			if (f.isDirectory()) {
				for (File child : f.listFiles()) {
					deleteFile(child);
				}
			}
			if (f.canRead() && f.canWrite()) {
				f.delete();
			}
		}
	}

	/**
	 * Builds the deploy folder and its .temp, .photo and project-root subfolders, then the engine
	 * folder. With an empty project root dir, that entry is the deploy folder itself.
	 */
	public static void checkExecutionDirectory() {
		File objRoot = getDeployDir();

		if (!objRoot.exists()) {
			objRoot.mkdirs();
		}

		File objTemp = new File(objRoot, STR_TEMP_DIR);
		if (!objTemp.exists()) {
			objTemp.mkdirs();
		}

		File objPhoto = new File(objRoot, ".photo");
		if (!objPhoto.exists()) {
			objPhoto.mkdirs();
		}
		
		File objProjectRootDir = new File(objRoot, str_project_root_dir);
		if(!objProjectRootDir.exists()) {
			objProjectRootDir.mkdirs();
		}

		File objEnginePath =  new File(getEngineDeployPath());
		if (!objEnginePath.exists()) {
			// mkdir, not mkdirs, so the engine folder is created only when its parent already
			// exists.
			objEnginePath.mkdir();
		}

	}

	/**
	 * A null or empty name makes getProjectPath return null, so the result reads
	 * "null/project.properties".
	 */
	public static String getProjectPropertiesPath(String strProjectName) {
		return getProjectPath(strProjectName) + "/project.properties";
	}
	
	public static void isFilePathProjectAdd(int LauncherVersion) {
		// Version 70 puts projects directly in the deploy folder; every other value uses the
		// hidden ".project/" subfolder.
		if(LauncherVersion == 70) {
			str_project_root_dir = "/";
		} else {
			str_project_root_dir = ".project/";
		}
		
	}
	
	public static File makeDirectory(String in_path) {
		
		File dir = new File(in_path);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * in_FilePaht is used as given, not resolved against in_dir; in_dir only gates creation.
	 * Returns null when in_dir is not a directory, and creation errors are dropped.
	 */
	public static File makeTextFile(File in_dir, String in_FilePaht) {
		File file = null;
		if(in_dir.isDirectory()) {
			file = new File(in_FilePaht);
			if(file == null  || !file.exists()) {
				try {
					file.createNewFile();
				}catch(Exception e) {}
			}
		}
		return file;
	}
	
	public static void deleteTextFile(File in_File) {
		if(in_File == null || !in_File.exists()) {
			return;
		}
		in_File.delete();
	}
	
	/**
	 * Writes only into an existing file and skips empty data, so it can't clear a file. Bytes use
	 * the platform charset and replace the old content.
	 */
	public static void writeTextFile(File in_File, String in_data) {
		if(in_File == null || !in_File.exists() || in_data == null || in_data.length() == 0) {
			return;
		}
		FileOutputStream mFileOutputStream = null;
		try {
			mFileOutputStream = new FileOutputStream(in_File);
			mFileOutputStream.write(in_data.getBytes());
			mFileOutputStream.flush();
			mFileOutputStream.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns only the first line. A missing file or a failed open gives ""; an existing empty
	 * file gives null, since readLine returns null there.
	 */
	public static String readTextFile(File in_File) {
		String tempStr = "";
		if(in_File == null || !in_File.exists()) {
			return tempStr; 
		}
		BufferedReader bufferedReader = null;
		try {
			FileReader fileReader = new FileReader(in_File);
			bufferedReader = new BufferedReader(fileReader);
			
			tempStr = bufferedReader.readLine();
		}catch(Exception e) {
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
		}
		
		return tempStr;
	}
	
	// Looks for a matching txt file in Download, then in beam; reads its first line and deletes it
	public static String readAndroidBeamFile(String in_fileName) {
		String root_download_path = Environment.getExternalStorageDirectory().getPath()+"/Download";
		String root_androidBeam_path = Environment.getExternalStorageDirectory().getPath()+"/beam";
		File files  = new File(root_download_path);
		File[] list;
		File mTextFile = null;
		if(files.exists()) {
			list = getFileList(files);
			mTextFile =getInfoFile(list, in_fileName);
		}
		// The beam folder is searched only when Download has no match.
		if(mTextFile == null) {
			files= new File(root_androidBeam_path);
			if(files.exists()) {
				list = getFileList(files);
				mTextFile = getInfoFile(list, in_fileName);
			}
		}
		
		// readTextFile returns "" when no file was found, so the null case needs no branch here.
		String strText = FileLib.readTextFile(mTextFile);
		
		// Deleting after reading means each matched file is consumed once.
		if(mTextFile != null) {
			deleteFile(mTextFile);
		}
		return strText;
	}
	
	/**
	 * Only the suffix is tested, so "notetxt" passes as well as "note.txt". listFiles yields null
	 * when the folder can't be listed.
	 */
	private static File[] getFileList(File in_file) {
		 File[] list = in_file.listFiles(new FilenameFilter() {			 
	            public boolean accept(File dir, String filename) {
	                return (filename.endsWith("txt"));
	            }
		 });
		 return list;
	}
	
	/**
	 * Matches by substring on the name before the first dot, and the last match in listing order
	 * wins. Example: "report.txt" looks for "report", so both "report.txt" and "old_report.txt"
	 * match.
	 */
	private static File getInfoFile(File[] in_list, String in_fileName) {
		File findFile= null;
		String strFileName = in_fileName;
		// match on the part of the name before the first dot
		String strItems[] = in_fileName.split("\\.");
		if(strItems.length > 0) {
			strFileName = strItems[0];
		}
		if(in_list == null) {
			return null;
		}
		for(File temp: in_list) {
			if(temp.getName().contains(strFileName)) {
				findFile = temp;
			}
		}
		return findFile;
	}
}
