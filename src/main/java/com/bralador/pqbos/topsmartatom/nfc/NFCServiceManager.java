/*
 * Sets up what the activity sends over NFC when two devices touch: either one URI packed as a
 * single-record NDEF message, or one file from the project folder registered with Android Beam.
 * Both entry points first check the adapter that the constructor fetched once. When the adapter is
 * missing or switched off, they show a short toast and return without registering anything.
 */
package com.bralador.pqbos.topsmartatom.nfc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.util.Log;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;

import java.io.File;

/**
 * 모델 화면의 NFC 보내기: 기기를 맞대면 주소(URI) 하나를 NDEF 메시지로 밀어 주거나(initNfcPushMessage),
 * 프로젝트 폴더의 파일을 Android Beam 으로 보낸다(initAndroidBeamService). 파일은 스크립트가
 * 프로젝트 폴더에 써 둔 것이다. NFC 가 없는 기기에서는 알리기만 한다.
 */
public class NFCServiceManager {
    private Activity mActivity;
    private Context mContext;
    private String mProjectName;
    private NfcAdapter mNfcAdapter;

    public NFCServiceManager(Activity in_activity, Context in_context, String in_projectName) {
        mActivity = in_activity;
        mContext = in_context;
        mProjectName = in_projectName;
        // The default adapter is null on a device without NFC hardware, which is why
        // isNfcAvailable tests for null before any other use.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(in_context.getApplicationContext());
    }

    public void initNfcPushMessage(String in_url) {
        if (!isNfcAvailable()) return;

        NdefMessage message = new NdefMessage(new NdefRecord[] { NdefRecord.createUri(in_url) });
        mNfcAdapter.setNdefPushMessage(message, mActivity);
    }

    public void initAndroidBeamService(String in_fileName) {
        if (!isNfcAvailable()) return;

        // The file name is resolved inside the project folder of mProjectName; when that file is
        // absent, the path is logged and no URI is registered.
        File file = new File(FileLib.getProjectPath(mProjectName), in_fileName);
        if (!file.exists()) {
            Log.w("NFC", "beam file not found : " + file.getPath());
            return;
        }
        file.setReadable(true, false);
        mNfcAdapter.setBeamPushUris(new Uri[] { Uri.fromFile(file) }, mActivity);
    }

    private boolean isNfcAvailable() {
        if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
            Toast.makeText(mContext, "NFC 를 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
