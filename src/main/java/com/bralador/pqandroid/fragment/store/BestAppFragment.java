/*
 * Store screen for the new or recommended product lists, chosen by category, with an app/book
 * toggle. Its constructor reads the category and library type from the extras map, fills in
 * defaults and fixes the best-list condition that replaces the normal filters. onCreateView wires
 * the title bar, type buttons, spinners and search button, then builds the list last, once the
 * spinners it reads exist. Type buttons switch the query and reload, and the back button undoes a
 * type change before handing control back to the activity.
 */
package com.bralador.pqandroid.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.HashMap;

public class BestAppFragment extends AppListFragment implements MenuFileActivity.OnBackButtonClickListener
{
	public static final String BUNDLE_KEY_CATEGORY = "best_lib_category";
	
	public static final int CATEGORY_NEW = 1;
	public static final int CATEGORY_OFFER = 2;
	private static final int VIEW_STATE = 14;
	
	private TextView m_tvTitle;
	
	/**
	 * Set by either type button and cleared by onBackPressed, so back flips the type once before
	 * leaving.
	 */
	private boolean m_bLibTypeIsChanged = false;
	
	private Integer m_nCategory_cur;
	private Integer m_nLibType_cur;
	
	public BestAppFragment()
	{
		this(null);
	}
	
	public BestAppFragment(HashMap<String, Object> extra)
	{
		if (extra != null) {
			// Missing or absent extras fall back to CATEGORY_NEW and LIB_TYPE_APP below.
			m_nCategory_cur = (Integer)extra.get(BUNDLE_KEY_CATEGORY);
			m_nLibType_cur = (Integer)extra.get("library_type");			
		}
		
		if (m_nCategory_cur == null) {
			m_nCategory_cur = CATEGORY_NEW;	// default
		}
		if (m_nLibType_cur == null) {
			m_nLibType_cur = LIB_TYPE_APP;
		}

		// A new list gets an empty condition, so no category or name filter reaches the query, and
		// a recommended list gets " FAVOR_LIST=8".
		m_dbQueryCondition.setWhereBestLibList(m_nCategory_cur == CATEGORY_NEW ? "" : " FAVOR_LIST=8");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-arms the spinner first-callback skip, since this fragment's spinners are rebuilt in
		// onCreateView.
		mBooleanSpinerInit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		MenuFileActivity menuFileActivity = (MenuFileActivity)getActivity();
		menuFileActivity.changeNaviBarState(VIEW_STATE);
		menuFileActivity.setOnBackButtonClickLinstener(this);
		
		View bestLibFragment = inflater.inflate(R.layout.fragment_store_best_lib, container, false);
		
		ImageButton imgBtnBack = (ImageButton)bestLibFragment.findViewById(R.id.btn_titlebar_back);
		menuFileActivity.initBackBtn(imgBtnBack);
		
		initLibTypeBtn(bestLibFragment, R.id.btn_app, R.id.btn_book, m_nLibType_cur);
		
		Spinner spinnerOrder = (Spinner)bestLibFragment.findViewById(R.id.spinner_order);
		// A new list shows the newest-first label first and a recommended list the popularity
		// label; the label then sets the sort.
		initOrderSpinner(spinnerOrder, m_nCategory_cur == CATEGORY_NEW);
		
		Spinner spinnerPaid = (Spinner)bestLibFragment.findViewById(R.id.spinner_paid);
		initPaidSpinner(spinnerPaid);
		
		ImageButton imgBtnInterSearch = (ImageButton)bestLibFragment.findViewById(R.id.btn_titlebar_inter_search);
		menuFileActivity.getNavigationManager().initChangingMainContentsBtn(imgBtnInterSearch, 
				13, null, false);
		
		m_tvTitle = (TextView)bestLibFragment.findViewById(R.id.tv_titlebar_title);
		setTitle();
		
		// Called last because the first load builds its query from both spinners' prompts.
		initLibListView(bestLibFragment, R.id.lv_app_list);
		
		return bestLibFragment;
	}
	
	/**
	 * Picks one of four titles from category and type; any other combination leaves the title
	 * unchanged.
	 */
	private void setTitle()
	{
		if (m_nCategory_cur == CATEGORY_NEW) {
			if (m_nLibType_cur == LIB_TYPE_APP) {
				m_tvTitle.setText("신규 APP");
			} else if (m_nLibType_cur == LIB_TYPE_BOOK) {
				m_tvTitle.setText("신규 Book");
			}
		} else if (m_nCategory_cur == CATEGORY_OFFER) {
			if (m_nLibType_cur == LIB_TYPE_APP) {
				m_tvTitle.setText("추천 App");
			} else if (m_nLibType_cur == LIB_TYPE_BOOK) {
				m_tvTitle.setText("추천 Book");
			}
		}
	}
	
	/**
	 * Adds click handlers after the base setup, so the buttons exist and the initial type is
	 * already selected.
	 */
	@Override
	protected void initLibTypeBtn(View libListFragment, int idAppBtn,
			int idBookBtn, int libType_selected) 
	{
		super.initLibTypeBtn(libListFragment, idAppBtn, idBookBtn, libType_selected);
		
		m_imgBtnApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bLibTypeIsChanged = true;
				initLibListView(LIB_TYPE_APP);
			}
		});
		m_imgBtnBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_bLibTypeIsChanged = true;
				initLibListView(LIB_TYPE_BOOK);
			}
		});
	}
	
	/**
	 * Applies a type to the buttons, title and query, then restarts the list at offset zero.
	 */
	private void initLibListView(int nLibType)
	{
		m_nLibType_cur = nLibType;
		selectLibType(m_nLibType_cur);
		setTitle();
		
		if (m_nLibType_cur == LIB_TYPE_APP) {
			m_dbQueryCondition.initLibTypeApp();			
		} else if (m_nLibType_cur == LIB_TYPE_BOOK) {
			m_dbQueryCondition.initLibTypeBook();			
		}
		
		resetListItem();
	}
	
	/**
	 * After a type change, back switches to the opposite of the current type, clears the flag and
	 * returns true to consume the press. E.g. app, tap book, back goes to app; a second back
	 * returns false for the activity.
	 */
	@Override
	public boolean onBackPressed() 
	{
		if (m_bLibTypeIsChanged) {
			initLibListView(m_nLibType_cur == LIB_TYPE_APP ? LIB_TYPE_BOOK : LIB_TYPE_APP);
			m_bLibTypeIsChanged = false;
		} else 	{
			return false;
		}
		return true;
	}


}
