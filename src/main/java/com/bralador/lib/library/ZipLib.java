package com.bralador.lib.library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers for gzip and zip packing and unpacking. Buffers are 64 KB (0x10000 bytes);
 * entries are written at deflate level 8 of 0..9.
 */
public class ZipLib {
    final static int BUFFER_SIZE = 0x10000;
    final static int COMPRESSION_LEVEL = 8;
    final static char FS = File.separatorChar;

    /**
     * Inflates a gzip byte array in memory. Null, empty or unreadable input gives an empty array
     * rather than an exception, so callers cannot tell a bad stream from empty content.
     * strFilePath is not read.
     */
    public static byte[] unzipModel(String strFilePath, byte[] arGzipedPQModel) {

        GZIPInputStream objGZIPInput;
        ByteArrayOutputStream objByteOutput;
        byte[] buffer;
        byte[] bytesFromPQModel;
        if(arGzipedPQModel==null||arGzipedPQModel.length==0){
            bytesFromPQModel = new byte[0];
        }
        else{

            try {
                // Streams are closed only on the success path; after an IOException the gzip
                // stream is left to the garbage collector.
                objGZIPInput = new GZIPInputStream(new ByteArrayInputStream(arGzipedPQModel));
                objByteOutput = new ByteArrayOutputStream();
                buffer = new byte[2048];
                while (true) {
                    int nBytesCount = objGZIPInput.read(buffer, 0, 2048);
                    if (nBytesCount == -1) {
                        break;
                    }
                    objByteOutput.write(buffer, 0, nBytesCount);
                }
                bytesFromPQModel = objByteOutput.toByteArray();
                if(objGZIPInput!=null) {
                    objGZIPInput.close();
                }
                if(objByteOutput!=null) {
                    objByteOutput.close();
                }
            } catch (IOException e) {
                bytesFromPQModel = new byte[0];
            }

        }

        return bytesFromPQModel;
    }

    /**
     * Extracts a zip file into strTargetDir. The target directory is created up front only when
     * bDirCreate is true; file entries create their own parent directories.
     */
    public static void unZipFile(String strSourceFile, String strTargetDir, boolean bDirCreate) throws Exception {
        File fCompleteDir;
        fCompleteDir = new File(strTargetDir);
        if (bDirCreate == true)
            fCompleteDir.mkdirs();

        // The FileInputStream is closed when unZipStream closes the ZipInputStream wrapped around it.
        unZipStream(new FileInputStream(strSourceFile), strTargetDir);

    }

    /**
     * Extracts every entry that resolves inside strTargetDir and returns how many files were
     * written. The stream is closed at the end, and a read or write error is passed on.
     */
    public static int unZipStream(InputStream objStream, String strTargetDir) throws IOException
    {
        String strEntryName;
        ZipEntry zen;
        FileOutputStream out;
        int nCount = 0;

        ZipInputStream in = new ZipInputStream(objStream);
        File fBaseDir = new File(strTargetDir + "/");
        try {
            while ((zen = in.getNextEntry()) != null) {
                strEntryName = zen.getName();
                if (zen.isDirectory() == true) {
                    // A directory entry directly under the root, such as "a/", has its only slash
                    // at its last index, so lastIndexOf('/') is not above 0 and no directory is
                    // made for it; "a/b/" creates "a/b".
                    if (strEntryName.lastIndexOf('/') > 0) {
                        String mkDirNm = strEntryName.substring(0, strEntryName.lastIndexOf('/'));
                        File dir = new File(strTargetDir + "/" + mkDirNm);
                        // Entries whose canonical path leaves the target directory, for example
                        // names holding "../", are skipped rather than written.
                        if (isInsideDir(fBaseDir, dir) == false) {
                            continue;
                        }
                        dir.mkdirs();
                    }
                } else {
                    // The parent directories of a file entry are created here, as the archive
                    // need not hold an entry for each of them.
                    File fEntry = new File(strTargetDir + "/" + strEntryName);
                    if (isInsideDir(fBaseDir, fEntry) == false) {
                        continue;
                    }
                    fEntry.getParentFile().mkdirs();
                    out = new FileOutputStream(fEntry);
                    byte[] buf = new byte[BUFFER_SIZE];
                    int nBytesRead;
                    while ((nBytesRead = in.read(buf)) != -1)
                        out.write(buf, 0, nBytesRead);
                    out.close();
                    nCount++;
                }
            }
        } finally {
            in.close();
        }
        return nCount;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The trailing separator keeps a sibling such as "/data/out2" from matching the base
     * "/data/out".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String strDir = dir.getCanonicalPath();
        String strFile = file.getCanonicalPath();
        if (strDir.endsWith(File.separator) == false) {
            strDir += File.separator;
        }
        return strFile.startsWith(strDir);
    }

