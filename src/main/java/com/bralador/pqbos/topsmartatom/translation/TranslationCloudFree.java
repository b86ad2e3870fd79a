/*
 * Runs one translation request on a background thread and returns the translated text to
 * onPostExecute. It reads the server address from the default shared preferences, posts the source
 * language, target language and text as a UTF-8 form, and joins the translated pieces of the JSON
 * reply. doInBackground uses only the first TranslationData given to execute. A missing address, a
 * network error or a reply that does not parse each end in the empty string, with a warning
 * logged.
 */
package com.bralador.pqbos.topsmartatom.translation;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 클라우드 번역(무료 번역 API) 요청. 서버 주소는 설정(기본 SharedPreferences 의
 * PREF_SERVER_URI)에 있고, 그 주소로 sl(원본 언어), tl(타겟 언어), q(텍스트)를 폼으로 보내
 * [[["번역문","원문",...],...],...] 형식의 응답에서 번역문 조각들을 이어 붙인다.
 * 주소가 없거나 요청이 실패하면 결과는 "" 이다.
 */
public class TranslationCloudFree extends AsyncTask<TranslationData, Void, String> {
    /**
     * Preference key read by getServerUri; an absent key yields the empty default, which
     * doInBackground treats as no server configured.
     */
    public static final String PREF_SERVER_URI = "translation_server_uri";

    /**
     * Used as both the connect timeout and the read timeout, in milliseconds, so a stalled server
     * fails each phase after about ten seconds.
     */
    private static final int TIMEOUT = 10000;

    @Override
    protected String doInBackground(TranslationData... arData) {
        String strResult = "";
        try {
            String strServerUri = getServerUri();
            if (strServerUri == null || strServerUri.length() == 0) {
                Log.w("Translate", "translation server is not set");
                return strResult;
            }

            // Only the first argument is read; calling execute with no data throws inside the try
            // block, and the result stays "".
            TranslationData data = arData[0];
            // Each value is URL-encoded, so spaces, '&' or '=' in the text cannot split the form
            // into extra fields; the fixed fields come first.
            String strForm = "client=gtx&dt=t"
                    + "&sl=" + URLEncoder.encode(data.getSource(), "UTF-8")
                    + "&tl=" + URLEncoder.encode(data.getTarget(), "UTF-8")
                    + "&q=" + URLEncoder.encode(data.getText(), "UTF-8");

            strResult = parseResult(post(strServerUri, strForm));
        } catch (Exception e) {
            Log.w("Translate", "translation failed : " + e);
        }
        return strResult;
    }

    private static String getServerUri() {
        // Takes its context from the application singleton, so the task needs no Context handed to
        // it.
        Context context = ContextApplication.getInstance().getApplicationContext();
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SERVER_URI, "");
    }

    private static String post(String strServerUri, String strForm) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(strServerUri).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            // The body has to be written and closed before getInputStream, which sends the request
            // and waits for the reply; an error status makes getInputStream throw, and
            // doInBackground catches that.
            OutputStream out = conn.getOutputStream();
            out.write(strForm.getBytes("UTF-8"));
            out.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream arBody = new ByteArrayOutputStream();
            byte[] arBuffer = new byte[4096];
            int nRead;
            while ((nRead = in.read(arBuffer)) != -1) {
                arBody.write(arBuffer, 0, nRead);
            }
            in.close();
            // The bytes are decoded only after the whole body is buffered, so a multi-byte
            // character split across two 4096-byte reads stays intact.
            return arBody.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 문장마다 나뉜 번역문(첫 배열의 각 항목의 첫 값)을 차례로 이어 붙인다.
     */
    static String parseResult(String strBody) throws Exception {
        StringBuilder sbResult = new StringBuilder();
        // Example: for [[["Hello. ","안녕. "],["Bye","잘가"]],null], the first inner array holds two
        // sentence entries and the result is "Hello. Bye". Entries that are not arrays, or whose
        // first value is null, are skipped; a body whose first element is not an array throws.
        JSONArray arSentences = new JSONArray(strBody).getJSONArray(0);
        for (int i = 0; i < arSentences.length(); i++) {
            JSONArray arSentence = arSentences.optJSONArray(i);
            if (arSentence != null && !arSentence.isNull(0)) {
                sbResult.append(arSentence.getString(0));
            }
        }
        return sbResult.toString();
    }
}
