package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * @file BindAtom.java
 * BindAtom 관리 클래스
 */
public class BindAtom extends RectX {

	// 인스턴스변수
	protected MultiList m_polBindedatom = new MultiList();
	protected boolean m_bDelBindedatom;		// binded source atom을 바인드삭제시 Document에서 삭제 유무

	
	// 오버라이드 메소드
	/* (non-Javadoc)
	 * @see com.bralador.pqbos.topatom.RectX#serialize(com.bralador.pqcore.topapp.CArchiveX)
	 *
	 * @param ar
	 * @throws PQSerializeException
	 */
	@Override
	public void serialize(CArchiveX ar)
			throws PQSerializeException {
		
		super.serialize(ar);
	}
	
	/**
	 * This lets a subclass run the RectX serialization directly, even if it overrides serialize
	 * itself.
	 */
	public void callBindAtomSerialize(CArchiveX ar)
			throws PQSerializeException {

		super.serialize(ar);
	}

	/**
	 * @brief List를 제거한다.
	 * @return 삭제 성공여부
	 */
	public boolean dropBindatom()
	{
		boolean bRet = false;

		if( m_polBindedatom != null )
		{
			m_polBindedatom.removeAll();
			// Returns true only when the list exists and ends up empty.
			if( m_polBindedatom.getCount() == 0) bRet = true;
		}

		return bRet;
	}

	/**
	 * @brief List의 첫번째 데이터값을 가지고 온다.
	 * @return 값을 성공적으로 가지고 왔으면 Field Index. 아니면 MAX값
	 */
	@Override
	public int getFieldIndex()
	{
		Atom pAtom = null;

		// 바인드 아톰이 없는 경우.
		if( m_polBindedatom == null || m_polBindedatom.getCount() == 0 ) return Integer.MAX_VALUE;
		{
			pAtom = m_polBindedatom.get(0);

		}

		// Uses the first bound atom's field index; Integer.MAX_VALUE means no bound atom.
		return pAtom != null ? pAtom.getFieldIndex() : Integer.MAX_VALUE;
	}

	public MultiList getBindedAtomList()
	{
		return m_polBindedatom;
	}
}
