package com.bralador.pqbos.function;

import android.os.Handler;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.atom.GridExAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

/**
 * Description		: 입력된 정보를 저장하기 위한 객체로서 처리해야 할 
 * 		     		  Query문을 추출한 후 서비스를 통해 저장 요청하는 객체.
 * 		     		  <p> 저장 query 추출 후 DataService를 이용해서 상속구조를 
 * 		     		  가진 터치객체들을 포함한 query문을 모두 저장한 후
 * 		     		  후속작업 아톰들을 처리한다.
 */
public class SaveAction extends DefaultAction {
	/** 자동증가 필드 아톰객체 */
	private Atom m_objKeyFieldAtom;
	/** 모델 UID */
	private String m_strModelUID = null;
	private int m_nDBIndex;
	private int m_nGroupSize;
	private ArrayList<String> m_alParentSaveQuery = null;
	/** 프로젝트 코드 */
	private String m_strProjectCode = "";
	/** 서버 URL */
	private String m_strServerUrl = "";
	/**
	 * 생성자
	 * @param objDoc 화면 문서객체
	 * @param alDefaultKeyGroup 기본키 아톰들을 묶어놓은 객체
	 * @param alEndingAtoms 정보저장 후 실행할 아톰들
	 */
	public SaveAction(LightJDoc objDoc,
			ArrayList<DefaultKeyGroup> alDefaultKeyGroup,
			ArrayList<Atom> alEndingAtoms) {
		super(objDoc, objDoc.getSQLModel());
		m_alDefaultKeyGroup = alDefaultKeyGroup;
		m_alEndingAtomList = alEndingAtoms;
		m_strProjectCode = m_objDoc.getEnvironmentInfo().getProjectCode();
		m_strServerUrl = m_objDoc.getEnvironmentInfo().getServerUrl();
	}

	/**
	 * 기본키 아톰 그룹을 재설정한다.
	 * @param alDefaultKeyGroup 자동증가필드 아톰들
	 */
	public void setDefaultKeyGroup(ArrayList<DefaultKeyGroup> alDefaultKeyGroup) {
		this.m_alDefaultKeyGroup = alDefaultKeyGroup;
	}
	
