/*
 * Shows one membership store's details and product list, built on AppListFragment's list, search
 * and ordering support. onCreateView sets up the title bar and the store-list button, then either
 * asks for a store login or goes straight to actionLoginSuccess. The store comes either from the
 * constructor's extra map or from a MembershipListDialog. Once m_membershipStoreInfo is set,
 * initContentsView fills the info panel and the list, and getStoreProductList fetches the rows for
 * that store's market ID. A failed or cancelled login leaves the screen through the activity's
 * back handling, as does cancelling the first store choice or finding no stores. Back is also used
 * to undo a switch between the app and book lists.
 */
package com.bralador.pqandroid.fragment.membership;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.store.AppListFragment;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.dialog.ShowLoginDialog;
import com.bralador.pqandroid.store.entity.MembershipStore;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.model.dialog.MessageDialog;

import java.util.HashMap;

public class MembershipStoreFragment extends AppListFragment implements ShowLoginDialog.LoginDialogListener, MenuFileActivity.OnBackButtonClickListener
{
	private MenuFileActivity m_mainActivity;

	private View m_membershipStoreFragment;

	/**
	 * Current list kind: 1 shows apps and 2 shows books. It starts at 1 and is passed to
	 * initLibTypeBtn as the first selection.
	 */
	private int m_nLibType_cur = 1;

	private static final int VIEW_STATE = 3;

	private TextView m_tvMembershipName;

	public static final String BUNDLE_KEY_MEMBERSHIP_STORE_INFO = "store_info";

	/**
	 * Null until the constructor map supplies a store or the user picks one in a dialog. The info
	 * view, the product query and item clicks all read it, so they may run only after it is set.
	 */
	private MembershipStore m_membershipStoreInfo;

	/**
	 * Set by either type button and cleared by onBackPressed, so one Back press can revert the
	 * list kind.
	 */
	private boolean m_bLibTypeIsChanged = false;

	public MembershipStoreFragment()
	{
		this(null);
	}

	/**
	 * The value under BUNDLE_KEY_MEMBERSHIP_STORE_INFO must be a MembershipStore, or the cast
	 * throws. A missing key or null map leaves the store unset, so the list dialog is shown after
	 * login.
	 */
	public MembershipStoreFragment(HashMap<String, Object> extra)
	{
		if ((extra != null) && (extra.containsKey(BUNDLE_KEY_MEMBERSHIP_STORE_INFO)))
			m_membershipStoreInfo = (MembershipStore)extra.get(BUNDLE_KEY_MEMBERSHIP_STORE_INFO);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		m_mainActivity = (MenuFileActivity)getActivity();
		m_mainActivity.changeNaviBarState(VIEW_STATE);

		// Registers this fragment for Back handling, so onBackPressed below can intercept it.
		m_mainActivity.setOnBackButtonClickLinstener(this);

		m_membershipStoreFragment = inflater.inflate(R.layout.fragment_membership_store, container, false);

		ImageButton imgBtnBack = (ImageButton)m_membershipStoreFragment.findViewById(R.id.btn_titlebar_back);
		m_mainActivity.initBackBtn(imgBtnBack);

		m_tvMembershipName =
				(TextView)m_membershipStoreFragment.findViewById(R.id.tv_titlebar_membership_name);
		// A fixed placeholder title until a store is chosen; initMembershipStoreInfoView replaces
		// it with the market name.
		m_tvMembershipName.setText("멤버쉽 스토어");

		initStoreAction();
		initMembershipStoreListBtn();

		// Without a store login, the login dialog reports back through actionLoginSuccess,
		// actionLoginFail or actionLoginCancel. With a login, the success path runs at once while
		// the view is still being created.
		if (!m_mainActivity.getEnvironmentInfo().isStoreLogin())
		{
			ShowLoginDialog objLoginDialog = new ShowLoginDialog(m_mainActivity, m_mainActivity.getEnvironmentInfo(), this);
			objLoginDialog.showLoginViewDialog();
		}
		else
			actionLoginSuccess();
		return m_membershipStoreFragment;
	}

