/*
 * Turns a query result table into the 3D or 2D primitives and text labels of one chart: bar,
 * horizontal bar, stacked bar, cube, line, area, stair, pie, donut, scatter, bubble or high-low.
 * The chart item list is read from index 1 onward as the series, so the series count is its size
 * minus one. A caller sets the screen size, calls execute to build a data set, then initMaking to
 * load a palette and fresh output lists, then one make method plus makeFixLabel and makeLegend,
 * and finally reads the primitive, text-label and point-label lists. Most builders read the
 * category data set as interleaved rows: value i belongs to series i % n and category row i / n, n
 * being the series count. Most drawn points get two consecutive point labels, and their primitive
 * stores the index of the first.
 */
package com.bralador.pqbos.chart;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.chart.data.CategoryDataSet;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.data.Defaultset;
import com.bralador.pqbos.chart.data.MathHelper;
import com.bralador.pqbos.chart.data.XYZDataSet;
import com.bralador.pqbos.chart.gl.AreaPoly;
import com.bralador.pqbos.chart.gl.Cube;
import com.bralador.pqbos.chart.gl.Donut;
import com.bralador.pqbos.chart.gl.HorzCube;
import com.bralador.pqbos.chart.gl.Line;
import com.bralador.pqbos.chart.gl.Pie;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.RectPrim;
import com.bralador.pqbos.chart.gl.Sphere;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.Collections;

public class ChartMaker
{
	protected int m_nCurChartType = 0;
	/**
	 * Flips on every createChartXLabel call while staggering is on, so alternate X labels drop one
	 * unit; initMaking does not reset it.
	 */
	private boolean m_bStaggered = false;
	
	private ChartAttrib m_objAttr;
	/**
	 * Kept by reference: changeChartDrawType and setChartDrawType write chart types back into the
	 * caller's items. Index 0 is not drawn as a series; the methods start at 1.
	 */
	private ArrayList<ChartItemAttrib> m_alChartItem;
	/**
	 * Category data set built by execute for every chart type but bubble. Most builders read it
	 * interleaved by series, and makeMultiRangeDataSet rewrites its values in place.
	 */
	private CategoryDataSet m_objDataSet;
	/**
	 * Filled by execute only for bubble charts; other chart types leave whatever value it already
	 * had.
	 */
	protected XYZDataSet m_objXYZDataSet;
	
	/**
	 * Palette channels loaded by initColorMan. Draw methods index them with a series index, a
	 * colour counter below 10, or i % m_nColorSize, so the palette must hold at least that many
	 * entries.
	 */
	protected int[] m_arR;
	protected int[] m_arG;
	protected int[] m_arB;
	protected int m_nColorSize;
	
	/**
	 * Output lists recreated by initMaking. Make and label methods only append, so every call adds
	 * to whatever is already there.
	 */
	protected ArrayList<Primitive> m_alPrimitive;
	protected ArrayList<TextLabel> m_alTextLabels;
	/**
	 * Hover labels. Primitives refer to them by list position through setPointIndex, so their
	 * order must match the order in which createPointValueLabel added them.
	 */
	protected ArrayList<TextLabel> m_alPointLabels;
	/**
	 * Plot geometry in world units set by setScreenSize: the axis origin, the width and height of
	 * the plot area, and the half-extents of the visible area. All are zero until setScreenSize
	 * runs.
	 */
	protected float m_fXBase, m_fYBase;
	protected float m_fWidthArea, m_fHeightArea;
	protected float m_fWidthRatio, m_fHeightRatio;
	
	public ChartMaker(ChartAttrib objAttr, ArrayList<ChartItemAttrib> alChartItem)
	{
		m_objAttr = objAttr;
		m_alChartItem = alChartItem;
	}
	
	/**
	 * Maps the shorter screen side to a half-extent of 10 units and scales the longer side by the
	 * aspect ratio. For 800x480 the ratio is 1.667, so the half-height is 10 and the half-width
	 * 16.67. The origin is then at (-10.67, -6), the plot area is 24.33 wide and 12 high, and
	 * margins are left for Y labels on the left and titles above and below. A zero height makes
	 * the ratio infinite, or NaN when both sides are zero.
	 */
	public void setScreenSize(int nWidth, int nHeight)
	{
		float fRatio = nWidth/(float)nHeight;
		
		if(1.0f <= fRatio)
		{
			m_fHeightRatio = 10.0f;
			m_fWidthRatio = 10.0f * fRatio;
		}
		else
		{
			m_fHeightRatio = 10.0f / fRatio;
			m_fWidthRatio = 10.0f;
		}
		
		m_fYBase = -m_fHeightRatio + 4.0f;
		m_fXBase = -m_fWidthRatio + 6.0f;
		m_fWidthArea = m_fWidthRatio*2 - 9.0f;
		m_fHeightArea = m_fHeightRatio*2 - 8.0f;
	}
	
	/**
	 * Reduces the first series' type and the item count to a small draw-mode code: 2 for a
	 * horizontal bar. With more than two items, the codes are 1 for two leading bar series, 3 for
	 * bubble with exactly three items, 4 for scatter, 5 for high-low with three items and 6 for
	 * high-low otherwise. With two items, a bar gives 1. Anything else gives 0; for example items
	 * [x, bar, line] give 0. At least two items are required, or get(1) throws.
	 */
	public int getChartDrawType()
	{
		int nFirstType = m_alChartItem.get(1).getChartType();
		int nRet = 0;
		if(nFirstType == PrimDefine.HORZBAR_CHART)
		{
			nRet = 2;
		}
		else
		{
			int nSize = m_alChartItem.size();
			
			if(2 < nSize)
			{
				int nSecondType = m_alChartItem.get(2).getChartType();
				
				if(nFirstType == PrimDefine.BAR_CHART && nSecondType == PrimDefine.BAR_CHART)
				{
					nRet = 1;
				}
				else if(nFirstType == PrimDefine.BUBBLE_CHART && 3 == nSize)
				{
					nRet = 3;
				}
				else if(nFirstType == PrimDefine.SCATTER_CHART && 2 < nSize)
				{
					nRet = 4;
				}
				else if(nFirstType == PrimDefine.HIGHLOW_CHART && 3 == nSize)
				{
					nRet = 5;
				}
				else if(nFirstType == PrimDefine.HIGHLOW_CHART && 3 != nSize)
				{
					nRet = 6;
				}
			}
			else
			{
				if(nFirstType == PrimDefine.BAR_CHART)
				{
					nRet = 1;
				}
			}
		}
		return nRet;
	}
	
	/**
	 * Builds the data set that the make methods draw. The aggregation function and the chart type
	 * both come from the first series. It returns false and touches nothing when the item list
	 * holds no series. Bubble charts fill only the XYZ set, and all other types fill only the
	 * category set.
	 */
	public boolean execute(JBinDataTable objDataTable)
	{
		boolean bRet = false;
		if(1 < m_alChartItem.size())
		{
			int nFunc = m_alChartItem.get(1).getChartFunction();
			Defaultset objDataset = new Defaultset();
			ArrayList<Integer> alColIndex = makeChartItemIndex(objDataTable.colName, m_alChartItem);
			
			int nCurType = m_alChartItem.get(1).getChartType();
			if(nCurType == PrimDefine.BUBBLE_CHART)
			{
				m_objXYZDataSet = objDataset.getXYZDataset(objDataTable, m_alChartItem, nFunc, alColIndex);
			}
			else
			{
				m_objDataSet = objDataset.getChartDataset(objDataTable, m_alChartItem, nFunc, alColIndex, m_objAttr.isNullToZero());
				
				// Multi mode 2 turns every category row into percentages of its row sum before
				// anything is drawn.
				if(2 == m_objAttr.getMulti())
					makeMultiRangeDataSet();
			}
			bRet = true;
		}
		
		return bRet;
	}
	
	/**
	 * Maps each chart item to the position of its column in the result table. The returned list
	 * holds one entry per item that matched, item 0 included, so it can be shorter than the item
	 * list.
	 */
	private ArrayList<Integer> makeChartItemIndex(String[] arColumnName, ArrayList<ChartItemAttrib> alChartItems)
	{
		ArrayList<Integer> alIndex = new ArrayList<Integer>();
		
		String[] arRealCol = new String[ arColumnName.length ];
		// Normalises column names to the text inside the first parentheses, but only when '(' is
		// not the first character and a ')' follows it. For example, "SUM(SALES)" becomes "SALES",
		// while "(X)" and "A(B" stay as they are.
		for(int i = 0; i< arRealCol.length; i++)
		{
			arRealCol[i] = arColumnName[i];
			
			int nIndex = arRealCol[i].indexOf("(");
			if(0 < nIndex)
			{
				int nEndIndex = arRealCol[i].indexOf(")", nIndex);
				if(nIndex < nEndIndex)
					arRealCol[i] = arRealCol[i].substring(nIndex+1, nEndIndex);
			}
		}
		
		for(int i = 0, nItemLen = alChartItems.size(); i < nItemLen; i++)
		{
			ChartItemAttrib objAttr = alChartItems.get(i);
			
			boolean bFind = false;
			
			// The match key is the field name, falling back to the item title and then the item
			// name when each is empty; names are compared exactly, case included.
			String strItem = objAttr.getFieldName();
			if(StringLib.isEmpty(strItem))
			{
				strItem = objAttr.getItemTitle();
				if(StringLib.isEmpty(strItem))
					strItem = objAttr.getItemName();
			}
			
			for(int j = 0; j < arRealCol.length; j++)
			{
				if(arRealCol[j].equals(strItem))
				{
					alIndex.add(j);
					bFind = true;
					break;
				}
			}
			
			// A second attempt by title. It only changes the outcome when a non-empty field name
			// found no column; an item that still has no match adds no index at all.
			if(bFind == false)
			{
				strItem = objAttr.getItemTitle();
				
				if(StringLib.isEmpty(strItem) == false)
				{
					for(int j = 0; j < arRealCol.length; j++)
					{
						if(arRealCol[j].equals(strItem))
						{
							alIndex.add(j);
							break;
						}
					}
				}
			}
		}
		
		return alIndex;
	}
	
	/**
	 * Type of the first series, which the whole chart is treated as; at least two items must
	 * exist.
	 */
	public int getChartType() {
		return m_alChartItem.get(1).getChartType();
	}
	
	/**
	 * Must run before any make, label or legend method, since they all append to these lists. A
	 * second call discards the previous output, although the stagger toggle keeps its state.
	 */
	public void initMaking(int nPrimColor)
	{
		initColorMan(nPrimColor);
		m_alPrimitive = new ArrayList<Primitive>();
		m_alTextLabels = new ArrayList<TextLabel>();
		m_alPointLabels = new ArrayList<TextLabel>();
	}
	
	/**
	 * Loads one palette from the shared colour manager by index; the red array's length is taken
	 * as the palette size for the bubble builder's wrap-around.
	 */
	private void initColorMan(int nIndex)
	{
		m_arR = ChartAtom.s_objColorMan.getRedArray(nIndex);
		m_arG = ChartAtom.s_objColorMan.getGreenArray(nIndex);
		m_arB = ChartAtom.s_objColorMan.getBlueArray(nIndex);
		m_nColorSize = m_arR.length;
	}
	
