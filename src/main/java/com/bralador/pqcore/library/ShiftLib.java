/*
 * Splits a 32-bit int into its 16-bit halves; FIELD reads the low half and TABLE reads the high
 * half, so 0x00030005 gives TABLE 3 and FIELD 5.
 */
package com.bralador.pqcore.library;

public class ShiftLib
{
	static public int LOWORD(int dwMetrix)
	{
		return (dwMetrix & 0xffff);
	}
	
	static public int HIWORD(int dwMetrix)
	{
		return (dwMetrix >> 16) & 0xffff;
	}
	
	static public int FIELD(int dwMetrix) 
	{
		return LOWORD(dwMetrix);
	}

	static public int TABLE(int dwMetrix)
	{
		return HIWORD(dwMetrix);
	}
}
