/*
 * Lets the user pick up to three departments in one dialog and writes the choice back into a
 * caller-supplied list. showDialog inflates the layout, swaps three layout spinners for
 * AlertSpinner instances in the same table rows, gives all three one adapter of departments, and
 * preselects each from the list given to setDeptInfo. Departments come from the remote
 * MobileService or the local data service, after a placeholder first entry. On OK, selections that
 * have both code and name replace the list's contents, are stored in UserInfo, and the listener is
 * notified. setDeptInfo must be called before showDialog, since preselection reads that list's
 * size.
 */
package com.bralador.pqandroid.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.AlertSpinner;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

// <summary>
// 부서 정보를 선택하는 다이얼로그
// </summary>

public class SelDepDialog {
	//-----------------------------------------------------------------------------
	// Private Member Variable
	//-----------------------------------------------------------------------------
	private View 					m_entryView;
	//Activity 컴포넌트
	private Context 			    m_objActivity;
	/**
	 * Decides whether departments are fetched remotely or locally, and supplies the project code
	 * and server URL.
	 */
	private EnvironmentInfo 		m_objEnvironmentInfo;
	/**
	 * May be null, in which case OK only updates the lists.
	 */
	private SelectEventListener 	m_enventListener;
	/**
	 * The caller's own list; it is read for preselection and then cleared and refilled in place on
	 * OK.
	 */
	private ArrayList<DeptInfo> 	m_alSelDeptInfo;
	//부서 정보 콤보 목록
	private Spinner[]   			m_alertSpinner = new Spinner[3];

	//-----------------------------------------------------------------------------
	// Public Contructor
	//-----------------------------------------------------------------------------
	// <summary>
	// 생성자
	public SelDepDialog(Context objContext, EnvironmentInfo objEnvironmentInfo) {
		this.m_objActivity 		    = objContext;
		this.m_objEnvironmentInfo   = objEnvironmentInfo;
	}
	
	//-----------------------------------------------------------------------------
	// Public Method
	//-----------------------------------------------------------------------------
	// <summary>
	// 부서정보 선택을 끝냈을 때 부서목록을 전달받는 리스너를 세팅한다.
	public void setSelectEventListner(SelectEventListener enventListener) {
		this.m_enventListener = enventListener;
	}
	
	// <summary>
	// 부서정보를 설정한다.
	public void setDeptInfo(ArrayList<DeptInfo> alDeptInfo) {
		this.m_alSelDeptInfo = alDeptInfo; 
	}
	
	// <summary>
	// 부서정보 설정 다이얼로그를 초기화한다.
	private void initSelDepDialog() {
		//"seldep_dialog_entry.xml" 정의된 레이아웃으로 부터 View 객체를 생성한다.
		this.m_entryView = LayoutInflater.from(this.m_objActivity.getApplicationContext()).inflate(R.layout.seldep_dialog_entry, null);
		// The spinners must be attached before initAllDeptInfo sets their adapters.
		this.initAttatchAlertSpinner();
		this.initAllDeptInfo();
	}
	
