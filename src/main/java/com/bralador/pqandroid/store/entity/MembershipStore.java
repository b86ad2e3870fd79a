/*
 * Plain holder for one store row, built from positional constructor arguments; every getter
 * returns the stored string unchanged, so the counts and the date stay text.
 */
package com.bralador.pqandroid.store.entity;

/**
 * 멤버십 스토어(북스토어) 정보. 서버 목록(MemberList)의 한 행이다(마지막 열의 소개글은 화면에서 쓰지 않는다).
 */
public class MembershipStore {

	private String m_strMarketID;
	private String m_strMarketName;
	private String m_strMarketAdmin;
	private String m_strMarketUserCount;
	private String m_strMarketDate;
	private String m_strMarketAppCount;
	
	/**
	 * Argument order must match the server row's column order; the seventh value is accepted but
	 * not kept in any field.
	 */
	public MembershipStore(String strMarketID, String strMarketName, String strMarketAdmin, String strMarketUserCount,
			String strMarketDate, String strMarketAppCount, String strMarketInfo) {
		m_strMarketID = strMarketID;
		m_strMarketName = strMarketName;
		m_strMarketAdmin = strMarketAdmin;
		m_strMarketUserCount = strMarketUserCount;
		m_strMarketDate = strMarketDate;
		m_strMarketAppCount = strMarketAppCount;
	}
	
	public String getMarketID() {
		return m_strMarketID;
	}
	
	public String getMarketName() {
		return m_strMarketName;
	}
	
	public String getMarketAdmin() {
		return m_strMarketAdmin;
	}
	
	public String getMarketUserCount() {
		return m_strMarketUserCount;
	}
	
	public String getMarketDate() {
		return m_strMarketDate;
	}
	
	public String getMarketAppCount() {
		return m_strMarketAppCount;
	}
}
