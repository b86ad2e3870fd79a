/*
 * Base node of an SQL fragment tree. Each node holds a text fragment and a link to its parent, and
 * renders that text as its query. Parent links let any node walk up to the nearest DBMgrNode to
 * read the SQL mode and the table count. scanTableInfo uses that count to decide whether table
 * markers in the text become alias prefixes. isKindOf drives the type tests across the tree, and
 * createNode maps stored type codes back to node classes while an archive is read.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class SQLNode implements ISQLNode, ISerializeX
{
	/**
	 * Null for a root node; moveToDBMgrNode stops walking when it reaches null.
	 */
	private SQLNode m_objParent = null;
	private String m_strText = "";

	public SQLNode()
	{
	}

	public SQLNode(String strText)
	{
		m_strText = strText;
	}

	public int getNodeType()
	{
		// -1 marks a plain node; createNode's default branch builds a plain SQLNode for any code
		// outside 0 to 9.
		return -1;
	}

	// ------------------------------------------------------ //
	// 執 行
	// ------------------------------------------------------ //
	public SQLNode getParent()
	{
		return m_objParent;
	}

	/**
	 * -1 when no DBMgrNode is found at or above this node.
	 */
	public int GetSqlMode()
	{
		DBMgrNode pNode = moveToDBMgrNode();
		return pNode == null? -1 : pNode.getSqlMode();
	}

	/**
	 * 0 when no DBMgrNode is found at or above this node, which makes scanTableInfo drop every
	 * table marker.
	 */
	public int GetTableCount()
	{
		DBMgrNode pNode = moveToDBMgrNode();
		return pNode == null? 0 : pNode.getTableCount();
	}

	@Override
	public String getText()
	{
		return m_strText;
	}

	@Override
	public boolean isKindOf(Class<?> objClass)
	{
		boolean bResult;

		// Uses the runtime class, so each subclass tests against its own type. For example, a
		// SqlConditionExprNode asked about SqlExpressionNode fails this exact match and passes in
		// isSubClass.
		Class<?> pThis = SQLNode.this.getClass();
		// 인터페이스(ISubSqlTable, IDBMgrNode, ITieNode ...)는 구현하고 있으면 true
		if (pThis == objClass || (objClass.isInterface() && objClass.isInstance(this)))
		{
			bResult = true;
		}
		else
		{
			bResult = isSubClass(objClass);
		}

		return bResult;
	}

	public DBMgrNode moveToDBMgrNode()
	{
		// Starts at this node, so a DBMgrNode finds itself.
		SQLNode pNode = this;

		while (pNode != null)
		{
			if (pNode.isKindOf(DBMgrNode.class))
			{
				break;
			}
			pNode = pNode.getParent();
		}

		// The type is checked again because the loop also ends when the chain runs out and pNode
		// is null.
		return pNode != null && pNode.isKindOf(DBMgrNode.class) ? (DBMgrNode)pNode : null;
	}

	@Override
	public void open(ISQLNode pNode)
	{
		m_strText = pNode.getText();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only the branch where ar.isStored() is false does anything: it reads the version tag for
		// PQ_SQLNode, then the text. Subclasses read their own fields after calling this.
		if (!ar.isStored())
		{
			ar.getVersion("PQ_SQLNode");
			m_strText = ar.toStringX();
		} // End if()
	}

	public void setParent(SQLNode pParent)
	{
		m_objParent = pParent;
	}

	public void setText(String strText)
	{
		m_strText = strText;
	}

	@Override
	public String toQuery()
	{
		return getText();
	}

	public String toQuery(boolean bUseAlias)
	{
		return getText();
	}

	// ------------------------------------------------------ //
	// Private 執 行
	// ------------------------------------------------------ //
	private boolean isSubClass(Class<?> objClass)
	{
		boolean bResult = false;

		Class<?> pThisClass = SQLNode.this.getClass();
		// Starts at the superclass because isKindOf already covers the exact-class match. The walk
		// ends at the first match or at Object, whose superclass is null.
		Class<?> pSuperClass = pThisClass.getSuperclass();

		while (pSuperClass != null)
		{
			if (pSuperClass == objClass)
			{
				bResult = true;
				pSuperClass = null;
			}

			if (pSuperClass != null)
			{
				pSuperClass = pSuperClass.getSuperclass();
			}
		}

		return bResult;
	}

	// ------------------------------------------------------ //
	// Protected 執 行
	// ------------------------------------------------------ //
	protected SQLNode createNode(int nNodeType)
	{
		SQLNode pNode;

		// These codes match getNodeType of the shown classes, for example 4 for SqlExpressionNode
		// and 6 for SqlConditionExprNode, so a node read from an archive gets the class given by
		// its stored code.
		switch (nNodeType)
		{
			case 0:
				pNode = new DBMgrNode();
				break;

			case 1:
				pNode = new TableNode();
				break;

			case 2:
				pNode = new SubSqlTableNode();
				break;

			case 3:
				pNode = new FieldNode();
				break;

			case 4:
				pNode = new SqlExpressionNode();
				break;

			case 5:
				pNode = new SqlJoinExprNode();
				break;

			case 6:
				pNode = new SqlConditionExprNode();
				break;

			case 7:
				pNode = new SqlOrderByExprNode();
				break;

			case 8:
				pNode = new ProcedureNode();
				break;

			case 9:
				pNode = new ParameterNode();
				break;

			default:
				pNode = new SQLNode();
				break;
		}

		return pNode;
	}

	protected String scanTableInfo(String strField)
	{
		boolean bUseAlias = true;

		// With one table, or none found, columns are left without a qualifier.
		if (GetTableCount() <= 1)
		{
			bUseAlias = false;
		}

		StringBuilder pQueryBuilder = new StringBuilder();

		for (int i = 0; i < strField.length(); i++)
		{
			char ch = strField.charAt(i);

			// Markers are the 26 characters U+24D0 to U+24E9. With aliases, each becomes the
			// matching letter a to z plus a dot, so U+24D1 before NAME gives b.NAME. With one
			// table the marker is removed and NAME alone is left.
			if (ch >= '\u24d0' && ch <= '\u24e9')
			{
				if (bUseAlias)
				{
					pQueryBuilder.append((char)(ch + 'a' - '\u24d0'));
					pQueryBuilder.append('.');
				}
			}
			else
			{
				pQueryBuilder.append(ch);
			}
		}

		return pQueryBuilder.toString();
	}

} // End class SQLNode
