/*
 * Static profiling helpers that share one set of class-level state. startTimeCheck and checkTime
 * log millisecond intervals between marked checkpoints. setStartTime starts a nanoTime clock and a
 * text buffer; setFromTime, setBetweenTime, setBothTime, setMemoryCheck and printTimeResult then
 * append lines to that buffer. showMemory logs native and Java heap figures and also records them
 * as numbered entries in a PropertyLib. saveObjProperty(false) loads that PropertyLib from
 * TimeCheck.txt and saveObjProperty(true) writes it back. setStartTime(boolean, boolean) must run
 * while a flag is on before showMemory, setMemoryCheck or doGC, since it sets the PropertyLib and
 * the Runtime.
 */
package com.bralador.lib.library;

import android.os.Debug;
import android.util.Log;

import com.bralador.lib.exception.PropertyLibException;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

public class TimeCheckLib
{
    /**
     * Null until saveObjProperty(false) loads it.
     */
    static private PropertyLib m_propertyLib;
    /**
     * Numbers the memory entries; showMemory increments it and setStartTime(boolean, boolean)
     * resets it to 0.
     */
    static private int m_nMemNum;
    /**
     * Checkpoint counter, set to 1 by startTimeCheck and incremented by each logged checkTime.
     */
    static private  int m_nNumber;

    /**
     * Millisecond wall-clock marks; checkTime measures from s_nLastCheck.
     */
    public static long s_nStartCheck = 0L;
    public static long s_nLastCheck = 0L;

    /// message container
    static private StringBuffer 	s_objMessageBuf = null;
    /// print precision
    static private boolean				s_bPrintNano = true;
    /**
     * Millisecond output also needs s_objFormat, which setStartTime(boolean, boolean) creates.
     */
    static private boolean				s_bPrintMili = false;
    /// for mili second
    static private DecimalFormat		s_objFormat = null;
    /// for memory
    static private Runtime				s_objRuntime = null;
    /**
     * Free Java heap at the previous setMemoryCheck; it starts at 0, so the first FreeDef equals
     * minus the free bytes.
     */
    static private long					s_lPrevFree;
    ///
    static private long					s_lStart;
    /**
     * nanoTime of the most recent mark; between-times are measured from here.
     */
    static private long					s_lCurrent;
    static private boolean s_bCheckMemory = false;
    static private boolean s_bCheckTime = false;

    /**
     * Turns on only memory checking; s_bCheckTime is left as it is.
     */
    public static void readyTimeCheck()
    {
        s_bCheckMemory = true;
    }

    public static void pauseTimeCheck()
    {
        s_bCheckMemory = false;
    }

    public static void startTimeCheck()
    {
        s_nStartCheck = System.currentTimeMillis();
        s_nLastCheck = s_nStartCheck;
        Log.i("TIME", "Start:\t"+s_nStartCheck);
        m_nNumber = 1;
        // The (int) cast keeps only the low 32 bits of the millisecond time; the entry is skipped
        // when no PropertyLib is loaded.
        if (m_propertyLib != null) m_propertyLib.update("1 start", String.valueOf((int)s_nStartCheck));
    }

    public static void checkTime(String strMsg)
    {
        // Messages without the literal "전체" return before s_nLastCheck moves, so the next logged
        // interval also covers them.
        if (!strMsg.contains("전체")) return;

        long lCurrent = System.currentTimeMillis();
        Date date = new Date();
        date.setTime(lCurrent);
        // Milliseconds since startTimeCheck or the last logged checkpoint.
        long nTime = (lCurrent  - s_nLastCheck);
        String strTime = ""+nTime;
        Log.i("TIME", "[정보:" +strMsg+ "], [소요시간:" + strTime + "], [측정시간:" + date.getMinutes()+":"+date.getSeconds()+"]");

        m_nNumber++;

        s_nLastCheck = lCurrent;
    }

