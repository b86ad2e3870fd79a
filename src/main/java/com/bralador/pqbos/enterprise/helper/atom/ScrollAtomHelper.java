/*
 * Handles request and response XML for scrollable atoms. On the request side only a SAVE service
 * writes anything: an element named by AtomHelper.GetXmlAtomDefine, holding VarName, followed by
 * the row step. On the response side the element's own name selects the atom, which is cleared
 * before any rows are read. Each row is then split on tabs and paired by index with the
 * ';'-separated column names.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScrollAtomHelper
{
	public ScrollAtomHelper()
	{
	}

	/**
	 * For any service other than SAVE nothing is written. Inside that branch there is no
	 * instanceof check, so a non-Scrollable atom throws ClassCastException.
	 */
	public static void MakeRequest(ServiceParameter serviceParameter, Node xnAtom, Atom pAtom)
	{
		if(serviceParameter.getServiceName() == SERVICE_DEFINE.SAVE)
		{
			Scrollable pScrollAtom = (Scrollable)pAtom;

			String strAtomName = AtomHelper.GetXmlAtomDefine(pAtom);
			Node xnScroll = XmlLib.createChild(xnAtom, strAtomName);

			XmlLib.setAttribute(xnScroll, "VarName", pAtom.getVarName());
			MakeRequestDataRow(serviceParameter, xnScroll, pScrollAtom);
		}
	}

	private static void MakeRequestDataRow(ServiceParameter serviceParameter, Node xnScroll, Scrollable pScrollAtom)
	{
		pScrollAtom.getDataRowCount();
	}

	private static void MakeRequestSerial(ServiceParameter serviceParameter, Node xnDataRow, Atom pAtom, Scrollable pScrollAtom, int nRow)
	{
		// Serials are 1-based: row index 0 writes "1" as the Serial text, and the same string goes
		// into OriginSerial.
		int nSerial = nRow + 1;
		String strOriginSerial = String.valueOf(nSerial);
		Node xnSerial = XmlLib.createChildWithValue(xnDataRow, "Serial", strOriginSerial);
		XmlLib.setAttribute(xnSerial, "VarName", pScrollAtom.getVarName());
		XmlLib.setAttribute(xnSerial, "OriginSerial", strOriginSerial);
	}

	private static String GetDataRowSaveFlag(Scrollable pScrollAtom, int nRow)
	{
		String strFlag = "F";
		return strFlag;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	//	서비스 응답
	//////////////////////////////////////////////////////////////////////////////////////////
	public static void BindingResponse(ServiceParameter serviceParameter, Node xmlNode)
	{
		// The atom is looked up by the element's tag name, not by a VarName attribute.
		String strVarName = xmlNode.getNodeName();
		if(StringLib.isEmpty(strVarName) == true)
		{
			return;
		}

		Atom pAtom = AtomHelper.GetProperVarAtom(serviceParameter, strVarName);
		if((pAtom == null) || ((pAtom instanceof Scrollable) == false))
		{
			return;
		}

		Scrollable pScrollAtom = (Scrollable)pAtom;
		// The atom is cleared before the body is parsed, so a response without Rows still leaves
		// it empty.
		pScrollAtom.clearContent(false, false, false);

		// Column names are matched by position: the name at index k goes with the value at index k
		// in every row.
		String[] strProperVars = XmlLib.getTextValue(XmlLib.selectSingleChildNode(xmlNode, "colName")).split(";");

		Node rowsNode = XmlLib.selectSingleChildNode(xmlNode, "Rows");
		if(rowsNode != null)
		{
			NodeList nodeList = (NodeList)XmlLib.selectSingleChildNode(rowsNode, "Col");
			if(nodeList != null)
			{
				// nRow advances in step with i, so the row index passed on equals the list
				// position.
				int nRow = 0;
				for(int i = 0; i < nodeList.getLength(); ++i)
				{
						Node xnDataRow = nodeList.item(i);
						BindingResponseDataRow(xnDataRow, pScrollAtom, nRow, strProperVars);
						++nRow;
				}
			}
		}
	}

	private static void DataRowFlag(Scrollable pScrollAtom, int nRealRow)
	{
	}

	private static void BindingResponseDataRow(Node xnDataRow, Scrollable pScrollAtom, int nRow, String[] strProperVars)
	{
		int nRealRow = nRow;

		DataRowFlag(pScrollAtom, nRealRow);

		String strRow = XmlLib.getTextValue(xnDataRow);
		// For column names "ID;NAME", the row "1\tA" pairs "1" with ID and "A" with NAME. A row
		// with more tab fields than names throws ArrayIndexOutOfBoundsException, and nothing in
		// this class catches it.
		String[] strValues = strRow.split("\t");

		for(int nCol = 0; nCol < strValues.length; ++nCol)
		{
			String strProperVar = strProperVars[nCol];
			String strValue = strValues[nCol];
		}
	}
}
