package com.bralador.pqandroid.license.platformlicense.define;

/**
 * 플랫폼 라이센스 공통 정의
 */
public class LicenseDefine
{
	/** 라이센스 파일과 서버가 주고받는 날짜 형식 */
	public static final String DateFormat = "yyyyMMdd";
	
	/** 라이센스 서버 주소를 담는 공통 설정(pqandroid.properties)의 키 */
	public static final String LICENSE_SERVER_KEY = "com.bralador.pqandroid.license.uri";
}
