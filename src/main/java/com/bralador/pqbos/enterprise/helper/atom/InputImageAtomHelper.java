/*
 * Appends a child element for an image input atom under the atom node. The element carries
 * VarName, the TableName and FieldName from the atom's InputScndAttrib, and DBIndex. Nothing is
 * written when the element name is empty or the attribute object is null.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Node;

public class InputImageAtomHelper
{
	public InputImageAtomHelper()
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

		// A null attribute passes the cast and is caught by the check below. An attribute of
		// another type throws ClassCastException instead.
		InputScndAttrib pInputAttrib = (InputScndAttrib)pAtom.getAttrib();
		if(pInputAttrib == null)
		{
			return;
		}

		Node xnTouch = XmlLib.createChild(xnAtom, strAtomName);
		XmlLib.setAttribute(xnTouch, "VarName", pAtom.getVarName());
		XmlLib.setAttribute(xnTouch, "TableName", pInputAttrib.getTableName());
		XmlLib.setAttribute(xnTouch, "FieldName", pInputAttrib.getFieldName());
		XmlLib.setAttribute(xnTouch, "DBIndex", pAtom.getDBIndex());
	}
}
