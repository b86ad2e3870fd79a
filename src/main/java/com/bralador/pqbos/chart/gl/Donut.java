/*
 * Builds a solid ring sector, a slab between radii fInner and fSize running from nStartDeg to
 * nEndDeg in one-degree steps, and draws it as indexed triangles. The constructor fills four
 * vertex rings, a matching color array and a short index array, then copies them into direct
 * buffers. draw hands those buffers to OpenGL ES at the position set through setPos.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Donut extends Primitive
{
	private FloatBuffer m_bufVertex;
	private ByteBuffer 	m_bufColor;
	private ShortBuffer m_bufIndex;
	/**
	 * Number of indices to draw, 24 per degree: 12 for the top and bottom faces and 12 for the
	 * outer and inner walls.
	 */
	private int         m_nIndexSize;

	public Donut(float fSize, float fInner, float fHeight, int nStartDeg, int nEndDeg, int r, int g, int b, int a)
	{
		// There is one vertex per whole degree plus one, so 0 to 90 gives nDiff 90 and 91 vertices
		// per ring. nDiff 0 yields no triangles, and an end angle below the start makes the index
		// array size negative and throws.
		int nDiff = nEndDeg - nStartDeg;
		// Four rings (outer top, outer bottom, inner top, inner bottom) of nDiff+1 vertices, 3
		// floats each; 0 to 90 gives 364 vertices and 1092 floats. Vertex numbers are stored as
		// shorts, so 4*(nDiff+1) must stay at most 32767.
		int nVertSize = (nDiff+1)*(3*4);
		int nColorSize = (nDiff+1)*(4*4);
		float[] arVertex = new float[nVertSize];
		byte[] arColor = new byte[nColorSize];
		short[] arIndex = new short[nDiff*24];
		
		// Float length of one ring; each of the four loops fills one ring and carries i on from
		// the loop before it.
		int nQuarter = nVertSize / 4;
		int i = 0;
		double dAngle = nStartDeg;
		for(i = 0; i < nQuarter; i += 3)
		{
			double dRad = (3.141592653589793 * dAngle / 180.0);
			arVertex[i] = (float)(fSize*Math.cos(dRad));
			arVertex[i+1] = (float)(fSize*Math.sin(dRad));
			arVertex[i+2] = fHeight;
			
			dAngle += 1;
		}
		
		dAngle = nStartDeg;
		for(; i < nQuarter*2; i+=3)
		{
			double dRad = (3.141592653589793 * dAngle / 180.0);
			arVertex[i] = (float)(fSize*Math.cos(dRad));
			arVertex[i+1] = (float)(fSize*Math.sin(dRad));
			arVertex[i+2] = -fHeight;
			
			dAngle += 1;
		}
		
		dAngle = nStartDeg;
		for(; i < nQuarter*3; i+=3)
		{
			double dRad = (3.141592653589793 * dAngle / 180.0);
			arVertex[i] = (float)(fInner*Math.cos(dRad));
			arVertex[i+1] = (float)(fInner*Math.sin(dRad));
			arVertex[i+2] = fHeight;
			
			dAngle += 1;
		}
		
		dAngle = nStartDeg;
		for(; i < nVertSize; i+=3)
		{
			double dRad = (3.141592653589793 * dAngle / 180.0);
			arVertex[i] = (float)(fInner*Math.cos(dRad));
			arVertex[i+1] = (float)(fInner*Math.sin(dRad));
			arVertex[i+2] = -fHeight;
			
			dAngle += 1;
		}
		
		// The outer top ring gets the full color, the two middle rings 80% and the inner bottom
		// ring 70%, to fake shading. The byte casts keep the low 8 bits, which GL reads back as
		// unsigned 0 to 255.
		int nColorQuarter = nColorSize / 4;
		for(i = 0; i < nColorQuarter; i += 4)
		{
			arColor[i] = (byte)r;
			arColor[i+1] = (byte)g;
			arColor[i+2] = (byte)b;
			arColor[i+3] = (byte)a;
		}
		
		byte cr = (byte)(r*.8), cg = (byte)(g*.8), cb = (byte)(b*.8);
		for(; i < nColorQuarter*3; i += 4)
		{
			arColor[i] = cr;
			arColor[i+1] = cg;
			arColor[i+2] = cb;
			arColor[i+3] = (byte)a;
		}

		cr = (byte)(r*.7);
		cg = (byte)(g*.7);
		cb = (byte)(b*.7);
		for(; i < nColorSize; i += 4)
		{
			arColor[i] = cr;
			arColor[i+1] = cg;
			arColor[i+2] = cb;
			arColor[i+3] = (byte)a;
		}
		
		// These are vertex offsets: the inner top ring starts at 2*(nDiff+1) and the outer bottom
		// ring at nDiff+1. nIndexMid is where the bottom-face triangles begin in arIndex.
		int nMidIndex = (nDiff+1)*2;
		int nMidQuater = (nDiff+1);
		int nIndexMid = 6*nDiff;

		int nCount = 0;
		for(i = 0; i < nDiff; i++)
		{
			// Top face: two triangles join outer top vertices i and i+1 to inner top vertices i
			// and i+1.
			arIndex[nCount] = (short)i;
			arIndex[nCount+1] = (short)(i+1);
			arIndex[nCount+2] = (short)(nMidIndex+i);
			
			arIndex[nCount+3] = (short)(i+1);
			arIndex[nCount+4] = (short)(nMidIndex+i+1);
			arIndex[nCount+5] = (short)(nMidIndex+i);
			
			// The bottom face goes in the second half of the first 12*nDiff slots and is wound the
			// other way, so it faces downward.
			arIndex[nIndexMid+nCount] = (short)(nMidQuater+i);
			arIndex[nIndexMid+nCount+1] = (short)(nMidQuater+nMidIndex+i);
			arIndex[nIndexMid+nCount+2] = (short)(nMidQuater+i+1);
			
			arIndex[nIndexMid+nCount+3] = (short)(nMidQuater+i+1);
			arIndex[nIndexMid+nCount+4] = (short)(nMidQuater+nMidIndex+i);
			arIndex[nIndexMid+nCount+5] = (short)(nMidQuater+nMidIndex+i+1);
			
			nCount += 6;
		}
		
		// The walls follow both faces. The outer wall joins outer top to outer bottom and the
		// inner wall joins inner top to inner bottom, again with opposite windings.
		nCount *= 2;
		for(i = 0; i < nDiff; i++)
		{
			arIndex[nCount] = (short)i;
			arIndex[nCount+1] = (short)(nMidQuater+i);
			arIndex[nCount+2] = (short)(nMidQuater+i+1);
			
			arIndex[nCount+3] = (short)i;
			arIndex[nCount+4] = (short)(nMidQuater+i+1);
			arIndex[nCount+5] = (short)(i+1);
			
			arIndex[nCount+6] = (short)(nMidIndex+i);
			arIndex[nCount+7] = (short)(nMidIndex+nMidQuater+i+1);
			arIndex[nCount+8] = (short)(nMidIndex+nMidQuater+i);
			
			arIndex[nCount+9] = (short)(nMidIndex+i);
			arIndex[nCount+10] = (short)(nMidIndex+i+1);
			arIndex[nCount+11] = (short)(nMidIndex+nMidQuater+i+1);
			
			nCount += 12;
		}
		
		m_nIndexSize = nCount;
		
		ByteBuffer vbb = ByteBuffer.allocateDirect(arVertex.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		m_bufVertex = vbb.asFloatBuffer();
		m_bufVertex.put(arVertex);
		m_bufVertex.position(0);

		m_bufColor = ByteBuffer.allocateDirect(arColor.length);
		m_bufColor.put(arColor);
		m_bufColor.position(0);
		
		// short is 2 bytes, therefore we multiply the number of
		// indices with 2.
		ByteBuffer ibb = ByteBuffer.allocateDirect(arIndex.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		m_bufIndex = ibb.asShortBuffer();
		m_bufIndex.put(arIndex);
		m_bufIndex.position(0);

	}
	
	public void draw(GL10 gl)
	{
		// Translating and then undoing the translation leaves the matrix as it was. Vertex and
		// color arrays must already be enabled by the caller, since only their pointers are set
		// here.
		gl.glTranslatef(m_fX, m_fY, m_fZ);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
		gl.glDrawElements(GL10.GL_TRIANGLES, m_nIndexSize, GL10.GL_UNSIGNED_SHORT, m_bufIndex);
		
		gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
	}

}
