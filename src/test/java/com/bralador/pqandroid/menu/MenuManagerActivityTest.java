package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.state.StateManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * An installed app's menu (.QMU) as the menu screen reads it: folders open in place, and an item
 * that names another menu file replaces the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuManagerActivityTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@After
	public void tearDown()
	{
		// LauncherApplication.getInstance() outlives a single test, so the StateManager set in
		// openMenu is cleared to keep it out of the next test.
		LauncherApplication.getInstance().setStateManager(null);
	}

	/** The archive encoding of a .QMU menu file (little-endian, MS949 strings). */
	private static class Qmu
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/**
		 * Low byte first: 0x0102 is written as 02 01 00 00; out.write keeps only the low 8 bits of
		 * each shift.
		 */
		Qmu i32(int n) { for (int i = 0; i < 4; i++) out.write(n >> (8 * i)); return this; }
		Qmu i16(int n) { out.write(n); out.write(n >> 8); return this; }
		Qmu bool(boolean b) { out.write(b ? 1 : 0); return this; }
		Qmu str(String s)
		{
			// The length prefix counts encoded bytes, not characters: in MS949 each Hangul
			// syllable takes two bytes, so "주문" gets length 4.
			byte[] ar = s.getBytes(Charset.forName("MS949"));
			i16(ar.length);
			out.write(ar, 0, ar.length);
			return this;
		}

		/** A menu item with its children; an empty leaf ends with an empty child array. */
		Qmu item(String strTitle, String strExecute, int nChildren)
		{
			// Nine strings with the title twice and the execute path sixth, then flags and two
			// more strings; the reader expects exactly this order.
			str(strTitle).str(strTitle).str("").str("").str("").str(strExecute).str("").str("").str("");
			i32(0).bool(false).bool(nChildren > 0).bool(false).str("").str("").bool(false);
			i32(nChildren);
			// A leaf writes a child count of 0 followed by an empty child array (another 0); a
			// parent writes only its count, and its children follow.
			return nChildren > 0 ? this : i32(0);
		}

		Qmu header() { return i32(2).str("__MenuDoc").i16(100).str("__CMenuItemX").i16(1); }

		Qmu footer()
		{
			bool(false);
			i32(0).i32(0).str("굴림").i32(Float.floatToIntBits(10f)).i32(0).i32(0).str("").i32(0).i32(0).i32(0);
			return i32(0);
		}

		/** A design menu (kind 1) with no background and one item image that runs strExecute. */
		Qmu design(String strExecute)
		{
			// Four class entries, against two in header(), because a design menu adds the design
			// document and design item classes.
			i32(4).str("__MenuDoc").i16(100).str("__CMenuItemX").i16(1).str("__MenuDesignDoc").i16(1).str("__MenuDesignItem").i16(1);
			item("", "", 0).bool(false);
			i32(0).i32(0).str("굴림").i32(Float.floatToIntBits(10f)).i32(0).i32(0).str("").i32(0).i32(0).i32(0);
			i32(1).bool(false).i32(0).i32(1);
			item("주문", strExecute, 0).i32(0).i32(0);
			return bool(false).i32(0).bool(false).i32(0);
		}

		void write(File objFile) throws Exception
		{
			try (FileOutputStream w = new FileOutputStream(objFile))
			{
				out.writeTo(w);
			}
		}
	}

	private static String row(ListView list, int nRow)
	{
		ListAdapter adapter = list.getAdapter();
		// Each adapter row is a HashMap, and its title is stored under "name".
		return (String) ((HashMap<?, ?>) adapter.getItem(nRow)).get("name");
	}

	/** Opens the app's menu main.QMU in objDir, as the launcher does after the app's login. */
	private static MenuManagerActivity openMenu(File objDir)
	{
		LauncherApplication.getInstance().setStateManager(new StateManager());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuManagerActivity.class);
		intent.putExtra("_BKMENUTITLE", "데모");
		intent.putExtra("_BKMENUPATH", new File(objDir, "main.QMU").getPath());
		intent.putExtra("EnvInfo", new EnvironmentInfo());
		return Robolectric.buildActivity(MenuManagerActivity.class, intent).setup().get();
	}

	@Test
	public void menuOpensFoldersAndSubMenus() throws Exception
	{
		File objDir = m_folder.getRoot();
		// Items nest depth-first: a folder's children come right after it and before its next
		// sibling. The root has 2 children, and the folder "업무" holds the submenu entry.
		new Qmu().header().item("", "", 2)
				.item("업무", "", 1).item("주문 메뉴", "sub.QMU", 0)
				.item("공지", "notice.QPM", 0)
				.footer().write(new File(objDir, "main.QMU"));
		new Qmu().header().item("", "", 1).item("주문 입력", "order.QPM", 0).footer().write(new File(objDir, "sub.QMU"));

		MenuManagerActivity activity = openMenu(objDir);

		ListView list = (ListView) activity.findViewById(R.id.LinearLayoutGrid);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("업무", row(list, 0));
		assertEquals("공지", row(list, 1));

		// a folder opens in place, and a menu file among its items replaces the menu
		shadowOf(list).performItemClick(0);
		// Opening the folder inserts its one child right after it, giving 3 rows with the child at
		// row 1.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("주문 메뉴", row(list, 1));
		shadowOf(list).performItemClick(1);
		// Runs queued main-thread work so the replaced menu is loaded before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("주문 입력", row(list, 0));
	}

	@Test
	public void designMenuOpensATreeMenu() throws Exception
	{
		File objDir = m_folder.getRoot();
		new Qmu().design("sub.QMU").write(new File(objDir, "main.QMU"));
		new Qmu().header().item("", "", 1).item("주문 입력", "order.QPM", 0).footer().write(new File(objDir, "sub.QMU"));

		MenuManagerActivity activity = openMenu(objDir);

		// the design item that names a tree menu replaces the design with the tree's list
		ViewGroup body = (ViewGroup) activity.findViewById(R.id.FrameLayoutBody);
		((ViewGroup) body.getChildAt(1)).getChildAt(0).performClick();
		ListView list = (ListView) activity.findViewById(R.id.LinearLayoutGrid);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, body.getChildCount());
		assertEquals("주문 입력", row(list, 0));
	}
}
