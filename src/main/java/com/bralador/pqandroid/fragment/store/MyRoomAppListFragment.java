/*
 * Lists one of three personal product sets (test apps, products of interest or purchases), chosen
 * by a state value in the extras map. setTitle sets the title and builds the filter that
 * getProductData sends to StoreAction. StoreDbThread fills a private row list, and the success
 * callback copies it into the list the adapter shows. In the test-app state, a long press on a
 * product whose ID starts with "TA" offers deletion; a successful delete reloads the list.
 * App/book buttons switch the library type, and a back press after a switch flips it back once.
 */
package com.bralador.pqandroid.fragment.store;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.model.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRoomAppListFragment extends AppListFragment implements MenuFileActivity.OnBackButtonClickListener {
	/** 컨텐츠 리스트 종류 : 테스트앱정보 */
	public static final int FRAGMENT_STATE_TEST_APP			= 1;
	/** 컨텐츠 리스트 종류 : 관심상품정보 */
	public static final int FRAGMENT_STATE_INTEREST			= 2;
	/** 컨텐츠 리스트 종류 : 구입목록 */
	public static final int FRAGMENT_STATE_PURCHARSE		= 3;
	
	/** 컨텐츠 리스트 종류 구분(테스트앱/관심상품/구입목록 등) */
	public static final String BUNDLE_KEY_FRAGMENT_STATE		= "my_room_app_list_fragment_state";
	
	private static final int VIEW_STATE = 14;
	
	/**
	 * Holds the bare store ID in the test-app state and a column condition in the other states.
	 * For example, store ID abc in the interest state gives USER_ID = 'abc'.
	 */
	private String m_strWhere;
	
	/**
	 * The adapter is built on this list, so it is only cleared and refilled, never replaced.
	 */
	private ArrayList<StoreProduct> m_alProductList = new ArrayList<StoreProduct>();
	
	private MenuFileActivity m_mainActivity;
	
	private View m_appListFragment;
	private LibAdapter m_appListAdapter;
	
	/**
	 * Set only by setTitle in the test-app state; it makes getProductData call the test-product
	 * query instead of the general one.
	 */
	private boolean m_bIsTestAppList = false;
	
	private boolean m_bLibTypeIsChanged = false;
	/**
	 * 1 is app and 2 is book; the store queries receive m_nLibType_cur == 2 as their flag.
	 */
	private int m_nLibType_cur = 1;
	
	private Integer m_nFragmentState_cur;
	
	public MyRoomAppListFragment()
	{
		this(null);
	}
	
	public MyRoomAppListFragment(HashMap<String, Object> extra)
	{
		if (extra != null) {
			m_nFragmentState_cur = (Integer) extra.get(BUNDLE_KEY_FRAGMENT_STATE);
		}
		// A null map, a missing key or a null value defaults to the test-app list.
		if (m_nFragmentState_cur == null) { m_nFragmentState_cur = FRAGMENT_STATE_TEST_APP; }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_mainActivity = (MenuFileActivity) getActivity();
		m_mainActivity.changeNaviBarState(VIEW_STATE);
		
		m_mainActivity.setOnBackButtonClickLinstener(this);
		
		m_appListFragment = inflater.inflate(R.layout.launcher_fragment_store_my_room_app_list, container, false);
		
		ImageButton imgBtnBack = (ImageButton) m_appListFragment.findViewById(R.id.btn_titlebar_back);
		m_mainActivity.initBackBtn(imgBtnBack);
		
		// setTitle must run before the first load because it fills m_strWhere and
		// m_bIsTestAppList, which getProductData reads. The adapter is created before the thread
		// starts because the success callback notifies it.
		setTitle((TextView) m_appListFragment.findViewById(R.id.tv_titlebar_title));
		
		initLibTypeBtn(m_appListFragment, R.id.btn_app, R.id.btn_book, m_nLibType_cur);
		
		initLibListView(m_appListFragment);
		
		openThreadMainMarketProduct();
		
		return m_appListFragment;
	}
	
	@Override
	protected void initLibTypeBtn(View libListFragment, int idAppBtn, int idBookBtn, int libType_selected) {
		super.initLibTypeBtn(libListFragment, idAppBtn, idBookBtn, libType_selected);
		
		m_imgBtnApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bLibTypeIsChanged = true;
				initLibListView(1);
				
			}
		});
		
		m_imgBtnBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bLibTypeIsChanged = true;
				initLibListView(2);
			}
		});
	}
	
	/**
	 * Unlike the startup path, this does not call openThreadMainMarketProduct; any refresh goes
	 * through the inherited resetListItem.
	 */
	private void initLibListView(int nLibType) {
		m_nLibType_cur = nLibType;
		super.selectLibType(m_nLibType_cur);
		super.resetListItem();
	}
	
	private void setTitle(TextView title) {
		// An unknown state leaves the title unset, m_strWhere null and the general product query
		// in use.
		switch (m_nFragmentState_cur) {
		case FRAGMENT_STATE_TEST_APP:
			title.setText("테스트앱");
			
			m_strWhere = m_mainActivity.getEnvironmentInfo().getStoreId();
			
			m_bIsTestAppList = true;
			break;
		case FRAGMENT_STATE_INTEREST:
			title.setText("관심상품");
			
			m_strWhere = "USER_ID = '" + m_mainActivity.getEnvironmentInfo().getStoreId() + "'";
			break;
		case FRAGMENT_STATE_PURCHARSE:
			title.setText("구입목록");
			
			m_strWhere = "CLIENT_ID = '" + m_mainActivity.getEnvironmentInfo().getStoreId() + "'";
			break;
		}
	}
	
	private void initLibListView(View libListFragment) {
		ListView m_lvLibList = (ListView) libListFragment.findViewById(R.id.lv_app_list);
		
		//필터링 색상 제거
		m_lvLibList.setCacheColorHint(Color.WHITE);
		
		//프로젝트 리스트 어댑터에 연결
		m_appListAdapter = new LibAdapter(m_alProductList);
		
		m_lvLibList.setAdapter(m_appListAdapter);
	}
	
	@Override
	public void openThreadMainMarketProduct() {
		StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
			// Rows are gathered here first so the shown list changes only in the success callback.
			ArrayList<StoreProduct> m_alRows = new ArrayList<StoreProduct>();
			
			@Override
			public void actionSearching() throws Exception {
				initStoreAction();
				
				// 스토어 상품 정보를 임시저장
				getProductData(m_alRows);
			}
			
			@Override
			public void actionSearchingSuccess() {
				// 어댑터의 리스트는 UI 스레드에서 바꾼다.
				m_alProductList.clear();
				m_alProductList.addAll(m_alRows);
				// An empty result shows an alert, but the adapter is still notified so the old
				// rows disappear.
				if (m_alProductList.size() == 0) {
					MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_alarm, R.string.msg_storeactivity_1, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {}
					});
				}
				m_appListAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void actionCatchException() {}
		};
		new StoreDbThread(m_mainActivity, listener).run();
	}
	
	private void getProductData(ArrayList<StoreProduct> alRows) {
		// A null table adds nothing. Rows whose first column is null are skipped. A product whose
		// icon fails to load is dropped by the continue, so alRows holds only products with an
		// icon bitmap.
		JBinDataTable dtResult = null;
		
		if (m_bIsTestAppList) {
			dtResult = m_storeAction.getStoreTestProductList(m_strWhere, m_nLibType_cur == 2);
		} else {
			dtResult = m_storeAction.getStoreProductList(m_strWhere, "0", "", "", "", m_nLibType_cur == 2);
		}
		
		if (dtResult != null) {
			for(int i = 0; i < dtResult.rowCount; i++)
			{
				if (dtResult.rowData[i][0] != null) {
					StoreProduct storeProduct = new StoreProduct(dtResult.colType, dtResult.colName, dtResult.rowData[i]);
					
					try {
						super.loadProductIconFile(storeProduct);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					
					alRows.add(storeProduct);
				}
			}
		}
	}
	
	@Override
	public void onListItemClick(View button, final StoreProduct productInfo) {
		// After the base handling, a long-press handler is added in the test-app state only.
		super.onListItemClick(button, productInfo);
		
		if (m_nFragmentState_cur == FRAGMENT_STATE_TEST_APP) {
			button.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean handled = false;
					
					// Returning false for IDs without the "TA" prefix leaves the long press
					// unconsumed.
					if (productInfo.getProductID().startsWith("TA")) {
						showAlertDeleteDialog(productInfo);
						
						handled = true;
					}
					
					return handled;
				}
			});
		}
	}
	
	/**
	 * On confirmation, runs setDeleteTestApp through StoreDbThread. A result containing "Y" counts
	 * as success and offers a reload of the list; any other result shows a message without
	 * reloading.
	 */
	private void showAlertDeleteDialog(final StoreProduct productInfo) {
		LauncherDialogBuilder dialogBuilder = new LauncherDialogBuilder(m_mainActivity);
		
		dialogBuilder.setTitle(getText(R.string.lay_storemyroomactivity_1));
		dialogBuilder.setMessage(productInfo.getProductName() + getText(R.string.lay_storemyroomactivity_2));
		
		dialogBuilder.setPositiveButton();
		dialogBuilder.setNegativeButton();
		
		dialogBuilder.setLauncherDialogBasicListener(new LauncherDialogBuilder.LauncherDialogBasicListener() {
			@Override
			public void onClickPositiveButton() {
				StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
					String strResult = null;
					
					@Override
					public void actionSearching() throws Exception {
						strResult = m_storeAction.setDeleteTestApp(productInfo.getProductID());
					}
					
					@Override
					public void actionSearchingSuccess() {
						if (strResult.contains("Y")) {
							new LauncherDialogBuilder(m_mainActivity).showMessageDialog(getText(R.string.lay_storemyroomactivity_3), getText(R.string.lay_storemyroomactivity_4),
									new LauncherDialogBuilder.LauncherDialogBasicListener() {
								@Override
								public void onClickPositiveButton() {
									openThreadMainMarketProduct();
								}
							});
						} else {
							new LauncherDialogBuilder(m_mainActivity).showMessageDialog(getText(R.string.lay_storemyroomactivity_3), getText(R.string.lay_storemyroomactivity_5));
						}
					}
					
					@Override
					public void actionCatchException() {}
				};
				new StoreDbThread(m_mainActivity, listener).run();
			}
		});
		
		dialogBuilder.show();
	}
	
	/**
	 * for {@link MenuFileActivity.OnBackButtonClickListener}
	 */
	@Override
	public boolean onBackPressed() {
		// Returns true after flipping a changed library type back, and false to let the activity
		// handle the back press.
		boolean bResult = true;
		
		if (m_bLibTypeIsChanged) {
			initLibListView(m_nLibType_cur == 1 ? 2 : 1);
			m_bLibTypeIsChanged = false;
		} else {
			bResult = false;
		}
		
		return bResult;
	}
	
}
