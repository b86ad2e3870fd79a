/*
 * Shows an EBookText atom's RTF text in an inner view and applies the atom's brush and pen
 * settings. The constructor builds the inner view, copies its text into the atom as the atom's
 * value, and sets the background. The inner view's onDraw draws the text, then handles typing or
 * wave animation. It then draws the optional outline and runs a scale state machine that keeps
 * previous and accumulated scale values on the atom between frames. Several overridden interface
 * methods do nothing or return null or 0.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class EBookTextofAtom extends FrameLayout implements TouchControl, ShapeControl {
	public EBookText m_EBookTextAtom;

	private RichTextAtomView m_wndView;
	private String m_strValue = null;
	private EBookTextAttrib m_objAttrib;
	private boolean m_drawOutline = false;
	private ObjectPen m_objPen = null;

	public EBookTextofAtom(Context context, EBookText eBookAtom) {
		super(context);

		m_EBookTextAtom = eBookAtom;
		// The attribute must be an EBookTextAttrib or the cast throws; it is assigned before
		// createImageView because that method reads m_objAttrib.
		m_objAttrib = (EBookTextAttrib) eBookAtom.getAttrib();
		createImageView(context);

		// This reads m_wndView, so it must come after createImageView.
		this.m_strValue = m_wndView.getText().toString();
		m_EBookTextAtom.setValue(m_strValue);

		int nBrushKey = this.m_objAttrib.getBrushKey();
		ObjectBrush objBrush = this.m_objAttrib.getBrush(nBrushKey);
		// The brush color is applied first and then replaced with transparent when brush fill is
		// off, so getBrush must return a brush either way.
		super.setBackgroundColor(objBrush.getColor().getRGB());

		if (m_objAttrib.isBrushFill() == false) { 
			super.setBackgroundColor(Color.TRANSPARENT);
		}

		// The pen is fetched only when pen fill is on; otherwise m_objPen stays null, and onDraw
		// reads it only under m_drawOutline.
		m_drawOutline = m_objAttrib.isPenFill();
		if (m_drawOutline) {
			int nPenKey = m_objAttrib.getPenKey();
			m_objPen = m_objAttrib.getPen(nPenKey);
		}
	}

	/**
	 * Builds an EBookTextView from the RTF path, the font path, the computed scale and the RTF
	 * rectangle, sized to fill this frame.
	 */
	public void createImageView(Context context) {
		ViewGroup.LayoutParams params;
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		String strPath = m_objAttrib.getRTFpath();
		String FontPath = m_EBookTextAtom.getFontPath();
		float fScale = getFontScale();
		Rectangle rtfRect =m_EBookTextAtom.getRTFRect();

		m_wndView = new EBookTextView(context, strPath,FontPath,fScale,rtfRect);

		addView(m_wndView, params);
	}
	
	
	/**
	 * The scale is 70 times s_fScaleY times a factor picked by isGalFHD. For example, with
	 * s_fScaleY = 1 the non-FHD branch gives 70 × 0.013888889 ≈ 0.972, and the FHD branch gives ≈
	 * 0.252.
	 */
	public float getFontScale(){
		float scale;
		
		if(GraphicLib.isGalFHD()){
			float fontSize = 70.0f * GraphicLib.s_fScaleY;
			float Textsize = 0.0035971224f * fontSize;
			scale = 1.0f * Textsize;
		}else{
			float fontSize = 70.0f * GraphicLib.s_fScaleY;
			float Textsize = 0.013888889f * fontSize;
			scale = 1.0f * Textsize;
		}
		
		return scale;
	}

	public void showRTF() {
		m_wndView.showRTF();
	}

	/******************************************
	 * Interface
	 ******************************************/
	@Override
	public String getValue() {
		return null;
	}

	public String getText() {
		String strWord = m_wndView.getText().toString();
		return strWord;
	}

	@Override
	public void setValue(String strValue) {
	}
	
	/**
	 * Clears the view's drawing flag and sets both the text length and the shown length to the
	 * full text length.
	 */
	public void clearInfo(){
		 m_wndView.setDrawing(false);
		 CharSequence tempText=m_wndView.getText();
		 m_wndView.setTextLength(tempText.length());
		 m_wndView.setShowTextLength(tempText.length());
	}
	public void setShowTextLength(int textLength){
		m_wndView.setShowTextLength(textLength);
	}

	@Override
	public void resetBackgroundResource(Rect rcView) {
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void hideSoftInputWindow() {
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rcItem) {
	}

	/**
	 * Recomputes the same scale as getFontScale and pushes it to the existing view; the background
	 * and pen set in the constructor are not re-read from the new attribute.
	 */
	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (EBookTextAttrib) attrib;
		
		if(GraphicLib.isGalFHD()){
			float fontSize = 70.0f * GraphicLib.s_fScaleY;
			float Textsize = 0.0035971224f * fontSize;
			float fScale = 1.0f * Textsize;
			m_wndView.setScale(fScale);
		}else{
			float fontSize = 70.0f * GraphicLib.s_fScaleY;
			float Textsize = 0.013888889f * fontSize;
			float fScale = 1.0f * Textsize;
			m_wndView.setScale(fScale);
		}
	}

	public View getView() {
		return m_wndView;
	}

	/**
	 * Only the inner view is invalidated, because the drawing happens there.
	 */
	@Override
	public void invalidate() {
		m_wndView.invalidate();
	}

	/******************************************
	 * EBookTextView Class
	 ******************************************/
	private class EBookTextView extends RichTextAtomView {
		public EBookTextView(Context context, String strPath, String strFontPath, float Scale, Rectangle rtfRect) {
			super(context, strPath, strFontPath, Scale, rtfRect);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Log.d("SilverTak", "EBookTextView onDraw run");
			super.onDraw(canvas,m_EBookTextAtom);
			if(m_EBookTextAtom.doAnimation()){
				SmartBookAnimation ani=m_EBookTextAtom.getAnimation();
				// A typing animation sets the shown length to the atom value's length on every
				// frame.
				if(ani instanceof TextTypingAnimation){
					int textLength=m_EBookTextAtom.getValue().length();
					m_wndView.setShowTextLength(textLength);
				}
				else if(ani instanceof TextWaveAnimation){
					// Both returns skip the outline and scale drawing for this frame; once the
					// wave is done, drawing falls through to the normal path.
					if(ani.isPlayingAnimation()) return;
					if(!ani.isDone()){
						((TextWaveAnimation)ani).playAnimation(canvas, getlineTexts(), getRect(),m_objAttrib,m_EBookTextAtom);
						return;
					}
				}
			}
			
						
			if (m_drawOutline) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);

				RectF rcRect = new RectF();
				int nLeft = 0;
				int nTop = 0;
				int nRight = (int) (m_EBookTextAtom.getRect().getWidth() * GraphicLib.s_fScale);
				int nBotttom = (int) (m_EBookTextAtom.getRect().getHeight() * GraphicLib.s_fScaleY);

				GraphicLib.setPenStyle(paint, m_objPen);
				// The rectangle is inset by half the scaled pen width so the stroke stays inside
				// the view. For example, pen width 4 with s_fScaleY = 1 gives an inset of 2, so
				// the rectangle runs from 1 to nRight − 1.
				float fLineWidth = GraphicLib.s_fScaleY * m_objPen.getWidth() / 2f;
				rcRect.set(nLeft + fLineWidth - 1, nTop + fLineWidth - 1, nRight - fLineWidth + 1, nBotttom - fLineWidth + 1);
				canvas.drawRect(rcRect, paint);
			}
			// The animation scales are read before they are reset to 1 below, so each frame sees
			// only the values set since the previous draw.
			float sx = m_EBookTextAtom.getAniScaleX();
			float sy = m_EBookTextAtom.getAniScaleY();
			float esx = m_EBookTextAtom.getM_exScaleX();
			float esy = m_EBookTextAtom.getM_exScaleY();

			// 초기화-> 상시에서 애니메이션 부분을 시작하기위해
			m_EBookTextAtom.initAniScaleX(1f);
			m_EBookTextAtom.initAniScaleY(1f);
			// The animation index is reset along with the scales on every draw.
			m_EBookTextAtom.setM_aniIndex(0);

			// 기존 RTF 그냥 그려주기
			if ((sx == 1 && sy == 1) && (sx != esx || sy != esy)) {
				// Both current scales are 1 but differ from the previous ones: the frame is drawn
				// with the accumulated scale, and the current values are recorded as the previous
				// scales.
				canvas.scale(m_EBookTextAtom.getM_AccumulateScaleX(), m_EBookTextAtom.getM_AccumulateScaleY());// 이전값 계속 처리
				drawRTF(canvas, m_EBookTextAtom);
				// 업데이트 해주기
				m_EBookTextAtom.setM_exScaleX(sx);// si-1 업데이트
				m_EBookTextAtom.setM_exScaleY(sy);

			} else if (sx == 1 && sy == 1) {
				// Both scales are 1 and match the previous ones, so the frame is drawn in mode "0"
				// with no state update.
				canvas.scale(m_EBookTextAtom.getM_AccumulateScaleX(), m_EBookTextAtom.getM_AccumulateScaleY());// 이전값
																												// 계속
																												// 처리
				drawRTF(canvas, m_EBookTextAtom, "0");
			} else if (sx != 1 && sy != 1) {
				if (sx == 1 || sx == 1) {
					drawRTF(canvas);
				} else {
					// Both axes differ from 1: the frame is drawn at the accumulated scale, then
					// the current values become the accumulated and previous scales, with mode "2"
					// recorded.
					canvas.scale(m_EBookTextAtom.getM_AccumulateScaleX(), m_EBookTextAtom.getM_AccumulateScaleY());// 이전값
																													// 계속
																													// 처리
					drawRTF(canvas, m_EBookTextAtom, "2");
					// 업데이트 해주기
					m_EBookTextAtom.setM_AccumulateScaleX(sx);
					m_EBookTextAtom.setM_AccumulateScaleY(sy);
					m_EBookTextAtom.setM_exScaleX(sx);// si-1 업데이트
					m_EBookTextAtom.setM_exScaleY(sy);
					m_EBookTextAtom.setM_exAnimation("2");// 마지막 건
				}
			} else {
				// Exactly one axis is 1, for example sx = 1.2 and sy = 1, so none of the earlier
				// branches match; the frame is drawn in mode "1" and the same state updates
				// follow.
				canvas.scale(m_EBookTextAtom.getM_AccumulateScaleX(), m_EBookTextAtom.getM_AccumulateScaleY());// 이전값 계속 처리
				drawRTF(canvas, m_EBookTextAtom, "1");
				// 업데이트 해주기
				m_EBookTextAtom.setM_AccumulateScaleX(sx);
				m_EBookTextAtom.setM_AccumulateScaleY(sy);
				m_EBookTextAtom.setM_exScaleX(sx);// si-1 업데이트
				m_EBookTextAtom.setM_exScaleY(sy);
				m_EBookTextAtom.setM_exAnimation("1");// 마지막 건
			}
		}
	}
	

}
