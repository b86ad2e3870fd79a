/*
 * Column names of the license server's platform table; getPostArgument sends each constant's
 * toString as a request key.
 */
package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * 플랫폼 라이센스(Platform) 필드. 이름이 서버 데이터테이블의 컬럼명이다.
 */
public enum PlatformField
{
	CUSTOMER_ID,
	LICENSE_NUMBER,
	PHONE_NUMBER,
	USER_NAME,
	SERIAL_NUMBER,
	PRODUCT_CODE,
	PRODUCT_NAME,
	PRODUCT_VERSION,
	LICENSE_PURPOSE,
	LICENSE_CHARGE,
	LICENSE_CONTROL,
	INSTALL_DATE,
	EXPIRY_DATE,
	INSTALL_LOCATION,
	DEVICE_ID,
	DEVICE_OS,
	DEVICE_TYPE,
	PUSH_TOKEN
}
