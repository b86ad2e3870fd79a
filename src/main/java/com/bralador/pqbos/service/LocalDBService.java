/*
 * Opens per-project SQLite databases through cached helpers and runs the work that a
 * DataServiceParameter describes. Its event name selects one of three kinds of work: table, row,
 * scalar or blob reads; paged cursor reads; or single, batched and key-marker writes inside
 * transactions. execute() fetches a writable database for the module key into m_objDB, which every
 * private executor reads. It closes that database afterwards, except for the TransactionKey and
 * TransactionBegin events. Paged cursors stay open between calls until their rows run out or
 * closeHelper runs. The login methods read the TOP_COMM database and build the StateManager that
 * getStateManager returns.
 */
package com.bralador.pqbos.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.db.local.CursorHelper;
import com.bralador.pqcore.db.local.DataBaseHelper;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.state.StateManager;

import java.util.HashMap;
import java.util.Iterator;

public class LocalDBService {


	/**
	 * Helpers cached by their "project/name" path, so each database file has one helper until
	 * closeHelper clears the map.
	 */
	private HashMap<String, DataBaseHelper> m_objHelperMap;
	/**
	 * Paging cursors keyed by their exact query text; executeCursor stores one only while it still
	 * has rows to read.
	 */
	private HashMap<String, Cursor> m_objCursorMap;
	/**
	 * Database used by the current call; execute, the login methods and getDeptInfo set it, and
	 * the private executors assume it is already set and open.
	 */
	private SQLiteDatabase m_objDB;
	/**
	 * Read only by endLastKeyTransaction, where an empty name means no pending key transaction and
	 * makes that method do nothing.
	 */
	private String strLastTransactionDBName = "";
	private SQLiteDatabase m_objPendingDB = null;

	private Context m_objContext;
	private String m_strProjectName = "";

	/**
	 * Built by the login methods; it is null before any login and is reset to null at the start of
	 * each attempt.
	 */
	private StateManager m_objStateMan;
	/**
	 * When true, SQLite failures in execute are also sent to ReportManager along with the failing
	 * query text.
	 */
	private boolean m_bEnableReport = false;

	public LocalDBService(Context context, String strProjectName, boolean bEnableReport)
	{
		this.m_strProjectName = strProjectName;
		this.m_bEnableReport = bEnableReport;
		m_objContext = context;

		m_objHelperMap = new HashMap<String, DataBaseHelper>();
		m_objCursorMap = new HashMap<String, Cursor>();
	}

	public StateManager getStateManager()
	{
		return m_objStateMan;
	}

	public void setProjectName(String strProjectName)
	{
		this.m_strProjectName = strProjectName;
	}

	/**
	 * The key includes the current project name, so the same name maps to another helper after the
	 * project changes; for example, project "P1" and name "TOP_COMM" give "P1/TOP_COMM". It never
	 * returns null.
	 */
	private DataBaseHelper getDBHelper(String strName)
	{
		String strPath = m_strProjectName + "/" + strName;
		DataBaseHelper objHelper = m_objHelperMap.get(strPath);

		if (objHelper == null) {
			objHelper = new DataBaseHelper(m_objContext, strPath);
			m_objHelperMap.put(strPath, objHelper);
		}

		return objHelper;
	}

	/**
	 * Both maps end up empty, so later calls create helpers again through getDBHelper and cursor
	 * paging reopens its queries.
	 */
	public void closeHelper()
	{
		// Cursor 닫기
		Iterator<String> itCursor = m_objCursorMap.keySet().iterator();
		while (itCursor.hasNext()) {
			String strKey = itCursor.next();
			Cursor objCursor = m_objCursorMap.get(strKey);
			objCursor.close();
		}

		m_objCursorMap.clear();

		// DB Helper 닫기
		Iterator<String> itMap = m_objHelperMap.keySet().iterator();
		while (itMap.hasNext()) {
			String strKey = itMap.next();
			DataBaseHelper objHelper = m_objHelperMap.get(strKey);
			objHelper.close();
		}

		m_objHelperMap.clear();
	}

