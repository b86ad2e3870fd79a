/*
 * Builds and shows a store login dialog with an ID field, a password field and two check boxes
 * whose clicks clear each other, then signs in through StoreAction when OK is pressed. Each show
 * method first runs initView to inflate the layout, look up the widgets and prefill the ID. The OK
 * handler puts the phone's country code in front of the typed ID and calls loginStoreServer. On
 * success it saves the credentials and a login type into the shared EnvironmentInfo and to disk.
 * Outcomes go to the listener given to the constructor, or, on the deprecated path, to nextAction
 * keyed by an index.
 */
package com.bralador.pqandroid.store.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;

public class ShowLoginDialog {
    private Context m_Context;
    private EnvironmentInfo m_objEnvironmentInfo;
    private StoreAction m_storeAction;
    /**
     * Receives the login outcome in showLoginViewDialog and the success call in nextAction; it
     * stays null when the deprecated two-argument constructor is used.
     */
    private LoginDialogListener m_listener = null;

    private View m_objLoginEntryView;

    private EditText m_objIdEdit;
    private EditText m_objPwEdit;
    private CheckBox m_objAutoLoginCheck;
    private CheckBox m_objSaveEmailCheck;

    @Deprecated
    public ShowLoginDialog(Context context, EnvironmentInfo objEnvironmentInfo) {
        this.m_Context = context;
        this.m_objEnvironmentInfo = objEnvironmentInfo;
        this.m_storeAction = new StoreAction(objEnvironmentInfo);
    }

    /**
     * Adapts a listener that only handles success: failure and cancel are answered here with alert
     * dialogs built from string resources, so the caller hears only of a successful login.
     */
    public ShowLoginDialog(Context context, EnvironmentInfo objEnvironmentInfo, final LoginDialogBasicListener loginView) {
        this.m_Context = context;
        this.m_objEnvironmentInfo = objEnvironmentInfo;
        this.m_storeAction = new StoreAction(objEnvironmentInfo);

        this.m_listener = new LoginDialogListener() {
            @Override
            public void actionLoginSuccess() {
                loginView.actionLoginSuccess();
            }

            @Override
            public void actionLoginFail() {
                MessageDialog.showAlertDialog(m_Context, m_Context.getString(R.string.msg_showlogindialog_2), m_Context.getString(R.string.msg_showlogindialog_3));
            }

            @Override
            public void actionLoginCancel() {
                MessageDialog.showAlertDialog(m_Context, m_Context.getString(R.string.msg_showlogindialog_2), m_Context.getString(R.string.launcher_msg_login_cancel));
            }

        };
    }

    /**
     * Passes all three outcomes straight to the caller's listener.
     */
    public ShowLoginDialog(Context context, EnvironmentInfo objEnvironmentInfo, LoginDialogListener listener) {
        this.m_Context = context;
        this.m_objEnvironmentInfo = objEnvironmentInfo;
        this.m_storeAction = new StoreAction(objEnvironmentInfo);
        this.m_listener = listener;
    }

    private void initView() {
        // Inflated fresh on every show, so each dialog gets new widgets and the fields below are
        // rebound to them; the view is handed to the builder later through setView.
        this.m_objLoginEntryView = LayoutInflater.from(this.m_Context.getApplicationContext()).inflate(R.layout.store_login_dialog_entity, null);

        TextView objTv = (TextView) this.m_objLoginEntryView.findViewById(R.id.counsel_edit);
        // INVISIBLE hides the counsel_edit view but it still keeps its space in the layout.
        objTv.setVisibility(View.INVISIBLE);

        this.m_objIdEdit = (EditText) this.m_objLoginEntryView.findViewById(R.id.login_sign);
        this.m_objPwEdit = (EditText) this.m_objLoginEntryView.findViewById(R.id.login_id);
        this.m_objAutoLoginCheck = (CheckBox) this.m_objLoginEntryView.findViewById(R.id.login_pwd);
        this.m_objSaveEmailCheck = (CheckBox) this.m_objLoginEntryView.findViewById(R.id.autoLogin_checkBox);

        // Click handlers can only be attached after the check boxes have been found above.
        setOnCheckBoxChanged();

        // Login type "1" is what saveStoreInfoOnProperty writes when only the save box was ticked,
        // so the saved ID is refilled and that box is ticked again.
        if (this.m_objEnvironmentInfo.getStoreLoginType().equals("1")) {

            // 저장된 아이디 앞의 국가 코드를 삭제함
            String strUserId = this.m_objEnvironmentInfo.getStoreId();
            PhoneManager objPhoneManager = new PhoneManager();
            String strCountryCode = objPhoneManager.getCountryCode(this.m_Context);
            // The stored ID was saved with the country code in front, so the code is stripped to
            // show only what the user typed; with code "82" and stored ID "8210555", the field
            // shows "10555". An ID without that prefix is shown unchanged.
            if (strUserId.startsWith(strCountryCode)) {
                strUserId = strUserId.substring(strCountryCode.length());
            }
            this.m_objIdEdit.setText(strUserId);
            this.m_objSaveEmailCheck.setChecked(true);
        }
    }

