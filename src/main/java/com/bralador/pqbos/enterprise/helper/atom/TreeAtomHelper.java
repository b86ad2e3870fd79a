/*
 * Appends an element named by the atom's XML mapping under the request node, carrying the atom's
 * VarName and SQL index as attributes; atoms with no mapping add nothing.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import org.w3c.dom.Node;

public class TreeAtomHelper {
	static public void MakeRequest(ServiceParameter serviceParameter, Node xnAtom, Atom pAtom)
	{
		String strAtomName = AtomHelper.GetXmlAtomDefine(pAtom);
		if (!StringLib.isEmpty(strAtomName)) {
			// Unlike touch atoms, no text value is written here.
			Node xnPoup = XmlLib.createChild(xnAtom, strAtomName);
			XmlLib.setAttribute(xnPoup, "VarName", pAtom.getVarName());
			XmlLib.setAttribute(xnPoup, "SQLIndex", TypeX.toString(pAtom.getSQLIndex()));
		}
	}
}
