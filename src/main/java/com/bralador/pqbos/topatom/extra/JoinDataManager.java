package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * 입력 Atom의 자료결합 정보. 문서에는 CStringArray(int32 개수, 각 toStringX)로 저장된다.
 */
public class JoinDataManager
{
	private CStringArray m_saJoinData = new CStringArray();

	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Loading and saving use the string array's own format; this class stores nothing else.
		m_saJoinData.serialize(ar);
	}
}
