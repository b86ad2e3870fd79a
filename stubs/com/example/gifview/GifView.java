/*
 * Stand-in for the GIF view library (not served by any registry): own code written from the
 * project's callers (DecorImageofAtom, EBookImageofAtom, EBookAvatarofAtom). It really plays the
 * GIF it is given, with android.graphics.Movie.
 *  - type 2 and 3 wait on the first frame until startAnimation() (the atom's click); the other
 *    types play as soon as the view is shown.
 *  - count is how many times a play runs through the GIF; 0 repeats without end.
 *  - bytes that are not a GIF raise IllegalArgumentException, so the callers show the plain image.
 */
package com.example.gifview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

public class GifView extends View
{
	private Movie m_objMovie = null;
	private int m_nType = 0;
	private int m_nCount = 0;
	private ImageView.ScaleType m_scaleType = ImageView.ScaleType.FIT_CENTER;

	private boolean m_bStarted = false;		// startAnimation() was called
	private boolean m_bStopped = false;		// stopped, or a counted play has ended
	private long m_lStartTime = 0;			// 0: the play starts at the next frame
	private int m_nFrameTime = 0;			// time in the GIF of the frame shown

	public GifView(Context context)
	{
		super(context);
		// Movie draws through the software canvas
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Sets the GIF to play.
	 *
	 * @param arBytes bytes of a GIF file
	 * @throws IllegalArgumentException when the bytes are not a GIF
	 */
	public void setBytes(byte[] arBytes)
	{
		Movie objMovie = null;
		if (arBytes != null && arBytes.length > 0)
		{
			objMovie = Movie.decodeByteArray(arBytes, 0, arBytes.length);
		}
		if (objMovie == null)
		{
			throw new IllegalArgumentException("not a GIF image");
		}
		m_objMovie = objMovie;
		m_lStartTime = 0;
		m_nFrameTime = 0;
		requestLayout();
		invalidate();
	}

	public void setType(int nType)
	{
		m_nType = nType;
		invalidate();
	}

	public void setCount(int nCount)
	{
		m_nCount = nCount;
	}

	public void setScaleType(ImageView.ScaleType scaleType)
	{
		m_scaleType = scaleType;
		invalidate();
	}

	/**
	 * Plays the GIF from its first frame.
	 */
	public void startAnimation()
	{
		m_bStarted = true;
		m_bStopped = false;
		m_lStartTime = 0;
		invalidate();
	}

	/**
	 * Stops on the frame shown.
	 */
	public void stopAnimation()
	{
		m_bStopped = true;
	}

	/**
	 * Goes back to the first frame; type 2 and 3 then wait for startAnimation() again.
	 */
	public void clearStart()
	{
		m_bStarted = false;
		m_lStartTime = 0;
		m_nFrameTime = 0;
		invalidate();
	}

	/**
	 * Drops the GIF.
	 */
	public void clear()
	{
		m_objMovie = null;
		m_bStopped = true;
		invalidate();
	}

	private boolean isPlaying()
	{
		return m_objMovie != null && m_bStopped == false && (m_bStarted || (m_nType != 2 && m_nType != 3));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (m_objMovie == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(m_objMovie.width(), widthMeasureSpec), resolveSize(m_objMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (m_objMovie == null)
		{
			return;
		}
		int nDuration = m_objMovie.duration();
		if (isPlaying())
		{
			long lNow = SystemClock.uptimeMillis();
			if (m_lStartTime == 0)
			{
				m_lStartTime = lNow;
			}
			long lElapsed = lNow - m_lStartTime;
			if (nDuration <= 0)
			{
				m_nFrameTime = 0;
			}
			else if (m_nCount > 0 && lElapsed >= (long) nDuration * m_nCount)
			{
				// the counted play ends on the last frame
				m_nFrameTime = nDuration;
				m_bStopped = true;
			}
			else
			{
				m_nFrameTime = (int) (lElapsed % nDuration);
			}
		}
		m_objMovie.setTime(m_nFrameTime);

		float fMovieWidth = m_objMovie.width();
		float fMovieHeight = m_objMovie.height();
		float fScaleX = 1, fScaleY = 1, fLeft = 0, fTop = 0;
		if (fMovieWidth > 0 && fMovieHeight > 0 && m_scaleType != ImageView.ScaleType.MATRIX)
		{
			fScaleX = getWidth() / fMovieWidth;
			fScaleY = getHeight() / fMovieHeight;
			if (m_scaleType != ImageView.ScaleType.FIT_XY)
			{
				float fScale = (m_scaleType == ImageView.ScaleType.CENTER_CROP) ? Math.max(fScaleX, fScaleY) : Math.min(fScaleX, fScaleY);
				fScaleX = fScale;
				fScaleY = fScale;
				fLeft = (getWidth() - fMovieWidth * fScale) / 2;
				fTop = (getHeight() - fMovieHeight * fScale) / 2;
			}
		}
		canvas.save();
		canvas.translate(fLeft, fTop);
		canvas.scale(fScaleX, fScaleY);
		m_objMovie.draw(canvas, 0, 0);
		canvas.restore();

		if (isPlaying())
		{
			postInvalidateOnAnimation();
		}
	}
}
