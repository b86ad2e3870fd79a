package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.charset.Charset;

/**
 * Test input builder (not a test): writes document bytes in the archive encoding (little-endian
 * numbers, int16 byte count + MS949 text) and opens them as a loading CArchiveX with the runtime
 * class table. The atom layouts are those the Atom and Attrib classes read with __CAtom 102 and
 * __CAttrib 101.
 */
public class ArchiveBytes {
	private final ByteArrayOutputStream m_out = new ByteArrayOutputStream();

	/**
	 * Writes the low byte first, keeping only the low 16 bits of nValue: 0x1234 gives 34 12, and
	 * 0x12345 gives 45 23.
	 */
	public ArchiveBytes i16(int nValue) {
		m_out.write(nValue & 0xFF);
		m_out.write((nValue >> 8) & 0xFF);
		return this;
	}

	public ArchiveBytes i32(int nValue) {
		// Writes the low half first. The unsigned shift keeps negative colors whole: 0xFF000000
		// gives 00 00 00 FF.
		return i16(nValue & 0xFFFF).i16((nValue >>> 16) & 0xFFFF);
	}

	public ArchiveBytes i64(long lValue) {
		// Writes the low 32 bits first, as i32 does for its halves.
		return i32((int)lValue).i32((int)(lValue >>> 32));
	}

	public ArchiveBytes b8(int nValue) {
		m_out.write(nValue & 0xFF);
		return this;
	}

	public ArchiveBytes bool(boolean bValue) {
		m_out.write(bValue ? 1 : 0);
		return this;
	}

	public ArchiveBytes str(String strValue) {
		// The count is in MS949 bytes, not characters. A Hangul syllable takes two bytes, so "비고"
		// is written with count 4.
		byte[] arBytes = strValue.getBytes(Charset.forName("MS949"));
		i16(arBytes.length);
		m_out.write(arBytes, 0, arBytes.length);
		return this;
	}

	/** Rect stored as x, y, right, bottom in 16-bit fields, highest first. */
	public ArchiveBytes rect(int nX, int nY, int nWidth, int nHeight) {
		// Example: x 10, y 20, 100 x 20 gives the fields 10, 20, 110, 40. Since i64 writes the low
		// end first, the stream holds bottom, right, y, x. Each field wraps at 16 bits.
		long lRect = ((long)(nX & 0xFFFF) << 48) | ((long)(nY & 0xFFFF) << 32)
				| ((long)((nX + nWidth) & 0xFFFF) << 16) | ((nY + nHeight) & 0xFFFF);
		return i64(lRect);
	}

	/** Atom class id and rect, then its attrib's class id and the Attrib fields with no operate tokens. */
	public ArchiveBytes atom(int nAtomID, int nAttribID, String strVar, int nX, int nY, int nW, int nH) {
		i16(nAtomID).rect(nX, nY, nW, nH).i16(nAttribID);
		return i32(0).i32(0).str(strVar).str("").str("").str("").i32(0).i32(0);
	}

	/** LandAttrib with font 0 and brush 0. */
	public ArchiveBytes land() {
		return i32(0).i32(0xFF000000).i32(0xFFFFFFFF).i32(0).i32(0).bool(false);
	}

	/** LabelAttrib fields from the title on. */
	public ArchiveBytes labelAttrib(String strTitle) {
		return str(strTitle).i32(32).bool(false).i32(-1).i32(0).i32(0).str("").i32(0).i32(0).i32(0);
	}

	/** InputScndAttrib: DSN, table, field, DB index, field length, type, flags. */
	public ArchiveBytes field(int nLength, int nType) {
		return str("").str("").str("").i32(0).i32(nLength).i32(nType).i32(0);
	}

	/** InputAttrib with no menu list and the given option flags (0x800: shown by the alternate view). */
	public ArchiveBytes inputAttrib(int nFlags) {
		i32(0).i64(0).i64(0).str("").str("").i32(0).str("").str("").str("").i32(0);
		return i32(0).i32(0).i32(0).i32(0).i32(0).i32(0).i32(nFlags);
	}

	/** Atom tail: order, field index, scroll index, SQL index, version, script index. */
	public ArchiveBytes tail(int nOrder) {
		// The order is written again as the 16-bit script index, so it must fit in 16 bits.
		return i32(nOrder).i32(Integer.MAX_VALUE).i32(0).i32(-1).i32(0).i16(nOrder);
	}

	/** An Input atom (0x12B) with an empty title, up to its tail. */
	public ArchiveBytes input(String strVar, int nX, int nY, int nW, int nH, int nLength, int nType, int nFlags) {
		// Stops before the tail. Callers must append tail(...), or the next atom is read from the
		// wrong offset.
		return atom(0x12B, 0x166, strVar, nX, nY, nW, nH).land().labelAttrib("").field(nLength, nType).inputAttrib(nFlags);
	}

