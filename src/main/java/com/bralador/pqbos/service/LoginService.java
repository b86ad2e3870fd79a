/*
 * Logs in with two POST requests over the shared HTTP client. The first fetches a key, which is
 * used to XOR-encrypt and Base64-encode the password. The second sends the user, department and
 * license parameters in the query string. Only the exact reply "Y" counts as success. Connect
 * timeouts, socket timeouts on the login request and other non-empty replies are recorded through
 * UserInfo.setLoginResult, and request failures reach the caller as PQRemoteException.
 */
package com.bralador.pqbos.service;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.net.SocketTimeoutException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LoginService extends InstantService {
	/**
	 * License code sent as projectLicenseCode on every login, copied from the project manager code
	 * given to the constructor.
	 */
	private String m_strProjectCode = "";
	
	public LoginService(DefaultHttpClient objHttpCilent, String strProjectManagerCode, String strServerUrl) {
		super(objHttpCilent, strProjectManagerCode, strServerUrl);
		m_strProjectCode = strProjectManagerCode;
	}

	/**
	 * Returns the key response body decoded as UTF-8, or "" when the response has no entity. A
	 * connect timeout is rethrown as ConnectTimeoutException so executeLogin can report it as a
	 * timeout; any other failure, socket timeouts included, is wrapped in PQRemoteException.
	 */
	private String executeGetKey() throws PQRemoteException, ConnectTimeoutException {
		String strResult = "";
		HttpPost objHttpGetKey = getHttpPost("Login.do?ServiceName=getKey", "text/html");
		try {
			HttpResponse objResponse = m_objHttpClient.execute(objHttpGetKey);
			
			HttpEntity objEntity = objResponse.getEntity();
			if (objEntity != null) {
				strResult = EntityUtils.toString(objEntity, "utf-8");
			}
			return strResult;
		} catch (ConnectTimeoutException e) {
			throw new ConnectTimeoutException(); 
		} catch (Exception e) {
			throw PQRemoteException.create(
					this, 
					e.getMessage(),
					ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_1));
		}
	}
	
	/**
	 * Returns true only when the server answers "Y". A false return with a non-empty reply leaves
	 * that reply as the login result.
	 */
	public boolean executeLogin(String strId, String strPWD, String strProjectCode, String strDepCode, String strLogInfo) throws PQRemoteException {
		String strResult;
		try {
			String strKey = executeGetKey();
			// The password is XOR-encrypted with the server key, then Base64-encoded with '+' replaced by '-'
			strPWD = SecurityLib.xorEncrypt(strPWD, TypeX.toInt(strKey));
			// In a URL query string a '+' is commonly decoded as a space, so swapping it keeps the
			// encoded password intact in transit.
			strPWD = new String(Base64.encodeBase64(strPWD.getBytes()), "utf-8").replaceAll("[+]","-");
			// strLogInfo is appended straight after the license code value with no separator, so
			// any extra parameters it carries need their own leading '&'.
			String strLoginQuery = "?ServiceName=login&pn=android&clk=android&userId="+strId+"&password="+strPWD+"&depCode="+strDepCode+"&loginType=1&projectLicenseCode="+this.m_strProjectCode+strLogInfo;
			String strLoginURL = "Login.do" + strLoginQuery;
			HttpPost objHttpLogin = getHttpPost(strLoginURL, "text/html");
			// BasicResponseHandler returns the body as a string and throws for a status of 300 or
			// above, and that exception goes to the generic catch below.
			strResult = m_objHttpClient.execute(objHttpLogin, new BasicResponseHandler());
		} catch(ConnectTimeoutException e) {
			UserInfo.setLoginResult(ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9));
			throw PQRemoteException.create(this, 
					e.getMessage(),
					ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2));
		} 
		catch(SocketTimeoutException e) {
			UserInfo.setLoginResult(ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9));
			throw PQRemoteException.create(this, 
					e.getMessage(),
					ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2));
		}catch (Exception e) {
			throw PQRemoteException.create(this, 
					e.getMessage(),
					ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2));
		}
		// For example, a reply "Y" returns true, while an error text returns false and is stored
		// for display; an empty reply returns false and keeps the previous login result.
		if (strResult == null || !strResult.equals("Y")) {
			if (!StringLib.isEmpty(strResult)) {
				UserInfo.setLoginResult(strResult);
			}
			return false;
		}
		return true;
	}
}
