package com.bralador.apserver.cursor.data;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * One page of a cursor query: the rows read (TABLE), the total record count, the position the
 * cursor reached and whether records remain.
 */
public class JCursorDBTable implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * TABLE stays null until a page is set. CURSOR_REMAIN false means no more records follow.
	 */
	public JBinDataTable TABLE = null;
	public int CURSOR_RECORD = 0;
	public int CURSOR_POSITION = 0;
	public boolean CURSOR_REMAIN = false;
}
