/*
 * Holds the settings of one browse column (label, database owner, table and field, type, lengths,
 * alignment, width and a set of boolean flags) and fills them from a CArchiveX stream. serialize
 * lets CObjectX handle its part first. Then, only while the archive is loading, it reads the
 * values in a fixed order and unpacks one flag word into booleans. It also reads extra values
 * depending on the archive version stored under "__CAttrib". The getters and setters expose the
 * loaded values, and the width getters derive a usable size from the two stored widths.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class BrowseAtom extends CObjectX
{

		protected int m_nAlignHeaderType = 1;
		/**
		 * Set during loading from flag bit 0x00080000; nothing in this class reads it afterwards.
		 */
		protected boolean m_bWordWrap;
		protected String m_strDocumentSerialNumber = "";
		protected String m_strDocumentFilePath = "";

		/**
		 * Row and column are set together through setHeaderRowIndex and are never read from the
		 * archive.
		 */
		protected int m_nHeaderRowIndex = 0;
		protected int m_nHeaderColIndex = 0;
		protected int m_nOrderBy = 0;
		/**
		 * Read from the archive only when flag bit 0x00100000 is set; otherwise it stays empty.
		 */
		protected String m_sColumnName = "";
		// 어떤 속성인지 표시
		protected int m_nColumnType;
		protected int m_nColumnKind;
		protected String m_strSumData;
		protected boolean m_bPersonalDocMode;


		public int getHeaderRowIndex() { return m_nHeaderRowIndex; }
		public int getHeaderColIndex() { return m_nHeaderColIndex; }
		public  void setHeaderRowIndex(int nRow, int nCol)
		{
			m_nHeaderRowIndex = nRow;
			m_nHeaderColIndex = nCol;
		}

		public int getOrderBy() { return m_nOrderBy; }
		public void setOrderBy(int nOrderBy) { m_nOrderBy = nOrderBy; }

			protected String m_strLabel = "";
			protected int m_nOrder = 0;
			protected String m_sUserType = "";
			protected String m_sBrowseVar = "";
			protected String m_sOrgDisplay = ""; //화면에 보여질 정보
			/**
			 * Starts as the empty string of m_sOrgDisplay, because field initializers run in
			 * order; serialize copies the loaded original into it, and getDisplay returns this
			 * copy rather than the original.
			 */
			protected String m_sDisplay = m_sOrgDisplay;  // SQL construction에 보여질 정보

			protected int m_nDBIndex = 1;
			protected String m_strOwner = "";
			protected String m_strDSN = "";
			protected String m_strTable = "";
			protected String m_strOrgTable = ""; //원래의 Table Name
			protected String m_strField = "";
			protected String m_strOrgField = ""; //원래의 Field Name
			protected String m_strType = "";
			protected int m_nLen = 0;
			/**
			 * -1 means no real length has been loaded; getRealLen reports anything up to 4 as 0,
			 * and getColumnWidth can return this -1 when the column width is 1 or less.
			 */
			protected int m_nRealLen = -1;
			protected int m_nPeriod = 0;
			protected int m_nAlignType = 0;
			/**
			 * A width of 1 or less is treated by getColumnWidth as unset.
			 */
			protected int m_nColunmWidth = 1;
			protected int m_nDisplayOrHide = 0;
			//
			// = Flags
			//
			protected boolean m_bLoadField = false;
			protected boolean m_bSumCheck = false;
			protected boolean m_bParent = false;
			protected boolean m_bChild = false;
			protected boolean m_bCheckField = false;
			protected boolean m_bComma = false;
			protected boolean m_bSameDataHide = false;
			protected boolean m_bSumAvaliable = false;

			protected long m_dwOption = 0L;  //사용하지 않는 변수

			protected CObArray m_poaOperate = new CObArray();

			//
			// = Data Smart Grid 변수들 재정의
			//
			protected boolean m_bEnabled = false;
			protected boolean m_bNonSave = false;
			protected boolean m_bRequisite = false;
			protected boolean m_bValidRow = false;

			protected boolean m_bVisible = true;

			protected boolean m_bFixDataSumCheck = false;


		public String getColumLabel() { return m_strLabel; }
		public void setColumnLabel(String sLabel) { m_strLabel = sLabel; }
		public int getColumOrder() { return m_nOrder; }
		public int getDBIndex() { return m_nDBIndex; }
		public String getDBOwner() { return m_strOwner; }
		public String getTable() { return m_strTable; }
		public String getField() { return m_strField; }
		public int getFieldLength() { return m_nLen; }
		public void setFieldLength(int nLen) { m_nLen = nLen; }
		public int getAlignType() { return m_nAlignType; }
		public void setAlignType(int nAlignType) { m_nAlignType = nAlignType; }

		/**
		 * Falls back to the real length when the stored width is not above 1: width 1 with real
		 * length 80 gives 80, width 120 gives 120, and with nothing loaded (width 1, real length
		 * -1) the result is -1.
		 */
		public int getColumnWidth() { return (1 < m_nColunmWidth) ? m_nColunmWidth : m_nRealLen;  }
		public void setColumnWidth(int nWidth) { m_nColunmWidth = nWidth; }
		/**
		 * Values of 4 or less, including the default -1, are reported as 0; for example 4 gives 0
		 * and 5 gives 5.
		 */
		public int getRealLen() { return (4 < m_nRealLen) ? m_nRealLen : 0; }
		public void setRealLen(int nLen) { m_nRealLen = nLen; }
		/**
		 * Returns the larger of real length and column width, e.g. 80 and 120 give 120; with the
		 * defaults -1 and 1 it gives 1.
		 */
		public int getPixelLength() { return ( m_nRealLen > m_nColunmWidth ) ? (m_nRealLen) : m_nColunmWidth; }
		public String getDisplay() { return m_sDisplay; }
		public String getType() { return m_strType; }
		public String getBrowseVar() { return m_sBrowseVar; }
		public boolean isLoadField() { return m_bLoadField; }
		public boolean isSameDataHide() { return m_bSameDataHide; }
		public boolean isSumCheck() { return m_bSumCheck; }
		public boolean getIsSumAvaliable() { return m_bSumAvaliable; }

		public boolean isCheckField() { return m_bCheckField; }
		public int getPeriod() { return m_nPeriod; }
		public boolean isParent() { return m_bParent; }
		public boolean isChild() { return m_bChild; }
		public int getDisplayOrHide() { return m_nDisplayOrHide; }
		public void setDisplayOrHide(int nDisplayOrHide) { m_nDisplayOrHide = nDisplayOrHide; }

		// 어떤 형태의 Column인지 표시
		public int getColumnType() { return m_nColumnType; }
		public int getColumnKind() { return m_nColumnKind; }
		public boolean getIsComma() { return m_bComma; }

		public boolean getIsEditEnabled() { return m_bEnabled; }
		public boolean getIsNonSave() { return m_bNonSave; }
		public boolean getIsRequisite() { return m_bRequisite; }
		public boolean getIsValidRow() { return m_bValidRow; }

		public String getDSN() { return m_strDSN; }
		public String getUserType() { return m_sUserType; }

		public boolean getIsVisible() { return m_bVisible; }

		public boolean getIsFixDataSum() { return m_bFixDataSumCheck; }

		public String getSumData() { return m_strSumData; }

		public boolean isVisible() { return m_bVisible; }
		public void setVisible(boolean bVisible) { m_bVisible = bVisible; }

		/**
		 * 직렬화[ 비트연산 처리 ]
		 */
		@Override
		public void serialize(CArchiveX ar) throws PQSerializeException
		{

			// The base class data comes first in the stream, so it must be handled before this
			// class reads its own values.
			super.serialize(ar);

			// Only loading is handled; when the archive is storing, nothing past the base class is
			// written here.
			if(!ar.isStored())
			{
				// The version stored under "__CAttrib" decides which optional blocks below are
				// present in the stream.
				int nVersion = ar.getVersion("__CAttrib") ;

				// Values are read strictly in stream order; inserting, removing or reordering a
				// read shifts every later value.
				m_strLabel = ar.toStringX();
				m_nOrder = ar.toInt();
				m_sUserType = ar.toStringX();
				m_sBrowseVar = ar.toStringX();
				m_sOrgDisplay = ar.toStringX();
				// The working copies of display, table and field start equal to the loaded
				// originals.
				m_sDisplay = m_sOrgDisplay;
				m_nDBIndex = ar.toInt();
				m_strOwner = ar.toStringX();
				m_strOrgTable = ar.toStringX();
				m_strTable = m_strOrgTable;
				m_strOrgField = ar.toStringX();
				m_strField = m_strOrgField;
				m_strType = ar.toStringX();
				m_nLen = ar.toInt();
				m_nPeriod = ar.toInt();
				m_nAlignType = ar.toInt();
				m_nRealLen = ar.toInt()	;
				m_nColunmWidth = ar.toInt();
				m_nDisplayOrHide = ar.toInt();
				// One packed word carries all boolean options; each mask below picks one bit.
				int dwFlag = ar.toUInt();

				m_bLoadField   	= (dwFlag & 0x00000100) != 0;
				m_bSumCheck    	= (dwFlag & 0x00000200) != 0;
				m_bParent      	= (dwFlag & 0x00000400) != 0;
				m_bChild       	= (dwFlag & 0x00000800) != 0;
				m_bCheckField  	= (dwFlag & 0x00001000) != 0;
				m_bComma       	= (dwFlag & 0x00002000) != 0;
				m_bSameDataHide = (dwFlag & 0x00004000) != 0;
				m_bSumAvaliable = (dwFlag & 0x00008000) != 0;

				m_bWordWrap		= (dwFlag & 0x00080000) != 0 ;

				// After this flag, archives of version 112 or lower take the column kind from bits
				// 0x00010000, 0x00020000 and 0x00040000, checked in that order and giving 0, 1 or
				// 2, and then reset the column type to 0. For example, only 0x00020000 set gives
				// kind 1 and type 0. With none of the three set, the kind takes the previous type
				// value.
				m_bPersonalDocMode = (dwFlag & 0x10000000) != 0 ;

				// 구버전: Column 형태를 flag에서 읽음
				if( nVersion <=112 )
				{
					//columntype(1)
					if ((dwFlag & 0x00010000) != 0)
						m_nColumnType = 0 ;
					else if ((dwFlag & 0x00020000) != 0)
						m_nColumnType= 1 ;
					else if ((dwFlag & 0x00040000) != 0)
						m_nColumnType = 2 ;

					//columnkind(1)
					m_nColumnKind = m_nColumnType ;

					//columntype(2)
					m_nColumnType = 0 ;
				}

				// Bit 0x00200000 says the four edit flags are present; when it is clear they keep
				// their current values, false by default.
				if ((dwFlag & 0x00200000) != 0)
				{
					m_bEnabled 		= (dwFlag & 0x00400000) != 0;
					m_bNonSave 		= (dwFlag & 0x00800000) != 0;
					m_bRequisite 	= (dwFlag & 0x01000000) != 0;
					m_bValidRow 	= (dwFlag & 0x02000000) != 0;
				}

				// Bit 0x00100000 marks that a column name string follows in the stream ahead of
				// the newer-version values, so this read must stay before them.
				if ((dwFlag & 0x00100000) != 0)
					m_sColumnName = ar.toStringX() ;

				// Newer archives store visibility, fixed-data sum, column type, kind and sum data
				// as separate values instead of in the flag word.
				if( nVersion > 112 )
				{
					m_bVisible 	= ar.toBoolean();
					m_bFixDataSumCheck = ar.toBoolean();

					m_nColumnType = ar.toInt();
					m_nColumnKind = ar.toInt();

					m_strSumData = ar.toStringX();
				}

				// Archives newer than 124 also carry the document serial number and file path;
				// older ones leave both empty.
				if( nVersion > 124 )
				{
					m_strDocumentSerialNumber = ar.toStringX();
					m_strDocumentFilePath = ar.toStringX();
				}
			}
		}

}
