/*
 * Maps server category codes to display names; StoreProduct.getGroupName matches codes ignoring
 * case and uses toString for the shown name.
 */
package com.bralador.pqandroid.store.entity;

import com.bralador.pqandroid.res.values.StringRes;

/**
 * 스토어 상품 분류(ITEM_GROUP). 코드는 서버의 분류 코드이고, 문자열은 화면에 보이는 분류 이름이다.
 */
public enum GroupItem {
	BUSINESS("BIZ", StringRes.category_app_biz),
	EDU("EDU", StringRes.category_app_edu),
	LIFE("LIFE", StringRes.category_app_life),
	LEISURE("ENTER", StringRes.category_app_enter),
	DIGITAL_TEXTBOOK("DTB", StringRes.category_book_edu),
	MONOGRAPHY("MONO", StringRes.category_book_gen);
	
	private final String m_strGroupCode;
	private final String m_strGroupName;
	
	private GroupItem(String strGroupCode, String strGroupName) {
		m_strGroupCode = strGroupCode;
		m_strGroupName = strGroupName;
	}
	
	public String getGroupCode() {
		return m_strGroupCode;
	}
	
	/**
	 * Because toString returns the display name, name() must be used where the constant's own name
	 * is wanted.
	 */
	@Override
	public String toString() {
		return m_strGroupName;
	}
}
