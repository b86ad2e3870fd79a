/*
 * Builds one slab of an area chart between two neighbouring values and draws it with OpenGL ES 1.x
 * client arrays. The constructor builds the geometry, per-vertex colors and triangle indices into
 * direct buffers once. draw only binds those buffers, between a translation to the primitive's
 * position and its reversal. The slab runs from x = 0 to fDistance, rises to fStart on the left
 * and fEnd on the right, and spans z from -fWidth to fWidth.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AreaPoly extends Primitive {
    private FloatBuffer m_bufVertex;
    private ByteBuffer m_bufColor;
    private ByteBuffer m_bufIndex;

    public AreaPoly(float fWidth, float fDistance, float fStart, float fEnd, int r, int g, int b, int a) {
        float fSmall;
        float fBig;
        float fBigX;

        fSmall = fStart;
        fBig = fEnd;
        fBigX = fDistance;

        // A rectangle goes up to the lower value and a triangle on top adds the rise. With fStart
        // = 2, fEnd = 5 and fDistance = 1 the apex is (1, 5). Swapped, with fStart = 5 and fEnd =
        // 2, the apex moves to (0, 5), so the high corner sits over the higher value.
        if (fStart > fEnd) {
            fSmall = fEnd;
            fBig = fStart;
            fBigX = 0.0f;
        }

        float vertices[] = {
                0.0f, 0.0f, -fWidth,    // 0
                fDistance, 0.0f, -fWidth,    // 1
                0.0f, fSmall, -fWidth,    // 2
                fDistance, fSmall, -fWidth,    // 3
                fBigX, fBig, -fWidth,    // 4

                0.0f, 0.0f, fWidth,        // 5
                fDistance, 0.0f, fWidth,        // 6
                0.0f, fSmall, fWidth,        // 7
                fDistance, fSmall, fWidth,        // 8
                fBigX, fBig, fWidth,        // 9
        };

        // Channels are expected in 0..255, since the byte cast keeps only the low eight bits.
        // GL_UNSIGNED_BYTE reads them back unsigned, so r = 255 at 90% gives 229, stored as -27
        // and drawn as 229.
        byte alpha = (byte) a;
        byte red = (byte) r;
        byte green = (byte) g;
        byte blue = (byte) b;

        byte mColCube[] = {
                // One color per vertex; the base edge is slightly darker
                (byte) (r * 0.9), (byte) (g * 0.9), (byte) (b * 0.9), alpha, // vertex 0
                (byte) (r * 0.9), (byte) (g * 0.9), (byte) (b * 0.9), alpha, // vertex 1
                red, green, blue, alpha, // vertex 2
                red, green, blue, alpha, // vertex 3
                red, green, blue, alpha, // vertex 4

                (byte) (r * 0.9), (byte) (g * 0.9), (byte) (b * 0.9), alpha, // vertex 5
                (byte) (r * 0.9), (byte) (g * 0.9), (byte) (b * 0.9), alpha, // vertex 6
                red, green, blue, alpha, // vertex 7
                red, green, blue, alpha, // vertex 8
                red, green, blue, alpha, // vertex 9
        };


        // Sixteen triangles make 48 indices, the count draw passes. Three cover each z side and
        // two the bottom, and the rest close the left and right edges and the sloped top.
        byte mIndicies[] = {
                // Faces definition
                0, 2, 1,
                1, 2, 3,
                2, 4, 3,

                5, 6, 7,
                6, 8, 7,
                7, 8, 9,

                0, 5, 2,
                2, 5, 7,
                2, 7, 4,
                4, 7, 9,

                1, 3, 6,
                3, 8, 6,
                3, 4, 8,
                4, 9, 8,

                0, 1, 5,
                1, 6, 5,
        };


        // Floats take four bytes in native order because GL reads the direct buffer as is. Each
        // put advances the position, so it is reset to 0 for GL to start at the first element.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        m_bufVertex = vbb.asFloatBuffer();
        m_bufVertex.put(vertices);
        ((Buffer) m_bufVertex).position(0);

        m_bufColor = ByteBuffer.allocateDirect(mColCube.length);
        m_bufColor.put(mColCube);
        ((Buffer) m_bufColor).position(0);

        m_bufIndex = ByteBuffer.allocateDirect(mIndicies.length);
        m_bufIndex.put(mIndicies);
        ((Buffer) m_bufIndex).position(0);

    }


    @Override
    public void draw(GL10 gl) {

        // The translation is undone after drawing instead of pushing the matrix, so the next
        // primitive starts again from the renderer's camera matrix.
        gl.glTranslatef(m_fX, m_fY, m_fZ);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
        gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
        gl.glDrawElements(GL10.GL_TRIANGLES, 48, GL10.GL_UNSIGNED_BYTE, m_bufIndex);

        gl.glTranslatef(-m_fX, -m_fY, -m_fZ);

    }

    /**
     * Returns a new array on each call holding the slab's origin corner, which ChartRenderer
     * projects to screen coordinates for touch picking.
     */
    @Override
    public float[] getPointPosition() {
        float[] arPosition = {m_fX, m_fY, m_fZ};
        return arPosition;
    }

}
