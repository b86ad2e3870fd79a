/*
 * Runs a fixed-width transaction over a TCP socket. Each send field becomes a text slot of its
 * DataLength, and the slots are joined in list order. The reply bytes are cut back into slots in
 * receive-list order and stored through setValueOfVariable. executeService connects, builds the
 * request with GetSendParameterByte, hands it to InitRequestData and SendToServer, then binds the
 * reply with BindingByteObject. m_Socket is static and so shared by every instance, while
 * m_Encoding is set on each call and later used to decode the reply.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.lib.library.TimeCheckLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketService extends StructDataService {
    protected static Socket m_Socket = null;
    protected String m_Encoding;

    public SocketService(LightJDoc objDoc) {
        super(objDoc);
    }

    //	Action 실행
    @Override
    public Object executeService(StructDataObject objStructData) {
        // Every exception from connecting or sending is swallowed and leaves the result null;
        // BindingResponseByteService then binds nothing, and that null is returned.
        byte[] byteResult = null;
        String strAddress = objStructData.getExtEnv(m_resR).getServiceAddress();
        String strHost = strAddress;
        int nPort = 80;
        String strItems[] = strAddress.split(":");
        if (2 == strItems.length) {
            strHost = strItems[0];
            nPort = TypeX.toInt(strItems[1]);
        }

        // Set before sending because BindingByteObject decodes each reply slot with this encoding.
        m_Encoding = objStructData.getExtEnv(m_resR).getEncoding();
        try {
            m_Socket = new Socket();

            SocketAddress sockaddr = new InetSocketAddress(strHost, nPort);
            // 접속이 1초 이상 지연되면 Exception 발생
            m_Socket.connect(sockaddr, 1000);

            m_Socket.getLocalAddress().getAddress(); // Device of Address

            SetRequestParameters(objStructData);

            String strRequest = GetSendParameterByte(objStructData);
            InitRequestData(strRequest);
            byteResult = SendToServer();
        } catch (Exception e) {

        }
        TimeCheckLib.checkTime("Transaction 데이터받음");
        BindingResponseByteService(objStructData, byteResult);
        TimeCheckLib.checkTime("Transaction 데이터바인딩후");
        return byteResult;
    }


    /**
     * A group node (value type 3) writes its children once per row from getRequestArrayCount, row
     * by row, passing the row index so '#' variables resolve per row; any other node writes one
     * slot resolved with row -1. Example: two rows with children A of length 3 and B of length 5
     * give A0 B0 A1 B1, 16 characters in all.
     */
    protected String GetSendParameterByte(StructDataObject objStructData) {
        StringBuilder stringBuilder = new StringBuilder();

        String strData;
        for (IStructDataNode obRequestData : objStructData.getSendStructDataList()) {
            if (obRequestData.getValueType() == 3) {
                int cnt_key = getRequestArrayCount(obRequestData);
                for (int key = 0; key < cnt_key; key++) {
                    CObArray arChild = obRequestData.getValueList();
                    if (arChild != null) {
                        //	하위데이타 값 가져오기
                        for (int i = 0; i < arChild.size(); i++) {
                            IStructDataNode objStructNode = (IStructDataNode) arChild.get(i);
                            String strVariable = GetSendParameterValue(objStructNode, key);
                            // Each child field keeps its own DataLength, as BindingByteObject reads it.
                            String strValue = StringLib.padRight(strVariable, objStructNode.DataLength(), ' ');
                            stringBuilder.append(strValue);
                        }
                    }
                }
            } else {
                String strVariable = GetSendParameterValue(obRequestData, -1);
                String strValue = StringLib.padRight(strVariable, obRequestData.DataLength(), ' ');
                stringBuilder.append(strValue);
            }
        }
        strData = stringBuilder.toString();
        return strData;
    }

    /**
     * A leading '#' names a request parameter, looked up with the row or, for row -1, without one.
     * Text containing the msg_socketservice_1 resource string drops its first five characters and
     * reads that global from CScriptApp, becoming empty when the global is missing. Anything else
     * is sent literally. The result goes through StringLib.padRight with DataLength and a space.
     */
    protected String GetSendParameterValue(IStructDataNode obRequestData, int nRow) {
        obRequestData.getKey();
        String strVariable = obRequestData.getVariable();
        if (!StringLib.isEmpty(strVariable) && strVariable.charAt(0) == '#') {
            String strProperVar = strVariable.substring(1);
            if (nRow == -1) {
                strVariable = getRequestParameterValue(strProperVar, strVariable);
            } else {
                strVariable = getRequestParameterValue(strProperVar, strVariable, nRow);
            }
        } else if (!StringLib.isEmpty(strVariable) && strVariable.contains(m_resR.getString(R.string.msg_socketservice_1))) {
            String strProperVar = strVariable.substring(5);
            if (CScriptApp.containsGlobalInfo(strProperVar)) {
                strVariable = CScriptApp.lookupGlobalInfo(strProperVar);
            } else {
                strVariable = "";
            }
        }
        String strValue = StringLib.padRight(strVariable, obRequestData.DataLength(), ' ');
        return strValue;
    }

    /**
     * Resolves a RequestData the same way after trimming, except that a missing global keeps the
     * original text instead of becoming empty, and no padding is applied.
     */
    protected String GetRequestDataValue(RequestData obRequestData) {
        obRequestData.getName().trim();
        String strVariable = obRequestData.getValue().trim();
        String strValue = strVariable;
        if (!StringLib.isEmpty(strVariable)) {
            if (strVariable.charAt(0) == '#') {
                String strProperVar = strVariable.substring(1);
                strValue = getRequestParameterValue(strProperVar, strVariable);
            } else if (strVariable.contains(m_resR.getString(R.string.msg_socketservice_1))) {
                String strProperVar = strVariable.substring(5);
                if (CScriptApp.containsGlobalInfo(strProperVar)) {
                    strValue = CScriptApp.lookupGlobalInfo(strProperVar);
                }
            }
        }
        return strValue;
    }

    //		TR OutDataBlock Binding...
    public Object BindingResponseByteService(StructDataObject objStructData, byte[] byteResult) {
        // Returns the input unchanged; a null reply, as after a failed connection, skips binding.
        if (byteResult != null) {
            BindingByteObject(objStructData, byteResult);
        }
        return byteResult;
    }

    /**
     * A single offset runs through the whole reply across every receive node in list order, so
     * each slot starts where the previous one ended. Fields without '#' are not stored but still
     * consume their DataLength. Decoded slots are stored under the name after '#'; an unsupported
     * encoding stores an empty string.
     */
    protected void BindingByteObject(StructDataObject objStructData, byte[] byteResult) {
        int nOffet = 0;
        for (IStructDataNode obRequestData : objStructData.getRecvStructDataList()) {
            if (obRequestData.getValueType() == 3) {
                boolean bBreak = false;
                int nRow = 0;
                // Rows are read until some child slot no longer fits in the remaining bytes, or
                // the group has no children; later children in that last row are still read if
                // they fit. Example: with 10 bytes left and children of lengths 3 and 2, rows 0
                // and 1 use all 10 bytes, then row 2 finds nothing left and the loop ends.
                do {
                    CObArray arChild = obRequestData.getValueList();
                    if (arChild == null || arChild.size() == 0) {
                        // 하위데이타가 없으면 더 읽을 행이 없음
                        bBreak = true;
                    }
                    if (arChild != null) {
                        //	하위데이타 값 가져오기
                        for (int i = 0; i < arChild.size(); i++) {
                            IStructDataNode objStructNode = (IStructDataNode) arChild.get(i);
                            objStructNode.getKey();
                            String strVariable = objStructNode.getVariable();
                            if (objStructNode.DataLength() + nOffet <= byteResult.length) {
                                if (!StringLib.isEmpty(strVariable) && strVariable.charAt(0) == '#') {
                                    String strValue = "";
                                    try {
                                        strValue = new String(byteResult, nOffet, objStructNode.DataLength(), m_Encoding);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String strProperVar = strVariable.substring(1);
                                    CVariantX pValue = new CVariantX(strValue);
                                    setValueOfVariable(strProperVar, pValue, nRow);
                                }
                                nOffet += objStructNode.DataLength();
                            } else {
                                bBreak = true;
                            }
                        }
                    }
                    nRow++;
                } while (!bBreak);
            } else {
                obRequestData.getKey();
                String strVariable = obRequestData.getVariable();
                // A plain field that does not fit is skipped without moving the offset, so a
                // later, shorter field can still be read from the same position.
                if (obRequestData.DataLength() + nOffet <= byteResult.length) {
                    if (!StringLib.isEmpty(strVariable) && strVariable.charAt(0) == '#') {
                        String strValue = "";
                        try {
                            strValue = new String(byteResult, nOffet, obRequestData.DataLength(), m_Encoding);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String strProperVar = strVariable.substring(1);
                        CVariantX pValue = new CVariantX(strValue);
                        // Plain fields are always stored at row 0.
                        setValueOfVariable(strProperVar, pValue, 0);
                    }
                    nOffet += obRequestData.DataLength();
                }
            }
        }
    }

    /**
     * Empty here, as is InitRequestData, so executeService's call order only matters when a
     * subclass overrides them.
     */
    protected void SetRequestParameters(StructDataObject objStructData) {
    }

    protected void InitRequestData(String strRequest) {
    }

    /**
     * Returning null makes executeService bind nothing and return null unless this is overridden.
     */
    protected byte[] SendToServer() {
        return null;
    }
}
