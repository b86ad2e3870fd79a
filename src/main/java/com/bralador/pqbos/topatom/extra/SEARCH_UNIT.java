package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Attrib;

/**
 * 찾기 조건 한 줄: 입력값, 비교 연산자(nFlagValue: 1 = 2 > 3 >= 4 < 5 <= 6 <> 7 LIKE),
 * 다음 줄과의 연결(nExpandValue: 1 BETWEEN 2 AND 3 OR), 입력 형태를 정하는 속성.
 */
public class SEARCH_UNIT
{
	public String	strValue		= "";
	/**
	 * 0, the default, matches none of the listed operators.
	 */
	public int		nFlagValue		= 0;
	public int		nExpandValue	= 0;
	public Attrib	objAttrib		= null;
}
