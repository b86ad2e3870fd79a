/*
 * Holds one image as an in-memory byte array for a script document and exposes it to scripts
 * through numeric IDs. `action` runs the close and image read/write methods and hands every
 * unlisted ID to `getProperty`. `getProperty` and `setProperty` turn each short ID and its 2xx
 * partner into the same handler. All handlers share `m_arData`, which can be loaded from a file,
 * taken from another image server, or set directly. `dropServer` releases it. `raw_Image` resolves
 * a script-supplied path before reading or writing, and limits project-relative paths to the
 * project folder.
 */
package com.bralador.pqbos.script.server;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.IOException;

//--------------------------------------------------------------------------------
public class CImageServer extends CExeServer
{
    // 객체
    protected long        m_lSize ;		        // 화일사이즈
    /**
     * Mode codes that `raw_Image` compares against its second script argument: `_READ` loads the
     * file into `m_arData` and `_WRITE` saves `m_arData` to the file.
     */
    protected final int   _READ  = 1010;
    protected final int   _WRITE = 1011;
    // 데이터
    protected byte[]      m_arData=null;		// Binary Data


    public CImageServer(CScriptDoc objDoc)
    {
        super(objDoc);
    }

//--------------------------------------------------------------------------------
    /// Action
    /// 처리하지 않는 ID는 getProperty로 넘긴다.
    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {

        // Listed IDs keep 14 and do nothing, while unlisted IDs fall through to `getProperty`. ID
        // 0 is listed here, so a script action with ID 0 never reaches `get_Value`.
        int nResult = 14 ;
        switch ( wPropID )
        {
            // 처리하지 않는 Action
            case 0 :
            case 2 :
            case 3 :
            case 4 :
            case 10 :
            case 11 :
            case 12 :
            case 13 :
            case 14 :
            case 15 :
            case 17 :
            case 20 :
            case 23 :
            case 24 :
            case 25 :
            case 26 :
            case 29 :
            case 30 :
            case 31 :
            case 216 :
            case 217 :
            case 218 :
            case 224 :
            case 225 :
            case 226 :
            case 227 :
            case 228 :
            case 229 :
            case 230 :
            case 236 :
            case 237 :
            case 238 :
            case 239 :
            case 242 :
            case 243 :
            case 244 :
                break ;

            //*****************************************************************
            // Raw Method
            //*****************************************************************
            case 16 :
            case 223 :
                // 16 and 223 both close, which only releases the byte array. 223 is also listed in
                // `getProperty`, but that branch is never reached from here.
                nResult = raw_Close(pvaArgs, pRetVal);
                break ;

            case 33 :
            case 245 :
                // 33 and 245 both run the file read/write method. The mode and path come from the
                // argument array, not from the ID.
                nResult = raw_Image(pvaArgs, pRetVal);
                break ;

            default :
                nResult = getProperty(wPropID, pvaArgs, pRetVal) ;
                break;
        }

        return nResult;
    }

    /// Property - Get
    @Override
    public int getProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {

        // 13 marks IDs that are known but ignored. The default branch turns any other ID into 3,
        // so callers can tell ignored IDs from unknown ones.
        int nResult = 13 ;
        switch ( wPropID )
        {
            //*****************************************************************
            // Property Get
            //*****************************************************************
            // Raw Property
            case 0 :
            case 203 :
                // Both value IDs return the byte array itself through `pRetVal`, or null when
                // nothing is loaded.
                nResult = get_Value(pvaArgs, pRetVal) ;
                break ;

            case 1 :
            case 202 :
                // Each short ID is normalized to its 2xx partner, because `get_Property` only
                // switches on the 2xx codes. For example, 1 and 202 both yield the Size.
                nResult = get_Property(202, pvaArgs, pRetVal);
                break;

            case 6 :
            case 204 :
                nResult = get_Property(204, pvaArgs, pRetVal);
                break;

            case 7 :
            case 221 :
                nResult = get_Property(221, pvaArgs, pRetVal);
                break ;

            case 32 :
            case 201 :
                nResult = get_Property(201, pvaArgs, pRetVal);
                break ;

            // 처리하지 않는 속성
            case 5 :
            case 8 :
            case 9 :
            case 18 :
            case 19 :
            case 21 :
            case 22 :
            case 27 :
            case 28 :
            case 220 :
            case 222 :
            case 223 :
            case 231 :
            case 232 :
            case 234 :
            case 235 :
            case 240 :
            case 241 :
                break;

            default :
                nResult = 3;
                break;
        }
        return nResult;
    }

