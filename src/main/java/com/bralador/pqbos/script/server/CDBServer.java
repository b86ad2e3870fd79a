/*
 * Exposes one database handle to the script engine. Numeric IDs arrive at action, getProperty and
 * setProperty, which route them to the raw_, get_ and set_ handlers; each short ID is paired with
 * a larger alias that shares the same handler. Queries are packed into a DBIOParam that carries
 * the database index and are run through the document's script action. Rows come back wrapped in
 * CRSetServer or CDataTableServer objects, or are written into output arguments. Transactions and
 * image columns go through static DataService calls keyed by the model UID. Handlers check
 * isValidServer first, and it becomes false once dropServer clears the database reference.
 */
package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.DBIOParam;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

public class CDBServer extends CExeServer {

	/**
	 * Null means the server is invalid; most handlers then return 0 and do nothing.
	 */
	private CDatabaseX	m_objDatabaseX = null;
	/**
	 * Stays empty when the document has no ActionManager. raw_Image reloads it before writing an
	 * image.
	 */
	private String		m_strModelUID = "";

	public CDBServer(CScriptDoc objDoc, CDatabaseX objDatabaseX ) {
		super( objDoc );
		m_objDatabaseX = objDatabaseX;

		// The cast requires the script document to be a LightJDoc, otherwise a ClassCastException
		// is thrown.
		ActionManager objActionManager = ((LightJDoc)m_objDoc).getActionManager();
		if( objActionManager != null ){
			m_strModelUID = objActionManager.getModelUid();
		}
	}

	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException {
		// Stays 14 only for the IDs in the no-op group below, since every other case assigns a
		// result.
		int nResult = 14;

		// Both IDs of a pair reach the same handler with the larger ID, so handlers only ever see
		// 227, 228 or 229. For example, 13 and 227 both call raw_TransXAction(227).
		switch(wPropID){
		case 10:
		case 224:
			nResult = raw_Search(pvaArgs, pRetVal);
			break;
		case 11:
		case 225:
			nResult = raw_ExecuteSQL(pvaArgs, pRetVal);
			break;
		case 12:
		case 226:
			nResult = raw_Procedure(pvaArgs, pRetVal);
			break;
		case 13:
		case 227:
			nResult = raw_TransXAction(227, pvaArgs, pRetVal);
			break;
		case 14:
		case 228:
			nResult = raw_TransXAction(228, pvaArgs, pRetVal);
			break;
		case 15:
		case 229:
			nResult = raw_TransXAction(229, pvaArgs, pRetVal);
			break;
		case 16:
		case 223:
			nResult = raw_Close(pvaArgs, pRetVal);
			break;
		case 20:
		case 230:
			nResult = raw_DBInfo(pvaArgs, pRetVal);
			break;
		case 33:
		case 245:
			((LightJDoc)m_objDoc).fireModelEvent( new ModelEvent(this, ModelEventType.WAIT_ON));
			nResult = raw_Image(pvaArgs, pRetVal);
			((LightJDoc)m_objDoc).fireModelEvent( new ModelEvent(this, ModelEventType.WAIT_OFF));
			break;
		case 0:
		case 2:
		case 3:
		case 4:
		case 17:
		case 23:
		case 24:
		case 25:
		case 26:
		case 29:
		case 30:
		case 31:
		case 216:
		case 217:
		case 218:
		case 236:
		case 237:
		case 238:
		case 239:
		case 242:
		case 243:
		case 244:
			break;	// 처리되지 않음.
		default:
			// IDs not matched here fall through to property lookup. ID 223 is caught by the close
			// case above, so it never reaches that path from here.
			nResult = getProperty(wPropID, pvaArgs, pRetVal);
		}

		return nResult;
	}

	@Override
	public int getProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException {
		// Returned unchanged for IDs that need no get handling; unknown IDs give 3.
		int nResult = 13;

		switch(wPropID){
		case 0:
		case 1:
		case 5:
		case 18:
		case 19:
		case 21:
		case 22:
		case 27:
		case 28:
		case 32:
		case 201:
		case 202:
		case 203:
		case 220:
		case 231:
		case 232:
		case 234:
		case 235:
		case 240:
		case 241:
			break; // Get에 대한 처리가 필요 없는 것들.
		case 6:
		case 204:
			nResult = get_Property(204, pvaArgs, pRetVal);
			break;
		case 7:
		case 221:
			nResult = get_Property(221, pvaArgs, pRetVal);
			break;
		case 8:
		case 222:
			nResult = get_Property(222, pvaArgs, pRetVal);
			break;
		case 9:
		case 223:
			nResult = get_Property(223, pvaArgs, pRetVal);
			break;
		default:
			nResult = 3;
		}

		return nResult;
	}

