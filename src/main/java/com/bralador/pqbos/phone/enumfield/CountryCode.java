package com.bralador.pqbos.phone.enumfield;

/**
 * International dialling codes by ISO 3166 country code (the name of each entry), as the
 * telephony service reports the network country.
 */
public enum CountryCode
{
	/**
	 * Several entries share a code (US and CA are 1, RU and KZ are 7), so a dialling code does not
	 * lead back to one country; valueOf throws for a country not listed.
	 */
	KR(82), US(1), CA(1), JP(81), CN(86), TW(886), HK(852), MO(853), MN(976), KP(850),
	VN(84), TH(66), PH(63), MY(60), SG(65), ID(62), KH(855), LA(856), MM(95), IN(91),
	PK(92), BD(880), LK(94), NP(977), KZ(7), RU(7), UZ(998), AU(61), NZ(64),
	GB(44), IE(353), FR(33), DE(49), IT(39), ES(34), PT(351), NL(31), BE(32), LU(352),
	CH(41), AT(43), DK(45), SE(46), NO(47), FI(358), IS(354), PL(48), CZ(420), SK(421),
	HU(36), RO(40), BG(359), GR(30), TR(90), UA(380), IL(972), AE(971), SA(966), QA(974),
	KW(965), IR(98), IQ(964), EG(20), ZA(27), NG(234), KE(254), MA(212),
	MX(52), BR(55), AR(54), CL(56), CO(57), PE(51), VE(58);

	private final int m_nCountryCode;

	CountryCode(int nCountryCode)
	{
		m_nCountryCode = nCountryCode;
	}

	public int getCountryCode()
	{
		return m_nCountryCode;
	}
}
