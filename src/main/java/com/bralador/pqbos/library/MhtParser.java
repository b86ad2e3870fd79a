/*
 * Reads a MIME multipart (MHT) document into an HTML string plus local image files, and writes the
 * HTML and those images back out as MHT. parsingMhtData finds the boundary and splits the body
 * into parts for parsingContent. That method base64-decodes the Text/HTML part into m_strHtmlText
 * and writes each Image/gif part under the deploy folder's .temp directory, rewriting its location
 * in the HTML. saveMhtFile reverses that rewrite, re-encodes the HTML and each recorded image that
 * still exists, and writes the file. Image parts patch m_strHtmlText, so the HTML part must come
 * before them.
 */
package com.bralador.pqbos.library;

import android.content.res.Resources;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MhtParser {
	
	protected String m_strHtmlText = "";
	protected String m_strHtmlPath = "";
	
	/**
	 * Local paths of decoded images, appended by getContentImagePath and re-embedded in order by
	 * saveMhtFile.
	 */
	protected ArrayList<String> m_saImageFile = new ArrayList<String>();
	
	protected String m_strDeployFolderName = "";
	
	public MhtParser(Resources res) {
		m_strDeployFolderName = res.getString(R.string.model_deploy_folder_name);
	}
	
	public String getHtmlText() {
		return m_strHtmlText;
	}

	/**
	 * Rewrites Draft.html in the deploy directory with the current HTML on every call; after an
	 * IOException the previous path (initially "") is returned.
	 */
	public String getHtmlPath() {
		try {
			File objFile = new File(FileLib.getDeployDir(), "Draft.html");
			objFile.createNewFile();
			FileLib.writeFile(objFile, m_strHtmlText.getBytes());
			
			m_strHtmlPath = objFile.getCanonicalPath();
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		return m_strHtmlPath;
	}
	
	
	/*
	 *************************************************************************
	 *	MHT file parsing
	 *************************************************************************
	 */
	public void parsingMhtFile(String strPath) {
		File objFile = new File(strPath);
		if(objFile.exists()) {
			byte[] arByte = FileLib.getByteArray(objFile); 
			// Bytes are read with the platform default charset.
			String strRead = new String(arByte);
			parsingMhtData(strRead);
		}		
	}
  
	public void parsingMhtData(String strBuffer) {
		String strBoundaryKey;
		String strBoundaryLabel = "boundary=";
		int 	nBoundaryKey = 0;
		int 	nBoundaryStart = 0;
		int 	nBoundaryEnd = 0;
		int 	nStartContent = 0;
		int 	nEndContent = 0;
		String	strContent;
		
		nBoundaryKey = strBuffer.indexOf(strBoundaryLabel);
		if(nBoundaryKey > 0) {
			// skip the opening quote of the boundary value
			nBoundaryStart = nBoundaryKey + strBoundaryLabel.length() + 1;
			// The value ends at the next quote, e.g. boundary="abc" gives the marker "--abc".
			nBoundaryEnd   = strBuffer.indexOf("\"", nBoundaryStart);
			if(nBoundaryStart < nBoundaryEnd) {
				strBoundaryKey	= strBuffer.substring(nBoundaryStart, nBoundaryEnd);
				strBoundaryKey	= "--" + strBoundaryKey;
				nEndContent = nBoundaryEnd + strBoundaryKey.length();
				
				// walk every part between boundary markers
				while(true) {
					nStartContent = strBuffer.indexOf(strBoundaryKey, nEndContent);
					// Each part runs from one marker to the next; when no later marker exists
					// indexOf gives -1, the start is no longer below the end and the loop stops.
					nEndContent   = strBuffer.indexOf(strBoundaryKey, nStartContent + strBoundaryLabel.length());
					
					if(nStartContent < nEndContent) {
						strContent = strBuffer.substring(nStartContent, nEndContent);
						// Drops the marker itself, leaving the part's headers and body.
						strContent = strContent.substring(strBoundaryKey.length());
						
						parsingContent(strContent);
					}
					else {
						break;
					}
				}
			}
		}
	}
	
	private void parsingContent(String strContent) {
		String 	strContentType		 = getContentValue(strContent, "Content-Type");
		String 	strContentEncoding 	 = getContentValue(strContent, "Content-Transfer-Encoding");
		String 	strContentLocation	 = getContentValue(strContent, "Content-Location");
		String 	strContentData		 = getContentData(strContent);

		// Types are compared case-insensitively; parts of any other type are ignored.
		if(strContentType.equalsIgnoreCase("Text/HTML")) {
			String strText = getContentTextHtml(strContentData);
			m_strHtmlText = strText;
		}
		if(strContentType.equalsIgnoreCase("Image/gif")) {
			String strLocalFilePath = getContentImagePath(strContentData, strContentLocation);
			// When the image is skipped the returned path equals the location, so the HTML is
			// unchanged.
			m_strHtmlText = m_strHtmlText.replace(strContentLocation, strLocalFilePath);
		}
	}

	private String getContentTextHtml(String strContentData) {
		byte[]	byteBuffer;
		String	strText = "";		

		byteBuffer = new EncodeLib().decodeBase64(strContentData.getBytes());
		try {
			strText = new String(byteBuffer, "utf-8");
		} catch(UnsupportedEncodingException e) { 
			e.printStackTrace();
		}
		return strText;
	}
	
	private void revParsingImagePath() {
		// Undoes the rewrite in getContentImagePath, mapping the mnt/sdcard/<folder>/.temp/ prefix
		// back to C:/.
		m_strHtmlText = m_strHtmlText.replace("mnt/sdcard/"+m_strDeployFolderName+"/.temp/", "C:/");
	}
	
	
	private String getContentImagePath(String strContentData, String strContentLocation) {
		String	strLocalFilePath = strContentLocation;
				strLocalFilePath = strLocalFilePath.replace("file:///", "");
				strLocalFilePath = strLocalFilePath.replace("C:/", "sdcard/"+m_strDeployFolderName+"/.temp/");

		String	strUrlPath = strContentLocation;
				strUrlPath = strUrlPath.replace("C:/", "mnt/sdcard/"+m_strDeployFolderName+"/.temp/");  

		boolean bInTempDir;
		try {
			// Parts whose canonical path falls outside .temp are not written and keep their
			// original location.
			bInTempDir = isInsideFolder(new File("sdcard/"+m_strDeployFolderName+"/.temp"), new File(strLocalFilePath));
		} catch(IOException e) {
			e.printStackTrace();
			bInTempDir = false;
		}
		if(!bInTempDir) {
			return strContentLocation;
		}

		byte[] byteBuffer = new EncodeLib().decodeBase64(strContentData.getBytes());

		try {
			File objFile = new File(strLocalFilePath);
			// An existing file is recreated before the decoded bytes are written.
			if(objFile.exists()) {
				objFile.delete();
				objFile.createNewFile();
			}
			FileLib.writeFile(objFile, byteBuffer);
		} catch(IOException e) {
			e.printStackTrace();
		}

		m_saImageFile.add(strLocalFilePath);

		return strUrlPath;
	}
	
	private boolean isInsideFolder(File objBase, File objFile) throws IOException {
		String strBase = objBase.getCanonicalPath();
		String strPath = objFile.getCanonicalPath();
		// Appending the separator keeps a sibling such as ".temp2", or .temp itself, from
		// matching.
		return strPath.startsWith(strBase + File.separator);
	}
	
	private String getContentValue(String strContent, String strKey) {
		String strValue = "";
		
		// The value starts two characters after the key, skipping ": ", and ends at the line
		// break, e.g. "Content-Type: Image/gif\r\n" gives "Image/gif".
		int nFind = strContent.indexOf(strKey) + strKey.length() + 2;
		int nEnd  = strContent.indexOf("\r\n", nFind);
		
		if(nFind < nEnd) {
			strValue = strContent.substring(nFind, nEnd).trim();
		}
		return strValue;
	}
	
	private String getContentData(String strContent) {
		String strValue = "";
		
		// The body follows the first blank line; removing every CRLF joins the wrapped base64
		// lines into one string.
		int nFind = strContent.indexOf("\r\n\r\n");
		if(nFind > 0) {
			strValue = strContent.substring(nFind).replace("\r\n", "").trim();
		}
		return strValue;
	}

	/*
	 *************************************************************************
	 *	MHT file new save
	 *************************************************************************
	 */
	public void appendLine(StringBuilder sb, String strValue) {
		sb.append(strValue + "\r\n");
	}
	
	/**
	 * Writes a fixed header and boundary, the HTML part, one part per existing image and the
	 * closing marker.
	 */
	public String saveMhtFile(String strFilePath) {
		String DASH = "--";
		String CRLF = "\r\n"; 
		String strBoundary = "Boundary-=_pZbvGHmxuHHTrYfZnjemHlujSnni";
		
		StringBuilder sb = new StringBuilder();
		
		appendLine(sb, "MIME-Version: 1.0");
		appendLine(sb, "Content-Type: Multipart/related;");
		appendLine(sb, "  boundary=\""+strBoundary+"\"");
		appendLine(sb, "From: Kaoni MHT Component(UTF-8)");
		appendLine(sb, "Subject: No_Subject");
		appendLine(sb, "Date: Tue, 18 Jan 2011 20:56:00 +0900");
		sb.append(CRLF);
		sb.append(CRLF);
		
		appendLine(sb, DASH+strBoundary);
		appendLine(sb, "Content-Type: Text/HTML");
		appendLine(sb, "Content-Transfer-Encoding: base64");
		appendLine(sb, "Content-Location: http://gw.groupware.example/myoffice/Common/DownloadAttach.aspx?filepath=/Upload_Approval/abc/Form/2006000001.mht");
		sb.append(CRLF);
		
		// Changes m_strHtmlText itself, so the paths stay in C:/ form after saving.
		revParsingImagePath();
		String strHtmlContent = new String(new EncodeLib().encodeBase64(m_strHtmlText.getBytes()));
		sb.append(strHtmlContent);
		sb.append(CRLF);
		
		for(String strImageFile : m_saImageFile) {
			File objFile = new File(strImageFile);
			if( objFile.exists() ) {
				appendLine(sb, DASH+strBoundary);
				appendLine(sb, "Content-Type: Image/gif");
				appendLine(sb, "Content-Transfer-Encoding: base64");
				appendLine(sb, "Content-Location: file:///"+strImageFile.replace("sdcard/"+m_strDeployFolderName+"/.temp/", "C:/"));
				sb.append(CRLF);
				
				String strImageContent = getBase64Image(strImageFile);
				sb.append(strImageContent);
				sb.append(CRLF);
			}
		}
		
		// The trailing "--" marks the last boundary.
		appendLine(sb, DASH+strBoundary+DASH);
		
		String strResult = sb.toString();
		
		File objWrite = new File(strFilePath);
		try {
			// A write failure is only printed; the MHT text is still returned.
			FileLib.writeFile(objWrite, strResult.getBytes());
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	private String getBase64Image(String strFilePath) {

		File objFile = new File(strFilePath);
		byte[] arBytes = FileLib.getByteArray(objFile);
		
		EncodeLib encode = new EncodeLib();
		byte[] bBase64 = encode.encodeBase64(arBytes);
		
		return new String(bBase64);
	}
}
