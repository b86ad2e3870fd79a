/*
 * Checks three helpers on their own: OrderAtom sorting atoms that were read out of order and
 * stepping through them in a ring, DataRow comparing new cell values with their origin values to
 * set its flag, and SumInfoManager emitting subtotal and total rows as the grouping column
 * changes.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Label;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Rules the form's jobs rest on: tab order, scroll data-row change flags, report subtotals.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollDataRulesTest {

	@Test
	public void tabOrderSortsByOrderAndWrapsAround() throws Exception {
		MultiList alAtoms = new MultiList();
		// The file order is C, A, B with orders 3, 1, 2, so sort has to rearrange them to A, B, C.
		alAtoms.serialize(new ArchiveBytes().i32(3)
				.label("C", "c", 3, 0, 0).label("A", "a", 1, 0, 0).label("B", "b", 2, 0, 0).toArchive());

		OrderAtom objOrder = new OrderAtom();
		objOrder.addAll(alAtoms);
		objOrder.sort();

		assertEquals("A", objOrder.get(0).getVarName());
		assertEquals("C", objOrder.get(2).getVarName());
		assertSame(objOrder.get(1), objOrder.getNext(objOrder.get(0)));
		// getNext wraps from the last atom to the first, and getPrev wraps the other way; an atom
		// not in the list gives null.
		assertSame(objOrder.get(0), objOrder.getNext(objOrder.get(2)));
		assertSame(objOrder.get(2), objOrder.getPrev(objOrder.get(0)));
		assertEquals(1, objOrder.getCurrentAtomIndex(objOrder.get(1)));
		assertSame(objOrder.get(0), objOrder.getFirstAtom(Label.class));
		assertNull(objOrder.getNext(new Label()));
	}

	@Test
	public void dataRowKeepsOriginAndMarksChanges() {
		DataRow objRow = new DataRow(0, 3);
		objRow.setColOriginValue(0, "1");
		objRow.setColOriginValue(1, "사과");
		objRow.setColOriginValue(2, "100");

		objRow.setDataChange(2, "100");
		assertEquals("", objRow.getFlag());

		objRow.setDataChange(2, "120");
		assertEquals("U", objRow.getFlag());
		assertEquals("120", objRow.getColValue(2));
		assertEquals("100", objRow.getColOrigin(2));
		assertEquals(1, objRow.getOriginIndex());

		DataRow objNew = new DataRow(1, 3);
		objNew.setFlag("I");
		objNew.setDataChange(1, "배");
		assertEquals("I", objNew.getFlag());
	}

	@Test
	public void subtotalRowsComeBeforeTheNextGroupAndAtTheEnd() {
		// The first label is tied to column DEPT after the @, the second to no column, so it shows
		// only in getLastSumData; AMT is the only summed column.
		SumInfoManager objSum = new SumInfoManager(new String[] { "소계@DEPT", "합계" },
				new ArrayList<String>(Arrays.asList("DEPT", "NAME", "AMT")),
				new ArrayList<String>(Arrays.asList("AMT")));

		assertEquals(0, objSum.getSumData(row("A", "kim", "10")).size());
		// An empty DEPT counts as still group A, and "1,000" is summed as 1000, so the subtotal
		// emitted on reaching B is 10 + 1000 = 1010.
		assertEquals(0, objSum.getSumData(row("", "lee", "1,000")).size());	// hidden same value

		ArrayList<ArrayList<String>> alSums = objSum.getSumData(row("B", "park", "5"));
		assertEquals(1, alSums.size());
		assertEquals(row("소계", "", "1010"), alSums.get(0));

		ArrayList<ArrayList<String>> alLast = objSum.getLastSumData();
		assertEquals(2, alLast.size());
		// At the end the open group B yields a subtotal of 5, and the grand total covers every
		// row: 1010 + 5 = 1015.
		assertEquals(row("소계", "", "5"), alLast.get(0));
		assertEquals(row("합계", "", "1015"), alLast.get(1));

		objSum.clearSumInfo();
		assertEquals(0, objSum.getLastSumData().size());
	}

	private static ArrayList<String> row(String... arValues) {
		return new ArrayList<String>(Arrays.asList(arValues));
	}
}
