/*
 * Checks how LabelMaker places text labels in a texture atlas of a fixed size and how it picks
 * labels for a touched point. Each test calls beginAdding before adding labels. The first test
 * replays the expected packing: labels go left to right, and a line wraps down by the height of
 * that line's tallest label, until add throws. The second test adds labels with addPoint and
 * selects them by index with setPointIndex.
 */
package com.bralador.pqbos.chart.gl.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * How LabelMaker lays the chart's labels out in its texture atlas and picks the point labels that
 * ChartRenderer shows for a touched point. Native graphics, so labels have real text sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelMakerTest {

	@Test
	public void labelsFillTheAtlasLineByLineUntilItIsFull() {
		LabelMaker objMaker = new LabelMaker(true, 128, 64);
		objMaker.beginAdding();
		Paint objPaint = new Paint();

		// nU and nV are the expected next position, nLine is the tallest height so far on the
		// current line, and nWraps counts line breaks.
		int nU = 0, nV = 0, nLine = 0, nWraps = 0;
		for (int i = 0; i < 100; i++) {
			// Mixing a wide label and a narrow one means lines do not fill evenly, which tests the
			// wrap logic.
			String strText = (i % 3 == 0) ? "1,000" : "25";
			int nIndex;
			try {
				nIndex = objMaker.add(strText, objPaint, new TextLabel(i, 0, 0, strText));
			} catch (IllegalArgumentException e) {
				assertTrue("atlas reported full too early", 0 < nWraps);
				assertEquals(i, objMaker.getLabelCount());
				return;
			}
			LabelMaker.Label objLabel = objMaker.getLabel(nIndex);
			// The label wraps when it would pass the 128 edge; for example, nU 120 plus width 10
			// gives 130, so nU resets and nV moves down by nLine.
			if (128 < nU + objLabel.width) {
				nU = 0;
				nV += nLine;
				nLine = 0;
				nWraps++;
			}
			assertEquals("label " + i + " u", nU, objLabel.m_nU);
			assertEquals("label " + i + " v", nV, objLabel.m_nV);
			assertTrue(objLabel.m_nV + objLabel.height <= 64);
			// The label's m_fX comes from the TextLabel's x, which is set to i.
			assertEquals((float) i, objLabel.m_fX, 0);
			nU += (int) objLabel.width;
			nLine = Math.max(nLine, (int) objLabel.height);
		}
		fail("a 128x64 atlas cannot hold 100 labels");
	}

	@Test
	public void selectedPointShowsItsValueAndCategoryLabels() {
		LabelMaker objMaker = new LabelMaker(true, 256, 64);
		objMaker.beginAdding();
		Paint objPaint = new Paint();
		for (String strText : new String[] { "10", "Jan", "20", "Feb" }) {
			objMaker.addPoint(strText, objPaint, new TextLabel(0, 0, 0, strText));
		}

		assertNull(objMaker.getPointLabel());
		// Index 2 selects "20", and the second label is the next entry, "Feb".
		objMaker.setPointIndex(2);
		assertEquals("20", objMaker.getPointLabel().m_strText);
		assertEquals("Feb", objMaker.getPointLabel2().m_strText);
		// Index 3 is the last entry, so there is no next label.
		objMaker.setPointIndex(3);
		assertNull(objMaker.getPointLabel2());

		// a new atlas starts from an empty list
		objMaker.beginAdding();
		assertEquals(0, objMaker.getAllPointLabel().size());
		assertNull(objMaker.getPointLabel());
	}
}
