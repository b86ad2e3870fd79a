/*
 * Tests ConnectionModel's two-way hand-off between documents: makeSendDataString reads the named
 * variables of a parent document into one string, and setSendDataInfo writes such a string into
 * the atoms of a child document that carry the same names. Both documents find atoms by the
 * variable name that putAtomToMap registers, so the sender and receiver are matched by name alone.
 */
package com.bralador.pqbos.model.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A form opened from another (ModelActivity's "BKMODELREFVARINFO") receives the values of the
 * reference variables named by the opener, and an outside link's "?C=C=..." (the launcher's
 * "?C=" and the link's query) sets C.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionModelTest
{
	/**
	 * Builds a Label whose variable name is its Attrib's proper var and registers it in the
	 * document's map, so name lookups on either side find it; the atom is returned so its value
	 * can be read after the transfer.
	 */
	private static Atom atom(LightJDoc objDoc, String strVarName, String strValue)
	{
		Attrib objAttrib = new Attrib();
		objAttrib.setProperVar(strVarName);
		Atom objAtom = new Label();
		objAtom.setAttrib(objAttrib);
		objAtom.setValue(strValue);
		objDoc.putAtomToMap(objAtom);
		return objAtom;
	}

	@Test
	public void valuesPassFromOpenerToChild()
	{
		// The shared application context is pointed at the Robolectric application before any
		// document is built.
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		LightJDoc objParent = new LightJDoc(new EnvironmentInfo());
		atom(objParent, "CUST", "C001");
		// The value holds a comma, a space and "$1", so the transfer must carry separators and
		// markers through unchanged.
		atom(objParent, "NAME", "홍길동, 본점 $1");

		LightJDoc objChild = new LightJDoc(new EnvironmentInfo());
		Atom objCust = atom(objChild, "CUST", "");
		Atom objName = atom(objChild, "NAME", "");
		Atom objCategory = atom(objChild, "C", "");

		// The list mixes ", " and "," and also names MISSING, which has no atom in the parent;
		// CUST and NAME still arrive, so one unknown name does not stop the rest.
		String strVarInfo = new ConnectionModel().makeSendDataString("CUST, NAME,MISSING", objParent);
		new ConnectionModel().setSendDataInfo(strVarInfo, objChild);
		assertEquals("C001", objCust.getValue());
		assertEquals("홍길동, 본점 $1", objName.getValue());

		// Here the text after "?C=" is itself "C=Category03", and only the part after the second
		// '=' becomes C's value.
		new ConnectionModel().setSendDataInfo("?C=C=Category03", objChild);
		assertEquals("Category03", objCategory.getValue());

		// When none of the named variables exists, the result is null rather than an empty string.
		assertNull(new ConnectionModel().makeSendDataString("MISSING", objParent));
	}
}
