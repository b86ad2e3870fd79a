package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The smart input bar over a form that asks for it: the focused atom's view is moved into the
 * bar, and goes back to the form when the focus moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class InputBarManagerTest
{
	@Rule
	public final FormFixture m_objForm = new FormFixture();

	/** The form's nAtoms atoms, the first of them input NAME. */
	private static ArchiveBytes atoms(int nAtoms)
	{
		return new ArchiveBytes().i32(nAtoms).input("NAME", 10, 10, 200, 40, 10, 0, 0).tail(1);
	}

	/** A smart input form with the atoms of b, and its bar on NAME. */
	private InputBarManager openBar(ArchiveBytes b) throws Exception
	{
		LightJDoc objDoc = m_objForm.open(new LightJDoc(new EnvironmentInfo()), true);
		objDoc.getFrameAttrib().serialize(new ArchiveBytes().i32((480 << 16) | 800)
				.str("").str("").str("").str("").i32(0x1000000).toPlainArchive());
		m_objForm.m_wndForm.setId(R.id.RelativeLayoutTAD);
		m_objForm.show(b.toArchive());
		InputBarManager objBar = new InputBarManager(m_objForm.m_objActivity, null, objDoc);
		objBar.createInputMethodBar();
		return objBar;
	}

	private void focusAndBack(InputBarManager objBar, String... arVars)
	{
		LightJDoc objDoc = m_objForm.m_objDoc;
		objBar.gotoFocusAtom(objDoc.getAtomByVarName(arVars[0]));
		for (String strVar : arVars)
			assertEquals(R.id.LinearLayoutContainer, ((View) objDoc.getAtomByVarName(strVar).getAtomView().getParent()).getId());

		objBar.gotoFocusAtom(objDoc.getAtomByVarName("NAME"));
		for (String strVar : arVars)
			assertSame(m_objForm.m_wndForm, objDoc.getAtomByVarName(strVar).getAtomView().getParent());
	}

	@Test
	public void scriptFocusMovesAComboIntoTheBarAndBack() throws Exception
	{
		ArchiveBytes b = atoms(2);
		b.atom(0x12D, 0x168, "FRUIT", 10, 60, 200, 40).land().labelAttrib("").field(10, 0);
		b.i32(1).i32(1).i32(0).str("선택").str("사과\r\n배\r\n감").i32(0).i32(0x04).tail(2).i32(-1);
		focusAndBack(openBar(b), "FRUIT");
	}

	@Test
	public void scriptFocusMovesARadioGroupIntoTheBarAndBack() throws Exception
	{
		ArchiveBytes b = atoms(3);
		b.atom(0x12E, 0x169, "PAY1", 10, 60, 150, 40).land().labelAttrib("현금").field(1, 0).str("C").bool(false).bool(true);
		b.tail(2);
		b.atom(0x12E, 0x169, "PAY2", 170, 60, 150, 40).land().labelAttrib("카드").field(1, 0).str("K").bool(false).bool(false);
		focusAndBack(openBar(b.tail(3)), "PAY1", "PAY2");
	}
}
