/*
 * Holds serial-port line settings plus input and output method codes and values, all loaded from
 * an archive; storing writes nothing past the parent. Before loading, the defaults are 9600 baud,
 * parity 0, 8 data bits and 1 stop bit. The layout getters return fixed values: 0 for align, line
 * align and font key, and null for the title.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SerialComAttrib extends LookAttrib {

	protected String m_strInputValue = null;
	protected String m_strOutputValue = null;
	protected int m_nInputMethod = 0;
	protected int m_nOutputMethod = 0;
	private String m_strPortName;
	private int m_nBaudRate = 9600;
	private int m_nParity = 0;
	private int m_nDataBits = 8;
	private int m_nStopBits = 1;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize(ar);
		// The version is read but not compared, so every archive must carry all nine fields below.
		ar.getVersion("__CAttrib");

		if (ar.isStored()) {

		} else {
			// Fields are read in archive order: port name, the four line settings, the two
			// methods, then the two values; reading them in any other order misaligns the rest.
			m_strPortName = ar.toStringX();
			m_nBaudRate = ar.toInt();
			m_nParity = ar.toInt();
			m_nDataBits = ar.toInt();
			m_nStopBits = ar.toInt();
			m_nInputMethod = ar.toInt();
			m_nOutputMethod = ar.toInt();
			m_strInputValue = ar.toStringX();
			m_strOutputValue = ar.toStringX();
		}
	}

	public int get_nBaudRate() {
		return m_nBaudRate;
	}

	public int get_nParity() {
		return m_nParity;
	}

	public int get_nDataBits() {
		return m_nDataBits;
	}

	public int get_nStopBits() {
		return m_nStopBits;
	}

	@Override
	public int getAlign() {
		return 0;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getLineAlign() {
		return 0;
	}

	@Override
	public int getFontKey() {
		return 0;
	}

	public int get_nOutputMethod() {
		return m_nOutputMethod;
	}

	public int get_nInputMethod() {
		return m_nInputMethod;
	}

	public String getM_strOutputValue() {
		return m_strOutputValue;
	}

	public String getM_strInputValue() {
		return m_strInputValue;
	}
}