	@Override
	public int setProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException {
		int nResult = 13;

		switch(wPropID){
		case 0:
		case 1:
		case 5:
		case 18:
		case 19:
		case 21:
		case 22:
		case 27:
		case 28:
		case 32:
		case 201:
		case 202:
		case 203:
		case 220:
		case 231:
		case 232:
		case 234:
		case 235:
		case 240:
		case 241:
			break;	// Set에 대한 처리가 필요 없는 것들.
		case 6:
		case 204:
			// IDs 204, 221 and 222 go to the inherited set_NULL_EX. ID 223 goes to set_Property,
			// which returns 3 while the server is valid.
			nResult = set_NULL_EX(204, pvaArgs, pRetVal);
			break;
		case 7:
		case 221:
			nResult = set_NULL_EX(221, pvaArgs, pRetVal);
			break;
		case 8:
		case 222:
			nResult = set_NULL_EX(222, pvaArgs, pRetVal);
			break;
		case 9:
		case 223:
			nResult = set_Property(223, pvaArgs, pRetVal);
			break;
		default:
			nResult = 3;
		}

		return nResult;
	}

	@Override
	public boolean isValidServer( ) {
		return (m_objDatabaseX != null);
	}

	@Override
	protected void dropServer( ) {
		m_objDatabaseX = null;
	}

	@Override
	public int	get_Property(int wNameID, CVariantX[] arArgs, CVariantX objRetVal) {
		int	nResult = 0;
		// Preset so that an invalid server yields value 0 together with result code 0.
		objRetVal.setValue( 0 );

		if( isValidServer( ) == false ) {
			return 0;
		}

		switch( wNameID ) {
			case 204:
				// ID 204 always reports the constant 1001.
				objRetVal.setValue( 1001 );
				break;
			case 221:
				// ID 221 reports whether the database is open, as a boolean.
				objRetVal.setValue( m_objDatabaseX != null ? m_objDatabaseX.isOpen( ) : false );
				break;
			case 222:
				// IDs 222 and 223 succeed and leave the preset 0 as the value.
				break;
			case 223:
				break;
			default:
				nResult = 3;
				break;
		}

		return nResult;
	}

	@Override
	public int	set_Property(int wNameID, CVariantX[] arArgs, CVariantX objValue) {
		if( !isValidServer( ) ) {
			return 0;
		}

		switch( wNameID ) {
			default:
				return 3;
		}
	}

	@Override
	public int	raw_Close(CVariantX[] arArgs, CVariantX objRetVal) {
		// Returns 3 when no database is held, and 0 otherwise, without touching the database.
		if( isValidServer( ) == false ) {
			return 3;
		}

		return 0;
	}

