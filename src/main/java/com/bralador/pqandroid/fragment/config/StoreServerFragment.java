/*
 * Shows the store server URL and license fields of the EnvironmentInfo taken from
 * MenuFileActivity, and writes them back through EnvManager when the activity reports a back
 * press. onCreateView fills both fields from EnvironmentInfo and wires a QR scan button and an OK
 * button. onActivityResult copies a scanned URL into the URL field. Edited values stay only in the
 * EditTexts until updateEnvironmentInfo reads them, so saving depends on onBackPressed being
 * reached through the listener registered in onCreateView.
 */
package com.bralador.pqandroid.fragment.config;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.zxing.client.android.integration.IntentIntegrator;
import com.google.zxing.client.android.integration.IntentResult;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.library.StringLib;

public class StoreServerFragment extends Fragment implements MenuFileActivity.OnBackButtonClickListener
{
	private static final int VIEW_STATE = 8;
	private final String SMARTMAKER_MARKET_URL="www.appstore.example";

	private View m_storeServerFragment;
	/**
	 * Taken from the activity in onCreateView; updateEnvironmentInfo sets the edited values on it
	 * and then passes it to EnvManager for saving.
	 */
	private EnvironmentInfo m_objEnvironmentInfo;
	private EditText m_objUrlEdit;
	private EditText m_objLicenseEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		/* titlebar setup */		
		final MenuFileActivity menuFileActivity = ((MenuFileActivity)getActivity());
		menuFileActivity.changeNaviBarState(VIEW_STATE);  //move NaviToolbar
		// Registers this fragment so the activity's back handling reaches onBackPressed, which is
		// where the edits are saved.
		menuFileActivity.setOnBackButtonClickLinstener(this);

		m_storeServerFragment = inflater.inflate(R.layout.fragment_config_store, container, false);
		m_objEnvironmentInfo = menuFileActivity.getEnvironmentInfo();

		//==============================================================================
		//View Mapping
		//==============================================================================
		ImageButton imgBtnBack = (ImageButton) m_storeServerFragment.findViewById(R.id.btn_titlebar_back);  //back
		Button bt_QrCodeScan = (Button) m_storeServerFragment.findViewById(R.id.btn_qrcodescan);
		Button btn_ok = (Button) m_storeServerFragment.findViewById(R.id.btn_ok);
		m_objUrlEdit = (EditText)m_storeServerFragment.findViewById(R.id.serverurl_edit);
		m_objLicenseEdit = (EditText)m_storeServerFragment.findViewById(R.id.marketlicense_edit);

		// set default value
		m_objUrlEdit.setText(m_objEnvironmentInfo.getMarketAddress());
		m_objLicenseEdit.setText(m_objEnvironmentInfo.getMarketLicense());
		
		//==============================================================================
		//Init Listener
		//==============================================================================
		menuFileActivity.initBackBtn(imgBtnBack);
		bt_QrCodeScan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IntentIntegrator.initiateScan(menuFileActivity);
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_objUrlEdit.setText(SMARTMAKER_MARKET_URL);
			}
		});

		return m_storeServerFragment;
	}
	
	public void updateEnvironmentInfo()
	{
		// Looks the views up again from the inflated root instead of using the fields, so
		// onCreateView must have run first; before that m_storeServerFragment is null.
		EditText urlEdit = (EditText)m_storeServerFragment.findViewById(R.id.serverurl_edit);
		String strServerAddress = urlEdit.getText().toString();
		if(!strServerAddress.startsWith("http://") && !strServerAddress.startsWith("https://"))
			strServerAddress = "http://" + strServerAddress;    
		
		EditText licenseEdit = (EditText) m_storeServerFragment.findViewById(R.id.marketlicense_edit);
		String strMarketLicense = licenseEdit.getText().toString();
		
		m_objEnvironmentInfo.setMarketAddress(strServerAddress);
		m_objEnvironmentInfo.setMarketLicense(strMarketLicense);
		EnvManager objEnvManager = new EnvManager();
		objEnvManager.saveCommonProperties(FileLib.getDeployDir(), m_objEnvironmentInfo, 5);
	}
	
	@Override
    public void onActivityResult(int nRequestCode, int nResultCode, Intent data)
    {
		// Only results with this request code are handled; all other results are ignored.
		if(nRequestCode == 65112) 
		{
			IntentResult result = IntentIntegrator.parseActivityResult(nRequestCode, nResultCode, data);
			
			if(result != null)
			{
				String strContent = result.getContents();
				if(StringLib.isEmpty(strContent) == false && m_objUrlEdit != null)
				{
					// Scanned text is split on '|': "host|key" gives two parts and "host" gives
					// one, and in both cases only the first part goes into the URL field; any
					// other part count leaves the field unchanged. Nothing is saved here, since
					// saving happens later through onBackPressed.
					String[] strResult = strContent.split("\\|"); // url|license번호 							
					if(strResult.length == 2)
					{
						m_objUrlEdit.setText(strResult[0]);
					}
					else if(strResult.length == 1) // url만 있을 때 
					{
						m_objUrlEdit.setText(strResult[0]);
					}
				}
			}
		}
	}
	
	public EditText getUrlEdit() {
		return m_objUrlEdit;
	}

	public void setUrlEdit(EditText m_objUrlEdit) {
		this.m_objUrlEdit = m_objUrlEdit;
	}

	public EditText getLicenseEdit() {
		return m_objLicenseEdit;
	}

	public void setLicenseEdit(EditText m_objLicenseEdit) {
		this.m_objLicenseEdit = m_objLicenseEdit;
	}

	// override onBackPressed method
	@Override
	public boolean onBackPressed()
	{
		// Saves whatever the fields hold on every back press, then returns false to the activity.
		updateEnvironmentInfo();	
		return false;
	}
}
