/*
 * Reads a DataTable XML element into a JCursorDBTable. GetDataTableEx takes the row and column
 * counts and the table name from attributes, the column names and types from ';'-separated child
 * texts, and each row from the tab-separated text of a Row element under Rows. GetDataTable reads
 * the same attributes and column lists but assigns none of them to the table it returns.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import android.util.Log;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataTableHelper
{
	public DataTableHelper()
	{
	}

	/**
	 * The result is a newly constructed JCursorDBTable with no fields set here. An exception
	 * inside the try block is swallowed, and the same object is returned.
	 */
	public static JCursorDBTable GetDataTable(Node xnDataTable)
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

		JCursorDBTable _result = new JCursorDBTable();
		try
		{
			//-------------------------------------------------------------------------
			//  Row Verify
			//-------------------------------------------------------------------------
			NodeList xnRowList = (NodeList)XmlLib.selectSingleChildNode(xnDataTable, "Row");
			
			Node   xnRow;
			String strValue;
			
			int nCol = 0;
			
			for(int nNodeIndex = 0; nNodeIndex < xnRowList.getLength(); nNodeIndex++)
			{
				nCol    = 0;
				xnRow   = xnRowList.item(nNodeIndex);
				
				NodeList xnColList = (NodeList)XmlLib.selectSingleChildNode(xnRow, "Col");
				for(int nIndex = 0; nIndex < xnColList.getLength(); nIndex++)
				{
					Node xnCol1 = xnRowList.item(nIndex);
					strValue = XmlLib.getTextValue(xnCol1);
					nCol++;
				}
			}
		}
		catch(Exception e)
		{
		}
		return _result;
	}

	public static JCursorDBTable GetDataTableEx(Node xnDataTable)
	{
		Node   xnRow;
		String strValue;
				
		//-------------------------------------------------------------------------
		//  Define Table
		//-------------------------------------------------------------------------
		int    nRowCount  = TypeX.toInt(XmlLib.getAttribute(xnDataTable, "rowCount"));
		int    nColCount  = TypeX.toInt(XmlLib.getAttribute(xnDataTable, "colCount"));
		String strTable   = XmlLib.getAttribute(xnDataTable, "tablename");

		//-------------------------------------------------------------------------
		//  Column
		//-------------------------------------------------------------------------
		Node   xnColName  = XmlLib.selectSingleChildNode(xnDataTable, "colName");
		Node   xnColType  = XmlLib.selectSingleChildNode(xnDataTable, "colType");
		
		String strColName = XmlLib.getTextValue(xnColName);
		String strColType = XmlLib.getTextValue(xnColType);
		
		// For example, "ID;NAME" gives two names. String.split drops trailing empty strings, so
		// "ID;NAME;" also gives two, and the name count can differ from colCount.
		String[] strColNames = strColName.split(";");
		String[] strColTypes = strColType.split(";");

		JCursorDBTable _result = new JCursorDBTable();
		try
		{
			//-------------------------------------------------------------------------
			//  Table Verify
			//-------------------------------------------------------------------------
			_result.TABLE.rowCount  = nRowCount;
			_result.TABLE.colCount  = nColCount;
			_result.TABLE.tableName = strTable;
			_result.TABLE.rowData   = new Object[nRowCount][nColCount];
			_result.TABLE.colName   = strColNames;
			_result.TABLE.colType   = strColTypes;

			//-------------------------------------------------------------------------
			//  Row Verify
			//-------------------------------------------------------------------------
			Node xnRows = XmlLib.selectSingleChildNode(xnDataTable, "Rows");
			// Without a Rows element every rowData cell stays null, but the counts and column
			// arrays are still set.
			if(xnRows != null)
			{
				int nCol = 0;
				
				ArrayList<Node> xnRowList = XmlLib.selectChildNodeList(xnRows, "Row");
				for(int nNodeIndex = 0; nNodeIndex < xnRowList.size(); nNodeIndex++)
				{
					xnRow = xnRowList.get(nNodeIndex);
					strValue = XmlLib.getTextValue(xnRow);
					
					// A row text of "1\tA" fills cells 0 and 1. Trailing empty fields are dropped
					// by split, so those cells stay null. Each value is stored as a String
					// whatever its colType says.
					String strValues[] = strValue.split("\t");
					for(nCol = 0; nCol < strValues.length; ++nCol)
					{
						strValue = strValues[nCol];
						// More Row elements than rowCount, or more values than colCount, raises
						// ArrayIndexOutOfBoundsException. The catch below then returns the table
						// with only the rows that fit before it.
						_result.TABLE.rowData[nNodeIndex][nCol] = strValues[nCol];
					}
				}
			}
		}
		catch(Exception e)
		{
			// The exception is only logged, and the partly filled table is still returned to the
			// caller.
			Log.e("DataTableHelper", "GetDataTableEx : ");
		}
		
		return _result;
	}
}
