package com.bralador.pqbos.toplight.StructDataMgr.structdata.define;

/**
 * 외부기능 환경(SServiceType)의 서비스 종류.<p>
 * 일반 서비스는 수신 구조(JSON, XML, Text ...)에 따라, 나머지는 전용 서비스가 처리한다.
 */
public enum ServiceType {
	General(0),				// 일반(수신 구조에 따른 서비스)
	ExchangeServer(1),		// Exchange Server
	SPoSA(2),				// SPoSA
	SEMP(3),				// SEMP
	TransactionStock(4),	// 주식 거래
	RealStock(5);			// 주식 실시간 시세

	private final int m_nValue;

	private ServiceType(int nValue) {
		m_nValue = nValue;
	}

	public int getValue() {
		return m_nValue;
	}

	/**
	 * 설정값으로 서비스 종류를 찾는다. 알 수 없는 값은 일반 서비스이다.
	 */
	public static ServiceType fromValue(int nValue) {
		for (ServiceType type : values()) {
			if (type.m_nValue == nValue) {
				return type;
			}
		}
		return General;
	}
}
