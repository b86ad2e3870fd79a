package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * 플랫폼 라이센스 파일(제품코드.dat)의 항목. 이름이 XML 요소명이며 선언 순서대로 저장된다.
 */
public enum LicenseStruct
{
	/**
	 * Declaration order is the save order in the file, so reordering changes the file layout.
	 */
	LICENSE,
	CUSTOMER_ID,
	NAME,
	PHONE_NUMBER,
	SERIAL_NUMBER,
	PRODUCT,
	VERSION,
	ITEM_SPEC,
	CPU_CORE,
	MAX_USER,
	PROJECT_NAME,
	PURPOSE,
	CHARGE,
	MAC_ADDR,
	INST_DATE,
	EXP_DATE,
	CYCTIME,
	LICENSE_CONTROL,
	RUNTIME
}
