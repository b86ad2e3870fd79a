package com.bralador.pqbos.topview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.View;

import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * An e-book text atom's rich text, read from its RTF file and drawn as the typing animation
 * reveals it.
 */
@RunWith(RobolectricTestRunner.class)
public class RichTextAtomViewTest {

	/**
	 * Holds each test's RTF file and the folder passed to the view; both are removed after the
	 * test.
	 */
	@Rule
	public TemporaryFolder m_dirTemp = new TemporaryFolder();

	/**
	 * Writes the RTF file, lays its view out nWidth x 200 and draws it as the typing animation does
	 * with nShowLength characters shown.
	 */
	private ShadowCanvas draw(String strFile, String strRtf, int nWidth, int nShowLength) throws Exception {
		File fileRtf = m_dirTemp.newFile(strFile);
		FileOutputStream out = new FileOutputStream(fileRtf);
		out.write(strRtf.getBytes(StandardCharsets.UTF_8));
		out.close();
		RichTextAtomView wndText = new RichTextAtomView(RuntimeEnvironment.getApplication(), fileRtf.getPath(),
				m_dirTemp.getRoot().getPath() + "/", 1.0f, new Rectangle(0, 0, nWidth, 200));
		// Measuring and laying out first fixes the width at nWidth, and line breaking depends on
		// that width.
		wndText.measure(View.MeasureSpec.makeMeasureSpec(nWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		wndText.layout(0, 0, nWidth, 200);

		wndText.setShowTextLength(nShowLength);
		Canvas canvas = new Canvas();
		// A Canvas with no bitmap; ShadowCanvas records each drawText call, so the tests can read
		// text and y back.
		wndText.drawRTF(canvas, new EBookText(), "0");
		return shadowOf(canvas);
	}

	/** While "Hello World" is typed, the part of "World" shown stands on the line of "Hello". */
	@Test
	public void typingShowsThePartWordOnItsLine() throws Exception {
		// At width 400 "Hello World" fits one line. Eight characters are "Hello " (6) plus "Wo"
		// (2), and the bold run is drawn as a separate event.
		ShadowCanvas objDrawn = draw("text.rtf",
				"{\\rtf1\\ansi{\\fonttbl{\\f0\\fswiss Arial;}}\\pard\\f0\\fs24 Hello \\b World\\b0\\par}", 400, 8);
		assertEquals(2, objDrawn.getTextHistoryCount());
		assertEquals("Hello ", objDrawn.getDrawnTextEvent(0).text);
		assertEquals("Wo", objDrawn.getDrawnTextEvent(1).text);
		// Equal y means the partly typed word was not moved to a new line.
		assertEquals(objDrawn.getDrawnTextEvent(0).y, objDrawn.getDrawnTextEvent(1).y, 0.01f);
	}

	/** A word too long for the line, after a space, goes on the next line and the layout ends. */
	@Test(timeout = 20000)
	public void aLongWordAfterASpaceGoesOnTheNextLine() throws Exception {
		// Width 20 fits "Go" but not the long word. 100 is more than the text length, so all of it
		// is shown.
		ShadowCanvas objDrawn = draw("long.rtf",
				"{\\rtf1\\ansi{\\fonttbl{\\f0\\fswiss Arial;}}\\pard\\f0\\fs24 Go Extraordinarilylongword\\par}", 20, 100);
		assertEquals("Go", objDrawn.getDrawnTextEvent(0).text);
		// The space travels with the wrapped word rather than ending the first line.
		assertTrue(objDrawn.getDrawnTextEvent(1).text.startsWith(" Extra"));
		assertTrue(objDrawn.getDrawnTextEvent(1).y > objDrawn.getDrawnTextEvent(0).y);
	}

	/**
	 * A list header wider than the line leaves the next line less than no room, and the layout
	 * still ends. On native graphics, whose text measure, like a device's, fits no character there.
	 */
	@Test(timeout = 20000)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aListHeaderWiderThanTheLineEndsTheLayout() throws Exception {
		// Nothing is asserted: the test passes if the layout returns within the timeout. The
		// header alone is wider than the 40-pixel line.
		draw("list.rtf",
				"{\\rtf1\\ansi{\\fonttbl{\\f0\\fswiss Arial;}}\\pard\\ls1\\f0\\fs24{\\listtext Chapterheading}Item\\par}", 40, 100);
	}
}
