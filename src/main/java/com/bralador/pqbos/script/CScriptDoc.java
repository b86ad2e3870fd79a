/*
 * Abstract base for script-backed documents; the constructor creates a script server bound to the
 * document and reads the project name, URL and local flag from the environment. Query results are
 * kept by SQL index and searched by column name. Message calls, function lookup and symbol reads
 * go to the script server. The property and action methods are default hooks that return fixed
 * codes (0, or 3 when a name is not handled) for subclasses to override. setParentDoc links a
 * child to its parent form and calls regChildDOC on the parent.
 */
package com.bralador.pqbos.script;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.ScriptAction;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topapp.TopDoc;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class CScriptDoc extends TopDoc {
    /**
     * Set once from EnvironmentInfo in the constructor; no setter is shown.
     */
    private boolean m_bLocalTopComm = false;
    private String m_strProjectName = "";
    private String m_strMbizRequestURL = "";

    // Query results keyed by SQL index
    protected Map<Integer, CDataTableServer> m_mapQueryResult;
    protected CScriptServer m_objScriptServer;                 //Script engine
    protected CScriptDoc m_objParentDoc;
    /**
     * Created on first use by getScriptAction.
     */
    protected ScriptAction m_objScriptAction;
    protected int m_nDocKind;
    private boolean m_bInitParameterForRelationshipForm;

    private boolean m_bNtoaSaveFile;

    protected SQLModel m_objSQLModel;
    protected DBMaster m_objDBMaster;

    public CScriptDoc(EnvironmentInfo objEnvironmentInfo) {
        m_bLocalTopComm = objEnvironmentInfo.isLocalTopcomm();
        m_strProjectName = objEnvironmentInfo.getProjectName();
        // "ws.do" is appended with no separator, so the server URL must already end with the path
        // separator.
        m_strMbizRequestURL = objEnvironmentInfo.getServerUrl() + "ws.do";

        m_mapQueryResult = new HashMap<Integer, CDataTableServer>();

        // The server is created here, so it is non-null after construction; the null checks in
        // other methods only matter if a subclass replaces it.
        m_objScriptServer = new CScriptServer(this);
    }

    public boolean isLocalTopcomm() {
        return m_bLocalTopComm;
    }

    public String getProjectName() {
        return m_strProjectName;
    }

    public String getMbizRequestURL() {
        return m_strMbizRequestURL;
    }

    /**
     * Base default does nothing and reports 0; the name-based overload below behaves the same way.
     */
    public int action(int nObjID, int nPropID, CVariantX[] arArgs, CVariantX objReturnValue)
            throws PQScriptException {
        return 0;
    }

    public int action(String strObjName, int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
            throws PQScriptException {
        return 0;
    }

    /**
     * Stores a query result under its SQL index.
     *
     * @param nSQLIndex query index
     * @param pDT       query result; ignored if null
     */
    public void addQueryResult(int nSQLIndex, CDataTableServer pDT) {
        // A null table is ignored, and storing under an index that already exists replaces the
        // earlier table.
        if (pDT != null) {
            m_mapQueryResult.put(nSQLIndex, pDT);
        }
    }

    public boolean callMsgHandler(String strMessage, CVariantX[] arArgs, CVariantX objReturnValue) throws PQScriptException {
        // With no script server this returns false instead of throwing.
        return m_objScriptServer == null ? false : m_objScriptServer.callMsgHandler(strMessage, arArgs, objReturnValue);
    }


    public SQLModel getSQLModel() {
        return m_objSQLModel;
    }

    public void setSQLModel(SQLModel objSQLModel) {
        this.m_objSQLModel = objSQLModel;
    }

    public ScriptAction getScriptAction() {
        // Created once per document and then reused.
        if (m_objScriptAction == null) {
            m_objScriptAction = new ScriptAction(this);
        }
        return m_objScriptAction;
    }

    public void executeConnectionModel(String strVarName, String strRefVarName, String strModelName) {

    }

    public void executeFormClose(String strVarName) {
    }

    public boolean findFunction(String strMessage) {
        // Unlike callMsgHandler, there is no null check on the script server here.
        return ((m_objScriptServer.findFunction(strMessage)));
    }

    /**
     * Finds the stored query result that contains the given column.
     *
     * @param strField column name
     * @return the matching query result, or null if none contains the column
     */
    public CDataTableServer findQueryResult(String strField) {
        // The map is a HashMap, so iteration order is unspecified; if several tables contain the
        // column, which one is returned is not defined.
        Iterator<Map.Entry<Integer, CDataTableServer>> objIter = m_mapQueryResult.entrySet().iterator();
        while (objIter.hasNext()) {
            Map.Entry<Integer, CDataTableServer> objEntry = objIter.next();
            CDataTableServer value = objEntry.getValue();
            if (value.containsColumnName(strField)) {
                return value;
            }
        }
        return null;
    }

    public int get_NtoaProperty(Integer nNameId, CVariantX[] arArgs, CVariantX objRetVal) {
        switch (nNameId) {
            default:
                break;
        }

        // Every name id falls through to 3.
        return 3;
    }

    public int get_Property(int nNameId, CVariantX[] arArgs, CVariantX objRetVal) {
        switch (nNameId) {
            // Only 254 reports 0, and it leaves objRetVal untouched; every other id gives 3.
            case 254:
                break;

            default:
                return 3;
        }

        return 0;
    }

    public int get_ViewProperty(Integer nNameId, CVariantX[] arArgs, CVariantX objRetVal) {
        return 3;

    }

    public int getDocKind() {
        return m_nDocKind;
    }

    public boolean getIsInitParameterForRelationshipForm() {
        return m_bInitParameterForRelationshipForm;
    }

    public boolean isNtoaSaveFile() {
        return m_bNtoaSaveFile;
    }

    public CScriptDoc getParentDoc() {
        return m_objParentDoc;
    }

    public int getProperty(int nObjID, int nPropID, CVariantX objReturnValue) throws PQScriptException {
        return 0;
    }

    public int getProperty(String strObjName, int nPropID,
                           CVariantX objReturnValue) throws PQScriptException {
        return 0;
    }

    public CScriptServer getScriptServer() {
        return m_objScriptServer;
    }

    /**
     * Returns the text value of a symbol of the form script, or an empty string if there is none.
     */
    public String getSymbolValue(Integer nID) {
        String strValue = "";
        if (m_objScriptServer != null) {
            CFormExe pFormExe = m_objScriptServer.getFormExe();
            // Assumes getSymbol returns a non-null value for the id.
            if (pFormExe != null) strValue = pFormExe.getSymbol(nID).toStringX();
        }
        return strValue;
    }

    public boolean isEBLSource() {
        return (m_objScriptServer.isEBLScriptSource());
    }

    public int raw_UpdateFormData(CVariantX[] arArgs, CVariantX objRetVal) {
        return 3;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        // Writes only the base document; the script is written separately through serializeScript.
        super.serialize(ar);
    }

    public boolean serializeScript(CArchiveX ar) throws PQSerializeException {
        // False tells the caller that nothing was written to the archive.
        if (m_objScriptServer == null) {
            return false;
        } else {
            m_objScriptServer.serialize(ar);
            return true;
        }

    }

    public int set_NULL(CVariantX[] arArgs, CVariantX objRetVal) {
        return 3;
    }

    public int set_NULL_EX(Integer nNameId, CVariantX[] arArgs, CVariantX objRetVal) {
        return 3;
    }

    public int set_Property(int nNameId, CVariantX[] arArgs, CVariantX objValue) {
        switch (nNameId) {
            // Only 251 reports 0, and it stores nothing; every other id gives 3.
            case 251:
                break;

            default:
                return 3;
        }

        return 0;
    }

    public int set_ViewProperty(Integer nNameId, CVariantX[] arArgs, CVariantX objValue) {
        switch (nNameId) {
            default:
                break;
        }

        // Every name id falls through to 3.
        return 3;
    }

    public void setDocKind(int nDocKind) {
        m_nDocKind = nDocKind;
    }

    public void setNtoaSaveFile(boolean bNtoaSaveFile) {
        m_bNtoaSaveFile = bNtoaSaveFile;
    }

    /**
     * Sets the parent document and registers this document as its child.
     */
    public void setParentDoc(CScriptDoc objParentDoc) {
        this.m_objParentDoc = objParentDoc;
        // The form executor learns its parent only when the server reports itself valid.
        if (m_objScriptServer != null && m_objScriptServer.isValidServer()) {
            CFormExe objFormExe = this.m_objScriptServer.getFormExe();
            objFormExe.setParentForm(objParentDoc);
        }

        // The parent must be non-null; the base regChildDOC keeps nothing and returns 0.
        this.m_objParentDoc.regChildDOC(this);
    }

    public int regChildDOC(CScriptDoc pNewDOC) {
        return 0;
    }

    public int setProperty(int nObjID, int nPropID, CVariantX[] arArgs, CVariantX objReturnValue) throws PQScriptException {
        return 0;
    }

    public int setProperty(String strObjName, int nPropID, CVariantX[] arArgs,
                           CVariantX objReturnValue) throws PQScriptException {
        return 0;
    }

}
