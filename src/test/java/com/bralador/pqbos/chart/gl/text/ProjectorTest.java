package com.bralador.pqbos.chart.gl.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLU;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * How Projector, fed by MatrixTrackingGL, puts a chart point on the screen as ChartRenderer sets up
 * its view, and how the tracked matrix stacks follow the GL calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectorTest {

	private final List<String> m_alCalls = new ArrayList<String>();

	/** A GL that answers nothing and records the calls it gets. */
	private GL10 recordingGL() {
		// The proxy implements GL11 as well as GL10, so casts of it to GL11 succeed.
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
				(proxy, method, args) -> {
					m_alCalls.add(method.getName());
					// Methods returning int or boolean need a non-null value, since the proxy
					// would fail unboxing null.
					return method.getReturnType() == int.class ? 0 : (method.getReturnType() == boolean.class ? false : null);
				});
	}

	@Test
	public void projectorPlacesChartPointsOnTheView() {
		MatrixTrackingGL gl = new MatrixTrackingGL(recordingGL());
		Projector objProjector = new Projector();

		// as ChartRenderer: an 800x400 view, frustum -2..2 x -1..1 from 1 to 20, eye at z = 10
		objProjector.setCurrentView(0, 0, 800, 400);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(-2, 2, -1, 1, 1, 20);
		// Read after glFrustumf and before the switch to GL_MODELVIEW, so the projection that
		// Projector takes is the frustum.
		objProjector.getCurrentProjection(gl);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, 0, 0, 10, 0, 0, 0, 0, 1, 0);
		objProjector.getCurrentModelView(gl);

		float[] arWin = new float[3];
		objProjector.project(new float[] { 0, 0, 0, 1 }, 0, arWin, 0);
		// The origin lands in the middle of the 800x400 viewport.
		assertEquals(400, arWin[0], 0.01);
		assertEquals(200, arWin[1], 0.01);
		// at distance 10 one unit is 1/(10*2) of the half width: (4, 2) is 20 % right and up
		objProjector.project(new float[] { 4, 2, 0, 1 }, 0, arWin, 0);
		// x: 400 + 0.2 × 400 = 480. y: 200 + 0.2 × 200 = 240.
		assertEquals(480, arWin[0], 0.01);
		assertEquals(240, arWin[1], 0.01);
		// The point lies between the near plane at 1 and the far plane at 20, so its depth is
		// between 0 and 1.
		assertTrue(0 < arWin[2] && arWin[2] < 1);

		// The tracking wrapper still passes the calls on to the wrapped GL.
		assertTrue(m_alCalls.contains("glFrustumf"));
		assertTrue(m_alCalls.contains("glMultMatrixf"));
	}

	@Test
	public void pushedMatricesComeBackAndAreReadableThroughGlGetFloatv() {
		MatrixTrackingGL gl = new MatrixTrackingGL(recordingGL());
		float[] arBefore = new float[16];
		float[] arAfter = new float[16];

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(1, 2, 3);
		gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, arBefore, 0);
		// The translation sits in elements 12 to 14 of the column-major matrix.
		assertEquals(1, arBefore[12], 0);
		assertEquals(3, arBefore[14], 0);

		gl.glPushMatrix();
		gl.glRotatef(90, 0, 1, 0);
		gl.glScalef(2, 2, 2);
		// The pop throws away the rotate and scale made on the pushed copy.
		gl.glPopMatrix();
		gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, arAfter, 0);
		assertArrayEquals(arBefore, arAfter, 0);

		// the projection stack is kept apart from the model-view stack
		gl.glGetFloatv(GL11.GL_PROJECTION_MATRIX, arAfter, 0);
		// The projection was never changed, so it carries no translation.
		assertEquals(0, arAfter[12], 0);
		// a pop past the bottom keeps the matrix, as GL does
		gl.glPopMatrix();
		gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, arAfter, 0);
		assertArrayEquals(arBefore, arAfter, 0);
	}
}
