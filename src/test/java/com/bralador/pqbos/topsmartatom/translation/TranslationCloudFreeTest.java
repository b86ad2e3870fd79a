/*
 * Checks TranslationCloudFree.doInBackground against a JDK HttpServer on loopback whose /translate
 * handler records each URL-decoded form body and answers with a fixed nested JSON array. The
 * server address comes from the default shared preferences under PREF_SERVER_URI. Tests call
 * doInBackground directly, then check the joined translation and the form fields sent.
 */
package com.bralador.pqbos.topsmartatom.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The translate atom's cloud request: sent to the server that the setting names, with the
 * languages and text as form fields, and the translated pieces joined from the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationCloudFreeTest {
    /**
     * Listens on a free loopback port that the tests write into the preference.
     */
    private HttpServer m_objServer;
    /**
     * Decoded form bodies, one per request, filled on the server's thread.
     */
    private final List<String> m_alRequests = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // The application context must be set before any TranslationCloudFree runs.
        ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());

        m_objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /translate has a handler, so any other path gets 404 from the server.
        m_objServer.createContext("/translate", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            // Decoding turns "+" back into spaces, so the text field compares as typed.
            m_alRequests.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            // Element 0 holds segments whose first entry is the translation; joining "Hello. " and
            // "See you tomorrow." gives the expected "Hello. See you tomorrow.".
            byte[] answer = "[[[\"Hello. \",\"안녕하세요. \",null,null,10],[\"See you tomorrow.\",\"내일 봬요.\",null,null,10]],null,\"ko\"]"
                    .getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which differs from the character count for
            // Korean text.
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        m_objServer.start();
    }

    @After
    public void tearDown() {
        m_objServer.stop(0);
    }

    /**
     * Builds a Korean to English request for the given text.
     */
    private TranslationData request(String strText) {
        TranslationData data = new TranslationData();
        data.setSource("ko");
        data.setTarget("en");
        data.setText(strText);
        return data;
    }

    @Test
    public void translatesThroughTheConfiguredServer() {
        // commit() stores the value synchronously, so it is in place before doInBackground reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(TranslationCloudFree.PREF_SERVER_URI, "http://127.0.0.1:" + m_objServer.getAddress().getPort() + "/translate")
                .commit();

        // Runs synchronously on the test thread, so the recorded request is available right after.
        assertEquals("Hello. See you tomorrow.", new TranslationCloudFree().doInBackground(request("안녕하세요. 내일 봬요.")));
        assertEquals(1, m_alRequests.size());
        String strForm = m_alRequests.get(0);
        // sl and tl carry the source and target languages.
        assertTrue(strForm, strForm.contains("sl=ko") && strForm.contains("tl=en"));
        assertTrue(strForm, strForm.contains("q=안녕하세요. 내일 봬요."));
    }

    @Test
    public void withoutAServerOrAnAnswerTheResultIsEmpty() {
        // With no server URI stored, nothing is sent and the result is the empty string.
        assertEquals("", new TranslationCloudFree().doInBackground(request("안녕")));
        assertEquals(0, m_alRequests.size());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(TranslationCloudFree.PREF_SERVER_URI, "http://127.0.0.1:" + m_objServer.getAddress().getPort() + "/missing")
                .commit();
        // The /missing path answers 404, and the result is still empty.
        assertEquals("", new TranslationCloudFree().doInBackground(request("안녕")));
    }
}
