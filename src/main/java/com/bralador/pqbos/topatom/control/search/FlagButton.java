/*
 * Shows the current comparison operator of a search condition and lets the user replace it from a
 * dialog list, writing the choice straight into the shared SEARCH_UNIT.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;

/**
 * 찾기 조건 줄 앞의 비교 연산자 버튼. 누르면 연산자를 골라 조건의 nFlagValue에 넣는다.
 * 1 =, 2 >, 3 >=, 4 <, 5 <=, 6 <>, 7 LIKE (0은 = 로 본다).
 */
public class FlagButton extends Button {

	/**
	 * The index is the stored flag value; slot 0 repeats "=" so an unset value of 0 still shows
	 * "=".
	 */
	private static final String[] FLAG_TEXT = { "=", "=", ">", ">=", "<", "<=", "<>", "LIKE" };

	private SEARCH_UNIT m_objUnit;

	public FlagButton(Context context, SEARCH_UNIT objUnit) {
		super(context);

		m_objUnit = objUnit;
		setSingleLine(true);
		showFlagValue();

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenu();
			}
		});
	}

	private void showFlagValue() {
		int nValue = m_objUnit.nFlagValue;
		setText((0 <= nValue && nValue < FLAG_TEXT.length) ? FLAG_TEXT[nValue] : FLAG_TEXT[0]);
	}

	private void showMenu() {
		// The menu drops slot 0, so item which maps to flag which + 1; for example, picking ">"
		// (item 1) stores 2.
		String[] arItems = new String[FLAG_TEXT.length - 1];
		System.arraycopy(FLAG_TEXT, 1, arItems, 0, arItems.length);

		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(getContext());
		builder.setItems(arItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				m_objUnit.nFlagValue = which + 1;
				showFlagValue();
			}
		});
		builder.show();
	}
}
