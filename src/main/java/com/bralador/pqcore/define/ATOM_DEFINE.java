/*
 * Shared string and number constants used as keys, SQL pieces and markers, plus per-object column
 * labels. The static final members are fixed and shared by all code. The public non-static String
 * fields start with Korean defaults, and the constructor overwrites them from Android string
 * resources, so these labels must be read from a constructed instance. The constructor reads
 * resources through ContextApplication.getInstance(), so that object must exist before an
 * ATOM_DEFINE is built.
 */
package com.bralador.pqcore.define;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

public final class ATOM_DEFINE
{
	public static final String COMMA = ",";

	/**
	 * Most keys here use their own constant name as their value, grouped by prefix such as EV_PM_
	 * or EV_SM_, so the name can be passed where the key text is expected.
	 */
	public static final String EV_AM_ENDYN = "EV_AM_ENDYN";			// 단가결정반영여부
	public static final String EV_AM_TOTYN = "EV_AM_TOTYN";			// 소계여부
	
	public static final String EV_PR_MEDIC = "EV_PR_MEDIC";			// 약가적용시기
	public static final String EV_PR_TAXCD = "EV_PR_TAXCD";			// 약가부가세코드
	
	public static final String EV_PM_PSIZE = "EV_PM_PSIZE";			// 원지크기
	public static final String EV_PM_PAPER = "EV_PM_PAPER";			// 원지
	public static final String EV_PM_ANALY = "EV_PM_ANALY";			// 색상
	
	public static final String EV_PM_ACODE = "EV_PM_ACODE";			// 계정코드
	public static final String EV_PM_SPLAN = "EV_PM_SPLAN";			// 공급업체
	public static final String EV_PM_SCOST = "EV_PM_SCOST";	
	public static final String EV_PM_SVAT  = "EV_PM_SVAT";			// 부가세소스
	public static final String EV_PM_SRATE = "EV_PM_SRATE";			// 반영율
	public static final String EV_PM_PTCOST = "EV_PM_PTCOST";		// 판매단가
	public static final String EV_PM_PTQUTY = "EV_PM_PTQUTY";		// 판매수량
	public static final String EV_PM_PTAMNT = "EV_PM_PTAMNT";
	
	public static final String EV_SM_PRNYN  = "EV_SM_PRNYN";		// 출력여부	
	
	/**
	 * The EV_SM_ keys from here to EV_SM_PTAMNT repeat the EV_PM_ suffixes and differ only in
	 * prefix; EV_PM_ACODE has no EV_SM_ twin.
	 */
	public static final String EV_SM_PSIZE = "EV_SM_PSIZE";			// 원지크기
	public static final String EV_SM_PAPER = "EV_SM_PAPER";			// 원지
	public static final String EV_SM_ANALY = "EV_SM_ANALY";			// 색상	
	
	public static final String EV_SM_SPLAN = "EV_SM_SPLAN";			// 공급업체	
	public static final String EV_SM_SCOST = "EV_SM_SCOST";
	public static final String EV_SM_SVAT  = "EV_SM_SVAT";
	public static final String EV_SM_SRATE = "EV_SM_SRATE";
	public static final String EV_SM_PTCOST = "EV_SM_PTCOST";
	public static final String EV_SM_PTQUTY = "EV_SM_PTQUTY";
	public static final String EV_SM_PTAMNT = "EV_SM_PTAMNT";
	
	public static final String EV_BL_SNUMB  = "EV_BL_SNUMB";        // 전표번호
	public static final String EV_BL_DESCR  = "EV_BL_DESCR";        // 계정적요
	public static final String EV_BL_PAPER  = "EV_BL_PAPER";        // 원지
	public static final String EV_BL_SKIND  = "EV_BL_SKIND";		// 전표종류

