/*
 * Holds the display settings of a report browse: line, separator, hot-tracking, frame and
 * auto-wrap flags, border and frame types, border color, row height, fixed column count and two
 * condition lists. initReportBrowseAttrib replaces several BrowseAttrib defaults such as item
 * height, header colors and font, back color, grid lines and direct execution. When loading,
 * serialize fills the fields from an archive. getConditiontoString flattens either condition list
 * into one delimited string.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topwebatom.data.BoardCondition;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class ReportBrowseAttrib extends BrowseAttrib {

	protected boolean m_bShowLines = true;
	protected boolean m_bVerticalLine = false;
	protected boolean m_bShowSeparate = true;
	protected boolean m_bHotTracking = false;
	protected boolean m_bEnableFrame = false;
	protected boolean m_bAutoWrap = false;
	protected String m_strBackgroundFile = null;
	protected int m_nBorderType = 0;
	protected int m_nFrameType = 0;
	protected Color m_nBorderColor = new Color(255, 255, 255);
	protected int m_nRowHeight = 20;
	protected int m_nFixedColumn = 0;
	/**
	 * Both lists are created in initReportBrowseAttrib and filled by serialize;
	 * getConditiontoString casts every element of either list to BoardCondition.
	 */
	protected CObArray m_arBoardCondition;	// array of BoardCondition
	protected CObArray m_oaHeaderImage;		// array of BoardCondition
	
	public ReportBrowseAttrib()
	{
		super();
		initReportBrowseAttrib();
	}

	public void initReportBrowseAttrib()
	{
		m_arBoardCondition = new CObArray();
		m_oaHeaderImage = new CObArray();

		m_nItemHeight = 50;
		m_objHeaderFontColor = new Color(0, 0, 0);
		m_objHeaderBackColor =  new Color(200, 200, 200);
		m_fontHeader = new Font(ContextApplication.getInstance().getResources().getString(R.string.font_attrib_1), 0, 9);
		m_colorBack =  new Color(252, 252, 250);
		m_bGridLines = true;
		m_bDirectExec = true;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException
	{ 
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The fields are read only if the archive has a __ReportBrowse version other than -1,
			// and they must be read in exactly this order. The fixed column count exists only
			// after version 101, so version 101 leaves it at 0 while 102 reads it. toImageDiscard
			// consumes a stored image that is not kept, so the later fields stay aligned.
			int nVersion = ar.getVersion("__ReportBrowse");
			if (nVersion != -1)
			{
				m_bShowLines = ar.toBoolean();
				m_bVerticalLine = ar.toBoolean();
				m_bShowSeparate = ar.toBoolean();
				m_bHotTracking = ar.toBoolean();
				m_bEnableFrame = ar.toBoolean();
				m_bAutoWrap = ar.toBoolean();
				ar.toImageDiscard();
				m_strBackgroundFile = ar.toStringX();
				m_nBorderType = ar.toInt();
				m_nFrameType = ar.toInt();
				m_nBorderColor = new Color(ar.toInt());
				m_nRowHeight = ar.toInt();
				if (101 < nVersion)		// post ver101
					m_nFixedColumn = ar.toInt();
				m_arBoardCondition.serialize(ar);
				m_oaHeaderImage.serialize(ar);
			}
		}
	}

	// Operations
	public boolean isAutoWrap()
		{ return m_bAutoWrap; }
	
	// Implementation
	public boolean isVerticalLine()
		{ return m_bVerticalLine; }
	public boolean isShowSeparater()
		{ return m_bShowSeparate; }
	public boolean isShowLines()
		{ return m_bShowLines; }
	public int getRowHeight()
		{ return m_nRowHeight; }
	public int getFixedColumn()
		{ return m_nFixedColumn; }

	/**
	 * Uses the header list when bHead is true, else the board conditions. It joins one
	 * align$item$condition$imagePath entry per element with ';' and leaves no trailing separator.
	 * Double quotes in a condition become single quotes, and the image path is always empty. For
	 * example, align 0, item qty and condition >"5" give 0$qty$>'5'$; an empty list gives an empty
	 * string.
	 */
	public String getConditiontoString(boolean bHead)
	{
		CObArray arConditions;
		if (bHead) {
			arConditions = m_oaHeaderImage;
		}
		else {
			arConditions = m_arBoardCondition;
		}
		String strCondColor = "";
		int nLen = arConditions.size();
		for (int i=0; i!=nLen; i++) {
			BoardCondition objCondinfo = (BoardCondition)arConditions.get(i);
			String strBrowseVarName = objCondinfo.getConditionItem();
			String strCondition = objCondinfo.getConditionValue().replace("\"", "'");
			String strCondImgPath = "";

			String strAlign = String.valueOf(objCondinfo.getDisplayAlign());
			if (i == nLen-1) {
				strCondColor += strAlign.concat("$").concat(strBrowseVarName).concat("$").concat(strCondition).concat("$").concat(strCondImgPath);
			}
			else {
				strCondColor += strAlign.concat("$").concat(strBrowseVarName).concat("$").concat(strCondition).concat("$").concat(strCondImgPath).concat(";");
			}
		}
		return strCondColor;
	}
}
