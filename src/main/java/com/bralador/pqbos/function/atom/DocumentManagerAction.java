/*
 * Reads and writes rows of a DOCUMENT table through DataService, choosing a local or remote
 * database by index and prefixing the owner name for remote ones. executeInquiry lists a key
 * code's rows, and executeDownload fetches one S_DATA blob, reads a DocInfo header from it through
 * CArchiveX and returns the bytes that follow as the file contents. executeSave walks the view's
 * item lists and issues a DELETE, UPDATE or INSERT per item; inserts then write a blob built from
 * a DocInfo header plus the payload. executeDownload relies on m_objSQLModel and m_nDBindex, which
 * only executeInquiry or executeSave set, so one of them must run first.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.control.signal.DocumentDataItem;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.ntoa.atom.DocInfo;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the database choice and the last downloaded header's details between calls, so one
 * instance serves a sequence of inquiry, download and save calls.
 */
public class DocumentManagerAction
{
    /**
     * Database index used by executeDownload and executeQuery; set by executeInquiry or
     * executeSave.
     */
    private int m_nDBindex;
    private SQLModel m_objSQLModel;
    /**
     * Stream left positioned just after the DocInfo header by deserialize, or null if the header
     * could not be read.
     */
    private DataInputStream m_streamFile = null;
    private String m_strFileName = "";
    /**
     * Data kind taken from the last deserialized header.
     */
    private int m_nDataType = -1;

    /**
     * Hands a DocInfo from executeQuery to excuteSerialize by key; each entry is added before
     * serializing and removed after the blob write.
     */
    HashMap<String, DocInfo> m_heDocInfoMap = null;

    private Signal m_objSignal;

