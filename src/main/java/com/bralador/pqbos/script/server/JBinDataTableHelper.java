package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

import java.lang.reflect.Array;

/**
 * Helper functions for {@link JBinDataTable}.
 */
public class JBinDataTableHelper {
	/** Copy of the wrapped {@link JBinDataTable}. */
	private JBinDataTable m_objDataTable;

	/** Returns a copy of the given {@link JBinDataTable}. */
	public static JBinDataTable copyOf(JBinDataTable objDataTable) {
		JBinDataTable objClone = new JBinDataTable();
		objClone.rowCount = objDataTable.rowCount;
		objClone.colCount = objDataTable.colCount;
		objClone.tableName = objDataTable.tableName;
		// Each array is read through .length, so a table with any of these arrays set to null
		// fails here.
		objClone.colName = ArrayLib.copyOf(objDataTable.colName, objDataTable.colName.length);
		objClone.colType = ArrayLib.copyOf(objDataTable.colType, objDataTable.colType.length);
		objClone.colNullable = ArrayLib.copyOf(objDataTable.colNullable, objDataTable.colNullable.length);
		objClone.rowData = ArrayLib.copyOf(objDataTable.rowData, objDataTable.rowData.length);
		objClone.param = ArrayLib.copyOf(objDataTable.param, objDataTable.param.length);
		return objClone; 
	}

	/**
	 * Returns the values of one column of a {@link JBinDataTable}.
	 * 
	 * @param objTable {@link JBinDataTable}
	 * @param nCol column index
	 * @return 1-dimensional {@link Object} array, or null for an invalid index
	 */
	public static Object[] getArrayByColumnIndex(JBinDataTable objTable, int nCol) {
		if (nCol < 0 || objTable.colCount <= nCol)
			return null;
		Object[] arColumnData = new Object[objTable.rowCount];
		// This assumes rowData holds at least rowCount rows and each row has column nCol.
		for (int i = 0; i < objTable.rowCount; i++)
			arColumnData[i] = objTable.rowData[i][nCol];
		return arColumnData;
	}

	/**
	 * Returns the values of one column of a {@link JBinDataTable}.
	 * 
	 * @param objTable {@link JBinDataTable}
	 * @param strColName column name
	 * @return 1-dimensional {@link Object} array, or null if the column is not found
	 */
	public static Object[] getArrayByColumnName(JBinDataTable objTable, String strColName) {
		int nIndex = ArrayLib.search(objTable.colName, strColName);
		if (nIndex < 0)
			return null;
		return getArrayByColumnIndex(objTable, nIndex);
	}

	/**
	 * Returns one cell of a {@link JBinDataTable} as a string.
	 * 
	 * @param objTable {@link JBinDataTable}
	 * @param nRow row index
	 * @param strColName column name
	 * @return the cell's text, or "" if the table, row or column is not found
	 */
	public static String getValue(JBinDataTable objTable, int nRow, String strColName) {
		if (objTable == null || objTable.rowData == null || objTable.colName == null || nRow < 0 || objTable.rowCount <= nRow)
			return "";
		Object[] arColumnData = getArrayByColumnName(objTable, strColName);
		return (arColumnData == null || arColumnData[nRow] == null) ? "" : TypeX.toString(arColumnData[nRow]);
	}

	/**
	 * Returns a table holding only one column of a {@link JBinDataTable}.
	 * 
	 * @param objTable {@link JBinDataTable}
	 * @param strColName column name
	 * @return table with 1 column, or null if the column is not found
	 */
	public static JBinDataTable getTableByColumnName(JBinDataTable objTable, String strColName) {
		int nIndex = ArrayLib.search(objTable.colName, strColName);
		if (nIndex < 0)
			return null;
		return getTableByColumnIndex(objTable, nIndex);
	}

	/**
	 * Returns a copy of a {@link JBinDataTable} without the given row.
	 * 
	 * @param objTable {@link JBinDataTable}
	 * @param nRow index of the row to remove
	 * @return new table; cell values are converted to strings
	 */
	public static JBinDataTable removeRow(JBinDataTable objTable, int nRow){
		JBinDataTable objNewDataTable = new JBinDataTable();
		objNewDataTable.colCount = objTable.colCount;
		// The new table has one row fewer than the source, whatever nRow is.
		objNewDataTable.rowCount = objTable.rowCount - 1;
		objNewDataTable.tableName = String.valueOf(objTable.tableName);
		objNewDataTable.colName = objTable.colName.clone();
		objNewDataTable.colNullable = objTable.colNullable.clone();
		objNewDataTable.colType = objTable.colType.clone();
		objNewDataTable.param = objTable.param.clone();
		int[] dims = new int[]{objTable.rowCount, objTable.colCount};
		objNewDataTable.rowData = (Object[][]) Array.newInstance(Object.class, dims);
		int i, j, nSourceIndex;

		// The source index skips nRow. For example, with 4 source rows and nRow 1, the new rows
		// come from source rows 0, 2 and 3. If nRow is 3 or more, rows 0 to 2 are copied, so the
		// last row is dropped.
		for (i = 0, nSourceIndex = 0; i < objNewDataTable.rowCount; i++, nSourceIndex++) {
			if (i == nRow)
				nSourceIndex++;
			for (j = 0; j < objTable.colCount; j++) {
				// Every copied cell is converted to a string, so the original cell types are lost.
				objNewDataTable.rowData[i][j] = TypeX.toString(objTable.rowData[nSourceIndex][j]);
			}
		}
		return objNewDataTable;
	}

