/*
 * Describes a whole browse list: its column definitions as BrowseAtom entries, record columns,
 * application information entries, header look, selection options, conditions and sum settings,
 * all loaded through serialize. serialize hands the archive to LandAttrib first, then to each
 * contained array in a fixed order. It then reads colors, a packed option word and
 * version-dependent extras, and finally copies the original sum list into the working one. The
 * lookup methods walk the BrowseAtom array to produce field, table and DSN values, and two methods
 * join the conditions and sums into ';'-separated text.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.BROWSECOND_INFO;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class BrowseAttrib extends LandAttrib
{

		protected ArrayList m_backLabel = new ArrayList();

		protected ArrayList m_bDisplayorHide = new ArrayList();

		protected ArrayList m_backBrowseVar = new ArrayList();

		protected CObArray m_oaBrowseAtom = new CObArray();		// BrowseAtom Manager

		protected CObArray m_oaRecordAtom = new CObArray();		// RecordAtom Manager
		protected CObArray m_oaAppInfoAtom = new CObArray();		// ApplicationInformationAtom Manager

		protected int m_nDBIndex;			// DatabaseAtom Ref

		// = Header Property
		protected Font m_fontHeader = null ;
		protected Color m_objHeaderBackColor = null ;
		protected Color m_objHeaderFontColor = null ;

		// = SQL Sentence
		protected String m_strDefaultCond = "";
		protected String m_strGroupBy = "";
		protected String m_strSort = "";

		protected boolean m_bMultiSelect = true;
		protected boolean m_bCheckBoxes = false;
		protected boolean m_bFullRowSelect = true;
		protected boolean m_bGridLines = false;
		protected boolean m_bAllLoad = false;
		protected boolean m_bDirectExec = false;

		// = Added Variable
		protected boolean m_bExcelExport = false;	// Excel File Export Rerurn Data
		protected boolean m_bSaveAttrib = false;	// Compatible Lower Version
		protected boolean m_bHideProgress = false;	// No Function
		protected boolean m_bRowData = false;	// No Function
		protected boolean m_bUnLockHeader = true;		// bUnLockHeader == true  then Header가  Horiontal로 Scroll됨
		protected boolean m_bHeaderHidden = false;	// Disable ColumnHeader
		protected boolean m_bIndexScrollBar = false;	// vertical index scroll bar
		protected int m_nItemHeight;
		protected int m_nLineGap = 0;
		protected int m_nHeaderMagin = 0;
		protected CStringArray m_saSumInfo = new CStringArray();	// Sum 된 Data를 보관
		protected CArrayX m_saCondition = new CArrayX();	// 조건(BROWSECOND_INFO)들, 태그 값으로 저장

		// = No Function
		protected String m_strSQLComment = "";

		// = Backup Original Data
		protected boolean m_bIsHeaderChange;
			/**
			 * These original strings are set to empty in the constructor and are not loaded by
			 * serialize.
			 */
			protected String m_strOrgSort;
		protected String m_strOrgGroupBy;
		protected String m_strOrgDefaultCond;
		protected String m_strOrgSQLComment;
		protected CStringArray m_saOrgSumInfo;



		/**
		 * Clears the inherited fore and back colors, which serialize later replaces, and gives
		 * each instance its own new empty condition array.
		 */
		public BrowseAttrib()
		{
			m_colorFore = null;
			m_colorBack = null;

			m_bIsHeaderChange = true;
			m_strOrgSort = "";
			m_strOrgGroupBy = "";
			m_strOrgDefaultCond = "";
			m_strOrgSQLComment = "";
			m_saOrgSumInfo = new CStringArray();
			m_saCondition = new CArrayX();
		}

		//
		// Interface
		//

		@Override
		public String getFieldName()
		{
			// Walks the columns in order and stops at the first one with an empty field. The
			// result is therefore empty if any column lacks a field or there are no columns, and
			// otherwise it is the last column's field; e.g. "A","B" gives "B", while "A","","C"
			// gives "".
			String strFieldName = "";
			for(int nIndex = 0; nIndex < m_oaBrowseAtom.getCount(); nIndex++)
			{
				BrowseAtom objBrowseAtom = (BrowseAtom)m_oaBrowseAtom.get(nIndex);
				strFieldName = objBrowseAtom.getField();
				if(strFieldName.length() == 0)
				{
					break;
				}
			}
			return strFieldName;
		}

		/**
		 * Returns one entry per column in column order, empty fields included; with no columns the
		 * array has length 0.
		 */
		public String[] getFieldList()
		{
			String[] arResult = new String[m_oaBrowseAtom.getCount()];
			for(int nIndex = 0; nIndex < m_oaBrowseAtom.getCount(); nIndex++)
			{
				BrowseAtom objBrowseAtom = (BrowseAtom)m_oaBrowseAtom.get(nIndex);
				arResult[nIndex] = objBrowseAtom.getField();
			}
			return arResult;
		}

		/**
		 * Keeps, in order, only the columns whose load-field flag was set from bit 0x00000100 when
		 * they were loaded.
		 */
		public ArrayList<BrowseAtom> getLoadFieldList()
		{
			ArrayList<BrowseAtom> arResult = new ArrayList<BrowseAtom>();
			for(int nIndex = 0; nIndex < m_oaBrowseAtom.getCount(); nIndex++)
			{
				BrowseAtom objBrowseAtom = (BrowseAtom)m_oaBrowseAtom.get(nIndex);
				if(objBrowseAtom.isLoadField() == true)
				{
					arResult.add(objBrowseAtom);
				}
			}
			return arResult;
		}

		@Override
		public String getTableName()
		{
			// Same walk as getFieldName applied to table names: empty if any column's table is
			// empty, otherwise the last column's table.
			String strFieldName = "";
			for(int nIndex = 0; nIndex < m_oaBrowseAtom.getCount(); nIndex++)
			{
				BrowseAtom objBrowseAtom = (BrowseAtom)m_oaBrowseAtom.get(nIndex);
				strFieldName = objBrowseAtom.getTable();
				if(strFieldName.length() == 0)
				{
					break;
				}
			}
			return strFieldName;
		}

		@Override
		public String getDSN()
		{
			// Same walk as getFieldName applied to DSNs: empty if any column's DSN is empty,
			// otherwise the last column's DSN.
			String strDSN = "";
			for(int nIndex = 0; nIndex < m_oaBrowseAtom.getCount(); nIndex++)
			{
				BrowseAtom objBrowseAtom = (BrowseAtom)m_oaBrowseAtom.get(nIndex);
				strDSN = objBrowseAtom.getDSN();
				if(strDSN.length() == 0)
				{
					break;
				}
			}
			return strDSN;
		}

		public boolean getIsCheckBoxes() { return m_bCheckBoxes; }
		public CObArray getBrowseAtoms() { return m_oaBrowseAtom; }
 		public int getColumnLength() { return m_oaBrowseAtom.getCount(); }
		/**
		 * The hidden columns come from the record-atom array, not from the BrowseAtom array.
		 */
		public CObArray getHiddenBrowseAtoms() { return m_oaRecordAtom; }
		public boolean getIsUnLockHeader() { return m_bUnLockHeader; }
		public boolean getIsHeaderHidden() {return m_bHeaderHidden;}
		public boolean getIsDirectExec() { return m_bDirectExec; }
		public boolean getIsMultiSelect() { return m_bMultiSelect; }
		public boolean getIsFullRowSelect() { return m_bFullRowSelect; }
		public boolean getIsGridLine() { return m_bGridLines; }
		public boolean getIsAllLoad() { return m_bAllLoad; }

		public boolean isIndexScrollBar() {return m_bIndexScrollBar;}

		public CArrayX getCondition() { return m_saCondition; }
		public boolean getIsSaveAttrib() { return m_bSaveAttrib; }

		public int getItemHeight() { return m_nItemHeight; }

		public Color getHeaderBackColor() { return m_objHeaderBackColor; }
		public Color getHeaderFontColor() { return m_objHeaderFontColor; }
		public Font getHeaderFont() { return m_fontHeader; }

		public void setItemHeight(int nItemHeight) { m_nItemHeight = nItemHeight; }


		@Override
		public void serialize(CArchiveX ar) throws PQSerializeException
		{

			// The same "__CAttrib" version key that each BrowseAtom reads decides which optional
			// values appear at the end of this block.
			int nVersion = ar.getVersion("__CAttrib") ;
			super.serialize(ar);

			// The arrays follow the base class in this exact order, and each loads its own
			// entries, so the order must match the stream.
			m_oaBrowseAtom.serialize(ar);
			m_oaRecordAtom.serialize(ar);
			m_oaAppInfoAtom.serialize(ar);
			m_saOrgSumInfo.serialize(ar);

			m_saCondition.serialize(ar);

			// Colors are stored as plain ints and wrapped in new Color objects, replacing the null
			// colors set by the constructor.
			m_nDBIndex = ar.toInt();
			m_objHeaderBackColor = new Color(ar.toInt());
			m_objHeaderFontColor = new Color(ar.toInt());
			m_nLineGap = ar.toInt();
			m_nHeaderMagin = ar.toInt();
			m_colorFore = new Color(ar.toInt());
			m_colorBack = new Color(ar.toInt());

			int dwFlags;
			// Each mask maps one bit to an option. For example, a word of 0x000A sets multi-select
			// and full-row select and clears the other flags, and because bit 0x0800 is clear the
			// header is left unlocked.
			dwFlags = ar.toInt();
			m_bMultiSelect = ((dwFlags & 0x0002) != 0);
			m_bCheckBoxes = (dwFlags & 0x0004) != 0;
			m_bFullRowSelect = (dwFlags & 0x0008) != 0;
			m_bGridLines = (dwFlags & 0x0010) != 0;
			m_bAllLoad = (dwFlags & 0x0020) != 0;
			m_bDirectExec = (dwFlags & 0x0040) != 0;
			m_bExcelExport = (dwFlags & 0x0080) != 0;
			m_bSaveAttrib = (dwFlags & 0x0100) != 0;
			m_bHideProgress = (dwFlags & 0x0200) != 0;
			m_bRowData = (dwFlags & 0x0400) != 0;
			// This option is inverted: the header scrolls horizontally only when bit 0x0800 is
			// clear.
			m_bUnLockHeader = (dwFlags & 0x0800) == 0x00;
			m_bHeaderHidden = ((dwFlags & 0x10000) != 0);
			m_bIndexScrollBar = ((dwFlags & 0x1000) != 0);

			// Item height is present only in versions above 116; older archives leave it at 0.
			if(116 < nVersion)
			{
				// Add Item Hegiht
				m_nItemHeight = ar.toInt();
			}

			// The header font is present only in versions above 120; older archives keep the null
			// font.
			if(120 < nVersion)
			{
				m_fontHeader = ar.toFont();
			}

			// The loaded sum list is kept as the original and copied entry by entry into the
			// separate working list, so setAt on the working list leaves the original untouched;
			// e.g. a loaded "A","B" gives both lists "A","B".
			int nCount = m_saOrgSumInfo.getSize();
			m_saSumInfo.setSize(nCount);

			for(int i = 0; i < nCount; i++)
			{
				m_saSumInfo.setAt(i, m_saOrgSumInfo.getAt(i));
			}

		}

		/**
		 * Joins each condition as its text, '$' and its color's hex string, separated by ';' with
		 * none after the last; two conditions give "c1$h1;c2$h2" and none give "". Every entry
		 * must be a BROWSECOND_INFO or the cast fails.
		 */
		public String getCondColor() // 조건별로 컬러를 주기 위해 Define and Condition 시 입력 한 컬러를 set 한 Text0뿌려줌
		{
			String strCondColor = "";
			BROWSECOND_INFO condInfo;
			int nLen = m_saCondition.size();

			for (int i = 0; i != nLen; i++)
			{
				condInfo = (BROWSECOND_INFO)m_saCondition.get(i) ;
				String strCondition = condInfo.strCond;
				String strCondFont = condInfo.objColor.toHexString();

				if (i == nLen - 1) // 마지막 텍스트면 ";" 안 붙임
				{
					strCondColor = strCondColor.concat(strCondition.concat("$").concat(strCondFont));
				}
				else
				{
					strCondColor = strCondColor.concat(strCondition.concat("$").concat(strCondFont)).concat(";");
				}
			}

		return strCondColor;
		}


		public String getDefaultCondition()
		{
			return m_strDefaultCond;
		}

		/**
		 * Joins the original sum list, not the working copy, with ';' between entries: "a","b"
		 * gives "a;b", a single entry gives just that entry, and an empty list gives "".
		 */
		public String getSumInfo() // Define에서 선택한 Item과 선택한 Sum 값을 bind시켜서 보여줌
		{
			String strSumInfo = "";
			String strSum ;
			int nLen = m_saOrgSumInfo.size();


			for (int i = 0; i != nLen; i++) // CStringArray로 for 구조 돌려줌
			{
				strSum = m_saOrgSumInfo.get(i);

				if (i == nLen - 1) // 마지막 그룹이면 ";" 안 붙임
				{
					strSumInfo = strSumInfo.concat(strSum);
				}
				else
				{
					strSumInfo = strSumInfo.concat(strSum).concat(";"); // 다음 그룹이 있으면 ";" 붙여서 보여줌
				}
			}

			return strSumInfo;
		}

		@Override
		public int getDBIndex() { return m_nDBIndex; }

}
