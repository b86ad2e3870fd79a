/*
 * Holds one condition of up to three operands, an operator code and an AND/OR joiner code, and
 * renders it as an SQL fragment. An operand is either a subquery node (DBMgrNode), which renders
 * in parentheses, or a text node whose table markers scanTableInfo expands against this node's own
 * parent chain. This node therefore needs a DBMgrNode above it for aliases to appear. open
 * deep-copies another condition, serialize reads one from an archive, and the table-index methods
 * search the operands that are expression nodes.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

public class SqlConditionExprNode extends SqlExpressionNode implements ISqlConditionExprNode
{
	/**
	 * 0 prefixes the condition with AND and 1 with OR; -1 and any other value add no joiner.
	 */
	private int m_eAndOr = -1;
	/**
	 * In toQuery, 0 to 5 index the comparison operators, 6 is BETWEEN, 7 is IN, 8 is NOT IN, and 9
	 * and 10 are LIKE forms. Any other value emits the first operand alone.
	 */
	private int m_eOperator = -1;
	private SQLNode m_pFirstOperand = null;
	private SQLNode m_pSecondOperand = null;
	/**
	 * Used only as the upper bound of BETWEEN.
	 */
	private SQLNode m_pThirdOperand = null;

	public SqlConditionExprNode()
	{
	}

	public SqlConditionExprNode(SQLNode pFirstOperand, SQLNode pSecondOperand, SQLNode pThirdOperand)
	{
		m_pFirstOperand = pFirstOperand;
		m_pSecondOperand = pSecondOperand;
		m_pThirdOperand = pThirdOperand;
	}

	public SqlConditionExprNode(String strText)
	{
		// The second and third operands stay null, so toQuery emits only this text, with a prefix
		// only if an AND/OR code is set later.
		m_pFirstOperand = new SqlExpressionNode(strText);
	}

	@Override
	public int getNodeType()
	{
		return 6;
	}

	@Override
	public int getAndOr()
	{
		return m_eAndOr;
	}

	public void setAndOr(int eAndOr)
	{
		m_eAndOr = eAndOr;
	}

	@Override
	public ISQLNode getFirstOperand()
	{
		return m_pFirstOperand;
	}

	@Override
	public int getOperator()
	{
		return m_eOperator;
	}

	public void setOperator(int eOperator)
	{
		m_eOperator = eOperator;
	}

	@Override
	public ISQLNode getSecondOperand()
	{
		return m_pSecondOperand;
	}

	@Override
	public ISQLNode getThirdOperand()
	{
		return m_pThirdOperand;
	}

	@Override
	public void open(ISQLNode pNode)
	{
		if (pNode.isKindOf(SqlConditionExprNode.class))
		{
			SqlConditionExprNode pConditionNode = (SqlConditionExprNode)pNode;

			m_eAndOr = pConditionNode.getAndOr();
			m_eOperator = pConditionNode.getOperator();
			// openOperand builds new nodes parented to this one, so the copy shares no operand
			// object with the source.
			m_pFirstOperand = openOperand(pConditionNode.getFirstOperand());
			m_pSecondOperand = openOperand(pConditionNode.getSecondOperand());
			m_pThirdOperand = openOperand(pConditionNode.getThirdOperand());
		}

		// Runs for any source node, so the text is copied even when the source is not a condition.
		super.open(pNode);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Base fields come first. The archive order is text, AND/OR code, operator code, then for
		// each operand a presence flag, its type code and its own data.
		super.serialize(ar);

		if (!ar.isStored())
		{
			m_eAndOr = ar.toInt();
			m_eOperator = ar.toInt();

			if (ar.toBoolean())
			{
				// createNode picks the class from the stored code, so 4 yields a
				// SqlExpressionNode. The parent link is set after reading so the operand can later
				// reach the DBMgrNode through this node.
				m_pFirstOperand = createNode(ar.toInt());
				m_pFirstOperand.serialize(ar);
				m_pFirstOperand.setParent(this);
			} // End if()

			if (ar.toBoolean())
			{
				m_pSecondOperand = createNode(ar.toInt());
				m_pSecondOperand.serialize(ar);
				m_pSecondOperand.setParent(this);
			} // End if()

			if (ar.toBoolean())
			{
				m_pThirdOperand = createNode(ar.toInt());
				m_pThirdOperand.serialize(ar);
				m_pThirdOperand.setParent(this);
			} // End if()
		} // End if()
	}

	@Override
	public String toQuery()
	{
		String strFisrtOperand, strSecondOperand, strThirdOperand;

		strFisrtOperand = strSecondOperand = strThirdOperand = "";

		if (m_pFirstOperand != null)
		{
			// A subquery operand renders through its own toQuery in parentheses. Any other operand
			// contributes its raw text, expanded with this node's table count rather than through
			// its own toQuery.
			if (m_pFirstOperand instanceof DBMgrNode)
			{
				strFisrtOperand = "(" + m_pFirstOperand.toQuery() + ")";
			}
			else
			{
				strFisrtOperand = scanTableInfo(m_pFirstOperand.getText());
			}
		}

		if (m_pSecondOperand != null)
		{
			if (m_pSecondOperand instanceof DBMgrNode)
			{
				strSecondOperand = "(" + m_pSecondOperand.toQuery() + ")";
			}
			else
			{
				strSecondOperand = scanTableInfo(m_pSecondOperand.getText());
			} // End if()
		} // End if()

		if (m_pThirdOperand != null)
		{
			if (m_pThirdOperand instanceof DBMgrNode)
			{
				strThirdOperand = "(" + m_pThirdOperand.toQuery() + ")";
			}
			else
			{
				strThirdOperand = scanTableInfo(m_pThirdOperand.getText());
			} // End if()
		} // End if()

		// Check if First Operand Empty
		if (!StringLib.isEmpty(strFisrtOperand))
		{
			StringBuilder pQueryBulder = new StringBuilder();
			pQueryBulder.append(strFisrtOperand);

			String[] strOperand =
			{
				"=", ">", "<", ">=", "<=", "<>" // =, >, <, >=, <=, <>
			};

			// Each operator appends only when its operands are present; otherwise the first
			// operand stands alone. Example with two tables: operator 6, operands U+24D0 AGE, 10
			// and 20, and joiner 0 give " AND a.AGE BETWEEN 10 AND 20".
			switch (m_eOperator)
			{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				if (!StringLib.isEmpty(strSecondOperand))
					pQueryBulder.append(" " + strOperand[m_eOperator] + " " + strSecondOperand);
				break;

			case 6:
				if (strSecondOperand.length() > 0 &&
						strThirdOperand.length() > 0)
					pQueryBulder.append(" BETWEEN " + strSecondOperand + " AND " + strThirdOperand);
				break;

			case 7:
				if (strSecondOperand.length() > 0)
					pQueryBulder.append(" IN (" + strSecondOperand + ")");
				break;

			case 8:
				if (strSecondOperand.length() > 0)
					pQueryBulder.append(" NOT IN (" + strSecondOperand + ")");
				break;

			// Single quotes in the pattern are doubled before quoting, so O'K gives LIKE 'O''K%'.
			// Code 9 matches a prefix and code 10 matches any position.
			case 9:
				if (strSecondOperand.length() > 0)
					pQueryBulder.append(" LIKE '" + strSecondOperand.replace("'", "''") + "%'");
				break;

			case 10:
				if (strSecondOperand.length() > 0)
					pQueryBulder.append(" LIKE '%" + strSecondOperand.replace("'", "''") + "%'");
				break;

			default:
				break;
			}

			String strQuery = pQueryBulder.toString();

			// The joiner goes in front with surrounding spaces, so rendered conditions can be
			// appended one after another.
			switch (m_eAndOr)
			{
			case 0:
				strQuery = " AND " + strQuery;
				break;
			case 1:
				strQuery = " OR " + strQuery;
				break;
			}

			strFisrtOperand = strQuery;
		} // End if(strFisrtOperand)

		return strFisrtOperand;
	}

	@Override
	public boolean isRelativeTo(TableNode pTable)
	{
		boolean bResult = false;

		// A table with a negative index is never related.
		if (pTable.getTableIndex() >= 0)
		{
			if (m_pFirstOperand != null)
			{
				// isKindOf also accepts subclasses, so a nested condition operand is searched
				// recursively, and operands of other kinds are skipped. The search stops at the
				// first operand that matches.
				if (m_pFirstOperand.isKindOf(SqlExpressionNode.class))
				{
					bResult = ((SqlExpressionNode)m_pFirstOperand).isRelativeTo(pTable);
				}
			}

			if (!bResult && m_pSecondOperand != null)
			{
				if (m_pSecondOperand.isKindOf(SqlExpressionNode.class))
				{
					bResult = ((SqlExpressionNode)m_pSecondOperand).isRelativeTo(pTable);
				}
			}

			if (!bResult && m_pThirdOperand != null)
			{
				if (m_pThirdOperand.isKindOf(SqlExpressionNode.class))
				{
					bResult = ((SqlExpressionNode)m_pThirdOperand).isRelativeTo(pTable);
				}
			}
		}

		return bResult;
	}

	@Override
	public int indexOfTable()
	{
		// Returns the first non-negative index in operand order, or -1 if none is found.
		int nTableIndex = -1;

		if (m_pFirstOperand != null)
		{
			if (m_pFirstOperand.isKindOf(SqlExpressionNode.class))
			{
				nTableIndex = ((SqlExpressionNode)m_pFirstOperand).indexOfTable();
			}
		}

		if (nTableIndex < 0 && m_pSecondOperand != null)
		{
			if (m_pSecondOperand.isKindOf(SqlExpressionNode.class))
			{
				nTableIndex = ((SqlExpressionNode)m_pSecondOperand).indexOfTable();
			}
		}

		if (nTableIndex < 0 && m_pThirdOperand != null)
		{
			if (m_pThirdOperand.isKindOf(SqlExpressionNode.class))
			{
				nTableIndex = ((SqlExpressionNode)m_pThirdOperand).indexOfTable();
			}
		}

		return nTableIndex;
	}

	@Override
	public int[] indexOfTableArray()
	{
		int[] arIndex;

		// Builds the union of the operands' indexes in first-seen order and drops duplicates, so
		// [1, 3] then [3, 2] give [1, 3, 2]. Returns an empty array when nothing is found.
		ArrayList<Integer> pIndexList = new ArrayList<Integer>();

		if (m_pFirstOperand != null)
		{
			if (m_pFirstOperand.isKindOf(SqlExpressionNode.class))
			{
				arIndex = ((SqlExpressionNode)m_pFirstOperand).indexOfTableArray();

				for (int i = 0; arIndex != null && i < arIndex.length; i++)
				{
					if (!pIndexList.contains(arIndex[i]))
					{
						pIndexList.add(arIndex[i]);
					}
				}
			}
		}

		if (m_pSecondOperand != null)
		{
			if (m_pSecondOperand.isKindOf(SqlExpressionNode.class))
			{
				arIndex = ((SqlExpressionNode)m_pSecondOperand).indexOfTableArray();

				for (int i = 0; arIndex != null && i < arIndex.length; i++)
				{
					if (!pIndexList.contains(arIndex[i]))
					{
						pIndexList.add(arIndex[i]);
					}
				}
			}
		}

		if (m_pThirdOperand != null)
		{
			if (m_pThirdOperand.isKindOf(SqlExpressionNode.class))
			{
				arIndex = ((SqlExpressionNode)m_pThirdOperand).indexOfTableArray();

				for (int i = 0; arIndex != null && i < arIndex.length; i++)
				{
					if (!pIndexList.contains(arIndex[i]))
					{
						pIndexList.add(arIndex[i]);
					}
				}
			}
		}

		arIndex = new int[pIndexList.size()];

		for (int i = 0; i < pIndexList.size(); i++)
		{
			arIndex[i] = pIndexList.get(i);
		}

		return arIndex;
	}

	// ------------------------------------------------------ //
	// Private 執 行
	// ------------------------------------------------------ //
	private SQLNode openOperand(ISQLNode pNodeSrc)
	{
		SQLNode pNode = null;

		// A null source stays null, which toQuery and the index methods treat as an absent
		// operand.
		if (pNodeSrc != null)
		{
			// DBMgrNode is tested first so a subquery keeps its class. A nested condition is a
			// kind of SqlExpressionNode, so it is copied as a plain SqlExpressionNode holding only
			// its text.
			if (pNodeSrc.isKindOf(DBMgrNode.class))
			{
				pNode = new DBMgrNode();
			}
			else if (pNodeSrc.isKindOf(SqlExpressionNode.class))
			{
				pNode = new SqlExpressionNode();
			}
			else
			{
				pNode = new SQLNode();
			}

			pNode.open(pNodeSrc);
			pNode.setParent(this);
		} // End if()

		return pNode;
	}

} // End class SqlConditionExprNode
