/*
 * Builds a colored box for one chart value and draws it with OpenGL ES 1.x client arrays,
 * switching to a fixed highlight color while selected. The constructor fills direct buffers once:
 * eight corners, a normal and a selected color set, and 36 triangle indices. draw binds them
 * between a translation to the cube's position and its reversal. getPointPosition gives the
 * renderer the box's centre for touch picking.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Cube extends Primitive {
    /**
     * Box height, kept so getPointPosition can report the middle of the box.
     */
    float m_fValue;
    private FloatBuffer mVertexBuffer;
    private ByteBuffer mIndexBuffer;
    private ByteBuffer m_bufColor;
    private ByteBuffer m_bufSelect;

    public Cube(float fWidth, float fValue, float fSize, int r, int g, int b, int a) {
        m_fValue = fValue;

        // The box spans x from -fWidth to fWidth, y from 0 to fValue and z from -fSize to fSize.
        // Vertices 0 to 3 lie at -fSize and 4 to 7 at +fSize, each going bottom-left,
        // bottom-right, top-right, top-left.
        float vertices[] = {
                //1st quad-front sqr
                -fWidth, 0.0f, -fSize,
                fWidth, 0.0f, -fSize,
                fWidth, fValue, -fSize,
                -fWidth, fValue, -fSize,
                //2nd quad-back sqr
                -fWidth, 0.0f, fSize,
                fWidth, 0.0f, fSize,
                fWidth, fValue, fSize,
                -fWidth, fValue, fSize
        };


        byte alpha = (byte) a;
        byte red = (byte) r;
        byte green = (byte) g;
        byte blue = (byte) b;

        // Each corner dims a different mix of channels to 80%, giving the faces a gradient. r =
        // 200 becomes 160, stored as byte -96 and read back as 160 under GL_UNSIGNED_BYTE, so
        // channels should stay within 0..255.
        byte mColCube[] = {
                // One color per vertex
                (byte) (r * 0.8), (byte) (g * 0.8), (byte) (b * 0.8), alpha, // vertex 0
                red, (byte) (g * 0.8), (byte) (b * 0.8), alpha, // vertex 1
                red, green, (byte) (b * 0.8), alpha, // vertex 2
                (byte) (r * 0.8), green, (byte) (b * 0.8), alpha, // vertex 3
                (byte) (r * 0.8), (byte) (g * 0.8), blue, alpha, // vertex 4
                red, (byte) (g * 0.8), blue, alpha, // vertex 5
                red, green, blue, alpha, // vertex 6
                (byte) (r * 0.8), green, blue, alpha, // vertex 7
        };

        // Twelve triangles, two per face, make 36 indices, which is the count draw passes to
        // glDrawElements.
        byte mIndicies[] = {
                0, 5, 4, 0, 1, 5,
                1, 6, 5, 1, 2, 6,
                2, 7, 6, 2, 3, 7,
                3, 4, 7, 3, 0, 4,
                4, 6, 7, 4, 5, 6,
                3, 1, 0, 3, 2, 1
        };

        // put advances each buffer's position, so it is reset to 0 for GL to read from the first
        // element.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(vertices);
        ((Buffer) mVertexBuffer).position(0);

        m_bufColor = ByteBuffer.allocateDirect(mColCube.length);
        m_bufColor.put(mColCube);
        ((Buffer) m_bufColor).position(0);

        mIndexBuffer = ByteBuffer.allocateDirect(mIndicies.length);
        mIndexBuffer.put(mIndicies);
        ((Buffer) mIndexBuffer).position(0);

        // Same four-bytes-per-vertex layout as the normal colors, with one fixed color and the
        // caller's alpha on all eight corners.
        byte mSelectCube[] = {
                // Highlight color used while the cube is selected
                -1, -46, -66, alpha, // vertex 0
                -1, -46, -66, alpha, // vertex 1
                -1, -46, -66, alpha, // vertex 2
                -1, -46, -66, alpha, // vertex 3
                -1, -46, -66, alpha, // vertex 4
                -1, -46, -66, alpha, // vertex 5
                -1, -46, -66, alpha, // vertex 6
                -1, -46, -66, alpha, // vertex 7
        };

        m_bufSelect = ByteBuffer.allocateDirect(mSelectCube.length);
        m_bufSelect.put(mSelectCube);
        ((Buffer) m_bufSelect).position(0);
    }


    @Override
    public void draw(GL10 gl) {

        gl.glTranslatef(m_fX, m_fY, m_fZ);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);

        // Only the color array changes with selection, and the geometry stays the same; the
        // renderer's picking sets the flag through setPointSelect.
        if (m_bPointSelect == true) {
            gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufSelect);
        } else {
            gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_bufColor);
        }

        gl.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);

        gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
    }

    @Override
    public float[] getPointPosition() {
        float[] arPosition = null;
        // A point index of -1 or lower returns null, and picking skips the cube. Otherwise the
        // centre is reported, so m_fY = 0 with a value of 4 gives y = 2.
        if (-1 < m_nPointIndex) {
            arPosition = new float[3];
            arPosition[0] = m_fX;
            arPosition[1] = m_fY + m_fValue / 2.0f;
            arPosition[2] = m_fZ;
        }

        return arPosition;
    }
}
