/*
 * Builds a list of ExternalFuncEnv objects while a SAX parser walks environment XML. startElement
 * raises a flag for a known element, characters stores text into the field for the raised flag,
 * and endElement lowers it again. A closing HeaderItem adds a name and value pair to the current
 * header list, and a closing ExternalFunctionEnvironment turns the stored values into one
 * environment. startDocument creates the list that getResult returns, so getResult gives null
 * before parsing begins.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExtEnvXmlHandler extends DefaultHandler {

	/**
	 * Holds one entry per ExternalFunctionEnvironment element, in document order.
	 */
	private ArrayList<ExternalFuncEnv> m_alExtEnv;
	/**
	 * Created at each Headers element and set to null after each environment, so a HeaderItem must
	 * sit inside a Headers element of the current environment.
	 */
	private ArrayList<HeaderItem> m_Heders;
	
	/**
	 * There is one flag for each element whose text is captured; a flag is true only between that
	 * element's start and end tags.
	 */
	private boolean m_bReqNumber;
	private boolean m_bServiceName;
	private boolean m_bAddress;
	private boolean m_bServiceType;
	private boolean m_bTransmitService;
	private boolean m_bRequestType;
	private boolean m_bEncoding;		
	private boolean m_bSendStructType;
	private boolean m_bReceiveStruct;
	private boolean m_bContentType;
	private boolean m_bOpenAPI;
	private boolean m_bName;
	private boolean m_bValue;
	private boolean m_bAuthorization;
	private boolean m_bEncodingHtml;

	/**
	 * These hold the captured values; the numeric ones are parsed with TypeX.toInt in characters.
	 */
	private String m_strReqNumber;	    	
	private String m_strServiceName;
	private String m_strAddress;
	private int m_nServiceType;
	private int m_nTransmitService;
	private int m_nRequestType;
	private String m_strEncoding;		
	private int m_nSendStruct;
	private int m_nReceiveStruct;
	private String m_strContentType;
	private String m_strOpenAPI;
	private String m_strName;
	private String m_strValue;
	private String m_strAuthorization;
	private String m_strEncodingHtml;
	
	
	public ArrayList<ExternalFuncEnv> getResult(){
		return m_alExtEnv;
	}

	public void startDocument(){
		m_alExtEnv = new ArrayList<ExternalFuncEnv>();
	}

	public void endDocument() throws SAXException{
	}
	
	/**
	 * Matching uses only the local-name argument, not uri or qName; an unknown element changes
	 * nothing.
	 */
	public void startElement(String uri, String name, String qName, Attributes attributes) {
		if (name.equals("RegNumber")) {
			m_bReqNumber = true;
	    }else if (name.equals("ServiceName")) {
	    	m_bServiceName = true;
	    }else if (name.equals("Address")) {
	    	m_bAddress = true;
	    }else if (name.equals("SServiceType")) {
	    	m_bServiceType = true;
	    }else if (name.equals("STransmitService")) {
	    	m_bTransmitService = true;
	    }else if (name.equals("SRequestType")) {
	    	m_bRequestType = true;
	    }else if (name.equals("EncodingString")) {
	    	m_bEncoding = true;
	    }else if (name.equals("SSendStructType")) {
			m_bSendStructType = true;
	    }else if (name.equals("SReceiveStructType")) {
	    	m_bReceiveStruct = true;
	    }else if (name.equals("ContentType")) {
	    	m_bContentType = true;
	    }else if (name.equals("OpenAPI")) {
	    	m_bOpenAPI = true;
	    }else if (name.equals("Name")) {
	    	m_bName = true;
	    }else if (name.equals("Value")) {
	    	m_bValue = true;
	    }else if (name.equals("Headers")) {
			// A new header list is started at each Headers element; an environment without one
			// has no headers.
			m_Heders = new ArrayList<HeaderItem>();
	    }else if (name.equals("Authorization")) {
			m_bAuthorization = true;			
	    }else if (name.equals("EncodingHTML")) {
	    	m_bEncodingHtml = true;
	    }

	}
	
	/**
	 * Flags are lowered here by name; ExternalFunctionEnvironment and HeaderItem have no flag and
	 * build objects instead.
	 */
	public void endElement(String namespaceURI, String name, String qName) throws SAXException {

	    if (name.equals("ExternalFunctionEnvironment")) {
	    	// Values not present in this element keep whatever the previous environment set. Only
	    	// the content type, OpenAPI, authorization, HTML encoding and header values are reset
	    	// after each environment.
	    	ExternalFuncEnv objEnv = new ExternalFuncEnv( m_strReqNumber,  m_strServiceName,  m_strAddress, m_nServiceType, m_nTransmitService,  m_nRequestType,  m_strEncoding,  m_nSendStruct,  m_nReceiveStruct, m_strContentType, m_strOpenAPI, m_strAuthorization, m_strEncodingHtml );
	    	m_alExtEnv.add(objEnv );
	    	objEnv.setHeaders(m_Heders);

			m_strContentType = "";
			m_strOpenAPI = "";
			m_strAuthorization = "";
			m_strEncodingHtml = "";
			m_Heders = null;
	    }else if (name.equals("RegNumber")) {
			m_bReqNumber = false;
	    }else if (name.equals("ServiceName")) {
	    	m_bServiceName = false;
	    }else if (name.equals("Address")) {
	    	m_bAddress = false;
	    }else if (name.equals("SServiceType")) {
	    	m_bServiceType = false;
	    }else if (name.equals("STransmitService")) {
	    	m_bTransmitService = false;
	    }else if (name.equals("SRequestType")) {
	    	m_bRequestType = false;
	    }else if (name.equals("EncodingString")) {
	    	m_bEncoding = false;
	    }else if (name.equals("SSendStructType")) {
			m_bSendStructType = false;
	    }else if (name.equals("SReceiveStructType")) {
	    	m_bReceiveStruct = false;
	    }else if (name.equals("ContentType")) {
	    	m_bContentType = false;
	    }else if (name.equals("OpenAPI")) {
	    	m_bOpenAPI = false;
	    }else if (name.equals("Name")) {
	    	m_bName = false;
	    }else if (name.equals("Value")) {
	    	m_bValue = false;
	    }else if (name.equals("HeaderItem")) {
	    	// Uses the latest Name and Value text, which are never reset, so a HeaderItem that
	    	// lacks one repeats the earlier item's value.
	    	HeaderItem objItem = new HeaderItem(m_strName, m_strValue);
	    	m_Heders.add(objItem);
	    }else if (name.equals("Authorization")) {
	    	m_bAuthorization = false;
	    }else if (name.equals("EncodingHTML")) {
	    	m_bEncodingHtml = false;
	    }
	}


	/**
	 * Text goes to the first raised flag in this chain, so with nested elements the earlier check
	 * wins; text while no flag is raised, such as whitespace between elements, is dropped.
	 */
	public void characters(char ch[], int start, int length){
		// Each call replaces the stored field, so if the parser delivers one text node in several
		// calls, only the last piece is kept.
		String strValue = new String(ch, start, length);
		if( m_bReqNumber ){
			m_strReqNumber = strValue;
	    }else if (m_bServiceName) {
	    	m_strServiceName = strValue; 
	    }else if (m_bAddress) {
	    	m_strAddress = strValue; 
	    }else if (m_bServiceType) {
	    	m_nServiceType = TypeX.toInt(strValue); 
	    }else if (m_bTransmitService) {
	    	m_nTransmitService = TypeX.toInt(strValue); 
	    }else if (m_bRequestType) {
	    	m_nRequestType = TypeX.toInt(strValue); 
	    }else if (m_bEncoding) {
	    	m_strEncoding = strValue; 
	    }else if (m_bSendStructType) {
			m_nSendStruct = TypeX.toInt(strValue); 
	    }else if (m_bReceiveStruct) {
	    	m_nReceiveStruct = TypeX.toInt(strValue); 
	    }else if (m_bContentType) {
	    	m_strContentType = strValue; 
	    }else if (m_bOpenAPI) {
	    	m_strOpenAPI = strValue; 
	    }else if (m_bName) {
	    	m_strName = strValue; 
	    }else if (m_bValue) {
	    	m_strValue = strValue; 
	    }else if (m_bAuthorization) {
			m_strAuthorization = strValue;
		}else if( m_bEncodingHtml ){
			m_strEncodingHtml = strValue;
		}
	}

}
