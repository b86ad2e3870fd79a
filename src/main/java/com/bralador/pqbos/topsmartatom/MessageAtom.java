/*
 * Turns a label-style widget into a send button for email, SMS or a push request, picking the
 * channel from the attribute's message type. A click, or script action 0 or 717, runs
 * doMessageSend. It resolves the receiver from a named atom, joining every row of a scrollable
 * binding with commas, or uses the attribute text as the address. Email goes straight over SMTP
 * through GMailSender when UserInfo holds an id and a password, and otherwise through an email
 * intent. SMS is either sent in the background through SmsManager or handed to the messaging app.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topsmartatom.control.MessageofAtom;
import com.bralador.pqbos.topsmartatom.mail.GMailSender;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageAtom extends Label {

	/** 설정(기본 SharedPreferences): 메일을 보낼 SMTP 서버 "호스트[:포트]", 없으면 Gmail 서버 */
	public static final String PREF_MAIL_HOST = "mail_server_host";

	/**
	 * The view built in createControl, which also attaches the click listener, so it is null until
	 * the control has been created.
	 */
	private MessageofAtom m_wndMessage;
	
	/**
	 * File most recently written from Scan or SmartAttach bytes in sendEmail; each send overwrites
	 * it, and it is only read within that same call.
	 */
	private File m_objTemp = null;
	
	/**
	 * serialize.
	 *
	 * @param ar archive
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context context) {
		mContext = context;
		MessageAtomAttrib objAttr = (MessageAtomAttrib)m_pAttrib;
		// The view gets the same message type that doMessageSend later switches on.
		m_wndMessage = new MessageofAtom(context, objAttr.getMessageType());
		
		setEventListener();
		
		return m_wndMessage;
	}

	private void setEventListener() {
		m_wndMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The send runs before the click script, so the script sees the state after the
				// send attempt; the after-action runs only when executeScriptAction returns
				// something other than -1.
				doMessageSend();
				// run the script bound to the click action (id 53)
				if( -1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true) )
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
			}
		});
	}

	private void doMessageSend() {
		MessageAtomAttrib objAttr = (MessageAtomAttrib)m_pAttrib;
		
		String strRecv = "";
		// The receiver attribute is first tried as an atom variable name; a name with no matching
		// atom is used as the literal address list.
		Atom objRecv = m_objDoc.getAtomByVarName(objAttr.getReceiver());
		if (objRecv != null) {
			Scrollable objScroll = objRecv.getScrollAtom();
			if (objScroll != null) {
				String strBindVar = objRecv.getVarName();
				int nRow = objScroll.getDataRowCount();
				for (int i = 0; i < nRow;  i++) {
					// The comma goes before every value except the first, so rows "010" and "011"
					// give "010,011" with no trailing separator; zero rows leave the empty string.
					if (i > 0) {
						strRecv += "," + objScroll.getValue(i, strBindVar);
					} else {
						strRecv += objScroll.getValue(i, strBindVar);
					}
				}
			} else {
				strRecv = objRecv.getValue();
			}
		} else {
			strRecv = objAttr.getReceiver();
		}
		
		// Types 0, 1 and 2 each have a case; any other value matches none of them and nothing is
		// sent.
		switch( objAttr.getMessageType() ) {
		case 0: // Email
			// Email and SMS go ahead only when GetPermission returns false for code 6 or code 4
			// respectively; push has no such check.
			if (!GetPermission(6, m_objDoc.getActivityCtx()))
				sendEmail(strRecv, objAttr);
			break;
		case 1: // SMS
			if (!GetPermission(4, m_objDoc.getActivityCtx()))
				sendSmsDirect(strRecv, objAttr);
			break;
		case 2: // PUSH
			sendPush(strRecv, objAttr);
			break;
		}
	}
	
	/**
	 * Subject, body, CC and BCC come only from atoms named by the attribute, and a missing atom
	 * leaves an empty string. CC and BCC are passed only on the intent path.
	 */
	private void sendEmail(String strRecv, MessageAtomAttrib objAttr) {
		String strContent = "";
		String strSubject = "";
		String strBCC = "";
		String strCCS = "";
		
		Atom objCon = m_objDoc.getAtomByVarName(objAttr.getContent());
		if (objCon != null) {
			strContent = objCon.getValue();
		}
		
		Atom objSubject = m_objDoc.getAtomByVarName(objAttr.getSubject());
		if (objSubject != null) {
			strSubject = objSubject.getValue();
		}
		
		Atom objBCC = m_objDoc.getAtomByVarName(objAttr.getBCC());
		if (objBCC != null) {
			strBCC = objBCC.getValue();
		}
		
		Atom objCC = m_objDoc.getAtomByVarName(objAttr.getCC());
		if (objCC != null) {
			strCCS = objCC.getValue();
		}
		
		File objAttachFile = null;
		String strFilePath = null;
		String strAttach = objAttr.getAttach();
		Atom objAttach = m_objDoc.getAtomByVarName(strAttach);
		// The attachment depends on the atom's kind: a Recorder gives its file path; Scan bytes go
		// to image.jpg in the temp directory, or its stored path is used; an Input value becomes
		// relative to the project or deploy directory; SmartAttach bytes go to a file named from
		// the document path.
		if (objAttach != null) {
			if (objAttach.isKindOf(Recorder.class)) {
				strFilePath = ((Recorder)objAttach).getFilePath();
			} else if (objAttach.isKindOf(Scan.class)) {
				byte[] arBytes = ((Scan)objAttach).getImageValue();
				if (arBytes != null) {
					String strPath = FileLib.getTempPath() + "/image.jpg";
					Log.i("MessageofAtom", "strPath : " + strPath); 
					m_objTemp = new File(strPath);
					try {
						m_objTemp.createNewFile();
			            FileLib.writeFile(m_objTemp, arBytes);
					} catch (IOException e) {
						// A failed write ends the whole send without any message to the user.
						return;
					}
					
					strFilePath = strPath;
					objAttachFile = m_objTemp;
				} else {
					strFilePath = ((Scan)objAttach).getPathValue();
				}
			} else if (objAttach.isKindOf(Input.class)) {
				strFilePath = objAttach.getValue();
				if (!StringLib.isEmpty(strFilePath)) {
					String strProjectName = m_objDoc.getEnvironmentInfo().getProjectName();
					if (!StringLib.isEmpty(strProjectName)) {
						strFilePath = FileLib.getProjectPath(strProjectName) + "/" + strFilePath;
					} else {
						strFilePath = FileLib.getDeployPath() + "/" + strFilePath;
					}
				}
			} else if (objAttach.isKindOf(SmartAttach.class)) {
				byte[] arBytes = ((SmartAttach)objAttach).getByteValue();
				if (arBytes != null) {
					String strFileName = ".temp";
					
					if (!StringLib.isEmpty(((SmartAttach)objAttach).getFileName())) {
						strFileName = ((SmartAttach)objAttach).getFileName();
					} else if ( -1 < ((SmartAttach)objAttach).getFilePath().indexOf(".") ) {
						strFileName = ((SmartAttach)objAttach).getFilePath().substring(((SmartAttach)objAttach).getFilePath().indexOf("."));
					}
					
					String strPath = m_objDoc.getFilePath() + strFileName;
					m_objTemp = new File(strPath);
					try {
						m_objTemp.createNewFile();
			            FileLib.writeFile(m_objTemp, arBytes);
					} catch (IOException e) {
						return;
					}
					
					strFilePath = strPath;
					objAttachFile = m_objTemp;
				}
			}
		} else {
			// When no atom has that name, the attach attribute itself is taken as a path.
			strFilePath = strAttach;
		}
		
		String strGmailId = UserInfo.getGmailId();
		String strGmailPass = UserInfo.getGmailPass();
		// Direct sending needs both stored credentials; the same id serves as the login and as the
		// sender address.
		if (!StringLib.isEmpty(strGmailId) && !StringLib.isEmpty(strGmailPass)) {
			// Only path-based attachments are checked here. A path that does not exist or names a
			// directory is dropped, so the mail goes out without an attachment.
			if (null == objAttachFile && !StringLib.isEmpty(strFilePath)) {
				strFilePath = FileLib.getRealPath(strFilePath);
				objAttachFile = new File(strFilePath);
				if (!objAttachFile.exists() || objAttachFile.isDirectory())
					strFilePath = null;
			}
			
			boolean bSucceed;
			if (!StringLib.isEmpty(strFilePath)) {
				// WAIT_ON fires before the send call and WAIT_OFF after it returns, on both
				// branches, so listeners can show a busy state around it.
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
				bSucceed = sendGMailAttach(strSubject, strContent, strGmailId, strRecv, strGmailId, strGmailPass, objAttachFile);
			} else {
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
				bSucceed = sendGMail(strSubject, strContent, strGmailId, strRecv, strGmailId, strGmailPass);
			}
			
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
			
			String strMsg1 = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_3).toString();
			String strMsg2 = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_4).toString();
			String strToast = bSucceed ? strMsg1 : strMsg2;
			Toast.makeText(m_objDoc.getActivityCtx(), strToast, Toast.LENGTH_SHORT).show();
		} else {
			// The test is for null only, so an empty but non-null path still takes the attachment
			// intent.
			if (strFilePath != null) {
				new IntentManager(m_objDoc.getActivityCtx()).openEmailAttach(strRecv, strContent, strSubject, strBCC, strCCS, strFilePath);
			} else {
				new IntentManager(m_objDoc.getActivityCtx()).openEmail(strRecv, strContent, strSubject, strBCC, strCCS);
			}
		}
	}

    /**
     * Opens the messaging app with the body from the content atom, or empty if there is none,
     * rather than sending; sendSmsDirect falls back to it.
     */
    private void sendSms(String strRecv, MessageAtomAttrib objAttr) {
    	String strContent = "";
    	
    	Atom objCon = m_objDoc.getAtomByVarName(objAttr.getContent());
    	if (objCon != null) {
    		strContent = objCon.getValue();
    	}
    	
    	new IntentManager(m_objDoc.getActivityCtx()).openSMS(strRecv, strContent);
	}
    
    /**
     * Unlike sendEmail, a content attribute that names no atom is used as literal message text.
     */
    private void sendSmsDirect(String strRecv, MessageAtomAttrib objAttr) {
    	String strContent;
    	
    	Atom objCon = m_objDoc.getAtomByVarName(objAttr.getContent());
    	if (objCon != null) {
    		strContent = objCon.getValue();
    	} else {
    		strContent = objAttr.getContent();
    	}
    	
    	String strFilePath = null;
    	
    	String strAttach = objAttr.getAttach();
		Atom objAttach = m_objDoc.getAtomByVarName(strAttach);
		if ( objAttach != null) {
			if (objAttach.isKindOf(Input.class)) {
				strFilePath = objAttach.getValue();
				if( !StringLib.isEmpty(strFilePath) )
					strFilePath = StringLib.getPathString(StringLib.removePQPath(strFilePath)); 
				if (!StringLib.isEmpty(strFilePath)) {
					String strProjectName = getProjectName();
					if (!StringLib.isEmpty(strProjectName)) {
						strFilePath = FileLib.getProjectPath(strProjectName) + "/" + strFilePath;
					} else {
						strFilePath = FileLib.getDeployPath() + "/" + strFilePath;
					}
				}
			} else if (objAttach.isKindOf(Scan.class)) {
    			byte[] arBytes = ((Scan)objAttach).getImageValue();
    			if (arBytes != null) {
    				Bitmap bitmap = BitmapFactory.decodeByteArray(arBytes, 0, arBytes.length);
    				// Scan images are inserted into the media store, and the returned content URI
    				// string becomes the attachment instead of a temp file.
    				String strPath = MediaStore.Images.Media.insertImage(m_objDoc.getActivityCtx().getContentResolver(), bitmap, "temp", "");
    				strFilePath = strPath;
    			}
    		}
		}
    	
    	// Dashes are stripped, so "010-1234-5678" becomes "01012345678"; commas still separate
    	// several numbers.
    	String strNumber = strRecv.replace("-", "");
		
		// Branches are checked in order. An empty body with several numbers, or a body longer than
		// 82 characters (83 already qualifies), opens the app; an attachment opens it with the
		// file; otherwise the text is sent in the background.
		if (StringLib.isEmpty(strContent) && strNumber.indexOf(",") >= 0 ) {
			new IntentManager(m_objDoc.getActivityCtx()).openSMS(strNumber, strContent);
		} else if (strContent.length() > 82) {
			new IntentManager(m_objDoc.getActivityCtx()).openSMS(strNumber, strContent);
		} else if (!StringLib.isEmpty(strFilePath)) {
			new IntentManager(m_objDoc.getActivityCtx()).openSMSAttach(strNumber, strContent, strFilePath);
		} else {
			if (strNumber.indexOf(",") >= 0) {
		    	sendSmsMultiDirect(strNumber, strContent);
		    } else if (!StringLib.isEmpty(strNumber) || !StringLib.isEmpty(strContent)) {
		    	// Here strNumber has no comma, so the test reduces to an empty body or an empty
		    	// number, and either opens the app through sendSms. Only when both are set is the
		    	// text sent directly.
		    	if ( StringLib.isEmpty(strContent) && -1 == strNumber.indexOf(",") || StringLib.isEmpty(strNumber) && !StringLib.isEmpty(strContent)) {
		    		sendSms(strNumber, objAttr);
		    	} else {
		    		SmsManager sms = SmsManager.getDefault();
			    	try {
			            sms.sendTextMessage(strNumber, null, strContent, null, null);
			        } catch (Exception e) {
			        	String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
						Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
						return;
			        }
			    	String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_8).toString();
					Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
		    	}
		    }
		}
	}
    
    /**
     * Sends the same text to each comma-separated number in order, skipping entries that are blank
     * after trimming, so "011, ,012" sends two messages. The first exception stops the loop,
     * leaving earlier numbers already sent, and the toast names the failing number.
     */
    private void sendSmsMultiDirect(String strRecv, String strContent) {
		String [] arRecver = strRecv.split(",");
		
	    for(int i = 0; i < arRecver.length; i++) {
	    	SmsManager sms = SmsManager.getDefault();
	    	String strAddr = arRecver[i].trim();
	    	if(!StringLib.isEmpty(strAddr)) {
	    		try {
	                sms.sendTextMessage(strAddr, null, strContent, null, null);
	                Log.d("MessageAtom", "sendSMS  strAddr : " + strAddr + " Content : "  + strContent+ " Count :" + i);
	            } catch (Exception e) {
	            	String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
	    			strMsg = strAddr + m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_9) + strMsg;
	    			Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
	            	return;
	            }
	    	}
	    }
	    String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_8).toString();
		Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
	}
    
    /**
     * Sends through the Gmail SMTP server (the setting PREF_MAIL_HOST may name another); false when
     * the server cannot be reached or refuses the mail.
     */
    private boolean sendGMail(String strSubject, String strBody, String strFrom, String strTo, String strId, String strPass) {
    	try {
    		new GMailSender(getMailHost(), strId, strPass).sendMail(strSubject, strBody, strFrom, strTo, "", "", "");
    	} catch (Exception e) {
    		Log.e("MessageAtom", "mail failed : " + e);
    		return false;
    	}
		return true;
    }
    
    /**
     * Mirrors sendGMail with objAttach attached; any exception is logged and reported as false.
     */
    private boolean sendGMailAttach(String strSubject, String strBody, String strFrom, String strTo, String strId, String strPass, File objAttach) {
    	try {
    		new GMailSender(getMailHost(), strId, strPass).sendMailAttach(strSubject, strBody, strFrom, strTo, objAttach, "", "", "");
    	} catch (Exception e) {
    		Log.e("MessageAtom", "mail failed : " + e);
    		return false;
    	}
		return true;
    }
    
    private String getMailHost() {
    	// The setting is read on every send, so a change applies to the next mail; it falls back
    	// to the built-in Gmail host when unset.
    	return PreferenceManager.getDefaultSharedPreferences(m_objDoc.getActivityCtx()).getString(PREF_MAIL_HOST, "smtp.gmail.com");
    }

	/**
	 * Each value passes through getAtomAttribValue and is therefore URL-encoded; the CC, BCC and
	 * subject attributes are reused as package name, product code and project name.
	 */
	private void sendPush(String strRecv, MessageAtomAttrib objAttr) {
		String strReceiver = getAtomAttribValue(objAttr.getReceiver());
		String strPackageName = getAtomAttribValue(objAttr.getCC());
		String strProductCode = getAtomAttribValue(objAttr.getBCC());
		String strProjectName = getAtomAttribValue(objAttr.getSubject());
		String strMessage = getAtomAttribValue(objAttr.getContent());
		String strArgument = getAtomAttribValue(objAttr.getAttach());
		
		if (!StringLib.isEmpty(strReceiver)) {
			// The prefix is added to the already encoded receiver, and an empty receiver stays
			// empty.
			strReceiver = "82" + strReceiver;
		}
		
		String strURL = "https://push.example:8080/LicenseServer/pushapp.do";
		String strParameter = String.format("receivcer=%s&packagename=%s&productcode=%s&projectname=%s&message=%s&parameter=%s", 
				strReceiver, strPackageName, strProductCode, strProjectName, strMessage, strArgument);
		// A reply of "Y" counts as success; any other reply text is shown to the user as it is.
		String strResult = HttpLib.executeHttpPost(strURL, strParameter);
		if (strResult.equals("Y")) {
			String strMsg = "Push 메시지를 보냈습니다.";
			Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(m_objDoc.getActivityCtx(), strResult, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only an Input atom replaces the name with its value; any other atom kind, or no match, keeps
	 * the attribute text. The result is UTF-8 URL-encoded, so "a b" becomes "a+b". UTF-8 is always
	 * supported, so the catch is not reached.
	 */
	public String getAtomAttribValue(String strValue) {
		String strTextValue = strValue;
		Atom pAtom = m_objDoc.getAtomByVarName(strValue);
		
		if( null != pAtom && pAtom.isKindOf( Input.class ) ) {
			strTextValue = pAtom.getValue();
		}
		
		try {
			strTextValue = URLEncoder.encode(strTextValue, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return strTextValue;
	}
    
	/**
	 * Ids 0 and 717 both send; every other id goes to Label's handling.
	 */
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		int wResult;
		
		switch( wPropID ) {
		case 0:
		case 717:
			wResult = raw_SendMessage(pvaArgs, pRetVal);
			break;
		default:
			wResult = super.action(wPropID, pvaArgs, pRetVal);
			break;
		}
		
		return wResult;
	}
	
	/**
	 * Ignores its arguments and the return slot and reports 0 whatever the send outcome was.
	 */
	public int raw_SendMessage(CVariantX[] pvaArgs, CVariantX pRetVal) {
		doMessageSend();
		return 0;
	}
}
