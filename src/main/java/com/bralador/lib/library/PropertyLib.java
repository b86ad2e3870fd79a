package com.bralador.lib.library;

import com.bralador.lib.exception.PropertyLibException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Properties;

/**
 * This class provides property control
 */
public class PropertyLib
{
	public static final String STR_PROJECT_PROPERTIES_FILE = "project.properties";							///< Property file name
	public static final String STR_PROJECT_DEPLOY_PROPERTIES_FILE = "deploy.properties";					///< Property file name
	public static final String STR_PROJECT_LICENSE_PROPERTIES_FILE = "license.properties";					///< Property file name

	private Properties m_objProperties = null;																///< Object for property

	/**
	 * Constructor
	 *
	 * Create Properties object
	 */
	private PropertyLib()
	{
		// Only the loading constructors call this, so each instance starts empty and then loads
		// exactly one source.
		m_objProperties = new Properties();
		m_objProperties.clear();
	}

	/**
	 * Constructor
	 *
	 * Load property file
	 * @param objFile specify property file
	 * @throws PropertyLibException exception
	 */
	public PropertyLib(final File objFile) throws PropertyLibException
	{
		this();
		load(objFile);
	}

	/**
	 * Constructor
	 *
	 * Load property file
	 * @param objURL specify asset property file
	 * @throws PropertyLibException exception
	 */
	public PropertyLib(final URL objURL) throws PropertyLibException
	{
		this();
		load(objURL);
	}
	
	/**
	 * Constructor
	 *
	 * Load property file
	 * @param in specify asset property file
	 * @throws PropertyLibException exception
	 */
	public PropertyLib(final InputStream in) throws PropertyLibException
	{
		this();
		load(in);
	}

	/**
	 * This method returns property value as boolean
	 *
	 * @param strKey specify property key
	 * @return property value
	 */
	public boolean getBoolean(final String strKey)
	{
		boolean bValue = false;

		final String strProperty = m_objProperties.getProperty(strKey);
		// A missing key gives false. parseBoolean is true only for "true" in any case, and any
		// other text is false.
		if (strProperty != null) bValue = Boolean.parseBoolean(strProperty);

		return bValue;
	}

	/**
	 * This method returns property value as integer
	 *
	 * @param strKey specify property key
	 * @return property value
	 */
	public int getInt(final String strKey)
	{
		int nValue = 0;
		try
		{
			final String strProperty = m_objProperties.getProperty(strKey);

			// A missing or non-numeric value gives 0, e.g. "12a" logs a stack trace and returns 0.
			if (strProperty != null) nValue = Integer.parseInt(strProperty);
		}
		catch(final NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return nValue;
	}	
	
	/**
	 * This method returns property value as string
	 *
	 * @param strKey specify property key
	 * @return property value
	 */
	public String getString(final String strKey)
	{
		String strValue = "";
		try
		{
			final String strProperty = m_objProperties.getProperty(strKey);

			// Properties.load(InputStream) reads bytes as ISO-8859-1. Taking those bytes back and
			// decoding with the default charset restores UTF-8 text written raw in the file, e.g.
			// bytes C3 A9 load as "Ã©" and come back as "é". A missing key gives "".
			if (strProperty != null) strValue = new String(strProperty.getBytes("ISO-8859-1"));
		}
		catch (final UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return strValue;
	}

	/**
	 * This method load property file
	 *
	 * @param objFile specify property file
	 * @throws PropertyLibException exception
	 */
	private void load(final File objFile) throws PropertyLibException
	{
		//
		// Open Property File
		//
		FileInputStream objFileInputStream = null;
		BufferedInputStream objBufferedInputStream = null;
		try
		{
			objFileInputStream = new FileInputStream(objFile);
			objBufferedInputStream = new BufferedInputStream(objFileInputStream);
			// Load the properties
			m_objProperties.load(objBufferedInputStream);
		}
		catch (final FileNotFoundException e)			// Catch exception for property file
		{
			throw new PropertyLibException(e);
		}
		catch (final IOException e)
		{
			throw new PropertyLibException(e);
		}
		catch (final IllegalArgumentException e)
		{
			throw new PropertyLibException(e);
		}
		finally
		{
			// Both streams are closed whether or not the load succeeded, and close errors are only
			// logged.
			if (objFileInputStream != null)
			{
				try
				{
					objFileInputStream.close();
				}
				catch (final IOException e)
				{
					e.printStackTrace();
				}
			}

			if (objBufferedInputStream != null)
			{
				try
				{
					objBufferedInputStream.close();
				}
				catch (final IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This method load property file
	 *
	 * @param objURL specify property file URL
	 * @throws PropertyLibException exception
	 */
	private void load(final URL objURL) throws PropertyLibException
	{
		// Any failure opening or reading the URL becomes a PropertyLibException.
		try
		{
			m_objProperties.load(objURL.openStream());
		}
		catch (final IOException e)
		{
			throw new PropertyLibException(e);
		}
	}	
	
	/**
	 * This method load property file
	 *
	 * @param in specified inputstream
	 * @throws PropertyLibException exception
	 */
	private void load(final InputStream in) throws PropertyLibException
	{
		try
		{
			// The stream is read to its end but not closed here, so the caller keeps ownership of
			// it.
			m_objProperties.load(in);
		}
		catch (final IOException e)
		{
			throw new PropertyLibException(e);
		}
	}

	/**
	 * This method store property file
	 *
	 * @param objFile specify property file
	 * @throws IOException exception
	 */
	public void store(final File objFile) throws IOException
	{
		//
		// Open Property File
		//
		try
		{
			final FileOutputStream objFileOutputStream = new FileOutputStream(objFile);

			try
			{
				m_objProperties.store(objFileOutputStream, "");
			}
			catch (final IOException e)
			{
				throw e;
			}
			finally
			{
				if (objFileOutputStream != null)
				{
					try
					{
						objFileOutputStream.close();
					}
					catch (final IOException e)
					{
						throw e;
					}
				}
			}
		}
		catch (final FileNotFoundException e)			// Catch exception for property file
		{
			throw e;
		}
	}

	/**
	 * This method sets property value
	 *
	 * @param strKey specify property key
	 * @param strValue specify property value
	 */
	public void update(final String strKey, String strValue)
	{
		// The value is trimmed before storing, and a null value throws.
		m_objProperties.setProperty(strKey, strValue.trim());
	}

	/**
	 * This method sets property value
	 *
	 * @param strKey specify property key
	 * @param strValue specify property value
	 * @param strEncoding specify encoding type
	 */
	public void updateEnc(final String strKey, final String strValue, final String strEncoding)
	{
		String strNewValue = strValue;

		try
		{
			// Re-reads the value's default-charset bytes as strEncoding. An unknown encoding
			// stores the value unchanged, trimmed.
			strNewValue = new String(strValue.getBytes(), strEncoding);
		}
		catch (final UnsupportedEncodingException e)
		{
		}

		m_objProperties.setProperty(strKey, strNewValue.trim());
	}
}
