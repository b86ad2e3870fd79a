/*
 * Drives licensing for the app. At construction it reads the device ID, MAC address and phone
 * number from PhoneManager and hands them to a LicenseFile and a LicenseServer. checkLicense
 * compares the stored file with these identifiers and records the result in EnvironmentInfo. It
 * then shows a warning, opens the customer registration dialog, or shows a toast. In that dialog,
 * OK checks the network, saves the license file and then registers with the server. If the server
 * does not confirm, the file is deleted again, so the local file only stays after a successful
 * server registration.
 */
package com.bralador.pqandroid.license;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

/**
 * <pre>
 *  Checks the license file and registers the customer and license.
 * </pre>
 *
 */
public class LicenseManager
{
	/**
	 * Context used for string resources, layout inflation, dialogs, toasts and the network check.
	 */
	private Context m_objContext;
	private EnvironmentInfo m_objEnvironmentInfo;
	
	/**
	 * Read once at construction; later changes on the device are only seen by a newly built
	 * manager.
	 */
	private String m_strDeviceID;
	private String m_strMacAddress;
	private String m_strPhoneNumber;
	private LicenseFile m_objLicenseFile;
	private LicenseServer m_objLicenseServer;
	
	// ----------------------------------------------------------------
	// - Constructors
	// ----------------------------------------------------------------
	public LicenseManager(Context context, EnvironmentInfo objEnvironmentInfo)
	{
		m_objContext = context;
		m_objEnvironmentInfo = objEnvironmentInfo;
		
		// Runs in the constructor so the file and server helpers are ready before checkLicense is
		// called.
		initLicenseManager(context);
	}
	

	// ----------------------------------------------------------------
	// - License manager
	// ----------------------------------------------------------------
	
	protected void initLicenseManager(Context context)
	{
		PhoneManager objPhoneManager = new PhoneManager();
		m_strDeviceID = objPhoneManager.getDeviceID(context);
		m_strMacAddress = objPhoneManager.getMacAddress(context);
		m_strPhoneNumber = objPhoneManager.getPhoneNumber(context);
	
		// Both helpers get the same values, so what is saved locally matches what is sent to the
		// server; LicenseServer is not given the device ID.
		m_objLicenseFile = new LicenseFile();
		m_objLicenseFile.setDeviceID(m_strDeviceID);
		m_objLicenseFile.setMacAddress(m_strMacAddress);
		m_objLicenseFile.setPhoneNumber(m_strPhoneNumber);
		
		m_objLicenseServer = new LicenseServer();
		m_objLicenseServer.setMacAddress(m_strMacAddress);
		m_objLicenseServer.setPhoneNumber(m_strPhoneNumber);
	}
	
	
	protected boolean checkEnableNetworkStatus()
	{
		// When false, the user sees a warning made of two joined messages and callers skip the
		// server request.
		boolean bEnable = NetworkLib.isEnableNetworkService(m_objContext);
    	if (bEnable == false)
    	{
    		String strMsg1 = m_objContext.getText(R.string.msg_licensemanager_1).toString();
    		String strMsg2 = m_objContext.getText(R.string.msg_developeractivity_4).toString();
    		
    		showAlertWarning(strMsg1 + strMsg2);
		}
		
		return bEnable;
	}
	
	
    public int checkLicense()
    {
    	// -1 means the identifiers differ from the file, 0 means no readable file, 1 means a
    	// match; the status is stored before any dialog opens, so it is set even if the user
    	// cancels.
    	int nCheck = m_objLicenseFile.checkLicenseFile();
    	m_objEnvironmentInfo.setLicenseStatus(nCheck);
    	
    	switch(nCheck)
    	{
    		case -1:
    			// license fault
    			showAlertWarning(m_objContext.getText(R.string.msg_licensemanager_2).toString());
    			break;
    		case 0:
    			// start customer regist
			showCustomerRegist();
			break;
    		case 1:
    			// license success
    			Toast.makeText(m_objContext, "license ok", 2000).show();
    			break;
    	}

		return nCheck;
    }
    
    
    protected void showCustomerRegist()
    {
    	 AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objContext);
		 final View entryView = LayoutInflater.from(m_objContext).inflate(R.layout.register_dialog_entry, null);
		 builder.setView(entryView);

