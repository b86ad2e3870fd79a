package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * 앱 라이센스(Application) 필드. 이름이 서버 데이터테이블의 컬럼명이자 Preference 키이다.
 */
public enum ApplicationField
{
	/**
	 * Constant names are sent unchanged as server columns and Preference keys, so renaming one
	 * breaks both.
	 */
	PHONE_NUMBER,
	SERIAL_NUMBER,
	USER_NAME,
	PRODUCT_CODE,
	PRODUCT_NAME,
	PRODUCT_VERSION,
	LICENSE_PURPOSE,
	LICENSE_CHARGE,
	INSTALL_DATE,
	EXPIRY_DATE,
	LICENSE_CONTROL,
	UPGRADE_DATE,
	PUSH_TOKEN
}
