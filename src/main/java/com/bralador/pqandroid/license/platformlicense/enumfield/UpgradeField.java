package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * 업그레이드 서버 조회 필드. 이름이 서버 데이터테이블의 컬럼명이다.
 */
public enum UpgradeField
{
	/**
	 * Constant names are the server column names, so renaming one breaks the lookup.
	 */
	SERVER_INDEX,
	PLATFORM_URL
}