		 builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		 // With auto-dismiss off, the dialog stays open after OK so the user can fix the input;
		 // only a true from actionRegistOk closes it.
		 builder.setAutoDismiss(false);
		 builder.setTitle(m_objContext.getText(R.string.msg_licensemanager_3).toString());
		 builder.setMessage(m_objContext.getText(R.string.msg_licensemanager_4).toString());  
		 builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
																   {  
			  public void onClick(DialogInterface dialog, int whichButton)
			  {
				  	// The network check runs first; with no network nothing is saved and the
				  	// dialog stays open.
				  	boolean bEnable = checkEnableNetworkStatus();
			  		if (bEnable == true)
			  		{
			  			boolean bDismiss = actionRegistOk(entryView);
			  			if (bDismiss == true)
			  			{
			  				dialog.dismiss();
			  			}
			  		}
			   }
			}); 
          
		 builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			        					   {  
			  public void onClick(DialogInterface dialog, int whichButton)
			  {
			   	   dialog.dismiss();
			   }
			});
          
			builder.show();
    }
    
    
    protected boolean actionRegistOk(View entryView)
    {
    	boolean bDismiss = false;
    	
    	EditText editCustomID = (EditText)entryView.findViewById(R.id.login_dept);
    	EditText editPassword = (EditText)entryView.findViewById(R.id.login_userid);
    	EditText editMailAddress = (EditText)entryView.findViewById(R.id.end_padder);
    	EditText editUserName = (EditText)entryView.findViewById(R.id.login_mail);
    	
    	String strCustomID = editCustomID.getText().toString();
    	String strPassword = editPassword.getText().toString();
    	String strMailAddress = editMailAddress.getText().toString();
    	String strUserName = editUserName.getText().toString();
    	
    	// The file is saved before the server call; if the server does not return "success" it is
    	// deleted again, so the next checkLicense gives 0 instead of a match.
    	boolean bSave = m_objLicenseFile.saveLicenseProperties(strCustomID, strPassword, strMailAddress, strUserName);
    	if (bSave == true)
    	{
    		String strResult = m_objLicenseServer.registerServerLicense(strCustomID, strPassword, strMailAddress, strUserName);
    		// Success is read from the "Result" key of the bracketed reply; an empty or
    		// unparseable reply yields "" and goes to the failure branch.
    		if (m_objLicenseServer.getResultValue(strResult).compareTo("success") == 0)
    		{
    			showAlertWarning(m_objContext.getText(R.string.msg_licensemanager_5).toString());
    			bDismiss = true;
    		}
    		else
    		{
    			m_objLicenseFile.deleteLicenseProperties();
    			
    			// Empty when the reply has no Message key; this branch shows it as is rather than
    			// falling back to the raw reply.
    			String strMessage = m_objLicenseServer.getResultMessage(strResult);
    			showAlertWarning(strMessage);
			}
    	}
			
		return bDismiss;
    }
    
    
    protected boolean actionConfirmOk(View entryView)
    {
      boolean bConfirm = false;

  	  EditText editCustomID = (EditText)entryView.findViewById(R.id.login_dept);
   	  EditText editPassword = (EditText)entryView.findViewById(R.id.login_userid);
   	  EditText editMailAddress = (EditText)entryView.findViewById(R.id.end_padder);
   	  EditText editUserName = (EditText)entryView.findViewById(R.id.login_mail);
   	  
   	  String strCustomID = editCustomID.getText().toString();
   	  String strPassword = editPassword.getText().toString();
   	   	  
   	  // Looks up an existing customer; on success the reply's user name and mail fill the form and
   	  // are saved locally.
   	  String strResult = m_objLicenseServer.confirmCustomerTable(strCustomID, strPassword);
   	  if (m_objLicenseServer.getResultValue(strResult).compareTo("success") == 0)
   	  {
   		  String strUserName = m_objLicenseServer.getResultValue(strResult, "C02"); // USERNAME
   		  String strMailAddress = m_objLicenseServer.getResultValue(strResult, "C04"); // EMAIL
   		  
     	  editUserName.setText(strUserName);
     	  editMailAddress.setText(strMailAddress);
     	  
      	boolean bSave = m_objLicenseFile.saveLicenseProperties(strCustomID, strPassword, strMailAddress, strUserName);
      	if (bSave == true)
      	{
      		showAlertWarning(m_objContext.getText(R.string.msg_licensemanager_6).toString());
      	}
      	
     	  // Set whether or not the local save succeeded; only the notice above depends on it.
     	  bConfirm = true;
   	  }
   	  else
   	  {
   		  String strMessage = m_objLicenseServer.getResultMessage(strResult);
   		  // With no Message in the reply, the raw reply is shown instead, which is "" when the
   		  // request itself failed.
   		  if (StringLib.isEmpty(strMessage) == true)
   		  {
   			  strMessage = strResult;
   		  }
   		  
   		  showAlertWarning(strMessage);
   	  }
   	  
   	  return bConfirm;
    }
    
    
    protected void showAlertWarning(String strMessage)
    {
		// Every warning in this class uses this same title resource.
		MessageDialog.showAlertDialog(m_objContext, m_objContext.getText(R.string.msg_licensemanager_8).toString(), strMessage);
    }
    
    
    protected void showLicenseRegist()
    {
    	 AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objContext);
		 final View entryView = LayoutInflater.from(m_objContext).inflate(R.layout.license_dialog_entry, null);
		 builder.setView(entryView);

		 builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		 builder.setTitle(m_objContext.getText(R.string.msg_licensemanager_7).toString());
		 builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			      						   {  
			  public void onClick(DialogInterface dialog, int whichButton)
			  {
				  // The boolean returned by actionLicenseOk is not used here.
				  actionLicenseOk(entryView);
			   }
			});
         
		 builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
			        					   {  
			  public void onClick(DialogInterface dialog, int whichButton)
			  {
			   	   dialog.dismiss();
			   }
			});
          
			builder.show();
    }
    
    
    protected boolean actionLicenseOk(View entryView)
    {
      boolean bConfirm = false;

  	  EditText editNumber1 = (EditText)entryView.findViewById(R.id.EditText01);
   	  EditText editNumber2 = (EditText)entryView.findViewById(R.id.btn_navibar_config_text);
   	   	  
   	  String strLicenseNumber1 = editNumber1.getText().toString();
   	  String strLicenseNumber2 = editNumber2.getText().toString();

   	  
   	  // The customer ID is sent as an empty string; LicenseTable joins the two number parts with a
   	  // hyphen.
   	  String strResult = m_objLicenseServer.registLicenseTable(strLicenseNumber1, strLicenseNumber2, "");
   	  if (m_objLicenseServer.getResultValue(strResult).compareTo("success") == 0)
   	  {
   		  bConfirm = true;
   	  }
   	  else
   	  {
   		  String strMessage = m_objLicenseServer.getResultMessage(strResult);
   		  if (StringLib.isEmpty(strMessage) == true)
   		  {
   			  strMessage = strResult;
   		  }
   		  
   		  showAlertWarning(strMessage);
   	  }
   	  
   	  return bConfirm;
    }
    
  
}
