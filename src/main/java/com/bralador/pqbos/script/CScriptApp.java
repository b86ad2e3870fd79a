/*
 * Keeps one process-wide global script server along with shared state that every caller sees: a
 * string map with normalised keys and the login values. loadGlobalScript builds the server, loads
 * and initialises the script, then sends message "IM30" and after it "IM31", which carries the
 * login values. A static flag stops further loads until setLoginUserInfo or closeGlobalScript
 * clears it. The map is filled through addGlobalInfo or initGlobalInfo and read through
 * lookupGlobalInfo and containsGlobalInfo.
 */
package com.bralador.pqbos.script;

import android.content.Context;

import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.DataInputStream;
import java.util.HashMap;

public  class CScriptApp {

    /**
     * Guards loadGlobalScript; once it is cleared, the next load builds a new server instead of
     * reusing the old one.
     */
    private static boolean s_bLoadGlobalScript;

    private static CScriptServer s_objGlobalScriptServer;
    /**
     * Keys are stored upper-cased and trimmed, so lookups ignore case and surrounding spaces.
     */
    private static HashMap<String, String> s_hmGlobalInfo;

    private static String s_strUserId;
    private static String s_strUserPassword;
    private static int s_nDBKind;

    private static String s_strDocLevel;
    private static String s_strSanctionLevel;

    public static void addGlobalInfo(String strKey, String strValue) {
        // " doc_level " and "DOC_LEVEL" land on the same entry, and a later put replaces the
        // earlier value.
        s_hmGlobalInfo.put(strKey.toUpperCase().trim(), strValue);
    }

    public static void closeGlobalScript() {
        s_objGlobalScriptServer = null;
        s_bLoadGlobalScript = false;
    }

    public static boolean containsGlobalInfo(String strKey) {
        return s_hmGlobalInfo.containsKey(strKey.toUpperCase().trim());
    }

    public static CScriptServer getGlobalScript() {
        return s_objGlobalScriptServer;
    }

    /**
     * A null or empty word gives -1 without consulting BOSs2Key.
     */
    public static int getIDFromName(String strWord) {
        if (strWord == null || strWord.length() == 0)
            return -1;

        return BOSs2Key.getId(strWord);
    }


    public static void initGlobalInfo(HashMap<String, String> hmGlobalInfo) {
        // Replaces all entries; keys are normalised as addGlobalInfo does.
        s_hmGlobalInfo.clear();
        for (String strKey : hmGlobalInfo.keySet())
            addGlobalInfo(strKey, hmGlobalInfo.get(strKey));
    }

    /**
     * Loads and starts the global script once; returns its unique id, or an empty string if it was already loaded.
     */
    public static String loadGlobalScript(String strModelPath, DataInputStream objStream, LightJDoc objDoc, Context context)
            throws PQScriptException {
        String strBuf = "";
        if (s_bLoadGlobalScript == false) {
            // The server must be assigned before the two messages below, because callMsgHandler
            // throws when no global server exists.
            s_objGlobalScriptServer = new CScriptServer(objDoc, strModelPath);
            s_objGlobalScriptServer.loadScriptFile(objStream);
            s_objGlobalScriptServer.initScript(context);
            // The open message is sent before the connect message.
            callOpenGlobal();
            callConnectServer();

            // The flag is set only after every step has succeeded; if any step throws, it stays
            // false and the next call starts over with a new server.
            s_bLoadGlobalScript = true;

            // The unique id is returned only when this call did the load; later calls return an
            // empty string.
            strBuf = s_objGlobalScriptServer.getUniqueID();
        }
        return strBuf;
    }

    public static String lookupGlobalInfo(String strKey) {
        String strValue = "";
        // Normalised like add and contains, so a key found by containsGlobalInfo is read here.
        strKey = strKey.toUpperCase().trim();
        // A missing key leaves the initial empty string.
        if (s_hmGlobalInfo.containsKey(strKey)) strValue = s_hmGlobalInfo.get(strKey);

        if (StringLib.isEmpty(strValue)) strValue = "";

        return strValue;
    }

    /**
     * Stores the login data and forces the global script to be reloaded.
     */
    public static void setLoginUserInfo(String strUserId, String strUserPassword, int nDBKind,
                                     String strDocLevel, String strSanctionLevel,
                                     String strGPSADDR) {
        s_strUserId = strUserId;
        s_strUserPassword = strUserPassword;
        s_nDBKind = nDBKind;

        s_strDocLevel = strDocLevel;
        s_strSanctionLevel = strSanctionLevel;

        // These keys go through addGlobalInfo, so they are stored exactly as written here, already
        // upper case.
        addGlobalInfo("DOC_LEVEL", s_strDocLevel);
        addGlobalInfo("JOB_LEVEL", s_strSanctionLevel);
        addGlobalInfo("GPSADDR", strGPSADDR);

        // Clearing the flag makes the next loadGlobalScript send the connect message with these
        // new credentials.
        s_bLoadGlobalScript = false;
    }

    private static void callConnectServer() throws PQScriptException {
        CVariantX[] arArgs;

        // Six arguments in fixed positions: 5, true, an empty string, the user id, the password
        // and the database kind.
        arArgs = new CVariantX[6];
        for (int i = 0; i < 6; i++) {
            arArgs[i] = new CVariantX();
        }

        arArgs[0].setValue(5);
        arArgs[1].setValue(true);
        arArgs[2].setValue("");
        arArgs[3].setValue(s_strUserId);
        arArgs[4].setValue(s_strUserPassword);
        arArgs[5].setValue(s_nDBKind);

        callMsgHandler(31, arArgs, null);
    }

    private static void callMsgHandler(int nEventID, CVariantX[] arArgs, CVariantX objRetVal)
            throws PQScriptException {
        // When no global server exists, the exception text carries the event number.
        if (s_objGlobalScriptServer == null) {
            String strInfo = "CScriptApp callMsgHandler " + nEventID;

            throw (PQScriptException.create("CScriptApp", new PQExceptionMessage().s_PQScript_FailExecuteScript,
                    strInfo + new PQExceptionReason().s_PQScript_NotExistGlobalScript));
        } else {

            // The message name is "IM" followed by the event number, so 31 becomes "IM31".
            s_objGlobalScriptServer.callMsgHandler("IM" + nEventID, arArgs, objRetVal);
        }
    }

    private static void callOpenGlobal() throws PQScriptException {
        callMsgHandler(30, null, null);
    }

    static {
        s_bLoadGlobalScript = false;
        s_objGlobalScriptServer = null;
        s_hmGlobalInfo = new HashMap<String, String>();

        s_strUserId = "";
        s_strUserPassword = "";
        s_nDBKind = 0;
        s_strDocLevel = "";
        s_strSanctionLevel = "";
    }

}