    public static void showMemory(String strMessage)
    {
        if (s_bCheckMemory)
        {
            int nUsedHeap, nFreeHeap, nTotalHeap;
            // Native heap figures are converted to KB by integer division.
            nUsedHeap = (int) (Debug.getNativeHeapAllocatedSize() / 1024);

            nFreeHeap = (int) (Debug.getNativeHeapFreeSize() / 1024);

            nTotalHeap = (int) (Debug.getNativeHeapSize() / 1024);

            // log the memory information
            String strMemory = String.format( "Heap Use KB: %d - %d = %d", nTotalHeap, nUsedHeap, nFreeHeap);
            Log.i("MEMORY", strMessage + "+" + strMemory);

            m_nMemNum++;
            // Needs m_propertyLib to be loaded, and uses keys such as "3_1 msg" and "3_2 msg" for
            // the third call.
            m_propertyLib.update(m_nMemNum+"_1 "+strMessage, strMemory);

            Runtime objRuntime = Runtime.getRuntime();
            // totalMemory is the current Java heap size, not maxMemory, so "max" here is that
            // size.
            long dalvikMax = objRuntime.totalMemory() / 1024;
            long dalvikFree = objRuntime.freeMemory() / 1024;
            long dalvikAllocated = dalvikMax - dalvikFree;

            // log the number of bytes the app is occupying
            strMemory = String.format( "Dalvik Use KB: %d - %d = %d", dalvikMax, dalvikAllocated, dalvikFree);
            Log.i("MEMORY", strMessage +"+"+ strMemory);

            m_propertyLib.update(m_nMemNum+"_2 "+strMessage, strMemory);
        }
    }

    /**
     * set start point
     */
    public static void setStartTime()
    {
        s_lStart = System.nanoTime();
        s_lCurrent = s_lStart;

        // A fresh buffer discards any messages gathered before.
        s_objMessageBuf = new StringBuffer(10000);
    }

    /**
     * set start point with flag
     *
     * @param bPrintNano print flag for nano second
     * @param bPrintMili print flag for mili second
     */
    public static void setStartTime(boolean bPrintNano, boolean bPrintMili)
    {
        // Does nothing unless memory or time checking is on.
        if (s_bCheckMemory || s_bCheckTime)
        {
            setStartTime();
            s_bPrintNano = bPrintNano;
            s_bPrintMili = bPrintMili;
            // Built once and prints one to six decimals: 1500000 ns gives "1.5" and 1234567 ns
            // gives "1.234567".
            if (s_bPrintMili && s_objFormat == null) s_objFormat = new DecimalFormat("##0.0#####");

            if (s_bCheckMemory)
            {
                s_objRuntime = Runtime.getRuntime();
                s_objMessageBuf.append("Max Memory Size: " + s_objRuntime.maxMemory() + "\n");

                // Loads TimeCheck.txt before numbering restarts, then records a baseline that also
                // sets s_lPrevFree.
                saveObjProperty(false);
                m_nMemNum = 0;
                setMemoryCheck();
            }
        }
    }

