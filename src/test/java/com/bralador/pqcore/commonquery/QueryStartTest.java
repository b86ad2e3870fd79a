package com.bralador.pqcore.commonquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Portable queries translated for the login database's kind, as SqlQueryLib asks for them.
 */
public class QueryStartTest {

	@Test
	public void translatesQueriesAndConditions() {
		QueryStart objStart = new QueryStart();
		// Owner list indexes are 0 for SALES.dbo and 1 for HR.dbo.
		objStart.getOwnerList().add("SALES.dbo");
		objStart.getOwnerList().add("HR.dbo");

		// _OWNER_(1) takes owner list entry 1, HR.dbo. Kind 0 writes [ISNULL] as isnull.
		assertEquals("SELECT isnull(A.QTY, 0) FROM HR.dbo.EMP A WHERE A.ID = 1",
				objStart.doMakeQuery("SELECT [ISNULL](A.QTY, 0) FROM _OWNER_(1)EMP A WHERE A.ID = 1", false, 0, false, "SALES.dbo."));
		// With "." as the owner, _OWNER_ leaves no prefix.
		assertEquals("SELECT SUBSTR(NAME, 1, 2) FROM EMP",
				objStart.doMakeQuery("SELECT [SUBSTR](NAME, 1, 2) FROM _OWNER_EMP", false, 8, false, "."));
		// a condition with a join suffix comes back as "condition$join"
		assertEquals("A.X = 1$LEFT JOIN B ON A.K = B.K",
				objStart.doMakeQuery("A.X = 1$[J_LEFT]{##,B,A.K = B.K}", true, 0, false, "SALES.dbo.").replaceAll(" +", " "));
	}

	/** For an Oracle login (kind 1) a join becomes an outer-join condition and [LEFT] a SUBSTR. */
	@Test
	public void translatesJoinsAndFunctionsForOracle() {
		QueryStart objStart = new QueryStart();
		// For Oracle the joined tables become a comma list. The join condition gets (+) and goes
		// ahead of the existing WHERE clause, joined by AND.
		assertEquals("SELECT SUBSTR( A.X, 1, 2) FROM SALES.EMP A, SALES.DEPT B WHERE A.D = B.D (+) AND A.ID = 1",
				objStart.doMakeQuery("SELECT [LEFT](A.X, 2) FROM [J_LEFT]{_OWNER_EMP A, _OWNER_DEPT B, A.D = B.D} WHERE A.ID = 1",
						false, 1, false, "SALES.").replaceAll(" +", " "));
	}

	/**
	 * For Oracle, join conditions go before ORDER BY, a date style with no size keeps the whole
	 * date, and an exec call keeps its procedure name and gets no empty first argument.
	 */
	@Test
	public void translatesOrderedJoinsDatesAndCallsForOracle() {
		QueryStart objStart = new QueryStart();
		assertEquals("SELECT A.X FROM SALES.EMP A, SALES.DEPT B WHERE A.D = B.D (+) ORDER BY A.X",
				objStart.doMakeQuery("SELECT A.X FROM [J_LEFT]{_OWNER_EMP A, _OWNER_DEPT B, A.D = B.D} ORDER BY A.X",
						false, 1, false, "SALES.").replaceAll(" +", " "));
		assertEquals("SELECT TO_CHAR( SYSDATE, 'yyyymmdd') FROM DUAL",
				objStart.doMakeQuery("SELECT [CONVERT]([VARCHAR2], [SYSDATE], ?112?) FROM DUAL", false, 1, false, "SALES.").replaceAll(" +", " "));
		// [P_INT] becomes a declared NUMBER variable passed to the procedure.
		assertEquals("DECLARE v_Temp1 NUMBER; BEGIN SALES.PROC_A( v_Temp1); END;",
				objStart.doMakeQuery("[EXEC] _OWNER_PROC_A [P_INT]", false, 1, false, "SALES.").replaceAll(" +", " "));
	}

	/** A join marker with no "{" after it, or a function marker with no "(", stops at the end. */
	@Test(timeout = 10000)
	public void markerWithoutBodyEndsWithText() {
		QueryStart objStart = new QueryStart();
		// Kinds 0, 8 and 1 each translate joins their own way. The timeout turns a scan that never
		// reaches the end into a failure.
		for (int nKind : new int[] { 0, 8, 1 })
			assertTrue(objStart.doMakeQuery("SELECT A.X FROM A [J_LEFT] B", false, nKind, false, ".").startsWith("SELECT A.X FROM A"));
		assertTrue(objStart.doMakeQuery("SELECT [LEFT] AS X FROM A", false, 1, false, ".").startsWith("SELECT"));
	}
}
