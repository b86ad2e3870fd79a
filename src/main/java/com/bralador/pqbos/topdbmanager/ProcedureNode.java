/*
 * Holds a stored procedure's database index and its parameter nodes. The node is filled either by
 * open, which copies another procedure node, or by serialize, which reads an archive. Both paths
 * build new ParameterNode objects and pass them to setParameters, which makes this node the parent
 * of each non-null one.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Stored procedure 정보를 보관하는 노드.<p>
 * 노드 문자열(getText)은 프로시저명이며, 데이터베이스 인덱스와 파라메터 노드 목록을 가진다.
 */
public class ProcedureNode extends SQLNode implements IProcedureNode
{
	// 데이터베이스 인덱스
	private int m_nDBIndex = -1;
	// 파라메터 목록
	private ParameterNode[] m_arParameters = null;

	public ProcedureNode()
	{
	}

	/**
	 * The array goes through setParameters rather than straight into the field, so every non-null
	 * parameter gets this node as its parent.
	 */
	public ProcedureNode(int nDBIndex, String strName, ParameterNode[] arParameters)
	{
		super(strName);

		m_nDBIndex = nDBIndex;
		setParameters(arParameters);
	}

	@Override
	public int getNodeType()
	{
		return 8;
	}

	// ------------------------------------------------------ //
	// 執 行
	// ------------------------------------------------------ //
	public int getDBIndex()
	{
		return m_nDBIndex;
	}

	@Override
	public IParameterNode[] getParameters()
	{
		return m_arParameters;
	}

	@Override
	public void open(ISQLNode pNode)
	{
		if (pNode instanceof IProcedureNode)
		{
			// Only a concrete ProcedureNode carries a database index, so copying from any other
			// IProcedureNode keeps this node's current index (-1 on a new node).
			if (pNode instanceof ProcedureNode)
			{
				m_nDBIndex = ((ProcedureNode)pNode).getDBIndex();
			}

			IParameterNode[] arParameters = ((IProcedureNode)pNode).getParameters();
			// When the source has no parameter array, the parameters this node already holds are
			// kept rather than cleared.
			if (arParameters != null)
			{
				ParameterNode[] arNewParameters = new ParameterNode[arParameters.length];
				for (int i = 0; i < arParameters.length; i++)
				{
					// Null slots stay null in the copy. Each non-null slot gets its own
					// ParameterNode filled by ParameterNode.open, so the copy shares no parameter
					// objects with the source.
					if (arParameters[i] != null)
					{
						arNewParameters[i] = new ParameterNode();
						arNewParameters[i].open(arParameters[i]);
					}
				}
				setParameters(arNewParameters);
			}
		}

		super.open(pNode);
	}

	/**
	 * 로딩 시 기본 노드 정보 다음에 데이터베이스 인덱스, 파라메터 수와 각 파라메터 노드를 읽는다.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		if (!ar.isStored())
		{
			m_nDBIndex = ar.toInt();

			int nCount = ar.toInt();
			// A count of zero or less builds no array, so the parameters held before this read are
			// left as they were.
			if (nCount > 0)
			{
				ParameterNode[] arParameters = new ParameterNode[nCount];
				for (int i = 0; i < nCount; i++)
				{
					arParameters[i] = new ParameterNode();
					arParameters[i].serialize(ar);
				}
				setParameters(arParameters);
			}
		} // End if()
	}

	// ------------------------------------------------------ //
	// Private 執 行
	// ------------------------------------------------------ //
	private void setParameters(ParameterNode[] arParameters)
	{
		m_arParameters = arParameters;

		for (int i = 0; m_arParameters != null && i < m_arParameters.length; i++)
		{
			if (m_arParameters[i] != null)
			{
				m_arParameters[i].setParent(this);
			}
		}
	}

} // End class ProcedureNode
