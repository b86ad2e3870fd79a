package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;

import java.util.ArrayList;

/**
 * 찾기 조건 줄 끝의 연결 버튼. 누르면 다음 줄과의 연결(BETWEEN/AND/OR)이나 줄 삭제, 다음 항목, 완료를 고른다.
 * 고른 번호가 이벤트 종류가 된다: 0 BETWEEN, 1 AND, 2 OR(줄 추가), 3 삭제, 4 다음 항목, 5 완료.
 */
public class ExpandButton extends Button {

	/**
	 * Indexed by nExpandValue, which is the menu index plus 1. Entry 0 is never shown, because 0
	 * or an out-of-range value shows "+".
	 */
	private static final String[] EXPAND_TEXT = { "", "BETWEEN", "AND", "OR" };
	private static final String[] MENU_ITEMS = { "BETWEEN", "AND", "OR", "줄 삭제", "다음 항목", "완료" };
	private static final String NONE_TEXT = "+";

	private SEARCH_UNIT m_objUnit;
	private ArrayList<SelectEventListener> m_alListeners = new ArrayList<SelectEventListener>();

	public ExpandButton(Context context, SEARCH_UNIT objUnit) {
		super(context);

		m_objUnit = objUnit;
		setSingleLine(true);
		showExpandValue();

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenu();
			}
		});
	}

	public SEARCH_UNIT getUnit() {
		return m_objUnit;
	}

	public void setSelectEventListeners(ArrayList<SelectEventListener> alListeners) {
		// The caller's list is kept by reference, so later adds or removes there take effect here.
		m_alListeners = alListeners;
	}

	/**
	 * 마지막 줄이 된 조건은 다음 줄과의 연결이 없다.
	 */
	public void resetSelectValue() {
		// Changes only the text and value and fires no event.
		m_objUnit.nExpandValue = 0;
		showExpandValue();
	}

	private void showExpandValue() {
		int nValue = m_objUnit.nExpandValue;
		setText((0 < nValue && nValue < EXPAND_TEXT.length) ? EXPAND_TEXT[nValue] : NONE_TEXT);
	}

	private void showMenu() {
		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(getContext());
		builder.setItems(MENU_ITEMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				selectMenu(which);
			}
		});
		builder.show();
	}

	private void selectMenu(int nType) {
		// 연결을 처음 고를 때만 새 줄이 붙는다. 이미 연결된 줄은 연결 종류만 바뀐다.
		if (nType <= 2) {
			// On "+", picking AND stores 2 and fires event 1 (a new row). On a row already showing
			// OR, picking AND only changes the text.
			boolean bNewRow = (0 == m_objUnit.nExpandValue);
			m_objUnit.nExpandValue = nType + 1;
			showExpandValue();

			if (!bNewRow)
				return;
		}

		SelectEvent objEvent = new SelectEvent(this);
		objEvent.setEventType(nType);
		// Iterates over a copy so a listener can add or remove listeners during dispatch without a
		// ConcurrentModificationException.
		for (SelectEventListener objListener : new ArrayList<SelectEventListener>(m_alListeners))
			objListener.selectEventOccured(objEvent);
	}
}
