/*
 * Carries one data service call and its outcome in a single object. The caller supplies the event
 * name, query text or query array, unique ID, database index and module key, plus optional BLOB,
 * cursor and procedure parameter details. The service writes back a scalar, BLOB, row, binary
 * table or cursor table, together with an exception flag and message. Every accessor stores or
 * returns the field reference itself, so arrays and lists passed in or out stay shared with the
 * caller.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.db.dbmanager.ProcedureParamInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class DataServiceParameter implements Serializable
{
	private static final long						serialVersionUID				= 0L;

	private String										m_strUniqueID					= "";

	/**
	 * Every constructor leaves this at "DataService"; only setServiceName changes it.
	 */
	private String 										m_strServiceName				= "DataService";

	private String										m_strEventName					= "";

	/**
	 * This stays 1 for the no-argument and three-argument constructors. There is no setter, so the
	 * value chosen at construction is the one getDbIndex always returns.
	 */
	private int												m_nDbIndex					= 1;
	private String 										m_strModuleKey				= "";

	private String										m_strQuery						= "";		// 소스
	/**
	 * Only the String[] constructor sets this, and the single-query constructors leave it null.
	 * That constructor also leaves m_strQuery as the empty string, so a null here means one of the
	 * single-query forms was used.
	 */
	private String[]									m_arQuery						= null;

	private BlobInfo									m_objBlobInfo					= null;		// BLOB
	private CursorInfo								m_objCursor						= null;

	private boolean									m_bCanTransaction				= false;

	private String										m_strRealValue					= null;

	// 파라메터(프로시져전용)
	private String[][]								m_arProcedureParams			= null;
	private ArrayList<ProcedureParamInfo>	m_alProcedureParamInfo		= null;

	// 결과(스칼라, BLOB, Data)
	private String										m_strResultScalar				= null;
	private Object										m_objResultBlob				= null;
	private Object[]									m_alResultDataRow				= null;
	private JBinDataTable							m_dtResultDataTable			= null;		// 바이너리 테이블
	private JCursorDBTable							m_dtResultCursorTable		= null;		// 일반 테이블

	// 예외
	private boolean									m_bOccurException				= false;
	private String										m_strExceptionMessage		= "";

	// 트랜잭션 유무
	private boolean									m_bContinueTransaction		= false;

	/**
	 * Leaves every field at its declared default: empty strings, database index 1, null query
	 * array and results, and both transaction flags false.
	 */
	public DataServiceParameter()
	{
	}

	public DataServiceParameter(String strEventName, String strQuery, String strUniqueID)
	{
		this.m_strEventName = strEventName;
		this.m_strQuery = strQuery;
		this.m_strUniqueID = strUniqueID;
	}

	/**
	 * Stores the caller's array reference without copying it. It is the only query constructor
	 * that does not chain to another.
	 */
	public DataServiceParameter(String strEventName, String[] arQuery, String strUniqueID, int nDbIndex, String strModuleKey)
	{
		this.m_strEventName = strEventName;
		this.m_arQuery = arQuery;
		this.m_strUniqueID = strUniqueID;
		this.m_nDbIndex = nDbIndex;
		this.m_strModuleKey = strModuleKey;
	}

	/**
	 * Chains to the three-argument constructor, then replaces the default database index of 1. For
	 * example, passing 2 makes getDbIndex return 2, while the module key stays empty.
	 */
	public DataServiceParameter(String strEventName, String strQuery, String strUniqueID, int nDbIndex)
	{
		this(strEventName, strQuery, strUniqueID);
		this.m_nDbIndex = nDbIndex;
	}

	/**
	 * Builds on the four-argument constructor, so the event name, query, unique ID, database index
	 * and module key are all set, and the query array stays null.
	 */
	public DataServiceParameter(String strEventName, String strQuery, String strUniqueID, int nDbIndex, String strModuleKey)
	{
		this(strEventName, strQuery, strUniqueID, nDbIndex);
		this.m_strModuleKey = strModuleKey;
	}

	public String getUniqueID()
	{
		return this.m_strUniqueID;
	}

	public void setUniqueID(String strUniqueID)
	{
		this.m_strUniqueID = strUniqueID;
	}

	public String getServiceName()
	{
		return this.m_strServiceName;
	}

	public void setServiceName(String strServiceName)
	{
		this.m_strServiceName = strServiceName;
	}

	public String getEventName()
	{
		return this.m_strEventName;
	}

	public void setEventName(String strEventName)
	{
		this.m_strEventName = strEventName;
	}

	public String getQuery()
	{
		return this.m_strQuery;
	}

	public void setQuery(String strQuery)
	{
		this.m_strQuery = strQuery;
	}

	public String[] getQueryArray()
	{
		return this.m_arQuery;
	}

	public BlobInfo getBlobInfo()
	{
		return this.m_objBlobInfo;
	}

	public void setBlobInfo(BlobInfo objBlobInfo)
	{
		this.m_objBlobInfo = objBlobInfo;
	}

	public String getResultScalar()
	{
		return this.m_strResultScalar;
	}

	public void setResultScalar(String strResultScalar)
	{
		this.m_strResultScalar = strResultScalar;
	}

	public Object getResultBlob()
	{
		return this.m_objResultBlob;
	}

	public void setResultBlob(Object objResultBlob)
	{
		this.m_objResultBlob = objResultBlob;
	}

	public Object[] getResultDataRow()
	{
		return this.m_alResultDataRow;
	}

	public void setResultDataRow(Object[] alDataRow)
	{
		this.m_alResultDataRow = alDataRow;
	}

	public JBinDataTable getResultDataTable()
	{
		return this.m_dtResultDataTable;
	}

	public void setResultDataTable(JBinDataTable dtDataTable)
	{
		this.m_dtResultDataTable = dtDataTable;
	}

	public JCursorDBTable getResultCursorTable()
	{
		return this.m_dtResultCursorTable;
	}

	public void setResultCursorTable(JCursorDBTable dtCursorTable)
	{
		this.m_dtResultCursorTable = dtCursorTable;
	}

	public CursorInfo getCursorInfo()
	{
		return this.m_objCursor;
	}

	/**
	 * Writes the same field that getCursorInfo reads.
	 */
	public void setCursor(CursorInfo objCursor)
	{
		this.m_objCursor = objCursor;
	}

	public boolean getCanTransaction()
	{
		return this.m_bCanTransaction;
	}

	public void setCanTransaction(boolean bCanTransaction)
	{
		this.m_bCanTransaction = bCanTransaction;
	}

	public String[][] getProcedureParams()
	{
		return this.m_arProcedureParams;
	}

	public void setProcedureParams(String[][] arProcedureParams)
	{
		this.m_arProcedureParams = arProcedureParams;
	}

	public ArrayList<ProcedureParamInfo> getProcedureParamInfo()
	{
		return m_alProcedureParamInfo;
	}

	public void setProcedureParamInfo(ArrayList<ProcedureParamInfo> alProcedureParamInfo)
	{
		this.m_alProcedureParamInfo = alProcedureParamInfo;
	}

	public boolean getIsOccurException()
	{
		return this.m_bOccurException;
	}

	public void setIsOccurException(boolean bOccur)
	{
		this.m_bOccurException = bOccur;
	}

	public String getExceptionMessage()
	{
		return this.m_strExceptionMessage;
	}

	public void setExceptionMessage(String strMessage)
	{
		this.m_strExceptionMessage = strMessage;
	}

	public void setRealValue(String strValue)
	{
		this.m_strRealValue = strValue;
	}

	public String getRealValue()
	{
		return this.m_strRealValue;
	}

	public void setContinueTransaction(boolean bContinueTransaction)
	{
		this.m_bContinueTransaction = bContinueTransaction;
	}

	/**
	 * Reads the flag written by setContinueTransaction. It is separate from m_bCanTransaction, and
	 * nothing in this class links the two.
	 */
	public boolean isContiueTransaction()
	{
		return this.m_bContinueTransaction;
	}

	public int getDbIndex()
	{
		return this.m_nDbIndex;
	}

	public String getModuleKey()
	{
		return this.m_strModuleKey;
	}

	public void setModuleKey(String strModuleKey)
	{
		this.m_strModuleKey = strModuleKey;
	}
}
