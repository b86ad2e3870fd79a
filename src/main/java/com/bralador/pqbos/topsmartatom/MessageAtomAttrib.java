/*
 * Holds the message atom's design-time settings: the channel type, plus names or literal values
 * for receiver, CC, BCC, subject, content and attachment. On load the fields are read after the
 * label's fields in the fixed order type, receiver, CC, BCC, subject, content, attach, which must
 * match the stored format; storing writes nothing extra.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class MessageAtomAttrib extends LabelAttrib {
	/**
	 * MessageAtom treats 0 as email, 1 as SMS and 2 as push.
	 */
	private int m_nMessageType;
	private String m_strReceiver;
	private String m_strCC;
	private String m_strBCC;
	private String m_strSubject;
	private String m_strContent;	
	private String m_strAttach;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		if (!ar.isStored()) {
			m_nMessageType = ar.toInt();
			m_strReceiver = ar.toStringX();
			m_strCC = ar.toStringX();
			m_strBCC = ar.toStringX();
			m_strSubject = ar.toStringX();
			m_strContent = ar.toStringX();
			m_strAttach = ar.toStringX();
		}
	}
	
	public int getMessageType() {
		return m_nMessageType;
	}
	
	public String getReceiver() {
		return m_strReceiver;
	}
	
	public String getSubject() {
		return m_strSubject;
	}
	
	public String getContent() {
		return m_strContent;
	}
	
	public String getAttach() {
		return m_strAttach;
	}
	
	public String getCC() {
		return m_strCC;
	}
	
	public String getBCC() {
		return m_strBCC;
	}
}
