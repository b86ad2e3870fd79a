/*
 * Part of the server stand-in (see StandInServer): the store's list calls (mbizstore.do?sn=list,
 * ../shared/protocols/store-server.md §1). The body is the client's MarketServiceParameter; the
 * reply is the same object with its result table set. Product lists run the client's condition and
 * order as it sends them on the ITEM_ROWS view of stubs/sql/STORE.sql; the stand-in's own parts
 * (paging, price, a product or store id) go in as parameters.
 */
package standin;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.param.MarketServiceParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreLists
{
	/** Page size of the paged lists. */
	private static final int PAGE = 10;

	/**
	 * A product row: the names that StoreProduct reads, in the positions that the seller list and
	 * the strips read ([5] the package file), then the columns that the client's orders name.
	 */
	private static final String PRODUCT_COLUMNS = "ITEM_NUM, ITEM_NAME, ITEM_SUMMARY, SELLER_ID, PRICE, CONCAT(FILE_NAME, '.apk') AS APK_FILE, "
			+ "VERSION, FILE_NAME, ICON_FILE, ITEM_GROUP, ENABLE_POINT, RATING, JOIN_COUNT, LASTUPDATE_DAY AS UPDATE_DATE, "
			+ "ITEM_DESC, DV_TOOL, FILE_SIZE, TOTSALES_NUM, LASTUPDATE_DAY, FAVOR_LIST";

	/** The detail row, 28 columns by position (AppDetailFragment.searchProductInfo). */
	private static final String DETAIL_COLUMNS = "ITEM_NAME, ITEM_SUMMARY, SELLER_ID, ENABLE_POINT, ITEM_DESC, ITEM_NUM, PRICE, RATING, "
			+ "VERSION, FILE_NAME, ICON_FILE, DV_TOOL, ITEM_TYPE, FILE_SIZE, JOIN_COUNT, LASTUPDATE_DAY, MULTI_FILE, ITEM_GROUP, "
			+ "TOTSALES_NUM, FAVOR_LIST, TEST_USER, '' AS R21, '' AS R22, '' AS R23, '' AS R24, '' AS R25, '' AS R26, '' AS R27";

	/** Answers one list request; mapQuery holds the request's query values (os, at). */
	public static MarketServiceParameter answer(MarketServiceParameter objParam, Map<String, String> mapQuery) throws SQLException
	{
		String strType = objParam.getServiceType();
		String strCond = nz(objParam.getCondition());
		String strPid = nz(objParam.getProductID());
		String strOrder = nz(objParam.getOrderBy());
		List<Object> arArgs = new ArrayList<Object>();
		String strSql;

		if ("ProductList".equals(strType))
		{
			strSql = "SELECT DISTINCT " + PRODUCT_COLUMNS + " FROM ITEM_ROWS WHERE 1=1" + libType(mapQuery, arArgs) + price(objParam.getPrice())
					+ clientCondition(strCond) + " " + strOrder + paging(objParam.getCursor(), arArgs);
		}
		else if ("TestAppList".equals(strType))
		{
			// the condition is the tester's bare store id
			arArgs.add(strCond.trim());
			strSql = "SELECT " + PRODUCT_COLUMNS + " FROM ITEM WHERE TEST_USER = ?" + libType(mapQuery, arArgs) + " ORDER BY LASTUPDATE_DAY DESC";
		}
		else if ("ProductDetail".equals(strType))
		{
			arArgs.add(strPid);
			strSql = "SELECT " + DETAIL_COLUMNS + " FROM ITEM WHERE ITEM_NUM = ?";
		}
		else if ("ProductScreenShot".equals(strType))
		{
			arArgs.add(strPid);
			strSql = "SELECT ITEM_NUM, SHOT_TITLE, COALESCE(SHOT1, 'Empty'), COALESCE(SHOT2, 'Empty'), COALESCE(SHOT3, 'Empty'), COALESCE(SHOT4, 'Empty') "
					+ "FROM SCREENSHOT WHERE ITEM_NUM = ?";
		}
		else if ("AppReplyList".equals(strType))
		{
			arArgs.add(strPid);
			arArgs.add(strCond.trim());
			strSql = "SELECT WRITER_ID, WRITE_DATE, GRADE, CONTENT FROM REVIEW WHERE ITEM_NUM = ? AND MARKET_ID = ? ORDER BY REVIEW_NUM DESC"
					+ paging(objParam.getCursor(), arArgs);
		}
		else if ("UserInfo".equals(strType))
		{
			arArgs.add(strPid);
			strSql = "SELECT USER_NAME, EMAIL, PHONE, POINT, CASH, EMAIL AS EMAIL_SHOWN FROM STORE_USER WHERE USER_ID = ?";
		}
		else if ("MemberList".equals(strType) && strPid.isEmpty())
		{
			// the membership stores that the client's condition picks
			strSql = "SELECT DISTINCT MARKET_ID, MARKET_NAME, ADMIN_ID, MEMBER_COUNT, OPENDAY, APP_COUNT, MARKET_INFO FROM MARKET_ROWS WHERE 1=1"
					+ clientCondition(strCond) + " " + strOrder;
		}
		else if ("MemberList".equals(strType))
		{
			// one membership store's apps
			arArgs.add(strPid);
			strSql = "SELECT DISTINCT " + PRODUCT_COLUMNS + " FROM ITEM_ROWS WHERE ITEM_NUM IN (SELECT ITEM_NUM FROM MARKET_APP WHERE MARKET_ID = ?)"
					+ libType(mapQuery, arArgs) + clientCondition(strCond) + " " + strOrder + paging(objParam.getCursor(), arArgs);
		}
		else
		{
			throw new SQLException("unknown list type " + strType);
		}

		try (Connection objConn = StandInDatabase.connect("STORE"); PreparedStatement objStmt = objConn.prepareStatement(strSql))
		{
			for (int i = 0; i < arArgs.size(); i++)
				objStmt.setObject(i + 1, arArgs.get(i));
			try (ResultSet objRs = objStmt.executeQuery())
			{
				objParam.setResultDataTable(toTable(objRs, strType));
			}
		}
		return objParam;
	}

	/** The client's condition as it is sent: joined with AND unless it starts with one. */
	private static String clientCondition(String strCond)
	{
		String strTrim = strCond.trim();
		if (strTrim.isEmpty())
			return "";
		if (strTrim.regionMatches(true, 0, "AND ", 0, 4))
			return " " + strCond;
		return " AND " + strCond;
	}

	/** Price "1" paid, "0" free, anything else all. */
	private static String price(String strPrice)
	{
		if ("1".equals(strPrice))
			return " AND PRICE > 0";
		if ("0".equals(strPrice))
			return " AND PRICE = 0";
		return "";
	}

	/** Edition 80 sends os=And on lists made with a lib type, and at=BK for the Book tab. */
	private static String libType(Map<String, String> mapQuery, List<Object> arArgs)
	{
		if (!mapQuery.containsKey("os"))
			return "";
		arArgs.add("BK".equals(mapQuery.get("at")) ? "BK" : "AP");
		return " AND ITEM_TYPE = ?";
	}

	/** Cursor "0", "10", … asks for a page; an empty cursor for all rows. */
	private static String paging(String strCursor, List<Object> arArgs)
	{
		if (strCursor == null || strCursor.trim().isEmpty())
			return "";
		arArgs.add(Integer.valueOf(strCursor.trim()));
		arArgs.add(Integer.valueOf(PAGE));
		return " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
	}

	/** The rows as the client reads them: every cell a String, every row as wide as row 0. */
	static JBinDataTable toTable(ResultSet objRs, String strName) throws SQLException
	{
		ResultSetMetaData objMeta = objRs.getMetaData();
		int nCols = objMeta.getColumnCount();
		List<Object[]> arRows = new ArrayList<Object[]>();
		while (objRs.next())
		{
			Object[] arRow = new Object[nCols];
			for (int i = 0; i < nCols; i++)
				arRow[i] = nz(objRs.getString(i + 1));
			arRows.add(arRow);
		}
		JBinDataTable dtResult = new JBinDataTable(strName, arRows.size(), nCols);
		for (int i = 0; i < nCols; i++)
		{
			dtResult.colName[i] = objMeta.getColumnLabel(i + 1);
			dtResult.colType[i] = objMeta.getColumnTypeName(i + 1);
			dtResult.colNullable[i] = objMeta.isNullable(i + 1) != ResultSetMetaData.columnNoNulls;
		}
		dtResult.rowData = arRows.toArray(new Object[0][]);
		return dtResult;
	}

	static String nz(String str)
	{
		return str == null ? "" : str;
	}
}
