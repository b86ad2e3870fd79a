/*
 * Builds the same kind of spot strip, but with one spot for each atom in the document's DualAtom
 * collection, in iteration order. Tapping a spot passes its atom to
 * DualViewActivity.gotoFocusAtom, and setCurrentSpotView highlights the spot that holds a given
 * atom. No spots are made when the model view, the activity or the document is null.
 */
package com.bralador.pqandroid.dualview;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.toplight.LightJDoc;

public class DualProgressBar extends LinearLayout {
	private ModelView			m_objModelView;
	private DualViewActivity	m_objActivity;
	
	public DualProgressBar(Context context, DualViewActivity activity) {
		super(context);
		
		this.m_objActivity = activity;
	}
	
	public void createDualProgressBar(ModelView modelView) {
		m_objModelView = modelView;
		
		createDualSpotView();
	}
	
	protected void createDualSpotView() {
		if ((m_objModelView == null) || (m_objActivity == null)) {
			return;
		}
		
		LightJDoc objDocument = m_objModelView.getLightJDoc();
		if (objDocument == null) {
			return;
		}
		
		// Dual Bar에 Spot View 생성
		DualAtom objDualAtom = objDocument.getDualAtom();
		// The size check keeps the width division from dividing by zero; with 610 px left after
		// padding and 4 atoms, each spot is 152 px wide because the half pixel is dropped.
		if (objDualAtom.size() > 0) {
			Window window = m_objActivity.getWindow();
			int nScreenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
			
			int nPadding = 190;
			int nSpotWidth = nScreenWidth - nPadding;
			nSpotWidth = nSpotWidth / objDualAtom.size();
			for (Atom objAtom : objDualAtom) {
				createDualSpotView(objAtom, nSpotWidth);
			}
		}
	}

	protected void createDualSpotView(Atom objAtom, int nSpotWidth)
	{
		DualSpotView spotView = new DualSpotView(getContext());
		spotView.setAtom(objAtom);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nSpotWidth, 5);	// height : 5px
		spotView.setLayoutParams(params);
		addView(spotView);
		
		// spot view 선택 이벤트
		spotView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	DualSpotView selectView = (DualSpotView)v;
                // The activity receives the atom stored on the tapped spot.
                m_objActivity.gotoFocusAtom(selectView.getAtom());
			}
	 	});
	}
	
	public void setCurrentSpotView(Atom objAtom) {
		int nCount = getChildCount();
		for (int nIndex = 0; nIndex < nCount; ++nIndex) {
			DualSpotView spotView = (DualSpotView)this.getChildAt(nIndex);
			// Atoms are compared by reference, so only the same instance given to setAtom matches;
			// an equal but distinct object does not.
			if (spotView.getAtom() == objAtom) {
				spotView.setFocus(true);
			} else {
				spotView.setFocus(false);
			}
		}
	}
}
