/*
 * Lets the user register or remove the platform license. initConfigLicense looks up the input
 * fields and buttons and pre-fills phone number, name and license from the values LicenseFile
 * holds. Sign-up passes the three entered values to LicenseService.executeInstallPlatform and
 * reports the outcome in a toast. The cancel button, relabelled in code, deletes the license file
 * and reports the result in a dialog. initConfigLicense must run before setEventListener, because
 * the listeners attach to the buttons it finds.
 */
package com.bralador.pqandroid.fragment.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

public class LicenseFragment extends Fragment {
    
    /**
     * Reported through changeNaviBarState; matches the number ConfigFragment binds to its license
     * row.
     */
    private static final int  VIEW_STATE = 6;
    private PhoneManager           m_objManager;
    EditText                       m_etMobileNumber, m_etUserName, m_etLicenseNumber;
    Button                         m_btnSignUp, m_btnCancel;
    /**
     * Hold the last submitted values; each sign-up tap overwrites them from the fields, even when
     * validation then fails.
     */
    String                         m_strPhoneNumber, m_strUserName, m_strLicense;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View licenseFragment = inflater.inflate(R.layout.fragment_config_license, container, false);
        
        ImageButton imgBtnBack = (ImageButton)licenseFragment.findViewById(R.id.btn_titlebar_back);
        
        ( (MenuFileActivity)getActivity() ).initBackBtn(imgBtnBack);
        
        ( (MenuFileActivity)getActivity() ).changeNaviBarState(VIEW_STATE);
        
        initConfigLicense(licenseFragment);
        setEventListener();
        return licenseFragment;
    }
    
    /**
     * EditText를 초기화하고 LicenseFile에 저장된 값으로 채워 넣는다.
     */
    private void initConfigLicense(View fragment) {
        m_objManager = new PhoneManager();
        
        m_etMobileNumber = (EditText)fragment.findViewById(R.id.license_mobile_number);
        m_etUserName = (EditText)fragment.findViewById(R.id.license_user_name);
        m_etLicenseNumber = (EditText)fragment.findViewById(R.id.license_number);
        
        m_btnSignUp = (Button)fragment.findViewById(R.id.btn_license_sign_up);
        m_btnCancel = (Button)fragment.findViewById(R.id.btn_license_cancel);
        // The second button's label is replaced in code with lay_marketset_2; its action, set in
        // setEventListener, is to delete the license file.
        m_btnCancel.setText(getText(R.string.lay_marketset_2));
        
        // Each stored field fills its box only when non-empty, so an empty or missing value leaves
        // the layout's default text.
        String strPhoneNumber = LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER);
        
        if( !StringLib.isEmpty(strPhoneNumber) ) {
            m_etMobileNumber.setText(strPhoneNumber);
        }
        
        String strUserName = LicenseFile.getFieldValue(LicenseStruct.NAME);
        
        if( !StringLib.isEmpty(strUserName) ) {
            m_etUserName.setText(strUserName);
        }
        
        String strLicense = LicenseFile.getFieldValue(LicenseStruct.LICENSE);
        
        if( !StringLib.isEmpty(strLicense) ) {
            m_etLicenseNumber.setText(strLicense);
        }
    }
    
    private void setEventListener() {
        
        m_btnSignUp.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                m_strPhoneNumber = m_etMobileNumber.getText().toString();
                m_strUserName = m_etUserName.getText().toString();
                m_strLicense = m_etLicenseNumber.getText().toString();
                
                // All three values must be non-empty; if any one is empty, nothing is sent and the
                // missing-field message is shown.
                if(( !StringLib.isEmpty(m_strPhoneNumber)) && ( !StringLib.isEmpty(m_strUserName)) &&
                   ( !StringLib.isEmpty(m_strLicense))) {
                    
                    // Returns whether installation succeeded; on failure
                    // LicenseService.getDescription supplies the text shown to the user.
                    boolean bRegist = LicenseService.executeInstallPlatform(m_strPhoneNumber, m_strUserName,
                                                                            m_strLicense);
                    if(bRegist) {
                        String strMessage = getString(R.string.msg_license_signup_success);
                        
                        // Toasts use the application-wide context from ContextApplication rather
                        // than the activity.
                        Toast.makeText(ContextApplication.getInstance().getApplicationContext(), strMessage,
                                       Toast.LENGTH_SHORT).show();
                    }
                    else {
                        String strMessage = LicenseService.getDescription();
                        
                        Toast.makeText(ContextApplication.getInstance().getApplicationContext(), strMessage,
                                       Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    String strMessage = getString(R.string.msg_license_missing);
                    Toast.makeText(ContextApplication.getInstance().getApplicationContext(),strMessage,Toast.LENGTH_SHORT).show();
                }
                
            }
        });
        
        m_btnCancel.setOnClickListener(new  View.OnClickListener( ) {
            
            @Override
            public void onClick(View v) {
                // deleteLicenseFile reports success as a boolean, and the dialog text says whether
                // the reset worked; the input fields keep their current text either way.
                if( LicenseFile.deleteLicenseFile() )
                    new LauncherDialogBuilder(getActivity()).showMessageDialog(getText(R.string.msg_alarm), "라이선스 초기화 성공");
                else 
                    new LauncherDialogBuilder(getActivity()).showMessageDialog(getText(R.string.msg_alarm), "라이선스 초기화 실패");
            }
        });
        
    }
}
