/*
 * Draws one column-header cell as a single-line white text view with an optional sort arrow at its
 * right edge, and tracks click timing for double-click detection. setBitmapOrderBy supplies the
 * arrow images and setOrderBy picks which one onDraw paints. setClickTime and isDoubleClick let
 * the header tell single clicks from double clicks.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class ColumnItemView extends TextView {
	
	protected Bitmap				m_objBitmapAsc      = null;
	protected Bitmap				m_objBitmapDesc     = null;
	protected int					m_nOrderBy          = 0;
	protected boolean				m_bSelected         = false;
	protected long                  m_nClickTime;

	public ColumnItemView(Context context) {
		super(context);
		
	    GraphicLib.setBackgroundDrawable(this, R.drawable.column_header_on, R.drawable.column_header);
		
	    LayoutUtils.Layout.WidthWrap_HeightFill.applyLinearLayoutParams(this);
	    
		setSingleLine();
		setTextColor(Color.WHITE);
		setTextSize(20.0f);
		setPadding(2, 5, 0, 5);

		setGravity(Gravity.CENTER_VERTICAL);
		setEllipsize(TextUtils.TruncateAt.END);
		setMinimumHeight(32);
	}

	public void setBitmapOrderBy(Bitmap objExpandDrawable, Bitmap objCollapseDrawable) {
		
		m_objBitmapAsc = objExpandDrawable;
		m_objBitmapDesc = objCollapseDrawable;
	}
	
	public void setOrderBy(int nOrderBy) {
		m_nOrderBy = nOrderBy;
	}
	
	public boolean getSelected() {
		return m_bSelected;
	}
	
	@Override
	public void setSelected(boolean bSelected) {
		// The flag is stored without calling the superclass, so the view's own selected state and
		// drawable are not changed.
		m_bSelected = bSelected;
	}
	
	public void setClickTime() {
		m_nClickTime = System.currentTimeMillis();
	}
	
	public boolean isDoubleClick() {

		// The click time starts at 0, so the first click is never a double click. With a click
		// recorded at t, a check at t+300 ms returns true and one at t+600 ms returns false.
		boolean bDoubleClick = false;
		// a second click within 500 ms of the last one
		if( (System.currentTimeMillis() - m_nClickTime) < 500 )
            bDoubleClick = true;
        
		return bDoubleClick;
	}
	
	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw(canvas);
		
		drawOrderByIcon(canvas);
	}

	protected void drawOrderByIcon(Canvas canvas) {
		
		int nWidth  = getWidth();
		int nHeight = getHeight();
		
		// The ascending bitmap is read for sizing even in descending order, so setBitmapOrderBy
		// must be called before the first draw. A 16 by 16 image in a 120 by 32 cell lands at x 99
		// and y 8.
		Rect rcImage = new Rect( 0, 0, m_objBitmapAsc.getWidth(), m_objBitmapAsc.getHeight() );
		rcImage.offset( (nWidth - m_objBitmapAsc.getWidth() - 5), (nHeight - rcImage.height()) / 2 );
		
		// A value of 1 draws the ascending image and -1 the descending one. Any other value,
		// including the default 0, draws none.
		switch( m_nOrderBy ) {
		case 1:
			GraphicLib.drawImageRect(null, canvas, m_objBitmapAsc, rcImage);
			break;
		case -1:
			GraphicLib.drawImageRect(null, canvas, m_objBitmapDesc, rcImage);
			break;
		}
	}

    @Override
    protected void onDetachedFromWindow() {
        // Releasing the background's callback stops the drawable from keeping a reference to this
        // detached view.
        this.getBackground().setCallback(null);
        super.onDetachedFromWindow();
    }
}
