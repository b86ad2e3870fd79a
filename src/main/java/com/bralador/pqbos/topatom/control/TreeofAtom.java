/*
 * A tree list whose column header is added directly to the given root layout at the atom's
 * rectangle and colored from the tree attributes.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

public class TreeofAtom extends TreeListView
{
	public TreeofAtom(Context context, Tree objAtom, int nExpandIndex)
	{
		super(context, objAtom, nExpandIndex);
	}	
	
	@Override
	public void setLandStyle(Attrib objAttrib)
	{
		super.setLandStyle(objAttrib);
	}

	@Override
	public void createColumnHeader(Context context, ViewGroup rootLayout, Rect rcAtom, BrowseAttrib objBrowseAttrib)
	{		
		m_columnHeader = new ColumnHeader(getContext());
		LayoutUtils.Layout.WidthFill_HeightWrap.applyViewGroupParams(m_columnHeader);
		
		// The attributes must be a TreeAttrib to supply the header color.
		TreeAttrib objTreeAttrib = (TreeAttrib)objBrowseAttrib;		
		m_columnHeader.setBackgroundColor(objTreeAttrib.getHeaderBackColor().getRGB());
		
		int nWidth = rcAtom.width();
		int nHeaderHeight = getHeaderColumnHeight();
		int nPosX = rcAtom.left;
		int nPosY = rcAtom.top;

		// The header spans the atom's full width at header height, offset by margins to the atom's
		// top-left corner.
		RelativeLayout.LayoutParams objParam = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeaderHeight));
		objParam.setMargins(nPosX, nPosY, 0, 0);

		rootLayout.addView(m_columnHeader, objParam);
		
		// Column items are built at the same header height after the header is attached, then the
		// scroll listener is hooked up.
		createColumnItem(objBrowseAttrib, nHeaderHeight);	
		setScrollEventListner();		
	}		
}
