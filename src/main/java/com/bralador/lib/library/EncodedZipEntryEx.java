package com.bralador.lib.library;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import net.sf.jazzlib.ZipEntry;

/**
 * A zip entry together with its name decoded in a chosen charset (MS949 for archives made on
 * Korean Windows). The archive hands names over byte for byte (one char a byte); a name that the
 * archive already marks as UTF-8 is kept as it is.
 */
public class EncodedZipEntryEx
{
	private ZipEntry m_objZipEntry;
	private String m_strEncoding;

	public EncodedZipEntryEx(ZipEntry objZipEntry, String strEncoding)
	{
		m_objZipEntry = objZipEntry;
		m_strEncoding = strEncoding;
	}

	public ZipEntry getZipEntry()
	{
		return m_objZipEntry;
	}

	/**
	 * @return the entry name decoded in the charset given to the constructor
	 */
	public String getName()
	{
		String strName = m_objZipEntry.getName();
		// ISO-8859-1 maps each char 0x00..0xFF back to the same byte, which recovers the raw name
		// bytes. A char above 0xFF becomes '?'.
		byte[] arRawName = strName.getBytes(StandardCharsets.ISO_8859_1);
		// A char above 0xFF means the name was decoded already (UTF-8 flag); keep it
		if (new String(arRawName, StandardCharsets.ISO_8859_1).equals(strName) == false)
		{
			return strName;
		}
		try
		{
			// The raw bytes are decoded again in the chosen charset.
			return new String(arRawName, m_strEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			// If the charset name is not known, the name is returned as the archive gave it.
			return strName;
		}
	}
}
