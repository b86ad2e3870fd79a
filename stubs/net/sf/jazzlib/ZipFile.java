/*
 * Stand-in for the jazzlib zip reader (not served by any registry): own code written from the
 * project's callers (lib.library.ZipLibEx), handing on to java.util.zip. Entry names are read
 * byte for byte (ISO-8859-1, one char a byte), so that the caller can decode them in the charset
 * it chooses; names flagged as UTF-8 in the archive come as UTF-8.
 */
package net.sf.jazzlib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

public class ZipFile
{
	private final java.util.zip.ZipFile m_objZipFile;

	public ZipFile(File objFile) throws IOException
	{
		m_objZipFile = new java.util.zip.ZipFile(objFile, StandardCharsets.ISO_8859_1);
	}

	/**
	 * @return the entries of the archive, each a {@link ZipEntry}
	 */
	public Enumeration entries()
	{
		final Enumeration<? extends java.util.zip.ZipEntry> enumEntries = m_objZipFile.entries();
		return new Enumeration<ZipEntry>()
		{
			public boolean hasMoreElements()
			{
				return enumEntries.hasMoreElements();
			}

			public ZipEntry nextElement()
			{
				return new ZipEntry(enumEntries.nextElement());
			}
		};
	}

	public InputStream getInputStream(ZipEntry objEntry) throws IOException
	{
		return m_objZipFile.getInputStream(objEntry.getEntry());
	}
}
