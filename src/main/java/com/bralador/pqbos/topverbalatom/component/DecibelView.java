/*
 * Draws a translucent grey circle centred in the view whose radius follows the latest speech
 * level, but only between setBeginningOfSpeech and setEndOfSpeech. Each setter stores its state
 * and calls invalidate so that onDraw repaints with it.
 */
package com.bralador.pqbos.topverbalatom.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class DecibelView extends View {
    private static final float QUIT_RMSDB_MAX = 2.0f;
    private static final float MEDIUM_RMSDB_MAX = 5.5f;

    private float m_value;
    private boolean isSpeaking;

    public DecibelView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isSpeaking) {
            Paint pt = new Paint();

            pt.setStyle(Paint.Style.FILL_AND_STROKE);
            pt.setColor(Color.argb(100, 192, 192, 192));

            float cx = getWidth() / 2;
            float cy = getHeight() / 2;

            canvas.drawCircle(cx, cy, m_value, pt);
        }
    }

    public void setRmsChanged(float rmsdB) {
        float new_rmsdB = rmsdB;

        if (new_rmsdB < QUIT_RMSDB_MAX) {
            new_rmsdB = 1.0f;
        } else if (new_rmsdB >= QUIT_RMSDB_MAX && rmsdB <= MEDIUM_RMSDB_MAX) {
            new_rmsdB = rmsdB;
        } else {
            new_rmsdB = rmsdB;
        }

        // Levels under 2.0 are raised to 1.0 and all others are kept, then scaled so that 10 maps
        // to half the width: at width 400, 6.0 gives a radius of 120 and 1.5 gives 20.
        float screeRadio = (float)getWidth() / 2.0f;
        m_value = new_rmsdB / 10.0f * screeRadio;

        invalidate();
    }

    public void setBeginningOfSpeech() {
        isSpeaking = true;
        invalidate();
    }

    public void setEndOfSpeech() {
        isSpeaking = false;
        invalidate();
    }
}
