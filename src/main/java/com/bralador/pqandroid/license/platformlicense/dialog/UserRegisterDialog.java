/*
 * Builds a three-field registration form (phone number, user name, license number) in a vertical
 * layout and shows it through LauncherDialogBuilder. The positive button passes the typed text to
 * LicenseService.executeInstallPlatform. A blank field stops with a toast before any server call,
 * and a failed call shows LicenseService's last description. On success the dialog is dismissed
 * and, when the context is an Activity, the Activity is recreated. showLicenseDialg must run
 * before a click can reach registerUser, because m_dialog is set only there.
 */
package com.bralador.pqandroid.license.platformlicense.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqcore.library.StringLib;

/**
 * 플랫폼 라이센스 사용자 등록 다이얼로그(휴대폰 번호, 사용자 이름, 라이센스 번호).
 * 등록에 성공하면 화면을 다시 열어 라이센스를 다시 확인한다.
 */
public class UserRegisterDialog
{
	private Context m_context = null;
	/**
	 * Set by showLicenseDialg from the builder's show result; registerUser dismisses it only after
	 * a successful registration.
	 */
	private AlertDialog m_dialog = null;
	
	public UserRegisterDialog(Context context)
	{
		m_context = context;
	}
	
	public void showLicenseDialg()
	{
		LinearLayout llContent = new LinearLayout(m_context);
		llContent.setOrientation(LinearLayout.VERTICAL);
		final EditText etPhoneNumber = createEditText(llContent, "휴대폰 번호", InputType.TYPE_CLASS_PHONE);
		final EditText etUserName = createEditText(llContent, "사용자 이름", InputType.TYPE_CLASS_TEXT);
		final EditText etLicense = createEditText(llContent, "라이선스 번호", InputType.TYPE_CLASS_TEXT);
		
		LauncherDialogBuilder dialogBuilder = new LauncherDialogBuilder(m_context);
		dialogBuilder.setTitle("라이선스 등록");
		dialogBuilder.setMessage("라이선스를 사용하려면 사용자 정보를 등록하십시오.");
		dialogBuilder.setContentView(llContent);
		dialogBuilder.setPositiveButton("등 록");
		dialogBuilder.setNegativeButton();
		// The dialog is kept open on the positive button so a blank field or a rejected license
		// leaves the typed values in place for another try.
		dialogBuilder.setDismissOnPositiveButtonClick(false);
		dialogBuilder.setLauncherDialogBasicListener(new LauncherDialogBuilder.LauncherDialogBasicListener()
		{
			@Override
			public void onClickPositiveButton()
			{
				// The fields are read at click time, not when the dialog is built, so edits made
				// after showing are included.
				registerUser(etPhoneNumber.getText().toString(), etUserName.getText().toString(), etLicense.getText().toString());
			}
		});
		m_dialog = dialogBuilder.show();
	}
	
	private EditText createEditText(LinearLayout llContent, String strHint, int nInputType)
	{
		EditText editText = new EditText(m_context);
		editText.setHint(strHint);
		editText.setInputType(nInputType);
		editText.setSingleLine();
		llContent.addView(editText);
		return editText;
	}
	
	private void registerUser(String strPhoneNumber, String strUserName, String strLicense)
	{
		// All three values go into the server request; a blank one shows the missing-value message
		// and skips the network call.
		if (StringLib.isEmpty(strPhoneNumber) || StringLib.isEmpty(strUserName) || StringLib.isEmpty(strLicense))
		{
			Toast.makeText(m_context, m_context.getString(R.string.msg_license_missing), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// When registration fails, executeInstallPlatform sets the description that the else
		// branch shows.
		if (LicenseService.executeInstallPlatform(strPhoneNumber, strUserName, strLicense))
		{
			Toast.makeText(m_context, m_context.getString(R.string.msg_license_signup_success), Toast.LENGTH_SHORT).show();
			if (m_dialog != null)
				m_dialog.dismiss();
			
			// 등록된 라이센스로 다시 확인하도록 화면을 다시 연다
			if (m_context instanceof Activity)
				((Activity) m_context).recreate();
		}
		else
			Toast.makeText(m_context, LicenseService.getDescription(), Toast.LENGTH_SHORT).show();
	}
}
