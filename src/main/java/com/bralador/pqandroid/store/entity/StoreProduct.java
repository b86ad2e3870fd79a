/*
 * Holds one store item, filled in one of three ways: by matching the column names of a list row,
 * by ten summary values, or by a detail result whose constructor reuses the summary one and adds
 * the rest. Fields start as "" (rating "0"), so the column-name constructor never leaves a null.
 * In every constructor the multi-file name falls back to the file name, and package and APK names
 * are derived from the file name on request. The icon bitmap is set later by the caller.
 */
package com.bralador.pqandroid.store.entity;

import android.graphics.Bitmap;

import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

/**
 * 스토어 상품(앱, 북) 정보. 서버 목록의 한 행 또는 상세 조회 결과로 만든다.
 * 파일 이름(FileName)은 설치되는 앱의 간단한 패키지 이름이다(LauncherDefine.APP_ROOT_PACKAGE_NAME 뒤 부분).
 */
public class StoreProduct {

	private String m_strProductID = "";
	private String m_strProductName = "";
	private String m_strSummary = "";
	private String m_strDescription = "";
	private String m_strSellerID = "";
	private String m_strCategory = "";
	private String m_strSellingPrice = "";
	private String m_strRatingValue = "0";
	private String m_strVersion = "";
	private String m_strFileName = "";
	private String m_strIconFileName = "";
	private String m_strEnablePoint = "";
	private String m_strDV_TooL = "";
	private String m_strFileSize = "";
	private String m_strJoinCount = "";
	private String m_strLastUpdateDate = "";
	private String m_strMultiFileName = "";
	/**
	 * The only field no constructor fills; null until setBitmapIconFile is called.
	 */
	private Bitmap m_bitmapIconFile = null;
	
	/**
	 * 상품 목록(ITEM_LIST)의 열 이름으로 값을 찾는다. 분류는 코드(ITEM_GROUP)를 분류 이름으로 바꾼다.
	 */
	public StoreProduct(String[] arColType, String[] arColName, Object[] arRow) {
		// Stops at the shorter of the name and row arrays, so extra columns or values are ignored;
		// unknown column names are skipped.
		for (int i = 0; i < arColName.length && i < arRow.length; i++) {
			// Null cells become "", so every field stays non-null.
			String strValue = (arRow[i] == null) ? "" : arRow[i].toString();
			String strName = arColName[i];
			
			// Names are compared ignoring case, and a repeated column overwrites the earlier
			// value.
			if (strName.equalsIgnoreCase("ITEM_NUM")) m_strProductID = strValue;
			else if (strName.equalsIgnoreCase("ITEM_NAME")) m_strProductName = strValue;
			else if (strName.equalsIgnoreCase("ITEM_SUMMARY")) m_strSummary = strValue;
			else if (strName.equalsIgnoreCase("ITEM_DESC")) m_strDescription = strValue;
			else if (strName.equalsIgnoreCase("SELLER_ID")) m_strSellerID = strValue;
			else if (strName.equalsIgnoreCase("ITEM_GROUP")) m_strCategory = getGroupName(strValue);
			else if (strName.equalsIgnoreCase("PRICE")) m_strSellingPrice = strValue;
			else if (strName.equalsIgnoreCase("RATING")) m_strRatingValue = strValue;
			else if (strName.equalsIgnoreCase("VERSION")) m_strVersion = strValue;
			else if (strName.equalsIgnoreCase("FILE_NAME")) m_strFileName = strValue;
			else if (strName.equalsIgnoreCase("ICON_FILE")) m_strIconFileName = strValue;
			else if (strName.equalsIgnoreCase("ENABLE_POINT")) m_strEnablePoint = strValue;
			else if (strName.equalsIgnoreCase("DV_TOOL")) m_strDV_TooL = strValue;
			else if (strName.equalsIgnoreCase("FILE_SIZE")) m_strFileSize = strValue;
			else if (strName.equalsIgnoreCase("JOIN_COUNT")) m_strJoinCount = strValue;
			else if (strName.equalsIgnoreCase("UPDATE_DATE")) m_strLastUpdateDate = strValue;
		}
		// Row data never carries a multi-file name, so it always copies the file name.
		m_strMultiFileName = m_strFileName;
	}
	
	/**
	 * 상품 목록 한 행의 요약 정보
	 */
	public StoreProduct(String strProductID, String strProductName, String strSummary, String strSellerID,
			String strSellingPrice, String strRatingValue, String strVersion, String strFileName,
			String strIconFileName, String strEnablePoint) {
		m_strProductID = strProductID;
		m_strProductName = strProductName;
		m_strSummary = strSummary;
		m_strSellerID = strSellerID;
		m_strSellingPrice = strSellingPrice;
		m_strRatingValue = strRatingValue;
		m_strVersion = strVersion;
		m_strFileName = strFileName;
		m_strIconFileName = strIconFileName;
		m_strEnablePoint = strEnablePoint;
		m_strMultiFileName = strFileName;
	}
	
