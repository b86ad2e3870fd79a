package com.bralador.pqbos.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drawing helpers the atoms and the launcher's menu use.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphicLibTest {

	/** Latin letters 7 px wide, every other character 14 px; a wrap that never ends is stopped. */
	private static class FixedPaint extends Paint {
		private int m_nCalls = 0;

		@Override
		public int getTextWidths(String strText, int nStart, int nEnd, float[] arWidths) {
			// Turns an endless wrap into a test failure instead of a hang.
			if (++m_nCalls > 1000)
				throw new IllegalStateException("the wrap does not end");
			for (int i = nStart; i < nEnd; i++)
				arWidths[i - nStart] = strText.charAt(i) < 0x80 ? 7 : 14;
			return nEnd - nStart;
		}
	}

	/**
	 * Text in a box narrower than two of its wide glyphs: after wrapping "a" and "b" the wrap
	 * cannot place "가", gives up and the text is drawn as written, and the draw returns.
	 */
	@Test
	public void multiLineTextInANarrowBoxIsDrawnAndReturns() {
		// A canvas with no bitmap; the shadow records the text drawn on it.
		Canvas canvas = new Canvas();
		GraphicLib.drawMultiLineInputText(new FixedPaint(), canvas, "ab가", new Rect(0, 0, 20, 60), 0, 0);

		// Exactly one draw, holding the whole string, not split pieces.
		assertEquals(1, shadowOf(canvas).getTextHistoryCount());
		assertEquals("ab가", shadowOf(canvas).getDrawnTextEvent(0).text);
	}

	/** The pressed look is a darkened copy; the menu item's own image keeps its colours. */
	@Test
	public void touchDrawableLeavesTheNormalImageUndarkened() {
		BitmapDrawable objNormal = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

		BitmapDrawable objPressed = GraphicLib.getTouchDrawable(objNormal);

		assertNotSame(objNormal, objPressed);
		// Only the copy is darkened; the original gets no colour filter.
		assertNull(objNormal.getColorFilter());
	}

	/** A button image 22 px tall, marked to stretch, is too small for a nine-patch: none is made. */
	@Test
	public void shortStretchImageGivesNoNinePatch() {
		Bitmap objBitmap = Bitmap.createBitmap(24, 22, Bitmap.Config.ARGB_8888);
		// The black pixel in the first column marks a stretch area on the 22 px tall image.
		objBitmap.setPixel(0, 20, Color.BLACK);

		assertNull(GraphicLib.getNinePatchDrawable(objBitmap));
	}
}
