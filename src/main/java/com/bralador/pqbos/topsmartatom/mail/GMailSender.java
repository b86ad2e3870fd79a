package com.bralador.pqbos.topsmartatom.mail;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

/**
 * 메일 서버(SMTP)로 메일을 보낸다. 서버는 "호스트[:포트]" 로 받는다(스크립트가 넘기는 메일 서버
 * 설정). 포트 465(기본값)는 처음부터 SSL 로, 다른 포트는 평문으로 붙은 뒤 서버가 STARTTLS 를
 * 알리면 TLS 로 바꾼다. 계정이 있으면 AUTH LOGIN 으로 인증한다.
 * 받는 사람과 숨은 참조는 쉼표로 나눈 주소 목록이며, 제목, 이름, 본문, 첨부 파일 이름은 UTF-8 로
 * 인코딩한다.
 */
public class GMailSender {
    private static final int SMTPS_PORT = 465;
    private static final String CRLF = "\r\n";

    private String mailhost;
    private String user;
    private String password;

    public GMailSender(String mailhost, String user, String password) {
        this.mailhost = mailhost;
        this.user = user;
        this.password = password;
    }

    /**
     * @throws Exception 서버에 붙지 못하거나 서버가 인증, 주소, 본문 중 하나를 거절할 때
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients,
                                      String sendName, String receiveName, String bcc) throws Exception {
        // synchronized, so one instance sends one mail at a time.
        StringBuilder message = createHeader(subject, sender, recipients, sendName, receiveName);
        message.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
        message.append("Content-Transfer-Encoding: base64").append(CRLF).append(CRLF);
        message.append(encodeBody(body.getBytes(StandardCharsets.UTF_8)));

        send(sender, recipients, bcc, message.toString());
    }

    public synchronized void sendMailAttach(String subject, String body, String sender, String recipients, File attach,
                                            String sendName, String receiveName, String bcc) throws Exception {
        // The boundary is "-", "=", "_" and digits. Base64 lines hold none of "-" or "_" so a body
        // line can never start with "--".
        String boundary = "----=_Part_" + System.currentTimeMillis();

        StringBuilder message = createHeader(subject, sender, recipients, sendName, receiveName);
        message.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"").append(CRLF).append(CRLF);

        message.append("--").append(boundary).append(CRLF);
        message.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
        message.append("Content-Transfer-Encoding: base64").append(CRLF).append(CRLF);
        message.append(encodeBody(body.getBytes(StandardCharsets.UTF_8))).append(CRLF);

        // The same encoded word is used for both name and filename.
        String fileName = encodeWord(attach.getName());
        message.append("--").append(boundary).append(CRLF);
        message.append("Content-Type: application/octet-stream; name=\"").append(fileName).append("\"").append(CRLF);
        message.append("Content-Transfer-Encoding: base64").append(CRLF);
        message.append("Content-Disposition: attachment; filename=\"").append(fileName).append("\"").append(CRLF).append(CRLF);
        // The whole file is read into memory and sent as one string.
        message.append(encodeBody(Files.readAllBytes(attach.toPath()))).append(CRLF);
        message.append("--").append(boundary).append("--").append(CRLF);

        send(sender, recipients, bcc, message.toString());
    }

    private StringBuilder createHeader(String subject, String sender, String recipients, String sendName, String receiveName) {
        StringBuilder header = new StringBuilder();
        header.append("From: ").append(formatAddress(sendName, sender)).append(CRLF);

        ArrayList<String> toList = parseAddresses(recipients);
        // 받는 사람 이름은 받는 사람이 하나일 때만 붙인다.
        if (toList.size() == 1) {
            header.append("To: ").append(formatAddress(receiveName, toList.get(0))).append(CRLF);
        } else {
            // Several recipients are joined without names. No recipients gives an empty To header.
            header.append("To: ").append(String.join(", ", toList)).append(CRLF);
        }
        header.append("Subject: ").append(encodeWord(subject)).append(CRLF);
        header.append("MIME-Version: 1.0").append(CRLF);
        return header;
    }

    private void send(String sender, String recipients, String bcc, String message) throws Exception {
        String host = mailhost;
        int port = SMTPS_PORT;
        // "host:587" splits into host and 587. With no colon, or a leading one, the whole string
        // is the host and the port stays 465. A non-numeric port throws NumberFormatException.
        int colon = mailhost.lastIndexOf(':');
        if (colon > 0) {
            host = mailhost.substring(0, colon);
            port = Integer.parseInt(mailhost.substring(colon + 1).trim());
        }

        // Implicit SSL only on port 465.
        AuthenticatingSMTPClient client = new AuthenticatingSMTPClient("TLS", port == SMTPS_PORT);
        client.setConnectTimeout(10000);
        client.setDefaultTimeout(10000);
        try {
            client.connect(host, port);
            check(client, "connect");

            client.ehlo("localhost");
            check(client, "EHLO");
            // TLS is used only on other ports and only when the EHLO reply lists STARTTLS.
            // Otherwise the session stays plain text.
            if (port != SMTPS_PORT && client.getReplyString().contains("STARTTLS")) {
                if (!client.execTLS()) {
                    throw new IOException("STARTTLS failed: " + client.getReplyString());
                }
                // The session restarts after TLS, so the extensions, AUTH among them, must be
                // asked for again.
                client.ehlo("localhost");
                check(client, "EHLO");
            }

            // A null or empty user skips authentication.
            if (user != null && user.length() > 0) {
                if (!client.auth(AuthenticatingSMTPClient.AUTH_METHOD.LOGIN, user, password)) {
                    throw new IOException("authentication failed: " + client.getReplyString());
                }
            }

            if (!client.setSender(sender)) {
                throw new IOException("sender refused: " + client.getReplyString());
            }

            ArrayList<String> rcptList = parseAddresses(recipients);
            // Bcc addresses get RCPT only and appear in no header.
            rcptList.addAll(parseAddresses(bcc));
            // One refused address aborts the whole send.
            for (String rcpt : rcptList) {
                if (!client.addRecipient(rcpt)) {
                    throw new IOException("recipient refused: " + rcpt + " " + client.getReplyString());
                }
            }

            if (!client.sendShortMessageData(message)) {
                throw new IOException("message refused: " + client.getReplyString());
            }
            client.logout();
        } finally {
            // Runs on every path, so a failed step still closes the connection.
            if (client.isConnected()) {
                client.disconnect();
            }
        }
    }

    private static void check(AuthenticatingSMTPClient client, String step) throws IOException {
        if (!SMTPReply.isPositiveCompletion(client.getReplyCode())) {
            throw new IOException(step + " failed: " + client.getReplyString());
        }
    }

    private static ArrayList<String> parseAddresses(String addresses) {
        ArrayList<String> list = new ArrayList<String>();
        if (addresses != null) {
            // Comma and semicolon both separate. Blank entries are dropped, and null gives an
            // empty list.
            for (String address : addresses.split("[,;]")) {
                if (address.trim().length() > 0) {
                    list.add(address.trim());
                }
            }
        }
        return list;
    }

    private static String formatAddress(String name, String address) {
        if (name == null || name.length() == 0) {
            return "<" + address + ">";
        }
        return encodeWord(name) + " <" + address + ">";
    }

    /**
     * 머리글에 쓰는 UTF-8 인코딩 단어(RFC 2047): =?UTF-8?B?...?=
     */
    private static String encodeWord(String text) {
        if (text == null) {
            text = "";
        }
        // Null becomes an empty encoded word.
        return "=?UTF-8?B?" + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "?=";
    }

    private static String encodeBody(byte[] data) {
        // The MIME encoder breaks lines at 76 characters with CRLF.
        return Base64.getMimeEncoder().encodeToString(data);
    }
}
