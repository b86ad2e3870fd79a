package com.bralador.pqbos.chart;

import static com.bralador.pqbos.topatom.extra.FormFixture.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.test.ChartGLActivity;
import com.bralador.pqbos.chart.data.ColorManager;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.control.ChartofAtom;
import com.bralador.pqbos.topatom.extra.ArchiveBytes;
import com.bralador.pqbos.topatom.extra.FormFixture;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.lightGdi.Color;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chart screen of a form's browse list: the chart button (action 8) opens ChartGLActivity as
 * ModelActivity opens it, and the axes chosen in its dialog chart the list's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreenTest {

	@Rule
	public final FormFixture m_objForm = new FormFixture();
	private LightJDoc m_objDoc;
	private ModelView m_objOldModelView;
	private Context m_objOldContext;
	private ColorManager m_objOldColorMan;
	private ReportBrowse m_objList;

	@Before
	public void setUp() throws Exception {
		m_objDoc = m_objForm.open(new LightJDoc(new EnvironmentInfo()), true);
		m_objOldModelView = LauncherApplication.getInstance().getModelView();
		m_objOldContext = LauncherApplication.getInstance().getApplicationContext();
		m_objOldColorMan = ChartAtom.s_objColorMan;
		// as the launcher sets it when it starts
		LauncherApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		LauncherApplication.getInstance().setModelView(m_objOldModelView);
		LauncherApplication.getInstance().setApplicationContext(m_objOldContext);
		ChartAtom.s_objColorMan = m_objOldColorMan;
	}

	/** In the latest dialog, picks the entry at nPos of the item list and presses OK. */
	private static void chooseItem(int nPos) {
		Dialog objDialog = ShadowDialog.getLatestDialog();
		((ListView) objDialog.findViewById(R.id.chart_xy_list)).performItemClick(null, nPos, nPos);
		objDialog.findViewById(R.id.ButtonPositive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A form with a list of three rows (월, 매출) and a chart button: the button opens the chart
	 * screen as ModelActivity opens it on the button's event, and in its 축값 설정 dialog X is set
	 * to 월 and Y1 to 매출; the dialog stays open.
	 */
	private ChartGLActivity openChartAndChooseAxes() throws Exception {
		ArchiveBytes b = new ArchiveBytes().i32(2);
		b.atom(0x133, 0x16E, "LIST", 0, 60, 400, 200).land().i32(2);
		b.column("월", "MONTH", "", 0).column("매출", "SALES", "", 0).browse(0).reportAttrib().i32(0).i32(0);
		b.tail(1).i32(-1);
		b.atom(0x12A, 0x164, "CHART", 10, 400, 120, 48).land().labelAttrib("차트");
		b.i32(8).i32(0).i32(0).str("").str("").str("").str("").str("").str("차트").i32(0);
		b.str("").str("").str("").str("");
		MultiList alAtoms = m_objForm.show(b.tail(2).toArchive());
		m_objList = (ReportBrowse) alAtoms.get(0);
		m_objList.setSearchData(rows(new String[] { "MONTH", "SALES" },
				new Object[][] { { "1월", "10" }, { "2월", "30" }, { "3월", "20" } }), false, new String[] { "MONTH", "SALES" });

		// the form's screen as ModelActivity has it: the model view, and the chart opened on its event
		ModelView objView = new ModelView(m_objForm.m_objActivity, new EnvironmentInfo()) {
			@Override
			public LightJDoc getLightJDoc() {
				return m_objDoc;
			}
		};
		LauncherApplication.getInstance().setModelView(objView);
		final ArrayList<ModelEvent> alEvents = new ArrayList<ModelEvent>();
		m_objDoc.setEventListeners(new ModelEventListener() {
			@Override
			public void modelEventOccured(ModelEvent objEvent) {
				alEvents.add(objEvent);
			}
		}, null);

		((Action) alAtoms.get(1)).getAtomView().performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ModelEvent objEvent = alEvents.get(0);
		assertEquals(ModelEventType.OPEN_CHART, objEvent.getEventType());
		Intent objIntent = new Intent(m_objForm.m_objActivity, ChartGLActivity.class);
		objIntent.putExtra("BROWSE_VAR", objEvent.getArgument(1));
		objIntent.putExtra("ACTION_VAR", objEvent.getArgument(2));
		ChartGLActivity objChartScreen = Robolectric.buildActivity(ChartGLActivity.class, objIntent).setup().get();

		Dialog objDialog = ShadowDialog.getLatestDialog();
		assertEquals("축값 설정", ((TextView) objDialog.findViewById(R.id.TextViewTitle)).getText().toString());
		objDialog.findViewById(R.id.chart_data_x_btn).performClick();
		chooseItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.chart_data_y1_btn).performClick();
		chooseItem(2);
		return objChartScreen;
	}

	/** True when the chart screen's view holds a drawn chart (ChartAtom hides it for an empty data set). */
	private static boolean isDrawn(ChartGLActivity objChartScreen) {
		ViewGroup wndContent = (ViewGroup) objChartScreen.findViewById(android.R.id.content);
		ChartofAtom wndChart = (ChartofAtom) ((ViewGroup) wndContent.getChildAt(0)).getChildAt(0);
		return 1 == wndChart.getChildCount() && wndChart.getChildAt(0) instanceof ChartGLView;
	}

	@Test
	public void okOnTheAxesDialogChartsTheListRows() throws Exception {
		ChartGLActivity objChartScreen = openChartAndChooseAxes();

		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonPositive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(isDrawn(objChartScreen));
	}

	/** A chart view made again with new data takes the new chart instead of throwing. */
	@Test
	public void chartViewTakesANewChart() {
		ChartGLView wndChart = new ChartGLView(RuntimeEnvironment.getApplication(), new ArrayList<Primitive>(),
				new ArrayList<TextLabel>(), new ArrayList<TextLabel>(), false, new Color(0xFFFFFF), 0, false, 0);
		GLSurfaceView.Renderer objOld = wndChart.getRenderer();

		wndChart.initChartGLView(RuntimeEnvironment.getApplication(), new ArrayList<Primitive>(),
				new ArrayList<TextLabel>(), new ArrayList<TextLabel>(), true, new Color(0), 2, true, 1);
		assertTrue(objOld != wndChart.getRenderer());
	}

	/** The chart made again from the list's chart table finds the columns chosen by their labels. */
	@Test
	public void chartOfTheListTableTakesTheChosenColumns() throws Exception {
		ChartGLActivity objChartScreen = openChartAndChooseAxes();
		ShadowDialog.getLatestDialog().findViewById(R.id.ButtonNegative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Field objField = ChartGLActivity.class.getDeclaredField("m_objChart");
		objField.setAccessible(true);

		((ChartAtom) objField.get(objChartScreen)).makeChart(m_objList.makeChartDataTable(), null);
		assertTrue(isDrawn(objChartScreen));
	}
}
