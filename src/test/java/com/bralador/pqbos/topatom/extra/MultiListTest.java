/*
 * Reads two Label atoms from ArchiveBytes output into a MultiList and checks their order,
 * position, attrib link and the value the script reads. A second list is then merged in through
 * addDMTAtom, and the test expects those atoms to sit in front of the page's atoms before
 * removeAll empties the list.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The atoms of a view as a document holds them: read in file order through readObject, and
 * master-page (DMT) atoms placed beneath the page's own atoms.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiListTest {

	/**
	 * The leading count of 2 tells serialize how many atoms follow. TITLE has order 2 and NOTE
	 * order 1, so a list sorted by order would put NOTE first; the assertions expect TITLE first,
	 * which is file order.
	 */
	private MultiList readTwoLabels() throws Exception {
		MultiList alAtoms = new MultiList();
		alAtoms.serialize(new ArchiveBytes().i32(2)
				.label("TITLE", "매출 현황", 2, 10, 20)
				.label("NOTE", "비고", 1, 10, 50)
				.toArchive());
		return alAtoms;
	}

	@Test
	public void readsAtomsInFileOrderWithTheirAttributes() throws Exception {
		MultiList alAtoms = readTwoLabels();

		assertEquals(2, alAtoms.getCount());
		assertTrue(alAtoms.get(0) instanceof Label);
		assertEquals("TITLE", alAtoms.get(0).getVarName());
		assertEquals("NOTE", alAtoms.get(1).getVarName());

		Atom objLabel = alAtoms.get(0);
		assertEquals(10, objLabel.getRect().getX());
		assertEquals(20, objLabel.getRect().getY());
		// ArchiveBytes.label fixes every label at 100 x 20 and stores the right edge, here 10 +
		// 100 = 110, so a width of 100 must come back from x and right.
		assertEquals(100, objLabel.getRect().getWidth());
		assertEquals(2, objLabel.getOrder());
		assertSame(objLabel, objLabel.getAttrib().getTargetAtom());

		// A label's value starts as its title, and the script reads it as property 203 or 279.
		CVariantX objValue = new CVariantX();
		assertEquals(0, objLabel.getProperty(279, null, objValue));
		assertEquals("매출 현황", objValue.toStringX());
		// An unhandled property id is expected to return code 3, where 279 returned 0.
		assertEquals(3, objLabel.getProperty(9999, null, new CVariantX()));
	}

	@Test
	public void masterPageAtomsGoBeneathThePageAtoms() throws Exception {
		MultiList alAtoms = readTwoLabels();
		MultiList alMaster = new MultiList();
		alMaster.serialize(new ArchiveBytes().i32(2)
				.label("HEADER", "머리글", 1, 0, 0)
				.label("FOOTER", "바닥글", 2, 0, 400)
				.toArchive());

		for (Atom objAtom : alMaster)
			alAtoms.addDMTAtom(objAtom);

		assertEquals(4, alAtoms.size());
		assertEquals("HEADER", alAtoms.get(0).getVarName());
		assertEquals("FOOTER", alAtoms.get(1).getVarName());
		assertEquals("TITLE", alAtoms.get(2).getVarName());
		assertEquals("NOTE", alAtoms.get(3).getVarName());

		alAtoms.removeAll();
		assertEquals(0, alAtoms.getCount());
	}
}
