package com.bralador.pqbos.define;

/**
 * Texts the script functions hand back, such as the day names of CalcDate.
 */
public class ScriptDefine
{
	/**
	 * Each value is the escaped form of the text in its trailing comment, Sunday first.
	 */
	public String DAY_SUNDAY    = "\uc77c\uc694\uc77c";	// 일요일
	public String DAY_MONDAY    = "\uc6d4\uc694\uc77c";	// 월요일
	public String DAY_TUESDAY   = "\ud654\uc694\uc77c";	// 화요일
	public String DAY_WEDNESDAY = "\uc218\uc694\uc77c";	// 수요일
	public String DAY_THUESDAY  = "\ubaa9\uc694\uc77c";	// 목요일
	public String DAY_FRIDAY    = "\uae08\uc694\uc77c";	// 금요일
	public String DAY_SATURDAY  = "\ud1a0\uc694\uc77c";	// 토요일
}
