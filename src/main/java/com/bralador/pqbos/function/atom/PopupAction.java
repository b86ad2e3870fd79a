/*
 * Runs a popup's lookup query on a worker thread and hands the rows back to the popup on the
 * thread that started it. threadPopup shows a progress bar and starts a thread that calls
 * executePopup; a Handler then turns the outcome code into a result delivery, a toast or a
 * re-login event. executePopup tries a prefix-filtered query first and, when allowed and nothing
 * came back, pages through a cursor 50 rows at a time. getQuery builds both queries from the query
 * manager's field list and base SELECT.
 */
package com.bralador.pqbos.function.atom;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

public class PopupAction extends SearchAction {
	private BindPopup			m_objPopup;
	/**
	 * Written by the worker thread and read by the Handler after the message arrives; it is reset
	 * to null at the start of each run so an earlier run's rows are not reused.
	 */
	private JBinDataTable		objTempResult = null;

	public PopupAction(LightJDoc objDoc) {
		super(objDoc);
	}

	public void threadPopup(final BindPopup objPopup, final String strOrderKey, final String strOrderBy, 
			final boolean bResearchAll, 
			final boolean bCursor) throws PQRemoteException {

		ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());

		// Created with the no-argument constructor, so it is bound to the Looper of the thread
		// calling threadPopup, which must have one. Codes: 0 success, 1 remote, 2 data service, 3
		// local DB error, 4 session timeout.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());

				String strMessage = (String) msg.obj;

