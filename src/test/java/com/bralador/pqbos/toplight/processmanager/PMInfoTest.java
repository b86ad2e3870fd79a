/*
 * Writes the bytes of one old-style process step inside a CObArray by hand and reads them with the
 * __PMInfo archive version set to 100. It then turns the step into a ProcessEventInformation. The
 * checks show that the conversion takes the event and the condition away from the step: afterwards
 * its event is empty and its condition list has no items.
 */
package com.bralador.pqbos.toplight.processmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Process steps of documents older than version 109 (PMSQLInstance, id 0x80) are read through
 * readObject and converted to a ProcessEventInformation that takes over their event and condition.
 */
@RunWith(RobolectricTestRunner.class)
public class PMInfoTest {

	private final ByteArrayOutputStream m_objOut = new ByteArrayOutputStream();

	private PMInfoTest i16(int n) { return raw(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) n).array()); }
	private PMInfoTest i32(int n) { return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array()); }
	private PMInfoTest str(String s) { byte[] a = s.getBytes(Charset.forName("MS949")); i16(a.length); return raw(a); }
	private PMInfoTest raw(byte[] a) { m_objOut.write(a, 0, a.length); return this; }

	@Test
	public void oldStepIsReadAndConvertedToEventInformation() throws Exception {
		i16(0x01).i32(1).i16(0x80);                                     // CObArray of one PMSQLInstance
		str("OnSave");                                                  // event
		// A count of 5 followed by five strings. The step keeps all five as its condition list.
		i32(5).str("A").str("=").str("1").str("#A").str("\"1\"");      // condition
		str("RESULT");                                                  // output variable
		// A single zero byte, read as false, which isContinue reports after the conversion.
		m_objOut.write(0);                                              // do not continue
		str("SQL_SAVE");                                                // SQL name

		CArchiveX ar = new CArchiveX();
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(m_objOut.toByteArray())));
		ar.setRuntimeClassList(RuntimeClasses.ms_pIDToClass);
		// Version 100 is set before reading, so the step is read in the older layout written
		// above.
		ar.setVersion("__PMInfo", 100);

		PMSQLInstance pStep = (PMSQLInstance) ((CObArray) ar.readObject()).get(0);
		assertEquals("SQL_SAVE", pStep.m_strSQLName);
		assertEquals(5, pStep.m_saCond.size());

		// The constructor takes the event and the condition out of pStep, as the checks on pStep
		// below show.
		ProcessEventInformation pInfo = new ProcessEventInformation(pStep);

		assertFalse(pInfo.isContinue());
		assertEquals("", pStep.m_strEvt);
		assertEquals(0, pStep.m_saCond.size());
	}
}
