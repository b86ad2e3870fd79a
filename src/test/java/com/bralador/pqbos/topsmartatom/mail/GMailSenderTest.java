/*
 * Checks GMailSender against a one-connection SMTP server on the loopback interface that answers
 * each command with a fixed reply. @Before starts the server thread, which records every command
 * line in m_alCommands and the DATA body in m_sbData. Each test sends mail, joins the thread so
 * that everything is recorded, then asserts on the login, the envelope and the decoded message.
 * Setting m_strRejectRcpt makes the server refuse one recipient.
 */
package com.bralador.pqbos.topsmartatom.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Mail as the script's SendGMail sends it, against a small SMTP server on this machine that
 * records what it is told: login, envelope (with the hidden copies) and the encoded message.
 */
public class GMailSenderTest {
    /**
     * Bound to loopback with a backlog of 1.
     */
    private ServerSocket m_objServer;
    private Thread m_objThread;
    /**
     * Every client line outside DATA, in order, including the base64 login lines.
     */
    private final List<String> m_alCommands = new ArrayList<String>();
    /**
     * Lines are joined with "\n" because readLine strips CRLF, so the asserts and decodeBody
     * search for "\n".
     */
    private final StringBuilder m_sbData = new StringBuilder();
    /**
     * Volatile because the test thread sets it and the server thread reads it; null refuses no
     * one.
     */
    private volatile String m_strRejectRcpt = null;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which host() reads back.
        m_objServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        m_objThread = new Thread(() -> {
            // Accepts exactly one client; the thread ends after QUIT or when the client closes.
            try (Socket s = m_objServer.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                OutputStream out = s.getOutputStream();
                // The client waits for this 220 greeting before its first command.
                reply(out, "220 test ESMTP");
                String line;
                while ((line = in.readLine()) != null) {
                    m_alCommands.add(line);
                    if (line.startsWith("EHLO")) {
                        // A multiline reply: the "250-" line continues and the "250 " line ends
                        // it, advertising AUTH LOGIN.
                        reply(out, "250-test\r\n250 AUTH LOGIN PLAIN");
                    } else if (line.equals("AUTH LOGIN") || m_alCommands.size() >= 2 && m_alCommands.get(m_alCommands.size() - 2).equals("AUTH LOGIN")) {
                        reply(out, "334 ok");
                    } else if (m_alCommands.size() >= 3 && m_alCommands.get(m_alCommands.size() - 3).equals("AUTH LOGIN")) {
                        reply(out, "235 accepted");
                    } else if (line.startsWith("RCPT") && m_strRejectRcpt != null && line.contains(m_strRejectRcpt)) {
                        reply(out, "550 no such user");
                    } else if (line.equals("DATA")) {
                        reply(out, "354 go on");
                        // Collects the body up to the lone "." terminator.
                        while (!(line = in.readLine()).equals(".")) {
                            m_sbData.append(line).append("\n");
                        }
                        reply(out, "250 queued");
                    } else if (line.equals("QUIT")) {
                        reply(out, "221 bye");
                        // Leaving the loop closes the socket and ends the thread, which the tests'
                        // join waits for.
                        break;
                    } else {
                        // Every other command, such as MAIL FROM or an accepted RCPT, gets 250.
                        reply(out, "250 ok");
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        m_objThread.start();
    }

    /**
     * Each reply is sent with CRLF and flushed at once; the EHLO text's embedded CRLF makes it two
     * lines.
     */
    private static void reply(OutputStream out, String strReply) throws Exception {
        out.write((strReply + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    @After
    public void stopServer() throws Exception {
        // Closing the listener also frees an accept() still waiting if no client came, so join can
        // return.
        m_objServer.close();
        m_objThread.join(5000);
    }

    /**
     * Passed as GMailSender's first constructor argument.
     */
    private String host() {
        return "127.0.0.1:" + m_objServer.getLocalPort();
    }

    /**
     * The expected base64 form of UTF-8 text, used for the login lines and the encoded-word
     * headers.
     */
    private static String b64(String str) {
        return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Starts after the first blank line that follows strAfter, which separates the headers from
     * the body, and ends at strUntil or at the end of the data. The MIME decoder accepts
     * line-wrapped base64.
     */
    private String decodeBody(String strAfter, String strUntil) {
        String strData = m_sbData.toString();
        int nStart = strData.indexOf("\n\n", strData.indexOf(strAfter)) + 2;
        int nEnd = strUntil == null ? strData.length() : strData.indexOf(strUntil, nStart);
        return new String(Base64.getMimeDecoder().decode(strData.substring(nStart, nEnd).trim()), StandardCharsets.UTF_8);
    }

    @Test
    public void mailGoesToEveryRecipientWithEncodedHeaders() throws Exception {
        new GMailSender(host(), "user@test", "secret").sendMail("회의 안내", "내일 10시\r\n3층 회의실", "user@test",
                "kim@test", "홍길동", "김철수", "boss@test, audit@test");
        // Waits for QUIT so every command and body line is recorded before the asserts.
        m_objThread.join(5000);

        assertTrue(m_alCommands.contains(b64("user@test")));
        assertTrue(m_alCommands.contains(b64("secret")));
        assertTrue(m_alCommands.contains("MAIL FROM:<user@test>"));
        assertTrue(m_alCommands.contains("RCPT TO:<kim@test>"));
        assertTrue(m_alCommands.contains("RCPT TO:<boss@test>"));
        assertTrue(m_alCommands.contains("RCPT TO:<audit@test>"));

        String strData = m_sbData.toString();
        // Non-ASCII display names and the subject arrive as "=?UTF-8?B?...?=" encoded words.
        assertTrue(strData.contains("From: =?UTF-8?B?" + b64("홍길동") + "?= <user@test>\n"));
        assertTrue(strData.contains("To: =?UTF-8?B?" + b64("김철수") + "?= <kim@test>\n"));
        assertTrue(strData.contains("Subject: =?UTF-8?B?" + b64("회의 안내") + "?=\n"));
        // hidden copies stay out of the message
        assertFalse(strData.contains("boss@test"));
        // The base64 body decodes to the original text, CRLF included.
        assertEquals("내일 10시\r\n3층 회의실", decodeBody("Content-Transfer-Encoding", null));
    }

    @Test
    public void attachmentTravelsAsASecondPart() throws Exception {
        File objFile = File.createTempFile("report", ".csv");
        Files.write(objFile.toPath(), "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));

        // Empty credentials skip AUTH, and the comma-separated recipient list gets one RCPT per
        // address.
        new GMailSender(host(), "", "").sendMailAttach("report", "see attached", "user@test", "kim@test, lee@test",
                objFile, "", "", "");
        m_objThread.join(5000);

        assertFalse(m_alCommands.contains("AUTH LOGIN"));
        assertTrue(m_alCommands.contains("RCPT TO:<lee@test>"));
        String strData = m_sbData.toString();
        assertTrue(strData.contains("To: kim@test, lee@test\n"));
        assertTrue(strData.contains("Content-Type: multipart/mixed;"));
        // The attachment's file name is sent as an encoded word inside the filename parameter.
        assertTrue(strData.contains("filename=\"=?UTF-8?B?" + b64(objFile.getName()) + "?=\""));
        // "\n--" starts the next MIME boundary line, so each part's body ends there.
        assertEquals("see attached", decodeBody("Content-Type: text/plain", "\n--"));
        assertEquals("a,b\n1,2\n", decodeBody("Content-Disposition: attachment", "\n--"));
        objFile.delete();
    }

    @Test
    public void refusedRecipientFailsTheSend() throws Exception {
        // Set before sending so the server thread sees it when the RCPT arrives.
        m_strRejectRcpt = "nobody@test";
        try {
            new GMailSender(host(), "", "").sendMail("s", "b", "user@test", "nobody@test", "", "", "");
            fail("a refused recipient must fail the mail");
        } catch (Exception e) {
            // The failure's message must name the refused address.
            assertTrue(e.getMessage(), e.getMessage().contains("nobody@test"));
        }
        // The refusal stops the send before DATA.
        assertFalse(m_alCommands.contains("DATA"));
    }
}