	/**
	 * Description		: 동적인 처리를 위해서 핸들러와 저장로직을 분리하고
	 * 					  결과를 완료하기까지 대기다이얼로그를 보여줌.
	 * @param bAfterSaveInfo afterSaveScript를 실행할것인지 여부를 나타냄.
	 * @param objMan ActionManager 객체
	 */
	public void handlerSave(final boolean bAfterSaveInfo,
			final ActionManager objMan) {
		ProgressLibrary.showProgressBar(m_objDoc.getActivityCtx());
		Handler objHandler = new Handler();
		objHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int nResult = save();
				if (1 == nResult) {
					objMan .handlerSaveResult(bAfterSaveInfo);
				} else if (2 == nResult) { // Session Time Out
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
				} else {
					String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_2).toString();

					Toast.makeText(m_objDoc.getActivityCtx(), strMsg,
							Toast.LENGTH_LONG).show();

				}
				ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
			}
		}, 100L);
	}
	
	/**
	 * 상속구조를 가진 터치객체들을 포함한 query문을 모두 저장한다.
	 * @return int 저장결과
	 */
	public int save() {
		int nResult = 1;
		m_objKeyFieldAtom = null;
		ArrayList<String> alTransactionQuery = new ArrayList<String>();
		// 1. Transaction 대상 추출
		extractTransactionEx(alTransactionQuery);

		// 2. Parent 저장 Query 추가
		if (m_alParentSaveQuery != null) {
			for (int i = 0; i < m_alParentSaveQuery.size(); i++) {
				alTransactionQuery.add(m_alParentSaveQuery.get(i));
			}
			m_alParentSaveQuery.clear();
			m_alParentSaveQuery = null;
		}

		// 3. Transaction 실행
		try {
			boolean bResult = executeTransactionEx(alTransactionQuery);
			if (true == bResult) {
				saveEnding();
			}
			// 4. 결과 반환
			if (false == bResult)
				nResult = 0;
		} catch (PQSessionTimeOutException e) {
			nResult = 2; // Session TimeOut
		}
		return nResult;
	}

	/**
	 * Description				: 단위아톰에 대한 데이터베이스 반영 및
	 * 							  서비스실행을 위한 Query 추출작업진행
	 * 							    <ul>
	 * 		     		  			<li>1.모든 단위아톰들의 저장할 정보를 수집후
	 * 		     		  			명령객체로 추출.</li>
	 * 		     		  			<li>2.inputatom객체만 직접적으로 접근하지 않고
	 * 		     		  			Attrib객체를 접근하여 필요한 정보를 추출.</li>
	 *       					    <li>3.필드가 존재하는 atom만 처리됨.</li>
	 *       					    </ul>
	 * @param alTransactionQuery Transaction Query문
	 */
	protected void extractTransactionEx(ArrayList<String> alTransactionQuery) {
		if (m_alDefaultKeyGroup != null) {
			boolean bSaveAllView = true;
			String strCurrentTabId = "";
			m_nGroupSize = m_alDefaultKeyGroup.size();
			for (int i = 0; i < m_nGroupSize; i++) {
				DefaultKeyGroup objDefaultKeyGroup = m_alDefaultKeyGroup.get(i);
				if ((bSaveAllView == true)
						|| (strCurrentTabId.equals(objDefaultKeyGroup
								.getTabID()) == true)) {
					// 1. Key Input Atom 추출
					Atom objLoadAtom = objDefaultKeyGroup.getAutoLoadAtom(i);
					if (objLoadAtom != null) {
						// Input Atom의 경우 저장 필드인 Atom만 처리한다.
						if (objLoadAtom.isClassOf(Input.class)) {
							InputAttrib objAttr = (InputAttrib) objLoadAtom
									.getAttrib();
							if (objAttr.isSaveField() == false) {
								continue;
							}
						}
						// 1.1 일반 아톰에 대한 명령어 추출

						Scrollable objScroll = objLoadAtom.getScrollAtom();
						if (objScroll == null) {
							// 저장 형태를 추출한다.
							int nQueryKind = objDefaultKeyGroup.getSaveType();

							// Key Column이 자동증가가 아닌 경우 자동증가 아톰을 찾는다.
							if (i == 0) {
								InputScndAttrib objAttr = (InputScndAttrib) objLoadAtom
										.getAttrib();
								if (nQueryKind == 0) {
									m_objKeyFieldAtom = objLoadAtom;
									if (objAttr.getAutoIncrease() == false) {
										objLoadAtom = objDefaultKeyGroup
												.getAutoIncreaseAtom(i);
										objAttr = (InputScndAttrib) objLoadAtom
												.getAttrib();
										if (objAttr.getAutoIncrease() == true) {
											m_objKeyFieldAtom = objLoadAtom;
										}
									}
								}
								m_nDBIndex = objLoadAtom.getDBIndex();
							}
							extractSaveQuery(objLoadAtom, alTransactionQuery, nQueryKind);
						} else {
							// 저장 형태를 추출한다.
							int nQueryKind = objDefaultKeyGroup.getSaveType();

							if ((alTransactionQuery.size() == 0)
									&& (nQueryKind == 0)) {
								m_nDBIndex = objLoadAtom.getDBIndex();

								if (objLoadAtom.isClassOf(Input.class)
										&& (((InputAttrib) objLoadAtom
												.getAttrib()).getAutoIncrease() == true)) {
									m_objKeyFieldAtom = objLoadAtom;
								}
							}
							extractScrollSaveQuery(objLoadAtom.getScrollAtom(),
									alTransactionQuery);
						}
					}
				}
			}

			// Transaction Query에 Grid 저장 Query를 추가한다.
			extractGridTransaction(alTransactionQuery);
		}
	}

	/**
	 * Description		: 이 메소드는 터치객체를 통해서 oper 명령객체를 
	 * 					  추출하는 메소드로 단위명령객체를 추출 후
	 * 					  Transaction Query리스트객체에 추가해주는 메소드임.
	 * @param objLoadAtom 단위명령어객체
	 * @param alTransactionQuery transaction Query한 전체 쿼리문을 담고
	 *            있는 리스트객체
	 * @param nQueryKind Insert, Update 쿼리 종류
	 */
 	private void extractSaveQuery(Atom objLoadAtom,
			ArrayList<String> alTransactionQuery, int nQueryKind) {
		// 1. SQL Manager 생성.
		int nTableIndex = (objLoadAtom.getFieldIndex() >> 16) & 0xFFFF;
		DBMaster objDBMaster = objLoadAtom.getDBMaster();

		DocQueryMgr objQueryMgr = objDBMaster.getAtSQLManager(nQueryKind,
				nTableIndex);
		// 2. Query문 생성.
		String strSQL = objQueryMgr.toQuery(objDBMaster,
				0, false, false);
		if (false == StringLib.isEmpty(strSQL)) {
			// 2.1 Updatable table CASE의 MasterSQL Query 작업 처리
			strSQL = m_objSQLModel.convertQuery(strSQL,
					objLoadAtom.getDBIndex());
			
			// Insert가 아닌 경우 Key Replace 안 되도록 처리
			strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, (nQueryKind == 0)? true : false);

			// 3. 추출결과 리스트객체에 저장.
			alTransactionQuery.add(strSQL);
		}
	}
	
	/**
	 * Description		: ModelUid를 리턴하는 메소드임. 없으면 서버에서 초기화하여 가져온다.
	 * @return modelUid를 반환
	 */
	public String getModelUID() {
		boolean bLocal = m_objSQLModel.isLocalDB(m_nDBIndex);
		// Model 초기화	
		if (m_strModelUID == null && bLocal == false) {
			try {
				MobileService mobile = new MobileService(DataService.getHttpClient(), m_strProjectCode, m_strServerUrl);
				m_strModelUID = mobile.executeModelInit(m_objDoc
						.getFrameAttrib().getName());
			} catch (PQRemoteException e) {
			}
		}

		return m_strModelUID;
	}
	
	/**
	 * Description		: 데이터베이스 인덱스
	 * @return m_nDBIndex 데이터베이스 인덱스
	 */
	public int getDBIndex() {
		return m_nDBIndex;
	}
	
	/**
	 * Description		: 데이터베이스 모듈키
	 * @return String 모듈키를 반환한다.
	 */
	public String getModuleKey() {
		return m_objSQLModel.getModuleKey(m_nDBIndex);
	}
	
	/**
	 * Transaction 으로 실행 가능한 SQL 구문을 실행하고 Transaction 으로 실행이 불가한 경우 이에 대한 처리를 수행한다.
	 * @param alTransactionQuery Query List
	 * @return Query 실행 여부
	 * @throws PQSessionTimeOutException 세션 타임아웃
	 */
	protected boolean executeTransactionEx(ArrayList<String> alTransactionQuery) throws PQSessionTimeOutException {
		boolean bResult = true;
		// 1. SQL문 Transaction 처리.
		boolean bLocal = m_objSQLModel.isLocalDB(m_nDBIndex); // Local DB Table 확인.
		if (bLocal == false) {
			if (m_strModelUID == null) {
				try {
					MobileService mobile = new MobileService(DataService.getHttpClient(), m_strProjectCode, m_strServerUrl);
					String strUID = mobile.executeModelInit(m_objDoc.getFrameAttrib().getName());
					if (StringLib.isEmpty(strUID) == true)
						return false;
					m_strModelUID = strUID;
				} catch (PQRemoteException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		int nQuerySize = alTransactionQuery.size();
		if (nQuerySize == 0) {
			bResult = true;
		} else {			
			String strModuleKey = m_objSQLModel.getModuleKey(m_nDBIndex);
			// Transaction을 실행할 수 있는지 여부를 판단한다.
			boolean bTran;
			try {
				bTran = DataService.executeGetCanTransaction(m_strModelUID, bLocal);
				if(bTran) {
					DataService.executeTransactionBegin("", m_strModelUID, m_nDBIndex, strModuleKey, bLocal);
				}
			} catch (PQRemoteException e) {
				e.printStackTrace();
				return false;
			} catch (PQDataServiceException e) {
				e.printStackTrace();
				return false;
			} catch (PQLocalDBException e) {
				e.printStackTrace();
				return false;
			}
				
			boolean nAutoIncrease = true;
			int nCount = 0;
			if ((m_objKeyFieldAtom instanceof Input) == true) {
				InputScndAttrib objAttrib = (InputScndAttrib) ((Input) m_objKeyFieldAtom)
						.getAttrib();
				nAutoIncrease = objAttrib.getAutoIncrease(); // 자동증가 여부
			}
			if ((m_objKeyFieldAtom != null) && (nAutoIncrease == true)) {
				String strValue;
				if ((m_objKeyFieldAtom instanceof Input) == true)
					strValue = ((Input) m_objKeyFieldAtom).getDisplayValue();
				else
					strValue = m_objKeyFieldAtom.getValue();

				// 중복 확인용 값
				String strRealValue = "_CheckDuplicate_";
				
				// 첫 Query를 실행하여 Key 값을 구한다.
				String strResult ="";
				try {
					strResult = DataService.executeKeySQL(alTransactionQuery.get(0),
							m_strModelUID, m_nDBIndex, strModuleKey, strRealValue, true, bLocal);
				} catch (PQRemoteException e) {
					e.printStackTrace();
					return false;
				} catch (PQDataServiceException e) {
					e.printStackTrace();
					return false;
				} catch (PQLocalDBException e) {
					e.printStackTrace();
					return false;
				}
				if (!(StringLib.isEmpty(strResult)) && !(strResult.trim().equals(strValue.trim()))){
					m_objKeyFieldAtom.setValue(strResult);//Key Atom에 Value를 Setting한다
					m_objDoc.executeAtomOperation(m_objKeyFieldAtom);//Setting한 Atom에 해당하는 Op문을 실행한다.
					alTransactionQuery.clear();
					extractTransactionEx(alTransactionQuery);//Setting한 값으로 Query문을 다시 만든다.  
					nCount++;
				}else {
					if(strResult == null) {
						return false;
					}else {
						nCount++;
					}
				}
			}

			String[] arTransactionQuery = new String[nQuerySize - nCount];
			// 4. 다음으로 DB에 Transaction Query를 수행시킨다.

			// 추출결과 Query문이 있을경우에만 처리.
			int i = 0;
			while (nCount < nQuerySize) {
				arTransactionQuery[i++] = alTransactionQuery.get(nCount++);
			}
			try {
				if (arTransactionQuery.length > 0 ) {
					DataService.executeTranSQL(arTransactionQuery, m_strModelUID, m_nDBIndex, strModuleKey, bLocal);
				} else {
					// 남은 Query가 없으면 Transaction Finally를 실행한다.
					if ((m_objKeyFieldAtom != null) && bTran){
						DataService.executeTransactionFinally("", m_strModelUID, m_nDBIndex, strModuleKey, bLocal);
					}
				}
			} catch (PQRemoteException e) {
				String[] arParam = {"서버접속불가"};
				arParam[0] = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_3).toString();
				m_objDoc.executeScriptAction(-1,
						97, arParam,
						true);
				e.printStackTrace();
				bResult = false;
			} catch (PQDataServiceException e) {
				String[] arParam = {"서버접속불가"};
				arParam[0] = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_3).toString();
				m_objDoc.executeScriptAction(-1, 97, 
						arParam, true);
				e.printStackTrace();
				bResult = false;
			} catch (PQLocalDBException e) {
				String[] arParam = {"서버접속불가"};
				arParam[0] = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_3).toString();
				m_objDoc.executeScriptAction(-1, 97, 
						arParam, true);
				e.printStackTrace();
				bResult = false;
			}
		}
		
		return bResult;
	}
	 
	/**
	 * Description				: 인스턴스가 현재 가지고 있는 자료를 데이터 베이스로부터 삭제하는 메소드임.
	 * 		     		  	 	 <p> 이때 삭제 Query에 대한 Transaction Query List객체가 추출됨.
	 * @return boolean 데이터 삭제 성공이면 true
	 */
	public boolean delete() {
		ArrayList<String> alTransactionQuery = new ArrayList<String>();
		m_objKeyFieldAtom = null;
		boolean bSuccess;
		// 1. Transaction 대상 SQL 추출.
		extractTransactionExDelete(alTransactionQuery);

		// 2. Transaction 실행
		try {
			bSuccess = executeTransactionEx(alTransactionQuery);
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
			bSuccess = false; // Session TimeOut
		}

		return bSuccess;
	}
	
	/**
	 * Description: 인스턴스가 현재 가지고 있는 자료를 데이터 베이스로부터 삭제하기 위한
	 *                      		  Transaction Query List객체를 추출함.
	 * @param alTransactionQuery Transaction Query문에 담을 ArrayList
	 */
	protected void extractTransactionExDelete(
			ArrayList<String> alTransactionQuery) {
		if (m_alDefaultKeyGroup != null) {
			int nLen = m_alDefaultKeyGroup.size();
			for (int i = nLen - 1; i >= 0; i--) {
				DefaultKeyGroup objDefaultKeyGroup = m_alDefaultKeyGroup.get(i);
				Atom objFirst = objDefaultKeyGroup.getDefaultKeyAtom().get(0);
				Scrollable objScroll = objFirst.getScrollAtom();
				if (objScroll != null) {
					extractScrollDeleteQuery(objFirst.getScrollAtom(), alTransactionQuery);
				} else {
					if (i == 0) {
						m_nDBIndex = objFirst.getDBIndex();
					}
					extractDeleteQuery(objFirst, alTransactionQuery,
							2);
				}
			}
		}
	}
	
	/**
	 * Description				: 단위명령어 실행중 삭제작업명령어에
	 * 							  대한 transaction Query문 추출 작업 메소드임.
	 * @param objLoadAtom 단위명령객체로써 해당 Delete문을 추출하기 위한 정보를 가지고 있음.
	 * @param alTransactionQuery transaction Query한 전체 쿼리문을 담고 있는 ArrayList
	 * @param nQueryKind 쿼리종류
	 */
	public void extractDeleteQuery(Atom objLoadAtom,
			ArrayList<String> alTransactionQuery, int nQueryKind) {
		// 1. SQL Manager 생성.
		int nTableIndex = (objLoadAtom.getFieldIndex() >> 16) & 0xFFFF;
		DBMaster objDBMaster = objLoadAtom.getDBMaster();
		DocQueryMgr objQueryMgr = objDBMaster.getAtSQLManager(nQueryKind, nTableIndex);

		// 2. Query문 생성.
		String strSQL = objQueryMgr.toQuery(objDBMaster, 0, false, false);
		if (false == StringLib.isEmpty(strSQL)) {
			// 2.1 Updatable table CASE의 MasterSQL Query 작업 처리
			strSQL = m_objSQLModel.convertQuery(strSQL, objLoadAtom.getDBIndex());
			strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, false);

			// 3. 추출결과 리스트객체에 저장.
			alTransactionQuery.add(strSQL);
		}
	}

	/**
	 * ScrollAtom의 변경된 데이타에 대한 Update, Insert, Delete 문장을 만들어
	 * Transaction Query 리스트에 추가한다.
	 * @param objLoadAtom ScrollAtom의 객체
	 * @param alTransactionQuery transaction Query한 전체 쿼리문을 담고 있는 ArrayList
	 */
	private void extractScrollSaveQuery(Scrollable objLoadAtom, ArrayList<String> alTransactionQuery) {
		// 1. SQL Manager 및 Scroll 객체 생성.
		int nTableIndex = (objLoadAtom.getFieldIndex() >> 16) & 0xFFFF;
		DBMaster objDBMaster = objLoadAtom.getDBMaster();

		// 2. Update의 대상이 되는 Row를 Scroll로 부터 가져온다.
		ArrayList<DataRow> alUpdate = objLoadAtom.getDataRowByFlag("U");

		// 3. Insert, Delete 대상 Row를 가져온다.
		ArrayList<DataRow> alInsert = objLoadAtom.getDataRowByFlag("I");
		ArrayList<DataRow> alDelete = objLoadAtom.getAllDeleteRow();

		// 4. Update 대상 문장 처리
		DocQueryMgr objQueryMgr;
		String strSQLUpdate, strSQLInsert, strSQLDelete;

		if (alUpdate.size() > 0) {
			objQueryMgr = objDBMaster.getAtSQLManager(1, nTableIndex);
			// 찾지 못하면 Scroll Operation 실행 후 다시 찾는다.
			if(objQueryMgr == null) {
				m_objDoc.executeScrollOperation(objLoadAtom);
				objQueryMgr = objDBMaster.getAtSQLManager(1, 2);				
			}
			if (null != objQueryMgr) {
				strSQLUpdate = objQueryMgr.toQuery(objDBMaster, 0,false, false);
				strSQLUpdate = m_objSQLModel.convertQuery(strSQLUpdate, objQueryMgr.getDBIndex());

				for (int i = 0; i < alUpdate.size(); i++) {
					DataRow objDataRow = alUpdate.get(i);
					String strSQL = getUpdateQueryString(strSQLUpdate, objDataRow, objLoadAtom);
					strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, false);
					// 추출결과 리스트객체에 저장.
					alTransactionQuery.add(strSQL);
				}
			}
		}

		if (alInsert.size() > 0) {
			objQueryMgr = objDBMaster.getAtSQLManager(0, nTableIndex);
			// 찾지 못하면 Scroll Operation 실행 후 다시 찾는다.
			if(objQueryMgr == null) {
				m_objDoc.executeScrollOperation(objLoadAtom);
				objQueryMgr = objDBMaster.getAtSQLManager(0, 2);				
			}
			if (null != objQueryMgr) {
				strSQLInsert = objQueryMgr.toQuery(objDBMaster, 0, false, false);
				strSQLInsert = m_objSQLModel.convertQuery(strSQLInsert, objLoadAtom.getDBIndex());

				for (int i = 0; i < alInsert.size(); i++) {
					DataRow objDataRow = alInsert.get(i);
					String strSQL = getInsertQueryString(strSQLInsert, objDataRow, objLoadAtom);
					strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, false);
					// 추출결과 리스트객체에 저장.
					alTransactionQuery.add(strSQL);
				}
			}
		}

		if (alDelete.size() > 0) {
			objQueryMgr = objDBMaster.getAtSQLManager(2, nTableIndex);
			// 찾지 못하면 Scroll Operation 실행 후 다시 찾는다.
			if(objQueryMgr == null) {
				m_objDoc.executeScrollOperation(objLoadAtom);
				objQueryMgr = objDBMaster.getAtSQLManager(2, 2);				
			}
			if (null != objQueryMgr) {
				strSQLDelete = objQueryMgr.toQuery(objDBMaster, 0, false, false);
				strSQLDelete = m_objSQLModel.convertQuery(strSQLDelete, objLoadAtom.getDBIndex());

				for (int i = 0; i < alDelete.size(); i++) {
					DataRow objDataRow = alDelete.get(i);
					String strSQL = getDeleteQueryString(strSQLDelete, objDataRow, objLoadAtom);
					strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, false);

					// 추출결과 리스트객체에 저장.
					alTransactionQuery.add(strSQL);
				}
			}
		}
	}

	/**
	 * ScrollAtom의 삭제, 수정, 기존 Row 모두에 대한 Delete 문장을 만들어
	 * Transaction Query 리스트에 추가한다.
	 * @param objLoadAtom ScrollAtom의 객체
	 * @param alTransactionQuery transaction Query한 전체 쿼리문을 담고 있는 ArrayList
	 */
	private void extractScrollDeleteQuery(Scrollable objLoadAtom, ArrayList<String> alTransactionQuery) {
		int nTableIndex = (objLoadAtom.getFieldIndex() >> 16) & 0xFFFF;
		DBMaster objDBMaster = objLoadAtom.getDBMaster();
		ArrayList<DataRow> alDelete = objLoadAtom.getAllDeleteRow();
		ArrayList<DataRow> alUpdate = objLoadAtom.getDataRowByFlag("U");
		ArrayList<DataRow> alNone = objLoadAtom.getDataRowByFlag("F");
		alDelete.addAll(alUpdate);
		alDelete.addAll(alNone);

		if (alDelete.size() > 0) {
			DocQueryMgr objQueryMgr = objDBMaster.getAtSQLManager(2, nTableIndex);
			// 찾지 못하면 Scroll Operation 실행 후 다시 찾는다.
			if(objQueryMgr == null) {
				m_objDoc.executeScrollOperation(objLoadAtom);
				objQueryMgr = objDBMaster.getAtSQLManager(2, 2);
			}
			if (null == objQueryMgr) {
				return;
			}
			String strSQLDelete = objQueryMgr.toQuery(objDBMaster, 0, false, false);
			strSQLDelete = m_objSQLModel.convertQuery(strSQLDelete, objLoadAtom.getDBIndex());

			for (int i = 0; i < alDelete.size(); i++) {
				String strSQL = getDeleteQueryString(strSQLDelete, alDelete.get(i), objLoadAtom);
				strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, false);
				// 추출결과 리스트객체에 저장.
				alTransactionQuery.add(strSQL);
			}
		}
	}
	
	/**
	 * Description		: 이 메소드는 SQL문에서 파라미터 부분을 특정 정보로 대체하여 리턴하는 메소드임.
	 * @param strQueryStatement DW 쿼리스트링
	 * @param objDataRow DW DataRow 객체
	 * @param objScroll Scrollable 객체
	 * @return String 변환된 Update 쿼리스트링
	 */
	private String getUpdateQueryString(String strQueryStatement,
			DataRow objDataRow, Scrollable objScroll) {
		String strQuery = strQueryStatement;
		
		String str1 = m_objContext.getString(R.string.msg_defaultaction_1);
		strQuery = strQuery.replace("#" + str1, "#");
		
		String[] arQuery = strQuery.split("WHERE");
		
		if ((null != arQuery) && (2 == arQuery.length)) {
			ArrayList<Integer> alBindIndex = objScroll.getQueryBindIndex();
			ArrayList<Atom> alScrollAtom = objScroll.getBindedAtoms();

			for (int i = 0; i < alBindIndex.size(); i++) {
				int nIndex = alBindIndex.get(i).intValue();

				if (nIndex >= 0) {
					Atom objAtom = alScrollAtom.get(nIndex);
					String strVarName = objAtom.getVarName();
					String strAtomIdName = "#" + strVarName;
					String strValue = getScrollColValue(objDataRow, objAtom, i);
					arQuery[0] = arQuery[0].replace(strAtomIdName, strValue);

					String strOrigin = quoteSqlText(objDataRow.getColOrigin(i));
					arQuery[1] = arQuery[1].replace(strAtomIdName, strOrigin);
				}
			}

			String strScrollVar = "#" + objScroll.getVarName();
			String strRowIndex = String.valueOf(objDataRow.getCurIndex() + 1);
			arQuery[0] = arQuery[0].replace(strScrollVar, strRowIndex);

			strRowIndex = String.valueOf(objDataRow.getOriginIndex());
			arQuery[1] = arQuery[1].replace(strScrollVar, strRowIndex);
			strQuery = SqlQueryLib.getConvertQueryEmptyValue(arQuery[0] + "WHERE" + arQuery[1]);
		}

		return strQuery;
	}
	/**
	 * Description	: 이 메소드는 SQL문에서 파라미터 부분을 특정 정보로 대체하여 리턴하는 메소드임.
	 * @param strQueryStatement DW 쿼리스트링
	 * @param objDataRow DW DataRow 객체
	 * @param objScroll Scrollable 객체
	 * @return String 변환된 Insert 쿼리스트링
	 */
	private String getInsertQueryString(String strQueryStatement, 
			DataRow objDataRow, Scrollable objScroll) {
		String strQuery = strQueryStatement;
		String str1 = m_objContext.getString(R.string.msg_defaultaction_1);
		strQuery = strQuery.replace("#" + str1, "#");
		ArrayList<Integer> alBindIndex = objScroll.getQueryBindIndex();
		ArrayList<Atom> alScrollAtom = objScroll.getBindedAtoms();
		
		for (int i = 0; i < alBindIndex.size(); i++) {
			int nIndex = alBindIndex.get(i);
			
			if (nIndex >= 0) {
				Atom objAtom = alScrollAtom.get(nIndex);
				String strVarName = objAtom.getVarName();
				String strAtomIdName = "#" + strVarName;
				String strValue = getScrollColValue(objDataRow, objAtom, i);
				strQuery = strQuery.replace(strAtomIdName + " ", strValue + " ");
				strQuery = strQuery.replace(strAtomIdName + "'", strValue + "'");
				strQuery = strQuery.replace(strAtomIdName + ")", strValue + ")");
			}
		}
		String strRow = "#" + objScroll.getVarName();
		strQuery = strQuery.replace(strRow, String.valueOf(objDataRow.getCurIndex() + 1));
		strQuery = SqlQueryLib.getConvertQueryEmptyValue(strQuery);
		return strQuery;
	}

	/**
	 * @param strDeleteQuery DELETE DW 쿼리스트링
	 * @param objDataRow DW 데이터 객체
	 * @param objScroll 데이터윈도우의 Scrolable 객체
	 * @return String 추출된 DELETE 쿼리스트링
	 */
	private String getDeleteQueryString(String strDeleteQuery, 
			DataRow objDataRow, Scrollable objScroll) {
		String strQuery = strDeleteQuery;
		String str1 = m_objContext.getString(R.string.msg_defaultaction_1);
		strQuery = strQuery.replace("#" + str1, "#");
		ArrayList<Integer> alBindIndex = objScroll.getQueryBindIndex();
		ArrayList<Atom> alScrollAtom = objScroll.getBindedAtoms();
		
		for (int i = 0; i < alBindIndex.size(); i++) {
			int nIndex = alBindIndex.get(i).intValue();
			
			if (nIndex >= 0) {
				Atom objAtom = alScrollAtom.get(nIndex);
				String strVarName = objAtom.getVarName();
				String strAtomIdName = "#" + strVarName;
				String strOrigin = quoteSqlText(objDataRow.getColOrigin(i));
				
				strQuery = strQuery.replace(strAtomIdName, strOrigin);					
			}
		}
		

		String strRow = "#" + objScroll.getVarName();
		strQuery = strQuery.replace(strRow, String.valueOf(objDataRow.getOriginIndex()));
		strQuery = SqlQueryLib.getConvertQueryEmptyValue(strQuery);
		return strQuery;
	}

	/**
	 * 데이터윈도우의 특정 컬럼의 아톰 값을 가져온다.
	 * @param objDataRow DW DataRow 객체
	 * @param objAtom 컬럼에 바인딩된 아톰
	 * @param nColIndex 데이터윈도우 컬럼 인덱스
	 * @return String 아톰의 데이타 값
	 */
	private String getScrollColValue(DataRow objDataRow, Atom objAtom, int nColIndex) {
		String strValue = objDataRow.getColValue(nColIndex);
		// 숫자필드의 값이 없을경우 NULL로 바꿔준다.
		if (StringLib.isEmpty(strValue)&& (((Touch)objAtom).isNumericType())) {
				strValue = "NULL";
		}
		return quoteSqlText(strValue);
	}

	/**
	 * SQL 문자열 리터럴 안에 들어갈 값의 작은따옴표를 이중으로 만든다.
	 * @param strValue 원본 값
	 * @return String 변환된 값
	 */
	private String quoteSqlText(String strValue) {
		if (strValue == null) {
			return null;
		}
		return strValue.replace("'", "''");
	}

	/**
	 * Description : 상위화면쿼리 : 저장 쿼리를 추출하여 보관함.
	 */
	public void saveParentQuery() {
		m_alParentSaveQuery = new ArrayList<String>();
		extractTransactionEx(m_alParentSaveQuery);
	}
	
	/**
	 * Description : 보관된 상위화면 저장쿼리를 ';'로 이어 반환함.
	 * @return 저장쿼리 문자열, 없으면 null
	 */
	public String getParentSaveQuery() {
		String s = null;
		if (m_alParentSaveQuery != null) {
			s = "";
			for (int i = 0; i < m_alParentSaveQuery.size(); i++) {
				s += m_alParentSaveQuery.get(i) + ";";
			}
		}
		return s;
	}
	
	/**
	 * Description : 하위화면쿼리 : 전달받은 상위화면 저장쿼리를 같이 저장하도록 설정함.
	 * @param strParentSaveQuery ';'로 구분된 상위화면 저장쿼리 (';' inside a quoted literal stays in its query)
	 */
	public void applyParentSaveQuery(String strParentSaveQuery) {
		String[] alQuery = strParentSaveQuery.split(";(?=(?:[^']*'[^']*')*[^']*$)");
		m_alParentSaveQuery = new ArrayList<String>();
		for (int i = 0; i < alQuery.length; i++) {
			m_alParentSaveQuery.add(alQuery[i]);
		}
	}
	
	/**
	 * Description				 : 후속작업처리를 위한 정의된 명령어가 있을경우 실행해 주기
	 * 		 		  			  위한 메소드임.
	 */
	private void saveEnding() {
		
		if (!m_bInitEndingAtom)
			initEndingAtomList();

		if (m_alEndingAtomList != null && m_alEndingAtomList.size() > 0) {
			for (Atom objAtom : m_alEndingAtomList) {
				// 이미지 처리 아톰 여부 판단
				if ((objAtom.isKindOf(Scan.class)) || (objAtom.isKindOf(Recorder.class)) || (objAtom.isKindOf(SmartAttach.class))) {
					if (objAtom.isKindOf(Scan.class)) {
						// Image가 아닌 Scan이면 이 아톰은 건너뛴다.
						if(!(objAtom.getAttrib().getFieldTypeString().equals("image"))) {
							continue;
						}
					}
					if(objAtom.getScrollAtom() != null && objAtom.isKindOf(Scan.class)) {
						// 아톰이 속한 스크롤아톰 로드
						Scrollable objScroll = objAtom.getScrollAtom();
						// ScrollAtom Count
						int nScrollSize = objScroll.getCountSureInputRow(true);
						for (int nScrollRowIndex = 0; nScrollRowIndex < nScrollSize; nScrollRowIndex++) {
							loadSaveEndingImage(objAtom,true, nScrollRowIndex);
						}
					} else {
						loadSaveEndingImage(objAtom,true);
					}
				} else {
					// 텍스트 필드 처리
					if (objAtom.getAttrib().getFieldTypeString().equals("text")) {
						loadSaveEndingImage(objAtom,true);
					}
					continue;
				}
			}
		}

	}
	
	/**
	 * Transaction Query에 Grid 가 추가 되도록 한다.
	 * Dynamic Grid 의 저장 Query를 생성해 추가한다.
	 * @param alTransactionQuery Query List
	 */
	protected void extractGridTransaction(ArrayList<String> alTransactionQuery) {
		Atom objGrid = m_objDoc.getFirstBrowseAtom(DBGridEx.class);
		if (objGrid != null) {
			if (0 == m_nGroupSize)
				m_nDBIndex = ((DBGridEx)objGrid).getDBIndex();
			GridExAction objGridAct = new GridExAction(m_objDoc);
			objGridAct.getSaveQuery((DBGridEx)objGrid, alTransactionQuery, m_nDBIndex);
		}
	}
}
