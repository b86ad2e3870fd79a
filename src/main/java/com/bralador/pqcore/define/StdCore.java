package com.bralador.pqcore.define;

/**
 * Core message texts.
 */
public class StdCore
{
	// 구현되지 않은 함수입니다.
	public String S_IDS_NO_IMPL_FUNC = "구현되지 않은 함수입니다.";
}
