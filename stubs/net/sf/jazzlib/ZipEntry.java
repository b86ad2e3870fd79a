/*
 * Stand-in for the jazzlib zip entry (not served by any registry): own code written from the
 * project's callers, wrapping a java.util.zip entry of net.sf.jazzlib.ZipFile.
 */
package net.sf.jazzlib;

public class ZipEntry
{
	private final java.util.zip.ZipEntry m_objEntry;

	ZipEntry(java.util.zip.ZipEntry objEntry)
	{
		m_objEntry = objEntry;
	}

	java.util.zip.ZipEntry getEntry()
	{
		return m_objEntry;
	}

	public String getName()
	{
		return m_objEntry.getName();
	}

	public boolean isDirectory()
	{
		return m_objEntry.isDirectory();
	}
}
