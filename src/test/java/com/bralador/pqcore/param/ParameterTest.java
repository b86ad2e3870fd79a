/*
 * Checks that a data-service parameter and a global-info parameter come back from a Java
 * serialization round trip with their nested cursor info, BLOB info, result page and login state
 * intact, each read back through its getters.
 */
package com.bralador.pqcore.param;

import static org.junit.Assert.assertEquals;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.state.UserInfo;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Service parameters travel to the server and back by Java serialization, with their results.
 */
public class ParameterTest {

	/**
	 * Writes the value to a byte array with ObjectOutputStream and reads a new object back, so
	 * every object reachable from it must be Serializable or writeObject throws
	 * NotSerializableException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T travel(T objValue) throws Exception {
		ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
		ObjectOutputStream objOut = new ObjectOutputStream(objBytes);
		objOut.writeObject(objValue);
		objOut.close();
		return (T) new ObjectInputStream(new ByteArrayInputStream(objBytes.toByteArray())).readObject();
	}

	@Test
	public void parametersTravelWithTheirResults() throws Exception {
		DataServiceParameter objParam = new DataServiceParameter("Cursor", "SELECT 1", "63", 2, "SALES");
		objParam.setCursor(new CursorInfo(1, 20, 2));
		objParam.setBlobInfo(new BlobInfo(new byte[] { 1 }, "T_DOC", "F_DATA", "ID = 1"));
		JCursorDBTable objPage = new JCursorDBTable();
		objPage.TABLE = new JBinDataTable("T", 1, 1);
		objPage.TABLE.rowData[0][0] = "값";
		objPage.CURSOR_REMAIN = true;
		objParam.setResultCursorTable(objPage);

		// Each assertion reads one nested part of the copy: the module key, the cursor page size
		// (the 20 given to CursorInfo), the BLOB field and the result page's single cell.
		DataServiceParameter objBack = travel(objParam);
		assertEquals("SALES", objBack.getModuleKey());
		assertEquals(20, objBack.getCursorInfo().getPageSize());
		assertEquals("F_DATA", objBack.getBlobInfo().getField());
		assertEquals("값", objBack.getResultCursorTable().TABLE.rowData[0][0]);

		StateManager objState = new StateManager();
		objState.setUserInfo(new UserInfo("key", "홍길동", "hong", "pw", "D1", "영업", "G1", "그룹", "S", "D", "", "SALES", ""));
		GlobalInfoParameter objGlobal = new GlobalInfoParameter();
		objGlobal.setService(SERVICE_DEFINE.GLOBALINFO);
		// The whole StateManager travels inside the parameter, and the user name read back comes
		// from the UserInfo set on it.
		objGlobal.setStateManager(objState);
		GlobalInfoParameter objGlobalBack = travel(objGlobal);
		assertEquals(SERVICE_DEFINE.GLOBALINFO, objGlobalBack.getService());
		assertEquals("홍길동", objGlobalBack.getStateManager().getUserName());
	}
}
