package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * 라이센스 용도. 값은 라이센스 파일과 서버의 PURPOSE(LICENSE_PURPOSE) 에 숫자로 저장된다.
 * 할부, 임대, 무료앱, 체험판은 만료일까지만 사용할 수 있다.
 */
public enum LicensePurpose
{
	/** 일반 판매 */
	NORMAL_SALE(1),
	/** 할부 판매 */
	INSTALLMENT_SALE(2),
	/** 임대 */
	RENTAL_SALE(3),
	/** 무료 앱 */
	FREE_APP(4),
	/** 체험판 */
	TRIAL(5);
	
	/**
	 * This number is what the license file and the server store. Keep existing numbers unchanged
	 * when adding a purpose.
	 */
	private final int m_nValue;
	
	private LicensePurpose(int nValue)
	{
		m_nValue = nValue;
	}
	
	public int getValue()
	{
		return m_nValue;
	}
}
