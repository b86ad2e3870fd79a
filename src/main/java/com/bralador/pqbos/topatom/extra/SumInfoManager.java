package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.library.TypeX;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 리포트 브라우즈의 소계/합계 행을 만든다.
 * 합계 정보 한 항목은 "표시문자@기준필드" 꼴이다. 기준필드 값이 바뀌면 그 앞까지의 소계 행이,
 * 마지막에는 남은 소계와 기준필드가 없는 항목(총계) 행이 나온다.
 * 합계 행에는 기준필드 열(총계는 첫 열)에 표시문자가, 합계필드 열에 합이 들어간다.
 */
public class SumInfoManager
{
	private String[]				m_arLabel;			// 항목별 표시문자
	private int[]					m_arGroupCol;		// 항목별 기준필드 열 (-1: 총계)
	private ArrayList<Integer>		m_alSumCol;			// 합계필드 열
	private int						m_nColCount;

	private String[]				m_arGroupValue;		// 항목별 현재 기준값
	private boolean[]				m_arHasRow;			// 항목별 누적 행 유무
	private BigDecimal[][]			m_arSum;			// 항목별, 합계필드별 누계

	/**
	 * @param arSumInfos	"표시문자@기준필드" 항목들
	 * @param alFieldNames	열 순서의 필드명
	 * @param alSumFields	합계를 낼 필드명
	 */
	public SumInfoManager(String[] arSumInfos, ArrayList<String> alFieldNames, ArrayList<String> alSumFields)
	{
		int nCount = arSumInfos.length;
		m_nColCount = alFieldNames.size();
		m_arLabel = new String[nCount];
		m_arGroupCol = new int[nCount];

		for (int i = 0; i < nCount; i++)
		{
			// Only the first two parts are used. An entry without "@" gets group column -1 and
			// becomes a grand total.
			String[] arInfo = arSumInfos[i].split("@");
			m_arLabel[i] = arInfo[0];
			// A group field that is missing from alFieldNames also gives -1, so that entry is
			// treated as a grand total.
			m_arGroupCol[i] = (1 < arInfo.length) ? alFieldNames.indexOf(arInfo[1].trim()) : -1;
		}

		m_alSumCol = new ArrayList<Integer>();
		for (String strField : alSumFields)
		{
			int nCol = alFieldNames.indexOf(strField);
			// Sum fields that are not in alFieldNames are dropped and never summed.
			if (-1 < nCol)
				m_alSumCol.add(nCol);
		}

		clearSumInfo();
	}

	/**
	 * Call this before a new pass. It forgets every group value and zeroes all totals.
	 */
	public void clearSumInfo()
	{
		int nCount = m_arLabel.length;
		m_arGroupValue = new String[nCount];
		m_arHasRow = new boolean[nCount];
		m_arSum = new BigDecimal[nCount][m_alSumCol.size()];
		for (int i = 0; i < nCount; i++)
			resetSum(i);
	}

	/**
	 * 데이터 행 하나를 받아, 그 행 앞에 넣을 소계 행들을 돌려주고 행을 누계에 더한다.
	 */
	public ArrayList<ArrayList<String>> getSumData(ArrayList<String> alRow)
	{
		ArrayList<ArrayList<String>> alResult = new ArrayList<ArrayList<String>>();

		for (int i = 0; i < m_arLabel.length; i++)
		{
			// Grand totals never break in the middle; only getLastSumData emits them.
			if (m_arGroupCol[i] < 0)
				continue;

			// 같은 값 감춤 열은 앞 행과 같은 값을 빈 문자열로 보내므로, 빈 값은 같은 묶음으로 본다.
			String strValue = getCell(alRow, m_arGroupCol[i]);
			if (strValue.length() == 0 && m_arHasRow[i])
				strValue = m_arGroupValue[i];
			// After a reset m_arHasRow is false, so the first row of a group never closes a group.
			if (m_arHasRow[i] && !strValue.equals(m_arGroupValue[i]))
			{
				alResult.add(makeSumRow(i));
				resetSum(i);
			}
			m_arGroupValue[i] = strValue;
		}

		// Adding comes after the break check, so the current row counts toward its new group and
		// not the one just closed.
		for (int i = 0; i < m_arLabel.length; i++)
		{
			m_arHasRow[i] = true;
			for (int j = 0; j < m_alSumCol.size(); j++)
				m_arSum[i][j] = m_arSum[i][j].add(toNumber(getCell(alRow, m_alSumCol.get(j))));
		}

		return alResult;
	}

	/**
	 * 마지막 데이터 행 뒤에 넣을 남은 소계와 총계 행.
	 */
	public ArrayList<ArrayList<String>> getLastSumData()
	{
		ArrayList<ArrayList<String>> alResult = new ArrayList<ArrayList<String>>();

		for (int i = 0; i < m_arLabel.length; i++)
		{
			if (m_arHasRow[i])
				alResult.add(makeSumRow(i));
		}

		return alResult;
	}

	private void resetSum(int nIndex)
	{
		m_arHasRow[nIndex] = false;
		for (int j = 0; j < m_alSumCol.size(); j++)
			m_arSum[nIndex][j] = BigDecimal.ZERO;
	}

	private ArrayList<String> makeSumRow(int nIndex)
	{
		ArrayList<String> alSumRow = new ArrayList<String>();
		for (int nCol = 0; nCol < m_nColCount; nCol++)
			alSumRow.add("");

		// A grand total has no group column, so its label goes in column 0.
		int nLabelCol = (0 <= m_arGroupCol[nIndex]) ? m_arGroupCol[nIndex] : 0;
		if (nLabelCol < m_nColCount)
			alSumRow.set(nLabelCol, m_arLabel[nIndex]);

		for (int j = 0; j < m_alSumCol.size(); j++)
		{
			int nCol = m_alSumCol.get(j);
			// Example: 1.50 + 2.50 is written as "4", and 100 is written as "100", not "1E+2".
			if (nCol < m_nColCount)
				alSumRow.set(nCol, m_arSum[nIndex][j].stripTrailingZeros().toPlainString());
		}

		return alSumRow;
	}

	private String getCell(ArrayList<String> alRow, int nCol)
	{
		// Columns past the end of a short row read as empty.
		return (nCol < alRow.size()) ? TypeX.toString(alRow.get(nCol)) : "";
	}

	private BigDecimal toNumber(String strValue)
	{
		try
		{
			// Commas are removed, so "1,234.5" adds 1234.5. Empty or unparsable cells add zero.
			return new BigDecimal(strValue.replace(",", "").trim());
		}
		catch (NumberFormatException e)
		{
			return BigDecimal.ZERO;
		}
	}
}
