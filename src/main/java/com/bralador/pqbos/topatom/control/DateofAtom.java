/*
 * A date-or-time input view. It keeps year, month, day, hour, minute and second as ints, formats
 * them through the attrib's date or time pattern for display, and opens a picker dialog on click.
 * setLandStyle must run before drawing or formatting, because it assigns m_objAttrib and
 * m_objFont, which onDraw and the formatters read. Values come in through setValue, which parses
 * by character position, or through picker callbacks, then pass through updateDisplay into
 * m_strDisplay. They leave through getValue as fixed-width digit strings. Only a picker choice
 * triggers doValueChagnge, which pushes the value to the grid and owner atom and then moves focus
 * on.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.text.MessageFormat;
import java.util.Calendar;

public class DateofAtom extends TextAtomView implements TouchControl {

	private boolean m_bValueChange = false;
	/**
	 * Holds the outcome of the last cheakDateValid range check: true when the input fell within
	 * min and max, false after an error dialog.
	 */
	public boolean m_bcheakDateValid = false;
	/**
	 * When true the value counts as empty: the formatters put spaces in place of digits and
	 * getValue returns "". initNullCheck sets it from getUseDefaultDate, and any parsed value or
	 * picker choice clears it.
	 */
	public boolean m_bNullcheak = false;

	private DateAttrib m_objAttrib;
	private DateAtom m_objAtom;
	private PointF m_textPoint;
	private Paint m_Paint;
	private ObjectFont m_objFont;

	/**
	 * When set, this context is used for picker dialogs in place of the argument to onClickProc,
	 * and resetFocusControl does nothing.
	 */
	private Context m_objActivity;

	/**
	 * Month is kept 1-based (Calendar's is 0-based) and hour runs 0-23; the date picker listener
	 * converts the month at the boundary.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;

	/**
	 * Cell of this control in a scrollable grid, -1 until setScrollPosition places it;
	 * doValueChagnge writes back to this cell.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	/**
	 * Last formatted text. updateDisplay compares against it to detect a change, and getValue's
	 * time path checks whether it is empty.
	 */
	private String m_strDisplay = "";

	public DateofAtom(Context context, DateAtom objAtom) {
		super(context);

		m_objAtom = objAtom;

		drawBorder();
	}

	/**
	 * White fill with a one-pixel black stroke; setTextStyle may later replace this drawable with
	 * a flat color.
	 */
	public void drawBorder() {
		GradientDrawable objRect = new GradientDrawable();
		objRect.setColor(0xFFFFFFFF);
		objRect.setStroke(1, 0xFF000000);
		setBackground(objRect);
	}

	public void resetBackgroundResource() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The paint and text position are rebuilt on every draw, so drawText always uses the
		// current text size and display string.
		super.onDraw(canvas, m_objAtom);

		setTextStyle(canvas);

		canvas.drawText(m_strDisplay, m_textPoint.x, m_textPoint.y, m_Paint);
	}

	/**
	 * The cast needs a DateAttrib. initNullCheck ends in updateDisplay, which returns early while
	 * m_objAttrib is null, so the assignment must come first.
	 */
	public void setLandStyle(Attrib objAttrib) {

		m_objAttrib = (DateAttrib)objAttrib;

		int nFontKey = m_objAttrib.getFontKey();
		m_objFont = m_objAttrib.getFont(nFontKey);
		GraphicLib.setFontStyle(this, m_objFont);
		setSingleLine();
		initNullCheck();
		if (m_objAttrib.isDisable()) {
			setEnabled(false);
		}
	}

	private void setTextStyle(Canvas canvas){
		Paint textPaint = new Paint();

		textPaint.setColor(m_objFont.getColor().getRGB());
		textPaint.setTextSize(getTextSize());
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setAntiAlias(true);

		m_Paint = textPaint;

		Rect rc = GraphicLib.getScaleRect(m_objAtom.getRect());
		// The atom rect is moved to the origin because the canvas is local to this view.
		rc.set(0,0,rc.width(),rc.height());
		getTextCenterToDraw(m_strDisplay, rc, m_Paint) ;

		int nColor = m_objAttrib.getBackColor().getRGB();
		Drawable objDrawable = getBackground();

		// A non-white color replaces the bordered drawable with a flat color fill. White keeps the
		// bordered drawable with the multiply filter applied.
		if (objDrawable != null) {
			objDrawable.setColorFilter(nColor, PorterDuff.Mode.MULTIPLY);
			if (nColor != 0xFFFFFFFF)
				setBackgroundColor(nColor);
			else
				setBackground(objDrawable);
		}
		else {
			setBackgroundColor(nColor);
		}

		if (m_objAttrib.isDisable()) {
			setEnabled(false);
		}	
	}

	/**
	 * Centers text in region: x shifts left by half the text width, and y adds 0.4 of the text
	 * height to approximate a centered baseline. Example: a 200x40 region with 80x20 bounds gives
	 * x = 100 - 40 = 60 and y = 20 + 8 = 28.
	 */
	private void getTextCenterToDraw(String text, Rect region, Paint paint) {  
	    Rect textBounds = new Rect();  
	    paint.getTextBounds(text, 0, text.length(), textBounds);  
	    float x = region.centerX() - textBounds.width() * 0.5f;
	    float y = region.centerY() + textBounds.height() * 0.4f;  

	    m_textPoint = new PointF(x, y) ;  
	}  
	
	/**
	 * Builds a font with the same face and the new color and registers it with the atom. A
	 * non-negative key goes into GDI slot 2, and then the value is shown. Nothing happens when the
	 * attrib has no font for its key.
	 */
	public void setValueColor(String strValue, int nColor) {
		Color objColor = new Color(nColor);
		
		int nFontKey = m_objAttrib.getFontKey();
		ObjectFont objFont = m_objAttrib.getFont(nFontKey);
		
		if (objFont != null) {
			ObjectFont objNewFont = new ObjectFont(objFont.getFont(), objColor);
			int nNewKey = 0;
			
			nNewKey = m_objAtom.getKeyFromGDIObj(objNewFont, nNewKey);
			
			if (-1 < nNewKey) {
				m_objAttrib.setGDIKey(2, nNewKey);				
			}
			GraphicLib.setFontStyle(this, objNewFont);
			setValue(strValue);
		}
	}
	
	/**
	 * Use-default-date on means the field starts empty. Either way the fields are reset to the
	 * current date and time.
	 */
	public void initNullCheck() {
		if (m_objAttrib.getUseDefaultDate()) {
			m_bNullcheak = true;
		}
		else {
			m_bNullcheak = false;
		}
		setDefaultCalendar();
	}

	public void setUseDefaultDate(boolean bUseDefaultDate) {
		m_objAttrib.setUseDefaultDate(bUseDefaultDate);
	}
	
	public void setOwnerAtom(DateAtom objAtom) {
		m_objAtom = objAtom;
	}
	
	public void setOwnerActivity(Activity objActivity) {
		m_objActivity = objActivity;
	}

	/**
	 * Date attribs open the date picker; all others open the time picker.
	 */
	public void onClickProc(Context activity) {
		if (m_objAttrib.isDateAtom()) 
			showDatePickerDialog(activity);
		else
			showTimePickerDialog(activity);
	}
	
	/**
	 * Returning false leaves touch events unconsumed.
	 */
	public boolean onTouchProc(MotionEvent event) {
		return false;
	}
	
	/**
	 * Reads the current time in the default zone. Passing false to updateDisplay keeps this reset
	 * from firing change handling.
	 */
	protected void setDefaultCalendar(){
		Calendar calendar = Calendar.getInstance();

		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		mSecond = calendar.get(Calendar.SECOND);		
		updateDisplay(false);
	}
	
	/**
	 * Moves document focus to the target atom. First, when the old focus is a Land, it finds that
	 * Land's alternate view. In a grid this is the view for the selected row, falling back to the
	 * grid's focus control; otherwise it is the Land's own. If that view is another AlterView, it
	 * is told to reset. The old focus is read before setFocusAtom replaces it.
	 */
	public void setFocusControl() {
		Atom objAtom = m_objAttrib.getTargetAtom();
		LightJDoc objDocument = objAtom.getDocument();
		
		Atom objOldFocus = objDocument.getFocusAtom();
		if (objOldFocus instanceof Land) {			
			Scrollable objScroll = objOldFocus.getScrollAtom();
			View wndAlterView ;
			if (objScroll != null) {
				int nSelectedRow = objScroll.getSelectedRow();
				wndAlterView = objScroll.getAlterView(objOldFocus, nSelectedRow);
				if (wndAlterView == null) {
					wndAlterView = objScroll.getFocusControl(objOldFocus);	
				}
			}
			else {
				Land objLand = (Land)objOldFocus;
				wndAlterView = objLand.getAlterView();

			}
			
			if (wndAlterView != null && this != wndAlterView ) {
				if (wndAlterView instanceof AlterView)
					((AlterView)wndAlterView).resetFocusControl();
			}
		}

		// Selects this control's grid row first, so the grid and the focus agree.
		Scrollable objScroll = objAtom.getScrollAtom();
		if (objScroll != null && -1 != m_nRowIndex) {
			objScroll.setSelectedRow(m_nRowIndex);
		}
		
		objDocument.setFocusAtom(objAtom);
	}
	
	protected void setTouchControl() {
		if (m_objActivity == null) {
		}
	}
	
	/**
	 * Removes the border and padding, but only when no owner activity is set.
	 */
	protected void resetFocusControl() {
		if (m_objActivity == null) {
			setBackground(null);
	        setPadding(0,0,0,0);
		}
	}
	
	/**
	 * With date validation on, a choice outside the min/max range is rejected: cheakDateValid
	 * shows the error and the fields stay unchanged. An accepted choice clears the empty flag,
	 * fires change handling and moves focus.
	 */
	protected void showDatePickerDialog(Context activity){
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (!m_objAttrib.getIsDateValid() || (m_objAttrib.getIsDateValid() && cheakDateValid(year, monthOfYear + 1, dayOfMonth))) {

					mYear = year;
					mMonth = monthOfYear + 1;
					mDay = dayOfMonth;

					m_bNullcheak = false;
					updateDisplay(true);
					nextFocusAtom();
				}
			}
		};
		
		Context m_Activity;
		if (m_objActivity != null) m_Activity = m_objActivity;
		else m_Activity = activity;

		// The dialog takes a 0-based month, hence mMonth - 1.
		DatePickerDialogEx dialog = new DatePickerDialogEx(m_Activity, mDateSetListener, mYear, mMonth -1, mDay);


		dialog.setTitle(m_objAttrib.getProperVar());
		dialog.showDialog(getContext(), m_Activity);
	}
	
	/**
	 * Encodes each date as a yyyymmdd integer so that numeric order matches date order; both
	 * bounds are inclusive. Example: 2024-03-05 becomes 20240305. With no helper text, the message
	 * falls back to "min ~ max" plus a localized suffix, such as "20240101 ~ 20241231 ...".
	 */
	protected boolean cheakDateValid(int nYear, int nMonth, int nDay) {
		boolean bResult = true;
		
		Calendar min = m_objAttrib.getMinDate();
		Calendar max = m_objAttrib.getMaxDate();

		//값 대소비교 해서 mindata,maxdate 확인
		int mindate = (min.get(Calendar.YEAR)*10000 )+((min.get(Calendar.MONTH) + 1)*100)+min.get(Calendar.DATE);
		int maxdate = (max.get(Calendar.YEAR)*10000 )+((max.get(Calendar.MONTH) + 1)*100)+max.get(Calendar.DATE);
		int inputdate = (nYear*10000)+(nMonth*100)+nDay;

		if(mindate <= inputdate && inputdate <= maxdate){
			m_bcheakDateValid = true;
		}else{
            
			String strTitle = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_1).toString();
			String strErrMsg = m_objAttrib.getHelper().trim();

			if (StringLib.isEmpty(strErrMsg)) {
				String strMsg = MessageDialog.s_objModelContext.getString(R.string.msg_dateofatom_3);
				strErrMsg = mindate + " ~ " + maxdate + " " + strMsg;
			}
			MessageDialog.showMessageDialog(strTitle, strErrMsg, 1013, 1071);
			m_bcheakDateValid = false;
			bResult = false;
		}
		
		return bResult;
	}

	/**
	 * Writes getValue into the grid cell, if any, then notifies the atom. With auto-load on, it
	 * also runs inquiry action 0.
	 */
	private void doValueChagnge() {
		Scrollable objScroll = m_objAtom.getScrollAtom();

		if (objScroll != null) {
			int nRow = getScrollRowPos();
			int nCol = getScrollColPos();
			objScroll.setValue(nRow, nCol, getValue());
		}

		m_objAtom.doValueChange(m_nRowIndex, m_nColIndex);
		if (m_objAttrib.getIsAutoLoad()) {
			m_objAtom.getDocument().getActionManager().executeInquiryAction(0);    
		}
	}

	/**
	 * After the atom's own focus move, focus passes to whatever the document's DualAtom lists
	 * after the target atom, if anything.
	 */
	protected void nextFocusAtom() {
		m_objAtom.nextFocusMove();
		Atom objAtom = m_objAttrib.getTargetAtom();
		LightJDoc objDocument = objAtom.getDocument();
		DualAtom objDualAtom = objDocument.getDualAtom();			
		Atom objNextAtom = objDualAtom.getNext(objAtom);	
		if (objNextAtom != null) objNextAtom.setFocusAtom();
	}

	/**
	 * Only picker callbacks pass true, and change handling fires only when the text actually
	 * differs. Re-picking the same date therefore notifies nothing, and values loaded by setValue
	 * never echo back.
	 */
	public void updateDisplay(boolean bCheckChange) {
		if (m_objAttrib == null) return ;

		String strDisplay;
		if (m_objAttrib.isDateAtom()) {
			strDisplay = makeDateDisplayValue(m_objAttrib, mYear, mMonth, mDay);
		}
		else { 
			strDisplay = makeTimeDisplayValue(m_objAttrib, mHour, mMinute, mSecond);
		}
		
		if (bCheckChange && !strDisplay.equals(m_strDisplay)) {
			m_strDisplay = strDisplay;
			setText(m_strDisplay);
			doValueChagnge();
		}
		else {
			m_strDisplay = strDisplay;
			setText(m_strDisplay);
		}
	}

	/**
	 * Pads single digits: 7 becomes "07" and 12 stays "12".
	 */
	private String padDigit(int nValue) {
		return nValue >= 10 ? String.valueOf(nValue) : "0" + String.valueOf(nValue);
	}
	
	@Override
	public void setValue(String strValue) {
		// An empty value resets the fields to now unless the field is flagged empty. In that case
		// the old fields are kept, but they display as blanks.
		if (StringLib.isEmpty(strValue)) {
			if (!m_bNullcheak) {
				setDefaultCalendar();
			}
			updateDisplay(false);
		}
		else {
			m_bNullcheak = false;
			if(m_objAttrib.isDateAtom()) {
				if (m_objAttrib.isDateTimeField()) {
					// For date-time fields, dashes are dropped: "2024-03-05" becomes "20240305".
					// Parsing is positional: yyyy, then mm, then dd. A shorter string keeps the
					// old month or day, and fewer than four characters changes nothing except
					// clearing the empty flag.
					strValue = strValue.replaceAll("-", "");
				}

				if (4 <= strValue.length()) {
					mYear = TypeX.toInt(strValue.substring(0, 4));
					if (6 <= strValue.length()) {
						mMonth = TypeX.toInt(strValue.substring(4, 6));
					}
					if (8 <= strValue.length()) {
						mDay = TypeX.toInt(strValue.substring(6, 8));
					}
					updateDisplay(false);
				}
			}
			else {
				// Time parsing also goes by position, as hhmm[ss], or mmss for format index 104.
				// Fewer than 4 chars is ignored, and for hhmm seconds keep their old value unless
				// 6 chars are given.
				if (4 <= strValue.length() && 104 == m_objAttrib.getFormatIndex()) {
					mMinute = TypeX.toInt(strValue.substring(0, 2));
					mSecond = TypeX.toInt(strValue.substring(2, 4));
					updateDisplay(false);
				}
				else if (4 <= strValue.length()) {
					mHour = TypeX.toInt(strValue.substring(0, 2));
					mMinute = TypeX.toInt(strValue.substring(2, 4));
					if (6 <= strValue.length()) {
						mSecond = TypeX.toInt(strValue.substring(4, 6));
					}
					updateDisplay(false);
				}
			}
		}
	}

	@Override
	public String getValue() {
		String strValue = "";
		if (m_objAttrib == null) return strValue ;
		
		if(m_objAttrib.isDateAtom()) {
			switch(m_objAttrib.getDateRepeat()){

			case 1: // yyyy
				strValue = MessageFormat.format("{0,number,0000}", mYear);
				break;
			case 2: //yyyymm
				strValue = MessageFormat.format("{0,number,0000}{1,number,00}", mYear, mMonth);
				break;
			case 3: // yyyymmdd
				strValue = MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", mYear, mMonth, mDay); 
				break;
			default: // yyyymmdd
				strValue = MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", mYear, mMonth, mDay);
			} 

			if (m_bNullcheak)
				strValue = "";
		}
		else {
			int nFormatIndex = m_objAttrib.getFormatIndex();
			switch (nFormatIndex) {
			case 100:
			case 101:
				strValue = MessageFormat.format("{0,number,00}{1,number,00}{2,number,00}", mHour, mMinute, mSecond);
				break;

			case 102:
			case 103:
				strValue = MessageFormat.format("{0,number,00}{1,number,00}", mHour, mMinute);
				break;

			case 104:
				strValue = MessageFormat.format("{0,number,00}{1,number,00}", mMinute, mSecond);
				break;
			default:
				strValue = MessageFormat.format("{0,number,00}{1,number,00}{2,number,00}", mHour, mMinute, mSecond);
			} 
			// An all-zero six-digit time with an empty display counts as no value. This only
			// applies to the six-digit formats.
			if (strValue.equals("000000") && StringLib.isEmpty(m_strDisplay)) strValue = "";
			if (m_bNullcheak)  strValue = "";
		}

		return strValue;
	}

	public boolean isValueChanged() {
		return m_bValueChange;
	}

	/**
	 * Called by the owning grid; -1 means the control is not in a grid.
	 */
	@Override
	public void setScrollPosition(int nRow, int nCol) {
		m_nRowIndex = nRow;
		m_nColIndex = nCol;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	@Override
	public void hideSoftInputWindow() {
	}	
	
	/**
	 * Fills the date pattern in order. Localized year, month and day markers get their number
	 * prepended. Then YYYY, YY, MM and DD are replaced, followed by the "Mon " and "Month " names.
	 * YYYY must precede YY, or "YYYY" would become two copies of the short year, such as "1414".
	 */
	public String makeDateDisplayValue(DateAttrib objDateAttrib, int nYear, int nMonth, int nDay) {
		String strValue = objDateAttrib.getDateFormat();
		String strYear = TypeX.toString(nYear);
		String strMonth = padDigit(nMonth);
		String strDay = padDigit(nDay);

		if (m_bNullcheak) {
			strYear = " ";
			strMonth = " ";
			strDay = " ";
		}

		String strMsg1 = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_4).toString();
		String strMsg2 = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_5).toString(); 		

		String strMsg3 = MessageDialog.s_objModelContext.getText(R.string.msg_date_1).toString();
		String strMsg4 = MessageDialog.s_objModelContext.getText(R.string.msg_date_2).toString();
		String strMsg5 = MessageDialog.s_objModelContext.getText(R.string.msg_date_3).toString();
		
		// For the start side of a range (type 0), "~" is swapped for one localized text and
		// another is appended.
		if(objDateAttrib.getIsRange() && objDateAttrib.getRangeType() == 0){ //시작일
			strValue = strValue.replace("~", strMsg1) + strMsg2;
		}

		strValue = strValue.replace(strMsg3, strYear + strMsg3 + " "); // "년 "
		strValue = strValue.replace(strMsg4, strMonth + strMsg4 + " "); // "월 "
		strValue = strValue.replace(strMsg5, strDay + strMsg5); // "일";

		strValue = strValue.replace("YYYY", strYear); // 2014 등..
		
		// Keeps the last two digits for YY: "2014" becomes "14". A blank year " " is too short and
		// stays as is.
		if ( 2 < strYear.length() ) {
			strYear = strYear.substring(2);
		}

		strValue = strValue.replace("YY", strYear); // 14 등..
		strValue = strValue.replace("MM", strMonth); // 01 등..
		strValue = strValue.replace("DD", strDay); // 01 등..
		
		strValue = strValue.replace("Mon ", getMon(strMonth) + " ");
		strValue = strValue.replace("Month ", getMonth(strMonth) + " ");

		
		return strValue;
	}
	
	/**
	 * Three-letter English month name. A month outside 1-12 gives "January".
	 */
	private CharSequence getMon(String strMonth) {
		int nMonth = TypeX.toInt(strMonth);
		
		String strEngMon = "January";
		switch (nMonth) {
		case 1: strEngMon = "Jan"; break;
		case 2: strEngMon = "Feb"; break;
		case 3: strEngMon = "Mar"; break;
		case 4: strEngMon = "Apr"; break;
		case 5: strEngMon = "May"; break;
		case 6: strEngMon = "Jun"; break;
		case 7: strEngMon = "Jul"; break;
		case 8: strEngMon = "Aug"; break;
		case 9: strEngMon = "Sep"; break;
		case 10: strEngMon = "Oct"; break;
		case 11: strEngMon = "Nov"; break;
		case 12: strEngMon = "Dec"; break;
		}
		
		return strEngMon;
	}

	/**
	 * Full English month name, also defaulting to "January".
	 */
	private CharSequence getMonth(String strMonth) {
		int nMonth = TypeX.toInt(strMonth);
		
		String strEngMonth = "January";
		switch (nMonth) {
		case 1: strEngMonth = "January"; break;
		case 2: strEngMonth = "February"; break;
		case 3: strEngMonth = "March"; break;
		case 4: strEngMonth = "April"; break;
		case 5: strEngMonth = "May"; break;
		case 6: strEngMonth = "June"; break;
		case 7: strEngMonth = "July"; break;
		case 8: strEngMonth = "August"; break;
		case 9: strEngMonth = "September"; break;
		case 10: strEngMonth = "October"; break;
		case 11: strEngMonth = "November"; break;
		case 12: strEngMonth = "December"; break;
		}
		
		return strEngMonth;
	}
	
	/**
	 * Each H, h, m and s in the pattern is replaced by a two-digit string, and AP by the localized
	 * AM/PM text. The h value is the hour mod 12, so 15 gives "03" and both 0 and 12 give "00"; PM
	 * is chosen when the hour is 12 or more.
	 */
	public String makeTimeDisplayValue(DateAttrib objDateAttrib, int nHour, int nMinute, int nSecond) {
		String strFormat = m_objAttrib.getTimeFormat();		
		
		String strMinute;
		if (nMinute < 10) {
			strMinute = "0" + nMinute;
		} else {
			strMinute = TypeX.toString(nMinute);
		}

		String strSecond;
		if (nSecond < 10) {
			strSecond = "0" + nSecond;
		} else {
			strSecond = TypeX.toString(nSecond);
		}


		String strHour;
		if (nHour < 10) {
			strHour = "0" + nHour;
		} else {
			strHour = TypeX.toString(nHour);
		}

		String strHour2;
		int nHour2 = nHour % 12;

		if(nHour2 < 10){
			strHour2 = "0" + nHour2;
		}else{
			strHour2  = TypeX.toString(nHour2);
		}

		String strAmPm = 12 <= nHour ? getResources().getString(
				R.string.msg_dateofatom_6) : getResources().getString(
				R.string.msg_dateofatom_7);

		if (m_bNullcheak) {
			strAmPm = " ";
			strHour2 = " ";
			strHour = " ";
			strMinute = " ";
			strSecond = " ";
		}

		strFormat = strFormat.replace("H", strHour); // HH:mm 00:00
		strFormat = strFormat.replace("h", strHour2); // hh:mm 00:00
		strFormat = strFormat.replace("AP", strAmPm); // AM, PM
		strFormat = strFormat.replace("m", strMinute); // mm
		strFormat = strFormat.replace("s", strSecond); // ss
		return strFormat;
	}

	/**
	 * The time listener sets all three fields, clears the empty flag, fires change handling and
	 * moves focus. The format index is passed to the dialog along with the current hour, minute
	 * and second.
	 */
	protected void showTimePickerDialog(Context activity) {
		TimePickerEx.OnTimeChangedListener timeListener = new TimePickerEx.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePickerEx timePicker, int hourOfDay, int minute, int second) {
				mHour = hourOfDay;
				mMinute = minute;
				mSecond = second;
				m_bNullcheak = false;
				updateDisplay(true);
				nextFocusAtom();
			}
		};
		
		Context m_Activity;
		if (m_objActivity != null) m_Activity = m_objActivity;
		else m_Activity = activity;

		DatePickerDialogEx dialog = new DatePickerDialogEx(m_Activity, timeListener, mHour, mMinute, mSecond);

		dialog.setTitle(m_objAttrib.getProperVar());
		dialog.setFormatIndex(m_objAttrib.getFormatIndex());

		dialog.showDialog(getContext(), m_Activity);
	}

	/**
	 * Draws the view, then draws its current text with the attrib font into the given rect of an
	 * outside canvas.
	 */
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {
		super.onDraw(canvas);

		int nFontKey = m_objAttrib.getFontKey();
		ObjectFont objFont = m_objAttrib.getFont(nFontKey);
		GraphicLib.setFontStyle(paint, objFont);
		int nAlign = m_objAttrib.getAlign();
		String strText = getText().toString();

		GraphicLib.drawTextRect(paint, canvas, strText, rect, 1, 1); 
	}
	
}
