/*
 * Wraps the market server's list, registration, payment and download calls behind one object tied
 * to an EnvironmentInfo, which supplies the market URL, license and demo flag for each request
 * built here. Listing methods pass a query name such as ProductList or MemberList, with condition,
 * ID, cursor and order strings, to MarketService.getStoreList and return its table, or null when
 * it throws PQRemoteException. Download methods build mbizstore.do URLs on the market URL, send
 * the session ID held by MarketService as a JSESSIONID cookie, and write the response into
 * FileLib's deploy directory. installPackageFile later finds the file there by name.
 * downloadMarketPackageFile proceeds only when the connect status set by loginStoreServer is true
 * or MarketService.getUseStore() is true.
 */
package com.bralador.pqandroid.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class StoreAction {
	/**
	 * Assigned only in the constructor and read on every call, so environment changes made through
	 * this object are seen by later requests.
	 */
	private EnvironmentInfo m_objEnvironmentInfo;
	
	public StoreAction(EnvironmentInfo objEnvironmentInfo) {
		m_objEnvironmentInfo = objEnvironmentInfo;
	}
	
	/**
	 * Delegates to the static MarketService, so the value is not held by this instance; the image
	 * and download methods build their URLs from m_objEnvironmentInfo.getMarketUrl() instead.
	 */
	public void setMarketUrl(String strMarketUrl) {
		MarketService.setMarketUrl(strMarketUrl);
	}
	
	/**
	 * Both logins always run, even when the market login fails. Each result is recorded separately
	 * in MarketService, and true is returned only when both succeed.
	 */
	public boolean loginStoreServer(String strStoreID, String StrPassword) {	
		boolean bRet1 = MarketService.executeMarketLogin(strStoreID, StrPassword);
    	MarketService.setMarketConnectStatus(bRet1);   	
    	boolean bRet2 = MarketService.executePortalLogin(strStoreID, StrPassword, "test", "70000");
    	MarketService.setPortalConnectStatus(bRet2);
    	return bRet1 && bRet2;
	}
	
	/**
	 * The launch flag is empty for demo builds and for builds that hold a market license. It is
	 * "Y" only for a non-demo build whose license StringLib.isEmpty reports as empty. Returns null
	 * when the remote call throws.
	 */
	public JBinDataTable getStoreProductList(String strCondition, String strCursor, String strOrderBy, String strProductID, String strPRICE, boolean bLibType) {
		JBinDataTable objDataTable = null;
		try {
			String strLaunch;
			if( true == m_objEnvironmentInfo.isDemoVersion()) {
				strLaunch = "";
			} else {
				if( StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense())) {
					strLaunch = "Y";
				} else {
					strLaunch = "";
				}
			}
			objDataTable = MarketService.getStoreList("ProductList", strCondition, strProductID, m_objEnvironmentInfo.getMarketLicense(), strLaunch, strCursor, strOrderBy, strPRICE, bLibType);	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}	
		
		return objDataTable;
	}
	
	/**
	 * Same launch-flag rule as the overload above, but it calls the getStoreList variant that
	 * takes no bLibType argument.
	 */
	public JBinDataTable getStoreProductList(String strCondition, String strCursor, String strOrderBy, String strProductID, String strPRICE) {
		JBinDataTable objDataTable = null;
		try {
			String strLaunch;
			if( true == m_objEnvironmentInfo.isDemoVersion()) {
				strLaunch = "";
			} else {
				if( StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense())) {
					strLaunch = "Y";
				} else {
					strLaunch = "";
				}
			}
			objDataTable = MarketService.getStoreList("ProductList", strCondition, strProductID, m_objEnvironmentInfo.getMarketLicense(), strLaunch, strCursor, strOrderBy, strPRICE);	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}	
		
		return objDataTable;
	}
	
	/**
	 * Unlike the product list, any non-demo build sends launch flag "Y" whatever its license is;
	 * the ID, cursor, order and price slots are sent empty.
	 */
	public JBinDataTable getStoreTestProductList(String strCondition, boolean isBookList){
		JBinDataTable objDataTable = null;
		try {
			String strLaunch;
			if( true == m_objEnvironmentInfo.isDemoVersion()) {
				strLaunch = "";
			} else {
				strLaunch = "Y";			
			}
			objDataTable = MarketService.getStoreList("TestAppList", strCondition, "", m_objEnvironmentInfo.getMarketLicense(), strLaunch, "", "", "", isBookList);	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}	
		return objDataTable;
	}
	
	/**
	 * Same as the overload above, without the isBookList argument.
	 */
	public JBinDataTable getStoreTestProductList(String strCondition) {
		JBinDataTable objDataTable = null;
		try {
			String strLaunch;
			if( true == m_objEnvironmentInfo.isDemoVersion()) {
				strLaunch = "";
			} else {
				strLaunch = "Y";			
			}
			objDataTable = MarketService.getStoreList("TestAppList", strCondition, "", m_objEnvironmentInfo.getMarketLicense(), strLaunch, "", "", "");	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}	
		
		return objDataTable;
	}
	
	/**
	 * The membership market ID goes in the condition slot of getStoreList and the product ID in
	 * the ID slot; no launch flag is sent.
	 */
	public JBinDataTable getMarketProductDetail(String strProductID, String strMemberShipMarketID) {
		JBinDataTable objDataTable = null;
		try {
			objDataTable = MarketService.getStoreList("ProductDetail", strMemberShipMarketID, strProductID, m_objEnvironmentInfo.getMarketLicense(), "", "", "", "");	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}
		
		return objDataTable;
	}
	
	/**
	 * Same slot layout as getMarketProductDetail, under the ProductScreenShot query name.
	 */
	public JBinDataTable getMarketProductScreenShot(String strProductID, String strMemberShipMarketID) {
		JBinDataTable objDataTable = null;
		try {
			objDataTable = MarketService.getStoreList("ProductScreenShot", strMemberShipMarketID, strProductID, m_objEnvironmentInfo.getMarketLicense(), "", "", "", "");	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}
		
		return objDataTable;
	}
	
	/**
	 * Sends no license and no launch flag, so the query is keyed only by the store ID.
	 */
	public JBinDataTable getStoreUserInfo(String strStoreID) {
		JBinDataTable objDataTable = null;
		try {
			objDataTable = MarketService.getStoreList("UserInfo", "", strStoreID, "", "", "", "", "");	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}
		
		return objDataTable;
	}
	
	/**
	 * Paged by strCursor; the membership market ID again fills the condition slot.
	 */
	public JBinDataTable getStoreAppReplyList(String strProductID, String strCursor, String strMemberShipMarketID) {
		JBinDataTable objDataTable = null;
		try {
			objDataTable = MarketService.getStoreList("AppReplyList", strMemberShipMarketID, strProductID, "", "", strCursor, "", "");
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}	
		
		return objDataTable;
	}
	
	/**
	 * Returns null if openConnection throws. Callers then fail on their first method call on the
	 * connection, and that exception lands in their own catch blocks.
	 */
	private HttpURLConnection createHttpURLConnection(URL url) { 
		HttpURLConnection connection = null; 
		try 
		{ 
			// Lowercasing makes "HTTPS" and "https" take the same branch. Both branches hand back
			// the object that openConnection returned.
			if( url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) 
			{ 
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection(); 
				connection = https; 
			} 
			else 
				connection = (HttpURLConnection) url.openConnection(); 
		} 
		catch( Exception e) { 
			e.printStackTrace(); 
		} 
		return connection; 
	} 
		
	/**
	 * Returns null on any failure, including a null connection, because the catch block is empty.
	 * Connect and read each time out after 5000 milliseconds.
	 */
	public Bitmap getDownloadImage(String strFileName) {
		Bitmap bitmap = null;
		InputStream in = null;

		try {
			String strService = String.format("Download.do?ServiceName=WebPictureAtom&FileName=%s", strFileName);
			String strUrl = m_objEnvironmentInfo.getMarketUrl() + strService;
			URL url = new URL(strUrl);
						
			HttpURLConnection connection = createHttpURLConnection(url);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.connect();

			in = connection.getInputStream();
			bitmap = BitmapLib.getBitmapFromStream(in);
		} catch (Exception e) {
		}

		return bitmap;
	}
	
	/**
	 * Returns the raw response body of the getitemnum request as text, or an empty string if the
	 * request fails.
	 */
	public String getAppId(String strAppId) {
		String strAppID = "";
		
		try {
			String strService = String.format("mbizstore.do?sn=getitemnum&appid=%s", strAppId);
			// Smart-launcher builds append dbname=SMARTM, as every mbizstore.do request in this
			// class does.
			if(LauncherDefine.isSmartLauncher()) {
				strService += "&dbname=SMARTM";
			}
			String strUrl = m_objEnvironmentInfo.getMarketUrl() + strService;
			URL url = new URL(strUrl);

			HttpURLConnection connection = createHttpURLConnection(url);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.connect();

			InputStream inputStream = connection.getInputStream();

			StringBuffer sb = new StringBuffer();
			byte[] b = new byte[4096];
			// Reads 4096-byte chunks until read returns -1, decoding each with the platform
			// default charset.
			for (int n; (n = inputStream.read(b)) != -1;) {
				sb.append(new String(b, 0, n));
			}
			strAppID = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strAppID;
	}
	
	
	/**
	 * Returns 0 on success, 1 when the premium file check reports zero files, and 2 when neither
	 * connect condition holds or the download fails. Non-premium products skip the check and use a
	 * count of 1.
	 */
	public int downloadMarketPackageFile(String strProductClass, String strProductID, String strFileName, String strMultiFileName, String strMemberShipMarketID, boolean bpremium, String strDeployFolderName) {
		int nDownload = 2;
		
		if( true == MarketService.isMarketConnectStatus() || MarketService.getUseStore()) {
			int apkCnt = 1;
			if(true == bpremium) {
				apkCnt = getPackageFileCnt(strProductID, strMemberShipMarketID);
			}

			// Example: a premium check returning 3 takes the multi-part path with apkCnt 3, and a
			// check returning 1 takes the single-file path.
			switch(apkCnt) {
				case 0 : {
					nDownload = 1;
				} break;
				case 1 : { // 일반 
					nDownload = downloadPackageFile(strProductID, strFileName, strMemberShipMarketID, strDeployFolderName);
				} break;
				default : { // 멀티(프리미엄)
					nDownload = downloadPackageMultiFile(apkCnt, strFileName, strMultiFileName, strDeployFolderName);					
				}
			}	
		}
		return nDownload;
	}
	
	/**
	 * Takes the leading field of a pipe-separated reply, so "3|x" gives 3. An empty reply, or one
	 * with no pipe, gives 0, which the caller maps to result 1. A non-numeric first field throws
	 * NumberFormatException, which this method does not catch.
	 */
	public int getPackageFileCnt(String strProductID, String strMemberShipMarketID) {
		int fileCnt = 0;
		String strResult = MarketService.executeMarketFileCheck(strProductID, m_objEnvironmentInfo.getMarketLicense(), m_objEnvironmentInfo.getMarketUrl(), strMemberShipMarketID);

		if(StringLib.isEmpty(strResult) == false) {
			// The pipe is escaped because split takes a regular expression.
			String[] arResult = strResult.split("\\|");
			if( 1 < arResult.length) {
				fileCnt = Integer.parseInt(arResult[0]);
			}
		}		
		
		return fileCnt;
	}
	
	
	/**
	 * Fetches parts 0 through apkCnt-2 into files named strFileName plus the index, then joins
	 * them in index order into strFileName. With apkCnt 3, parts 0 and 1 are fetched and the merge
	 * runs right after part 1. Returns 0 when bDownload ends true and 2 otherwise; an exception is
	 * logged and the current bDownload decides the result.
	 */
	private int downloadPackageMultiFile(int apkCnt, final String strFileName, final String strMultiFileName, final String strDeployFolderName) {		
		InputStream in = null;
		boolean bDownload = false;
		ArrayList<File> aFileList = new ArrayList<File>();

		try {
			File objPath = FileLib.getDeployDir();
			if (!objPath.exists()) {				
				objPath.mkdir();
			}

			for(int i =0 ; i < apkCnt-1; i++){
				// Part names on the server follow strMultiFileName.index.dat; passing a Locale
				// keeps the index digits in that locale's format.
				String strService = String.format(Locale.getDefault(), "mbizstore.do?sn=dldat&fn=%s.%d.dat", strMultiFileName, i);
				if(LauncherDefine.isSmartLauncher()) {
					strService += "&dbname=SMARTM";
				}
				String strUrl = m_objEnvironmentInfo.getMarketUrl() + strService;
				URL url = new URL(strUrl);

				HttpURLConnection c = createHttpURLConnection(url);
				c.setRequestMethod("GET");
				// Carries the session ID held by MarketService as the JSESSIONID cookie, as the
				// single-file download does.
				c.addRequestProperty("Cookie", "JSESSIONID=" + MarketService.getMarketSessionID());
				c.setDoOutput(true);
				c.connect();
				
				in = c.getInputStream();
				// Each part is saved under strFileName with its index appended, e.g. name0, name1.
				FileLib.writeFile(new File(objPath, strFileName + i), in);
				in.close();
				
				// apkCnt-2 is the last index the loop visits, so the merge runs once, after the
				// final part is written.
				if(i == apkCnt-2) {
					if (objPath.canWrite()) {
						File objFile = new File(objPath, strFileName + i);
						if (!objFile.exists()) {
							FileLib.writeFile(objFile, in);
						}
					}

					// After the last part, merge all parts into the target file
					for(int j =0 ; j < apkCnt-1; j++) {
						File objFile = new File(objPath, strFileName + j);
						// A missing part stops the check with bDownload false, so no merged file
						// is written.
						if ( objFile.exists() == false ) {
							bDownload = false;
							break;
						} else {
							aFileList.add(objFile);
							bDownload = true;
						}
					}
					
					// Parts are appended in list order, which is index order, so the merged file
					// keeps the server's part sequence.
					if(objPath.canWrite() && bDownload == true){
						File objFile = new File(objPath, strFileName);
						
						FileOutputStream fos = new FileOutputStream(objFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);  
						for(File file : aFileList)  {   
							FileInputStream fis = new FileInputStream(file);    
							int BUFSIZE = 1024;   
							byte[] tmp1 = new byte[BUFSIZE]; 
							int r;    
							while (true) { 
								r = fis.read(tmp1, 0, BUFSIZE); 
								if (r == -1) {
									// Each part is deleted once it has been read to the end.
									file.delete();
									break;
								}
								bos.write(tmp1, 0, r);   
							}  
						}        
						// Flushes the buffered tail into the file stream before the streams are
						// closed.
						bos.flush();
						bDownload = true;
						
						try { 
							fos.close(); 
						} catch (Exception e) {}  
						
						try{ 
							bos.close(); 
						} catch(Exception e) {}
					}
				} else {
					if (objPath.canWrite()) {
						File objFile = new File(objPath, strFileName + i);
						if (!objFile.exists()) {
							objFile = new File(objPath, strFileName + i);
							FileLib.writeFile(objFile, in);
						}
					}					
				}
				
				in.close();
			}
		} catch (Exception e) {
			Log.d("download", e.getMessage());
		}
		
		return bDownload == true ? 0 : 2;
	}

	/**
	 * Product IDs containing "TA" send ta=TRUE and others send an empty ta. The body is written
	 * into the deploy directory under strFileName. Returns 0 once written, and 2 if the directory
	 * is not writable or anything throws.
	 */
	public int downloadPackageFile(String strProductID, final String strFileName, String strMemberShipMarketID, final String strDeployFolderName) {
		InputStream in = null;
		boolean bDownload = false;
		try {
			String strTestApp = "";
			if( true == strProductID.contains("TA")) 
				strTestApp = "TRUE";
			String strService = String.format("mbizstore.do?sn=dlx&pid=%s&fn=%s&lic=%s&mid=%s&ta=%s",strProductID, strFileName, m_objEnvironmentInfo.getMarketLicense(), strMemberShipMarketID, strTestApp);  		
			if(LauncherDefine.isSmartLauncher()) {
				strService += "&dbname=SMARTM";
			}
			String strUrl = m_objEnvironmentInfo.getMarketUrl() + strService;
			URL url = new URL(strUrl);
				
			HttpURLConnection c = createHttpURLConnection(url);
			c.setRequestMethod("GET");
			c.addRequestProperty("Cookie", "JSESSIONID=" + MarketService.getMarketSessionID());
			c.setDoOutput(true);
			c.connect();
			
			in = c.getInputStream();
	
			// The directory is checked only after the connection is open, so a network failure
			// never creates it.
			File objRoot = FileLib.getDeployDir();
			if (!objRoot.exists()) {				
				objRoot.mkdir();
			}
			if (objRoot.canWrite()) {
				File objFile = new File(objRoot, strFileName);
				FileLib.writeFile(objFile, in);
				bDownload = true;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("download", e.getMessage());
		}
		return bDownload == true ? 0 : 2;
	}
		

	/**
	 * Opens the system installer for an APK already in the deploy directory through a VIEW intent
	 * with the package-archive MIME type. Returns true once the activity is started, and false if
	 * the file is absent or the launch throws. context must be an Activity because of the cast.
	 */
	public boolean installPackageFile(Context context, final String strFileName, final String strDeployFolderName) {
		boolean bInstall = false;
		try {
			File apkFile = new File(FileLib.getDeployDir(), strFileName); // 파일 경로를 File객체로 받아와준다
			if (apkFile.exists()) {
				String styType = "application/vnd.android.package-archive";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), styType);
				// The extra travels with the intent and is set to true on every launch.
				intent.putExtra("BK_START_MARKET", true);
				((Activity)context).startActivityForResult(intent, 27);

				bInstall = true;
			}
		} catch (Exception e) {
			Log.d("install", e.getMessage());
		}

		return bInstall;
	}
	
	// Add Store AppReply
	public String storeAppreply(String strAppID, String strUserID, String nPonit, String strDescript, String strMemberShipMarketID){
		String strResult = "";
		try {
			// The point goes in the fourth slot and the title slot stays empty. This call also
			// passes the membership market ID as a trailing argument. Returns the server reply, or
			// an empty string on failure.
			strResult = MarketService.executeStoreRegister("AppReplyRegister", strAppID, strUserID, nPonit, "", strDescript, m_objEnvironmentInfo.getMarketUrl(), strMemberShipMarketID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	public String favorRegister(String strAppID, String strUserID) {
		String strResult = "";
		try {
			// Sends only the app and user IDs; the point, title and description slots are empty.
			strResult = MarketService.executeStoreRegister("FavorRegister", strAppID, strUserID, "", "", "", m_objEnvironmentInfo.getMarketUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	public String counselRegister(String strUserID, String strTitle, String strDescript) {
		String strResult = "";
		try {
			// Counsel entries carry no app ID or point, only the user, title and description.
			strResult = MarketService.executeStoreRegister("CounselRegister", "", strUserID, "", strTitle, strDescript, m_objEnvironmentInfo.getMarketUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	public String reporRegister(String strAppID, String strUserID, String strTitle, String strDescript) {
		String strResult = "";
		try {
			// Same slot layout as counselRegister, plus the app ID being reported.
			strResult = MarketService.executeStoreRegister("ReportRegister", strAppID, strUserID, "", strTitle, strDescript, m_objEnvironmentInfo.getMarketUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	public String userIDCheck(String strUserID) {
		String strResult = "";
		try {
			// Returns the server reply unchanged, or an empty string if the call throws.
			strResult = MarketService.executeUserIDCheck("UserIDCheck", strUserID, m_objEnvironmentInfo.getMarketUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * listType 1 matches the user as admin or member, 2 as member only and 3 as admin only. Any
	 * other value returns null without a request. Example: user ab'c with type 2 yields " AND
	 * USER_ID = 'ab''c' ".
	 */
	public JBinDataTable getMembershipStoreList(String strUserID, int listType) {
		JBinDataTable objDataTable = null;
		String strCondition = "";
		// escape quotes so the user ID cannot break out of the SQL literal
		String strSafeUserID = strUserID == null ? null : strUserID.replace("'", "''");
		switch( listType) {
		case 1: strCondition = String.format(" AND ( ADMIN_ID = '%s' OR USER_ID = '%s') ", strSafeUserID, strSafeUserID); break;
		case 2: strCondition = String.format(" AND USER_ID = '%s' ", strSafeUserID); break;
		case 3: strCondition = String.format(" AND ADMIN_ID = '%s' ", strSafeUserID); break;
		default: return null;
		}
		
		try {	
			// Results are ordered by market name, then by open day ascending.
			objDataTable = MarketService.getStoreList("MemberList", strCondition, "", "", "", "", " ORDER BY MARKET_NAME, OPENDAY ASC ", "");	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}		
		return objDataTable;
	}
	
	/**
	 * Non-demo builds send launch flag "Y". The market ID goes in the ID slot and the condition
	 * and order slots stay empty.
	 */
	public JBinDataTable getMemberAppList(String strMarkerID, String strCursor) {
		JBinDataTable objDataTable = null;
		try {
			String strLaunch;
			if( true == m_objEnvironmentInfo.isDemoVersion()) {
				strLaunch = "";
			} else {
				strLaunch = "Y";
			}		
			objDataTable = MarketService.getStoreList("MemberList", "", strMarkerID, "", strLaunch, strCursor, "", "");	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}	
		
		return objDataTable;
	}
	
	
	/**
	 * Same launch rule as the overload above, but the caller supplies the condition, order and
	 * bLibType.
	 */
	public JBinDataTable getMemberAppList(String strMarkerID, String strCursor, String strCondition, String strOrderBy, boolean bLibType) {
		JBinDataTable objDataTable = null;
		try {
			String strLaunch;
			if( true == m_objEnvironmentInfo.isDemoVersion()) {
				strLaunch = "";
			} else {
				strLaunch = "Y";
			}		
			objDataTable = MarketService.getStoreList("MemberList", strCondition, strMarkerID, "", strLaunch, strCursor, strOrderBy, "", bLibType);	
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}	
		
		return objDataTable;
	}
	
	/**
	 * Passes every join field to executeUserJoin in declared order, after the query name and
	 * market URL. Returns the reply, or an empty string on failure.
	 */
	public String userJoin(	String strUserID, String strPass, String strUserName, String strMobilePhnum, String strTelecomm, String strCompany,
							String strDepartment, String strAddress, String strIndustry, String strJob, String strInterest, String strOInteres, String strDeviceID) {
		String strResult = "";
		try {
			strResult = MarketService.executeUserJoin("UserJoin", m_objEnvironmentInfo.getMarketUrl(), strUserID, strPass, strUserName, strMobilePhnum, strTelecomm, strCompany, 
													strDepartment, strAddress, strIndustry, strJob, strInterest, strOInteres, strDeviceID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * Returns the PayCheck reply for this user and product, or an empty string if the call throws.
	 */
	public String payCheck(String strUserID, String strProductID) {
		String strResult = "";
		try {
			strResult = MarketService.executePayCheck("PayCheck", m_objEnvironmentInfo.getMarketUrl(), strUserID, strProductID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * Sends the product, user, seller and membership market IDs under the FreePay query, and
	 * returns its reply or an empty string.
	 */
	public String freePay(String strProductID, String strUserID, String strSellerID, String strMemberShipMarketID, String strProductName, String strVersion) {
		String strResult = "";
		try {
			strResult = MarketService.executeFreePay("FreePay", m_objEnvironmentInfo.getMarketUrl(), strProductID, strUserID, strSellerID, strMemberShipMarketID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * Sends the app ID and phone number under the AppCheck query name; returns an empty string on
	 * failure.
	 */
	public String IMEICheck(String strAppID, String strPhoneNumber) {
		String strResult = "";
		try {
			strResult = MarketService.executeIMEICheck("AppCheck", m_objEnvironmentInfo.getMarketUrl(), strAppID, strPhoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * Registers the phone number against the given credentials under DeviceRegister and returns
	 * the server reply.
	 */
	public String setDeviceID(String strID, String strPW, String strPhoneNumber) {
		String strResult = "";
		try {
			strResult = MarketService.executeDeviceRegister("DeviceRegister", m_objEnvironmentInfo.getMarketUrl(), strID, strPW, strPhoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * Queries UserAppList for this ID and returns the count exactly as the server sends it, as a
	 * string.
	 */
	public String getMyRoomCount(String strID) {
		String strResult = "";
		try {
			strResult = MarketService.executeMyRoomCount("UserAppList", m_objEnvironmentInfo.getMarketUrl(), strID);
		} catch( Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * Sends the product ID under TestAppDelete and returns the reply, or an empty string if the
	 * call throws.
	 */
	public String setDeleteTestApp(String strProductID) {
		String strResult = "";
		try {
			strResult = MarketService.executeDeleteTestApp("TestAppDelete", m_objEnvironmentInfo.getMarketUrl(), strProductID);
		}catch (Exception e){
			e.printStackTrace();
		}
		return strResult;
	}
}
