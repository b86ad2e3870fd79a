package com.bralador.pqbos.script.symbol;

import static org.junit.Assert.assertEquals;

import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A script variable's number methods: thousands separators, rounding up to a number of places
 * (carrying into the digits before the last one kept), and the % operator; its string methods
 * Trim and Split; its array methods in a one-based script.
 */
@RunWith(RobolectricTestRunner.class)
public class CSymbolTest
{
	private static String call(String strValue, int nMethod, int... arArgs) throws Exception
	{
		CSymbol objSymbol = new CSymbol();
		objSymbol.setValue(strValue);
		// Slot 0 holds the argument count, and arguments start at 1.
		CVariantX[] pvaArgs = new CVariantX[arArgs.length + 1];
		pvaArgs[0] = new CVariantX(arArgs.length);
		for (int i = 0; i < arArgs.length; i++)
			pvaArgs[i + 1] = new CVariantX(arArgs[i]);
		CVariantX objRetVal = new CVariantX();
		// The last flag false means the array methods are not one-based here.
		objSymbol.action(-1, nMethod, pvaArgs, objRetVal, false);
		return objRetVal.toStringX();
	}

	@Test
	public void formatsCommaAndRoundsUpWithCarry() throws Exception
	{
		// Method 337 puts a comma every three digits from the right.
		assertEquals("1,234,567", call("1234567", 337));
		// Method 206 rounds to the places given: 1.96 to one place is 2.0, keeping the trailing
		// zero.
		assertEquals("2.0", call("1.96", 206, 1, 1087));
		// half-up rounding whose carry adds an integer digit keeps the places asked for
		assertEquals("10.0", call("9.96", 206, 1, 1086));
	}

	/** Trim(Left) and Trim(Right) cut one side only; Split(".") splits at the dots. */
	@Test
	public void trimsOneSideAndSplitsAtPlainCharacters() throws Exception
	{
		assertEquals("ab  ", call("  ab  ", 210, 1089));
		assertEquals("  ab", call("  ab  ", 210, 1090));

		CSymbol objSymbol = new CSymbol();
		objSymbol.setValue("2024.01.15");
		CVariantX objRetVal = new CVariantX();
		// "." is taken as a plain character. Java's String.split would treat it as a regex
		// matching any character and give no parts.
		objSymbol.action(-1, 828, new CVariantX[] { new CVariantX(1), new CVariantX(".") }, objRetVal, false);
		assertEquals(3, objRetVal.toArray().getSize());
		// With the flag false the result is read from zero, so index 1 is the month "01".
		assertEquals("01", ((CVariantX) objRetVal.toArray().getAt(1)).toStringX());
	}

	/** The script's % operator gives a whole number: 7.9 % 2 is 1. */
	@Test
	public void modulusIsWholeNumber()
	{
		CSymbol objLeft = new CSymbol();
		objLeft.setValue(7.9);
		CSymbol objRight = new CSymbol();
		objRight.setValue(2);
		CTempSymbol objResult = new CTempSymbol();
		// The result is whole: 1, not the 1.9 of a floating remainder.
		objResult.modulus(objLeft, objRight);
		assertEquals("1", objResult.toStringX());
	}

	private static CVariantX arrayCall(CSymbol objSymbol, int nMethod, Object... arArgs) throws Exception
	{
		CVariantX[] pvaArgs = new CVariantX[arArgs.length + 1];
		pvaArgs[0] = new CVariantX(arArgs.length);
		for (int i = 0; i < arArgs.length; i++)
			pvaArgs[i + 1] = (arArgs[i] instanceof Integer) ? new CVariantX((int) (Integer) arArgs[i]) : new CVariantX((String) arArgs[i]);
		CVariantX objRetVal = new CVariantX();
		// true makes the array methods one-based, as the script is.
		objSymbol.action(-1, nMethod, pvaArgs, objRetVal, true);
		return objRetVal;
	}

	/** In a one-based script Add, Insert and Remove take and give the same indices as a read. */
	@Test
	public void arrayEditsUseTheScriptBase() throws Exception
	{
		CSymbol objArray = new CSymbol();
		// Add on an empty symbol makes it an array whose first element is at 1.
		arrayCall(objArray, 216, "a");
		assertEquals(2, arrayCall(objArray, 216, "b").toInt());		// Add gives the new element's index
		assertEquals("b", arrayCall(objArray, 203, 2).toStringX());

		// Method 216 with an index and a value inserts; with only a value it adds. Both return the
		// element's index.
		assertEquals(2, arrayCall(objArray, 216, 2, "z").toInt());	// Insert(2, "z") before "b"
		assertEquals("z", arrayCall(objArray, 203, 2).toStringX());
		assertEquals("b", arrayCall(objArray, 203, 3).toStringX());

		// After Remove(2) "b" moves back to 2, and "a" stays at 1.
		arrayCall(objArray, 217, 2);								// Remove(2)
		assertEquals("b", arrayCall(objArray, 203, 2).toStringX());
		assertEquals("a", arrayCall(objArray, 203, 1).toStringX());
	}
}
