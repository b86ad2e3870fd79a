/*
 * Shows a browse grid on top of MultiListViewEx: a column header built from browse atoms, data
 * rows whose cell text is formatted per column type, and copies of the leading fixed columns kept
 * in m_fixedScroll. setLandStyle must run first, because the fonts and paddings it stores drive
 * every height that is computed later. createColumnHeader must run next, since
 * setBrowseEventListener and most layout methods use m_columnHeader without a null check. Header
 * and body horizontal scrolling stay in step through one shared ScrollEventListener. Row taps are
 * sorted by TouchStatus into single, double and long presses, and values read back are passed
 * through checkReturnValue to undo display formatting.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ScrollEvent;
import com.bralador.pqbos.model.ScrollEventListener;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ReportBrowseAttrib;
import com.bralador.pqbos.topatom.control.fastscroll.IndexScrollBar;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

/**
 * Rows are added with addListViewItem, and resetLayout reapplies sizes to the header, the cells
 * and the fixed columns after the attributes change.
 */
public class BrowseListView extends MultiListViewEx
{
	protected int[] m_arQueryBindIndex 		= null;
	/**
	 * Created in createColumnHeader, and it stays null until then; only getColumnLayoutParams and
	 * resetLayoutColumnHeader check for null.
	 */
	protected ColumnHeader m_columnHeader  	= null;
	/**
	 * Column definitions stored by setLandStyle; atom i describes value i in addListViewItem and
	 * column i in checkReturnValue.
	 */
	protected CObArray m_oaBrowseAtom		= null;
	protected ObjectFont m_objHeaderFont 	= null;
	protected ObjectFont m_objItemFont		= null;
	
	/**
	 * Vertical item padding worked out by getItemPadding; createTextView puts half of it above and
	 * half below each cell.
	 */
	protected int m_nItemPadding			= 0;
	protected int m_nHeaderPadding			= 0;
	
	/**
	 * Multiplies the single header height wherever the header view or the index bar is positioned.
	 */
	protected int m_nHeaderRowCount 		= 1;
	/**
	 * Decoded once in the constructor and handed to every column item for its sort marker.
	 */
	protected Bitmap m_objBitmapAsc 		= null;
	protected Bitmap m_objBitmapDesc 		= null;
	
	/**
	 * Row indices selected in multi-select mode; setMultiSelect sets it to null when that mode is
	 * off, and the click handlers and isSelectedRow use that null to choose single selection.
	 */
	protected ArrayList<Integer> m_alSelectRow	= null;
	protected boolean m_bMultiSelect		= false;
	
	/**
	 * Created in the constructor but registered only by setScrollEventListner, once the header
	 * exists.
	 */
	protected ScrollEventListener m_eventScroll	= null;
	protected BrowseEventListener m_eventBrowse	= null;
	
	/**
	 * Stays null unless createIndexScrollBar is called; every use checks for null first.
	 */
	protected IndexScrollBar 	m_indexScrollBar	= null;

	/**
	 * Every row added through addListViewItem since the last clearListViewItem, so that
	 * setClickOff and setClickOn can switch them all.
	 */
	private ArrayList<MultiTableRow> arTableRow = new ArrayList<MultiTableRow>();
	/**
	 * Document and screen index used by the check button click handler to run script action 91;
	 * setLightJDoc must be called before checkboxes are clicked.
	 */
	private LightJDoc m_objDoc = null;
	private short m_nScrIndex;
	
	/**
	 * Set true when a single tap begins handling, and set back to false when there is no event to
	 * send for it.
	 */
	public boolean m_bisClicked = false;
	
	public BrowseListView(Context context) 
	{
		super(context);
		// Decoding the sort bitmaps needs getResources, which is available once super has run.
		arTableRow.clear();
		initOrderByImage();
		// Only builds the listener; setScrollEventListner attaches it later in createColumnHeader.
		setEventListner();
	}

	public void setLightJDoc (LightJDoc objDoc, short nScrIndex)
	{
		m_objDoc = objDoc;
		m_nScrIndex = nScrIndex;
	}
	
	/**
	 * Affects only the rows recorded in arTableRow; rows added later keep their default
	 * clickability.
	 */
	public void setClickOff ()
	{
		for (MultiTableRow list: arTableRow)
		{
			list.setClickable(false);
			list.setLongClickable(false);
		}
	}
	
	public void setClickOn ()
	{
		for (MultiTableRow list: arTableRow)
		{
			list.setClickable(true);
			list.setLongClickable(true);
		}
	}
	
	/**
	 * The argument must be a BrowseAttrib or the cast throws. The item font must be set before
	 * getItemPadding and the header font before getHeaderPadding, because both measure those
	 * fonts.
	 */
	public void setLandStyle(Attrib objAttrib)
	{
		BrowseAttrib objBrowseAttrib	= (BrowseAttrib)objAttrib;
		m_oaBrowseAtom 					= objBrowseAttrib.getBrowseAtoms();
		int nFontKey 					= objBrowseAttrib.getFontKey();
		
		m_objItemFont 					= objBrowseAttrib.getFont(nFontKey);
		m_objHeaderFont 				= new ObjectFont(objBrowseAttrib.getHeaderFont(), objBrowseAttrib.getHeaderFontColor());
		m_bShowCheck 					= objBrowseAttrib.getIsCheckBoxes();

		m_nItemPadding 					= getItemPadding(objBrowseAttrib);
		// getHeaderPadding calls getHeaderColumnHeight, which adds twice the current
		// m_nHeaderPadding; on the first call that value is still 0, on later calls it is the
		// previous padding.
		m_nHeaderPadding 				= getHeaderPadding(objBrowseAttrib);
		
		setBackgroundColor(objBrowseAttrib.getBackColor().getRGB());
	}
	
	protected void setEventListner()
	{
		m_eventScroll = new ScrollEventListener() 
		{
			@Override
			public void scrollEventOccured(ScrollEvent event) 
			{
				// Type 1 copies the header's X offset to the body, and type 2 copies the body's
				// offset to the header, so dragging either one moves both.
				switch(event.getEventType())
				{
    			case 1:
    			{
    				int nHeadScroll = m_columnHeader.getScrollX();
    				m_horzScroll.scrollTo(nHeadScroll, 0);
    			}
    			break;
    			
    			case 2:
    			{
    				int nBodyScroll = m_horzScroll.getScrollX();
    				m_columnHeader.scrollTo(nBodyScroll, 0);
    			}
    			break;
		
    			default:
    				break;
				}
			}
		};
	}

