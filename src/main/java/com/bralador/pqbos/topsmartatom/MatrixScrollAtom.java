/*
 * Builds a scrolling grid that lays its bound child atoms out in rows and columns, sized from the
 * row and column counts in MatrixScrollAttrib. createControl builds the MatrixScrollofAtom view
 * and widens the atom's rectangle by the column count. moveControl and resetLayout then resize
 * that view, so both need createControl to have run first.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * 행/열 형태로 자식 아톰을 배치하는 스크롤 Atom
 */
public class MatrixScrollAtom extends Scrollable
{
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
	}
	
	//컨트롤 생성*********************************************************************************
	/**
	 * (m_nScrIndex, m_alBindedAtoms) 이 정보를 사용해서 자식들을 생성한다.
	 * @param context
	 * @return MatrixScrollofAtom 생성한 View
	 */
	protected View createControl(Context context)
	{
		// The attribute is read both as ScrollAttrib and as MatrixScrollAttrib, so it must be a
		// MatrixScrollAttrib or the cast throws.
		ScrollAttrib 			m_pAttrib = (ScrollAttrib)this.m_pAttrib; 
		MatrixScrollAttrib 		pScrollAttrib =	(MatrixScrollAttrib)this.m_pAttrib;
		ArrayList<Atom> 		m_alBindedAtoms = this.m_alBindedAtoms;
		LightJDoc 				m_objDoc = this.m_objDoc;
		short 					m_nScrIndex = this.m_nScrIndex;
		int 					nColumn = pScrollAttrib.getColumnCount();
		int 					nRow = pScrollAttrib.getRowCount();
		
		m_wndScroll = new MatrixScrollofAtom(context, m_alBindedAtoms, m_objDoc, m_nScrIndex, nColumn, nRow);
		
		((MatrixScrollofAtom)m_wndScroll).setLandStyle(getAttrib());
		// Row and column counts are kept in base-class fields, so other Scrollable code sees the
		// grid size.
		m_nMaxRowSize = pScrollAttrib.getRowCount();
		m_nMatrixColumn = pScrollAttrib.getColumnCount();
		
		//컬럼 수만큼 너비를 늘린다.
		Rectangle rcRect = this.getRect();
		int x = rcRect.getX();
		int y = rcRect.getY();
		int width = rcRect.getWidth();
		int height = rcRect.getHeight();
		
		// One cell's width times the column count, e.g. 200 wide with 3 columns gives 600; a
		// second call would multiply the already widened width again.
		width = width * (((MatrixScrollofAtom) m_wndScroll).getColumnCount());
		Rectangle rcScroll = new Rectangle(x, y, width, height);
		
		this.setRect(rcScroll);
		
		// The atom and its view get the same rectangle, so they agree on the widened bounds.
		m_wndScroll.setRect(rcScroll);
		
		return m_wndScroll;	
	}
	/**
	 * 전면 모니터에서 컨트롤 이동
	 * @param wndAtom
	 * @param rcAtom 실시간으로 계속 들어오고 있음. 그러니까 Height 변하게 하면 안됨. 그렇게 되면 계속 들어와서 계속 변화함.
	 */
	@Override
	public void moveControl(View wndAtom, Rectangle rcAtom)
	{
		// Working on a copy leaves the caller's single-row rectangle unchanged.
		Rectangle rc = rcAtom.clone();
		ScrollAttrib objScrollAttrib = (ScrollAttrib)this.getAttrib();
		MatrixScrollAttrib pMarixScrollAttrib = (MatrixScrollAttrib)this.getAttrib();		
		
		int nHeight = rc.getHeight();

		// 자식 아톰 한개의 높이 * 스크롤 페이지 row 값 = 스크롤 높이
		int nScrollHeight = nHeight * objScrollAttrib.getMatrixPageRow();

		// One child's height times the page-row count, e.g. 100 × 3 = 300.
		rc.setHeight(nScrollHeight);
		
		super.moveSuperControl(wndAtom, rc);
	}
	
	@Override
	public void resetLayout(boolean bShowControl)
	{
		Rectangle rc = this.m_rc.clone();
		MatrixScrollAttrib objMatrixScrollAttrib = (MatrixScrollAttrib)this.getAttrib();
		// 자식을 재배치
		int nScrollHeight = 0;
		int nScrollWidth = 0;
		
		Rectangle rcNewRect = this.m_rc.clone();
		
		// The stored rectangle holds one row's height, so the whole scroll height is that times
		// the row count.
		nScrollHeight = rcNewRect.getHeight() * objMatrixScrollAttrib.getRowCount();
		nScrollWidth = rcNewRect.getWidth();
		
		rcNewRect.setHeight(nScrollHeight);
		rcNewRect.setWidth(nScrollWidth);
		// Converted to screen pixels before building layout params; the margins place the view at
		// the scaled left and top.
		Rect Rect = GraphicLib.getScaleRect(rcNewRect);
		
		RelativeLayout.LayoutParams objParam = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(Rect.width(), Rect.height()));
		objParam.setMargins(Rect.left, Rect.top, 0, 0);
		m_wndScroll.setLayoutParams(objParam);
		
		
		// Row and column counts must be nonzero here. E.g. if scaling gives a height of 400 with 4
		// rows, each row is 100 px.
		int nRowHeight = (Rect.height() / objMatrixScrollAttrib.getRowCount());
		int nColWidth = (Rect.width() / objMatrixScrollAttrib.getColumnCount());
		
		((MatrixScrollofAtom)this.m_wndScroll).resetLayout(this.m_alBindedAtoms, bShowControl, nRowHeight, nColWidth);
	}
}
