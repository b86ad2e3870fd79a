/*
 * Turns an event from a screen document into a call to its script message handler, optionally
 * gated by process-manager steps, and runs the document's outer DB queries. It also pushes those
 * query results back into atoms and script variables. execute builds the handler name and converts
 * the raw string parameters into a CVariantX array whose slot 0 holds the argument count. When
 * asked, it runs the before-action steps first, and a -1 from them skips the script. runOuterQuery
 * takes a query manager through sub-query insertion, SQL model conversion, variable substitution
 * and execution, then fills atoms, procedure output variables and the script's return argument.
 * The event ID, parameters, script index and PM variable map are held in fields set by execute, so
 * the process-manager helpers see the values of the latest call.
 */
package com.bralador.pqbos.function;

import android.content.res.Resources;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.param.DBIOParam;
import com.bralador.pqbos.param.OuterQueryParam;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.server.JBinDataTableHelper;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topdbmanager.IParameterNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * One instance wraps one document: its script server and SQL model are fixed at construction,
 * while the event fields change on every execute call.
 */
public class ScriptAction {
	
	/**
	 * 실행되어야 하는 이벤트 정보 
	 */
	private int m_nEventID;
	/**
	 * Raw event parameter strings of the latest call; extractPMTempVariable reads them again
	 * before every process step.
	 */
	private String[] m_arParam;
	private int m_nScriptIndex;
	private boolean m_bStop;
	
	private String m_strModelUID = null;
	
	private LightJDoc  m_objDoc;
	
	private SQLModel m_objSQLModel;
	
	private CScriptServer m_objScriptServer;
	
	/**
	 * Result of the last outer query, overwritten by each runOuterQuery call.
	 */
	private OuterQueryParam m_objResultParam;
	
	/**
	 * Fetched from the document on each execute call; setVariableToPMVariable writes into it, so
	 * execute must have run first.
	 */
	private CMapStringToStringX m_htPMVariable;
	
	/**
	 * The document must be a LightJDoc, since it is cast to one; the script server and SQL model
	 * are taken from it once here.
	 */
	public ScriptAction (CScriptDoc objDoc) {
		m_objDoc = (LightJDoc)objDoc;		
		m_objScriptServer = m_objDoc.getScriptServer();
		m_objSQLModel = objDoc.getSQLModel();
	}
	
	/**
	 * script parameter 값을 추출하여, scriptServer의 OnAction event를 호출한다.
	 * ProcessManager의 메시지를 실행한다.
	 * @param  nEvnetId      : event main key
	 * @param  arParam       : event parameter key
	 * @param  bIncludeBeforeAction : process manager before action options
	 * @return int           : event result 
	 */
	public int execute(int nScriptIndex, int nEvnetId, String[] arParam, boolean bIncludeBeforeAction){	
		int nResult = -1;
		m_nScriptIndex = nScriptIndex;
		m_nEventID = nEvnetId;
		m_arParam = arParam;
		
		m_htPMVariable = m_objDoc.getPMVariable();

		// Before-action steps run first; a -1 from them means a step stopped or threw, so the
		// script is not called and -1 is returned.
		if( bIncludeBeforeAction ) {
			if( -1 != executeProcessManagerBeforeAction() ) {
				nResult = executeScript(nScriptIndex, nEvnetId, arParam);
			}
		} else {			
			nResult = executeScript(nScriptIndex, nEvnetId, arParam);
		}
		return nResult;
	}
	
	/**
	 * Runs after-action steps without calling the script; it refreshes the event fields but reuses
	 * the PM variable map loaded by the latest execute.
	 */
	public void executeProcessManagerAfterAction(int nScriptIndex, int nEvnetId, String[] arParam){
		m_nScriptIndex = nScriptIndex;
		m_nEventID = nEvnetId;
		m_arParam = arParam;
		executeProcessManagerAfterAction();
		return ;
	}

	/**
	 * script와 매겨변수에 따라서, message ID를 만든다.
	 */
	private String getMessage(int nScriptIndex, int nEventID) {		
		String strMessage;
		
		// Events 34–45, 96 and 97 use a handler name that ignores the script index: event 40 gives
		// "IM40", while script 2 with event 51 gives "2_51".
		if ( (34 <= nEventID && nEventID <= 45)
				|| nEventID == 96 
				|| nEventID == 97)
			strMessage = "IM" + String.valueOf(nEventID);
		else
			strMessage = String.valueOf(nScriptIndex) + "_" + String.valueOf(nEventID);
		
		return strMessage;
	}
		
	/**
	 * 메시지 핸들러가 있으면 스크립트를 실행하고 결과값을 돌려준다.
	 */
	private int executeScript(int nScriptIndex, int nEvnetId, String[] arParam){
		// Stays 0 when no handler with that name exists or when the handler throws a script
		// exception, which is reported rather than rethrown.
		int nResult = 0;
		String strMessage = getMessage(nScriptIndex, nEvnetId);

		if (m_objScriptServer.findFunction(strMessage)) {
			CVariantX[] arArgs = extractEventParamter(nEvnetId, arParam);
			CVariantX objRetVal =  new CVariantX(0);
			try {
				MessageDialog.s_strPorc = strMessage;
				MessageDialog.s_bAction = true;
				m_objScriptServer.callMsgHandler(strMessage, arArgs, objRetVal);
				// The handler's return variant starts at 0 and becomes the event result.
				nResult = objRetVal.toInt();
			} catch (PQScriptException e) {
				e.printStackTrace();
				String strInfo = e.getReason();
				ReportManager.reportException("3000", m_objDoc.getActivityCtx().getText(R.string.msg_scriptaction_1).toString(), strInfo, e);
			} 
		}
		
		return nResult;
	}
	