    /// Property - Set
    @Override
    public int setProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {

        // Mirrors `getProperty`: only the value can really be set. Size, Type, Open and 201 go to
        // the base class's `set_NULL_EX` with their normalized 2xx code.
        int nResult = 13 ;
        switch (wPropID)
        {
            //*****************************************************************
            // Property
            //*****************************************************************
            // Raw Property
            case 0 :
            case 203 :
                // Accepts either another image server or a raw byte array. See `set_Value`.
                nResult = set_Value(pvaArgs, pRetVal) ;
                break;

            case 1 :
            case 202 :
                nResult = set_NULL_EX(202, pvaArgs, pRetVal) ;
                break;

            case 6 :
            case 204 :
                nResult = set_NULL_EX(204, pvaArgs, pRetVal);
                break;

            case 7 :
            case 221 :
                nResult = set_NULL_EX(221, pvaArgs, pRetVal);
                break;

            case 32 :
            case 201 :
                nResult = set_NULL_EX(201, pvaArgs, pRetVal);
                break;

            // 처리하지 않는 속성
            case 5 :
            case 8 :
            case 9 :
            case 18 :
            case 19 :
            case 21 :
            case 22 :
            case 27 :
            case 28 :
            case 220 :
            case 222 :
            case 223 :
            case 231 :
            case 232 :
            case 234 :
            case 235 :
            case 240 :
            case 241 :
                break;

            default :
                nResult = 3 ;
                break ;
        }

        return nResult ;
    }

    //--------------------------------------------------------------------------------
    @Override
    protected void dropServer()
    {
        // Only the array is released. After this, Size and Open report 0 until new data is set or
        // loaded.
        if( m_arData != null )
            m_arData = null ;
        return ;
    }


    /** 연동서버 사용 유무를 반환하는 인터페이스
     * <br> 생성된 연동서버의 상태를 알려준다. */
    @Override
    public boolean isValidServer()
    {
        // Always true, so an image server without data still counts as usable. Scripts find out
        // whether data is present through the Open property (221).
        return true ;
    }


    //--------------------------------------------------------------------------------
    // Interface Data
    //--------------------------------------------------------------------------------
    /** Image Data Set X
     *  <p> 입력 값은 Image Data가 직접 사용된다. */
    public boolean setLongBinary(Object plb)
    {
        // A null argument returns false and keeps the current data. Any other object is cast to
        // `byte[]`, so a wrong type throws `ClassCastException` to the caller. The array is kept
        // by reference, so later changes to it show through this server.
        boolean bSuccess = true ;

        if( plb == null )
        {
            return	false;
        }

        m_arData	= (byte[])plb ;
        bSuccess = true ;
        return	bSuccess ;
    }
    /** Long Binary Get */
    public byte[] getLongBinary() { return m_arData ; }
    /** ImageSize Get */
    public long getImagesize   () { return m_lSize ; }

    /** Long Binary Get - File From */
    public boolean loadFormFile(String strFileName) throws PQScriptException
    {
        boolean bSuccess = false ;
        // An empty name returns false before `dropServer`, so the current image survives.
        if( strFileName.length() == 0 ) return	bSuccess;

        // Data is dropped before reading, so a failed read leaves no stale image behind.
        dropServer() ;
        bSuccess = true ;

        try {
            File file =new File(strFileName) ;
            // The whole file is read into memory, and its length becomes the value `getImagesize`
            // returns.
            byte[] arData= FileLib.getByteArray(file) ;
            m_arData =arData ;
            m_lSize  =m_arData.length ;
        }catch (Exception e){
            // On any read failure the trace is printed, the data is dropped again, and false is
            // returned. `raw_Image` passes that false on to the script as result 0.
            e.printStackTrace();
            dropServer() ;
            bSuccess = false;
            String strInfo = "CImageServer_loadFormFile " + strFileName;
            PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                    strInfo);
        }

