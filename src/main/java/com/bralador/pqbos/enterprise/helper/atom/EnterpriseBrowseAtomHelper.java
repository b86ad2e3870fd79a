/*
 * Builds the request element for a browse atom and routes its response. MakeRequest appends an
 * element named by AtomHelper.GetXmlAtomDefine, carrying VarName, SQLIndex and the parameter's
 * ModelName, then adds a BrowseAttrib child with CursorSize and IsAllLoad. BindingResponse finds
 * the atom through the response's VarName attribute and passes its DataTable child on only for a
 * Browse atom. GetDataTable sizes a JBinDataTable from the DataTable's attributes.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import org.w3c.dom.Node;

public class EnterpriseBrowseAtomHelper
{
	public EnterpriseBrowseAtomHelper()
	{
	}

	/**
	 * Unlike the combo and popup helpers, there is no check for an empty atom name; the child is
	 * created with whatever GetXmlAtomDefine returns.
	 */
	public static void MakeRequest(ServiceParameter serviceParameter, Node xnAtom, Atom pAtom)
	{
		String strAtomName = AtomHelper.GetXmlAtomDefine(pAtom);
		Node xnBrowse      = XmlLib.createChild(xnAtom, strAtomName);
		
		XmlLib.setAttribute(xnBrowse, "VarName", pAtom.getVarName());
		XmlLib.setAttribute(xnBrowse, "SQLIndex", TypeX.toString(pAtom.getSQLIndex()));
		XmlLib.setAttribute(xnBrowse, "ModelName", serviceParameter.getModelName());

		MakeAttribRequest(xnBrowse, pAtom);
	}
	
	
	private static void MakeAttribRequest(Node xnBrowse, Atom pAtom)
	{
		// If the atom's attribute object is of another type, the cast throws ClassCastException. A
		// null attribute passes the cast but fails at getIsAllLoad.
		BrowseAttrib pBrowseAttrib = (BrowseAttrib)pAtom.getAttrib();
		Node xnBrowseAttrib        = XmlLib.createChild(xnBrowse, "BrowseAttrib");
		
		XmlLib.setAttribute(xnBrowseAttrib, "CursorSize", "50"); // 단말에서 한번에 가져와야 할 관리
		XmlLib.setAttribute(xnBrowseAttrib, "IsAllLoad", pBrowseAttrib.getIsAllLoad());
	}

	/**
	 * The response is matched to its atom by the VarName attribute, whereas ScrollAtomHelper
	 * matches by the element's own name.
	 */
	public static void BindingResponse(ServiceParameter serviceParameter, Node xmlNode)
	{
		String strVarName = XmlLib.getAttribute(xmlNode, "VarName");
		if(StringLib.isEmpty(strVarName) == true)
		{
			return;
		}
		
		Atom pAtom = AtomHelper.GetProperVarAtom(serviceParameter, strVarName);
		// A missing variable or a non-Browse atom is ignored silently, so the caller gets no
		// signal that nothing was bound.
		if((pAtom == null) || ((pAtom instanceof Browse) == false))
		{
			return;
		}

		Node xnDataTable = XmlLib.selectSingleChildNode(xmlNode, "DataTable");
		if(xnDataTable != null)
		{
			BindingResponseDataTable(xnDataTable, (Browse)pAtom);
		}
	}

	private static void BindingResponseDataTable(Node xnDataTable, Browse pBrowse)
	{
	}

	public static JBinDataTable GetDataTable(Node xnDataTable)
	{
		int    nRowCount  = TypeX.toInt(XmlLib.getAttribute(xnDataTable, "rowCount"));
		int    nColCount  = TypeX.toInt(XmlLib.getAttribute(xnDataTable, "colCount"));
		String strTable   = XmlLib.getAttribute(xnDataTable, "tablename");

		Node   xnColName  = XmlLib.selectSingleChildNode(xnDataTable, "colName");
		Node   xnColType  = XmlLib.selectSingleChildNode(xnDataTable, "colType");
		
		String strColName = XmlLib.getTextValue(xnColName);
		String strColType = XmlLib.getTextValue(xnColType);
		
		String[] strColNames  = strColName.split(";");
		String[] strColTypes  = strColType.split(";");
		
		// The JBinDataTable receives only the table name and the two counts read from the
		// attributes.
		JBinDataTable _result = new JBinDataTable(strTable, nRowCount, nColCount);

		return _result;
	}
}