    public static void saveObjProperty(boolean bSave)
    {
        if (s_bCheckTime || s_bCheckMemory)
        {
            String strPath = FileLib.getDeployPath() + "/" + "TimeCheck.txt";
            File objProp = new File(strPath);
            if (objProp.exists() == false)
            {
                try
                {
                    // Creating the file first means the PropertyLib load finds it; if creation
                    // fails, the method returns and any loaded PropertyLib stays.
                    objProp.createNewFile();

                } catch (IOException e)
                {
                    return;
                }
            }

            try
            {
                if (bSave)
                {
                    m_propertyLib.store(objProp);
                } else
                {
                    // Replaces the current instance, dropping entries not yet stored.
                    m_propertyLib = new PropertyLib(objProp);
                }
            } catch (PropertyLibException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * set time from start
     *
     * @param strMessage appended message
     */
    public static void setFromTime(String strMessage)
    {
        s_lCurrent = System.nanoTime();
        // Also moves s_lCurrent, so the next between-time starts here.
        long lFrom = s_lCurrent - s_lStart;

        if (s_objMessageBuf != null)
        {
            s_objMessageBuf.append(strMessage);

            if (s_bPrintNano) s_objMessageBuf.append(" : " + (lFrom));

            if (s_bPrintMili && s_objFormat != null)
            {
                // Nanoseconds to milliseconds.
                final double dFrom = (((double) lFrom) / 1000000d);
                s_objMessageBuf.append(" (" + s_objFormat.format(dFrom) + ")");
            }

            s_objMessageBuf.append("\n");
        }
    }

    /**
     * set time between previous stored
     *
     * @param strMessage appended message
     */
    public static void setBetweenTime(String strMessage)
    {
        long lCurrent = System.nanoTime();
        // Time since the last mark, which is then moved to now.
        long lBetween = lCurrent - s_lCurrent;
        s_lCurrent = lCurrent;

        if (s_objMessageBuf != null)
        {
            s_objMessageBuf.append(strMessage);

            if (s_bPrintNano) s_objMessageBuf.append(" : " + (lBetween));

            if (s_bPrintMili && s_objFormat != null)
            {
                final double dBetween = (((double) lBetween) / 1000000d);
                s_objMessageBuf.append(" (" + s_objFormat.format(dBetween) + ")");
            }

            s_objMessageBuf.append("\n");
        }
    }

    /**
     * set time from start and between previous stored time
     *
     * @param strMessage appended message
     */
    public static void setBothTime(String strMessage)
    {
        long lCurrent = System.nanoTime();
        long lBetween = lCurrent - s_lCurrent;
        long lFrom = lCurrent - s_lStart;

        s_lCurrent = lCurrent;

        if (s_objMessageBuf != null)
        {
            s_objMessageBuf.append(strMessage);

            // The line reads "msg : from , between" in nanoseconds.
            if (s_bPrintNano) s_objMessageBuf.append(" : " + lFrom + " , " + lBetween);

            if (s_bPrintMili && s_objFormat != null)
            {
                final double dFrom = (((double) lFrom) / 1000000d);
                final double dBetween = (((double) lBetween) / 1000000d);
                s_objMessageBuf.append(" (" + s_objFormat.format(dFrom) + ", " + s_objFormat.format(dBetween) + ")");
            }

            s_objMessageBuf.append("\n");
        }
    }

    /**
     * set memory status now
     */
    public static void setMemoryCheck()
    {
        if (s_bCheckMemory)
        {
            // s_objRuntime comes from setStartTime(boolean, boolean).
            final long lTotal = s_objRuntime.totalMemory();
            final long lFree = s_objRuntime.freeMemory();
            final long lUsed = lTotal - lFree;

            if (s_objMessageBuf != null)
                s_objMessageBuf.append("[Memory Usage] Total:" + lTotal + "  Free:" + lFree + "  Used:" + (lUsed) + " FreeDef:" + (s_lPrevFree - lFree) + "\n");

            s_lPrevFree = lFree;
        }
    }

    /**
     * do gc
     */
    public static void doGC()
    {
        // Uses the Runtime captured by setStartTime(boolean, boolean).
        s_objRuntime.gc();
    }

    /**
     * reset gathered time messages
     */
    public static void printNow()
    {
        // Discards all gathered text without printing it, and only when a buffer exists.
        if (s_objMessageBuf != null) s_objMessageBuf = new StringBuffer(1000);
    }

    /**
     * append time from start to now
     */
    public static void printTimeResult()
    {
        // Nanoseconds since setStartTime; no trailing newline is appended.
        final long lTotal = System.nanoTime() - s_lStart;

        if (s_objMessageBuf != null)
        {
            s_objMessageBuf.append("Total Time : " + lTotal);

            if (s_bPrintMili)
            {
                final double dTotal = (((double) lTotal) / 1000000d);
                s_objMessageBuf.append(" (" + s_objFormat.format(dTotal) + ")");
            }
        }
    }
}
