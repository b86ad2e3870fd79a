/*
 * Builds small archives in a temporary folder with java.util.zip and checks how ZipLibEx and
 * ZipLib extract and create them: MS949 entry names, an entry whose path climbs out through "..",
 * file entries with no folder entry, a cut archive, and zipping a folder or a list of files. Each
 * test writes its own archive, calls one static library method and then looks at the files on disk
 * or at the exception it throws.
 */
package com.bralador.lib.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Deployed projects arrive as archives made on Korean Windows: ZipLibEx.unzip must give the files
 * their MS949 names, and keep entries that climb out of the target folder out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipLibExTest
{
	/**
	 * JUnit makes a fresh folder before each test and deletes it after, so no test sees another's
	 * archives or targets.
	 */
	@Rule
	public TemporaryFolder m_objTemp = new TemporaryFolder();

	@Test
	public void unzipDecodesMs949NamesAndSkipsEntriesOutsideTheTarget() throws Exception
	{
		File objArchive = m_objTemp.newFile("model.zip");
		// With MS949 given, the writer stores the names in that encoding, so unzip must decode
		// them with the same charset to find the names the asserts use.
		ZipOutputStream objZip = new ZipOutputStream(new FileOutputStream(objArchive), Charset.forName("MS949"));
		objZip.putNextEntry(new ZipEntry("폼/화면.QPM"));
		objZip.write("화면".getBytes(StandardCharsets.UTF_8));
		objZip.closeEntry();
		// Resolved against the target, "../" points at the temporary root beside "project", which
		// is where the last assert looks.
		objZip.putNextEntry(new ZipEntry("../밖.txt"));
		objZip.write(1);
		objZip.closeEntry();
		objZip.close();

		File objTarget = new File(m_objTemp.getRoot(), "project");
		// Two is returned although one entry is kept out of the target, so the count covers every
		// entry of the archive.
		assertEquals(2, ZipLibEx.unzip(objArchive.getAbsolutePath(), objTarget.getAbsolutePath()));

		File objForm = new File(objTarget, "폼/화면.QPM");
		// The data was written as UTF-8 bytes and is compared byte for byte: only the names are
		// decoded, the contents are copied as they are.
		assertArrayEquals("화면".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(objForm.toPath()));
		assertFalse(new File(m_objTemp.getRoot(), "밖.txt").exists());
	}

	@Test
	public void unZipStreamCreatesTheFolderOfAFileEntryWithoutAFolderEntry() throws Exception
	{
		File objArchive = m_objTemp.newFile("plain.zip");
		// The archive holds "a/b.txt" but no "a/" entry, so unZipStream has to make the folder
		// before it can write the file.
		ZipOutputStream objZip = new ZipOutputStream(new FileOutputStream(objArchive));
		objZip.putNextEntry(new ZipEntry("a/b.txt"));
		objZip.write('b');
		objZip.closeEntry();
		objZip.close();

		File objTarget = m_objTemp.newFolder("plain");
		assertEquals(1, ZipLib.unZipStream(new FileInputStream(objArchive), objTarget.getAbsolutePath()));
		assertArrayEquals(new byte[] {'b'}, Files.readAllBytes(new File(objTarget, "a/b.txt").toPath()));
	}

	@Test
	public void unzipDirMakesFolderEntriesAndTheFoldersOfFileEntries() throws Exception
	{
		File objArchive = m_objTemp.newFile("dir.zip");
		ZipOutputStream objZip = new ZipOutputStream(new FileOutputStream(objArchive));
		// Each entry is closed with no data: "d/" is a folder entry by its trailing slash, the two
		// others are empty files, and "f" has no folder entry of its own.
		for (String strName : new String[] {"d/", "d/e.txt", "f/g.txt"}) {
			objZip.putNextEntry(new ZipEntry(strName));
			objZip.closeEntry();
		}
		objZip.close();

		// Only the archive path is given; the asserts look in "dir" beside it, the archive's name
		// without ".zip".
		ZipLib.unzipDir(objArchive.getAbsolutePath());
		assertTrue(new File(m_objTemp.getRoot(), "dir/d/e.txt").isFile());
		assertTrue(new File(m_objTemp.getRoot(), "dir/f/g.txt").isFile());
	}

	@Test
	public void unZipStreamPassesOnAReadErrorAndClosesTheStream() throws Exception
	{
		File objArchive = m_objTemp.newFile("cut.zip");
		ZipOutputStream objZip = new ZipOutputStream(new FileOutputStream(objArchive));
		objZip.putNextEntry(new ZipEntry("a.txt"));
		objZip.write(new byte[100000]);
		objZip.close();
		byte[] arCut = Files.readAllBytes(objArchive.toPath());
		// Keeping only the first 60 bytes leaves the entry's start but drops the end of its
		// compressed data and the central directory, so reading it must fail.
		Files.write(objArchive.toPath(), Arrays.copyOf(arCut, 60));

		FileInputStream objInput = new FileInputStream(objArchive);
		try {
			ZipLib.unZipStream(objInput, m_objTemp.newFolder("cut").getAbsolutePath());
			fail("a cut archive was taken as extracted");
		} catch (IOException e) {
			// fail throws an AssertionError, which this catch does not take; on the IOException
			// the channel must be closed, so unZipStream closes the stream it was given even when
			// it throws.
			assertFalse(objInput.getChannel().isOpen());
		}
	}

	@Test
	public void zipDirectoryLeavesSubfoldersOutAndZipFilesPassesOnAFailure() throws Exception
	{
		File objSource = m_objTemp.newFolder("src");
		Files.write(new File(objSource, "a.txt").toPath(), new byte[] {'a'});
		new File(objSource, "sub").mkdir();
		File objArchive = new File(m_objTemp.getRoot(), "out.zip");
		ZipLib.zipDirectory(objArchive.getAbsolutePath(), objSource.getAbsolutePath());
		ZipFile objZipFile = new ZipFile(objArchive);
		// The source holds one file and an empty subfolder, so one entry shows that zipDirectory
		// takes only the folder's files.
		assertEquals(1, objZipFile.size());
		objZipFile.close();

		try {
			ZipLib.zipFiles(objArchive.getAbsolutePath(), objSource.getAbsolutePath(), "a.txt$a.txt");
			fail("a failed archive was taken as made");
		} catch (IOException e) {
			// The archive at this path was made by zipDirectory just before; after zipFiles
			// throws, no file may be left there, half-written or old.
			assertFalse(objArchive.exists());
		}
	}
}
