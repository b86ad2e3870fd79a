package com.bralador.pqandroid.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.BOSs2Key;
import com.bralador.pqcore.library.lightGdi.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The app's own resources as the code reads them: every layout opens, the start path's layouts
 * hold the views the code binds, and the values that the code parses as data agree.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
	private Resources m_res;

	@Before
	public void setUp()
	{
		// The code under test reaches the application through ContextApplication, so the context
		// is set before each test.
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		m_res = RuntimeEnvironment.getApplication().getResources();
	}

	/** Each layout of src/main/res/layout inflates (the support library's own ones are skipped). */
	@Test
	public void everyLayoutInflates() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		FrameLayout parent = new FrameLayout(activity);
		int nCount = 0;
		// R.layout also holds the support library's layouts, which are merged into the app's R.
		for (Field field : R.layout.class.getFields())
		{
			String strName = field.getName();
			// These are the support library's own prefixes. A new prefix left unskipped shows up
			// in the count below.
			if (strName.startsWith("abc_") || strName.startsWith("notification_") || strName.startsWith("select_dialog_")
					|| strName.startsWith("support_"))
				continue;
			try
			{
				// Inflates against a parent without attaching, so layout params resolve and
				// nothing is added to it.
				assertNotNull(strName, inflater.inflate(field.getInt(null), parent, false));
			}
			catch (RuntimeException e)
			{
				// Wraps the error with the layout's name, since an inflation error alone does not
				// say which layout failed.
				throw new AssertionError("layout " + strName, e);
			}
			nCount++;
		}
		// This is the number of the app's own layouts. Adding or removing one means updating it.
		assertEquals(87, nCount);
	}

	/** The launcher's first screen: the navigation bar and the library as NavigationManager and LibraryFragment bind them. */
	@Test
	public void startLayoutsHoldTheBoundViews()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);

		View bar = inflater.inflate(R.layout.launcher_navibar, null);
		assertTrue(bar.findViewById(R.id.launcher_navibar) instanceof RelativeLayout);
		// The code binds these ids as these types, so the type checked here is what must stay,
		// whatever the id's name suggests.
		assertTrue(bar.findViewById(R.id.btn_navibar_mebership_store_text) instanceof RelativeLayout);
		assertTrue(bar.findViewById(R.id.rl_btn_navibar_lib) instanceof TextView);

		View main = inflater.inflate(R.layout.menufile_activity, null);
		assertTrue(main.findViewById(R.id.ll_main_contents_fragment) instanceof RelativeLayout);
		assertNotNull(main.findViewById(R.id.surface));

		View library = inflater.inflate(R.layout.fragment_library, null);
		assertTrue(library.findViewById(R.id.btn_titlebar_back) instanceof ImageButton);
		assertTrue(library.findViewById(R.id.flipper_list_wrapper) instanceof LinearLayout);
		assertTrue(library.findViewById(R.id.ll_list_tab) instanceof LinearLayout);
	}

	/** Data the code parses out of the strings: ChartAtom's type buttons, the colour tag, the script keywords. */
	@Test
	public void parsedValuesAgree() throws Exception
	{
		// ChartAtom.getTypeButton adds the index to chart_type_01
		assertEquals(R.id.chart_type_01 + 9, R.id.chart_type_10);

		// Input greys disabled text with token_subquery + "(128,128,128)", which Color strips by token_color
		Color objColor = new Color(m_res.getString(R.string.token_subquery) + "(128,128,128)", true);
		// Each channel is 128, which is 0x80, and alpha is full, giving 0xFF808080.
		assertEquals(0xFF808080, objColor.getRGB());
		// The message must contain the colour token for Color to find and strip it.
		assertTrue(m_res.getString(R.string.msg_signatureactivity_3).contains(m_res.getString(R.string.token_color)));

		// script keywords: a name that a handler gives resolves back to its own slot
		assertEquals(109, BOSs2Key.getId("CalcTime"));
		// Round trip: the name stored at slot 300 must resolve back to 300.
		assertEquals(300, BOSs2Key.getId(BOSs2Key.getName(300)));
		// An unknown name yields -1 rather than an exception.
		assertEquals(-1, BOSs2Key.getId("NoSuchKeyword"));

		// CheckUpdateActivity passes the update kind as %d
		assertTrue(m_res.getString(R.string.msg_checkupdate_1, 2).contains("2"));

		// the common settings hold no encrypted value, so EnvManager takes them as written
		PropertyLib objProperties = new PropertyLib(m_res.openRawResource(R.raw.pqandroid_properties));
		assertEquals("false", objProperties.getString("com.bralador.pqandroid.security"));
		// The tests rely on the bundled server address being on the local host.
		assertTrue(objProperties.getString("com.bralador.pqandroid.server.uri").startsWith("http://localhost"));
		// the bundled app licence carries no number, so LicenseAppFile's check does not pass
		PropertyLib objLicense = new PropertyLib(m_res.openRawResource(R.raw.license_properties));
		assertFalse(objLicense.getString("com.bralador.pqandroid.license.trial").isEmpty());
		// The number is empty and the trial value is not, the same as the licences the other tests
		// write.
		assertTrue(objLicense.getString("com.bralador.pqandroid.license.number").isEmpty());
	}
}
