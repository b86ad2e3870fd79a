package com.bralador.pqbos.script;

import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Test input builder: writes a compiled TOPSC.QSC script (script version 8) in the archive encoding
 * that CScriptServer and the exe, item and symbol classes read, and opens it as a loading CArchiveX.
 * Class indices follow CExecuteTable, CExprItemTable and CGSymbolTable.
 */
public class ScriptBytes extends ArchiveBytes {
	/* exe classes */
	public static final int FUNC = 1, IF = 2, WHILE = 3, ASSIGN = 4, BREAK = 5, CONTINUE = 6, RETURN = 7,
			END_FUNC = 8, END_IF = 9, END_WHILE = 10;
	/* item classes */
	public static final int OP = 0, ID = 1, CALL = 2, OBJECT = 3, FUNC_OBJECT = 5, FUNC_TEMP = 9;
	/* operators (COpItem symbol ids) */
	public static final int PLUS = 0, MINUS = 1, MULTIPLY = 2, LESS_EQUAL = 9, CONCAT = 5;

	/**
	 * The overrides narrow the return type so that chained calls keep ScriptBytes methods.
	 */
	@Override
	public ScriptBytes i16(int nValue) {
		super.i16(nValue);
		return this;
	}

	@Override
	public ScriptBytes i32(int nValue) {
		super.i32(nValue);
		return this;
	}

	@Override
	public ScriptBytes str(String strValue) {
		super.str(strValue);
		return this;
	}

	/** Script header: version 8, only the executable present. */
	public ScriptBytes header() {
		return i32(8).i32(0x0001);
	}

	/** CExeCore body: next exe id and server use level. */
	public ScriptBytes core(int nNext) {
		return i32(nNext).i32(0);
	}

	/** Word list (expression item ids, argument ids). */
	public ScriptBytes words(int... arIds) {
		// The count is 32-bit and each id 16-bit; the reader depends on these widths.
		i32(arIds.length);
		for (int nId : arIds)
			i16(nId);
		return this;
	}

	/** An expression item of the given class: exe id, symbol id, source line. */
	public ScriptBytes item(int nClass, int nExeId, int nSymbolId) {
		// The exe id marks a local by its declaring block (FACT's N is item(ID, 3, 0)), or -1 for
		// a global symbol. The source line is always written as 0.
		return i32(nClass).i16(nExeId).i32(nSymbolId).i32(0);
	}

	/** A CExprExe of the expression table. */
	public ScriptBytes expr(int... arItemIds) {
		// An expression has no next exe, so its core carries -1.
		return core(-1).words(arItemIds);
	}

	/** A plain symbol (global or local): its server use level. */
	public ScriptBytes symbol() {
		// Symbol kinds as written: 1 for a plain symbol, 0 for a constant, 2 for a function.
		return i32(1).i32(0);
	}

	public ScriptBytes constant(int nValue) {
		// The value is tagged 1 for an int and 3 for a string.
		return i32(0).i32(0).i32(1).i32(nValue);
	}

	public ScriptBytes constant(String strValue) {
		return i32(0).i32(0).i32(3).str(strValue);
	}

	public ScriptBytes function(String strName, int nExeId) {
		// nExeId is the index of the function's FUNC entry in the exe table.
		return i32(2).i32(0).str(strName).i32(nExeId).i32(0);
	}

	/** Locals of a declaring block (CSymbolTable), then for a function its DB object names. */
	public ScriptBytes locals(int nCount) {
		// One 32-bit zero per local.
		i32(nCount);
		for (int i = 0; i < nCount; i++)
			i32(0);
		return this;
	}

	/** A script archive has no class table of the document's. */
	@Override
	public CArchiveX toArchive() {
		return toPlainArchive();
	}
}