    /**
     * Zips the regular files directly inside strSourceDir into strTargetFile, adding ".zip" when
     * the name does not end in "zip". A file path given as the source selects its parent
     * directory. Subdirectories are left out. On failure the archive is deleted and the error
     * passed on.
     */
    public static void zipDirectory(String strTargetFile, String strSourceDir) throws IOException {
        int cnt = 0;
        byte buffer[] = new byte[BUFFER_SIZE];
        ZipEntry zentry;
        FileInputStream finput = null;
        ZipOutputStream zoutput = null;
        FileOutputStream foutput = null;
        File[] fileArray;
        File zfile;

        try {
            // String.replace returns a new string and the result is discarded, so strSourceDir
            // keeps its original separators.
            strSourceDir.replace('\\', FS);
            strSourceDir.replace('/', FS);
            File file = new File(strSourceDir);

            if (file.isDirectory() == false) {
                file = new File(file.getParent());
            }
            // listFiles returns null for an unreadable directory; the loop below then throws a
            // NullPointerException, which the inner catch passes on after deleting the zip file.
            fileArray = file.listFiles();

            if (strTargetFile.endsWith("zip") == false)
                strTargetFile += ".zip";

            zfile = new File(strTargetFile);
            zfile.createNewFile();

            foutput = new FileOutputStream(zfile);

            zoutput = new ZipOutputStream(foutput);

            try {
                for (int i = 0; i < fileArray.length; i++) {
                    if (fileArray[i].isDirectory() == true) {
                        continue;
                    }
                    finput = new FileInputStream(fileArray[i]);
                    String strEntryName = fileArray[i].getName();

                    zentry = new ZipEntry(strEntryName);

                    zoutput.putNextEntry(zentry);
                    zoutput.setLevel(COMPRESSION_LEVEL);

                    while ((cnt = finput.read(buffer)) != -1) {
                        zoutput.write(buffer, 0, cnt);
                    }

                    finput.close();
                    zoutput.closeEntry();
                }

                zoutput.close();
                foutput.close();

            } catch (Exception e) {
                // On failure the partial archive is deleted. Where the open archive cannot be
                // deleted, it is closed and deletion is retried up to 10 times, then given up on.
                if (zfile.delete() == true) ;
                else {
                    zoutput.close();
                    for (int nTryNo = 1; zfile.delete() == false && nTryNo < 10; ++nTryNo) {
                    }
                }
                throw e;
            }
        }
        finally {
            if(finput != null) {
                finput.close();
            }
            if(zoutput != null) {
                zoutput.close();
            }
            if(foutput != null) {
                foutput.close();
            }
        }
    }

    /**
     * Zips the '$'-separated names in strFiles, resolved against strSourceDir or its parent.
     * Missing names are skipped, and directories are added recursively under their own name.
     * On failure the archive is deleted and the error passed on.
     */
    public static void zipFiles(String strTargetFile, String strSourceDir, String strFiles) throws IOException {

        byte buffer[] = new byte[BUFFER_SIZE];
        int cnt = 0;
        ZipEntry zentry;
        FileInputStream finput = null;
        ZipOutputStream zoutput = null;
        FileOutputStream foutput = null;
        String[] arFileNames;
        File fSourceDir;
        File zfile;


        try {
            strSourceDir.replace('\\', FS);
            strSourceDir.replace('/', FS);

            fSourceDir = new File(strSourceDir);

            if (fSourceDir.isDirectory() == false) {
                fSourceDir = new File(fSourceDir.getParent());
            }

            if (strTargetFile.endsWith("zip") == false) {
                strTargetFile += ".zip";
            }
            zfile = new File(strTargetFile);
            zfile.createNewFile();

            foutput = new FileOutputStream(zfile);
            zoutput = new ZipOutputStream(foutput);

            // file names are separated by '$'
            arFileNames = strFiles.split("[$]");

            try {
                for (int i = 0; i < arFileNames.length; i++) {
                    File objFile = new File(fSourceDir, arFileNames[i]);

                    if (objFile.exists() == false) {
                        continue;
                    }

                    String strEntryName = objFile.getName();

                    if (objFile.isDirectory() == true) {
                        zipRecursive(strEntryName, objFile, zoutput);
                    } else {
                        finput = new FileInputStream(objFile);
                        zentry = new ZipEntry(strEntryName);

                        zoutput.putNextEntry(zentry);
                        zoutput.setLevel(COMPRESSION_LEVEL);

                        while ((cnt = finput.read(buffer)) != -1) {
                            zoutput.write(buffer, 0, cnt);
                        }

                        finput.close();
                        zoutput.closeEntry();
                    }
                }

                zoutput.close();
                foutput.close();
            } catch (Exception e) {
                // Where the open archive cannot be deleted, it is closed and deletion of the
                // partial archive is retried up to 10 times, then given up on.
                if (zfile.delete() == true) {
                } else {
                    zoutput.close();
                    for (int nTryNo = 1; zfile.delete() == false; ++nTryNo) {
                        if (nTryNo >= 10) {
                            break;
                        }
                    }
                }
                throw e;
            }
        }
        finally {
            if(finput != null) {
                finput.close();
            }
            if(zoutput != null) {
                zoutput.close();
            }
            if(foutput != null) {
                foutput.close();
            }
        }
    }



