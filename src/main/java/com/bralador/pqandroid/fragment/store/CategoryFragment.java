/*
 * Shows a store product list filtered by library type (app or book), a category spinner, order and
 * paid spinners and an optional search keyword. The constructor reads the starting keyword,
 * library type and category from an extras map. onCreateView builds the UI and passes the current
 * category into the shared query condition inherited from AppListFragment. The app/book buttons
 * and the spinner listener then rewrite that condition and call resetListItem to refresh the list.
 * A back press after an app/book switch flips the type once more instead of leaving the screen.
 */
package com.bralador.pqandroid.fragment.store;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.HashMap;

public class CategoryFragment extends AppListFragment implements MenuFileActivity.OnBackButtonClickListener {
	/**
	 * App categories are 1 to 5 and book categories are 6 to 8. setCategorySpinnerPrompt and the
	 * spinner listener map each one to a spinner position: the "all" entry is position 0 and the
	 * others count up from 1 within their library type.
	 */
	public static final int CATEGORY_ALL_APP			= 1;
	public static final int CATEGORY_APP_ENTER			= 2;
	public static final int CATEGORY_APP_EDU			= 3;
	public static final int CATEGORY_APP_LIFE			= 4;
	public static final int CATEGORY_APP_BIZ			= 5;
	public static final int CATEGORY_ALL_BOOK			= 6;
	public static final int CATEGORY_BOOK_EDU			= 7;
	public static final int CATEGORY_BOOK_GEN			= 8;
	
	public static final String BUNDLE_KEY_SEARCH_KEYWORD	= "search_keyword";
	public static final String BUNDLE_KEY_CATEGORY 			= "category";
	
	private static final int VIEW_STATE = 13;
	
	private Spinner m_spinnerCategory;
	
	/**
	 * Set by either library-type button and cleared by onBackPressed, so only the first back press
	 * after a switch is consumed.
	 */
	private boolean m_bLibTypeIsChanged = false;
	
	private CharSequence m_searchKeyword;
	
	private Integer m_nLibType_cur;
	private Integer m_nCategory_cur;
	
	public CategoryFragment()
	{
		this(null);
	}
	
