package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.JoinDataManager;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * DB연결을 적용하기 위한 Attribute
 */
public class InputScndAttrib extends LabelAttrib {

	/** DBType */
	private String[] m_FieldTypes = {
		"char",
		"int",
		"text",
		"float",
		"double",
		"datetime",
		"image"
	};
	
	/** 자료결합관리자 */
	protected JoinDataManager m_pJoinDataManager = new JoinDataManager();
	/** DSN(Data Source Name) */
	protected String m_strDSN = "";
	/** TableName OR ObjectName */
	protected String m_strTableName = "";	
	/** FieldName */
	protected String m_strFieldName = "";
	/** FieldType */
	protected String m_strFieldType = "";
	/** DB type : char, int, text, float, double, datetime, image */
	protected int m_nType = 0;
	/** DB Index(primary`secondary) */
	protected int m_nDBIndex = 1;
	/** DB Length(예 : N2 -> n = 2) */
	protected int m_nFieldLength = 8;
	/** 읽기전용 : true */
	protected boolean m_bLoadField = false;	
	/** 최초 1회 데이터를 읽어온다 */
	protected boolean m_bAutoLoad = false;	
	/** AutoIncrease(Primary Item에 1씩 추가) */
	protected boolean m_bAutoIncrease = false;
	/** SQL 구문에 항목 추가 영역중 Insert에서만 무시함 */
	protected boolean m_bSaveField = false;
	/** WebSql에서 Insert Or Update일 경우 사용되는 필드 여부 */
	protected boolean m_bSaveFieldTie = false;
	
	/** DB Primary Link가 아닌 경우 최대길이까지 입력받는다 */
	protected boolean m_bSureInput = false;
	/** DB Primary Link가 아닌 경우 최대길이까지 스크롤 입력받는다 */
	protected boolean m_bSureInputScroll = false;

	
	/** Sub Field List */
	protected CStringArray m_saSubFieldList = new CStringArray();
	/** Original Sub Field List */
	protected CStringArray m_saOrgSubFieldList = new CStringArray();
	/** Original DSN(Data Source Name) */
	protected String m_strOrgDSN = "";
	/** Original TableName */
	protected String m_strOrgTableName = "";
	/** Original FieldName */
	protected String m_strOrgFieldName = "";
	
	/** DSN가져오기 */
	@Override
	public String getDSN() {
		return m_strDSN;
	}
	
	/** TableName 가져오기 */
	@Override
	public String getTableName() {
		return m_strTableName;
	}

	/** Get FieldName */
	@Override
	public String getFieldName() {
		return m_strFieldName;
	}
	
	/** DB index 가져오기 */
	@Override
	public int getDBIndex() {
		return m_nDBIndex;
	}
	
	/** DB index 설정하기 */
	public void setDBIndex(int nDBIndex) {
		m_nDBIndex = nDBIndex;
	}
	
	/** FieldType 가져오기	*/
	@Override
	public int getFieldType() {
		return m_nType;
	}
	
	/** FieldLength 가져오기 */
	public int getFieldLength() {
		return m_nFieldLength;
	}
	
	/** FieldLength 설정하기 */
	public void setFieldLength(int nFieldLength) {
		m_nFieldLength = nFieldLength;
	}
	
	/** AutoIncurease 가져오기 */
	public boolean getAutoIncrease() {
		return m_bAutoIncrease;
	}
	
	/** AutoIncurease 설정하기 */
	public void setAutoIncurease(boolean bAutoInc) {
		m_bAutoIncrease = bAutoInc;
	}

	/** DB Type 문자열 가져오기(char, int, text, float, double, datetime, image) */
	@Override
	public String getFieldTypeString() {
		String strType = "";
		
		// Guards against a type read from the file that lies past the end of the table.
		if(m_nType < m_FieldTypes.length && m_nType >= 0)
			strType = m_FieldTypes[m_nType];
		
		return strType;
	}
	
	/** 문자형인지 검사한다. */
	public boolean isCharField() {
		String strType = getFieldTypeString();		
		strType = strType.toLowerCase();
		
		// Text and datetime types count as character fields too, so both are treated as quoted
		// values.
		return (-1 < strType.indexOf("char") || -1 < strType.indexOf("text") || -1 < strType.indexOf("datetime")) ?
				true : false;
	}
	
	/** 시간형인지 검사한다. */
	public boolean isDateTimeField() {
		String strType = getFieldTypeString();		
		
		return (-1 < strType.toLowerCase().indexOf("datetime")) ?
				true : false;
	}

	/** 읽기전용인지 테스트 */
	@Override
	public boolean isLoadField() {
		return m_bLoadField;
	}
	
	/** SaveField 사용여부 */
	public boolean isSaveField() {
		// Stored flag 0x0008 means the reverse, so this returns true when the flag is clear.
		return !m_bSaveField;
	}
	
	/** 자동읽기 기능 가져오기 */
	public boolean getIsAutoLoad() {
		return m_bAutoLoad;
	}
	
	/** 최대길이 입력 기능 가져오기 */
	public boolean getIsSureInput() {
		return m_bSureInput;
	}
	
	/** 최대길이 입력 기능 설정하기 */
	public void setIsSureInput(boolean bSureInput) {
		m_bSureInput = bSureInput;
	}
	
	/** 스크롤 입력하기 기능 가져오기 */
	public boolean getIsSureInputScroll() {
		return m_bSureInputScroll;
	}
	
	/** 스크롤 입력하기 기능 설정하기 */
	public void setIsSureInputScroll(boolean bSureInputScroll) {
		m_bSureInputScroll = bSureInputScroll;
	}
	