    /**
     * Adds every file under objFile as entries prefixed with strEntryPath. Names are joined with
     * File.separatorChar, so the entry separator is '\' on Windows and '/' elsewhere. An
     * unreadable directory makes listFiles return null and throws. Empty directories get no entry.
     */
    public static void zipRecursive(String strEntryPath, File objFile, ZipOutputStream zoutputRecursive) throws IOException {
        byte buffer[] = new byte[BUFFER_SIZE];
        int cnt = 0;

        File[] fileArray = objFile.listFiles();

        for (int i = 0; i < fileArray.length; i++) {
            String strEntryName = strEntryPath + File.separatorChar + fileArray[i].getName();

            if (fileArray[i].isDirectory() == false) {
                FileInputStream finput = new FileInputStream(fileArray[i]);
                ZipEntry zentry = new ZipEntry(strEntryName);

                zoutputRecursive.putNextEntry(zentry);
                zoutputRecursive.setLevel(COMPRESSION_LEVEL);

                while ((cnt = finput.read(buffer)) != -1) {
                    zoutputRecursive.write(buffer, 0, cnt);
                }

                finput.close();
                zoutputRecursive.closeEntry();
            } else {
                zipRecursive(strEntryName, fileArray[i], zoutputRecursive);
            }
        }
    }

    /**
     * Extracts strTarget into a directory named after it with the last ".zip" removed,
     * case-insensitively; "/sd/A.Zip" extracts into "/sd/A". A name without ".zip" throws
     * StringIndexOutOfBoundsException from substring before the check below is reached.
     * The archive is closed at the end, and a read or write error is passed on.
     */
    public static void unzipDir(String strTarget) throws IOException {
        strTarget.replace('\\', FS);
        strTarget.replace('/', FS);
        String foutputPath = strTarget.substring(0, strTarget.toUpperCase().lastIndexOf(".ZIP"));
        byte buffer[] = new byte[BUFFER_SIZE];
        int cnt = 0;
        File file = new File(strTarget);
        FileInputStream finput = new FileInputStream(file);
        ZipInputStream zinput = new ZipInputStream(finput);
        ZipEntry entry;

        if (strTarget.toUpperCase().indexOf(".ZIP") != -1) {
            File zipDir = new File(foutputPath);
            if (zipDir.exists() == false) {
                zipDir.mkdirs();
            }

            try {
                File baseDir = new File(foutputPath + FS);
                while ((entry = zinput.getNextEntry()) != null) {
                    String outputFileNm = entry.getName().replace('/', File.separatorChar);
                    // Entry names are converted to the platform separator before the containment
                    // check. Directory entries and the parents of file entries are created.
                    File entryFile = new File(foutputPath + FS + outputFileNm);
                    if (isInsideDir(baseDir, entryFile) == false) {
                        continue;
                    }
                    if (entry.isDirectory() == true) {
                        entryFile.mkdirs();
                        continue;
                    }
                    entryFile.getParentFile().mkdirs();
                    FileOutputStream foutput = new FileOutputStream(entryFile);

                    while ((cnt = zinput.read(buffer)) != -1) {
                        foutput.write(buffer, 0, cnt);
                    }

                    foutput.flush();
                    if (foutput != null)
                        foutput.close();
                }
            } finally {
                zinput.close();
            }
        }
    }
}