        return	bSuccess ;
    }

    @Override
    public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal)  throws PQScriptException {
        // Any failure while filling `pRetVal` is rethrown as a `PQScriptException` carrying a
        // localized message. It does not return an error code.
        try {
            byte[] plb = getLongBinary() ;
            pRetVal.setValue(plb);
            return 0;
        }catch (Exception e){
            String strInfo = "CImageServer get_Value " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_1);
            e.printStackTrace();
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                    strInfo);
        }
    }

    @Override
    public int set_Value(CVariantX[] pvaArgs, CVariantX pValue)  throws PQScriptException {
        try {
            // Image
            if(4 == pValue.getType()){
                CImageServer pImageServer = (CImageServer)pValue.toExeServer();
                if(pImageServer !=null){
                    byte[] plb = pImageServer.getLongBinary();
                    setLongBinary(plb);
                }
            }else {
                // Any other value must be a `byte[]`. A mismatch fails the cast in `setLongBinary`
                // and ends in the `PQScriptException` below.
                setLongBinary(pValue.getValue());
            }

            return 0;
        }catch (Exception e){
            e.printStackTrace();
            String strInfo = "CImageServer set_Value " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_2);
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                    strInfo);
        }
    }

    @Override
    public int get_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)  throws PQScriptException {
        int nResult = 0 ;
        try {
            // The return value is preset to 0, so Size and Open read 0 when no data is held. For
            // example, Open reads 1 only while `m_arData` is non-null.
            pRetVal.setValue(0) ;
            switch ( wNameID )
            {
                // Raw Property

                case 202:				// Size
                    if(m_arData != null ) {
                        int nSize = m_arData.length;
                        pRetVal.setValue(nSize) ;
                    }
                    break;
                case 204:				// Type
                    // The type code is a fixed constant, independent of the data.
                    pRetVal.setValue(1004) ;
                    break;
                case 221:				// Open
                    if(m_arData != null )
                        pRetVal.setValue(1) ;

                    break;

                default:
                    // IDs not handled here return 3 and leave 0 in `pRetVal`.
                    nResult = 3 ;
                    break ;
            }
            return nResult;
        }catch (Exception e){
            e.printStackTrace();
            String strInfo = "CImageServer get_Property " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_3) + wNameID;
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                    strInfo);
        }
    }

    @Override
    public int set_NULL_EX(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal){
        return super.set_NULL_EX(wNameID, pvaArgs, pRetVal);
    }

    @Override
    public int raw_Close(CVariantX[] pvaArgs, CVariantX pValue) throws PQScriptException {
        try {
            dropServer() ;
            return 0;
        }catch (Exception e){
            e.printStackTrace();
            String strInfo = "CImageServer raw_Close " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_4);
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                    strInfo);
        }
    }
    @Override
    public int raw_Image(CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
        // Argument 1 holds the mode (`_READ` or `_WRITE`) and argument 2 the file name. With fewer
        // than three arguments the method returns 9 without touching `pRetVal`.
        if( (pvaArgs == null) || (3 > pvaArgs.length) )
            return 9 ;

        try{
            // Preset to 0 so that each early `return 0` below reports failure to the script while
            // the call itself still succeeds.
            pRetVal.setValue(0) ;

            String strFileName = pvaArgs[2].toStringX();
            strFileName = strFileName.trim() ;
            if(strFileName.length() == 0)
                return	0;

            // PQScript@Resource
            if(strFileName.indexOf("@PATH:") == 0 || strFileName.indexOf("@path") == 0){
                String strPath = "";
                if(!StringLib.isEmpty(strFileName)){
                    strFileName = StringLib.removePQPath(strFileName);
                    strPath = StringLib.getPathString(strFileName);
                }
                String strProjectName = m_objDoc.getProjectName();
                String strProjectPath = FileLib.getProjectPath(strProjectName) + "/";
                strFileName = strProjectPath + strPath;
                // A resolved path that escapes the project folder, for example through "..", makes
                // the call return 0 with result 0, and no file is read or written.
                if(!isInsideFolder(strProjectPath, strFileName))
                    return	0;
            }

            boolean bResult = false;
            // Any mode other than `_READ` or `_WRITE` leaves `bResult` false, so the script gets
            // 0.
            switch(pvaArgs[1].toInt())
            {
                case _READ:
                    bResult = loadFormFile(strFileName);
                    break;

                case _WRITE:
                   try {
                        File file = new File(strFileName);
                       // Writes the current array as is. An I/O failure becomes a
                       // `PQScriptException` instead of result 0.
                       FileLib.writeFile(file, m_arData);
                       bResult = true;
                    }catch (IOException e){
                        e.printStackTrace();
                        String strInfo = "CImageServer raw_Image " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_5);
                        throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                                strInfo);
                    }
                    break;
            }

            // The script receives 1 on success and 0 on failure. The method's own return value
            // stays 0 either way.
            pRetVal.setValue(!bResult ? 0 : 1);
        }catch (PQScriptException e){
            e.printStackTrace();
            throw e;
        }
        return 0;
    }

    /** strPath가 strBase 폴더 안에 있는지 확인한다. */
    private static boolean isInsideFolder(String strBase, String strPath)
    {
        try {
            // Canonical paths resolve "." and ".." and symbolic links before comparing. For
            // example, base "/a/proj/" and path "/a/proj/../x" become "/a/proj" and "/a/x", which
            // fails the test.
            String strCanonicalBase = new File(strBase).getCanonicalPath();
            String strCanonicalPath = new File(strPath).getCanonicalPath();
            // A trailing separator is added to the prefix, so a sibling such as "/a/projX/f" does
            // not match the base "/a/proj".
            String strPrefix = strCanonicalBase.endsWith(File.separator) ? strCanonicalBase : strCanonicalBase + File.separator;
            return strCanonicalPath.equals(strCanonicalBase) || strCanonicalPath.startsWith(strPrefix);
        }catch (IOException e){
            e.printStackTrace();
            // If either path cannot be resolved, it is treated as outside the folder.
            return false;
        }
    }
}
