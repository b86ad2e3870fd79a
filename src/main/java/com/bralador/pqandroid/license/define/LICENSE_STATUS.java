package com.bralador.pqandroid.license.define;

/**
 * 앱 라이센스 확인 결과
 */
public enum LICENSE_STATUS
{
	/** 라이센스 확인 성공(앱 실행 가능) */
	LICENSE_OK,
	/** 라이센스 확인 실패 */
	LICENSE_FAIL
}
