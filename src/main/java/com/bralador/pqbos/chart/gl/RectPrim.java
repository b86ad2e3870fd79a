/*
 * Builds a flat slanted ribbon of width 2*fWidth along z, running from the edge at the origin to
 * the edge at (fDistance, fHeight). It draws the ribbon as a triangle fan at the position set by
 * setPos.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RectPrim extends Primitive
{
	private FloatBuffer m_bufVertex;
	private ByteBuffer 	m_bufColor;

	public RectPrim(float fWidth, float fHeight, float fDistance, int r, int g, int b, int a)
	{
		// vertices
		float	arVertices[] =
			{
				0f,			0f,			-fWidth,
				0f,			0f,			fWidth,
				fDistance,	fHeight,	fWidth,
				fDistance,	fHeight,	-fWidth,
				fDistance,	fHeight,	fWidth,
				0f,			0f,			fWidth
			};
		
		// color
		byte			ba = (byte)a;
		byte			br = (byte)r, bg = (byte)g, bb = (byte)b;
		// Six colors of 4 bytes each, mixing full and 70% channels per vertex for a tinted look.
		byte 			cr = (byte)(r*.7), cg = (byte)(g*.7), cb = (byte)(b*.7);
		byte            arColors[] =
			{
				cr, bg, bb, ba, br, cg, bb, ba,
				cr, bg, bb, ba, br, bg, bb, ba,
				cr, bg, bb, ba, br, cg, bb, ba
			};
		
		ByteBuffer vbb = ByteBuffer.allocateDirect(arVertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		m_bufVertex = vbb.asFloatBuffer();
		m_bufVertex.put(arVertices);
		m_bufVertex.position(0);

		m_bufColor = ByteBuffer.allocateDirect(arColors.length);
		m_bufColor.put(arColors);
		m_bufColor.position(0);
	}
	
	public void draw(GL10 gl)
	{
		gl.glTranslatef(m_fX, m_fY, m_fZ);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
		// With vertex 0 as the hub, the fan makes triangles (0,1,2), (0,2,3), (0,3,4) and (0,4,5).
		// Vertices 4 and 5 repeat 2 and 1, so the last two triangles cover the same quad with
		// reverse winding and the ribbon shows from both sides.
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 6);
		
		gl.glTranslatef(-m_fX, -m_fY, -m_fZ);		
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
