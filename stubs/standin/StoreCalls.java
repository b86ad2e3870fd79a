/*
 * Part of the server stand-in (see StandInServer): the store's text calls
 * (../shared/protocols/store-server.md §4-§6): sn=se registers and checks, sn=marketcheck,
 * dlcnt, update, getitemnum and td, done on the STORE database with their values as parameters.
 * Replies are "<flag>|<message>" as the client splits them. Unpaid: PayCheck says Y only for a
 * purchase on record, AppCheck never says paid, FreePay and td pass only a product priced 0.
 */
package standin;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class StoreCalls
{
	/** Key of txt(s), the protocol's encoding of free text. */
	private static final String TEXT_KEY = "key008";

	public static String answer(String strService, Map<String, String> mapQuery) throws SQLException
	{
		String strType = mapQuery.getOrDefault("st", "");
		String strPid = mapQuery.getOrDefault("pid", "");
		try (Connection objConn = StandInDatabase.connect("STORE"))
		{
			if (strService.equals("se"))
			{
				String strUser = mapQuery.getOrDefault("ui", "");
				switch (strType)
				{
				case "PayCheck":
					return exists(objConn, "SELECT 1 FROM PURCHASE WHERE CLIENT_ID = ? AND ITEM_NUM = ?", strUser, strPid)
							? "Y|구매한 상품입니다." : "N|구매하지 않은 상품입니다.";
				case "AppReplyRegister":
					update(objConn, "INSERT INTO REVIEW (ITEM_NUM, MARKET_ID, WRITER_ID, GRADE, CONTENT) VALUES (?, ?, ?, ?, ?)", strPid,
							mapQuery.getOrDefault("mid", ""), strUser, Double.valueOf(mapQuery.getOrDefault("po", "0")),
							StoreServer.decodeText(mapQuery.get("de"), TEXT_KEY));
					update(objConn, "UPDATE ITEM SET RATING = (SELECT AVG(GRADE) FROM REVIEW WHERE ITEM_NUM = ?) WHERE ITEM_NUM = ?", strPid, strPid);
					return "Y|리뷰가 등록되었습니다.";
				case "CounselRegister":
					update(objConn, "INSERT INTO COUNSEL (USER_ID, TITLE, CONTENT) VALUES (?, ?, ?)", strUser,
							StoreServer.decodeText(mapQuery.get("ti"), TEXT_KEY), StoreServer.decodeText(mapQuery.get("de"), TEXT_KEY));
					return "Y|문의가 등록되었습니다.";
				case "ReportRegister":
					update(objConn, "INSERT INTO REPORT (ITEM_NUM, USER_ID, CATEGORY, CONTENT) VALUES (?, ?, ?, ?)", strPid, strUser,
							mapQuery.getOrDefault("ti", ""), StoreServer.decodeText(mapQuery.get("de"), TEXT_KEY));
					return "Y|신고가 접수되었습니다.";
				case "FavorRegister":
					if (exists(objConn, "SELECT 1 FROM FAVOR WHERE USER_ID = ? AND ITEM_NUM = ?", strUser, strPid))
						return "N|이미 관심상품입니다.";
					update(objConn, "INSERT INTO FAVOR (USER_ID, ITEM_NUM) VALUES (?, ?)", strUser, strPid);
					return "Y|관심상품으로 등록되었습니다.";
				case "TestAppDelete":
					return update(objConn, "DELETE FROM ITEM WHERE ITEM_NUM = ? AND TEST_USER IS NOT NULL", strPid) > 0
							? "Y|삭제되었습니다." : "N|삭제할 테스트 앱이 없습니다.";
				case "UserIDCheck":
					return exists(objConn, "SELECT 1 FROM STORE_USER WHERE USER_ID = ?", strUser)
							? "N|이미 사용 중인 아이디입니다." : "Y|사용할 수 있는 아이디입니다.";
				case "UserJoin":
					if (exists(objConn, "SELECT 1 FROM STORE_USER WHERE USER_ID = ?", strUser))
						return "N|이미 사용 중인 아이디입니다.";
					update(objConn, "INSERT INTO STORE_USER (USER_ID, PASSWORD, USER_NAME, PHONE, DEVICE_ID) VALUES (?, ?, ?, ?, ?)", strUser,
							StoreServer.decodePassword(mapQuery.get("pw")), mapQuery.getOrDefault("un", ""), mapQuery.getOrDefault("mp", ""),
							mapQuery.getOrDefault("did", ""));
					return "Y|가입되었습니다.";
				default:
					return "N|알 수 없는 요청입니다.";
				}
			}
			if (strService.equals("marketcheck"))
			{
				String strUser = mapQuery.getOrDefault("id", "");
				switch (strType)
				{
				case "FreePay":
					if (!exists(objConn, "SELECT 1 FROM ITEM WHERE ITEM_NUM = ? AND PRICE = 0", strPid))
						return "N|무료 상품이 아닙니다.";
					if (!exists(objConn, "SELECT 1 FROM PURCHASE WHERE CLIENT_ID = ? AND ITEM_NUM = ?", strUser, strPid))
						update(objConn, "INSERT INTO PURCHASE (CLIENT_ID, ITEM_NUM) VALUES (?, ?)", strUser, strPid);
					return "Y|무료 상품을 받았습니다.";
				case "UserAppList":
					return count(objConn, "SELECT COUNT(*) FROM MARKET_MEMBER WHERE USER_ID = ?", strUser) + "|"
							+ count(objConn, "SELECT COUNT(*) FROM MARKET WHERE ADMIN_ID = ?", strUser) + "|"
							+ count(objConn, "SELECT COUNT(*) FROM ITEM WHERE TEST_USER = ?", strUser);
				case "AppCheck":
					// 0 would say paid; no device payment is on record here
					return "1|결제 내역이 없습니다.";
				case "DeviceRegister":
					return update(objConn, "UPDATE STORE_USER SET DEVICE_ID = ? WHERE USER_ID = ? AND PASSWORD = ?", mapQuery.getOrDefault("did", ""),
							strUser, StoreServer.decodePassword(mapQuery.get("pw"))) > 0 ? "Y|기기가 등록되었습니다." : "N|아이디나 비밀번호가 틀립니다.";
				default:
					return "N|알 수 없는 요청입니다.";
				}
			}
			if (strService.equals("dlcnt"))
				return fileCount(objConn, strPid) + "|";
			if (strService.equals("update"))
				return newerVersion(objConn, mapQuery.getOrDefault("appid", ""), mapQuery.getOrDefault("vs", ""));
			if (strService.equals("getitemnum"))
				return itemOfPackage(objConn, mapQuery.getOrDefault("appid", ""));
			if (strService.equals("td"))
			{
				// a trade counts a sale, and only of a product priced 0
				return update(objConn, "UPDATE ITEM SET TOTSALES_NUM = TOTSALES_NUM + 1 WHERE ITEM_NUM = ? AND PRICE = 0", strPid) > 0
						? "success" : "fail";
			}
			return "N|알 수 없는 요청입니다.";
		}
	}

	/** Files of a product's package: 1 for a single package, parts + 1 for a package in .dat parts, 0 for none. */
	private static int fileCount(Connection objConn, String strPid) throws SQLException
	{
		try (PreparedStatement objStmt = objConn.prepareStatement("SELECT FILE_NAME, MULTI_FILE FROM ITEM WHERE ITEM_NUM = ?"))
		{
			objStmt.setString(1, strPid);
			try (ResultSet objRs = objStmt.executeQuery())
			{
				if (!objRs.next())
					return 0;
				String strMulti = objRs.getString(2) == null ? objRs.getString(1) : objRs.getString(2);
				int nParts = 0;
				while (new File(AppServer.s_dirFiles, strMulti + "." + nParts + ".dat").isFile())
					nParts++;
				if (nParts > 0)
					return nParts + 1;
				return new File(AppServer.s_dirFiles, objRs.getString(1) + ".apk").isFile() ? 1 : 0;
			}
		}
	}

	/** "Y|<version>|<summary>" when the store holds a newer version of the package, else "N|…". */
	private static String newerVersion(Connection objConn, String strPackage, String strVersion) throws SQLException
	{
		try (PreparedStatement objStmt = objConn.prepareStatement("SELECT COALESCE(ITEM_SUMMARY, ''), VERSION FROM ITEM WHERE CONCAT('com.bralador.modelexecutor80.', FILE_NAME) = ? OR FILE_NAME = ?"))
		{
			objStmt.setString(1, strPackage);
			objStmt.setString(2, strPackage);
			try (ResultSet objRs = objStmt.executeQuery())
			{
				if (objRs.next() && toDouble(objRs.getString(2)) > toDouble(strVersion))
					return "Y|" + objRs.getString(2) + "|" + objRs.getString(1);
			}
		}
		return "N|최신 버전입니다.";
	}

	private static String itemOfPackage(Connection objConn, String strPackage) throws SQLException
	{
		try (PreparedStatement objStmt = objConn.prepareStatement("SELECT ITEM_NUM FROM ITEM WHERE CONCAT('com.bralador.modelexecutor80.', FILE_NAME) = ? OR FILE_NAME = ?"))
		{
			objStmt.setString(1, strPackage);
			objStmt.setString(2, strPackage);
			try (ResultSet objRs = objStmt.executeQuery())
			{
				return objRs.next() ? objRs.getString(1) : "";
			}
		}
	}

	private static double toDouble(String str)
	{
		try
		{
			return Double.parseDouble(str.trim());
		}
		catch (RuntimeException e)
		{
			return 0;
		}
	}

	private static boolean exists(Connection objConn, String strSql, Object... arArgs) throws SQLException
	{
		try (PreparedStatement objStmt = prepare(objConn, strSql, arArgs); ResultSet objRs = objStmt.executeQuery())
		{
			return objRs.next();
		}
	}

	private static int count(Connection objConn, String strSql, Object... arArgs) throws SQLException
	{
		try (PreparedStatement objStmt = prepare(objConn, strSql, arArgs); ResultSet objRs = objStmt.executeQuery())
		{
			return objRs.next() ? objRs.getInt(1) : 0;
		}
	}

	private static int update(Connection objConn, String strSql, Object... arArgs) throws SQLException
	{
		try (PreparedStatement objStmt = prepare(objConn, strSql, arArgs))
		{
			return objStmt.executeUpdate();
		}
	}

	private static PreparedStatement prepare(Connection objConn, String strSql, Object... arArgs) throws SQLException
	{
		PreparedStatement objStmt = objConn.prepareStatement(strSql);
		for (int i = 0; i < arArgs.length; i++)
			objStmt.setObject(i + 1, arArgs[i]);
		return objStmt;
	}
}
