/*
 * Builds a sphere as a flat list of vertex positions and draws it in one solid colour with OpenGL
 * ES 1.x. The constructor runs createSphere, which also sets m_nVertexCount, and then copies the
 * vertices into a direct buffer. draw reads that buffer and count, and it moves to and back from
 * the inherited m_fX, m_fY, m_fZ position around the draw call.
 */
package com.bralador.pqbos.chart.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Sphere extends Primitive {


    private int m_nVertexCount;

    private FloatBuffer m_bufVertex;

    private float fR;
    private float fG;
    private float fB;

    public Sphere(float fRadius, float step, int r, int g, int b, int a) {
        // create vertex buffer
        float [] arVertex = createSphere(fRadius, step);
        // Each float takes 4 bytes. A direct buffer is used so that glVertexPointer can read the
        // data in place.
        ByteBuffer vbb = ByteBuffer.allocateDirect(arVertex.length*4);
        // The buffer must use the platform's native byte order, or the GL reads the floats with
        // their bytes swapped.
        vbb.order(ByteOrder.nativeOrder());
        m_bufVertex = vbb.asFloatBuffer();
        m_bufVertex.put(arVertex);
        // The buffer is rewound after put so that the GL reads from the first vertex.
        m_bufVertex.position(0);

        // Converts 0–255 colour channels to the 0–1 range that glColor4f takes, so 255 gives 1.0
        // and 128 gives about 0.502.
        fR = (float) r / 255f;
        fG = (float) g / 255f;
        fB = (float) b / 255f;
    }

    // produce sphere vertex list
    private float [] createSphere(float fRadius, float step) {
        // Counts vertices as they are written. Each inner step adds 4, so the final value is the
        // number of vertices drawn.
        int nPoints = 0;
        // The step is given in degrees and turned into radians, so a step of 30 gives π/6.
        float uStep = (float) (step * Math.PI/180);
        float vStep = (float) (step * Math.PI/180);

        float M_PI_2 = (float) (Math.PI/2f);

        // Estimates how many grid cells the loops visit. For a step of 30 this is (12+1)*(6+1) =
        // 91 cells, and with 12 floats per cell the array holds 1092 floats.
        int nCount = (int)((Math.PI*2/uStep+1) * (Math.PI/vStep+1));

        // 4 vertices of 3 floats per step
        float [] arPoints = new float[nCount*12];

        // u is the longitude and runs a full turn. v is the latitude and runs from the south pole
        // (-π/2) to the north pole (π/2). Each point is r·(cos v cos u, cos v sin u, sin v).
        for( float u =0 ; u <= (Math.PI * 2); u+= uStep )
        {
            for( float v = - M_PI_2 ; v <= M_PI_2 ; v+=vStep )
            {
                nPoints++;
                // The four vertices are (v,u), (v,u+du), (v+dv,u) and (v+dv,u+du), which is the
                // corner order a triangle strip needs to cover one quad with two triangles.
                arPoints[(nPoints-1)*3] = (float) (fRadius* Math.cos(v)*Math.cos(u));
                arPoints[(nPoints-1)*3+1] = (float) (fRadius* Math.cos(v)*Math.sin(u));
                arPoints[(nPoints-1)*3+2] = (float) (fRadius* Math.sin(v));
                nPoints++;
                arPoints[(nPoints-1)*3] = (float) (fRadius* Math.cos(v)*Math.cos(u+uStep));
                arPoints[(nPoints-1)*3+1] = (float) (fRadius* Math.cos(v)*Math.sin(u+uStep));
                arPoints[(nPoints-1)*3+2] = (float) (fRadius* Math.sin(v));

                nPoints++;
                arPoints[(nPoints-1)*3] = (float) (fRadius* Math.cos(v+vStep)*Math.cos(u));
                arPoints[(nPoints-1)*3+1] = (float) (fRadius* Math.cos(v+vStep)*Math.sin(u));
                arPoints[(nPoints-1)*3+2] = (float) (fRadius* Math.sin(v+vStep));
                nPoints++;
                arPoints[(nPoints-1)*3] = (float) (fRadius* Math.cos(v+vStep)*Math.cos(u+uStep));
                arPoints[(nPoints-1)*3+1] = (float) (fRadius* Math.cos(v+vStep)*Math.sin(u+uStep));
                arPoints[(nPoints-1)*3+2] = (float) (fRadius* Math.sin(v+vStep));
            }
        }

        m_nVertexCount = nPoints;
        return arPoints;
    }

    @Override
    public void draw(GL10 gl) {
        // move to the sphere's position
        gl.glTranslatef(m_fX, m_fY, m_fZ);

        gl.glEnable(GL10.GL_DEPTH_TEST);

        // With the colour array off, the single colour set by glColor4f applies to every vertex.
        // The array is switched back on after drawing.
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        gl.glColor4f(fR, fG, fB, 1f);

        // draw sphere
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_bufVertex);
        // The whole list is drawn as one triangle strip, so extra triangles also join each group
        // of four vertices to the next.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, m_nVertexCount);

        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        // recover the previous matrix
        gl.glTranslatef(-m_fX, -m_fY, -m_fZ);
    }

    @Override
    public float[] getPointPosition() {
        // m_nPointIndex is inherited, and any value above -1 counts as having a point.
        if( -1 < m_nPointIndex ) {
            return new float[] {m_fX, m_fY, m_fZ};
        } else {
            return null;
        }
    }
}
