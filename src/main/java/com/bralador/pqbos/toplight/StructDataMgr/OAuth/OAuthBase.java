/*
 * Supplies percent-encoding and query-string building for OAuth subclasses: urlEncode escapes a
 * single value, and _normalizeRequestParameters joins name=value pairs with &, passing each value
 * through urlEncode.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import com.bralador.pqcore.library.StringLib;

import java.net.URLEncoder;
import java.util.ArrayList;

public class OAuthBase {
	
	/**
	 * Characters urlEncode copies unchanged; every other character is percent-encoded.
	 */
	protected static String unreservedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.~";
	/**
	 * Example: "a b" gives a%20b, since space (0x20) is below 0x80 and becomes one %XX; characters
	 * at or above 0x80 are encoded one at a time as uppercase UTF-8 escapes.
	 */
	public static String urlEncode(String strValue)
	{
		if (StringLib.isEmpty(strValue))
			return "";

		StringBuilder strbResult = new StringBuilder();

		try
		{
			char[] chars = strValue.toCharArray();

			for (char chSymbol : chars)
			{
				if (unreservedChars.indexOf(chSymbol) != -1)
				{
					strbResult.append(chSymbol);
				}
				else
				{
					// Non-ASCII characters are encoded as UTF-8, ASCII as a single %XX
					if (chSymbol >= 0x80)
					{
						String strValueTemp = URLEncoder.encode(String.valueOf(chSymbol), "UTF-8");
						strbResult.append(strValueTemp.toUpperCase());
					}
					else
						strbResult.append("%" + String.format("%02X", (int)chSymbol));
				}
			}
		}
		catch(Exception e)
		{
			Log.e("Twitter", e.getMessage());
		}

		String strResult = strbResult.toString();
		return strResult;
	}

	/**
	 * Pairs keep list order with no sorting and names are inserted raw; [(a,"x y"),(b,"1")] gives
	 * a=x%20y&b=1, and an empty list gives an empty string.
	 */
	public String _normalizeRequestParameters(ArrayList<QueryParameter> parameters)
	{
		StringBuilder sb = new StringBuilder();

		QueryParameter p = null;
		
		for (int i = 0; i < parameters.size(); i++)
		{
			p = parameters.get(i);
			sb.append(String.format("%s=%s", p.getName(), urlEncode(p.getValue())));

			if (i < parameters.size() - 1)
			{
				sb.append("&");
			}
		}

		return sb.toString();
	}



}
