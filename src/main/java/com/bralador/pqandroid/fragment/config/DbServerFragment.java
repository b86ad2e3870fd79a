/*
 * Edits how the app reaches its database: on the device, on an external server, or both, plus the
 * server address and auto-login. onCreateView fills the URL field, checkbox and three-item spinner
 * from the activity's EnvironmentInfo, choosing the spinner position from the isLocalTopcomm and
 * isUseMultiDB flags. The OK button only opens a confirmation dialog. Confirming calls
 * updateEnvironmentInfo, which writes the choice, checkbox and address back, re-initialises
 * HttpClientInfo, saves the properties to disk and shows a result dialog.
 */
package com.bralador.pqandroid.fragment.config;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.library.StringLib;

import java.io.File;

public class DbServerFragment extends Fragment {
    
    private static final int VIEW_STATE = 7;
    
    /**
     * Obtained from the host activity in onCreateView; updateEnvironmentInfo sets values on this
     * same object before saving it.
     */
    private EnvironmentInfo m_objEnvironmentInfo;
    /**
     * Root view kept so updateEnvironmentInfo, running later from the dialog, can find the
     * spinner, checkbox and URL field again.
     */
    private View m_objdbServerFragment;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View dbServerFragment = inflater.inflate(R.layout.fragment_config_db_server, container, false);
        m_objdbServerFragment = dbServerFragment;
        m_objEnvironmentInfo = ((MenuFileActivity) getActivity()).getEnvironmentInfo();
        ImageButton imgBtnBack = (ImageButton) dbServerFragment.findViewById(R.id.btn_titlebar_back);
        Button btn_ok = (Button) dbServerFragment.findViewById(R.id.btn_ok);
        EditText textEdit = (EditText)dbServerFragment.findViewById(R.id.serverurl_edit);
        textEdit.setText(m_objEnvironmentInfo.getServerAddress());
        CheckBox checkBox = (CheckBox) dbServerFragment.findViewById(R.id.CheckAutoLogin);
        checkBox.setChecked(m_objEnvironmentInfo.getAutoLogin());
        // The URL field is shown only when a server is involved: not local, or local with
        // multi-DB. For example, local only (true, false) gives !true || false = false, so the
        // field is hidden.
        setEditState(!m_objEnvironmentInfo.isLocalTopcomm() || m_objEnvironmentInfo.isUseMultiDB(), textEdit);
        
        ((MenuFileActivity) getActivity()).initBackBtn(imgBtnBack);
        
        ((MenuFileActivity) getActivity()).changeNaviBarState(VIEW_STATE);
        
