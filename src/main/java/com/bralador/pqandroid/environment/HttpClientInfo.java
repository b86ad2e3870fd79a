package com.bralador.pqandroid.environment;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.HttpSSLClient;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 업무 서버(DB 서버)와 통신할 HTTP 클라이언트를 만들고 DataService 에 연결한다.
 * 로그인(LoginService)과 전역정보(GlobalInfoService)도 같은 클라이언트를 쓴다.
 */
public class HttpClientInfo {

    /**
     * This is null until initEnvironmentInfo runs, and each call replaces it.
     */
    private static DefaultHttpClient s_objHttpClient = null;

    public static DefaultHttpClient getHttpClient() {
        return s_objHttpClient;
    }

    /**
     * @param strServerUrl : 서버 URL(EnvironmentInfo.getServerUrl, 예 http://host/ups/)
     * @param bEnableReport : 오류 보고 사용 여부
     * @param nServerPort : http 포트
     * @param nSSLPort : https 포트(0 이면 443)
     * @param nTimeOut : 연결, 응답 대기 시간(ms)
     * @return 서버 주소로 데이터 서비스를 초기화했으면 true
     */
    public static boolean initEnvironmentInfo(String strServerUrl, boolean bEnableReport, int nServerPort, int nSSLPort, int nTimeOut) {
        HttpParams objHttpParams = new BasicHttpParams();
        // The same value is used for connect and read timeouts. For Apache HttpClient, 0 means
        // wait without limit.
        HttpConnectionParams.setConnectionTimeout(objHttpParams, nTimeOut);
        HttpConnectionParams.setSoTimeout(objHttpParams, nTimeOut);

        // This client is used only to build a scheme registry for the given ports. Wrapping that
        // registry in a thread-safe manager lets one client be shared across threads.
        HttpSSLClient client = new HttpSSLClient(nServerPort, nSSLPort);
        ClientConnectionManager mgr = client.createClientConnectionManager();
        s_objHttpClient = new HttpSSLClient(new ThreadSafeClientConnManager(objHttpParams, mgr.getSchemeRegistry()), objHttpParams);

        return DataService.initDataService(s_objHttpClient, strServerUrl + "DataService.do?", bEnableReport);
    }
}
