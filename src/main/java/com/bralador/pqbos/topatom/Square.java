/*
 * Square is a screen element that shows a text title and can play animations on it. Its title
 * lives in a SquareAttrib and is copied into m_strValue on load, on click, and when an animation
 * is cleared. createControl builds the SquareofAtom view that drawing, child views, typed text and
 * animations all go through. Numeric property requests are sent through action, getProperty and
 * setProperty to the rect, gdi, line, ref and atom accessors. setTest reveals the title one
 * character at a time, about every 200 ms.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.SquareofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Square extends Look {

	/**
	 * View made by createControl(Context); drawItem, addView, setTest and startAnimation use it
	 * without a null check, so they need it to exist first.
	 */
	protected SquareofAtom				m_wndSquare;		// Square window

	/**
	 * Number of leading title characters setTest last showed.
	 */
	private int				m_nStart		= 1;			// voice typing
	private boolean			m_bEbook		= false;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

		super.serialize(ar);

		// 소유 객체를 설정한다.
		m_pAttrib.setTargetAtom(this);
		// Caches the loaded title so the view and setTest have text before any click.
		m_strValue = ((SquareAttrib) m_pAttrib).getTitle();
	}

	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout) {

		m_bEbook = m_objDoc.getEnvironmentInfo().isEbook();
		super.createWindowAtom(context, rootLayout);
	}

	@Override
	protected View createControl(Context context) {

		// Built from the document's activity context, not the context argument. Stored in
		// m_wndSquare, unlike the per-cell views built below.
		m_wndSquare = new SquareofAtom(m_objDoc.getActivityCtx(), this);
		m_wndSquare.setLandStyle(getAttrib());
		setEventListener(m_wndSquare);

		return m_wndSquare;
	}

	@Override
	protected View createControl(Context context, int nRow, int nCol) {

		// Per-row/column view for use inside a scrolling container. It is not kept in m_wndSquare,
		// so drawItem and setTest never reach it.
		SquareofAtom wndSquare = new SquareofAtom(context, this);
		wndSquare.setLandStyle(getAttrib());
		wndSquare.setScrollPosition(nRow, nCol);
		setEventListener(wndSquare);

		return wndSquare;
	}

	// 클릭 이벤트 리스너
	protected void setEventListener(SquareofAtom wndImage) {

		// Each handler reloads m_strValue from the title first, so any text changed by an
		// animation or typing effect is reset before the next animation plays.
		wndImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				m_strValue = ((SquareAttrib) m_pAttrib).getTitle();
				PlayAnimation(100);
			}
		});

		wndImage.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				m_strValue = ((SquareAttrib) m_pAttrib).getTitle();

				PlayAnimation(101);
				
				// Returning false leaves the long press unconsumed, so Android may still deliver
				// the click, and PlayAnimation(100) can follow 101.
				return false;
			}
		});
	}

	@Override
	public void drawItem(Paint paint, Canvas canvas) {

		// Does not draw with the given paint or canvas. It only asks the view to redraw itself.
		m_wndSquare.invalidate();
	}

	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		
		// 3 is returned when the ID is not handled.
		int eReturn = 3;
		
		switch (wPropID) {
		// 25 and 306 both name the same property and are sent to the atom setter as 306. Every
		// other ID is treated as a read.
		case 25:
		case 306:
			eReturn = set_AtomProperty(306, pvaArgs, pRetVal);
			break;
			
		default:
			eReturn = getProperty(wPropID, pvaArgs, pRetVal);
			break;
		}

		return eReturn;
	}

	// 부모의 프러퍼티가 들어오면 매핑
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {

		int eReturn = 3;

		// Each property can be named by a short index (0–24) or by its own ID, and both go to the
		// same accessor. Indexes 13–17 and unknown IDs fall through to 3.
		switch (wNameID) {
		case 0:
		case 203:
			eReturn = get_RectProperty(203, pvaArgs, pRetVal);
			break;

		case 1:
		case 279:
			eReturn = get_RectProperty(279, pvaArgs, pRetVal);
			break;
			
		case 2:
		case 323:
			eReturn = get_RectProperty(323, pvaArgs, pRetVal);
			break;

		case 3:
		case 421:
			eReturn = get_RectProperty(431, pvaArgs, pRetVal);
			break;

		case 4:
		case 337:
			eReturn = get_RectProperty(337, pvaArgs, pRetVal);
			break;

		case 5:
		case 338:
			eReturn = get_RectProperty(338, pvaArgs, pRetVal);
			break;

		case 6:
		case 316:
			eReturn = get_RectProperty(316, pvaArgs, pRetVal);
			break;

		case 7:
		case 286:
			eReturn = get_GdiProperty(286, pvaArgs, pRetVal);
			break;

		case 8:
		case 287:
			eReturn = get_GdiProperty(287, pvaArgs, pRetVal);
			break;

		case 9:
		case 432:
			eReturn = get_RectProperty(432, pvaArgs, pRetVal);
			break;

		case 10:
		case 263:
			eReturn = get_RectProperty(263, pvaArgs, pRetVal);
			break;

		case 11:
		case 433:
			eReturn = get_RectProperty(433, pvaArgs, pRetVal);
			break;

		case 12:
		case 288:
			eReturn = get_GdiProperty(288, pvaArgs, pRetVal);
			break;

		case 18:
		case 302:
			eReturn = get_RefProperty(302, pvaArgs, pRetVal);
			break;

		case 19:
		case 303:
			eReturn = get_RefProperty(303, pvaArgs, pRetVal);
			break;

		case 20:
		case 304:
			eReturn = get_RefProperty(304, pvaArgs, pRetVal);
			break;

		case 21:
		case 305:
			eReturn = get_RefProperty(305, pvaArgs, pRetVal);
			break;

		case 22:
		case 251:
			eReturn = get_AtomProperty(251, pvaArgs, pRetVal);
			break;

		case 23:
		case 300:
			eReturn = get_AtomProperty(300, pvaArgs, pRetVal);
			break;

		case 24:
		case 301:
			eReturn = get_AtomProperty(301, pvaArgs, pRetVal);
			break;

		default:
			eReturn = 3;
			break;
		}

		return eReturn;
	}

	// 부모의 프러퍼티가 들어오면 매핑
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException {

		// Used when a property is set for one row of a scrolling parent. Returns 0 when there is
		// no scroll parent or that row has no attributes.
		Scrollable objScroll = getScrollAtom();

		if (objScroll != null) {
			Attrib objAttrib = objScroll.getLookAtomAttrib(this, nScrollRowIndex);
			if (objAttrib != null) {
				Attrib pOwnAttrib = getAttrib();
				setAttrib(objAttrib);

				int eReturn = 3;

				// Only indexes 1, 2, 7, 10 and 23 (and their IDs) can be set per row. Anything
				// else returns 3 and leaves the row unchanged.
				switch (wNameID) {
				case 1:
				case 279:
					eReturn = set_RectProperty(279, pvaArgs, pValue);
					break;

				case 2:
				case 323:
					// This case calls the set accessor with the caller's value.
					eReturn = set_RectProperty(323, pvaArgs, pValue);
					break;

				case 7:
				case 286:
					eReturn = set_GdiProperty(286, pvaArgs, pValue);
					break;

				case 10:
				case 263:
					eReturn = set_RectProperty(263, pvaArgs, pValue);
					break;

				case 23:
				case 300:
					eReturn = set_AtomProperty(300, pvaArgs, pValue);
					break;

				default:
					eReturn = 3;
					break;
				}

				setAttrib(pOwnAttrib);
				return eReturn;
			}
		}

		return 0;
	}

	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {

		int eReturn = 3;

		// Supports more properties than getProperty, including the line group (indexes 13–16).
		switch (wNameID) {
		case 0:
		case 203:
			eReturn = set_RectProperty(203, pvaArgs, pRetVal);
			break;
			
		case 1:
		case 279:
			eReturn = set_RectProperty(279, pvaArgs, pRetVal);
			break;

		case 2:
		case 323:
			eReturn = set_RectProperty(323, pvaArgs, pRetVal);
			break;

		case 3:
		case 421:
			eReturn = set_RectProperty(431, pvaArgs, pRetVal);
			break;

		case 4:
		case 337:
			eReturn = set_RectProperty(337, pvaArgs, pRetVal);
			break;

		case 5:
		case 338:
			eReturn = set_RectProperty(338, pvaArgs, pRetVal);
			break;

		case 6:
		case 316:
			eReturn = set_RectProperty(316, pvaArgs, pRetVal);
			break;
			
		case 7:
		case 286:
			eReturn = set_GdiProperty(286, pvaArgs, pRetVal);
			break;

		case 8:
		case 287:
			eReturn = set_GdiProperty(287, pvaArgs, pRetVal);
			break;

		case 9:
		case 432:
			eReturn = set_RectProperty(432, pvaArgs, pRetVal);
			break;

		case 10:
		case 263:
			eReturn = set_RectProperty(263, pvaArgs, pRetVal);
			break;

		case 11:
		case 433:
			eReturn = set_RectProperty(433, pvaArgs, pRetVal);
			break;

		case 12:
		case 288:
			eReturn = set_GdiProperty(288, pvaArgs, pRetVal);
			break;

		case 13:
		case 426:
			eReturn = set_LineProperty(426, pvaArgs, pRetVal);
			break;

		case 14:
		case 427:
			eReturn = set_LineProperty(427, pvaArgs, pRetVal);
			break;

		case 15:
		case 428:
			eReturn = set_LineProperty(428, pvaArgs, pRetVal);
			break;

		case 16:
		case 429:
			eReturn = set_LineProperty(429, pvaArgs, pRetVal);
			break;

		case 18:
		case 302:
			eReturn = set_NULL_EX(302, pvaArgs, pRetVal);
			break;

		case 19:
		case 303:
			eReturn = set_RefProperty(303, pvaArgs, pRetVal);
			break;

		case 20:
		case 304:
			eReturn = set_RefProperty(304, pvaArgs, pRetVal);
			break;

		case 21:
		case 305:
			eReturn = set_RefProperty(305, pvaArgs, pRetVal);
			break;

		case 22:
		case 251:
			eReturn = set_AtomProperty(251, pvaArgs, pRetVal);
			break;

		case 23:
		case 300:
			eReturn = set_AtomProperty(300, pvaArgs, pRetVal);
			break;

		case 24:
		case 301:
			eReturn = set_AtomProperty(301, pvaArgs, pRetVal);
			break;

		default:
			eReturn = 3;
			break;
		}

		return eReturn;
	}

	// voice가 전달할 내용
	@Override
	public String getTextForVoice() {

		String strValue = null;

		// Reads the title from the attributes, not m_strValue, so the voice text stays whole even
		// while setTest or an animation is showing part of it.
		strValue = ((SquareAttrib) m_pAttrib).getTitle();

		return strValue;
	}

	// 보이스 타이핑 콜
	public void setTest(final int nStart) {

		// nStart must be between 0 and the title length, or substring throws. Example: for "abc",
		// setTest(1) shows "a". After 200 ms it calls setTest(2) for "ab", then setTest(3) for
		// "abc". The next step makes 4, which is past the length, so it stops.
		m_nStart = nStart;
		if (!StringLib.isEmpty(m_strValue)) {
			m_wndSquare.setValue(m_strValue.substring(0, m_nStart));

			// Android's no-argument Handler posts to the calling thread's Looper, so this must be
			// called on a thread that has one, such as the UI thread.
			Handler objHandler = new Handler();
			objHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					m_nStart = nStart + 1;
					if (m_nStart <= m_strValue.length()) {
						setTest(m_nStart);
					}

				}
			}, 200);
		}

	}

	@Override
	public void addView(View view) {

		m_wndSquare.addView(view);
	}

	@Override
	public void startAnimation(Animation animation) {

		// The check runs after the base call, so m_Animation is already the animation the base
		// class set.
		super.startAnimation(animation);

		// 진행 중인 파도타기 애니메이션이면 뷰를 이미지뷰로 교체한다.
		if (m_Animation instanceof TextWaveAnimation && !m_Animation.isDone()) {
			m_wndSquare.removeAllViews();
			m_wndSquare.createImageView(m_objDoc.getActivityCtx());

			// 클릭 이벤트를 다시 걸어준다.
			setEventListener(m_wndSquare);
		}

		// The animation is started on the view last, after any swap to an image view.
		m_wndSquare.startAnimation(animation);
	}

	@Override
	public void clearAnimation() {

		super.clearAnimation();

		// Restores the full title after any text the animation changed.
		m_strValue = ((SquareAttrib) m_pAttrib).getTitle();
	}

	@Override
	public void invalidate() {
		
		// Inside a scrolling parent the per-cell views are what is shown, so only a standalone
		// atom redraws its own view.
		if (getScrollAtom() == null && m_wndSquare != null) {
			m_wndSquare.invalidate();
		}
	}
	
	@Override
	public void setValue(String strText) {		

		// The base call sets m_strValue, which is then pushed to the view. Any view exception is
		// printed and not passed on.
		super.setValue(strText);

		try {
			if (m_wndSquare != null)
				m_wndSquare.setValue(m_strValue);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