	public static final String EV_AC_AP     = "EV_AC_AP";
	public static final String EV_AC_AR     = "EV_AC_AR";
	public static final String EV_AC_PO     = "EV_AC_PO";
	public static final String EV_AC_SO     = "EV_AC_SO";
	public static final String EV_AC_PURC   = "EV_AC_PURC";
	public static final String EV_AC_MARGN  = "EV_AC_MARGN";
	public static final String EV_AC_SLOSS  = "EV_AC_SLOS";
	public static final String EV_AC_SALE   = "EV_AC_SALE";
	public static final String EV_AC_PROFT  = "EV_AC_PROFT";
	public static final String EV_AC_PVAT   = "EV_AC_PVAT";
	public static final String EV_AC_SVAT   = "EV_AC_SVAT";
	public static final String EV_AC_TBILL  = "EV_AC_TBILL";
	public static final String EV_AC_GBILL  = "EV_AC_GBILL";
	public static final String EV_AC_FVISIT = "EV_AC_FVISIT";
	public static final String EV_AC_GVISIT = "EV_AC_GVISIT";
	public static final String EV_AC_FDEPR  = "EV_AC_FDEPR";
	public static final String EV_AC_GDEPR  = "EV_AC_GDEPR";
	
	public static final String AB_SNUMB  = "AB_SNUMB";  // 사업자번호
	public static final String AB_HMADR  = "AB_HMADR";  // 본점주소
	public static final String AB_PREGN  = "AB_PREGN";  // 대표자명
	public static final String AB_OFTEL  = "AB_OFTEL";  // 회사전화번호
	public static final String AB_INDST  = "AB_INDST";  // 업종명
	public static final String AB_PRSNT  = "AB_PRSNT";  // 대표자명
	public static final String AB_OFZIP  = "AB_OFZIP";  // 우편번호
	public static final String AB_OFADR  = "AB_OFADR";  // 회사주소
	/**
	 * Unlike the AB_ keys around it, this value is "PART", the same text as _ID_PART, so an equals
	 * test cannot tell the two constants apart.
	 */
	public static final String AB_SNAME  = "PART";		// 회사명
	public static final String AB_ODATE  = "AB_ODATE";  // 설립일자
	public static final String AB_REGNO  = "AB_REGNO";  // 등록번호
	public static final String AB_ITEMS  = "AB_ITEM";   // 업태명
	public static final String AB_VRATE  = "AB_VRATE";
	
	// 계정 과목 구분 코드.
	public static final String DP_SCODE    = "DP_SCODE";			// 부서 코드
	public static final String DP_SNAME    = "DP_SNAME";			// 부서명
    public static final String AB_SYEAR    = "AB_SYEAR";			// 기수
    public static final String AB_SDATE    = "AB_SDATE";			// 회계시작일자
    public static final String AB_EDATE    = "AB_EDATE";			// 회계종료일자
    public static final String SV_DATE     = "SV_DATE";
	
	// 종료의 수...
	public static final String COLON = ":";
	public static final String PERIOD_TEXT    = "$PERIOD";
	/**
	 * DEVISION is the three characters "$_," and ends with COMMA's character, so a search for
	 * COMMA also matches inside it.
	 */
	public static final String DEVISION = "$_,";

	// Convert 타입...
	public static final String _CONVERT_DSN_   = "+D";
	/**
	 * With _CONVERT_DSN_ above, each convert code is '+' plus one distinct letter (D, W, O, Y, P),
	 * so the second character identifies the code.
	 */
	public static final String _CONVERT_WR_    = "+W";
	public static final String _CONVERT_PO_    = "+O";
	public static final String _CONVERT_TABLE_ = "+Y";
	public static final String _CONVERT_PY_    = "+P";

	// and or에 관한 상수
	public static final String AND_COND = " AND ";
	/**
	 * Each _LEN matches its string: " AND " is 5 characters counting both spaces, " OR " is 4 and
	 * "_OWNER_" is 7, so a string and its length must be edited together.
	 */
	public static final int    AND_COND_LEN = 5;
	public static final String OR_COND = " OR ";
	public static final int    OR_COND_LEN = 4;
	public static final String _OWNER_ = "_OWNER_";
	public static final int    _OWNER_LEN = 7;
	public static final String PERIOD = ".";

	// SQL 변경자 식별자...
	public static final String _INSERT = "I";
	/**
	 * With _INSERT above, each change kind is a distinct one-letter string (I, U, D, C, N), so its
	 * first character is enough to tell them apart.
	 */
	public static final String _UPDATE = "U";
	public static final String _DELETE = "D";
	public static final String _CHANGE = "C";
	public static final String _NON = "N";
	
