/*
 * Decodes bitmaps from byte ranges and streams, and reads image dimensions without decoding
 * pixels. Both decoders try a full-size decode first. On OutOfMemoryError they request garbage
 * collection, run a bounds-only pass and decode again at half width and height; a second failure
 * is wrapped in PQErrorReportException with a localized message. The dimension readers use the
 * same bounds-only mode and return 0 when decoding throws.
 */
package com.bralador.pqcore.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQErrorReportException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLib
{



// ==========================================================================================
    public static Bitmap getBitmapFromArray(byte[] _arBuffer, int nOff, int nLen, int nDeviceWidth) throws PQErrorReportException
    {
        // Stays null if the data cannot be read, since decodeByteArray returns null rather than
        // throwing for an unreadable image.
        Bitmap objResult = null;
        try
        {
            getBitmapOfWidth(_arBuffer, nOff, nLen);
            getBitmapOfHeight(_arBuffer, nOff, nLen);

            objResult = BitmapFactory.decodeByteArray(_arBuffer, nOff, nLen);
        }
        catch( OutOfMemoryError e )
        {
            // Retry at half resolution
            System.gc();
            BitmapFactory.Options objOption = new BitmapFactory.Options();
            // The bounds-only pass allocates no pixels; it fills outHeight, which the log line
            // below reports if the retry fails too.
            objOption.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(_arBuffer, nOff, nLen, objOption);
            objOption.inJustDecodeBounds = false;
            // Sample size 2 halves each dimension, so a 4000x3000 image decodes as 2000x1500,
            // which takes a quarter of the pixel memory.
            objOption.inSampleSize = 2;
            try
            {
                objResult = BitmapFactory.decodeByteArray(_arBuffer, nOff, nLen, objOption);
            }
            catch( OutOfMemoryError e0 )
            {
                e0.printStackTrace();
                String strMsg     = ContextApplication.getInstance().getResources().getString(R.string.msg_bitmaplib_1);
                Log.e(strMsg, "OutOfMemoryError . Height : "+TypeX.toString(objOption.outHeight));

                // Callers get a PQErrorReportException carrying the source buffer instead of the
                // OutOfMemoryError.
                throw PQErrorReportException.create(_arBuffer, strMsg, "OutOfMemoryError", e0);
            }
        }
        return objResult;
    }

    public static Bitmap getBitmapFromStream(InputStream _objStream) throws PQErrorReportException
    {
        Bitmap objResult = null;
        // decodeStream consumes the stream, so the retry needs reset. Streams without mark support
        // are wrapped in a buffered stream that has it.
        if( !_objStream.markSupported() )
            _objStream = new BufferedInputStream(_objStream);
        // A mark limit of Integer.MAX_VALUE keeps every byte read so far resettable, at the cost
        // of buffering the whole image in memory.
        _objStream.mark(Integer.MAX_VALUE);
        try
        {
            objResult = BitmapFactory.decodeStream(_objStream);
        }
        catch( OutOfMemoryError e )
        {
            // Retry at half resolution
            System.gc();
            BitmapFactory.Options objOption = new BitmapFactory.Options();
            objOption.inJustDecodeBounds = true;
            // Rewinds to the mark so the bounds pass sees the image from its first byte.
            resetStream(_objStream);
            BitmapFactory.decodeStream(_objStream, null, objOption);
            objOption.inJustDecodeBounds = false;
            objOption.inSampleSize = 2;
            try
            {
                // Rewinds again because the bounds pass also read the stream.
                resetStream(_objStream);
                objResult = BitmapFactory.decodeStream(_objStream, null, objOption);
            }
            catch( OutOfMemoryError e0 )
            {
                e0.printStackTrace();
                String strMsg     = ContextApplication.getInstance().getResources().getString(R.string.msg_bitmaplib_1);

                // Here the stream, not a buffer, is attached to the wrapping exception.
                throw PQErrorReportException.create(_objStream, strMsg, "OutOfMemoryError", e0);
            }
        }
        return objResult;
    }

    private static void resetStream(InputStream _objStream)
    {
        try
        {
            // An IOException from reset is only printed, so decoding then reads from wherever the
            // stream currently stands.
            _objStream.reset();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    public static int getBitmapOfWidth(byte[] _arBuffer, int nOff, int nLen)
    {
        int nResult = 0;
        try
        {
            // inJustDecodeBounds makes the decoder fill outWidth and outHeight without allocating
            // pixels; any exception yields 0.
            BitmapFactory.Options objOption = new BitmapFactory.Options();
            objOption.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(_arBuffer, nOff, nLen, objOption);

            nResult =  objOption.outWidth;
        }
        catch( Exception e )
        {
            nResult = 0;
        }
        return nResult;
    }

    public static int getBitmapOfHeight(byte[] _arBuffer, int nOff, int nLen)
    {
        int nResult = 0;
        try
        {
            BitmapFactory.Options objOption = new BitmapFactory.Options();
            objOption.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(_arBuffer, nOff, nLen, objOption);

            nResult =  objOption.outHeight;
        }
        catch( Exception e )
        {
            nResult = 0;
        }
        return nResult;
    }
    
    public static int getBitmapOfWidth(String _pFile)
    {
       int nResult = 0;
       try
       {
          // Opens and parses the file by path on each call, so reading both width and height costs
          // two passes over the header.
          BitmapFactory.Options objOption = new BitmapFactory.Options(); 
          objOption.inJustDecodeBounds = true; 
          BitmapFactory.decodeFile(_pFile, objOption);

          nResult =  objOption.outWidth;
       }
       catch( Exception e )
       {
          nResult = 0;
       }
       return nResult;
    }
    
    public static int getBitmapOfHeight(String _pFile)
    {
       int nResult = 0;
       try
       {
          BitmapFactory.Options objOption = new BitmapFactory.Options(); 
          objOption.inJustDecodeBounds = true; 
          BitmapFactory.decodeFile(_pFile, objOption);
          nResult =  objOption.outHeight;
       }
       catch( Exception e )
       {
          nResult = 0;
       }
       return nResult;
    }

    public static int getBitmapOfWidth(InputStream _objStream)
    {
        int nResult = 0;
        try
        {
            // Reads from the stream without marking or resetting it, so a later width or height
            // call on the same stream starts where this one stopped.
            BitmapFactory.Options objOption = new BitmapFactory.Options();
            objOption.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(_objStream, null, objOption);

            nResult =  objOption.outWidth;
        }
        catch( Exception e )
        {
            nResult = 0;
        }
        return nResult;
    }

    public static int getBitmapOfHeight(InputStream _objStream)
    {
        int nResult = 0;
        try
        {
            BitmapFactory.Options objOption = new BitmapFactory.Options();
            objOption.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(_objStream, null, objOption);
            nResult =  objOption.outHeight;
        }
        catch( Exception e )
        {
            nResult = 0;
        }
        return nResult;
    }
}