	public ArrayList<TextLabel> getTextLabels()
	{
		return m_alTextLabels;
	}
	
	public ArrayList<TextLabel> getPointLabels()
	{
		return m_alPointLabels;
	}
	
	/**
	 * Maps a selector position 0–9 to a chart type and applies it to every series. Any other
	 * position leaves nChart at 0 and still writes 0 into every series; item 0 is never changed.
	 */
	public void changeChartDrawType(int nIndex)
	{
		int nChart = 0;
		
		switch(nIndex)
		{
		case 0:
			nChart = PrimDefine.BAR_CHART;
			break;
		case 1:
			nChart = PrimDefine.HORZBAR_CHART;
			break;
		case 2:
			nChart = PrimDefine.LINE_CHART;
			break;
		case 3:
			nChart = PrimDefine.AREA_CHART;
			break;
		case 4:
			nChart = PrimDefine.STAIR_CHART;
			break;
		case 5:
			nChart = PrimDefine.CUBE_CHART;
			break;
		case 6:
			nChart = PrimDefine.SCATTER_CHART;
			break;
		case 7:
			nChart = PrimDefine.BUBBLE_CHART;
			break;
		case 8:
			nChart = PrimDefine.PIE_CHART;
			break;
		case 9:
			nChart = PrimDefine.DONUT_CHART;
			break;
		}
		
		for(int i = 1; i < m_alChartItem.size(); i++)
			m_alChartItem.get(i).setChartType(nChart);
	}
	
	/**
	 * Same as changeChartDrawType but takes the chart type constant directly.
	 */
	public void setChartDrawType(int nChart)
	{		
		for(int i = 1; i < m_alChartItem.size(); i++)
			m_alChartItem.get(i).setChartType(nChart);
	}
	
	/**
	 * Decides how Y ranges are shared by comparing only the first two series. It returns 0 for one
	 * shared range, 1 for separate ranges, and 2 when both use an equal fixed low value. A single
	 * series gives 0. If either series has its own percent range, the result is 1. Low types 0 and
	 * 0 give 0; a 1 on either side gives 1; 2 and 2 with equal values give 2, with different
	 * values 1. A mix of 0 and 2 keeps the initial 1.
	 */
	public int getChartRangeType()
	{
		int nDrawRange = 1;
		
		if(2 < m_alChartItem.size())
		{
			if(m_alChartItem.get(1).getYRangeLow() != m_alChartItem.get(2).getYRangeLow())
				nDrawRange = 1;
			else if(m_alChartItem.get(1).getYRangeHigh() != m_alChartItem.get(2).getYRangeHigh())
				nDrawRange = 1;
			else
			{
				int nFirstRange = m_alChartItem.get(1).getYLowType();
				int nSecondRange = m_alChartItem.get(2).getYLowType();
				
				if((nFirstRange == 0) && (nSecondRange == 0))
				{
					nDrawRange = 0;
				}
				else if((1 == nFirstRange) || (1 == nSecondRange)) 
				{
					nDrawRange = 1;
				}
				else
				{
					if((2 == nFirstRange) && (2 == nSecondRange))
					{
						if(m_alChartItem.get(1).getYLowValue() != m_alChartItem.get(2).getYLowValue())
							nDrawRange = 1;
						else
							nDrawRange = 2;
					}
				}
			}
		}
		else
			nDrawRange = 0;
		
		return nDrawRange;
	}
	