	private void initMembershipStoreListBtn()
	{
		ImageButton listBtn = (ImageButton)m_membershipStoreFragment.findViewById(R.id.btn_membership_list);
		listBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Unlike the first-entry dialog in actionLoginSuccess, cancelling here or finding
				// no stores keeps the current store and stays on this screen.
				new MembershipListDialog(m_mainActivity, MembershipListDialog.MEMBERSHIP_TYPE_GENERAL, new MembershipListDialog.DialogListener()
				{
					@Override
					public void onMembershipStoreClick(MembershipStore storeInfo)
					{
						// Choosing the store already shown skips rebuilding the views. When no
						// store has been set yet, the chosen one is always built.
						if (m_membershipStoreInfo == null || !m_membershipStoreInfo.equals(storeInfo))
						{
							m_membershipStoreInfo = storeInfo;
							initContentsView();
						}
					}

					@Override
					public void onDialogCancel()
					{
					}

					@Override
					public void listIsEmpty()
					{
						MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_alarm, R.string.msg_storeactivity_1, new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialog)
							{
							}
						});
					}
				}).show();
			}
		});
	}

	/**
	 * Rebuilds every part of the content for the current store and m_nLibType_cur. It runs again
	 * each time a different store is chosen.
	 */
	private void initContentsView()
	{
		initMembershipStoreInfoView();

		initLibTypeBtn(m_membershipStoreFragment, R.id.btn_app, R.id.btn_book, m_nLibType_cur);

		initSearchView(m_mainActivity, m_membershipStoreFragment, R.id.et_titlebar_search_key, R.id.btn_titlebar_search);

		Spinner spinnerOrder = (Spinner)m_membershipStoreFragment.findViewById(R.id.spinner_order);
		initOrderSpinner(spinnerOrder, false);

		initLibListView(m_membershipStoreFragment, R.id.lv_app_list);
	}

	/**
	 * Copies the chosen store's fields into the title bar and info panel, so m_membershipStoreInfo
	 * must be non-null here.
	 */
	private void initMembershipStoreInfoView()
	{
		m_tvMembershipName.setText(m_membershipStoreInfo.getMarketName());

		TextView adminIdTv = (TextView)m_membershipStoreFragment.findViewById(R.id.tv_admin_id);
		adminIdTv.setText(m_membershipStoreInfo.getMarketAdmin());

		TextView memberCountTv = (TextView)m_membershipStoreFragment.findViewById(R.id.tv_num_of_member);
		memberCountTv.setText(m_membershipStoreInfo.getMarketUserCount());

		TextView openDateTv = (TextView)m_membershipStoreFragment.findViewById(R.id.tv_open_date);
		openDateTv.setText(m_membershipStoreInfo.getMarketDate());

		TextView appCountTv = (TextView)m_membershipStoreFragment.findViewById(R.id.tv_num_of_app);
		appCountTv.setText(m_membershipStoreInfo.getMarketAppCount());
	}

	@Override
	public void actionLoginSuccess()
	{
		// On first entry with no store preselected, the user must choose one. Cancelling, or an
		// empty store list, leaves the screen through the activity's onBackPressed.
		if (m_membershipStoreInfo == null)
		{
			new MembershipListDialog(m_mainActivity, MembershipListDialog.MEMBERSHIP_TYPE_GENERAL, new MembershipListDialog.DialogListener()
			{
				@Override
				public void onMembershipStoreClick(MembershipStore storeInfo)
				{
					m_membershipStoreInfo = storeInfo;
					initContentsView();
				}

				@Override
				public void onDialogCancel()
				{
					m_mainActivity.onBackPressed();
				}

				@Override
				public void listIsEmpty()
				{
					MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_alarm, R.string.msg_storeactivity_1, new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							m_mainActivity.onBackPressed();
						}
					});
				}
			}).show();
		}
		else
			initContentsView();
	}

	@Override
	public void actionLoginFail()
	{
		// A failed login shows a message, and closing that message leaves the screen.
		MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_showlogindialog_2, R.string.msg_showlogindialog_3,
				new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						m_mainActivity.onBackPressed();
					}
				});
	}

	@Override
	public void actionLoginCancel()
	{
		MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_showlogindialog_2, R.string.launcher_msg_login_cancel, new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				m_mainActivity.onBackPressed();
			}
		});
	}

	@Override
	protected void initLibTypeBtn(View libListFragment, int idAppBtn, int idBookBtn, int libType_selected)
	{
		// The base setup runs first. The click listeners set below on m_imgBtnApp and m_imgBtnBook
		// then replace any listeners it gave those buttons.
		super.initLibTypeBtn(libListFragment, idAppBtn, idBookBtn, libType_selected);

		m_imgBtnApp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The switch is marked even when the app list is already showing.
				m_bLibTypeIsChanged = true;
				initLibListView(1);
			}
		});
		m_imgBtnBook.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_bLibTypeIsChanged = true;
				initLibListView(2);
			}
		});

	}

	/**
	 * Switches the list kind and rebuilds the query: 1 selects app mode with category 1, and 2
	 * selects book mode with category 6. Any other value keeps the old query condition but still
	 * records the type and resets the list.
	 */
	private void initLibListView(int nLibType)
	{
		m_nLibType_cur = nLibType;

		selectLibType(m_nLibType_cur);

		if (m_nLibType_cur == 1)
		{
			m_dbQueryCondition.initLibTypeApp();
			m_dbQueryCondition.setCategory(1);
		}
		else if (m_nLibType_cur == 2)
		{
			m_dbQueryCondition.initLibTypeBook();
			m_dbQueryCondition.setCategory(6);
		}
		// Runs after the condition is set, so the reset uses the new type and category.
		resetListItem();
	}

	@Override
	public JBinDataTable getStoreProductList(DbQueryCondition condition)
	{
		return m_storeAction.getMemberAppList(m_membershipStoreInfo.getMarketID(), condition.getCursorCountString(), condition.getCondition(), condition.getOrder(), condition.isBookList());
	}

	@Override
	public void onListItemClick(View button, StoreProduct productInfo)
	{
		// The product screen gets both the product ID and the store's market ID under these keys.
		// The navigation manager is then given code 17 and the tapped button.
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("product_id", productInfo.getProductID());
		extra.put("membership_store_id", m_membershipStoreInfo.getMarketID());

		((MenuFileActivity)getActivity()).getNavigationManager().initChangingMainContentsBtn(button, 17, extra, false);

	}

	@Override
	public boolean onBackPressed()
	{
		// Returning false leaves Back to the activity.
		boolean handled = false;
		// Back after switching lib type returns to the other type instead of leaving
		if (m_bLibTypeIsChanged)
		{
			// Example: on books (2) after a switch, Back loads apps (1) and clears the flag, so
			// the next Back returns false and the activity handles it.
			initLibListView(m_nLibType_cur == 1 ? 2 : 1);
			m_bLibTypeIsChanged = false;
			handled = true;
		}
		return handled;
	}
}
