/*
 * Writes a touch atom's value into an outgoing XML request and handles the matching node of a
 * response. MakeRequest gets the atom's XML element name from AtomHelper, appends that element
 * under the request node with the value as text and the atom's VarName as an attribute, and adds a
 * SaveType attribute for load-field atoms during a SAVE service. BindingResponse finds the atom
 * named by a response node, resets its layout, and reads SaveType back for load-field atoms.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Node;

public class TouchAtomHelper 
{

	/**
	 * Sends the atom's own value; callers that need to send a different value use the overload
	 * below.
	 */
	public static void MakeRequest(ServiceParameter serviceParameter, Node xnAtom, Atom pAtom)
	{
		String strValue = pAtom.getValue();

		MakeRequest(serviceParameter, xnAtom, pAtom, strValue);
	}

	public static void MakeRequest(ServiceParameter serviceParameter, Node xnAtom, Atom pAtom, String strValue)
	{
		// An empty element name means the atom has no XML mapping, so nothing is written to the
		// request.
		String strAtomName = AtomHelper.GetXmlAtomDefine(pAtom);
		if (!StringLib.isEmpty(strAtomName)) {
			// The cast requires the atom's attribute to be an InputScndAttrib; any other type
			// throws ClassCastException.
			InputScndAttrib pInputAttrib = (InputScndAttrib)pAtom.getAttrib();
			if (pInputAttrib != null) {
				// If strValue is null, createChildWithValue adds no text, so the element is left
				// empty.
				Node xnTouch = XmlLib.createChildWithValue(xnAtom, strAtomName, strValue);
				XmlLib.setAttribute(xnTouch, "VarName", pAtom.getVarName());

				if (pInputAttrib.isLoadField() && serviceParameter.getServiceName() == SERVICE_DEFINE.SAVE) {
					// The save type follows the event of the SAVE service; it is omitted when
					// the event is neither INSERT nor UPDATE.
					String strSaveType = GetSaveType(serviceParameter);
					if (!StringLib.isEmpty(strSaveType))
						XmlLib.setAttribute(xnTouch, "SaveType", strSaveType);
				}
			}
		}
	}

	public static void BindingResponse(ServiceParameter serviceParameter, Node xmlNode)
	{
		String strVarName = xmlNode.getNodeName();

		if (!StringLib.isEmpty(strVarName)) {
			// The response node's own name is the variable name used to look up the atom; if no
			// atom is found, the node is skipped.
			Atom pAtom = AtomHelper.GetProperVarAtom(serviceParameter, strVarName);
			if (pAtom != null) {
				String strValue = XmlLib.getTextValue(xmlNode);

				pAtom.resetLayout(true);
				if (pAtom.isLoadField()) {
					// XmlLib.getAttribute returns "" when the attribute is absent, so the
					// comparisons below never see null.
					String strSaveType = XmlLib.getAttribute(xmlNode, "SaveType");

					if (strSaveType.compareTo("INSERT") == 0)
					{
					} else if (strSaveType.compareTo("UPDATE") == 0)
					{

					}
				}
			}
		}

	}

	/**
	 * Maps code 0 to INSERT and 1 to UPDATE; any other code, e.g. 5, falls back to INSERT.
	 */
	private static String GetSaveType(int nSQLType)
	{
		String strSaveType = "INSERT";

		switch (nSQLType) {
			case 0:
				strSaveType = "INSERT";
				break;
			case 1:
				strSaveType = "UPDATE";
				break;
			default:
				break;
		}

		return strSaveType;
	}

	/**
	 * Returns "" for a SAVE event other than INSERT or UPDATE, and for any service other than SAVE
	 * or DELETE.
	 */
	private static String GetSaveType(ServiceParameter serviceParameter)
	{
		String strSaveType = "";

		if (serviceParameter.getServiceName() == SERVICE_DEFINE.SAVE)
		{
			if (serviceParameter.getServiceEventName() == SERVICE_EVENT_DEFINE.INSERT)
			{
				strSaveType = "INSERT";
			} else if (serviceParameter.getServiceEventName() == SERVICE_EVENT_DEFINE.UPDATE)
			{
				strSaveType = "UPDATE";
			}
		} else if (serviceParameter.getServiceName() == SERVICE_DEFINE.DELETE)
		{
			strSaveType = "DELETE";
		}

		return strSaveType;
	}
}
