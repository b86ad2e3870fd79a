/*
 * Extracts a zip archive, opened with the jazzlib ZipFile, into a destination directory. Both
 * public methods open the archive through getZipFile, wrap every entry in an EncodedZipEntryEx
 * built with the s_MS949 charset name, and write each file entry whose resolved path stays inside
 * the destination. Directory entries are never written themselves. unzip logs a file it cannot
 * write, skips it and goes on. unzipForModelDeploy stops at the first failed write and passes the
 * error on, and it appends one flag byte to every file whose extension is "QWP".
 */
package com.bralador.lib.library;

import android.util.Log;

import com.bralador.lib.exception.ZibLibException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipFile;

public class ZipLibEx {
	private static final int s_BUFFER_SIZE = 0x20000; // 128KB
	private static final String s_UTF8 = "UTF-8";
	private static final String s_MS949 = "MS949"; // UTF-8, MS949, MS932 등
	
	/**
	 * Returns 0 when the archive cannot be opened. Otherwise it returns the size of the whole
	 * entry list, which also counts directory entries, skipped entries and failed writes. For
	 * example, an archive with one directory and two files, one of which fails, returns 3.
	 */
	public static int unzip(String strSourceFile, String strDestDirectory)  
	{
		ZipFile objZipFile = getZipFile(strSourceFile);
		if (objZipFile == null)
		{
			return 0;
		}

        ArrayList<EncodedZipEntryEx> alEntryList = getEncodedEntryList(objZipFile);

        for (EncodedZipEntryEx objEncodedEntry : alEntryList)
        {
            ZipEntry objZipEntry = objEncodedEntry.getZipEntry();
            String strEntryName = objEncodedEntry.getName();
            if (objZipEntry.isDirectory() == false)
            {
                File objFile = new File(strDestDirectory + "/" + strEntryName);
                // Canonical paths are compared, so a name such as "../x" resolves outside the
                // destination and is skipped without being written.
                if (isInsideDir(new File(strDestDirectory + "/"), objFile) == false)
                {
                    continue;
                }
                // An existing file is not recreated. The FileOutputStream in the writer truncates
                // it, so its old content is replaced.
                if (objFile.exists() == false)
                {
                    FileLib.createFile(objFile);
                }

                try
                {
                    writeFile(objZipFile, objZipEntry, objFile);
                }
                catch (ZibLibException e)
                {
                    // 다른 파일은 쓸 수 있고 이 파일만 못 쓸 수도 있다. 발생하는 예외에 따라서는 무시해도 될 수 있는 경우가 있다.
                    Log.e("SmartLaunCher", "[Unzip] 파일을 쓸 수 없습니다. 파일명 : " + strEntryName);
                }
            }
		}
		return alEntryList.size();
	}
	
	/**
	 * Returns null, not an empty list, when the archive cannot be opened. Otherwise it returns
	 * every entry, directories included. Files written before a failing entry stay on disk when
	 * the exception propagates.
	 */
	public static ArrayList<EncodedZipEntryEx> unzipForModelDeploy(String strSourceFile, String strDestDirectory, boolean bDotNet) throws ZibLibException
	{
		ZipFile objZipFile = getZipFile(strSourceFile);
		if (objZipFile == null) {
			return null;
		}
        ArrayList<EncodedZipEntryEx> alEntryList = getEncodedEntryList(objZipFile);

        for (EncodedZipEntryEx objEncodedEntry : alEntryList)
        {
            ZipEntry objZipEntry = objEncodedEntry.getZipEntry();
            String strEntryName = objEncodedEntry.getName();

            if (objZipEntry.isDirectory() == false)
            {
                File objFile = new File(strDestDirectory + "/" + strEntryName);
                if (isInsideDir(new File(strDestDirectory + "/"), objFile) == false)
                {
                    continue;
                }
                if (objFile.exists() == false)
                {
                    FileLib.createFile(objFile);
                }

                try
                {
                    writeFileForModelDeploy(objZipFile, objZipEntry, objFile, bDotNet);
                }
                catch (ZibLibException e)
                {
                    // 모델 파일을 하나라도 쓰지 못하면 배포가 불완전하므로 호출자에게 예외를 전달한다.
                    Log.e("SmartLaunCher", "[Unzip] 파일을 쓸 수 없습니다. 파일명 : " + strEntryName);
                    throw e;
                }
            }
		}
        return alEntryList;
	}

