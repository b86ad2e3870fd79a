/*
 * Holds one error report. The six-argument constructor records when and where the error happened,
 * plus the device type, version, IMSI and phone number. setErrorInfo then adds the error code,
 * trace text and info. Fields are only read back through getters, and any not yet set stay null.
 */
package com.bralador.pqcore.param;

import java.io.Serializable;

public class ErrorReportParam implements Serializable
{
	private static final long	serialVersionUID	= 0L;
	private String					m_strCode			= null;
	private String					m_strInfo			= null;
	private String					m_strTraces			= null;
	private String					m_strTime			= null;
	private String					m_strModelPath		= null;
	private String					m_strDeviceType		= null;
	private String					m_strVersion		= null;
	private String					m_strDeviceIMSI		= null;
	private String					m_strClientType		= null;
	private String					m_strPhoneNumber	= null;
	/**
	 * Leaves every field null, including the client type, which only the six-argument constructor
	 * assigns.
	 */
	public ErrorReportParam()
	{

	}

	public ErrorReportParam(String strTime, String strPath, String strDeviceType, String strVersion, String strDeviceIMSI, String strPhoneNumber)
	{
		this.m_strTime = strTime;
		this.m_strModelPath = strPath;
		this.m_strDeviceType = strDeviceType;
		this.m_strVersion = strVersion;
		this.m_strDeviceIMSI = strDeviceIMSI;
		// The client type is not a parameter; this constructor always stores the fixed value "a".
		this.m_strClientType = "a";
		this.m_strPhoneNumber = strPhoneNumber;
	}

	/**
	 * Sets all three error fields together, overwriting any earlier values, and stores nulls as
	 * given.
	 */
	public void setErrorInfo(String strCode, String strTraces, String strInfo)
	{
		this.m_strCode = strCode;
		this.m_strTraces = strTraces;
		this.m_strInfo = strInfo;
	}

	public String getTime()
	{
		return m_strTime;
	}

	public String getPath()
	{
		return m_strModelPath;
	}

	public String getDeviceType()
	{
		return m_strDeviceType;
	}

	public String getDeviceIMSI()
	{
		return m_strDeviceIMSI;
	}

	public String getVersion()
	{
		return m_strVersion;
	}
	
	public String getCode()
	{
		return m_strCode;
	}
	
	public String getTrace()
	{
		return m_strTraces;
	}
	
	public String getInfo()
	{
		return m_strInfo;
	}

	public String getClientType()
	{
		return m_strClientType;
	}

	public String getPhoneNumber()
	{
		return m_strPhoneNumber;
	}
}
