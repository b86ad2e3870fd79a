package com.bralador.pqandroid.model;

import static com.bralador.pqandroid.LauncherFixture.idle;
import static com.bralador.pqandroid.LauncherFixture.touch;
import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static com.bralador.pqandroid.LauncherFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.main.LibraryFragment;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.menu.MenuManagerActivity;
import com.bralador.pqandroid.menu.PermissionStartActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

/**
 * The central job as the program joins it: an installed app opened from the launcher's library
 * (executor edition), its menu shown, and a form run with a label, an input and a button whose
 * script sets the input's value. The app's licence has no number, so the launcher refuses it;
 * behind the refusal the test starts the menu screen with the extras the launcher hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class FormJobTest
{
	private static final String PROJECT = "HELLO";

	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	@Test
	public void launcherOpensMenuAndFormRunsItsScript() throws Exception
	{
		m_objLauncher.version(75).allowed();
		Application app = m_objLauncher.m_app;

		// the installed app: its executor package, and its project folder
		File objDir = m_objLauncher.installApp("com.bralador.modelexecutor80.hello", PROJECT);
		write(new File(objDir, "project.properties"), ("com.bralador.pqandroid.project.name=" + PROJECT + "\n").getBytes("UTF-8"));
		// The licence number is empty, which is why opening the app is refused below.
		write(new File(objDir, "license.properties"), ("com.bralador.pqandroid.license.number=\n"
				+ "com.bralador.pqandroid.license.trial=2\n").getBytes("UTF-8"));
		write(new File(objDir, PROJECT + ".QMU"), W.menu("인사하기", "INSA.QPM"));
		write(new File(objDir, "INSA.QPM"), W.form());

		// the library lists the app; opening it checks the app's licence, which is refused
		PermissionStartActivity objStart = Robolectric.buildActivity(PermissionStartActivity.class).setup().get();
		ActivityController<MenuFileActivity> objLauncherCtl = Robolectric.buildActivity(MenuFileActivity.class,
				shadowOf(objStart).getNextStartedActivity()).setup();
		final MenuFileActivity objLauncher = objLauncherCtl.get();
		assertTrue(waitFor(() -> objLauncher.getSupportFragmentManager().findFragmentById(R.id.surface) instanceof LibraryFragment));
		tap(find(objLauncher.getWindow().getDecorView(), PROJECT));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(app.getString(R.string.msg_licenseappmanager_1)));
		// The refusal starts nothing, so the test builds the menu screen itself with the
		// launcher's extras.
		assertNull(shadowOf(objLauncher).getNextStartedActivity());

		// behind the licence the launcher reads the project's settings and opens its menu
		EnvironmentInfo objEnv = objLauncher.getEnvironmentInfo();
		// Fills objEnv from the project.properties written above before it goes out as the
		// "EnvInfo" extra.
		new EnvManager().initProjectProperties(objDir, objEnv);
		Intent objIntent = new Intent(app, MenuManagerActivity.class);
		objIntent.putExtra("_BKMENUTITLE", PROJECT);
		objIntent.putExtra("_BKMENUPATH", new File(objDir, PROJECT + ".QMU").getPath());
		objIntent.putExtra("EnvInfo", objEnv);
		final MenuManagerActivity objMenu = Robolectric.buildActivity(MenuManagerActivity.class, objIntent).setup().get();
		assertEquals(PROJECT, ((TextView) objMenu.findViewById(R.id.FrameLayoutTop)).getText().toString());
		ListView objList = (ListView) objMenu.findViewById(R.id.LinearLayoutGrid);
		assertEquals(1, objList.getAdapter().getCount());
		// Builds the row view so its texts can be read and the same view passed to
		// performItemClick.
		View objRow = objList.getAdapter().getView(0, null, objList);
		assertTrue(texts(objRow).contains("인사하기"));

		// the menu item reads the form and opens it
		objList.performItemClick(objRow, 0, 0);
		// The form starts asynchronously. peek leaves the intent queued, so getNextStartedActivity
		// below still returns it.
		assertTrue(waitFor(() -> shadowOf(objMenu).peekNextStartedActivity() != null));
		Intent objFormIntent = shadowOf(objMenu).getNextStartedActivity();
		assertEquals(new File(objDir, "INSA.QPM").getPath(), objFormIntent.getStringExtra("_BKMODELNAME"));
		Activity objForm = LauncherFixture.startInFront(Class.forName(objFormIntent.getComponent().getClassName())
				.asSubclass(Activity.class), objFormIntent).get();
		View objRoot = objForm.getWindow().getDecorView();
		// An empty text matches only an EditText, and NAME is still empty before the button runs.
		EditText objInput = (EditText) find(objRoot, "");
		assertNotNull(find(objRoot, "이름을 누르세요"));
		assertNotNull(objInput);

		// the button runs the form's script, which sets the input's value
		tap(find(objRoot, "인사"));
		assertEquals("안녕하세요", objInput.getText().toString());

		// back on the launcher, its screen is again the one dialogs and atoms are shown on
		objLauncherCtl.pause().stop().restart().start().resume();
		assertSame(objLauncher, ContextApplication.getInstance().getActivityContext());
	}

	/** Touches the middle of the view, as a finger would, and lets the app answer. */
	private static void tap(View objView) throws InterruptedException
	{
		touch(objView);
		idle();
	}

	private static ArrayList<String> texts(View objView)
	{
		ArrayList<String> arTexts = new ArrayList<String>();
		// Depth-first, with a view's own text before its children's.
		if (objView instanceof TextView)
			arTexts.add(((TextView) objView).getText().toString());
		if (objView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
				arTexts.addAll(texts(((ViewGroup) objView).getChildAt(i)));
		return arTexts;
	}

	/** The first view showing the text; an empty text finds the first input. */
	private static View find(View objView, String strText)
	{
		// contentEquals compares the CharSequence, so styled text still matches; the empty-text
		// case is limited to inputs so empty labels are skipped.
		if (objView instanceof TextView && strText.contentEquals(((TextView) objView).getText())
				&& (!strText.isEmpty() || objView instanceof EditText))
			return objView;
		if (objView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) objView).getChildCount(); i++)
			{
				View objFound = find(((ViewGroup) objView).getChildAt(i), strText);
				if (objFound != null)
					return objFound;
			}
		return null;
	}

	/** Little-endian writer of the archive encodings (../shared/FORMAT.md, RuntimeClasses ids). */
	static class W
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/**
		 * putShort keeps only the low 16 bits, so class ids and lengths above 0xFFFF would be cut.
		 */
		W i16(int n) { return raw(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) n).array()); }
		W i32(int n) { return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(n).array()); }
		W f32(float f) { return raw(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(f).array()); }
		W f64(double d) { return raw(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(d).array()); }
		W b(boolean v) { out.write(v ? 1 : 0); return this; }
		W str(String s) { byte[] a = s.getBytes(Charset.forName("MS949")); i16(a.length); return raw(a); }
		W strs(String... ar) { for (String s : ar) str(s); return this; }
		W raw(byte[] a) { out.write(a, 0, a.length); return this; }

		/** Menu item: titles, execute path, flags, then its children (none: count 0, empty CObArray). */
		W menuItem(String strTitle, String strExecute, int nChildren)
		{
			strs(strTitle, strTitle, "", "", "", strExecute, "", "", "").i32(0).b(false).b(false).b(false).strs("", "").b(false);
			// A leaf writes count 0 and then an empty child array; a parent writes only its count,
			// and its children follow in depth-first order.
			return nChildren > 0 ? i32(nChildren) : i32(0).i32(0);
		}

		/** Atom head: class id and rect as x, y, right, bottom in 16-bit fields, highest first. */
		W atom(int nClass, int nX, int nY, int nW, int nH)
		{
			// atom(0x144, 10, 10, 200, 40) writes (210 << 16) | 50 = 0x00D20032, then (10 << 16) |
			// 10 = 0x000A000A. Each value must fit in 16 bits, or it spills into the field above
			// it.
			return i16(nClass).i32(((nX + nW) << 16) | (nY + nH)).i32((nX << 16) | nY);
		}

		/** Attrib (no operate tokens), LandAttrib (font 0) and LabelAttrib bodies, __CAttrib 101. */
		W labelAttrib(int nClass, String strVar, String strTitle)
		{
			i16(nClass).i32(0).i32(0).strs(strVar, "", "", "").i32(0).i32(0);
			i32(0).i32(0xFF000000).i32(0xFFFFFFFF).i32(0).i32(0).b(false);
			return str(strTitle).i32(0).b(false).i32(-1).i32(0).i32(0).str("").i32(0).i32(0).i32(0);
		}

		/** Atom tail: order, index, scroll index, SQL index, version, script index. */
		W atomTail(int nOrder, int nScrIndex)
		{
			// The order is written twice, as both order and index, and both scroll and SQL index
			// are -1.
			return i32(nOrder).i32(nOrder).i32(-1).i32(-1).i32(0).i16(nScrIndex);
		}

		/** A tree menu (MenuReader/MenuDoc, not compressed): a root holding one item. */
		static byte[] menu(String strTitle, String strExecute)
		{
			W w = new W();
			// An empty version map: a tree menu read this way declares no class entries, unlike a
			// .QMU built by Qmu.header().
			w.i32(0);                                                   // version map
			w.menuItem("", "", 1).menuItem(strTitle, strExecute, 0).b(false);
			w.i32(0).i32(0xFF000000).str("굴림").f32(12f).i32(0).i32(0xFF000000).str("").i32(0).i32(0).i32(0);  // MenuInfo
			return w.out.toByteArray();
		}

		/**
		 * A form (gzip of the LightJDoc archive) with label TITLE, input NAME and button BTN
		 * (script index 7), and the compiled script of BTN's click handler "7_53":
		 * NAME.Value = "안녕하세요" (script version 3).
		 */
		static byte[] form() throws Exception
		{
			return form(0, false);
		}

		/** The same form, BTN with the given option flags (0x1000: in the menu), and BTN2 (order 4). */
		static byte[] form(int dwBtnFlag, boolean bSecondButton) throws Exception
		{
			return form(dwBtnFlag, bSecondButton, 3);
		}

		/** The same, BTN with order 2 or 3 (NAME takes the other), NAME with the given menu list. */
		static byte[] form(int dwBtnFlag, boolean bSecondButton, int nBtnOrder, String... arMenu) throws Exception
		{
			W w = new W();
			w.i32(2).str("__CAtom").i16(102).str("__CAttrib").i16(101);  // version map
			w.i32(0);                                                   // dwVersion
			w.i32(0).i32(0).i32(1).i32(0).str("굴림").f32(12f).i32(0).i32(0xFF000000).i32(0);  // GDI: font 0
			w.i32(0).i32(0);                                            // DBMaster: tables, queries
			w.strs("", "", "", "", "", "", "", "", "", "").b(false).strs("", "", "");  // KnowledgeBank
			w.i32((480 << 16) | 800).strs("인사", "INSA", "", "").i32(0);               // FrameAttrib
			w.i32(0).i32((480 << 16) | 800).i32(0xFFFFFFFF).str("").i32(0).i32(0).i32(0).i32(0);  // ViewAttrib
			// Must equal the number of atoms written below: 3, or 4 with BTN2.
			w.i32(bSecondButton ? 4 : 3);                               // atoms
			w.atom(0x144, 10, 10, 200, 40).labelAttrib(0x162, "TITLE", "이름을 누르세요").atomTail(1, 1);
			// With nBtnOrder 3, NAME gets order 2; with 2 it gets 3, so the two never share an
			// order.
			w.atom(0x12B, 10, 60, 200, 40).labelAttrib(0x166, "NAME", "")
					.strs("", "", "").i32(0).i32(20).i32(0).i32(0)       // InputScndAttrib
					.i32(0).f64(0).f64(0).strs("", "").i32(0).strs("", "", "").i32(arMenu.length).strs(arMenu)  // InputAttrib
					.i32(0).i32(0).i32(0).i32(0).i32(0).i32(0).i32(0).atomTail(5 - nBtnOrder, 2);
			w.atom(0x12A, 10, 110, 200, 40).labelAttrib(0x164, "BTN", "인사")
					.i32(0).i32(0).i32(0).strs("", "", "", "", "", "인사").i32(dwBtnFlag).strs("", "", "", "")  // ActionAttrib
					.atomTail(nBtnOrder, 7);
			if (bSecondButton)
				w.atom(0x12A, 220, 110, 200, 40).labelAttrib(0x164, "BTN2", "닫기")
						.i32(0).i32(0).i32(0).strs("", "", "", "", "", "닫기").i32(0).strs("", "", "", "").atomTail(4, 8);
			w.i32(0).i32(0).i32(0);                                     // tab stop, tab view, tab free
			w.i32(0);                                                   // further views
			w.i32(3).i32(1);                                            // script: version 3, executable
			w.i32(-1).i32(0).i32(0);                                    // form block: next, items, expressions
			// Three entries, 0 to 2; the "next" and execute numbers below point into this table.
			w.i32(3);                                                   // execute table
			w.i32(1).i32(1).i32(2)                                      // 0: CFuncExe, next 1, two items
					.i32(7).i16(-1).i32(2).i32(1).i32(0).i32(203)       // CTempItem: form server, "NAME", Value
					.i32(1).i16(-1).i32(4).i32(1)                       // CIDItem: constant 4
					.i32(1).i32(-1).i32(1).i16(1)                       // CExprExe [item 1]
					.i32(0);                                            // no locals
			w.i32(4).i32(2).i32(0).i32(0);                              // 1: CAssignExe item 0 = expression 0
			w.i32(8).i32(-1);                                           // 2: CEndFuncExe
			w.i32(6).i32(1).i32(1).i32(1).i32(1);                       // globals: four server slots
			// Global slot 4 is the constant that the CIDItem "constant 4" above reads.
			w.i32(0).i32(3).str("안녕하세요");                            // 4: constant
			// Binds the handler name to execute entry 0, the CFuncExe above.
			w.i32(2).str("7_53").i32(0);                                // 5: function at execute 0
			w.i32(1).str("NAME");                                       // temp strings
			w.i32(0);
			ByteArrayOutputStream objZip = new ByteArrayOutputStream();
			// Closing the gzip stream writes its trailer; reading objZip before the close would
			// give a truncated archive.
			try (GZIPOutputStream objOut = new GZIPOutputStream(objZip))
			{
				objOut.write(w.out.toByteArray());
			}
			return objZip.toByteArray();
		}
	}
}
