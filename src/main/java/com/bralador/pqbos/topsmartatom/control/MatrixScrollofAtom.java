/*
 * Scroll atom that lays its rows out as a grid of columns, scrollable both vertically and
 * horizontally. The constructor switches the inherited scroll view into matrix mode with the row
 * count. initListViewEx then wraps that view in a horizontal scroll view that becomes this view's
 * child. addTableRowItem places each incoming row into one column container chosen from its index.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.FixedScrollView;
import com.bralador.pqbos.topatom.control.HorzScrollView;
import com.bralador.pqbos.topatom.control.ScrollTableRow;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

public class MatrixScrollofAtom extends ScrollofAtom {

    /**
     * 행의 갯수.
     */
    private int m_nRowCount;

    /**
     * 열의 갯수.
     */
    private int m_nColumnCount;
    /**
     * 모든 열의 갯수.
     */
    private int m_nAllColumnCount = 10;

    protected TableLayout m_listView;
    protected HorzScrollView m_horzScroll;
    protected FixedScrollView m_fixedScroll;

    protected FrameLayout m_scrollContainer;

    private final boolean MATRIX_SCROLL = true;

    public MatrixScrollofAtom(Context context, ArrayList<Atom> alBindedAtom, LightJDoc document, int viewType, int colCount, int rowCount) {


        super(context, alBindedAtom, document, viewType);

        // m_scrollView comes from the superclass and must already exist once the super constructor
        // returns.
        m_scrollView.setMatrixScroll(true, rowCount);

        m_nColumnCount = colCount;
        m_nRowCount = rowCount;

        setHorizontalScrollBarEnabled(true);
        setFillViewport(true);
        m_scrollView.setHorizontalScrollBarEnabled(true);

        initListViewEx(context);
    }
    /**
     * 열의 갯수를 가져온다.
     * @return 열의 갯수.
     */
    public int getColumnCount() {
        return m_nColumnCount;
    }
    /**
     * 행의 갯수를 가져온다.
     * @return 행의 갯수.
     */
    public int getRowCount() {
        return m_nRowCount;
    }


    public void initListViewEx(Context context) {

        m_horzScroll = createHorzScrollView(context);
        m_horzScroll.setFillViewport(true);
        m_horzScroll.addView(m_scrollView);
        // super.addView attaches the horizontal wrapper directly as this view's child.
        super.addView(m_horzScroll);
    }

    /**
     * Protected so a subclass can supply a differently configured horizontal scroll view.
     */
    protected HorzScrollView createHorzScrollView(Context context) {
        HorzScrollView horzScroll = new HorzScrollView(context);
        horzScroll.setHorizontalScrollBarEnabled(true);
        horzScroll.setHorizontalFadingEdgeEnabled(true);
        return horzScroll;
    }




    @Override
    public void addTableRowItem(ScrollTableRow tableRow, int rowCount) {

        // The target container index works out to rowCount modulo m_nRowCount. For example,
        // rowCount 7 with m_nRowCount 3 gives 7/3 ≥ 1, then nRowIndex 2, 2*3 = 6, and 7-6 = 1, so
        // container 1. rowCount 2 stays 2. m_nRowCount must be nonzero, and the container needs at
        // least m_nRowCount children.
        int nRowIndex = rowCount;
        int nColumnIndex = rowCount;
        if( (double)nRowIndex/(double)m_nRowCount >= 1 ) {
            nRowIndex = nRowIndex/ m_nRowCount;

            nColumnIndex = nRowIndex * m_nRowCount;

            nColumnIndex = rowCount - nColumnIndex;
        }


        LinearLayout columnContainer = m_scrollView.getScrollTableContainerLayout();
        ((LinearLayout)columnContainer.getChildAt(nColumnIndex)).addView(tableRow);

        Log.d("MatrixofAtom", nColumnIndex + " View addTableRowItem, ControlRowCount : " + getControlRowCount() );
    }


}
