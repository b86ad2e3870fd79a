/*
 * Shows a report form for one product. A button opens a list of four reasons, and OK sends the
 * chosen reason number and the encoded text of the form's field to StoreAction.reporRegister,
 * together with the product ID and the stored store ID. The chosen reason is kept in a field
 * shared by the list dialog and the send step. showDialog runs initDialog before createDialog, so
 * the view and its button handler exist before OK can be pressed. The reply is shown with its
 * first two characters removed.
 */
package com.bralador.pqandroid.store.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

public class StoreReportDialog {

    private Context m_objActivity;
    private String m_strProductID;
    private EnvironmentInfo m_objEnvironmentInfo;
    private StoreAction m_storeAction;

    /**
     * Set to "1" through "4" by showReportListDialog; it keeps its initial value if no reason is
     * picked before OK.
     */
    private String m_strReprotCategory = "";

    private View m_textEntryView;

    public StoreReportDialog(Context activity, EnvironmentInfo objEnvironmentInfo, String strProductID) {
        this.m_objActivity = activity;
        this.m_objEnvironmentInfo = objEnvironmentInfo;
        this.m_storeAction = new StoreAction(objEnvironmentInfo);
        this.m_strProductID = strProductID;
    }

    protected void initDialog(final String strProductName) {
        // Inflated fresh on each showDialog, so the button starts without a chosen label, while
        // m_strReprotCategory keeps the last pick made on this instance.
        this.m_textEntryView = LayoutInflater.from(this.m_objActivity.getApplicationContext()).inflate(R.layout.store_report_dialog_entry, null);
        final Button reportButton = (Button) this.m_textEntryView.findViewById(R.id.ratingBar_App_Item);
        // The button opens the reason list and then shows the chosen label as its own text.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportListDialog(reportButton);
            }
        });
    }

    protected void createDialog() {

        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this.m_objActivity);
        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        builder.setView(this.m_textEntryView);
        builder.setTitle(this.m_objActivity.getText(R.string.msg_storereportdialog_1).toString());

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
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
        EditText textEdit2 = (EditText) this.m_textEntryView.findViewById(R.id.report_Button);

        String strEdit = setStringEncode(textEdit2.getText().toString());

        // Sends the product ID, store ID, reason number and encoded text in that order; only the
        // text is encoded.
        String strResult = this.m_storeAction.reporRegister(this.m_strProductID, this.m_objEnvironmentInfo.getStoreId(), this.m_strReprotCategory, strEdit);

        showWaringMessage(strResult);
    }

    /**
     * Encrypts with a fixed key, Base64-encodes the bytes and swaps '+' for '-', so an encoded
     * "x+y" would be sent as "x-y".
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

    public void showDialog(final String strProductName) {
        initDialog(strProductName);
        createDialog();
    }

    protected void showWaringMessage(String strResult) {

        // Stays empty if the reply has fewer than two characters; otherwise everything after the
        // first two characters is shown.
        String strResponseMsg = "";
        try {
            // 응답의 앞 두 글자는 빼고 나머지를 메시지로 표시함
            strResponseMsg = strResult.substring(2);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this.m_objActivity);
        builder.setTitle(this.m_objActivity.getText(R.string.msg_storereportdialog_1).toString());
        builder.setMessage(strResponseMsg);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.show();
    }

    private void showReportListDialog(final Button reportButton) {
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(this.m_objActivity);

        // Each literal is overwritten below by a string resource, so only the resources decide
        // what the list shows; the array just keeps its four slots in order.
        String []arGrade = {"상품불량", "유해컨텐츠(도박, 욕설 등)", "저작권 침해", "기타사유"};

        arGrade[0] = this.m_objActivity.getText(R.string.msg_storereportdialog_2).toString();
        arGrade[1] = this.m_objActivity.getText(R.string.msg_storereportdialog_3).toString();
        arGrade[2] = this.m_objActivity.getText(R.string.msg_storereportdialog_4).toString();
        arGrade[3] = this.m_objActivity.getText(R.string.msg_storereportdialog_5).toString();

        builder.setTitle(this.m_objActivity.getText(R.string.msg_storereportdialog_1).toString());
        builder.setItems(arGrade, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Item positions start at 0, so reason numbers are one-based: picking the third
                // item sets "3". The handler can read arGrade because the variable itself is never
                // reassigned.
                m_strReprotCategory = String.valueOf(which+1);
                reportButton.setText(arGrade[which]);
            }
        });
        builder.show();
    }
}