	/*
	 * Atom의 parameter를 인자값으로 CVariant로 만드는 부분
	 */
	private CVariantX[] extractEventParamter(int nEventID, String[] arParam) {
		// Slot 0 of each array holds the argument count and the values follow it; null is returned
		// for a null parameter array, an event not listed, or a parameter count its branch does
		// not accept.
		CVariantX[] arArgs = null;

		if( arParam == null) {
			arArgs = null;
		} else if( nEventID == 39 ) {
			// Event 39 skips arParam[0]; only the second parameter is passed, as an int.
			if( 1 < arParam.length ) {
				arArgs = makeArgs(2);
				arArgs[0].setValue(1);
				arArgs[1].setValue(TypeX.toInt(arParam[1]));
			}			
		} else if( nEventID == 41 || nEventID == 40 ) {
			if( 1 == arParam.length ) {
				arArgs = makeArgs(3);
				arArgs[0].setValue(2);
				arArgs[1].setValue(Integer.parseInt(arParam[0]));
			}			
		} else if( nEventID == 42 ) {
			if (3 == arParam.length) {
				arArgs = makeArgs(4);
				arArgs[0].setValue(3);
				arArgs[1].setValue(Integer.parseInt(arParam[0]));
				arArgs[2].setValue(Integer.parseInt(arParam[1]));
				arArgs[3].setValue(Integer.parseInt(arParam[2]));
			}			
		} else if( nEventID == 44 ) {
			if (3 == arParam.length) {
				arArgs = makeArgs(4);
				arArgs[0].setValue(3);
				arArgs[1].setValue(Integer.parseInt(arParam[0]));
				arArgs[2].setValue(Integer.parseInt(arParam[1]));
				arArgs[3].setValue(Integer.parseInt(arParam[2]));
			}			
		} else if( nEventID == 45 ) {
			// Event 45 has no length check and passes the three parameters as strings.
			arArgs = makeArgs(4);
			arArgs[0].setValue(3);
			arArgs[1].setValue(arParam[0]);
			arArgs[2].setValue(arParam[1]);
			arArgs[3].setValue(arParam[2]);
		} else if( nEventID == 51 ) {
			if( 1 == arParam.length ) {
				arArgs = makeArgs(2);
				arArgs[0].setValue(1);
				arArgs[1].setValue(Integer.parseInt(arParam[0]));
			} else if (3 == arParam.length) {
				arArgs = makeArgs(4);
				arArgs[0].setValue(3);
				arArgs[1].setValue(Integer.parseInt(arParam[0]));
				arArgs[2].setValue(arParam[1]);
				arArgs[3].setValue(Integer.parseInt(arParam[2]));
			}
		} else if( nEventID == 53 ) {
			if( 1 < arParam.length ) {
				int nCount = arParam.length-1;
				// arParam[0]은 각 인자의 타입을 3진수로 담는다. (0: int, 1: double, 2: string)
				int nType = Integer.parseInt(arParam[0]);
			
				// The lowest base-3 digit types the first value. Example: arParam {"5", "7",
				// "1.5"} gives nCount 2; 5 % 3 = 2 makes "7" a string, then 5 / 3 = 1 and 1 % 3 =
				// 1 makes "1.5" a double, so the arguments are [2, "7", 1.5].
				int nTemp = nType;
			    
				arArgs = makeArgs(nCount+1);
				arArgs[0].setValue(nCount);
				
				for (int i=1; i<=nCount; i++) {
					// parameter type 순서대로 넣기
					int nCurType = nTemp % 3;
					nTemp = nTemp / 3;
					if (0 == nCurType) 
						arArgs[i].setValue(TypeX.toInt(arParam[i]));
					else if (1 == nCurType)
						arArgs[i].setValue(TypeX.toDouble(arParam[i]));
					else if (2 == nCurType)
						arArgs[i].setValue(arParam[i]);
				}
			} 
		} else if( nEventID == 54 
				|| nEventID == 55
				|| nEventID == 56
				|| nEventID == 81
				|| nEventID == 50 ) {
			if( 1 == arParam.length ) {
				arArgs = makeArgs(2);
				arArgs[0].setValue(1);
				arArgs[1].setValue(Integer.parseInt(arParam[0]));
			} else if( 2 == arParam.length ) {
				arArgs = makeArgs(3);
				arArgs[0].setValue(2);
				arArgs[1].setValue(Integer.parseInt(arParam[0]));
				arArgs[2].setValue(arParam[1]);
			}
		} else if( nEventID == 59 ) {
			if( 1 == arParam.length ) {
				arArgs = makeArgs(2);
				arArgs[0].setValue(1);
				// Boolean.parseBoolean ignores case and yields false for anything other than
				// "true".
				arArgs[1].setValue(Boolean.parseBoolean(arParam[0]));
			}
		} else if( nEventID == 61 || 
				nEventID == 62 ||
				nEventID == 63
				) {
			if( 1 == arParam.length ) {
				arArgs = makeArgs(2);
				arArgs[0].setValue(1);
				arArgs[1].setValue(Integer.parseInt(arParam[0]));
			}
		} else if( nEventID == 64 ) {
			if( 2 == arParam.length ) {
				arArgs = makeArgs(3);
				arArgs[0].setValue(2);
				arArgs[1].setValue(TypeX.toInt(arParam[0]));
				arArgs[2].setValue(arParam[1]);
			}			
		} else if( nEventID == 67 ) {
			if( 4 == arParam.length ) {
				arArgs = makeArgs(5);
				arArgs[0].setValue(4);
				
				// The first two indexes pass through getRealReturnIndex, so they are shifted up by
				// one for EBL sources; the last two pass unchanged.
				arArgs[1].setValue(getRealReturnIndex(TypeX.toInt(arParam[0])));
				arArgs[2].setValue(getRealReturnIndex(TypeX.toInt(arParam[1])));
				
				arArgs[3].setValue(TypeX.toInt(arParam[2]));
				arArgs[4].setValue(TypeX.toInt(arParam[3]));
			}
		} else if( nEventID == 70 ) {
			if( 4 == arParam.length ) {
				// Four parameters are required, but only the first two are forwarded, as strings.
				arArgs = makeArgs(3);
				arArgs[0].setValue(2);
				arArgs[1].setValue(arParam[0]);
				arArgs[2].setValue(arParam[1]);
			}			
		} else if( nEventID == 71 ) {
			if( 1 == arParam.length ) {
				arArgs = makeArgs(3);
				String strASCIICode = arParam[0];
				// The parameter is a character code: "65" gives the arguments "A" and "65".
				char chKey = (char)TypeX.toInt(strASCIICode);
				arArgs[0].setValue(2);
				arArgs[1].setValue(String.valueOf(chKey));
				arArgs[2].setValue(strASCIICode);
			}
		} else if( nEventID == 74 
				|| nEventID == 96
				|| nEventID == 97
				|| nEventID == 98
				|| nEventID == 1501
				|| nEventID == 1503
				|| nEventID == 79
				|| nEventID == 1518
				|| nEventID == 1517
		) {  
			// Event 97 always reports a count of 1 with the first parameter in slot 1; any further
			// parameters are gathered into a CStringArray in slot 2, which stays empty when there
			// is only one parameter.
			if( nEventID == 97 ) {
				arArgs = makeArgs(3);
				arArgs[0].setValue(1);
				arArgs[1].setValue(arParam[0]);
				CStringArray strValues = new CStringArray();
				if( 1 < arParam.length ) {
					for(int nNum=1; nNum< arParam.length; nNum++) {
						strValues.add(arParam[nNum]);
					}
					arArgs[2].setValue(strValues);
				}
			} else if( 1 == arParam.length ) {			
				arArgs = makeArgs(2);
				arArgs[0].setValue(1);
				arArgs[1].setValue(arParam[0]);
			} else if( 1 < arParam.length ) {
				String type = arParam[0];
				// When arParam[0] is one of three fixed type labels, the first two or three
				// parameters are forwarded as strings, and a fourth or later parameter is dropped.
				if(type.equals("\uC74C\uC131\uC815\uBCF4") || type.equals("\uBC88\uC5ED\uC815\uBCF4") ||type.equals("\uBE14\uB8E8\uD22C\uC2A4") ) { // 음성정보, 번역정보, 블루투스
					if(arParam.length == 2) {
						arArgs = makeArgs(3);
						arArgs[0].setValue(2);
						arArgs[1].setValue(arParam[0]);
						arArgs[2].setValue(arParam[1]);
					} else {
						arArgs = makeArgs(4);
						arArgs[0].setValue(3);
						arArgs[1].setValue(arParam[0]);
						arArgs[2].setValue(arParam[1]);
						arArgs[3].setValue(arParam[2]);
					}
				} else {
					// 원래 처리되던 방식
					arArgs = makeArgs(2);
					arArgs[0].setValue(1);
					arArgs[1].setValue(arParam[0]);
					if( 1 < arParam.length ) {
						for(int nNum=1; nNum< arParam.length; nNum++) {
							// Other parameters of the form key=value are registered as global info
							// instead of being passed: "mode=edit" adds key "mode" with value
							// "edit". A token without "=" is ignored, and with "a=b=c" only "a"
							// and "b" are used.
							String[] strSplitToken = arParam[nNum].split("=");
							if(strSplitToken.length > 1 ) {
								String strKey =  strSplitToken[0].toString();
								String strValue = strSplitToken[1].toString();
								CScriptApp.addGlobalInfo(strKey, strValue);
							}
						}
					}
				}
			}
		} else if (nEventID == 85
				|| nEventID == 47
				|| nEventID == 48
				|| nEventID == 49
				) {
			if( arParam.length > 0 ) {
				arArgs = makeArgs(2);
				arArgs[0].setValue(1);
				arArgs[1].setValue(arParam[0]);
			}			
		} else if( nEventID == 95 ) {	 
			if( arParam != null && 4 == arParam.length ) {
				arArgs = makeArgs(5);
				arArgs[0].setValue(4);
				arArgs[1].setValue(arParam[0]);
				arArgs[2].setValue(arParam[1]);
				arArgs[3].setValue(arParam[2]);
				arArgs[4].setValue(arParam[3]);
			}
		} else if( nEventID == 91 ) {
			if( arParam != null && 2 == arParam.length ) {
				arArgs = makeArgs(3);
				arArgs[0].setValue(2);
				arArgs[1].setValue(TypeX.toInt(arParam[0]));
				// Only the exact lowercase string "true" gives true here, unlike the
				// case-insensitive parse used for event 59.
				arArgs[2].setValue(arParam[1].equals("true"));
			} 
		}

		return arArgs;
	}
	
	
	/*
	 * 빈 CVariantX 인자 배열을 만든다.
	 */	
	private CVariantX[] makeArgs (int nLen) {
		// Each slot gets a fresh CVariantX, so callers can call setValue on any index without null
		// checks.
		CVariantX[] arArgs = new CVariantX[nLen];
		for (int i=0; i<nLen; i++)
			arArgs[i] = new CVariantX();	
		return arArgs;		
	}
	
