/*
 * Converts raw field values into display strings according to marker-prefixed display specs: a
 * "$USER:" list of key=label pairs, a "$DATE:" date or time format, or a "$PERIOD:" count of
 * decimal places. changeAll picks one conversion by the first marker it finds, and
 * reverseUserDisplay maps a label back to its key. Numeric text is formatted by periodAndComma
 * through the default-locale NumberFormat, while periodType rounds with Math and returns text
 * through TypeX.toString. changeAll, userDisplay, reverseUserDisplay, dateType and period pass the
 * value through unchanged when their marker is missing.
 */
package com.bralador.pqcore.library;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class ExpressionFormatter
{
	/**
	 * Looks up the trimmed value, ignoring case, among the keys of a spec such as
	 * "$USER:Y=Yes,N=No" and returns the matching label; the first matching pair wins and an
	 * unmatched value comes back untouched. Example: value " y " trims to "y", equals "Y" ignoring
	 * case, and yields "Yes".
	 */
	public static String userDisplay(String strDisplay, String strValue)
	{
		String strResult = strValue;
		if (strDisplay.indexOf("$USER:") >= 0)
		{
			String strTrimmedValue = strValue.trim();
			// Anything from a "$PERIOD:" marker onward is cut off so it is not read as part of the
			// last pair.
			if (true == strDisplay.contains("$PERIOD:"))
			{
				strDisplay = strDisplay.substring(0, strDisplay.indexOf("$PERIOD:"));
			}

			if (true == strDisplay.contains("OPERATION:"))
			{
				strDisplay = strDisplay.substring(0, strDisplay.indexOf("$OPERATION:"));
			}
			
			// Drops a prefix the length of "$USER:", so the marker must open the spec or the cut
			// lands in the wrong place.
			strDisplay = strDisplay.substring("$USER:".length());
			// Each '=' becomes '$' and the split below uses the first '$' in a pair, so "A=B"
			// splits into key "A" and label "B".
			strDisplay = strDisplay.replace('=', '$');
			
			String[] userStmts = strDisplay.split(",");
			for (int i = 0; i != userStmts.length; i++)
			{
				String stmt = userStmts[i];
				stmt = stmt.trim();
				
				// A pair with no separator gives -1 here and is skipped.
				int index = stmt.indexOf("$");
				if (1 <= stmt.length() && -1 < index)
				{
					String strFront = stmt.substring(0, index);
					String strBack = stmt.substring(index + 1);
					
					if (strTrimmedValue.equalsIgnoreCase(strFront))
					{
						strResult = strBack;
						break;
					}
				}
			}
		}
		
		return strResult;
	}
	
	/**
	 * Inverse of userDisplay: matches the trimmed value against the labels, ignoring case, and
	 * returns the key of the first match; a blank value skips the lookup. Example: with
	 * "$USER:Y=Yes,N=No", the value "no" returns "N".
	 */
	public static String reverseUserDisplay(String strDisplay, String strValue)
	{
		String strResult = strValue;
		if (false == StringLib.isEmpty(strValue.trim()) && strDisplay.indexOf("$USER:") >= 0) 
		{
			String strTrimmedValue = strValue.trim();
			if (true == strDisplay.contains("$PERIOD:"))
			{
				strDisplay = strDisplay.substring(0, strDisplay.indexOf("$PERIOD:"));
			}

			if (true == strDisplay.contains("$OPERATION:"))
			{
				strDisplay = strDisplay.substring(0, strDisplay.indexOf("$OPERATION:"));
			}
			
			strDisplay = strDisplay.substring("$USER:".length());
			strDisplay = strDisplay.replace('=', '$');
			
			String[] userStmts = strDisplay.split(",");
			for (int i = 0; i != userStmts.length; i++)
			{
				String stmt = userStmts[i];
				stmt = stmt.trim();
				
				int index = stmt.indexOf("$");
				if (1 <= stmt.length() && -1 < index)
				{
					String strBack = stmt.substring(index + 1);
					String strFront = stmt.substring(0, index);
					
					if (strTrimmedValue.equalsIgnoreCase(strBack))
					{
						strResult = strFront;
						break;
					}
				}
			}
		}
		
		return strResult;
	}
	
	/**
	 * Reformats a numeric string with exactly nPeriod fraction digits, using grouping separators
	 * only when bComma is true. Example: "1,234.5" with nPeriod 2 and bComma true parses as 1234.5
	 * and becomes "1,234.50" in an English locale. A negative nPeriod, an empty value or text that
	 * does not parse returns the original string.
	 */
	public static String periodAndComma(int nPeriod, boolean bComma, String strValue)
	{
		String strResult = strValue;
		if (false == StringLib.isEmpty(strValue) && nPeriod >= 0)
		{
			// Existing commas are removed before parsing because Double.parseDouble rejects
			// grouping separators.
			strValue = strValue.replace(",", "");
			strValue = strValue.trim();
			
			double dValue = 0;
			try
			{
				dValue = Double.parseDouble(strValue);
			} catch (Exception e)
			{
				// Returns the untouched input, not the comma-stripped copy.
				return strResult;
			}
			
			NumberFormat formatter = NumberFormat.getNumberInstance();
			formatter.setMaximumFractionDigits(nPeriod);
			formatter.setMinimumFractionDigits(nPeriod);
			formatter.setGroupingUsed(bComma);
			
			strValue = formatter.format(dValue);
			
			strResult = strValue;
		}
		
		return strResult;
	}
	/**
	 * 공식에 포함되어있는 $DATE:(특정Date Type사용)값을 입력한 시간 형식으로 변경한다.
	 * 
	 * @param strFormat
	 * @param strValue
	 * @return strValue
	 */
	public static String dateType(String strFormat, String strValue)
	{
		String formatType;

		if (false == StringLib.isEmpty(strValue) && strFormat.indexOf("$DATE:") >= 0)
		{
			// Only the length of the "$DATE:" prefix is cut, so the marker must open the spec.
			strFormat = strFormat.substring("$DATE:".length());

			// A format carrying a "0^" or "1^" prefix is reduced to the text after its first '^';
			// formats containing "시분초", "시분" or "분초" then go to StringLib.translateTimeFormat and
			// all others go to StringLib.translateDateType.
			if (strFormat.indexOf("0^") >= 0 || strFormat.indexOf("1^") >= 0)
			{
				formatType = strFormat.substring(strFormat.indexOf("^") + 1);
			} else
			{
				formatType = strFormat;
			}

			if (formatType.indexOf("시분초") >= 0 || formatType.indexOf("시분") >= 0
					|| formatType.indexOf("분초") >= 0)
			{
				strValue = StringLib.translateTimeFormat(formatType, strValue);
			} else
			{
				strValue = StringLib.translateDateType(formatType, strValue);
			}
		}

		return strValue;
	}

	/**
	 * Applies exactly one conversion, chosen by marker precedence: "$USER:" beats "$DATE:", which
	 * beats "$PERIOD:". A spec such as "$USER:Y=Yes$PERIOD:2" therefore maps through the user list
	 * only, because userDisplay cuts off the period part. An empty spec returns the value
	 * unchanged.
	 */
	public static String changeAll(String strDisplay, String strValue)
	{
		String strResult = strValue;
		if (false == StringLib.isEmpty(strDisplay))
		{
			if (-1 < strDisplay.indexOf("$USER:"))
			{
				strResult = userDisplay(strDisplay, strValue);
			} else if (-1 < strDisplay.indexOf("$DATE:"))
			{
				strResult = dateType(strDisplay, strValue);
			} else if (-1 < strDisplay.indexOf("$PERIOD:"))
			{
				strResult = period(strDisplay, strValue);
			}
		}

		return strResult;
	}

	/**
	 * Parses the number after a leading "$PERIOD:" and formats the value to that many fraction
	 * digits without grouping; for example, "$PERIOD:2" turns "3.456" into "3.46". Any trailing
	 * text after the digits makes parseInt fail, and the value is then returned unchanged.
	 */
	public static String period(String strDisplay, String strValue)
	{
		if (false == StringLib.isEmpty(strValue))
		{
			int nPeriod = 0;
			if (strDisplay.indexOf("$PERIOD:") >= 0)
			{
				String strPeriod = strDisplay.substring("$PERIOD:".length());
				try
				{
					nPeriod = Integer.parseInt(strPeriod);
				} catch (Exception e)
				{
					return strValue;
				}
				strValue = periodAndComma(nPeriod, false, strValue);
			}
		}

		return strValue;
	}
	/**
	 * Formats value using specified format type
	 * 
	 * @param strValue
	 *            String ValueString to format
	 * @param nPeriod
	 *            int Decimal places
	 * @param strPeriodType
	 *            ROUNDOFF, RAISEUP or TRUNCATE
	 * @return String formatted value string
	 */
	public static String periodType(String strValue, int nPeriod, String strPeriodType)
	{
		// Stays 10 so that Math.pow(10, nPeriod) gives the scale factor; for an nPeriod of 0 or
		// less no scaling happens and rounding applies to whole units.
		double dbMultiplier = 10;
		String strType = strPeriodType.toUpperCase();
		
		double dbValue = TypeX.toDouble(strValue);
		if (nPeriod > 0)
		{
			dbMultiplier = Math.pow(dbMultiplier, nPeriod);
			// Multiplying as BigDecimal avoids binary error in the shift: 1.005 times 100 gives
			// exactly 100.5, so ROUNDOFF then reaches 101 and the result is "1.01".
			dbValue = BigDecimal.valueOf(dbValue).multiply(BigDecimal.valueOf(dbMultiplier)).doubleValue();
		}
		
		// Example: "3.14159" with nPeriod 2 and "TRUNCATE" scales to 314.159, floors to 314 and
		// returns "3.14". An unrecognised type leaves the scaled value unrounded, so it is simply
		// scaled back.
		if (strType.equals("ROUNDOFF"))
		{
			dbValue = Math.round(dbValue);
		} else if (strType.equals("RAISEUP"))
		{
			dbValue = Math.ceil(dbValue);
		}else if (strType.equals("TRUNCATE"))
		{
			dbValue = Math.floor(dbValue);
		}
		
		if (nPeriod > 0)
		{
			dbValue = dbValue / dbMultiplier;
		}
		
		// TypeX.toString prints up to ten fraction digits with '.' and always at least one digit
		// after it, so 3.0 comes out as "3.0".
		return TypeX.toString(dbValue);
	}
}
