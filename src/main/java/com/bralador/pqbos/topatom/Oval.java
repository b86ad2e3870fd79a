package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.control.OvalofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * 개체 서클 클래스 (Oval)
 */
public class Oval extends Look {

	protected OvalofAtom m_objView;
	private int m_nStart = 1;


	/**
	 * 개체 서클의 바른 복원을 위한 함수 (Oval)
	 * @param ar 연재할 파일
	 * @exception PQSerializeException
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	/**
	 * View를 생성하는 함수(Override, Oval)
	 * @param context, rootLayout
	 */
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout) {
		super.createWindowAtom(context, rootLayout);
	}

	/**
	 * Control을 생성하는 함수(Override, Oval)
	 * @param context
	 * @return View
	 */
	@Override
	protected View createControl(Context context) {
		// The view is built on the document's activity context, not the context argument, and is
		// kept in m_objView for later drawing and animation calls.
		m_objView = new OvalofAtom(m_objDoc.getActivityCtx(), this);

		m_objView.setLandStyle(getAttrib());
		setEventListener(m_objView);

		return m_objView;
	}

	/**
	 * Control을 생성하는 함수(Override, Oval)
	 * @param context, nRow, nCol
	 * @return View
	 */
	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// Row and column variant builds a separate view that is not stored in m_objView, so
		// invalidate and animation calls do not reach it.
		OvalofAtom wndOval = new OvalofAtom(context, this);
		wndOval.setLandStyle(getAttrib());
		wndOval.setScrollPosition(nRow, nCol);
		setEventListener(wndOval);
		
		return wndOval;
	}
	

	/**
	 * Control에 클릭, 롱클릭 Listener를 붙이는 함수(Oval)
	 * @param objView
	 */
	protected void setEventListener(OvalofAtom objView) {

		// Both listeners copy the current title into m_strValue before playing, so the animation
		// always sees the latest title.
		objView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_strValue = ((OvalAttrib)m_pAttrib).getTitle();
				// Animation event 100 is the click event.
				PlayAnimation(100);		// 클릭
			}
		});
		
		objView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				m_strValue = ((OvalAttrib)m_pAttrib).getTitle();
				// Returning false leaves the long press unconsumed, so a normal click can still
				// follow it.
				PlayAnimation(101);		// 롱클릭
				return false;
			}
		});
	}
	
	/**
	 * 숨김이 아니고 스크롤 개체가 아니면 영역을 구해 다시 그린다(Override, Oval)
	 * @param pPaint 그림을 그릴 색, objCanvas Paint Canvas
	 */
	@Override
	public void drawItem(Paint pPaint, Canvas objCanvas) {
		super.drawItem(pPaint, objCanvas);

		// Hidden atoms and atoms inside a scroll atom skip the redraw; the scroll case is drawn
		// through its own view.
		if (!m_pAttrib.isHidden() && getScrollAtom() == null) {
			Rect rc = GraphicLib.getScaleRect(getRect());
			drawItem(pPaint, objCanvas, rc);
		}
	}

	/**
	 * 뷰를 다시 그린다(Override, Oval)
	 * @param pPaint 그림을 그릴 색, objCanvas Paint Canvas, rc 영역 지정
	 */
	@Override
	public void drawItem(Paint pPaint, Canvas objCanvas, Rect rc) {
		// The rectangle is ignored; both the view and its oval drawing are always invalidated in
		// full.
		invalidate();
		m_objView.ovalViewInvalidate();
	}
	
	/**
	 * 이벤트 핸들러(Override, Oval)
	 * @param wPropID 숫자(액션아이디), pvaArgs 변수, pRetVal 변수
	 */
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		// Action 25 is an alias for 306; both are routed as a set of property 306, and any other
		// id falls back to a property read.
		int rc;		switch (wPropID) {
		case 25:
		case 306:		rc = set_AtomProperty(306, pvaArgs, pRetVal);			break;		default:		rc = getProperty(wPropID, pvaArgs, pRetVal);			break;		}		return rc;	}

	/**
	 * 프로퍼티 핸들러(Override, Oval)
	 * @param wNameID 숫자(액션아이디), pvaArgs 변수, pRetVal 변수
	 */
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		// Each short index 0 to 24 is an alias for the full property id on the next case, so both
		// map to the same handler.
		int rc;		switch (wNameID) {
		case 0:
		case 203:		rc = get_RectProperty(203, pvaArgs, pRetVal);			break;		case 1:
		case 279:		rc = get_RectProperty(279, pvaArgs, pRetVal);			break;		case 2:
		case 323:		rc = get_RectProperty(323, pvaArgs, pRetVal);		break;		case 3:
		case 431:		rc = get_RectProperty(431, pvaArgs, pRetVal);			break;		case 4:
		case 337:		rc = get_RectProperty(337, pvaArgs, pRetVal);	break;		case 5:
		case 338:		rc = get_RectProperty(338, pvaArgs, pRetVal);		break;		case 6:
		case 316:		rc = get_RectProperty(316, pvaArgs, pRetVal);			break;		case 7:
		case 286:		rc = get_GdiProperty(286, pvaArgs, pRetVal);		break;		case 8:
		case 287:		rc = get_GdiProperty(287, pvaArgs, pRetVal);		break;		case 9:
		case 432:		rc = get_RectProperty(432, pvaArgs, pRetVal);		break;		case 10:
		case 263:		rc = get_RectProperty(263, pvaArgs, pRetVal);			break;		case 11:
		case 433:		rc = get_RectProperty(433, pvaArgs, pRetVal);		break;		case 12:
		case 288:		rc = get_GdiProperty(288, pvaArgs, pRetVal);	break;		case 18:
		case 302:		rc = get_RefProperty(302, pvaArgs, pRetVal);		break;		case 19:
		case 303:		rc = get_RefProperty(303, pvaArgs, pRetVal);	break;		case 20:
		case 304:		rc = get_RefProperty(304, pvaArgs, pRetVal);		break;		case 21:
		case 305:		rc = get_RefProperty(305, pvaArgs, pRetVal);	break;		case 22:
		case 251:		rc = get_AtomProperty(251, pvaArgs, pRetVal);	break;		case 23:
		case 300:		rc = get_AtomProperty(300, pvaArgs, pRetVal);		break;		case 24:
		case 301:		rc = get_AtomProperty(301, pvaArgs, pRetVal);	break;
		// 3 is returned for ids this atom does not read, including the line ids 13 to 16.
		default:		rc = 3;			break;		}		return rc;	}

	/**
	 * 프로퍼티 핸들러(Override, Oval)
	 * @param wNameID 숫자(액션아이디), pvaArgs 변수, pRetVal 변수
	 */
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		// Same alias pairs as getProperty, plus the line ids 13 to 16, which can be set but not
		// read.
		int rc;		switch (wNameID) {
		case 0:
		case 203:		rc = set_RectProperty(203, pvaArgs, pRetVal);			break;		case 1:
		case 279:		rc = set_RectProperty(279, pvaArgs, pRetVal);			break;		case 2:
		case 323:		rc = set_RectProperty(323, pvaArgs, pRetVal);		break;		case 3:
		case 431:		rc = set_RectProperty(431, pvaArgs, pRetVal);			break;		case 4:
		case 337:		rc = set_RectProperty(337, pvaArgs, pRetVal);	break;		case 5:
		case 338:		rc = set_RectProperty(338, pvaArgs, pRetVal);		break;		case 6:
		case 316:		rc = set_RectProperty(316, pvaArgs, pRetVal);			break;		case 7:
		case 286:		rc = set_GdiProperty(286, pvaArgs, pRetVal);		break;		case 8:
		case 287:		rc = set_GdiProperty(287, pvaArgs, pRetVal);		break;		case 9:
		case 432:		rc = set_RectProperty(432, pvaArgs, pRetVal);		break;		case 10:
		case 263:		rc = set_RectProperty(263, pvaArgs, pRetVal);			break;		case 11:
		case 433:		rc = set_RectProperty(433, pvaArgs, pRetVal);		break;		case 12:
		case 288:		rc = set_GdiProperty(288, pvaArgs, pRetVal);	break;		case 13:
		case 426:		rc = set_LineProperty(426, pvaArgs, pRetVal);			break;		case 14:
		case 427:		rc = set_LineProperty(427, pvaArgs, pRetVal);			break;		case 15:
		case 428:		rc = set_LineProperty(428, pvaArgs, pRetVal);			break;		case 16:
		case 429:		rc = set_LineProperty(429, pvaArgs, pRetVal);		break;		case 18:
		// Id 302 is readable but goes to set_NULL_EX when set, unlike the other reference ids 303
		// to 305.
		case 302:		rc = set_NULL_EX(302, pvaArgs, pRetVal);			break;		case 19:
		case 303:		rc = set_RefProperty(303, pvaArgs, pRetVal);		break;		case 20:
		case 304:		rc = set_RefProperty(304, pvaArgs, pRetVal);		break;		case 21:
		case 305:		rc = set_RefProperty(305, pvaArgs, pRetVal);	break;		case 22:
		case 251:		rc = set_AtomProperty(251, pvaArgs, pRetVal);	break;		case 23:
		case 300:		rc = set_AtomProperty(300, pvaArgs, pRetVal);		break;		case 24:
		case 301:		rc = set_AtomProperty(301, pvaArgs, pRetVal);	break;
		// 3 is returned for ids this atom does not set.
		default:		rc = 3;				break;		}		return rc;	}

	/**
	 * 음성 출력용 텍스트를 가져오기 위한 함수(Override, Oval)
	 * @return 속성의 타이틀
	 */
	@Override
	public String getTextForVoice() {
		// Voice text is always the attribute title, not the value currently shown.
		String strValue = ((OvalAttrib)m_pAttrib).getTitle();
		return strValue;		
	}

	/**
	 * 글을 한 글자씩 이어지게 하기 위한 메소드(Oval)
	 */
	public void setTest(int nStart) {
		// Shows a growing prefix of m_strValue, one character more every 200 ms. Example: with
		// "abc" the view shows "a", then "ab", then "abc". The argument is ignored; the field
		// m_nStart drives progress and is reset to 1 when the reveal ends, so a second run
		// starts from the first character.
		if (!StringLib.isEmpty(m_strValue)) {
			// m_nStart starts at 1 and grows by one only while it stays within the length, so the
			// substring end stays in range unless m_strValue gets shorter between calls.
			m_objView.setValue(m_strValue.substring(0, m_nStart));
			// The Handler is tied to the looper of the calling thread, so this must be called from
			// a thread with a looper, usually the UI thread.
			final Handler objHandler = new Handler();
			objHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_nStart++;
					if (m_nStart <= m_strValue.length()) {
						setTest(m_nStart);
					} else {
						m_nStart = 1;
					}
				}
			}, 200);
		}
	}
	
	/**
	 * View를 추가하기 위한 함수 -> TextWave애니메이션 실행시
	 * @param view : m_objView에 추가하는 개체
	 */
	@Override
	public void addView(View view) {
		m_objView.addView(view);
	}

	/**
	 * TextWaveAnimation실행 시 addView하기 전에 removeAllViews()를 하기 위한 메소드
	 */
	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// A running text wave animation needs a fresh child view set, and the listeners must be
		// attached again to the rebuilt view.
		if (m_Animation instanceof TextWaveAnimation && !m_Animation.isDone()) {
			m_objView.removeAllViews();
			m_objView.createImageView(m_objDoc.getActivityCtx());
			setEventListener(m_objView);
		}
		// Runs after the rebuild so the animation applies to the new children.
		m_objView.startAnimation(animation);

	}
	
	/**
	 * 오브젝트뷰 invalidate
	 */
	@Override
	public void invalidate() {
		m_objView.invalidate();
	}
}
