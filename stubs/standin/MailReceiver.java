/*
 * Part of the server stand-in (see StandInServer): a stand-in for the mail server that the mail
 * atom sends to (GMailSender, at the default SharedPreferences key mail_server_host). A small SMTP
 * receiver on 127.0.0.1 that speaks plain SMTP: EHLO/HELO, AUTH LOGIN or PLAIN (any account is
 * taken), MAIL, RCPT, DATA, RSET, NOOP, QUIT. It offers no STARTTLS and refuses it when asked, so
 * GMailSender stays on plain text on any port but 465. Each accepted message is saved as it came
 * (the dots that SMTP doubles undone) to one .eml file in s_dirMail, after a Return-Path line for
 * the sender and an X-Envelope-To line for each recipient (hidden copies are only in the envelope).
 */
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class MailReceiver
{
	/** Where the accepted messages are saved; a test or a start from another folder may point it elsewhere. */
	public static File s_dirMail = new File("target/standin-mail");

	private static final AtomicInteger s_nCount = new AtomicInteger();

	/** Listens on the port (0: a free one) of this machine until the returned Closeable is closed. */
	public static Closeable start(int nPort) throws IOException
	{
		ServerSocket objServer = new ServerSocket(nPort, 50, InetAddress.getLoopbackAddress());
		ExecutorService objPool = Executors.newCachedThreadPool(objRun -> {
			Thread objThread = new Thread(objRun, "standin-smtp");
			objThread.setDaemon(true);
			return objThread;
		});
		objPool.execute(() -> {
			while (!objServer.isClosed())
			{
				try
				{
					Socket objSocket = objServer.accept();
					objPool.execute(() -> serve(objSocket));
				}
				catch (IOException e)
				{
					// closed
				}
			}
		});
		return () -> {
			objServer.close();
			objPool.shutdownNow();
		};
	}

	private static void serve(Socket objSocket)
	{
		try (Socket s = objSocket)
		{
			s.setSoTimeout(60000);
			// ISO-8859-1 keeps each byte of the message as it came
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = s.getOutputStream();
			String strSender = null;
			ArrayList<String> arRcpt = new ArrayList<String>();
			reply(out, "220 localhost stand-in SMTP");
			String strLine;
			while ((strLine = in.readLine()) != null)
			{
				String strCmd = strLine.toUpperCase();
				if (strCmd.startsWith("EHLO"))
					reply(out, "250-localhost\r\n250-AUTH LOGIN PLAIN\r\n250 8BITMIME");
				else if (strCmd.startsWith("HELO"))
					reply(out, "250 localhost");
				else if (strCmd.equals("AUTH LOGIN"))
				{
					reply(out, "334 VXNlcm5hbWU6");
					in.readLine();
					reply(out, "334 UGFzc3dvcmQ6");
					in.readLine();
					reply(out, "235 2.7.0 accepted");
				}
				else if (strCmd.startsWith("AUTH LOGIN ") || strCmd.startsWith("AUTH PLAIN"))
				{
					if (strCmd.equals("AUTH PLAIN"))
					{
						reply(out, "334 ");
						in.readLine();
					}
					else if (strCmd.startsWith("AUTH LOGIN "))
					{
						reply(out, "334 UGFzc3dvcmQ6");
						in.readLine();
					}
					reply(out, "235 2.7.0 accepted");
				}
				else if (strCmd.startsWith("STARTTLS"))
					reply(out, "454 4.7.0 TLS not available");
				else if (strCmd.startsWith("MAIL FROM:"))
				{
					strSender = address(strLine.substring(10));
					arRcpt.clear();
					reply(out, "250 2.1.0 ok");
				}
				else if (strCmd.startsWith("RCPT TO:"))
				{
					if (strSender == null)
						reply(out, "503 5.5.1 MAIL first");
					else
					{
						arRcpt.add(address(strLine.substring(8)));
						reply(out, "250 2.1.5 ok");
					}
				}
				else if (strCmd.equals("DATA"))
				{
					if (arRcpt.isEmpty())
					{
						reply(out, "503 5.5.1 RCPT first");
						continue;
					}
					reply(out, "354 end with <CRLF>.<CRLF>");
					StringBuilder sbMessage = new StringBuilder();
					sbMessage.append("Return-Path: <").append(strSender).append(">\r\n");
					for (String strRcpt : arRcpt)
						sbMessage.append("X-Envelope-To: <").append(strRcpt).append(">\r\n");
					while ((strLine = in.readLine()) != null && !strLine.equals("."))
						sbMessage.append(strLine.startsWith(".") ? strLine.substring(1) : strLine).append("\r\n");
					if (strLine == null)
						break;
					File objFile = save(sbMessage.toString());
					reply(out, "250 2.0.0 saved as " + objFile.getName());
					strSender = null;
					arRcpt.clear();
				}
				else if (strCmd.equals("RSET"))
				{
					strSender = null;
					arRcpt.clear();
					reply(out, "250 2.0.0 ok");
				}
				else if (strCmd.startsWith("NOOP"))
					reply(out, "250 2.0.0 ok");
				else if (strCmd.equals("QUIT"))
				{
					reply(out, "221 2.0.0 bye");
					break;
				}
				else
					reply(out, "502 5.5.2 not served here");
			}
		}
		catch (IOException e)
		{
			// the client went away
		}
	}

	/** The address inside <...> (or the whole argument), without ESMTP parameters. */
	private static String address(String strArg)
	{
		String strValue = strArg.trim();
		int nStart = strValue.indexOf('<');
		int nEnd = strValue.indexOf('>');
		if (nStart >= 0 && nEnd > nStart)
			return strValue.substring(nStart + 1, nEnd).trim();
		int nSpace = strValue.indexOf(' ');
		return nSpace > 0 ? strValue.substring(0, nSpace) : strValue;
	}

	private static File save(String strMessage) throws IOException
	{
		File objDir = s_dirMail;
		objDir.mkdirs();
		File objFile = new File(objDir, String.format("%d-%04d.eml", System.currentTimeMillis(), s_nCount.incrementAndGet()));
		Files.write(objFile.toPath(), strMessage.getBytes(StandardCharsets.ISO_8859_1));
		return objFile;
	}

	private static void reply(OutputStream out, String strReply) throws IOException
	{
		out.write((strReply + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}
}
