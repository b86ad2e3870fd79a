/*
 * Shows a form whose two text fields are sent to the store server through
 * StoreAction.counselRegister, along with the stored store ID, and then shows the server's reply.
 * showDialog must run initDialog before createDialog, because the OK handler reads the fields from
 * the view that initDialog inflates. Each field's text is encrypted with a fixed key,
 * Base64-encoded and has '+' replaced by '-' before it is sent. The reply is shown with its first
 * two characters removed.
 */
package com.bralador.pqandroid.store.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class StoreCounselDialog {

    private Context m_objActivity;
    private EnvironmentInfo m_objEnvironmentInfo;
    private StoreAction m_storeAction;

    private View m_textEntryView;

    public StoreCounselDialog(Context activity, EnvironmentInfo objEnvironmentInfo) {
        this.m_objActivity = activity;
        this.m_objEnvironmentInfo = objEnvironmentInfo;
        this.m_storeAction = new StoreAction(objEnvironmentInfo);
    }

    protected void initDialog() {
        // Inflated again on each showDialog call, so text typed into an earlier dialog is not
        // kept.
        this.m_textEntryView = LayoutInflater.from(this.m_objActivity.getApplicationContext()).inflate(R.layout.store_counsel_dialog_entry, null);
    }

    protected void createDialog() {

        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this.m_objActivity);
        builder.setView(this.m_textEntryView);
        builder.setTitle(this.m_objActivity.getText(R.string.msg_storecounseldialog_1).toString());

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Sends the request from inside the click handler, then shows the reply in a
                // second dialog.
                counseling();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.show();
    }

    private void counseling() {
        EditText textEdit1 = (EditText) this.m_textEntryView.findViewById(R.id.textView_AppReply_Contents);
        EditText textEdit2 = (EditText) this.m_textEntryView.findViewById(R.id.counsel_title);

        // The first field's text is passed first after the store ID, and the second field's text
        // follows it.
        String strtitle = setStringEncode(textEdit1.getText().toString());
        String strEdit = setStringEncode(textEdit2.getText().toString());

        String strResult = this.m_storeAction.counselRegister(this.m_objEnvironmentInfo.getStoreId(), strtitle, strEdit);

        showWaringMessage(strResult);
    }

    /**
     * Encrypts, then Base64-encodes the default-charset bytes of the result. Base64 output is
     * ASCII, so reading it back as UTF-8 leaves it unchanged. Only '+' is swapped for '-' while
     * '/' and '=' stay, so "a+b/=" becomes "a-b/=".
     */
    private String setStringEncode(String strOriginalContents) {
        String strOriginalContents1 = SecurityLib.encrypt(strOriginalContents, "key008");
        try {
            byte[] b = Base64.encodeBase64(strOriginalContents1.getBytes());
            strOriginalContents1 = new String(b, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strOriginalContents1.replaceAll("[+]","-");
    }

    public void showDialog() {
        initDialog();
        createDialog();
    }

    protected void showWaringMessage(String strResult) {

        // Stays empty when the reply is shorter than two characters, because substring(2) then
        // throws and the exception is caught; a 10-character reply shows its last 8.
        String strResponseMsg = "";
        try {
            // 응답의 앞 두 글자는 빼고 나머지를 메시지로 표시함
            strResponseMsg = strResult.substring(2);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this.m_objActivity);
        builder.setTitle(this.m_objActivity.getText(R.string.msg_storecounseldialog_1).toString());
        builder.setMessage(strResponseMsg);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.show();
    }

}
