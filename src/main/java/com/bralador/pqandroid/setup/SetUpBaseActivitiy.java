/*
 * Base for setup screens that receive an EnvironmentInfo under the "EnvInfo" extra, let a subclass
 * edit it, and hand it back. getEnvironmentInfo loads it from the starting intent. The completion
 * dialog's OK button calls returnResult, which returns it with RESULT_OK and closes the screen.
 */
package com.bralador.pqandroid.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

public abstract class SetUpBaseActivitiy extends FragmentActivity
{

	protected	EnvironmentInfo		m_objEnvironmentInfo;


	protected abstract void	initView();
	protected abstract void updateEnvironmentInfo();


	/**
	 *	설정 완료 팝업 다이얼로그를 표시한다.
	 */
	protected	void	showCompleteDialog(String strTitle, String strMessage)
	{
		AlertDialogEx.Builder		builder = new AlertDialogEx.Builder(this);
		builder.setTitle(strTitle);
	    builder.setMessage(strMessage);

	    builder.setPositiveButton(android.R.string.ok,
					             new DialogInterface.OnClickListener()
	    							 {
										 @Override
										 public void onClick(DialogInterface dialog, int whichButton)
										 {
											   returnResult();
										 }
					             	  }
	    						 );
	    builder.show();
	}


	protected	void	getEnvironmentInfo()
	{
		Bundle  objBundle = getIntent().getExtras();
	    // Without extras the field keeps its value, which is null on a fresh activity, and
	    // returnResult then sends that null.
	    if(null != objBundle)
	    {
	    	m_objEnvironmentInfo = (EnvironmentInfo)objBundle.getSerializable("EnvInfo");
	    }
	}

	protected	void	returnResult()
	{
	    //..Intent 생성
	    Bundle 		objBundle = new Bundle();
		Intent		intent = new Intent();
		
		// Uses the same key that getEnvironmentInfo reads.
		objBundle.putSerializable("EnvInfo", m_objEnvironmentInfo);
		intent.putExtras(objBundle);
			
		setResult(RESULT_OK, intent);
		
		finish();								
	}
}
