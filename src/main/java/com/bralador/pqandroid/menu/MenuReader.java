/*
 * Reads a serialized menu document from a file or stream and rebuilds it as a MenuDoc. readFile
 * and readRawStream first copy the whole input into memory with readStream, then pass the buffer
 * to deserializeMenuModel, which sets up a CArchiveX and lets MenuDoc read itself from it.
 * getInpuStream does only the copying step and hands back the in-memory stream without parsing it.
 * Read failures give null, but a parse failure still returns a MenuDoc, filled only as far as
 * parsing got.
 */
package com.bralador.pqandroid.menu;

import android.util.Log;

import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MenuReader
{
    /**
     * Copies the whole stream into memory and wraps it so the archive reader can work on a byte
     * buffer. The stream is read until its end. Returns null when an IOException occurs.
     */
    private DataInputStream readStream(InputStream objStream)
    {
        DataInputStream objReturnSream = null;
        try
        {
            ByteArrayOutputStream objOut = new ByteArrayOutputStream();
            byte[] arChunk = new byte[4096];
            int nLen;
            // Copies in 4096-byte chunks until read returns -1; a 10,000-byte file whose reads
            // fill the buffer takes 4096, 4096 and then 1808 bytes.
            while ((nLen = objStream.read(arChunk, 0, arChunk.length)) != -1)
            {
                objOut.write(arChunk, 0, nLen);
            }
            byte[] arBuf = objOut.toByteArray();
            objReturnSream = new DataInputStream(new ByteArrayInputStream(arBuf));
        }
        catch (IOException e)
        {
            Log.e("File Reader:" , e.getMessage());
        }
        return objReturnSream;
    }

    public MenuDoc readFile(File objFile)
    {
        MenuDoc objDoc = null;
        try
        {
            // A missing file is caught below, so the caller gets null and no log entry.
            FileInputStream objFileInput = new FileInputStream(objFile);
            DataInputStream objStream = readStream(objFileInput);
            if(objStream != null)
            {
                // Null here means the copy failed with an IOException, which readStream has
                // already logged.
                objDoc = deserializeMenuModel(objStream);
            }
        }
        catch (FileNotFoundException e)
        {
        }
        return objDoc;
    }
    public MenuDoc readRawStream(InputStream objStream)
    {
        MenuDoc objDoc = null;
        // The caller's stream is read to its end, and this method leaves it open.
        DataInputStream objInput = readStream(objStream);
        if(objInput != null)
        {
            objDoc = deserializeMenuModel(objInput);
        }
        return objDoc;
    }
    public DataInputStream getInpuStream(File objFile)
    {
        DataInputStream objStream = null;
        try
        {
            FileInputStream objFileInput = new FileInputStream(objFile);
            objStream = readStream(objFileInput);
        }
        catch (FileNotFoundException e)
        {
        }
        return objStream;
    }
    private MenuDoc deserializeMenuModel(DataInputStream arInputStream)
    {
        // The setup order matters: the archive gets its buffer and runtime class table and reads
        // the version map before MenuDoc.serialize reads the menu content from it.
        CArchiveX objCArchiveX = new CArchiveX();
        objCArchiveX.setStored(false);
        MenuDoc objDoc = new MenuDoc();
        try
        {
            objCArchiveX.setLoadBuffer(arInputStream);
            RuntimeClasses objRuntimeClasses = new RuntimeClasses();
            objCArchiveX.setRuntimeClassList(objRuntimeClasses.ms_pIDToClass);
            objCArchiveX.serializeVersionMap();
            objDoc.serialize(objCArchiveX);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return objDoc;
    }
}