	@SuppressLint("NewApi")
	public CategoryFragment(HashMap<String, Object> extra)
	{
		if (extra != null) {
			m_searchKeyword = (CharSequence) extra.get(BUNDLE_KEY_SEARCH_KEYWORD);
			
			m_nLibType_cur = (Integer) extra.get("library_type");
			m_nCategory_cur = (Integer) extra.get(CategoryFragment.BUNDLE_KEY_CATEGORY);
		}
		if (m_nCategory_cur == null) { m_nCategory_cur = CATEGORY_ALL_APP; }
		if (m_nLibType_cur == null) { m_nLibType_cur = 1; }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MenuFileActivity) this.getActivity()).changeNaviBarState(VIEW_STATE);
		
		((MenuFileActivity) this.getActivity()).setOnBackButtonClickLinstener(this);
		
		// The back button, search view and spinners are wired to the host activity and base class
		// before the keyword and category are applied.
		View categoryFragment = inflater.inflate(R.layout.fragment_store_category, container, false);
		
		ImageButton imgBtnBack = (ImageButton) categoryFragment.findViewById(R.id.btn_titlebar_back);
		((MenuFileActivity) this.getActivity()).initBackBtn(imgBtnBack);
		
		this.initSearchView(this.getActivity(), categoryFragment, R.id.et_titlebar_search_key, R.id.imgbtn_titlebar_search);
		
		Spinner spinnerOrder = (Spinner) categoryFragment.findViewById(R.id.spinner_order);
		super.initOrderSpinner(spinnerOrder, false);
		
		Spinner spinnerPaid = (Spinner) categoryFragment.findViewById(R.id.spinner_paid);
		super.initPaidSpinner(spinnerPaid);
		
		initLibTypeBtn(categoryFragment, R.id.btn_app, R.id.btn_book, m_nLibType_cur);
		
		// The keyword from the extras fills the search box and sets the name filter in the query
		// condition before the list view is set up.
		if (m_searchKeyword != null) {
			m_etSearchKeyword.setText(m_searchKeyword);
			m_dbQueryCondition.setLibName(m_searchKeyword.toString());
		}
		
		m_spinnerCategory = (Spinner) categoryFragment.findViewById(R.id.spinner_category);
		initCategorySpinner();
		setCategorySpinnerPrompt();
		
		super.initLibListView(categoryFragment, R.id.lv_app_list);
		
		return categoryFragment;
	}
	
	/**
	 * Moves the spinner to the position for m_nCategory_cur; for example CATEGORY_BOOK_GEN (8)
	 * selects position 2. A value outside 1 to 8 leaves the selection unchanged.
	 */
	private void setCategorySpinnerPrompt() {
		switch (m_nCategory_cur) {
		case CATEGORY_ALL_APP: case CATEGORY_ALL_BOOK:
			m_spinnerCategory.setSelection(0);
			break;
		case CATEGORY_APP_ENTER: case CATEGORY_BOOK_EDU:
			m_spinnerCategory.setSelection(1);
			break;
		case CATEGORY_APP_EDU: case CATEGORY_BOOK_GEN:
			m_spinnerCategory.setSelection(2);
			break;
		case CATEGORY_APP_LIFE:
			m_spinnerCategory.setSelection(3);
			break;
		case CATEGORY_APP_BIZ:
			m_spinnerCategory.setSelection(4);
			break;
		}
	}
	
	@Override
	protected void initLibTypeBtn(View libListFragment, int idAppBtn, int idBookBtn, int libType_selected) {
		// Runs the base setup first, then replaces the click listeners on the inherited app and
		// book buttons. Each click marks the type as changed so that a back press can reverse it.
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
	 * Switches the library type and rebuilds the spinner labels for it. It then resets the query
	 * to the whole of the new type, overriding the category that initCategorySpinner just set. A
	 * type other than 1 or 2 leaves the query's type and category as initCategorySpinner left
	 * them.
	 */
	private void initLibListView(int nLibType) {
		m_nLibType_cur = nLibType;
		super.selectLibType(m_nLibType_cur);
		
		initCategorySpinner();
		
		if (m_nLibType_cur == 1) {
			m_dbQueryCondition.initLibTypeApp();
			m_dbQueryCondition.setCategory(CATEGORY_ALL_APP);
		} else if (m_nLibType_cur == 2) {
			m_dbQueryCondition.initLibTypeBook();
			m_dbQueryCondition.setCategory(CATEGORY_ALL_BOOK);
		}
		
		super.resetListItem();
	}
	
	/** used only in {@link CategoryFragment} */
	private void initCategorySpinner() {
		m_dbQueryCondition.setCategory(m_nCategory_cur);
		
		ArrayAdapter<String> adapter;
		
		// Any type other than 2 gets the five app labels; type 2 gets the three book labels.
		if (m_nLibType_cur != 2) {
			String[] items_app = {"전체보기", "연예오락", "교육학습", "생활개선", "업무혁신"};
			adapter = new ArrayAdapter<String>(this.getActivity(), R.layout.item_spinner, items_app);
		} else {
			String[] items_book = {"전체보기", "교육용", "일반용"};
			adapter = new ArrayAdapter<String>(this.getActivity(), R.layout.item_spinner, items_book);
		}
		
		m_spinnerCategory.setAdapter(adapter);
		m_spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Shows the chosen label as the spinner prompt.
				m_spinnerCategory.setPrompt(parent.getItemAtPosition(position).toString());
				
				// Positions 3 and 4 exist only in the app list; with a book type they fall back to
				// CATEGORY_ALL_BOOK. Example: book type at position 1 gives CATEGORY_BOOK_EDU (7).
				switch (position) {
				case 0:
					m_nCategory_cur = m_nLibType_cur != 1 ? CATEGORY_ALL_BOOK : CATEGORY_ALL_APP;
					break;
				case 1:
					m_nCategory_cur = m_nLibType_cur == 1 ? CATEGORY_APP_ENTER : CATEGORY_BOOK_EDU;
					break;
				case 2:
					m_nCategory_cur = m_nLibType_cur == 1 ? CATEGORY_APP_EDU : CATEGORY_BOOK_GEN;
					break;
				case 3:
					m_nCategory_cur = m_nLibType_cur == 1 ? CATEGORY_APP_LIFE : CATEGORY_ALL_BOOK;
					break;
				case 4:
					m_nCategory_cur = m_nLibType_cur == 1 ? CATEGORY_APP_BIZ : CATEGORY_ALL_BOOK;
					break;
				}
				
				m_dbQueryCondition.setCategory(m_nCategory_cur);
				resetListItem();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	/**
	 * for {@link MenuFileActivity.OnBackButtonClickListener}
	 */
	@Override
	public boolean onBackPressed() {
		// Returns true when the back press was used to flip the library type, and false so the
		// activity handles it otherwise.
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
