/*
 * Builds a table row that holds a check button beside a vertical stack of horizontal sub-rows,
 * each of which holds cell views. initMultiTableRow must run before any other method that touches
 * the stack or the button, because it creates both. getCheckButton finds the button by position,
 * as the first child of this row's first child. Cells are reached either by sub-row and column, or
 * by one flat index that counts across the sub-rows in order. A stored color lets callers apply a
 * background color and later reapply it.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

public class MultiTableRow extends TableRow {

	//-----------------------------------------------------------------------
	// 1. Member Variables
	//-----------------------------------------------------------------------
	private int m_nBackColor;							//분리선을 그리기 위한 배경색 
	private LinearLayout m_tableRowContainer;			//TableRow's Container

	//-----------------------------------------------------------------------
	// 2. Constructor 
	//-----------------------------------------------------------------------
	public MultiTableRow(Context context)
	{
		super(context);
		m_nBackColor = Color.WHITE;
		// Passes two drawables to GraphicLib for the row background. The white default above is
		// not applied here; it only takes effect through setSeparateBackColor or
		// resetBackgroundColor.
		GraphicLib.setBackgroundDrawable(this, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
	}
	
	//-----------------------------------------------------------------------
	// 3. Public Methods 
	//-----------------------------------------------------------------------
	public void initMultiTableRow(Context context, boolean bShowCheck)
	{
		LinearLayout layoutCheck = new LinearLayout(context);
		layoutCheck.setOrientation(LinearLayout.HORIZONTAL);
		layoutCheck.setGravity(Gravity.CENTER);
		layoutCheck.setPadding(0, 0, 0, 0);
		ImageCheckButton objCheck = new ImageCheckButton(context);
		objCheck.setChecked(false);
		// When one of these GraphicLib device checks matches, the button gets a square size of
		// getImageCheckHeight in both dimensions. The Android 4.x test only counts together with
		// isGalLte. On any other device the button keeps its default layout size.
		if (GraphicLib.isLgG3() || GraphicLib.isGalFHD() 
				|| ((Build.VERSION.RELEASE.startsWith("4.") && GraphicLib.isGalLte())) )
			layoutCheck.addView(objCheck, GraphicLib.getImageCheckHeight(), GraphicLib.getImageCheckHeight());			
		else
			layoutCheck.addView(objCheck);
		// The button is added even when it is not shown, so that getCheckButton's child-index
		// lookup still works. GONE hides it without leaving empty space.
		if (!bShowCheck) {
			objCheck.setVisibility(View.GONE);
		} else {
			// Vertical padding depends on the scale and device. It is negative when the scale is
			// below 1 or a listed device matches, positive when the scale is above 1, and a
			// smaller negative value when the scale is exactly 1.
			if (GraphicLib.s_fScale < 1 || GraphicLib.isGalTab() || GraphicLib.isGalLte() || GraphicLib.isGalNote())
				layoutCheck.setPadding(5, -4, 0, -3);
			else if (GraphicLib.s_fScale > 1)
				layoutCheck.setPadding(5, 3, 0, 3);
			else
				layoutCheck.setPadding(5, -1, 0, -1);
		}
		m_tableRowContainer = new LinearLayout(context);
		m_tableRowContainer.setOrientation(LinearLayout.VERTICAL);					
		// The container comes after the button inside the same horizontal layout, so the button
		// stays at index 0.
		layoutCheck.addView(m_tableRowContainer);
		addView(layoutCheck);
	}

	public boolean isChecked() {
		ImageCheckButton objCheck = getCheckButton();
		return objCheck.isChecked();
	}
	
	public ImageCheckButton getCheckButton() {
		ImageCheckButton objCheck 
			= (ImageCheckButton)((LinearLayout)this.getChildAt(0)).getChildAt(0);
		return objCheck; 
	}
	
	public void setCheck(boolean bCheck) {
		ImageCheckButton objCheck = getCheckButton();
		objCheck.setChecked(bCheck);
	}
	
	public int getBackgroundColor()
	{
		return m_nBackColor;
	}

	//Draw Separater
	public void setSeparateBackColor(int nColor)
	{
		m_nBackColor = nColor;
		setBackgroundColor(m_nBackColor);	
	}
	
	public void resetBackgroundColor()
	{
		setBackgroundColor(m_nBackColor);
	}

	public LinearLayout getFirstTableRowLayout()
	{
		return getTableRowLayout(0);
	}
	
	/**
	 * Returns the existing sub-row, or creates and appends exactly one new sub-row when the index
	 * is at or past the current count. For example, asking for index 5 with two sub-rows returns a
	 * new sub-row that sits at index 2, not 5.
	 */
	public LinearLayout getTableRowLayout(int nRowIndex)
	{
		LinearLayout layoutLabelField = null;
		if (nRowIndex < m_tableRowContainer.getChildCount())
		{
			layoutLabelField = (LinearLayout)m_tableRowContainer.getChildAt(nRowIndex);
		}
		else
		{
			layoutLabelField = createTableRowLayout(getContext());
			m_tableRowContainer.addView(layoutLabelField);			
		}
		return layoutLabelField;
	}
	
	/**
	 * Subclasses may override this to style new sub-rows. The default adds 5 pixels of top and
	 * bottom padding.
	 */
	protected LinearLayout createTableRowLayout(Context context)
	{
		LinearLayout layoutLabelField = new LinearLayout(context);
		layoutLabelField.setPadding(0, 5, 0, 5);
		return layoutLabelField;
	}
	
	public void addSubItemView(View view, int nRowIndex)
	{
		LinearLayout layoutLabelField = getTableRowLayout(nRowIndex);
		layoutLabelField.addView(view);
	}
	
	/**
	 * Cells form one flat sequence, ordered by sub-row and then by column. With sub-rows of 3 and
	 * 2 cells, nColumn 4 gives the second cell of the second sub-row. The method returns null when
	 * nColumn is at or past the total, and each cell is expected to be a TextView.
	 */
	public TextView getSubItemView(int nColumn)
	{
		int nAccureIndex = 0;
		for (int nRowIndex = 0; nRowIndex < m_tableRowContainer.getChildCount(); nRowIndex++)
		{
			LinearLayout layoutLabelField = (LinearLayout)m_tableRowContainer.getChildAt(nRowIndex);
			for (int nColumnIndex = 0; nColumnIndex < layoutLabelField.getChildCount(); nColumnIndex++ )
			{
				if (nAccureIndex == nColumn)
				{
					TextView objTextView = (TextView)layoutLabelField.getChildAt(nColumnIndex);
					return objTextView;
				}
				nAccureIndex++;
			}
		}
		return null;
	}
	
	public int getChildItemCount()
	{
		int nItemCount = 0;	
		
		for (int nRowIndex = 0; nRowIndex < m_tableRowContainer.getChildCount(); nRowIndex++)
		{
			LinearLayout layoutLabelField = (LinearLayout)m_tableRowContainer.getChildAt(nRowIndex);
			nItemCount += layoutLabelField.getChildCount();
		}
		
		return nItemCount;
	}
	
	public String[] getChildItemText()
	{
		// The array is sized to the total cell count, so index i here matches getSubItemView(i).
		int nCount = getChildItemCount();
		String[] arData = new String[nCount];
		
		int nItemIndex = 0;
		for (int nRowIndex = 0; nRowIndex < m_tableRowContainer.getChildCount(); nRowIndex++)
		{
			LinearLayout layoutLabelField = (LinearLayout)m_tableRowContainer.getChildAt(nRowIndex);
			for (int nColumnIndex = 0; nColumnIndex < layoutLabelField.getChildCount(); nColumnIndex++ )
			{
				TextView objTextView = (TextView)layoutLabelField.getChildAt(nColumnIndex);
				String strValue = (String)objTextView.getText();
				arData[nItemIndex] = strValue;
				nItemIndex++;
			}
		}		

		return arData;
	}

	public void setChildItemText(int nRow, int nCol, String strText)
	{
		// If either index is out of range, getChildAt returns null and the text is left unchanged.
		LinearLayout layoutLabelField = (LinearLayout)m_tableRowContainer.getChildAt(nRow);
		if (layoutLabelField != null) {
			TextView objText = (TextView)layoutLabelField.getChildAt(nCol);
			if (objText != null) {
				objText.setText(strText);
			}
		}
	}
	
	// Set Background for TextView
	public void setChildItemBackColor(int nRow, int nCol, boolean bSelected) {
		LinearLayout layoutLabelField = (LinearLayout)m_tableRowContainer.getChildAt(nRow);
		TextView objText = (TextView)layoutLabelField.getChildAt(nCol);
		if (objText != null) {
			// Padding is saved before the background change and restored after it, because setting
			// a background drawable can replace a view's padding.
			int nLeft = objText.getPaddingLeft();
			int nTop = objText.getPaddingTop();
            int nRight = objText.getPaddingRight();
            int nBottom = objText.getPaddingBottom();
			if (bSelected) {
				objText.setBackgroundResource(R.drawable.alterview_pressed_alpha55);
			}
			else {
			    objText.setBackgroundDrawable(null);
			}
            objText.setPadding(nLeft, nTop, nRight, nBottom);
		}
	}
	
}
