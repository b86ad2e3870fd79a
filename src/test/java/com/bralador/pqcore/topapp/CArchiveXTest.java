/*
 * Builds little-endian byte streams by hand with W and reads them back through CArchiveX in the
 * same order they were written, since reads are sequential. W.archive wires the bytes in as the
 * load buffer and installs a runtime class list numbered from 1, so a class id in the stream
 * selects an entry of that list. The tests cover version lookups, back-references that return the
 * same instance, typed collection reads, GDI tables and their key sharing, a round trip through
 * the save buffer, and malformed input that must raise PQSerializeException.
 */
package com.bralador.pqcore.topapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.carray.CMultiArray;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;
import com.bralador.pqcore.topapp.cmapx.CMapX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Reads archives written as ../shared/FORMAT.md fixes them, the way documents are loaded:
 * the version map first, then objects through readObject and each collection's serialize.
 */
@RunWith(RobolectricTestRunner.class)
public class CArchiveXTest {

	/** Little-endian writer of the archive encodings. */
	private static class W {
		/**
		 * Every writer method appends here; archive() takes a snapshot of everything written so
		 * far.
		 */
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/**
		 * Low byte first: i16(1) writes 01 00. The short cast keeps the low 16 bits, so i16(65535)
		 * writes the same bytes as i16(-1).
		 */
		W i16(int n) { return raw(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) n).array()); }
		W i32(int n) { return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array()); }
		W f32(float f) { return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(f).array()); }
		/**
		 * ByteArrayOutputStream.write(int) keeps only the low 8 bits of n.
		 */
		W b(int n) { out.write(n); return this; }
		/**
		 * A 16-bit byte count, then the MS949 bytes; the count is in bytes, so "강남" (2 bytes per
		 * Hangul syllable) is written with length 4.
		 */
		W str(String s) { byte[] a = s.getBytes(Charset.forName("MS949")); i16(a.length); return raw(a); }
		W raw(byte[] a) { out.write(a, 0, a.length); return this; }

		CArchiveX archive(Class<?>... arClasses) {
			CArchiveX ar = new CArchiveX();
			// false puts the archive in loading mode, reading from the load buffer set next.
			ar.setStored(false);
			ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
			CArrayX alClasses = new CArrayX();
			for (int i = 0; i < arClasses.length; i++)
				alClasses.setAtGrow(i + 1, arClasses[i]);
			ar.setRuntimeClassList(alClasses);
			return ar;
		}
	}

	/** Script tables keep their element classes in getClasses. */
	public static class TwoClassTable extends CMultiArray {
		/**
		 * The position in this list is the class index a CMultiArray element names: 0 is
		 * CStringArray and 1 is CWordArrayX.
		 */
		@Override
		public CObArrayX getClasses() {
			CObArrayX arClasses = new CObArrayX();
			arClasses.add(CStringArray.class);
			arClasses.add(CWordArrayX.class);
			return arClasses;
		}
	}

	@Test
	public void readsVersionMapObjectsAndCollections() throws Exception {
		W w = new W();
		// A count, then name and version pairs; the archive answers version lookups from this map.
		w.i32(2).str("__CAttrib").i16(113).str("__CView").i16(7);          // version map
		// processing array (id 1 CObArray) of two event maps (id 2 CMapX); the second slot refers
		// back to the first map (schema tag -2)
		w.i16(1).i32(2)
				.i16(2).i32(1).i32(9)
						.i16(1).i32(1).i16(0).b(0x0A).str("강남")       // event 9 -> ["강남"]
				.i16(-2);
		// 77 is not in the two-entry class list, so readObject yields null (checked below), and
		// the next read starts right after these two bytes.
		w.i16(77);                                                        // class id nobody knows
		w.i32(2).str("DB1").str("메인");                                    // CStringArray
		w.i32(1).str("T1").str("A");                                      // CMapStringToString
		// 65535 goes out as the same bytes as -1 but reads back as 65535, so word arrays are
		// unsigned.
		w.i32(2).i16(65535).i16(3);                                       // CWordArrayX
		// Each tagged value is a type byte, then its payload: 0x04 before an int, 0x0A before a
		// string, as in the event map entry.
		w.i32(2).b(0x04).i32(-5).b(0x0A).str("x");                        // CArrayX (tagged)
		// Two elements, each a class index, a count, then values: index 1 (CWordArrayX) holding
		// 40000, then index 0 (CStringArray) holding "z".
		w.i32(2).i32(1).i32(1).i16(40000).i32(0).i32(1).str("z");       // CMultiArray
		CArchiveX ar = w.archive(CObArray.class, CMapX.class);

		// Must come first because the stream starts with the version map; every later call must
		// match the write order.
		ar.serializeVersionMap();
		assertEquals(113, ar.getVersion("__CAttrib"));
		// A name absent from the map reads as version 0.
		assertEquals(0, ar.getVersion("__Missing"));

		CObArray oaProcessing = (CObArray) ar.readObject();
		assertEquals(2, oaProcessing.size());
		CMapX mapEvents = (CMapX) oaProcessing.get(0);
		// The back-reference returns the already-read map itself, not a copy.
		assertSame(mapEvents, oaProcessing.get(1));
		assertEquals("강남", ((CObArray) mapEvents.lookup(9)).get(0));

		assertNull(ar.readObject());

		CStringArray sa = new CStringArray();
		sa.serialize(ar);
		assertArrayEquals(new String[] { "DB1", "메인" }, sa.toStringArray());
		CMapStringToString map = new CMapStringToString();
		map.serialize(ar);
		assertEquals("A", map.lookup("T1"));
		CWordArrayX wa = new CWordArrayX();
		wa.serialize(ar);
		assertEquals(65535, wa.getAt(0));
		CArrayX arValues = new CArrayX();
		arValues.serialize(ar);
		assertEquals(-5, arValues.getAt(0));
		assertEquals("x", arValues.getAt(1));
		TwoClassTable table = new TwoClassTable();
		table.serialize(ar);
		assertEquals(40000, ((CWordArrayX) table.getAt(0)).getAt(0));
		assertEquals("z", ((CStringArray) table.getAt(1)).getAt(0));
	}

	@Test
	public void readsGdiTableAndSharesEqualObjects() throws Exception {
		// Arbitrary bytes; the image table stores them verbatim, so the same array must come back.
		byte[] arPng = { (byte) 0x89, 'P', 'N', 'G' };
		W w = new W();
		// Each GDI table is a count, then entries that start with their key: pen 3, then color,
		// width 2 and dash style 1.
		w.i32(1).i32(3).i32(0xFFFF0000).i32(2).i32(1);                   // pens
		w.i32(1).i32(0).i32(0xFF00FF00).i32(5);                           // brushes
		// Font key 4; the size goes out as a float and reads back as 9.
		w.i32(1).i32(4).str("굴림").f32(9.0f).i32(1).i32(0xFF0000FF);     // fonts
		w.i32(1).i32(0).str("img/a.png").b(0).i32(arPng.length).raw(arPng); // images
		GDIMgr gdi = new GDIMgr();
		// No classes are passed; the GDI tables carry no class ids.
		gdi.serializeGDI(w.archive());

		ObjectPen pen = gdi.getPen(3);
		assertEquals(0xFFFF0000, pen.getPenColorRGB());
		assertEquals(2, pen.getWidth());
		assertEquals(1, pen.getDashStyle());
		assertEquals(5, gdi.getBrush(0).getHatchStyle());
		ObjectFont font = gdi.getFont(4);
		assertEquals("굴림", font.getFont().getName());
		assertEquals(9, font.getFont().getSize());
		assertEquals(0xFF0000FF, font.getColor().getRGB());
		assertEquals("img/a.png", gdi.getImage(0).getImagePath());
		assertArrayEquals(arPng, gdi.getImage(0).getByteImage());

		// an equal pen is found under its key; a new one gets the next key
		assertEquals(3, gdi.getKey(0, new ObjectPen(new Color(0xFFFF0000), 2, 1)));
		// Width 3 matches no stored pen, so it gets 4, one past the only pen key, 3.
		assertEquals(4, gdi.getKey(0, new ObjectPen(new Color(0xFFFF0000), 3, 1)));
		// 0 selects pens in getKey and 2 selects fonts in getGDIKey; a font with another color is
		// new, so it takes 5, one past key 4.
		assertEquals(5, gdi.getGDIKey(2, new ObjectFont(font.getFont(), new Color(0xFF000000))));
		// The new font was added to the map rather than replacing key 4.
		assertEquals(2, gdi.getGDIFontMap().size());
	}

	@Test
	public void fontWrittenAsAnObjectReadsBack() throws Exception {
		CArchiveX ar = new CArchiveX();
		ar.setStored(true);
		// The Object cast makes addValue write a typed object, which toObject reads back below.
		ar.addValue((Object) new Font("굴림", Font.BOLD, 9));
		// The saved bytes are fed through W.raw into a loading archive, so both directions of the
		// format are tested together.
		Font font = (Font) new W().raw(ar.getSaveBuffer().toByteArray()).archive().toObject();
		assertEquals("굴림", font.getName());
		assertEquals(9, font.getSize());
		assertEquals(Font.BOLD, font.getStyle());
	}

	@Test
	public void damagedArchivesThrow() {
		try {
			// A 16-bit length of -1 cannot be a string length and must throw rather than read.
			new W().i16(-1).archive().toStringX();                       // negative string length
			fail();
		} catch (PQSerializeException e) {
		}
		try {
			// Two strings are promised but only one is present.
			new CStringArray().serialize(new W().i32(2).str("a").archive()); // stream ends early
			fail();
		} catch (PQSerializeException e) {
		}
		try {
			// One element naming class index 2, but the table has only indexes 0 and 1.
			new TwoClassTable().serialize(new W().i32(1).i32(2).archive()); // no such element class
			fail();
		} catch (PQSerializeException e) {
		}
	}
}
