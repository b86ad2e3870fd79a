/*
 * Talks to the license server on behalf of LicenseManager and parses its replies. Registration is
 * two requests, customer then product, and the second is sent only when the first reply's Result
 * is "success". Confirmation and license registration are single requests. Each request is built
 * by a table object, and the reply string is returned unparsed. Callers then read keys from it
 * with getResultValue and getResultMessage, which parse a bracketed list of key=value items.
 */
package com.bralador.pqandroid.license;

import java.util.HashMap;

/**
 * <pre>
 *   LicenseServer
 * </pre>
 *
 */
public class LicenseServer
{
	// ----------------------------------------------------------------
	// - Member variables
	// ----------------------------------------------------------------
	private String m_strMacAddress;
	/**
	 * MAC address and phone number sent with product and license registrations; LicenseManager
	 * sets them once after construction.
	 */
	private String m_strPhoneNumber;
	
	
	// ----------------------------------------------------------------
	// - Methods
	// ----------------------------------------------------------------
	public void setMacAddress(String strMacAddress)
	{
		m_strMacAddress = strMacAddress;
	}
	 
	public void setPhoneNumber(String strPhoneNumber)
	{
		m_strPhoneNumber = strPhoneNumber;
	}
 
 
	/**
	 * Returns whichever reply came last, so on failure the caller sees the reply of the step that
	 * failed.
	 */
	public String registerServerLicense(String strCustomID, String strPassword, String strMailAddress, String strUserName)
	{
		String strResult = registCustomerTable(strCustomID, strPassword, strMailAddress, strUserName);
		if (getResultValue(strResult).compareTo("success") == 0)
		{
			strResult = registProductTable(strCustomID);
		}

		return strResult;
	}
	

	protected HashMap<String, String> getResultHashMap(String strResult)
	{
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		// When ']' is absent or comes before '[', including an empty reply where both are -1, the
		// map stays empty.
		int nStart = strResult.indexOf("[");
		int nEnd = strResult.indexOf("]");
		if (nStart < nEnd)
		{
			strResult = strResult.substring(nStart+1, nEnd-1);

			// split takes a regex, so '$' and '=' are put in character classes to be matched
			// literally.
			String[] strItems = strResult.split("[$]");
			for (String strItem : strItems)
			{
				String[] strValues = strItem.split("[=]");
				// Items without exactly one '=' are dropped: "A=b=c" splits into three parts, and
				// "Result=" into one because split removes trailing empty strings.
				if (strValues.length == 2)
				{
					String strKey = strValues[0];
					String strValue = strValues[1];
					
					// If a key repeats, the later item replaces the earlier one.
					hashMap.put(strKey, strValue);
				}
			}
		}
		
		return hashMap;
	}
	

	public String getResultValue(String strResult, String strKey)
	{
		HashMap<String, String> hashMap = getResultHashMap(strResult);
		String strValue = hashMap.get(strKey);
		// A missing key returns "" so callers can call compareTo without a null check.
		if (strValue == null)
		{
			strValue = "";
		}
		
		return strValue;
	}
	

	public String getResultValue(String strResult)
	{
		String strValue = getResultValue(strResult, "Result");
		return strValue;
	}
	

	public String getResultMessage(String strResult)
	{
		String strMessgae = getResultValue(strResult, "Message");
		return strMessgae;
	}
	
	
	protected String registCustomerTable(String strCustomID, String strPassword, String strMailAddress, String strUserName)
	{
		CustomerTable customerTable = new CustomerTable();
		customerTable.setCustomerID(strCustomID);
		customerTable.setCustomerName(strUserName);
		customerTable.setPassword(strPassword);
		customerTable.setMailAddress(strMailAddress);
		
		String strResult = customerTable.registCustomerTable();
		return strResult;
	}
	
	
	protected String registProductTable(String strCustomID)
	{
		ProductTable productTable = new ProductTable();
		productTable.setCustomerID(strCustomID);
		productTable.setMacAddress(m_strMacAddress);
		productTable.setPhoneNumber(m_strPhoneNumber);
		
		String strResult = productTable.registProductTable();
		return strResult;
	}
	
	
	public String confirmCustomerTable(String strCustomID, String strPassword)
	{
		CustomerTable customerTable = new CustomerTable();
		customerTable.setCustomerID(strCustomID);
		customerTable.setPassword(strPassword);
		
		String strResult = customerTable.confirmCustomerTable();
		return strResult;
	}
	
	
	protected String registLicenseTable(String strLicenseNumber1, String strLicenseNumber2, String strCustomID)
	{
		// The customer ID comes from the caller; the MAC address and phone number come from this
		// object.
		LicenseTable licenseTable = new LicenseTable();
		licenseTable.setLicenseNumber(strLicenseNumber1, strLicenseNumber2);
		licenseTable.setCustomerID(strCustomID);
		licenseTable.setMacAddress(m_strMacAddress);
		licenseTable.setPhoneNumber(m_strPhoneNumber);
		
		String strResult = licenseTable.registLicenseTable();
		return strResult;
	}
}
