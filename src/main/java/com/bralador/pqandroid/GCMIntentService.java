/*
 * Handles GCM callbacks: on registration it forwards the new ID to GCMManager, and on each message
 * it reads the string extras, turning missing ones into empty strings, passes the text to
 * CommonUtilities and posts a notification. That notification vibrates and opens a StartActivity
 * in a package built from the packagename extra. Static helpers keep one cached Vibrator, send a
 * badge count to a widget activity, and launch an external activity after a confirm dialog. The
 * notification always uses id 0, so a new message replaces the previous one.
 */
package com.bralador.pqandroid;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.bralador.pqandroid.receiver.gcm.CommonUtilities;
import com.bralador.pqandroid.receiver.gcm.GCMManager;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

public class GCMIntentService extends GCMBaseIntentService
{
	// Application Constructor.
	public GCMIntentService()
	{
		// The sender ID given to the base class decides which GCM sender this service registers
		// with.
		super("YOUR_GCM_SENDER_ID"); // GCM_SENDER_ID
	}
	
	@Override
	protected void onRegistered(Context context, String registrationId)
	{		
		Log.i("GCMIntentService", "onRegistered : " + registrationId);
		// With no ID there is nothing to send, so server registration is skipped.
		if(null == registrationId)
			return;
		// Any exception from the server call is caught and printed, so it never escapes the GCM
		// callback.
		try
		{
			GCMManager gcmManager = new GCMManager();
			gcmManager.registerServer(context, registrationId);	
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.i("GCMIntentService", "onUnregistered : " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		// Each extra that is absent comes back null and is replaced below by an empty string, so
		// the log, the notification and the Bundle never carry null.
		String strTitle = intent.getStringExtra("title");
		String strProjectName = intent.getStringExtra("projectname");
		String strMessage = intent.getStringExtra("message");
      String strType = intent.getStringExtra("type");
		String strPackageName = intent.getStringExtra("packagename");
		String strParameter = intent.getStringExtra("parameter");
		if(null == strProjectName)
      {
         strProjectName = "";
      }
		if(null == strMessage)
      {
			strMessage = "";
      }
		if(null == strTitle)
      {
			strTitle = "";
      }
		if(null == strType)
      {
         strType = "";
      }
		if(null == strPackageName)
		{
			strPackageName = "";
		}
		if(null == strParameter)
		{
			strParameter = "";
		}
		Log.d("", "title:" + strTitle + ",projectname:" + strProjectName + ",:" + strMessage + ",message:" + strType + ",:" + strType);
		CommonUtilities.displayMessage(context, strMessage);
		// notifies user 
		generateNotification(context, strTitle, strMessage, strProjectName, strPackageName, strParameter);
	}

	// MDM
	private void mdmExecute(String strType, String strMessage)
	{
		// Opens a fixed activity in another package and passes the type and message under MDMTYPE
		// and MDMMSG.
		ComponentName compNm = new ComponentName("com.mbiz.mdm", "com.mbiz.mdm.MDMStartActivity");
		android.content.Intent inte = new android.content.Intent("android.intent.action.VIEW");
		inte.setComponent(compNm);
		Bundle objBundle = new Bundle();
		objBundle.putString("MDMTYPE", strType);
		objBundle.putString("MDMMSG", strMessage);
		inte.putExtras(objBundle);
		// NEW_TASK is needed because the activity is started from a Service rather than from an
		// Activity.
		inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		try
		{
			startActivity(inte);
		} catch (ActivityNotFoundException e)
		{
			// If that package's activity is not installed, a short toast is shown instead of
			// crashing.
			Toast.makeText(this, getText(R.string.msg_gcm_intent_service_1).toString(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private void showAlertDialogMDM(String strTitle, String strMessage, final String strType,final String strMsg)
	{
		// OK runs mdmExecute with the captured type and message, and Cancel just closes the
		// dialog.
		AlertDialogEx.Builder alertDlg = new AlertDialogEx.Builder(this);
		alertDlg.setIcon(R.drawable.mbiz_pop_title_icon_caution);
		alertDlg.setTitle(strTitle);
		alertDlg.setMessage(strMessage);
		alertDlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				mdmExecute(strType, strMsg);
			}
		});
		alertDlg.setNegativeButton( android.R.string.cancel, 
			new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
				}
			}
		);
		alertDlg.show();
	}
	
	@Override
	protected void onDeletedMessages(Context context, int total)
	{
	}

	@Override
	public void onError(Context context, String errorId)
	{
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		// Leaves the retry decision to the base class.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context objContext, String strTitle, String strMessage, String strProjectName, String packagename, String parameter)
	{
		int icon = R.drawable.mbiz_link_sms;
		long when = System.currentTimeMillis();
		
		NotificationManager notificationManager = (NotificationManager) objContext.getSystemService(Context.NOTIFICATION_SERVICE);
		vibrate(objContext);
		
		android.content.Intent notificationIntent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
		// The target package is the prefix plus packagename. When packagename is "", this becomes
		// "com.bralador.modelexecutor80." with a trailing dot.
		ComponentName compNm = new ComponentName("com.bralador.modelexecutor80." + packagename,
													"com.bralador.modelexecutor80." + packagename + ".StartActivity");
		notificationIntent.setComponent(compNm);
		Bundle objBundle = new Bundle();
		// The extras tell the target StartActivity which project to open and carry the parameter
		// extra as its model variable.
		objBundle.putBoolean("BKOPENEXECUTOR", true);
		objBundle.putString("BKPROJECTNAME", strProjectName);
		objBundle.putString("BKMODELVARIABLE", parameter);
		notificationIntent.putExtras(objBundle);	
		// SINGLE_TOP with CLEAR_TOP reuses a running instance of the target and drops any
		// activities above it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose extras are replaced by the latest message.
		PendingIntent intent = PendingIntent.getActivity(objContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The cast needs the icon resource to be a bitmap drawable, because its Bitmap is used as
		// the large icon.
		BitmapDrawable bd = (BitmapDrawable)objContext.getResources().getDrawable(icon);
		// The project name is the visible title, while the title extra is only the ticker text;
		// the channel id is the app's package name.
		Notification notification = new NotificationCompat.Builder(objContext, objContext.getPackageName()).setContentTitle(strProjectName).setContentText(strMessage)
			    .setTicker(strTitle).setWhen(System.currentTimeMillis()).setContentIntent(intent)
			    .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setSmallIcon(icon)
			    .setLargeIcon(bd.getBitmap()).build();

		// A fixed id of 0 makes each new notification replace the one before.
		notificationManager.notify(0, notification);
	}
	
    private static void receiveMessage(Context objContext, String strMessage)
    {		
    	if(null == strMessage || strMessage.length() < 1)
      {
         return;
      }

   	// The character class makes '$' a literal separator, so for "abc$5$x" the second part "5"
   	// becomes the badge count.
   	String[] arrayMessage = strMessage.split("[$]");
   	// At least two parts are needed, because only the second part is used.
   	if(1 >= arrayMessage.length)
      {
         return;
      }
   	// Parsing and re-formatting normalises the count, so "007" becomes "7"; a part that is not a
   	// number throws NumberFormatException.
   	setDadges(objContext, String.valueOf(Integer.parseInt(arrayMessage[1])));
    }
    
    private static void setDadges(Context objContext, String strBadges)
    {  	
    	ComponentName compNm = new ComponentName("com.androidhuman.example.MbizWidget", "com.androidhuman.example.MbizWidget.WidgetActivity");
		android.content.Intent inte = new android.content.Intent("android.intent.action.VIEW");
   	Bundle objBundle = new Bundle();
		objBundle.putBoolean("BKOPENEXECUTOR", true);
		objBundle.putString("BADGES", strBadges);
		inte.putExtras(objBundle);	
		inte.setComponent(compNm);
	   // A one-shot PendingIntent is sent at once to deliver the badge count to the widget
	   // activity.
	   PendingIntent pi = PendingIntent.getActivity(objContext, 0, inte, PendingIntent.FLAG_ONE_SHOT);
	   try
	   {
		   pi.send();
	   } catch (PendingIntent.CanceledException e)
	   {
		   e.printStackTrace();
	   }	
    }
    
   // vibrate
   private static Vibrator s_Vibrator = null;
   public static void initVibrator(Context context)
   {
      s_Vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
   }
   
   private static Vibrator getVibratorInstnace(Context context)
   {
   	// The Vibrator is fetched lazily and cached statically from the first context that asks.
   	if(null == s_Vibrator)
   	{
   		initVibrator(context);
   	}
   	return s_Vibrator;
   }
   
   public static void vibrate(Context context)
   {
      // Vibrates for 300 ms.
      getVibratorInstnace(context).vibrate(300);
   }
}
