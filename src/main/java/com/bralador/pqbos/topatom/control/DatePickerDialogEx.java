/*
 * Lets the user pick either a date or a time of day and reports the choice to a listener given to
 * the constructor; the constructor used also fixes the mode. The public show path passes the
 * stored start values to the platform date or time dialog and forwards its result with a null
 * view. A protected path builds a custom dialog instead: initDatePickerDialog inflates the entry
 * view and sets up the date picker or an added TimePickerEx. It must run before
 * createDatePickerDialog, whose OK handler reads back from that same view and cached picker.
 */
package com.bralador.pqbos.topatom.control;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx.Builder;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx.OnTimeChangedListener;
import com.bralador.pqbos.topatom.utils.LayoutUtils.Layout;

public class DatePickerDialogEx
{
	/**
	 * Used only in date mode; in time mode it stays null and m_timeCallBack is used instead.
	 */
	private OnDateSetListener	m_callback;
	private View				m_entryView;
	private String				m_strTitle		= "";
	private boolean				m_bTimePicker	= false;
	/**
	 * Created lazily by getTimePicker and reused afterwards, so the OK handler reads the same
	 * instance that was added to the entry view.
	 */
	private TimePickerEx	m_objTimePick;
	private int					m_nYear, m_nMonth, m_nDay;
	private OnTimeChangedListener	m_timeCallBack;
	private int					m_nHour, m_nMinute, m_nSecond;
	/**
	 * Read only when getTimePicker first creates the picker, so setting it after that has no
	 * effect on the existing picker.
	 */
	private int m_nFormatIndex;
	
	/**
	 * Date mode. The month is passed straight to DatePicker, which counts months from 0, so
	 * January is 0. The context is not used.
	 */
	public DatePickerDialogEx(Context context, OnDateSetListener callBack, int nYear, int nMonth, int nDay)
	{
		m_callback = callBack;
		m_nYear = nYear;
		m_nMonth = nMonth;
		m_nDay = nDay;
	}
	
	/**
	 * Time mode; the seconds are shown only by the custom dialog, because the platform time dialog
	 * has no seconds field.
	 */
	public DatePickerDialogEx(Context context, OnTimeChangedListener callBack, int nHour, int nMin, int nSecond)
	{
		m_timeCallBack = callBack;
		m_bTimePicker = true;
		m_nHour = nHour;
		m_nMinute = nMin;
		m_nSecond = nSecond;
	}

