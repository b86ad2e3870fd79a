/*
 * Checks a number and a name against a remote service over an HTTP POST and reduces the reply to a
 * one-character return code. callCertificationService builds a ten-character key from the current
 * date and digits of the number, encodes the form fields, and passes them to doHttpAction. It then
 * lets getResponseData extract the code. An empty reply or a failed parse leaves the default "9".
 */
package com.bralador.pqbos.script;

import com.bralador.pqcore.library.TypeX;

import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.GregorianCalendar;

public class CertificationService {

    private static final String m_strID = "YOUR_SERVICE_ID";
    private static final String m_strKeyString = "YOUR_KEY_STRING";
    private static final String m_strURL = "https://secure.nuguya.com/nuguya/service/realname/nmcfm.do";

    public String callCertificationService(String strNumber, String strName) {
        // "9" is returned when no reply arrives.
        String strReturn = "9";

        String strKey = createSendKey(strNumber);

        // MessageFormat inserts the values as given, without URL encoding.
        String strParam = MessageFormat.format("JUMINNO={0}&USERNM={1}&ID={2}&RELKEY={3}", strNumber, strName, m_strID, strKey);

        String strResponsse = this.doHttpAction(m_strURL, strParam);

        if (strResponsse.length() > 0) strReturn = this.getResponseData(strResponsse);

        return strReturn;
    }

    private String doHttpAction(String strURL, String strParam) {
        String strResult = "";

        try {
            URL objURL = new URL(m_strURL);
            URLConnection objURLConnection = objURL.openConnection();

            objURLConnection.setDoOutput(true);

            // The header names euc-kr while the body is encoded with x-windows-949 below.
            objURLConnection.setRequestProperty("Content-type",
                    "application/x-www-form-urlencoded;charset=euc-kr");

            BufferedOutputStream objBufferedOutputStream = new BufferedOutputStream(objURLConnection
                    .getOutputStream());

            objBufferedOutputStream.write(strParam.getBytes("x-windows-949"));
            objBufferedOutputStream.flush();
            objBufferedOutputStream.close();

            StringBuilder objSb = new StringBuilder();

            // The reply is decoded with the platform default charset, one character at a time
            // until end of stream.
            InputStreamReader objStreamReader = new InputStreamReader(objURLConnection.getInputStream());

            int nChar;
            while (true) {
                nChar = objStreamReader.read();
                if (-1 == nChar) {
                    break;
                }

                objSb.append((char) nChar);
            }

            objURLConnection.getInputStream().close();

            strResult = objSb.toString();
        } catch (Exception e) {
        }

        return strResult;
    }

    /**
     * Builds the ten-character request key from the current date and parts of the given number.
     */
    private String createSendKey(String strNumber) {
        GregorianCalendar dateTime = new GregorianCalendar();
        dateTime.get(GregorianCalendar.MONTH);

        // Example: on March 15, MONTH is 2, so (3 * 30 + 15) % 80 = 25 and characters 25 to 28 of
        // the key string are taken.
        int nPartKey1 = (((dateTime.get(GregorianCalendar.MONTH) + 1) * 30) + dateTime.get(GregorianCalendar.DATE)) % 80;
        String strPartKey1 = m_strKeyString.substring(nPartKey1, nPartKey1 + 4);

        // The number must have at least 13 characters, or these substrings throw.
        int nPartKey2 = (((dateTime.get(GregorianCalendar.MONTH) + 1) * 30) + TypeX.toInt(strNumber.substring(3, 6))) % 80;
        String strPartKey2 = m_strKeyString.substring(nPartKey2, nPartKey2 + 4);

        int nPartKey3 = (((dateTime.get(GregorianCalendar.MONTH) + 1) * 30) + TypeX.toInt(strNumber.substring(10, 13))) % 80;
        String strPartKey3 = m_strKeyString.substring(nPartKey3, nPartKey3 + 2);

        String strPartKey4 = strPartKey1 + strPartKey2 + strPartKey3;

        // The parts total 4 + 4 + 2 = 10 characters, so the padding adds nothing.
        String strSendKeyCreate = strPartKey4 + m_strKeyString.substring(0, 10 - strPartKey4.length());

        return strSendKeyCreate;
    }

    private String getResponseData(String strResponsse) {
        String strResult = "9";

        try {
            String strText = "NAME=RETCD";
            int nIndex = strResponsse.indexOf(strText);
            // The marker must come after the first character; the code is the character 9 places
            // past the end of the marker.
            if (nIndex > 0) {
                String strValue = strResponsse.substring(nIndex + strText.length()).substring(9, 10);
                strResult = strValue;
            }
        } catch (Exception e) {
            // A reply too short to hold that character ends up here and keeps "9".
            e.printStackTrace();
        }

        return strResult;
    }
}
