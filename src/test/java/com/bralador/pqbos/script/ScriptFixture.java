package com.bralador.pqbos.script;

import android.content.Context;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test fixture (not a test), a JUnit rule: a form document on the application whose script runs
 * as the form runs it, message boxes answering at once and no script step waiting on one. After
 * the test the context and message box state are given back as they were found.
 */
public class ScriptFixture extends ExternalResource
{
	public LightJDoc m_objDoc;
	private Context m_objOldAppContext;
	private boolean m_bOldAction;
	private CExeCore m_objOldExeCore;

	@Override
	protected void before()
	{
		// The old values are saved before anything changes, so after() can put them back.
		m_objOldAppContext = ContextApplication.getInstance().getApplicationContext();
		m_bOldAction = MessageDialog.s_bAction;
		m_objOldExeCore = MessageDialog.s_objCExeCore;
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		MessageDialog.s_bAction = true;
		// Clearing the exe core means no script step from an earlier test is left waiting on a
		// message answer.
		MessageDialog.s_objCExeCore = null;
		m_objDoc = new LightJDoc(new EnvironmentInfo());
		// Both context arguments are the application; no activity exists here.
		m_objDoc.setContext(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
	}

	/** Reads the compiled script into the document and readies it as the form does when it opens. */
	public void load(ScriptBytes objScript) throws Exception
	{
		m_objDoc.serializeScript(objScript.toArchive());
		// initScript works on what serializeScript has just read, so the order is fixed.
		m_objDoc.initScript();
	}

	@Override
	protected void after()
	{
		// Statics outlive the test; restoring them keeps other tests from seeing this one's state.
		MessageDialog.s_objCExeCore = m_objOldExeCore;
		MessageDialog.s_bAction = m_bOldAction;
		ContextApplication.getInstance().setApplicationContext(m_objOldAppContext);
	}
}
