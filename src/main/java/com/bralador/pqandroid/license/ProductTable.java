package com.bralador.pqandroid.license;

import com.bralador.pqandroid.license.platformlicense.service.LicenseServerConnector;

/**
 * <pre>
 *     Product Table
 *     고객이 사용하는 제품(단말)을 라이센스 서버에 등록한다(고객, 단말 정보는 License Table 과 같다)
 * </pre>
 *
 */
public class ProductTable extends LicenseTable
{
	protected String getRegistProductArgument()
	{
		// Product code, customer ID, MAC and IP come from the LicenseTable fields and must be set
		// before this is called.
		String strFormat = "Method=%s&L04=%s&C01=%s&P16=%s&P17=%s";
		String strPost = String.format(strFormat, "SW03", m_strProductCode, m_strCustomerID,
				m_strMacAddress, m_strIPAddress);
		return strPost;
	}
	
	public String registProductTable()
	{
		// generate post string
		String strPost = getRegistProductArgument();
		
		// send license server request command (the address comes from the common settings)
		String strResult = LicenseServerService.sendServerPostRequest(LicenseServerConnector.getServerUrl(), strPost);
		
		// The raw reply is returned; success is judged by the caller.
		return strResult;
	}
}
