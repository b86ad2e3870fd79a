/*
 * Sends license requests as form-encoded POST bodies and turns the bracketed, $-separated reply
 * into a one-row table. executeTable feeds executeString into getResultTable. executeString reads
 * the server address, posts, and returns "" unless the reply's Result is success; getResultTable
 * returns null for that "". The address is read from the deploy directory's properties file on
 * every call, and no state is kept between requests.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 플랫폼 라이센스 서버와의 통신.
 * 요청 : 서버 주소(공통 설정의 license.uri)로 "Method=요청명&필드=값..." 을 POST 한다.
 * 응답 : LicenseServer 와 같은 "[Result=success$필드=값$...]" 형식이며, Result 가 success 일 때만 유효하다.
 */
public class LicenseServerConnector
{
	/**
	 * 요청을 보내고 응답의 필드를 한 행의 데이터테이블로 돌려준다.
	 * @return 서버가 성공을 돌려주지 않았으면 null
	 */
	public static JBinDataTable executeTable(String strMethod, HashMap<? extends Enum<?>, String> mapField)
	{
		return getResultTable(executeString(strMethod, mapField));
	}
	
	/**
	 * 요청을 보내고 응답 문자열을 돌려준다.
	 * @return 서버가 성공을 돌려주지 않았으면 ""
	 */
	public static String executeString(String strMethod, HashMap<? extends Enum<?>, String> mapField)
	{
		String strUrl = getServerUrl();
		// A missing properties file or key leaves the address empty; the request is then skipped
		// and treated the same as a rejection.
		if (StringLib.isEmpty(strUrl))
		{
			Log.e("LicenseServer", "license server address is not set : " + strMethod);
			return "";
		}
		
		String strResult = HttpLib.executeHttpPost(strUrl, getPostArgument(strMethod, mapField));
		// A null reply and any Result other than success both collapse to "", so callers cannot
		// tell a network failure from a refusal.
		if (strResult == null || !"success".equals(getResultMap(strResult).get("Result")))
			return "";
		
		return strResult;
	}
	
	protected static String getPostArgument(String strMethod, HashMap<? extends Enum<?>, String> mapField)
	{
		// Example: method SelectPlatform with PHONE_NUMBER "010 1" gives
		// "Method=SelectPlatform&PHONE_NUMBER=010+1"; field order follows HashMap iteration, not
		// enum order.
		StringBuilder sbPost = new StringBuilder("Method=").append(strMethod);
		try
		{
			for (Map.Entry<? extends Enum<?>, String> entry : mapField.entrySet())
			{
				// Null values are sent as an empty parameter rather than as the text "null".
				String strValue = entry.getValue() == null ? "" : entry.getValue();
				sbPost.append('&').append(entry.getKey().toString()).append('=').append(URLEncoder.encode(strValue, "UTF-8"));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return sbPost.toString();
	}
	
	/**
	 * "[키=값$키=값]" 형식의 응답을 키와 값으로 나눈다.
	 */
	protected static HashMap<String, String> getResultMap(String strResult)
	{
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		// Uses the first [ and the last ], so text around the brackets is ignored, and a reply
		// without both gives an empty map.
		int nStart = strResult.indexOf("[");
		int nEnd = strResult.lastIndexOf("]");
		if (-1 < nStart && nStart < nEnd)
		{
			for (String strItem : strResult.substring(nStart + 1, nEnd).split("[$]"))
			{
				// Limit 2 splits only at the first =, so "[Result=success$A=x=y$B]" gives
				// Result→success and A→x=y while B is dropped; a repeated key keeps its last
				// value.
				String[] strValues = strItem.split("[=]", 2);
				if (strValues.length == 2)
					hashMap.put(strValues[0], strValues[1]);
			}
		}
		return hashMap;
	}
	
	/**
	 * 성공 응답의 필드(Result, Message 제외)를 컬럼으로 하는 데이터테이블을 만든다. 필드가 없으면 0행이다.
	 */
	protected static JBinDataTable getResultTable(String strResult)
	{
		if (StringLib.isEmpty(strResult))
			return null;
		
		HashMap<String, String> mapResult = getResultMap(strResult);
		// Result and Message are status, not data, so they are not turned into columns.
		mapResult.remove("Result");
		mapResult.remove("Message");
		
		// Column order follows the HashMap key set, so callers must find columns by name, not by
		// position.
		ArrayList<String> alName = new ArrayList<String>(mapResult.keySet());
		int nColSize = alName.size();
		
		JBinDataTable objTable = new JBinDataTable();
		objTable.colCount = nColSize;
		objTable.colName = new String[nColSize];
		objTable.colType = new String[nColSize];
		// "[Result=success]" gives 0 columns and 0 rows, which LicenseSynchronize rejects just
		// like null.
		objTable.rowCount = (nColSize > 0) ? 1 : 0;
		objTable.rowData = new Object[objTable.rowCount][nColSize];
		for (int i = 0; i < nColSize; i++)
		{
			objTable.colName[i] = alName.get(i);
			objTable.colType[i] = "string";
			if (objTable.rowCount > 0)
				objTable.rowData[0][i] = mapResult.get(alName.get(i));
		}
		return objTable;
	}
	
	/**
	 * 라이센스 서버 주소는 공통 설정(pqandroid.properties)에서 읽는다.
	 */
	public static String getServerUrl()
	{
		String strUrl = "";
		File objFile = new File(FileLib.getDeployDir(), "pqandroid.properties");
		if (objFile.exists())
		{
			try
			{
				strUrl = new PropertyLib(objFile).getString(LicenseDefine.LICENSE_SERVER_KEY);
			}
			catch (PropertyLibException e)
			{
				// On a read error the address stays "", and the failure is only logged.
				Log.e("LicenseServer", "Can't read pqandroid.properties file.");
			}
		}
		return strUrl;
	}
}
