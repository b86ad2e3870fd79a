package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.SEARCH_UNIT;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * 찾기 버튼 Atom 속성.
 * 찾을 브라우즈의 열 정보(BrowseAtom), 찾기 줄마다의 입력 속성(Attrib), 찾기 줄(SEARCH_ROW)을 가진다.
 * 문서에는 LandAttrib 뒤에 CObArray 열 정보, CObArray 줄 속성, int32 줄 수와 줄마다 toStringX 열 제목,
 * int32 줄 속성값 순으로 저장된다. 줄 i의 조건 입력 형태는 줄 속성 i를 따른다.
 */
public class SearchAttrib extends LandAttrib {

	/**
	 * 찾기 줄: 브라우즈 열 제목과 그 열에 거는 조건들.
	 */
	public static class SEARCH_ROW {
		public String					strLabel	= "";
		public int						nAttrib		= 0;
		public boolean					bShow		= true;
		public ArrayList<SEARCH_UNIT>	alUnits		= new ArrayList<SEARCH_UNIT>();
	}

	private CObArray m_oaBrowseAtoms	= new CObArray();
	private CObArray m_oaRowAttrib		= new CObArray();
	private CObArray m_oaSearchRow		= new CObArray();

	public CObArray getBrowseAtoms() {
		return m_oaBrowseAtoms;
	}

	public CObArray getRowAttribArray() {
		return m_oaRowAttrib;
	}

	public CObArray getRowArray() {
		return m_oaSearchRow;
	}

	/**
	 * 줄 속성의 입력 형태: "Date"(날짜), "Popup"(팝업), "Input"(직접 입력).
	 */
	public String getSearchType(Attrib objRowAttrib) {
		// DateAttrib is tested first. Anything that is neither type, null included, reads as
		// "Input".
		if (objRowAttrib instanceof DateAttrib)
			return "Date";
		if (objRowAttrib instanceof PopAttrib)
			return "Popup";

		return "Input";
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Both arrays are serialized in both directions and must come before the rows. Each row's
		// first unit takes its attribute from m_oaRowAttrib.
		m_oaBrowseAtoms.serialize(ar);
		m_oaRowAttrib.serialize(ar);

		if (!ar.isStored()) {
			// Clearing first keeps a reload from appending to rows from an earlier load.
			m_oaSearchRow.clear();

			// The row list is load-only; on store, nothing follows the two arrays.
			int nRowCount = ar.toInt();
			for (int nRow = 0; nRow < nRowCount; nRow++) {
				SEARCH_ROW objRow = new SEARCH_ROW();
				objRow.strLabel = ar.toStringX();
				objRow.nAttrib = ar.toInt();

				// 줄마다 조건 한 칸으로 시작한다.
				SEARCH_UNIT objUnit = new SEARCH_UNIT();
				// Rows past the end of m_oaRowAttrib keep the unit's default objAttrib.
				if (nRow < m_oaRowAttrib.size())
					objUnit.objAttrib = (Attrib)m_oaRowAttrib.get(nRow);
				objRow.alUnits.add(objUnit);

				m_oaSearchRow.add(objRow);
			}
		}
	}
}
