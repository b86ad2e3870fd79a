/*
 * Accepts each operation under either a low index or a 200-range id, such as 13 or 227, and
 * forwards both to one handler under the 200-range id. The transaction, registry and close
 * handlers return 14, and property reads return 13. For example, action(13) returns 14 from
 * raw_TransXAction(227), and action(6) falls through to getProperty and get_Property(204), which
 * returns 13. Ids that no table lists end with 3.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class CTransXServer extends CExeServer {
	public CTransXServer(CScriptDoc objDoc) 
	{
		super(objDoc);
	}
	
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException
	{
		// Ids in the first case list break out immediately and keep this 14.
		int nResult = 14;

		switch (wPropID)
		{
		case 0:
		case 2:
		case 3:
		case 4:
		case 10:
		case 11:
		case 12:
		case 17:
		case 20:
		case 23:
		case 24:
		case 25:
		case 26:
		case 216:
		case 217:
		case 218:
		case 224:
		case 225:
		case 226:
		case 230:
		case 236:
		case 237:
		case 238:
		case 239:
			break;

		case 13:
		case 227:
			// Low index 13 and id 227 share one handler; the switches that follow pair ids in the
			// same way.
			nResult = raw_TransXAction(227, pvaArgs, pRetVal);
			break;

		case 14:
		case 228:
			nResult = raw_TransXAction(228, pvaArgs, pRetVal);
			break;

		case 15:
		case 229:
			nResult = raw_TransXAction(229, pvaArgs, pRetVal);
			break;

		case 16:
		case 223:
			nResult = raw_Close(pvaArgs, pRetVal);
			break;

		case 29:
		case 242:
			nResult = raw_RegAction(242, pvaArgs, pRetVal);
			break;

		case 30:
		case 243:
			nResult = raw_RegAction(243, pvaArgs, pRetVal);
			break;

		case 31:
		case 244:
			nResult = raw_RegAction(244, pvaArgs, pRetVal);
			break;

		default:
			// anything that is not an action is treated as a property read
			nResult = getProperty(wPropID, pvaArgs, pRetVal);
			break;
		}
		return nResult;
	}


	@Override
	public int getProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException {
		// Listed ids keep 13; the mapped ids get 13 from get_Property.
		int nResult = 13;

		switch (wPropID) {
		case 0:
		case 1:
		case 5:
		case 8:
		case 9:
		case 18:
		case 19:
		case 21:
		case 22:
		case 202:
		case 203:
		case 220:
		case 222:
		case 223:
		case 231:
		case 232:
		case 234:
		case 235:
			break;

		case 6:
		case 204:
			nResult = get_Property(204, pvaArgs, pRetVal);
			break;

		case 7:
		case 221:
			nResult = get_Property(221, pvaArgs, pRetVal);
			break;

		case 27:
		case 240:
			nResult = get_Property(240, pvaArgs, pRetVal);
			break;

		case 28:
		case 241:
			nResult = get_Property(241, pvaArgs, pRetVal);
			break;

		default:
			// Reached by unknown ids, including those forwarded from action's default branch.
			nResult = 3;
			break;
		}
		return nResult;
	}


	@Override
	public int setProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException {
		// Ids 204, 221 and 240 go to the base set_NULL_EX, so their result depends on it, while
		// 241 goes to set_Property and returns 13.
		int nResult = 13;

		switch (wPropID) {
		case 0:
		case 1:
		case 5:
		case 8:
		case 9:
		case 18:
		case 19:
		case 21:
		case 22:
		case 202:
		case 203:
		case 220:
		case 222:
		case 223:
		case 231:
		case 232:
		case 234:
		case 235:
			break;

		case 6:
		case 204:
			nResult = set_NULL_EX(204, pvaArgs, pRetVal);
			break;

		case 7:
		case 221:
			nResult = set_NULL_EX(221, pvaArgs, pRetVal);
			break;

		case 27:
		case 240:
			nResult = set_NULL_EX(240, pvaArgs, pRetVal);
			break;

		case 28:
		case 241:
			nResult = set_Property(241, pvaArgs, pRetVal);
			break;

		default:
			nResult = 3;
			break;
		}
		return nResult;				
	}


	/**
	 * Nothing is held, so there is nothing to release.
	 */
	@Override
	protected void dropServer() throws PQScriptException { }

	/**
	 * This server never holds a real object.
	 */
	@Override
	public boolean isValidServer() {
		
		return false;
	}

	/**
	 * Property reads are not supported.
	 */
	@Override
	public int get_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		
		return 13;
	}

	/**
	 * Property writes are not supported.
	 */
	@Override
	public int set_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		
		return 13;
	}

	/**
	 * Closing is not supported.
	 */
	@Override
	public int raw_Close(CVariantX[] pvaArgs, CVariantX pRetVal)
			throws PQScriptException
	{
		
		return 14;
	}

	/**
	 * Transaction begin, rollback and commit are not supported.
	 */
	@Override
	public int raw_TransXAction(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
	{
		
		return 14;
	}

	/**
	 * Registry get, set and delete are not supported.
	 */
	@Override
	public int raw_RegAction(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
	{
		
		return 14;
	}

	@Override
	public int set_NULL_EX(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)
	{
		// Passes straight through to the inherited behaviour.
		return super.set_NULL_EX(wNameID, pvaArgs, pRetVal);
	}

}
