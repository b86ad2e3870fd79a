package com.bralador.pqbos.topdbmanager;

import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 테이블의 필드 정보를 보관하는 노드.<p>
 * 노드 문자열(getText)은 필드명이며, 쿼리 식(별칭 기호 포함), 별칭, 데이터 형, 필드 종류(집계 함수, 사용자 필드)와
 * 연결 변수 목록을 가진다.
 */
public class FieldNode extends SQLNode implements IFieldNode
{
	// 쿼리 식(비어 있으면 필드명을 사용한다)
	private String m_strExpression = "";
	// 별칭(AS)
	private String m_strAlias = "";
	// 데이터 형(defines.DataType)
	private int m_nDataType = -1;
	// 필드 종류(defines.FieldKind)
	private int m_nFieldKind = -1;
	// 조회 순서
	private int m_nFieldIndex = -1;
	// 자동 증가 필드 여부
	private boolean m_bAutoIncrease = false;
	// 연결 변수 목록
	private String[] m_arLinkedVariables = null;

	public FieldNode()
	{
	}

	public FieldNode(String strFieldName)
	{
		super(strFieldName);
	}

	@Override
	public int getNodeType()
	{
		return 3;
	}

	// ------------------------------------------------------ //
	// 執 行
	// ------------------------------------------------------ //
	public String getFieldName()
	{
		return getText();
	}

	public void setFieldName(String strFieldName)
	{
		setText(strFieldName);
	}

	/**
	 * 쿼리 식을 반환한다. 쿼리 식이 없으면 필드명을 반환한다.
	 * @return 쿼리 식
	 */
	@Override
	public String getExpression()
	{
		return m_strExpression.length() == 0 ? getText() : m_strExpression;
	}

	public void setExpression(String strExpression)
	{
		// Null is stored as empty, so the length checks in getExpression and toQuery never see
		// null.
		m_strExpression = strExpression == null ? "" : strExpression;
	}

	public String getAlias()
	{
		return m_strAlias;
	}

	public void setAlias(String strAlias)
	{
		m_strAlias = strAlias == null ? "" : strAlias;
	}

	public int getDataType()
	{
		return m_nDataType;
	}

	public void setDataType(int nDataType)
	{
		m_nDataType = nDataType;
	}

	public int getFieldKind()
	{
		return m_nFieldKind;
	}

	public void setFieldKind(int nFieldKind)
	{
		m_nFieldKind = nFieldKind;
	}

	public int getFieldIndex()
	{
		return m_nFieldIndex;
	}

	public boolean isAutoIncrease()
	{
		return m_bAutoIncrease;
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

	/**
	 * 연결 변수를 추가한다. 이미 있는 변수는 다시 추가하지 않는다.
	 * @param strVariable  연결 변수
	 */
	public void addLinkedVariable(String strVariable)
	{
		if (strVariable == null)
		{
			return;
		}

		if (m_arLinkedVariables == null)
		{
			m_arLinkedVariables = new String[] { strVariable };
			return;
		}

		// Duplicates are found with equals, so a null already in the array never matches.
		for (String strLinked : m_arLinkedVariables)
		{
			if (strVariable.equals(strLinked))
			{
				return;
			}
		}

		// A new array is built on every addition; two variables plus one gives a new array of
		// three. Arrays from callers are never modified.
		String[] arNewVariables = new String[m_arLinkedVariables.length + 1];
		System.arraycopy(m_arLinkedVariables, 0, arNewVariables, 0, m_arLinkedVariables.length);
		arNewVariables[m_arLinkedVariables.length] = strVariable;
		m_arLinkedVariables = arNewVariables;
	}

	@Override
	public void open(ISQLNode pNode)
	{
		if (pNode instanceof IFieldNode)
		{
			IFieldNode pFieldNode = (IFieldNode)pNode;
			String[] arLinked = pFieldNode.getLinkedVariables();
			// The array is copied so the two nodes do not share it.
			m_arLinkedVariables = arLinked == null ? null : arLinked.clone();

			// From another FieldNode the raw fields are copied, so an empty expression stays
			// empty. Other IFieldNode types supply only their expression and linked variables.
			if (pNode instanceof FieldNode)
			{
				FieldNode pSource = (FieldNode)pNode;
				m_strExpression = pSource.m_strExpression;
				m_strAlias = pSource.m_strAlias;
				m_nDataType = pSource.m_nDataType;
				m_nFieldKind = pSource.m_nFieldKind;
				m_nFieldIndex = pSource.m_nFieldIndex;
				m_bAutoIncrease = pSource.m_bAutoIncrease;
			}
			else
			{
				setExpression(pFieldNode.getExpression());
			}
		}

		super.open(pNode);
	}

	/**
	 * 로딩 시 기본 노드 정보 다음에 쿼리 식, 별칭, 데이터 형, 필드 종류, 조회 순서, 속성(0x1 자동 증가),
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
			m_strExpression = ar.toStringX();
			m_strAlias = ar.toStringX();
			m_nDataType = ar.toInt();
			m_nFieldKind = ar.toInt();
			m_nFieldIndex = ar.toInt();

			int dwFlags = ar.toInt();
			// Only bit 0x1 is read; any other flag bits are ignored.
			m_bAutoIncrease = (dwFlags & 0x00000001) != 0;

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

	/**
	 * SELECT 절의 필드 식을 반환한다.<p>
	 * 쿼리 식이 없으면 필드명에 테이블 별칭 기호를 붙이고(사용자 필드 제외), 집계 함수와 별칭(AS)을 더한다.
	 */
	@Override
	public String toQuery()
	{
		String strExpr = m_strExpression;

		if (strExpr.length() == 0)
		{
			strExpr = getText();

			SQLNode pParent = getParent();
			// Kind 8 is the user field that the method comment excludes from the table symbol.
			if (8 != m_nFieldKind && pParent instanceof TableNode)
			{
				String strAlias = ((TableNode)pParent).TableAlias();
				StringBuilder sbSymbol = new StringBuilder();
				for (int i = 0; i < strAlias.length(); i++)
				{
					// Each alias letter is shifted into the circled letters starting at U+24D0, so
					// alias "ab" gives "ⓐⓑ" before the field. Only lowercase a–z map onto circled
					// letters.
					sbSymbol.append((char)(strAlias.charAt(i) - 'a' + '\u24d0'));
				}
				strExpr = sbSymbol.toString() + strExpr;
			}
		}

		strExpr = scanTableInfo(strExpr);
		// A blank expression returns "" with no function or alias added.
		if (strExpr.trim().length() == 0)
		{
			return "";
		}

		// The function expression is applied first, and the alias is added around that result.
		return DocQueryMgr.ConCatUserAliasExpr(this, DocQueryMgr.ConCatFunctionExpr(this, strExpr));
	}

} // End class FieldNode
