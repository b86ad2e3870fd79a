/*
 * Static, stateless string helpers (there are no fields) for number text, date and time text, file
 * paths and delimited lists. Number helpers either strip trailing fractional zeros
 * (convertDoubleBigDecimal ends in replaceZeroPeriod) or group digits by three (insertComma hands
 * the integer part to insertCommaString). Date helpers convert between Calendar objects and
 * compact yyyyMMdd or yyyyMMddHHmmss strings, and translateDateType fills a format template,
 * calling getEnglishMonth for month names. translateTimeFormat and removeDateFormat read label
 * strings from the application resources through ContextApplication.getInstance(), so they depend
 * on that instance; the rest work from their arguments and the system clock.
 */
package com.bralador.pqcore.library;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class StringLib {
	/**
	 * Turns a number object into plain decimal text with no exponent and no trailing fractional
	 * zeros; null gives "". A Double goes through Double.toString first, so the BigDecimal holds
	 * the short decimal form rather than the exact binary value: 0.1 gives "0.1", and 1.0E10 gives
	 * "10000000000". 2.0 becomes "2.0" and then "2" in replaceZeroPeriod. Any other type uses its
	 * toString().
	 */
	public static String convertDoubleBigDecimal(Object objValue) {
		String strResult = "";
		
		if(objValue != null) {
			if(BigDecimal.class.isInstance(objValue) == true) {
				strResult = ((BigDecimal) objValue).toPlainString();
			}
			else if(Double.class.isInstance(objValue) == true) {
				strResult = new BigDecimal(Double.toString(((Double) objValue).doubleValue())).toPlainString();
			}
			else {
				strResult = objValue.toString();
			}

			strResult = replaceZeroPeriod(strResult);
		}
		
		return strResult;
	}
	
	/**
	 * Uses URLEncoder with UTF-8, the form encoding, so a space becomes "+". Null or empty input,
	 * and the encoding-exception path, give "".
	 */
	public static String encodeURI(String strURI) {
		String strEncodedURI = "";
		if(isEmpty(strURI) == false) {
			try {
				strEncodedURI = URLEncoder.encode(strURI, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return strEncodedURI;
	}
	
	/**
	 * Companion of getModelName, splitting at the last '/'. When the text after that slash has no
	 * '.', the last segment is returned ("a/b/c" gives "c"). When that text has a dot, or there is
	 * no slash, "" is returned. Input must not be null.
	 */
	public static String getCreateCondition(String strConnectionModel) {
		int nlastSlash = strConnectionModel.lastIndexOf("/");
		
		if (-1 != nlastSlash) {
			String s = strConnectionModel.substring(nlastSlash + 1);
			if (s.contains(".") == false) {
				return s;
			}
		}
		
		return "";
	}
	
	/** 현재 날짜 및 시간을 가져온다. */
	public static String getCurrentTime(){
		// Builds a 14-character yyyyMMddHHmmss stamp from the current local time, the same layout
		// getStringTime gives for a Calendar. Calendar.MONTH is zero-based, hence the +1, and the
		// 0000 and 00 patterns zero-pad each field.
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		
		String strYear = MessageFormat.format("{0, number,0000}", calendar.get(Calendar.YEAR));
		String strMonth = MessageFormat.format("{0, number,00}", calendar.get(Calendar.MONTH) + 1);
		String strDay = MessageFormat.format("{0, number,00}", calendar.get(Calendar.DAY_OF_MONTH));
		String strHour = MessageFormat.format("{0, number,00}", calendar.get(Calendar.HOUR_OF_DAY));
		String strMinute = MessageFormat.format("{0, number,00}", calendar.get(Calendar.MINUTE));
		String strSecond = MessageFormat.format("{0, number,00}", calendar.get(Calendar.SECOND));
		
		return strYear + strMonth + strDay + strHour + strMinute + strSecond;
	}
	
	/**
	 * Maps a zero-based month (0 to 11, as in Calendar.MONTH) to its English name padded to nine
	 * characters, the length of "September", so results line up in fixed-width text. Out-of-range
	 * values give nine spaces. Callers trim or cut the result, as translateDateType does.
	 */
	public static String getEnglishMonth(int month) {
		String s;

		if (0 <= month && 11 >= month) {
			final String[] months = { "January  ", "February ", "March    ",
					"April    ", "May      ", "June     ", "July     ",
					"August   ", "September", "October  ", "November ",
					"December " };

			s = months[month];
		} else {
			s = "         ";
		}

		return s;
	}
	
	/**
	 * 주어진 경로에서 모델명을 추출하여 반환한다. 
	 * @param strConnectionModel
	 * @return
	 */
	public static String getModelName(String strConnectionModel) {
		// Returns the part before the last '/' when the final segment has no '.', so "a/b/c" gives
		// "a/b". Otherwise, including input with no slash or a last segment like "c.x", the whole
		// string comes back. getCreateCondition returns the other half of the same split.
		int nlastSlash = strConnectionModel.lastIndexOf("/");
		
		if (-1 != nlastSlash) {
			String s = strConnectionModel.substring(nlastSlash + 1);
			if (s.contains(".") == false) {
				return strConnectionModel.substring(0, nlastSlash);
			}
		}
		
		return strConnectionModel;
	}
	
	/**
	 * Same yyyyMMddHHmmss layout as getCurrentTime, read from the given calendar in that
	 * calendar's own time zone.
	 */
	public static String getStringTime(Calendar calendar) {
		String strYear = MessageFormat.format("{0, number,0000}", calendar.get(Calendar.YEAR));
		String strMonth = MessageFormat.format("{0, number,00}", calendar.get(Calendar.MONTH) + 1);
		String strDay = MessageFormat.format("{0, number,00}", calendar.get(Calendar.DAY_OF_MONTH));
		String strHour = MessageFormat.format("{0, number,00}", calendar.get(Calendar.HOUR_OF_DAY));
		String strMinute = MessageFormat.format("{0, number,00}", calendar.get(Calendar.MINUTE));
		String strSecond = MessageFormat.format("{0, number,00}", calendar.get(Calendar.SECOND));
		
		return strYear + strMonth + strDay + strHour + strMinute + strSecond;
	}
	
	
	// 문자열이 " 로 감싸져 있으면 처음과 끝의 " 를 제거
	public static String getPrefix(String strPrefix) {
		// Quotes are removed only when the first and the last character are both '"'; text quoted
		// on one side only is returned unchanged. Unlike convertValueString, nothing is trimmed
		// first, so a leading space keeps the quotes.
		if(strPrefix.indexOf('"') == 0){
			int nLen = strPrefix.length();
			if(strPrefix.lastIndexOf('"') == (nLen - 1)){
				strPrefix = strPrefix.substring(1, nLen-1);	// 처음과 끝에 " 삭제
			}
		}
		
		return strPrefix;
	}
	
	/** 사용자 직급 문자열에서 접근권한에 해당하는 직급을 찾는다. */
	public static int getUserJobLevel(char chAccessLevel, String strUserJobLevel) {
		// 8 is the fallback level, returned when the access character is absent, when it is the
		// last character, or when the following character converts to 0.
		int nJobLevel = 8;
		
		// The level comes from the single character right after the first occurrence of
		// chAccessLevel. For example, for 'B' in "A3B5" the '5' is passed to TypeX.toInt.
		int nPos = strUserJobLevel.indexOf(chAccessLevel);

		if ( -1 < nPos) {
			if ((nPos + 1) < strUserJobLevel.length()) {
				nJobLevel = TypeX.toInt(strUserJobLevel.charAt(nPos + 1));
			}
		}

		if ( nJobLevel == 0) {
			nJobLevel = 8;
		}

		return nJobLevel;
	}

	/** 0으로만 이루어진 문자열을 생성한다. */
	public static String getZeroString(int nLength) {
		// A length of zero or less gives "".
		String strZero = "";
		
		for (int i=0; i < nLength; i++) {
			strZero += "0";
		}
		
		return strZero;
	}
	
	// int nValue에 세자리마다 콤마삽입
	public static String insertComma(int nValue){
		// The ###,### pattern groups every three digits using the default locale's grouping
		// separator: 1234567 gives "1,234,567" and -1234 gives "-1,234" where that separator is a
		// comma.
		return MessageFormat.format("{0,number,###,###}", nValue);
	}
	
	/** 알파벳 체크 */
	public static boolean isAlphabet(char ch) {
		// Only ASCII letters count; accented or other-script letters return false.
		return ('A' <= ch && 'Z' >= ch)
		|| ('a' <= ch && 'z' >= ch);
	}

	public static boolean isEmpty(String strValue){
		return strValue == null || strValue.length() == 0;
	}
	
	/** 한글 체크 */
	public static boolean isKorean(char c){
		// Decides by Unicode block name, so modern syllables and the two jamo blocks listed count,
		// while Hangul characters in any other block do not.
		String unicodeBlock = Character.UnicodeBlock.of(c).toString();
		return unicodeBlock.equals("HANGUL_JAMO")
			|| unicodeBlock.equals("HANGUL_SYLLABLES")
			|| unicodeBlock.equals("HANGUL_COMPATIBILITY_JAMO");
	}
	
	public static boolean isNumber(String strValue){
		// Integer.parseInt decides, so only whole numbers within int range pass. "42", "-7" and
		// "+7" are true; "4.2", "" and "3000000000" are false.
		boolean z = false;
		
		try{
			Integer.parseInt(strValue);
			z = true;
	    }catch(NumberFormatException e){}
		
		return z;		
	}	
	
	// float 여부
	public static boolean isFloat(String strValue){
		// Float.parseFloat accepts more than plain decimals: integers, exponent forms like "1e3",
		// "NaN", "Infinity" and surrounding whitespace all give true.
		boolean z = false;
		
		try{
			Float.parseFloat(strValue);
			z = true;
	    }catch(NumberFormatException e){}
		
		return z;		
	}
	
	public static String joinArray(String strSeparator, String[] arValue) {
		String strResult;
		
		// An empty array gives "" and a single element is returned as is. Each later element is
		// preceded by the separator: {"a","b","c"} with "-" gives "a-b-c".
		if (arValue.length == 0){
			strResult = "";
		}else{
			strResult = arValue[0];
			
			for (int i = 1; i < arValue.length; i++){
				strResult = strResult.concat(strSeparator + arValue[i]);
			}
		}
		
		return strResult;
	}
	
	/** ArrayList 객체의 항목들을 chSplit로 구분하여 하나의 string으로 merge하여 반환한다. */
	public static String kissAddString(ArrayList plistResult, char chSplit) {
		// Delegates to the String overload, using the character as a one-character separator.
		return kissAddString(plistResult, String.valueOf(chSplit));
	}
	
	/** ArrayList 객체의 항목들을 strSplit로 구분하여 하나의 string으로 merge하여 반환한다. */
	public static String kissAddString(ArrayList plistResult, String strSplit) {
		String strResult;

		if (plistResult == null || plistResult.size() == 0){
			strResult = "";
		}else{
			strResult = "";

			int nCount = plistResult.size();
			for (int i = 0 ; i < nCount; i++){
				// The separator is added only once something has been collected. Empty items at
				// the start therefore leave no leading separator, but later empty items still do:
				// ["", "a", "", "b"] with "," gives "a,,b".
				if (strResult.length() > 0) {
					strResult = strResult.concat(strSplit);
				}
				
				strResult = strResult.concat(plistResult.get(i).toString());
			}
		}
		
		return strResult;
	}
	
	/** 문자열을 차례대로 strSplit로 split하여 plistResult에 담고 항목 수를 반환한다. */
	public static int kissSplitString(ArrayList plistResult, String strData, String strSplit) {
		int nSplitCnt = 0;

		// When the list is null or the data or separator is empty, nothing changes and 0 is
		// returned. Otherwise the list is cleared first, so it holds only this call's pieces.
		if (plistResult != null && 0 < strData.length() && 0 < strSplit.length()) {

			plistResult.clear();

			try {
				int nLen = strSplit.length();
				// The separator is matched as a literal substring, not a regex. Each piece and the
				// remaining text are trimmed, so "a , b,c" with "," yields "a", "b", "c" and
				// returns 3.
				int nPos = strData.indexOf(strSplit);

				while (-1 < nPos) {
					plistResult.add(strData.substring(0, nPos).trim());
					strData = strData.substring(nPos + nLen).trim();
					nPos = strData.indexOf(strSplit);
					nSplitCnt++;
				}

				// The last piece is added even when empty: "a," gives "a" and "", for a count of
				// 2. Input containing no separator is added untrimmed as the only item.
				plistResult.add(strData);
				nSplitCnt++;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return nSplitCnt;
	}

	/** 문자열을 차례대로 strSplit로 split하여 CStringArray 객체로 반환한다. */
	public static CStringArray  kissSplitString(CStringArray plistResult, String strData, String strSplit) {
		int nSplitCnt = 0;

		// Splits the same way as the ArrayList overload but returns the filled list itself. Null
		// comes back when the list is null or the data or separator is empty.
		if (plistResult != null && 0 < strData.length() && 0 < strSplit.length()) {

			plistResult.clear();

			try {
				int nLen = strSplit.length();
				int nPos = strData.indexOf(strSplit);

				while (-1 < nPos) {
					plistResult.add(strData.substring(0, nPos).trim());
					strData = strData.substring(nPos + nLen).trim();
					nPos = strData.indexOf(strSplit);
					nSplitCnt++;
				}

				plistResult.add(strData);
				nSplitCnt++;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			plistResult = null;
		}

		return plistResult;
	}
	
	/** 경로 문자열을 알맞게 바꾸어 준다. File.separator를 "/"로 바꾸고 끝의 "/"를 제거한다. */
	public static String normalizePath(String strPath) {
		if (isEmpty(strPath) == true) 
			return "";
		
		String s = strPath.replace(File.separator, "/");
		// Only one trailing slash is removed: "a/b//" becomes "a/b/", and "/" alone becomes "".
		char chLastChar = s.charAt(s.length()-1);
		
		if( '/' == chLastChar) {
			s = s.substring(0, s.length()-1);
		}
		
		return s;
	}
	
	/**
	 * Left Padding 처리
	 * */
	public static String padLeft(String strSource, int nLength, char padChar){
		// Pads on the left up to nLength. A source already that long or longer is returned
		// unchanged, never cut: padLeft("7", 3, '0') gives "007".
		int nCount = strSource.length();
		String strResult = "";
		
		for(; nCount < nLength; nCount++){
			strResult = strResult + padChar;
		}

		strResult = strResult + strSource;
		
		return strResult;
	}
	
	/**
	 * Right Padding 처리
	 * */
	public static String padRight(String strSource, int nLength, char padChar){
		// Same rule on the right: padRight("ab", 4, '.') gives "ab..".
		int nCount = strSource.length();
		
		for(; nCount < nLength; nCount++){
			strSource = strSource + padChar;
		}
		
		return strSource;
	}	
	
	/** 한글을 지운다. */
	public static String removeKorean(String strWord){
		String strResult;
		char ch;
		String strPre;
		String strPost;
		int nLen;
		
		// Null input is returned as null.
		if (strWord != null){
			strResult = strWord;
			nLen = strWord.length();
			
			// Walks from the last character down, so a removal only shifts positions already
			// visited. Walking forward would skip the character that follows each removal.
			for (int i = nLen-1 ; i != -1 ; i--){
				ch = strResult.charAt(i);
				
				if (StringLib.isKorean(ch)){
					strPre = strResult.substring(0, i);
					strPost = strResult.substring(i + 1);
					strResult = strPre.concat(strPost);
				}
			}

			strWord = strResult;
		}
		
		return strWord;
	}

	public static String getPathString(String strPath) {
		// The regex alternatives match four backslashes, then two, then one, tried in that order,
		// so each such run becomes a single "/". Two backslashes between a and b give "a/b"; a run
		// of three gives "//".
		final String pattern = "\\\\\\\\\\\\\\\\|\\\\\\\\|\\\\";
		final String replace = "/";
		String strRepathPath = strPath.replaceAll(pattern, replace);
		return strRepathPath;
	}

	public static String removePQPath(String strPath) {
		// The prefix test runs on an upper-cased copy, so it ignores case. It cuts 7 characters,
		// the length of each of the four prefixes with its slash: "@path:/dir/x" gives "dir/x".
		String strPathTemp = strPath.toUpperCase();
		
		if (strPathTemp.indexOf("@PATH:\\") == 0 || strPathTemp.indexOf("@PATH:/") == 0
				|| strPathTemp.indexOf("@HTTP:\\") == 0 || strPathTemp.indexOf("@HTTP:/") == 0) {
			strPath = strPath.substring(7);
		}
		
		if (strPath.indexOf("@PATH:") == 0) {
			strPath = strPath.substring(6);
		}

		if (strPath.contains("@PATH:\\") == true
				|| strPath.contains("@PATH://") == true) {
			strPath = strPath.replace("@PATH:\\", "");
			strPath = strPath.replace("@PATH://", "");
		}

		return strPath;
	}
	
	/** 실수형의 문자열에서 0 또는 소수점 뒤에서부터 0인 경우 삭제 */
	public static String replaceZeroPeriod(String strValue) {
		// Guarded on '.' because the pattern would otherwise strip trailing zeros from whole
		// numbers ("100" would become "1"). With a dot present, trailing zeros are removed, and
		// the dot too when nothing is left after it: "12.500" gives "12.5" and "3.0" gives "3".
		// Null returns null.
		if (strValue != null && strValue.indexOf('.') >= 0) {
			strValue = strValue.replaceFirst("[.]?0*$", "");
		}
		
		return strValue;
	}
	
	/** String을 Split한다. Split 구분자를 실제 배열로 넘어간다. */
	public static String[] split(String target, char[] token){
		if (target == null || token == null){
			throw new NullPointerException();
		}

		int nIndex;
		String delim = "";
		int tokenLength = token.length;
		
		for (int i = 0; i < tokenLength; i++){
			delim += token[i];
		}
		
		// Each char becomes one delimiter for StringTokenizer, so runs of delimiters produce no
		// empty tokens: "a,,b" with {','} gives {"a","b"}. An empty target gives an empty array.
		StringTokenizer sb = new StringTokenizer(target, delim);

		// The array is sized with countTokens before any token is taken, so it matches the loop
		// exactly.
		String[] result = new String[sb.countTokens()];

		nIndex = 0;
		while (sb.hasMoreTokens()){
			result[nIndex++] = (String) sb.nextElement();
		}

		return result;
	}

	/** String을 Split한다. Split 구분자를 실제 배열로 넘어간다. */
	public static String[] split(String target, char[] token, boolean bReturnDelims){
		if (target == null || token == null){
			throw new NullPointerException();
		}

		int nIndex;
		String delim = "";
		int tokenLength = token.length;
		
		for (int i = 0; i < tokenLength; i++){
			delim += token[i];
		}
		
		// With bReturnDelims true, each delimiter character comes back as a token of its own and
		// is counted by countTokens as well: "a,b" gives {"a", ",", "b"}.
		StringTokenizer sb = new StringTokenizer(target, delim, bReturnDelims);

		String[] result = new String[sb.countTokens()];

		nIndex = 0;
		while (sb.hasMoreTokens()){
			result[nIndex++] = (String) sb.nextElement();
		}

		return result;
	}
	
	/** String을 Split한다. Split 구분자를 String 배열로 넘어간다. */
	public static String[] split(String target, String[] token){
		if (target == null || token == null){
			throw new NullPointerException();
		}

		int nIndex;
		String delim = "";
		int tokenLength = token.length;
		
		// The strings are joined into one set of delimiter characters, so {"ab"} splits at every
		// 'a' and every 'b', not at the sequence "ab".
		for (int i = 0; i < tokenLength; i++){
			delim += token[i];
		}
		
		StringTokenizer sb = new StringTokenizer(target, delim);

		String[] result = new String[sb.countTokens()];

		nIndex = 0;
		while (sb.hasMoreTokens()){
			result[nIndex++] = (String) sb.nextElement();
		}

		return result;
	}

	public static String subString(String strSource, int nBegin) {
		return strSource.substring(nBegin);
	}

	public static String subString(String strSource, int nBegin, int nEnd) {
		// When nEnd reaches the length, the string is taken from nBegin to its end.
		if (strSource.length() > nEnd) {
			return strSource.substring(nBegin, nEnd);
		}

		return strSource.substring(nBegin);
	}
	
	public static String[] toArray(ArrayList<String> alString){
		String[] result;
		
		// Passing an empty String[] lets toArray allocate a String[] of the right size, so the
		// result is typed String[] rather than Object[].
		result = alString.toArray(new String[0]);
		
		return result;
	}
	
	/** 시간포맷을 변경하여 리턴한다. */
	public static String translateTimeFormat(String format, String strValue) {
		String s;
		
		// Input shorter than 4 characters is returned unchanged. Otherwise the first four
		// characters are read as hour and minute, and characters 5 and 6, when present, as
		// seconds.
		if (4 <= strValue.length()) {
			s = "";
			
			int nHour = TypeX.toInt(strValue.substring(0, 2));
			int nMinute = TypeX.toInt(strValue.substring(2, 4));
			int nSecond = 0;
			
			// The three unit labels come from the app resources and are searched for inside format
			// to decide which fields appear in the output.
			Resources res = ContextApplication.getInstance().getResources();
			String strHour = res.getString(R.string.msg_time_1);		// 시
			String strMin = res.getString(R.string.msg_time_2);			// 분
			String strSec = res.getString(R.string.msg_time_3);			// 초
			
			if (6 <= strValue.length()) {
				nSecond = TypeX.toInt(strValue.substring(4, 6));
			}
			// HH:MM
			else if (0 < format.indexOf(strSec)) {
				nSecond = nMinute;
				nMinute = nHour;
			}
			
			// 12시간 변환 대상
			if (0 < format.indexOf("12")) {
				if (12 < nHour) {
					nHour -= 12;
				}
			}

			// The hour is printed when its label appears anywhere, the minute only when its label
			// is past the first character, and seconds whenever their label appears. "1430" with
			// hour and minute labels gives "14:30", or "02:30" under the 12-hour rule.
			if (0 <= format.indexOf(strHour)) {
				// 시 설정
				s = String.format("%1$02d", nHour);
			}

			// HH:MM
			if (0 < format.indexOf(strMin)) {
				// 분 설정
				s += ":" + String.format("%1$02d", nMinute);
			}
			
			if (0 <= format.indexOf(strSec)) {
				// 초 설정
				s += ":" + String.format("%1$02d", nSecond);
			}
		}
		else {
			s = strValue;
		}
		
		return s;
	}
	
	/** 일자포맷을 변경하여 리턴한다. */
	public static String translateDateType(String format, String date) {
		String s;
		
		// Returns date unchanged when format is null or empty, or when date is null or shorter
		// than four characters after trimming.
		if (format != null && 0 < format.length() 
				&& date != null && 4 <= date.trim().length()) {
			{
				String korYear = "년";
				String korMonth = "월";
				String korDate = "일";
				String korHour = "시";
				String korMin = "분";
				String result = format.trim();

				// Removes the separators / - . , : and space, plus the unit characters, so the
				// remaining digits can be sliced by position.
				String s1 = date.trim().replace("/", "").replace("-", "").replace(".", "").replace(",", "")
						.replace(":", "").replace(" ", "")
						.replace(korYear, "").replace(korMonth, "").replace(korDate, "").replace(korHour, "").replace(korMin, "");

				// Except for the two date-time formats, s1 is cut to eight characters, so time
				// digits never reach a date-only format.
				if(result.equals("YYYY/MM/DD HH:MM") == false && result.equals("년월일시분") == false){
					if (8 < s1.length()) {
						s1 = s1.substring(0, 8);
					}

				}
				String yearValue = "";
				String monthValue = "";
				String dateValue = "";
				String hourValue = "";
				String minuteValue = "";
				
				// Fixed slices: year 0-4, month 4-6, day 6-8, hour 8-10, minute 10-12. A field the
				// digits don't reach stays "". For "123456789012" these are "1234", "56", "78",
				// "90" and "12".
				if (4 <= s1.length()) {
					yearValue = s1.substring(0, 4);
				}

				if (6 <= s1.length()) {
					monthValue = s1.substring(4, 6);
				}

				if (8 <= s1.length()) {
					dateValue = s1.substring(6, 8);
				}
				
				if (10 <= s1.length()) {
					hourValue = s1.substring(8, 10);
				}
				
				if (12 <= s1.length()) {
					minuteValue = s1.substring(10, 12);
				}

				// Each unit character in the format gets its value put in front of it. Hour and
				// minute units are deleted when they have no value; the other units stay bare.
				result = result.replace(korYear, yearValue.concat(korYear));
				result = result.replace(korMonth, monthValue.concat(korMonth));
				result = result.replace(korDate, dateValue.concat(korDate));
				if (isEmpty(hourValue) == true)
				{
					result = result.replace(korHour, "");
				} else {
					result = result.replace(korHour, hourValue.concat(korHour));
				}
				if (isEmpty(minuteValue) == true)
				{
					result = result.replace(korMin, "");
				} else {
					result = result.replace(korMin, minuteValue.concat(korMin));
				}
				
				// "YYYY" is replaced before "YY", so the short pattern cannot consume half of the
				// long one. "YY" takes the last two year digits.
				if (2 <= yearValue.length()) {
					result = result.replace("YYYY", yearValue);
					result = result.replace("YY", yearValue.substring(2));
				}
				
				// Only the first "MM" is the month. Later ones are left for the minute replacement
				// after "HH", as in "YYYY/MM/DD HH:MM".
				result = result.replaceFirst("MM", monthValue);

				if (monthValue.length() > 0) {
					try {
						// "Month" is replaced before "Mon" because "Mon" is its prefix. A
						// non-numeric month makes parseInt throw; the exception is caught and both
						// placeholders stay. A month outside 1-12 gets the nine blanks of
						// getEnglishMonth, so "Month" becomes "" and "Mon" becomes three spaces.
						result = result.replace("Month", getEnglishMonth(Integer.parseInt(monthValue) - 1).trim());
						result = result.replace("Mon", getEnglishMonth(Integer.parseInt(monthValue) - 1).substring(0, 3));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				result = result.replace("DD", dateValue);
				result = result.replace("HH", hourValue);
				result = result.replace("MM", minuteValue);

				s = result;
			}
		}
		else {
			s = date; 
		}
		
		return s;
	}
	
	/** 우측에 있는 공백, \t를 지운다. */
	public static String trimEnd(String strValue) {
		if (strValue != null) {
			// \s also matches line breaks and other whitespace, not only spaces and tabs. Null
			// returns null.
			return strValue.replaceAll("\\s*$", "");
		}

		return null;
	}

	/** 2차원 배열의 우측에 있는 공백, \t를 지운다. */
	public static void trimEndTwoDimArray(Object[][] arValue) {
		if (arValue == null || arValue.length == 0) {
			return;
		}
		
		for (int i = 0; i < arValue.length; i++) {
			// The column count comes from the first row. Every row must be at least that long, and
			// cells beyond it in longer rows are left untouched. Each cell is first converted with
			// TypeX.toString, so it is replaced by text.
			for (int j = 0; j < arValue[0].length; j++) {
				arValue[i][j] = trimEnd(TypeX.toString(arValue[i][j]));
			}
		}
	}

	/** 2차원 배열의 우측에 있는 공백, \t를 지운다. */
	public static void trimEndTwoDimArray(String[][] arValue) {
		if (arValue == null || arValue.length == 0) {
			return;
		}
		
		for (int i = 0; i < arValue.length; i++) {
			// Same first-row column rule as the Object overload; cells are trimmed in place.
			for (int j = 0; j < arValue[0].length; j++) {
				arValue[i][j] = trimEnd(arValue[i][j]);
			}
		}
	}
	
	/** 앞뒤 공백을 지우고, " 로 감싸져 있으면 처음과 끝의 " 를 제거한다. */
	public static String convertValueString(String strValue) {
		// Trims first, so a value with spaces outside its quotes still loses the quotes; the quote
		// rule is otherwise the same as getPrefix. Null input throws.
		String s = strValue.trim();
		
		if (s.indexOf("\"") == 0) {
			if ((s.length() - 1) == s.lastIndexOf("\"")) {
				s = s.substring(1, s.length()-1);
			}
		}
		
		return s;
	}
	
	/**
	 * 파일명에서 확장자 명을 추출한다.
	 * @param strFilePath 풀 경로 또는 파일명
	 * @return 파일 확장자 명 (확장자가 없을경우 null String을 반환)
	 */
	public static String getFileExtension(String strFilePath) {
		String strExtension = null;
		
		// StringTokenizer drops empty tokens, so a last token is returned only when there are at
		// least two tokens. "a.b.gz" gives "gz"; "name" and ".profile" give null. A dot in a
		// folder name counts too: "dir.v1/file" gives "v1/file".
		StringTokenizer objTokens = new StringTokenizer(strFilePath, ".");
		int nCountToken = objTokens.countTokens();
		
		while ((1 < nCountToken) && objTokens.hasMoreElements()) {
			strExtension = objTokens.nextToken();
		}
		
		return strExtension;
	}
	
	/**
	 * 캘린더 객체를 문자열로 변환 후 반환한다.(yyyyMMdd)
	 * @param objCalendar
	 * @return
	 */
	public static String toString(Calendar objCalendar) {
		// Calendar.DATE is the day of the month. The output uses the yyyyMMdd layout that
		// toCalendar reads back.
		int nYear = objCalendar.get(Calendar.YEAR);
		int nMonth = objCalendar.get(Calendar.MONTH) + 1;
		int nDate = objCalendar.get(Calendar.DATE);
		String strPattern = "{0,number,0000}{1,number,00}{2,number,00}";
		
		Object[] arArguments = {nYear, nMonth, nDate};
		
		return MessageFormat.format(strPattern, arArguments);
	}
	
	/**
	 * 문자열을 Calendar 객체로 변환 후 반환한다.(yyyyMMdd)
	 * @param strDate
	 * @return
	 */
	public static Calendar toCalendar(String strDate) {
		Calendar objInstDate;
		
		// Null or fewer than 8 characters gives the current date and time. Only year, month and
		// day are set, so the time of day stays that of the call. The month has 1 subtracted
		// because Calendar months are zero-based, and a lenient default calendar rolls a month of
		// 13 into the next year.
		if ((strDate != null) && (8 <= strDate.length())) {
			int year = TypeX.toInt(strDate.substring(0, 4));
			int month = TypeX.toInt(strDate.substring(4, 6)) - 1;
			int date = TypeX.toInt(strDate.substring(6, 8));
			
			objInstDate = Calendar.getInstance();
			objInstDate.set(year, month, date);
		}
		else {
			objInstDate = Calendar.getInstance();
		}
		
		return objInstDate;
	}
	
	/**
	 * 배열에서 해당 문자열의 위치를 찾는다.
	 * @param strFind 찾고자 하는 문자열
	 * @param arSrc 대상 배열
	 * @return 배열 인덱스
	 */
	public static int findIndexOf(String strFind, String[] arSrc) {
		int i;
		int nLen = arSrc.length;
		
		// The comparison ignores case, and the first match wins; -1 means no match.
		for (i=0; i<nLen; i++) {
			if (arSrc[i].equalsIgnoreCase(strFind)) {
				return i;
			}
		}
		
		return -1;
	}
	
	public static String removeDateFormat(String strValue) {
		Resources res = ContextApplication.getInstance().getResources();
		// Strips the separators . / - : and then the three date label strings from the resources.
		String result = strValue.replace(".", "").replace("/", "").replace("-", "").replace(":", "");
		
		return result.replace(res.getString(R.string.msg_date_1), "").replace(res.getString(R.string.msg_date_2), "").replace(res.getString(R.string.msg_date_3), "");
	}
	
	public static String replaceDateFormat(String strValue) {
		// Deletes the field letters Y, M, D and A and the ? and # marks, then returns the first
		// remaining character as the separator: "YYYY/MM/DD" gives "/", and "YYYYMMDD" gives "".
		String s = strValue.replace("Y", "").replace("M", "").replace("D", "")
				.replace("?", "").replace("#", "").replace("A", "");
		
		if (false == s.equals("")) {
			char chValue = s.charAt(0);
			s = "" + chValue;
		}
		
		return s;
	}
	
	/** 문자열 사이의 , 삭제 */
	public static String removeComma(String strValue) {
		return strValue.replace(",","");
	}
	
	/** 문자열을 세자리마다 , 삽입 */
	public static String insertComma(String strValue) {
		
		String strResultValue;
		
		if(isEmpty(strValue) == true) {
			strResultValue = "";
			return strResultValue;
		}
		
		// Existing commas are removed first, so already grouped input is regrouped rather than
		// doubled. A leading '-' is set aside and put back at the end.
		String s = strValue.replace(",", "");

		strResultValue = "";
		
		boolean bIsMinus = false;
		if(0 == s.indexOf("-")) {
			bIsMinus = true;
			s = s.substring(1);
		}
		
		// 실수인 경우
		if( -1 < s.indexOf("."))
		{
			// Only the integer part is grouped and the fraction is kept as is: "-1234567.891"
			// gives "-1,234,567.891". "1234." gives "1,234.", and ".5" keeps an empty integer part
			// and gives ".5". Text after a second dot is dropped, since only the first two pieces
			// are used.
			String[] arValue = s.split("[.]");
			
			// 소수점 아래 값이 있는 경우
			if(null != arValue && 1 < arValue.length)
			{
				String strPrefix = arValue[0].toString();
				String strSuffix = arValue[1].toString();
				
				strPrefix = insertCommaString(strPrefix);
				
				strResultValue = strPrefix + "." + strSuffix;
			}
			else
			{	
				// 소수점 아래 값이 없는 경우
				if(null != arValue && 1 == arValue.length)
				{
					String strPrefix = arValue[0].toString();
					strPrefix = insertCommaString(strPrefix);
					strResultValue = strPrefix + ".";
				} // end of if(null != arValue && 1 == arValue.length)
			}
		} // end of if( -1 < s.indexOf("."))
		// 정수인 경우
		else
		{
			strResultValue = insertCommaString(s);
		}
		
		if(true == bIsMinus){
			strResultValue = "-" + strResultValue;
		}
		
		return strResultValue;
	}
	
	// 문자열에 세자리마다 , 삽입
	private static String insertCommaString(String strValue)
	{
		int nLen = strValue.length();
		
		if( 3 < nLen ) 
		{
			// The first group gets nLen % 3 characters, or a full 3 when that is 0, so every later
			// group has exactly 3. "1234567" becomes "1", "234", "567", giving "1,234,567";
			// "123456" gives "123,456". Three characters or fewer return unchanged.
			int nFirstLen = nLen % 3;	// 첫 번째 , 앞에 올 자리수
			
			if(nFirstLen == 0){
				nFirstLen = 3;
			}
			
			String strResult = strValue.substring(0, nFirstLen);
			
			for( int i = nFirstLen; i < nLen; i += 3)
			{
				strResult += "," +strValue.substring(i, i+3);
			}
			
			strValue = strResult;
		}
		
		return strValue;
	}
	
	/**
	 * HTML tag 제거.
	 * @param strValue 내용
	 * @return
	 */
	public static String replaceHTMLFormat(String strValue) {
		// Order matters: "<p>" is removed before "&lt;" and "&gt;" are decoded, so escaped text
		// such as "&lt;p&gt;" ends up as a literal "<p>". Only the exact form "<br />" becomes a
		// newline.
		return strValue.replaceAll("<p>", "").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&nbsp;", " ").replaceAll("<br />", "\n").replaceAll("</p>", "");
	}
	
	public static String removeBlank(String strValue) {
		// Only the space character is removed; tabs and line breaks stay.
		return strValue.replaceAll(" ", "");
	}
	
	/**
	 * QEB 파일명에서 확장자 제거.
	 * @param qebFullName
	 * @return
	 */
	public static String getQEBCutExtension (String qebFullName) {
		if (qebFullName != null) {
			// Cuts at the last '.' anywhere in the string, so when the file name has no extension
			// a dot in a folder name is where the cut happens. Null returns null.
			if (qebFullName.lastIndexOf(".") != -1) {
				qebFullName = qebFullName.substring(0,qebFullName.lastIndexOf("."));	
			}
		}
		return qebFullName;
	}
	
	public static String getFontPath(String in_path) {
		String s;
		
		// With "/EBook/" in the path, four trailing segments (the file name and three folders) are
		// dropped before "/__Fonts/" is appended: "/r/EBook/x/y/f.qeb" gives "/r/__Fonts/".
		// Otherwise the fonts folder sits beside the file. The path needs enough '/' characters
		// for every cut.
		if (in_path.contains("/EBook/")) {
			String imsi = in_path.substring(0, in_path.lastIndexOf("/"));
			imsi = imsi.substring(0, imsi.lastIndexOf("/"));
			imsi = imsi.substring(0, imsi.lastIndexOf("/"));
			s = imsi.substring(0, imsi.lastIndexOf("/")) + "/__Fonts/";
		} else {
			s = in_path.substring(0, in_path.lastIndexOf("/")) + "/__Fonts/";
		}
		
		return s;
	}
	
	/**
	 * , 로 구분된 "브라우즈.속성" 목록을 브라우즈명 기준으로 묶어준다. 예) A.x,A.y -> A.x.y
	 * @param strRefProperVar
	 * @return
	 */
	
	public static String kissSerialParsing(String strRefProperVar){
		
		String strNewRefProperVar = "";
		String ch = ",";
		String ch1 = ".";
		
		// , 자르기
		String[] strRefObject = strRefProperVar.split(ch);
		String strOldBrowse = "";
		String[] strRefAdd;
		
		if(strRefObject == null){
			return strRefProperVar;
		}
		else if(strRefObject.length == 0){
			return strRefProperVar;
		}
		
		// Items are split on a literal '.' and only the first two parts are used, so "A.x.q"
		// contributes "A.x"; items without a dot are dropped. A run of consecutive items with the
		// same name merges: "A.x,A.y,B.z" gives "A.x.y,B.z". "A.x,B.y,A.z" stays split because a
		// different name comes in between.
		for(int i = 0; i < strRefObject.length; i++){
			strRefAdd = strRefObject[i].split(Pattern.quote(ch1));
			
			if(strRefAdd == null){
				continue;
			}
			else if(strRefAdd.length == 0){
				continue;
			}
			else if(2 <= strRefAdd.length){	
				if(strOldBrowse.equals(strRefAdd[0]) == false){
					strOldBrowse = strRefAdd[0];
					
					// 브라우즈명 
					if(strNewRefProperVar.length() == 0){
						strNewRefProperVar = strOldBrowse + "." + strRefAdd[1];
					}
					else{
						strNewRefProperVar = strNewRefProperVar + "," + strOldBrowse + "." + strRefAdd[1];
					}
				}
				else{
					strNewRefProperVar = strNewRefProperVar + "." + strRefAdd[1];
				}
			}
		}
		
		// If no item had a dot, including empty input, the original string is returned.
		if(strNewRefProperVar.length() == 0){
			strNewRefProperVar = strRefProperVar;
		}
		
		return strNewRefProperVar;
	}
	
	/**
	 * , 로 구분된 "브라우즈.속성" 목록을 브라우즈명 기준으로 묶어준다.
	 * @param strRefProperVar
	 * @return
	 */
	public static String kissSerialRollBackParsing(String strRefProperVar){
		// Uses the same loop as kissSerialParsing and gives the same output for every input. An
		// empty split result adds nothing here either, so the method falls back to the original
		// string at the end.
		String strNewRefProperVar = "";
		String ch = ",";
		String ch1 = ".";
		
		// , 자르기
		String[] strRefObject = strRefProperVar.split(ch);
		String strOldBrowse = "";
		String[] strRefAdd;
		
		if(strRefObject == null){
		}
		else{
			for(int i = 0; i < strRefObject.length; i++){
				strRefAdd = strRefObject[i].split(Pattern.quote(ch1));
				
				if(strRefAdd == null){
					continue;
				}
				else if(2 <= strRefAdd.length){	
					if(strOldBrowse.equals(strRefAdd[0]) == false){
						strOldBrowse = strRefAdd[0];
						
						// 브라우즈명 
						if(strNewRefProperVar.length() == 0){
							strNewRefProperVar = strOldBrowse + "." + strRefAdd[1];
						}
						else{
							strNewRefProperVar = strNewRefProperVar + "," + strOldBrowse + "." + strRefAdd[1];
						}
					}
					else{
						strNewRefProperVar = strNewRefProperVar + "." + strRefAdd[1];
					}
				}
			}
		}
		
		if(strNewRefProperVar.length() == 0){
			strNewRefProperVar = strRefProperVar;
		}
		
		return strNewRefProperVar;
	}
}
