package com.bralador.lib.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Deployed projects arrive as archives made on Korean Windows: ZipLibEx.unzip must give the files
 * their MS949 names, and keep entries that climb out of the target folder out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipLibExTest
{
	@Rule
	public TemporaryFolder m_objTemp = new TemporaryFolder();

	@Test
	public void unzipDecodesMs949NamesAndSkipsEntriesOutsideTheTarget() throws Exception
	{
		File objArchive = m_objTemp.newFile("model.zip");
		ZipOutputStream objZip = new ZipOutputStream(new FileOutputStream(objArchive), Charset.forName("MS949"));
		objZip.putNextEntry(new ZipEntry("폼/화면.QPM"));
		objZip.write("화면".getBytes(StandardCharsets.UTF_8));
		objZip.closeEntry();
		objZip.putNextEntry(new ZipEntry("../밖.txt"));
		objZip.write(1);
		objZip.closeEntry();
		objZip.close();

		File objTarget = new File(m_objTemp.getRoot(), "project");
		assertEquals(2, ZipLibEx.unzip(objArchive.getAbsolutePath(), objTarget.getAbsolutePath()));

		File objForm = new File(objTarget, "폼/화면.QPM");
		assertArrayEquals("화면".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(objForm.toPath()));
		assertFalse(new File(m_objTemp.getRoot(), "밖.txt").exists());
	}

	@Test
	public void unZipStreamCreatesTheFolderOfAFileEntryWithoutAFolderEntry() throws Exception
	{
		File objArchive = m_objTemp.newFile("plain.zip");
		ZipOutputStream objZip = new ZipOutputStream(new FileOutputStream(objArchive));
		objZip.putNextEntry(new ZipEntry("a/b.txt"));
		objZip.write('b');
		objZip.closeEntry();
		objZip.close();

		File objTarget = m_objTemp.newFolder("plain");
		assertEquals(1, ZipLib.unZipStream(new FileInputStream(objArchive), objTarget.getAbsolutePath()));
		assertArrayEquals(new byte[] {'b'}, Files.readAllBytes(new File(objTarget, "a/b.txt").toPath()));
	}
}
