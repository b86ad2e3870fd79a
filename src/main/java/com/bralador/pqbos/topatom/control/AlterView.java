/*
 * TextView that stands in for an input atom: it styles itself from the atom's InputAttrib and
 * handles focus and touch feedback. setOwnerAtom links the atom, and setLandStyle applies font,
 * alignment and line mode, plus a tinted text-field background when the input has a border. Clicks
 * either move document focus through setFocusControl or, when read-only, only select the scroll
 * row; they then run the input's click script and flag a hit test. setFocusControl clears the
 * previous focus control's highlight, selects this row, highlights this view and records its atom
 * as focused. Each background change is followed by updateBackgroundColor to reapply tint and
 * padding.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class AlterView extends TextView
{
	private Atom				m_objAtom;
	/**
	 * -1 means the view is not in a scroll row, and row selection is skipped.
	 */
	private	int					m_nScrollRow = -1;
	/**
	 * Tint color, set by setLandStyle for bordered inputs or by setFilterColor.
	 */
	private	int					m_nBackColor;

	public AlterView(Context context)
	{
		super(context);

		setFocusableInTouchMode(false);
		
		setEventListner();
	}
	
	public void setOwnerAtom(Atom objAtom)
	{
		m_objAtom = objAtom;
		updateBackgroundColor();
	}
	
	public int getScrollRow() {
		return m_nScrollRow;
	}
	
	public void setScrollRow(int nScrollRow) {
		m_nScrollRow = nScrollRow;
	}
	
	/**
	 * Needs the owner atom to be set.
	 */
	public Attrib getOwnerAttrib() {
		return m_objAtom.getAttrib();
	}

	public Atom getOwnerAtom() {
		return m_objAtom;
	}

	public String getValue() {
		return getText().toString();
	}

	/**
	 * Only InputAttrib is handled; other attrib types are ignored. Multiline text gets a scrolling
	 * movement method and a vertical scrollbar, while single-line text gets both horizontal and
	 * vertical alignment.
	 */
	public void setLandStyle(Attrib objAttrib)
	{
		if (objAttrib.isKindOf(InputAttrib.class)) {
			InputAttrib objInputAttrib = (InputAttrib) objAttrib;

			int nFontKey = objInputAttrib.getFontKey();
			ObjectFont objFont = objInputAttrib.getFont(nFontKey);

			// Font 속성을 설정합니다.
			GraphicLib.setFontStyle(this, objFont);

			if (objInputAttrib.getIsMultiline()) {
				GraphicLib.setMultiLineTextAlign(this, objInputAttrib.getHorzAlign());
			
				setSingleLine(false);
				setMovementMethod(new ScrollingMovementMethod());
				setVerticalScrollBarEnabled(true);
			} else {
				GraphicLib.setTextContenAlign(this, objInputAttrib.getHorzAlign(), objInputAttrib.getAlign());
				setSingleLine(true);	
			}

			// isTextEditBorder looks at the owner atom, so setOwnerAtom must run first; otherwise
			// the border background and back color are skipped.
			if (isTextEditBorder()) {
				GraphicLib.setBackgroundDrawable(this, R.drawable.textfield_selected_small,	R.drawable.textfield_default_small);
				m_nBackColor = objInputAttrib.getBackColor().getRGB();
				updateBackgroundColor();
			}
		}
	}
	
	/**
	 * Enabled unless an owner is set and its attrib is disabled; with no owner it reports enabled.
	 */
	protected boolean isTouchEnable()
	{
		boolean bEnable = true;
		if (m_objAtom != null && true == m_objAtom.getAttrib().isDisable())
			bEnable = false;
		return bEnable;
	}
	
	/**
	 * Only Input atoms can be read-only, and their attrib is cast to InputAttrib.
	 */
	protected boolean isReadOnly()
	{
		boolean bEnable = false;
		if(m_objAtom != null 
				&& m_objAtom instanceof Input 
				&& true == ((InputAttrib)m_objAtom.getAttrib()).getIsReadOnly())
			bEnable = true;
		return bEnable;
	}
	
	protected void setEventListner()
	{
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(isTouchEnable())
				{
					// ReadOnly가 아니면 Focus
					if(!isReadOnly())
						setFocusControl();
					else	// ReadOnly인 경우 ScrollBox Row Select만 해준다. (Atom 의 Focus는 안바뀜)
					{
						// A read-only click selects the row but leaves the document's focus atom
						// unchanged.
						Scrollable objScroll = m_objAtom.getScrollAtom();
						if(objScroll != null && -1 != m_nScrollRow)
							objScroll.setSelectedRow(m_nScrollRow);
					}
					
					// The click path dereferences m_objAtom, so an owner is needed whenever touch
					// is enabled.
					LightJDoc objDocument = m_objAtom.getDocument();
					
					if(objDocument != null)
					{
						if(m_objAtom instanceof Input)
						{
							Input inputmAtom = (Input)m_objAtom;
							inputmAtom.onClickScript(-1);
						}
						
						objDocument.setAtomHitTest(true);
					}
					
				}
			}
		});
		
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{	
				// Disabled or read-only views keep their background. ACTION_DOWN shows the pressed
				// look, and every other action (move, up, cancel) resets it. Returning false lets
				// the click listener still get the event.
				if(isTouchEnable())	// ReadOnly 일때만 Background 변화 안줌.
				{
					if(!isReadOnly())
					{
						if(event.getAction() == MotionEvent.ACTION_DOWN)
							setTouchControl();
						else
							resetFocusControl();
					}
				}

				return false;
			}
		});
	}
	
	/**
	 * True only for an Input atom whose border style is nonzero.
	 */
	protected boolean isTextEditBorder()
	{
		boolean bBorder = false;
		if (m_objAtom != null && m_objAtom instanceof Input) {
			InputAttrib objAttrib = (InputAttrib)m_objAtom.getAttrib();
			if (objAttrib.getBorderStyle() != 0)
				bBorder = true;
		}
		return bBorder;
	}
	
	protected void setTouchControl()
	{
		if (isTextEditBorder()) {
			setBackgroundResource(R.drawable.textfield_selected_small);
			updateBackgroundColor();
		}
	}
	
	protected void setSelectedControl()
	{
		if (isTextEditBorder()) {
			setBackgroundResource(R.drawable.textfield_selected_small);
			updateBackgroundColor();
		} else {
			setBackgroundResource(R.drawable.alterview_selected);
			updateBackgroundColor();
		}
	}

	/**
	 * Bordered views go back to the state drawable; others lose their background, so
	 * updateBackgroundColor falls back to a plain color.
	 */
	public void resetFocusControl()
	{
		if (isTextEditBorder()) {
			GraphicLib.setBackgroundDrawable(this, R.drawable.textfield_selected_small, R.drawable.textfield_default_small);
			updateBackgroundColor();
		} else {
			setBackgroundDrawable(null);
			updateBackgroundColor();
		}
	}

	/**
	 * Resets the highlight of the control that belongs to the document's current focus atom, but
	 * only when that atom is a Land. Inside a scroll it uses the pending removed row, then the
	 * selected row, then the scroll's focus control.
	 */
	public void lostFocusControl()
	{
		LightJDoc objDocument = m_objAtom.getDocument();
	
		Atom objOldFocus = objDocument.getFocusAtom();

		if (objOldFocus instanceof Land) {
			View wndAlterView;
			Scrollable objScroll = objOldFocus.getScrollAtom();
	
			if (objScroll != null) {
				int nSelectedRow = objScroll.getRemoveRow();
	
				// A negative remove row means no row is pending removal.
				if (nSelectedRow < 0)
					nSelectedRow = objScroll.getSelectedRow();
	
				wndAlterView = objScroll.getAlterView(objOldFocus, nSelectedRow);
	
				if (wndAlterView == null)
					wndAlterView = objScroll.getFocusControl(objOldFocus);
			} else {
				Land objLand = (Land) objOldFocus;
				wndAlterView = objLand.getAlterView();
			}
	
			if (wndAlterView != null && wndAlterView instanceof AlterView) {
				((AlterView)wndAlterView).resetFocusControl();
			}
		}
	}
	
	public void setFocusControl()
	{
		LightJDoc objDocument = m_objAtom.getDocument();
	
		Atom objOldFocus = objDocument.getFocusAtom();

		if (objOldFocus instanceof Land) {
			View wndAlterView;
			Scrollable objScroll = objOldFocus.getScrollAtom();

			if (objScroll != null) {
				int nSelectedRow = objScroll.getRemoveRow();

				if (nSelectedRow < 0)
					nSelectedRow = objScroll.getSelectedRow();

				wndAlterView = objScroll.getAlterView(objOldFocus, nSelectedRow);

				if (wndAlterView == null)
					wndAlterView = objScroll.getFocusControl(objOldFocus);
			} else {
				Land objLand = (Land)objOldFocus;
				wndAlterView = objLand.getAlterView();
			}

			// This view keeps its own highlight; a ComboofAtom keeps its background, and any other
			// previous control has its background removed.
			if (wndAlterView != null && this != wndAlterView) {
				if (!(wndAlterView instanceof ComboofAtom))
					wndAlterView.setBackgroundDrawable(null);

				if (wndAlterView instanceof AlterView) {
					((AlterView)wndAlterView).resetFocusControl();
				}
			}
		}

		Scrollable objScroll = m_objAtom.getScrollAtom();

		// Selects the row and runs the scroll's click script with the atom's variable name.
		if (objScroll != null && -1 != m_nScrollRow) {
			objScroll.setSelectedRow(m_nScrollRow);
			objScroll.scrollClickScript(m_nScrollRow, m_objAtom.getVarName());
		}

		setSelectedControl();

		if (m_objAtom != null && m_objAtom instanceof Input)
			updateBackgroundColor();

		// Focus is recorded last so that the lookup above still sees the previous focus atom.
		objDocument.setFocusAtom(m_objAtom);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * With a background drawable, the color is multiplied into it; without one, the view gets a
	 * plain background color. Padding is 5,2,5,2 pixels for bordered inputs and 1,0,1,0 otherwise.
	 */
	public void updateBackgroundColor()
	{
		Drawable objDrawable = this.getBackground();
		if(objDrawable != null)
		{
			objDrawable.setColorFilter(m_nBackColor, PorterDuff.Mode.MULTIPLY);
			this.setBackgroundDrawable(objDrawable);
		}
		else
			this.setBackgroundColor(m_nBackColor);
		
		// Padding Setting
		if(isTextEditBorder())
			setPadding(5, 2, 5, 2);
		else
			setPadding(1, 0, 1, 0);
	}
	
	public void setFilterColor(int nColor)
	{
		m_nBackColor = nColor;
		updateBackgroundColor();
	}
	
    /**
     * Draws a 1-pixel dark-gray outline, one pixel in from the right and bottom edges.
     */
    private void drawBorder(Canvas canvas)
    {
		Rect rcView = new Rect(0, 0, getWidth() - 1, getHeight() - 1);
		
		Paint paint = new Paint();
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.0f);
		
		canvas.drawRect(rcView, paint);
    }
	
	/**
	 * Detaches the background drawable's callback so it no longer points back to this view.
	 */
	public void onDestroyProc()
	{
		Drawable objBack = this.getBackground();
		if (objBack != null)
			objBack.setCallback(null);
	}
}