	@Override
	public int	raw_Search(CVariantX[] arArgs, CVariantX objRetVal) {
		int nResult = 0;

		if( !isValidServer( ) ) {
			nResult = 0;
		} else {
			// Cleared first so that the failure paths leave a null result.
			objRetVal.setValue((CObjectX)null );
			if( arArgs != null && 1 <= arArgs.length ) {
				String strQuery = arArgs[1].toStringX( );
				strQuery = strQuery.trim( );

				DBIOParam objDBIOParam = new DBIOParam(m_objDatabaseX.getDBIndex( ));
				objDBIOParam.setQuery(strQuery);
				objDBIOParam.setLoadData(true);

				DBIOParam objResultDBIOParam;
				// Taken only when slot 2 exists, that is when length is at least 3. If slot 2
				// holds exactly "TEXT", the scalar path is used; otherwise a normal SQL execution
				// runs.
				if( 2 <= arArgs.length - 1 && arArgs[2].toStringX( ).equals( "TEXT" ) )
				{
					objResultDBIOParam = m_objDoc.getScriptAction( ).executeOpenScalarX( objDBIOParam, "TEXT" );
					if( objResultDBIOParam == null ) {
						// Code 7 signals that the script action returned no result.
						nResult = 7;
					} else {
						Object[][] arResult = objResultDBIOParam.getResult( );
						String[] arColumnName = objResultDBIOParam.getColumnName( );

						CRSetServer objRSetServer = new CRSetServer(m_objDoc);
						objRSetServer.setResult(arResult);
						objRSetServer.setColumnName(arColumnName);

						objRetVal.setValue( objRSetServer );

						nResult = 0;
					}
				} else {
					objResultDBIOParam = m_objDoc.getScriptAction( ).executeSQL( objDBIOParam );
					if( objResultDBIOParam == null ) {
						nResult = 7;
					} else {
						Object[][] arResult = objResultDBIOParam.getResult( );
						String[] arColumnName = objResultDBIOParam.getColumnName( );

						CRSetServer objRSetServer = new CRSetServer(m_objDoc);
						objRSetServer.setResult(arResult);
						objRSetServer.setColumnName(arColumnName);

						objRetVal.setValue( objRSetServer );

						nResult = 0;
					}
				}
			} else {
				// Code 9 signals a null or empty argument array.
				nResult = 9;
			}
		}

		return nResult;
	}

	@Override
	public int raw_ExecuteSQL(CVariantX[] arArgs, CVariantX objRetVal) {
		objRetVal.setValue( 0 );

		if( isValidServer( ) == true ) {
			DBIOParam objDBIOParam = new DBIOParam(m_objDatabaseX.getDBIndex( ));

			// Slot 0 holds the argument count. A count above 1 means an output argument follows
			// the query, so output parameters are requested.
			int nArgCnt = arArgs[0].toInt( );
			if( 1 < nArgCnt ) {
				objDBIOParam.setOutputParameter( true );
			}

			String strQuery = arArgs[1].toStringX( );
			objDBIOParam.setQuery( strQuery );

			String	strSQLTemp = strQuery;
			strSQLTemp = strSQLTemp.toUpperCase( );
			strSQLTemp = strSQLTemp.trim( );

			boolean bLoadData = true;
			// The first six characters of the trimmed upper-case text decide whether rows are
			// loaded. For example, "  delete from t" gives "DELETE", so loading is off. The text
			// needs at least six characters, or substring throws.
			String	strKeyword = strSQLTemp.substring( 0, 6 );

			if( "INSERT".equals( strKeyword ) ||
				"UPDATE".equals( strKeyword ) ||
				"DELETE".equals( strKeyword ) ||
				strKeyword.startsWith( "CREATE" ) ||
				strKeyword.startsWith( "DROP" ) ) {
				bLoadData = false;
			}

			objDBIOParam.setLoadData( bLoadData );

			// A null result returns 7 with the value still 0. Success sets the value to 1.
			DBIOParam	objResultDBIOParam = m_objDoc.getScriptAction( ).executeSQL(objDBIOParam);
			if( objResultDBIOParam == null ) {
				return 7;
			}
			// Only fills the output argument when rows were loaded.
			handleSQLParam( arArgs, objResultDBIOParam );

			objRetVal.setValue( 1 );
		}

		return 0;
	}

