package com.bralador.pqbos.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * @file TopDoc.java
 *
 * 업무를 관리하는 클래스
 */
public class TopDoc implements ISerializeX
{
	// 멤버
	protected String m_strOriginalDocumentSerialNumber = ""; // 일련번호에따른 문서번호

	// Document
	private String m_strFilePath;
	/**
	 * Holds the extension followed by the version.
	 */
	private String m_strFileExtension; // 확장자.* +버전.??
	protected int m_dwVersion;
	private String m_strDBRegNumber;
	protected CStringArray m_saDBIndexToKey = new CStringArray(); // DB-key의 문자열



	// 속성
	/**
	 * @method getFilePath
	 * @param void
	 * @return String
	 */
	public String getFilePath()
	{
		return m_strFilePath;
	}

	/**
	 * @method setFilePath
	 * @param String
	 * @return void
	 */
	public void setFilePath(String strFilePath)
	{
		m_strFilePath = strFilePath;
	}

	/**
	 * @method getFileExtension
	 * @param void
	 * @return String
	 */
	public String getFileExtension()
	{
		return m_strFileExtension;
	}

	/**
	 * @method setFileExtension
	 * @param String
	 * @return void
	 */
	public void setFileExtension(String strFileExtension)
	{
		m_strFileExtension = strFileExtension;
	}

	/**
	 * @method getDwVersion
	 * @param void
	 * @return int
	 */
	public int getDwVersion()
	{
		return m_dwVersion;
	}

	/**
	 * @method setDwVersion
	 * @param int
	 * @return void
	 */
	public void setDwVersion(int nVersion)
	{
		m_dwVersion = nVersion;
	}

	/**
	 * @method getDBRegNumber
	 * @param void
	 * @return String
	 */
	public String getDBRegNumber()
	{
		return m_strDBRegNumber;
	}

	/**
	 * @method setDBRegNumber
	 * @param String
	 * @return void
	 */
	public void setDBRegNumber(String strDBRegNumber)
	{
		m_strDBRegNumber = strDBRegNumber;
	}


	/**
	 * @method getDBIndexToKey
	 * @param void
	 * @return CStringArray
	 */
	public CStringArray getDBIndexToKey()
	{
		return m_saDBIndexToKey;
	}

	/**
	 * @method setDBIndex
	 * @param CStringArray
	 * @return void
	 */
	public void setDBIndex(CStringArray saDBIndex)
	{
		m_saDBIndexToKey = saDBIndex;
	}

	/**
	 * @return m_strOriginalDocumentSerialNumber
	 */
	public String getSerialNumber()
	{
		return m_strOriginalDocumentSerialNumber;
		
	}
	
	/**
	 * @param strSerialNumber is set to m_strOriginalDocumentSerialNumber
	 */
	public void setSerialNumber(String strSerialNumber)
	{
		m_strOriginalDocumentSerialNumber = strSerialNumber;
	}

	
    /**
     * serialize
     *
     * @param: CArchive ar
     * @return void
     */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only loading is handled here; nothing is written when the archive is storing.
		if( true != ar.isStored())
		{
			// Fields are read according to the stored "__TDoc" version: below 100 nothing is read,
			// 100 reads one int, and 101 or above also reads the serial number.
			int nVersion = ar.getVersion("__TDoc");
			if( 100 <= nVersion )
			{
				// This int is read and thrown away; the read is still needed to keep the archive
				// position in step.
				ar.toInt();
			}
			if( 101 <= nVersion )
			{
				m_strOriginalDocumentSerialNumber = ar.toStringX();
			}
		}
	}	
	
	/**
	 * MakeServiceParameter
	 * 
	 * @return Object
	 */
	public Object MakeServiceParameter()
	{
		
		// The base class builds no parameter and always returns null.
		return null;
	}

	

	
	
	/**
	 * GetEnterpriseService
     * @return Object
     */
	public Object GetEnterpriseService()
	{
		return null;
	}
	
    

}
