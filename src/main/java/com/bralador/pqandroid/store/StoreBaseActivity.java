/*
 * Base activity for store screens that adds three shared pieces on top of BaseMenuActivity: a
 * caution alert whose OK button closes the screen, a managed indeterminate progress dialog, and
 * drawable cleanup when the activity is destroyed. Subclasses call showProgressDialog, which goes
 * through the activity's showDialog/onCreateDialog pair. That pair stores the dialog in
 * m_progressDailog so destroyProgressDialog can dismiss it later.
 */
package com.bralador.pqandroid.store;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.BaseMenuActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.utils.RecycleUtils;

public class StoreBaseActivity extends BaseMenuActivity {
	//========================================================================================
	// Member variables
	//========================================================================================
	protected EnvironmentInfo m_objEnvironmentInfo;			// Environment information		

	// Dialog
	protected ProgressDialog m_progressDailog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Drawables under the root layout are unbound and a collection is requested before
		// super.onDestroy, while the view tree can still be found by id.
		View view = findViewById(R.id.LinearLayoutMain);
		RecycleUtils.unbindDrawables(view);
		System.gc();

		super.onDestroy();
	}

	//========================================================================================
	// <Alert Dialog>                                                                           
	//========================================================================================
	// A dialog is a popup window that can be created and managed by an activity.  
	//========================================================================================
	public void showAlertDialog(String strTitle, String strMessage) {
		final Activity activity = (Activity)this;
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_caution);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);

		// [OK] button closes the activity
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				activity.finish();
			}
		});
		builder.show();
	}

	//========================================================================================
	// <Progress Dialog>                                                                           
	//========================================================================================
	// Creates the indeterminate progress dialog shown while an operation is running.
	//========================================================================================
	@Override
	protected Dialog onCreateDialog( int id )
	{
		// The id argument is ignored, so every id yields the same progress dialog, whose message
		// comes from a string resource.
		String strMsg1 = getText( R.string.msg_marketbaseactivity_1 ).toString();
		ProgressDialog  progressDailog = new ProgressDialog( this );
		progressDailog.setMessage( strMsg1 );  
		progressDailog.setIndeterminate( true );  
		// The back key may cancel the dialog, but a touch outside it does not.
		progressDailog.setCancelable( true ); 
		progressDailog.setCanceledOnTouchOutside( false );
		m_progressDailog = progressDailog;
		return progressDailog;  
	};

	protected void showProgressDialog() {
		// Id 0 reaches onCreateDialog only on the first call; later calls reuse the dialog the
		// activity already manages, so m_progressDailog keeps pointing at it.
		showDialog( 0 );
	}

	@Override
	protected void destroyProgressDialog() {
		// Dismisses only if a dialog was created; without an earlier showProgressDialog this does
		// nothing.
		if(m_progressDailog!=null) m_progressDailog.dismiss();
	}
}
