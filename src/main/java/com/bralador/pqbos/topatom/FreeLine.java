/*
 * Backs a line-drawing element: it builds a FreeLineofAtom view bound to its attribute, sends
 * clicks and long clicks to animations, and maps script property IDs onto inherited get_ and set_
 * handlers. Each property is reachable by a short ID and a long ID, and both are forwarded with
 * the long one, so 5 and 302 act alike. The scroll-row setProperty swaps in a row's attribute for
 * a moment so the same handlers write to that row. addView, startAnimation and invalidate go
 * through m_objView, so createControl(Context) must have run before any of them.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class FreeLine extends Look {
	/**
	 * Set only by createControl(Context); the per-cell views from the row/column overload are
	 * never stored here.
	 */
	private FreeLineofAtom  m_objView;
	
	/* 문서 직렬화 함수 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);		
	}
	
	@Override
	public void createWindowAtom(Context context, ViewGroup rootLayout) {
		super.createWindowAtom(context, rootLayout);
	}
	
	@Override
	protected View createControl(Context context) {
		// Uses the document's activity context rather than the passed one; setLandStyle must come
		// before any drawing, since drawItem reads the attribute.
		m_objView = new FreeLineofAtom(m_objDoc.getActivityCtx(), this);
		m_objView.setLandStyle(getAttrib());
		setEventListener(m_objView);
		return m_objView;
	}
	
	@Override
	protected View createControl(Context context, int nRow, int nCol) {
		// Each call returns a new view for one scroll cell, positioned by row and column, and
		// leaves m_objView untouched.
		FreeLineofAtom wndFreeLine = new FreeLineofAtom(context, this);
		wndFreeLine.setLandStyle(getAttrib());
		wndFreeLine.setScrollPosition(nRow, nCol);
		setEventListener(wndFreeLine);
		return wndFreeLine;
	}
	
	/** 이벤트 처리기를 설정한다. */
	protected void setEventListener(FreeLineofAtom objView) {	
		objView.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View arg0) {
		    	PlayAnimation(100);
		    }
		});
		
		// Returning false leaves the long press unconsumed, so Android can still deliver the click
		// on release and play 100 after 101.
		objView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				PlayAnimation(101);
				return false;
			}
		});
	}
	
	/**
	 * 속성값을 구합니다.
	 * @param wNameID	속성값
	 * @param pvaArgs	리턴값이 배열일 경우 접근할 pva
	 * @param pRetVal	리턴값 설정
	 * @return	결과 코드
	 */
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		// 3 is the result for any ID not listed below.
		int wRetCode = 3;
		switch(wNameID){
		case 5:
		case 302:
			wRetCode = get_RefProperty(302, pvaArgs, pRetVal);
			break;
			
		case 6:
		case 303:
			wRetCode = get_RefProperty(303, pvaArgs, pRetVal);
			break;
			
		case 7:
		case 304:
			wRetCode = get_RefProperty(304, pvaArgs, pRetVal);
			break;
			
		case 8:
		case 251:
			wRetCode = get_AtomProperty(251, pvaArgs, pRetVal);
			break;
			
		case 9:
		case 300:
			wRetCode = get_AtomProperty(300, pvaArgs, pRetVal);
			break;
			
		case 10:
		case 301:
			wRetCode = get_AtomProperty(301, pvaArgs, pRetVal);
			break;
			
		case 12:
		case 286:
			wRetCode = get_GdiProperty(286, pvaArgs, pRetVal);
			break;
			
		case 13:
		case 287:
			wRetCode = get_GdiProperty(287, pvaArgs, pRetVal);
			break;
		}
		return wRetCode;
	}
	
	/* 속성값 쓰기 함수 */
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int wRetCode = 3;
		switch (wNameID) {
		case 0:
		case 426:
			wRetCode = set_LineProperty(426, pvaArgs, pRetVal);
			break;
		case 3:
		case 429:
			wRetCode = set_LineProperty(429, pvaArgs, pRetVal);
			break;
		case 5:
		case 302:
			// Only 302 goes to set_NULL_EX here, while the getter reads it through
			// get_RefProperty.
			wRetCode = set_NULL_EX(302, pvaArgs, pRetVal);
			break;
		case 6:
		case 303:
			wRetCode = set_RefProperty(303, pvaArgs, pRetVal);
			break;
		case 7:
		case 304:
			wRetCode = set_RefProperty(304, pvaArgs, pRetVal);
			break;
		case 8:
		case 251:
			wRetCode = set_AtomProperty(251, pvaArgs, pRetVal);
			break;
		case 9:
		case 300:
			wRetCode = set_AtomProperty(300, pvaArgs, pRetVal);
			break;
		case 10:
		case 301:
			wRetCode = set_AtomProperty(301, pvaArgs, pRetVal);
			break;
		case 12:
		case 286:
			wRetCode = set_GdiProperty(286, pvaArgs, pRetVal);
			break;
		case 13:
		case 287:
			wRetCode = set_GdiProperty(287, pvaArgs, pRetVal);
			break;
		}

		return wRetCode;
	}
	
	/**
	 * Scroll의 속성을 처리하기 위한 공통함수
	 * @param wNameID	속성값
	 * @param pvaArgs	리턴값이 배열일 경우 접근할 pva
	 * @param pValue 	설정할 값
	 * @param nScrollRowIndex Scroll의 RowIndex
	 * @return 결과 코드
	 */
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex) throws PQScriptException{
		// Writes into the attribute of one scroll row: that row's attribute becomes this atom's
		// current one while the switch runs.
		Scrollable objScroll = this.getScrollAtom();
		// With no scroll atom, or no attribute for that row, nothing is written and 0 is returned.
		if(objScroll != null){
			Attrib objAttrib = objScroll.getLookAtomAttrib(this, nScrollRowIndex);
			if(objAttrib != null){
				Attrib pOwnAttrib = getAttrib();
				// The handlers act on getAttrib(), so the row's attribute is swapped in; the own
				// attribute is put back after the switch so later calls on this atom don't write
				// to the row.
				setAttrib(objAttrib);		
				int wRetCode = 3;
				switch (wNameID) {
				case 0:
				case 426:
					wRetCode = set_LineProperty(426, pvaArgs, pValue);
					break;
				case 3:
				case 429:
					wRetCode = set_LineProperty(429, pvaArgs, pValue);
					break;
				case 5:
				case 302:
					wRetCode = set_NULL_EX(302, pvaArgs, pValue);
					break;
				case 6:
				case 303:
					wRetCode = set_RefProperty(303, pvaArgs, pValue);
					break;
				case 7:
				case 304:
					wRetCode = set_RefProperty(304, pvaArgs, pValue);
					break;
				case 8:
				case 251:
					wRetCode = set_AtomProperty(251, pvaArgs, pValue);
					break;
				case 9:
				case 300:
					wRetCode = set_AtomProperty(300, pvaArgs, pValue);
					break;
				case 10:
				case 301:
					wRetCode = set_AtomProperty(301, pvaArgs, pValue);
					break;
				case 12:
				case 286:
					wRetCode = set_GdiProperty(286, pvaArgs, pValue);
					break;
				case 13:
				case 287:
					wRetCode = set_GdiProperty(287, pvaArgs, pValue);
					break;
				default:
					break;
				}
				setAttrib(pOwnAttrib);
				return wRetCode;
			}
		}
		return 0;
	}
	
	/* 이벤트 처리 */
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		int wRetCode = 0;
		switch(wPropID) {
		case 11:
		case 306:
			wRetCode = set_AtomProperty(306, pvaArgs, pRetVal);
			break;
		default:
			// Any other ID is treated as a read, so action(5, ...) gives the same as
			// getProperty(5, ...), including 3 for unknown IDs.
			wRetCode = getProperty(wPropID, pvaArgs, pRetVal);
			break;
		}
		return wRetCode;
	}
	
	@Override
	public void addView(View view) {
		m_objView.addView(view);
	}

	/* 애니메이션 동작 */
	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		// super runs first; a text-wave animation still in progress then gets a freshly built
		// inner line view, and the listeners are set again before the animation starts on the
		// outer view.
		if(m_Animation instanceof TextWaveAnimation && !m_Animation.isDone()) {
			m_objView.removeAllViews();
			m_objView.createImageView(m_objDoc.getActivityCtx());
			setEventListener(m_objView);
		}
		m_objView.startAnimation(animation);
	}

	@Override
	public void invalidate() {
		// Forwards to FreeLineofAtom, which redraws only its inner line view.
		m_objView.invalidate();
	}
}
