package com.bralador.pqandroid.EBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An e-book (.QEB) as the menu screen opens it: the archive is unpacked beside it, its manager
 * gives the page count, and the first page lies where the form screen looks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DMTFrameTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void eBookIsUnpackedAndItsFirstPageFound() throws Exception
	{
		// the manager record: version map {__EBookManager: 100}, 3 pages, font option 0
		ByteArrayOutputStream objManager = new ByteArrayOutputStream();
		byte[] arKey = "__EBookManager".getBytes(Charset.forName("MS949"));
		// The key length is counted in MS949 bytes, the same encoding as the key bytes that follow
		// it.
		objManager.write(new byte[] {1, 0, 0, 0, (byte) arKey.length, 0});
		objManager.write(arKey);
		objManager.write(new byte[] {100, 0, 3, 0, 0, 0, 0, 0, 0, 0});

		// A Korean book name checks that the page path built from the book's name matches where
		// the archive is unpacked.
		File objBook = new File(m_folder.getRoot(), "동화.QEB");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(objBook), Charset.forName("MS949")))
		{
			// No closeEntry is needed: putNextEntry closes the previous entry, and leaving the try
			// block closes the last one.
			zip.putNextEntry(new ZipEntry(EBookZipHelper.EBookManagerFileName));
			objManager.writeTo(zip);
			zip.putNextEntry(new ZipEntry(EBookZipHelper.GetPageEntryName(1)));
			zip.write(1);
		}

		DMTFrame frame = new DMTFrame(new EnvironmentInfo());
		assertTrue(frame.OnLoadEBookModel(objBook.getPath()));
		// s_nAllPage is static, so it holds the page count of the last book loaded.
		assertEquals(3, EbookInfo.s_nAllPage);

		// the form screen opens page 1 through the page path and the book's name
		String strFirstPage = EBookZipHelper.getPagePath(EbookInfo.s_strPagePath, objBook.getName()) + EBookZipHelper.GetPageEntryName(1);
		// The frame and the form screen must build the same path, or page 1 is not found.
		assertEquals(frame.getFirstPageName(), strFirstPage);
		assertTrue(new File(strFirstPage).exists());
	}
}
