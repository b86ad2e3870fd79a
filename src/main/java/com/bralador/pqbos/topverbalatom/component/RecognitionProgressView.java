/*
 * Draws a row of rounded bars, one per colour, centred in the view, in a mode chosen by two flags.
 * When idle, the bars are still dots; after play they are dots moving on a sine wave, redrawn
 * every animation frame; while speaking they are bars whose heights setRmsChanged derives from
 * loudness. mHeights holds the speaking heights and is rebuilt whenever the bar count may change,
 * and mMaxHeights holds each bar's ceiling in pixels. setRmsChanged has effect only between
 * setBeginningOfSpeech and setEndOfSpeech or stop.
 */
package com.bralador.pqbos.topverbalatom.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * 음성인식 진행 표시: 가운데에 나란한 둥근 막대들. 멈춰 있으면 점, play 뒤에는 물결처럼 오르내리고,
 * 말이 시작되면(setBeginningOfSpeech) 소리 크기(setRmsChanged, dB)에 따라 막대마다 자기 최대
 * 높이(setBarMaxHeightsInDp)까지 늘어난다. 말이 끝나면 다시 물결로 돌아간다.
 */
public class RecognitionProgressView extends View {
    private static final float RMS_MIN = 2.0f;      // 이 크기 이하는 점
    private static final float RMS_MAX = 10.0f;     // 이 크기 이상은 최대 높이
    private static final int BAR_WIDTH_DP = 5;
    private static final int BAR_SPACING_DP = 11;
    /**
     * Peak vertical shift of each dot in the idle wave, in dp; one full wave takes WAVE_PERIOD_MS.
     */
    private static final int WAVE_AMPLITUDE_DP = 4;
    private static final long WAVE_PERIOD_MS = 1000;

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int[] mColors = new int[] { Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY };
    /**
     * Given in dp here and converted to pixels once in the constructor; the setters store pixel
     * values too.
     */
    private float[] mMaxHeights = new float[] { 60, 76, 58, 80, 55 };
    /**
     * Speaking heights in pixels, one per colour; resetHeights sets each one back to the bar
     * width, which draws as a dot.
     */
    private float[] mHeights;

    private boolean mIsPlaying = false;
    private boolean mIsSpeaking = false;

