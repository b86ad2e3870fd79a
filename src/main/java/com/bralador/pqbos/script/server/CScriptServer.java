/*
 * Loads a compiled form script from a binary stream and runs its message handlers for a script
 * document. loadScriptFile feeds the stream to serialize, which reads a version, an option word
 * and, when flagged, the form executable, then reads past the stored source strings. The
 * executable must be loaded or set before initScript, callMsgHandler or findFunction can do
 * anything, since each of them returns false while it is null. Message actions go to the
 * executable's handlers, while numeric property and action ids are answered with fixed result
 * codes.
 */
package com.bralador.pqbos.script.server;

import android.content.Context;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.DataInputStream;
import java.io.IOException;

public class CScriptServer extends CExeServer implements ISerializeX {

	/// Fields
	private CFormExe m_objFormExe = null;
	/**
	 * Bit flags filled only by serialize; before loading it is 0, so every option test returns
	 * false.
	 */
	private int m_dwOption;
	private boolean m_bGlobalScript = false;
	private String m_strUniqueID = null;

	public CScriptServer(CScriptDoc objDoc) {
		super(objDoc);
	}

	public CScriptServer(CScriptDoc objDoc, String strModelName) throws PQScriptException {
		super(objDoc);
		m_bGlobalScript = true;
	}

	public String getUniqueID(){
		return m_strUniqueID;
	}

	public void setUniqueID(String strUniqueID) {
		m_strUniqueID = strUniqueID;
	}

	public CFormExe getFormExe() {
		return m_objFormExe;
	}

	public void setFormExe(CFormExe objFormExe) {
		m_objFormExe = objFormExe;
	}

	public boolean isGlobalScript() {
		return m_bGlobalScript;
	}

	private boolean isHasScriptSource() {
		return getOption(0x00020000);
	}

	private boolean isHasIndexSource() {
		return getOption(0x00040000);
	}

	private boolean isHasScriptExe(){
		return getOption(0x00010000);
	}

	private boolean getOption(int dwOption) {
		return (m_dwOption & dwOption) != 0; 
	}

	/**
	 * Stricter than isValidServer: the executable must exist and its exe table must also be
	 * non-empty.
	 */
	public boolean isScriptExist() {
		return (m_objFormExe != null) && (m_objFormExe.getExeTable().size() > 0);
	}

	@Override
	public boolean isValidServer() {
		return (m_objFormExe != null);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if ( !ar.isStored() ) {
			int nVersion = ar.toInt();
			ar.setScriptVersion(nVersion);
			// Only the low 16 bits of the stored word survive, for example 0x0003 becomes
			// 0x00030000, which sets both the script-executable and script-source bits.
			int nOption = ar.toInt();
			// the stored option flags occupy the upper 16 bits
			m_dwOption = ((short) nOption) << 16;

			// The executable body follows the option word directly in the stream, so it must be
			// read before the next integer.
			if (isHasScriptExe()) {
				try {
					m_objFormExe = new CFormExe();
				} catch (PQScriptException e) {
					
					e.printStackTrace();
				}
				if (m_objFormExe != null) {
					m_objFormExe.serialize(ar);
				}
			}

			// value is read but not used
			ar.toInt();

			if (isHasScriptSource()) {
				// Source strings are read only to move the archive past them; versions above 8
				// store them in the EX string format.
				if (8 < nVersion) {
					ar.toStringEX();
				} else {
					ar.toStringX();
				}
			}

			// Index source is present only in archives older than version 3.
			if (isHasIndexSource() && 3 > nVersion) {
				ar.toStringX();
			}
		}
	}

	@Override
	public int action(String strMessage, int nPropID, CVariantX[] arArgs,
			CVariantX objReturnValue) throws PQScriptException {
		// Returns 0 when the executable handled the message, and 3 when it did not or when no
		// executable is loaded.
		return (true == callMsgHandler(strMessage, arArgs, objReturnValue)) ? 0 : 3;
	}

	@Override
	public int action(int nObjID, int nPropID, CVariantX[] arArgs,
			CVariantX objReturnValue) throws PQScriptException
	{
		int nResult = 3;

		// A property id of -1 or a null return holder fails with 3 before any dispatch.
		if (-1 != nPropID && null != objReturnValue)
		{
			nResult = 0;

			switch(nPropID) {
			case 233:
				try {
					raw_Close(arArgs, objReturnValue);
				} catch (Exception e) {
					
					e.printStackTrace();
					nResult = 3;
				}
				break;

			default:
				nResult = 3;
				break;
			}
		}

		return nResult;
	}

	@Override
	public int getProperty(int nObjID, int nPropID, CVariantX objReturnValue)
			throws PQScriptException {
		int nResult = 3;

		if (-1 != nPropID && null != objReturnValue) {
			// Unknown ids return 3 straight from the default branch, so get_Property is reached
			// only for the two ids handled here.
			objReturnValue.setValue(0);

			switch(nPropID) {
			case 204:
				objReturnValue.setValue(1009);
				break;

			case 221:
				objReturnValue.setValue((isValidServer()?1:0));
				break;

			default:
				return 3;
			}

			nResult = 0;
			try {
				// The base handler's return code is ignored; only an exception turns the result
				// into 3.
				get_Property(nPropID, null, objReturnValue);
			} catch (Exception e) {
				
				e.printStackTrace();
				nResult = 3;
			}
		}
		return nResult;
	}


	@Override
	public int getProperty(String strObjName, int wPropID, CVariantX pRetVal) {
		
		return 13;
	}




	@Override
	public int setProperty(int nObjID, int nPropID, CVariantX[] arArgs,
			CVariantX objReturnValue) {
		
		return 13;
	}


	@Override
	public int setProperty(String strObjName, int nPropID, CVariantX[] arArgs, CVariantX objReturnValue) {
		
		return 13;
	}

	/**
	 * The document is attached before symbol initialisation, and the EBL flag is applied before
	 * execute so the run sees it; the result is true only when symbols initialise.
	 */
	public boolean initScript(Context context) throws PQScriptException
	{
		boolean bResult = false;

		if (m_objFormExe != null) {
			m_objFormExe.setDocument(m_objDoc);
			
			if (m_objFormExe.initServerSymbol(m_objDoc, context.getResources())) {
				m_objFormExe.setUseEBLSource(isEBLScriptSource());
				m_objFormExe.execute();
				bResult = true;
			}
		}
		return bResult;
	}

	public boolean findFunction(String strMessage)
	{
		if (m_objFormExe == null)
			return false;

		return m_objFormExe.findFunction(strMessage);
	}

	public boolean callMsgHandler(String strMsg, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		if (isValidServer())
			return m_objFormExe.callMsgHandler(strMsg, pvaArgs,pRetVal);

		return false;
	}

	@Override
	protected void dropServer() {
		// Clearing the executable makes isValidServer false, so later message calls return false.
		setFormExe(null);
	}

	public boolean isEBLScriptSource() {
		return getOption(0x00100000);
	}

	/**
	 * The stream is always closed, whether serialization succeeds or not, and serialization errors
	 * are rethrown as PQScriptException.
	 */
	public void loadScriptFile(DataInputStream objInputStream) throws PQScriptException
	{
		CArchiveX ar = new CArchiveX();

		ar.setLoadBuffer(objInputStream);
		
		try {
			serialize(ar);
		} catch (PQSerializeException e) {
			throw PQScriptException.create(this, e.getMessage(), e);
		} finally {
			try {
				objInputStream.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}
}
