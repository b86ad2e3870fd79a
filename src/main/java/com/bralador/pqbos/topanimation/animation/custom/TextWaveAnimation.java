/*
 * Breaks text into one SingleTextView per character, adds each view to the target atom, and then
 * raises a wave on the letters one at a time as the animation advances. One of the playAnimation
 * overloads must run first. The RTF overloads walk lines and styled runs through drawRTF,
 * lineTextDraw and RTFinitXposition. The plain-string overload wraps and aligns lines through
 * generateSingleTextViews. All of them end in createSingleTextView, which fills singleTextViews,
 * and applyTransformation maps animation progress onto an index into that list.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.lib.wave.SingleTextView;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookFigureAttrib;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class TextWaveAnimation extends SmartBookAnimation {

    private EBookFigure m_FigureAtom;
    private EBookText m_TextAtom;
    private EBookFigureAttrib m_FigureAttrib;
    private EBookTextAttrib m_TextAttrib;
    /**
     * Set only by the figure and text playAnimation overloads, and read only when figureType is
     * something other than 0, 1 or 2.
     */
    private Rectangle m_Rect;


    /**
     * Passed to each letter's startAnimation as it is reached.
     */
    private int mWaveHeight = 0;

    //figure base.
    int figureType = 0;
    /**
     * The atom view's left padding and the target view's right edge, used by RTFinitXposition as X
     * references together with figureType.
     */
    float paddingLeft;
    float viewWidth;

    /**
     * Holds letters in text order, which is the order applyTransformation indexes.
     */
    ArrayList<SingleTextView> singleTextViews = null;

    /**
     * Duration is the target atom's value length times the per-letter time, so 10 characters at
     * 100 gives 1000. reset() runs before the wave height is stored, and the atom gets this
     * animation before it is invalidated.
     */
    public TextWaveAnimation(Atom targetAtom, int WaveHeight, int durationPer1Letter) {
        super(targetAtom, targetAtom.getAttrib());
        reset();
        this.mWaveHeight = WaveHeight;
        mTargetAtom.setAnimation(this);
        setDuration(mTargetAtom.getValue().length() * durationPer1Letter);
        singleTextViews = new ArrayList<>();
        mTargetAtom.invalidate();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Until a playAnimation overload has built letters the list is empty, so every frame is
        // skipped.
        if (singleTextViews == null || singleTextViews.size() == 0) {
            return;
        }
        mInterpolatedTime = interpolatedTime;
        // Progress picks one letter: with 5 letters, time 0.5 gives (4 × 0.5) = 2, the third
        // letter, and time 1.0 gives index 4, the last. Because the cast truncates, the same
        // letter can be started on several frames in a row.
        int pos = (int) ((singleTextViews.size() - 1) * interpolatedTime);
        singleTextViews.get(pos).startAnimation(mWaveHeight);

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The atom drops this animation before the core is told the animation ended.
        mTargetAtom.clearAnimation();
        getAnimationBaseCore().AnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Takes the rectangle from the figure atom rather than from the rect argument. It records view
     * width, figure type and left padding so that RTFinitXposition can read them during drawRTF.
     */
    public void playAnimation(Canvas canvas, List<LineText> getlineTexts, Rectangle rect, EBookFigureAttrib FigureAttrib, EBookFigure FigureAtom) {
        playingAnimation = true;
        m_FigureAttrib = FigureAttrib;
        this.m_FigureAtom = FigureAtom;
        m_Rect = m_FigureAtom.getRect();

        viewWidth = m_FigureAtom.getFigureAtom().getRTFView().getRight();
        figureType = m_FigureAttrib.FigureType();
        paddingLeft = m_FigureAtom.getAtomView().getPaddingLeft();

        drawRTF(canvas, getlineTexts, rect);
    }

    /**
     * Leaves figureType untouched, so a fresh instance lays its lines out by the figureType 0
     * rules.
     */
    public void playAnimation(Canvas canvas, List<LineText> getlineTexts, Rectangle rect, EBookTextAttrib TextAttrib, EBookText TextAtom) {
        playingAnimation = true;
        m_TextAttrib = TextAttrib;
        this.m_TextAtom = TextAtom;
        m_Rect = m_TextAtom.getRect();
        viewWidth = m_TextAtom.getTextAtom().getView().getRight();
        paddingLeft = m_TextAtom.getAtomView().getPaddingLeft();

        drawRTF(canvas, getlineTexts, rect);
    }


    /**
     * Uses whatever layout fields earlier calls left behind; on a fresh instance they are all 0.
     */
    public void playAnimation(Canvas canvas, List<LineText> getlineTexts, Rectangle rect) {
        playingAnimation = true;
        drawRTF(canvas, getlineTexts, rect);
    }

    private void drawRTF(Canvas canvas, List<LineText> getlineTexts, Rectangle rect) {

        // Y starts at 1 plus the scaled rect top, and each line's scaled height is added before
        // that line is laid out, so the Y handed on is the line's bottom. With rect Y 10, scale 2
        // and line height 15, the first line gets 1 + 20 + 30 = 51.
        int offsetY = (int) (1 + (rect.getY() * GraphicLib.s_fScaleY));

        for (LineText tempLineText : getlineTexts) {
            offsetY = (int) (offsetY + tempLineText.getHeight() * GraphicLib.s_fScaleY);
            lineTextDraw(canvas, tempLineText, offsetY, rect);
        }

    }

    private void lineTextDraw(Canvas canvas, LineText tempLineText, int nOffsetY, Rectangle rect) {

        // Texts and paints are parallel lists with one entry per styled run, matched by index.
        List<Paint> textPaints = tempLineText.getPaints();
        List<String> textList = tempLineText.getTexts();
        int nOffsetX = (int) RTFinitXposition(tempLineText, rect);
        tempLineText.getLineSize();


        for (int i = 0; i < textList.size(); i++) {
            String str = textList.get(i);
            Paint paint = textPaints.get(i);
            // Left alignment is forced because X is already the run's left edge.
            paint.setTextAlign(Paint.Align.LEFT);

            // The rect's right and bottom are the width and height of rect, not left plus width.
            createSingleTextView(paint, str, new Rect(nOffsetX, nOffsetY, rect.getWidth(), rect.getHeight()));

            // The next run starts after this run's measured width.
            nOffsetX = (int) (nOffsetX + paint.measureText(str));
        }
    }

    /**
     * The initXposition function is not usable after Coordiante fixed.
     */
    private int initXposition(LineText tempLineText, Rectangle rect) {
        float initPosX = 0;

        switch (tempLineText.getLineAlign()) {
            case LEFT:
                initPosX = tempLineText.getLeftPadding() + (rect.getWidth() / 10);

                break;
            case CENTER:
                initPosX = rect.getWidth() / 2 - (tempLineText.getWidth() / 2.0f);

                break;
            case RIGHT:

                initPosX = (rect.getWidth() - tempLineText.getWidth());
                break;
            default:
                break;
        }

        return (int) initPosX;
    }

    /**
     * Finds the scaled left X of a line from its alignment and figureType. For figureType other
     * than 0, 1 and 2, it centers m_Rect within viewWidth and returns without adding viewX.
     * Example for type 3, CENTER, viewWidth 800, m_Rect width 400, line width 100: 200 + 150 =
     * 350.
     */
    private float RTFinitXposition(LineText tempLineText, Rectangle rect) {
        float initPosX = 0;

        // The rect X is scaled by the Y factor, the same factor used for every other value here.
        float viewX = rect.getX() * GraphicLib.s_fScaleY;

        float MARGIN = 10;
        float m_fInitialScale = GraphicLib.s_fScaleY;
        float scale = GraphicLib.s_fScaleY / m_fInitialScale;
        float tempLineWidth = tempLineText.getWidth() * scale;

        // Branches that return early skip adding viewX.
        switch (tempLineText.getLineAlign()) {
            case LEFT:

                // Type 0 lines start after the view padding, the line's own left padding and a
                // margin of 10.
                if (figureType == 0) {
                    initPosX = paddingLeft + tempLineText.getLeftPadding() + MARGIN;
                } else {
                    if (figureType == 1 || figureType == 2) {
                        initPosX = paddingLeft;
                    } else {
                        initPosX = (viewWidth - m_Rect.getWidth()) / 2.0f;
                        return initPosX;
                    }
                }

                break;
            case CENTER:
                if (figureType == 0) {
                    initPosX = paddingLeft + (viewWidth - tempLineWidth) / 2.0f;
                } else {
                    if (figureType == 1 || figureType == 2) {
                        initPosX = (viewWidth - tempLineWidth) / 2.0f;
                        return initPosX;
                    } else {
                        initPosX = (viewWidth - m_Rect.getWidth()) / 2.0f;
                        initPosX += (m_Rect.getWidth() - tempLineWidth) / 2.0f;
                        return initPosX;
                    }
                }
                break;
            case RIGHT:
                if (figureType == 0) {
                    initPosX = paddingLeft + (viewWidth - tempLineWidth) - MARGIN;
                } else {
                    if (figureType == 1 || figureType == 2) {
                        // viewX is subtracted here and added back at the end, so the result is
                        // viewWidth minus the unscaled line width, the padding and the margin.
                        initPosX = viewWidth - tempLineText.getWidth() - viewX - paddingLeft - MARGIN;
                    } else {
                        initPosX = (viewWidth - m_Rect.getWidth()) / 2.0f;
                        initPosX += (m_Rect.getWidth() - tempLineWidth);
                        return initPosX;
                    }
                }

                break;
            default:
                break;
        }

        initPosX = viewX + initPosX;

        return initPosX;
    }


    /**
     * Wraps strText to the rect width, shifts the block vertically by nLineAlign, then builds
     * letters one line at a time. rc is moved and resized in place, and tempRc is the same object,
     * so the caller's Rect ends up below the last line.
     */
    public void playAnimation(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign) {

        Rect tempRc = rc;
        int ncx = tempRc.width();
        String[] strArray = null;

        try {
            strArray = GraphicLib.setMultiLineString(strText, ncx, paint);
            // Reading the first element throws when the wrap result is empty, which switches to
            // splitting on CRLF.
            String strCheckTemp = strArray[0];
        } catch (ArrayIndexOutOfBoundsException IE) {
            strArray = strText.split("\r\n");
        }

        Rect rc2 = new Rect();
        String strTmp = "날";
        // The bounds of one sample character give the height used for every line.
        paint.getTextBounds(strTmp, 0, strTmp.length(), rc2);

        //여백 설정 : 0% or 10%
        int nLineGap = 0;
        double fRatioLine = 0.1;
        // A negative inset grows the box by 10% of its height on each side: height 20 gives a gap
        // of -2 and a line height of 24.
        nLineGap = -((int) ((float) rc2.height() * fRatioLine));
        rc2.inset(0, nLineGap);

        /** Line Alignment */
        switch (nLineAlign) {
            case 0: // top

                break;
            case 1: // vertical center

                // Centers the block: a rect height of 200 with 3 lines of 24 gives (200 − 72) / 2
                // = 64.
                int nSumTextHeight = rc2.height() * strArray.length;

                int nOffsetY = (rc.height() - nSumTextHeight) / 2;

                rc.offset(0, nOffsetY);

                break;
            case 2: // bottom
                int nSumTextHeightB = rc2.height() * strArray.length;
                // Puts the block's last line on the rect bottom: 200 − 72 = 128.
                int nOffsetYB = rc.height() - nSumTextHeightB;
                rc.offset(0, nOffsetYB);

                break;
        }

        //한줄 높이만큼 셋팅
        rc.bottom = rc.top + rc2.height();

        for (int i = 0; i < strArray.length; i++) {
            String str = strArray[i];

            // Each line receives rc trimmed to one line height, so the alignment in
            // generateSingleTextViews works within that line only.
            generateSingleTextViews(paint, canvas, str, rc, nAlign, nLineAlign);

            //줄 벌림
            rc.offset(0, rc2.height());
        }
    }

    /**
     * Aligns one line inside its one-line rect using the string's own bounds, then hands the start
     * point to createSingleTextView.
     */
    private void generateSingleTextViews(Paint paint, Canvas canvas, String strText, Rect rc, int nAlign, int nLineAlign) {
        Rect rc2 = new Rect();

        paint.getTextBounds(strText, 0, strText.length(), rc2);

        int nOffsetX = 0;
        int nOffsetY = 0;

        /** Text  Alignment */
        switch (nAlign) {
            case 0: // left
                nOffsetX = 0;

                break;
            case 1: // horizontal center
                nOffsetX = (rc.width() - rc2.width()) / 2;
                break;
            case 2: // right
                // Right alignment reserves 5% extra width: rect width 300 and text width 100 give
                // 300 − 105 = 195.
                nOffsetX = rc.width() - (int) (rc2.width() * 1.05);
                break;

        }

        /** Line Alignment */
        switch (nLineAlign) {
            case 0: // top
                nOffsetY = 0;

                break;
            case 1: // vertical center
                nOffsetY = (rc.height() - rc2.height()) / 2;
                break;
            case 2: // bottom
                nOffsetY = rc.height() - rc2.height();

                break;
        }

        // Bounds are measured from the baseline, and top is negative for glyphs that rise above
        // it. Its magnitude is added so the Y passed on is shifted down by that amount.
        if (rc2.top < 0) {
            nOffsetY += -rc2.top;
        }

        // This changes the caller's Paint, and that same instance is then passed to every letter
        // view of the line.
        paint.setAntiAlias(true);

        createSingleTextView(paint, strText, new Rect(rc.left + nOffsetX, rc.top + nOffsetY, rc.right, rc.bottom));

    }


    /**
     * Makes one view per char, each starting where the measured widths of the earlier characters
     * end, while right and bottom stay those of refRect. Views are added to the atom and to
     * singleTextViews in text order.
     */
    private void createSingleTextView(Paint paint, String strText, Rect refRect) {

        Context context = mTargetAtom.getActivityContext();

        float nOffsetX = 0;

        for (int i = 0; i < strText.length(); i++) {
            Rect rc = new Rect(refRect.left + (int) nOffsetX, refRect.top, refRect.right, refRect.bottom);
            char m_c = strText.charAt(i);
            String m_str = Character.toString(m_c);

            SingleTextView view = new SingleTextView(context, m_str, paint);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setRect(rc);
            nOffsetX += paint.measureText(m_str);

            mTargetAtom.addView(view);

            singleTextViews.add(view);
        }
    }

    public ArrayList<SingleTextView> getSingleTextViews() {
        return singleTextViews;
    }

    /**
     * Replacing the list changes what applyTransformation animates; a null or empty list makes it
     * do nothing.
     */
    public void setSingleTextViews(ArrayList<SingleTextView> textViews) {
        singleTextViews = textViews;
    }

    public int getWaveHeight() {
        return mWaveHeight;
    }

    public void setWaveHeight(int mWaveHeight) {
        this.mWaveHeight = mWaveHeight;
    }
}
