/*
 * Hosts an OpenGL chart view inside a vertical linear layout and passes lifecycle and interaction
 * calls on to it. setPrimitives builds a new ChartGLView from the prepared primitives, labels and
 * options, replacing any earlier child. The pause, resume, zoom, touch-type and visibility methods
 * all act on that one stored view.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.bralador.pqbos.chart.ChartGLView;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topview.LinearAtomLayout;
import com.bralador.pqcore.library.lightGdi.Color;

import java.util.ArrayList;

public class ChartofAtom extends LinearAtomLayout {

	private Context  				m_objActivity;							// Activity
	private ChartAtom 				m_ChartAtom = null;
	
	private ChartGLView 			m_objGLView;

	public ChartofAtom(Context context, Activity activity) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		m_objActivity = activity;
	}
	
	public ChartofAtom(Context context, Activity activity, ChartAtom chartAtom) {
		super(context);
		m_ChartAtom = chartAtom;
		setOrientation(LinearLayout.VERTICAL);
		m_objActivity = activity;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing goes to the base layout's atom-aware onDraw with the chart atom, which is null
		// when the two-argument constructor was used.
		super.onDraw(canvas, m_ChartAtom);
	}
	
	public void setLandStyle(Attrib objAttrib) {
		return;
	}
	
	public Context getChartContext() {
		return m_objActivity;
	}
	
	public void onPauseProc() {
		if(m_objGLView != null)
			m_objGLView.onPause();
	}
	
	public void onResumeProc() {
		if(m_objGLView != null)
			m_objGLView.onResume();
	}
	
	/**
	 * Each call discards the previous chart view and builds a fresh one, so the latest data fully
	 * replaces what was shown. Call this before setZoomInOut or setTouchType, which use the view
	 * without a null check.
	 */
	public void setPrimitives(ArrayList<Primitive> alPrim, ArrayList<TextLabel> alText, ArrayList<TextLabel> alPoint, boolean b3d, Color backColor, int nTouchType, boolean bShowAllPoint, int nChartType) {
		removeAllViews();
		// create GLSurfaceView
		m_objGLView = new ChartGLView(getContext(), alPrim, alText, alPoint, b3d, backColor, nTouchType, bShowAllPoint, nChartType);
		addView(m_objGLView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public void setZoomInOut(boolean bZoomIn) {
		m_objGLView.setZoomInOut(bZoomIn);
	}
	
	public void setVisibility(boolean bVisible) {
		if(m_objGLView != null)
		{
			if(!bVisible) {
				removeView(m_objGLView);
			}
			else {
				// The child-count check keeps the chart view from being added twice when it is
				// already showing.
				if(getChildCount() == 0)
					addView(m_objGLView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}
	
	public void setTouchType(int nTouchType) {
		m_objGLView.setTouchType(nTouchType);
	}
}
