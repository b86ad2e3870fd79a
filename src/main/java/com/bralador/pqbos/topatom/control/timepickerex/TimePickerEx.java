/*
 * Builds a horizontal row of an AM/PM button, then hour, minute and second columns, each a "+" and
 * "-" button around a numeric EditText, with colon labels between them. The time lives in three
 * int fields. Every setter stores its value and calls updateDisplay, which redraws all three texts
 * and the AM/PM label from those fields. setFormatIndex decides which parts are visible and
 * whether the hour is shown in 12-hour form. The buttons change the time only through stepField or
 * setCurrentHour.
 */
package com.bralador.pqbos.topatom.control.timepickerex;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 시, 분, 초를 고르는 시간 선택기. 날짜 Atom의 시간 형식 번호에 따라 칸이 정해진다:
 * 100 "H:m:s", 101 "AP h:m:s", 102 "H:m", 103 "AP h:m", 104 "m:s".
 * AP 형식은 12시간제로 보이고 오전/오후 버튼을 가진다. 현재 시는 항상 0~23으로 돌려준다.
 */
public class TimePickerEx extends LinearLayout {

	public interface OnTimeChangedListener {
		void onTimeChanged(TimePickerEx timePicker, int hourOfDay, int minute, int second);
	}

	private static final String TEXT_AM = "오전";
	private static final String TEXT_PM = "오후";

	private int			m_nHour		= 0;
	private int			m_nMinute	= 0;
	private int			m_nSecond	= 0;
	/**
	 * The default of 100 shows the hour, minute and second fields in 24-hour form, with no AM/PM
	 * button.
	 */
	private int			m_nFormatIndex = 100;

	private EditText	mHourText;
	private EditText	mMinuteText;
	private EditText	mSecondText;
	private Button		m_btnAmPm;
	private View		m_viewHour;
	private View		m_viewSecond;
	private TextView	m_txtHourSeparator;
	private TextView	m_txtSecondSeparator;

	public TimePickerEx(Context context) {
		super(context);

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);

		m_btnAmPm = new Button(context);
		m_btnAmPm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Adding 12 and taking modulo 24 switches the half of the day but keeps the clock
				// hour: 9 becomes 21, and 21 becomes 9 (33 % 24).
				setCurrentHour((m_nHour + 12) % 24);
			}
		});
		addView(m_btnAmPm);

		mHourText = new EditText(context);
		m_viewHour = createField(context, mHourText, 0);
		addView(m_viewHour);

		m_txtHourSeparator = createSeparator(context);
		addView(m_txtHourSeparator);

		mMinuteText = new EditText(context);
		addView(createField(context, mMinuteText, 1));

		m_txtSecondSeparator = createSeparator(context);
		addView(m_txtSecondSeparator);

		mSecondText = new EditText(context);
		m_viewSecond = createField(context, mSecondText, 2);
		addView(m_viewSecond);

		// This call must come after every view is created, because it sets their visibility and
		// fills their texts.
		setFormatIndex(m_nFormatIndex);
	}

	// [+] 입력칸 [-] 한 칸. nField 0 시, 1 분, 2 초
	private View createField(Context context, EditText objText, final int nField) {
		LinearLayout objLayout = new LinearLayout(context);
		objLayout.setOrientation(LinearLayout.VERTICAL);
		objLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		Button btnUp = new Button(context);
		btnUp.setText("+");
		btnUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				stepField(nField, 1);
			}
		});

		objText.setInputType(InputType.TYPE_CLASS_NUMBER);
		objText.setGravity(Gravity.CENTER);
		objText.setEms(2);

		Button btnDown = new Button(context);
		btnDown.setText("-");
		btnDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				stepField(nField, -1);
			}
		});

		objLayout.addView(btnUp);
		objLayout.addView(objText);
		objLayout.addView(btnDown);

		return objLayout;
	}

	private TextView createSeparator(Context context) {
		TextView objText = new TextView(context);
		objText.setText(":");
		return objText;
	}

	private void stepField(int nField, int nStep) {
		switch (nField) {
			// Adding the full range before the modulo keeps a downward step from 0 non-negative:
			// (0 - 1 + 24) % 24 = 23. Minutes and seconds use 60 the same way.
			case 0:	setCurrentHour((m_nHour + nStep + 24) % 24);		break;
			case 1:	setCurrentMinute((m_nMinute + nStep + 60) % 60);	break;
			case 2:	setCurrentSecond((m_nSecond + nStep + 60) % 60);	break;
		}
	}

	/**
	 * 형식 번호에 맞추어 오전/오후, 시, 초 칸을 보이거나 감춘다.
	 */
	public void setFormatIndex(int nFormatIndex) {
		m_nFormatIndex = nFormatIndex;

		// The hour column is hidden only for 104. Seconds are hidden for 102 and 103.
		boolean bHour = (104 != nFormatIndex);
		boolean bSecond = (102 != nFormatIndex && 103 != nFormatIndex);

		// The AM/PM button shows only in 12-hour mode, which is format 101 or 103.
		m_btnAmPm.setVisibility(is24HourView() ? View.GONE : View.VISIBLE);
		m_viewHour.setVisibility(bHour ? View.VISIBLE : View.GONE);
		m_txtHourSeparator.setVisibility(bHour ? View.VISIBLE : View.GONE);
		m_viewSecond.setVisibility(bSecond ? View.VISIBLE : View.GONE);
		m_txtSecondSeparator.setVisibility(bSecond ? View.VISIBLE : View.GONE);

		updateDisplay();
	}

	public boolean is24HourView() {
		return (101 != m_nFormatIndex && 103 != m_nFormatIndex);
	}

	public boolean isAm() {
		// This reads the stored 0–23 hour, so the result does not depend on the display mode.
		return m_nHour < 12;
	}

	public int getCurrentHour() {
		return m_nHour;
	}

	/**
	 * The value is stored as given. The +/- and AM/PM paths pass values already wrapped into 0–23.
	 */
	public void setCurrentHour(int nHour) {
		m_nHour = nHour;
		updateDisplay();
	}

	public int getCurrentMinute() {
		return m_nMinute;
	}

	public void setCurrentMinute(int nMinute) {
		m_nMinute = nMinute;
		updateDisplay();
	}

	public int getCurrentSecond() {
		return m_nSecond;
	}

	public void setCurrentSecond(int nSecond) {
		m_nSecond = nSecond;
		updateDisplay();
	}

	/**
	 * This returns the live field, so callers can read or watch what the user types.
	 */
	public EditText getmHourText() {
		return mHourText;
	}

	public EditText getmMinuteText() {
		return mMinuteText;
	}

	public EditText getmSecondText() {
		return mSecondText;
	}

	// 12시간제에서는 0시와 12시를 12로 보인다.
	private void updateDisplay() {
		int nShowHour = m_nHour;
		if (!is24HourView()) {
			// In 12-hour mode, 0 shows as 12, 13 shows as 1, and 12 stays 12.
			nShowHour = m_nHour % 12;
			if (0 == nShowHour)
				nShowHour = 12;
		}

		mHourText.setText(String.valueOf(nShowHour));
		// Minutes and seconds are padded to two digits (5 becomes "05"). The hour is not padded.
		mMinuteText.setText(String.format("%02d", m_nMinute));
		mSecondText.setText(String.format("%02d", m_nSecond));
		m_btnAmPm.setText(isAm() ? TEXT_AM : TEXT_PM);
	}
}
