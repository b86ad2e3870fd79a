package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.EditText;

import com.bralador.pqbos.topatom.Atom;

/**
 * Edit text that keeps its own border style and background colour and can clip to an atom mask
 * relative to the current clip.
 */
public class EditTextAtomView extends EditText
{
	protected int m_nBorderStyle = 0;
	/**
	 * -1 means no colour has been set through setBackgroundColor.
	 */
	protected int m_nBackgroundColor = -1;

	protected Rect m_objBoundsRect = null;
	protected RectF m_objBoundsRectF = null;

	public EditTextAtomView(Context context)
	{
		super(context);
	}

	//////////////////////////////////////////////////////////////////////////////
	//// owner document master layout 의 Clipping Mask 가 적용된 상태에서
	//// Atom 의 content 를 그려야 할 때
	//////////////////////////////////////////////////////////////////////////////
	protected void onDraw(Canvas canvas, Atom object)
	{
		//////////////////////////////////////////////////////////////////
		//// 현재 캔버스의 Clip 영역
		//////////////////////////////////////////////////////////////////
		m_objBoundsRect = canvas.getClipBounds();

		////////////////////////////////////////////////////////////////
		//// Clip 영역을 RectF 로 보관
		////////////////////////////////////////////////////////////////
		m_objBoundsRectF = new RectF(
			(float)m_objBoundsRect.left,
			(float)m_objBoundsRect.top,
			(float)m_objBoundsRect.right,
			(float)m_objBoundsRect.bottom);

		////////////////////////////////////////////////////////////////
		//// EditText Atom 의 ClippingMask 확인
		////////////////////////////////////////////////////////////////

		if (object != null && object.getClippingMaskRect() != null)
		{
			// The mask is taken as offset from the top-left of the current clip bounds. For
			// example, clip bounds (100,50,…) and mask (10,20,60,40) give a clip of
			// (110,70,160,90).
			Rect refRect = object.getClippingMaskRect();
			RectF clipRect = new RectF(
				m_objBoundsRect.left + (float)refRect.left,
				m_objBoundsRect.top + (float)refRect.top,
				m_objBoundsRect.left + (float)refRect.right,
				m_objBoundsRect.top + (float)refRect.bottom);

			//////////////////////////////////////////////////
			//// Atom 에 대한 Mask 가 있는 경우 캔버스에 적용
			////   Clip 영역 기준으로 Mask 영역만 그림
			//////////////////////////////////////////////////
			canvas.clipRect(clipRect);
		}
	}

	public int getBorderStyle()
	{
		return m_nBorderStyle;
	}

	public void setBorderStyle(int value)
	{
		m_nBorderStyle = value;
	}

	public int getBackgroundColor()
	{
		return m_nBackgroundColor;
	}

	/**
	 * Only stores the value; the view's actual background is not changed here.
	 */
	@Override
	public void setBackgroundColor(int value)
	{
		m_nBackgroundColor = value;
	}
}