	// EBL 스크립트 소스인 경우 인덱스를 1 증가시킨다.
	protected int getRealReturnIndex(int nIndex){
		// Negative indexes are never shifted: with an EBL source, 0 becomes 1 while -1 stays -1.
		int nRealReturnIndex = nIndex;
		if(m_objScriptServer.isEBLScriptSource() && nRealReturnIndex >= 0){ 
			nRealReturnIndex++; 
		}
		
		return nRealReturnIndex;
	}
	
	private int executeProcessManagerBeforeAction(){
		// The last argument picks which steps are fetched: 0 for the before-action list, 1 for the
		// after-action list.
		CObArray arProcess = m_objDoc.getProcessManagerEvent(m_nScriptIndex, m_nEventID, 0);
		return executeProcessManager(arProcess);
	}
	
	private int executeProcessManagerAfterAction(){
		CObArray arProcess = m_objDoc.getProcessManagerEvent(m_nScriptIndex, m_nEventID, 1);
		return executeProcessManager(arProcess);
	}
	
	private int executeProcessManager(CObArray arProcessInfos){
		// ProcessManager시 false가 리턴되면, 중단
		int  nFail = -1;
		// Starts as a true variant, so a null or empty step list returns that value as an int, and
		// a step whose compare fails keeps the previous step's result.
		CVariantX objResult = new CVariantX(true);
		
		if( arProcessInfos != null ) {
			int nLen = arProcessInfos.size();
			// PM variables are rewritten from the event parameters before every step, so each step
			// sees the event's values again.
			for(int i = 0; nLen != i; i++) {	
				//파라메타 값만큼 명령어 실행시 파라메타 갱신
				extractPMTempVariable();
						
				ProcessEventInformation objPmInfo = (ProcessEventInformation)arProcessInfos.get(i);
				
				if( objPmInfo != null && objPmInfo.compare(m_objDoc) ) {
					try {					
						objResult = objPmInfo.execute(m_objDoc); 

						// A step that says not to continue, or one that throws a script exception,
						// ends the loop with -1, which makes execute skip the script.
						if( !objPmInfo.isContinue() ) {
							objResult.setValue((nFail));// 실패. 이거나 실행 영역을 중단하라는 지시임.
							break;
						}
						
					} catch(PQScriptException e) {
						objResult.setValue((nFail));
						break;
					}
				}
			}
		}
		return objResult.toInt();
	}

