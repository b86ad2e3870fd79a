package com.bralador.pqbos.script.server;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.kakaolink.message.template.ButtonObject;
import com.bralador.kakaolink.message.template.ContentObject;
import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.message.template.LinkObject;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;
import com.bralador.kakaolink.util.helper.log.Logger;
import com.bralador.kakaolink.v2.KakaoLinkResponse;
import com.bralador.kakaolink.v2.KakaoLinkService;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.notify.NotifyActivity;
import com.bralador.pqbos.define.ScriptDefine;
import com.bralador.pqbos.environment.ProjectRegistry;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.ContactManager;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.CertificationService;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topapp.TimeCheck;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.FacebookService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.Me2dayService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.YoutubeService;
import com.bralador.pqbos.topsmartatom.mail.GMailSender;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class CFuncServer extends CExeServer {
	
	private static int MOOD_NOTIFICATIONS = R.layout.login_dialog_entry;
	private static Context s_Context;
	private static NotificationManager  m_NotifyMan;
	private TimeCheck m_TimeCheck;
	private MimeOpener m_objMimeMan;
	private Resources m_resR;
	
	HashMap<String, TextToSpeech> m_TTsMap = new HashMap<String, TextToSpeech>();
	HashMap<String, MBizTTSManager> m_TTsManagerMap = new HashMap<String, MBizTTSManager>();
	
	public CFuncServer(CScriptDoc objDoc, Resources res) {
		super(objDoc);
		s_Context = MessageDialog.s_objModelContext;
		m_resR = res;
	}

	public void setDocument(CScriptDoc pDOC) {
		m_objDoc = pDOC;
	}
	
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException {
		int exception = 14;
		
		switch (wPropID) {
		case 0:
			exception = raw_CreateObject(pvaArgs, pRetVal);
			break;
		case 1:
			exception = raw_Registry(pvaArgs, pRetVal);
			break;
		case 2:
			exception = raw_ShowMessage(pvaArgs, pRetVal);
			break;
		case 3:
			exception = raw_Encrypt(pvaArgs, pRetVal);
			break;
		case 4:
			exception = raw_FormatString(pvaArgs, pRetVal);
			break;
		case 5:
			exception = raw_CurrentDate(pvaArgs, pRetVal);
			break;
		case 6:
			exception = raw_CurrentTime(pvaArgs, pRetVal);
			break;
		case 7:
			exception = raw_CalcDate(pvaArgs, pRetVal);
			break;
		case 8:
		case 109:
			exception = raw_CalcTime(pvaArgs, pRetVal);
			break;
		case 9:
		case 110:
			exception = raw_Report(pvaArgs, pRetVal);
			break;
		case 10:
		case 111:
			exception = raw_ChangeCursor(pvaArgs, pRetVal);
			break;
		case 11:
		case 112:
			exception = raw_Report2(pvaArgs, pRetVal);
			break;
		case 12:
		case 113:
			exception = raw_GetRGB(pvaArgs, pRetVal);
			break;
		case 13:
			exception = raw_GetDatabase(pvaArgs, pRetVal);
			break;
		case 14:
			exception = raw_GetASCII(pvaArgs, pRetVal);
			break;
		case 15:
			exception = raw_GetRegMessage(pvaArgs, pRetVal);
			break;
		case 16:
			exception = get_Global(pvaArgs, pRetVal);
			break;
		case 17:
			exception = raw_TimeCheck(pvaArgs, pRetVal);
			break;
		case 18:
		case 119:
			exception = raw_FipeOpen(pvaArgs, pRetVal);
			break;
		case 19:
		case 120:
			exception = raw_ShellExecute(pvaArgs, pRetVal);
			break;
		case 20:
		case 121:
			exception = raw_LoginInfo(pvaArgs, pRetVal);
			break;
		case 21:
		case 122:
			exception = raw_ChangeMenu(pvaArgs, pRetVal);
			break;
		case 26:
		case 131:
			exception = raw_Abs(pvaArgs, pRetVal);
			break;
		case 27:
		case 132:
			exception = raw_FileIO(pvaArgs, pRetVal);
			break;
		case 28:
		case 515:
			exception = raw_GetChar(pvaArgs, pRetVal);
			break;
		case 29:
		case 133:
			exception = raw_WorkDirectory(pvaArgs, pRetVal);
			break;
		case 30:
		case 134:
			exception = raw_SystemInformation(pvaArgs, pRetVal);
			break;
		case 31:
		case 537:
			exception = raw_DeleteDatabase(pvaArgs, pRetVal);
			break;
		case 32:
		case 135:
			exception = raw_CreateDirectory(pvaArgs, pRetVal);
			break;
		case 33:
		case 136:
			exception = raw_DeleteDirectory(pvaArgs, pRetVal);
			break;
		case 34:
		case 137:
			exception = raw_MoveToDirectory(pvaArgs, pRetVal);
			break;
		case 35:
		case 138:
			exception = raw_RenameDirectory(pvaArgs, pRetVal);
			break;
		case 36:
		case 139:
			exception = raw_IsExistDirectory(pvaArgs, pRetVal);
			break;
		case 37:
		case 140:
			exception = raw_IsExistFile(pvaArgs, pRetVal);
			break;
		case 38:
		case 141:
			exception = raw_CopyDirectory(pvaArgs, pRetVal);
			break;
		case 39:
		case 40:
		case 41:
		case 142:
		case 143:
		case 547:
			// not supported on this platform
			break;
		case 42:
		case 548:
			exception = raw_ExcelImport(pvaArgs, pRetVal);
			break;
		case 45:
		case 146:
			exception = raw_NotifyMessage(pvaArgs, pRetVal);
			break;
		case 46:
		case 147:
			exception = raw_OpenServerFile(pvaArgs, pRetVal);
			break;
		case 47:
		case 148:
			exception = raw_UploadFile(pvaArgs, pRetVal);
			break;
		case 48:
		case 149:
			exception = raw_ElecAuthenTwo(pvaArgs, pRetVal);
			break;
		case 49:
		case 150:
			exception = raw_FileCopyTo(pvaArgs, pRetVal);
			break;
		case 50:
		case 151:
			exception = raw_FileDeleteTo(pvaArgs, pRetVal);
			break;
		case 51:
		case 152:
			exception = raw_FileMoveTo(pvaArgs, pRetVal);
			break;
		case 52:
		case 153:
			exception = raw_FileRename(pvaArgs, pRetVal);
			break;
		case 53:
		case 154:
			exception = raw_FileImport(pvaArgs, pRetVal);
			break;
		case 54:
		case 155:
			exception = raw_CheckValidDate(pvaArgs, pRetVal);
			break;
		case 55:
		case 156:
			exception = raw_CheckValidTime(pvaArgs, pRetVal);
			break;
		case 56:
		case 157:
			exception = raw_MakeSQLString(pvaArgs, pRetVal);
			break;
		case 57:
		case 158:
			exception = raw_DateTypeReplace(pvaArgs, pRetVal);
			break;
		case 58:
		case 159:
			exception = raw_GetServerDateTime(pvaArgs, pRetVal);
			break;
		case 59:
		case 160:
			exception = raw_TimeConvert(pvaArgs, pRetVal);
			break;
		case 60:
		case 161:
			exception = raw_CreateHashTable(pvaArgs, pRetVal);
			break;
		case 61:
		case 163:
			exception = raw_TransMessage(pvaArgs, pRetVal);
			break;
		case 63:
		case 1407:
			exception = raw_CertificationService(pvaArgs, pRetVal);
			break;
		case 68:
		case 1411:
			exception = raw_MailService(pvaArgs, pRetVal);
			break;
		case 84:
		case 183:
			exception = raw_ClipboardCopy(pvaArgs, pRetVal);
			break;
		case 85:
		case 797:
			exception = raw_ContactSearch(pvaArgs, pRetVal);
			break;
		case 86:
		case 798:
			exception = raw_ContactUpdate(pvaArgs, pRetVal);
			break;
		case 87:
		case 799:
			exception = raw_ContactInsert(pvaArgs, pRetVal);
			break;
		case 88:
		case 800:
			exception = raw_WebServiceRequest(pvaArgs, pRetVal);
			break;
		case 89:
		case 801:
			exception = raw_CreateJsonObject(pvaArgs, pRetVal);
			break;
		case 90:
		case 803:
			exception = raw_showAlarm(pvaArgs, pRetVal);
			break;
		case 92:
		case 809:
			exception = raw_CreateAnnotation(pvaArgs, pRetVal);
			break;
		case 93:
		case 810:
			exception = raw_MapGeoPoint(pvaArgs, pRetVal);
			break;
		case 94:
		case 811:
			exception = raw_CancelPG(pvaArgs, pRetVal);
			break;
		case 95:
		case 812:
			exception = raw_DeviceControl(pvaArgs, pRetVal);
			break;
		case 97:
		case 815:
			exception = raw_FillBlank(pvaArgs, pRetVal);
			break;
		case 98:
		case 818:
			exception = raw_SMSService(pvaArgs, pRetVal);
			break;
		case 99:
		case 819:
			exception = raw_KakaotalkService(pvaArgs, pRetVal);
			break;
		case 100:
		case 820:
			exception = raw_YoutubeVideoURL(pvaArgs, pRetVal);
			break;
		case 101:
		case 821:
			exception = raw_OpenAuthorization(pvaArgs, pRetVal);
			break;			
		case 102:
			exception = raw_CreateRoute(pvaArgs, pRetVal);
			break;
		case 103:
		case 831:
			exception = raw_CommonRegistry(pvaArgs, pRetVal);
			break;
		case 104:
		case 832:
			exception = raw_StoreMove(pvaArgs, pRetVal);
			break;
		case 105:
			exception = raw_GPSSetting(pvaArgs, pRetVal);
			break;
		case 106:
			exception = raw_MockLocations(pvaArgs, pRetVal);
			break;
		case 107:
			exception = raw_Encoding(pvaArgs, pRetVal);
			break;
		case 108:
			exception = raw_Decoding(pvaArgs, pRetVal);
			break;	
		case 114:
		case 835:
			exception = raw_IsRoutin(pvaArgs, pRetVal);
			break;		
		case 115:
			exception = raw_GetResolution(pvaArgs, pRetVal);
			break;			
		case 116:
		case 193:
			exception = raw_mBizShellExecute(pvaArgs, pRetVal);
			break;	
		case 117:
		case 194:
			exception = raw_GPSEnvironnementSetting(pvaArgs, pRetVal);
			break;	
		case 118:
		case 836:
			exception = raw_SetModifyServer(pvaArgs, pRetVal);
			break;	
		case 200:
			exception = raw_GetPlatformTTsEngine(pvaArgs, pRetVal);
			break;
		case 201:
			exception = raw_GetPlatformTTsVoice(pvaArgs, pRetVal);
			break;
		case 202:
		case 2003:
			exception = raw_SpeechRecordingStart(pvaArgs, pRetVal);
			break;
		case 203:
		case 2004:
			exception = raw_SpeechRecordingStop(pvaArgs, pRetVal);
			break;
		case 204:
		case 2005:
			exception = raw_SpeechRecordRead(pvaArgs, pRetVal);
			break;
		case 205:
		case 2006:
			exception = raw_TranslatorConfig(pvaArgs, pRetVal);
			break;
		case 206:
		case 2007:
			exception = raw_TranslationStart(pvaArgs, pRetVal);
			break;
		case 207:
		case 2008:
			exception = raw_RecordDataDelete(pvaArgs, pRetVal);
			break;
		case 208:
		case 2009:
			exception = raw_TextToSpeech(pvaArgs, pRetVal);
			break;
		case 209:
		case 2010:
			exception = raw_InitTextToSpeech(pvaArgs, pRetVal);
			break;
		case 210:
		case 2011:
			exception = raw_InitSensorManager(pvaArgs, pRetVal);
			break;
		case 211:
		case 2012:
			exception = raw_ExecuteVibration(pvaArgs, pRetVal);
			break;
		case 212:
		case 2013:
			exception = raw_ExecuteRingtone(pvaArgs, pRetVal);
			break;
		case 214:
		case 2014:
			exception = raw_NfcPushMessage(pvaArgs, pRetVal);
			break;
		case 215:
		case 2015:
			exception = raw_BeamWriteFile(pvaArgs, pRetVal);
			break;
		case 216:
		case 2016:
			exception = raw_BeamReadFile(pvaArgs, pRetVal);
			break;
		case 217:
		case 2017:
			exception = raw_BluetoothPairing(pvaArgs, pRetVal);
			break;
		case 218:
		case 2018:
			exception = raw_BluetoothAccept(pvaArgs, pRetVal);
			break;
		case 219:
		case 2019:
			exception = raw_SpeechRecordTranslate(pvaArgs, pRetVal);
			break;
		default:
			exception = getProperty(wPropID, pvaArgs, pRetVal);
			break;
		}
		return exception;
	}

	private int raw_GetPlatformTTsVoice(CVariantX[] pvaArgs, CVariantX pRetVal) {
	    
		if (pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}
		
		String strEngineKey = pvaArgs[1].toStringX().trim();
		CStringArray strVoiceArray = new CStringArray();
		MBizTTSManager objMBizTTSManager = new MBizTTSManager(s_Context, 0.2, 1);
		objMBizTTSManager.set_ttsMap(m_TTsMap);
		List <Locale> arEngineList = objMBizTTSManager.getTTSLanguageList(strEngineKey);
		
		for(int j =0; j < arEngineList.size();j++){
			String strEngineName = arEngineList.get(j).toString();		
			String strEngineLabel = arEngineList.get(j).getDisplayName();		
			strVoiceArray.add(strEngineName+" * "+strEngineLabel);
		}
		pRetVal.setValue(strVoiceArray);
				
		return 0;
	}
	
	private int raw_GetPlatformTTsEngine(CVariantX[] arArgs, CVariantX pRetVal) {
					
		CStringArray strVoiceArray = new CStringArray();
		m_TTsManagerMap = ((LightJDoc)m_objDoc).getAnimationManager().getTTSMap();
		MBizTTSManager objMBizTTSManager = new MBizTTSManager(s_Context, 0.2, 1);
		TextToSpeech ttsManager = objMBizTTSManager.getTextToSpeech();
		List<TextToSpeech.EngineInfo> arEngineList = ttsManager.getEngines();
		
		for(int i =0; i < arEngineList.size();i++){
			String strEngineName = arEngineList.get(i).name;		
			List <Locale> arVoiceList = m_TTsManagerMap.get(strEngineName).getTTSLanguageList(strEngineName);
			for(int j =0; j < arVoiceList.size();j++){
				String strVoiceName = arVoiceList.get(j).toString();		
				String strVoiceLabel = arVoiceList.get(j).getDisplayName();		
				strVoiceArray.add(strEngineName+"*"+strVoiceName+"*"+strVoiceLabel+(i+1));
			}
		}
		pRetVal.setValue(strVoiceArray);
		m_TTsMap = objMBizTTSManager.get_ttsMap();		
		return 0;
	}
	
	private int raw_GetResolution(CVariantX[] arArgs, CVariantX pRetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}
		String setValue ="0";
		String strResolution = arArgs[1].toStringX();
		int nWidth = ((Activity) s_Context).getWindowManager().getDefaultDisplay().getWidth();
		int nHight = ((Activity) s_Context).getWindowManager().getDefaultDisplay().getHeight();
		if( strResolution .equals (s_Context.getString(R.string.msg_cfuncserver_9))){ // shorter side
			if( nWidth > nHight )
				setValue = TypeX.toString(nHight);
			else
				setValue = TypeX.toString(nWidth);
		}else if(strResolution .equals (s_Context.getString(R.string.msg_cfuncserver_10) ) ){ // longer side
			if( nWidth > nHight )
				setValue = TypeX.toString(nWidth);
			else
				setValue = TypeX.toString(nHight);
		}
		pRetVal.setValue(setValue);
		return 0;
	}
	
	
	private int raw_IsRoutin(CVariantX[] pvaArgs, CVariantX pRetVal) {

		String setValue = "1";
		try {
			 Runtime.getRuntime().exec("su"); // rooted devices allow running su
		} catch (Exception e) {
			setValue = "0";
			Log.d ("test", "rooting X");
		}
		pRetVal.setValue(setValue);

		return 0;
	}

	private int raw_Encoding(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 3 > arArgs.length) {
			return 9;
		}
		String setValue = "";
		
		String strEncodingString= arArgs[1].toStringX();
		String strEncodingType= arArgs[2].toStringX();
		
		strEncodingType = strEncodingType.toUpperCase();
		
		if("BASE64".equals(strEncodingType)){
			try {
				byte [] arByte = strEncodingString.getBytes();
				setValue = new String(Base64.encodeBase64(arByte), "utf-8" );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("URL".equals(strEncodingType)){
			try {
				setValue = URLEncoder.encode(strEncodingString,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			setValue = strEncodingString;
		}			
		objRetVal.setValue(setValue);		
		return 0;
	}
	
	private int raw_Decoding(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 3 > arArgs.length) {
			return 9;
		}
		String setValue = "";
		
		String strDecodingString= arArgs[1].toStringX();
		String strDecodingType= arArgs[2].toStringX();
		
		strDecodingType = strDecodingType.toUpperCase();
		
		if("BASE64".equals(strDecodingType)){
			try {
				byte [] arByte = strDecodingString.getBytes();
				setValue = new String(Base64.decodeBase64(arByte), "utf-8" );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if("URL".equals(strDecodingType)){
			try {
				setValue = URLDecoder.decode(strDecodingString,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			setValue = strDecodingString;
		}			
		objRetVal.setValue(setValue);		
		return 0;
	}

	@SuppressWarnings("null")
	private int raw_GPSSetting(CVariantX[] arArgs, CVariantX objRetVal) {
		
		String setValue = "";
		PhoneManager objPhone = new PhoneManager();
		
		if(objPhone != null){
			boolean bReturn  = objPhone.checkGPS(s_Context);
			if(bReturn){
				setValue="1";
			}else{
				setValue="0";
			}
		}
		objRetVal.setValue(setValue);		
		return 0;
	}
	
	
	@SuppressWarnings("null")
	private int raw_MockLocations(CVariantX[] arArgs, CVariantX objRetVal) {
		
		String setValue = "";
		PhoneManager objPhone = new PhoneManager();
		
		if(objPhone != null){
			boolean bReturn  = objPhone.checkMOCKStatus(s_Context);
			if(bReturn){
				setValue="1";
			}else{
				setValue="0";
			}
		}
		objRetVal.setValue(setValue);		
		return 0;
	}
	
	private int raw_CommonRegistry(CVariantX[] arArgs, CVariantX objRetVal) {
	
		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}
		objRetVal.setValue("");		
		arArgs[0].toInt();
		String strKey = arArgs[1].toStringX();
		ProjectRegistry objRegistry = new ProjectRegistry(m_resR);
		Object objResult = objRegistry.readRegistry(strKey);
		if(objResult != null){
			if (objResult instanceof Integer) {
				objRetVal.setValue(TypeX.toInt(objResult));
			}else{
				objRetVal.setValue(TypeX.toString(objResult));
			}
		}else{
			objRegistry.writeRegistry(strKey, "");	
		}
		return 0;
	}
	
	
	public int set_CommonRegistry(CVariantX[] pvaArgs, CVariantX pValue) {
		
		if (pvaArgs == null || 2 > pvaArgs.length) {
			return 9;
		}
		
		String strKey = pvaArgs[1].toStringX();
		String strSection = pvaArgs[2].toStringX();
		ProjectRegistry objRegistry = new ProjectRegistry(m_resR);
		objRegistry.writeRegistry(strKey,strSection);
		return 0;
	}
	
	private int raw_StoreMove(CVariantX[] arArgs, CVariantX objRetVal) {
		
		if (arArgs == null || 3 > arArgs.length) {
			return 9;
		}

		String strStoreUrl = arArgs[1].toStringX();
		String strStoreLicense = arArgs[2].toStringX();
		String strProductID = arArgs[3].toStringX();
		
		String [] arArgument = new String[] { "Open Store",  strStoreUrl,  strStoreLicense, strProductID };
		ModelEvent objEvent = new ModelEvent(this, ModelEventType.OPEN_STORE, arArgument);
		((LightJDoc)m_objDoc).fireModelEvent(objEvent);
				
		return 0;
	}

	public int raw_FillBlank(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 3 > arArgs.length) {
			return 9;
		}
		objRetVal.setValue("");

		String strAtom = arArgs[1].toStringX();
		int nNum = arArgs[2].toInt();
		String strValue;

		Atom objAtom = ((LightJDoc) m_objDoc).getAtomByVarName(strAtom);
		if (objAtom != null) {
			strValue = objAtom.getValue();
		} else {
			strValue = strAtom;
		}

		if (!StringLib.isEmpty(strValue)) {
			if (strValue.length() < nNum) {

				nNum = nNum - strValue.length();
				// Korean characters take two columns
				for (int nchar = 0; nchar < strValue.length(); nchar++) {
					if (StringLib.isKorean(strValue.charAt(nchar))) {
						nNum = nNum - 1;
					}
				}

				for (int nStart = 0; nStart < nNum; nStart++) {
					strValue = strValue + " ";
				}

			}
		}

		objRetVal.setValue(strValue);
		return 0;
	}

	private int raw_CancelPG(CVariantX[] pvaArgs, CVariantX pRetVal) {

		return 0;
	}

	private int raw_DeviceControl(CVariantX[] arArgs, CVariantX objRetVal) {
		
		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}
		
		// 1347 = bluetooth, 1350 = wifi; 1348 = on, 1349 = off
		switch (arArgs[1].toInt()) {
		case 1347:
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();

			if (arArgs[2].toInt() == 1348)
				bluetoothAdapter.enable();
			else if (arArgs[2].toInt() == 1349)
				bluetoothAdapter.disable();
			objRetVal.setValue(1);
			break;
		case 1350:
			// not implemented yet

			if (arArgs[2].toInt() == 1348) {

			} else if (arArgs[2].toInt() == 1349) {

			}
			objRetVal.setValue(1);
			break;
		default:
			return 3;		
		}
		return 0;
	}

	private int raw_CreateRoute(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 2 > pvaArgs.length) {
			return 9;
		}

		try {
			double dLatitude = pvaArgs[1].toDouble();
			double dLongitude = pvaArgs[2].toDouble();

			PathServer pPathServer = new PathServer(m_objDoc, dLatitude,
					dLongitude);

			pRetVal.setValue(pPathServer);

		} catch (Exception e) {
			Toast.makeText(s_Context,s_Context.getString(R.string.msg_cfuncserver_11), Toast.LENGTH_SHORT).show();
			pRetVal.setValue(-1);
		}

		return 0;
	}

	private int raw_CreateAnnotation(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 6 > pvaArgs.length) {
			return 9;
		}

		try {
			double dLatitude = pvaArgs[1].toDouble();
			double dLongitude = pvaArgs[2].toDouble();
			String strMarkerImage = pvaArgs[3].toStringX();
			String strTitle = pvaArgs[4].toStringX();
			String strFormPath = pvaArgs[5].toStringX();
			String strParameter = pvaArgs[6].toStringX();
			
			// collect "name=value" pairs of the listed atoms
			int nNum;
			String strParameterInfo="";
			if(-1 < strParameter.indexOf(",")){
				String[] strPara = strParameter.split(",");
				for(nNum = 0; nNum < strPara.length; nNum++){
					Atom objAtom = ((LightJDoc) m_objDoc).getAtomByVarName(strPara[nNum]);					
					if(objAtom != null){
						if(!StringLib.isEmpty(strParameterInfo))strParameterInfo = strParameterInfo+",";
						strParameterInfo=strParameterInfo+strPara[nNum]+"="+objAtom.getValue();
					}	
				}
			}else{  
				Atom objAtom = ((LightJDoc) m_objDoc).getAtomByVarName(strParameter);
				if(objAtom != null){
					strParameterInfo=strParameter+"="+objAtom.getValue();
				}	
			} 

			AnnotationServer pAnnotationServer = new AnnotationServer(m_objDoc,
					dLatitude, dLongitude, strMarkerImage, strTitle,
					strFormPath, strParameterInfo);

			pRetVal.setValue(pAnnotationServer);

		} catch (Exception e) {
			Toast.makeText(s_Context,s_Context.getString(R.string.msg_cfuncserver_12), Toast.LENGTH_SHORT).show();
			pRetVal.setValue(-1);
		}

		return 0;
	}

	private int raw_MapGeoPoint(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 2 > pvaArgs.length) {
			return 9;
		}
	
		try {
			double dLatitude = pvaArgs[1].toDouble(); 
			double dLongitude = pvaArgs[2].toDouble();
			
			GeoPointServer pGeoPointServer = new GeoPointServer(dLatitude,dLongitude);
			
			pRetVal.setValue(pGeoPointServer);

		} catch (Exception e) {
			Toast.makeText(s_Context,s_Context.getString(R.string.msg_cfuncserver_13), Toast.LENGTH_SHORT).show();
			pRetVal.setValue(-1);
		}

		return 0;
	}
	
	private int raw_MailService(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 6 > pvaArgs.length) {
			return 9;
		}
		
		
		final String strMailserver = pvaArgs[1].toStringX();
		final String strId = pvaArgs[2].toStringX();
		final String strPass = pvaArgs[3].toStringX();
		
		String strTo ="";
		if(pvaArgs[4].getType() == 6){ // array of addresses
			CStringArray psaRowData = new CStringArray();
			pvaArgs[4].toStringArray(psaRowData);
			
			for(int nNum = 0; nNum < psaRowData.getCount(); nNum++){
				if(!StringLib.isEmpty(strTo)){
					strTo = strTo+",";
				}
				strTo = strTo+psaRowData.getAt(nNum).toString();
			}
		}else{
			strTo = pvaArgs[4].toStringX();
		}
		final String strSubject = pvaArgs[5].toStringX();
		final String strBody = pvaArgs[6].toStringX();
		
		File objAttachFile = null;
		String strAttachmentPath = "";
		final String strSource;
		
		// extension of the temporary attachment file
		if(11 < pvaArgs.length) {
			strSource = "."+pvaArgs[11].toStringX();
		}else{
			strSource = ".temp";
		}
		String strBCC = "";
		if(10 < pvaArgs.length) {
			if(pvaArgs[10].getType() == 6){ // array of addresses
				CStringArray psaRowData = new CStringArray();
				pvaArgs[10].toStringArray(psaRowData);
				
				for(int nNum = 0; nNum < psaRowData.getCount(); nNum++){
					if(!StringLib.isEmpty(strBCC)){
						strBCC = strBCC+",";
					}
					strBCC = strBCC+psaRowData.getAt(nNum).toString();
				}
			}else{
				strBCC = pvaArgs[10].toStringX();
			}
		}
		
		if(7 < pvaArgs.length) {
			
			if(pvaArgs[7].getType() == 4){ // image object: written to a temporary file
				
				CImageServer pImageServer =  (CImageServer)pvaArgs[7].toExeServer();
				if(pImageServer != null){
					byte[] arBytes = pImageServer.getLongBinary();
					if(arBytes != null){  
						strAttachmentPath = m_objDoc.getFilePath();
						if(-1 < strAttachmentPath.lastIndexOf(".")){
							strAttachmentPath = strAttachmentPath.substring(0, strAttachmentPath.lastIndexOf("."))+strSource;
						}else{
							strAttachmentPath = strAttachmentPath+strSource;
						}
						objAttachFile = new File(strAttachmentPath);  
						try {
							objAttachFile.createNewFile();
							FileLib.writeFile(objAttachFile, arBytes);
						} catch (IOException e) {}
	
						if (!objAttachFile.exists() || objAttachFile.isDirectory()) {
							objAttachFile = null;
						}
					}
				}
			}else if(pvaArgs[7].getType() == 3){ // file path
				String strFilePath = pvaArgs[7].toStringX();
				
				if(objAttachFile == null && !StringLib.isEmpty(strFilePath)) {
					if(!strFilePath.startsWith("/mnt")){
						strFilePath = "/mnt"+FileLib.getRealPath(strFilePath);
					}
					objAttachFile = new File(strFilePath);
					
					if (objAttachFile.exists() && !objAttachFile.isDirectory()) {
						String strPrefix = "";
						if (-1 < strFilePath.lastIndexOf(".")) {
							strPrefix = strFilePath.substring(strFilePath.lastIndexOf(".") + 1);
						}
					}
				}
			}
		}
		
		String strSendName = "";
		if(8 < pvaArgs.length) {
			strSendName = pvaArgs[8].toStringX();
		}
		String strReceiveName = "";
		if(9 < pvaArgs.length && pvaArgs[9].getType() == 3) {
			strReceiveName = pvaArgs[9].toStringX();
		}		

		String strMsg = "1";

		Log.i("sendGMail", "Server:"+strMailserver+",strId : "+strId);
				
		if(objAttachFile == null){
			if(sendGMail(strMailserver,strSubject, strBody, strId, strTo, strId, strPass, strSendName, strReceiveName, strBCC)){
				strMsg ="0";
			}
		}else{
			if(sendGMailAttach(strMailserver,strSubject, strBody, strId, strTo, strId, strPass, objAttachFile, strSendName, strReceiveName, strBCC)){
				strMsg ="0";
			}
		}

		pRetVal.setValue(strMsg);	

		if(objAttachFile != null && (pvaArgs[7].getType() == 4)){
			objAttachFile.delete();
		}
		
		return 0;
	}

	private boolean sendGMail(String strMailserver,String strSubject,String strBody, String strFrom, String strTo, String strId, String strPass, String strSendName, String strReceiveName, String strBCC) {
		
		boolean bRet = true;
		GMailSender sender = new GMailSender(strMailserver, strId, strPass);
		
		String strFromAddr = strFrom;
		if(-1 == strFromAddr.indexOf("@")){
			String strMaialAddr = getMailAddr(strMailserver);
			strFromAddr = strFromAddr + strMaialAddr;
		}
				
		try {
			sender.sendMail(strSubject, strBody, strFromAddr, strTo, strSendName, strReceiveName, strBCC);
		} catch (Exception e) {
			bRet = false;      
			e.printStackTrace();
			String msg = s_Context.getString(R.string.msg_cfuncserver_14);
			Toast.makeText(s_Context, msg, Toast.LENGTH_SHORT).show();
			String strError = "e == null";
			if(e.getMessage() != null){
				strError = e.getMessage().toString();
			}
			Log.e("mail failed", strError);		 
	     }
	
		return bRet;
	}
	
	private boolean sendGMailAttach(String strMailserver,String strSubject,String strBody, String strFrom, String strTo, String strId, String strPass, File objAttach,String strSendName, String strReceiveName, String strBCC) {
		
		boolean bRet = true;

		GMailSender sender = new GMailSender(strMailserver, strId, strPass);		
		
		String strFromAddr = strFrom;
		if(-1 == strFromAddr.indexOf("@")){
			String strMaialAddr = getMailAddr(strMailserver);
			strFromAddr =strFromAddr+strMaialAddr;				
		}

		try {
			sender.sendMailAttach(strSubject, strBody, strFromAddr ,strTo , objAttach, strSendName, strReceiveName, strBCC);
		} catch (Exception e) {
			bRet = false;
			e.printStackTrace();
			String msg = s_Context.getString(R.string.msg_cfuncserver_14); 
			Toast.makeText(s_Context, msg, Toast.LENGTH_SHORT).show();
			if (e.getMessage() != null) {
				Log.e("mail failed", e.getMessage().toString());
			}
		}

		return  bRet;
	}
	
	public String getMailAddr(String strMailserver) {
		String strMaialAddr = "";
		if(strMailserver.contains("gmail")){
			strMaialAddr = "@gmail.com";			
		}else if(strMailserver.contains("nate")){
			strMaialAddr = "@nate.com";			
		}else if(strMailserver.contains("naver")){
			strMaialAddr = "@naver.com";			
		}else if(strMailserver.contains("hanmail")){
			strMaialAddr = "@daum.net";			
		}else if(strMailserver.contains("wonderfulsoft")){
			strMaialAddr = "@mailhost.example";			
		}
		return strMaialAddr;
	}
	
	public int get_Global(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 2 > pvaArgs.length) {
			return 9;
		}
		
		pRetVal.setValue("");
		
		if(2 < pvaArgs.length){
			
			String strKey = pvaArgs[2].toStringX();
			if(1010 == pvaArgs[1].toInt()){
				String strGInfo = CScriptApp.lookupGlobalInfo(strKey);
		 		pRetVal.setValue(strGInfo);	
			}else if(1011 == pvaArgs[1].toInt()){	
				int nArgCnt = pvaArgs[0].toInt();		
				String strValue = "";		
				if (2 < nArgCnt) strValue = pvaArgs[3].toStringX();
				CScriptApp.addGlobalInfo(strKey, strValue); 
			}
		}else{
			String strKey = pvaArgs[1].toStringX();			
			String strGInfo = CScriptApp.lookupGlobalInfo(strKey);
	 		pRetVal.setValue(strGInfo);
		}	
		
		return 0;
	}
	
	@Override
	public int getProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException {
		int exception;
		
		switch (wPropID) {
			case 16:
			case 117:
				exception = get_Global(pvaArgs, pRetVal);
				break;
			case 66:
			case 1410:
				exception = get_WebSessionInfo(pvaArgs, pRetVal);
				break;			
			default:
				return 3;
		}
		
		return exception;
	}

	@Override
	public boolean isValidServer() {
		return true;
	}

	public int raw_Abs(CVariantX[] arArgs, CVariantX objRetVal) {
		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		double dabs = arArgs[1].toDouble();

		dabs = java.lang.Math.abs(dabs);

		objRetVal.setValue(dabs);

		return 0;
	}

	/*
	 * 1029 : add a "y/m/d" term to a yyyyMMdd date
	 * 1033 : day of the week of a yyyyMMdd date plus a term
	 * 1039 : number of days between two yyyyMMdd dates
	 */
	public int raw_CalcDate(CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		objRetVal.setValue("");

		int nArgCnt = arArgs[0].toInt();
		String strResult;
		switch (arArgs[1].toInt()) {
		case 1033:
			strResult = "------";
			
			ScriptDefine obj_sd = new ScriptDefine();
			String[] strYoils = { 	obj_sd.DAY_SUNDAY, 
									obj_sd.DAY_MONDAY, 
									obj_sd.DAY_TUESDAY,
									obj_sd.DAY_WEDNESDAY, 
									obj_sd.DAY_THUESDAY,
									obj_sd.DAY_FRIDAY, 
									obj_sd.DAY_SATURDAY };
			
			String strDate = arArgs[2].toStringX();
			String strValue = "";
			
			if (2 < nArgCnt)
				strValue = arArgs[3].toStringX();
			
			if (8 <= strDate.length()) {				
				GregorianCalendar objFromDate;
				int nYear = TypeX.toInt(strDate.substring(0, 4));
				int nMon = TypeX.toInt(strDate.substring(4, 6));
				int nDay = TypeX.toInt(strDate.substring(6, 8));
				objFromDate = new GregorianCalendar(nYear, nMon - 1, nDay);

				String[] arValue = strValue.split("/");
				nYear = 0;
				nMon = 0;
				nDay = 0;
				int nSize = arValue.length;
				if (nSize > 0) {
					if ((arValue[nSize - 1] != null)
							&& (arValue[nSize - 1].length() != 0)) {
						nDay = TypeX.toInt(arValue[nSize - 1]);
					}
				}
				if (1 < nSize) {
					if ((arValue[nSize - 2] != null)
							&& (arValue[nSize - 2].length() != 0)) {
						nMon = TypeX.toInt(arValue[nSize - 2]);
					}
				}
				if (2 < nSize) {
					if ((arValue[nSize - 3] != null)
							&& (arValue[nSize - 3].length() != 0)) {
						nYear = TypeX.toInt(arValue[nSize - 3]);
					}
				}
				
				objFromDate.add(Calendar.DATE, nDay);
				objFromDate.add(Calendar.MONTH, nMon);
				objFromDate.add(Calendar.YEAR, nYear);

				int nYoil = objFromDate.get(Calendar.DAY_OF_WEEK);
				if ((nYoil >= 1) && (nYoil <= 7)) {
					strResult = strYoils[nYoil - 1];
				}
				objRetVal.setValue(strResult);
			}
			break;
		case 1029:
			strDate = arArgs[2].toStringX();
			strValue = arArgs[3].toStringX();

			String strS;
			if (3 < nArgCnt)
				strS = arArgs[4].toStringX();
			else
				strS = "";

			if (8 <= strDate.length()) {
				GregorianCalendar objFromDate;
				int nYear = TypeX.toInt(strDate.substring(0, 4));
				int nMon = TypeX.toInt(strDate.substring(4, 6));
				int nDay = TypeX.toInt(strDate.substring(6, 8));
				objFromDate = new GregorianCalendar(nYear, nMon - 1, nDay);

				String[] arValue = strValue.split("/");
				nYear = 0;
				nMon = 0;
				nDay = 0;
				int nSize = arValue.length;
				if (nSize > 0) {
					if ((arValue[nSize - 1] != null)
							&& (arValue[nSize - 1].length() != 0)) {
						nDay = TypeX.toInt(arValue[nSize - 1]);
					}
				}
				if (1 < nSize) {
					if ((arValue[nSize - 2] != null)
							&& (arValue[nSize - 2].length() != 0)) {
						nMon = TypeX.toInt(arValue[nSize - 2]);
					}
				}
				if (2 < nSize) {
					if ((arValue[nSize - 3] != null)
							&& (arValue[nSize - 3].length() != 0)) {
						nYear = TypeX.toInt(arValue[nSize - 3]);
					}
				}
				objFromDate.add(Calendar.DATE, nDay);
				objFromDate.add(Calendar.MONTH, nMon);
				objFromDate.add(Calendar.YEAR, nYear);

				strResult = String.format("%1$4d",
						objFromDate.get(Calendar.YEAR)).concat(strS);
				strResult = strResult.concat(String
						.format("%1$02d",
								objFromDate.get(Calendar.MONTH) + 1))
						.concat(strS);
				strResult = strResult.concat(String.format("%1$02d",
						objFromDate.get(Calendar.DATE)));
				objRetVal.setValue(strResult);
			}

			break;
		case 1039:
			strDate = arArgs[2].toStringX();
			strValue = arArgs[3].toStringX();

			if (8 <= strDate.length() && 8 <= strValue.length()) {
				int nYear = TypeX.toInt(strDate.substring(0, 4));
				int nMon = TypeX.toInt(strDate.substring(4, 6));
				int nDay = TypeX.toInt(strDate.substring(6, 8));
				GregorianCalendar objFromDate;
				objFromDate = new GregorianCalendar(nYear, nMon - 1, nDay);
				long lFrom = objFromDate.getTimeInMillis();

				GregorianCalendar objToDate;
				nYear = TypeX.toInt(strValue.substring(0, 4));
				nMon = TypeX.toInt(strValue.substring(4, 6));
				nDay = TypeX.toInt(strValue.substring(6, 8));
				objToDate = new GregorianCalendar(nYear, nMon - 1, nDay);
				long lTo = objToDate.getTimeInMillis();
				int nDays = (int) ((lTo - lFrom) / (1000L * 60L * 60L * 24L));
				objRetVal.setValue(nDays);
			}
			break;
		default:
			return 3;
		}

		return 0;
	}

	public int raw_CalcTime(CVariantX[] arArgs, CVariantX objRetVal)throws PQScriptException {

		if (arArgs == null || 3 > arArgs.length) {
			return 9;
		}

		objRetVal.setValue("");

		int nArgCnt = arArgs[0].toInt();
		String strFrom = arArgs[2].toStringX();
		String strTerm = arArgs[3].toStringX();

		String strSep;
		if (3 < nArgCnt)
			strSep = arArgs[4].toStringX();
		else
			strSep = "";

		// the base time is either HHmm or yyyyMMddHHmmss
		GregorianCalendar objFromTime;
		int nLen = strFrom.length();
		if (4 == nLen) {
			int[] arList = { TypeX.toInt(strFrom.substring(0, 2)),
					TypeX.toInt(strFrom.substring(2, 4)) };
			objFromTime = new GregorianCalendar(0, 0, 0, arList[0], arList[1], 0);
		} else if (nLen == 14) {
			int[] arList = { TypeX.toInt(strFrom.substring(0, 4)),
					TypeX.toInt(strFrom.substring(4, 6)),
					TypeX.toInt(strFrom.substring(6, 8)),
					TypeX.toInt(strFrom.substring(8, 10)),
					TypeX.toInt(strFrom.substring(10, 12)),
					TypeX.toInt(strFrom.substring(12, 14)) };
			objFromTime = new GregorianCalendar(arList[0], arList[1] - 1, arList[2], arList[3], arList[4], arList[5]);
		} else
			return 0;

		String strResult;				
		switch (arArgs[1].toInt()) {
			// add an "HH:mm" term
			case 1034:
				strResult = "";
				strTerm = strTerm.trim();
				boolean bMinus = false;
				if ('-' == strTerm.charAt(0)) {
					bMinus = true;
					strTerm = strTerm.substring(1, strTerm.length());
				}
				if (4 == strTerm.length()) {
					strTerm = String.format(	"%1$2s:%2$2s", 
												strTerm.substring(0, 2), 
												strTerm.substring(2, 4));
				}
				String[] arTerm = strTerm.split(":");
				int nHour = 0;
				int nMin = 0;
				int nSize = arTerm.length;
				if (nSize > 0) {
					if ((arTerm[nSize - 1] != null) && (arTerm[nSize - 1].length() != 0)) {
						nMin = Integer.parseInt(arTerm[nSize - 1]);
					}
				}
				if (1 < nSize) {
					if ((arTerm[nSize - 2] != null) && (arTerm[nSize - 2].length() != 0)) {
						nHour = Integer.parseInt(arTerm[nSize - 2]);
					}
				}
				if (bMinus) {
					nHour *= -1;
					nMin *= -1;
				}
				objFromTime.add(Calendar.MINUTE, nMin);
				objFromTime.add(Calendar.HOUR_OF_DAY, nHour);

				strResult = String.format(	"%1$02d", 
											objFromTime.get(Calendar.HOUR_OF_DAY));
				strResult = strResult.concat(strSep);
				strResult = strResult.concat(String.format(	"%1$02d", 
															objFromTime.get(Calendar.MINUTE)));		
				objRetVal.setValue(strResult);				
				break;				
			// time elapsed from the base time to an HHmm time
			case 1040:
				nLen = strTerm.length();
				if (nLen == 4) {
					String strHour = strTerm.substring(0, 2);
					String strMin = strTerm.substring(2, 4);
					nHour = 0;
					if ((strHour != null) && (strHour.length() != 0)) {
						nHour = TypeX.toInt(strHour);
					}
					nMin = 0;
					if ((strMin != null) && (strMin.length() != 0)) {
						nMin = TypeX.toInt(strMin);
					}
					Calendar objToTime = Calendar.getInstance();
					objToTime.set(objFromTime.get(Calendar.YEAR),
							objFromTime.get(Calendar.MONTH),
							objFromTime.get(Calendar.DATE), nHour, nMin,
							objFromTime.get(Calendar.SECOND));
					objToTime.add(Calendar.MINUTE,
							-objFromTime.get(Calendar.MINUTE));
					objToTime.add(Calendar.HOUR_OF_DAY,
							-objFromTime.get(Calendar.HOUR_OF_DAY));

					strResult = String.format("%1$02d",
							objToTime.get(Calendar.HOUR_OF_DAY));
					strResult = strResult.concat(strSep);
					strResult = strResult.concat(String.format("%1$02d",
							objToTime.get(Calendar.MINUTE)));
					objRetVal.setValue(strResult);
				}
				break;
			// add a "y/m/d,H:m:s" term
			case 1041:
				strResult = "";
				int nComma = strTerm.indexOf(",");
				String strDate;
				String strTime;
				String[] arDate = null;
				String[] arTime = null;
				if (-1 < nComma) {
					strDate = strTerm.substring(0, nComma);
					strTime = strTerm.substring(nComma + 1);
					arDate = strDate.split("/");					
					arTime = strTime.split(":");
				} else {
					if (-1 < strTerm.indexOf("/")) {
						arDate = strTerm.split("/");
					} else if (-1 < strTerm.indexOf(":")) {
						arTime = strTerm.split(":");
					} else {
						break;
					}
				}
				int nDate = 0;
				int nMon = 0;
				int nYear = 0;
				nSize = 0;
				if (null != arDate) {
					nSize = arDate.length;
				}
				if (nSize > 0) {
					if ((arDate[nSize - 1] != null) && (arDate[nSize - 1].length() != 0)) {
						nDate = TypeX.toInt(arDate[nSize - 1]);
					}
				}
				if (1 < nSize) {
					if ((arDate[nSize - 2] != null) && (arDate[nSize - 2].length() != 0)) {
						nMon = TypeX.toInt(arDate[nSize - 2]);
					}
				}
				if (2 < nSize) {
					if ((arDate[nSize - 3] != null) && (arDate[nSize - 3].length() != 0)) {
						nYear = TypeX.toInt(arDate[nSize - 3]);
					}
				}
				nHour = 0;
				nMin = 0;
				int nSec = 0;
				nSize = 0;
				if (null != arTime) {
					nSize = arTime.length;
				}
				if (nSize > 0) {
					if ((arTime[nSize - 1] != null) && (arTime[nSize - 1].length() != 0)) {
						nSec = TypeX.toInt(arTime[nSize - 1]);
					}
				}
				if (1 < nSize) {
					if ((arTime[nSize - 2] != null) && (arTime[nSize - 2].length() != 0)) {
						nMin = TypeX.toInt(arTime[nSize - 2]);
					}
				}
				if (2 < nSize) {
					if ((arTime[nSize - 3] != null) && (arTime[nSize - 3].length() != 0)) {
						nHour = TypeX.toInt(arTime[nSize - 3]);
					}
				}
				
				objFromTime.add(Calendar.SECOND, nSec);
				objFromTime.add(Calendar.MINUTE, nMin);
				objFromTime.add(Calendar.HOUR_OF_DAY, nHour);
				objFromTime.add(Calendar.DATE, nDate);
				objFromTime.add(Calendar.MONTH, nMon);
				objFromTime.add(Calendar.YEAR, nYear);

				strResult = String.format("%1$4d", objFromTime.get(Calendar.YEAR));
				strResult = strResult.concat(strSep);
				strResult = strResult.concat(String.format("%1$02d", objFromTime.get(Calendar.MONTH) + 1));
				strResult = strResult.concat(strSep);
				strResult = strResult.concat(String.format("%1$02d", objFromTime.get(Calendar.DATE)));
				strResult = strResult.concat(strSep);
				strResult = strResult.concat(String.format("%1$02d", objFromTime.get(Calendar.HOUR_OF_DAY)));
				strResult = strResult.concat(strSep);
				strResult = strResult.concat(String.format("%1$02d", objFromTime.get(Calendar.MINUTE)));
				strResult = strResult.concat(strSep);
				strResult = strResult.concat(String.format("%1$02d", objFromTime.get(Calendar.SECOND)));
				objRetVal.setValue(strResult);
				break;
			// difference between the base time and a yyyyMMddHHmmss time
			case 1042:
				if (14 == strTerm.length()) {
					nYear = 0; 
					nMon = 0; 
					int nDay = 0; 
					nHour = 0; 
					nMin = 0; 					
					nSec = 0;					
					String strYear = strTerm.substring(0, 4);
					String strMon = strTerm.substring(4, 6);
					String strDay = strTerm.substring(6, 8);
					String strHour = strTerm.substring(8, 10);
					String strMin = strTerm.substring(10, 12);
					String strSec = strTerm.substring(12, 14);
					if ((strYear != null) && (strYear.length() != 0)) {
						nYear = TypeX.toInt(strYear);
					}
					if ((strMon != null) && (strMon.length() != 0)) {
						nMon = TypeX.toInt(strMon);
					}
					if ((strDay != null) && (strDay.length() != 0)) {
						nDay = TypeX.toInt(strDay);
					}
					if ((strHour != null) && (strHour.length() != 0)) {
						nHour = TypeX.toInt(strHour);
					}
					if ((strMin != null) && (strMin.length() != 0)) {
						nMin = TypeX.toInt(strMin);
					}
					if ((strSec != null) && (strSec.length() != 0)) {
						nSec = TypeX.toInt(strSec);
					}

					Calendar objToTime = Calendar.getInstance();
					objToTime.set(nYear, nMon - 1, nDay, nHour, nMin, nSec);

					long lFrom = objFromTime.getTimeInMillis();
					long lTo = objToTime.getTimeInMillis();
					nDay = (int) ((lTo - lFrom) / (24 * 60 * 60 * 1000));
					int nExtra = (int) ((lTo - lFrom) % (24 * 60 * 60 * 1000));
					nHour = nExtra / (60 * 60 * 1000);
					nExtra = nExtra % (60 * 60 * 1000);
					nMin = nExtra / (60 * 1000);
					nExtra = nExtra % (60 * 1000);
					nSec = nExtra / 1000;

					if (lFrom > lTo) {
						nDay--;
						nSec--;
					}

					strResult = "";
					strResult = strResult.concat(String.format("%1$2d", nDay));					
					strResult = strResult.concat(strSep);
					strResult = strResult.concat(String.format("%1$02d", nHour));					
					strResult = strResult.concat(strSep);
					strResult = strResult.concat(String.format("%1$02d", nMin));					
					strResult = strResult.concat(strSep);
					strResult = strResult.concat(String.format("%1$02d", nSec));		 						
					objRetVal.setValue(strResult);					
				}
				break;
			default:
				return 3;
		}

		return 0;
	}

	public int raw_Report2(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 3 > pvaArgs.length) {
			return 9;
		}

		int nArgCnt = pvaArgs[0].toInt();

		pRetVal.setValue(0);
		
		String strFileName = pvaArgs[1].toStringX().trim();
		if (strFileName.length() == 0) {
			return 15;
		}

		int nPrintType = 0;
		if (1 < nArgCnt) nPrintType = pvaArgs[2].toInt();

		ArrayList saCond;
		if (2 < nArgCnt) {
			if (pvaArgs[3].isExeServer() && pvaArgs[3].isKindOf(CDataTableServer.class)) {				
				pvaArgs[3].toExeServer();
			}
			else if (pvaArgs[3].isStringChar()) {
				saCond = new ArrayList<String>( nArgCnt - 2 );
				for (int nIndex = 3; nIndex <= nArgCnt; nIndex++)
					saCond.add( pvaArgs[nIndex].toStringX() );
			}

		}
		// JPG
		String strType = "jpg";
		if (1344 == nPrintType) {// PNG
			strType = "png";
		}
		
		String [] arArgument = new String[] { "Capture Screen",  strFileName,  strType };
		ModelEvent objEvent = new ModelEvent(this, ModelEventType.CAPTURE_SCREEN, arArgument);
		((LightJDoc)m_objDoc).fireModelEvent(objEvent);
		
		pRetVal.setValue(true);
		return 0;
	}

	public int raw_Report(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_ChangeCursor(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 2 > pvaArgs.length) {
			return 9;
		}

		int nArgCnt = pvaArgs[0].toInt();

		pRetVal.setValue(0);

		int nCursor = 1048;  

		if (nArgCnt > 0)
			nCursor = pvaArgs[1].toInt();

		// 1050 shows the progress indicator, anything else hides it
		if (1050 == nCursor) {
			((LightJDoc)m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.PROGRESS_ON));
		} else {
			((LightJDoc)m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.PROGRESS_OFF));
		}

		return 0;
	}

	public int raw_ChangeMenu(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_MenuControl(CVariantX[] arArgs, CVariantX objRetVal) {

		return 14;
	}

	public int raw_CheckValidDate(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		String strDate = arArgs[1].toStringX();
		if (strDate != null) {
			if (8 == strDate.length()) {
				int nYear, nMon, nDay;
				try {
					nYear = Integer.parseInt(strDate.substring(0, 4));
					nMon = Integer.parseInt(strDate.substring(4, 6));
					nDay = Integer.parseInt(strDate.substring(6, 8));
				} catch (NumberFormatException e) {
					objRetVal.setValue(0);
					return 0;
				}

				if (!((nMon >= 1) && (nMon <= 12) && (nDay >= 1) && (nDay <= 31))) {
					objRetVal.setValue(0);
					return 0;
				}
				// days per month
				boolean bIsLeap;
				if ((nMon == 4) || (nMon == 6) || (nMon == 9) || (nMon == 11)) {
					if (nDay == 31) {
						objRetVal.setValue(0);
						return 0;
					}
				} else if (nMon == 2) {
					bIsLeap = (nYear % 4 == 0) && ((nYear % 100 != 0) || (nYear % 400 == 0));
					if ((nDay > 29) || (nDay == 29 && !bIsLeap)) {
						objRetVal.setValue(0);
						return 0;
					}
				}
			} else {
				objRetVal.setValue(0);
				return 0;
			}
			objRetVal.setValue(1);
		} else {
			objRetVal.setValue(0);
		}

		return 0;
	}

	public int raw_CheckValidTime(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_CopyDirectory(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_CreateDirectory(CVariantX[] arArgs, CVariantX objRetVal)
			throws PQScriptException {

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}

		String strPath = FileLib.getRealPath(arArgs[1].toStringX());		

		try {				
			File objDir = new File(strPath);
			if (!objDir.exists()) {
				FileLib.makeDirectory(strPath);
				boolean bExist = objDir.exists();
				objRetVal.setValue(bExist);
			}
		} catch (Exception e) {  
			Context context = ((LightJDoc) m_objDoc).getActivityCtx();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		return 0;
	}	
	
	public int raw_CreateHashTable(CVariantX[] arArgs, CVariantX objRetVal) {

		objRetVal.setValue((CObjectX) null);
		CMapServer pDBServer = new CMapServer(m_objDoc);
		objRetVal.setValue(pDBServer);
		return 0;
	}

	public int raw_CreateObject(CVariantX[] arArgs, CVariantX objRetVal)
			throws PQScriptException {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		objRetVal.setValue((CObjectX) null);

		switch (arArgs[1].toInt()) {
		case 1000:
			createForm(arArgs, objRetVal);
			break;
		case 1001:
			return 14;
		case 1002:
			return 14;
		case 1003:
			return 14;
		case 1004:
			createImage(arArgs, objRetVal);
			break;
		case 1005:
			return 14;
		case 1006:
			return 14;
		case 1007:
			return 14;
		case 1008:
			return 14;
		case 1009:
			return 14;
		case 1335:
			return 14;
		default:
			return 3;
		}

		return 0;
	}

	/*
	 * 1029 : date with separator, 1030 : year, 1031 : month,
	 * 1032 : day of month, 1033 : day of the week
	 */
	public int raw_CurrentDate(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}

		objRetVal.setValue("");

		int nArgCnt = arArgs[0].toInt();

		int nYear, nMonth, nDate;
		Calendar objCalendar = Calendar.getInstance();
		String strType;
		switch (arArgs[1].toInt()) {
		case 1029:
			String strSep;
			if (1 < nArgCnt) {
				strSep = arArgs[2].toStringX();
			} else {
				strSep = "";
			}
			nYear = objCalendar.get(Calendar.YEAR);
			nMonth = objCalendar.get(Calendar.MONTH) + 1;
			nDate = objCalendar.get(Calendar.DATE);
			strType = "{1,number,0000}{0}{2,number,00}{0}{3,number,00}";
			Object[] arArguments = new Object[] { strSep, nYear, nMonth, nDate };
			objRetVal.setValue(MessageFormat.format(strType, arArguments));
			break;
		case 1030:
			nYear = objCalendar.get(Calendar.YEAR);
			strType = "{0,number,0000}";
			objRetVal.setValue(MessageFormat.format(strType, nYear));
			break;
		case 1031:
			nMonth = objCalendar.get(Calendar.MONTH) + 1;
			objRetVal.setValue(TypeX.toString(nMonth));
			break;
		case 1032:
			nDate = objCalendar.get(Calendar.DATE);
			objRetVal.setValue(TypeX.toString(nDate));
			break;
		case 1033:
			   String[] strDaysOfWeek = {"\uc77c\uc694\uc77c", "\uc6d4\uc694\uc77c", "\ud654\uc694\uc77c", 
			            			   "\uc218\uc694\uc77c", "\ubaa9\uc694\uc77c", "\uae08\uc694\uc77c", "\ud1a0\uc694\uc77c"};
			   
			   Resources res = s_Context.getResources();
			   String strLocale = res.getConfiguration().locale.getDisplayLanguage();
			   if(!( strLocale.equals("Korean")||strLocale.equals("\ud55c\uad6d\uc5b4") ) ){ // English names outside Korean locales
				   strDaysOfWeek[0] = "Sunday";
				   strDaysOfWeek[1] = "Monday ";
				   strDaysOfWeek[2] = "Tuesday";
				   strDaysOfWeek[3] = "Wednesday";
				   strDaysOfWeek[4] = "Thursday";
				   strDaysOfWeek[5] = "Friday";
				   strDaysOfWeek[6] = "Saturday";
			   }		

			String strResult = strDaysOfWeek[objCalendar.get(Calendar.DAY_OF_WEEK) - 1];
			objRetVal.setValue(strResult);
		    break;

		default:
			return 3;
		}

		return 0;
	}

	public int raw_CurrentTime(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}

		objRetVal.setValue("");

		int nArgCnt = arArgs[0].toInt();

		int nHour, nMinute, nSecond;
		Calendar objCalendar = Calendar.getInstance();
		String strType;
		switch (arArgs[1].toInt()) {
		case 1034:
			String strSep;
			if (1 < nArgCnt) {
				strSep = arArgs[2].toStringX();
			} else {
				strSep = "";
			}
			nHour = objCalendar.get(Calendar.HOUR_OF_DAY);
			nMinute = objCalendar.get(Calendar.MINUTE);
			nSecond = objCalendar.get(Calendar.SECOND);
			strType = "{1,number,00}{0}{2,number,00}{0}{3,number,00}";
			Object[] arArguments = new Object[] { strSep, nHour, nMinute,
					nSecond };
			objRetVal.setValue(MessageFormat.format(strType, arArguments));
			break;
		case 1035:
			nHour = objCalendar.get(Calendar.HOUR_OF_DAY);
			objRetVal.setValue(nHour);
			break;
		case 1036:
			nMinute = objCalendar.get(Calendar.MINUTE);
			objRetVal.setValue(nMinute);
			break;
		case 1037:
			nSecond = objCalendar.get(Calendar.SECOND);
			objRetVal.setValue(nSecond);
			break;
		case 1038:
			int nMilli = objCalendar.get(Calendar.MILLISECOND);
			objRetVal.setValue(nMilli);
			break;
		default:
			break;
		}
		return 0;
	}

	public int raw_DateTypeReplace(CVariantX[] arArgs, CVariantX objRetVal) {
	
		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}
					
		String strDate = arArgs[1].toStringX();		
		String strType = arArgs[2].toStringX();
		
		if(strDate != null){
			if(8 == strDate.length() ){
				strDate = String.format(	"%1$4s/%2$2s/%3$2s", 
											strDate.substring(0, 4),
											strDate.substring(4, 6), 
											strDate.substring(6, 8) );				
			}
		}
		
		String strSep = strDate.substring(4, 5);
		String[] alDate = strDate.split(Pattern.quote(strSep));
		String strYear = alDate[0];		
		int nMonth = TypeX.toInt(alDate[1]);
		int nDay = TypeX.toInt(alDate[2]);		
		int nHour = 12;
		int nMinute = 0;
		int nSec = 0;

		strType = strType.replace("yyyy", strYear);
		// The month name goes in last, so the "m" and "d" below do not touch its letters.
		strType = strType.replace("MMMM", "\u0001");																	
		strType = strType.replace("MM", String.format(	"%1$02d", nMonth));
		strType = strType.replace("dd", String.format(	"%1$02d", nDay));
		strType = strType.replace("hh", String.format(	"%1$02d", nHour));
		strType = strType.replace("mm", String.format(	"%1$02d", nMinute));
		strType = strType.replace("ss", String.format(	"%1$02d", nSec));
		strType = strType.replace("m", String.format(	"%1$d", nMonth));
		strType = strType.replace("d", String.format(	"%1$d", nDay));
		strType = strType.replace("\u0001", StringLib.getEnglishMonth(nMonth-1).trim());
		objRetVal.setValue(strType);
		
		return 0;
	}
	
	public int raw_DeleteDatabase(CVariantX[] arArgs, CVariantX objRetVal)throws PQScriptException {
		return 14;
	}

	public int raw_DeleteDirectory(CVariantX[] arArgs, CVariantX objRetVal)throws PQScriptException {

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}
		
		String strPath = FileLib.getRealPath(arArgs[1].toStringX());
		
		try {				
			File objDir = new File(strPath);
			if (objDir.exists() && (objDir.isDirectory())) {
				
			}
			boolean bResult = objDir.delete();
			objRetVal.setValue(bResult);
		} catch (Exception e) {  
			Context context = ((LightJDoc) m_objDoc).getActivityCtx();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();			
		}

		return 0;
	}

	public int raw_ElecAuthenTwo(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_Encrypt(CVariantX[] arArgs, CVariantX objRetVal) {

	    if (arArgs == null || 3 > arArgs.length) {
		    return 9;
	    }

	    objRetVal.setValue("");

	    int nArgCnt = arArgs[0].toInt();
	    String strData = arArgs[2].toStringX();
	    String strKey = arArgs[3].toStringX();

	    int nSep = 0;
	    if (3 < nArgCnt) nSep = arArgs[4].toInt();

	    boolean bBase64 = false;
	    if (4 < nArgCnt) {
		    bBase64 = arArgs[5].toBoolean();
	    }

		String strResult = strData;

		switch (arArgs[1].toInt()) {
		case 1027:
			if (!StringLib.isEmpty(strKey) && strKey.equals("sha256")) { // hash instead of encryption
			
				byte[] arByte = SecurityLib.Encrypt(strData);
				if (bBase64) {
					try {
						strResult = new String(Base64.encodeBase64(arByte), "utf-8" );
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					strResult = SecurityLib.byteArrayToHex(arByte);
				}
			
			} else {		    
				strResult = SecurityLib.encrypt(strData, strKey);
				if (bBase64) {
					try {
						byte [] arByte = strResult.getBytes();
						strResult = new String(Base64.encodeBase64(arByte), "utf-8" );
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			break;
		case 1028:
			if (bBase64) {
				try {
					byte [] arByte = strResult.getBytes();
					strData = new String(Base64.decodeBase64(arByte), "utf-8" );
				} catch (Exception e) {
					e.printStackTrace();	
				} 
			}
			strResult = SecurityLib.decrypt(strData, strKey);
			break;
		default:
			return 9;
		}

	    objRetVal.setValue(strResult);

	    return 0;
	}

	public int raw_ExcelImport(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_FileCopyTo(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 3 > arArgs.length) {
			return 9;
		}
		
		try {					
			
			String strOrgFileName = arArgs[1].toStringX();
			strOrgFileName = FileLib.getRealPath(StringLib.getPathString(strOrgFileName));
			
			String strNewFilePath = arArgs[2].toStringX();
			strNewFilePath = FileLib.getRealPath(StringLib.getPathString(strNewFilePath));
				
			File objOrgFile = new File(strOrgFileName);

			if (!StringLib.isEmpty(strNewFilePath) && objOrgFile.exists()) {

				int nPos = strNewFilePath.lastIndexOf("/");
				String strFileName = "";

				if (-1 != nPos) {
					strFileName = strNewFilePath.substring(nPos + 1);
				}

				String strDir = FileLib.getDeployPath();
				if (nPos >= 0) {
					strDir = strNewFilePath.substring(0, nPos);
				}

				File objNewDir = new File(strDir);
				if (!objNewDir.exists()) {  
					objNewDir.mkdir();
				}

				// a directory target keeps the original file name
				if (('/' == strNewFilePath.charAt(strNewFilePath.length() - 1))
						|| StringLib.isEmpty(strFileName)) {
					int nIndex = strOrgFileName.lastIndexOf("/");
					strOrgFileName = strOrgFileName.substring(nIndex + 1);
					strNewFilePath = strNewFilePath + "/" + strOrgFileName;
				}

				File objDestFile = new File(strNewFilePath);
				objDestFile.createNewFile();
				FileLib.copy(objOrgFile, objDestFile);

				objRetVal.setValue(1);

			} else {
				objRetVal.setValue(0);
			}
		} catch (IOException e1) {
			objRetVal.setValue(0);				
		}

		return 0;
	}

	public int raw_FileDeleteTo(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		objRetVal.setValue(0);

		try {
			String strOrgFileName = arArgs[1].toStringX();
			
			String strPath = "";
			if (!StringLib.isEmpty(strOrgFileName)) {
				strPath = StringLib.getPathString(StringLib.removePQPath(strOrgFileName));
			}
			
			String strProjectName = m_objDoc.getProjectName();
			if (!StringLib.isEmpty(strProjectName)) {
				strPath = strProjectName + "/" + strPath;
			}
			
			strPath = FileLib.getRealPath(strPath);
			File objFile = new File(strPath);
			if (objFile.exists() && objFile.delete()) {
				objRetVal.setValue(1);
			}
		} catch (Exception e) {
			objRetVal.setValue(0);
		}

		return 0;
	}

	public int raw_FileMoveTo(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 3 > arArgs.length) {
			return 9;
		}

		raw_FileCopyTo(arArgs, objRetVal);
		int nResult = objRetVal.toInt();

		if (1 == nResult) {
			String strOrgFileName = arArgs[1].toStringX();
			
			strOrgFileName = FileLib.getRealPath(StringLib.getPathString(strOrgFileName));
			File objFile = new File(strOrgFileName);

			if (objFile.exists() && objFile.delete()) {
				objRetVal.setValue(1);
			}
		} else {
			objRetVal.setValue(0);
		}

		return 0;
	}

	public int raw_FileRename(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 3 > arArgs.length) {
			return 9;
		}
		
		try {					
			
			String strOrgFileName = arArgs[1].toStringX();
			strOrgFileName = FileLib.getRealPath(StringLib.getPathString(strOrgFileName));
			
			String strNewFileName = arArgs[2].toStringX();
			strNewFileName = FileLib.getRealPath(StringLib.getPathString(strNewFileName));
				
			File objOrgFile = new File(strOrgFileName);
			
			if( !StringLib.isEmpty(strNewFileName) && objOrgFile.exists()){
				int nPos = strOrgFileName.lastIndexOf("/");
				String strOrgFileName1 = "";
				if(-1 != nPos){
					strOrgFileName1=strOrgFileName.substring(nPos+ 1); 
				}else {
					strOrgFileName1= strOrgFileName;
				}
				
				String strOrgFilePath = "";
				if(-1 != nPos){
					strOrgFilePath=strOrgFileName.substring(0, nPos); 
				}
				
				// a new name without extension takes the original extension
				nPos = strNewFileName.indexOf(".");
				if(-1 == nPos){
					nPos = strOrgFileName1.indexOf(".");
					String strExt="";
					if(-1 != nPos){
						strExt = strOrgFileName1.substring(nPos+1);
					}
					String strName = "";
					if(-1 != nPos){
						strName = strOrgFileName1.substring(0, nPos);
					}
					strNewFileName = strNewFileName+"."+strExt; 
				}
				String strNewFile = "";
				if(!StringLib.isEmpty(strOrgFilePath)){
					strNewFile = strOrgFilePath+"/"+strNewFileName;
				}else{
					strNewFile = strNewFileName;
				}
							
				File objNewFile = new File(strNewFile);				
				objOrgFile.renameTo(objNewFile);
				objRetVal.setValue(1);
				
		    }else{
		    	objRetVal.setValue(0);
			}
		} catch (Exception e) {
			objRetVal.setValue(0);				
		}

		return 0;
	}
	
	public int raw_FileImport(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		CStringArray strFilesNewName = new CStringArray();
		
		try {					
			
			String strNewFilePath = arArgs[1].toStringX();
			
			String strPQPath = strNewFilePath;
			
			if(!StringLib.isEmpty(strNewFilePath)){
				strNewFilePath = StringLib.getPathString(StringLib.removePQPath(strNewFilePath));
			}
			
			String strProjectName = m_objDoc.getProjectName();
			if (!StringLib.isEmpty(strProjectName)) {
				strNewFilePath = FileLib.getProjectPath(strProjectName) + "/" + strNewFilePath;
			}else{
				strNewFilePath = FileLib.getDeployPath()+"/"+strNewFilePath;
			}

			if(!strNewFilePath.endsWith("/")){
				strNewFilePath = strNewFilePath+"/";
			}
				
			File objFile = new File(strNewFilePath);
			
			if(objFile.canRead()){
				
				if(objFile.isDirectory()){
					
					String [] strFilesName = objFile.list();
					for(int nIndex = strFilesName.length - 1; nIndex > -1; nIndex--){
						
						File objOrgFile = new File(strNewFilePath+strFilesName[nIndex]);
						
						if(objOrgFile.canRead() && !objOrgFile.isDirectory()){
							strFilesNewName.add(strPQPath+strFilesName[nIndex]);
						}						
					}
					objRetVal.setValue(strFilesNewName);
				}
		    }else{
		    	objRetVal.setValue(strFilesNewName);
			}
		} catch (Exception e) {
			objRetVal.setValue(0);				
		}

		return 0;
	}
	
	public int raw_FileIO(CVariantX[] arArgs, CVariantX objRetVal)throws PQScriptException {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		int nCnt = arArgs[0].toInt();

		int nKind = arArgs[1].toInt();	
		String strFile = arArgs[2].toStringX();			
		String strCont ="";		
		if(2 < nCnt) {
			strCont = arArgs[3].toStringX();
		}
				
		String strPath = FileLib.getRealPath(strFile);
		
		// 1010 = read, 1011 = write
		if (1010 == nKind) {
			File objFile = new File(strPath);
			if (objFile.exists() && objFile.canRead()) {
					
				ArrayList<String> alLines = FileLib.readLines(objFile, "");
									
				String strResult = "";
				for(int j=0; j < alLines.size(); j++){
					strResult = strResult + alLines.get(j);
				}
				objRetVal.setValue(strResult);
			}			
		} else if (1011 == nKind) {
			boolean bResult = true;
						
			File objFile = new File(strPath);
			try {
				objFile.createNewFile();	 
				FileLib.writeFile(objFile, strCont.getBytes());				
			} catch (IOException e) {
				bResult = false;
			}
			
			objRetVal.setValue(bResult);
		}

		return 0;
	}

	public int raw_FipeOpen(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_FormatString(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_GetASCII(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}
		
		String strStrng = arArgs[1].toStringX();
		int nASCII = (int) strStrng.charAt(0);
		objRetVal.setValue(nASCII);

		return 0;
	}

	public int raw_GetChar(CVariantX[] arArgs, CVariantX objRetVal) {

		return 14;

	}

	public int raw_GetDatabase(CVariantX[] arArgs, CVariantX objRetVal) {

	    if (arArgs == null || 1 > arArgs.length) {
		    return 9;
	    }

	    int nDBIndex;

	    if (arArgs[1].getType() == 3) {
		    // module key given instead of an index
		    String strModuleKey = arArgs[1].toStringX();
		    nDBIndex = m_objDoc.getSQLModel().getStateManager(0).getDataSourceManager().getDbIndex(strModuleKey);
	    }
	    else {
		    nDBIndex = arArgs[1].toInt();
	    }

	    try {
		    DataSourceInfo objDataSourceInfo = m_objDoc.getSQLModel().getStateManager(0).getDataSourceManager()
		    		.getDataSourceInfo(nDBIndex);
		    CDatabaseX objDatabaseX = new CDatabaseX(nDBIndex, objDataSourceInfo);
		    CDBServer objDBServer = new CDBServer(m_objDoc, objDatabaseX);

		    objRetVal.setValue(objDBServer);
	    }
	    catch(Exception e) {
		    Log.e("CFuncServer", "raw_GetDatabase : objDataSourceInfo is Null");
		    objRetVal.setValue(0);
	    }
	    return 0;
	}

	public int raw_GetRegMessage(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_GetRGB(CVariantX[] arArgs, CVariantX objRetVal) {

		if(arArgs != null && 4 == arArgs.length) { // R, G, B values
			int nR = arArgs[1].toInt();
			int nG = arArgs[2].toInt();
			int nB = arArgs[3].toInt();
			
			 Color color = new Color(nR, nG, nB);
			 
			 objRetVal.setValue(color.getRGB());
		}else if(arArgs != null && 2 == arArgs.length) { // color name, not supported
			arArgs[1].toStringX();
			objRetVal.setValue(0);
		}else{
			return 9;
		}		
		
		return 0;
	}

    @SuppressWarnings("null")
	public int raw_GetServerDateTime(CVariantX[] arArgs, CVariantX objRetVal) {
		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}		
		String strType = arArgs[1].toStringX();		
		objRetVal.setValue("");

		if ( ! isValidServer() )
			return 0;
		
		
		String strDateTime = "";
		if(m_objDoc.isLocalTopcomm()){		
			int nHour, nMinute, nSecond;
			Calendar objCalendar = Calendar.getInstance();
		
			int		nYear   = objCalendar.get(Calendar.YEAR);
			int		nMonth  = objCalendar.get(Calendar.MONTH) + 1;
			int		nDate   = objCalendar.get(Calendar.DATE);
				
			nHour = objCalendar.get(Calendar.HOUR_OF_DAY);
			nMinute = objCalendar.get(Calendar.MINUTE);
			nSecond = objCalendar.get(Calendar.SECOND);
			
			String strFormat = "{1,number,0000}-{2,number,00}-{3,number,00} {4,number,00}:{5,number,00}:{6,number,00}.000";
			Object[] arArguments = new Object[] { "", nYear, nMonth, nDate, nHour, nMinute, nSecond};
			strDateTime = MessageFormat.format(strFormat, arArguments);
		}else{
		
			String 	strField 			= "[SYSDATE_2]";
			String strOwner				= "";
			String strTableName			= "";
			String strQuery 			= "";
			Object[] arResult			= null;

			try {
				SQLModel objSqlModel = ((LightJDoc)m_objDoc).getSQLModel();
				strOwner = objSqlModel.getStateManager(0).getOwnerWithDBName("TOP_COMM");
				strTableName = strOwner + "." + "TOP_DEP";
				strQuery = "SELECT " + strField + " FROM " + strTableName;
				strQuery = SqlQueryLib.getDBMSQuery(strQuery, objSqlModel, 0);
	
				arResult = DataService.executeOpenRowX(strQuery, "51", 0, "TOP_COMM", false);
				
				if( (arResult == null) || (arResult.length == 0) ){
					System.err.println( s_Context.getText(R.string.msg_cfuncserver_1).toString() );
					return 0;
				}
					
				strDateTime = (String)arResult[0];	
				if(1 == objSqlModel.getStateManager(0).getDBKind()) {
					strDateTime = strDateTime + ".000";
				}				
			}catch (PQRemoteException e2) {
				return 7;
			}catch (PQDataServiceException e3) {
				return 7;
			}catch (PQLocalDBException e4) {
				return 7;
			}catch (PQSessionTimeOutException e5) {
				return 7;
			}			
		}
		

		String strResult = "";
		try{
			SimpleDateFormat objFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date objDate = objFormat.parse(strDateTime);
			
			// letters that are not date pattern letters are restored from the requested format
			String strNewType = strType.replaceAll("[a-zA-Z&&[^yMdhHms]]", "_");
			if(StringLib.isEmpty(strNewType)){
				strNewType = "yyyy/MM/dd HH:mm:ss";
			}
			
			SimpleDateFormat objTargetFormat = new SimpleDateFormat(strNewType);
			String strNewDate = objTargetFormat.format(objDate);
			for (int i = 0; i < strNewDate.length(); i++) {
				if ('_' == strNewDate.charAt(i)) {
					strResult = strResult + strType.charAt(i);
				} else {
					strResult = strResult + strNewDate.charAt(i);
				}
			}
			objRetVal.setValue(strResult);			
			
		} catch (ParseException e1) {
			e1.printStackTrace();
		}catch (IllegalStateException e1) {
		}
				
		return 0;
	}

	public int raw_IsExistDirectory(CVariantX[] arArgs, CVariantX objRetVal){

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}
		boolean bExist = false;
		String strPath = FileLib.getRealPath(arArgs[1].toStringX());
		File objDir = new File(strPath);
		
		bExist = (objDir.exists() && objDir.isDirectory());		
		objRetVal.setValue(bExist);

		return 0;
	}
	
	public int raw_IsExistFile(CVariantX[] arArgs, CVariantX objRetVal){

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}
		
		String strPath = FileLib.getRealPath(arArgs[1].toStringX());
		File objFile = new File(strPath);
		objRetVal.setValue(objFile.exists());

		return 0;
	}

	public int raw_LoginInfo(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}
		objRetVal.setValue(0);

		int nDBIndex = arArgs[1].toInt();
		
		StateManager objStateManager = ((LightJDoc)m_objDoc).getSQLModel().getStateManager(0);
		DataSourceInfo  objDataSourceInfo = objStateManager.getDataSourceInfo(nDBIndex);
		
		switch (arArgs[2].toInt()) {
		case 1056:
			objRetVal.setValue(objDataSourceInfo.getDepCode());	
			break;
		case 1057:
			objRetVal.setValue(objDataSourceInfo.getDepName()); 
			break;
		case 1058:
			objRetVal.setValue(objStateManager.getUserId());	
			break;  
		case 1059:
			objRetVal.setValue(objStateManager.getUserName());	
			break;	
		case 1060:
			objRetVal.setValue(objStateManager.getUserPassword());	
			break;
		case 1061:
			objRetVal.setValue(objStateManager.getGroupCode());	
			break;	
		case 1062:
			objRetVal.setValue(objStateManager.getGroupName());	
			break;						
		case 1063:
			objRetVal.setValue(objDataSourceInfo.getOwnerWithDBName());	
			break;	
		case 1064:
			objRetVal.setValue(TypeX.toString(objDataSourceInfo.getDBKind()));	
			break;	
		
		case 1065:
			objRetVal.setValue(objDataSourceInfo.getDBName());	
			break;	
			
		case 1066:
			objRetVal.setValue(objDataSourceInfo.getDBServerName());	
			break;	
		case 1067:
		case 1068:
		case 1069:
		case 1070:
			return 14;			
		}
		
		return 0;
	}
	
	@SuppressWarnings("null")
	public int raw_MakeSQLString(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}

		String strValue = arArgs[1].toStringX();		
		if(StringLib.isEmpty(strValue)){
			objRetVal.setValue("NULL");
		}else{
			strValue = strValue.replace("'", "''");
			strValue = "'"+strValue+"'";
			objRetVal.setValue(strValue);
		}
		return 0;
	}
	
	public int raw_MoveToDirectory(CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		return 14;
	}

	public int raw_NotifyMessage(CVariantX[] arArgs, CVariantX objRetVal)throws PQScriptException {
		return 14;
	}

	public int raw_OpenServerFile(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_Registry(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}
		objRetVal.setValue("");
		int nArgCnt = arArgs[0].toInt();

		// with a command code (integer) first, key and section move one position
		int nKeyPos = arArgs[1].getType() == 1 ? 2 : 1;
		
		String strKey = arArgs[nKeyPos].toStringX();
		
		int nSectionPos = arArgs[1].getType() == 1 ? 3 : 2;
		
		String strSection = arArgs[nSectionPos].toStringX();
		Object objValue =null;  
		if ( 3 < nArgCnt && arArgs[1].getType() == 1 ){
			objValue = 3 == arArgs[4].getType() ? arArgs[4].toStringX() : Integer.valueOf(arArgs[4].toInt());
		}else if ( 2 < nArgCnt && arArgs[1].getType() != 1 ){
			objValue = 3 == arArgs[3].getType() ? arArgs[3].toStringX() : Integer.valueOf(arArgs[3].toInt());
		}
		
		String strFindKey = strKey+strSection;
		ProjectRegistry objRegistry = new ProjectRegistry(m_objDoc.getProjectName(),m_resR);
		
		if( 1010 == arArgs[1].toInt() || arArgs[1].getType() != 1 ) {
			Object objResult = objRegistry.readRegistry(strFindKey);
			if(objResult != null){
				if (objResult instanceof Integer) {
					objRetVal.setValue(TypeX.toInt(objResult));
				}else{
					objRetVal.setValue(TypeX.toString(objResult));
				}
			}else{
				objRegistry.writeRegistry(strFindKey, "");	
			}
		}else {
			if(1011 == arArgs[1].toInt()){
				objRegistry.writeRegistry(strFindKey,objValue);
			}
		} 
		return 0;
	}
	
	public int set_Registry(CVariantX[] pvaArgs, CVariantX pValue) {

		if (pvaArgs == null || 2 > pvaArgs.length) {
			return 9;
		}
		String strKey = pvaArgs[1].toStringX();
		String strSection = pvaArgs[2].toStringX();

		String strFindKey = strKey+strSection;
		String strValue = pValue.toStringX();
		
		ProjectRegistry objRegistry = new ProjectRegistry(m_objDoc.getProjectName(),m_resR);
		objRegistry.writeRegistry(strFindKey,strValue);					
		return 0;
	}
	
	public int raw_RenameDirectory(CVariantX[] arArgs, CVariantX objRetVal)throws PQScriptException {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		String strOrgPath = FileLib.getRealPath(arArgs[1].toStringX());
		String strNewPath = FileLib.getRealPath(arArgs[2].toStringX());

		try {	
			File orgDir = new File(strOrgPath);
			File newDir = new File(strNewPath);

			if (orgDir.exists() && (orgDir.isDirectory())) {
				
			}

			boolean bResult = orgDir.renameTo(newDir);
			objRetVal.setValue(bResult);
		} catch (Exception e) {
			Context context = ((LightJDoc) m_objDoc).getActivityCtx();
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		return 0;
	}

	private String getFilePath(String strPath) {
		if (!StringLib.isEmpty(strPath)) {
			strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
		}
		String strFilePath;
		if (!strPath.startsWith("http:") && !strPath.startsWith("rtsp:") && !strPath.startsWith("/mnt")
				&& !strPath.startsWith("/sdcard")) {
			// relative path inside the project or deploy folder
			String strProjectName = m_objDoc.getProjectName();
			if (!StringLib.isEmpty(strProjectName)) {
				strFilePath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
			} else {
				strFilePath = FileLib.getDeployPath() + "/" + strPath;
			}
		} else if (strPath.startsWith("/sdcard")) {
			strFilePath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(),
					strPath.substring(7));
		} else {
			strFilePath = strPath;
		}
		return strFilePath;
	}

	private String getMimeType(String strExt) {
		if (m_objMimeMan == null) {
			m_objMimeMan = new MimeOpener();
		}
		return m_objMimeMan.getMimeType(strExt);
	}

	private void ProgramIntent(String strUri, String strExt, String strMime) {
		String fileUrl = getFilePath(strUri);
		File objFile = new File(fileUrl);
		if (objFile.exists() && objFile.isFile()) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(objFile), strMime);
			try {
				MessageDialog.s_objModelContext.startActivity(intent);
			} catch (Exception e) {
				String strMessage = s_Context.getText(R.string.msg_cfuncserver_2).toString();
				MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMessage, 1013,
						1071);
			}
		} else {
			String strMessage = s_Context.getText(R.string.msg_cfuncserver_3).toString();
			MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMessage, 1013, 1071);
		}
	}

	private void ProgramIntent(String strUri) {
		try {
			Uri uri = Uri.parse(strUri);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			MessageDialog.s_objModelContext.startActivity(intent);
		} catch (Exception e) {
			String strMessage = s_Context.getString(R.string.msg_mapmodelactivity_1);
			MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMessage, 1013, 1071);
		}
	}

	private int raw_mBizShellExecute(CVariantX[] arArgs, CVariantX RetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		if (2 == arArgs.length) {
			String strProjectName = arArgs[1].toStringX();
			String[] arArgument = new String[] { "Engine Execute", strProjectName, null };
			ModelEvent objEvent = new ModelEvent(this, ModelEventType.ENGINE_EXECUTE, arArgument);
			((LightJDoc) m_objDoc).fireModelEvent(objEvent);
		} else if (3 == arArgs.length) {
			String strProjectName = arArgs[1].toStringX();
			String strRefVar = arArgs[2].toStringX();
			String[] arArgument = new String[] { "Engine Execute", strProjectName, null };
			ModelEvent objEvent = new ModelEvent(this, ModelEventType.ENGINE_EXECUTE, arArgument);
			if (strProjectName != null) {
				objEvent.setObjectArg(strRefVar);
			}
			((LightJDoc) m_objDoc).fireModelEvent(objEvent);
		}
		return 0;
	}

	public int raw_GPSEnvironnementSetting(CVariantX[] arArgs, CVariantX pRetVal) {
		String[] arArgument = new String[] { "GPS Execute" };
		ModelEvent objEvent = new ModelEvent(this, ModelEventType.GPS_EXECUTE, arArgument);
		((LightJDoc) m_objDoc).fireModelEvent(objEvent);
		return 0;
	}

	public int raw_SetModifyServer(CVariantX[] arArgs, CVariantX pRetVal) {
		String strValue = "0";
		if (arArgs.length < 4) {
			return 9;
		}
		String strStoreUrl = arArgs[1].toStringX();
		String strStoreLicense = arArgs[2].toStringX();
		String strProductID = arArgs[3].toStringX();
		String[] arArgument = new String[] { "Change Server", strStoreUrl, strStoreLicense, strProductID };
		ModelEvent objEvent = new ModelEvent(this, ModelEventType.CHANGE_SERVER, arArgument);
		((LightJDoc) m_objDoc).fireModelEvent(objEvent);
		if (((LightJDoc) m_objDoc).getEnvironmentInfo().isChangeSuccess()) {
			strValue = "1";
		}
		pRetVal.setValue(strValue);
		return 0;
	}

	public int raw_ShellExecute(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		if (2 == arArgs.length) {
			// open a file with the viewer registered for its extension
			String strUri = arArgs[1].toStringX();
			String strExt = strUri.substring(strUri.lastIndexOf(".") + 1);
			String strMime = getMimeType(strExt);
			if (!StringLib.isEmpty(strMime)) {
				ProgramIntent(strUri, strExt, strMime);
			} else {
				String strMessage = s_Context.getText(R.string.msg_cfuncserver_4).toString();
				MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMessage, 1013,
						1071);
			}
			return 0;
		}

		int nArgCnt = arArgs[0].toInt();
		String strPackage = arArgs[1].toStringX();
		String strActivity = arArgs[2].toStringX();
		String strValue;
		if (strActivity.equals(s_Context.getString(R.string.msg_cfuncserver_15))) {
			// launch an installed application
			PackageManager pm = s_Context.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(strPackage);
			if (intent != null) {
				try {
					s_Context.startActivity(intent);
					strValue = "1";
				} catch (ActivityNotFoundException e) {
					String strMessage = s_Context.getString(R.string.msg_mapmodelactivity_1);
					MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(),
							strMessage, 1013, 1071);
					strValue = "0";
				}
			} else {
				String strMessage = s_Context.getString(R.string.msg_mapmodelactivity_1);
				MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMessage,
						1013, 1071);
				strValue = "0";
			}
			objRetVal.setValue(strValue);
		} else if (strActivity.equals(s_Context.getString(R.string.msg_cfuncserver_16))) {
			// check whether the package is installed
			if (checkApk(strPackage)) {
				strValue = "1";
			} else {
				strValue = "0";
			}
			objRetVal.setValue(strValue);
		} else if (strActivity.equals(s_Context.getString(R.string.msg_cfuncserver_17))) {
			IntentManager objIntentMan = new IntentManager(s_Context);
			objIntentMan.openWebString(strPackage);
		} else if (strActivity.equals("\uacf5\uc720")) {
			String strUri = arArgs[1].toStringX();
			ProgramIntent(strUri);
		} else {
			CStringArray arData = null;
			if (3 <= nArgCnt) {
				arData = new CStringArray();
				arArgs[3].toStringArray(arData);
			}
			if (!StringLib.isEmpty(strPackage) && !StringLib.isEmpty(strActivity)) {
				String[] arArgument = new String[] { "Program Execute", strPackage, strActivity };
				ModelEvent objEvent = new ModelEvent(this, ModelEventType.PROGRAM_EXECUTE, arArgument);
				if (arData != null) {
					objEvent.setObjectArg(arData);
				}
				((LightJDoc) m_objDoc).fireModelEvent(objEvent);
			}
			objRetVal.setValue(1);
		}
		return 0;
	}

	public int raw_ShowMessage(CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}

		objRetVal.setValue(0);
		int nArgCnt = arArgs[0].toInt();
		String strTitle = "";
		if (3 < nArgCnt) strTitle = arArgs[4].toStringX();
		int nButtonType = 0;
		if (1 < nArgCnt) nButtonType = arArgs[2].toInt();
		int nIconType = 1019;
		if (2 < nArgCnt) nIconType = arArgs[3].toInt();

		String strMessage = "";
		if (1 == arArgs[1].getType()) {
			strMessage = String.valueOf(arArgs[1].toInt()).trim();
		}
		if (strMessage.length() == 0) {
			strMessage = arArgs[1].toStringX();
		}
		String strProc1 = null;
		if (4 < nArgCnt) strProc1 = arArgs[5].toStringX();
		String strProc2 = null;
		if (5 < nArgCnt) strProc2 = arArgs[6].toStringX();

		if (MessageDialog.s_bAction) {
			if (strProc1 == null && strProc2 == null) {
				if (1016 == nButtonType) {
					// the script is resumed from the dialog buttons
					MessageDialog.s_bAction = false;
					final String strProc = MessageDialog.s_strPorc;
					DialogInterface.OnClickListener objProc1;
					if (strProc != null && strProc.length() > 0) {
						objProc1 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									arg0.dismiss();
									MessageDialog.s_bAction = false;
									MessageDialog.s_nResult = 2;
									CFuncServer.this.m_objDoc.callMsgHandler(strProc, null, new CSymbol());
								} catch (PQScriptException e) {
									e.printStackTrace();
								}
							}
						};
					} else {
						objProc1 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {}
						};
					}
					DialogInterface.OnClickListener objProc2;
					if (strProc != null && strProc.length() > 0) {
						objProc2 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								try {
									arg0.dismiss();
									MessageDialog.s_bAction = false;
									MessageDialog.s_nResult = 3;
									CFuncServer.this.m_objDoc.callMsgHandler(strProc, null, new CSymbol());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
					} else {
						objProc2 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {}
						};
					}
					MessageDialog.showMessageDialogScript(strTitle, strMessage, nButtonType, nIconType, objProc1,
							objProc2);
					return 7;
				}
				MessageDialog.showMessageDialog(strTitle, strMessage, nButtonType, nIconType);
			} else {
				DialogInterface.OnClickListener objProc1;
				if (strProc1 != null && strProc1.length() > 0) {
					final String strHandler1 = strProc1;
					objProc1 = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								arg0.dismiss();
								CFuncServer.this.m_objDoc.callMsgHandler(strHandler1, null, new CSymbol());
							} catch (PQScriptException e) {
								e.printStackTrace();
							}
						}
					};
				} else {
					objProc1 = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {}
					};
				}
				DialogInterface.OnClickListener objProc2;
				if (strProc2 != null && strProc2.length() > 0) {
					final String strHandler2 = strProc2;
					objProc2 = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							try {
								arg0.dismiss();
								CFuncServer.this.m_objDoc.callMsgHandler(strHandler2, null, new CSymbol());
							} catch (PQScriptException e) {
								e.printStackTrace();
							}
						}
					};
				} else {
					objProc2 = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {}
					};
				}
				MessageDialog.showMessageDialogScript(strTitle, strMessage, nButtonType, nIconType, objProc1,
						objProc2);
			}
		} else {
			MessageDialog.s_bAction = true;
		}

		// map the dialog result to the script constants
		switch (MessageDialog.s_nResult) {
		case 0:
			objRetVal.setValue(1013);
			break;
		case 1:
			objRetVal.setValue(1021);
			break;
		case 2:
			objRetVal.setValue(1023);
			break;
		case 3:
			objRetVal.setValue(1024);
			break;
		case 4:
			objRetVal.setValue(1022);
			break;
		case 5:
			objRetVal.setValue(1025);
			break;
		case 6:
			objRetVal.setValue(1026);
			break;
		default:
			break;
		}
		return 0;
	}

	public int raw_SystemInformation(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int set_Global(CVariantX[] pvaArgs, CVariantX pValue) {

		if (pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}
		String strKey = pvaArgs[1].toStringX();
		String strValue = pValue.toStringX();
		CScriptApp.addGlobalInfo(strKey, strValue);
		return 0;
	}

	@Override
	public int setProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		int exception;
		switch (wPropID) {
		case 1:
		case 102:
			exception = set_Registry(pvaArgs, pRetVal);
			break;
		case 16:
		case 117:
			exception = set_Global(pvaArgs, pRetVal);
			break;
		case 27:
		case 132:
			exception = raw_FileIO(pvaArgs, pRetVal);
			break;
		case 103:
		case 831:
			exception = set_CommonRegistry(pvaArgs, pRetVal);
			break;
		default:
			exception = 3;
			break;
		}
		return exception;
	}

	private void createForm(CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		if (m_objDoc != null && arArgs != null && 2 <= arArgs.length && objRetVal != null) {
			int nArgCnt = arArgs[0].toInt();
			if (2 != nArgCnt || !arArgs[2].isVarArray()) {
				String strFormName = arArgs[2].toStringX();
				String strFormStatus = "";
				if (2 < nArgCnt) {
					int nType = arArgs[3].toInt();
					if (1203 != nType && 1189 == nType) {
						strFormStatus = "MODAL";
					}
				}
				if (3 < nArgCnt) {
					arArgs[4].toStringX();
				}
				if (4 < nArgCnt) {
					arArgs[5].toStringX();
				}
				if (5 < nArgCnt && 1072 == arArgs[6].toInt()) {}
				if (6 < nArgCnt && arArgs[7].isVarArray()) {
					CObArrayX poaExtData = new CObArrayX();
					arArgs[7].toObArrayX(poaExtData);
				}
				String[] arParam = new String[] { strFormName, strFormStatus };
				if (arParam == null || arParam.length == 0) {
					String strInfo = "FuncServer_createForm_";
					PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
							strInfo + new PQExceptionReason().s_PQScript_InvalidArgument);
				}
				CFormServer objFormServer = new CFormServer(((LightJDoc) m_objDoc).createForm(arParam[0], arParam[1]));
				objRetVal.setValue(objFormServer);
			}
		}
	}

	protected boolean createImage(CVariantX[] pvaArgs, CVariantX pRetVal) {
		if (pvaArgs == null || 1 > pvaArgs.length) {
			return true;
		}
		if (pRetVal == null) {
			return false;
		}

		int nArgCnt = pvaArgs[0].toInt();
		String strFileName = "";
		if (1 < nArgCnt) strFileName = pvaArgs[2].toStringX().trim();

		boolean bResult = true;
		try {
			CImageServer pImageServer = new CImageServer(m_objDoc);
			String strPath = "";
			if (!StringLib.isEmpty(strFileName)) {
				strPath = StringLib.getPathString(StringLib.removePQPath(strFileName));
			}
			String strProjectName = m_objDoc.getProjectName();
			if (!StringLib.isEmpty(strProjectName)) {
				strPath = strProjectName + "/" + strPath;
			}
			strPath = FileLib.getRealPath(strPath);
			if (!StringLib.isEmpty(strPath) && !pImageServer.loadFormFile(strPath)) {
				Log.e("CFuncServer", "createImage : " + strPath + " :fileload fail");
			}
			pRetVal.setValue(pImageServer);
		} catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	public int raw_TimeCheck(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}

		objRetVal.setValue("");

		int nArgCnt = arArgs[0].toInt();

		String strSep = "";
		String strResult = "";
		
		// 1051 starts the timer, anything else stops it and returns the elapsed time
		if (1051 == arArgs[1].toInt()) {
			m_TimeCheck = new TimeCheck();

			if (m_TimeCheck != null) m_TimeCheck.start();
		}else{
			if (m_TimeCheck != null) {	
				if (1 < nArgCnt) strSep = arArgs[2].toStringX();
				
				strResult = m_TimeCheck.stop(strSep);
			}
		}
		
		objRetVal.setValue(strResult);

		return 0;
	}

	public int raw_TimeConvert(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		objRetVal.setValue("");
		int nType = arArgs[1].toInt();
		if (nType == 1337) {
			// HH:mm:ss to seconds
			String strTime = arArgs[2].toStringX().replace(":", "");
			if (6 <= strTime.length()) {
				int nHour = TypeX.toInt(strTime.substring(0, 2));
				int nMinute = TypeX.toInt(strTime.substring(2, 4));
				int nSecond = TypeX.toInt(strTime.substring(4, 6));
				int nTotal = nMinute * 60 + nSecond + nHour * 60 * 60;
				objRetVal.setValue(nTotal);
			}
		} else if (nType == 1338) {
			// seconds to HH:mm:ss
			int nTotalSec = arArgs[2].toInt();
			int nHour = nTotalSec / 60 / 60;
			int nMinute = nTotalSec / 60 % 60;
			int nSec = nTotalSec % 60;
			String strResult = String.format("%02d:%02d:%02d", nHour, nMinute, nSec);
			objRetVal.setValue(strResult);
		}
		return 0;
	}

	public int raw_TransMessage(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_UploadFile(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 1 > arArgs.length) {
			return 9;
		}

		String strFTPserver = arArgs[1].toStringX();
		if (!StringLib.isEmpty(strFTPserver) && strFTPserver.toLowerCase().startsWith("ftp://")) {
			strFTPserver = strFTPserver.substring(6);
		}
		String strUploadPath = null;
		int nPort = 0;
		// split "host[:port]/dir/..." into server, port and remote folder
		String[] arValue = strFTPserver.split("[/]");
		if (arValue.length > 1) {
			strFTPserver = arValue[0];
			strUploadPath = arValue[1] + "/";
			for (int nIndex = 2; nIndex < arValue.length; nIndex++) {
				strUploadPath = strUploadPath + arValue[nIndex] + "/";
			}
		}
		if (strFTPserver.endsWith("/")) {
			strFTPserver = strFTPserver.replace("/", "");
		}
		if (strFTPserver.contains(":")) {
			String[] arSocket = strFTPserver.split("[:]");
			strFTPserver = arSocket[0];
			String strFTPport = arSocket[1];
			nPort = TypeX.toInt(strFTPport);
		}
		String strFTPID = arArgs[2].toStringX();
		String strFTPPASS = arArgs[3].toStringX();
		String strPath = arArgs[4].toStringX();
		if (!StringLib.isEmpty(strPath)) {
			strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
		}
		if (!StringLib.isEmpty(strPath)) {
			String strProjectName = m_objDoc.getProjectName();
			if (!StringLib.isEmpty(strProjectName)) {
				strPath = FileLib.getProjectPath(strProjectName) + "/" + strPath;
			} else {
				strPath = FileLib.getDeployPath() + "/" + strPath;
			}
		}
		FTPClient m_ftp = new FTPClient();
		try {
			m_ftp.setControlEncoding("euc-kr");
			if (nPort == 0) {
				m_ftp.connect(strFTPserver);
			} else {
				m_ftp.connect(strFTPserver, nPort);
			}
			int resultCode = m_ftp.getReplyCode();
			if (!FTPReply.isPositiveCompletion(resultCode)) {
				Context context = ((LightJDoc) m_objDoc).getActivityCtx();
				Toast.makeText(context, context.getString(R.string.msg_cfuncserver_18), Toast.LENGTH_SHORT).show();
			} else {
				m_ftp.setSoTimeout(((LightJDoc) m_objDoc).getEnvironmentInfo().getTimeOut());
				boolean isLogin = m_ftp.login(strFTPID, strFTPPASS);
				if (!isLogin) {
					Context context = ((LightJDoc) m_objDoc).getActivityCtx();
					Toast.makeText(context, context.getString(R.string.msg_cfuncserver_19), Toast.LENGTH_SHORT).show();
				} else {
					m_ftp.enterLocalPassiveMode();
					m_ftp.setFileType(2);
					m_ftp.setBufferSize(1048576);
					if (!StringLib.isEmpty(strUploadPath)) {
						m_ftp.cwd(strUploadPath);
					}
					File path = new File(strPath);
					if (path.isFile()) {
						FileInputStream ifile = new FileInputStream(path);
						m_ftp.rest(path.getName());
						boolean bisSucess = m_ftp.storeFile(path.getName(), ifile);
						if (!bisSucess) {
							Context context = ((LightJDoc) m_objDoc).getActivityCtx();
							Toast.makeText(context, context.getString(R.string.msg_cfuncserver_20), Toast.LENGTH_SHORT).show();
						}
						m_ftp.logout();
					} else {
						Context context = ((LightJDoc) m_objDoc).getActivityCtx();
						Toast.makeText(context, context.getString(R.string.msg_cfuncserver_21), Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			Context context = ((LightJDoc) m_objDoc).getActivityCtx();
			Toast.makeText(context, context.getString(R.string.msg_cfuncserver_20), Toast.LENGTH_SHORT).show();
		} finally {
			if (m_ftp != null && m_ftp.isConnected()) {
				try {
					m_ftp.disconnect();
				} catch (Exception e) {}
			}
		}
		return 0;
	}

	public int raw_WorkDirectory(CVariantX[] arArgs, CVariantX objRetVal) {
		return 14;
	}

	public int raw_CertificationService(CVariantX[] arArgs, CVariantX objRetVal) {

		if (arArgs == null || 2 > arArgs.length) {
			return 9;
		}

		String strNumber = arArgs[1].toStringX();
		String strName = arArgs[2].toStringX();

		if( strNumber.length() > 0 && strName.length() > 0 )
		{
			CertificationService objCertificateionService = new CertificationService();
			String strValue = objCertificateionService.callCertificationService(strNumber, strName);
			objRetVal.setValue(strValue);
		}
		
		return 0;
	}

	protected int raw_ClipboardCopy(CVariantX[] pvaArgs, CVariantX pRetVal) {

	    if (pvaArgs == null || 1 > pvaArgs.length) {
		    return 9;
	    }

	    String strData = pvaArgs[1].toStringX();

	    android.content.ClipboardManager objClipboardManager = (android.content.ClipboardManager)s_Context.getSystemService(Context.CLIPBOARD_SERVICE);
	    android.content.ClipData objClipData = android.content.ClipData.newPlainText("CopyData", strData);
	    objClipboardManager.setPrimaryClip(objClipData);

	    return 0;
	}

	public int raw_ContactSearch(CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {

		if (!PermissionLib.CheckPermission(7, s_Context)) {
			PermissionLib.GetPermission(7, s_Context);
			return 7;
		} 
		else {
			ContactManager objContactMan = new ContactManager(((LightJDoc)m_objDoc).getActivityCtx());
			String [][] arResult = null;
			CDataTableServer objServer = getContactDataTable();
			
			if( arArgs == null || 1 == arArgs.length ) // no condition: all contacts
			{
				arResult = objContactMan.searchAll();

				if( arResult != null && arResult.length > 0 )
				{
					int nRowCount = arResult.length;

					objServer.m_objDataTable.rowCount = nRowCount;
					objServer.m_objDataTable.rowData = new String[nRowCount][];

					for( int j = 0; j < nRowCount; j++ )
					{
						objServer.m_objDataTable.rowData[j]		= arResult[j];
					}
				}
			}
			else
			{
				String strSearchField	= arArgs[1].toStringX();	// field: name, phone or e-mail
				String strSearchValue	= arArgs[2].toStringX();	// value to search for

				if( strSearchField.equals(s_Context.getString(R.string.msg_cfuncserver_22) ) )
				{
					arResult = objContactMan.searchByName(strSearchValue);
				}
				else if( strSearchField.equals(s_Context.getString(R.string.individual_tel)) )
				{
					arResult = objContactMan.searchByPhone(strSearchValue);
				}
				else if( strSearchField.equals(s_Context.getString(R.string.individual_mail)) )
				{
					arResult = objContactMan.searchByEmail(strSearchValue);
				}

				if( arResult != null && arResult.length > 0 )
				{
					int nRowCount = arResult.length;

					objServer.m_objDataTable.rowCount = nRowCount;
					objServer.m_objDataTable.rowData = new String[nRowCount][];

					for( int j = 0; j < nRowCount; j++ )
					{
						String strId = arResult[j][0];
						objServer.m_objDataTable.rowData[j] = objContactMan.searchById(strId);
					}
				}
			}
			objRetVal.setValue(objServer);

			return 0;
		}
	}

	private CDataTableServer getContactDataTable()
	{
		JBinDataTable objDataTable = new JBinDataTable(s_Context.getString(R.string.msg_cfuncserver_23));
		
		objDataTable.colCount = 7;		
		objDataTable.colName = new String []{"ID", "\uc774\ub984", "\uc804\ud654\ubc88\ud638", "\uadf8\ub8f9",
				"\uc774\uba54\uc77c", "\uc8fc\uc18c", "\uc6f9\uc0ac\uc774\ud2b8"};	
		objDataTable.colName [0]	= s_Context.getString(R.string.msg_cfuncserver_24);
		objDataTable.colName [1]	= s_Context.getString(R.string.msg_cfuncserver_22);
		objDataTable.colName [2]	= s_Context.getString(R.string.individual_tel);
		objDataTable.colName [3]	= s_Context.getString(R.string.msg_cfuncserver_25);
		objDataTable.colName [4]	= s_Context.getString(R.string.individual_mail);
		objDataTable.colName [5]	= s_Context.getString(R.string.individual_addr);
		objDataTable.colName [6]	= s_Context.getString(R.string.msg_cfuncserver_26);
		
		objDataTable.colNullable	= new boolean[] { false, false, true, true, true, true };
		objDataTable.colType 		= new String[] 	{ "int", "varchar", "varchar", "varchar","varchar", "varchar", "varchar" };
		objDataTable.rowCount = 0;
		
		CDataTableServer objServer = new CDataTableServer(m_objDoc, objDataTable, false);
		return objServer;
	}

	public int raw_ContactUpdate(CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {

		if (!PermissionLib.CheckPermission(7, s_Context)) {
			PermissionLib.GetPermission(7, s_Context);
			return 7;
		} 
		
	    if (arArgs == null || 4 > arArgs.length) {
		    return 9;
	    }

	    int nArgCount = arArgs.length;
	    String strID = arArgs[1].toStringX();
	    String strName = arArgs[2].toStringX();
	    String strPhone = arArgs[3].toStringX();
	    String strGroup = "";
	    String strMail = "";
	    String strAddress = "";
	    String strURL = "";

	    if( 4 < nArgCount ) strGroup = arArgs[4].toStringX();
	    if( 5 < nArgCount ) strMail = arArgs[5].toStringX();
	    if( 6 < nArgCount ) strAddress = arArgs[6].toStringX();
	    if( 7 < nArgCount ) strURL = arArgs[7].toStringX();

	    ContactManager objContactMan = new ContactManager(((LightJDoc)m_objDoc).getActivityCtx());
	    objContactMan.updateContact(strID, strName, strPhone, strGroup, strMail, strAddress, strURL);

	    return 0;
	}

	public int raw_ContactInsert(CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {

	    if (!PermissionLib.CheckPermission(7, s_Context)) {
		    PermissionLib.GetPermission(7, s_Context);
		    return 7;
	    }
		
		if (arArgs == null || 3 > arArgs.length) {
		    return 9;
	    }

	    int nArgCount = arArgs.length;
	    String strName = arArgs[1].toStringX();
	    String strPhone = arArgs[2].toStringX();
	    String strGroup = "";
	    String strMail = "";
	    String strAddress = "";
	    String strURL = "";

	    if( 3 < nArgCount ) strGroup = arArgs[3].toStringX();
	    if( 4 < nArgCount ) strMail = arArgs[4].toStringX();
	    if( 5 < nArgCount ) strAddress = arArgs[5].toStringX();
	    if( 6 < nArgCount ) strURL = arArgs[6].toStringX();

	    ContactManager objContactMan = new ContactManager(((LightJDoc)m_objDoc).getActivityCtx());
	    objContactMan.insertContact(strName, strPhone, strGroup, strMail, strAddress, strURL);

	    return 0;
	}

    public int raw_WebServiceRequest(CVariantX[] pvaArgs, CVariantX pRetVal) {

	   if( pvaArgs != null && 2 <= pvaArgs.length )
	    {
		    try{
			    String strEndPoint = pvaArgs[1].toStringX();
			    String strGetPost = pvaArgs[2].toStringX();
			    String strParam = "";
			    if(3 < pvaArgs.length) strParam = pvaArgs[3].toStringX();		
				String strEncoding = "";
				if(4 < pvaArgs.length) strEncoding = pvaArgs[4].toStringX();
				String strResult = "";
				DefaultHttpClient objHttpClient = new DefaultHttpClient();
				URI objUri;		
				if(!StringLib.isEmpty(strEncoding) && !StringLib.isEmpty(strParam)){

					String strEncode = encodeQuery(strParam,strEncoding);
					objUri = new URI(strEndPoint+"/?"+strEncode);
				}else if(!StringLib.isEmpty(strParam)){
					objUri = new URI(strEndPoint+"/?"+strParam);
				}else{
					objUri = new URI(strEndPoint);
				}	
			    if(strGetPost.equals("get")){
			    	HttpGet objGet = new HttpGet(objUri);
					HttpResponse objResponse = objHttpClient.execute(objGet);
					if (objResponse != null && objResponse.getStatusLine().getStatusCode() == 200)
					{
						strResult = EntityUtils.toString(objResponse.getEntity());
					} 
			    }else{
					HttpPost objPost = new HttpPost(objUri);
					if(!StringLib.isEmpty(strParam)){
						objPost.setHeader("Content-Type", "application/x-www-form- urlencoded");
					}
					HttpResponse objResponse = objHttpClient.execute(objPost);
					if (objResponse != null)
					{
						strResult = EntityUtils.toString(objResponse.getEntity());
						
					}
			    }
			    pRetVal.setValue(strResult);
		    }catch (Exception e) {
		
		    	String strMsg = s_Context.getText(R.string.msg_cfuncserver_6).toString();	    
				Toast.makeText(((LightJDoc)m_objDoc).getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();			
				pRetVal.setValue(-1);
			}
	    }
	   else
	    {
		    return 9;
	    }
	    return 0;
	}

	private String encodeQuery(String strQuery, String strEncoding) throws UnsupportedEncodingException {
		StringBuilder objQuery = new StringBuilder();
		String[] arPairs = strQuery.split("&", -1);
		for (int i = 0; i < arPairs.length; i++) {
			if (i > 0) objQuery.append('&');
			int nEq = arPairs[i].indexOf('=');
			if (nEq < 0) {
				objQuery.append(URLEncoder.encode(arPairs[i], strEncoding));
			} else {
				objQuery.append(URLEncoder.encode(arPairs[i].substring(0, nEq), strEncoding)).append('=')
						.append(URLEncoder.encode(arPairs[i].substring(nEq + 1), strEncoding));
			}
		}
		return objQuery.toString();
	}

	public int raw_CreateJsonObject(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 2 > pvaArgs.length) {
		    return 9;
	    }

	    try{
		    String strData = pvaArgs[1].toStringX();		
		    JsonServer objServer = new JsonServer(m_objDoc, strData);
		    pRetVal.setValue(objServer);

			objServer.applyServerToAtom();
	    }catch (JSONException e) {

		    String strMsg = s_Context.getText(R.string.msg_cfuncserver_7).toString();	    
		    Toast.makeText(((LightJDoc)m_objDoc).getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();			
		    pRetVal.setValue(-1);
	    }

	    return 0;
	}

	public int get_WebSessionInfo(CVariantX []pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 2 > pvaArgs.length) {
			return 9;			
		}
		
		pRetVal.setValue("");
		
		if(2 < pvaArgs.length){
			
			String strKey = pvaArgs[2].toStringX();
			if(1010 == pvaArgs[1].toInt()){
				getSessionData(strKey,pRetVal);
			}else if(1011 == pvaArgs[1].toInt()){	
				// storing session values is not supported
				int nArgCnt = pvaArgs[0].toInt();		
				String strValue = "";		
				if (2 < nArgCnt) strValue = pvaArgs[3].toStringX();
			}
		}else{
			String strKey = pvaArgs[1].toStringX();			
			getSessionData(strKey,pRetVal);
		}	
		
		return 0;
	}
	
	private void getSessionData(String strKey,CVariantX pRetVal) {
		if(CScriptApp.containsGlobalInfo(strKey)) {
			String strValue = CScriptApp.lookupGlobalInfo(strKey);
			if (strValue != null) {
				// array values: rows separated by '$', columns by '|'
				if (strValue.startsWith("_PQARRAY:")) {
					String[] arData = strValue.substring(9).split("[$]");
					CArrayServer objArrayServer = new CArrayServer(getDocument(), getDocument().isEBLSource());
					CObArray arAllValue = new CObArray();
					
					for (int i = 0;i < arData.length;i++) {
						String[] arRow = arData[i].split("[|]");
						CStringArray objRow = new CStringArray();
						for (int j = 0;j < arRow.length;j++) {
							objRow.add(arRow[j]);
						}
						arAllValue.add(objRow);
					}
					objArrayServer.attach(arAllValue);
					pRetVal.setValue(objArrayServer);
				}
				else {
					pRetVal.setValue(strValue);
				}
			}
			else {
				pRetVal.setValue("");
			}
		}
	}

	public int raw_showAlarm(CVariantX[] pvaArgs, CVariantX pRetVal) {
	
	    if (pvaArgs == null || 3 > pvaArgs.length) {
		    return 9;
	    }
	
	    String strTitle = pvaArgs[1].toStringX();
	    String strData = pvaArgs[2].toStringX();
	    	    
		m_NotifyMan = (NotificationManager)s_Context.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		showNotification(strTitle,strData);
		
	    return 0;
	}

	private void showNotification(String strTitle, String strData) throws NullPointerException
	{	
		Notification.Builder objBuilder = new Notification.Builder(s_Context);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			m_NotifyMan.createNotificationChannel(new android.app.NotificationChannel("ShowAlarm", strTitle, NotificationManager.IMPORTANCE_DEFAULT));
			objBuilder.setChannelId("ShowAlarm");
		}
			 
		PendingIntent contentIntent = PendingIntent.getActivity(s_Context, 0,
				new Intent(s_Context, NotifyActivity.class), PendingIntent.FLAG_IMMUTABLE);
		m_NotifyMan.notify(MOOD_NOTIFICATIONS, objBuilder.setSmallIcon(R.drawable.mbiz_state_icon_server_a)
				.setContentTitle(strTitle).setContentText(strData).setContentIntent(contentIntent).build());
	} 

	private int raw_SMSService(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 3 > pvaArgs.length) {
			return 9;
		}

		String strValue = "1";
		String strContent = pvaArgs[2].toStringX();
		String strReceiveAddress = "";
		if (6 == pvaArgs[1].getType()) { // array of numbers
			CStringArray psaRowData = new CStringArray();
			pvaArgs[1].toStringArray(psaRowData);
			for (int nNum = 0; nNum < psaRowData.getCount(); nNum++) {
				if (!StringLib.isEmpty(strReceiveAddress)) {
					strReceiveAddress = strReceiveAddress + ",";
				}
				strReceiveAddress = strReceiveAddress + psaRowData.getAt(nNum).toString();
			}
		} else {
			strReceiveAddress = pvaArgs[1].toStringX();
		}
		String[] arRecver = strReceiveAddress.split(",");
		for (int nIndex = 0; nIndex < arRecver.length; nIndex++) {
			SmsManager sms = SmsManager.getDefault();
			String strAddr = arRecver[nIndex].trim();
			if (!StringLib.isEmpty(strAddr)) {
				try {
					sms.sendTextMessage(strAddr, null, strContent, null, null);
					String strMsg = s_Context.getText(R.string.msg_messageatom_8).toString();
					Toast.makeText(s_Context, strMsg, Toast.LENGTH_SHORT).show();
					strValue = "0";
				} catch (Exception e) {
					Toast.makeText(s_Context, "SMS \uc804\uc1a1 \uc2e4\ud328.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		pRetVal.setValue(strValue);
		return 0;
	}

	private int raw_KakaotalkService(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 2 > pvaArgs.length) {
			return 9;
		}

		String strValue = "0";
		String strMessage = pvaArgs[1].toStringX();
		if (pvaArgs.length == 2 && strMessage.equals(s_Context.getString(R.string.msg_cfuncserver_16))) {
			// only check whether KakaoTalk is installed
			if (checkApk("com.kakao.talk")) {
				strValue = "1";
			} else {
				strValue = "0";
			}
		} else {
			String strLinkURL = "";
			if (2 < pvaArgs.length) {
				strLinkURL = pvaArgs[2].toStringX();
			}
			String strAppName = m_objDoc.getProjectName();
			if (StringLib.isEmpty(strAppName)) {}
			FeedTemplate params = FeedTemplate.newBuilder(ContentObject.newBuilder(strMessage,
					"http://mud-kage.kakao.co.kr/dn/NTmhS/btqfEUdFAUf/FjKzkZsnoeE4o19klTOVI1/openlink_640x640s.jpg",
					LinkObject.newBuilder().setWebUrl(strLinkURL).setMobileWebUrl(strLinkURL).build()).build())
					.addButton(new ButtonObject("\uc6f9\uc5d0\uc11c \ubcf4\uae30",
					LinkObject.newBuilder().setWebUrl(strLinkURL).setMobileWebUrl(strLinkURL).build())).build();
			KakaoLinkService.getInstance()
					.sendDefault((Activity) s_Context, params, new ResponseCallback<KakaoLinkResponse>() {
				@Override
				public void onFailure(ErrorResult errorResult) {
					Logger.e(errorResult.toString());
				}

				@Override
				public void onSuccess(KakaoLinkResponse result) {}
			});
		}
		pRetVal.setValue(strValue);
		return 0;
	}

	private boolean checkApk(String strPackage) {
		boolean bCheck = true;
		try {
			s_Context.getPackageManager().getApplicationEnabledSetting(strPackage);
		} catch (IllegalArgumentException e) {
			bCheck = false;
		}
		return bCheck;
	}

	private int raw_YoutubeVideoURL(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}

		Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_27), Toast.LENGTH_SHORT).show();
		return 0;
	}

	private int raw_OpenAuthorization(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 3 > pvaArgs.length) {
			return 9;
		}

		String strType = pvaArgs[1].toStringX();
		String strConsumerKey = pvaArgs[2].toStringX();
		String strConsumerSecret = pvaArgs[3].toStringX();
		String strAccessToken = "";
		if (strType.equals("Twitter")) {
			TwitterService twitterService = new TwitterService((LightJDoc) m_objDoc);
			strAccessToken = twitterService.getOAuthClient(strConsumerKey, strConsumerSecret);
		} else if (strType.equals("Facebook")) {
			FacebookService facebookService = new FacebookService((LightJDoc) m_objDoc);
			strAccessToken = facebookService.getOAuthClient(strConsumerKey, strConsumerSecret);
		} else if (strType.equals("Youtube")) {
			YoutubeService youtubeService = new YoutubeService((LightJDoc) m_objDoc);
			strAccessToken = youtubeService.getOAuthClient(strConsumerKey, strConsumerSecret);
		} else if (strType.equals("me2day")) {
			Me2dayService me2dayService = new Me2dayService((LightJDoc) m_objDoc);
			strAccessToken = me2dayService.getOAuthClient(strConsumerKey);
		}
		pRetVal.setValue(strAccessToken);
		return 0;
	}

	private int raw_InitSensorManager(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}

		boolean bEnable = pvaArgs[1].toBoolean();
		if (bEnable) {
			if (5 < pvaArgs.length) {
				int nInterval = pvaArgs[2].toInt();
				int nBaseX = pvaArgs[3].toInt();
				int nBaseY = pvaArgs[4].toInt();
				int nBaseZ = pvaArgs[5].toInt();
				String[] arArgs = new String[] { "Sensor Enable", String.valueOf(nInterval), String.valueOf(nBaseX),
						String.valueOf(nBaseY), String.valueOf(nBaseZ) };
				((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.SENSOR_ENABLE, arArgs));
				pRetVal.setValue(true);
			}
		} else {
			String[] arArgs = new String[] { "Sensor Disable" };
			((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.SENSOR_DISABLE, arArgs));
			pRetVal.setValue(true);
		}
		return 0;
	}

	private int raw_SpeechRecordingStart(CVariantX[] pvaArgs, CVariantX pRetVal) {
		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(0));
		return 0;
	}

	private int raw_SpeechRecordingStop(CVariantX[] pvaArgs, CVariantX pRetVal) {
		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(1));
		return 0;
	}

	private int raw_SpeechRecordRead(CVariantX[] pvaArgs, CVariantX pRetVal) {
		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(2));
		return 0;
	}

	private int raw_TranslationStart(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || pvaArgs.length < 1) {
			return 9;
		}

		String strText = pvaArgs[1].toStringX().trim();
		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(5, strText));
		return 0;
	}

	private int raw_RecordDataDelete(CVariantX[] pvaArgs, CVariantX pRetVal) {
		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(3));
		return 0;
	}

	private int raw_TextToSpeech(CVariantX[] pvaArgs, CVariantX pRetVal) {
		String mText = pvaArgs[1].toStringX();
		String mLanguage = pvaArgs[2].toStringX();
		String mGender = pvaArgs[3].toStringX();
		if (!StringLib.isEmpty(mText)) {
			((LightJDoc) m_objDoc).speckTextToSpeech(mText, mLanguage, mGender);
		}
		return 0;
	}

	private int raw_InitTextToSpeech(CVariantX[] pvaArgs, CVariantX pRetVal) {
		((LightJDoc) m_objDoc).initTextToSpeech();
		return 0;
	}

	private int raw_TranslatorConfig(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || pvaArgs.length < 1) {
			return 9;
		}

		try {
			String mSource = pvaArgs[1].toStringX();
			String mTarget = pvaArgs[2].toStringX();
			int mDeciBelMin = pvaArgs[3].toInt();
			int mDeciBelMax = pvaArgs[4].toInt();
			int mLimitTime = pvaArgs[5].toInt();
			String mTtsNegative = pvaArgs[6].toStringX();
			String mTtsSpeed = pvaArgs[7].toStringX();
			int mVolumeLevel = pvaArgs[8].toInt();
			String mRevieCheak = pvaArgs[9].toStringX();
			TranslatorServer mTranslatorServer = new TranslatorServer(m_objDoc, mSource, mTarget, mDeciBelMin,
					mDeciBelMax, mLimitTime, mTtsNegative, mTtsSpeed, mVolumeLevel, mRevieCheak);
			((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(4, mTranslatorServer));
		} catch (Exception e) {
			Log.e("11", "raw_TranslatorConfig  : 2131166334");
			pRetVal.setValue(-1);
		}
		return 0;
	}

	private int raw_ExecuteVibration(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}

		int nTime = pvaArgs[1].toInt();
		if (nTime > 0) {
			try {
				Vibrator vibrator = (Vibrator) s_Context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(nTime);
			} catch (Exception e) {
				Log.d("Vibrator", e.getMessage());
			}
		}
		return 0;
	}

	private int raw_ExecuteRingtone(CVariantX[] pvaArgs, CVariantX pRetVal) {
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (notification != null) {
				Ringtone r = RingtoneManager.getRingtone(s_Context, notification);
				r.play();
			}
		} catch (Exception e) {
			Log.d("Ringtone", e.getMessage());
		}
		return 0;
	}

	public int raw_NfcPushMessage(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}

		String strUrl = pvaArgs[1].toStringX();
		String[] arArgs = new String[] { strUrl };
		((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.NFC_NDEFPUSH_INIT, arArgs));
		pRetVal.setValue(1);
		return 0;
	}

	public int raw_BeamWriteFile(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 2 > pvaArgs.length) {
			return 9;
		}

		String strFileName = pvaArgs[1].toStringX();
		String strText = pvaArgs[2].toStringX();
		Log.d("11", " beam write file : " + strFileName + " : " + strText);
		String mFolderPath = FileLib.getProjectPath(((LightJDoc) m_objDoc).getProjectName());
		File mFolder = FileLib.makeDirectory(mFolderPath);
		File mTextFile = FileLib.makeTextFile(mFolder, mFolderPath + "/" + strFileName);
		FileLib.writeTextFile(mTextFile, strText);
		String[] arArgs = new String[] { strFileName };
		((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.NFC_ANDROIDBEAM_INIT, arArgs));
		pRetVal.setValue(1);
		return 0;
	}

	public int raw_BeamReadFile(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}

		String strFile = pvaArgs[1].toStringX();
		String tempData = FileLib.readAndroidBeamFile(strFile);
		Log.d("11", " beam READ FILE : " + strFile + " : " + tempData);
		pRetVal.setValue(tempData);
		return 0;
	}

	public int raw_BluetoothPairing(CVariantX[] pvaArgs, CVariantX pRetVal) {

		if (pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}

		Log.d("11", "pvaArgs : " + pvaArgs + " : " + pvaArgs.length);
		String strMacAddress = pvaArgs[1].toStringX();
		Log.d("11", "strMacAddress : " + strMacAddress);
		((LightJDoc) m_objDoc).sppClientConnect(strMacAddress);
		pRetVal.setValue(1);
		return 0;
	}

	private int raw_BluetoothAccept(CVariantX[] pvaArgs, CVariantX pRetVal) {
		try {
			((LightJDoc) m_objDoc).sppServerAccept();
		} catch (Exception e) {
			Log.d("Bluetooth", e.getMessage());
		}
		return 0;
	}

	private int raw_SpeechRecordTranslate(CVariantX[] pvaArgs, CVariantX pRetVal) {
		return 0;
	}

}
