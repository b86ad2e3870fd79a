package com.bralador.pqandroid.fragment.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.membership.MembershipListDialog;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqandroid.store.StorePayment;
import com.bralador.pqandroid.store.dialog.ShowLoginDialog;
import com.bralador.pqandroid.store.entity.MembershipStore;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.HashMap;

/**
 * Store "my room" screen. It needs a store login, and it shows the user's details and counts only
 * after a background fetch has finished.
 */
public class MyRoomFragment extends Fragment implements ShowLoginDialog.LoginDialogListener{
	private StoreFragment m_storeFragment;
	private StoreAction m_storeAction;
	private MenuFileActivity m_mainActivity;
	private String[] m_aStoreInfoList;
	private String[] m_arMyRoomCount;
	
	private View m_myRoomFragment;
	private TextView m_tvUserName;
	private TextView m_tvUserMail;
	private TextView m_tvUserPhone;
	private TextView m_tvPoint;
	private TextView m_tvCash;
	private TextView m_tvTestAppCnt;
	private TextView m_tvJoinedStoreCnt;
	private TextView m_tvOpenedStoreCnt;

	
	/**
	 * The parent StoreFragment is used to set the title button state and to switch to other store
	 * fragments.
	 */
	public MyRoomFragment(StoreFragment storeFragment){
		this.m_storeFragment = storeFragment;
	}//end of constructor(MyRoomFragment)
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_mainActivity = (MenuFileActivity)getActivity();
		
		m_storeFragment.changeTitleBtnState(3);
		m_myRoomFragment = inflater.inflate(R.layout.launcher_fragment_store_my_room, container, false);
		
		// When not logged in, the inflated layout is returned unfilled. It is only filled from
		// actionLoginSuccess, and a failed or cancelled login goes back to state 1.
		if(!m_mainActivity.getEnvironmentInfo().isStoreLogin()) {
			ShowLoginDialog objLoginDialog = new ShowLoginDialog(m_mainActivity, m_mainActivity.getEnvironmentInfo(), this);
			objLoginDialog.showLoginViewDialog();
		}else {
			initView();
		}
		
