/*
 * A Gallery that tilts each child around its vertical axis according to its distance from the
 * gallery centre and pulls children near the centre toward the viewer. The constructor enables
 * static transformations, so Gallery asks getChildStaticTransformation for each child it draws.
 * That method computes the angle from the centre cached in onSizeChanged and builds the matrix
 * with one shared Camera.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topwebatom.WebCoverFlowMenuAttrib;

/**
 * 커버플로우 메뉴: 가운데 항목은 정면으로, 양옆 항목은 가운데에서 멀수록 더 돌아가고(최대
 * MAX_ROTATION 도) 뒤로 물러나 보이는 갤러리.
 */
public class CoverFlowMenuofAtom extends Gallery
{
    private static final int MAX_ROTATION = 60;     // 옆 항목의 최대 회전 각도
    private static final int MAX_ZOOM = -120;       // 가운데 항목이 앞으로 나오는 거리

    /**
     * One Camera serves all children; the save and restore around each use keep one child's
     * transform from carrying into the next.
     */
    private Camera m_objCamera = new Camera();
    private int m_nCoveflowCenter;

    public CoverFlowMenuofAtom(Context context)
    {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    public void setLandStyle(Attrib pAttrib)
    {
        WebCoverFlowMenuAttrib pMenuAttrib = (WebCoverFlowMenuAttrib) pAttrib;
        this.setBackgroundColor(pMenuAttrib.getBackColor().getRGB());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The centre is cached here because getChildStaticTransformation runs for every child on
        // every frame.
        m_nCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private int getCenterOfCoverflow()
    {
        // Centre of the area inside the padding, in the gallery's own coordinates, which are the
        // same frame as child.getLeft().
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t)
    {
        int nChildCenter = child.getLeft() + child.getWidth() / 2;

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        int nRotationAngle = getRotationAngle(m_nCoveflowCenter, nChildCenter, child.getWidth());
        transformImageBitmap(child, t, nRotationAngle);

        if (child instanceof ImageView)
        {
            child.invalidate();
        }
        // Returning true makes Gallery apply t when it draws the child.
        return true;
    }

    /**
     * 가운데에서 항목 너비만큼 떨어질 때마다 MAX_ROTATION 도씩 돌리되 ±MAX_ROTATION 를 넘지 않는다.
     * 가운데보다 왼쪽 항목은 양(+)의 각도이다. 너비가 0 이면 돌리지 않는다.
     */
    static int getRotationAngle(int nCoverflowCenter, int nChildCenter, int nChildWidth)
    {
        if (nChildWidth <= 0 || nChildCenter == nCoverflowCenter)
        {
            return 0;
        }

        // Example: with centre 400, child centre 250 and width 200, (400-250)/200*60 gives 45
        // degrees; a child centre of 700 gives -90, which is clamped to -60.
        int nRotationAngle = (int) (((float) (nCoverflowCenter - nChildCenter) / nChildWidth) * MAX_ROTATION);
        if (Math.abs(nRotationAngle) > MAX_ROTATION)
        {
            nRotationAngle = (nRotationAngle < 0) ? -MAX_ROTATION : MAX_ROTATION;
        }
        return nRotationAngle;
    }

    /**
     * 회전이 작을수록(가운데일수록) 앞으로 당겨 크게 보이게 한다.
     */
    private void transformImageBitmap(View child, Transformation t, int nRotationAngle)
    {
        m_objCamera.save();
        Matrix imageMatrix = t.getMatrix();
        int nHeight = child.getLayoutParams().height;
        int nWidth = child.getLayoutParams().width;

        // Every child is first pushed 100 units away from the viewer; the zoom step below then
        // pulls the less-rotated ones back.
        m_objCamera.translate(0.0f, 0.0f, 100.0f);

        int nRotation = Math.abs(nRotationAngle);
        if (nRotation < MAX_ROTATION)
        {
            // Example: angle 0 adds -120 for a net -20, toward the viewer; angle 40 adds -60 for a
            // net +40; at 60 this step is skipped and the net stays +100.
            float fZoomAmount = (float) (MAX_ZOOM + (nRotation * 1.5));
            m_objCamera.translate(0.0f, 0.0f, fZoomAmount);
        }

        m_objCamera.rotateY(nRotationAngle);
        m_objCamera.getMatrix(imageMatrix);
        // The rotation pivots on the child's centre by shifting the origin there before the camera
        // matrix and back after it; the sizes come from the layout params, not from the measured
        // size.
        imageMatrix.preTranslate(-(nWidth / 2), -(nHeight / 2));
        imageMatrix.postTranslate((nWidth / 2), (nHeight / 2));
        m_objCamera.restore();
    }
}
