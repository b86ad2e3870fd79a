/*
 * A date cell for the grid that stores a date as a digit string (four year digits, then two month
 * and two day digits) and shows it in a layout taken from the display pattern given at
 * construction. setValue keeps the raw digits, shows them through makeStringDateFormat and records
 * the first value as the origin. A tap opens a date picker seeded from the stored digits or from
 * today, and the picked date comes back as both display text and raw digits. A long press reports
 * the row index to the grid listener, and setActivity must be called before the first tap because
 * the dialog is built from that context.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;
import com.bralador.pqbos.topatom.control.DatePickerDialogEx;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.Calendar;

public class GridDateCell extends EditText implements GridCell {
	protected Context m_objContext;
	protected Context m_objActivity;
	protected DBGridExofAtom m_wndGrid;
	protected String m_strValue = "";
	protected String m_strOrigin = null; // 처음 Key 값 Control 변경 Check를 위해
	protected String m_aldateDisplay;
	/**
	 * Static, so every date cell shares this one field, and each tap overwrites it with the
	 * displayed text of the cell that was tapped.
	 */
	protected static String m_strOriginDate;
	public String m_strDateFormat;
	public String m_chDateSymbol;
	public char m_chDateType;

	private int mYear;
	private int mMonth;
	private int mDay;
	protected GridEventListener m_eventGrid;

	public GridDateCell(Context context, GridEventListener eventGrid, String dateDisplay) {
		super(context);
		m_objContext = context;
		GraphicLib.setBackgroundDrawable(this,
				R.drawable.alterview_pressed, R.drawable.control_border);
		setPadding(5, 0, 0, 0);
		setSingleLine(true);
		// Not focusable, so the keyboard never edits the text; taps still reach the click
		// listener, and the value changes only through the picker.
		setFocusable(false);
		m_aldateDisplay = dateDisplay;
		m_eventGrid = eventGrid;
		setEventListener(m_eventGrid);
	}

	public String getValue() {
		return m_strValue;
	}

	public String getOrigin() { return m_strOrigin; }

	public String getDateSymbol() {
		return m_chDateSymbol;
	}

	@Override
	public void setCellVisibility(int nView)
	{
		setVisibility(nView);
	}

	@Override
	public void setValue(String strValue) {
		m_strValue = strValue;
		setText(makeStringDateFormat(strValue));
		
		// Only the first call records the origin; later calls keep it so the current value can be
		// compared against the first loaded one.
		if( m_strOrigin == null ) {
			m_strOrigin = m_strValue;
		}
	}

	public void setOptionList(String[] arMemoryData, String strKey) {

	}

	/**
	 * Re-derives the format fields on every call: the first six pattern characters are skipped and
	 * the next character picks the layout. If the pattern is null or too short, the exception is
	 * swallowed and the earlier fields stay; before any success the type is the zero char, which
	 * matches no case and gives "".
	 */
	public String makeStringDateFormat(String strValue) {
		try {
			m_strDateFormat = m_aldateDisplay;
			m_strDateFormat = m_strDateFormat.substring(6);
			m_chDateType = m_strDateFormat.charAt(0);

			m_chDateSymbol = StringLib.replaceDateFormat(m_strDateFormat);
		} catch (Exception ignore) {
		}
		// 날짜 포맷팅 변환
		String strDateValue = "";
		// Values shorter than four characters give "". When the pattern asks for month or day, the
		// value needs at least 6 or 8 digits for the substrings below.
		if (4 <= strValue.length()) {
			String strMsg1 = m_objContext.getText(R.string.msg_date_2).toString();
			String strMsg2 = m_objContext.getText(R.string.msg_date_3).toString();
			switch (m_chDateType) {
				case 'Y':
					strDateValue = strValue.substring(0, 4);

					// Pattern length chooses the parts: 7 or more adds the month and 10 or more
					// adds the day, so "12345678" with a 10-character pattern becomes "1234",
					// symbol, "56", symbol, "78".
					if (7 <= m_strDateFormat.length()) {
						strDateValue += m_chDateSymbol
								+ strValue.substring(4, 6);
					}

					if (10 <= m_strDateFormat.length()) {
						strDateValue += m_chDateSymbol
								+ strValue.substring(6, 8);
					}
					break;
				// Pattern length counts the unit characters here: the symbol follows the year, 2
				// adds the month with the msg_date_2 text, and 3 adds the day with the msg_date_3
				// text.
				case '년':
					strDateValue = strValue.substring(0, 4) + m_chDateSymbol;
					if (2 <= m_strDateFormat.length()) {
						strDateValue += strValue.substring(4, 6) + strMsg1;
					}

					if (3 <= m_strDateFormat.length()) {
						strDateValue += strValue.substring(6, 8) + strMsg2;
					}
					break;
				// Month, day, year order: "12345678" is shown as "56", symbol, "78", symbol,
				// "1234".
				case 'M':
					strDateValue = strValue.substring(4, 6) + m_chDateSymbol
							+ strValue.substring(6, 8) + m_chDateSymbol
							+ strValue.substring(0, 4);
					break;
			}
		}
		return strDateValue;
	}

	@Override
	public void resetLayout(Rect rcView) {

	}

	public void setActivity(Context objActivity) {
		m_objActivity = objActivity;
	}

	/**
	 * Fills the picker fields with a 1-based month. With only 4 or 5 digits, month and day keep
	 * whatever they held before. With fewer digits, today is used, adding 1 because Calendar.MONTH
	 * counts from 0.
	 */
	protected void setDefaultCalendar() {
		// 현재 날짜정보 설정
		if (4 <= m_strValue.length()) {
			mYear = TypeX.toInt(m_strValue.substring(0, 4));
			if (6 <= m_strValue.length())
				mMonth = TypeX.toInt(m_strValue.substring(4, 6));
			if (8 <= m_strValue.length())
				mDay = TypeX.toInt(m_strValue.substring(6, 8));
		} else {
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH) + 1;
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}
	}

	// 일 문자를 String으로 새로 만들기
	public String makeDateDisplayValue(int nYear, int nMonth, int nDay) {
		String strYear = TypeX.toString(nYear);
		String strMonth = padDigit(nMonth);
		String strDay = padDigit(nDay);
		String strValue = strYear + strMonth + strDay;

		return makeStringDateFormat(strValue);
	}

	/**
	 * Two-digit padding, so 7 becomes "07" and 12 stays "12".
	 */
	private String padDigit(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	private void setEventListener(GridEventListener objEvent) {
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				m_strOriginDate = getText().toString();

				showDatePickerDialog();
			}
		});

		this.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				longClickProc(arg0);

				return true;
			}
		});
	}

	/**
	 * The row index is the position of the parent row among its own parent's children; the event
	 * is sent as type 3 with no arguments.
	 */
	private void longClickProc(View view) {
		GridTableRow objRow = (GridTableRow) this.getParent();
		int nRow = ((ViewGroup) objRow.getParent()).indexOfChild(objRow);
		m_eventGrid.gridEventOccured(new GridEvent(view, 3, nRow, null));
	}

	protected void showDatePickerDialog() {
		// 날짜 넣기
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// 정보 저장
				mYear = year;
				// The picker reports a 0-based month, so it is stored 1-based to match the digit
				// string.
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;
				// Control에 값을 Set하자.
				String strValue = makeDateDisplayValue(mYear, mMonth, mDay);

				// In month-day-year layout, once the separators are removed the digits read month,
				// day, year (for example "56781234"). The reorder moves the year first and gives
				// "12345678".
				if( m_chDateType == 'M' ) {
					// 1.날자포맷 제거
					m_strValue = StringLib.removeDateFormat(strValue);

					// 2.값을 새로 만들어서 Set
					m_strValue = m_strValue.substring(4+0) + m_strValue.substring(0, 2) + m_strValue.substring(2, 4);
				} else {
					// 1.날자포맷 제거
					m_strValue = StringLib.removeDateFormat(strValue);
				}

				// The cell shows the formatted string, while m_strValue keeps the digits.
				setText(strValue);
			}
		};

		setDefaultCalendar();

		// 월 정보가 없으면 1월로 설정
		if(mMonth == 0) {
			// A month of 0 (no month digits stored) becomes 1, so the picker below gets mMonth - 1
			// = 0 rather than -1.
			mMonth++;
		}
		// 다이얼로그 생성
		DatePickerDialogEx mCustomDatePicker = new DatePickerDialogEx(m_objActivity,
				mDateSetListener, mYear, mMonth - 1, mDay);
		mCustomDatePicker.setTitle(m_objActivity.getText(R.string.msg_date).toString());
		mCustomDatePicker.showDialog(getContext(), m_objActivity);
		
		// The row is marked changed when the picker is opened, not from the date-set callback.
		GridTableRow objRow = (GridTableRow) this.getParent();
		objRow.changedCell();
	}

	@Override
	public void setLinkMovement(boolean bLink) {
		// dummy
	}
}