	public void setTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}
	
	public void setFormatIndex(int formatIndex)
	{
		m_nFormatIndex = formatIndex;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text. For
	 * example "07" gives 7, while "" or "ab" gives nDefault.
	 */
	private static int parseOrDefault(String strValue, int nDefault)
	{
		try
		{
			return Integer.parseInt(strValue);
		}
		catch (NumberFormatException e)
		{
			return nDefault;
		}
	}

	/**
	 * The context is ignored; the picker comes from the inflated entry view, so
	 * initDatePickerDialog must have run first.
	 */
	protected DatePicker getDatePicker(Context context)
	{
		DatePicker datePicker = (DatePicker) m_entryView.findViewById(R.id.DatePicker01);
		return datePicker;
	}

	protected TimePickerEx getTimePicker(Context context)
	{
		// A null context never creates a picker. The OK handler relies on this to get the cached
		// instance, and it gets null if none was made.
		if ((m_objTimePick == null) && (context != null))
		{
			m_objTimePick = new TimePickerEx(context);
			m_objTimePick.setFormatIndex(m_nFormatIndex);
			Layout.WidthFill_HeightWrap.applyLinearLayoutParams(m_entryView);
		}
		return m_objTimePick;
	}

	protected void initDatePickerDialog(Context context)
	{	
		m_entryView = LayoutInflater.from(context).inflate(R.layout.datepicker_entry, null);
		// The date picker is hidden rather than removed. The root of the inflated layout must be a
		// LinearLayout for the cast that adds the time picker.
		if (m_bTimePicker)
		{		
				getDatePicker(context).setVisibility(View.GONE);
				TimePickerEx timePick = getTimePicker(context);
				((LinearLayout)m_entryView).addView(timePick);
				timePick.setVisibility(View.VISIBLE);
				timePick.setCurrentHour(m_nHour);
				timePick.setCurrentMinute(m_nMinute);
				timePick.setCurrentSecond(m_nSecond);			
		}
		else
		{
			DatePicker datePicker = getDatePicker(context);
			
			// FONT SIZE
			try 
			{
				// These system ids are looked up by name at run time. If the month spinner is not
				// found, no font size changes. Any exception here, such as a missing year or day
				// spinner, is caught and printed, so the date picker below is still initialized.
				ViewGroup childpicker = (ViewGroup) datePicker.findViewById(Resources.getSystem().getIdentifier("month", "id", "android"));
			    if (null != childpicker) 
			    {
			        EditText textview = (EditText)childpicker.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
			    	if( null == textview ) // id로 못 찾으면 두 번째 자식 사용
			    		textview = (EditText)childpicker.getChildAt(1);
			    	textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			    
				    ViewGroup child1picker = (ViewGroup) datePicker.findViewById(Resources.getSystem().getIdentifier("year", "id", "android"));
					EditText textview1 = (EditText)child1picker.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));		    
					if( null == textview1 ) // id로 못 찾으면 두 번째 자식 사용
						textview1 = (EditText)child1picker.getChildAt(1);
					textview1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);	
						
					ViewGroup child2picker = (ViewGroup) datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));	    
					EditText textview2 = (EditText)child2picker.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));	
					if( null == textview2 ) // id로 못 찾으면 두 번째 자식 사용
						textview2 = (EditText)child2picker.getChildAt(1);
					textview2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);	
			    }	
				
			} 
			catch (Exception  e) 
			{
			     e.printStackTrace();
			}
			
			// The listener does nothing; values are read from the picker only when OK is pressed.
			datePicker.init(m_nYear, m_nMonth, m_nDay, new DatePicker.OnDateChangedListener()
			{
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
				}
			});
		}
	}
	
	protected void createDatePickerDialog(Context activity)
	{		
		Builder builder = new Builder(activity);
		if (m_bTimePicker)
			builder.setIcon(R.drawable.mbiz_pop_title_icon_time);
		else
			builder.setIcon(R.drawable.mbiz_pop_title_icon_date);
		builder.setView(m_entryView);
		builder.setTitle(m_strTitle);
		builder.setDatePicker(true);
		// The division runs before the multiplication, e.g. a width of 1081 gives 1081/4 = 270,
		// then 270*3 = 810.
		builder.setFixedWidth(GraphicLib.s_nDeviceWidth/4*3);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				if (m_bTimePicker)
				{
					TimePickerEx timePick = getTimePicker(null);					
					int hour = timePick.getCurrentHour();
					int minute = timePick.getCurrentMinute();
					int second = timePick.getCurrentSecond();
					
					boolean bHour = timePick.is24HourView();
					boolean bAmpm = timePick.isAm();					
					
					Log.d("PickerTrace", "getTime : " + timePick.getCurrentHour() + "시 " +
							timePick.getCurrentMinute() + "분 " +
							timePick.getCurrentSecond() + "초 \t24시간단위여부 : " +
							bHour + "     오전오후여부 : " + bAmpm);
					
					// A field that is empty or not numeric keeps the picker's value.
					int htemp = parseOrDefault(timePick.getmHourText().getText().toString(), hour);
					int mtemp = parseOrDefault(timePick.getmMinuteText().getText().toString(), minute);
					int stemp = parseOrDefault(timePick.getmSecondText().getText().toString(), second);
					
					Log.d("PickerTrace", "getEditTextTime : " + htemp + "시 " + mtemp + "분 " + stemp + "초");
					
					// The text fields win over the picker's values when they differ. In 12-hour
					// view the typed hour follows the AM/PM state, e.g. typed 3 with PM gives 15
					// and typed 12 with AM gives 0.
					if (hour != htemp)
					{
						if (!bHour)
						{
							hour = (htemp % 12) + (bAmpm ? 0 : 12);
						}
						else
						{
							hour = htemp;
						}						
					}
					
					if (minute != mtemp)
					{
						minute = mtemp;
					}
					
					if (second != stemp)
					{
						second = stemp;
					}
					
					// Unlike the platform path, this passes the picker itself, seconds, and an
					// hour already in 24-hour form.
					m_timeCallBack.onTimeChanged(timePick, hour, minute, second);
				}
				else
				{				
					DatePicker datePicker = getDatePicker(null);
					// Focus is cleared before reading, so a value still being typed into a
					// spinner's text field is applied first.
					datePicker.clearFocus();
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int day = datePicker.getDayOfMonth();
					m_callback.onDateSet(datePicker, year, month, day);
				}	 
			}
		});
		// The handler takes no action, so cancelling fires neither callback.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});
		builder.show();
	}

	/**
	 * Only the activity argument is used by showDialogEx.
	 */
	public void showDialog(Context context, Context activity)
	{
		showDialogEx(context, activity);
	}

	public void showDialogEx(Context context, Context activity)
	{
		if (m_bTimePicker)
		{
			OnTimeSetListener timeCallBack = new OnTimeSetListener()
			{
				public void onTimeSet(TimePicker timePicker, int nHour, int nMinute)
				{
					// The platform dialog reports the hour as 0 to 23 and has no seconds, so
					// seconds are always 0 and the view is null here.
					m_timeCallBack.onTimeChanged(null, nHour, nMinute, 0);
				}
			};

			// The dialog always opens in 24-hour view, and m_nSecond is not used.
			new TimePickerDialog(activity, timeCallBack, m_nHour, m_nMinute, true).show();
		}
		else
		{
			OnDateSetListener dateCallBack = new OnDateSetListener()
			{
				public void onDateSet(DatePicker view, int nYear, int nMonthOfYear, int nDayOfMonth)
				{
					// The view passed on is null rather than the platform picker, so listeners
					// must not rely on it.
					m_callback.onDateSet(null, nYear, nMonthOfYear, nDayOfMonth);
				}
			};
			new DatePickerDialog(activity, dateCallBack, m_nYear, m_nMonth, m_nDay).show();
		}
	}
}
