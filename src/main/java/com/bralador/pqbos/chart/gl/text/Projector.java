package com.bralador.pqbos.chart.gl.text;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Maps chart (object) coordinates to view pixels the way GL does: the kept projection and
 * model-view matrices, then the viewport. The matrices are read from a MatrixTrackingGL (or a GL11
 * that can answer) when getCurrentProjection / getCurrentModelView are called.
 */
public class Projector {
	
	/**
	 * Projection and model-view are identity until the first getCurrentProjection /
	 * getCurrentModelView, so project() is then a plain viewport mapping.
	 */
	private float[] m_arProjection = new float[16];
	private float[] m_arModelView = new float[16];
	private float[] m_arMVP = new float[16];
	/**
	 * Scratch clip-space result; writing here first lets arObj and arWin be the same array.
	 */
	private float[] m_arVector = new float[4];
	/**
	 * Cleared whenever either matrix is re-read, so m_arMVP is rebuilt on the next project().
	 */
	private boolean m_bMVPComputed = false;
	
	private int m_nX;
	private int m_nY;
	private int m_nViewWidth;
	private int m_nViewHeight;
	
	public Projector() {
		Matrix.setIdentityM(m_arProjection, 0);
		Matrix.setIdentityM(m_arModelView, 0);
	}
	
	/**
	 * The viewport, as given to glViewport.
	 */
	public void setCurrentView(int nX, int nY, int nWidth, int nHeight) {
		m_nX = nX;
		m_nY = nY;
		m_nViewWidth = nWidth;
		m_nViewHeight = nHeight;
	}
	
	public void getCurrentProjection(GL10 gl) {
		getMatrix(gl, GL10.GL_PROJECTION, m_arProjection);
		m_bMVPComputed = false;
	}
	
	public void getCurrentModelView(GL10 gl) {
		getMatrix(gl, GL10.GL_MODELVIEW, m_arModelView);
		m_bMVPComputed = false;
	}
	
	private void getMatrix(GL10 gl, int nMode, float[] arMatrix) {
		// gl must be a MatrixTrackingGL or a GL11; any other GL10 fails the cast below.
		if (gl instanceof MatrixTrackingGL) {
			((MatrixTrackingGL) gl).getMatrix(nMode, arMatrix, 0);
		} else {
			int nName = (nMode == GL10.GL_PROJECTION) ? GL11.GL_PROJECTION_MATRIX : GL11.GL_MODELVIEW_MATRIX;
			((GL11) gl).glGetFloatv(nName, arMatrix, 0);
		}
	}
	
	/**
	 * Projects the point (x, y, z, w) at arObj[nObjOffset] to arWin[nWinOffset]: window x and y in
	 * pixels from the bottom left of the view, and depth from 0 (near plane) to 1 (far plane).
	 * arObj and arWin may be the same array.
	 */
	public void project(float[] arObj, int nObjOffset, float[] arWin, int nWinOffset) {
		if (!m_bMVPComputed) {
			// MVP = projection × model-view, so the model-view applies to the point first.
			Matrix.multiplyMM(m_arMVP, 0, m_arProjection, 0, m_arModelView, 0);
			m_bMVPComputed = true;
		}
		
		// Reads four floats, so arObj needs w set, 1 for a point.
		Matrix.multiplyMV(m_arVector, 0, m_arMVP, 0, arObj, nObjOffset);
		
		float fRw = 1.0f / m_arVector[3];
		
		// Example: width 800, m_nX 0, normalised x 0.5 gives 800 × 1.5 × 0.5 = 600.
		arWin[nWinOffset] = m_nX + m_nViewWidth * (m_arVector[0] * fRw + 1.0f) * 0.5f;
		arWin[nWinOffset + 1] = m_nY + m_nViewHeight * (m_arVector[1] * fRw + 1.0f) * 0.5f;
		arWin[nWinOffset + 2] = (m_arVector[2] * fRw + 1.0f) * 0.5f;
	}
}
