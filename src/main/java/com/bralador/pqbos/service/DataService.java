/*
 * Routes database requests (scalar, row, table, blob, plain SQL, transaction, procedure and
 * cursor) either to a local database service or, as a serialized parameter object, to a remote
 * server over HTTP POST. Each public execute method builds a DataServiceParameter tagged with a
 * command name. It hands that object to the LocalDBService when bLocal is set, or otherwise to
 * executePost, and reads the result back from a parameter object. All state is static and shared,
 * so initDataService must run first to install the HTTP client and the single reusable HttpPost.
 * The setters supply the model path, atom variable, local service and LightJDoc that later calls
 * read. Remote failures become PQDataServiceException, PQSessionTimeOutException or
 * PQRemoteException, and when a LightJDoc is registered it is also sent a message through a script
 * action.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.DataServiceParameter;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.SerializableEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataService {
	protected static DefaultHttpClient s_objHttpClient;
	/**
	 * Single request object reused by every remote call; executePost and testSessionRequest
	 * overwrite its URI and entity each time, so one request has to be fully set up and sent
	 * before the next one touches it.
	 */
	protected static HttpPost s_objHttpPost;
	protected static LocalDBService s_objLocalDBService;

	/**
	 * Base URL that the request parameters are appended to; executePost rewrites its scheme in
	 * place on every call to match s_bSSL.
	 */
	public static String s_strPostUrl;

	public static String s_strModelPath;
	public static String s_strSessionID;
	/**
	 * Time in milliseconds of the last successful remote response, also stamped by
	 * testSessionRequest before its request is sent.
	 */
	public static long s_lLastTime;
	/**
	 * When false and a session ID is held, executePost treats a null server response as an expired
	 * session.
	 */
	public static boolean s_bSessionEnable = false;
	/**
	 * Sent as the AtomVar request parameter; the empty default still produces an AtomVar= entry
	 * with no value.
	 */
	public static String s_strAtomVar = "";

	/**
	 * When set, receives user-facing error messages through executeScriptAction on remote
	 * failures; null skips those notifications.
	 */
	private static LightJDoc m_objDocument;
	/**
	 * Enables ReportManager reporting of server-side exceptions in executePost.
	 */
	private static boolean s_bEnableReport = false;

	/**
	 * Selects https when true and http when false for the post URL on the next executePost.
	 */
	public static boolean s_bSSL = false;

	/**
	 * Stores the client, URL and report flag before building the HttpPost, so they stay set even
	 * when this returns false; false means that HttpPost rejected the URL with
	 * IllegalArgumentException.
	 */
	public static boolean initDataService(DefaultHttpClient objHttpClient,
			String strPostUrl, boolean bEnableReport) {
		boolean bResult = false;
		s_objHttpClient = objHttpClient;
		s_strPostUrl = strPostUrl;
		s_bEnableReport = bEnableReport;

		try {
			s_objHttpPost = new HttpPost(strPostUrl);

			s_objHttpPost
					.setHeader(
							"User-Agent",
							"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
			// The body is a Java-serialized DataServiceParameter, hence the binary content type.
			s_objHttpPost.setHeader("Content-Type", "application/octet-stream");
			bResult = true;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	public static DefaultHttpClient getHttpClient() {
		return s_objHttpClient;
	}

	public static void setLocalService(LocalDBService objService) {
		s_objLocalDBService = objService;
	}

	public static LocalDBService getLocalService() {
		return s_objLocalDBService;
	}

	public static void setModelInfo(String strModelPath) {
		s_strModelPath = strModelPath;
	}

	public static void setAtomInfo(String strAtomVar) {
		s_strAtomVar = strAtomVar;
	}

	public static void setLightJDoc(LightJDoc objDocument) {
		m_objDocument = objDocument;
	}

	/**
	 * Sends one parameter object to the server and returns the object produced by the response
	 * handler. When the handler gives null and no session timeout applies, the caller's object is
	 * returned instead. A server-side error flagged in the result becomes a PQRemoteException.
	 */
	private static com.bralador.pqcore.param.DataServiceParameter executePost(
			com.bralador.pqcore.param.DataServiceParameter objDataServiceParameter)
			throws PQDataServiceException, PQSessionTimeOutException,
			PQRemoteException {
		// Model path, log location, unique ID and atom variable travel as URL query parameters
		// alongside the serialized body.
		String strParam = "requestModelPath=" + s_strModelPath + "&location="
				+ PhoneManager.s_strLogLocation;
		strParam += "&ModelUID=" + objDataServiceParameter.getUniqueID()
				+ "&AtomVar=" + s_strAtomVar;
		// Strips every space from the whole parameter string, values included, so a model path of
		// "a b" is sent as "ab".
		strParam = strParam.replace(" ", "");

		try {
			// An unset or empty post URL fails with a PQDataServiceException before any network
			// work.
			if (StringLib.isEmpty(s_strPostUrl)) {
				String strMessage = ContextApplication.getInstance()
						.getResources().getString(R.string.msg_dataservice_1);
				throw PQDataServiceException.create(DataService.class,
						strMessage, "");
			}

			if (s_bSSL) {
				s_strPostUrl = s_strPostUrl.replace("http://", "https://");
			} else {
				s_strPostUrl = s_strPostUrl.replace("https://", "http://");
			}

			// Refreshes user info first so that the UPLUS check and department key reflect the
			// current user; for those users the caller's module key is replaced.
			UserInfo.getValidInfo();
			if (UserInfo.getisUPLUS()) {
				objDataServiceParameter.setModuleKey(UserInfo
						.getStrDepInfo());
			}
			// The parameters are appended with no separator of their own, so the post URL must
			// already end with whatever has to precede the first parameter.
			s_objHttpPost.setURI(URI.create(s_strPostUrl + strParam));
			SerializableEntity objEntity = new SerializableEntity(
					objDataServiceParameter, false);
			s_objHttpPost.setEntity(objEntity);

			com.bralador.pqcore.param.DataServiceParameter objResult = s_objHttpClient
					.execute(s_objHttpPost, new DataServiceResponseHandler());

			// A null result ends in a session timeout only when session checking is off and a
			// session ID exists; otherwise the caller's own object flows on unchanged. A non-null
			// result replaces that object and stamps s_lLastTime.
			if (objResult == null) {
				if (s_bSessionEnable == false
						&& !StringLib.isEmpty(s_strSessionID)) {
					if (m_objDocument != null) {
						String[] arParam = { "세션정보실패" };
						arParam[0] = m_objDocument.getActivityCtx()
								.getString(R.string.msg_dataservice_2);
						m_objDocument.executeScriptAction(-1, 97, arParam,
								true);
					}
					String strMessage = ContextApplication.getInstance()
							.getResources()
							.getString(R.string.msg_dataservice_3);
					throw PQSessionTimeOutException.create(
							DataService.class, strMessage, "");
				}
			} else {
				objDataServiceParameter = objResult;
				s_lLastTime = System.currentTimeMillis();
			}

		} catch (ClientProtocolException e) {
			// Each network failure first notifies the registered document, then is wrapped in a
			// PQDataServiceException that keeps the original message as its detail.
			if (m_objDocument != null) {
				String[] arParam = { "서버접속실패" };
				arParam[0] = m_objDocument.getActivityCtx()
						.getString(R.string.msg_dataservice_4);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();

			String strMessage = ContextApplication
					.getInstance()
					.getResources()
					.getString(R.string.msg_dataservice_5)
					+ e.getMessage();
			throw PQDataServiceException.create(DataService.class, strMessage,
					e.getMessage());

		} catch (HttpHostConnectException e) {

			if (m_objDocument != null) {
				String[] arParam = { "서버연결실패" };
				arParam[0] = m_objDocument.getActivityCtx()
						.getString(R.string.msg_dataservice_6);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();

			String strMessage = ContextApplication
					.getInstance()
					.getResources()
					.getString(R.string.msg_dataservice_7)
					+ ":" + e.getMessage();
			throw PQDataServiceException.create(DataService.class, strMessage,
					e.getMessage());

		} catch (SocketTimeoutException e) {
			if (m_objDocument != null) {
				String[] arParam = { "서버Timeout실패" };
				arParam[0] = m_objDocument.getActivityCtx()
						.getString(R.string.msg_dataservice_8);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			String strMessage = ContextApplication.getInstance()
					.getResources().getString(R.string.msg_dataservice_9);
			throw PQDataServiceException.create(DataService.class, strMessage,
					e.getMessage());

		} catch (IOException e) {
			// IOException is caught after its subclasses ClientProtocolException,
			// HttpHostConnectException and SocketTimeoutException; moving it earlier would make
			// those handlers unreachable, which Java rejects.
			if (m_objDocument != null) {
				String[] arParam = { "서버I/O실패" };
				arParam[0] = m_objDocument.getActivityCtx()
						.getString(R.string.msg_dataservice_10);
				m_objDocument.executeScriptAction(-1, 97, arParam, true);
			}
			e.printStackTrace();
			String strMessage = ContextApplication
					.getInstance()
					.getResources()
					.getString(R.string.msg_dataservice_11)
					+ ":" + e.getMessage();
			throw PQDataServiceException.create(DataService.class, strMessage,
					e.getMessage());

		} catch (IllegalStateException e) {
			// IllegalStateException is not an IOException; it is wrapped the same way but without
			// a document notification.
			e.printStackTrace();
			String strMessage = ContextApplication
					.getInstance()
					.getResources()
					.getString(R.string.msg_dataservice_11)
					+ ":" + e.getMessage();
			throw PQDataServiceException.create(DataService.class, strMessage,
					e.getMessage());
		}

		// Reached only when nothing was thrown above; a server-side error reported inside the
		// result is logged and rethrown as PQRemoteException.
		if (objDataServiceParameter.getIsOccurException()) {
			PQRemoteException objException = PQRemoteException
					.create(DataService.class,
							objDataServiceParameter.getExceptionMessage(),
							ContextApplication
									.getInstance()
									.getResources()
									.getString(
											R.string.msg_dataservice_12));

			LogWriterLib.writeQueryLog("Server Exception", "ModuleKey : "
					+ objDataServiceParameter.getModuleKey());
			LogWriterLib.writeQueryLog("Server Exception",
					"Query : " + objDataServiceParameter.getQuery());

			if (s_bEnableReport) {
				String strQuery = objDataServiceParameter.getQuery();
				// Batch requests carry an empty single query, so the report text is built from the
				// query array, with each query ending in CRLF.
				if (StringLib.isEmpty(strQuery)) {
					String[] arQuery = objDataServiceParameter.getQueryArray();

					if (arQuery != null) {
						for (int i = 0; i < arQuery.length; i++) {
							strQuery += arQuery[i] + "\r\n";
						}
					}
				}

				ReportManager.reportException("2100", ContextApplication
						.getInstance().getResources()
						.getString(R.string.msg_dataservice_12)
						+ ": "
						+ objDataServiceParameter.getExceptionMessage(), strQuery,
						objException);
			}

			// Thrown whether or not reporting is enabled; the report only records a copy of the
			// error.
			throw objException;
		}

		return objDataServiceParameter;
	}

	/**
	 * Sends a fixed scalar query and returns the held session ID. It returns an empty string when
	 * the client or request is not initialised, or when an IllegalStateException occurs.
	 */
	public static String testSessionRequest() {
		DataServiceParameter objDataServiceParameter;
		String strResult = "";
		if (s_objHttpClient != null && s_objHttpPost != null) {
			objDataServiceParameter = new DataServiceParameter("Scalar",
					"SELECT S02 FROM TOP_COMM.dbo.TOP_DEP WHERE S01='10000'",
					"56", 0, "TOP_COMM");
			try {
				SerializableEntity objEntity = new SerializableEntity(
						objDataServiceParameter, false);
				// Only the entity is replaced, so the request goes to whatever URI the previous
				// executePost set, or to the URL given to initDataService if no executePost has
				// run.
				s_objHttpPost.setEntity(objEntity);
				// Stamped before sending, so the time changes even when the request then fails.
				s_lLastTime = System.currentTimeMillis();

				// The deserialized result is not read here; the return value comes from
				// s_strSessionID.
				s_objHttpClient.execute(s_objHttpPost,
						new DataServiceResponseHandler());
			} catch (ClientProtocolException e) {
				// the current session ID is still returned below
			} catch (IOException e) {
				// the current session ID is still returned below
			} catch (IllegalStateException e) {
				return strResult;
			}
			Log.v("testSessionRequest : ", "last time : " + s_lLastTime);
			strResult = s_strSessionID;
		}
		return strResult;
	}

	/**
	 * Returns the scalar result with its end trimmed by StringLib.trimEnd, or null when there is
	 * none. In the local branch the result is read from the object that was passed in, because the
	 * return value of execute is not kept.
	 */
	public static String executeOpenScalarX(String strQuery, String strUniqueID,
			int nDbIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException,
			PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"Scalar", strQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		String strResult = objDataServiceParameter.getResultScalar();
		if (strResult != null) {
			strResult = StringLib.trimEnd(strResult);
		}
		return strResult;
	}

	/**
	 * Returns the blob result untouched, unlike the scalar and table variants, which trim their
	 * text.
	 */
	public static Object executeOpenBlob(String strQuery, String strUniqueID,
			int nDbIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException,
			PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"OpenBlob", strQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		return objDataServiceParameter.getResultBlob();
	}

	/**
	 * Writes arBlobData into strField of the strTable rows matching strWhere; the query text is
	 * empty because the BlobInfo carries the target.
	 */
	public static void executeBlob(byte[] arBlobData, String strField,
			String strTable, String strWhere, String strUniqueID, int nDbIndex,
			String strModuleKey, boolean bLocal) throws PQRemoteException,
			PQDataServiceException, PQLocalDBException,
			PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"executeBlob", "", strUniqueID, nDbIndex, strModuleKey);
		objDataServiceParameter.setBlobInfo(new BlobInfo(arBlobData, strTable,
				strField, strWhere));
		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			executePost(objDataServiceParameter);
		}
	}

	public static Object[] executeOpenRowX(String strQuery, String strUniqueID,
			int nDbIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException,
			PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"DataRow", strQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		return (objDataServiceParameter != null) ? objDataServiceParameter
				.getResultDataRow() : null;
	}

	public static JBinDataTable executeOpenX(String strQuery, String strUniqueID,
			int nDbIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException,
			PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"DataTable", strQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}

		// Every cell of the returned rowData has its end trimmed before the table is handed back;
		// an absent table is returned as null.
		JBinDataTable dtResult = objDataServiceParameter.getResultDataTable();
		if (dtResult != null) {
			StringLib.trimEndTwoDimArray(dtResult.rowData);
		}

		return dtResult;
	}

	public static void executeSQL(String strQuery, String strUniqueID,
			int nDbIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException,
			PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"Transaction", strQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			executePost(objDataServiceParameter);
		}
	}

	/**
	 * Sends strRealValue and the continue-transaction flag with the statement, and returns the
	 * value found in the same slot afterwards, trimmed. Here the local branch keeps the object
	 * that execute returns.
	 */
	public static String executeKeySQL(String strQuery, String strUniqueID,
			int nDbIndex, String strModuleKey, String strRealValue,
			boolean bContinueTransaction, boolean bLocal)
			throws PQRemoteException, PQDataServiceException,
			PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"TransactionKey", strQuery, strUniqueID, nDbIndex, strModuleKey);

		objDataServiceParameter.setRealValue(strRealValue);
		objDataServiceParameter.setContinueTransaction(bContinueTransaction);

		if (bLocal) {
			objDataServiceParameter = s_objLocalDBService
					.execute(objDataServiceParameter);
		} else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}
		return StringLib.trimEnd(objDataServiceParameter.getRealValue());
	}

	/**
	 * Runs a batch of statements in one request; the local branch logs each statement before
	 * executing.
	 */
	public static void executeTranSQL(String[] arQuery, String strUniqueID,
			int nDbIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException,
			PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"TransactionEx", arQuery, strUniqueID, nDbIndex, strModuleKey);

		if (bLocal) {
			if (arQuery != null && arQuery.length > 0) {
				for (int nNum = 0; nNum < arQuery.length; nNum++) {
					Log.i("executeTranSQL", arQuery[nNum]);
				}
			}
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			executePost(objDataServiceParameter);
		}
	}

	public static void executeTransactionBegin(String strQuery,
			String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException,
			PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"TransactionBegin", strQuery, strUniqueID, nDBIndex,
				strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}

		// For remote calls executePost already throws on this flag, so this check acts on the
		// local branch, adding a Transaction Begin tag to the message.
		if (objDataServiceParameter.getIsOccurException()) {
			throw PQRemoteException.create(DataService.class,
					objDataServiceParameter.getExceptionMessage(),
					ContextApplication.getInstance().getResources()
							.getString(R.string.msg_dataservice_12)
							+ "  [Transaction Begin]");
		}
	}

	public static void executeTransactionCommit(String strQuery,
			String strUniqueID, boolean bLocal, int nDBIndex)
			throws PQRemoteException, PQDataServiceException,
			PQSessionTimeOutException, PQLocalDBException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"TransactionCommit", strQuery, strUniqueID, nDBIndex);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}

		// As with begin, this flag check matters for the local branch, and it tags the message
		// with Transaction Commit.
		if (objDataServiceParameter.getIsOccurException()) {
			throw PQRemoteException.create(DataService.class,
					objDataServiceParameter.getExceptionMessage(),
					ContextApplication.getInstance().getResources()
							.getString(R.string.msg_dataservice_12)
							+ " [Transaction Commit]");
		}
	}

	/**
	 * Rollback does not inspect the exception flag afterwards; on the remote path executePost
	 * still throws on it.
	 */
	public static void executeTransactionRollback(String strQuery,
			String strUniqueID, boolean bLocal, int nDBIndex)
			throws PQRemoteException, PQDataServiceException,
			PQSessionTimeOutException, PQLocalDBException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"TransactionRollback", strQuery, strUniqueID, nDBIndex);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			executePost(objDataServiceParameter);
		}
	}

	public static void executeTransactionFinally(String strQuery,
			String strUniqueID, int nDBIndex, String strModuleKey, boolean bLocal)
			throws PQRemoteException, PQDataServiceException,
			PQLocalDBException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"TranactionFinally", strQuery, strUniqueID, nDBIndex,
				strModuleKey);

		if (bLocal) {
			s_objLocalDBService.execute(objDataServiceParameter);
		} else {
			executePost(objDataServiceParameter);
		}
	}

	/**
	 * Remote only: sends the can-transaction flag for strUniqueID to the server.
	 */
	public static void executeSetCanTransaction(String strUniqueID,
			boolean bCanTransaction) throws PQRemoteException,
			PQDataServiceException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"SetCanTransaction", "", strUniqueID);

		objDataServiceParameter.setCanTransaction(bCanTransaction);
		executePost(objDataServiceParameter);
	}

	public static boolean executeGetCanTransaction(String strUniqueID,
			boolean bLocal) throws PQRemoteException, PQDataServiceException,
			PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"GetCanTransaction", "", strUniqueID);

		boolean bCanTransaction = false;
		// Locally, transactions count as possible exactly when a LocalDBService has been set;
		// remotely, the server's flag is returned.
		if (bLocal) {
			bCanTransaction = (s_objLocalDBService != null) ? true : false;
		} else {
			objDataServiceParameter = executePost(objDataServiceParameter);
			bCanTransaction = objDataServiceParameter.getCanTransaction();
		}
		return bCanTransaction;
	}

	/**
	 * Always remote. Procedure parameters travel on the parameter object as a two-dimensional
	 * string array, and the result table is trimmed as in executeOpenX.
	 */
	public static JBinDataTable executeProcedure(String strQuery,
			String[][] arProcedureParams, int nDbIndex, String strModuleKey,
			String strUniqueID) throws PQRemoteException,
			PQDataServiceException, PQSessionTimeOutException {
		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"Procedure", strQuery, strUniqueID, nDbIndex, strModuleKey);

		objDataServiceParameter.setProcedureParams(arProcedureParams);
		objDataServiceParameter = executePost(objDataServiceParameter);

		JBinDataTable dtResult = objDataServiceParameter.getResultDataTable();
		if (dtResult != null) {
			StringLib.trimEndTwoDimArray(dtResult.rowData);
		}

		return dtResult;
	}

	public static JCursorDBTable executeCusor(String strQuery,
			CursorHandler objCursorHandler, String strKey, int nCursorAction,
			int nPageSize, int nDbIndex, String strModuleKey,
			String strUniqueID, boolean bLocal) throws PQRemoteException,
			PQDataServiceException, PQLocalDBException,
			PQSessionTimeOutException {

		DataServiceParameter objDataServiceParameter = new DataServiceParameter(
				"Cursor", strQuery, strUniqueID, nDbIndex, strModuleKey);

		// Cursor state is kept per key in the CursorHandler. It is fetched, updated, sent, and the
		// state that comes back is stored under the same key, so the next call for that key
		// continues from it.
		CursorInfo objCursorInfo = objCursorHandler.getCursorInfo(strKey);
		objCursorInfo.setCursorAction(nCursorAction);
		// Action 0 also sets page size and database index; other actions keep the values already
		// held in the cursor info.
		if (nCursorAction == 0) {
			objCursorInfo.setPageSize(nPageSize);
			objCursorInfo.setDBIndex(nDbIndex);
		}

		objDataServiceParameter.setCursor(objCursorInfo);

		if (bLocal) {
			objDataServiceParameter = s_objLocalDBService
					.execute(objDataServiceParameter);
		} else {
			objDataServiceParameter = executePost(objDataServiceParameter);
		}

		JCursorDBTable dtResult = objDataServiceParameter.getResultCursorTable();
		objCursorHandler.setCursorInfo(strKey,
				objDataServiceParameter.getCursorInfo());
		// Rows are trimmed only when both the result and its inner TABLE are present.
		if (dtResult != null && dtResult.TABLE != null) {
			StringLib.trimEndTwoDimArray(dtResult.TABLE.rowData);
		}

		return dtResult;
	}

}
