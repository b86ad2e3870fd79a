package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * 플랫폼 라이센스 확인 결과
 */
public enum LicenseState
{
	/** 라이센스 유효 */
	SUCCESS,
	/** 라이센스 없음 또는 무효 */
	FAILED,
	/** 사용자 등록을 기다리는 중(등록 다이얼로그 표시) */
	PENDING
}
