/*
 * Registers the device for GCM push and passes the resulting token to the license servers. initGCM
 * asks GCMRegistrar for a stored registration id and, if there is none, starts registration. If an
 * id exists, it calls registerServer, which writes the id to pushid.txt in the deploy directory as
 * the Push.Id property. registerServer then calls synchronizeServerPushToken, which sends the
 * token through updateLicensePlatform and updateLicenseApplication. Both update calls read the
 * phone number, and the application call also reads the serial number, from the shared LicenseFile
 * state.
 */
package com.bralador.pqandroid.receiver.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.bralador.lib.library.DateLib;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.license.platformlicense.service.UpdateApplication;
import com.bralador.pqandroid.license.platformlicense.service.UpdatePlatform;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class GCMManager {

	private static final  String SENDER_ID = "YOUR_GCM_SENDER_ID"; // GCM 등록

	/**
	 * @brief : SENDER_ID로 GCM을 등록한다.
	 1. 등록아이디가 없으면 GCMRegister등록요청을한다. 결과는 Receiver의 intent로 응답온다.
	 2. 등록아이디가 있으면 서버에 등록한다.
	 * @param : Context
	 */
	public void initGCM(Context objContext){
		String regId = "";
		checkNotNull(SENDER_ID,"SENDER_ID");
		// GCMRegistrar's checks throw instead of returning false when the device or manifest
		// cannot support GCM, so in that case neither registration nor the server update is
		// reached.
		GCMRegistrar.checkDevice(objContext);
		GCMRegistrar.checkManifest(objContext);	
		regId = GCMRegistrar.getRegistrationId(objContext); // 이미 등록되어있으면 regId얻음
		// GCMRegistrar returns an empty string, not null, when no registration id is stored, so
		// the comparison with "" chooses between the two paths.
		if (regId.equals(""))
		{			
			Log.d("initGCM()", "regId : null" + " / GCMRegister Start()");
			GCMRegistrar.register(objContext, SENDER_ID);
		}
		else
		{
			Log.d("initGCM()", "regId : exists" + " / registerServer Start()");
			registerServer(objContext, regId);

		
		}
	}

	/**
	 * @brief : 푸시아이디를 파일(pushid.txt)에 저장하고 서버에 갱신한다.
	 *
			매번 등록을 시도함
	 * @param :  context, 푸시아이디
	 */
	public void registerServer(Context objContext, String strPushId){
		// A null token skips everything: no file is written and the server is not contacted.
		if(strPushId != null)
		{
			File objProp = new File(FileLib.getDeployDir(), "pushid.txt");
			// If the file cannot be created, the method logs and returns, so the server is not
			// updated with this token.
			if (objProp.exists() == false)
			{
				try{	
					objProp.createNewFile();		
				}
				catch(IOException e){
					Log.e("createNewFile fail", objProp.toString());
					return;
				}
			}	
			// A fresh Properties object is stored over the whole file, so after each call
			// pushid.txt holds only the Push.Id entry.
			Properties objProperties = new Properties();
			objProperties.clear();
			objProperties = update(objProperties, "Push.Id", strPushId);
			try {
				// The server sync runs only after the file was written; an IOException from store
				// skips it.
				store(objProperties, objProp);
				synchronizeServerPushToken(false, strPushId);

			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	/****************************************************************************************************************
	 ** 푸시토큰 갱신
	 * 푸시토큰을 바로 업데이트 한다(Platform업데이트, App업데이트)
	 * @return 항상 실패(FAILED)
	 ****************************************************************************************************************/
	public LicenseState synchronizeServerPushToken(boolean bRuntime, String pushToken) {
		// The returned state is fixed at FAILED; the boolean results of the two update calls are
		// not used.
		final LicenseState bEnable = LicenseState.FAILED;
		String strCycTime = LicenseFile.getFieldValue(LicenseStruct.CYCTIME);
		Date checkUpdateDate = null;
		SimpleDateFormat objDateFormat = new SimpleDateFormat("yyyyMMdd");

		try {
			// 점검 주기시간
			boolean bNonCheckUpdate = StringLib.isEmpty(strCycTime);

			// An empty CYCTIME leaves checkUpdateDate null. A value that does not match yyyyMMdd
			// throws ParseException, which is caught below and skips both updates.
			if (bNonCheckUpdate == false)
				checkUpdateDate = objDateFormat.parse(strCycTime);

			// 라이센스내의 제품타입을 가져온다.
			String strProductCode = LicenseFile.getFieldValue(LicenseStruct.PRODUCT);

			// 아직 등록되지 않았다면 기본 제품코드를 지정하고 저장한다
			if (StringLib.isEmpty(strProductCode) == true) {
				// The default product code is also written back to the license file, so later
				// calls find it set.
				strProductCode = LauncherDefine.PRODUCT_CODE;
				LicenseFile.setFieldValue(LicenseStruct.PRODUCT, strProductCode);
			}
			// Product codes of two characters or fewer skip both server updates.
			if(strProductCode.length() > 2){
				if(bRuntime == true){
					updateLicensePlatform(pushToken);
					updateLicenseApplication(pushToken);
				}else {
					// This branch differs from the runtime branch only by logging the 30-day
					// isOutOfDate check; the check's result does not decide whether the updates
					// run.
					Date dateToday = new Date();
					Log.d("syncServerPushToken", "Today : " + dateToday + " strCycTime : " + strCycTime + " UpdateDate : " +
							checkUpdateDate + " isTrue : " + DateLib.isOutOfDate(new Date(), checkUpdateDate, 30));
					updateLicensePlatform(pushToken);
					updateLicenseApplication(pushToken);
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return bEnable;
	}

	//=============================================== 디바이스 등록 처리 =================================================
	/**
	 * @brief : propreties객체에 키, 값을 설정
	 * @param :
	 * @return : 설정된 Properties
	 */
	private Properties update(Properties objProperties, String strKey , String strValue){
		// The value is trimmed before it is stored, so the caller must pass a non-null string;
		// registerServer checks for null before calling.
		objProperties.setProperty(strKey, strValue.trim());
		return objProperties;
	}


	/**
	 * @brief : 속성을 파일에 저장
	 * @param : Properties, File
	 */
	private void store(Properties objProperties, File objFile) throws IOException{
		FileOutputStream objFileOutputStream = null;

		try {
			// FileOutputStream truncates the existing file, so the properties replace its previous
			// contents rather than being appended.
			objFileOutputStream = new FileOutputStream(objFile);
		} catch (FileNotFoundException e) {
			throw e;
		}
		try
		{
			objProperties.store(objFileOutputStream, "");

		}catch(IOException e){
			throw e;
		}
		finally
		{
			// The stream is closed in finally whether or not store succeeded, and every
			// IOException is rethrown to the caller.
			if(objFileOutputStream != null){
				try {
					objFileOutputStream.close();
				} catch (IOException e) {
					throw e;
				}
			}		
		}
		return;
	}

	/**
	 * @brief : 에러체크처리
	 * @param :
	 * @return :
	 */
	private void checkNotNull(Object objReference, String strName){
		// Throws a NullPointerException with a fixed message; the name argument does not appear in
		// it.
		if (objReference == null) {	
		throw new NullPointerException(
			"error");
		}
	}



	//==================================================================================================================
	/**
	 * @brief 플랫폼 갱신처리
	 * @param : 푸쉬아아이디
	 * @return : true/false
	 */
	public boolean updateLicensePlatform(String strPushID){
		boolean bExecute = false;
		HashMap<PlatformField, String> mapField = new HashMap<PlatformField, String>();
		// The phone number comes from the license file, not from the device, so it is whatever the
		// license currently holds.
		mapField.put(PlatformField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
		mapField.put(PlatformField.PUSH_TOKEN, strPushID);
		Log.d("GCMTest", "updateLicensePlatform PUSH_TOKEN set : " + (strPushID != null));
		Log.d("GCMTest", "updateLicensePlatform PHONE_NUMBER : " + LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
		UpdatePlatform platform = new UpdatePlatform();
		String strResult = platform.executeUpdatePlatform(mapField);
		Log.d("GCMTest", "updateLicensePlatform > mapField 전송" + " strResult : " + strResult);
		// Any non-empty response string counts as success; the content of the response is not
		// examined.
		if(!strResult.isEmpty())
			bExecute = true;
		return bExecute;
	}

	/**
	 * @brief 어플리케이션 갱신 처리
	 * @param : 푸쉬아이디
	 * @return : true/false
	 */
	public boolean updateLicenseApplication(String strPushID){
		boolean bExecute = false;
		HashMap<ApplicationField, String> mapField = new HashMap<ApplicationField, String>();
		mapField.put(ApplicationField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
		mapField.put(ApplicationField.PUSH_TOKEN, strPushID);
		// Unlike the platform update, this request also carries the application serial number
		// taken from the license's application fields.
		mapField.put(ApplicationField.SERIAL_NUMBER, LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER));
		Log.d("GCMTest", "updateLicenseApplication getAppFiledValue.SERIAL_NUMBER : " + LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER));
		Log.d("GCMTest", "updateLicenseApplication getFieldValue.SERIAL_NUMBER : " + LicenseFile.getFieldValue(LicenseStruct.SERIAL_NUMBER));
		Log.d("GCMTest", "updateLicenseApplication PUSH_TOKEN set : " + (strPushID != null));
		Log.d("GCMTest", "updateLicenseApplication PHONE_NUMBER : " + LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
		Log.d("GCMTest", "updateLicenseApplication SERIAL_NUMBER : " + LicenseFile.getAppFieldValue(ApplicationField.SERIAL_NUMBER));
		UpdateApplication platform = new UpdateApplication();
		String strResult = platform.executeUpdateApplication(mapField);
		Log.d("GCMTest", "updateLicenseApplication > mapField 전송" + " strResult : " + strResult);
		if(!strResult.isEmpty())
			bExecute = true;
		return bExecute;
	}

}
