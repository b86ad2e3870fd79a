/*
 * Aggregates table values by key for chart items. The three-argument constructor copies the chosen
 * columns of every row, row after row, into m_alColValue, with their names in m_alColAttrib. Each
 * aggregate then treats the first chosen column as the key and the second as the value, stepping
 * through the flat list by m_nColSize. getFunctionResult needs that constructor, since the
 * no-argument one leaves the item list unset and m_nColSize at zero. Example: columns [2,5] over
 * rows (A,3),(B,4),(A,5) store [A,3,B,4,A,5]; for key A the sum is 8, count 2, average 4, max 5
 * and min 3.
 */
package com.bralador.pqbos.chart.data;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class ChartFunction {
	//X,Y축의 다른 데이터의 값을 저장하기 위한 배열들 
	private ArrayList<String> m_alColValue;
	private ArrayList<String>  m_alColAttrib;
	
	//Function 범주를 가진 차트 아이템 목록
	private ArrayList<ChartItemAttrib> m_alTempItemList; 
	
	/**
	 * Values stored per row; every aggregate divides the list size by it, so it must not be zero.
	 */
	private int m_nColSize;
	
	public ChartFunction()
	{
		m_alColValue = new ArrayList<String>();
		m_alColAttrib = new ArrayList<String>();
	}
	
	public  ChartFunction (JBinDataTable objDataTable, 
			ArrayList<ChartItemAttrib> alChartItmeList
			, ArrayList<Integer> alColIndex)
	{
		 m_alColValue = new ArrayList<String>();
		 m_alColAttrib = new ArrayList<String>();
		 m_alTempItemList = alChartItmeList;
		 extractData(objDataTable,alColIndex);
	}
	
	// 1. 디비에 테이블에서 데이터 추출 / 추출된 데이터에 포함다나 컬럼을 묶어서 하나의 배열로 만든다
	
	private void extractData(JBinDataTable objDataTable,  ArrayList<Integer> alColIndex)
	{
		for(int nRow = 0; nRow < objDataTable.rowCount; nRow++)
		{
			Object[] arRowDatas = objDataTable.rowData[nRow];
			
			for(int nCol = 0; nCol < alColIndex.size(); nCol++)
			{
				int nIndex = alColIndex.get(nCol);
				// Each chosen cell must hold a String, or the cast throws.
				String strData = (String)arRowDatas[nIndex];
				String strColumnName  = objDataTable.colName[nIndex];
				
				m_alColValue.add(strData);
				m_alColAttrib.add(strColumnName );
			}
		}
		m_alColValue.trimToSize();
		m_alColAttrib.trimToSize();
		m_nColSize = alColIndex.size();
	}
	
	// 2. X축 데이터를 비교하여 function 수행 
	public double getFunctionResult(String rowKey, int  nItemKey)
	{
		double dResult = 0.d;
		ChartItemAttrib objTempItem = m_alTempItemList.get(nItemKey);
		
		String strChartCategory = objTempItem.getChartCategory();
		
		// Only items whose category is "1" are aggregated; any other category, or a function code
		// outside 1 to 5, returns 0.
		if(strChartCategory.equals("1"))
		{
			switch (objTempItem.getChartFunction()) {
			case 1://합계
				dResult = functionSum(rowKey);
			break;
			case 2: //개수
				dResult = functionCount(rowKey);
			break;
			case 3: //평균
				dResult = functionAvg(rowKey);
			break;
			case 4: //최대
				dResult = functionMax(rowKey);
			break;
			case 5: //최소
				dResult = functionMin(rowKey);
			break;
			default:
				break;
			}
		}
		return dResult;
	}
	
	private double functionSum(String rowKey)
	{
		// With n rows both arrays get n slots; keys come from offsets 0, m_nColSize, 2·m_nColSize
		// and so on, and values from the next offset in each row.
		String[] tempX = new String[m_alColValue.size()/m_nColSize];
		String[] tempY = new String[m_alColValue.size()/m_nColSize];
		double dTotal = 0.d;
		
		for ( int x= 0, a=0; x < m_alColValue.size() && a < m_alColValue.size() ; x++,a+=m_nColSize)
		{
			tempX[x] = m_alColValue.get(a);
		}
		
		for ( int y= 0, b=1; y < m_alColValue.size() && b < m_alColValue.size() ; y++,b+=m_nColSize)
		{
			tempY[y] = m_alColValue.get(b);
		}
		
		for(int i = 0; i < tempX.length; i++)
		{
			if(tempX[i].equals(rowKey))
			{
				dTotal += TypeX.toDouble(tempY[i]);
			}			
		}
		
		return dTotal;
	}
	
	private double functionCount(String rowKey)
	{
		String[] tempX = new String[m_alColValue.size()/m_nColSize];
		String[] tempY = new String[m_alColValue.size()/m_nColSize];
		double dTotal = 0.d;
		
		for ( int x= 0, a=0; x < m_alColValue.size() && a < m_alColValue.size() ; x++,a+=m_nColSize)
		{
			tempX[x] = m_alColValue.get(a);
		}
		
		for ( int y= 0, b=1; y < m_alColValue.size() && b < m_alColValue.size() ; y++,b+=m_nColSize)
		{
			tempY[y] = m_alColValue.get(b);
		}
		
		for(int i = 0; i<tempX.length; i++)
		{
			if(tempX[i].equals(rowKey))
			{
				// Counts matching rows only; the value column is gathered but not used here.
				dTotal ++;
			}
		}
		return dTotal;
	}
	
	private double functionAvg(String rowKey)
	{
		String[] tempX = new String[m_alColValue.size()/m_nColSize];
		String[] tempY = new String[m_alColValue.size()/m_nColSize];
		double dTotal = 0.d;
		int nCount = 0;
		
		for ( int x= 0, a=0; x < m_alColValue.size() && a < m_alColValue.size() ; x++,a+=m_nColSize)
		{
			tempX[x] = m_alColValue.get(a);
		}
		
		for ( int y= 0, b=1; y < m_alColValue.size() && b < m_alColValue.size() ; y++,b+=m_nColSize)
		{
			tempY[y] = m_alColValue.get(b);
		}
		
		for(int i = 0; i < tempX.length; i++)
		{
			if(tempX[i].equals(rowKey))
			{
				nCount ++;
				dTotal += TypeX.toDouble(tempY[i]);
			}
		}		
		// With no matching row this is 0/0, which gives NaN rather than 0.
		return dTotal / nCount;
	}
	
	private double functionMax(String rowKey)
	{
		String[] tempX = new String[m_alColValue.size()/m_nColSize];
		String[] tempY = new String[m_alColValue.size()/m_nColSize];
		double dTotal = 0.d;
		
		for ( int x= 0, a=0; x < m_alColValue.size() && a < m_alColValue.size() ; x++,a+=m_nColSize)
		{
			tempX[x] = m_alColValue.get(a);
		}
		
		for ( int y= 0, b=1; y < m_alColValue.size() && b < m_alColValue.size() ; y++,b+=m_nColSize)
		{
			tempY[y] = m_alColValue.get(b);
		}
		
		for(int i = 0; i < tempX.length; i++)
		{
			if(tempX[i].equals(rowKey))
			{
				// The first matching value seeds the maximum so all-negative values still work;
				// with no match the result stays 0.
				dTotal = TypeX.toDouble(tempY[i]);
				break;
			}
		}
		
		for(int i = 0; i < tempX.length; i++)
		{
			if(tempX[i].equals(rowKey))
			{
				if(dTotal < TypeX.toDouble(tempY[i]))
				{
					dTotal = TypeX.toDouble(tempY[i]);
				}
			}
		}
		
		return dTotal;
	}
	
	private double functionMin(String rowKey)
	{
		String[] tempX = new String[m_alColValue.size()/m_nColSize];
		String[] tempY = new String[m_alColValue.size()/m_nColSize];
		double dTotal = 0.d;
		
		for ( int x= 0, a=0; x < m_alColValue.size() && a < m_alColValue.size() ; x++,a+=m_nColSize)
		{
			tempX[x] = m_alColValue.get(a);
		}
		
		for ( int y= 0, b=1; y < m_alColValue.size() && b < m_alColValue.size() ; y++,b+=m_nColSize)
		{
			tempY[y] = m_alColValue.get(b);
		}
		
		for(int i = 0; i<tempX.length; i++)
		{
			if(tempX[i].equals(rowKey))
			{
				// The first matching value seeds the minimum; with no match the result stays 0.
				dTotal = TypeX.toDouble(tempY[i]);
				break;
			}
		}
		
		for(int i = 0; i<tempX.length; i++)
		{
			if(tempX[i].equals(rowKey))
			{
				if(dTotal > TypeX.toDouble(tempY[i]))
				{
					dTotal = TypeX.toDouble(tempY[i]);
				}
			}
		}
		
		return dTotal;
	}
}
