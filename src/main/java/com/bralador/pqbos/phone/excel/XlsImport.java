package com.bralador.pqbos.phone.excel;

import android.content.Context;

import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Reads and writes the sheets of browses and grids as CSV files in the Korean Excel encoding
 * (MS949): one CStringArray a row, fields split by commas, a field holding a comma, a quote or a
 * line break written between double quotes with its quotes doubled.
 */
public class XlsImport
{
	private static final String s_strCharset = "MS949";

	/**
	 * The files are read and written by path, so no context is kept.
	 */
	public XlsImport(Context context)
	{
	}

	/**
	 * Returns null when the file cannot be read.
	 */
	public CObArray readCsv(Context context, String strPath)
	{
		CObArray oaRows = new CObArray();
		// Reading and writing both use MS949, so a file read back gives the texts that were
		// written.
		try (Reader objReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(strPath)), s_strCharset)))
		{
			CStringArray saRow = new CStringArray();
			StringBuilder objField = new StringBuilder();
			boolean bQuoted = false;
			boolean bRowStarted = false;
			int nChar;

			while ((nChar = objReader.read()) != -1)
			{
				char ch = (char) nChar;
				// Any character, even a lone \r, opens a row, so a last line without \n is still
				// kept.
				bRowStarted = true;
				if (bQuoted)
				{
					if (ch != '"')
						objField.append(ch);
					else
					{
						// mark(1) lets the next character be pushed back: "" inside quotes is one
						// quote, anything else closes the quotes and is read again.
						objReader.mark(1);
						int nNext = objReader.read();
						if (nNext == '"')
							objField.append('"');
						else
						{
							bQuoted = false;
							// At the end of the file there is nothing to push back.
							if (nNext != -1)
								objReader.reset();
						}
					}
				}
				else if (ch == '"')
					bQuoted = true;
				else if (ch == ',')
				{
					saRow.add(objField.toString());
					objField.setLength(0);
				}
				else if (ch == '\n')
				{
					// "\r\n" endings work because \r is dropped below; an empty line gives a row
					// with one empty field.
					saRow.add(objField.toString());
					objField.setLength(0);
					oaRows.add(saRow);
					saRow = new CStringArray();
					bRowStarted = false;
				}
				else if (ch != '\r')
					objField.append(ch);
			}

			// An empty file gives no rows at all.
			if (bRowStarted)
			{
				saRow.add(objField.toString());
				oaRows.add(saRow);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Null rather than an empty list, so a failed read can be told from an empty file.
			return null;
		}
		return oaRows;
	}

	/**
	 * Writes each CStringArray of oaRows as one line; returns false when the file cannot be
	 * written.
	 */
	public boolean writeCsv(CObArray oaRows, String strPath)
	{
		try (Writer objWriter = new OutputStreamWriter(new FileOutputStream(new File(strPath)), s_strCharset))
		{
			for (Object objRow : oaRows)
			{
				// Every row must be a CStringArray; anything else throws, and false is returned.
				CStringArray saRow = (CStringArray) objRow;
				for (int i = 0; i < saRow.size(); i++)
				{
					if (i > 0)
						objWriter.write(',');
					// A null field is written empty, so it reads back as "".
					String strField = saRow.get(i) == null ? "" : saRow.get(i);
					if (strField.indexOf(',') >= 0 || strField.indexOf('"') >= 0 || strField.indexOf('\n') >= 0 || strField.indexOf('\r') >= 0)
						strField = "\"" + strField.replace("\"", "\"\"") + "\"";
					objWriter.write(strField);
				}
				// Lines end in \r\n, which readCsv accepts because it drops \r.
				objWriter.write("\r\n");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