	/** Returns a table holding only the given column of a {@link JBinDataTable}. */
	private static JBinDataTable getTableByColumnIndex(JBinDataTable objTable, int nCol) {
		if (nCol < 0 || nCol >= objTable.colCount)
			return null;

		int[] dims = new int[2];
		JBinDataTable dtNewCol = new JBinDataTable();
		// Only the column name, type and cells are carried over. The table name, nullability and
		// params are left unset.
		dtNewCol.colCount = 1;
		dtNewCol.colName = new String[] { objTable.colName[nCol] };
		dtNewCol.colType = new String[] { objTable.colType[nCol] };
		dtNewCol.rowCount = objTable.rowCount;

		dims[0] = dtNewCol.rowCount;
		dims[1] = 1;
		Object[][] arNewRow = (Object[][]) Array.newInstance(Object.class, dims);
		for (int i = 0; i < dtNewCol.rowCount; i++) {
			arNewRow[i][0] = objTable.rowData[i][nCol];
		}
		dtNewCol.rowData = arNewRow;

		return dtNewCol;
	}

	/**
	 * Construct {@link JBinDataTableHelper} instance with a copy of a given
	 * {@link JBinDataTable} instance.
	 * 
	 * @param objDataTable {@link JBinDataTable}
	 */
	public JBinDataTableHelper(JBinDataTable objDataTable) {
		// The helper works on its own copy, so later changes to the caller's table do not reach
		// it.
		m_objDataTable = copyOf(objDataTable);
	}

	/**
	 * Sets a cell value into a {@link CVariantX}, typed by the column type.
	 * 
	 * @param objRetVal target {@link CVariantX}
	 * @param nRowIndex row index
	 * @param nColumnIndex column index
	 */
	public void setReturnValue(CVariantX objRetVal, int nRowIndex, int
	nColumnIndex) {
		// For an invalid row or column, objRetVal is left unchanged.
		if (!isValidRowIndex(nRowIndex) || !isValidColumnIndex(nColumnIndex))
			return;

		String strValue = TypeX.toString(m_objDataTable.rowData[nRowIndex][nColumnIndex]);
		String strColType = m_objDataTable.colType[nColumnIndex];
		// Type names are matched case-sensitively. "int" gives an int; "float", "double" or
		// "numeric" give a double; any other type gives a string.
		if (strColType.equals("int")) {
			objRetVal.setValue(TypeX.toInt(strValue));
		} else if (strColType.equals("float") || strColType.equals("double") ||
		strColType.equals("numeric")) {
			objRetVal.setValue(TypeX.toDouble(strValue));
		} else
			objRetVal.setValue(TypeX.toString(strValue));
	}

	/**
	 * Sets a cell value into a {@link CVariantX}, looking the column up by name.
	 * 
	 * @param objRetVal target {@link CVariantX}
	 * @param nRowIndex row index
	 * @param strColName column name
	 */
	public void setReturnValue(CVariantX objRetVal, int nRowIndex, String
	strColName) {
		// An unknown name gives a negative index, which the column check rejects, so nothing is
		// set.
		int nColumnIndex = ArrayLib.search(m_objDataTable.colName, strColName);
		setReturnValue(objRetVal, nRowIndex, nColumnIndex);
	}

	/**
	 * Checks whether a column index is inside the table.
	 * 
	 * @param nColumnIndex column index
	 * @return true if valid, otherwise false
	 */
	private boolean isValidColumnIndex(int nColumnIndex) {
		if ((m_objDataTable == null) || (-1 >= nColumnIndex) ||
		(nColumnIndex >= m_objDataTable.colCount))
			return false;
		return true;
	}

	/**
	 * Checks whether a row index is inside the table and the row has data.
	 * 
	 * @param nRowIndex row index
	 * @return true if valid, otherwise false
	 */
	private boolean isValidRowIndex(int nRowIndex) {
		// Rows that are null or empty are rejected, as well as indices outside 0 to rowCount-1.
		if ((m_objDataTable == null) || (-1 >= nRowIndex) || (nRowIndex >= m_objDataTable.rowCount) || (m_objDataTable.rowData[nRowIndex] == null) || (m_objDataTable.rowData[nRowIndex].length <= 0))
			return false;
		return true;
	}		
}
