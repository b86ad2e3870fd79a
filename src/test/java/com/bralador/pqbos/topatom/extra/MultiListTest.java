package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.charset.Charset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The atoms of a view as a document holds them: read in file order through readObject, and
 * master-page (DMT) atoms placed beneath the page's own atoms.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiListTest {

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
		assertEquals(100, objLabel.getRect().getWidth());
		assertEquals(2, objLabel.getOrder());
		assertSame(objLabel, objLabel.getAttrib().getTargetAtom());

		// A label's value starts as its title, and the script reads it as property 203 or 279.
		CVariantX objValue = new CVariantX();
		assertEquals(0, objLabel.getProperty(279, null, objValue));
		assertEquals("매출 현황", objValue.toStringX());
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

	/**
	 * Test input builder: writes document bytes in the archive encoding (little-endian numbers,
	 * int16 byte count + MS949 text) and opens them as a loading CArchiveX with the runtime class table.
	 */
	public static class ArchiveBytes {
		private final ByteArrayOutputStream m_out = new ByteArrayOutputStream();

		public ArchiveBytes i16(int nValue) {
			m_out.write(nValue & 0xFF);
			m_out.write((nValue >> 8) & 0xFF);
			return this;
		}

		public ArchiveBytes i32(int nValue) {
			return i16(nValue & 0xFFFF).i16((nValue >>> 16) & 0xFFFF);
		}

		public ArchiveBytes i64(long lValue) {
			return i32((int)lValue).i32((int)(lValue >>> 32));
		}

		public ArchiveBytes b8(int nValue) {
			m_out.write(nValue & 0xFF);
			return this;
		}

		public ArchiveBytes bool(boolean bValue) {
			m_out.write(bValue ? 1 : 0);
			return this;
		}

		public ArchiveBytes str(String strValue) {
			byte[] arBytes = strValue.getBytes(Charset.forName("MS949"));
			i16(arBytes.length);
			m_out.write(arBytes, 0, arBytes.length);
			return this;
		}

		/** Rect stored as x, y, right, bottom in 16-bit fields, highest first. */
		public ArchiveBytes rect(int nX, int nY, int nWidth, int nHeight) {
			long lRect = ((long)(nX & 0xFFFF) << 48) | ((long)(nY & 0xFFFF) << 32)
					| ((long)((nX + nWidth) & 0xFFFF) << 16) | ((nY + nHeight) & 0xFFFF);
			return i64(lRect);
		}

		/**
		 * A Label atom (class 0x144) with its LabelAttrib (0x162) and no operate tokens, in the layout
		 * Atom/Attrib/LandAttrib/LabelAttrib read with __CAtom 102 and __CAttrib 101.
		 */
		public ArchiveBytes label(String strVar, String strTitle, int nOrder, int nX, int nY) {
			i16(0x144).rect(nX, nY, 100, 20);
			i16(0x162).i32(0).i32(0).str(strVar).str("").str("").str("").i32(0);	// Attrib
			i32(0);																	// operate tokens
			i32(0).i32(0xFF000000).i32(0xFFFFFFFF).i32(0).i32(0).bool(false);		// LandAttrib
			str(strTitle).i32(32).bool(false).i32(-1).i32(0).i32(0).str("").i32(0).i32(0).i32(0);	// LabelAttrib
			return i32(nOrder).i32(Integer.MAX_VALUE).i32(0).i32(-1).i32(0).i16(nOrder);	// Atom
		}

		public CArchiveX toArchive() {
			CArchiveX ar = new CArchiveX();
			ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(m_out.toByteArray())));
			ar.setStored(false);
			ar.setRuntimeClassList(RuntimeClasses.ms_pIDToClass);
			ar.setVersion("__CAtom", 102);
			ar.setVersion("__CAttrib", 101);
			return ar;
		}
	}
}
