/*
 * Holds one external-function environment whose values are set once in the constructor, except the
 * header list, which is attached later through setHeaders. Integer codes are stored as given, with
 * two exceptions: the service type is mapped to a ServiceType enum, and the encoding is never
 * null.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.ServiceType;

import java.util.ArrayList;

/**
 * 외부기능 환경 하나(ExternalFunctionEnvironment 요소).<p>
 * 등록번호로 구조 데이타 객체와 연결되며 서비스 주소, 서비스 종류, 요청 방식(0.POST, 1.GET),
 * 인코딩, 전송/수신 구조(0.JSON, 1.XML, 2.Text, 3.SOAP, 4.RFC, 5.File ...), 전송 헤더 등을 가진다.
 */
public class ExternalFuncEnv {

	/**
	 * Registration number that a StructDataObject passes when it looks up its environment.
	 */
	private String m_strRegNumber;
	private String m_strServiceName;
	private String m_strAddress;
	private ServiceType m_eServiceType;
	private int m_nTransmitService;
	private int m_nRequestType;
	private String m_strEncoding;
	private int m_nSendStructType;
	private int m_nRecvStructType;
	private String m_strContentType;
	private String m_strOpenAPI;
	private String m_strAuthorization;
	private String m_strEncodingHtml;
	/**
	 * Stays null until setHeaders is called, because the constructor does not create it.
	 */
	private ArrayList<HeaderItem> m_alHeaders;

	public ExternalFuncEnv(String strRegNumber, String strServiceName, String strAddress, int nServiceType,
			int nTransmitService, int nRequestType, String strEncoding, int nSendStructType, int nRecvStructType,
			String strContentType, String strOpenAPI, String strAuthorization, String strEncodingHtml) {
		m_strRegNumber = strRegNumber;
		m_strServiceName = strServiceName;
		m_strAddress = strAddress;
		// ServiceType.fromValue maps any code with no matching constant, such as 9 or -1, to
		// General, so this field is never null.
		m_eServiceType = ServiceType.fromValue(nServiceType);
		m_nTransmitService = nTransmitService;
		m_nRequestType = nRequestType;
		// A null encoding becomes the empty string, so getEncoding can be used without a null
		// check; the other strings are stored as given and may be null.
		m_strEncoding = (strEncoding == null) ? "" : strEncoding;
		m_nSendStructType = nSendStructType;
		m_nRecvStructType = nRecvStructType;
		m_strContentType = strContentType;
		m_strOpenAPI = strOpenAPI;
		m_strAuthorization = strAuthorization;
		m_strEncodingHtml = strEncodingHtml;
	}

	public String getRegNumber() { return m_strRegNumber; }
	public String getServiceName() { return m_strServiceName; }
	public String getServiceAddress() { return m_strAddress; }
	// 요청 주소(SOAP 의 경우 ?WSDL 이 붙어 있을 수 있다)
	public String getReqeustString() { return m_strAddress; }
	public ServiceType getServiceType() { return m_eServiceType; }
	public int getTransmitService() { return m_nTransmitService; }
	public int getRequestType() { return m_nRequestType; }
	public String getEncoding() { return m_strEncoding; }
	public int getSendStructType() { return m_nSendStructType; }
	public int getRecvStructType() { return m_nRecvStructType; }
	public String getContentType() { return m_strContentType; }
	public String getOpenAPI() { return m_strOpenAPI; }
	public String getAuthorization() { return m_strAuthorization; }
	public String getEncodingHtml() { return m_strEncodingHtml; }

	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen here.
	 */
	public ArrayList<HeaderItem> getHeaders() { return m_alHeaders; }
	public void setHeaders(ArrayList<HeaderItem> alHeaders) { m_alHeaders = alHeaders; }
}