	/**
	 * 상품 상세 조회 결과. 마지막 여덟 값은 상세 화면에서 쓰지 않는다.
	 */
	public StoreProduct(String strProductID, String strProductName, String strSummary, String strDescription,
			String strSellerID, String strCategory, String strSellingPrice, String strRatingValue,
			String strVersion, String strFileName, String strIconFileName, String strEnablePoint,
			String strDV_TooL, String strFileSize, String strJoinCount, String strLastUpdateDate,
			String strMultiFileName, String strReserved1, String strReserved2, String strReserved3,
			String strReserved4, String strReserved5, String strReserved6, String strReserved7,
			String strReserved8) {
		// Delegating first sets the summary fields and the multi-file fallback; the lines below
		// then add the detail-only values.
		this(strProductID, strProductName, strSummary, strSellerID, strSellingPrice, strRatingValue,
				strVersion, strFileName, strIconFileName, strEnablePoint);
		m_strDescription = strDescription;
		m_strCategory = strCategory;
		m_strDV_TooL = strDV_TooL;
		m_strFileSize = strFileSize;
		m_strJoinCount = strJoinCount;
		m_strLastUpdateDate = strLastUpdateDate;
		// An empty detail value keeps the file name that the delegated constructor set.
		if (!StringLib.isEmpty(strMultiFileName))
			m_strMultiFileName = strMultiFileName;
	}
	
	/**
	 * Unknown codes pass through as they are: "BIZ" or "biz" give the business category name,
	 * while "XYZ" stays "XYZ".
	 */
	private static String getGroupName(String strGroupCode) {
		for (GroupItem item : GroupItem.values()) {
			if (item.getGroupCode().equalsIgnoreCase(strGroupCode))
				return item.toString();
		}
		return strGroupCode;
	}
	
	public String getProductID() { return m_strProductID; }
	public String getProductName() { return m_strProductName; }
	public String getSummary() { return m_strSummary; }
	public String getDescription() { return m_strDescription; }
	public String getSellerID() { return m_strSellerID; }
	public String getCategory() { return m_strCategory; }
	public String getSellingPrice() { return m_strSellingPrice; }
	public String getRatingValue() { return m_strRatingValue; }
	public String getVersion() { return m_strVersion; }
	public String getFileName() { return m_strFileName; }
	public String getIconFileName() { return m_strIconFileName; }
	public String getEnablePoint() { return m_strEnablePoint; }
	public String getDV_TooL() { return m_strDV_TooL; }
	public String getFileSize() { return m_strFileSize; }
	public String getJoinCount() { return m_strJoinCount; }
	public String getLastUpdateDate() { return m_strLastUpdateDate; }
	public String getStoreMultiFileName() { return m_strMultiFileName; }
	
	public Bitmap getBitmapIconFile() { return m_bitmapIconFile; }
	public void setBitmapIconFile(Bitmap bitmap) { m_bitmapIconFile = bitmap; }
	
	/**
	 * @return 별점, 숫자가 아니면 0
	 */
	public float getRatingValueFloat() {
		// Parsed on each call from the stored text, which defaults to "0", so a row without a
		// RATING column gives 0.
		return (float) TypeX.toDouble(m_strRatingValue);
	}
	
	/**
	 * @return 무료이면 "무료", 아니면 판매가
	 */
	public String getPriceText() {
		// Only an empty price or the exact text "0" counts as free; "1000" is returned as it is.
		if (StringLib.isEmpty(m_strSellingPrice) || m_strSellingPrice.equals("0"))
			return "무료";
		return m_strSellingPrice;
	}
	
	/**
	 * @return 설치되는 앱의 전체 패키지 이름
	 */
	public String getPackageName() {
		// Plain concatenation with no separator added: a file name "memo" gives the root package
		// name immediately followed by "memo".
		return LauncherDefine.APP_ROOT_PACKAGE_NAME + m_strFileName;
	}
	
	/**
	 * @param bUseStore : 스토어(mbizstore)에서 받으면 true, 마켓에서 받으면 false
	 * @return 내려받아 설치할 APK 파일 이름(스토어는 파일 이름, 마켓은 패키지 이름으로 저장한다)
	 */
	public String getStorePackageFileName(boolean bUseStore) {
		// With file name "memo", true gives "memo.apk" and false gives the full package name plus
		// ".apk".
		return (bUseStore ? m_strFileName : getPackageName()) + ".apk";
	}
}
