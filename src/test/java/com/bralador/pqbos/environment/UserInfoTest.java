package com.bralador.pqbos.environment;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.define.DeptInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The departments picked in the login's department dialog are what the settings keep
 * ("user.depinfo") for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest
{
	@Test
	public void departmentsPickedAtLoginAreSaved()
	{
		// Set before any UserInfo call.
		MessageDialog.s_objModelContext = RuntimeEnvironment.getApplication();
		// read from the settings at start
		UserInfo.setDepInfo("D01$영업부$SALESDB$SALES$0");
		assertEquals("D01$영업부$SALESDB$SALES$0", UserInfo.getDepInfo());

		// SelDepDialog hands on the new choice
		ArrayList<DeptInfo> alSelDeptInfo = new ArrayList<DeptInfo>();
		alSelDeptInfo.add(new DeptInfo("D02", "관리부", "ACCTDB", "ACCT", 0));
		alSelDeptInfo.add(new DeptInfo("D03", "창고", "STOCK", "STOCK", 8));
		UserInfo.setDepInfoArray(alSelDeptInfo);
		// Within a department the fields are joined by $ in constructor order, and departments are
		// joined by commas. The new list replaces the value set before.
		assertEquals("D02$관리부$ACCTDB$ACCT$0,D03$창고$STOCK$STOCK$8", UserInfo.getDepInfo());
	}
}