	/**
	 * Slot 0 count 2 means slot 2 receives the whole result as a data table. A count above 2 reads
	 * a mode from slot 3: 0 gives the first cell as a string ("" if there are no rows), 1 gives
	 * the first row as an array, and any other value gives the table. For example, count 3 with
	 * slot 3 = 1 puts row 0's cells into slot 2.
	 */
	private void handleSQLParam( CVariantX[] arArgs, DBIOParam objDBIOParam ) {
		if( objDBIOParam.isLoadData( ) ) {
			Object[][] arResult = objDBIOParam.getResult();

			int nArgCount = arArgs[0].toInt();
			if(2 <= nArgCount-0 ) {
				int nGetRows = -1;
				// OutputParam
				if( 2 < nArgCount-0 ) {
					nGetRows = arArgs[3].toInt();
				}

				// Scalar만 가져온다.
				if( nGetRows == 0 ){
					CVariantX objRetValue = new CVariantX(arResult.length > 0 ? TypeX.toString(arResult[0][0]) : "");
					arArgs[2].setValue(objRetValue);
					// 한row만 가져 온다.
				} else if( 1 == nGetRows ){
					CVariantX objRetValue = makeRowData(arResult.length > 0 ? arResult[0] : new Object[0]);
					arArgs[2].setValue(objRetValue);
					// 여러 row가져 온다.
				}
				else {
					String[] arColumnName = objDBIOParam.getColumnName( );
					String[] arColumnType = objDBIOParam.getColumnType( );

					int nRowCount = arResult.length;
					JBinDataTable objDataTable = new JBinDataTable();

					// Row arrays are shared by reference. colCount is set from the first row, so
					// it keeps its default when there are no rows.
					objDataTable.rowData = new Object[arResult.length][];
					objDataTable.rowCount = nRowCount;
					objDataTable.colName = arColumnName;
					objDataTable.colType = arColumnType;
					for( int i=0; i < nRowCount; i++ ){
						objDataTable.rowData[i] = arResult[i];
					}
					if(nRowCount > 0 ) {
						objDataTable.colCount = objDataTable.rowData[0].length;
					}
					CDataTableServer objTableServer = new CDataTableServer( m_objDoc, objDataTable, m_objDoc.isEBLSource() );
					arArgs[2].setValue(objTableServer);
				}
				// Every branch flags slot 2 as an output parameter.
				arArgs[2].setOutputParam(true);
			}
		}
	}

	@Override
	public int raw_Procedure(CVariantX[] arArgs, CVariantX objRetVal) {
		if( isValidServer( ) == false ) {
			return 0;
		}

		// Returns 3 while the server is valid, and 0 when it is not.
		return 3;
	}

	@Override
	public int raw_TransXAction(int wNameID, CVariantX[] arArgs, CVariantX objRetVal) {
		boolean	bLocal = true;
		if( isValidServer( ) ) {
			try {
				// DB가 local이 아닌 경우
				if( 8 != m_objDatabaseX.getDBKind( ).m_nKind ) {
					bLocal = false;
				}

				int nDBIndex = m_objDatabaseX.getDBIndex( );

				String strModuleKey = m_objDoc.getSQLModel().getModuleKey(nDBIndex);
				switch( wNameID ) {
					case 227:
						DataService.executeTransactionBegin( "", m_strModelUID, m_objDatabaseX.getDBIndex( ), strModuleKey, bLocal );
						break;
					case 228:
						DataService.executeTransactionCommit( "", m_strModelUID, bLocal, nDBIndex );
						// Runs only after the commit returns normally; if the commit throws, this
						// call is skipped.
						DataService.executeSetCanTransaction( m_strModelUID, true );
						break;
					case 229:
						DataService.executeTransactionRollback( "", m_strModelUID, bLocal, nDBIndex );
						DataService.executeSetCanTransaction( m_strModelUID, true );
						break;
					default:
						break;
				}
			}catch(PQSessionTimeOutException e){
			}catch(PQDataServiceException e){
				e.printStackTrace();
				return 7;
			}catch(PQRemoteException e){
				e.printStackTrace();
				return 7;
			}catch(PQLocalDBException e){
				return 7;
			}
		}
		return 0;
	}

	@Override
	public int raw_DBInfo(CVariantX[] arArgs, CVariantX objRetVal) {
		objRetVal.setValue( 0 );

		if( isValidServer( ) == false ) {
			return 0;
		}

		// Code 9 when no arguments are given; otherwise 0 with the value left at 0.
		if( arArgs == null || 1 > arArgs.length ) {
			return 9;
		}

		return 0;
	}

