package com.bralador.pqcore.topapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.junit.Test;

/**
 * Script values: conversions, deep copies of arrays, and values that survive assignment.
 */
public class CVariantXTest {

	@Test
	public void valuesConvertAndCopy() {
		CStringArray saValues = new CStringArray();
		saValues.add("10");
		saValues.add("x");
		CVariantX vaArray = new CVariantX(saValues);
		assertTrue(vaArray.isVarArray());

		// The copy must not share the array: setting element 0 of the source afterwards still
		// leaves the copy reading "10".
		CVariantX vaCopy = new CVariantX(vaArray);
		vaArray.toArray().setAt(0, "20");
		CStringArray saRead = new CStringArray();
		vaCopy.toStringArray(saRead);
		assertArrayEquals(new String[] { "10", "x" }, saRead.toStringArray());
		CObArrayX oaRead = new CObArrayX();
		// Each element comes back wrapped in its own one-item CStringArray, so element 1 is read
		// as get(0) of that array.
		vaCopy.toObArrayX(oaRead);
		assertEquals("x", ((CStringArray) oaRead.get(1)).get(0));

		// "2.9" gives 2, so the fraction is cut off rather than rounded, and a whole double keeps
		// its ".0" as text.
		assertEquals(2, new CVariantX("2.9").toInt());
		assertEquals("3.0", new CVariantX(3.0).toStringX());

		// a long (a hex text parsed by the script) keeps its value when assigned
		CVariantX vaLong = new CVariantX();
		vaLong.setValue(255L);
		assertEquals("255", new CVariantX(vaLong).toStringX());
	}
}
