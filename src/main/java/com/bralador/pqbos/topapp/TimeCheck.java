/*
 * Measures elapsed wall-clock time between a start call and a stop call and reports it as text.
 * start records the current calendar time in a shared field. stop takes a second reading, converts
 * both readings to milliseconds since midnight, and builds three lines: start time, end time and
 * elapsed seconds, optionally headed by a title. start must run before stop, because stop reads
 * the recorded start field.
 */
package com.bralador.pqbos.topapp;

import com.bralador.pqcore.library.StringLib;

import java.text.MessageFormat;
import java.util.Calendar;

public class TimeCheck
{
	protected Calendar m_t1; // start

	/**
	 * @coustructor TimeCheck
	 */
	public TimeCheck()
	{

	}

	/**
	 * @method start 
	 * @param void
	 * @return void
	 */
	public void start()
	{
		m_t1 = Calendar.getInstance(); // 현재시간리턴
	}

	/**
	 * @method stop 
	 * @param void
	 * @return String
	 */
	public String stop()
	{
		return stop("");
	}

	/**
	 * @method stop 
	 * @param String
	 * @return String
	 */
	public String stop(String strTitle)
	{
		Calendar m_t2 = Calendar.getInstance(); // 현재시간리턴

		// Milliseconds since midnight of the start reading, e.g. 01:02:03.004 gives
		// (3600+120+3)*1000+4 = 3723004; only time-of-day fields are used, so the date plays no
		// part.
		long lst = ((m_t1.get(Calendar.HOUR_OF_DAY) * 60 * 60 + m_t1.get(Calendar.MINUTE) * 60 + m_t1
			.get(Calendar.SECOND)) * 1000) + m_t1.get(Calendar.MILLISECOND);
		long let = ((m_t2.get(Calendar.HOUR_OF_DAY) * 60 * 60 + m_t2.get(Calendar.MINUTE) * 60 + m_t2
			.get(Calendar.SECOND)) * 1000) + m_t2.get(Calendar.MILLISECOND);
		double dDelayTime = (let - lst) / 1000.0;

		String strDelimiter = ":";
		String strComma = ".";
		String strPattern, strST, strET, strDT;
		Object[] arArguments;

		// START
		int nHour = m_t1.get(Calendar.HOUR_OF_DAY);
		int nMinute = m_t1.get(Calendar.MINUTE);
		int nSecond = m_t1.get(Calendar.SECOND);
		int nMilliSecond = m_t1.get(Calendar.MILLISECOND);

		// Argument 0 is the colon and argument 5 the dot, so 9:5:7 with 42 ms formats as
		// 09:05:07.042.
		strPattern = "{1,number,00}{0}{2,number,00}{0}{3,number,00}{5}{4,number,000}";
		arArguments = new Object[] { strDelimiter, nHour, nMinute, nSecond, nMilliSecond, strComma };
		strST = "시작시간  =  " + MessageFormat.format(strPattern, arArguments);

		// END
		int nHourE = m_t2.get(Calendar.HOUR_OF_DAY);
		int nMinuteE = m_t2.get(Calendar.MINUTE);
		int nSecondE = m_t2.get(Calendar.SECOND);
		int nMilliSecondE = m_t2.get(Calendar.MILLISECOND);

		strPattern = "{1,number,00}{0}{2,number,00}{0}{3,number,00}{5}{4,number,000}";
		arArguments = new Object[] { strDelimiter, nHourE, nMinuteE, nSecondE, nMilliSecondE, strComma };
		strET = "종료시간  =  " + MessageFormat.format(strPattern, arArguments);

		strPattern = "{0,number,0.000}";
		arArguments = new Object[] { dDelayTime };
		strDT = "처리시간  =  " + MessageFormat.format(strPattern, arArguments);

		String strResult = strST + "\n" + strET + "\n" + strDT;
		if (! StringLib.isEmpty(strTitle) )
		{
			strResult = strTitle + "\n" + strResult;
		}
		return strResult;
	}
}