    /**
     * Each click clears the other box, whether the clicked box became ticked or not, so a click
     * never leaves both ticked. This needs initView to have found both boxes first.
     */
    public void setOnCheckBoxChanged() {
        this.m_objAutoLoginCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_objSaveEmailCheck.setChecked(false);
                m_objSaveEmailCheck.invalidate();
            }
        });

        this.m_objSaveEmailCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_objAutoLoginCheck.setChecked(false);
                m_objAutoLoginCheck.invalidate();
            }
        });
    }

    /**
     * On the deprecated path, success goes to nextAction with nIndex, a failure alert is shown
     * directly, and Cancel only closes the dialog without any callback.
     */
    @Deprecated
    public void showLoginDialog(final int nIndex) {

        initView();

        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this.m_Context);
        builder.getDivLine().setVisibility(View.GONE);

        builder.setView(this.m_objLoginEntryView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                boolean bLogin;
                String userID, userPW;
                PhoneManager objPhoneManager = new PhoneManager();
                String strCountryCode = objPhoneManager.getCountryCode(m_Context);

                // The country code is put in front of the typed ID, which is the prefix initView
                // strips when it refills the field.
                userID = strCountryCode + m_objIdEdit.getText().toString();
                userPW = m_objPwEdit.getText().toString();

                // The login runs inside the click handler, and its boolean result decides whether
                // the credentials are saved.
                bLogin = m_storeAction.loginStoreServer(userID, userPW);
                if (bLogin) {
                    saveStoreInfoOnProperty(userID, userPW);
                    nextAction(nIndex);
                } else {
                    MessageDialog.showAlertDialog(m_Context, m_Context.getText(R.string.msg_showlogindialog_2).toString(), m_Context.getText(R.string.msg_showlogindialog_3).toString());
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.show();
    }

    public void showLoginViewDialog() {

        initView();

        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this.m_Context);
        builder.getDivLine().setVisibility(View.GONE);

        builder.setView(this.m_objLoginEntryView);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                boolean bLogin;
                String userID, userPW;
                PhoneManager objPhoneManager = new PhoneManager();
                String strCountryCode = objPhoneManager.getCountryCode(m_Context);

                // Same ID building as the deprecated path, so both save IDs in the same prefixed
                // form.
                userID = strCountryCode + m_objIdEdit.getText().toString();
                userPW = m_objPwEdit.getText().toString();

                bLogin = m_storeAction.loginStoreServer(userID, userPW);
                if (bLogin) {

                    // Credentials are saved before the listener is told, so a listener already
                    // sees the updated EnvironmentInfo.
                    saveStoreInfoOnProperty(userID, userPW);
                    m_listener.actionLoginSuccess();
                } else {
                    m_listener.actionLoginFail();
                }
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // cancel() fires the cancel listener set below, so the Cancel button reaches
                // actionLoginCancel through the same listener as any other cancel of the dialog.
                dialog.cancel();
            }
        });

        AlertDialogEx loginDlg = builder.show();

        // Attached to the dialog returned by show(). The OK path never calls cancel, so it does
        // not reach actionLoginCancel.
        loginDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_listener.actionLoginCancel();
            }
        });
    }


    /**
     * Writes the ID as sent to the server, country code included, and the password into
     * EnvironmentInfo. It then derives the login type from the boxes, saves the common properties
     * and marks the store as logged in.
     */
    private void saveStoreInfoOnProperty(String strUserID, String strUserPW) {

        String strStoreId, strStorePWD, strStoreLoginType;
        strStoreId = strUserID;
        strStorePWD = strUserPW;
        boolean bCheck1 = this.m_objAutoLoginCheck.isChecked();
        boolean bCheck2 = this.m_objSaveEmailCheck.isChecked();

        this.m_objEnvironmentInfo.setStoreId(strStoreId);
        this.m_objEnvironmentInfo.setStorePwd(strStorePWD);
        // Auto-login wins over saving the ID: auto ticked gives "0", only the save box ticked
        // gives "1", and neither gives "2". initView later refills the ID only for "1".
        if (true == bCheck1) strStoreLoginType = "0";
        else if (true == bCheck2) strStoreLoginType = "1";
        else strStoreLoginType = "2";
        this.m_objEnvironmentInfo.setStoreLoginType(strStoreLoginType);

        EnvManager objEnvManager = new EnvManager();
        objEnvManager.saveCommonProperties(FileLib.getDeployDir(), this.m_objEnvironmentInfo, 2);

        this.m_objEnvironmentInfo.setStoreLogin(true);
    }

    /**
     * Only index 24 reaches the listener's success call; any other index shows a message built
     * from string resources.
     */
    @Deprecated
    private void nextAction(int nIndex) {
        switch (nIndex) {
            case 24:
                this.m_listener.actionLoginSuccess();
                break;
            default:
                MessageDialog.showAlertDialog(this.m_Context, m_Context.getText(R.string.msg_showlogindialog_4).toString(), m_Context.getText(R.string.msg_showlogindialog_5).toString());
                break;
        }
    }

    /**
     * Minimal callback for the constructor that reacts to success only.
     */
    public interface LoginDialogBasicListener {
        void actionLoginSuccess();
    }

    /**
     * Full callback used by showLoginViewDialog: OK leads to success or fail, and a cancel of the
     * dialog leads to actionLoginCancel.
     */
    public interface LoginDialogListener {
        void actionLoginSuccess();
        void actionLoginFail();
        void actionLoginCancel();
    }

}