	/**
	 * Needs both m_columnHeader and m_horzScroll to exist; the same listener handles events from
	 * both.
	 */
	protected void setScrollEventListner()
	{
		m_columnHeader.setScrollEventListener(m_eventScroll);
		m_horzScroll.setScrollEventListener(m_eventScroll);
	}	
	/**
	 * EventListener Set
	 * @param eventBrowseListener
	 */
	public void setBrowseEventListener(BrowseEventListener eventBrowseListener)
	{
		m_eventBrowse = eventBrowseListener;
		m_columnHeader.setBrowseEventListener(m_eventBrowse);
	}
	
	protected void initOrderByImage()
	{
		m_objBitmapAsc 		= BitmapFactory.decodeResource(getResources(), R.drawable.column_sort_asc);
		m_objBitmapDesc 	= BitmapFactory.decodeResource(getResources(), R.drawable.column_sort_desc);
	}

	/**
	 * HeaderRow 개수
	 * @return
	 */
	public int getHeaderRowCount()
	{
		return m_nHeaderRowCount;
	}
	
	public void setHeaderRowCount(int nHeaderRowCount)
	{
		m_nHeaderRowCount = nHeaderRowCount;
	}
	
	/**
	 * 컬럼 Height
	 * @return
	 */
	public int getHeaderColumnHeight()
	{
		// Font height plus 10 scaled pixels plus top and bottom padding, never below 32; e.g. font
		// 20, scale 2.0 and padding 5 give 20+20+10 = 50, while font 10, scale 1.0 and padding 0
		// give 20, which is raised to 32.
		int nHeight	= GraphicLib.getMeasureHeight(m_objHeaderFont);
		nHeight 	= (int)(nHeight + 10 * GraphicLib.s_fScale);
		nHeight 	= nHeight + (m_nHeaderPadding * 2);
		if(nHeight < 32)
			nHeight = 32;
		
		return nHeight;
	}
	
	public int getTextItemHeight()
	{
		// Same measure as the header height but with the item font, no padding and no minimum;
		// e.g. font 20 at scale 1.5 gives 35. It also sizes the check buttons.
		int nHeight	= GraphicLib.getMeasureHeight(m_objItemFont);
		nHeight 	= (int)(nHeight + 10 * GraphicLib.s_fScale);
		
		return nHeight;
	}

	public int getHeaderPadding()
	{
		return m_nHeaderPadding;
	}
	
	/**
	 * ColumnHeader의 전체 컬럼 개수
	 * @return
	 */
	public int getColumnCount()
	{
		return m_columnHeader.getColumnCount();
	}
	