	/**
	 * PM에 사용될 변수 초기화
	 */
	private void extractPMTempVariable(){
		// Variable names come from string resources prefixed with "@"; an event not listed here,
		// or a parameter count other than the one its branch expects, leaves the map untouched.
		int nEventID = m_nEventID;
		String[] arParam = m_arParam;		
		
		if( m_arParam != null ) {
			Resources res = m_objDoc.getActivityCtx().getResources();
	
			if( nEventID == 40 || nEventID == 41 ) {
				if( 1 == arParam.length ) {
					// Events 40 and 41 store "1" only for the exact parameter "1", and "0" for
					// anything else.
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_2), "1".equals(arParam[0])? "1":"0");
				}			
			} else if( nEventID == 42 ) {
				if( 3 == arParam.length ) {
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_3), arParam[0]);
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_4), arParam[1]);
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_5), arParam[2]);
				}
			} else if( nEventID == 51 ) {
				if( 1 == arParam.length ) {
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_6), arParam[0]);
				} else if( 3 == arParam.length ) {
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_7), arParam[0]);
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_8), arParam[1]);
					// Three-parameter event 51 stores its third parameter under the same name as
					// the single parameter of the one-parameter form.
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_6), arParam[2]);
				}
			} else if( nEventID == 59 ) {
				if( arParam != null && 1 == arParam.length ) {
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_2), Boolean.parseBoolean(arParam[0])? "1":"0");
				}
			} else if( nEventID == 67 ) {
				if( 4 == arParam.length ) {
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_9), arParam[0]);
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_10), arParam[1]);
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_11), arParam[2]);
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_12), arParam[3]);
				}
			} else if( nEventID == 71 ) {
				if( arParam != null && 1 == arParam.length ) {
					String strASCIICode = arParam[0];
					char chKey = (char)TypeX.toInt(strASCIICode);
					// As in extractEventParamter, code "65" stores "A" and "65".
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_13), String.valueOf(chKey));
					setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_14), strASCIICode);
				}
			} else if( nEventID == 81 && arParam != null && 2 == arParam.length ) {
				setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_4), "1".equals(arParam[0])? "1":"0");
				setVariableToPMVariable("@"+res.getString(R.string.msg_scriptaction_15), arParam[1]);
			}
		}
			
	}
	
	/**
	 * PMVariable 설정
	 */
	public void setVariableToPMVariable(String strKey, String strValue){
		// Overwrites any existing value under the key.
		m_htPMVariable.setAt(strKey, strValue);		
	}	

	 /**
	  * 외부 DB 조회 쿼리 모드 
	  * @param objQueryMgr query manager
	  */
	 public void runOuterQuery(DocQueryMgr objQueryMgr, CVariantX[] arArgs, CVariantX objRetVal, boolean bLoadData){
		 // When the document has no SQL model, nothing runs and objRetVal is left untouched.
		 if( m_objSQLModel != null ) { 
			 int nDBIndex = objQueryMgr.getDBIndex();
			 // A negative index on the query falls back to the index of its manager.
			 if( nDBIndex < 0 ){
				 nDBIndex = objQueryMgr.getDBIndexOfManager();
			 }
			 int nSQLMode = objQueryMgr.getSqlMode();			 
			 String strQuery = null;
			 String[][] arParams = null;
			 
			 // SQL mode 4 calls a stored procedure: its name is converted for the target DB, and
			 // the parameter nodes become the rows built by makeProcedureParam.
			 if(4 == nSQLMode) {
				 strQuery = objQueryMgr.getNameForProcedure();
				 strQuery = m_objSQLModel.convertProcedureName(strQuery, nDBIndex, m_objSQLModel.getModulekeys());
				 arParams = makeProcedureParam( objQueryMgr.getParameterForProcedure() );
			 } else {
				 strQuery = objQueryMgr.toQuery();
			 }
			 
			 // Order matters here. Sub-queries are expanded first, so the inserted text also goes
			 // through model conversion, common-SQL translation and variable substitution. SQLite
			 // rewriting comes last and applies only to a local DB.
			 strQuery = insertSubQuery(strQuery);

			 // 원본 쿼리를 전처리한다. 
			 strQuery = m_objSQLModel.convertQuery(strQuery, nDBIndex);
			 strQuery = replaceQuery(strQuery, nDBIndex);
			 
			 if(m_objSQLModel.isLocalDB(nDBIndex)) {
				 strQuery = SqlQueryLib.convertSqliteCustomQuery(strQuery); 
			 }
			 
			 m_objResultParam = executeOuterQuery(strQuery, arParams, nSQLMode, nDBIndex, bLoadData);
			 // Only modes 0, 4 and 5 can return a table. Data is written to atoms only when there
			 // is at least one row, and procedure output values are copied only when the table
			 // carries parameters.
			 if( nSQLMode == 0 || 5 == nSQLMode || 4 == nSQLMode ) {
				 JBinDataTable objDataTable = m_objResultParam.getResultDataTable();
				 if(objDataTable != null){
					 Object[][]arData = objDataTable.rowData;
					 if( arData != null && arData.length > 0 )
						fillQueryDataAtAtom(objDataTable, objQueryMgr.getSelectAtomList() );

					 String[][]arParam = objDataTable.param;
					 if( arParam != null && arParam.length > 0 )
						fillQueryParamAtAtom(arParam, objQueryMgr.getParameterForProcedure() );		
					 
					 // The script's return argument is filled only when data loading was
					 // requested.
					 if( bLoadData )
					 	handleReturnValue(m_objResultParam, arArgs, objQueryMgr.getSQLIndex());
					
				 }
			 }
			 
			 // The result is 1 for success or rows found, 0 for a query with no rows, and -1 for a
			 // failure.
			 objRetVal.setValue(m_objResultParam.getResult());
		 }
		 
	 }
	 
	 /**
	  * 쿼리 문에 대한 서브 쿼리를 입력한다.
	  * @param strQueryStatement 쿼리 문
	  */
	 private String insertSubQuery(String strQueryStatement) {
			// Text matching the val_false resource is first rewritten to "#SUB". Each "#SUB(name)"
			// is then replaced by the named outer query in parentheses: "x IN #SUB(Q1)" becomes "x
			// IN (<Q1 query>)", and an unknown name gives "()".
			String strQuery = strQueryStatement.replace(m_objDoc.getActivityCtx().getString(R.string.val_false), "#SUB");
			int nStartIndex = strQuery.indexOf("#SUB(");
			while(-1 != nStartIndex) {
				
				// The name ends at the first ")" after the marker, so a name cannot contain
				// parentheses; an unclosed marker is left as it is.
				int nEndIndex = strQuery.indexOf(")", nStartIndex + "#SUB(".length());
				if( -1 != nEndIndex ) {
					String strOuterQueryName = strQuery.substring(nStartIndex+"#SUB(".length(), nEndIndex);
					if( !StringLib.isEmpty(strOuterQueryName) ){
						DocQueryMgr objQueryMgr = m_objDoc.getDBMaster().getOuterQueryMangerByName(strOuterQueryName);
						String strSubQuery ="";
						if( objQueryMgr != null ) {
							 strSubQuery = objQueryMgr.toQuery();
						}
						
						strQuery = strQuery.replace("#SUB(" + strOuterQueryName+")",  "(" + strSubQuery+")");
					}
				}
				
				// The search resumes five characters past the current marker, which after a
				// replacement lies inside the inserted sub-query text.
				nStartIndex = strQuery.indexOf("#SUB(", nStartIndex+"#SUB(".length());
			}
			return strQuery;
		}
	 
	 protected String replaceQuery(String strQueryStatement, int nDBIndex) {
		 String strQuery = strQueryStatement;
		 // Common SQL is translated for the DBMS at nDBIndex first; replaceAtomVarName then runs
		 // on every query, common or not.
		 if (SqlQueryLib.isCommonSQL(strQuery)) {
			strQuery = SqlQueryLib.getDBMSQuery(strQuery, m_objSQLModel,nDBIndex);
		 }
		 // variable 문자열 변경
		 return SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);
	 }
	 
	 private OuterQueryParam executeOuterQuery(String strQuery, String[][] arParams, int nSQLKind, int nDBIndex, boolean bLoadData){
		 OuterQueryParam objResultParam = new OuterQueryParam();
		 int nExeType = 0; // 0: 프로시저 실행, 1: SQL 실행, 2: 조회, 3: 프로시저 조회
		 int nResult = -1;
		 
		 // SQL kinds map to execution types: 0 opens a result, 1–3 execute SQL, 4 runs a procedure
		 // with a result, and 5 opens a result only when loading data and otherwise executes a
		 // procedure. Any other kind leaves nExeType at 0 and takes the procedure-execution
		 // branch.
		 switch(nSQLKind) {
		 case 0:
			 nExeType = 2;
			 break;
		 case 1:
		 case 2:
		 case 3: 
			 nExeType = 1;  
			 break;
		 case 4:
			 nExeType = 3;
			 break;
		 case 5:
			 if( bLoadData )
				 nExeType = 2;
			 else 
				 nExeType = 0;
			 break;
		 default:
			 break;
		 } 
		 
		 String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
		 boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);
		 m_strModelUID = m_objDoc.getActionManager().getModelUid();
		 try{
			 // With a transaction available, the call passes a fixed identifier string instead of
			 // the model UID; kind 1 goes through executeKeySQL with the "_CheckDuplicate_" key,
			 // and the boolean flag differs between the two cases.
			 boolean bTran = DataService.executeGetCanTransaction(m_strModelUID, bLocal);
			 if(1 == nExeType) { // Exec sql
				 if( 1 ==  nSQLKind){
					
					 if (bTran) {
						 DataService.executeKeySQL(strQuery, "31", nDBIndex, strModuleKey, "_CheckDuplicate_", false, bLocal);
					 } else { 
						 DataService.executeKeySQL(strQuery, m_strModelUID, nDBIndex, strModuleKey, "_CheckDuplicate_", true, bLocal);	
					 }
				 } else {
					
					 if (bTran) {
						 DataService.executeSQL(strQuery, "32", nDBIndex, strModuleKey, bLocal);
					} else {
						DataService.executeSQL(strQuery, m_strModelUID, nDBIndex, strModuleKey, bLocal);
					}
				 }
				 
				 nResult = 1;
			 } else if( nExeType == 0){
				 DataService.executeProcedure(strQuery, null, nDBIndex, strModuleKey, "33");
				 nResult = 1;
				 
			 } else if ( 2 == nExeType ) {
				 // 외부 DB 조회
				 JBinDataTable dtResult = DataService.executeOpenX(strQuery, "34", nDBIndex, strModuleKey, bLocal);
				 objResultParam.setResultData(dtResult);
				 // A null table or a table with no rows gives 0 rather than a failure.
				 if( dtResult != null && dtResult.rowData != null && dtResult.rowData.length > 0 )
					 nResult = 1;
				 else
					 nResult = 0;
			 } else if ( 3 == nExeType ) {
				 JBinDataTable dtResult = DataService.executeProcedure(strQuery, arParams, nDBIndex, strModuleKey, "35");
				 objResultParam.setResultData(dtResult);
				 if (dtResult != null && dtResult.rowData != null && dtResult.rowData.length > 0)
					 nResult = 1;
				 else
					 nResult = 0;
			 } 
		} catch (PQRemoteException e) {
				// Remote, data-service and local DB failures show a long toast and give -1; a
				// session timeout fires LOGIN_AGAIN instead of showing a toast.
				String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_action_manager_2).toString();
				Toast.makeText(m_objDoc.getActivityCtx(), strMsg +"\n" +e.getReason(), Toast.LENGTH_LONG).show();			
				nResult = -1;
			} catch (PQDataServiceException exception) {
				Toast.makeText(m_objDoc.getActivityCtx(), exception.getMessage(), Toast.LENGTH_LONG).show();
				nResult = -1;
			} catch (PQLocalDBException exception) {
				Toast.makeText(m_objDoc.getActivityCtx(), exception.getMessage(), Toast.LENGTH_LONG).show();	 
				nResult = -1;
			} catch(PQSessionTimeOutException exception) {
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
				nResult = -1;
			} finally {
				// Set in finally so the result is recorded on every caught path; any other
				// exception propagates after that.
				objResultParam.setResult(nResult);
			}
		 
		 return objResultParam;
	 }
	   
	 //프로시져 파라메터 생성
	 private String[][] makeProcedureParam(ArrayList<IParameterNode> alProcedureParamNode) {
		 String[][] arParams = null;
		 if(alProcedureParamNode != null) {
			 // Rows are allocated for every node but filled in order only for nodes in use, so
			 // unused nodes leave null rows at the end of the array.
			 arParams = new String[alProcedureParamNode.size()][5];
			 int nIndex = 0;
			 for(IParameterNode objParamNode: alProcedureParamNode) {
				 if( objParamNode.isUse()) {
					 // Row layout: [0] text, [1] type code, [2] length, [3] value, [4] direction
					 // code. Data types not listed, including 0 and 8, use the default type code.
					 arParams[nIndex][0] = objParamNode.getText();
					int nDataType = objParamNode.getDataType();
					String strType="1082";
					switch(nDataType) {
						case 1:
							strType  ="1080";
						    break;
						case 4:
							strType  ="1081";
							break;
						case 6:
							strType  ="1004";
							break;
						case 9:
							strType  ="1330";
							break;	
						case 0:
						case 8:
						default:
							strType = "1082";
							break;
					}
					
					 arParams[nIndex][1] = strType;
					 arParams[nIndex][2] = TypeX.toString(objParamNode.getDataLength());
					 Object o = "";
					 String[] arLinked = objParamNode.getLinkedVariables();
					 if(arLinked != null && arLinked.length > 0) {					 
						 String strTempValue = arLinked[0];
						 // A linked name starting with "#" takes the value of the atom with that
						 // name, or of the script variable when no atom matches: "#AMT" reads atom
						 // AMT.
						 if (strTempValue.indexOf("#") == 0) {
						    String strProperVarName = strTempValue.substring(1);
						    
						    Atom objAtom = m_objDoc.getAtomByVarName(strProperVarName);
						    String strValue;
						    if(objAtom != null)
						    	strValue = objAtom.getValue();
						    else
						        strValue = m_objDoc.getScriptVarValue(strProperVarName);
						    
						    o = strValue;
						 }else{
							 // Literal values of types 1 and 4 go through Integer.valueOf, so a
							 // non-numeric literal throws NumberFormatException; an empty literal
							 // of any other type keeps the empty string.
							 if( 1 == nDataType )
								o = Integer.valueOf(strTempValue);
							 else if( 4 == nDataType ) 
								 o = Integer.valueOf(strTempValue);
							 else if( !StringLib.isEmpty(strTempValue) ) {
								 o = strTempValue;
							 }
						 }
					 }else if( 1 == nDataType || 4 == nDataType ){ 
						 o = Integer.valueOf("0");
					 }
					 
					 arParams[nIndex][3] = TypeX.toString(o);
			
					 String strDirection = "";
					 // Parameter types outside 0–3 leave the direction empty.
					 switch(objParamNode.getParameterType()) {
					 	case 0:
					 		strDirection = "1327";
					 		break;
					 	case 1:
					 		strDirection = "1329";
					 		break;
					 	case 2:
					 		strDirection = "1328";
					 		break;
					 	case 3:
					 		strDirection = "1091";
					 		break;
					 }
					 
					 arParams[nIndex][4] = strDirection;
					 nIndex++;
				 }
			 }
		 }
		 return arParams;
	 }
	 
	 
	private void fillQueryDataAtAtom(JBinDataTable objDataTable, String[] arVarNames){			
		Object[][] arData = objDataTable.rowData;
		// The caller checks that rowData has at least one row. Column j of each row belongs to
		// arVarNames[j], so names and columns are matched by position.
		Object[] arFirstRowData = arData[0];

		if (arVarNames == null || arVarNames.length < 1 
				|| arFirstRowData == null || arFirstRowData.length == 0) return;
		// Clears the first scrollable atom found among the names and then stops, so only one
		// scroll area is emptied before loading.
		for (int nVarNameIndex = 0; nVarNameIndex < arVarNames.length; nVarNameIndex++) {
			String strVarName = arVarNames[nVarNameIndex];
			Atom objAtom = m_objDoc.getAtomByVarName(strVarName);

			Scrollable objScroll = null;
			if (objAtom != null)
				objScroll = objAtom.getScrollAtom();
			
			if (objScroll != null) {
				objScroll.clearContent(true, true, false);
				boolean bIsClear = true;
				if( bIsClear)
					break;
			}
		}
		
		for (int nVarNameIndex = 0; nVarNameIndex < arVarNames.length; nVarNameIndex++) {
			String strVarName = arVarNames[nVarNameIndex];
			Atom objAtom = m_objDoc.getAtomByVarName(strVarName);

			int i= 0;

			Scan objScanAtom = null;

			// script variable인 경우 객체에 설정한다.
			if (objAtom == null) {
				// A dotted name like "grid.col" loads the whole table into the ReportBrowse atom
				// named before the dot, as a cursor holding all rows with none remaining, after
				// clearing any sum info; other atom types are ignored.
				if (strVarName.indexOf(".") > 0) {
					// Browse Format
					String[] strVars =  strVarName.split("[.]");
					objAtom = m_objDoc.getAtomByVarName(strVars[0]);
					if( objAtom != null && objAtom.isClassOf(ReportBrowse.class)){
						JCursorDBTable objCursorTable = new JCursorDBTable();
						objCursorTable.TABLE = objDataTable;
						objCursorTable.CURSOR_RECORD = objDataTable.rowCount;
						objCursorTable.CURSOR_REMAIN = false;
						if( ((Browse)objAtom).getSumInfoManager() != null ) {
							((Browse)objAtom).clearSumInfo();
						}
						((Browse)objAtom).setSearchData(objCursorTable, false, arVarNames); 
					}
				} else {

					// A plain script variable takes the first row's value, except for names
					// starting with '_', which are skipped.
					String strValue = TypeX.toString(arFirstRowData[nVarNameIndex]);
					
					if (strVarName.length() > 0 && strVarName.charAt(0) != '_')
						m_objDoc.setScriptVarValue(strVarName, strValue);
				}

			} else {
				Scrollable objScroll = objAtom.getScrollAtom();
				if (objScroll != null) {
					// For a load-field atom, the last Scan bound to the same scroll area is
					// remembered for image loading.
					if( objAtom.isLoadField() && i == 0 ){
						ArrayList<Atom> alAtoms = objScroll.getBindedAtoms();
						for(Atom objAtoms: alAtoms) {
							if(objAtoms.isKindOf(Scan.class) ) {
								objScanAtom = (Scan) objAtoms;
							}

						}
					}
					// The scroll area is sized to the row count before each row's value is set and
					// its scroll operation runs.
					objScroll.checkAndMakeRowViewSize(arData.length);
					for(int nRowIndex = 0; nRowIndex < arData.length; nRowIndex++) {
						
						Object[] arRowData = arData[nRowIndex];
						
						String strValue = TypeX.toString(arRowData[nVarNameIndex]);
						objScroll.setValue(nRowIndex, strVarName, strValue);
						objScroll.doScrollOperation(nRowIndex,strVarName);
	
						if (objAtom.isLoadField() && objScanAtom != null && !StringLib.isEmpty(objScanAtom.getScrollQuery())) {
	
							String strQuery = objScanAtom.getScrollQuery();
							String strFilter;
							// The filter quotes char fields and doubles single quotes, so O'Neil
							// gives "name = 'O''Neil'"; other types go through toNumericLiteral,
							// so 12 stays 12.
							if (objAtom.getAttrib().getFieldTypeString().equals( "char" )){
								String strEscaped = strValue != null ? strValue.replace("'", "''") : null;
								strFilter = String.format("%s = '%s'", strVarName, strEscaped);
							} else {
								strFilter = String.format("%s = %s", strVarName, toNumericLiteral(strValue));
							}
							
							if( !StringLib.isEmpty(strFilter)) 
								strQuery += " WHERE " + strFilter;
							
							// The blob fetched with the filtered query is stored for this row
							// only.
							objScanAtom.setValue(getScanData(strQuery, objAtom), nRowIndex, null);
	
						} else if (objScanAtom != null) {
							InquiryAction inquiryAction = new InquiryAction(m_objDoc, m_objSQLModel);
							inquiryAction.loadSaveEndingImage(objScanAtom, false, nRowIndex);
							// Clearing the scroll query means later rows of this loop also load
							// through InquiryAction rather than through a query.
							objScanAtom.setScrollQuery("");
						}
					}
				} else	{
					Class atomObj = objAtom.getClass();
					// Only the exact Combo class matches, not subclasses; every row's value
					// becomes a combo item, and the first row's value then becomes the current
					// value.
					if( atomObj == Combo.class ) {
						Combo objComboAtom = (Combo)objAtom;
						objComboAtom.setChangedItem(true);
						for(int nRowIndex = 0; nRowIndex < arData.length; nRowIndex++) {
							
							Object[] arRowData = arData[nRowIndex];
							
							String strValue = TypeX.toString(arRowData[nVarNameIndex]);
							objComboAtom.setDataValue(strValue);
							objComboAtom.setChangedItem(false);
						}
						String strValue =TypeX.toString(arFirstRowData[nVarNameIndex]);
						objAtom.setValue(strValue);

						m_objDoc.executeAtomOperation(objAtom);
						
					} else {
						// Any other atom takes only the first row's value, and then its atom
						// operation runs.
						String strValue =TypeX.toString(arFirstRowData[nVarNameIndex]);
						objAtom.setValue(strValue);
	
						m_objDoc.executeAtomOperation(objAtom);
					}
				}
				
			}
		}
	}



	// 숫자 값은 그대로, 숫자가 아닌 값은 문자열 리터럴로 만든다.
	private static String toNumericLiteral(String strValue) {
		// Values that BigDecimal accepts, such as "12.5" or "1e3", are returned unchanged;
		// anything else becomes a quoted literal, so "abc" gives 'abc'.
		if (strValue == null)
			return null;
		try {
			new BigDecimal(strValue);
			return strValue;
		} catch (NumberFormatException e) {
			return "'" + strValue.replace("'", "''") + "'";
		}
	}

	//저장 프로시져 Param 값 Atom,script 변수에 설정
	private void fillQueryParamAtAtom(String[][] arParam, ArrayList<IParameterNode> alParamNode){
		if(alParamNode == null) return;
		
		// Row i of the returned parameters is matched to node i, so the returned rows must follow
		// node order.
		for(int i=0;i< arParam.length; i++) {
		String[] arNode = arParam[i];
		int nParamDir = TypeX.toInt(arNode[4]);
		// These direction codes are the ones makeProcedureParam assigns to parameter types 3, 2
		// and 1; values of type 0 are not written back.
		if( nParamDir == 1091 
				|| nParamDir == 1328 
				|| nParamDir == 1329) {
			
			String[] arVariable = alParamNode.get(i).getLinkedVariables();
			if(arVariable != null && arVariable.length > 0) {
				String strTempValue = arVariable[0];
				
				if ( strTempValue.indexOf("#") == 0 ) {
				    String strProperVarName = strTempValue.substring(1);
				    String strValue = arNode[3];
				    // The literal "NULL" is stored as an empty string.
				    if( "NULL".equals(strValue))
				    	strValue = "";
				    Atom objAtom = m_objDoc.getAtomByVarName(strProperVarName);
					if(objAtom != null)
						objAtom.setValue(strValue);
					else
					    m_objDoc.setScriptVarValue(strProperVarName, strValue);
				}
			}
		}
		}
	}
	
	
	 private void handleReturnValue(OuterQueryParam objOuterQueryParam, CVariantX[] arArgs, int nSQLIndex){
		JBinDataTable objDataTable = objOuterQueryParam.getResultDataTable();
		// A missing or empty table leaves the script arguments unchanged. Otherwise arArgs needs
		// index 2, and also index 3 when the count in slot 0 is above 2.
		if(objDataTable != null && objDataTable.rowCount != 0){
			int nArgcount = arArgs[0].toInt();
			int nGetRows;

			if( 2 < nArgcount ) {
				nGetRows = arArgs[3].toInt();
			} else {
				// 전부 가져오도록 조치
				nGetRows = -1; 
			}
						
			
			// Limit 0 reads a single value through get_Value into arArgs[2]; limit 1 hands over a
			// row server object and records it as a query result under the SQL index.
			if( nGetRows == 0 || 1 == nGetRows ) {
				// 단일 객체인 경우를 고려하여야 한다. 
				CDataRowServer objDRServer = new CDataRowServer(m_objDoc, objDataTable, m_objDoc.isEBLSource());
				StringLib.trimEndTwoDimArray(objDRServer.getDataTable().rowData);
				if(nGetRows==0){
					// 값을 읽어서 설정하도록 함.
					CVariantX[] pvaReArgs = {new CVariantX(), new CVariantX()};
					pvaReArgs[0].setValue(1);
					pvaReArgs[1].setValue(0);
					objDRServer.get_Value(pvaReArgs, arArgs[2]);
					
				}else{
					arArgs[2].setValue(objDRServer);
					
					m_objDoc.addQueryResult(nSQLIndex, objDRServer);
				}
			} else {
				CDataTableServer objDTServer = new CDataTableServer(m_objDoc, m_objDoc.isEBLSource());
				
				if(1 < nGetRows){
					// Each removal drops the row at index nGetRows, so a limit of 3 on 5 rows
					// removes row 3 twice; a negative limit keeps all rows.
					while(nGetRows < objDataTable.rowCount)
						objDataTable = JBinDataTableHelper.removeRow(objDataTable, nGetRows);
				} 
				
				objDTServer.attach(objDataTable, true);			
				arArgs[2].setValue(objDTServer);
				
				m_objDoc.addQueryResult(nSQLIndex, objDTServer);
			}
			// Whichever branch ran, arArgs[2] is flagged as an output parameter.
			arArgs[2].setOutputParam(true);
		}
	}
	 
	 public DBIOParam executeSQL(DBIOParam objDBIOParam) {  
		String strQuery = objDBIOParam.getQuery();
		int nDBIndex = objDBIOParam.getDbIndex();
		
		// 공통 sql 변환 
		if( SqlQueryLib.isCommonSQL(strQuery) ) {
			strQuery = SqlQueryLib.getDBMSQuery(strQuery, this.m_objSQLModel, nDBIndex);  
		}
		
		String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
		boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex); 
		// When data is requested, the result table is opened. Remote and data-service failures
		// show a toast and keep the empty table created here, a local DB failure returns null, and
		// a session timeout fires LOGIN_AGAIN.
		if(objDBIOParam.isLoadData()) {
			JBinDataTable objResult = new JBinDataTable();
			try {
				objResult = DataService.executeOpenX(strQuery, "37", nDBIndex, strModuleKey, bLocal);
			}  catch (PQRemoteException e) {
				Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}  catch (PQDataServiceException e) {
				Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}  catch (PQLocalDBException e) {
				return null;
			} catch(PQSessionTimeOutException e) {
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
			}

			objDBIOParam.setResult(objResult != null ? objResult.rowData : null);
			objDBIOParam.setColumnName(objResult != null ? objResult.colName : null);
			objDBIOParam.setColumnType(objResult  != null ? objResult.colType : null);
		} else {
			// Statements that load no data only run; failures show a toast and objDBIOParam is
			// returned unchanged.
			try {
				DataService.executeSQL(strQuery, "38", nDBIndex, strModuleKey, bLocal);
			} catch (PQRemoteException e) {
				Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}  catch (PQDataServiceException e) {
				Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}  catch (PQLocalDBException e) {
				Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}  catch(PQSessionTimeOutException e) {
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
			}
		}

		return objDBIOParam;
	} 
	 
	 public DBIOParam executeOpenScalarX(DBIOParam objDBIOParam, String strType) {
		String strQuery = objDBIOParam.getQuery();
		int nDBIndex = objDBIOParam.getDbIndex();
		
		if( SqlQueryLib.isCommonSQL(strQuery) ) {
			strQuery = SqlQueryLib.getDBMSQuery(strQuery, m_objSQLModel, nDBIndex);  
		}
		
		String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
		boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);
		// Any failure except a local DB one leaves "" as the value, which still comes back as a
		// one-cell table.
		String objResult = "";

		try {
			objResult = DataService.executeOpenScalarX(strQuery, "22", nDBIndex, strModuleKey, bLocal);
		}  catch (PQRemoteException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}  catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}  catch (PQLocalDBException e) {
			return null;
		} catch(PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}

		// The scalar is wrapped as a 1x1 table whose only column is named strType and typed
		// "String".
		JBinDataTable objTable = new JBinDataTable();

		String[] arSelectRow = {objResult};
		String[][] arRowData = {arSelectRow};
		objTable.rowData = arRowData;
		objTable.rowCount	= 1;
		objTable.colCount	= 1;
		objTable.colName	= new String[] {strType};
		objTable.colType	= new String[] {"String"};
	
		// A null scalar from the service leaves the result, names and types null.
		objDBIOParam.setResult(objResult != null ? objTable.rowData : null);
		objDBIOParam.setColumnName(objResult != null ? objTable.colName : null);
		objDBIOParam.setColumnType(objResult != null ? objTable.colType : null);
		return objDBIOParam;
	}
	
	public byte[] getScanData(String strQuery, Atom objAtom){
		byte[] bValue = null;
		
		Object objResult = null;

		// The atom's attribute must be an InputScndAttrib.
		InputScndAttrib pAttrib = (InputScndAttrib)objAtom.getAttrib();
		
		// Returns null when the atom has no DB master or attribute; a negative DB index falls back
		// to 0.
		if( objAtom.getDBMaster() != null && pAttrib != null) {
			int nDBIndex = pAttrib.getDBIndex();
			if( nDBIndex < 0) 
				nDBIndex = 0;
			
			boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);
			String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);	
			
			try {
				// Any listed service failure returns null rather than throwing; a non-null result
				// is cast to a byte array.
				objResult = DataService.executeOpenBlob(strQuery, "22", nDBIndex, strModuleKey, bLocal);
			}  catch (PQDataServiceException e) {
				return bValue;
			}  catch (PQRemoteException e) {
				return bValue;
			}  catch (PQLocalDBException e) {
				return bValue;
			}  catch(PQSessionTimeOutException e) {
				return bValue;
			}
				
			if( objResult!= null)	{
				byte[] m_res = (byte[])objResult;	
				bValue = m_res;
			}
		}

		
		return bValue;
	}

	private void endInputDataSet(CVariantX[] arInArgs, String[] arInParam) {

		String[] arParam= arInParam;
		String type = arParam[0];
		CVariantX[] arArgs;
		
		if(type.equals("\uC74C\uC131\uC815\uBCF4") || type.equals("\uBC88\uC5ED\uC815\uBCF4")  ) { // 음성정보, 번역정보
			arArgs = makeArgs(3);
			arArgs[0].setValue(2);
			arArgs[1].setValue(arParam[0]);
			arArgs[2].setValue(arParam[1]);
		} else {
			// 원래 처리되던 방식
			arArgs = makeArgs(2);
			arArgs[0].setValue(1);
			arArgs[1].setValue(arParam[0]);
			if( 1 < arParam.length ) {
				for(int nNum=1; nNum< arParam.length; nNum++) {
					String[] strSplitToken = arParam[nNum].split("=");
					if(strSplitToken.length > 1 ) {
						String strKey =  strSplitToken[0].toString();
						String strValue = strSplitToken[1].toString();
						CScriptApp.addGlobalInfo(strKey, strValue);
					}
				}
			}
		}
	}

}