	public static final String _ID_OPERATOR = "MID";
	/**
	 * _ID_PART_WR begins with _ID_PART's text, so a startsWith("PART") test matches both.
	 */
	public static final String _ID_PART     = "PART";
	public static final String _ID_PART_WR  = "PARTWR";
	
	/**
	 * The 11-character marker "|ENTER_KEY|" pairs with the 2-character "\r\n" in __ENTER, so
	 * replacing one with the other changes a string's length.
	 */
	public static final String __INFORMIX_ENTER = "|ENTER_KEY|";
	public static final String __ENTER = "\r\n";
	
	public static final char QUESTION_MARK = '?';
	/**
	 * KY_ENTER is '\r', whose code is 13, the same value as CHAR_RETURN, so the char and int forms
	 * compare equal after widening.
	 */
	public static final char KY_ENTER = '\r';
	public static final char KY_TAB = '\t';
	public static final int CHAR_RETURN = 13;

	/**
	 * Equals Integer.MAX_VALUE, 2147483647, so every other int compares below it; adding to it
	 * overflows to a negative number.
	 */
	public static final int INIT_VALUE = 0x7FFFFFFF;
	public static final int APPROACH_RANGE = 2;
	
	/**
	 * Each temp-table trio (name, LIKE filter, drop statement) repeats the same table text, so
	 * renaming the table means editing all three; this set uses the '#' name and the catalog name
	 * held in SYSOBJECT.
	 */
	public static final String TEMPTABLE = "#TEMP_DMT";
	public static final String PROPERVAR_TABLE = "__PROPERVAR_TABLE__";
	public static final String SYSOBJECT = "tempdb..sysobjects";
	public static final String FILTER = "name LIKE '#TEMP_DMT'";
	public static final String DROP_TEMPTABLE = "drop table #TEMP_DMT";
	
	
	/**
	 * Same trio without the '#' prefix.
	 */
	public static final String INFORMIX_TEMPTABLE = "TEMP_DMT";
	public static final String INFOMIX_FILTER = "name LIKE 'TEMP_DMT'";
	public static final String INFORMIX_DROP_TEMPTABLE = "drop table TEMP_DMT";
	
	/**
	 * Same trio with the '#' name wrapped in square brackets.
	 */
	public static final String ACCESS_TEMPTABLE = "[#TEMP_DMT]";
	public static final String ACCESS_FILTER = "name LIKE '[#TEMP_DMT]'";
	public static final String ACCESS_DROP_TEMPTABLE = "drop table [#TEMP_DMT]";
	
	/**
	 * These are -1 and 1, so their sign tells them apart and neither is 0.
	 */
	public static final int _SEARCHPREPARE = -1;
	public static final int _SEARCHSTART = 1;
	public static final String _ResultTableName = "QueryResult";
	
	// 등록자-수정자 리스트 컬럼명 선언
	public String _REG_USER      = "등록자";			// 등록자
	/**
	 * With _REG_USER above, these labels down to PR_SYEAR keep their Korean defaults only until
	 * the constructor replaces them from resources msg_atom_define_1 to msg_atom_define_20.
	 */
	public String _REG_DATE      = "등록일";			// 등록일
	public String _UPDATE_USER   = "수정자";			// 수정자
	public String _UPDATE_DATE   = "수정일";			// 수정일
	public String _DELETE_USER   = "삭제자";			// 삭제자
	public String _DELETE_DATE   = "삭제일";			// 삭제일
	
	// 접속 정보 리스트 컬럼명 선언
	public String ENTRY_CURRENT_USERNO   = "접속-사원번호";			// 사용자번호
	public String ENTRY_CURRENT_USERNAME = "접속-사원명";			// 사용자명
	public String ENTRY_CURRENT_PSCODE   = "접속-부서코드";			// 부서코드
	public String ENTRY_CURRENT_PSNAME   = "접속-부서명";			// 부서명
	public String ENTRY_CURRENT_LANGUAGE   = "언어";			// 언어
	
