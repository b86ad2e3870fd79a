/*
 * Parses license-server replies and starts app-install registration through LicenseAppTable or
 * MOSLicenseTable, returning their raw replies.
 */
package com.bralador.pqandroid.license;

import android.content.Context;

import java.util.HashMap;

public class LicenseAppServer {

	protected Context m_objContext = null;

	public LicenseAppServer(Context objContext) {
		m_objContext = objContext;
	}

	/**
	 * Reads the text between the first "[" and the first "]" as "$"-separated key=value pairs. For
	 * "ok[Result=0$Message=done]" it yields Result→"0" and Message→"done". Pairs such as "a=b=c"
	 * or "flag" are skipped, and a reply with no brackets, or with "]" before "[", gives an empty
	 * map. A repeated key keeps its last value.
	 */
	protected HashMap<String, String> getResultHashMap(String strResult) {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		int nStart = strResult.indexOf("[");
		int nEnd = strResult.indexOf("]");

		if (nStart < nEnd) {
			String[] strItems = strResult.substring(nStart + 1, nEnd).split("[$]");

			for (String item : strItems) {
				String[] strValues = item.split("[=]");

				if (2 == strValues.length) {
					String strKey = strValues[0];
					String strValue = strValues[1];
					hashMap.put(strKey, strValue);
				}
			}
		}
		return hashMap;
	}

	public String getResultValue(String strResult, String strKey) {
		HashMap<String, String> hashMap = getResultHashMap(strResult);
		String strValue = hashMap.get(strKey);

		// A missing key returns "" rather than null, so callers can compare the result without a
		// null check.
		if (strValue == null) {
			strValue = "";
		}
		return strValue;
	}

	protected String getResultValue(String strResult) {
		String strValue = getResultValue(strResult, "Result");
		return strValue;
	}
	
	public String getResultMessage(String strResult) {
		String strMessgae = getResultValue(strResult, "Message");
		return strMessgae;
	}

	protected String registLicenseTable(String strLicenseNumber) {
		LicenseAppTable licenseTable = new LicenseAppTable(m_objContext);
		licenseTable.setLicenseNumber(strLicenseNumber);

		String strResult = licenseTable.registAppInstalledTable();		
		return strResult;
	}
	
	public String registMOSLicenseTable() {
		MOSLicenseTable mOSLicenseTable = new MOSLicenseTable(m_objContext);

		String strResult = mOSLicenseTable.registAppInstalledTable();		
		return strResult;
	}

}
