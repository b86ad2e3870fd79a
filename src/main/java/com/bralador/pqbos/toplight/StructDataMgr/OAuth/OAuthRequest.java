/*
 * Signs and sends OAuth 1.0-style requests with HMAC-SHA1, using a consumer whose config supplies
 * the key, secret, signature method and version. request gathers the oauth_* parameters and any
 * extras, generating a nonce and timestamp that are also written back into that config.
 * _generateSignature sorts the parameters, builds the signature base and hashes it, and leaves the
 * normalized URL and parameter string in two fields that request then reads to form the GET query
 * or POST body. When a structured-data object is given, the oauth values instead travel in an
 * Authorization header built from the config, and the body is a multipart form built from the
 * object's send list.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class OAuthRequest extends OAuthBase {

	/**
	 * Orders parameters by name and, for equal names, by value, both with String.compareTo, so the
	 * signed string is stable; for example b=0, a=2, a=1 sorts to a=1, a=2, b=0. A null name or
	 * value throws.
	 */
	protected class QueryParameterComparer implements Comparator<QueryParameter> {

		@Override
		public int compare(QueryParameter x, QueryParameter y) {

			if(x.getName().equals(y.getName())) {
				return x.getValue().compareTo(y.getValue());
			} else {
				return x.getName().compareTo(y.getName());
			}

		}

	}

	/**
	 * Set by _generateSignatureBase to scheme, host, any non-default port and path, with no query;
	 * request reads it after signing to address the connection.
	 */
	private String normalizedUrl = "";
	/**
	 * Sorted parameter string from _normalizeRequestParameters, set during signing and reused
	 * verbatim as the GET query or POST body so that the sent parameters match the signed ones.
	 */
	private String normalizedRequestParameters = "";
	/**
	 * Supplies key, secret, signature method and version, and receives the nonce and timestamp;
	 * the no-argument constructor leaves it null, yet request and getAuthorization dereference it.
	 */
	private OAuthConsumer _consumer;

	public OAuthRequest() {

	}

	public OAuthRequest(OAuthConsumer consumer) {
		_consumer = consumer;
	}

	/**
	 * nextInt gives 0..9876599, and adding 123400 gives 123400..9999999, so the nonce has six or
	 * seven digits; it is stored in the config because getAuthorization reads it back.
	 */
	private String _generateNonce() {
		Random r = new SecureRandom();
		int nMin = 123400;
		int n = r.nextInt(9876600) + nMin;
		String result = String.format("%d", n);
		_consumer.getOAuthConfig().setOauthNonce(result);
		return result;
	}

	/**
	 * Seconds since the epoch, truncated by integer division (for example 5999 ms gives "5"); the
	 * time zone has no effect on getTimeInMillis. It is stored in the config for getAuthorization.
	 */
	private String _generateTimestamp() {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long version = cal.getTimeInMillis() / 1000;
		String result = String.format("%d", version);
		_consumer.getOAuthConfig().setOauthTimestamp(result);
		return result;
	}

	/**
	 * Builds METHOD&enc(url)&enc(params) and, as side effects, sorts the caller's list in place
	 * and sets normalizedUrl and normalizedRequestParameters; the method string is used as given,
	 * so request upper-cases it first.
	 */
	private String _generateSignatureBase(String strUrl,
		String strHttpMethod,
		ArrayList<QueryParameter> parameters,
		String strConsumerSecret) {

		URL url = null;

		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		normalizedUrl = "";
		normalizedRequestParameters = "";

		Collections.sort(parameters, new QueryParameterComparer());

		// Only scheme, host, a non-default port and path enter the signed URL. The query is
		// dropped, so query values must come in as parameters. If the URL is malformed, url stays
		// null and this line throws.
		normalizedUrl = String.format("%s://%s",
			url.getProtocol(),
			url.getHost());
		// getPort returns -1 when the URL names no port, so port 443 on https or 80 on http is
		// left out of the signed URL, while a port such as 8080 is kept.
		if(url.getPort() != -1 && url.getPort() != url.getDefaultPort()) {
			normalizedUrl += ":" + url.getPort();
		}
		normalizedUrl += url.getPath();

		normalizedRequestParameters = _normalizeRequestParameters(parameters);
		return String.format("%s&", strHttpMethod)
			+ (String.format("%s&", OAuthBase.urlEncode(normalizedUrl)))
			+ (String.format("%s", OAuthBase.urlEncode(normalizedRequestParameters)));

	}

	/**
	 * Hashes the UTF-8 bytes of the base with the already-initialized Mac and Base64-encodes the
	 * result; any failure is logged and yields an empty string.
	 */
	private String _generateSignatureUsingHash(String strSignatureBase, Mac hmacsha1) {

		String s = "";

		try {
			byte[] dataBuffer = strSignatureBase.getBytes("UTF8");
			byte[] hashBytes = hmacsha1.doFinal(dataBuffer);
			s = new String(Base64.encodeBase64(hashBytes));
		} catch (Exception ex) {
			Log.e("OAuth", ex.getMessage());
		}
		return s;
	}

	/**
	 * The last argument is used as the token secret, and request passes its secret there. The key
	 * is encoded consumer secret, '&', encoded token secret: consumer secret cs with no token
	 * secret gives cs&. Any method other than HMAC-SHA1 yields an empty signature and leaves the
	 * normalized fields empty.
	 */
	private String _generateSignature(String strUrl,
									  String strHttpMethod,
									  ArrayList<QueryParameter> parameters,
									  String strSignatureMethod,
									  String strConsumerSecret,
									  String strOauthToken) {

		String s = "";

		try {
			String tokenSecret = strOauthToken;
			if("HMAC-SHA1".equals(strSignatureMethod)) {

				String signatureBase = _generateSignatureBase(strUrl, strHttpMethod, parameters, strConsumerSecret);
				Mac hmacsha1 = Mac.getInstance("HmacSHA1");

				String strKey = String.format("%s&%s",
						urlEncode(strConsumerSecret),
						StringLib.isEmpty(tokenSecret) ? "" : urlEncode(tokenSecret));

				SecretKeySpec secret = new SecretKeySpec(strKey.getBytes(), hmacsha1.getAlgorithm());

				hmacsha1.init(secret);
				s = _generateSignatureUsingHash(signatureBase, hmacsha1);
			}
		} catch (Exception ex) {
			Log.e("OAuth", ex.getMessage());
		}
		return s;
	}

	public String request(String strUrl,
						  String strHttpMethod,
						  String strOauthToken,
						  String strOauthSecret,
						  ArrayList<QueryParameter> extraParameters) {
		return request(strUrl, strHttpMethod, strOauthToken, strOauthSecret, extraParameters, null, null);
	}

	/**
	 * Sends through HttpURLConnection when structData is null and as a multipart upload otherwise.
	 * Returns the response text with line breaks removed; because errors are only logged, a
	 * failure gives an empty or partial string.
	 */
	public String request(String strUrl,
						  String strHttpMethod,
						  String strOauthToken,
						  String strOauthSecret,
						  ArrayList<QueryParameter> extraParameters,
						  StructDataService structDataService,
						  StructDataObject structData) {

		String strResult = "";
		// Upper-cased once so that the signature base and the GET/POST choice below use the same
		// spelling.
		String s = strHttpMethod.toUpperCase();
		normalizedUrl = "";
		normalizedRequestParameters = "";

		ArrayList<QueryParameter> parameters = new ArrayList<QueryParameter>();

		parameters.add(new QueryParameter("oauth_consumer_key", _consumer.getOAuthConfig().getConsumerKey()));
		// Nonce and timestamp are generated here, before any call to getAuthorization, which reads
		// them from the config.
		parameters.add(new QueryParameter("oauth_nonce", this._generateNonce()));
		parameters.add(new QueryParameter("oauth_timestamp", this._generateTimestamp()));
		parameters.add(new QueryParameter("oauth_signature_method", _consumer.getOAuthConfig().getOauthSignatureMethod()));
		parameters.add(new QueryParameter("oauth_version", _consumer.getOAuthConfig().getOauthVersion()));

		if(strOauthToken != null && strOauthToken != "" && strOauthToken.length() > 0) {
			parameters.add(new QueryParameter("oauth_token", strOauthToken));
		}

		if(strOauthSecret != null && strOauthSecret != "" && strOauthSecret.length() > 0) {
		}

		// Extras are signed along with the oauth_* values, so every parameter the server sees must
		// be here, including query values from the URL, which signing drops.
		if(extraParameters != null) {
			for (QueryParameter param : extraParameters) {
				parameters.add(param);
			}
		}

		// This call also fills normalizedUrl and normalizedRequestParameters, which the URL and
		// body below depend on.
		String strSignature = _generateSignature(strUrl, s, parameters,
				_consumer.getOAuthConfig().getOauthSignatureMethod(),
				_consumer.getOAuthConfig().getConsumerSecret(),
				strOauthSecret);

		// Appended only after signing, so the signature never enters its own base.
		parameters.add(new QueryParameter("oauth_signature", strSignature));

		try {

			String strAdjustedUrl = normalizedUrl;

			if("GET".equals(s)) {
				// For GET the signed parameters go in the query string in the same sorted order.
				// The signature is appended percent-encoded.
				strAdjustedUrl = normalizedUrl + "?" + normalizedRequestParameters + "&oauth_signature=" + OAuthBase.urlEncode(strSignature);
			}

			if(structData == null) {
				HttpURLConnection conn = (HttpURLConnection) (new URL(strAdjustedUrl)).openConnection();
				conn.setUseCaches(false);

				// Any method other than POST is sent as GET; for methods other than GET itself,
				// the URL then carries no parameters.
				if("POST".equals(s)) {

					// POST sends the same sorted string as a form body, so the URL stays without a
					// query.
					String strRequest = normalizedRequestParameters + "&oauth_signature=" + OAuthBase.urlEncode(strSignature);
					byte[] bufferrequest = strRequest.getBytes("UTF8");

					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length", Integer.toString(bufferrequest.length));

					OutputStream out = conn.getOutputStream();
					out.write(bufferrequest);
					out.close();
				} else {
					conn.setRequestMethod("GET");
					conn.connect();
				}

				// readLine strips line terminators, so the lines of a multi-line response are
				// joined with no separators.
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String strLine = "";
				while((strLine = br.readLine()) != null) {
					strResult += strLine;
				}

				br.close();

			} else {
				// For POST the upload URL has no query, and the oauth values reach the server only
				// through the Authorization header.
				strResult = uploadImageFile(strAdjustedUrl, strSignature, structDataService, structData);
			}

		} catch(Exception ex) {
			Log.e("OAuth", ex.getMessage());
		}

		return strResult;

	}

	/**
	 * Builds the header from the config, not from request's parameters: the nonce and timestamp
	 * are the ones last generated, and the token is the config's token, not the one passed to
	 * request. Each value is passed through URLEncoder.
	 */
	protected String getAuthorization(String strOauthSignature) {

		String strAuthorization = String.format(
			"OAuth oauth_consumer_key=\"%s\", oauth_nonce=\"%s\", oauth_signature=\"%s\", oauth_signature_method=\"%s\", oauth_timestamp=\"%s\", " +
			"oauth_token=\"%s\", oauth_version=\"%s\"",
			URLEncoder.encode(_consumer.getOAuthConfig().getConsumerKey()),
			URLEncoder.encode(_consumer.getOAuthConfig().getOauthNonce()),
			URLEncoder.encode(strOauthSignature),
			URLEncoder.encode(_consumer.getOAuthConfig().getOauthSignatureMethod()),
			URLEncoder.encode(_consumer.getOAuthConfig().getOauthTimestamp()),
			URLEncoder.encode(_consumer.getOAuthConfig().getOauthToken()),
			URLEncoder.encode(_consumer.getOAuthConfig().getOauthVersion())
		);

		return strAuthorization;
	}

	/**
	 * Posts a multipart form built from the send list, with connect and read timeouts of 300000 ms
	 * (five minutes) each. Returns the body on HTTP 200, and an empty string on any other status,
	 * a missing entity or an I/O error.
	 */
	protected String uploadImageFile(String strURL, String strSignature,
									 StructDataService structDataService,
									 StructDataObject structData) {

		String strResult = "";

		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 300000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 300000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		httpClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");

		HttpPost httpPost = new HttpPost(strURL);
		httpPost.setHeader("Authorization", getAuthorization(strSignature));

		MultipartEntity mpEntity = new MultipartEntity();

		// Nodes with an empty variable are skipped, and a '#' node whose atom is missing or is
		// neither a Scan nor an Input adds no part.
		for(IStructDataNode structDataNode : structData.getSendStructDataList()) {
			String strKey = structDataNode.getKey();
			String strVariable = structDataNode.getVariable();

			if(StringLib.isEmpty(strVariable)) {
				continue;
			}

			// a leading '#' refers to an atom of the document by its variable name
			if(strVariable.charAt(0) == '#') {
				String strProperVar = strVariable.substring(1);
				Atom objAtom = structDataService.getDocument().getAtomByVarName(strProperVar);

				if(objAtom == null) {
					continue;
				}

				if(objAtom.isClassOf(Scan.class)) {
					String strFilePath = ((Scan)objAtom).getImagePath();

					// The scan file is renamed to Image.jpg in its own directory, replacing any
					// file of that name; dir/scan1.png becomes dir/Image.jpg. A path without '/'
					// gives lastIndexOf -1, so the new path is plain Image.jpg.
					String strFileName = "Image.jpg";
					File objFile = new File(strFilePath);
					strFilePath = strFilePath.substring(0, strFilePath.lastIndexOf("/")+1) + strFileName;
					File objNew = new File(strFilePath);
					// The rename is skipped when the file already has that name or does not exist,
					// and the part then refers to whatever Image.jpg is there.
					if(!objNew.equals(objFile) && objFile.exists()) {
						objNew.delete();
						objFile.renameTo(objNew);
					}

					{
						MimeOpener opener = new MimeOpener();

						// The MIME type comes from the fixed name's extension, jpg, not from the
						// original file.
						String strExt = strFileName.substring(strFileName.lastIndexOf(".")+1);
						String strMime = opener.getMimeType(strExt);
						FileBody cbFile = new FileBody(objNew, strMime);
						mpEntity.addPart(strKey, cbFile);
					}
				} else if(objAtom.isClassOf(Input.class)) {
					String strValue = ((Input)objAtom).getValue();

					Charset charSet = Charset.defaultCharset();
					try {
						// Input values go as UTF-8 text; on UnsupportedEncodingException the field
						// is left out with no log.
						charSet = Charset.forName("utf-8");
						StringBody cbStr = new StringBody(strValue, charSet);
						mpEntity.addPart(strKey, cbStr);
					} catch(UnsupportedEncodingException ex) {

					}
				}
			} else {
				try {
					// Without '#', the variable string itself is the field value, encoded in the
					// platform default charset.
					ContentBody postbody = new StringBody(strVariable, Charset.defaultCharset());
					mpEntity.addPart(strKey, postbody);
				} catch(UnsupportedEncodingException ex) {

				}
			}

		}

		httpPost.setEntity(mpEntity);

		try {
			HttpResponse objResponse = httpClient.execute(httpPost);

			if(objResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// fail to upload
				strResult = "";
			} else {
				if(objResponse.getEntity() != null) {
					strResult = EntityUtils.toString(objResponse.getEntity());
				}

			}
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return strResult;

	}

	/**
	 * Hand-writes a multipart form over HttpURLConnection with a fixed boundary and the
	 * Authorization header from getAuthorization. Unlike uploadImageFile, it sends only '#' nodes,
	 * names every file part media[] with filename Image.jpg whatever the node key, and returns the
	 * response lines joined without separators, or what was read before an exception.
	 */
	protected String uploadImageFileTest(String strURL, String strSignature,
										 StructDataService structDataService,
										 StructDataObject structData) {

		String strResult = "";

		String DASH = "--";
		String CRLF = "\r\n";
		String strBoundary = "aaaaaaaaaaaaaaa";

		try {
			HttpURLConnection conn = (HttpURLConnection) (new URL(strURL)).openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", String.format("multipart/form-data; boundary=%s",
				strBoundary));
			conn.setRequestProperty("Authorization", getAuthorization(strSignature));

			OutputStream stream = conn.getOutputStream();

			for(IStructDataNode structDataNode : structData.getSendStructDataList()) {
				String strKey = structDataNode.getKey();
				String strVariable = structDataNode.getVariable();

				if(StringLib.isEmpty(strVariable)) {
					continue;
				}

				if(strVariable.charAt(0) != '#') {
					continue;
				}

				String strProperVar = strVariable.substring(1);
				Atom objAtom = structDataService.getDocument().getAtomByVarName(strProperVar);

				if(objAtom == null) {
					continue;
				}

				if(objAtom.isClassOf(Scan.class)) {
					String strFilePath = ((Scan)objAtom).getImagePath();

					String strFileName = "Image.jpg";
					File objFile = new File(strFilePath);
					strFilePath = strFilePath.substring(0, strFilePath.lastIndexOf("/")+1) + strFileName;
					File objNew = new File(strFilePath);
					if(!objNew.equals(objFile) && objFile.exists()) {
						objNew.delete();
						objFile.renameTo(objNew);
					}

					// Each part is --boundary CRLF, its headers, a blank line, then the content
					// and CRLF; getBytes encodes the text in the platform default charset.
					stream.write(new String(DASH + strBoundary + CRLF).getBytes());
					stream.write(new String("Content-Type: application/octet-stream" + CRLF).getBytes());
					stream.write(new String("Content-Disposition: form-data; name=\"media[]\"; filename=\"Image.jpg\"" + CRLF).getBytes());
					stream.write(new String(CRLF).getBytes());

					{
						byte[] buffer = FileLib.getByteArray(objNew);
						stream.write(buffer);
						stream.write(new String(CRLF).getBytes());
					}

				} else if(objAtom.isClassOf(Input.class)) {
					String strValue = ((Input)objAtom).getValue();

					stream.write(new String(DASH + strBoundary + CRLF).getBytes());
					stream.write(new String(String.format("Content-Disposition: form-data; name=\"%s\"", strKey)
							+ CRLF).getBytes());
					stream.write(new String(CRLF + strValue + CRLF).getBytes());
				}

			}

			// The closing delimiter --boundary-- is written after all parts, with no trailing
			// CRLF.
			stream.write(new String(DASH + strBoundary + DASH).getBytes());
			stream.close();

			BufferedReader inReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String strLine = "";
			while((strLine = inReader.readLine()) != null) {
				strResult += strLine;
			}
			inReader.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return strResult;

	}

}