    public DocumentManagerAction(Signal objSignal)
    {
        m_objSignal = objSignal;
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSql(String strValue)
    {
        if(strValue == null)
        {
            return null;
        }

        // For example ab'c becomes ab''c, which stays one literal inside '...'.
        return strValue.replace("'", "''");
    }

    /**
     * Stores the model and index for later downloads; returns null when the query throws any of
     * the four caught exceptions.
     */
    public JBinDataTable executeInquiry(SQLModel objSqlModel, String strKeyCode, int nDbIndex)
    {
        m_objSQLModel = objSqlModel;
        boolean bLocal = m_objSQLModel.isLocalDB(nDbIndex);

        m_nDBindex = nDbIndex;
        String strOwner = "";

        if(!bLocal)
        {
            // Remote tables are qualified with the owner name plus a dot, giving OWNER.DOCUMENT;
            // local tables stay unqualified.
            strOwner = m_objSQLModel.getStateManager(nDbIndex).getOwnerWithDBName() + ".";
        }

        String strQuery = "SELECT S_CODE, S_DATA_SERI, S_DATA_TYPE, S_DOC_TYPE, S_SUBJECT FROM " + strOwner + "DOCUMENT WHERE S_CODE = '" + escapeSql(strKeyCode) + "'";

        JBinDataTable objTable = null;

        try
        {
            objTable = DataService.executeOpenX(strQuery, "87", nDbIndex, m_objSQLModel.getModuleKey(nDbIndex), bLocal);
        }
        catch (PQRemoteException e) {}
        catch (PQDataServiceException e) {}
        catch (PQLocalDBException e) {}
        catch (PQSessionTimeOutException e) {}

        return objTable;
    }

    /**
     * strWhere is a bare condition with no WHERE keyword, appended to the query as is; returns
     * null if no blob comes back or its header cannot be read.
     */
    public byte[] executeDownload(String strWhere)
    {
        String strTable = "DOCUMENT";
        boolean bLocal = m_objSQLModel.isLocalDB(m_nDBindex);

        if(!bLocal)
        {
            String strOwner = m_objSQLModel.getStateManager(m_nDBindex).getOwnerWithDBName(m_nDBindex);
            strTable = strOwner + "." + strTable;
        }

        String strQuery = "SELECT S_DATA FROM " + strTable + " WHERE " + strWhere;

        byte[] arFile = null;
        byte[] arReturn = null;

        try
        {
            arReturn = (byte[]) DataService.executeOpenBlob(strQuery, "53", m_nDBindex, m_objSQLModel.getModuleKey(m_nDBindex), bLocal);
        }
        catch (PQRemoteException e) {}
        catch (PQDataServiceException e) {}
        catch (PQLocalDBException e) {}
        catch (PQSessionTimeOutException e) {}

        if(arReturn != null)
        {
            int nFirstSize = arReturn.length;
            // deserialize consumes the header and returns the archive position, and the rest of
            // the blob is the file: a 1000-byte blob with the position at 120 gives an 880-byte
            // array.
            int nCurPos = deserialize(arReturn);

            if(m_streamFile == null)
            {
                return null;
            }

            arFile = new byte[nFirstSize - nCurPos];

            try
            {
                // An IOException here is only printed, and arFile is still returned.
                m_streamFile.readFully(arFile);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return arFile;
    }

    /**
     * Reads a DocInfo header from the blob and records the file name and data kind; returns the
     * archive position after the header.
     */
    private int deserialize(byte[] arResult)
    {
        CArchiveX objArchiveX = new CArchiveX();

        InputStream objInputStream = null;
        DataInputStream objDataInputStream = null;

        DocInfo objDocInfo = new DocInfo();
        try
        {
            objInputStream = new ByteArrayInputStream(arResult);
            objDataInputStream = new DataInputStream(objInputStream);

            objArchiveX.setLoadBuffer(objDataInputStream);

            // Stored false puts the archive in load mode so serialize reads into objDocInfo;
            // excuteSerialize uses true to write.
            objArchiveX.setStored(false);
            objDocInfo.serialize(objArchiveX);

            m_streamFile = objArchiveX.getLoadBuffer();
        }
        catch(PQSerializeException objException)
        {
            m_streamFile = null;
            objException.printStackTrace();
        }
        finally
        {
            if(objInputStream != null)
            {
                try
                {
                    objInputStream.close();
                }
                catch (IOException ioException)
                {
                    ioException.printStackTrace();
                }
            }

            if(objDataInputStream != null)
            {
                try
                {
                    objDataInputStream.close();
                }
                catch (IOException ioException)
                {
                    ioException.printStackTrace();
                }
            }
        }

        // Subject "report" with format "pdf" gives "report.pdf"; this runs even after a serialize
        // failure, taking whatever the DocInfo holds.
        m_strFileName = objDocInfo.getSubject() + "." + objDocInfo.getFileFormat() ;
        m_nDataType = objDocInfo.getDataKind();
        return objArchiveX.getPosition();
    }

    public String getFileName()
    {
        return m_strFileName;
    }

    /**
     * With no model it only shows a message; otherwise it takes the index from the signal and
     * persists every changed item.
     */
    public void executeSave(SQLModel objSqlModel)
    {
        if(objSqlModel == null)
        {
            Toast.makeText(m_objSignal.getDocument().getActivityCtx(), MessageDialog.s_objModelContext.getText(R.string.msg_document_manager_action_1).toString(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            m_nDBindex = m_objSignal.getDBIndex();
            m_objSQLModel  = objSqlModel;

            // A fresh map per save, so no keys carry over from earlier saves.
            m_heDocInfoMap = new HashMap<String, DocInfo>();

            String strKeyCode = m_objSignal.getRefAtomValue();
            String strVarName = m_objSignal.getVarName();
            String strTable = m_objSignal.getAttrib().getTableName();
            String strField = m_objSignal.getRefVarName();
            String strInfoField = m_objSignal.getFieldName();

            // Item lists 0 to 4 are read from the view; operation type 0 marks an unchanged item
            // and is skipped.
            for(int i=0; i<5; i++)
            {
                ArrayList<DocumentDataItem> alItems = m_objSignal.getView().getItemArray(i);

                for(int j=0; j<alItems.size(); j++)
                {
                    DocumentDataItem objItem = alItems.get(j);

                    if(objItem.getOperationType() == 0)
                        continue;

                    executeQuery(objItem, strKeyCode, strVarName, strTable, strField, strInfoField);
                }
            }

            // Deleted items are handled after the five lists, with the same skip rule.
            ArrayList<DocumentDataItem> alDelete = m_objSignal.getView().getDeleteItems();

            for(int j=0; j<alDelete.size(); j++)
            {
                DocumentDataItem objItem = alDelete.get(j);

                if(objItem.getOperationType() == 0)
                    continue;

                executeQuery(objItem, strKeyCode, strVarName, strTable, strField, strInfoField);
            }
        }
    }

    /**
     * Operation 3 deletes the row, 2 updates only its subject, and 1 inserts the row with null
     * S_DATA and then writes the blob. Database errors are shown as a toast, and a session timeout
     * fires a LOGIN_AGAIN event instead.
     */
    private void executeQuery(DocumentDataItem objItem, String strKeyCode, String strVarName, String strTable, String strField, String strInfoField)
    {
        int nSerial = objItem.getSerial();
        // Key A1 and serial 4 give WHERE S_CODE = 'A1' AND S_DATA_SERI = 4; the same clause serves
        // all three statements.
        String strWhere = "WHERE S_CODE = '" + escapeSql(strKeyCode) + "' AND S_DATA_SERI = " + nSerial;

        int nOperation = objItem.getOperationType();
        String strQuery;

        String strOwner = "";
        boolean bLocal = m_objSQLModel.isLocalDB(m_nDBindex);
        String strModuleKey = m_objSQLModel.getModuleKey(m_nDBindex);

        if (!bLocal)
        {
            strOwner = m_objSQLModel.getStateManager(m_nDBindex).getOwnerWithDBName() + ".";
        }

        try
        {
            if (3 == nOperation)
            {
                strQuery = "DELETE FROM " + strOwner + "DOCUMENT " + strWhere;

                DataService.executeSQL(strQuery, "48", m_nDBindex, strModuleKey, bLocal);
            }
            else if (2 == nOperation)
            {
                String strSubject = objItem.getSubject();

                strQuery = "UPDATE " + strOwner + "DOCUMENT SET S_SUBJECT = '" + escapeSql(strSubject) + "' " + strWhere;

                DataService.executeSQL(strQuery, "48", m_nDBindex, strModuleKey, bLocal);
            }
            else if (1 == nOperation)
            {
                int nDataType = objItem.getDataType();
                int nDocType = objItem.getDocType();
                String strSubject;
                String strHashKey = "";

                strSubject = objItem.getSubject();

                DocInfo objDocInfo = new DocInfo();
                objDocInfo.setDocInfo1Value(2, "", strKeyCode, strTable, strField, strInfoField);
                objDocInfo.setDocInfo2Value(0, nSerial, nDataType, nDocType, "", "", "ScanCtrl", strSubject);

                strQuery = "INSERT INTO " + strOwner + "DOCUMENT (S_CODE, S_DATA_SERI, S_DATA_TYPE, S_DOC_TYPE, S_SUBJECT, S_DATA) VALUES " +
                        "('" + escapeSql(strKeyCode) + "', " + nSerial + ", " + nDataType + ", " + nDocType + ", '" + escapeSql(strSubject) + "', null)";

                // The row is inserted with null S_DATA first, and the payload is written into it
                // afterwards by executeBlob.
                DataService.executeSQL(strQuery, "48", m_nDBindex, strModuleKey, bLocal);

                byte[] arData = null;

                if (3 == nDataType)
                {
                    // Web URL payload: first byte holds the URL length
                    String strWebURL = objItem.getWebUrl();
                    byte byteLen = (byte)strWebURL.length();
                    byte[] barWebURL = (" " + strWebURL).getBytes();
                    barWebURL[0] = byteLen;

                    // Serial 2 and variable DOC give the key "_WebUrl_2_DOC".
                    strHashKey = "_WebUrl_" + nSerial + "_" + strVarName;

                    m_heDocInfoMap.put(strHashKey, objDocInfo);

                    arData = excuteSerialize(barWebURL, strHashKey,"");
                }
                else
                {
                    String strPath = objItem.getFilePath();
                    File objFile = new File(strPath);

                    // If the file does not exist, arData stays null and strHashKey stays empty,
                    // yet executeBlob below still runs.
                    if(objFile != null && objFile.exists())
                    {
                        byte[] arFile = FileLib.getByteArray(objFile);

                        strHashKey = strVarName + "_" + objItem.getSerial();

                        m_heDocInfoMap.put(strHashKey, objDocInfo);

                        String strFileName = objItem.getFilePath();
                        // "/sdcard/a/b.jpg" becomes "b.jpg"; with no slash lastIndexOf gives -1,
                        // so the whole path is kept.
                        strFileName = strFileName.substring(strFileName.lastIndexOf("/")+1);

                        arData = excuteSerialize(arFile, strHashKey, strFileName);
                    }
                }

                // substring(6) drops the leading "WHERE " because executeBlob takes the bare
                // condition.
                DataService.executeBlob(arData, "S_DATA", !bLocal ? (strOwner + "DOCUMENT") : "DOCUMENT", strWhere.substring(6), "47", m_nDBindex, strModuleKey, bLocal);

                // Removing the entry keeps the map holding only the item currently being written.
                m_heDocInfoMap.remove(strHashKey);
            }
        }
        catch(PQRemoteException e){ Toast.makeText(m_objSignal.getDocument().getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show(); }
        catch(PQDataServiceException e){ Toast.makeText(m_objSignal.getDocument().getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show(); }
        catch(PQLocalDBException e){ Toast.makeText(m_objSignal.getDocument().getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show(); }
        catch(PQSessionTimeOutException e){ m_objSignal.getDocument().fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN)); }
    }

    /**
     * Returns null when no DocInfo is registered under strKeyName. Otherwise it attaches the file
     * name and data, calls calculateReadSize before serialize, and returns the save buffer's
     * bytes, even if serialize threw.
     */
    public byte[] excuteSerialize(byte[] arData, String strKeyName, String strFileName)
    {
        CArchiveX objArchiveX = new CArchiveX();
        byte[] byteReturn = null;

        DocInfo objDocInfo = m_heDocInfoMap.get(strKeyName);

        if(objDocInfo != null)
        {
            try
            {
                objArchiveX.setStored(true);

                objDocInfo.setFileName(strFileName);
                objDocInfo.setBinaryData(arData);
                objDocInfo.calculateReadSize();
                objDocInfo.serialize(objArchiveX);
            }
            catch(PQSerializeException objException)
            {
                objException.printStackTrace();
            }

            byteReturn = objArchiveX.getSaveBuffer().toByteArray();
        }

        return byteReturn;
    }

}