	// 환경 설정 리스트 컬럼명 선언
	public String ENTRY_MMWR     = "자재-창고코드";			// 창고코드
	public String ENTRY_MMWR_NAME= "자재-창고명";			// 창고명
	public String ENTRY_MMPRCIE_HOW = "자재-단가결정법";	// 단가결정법
	public String ENTRY_IMWR     = "재고-창고코드";			// 창고코드
	public String ENTRY_IMWR_NAME= "재고-창고명";			// 창고명
	public String ENTRY_IMPRCIE_HOW = "재고-단가결정법";	// 단가결정법
	public String ENTRY_PRCODE   = "급여-체계";			// 급여-체계
	public String ENTRY_AMITEM   = "회계-업종";			// 회계 업종
	
	// 기준데이타 리스트 컬럼명 선언
	public String PR_SYEAR   = "급여-기준";			// 급여기준
	
	/**
	 * The escaped backslashes become single ones at run time; the constructor keeps the first two
	 * path segments and replaces the last with the localized msg_atom_define_21.
	 */
	public String REG_TOPERP_ENV_KEY = "SOFTWARE\\TOPERP\\현재환경";		// Left 값 : 제품버전명

	/**
	 * Static and final, so unlike REG_TOPERP_ENV_KEY it holds the same text in every locale.
	 */
	public static final String REG_BROWSE_SUBKEY  = "SOFTWARE\\BOS\\BROWSEATTIRBUTE";		// 인사시스템 Registry Tab명
	
	public ATOM_DEFINE() {
		// Strings are read once here, so an instance keeps the locale text it got when built
		// unless its public fields are reassigned.
		Resources resources = ContextApplication.getInstance().getResources();

		// 등록자-수정자 리스트 컬럼명 선언
		_REG_USER      = resources.getString(R.string.msg_atom_define_1);			// 등록자
		_REG_DATE      = resources.getString(R.string.msg_atom_define_2);			// 등록일
		_UPDATE_USER   = resources.getString(R.string.msg_atom_define_3);			// 수정자
		_UPDATE_DATE   = resources.getString(R.string.msg_atom_define_4);			// 수정일
		_DELETE_USER   = resources.getString(R.string.msg_atom_define_5);			// 삭제자
		_DELETE_DATE   = resources.getString(R.string.msg_atom_define_6);			// 삭제일

		// 접속 정보 리스트 컬럼명 선언
		ENTRY_CURRENT_USERNO   = resources.getString(R.string.msg_atom_define_7);			// 사용자번호
		// Resource numbering follows field order: 7 to 11 for connection labels, 12 to 19 for
		// settings labels, 20 for PR_SYEAR and 21 for the registry segment.
		ENTRY_CURRENT_USERNAME = resources.getString(R.string.msg_atom_define_8);			// 사용자명
		ENTRY_CURRENT_PSCODE   = resources.getString(R.string.msg_atom_define_9);			// 부서코드
		ENTRY_CURRENT_PSNAME   = resources.getString(R.string.msg_atom_define_10);			// 부서명
		ENTRY_CURRENT_LANGUAGE = resources.getString(R.string.msg_atom_define_11);			// 언어

		// 환경 설정 리스트 컬럼명 선언
		ENTRY_MMWR      = resources.getString(R.string.msg_atom_define_12);			// 창고코드
		ENTRY_MMWR_NAME = resources.getString(R.string.msg_atom_define_13);			// 창고명
		ENTRY_MMPRCIE_HOW = resources.getString(R.string.msg_atom_define_14);		// 단가결정법
		ENTRY_IMWR       = resources.getString(R.string.msg_atom_define_15);		// 창고코드
		ENTRY_IMWR_NAME  = resources.getString(R.string.msg_atom_define_16);		// 창고명
		ENTRY_IMPRCIE_HOW = resources.getString(R.string.msg_atom_define_17);		// 단가결정법
		ENTRY_PRCODE   = resources.getString(R.string.msg_atom_define_18);			// 급여-체계
		ENTRY_AMITEM   = resources.getString(R.string.msg_atom_define_19);			// 회계 업종

		// 기준데이타 리스트 컬럼명 선언
		PR_SYEAR   = resources.getString(R.string.msg_atom_define_20);			// 급여기준

		REG_TOPERP_ENV_KEY = "SOFTWARE\\TOPERP\\" + resources.getString(R.string.msg_atom_define_21);		// Left 값 : 제품버전명
	}
}
