/*
 * Round-trips rows through XlsImport: writeCsv writes a CObArray of CStringArray rows to a file,
 * readCsv parses the file back, and every row must compare equal to what was written. The tests
 * look at the raw MS949 bytes and CRLF line ends, quoted fields, a last line without a break and a
 * file that does not exist.
 */
package com.bralador.pqbos.phone.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * A browse written by Action.OnBrwsPrint must come back the same through Action.OnImportExcel:
 * Korean text in Excel's MS949, fields holding commas, quotes and line breaks, and empty fields.
 */
public class XlsImportTest
{
	/**
	 * Makes one row in argument order; rows are compared with equals in the asserts.
	 */
	private static CStringArray row(String... arValues)
	{
		CStringArray saRow = new CStringArray();
		for (String strValue : arValues)
			saRow.add(strValue);
		return saRow;
	}

	@Test
	public void writtenSheetReadsBack() throws Exception
	{
		CObArray oaRows = new CObArray();
		oaRows.add(row("품목", "단가", "비고"));
		// One field holds a comma, one a comma inside a number, one double quotes, so each must be
		// quoted on write and unquoted on read.
		oaRows.add(row("사과, 배", "1,000", "\"특가\" 상품"));
		// An empty field and a field with a line break inside it.
		oaRows.add(row("귤", "", "두 줄\n설명"));

		File objFile = File.createTempFile("browse", ".csv");
		objFile.deleteOnExit();
		XlsImport objXlsImport = new XlsImport(null);
		assertTrue(objXlsImport.writeCsv(oaRows, objFile.getPath()));

		byte[] arBytes = Files.readAllBytes(objFile.toPath());
		// In MS949 each Hangul syllable is two bytes, so six syllables (12), two commas (2) and
		// CRLF (2) make the 16 bytes read from offset 0, which also shows nothing precedes the
		// header.
		assertEquals("품목,단가,비고\r\n", new String(arBytes, 0, 16, "MS949"));

		CObArray oaRead = objXlsImport.readCsv(null, objFile.getPath());
		assertEquals(3, oaRead.size());
		for (int i = 0; i < 3; i++)
			assertEquals(oaRows.get(i), oaRead.get(i));
	}

	@Test
	public void lastLineWithoutBreakAndMissingFile() throws Exception
	{
		File objFile = File.createTempFile("sheet", ".csv");
		objFile.deleteOnExit();
		// Written by hand: "x""y" holds a doubled quote that must read as one, and the file ends
		// right after "A02," with no line break.
		Files.write(objFile.toPath(), "A01,\"x\"\"y\"\r\nA02,".getBytes("MS949"));

		XlsImport objXlsImport = new XlsImport(null);
		CObArray oaRead = objXlsImport.readCsv(null, objFile.getPath());
		assertEquals(row("A01", "x\"y"), oaRead.get(0));
		// The trailing comma yields a second, empty field instead of being dropped.
		assertEquals(row("A02", ""), oaRead.get(1));
		assertEquals(2, oaRead.size());

		// A path inside a directory that does not exist gives null instead of throwing.
		assertNull(objXlsImport.readCsv(null, "/nonexistent/dir/none.csv"));
	}
}
