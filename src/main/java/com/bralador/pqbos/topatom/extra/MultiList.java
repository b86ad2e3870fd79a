package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;

import java.util.ArrayList;

/**
 * 한 화면(View)의 Atom 목록.
 * 문서 순서대로 Atom을 보관하며, 마스터 페이지(DMT) Atom은 화면 Atom보다 앞(아래층)에 놓인다.
 * 문서에는 int32 개수, 이어서 각 Atom이 readObject로 저장된다.
 */
public class MultiList extends ArrayList<Atom> implements ISerializeX
{
	private static final long serialVersionUID = 1L;

	private LightJDoc	m_objDoc;
	private DBMaster	m_objDBMaster;
	private GDIMgr		m_objGDIMgr;
	/** 앞쪽에 모인 마스터 페이지 Atom 수 */
	private int			m_nDMTCount = 0;

	public void setDocument(LightJDoc objDoc)
	{
		m_objDoc = objDoc;
	}

	public void setDBMaster(DBMaster objDBMaster)
	{
		m_objDBMaster = objDBMaster;
	}

	public void setGDIManager(GDIMgr objGDIMgr)
	{
		m_objGDIMgr = objGDIMgr;
	}

	public int getCount()
	{
		return size();
	}

	/**
	 * 마스터 페이지 Atom을 먼저 추가된 마스터 Atom 뒤, 화면 Atom 앞에 넣는다. 그래서 화면 Atom 아래에 그려진다.
	 */
	public void addDMTAtom(Atom objAtom)
	{
		// The atom goes in at the current master count. With two masters already present, the
		// third lands at index 2, ahead of every screen atom.
		add(m_nDMTCount++, objAtom);
	}

	public void removeAll()
	{
		clear();
		// Resetting the count keeps later master atoms from being inserted past the end of a
		// shorter list.
		m_nDMTCount = 0;
	}

	/**
	 * 읽은 Atom마다 문서, DB 정보, GDI 관리자를 연결하고 문서의 이름/순서 목록에 등록한다.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Loading replaces the whole list, master atoms included, so nothing from an earlier
			// load remains.
			removeAll();

			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
			{
				Atom objAtom = (Atom)ar.readObject();
				// Null entries are skipped, so the list can end up shorter than the stored count.
				if (objAtom == null)
					continue;

				if (m_objDoc != null)
					objAtom.setDocument(m_objDoc);
				objAtom.setDBMaster(m_objDBMaster);
				objAtom.setGDIManager(m_objGDIMgr);
				// Loaded atoms are appended and not counted as master atoms, so a later addDMTAtom
				// still goes in front of them.
				add(objAtom);

				if (m_objDoc != null)
					m_objDoc.putAtomToMap(objAtom);
			}
		}
	}
}
