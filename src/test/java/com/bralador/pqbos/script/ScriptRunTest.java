package com.bralador.pqbos.script;

import static com.bralador.pqbos.script.ScriptBytes.*;
import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A form's compiled script, read from its bytes with the document and run by the form's events
 * as ModelActivity fires them (executeScriptAction), leaves its results in the document.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptRunTest
{
	@Rule
	public final ScriptFixture m_objScript = new ScriptFixture();
	private LightJDoc m_objDoc;

	@Before
	public void setUp()
	{
		m_objDoc = m_objScript.m_objDoc;
	}

	/** IM34 (form open): GTOTAL = 2 * 3 + 4 */
	@Test
	public void openHandlerComputesIntoGlobal() throws Exception
	{
		ScriptBytes s = new ScriptBytes().header();
		s.core(-1).i32(0).i32(0);								// form block: no global code
		s.i32(3);												// exe table
		s.i32(FUNC).core(1);
		s.i32(6).item(ID, -1, 4).item(ID, -1, 6).item(ID, -1, 7).item(OP, -1, MULTIPLY).item(ID, -1, 8).item(OP, -1, PLUS);
		s.i32(1).expr(1, 2, 3, 4, 5);
		s.locals(0).i32(0);
		s.i32(ASSIGN).core(2).i32(0).i32(0);
		s.i32(END_FUNC).core(-1);
		s.i32(9).symbol().symbol().symbol().symbol().symbol()	// servers, GTOTAL
				.function("IM34", 0).constant(2).constant(3).constant(4);
		s.i32(0);												// temp strings
		s.i32(0);
		m_objScript.load(s);

		m_objDoc.executeScriptAction(-1, 34, null, true);
		assertEquals("10", m_objDoc.getSymbolValue(4));
	}

	/**
	 * IM34: GRESULT = FACT(4), where FACT(N) is "if N <= 1 then FACT = 1 else FACT = N * FACT(N - 1)":
	 * a function that calls itself gets its local N back after the inner call.
	 */
	@Test
	public void recursiveFunctionKeepsItsLocals() throws Exception
	{
		ScriptBytes s = new ScriptBytes().header();
		s.core(-1).i32(0).i32(0);
		s.i32(10);
		// 0: IM34
		s.i32(FUNC).core(1);
		s.i32(3).item(ID, -1, 4).item(CALL, -1, 6).words(0).item(ID, -1, 8);
		s.i32(2).expr(2).expr(1);
		s.locals(0).i32(0);
		s.i32(ASSIGN).core(2).i32(0).i32(1);					// 1: GRESULT = FACT(4)
		s.i32(END_FUNC).core(-1);								// 2
		// 3: FACT(N)
		s.i32(FUNC).core(4);
		s.i32(7).item(ID, 3, 0).item(ID, -1, 6).item(CALL, -1, 6).words(1).item(OP, -1, MULTIPLY)
				.item(ID, 3, 0).item(ID, -1, 7).item(OP, -1, MINUS);
		s.i32(2).expr(0, 2, 3).expr(4, 5, 6);					// N * FACT(N - 1), N - 1
		s.locals(1).i32(0);
		// 4: if N <= 1, else at 7
		s.i32(IF).core(5);
		s.i32(4).item(ID, 3, 0).item(ID, -1, 7).item(OP, -1, LESS_EQUAL).item(ID, -1, 6);
		s.i32(2).expr(0, 1, 2).expr(1);
		s.locals(0).i32(0).i32(7);
		s.i32(ASSIGN).core(6).i32(3).i32(1);					// 5: FACT = 1
		s.i32(END_IF).core(9);									// 6
		s.i32(ASSIGN).core(8).i32(1).i32(0);					// 7: FACT = N * FACT(N - 1)
		s.i32(END_IF).core(9);									// 8
		s.i32(END_FUNC).core(-1);								// 9
		s.i32(9).symbol().symbol().symbol().symbol().symbol()	// servers, GRESULT
				.function("IM34", 0).function("FACT", 3).constant(1).constant(4);
		s.i32(0);
		s.i32(0);
		m_objScript.load(s);

		m_objDoc.executeScriptAction(-1, 34, null, true);
		assertEquals("24", m_objDoc.getSymbolValue(4));
	}

	/** IM35 (form close) calls handler SUB by name, then sets IM35 = -1: the close is refused. */
	@Test
	public void handlerCallingAnotherReturnsItsOwnValue() throws Exception
	{
		ScriptBytes s = new ScriptBytes().header();
		s.core(-1).i32(0).i32(0);
		s.i32(7);
		s.i32(FUNC).core(1);									// 0: IM35
		s.i32(3).item(FUNC_TEMP, -1, 2).words().i32(-1).i32(0).item(ID, -1, 4).item(ID, -1, 6);
		s.i32(2).expr(0).expr(2);
		s.locals(0).i32(0);
		s.i32(ASSIGN).core(2).i32(-1).i32(0);					// 1: FORM.SUB()
		s.i32(ASSIGN).core(3).i32(1).i32(1);					// 2: IM35 = -1
		s.i32(END_FUNC).core(-1);								// 3
		s.i32(FUNC).core(5);									// 4: SUB
		s.i32(2).item(ID, -1, 5).item(ID, -1, 7);
		s.i32(1).expr(1);
		s.locals(0).i32(0);
		s.i32(ASSIGN).core(6).i32(0).i32(0);					// 5: SUB = 5
		s.i32(END_FUNC).core(-1);								// 6
		s.i32(8).symbol().symbol().symbol().symbol()
				.function("IM35", 0).function("SUB", 4).constant(-1).constant(5);
		s.i32(1).str("SUB");									// temp strings
		s.i32(0);
		m_objScript.load(s);

		assertEquals(-1, m_objDoc.executeScriptAction(-1, 35, null, true));
	}

	/** IM34 calls FORM.NOPE(), which the script lacks: the handler fails, and its caller is told. */
	@Test(expected = PQScriptException.class)
	public void failingHandlerPassesItsErrorOn() throws Exception
	{
		ScriptBytes s = new ScriptBytes().header();
		s.core(-1).i32(0).i32(0);
		s.i32(3);
		s.i32(FUNC).core(1);									// 0: IM34
		s.i32(1).item(FUNC_TEMP, -1, 2).words().i32(-1).i32(0);
		s.i32(1).expr(0);
		s.locals(0).i32(0);
		s.i32(ASSIGN).core(2).i32(-1).i32(0);					// 1: FORM.NOPE()
		s.i32(END_FUNC).core(-1);								// 2
		s.i32(5).symbol().symbol().symbol().symbol().function("IM34", 0);
		s.i32(1).str("NOPE");
		s.i32(0);
		m_objScript.load(s);

		m_objDoc.callMsgHandler("IM34", null, new CVariantX());
	}
}
