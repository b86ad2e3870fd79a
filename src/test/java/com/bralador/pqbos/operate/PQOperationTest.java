package com.bralador.pqbos.operate;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.operate.calculate.PQOPCompiler;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A form's formulas follow their inputs: when an atom changes, every formula that reads it is
 * computed again, down the chain, and formulas that read each other in a circle stop.
 */
@RunWith(RobolectricTestRunner.class)
public class PQOperationTest
{
	private LightJDoc m_objDoc;
	private PQOperation m_objOperation;

	@Before
	public void setUp()
	{
		// LightJDoc and PQOperation need the application context, so it is set before either is
		// built.
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		m_objDoc = new LightJDoc(new EnvironmentInfo());
		m_objOperation = new PQOperation(m_objDoc);
	}

	/** An atom as LightJDoc registers it, with its formula compiled as Atom.set_RefProperty does. */
	private Atom atom(String strVarName, String strValue, String strOperate)
	{
		Attrib objAttrib = new Attrib();
		objAttrib.setProperVar(strVarName);
		Atom objAtom = new Label();
		objAtom.setAttrib(objAttrib);
		objAtom.setValue(strValue);
		// The atom is registered before its formula is mapped, as LightJDoc does. makeOperateMap
		// records which atoms the formula reads, so a change to one of them can trigger it.
		m_objDoc.putAtomToMap(objAtom);
		if (strOperate != null)
		{
			objAttrib.setOperate(strOperate);
			objAttrib.setOperateTokenList(new PQOPCompiler().doCompile(strOperate));
			m_objOperation.makeOperateMap(objAttrib.getOperateArray(), objAtom);
		}
		return objAtom;
	}

	@Test
	public void changeFlowsDownTheChain()
	{
		Atom objQty = atom("QTY", "3", null);
		Atom objPrice = atom("PRICE", "1500", null);
		Atom objAmt = atom("AMT", "", "QTY * PRICE");
		Atom objTax = atom("TAX", "", "AMT / 10");

		// With true the change runs on to every reader: AMT = 3 * 1500 = 4500, then TAX = 4500 /
		// 10 = 450.
		m_objOperation.executeOperation(objQty, -1, true);
		assertEquals("4500", objAmt.getValue());
		assertEquals("450", objTax.getValue());

		// setValue alone recomputes nothing. executeNextOperation pushes the change to PRICE's
		// readers by name: 3 * 2000 = 6000, then 6000 / 10 = 600.
		objPrice.setValue("2000");
		m_objOperation.executeNextOperation("PRICE", -1);
		assertEquals("6000", objAmt.getValue());
		assertEquals("600", objTax.getValue());
	}

	@Test
	public void circularFormulasStop()
	{
		Atom objA = atom("A", "1", "B + 1");
		Atom objB = atom("B", "1", "A + 1");

		// A = 1 + 1 = 2, then B = 2 + 1 = 3. A is not computed a second time from B, so the circle
		// ends after one pass.
		m_objOperation.executeOperation(objA, -1, true);
		assertEquals("2", objA.getValue());
		assertEquals("3", objB.getValue());
	}

	/** @ROUND(v, -n, method) keeps n - 1 decimals; a positive period rounds the integer side. */
	@Test
	public void roundShowsTheDecimalsAsked()
	{
		atom("V", "1234.5678", null);
		// -3 keeps two decimals and d drops the rest: 1234.5678 gives 1234.56, not 1234.57.
		Atom objDown = atom("D", "", "@ROUND(V, -3, d)");
		// A period of 2 works on the hundreds: 1234.5678 gives 1200.
		Atom objHundred = atom("H", "", "@ROUND(V, 2, r)");

		m_objOperation.executeOperation(objDown, -1, false);
		m_objOperation.executeOperation(objHundred, -1, false);
		assertEquals("1234.56", objDown.getValue());
		assertEquals("1200", objHundred.getValue());
	}

	/** A true or false literal is an operand like any other: FLAG == TRUE compares with it. */
	@Test
	public void trueLiteralIsCompared()
	{
		atom("FLAG", "TRUE", null);
		Atom objR = atom("R", "", "@IF(FLAG == TRUE, 1, 2)");

		m_objOperation.executeOperation(objR, -1, false);
		assertEquals("1", objR.getValue());
	}
}
