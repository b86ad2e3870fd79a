/*
 * Holds one review row; the grade stays the server's text and is converted only when
 * getAppReplyGrade is called.
 */
package com.bralador.pqandroid.store.entity;

import com.bralador.pqcore.library.TypeX;

/**
 * 스토어 상품의 사용자 리뷰(작성자, 작성일, 별점, 내용)
 */
public class AppReply {

	private String m_strAppReplyID;
	private String m_strAppReplyDate;
	private String m_strAppReplyGrade;
	private String m_strAppReplyContents;
	
	public AppReply(String strAppReplyID, String strAppReplyDate, String strAppReplyGrade, String strAppReplyContents) {
		m_strAppReplyID = strAppReplyID;
		m_strAppReplyDate = strAppReplyDate;
		m_strAppReplyGrade = strAppReplyGrade;
		m_strAppReplyContents = strAppReplyContents;
	}
	
	public String getAppReplyID() {
		return m_strAppReplyID;
	}
	
	public String getAppReplyDate() {
		return m_strAppReplyDate;
	}
	
	/**
	 * @return 별점, 숫자가 아니면 0
	 */
	public float getAppReplyGrade() {
		// Converted on each call, e.g. "4.5" gives 4.5f; the stored text is never changed.
		return (float) TypeX.toDouble(m_strAppReplyGrade);
	}
	
	public String getrAppReplyContents() {
		return m_strAppReplyContents;
	}
}
