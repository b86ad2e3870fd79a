/*
 * Round-trips data through the NTOA serializer in three ways: a mixed map through
 * Serializer.serialize and deserialize, two approval-line records written and read with
 * SerializeConverter in matching order, and a DocInfo written with CArchiveX. Each test saves in
 * store mode, reloads the saved bytes in load mode and compares what comes back. Attachment and
 * stream contents are drained with readAll so they can be compared as byte arrays.
 */
package com.bralador.pqcore.ntoa.serialize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.pqcore.ntoa.atom.AttachData;
import com.bralador.pqcore.ntoa.atom.DocInfo;
import com.bralador.pqcore.ntoa.atom.MemoData;
import com.bralador.pqcore.ntoa.atom.ReceiveInfo;
import com.bralador.pqcore.ntoa.atom.SanctionInfo;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The NTOA serializer and the records it carries (attachments, memos, approval lines, document
 * info), written and read back the way the server exchange uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class SerializerTest {

	/**
	 * Reads one byte at a time until read() returns -1, so a stream can be compared as an array;
	 * the stream is left at its end.
	 */
	private static byte[] readAll(InputStream objStream) throws Exception {
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		for (int n; -1 != (n = objStream.read()); )
			objOut.write(n);
		return objOut.toByteArray();
	}

	/**
	 * Returns a converter in load mode over the given bytes, the reading side of a converter saved
	 * with setStored(true).
	 */
	private static SerializeConverter loader(byte[] arData) {
		SerializeConverter ar = new SerializeConverter();
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(arData)));
		return ar;
	}

	@Test
	public void mapAndAttachmentRoundTrip() throws Exception {
		ArrayList<Object> alList = new ArrayList<Object>();
		alList.add("첫째");
		alList.add(new ByteArrayInputStream(new byte[] { 9 }));
		HashMap<String, Object> hmData = new HashMap<String, Object>();
		hmData.put("title", "결재 문서");
		hmData.put("count", 7);
		hmData.put("memo", new MemoData("메모", 1, 2, "20240101", 10, 20, 9, "kim", "김"));
		hmData.put("attach", new AttachData("C:\\doc\\보고서.txt", 3, new ByteArrayInputStream(new byte[] { 1, 2, 3 })));
		hmData.put("list", alList);

		Serializer objSerializer = new Serializer();
		// The map comes back through deserialize with false, while the lone attachment below is
		// read with true; all five entries are expected back, the nested list with its stream
		// included.
		HashMap<?, ?> hmResult = (HashMap<?, ?>) objSerializer.deserialize(objSerializer.serialize(hmData), false);

		assertEquals(5, hmResult.size());
		assertEquals("결재 문서", hmResult.get("title"));
		assertEquals(7, hmResult.get("count"));
		MemoData objMemo = (MemoData) hmResult.get("memo");
		assertEquals("메모", objMemo.getMemo());
		assertEquals("김", objMemo.getUserName());
		AttachData objAttach = (AttachData) hmResult.get("attach");
		// The file name read back is the text after the path's folders, so "C:\doc\보고서.txt" gives
		// "보고서.txt", while getFileFullPath keeps the whole path, as the D: case below shows.
		assertEquals("보고서.txt", objAttach.getFileName());
		assertArrayEquals(new byte[] { 1, 2, 3 }, readAll(objAttach.getMemData()));
		ArrayList<?> alResult = (ArrayList<?>) hmResult.get("list");
		assertEquals("첫째", alResult.get(0));
		assertArrayEquals(new byte[] { 9 }, readAll((InputStream) alResult.get(1)));

		// the attach layout: one attachment right after the header
		AttachData objSingle = new AttachData("D:\\a.png", 1, new ByteArrayInputStream(new byte[] { 5 }));
		AttachData objRead = (AttachData) objSerializer.deserialize(objSerializer.serialize(objSingle), true);
		assertEquals("a.png", objRead.getFileName());
		assertEquals("D:\\a.png", objRead.getFileFullPath());
	}

	@Test
	public void approvalLineRoundTrip() throws Exception {
		SanctionInfo objSanction = new SanctionInfo();
		objSanction.setUserName("홍길동");
		objSanction.setApprovalAttrib("B");
		objSanction.setOutside(true);
		ReceiveInfo objReceive = new ReceiveInfo();
		objReceive.setGroupName("영업부");
		objReceive.setReceiveType(0);
		objReceive.setValue("이순신");                     // a user receiver names the user only
		assertEquals("영업부", objReceive.getGroupName());

		SerializeConverter ar = new SerializeConverter();
		ar.setStored(true);
		objSanction.serialize(ar);
		objReceive.serialize(ar);
		// The saving side writes the version map after both records, but the loading side below
		// reads it first; the records are then read in the order they were written, sanction
		// before receiver.
		ar.serializeVersionMap();

		SerializeConverter arLoad = loader(ar.getSaveBuffer().toByteArray());
		arLoad.serializeVersionMap();
		SanctionInfo objSanctionRead = new SanctionInfo();
		objSanctionRead.serialize(arLoad);
		ReceiveInfo objReceiveRead = new ReceiveInfo();
		objReceiveRead.serialize(arLoad);
		assertEquals("홍길동", objSanctionRead.getUserName());
		// No sanction method was set on the written record, and the one read back reports -1.
		assertEquals(-1, objSanctionRead.getSanctionMethod());
		assertTrue(objSanctionRead.isOutside());
		assertEquals("이순신", objReceiveRead.getValue());
		assertEquals("영업부", objReceiveRead.getGroupName());
	}

	@Test
	public void documentInfoTellsWhereTheFileStarts() throws Exception {
		DocInfo objInfo = new DocInfo();
		objInfo.setDocInfo1Value(2, "", "K1", "T_DOC", "F_DATA", "F_INFO");
		objInfo.setDocInfo2Value(0, 1, 3, 4, "", "", "ScanCtrl", "견적서");
		objInfo.setFileName("견적서.pdf");
		objInfo.setBinaryData(new byte[] { 7, 8 });
		// The read size is calculated before serialize writes it first; the loader's position
		// after reading the record is later compared with it.
		objInfo.calculateReadSize();
		CArchiveX ar = new CArchiveX();
		ar.setStored(true);
		objInfo.serialize(ar);
		byte[] arSaved = ar.getSaveBuffer().toByteArray();

		CArchiveX arLoad = new CArchiveX();
		arLoad.setStored(false);
		arLoad.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(arSaved)));
		DocInfo objRead = new DocInfo();
		objRead.serialize(arLoad);
		assertEquals("견적서", objRead.getSubject());
		// The format matches the extension of the file name set above: "견적서.pdf" gives "pdf".
		assertEquals("pdf", objRead.getFileFormat());
		// the read size written first is where the file's bytes begin
		assertEquals(ByteBuffer.wrap(arSaved, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt(), arLoad.getPosition());
		// The next byte is 7, the first of the binary data {7, 8}, so the loader stops right where
		// the file's bytes begin.
		assertEquals(7, arLoad.getLoadBuffer().read());
	}
}
