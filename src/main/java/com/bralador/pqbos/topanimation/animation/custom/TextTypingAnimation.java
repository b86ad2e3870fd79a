/*
 * Reveals an atom's text a few characters at a time, and lays out multi-line text inside a
 * rectangle. Each frame writes a prefix of the text captured at construction back into the atom.
 * playAnimation splits the text into lines and places the block vertically, and drawTextRect
 * places each line horizontally and corrects its baseline.
 */
package com.bralador.pqbos.topanimation.animation.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;

/**
 * Text typing animation 클래스.
 * Text를 타자기로 치는 듯한 animation을 발생시킨다.
 */
public class TextTypingAnimation extends SmartBookAnimation {
	String mText = null;

	// 객체의 정보를 읽어와서 저장시키고,
	// 이 객체의 text animation duration을 5초로 설정.
	public TextTypingAnimation(Atom atom, int duration) {
		super(atom, atom.getAttrib());

		reset();
		// The text is captured once, because each frame overwrites the atom's value with a shorter
		// prefix.
		mText = mTargetAtom.getValue();
		mTargetAtom.setAnimation(this);
		setDuration(5000);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// duration 5초 기준으로 interpolatedTime 결정.
		// total text의 length 기준으로 interpolatedTime이 적용될 비율대로의 길이만큼만 추출.
		int count = (int) (mText.length() * interpolatedTime);
		// A 10-character text at interpolatedTime 0.35 gives count 3, so three characters show; at
		// 1.0 all of them show.
		String strValue = mText.substring(0, count);
		mTargetAtom.setValue(strValue);
		mTargetAtom.invalidate();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Do nothing.
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mTargetAtom.clearAnimation();
		getAnimationBaseCore().AnimationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing.
	}

	public void playAnimation(Paint paint, Canvas canvas, String strText,
			Rect rc, int nAlign, int nLineAlign) {

		int nRectWidth = rc.width();
		String[] strLines;
		try {
			strLines = GraphicLib.setMultiLineString(strText, nRectWidth,
					paint);
			// 결과가 비어 있으면 예외가 발생하여 줄바꿈 기준으로 나눈다.
			String firstLine = strLines[0];
		} catch (ArrayIndexOutOfBoundsException e) {
			strLines = strText.split("\r\n");
		}

		Rect rcBounds = new Rect();

		String strTemp = "날";
		paint.getTextBounds(strTemp, 0, strTemp.length(), rcBounds);

		
		// The negative inset grows the glyph rect by 10% above and below, so a height of 20
		// becomes 24, and that is used as the line height.
		rcBounds.inset(0, -(int) ((float) rcBounds.height() * 0.1));

		switch (nLineAlign) {
		case 0:
			break;
		case 1:
			rc.offset(0,
					(rc.height() - rcBounds.height() * strLines.length) / 2);
			break;
		case 2:
			rc.offset(0, rc.height() - rcBounds.height() * strLines.length);
			break;
		}

		// The caller's rc is changed in place: it is cut to one line tall, then moved down one
		// line height for each line.
		rc.bottom = rc.top + rcBounds.height();

		for (int nLine = 0; nLine < strLines.length; nLine++) {
			String strLine = strLines[nLine];
			drawTextRect(paint, canvas, strLine, rc, nAlign, nLineAlign);
			rc.offset(0, rcBounds.height());
		}
	}

	private void drawTextRect(Paint paint, Canvas canvas, String strText,
			Rect rc, int nAlign, int nLineAlign) {

		Rect rcBounds = new Rect();
		paint.getTextBounds(strText, 0, strText.length(), rcBounds);

		int nOffsetX = 0;
		int nOffsetY = 0;

		switch (nAlign) {
		case 0:
			nOffsetX = 0;
			break;
		case 1:
			nOffsetX = (rc.width() - rcBounds.width()) / 2;
			break;
		case 2:
			// This leaves a margin of 5% of the text width: 200 - (int)(100 * 1.05) = 95.
			nOffsetX = rc.width() - (int) (rcBounds.width() * 1.05);
			break;
		}

		switch (nLineAlign) {
		case 0:
			nOffsetY = 0;
			break;
		case 1:
			nOffsetY = (rc.height() - rcBounds.height()) / 2;
			break;
		case 2:
			nOffsetY = rc.height() - rcBounds.height();
			break;
		}

		// getTextBounds gives top relative to the baseline, usually negative, so adding its
		// magnitude moves the baseline down until the glyph top sits at the aligned position.
		if (rcBounds.top < 0)
			nOffsetY += -rcBounds.top;

		Log.i("/////", "//rc.width() : " + rc.width() + "//rc.left : "
				+ rc.left + "//nOffsetX : " + nOffsetX);
		
		paint.setAntiAlias(true);
		canvas.drawText(strText, rc.left + nOffsetX, rc.top + nOffsetY, paint);
		// After drawing, the paint is left with anti-aliasing off.
		paint.setAntiAlias(false);
	}
}
