package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * 라이센스 사양 조회 필드. 이름이 서버 데이터테이블의 컬럼명이다.
 */
public enum LicenseField
{
	/**
	 * Constant names are posted as server column names, so do not rename them.
	 */
	LICENSE_NUMBER,
	PRODUCT_CODE,
	UPGRADE_SERVER
}