	/** A Label atom (class 0x144) with its LabelAttrib (0x162), 100 x 20. */
	public ArchiveBytes label(String strVar, String strTitle, int nOrder, int nX, int nY) {
		return atom(0x144, 0x162, strVar, nX, nY, 100, 20).land().labelAttrib(strTitle).tail(nOrder);
	}

	/** A DateAtom (0x12F) from 2000-01-01 to 2099-12-31 in the given format, up to its tail. */
	public ArchiveBytes date(String strVar, int nX, int nY, int nFormat) {
		atom(0x12F, 0x16A, strVar, nX, nY, 200, 40).land().labelAttrib("").field(8, 0);
		i32(nFormat).i32(0).i32(0).i32(0).str("").str("").bool(false).bool(false).bool(false).bool(false);
		// Months are written zero-based: month 0 day 1 is January 1, and month 11 day 31 is
		// December 31.
		return i32(2000).b8(0).b8(1).i32(2099).b8(11).b8(31);
	}

	/**
	 * A Scrollable (0x125) at the left, 400 wide, of 5 rows with 3 shown (bSureRow asks for one
	 * complete row), to its tail with order 1, then the orders of its atoms and the page start.
	 */
	public ArchiveBytes scroll(String strVar, int nY, int nH, boolean bSureRow, int... arOrders) {
		// The scroll always sits at x 0 and is 400 wide. The 5 and 3 are the row count and the
		// rows shown.
		atom(0x125, 0x176, strVar, 0, nY, 400, nH).land().i32(5).i32(3).bool(true).bool(false).bool(bSureRow);
		// The scroll's own tail always has order 1. A count of member orders follows it.
		tail(1).i32(arOrders.length);
		for (int nOrder : arOrders)
			i32(nOrder);
		// The page start is always 0.
		return i32(0);
	}

	/** A char browse column, 100 wide: label, browse variable, table and field; flag 0x100 hands its value to the form. */
	public ArchiveBytes column(String strLabel, String strVar, String strTable, int nFlag) {
		// strVar is written twice, as the browse variable and again as the field name. The column
		// width is the 100 below.
		i16(0x92).str(strLabel).i32(0).str("").str(strVar).str("").i32(0).str("").str(strTable).str(strVar);
		return str("char").i32(10).i32(0).i32(0).i32(10).i32(100).i32(0).i32(nFlag);
	}

	/** BrowseAttrib after its columns: no hidden columns, sums or conditions, and the flags. */
	public ArchiveBytes browse(int nFlags) {
		i32(0).i32(0).i32(0).i32(0).i32(0).i32(0xFFC8C8C8).i32(0xFF000000).i32(0).i32(0);
		return i32(0xFF000000).i32(0xFFFFFFFF).i32(nFlags);
	}

	/**
	 * ReportBrowseAttrib up to the row height (40); then come, from __ReportBrowse 102 on, the fixed
	 * column count, and the board conditions and header images.
	 */
	public ArchiveBytes reportAttrib() {
		bool(false).bool(false).bool(false).bool(false).bool(false).bool(false).b8(0).i32(0);
		return str("").i32(0).i32(0).i32(0).i32(40);
	}

	/** The GDI table of a plain form: no pens, brush 0 white, font 0 black. */
	public static CArchiveX plainGDI() {
		// Each table starts with its count: 0 pens, 1 brush, 1 font. The 12-point size is stored
		// as float bits in an int32.
		return new ArchiveBytes().i32(0)
				.i32(1).i32(0).i32(0xFFFFFFFF).i32(0)
				.i32(1).i32(0).str("굴림").i32(Float.floatToIntBits(12f)).i32(0).i32(0xFF000000)
				.i32(0).toArchive();
	}

	/** The bytes as a loading CArchiveX, with no class table. */
	public CArchiveX toPlainArchive() {
		CArchiveX ar = new CArchiveX();
		// Not stored means loading, so reads come from the buffer set below.
		ar.setStored(false);
		ar.setLoadBuffer(toStream());
		return ar;
	}

	/** The bytes as a document's loading CArchiveX: the runtime class table and the atom versions. */
	public CArchiveX toArchive() {
		CArchiveX ar = toPlainArchive();
		// These versions choose the layouts the atom and attrib readers expect. They must match
		// what atom() and the attrib writers emit.
		ar.setRuntimeClassList(RuntimeClasses.ms_pIDToClass);
		ar.setVersion("__CAtom", 102);
		ar.setVersion("__CAttrib", 101);
		return ar;
	}

	public DataInputStream toStream() {
		// toByteArray copies the bytes, so writes made after this call do not reach a stream
		// already built.
		return new DataInputStream(new ByteArrayInputStream(m_out.toByteArray()));
	}
}
