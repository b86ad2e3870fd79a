/*
 * Uploads or downloads a file for a structured-data request, chosen by a send or receive struct
 * type of 5. For an upload, uploadImageFile resolves a '#'-prefixed send variable to a Scan or
 * SmartAttach atom and posts its file as a multipart form. handleStream then reads the reply and
 * splits off a cookie part, and bindingResponseService hands the text to the JSON, XML or text
 * service. For a download, downloadImageFile fetches bytes by a relay POST or a plain GET and
 * writes them to a temp file, and bindingFileObjet stores the path or bytes in the receive atom.
 * m_strFilename carries a file name between these steps.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileService extends StructDataService {

	/**
	 * Set from the send variable's name, an Input atom's value or a Content-Disposition header,
	 * and read when building the upload's filename part or naming a SmartAttach; downloadImageFile
	 * clears it first, while uploadImageFile overwrites it only when a '#' variable resolves to an
	 * atom.
	 */
	private String m_strFilename = "";

	public FileService(LightJDoc lightJDoc) {
		super(lightJDoc);
	}

	/**
	 * The same value, in milliseconds, is used as both the connect timeout and the socket read
	 * timeout.
	 */
	private DefaultHttpClient createHttpClient(int nTimeOut) {

		HttpParams objHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(objHttpParams, nTimeOut);
		HttpConnectionParams.setSoTimeout(objHttpParams, nTimeOut);
		DefaultHttpClient objHttpClient = new DefaultHttpClient(objHttpParams);

		return objHttpClient;
	}

	@Override
	public Object executeService(com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject dataObject) {
		// The send type is checked first, so when both types are 5 only the upload runs and no
		// download takes place.
		int nSendType = dataObject.getExtEnv(m_resR).getSendStructType();
		int nRecvType = dataObject.getExtEnv(m_resR).getRecvStructType();

		Object objResult = null;

		if (5 == nSendType) // 이미지 업로드
		{
			String strImageResult = uploadImageFile(dataObject);

			objResult = strImageResult;

			// Only a non-empty upload reply goes through trimReceiveCookie and response binding;
			// an empty reply is returned as the empty string.
			if (StringLib.isEmpty(strImageResult) != true) {
				strImageResult = trimReceiveCookie(dataObject, strImageResult);

				objResult = strImageResult;

				bindingResponseService(dataObject, strImageResult);
			}
		} else if (5 == nRecvType) // 이미지 다운로드
		{
			// Set Return Image
			String strImagePath = downloadImageFile(dataObject);

			CImageServer pImageServer;
			try {
				// An empty path means the download produced nothing, so the result stays null; a
				// PQScriptException from loading is printed and also leaves the result null.
				if (StringLib.isEmpty(strImagePath) != true) {
					pImageServer = new CImageServer(m_objDoc);
					pImageServer.loadFormFile(strImagePath);

					bindingFileObjet(dataObject, strImagePath, pImageServer);

					objResult = pImageServer;
				}
			} catch (PQScriptException e) {
				e.printStackTrace();
			}
		}

		return objResult;
	}

	@Override
	public Object bindingResponseService(StructDataObject dataObject, String szResponse) {
		Object objResult = null;
		StructDataService pService = null;

		// Reads the receive type from the data object itself: 0 selects JSON, 1 XML and 2 text,
		// and any other value, 5 included, binds nothing and returns null.
		switch (dataObject.getRecvStructType()) {
			case 0:
				pService = new JsonService(m_objDoc);
				break;
			case 1:
				pService = new XmlService(m_objDoc);
				break;
			case 2:
				pService = new TextService(m_objDoc);
				break;
		}

		if (pService != null) {
			objResult = pService.bindingResponseService(dataObject, szResponse);
		}

		return objResult;
	}

	/**
	 * A Scan atom receives the temp file path, and a SmartAttach receives the downloaded bytes
	 * plus the header file name when one was found; other atom types are left unchanged.
	 */
	protected void bindingFileObjet(StructDataObject dataObject, String strImagePath, CImageServer pImageServer) {
		Atom objAtom = getReceiveImageAtom(dataObject);

		if (objAtom != null) {
			if (objAtom.isClassOf(Scan.class)) {
				((Scan) objAtom).setValue(strImagePath);
			} else if (objAtom.isClassOf(SmartAttach.class)) {
				if (!StringLib.isEmpty(m_strFilename)) {
					((SmartAttach) objAtom).setFileName(m_strFilename);
				}

				((SmartAttach) objAtom).setByteValue(pImageServer.getLongBinary());
			}
		}
	}

	// 파일 file 전송하기
	private InputStream executeHttpFileAction(String urls, String strImagePath, File imageFile) {
		// 전송시 파일명은 아래의 변수에 담긴 이름으로 전송
		String strFileName = m_strFilename;

		// With no recorded name, the path string itself is sent as the filename form part.
		if (StringLib.isEmpty(strFileName)) {
			strFileName = strImagePath;
		}

		MimeOpener mimeOpener = new MimeOpener();
		// Takes the text after the last dot as the extension, so "dir/photo.png" gives "png"; with
		// no dot, lastIndexOf returns -1 and the whole string is used.
		String extension = strImagePath.substring(strImagePath.lastIndexOf(".") + 1);
		String type = mimeOpener.getMimeType(extension);

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, m_objDoc.getEnvironmentInfo().getTimeOut());
		HttpConnectionParams.setSoTimeout(httpParams, m_objDoc.getEnvironmentInfo().getTimeOut());
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		// Selects HttpClient's browser-compatibility cookie policy for this client.
		httpClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		HttpPost httpPost = new HttpPost(urls);

		MultipartEntity mpEntity = new MultipartEntity();

		ContentBody cbFile = new FileBody(imageFile, type);

		// The server receives the file under the form field "userfile" and its name under
		// "filename".
		mpEntity.addPart("userfile", cbFile);

		java.nio.charset.Charset defaultset = java.nio.charset.Charset.defaultCharset();

		try {
			Charset utf8 = Charset.forName("utf-8");

			StringBody cbStr = new StringBody(strFileName, utf8);

			mpEntity.addPart("filename", cbStr);

		} catch (UnsupportedEncodingException e) {

		}

		httpPost.setEntity(mpEntity);

		try {
			HttpResponse objResponse = httpClient.execute(httpPost);

			int nResultCode = objResponse.getStatusLine().getStatusCode();

			// Any status other than 200 yields null, so the caller skips reading the reply.
			if (nResultCode != HttpStatus.SC_OK) {
				return null;
			}

			HttpEntity objEntity = objResponse.getEntity();

			if (objEntity != null) {
				return objEntity.getContent();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 파일 file 전송하기
	private InputStream executeHttpPostFileAction(String urls, String postBody, String strImagePath, File imageFile) {

		MimeOpener mimeOpener = new MimeOpener();
		String extension = strImagePath.substring(strImagePath.lastIndexOf(".") + 1);
		String type = mimeOpener.getMimeType(extension);

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, m_objDoc.getEnvironmentInfo().getTimeOut());
		HttpConnectionParams.setSoTimeout(httpParams, m_objDoc.getEnvironmentInfo().getTimeOut());
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

		httpClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		HttpPost httpPost = new HttpPost(urls);

		MultipartEntity mpEntity = new MultipartEntity();

		ContentBody cbFile = new FileBody(imageFile, type);

		mpEntity.addPart("userfile", cbFile);

		ContentBody postbody = (ContentBody) new ByteArrayEntity(strImagePath.getBytes());
		mpEntity.addPart("postbodyfile", postbody);

		java.nio.charset.Charset defaultset = java.nio.charset.Charset.defaultCharset();

		try {
			Charset utf8 = Charset.forName("utf-8");

			// Unlike executeHttpFileAction, the filename part here carries the path argument
			// rather than m_strFilename.
			StringBody cbStr = new StringBody(strImagePath, utf8);

			mpEntity.addPart("filename", cbStr);

		} catch (UnsupportedEncodingException e) {

		}

		httpPost.setEntity(mpEntity);

		try {
			HttpResponse objResponse = httpClient.execute(httpPost);

			int nResultCode = objResponse.getStatusLine().getStatusCode();

			if (nResultCode != HttpStatus.SC_OK) {
				return null;
			}

			HttpEntity objEntity = objResponse.getEntity();

			if (objEntity != null) {
				return objEntity.getContent();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 이미지 업로드
	protected String uploadImageFile(
			com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject structData) {
		// Returns "" when no send variable yields a file path or when the upload returns no reply
		// stream.
		String strResult = "";

		String strInUrl = getRequestURL(structData);
		String strParamater = getRequestParameters(structData);

		String strLogParamater = "";

		// For a direct upload the request parameters travel as a plain query string.
		if (strParamater.length() > 0) {
			strInUrl += "?" + strParamater;
		}

		int nRequestSendType = -1;

		String strFileName = "";
		String strImagePath = "";

		// - 변수 찾기
		for (IStructDataNode dataNode : structData.getSendStructDataList()) {
			String strNodeType = dataNode.getKey();
			String strNodeValue = dataNode.getVariable();

			if (StringLib.isEmpty(strNodeValue) == false) {
				char chVal = strNodeValue.charAt(0);
				if (chVal == '#') {
					strNodeValue = strNodeValue.substring(1);
					Atom objTarget = m_objDoc.getAtomByVarName(strNodeValue);

					if (objTarget != null) {
						// Any resolved atom first sets the shared name to the variable name
						// without '#'; an Input atom then replaces it with its value.
						m_strFilename = strNodeValue;

						if (objTarget.isClassOf(Scan.class)) {
							strImagePath = ((Scan) objTarget).getImagePath();
							strFileName = "Image.jpg";
						} else if (objTarget.isClassOf(SmartAttach.class)) {
							strImagePath = ((SmartAttach) objTarget).getFilePath();
							strFileName = ((SmartAttach) objTarget).getFileName();
						} else if (objTarget.isClassOf(Input.class)) {
							m_strFilename = ((Input) objTarget).getValue();
						}
					}
				}
			}
		}

		if (StringLib.isEmpty(strImagePath) != true) {
			File objFile = new File(strImagePath);

			// With openapi set to "true", type 1 becomes -1 and type 0 becomes -2, so only
			// non-negative types take the relay URL below; for example type 0 with openapi "true"
			// uploads straight to the query-string URL.
			nRequestSendType = structData.getExtEnv(m_resR).getRequestType();

			// openapi=true 이면 파라미터 방식으로 보낸다.

			if (structData.getExtEnv(m_resR).getOpenAPI() != null
					&& structData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
				if (nRequestSendType == 1) {
					nRequestSendType = -1;
				} else if (nRequestSendType == 0) {
					nRequestSendType = -2;
				}
			}

			if (-1 < nRequestSendType) {
				String strBaseURL = structData.getMbizRequestURL();

				String szRequestParam = structData.getMbizRequestParam();

				strInUrl = strBaseURL;

				strLogParamater = strParamater;

				try {
					// Parameters are Base64-encoded from their default-charset bytes and then
					// URL-encoded, so "a=1" becomes "YT0x", which URL encoding leaves unchanged.
					strParamater = URLEncoder.encode(new String(Base64.encodeBase64(strParamater.getBytes()), "utf-8"), "utf-8");
				} catch (UnsupportedEncodingException e) {
				}

				// The encoded parameters are joined directly after the relay parameter string with
				// no separator added.
				strInUrl += "?_fu=true&" + szRequestParam + strParamater;

				// The logged URL keeps the parameters unencoded so the log stays readable.
				strLogParamater = structData.getMbizRequestURL() + "?_fu=true&" + szRequestParam + strLogParamater;
			}

			InputStream objReturn = null;

			// A Scan gives the name "Image.jpg" and a SmartAttach its own file name; when the file
			// on disk has a different name, it is uploaded under the wanted name.
			if (StringLib.isEmpty(strFileName) != true) // 파일이름(user file) 입력된 경우
			{
				// A path with no '/' has no separate file name to compare, so it is sent
				// unchanged.
				if (-1 < strImagePath.lastIndexOf("/"))
				{
					String szOldFile = strImagePath.substring(strImagePath.lastIndexOf("/")+1);
					if (StringLib.isEmpty(szOldFile) != true && szOldFile.equals(strFileName) != true) {
						// For example, "/x/123.jpg" with the name "Image.jpg" is copied to the
						// temp directory as "Image.jpg" before sending.
						strImagePath = FileLib.getTempPath() + "/" + strFileName;

						File objNewFile = new File(strImagePath);
						
						// A copy with the target name is written to the temporary folder; the
						// original file stays where it is.
						try {
							FileInputStream objIn = new FileInputStream(objFile);
							FileLib.writeFile(objNewFile, objIn);
							objIn.close();
						} catch (Exception e) {
							e.printStackTrace();
							// If copying fails, the original file is uploaded instead.
							objNewFile = objFile;
						}

						// The old name is passed only to derive the MIME type from its extension;
						// the uploaded part is the copied file.
						objReturn = executeHttpFileAction(strInUrl, szOldFile, objNewFile);
					} else {
						// Here the name is passed as the path argument, so the MIME type is taken
						// from the name's extension.
						objReturn = executeHttpFileAction(strInUrl, strFileName, objFile);
					}
				}
				else
				{
					objReturn = executeHttpFileAction(strInUrl, strFileName, objFile);
				}

				if (objReturn != null) {
					strResult = handleStream(structData, objReturn);
				}

				// 전송시 파라미터 로그 남기기
				LogWriterLib.writeQueryLog("FileService", strLogParamater);
				// This branch writes the three log entries whether or not a reply came back.
				LogWriterLib.writeQueryLog("FileService strImagePath", strImagePath);
				LogWriterLib.writeQueryLog("FileService strResult", strResult);
			} else {
				// With an empty name, the MIME lookup gets an empty extension, and logging happens
				// only when a reply stream exists.
				objReturn = executeHttpFileAction(strInUrl, strFileName, objFile);

				if (objReturn != null) {
					strResult = handleStream(structData, objReturn);

					// 전송시 파라미터 로그 남기기
					LogWriterLib.writeQueryLog("FileService", strLogParamater);
					LogWriterLib.writeQueryLog("FileService strResult", strResult);
				}
			}
		}

		return strResult;
	}

	// 이미지 다운로드
	protected String downloadImageFile(
			com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject structData) {
		// Returns the temp file path on success and "" on any failure.
		String strResult = "";
		// Cleared so that only a Content-Disposition header from this download can supply a file
		// name.
		m_strFilename = "";

		String strBaseURL = structData.getRequestURL();
		String strParam = getRequestParameters(structData);
		int nRequestType = structData.getExtEnv(m_resR).getRequestType();

		String strCookie = getRequestCookie(structData);

		String strContentType = structData.getExtEnv(m_resR).getContentType();

		// openapi=true 이면 param방식으로 보낸다.

		if (structData.getExtEnv(m_resR).getOpenAPI() != null) {
			// Applies the same openapi remapping as uploads; any exception here ends the download
			// with "".
			boolean bOpenAPI = structData.getExtEnv(m_resR).getOpenAPI().equals("true");

			try {
				if (bOpenAPI) {
					if (nRequestType == 1) {
						nRequestType = -1;
					} else if (nRequestType == 0) {
						nRequestType = -2;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				return strResult;
			}

		}

		try {
			InputStream objReturn = null;

			if (-1 < nRequestType) {
				int nRequestRecvType = structData.getExtEnv(m_resR).getSendStructType();

				// Send struct type 2 forces a form-urlencoded content type marker; otherwise the
				// configured content type is appended after "&_ct=".
				if (nRequestRecvType == 2) {
					strContentType = "&_ct=application/x-www-form-urlencoded";
				} else {
					strContentType = "&_ct=" + strContentType;
				}
				String strUrl = structData.getMbizRequestURL();

				String strParamter = structData.getMbizRequestParam();
				// Only send struct type 2 yields a body here; any other type gives "".
				String strPost = getSendParameterObject(structData, "");
				strBaseURL = strUrl;

				String strBase64 = strParam;

				try {
					strBase64 = URLEncoder.encode(new String(Base64.encodeBase64(strBase64.getBytes()), "utf-8"), "utf-8");
				} catch (UnsupportedEncodingException e) {
				}

				if (StringLib.isEmpty(strCookie) != true) {
					// The cookie rides in the POST body after the dashed separator marker, the
					// same marker handleStream splits replies on.
					strPost += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strCookie;
				}

				// The URL is the relay base, "?", the relay parameters, the Base64 parameters and
				// the "_ct" suffix; passing null means no Cookie header is set.
				objReturn = executeHttpPostAction(strBaseURL + "?" + strParamter + strBase64 + strContentType, strPost,
						null);

				Log.i("FileService : ", "FileService : " + strBaseURL + strContentType);
			} else // 요청 URL에 파라미터를 붙여 GET으로 받는다.
			{
				String strInputParam = strBaseURL;

				String strParameter = strParam;

				if (strParameter.length() > 0) {
					// 파라미터 존재
					strInputParam += "?" + strParameter;
				}

				// The GET path sends the raw, unencoded parameters on the original request URL.
				objReturn = executeHttpFileGetAction(strInputParam);
			}

			if (objReturn != null) {
				// Every download writes to the same fixed temp file name, so each one replaces the
				// previous file whatever its content type.
				String strImagePath = FileLib.getTempPath() + "/smartattach.jpg";
				File objImage = new File(strImagePath);

				FileLib.writeFile(objImage, objReturn);

				strResult = strImagePath;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;

	}

	/**
	 * Joins the reply lines without their line breaks, so "a\nb" becomes "ab", then decodes it
	 * with the configured encoding, which turns '+' into a space.
	 */
	private String handleStream(StructDataObject dataObject, InputStream objReturn) {
		String strResult = "";
		BufferedReader br = new BufferedReader(new InputStreamReader(objReturn));

		try {
			while (true) {
				String inputLine = br.readLine();

				if (inputLine == null) {
					break;
				}

				strResult += inputLine;
			}

			br.close();

			if (strResult.contains("-----w-o-n-d-e-r-f-u-l-s-o-f-t-----") == true) {
				String[] strItems = strResult.split("-----w-o-n-d-e-r-f-u-l-s-o-f-t-----");

				// When the reply is exactly the marker, split returns an empty array and the reply
				// is kept as is; otherwise the first part is the body, the second is bound as a
				// cookie, and any further parts are ignored.
				if (strItems.length > 0) {
					strResult = strItems[0];

					if (1 < strItems.length) {
						String strCookie = strItems[1];
						bindingReceiveCookie(dataObject, strCookie);
					}
				}
			}

			String strEncoding = dataObject.getExtEnv(m_resR).getEncoding();

			strResult = URLDecoder.decode(strResult, strEncoding);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	/**
	 * Returns the atom named by the first '#'-prefixed receive variable, or null when there is
	 * none.
	 */
	protected Atom getReceiveImageAtom(
			com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject structData) // receive 쪽
																									// 변수
	{
		for (IStructDataNode dataNode : structData.getRecvStructDataList()) { // Recv Param 구성
			String strNodeType = dataNode.getKey();
			String strNodeValue = dataNode.getVariable();

			if (StringLib.isEmpty(strNodeValue) == false) {
				char chVal = strNodeValue.charAt(0);
				if (chVal == '#') {
					strNodeValue = strNodeValue.substring(1);
					Atom objTarget = m_objDoc.getAtomByVarName(strNodeValue);

					// Returns at the first '#' node even when the lookup gives null, so later
					// nodes are never tried.
					return objTarget;
				}
			}

		}
		return null;
	}

	public InputStream executeHttpPostAction(String strUrls, String strPost, String strCookie) {
		InputStream objReturn = null;
		HttpClient objHttpClient;

		objHttpClient = createHttpClient(m_objDoc.getEnvironmentInfo().getTimeOut());

		try {
			// A URL with characters the URI parser rejects, such as spaces, throws
			// URISyntaxException, which is caught, and the method returns null.
			URI objUri = new URI(strUrls);

			HttpPost httpPost = new HttpPost(objUri);

			if (StringLib.isEmpty(strPost) == false) {
				// A non-empty body is sent as raw default-charset bytes labelled text/html; an
				// empty one sends no entity.
				httpPost.setHeader("Content-Type", "text/html");

				ByteArrayEntity objEntity = new ByteArrayEntity(strPost.getBytes());

				httpPost.setEntity(objEntity);
			}

			if (strCookie != null && strCookie.length() > 0) {
				httpPost.setHeader("Cookie", strCookie);
			}

			HttpResponse objResponse = objHttpClient.execute(httpPost);

			if (objResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return objReturn;
			}

			Header[] header = objResponse.getHeaders("Content-Disposition");

			if (header != null && header.length > 0) {
				String strFileName = header[0].getValue();

				if (StringLib.isEmpty(strFileName) != true) {
					// The offset skips the nine characters of "filename=" and one more, so
					// filename="a%20b.jpg" yields a%20b.jpg", and the next two steps give "a
					// b.jpg".
					if (strFileName.indexOf("filename=") > 0) {
						m_strFilename = strFileName.substring(strFileName.indexOf("filename=") + 10);

						// The regex matches a double-quote character, so every quote left in the
						// name is removed.
						m_strFilename = m_strFilename.replaceAll("\\\"", "");

						m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
					}
				}
			}

			if (objResponse != null && objResponse.getEntity() != null) {
				HttpEntity objEntity = objResponse.getEntity();

				// Only a streaming entity yields a stream; otherwise the method returns null even
				// on a 200 reply.
				if (objEntity != null && objEntity.isStreaming()) {
					objReturn = objEntity.getContent();
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return objReturn;
	}

	public InputStream executeHttpFileGetAction(String strUrlParam) {
		InputStream objReturn = null;
		// Unlike the POST path, this client uses default parameters, so the environment timeout
		// does not apply, and the request sends a fixed browser-style User-Agent.
		HttpClient objHttpClient = new DefaultHttpClient();

		HttpGet getRequest = new HttpGet(strUrlParam);
		getRequest.setHeader("User-Agent",
				"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");

		try {
			HttpResponse response = objHttpClient.execute(getRequest);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Header[] header = response.getHeaders("Content-Disposition");

				if (header != null && header.length > 0) {
					String strFileName = header[0].getValue();

					if (StringLib.isEmpty(strFileName) != true) {
						if (strFileName.indexOf("filename=") > 0) {
							m_strFilename = strFileName.substring(strFileName.indexOf("filename=") + 10);

							m_strFilename = m_strFilename.replaceAll("\\\"", "");

							m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
						}
					}
				}

				if (response.getEntity() != null) {
					HttpEntity objEntity = response.getEntity();
					if (objEntity != null && objEntity.isStreaming()) {
						objReturn = objEntity.getContent();
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return objReturn;
	}

	@Override
	public String getSendParameterObject(
			com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject structData,
			String strDivider) {
		String strSendParamter = "";

		// - 파라메터 타입 판별
		int nRequestType = structData.getExtEnv(m_resR).getSendStructType();

		// Only send struct type 2 builds a text parameter body, with the divider passed through;
		// every other type returns "".
		if (nRequestType == 2) {
			// Send TEXT Parameter
			strSendParamter = getSendParameterText(structData, strDivider);
		}

		return strSendParamter;
	}

}