		return m_myRoomFragment;
	}//end of onCreateView method
	
	
	/**
	 * 초기 view를 그린다
	 */
	private void initView() {
		openThreadMyRoom();
	}//end of initView method
	
	
	/**
	 * 메인 view를 보여준다
	 */
	private void showMainView(){
		((RelativeLayout)m_myRoomFragment.findViewById(R.id.ll_offer_lib_list)).setVisibility(View.GONE);
		((ScrollView)m_myRoomFragment.findViewById(R.id.rl_login_view)).setVisibility(View.VISIBLE);
	}//end of showMainView method
	
	
	
	/**
 	 * 회원정보에 대한 각각의 view를 초기화한다.
 	 */
	private void initViewMember(){
 		m_tvTestAppCnt = (TextView)m_myRoomFragment.findViewById(R.id.btn_logout);//// "${개수}개" 출력 할 것
 		m_tvUserName = (TextView)m_myRoomFragment.findViewById(R.id.sv_main_view);//// "${이름}님 환영합니다" 출력 할 것
 		
 		m_tvUserMail = (TextView)m_myRoomFragment.findViewById(R.id.btn_test_app);
 		m_tvUserPhone = (TextView)m_myRoomFragment.findViewById(R.id.tv_user_mail);
 		m_tvPoint = (TextView)m_myRoomFragment.findViewById(R.id.tv_user_phone);
 		m_tvCash = (TextView)m_myRoomFragment.findViewById(R.id.tv_user_point);
 		m_tvJoinedStoreCnt = (TextView)m_myRoomFragment.findViewById(R.id.btn_cash);
 		m_tvOpenedStoreCnt = (TextView)m_myRoomFragment.findViewById(R.id.btn_subscribed_store);
 		
 		//로그아웃
 		Button m_btnLogout = (Button)m_myRoomFragment.findViewById(R.id.tv_user_name); 		
		View.OnClickListener onClickListener01 = new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				myRoomLogout();
			}
		};
		m_btnLogout.setOnClickListener(onClickListener01);
 		
		//캐시충전
		Button m_btnCash = (Button)m_myRoomFragment.findViewById(R.id.tv_user_cash);
 		View.OnClickListener onClickListener02 = new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				myRoomCashCharge();
			}
		};
		m_btnCash.setOnClickListener(onClickListener02);
 		
		//테스트 대기중 앱
		Button m_btnTestApp = (Button)m_myRoomFragment.findViewById(R.id.tv_test_app_cnt);
		HashMap<String, Object> extra_test = new HashMap<String, Object>();
		// The three buttons open the same main content target 16 and differ only in this state
		// value: 1 for apps waiting for testing, 2 for the favourites, 3 for the purchase list
		// (owned apps).
		extra_test.put("my_room_app_list_fragment_state", 1);
		m_mainActivity.getNavigationManager().initChangingMainContentsBtn(m_btnTestApp, 16, extra_test, false);
		
		//관심상품
		Button m_btnInterest = (Button)m_myRoomFragment.findViewById(R.id.btn_opened_store);
		HashMap<String, Object> extra_interest = new HashMap<String, Object>();
		extra_interest.put("my_room_app_list_fragment_state", 2);
		m_mainActivity.getNavigationManager().initChangingMainContentsBtn(m_btnInterest, 16, extra_interest, false);
		
		//소장중 앱
		Button m_btnPurchase = (Button)m_myRoomFragment.findViewById(R.id.btn_interest);
		HashMap<String, Object> extra_purchase = new HashMap<String, Object>();
		extra_purchase.put("my_room_app_list_fragment_state", 3);
		m_mainActivity.getNavigationManager().initChangingMainContentsBtn(m_btnPurchase, 16, extra_purchase, false);
 		
 		//참여한 스토어
		final Button m_btnJoinedStore = (Button)m_myRoomFragment.findViewById(R.id.tv_joined_store_cnt);
		
 		//운영한 스토어
		final Button m_btnOpenedStore = (Button)m_myRoomFragment.findViewById(R.id.tv_opened_store_cnt);

		// This listener is shared by the joined-store and opened-store dialogs.
		final MembershipListDialog.DialogListener membership_dialog_listener = new MembershipListDialog.DialogListener() {
			@Override
			public void onMembershipStoreClick(MembershipStore item) {
				HashMap<String, Object> extra = new HashMap<String, Object>();
				extra.put("store_info", item);
				// Picking a store opens main content view 3 with the chosen MembershipStore under
				// "store_info".
				m_mainActivity.changeMainContentsView(3, extra);
			}
			
			@Override
			public void onDialogCancel() {}
			
			@Override
			public void listIsEmpty() {
				String strTitle = m_mainActivity.getString(R.string.msg_alarm);
				String strMsg = m_mainActivity.getString(R.string.msg_storeactivity_1);
				MessageDialog.showAlertDialog(m_mainActivity, strTitle, strMsg);
			}
		};//end of DialogListener
		
		//참여 스토어
		View.OnClickListener onClickListener04 = new View.OnClickListener() {			

			@Override
			public void onClick(View view) {
				// List type 2 is used for joined stores. The opened-store button passes 3 instead.
				MembershipListDialog membership_dialog = new MembershipListDialog((MenuFileActivity)getActivity(), 2, membership_dialog_listener);
				membership_dialog.show();
			}
		};
		m_btnJoinedStore.setOnClickListener(onClickListener04);
		
		//운영 스토어
		View.OnClickListener onClickListener05 = new View.OnClickListener() {			

			@Override
			public void onClick(View view) {
				MembershipListDialog membership_dialog = new MembershipListDialog((MenuFileActivity)getActivity(), 3, membership_dialog_listener);
				membership_dialog.show();
			}
		};
		m_btnOpenedStore.setOnClickListener(onClickListener05);
 	}//end of initViewMember method
	
	
	/**
	 * 마이룸 데이터를 가져오는 쓰레드를 실행 한다
	 */
	private void openThreadMyRoom(){
		final ProgressDialog dialog = ProgressDialog.show(m_mainActivity, "", "Please wait...", true);

		// 쓰레드 통신
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					// With an empty info list, only an alert is shown and the main view stays
					// hidden.
					if(m_aStoreInfoList.length == 0){//empty list
						String strTitle = getString(R.string.msg_alarm);
						String strMsg = getString(R.string.msg_storeactivity_1);
						MessageDialog.showAlertDialog(m_mainActivity, strTitle, strMsg);
					}else{
						// initViewMember must run first, because the two setters below write to
						// the TextView fields it assigns. showMainView runs last so the screen
						// appears already filled.
						initViewMember();//각각의 view를 초기화 한다
						setInitViewData();
						setInitViewCountData();
						showMainView();//뷰 실행
					}
				} catch (Exception e) {e.printStackTrace();
				}finally{dialog.dismiss();}
			}
		};
		
		new Thread() {
			public void run() {
				try {
					// Network calls run off the UI thread. The message is sent only if both
					// fetches return without throwing.
					getInitViewData();//데이터를 먼저 가져온다
					handler.sendEmptyMessage(0);

				} catch (Exception e) {
					// On failure no message is sent, so the progress dialog is closed here and the
					// main view stays hidden.
					dialog.dismiss();
				}
			}
		}.start();
	}//end of openThreadMyRoom method
	
	
	/**
	 * 사용자 정보를 가져온다
	 */
	private void getUserData(){
		m_storeAction = new StoreAction(m_mainActivity.getEnvironmentInfo());

		JBinDataTable dtResult03 = m_storeAction.getStoreUserInfo(m_mainActivity.getEnvironmentInfo().getStoreId());
		// The column count of the first row sets the size of the info list. Every column of that
		// row is copied in order.
		final int SIZE = dtResult03.rowData[0].length;
		m_aStoreInfoList = new String[SIZE];
		
		if(dtResult03 != null){
			if(0 < SIZE){
				for(int i=0; i<SIZE; i++){
					String sInfo = (String) dtResult03.rowData[0][i];
					m_aStoreInfoList[i] = sInfo;
				}//end of for
			}
		}//end of if
	}//end of getUserData method
	
	
	/**
	 * myroom에 대한 app 개수를 가져온다
	 */
	private void getMyRoomCountData(){
		// The count reply is pipe separated, and the pipe is escaped because split takes a regex.
		// For example, "3|1|5" gives ["3","1","5"].
		String[] arResult = m_storeAction.getMyRoomCount(m_mainActivity.getEnvironmentInfo().getStoreId()).split("\\|");
		
		/**
		 * [int] joined_storecnt | [int] opened_storecnt | [int] myroom_testapp_cnt
		 */
		if(arResult.length > 2){
			m_arMyRoomCount = arResult;
		}
	}//end of getMyRoomCountData method
	
	
	/**
	 * 앱개수와 스토어개수에 대한것을 보여준다
	 */
	private void setInitViewCountData(){
		try{	
			// A non-empty count gets the unit appended, so "3" shows as "3 개". An empty count
			// shows the "0 개" default.
			String strDefalut = "0 개";
			String strUnit = " 개";
			
			if(!StringLib.isEmpty(m_arMyRoomCount[0])){//참여한 스토어
				m_tvJoinedStoreCnt.setText(m_arMyRoomCount[0]+strUnit);
			}else{
				m_tvJoinedStoreCnt.setText(strDefalut);
			}

			if(!StringLib.isEmpty(m_arMyRoomCount[1])){//운영한 스토어
				m_tvOpenedStoreCnt.setText(m_arMyRoomCount[1]+strUnit);
			}else{
				m_tvOpenedStoreCnt.setText(strDefalut);
			}
			
			if(!StringLib.isEmpty(m_arMyRoomCount[2])){//테스트 대기 앱
				m_tvTestAppCnt.setText(m_arMyRoomCount[2]+strUnit);
			}else{
				m_tvTestAppCnt.setText(strDefalut);
			}
		}catch(Exception e){e.printStackTrace();}
	}//end of setInitViewCountData method
	
	
	/**
 	 * control에 대한 get 데이터 메소드
 	 */
	private void getInitViewData(){
		getUserData();
		getMyRoomCountData();
	}//end of getInitViewData method
	
	
	/**
 	 * control에 대한 set 데이터 메소드
 	 */
	private void setInitViewData(){
		try{		
			//사용자 이름
			if(!StringLib.isEmpty(m_aStoreInfoList[0])){
				String strUserName = m_aStoreInfoList[0]+"님 환영합니다.";
				m_tvUserName.setText(strUserName);
			}
			
			//사용자 Email
			if(!StringLib.isEmpty(m_aStoreInfoList[1])){
				m_tvUserMail.setText(m_aStoreInfoList[5]);
			}
			
			//사용자 Phone
			if(!StringLib.isEmpty(m_aStoreInfoList[2])){
				// Dashes are stripped before reformatting into 3-4-rest groups. For example,
				// "010-1234-5678" becomes "01012345678" and then "010-1234-5678" again. A value
				// shorter than seven characters throws here, the catch below handles it, and point
				// and cash are then left unset.
				String strPhone = m_aStoreInfoList[2].replace("-", "");
				strPhone = strPhone.substring(0, 3)+"-"+strPhone.substring(3, 7)+"-"+strPhone.substring(7);
				
				m_tvUserPhone.setText(strPhone);
			}
			
			//사용자 포인트
			if(!StringLib.isEmpty(m_aStoreInfoList[3])){
				// Point and cash are shown through StringLib.insertComma, and an empty field keeps
				// the layout's text.
				m_tvPoint.setText(StringLib.insertComma(m_aStoreInfoList[3]));
			}
			
			//사용자 캐시
			if(!StringLib.isEmpty(m_aStoreInfoList[4])){
				m_tvCash.setText(StringLib.insertComma(m_aStoreInfoList[4]));
			}		
		}catch(Exception e){e.printStackTrace();}
	}//end of setInitViewData method
	
	
	/**
 	 * 마이룸에서 로 그아웃 버튼을 누를때의 로직 
 	 */
	private void myRoomLogout(){
		File objRoot = FileLib.getDeployDir();
        EnvManager objEnvManager = new EnvManager();
        
        // Common properties are loaded into the environment info before it is changed and saved
        // back.
        objEnvManager.initCommonProperties(objRoot, m_mainActivity.getEnvironmentInfo());
		// Credentials are cleared and saved only when both id and password are present. Either way
		// the screen returns to state 1.
		if(!StringLib.isEmpty(m_mainActivity.getEnvironmentInfo().getStoreId()) && !StringLib.isEmpty(m_mainActivity.getEnvironmentInfo().getStorePwd())){
			m_mainActivity.getEnvironmentInfo().setStoreId("");
			m_mainActivity.getEnvironmentInfo().setStorePwd("");
			m_mainActivity.getEnvironmentInfo().setStoreLoginType("2");
		 	m_mainActivity.getEnvironmentInfo().setStoreLogin(false);
		 	
		 	EnvManager objEnvManager2 = new EnvManager();
		 	objEnvManager2.saveCommonProperties(objRoot, m_mainActivity.getEnvironmentInfo(),  2);
		}
		replaceFragment(1);//main화면으로 전환
	}//end of myRoomLogout method
	
	
	/**
	 * 마이룸에서 캐시충전 버튼을 눌렀을때의 로직  
	 */
	private void myRoomCashCharge(){
		Uri uriPay = StorePayment.getCashChargeURL(m_mainActivity.getEnvironmentInfo().getMarketUrl(), 
												   m_mainActivity.getEnvironmentInfo().getStoreId());
		
		/* 캐시충전 URL로 이동된다 */
     	Intent objIntent = new Intent(m_mainActivity.getApplicationContext(), StorePayActivity.class);	
     	// The payment screen receives the charge URL built from the market URL and the store id.
     	objIntent.putExtra("URL", uriPay.toString());
     	// Request code 24 must match the check in onActivityResult.
     	startActivityForResult(objIntent, 24);
	}//end of myRoomCashCharge method
	
	
    /**
     * 캐시충전한 이력을 받는다   
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 24 that carries data is handled. Everything else is
		// ignored.
		if (resultCode != Activity.RESULT_OK || requestCode != 24 || data == null) {
			return;
		}
		
		String strPaymentResult = data.getExtras().getString("PAYMENT_RESULT");
		// An empty result or one containing "Y" counts as success, and the data is refetched so
		// the cash amount is refreshed. Any other value shows the alert that no charge was made.
		if(StringLib.isEmpty(strPaymentResult) || strPaymentResult.contains("Y")){
			openThreadMyRoom();//cash amount 갱신
			return;
		}
		
		MessageDialog.showAlertDialog(m_mainActivity, 
				getText(R.string.lay_storemyroomactivity_12).toString(),
				getText(R.string.lay_storemyroomactivity_13).toString());
	}// onActivityResult method
	
	
	/**
 	 * fragment 전환
 	 */
	private void replaceFragment(int nStoreFragmentState){
		m_storeFragment.replaceFragment(nStoreFragmentState);
	}//end of replaceFragment method
	
	
	@Override
	public void actionLoginSuccess(){
		initView();
	}//end of actionLoginSuccess method
	
	
	@Override
	public void actionLoginFail(){
		// The move back to state 1 waits until the user dismisses the alert.
		DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				m_storeFragment.replaceFragment(1);//main화면으로 이동한다
			}
		};
		
		MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_showlogindialog_2, R.string.msg_showlogindialog_3, listener);
	}//end of actionLoginFail method
	
	
	@Override
	public void actionLoginCancel(){
		// As on failure, a cancelled login returns to state 1 once the alert is dismissed.
		DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				m_storeFragment.replaceFragment(1);//main화면으로 이동한다
			}
		};
		
		MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_showlogindialog_2, R.string.launcher_msg_login_cancel, listener);
	}//end of actionLoginCancel method
}//end of MyRoomFragment class
