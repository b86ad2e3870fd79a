/*
 * Converts between primitives, strings and objects with lenient fallbacks: text that fails to
 * parse becomes 0 or false instead of throwing, and an object is first turned into text, with null
 * giving "". Parsing for doubles and BigDecimals strips commas through StringLib.removeComma
 * first, while toInt and toLong parse the text as given.
 */
package com.bralador.pqcore.library;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public final class TypeX
{
	public static boolean isKindOf(Object object, Class<? extends Object> type)
	{
		return type.isInstance(object);
	}

	public static boolean toBoolean(int nValue) 
	{
	    return nValue != 0;
	}

	public static boolean toBoolean(Object objValue)
	{
		String strValue = toString(objValue);
		return toBoolean(strValue);
	}

	public static boolean toBoolean(String strValue) 
	{
		// Only "true" in any letter case gives true; "1" or "yes" give false.
		return Boolean.parseBoolean(strValue);
	}

	public static double toDouble(Object objValue)
	{
		String strValue = toString(objValue);
		return toDouble(strValue);
	}

	public static double toDouble(String strValue)
	{
		double dResult = 0.;
		
		// Commas are removed so that "1,234.5" parses as 1234.5; any parse failure leaves the
		// result at 0.
		String strNewValue = StringLib.removeComma(strValue);	
		if (null != strNewValue)
		{
			try 
			{
				dResult = Double.parseDouble(strNewValue);
			} catch(NumberFormatException e)
			{
			}
		}
		return dResult;
	}
	
	public static BigDecimal toBigDecimal(String strValue)
	{
		BigDecimal dResult = new BigDecimal("0");
	
		String strNewValue = StringLib.removeComma(strValue);	

		
		try 
		{
			dResult = new BigDecimal(strNewValue);
		} catch(NumberFormatException e)
		{
		}
		
		return dResult;
	}

	public static int toInt(boolean bVlaue)
	{
		return (true != bVlaue) ? 0 : 1;
	}

	public static int toInt(byte bVlaue)
	{
		return bVlaue;
	}

	public static int toInt(char cVlaue)
	{
		return (int)cVlaue;
	}

	public static int toInt(double dVlaue) 
	{
		// The cast drops the fraction toward zero, so -2.7 gives -2, and values beyond the int
		// range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
		return (int) dVlaue;
	}
	
	public static int toInt(float fVlaue)
	{
		return (int) fVlaue;
	}
	
	public static int toInt(long lVlaue)
	{
		// Narrowing keeps only the low 32 bits, so 4294967297L gives 1.
		return (int) lVlaue;
	}

	public static int toInt(Object objValue)
	{
		int nResult = 0;
		String strValue = toString(objValue);

		nResult = toInt(strValue);

		return nResult;
	}

	public static int toInt(short sVlaue)
	{
		return (int)sVlaue;
	}

	public static int toInt(String strValue)
	{
		int nValue = 0;
		try
		{
			// The regex keeps the text before the first '.', so "12.9" gives 12 and "-3.7" gives
			// -3. Commas are not removed here, so "1,234" fails; that failure and a null value
			// both land in the catch and give 0.
			String strInt = strValue.replaceAll("^([^\\.]*).*", "$1");
			nValue = Integer.parseInt(strInt);
		}
		catch(Exception e)
		{
			nValue = 0;
		}

		return nValue;
	}
	
	public static long toLong(String strValue)
	{
		long lResult = 0;

		if (null != strValue)
		{
			try 
			{
				// There is no comma removal or decimal handling here, so "1.5" gives 0.
				lResult = Long.parseLong(strValue);
			} catch(NumberFormatException e)
			{
			}
		}
		return lResult;
	}
	
	 public static String toString(double dValue) 
	 {
		// Locale.ROOT fixes '.' as the decimal separator whatever the device locale, and at most
		// ten fraction digits are kept.
		NumberFormat objNumberFormat = new DecimalFormat("#.##########", DecimalFormatSymbols.getInstance(Locale.ROOT));
		String strValue = objNumberFormat.format(dValue);
		
		int nIndex = strValue.indexOf('.');
		// Whole numbers get ".0" appended so the result always shows a decimal point; for example,
		// 5 becomes "5.0".
		if (-1 == nIndex)
		{
			strValue += ".0";
		}

		return strValue;
	}

	public static String toString(int nValue) 
	{
	    return String.valueOf(nValue);
	}

	public static String toString(long lValue) 
	{
	    return String.valueOf(lValue);
	}
	
	public static String toString(Object objValue)
	{
		return (null != objValue) ? String.valueOf(objValue) : "";
	}

}
