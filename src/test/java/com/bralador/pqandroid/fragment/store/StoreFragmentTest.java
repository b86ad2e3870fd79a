/*
 * Tests that the store screen opens on its app tab and switches to books, and that an unreachable
 * market brings up a warning dialog. Each test opens the menu through the launcher fixture and
 * waits for the surface fragment. It then clicks the library button on the navigation bar. The
 * tests find shown text with shows, a recursive walk of the view tree.
 */
package com.bralador.pqandroid.fragment.store;

import static com.bralador.pqandroid.LauncherFixture.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherFixture;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/**
 * The store opens on its app page with the market's new and recommended apps (the market, this
 * machine, has none), and its tabs switch between apps and books.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest
{
	/**
	 * Gives each test a fresh launcher whose version and permission are set before the menu opens.
	 */
	@Rule
	public final LauncherFixture m_objLauncher = new LauncherFixture();

	/**
	 * Searches depth-first and returns true on the first TextView whose text contains strText; a
	 * view that is not a ViewGroup ends the loop at once, so leaves cost one check.
	 */
	private static boolean shows(View view, String strText)
	{
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(strText))
			return true;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (shows(((ViewGroup) view).getChildAt(i), strText))
				return true;
		return false;
	}

	@Test
	public void storeWarnsWhenTheMarketSendsNoList() throws Exception
	{
		final MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
		// The store button is clicked only after the surface fragment exists, so the click reaches
		// a built screen.
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));
		// a market address where nothing answers
		int nPort;
		// Port 0 binds any free port; the socket closes with the try block, so nothing is
		// listening there when the store later asks.
		try (ServerSocket objSocket = new ServerSocket(0))
		{
			nPort = objSocket.getLocalPort();
		}
		menu.getEnvironmentInfo().setMarketAddress("http://127.0.0.1:" + nPort);

		// The market address is set before this click, so the store's first request goes to the
		// closed port.
		menu.findViewById(R.id.btn_navibar_lib_text).performClick();
		assertTrue(waitFor(() -> {
			// getShownDialogs still holds dialogs that were dismissed, so isShowing keeps only one
			// that is open now.
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "서버에서 정보를 받지 못했습니다."))
					return true;
			return false;
		}));
	}

	@Test
	public void storeShowsAppsAndBooks() throws Exception
	{
		final MenuFileActivity menu = m_objLauncher.version(75).allowed().openMenu();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.surface) != null));

		menu.findViewById(R.id.btn_navibar_lib_text).performClick();
		assertTrue(waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.ll_store_fragment) instanceof StoreMainFragment));
		// The app tab is the one selected when the store opens.
		assertTrue(menu.findViewById(R.id.btn_app).isSelected());

		assertTrue(waitFor(() -> shows(menu.getWindow().getDecorView(), "신규 App")));

		// the book tab asks the market for books
		menu.findViewById(R.id.btn_book).performClick();
		// Seeing the book heading shows the book tab reached the market and drew its reply.
		assertTrue(waitFor(() -> shows(menu.getWindow().getDecorView(), "추천 Book")));
		assertTrue(menu.findViewById(R.id.btn_book).isSelected());
	}
}
