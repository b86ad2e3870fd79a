/*
 * Builds a horizontal bar as a box from x=0 to x=fValue, y from -fHeight to fHeight and z from
 * -fSize to fSize. It draws the box as 12 indexed triangles at the position set by setPos.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class HorzCube  extends Primitive
{
	private FloatBuffer mVertexBuffer;
	private ByteBuffer 	m_bufColor;
	private ByteBuffer mIndexBuffer;

	public HorzCube(float fValue, float fHeight, float fSize, int r, int g, int b, int a)
	{
		// new brush's vertex
		float vertices[] = {
				0, -fHeight, -fSize,  // 0. left-bottom-front
				0, fHeight, -fSize,   // 1. left-top-front
				fValue,fHeight, -fSize,  // 2. right-top-front
				fValue,-fHeight, -fSize,  // 3. right-bottom-front
				0, -fHeight,  fSize,  // 4. left-bottom-back
				0, fHeight,  fSize,   // 5. left-top-back
				fValue,fHeight,  fSize,   // 6. right-top-back
				fValue,-fHeight, fSize   // 7. right-bottom-back
				};
		// new brush's color
		byte ba = (byte)a;
		byte br = (byte)r, bg = (byte)g, bb = (byte)b;
		// Each vertex mixes full and 80% channels in a different pattern, so neighbouring faces
		// get slightly different tints without lighting.
		byte cr = (byte)(r*.8), cg = (byte)(g*.8), cb = (byte)(b*.8);
		byte colors[] = {
				cr, cg,  cb, ba, br,  cg, cb, ba,
				br, bg,  cb, ba, cr,  bg, cb, ba,
				cr, cg,  bb, ba, br,  cg, bb, ba,
				br, bg,  bb, ba, cr,  bg, bb, ba
				};
		// new brush's surface & shape
		byte indices[] = {
				0,5,4,0,1,5,
				1,6,5,1,2,6,
				2,7,6,2,3,7,
				3,4,7,3,0,4,
				4,6,7,4,5,6,
				3,1,0,3,2,1,
				};

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		mVertexBuffer.put(vertices);
		mVertexBuffer.position(0);

		m_bufColor = ByteBuffer.allocateDirect(colors.length);
		m_bufColor.put(colors);
		m_bufColor.position(0);

		// The indices give two triangles per face, in the order left, top, right, bottom, back,
		// front. Byte indices are enough for 8 vertices and match GL_UNSIGNED_BYTE in draw.
		mIndexBuffer = ByteBuffer.allocateDirect(indices.length);
		mIndexBuffer.put(indices);
		mIndexBuffer.position(0);
	}

	public void draw(GL10 gl)
	{
		gl.glTranslatef(m_fX, m_fY, m_fZ);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
		// 36 is the fixed index count: 6 faces times 2 triangles times 3 vertices.
		gl.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);
		
		gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
	}
	
	public float[] getPointPosition()
	{
		// Returns the position unconditionally, unlike Line and RectPrim, which require a point
		// index.
		return new float[]{m_fX, m_fY, m_fZ};
	}
}
