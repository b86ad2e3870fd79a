/*
 * A helper for MenuFileActivity. It detects installed packages, downloads a file from the base URL
 * in the mdm_download_url resource into the deploy directory, and builds a registration query
 * string. downloadMDM shows a progress dialog and downloads on a background thread. The result is
 * posted to a Handler, which dismisses the dialog and calls installMDM only on success. The
 * Handler is created without a Looper argument, so downloadMDM must be called from a thread that
 * has one, such as the UI thread.
 */
package com.bralador.pqandroid.menu;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MDMregister {

	private String m_strDownloadUri =null;
	
	private ProgressDialog m_progressDailog;
	
	private  MenuFileActivity m_MenuFileActivity;
	
	public MDMregister(MenuFileActivity objcontext){
	    m_MenuFileActivity = objcontext ;
	    m_strDownloadUri = objcontext.getString(R.string.mdm_download_url);
	}
	
	public boolean checkMESSAGE(){
		boolean bMDMCheck = false;
		if(checkApk("com.bralador.message")){
			bMDMCheck=true;
		}
		return bMDMCheck;
	}
	
   public boolean checkMDM(){
      boolean bMDMCheck = false;
      if(checkApk("com.mbiz.mdm")){
         bMDMCheck=true;
      }
      return bMDMCheck;
   }
   
	/**
	 * getApplicationEnabledSetting throws IllegalArgumentException for an unknown package, so any
	 * installed package yields true, whether it is enabled or disabled.
	 */
	private boolean checkApk(String strPackage){
	    boolean bCheck = true;
        try {
        	m_MenuFileActivity.getPackageManager().getApplicationEnabledSetting(strPackage);
        } catch (IllegalArgumentException e) {
            bCheck = false;
        }
        return bCheck;
	}

	public void downloadMDM(final String strFileName){
			
		showProgressDialog(m_MenuFileActivity.getText(R.string.msg_webiframeofatom_1).toString());

        // Message what 1 means the download succeeded and 0 means it failed. Both values dismiss
        // the dialog, but only 1 goes on to install.
        final Handler handler = new Handler() {
    	    @Override
    	    public void handleMessage(Message msg) {
    	    	super.handleMessage(msg);
    	    	destroyProgressDialog(); 
    	    	
    	    	if( 1 == msg.what ){
			         m_MenuFileActivity.installMDM(strFileName);
				     }
    	    	
        	}
    	};

        Thread thread = new Thread() {
    	    @Override
    	    public void run() {
    			try {
    				// download reports failure as false instead of throwing, so most failures
    				// arrive as message 0 rather than reaching this catch.
    				if ( download(strFileName) ){
		                 handler.sendEmptyMessage(1);
    			    }else{
		                 handler.sendEmptyMessage(0);
    				 }
    			}catch (Exception ex) {
		    		destroyProgressDialog();
    				ex.printStackTrace();
	        	}
    	    }
    	};

    	thread.start();
    		
	}
	
	
	public boolean download(String strFileName){
		boolean bResult = false;
		String strDownloadUri =m_strDownloadUri;
		
        try {
            // The file name is appended to the base URL with no separator added, so the resource
            // value must end with one, as in a base ending in "/" followed by "x.apk".
            URL objUrl = new URL((strDownloadUri + strFileName));
            
            HttpURLConnection objConnection = (HttpURLConnection) objUrl.openConnection();
            objConnection.setRequestMethod("GET");
            objConnection.setDoOutput(true);
            objConnection.connect();

            InputStream objInput = objConnection.getInputStream();

            File objPath = FileLib.getDeployDir();

            // mkdir creates only the last path segment, so the deploy directory's parent must
            // already exist.
            if (!objPath.exists()) {
            	objPath.mkdir();
            }

            // If the directory is not writable, nothing is saved and the result stays false, but
            // the stream is still closed.
            if (objPath.canWrite()) {
                File objFile = new File(objPath, strFileName);
                MDMregister.writeFile(objFile, objInput);
                bResult =true;
            }

            objInput.close();
        } catch (Exception e) {
             // Any failure, whether in the URL, the connection or the file write, becomes false.
             bResult = false;
        }
	    
	    return bResult;
	 }

	 /**
	  * createNewFile does nothing if the file already exists, and FileOutputStream then truncates
	  * it, so an earlier download of the same name is replaced. The caller still owns and closes
	  * the input stream.
	  */
	 public static void writeFile(File objFile, InputStream objInput)
	            throws IOException {
	        objFile.createNewFile();

	        FileOutputStream objFileOut = new FileOutputStream(objFile);

	        // A 64 KiB buffer. Each loop writes only the nLength bytes actually read, until read
	        // returns -1 at end of stream.
	        final int MAX_BUFFER = 0x10000;
	        final byte[] buffer = new byte[MAX_BUFFER];

	        int nLength;

	        while ((nLength = objInput.read(buffer)) != -1) {
	        	objFileOut.write(buffer, 0, nLength);
	        }

	        objFileOut.flush();
	        objFileOut.close();
	 }

	 
	 /**
	     * Shows the m_progressDailog dialog box showing that the service is in progress.
	     *
	     * @param strMessage the message text
	     */
	    protected void showProgressDialog(String strMessage) {
	         ProgressDialog dialog = new ProgressDialog( m_MenuFileActivity);
	        dialog.setMessage(strMessage);
	        dialog.setIndeterminate(true);
	        // The dialog can be dismissed with Back but not by touching outside it, and the
	        // download continues either way.
	        dialog.setCancelable(true);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
	        m_progressDailog = dialog;
	    }

	    /** Destroys the m_progressDailog dialog. */
	    protected void destroyProgressDialog() {
	        // The field is not cleared after dismissing, so later calls dismiss the same dialog
	        // again.
	        if (m_progressDailog != null) {
	            m_progressDailog.dismiss();
	        }
	    }

	    
	    /**
	     * Builds name=value pairs joined by "&" without URL-encoding the values. Every pair, the
	     * last one included, ends with "&".
	     */
	    public String getPostInfo(){
	    	
	        String strPost = "serviceName=register&";
	        PhoneManager m_objManager = new PhoneManager();

	        String strValue = m_objManager.getDeviceID( m_MenuFileActivity);
	        strPost += "deviceID=" + strValue + "&";
	        strValue = m_objManager.getPhoneNumber( m_MenuFileActivity);
	        strPost += "phoneNumber=" + strValue + "&";
	        
           // "hh" is the 12-hour field (01 to 12), and the pattern has no AM/PM marker.
           SimpleDateFormat objFormat = new SimpleDateFormat("yyyyMMddhhmmss");
           strValue = objFormat.format(new Date());
           strPost += "registerDate=" + strValue + "&";
           strValue = m_objManager.getOperatorName( m_MenuFileActivity);
           strPost += "operator=" + strValue + "&";
           strValue = "Android";
	        strPost += "osType=" + strValue + "&";
	        strValue = Build.VERSION.RELEASE;
	        strPost += "osVersion=" + strValue + "&";
	        // signDate is always sent with an empty value.
	        strValue = "";
	        strPost += "signDate=" + strValue + "&";
	        strValue = Build.MODEL.trim();
	        strPost += "deviceModel=" + strValue + "&";
	        strValue = m_objManager.getMacAddress( m_MenuFileActivity);
	        strPost += "macAddress=" + strValue + "&";
	        // The location is sent as latitude,longitude, taken from the GPSLATI and GPSLOGI
	        // global entries.
	        strPost += "location=" + CScriptApp.lookupGlobalInfo("GPSLATI") + "," + CScriptApp.lookupGlobalInfo("GPSLOGI") + "&";
	        strValue = m_objManager.getPushId(m_MenuFileActivity.getResources());
	        strPost += "engineToken=" + strValue + "&";

	    	return strPost;
	    }
	    
	    
	  
}
