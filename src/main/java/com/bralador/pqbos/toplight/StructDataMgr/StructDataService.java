package com.bralador.pqbos.toplight.StructDataMgr;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.EncodeLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.HttpSSLClient;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.StructureGrid;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.HeaderItem;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.MapEntry;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.RequestData;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class StructDataService {
	/** member variable **/
	protected LightJDoc m_objDoc;
	protected static String ms_strCookie = "";
	protected HashMap<String,IStructDataNode>  m_mapKey = new HashMap<String, IStructDataNode>();
	protected HashMap<String,ReportBrowse>  m_mapBrowse = new HashMap<String, ReportBrowse>();

	protected Resources m_resR = null;

	/**
	 * constructor
	 */
	public StructDataService(LightJDoc objDoc) {
		m_objDoc = objDoc;
		if (objDoc != null) {
			m_resR = objDoc.getActivityCtx().getResources();
		}

		m_mapKey.clear();
	}





	/** property method **/
	public LightJDoc getDocument() {
		return m_objDoc;
	}

	/**
	 * 자바 스크립트로 작성된 서비스의 경우 오버라이딩되야하는 함수
	 * 
	 * @param dataObject
	 * @return
	 */
	public Object executeService(StructDataObject dataObject) {
		return null;
	}


	
	/**
	 * 자바 스크립트로 작성된 서비스의 경우 오버라이딩되야하는 함수
	 *    
	 * @param dataObject
	 * @param strResult (json 등의 텍스트 형태로 입력됨)
	 * @return
	 */
	public Object bindingResponseService(StructDataObject dataObject, String strResult) 	{
		return null;
	}
	

	
	/**
	 * 파라미터를 Load한다.
	 * 
	 * @param structData
	 * @return
	 */
	public String getRequestParameters(StructDataObject structData) {
		String strParameters = "";
		String strEncodeing = structData.getExtEnv(m_resR).getEncoding();


		// 전송할 데이타 목록
		for (RequestData requestData : structData.getRequestDataList()) {
			String strKey = requestData.getName();							// 키값
			String strVariable = requestData.getValue();					// 주소값

			if (StringLib.isEmpty(strVariable) == false) {
				strVariable = strVariable.trim();

				// Only values starting with '#' are resolved and URL encoded; literal values are
				// sent as written, without encoding.
				if (strVariable.charAt(0) == '#') {
					String strProperVar = strVariable.substring(1);
					// This reserved name stands for the whole send object, built by
					// getSendParameterObject, which returns an empty string unless a subclass
					// overrides it.
					if (strProperVar.equals(m_resR.getString(R.string.msg_structdataservice_1)) == true) {
						strVariable = getSendParameterObject(structData, strEncodeing);

					} else {
						strVariable = getRequestParameterValue(strProperVar, strVariable);
					}

					// 지정된 인코딩으로 URL 인코딩한다.
					if (strEncodeing.length() > 0) {
						try {
							strVariable = URLEncoder.encode(strVariable, strEncodeing);
    	        
						} catch (UnsupportedEncodingException e) {
						}
					}
				}

				// Both sides are trimmed after encoding, so only the key's and any literal value's
				// surrounding spaces are removed.
				String strParameter = MessageFormat.format("{0}={1}", strKey.trim(), strVariable.trim());

				// Parameters are joined with '&' and no leading separator, e.g. "a=1&b=2".
				if (strParameters.length() == 0) {
					strParameters += strParameter;

				} else {
					strParameters += "&" + strParameter;
				}
			}
		}

		return strParameters;
	}

	/**
	 * 전송 Cookie 목록을 Load한다.
	 * 
	 * @param structData
	 * @return
	 */
	public String getRequestCookie(StructDataObject structData) {
		String strCookie = "";

		if (structData.getSendCookieList() != null) {
			// 전송할 데이타 목록
			for (MapEntry mapEntry : structData.getSendCookieList()) {
				String strKey = mapEntry.getKey();							// 키값
				String strVariable = mapEntry.getValue();					// 주소값

				if (StringLib.isEmpty(strVariable) == false) {
					if (strVariable.charAt(0) == '#') {
						String strProperVar = strVariable.substring(1);
						strVariable = getRequestParameterValue(strProperVar, strVariable);
					}

					String strParameter = MessageFormat.format("{0}={1}", strKey.trim(), strVariable.trim());
					// Each pair is followed by "; ", so the result ends with a trailing separator,
					// e.g. "a=1; b=2; ".
					strCookie += strParameter + "; ";
				}
			}
		}

		return strCookie;
	}

	/**
	 * 수신받은 데이타에서 쿠키값을 추출및 제거한다.
	 * 
	 * @param structData
	 * @param strResult
	 */
	protected String trimReceiveCookie(StructDataObject structData, String strResult) {
		String strData = strResult;

		// Cookie 구분자가 포함되어 있을 경우
		if (strResult.contains("-----w-o-n-d-e-r-f-u-l-s-o-f-t-----") == true) {
			// The split drops empty trailing parts, so "data<sep>" yields one item and no cookie
			// binding; only the first two parts are used, anything after a second separator is
			// ignored.
			String[] strItems = strResult.split("-----w-o-n-d-e-r-f-u-l-s-o-f-t-----");

			if (strItems.length > 0) {
				strData = strItems[0];			// 데이타값

				if (1 < strItems.length) {
					String strCookie = strItems[1];			// 쿠키값
					bindingReceiveCookie(structData, strCookie);
				}
			}
		}

		return strData;
	}

	/**
	 * 쿠키값을 변수에 바인딩한다.
	 * 
	 * @param structData
	 * @param strCookie
	 */
	protected void bindingReceiveCookie(StructDataObject structData, String strCookie) {
		if (StringLib.isEmpty(strCookie) == false) {
			String[] strItems = strCookie.split(";");

			for (String strItem : strItems) {
				String[] strValues = strItem.split("=");		// 키와 값으로 나눈다.

				// Only items that split into exactly two parts are bound, so "a=b=c" and items
				// with no "=" are skipped; keys are trimmed, so " a" from "x=1; a=2" matches a
				// configured key "a".
				if (2 == strValues.length) {
					String strKey = strValues[0].trim();
					String strValue = strValues[1];

					if (structData.getReceiveCookieList() != null) {
						for (MapEntry mapEntry : structData.getReceiveCookieList()) {
							if (strKey.equals(mapEntry.getKey()) == true) {
								String strVariable = mapEntry.getValue();
								if (StringLib.isEmpty(strVariable) == false) {
									if (strVariable.charAt(0) == '#') {
										strVariable = strVariable.substring(1);
										CVariantX pValue = new CVariantX(strValue);
										// Cookie values are always written to row 0.
										setValueOfVariable(strVariable, pValue, 0);
									}
								}
							}

						}
					}


				}
			}

		}
	}

	/**
	 * 요청 변수의 값을 로드한다.
	 * 
	 * @param strProperVar
	 * @param strVariable
	 */
	protected String getRequestParameterValue(String strProperVar, String strVariable) {
		// Lookup order is screen atom, then script variable, then global info; a name found
		// nowhere yields "".
		Atom objAtom = m_objDoc.getAtomByVarName(strProperVar);

		String strValue;

		if (objAtom != null) {
			strValue = TypeX.toString(objAtom.getValue());

		} else {
			String strScript = m_objDoc.getScriptVarValue(strProperVar);
			if (strScript != null) {
				strValue = strScript;

			} else {
				if (CScriptApp.containsGlobalInfo(strProperVar) == true) {
					strValue = CScriptApp.lookupGlobalInfo(strProperVar);			// 글로벌 변수처리 

				} else {
					strValue = "";
				}
			}
		}

		return strValue;
	}

	/**
	 * 변수에 값을 설정한다.
	 * 
	 * @param strVariable
	 * @param pValue
	 * @param nRow
	 */
	protected void setValueOfVariable(String strVariable, CVariantX pValue, int nRow) {
		String strValue = pValue.toStringX();
		// '@' is treated like '.', so "grid@col" and "grid.col" both address column "col" of
		// component "grid"; only the first '.' splits owner from sub name.
		String strFullName = strVariable.replace("@", ".");
		int nIndex = strFullName.indexOf(".");

		Atom objAtom;
		if (-1 < nIndex) {
			String strSubAtom = strFullName.substring(nIndex + 1);
			String strOwnerAtom = strFullName.substring(0, nIndex);

			// 지정된 컴포넌트 명을 검색한다.
			objAtom = m_objDoc.getAtomByVarName(strOwnerAtom);

			if (objAtom != null) {
				if (objAtom.isClassOf(Scrollable.class)) {
					Scrollable objScroll = (Scrollable) objAtom;
					// The row view is grown to hold nRow + 1 rows before writing, so nRow must be
					// zero or more.
					objScroll.checkAndMakeRowViewSize(nRow + 1);
					objScroll.setValue(nRow, strSubAtom, strValue);

				} else if (objAtom.isClassOf(ReportBrowse.class)) {
					ReportBrowse objBrowse = (ReportBrowse) objAtom;
					objBrowse.setAtGrowCellData(nRow, strSubAtom, strValue);

				} else if (objAtom.isClassOf(StructureGrid.class)) {
					StructureGrid objStructureGrid = (StructureGrid) objAtom;
					objStructureGrid.setAtGrowCellData(nRow, strSubAtom, strValue);
				}
			}

		} else {
			// 대상 컨트롤을 찾는다.
			objAtom = m_objDoc.getAtomByVarName(strFullName);
			if (objAtom != null) {
				// Atom 처리인 경우
				Scrollable objScroll = objAtom.getScrollAtom();
				if (objScroll != null) {
					objScroll.checkAndMakeRowViewSize(nRow + 1);
					objScroll.setValue(nRow, strFullName, strValue);

				} else if (objAtom.isClassOf(Combo.class) == true) {
					((Combo) objAtom).addMemoryHelpItem(nRow, strValue);

				} else if (objAtom.isClassOf(BindPopup.class) == true) {
					((BindPopup) objAtom).addMemoryHelpItem(nRow, strValue);

				} else if (objAtom.isClassOf(Scan.class) == true
						&& (strValue.startsWith("http") == false && strValue.startsWith("HTTP") == false)) {
					setValueOfImage(objAtom, strValue);

				} else {
					objAtom.setValue(strValue);
				}
			}
		}

		// ATOM이 없는 경우 SCRIPT 변수에서 검색한다.
		if (objAtom == null) {
			String strScript = m_objDoc.getScriptVarValue(strFullName);
			if (strScript != null) {
				m_objDoc.setScriptVarValue(strFullName, strValue);
			}
		}
	}


	/**
	 * 이미지 문자열을 이미지 포맷으로 바인딩한다. 
	 * 
	 * @param objAtom
	 * @param strValue
	 */
	protected void setValueOfImage(Atom objAtom, String strValue) {
		try {
			EncodeLib base64Lib = new EncodeLib();
			byte[] ByteBuffer = base64Lib.decodeBase64(strValue.getBytes());		// base64 문자열을 Byte형태로 디코딩한다.

			((Scan) objAtom).setValue(ByteBuffer);

		} catch (Exception ex) {
			// Decoding or binding failures are printed and otherwise ignored, leaving the Scan
			// atom unchanged.
			ex.printStackTrace();
		}
	}


	/**
	 * 요청하는 데이타의 카운트를 가져온다.
	 * 
	 * @param dataNode
	 * @return
	 */
	protected int getRequestArrayCount(IStructDataNode dataNode) {
		// -1 means no '#' variable was found anywhere under this node; 0 can be a real count.
		int nCount = -1;

		// 자식 노드들을 확인한다.
		CObArray arChild = dataNode.getValueList();
		if (arChild != null) {
			// #이 붙은 변수를 확인하여 카운트 측정 대상을 확인한다.
			for (int i = 0; i < arChild.size(); i++) {
				IStructDataNode objStructNode = (IStructDataNode) arChild.get(i);

				String strVariable = objStructNode.getVariable();
				if (StringLib.isEmpty(strVariable) == false) {
					if (strVariable.charAt(0) == '#') {
						String strProperVar = strVariable.substring(1);
						// The first '#' child decides the count; later children are not checked.
						nCount = getRequestArrayCount(strProperVar);
						break;
					}
				}
			}

			// #이 붙은 변수를 찾지 못한 경우
			if (-1 == nCount) {
				// Without a direct '#' child the search goes depth first into the children and
				// stops at the first subtree that gives a count.
				for (int i = 0; i < arChild.size(); i++) {
					IStructDataNode objStructNode = (IStructDataNode) arChild.get(i);

					nCount = getRequestArrayCount(objStructNode);

					if (-1 != nCount) {
						break;
					}
				}
			}
		}

		return nCount;
	}

	/**
	 * 요청변수의 카운트 값을 가져온다.
	 * 
	 * @param strVariable
	 * @return
	 */
	private int getRequestArrayCount(String strVariable) {
		// Scrollable owners with a dotted name and unknown names count as 0.
		int nCount = 0;

		int nIndex = strVariable.indexOf(".");

		Atom objAtom;
		if (-1 < nIndex) {
			String strOwnerAtom = strVariable.substring(0, nIndex);

			// 지정된 컴포넌트 명을 검색한다.
			objAtom = m_objDoc.getAtomByVarName(strOwnerAtom);
			if (objAtom != null) {
				if (objAtom.isClassOf(Scrollable.class) == true) {

				} else if (objAtom.isClassOf(ReportBrowse.class) == true) {
					ReportBrowse objBrowse = (ReportBrowse) objAtom;
					nCount = objBrowse.getBrowseofAtom().getRowSize();
				}
			}

		} else {
			// 대상 컨트롤을 찾는다.
			objAtom = m_objDoc.getAtomByVarName(strVariable);
			if (objAtom != null) {
				Scrollable objScroll = objAtom.getScrollAtom();
				if (objScroll != null) {
					// Only rows that pass getCountSureInputRow(false) are counted.
					nCount = objScroll.getCountSureInputRow(false);
				}
			}
		}

		return nCount;
	}

	/**
	 * 요청 데이타의 값을 로드한다.
	 * 
	 * @param strProperVar
	 * @param strVariable
	 * @param nRow
	 * @return
	 */
	protected String getRequestParameterValue(String strProperVar, String strVariable, int nRow) {
		// If no matching component is found, the passed strVariable is returned unchanged as the
		// fallback.
		int nIndex = strProperVar.indexOf(".");

		Atom objAtom;
		if (-1 < nIndex) {
			String strSubAtom = strProperVar.substring(nIndex + 1);
			String strOwnerAtom = strProperVar.substring(0, nIndex);

			// 지정된 컴포넌트 명을 검색한다.
			objAtom = m_objDoc.getAtomByVarName(strOwnerAtom);
			if (objAtom != null) {
				if (objAtom.isClassOf(Scrollable.class) == true) {

				} else if (objAtom.isClassOf(ReportBrowse.class) == true) {
					ReportBrowse objBrowse = (ReportBrowse) objAtom;
					strVariable = objBrowse.getValue(nRow, strSubAtom);
				}
			}

		} else {
			// 대상 컨트롤을 찾는다.
			objAtom = m_objDoc.getAtomByVarName(strProperVar);
			if (objAtom != null) {
				Scrollable objScroll = objAtom.getScrollAtom();
				if (objScroll != null) {
					strVariable = objScroll.getValue(nRow, strProperVar);
				}
			}
		}

		return strVariable;
	}


	/**
	 * 객체를 전송할데이타로 변경한다.
	 * 
	 * @param structData
	 * @param strEncoding
	 * @return
	 */
	public String getSendParameterObject(StructDataObject structData, String strEncoding) {
		return "";
	}

	/**
	 * 전송할 파라미터 데이타를 로드한다.
	 * 
	 * @param structData
	 * @param strEncoding
	 */
	protected String getSendParameterText(StructDataObject structData, String strEncoding) {
		StringBuilder stringBuilder = new StringBuilder();

		// 전송할 데이타 목록
		ArrayList<IStructDataNode> alSendStruct = structData.getSendStructDataList();
		for (IStructDataNode objNode : alSendStruct) {
			writeTextDocument(objNode, stringBuilder, strEncoding);

			// indexOf finds the first equal element, so a node listed twice makes the separator
			// depend on its first position.
			if (alSendStruct.indexOf(objNode) < alSendStruct.size() - 1) {
				stringBuilder.append("&");
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * 요청 주소를 반환한다.
	 * 만약 #이 있다면 변수 관계이므로 변수값으로 변환해줌
	 * 
	 * @param structData
	 * @return
	 */
	protected String getRequestURL(StructDataObject structData) {
		String strServiceFunction = structData.getServiceFunction();			// 환경설정에 입력한 주소값을 찾는다.
		if (StringLib.isEmpty(strServiceFunction) == false) {
			if (strServiceFunction.charAt(0) == '#') {
				strServiceFunction = strServiceFunction.substring(1);
				strServiceFunction = getRequestParameterValue(strServiceFunction, strServiceFunction);
			}
		}

		return structData.getRequestURL(strServiceFunction);			// 반환값
	}

	/**
	 * 전송 헤드 목록을 반환한다.
	 * 
	 * @param structData
	 * @return
	 */
	protected ArrayList<String[]> getRequestHeaders(StructDataObject structData) {
		ArrayList<String[]> headerItems = new ArrayList<String[]>();

		// 전송할 데이타 목록
		if (structData.getExtEnv(m_resR).getHeaders() != null) {
			// 전송할 데이타 목록
			for (HeaderItem headerItem : structData.getExtEnv(m_resR).getHeaders()) {
				String strName = headerItem.getName();							// 키값
				String strValue = headerItem.getValue();					// 주소값

				if (StringLib.isEmpty(strValue) == false) {
					if (strValue.charAt(0) == '#') {
						strValue = strValue.substring(1);
						strValue = getRequestParameterValue(strValue, strValue);
					}
				}

				// 항목을 등록한다.
				String[] strHeader = {strName, strValue};
				headerItems.add(strHeader);
			}
		}

		return headerItems;
	}

	/**
	 * 노드의 키=값 문자열을 작성한다.
	 *    
	 * @param dataNode
	 * @param stringBuilder
	 * @param strEncoding
	 */
	protected void writeTextDocument(IStructDataNode dataNode, StringBuilder stringBuilder, String strEncoding) {
		// Name 가져오기
		String strNodeKey = dataNode.getKey();

		// 컨트롤에서 값을 가져옴
		String strVariable = dataNode.getVariable();					// 주소값

		// A null or empty variable is written as is, giving "key=null" or "key=".
		if (strVariable != null && strVariable.length() > 0) {
			if (strVariable.charAt(0) == '#') {
				String strProperVar = strVariable.substring(1);
				strVariable = getRequestParameterValue(strProperVar, strVariable);
			}

			if (strEncoding.length() > 0) {
				try {
					strVariable = java.net.URLEncoder.encode(strVariable, strEncoding);
				} catch (UnsupportedEncodingException e) {
				}
			}
		}


		// 데이터 전송 양식 만들기
		String strParameter = String.format("%s=%s", strNodeKey, strVariable);

		stringBuilder.append(strParameter);
	}




	/**
	 * 전송할 구조데이타 수신 DB를 반환한다.
	 * 
	 * @param strKey
	 * @param dataObject
	 * @return
	 */
	public IStructDataNode getFindReceiveStructDataNode(String strKey, StructDataObject dataObject) {
		IStructDataNode objDataNode;

		// 키값을 찾는다.
		if (m_mapKey.containsKey(strKey) == true) {
			// Results are cached per key for the life of this service, including null results, so
			// later changes to dataObject are not seen for a cached key.
			objDataNode = m_mapKey.get(strKey);

		} else {
			objDataNode = dataObject.findReceiveStructDataNode(strKey);
			m_mapKey.put(strKey, objDataNode);
		}

		return objDataNode;
	}



	/**
	 * 서비스용 http 객체를 생성한다.
	 * 
	 * @param strUrl
	 * @return
	 */
	protected DefaultHttpClient createHttpClient(String strUrl) {
		int nPostPort = 80;					// 기본 포트 번호 http
		int nSSLPort = 443;					// 기본 포트번호 https

		// 포트번호를 제거한다.
		try {
			URI objUrl = new URI(strUrl);
			int nPort = objUrl.getPort();
			String strScheme = objUrl.getScheme();

			// 포트번호를 입력한 경우
			if (strScheme.equalsIgnoreCase("http") == true
			&& nPort != -1) {

				nPostPort = nPort;
				// The explicit port is removed from the URL text and passed as the scheme port
				// instead; replace removes every ":" plus port occurrence, including any in the
				// path or query.
				strUrl =  strUrl.replace(":" + nPort, "");

			} else if (strScheme.equalsIgnoreCase("https") == true
					&& nPort != -1) {

				nSSLPort = nPort;
				strUrl =  strUrl.replace(":" + nPort, "");
			}


		} catch (URISyntaxException e) {
			// On a malformed URL the default ports 80 and 443 are used and the URL is passed on
			// unchanged.
			e.printStackTrace();
		}


		// Set the timeout in milliseconds until a connection is established.
		HttpParams objHttpParams = new BasicHttpParams();
		// The same configured timeout is used for connecting and for waiting on data.
		HttpConnectionParams.setConnectionTimeout(objHttpParams, m_objDoc.getEnvironmentInfo().getTimeOut());
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(objHttpParams, m_objDoc.getEnvironmentInfo().getTimeOut());

		HttpSSLClient client = new HttpSSLClient(nPostPort, nSSLPort);
		// This first client only supplies the scheme registry for the given ports; the returned
		// client uses a thread safe connection manager built from it.
		ClientConnectionManager mgr = client.createClientConnectionManager();
		return new HttpSSLClient(new ThreadSafeClientConnManager(objHttpParams, mgr.getSchemeRegistry()), objHttpParams, strUrl);
	}
}
