/*
 * Carries a market service request. The constructors take the service type, condition, product ID,
 * license ID, launch, cursor and order-by strings, with an optional price. The service stores its
 * answer as a binary data table. Only the condition, product ID and result table can change after
 * construction.
 */
package com.bralador.pqcore.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

public class MarketServiceParameter implements Serializable
{
	private static final long	serialVersionUID	= 0L;

	private String					m_strProductID		= "";
	private String					m_strLicenseID		= "";
	private String					m_strCondition		= "";
	private String					m_strLaunch			= "";
	private String					m_strCursor			= "";
	private String					m_strOrderBy		= "";
	/**
	 * Starts empty, and only the eight-argument constructor assigns a price. An object built with
	 * seven arguments therefore returns "" from getPrice.
	 */
	private String 				m_strPrice				= "";
	private String					m_strServiceType	= null;

	private JBinDataTable		m_objResultTable	= null;

	public MarketServiceParameter(String strType, String strCondition, String strProductID, String strLicenseID, String strLaunch, String strCursor, String strOrderBy)
	{
		this.m_strServiceType = strType;
		this.m_strCondition = strCondition;
		this.m_strProductID = strProductID;
		this.m_strLicenseID = strLicenseID;
		this.m_strLaunch = strLaunch;
		this.m_strCursor = strCursor;
		this.m_strOrderBy = strOrderBy;
	}

	/**
	 * Makes the same assignments as the seven-argument constructor, plus the price. It does not
	 * chain to that constructor, so a change to one must be copied to the other.
	 */
	public MarketServiceParameter(String strType, String strCondition, String strProductID, String strLicenseID, String strLaunch, String strCursor, String strOrderBy,
			String strPrice)
	{
		this.m_strServiceType = strType;
		this.m_strCondition = strCondition;
		this.m_strProductID = strProductID;
		this.m_strLicenseID = strLicenseID;
		this.m_strLaunch = strLaunch;
		this.m_strCursor = strCursor;
		this.m_strOrderBy = strOrderBy;
		this.m_strPrice = strPrice;
	}

	public String getServiceType()
	{
		return this.m_strServiceType;
	}

	public void setCondition(String strCondition)
	{
		this.m_strCondition = strCondition;
	}

	public String getCondition()
	{
		return this.m_strCondition;
	}

	public String getProductID()
	{
		return this.m_strProductID;
	}

	public String getLicenseID()
	{
		return this.m_strLicenseID;
	}

	public String getLaunch()
	{
		return this.m_strLaunch;
	}

	public String getCursor()
	{
		return this.m_strCursor;
	}

	public String getOrderBy()
	{
		return this.m_strOrderBy;
	}

	public String getPrice()
	{
		return this.m_strPrice;
	}
	
	/**
	 * Writes the product ID field, so getProductID returns the value passed here.
	 */
	public void setModelUID(String strProductID)
	{
		this.m_strProductID = strProductID;
	}

	public void setResultDataTable(JBinDataTable objResultTable)
	{
		this.m_objResultTable = objResultTable;
	}

	public JBinDataTable getResultDataTable()
	{
		return this.m_objResultTable;
	}
}
