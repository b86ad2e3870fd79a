/*
 * Single-line text box for a search value; its keypad follows the type of the searched browse
 * column.
 */
package com.bralador.pqbos.topatom.control.search;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.bralador.pqbos.topatom.BrowseAtom;

/**
 * 찾기 조건 값 입력 칸. 찾을 브라우즈 열이 숫자 열이면 숫자 키패드를 쓴다.
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context, BrowseAtom objBrowseAtom) {
		super(context);

		setSingleLine(true);
		setMinEms(6);

		// Any type other than "char" gets a signed decimal number keypad; with no atom the box
		// stays plain text.
		if (objBrowseAtom != null && !objBrowseAtom.getType().equals("char"))
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}

	public String getValue() {
		return getText().toString();
	}

	public void setValue(String strValue) {
		setText(strValue);
	}
}
