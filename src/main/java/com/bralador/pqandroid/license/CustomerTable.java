/*
 * Holds a customer's registration fields and sends them to the license server as form-style POST
 * bodies. registCustomerTable posts every field under method code SW02, while confirmCustomerTable
 * posts only the ID and password under SW19. Setters must run before either call, because each
 * body is built from the fields at the moment of the call.
 */
package com.bralador.pqandroid.license;

public class CustomerTable {

	/**
	 * Every field starts from initCustomerTable. Only ID, name, password and mail address have
	 * public setters, so the rest are sent with their initial values unless something writes the
	 * protected fields.
	 */
	protected String m_strCustomerID;
	protected String m_strCustomerName;
	protected String m_strPassword;
	protected String m_strMailAddress;
	protected String m_strCompany;
	protected String m_strDepartment;
	protected String m_strPosition;
	protected String m_strPortalJoin;
	protected String m_strCustomerType;
	protected String m_strRegistType;
	
	
	public CustomerTable() {
		initCustomerTable();
	}
	
	protected void initCustomerTable() {
		m_strCustomerID = "";
		m_strCustomerName = "";
		m_strPassword = "";
		m_strMailAddress = "";
		m_strCompany = "";
		m_strDepartment = "";
		m_strPosition = "";
		m_strPortalJoin = "F";
		m_strCustomerType = "";
		m_strRegistType = "2";
	}
	
	public void setCustomerID(String strCustomerID) {
		m_strCustomerID = strCustomerID;
	}
	
	public void setCustomerName(String strCustomerName) {
		m_strCustomerName = strCustomerName;
	}
	
	public void setPassword(String strPassword) {
		m_strPassword = strPassword;
	}
	
	public void setMailAddress(String strMailAddress) {
		m_strMailAddress = strMailAddress;
	}
	
	protected String getRegistCustomerArgument() {
		String strFormat = "Method=%s&C01=%s&C02=%s&C03=%s&C04=%s&C06=%s&C07=%s&C08=%s&C10=%s&C11=%s&Type=%s";
		// Values go into the format as they are, in the order C01 to C11 and then Type; C05 and
		// C09 are never sent.
		String strPost = String.format(strFormat, 
				"SW02", m_strCustomerID, m_strCustomerName, m_strPassword, 
				m_strMailAddress, m_strCompany, m_strDepartment, m_strPosition, 
				m_strPortalJoin, m_strCustomerType, m_strRegistType);
		return strPost;
	}
	
	public String registCustomerTable() {
		String strPost = getRegistCustomerArgument();
		// Returns the server's reply exactly as sendServerPostRequest gives it; nothing is parsed
		// here.
		String strResult = LicenseServerService.sendServerPostRequest(
				"http://license.example:10080/LsnServer/ServerWork2.aspx", strPost);
		return strResult;
	}
	
	protected String getConfirmCustomerArgument() {
		String strFormat = "Method=%s&C01=%s&C03=%s";
		String strPost = String.format(strFormat, 
				"SW19", m_strCustomerID, m_strPassword);
		return strPost;
	}
	
	public String confirmCustomerTable() {
		String strPost = getConfirmCustomerArgument();
		String strResult = LicenseServerService.sendServerPostRequest(
				"http://license.example:10080/LsnServer/ServerWork2.aspx", strPost);
		return strResult;
	}
}