    public RecognitionProgressView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Converted to pixels before resetHeights runs, so heights and widths share the same unit.
        for (int i = 0; i < mMaxHeights.length; i++) {
            mMaxHeights[i] *= mDensity;
        }
        resetHeights();
    }

    /**
     * 막대마다 하나의 색. 막대 수는 색의 수이다.
     */
    public void setColors(int[] colors) {
        // Stored as a copy, so later changes to the caller's array do not recolour the bars.
        mColors = colors.clone();
        if (mMaxHeights.length != mColors.length) {
            float[] maxHeights = new float[mColors.length];
            for (int i = 0; i < maxHeights.length; i++) {
                // Example: going from 5 to 7 colours keeps the first 5 ceilings and repeats the
                // fifth for bars 6 and 7; going to 3 colours keeps the first 3.
                maxHeights[i] = mMaxHeights[Math.min(i, mMaxHeights.length - 1)];
            }
            mMaxHeights = maxHeights;
        }
        resetHeights();
    }

    /**
     * 막대마다의 최대 높이(dp). 색보다 적으면 마지막 값을 이어 쓴다.
     */
    public void setBarMaxHeightsInDp(int[] heights) {
        for (int i = 0; i < mMaxHeights.length; i++) {
            // Example: heights {40, 60} on 4 bars give 40, 60, 60 and 60 dp. Only the ceilings
            // change here; the drawn heights follow on the next RMS value.
            mMaxHeights[i] = heights[Math.min(i, heights.length - 1)] * mDensity;
        }
    }

    public void play() {
        mIsPlaying = true;
        mIsSpeaking = false;
        invalidate();
    }

    public void stop() {
        mIsPlaying = false;
        mIsSpeaking = false;
        resetHeights();
        invalidate();
    }

    public void setBeginningOfSpeech() {
        mIsSpeaking = true;
    }

    public void setEndOfSpeech() {
        mIsSpeaking = false;
        invalidate();
    }

    /**
     * 말하는 중에만 막대 높이를 바꾼다.
     */
    public void setRmsChanged(Float rmsdB) {
        // There is no invalidate here; the new heights appear on the next frame, which onDraw
        // keeps scheduling while playing.
        if (!mIsSpeaking || rmsdB == null) {
            return;
        }
        for (int i = 0; i < mHeights.length; i++) {
            mHeights[i] = getBarHeight(i, rmsdB);
        }
    }

    /**
     * 소리 크기 rmsdB 일 때 nIndex 번째 막대의 높이(픽셀): RMS_MIN 이하면 막대 너비(점), RMS_MAX
     * 이상이면 그 막대의 최대 높이, 그 사이는 비례한다.
     */
    float getBarHeight(int nIndex, float rmsdB) {
        float fMin = getBarWidth();
        // Example at density 2: bar width 10 px, ceiling 120 px, and rmsdB 6 gives level (6-2)/8 =
        // 0.5 and height 10 + 110*0.5 = 65 px; rmsdB 1 clamps to 0 (10 px) and rmsdB 12 clamps to
        // 1 (120 px).
        float fLevel = (rmsdB - RMS_MIN) / (RMS_MAX - RMS_MIN);
        fLevel = Math.max(0.0f, Math.min(1.0f, fLevel));
        // Math.max keeps the top of the range at or above the dot size, even when a ceiling is set
        // below the bar width.
        return fMin + (Math.max(fMin, mMaxHeights[nIndex]) - fMin) * fLevel;
    }

    private float getBarWidth() {
        return BAR_WIDTH_DP * mDensity;
    }

    private void resetHeights() {
        // Sized by the colour count, so the draw loop, which indexes both arrays by colour, stays
        // in range.
        mHeights = new float[mColors.length];
        for (int i = 0; i < mHeights.length; i++) {
            mHeights[i] = getBarWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float fBarWidth = getBarWidth();
        float fSpacing = BAR_SPACING_DP * mDensity;
        float fTotal = fBarWidth * mColors.length + fSpacing * (mColors.length - 1);
        // Left edge that centres the row. Example at density 1 with 5 bars: 5*5 + 4*11 = 69 px in
        // total, so a 269 px view starts the row at 100.
        float fLeft = (getWidth() - fTotal) / 2.0f;
        float fCenterY = getHeight() / 2.0f;
        long lNow = SystemClock.uptimeMillis();

        for (int i = 0; i < mColors.length; i++) {
            float fHeight = mHeights[i];
            float fOffset = 0.0f;
            // Wave mode draws every bar as a dot and ignores mHeights; speaking mode draws
            // mHeights with no offset.
            if (mIsPlaying && !mIsSpeaking) {
                // 막대마다 위상을 달리한 물결
                double dPhase = 2.0 * Math.PI * ((lNow % WAVE_PERIOD_MS) / (double) WAVE_PERIOD_MS) + i * Math.PI / 3.0;
                fOffset = (float) Math.sin(dPhase) * WAVE_AMPLITUDE_DP * mDensity;
                fHeight = fBarWidth;
            }

            float fX = fLeft + i * (fBarWidth + fSpacing);
            mRect.set(fX, fCenterY - fHeight / 2.0f + fOffset, fX + fBarWidth, fCenterY + fHeight / 2.0f + fOffset);
            mPaint.setColor(mColors[i]);
            canvas.drawRoundRect(mRect, fBarWidth / 2.0f, fBarWidth / 2.0f, mPaint);
        }

        // Redraws keep coming only while playing; after stop the view draws once and then rests.
        if (mIsPlaying) {
            postInvalidateOnAnimation();
        }
    }
}
