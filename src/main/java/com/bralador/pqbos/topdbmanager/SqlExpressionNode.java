/*
 * Text node of an SQL expression whose text may hold table markers, the characters U+24D0 to
 * U+24E9, and which finds the tables those markers name. A lone marker names table 1 to 26 by its
 * offset, and a pair names table 27 to 52 by the offset of its second character. indexOfTable,
 * indexOfTableArray and isRelativeTo share this 1-based numbering, and toQuery expands the markers
 * through scanTableInfo.
 */
package com.bralador.pqbos.topdbmanager;

import java.util.ArrayList;

public class SqlExpressionNode extends SQLNode implements ISqlExpressionNode
{
	public SqlExpressionNode()
	{
	}

	public SqlExpressionNode(String strText)
	{
		super(strText);
	}

	@Override
	public int getNodeType()
	{
		return 4;
	}

	public int indexOfTable()
	{
		int nTableIndex = -1;

		int i;
		String strText = getText();

		for (i = 0; i < strText.length(); i++)
		{
			char ch = strText.charAt(i);
			if (ch >= '\u24d0' && ch <= '\u24e9')
			{
				// For example, U+24D2 alone gives 3, and U+24D0 followed by U+24D1 gives 1 + 27 =
				// 28, ignoring the first character's value.
				char ch2 = strText.charAt(i + 1);
				if (ch2 >= '\u24d0' && ch2 <= '\u24e9')
				{
					// Two-character table sign
					nTableIndex = ch2 - '\u24d0' + 27;
				}
				else
				{
					// Single-character table sign
					nTableIndex = ch - '\u24d0' + 1;
				}
				break;
			}
		}

		return nTableIndex;
	}

	public int[] indexOfTableArray()
	{
		int i;
		// Slots 0 to 25 hold lone markers and slots 26 to 51 hold pairs; the rest stay unused.
		boolean[] _tableExistAry = new boolean[100];

		for (i = 0; i < _tableExistAry.length; i++)
			_tableExistAry[i] = false;

		// Table ca, cb, cc, cd, ca, cb ,...
		String strText = getText();
		for (i = 0; i < strText.length(); i++)
		{
			char ch = strText.charAt(i);
			if (ch >= '\u24d0' && ch <= '\u24e9')
			{
				char ch2 = strText.charAt(i + 1);
				if (ch2 >= '\u24d0' && ch2 <= '\u24e9')
				{
					// Two-character table sign
					_tableExistAry[ch2 - '\u24d0' + 26] = true;
				}
				else
				{
					// Single-character table sign
					_tableExistAry[ch - '\u24d0'] = true;
				}
			}
		}

		// Collect 1-based table indexes
		ArrayList<Integer> tableList = new ArrayList<Integer>();
		for (i = 0; i < _tableExistAry.length; i++)
			if (_tableExistAry[i]) tableList.add(i + 1);

		int[] arTableList = new int[tableList.size()];
		for (i = 0; i < tableList.size(); i++)
		{
			arTableList[i] = tableList.get(i);
		}
		return arTableList;
	}

	public boolean isRelativeTo(TableNode pTable)
	{
		boolean bResult = false;

		if (pTable.getTableIndex() >= 0)
		{
			char keyWord;
			// Reverses the numbering: index 3 gives U+24D2 and index 28 gives U+24D1. For a pair,
			// only its second character is searched for.
			if (pTable.getTableIndex() > 26)
				keyWord = (char)(pTable.getTableIndex() + '\u24d0' - 27);
			else
				keyWord = (char)(pTable.getTableIndex() + '\u24d0' - 1);

			String strText = getText();
			for (int i = 0; i < strText.length(); i++)
			{
				char ch = strText.charAt(i);
				if (ch == keyWord)
				{
					bResult = true;
					break;
				}
			}
		}

		return bResult;
	}

	@Override
	public String toQuery()
	{
		return scanTableInfo(getText());
	}

} // End class SqlExpressionNode
