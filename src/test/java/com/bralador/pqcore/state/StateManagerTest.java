/*
 * Builds a login state with three data sources and one user, then checks what StateManager and
 * DataSourceManager answer, before and after department orders reshuffle the data-source slots.
 */
package com.bralador.pqcore.state;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The login state: data sources by slot and key, owners, user fields and levels.
 */
public class StateManagerTest {

	@Test
	public void answersLoginQuestions() {
		StateManager objState = new StateManager();
		DataSourceManager objSources = objState.getDataSourceManager();
		objSources.addDataSourceInfo("TOP_COMM", new DataSourceInfo("TOP_COMM", "공통", "k", "TOP_COMM", 0, 8, "local", "TOP_COMM", "", "u", "p"));
		objSources.addDataSourceInfo("SALES", new DataSourceInfo("D1", "영업", "k", "SALES", 1, 0, "srv", "SALESDB", "dbo", "u", "p"));
		objSources.addDataSourceInfo("HR", new DataSourceInfo("D2", "인사", "k", "HR", 2, 1, "ora", "HRDB", "hr", "u", "p"));
		// The user's module is "SALES", and the assertions expect that source's kind 0 and its
		// database and owner joined as "SALESDB.dbo." for login info 9.
		objState.setUserInfo(new UserInfo("key", "홍길동", "hong", "pw", "D1", "영업", "G1", "그룹", "S", "D", "A2B3C5", "SALES", "W1"));

		assertTrue(objState.isLogin());
		assertEquals(0, objState.getDBKind());
		assertEquals("SALESDB.dbo.", objState.getLoginInfo(9));
		assertEquals("hong", objState.getLoginInfo(3));
		// The level string "A2B3C5" pairs letters with digits: "C" gives 5, and "Z", which it
		// lacks, gives 8.
		assertEquals(5, objState.getExtendLevel("C"));
		assertEquals(8, objState.getExtendLevel("Z"));
		assertEquals(2, objSources.getDbIndex("hr"));
		// TOP_COMM has an empty owner and gives "", SALES gives database and owner "SALESDB.dbo",
		// and HR gives only "hr".
		assertArrayEquals(new String[] { "", "SALESDB.dbo", "hr" }, objState.getDBNameOwnerList());

		// departments chosen at login reorder the slots after TOP_COMM
		objSources.checkDeptOrder("D2,D1");
		assertEquals("HRDB", objState.getDBName());
		assertEquals(2, objSources.getDataSourceInfo("SALES").getDBIndex());

		// a department without a data source takes no slot
		objSources.checkDeptOrder("D9,D2");
		assertEquals("HRDB", objSources.getDataSourceInfo(objSources.getDbIndex("HR")).getDBName());
	}
}
