package com.bralador.pqcore.library;

import static org.junit.Assert.assertEquals;

import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.Locale;

import org.junit.Test;
import org.w3c.dom.Node;

/**
 * The small libraries the runtime leans on: formats, XML look-ups, packed indexes and rectangles.
 */
public class LibraryTest {

	@Test
	public void formatsDisplayValues() {
		assertEquals("예", ExpressionFormatter.changeAll("$USER:1=예,0=아니오", " 1 "));
		assertEquals("0", ExpressionFormatter.reverseUserDisplay("$USER:1=예,0=아니오", "아니오"));
		assertEquals("0", ExpressionFormatter.reverseUserDisplay("$USER:1=예,0=아니오$PERIOD:0", "아니오"));
		assertEquals("-1,234,567.5", StringLib.insertComma("-1234567.5"));
		assertEquals(12, TypeX.toInt("12.9"));
		assertEquals(1234.5, TypeX.toDouble("1,234.5"), 0);
	}

	@Test
	public void subStringUpToTheLengthStartsAtItsBegin() {
		assertEquals("cdef", StringLib.subString("abcdef", 2, 6));
	}

	@Test
	public void formatsNumbersWithADotInAnyLocale() {
		Locale objDefault = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("1.5", TypeX.toString(1.5));
		} finally {
			Locale.setDefault(objDefault);
		}
	}

	@Test
	public void packedValuesAndLookupsKeepTheirParts() {
		Node xnRoot = XmlLib.loadXmlDocument("<r><a k='1'/><b/><a k='2'/></r>");
		assertEquals("1", XmlLib.getAttribute(XmlLib.selectSingleChildNode(xnRoot, "a"), "k"));
		assertEquals("2", XmlLib.getAttribute(XmlLib.selectSingleChildNode(xnRoot, "a", "k", "2"), "k"));

		// a field index packs the table in the high word and the field in the low word
		assertEquals(0xFFFF, ShiftLib.TABLE(0xFFFF0003));
		assertEquals(3, ShiftLib.FIELD(0xFFFF0003));

		// a rectangle stored as 64 bits (left, top, right, bottom) reads back the same
		Rectangle rcRead = new Rectangle(new Rectangle(10, 20, 30, 40).getInt64Data());
		assertEquals(30, rcRead.getWidth());
		assertEquals(60, rcRead.getBottom());
	}
}