	/**
	 * Places a 30-pixel-wide bar along the right edge of rcAtom, below all header rows; e.g.
	 * rcAtom (0,100,480,900) with a 50-pixel header and 2 header rows gives x=450, y=200 and
	 * height 700.
	 */
	public void createIndexScrollBar(Context context, ViewGroup rootLayout, Rect rcAtom)
	{
		m_indexScrollBar = new IndexScrollBar(getContext());
		m_indexScrollBar.setListView(this);
		m_indexScrollBar.createIndexInfoBar(context, rootLayout, rcAtom);

		int nHeaderHeight	= getHeaderColumnHeight(); 
		nHeaderHeight 		= nHeaderHeight 	* getHeaderRowCount();
		int nPosX 			= rcAtom.right  	- 30;
		int nPosY 			= rcAtom.top 		+ nHeaderHeight;
		int nBarWidth 		= 30;
		int nBarHeight 		= rcAtom.height() 	- nHeaderHeight;
					
		RelativeLayout.LayoutParams objParam	= new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nBarWidth, nBarHeight));
		objParam.setMargins(nPosX, nPosY, 0, 0);
		rootLayout.addView(m_indexScrollBar, objParam);
	}
	
	/**
	 * HeaderView
	 * @param rootLayout
	 */
	public void createColumnHeader(Context context, ViewGroup rootLayout, Rect rcAtom, BrowseAttrib objBrowseAttrib)
	{
		// The header spans rcAtom's width at its top-left corner and is as tall as all header rows
		// together. nColumnHeight is only the minimum height for each column item.
		m_columnHeader = new ColumnHeader(getContext());
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(m_columnHeader);
		
		ReportBrowseAttrib objReportBrowseAttrib	= (ReportBrowseAttrib)objBrowseAttrib;
		m_columnHeader.setBackgroundColor(objReportBrowseAttrib.getHeaderBackColor().getRGB());
		
		int nWidth			= rcAtom.width();
		int nHeaderHeight 	= getHeaderColumnHeight();
		int nColumnHeight   = nHeaderHeight;
		ReportBrowseAttrib objAttrib = (ReportBrowseAttrib)objBrowseAttrib;
		// Without auto wrap, the item minimum height is scaled by a device-dependent factor; e.g.
		// a 50-pixel header at scale 1.5 on a generic device gives 50*1.5*1.1 = 82, and at scale
		// 1.0 or less the factor is 0.9.
		if (false == objAttrib.isAutoWrap())
		{
			if(GraphicLib.isGalLte() == true || GraphicLib.isGalFHD() == true)
				nColumnHeight =(int) (nColumnHeight * GraphicLib.s_fScale *(0.67));
			else if(GraphicLib.isGalNote() == true)
				nColumnHeight =(int) (nColumnHeight * GraphicLib.s_fScale *(0.6));
			else{
				if(1<GraphicLib.s_fScale)
					nColumnHeight =(int) (nColumnHeight * GraphicLib.s_fScale *(1.1));
				else
					nColumnHeight =(int) (nColumnHeight * GraphicLib.s_fScale *(0.9));
			}
			
		}
		// Multiplied only after nColumnHeight was taken, so each column item keeps a single-row
		// minimum height while the header view spans all rows.
		nHeaderHeight 		= nHeaderHeight 	* getHeaderRowCount();
		int nPosX			= rcAtom.left;
		int nPosY			= rcAtom.top;
		
		RelativeLayout.LayoutParams objParam	= new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeaderHeight));
		objParam.setMargins(nPosX, nPosY, 0, 0);
		
		rootLayout.addView(m_columnHeader, objParam);	
		createColumnItem(objBrowseAttrib, nColumnHeight);
		
		// Registered here because both the header and m_horzScroll now exist.
		setScrollEventListner();
		
		// The fixed header is a second view added at the same origin on top of the scrolling
		// header, so the leading columns stay visible when the body scrolls sideways.
		if(0 < m_nFixedColumn)
		{
			RelativeLayout.LayoutParams objFixedParam	= new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, nHeaderHeight));
			objFixedParam.setMargins(nPosX, nPosY, 0, 0);		
			
			LinearLayout fixedColumn = m_columnHeader.getFixedHeader();
			fixedColumn.setBackgroundColor(objReportBrowseAttrib.getHeaderBackColor().getRGB());
			rootLayout.addView(fixedColumn, objFixedParam);
			
			setFixedColumnWidth(objBrowseAttrib);
		}
	}
	
	/**
	 * Every atom gets an item in its header row; the first m_nFixedColumn atoms also get a
	 * duplicate in the fixed header with the same label and sizing.
	 */
	public void createColumnItem(BrowseAttrib objBrowseAttrib, int nColumnHeight)
	{
		CObArray oaBrowse = objBrowseAttrib.getBrowseAtoms();
		for (int nColumnIndex = 0; nColumnIndex < oaBrowse.getCount(); nColumnIndex++) 
		{
			BrowseAtom browseAtom 		= (BrowseAtom)oaBrowse.getAt(nColumnIndex);
			ColumnItemView columnItem	= m_columnHeader.addColumnItem(browseAtom.getColumLabel(),  
																	   browseAtom.getHeaderRowIndex(), 
																	   nColumnIndex);
			updateColumnItem(objBrowseAttrib, nColumnHeight, browseAtom, columnItem);
		
			// FixedColumn
			if(nColumnIndex < m_nFixedColumn)
			{
				ColumnItemView columnFixedItem	= m_columnHeader.addFixedColumnItem(browseAtom.getColumLabel(),  
																					browseAtom.getHeaderRowIndex(), 
																					nColumnIndex);
				updateColumnItem(objBrowseAttrib, nColumnHeight, browseAtom, columnFixedItem);
			}
		}
	}
	
	protected void updateColumnItem(BrowseAttrib objBrowseAttrib, int nColumnHeight, BrowseAtom browseAtom, ColumnItemView columnItem)
	{
		columnItem.setBitmapOrderBy(m_objBitmapAsc, m_objBitmapDesc);
		columnItem.setPadding(5, m_nHeaderPadding, 5, m_nHeaderPadding);
		columnItem.setMinimumHeight(nColumnHeight);
		
		int nHeaderColIndex	= browseAtom.getHeaderColIndex();
		// Here the check column is the one whose header column index is 0; the reset methods
		// instead use loop position 0.
		if((0 == nHeaderColIndex) && (true == m_bShowCheck))
		{
			setCheckColumnWidth(browseAtom, columnItem);	
		}
		else
		{
			setColumnWidth(browseAtom, columnItem);			
		}
		
		GraphicLib.setViewAlign(columnItem, 1);
		GraphicLib.setFontStyle(columnItem, m_objHeaderFont);
		if (objBrowseAttrib instanceof ReportBrowseAttrib)
		{
			ReportBrowseAttrib objReportBrowseAttrib	= (ReportBrowseAttrib)objBrowseAttrib;
			columnItem.setTextColor(objReportBrowseAttrib.getHeaderFontColor().getRGB());
		}
	}
	
	/**
	 * Adds up the scaled real lengths of the first m_nFixedColumn atoms, skipping null atoms and
	 * those with getDisplayOrHide() other than 0, which are laid out as GONE and take no space;
	 * e.g. lengths 80 and 120 at scale 1.5 give 300.
	 */
	protected int getFixedColumnWidth(BrowseAttrib objBrowseAttrib)
	{
		int				nFixedWidth = 0;
		CObArray oaBrowse			= objBrowseAttrib.getBrowseAtoms();
		for (int nIndex = 0; nIndex < m_nFixedColumn; nIndex++) 
		{
			BrowseAtom browseAtom = (BrowseAtom)oaBrowse.getAt(nIndex);
			if(null != browseAtom)
			{
				if(browseAtom.getDisplayOrHide() != 0)
				{
					continue;
				}
				
				int nColumnWidth 	= browseAtom.getRealLen();
				nColumnWidth 		= (int)(nColumnWidth * GraphicLib.s_fScale);
				nFixedWidth 		= nFixedWidth + nColumnWidth;	
			}
		}
		
		return nFixedWidth;
	}
	
	/**
	 * Makes m_fixedScroll exactly as wide as the visible fixed columns, so the overlay covers them
	 * and nothing more.
	 */
	protected void setFixedColumnWidth(BrowseAttrib objBrowseAttrib)
	{
		int nFixedColumnWidth = getFixedColumnWidth(objBrowseAttrib);
		ViewGroup.LayoutParams params	  = m_fixedScroll.getLayoutParams();
		params.width		  = nFixedColumnWidth;
		m_fixedScroll.setLayoutParams(params);
	}
	/**
	 * 라인 높이
	 * @return
	 */
	protected int getItemPadding(BrowseAttrib objBrowseAttrib)
	{
		int nHeight= getTextItemHeight();
		int nPadding= objBrowseAttrib.getItemHeight();
		nPadding = nHeight * nPadding/100;
		nPadding = (int)(nPadding/2 * GraphicLib.s_fScale);
		return nPadding;
	}
	
	/**
	 * Non-report attributes get a fixed 5. Report attributes take their row-height percentage of
	 * the header height and halve it; e.g. header 50 at 40% gives 20, then 10.
	 */
	protected int getHeaderPadding(BrowseAttrib objBrowseAttrib)
	{
		int nPadding= 5;
		if (objBrowseAttrib instanceof ReportBrowseAttrib)
		{
			ReportBrowseAttrib objReportBrowseAttrib	= (ReportBrowseAttrib)objBrowseAttrib;
			int nHeader= getHeaderColumnHeight();
			nPadding= objReportBrowseAttrib.getRowHeight();
			
			nPadding= nHeader * nPadding/100;
			nPadding /= 2;
		}
		
		return nPadding;
	}
	
	/**
	 * 컬럼 너빗값
	 * @param browseAtom
	 * @param columnItem
	 */
	protected void setCheckColumnWidth(BrowseAtom browseAtom, TextView columnItem)
	{
		if((browseAtom.getDisplayOrHide() != 0) || (browseAtom.isParent()))
		{
			columnItem.setWidth(0);
			columnItem.setVisibility(View.GONE);
		}
		else
		{
			int nColumnWidth 		= browseAtom.getRealLen();
			nColumnWidth 			= (int)(nColumnWidth * GraphicLib.s_fScale);
			nColumnWidth 			= nColumnWidth + getCheckButtonWidth();
			columnItem.setWidth(nColumnWidth);	
		}
	}
	/**
	 * Hidden or parent columns keep their computed width but are GONE, so they take no space;
	 * visible ones get the scaled real length.
	 */
	protected void setColumnWidth(BrowseAtom browseAtom, TextView columnItem)
	{ 
		int nColumnWidth 		= browseAtom.getRealLen();
		nColumnWidth 			= (int)(nColumnWidth * GraphicLib.s_fScale);

		if((browseAtom.getDisplayOrHide() != 0) || (browseAtom.isParent()))
		{
			columnItem.setWidth(nColumnWidth);
			columnItem.setVisibility(View.GONE);
		}
		else
		{
			columnItem.setWidth(nColumnWidth);	
		}
	}
	
	@Override
	protected TextView createTextView(Context context)
	{
		TextView textView 	= null;
		if(m_bVerticalLine)
			textView 		= new BrowseTextView(context);
		else
			textView 		= new TextView(context);
				
		textView.setTextColor(Color.BLACK);
		// setTextSize(float) is in scaled pixels; addListViewItem later applies the item font
		// through setFontStyle.
		textView.setTextSize(20);
		int nPadding		= m_nItemPadding/2;
		textView.setPadding(5, nPadding, 5, nPadding);
		textView.setMaxLines(1);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		
		return textView;
	}
	
	/**
	 * Header first, then header items and cells, then the fixed overlay in the same order. Heights
	 * come from the fonts and paddings stored by setLandStyle, so those must be refreshed before
	 * this for new sizes to take effect.
	 */
	public void resetLayout(BrowseAttrib objBrowseAttrib, Rect rcAtom)
	{
		resetLayoutColumnHeader(objBrowseAttrib, rcAtom);
		resetLayoutColumn(objBrowseAttrib);
		resetLayoutSubItem(objBrowseAttrib);

		resetLayoutFixedColumnHeader(objBrowseAttrib, rcAtom); 
		resetLayoutFixedColumn(objBrowseAttrib);
		resetLayoutFixedSubItem(objBrowseAttrib);
		
		if(true == objBrowseAttrib.getIsCheckBoxes())
		{
			resetLayoutCheckButton(objBrowseAttrib);
		}
		
		if(true == objBrowseAttrib.isIndexScrollBar())
		{
			resetLayoutIndexBar(rcAtom);
		}
	}
	
	/**
	 * Returns null before createColumnHeader has run.
	 */
	public ViewGroup.LayoutParams getColumnLayoutParams()
	{
		if(null != m_columnHeader)
		{
			return m_columnHeader.getLayoutParams();	
		}
		else
		{
			return null;
		}
	}
	
	public ColumnHeader getColumnHeader()
	{
		return m_columnHeader;
	}
	
	/**
	 * Needs createColumnHeader to have run.
	 */
	public ColumnItemView getColumnItemView(int nIndex)
	{
		return m_columnHeader.getColumnItem(nIndex);
	}
	
	/**
	 * Places the bar as createIndexScrollBar does, for the atom's new rect.
	 */
	protected void resetLayoutIndexBar(Rect rcAtom)
	{
		if(null != m_indexScrollBar)
		{
			int nHeaderHeight	= getHeaderColumnHeight(); 
			nHeaderHeight 		= nHeaderHeight 	* getHeaderRowCount();
			int nPosX 			= rcAtom.right  	- 30;
			int nPosY 			= rcAtom.top 		+ nHeaderHeight;
			int nBarWidth 		= 30;
			int nBarHeight 		= rcAtom.height() 	- nHeaderHeight;
						
			RelativeLayout.LayoutParams objParam	= new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nBarWidth, nBarHeight));
			objParam.setMargins(nPosX, nPosY, 0, 0);
			m_indexScrollBar.setLayoutParams(objParam);
		}
	}
	
	/**
	 * Does nothing before the header exists; otherwise it uses the same geometry as
	 * createColumnHeader.
	 */
	protected void resetLayoutColumnHeader(BrowseAttrib objBrowseAttrib, Rect rcAtom)
	{
		if(null != m_columnHeader)
		{
			int nWidth			= rcAtom.width();
			int nHeaderHeight 	= getHeaderColumnHeight();
			nHeaderHeight 		= nHeaderHeight * getHeaderRowCount();
			int nPosX			= rcAtom.left;
			int nPosY			= rcAtom.top;
			
			RelativeLayout.LayoutParams objParam	= new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeaderHeight));
			objParam.setMargins(nPosX, nPosY, 0, 0);
			m_columnHeader.setLayoutParams(objParam);
		}
	}
	
	/**
	 * Unlike createColumnHeader, the width here is the explicit sum of the fixed columns, which is
	 * 0 when there are none. m_columnHeader must exist.
	 */
	protected void resetLayoutFixedColumnHeader(BrowseAttrib objBrowseAttrib, Rect rcAtom)
	{
		int nWidth			= getFixedColumnWidth(objBrowseAttrib);
		int nHeaderHeight 	= getHeaderColumnHeight();
		nHeaderHeight 		= nHeaderHeight * getHeaderRowCount();
		int nPosX			= rcAtom.left;
		int nPosY			= rcAtom.top;
		
		RelativeLayout.LayoutParams objParam	= new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(nWidth, nHeaderHeight));
		objParam.setMargins(nPosX, nPosY, 0, 0);
		
		LinearLayout fixedColumn = m_columnHeader.getFixedHeader();
		fixedColumn.setLayoutParams(objParam);	
	}	
	/**
	 * Column (Header)
	 * @param objBrowseAttrib
	 */
	protected void resetLayoutColumn(BrowseAttrib objBrowseAttrib)
	{
		int nHeaderHeight 		= getHeaderColumnHeight(); 
		CObArray oaBrowse 		= objBrowseAttrib.getBrowseAtoms();
		for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)
		{
			BrowseAtom browseAtom		= (BrowseAtom)oaBrowse.getAt(nIndex);
			ColumnItemView columnItem 	= m_columnHeader.getColumnItem(nIndex);
			if(null != columnItem)
			{
				if((0 == nIndex) && (true == m_bShowCheck))
				{
					setCheckColumnWidth(browseAtom, columnItem);
				}
				else
				{
					setColumnWidth(browseAtom, columnItem);			
				}
				
				GraphicLib.setFontSize(columnItem, m_objHeaderFont.getFont().getSize());
				columnItem.setMinimumHeight(nHeaderHeight);			
			}
		}
	}
	
	/**
	 * Skips positions that have no fixed header item.
	 */
	protected void resetLayoutFixedColumn(BrowseAttrib objBrowseAttrib)
	{
		int nHeaderHeight 		= getHeaderColumnHeight(); 
		CObArray oaBrowse 		= objBrowseAttrib.getBrowseAtoms();
		for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)
		{
			BrowseAtom browseAtom		= (BrowseAtom)oaBrowse.getAt(nIndex);
			ColumnItemView columnItem 	= m_columnHeader.getFixedColumnItem(nIndex);
			if(null != columnItem)
			{
				if((0 == nIndex) && (true == m_bShowCheck))
				{
					setCheckColumnWidth(browseAtom, columnItem);
				}
				else
				{
					setColumnWidth(browseAtom, columnItem);			
				}
				
				GraphicLib.setFontSize(columnItem, m_objHeaderFont.getFont().getSize());
				columnItem.setMinimumHeight(nHeaderHeight);			
			}
		}
	}
	/**
	 * Visits every data row for every column, so the cost grows with rows times columns; cells
	 * always get plain column widths, without the check button allowance.
	 */
	protected void resetLayoutSubItem(BrowseAttrib objBrowseAttrib)
	{
		CObArray oaBrowse = objBrowseAttrib.getBrowseAtoms();
		for(int nIndex = 0; nIndex < oaBrowse.getCount(); nIndex++)
		{
			BrowseAtom browseAtom		= (BrowseAtom)oaBrowse.getAt(nIndex);

			int nDataRow = getDataRowCount();
			for(int nItem = 0; nItem < nDataRow; nItem++)
			{
				TextView subItem = getListViewSubItem(nItem, nIndex);
				if(null != subItem)
				{
					setColumnWidth(browseAtom, subItem);

					GraphicLib.setFontSize(subItem, m_objItemFont.getFont().getSize());					
				}
			}
		}		
	}

	
	/**
	 * Item Check Button 크기 변경
	 * @param objBrowseAttrib
	 */
	public void resetLayoutCheckButton(BrowseAttrib objBrowseAttrib)
	{
		int nHeight     = getTextItemHeight();
		Rect rcView = new Rect(0, 0, nHeight, nHeight);
		
		int nDataRow = getDataRowCount();
		for(int nItem = 0; nItem < nDataRow; nItem++)
		{
			ImageCheckButton checkButton = getListViewCheckButton(nItem);
			if(null != checkButton)
			{
				ImageCheckButton.setBackDrwableReInit(true);
				checkButton.resetBackgroundResource(rcView);
			}
		}
	}
	
	/**
	 * Resizes only the first m_nFixedColumn columns of the fixed overlay, skipping null atoms and
	 * missing cells.
	 */
	protected void resetLayoutFixedSubItem(BrowseAttrib objBrowseAttrib)
	{
		CObArray oaBrowse = objBrowseAttrib.getBrowseAtoms();
		for(int nIndex = 0; nIndex < m_nFixedColumn; nIndex++)
		{
			BrowseAtom browseAtom		= (BrowseAtom)oaBrowse.getAt(nIndex);
			if(null != browseAtom)
			{
				int nDataRow = getDataRowCount();
				for(int nItem = 0; nItem < nDataRow; nItem++)
				{
					TextView subItem = m_fixedScroll.getListViewSubItem(nItem, nIndex);
					if(null != subItem)
					{
						setColumnWidth(browseAtom, subItem);

						GraphicLib.setFontSize(subItem, m_objItemFont.getFont().getSize());					
					}
				}				
			}
		}		
	}
	
	/**
	 * Builds a temporary ImageCheckButton only to measure it, so every call allocates a view.
	 */
	protected int getCheckButtonWidth()
	{
		int nHeight     = getTextItemHeight();
		ImageCheckButton objImageCheck = new ImageCheckButton(getContext());
		Rect rect = new Rect(0, 0, nHeight, nHeight);		
		return objImageCheck.getImageCheckButtonWidth(rect);
	}
	
	/**
	 * 특정 Index 컬럼에 대한 오브젝트 리턴
	 * @param nIndex
	 * @return
	 */
	protected BrowseAtom getBrowseAtom(int nIndex)
	{
		BrowseAtom objBrowseAtom = null;
		if(nIndex < m_oaBrowseAtom.size())
		{
			objBrowseAtom = (BrowseAtom)m_oaBrowseAtom.getAt(nIndex);
		}
		return objBrowseAtom;
	}
	
	/**
	 * 데이타 Row 개수
	 * @return
	 */
	public int getRowSize()
	{
		return m_listView.getChildCount() / 2;	
	}
	
	public void setQueryBindIndex(int[] arIndex)
	{
		m_arQueryBindIndex = arIndex;
	}
	
	@Override
	public void clearListViewItem()
	{
		// After the base class clears its rows, the click-toggle list and the index bar data are
		// cleared as well, so none of them refer to removed rows.
		super.clearListViewItem();
		arTableRow.clear();
		
		if(null != m_indexScrollBar)
		{
			m_indexScrollBar.clearIndexerData();
		}
	}
	
	/**
	 * 높이를 기준으로 계산한 Row 높이
	 * @return
	 */
	public int getRowHeight()
	{
		int nRowHeight 	= 0;
		int nHeight 	= m_listView.getHeight();
		int nRow 		= getDataRowCount();
		if(nRow> 0)
			nRowHeight 	= (nHeight - nRow)/nRow;
		
		return nRowHeight;
	}
	
	/**
	 * Appends after the last row, using the current row count as the index.
	 */
	public void addListViewItem(ArrayList<String> alValues, int nCondColor, int nBackColor)
	{
		int nIndex = getRowSize();
		addListViewItem(nIndex, alValues, nCondColor, nBackColor);
	}
	
	public void addListViewItem(int nIndex, ArrayList<String> alValues, int nCondColor, int nBackColor)
	{
		// On the devices this matches, the check image height is set from a measured check button
		// before the row is built.
		if(true == GraphicLib.isLgG3() || true == GraphicLib.isGalFHD() || ( Build.VERSION.RELEASE.startsWith("4.") &&  true ==GraphicLib.isGalLte()))
			GraphicLib.setImageCheckHeight(getCheckButtonWidth());
		MultiTableRow tableRow = createTableRow(getContext());
		if(null != tableRow)
		{
			tableRow.setSeparateBackColor(nBackColor);
			
			MultiTableRow fixedTableRow = null;
			if(0 < m_nFixedColumn)
			{
				// The fixed row mirrors the body row's background; the browse listener is handed
				// to m_fixedScroll on every add.
				fixedTableRow = m_fixedScroll.createTableRow(getContext());
				fixedTableRow.setSeparateBackColor(nBackColor);
				
				// event listner 동적 추가
				m_fixedScroll.setBrowseEventListener(m_eventBrowse, this);
			}
			
			if(m_bShowCheck)
			{
				int nHeight     = getTextItemHeight();
				Rect rcView = new Rect(0, 0, nHeight, nHeight);					
				
				ImageCheckButton checkButton	= tableRow.getCheckButton();
				ImageCheckButton.setBackDrwableReInit(false);
				checkButton.resetBackgroundResource(rcView);
				// The click handler captures this row's nIndex and passes it one-based, with
				// "true" or "false" for the checked state, to script action 91.
				checkButton.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						String strSelectRowIndex = TypeX.toString(nIndex + 1);
						String strCheck = ((ImageCheckButton)v).isChecked() == true?"true":"false";
						m_objDoc.executeScriptAction(m_nScrIndex, 91, new String[] { strSelectRowIndex, strCheck }, true);
					}
				});
			}
			
			// Row Data Set
			for(int i = 0; i < alValues.size(); i++)
			{
				String strValue = TypeX.toString(alValues.get(i));
				BrowseAtom objBrowseAtom 		= getBrowseAtom(i);
				if(null != objBrowseAtom)
				{	
					strValue = getProcessValue(strValue, objBrowseAtom);
									
					int nRowIndex 					= objBrowseAtom.getHeaderRowIndex();
					TextView subItem = addListViewSubItem(tableRow, strValue, nRowIndex);
					// Cells in a header row below the first lose their top padding and get the
					// full item padding at the bottom.
					if(0 < nRowIndex)
						subItem.setPadding(5, 0, 5, m_nItemPadding);
					
					setColumnWidth(objBrowseAtom, subItem);
					GraphicLib.setViewAlign(subItem, objBrowseAtom.getAlignType());
					GraphicLib.setFontStyle(subItem, m_objItemFont);
					subItem.setTextColor(nCondColor);
										
					// FixedColumn
					if(i < m_nFixedColumn)
						addListFixedViewItem(fixedTableRow, objBrowseAtom, strValue, nCondColor);
				}
			}
			
			addTableRow(nIndex, tableRow);
			
			// The fixed row is inserted at the same index as the body row so the two lists stay
			// aligned.
			if(0 < m_nFixedColumn)
				m_fixedScroll.addTableRow(nIndex, fixedTableRow);			
			
			if(null != m_indexScrollBar)
			{
				// The index bar is fed the first raw value before formatting, or an empty string
				// when the row has no values.
				String strData = "";
				if(alValues.size() > 0)
					strData = alValues.get(0);
				
				m_indexScrollBar.setIndexerData(strData, nIndex);
			}
		}	
		
		arTableRow.add(tableRow);
	}
	
	/**
	 * Sized, aligned and styled exactly like the body cell, so the overlay hides the body cell
	 * beneath it without a visible seam.
	 */
	protected void addListFixedViewItem(MultiTableRow tableRow, BrowseAtom objBrowseAtom, String strValue, int nCondColor)
	{
		TextView fixedView= createTextView(getContext());
		setColumnWidth(objBrowseAtom, fixedView);
		GraphicLib.setViewAlign(fixedView, objBrowseAtom.getAlignType());
		GraphicLib.setFontStyle(fixedView, m_objItemFont);
		fixedView.setText(strValue);
		fixedView.setTextColor(nCondColor);
		
		m_fixedScroll.addListViewItem(tableRow, fixedView);
	}
	
	/**
	 * Display 처리 
	 * @param strValue
	 * @param objBrowseAtom
	 */
	public String getProcessValue(String strValue, BrowseAtom objBrowseAtom)
	{
		String strDisplay= objBrowseAtom.getDisplay();
		String strValue2 = ExpressionFormatter.userDisplay(strDisplay, strValue);
		String strFieldType= objBrowseAtom.getType();
		if(strFieldType.equalsIgnoreCase("int") ||
		   strFieldType.equalsIgnoreCase("float") ||
		   strFieldType.equalsIgnoreCase("double"))
		{
			if(!StringLib.isEmpty(strValue2))
			{
               // Exponent notation such as "1.5e+10" is parsed as a double and turned back into a
               // string before commas are added.
               if(-1 < strValue2.indexOf("e+"))
               {
 				double dvalue = TypeX.toDouble(strValue2);
 				strValue2 = TypeX.toString(dvalue);
               }
			}
			int nPeriod	= objBrowseAtom.getPeriod();
			
			// With a display pattern, the atom's decimal period and comma grouping are applied;
			// without one, commas are inserted, and an int value is cut at its first '.', e.g.
			// "1,234.5" becomes "1,234".
			if(!StringLib.isEmpty(strDisplay))
            {
            	strValue2 = ExpressionFormatter.periodAndComma(nPeriod, true, strValue2);
            }
			else
			{
				strValue2 = StringLib.insertComma(strValue2);
				
				if(strFieldType.equalsIgnoreCase("int") &&
				   strValue2.contains("."))
				{
					int nIndexDot = strValue2.indexOf(".");
					strValue2= strValue2.substring(0, nIndexDot);
				}
			}
		}
		else
		{
            // A lone "-" is left as it is; datetime values holding "$DATE:" have all hyphens
            // removed before the date pattern is applied.
            if(!strValue2.equals("-"))
            {
                 if(strFieldType.equalsIgnoreCase("datetime") &&
                	-1 < strValue2.indexOf("$DATE:"))
                	strValue2 = strValue2.replaceAll("-", "");
                 
                 strValue2 = ExpressionFormatter.dateType(strDisplay, strValue2);
            }	
		}
		
		return strValue2;
	}	
	
	/**
	 * 선택된 RowData를 리턴
	 * @return
	 */
	public String[] getFocusItemText()
	{
		String[] ss;
		if(null!=m_focusRow)
		{
			String[] arRows = m_focusRow.getChildItemText();
			ss = checkReturnValue(arRows);
		}
		else
		{
			ss = null;
		}
		
		return ss;
	}
	
	public void setClicked(boolean bClicked)
	{
		m_bisClicked = bClicked;
	}
	
	@Override
	protected void addRowEventListener(final MultiTableRow objRow)
	{
		objRow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps are handled only while TouchStatus is TOUCH_WAIT or TOUCH_DOUBLETAP. A
				// single tap updates the selection, then schedules the delayed click event, or
				// clears m_bisClicked when there is no value or no listener.
				if(TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus())
				{
					m_bisClicked = true;
					if(true == m_bMultiSelect && null != m_alSelectRow)
						setMultiSelectRow((MultiTableRow)v);
					else
						setRowBackground(v);
					
					int nRowIndex 						= getSelectRowIndex();					
					String[] arSelectedValue= getFocusItemText();
					if((null != arSelectedValue)
						&& (null != m_eventBrowse))
					{
						setThreadonClickScript(v, nRowIndex, arSelectedValue);
					}
					else
					{
						m_bisClicked = false;
					}

					// Keeps the fixed overlay's selection on the same row as the body.
					if(-1 != nRowIndex)
					{
						m_fixedScroll.setSelectRow(nRowIndex);
						
					}
				}
				else if(TOUCH_STATUS.TOUCH_DOUBLETAP == TouchStatus.getTouchStatus())
				{
					int nRowIndex = getSelectRowIndex();
					String[] arSelectedValue = getFocusItemText();
					if ((null != arSelectedValue) && (null != m_eventBrowse))
					{
						// A double tap sends event 7 at once, without changing the selection.
						m_eventBrowse.browseEventOccured(new BrowseEvent(v, 7, nRowIndex, arSelectedValue));
					}
				}
			}
		});
		// A long press selects like a tap and sends event 3 at once; it consumes the press only
		// when that event was sent.
		objRow.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				if(TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus())
				{
					if(true == m_bMultiSelect && null != m_alSelectRow)
						setMultiSelectRow((MultiTableRow)v);
					else
						setRowBackground(v);
						
					int nRowIndex 	= getSelectRowIndex();					
					if(-1 != nRowIndex)
						m_fixedScroll.setSelectRow(nRowIndex);	
					
					String[] arSelectedValue= getFocusItemText();
					if((null != arSelectedValue)
						&& (null != m_eventBrowse))
					{
						m_eventBrowse.browseEventOccured(new BrowseEvent(v, 3, nRowIndex, arSelectedValue));
						return true;
					}
				}
				return false;
			}
		});		
	}

	/**
	 * A background thread waits 200 ms, then posts to a Handler bound to the calling thread's
	 * looper. Event 2 is sent only if the touch status is still TOUCH_WAIT, so a second tap that
	 * changes the status within the window stops the single-click event.
	 */
	public void setThreadonClickScript(final View view,final int nRowIndex,final String[] arSelectedValue)
	{
		Handler handler = new Handler(){
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if ((-1 == msg.what) && (TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus())) {
					
					m_eventBrowse.browseEventOccured(new BrowseEvent(view, 2, nRowIndex, arSelectedValue));
				}
			}
		};
		
		Thread thread = new Thread()
		{
	    	public void run() {
	    		int nTime 		= timer();
	    		handler.sendEmptyMessage(nTime);
	        }
		};
		thread.start();
	}
	
	/**
	 * Always returns -1, even when interrupted, and that value is what handleMessage requires.
	 */
	public int timer()
	{
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * MultiSelectRow 처리
	 * @param objRow
	 */
	protected void setMultiSelectRow(MultiTableRow objRow)
	{
		// Toggles one row. If it is already selected, its drawable and background color are
		// restored and it is removed; otherwise it is highlighted, added and given focus.
		int nRowIndex	= m_listView.indexOfChild(objRow)/2;
		int nFind		= m_alSelectRow.indexOf(nRowIndex);
		if(-1 < nFind)
		{
			GraphicLib.setBackgroundDrawable(objRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
			objRow.resetBackgroundColor();
			// remove(int) removes by position, which is why the found position nFind is passed and
			// not the row index.
			m_alSelectRow.remove(nFind);
		}
		else
		{
			objRow.setBackgroundResource(R.drawable.mbiz_select_bg_press);
			m_alSelectRow.add(nRowIndex);
			m_focusRow = objRow;			
		}
	}
	
	/**
	 * Only valid in multi-select mode; otherwise m_alSelectRow is null. Indices are returned in
	 * the order they were selected.
	 */
	public int[] getSelectRows()
	{
		int nSize 		= m_alSelectRow.size();
		int[] arReturn	= new int[nSize];
		for(int i = 0; i < nSize; i++)
		{
			arReturn[i]	= m_alSelectRow.get(i);
		}
	
		return arReturn;
	}
	
	/**
	 * Returns the live list, so changes made by the caller change the selection directly.
	 */
	public ArrayList<Integer> getSelectRowArray()
	{
		return m_alSelectRow;
	}
	
	/**
	 * In multi-select mode it checks list membership; otherwise it compares against the single
	 * selected row index.
	 */
	public boolean isSelectedRow(int nRowIndex)
	{
		
		if(null != m_alSelectRow)
			return m_alSelectRow.contains(nRowIndex);
		else
			return (getSelectRowIndex() == nRowIndex);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		super.onScrollChanged(l, t, oldl, oldt);

		// Distance from the top offset t to the bottom of the content. Event 4 fires within 30
		// pixels of the end but not exactly at it; e.g. content 2000 and view 800 give 1200, so
		// t=1180 fires and t=1200 does not. When the content is shorter than the view the value is
		// negative and the condition holds at any offset.
		int nHeight 	= m_listView.getHeight() - getHeight();
		int nMargin		= 30;
		if((nHeight - t < nMargin) && (null != m_eventBrowse) && ((nHeight - t) != 0))
		{
			// 효율적 데이타 Load Check
			m_eventBrowse.browseEventOccured(new BrowseEvent(this, 4, t, null));
		}
		
		if(null != m_indexScrollBar)
		{
			m_indexScrollBar.onScrollChanged();
		}
	}	
	
	@Override	
	public boolean onTouchEvent(MotionEvent ev) 
	{
		// ACTION_UP is forwarded to the index bar before normal handling, and the base class
		// result is still returned.
		if((ev.getAction() == MotionEvent.ACTION_UP) && (m_indexScrollBar != null) )
		{
			m_indexScrollBar.parentTouchEvent(ev);
		}
		
		return super.onTouchEvent(ev);
	}
	
	/**
	 * TableRow 조회
	 * @param nRowIndex
	 * @return
	 */
	public MultiTableRow getTabelRow(int nRowIndex)
	{
		MultiTableRow objRow = getMultiTableRow(nRowIndex);
		return objRow;
	}	
	
	/**
	 * 특정 Row Data Set 리턴
	 * @param nRowIndex
	 * @return
	 */
	public String[] getRowValue(int nRowIndex)
	{
		MultiTableRow objRow = getMultiTableRow(nRowIndex);
		String[] ss;
		if(null != objRow)
		{
			String[] arRows = objRow.getChildItemText();
			ss= checkReturnValue(arRows);
		}
		else
		{
			ss= null;
		}
		
		return ss;
	}
	
	/**
	 * UserDisplay 처리
	 * @param arRowValue
	 * @return
	 */
	private String[] checkReturnValue(String[] arRowValue)
	{
		String strValue = null;
		int nCount 		= m_oaBrowseAtom.size();
		
		for(int i = 0; (i < arRowValue.length) && (i < nCount); i++)
		{
			strValue		= arRowValue[i];
			arRowValue[i]	= checkReturnValue(strValue, i);
		}
		
		return arRowValue;
	}
	/**
	 * Numeric types only have their commas removed; string columns with a display pattern have it
	 * reversed; any other type, or a different letter case, passes through unchanged.
	 */
	private String checkReturnValue(String strValue , int nColumn)
	{	
		BrowseAtom objBrowseAtom = (BrowseAtom)m_oaBrowseAtom.get(nColumn);
		String strType = objBrowseAtom.getType();
		
		if("int".equals(strType) || "float".equals(strType) || "double".equals(strType))
			strValue =  StringLib.removeComma(strValue);
		else if("string".equals(strType))	
		{
			String strColDisplay = objBrowseAtom.getDisplay();
			if(null != strColDisplay && strColDisplay.length() > 0)
				strValue = ExpressionFormatter.reverseUserDisplay(strColDisplay, strValue);
		}
		return strValue;
	}
	
	/**
	 * Returns the displayed text as it is, without reverse formatting; an empty string when the
	 * row is missing or nCol is out of range.
	 */
	public String getValue(int nRow, int nCol)
	{
		MultiTableRow objRow = getMultiTableRow(nRow);
		if(null != objRow)
		{
			String[] arRow = objRow.getChildItemText();
			if(nCol < arRow.length)
				return arRow[nCol];
		}
		
		return "";
	}
	
	public void selectRow(int nRow)
	{
		MultiTableRow objRow = getMultiTableRow(nRow);
		if(null != objRow)
			setRowBackground(objRow);
	}
	
	public void unselectRow(int nRow)
	{
		MultiTableRow objRow = getMultiTableRow(nRow);
		if(null != objRow)
			setUnRowBackground(objRow);
	}
	
	public void selectAllRow(int nRow)
	{
		MultiTableRow objRow = getMultiTableRow(nRow);
		if(null != objRow)
			setAllRowBackground(objRow);
	}
	
	/**
	 * 특정 Row의 데이타 변경
	 * @param nRow
	 * @param nCol
	 * @param strValue
	 */
	public void setCellValue(int nRow, int nCol, String strValue)
	{
		MultiTableRow objRow = getMultiTableRow(nRow);
		if(null != objRow)
		{
			BrowseAtom objBrowse	= getBrowseAtom(nCol);
			int nHeaderRow 			= objBrowse.getHeaderRowIndex();
			int nHeaderCol = objBrowse.getHeaderColIndex();
			objRow.setChildItemText(nHeaderRow, nHeaderCol, getProcessValue(strValue, objBrowse));
		}
	}
	
	/**
	 * Row 전체 Cell의 바탕색을 변경
	 * @param nRow
	 * @param nColor
	 */
	public void setConditionColor(int nRow, int nCol, int nColor)
	{
		MultiTableRow objRow = getMultiTableRow(nRow);
		if(null != objRow)
		{
			objRow.setSeparateBackColor(nColor);
		}
	}
	
	public void setCellBackColor(int nRow,int nCol,boolean bSelected)
	{
		MultiTableRow objRow= getMultiTableRow(nRow);
		if(null != objRow)
		{
			BrowseAtom objBrowse= getBrowseAtom(nCol);
			int nHeaderRow 		= objBrowse.getHeaderRowIndex();
			int nHeaderCol = objBrowse.getHeaderColIndex();
			
			objRow.setChildItemBackColor(nHeaderRow, nHeaderCol,bSelected);
		}
	}
	
	/**
	 * Turning multi-select on starts with an empty list and drops any earlier selection; turning
	 * it off sets the list to null, which sends clicks back to single-row highlighting.
	 */
	public void setMultiSelect(boolean bMultiSelect)
	{
		m_bMultiSelect	= bMultiSelect;
		if(m_bMultiSelect)
		{
			m_alSelectRow	= new ArrayList<Integer>();
		}
		else
		{
			m_alSelectRow = null;
		}
	}
	
	/**
	 * Same as setCellBackColor, but on the matching row of the fixed overlay.
	 */
	public void setFixedCellBackColor(int nRow,int nCol,boolean bSelected)
	{
		MultiTableRow objRow= m_fixedScroll.getMultiTableRow(nRow);
		if(null != objRow)
		{
			BrowseAtom objBrowse= getBrowseAtom(nCol);
			int nHeaderRow 		= objBrowse.getHeaderRowIndex();
			int nHeaderCol = objBrowse.getHeaderColIndex();
			
			objRow.setChildItemBackColor(nHeaderRow, nHeaderCol,bSelected);
		}
	}	
	
	/**
	 * An existing row gets the raw strings without getProcessValue; a missing row is added through
	 * addRowData in black on white, which does format the values.
	 */
	public void setRowData(int nRow, CStringArray arRow)
	{
		MultiTableRow objRow = getMultiTableRow(nRow);
		if(null != objRow)
		{
			for(int i = 0; i < arRow.size(); i++)
			{
				BrowseAtom objBrowse= getBrowseAtom(i);
				int nHeaderRow 		= objBrowse.getHeaderRowIndex();
				int nHeaderCol 		= objBrowse.getHeaderColIndex();
				
				objRow.setChildItemText(nHeaderRow, nHeaderCol, arRow.get(i));
			}
		}
		else
		{
			addRowData(nRow, arRow, Color.BLACK, Color.WHITE);
		}		
	}
	
	public boolean addRowData(int nRow, CStringArray arRow, int nForeColor, int nBackColor)
	{
		addListViewItem(nRow, arRow, nForeColor, nBackColor);
		return true;
	}
	
	/**
	 * Checks every index up to getRowSize and expects a row at each one.
	 */
	public ArrayList<Integer> getAllCheckedRow()
	{
		ArrayList<Integer> alCheck = new ArrayList<Integer>();
		int nRowSize	= getRowSize();
		for(int i = 0; i < nRowSize; i++)
		{
			MultiTableRow objRow 	= getTabelRow(i);
			if(objRow.isChecked())
			{
				alCheck.add(i); 
			}
		}
		
		return alCheck;
	}
	
	public void checkRow(int nRowIndex, boolean bCheck)
	{
		MultiTableRow objRow 	= getTabelRow(nRowIndex);
		if(null != objRow)
		{
			objRow.setCheck(bCheck);
		}
	}
	
	/**
	 * With bChecked, it collects values from checked rows; otherwise from selected rows. nColId is
	 * both the sub-item position and the atom index used to undo formatting.
	 */
	public CStringArray getColumnData(int nColId, boolean bChecked)
	{
		CStringArray saResult = new CStringArray();
		
		int nRowCount = getRowSize();
		for(int nRow = 0; nRow < nRowCount; nRow++)
		{
			MultiTableRow objRow 	= getMultiTableRow(nRow);
			if(null != objRow)
			{
				TextView objView = objRow.getSubItemView(nColId);
				if(null != objView)
				{
					if(true == bChecked)
					{
						if(true == objRow.isChecked())
						{
							String strValue = objView.getText().toString();
							strValue = checkReturnValue(strValue, nColId); 
							saResult.add(strValue);
						}
					}
					else
					{
						if(true == isSelectedRow(nRow))
						{
							String strValue = objView.getText().toString();
							strValue = checkReturnValue(strValue, nColId); 
							saResult.add(strValue);
						}
					}
				}
			}
		}
		
		return saResult;
	}
	
	/**
	 * Selects the first row in both the body and the fixed overlay so their highlights match.
	 */
	public void setInItFastItem()
	{
		selectRow(0);
		m_fixedScroll.setSelectRow(0);
	}
}
