/*
 * Builds the form body for a license registration and posts it to the license server. The
 * constructor sets fixed defaults, and the setters fill the license number, customer ID, MAC and
 * phone values before registLicenseTable sends them.
 */
package com.bralador.pqandroid.license;

/**
 * <pre>
 *     License Table
 * </pre>
 *
 */
public class LicenseTable
{
	protected String m_strLicenseNumber1;
	protected String m_strLicenseNumber2;
	protected String m_strProductCode;	// Product Code
	protected String m_strCustomerID;
	protected String m_strCountofCores;
	protected String m_strMacAddress;
	protected String m_strIPAddress; 
	
	
	public LicenseTable()
	{
			initProductTable();
	}

	protected void initProductTable()
	{
		m_strLicenseNumber1 = "";
		m_strLicenseNumber2 = "";
		// Product code and core count keep these values in every request, since no setter changes
		// them.
		m_strProductCode = "MO";
		m_strCustomerID = "";
		m_strCountofCores = "3";
		m_strMacAddress = "";
		m_strIPAddress = "";		
	}

	 public void setLicenseNumber(String strLicenseNumber1, String strLicenseNumber2)
	 {
		 m_strLicenseNumber1 = strLicenseNumber1;
		 m_strLicenseNumber2 = strLicenseNumber2;
	 }

	 
	 public void setCustomerID(String strCustomerID)
	 {
		 m_strCustomerID = strCustomerID;
	 }
	 
	 
	 public void setMacAddress(String strMacAddress)
	 {
		 m_strMacAddress = strMacAddress;
	 }
	 
	 
	 public void setPhoneNumber(String strPhoneNumber)
	 {
		 // The phone number goes into the field posted as P17.
		 m_strIPAddress = strPhoneNumber;
	 }

 
	 
	 protected String getRegistLicenseArgument()
	 {
		 // The argument order must follow the placeholders; the two license number parts are
		 // joined by a hyphen, so "AB" and "CD" give "L01=AB-CD".
		 String strFormat = "Method=%s&L01=%s-%s&L04=%s&C01=%s&L06=%s&P16=%s&P17=%s";
		 String strPost = String.format(strFormat, "SW05", m_strLicenseNumber1, m_strLicenseNumber2,
				 					m_strProductCode, m_strCustomerID, m_strCountofCores,
				 					m_strMacAddress, m_strIPAddress);
		 return strPost;
	 }
	 
	 public String registLicenseTable()
	 {
		 // generate post string
		 String strPost = getRegistLicenseArgument();
		 
		 // send license server request command
		 String strResult = LicenseServerService.sendServerPostRequest("http://license.example:10080/LsnServer/ServerWork2.aspx", strPost);
		 
		 return strResult;
	 }

}
