package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * 연산식(Operate) 토큰.
 * 토큰 문자열과 토큰 종류(50 변수, 51 문자열, 52 숫자, 53 논리값, 100 연산자, 200 함수, -1 오류)를 가진다.
 * 문서에는 toStringX 문자열, int32 종류 순으로 저장된다.
 */
public class Token extends CObjectX
{
	private String	m_strToken;
	private int		m_nKind;

	public Token()
	{
		// The default kind is -1, the error kind.
		this("", -1);
	}

	public Token(String strToken, int nKind)
	{
		m_strToken	= strToken;
		m_nKind		= nKind;
	}

	public String getTokenString()
	{
		return m_strToken;
	}

	public void setTokenString(String strToken)
	{
		m_strToken = strToken;
	}

	public int getTokenKind()
	{
		return m_nKind;
	}

	public void setTokenKind(int nKind)
	{
		m_nKind = nKind;
	}

	/**
	 * 연산자/함수 문자열을 계산기가 쓰는 실제 토큰 종류로 바꾼다.
	 * 논리 연산 1(AND)/19(OR), 비교 7(==) 8(>=) 9(>) 12(<=) 13(<) 18(<>),
	 * 산술 6(/) 16(-) 17(*) 20(+) 34(=) 44(|) 49(단항 -), 함수 2 4 5 10 14 15 23 41 54 55,
	 * 참 35, 거짓 36, 숫자 52, 그 밖의 문자열은 변수 50.
	 */
	public static int getTokenType(String strToken)
	{
		// A null token is reported as kind -1.
		if (strToken == null)
			return -1;

		// Matching ignores case and surrounding spaces, so " and " gives 1.
		String strKey = strToken.trim().toUpperCase();
		switch (strKey)
		{
			case "AND":			return 1;
			case "AVERAGE":		return 2;
			case "DAMOUNT":		return 4;
			case "DTERM":		return 5;
			case "/":			return 6;
			case "==":			return 7;
			case ">=":			return 8;
			case ">":			return 9;
			case "IF":			return 10;
			case "<=":			return 12;
			case "<":			return 13;
			case "MAX":			return 14;
			case "MIN":			return 15;
			case "-":			return 16;
			case "*":			return 17;
			case "<>":			return 18;
			case "OR":			return 19;
			case "+":			return 20;
			case "ROUND":		return 23;
			case "=":			return 34;
			case "TRUE":		return 35;
			case "FALSE":		return 36;
			case "SUM":			return 41;
			case "|":			return 44;
			case "-_U":			return 49;
			case "DISTANCE":	return 54;
			case "TTERM":		return 55;
		}

		// 숫자 (쉼표 구분 포함)
		String strNumber = strKey.replace(",", "");
		if (0 < strNumber.length())
		{
			try
			{
				Double.parseDouble(strNumber);
				return 52;
			}
			catch (NumberFormatException e)
			{
			}
		}

		// Every other string, the empty one included, is treated as a variable.
		return 50;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if (!ar.isStored())
		{
			// Read order must match the write order below: the string first, then the kind.
			m_strToken	= ar.toStringX();
			m_nKind		= ar.toInt();
		}
		else
		{
			ar.addValue(m_strToken);
			ar.addValue(m_nKind);
		}
	}
}
