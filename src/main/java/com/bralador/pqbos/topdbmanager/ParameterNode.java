package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Stored procedure 의 파라메터 정보를 보관하는 노드.<p>
 * 노드 문자열(getText)은 파라메터명이며, 데이터 형, 길이, 구분(입력/출력/반환값), 사용 여부와 연결 변수를 가진다.
 */
public class ParameterNode extends SQLNode implements IParameterNode
{
	// 데이터 형(defines.DataType)
	private int m_nDataType = -1;
	// 데이터 길이
	private int m_nDataLength = 0;
	// 파라메터 구분(defines.ParameterType)
	private int m_nParameterType = -1;
	// 사용 여부
	private boolean m_bUse = false;
	// 데이터베이스에서 읽은 파라메터 여부
	private boolean m_bDBBase = false;
	// 연결 변수 목록
	private String[] m_arLinkedVariables = null;

	public ParameterNode()
	{
	}

	@Override
	public int getNodeType()
	{
		return 9;
	}

	// ------------------------------------------------------ //
	// 執 行
	// ------------------------------------------------------ //
	@Override
	public int getDataType()
	{
		return m_nDataType;
	}

	public void setDataType(int nDataType)
	{
		m_nDataType = nDataType;
	}

	@Override
	public int getDataLength()
	{
		return m_nDataLength;
	}

	public void setDataLength(int nDataLength)
	{
		m_nDataLength = nDataLength;
	}

	@Override
	public int getParameterType()
	{
		return m_nParameterType;
	}

	public void setParameterType(int nParameterType)
	{
		m_nParameterType = nParameterType;
	}

	@Override
	public boolean isUse()
	{
		return m_bUse;
	}

	public void setUse(boolean bUse)
	{
		m_bUse = bUse;
	}

	public void setDBBase(boolean bDBBase)
	{
		m_bDBBase = bDBBase;
	}

	@Override
	public String[] getLinkedVariables()
	{
		return m_arLinkedVariables;
	}

	public void setLinkedVariables(String[] arLinkedVariables)
	{
		m_arLinkedVariables = arLinkedVariables;
	}

	@Override
	public void open(ISQLNode pNode)
	{
		if (pNode instanceof IParameterNode)
		{
			// Any IParameterNode can be copied through the interface. Only m_bDBBase needs a
			// ParameterNode source, since it has no getter.
			IParameterNode pParamNode = (IParameterNode)pNode;
			m_nDataType = pParamNode.getDataType();
			m_nDataLength = pParamNode.getDataLength();
			m_nParameterType = pParamNode.getParameterType();
			m_bUse = pParamNode.isUse();

			String[] arLinked = pParamNode.getLinkedVariables();
			// The array is copied so the two nodes do not share it.
			m_arLinkedVariables = arLinked == null ? null : arLinked.clone();

			if (pNode instanceof ParameterNode)
			{
				m_bDBBase = ((ParameterNode)pNode).m_bDBBase;
			}
		}

		super.open(pNode);
	}

	/**
	 * 로딩 시 기본 노드 정보 다음에 데이터 형, 길이, 파라메터 구분, 속성(0x1 사용, 0x2 DB 파라메터),
	 * 연결 변수 수와 연결 변수를 차례로 읽는다.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Base node data comes first in the stream, followed by the fields below in exactly this
		// order.
		super.serialize(ar);

		if (!ar.isStored())
		{
			m_nDataType = ar.toInt();
			m_nDataLength = ar.toInt();
			m_nParameterType = ar.toInt();

			// Bit 0x1 means in use and 0x2 means read from the database, so 3 sets both. Other
			// bits are ignored.
			int dwFlags = ar.toInt();
			m_bUse = (dwFlags & 0x00000001) != 0;
			m_bDBBase = (dwFlags & 0x00000002) != 0;

			int nCount = ar.toInt();
			// With a count of zero or less, the current linked variables are kept rather than
			// cleared.
			if (nCount > 0)
			{
				m_arLinkedVariables = new String[nCount];
				for (int i = 0; i < nCount; i++)
				{
					m_arLinkedVariables[i] = ar.toStringX();
				}
			}
		} // End if()
	}

} // End class ParameterNode