	// <summary>
	// 부서정보 설정 다이얼로그를 생성한다.
	private void createSelDepDialog() {
		AlertDialogEx.Builder objBuilder = new AlertDialogEx.Builder(this.m_objActivity);
		objBuilder.setView(this.m_entryView);
		objBuilder.setIcon(R.drawable.mbiz_pop_title_icon_server);
		objBuilder.setTitle(R.string.login_department);
		
		objBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				updateDeptInfoList();
				if (m_enventListener != null) {
					// The event source is the anonymous click listener, not this dialog.
					SelectEvent objSelectEvent = new SelectEvent(this);
					m_enventListener.selectEventOccured(objSelectEvent);
				}
			}
		});
		
		// Cancel leaves the caller's list and UserInfo unchanged.
		objBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		objBuilder.show();
	}
	
	// <summary>
	// 변경된 부서정보를 리스트에 추가한다.
	private void updateDeptInfoList() {
		// Clearing the caller's list means any other holder of that list sees the new selection at
		// once.
		this.m_alSelDeptInfo.clear();
		ArrayList<DeptInfo> alDeptInfo = this.getSelectDeptInfoList();
		
		String strDepCode, strDepName;
		for (DeptInfo objDept : alDeptInfo) {
			strDepCode = objDept.getDeptCode();
			strDepName = objDept.getDepName();
			
			// The placeholder entry is built with the message text as its code and an empty name,
			// so the name check below drops it.
			if (StringLib.isEmpty(strDepCode) == true) {
				continue;
			}
			
			if (StringLib.isEmpty(strDepName) == true) {
				continue;
			}
			
			// No duplicate check: a department chosen in two spinners is added twice.
			this.m_alSelDeptInfo.add(objDept);
		}
		
		// UserInfo receives the same list object that the caller passed in.
		UserInfo.setDepInfoArray(this.m_alSelDeptInfo);
	}
	
	// <summary>
	// 부서정보 리스트를 구한다
	private ArrayList<DeptInfo> getSelectDeptInfoList() {
		ArrayList<DeptInfo> alDeptInfo = new ArrayList<DeptInfo>();
		
		int nIndex = 0;
		DeptInfo objDeptInfo;
		for (nIndex = 0; nIndex < 3; nIndex++) {
			// Always three entries, one per spinner, in spinner order.
			objDeptInfo = (DeptInfo)this.m_alertSpinner[nIndex].getSelectedItem();
			alDeptInfo.add(objDeptInfo);
		}
		return alDeptInfo;
	}
	
	// <summary>
	// AlertSpinner를 부서정보 다이얼로그에 부착한다.
	private void initAttatchAlertSpinner() {
		int nIndex = 0;
		// One layout id per spinner row; index order here is the order of the selected
		// departments.
		int[] nID = new int[]{R.id.ImageTool03, R.id.login_spinner01, R.id.login_spinner02};
		
		Spinner objSpinner;
		TableRow tableRow;
		for (nIndex = 0; nIndex < 3; nIndex++) {
			objSpinner = (Spinner)this.m_entryView.findViewById(nID[nIndex]);
			tableRow = (TableRow)objSpinner.getParent();
			// Each layout spinner is removed and an AlertSpinner is appended to the same row, full
			// width.
			tableRow.removeView(objSpinner);
			
			// The context must be an Activity, or this cast fails.
			this.m_alertSpinner[nIndex] = new AlertSpinner(this.m_entryView.getContext(), (Activity)this.m_objActivity);
			this.m_alertSpinner[nIndex].setPromptId(R.string.login_department);
			tableRow.addView(this.m_alertSpinner[nIndex], new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		}
	}
	
	// <summary>
	// 부서 정보를 구한다.
	private void initAllDeptInfo() {
		ArrayList<DeptInfo> alInitDeptInfo = this.getDeptInfoList();
		// One adapter is shared by all three spinners, so they list the same departments.
		ArrayAdapter<DeptInfo> adDepts = new ArrayAdapter<DeptInfo>(this.m_objActivity.getApplicationContext(), android.R.layout.simple_spinner_item, alInitDeptInfo);
		
		adDepts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int nIndex;
		for (nIndex = 0; nIndex < 3; nIndex++) {
			this.m_alertSpinner[nIndex].setAdapter(adDepts);
			this.m_alertSpinner[nIndex].setSelection(this.getSynkDeptInfo(nIndex, alInitDeptInfo));
		}
	}
	
	// <summary>
	// 부서 정보 리스트를 구한다.
	private ArrayList<DeptInfo> getDeptInfoList() {
		ArrayList<DeptInfo> alDeptInfo = new ArrayList<DeptInfo>();
		// Index 0 is the placeholder, with DB type -1; it is also the default selection.
		alDeptInfo.add(new DeptInfo(this.m_objActivity.getText(R.string.msg_seldepsialog_1).toString(), "", "", "", -1));
		
		//-----------------------------------------------------------------------------
		// 부서 정보를 구한다.
		//-----------------------------------------------------------------------------
		JBinDataTable dtResult = null;
		// The remote department list is used only when the app is neither local nor multi-DB.
		if ((this.m_objEnvironmentInfo.isLocalTopcomm() == false) && (this.m_objEnvironmentInfo.isUseMultiDB() == false))  {
			try {
				dtResult = (new MobileService(DataService.getHttpClient(), this.m_objEnvironmentInfo.getProjectCode(),
						this.m_objEnvironmentInfo.getServerUrl())).getDepList();
			} catch (PQRemoteException exception) {
				// On a remote failure a toast shows the message and dtResult stays null, so the
				// list holds only the placeholder.
				Toast.makeText(this.m_objActivity, exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			dtResult = DataService.getLocalService().getDeptInfo();
		}
		
		if ((dtResult != null) && (dtResult.rowCount > 0)) {
			int nIndex = 0;
			String strDepCode, strDepName, strDBName, strAddInfo, strModuleKey;
			int nDBType;
			String[] arInfo;
			for (nIndex = 0; nIndex < dtResult.rowCount; nIndex++) {
				strDepCode = (String)dtResult.rowData[nIndex][0];
				strDepName = (String)dtResult.rowData[nIndex][1];
				
				strAddInfo = (String)dtResult.rowData[nIndex][2];						
				// Column 2 must split into at least four comma parts; part 0 is ignored. For
				// example "x,DB1,2,KEY" gives DB name DB1, DB type 1 and module key KEY.
				arInfo = strAddInfo.split(",");					
				strDBName = arInfo[1];							
				// The stored DB type is one less than the number in the data.
				nDBType = TypeX.toInt(arInfo[2]) - 1;					
				strModuleKey = arInfo[3];
				strDepCode = strDepCode.trim();
				strDepName = strDepName.trim();
				strDBName = strDBName.trim();
				strModuleKey = strModuleKey.trim();
				
				alDeptInfo.add(new DeptInfo(strDepCode, strDepName, strDBName, strModuleKey, nDBType));
			}
		}
		
		return alDeptInfo;
	}
	
	// <summary>
	// 부서 동기화 정보를 가져온다
	private int getSynkDeptInfo(int nIndex, ArrayList<DeptInfo> alInitDeptInfo) {
		int nSelectIndex = 0;
		// Spinners beyond the size of the selected list, or with no matching code, stay on index
		// 0, the placeholder.
		if (nIndex < this.m_alSelDeptInfo.size()) {
			DeptInfo objSelectDept = this.m_alSelDeptInfo.get(nIndex);
			String strDepCode;
			for (DeptInfo objDept : alInitDeptInfo) {
				strDepCode = objDept.getDeptCode();
				// The first entry with an equal department code wins, and its position is found
				// with indexOf.
				if (strDepCode.compareTo(objSelectDept.getDeptCode()) == 0) {
					nSelectIndex = alInitDeptInfo.indexOf(objDept);
					break;
				}
			}
		}
		
		return nSelectIndex;
	}
	
	// <summary>
	// 부서 다이얼로그를 표시한다.
	public void showDialog() {
		// The view and spinners are rebuilt and departments reloaded each time the dialog is
		// shown.
		this.initSelDepDialog();
		this.createSelDepDialog();
	}
}