	/**
	 * 현재 열려진 트랜잭션 상태를 확인하고 닫아준다.
	 */
	public void endLastKeyTransaction()
	{
		// After committing and closing, both fields are cleared, so a second call does nothing.
		if (strLastTransactionDBName.length() > 0) {

			// A transaction still open on the pending database is committed there; otherwise the
			// named database is fetched again, any transaction on it is committed, and it is
			// closed.
			if (m_objPendingDB.inTransaction()) {
				m_objPendingDB.setTransactionSuccessful();
				m_objPendingDB.endTransaction();
				m_objPendingDB.close();
			}
			else {
				DataBaseHelper objHelper = getDBHelper(strLastTransactionDBName);
				if (objHelper != null) {
					SQLiteDatabase objDB = objHelper.getWritableDatabase();
					if (objDB.inTransaction()) {
						objDB.setTransactionSuccessful();
						objDB.endTransaction();
					}
					objDB.close();
				}
			}

			strLastTransactionDBName = "";
			m_objPendingDB = null;
		}
	}

	/**
	 * Results are set on the parameter passed in, and that same object is returned; an unknown
	 * event name only opens and closes the database.
	 */
	public DataServiceParameter execute(DataServiceParameter objParameter) throws PQLocalDBException
	{
		DataBaseHelper objHelper = getDBHelper(objParameter.getModuleKey());

		if (objHelper != null) {
			try {
				this.m_objDB = objHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				throw PQLocalDBException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_1), e.getMessage() , null);
			}
			if (this.m_objDB == null) {
				Log.e("LocalDBService", "Can't get DataBase:" + objParameter.getModuleKey());
				String strMsg = objParameter.getModuleKey() + ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_2);
				throw PQLocalDBException.create(this, strMsg , "" ,null);
			}

			try {
				String strEvent = objParameter.getEventName();

				if (strEvent.equals("DataTable")) {
					executeOpenX(objParameter);
				}
				else if (strEvent.equals("DataRow")) {
					executeOpenRowX(objParameter);
				}
				else if (strEvent.equals("Scalar")) {
					executeOpenScalarX(objParameter);
				}
				else if (strEvent.equals("Cursor")) {
					executeCursor(objParameter);
				}
				else if (strEvent.equals("OpenBlob")) {
					executeOpenBlob(objParameter);
				}
				else if (strEvent.equals("executeBlob")) {
					executeBlob(objParameter);
				}
				else if (strEvent.equals("Transaction")) {
					executeSQL(objParameter);
				}
				else if (strEvent.equals("TransactionEx")) {
					executeTranSQL(objParameter);
				}
				else if (strEvent.equals("TransactionKey")) {
					executeKeySQL(objParameter);
					// On failure excuteKeySql has already ended the transaction without success,
					// which rolls it back, so this check keeps it from being ended twice.
					if (this.m_objDB.inTransaction()) {
						this.m_objDB.setTransactionSuccessful();
						this.m_objDB.endTransaction();
					}

					// DB를 닫지 않고 반환한다.
					return objParameter;
				}
				else if (strEvent.equals("TransactionBegin")) {
					// TransactionEx and TransactionKey begin a transaction only when none is open,
					// so they can run inside the one begun here.
					this.m_objDB.beginTransaction();

					// DB를 닫지 않고 반환한다.
					return objParameter;
				}
				else if (strEvent.equals("TranactionFinally")) {
					if (this.m_objDB.inTransaction()) {
						this.m_objDB.setTransactionSuccessful();
						this.m_objDB.endTransaction();
					}
				}
			}
			catch (SQLiteException e) {
				e.printStackTrace();
				LogWriterLib.writeQueryLog("SQLiteException", e.getMessage());

				if(this.m_bEnableReport) {
					String strQuery = objParameter.getQuery();
					if(StringLib.isEmpty(strQuery)) {
						// With no single query, the batch is joined for the report, each query
						// followed by CRLF.
						String[] arQuery = objParameter.getQueryArray();
						if(arQuery != null) {
							for(int i =0;i < arQuery.length; i++) {
								strQuery += arQuery[i] + "\r\n";
							}
						}
					}
					ReportManager.reportException("2000", ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_3), strQuery, e);
				}

				// Every SQLiteException from an executor surfaces as a PQLocalDBException that
				// carries only the single query text.
				throw PQLocalDBException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_4), e.getMessage(), objParameter.getQuery());
			}

			// Reached by every event except TransactionKey and TransactionBegin, which returned
			// above.
			this.m_objDB.close();
		}

		return objParameter;
	}

	/**
	 * Runs the query with no bind arguments; the result table is set only when there is at least
	 * one row, so an empty result leaves the parameter's table as it was.
	 */
	private void executeOpenX(DataServiceParameter objParameter) {
		String[] arArgs = new String[0];
		String strQuery = objParameter.getQuery();

		Log.d("OpenX: ", strQuery);

		Cursor objCursor = this.m_objDB.rawQuery(strQuery, arArgs);
		if (objCursor.moveToFirst()) {
			objParameter.setResultDataTable(new CursorHelper(this.m_objDB).makeDataTable(objCursor));
		}
		if (objCursor != null && !objCursor.isClosed()) {
			objCursor.close();
		}

		LogWriterLib.writeQueryLog("OpenX", strQuery);
	}

	/**
	 * Only the first row is read, and blob columns become null. A string with a decimal point
	 * before "e+" is read again as a double and formatted with TypeX.toString; "1.5e+10" gives
	 * nP=1 and nE=3, so it is reformatted, while "15e+10" has no point and stays as it is.
	 */
	private void executeOpenRowX(DataServiceParameter objParameter) {
		String[] arArgs = new String[0];
		String strQuery = objParameter.getQuery();

		Log.d("OpenRowX: ", strQuery);

		Cursor objCursor = this.m_objDB.rawQuery(strQuery, arArgs);
		int nColCount = objCursor.getColumnCount();

		if (objCursor.moveToFirst()) {
			Object[] arResult = new Object[nColCount];

			String strTemp = "";
			for (int i = 0; i < nColCount; i++) {
				strTemp = objCursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? null : objCursor.getString(i);
				if(!StringLib.isEmpty(strTemp)) {
					int nE = strTemp.indexOf("e+");
					int nP = strTemp.indexOf(".");
					if(nP > 0 && nE > 0 && nP < nE) {
						strTemp = TypeX.toString(objCursor.getDouble(i));
					}
				}
				arResult[i] = strTemp;
			}

			objParameter.setResultDataRow(arResult);
		}
		if (objCursor != null && !objCursor.isClosed()) {
			objCursor.close();
		}
		LogWriterLib.writeQueryLog("OpenRowX", strQuery);
	}

	/**
	 * simpleQueryForString returns the first column of the first row; with no rows it throws
	 * SQLiteDoneException, a SQLiteException that execute wraps.
	 */
	private void executeOpenScalarX(DataServiceParameter objParameter) {
		String strQuery = objParameter.getQuery();

		Log.d("OpenRowX: ", strQuery);

		SQLiteStatement objStatemnet = this.m_objDB.compileStatement(strQuery);

		String strResult = objStatemnet.simpleQueryForString();

		objParameter.setResultScalar(strResult);

		LogWriterLib.writeQueryLog("OpenScalarX", strQuery);
	}

	/**
	 * Runs one statement in its own transaction. A statement whose text starts with "INSERT" (a
	 * case-sensitive check) commits only when the new row id is above 0; any other statement
	 * commits once it executes. Otherwise endTransaction rolls it back.
	 */
	private void executeSQL(DataServiceParameter objParameter) {
		String strQuery = objParameter.getQuery();

		Log.d("Transaction: ", strQuery);
		this.m_objDB.beginTransaction();

		try {
			SQLiteStatement objStatemnet = this.m_objDB.compileStatement(strQuery);
			if (strQuery.startsWith("INSERT")) {
				long lResult = objStatemnet.executeInsert();
				if(0 < lResult) {
					this.m_objDB.setTransactionSuccessful();
				}

			} else {
				objStatemnet.execute();
				this.m_objDB.setTransactionSuccessful();
			}
		} finally {
			this.m_objDB.endTransaction();
		}

		LogWriterLib.writeQueryLog("execSQL", strQuery);
	}

	/**
	 * Joins an open transaction or begins one, then stores the resolved key value, or null on
	 * failure, as the parameter's real value.
	 */
	private DataServiceParameter executeKeySQL(DataServiceParameter objParameter) {
		String strQuery = objParameter.getQuery();
		String strRealValue = objParameter.getRealValue();

		objParameter.isContiueTransaction();

        if (!this.m_objDB.inTransaction()) {
            this.m_objDB.beginTransaction();
        }

		strRealValue = excuteKeySql(strQuery, strRealValue);

		LogWriterLib.writeQueryLog("execKeySQL", strQuery);
		objParameter.setRealValue(strRealValue);

		return objParameter;
	}

	/**
	 * _CheckDuplicate_ 인 경우 쿼리의 [< >] 안의 값을 꺼내 쿼리에 넣고,
	 * 열린 트랜잭션 안에서 INSERT를 실행한다. 실패하면 null을 반환한다.
	 *
	 * @param strQuery
	 * @param strCheckDuplicateKeyword
	 * @return
	 */
	private String excuteKeySql(String strQuery, String strCheckDuplicateKeyword)
	{
		// Example: query "INSERT INTO T VALUES('[<K01>]')" with the keyword gives strIncValue
		// "[<K01>]" and strRealValue "K01", so the SQL becomes "INSERT INTO T VALUES('K01')". Only
		// the first marker pair is resolved.
		String strRealSql = strQuery;
		String strRealValue = "";

		// case CheckDuplicate:
		if (strCheckDuplicateKeyword != null && strCheckDuplicateKeyword.equals("_CheckDuplicate_")) {
			int nPosStart = strRealSql.indexOf("[<");

			if (-1 < nPosStart) {
				int nPosEnd = strRealSql.indexOf(">]");

				if (-1 < nPosStart && -1 < nPosEnd) {
					String strIncValue = strRealSql.substring(nPosStart, nPosEnd + 2);
					strRealValue = strRealSql.substring(nPosStart + 2, (nPosStart + nPosEnd - nPosStart));

					strRealSql = strRealSql.replace(strIncValue, strRealValue);

					if (!strIncValue.trim().equals("") && !strRealValue.trim().equals("")) {
					}
				}
			}
		}

		// Any markers that remain only lose their brackets; without the keyword, success returns
		// an empty string.
		strRealSql = strRealSql.replace("[<", "");
		strRealSql = strRealSql.replace(">]", "");
		// case InsertRecord:
		try {
			// The insert runs only inside an open transaction, and null comes back without ending
			// anything when there is none. If the row id is 0 or less, or anything throws, the
			// transaction is ended without success, which rolls it back, and null comes back.
			if (this.m_objDB.inTransaction()) {
				SQLiteStatement objStatemnet = this.m_objDB.compileStatement(strRealSql);
				long lResult = objStatemnet.executeInsert();
				if (0 < lResult) {
					Log.d("excuteKeySql() SUCCESS", strRealSql);
				} else {
					this.m_objDB.endTransaction();

					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			this.m_objDB.endTransaction();
			e.printStackTrace();

			return null;
		}

		LogWriterLib.writeQueryLog("excuteKeySql", strQuery);

		return strRealValue;
	}

	/**
	 * Every statement in the array runs in one transaction. The first INSERT that returns a row id
	 * of 0 or less stops the loop, and nothing is marked successful, so the whole batch rolls
	 * back. A statement that throws ends the transaction in finally, and the exception then
	 * reaches execute.
	 */
	private void executeTranSQL(DataServiceParameter objParameter) throws SQLException {
		String[] arQuery = objParameter.getQueryArray();

		if (!this.m_objDB.inTransaction()) {
			this.m_objDB.beginTransaction();
		}

		boolean bComplete = true;

		try {
			for (int i = 0; i < arQuery.length; i++) {
				SQLiteStatement objStatement = this.m_objDB.compileStatement(arQuery[i]);

				if (arQuery[i].startsWith("INSERT")) {
					long lResult = objStatement.executeInsert();

					if (0 >= lResult) {
						bComplete = false;
						break;
					}
				} else {
					objStatement.execute();
				}

				LogWriterLib.writeQueryLog("executeTranSQL", arQuery[i]);
			}

			if (bComplete) {
				this.m_objDB.setTransactionSuccessful();
			}
		} finally {
			this.m_objDB.endTransaction();
		}
	}

	/**
	 * Reads column 0 of the first row. An empty result or a null blob leaves the result blob
	 * unset, and an IllegalStateException from getBlob sets it to null.
	 */
	private void executeOpenBlob(DataServiceParameter objParameter) throws PQLocalDBException
	{
		String strQuery = objParameter.getQuery();

		Cursor objCursor = this.m_objDB.rawQuery(strQuery, null);

		Log.d("OpenBlob:", strQuery);

		if (objCursor.moveToFirst() && objCursor.getCount() > 0) {
			try {
				byte[] arBlob = objCursor.getBlob(0);
				if (arBlob != null) {
					objParameter.setResultBlob(arBlob);
				}
			}
			catch (IllegalStateException e) {
				objParameter.setResultBlob(null);
				PQLocalDBException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_localdbservice_5), e.getMessage() , strQuery);
			}
		}

		objCursor.close();
		LogWriterLib.writeQueryLog("OpenBlob", strQuery);
	}

	/**
	 * Updates the rows that match the where clause, which is passed as written with no arguments;
	 * if no row changes, it inserts a new row holding only the blob column.
	 */
	private void executeBlob(DataServiceParameter objParameter)
	{
		BlobInfo objInfo = objParameter.getBlobInfo();

		String strTable = objInfo.getTable();

		ContentValues values = new ContentValues();
		values.put(objInfo.getField(), objInfo.getBlobData());

		if (this.m_objDB.update(strTable, values, objInfo.getWhere(), null) < 1) {
			this.m_objDB.insert(strTable, null, values);
		}

		LogWriterLib.writeQueryLog("executeBlob", strTable + " " + objInfo.getField());
	}

	/**
	 * Action 0 starts from the first row and first closes any cursor kept for the same query text.
	 * Action 1 continues from the stored position, but only while the info reports rows remaining
	 * and has a query. Any other action reads nothing. The query and position are then written
	 * back to the CursorInfo so that the next action 1 call can continue.
	 */
	private void executeCursor(DataServiceParameter objParameter)
	{
		String strQuery = objParameter.getQuery();
		CursorInfo objCursorInfo = objParameter.getCursorInfo();
		JCursorDBTable arValue = null;

		boolean bException = false;

		try {
			int nCursorAction = objCursorInfo.getCursorAction();

			int nCursorPage = objCursorInfo.getPageSize();

			if (nCursorAction == 0) {
				// 기존 커서가 열려있을 경우 먼저 닫아준다.
				Cursor objCursor = m_objCursorMap.get(strQuery);

				if (objCursor != null) {
					objCursor.close();
					m_objCursorMap.remove(strQuery);
				}

				objCursor = this.m_objDB.rawQuery(strQuery, null);
				Log.d("Cursor: ", strQuery);

				// A position of -1 makes CursorHelper read the first page from the cursor's
				// current start.
				arValue = (new CursorHelper(this.m_objDB)).getCursorTable(objCursor, strQuery, nCursorPage, -1);

				// 읽을 데이터가 남았으면 cursor를 보관하고 아니면 닫음
				if (arValue.CURSOR_REMAIN) {
					m_objCursorMap.put(strQuery, objCursor);
				}
				else {
					objCursor.close();
				}

			}
			else if (1 == nCursorAction) {
				// Table에서 생성된 query를 찾아서 x번째 row부터 Cursor를 가지고 와서 DataTable에 넣는다.
				strQuery = objCursorInfo.getQuery();

				if (objCursorInfo.getCursorRemain() && !StringLib.isEmpty(strQuery)) {
					int nPosition = objCursorInfo.getCursorPosition();

					// If no cursor is kept, for example after closeHelper, the query is run again
					// and CursorHelper starts reading at nPosition.
					Cursor objCursor = m_objCursorMap.get(strQuery);
					if (objCursor == null) {
						objCursor = this.m_objDB.rawQuery(strQuery, null);
					}

					arValue = (new CursorHelper(this.m_objDB)).getCursorTable(objCursor, strQuery, nCursorPage, nPosition);
					// 읽을 데이터가 남았으면 다시 cursor를 보관하고 아니면 닫음 ( 위와 같은이유 )
					if (arValue.CURSOR_REMAIN) {
						m_objCursorMap.put(strQuery, objCursor);
					}
					else {
						objCursor.close();
						m_objCursorMap.remove(strQuery);
					}
				}
			}

			objCursorInfo.setQuery(strQuery);

			if (arValue != null) {
				objCursorInfo.setCursorPosition(arValue.CURSOR_POSITION);
			}

			LogWriterLib.writeQueryLog("executeCursor", strQuery);
		}
		catch (Exception e) {
			// Exceptions are not rethrown; the caller sees them through the parameter's flags and
			// gets a null table.
			objParameter.setIsOccurException(true);
			objParameter.setExceptionMessage(e.getMessage());
			bException = false;
			arValue = null;
			e.printStackTrace();
		}

		finally
		{
			// Always runs, and it sets the result table and the remaining flag; the flag is false
			// whenever no table was read.
			objParameter.setResultCursorTable(arValue);

			if(bException) {
				objCursorInfo.setCursorRemain(false);
			}
			else
			{
				if (arValue != null) {
					objCursorInfo.setCursorRemain(arValue.CURSOR_REMAIN);
				}
				else {
					objCursorInfo.setCursorRemain(false);
				}
			}
		}
	}

	/**
	 * Switches the project name, then reads TOP_COMM. Only the first comma-separated department
	 * code goes into the query, but all of them are passed to checkQueryResult. Success needs a
	 * StateManager whose isLogin is true. A closed or locked database, a failed query or an empty
	 * result all give false.
	 */
	public boolean executeLogin(String strUserId, String strPassword, String strProjectName, String strDepCode) {
		boolean bSuccess = false;
		this.m_strProjectName = strProjectName;

		DataBaseHelper objHelper = getDBHelper("TOP_COMM");

		if (objHelper != null) {
			this.m_objDB = objHelper.getWritableDatabase();

			if (this.m_objDB != null && this.m_objDB.isOpen() && !this.m_objDB.isDbLockedByOtherThreads()) {

				LocalDBLogin objLogin = new LocalDBLogin();
				m_objStateMan = null;

				String[] arDepCode = strDepCode.split(",");
				String strQuery = objLogin.getLoginQuery(arDepCode[0], strUserId);
				Cursor objCursor = null;

				try {
					objCursor = this.m_objDB.rawQuery(strQuery, new String[0]);
				} catch (Exception e) {
					// Login query failed.
				}

				if (objCursor != null) {
					if (objCursor.moveToFirst()) {
						int nColCount = objCursor.getColumnCount();
						String[] arResult = new String[nColCount];

						for (int i = 0; i < nColCount; i++)
							arResult[i] = objCursor.getString(i);

						m_objStateMan = objLogin.checkQueryResult(arResult, strUserId, strPassword, arDepCode, this.m_objDB);
					}

					if (m_objStateMan == null || !m_objStateMan.isLogin())
						bSuccess = false;
					else
						bSuccess = true;
				}

				if (objCursor != null && !objCursor.isClosed())
					objCursor.close();

				// Closing the helper means the next execute call on TOP_COMM reopens the database.
				objHelper.close(); // 로그인 완료후 닫아준다.
			}
			else {
				bSuccess = false;
			}
		}

		return bSuccess;
	}
	
	/**
	 * Uses the current project name and returns null when the database can't be used or the
	 * department table has no rows.
	 */
	public JBinDataTable getDeptInfo() {
		JBinDataTable dtResult = null;
		
		DataBaseHelper objHelper = getDBHelper("TOP_COMM");
		if(objHelper != null) {
			this.m_objDB = objHelper.getWritableDatabase();
			if(this.m_objDB != null && this.m_objDB.isOpen() && !m_objDB.isDbLockedByOtherThreads()) {
				String strQuery = "SELECT S01, S02, S08 FROM TOP_DEP ORDER BY S01";
				Cursor objCursor = this.m_objDB.rawQuery(strQuery, new String[0]);
				if (objCursor.moveToFirst()) {
					dtResult = new CursorHelper(this.m_objDB).makeDataTable(objCursor);
				}
				if (objCursor != null && !objCursor.isClosed()) {
					objCursor.close();
				}
				objHelper.close();
			}
		}
		
		
		return dtResult;
	}

	/**
	 * Success is set as soon as checkSALogin returns without a PQLocalDBException, and the
	 * StateManager it returns is not checked with isLogin here.
	 */
	public boolean executeLoginSA(String strUserId, String strPassword, String strProjectName, String strDepCode) {
		boolean bSuccess = false;
		this.m_strProjectName = strProjectName;

		DataBaseHelper objHelper = getDBHelper("TOP_COMM");

		if (objHelper != null) {
			this.m_objDB = objHelper.getWritableDatabase();

			if (this.m_objDB != null && this.m_objDB.isOpen() && !this.m_objDB.isDbLockedByOtherThreads()) {

				LocalDBLogin objLogin = new LocalDBLogin();
				m_objStateMan = null;

				String[] arDepCode = strDepCode.split(",");

				try {
					m_objStateMan = objLogin.checkSALogin(arDepCode, this.m_objDB);
					bSuccess = true;
				} catch (PQLocalDBException e) {
					// 오류 아님.
				}
			}
			else {
				bSuccess = false;
			}
		}

		return bSuccess;
	}
}