        Spinner spinnerOrder = (Spinner) dbServerFragment.findViewById(R.id.spinner_order);
        initOrderSpinner(spinnerOrder);
        // The position must follow the dbItems order in initOrderSpinner, since setSelection works
        // by index.
        int nIndex = getSpinnerPostion();
        spinnerOrder.setSelection(nIndex);
        
        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showWaringMessage();
            }
        });

        return  dbServerFragment;
    }
    /**
     * Maps the two flags to a spinner index: local with multi-DB gives 2 (third item), local alone
     * gives 0 (first item), and not local gives 1 (second item) whatever isUseMultiDB holds.
     */
    private int getSpinnerPostion()
    {
        if(m_objEnvironmentInfo.isLocalTopcomm() )
        {
            if(m_objEnvironmentInfo.isUseMultiDB())
            {
                return 2;
            }
            
            return 0;
        }
        else
        {
            return 1;
        }
    }
    private void setEditState(boolean bEnable , EditText textEdit)
    {
        if(bEnable)
        {
            textEdit.setVisibility(View.VISIBLE);
        }
        else
        {
            textEdit.setVisibility(View.GONE);
        }        
    }
    protected void initOrderSpinner(final Spinner orderSpinner) {
        // These texts are also the keys compared in onItemSelected and updateEnvironmentInfo, so
        // changing a string here means changing every comparison; their order must match
        // getSpinnerPostion.
        final String dbItems[] = new String[]{
        		"스마트폰 내부에 DB설치",
        		"외부 DB서버와 연결 운영",
        		"외부 서버와 내부DB 동시 운영"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, dbItems);
        
		orderSpinner.setAdapter(adapter);
		orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Picking the first item (device-only DB) hides the second child of the spinner's
                // parent LinearLayout, and any other item shows it again; this depends on that
                // layout structure.
                if(parent.getItemAtPosition(position).toString().equals("스마트폰 내부에 DB설치")) {
                    ((LinearLayout)parent.getParent()).getChildAt(1).setVisibility(View.GONE); 
                    orderSpinner.setPrompt(parent.getItemAtPosition(position).toString());  
                 } else {
                     ((LinearLayout)parent.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
                     orderSpinner.setPrompt(parent.getItemAtPosition(position).toString());  
                }
            }
        });
		      
	}
    
    protected void updateEnvironmentInfo()
    {
        Spinner spinnerOrder = (Spinner) m_objdbServerFragment.findViewById(R.id.spinner_order);
        String strDBType = spinnerOrder.getSelectedItem().toString();
        // Every item sets both flags. The first gives local true and multi false. The third gives
        // local true here, then multi true below. The second gives both false.
        if(strDBType.equals("스마트폰 내부에 DB설치") || strDBType.equals("외부 서버와 내부DB 동시 운영") )
        {
            m_objEnvironmentInfo.setLocalTopComm(true);
            if(strDBType.equals("스마트폰 내부에 DB설치"))
            {
                m_objEnvironmentInfo.setUseMultiDB(false);
            }          
        }
        if(strDBType.equals("외부 서버와 내부DB 동시 운영"))
        {
            m_objEnvironmentInfo.setUseMultiDB(true);
        }
        if(strDBType.equals("외부 DB서버와 연결 운영"))
        {
            m_objEnvironmentInfo.setLocalTopComm(false);
            m_objEnvironmentInfo.setUseMultiDB(false);
        }
        
        CheckBox checkBox = (CheckBox) m_objdbServerFragment.findViewById(R.id.CheckAutoLogin);
        m_objEnvironmentInfo.setAutoLogin(checkBox.isChecked());
                
        EditText textEdit = (EditText)m_objdbServerFragment.findViewById(R.id.serverurl_edit);
        String strServerAddress = textEdit.getText().toString();
        if(false==strServerAddress.startsWith("http://") && false==strServerAddress.startsWith("https://") )
        {
            strServerAddress = "http://" + strServerAddress;
        }
        m_objEnvironmentInfo.setServerAddress(strServerAddress);
        // Reads the values back from EnvironmentInfo after setServerAddress, so it sees the new
        // address in whatever form getServerUrl returns. A false result only shows a toast; the
        // settings are still saved below.
        if(false==HttpClientInfo.initEnvironmentInfo(m_objEnvironmentInfo.getServerUrl(),
                m_objEnvironmentInfo.isEnableReport(),
                m_objEnvironmentInfo.getServerPort(),
                m_objEnvironmentInfo.getSSL(),
                m_objEnvironmentInfo.getTimeOut()))
        {
            Toast.makeText(((MenuFileActivity) getActivity()).getApplicationContext(),
                    getText(R.string.msg_serverurldialog_3).toString(), Toast.LENGTH_LONG).show();            
        }
        
        // Common properties go under the deploy directory; project properties go under the
        // project's own folder.
        File objRoot = FileLib.getDeployDir();
        // Common properties are always saved. Project properties are also saved, into the
        // project's folder, when a project name is set.
        if(true == StringLib.isEmpty(m_objEnvironmentInfo.getProjectName())) {
            new EnvManager().saveCommonProperties(objRoot, m_objEnvironmentInfo,3);
        } 
        else {
            EnvManager mEnvManager = new EnvManager();
            mEnvManager.saveCommonProperties(objRoot, m_objEnvironmentInfo,3);
            File objProp = FileLib.getProjectDir(m_objEnvironmentInfo.getProjectName());
            mEnvManager.saveProjectProperties(objProp, m_objEnvironmentInfo,3);
        }
        
        // Shown after saving whether or not the HTTP setup succeeded.
        MessageDialog.showAlertDialog(getActivity(), 
                getText(R.string.msg_setupdatabaseactivity_1).toString(), 
                getText(R.string.msg_setupdatabaseactivity_2).toString());
    }
    
    /**
     * Nothing is written until the user confirms; cancel closes the dialog and leaves
     * EnvironmentInfo unchanged.
     */
    protected void showWaringMessage()
    {
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(getActivity());
        String strMsg1 = getText(R.string.msg_serverurldialog_1).toString();
        String strMsg2 = getText(R.string.msg_serverurldialog_2).toString();
        
        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        builder.setTitle(strMsg1);
        // The first message serves as both the title and the start of the body.
        builder.setMessage(strMsg1 + " " + strMsg2);
                
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                updateEnvironmentInfo();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
       
        builder.show();
    }
    
    
}
