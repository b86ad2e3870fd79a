/*
 * Compiles formula text with PQOPCompiler, copies the tokens into a CObArray and evaluates them
 * with PQOPCalculate, comparing the result as a string. Token.getTokenType is checked on a number
 * and a name, and Token.serialize is checked to read the text before the kind.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.operate.calculate.PQOPCalculate;
import com.bralador.pqbos.operate.calculate.PQOPCompiler;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Operate formulas: the compiler's postfix tokens are evaluated by the calculator, which maps each
 * operator token to its kind through Token.getTokenType.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

	private String calculate(String strFormula) {
		CObArray arTokens = new CObArray();
		// The compiled tokens are copied into a CObArray because execute takes that type; the
		// calculator gets null and execute gets -1.
		arTokens.addAll(new PQOPCompiler().doCompile(strFormula));
		return new PQOPCalculate(null).execute(arTokens, -1);
	}

	@Test
	public void arithmeticKeepsPrecedenceAndLeftToRightOrder() {
		assertEquals("7", calculate("1+2*3"));
		assertEquals("9", calculate("(1+2)*3"));
		// 10-4-3 gives 3 only when evaluated left to right, since right-grouping gives 10-(4-3) =
		// 9.
		assertEquals("3", calculate("10-4-3"));
		assertEquals("2.5", calculate("10/4"));
		assertEquals("ABCD", calculate("\"AB\"|\"CD\""));
	}

	@Test
	public void comparisonsGiveTrueOrFalseForAndOr() {
		assertEquals("TRUE", calculate("3>2 AND 1==1"));
		assertEquals("FALSE", calculate("3<2 OR 1<>1"));
		assertEquals("TRUE", calculate("2>=2 AND 1<=0 OR 5>4"));
		assertEquals(52, Token.getTokenType("1,250.5"));
		assertEquals(50, Token.getTokenType("단가"));
	}

	@Test
	public void readsTextThenKind() throws Exception {
		Token objToken = new Token();
		objToken.serialize(new ArchiveBytes().str("수량").i32(50).toArchive());

		assertEquals("수량", objToken.getTokenString());
		assertEquals(50, objToken.getTokenKind());
	}
}
