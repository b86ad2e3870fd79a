/*
 * Wraps a parsed JSON object or array as a script server. Scripts can read values by
 * slash-separated path or by 1-based index, add or remove keys, count entries and serialize the
 * top-level scalar fields. The constructor picks either an object or an array once and records the
 * choice in m_bIsArray, and every operation branches on that flag. action and getProperty route
 * numeric IDs to raw_ArrayFunc, raw_Action or get_Value, with two IDs for each operation.
 * applyServerToAtom separately walks the object tree and copies each leaf into the document atom
 * whose variable name is the leaf's dotted key path.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonServer extends CExeServer {
	private JSONObject m_Object;
	private JSONArray m_Array;
	/**
	 * Set only by the array constructor; when true, m_Array holds the data and m_Object stays
	 * null.
	 */
	private boolean m_bIsArray = false;
	/**
	 * An empty strData leaves m_Object null, giving a server with no data; malformed JSON throws
	 * JSONException from the JSONObject constructor.
	 */
	public JsonServer(CScriptDoc objDoc, String strData) throws org.json.JSONException {
		super(objDoc);
		if(!StringLib.isEmpty(strData)) {
			m_Object = new JSONObject(strData);
		}
	}
	public JsonServer(CScriptDoc objDoc, JSONArray arr) {
		super(objDoc);
		m_Array = arr;
		m_bIsArray = true;
	}
	public JsonServer(CScriptDoc objDoc, JSONObject obj) {
		super(objDoc);
		m_Object = obj;
	}
	@Override
	public boolean isValidServer() {
		return true;
	}
	/**
	 * Only object-backed servers are walked; array and empty servers do nothing. A JSONException
	 * is printed and stops the rest of the walk.
	 */
	public void applyServerToAtom () {
		if(!m_bIsArray && m_Object != null) {
			try {
				applyObjectToAtom(m_Object, "", true);
			}catch (org.json.JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Recursively flattens the object into dotted keys, so {"a":{"b":1}} gives key "a.b". With
	 * bSet true, each scalar leaf is written to its atom. With bSet false, the leaf is replaced in
	 * place by the atom's current value as a string.
	 */
	private void applyObjectToAtom(JSONObject object, String strPrevKey, boolean bSet) throws org.json.JSONException {
		// names() of an empty object gives null in org.json, so there is nothing to walk.
		JSONArray arName = object.names();
		if(arName == null) {
			return;
		}
		for(int i = 0; i < arName.length(); ++i) {
			Object objName = arName.get(i);
			if(objName instanceof String) {
				String strName = (String) objName;
				Object objValue = object.get(strName);
				if(objValue != null) {
					String strVarKey;
					// The top level has an empty prefix, so its keys carry no leading dot.
					if(strPrevKey.length() > 0) {
						strVarKey = strPrevKey + "." + strName;
					}else {
						strVarKey = strName;
					}
					if(objValue instanceof JSONObject) {
						applyObjectToAtom((JSONObject) objValue, strVarKey, bSet);
					}else if(objValue instanceof JSONArray) {
						applyArrayToAtom((JSONArray) objValue, strVarKey, bSet);
					}else {
						if(bSet){
							setToAtom(strVarKey, objValue);
						}else {
							String strValue = getFromAtom(strVarKey);
							object.put(strName, strValue);
						}
					}
				}
			}
		}
	}
	/**
	 * Array elements use their zero-based index as the key segment, so ["x","y"] under prefix
	 * "tags" yields "tags.0" and "tags.1".
	 */
	private void applyArrayToAtom(JSONArray array, String strPrevKey, boolean bSet) throws org.json.JSONException {
		for(int i = 0; i < array.length(); ++i) {
			Object objValue = array.get(i);
			if(objValue != null) {
				String strVarKey;
				if(strPrevKey.length() > 0) {
					strVarKey = strPrevKey + "." + i;
				}else {
					strVarKey = TypeX.toString(i);
				}
				if(objValue instanceof JSONObject) {
					applyObjectToAtom((JSONObject) objValue, strVarKey, bSet);
				}else if(objValue instanceof JSONArray) {
					applyArrayToAtom((JSONArray) objValue, strVarKey, bSet);
				}else {
					if(bSet){
						setToAtom(strVarKey, objValue);
					}else {
						String strValue = getFromAtom(strVarKey);
						array.put(i, strValue);
					}
				}
			}
		}
	}
	/**
	 * Leaves with no matching atom are skipped; the value is stored in its TypeX string form.
	 * m_objDoc must be a LightJDoc at runtime, or the cast throws.
	 */
	private void setToAtom(String strKey, Object objValue) {
		Atom objAtom = ((LightJDoc) m_objDoc).getAtomByVarName(strKey);
		if(objAtom != null) {
			objAtom.setValue(TypeX.toString(objValue));
		}
	}
	/**
	 * Returns null when no atom has the given variable name.
	 */
	public String getFromAtom(String strKey) {
		Atom objAtom = ((LightJDoc) m_objDoc).getAtomByVarName(strKey);
		return objAtom != null ? objAtom.getValue() : null;
	}
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		int nResult;
		switch (wPropID) {
		case 2:
		case 216:
			nResult = raw_ArrayFunc(216, pvaArgs, pRetVal);
			break;
		case 3:
		case 217:
			nResult = raw_ArrayFunc(217, pvaArgs, pRetVal);
			break;
		case 4:
		case 218:
			nResult = raw_ArrayFunc(218, pvaArgs, pRetVal);
			break;
		case 11:
		case 209:
			nResult = raw_Action(209, pvaArgs, pRetVal);
			break;
		default:
			nResult = getProperty(wPropID, pvaArgs, pRetVal);
			break;
		}
		return nResult;
	}
	@Override
	public int getProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		int nResult;
		switch (wPropID) {
			case 0:
			case 203:
				nResult = get_Value(pvaArgs, pRetVal);
				break;
			case 1:
			case 202:
				// Array-backed servers report the array length; otherwise assumes an object was
				// parsed, and for empty servers m_Object is null.
				pRetVal.setValue(m_bIsArray ? m_Array.length() : m_Object.length());
				nResult = 0;
				break;
			default:
				nResult = 3;
				break;
		}
		return nResult;
	}
	@Override
	public int setProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		int nResult;
		switch (wPropID) {
			case 0:
			case 203:
				nResult = set_Value(pvaArgs, pRetVal);
				break;
			default:
				nResult = 3;
				break;
		}
		return nResult;
	}
	/**
	 * Follows a slash path one segment at a time, so "a/0/b" reads key a, then index 0 of that
	 * array, then key b. A path that ends at a container returns the container, and an empty path
	 * returns obj itself. A leading slash gives indexOf 0, which is not > 0, so the whole path is
	 * used as one key. A missing key makes get throw JSONException.
	 */
	private Object parseObject(JSONObject obj, String strPath) throws org.json.JSONException {
		String strKey, strNext = "";
		int nIndex = strPath.indexOf("/");
		if(nIndex > 0) {
			strKey = strPath.substring(0, nIndex);
			strNext = strPath.substring(nIndex+1);
		}else {
			strKey = strPath;
		}
		if(strKey.length() > 0){
			Object o = obj.get(strKey);
			if(o != null) {
				if(o instanceof JSONObject) {
					return parseObject((JSONObject)o, strNext);
				}else if(o instanceof JSONArray) {
					return parseArray((JSONArray)o, strNext);
				}else {
					return o;
				}
			}
		}
		return obj;
	}
	/**
	 * Same walk as parseObject, but each segment goes through TypeX.toInt and is used as a
	 * zero-based index, so "1/name" reads the second element's name.
	 */
	private Object parseArray(JSONArray arr, String strPath) throws org.json.JSONException {
		String strKey, strNext = "";
		int nIndex = strPath.indexOf("/");
		if(nIndex > 0) {
			strKey = strPath.substring(0, nIndex);
			strNext = strPath.substring(nIndex+1);
		}else {
			strKey = strPath;
		}
		if(strKey.length() > 0){
			Object o = arr.get(TypeX.toInt(strKey));
			if(o != null) {
				if(o instanceof JSONObject) {
					return parseObject((JSONObject)o, strNext);
				}else if(o instanceof JSONArray) {
					return parseArray((JSONArray)o, strNext);
				}else {
					return o;
				}
			}
		}
		return arr;
	}
	@Override
	public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult;
		if(pvaArgs == null || 1 > pvaArgs.length) {
			 nResult = 9;
		}else {
			// Starting from an empty string means an unmatched argument type, or an index past the
			// end, still returns "".
			pRetVal.setValue("");
			if(m_Object == null && m_Array == null) {
				// -1 marks a server that holds no data.
				pRetVal.setValue(-1);
				return 0;
			}
			Object objReturn = null;
			if(pvaArgs[1].getType() == 3) {
				String strKey = pvaArgs[1].toStringX();
				try {
					if(m_bIsArray) {
						objReturn = parseArray(m_Array, strKey);
					}else {
						objReturn = parseObject(m_Object, strKey);
					}
				}catch (org.json.JSONException e) {
					e.printStackTrace();
					return 0;
				}
			}else if(pvaArgs[1].getType() == 1) {
				// Script index 1 maps to element 0. An index of 0 or less gives a negative
				// position, which get rejects with JSONException, leaving "".
				int nIndex = pvaArgs[1].toInt() - 1;
				if(m_bIsArray) {
					try {
						if(nIndex < m_Array.length()) {
							objReturn = m_Array.get(nIndex);
						}
					}catch (org.json.JSONException e) {
						e.printStackTrace();
						return 0;
					}
				}
			}
			if(objReturn != null) {
				if(objReturn instanceof JSONObject) {
					JsonServer jsonServer = new JsonServer(m_objDoc, (JSONObject)objReturn);
					pRetVal.setValue(jsonServer);
				}else if(objReturn instanceof JSONArray) {
					Object objFirst;
					try {
						// An empty array has no first element, so get throws and the result stays
						// "".
						objFirst = ((JSONArray)objReturn).get(0);
					}catch (org.json.JSONException e) {
						return 0;
					}
					// The first element alone decides the wrapping, so a mixed array is classified
					// by element 0.
					if((objFirst instanceof JSONObject) || (objFirst instanceof JSONArray)) {
						JsonServer jsonServer = new JsonServer(m_objDoc, (JSONArray)objReturn);
						pRetVal.setValue(jsonServer);
					}else {
						CStringArray saData = new CStringArray();
						JSONArray arr = (JSONArray) objReturn;
						for(int j = 0; j < arr.length(); ++j) {
							try {
								Object objData = arr.get(j);
								saData.add(objData);
							}catch (org.json.JSONException e) {
								continue;
							}
						}
						pRetVal.setValue(saData);
					}
				}else {
					pRetVal.setValue(objReturn.toString());
				}
			}
			nResult = 0;
		}
		return nResult;
	}
	@Override
	public int set_Value(CVariantX[] pvaArgs, CVariantX pValue) {
		int nResult;
		if(pvaArgs == null || 1 > pvaArgs.length) {
			nResult = 9;
		}else {
			// arguments are read but nothing is stored
			pvaArgs[1].toStringX();
			pValue.toStringX();
			nResult = 0;
		}
		return nResult;
	}
	@Override
	public int raw_ArrayFunc(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		switch (wNameID) {
		// Stores argument 2 under the key in argument 1; on an array server the value is appended
		// instead and the key is unused.
		case 216:
			if(pvaArgs == null || 2 > pvaArgs.length) {
				return 9;
			}else {
				String strKey = pvaArgs[1].toStringX();
				try {
					// A server with no data becomes an object on its first add.
					if(!m_bIsArray && m_Object == null) {
						m_Object = new JSONObject();
					}
					// Values whose type is not 3, 1 or 2 are not stored, and 0 is still returned.
					if(pvaArgs[2].getType() == 3) {
						String strValue = pvaArgs[2].toStringX();
						if(m_bIsArray) {
							m_Array.put(m_Array.length(), strValue);
						}else {
							m_Object.put(strKey, strValue);
						}
					}else if(pvaArgs[2].getType() == 1) {
						int nValue = pvaArgs[2].toInt();
						if(m_bIsArray) {
							m_Array.put(m_Array.length(), nValue);
						}else {
							m_Object.put(strKey, nValue);
						}
					}else if(pvaArgs[2].getType() == 2) {
						double dwValue = pvaArgs[2].toDouble();
						if(m_bIsArray) {
							m_Array.put(m_Array.length(), dwValue);
						}else {
							m_Object.put(strKey, dwValue);
						}
					}
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 217:
			if(pvaArgs == null || 1 > pvaArgs.length) {
				return 9;
			}else {
				String strKey = pvaArgs[1].toStringX();
				// Array and empty servers have no object to remove from.
				if(m_Object != null)
					m_Object.remove(strKey);
			}
			break;
		case 218:
			// Replaces the object with an empty one; array and empty servers are left as they are.
			if(m_Object != null)
				m_Object = new JSONObject();
			break;
		default:
			return 3;
		}
		return 0;
	}
	/**
	 * Builds JSON text from the object's scalar fields only, skipping nested objects and arrays,
	 * so {"a":1,"b":"x","c":{}} gives {"a":1,"b":"x"}. Array and empty servers yield "{}". Fields
	 * appear in the order that names() returns.
	 */
	public int raw_Action(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult;
		switch (wNameID) {
		case 209:
			if(pvaArgs != null && 1 < pvaArgs.length) {
				pvaArgs[1].toStringX();
			}
			String strData = "";
			JSONArray arr = m_Object != null ? m_Object.names() : null;
			for(int i = 0; arr != null && i < arr.length(); ++i) {
				try {
					Object name = arr.get(i);
					if(name instanceof String) {
						Object value = m_Object.get((String)name);
						if(value instanceof JSONObject || value instanceof JSONArray) {
							continue;
						}
						// JSONObject.quote quotes and escapes names and string values; numbers and
						// booleans use toString unquoted.
						String strName = JSONObject.quote(name.toString());
						String strValue;
						if(value instanceof String) {
							strValue = JSONObject.quote(value.toString());
						}else {
							strValue = value.toString();
						}
						String strField = MessageFormat.format("{0}:{1}", strName, strValue);
						if(strData.length() > 0) {
							strData = strData + "," + strField;
						}else {
							strData = strField;
						}
					}
				} catch (org.json.JSONException e) {
					continue;
				}
			}
			strData = "{" + strData + "}";
			pRetVal.setValue(strData);
			nResult = 0;
			break;
		default:
			nResult = 3;
			break;
		}
		return nResult;
	}
}
