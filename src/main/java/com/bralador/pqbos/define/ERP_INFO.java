package com.bralador.pqbos.define;

import com.bralador.pqcore.define.ATOM_DEFINE;

/**
 * Keys of the ERP global values that table names take in place of +Y, +W, +P and +O; they are
 * the keys of ATOM_DEFINE, localised as it does.
 */
public class ERP_INFO
{
	public String DP_SCODE = ATOM_DEFINE.DP_SCODE;		// 부서 코드
	public String AB_SYEAR = ATOM_DEFINE.AB_SYEAR;		// 기수
	public String ENTRY_MMWR;							// 창고코드
	public String ENTRY_PRCODE;							// 급여-체계
	public String PR_SYEAR;								// 급여기준

	public ERP_INFO()
	{
		// The instance is only read here for these three keys and is not kept.
		ATOM_DEFINE objDefine = new ATOM_DEFINE();
		ENTRY_MMWR   = objDefine.ENTRY_MMWR;
		ENTRY_PRCODE = objDefine.ENTRY_PRCODE;
		PR_SYEAR     = objDefine.PR_SYEAR;
	}
}
