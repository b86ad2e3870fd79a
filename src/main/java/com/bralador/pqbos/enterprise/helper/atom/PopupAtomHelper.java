/*
 * Appends one child element under the atom node for a popup atom, named by
 * AtomHelper.GetXmlAtomDefine and carrying the atom's VarName and its SQLIndex as text. When that
 * name is empty, nothing is written; the body matches ComboAtomHelper.MakeRequest.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import org.w3c.dom.Node;

public class PopupAtomHelper
{
	public PopupAtomHelper()
	{
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	//	서비스 전송
	//////////////////////////////////////////////////////////////////////////////////////////
	public static void MakeRequest(ServiceParameter serviceParameter, Node xnAtom, Atom pAtom)
	{
		String strAtomName = AtomHelper.GetXmlAtomDefine(pAtom);
		if(StringLib.isEmpty(strAtomName) == true)
		{
			return;
		}

		Node xnPoup = XmlLib.createChild(xnAtom, strAtomName);
		XmlLib.setAttribute(xnPoup, "VarName", pAtom.getVarName());
		XmlLib.setAttribute(xnPoup, "SQLIndex", TypeX.toString(pAtom.getSQLIndex()));
	}
}