    /**
     * The separator is appended so that a sibling with a longer name does not match: "/sd/a"
     * becomes "/sd/a/", and "/sd/ab/x" is then rejected. A failure to canonicalize counts as
     * outside, so that entry is skipped.
     */
    private static boolean isInsideDir(File objDir, File objFile)
    {
        try
        {
            String strDir = objDir.getCanonicalPath();
            String strFile = objFile.getCanonicalPath();
            if (strDir.endsWith(File.separator) == false)
            {
                strDir += File.separator;
            }
            return strFile.startsWith(strDir);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Entries are kept in the order the ZipFile enumeration yields them, and callers process them
     * in that order.
     */
    private static ArrayList<EncodedZipEntryEx> getEncodedEntryList(ZipFile objZipFile)
    {
        ArrayList<EncodedZipEntryEx> alEntryList = new ArrayList<EncodedZipEntryEx>();
        if (alEntryList != null)
        {
            Enumeration enumZipEntries = objZipFile.entries();
            while (enumZipEntries.hasMoreElements()) {
                ZipEntry objZipEntry = (ZipEntry) enumZipEntries.nextElement();
                EncodedZipEntryEx objEncodedZipEntry = new EncodedZipEntryEx(objZipEntry, s_MS949);
                alEntryList.add(objEncodedZipEntry);
            }
        }
        return alEntryList;
    }

    /**
     * Prints the stack trace and returns null on an IOException, and both callers check for that
     * null. The length logged is 0 when the file does not exist.
     */
    private static ZipFile getZipFile(String strSourceFile)
    {
        ZipFile objZipFile = null;
        try
        {
            File file = new File(strSourceFile);
            Log.d("getZipFile()", "strSourceFile : " + strSourceFile);
            Log.d("getZipFile()", "filelength : " + file.length());
            objZipFile = new ZipFile(file);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return objZipFile;
    }

    /**
     * Copies the entry in s_BUFFER_SIZE chunks until read returns a negative count. A read or
     * write IOException is wrapped in ZibLibException. Errors while closing are only printed, so a
     * failed close does not fail the entry.
     */
    private static void writeFile(ZipFile objZipFile, ZipEntry objZipEntry, File objFile) throws ZibLibException
    {
        InputStream objInputStream = null;
        FileOutputStream objOutputStream = null;

        try
        {
            objInputStream = objZipFile.getInputStream(objZipEntry);
            objOutputStream = new FileOutputStream(objFile);

            byte[] arBuffer = new byte[s_BUFFER_SIZE];
            while (true)
            {
                int nRead = objInputStream.read(arBuffer);
                if (nRead < 0)
                {
                    break;
                }
                objOutputStream.write(arBuffer, 0, nRead);
            }
        }
        catch (IOException e)
        {
            throw new ZibLibException(e);
        }
        finally
        {
            if (objOutputStream != null)
            {
                try
                {
                    objOutputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (objInputStream != null)
            {
                try
                {
                    objInputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
	/**
	 * The copy works the same way as writeFile. The flag byte is written while the output stream
	 * is still open, so a 100-byte .QWP entry with bDotNet true becomes a 101-byte file that ends
	 * in 1.
	 */
	private static void writeFileForModelDeploy(ZipFile objZipFile, ZipEntry objZipEntry, File objFile, boolean bDotNet) throws ZibLibException
	{
		InputStream objInputStream = null;
		FileOutputStream objOutputStream = null;

		try
		{
			objInputStream = objZipFile.getInputStream(objZipEntry);
			objOutputStream = new FileOutputStream(objFile);
			
			byte[] arBuffer = new byte[s_BUFFER_SIZE];
			while (true) 
			{
				int nRead = objInputStream.read(arBuffer);
				if (nRead < 0)
				{
					break;
				}
				objOutputStream.write(arBuffer, 0, nRead);
			}

			// QWP 파일의 경우 마지막 1Byte로 닷넷 모델 여부를 표시한다.
			String strFileExtension = FileLib.getExtension(objFile);
			// The constant is on the left, so a null extension fails the comparison instead of
			// throwing, and no flag byte is added.
			if ("QWP".equals(strFileExtension))
			{
				if (bDotNet)
				{
					objOutputStream.write(1);
				}
				else
				{
					objOutputStream.write(0);
				}
			}
		}
		catch (IOException e)
		{
            throw new ZibLibException(e);
		}
		finally
		{
			if (objOutputStream != null)
			{
				try 
				{
					objOutputStream.close();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			if (objInputStream != null)
			{
				try 
				{
					objInputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
