package com.bralador.apserver.common.db.data;

import java.io.Serializable;

/**
 * Result table that the application server hands back (and the client builds locally): column
 * names, types and nullability, the rows, and the procedure parameters.
 */
public class JBinDataTable implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All fields start empty rather than null, so a table from the no-argument constructor can be
	 * read without null checks until dispose() runs.
	 */
	public String tableName = "";
	public int rowCount = 0;
	public int colCount = 0;
	public String[] colName = new String[0];
	public String[] colType = new String[0];
	public boolean[] colNullable = new boolean[0];
	public Object[][] rowData = new Object[0][];
	public String[][] param = new String[0][];

	public JBinDataTable() {
	}

	public JBinDataTable(String strTableName) {
		tableName = strTableName;
	}

	/**
	 * Makes a table of nRowCount empty rows of nColCount cells.
	 */
	public JBinDataTable(String strTableName, int nRowCount, int nColCount) {
		tableName = strTableName;
		rowCount = nRowCount;
		colCount = nColCount;
		// Each column array has nColCount entries. rowData is nRowCount by nColCount, and every
		// cell starts null.
		colName = new String[nColCount];
		colType = new String[nColCount];
		colNullable = new boolean[nColCount];
		rowData = new Object[nRowCount][nColCount];
	}

	/**
	 * Drops the table's data.
	 */
	public void dispose() {
		// After this the arrays are null, not empty, so any later reader of a disposed table must
		// check for null.
		rowCount = 0;
		colCount = 0;
		colName = null;
		colType = null;
		colNullable = null;
		rowData = null;
		param = null;
	}
}
