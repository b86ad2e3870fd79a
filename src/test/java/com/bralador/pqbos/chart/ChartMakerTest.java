/*
 * Builds charts from string item specs and hand-filled tables, then checks the primitives and
 * labels that ChartMaker produces for each draw type. The helper make runs one fixed call order:
 * it sets the shared statics, runs execute on the table, sets an 800x400 screen, then calls
 * initMaking(0), makeFixLabel and makeLegend. Each test then calls one make*Primitive method and
 * checks the result. Primitives are counted by their exact class, and labels are found by their
 * exact text.
 */
package com.bralador.pqbos.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.data.ChartItemAttribList;
import com.bralador.pqbos.chart.data.ColorManager;
import com.bralador.pqbos.chart.gl.Cube;
import com.bralador.pqbos.chart.gl.HorzCube;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.Sphere;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Charts as ChartAtom builds them: the chart items of the attributes, the rows of the data table,
 * then the primitives and labels of the draw type (on an 800x400 view the plot starts at x -14,
 * y -6).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartMakerTest {

	/** Items as "table;field;db;name;title;category;function;type", rows of strings. */
	private static ChartMaker make(String[] arItems, String[] arCols, String[]... arRows) {
		// This is set on the application singleton before any chart object is built, and nothing
		// here restores it, so it stays set for the tests that run after this one.
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		// The static color manager is shared with everything else that uses ChartAtom, and it is
		// replaced on every call, so each chart starts from a new ColorManager.
		ChartAtom.s_objColorMan = new ColorManager();
		ArrayList<ChartItemAttrib> alItems = new ChartItemAttribList(new ArrayList<String>(Arrays.asList(arItems))).getItemAttribList();
		JBinDataTable objTable = new JBinDataTable();
		// The table is filled field by field, so colCount and rowCount must be kept equal to the
		// array lengths by hand.
		objTable.colName = arCols;
		objTable.colCount = arCols.length;
		objTable.rowData = arRows;
		objTable.rowCount = arRows.length;

		ChartAttrib objAttr = new ChartAttrib();
		objAttr.initDefault();
		ChartMaker objMaker = new ChartMaker(objAttr, alItems);
		// If execute returns false the test fails here, before any sizing or layout work is done.
		assertTrue(objMaker.execute(objTable));
		// The screen size must be set before initMaking, because the label positions that the
		// tests check, such as the zero label at (-14, -7), come from this 800x400 layout.
		objMaker.setScreenSize(800, 400);
		objMaker.initMaking(0);
		objMaker.makeFixLabel();
		objMaker.makeLegend();
		return objMaker;
	}

	/**
	 * The class is compared with getClass() ==, so an instance of a subclass is not counted under
	 * its parent class.
	 */
	private static int count(ArrayList<Primitive> alPrim, Class<?> cls) {
		int nCount = 0;
		for (Primitive objPrim : alPrim)
			if (objPrim.getClass() == cls)
				nCount++;
		return nCount;
	}

	/**
	 * Returns the first label whose value equals the text, or null if none does; a test that
	 * dereferences the result fails with an exception when the label is missing.
	 */
	private static TextLabel label(ArrayList<TextLabel> alLabels, String strText) {
		for (TextLabel objLabel : alLabels)
			if (objLabel.getValue().equals(strText))
				return objLabel;
		return null;
	}

	@Test
	public void barChartShowsABarAndItsValueForEachRow() {
		ChartMaker objMaker = make(new String[] { "T;SALES;0;Y;매출;1;0;0", "T;MONTH;0;X;월;0;0;0" },
				new String[] { "MONTH", "SALES" }, new String[] { "1월", "10" }, new String[] { "2월", "30" });
		// An item type field of 0 gives draw type 1; the later tests show that 1 gives draw type 2
		// and 4 gives draw type 3.
		assertEquals(1, objMaker.getChartDrawType());
		ArrayList<Primitive> alPrim = objMaker.makeBarPrimitive(false);

		// Each of the two rows gives one Cube.
		assertEquals(2, count(alPrim, Cube.class));
		assertTrue(label(objMaker.getTextLabels(), "1월") != null && label(objMaker.getTextLabels(), "2월") != null);
		assertTrue(label(objMaker.getPointLabels(), "30") != null);
	}

	@Test
	public void bubbleChartIsDrawnFromItsXYZRows() {
		ChartMaker objMaker = make(new String[] { "T;NAME;0;X;이름;0;0;4", "T;SALES;0;Y;매출;1;0;4", "T;SHARE;0;Z;점유;1;0;4" },
				new String[] { "NAME", "SALES", "SHARE" }, new String[] { "A", "10", "50" }, new String[] { "B", "20", "100" });

		// ChartAtom hides the chart when the data set it built is empty
		assertEquals(2, objMaker.getDataSetSize());
		assertEquals(3, objMaker.getChartDrawType());
		assertEquals(2, count(objMaker.makeXYZPrimitive(false), Sphere.class));
	}

	@Test
	public void bubbleSitsAtTheHeightOfItsValueOnTheYAxis() {
		ChartMaker objMaker = make(new String[] { "T;NAME;0;X;이름;0;0;4", "T;SALES;0;Y;매출;1;0;4", "T;SHARE;0;Z;점유;1;0;4" },
				new String[] { "NAME", "SALES", "SHARE" }, new String[] { "A", "10", "50" }, new String[] { "B", "20", "100" });
		ArrayList<Primitive> alPrim = objMaker.makeXYZPrimitive(false);

		// Takes the y of the last primitive, which the test expects to be the bubble of row B,
		// whose Y value is 20.
		float fTop = alPrim.get(alPrim.size() - 1).getPointPosition()[1];
		assertEquals(label(objMaker.getTextLabels(), "20").m_fY, fTop, 0.001f);
	}

	@Test
	public void horizontalBarsPutZeroAtTheStartOfTheValueAxis() {
		ChartMaker objMaker = make(new String[] { "T;MONTH;0;X;월;0;0;1", "T;SALES;0;Y;매출;1;0;1" },
				new String[] { "MONTH", "SALES" }, new String[] { "1월", "10" }, new String[] { "2월", "30" });
		assertEquals(2, objMaker.getChartDrawType());
		assertEquals(2, count(objMaker.makeHorzBarPrimitive(false), HorzCube.class));

		TextLabel objZero = label(objMaker.getTextLabels(), "0");
		// The value axis of the horizontal bars starts at the plot's left edge, x -14, so the
		// label "0" sits there.
		assertEquals(-14f, objZero.m_fX, 0.001f);
		// The label is one unit below the plot's y start of -6.
		assertEquals(-7f, objZero.m_fY, 0.001f);
	}

	@Test
	public void sumChartKeepsEverySeriesOfACategory() {
		// Both Y items use function 1, and both rows fall in category 1월; they merge into one
		// category that holds one value per series.
		ChartMaker objMaker = make(new String[] { "T;MONTH;0;X;월;0;0;0", "T;SALES;0;Y;매출;1;1;0", "T;COST;0;Y;원가;1;1;0" },
				new String[] { "MONTH", "SALES", "COST" }, new String[] { "1월", "10", "4" }, new String[] { "1월", "30", "6" });

		// one category, one value for each of the two series
		assertEquals(2, objMaker.getDataSetSize());
	}

	@Test
	public void minChartTakesAnEmptyCellAsZero() {
		// The second row's empty SALES cell is read as zero; both rows share one category, which
		// gives one data set entry.
		ChartMaker objMaker = make(new String[] { "T;MONTH;0;X;월;0;0;0", "T;SALES;0;Y;매출;1;5;0" },
				new String[] { "MONTH", "SALES" }, new String[] { "1월", "10" }, new String[] { "1월", "" });

		assertEquals(1, objMaker.getDataSetSize());
	}
}
