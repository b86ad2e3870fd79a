package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import android.content.res.Resources;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 구조 데이타 객체(외부기능 하나).<p>
 * 이름, 외부기능 환경 등록번호, 서비스 함수, 수신 구조 종류, 요청 파라미터, 전송/수신 구조 노드와
 * 전송/수신 쿠키 목록을 가진다. 수신 노드는 점(.)으로 이은 키 경로(예: "list.name")로 찾는다.
 */
public class StructDataObject implements ISerializeX {

	private String m_strName = "";
	private String m_strRegNumber = "";
	private String m_strServiceFunction = "";
	private int m_nRecvStructType = 0;
	private String m_strMbizRequestURL = "";

	private ArrayList<RequestData> m_alRequestData = new ArrayList<RequestData>();
	private ArrayList<IStructDataNode> m_alSendStructData = new ArrayList<IStructDataNode>();
	private ArrayList<IStructDataNode> m_alRecvStructData = new ArrayList<IStructDataNode>();
	private ArrayList<MapEntry> m_alSendCookie = new ArrayList<MapEntry>();
	private ArrayList<MapEntry> m_alReceiveCookie = new ArrayList<MapEntry>();

	// 수신 노드 경로 목록
	private HashMap<String, IStructDataNode> m_mapRecvPath = null;

	/**
	 * 로딩 시 이름, 등록번호, 서비스 함수, 수신 구조 종류, 요청 파라미터(이름, 값 쌍), 전송 노드와 수신 노드
	 * (readObject), 전송 쿠키와 수신 쿠키(키, 값 쌍)를 차례로 읽는다. 목록은 모두 int32 개수가 앞선다.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			ar.getVersion("StructDataObject");

			m_strName = ar.toStringX();
			m_strRegNumber = ar.toStringX();
			m_strServiceFunction = ar.toStringX();
			m_nRecvStructType = ar.toInt();

			m_alRequestData.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				String strName = ar.toStringX();
				m_alRequestData.add(new RequestData(strName, ar.toStringX()));
			}

			readNodes(ar, m_alSendStructData);
			readNodes(ar, m_alRecvStructData);
			readEntries(ar, m_alSendCookie);
			readEntries(ar, m_alReceiveCookie);

			m_mapRecvPath = null;
		}
	}

	private void readNodes(CArchiveX ar, ArrayList<IStructDataNode> alNodes) throws PQSerializeException {
		alNodes.clear();
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++) {
			Object objNode = ar.readObject();
			if (objNode instanceof IStructDataNode)
				alNodes.add((IStructDataNode) objNode);
		}
	}

	private void readEntries(CArchiveX ar, ArrayList<MapEntry> alEntries) throws PQSerializeException {
		alEntries.clear();
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++) {
			String strKey = ar.toStringX();
			alEntries.add(new MapEntry(strKey, ar.toStringX()));
		}
	}

	public String getName() {
		return m_strName;
	}

	public String getRegNumber() {
		return m_strRegNumber;
	}

	/**
	 * 등록번호로 외부기능 환경을 찾는다. 없으면 null.
	 */
	public ExternalFuncEnv getExtEnv(Resources res) {
		return ExternalEnvManager.getExtFuncEnv(m_strRegNumber);
	}

	public String getServiceFunction() {
		return m_strServiceFunction;
	}

	public int getRecvStructType() {
		return m_nRecvStructType;
	}

	public ArrayList<RequestData> getRequestDataList() {
		return m_alRequestData;
	}

	public ArrayList<IStructDataNode> getSendStructDataList() {
		return m_alSendStructData;
	}

	public ArrayList<IStructDataNode> getRecvStructDataList() {
		return m_alRecvStructData;
	}

	public ArrayList<MapEntry> getSendCookieList() {
		return m_alSendCookie;
	}

	public ArrayList<MapEntry> getReceiveCookieList() {
		return m_alReceiveCookie;
	}

	/**
	 * 서비스 주소에 서비스 함수를 붙인 요청 주소.
	 */
	public String getRequestURL() {
		return getRequestURL(m_strServiceFunction);
	}

	/**
	 * 서비스 주소에 주어진 서비스 함수를 붙인 요청 주소. 환경이 없으면 서비스 함수만 돌려준다.
	 */
	public String getRequestURL(String strServiceFunction) {
		String strFunction = (strServiceFunction == null) ? "" : strServiceFunction;
		ExternalFuncEnv objEnv = getExtEnv(null);
		if (objEnv == null || objEnv.getServiceAddress() == null)
			return strFunction;

		return objEnv.getServiceAddress().trim() + strFunction;
	}

	/**
	 * 중계 서버 주소(문서가 실행 시 설정한다).
	 */
	public String getMbizRequestURL() {
		return m_strMbizRequestURL;
	}

	public void setMbizRequestURL(String strMbizRequestURL) {
		m_strMbizRequestURL = strMbizRequestURL;
	}

	/**
	 * 중계 서버에 넘기는 파라미터. 끝의 _p= 뒤에 Base64 로 인코딩한 요청 파라미터가 붙는다.
	 */
	public String getMbizRequestParam() {
		return "_rn=" + encode(m_strRegNumber) + "&_sf=" + encode(m_strServiceFunction) + "&_p=";
	}

	private String encode(String strValue) {
		try {
			return URLEncoder.encode(strValue == null ? "" : strValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return strValue;
		}
	}

	/**
	 * 수신 구조에서 키 경로(예: "list.name")의 노드를 찾는다. 없으면 null.
	 */
	public IStructDataNode findReceiveStructDataNode(String strKey) {
		if (m_mapRecvPath == null) {
			m_mapRecvPath = new HashMap<String, IStructDataNode>();
			for (IStructDataNode objNode : m_alRecvStructData)
				addRecvPath("", objNode);
		}

		return m_mapRecvPath.get(strKey);
	}

	private void addRecvPath(String strParentPath, IStructDataNode objNode) {
		if (objNode == null)
			return;

		String strPath = (strParentPath.length() == 0) ? objNode.getKey() : strParentPath + "." + objNode.getKey();
		// 같은 경로가 여러 번 있으면 처음 노드를 쓴다.
		if (!m_mapRecvPath.containsKey(strPath))
			m_mapRecvPath.put(strPath, objNode);

		if (objNode.getValueList() != null) {
			for (int i = 0; i < objNode.getValueList().size(); i++)
				addRecvPath(strPath, (IStructDataNode) objNode.getValueList().get(i));
		}
	}
}
