/*
 * Builds and launches Android intents for video playback, email, SMS/MMS, dialing, web pages and
 * map views, all through the Context given to the constructor. On SDK level 24 and above, local
 * files are wrapped by the FileProvider with authority "<package>.fileprovider"; on older levels
 * they are passed as file URIs. Map methods either geocode free text through GeocoderLib or build
 * coordinate queries, then open a maps URL. Only openVideoView, openDial and openWeb catch
 * startActivity failures; the other methods let them propagate to the caller.
 */
package com.bralador.pqbos.phone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;

public class IntentManager {

	/**
	 * Used for every startActivity call, FileProvider lookup, string resource and toast; set only
	 * by the constructor.
	 */
	private Context	m_objContext = null;
	
	public IntentManager(Context objContext) {
		m_objContext = objContext;
	}
	
	public void openVideoView(String strUrl) {
		String strTempUrl = strUrl;
		
		if ( (!strUrl.startsWith("http:")) && (!strUrl.startsWith("rtsp:"))) {
			  // Local paths become file URLs, dropping the 4-character prefix.
			  strTempUrl = "file:///" + strTempUrl.substring(4);
		}		 

        Uri uri = Uri.parse(strTempUrl);
        boolean bShareFile = (!strUrl.startsWith("http:")) && (!strUrl.startsWith("rtsp:")) && Integer.parseInt(Build.VERSION.SDK) >= 24;
        if (bShareFile) {
            uri = FileProvider.getUriForFile(m_objContext, m_objContext.getPackageName() + ".fileprovider", new File("/" + strUrl.substring(4)));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
 		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 		if (bShareFile) {
 			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
 		}
 		if ( !strUrl.startsWith("rtsp:")) {
 			intent.setDataAndType(uri, "video/*");
 		}
 		
	    try {
	    	m_objContext.startActivity(intent);
	    }catch(ActivityNotFoundException e) {
	    	// A missing viewer only logs the message and URI; the user sees nothing.
	    	Log.e("IntentManager", m_objContext.getString(R.string.msg_intent_manager_4) + uri);
	    }
	}
	
	public void openEmail(String strMail, String strText, String strSubject, String strBCC, String strCCS) {
		Intent returnIt = new Intent(Intent.ACTION_SEND); 

		// Each list is split on bare commas without trimming, so "a@x, b@y" keeps the leading
		// space, and an empty string yields a one-element array holding "".
		String[] alMail 	= strMail.split(",");
		String[] alBcc 		= strBCC.split(",");
		String[] alCcs 		= strCCS.split(",");

		returnIt.putExtra(Intent.EXTRA_EMAIL, alMail); 
		returnIt.putExtra(Intent.EXTRA_BCC, alBcc);
		returnIt.putExtra(Intent.EXTRA_CC, alCcs);
		returnIt.putExtra(Intent.EXTRA_TEXT,strText); 
		returnIt.putExtra(Intent.EXTRA_SUBJECT,strSubject); 
		returnIt.setType("message/rfc822");  
		m_objContext.startActivity(Intent.createChooser(returnIt, m_objContext.getText(R.string.msg_intent_manager_3).toString())); 
	}
	
	public void openEmailAttach(String strMail, String strText, String strSubject, String strBCC, String strCCS, String strPath) {

		Intent returnIt = new Intent(Intent.ACTION_SEND_MULTIPLE); 

		String[] alMail 	= strMail.split(",");
		String[] alBcc 		= strBCC.split(",");
		String[] alCcs 		= strCCS.split(",");

		returnIt.putExtra(Intent.EXTRA_EMAIL, alMail); 
		returnIt.putExtra(Intent.EXTRA_BCC, alBcc);
		returnIt.putExtra(Intent.EXTRA_CC, alCcs);
		returnIt.putExtra(Intent.EXTRA_TEXT,strText); 
		returnIt.putExtra(Intent.EXTRA_SUBJECT,strSubject); 
		String strFilePath;				
		
		// An empty path adds no EXTRA_STREAM; otherwise each comma-separated entry becomes one
		// URI, in the same order.
		if (strPath.length() > 0) {
			String[] arPath = strPath.split(",");
			ArrayList<Uri> uris = new ArrayList<Uri>();
			
			int i;
			for (i = 0; i < arPath.length; i ++) {
				strFilePath = arPath[i];
				// Entries carrying the "@PATH:\" marker are rewritten by StringLib.removePQPath
				// before the File is built.
				if ( strFilePath.contains("@PATH:\\") ) {
					strFilePath = StringLib.removePQPath( strFilePath );
				}

				File fileIn = new File(strFilePath);
				Uri u;
				// Same SDK 24 split as the video path: content URI from the FileProvider, else a
				// plain file URI.
				if (Integer.parseInt(Build.VERSION.SDK) >= 24) {
					String pkn = m_objContext.getPackageName();
					u = FileProvider.getUriForFile(m_objContext, pkn + ".fileprovider", fileIn);
				} else {
					u = Uri.fromFile(fileIn);
				}
				
				uris.add(u);
			}
			returnIt.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		returnIt.setType("multipart/mixed");

		m_objContext.startActivity(Intent.createChooser(returnIt, m_objContext.getString(R.string.msg_intent_manager_3))); 
	}	
	
	public void openSMS(String strTel, String strBody) {
		// The number is appended unencoded; the message text travels in the "sms_body" extra.
		Uri smsUri = Uri.parse("smsto:" + strTel);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		intent.putExtra("sms_body", strBody);
		m_objContext.startActivity(intent);
	}
	
	public void openSMSAttach(String strTel, String strBody, String strFilePath) {
		Uri uri = Uri.parse("mmsto:" + strTel);
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.putExtra("address", strTel);
		intent.putExtra("sms_body", strBody);
		// The type comes from a substring test with .jpg checked first, so "/a.jpg.png" is sent as
		// image/jpg.
		if ( strFilePath.contains(".jpg")) {
			intent.setType("image/jpg");
		} else if (strFilePath.contains(".png")) {
			intent.setType("image/png");
		} else {
			intent.setType("image/*");
		}
		Uri attach = Uri.parse("file://" + strFilePath);
		if (Integer.parseInt(Build.VERSION.SDK) >= 24) {
			attach = FileProvider.getUriForFile(m_objContext, m_objContext.getPackageName() + ".fileprovider", new File(strFilePath));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(Intent.EXTRA_STREAM, attach);
		m_objContext.startActivity(intent);

	}	
	
	/**
	 * Unlike openSMSAttach, the path is parsed as-is and the type is fixed to image/png, with no
	 * SDK check.
	 */
	public void openSMSAttach1(String strTel, String strBody, String strFilePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra("sms_body", strBody);
		intent.putExtra("address", strTel);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strFilePath));
		intent.setType("image/png");
		m_objContext.startActivity(intent);		
	}

	public void openSMSAttach2(String strTel, String strBody, String strFilePath) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra("sms_body", strBody);
		intent.putExtra("address", strTel);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + strFilePath));
		intent.setType("vnd.android-dir/mms-sms");
		m_objContext.startActivity(intent);		
	}	

    public void openDial(String strNumber) {
		// '-', '(', ')' 문자들을 제거하다.
		String s = strNumber.replace("-", "").replace("(", "").replace(")", "");
		try {
			// ACTION_DIAL only fills in the dialer; spaces are kept, so "(02) 123-4567" becomes
			// "tel:02 1234567".
			m_objContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s)));
		} catch (Exception e) {
			e.printStackTrace();
		}    	
    }

    public void openWebString(String strValue) {
    	
        if ( !strValue.startsWith("http") ) {
          strValue =  "http://" + strValue;
        }
        openWeb(strValue);

    }
  
    public void openWeb(String strUrl) {
       Uri uriWeb = Uri.parse(strUrl);  
       Intent intent = new Intent(Intent.ACTION_VIEW, uriWeb );
       try {
            m_objContext.startActivity(intent);

       } catch (Exception e) {
           e.printStackTrace();
       }    	
    }

    public void openMapString(String strValue) {
		// Cuts from the last ",0.0" onward, so "Seoul,0.0" becomes "Seoul", and "Seoul,0.05" also
		// becomes "Seoul"; a match at index 0 is kept.
		int nIndex = strValue.lastIndexOf(",0.0");
		if ( nIndex > 0) {
			strValue = strValue.substring(0, nIndex);
		}
		
		Address objAddr = GeocoderLib.getAddressFromString(strValue);
		// A failed geocode does nothing here, unlike openMapPath, which shows a toast.
		if ( objAddr != null) {
			String strAddr = objAddr.getAddressLine(0);
			openMapAddr(strAddr, null);
		}
    }
    
    
    public void openMapPath(String strValue) {
		Address objAddr = GeocoderLib.getAddressFromString( strValue );
		if ( objAddr != null) {
			// A lookup that returns its own key name "GPSADDR" is treated as having no position
			// and shows a toast; an empty value does nothing at all.
			String strMyAddr = CScriptApp.lookupGlobalInfo("GPSADDR");
			String strToAddr = objAddr.getAddressLine(0);
			if ( !StringLib.isEmpty( strMyAddr ) ) {
					if (strMyAddr.equals("GPSADDR") ) {
					  Toast.makeText(m_objContext, m_objContext.getText(R.string.msg_intent_manager_1).toString(), Toast.LENGTH_SHORT).show();
					} else {
						openMapAddr(strMyAddr, strToAddr);
					}
			}
		} else {
			Toast.makeText(m_objContext, m_objContext.getText(R.string.msg_intent_manager_2).toString(), Toast.LENGTH_SHORT).show();
		}
    }

    
    public void openMapAddr(String strAddr, String str2Addr) {
    	String  strUri = "http://maps.google.com/maps";
    	// Addresses are concatenated without URL encoding; a null or empty second address gives a
    	// single-point query instead of a route.
    	if (StringLib.isEmpty(str2Addr)) {
    		strUri += "?q=" + strAddr + "&t=m";
    	} else {
    	    strUri += "?saddr=" + strAddr +"&daddr=" + str2Addr + "&t=m";
    	}
    	
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse(strUri)); 
        m_objContext.startActivity(intent);    	
    }
    
    public void openMap(double dLati, double dLongi, double d2Lati, double d2Longi) {
    	String  strUri = "http://maps.google.com/maps";
    	// Exactly 0.0 for both destination values selects the single-point query, so a route to
    	// (0, 0) cannot be requested.
    	if (0.0 == d2Lati && 0.0 == d2Longi) {
        	strUri += "?q=loc:" + trimValue(dLati) + "," + trimValue(dLongi) + "&t=m";
    		
    	} else {
        	strUri += "?saddr=loc:" + trimValue(dLati) + "," + trimValue(dLongi) + 
        		      "&daddr=loc:" + trimValue(d2Lati) + "," + trimValue(d2Longi);
    	}
    	
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
                Uri.parse(strUri)); 
        m_objContext.startActivity(intent);
    }
    
    // Keeps at most six digits after the decimal point.
    private String trimValue(double dValue) {
    	
    	// Truncates rather than rounds: 37.56654321 has its dot at index 2, so it is cut at index
    	// 9 to "37.566543".
    	String strValue = String.valueOf(dValue);
    	int nIndex = strValue.indexOf(".");
    	
    	// Scientific forms such as "1.0E-5" are shorter than the dot index plus 7 and come back
    	// unchanged.
    	if ( nIndex > 0) {
        	if ( (nIndex+7) < strValue.length() ) {
        	  strValue = strValue.substring(0, (nIndex+7) );
        	}
    	}
    	
    	return strValue;
    }
    
}