	/** SubField List를 가져온다 */
	public CStringArray getSubFieldList() {
		return m_saSubFieldList;
	}

	/**
	 * @param ar		바이너리 파일 입출력 객체
	 */
	@Override
	public void serialize(CArchiveX ar) throws  PQSerializeException{
		super.serialize(ar);	//기본 Attribute
		if (!ar.isStored()) {
			// Fields are read in a fixed order that must match the file; the version comes from
			// the attribute archive, not this class.
			int nVersion = ar.getVersion("__CAttrib");
			
			m_strOrgDSN = ar.toStringX();				/* DSN */
			m_strOrgTableName = ar.toStringX();			/* TableName */
			m_strOrgFieldName = ar.toStringX();			/* FieldName */
			m_nDBIndex = ar.toInt();					/* DBIndex */
			m_nFieldLength = ar.toInt();				/* FieldLength */
			m_nType = ar.toInt();						/* Type */
			// Only negative types are clamped; values that are too large are caught later by
			// getFieldTypeString.
			if (m_nType < 0) m_nType = 0;				/* Type */
			
			// The working DSN, table and field start as copies of the loaded originals.
			m_strDSN = m_strOrgDSN;
			m_strTableName = m_strOrgTableName;
			m_strFieldName = m_strOrgFieldName;
			
			// Bits 0x01 to 0x40 map to flags in this order.
			int dwFlag = ar.toUInt();					/* ETC */
			m_bLoadField    = (dwFlag & 0x0001) != 0;
			m_bAutoLoad     = (dwFlag & 0x0002) != 0;
			m_bAutoIncrease = (dwFlag & 0x0004) != 0;
			m_bSaveField    = (dwFlag & 0x0008) != 0;
			m_bSaveFieldTie    = (dwFlag & 0x0010) != 0;
			m_bSureInput    = (dwFlag & 0x0020) != 0;
			m_bSureInputScroll    = (dwFlag & 0x0040) != 0;
			// Join data exists only in files from versions after 125.
			if(125 < nVersion) {									/* 자료결합 정보 */
				m_pJoinDataManager.serialize(ar);
			}
		}
	}

	/**
	 * Entry form taken as name@suffix with dot-separated parts: drops "@..." and keeps the text
	 * between the first and second dots. For "db.tbl.fld@x" the result is "tbl".
	 */
	public String getSubTableName(int nIndex) {
		String sTableName = "";
		if(nIndex >= 0 && nIndex < m_saSubFieldList.getSize()) {
			sTableName = m_saSubFieldList.getAt(nIndex);
		}


		// An out-of-range index leaves the string empty, and the method returns "".
		sTableName = sTableName.trim();
		if (StringLib.isEmpty(sTableName)) {
			sTableName = "";
		} else {
			int nPos;

			nPos = sTableName.indexOf("@");
			if (-1 < nPos)
				sTableName = sTableName.substring(0, nPos);

			nPos = sTableName.indexOf('.');
			if (-1 < nPos)
				sTableName = sTableName.substring(nPos + 1);

			nPos = sTableName.indexOf('.');
			if (-1 < nPos)
				sTableName = sTableName.substring(0, nPos);
		}
		
		return sTableName;
	}
	
	public String getSubFieldName(int nIndex) {
		String sFieldName = "";
		if(nIndex >= 0 && nIndex < m_saSubFieldList.getSize()) {
			sFieldName = m_saSubFieldList.getAt(nIndex);
		}

		sFieldName = sFieldName.trim();
		if (StringLib.isEmpty(sFieldName)) {
			sFieldName = "";
		} else {
			int nPos;

			nPos = sFieldName.indexOf("@");
			if (-1 < nPos)
				sFieldName = sFieldName.substring(0, nPos);

			// Keeps what follows the last dot and drops everything from the last '$'. For
			// "db.tbl.fld$2@x" the result is "fld".
			nPos = sFieldName.lastIndexOf('.');
			if (-1 < nPos)
				sFieldName = sFieldName.substring(nPos + 1);

			nPos = sFieldName.lastIndexOf('$');
			if (-1 < nPos)
				sFieldName = sFieldName.substring(0, nPos);

			sFieldName = sFieldName.trim();
		}
		
		return sFieldName;
	}
	
	@Override
	public boolean assignCopy(Attrib srcAttrib) {
		// The source must be an InputScndAttrib or the cast throws.
		InputScndAttrib inputScndAttrib = (InputScndAttrib) srcAttrib;
		
		m_nDBIndex = inputScndAttrib.getDBIndex();
		// Original names, sub field lists, m_bSaveFieldTie and the join manager are not copied.
		m_nFieldLength = inputScndAttrib.getFieldLength();
		m_nType = inputScndAttrib.getFieldType();
		m_strDSN = inputScndAttrib.getDSN();
		m_strTableName = inputScndAttrib.getTableName();
		m_strFieldName = inputScndAttrib.getFieldName();
		m_bLoadField = inputScndAttrib.isLoadField();
		m_bAutoLoad = inputScndAttrib.getIsAutoLoad();
		m_bAutoIncrease = inputScndAttrib.getAutoIncrease();
		// isSaveField()는 반전된 값을 돌려주므로 다시 반전한다
		m_bSaveField = !inputScndAttrib.isSaveField();
		m_bSureInput = inputScndAttrib.getIsSureInput();
		m_bSureInputScroll = inputScndAttrib.getIsSureInputScroll();
		
		return super.assignCopy(srcAttrib);
	}
}
