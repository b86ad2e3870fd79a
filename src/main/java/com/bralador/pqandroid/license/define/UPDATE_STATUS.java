package com.bralador.pqandroid.license.define;

/**
 * 앱 업데이트 확인 결과
 */
public enum UPDATE_STATUS
{
	/** 최신 버전이다 */
	UPDATE_OK,
	/** 업데이트가 있으나 사용자가 취소했다 */
	UPDATE_CANCEL,
	/** 업데이트 확인을 하지 않았다(오늘 이미 확인, 네트워크 없음, 마켓 정보 없음) */
	UPDATE_NONE
}