				// A null result (no SQL model, no query manager, or a next-page request with
				// nothing to continue) leaves the popup untouched.
				if (msg.what == 0) {
					if (null != objTempResult) { // 데이터 베이스로부터 데이터를 가져왔음
						if (true == bCursor) {
							m_objPopup.setCursorResult(objTempResult.rowData);
						} else {
							m_objPopup.setThreadResult(objTempResult.rowData);
						}
					}
				} else if (1 == msg.what) {
					Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				} else if (2 == msg.what) {
					Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
				} else if (3 == msg.what) {
					Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_SHORT).show();
				} else if (4 == msg.what) {
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Message objMessage = new Message();
				objMessage.what	= 0;

				try {
					objTempResult = null;
					objTempResult = executePopup(objPopup, strOrderKey, strOrderBy, bResearchAll, bCursor);
				} catch (PQRemoteException ex) {
					objMessage.what	= 1;
					objMessage.obj	= ex.getMessage();
				} catch (PQDataServiceException ex) {
					objMessage.what	= 2;
					objMessage.obj	= ex.getMessage();
				} catch (PQLocalDBException ex) {
					objMessage.what	= 3;
					objMessage.obj	= ex.getMessage();
				} catch (PQSessionTimeOutException ex) {
					objMessage.what	= 4;
					objMessage.obj	= ex.getMessage();
				}

				// The Handler removes the progress bar shown before the thread started.
				handler.sendMessage(objMessage);
			}
		};

		thread.start();

		return ;
	}

	// threadPopup 에서 별도 스레드로 호출된다.
	public JBinDataTable executePopup(BindPopup objPopup, String strOrderKey, String strOrderBy, boolean bResearchAll, 
			boolean bCursor) 
					throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		JBinDataTable dt = null;

		if(null == m_objSQLModel) {
			return dt;
		}

		m_objPopup	= objPopup;
		PopAttrib objAttr			= (PopAttrib) m_objPopup.getAttrib();
		// With no query manager under category 4 for the popup's SQL index, the result stays null.
		DocQueryMgr objQueryMgr	= m_objPopup.getDBMaster().getAtSQLManager(4, objAttr.getSQLIndex());

		if (null == objQueryMgr) {
			return dt;
		}

		String strVarName	= objPopup.getVarName();

		int nDBIndex		= objQueryMgr.getDBIndex();
		boolean bLocal		= m_objSQLModel.isLocalDB(nDBIndex);
		String strModuleKey	= m_objSQLModel.getModuleKey(nDBIndex);

		// Only a non-empty search key runs the direct prefix-filtered query, which marks the popup
		// as not cursor-based.
		if (!(StringLib.isEmpty(strOrderKey)) && strOrderKey.length() > 0) {
			// executeOpen 호출...
			String strQuery = getQuery(objQueryMgr, strOrderKey, strOrderBy, nDBIndex);
			dt = DataService.executeOpenX(strQuery, "21", nDBIndex, strModuleKey, bLocal);
			m_objPopup.setCursor(false);
		}

		// 결과에서 아무것도 가져오지 못했을 때 커서 테이블에서 결과를 가져온다.
		if (bResearchAll && (null == dt || null != dt && 0 == dt.rowCount)) {
			// Fallback when the keyed query was skipped or empty: the unfiltered query is paged
			// through a cursor kept under the popup's variable name.
			m_objPopup.setCursor(true);

			int nPage = 50;
			String strQuery = getQuery(objQueryMgr, "", strOrderBy, nDBIndex);
			if (8 < strQuery.length()) {


				CursorHandler objCursorHandler = m_objDoc.getCursorHandler();

				JCursorDBTable objCursorTable = new JCursorDBTable();
 
				CursorInfo objCursorInfo = null;
				// On a first load (bCursor false) objCursorInfo stays null, which forces the
				// new-cursor branch below; on a next-page request the stored cursor state decides.
				if (false == bCursor) {
					objCursorHandler.getNewCursorInfo(strVarName);
				} else {
					objCursorInfo = objCursorHandler.getCursorInfo(strVarName);
				}

				// 커서 키를 설정해 준다.
				DataService.setAtomInfo(strVarName);

				String strUniqueID;
				if (bLocal) {
					strUniqueID = "22";
				} else {
					strUniqueID = getModelUID(); 
				}

				if (null == objCursorInfo || (null != objCursorInfo && 0 == objCursorInfo.getCursorPosition())) {
					// A next-page request on a cursor that is missing or still at position 0 has
					// nothing to continue.
					if (true == bCursor) {
						return null;
					}

					CursorInfo objNewCursorInfo	= objCursorHandler.getNewCursorInfo(strVarName);
					objNewCursorInfo.setModelUID(strUniqueID);

					objCursorTable				= DataService.executeCusor(strQuery, objCursorHandler, strVarName, 0, nPage, 
							nDBIndex, strModuleKey, strUniqueID, bLocal);
				} else if (null != objCursorInfo && objCursorInfo.getCursorRemain()) {
					// Continuing a cursor with rows left: the stored query is refreshed and
					// executeCusor gets 1 instead of the 0 used for a new cursor.
					objCursorInfo.setModelUID(strUniqueID);

					CursorInfo objOldCursorInfo	= objCursorHandler.getCursorInfo(strVarName);
					objOldCursorInfo.setQuery(strQuery);
					objCursorTable				= DataService.executeCusor(strQuery, objCursorHandler, strVarName, 1, nPage, 
							nDBIndex, strModuleKey, strUniqueID, bLocal);
				}

				// If neither branch ran, objCursorTable is still the freshly constructed table and
				// dt takes its TABLE.
				if (null != objCursorTable) {
					if (null != objCursorInfo) {
						boolean bRemain = objCursorTable.CURSOR_REMAIN;
						m_objCursorHandler.returnCursor(strVarName, bRemain);
					}

					dt =objCursorTable.TABLE;
				}
			}
		}

		return dt;
	}

	/**
	 * Builds the SQL in order: LIKE filter, sort column, base SELECT from the popup's DB master,
	 * splicing, then the model's conversion and replacement for the target database. An empty
	 * strOrderKey yields no filter.
	 */
	private String getQuery(DocQueryMgr objQueryMgr, String strOrderKey, String strOrderBy, int nDBIndex) {
		// SELECT 쿼리 만들기.
		String strAppendWhere	= appendAdditionalWhereClause(objQueryMgr, strOrderKey, strOrderBy);
		String strOrderby		= processOrderByStatement(objQueryMgr, strOrderBy);

		String strQuery	= objQueryMgr.toQuery(m_objPopup.getDBMaster(), 3, false, false);

		strQuery		= getSelectQuery(strQuery, strAppendWhere, strOrderby);

		strQuery	= m_objSQLModel.convertQuery(strQuery, nDBIndex);

		return replaceQuery(strQuery, m_objSQLModel.isLocalDB(nDBIndex), nDBIndex);
	}

	private String appendAdditionalWhereClause(
			DocQueryMgr objQueryMgr, 
			String strOrderKey, String strOrderBy) {
		String strWhere = "";

		if (!(StringLib.isEmpty(strOrderKey))) {
			String[] arField = objQueryMgr.getFieldQuery().replace("distinct ", "").split(",");

			String str	= findOrderField(arField, strOrderBy);
			// Example: key O'B, order by name, fields "code, name" gives " NAME LIKE 'O''B%'",
			// with the matched field upper-cased and its leading space kept, and quotes doubled.
			strWhere	= str + " LIKE '" + strOrderKey.replace("'", "''") + "%'";
		}

		return strWhere;
	}

	/**
	 * Case-insensitive substring match returning the upper-cased field; with no match it returns
	 * the upper-cased order-by. An empty order-by matches the first field, since indexOf of an
	 * empty string is 0. strOrderByClause must be non-null.
	 */
	private String findOrderField(String[] arField, String strOrderByClause) {
		String strOrderBy	= strOrderByClause.toUpperCase();

		int nLen	= arField.length;
		String s;
		for (int i = 0; i < nLen; i++) {
			s	= arField[i].toUpperCase();
			if (-1 < s.indexOf(strOrderBy)) return s;
		}

		return strOrderBy;
	}

	/**
	 * Returns the matched sort field only when the query manager defines no ORDER BY of its own,
	 * otherwise an empty string.
	 */
	private String processOrderByStatement(DocQueryMgr objQueryMgr, String strOrderBy) {
		String strReturn = "";
		
		objQueryMgr.getFieldForSelect();

		String[] arField = objQueryMgr.getFieldQuery().replace("distinct ", "").split(",");
		
		String s	= findOrderField(arField, strOrderBy);

		// 쿼리에 정렬 조건이 없을 때만 정렬 필드를 지정한다.
		if ((null == objQueryMgr.getOrderBy()) || (0 == objQueryMgr.getOrderBy().length)) {
			strReturn += s;
		}

		return strReturn;
	}

	/**
	 * Adds strAppendWhere while keeping GROUP BY and ORDER BY tails after it. Clauses are found
	 * only by upper-case keywords with surrounding spaces.
	 */
	private String getSelectQuery(String strQuery, String strAppendWhere, String strOrderBy) {
		String strOriginOrderBy = "";
		if (0 < strAppendWhere.length()) {
			int nWhereIndex = strQuery.indexOf(" WHERE ");

			if(0 < nWhereIndex) {
				String strPrevWhere = strQuery.substring(nWhereIndex + 7);
				String strGroupBy	= "";
				int nOrder			= strPrevWhere.indexOf(" ORDER BY ");
				if (0 < nOrder) {
					strOriginOrderBy	= strPrevWhere.substring(nOrder);
					strPrevWhere		= strPrevWhere.substring(0, nOrder);
				}
				int nGroup			= strPrevWhere.indexOf(" GROUP BY ");
				if (0 < nGroup) {
					strGroupBy			= strPrevWhere.substring(nGroup);
					strPrevWhere		= strPrevWhere.substring(0, nGroup);
				}

				// Example: SELECT A FROM T WHERE X=1 ORDER BY A with filter A LIKE 'k%' becomes
				// SELECT A FROM T WHERE (X=1) AND A LIKE 'k%' ORDER BY A; tails are cut ORDER BY
				// first, GROUP BY second, and re-appended in their original order.
				strQuery = strQuery.substring(0, nWhereIndex + 7) + "(" + strPrevWhere + ") AND " + strAppendWhere + strGroupBy + strOriginOrderBy;
			} else {
				// Without a WHERE, the filter goes before GROUP BY or ORDER BY, or is appended
				// when neither is found.
				int nGroupIndex = strQuery.indexOf(" GROUP BY ");
				if(0 < nGroupIndex) { // 중간에 구간이 나누어진다.
					strQuery = strQuery.substring(0, nGroupIndex) + " WHERE " + strAppendWhere + strQuery.substring(nGroupIndex);
				} else {
					if (strQuery.contains("ORDER BY")) {
						int nOrder	= strQuery.indexOf(" ORDER BY ");
						if (0 < nOrder) {
							strOriginOrderBy	= strQuery.substring(nOrder);
							strQuery			= strQuery.substring(0, nOrder);
							strQuery			= strQuery + " WHERE " + strAppendWhere + strOriginOrderBy;
						}
					} else {
						strQuery += " WHERE " + strAppendWhere;
					}
				}
			}
		}

		// strOriginOrderBy is non-empty only when an ORDER BY tail was split off above; then the
		// sort column is not added.
		if (0 < strOrderBy.length() && 0 == strOriginOrderBy.length()) {
			strQuery += " ORDER BY " + strOrderBy;
		}

		return strQuery;
	}
}
