/*
 * Builds a solid pie wedge from nStartDeg to nEndDeg with radius fSize and half-thickness fHeight,
 * and draws it as indexed triangles. The constructor lays out a top half and a bottom half of
 * vertices and colors, each a center followed by one rim vertex per degree. It then builds a top
 * fan, a bottom fan and a rim wall of indices and copies everything into direct buffers for draw.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Pie extends Primitive
{
	private FloatBuffer m_bufVertex;
	private ByteBuffer 	m_bufColor;
	private ShortBuffer m_bufIndex;
	private int         m_nIndexSize;

	public Pie(float fSize, float fHeight, int nStartDeg, int nEndDeg, int r, int g, int b, int a)
	{
		int nDiff = nEndDeg - nStartDeg;
		// Each half holds a center plus nDiff+1 rim vertices; 0 to 90 gives 92 vertices per half
		// and 552 floats.
		int nVertSize = (nDiff+1)*(2*3) + (3*2);
		int nColorSize = (nDiff+1)*(4*2) + (4*2);
		float[] arVertex = new float[nVertSize];
		byte[] arColor = new byte[nColorSize];
		short[] arIndex = new short[nDiff*12];
		
		arVertex[0] = 0f;
		arVertex[1] = 0f;
		arVertex[2] = fHeight;
		// Float offset of the bottom center, which is vertex number nDiff+2.
		int nMidIndex = nVertSize/2;
		arVertex[nMidIndex] = 0f;
		arVertex[nMidIndex+1] = 0f;
		arVertex[nMidIndex+2] = -fHeight;
		
		double dAngle = nStartDeg;
		int i = 3;
		for(i = 3; i < nMidIndex; i += 3)
		{
			double dRad = (3.141592653589793 * dAngle / 180.0);
			arVertex[i] = (float)(fSize*Math.cos(dRad));
			arVertex[i+1] = (float)(fSize*Math.sin(dRad));
			arVertex[i+2] = fHeight;
			
			dAngle += 1;
		}
		
		dAngle = nStartDeg;
		for(i = nMidIndex+3; i < nVertSize; i += 3)
		{
			double dRad = (3.141592653589793 * dAngle / 180.0);
			arVertex[i] = (float)(fSize*Math.cos(dRad));
			arVertex[i+1] = (float)(fSize*Math.sin(dRad));
			arVertex[i+2] = -fHeight;
			
			dAngle += 1;
		}
		
		// Both centers are drawn at 80%, so the fans shade toward the middle. The top rim gets the
		// full color and the bottom rim 80%.
		arColor[0] = (byte)(r*.8);
		arColor[1] = (byte)(g*.8);
		arColor[2] = (byte)(b*.8);
		arColor[3] = (byte)a;
		int nColorMid = nColorSize/2;
		arColor[nColorMid] = (byte)(r*.8);
		arColor[nColorMid+1] = (byte)(g*.8);
		arColor[nColorMid+2] = (byte)(b*.8);
		arColor[nColorMid+3] = (byte)a;
		
		for(i = 4; i < nColorMid; i += 4)
		{
			arColor[i] = (byte)r;
			arColor[i+1] = (byte)g;
			arColor[i+2] = (byte)b;
			arColor[i+3] = (byte)a;
		}

		byte cr = (byte)(r*.8), cg = (byte)(g*.8), cb = (byte)(b*.8);
		for(i = nColorMid+4; i < nColorSize; i += 4)
		{
			arColor[i] = cr;
			arColor[i+1] = cg;
			arColor[i+2] = cb;
			arColor[i+3] = (byte)a;
		}
		
		int nCount = 0;
		// The top fan uses center 0 and rim vertices i and i+1. The bottom fan uses center nDiff+2
		// and reverses the rim order so it faces the other way. Each fan has nDiff triangles.
		int nIndexMid = 3*nDiff;
		int nIndexMidVert = nDiff+2;
		for(i = 1; i <= nDiff; i++)
		{
			arIndex[nCount] = 0;
			arIndex[nCount+1] = (short)i;
			arIndex[nCount+2] = (short)(i+1);
			
			arIndex[nIndexMid+nCount] = (short)(nIndexMidVert);
			arIndex[nIndexMid+nCount+1] = (short)(nIndexMidVert+i+1);
			arIndex[nIndexMid+nCount+2] = (short)(nIndexMidVert+i);
			
			nCount += 3;
		}
		
		int nIndexSize = nCount*2;
		// nIndexMidVert is now the first bottom rim vertex, nDiff+3. Each step pairs top rim
		// vertices i and i+1 with bottom rim vertices nIndexMidVert and nIndexMidVert+1 into a
		// quad of the curved wall. No flat faces are built at the start and end angles.
		nIndexMidVert++;
		for(i = 1; i <= nDiff; i++)
		{
			arIndex[nIndexSize] = (short)i;
			arIndex[nIndexSize+1] = (short)nIndexMidVert;
			arIndex[nIndexSize+2] = (short)(i+1);
			
			arIndex[nIndexSize+3] = (short)(i+1);
			arIndex[nIndexSize+4] = (short)nIndexMidVert;
			arIndex[nIndexSize+5] = (short)(nIndexMidVert+1);
			
			nIndexSize += 6;
			nIndexMidVert++;
		}
		
		// The total is 12*nDiff indices, 1080 for a 90-degree slice.
		m_nIndexSize = nIndexSize;
		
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
		// Translating and then undoing the translation restores the matrix. Vertex and color
		// arrays must already be enabled by the caller.
		gl.glTranslatef(m_fX, m_fY, m_fZ);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
		gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
		gl.glDrawElements(GL10.GL_TRIANGLES, m_nIndexSize, GL10.GL_UNSIGNED_SHORT, m_bufIndex);
		
		gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
	}

}
