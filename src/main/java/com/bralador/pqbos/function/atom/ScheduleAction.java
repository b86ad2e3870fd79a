/*
 * Writes schedule atoms from a LightJDoc into a SCHEDULER table, one row per person, and deletes
 * them by schedule key. Callers register variable names with addScheduleVar, then call
 * saveSchedule or deleteSchedule with a key atom. A save counts the existing rows for the key,
 * then builds either one UPDATE or a DELETE-then-INSERT batch and sends it through DataService.
 * The connection fields are set while each query is built, and execute reads them afterwards.
 * Data-service errors are shown as toasts and are not rethrown.
 */
package com.bralador.pqbos.function.atom;

import android.content.res.Resources;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Schedule;
import com.bralador.pqbos.topatom.ScheduleAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.DataSourceInfo;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ScheduleAction {

	/**
	 * Variable names to process, in registration order; a name added twice is processed twice.
	 */
	private ArrayList<String>	m_alScheduleVar;
	private LightJDoc			m_objDoc;
	/**
	 * Connection state shared by the query builders and both execute overloads; getSaveQuery and
	 * deleteSchedule refresh it from the login data source before anything is executed.
	 */
	private int					m_nDBIndex;
	private boolean				m_bLocal;
	private String				m_strModuleKey;

	public ScheduleAction(LightJDoc objDoc) {
		m_objDoc			= objDoc;
		m_alScheduleVar = new ArrayList<String>();
	}
	
	public void addScheduleVar(String strVarName) {
		m_alScheduleVar.add(strVarName);
	}

	/**
	 * Names with no atom, or whose atom is not a Schedule, are skipped. getSaveQuery must run
	 * before execute because it sets the connection fields, and each schedule's batch goes out in
	 * its own executeTranSQL call.
	 */
	public void saveSchedule(Atom objKeyAtom) {
		Atom objAtom;
		String strVar;
		String[] arQuery;
		for (int i = 0; i < m_alScheduleVar.size(); i++) {
			strVar	= m_alScheduleVar.get(i);
			objAtom	= m_objDoc.getAtomByVarName(strVar);
			
			if (null != objAtom && objAtom.isClassOf(Schedule.class)) {
				arQuery	= getSaveQuery((Schedule) objAtom, objKeyAtom);
				execute(arQuery);
			}
		}
	}

	public void deleteSchedule(Atom objKeyAtom) {
		Atom objAtom;
		String strVar;
		String strQuery;
		String strScheduleKey;
		// The connection is resolved before the loop so execute has m_nDBIndex, m_strModuleKey and
		// m_bLocal set for every DELETE.
		DataSourceInfo objDataSource = m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();
		m_nDBIndex				 = objDataSource.getDBIndex();
		m_strModuleKey			 = m_objDoc.getSQLModel().getModuleKey(m_nDBIndex);
		m_bLocal				 = m_objDoc.getSQLModel().isLocalDB(m_nDBIndex);
		// Remote databases get the owner-qualified table name; the local database uses the bare
		// name.
		String strTable			 = objDataSource.getOwnerWithDBName().concat(".SCHEDULER");
		if (m_bLocal) {
			strTable			 = "SCHEDULER";
		}

		for (int i = 0; i < m_alScheduleVar.size(); i++) {
			strVar	= m_alScheduleVar.get(i);
			objAtom	= m_objDoc.getAtomByVarName(strVar);

			if(null != objAtom && objAtom.isClassOf(Schedule.class)) {
				strScheduleKey	= getKeyValue((Schedule) objAtom, objKeyAtom);
				strQuery		= getDeleteQuery(strTable, strScheduleKey);
				// Each DELETE is sent on its own through the single-statement execute, not as one
				// batch.
				execute(strQuery);
			}
		}
	}

	private String[] getSaveQuery(Schedule objSchedule, Atom objKeyAtom) {
		DataSourceInfo objDataSource	= m_objDoc.getSQLModel().getStateManager(0).getLoginDataSourceInfo();

		m_nDBIndex						= objDataSource.getDBIndex();
		m_strModuleKey					= m_objDoc.getSQLModel().getModuleKey(m_nDBIndex);
		m_bLocal						= m_objDoc.getSQLModel().isLocalDB(m_nDBIndex);

		String strTable					= objDataSource.getOwnerWithDBName().concat(".SCHEDULER");
		if (m_bLocal) {
			strTable					= "SCHEDULER";
		}

		String strScheduleKey = getKeyValue(objSchedule, objKeyAtom);

		// If the count query fails, the toast is shown and nCount stays 0, so the insert path runs
		// with no leading DELETE.
		int nCount = 0;
		try {
			nCount	= getDataCount(strScheduleKey, strTable);
		} catch (PQRemoteException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQSessionTimeOutException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}

		ScheduleAttrib objAttrib	= (ScheduleAttrib) objSchedule.getAttrib();
		ArrayList<String> alPersonCode	= getPersonList(objAttrib);

		String[] arSaveQuery;
		// UPDATE is used only when exactly one row exists and exactly one person is listed. For
		// example, count 1 with "P1" updates that row; count 1 with "P1;P2" gives DELETE plus two
		// INSERTs; count 0 gives INSERTs only; count 2 with no persons gives just the DELETE.
		if (1 == nCount && 1 == alPersonCode.size()) {
			arSaveQuery	= new String[1];
			arSaveQuery[0]	= getUpdateQuery(strTable, alPersonCode.get(0), strScheduleKey, objAttrib);

		} else {
			arSaveQuery	= getInsertQuery(nCount, strTable, alPersonCode, strScheduleKey, objAttrib);
		}

		return arSaveQuery;
	}
	
	/**
	 * A non-empty reference variable that names an existing atom takes precedence; otherwise the
	 * key atom's value is used, so objKeyAtom must be non-null in that fallback.
	 */
	private String getKeyValue(Schedule objSchedule, Atom objKeyAtom) {
		String strRefVar		= objSchedule.getRefVarName();
		if (false == StringLib.isEmpty(strRefVar)) {
			Atom objRefAtom	= m_objDoc.getAtomByVarName(strRefVar);
			if (null != objRefAtom) {
				return objRefAtom.getValue();
			}
		}
		return objKeyAtom.getValue();
	}

	private int getDataCount(String strKey, String strTable) 
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// The key is quote-escaped but the table name is concatenated as given; the scalar result
		// is converted with TypeX.toInt.
		String strQuery	= "SELECT COUNT(S01) FROM " + strTable + " WHERE S01 = '" + escapeLiteral(strKey) + "'";
		String strCount	= DataService.executeOpenScalarX(strQuery, "98", m_nDBIndex, m_strModuleKey, m_bLocal);
		return TypeX.toInt(strCount);
	}

	/**
	 * Splits on ';' and drops empty pieces, so "A;;B;" yields [A, B]; a null or empty person
	 * string yields an empty list.
	 */
	private ArrayList<String> getPersonList(ScheduleAttrib objAttrib) {
		ArrayList<String> alPersonCode = new ArrayList<String>();

		String strPerson	= objAttrib.getPerson();
		String[] arPerson;
		if (false == StringLib.isEmpty(strPerson)) {
			arPerson		= strPerson.split(";");
			int nLen		= arPerson.length;
			for (int i = 0; i < nLen; i++) {
				if (!"".equals(arPerson[i])) {
					alPersonCode.add(arPerson[i]);
				}
			}
		}

		return alPersonCode;
	}

	/**
	 * In MessageFormat a doubled single quote produces one literal quote, so ''{1}'' renders as
	 * '{1}' with the argument substituted. Values are escaped before formatting, and the arguments
	 * are not re-parsed, so their doubled quotes survive into the SQL. The person code goes to
	 * S11, and the numeric indexes go to S12 and S16.
	 */
	private String getUpdateQuery(String strTable, String strPersoCode, String strScheduleKey, ScheduleAttrib objAttrib) {
		String strQuery = "UPDATE {0} SET S02=''{1}'', S03=''{2}'', S04=''{3}'', S05=''{4}'', S06=''{5}'', " +
			"S07=''{6}'', S08=''{7}'', S09=''{8}'', S10=''{9}'', S11=''{10}'', S12=''{11}'', " +
			"S13=''{12}'', S14=''{13}'', S15=''{14}'', " +
			"G11=''{15}'', S16=''{16}'', S17=''{17}''";

		strQuery += " WHERE S01 = ''{18}''";

		return MessageFormat.format(
				strQuery, 
				strTable, // 0

				// 1 - 일정유형.
				escapeLiteral(makeCompleteScheduleType(objAttrib.getScheType(), getItemValue(objAttrib.getSTime()))),
				escapeLiteral(getItemValue(objAttrib.getStartTime())),
				escapeLiteral(getItemValue(objAttrib.getEndTime())),
				escapeLiteral(getItemValue(objAttrib.getAlramTime())),
				escapeLiteral(getItemValue(objAttrib.getScheTitle())),

				// 6 - 일정내용.
				escapeLiteral(getItemValue(objAttrib.getScheContent())),
				escapeLiteral(getItemValue(objAttrib.getPrepare())),
				escapeLiteral(getItemValue(objAttrib.getMeetingPerson())),
				escapeLiteral(getItemValue(objAttrib.getJobType())),
				escapeLiteral(strPersoCode),

				// 11 - 업무성격.
				getBusinessTypeIndex(getItemValue(objAttrib.getScheCharacter())),
				escapeLiteral(getItemValue(objAttrib.getScheExe())),
				escapeLiteral(getItemValue(objAttrib.getUSTime())),
				escapeLiteral(getItemValue(objAttrib.getUETime())),
				escapeLiteral(getItemValue(objAttrib.getGroupCode())),

				// 16 - 일정형식.
				getExecuteTypeIndex(getItemValue(objAttrib.getScheExeType())),
				escapeLiteral(getItemValue(objAttrib.getScheExeResult())),
				escapeLiteral(strScheduleKey)
		);
	}

	private String[] getInsertQuery(int nCount, String strTable, ArrayList<String> alPersonCode, String strScheduleKey, ScheduleAttrib objAttrib) {
		// Slot 0 is reserved for the DELETE when rows already exist. For example, nCount 3 with
		// two persons gives an array of 3: the DELETE, INSERT for P1, INSERT for P2.
		int nStart = 0 < nCount ? 1 : 0;
		String[] arInsertQuery = new String[nStart + alPersonCode.size()];
		
		if (0 < nCount) { // 엎어버린다. (the delete goes first in the inserts' transaction)
			arInsertQuery[0]	= getDeleteQuery(strTable, strScheduleKey);
		}

		String strInsertQuery	= "INSERT INTO {0} (S01, S02, S03, S04, S05, S06, S07, S08, S09, S10, " +
				"S11, S12, S13, S14, S15, G11, S16, S17) VALUES " +
				"(''{1}'',''{2}'',''{3}'',''{4}'',''{5}'',''{6}'',''{7}'',''{8}'',''{9}'',''{10}'',''{11}'',''{12}'',''{13}'',''{14}'',''{15}'',''{16}'',''{17}'',''{18}'')";
		int nLen = alPersonCode.size();
		for (int i = 0; i < nLen; i++) {
			// Every row repeats the same attribute values; only the person code in S11 differs
			// between rows.
			arInsertQuery[nStart + i]	= MessageFormat.format(
					strInsertQuery, 
					strTable, 
					escapeLiteral(strScheduleKey),

					// 일정유형.
					escapeLiteral(makeCompleteScheduleType(objAttrib.getScheType(), getItemValue(objAttrib.getSTime()))),
					escapeLiteral(getItemValue(objAttrib.getStartTime())),
					escapeLiteral(getItemValue(objAttrib.getEndTime())),
					escapeLiteral(getItemValue(objAttrib.getAlramTime())),
					escapeLiteral(getItemValue(objAttrib.getScheTitle())),

					// 일정내용.
					escapeLiteral(getItemValue(objAttrib.getScheContent())),
					escapeLiteral(getItemValue(objAttrib.getPrepare())),
					escapeLiteral(getItemValue(objAttrib.getMeetingPerson())),
					escapeLiteral(getItemValue(objAttrib.getJobType())),
					escapeLiteral(alPersonCode.get(i)),

					// 업무성격.
					getBusinessTypeIndex(getItemValue(objAttrib.getScheCharacter())), 
					escapeLiteral(getItemValue(objAttrib.getScheExe())),
					escapeLiteral(getItemValue(objAttrib.getUSTime())),
					escapeLiteral(getItemValue(objAttrib.getUETime())),
					escapeLiteral(getItemValue(objAttrib.getGroupCode())),

					// 일정형식.
					getExecuteTypeIndex(getItemValue(objAttrib.getScheExeType())),
					escapeLiteral(getItemValue(objAttrib.getScheExeResult()))
					);
		}

		return arInsertQuery;
	}
	
	/**
	 * Removes all rows for the key, that is, every person's row of that schedule.
	 */
	private String getDeleteQuery(String strTable, String strKey) {
		return "DELETE FROM " + strTable + " WHERE S01 = '" + escapeLiteral(strKey) + "'";
	}

	/**
	 * Null passes through, and MessageFormat then writes the text "null" into the query.
	 */
	private String escapeLiteral(String strValue) {
		return null == strValue ? null : strValue.replace("'", "''");
	}

	/**
	 * Attribute strings may name variables: an existing atom supplies its value; otherwise the
	 * string itself is the value, so "10:00" with no atom of that name stays "10:00".
	 */
	private String getItemValue(String strItem) {
		Atom objAtom	= m_objDoc.getAtomByVarName(strItem);

		return null != objAtom ? objAtom.getValue() : strItem;
	}

	/**
	 * Both arguments must be non-null. sTime is appended only when the type is non-empty and sTime
	 * is non-empty and does not start with 'N' or 'R': "A" with "D1" gives "AD1", while "A" with
	 * "N1" gives "A".
	 */
	private String makeCompleteScheduleType(String strScheduleType, String strSTime) {
		String strResult			= strScheduleType;

		if (0 < strScheduleType.length() && (0 < strSTime.length() && 'N' != strSTime.charAt(0) && 'R' != strSTime.charAt(0))) {
			strResult				+= strSTime;
		}

		return strResult;
	}

	/**
	 * Compares against localized resource strings in order, returning 0 to 2, or -1 when nothing
	 * matches. The stored text therefore has to match the current language, and a null strType
	 * throws.
	 */
	private int getBusinessTypeIndex(String strType) {
		int nIndex	= -1;
		Resources res = m_objDoc.getActivityCtx().getResources();
		
		if (strType.equals(res.getString(R.string.msg_scheduleaction_1))) {
			nIndex	= 0;
		} else if (strType.equals(res.getString(R.string.msg_scheduleaction_2))) {
			nIndex	= 1;
		} else if (strType.equals(res.getString(R.string.msg_action_8))) {
			nIndex	= 2;
		}

		return nIndex;
	}

	/**
	 * Same matching scheme as getBusinessTypeIndex over five resource strings, giving 0 to 4, or
	 * -1 when nothing matches.
	 */
	private int getExecuteTypeIndex(String strType) {
		int nIndex		= -1;
		Resources res = m_objDoc.getActivityCtx().getResources();
		
		if (strType.equals(res.getString(R.string.msg_scheduleaction_3))) {
			nIndex = 0;
		} else if (strType.equals(res.getString(R.string.msg_scheduleaction_4))) {
			nIndex = 1;
		} else if (strType.equals(res.getString(R.string.msg_scheduleaction_5))) {
			nIndex = 2;
		} else if(strType.equals(res.getString(R.string.msg_scheduleaction_6))) {
			nIndex = 3;
		} else if(strType.equals(res.getString(R.string.msg_scheduleaction_7))) {
			nIndex = 4;
		}

		return nIndex;
	}

	/**
	 * Errors end in a toast rather than an exception, so deleteSchedule carries on with the next
	 * schedule after a failure.
	 */
	private void execute(String strQuery) {
		try {
			DataService.executeSQL(strQuery, "93", m_nDBIndex, m_strModuleKey, m_bLocal);
		} catch(PQRemoteException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQSessionTimeOutException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sends the whole array in one executeTranSQL call; errors are toasted and saveSchedule
	 * continues with the next schedule.
	 */
	private void execute(String[] arQuery) {
		try {
			DataService.executeTranSQL(arQuery, "92", m_nDBIndex, m_strModuleKey, m_bLocal);
		} catch(PQRemoteException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQDataServiceException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQLocalDBException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (PQSessionTimeOutException ex) {
			Toast.makeText(m_objDoc.getActivityCtx(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