	@Override
	public int raw_Image(CVariantX[] arArgs, CVariantX objRetVal) {
		boolean	bResult = true;
		objRetVal.setValue(0);

		if( !isValidServer( ) ) {
			return 0;
		}

		if( arArgs == null || 3 > arArgs.length )
		{
			return 9;
		}

		// Slot layout: 1 is the command, 2 the table, 3 the field, 4 the condition (read only when
		// the count exceeds 3), and 5 the image server used when writing.
		int nArgCnt = arArgs[0].toInt( );
		String strTable = arArgs[2].toStringX( );
		strTable = strTable.trim( );
		String strField = arArgs[3].toStringX( );
		strField = strField.trim( );

		// A blank table or field ends the call with 0 and the value left at 0.
		if( strTable.length( ) == 0 || strField.length( ) == 0 ) {
			return 0;
		}

		String strCond;
		if( 3 < nArgCnt ) {
			strCond = arArgs[4].toStringX( );
		}
		else {
			strCond = "";
		}

		int nDBIndex = m_objDatabaseX.getDBIndex( );

		if( m_objDoc.getSQLModel() == null ) {
			return 7;
		}

		String strModuleKey = m_objDoc.getSQLModel().getModuleKey(nDBIndex);
		boolean bLocal =  m_objDoc.getSQLModel().isLocalDB(nDBIndex);

		// On a remote database, a table name without "dbo" is prefixed with the owner name, giving
		// for example owner + ".photo".
		if( !bLocal && (-1 == strTable.indexOf("dbo")) ) {
			strTable =	m_objDatabaseX.getDataSourceInfo( ).getOwnerWithDBName()+ "." + strTable;
		}

		int nCmd= arArgs[1].toInt( );

		// Command 1011 writes the image; any other command reads it.
		if( 1011 == nCmd ) {
			if( arArgs == null || 5 > arArgs.length )
			{
				return 9;
			}
			// byte로 바로 처리 하도록 하자.
			CImageServer pImageServer = (CImageServer)arArgs[5].toExeServer( );

			// The write happens only when slot 5 has type 4 and holds a valid image server;
			// otherwise the value stays 0.
			if( 4 == arArgs[5].getType( ) && pImageServer != null && pImageServer.isValidServer( ) ) {
				byte[] arData = pImageServer.getLongBinary( );

				try {
					m_strModelUID = ((LightJDoc)m_objDoc).getActionManager().getModelUid();

					// When this returns true, the literal "63" is passed in place of the model
					// UID.
					boolean	bTran = DataService.executeGetCanTransaction(m_strModelUID, bLocal);

					// Null or empty bytes are written by setting the field to NULL with an UPDATE
					// under the condition.
					if ( null != arData && arData.length > 0 ) {
						if( bTran ) {
							DataService.executeBlob( arData, strField, strTable, strCond, "63", nDBIndex, strModuleKey, bLocal );
						} else {
							DataService.executeBlob( arData, strField, strTable, strCond, m_strModelUID, nDBIndex, strModuleKey, bLocal );
						}
					} else {
						final String	strQuery = "UPDATE " + strTable + " SET " + strField + " = NULL WHERE " + strCond;
						if( bTran ) {
							DataService.executeSQL( strQuery, "63", nDBIndex, strModuleKey, bLocal );
						} else {
							DataService.executeSQL( strQuery, m_strModelUID, nDBIndex, strModuleKey, bLocal );
						}
					}
				} catch( Exception e ) {
					e.printStackTrace( );
					// Any exception makes the returned value false while the result code stays 0.
					bResult = false;
				}

				objRetVal.setValue( bResult );
			}
		} else {
			objRetVal.setValue((CObjectX)null );
			try {
				CImageServer pImageServer = new CImageServer(m_objDoc );

				String strQuery = "SELECT " + strField + " FROM " + strTable;
				if( !StringLib.isEmpty( strCond )) {
					strQuery += " WHERE " + strCond;
				}

				// The read always passes the literal "62" in the UID position.
				Object obj = DataService.executeOpenBlob( strQuery,
														"62",
														nDBIndex,
														strModuleKey,
														bLocal );

				if (null != obj) {
					byte ObjData[] = (byte[])obj;
					if (null != ObjData) {
						pImageServer.setLongBinary( ObjData );
					}
				}

				// An image server is returned even when no bytes came back, leaving it empty.
				objRetVal.setValue( pImageServer );

			} catch( Exception e ) {
				// The error is only printed; the value stays null and the method still returns 0.
				e.printStackTrace( );
			}
		}

		return 0;
	}

	/**
	 * Copies the row's cells in order into a new variant array via setAtGrow. An empty row gives
	 * an empty array.
	 */
	private	CVariantX	makeRowData(Object[] arRealResult)
	{

		CVariantX objRetValue = new CVariantX();
		objRetValue.makeVarArray(); // 빈배열로 초기화 된다.

		int nLen = arRealResult.length;
		for( int i = 0; (i < nLen); i++ )
		{
			objRetValue.toArray().setAtGrow(i, arRealResult[i]);
		}

		return objRetValue;
	}
}
