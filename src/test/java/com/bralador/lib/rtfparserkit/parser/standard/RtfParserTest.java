/*
 * Parses RTF strings in memory and checks what RtfParser returns: the font and colour tables in
 * its header info, and the text pieces with their font, size, colour, alignment, bold, paragraph
 * and list marks. parse makes a new parser for each call and keeps it in a field, so the header
 * info read afterwards belongs to the last string parsed. getShownTexts flattens the returned tree
 * into the pieces the asserts index into.
 */
package com.bralador.lib.rtfparserkit.parser.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;

import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rich text atoms read an RTF file through RtfParser and RtfController, as RichTextAtomView does,
 * and lay out the text pieces of the returned RtfParseMap in the order its setRTFContent walks it.
 */
@RunWith(RobolectricTestRunner.class)
public class RtfParserTest
{
	/**
	 * Replaced by every parse call; read it only after parse.
	 */
	private RtfParser m_objParser;

	private RtfParseMap parse(String strRtf) throws IOException
	{
		m_objParser = new RtfParser();
		// The RTF strings here are plain ASCII, so the UTF-8 round trip hands them over unchanged;
		// other characters come only through RTF escapes.
		InputStreamReader objReader = new InputStreamReader(new ByteArrayInputStream(strRtf.getBytes(StandardCharsets.UTF_8)), "UTF-8");
		return m_objParser.parse(new RtfStreamSource(objReader), new RtfController());
	}

	/** The pieces that RichTextAtomView.setRTFContent lays out, in its order. */
	private static List<RtfParseMap> getShownTexts(RtfParseMap objMap, List<RtfParseMap> arTexts)
	{
		HashMap<Integer, RtfParseMap> mapGroup = objMap.getContentsGroup();
		// Keys are read from 0 to size minus 1, so the group map must hold consecutive keys
		// starting at 0.
		for (int nKey = 0; nKey < mapGroup.size(); nKey++)
		{
			RtfParseMap objChild = mapGroup.get(nKey);
			// Optional groups and children at their parent's depth are not visited, so their text
			// never reaches the list.
			if (objChild.isOptional() == false && objChild.getGroupDepth() != objMap.getGroupDepth())
			{
				// Called before the recursion, so each child has its parent's attributes in hand
				// when it passes them on to its own children.
				objChild.setUnChangedAttribute(objMap);
				getShownTexts(objChild, arTexts);
			}
		}
		// A map is added after its children, so pieces come out in document order with the deeper
		// ones first; an empty piece counts only when it is a line break.
		if (objMap.hasContentText() || objMap.isNextLine())
		{
			arTexts.add(objMap);
		}
		return arTexts;
	}

	@Test
	public void parsesFontTableColoursAndParagraphs() throws IOException
	{
		// The colour table starts with an empty entry before its first ';', and the second \pard
		// drops \qc, which is what the asserts below on colours and alignment rest on.
		RtfParseMap objRoot = parse("{\\rtf1\\ansi\\ansicpg949\\deff0{\\fonttbl{\\f0\\fnil\\fcharset129 \\'b1\\'bc\\'b8\\'b2;}{\\f1\\fswiss Arial;}}\r\n"
				+ "{\\colortbl ;\\red255\\green0\\blue0;\\red0\\green0\\blue255;}\r\n"
				+ "{\\*\\generator Riched20 10.0;}\\viewkind4\\uc1\r\n"
				+ "\\pard\\qc\\f1\\fs32\\cf1 Hello \\b World\\b0\\par\r\n"
				+ "\\pard\\f0\\fs24\\cf2 \\'c7\\'d1\\'b1\\'db \\u54620?\\par\r\n}");

		RtfHeaderInfo objHeader = m_objParser.getRtfHeaderInfo();
		assertEquals("굴림", objHeader.getFont(0));
		assertEquals("Arial", objHeader.getFont(1));
		// Three entries: the empty default plus the red and the blue one.
		assertEquals(3, objHeader.getColorTable().size());
		assertEquals(Color.RED, objHeader.getColor(1).getColor());
		assertEquals(Color.BLUE, objHeader.getColor(2).getColor());

		List<RtfParseMap> arTexts = getShownTexts(objRoot, new ArrayList<RtfParseMap>());
		// "Hello ", the bold "World", the empty paragraph end, and the second paragraph.
		assertEquals(4, arTexts.size());

		RtfParseMap objHello = arTexts.get(0);
		assertEquals("Hello ", objHello.getContentText());
		assertEquals("Arial", objHello.getFont());
		assertEquals(32, objHello.getFontSize());
		assertEquals(Color.RED, objHello.getColor());
		assertEquals(Paint.Align.CENTER, objHello.getAlign());
		// \b comes after "Hello ", so only the next piece is bold.
		assertFalse(objHello.isBold());

		RtfParseMap objWorld = arTexts.get(1);
		assertEquals("World", objWorld.getContentText());
		assertTrue(objWorld.isBold());
		assertFalse(objWorld.isParagraph());

		// \b0 closed the bold piece, so the paragraph mark comes as an empty piece of its own
		RtfParseMap objParagraphEnd = arTexts.get(2);
		assertEquals("", objParagraphEnd.getContentText());
		assertTrue(objParagraphEnd.isNextLine() && objParagraphEnd.isParagraph());
		assertFalse(objParagraphEnd.isBold());

		// MS949 bytes and a \\u character with its replacement '?' skipped
		RtfParseMap objKorean = arTexts.get(3);
		assertEquals("한글 한", objKorean.getContentText());
		assertEquals("굴림", objKorean.getFont());
		assertEquals(24, objKorean.getFontSize());
		assertEquals(Color.BLUE, objKorean.getColor());
		// The second \pard resets the paragraph, so \qc no longer holds and the alignment falls
		// back to left.
		assertEquals(Paint.Align.LEFT, objKorean.getAlign());
		assertTrue(objKorean.isParagraph());
	}

	@Test
	public void skipsNonBodyGroupsAndMarksListItems() throws IOException
	{
		// The font table, list overrides, info, picture and unknown \* groups come before the
		// body; none of their text may show up, so only the list header and the item remain.
		RtfParseMap objRoot = parse("{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}"
				+ "{\\*\\listoverridetable{\\listoverride\\listid7\\ls1}{\\listoverride\\listid8\\ls2}}"
				+ "{\\info{\\title Hidden}}{\\pict\\pngblip 89504e47}{\\*\\unknown Hidden}"
				+ "\\pard\\ls2{\\listtext\\pard 2.\\tab}Item \\{x\\}\\par}");

		List<RtfParseMap> arTexts = getShownTexts(objRoot, new ArrayList<RtfParseMap>());
		assertEquals(2, arTexts.size());

		RtfParseMap objHeader = arTexts.get(0);
		// The \tab inside the list text comes out as a space.
		assertEquals("2. ", objHeader.getContentText());
		assertTrue(objHeader.isListHeader());
		// The level is the 2 of \ls2, not the listid of the override.
		assertEquals(2, objHeader.getListLevel());

		RtfParseMap objItem = arTexts.get(1);
		// The escaped braces \{ and \} come out as literal braces.
		assertEquals("Item {x}", objItem.getContentText());
		assertTrue(objItem.isList());
		assertFalse(objItem.isListHeader());
		assertEquals(2, objItem.getListLevel());
		// The body selects no font with \f, yet the item carries the name of f0.
		assertEquals("Arial", objItem.getFont());

		// Text that is not RTF gives null instead of an exception.
		assertNull(parse("no rich text here"));
	}
}