	/**
	 * Main builder for category charts. It computes a minimum, maximum, span and baseline per Y
	 * range, then draws either pies or axes, Y labels and every series. The same m_alPrimitive
	 * list is returned; with no category data set, nothing is added.
	 */
	public ArrayList<Primitive> makePrimitiveDirect(boolean b3d)
	{
		if(m_objDataSet == null)
			return m_alPrimitive;
		
		int nRangeType = getChartRangeType();
		
		// nCount is the total number of values, that is category rows times series.
		int nColSize = m_alChartItem.size() - 1;
		int nCount = m_objDataSet.getSize();
		
		int[] arRangeLow;
		int[] arRangeHigh;
		double[] arMaxValue;
		double[] arMinValue;
		double[] arDiff;
		double[] arRangeDiff;
		double[] arLowValue;
		
		arRangeLow = new int[nColSize];
		arRangeHigh = new int[nColSize];
		
		
		// A shared range (type 0) gets one slot; types 1 and 2 get one slot per series.
		int nRangeCount = 0;
		if(nRangeType == 0) nRangeCount = 1;
		else 				nRangeCount = nColSize;
		
		arMaxValue = new double[nRangeCount];
		arMinValue = new double[nRangeCount];
		arDiff = new double[nRangeCount];
		arRangeDiff = new double[nRangeCount];
		arLowValue = new double[nRangeCount];
		
		// With one shared range, j steps by 1 and scans all series; otherwise j starts at series i
		// and steps by the series count. The percent range gives a fraction of the plot height:
		// low 0 and high 50 give 0.5, so that series fills only the lower half.
		for(int i=0; i<nRangeCount; i++)
		{
			arRangeLow[i] = m_alChartItem.get(i+1).getYRangeLow();
			arRangeHigh[i] = m_alChartItem.get(i+1).getYRangeHigh();
			arRangeDiff[i] = (arRangeHigh[i]-arRangeLow[i])*0.01;
			
			// Sentinel bounds: a range with no values keeps max -999999999 and min 9999999999.
			double dMaxValue = -999999999.0;
			double dMinValue = 9999999999.0;
			for(int j=i; j<nCount; j+=nRangeCount)
			{
				Double dValue = m_objDataSet.getData(j);
				if(dValue < dMinValue)
					dMinValue = dValue;
				
				if(dMaxValue < dValue)
					dMaxValue = dValue;
			}
			arMaxValue[i] = dMaxValue;
			arMinValue[i] = dMinValue;
			
			// Low type 0 starts the axis at zero, widening the span to max-min only when negatives
			// exist. Type 1 starts at the data minimum, and type 2 at the configured low value.
			// For values 20 to 80: type 0 gives a span of 80, type 1 gives 60, and type 2 with a
			// low of 10 gives 70.
			int nLowType = m_alChartItem.get(i+1).getYLowType();
			if(nLowType < 1)
			{
				arDiff[i] = dMaxValue;
				if(dMinValue < 0)
					arDiff[i] = dMaxValue - dMinValue;
			}
			else if(1 == nLowType)
			{
				arDiff[i] = dMaxValue - dMinValue;
			}
			else if(2 == nLowType)
			{
				dMinValue = m_alChartItem.get(i+1).getYLowValue();
				arDiff[i] = dMaxValue - dMinValue;
			}
			
			// Baseline to subtract before scaling. For type 2 dMinValue already holds the
			// configured low, so both routes agree.
			arLowValue[i] = getRealCalcLowValue(i+1, dMinValue);
		}
		
		int nChartType = m_alChartItem.get(1).getChartType();
		
		// The first series decides between pies and axis charts for all series.
		if((PrimDefine.PIE_CHART == nChartType) || (PrimDefine.DONUT_CHART == nChartType))
		{
			drawPieChart(b3d, nCount, nColSize, arDiff, nChartType);
		}
		else
		{
			addXYGridLine(b3d);
			
			// getMinMaxLabelEx reads slots 0 and 1, so it is only reached when there are at least
			// two ranges.
			if(1 == nRangeCount)
				getMinMaxLabel(arMinValue[0], arMaxValue[0], arDiff[0], m_fXBase -3, arLowValue[0]);
			else
				getMinMaxLabelEx(arMinValue, arMaxValue, arDiff, m_fXBase -3, arRangeLow, arRangeHigh, arRangeDiff, arLowValue);
			
			drawLineType(b3d, nCount, nColSize, arDiff, arRangeDiff, arRangeLow, arLowValue);
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Variant of makePrimitiveDirect that forces per-series ranges and fills the range arrays only
	 * from slot 2 onward; slots 0 and 1 keep Java's zero defaults. Drawing then follows the same
	 * pie or axis path.
	 */
	public ArrayList<Primitive> makePrimitiveDirect2(boolean b3d)
	{
		if(m_objDataSet == null)
			return m_alPrimitive;
		
		int nRangeType = getChartRangeType();
		nRangeType = 1;
		
		int nColSize = m_alChartItem.size() - 1;
		int nCount = m_objDataSet.getSize();
		
		int[] arRangeLow;
		int[] arRangeHigh;
		double[] arMaxValue;
		double[] arMinValue;
		double[] arDiff;
		double[] arRangeDiff;
		double[] arLowValue;
		
		arRangeLow = new int[nColSize];
		arRangeHigh = new int[nColSize];
		
		
		int nRangeCount = 0;
		if(nRangeType == 0) nRangeCount = 1;
		else 				nRangeCount = nColSize;
		
		arMaxValue = new double[nRangeCount];
		arMinValue = new double[nRangeCount];
		arDiff = new double[nRangeCount];
		arRangeDiff = new double[nRangeCount];
		arLowValue = new double[nRangeCount];
		
		for(int i=2; i<nRangeCount; i++)
		{
			arRangeLow[i] = m_alChartItem.get(i+1).getYRangeLow();
			arRangeHigh[i] = m_alChartItem.get(i+1).getYRangeHigh();
			arRangeDiff[i] = (arRangeHigh[i]-arRangeLow[i])*0.01;
			
			double dMaxValue = -999999999.0;
			double dMinValue = 9999999999.0;
			for(int j=i; j<nCount; j+=nRangeCount)
			{
				Double dValue = m_objDataSet.getData(j);
				if(dValue < dMinValue)
					dMinValue = dValue;
				
				if(dMaxValue < dValue)
					dMaxValue = dValue;
			}
			arMaxValue[i] = dMaxValue;
			arMinValue[i] = dMinValue;
			
			int nLowType = m_alChartItem.get(i+1).getYLowType();
			if(nLowType < 1)
			{
				arDiff[i] = dMaxValue;
				if(dMinValue < 0)
					arDiff[i] = dMaxValue - dMinValue;
			}
			else if(1 == nLowType)
			{
				arDiff[i] = dMaxValue - dMinValue;
			}
			else if(2 == nLowType)
			{
				dMinValue = m_alChartItem.get(i+1).getYLowValue();
				arDiff[i] = dMaxValue - dMinValue;
			}
			
			arLowValue[i] = getRealCalcLowValue(i+1, dMinValue);
		}
		
		int nChartType = m_alChartItem.get(1).getChartType();
		
		if((PrimDefine.PIE_CHART == nChartType) || (PrimDefine.DONUT_CHART == nChartType))
		{
			drawPieChart(b3d, nCount, nColSize, arDiff, nChartType);
		}
		else
		{
			addXYGridLine(b3d);
			
			if(1 == nRangeCount)
				getMinMaxLabel(arMinValue[0], arMaxValue[0], arDiff[0], m_fXBase -3, arLowValue[0]);
			else
				getMinMaxLabelEx(arMinValue, arMaxValue, arDiff, m_fXBase -3, arRangeLow, arRangeHigh, arRangeDiff, arLowValue);
			
			drawLineType(b3d, nCount, nColSize, arDiff, arRangeDiff, arRangeLow, arLowValue);
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Returns the value subtracted from data before scaling. Type 0 gives 0 unless the minimum is
	 * negative (min -5 gives -5, min 3 gives 0); type 1 gives the minimum, type 2 the configured
	 * low value, and any other type gives 0.
	 */
	private double getRealCalcLowValue(int nIndex, double dMinValue)
	{
		double dResult = 0.0;
		
		int nLowType = m_alChartItem.get(nIndex).getYLowType();
		if(nLowType < 1)
		{
			if(dMinValue < 0)
				dResult = dMinValue;
		}
		else if(1 == nLowType)
		{
			dResult = dMinValue;
		}
		else if(2 == nLowType)
		{
			dResult = m_alChartItem.get(nIndex).getYLowValue();
		}
		
		return dResult;
	}
	
	/**
	 * Draws every series of a line, area, stair, bar or cube chart, one pass per series over its
	 * interleaved values. Y is computed as (value - baseline) / span * plotHeight * rangeFraction
	 * + origin. Axis category labels come from the first series only.
	 */
	private void drawLineType(boolean b3d, int nCount, int nColSize, double[] arDiff, double[] arRangeDiff, int[] arRangeLow, double[] arLowValue)
	{
		float fXPos = m_fXBase+0.2f;
		float fXStart = m_fXBase -3;
		float fTermWidth = m_fWidthArea*nColSize/nCount;
		float fZPos = 0;
		// In 3D, series are spread along Z: three series sit at 0.6, 0 and -0.6, because fZPos
		// drops 0.6 after each series.
		if(1 < nColSize)
			fZPos = (nColSize -1)*.3f;
		
		String strLast = "";
		
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		for(int nIndex=0; nIndex < nColSize; nIndex++)
		{
			// Horizontal step per category row: plot width / rows. A width of 24 with 3 series and
			// 12 values gives 4 rows of 6 units.
			float fTerm = m_fWidthArea*nColSize/nCount;
			// Colours cycle through the first ten palette entries by series.
			int nColorIndex = nIndex % 10;
			float fYRangeBase = 0.f;
			// A percent range lifts the series: a low of 50 on a plot 12 high gives an offset of
			// 6.
			if(arRangeLow[nIndex] > 0)
				fYRangeBase = (float)(m_fHeightArea*arRangeLow[nIndex]*0.01);
			
			double dDiff = 0.0;
			// With a shared range the arrays hold one slot, so the last slot serves every series.
			if(nIndex < arDiff.length)
				dDiff = arDiff[nIndex];
			else  dDiff = arDiff[arDiff.length-1];
			
			double dLowValue = 0.0;
			if(nIndex < arLowValue.length)
				dLowValue = arLowValue[nIndex];
			else  dLowValue = arLowValue[arLowValue.length-1];
			
			double dRangeDiff = 0.0;
			if(nIndex < arRangeDiff.length)
				dRangeDiff = arRangeDiff[nIndex];
			else  dRangeDiff = arRangeDiff[arRangeDiff.length-1];
			
			int nPrimType = m_alChartItem.get(nIndex+1).getChartType();
			// For line types this is the start of the last row. The stair builders add their
			// closing tread when i >= size - 2 * series count, that is in the last two rows.
			int nEndForCount = m_objDataSet.getSize() - nColSize;
			
			if((PrimDefine.BAR_CHART == nPrimType) || (PrimDefine.CUBE_CHART == nPrimType))
			{
				nEndForCount = m_objDataSet.getSize();
			}
			
			int nLegendStart = -1, nLegendEnd = -1;
			
			for(int i = nIndex; i < m_objDataSet.getSize(); i+=nColSize)
			{
				if((PrimDefine.LINE_CHART == nPrimType) || (PrimDefine.AREA_CHART == nPrimType) || (PrimDefine.STAIR_CHART == nPrimType))
				{
					boolean bisNotLastData = true;
					// Values flagged as absent get no primitive and no labels.
					if(m_objDataSet.getIsData(i) == false)
						continue;
					
					// When the next value of this series is absent, the segment is flattened: its
					// end equals its start and its step width becomes 0.
					if(m_objDataSet.getIsData(i+nColSize) == false)
					{
						bisNotLastData = false;
						fTerm = 0.f;
					}
					
					double dStart = m_objDataSet.getData(i) - dLowValue;
					// Example: value 60, baseline 0, span 80, plot height 12, full range (fraction
					// 1), origin -6 gives 60/80*12 - 6 = 3.
					float  fStart = (float)(dStart/dDiff*(m_fHeightArea*dRangeDiff)) + m_fYBase;
					double dEnd = dStart;
					if(bisNotLastData)
					{
						dEnd = m_objDataSet.getData(i+nColSize) - dLowValue;
					}
					
					float fEnd = (float)(dEnd/dDiff*(m_fHeightArea*dRangeDiff)) + m_fYBase;
					
					String strCategory = m_objDataSet.getCategory(i);
					
					float fWidth = 0.3f;
					if(b3d == false)
						fWidth = 0.08f;
					
					if(PrimDefine.LINE_CHART == nPrimType)
					{
						if(arRangeLow[nIndex] != 0)
							fStart += fYRangeBase;
						
						if(arRangeLow[nIndex] != 0)
							fEnd += fYRangeBase;
						
						// The value label sits 1 unit above the point and the category label 2.5
						// units above it. Because the two calls run back to back, the category
						// label is at nPointIndex + 1.
						int nPointIndex = createPointValueLabel(fXPos, fStart+1.0f, getStringLabel(dStart), fXR, fXG, fXB);
						createPointValueLabel(fXPos, fStart+2.5f, strCategory, fXR, fXG, fXB);
						
						// Records the first and last point-label index of this series; only line
						// charts set them.
						if(-1 == nLegendStart)
							nLegendStart = nPointIndex;
						else
							nLegendEnd = nPointIndex;
						
						if(b3d)
						{
							RectPrim objRect;
							// 3D line segments are RectPrims spanning one step and the rise fEnd -
							// fStart; 2D segments are Lines with a width argument of 2.
							objRect = new RectPrim(fWidth, fEnd-fStart, fTerm, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex], 255);
							objRect.setPos(fXPos, fStart, fZPos);
							objRect.setPointIndex(nPointIndex);
							m_alPrimitive.add(objRect);
						}
						else
						{
						    Line objLine = new Line(fXPos, fStart, 0.f, fXPos+fTerm, fEnd, 0.f, 2.f, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex]);
						    objLine.setPointIndex(nPointIndex);
						    m_alPrimitive.add(objLine);
						}
					}
					else if(PrimDefine.AREA_CHART == nPrimType)
					{
						int nPointIndex = createPointValueLabel(fXPos, fStart+1.0f, getStringLabel(dStart), fXR, fXG, fXB);
						createPointValueLabel(fXPos, fStart+2.5f, strCategory, fXR, fXG, fXB);
						// Area heights are measured from the origin, and the percent-range offset
						// is applied through setPos rather than added to the heights.
						AreaPoly objArea = new AreaPoly(fWidth, fTerm, (fStart -m_fYBase),(fEnd -m_fYBase) , m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex], 255);
						objArea.setPos(fXPos, m_fYBase + fYRangeBase, fZPos);
						objArea.setPointIndex(nPointIndex);
						m_alPrimitive.add(objArea);
					}
					else if(PrimDefine.STAIR_CHART == nPrimType)
					{
						if(arRangeLow[nIndex] != 0)
							fStart += fYRangeBase;
						
						if(arRangeLow[nIndex] != 0)
							fEnd += fYRangeBase;
						
						// Stair labels are centred on the step rather than placed at its start.
						int nPointIndex = createPointValueLabel(fXPos + fTerm/2.0f, fStart+1.0f, getStringLabel(dStart), fXR, fXG, fXB);
						createPointValueLabel(fXPos + fTerm/2.0f, fStart+2.5f, strCategory, fXR, fXG, fXB);
						
						if(b3d)
						{
							RectPrim objRect;
							// A step is a tread across fTerm at the start height, then a riser at
							// the step's end from fStart to fEnd.
							objRect = new RectPrim(fWidth, 0.0f, fTerm, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex], 255);
							objRect.setPos(fXPos, fStart, 0);
							objRect.setPointIndex(nPointIndex);
							m_alPrimitive.add(objRect);
							
							objRect = new RectPrim(fWidth, fEnd-fStart, 0.0f, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex], 255);
							objRect.setPos(fXPos + fTerm, fStart, 0);
							m_alPrimitive.add(objRect);
							
							if(nEndForCount-nColSize <= i)
							{
								 objRect = new RectPrim(fWidth, 0.0f, fTerm, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex], 255);
								 objRect.setPos(fXPos + fTerm, fEnd, 0);
								 objRect.setPointIndex(nPointIndex);
								 m_alPrimitive.add(objRect);
							}
							
						}
						else
						{
						    Line objLine = new Line(fXPos, fStart, 0.f, fXPos+fTerm, fStart, 0.f, 2.f, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex]);
						    objLine.setPointIndex(nPointIndex);
						    m_alPrimitive.add(objLine);
						    objLine = new Line(fXPos+fTerm, fStart, 0.f, fXPos+fTerm, fEnd, 0.f, 2.f, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex]);
						    m_alPrimitive.add(objLine);
						    
						    if(nEndForCount-nColSize <= i)
						    {
						    	objLine = new Line(fXPos+fTerm, fEnd, 0.f, fXPos+fTerm*2, fEnd, 0.f, 2.f, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex]);
						    	objLine.setPointIndex(nPointIndex);
						    	m_alPrimitive.add(objLine);
						    }
						}
					}
					
					// Axis category labels are written only while drawing the first series, and
					// are skipped when the category repeats the previous one.
					if(nIndex == 0)
					{
						if(strCategory.equals(strLast) == false)
						{
							if(PrimDefine.STAIR_CHART == nPrimType)
							{
								TextLabel objLabel = new TextLabel(fXPos+fTerm/2.0f, m_fYBase-1.0f, 0.f, strCategory, fXR, fXG, fXB);
								m_alTextLabels.add(objLabel);
							}
							else
							{
								TextLabel objLabel = new TextLabel(fXPos-.1f, m_fYBase-1.0f, 0.f, strCategory, fXR, fXG, fXB);
								m_alTextLabels.add(objLabel);
							}
						}
					}
					strLast = strCategory;
					fXPos += fTerm;
				}				
				else if(PrimDefine.BAR_CHART == nPrimType || PrimDefine.CUBE_CHART == nPrimType)
				{
					double dValue = m_objDataSet.getData(i);
					
					// Bar height in world units, using the same scaling as the line branch but
					// without adding the origin.
					float fValue = (float)((dValue - dLowValue)/dDiff*(m_fHeightArea*dRangeDiff));
					float fWidth = (float)(fTerm*0.35);
					float fSize = (float)(fTerm*0.8);
					float fSize1 = 0.5f;
					// Depth of a bar: 0.5, or 0.4 when the step is narrow, and 0.005 in 2D, which
					// keeps it flat.
					if(fSize < .5f) fSize1 = 0.4f;
					
					String strCategory = m_objDataSet.getCategory(i);
					
					int nPointIndex = createPointValueLabel(fXPos+fWidth, m_fYBase+fValue+1.0f, getStringLabel(dValue), fXR, fXG, fXB);
					createPointValueLabel(fXPos+fWidth, m_fYBase+fValue+2.5f, strCategory, fXR, fXG, fXB);
					
					// Cube charts draw a fixed 0.4 x 0.8 marker centred on the value (y - 0.4).
					// Bar charts draw a column rising from the origin plus any range offset.
					if(PrimDefine.CUBE_CHART == nPrimType)
					{
						fWidth = 0.4f;
						float fSize2 = 0.4f;
						if(b3d == false)
							fSize2 = 0.005f;
						Cube objCube = new Cube(fWidth, 0.8f, fSize2, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex], 255);
						m_alPrimitive.add(objCube);
						
						float fYPos = m_fYBase;
						if(arRangeLow[nIndex] != 0)
							fYPos += fYRangeBase;
						
						objCube.setPos(fXPos +fWidth, fYPos + fValue -0.4f, 0);
						objCube.setPointIndex(nPointIndex);
					}
					else
					{
						if(b3d == false)
							fSize1 = 0.005f;
						Cube objCube = new Cube(fWidth, fValue, fSize1, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex], 255);
						m_alPrimitive.add(objCube);
						
						float fYPos = m_fYBase;
						if(arRangeLow[nIndex] != 0)
							fYPos += fYRangeBase;
						
						objCube.setPos(fXPos +fWidth, fYPos, 0);
						objCube.setPointIndex(nPointIndex);
					}
					
					if(nIndex == 0)
					{
						if(strCategory.equals(strLast) == false)
						{
							TextLabel objLabel = new TextLabel(fXPos+fWidth-.1f, m_fYBase-1.0f, 0.f, strCategory, fXR, fXG, fXB);
							m_alTextLabels.add(objLabel);
						}
					}
					strLast = strCategory;
					fXPos += fTerm;
				}
			}

			// Legend point range is attached only when the primitive at position nIndex of the
			// shared list is a Cube.
			if(m_alPrimitive.get(nIndex).getClass() == Cube.class)
			{
				Cube objCube = (Cube) m_alPrimitive.get(nIndex);
				if(null != objCube)
				{
					objCube.setLegendStart(nLegendStart);
					objCube.setLegendEnd(nLegendEnd);
				}
			}
			
		
			if(((PrimDefine.LINE_CHART == nPrimType) || (PrimDefine.STAIR_CHART == nPrimType)) && (b3d == false))
			{
				RectPrim objRect = new RectPrim(0.0f, 0, fTerm, m_arR[nColorIndex], m_arG[nColorIndex], m_arB[nColorIndex], 255);
				objRect.setPos(0, 0f, 0);
				objRect.setPointIndex(0);		
				m_alPrimitive.add(objRect);
			}
			
			// Every series after the first starts at origin - 0.15, while the first starts at
			// +0.2; each later series also moves 0.6 back in Z.
			fXPos = m_fXBase -.15f;
			fZPos -= 0.6f;
		}
	}
	
	/**
	 * Adds an axis label. When staggering is enabled, every second call lowers it by one unit: y,
	 * y-1, y, and so on.
	 */
	protected void createChartXLabel(float fX, float fY, float fZ, String strLabel, float fXR, float fXG, float fXB)
	{
		if(m_objAttr.isXaxisLabelStaggered())
		{
			if(m_bStaggered)
				fY -= 1.0f;
			
			m_bStaggered = !m_bStaggered;
		}
		
		TextLabel objLabel = new TextLabel(fX, fY, fZ, strLabel, fXR, fXG, fXB);
		m_alTextLabels.add(objLabel);
	}
	
	/**
	 * Draws one pie or donut per series, side by side, with slice angles taken from the running
	 * share of that series' positive total. The legend is built here, from the first series'
	 * categories.
	 */
	private void drawPieChart(boolean b3d, int nCount, int nColSize, double[] arDiff, int nChartType)
	{
		int nType = m_objAttr.getLegendPosition();
		float fXPosLP = -m_fWidthRatio + 0.6f;
		float fYPosLP = -m_fHeightRatio + 0.5f;
		float fGap = .5f;
		
		// Legend spacing per character: 0.3 on wide screens (half-width over 16), 0.6 on narrow
		// ones (under 10), 0.5 otherwise.
		if(16. < m_fWidthRatio)
			fGap = .3f;
		
		if(10. > m_fWidthRatio)
			fGap = .6f;
		
		// Legend anchor: position 0 is top-left, 2 is x = -halfWidth - 4 at y = 3, 3 is near the
		// right edge, and any other value keeps the bottom-left default.
		if(nType == 0)
		{
			fXPosLP = -m_fWidthRatio + 0.6f;
			fYPosLP = m_fHeightRatio - 0.5f;
		}
		else if(nType == 2)
		{
			fXPosLP = -m_fWidthRatio - 4.f;
			fYPosLP = 3.f;
		}
		else if(nType == 3)	// right side
		{
			fXPosLP = m_fWidthRatio - 5.0f;
			fYPosLP = m_fHeightRatio - 1.0f;
		}
		
		// Totals add positive values only, matching the slice loop, which skips non-positive
		// values.
		double[] arSum = new double[nColSize];
		
		for(int i = 0; i < nColSize; i++)
			arSum[i] = 0.0;
		
		for(int i = 0; i < nCount; i++)
		{
			int nColIndex = i % nColSize;
			
			double dValue = m_objDataSet.getData(i);
			if(0 < dValue)
				arSum[nColIndex] += dValue;
		}
		
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		int nColorIndex = 0;
		
		for(int nIndex = 0; nIndex < nColSize; nIndex++)
		{
			// Pie centres split the width evenly: with a half-width of 16 and 2 series the centres
			// are -8 and 8. The radius is 5.5 for fewer than three series and 4 otherwise.
			float fXPos = m_fWidthRatio/nColSize + m_fWidthRatio*2/nColSize*nIndex - m_fWidthRatio;
			float fSize = 4.f;
			if(nColSize < 3)
				fSize = 5.5f;
			
			float fTextR = 5.5f;
			if(nColSize < 3)
				fTextR = 7.f;
			
			double dSumDeg = 0.0;
			for(int i = nIndex; i < m_objDataSet.getSize(); i+=nColSize)
			{
				// Angles are whole degrees from the running sum: values 30, 60 and 10 give slices
				// 0–108, 108–324 and 324–360.
				double nLastDegree = Math.round(dSumDeg / arSum[nIndex] * 360.0);
				double dValue = m_objDataSet.getData(i);
				
				if((nIndex == 0) && m_objAttr.isLegend())
				{
					if(nType == 0)
					{
						// Type 0 legends wrap to a second row once x passes halfWidth - 2.
						if(m_fWidthRatio < 2.f + fXPosLP)
						{
							fXPosLP = -m_fWidthRatio + 0.6f;
							fYPosLP = m_fHeightRatio - 1.6f;
						}
					}

					String strColumn = m_objDataSet.getCategory(i);
					
					Cube objCube = new Cube(0.4f, 1.f, 0.05f, m_arR[nColorIndex ], m_arG[nColorIndex ], m_arB[nColorIndex ], 255);
					objCube.setPos(fXPosLP, fYPosLP -.5f, 0);
					m_alPrimitive.add(objCube);
					
					// Estimated text width counts non-Korean characters as half: "ab가" counts as
					// 2.0.
					float nStrLen = strColumn.length();
					int nStrLenOLD = TypeX.toInt(nStrLen);
					for(int nNum=0; nNum<nStrLenOLD; nNum++)
					{
						if(StringLib.isKorean(strColumn.charAt(nNum)) == false)
							nStrLen -= 0.5f;
					}
					
					float fTextPos = 0.8f + fGap*nStrLen;
					fXPosLP += fTextPos;
					TextLabel objLabel = new TextLabel(fXPosLP, fYPosLP, 0.f, strColumn, fXR, fXG, fXB);
					m_alTextLabels.add(objLabel);
					
					// Positions 0 and 1 lay entries out in a row; 2 and 3 stack them 1.5 units
					// apart.
					if(nType < 2){
						fXPosLP += nStrLen*fGap + 0.7f;
					}else{
						fXPosLP -= fTextPos;
						fYPosLP -= 1.5f;
					}
				}
				
				// A non-positive value draws nothing but still uses up a colour, so slice colours
				// stay aligned with the legend entries.
				if(dValue <= 0)
				{
					nColorIndex++;
					// The colour counter runs across all pies and wraps from 9 to 1, so palette
					// entry 0 is used only once.
					if(10 <= nColorIndex)
						nColorIndex = nColorIndex%10 + 1;
					continue;
				}
				
				dSumDeg += dValue;
				double nCurDegree = Math.round(dSumDeg / arSum[nIndex] * 360.0);
				
				float fHeight = 0.5f;
				if(b3d == false)
					fHeight = 0.005f;
				
				Primitive objPrim;
				if(PrimDefine.PIE_CHART == nChartType)
					objPrim = new Pie(fSize, fHeight, (int)nLastDegree, (int)nCurDegree, m_arR[nColorIndex ], m_arG[nColorIndex ], m_arB[nColorIndex ], 255);
				else
					objPrim = new Donut(fSize, fSize/2.0f, fHeight, (int)nLastDegree, (int)nCurDegree, m_arR[nColorIndex ], m_arG[nColorIndex ], m_arB[nColorIndex ], 255);
				objPrim.setPos(fXPos, 0, 0);
				m_alPrimitive.add(objPrim);
				
				// Only slices of at least one rounded degree get a value label, placed at the
				// middle angle on radius fTextR (5.5, or 7 for fewer than three series).
				if(nCurDegree - nLastDegree >= 1.0)
				{
					m_objDataSet.getCategory(i);
					
					double dTextDegree = (nLastDegree + nCurDegree) / 2.0;
					double dTextRad = 3.141592653589793 * dTextDegree / 180.0;
					float fTextX = (float) (fTextR * Math.cos(dTextRad));
					// At exactly 180° the sine is forced to 0 so the label sits level with the
					// centre.
					float fTextY = (dTextRad == 3.141592653589793) ? 0 : (float)(fTextR * Math.sin(dTextRad));
					
					TextLabel objLabel = new TextLabel(fTextX + fXPos, fTextY, 0.f, getStringLabel(dValue), fXR, fXG, fXB);
					m_alTextLabels.add(objLabel);
				}
				
				nColorIndex++;
				if(10 <= nColorIndex)
					nColorIndex = nColorIndex%10 + 1;
			}
		}
	}
	
	/**
	 * Draws the X and Y axes from the origin across the plot area: thin semi-transparent (alpha
	 * 200) rectangles in 3D, 1-width lines in 2D.
	 */
	protected void addXYGridLine(boolean b3d)
	{
		int nRed = m_objAttr.m_colorXAxis.getRed();
		int nGreen = m_objAttr.m_colorXAxis.getGreen();
		int nBlue = m_objAttr.m_colorXAxis.getBlue();
		
		if(b3d)
		{
			RectPrim objRectX = new RectPrim(0.5f, 0.f, m_fWidthArea, nRed, nGreen, nBlue, 200);
			objRectX.setPos(m_fXBase, m_fYBase, 0);
			m_alPrimitive.add(objRectX);
			
			RectPrim objRectY = new RectPrim(0.5f, m_fHeightArea, 0.f, nRed, nGreen, nBlue, 200);
			objRectY.setPos(m_fXBase, m_fYBase, 0);
			m_alPrimitive.add(objRectY);
		}
		else
		{
			Line objXLine = new Line(m_fXBase, m_fYBase, 0.0f, m_fXBase+m_fWidthArea, m_fYBase, 0.f, 1.f, nRed, nGreen, nBlue);
			m_alPrimitive.add(objXLine);
			
			Line objYLine = new Line(m_fXBase, m_fYBase, 0.0f, m_fXBase, m_fYBase+m_fHeightArea, 0.f, 1.f, nRed, nGreen, nBlue);
			m_alPrimitive.add(objYLine);
		}
	}
	
	public void makeFixLabel()
	{
		m_objAttr.getTitlePosition();
		String strTitle = m_objAttr.getChartTitle();
		
		// When a divide factor is shown, a localised note and the factor are appended to the
		// title, matching the division getStringLabel applies to values.
		if(m_objAttr.m_bShowDivideFactor && (m_objAttr.m_nYaxisDivideFactor > 0))
		{
			String strMsg = MessageDialog.s_objModelContext.getText(R.string.msg_chartmaker_1).toString();
			strTitle = strTitle + "  " + strMsg + "("+m_objAttr.m_nYaxisDivideFactor+")";
		}
		
		if(strTitle != null && strTitle.length() > 0)
		{
			float fXR = m_objAttr.m_colorFontTitle.getfRed();
			float fXG = m_objAttr.m_colorFontTitle.getfGreen();
			float fXB = m_objAttr.m_colorFontTitle.getfBlue();
			
			float fXPos = -0.5f;
			// Title is drawn at size 22, 1.4 units below the top edge.
			float fYPos = m_fHeightRatio - 1.4f;
			
			TextLabel objLabel = new TextLabel(fXPos, fYPos, 0.f, strTitle, fXR, fXG, fXB);
			objLabel.setTextSize(22);
			m_alTextLabels.add(objLabel);
		}
		
		int nChartType = m_alChartItem.get(1).getChartType();
		// Pie and donut charts get no axis titles.
		if((PrimDefine.PIE_CHART == nChartType) || (PrimDefine.DONUT_CHART == nChartType))
			return;
		
		strTitle = m_objAttr.getXAxisTitle();
		if(strTitle != null && strTitle.length() > 0)
		{
			float fXR = m_objAttr.m_colorFontXAxisTitle.getfRed();
			float fXG = m_objAttr.m_colorFontXAxisTitle.getfGreen();
			float fXB = m_objAttr.m_colorFontXAxisTitle.getfBlue();
			
			float fYPos = -m_fHeightRatio + 1.4f;
			
			// Staggered X labels take an extra row, so the X-axis title drops one more unit.
			if(m_objAttr.isXaxisLabelStaggered())
			{
				fYPos -= 1;
			}
			
			TextLabel objLabel = new TextLabel(m_fWidthRatio/2.0f + 3.0f, fYPos, 0.f, strTitle, fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
		
		strTitle = m_objAttr.getYAxisTitle();
		if(strTitle != null && strTitle.length() > 0)
		{
			float fXR = m_objAttr.m_colorFontYAxisTitle.getfRed();
			float fXG = m_objAttr.m_colorFontYAxisTitle.getfGreen();
			float fXB = m_objAttr.m_colorFontYAxisTitle.getfBlue();
			
			TextLabel objLabel = new TextLabel(-m_fWidthRatio + 3.0f, m_fHeightRatio - 2.5f, 0.f, strTitle, fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
	}
	
	/**
	 * Builds the legend from series column names. Pie and donut charts return here, because
	 * drawPieChart builds their legend.
	 */
	public void makeLegend()
	{
		float fXR = m_objAttr.m_colorFontLegend.getfRed();
		float fXG = m_objAttr.m_colorFontLegend.getfGreen();
		float fXB = m_objAttr.m_colorFontLegend.getfBlue();
		
		// The legend colour is logged before the legend-enabled check, so it is logged even when
		// no legend is drawn.
		Log.i("makeLegend", "fXR: "+TypeX.toString(fXR)+", fXG: "+TypeX.toString(fXG)+", fXB: "+TypeX.toString(fXB));
		
		if(m_objAttr.isLegend() == false)
			return;
		
		int nType = m_objAttr.getLegendPosition();
		int nColSize = m_alChartItem.size() - 1;
		
		int nChartType = m_alChartItem.get(1).getChartType();
		
		if((PrimDefine.PIE_CHART == nChartType) || (PrimDefine.DONUT_CHART == nChartType))
			return;
		
		// Same anchor and spacing rules as the pie legend, except that position 3 starts at
		// halfWidth - 4.
		float fXPos = -m_fWidthRatio + 0.6f;
		float fYPos = -m_fHeightRatio + 0.5f;
		float fGap = .5f;
		
		if(16. < m_fWidthRatio)
			fGap = .3f;
		
		if(10. > m_fWidthRatio)
			fGap = .6f;
		
		if(nType == 0)
		{
			fXPos = -m_fWidthRatio + 0.6f;
			fYPos = m_fHeightRatio - 0.5f;
		}
		else if(nType == 2)
		{
			fXPos = -m_fWidthRatio - 4.f;
			fYPos = 3.f;
		}
		else if(nType == 3)	// right side
		{
			fXPos = m_fWidthRatio - 4.0f;
			fYPos = m_fHeightRatio - 1.0f;
		}
		
		int nColorIndex = 0;
		if(m_objDataSet != null)
		{
			// One entry per series, titled with the data set's column names.
			for(int nCatIndex = 0; nCatIndex < nColSize; nCatIndex++)
			{
				String strColumn = m_objDataSet.getColumn(nCatIndex);
				
				if(PrimDefine.PIE_CHART == nChartType)
				{
					strColumn = m_objDataSet.getCategory(nCatIndex);
					
					if(0 < nCatIndex && strColumn.equals(m_objDataSet.getCategory(nCatIndex-1)))
						continue;
				}
				
				if(nType == 0)
				{
					if(m_fWidthRatio < 2.f + fXPos)
					{
						fXPos = -m_fWidthRatio + 0.6f;
						fYPos = m_fHeightRatio - 1.6f;
					}
				}
				
				// Legend colours wrap over entries 0–9, matching drawLineType's nIndex % 10.
				nColorIndex = nColorIndex % 10;
				
				// Two blank point labels are reserved so the legend cube carries a point index,
				// like data primitives do.
				int nPointIndex = createPointValueLabel(fXPos, fYPos -1.0f, " ", fXR, fXG, fXB);
				createPointValueLabel(fXPos, fYPos -2.5f, " ", fXR, fXG, fXB);
				
				Cube objCube = new Cube(0.4f, 1.f, 0.05f, m_arR[nColorIndex ], m_arG[nColorIndex ], m_arB[nColorIndex ], 255);
				objCube.setPos(fXPos, fYPos -.5f, 0);
				objCube.setPointIndex(nPointIndex);
				m_alPrimitive.add(objCube);
				
				float nStrLen = strColumn.length();
				int nStrLenOLD = TypeX.toInt(nStrLen);		// 문자 길이 변화처리
				for(int nNum=0; nNum<nStrLenOLD; nNum++)
				{
					if(StringLib.isKorean(strColumn.charAt(nNum)) == false)
						nStrLen -= 0.5f;
				}
				
				float fTextPos = 0.8f + fGap*nStrLen;
				fXPos += fTextPos;
				TextLabel objLabel = new TextLabel(fXPos, fYPos, 0.f, strColumn, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
				
				if(nType < 2){
					fXPos += nStrLen*fGap + 0.7f;
				}
				else
				{
					fXPos -= fTextPos;
					fYPos -= 1.5f;
				}
				nColorIndex++;
			}
		}
	}
	
	/**
	 * Y labels for separate ranges; only slots 0 and 1 are read. With identical percent ranges, a
	 * single 8-tick set runs from the larger minimum (or the lower non-zero baseline) to the
	 * larger maximum, scaled by slot 0's span. When series 0 lies wholly below series 1's range,
	 * each gets a 5-tick set placed inside its own band. Other layouts add nothing.
	 */
	protected void getMinMaxLabelEx(double[] arMinValue, double[] arMaxValue, double[] arDiff, float fXStart, int[] arRangeLow, int[] arRangeHigh, double[] arRangeDiff, double[] arLowValue)
	{
		float fXR = m_objAttr.m_colorFontYAxis.getfRed();
		float fXG = m_objAttr.m_colorFontYAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontYAxis.getfBlue();
		
		int nLR = m_objAttr.m_YaxisGridLineColor.getRed();
		int nLG = m_objAttr.m_YaxisGridLineColor.getGreen();
		int nLB = m_objAttr.m_YaxisGridLineColor.getBlue();
		
		double dLow = 0.0;
		// dLow is the smaller of the first two baselines.
		if(arLowValue[0] <= arLowValue[1])
			dLow = arLowValue[0];
		else
			dLow = arLowValue[1];
		
		if(((arRangeLow[0] == arRangeLow[1]) && (arRangeHigh[0] == arRangeHigh[1])))
		{
			double dMin = 0.0;
			if(arMinValue[0] < arMinValue[1]) dMin = arMinValue[1];
			else dMin = arMinValue[0];
			
			double dMax = 0.0;
			if(arMaxValue[0] < arMaxValue[1]) dMax = arMaxValue[1];
			else dMax = arMaxValue[0];
			
			double dCalcLow = 0.0;
			if(0 != dLow) dCalcLow = dLow;
			
			if(0 != dCalcLow)
				dMin = dCalcLow;
			
			ArrayList<Double> liLabels = MathHelper.getLabels(dMin, dMax, 8, true);
			for(int i = 0; i < liLabels.size(); i++)
			{
				double dLabel = liLabels.get(i);
				float fValue = (float)((dLabel-dCalcLow)/arDiff[0]*m_fHeightArea), fY = 0;
				fY = fValue + m_fYBase;
				TextLabel objLabel = new TextLabel(fXStart, fY, 0.f, getStringLabel(dLabel), fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
				
				Line objLine = new Line(m_fXBase, fY, 0.f, m_fXBase + m_fWidthArea, fY, 0.f, 1.f, nLR, nLG, nLB);
				m_alPrimitive.add(objLine);
			}
		}
		else
		{
			if(arRangeLow[0] < arRangeLow[1])
			{
				if(arRangeHigh[0] <= arRangeLow[1])
				{
					double dCalcLow = 0.0;
					boolean bNormal = true;
					if(0 != arLowValue[0])
					{
						dCalcLow = arLowValue[0];
						bNormal = false;
					}
					
					ArrayList<Double> liLabels = MathHelper.getLabels(arMinValue[0], arMaxValue[0], 5, bNormal);
					for(int i = 0; i < liLabels.size(); i++)
					{
						double dLabel = liLabels.get(i);
						float fValue = (float)((dLabel-dCalcLow)/arDiff[0]*(m_fHeightArea*arRangeDiff[0])), fY = 0;
						fY = fValue + m_fYBase;
						TextLabel objLabel = new TextLabel(fXStart, fY, 0.f, getStringLabel(dLabel), fXR, fXG, fXB);
						m_alTextLabels.add(objLabel);
						Line objLine = new Line(m_fXBase, fY, 0.f, m_fXBase + m_fWidthArea, fY, 0.f, 1.f, nLR, nLG, nLB);
						m_alPrimitive.add(objLine);
					}
					
					dCalcLow = 0.0;
					bNormal = true;
					if(0 != arLowValue[1])
					{
						dCalcLow = arLowValue[1];
						bNormal = false;
					}
					
					ArrayList<Double> liLabel2 = MathHelper.getLabels(arMinValue[1], arMaxValue[1], 5, bNormal);
					float fRangeBase = 0;
					// Series 1's labels are shifted up by its range offset: a low of 50 on a plot
					// 12 high lifts them 6 units.
					if(arRangeLow[1] > 0) fRangeBase = (float)(m_fHeightArea*arRangeLow[1]*0.01);
					
					for(int i = 0; i < liLabel2.size(); i++)
					{
						double dLabel = liLabel2.get(i);
						float fValue = (float)((dLabel-dCalcLow)/arDiff[1]*(m_fHeightArea*arRangeDiff[1])), fY = 0;
						fY = m_fYBase + fValue + fRangeBase;
						TextLabel objLabel = new TextLabel(fXStart, fY, 0.f, getStringLabel(dLabel), fXR, fXG, fXB);
						m_alTextLabels.add(objLabel);
						Line objLine = new Line(m_fXBase, fY, 0.f, m_fXBase + m_fWidthArea, fY, 0.f, 1.f, nLR, nLG, nLB);
						m_alPrimitive.add(objLine);
					}
				}
				else
				{
					MathHelper.getLabels(arMinValue[1], arMaxValue[1], 8, true);
				}
			}
		}
	}
	
	/**
	 * Y labels and grid lines for one shared range. It asks MathHelper for 8 ticks, but only max +
	 * 1 when the integer maximum is below 7: a maximum of 4.9 gives 5 ticks.
	 */
	protected void getMinMaxLabel(double dMinValue, double dMaxValue, double dDiff, float fXStart, double dLowValue)
	{
		float fXR = m_objAttr.m_colorFontYAxis.getfRed();
		float fXG = m_objAttr.m_colorFontYAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontYAxis.getfBlue();
		
		int nLR = m_objAttr.m_YaxisGridLineColor.getRed();
		int nLG = m_objAttr.m_YaxisGridLineColor.getGreen();
		int nLB = m_objAttr.m_YaxisGridLineColor.getBlue();
		
		boolean bNormal = true;
		double dCalcLow = 0.0;
		if(0 != dLowValue)
		{
			dCalcLow = dLowValue;
			bNormal = false;
		}
			
		int nYLabelCount = 8;
		int nMaxValue = (int)dMaxValue;
		
		if(nMaxValue < 7)
		{
			nYLabelCount = nMaxValue + 1;
		}
		
		ArrayList<Double> liLabels = MathHelper.getLabels(dMinValue, dMaxValue, nYLabelCount, bNormal);
		// A "0" is drawn at the origin when the ticks lack 0, the data is all positive and the
		// axis starts at zero.
		if(liLabels.contains(0.0) == false && 0.0 < dMinValue && dLowValue == 0.0)
		{
			TextLabel objLabel = new TextLabel(fXStart, m_fYBase, 0.f, "0", fXR, fXG, fXB);	// 무조건 0을 만들도록...
			m_alTextLabels.add(objLabel);
		}
		
		for(int i = 0; i < liLabels.size(); i++)
		{
			double dLabel = liLabels.get(i);
			
			// A tick whose integer part equals the integer maximum is skipped unless it is exactly
			// the maximum, since the maximum gets its own label below. For a maximum of 87.5, a
			// tick at 87 would be dropped.
			if((nMaxValue != (int)dLabel) || (dLabel == dMaxValue))
			{
				float fValue = (float)((dLabel-dCalcLow)/dDiff*m_fHeightArea), fY = 0;
				fY = fValue + m_fYBase;
				TextLabel objLabel = new TextLabel(fXStart, fY, 0.f, getStringLabel(dLabel), fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
				
				Line objLine = new Line(m_fXBase, fY, 0.f, m_fXBase + m_fWidthArea, fY, 0.f, 1.f, nLR, nLG, nLB);
				m_alPrimitive.add(objLine);
			}
		}
		
		// The maximum is always labelled, but without a grid line.
		if(liLabels.contains(dMaxValue) == false)
		{
			float fValue = (float)((dMaxValue-dCalcLow)/dDiff*m_fHeightArea), fY = 0;
			fY = fValue + m_fYBase;
			TextLabel objLabel = new TextLabel(fXStart, fY, 0.f, getStringLabel(dMaxValue), fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
	}
	
	/**
	 * Formats a value for labels. The value is first divided by the divide factor when that is
	 * positive. The integer part gets commas for scale style 2. The fraction is cut to nDec
	 * digits, without rounding, when it has at least that many; nDec 0 drops it, and a negative
	 * nDec keeps it whole. For text 12.3456 and nDec 2 the result is 12.34.
	 */
	private String getStringLabel(double dLabel)
	{
		double dDivide = m_objAttr.m_nYaxisDivideFactor;
		double d = dLabel;
		if(0 < dDivide)
			d = dLabel / dDivide;
		
		int nDec = m_objAttr.m_nYAxisDecimal;
		
		String strValue = TypeX.toString(d);
		
		int nIndex = strValue.indexOf('.');
		
		if(-1 < nIndex)
		{
			String strFrac = strValue.substring(nIndex+1);
			String strDec = strValue.substring(0, nIndex);
			
			if(2 == m_objAttr.m_nYaxisScaleStyle)
				strDec = StringLib.insertComma(strDec);
			
			if((0 < nDec) && (nDec <= strFrac.length()))
				strFrac = strFrac.substring(0, nDec);
			
			if(nDec == 0)
				strValue = strDec;
			else
				strValue = strDec + "." + strFrac;
		}
		else
		{
			if(2 == m_objAttr.m_nYaxisScaleStyle)
				strValue = StringLib.insertComma(strValue);
		}
		
		// Style 1 prefixes a single backslash character and style 3 appends "%".
		if(1 == m_objAttr.m_nYaxisScaleStyle)
		{
			strValue = "\\" + strValue;
		}
		else if(3 == m_objAttr.m_nYaxisScaleStyle)
		{
			strValue = strValue + "%";
		}
		
		return strValue;
	}
	
	protected int createPointValueLabel(float fX, float fY, double dLabel, float fXR, float fXG, float fXB)
	{
		String strLabel = getStringLabel(dLabel);
		return createPointValueLabel(fX, fY, strLabel, fXR, fXG, fXB);
	}
	
	/**
	 * Returns the new label's position in the point-label list; consecutive calls give consecutive
	 * positions.
	 */
	protected int createPointValueLabel(float fX, float fY, String strLabel, float fXR, float fXG, float fXB)
	{
		TextLabel objLabel = new TextLabel(fX, fY, 0.f, strLabel, fXR, fXG, fXB);
		m_alPointLabels.add(objLabel);
		return m_alPointLabels.size()-1;
	}
	
	/**
	 * Grouped vertical bars on one range shared by all series, with the plot height split at zero
	 * between negative and positive values. For min -20 and max 60 on height 12, the span is 80,
	 * so 9 units are positive and 3 negative, and the zero line is raised 3 units.
	 */
	public ArrayList<Primitive> makeBarPrimitive(boolean b3d)
	{
		if(m_objDataSet == null)
			return m_alPrimitive;
		
		int nColSize = m_alChartItem.size() - 1;
		int nCount = m_objDataSet.getSize();
		
		double dMaxValue = -999999999.0;
		double dMinValue = 9999999999.0;
		for(int i = 0; i < nCount; i++)
		{
			double dValue = m_objDataSet.getData(i);
			if(dValue < dMinValue)
				dMinValue = dValue;
			
			if(dMaxValue < dValue)
				dMaxValue = dValue;
		}
		
		double dPlusDiff = dMaxValue;
		double dMinusDiff = 0;
		if(dMinValue < 0)
			dMinusDiff = -dMinValue;
		
		double dAllDiff = dMaxValue;
		if(dMinValue < 0)
			dAllDiff = dMaxValue - dMinValue;
		
		double dPlusArea = dPlusDiff/dAllDiff*m_fHeightArea;
		double dMinusArea = dMinusDiff/dAllDiff*m_fHeightArea;
		
		addXYGridLine(b3d);
		
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		float fXStart = m_fXBase -3;
		// Width units: two per value, one per row and one extra. Four rows of three series give 24
		// + 4 + 1 = 29 units. Bars advance 2 widths within a row and 3 at a row start.
		float fWidth = m_fWidthArea/(nCount*2 + nCount/nColSize + nColSize-(nColSize-1));
		float fBetween = fWidth*3;
		float fXPos = m_fXBase -fWidth;
		
		// The baseline for the Y labels follows the first series' low type.
		double dLow = getRealCalcLowValue(1, dMinValue);
		getMinMaxLabel(dMinValue, dMaxValue, dAllDiff, fXStart, dLow);
		
		String strLastCategory = "";
		
		float fSize = 0.25f;
		if(fWidth < 0.5f)
			fSize = 0.25f;
		else
			fSize = 0.5f;
		
		if(b3d == false)
			fSize = 0.005f;
		
		float fBaseY = 0.0f;
		if(dMinValue < 0)
			fBaseY = (float)dMinusArea;
		
		for(int i = 0; i<nCount; i++)
		{
			int nColIndex = i % nColSize;
			if(nColIndex > 0)
				fXPos += 2*fWidth;
			else
				fXPos += fBetween;
			
			String strCategory = m_objDataSet.getCategory(i);
			double dValue = m_objDataSet.getData(i);
			float fValue = 0.f;
			
			// Negative bars hang below the zero line: -10 on the example above is 1.5 units tall,
			// from 1.5 down to 0 above the origin's minus area.
			if(dValue < 0)
				fValue = (float)(-dValue/dMinusDiff*dMinusArea);
			else
				fValue = (float)(dValue/dPlusDiff*dPlusArea);
			
			// Colour is taken straight from the series index, so the palette needs as many entries
			// as there are series.
			Cube objCube = new Cube(fWidth, fValue, fSize, m_arR[nColIndex], m_arG[nColIndex], m_arB[nColIndex], 255);
			m_alPrimitive.add(objCube);

			if(dValue < 0)
				objCube.setPos(fXPos, m_fYBase +(fBaseY -fValue), 0);
			else
				objCube.setPos(fXPos, m_fYBase +fBaseY, 0);
			
			float fLabelY;
			if(dValue < 0)
				fLabelY = m_fYBase +fBaseY - fValue;
			else
				fLabelY = m_fYBase +fBaseY + fValue;
			
			int nPointIndex = createPointValueLabel(fXPos, fLabelY + 1.0f, getStringLabel(dValue), fXR, fXG, fXB);
			createPointValueLabel(fXPos, fLabelY + 2.5f, strCategory, fXR, fXG, fXB);
			objCube.setPointIndex(nPointIndex);
			
			if((strCategory.equals(strLastCategory) == false) && (nColIndex == 0))
			{
				TextLabel objLabel = new TextLabel(fXPos-.1f, m_fYBase-1.0f, 0.f, strCategory, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
			}
			strLastCategory = strCategory;
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * High-low boxes read from the category data set in groups of four values: low, high, then two
	 * skipped. The series count used as modulus is the item count minus 4, so it must not be zero.
	 * Each box runs from the scaled low to the scaled high, and its point labels show both values.
	 */
	public ArrayList<Primitive> makeXYZHighlow(boolean b3d)
	{
		if(m_objDataSet == null)
			return m_alPrimitive;
		
		int nColSize = m_alChartItem.size() - 4;	// x,y,high,low 4개 제외
		int nCount = m_objDataSet.getSize();
		
		double dMaxValue = -999999999.0;
		double dMinValue = 9999999999.0;
		for(int i = 0; i < nCount; i++)
		{
			double dValue = m_objDataSet.getData(i);
			
			if(dValue < dMinValue)
				dMinValue = dValue;
			
			if(dMaxValue < dValue)
				dMaxValue = dValue;
		}
		
		int nRealCount = nCount / 4;	// 실제적인 갯수로 환원
		
		double dPlusDiff = dMaxValue;
		double dMinusDiff = 0;
		if(dMinValue < 0)
			dMinusDiff = -dMinValue;
		
		double dAllDiff = dMaxValue;
		if(dMinValue < 0)
			dAllDiff = dMaxValue - dMinValue;
		
		double dPlusArea = dPlusDiff/dAllDiff*m_fHeightArea;
		double dMinusArea = dMinusDiff/dAllDiff*m_fHeightArea;
		
		addXYGridLine(b3d);
		
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		float fXStart = m_fXBase -3;
		float fWidth = m_fWidthArea/(nRealCount*2 + nRealCount/nColSize + nColSize-(nColSize-1));
		float fBetween = fWidth*3;
		float fXPos = m_fXBase -fWidth;
		
		double dLow = getRealCalcLowValue(1, dMinValue);
		getMinMaxLabel(dMinValue, dMaxValue, dAllDiff, fXStart, dLow);
		
		String strLastCategory = "";
		
		float fSize = 0.25f;
		if(fWidth < 0.5f)
			fSize = 0.25f;
		else
			fSize = 0.5f;
		
		if(b3d == false)
			fSize = 0.005f;
		
		float fBaseY = 0.0f;
		if(dMinValue < 0)
			fBaseY = (float)dMinusArea;
		
		int i = 0;
		for(i = 0; i<nCount; i++)
		{
			int nColIndex = i % nColSize;
			if(nColIndex > 0)
				fXPos += 2*fWidth;
			else
				fXPos += fBetween;
			
			String strCategory = m_objDataSet.getCategory(i);
			
			double dValue = m_objDataSet.getData(i);
			// Together with the skip of 2 and the loop's own increment, i advances by 4 per
			// record.
			i++;
			double dHighValue = m_objDataSet.getData(i);
			float fValue = 0.f;
			
			// skip the remaining values of this record
			i+=2;
			
			if(dValue < 0)
				fValue = (float)(-dValue/dMinusDiff*dMinusArea);
			else
				fValue = (float)(dHighValue/dPlusDiff*dPlusArea) - (float)(dValue/dPlusDiff*dPlusArea);
			
			Cube objCube = new Cube(fWidth, fValue, fSize, m_arR[nColIndex], m_arG[nColIndex], m_arB[nColIndex], 255);
			m_alPrimitive.add(objCube);

			if(dValue < 0)
				objCube.setPos(fXPos, m_fYBase +(fBaseY -fValue), 0);
			else
				objCube.setPos(fXPos, m_fYBase +(float)(dValue/dPlusDiff*dPlusArea), 0);
			
			float fLabelY;
			if(dValue < 0)
				fLabelY = m_fYBase + (float)(dValue/dPlusDiff*dPlusArea) - fValue;
			else
				fLabelY = m_fYBase + (float)(dValue/dPlusDiff*dPlusArea/2.0) + fValue;
			
			int nPointIndex = createPointValueLabel(fXPos, fLabelY + 1.0f, getStringLabel(dValue), fXR, fXG, fXB);
			createPointValueLabel(fXPos, fLabelY + 2.5f, getStringLabel(dHighValue), fXR, fXG, fXB);
			objCube.setPointIndex(nPointIndex);
			
			if((strCategory.equals(strLastCategory) == false) && (nColIndex == 0))
			{
				TextLabel objLabel = new TextLabel(fXPos-.1f, m_fYBase-1.0f, 0.f, strCategory, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
			}
			strLastCategory = strCategory;
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Rewrites each category row as percentages of its row sum: 1 and 3 become 25 and 75. A row
	 * summing to 0 yields NaN or infinities through floating-point division. The value count is
	 * assumed to be a multiple of the series count.
	 */
	public void makeMultiRangeDataSet()
	{
		int nColSize = m_alChartItem.size() - 1;
		int nCount = m_objDataSet.getSize();

		for(int i=0; i<nCount; i+=nColSize)
		{
			double dColSum = 0.0;
			for(int j=0; j<nColSize; j++)
			{
				double dValue = m_objDataSet.getData(i+j);
				dColSum += dValue;
			}
				
			for(int j=0; j<nColSize; j++)
			{
				double dValue = m_objDataSet.getData(i+j);
				double dNewVal = (dValue/dColSum)*100.0;
				m_objDataSet.setData(i+j, dNewVal);
			}
		}
	}
	
	/**
	 * Stacked bars: all series of a row share one X and are piled with fYAdd. The range is taken
	 * over running row totals, so row 20, 30, 50 contributes totals 20, 50 and 100 and a maximum
	 * of 100.
	 */
	public ArrayList<Primitive> makeMultiBarPrimitive(boolean b3d)
	{
		if(m_objDataSet == null)
			return m_alPrimitive;
		
		int nColSize = m_alChartItem.size() - 1;
		int nCount = m_objDataSet.getSize();
		
		double dMaxValue = -999999999.0;
		double dMinValue = 9999999999.0;
		
		double dMultiVal = 0.0;
		for(int i = 0; i < nCount; i++)
		{
			double dValue = m_objDataSet.getData(i);
			int nIndex = i % nColSize;
			if(nIndex > 0)
				dMultiVal += dValue;
			else
				dMultiVal = dValue;
			
			if(dMultiVal < dMinValue)
				dMinValue = dMultiVal;
			
			if(dMaxValue < dMultiVal)
				dMaxValue = dMultiVal;
		}
		
		double dDiff = dMaxValue;
		if(dMinValue < 0)
			dDiff = dMaxValue - dMinValue;
		
		addXYGridLine(b3d);
		
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		float fXStart = m_fXBase -3;
		// Each row gets a third of its share of the width, and rows advance by three widths.
		float fWidth = m_fWidthArea/(nCount/nColSize)/3;
		float fBetween = fWidth*3;
		float fXPos = m_fXBase -fWidth -fWidth;
		
		// The baseline only affects the Y labels; segment heights are scaled from zero.
		double dLow = getRealCalcLowValue(1, dMinValue);
		getMinMaxLabel(dMinValue, dMaxValue, dDiff, fXStart, dLow);
		
		String strLastCategory = "";
		
		float fSize = 0.25f;
		if(fWidth < 0.5f)
			fSize = 0.25f;
		else
			fSize = 0.5f;
		
		if(b3d == false)
			fSize = 0.005f;
		
		float fYAdd = 0.f;
		
		for(int i = 0; i<nCount; i++)
		{
			int nColIndex = i % nColSize;
			if(nColIndex <= 0)
			{
				fXPos += fBetween;
				fYAdd = 0.f;
			}
			
			String strCategory = m_objDataSet.getCategory(i);
			double dValue = m_objDataSet.getData(i);
			float fValue = 0.f;
			
			fValue = (float)(dValue/dDiff*m_fHeightArea);

			Cube objCube = new Cube(fWidth, fValue, fSize, m_arR[nColIndex], m_arG[nColIndex], m_arB[nColIndex], 255);
			m_alPrimitive.add(objCube);
			
			objCube.setPos(fXPos, m_fYBase +fYAdd, 0);
			
			float fPointY = m_fYBase + fValue + fYAdd + 1.f;
			int nPointIndex = createPointValueLabel(fXPos, fPointY, getStringLabel(dValue), fXR, fXG, fXB);
			createPointValueLabel(fXPos, fPointY+1.5f, strCategory, fXR, fXG, fXB);
			objCube.setPointIndex(nPointIndex);
			
			if((strCategory.equals(strLastCategory) == false) && (nColIndex == 0))
			{
				TextLabel objLabel = new TextLabel(fXPos-.1f, m_fYBase-1.0f, 0.f, strCategory, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
			}
			strLastCategory = strCategory;
			
			fYAdd += fValue;
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Bubble chart from the XYZ set. Bubbles are spaced evenly by index, starting one column in. Y
	 * sets the height, scaled like the Y labels from zero. Z sets the radius relative to the
	 * largest Z, up to 0.7 of a column: with Z values 5 and 10 the radii are 0.35 and 0.7 column
	 * widths.
	 */
	public ArrayList<Primitive> makeXYZPrimitive(boolean b3d)
	{
		if(m_objXYZDataSet == null)
			return m_alPrimitive;
		
		int nCount = m_objXYZDataSet.getSize();
		
		double dMaxValue = -999999999.0;
		double dMinValue = 9999999999.0;
		double dMaxZ = -999999999.0;
		for(int i = 0; i < nCount; i++)
		{
			double dValue = m_objXYZDataSet.getY(i);
			if(dValue < dMinValue)
				dMinValue = dValue;
			
			if(dMaxValue < dValue)
				dMaxValue = dValue;
			
			double dZ = m_objXYZDataSet.getZ(i);
			if(dMaxZ < dZ)
				dMaxZ = dZ;
		}
		
		double dDiff = dMaxValue;
		if(dMinValue < 0)
			dDiff = dMaxValue - dMinValue;
		
		addXYGridLine(b3d);
		
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		
		float fColWidth = m_fWidthArea / nCount;
		float fMaxRadius = fColWidth * 0.7f;
		
		float fXPos = m_fXBase + fColWidth;
		float fXStart = m_fXBase -1.5f;
		
		getMinMaxLabel(dMinValue, dMaxValue, dDiff, fXStart, 0);
		
		String	strLast = "";
		for(int i = 0; i < nCount; i++)
		{
			double dValue = m_objXYZDataSet.getZ(i);
			float  fValue = (float)(dValue/dMaxZ * fMaxRadius);
			
			float fStep = 20.f;
			// Colours wrap by palette size here, unlike the other builders.
			Sphere objSphere = new Sphere(fValue, fStep, m_arR[i % m_nColorSize], m_arG[i % m_nColorSize], m_arB[i % m_nColorSize], 255);
			
			double dY = m_objXYZDataSet.getY(i);
			// Y is scaled by the plot height, as the Y-axis labels are.
			float fY = (float)(dY/dDiff * m_fHeightArea);
			
			objSphere.setPos(fXPos, m_fYBase + fY, 0);
			m_alPrimitive.add(objSphere);
			
			String strCategory = m_objXYZDataSet.getCategory(i);
			// Null categories get no axis label but still reset strLast.
			if(strCategory != null)
			{
				if(strCategory.equals(strLast) == false)
				{
					TextLabel objLabel = new TextLabel(fXPos-.1f, m_fYBase-1.0f, 0.f, strCategory, fXR, fXG, fXB);
					m_alTextLabels.add(objLabel);
				}
			}
			strLast = strCategory;
			
			// Point labels show the Z value first, then Y.
			int nPointIndex = createPointValueLabel(fXPos, m_fYBase + fY + 1.0f, getStringLabel(dValue), fXR, fXG, fXB);
			createPointValueLabel(fXPos, m_fYBase + fY + 2.5f, getStringLabel(dY), fXR, fXG, fXB);
			objSphere.setPointIndex(nPointIndex);
			
			fXPos += fColWidth;
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Scatter plot: in each row the first value is X and the rest are Y values. Only the first two
	 * Y columns are drawn, as a sphere and a small cube; further columns are ignored. X and Y are
	 * scaled by their own spans, and the X axis gets one label per distinct X value.
	 */
	public ArrayList<Primitive> makeScatterPrimitive(boolean b3d)
	{
		if(m_objDataSet == null)
			return m_alPrimitive;
		
		int nColSize = m_alChartItem.size() - 1;
		int nCount = m_objDataSet.getSize();
		
		double dMaxYValue = -999999999.0;
		double dMaxXValue = -999999999.0;
		double dMinYValue = 9999999999.0;
		double dMinXValue = 9999999999.0;
		for(int i = 0; i < nCount; i++)
		{
			double dValue = m_objDataSet.getData(i);
			
			// Column 0 of every row feeds the X range, and all other columns feed one shared Y
			// range.
			if((i%nColSize) == 0)
			{
				if(dValue < dMinXValue)
					dMinXValue = dValue;
				
				if(dMaxXValue < dValue)
					dMaxXValue = dValue;
			}
			else
			{
				if(dValue < dMinYValue)
					dMinYValue = dValue;
				
				if(dMaxYValue < dValue)
					dMaxYValue = dValue;
			}
		}
		
		double dDiffY = dMaxYValue;
		if(dMinYValue < 0)
			dDiffY = dMaxYValue - dMinYValue;
		
		double dDiffX = dMaxXValue;
		if(dMinXValue < 0)
			dDiffX = dMaxXValue - dMinXValue;
		
		addXYGridLine(b3d);
		
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		float fXStart = m_fXBase - 1.5f;
		
		getMinMaxLabel(dMinYValue, dMaxYValue, dDiffY, fXStart, 0);
		
		ArrayList<Double> alXLabel = new ArrayList<Double>();
		for(int i=0; i < m_objDataSet.getSize(); i+=nColSize)
		{
			double dX = m_objDataSet.getData(i);
			float	fX = (float)(dX/dDiffX*m_fWidthArea) + m_fXBase;
			
			for(int j=1; j<nColSize; j++)
			{
				double dY = m_objDataSet.getData(i+j);
				float  fY = (float)(dY/dDiffY*m_fHeightArea) + m_fYBase;
				
				Primitive objPrim = null;
				
				if(1 == j)
				{
					// Colour comes from the Y column number, so the two markers use palette
					// entries 1 and 2.
					objPrim = new Sphere(0.5f, 20.f, m_arR[j], m_arG[j], m_arB[j], 255);
				}
				else if(2 == j)
					objPrim = new Cube(0.3f, 0.6f, 0.3f, m_arR[j], m_arG[j], m_arB[j], 255);
					
				if(objPrim != null)
				{
					int nPointIndex = createPointValueLabel(fX, fY + 1.0f, getStringLabel(dY), fXR, fXG, fXB);
					createPointValueLabel(fX, fY + 2.5f, getStringLabel(dX), fXR, fXG, fXB);
					
					objPrim.setPos(fX, fY, 0);
					m_alPrimitive.add(objPrim);
					objPrim.setPointIndex(nPointIndex);
				}
			}
			
			if(alXLabel.contains(dX) == false)
				alXLabel.add(dX);
		}
		
		
		// Distinct X values are sorted; labels whose text matches the previous label are skipped.
		Collections.sort(alXLabel);
		
		String	strLast = "";
		for(int i=0; i < alXLabel.size(); i++)
		{
			double dX = alXLabel.get(i);
			float	fX = (float)(dX/dDiffX*m_fWidthArea) + m_fXBase;
			
			String strValue = TypeX.toString(dX);

			if(false == strValue.equals(strLast))
			{
				TextLabel objLabel = new TextLabel(fX-.1f, m_fYBase-1.0f, 0.f, strValue, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
				
				strLast = strValue;
			}
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Horizontal counterpart of makeBarPrimitive. Values run along the plot width, split at zero,
	 * and rows stack upward from the origin with the same width-unit formula applied to the
	 * height. Category labels sit left of the axis, and no point labels are created.
	 */
	public ArrayList<Primitive> makeHorzBarPrimitive(boolean b3d)
	{
		if(m_objDataSet == null)
			return m_alPrimitive;
		
		int nColSize = m_alChartItem.size() - 1;
		int nCount = m_objDataSet.getSize();
		
		double dMaxValue = -999999999.0;
		double dMinValue = 9999999999.0;
		
		for(int i = 0; i < nCount; i++)
		{
			double dValue = m_objDataSet.getData(i);
			if(dValue < dMinValue)
				dMinValue = dValue;
			
			if(dMaxValue < dValue)
				dMaxValue = dValue;
		}
		
		double dPlusDiff = dMaxValue;
		double dMinusDiff = 0;
		if(dMinValue < 0)
			dMinusDiff = -dMinValue;
		
		double dAllDiff = dMaxValue;
		if(dMinValue < 0)
			dAllDiff = dMaxValue - dMinValue;
		
		double dPlusArea = dPlusDiff/dAllDiff*m_fWidthArea;
		double dMinusArea = dMinusDiff/dAllDiff*m_fWidthArea;
		
		addXYGridLine(b3d);
		
		float fXR = m_objAttr.m_colorFontXAxis.getfRed();
		float fXG = m_objAttr.m_colorFontXAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontXAxis.getfBlue();
		float fXStart = m_fXBase -3;
		float fYStart = m_fYBase -1;
		float fWidth = m_fHeightArea/(nCount*2 + nCount/nColSize + nColSize-(nColSize-1));
		float fBetween = fWidth*3;
		float fYPos = m_fYBase -fWidth;
		
		getHorzMinMaxLabel(dMinValue, dMaxValue, dAllDiff, fYStart);
		
		String strLastCategory = "";
		
		float fSize = 0.25f;
		if(fWidth < 0.5f)
			fSize = 0.25f;
		else
			fSize = 0.5f;
		
		if(b3d == false)
			fSize = 0.005f;
		
		float fBaseX = 0.0f;
		if(dMinValue < 0)
			fBaseX = (float)dMinusArea;
		
		for(int i = 0; i<nCount; i++)
		{
			int nColIndex = i % nColSize;
			double dValue = m_objDataSet.getData(i);
			
			if(nColIndex > 0)
				fYPos += 2*fWidth;
			else
				fYPos += fBetween;
			
			float fValue = 0.f;
			
			if(dValue < 0)
				fValue = (float)(-dValue/dMinusDiff*dMinusArea);
			else
				fValue = (float)(dValue/dPlusDiff*dPlusArea);
			
			HorzCube objCube = new HorzCube(fValue, fWidth, fSize, m_arR[nColIndex], m_arG[nColIndex], m_arB[nColIndex], 255);
			m_alPrimitive.add(objCube);

			if(dValue < 0)
				objCube.setPos(m_fXBase +fBaseX -fValue, fYPos, 0);
			else
				objCube.setPos(m_fXBase +fBaseX, fYPos, 0);
			
			String strCategory = m_objDataSet.getCategory(i);
			if((strCategory.equals(strLastCategory) == false) && (nColIndex == 0))
			{
				TextLabel objLabel = new TextLabel(fXStart, fYPos, 0.f, strCategory, fXR, fXG, fXB);
				m_alTextLabels.add(objLabel);
			}
			strLastCategory = strCategory;
		}
		
		return m_alPrimitive;
	}
	
	/**
	 * Value labels for horizontal bars: 8 ticks scaled from zero across the width, each with a
	 * vertical grey grid line. Text comes from TypeX.toString, so no divide factor, decimal or
	 * scale style is applied. A "0" is added when missing and the data is all positive, and the
	 * maximum is added when it is not a tick.
	 */
	protected void getHorzMinMaxLabel(double dMinValue, double dMaxValue, double dDiff, float fYStart)
	{
		float fXR = m_objAttr.m_colorFontYAxis.getfRed();
		float fXG = m_objAttr.m_colorFontYAxis.getfGreen();
		float fXB = m_objAttr.m_colorFontYAxis.getfBlue();
		
		ArrayList<Double> liLabels = MathHelper.getLabels(dMinValue, dMaxValue, 8, true);
		if(liLabels.contains(0.0) == false && 0.0 < dMinValue)
		{
			TextLabel objLabel = new TextLabel(m_fXBase, fYStart, 0.f, "0", fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
		
		for(int i = 0; i < liLabels.size(); i++)
		{
			double dLabel = liLabels.get(i);
			float fValue = (float)(dLabel/dDiff*m_fWidthArea), fX = 0;
			fX = fValue + m_fXBase;
			TextLabel objLabel = new TextLabel(fX, fYStart, 0.f, TypeX.toString(dLabel), fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
			
			Line objLine = new Line(fX, m_fYBase, 0.f, fX, m_fYBase + m_fHeightArea, 0.f, 1.f, 100, 100, 100);
			m_alPrimitive.add(objLine);
		}
		
		if(liLabels.contains(dMaxValue) == false)
		{
			float fValue = (float)(dMaxValue/dDiff*m_fWidthArea), fX = 0;
			fX = fValue + m_fXBase;
			TextLabel objLabel = new TextLabel(fX, fYStart, 0.f, TypeX.toString(dMaxValue), fXR, fXG, fXB);
			m_alTextLabels.add(objLabel);
		}
	}
	
	/**
	 * Size of the data set that execute built (the XYZ set for bubble charts); 0 when there is none.
	 */
	public int getDataSetSize()
	{
		int nSize = 0;
		try
		{
			// Prefers the XYZ set whenever it exists. Any exception, such as a missing category
			// set, gives 0.
			nSize = (null != m_objXYZDataSet) ? m_objXYZDataSet.getSize() : m_objDataSet.getSize();
		}
		catch(Exception e)
		{
			nSize = 0;
		}
		return nSize;
	}
}
