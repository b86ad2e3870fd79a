/*
 * Holds a single colored segment between two 3D points and draws it with GL_LINES at a given
 * width. It uses the constructed coordinates directly rather than a translation.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Line  extends Primitive
{
	/**
	 * These hide the inherited m_fX and m_fY, so setPos does not change them. getPointPosition
	 * reports the start point's x and y together with the inherited m_fZ.
	 */
	private float      	m_fX;
	private float      	m_fY;
	private float		m_fWidth;
	private FloatBuffer m_bufVertex;
	private ByteBuffer 	m_bufColor;

	public Line(float xStart, float yStart, float zStart, float xEnd, float yEnd, float zEnd, float fWidth, int r, int g, int b)
	{
		m_fX	  = xStart;
		m_fY	  = yStart;
		m_fWidth  = fWidth;
		
		float vertices[] = {xStart, yStart, zStart, xEnd, yEnd, zEnd};
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		m_bufVertex = vbb.asFloatBuffer();
		m_bufVertex.put(vertices);
		m_bufVertex.position(0);
		
		// Both ends get the same color, with alpha fixed at 255.
		byte colors[] = {(byte)r, (byte)g, (byte)b, (byte)255, (byte)r, (byte)g, (byte)b, (byte)255};
		m_bufColor = ByteBuffer.allocateDirect(colors.length);
		m_bufColor.put(colors);
		m_bufColor.position(0);
	}
	
	public void draw(GL10 gl)
	{
		// Depth testing and texturing are switched off and not restored, so the line draws over
		// other geometry and later draws inherit that state.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
		gl.glLineWidth(m_fWidth);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
	}
	
	public float[] getPointPosition()
	{
		// A position is reported only once a point index of 0 or more has been set.
		if(-1 < m_nPointIndex)
			return new float[]{m_fX, m_fY, m_fZ};
		else
			return null;
	}
}
