package com.bralador.pqbos.function;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.atom.BrowseAction;
import com.bralador.pqbos.function.atom.ChartAction;
import com.bralador.pqbos.function.atom.DocumentManagerAction;
import com.bralador.pqbos.function.atom.PopupAction;
import com.bralador.pqbos.function.atom.ScheduleAction;
import com.bralador.pqbos.function.atom.TreeAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ActionManager {
	// action
	private InquiryAction m_objInquiryAction;			// 조회 액션
	private SaveAction m_objSaveAction;					// 저장 액션
	private BrowseAction m_objBrowseAction;				// 조회 액션
	private PopupAction m_objPopupAction;				// 팝업 액션
	private TreeAction m_objTreeAction;					// 트리 액션
	private ScheduleAction m_objScheduleAction = null;	// schedule
	private DocumentManagerAction m_objDocumentManagerAction = null;
	private ChartAction m_objChartAction = null;		// Chart 조회 
	
	private LightJDoc m_objDoc;
	// 여러개의 browse 또는 tree를 시작과 동시에 조회를 한다. 
	private ArrayList<String> m_alDirectSearch;
	
	private BrowseActionParam objParam = null;
	
	public ActionManager(LightJDoc objDoc) {
		m_objDoc = objDoc;
		m_alDirectSearch = new ArrayList<String>();
	}
	
	/****************************************************************** 
	 * 
	 * Inquiry Action
	 * 
	 *******************************************************************/
	public void initInquiryAction(SQLModel objSqlModel) {
		m_objInquiryAction = new InquiryAction(m_objDoc, objSqlModel);
	}
	
	/**
	 * referer 변수와 key 그룹을 clear 한후에 해당 referer 변수의 key그룹으로 load 한다. 
	 * @param strRefVarInfo
	 */
	public void loadInquiryAction(String strRefVarInfo) {
		if (m_objInquiryAction != null) {
			m_objInquiryAction.init();
			m_objInquiryAction.setRefVarInfo(strRefVarInfo);
			m_objInquiryAction.load(true, 0);
			// Direct-search targets are queried after the key load, so registered browses, trees and
			// charts search with the keys that it gave.
			executeDirectSearch();
			// The reference variable is cleared right after the load so later loads through
			// executeInquiryAction do not reuse it.
			m_objInquiryAction.setRefVarInfo("");
		}
	}
	
	/**
	 * document의 key에 해당하는 값으로 조회한다. 
	 */
	public int executeInquiryAction(int nDBOperation) {
		int nResult = -1;
		if (m_objInquiryAction != null) {
			m_objInquiryAction.setRefVarInfo("");
			nResult = m_objInquiryAction.load(true, nDBOperation);
		}
		return nResult;
	}
	
	/**
	 * 사용자가 입력한 데이터로 조회를 실행할 경우 마지막에 입력한 값을 리턴한다. 
	 * @return
	 */
	public String getLastNumber(Atom objLoadAtom) {
		// Assumes initInquiryAction has already run; there is no null check on the inquiry action
		// here, unlike the other inquiry methods.
		return m_objInquiryAction.getAtomLastNumber(objLoadAtom);
	}
	
	
	/****************************************************************** 
	 * 
	 * Save Action
	 * 
	 *******************************************************************/
	/**
	 * Save Event 처리를 위한 SaveAction 을 준비한다. 
	 */
	private void checkSaveAction() {
		if (m_objSaveAction == null) {
			if (m_objInquiryAction != null) {
				m_objSaveAction = new SaveAction(m_objDoc, 
						m_objInquiryAction.getDefaultKeyGroups(), 
						m_objInquiryAction.getEndingAtomList());	
			}
		} else {			
			
			// 기본 key 그룹이 없으면 조회 액션의 key 그룹으로 설정한다.
			if (m_objInquiryAction != null) {
				// A save action created before its default key group was known gets the inquiry
				// action's key groups later.
				if (m_objSaveAction.m_alDefaultKeyGroup == null) {
					m_objSaveAction.setDefaultKeyGroup(m_objInquiryAction.getDefaultKeyGroups());
				}
			}
		}
	}
	
	public String getModelUid() {
		checkSaveAction();
		// Returns an empty string, not null, when no save action can be prepared.
		return m_objSaveAction != null ? m_objSaveAction.getModelUID() : "";
	}
	
	/**
	 * Atom list를 제거하라고 요청하는 경우 호출된다. 
	 * save 후에 화면을 clear 할때 호출된다. 
	 */
	public void setEmptyAtomList() {
		// Flag value 256 keeps the screen when the frame is marked not to clear, and 272 is used
		// otherwise; both are passed with index -1 and false.
		if (m_objDoc.getFrameAttrib().isNotClear()) {
			m_objDoc.emptyAtomList(-1, 256, false);
		} else {
			m_objDoc.emptyAtomList(-1, 272, false);
		}
	}
	
	/**
	 * save, delete, copy save를 처리한다. 
	 * @param nType 1:저장, 2:삭제, 3:동일 검색조건 처리
	 * @param bAfterSaveInfo 저장, 삭제 후에 화면을 초화면하지 않고 바로 보여줄 경우 true
	 * @param bHandler 
	 * @return
	 */
	public boolean executeSaveAction(int nType, boolean bAfterSaveInfo, boolean bHandler) {
		boolean bResultMsg = false;
		checkSaveAction();
		if (m_objSaveAction != null) {
			if (1 == nType) {
				if (!m_objDoc.review(true)) {
					bResultMsg = false;
				} else {
					// With a handler and no dialog showing, the save runs through handlerSave and
					// this method returns false; the follow-up work then happens in
					// handlerSaveResult.
					if (bHandler && !Action.s_DialogShow) {
						m_objSaveAction.handlerSave(bAfterSaveInfo, this);
					} else {
						int nResult = m_objSaveAction.save();
						if (1 == nResult) {

							bResultMsg = true;
							
							if (m_objScheduleAction != null) {
								// Schedule save takes the first default key atom of the first
								// default key group; an empty group list or key list here throws.
								Atom objKeyAtom = m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
								m_objScheduleAction.saveSchedule(objKeyAtom);
							}
							if (m_objDocumentManagerAction != null) {
								m_objDocumentManagerAction.executeSave(m_objDoc.getSQLModel());
							}
							
							// Script action 41 runs before the screen is cleared and only when the
							// screen is reset; script action 40 below runs after every successful
							// save.
							if (!bAfterSaveInfo) {
								// 화면을 초기화한다. 
								// autoload 일경우는 다시 해당 Key를 db로 부터 읽어서 데이터를 다시 분배한다.
								String[] arParam = new String[1];
								arParam[0] = String.valueOf(nResult);
								m_objDoc.executeScriptAction(-1, 41, arParam, true);
								setEmptyAtomList();
								// With auto increment on the first key group, the saved key is
								// reloaded from the database instead of leaving the screen empty.
								if (m_objInquiryAction.getAutoInc(0)) {
									m_objInquiryAction.load(true, 0);	
								} else {
									setEmptyAtomList();
									m_objInquiryAction.setTitleInit();
								}
							}
							String[] arParam = new String[1];
							arParam[0] = String.valueOf(nResult);
							m_objDoc.executeScriptAction(-1, 40, arParam, true);
						} else if (2 == nResult) {
							// 세션 시간이 초과된 경우 
							m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
						}
					}
				}
			} else if (2 == nType) {
				// The schedule entry goes with a record that was deleted, and the screen is emptied
				// in every branch after a delete.
				bResultMsg = m_objSaveAction.delete();
				if (bResultMsg && m_objScheduleAction != null) {
					Atom objKeyAtom = m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
					m_objScheduleAction.deleteSchedule(objKeyAtom);
				}
				if (!bAfterSaveInfo) {
					// 화면을 초기화한다. 
					// autoload 일경우는 다시 해당 Key를 db로 부터 읽어서 데이터를 다시 분배한다.
					setEmptyAtomList();
					if (m_objInquiryAction.getAutoInc(0)) {
						m_objInquiryAction.load(true, 0);	
					} else {
						setEmptyAtomList();
					}
				} else {
					setEmptyAtomList();
				}
			} else if (3 == nType) {
				m_objSaveAction.saveParentQuery();
			}
		}
		return bResultMsg;
	}
	
	/**
	 * Runs the same post-save steps as the direct save path, except that script actions 40 and 41
	 * are not fired here.
	 */
	public void handlerSaveResult(boolean bAfterSaveInfo) {
		if (m_objScheduleAction != null) {
			Atom objKeyAtom = m_objInquiryAction.getDefaultKeyGroups().get(0).getDefaultKeyAtom().get(0);
			m_objScheduleAction.saveSchedule(objKeyAtom);
		}
		if (m_objDocumentManagerAction != null) {
			m_objDocumentManagerAction.executeSave(m_objDoc.getSQLModel());
		}
		if (!bAfterSaveInfo) {
			if (m_objDoc.getFrameAttrib().isNotClear()) {
				m_objDoc.emptyAtomList(-1, 256, false);
			} else {
				m_objDoc.emptyAtomList(-1, 272, false);
			}
			
			if (m_objInquiryAction.getAutoInc(0)) {
				m_objInquiryAction.load(true, 0);	
			} else {
				setEmptyAtomList();
			}
		}
	}
	
	/****************************************************************** 
	 * 
	 * Parent Save Query
	 * 
	 *******************************************************************/
	/**
	 * 부모 조회 변수(ParentSaveQuery)를 구한다. 
	 * @return
	 */
	public String getParentSaveQuery() {
		// Unlike the other save methods, this does not prepare the save action, so it returns null
		// until a save action exists.
		return m_objSaveAction != null ? m_objSaveAction.getParentSaveQuery() : null;
	}
	
	/**
	 * 사용자가 정의한 변수값을 부모 조회변수로 설정한다. 
	 * @param strParentSaveQuery
	 */
	public void applyParentSaveQuery(String strParentSaveQuery) {
		checkSaveAction();
		if (m_objSaveAction != null) {
			m_objSaveAction.applyParentSaveQuery(strParentSaveQuery);
		}
	}
	
	/****************************************************************** 
	 * 
	 * Search Action
	 * 
	 *******************************************************************/
	/**
	 * Browse 조회를 실행한다. 
	 */
	public void executeSearchAction(String strSearchVar) {

		// When the variable names no atom, the search falls back to the first Browse atom and then
		// to the first chart atom.
		Atom objAtom = m_objDoc.getAtomByVarName(strSearchVar);
		if (objAtom == null) {
			objAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
			if (objAtom == null) {
				objAtom = m_objDoc.getFirstChartAtom(ChartAtom.class);
			}
		}
		
		if (objAtom != null) {
			// BrowseAtom 조회 
			if (objAtom.isClassOf(ReportBrowse.class) || objAtom.isClassOf(DBGridEx.class)) {
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
				// Reuses the search condition last passed to executeBrowseAction, so a refresh
				// repeats that user's query; an empty parameter is used only when none was ever
				// given.
				if (objParam != null)
					executeBrowseActionNoThread(strSearchVar, objParam);
				else
					executeBrowseActionNoThread(strSearchVar, new BrowseActionParam());
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
			} 
			// TreeAtom 조회 
			else if (objAtom.isClassOf(Tree.class)) {
				((Tree)objAtom).clearContent(false, true, false);
				((Tree)objAtom).executeSearch(null, "");
			} 
			// ChartAtom 조회 
			else if (objAtom.isClassOf(ChartAtom.class)) {
				executeChartAction(strSearchVar);
			}
		}			
	}
	
	/**
	 * thread 로 Browse 조회를 실행한다. 
	 * 전달된 검색조건은 이후 executeSearchAction 에서 다시 사용된다.
	 * @param strSearchVar 
	 * @param objParam 검색조건
	 */
	public void executeBrowseAction(String strSearchVar, BrowseActionParam objParam) {
		if (m_objBrowseAction == null)
			m_objBrowseAction = new BrowseAction(m_objDoc);
		// The parameter is kept for later executeSearchAction calls; the no-thread variant does
		// not store it.
		this.objParam = objParam;
		m_objBrowseAction.setThreadSearch(true);
		m_objBrowseAction.executeSearch(strSearchVar, objParam);
	}
	
	public void executeBrowseActionNoThread(String strSearchVar, BrowseActionParam objParam) {
		if (m_objBrowseAction == null)
			m_objBrowseAction = new BrowseAction(m_objDoc);
		m_objBrowseAction.setThreadSearch(false);
		m_objBrowseAction.executeSearch(strSearchVar, objParam);
	}
	
	/**
	 * thread 없이 차트를 보여준다. 
	 * @param strSearchVar
	 */
	public void executeShowChart(String strSearchVar) {
		if (m_objBrowseAction == null)
			m_objBrowseAction = new BrowseAction(m_objDoc);
		m_objBrowseAction.setThreadSearch(false);
		m_objBrowseAction.executeShowChart(strSearchVar);
	}
	
	public void exectueTreeAction(Tree objTree, TreeActionParam objParam) {
		if (m_objTreeAction == null)
			m_objTreeAction = new TreeAction(m_objDoc);
		m_objTreeAction.executeSearch(objTree, objParam);
	}
		
	
	/****************************************************************** 
	 * 
	 * Schedule Action
	 * 
	 *******************************************************************/
	public void addSchedulAction(String strScheduleVar) {
		// Schedule variables accumulate on one shared ScheduleAction for the whole document.
		if (m_objScheduleAction == null) {
			m_objScheduleAction = new ScheduleAction(m_objDoc);
		}
		m_objScheduleAction.addScheduleVar(strScheduleVar);
	}
	
	/****************************************************************** 
	 * 
	 * Document Manager Action
	 * 
	 *******************************************************************/
	public void addDocumentManagerAction(Signal objSignal) {
		// Only the first signal is kept; later calls with another signal do not replace it.
		if (m_objDocumentManagerAction == null) {
			m_objDocumentManagerAction = new DocumentManagerAction(objSignal);
		}
	}
	public DocumentManagerAction getDocumentManagerAction() {
		return m_objDocumentManagerAction;
	}
	
	/****************************************************************** 
	 * 
	 * Direct Search
	 * 
	 *******************************************************************/
	/**
	 * 데이터 조회 시 바로 서치를 해야 할 browse 또는 tree는 이 함수를 호출하여 등록한다. 
	 * @param strVar
	 */
	public void setDirectSearchVar(String strVar) {
		// Duplicates are not removed, so a variable registered twice is searched twice on each
		// load.
		m_alDirectSearch.add(strVar);
	}
	
	/**
	 * 설정된 Browse 또는 Tree를 검색하도록 한다. 
	 */
	private void executeDirectSearch() {
		for (int i = 0 ; i < m_alDirectSearch.size() ; i++) {
			String strVar = m_alDirectSearch.get(i);
			Atom objAtom = m_objDoc.getAtomByVarName(strVar);
			// Direct search falls back only to the first Browse atom, not to a chart atom, and
			// each Browse gets a fresh empty parameter.
			if (objAtom == null) {
				objAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
			}
			
			if (objAtom != null) {
				if (objAtom.isClassOf(ReportBrowse.class) || objAtom.isClassOf(DBGridEx.class)) {
					executeBrowseActionNoThread(strVar, new BrowseActionParam());
				} else if (objAtom.isClassOf(Tree.class)) {
					((Tree)objAtom).clearContent(false, true, false);
					((Tree)objAtom).executeSearch(null, "");
				} else if (objAtom.isClassOf(ChartAtom.class)) {
					executeChartAction(strVar);
				}
			}			
		}
	}
	
	/****************************************************************** 
	 * 
	 * Popup Action
	 * 
	 *******************************************************************/
	/**
	 * Popup Atom에서 값을 획득할때 호출된다. 
	 * 
	 * @param objPopup PopupEntity 객체
	 * @param strKey Key값으로 사용자가 입력한 ...
	 * @param strOrderBy order by를 사용자가 변경코자 할때 사용한다.  
	 * @param bResearchAll
	 * @param bCursor
	 * @return 조회 결과, 오류가 발생하면 null
	 */
	public JBinDataTable executePopupAction(BindPopup objPopup, String strKey, String strOrderBy, boolean bResearchAll, boolean bCursor) {
		if (m_objPopupAction == null) {
			m_objPopupAction = new PopupAction(m_objDoc);
		}
		// The popup must share the document's DB master before any query, in both the synchronous
		// and threaded paths.
		objPopup.setDBMaster(m_objDoc.getDBMaster());
		// Stays null when any of the caught exceptions occurs, so callers must treat null as
		// failure; a session timeout asks for login again without showing a toast.
		JBinDataTable dtResult = null;
		try {
			dtResult = m_objPopupAction.executePopup(objPopup, strKey, strOrderBy, bResearchAll, bCursor);
		} catch (PQRemoteException e) {
			String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_action_manager_2).toString();
			Toast.makeText(m_objDoc.getActivityCtx(), strMsg + "\n" + e.getReason(), Toast.LENGTH_LONG).show();
		} catch (PQDataServiceException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (PQLocalDBException e) {
			Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (PQSessionTimeOutException e) {
			// 세션 시간이 초과된 경우 
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		}
		return dtResult;
	}
	
	public void executeThreadPopup(BindPopup objPopup, String strKey, String strOrderBy, boolean bResearchAll, boolean bCursor) {
		if (m_objPopupAction == null) {
			m_objPopupAction = new PopupAction(m_objDoc);
		}
		objPopup.setDBMaster(m_objDoc.getDBMaster());
		try {
			// Remote errors from the threaded popup are discarded without notice, and other
			// exception types are not caught here.
			m_objPopupAction.threadPopup(objPopup, strKey, strOrderBy, bResearchAll, bCursor);
		} catch (PQRemoteException e) {
			// 오류는 무시한다.
		}
	}
	
	/****************************************************************** 
	 * 
	 * Chart Action
	 * 
	 *******************************************************************/
	public void executeChartAction(String strRefChartVar) {
		if (m_objChartAction == null) {
			m_objChartAction = new ChartAction(m_objDoc);
		}
		m_objChartAction.executeSearch(strRefChartVar);
	}
}
