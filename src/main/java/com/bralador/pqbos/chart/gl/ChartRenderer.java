/*
 * Renders chart primitives and their text labels on a GLSurfaceView and picks the primitive
 * nearest a screen point. onSurfaceCreated sets fixed GL state and builds the labels from the two
 * text lists, and onSurfaceChanged sets the viewport and frustum. onDrawFrame places the camera
 * from the public eye, angle and offset fields, then draws each primitive and afterwards the
 * labels. Each frame also saves the viewport, model-view and projection matrices, and
 * drawPointLabel projects primitive positions with them, so it expects a frame to have been drawn.
 * The picked primitive's point index and legend range go to the LabelMaker, and drawList reads
 * them on later frames.
 */
package com.bralador.pqbos.chart.gl;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.bralador.pqbos.chart.PrimDefine;
import com.bralador.pqbos.chart.gl.text.LabelMaker;
import com.bralador.pqbos.chart.gl.text.Projector;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.library.GraphicLib;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ChartRenderer implements GLSurfaceView.Renderer {
    /**
     * Read on every frame. mAngleX turns the scene about the y axis and mAngleY about the x axis,
     * in degrees as glRotatef takes them.
     */
    public float mAngleX;
    public float mAngleY;
    public float m_X = 0.0f;
    public float m_Y = 0.0f;
    public float m_Z = 0.0f;

    /**
     * The eye always looks straight along -z at (mEyeX, mEyeY, 0). Changing x or y pans the view,
     * and changing z moves the camera nearer or farther.
     */
    public float mEyeX = 0.0f;
    public float mEyeY = 0.0f;
    public float mEyeZ = 10.0f;

    private LabelMaker mLabels;
    /**
     * Slots 0 to 3 hold a label anchor as (x, y, 0, 1) and slots 4 to 7 receive its projection;
     * the array is reused for every label.
     */
    private float[] mScratch = new float[8];
    /**
     * Copied from GL at the end of each frame and read only by drawPointLabel's gluProject calls.
     */
    private int[] m_arViewPort = new int[4];
    private float[] m_arModelView = new float[16];
    private float[] m_arProjection = new float[16];

    private int mScrWidth, mScrHeight;

    private int mTextureID;
    private boolean m_bShowAllPointLabel = false;

    private ArrayList<Primitive> m_alPrimitives;
    private ArrayList<TextLabel> m_alText;
    private ArrayList<TextLabel> m_alInfoText;

    private Projector mProjector;
    private Paint mLabelPaint;
    private float m_fBackR, m_fBackG, m_fBackB;
    private float m_fFontSize = 14.0f;

    private boolean m_bTranslucentBackground = false;
    private int m_nChartType = 0;

    /**
     * The last two label rectangles drawn, in screen pixels. drawList resets them each frame, and
     * drawLabel shifts them as labels are drawn.
     */
    private RectF m_objPrevRect = new RectF(0, 0, 0, 0);
    private RectF m_obj2PrevRect = new RectF(0, 0, 0, 0);


    /**
     * The lists are kept as references, so primitives added later are drawn. The two text lists
     * are read only when the surface is created.
     */
    public ChartRenderer(Context context, ArrayList<Primitive> alPrim, ArrayList<TextLabel> alText, ArrayList<TextLabel> alPoint, float fBackR, float fBackG, float fBackB, boolean bShowAllPoint, int nChartType) {
        m_alPrimitives = alPrim;
        m_alText = alText;
        m_alInfoText = alPoint;
        m_fBackR = fBackR;
        m_fBackG = fBackG;
        m_fBackB = fBackB;

        mProjector = new Projector();
        mLabelPaint = new Paint();
        mLabelPaint.setTextSize(m_fFontSize * GraphicLib.s_fScale);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setARGB(0xff, 0xff, 0xff, 0xff);

        m_bShowAllPointLabel = bShowAllPoint;
        m_nChartType = nChartType;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        /*
         * Some one-time OpenGL initialization can be made here
         * probably based on features of this particular context
         */
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

        if (m_bTranslucentBackground) {
            gl.glClearColor(0, 0, 0, 0);
        } else {
            gl.glClearColor(m_fBackR, m_fBackG, m_fBackB, 1.0f);
        }

        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glFrontFace(GL10.GL_CCW);

        // Two texture names are generated but only the first is kept; it is bound again before the
        // labels are drawn each frame.
        int[] textures = new int[2];
        gl.glGenTextures(2, textures, 0);
        mTextureID = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

        // On a recreated surface the existing LabelMaker is shut down and initialised again with
        // the new gl, so all labels are rebuilt for the new context.
        if (mLabels != null) {
            mLabels.shutdown(gl);
        } else {
            mLabels = new LabelMaker(true, 2048, 512);
        }
        mLabels.initialize(gl);
        mLabels.beginAdding();

        for (TextLabel objText : m_alText) {
            mLabels.add(objText.getValue(), mLabelPaint, objText);
        }
        for (TextLabel objText : m_alInfoText) {
            mLabels.addPoint(objText.getValue(), mLabelPaint, objText);
        }
        mLabels.endAdding(gl);
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        /*
         * Set our projection matrix. This doesn't have to be done
         * each time we draw, but usually a new projection needs to
         * be set when the viewport is resized.
         */
        mScrWidth = w;
        mScrHeight = h;

        gl.glViewport(0, 0, w, h);
        mProjector.setCurrentView(0, 0, w, h);
        // ratio is width over height. A 1080 by 1920 view gives 0.5625, so the else branch makes
        // the vertical extent ±1.78 while the narrow side stays ±1.
        float ratio = (float) w / h;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The near plane is at 1 and the far plane at 20; with the eye at z = 10, geometry must
        // lie between z = 9 and z = -10. The shorter side spans 10 units each way at z = 0, as
        // ChartMaker.setScreenSize lays the chart out.
        if (1.0f <= ratio)
            gl.glFrustumf(-ratio, ratio, -1, 1, 1, 20);
        else
            gl.glFrustumf(-1, 1, -1 / ratio, 1 / ratio, 1, 20);
        // Captured right after the frustum is set, so the projector always matches the current
        // surface size.
        mProjector.getCurrentProjection(gl);
    }

    public void onDrawFrame(GL10 gl) {
        /*
         * Usually, the first thing one might want to do is to clear
         * the screen. The most efficient way of doing this is to use
         * glClear().
         */

        gl.glDisable(GL10.GL_DITHER);
        // GL_MODULATE multiplies each texel by the incoming color, so label text takes the color
        // in effect when it is drawn.
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        /*
         * Now we're ready to draw some 3D objects
         */

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // The rotations and the offset come after the look-at, so the chart turns about the world
        // origin rather than about the eye.
        GLU.gluLookAt(gl, mEyeX, mEyeY, mEyeZ, mEyeX, mEyeY, 0, 0.0f, 1.0f, 0.0f);

        gl.glRotatef(mAngleX, 0, 1, 0);
        gl.glRotatef(mAngleY, 1, 0, 0);

        gl.glTranslatef(m_X, m_Y, m_Z);

        // Client arrays are enabled once per frame; each primitive's draw only sets its own
        // pointers.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        if (m_alPrimitives != null) {
            // Texturing is off while primitives draw so their vertex colors are not modulated by
            // the label texture. Fronts are counter-clockwise and back faces are culled, and the
            // label block turns texturing back on.
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glFrontFace(GL10.GL_CCW);
            gl.glCullFace(GL10.GL_BACK);

            for (Primitive objPrim : m_alPrimitives) {
                objPrim.draw(gl);
            }
        }

        // mLabels is created in onSurfaceCreated, which GLSurfaceView calls before the first
        // onDrawFrame.
        if (0 < mLabels.getLabelCount()) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glActiveTexture(GL10.GL_TEXTURE0);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
            // Called after the camera transforms and before any label anchor is projected in
            // drawLabel.
            mProjector.getCurrentModelView(gl);
            mLabels.beginDrawing(gl, mScrWidth, mScrHeight);
            drawList(gl);
            mLabels.endDrawing(gl);
        }

        // Keep the matrices so touch positions can be matched against primitives
        gl.glGetIntegerv(GL11.GL_VIEWPORT, m_arViewPort, 0);
        ((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, m_arModelView, 0);
        ((GL11) gl).glGetFloatv(GL11.GL_PROJECTION_MATRIX, m_arProjection, 0);
    }


    /**
     * Draws the ordinary labels first, then point labels (all of them, or the selected legend
     * range), and last the one or two labels of the selected point. Overlap skipping is on only
     * with more than three labels, so small charts draw every label. It compares each label with
     * the last two drawn, in this order.
     */
    private void drawList(GL10 gl) {
        boolean bCheckPrev = false;
        m_objPrevRect = new RectF(0, 0, 0, 0);
        m_obj2PrevRect = new RectF(0, 0, 0, 0);

        if (3 < mLabels.getLabelCount()) {
            bCheckPrev = true;
        }

        for (int nId = 0; nId < mLabels.getLabelCount(); nId++) {
            LabelMaker.Label objLabel = mLabels.getLabel(nId);
            float x = objLabel.m_fX;
            float y = objLabel.m_fY;

            drawLabel(gl, objLabel, x, y, objLabel.m_fR, objLabel.m_fG, objLabel.m_fB, bCheckPrev);
        }

        if (m_bShowAllPointLabel == true) {
            ArrayList<LabelMaker.Label> alAllPoint = mLabels.getAllPointLabel();

            // Only every second entry is drawn: indices 0, 2, 4 and so on.
            for (int i = 0; i < alAllPoint.size(); i = i + 2) {
                LabelMaker.Label objPoint = alAllPoint.get(i);
                drawLabel(gl, objPoint, objPoint.m_fX, objPoint.m_fY, objPoint.m_fR, objPoint.m_fG, objPoint.m_fB, bCheckPrev);
            }
        } else if (-1 < mLabels.getLegendStart() && -1 < m_objSelectPrim.getPointIndex() && -1 < mLabels.getLegendEnd()) {
            ArrayList<LabelMaker.Label> alAllPoint = mLabels.getAllPointLabel();

            for (int i = mLabels.getLegendStart(); i <= mLabels.getLegendEnd(); i = i + 2) {
                LabelMaker.Label objPoint = alAllPoint.get(i);
                drawLabel(gl, objPoint, objPoint.m_fX, objPoint.m_fY, objPoint.m_fR, objPoint.m_fG, objPoint.m_fB, bCheckPrev);
            }
        }

        // The second point label is tried only when the first one exists.
        LabelMaker.Label objPoint = mLabels.getPointLabel();

        if (objPoint != null) {
            drawLabel(gl, objPoint, objPoint.m_fX, objPoint.m_fY, objPoint.m_fR, objPoint.m_fG, objPoint.m_fB, bCheckPrev);

            objPoint = mLabels.getPointLabel2();
            if (objPoint != null) {
                drawLabel(gl, objPoint, objPoint.m_fX, objPoint.m_fY, objPoint.m_fR, objPoint.m_fG, objPoint.m_fB, bCheckPrev);
            }
        }
    }


    /**
     * Projects (x, y, 0) to screen space and centres the label there. An anchor projecting to
     * (100, 50) with a 40 by 20 label gives the rectangle from (80, 40) to (120, 60).
     */
    private void drawLabel(GL10 gl, LabelMaker.Label objLabel, float x, float y, float fR, float fG, float fB, boolean bCheckPrev) {
        mScratch[0] = x;
        mScratch[1] = y;
        mScratch[2] = 0.0f;
        mScratch[3] = 1.0f;
        mProjector.project(mScratch, 0, mScratch, 4);

        float sx = mScratch[4];
        float sy = mScratch[5];
        float sw = 0.0f, sh = 0.0f;

        sh = objLabel.height;
        sw = objLabel.width;

        sx -= 0.5f * sw;
        sy -= 0.5f * sh;

        RectF objCurRect = new RectF(sx, sy, sx + sw, sy + sh);

        // Skip labels that overlap one of the two previously drawn labels
        if ((objCurRect.intersect(m_objPrevRect) == true && bCheckPrev == true) || (objCurRect.intersect(m_obj2PrevRect) == true && bCheckPrev == true)) {
        } else {
            // Only a drawn label enters the two-entry history and pushes out the older entry; a
            // skipped label leaves the history unchanged.
            mLabels.draw(gl, objLabel, sx, sy, fR, fG, fB);

            m_obj2PrevRect = m_objPrevRect;
            m_objPrevRect = objCurRect;
        }
    }


    /**
     * The last picked primitive. It is kept across calls and is read by drawList's legend
     * condition.
     */
    private Primitive m_objSelectPrim;

    /**
     * fX and fY are screen pixels from the top-left. Each primitive's getPointPosition is
     * projected with the matrices saved by the last frame, and primitives returning null are
     * skipped. The pick's point index and legend range are then passed to the labels.
     */
    public void drawPointLabel(float fX, float fY) {
        float s = (float) mScrWidth / mScrHeight;
        float screenHeight = 10.0f;
        float screenWidth = 10.0f;

        if (1 <= s) {
            screenWidth = 10.0f * s;
        } else {
            screenHeight = 10.0f * s;
        }

        float glX = (fX) / (mScrWidth) * screenWidth * 2.0f - screenWidth;
        float glY = screenHeight - (fY) / (mScrHeight) * screenHeight * 2.0f;

        // Only the old highlight is cleared; m_objSelectPrim keeps its value, so when nothing is
        // near, the previous primitive is marked selected again below.
        if (m_objSelectPrim != null) {
            m_objSelectPrim.setPointSelect(false);
        }

        for (Primitive objPrim : m_alPrimitives) {
            float[] arCenter = objPrim.getPointPosition();

            if (arCenter == null) continue;

            float[] arObject = new float[4];
            // gluProject gives window coordinates with y measured up from the bottom of the
            // viewport.
            GLU.gluProject(arCenter[0], arCenter[1], arCenter[2], m_arModelView, 0, m_arProjection, 0, m_arViewPort, 0, arObject, 0);

            // Outside line charts only horizontal distance counts. Within 5 pixels picks the
            // primitive and ends the scan; within 13 only records it, so a later near miss
            // replaces an earlier one.
            if (m_nChartType != PrimDefine.LINE_CHART) {
                float fPrimX = arObject[0];
                float fPrimY = arObject[1];

                if (-5.0f < fPrimX - fX && fPrimX - fX < 5.0f) {
                    m_objSelectPrim = objPrim;
                    break;
                } else if (-13.0f < fPrimX - fX && fPrimX - fX < 13.0f) {
                    m_objSelectPrim = objPrim;
                }
            } else {
                // Integer division gives the top twentieth of the screen, for example 40 pixels of
                // an 800 pixel height. Touches there only test cubes, and touches below only test
                // lines.
                int nHeaderLingth = mScrHeight / 20;

                if (fY < nHeaderLingth) {
                    // This compares the projected y of the center, flipped to a top-left origin,
                    // with the touch y in screen pixels.
                    float fPrimScrY = mScrHeight - arObject[1];
                    // On an 800 pixel screen, a cube at window y 785 flips to 15. A touch at y 20
                    // gives -5, inside the band; with an x difference of -10, the strict first
                    // test fails and the cube is only recorded.
                    if (-10.0f < fPrimScrY - fY && fPrimScrY - fY < 10.0f) {
                        if (objPrim.getClass() == Cube.class) {
                            float fPrimX = arObject[0];

                            if (-10.0f < fPrimX - fX && fPrimX - fX < 5.0f && -10.0f < fPrimScrY - fY && fPrimScrY - fY < 10.0f) {
                                m_objSelectPrim = objPrim;
                                break;
                            } else if (-35.0f < fPrimX - fX && fPrimX - fX < 10.0f && -10.0f < fPrimScrY - fY && fPrimScrY - fY < 10.0f) {
                                m_objSelectPrim = objPrim;
                            }
                        }
                    }
                } else {
                    // Same horizontal tolerances as other charts: 5 pixels picks at once, 13
                    // records a candidate.
                    if (objPrim.getClass() == Line.class) {
                        float fPrimX = arObject[0];
                        float fPrimY = arObject[1];

                        if (-5.0f < fPrimX - fX && fPrimX - fX < 5.0f) {
                            m_objSelectPrim = objPrim;
                            break;
                        } else if (-13.0f < fPrimX - fX && fPrimX - fX < 13.0f) {
                            m_objSelectPrim = objPrim;
                        }
                    }
                }
            }
        }

        // Line charts treat a tap on a new point differently from a repeated tap on the same
        // point; other charts just pass the point index on.
        if (m_objSelectPrim != null) {
            m_objSelectPrim.setPointSelect(true);

            if (mLabels != null) {
                if (m_nChartType != PrimDefine.LINE_CHART) {
                    mLabels.setPointIndex(m_objSelectPrim.getPointIndex());
                } else {
                    // New point: its legend range is copied when either bound is above -1;
                    // otherwise both bounds are set to -1.
                    if (mLabels.getPointIndex() != m_objSelectPrim.getPointIndex()) {
                        mLabels.setPointIndex(m_objSelectPrim.getPointIndex());

                        if (-1 < m_objSelectPrim.getLegendStart() || -1 < m_objSelectPrim.getLegendEnd()) {
                            mLabels.setLegendStart(m_objSelectPrim.getLegendStart());
                            mLabels.setLegendEnd(m_objSelectPrim.getLegendEnd());
                        } else {
                            mLabels.setLegendStart(-1);
                            mLabels.setLegendEnd(-1);
                        }
                    } else {
                        // Here the point index already matches, so only a different legend range
                        // keeps the label shown. Otherwise the index becomes -1 and a repeated tap
                        // hides it. The legend range is cleared in both cases.
                        if (mLabels.getPointIndex() != m_objSelectPrim.getPointIndex()
                                || mLabels.getLegendStart() != m_objSelectPrim.getLegendStart()
                                || mLabels.getLegendEnd() != m_objSelectPrim.getLegendEnd()) {
                            mLabels.setPointIndex(m_objSelectPrim.getPointIndex());
                        } else {
                            mLabels.setPointIndex(-1);
                        }

                        mLabels.setLegendStart(-1);
                        mLabels.setLegendEnd(-1);
                    }
                }
            }
        }
    }
}
