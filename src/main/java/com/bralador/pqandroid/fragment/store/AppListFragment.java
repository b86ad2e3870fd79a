/*
 * Abstract base for store screens that show a paged list of products fetched from the market
 * server. Spinner, search-box and type-button handlers write their choices into one
 * DbQueryCondition and restart the search from offset zero. openThreadMainMarketProduct runs a
 * StoreDbThread whose listener gathers one page into a private list, then merges it into the list
 * the LibAdapter displays. A lock flag, set on scroll and updated after each page, decides whether
 * reaching the list's end may fetch another page. Subclasses must call the spinner initialisers
 * before initLibListView, because building the query reads both spinners' prompts.
 */
package com.bralador.pqandroid.fragment.store;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.entity.GroupItem;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AppListFragment extends DbConFragment 
{
	/**
	 * Library types; DbQueryCondition turns LIB_TYPE_BOOK into the book-list flag, and
	 * selectLibType highlights the matching button.
	 */
	public static final int LIB_TYPE_APP = 1;
	public static final int LIB_TYPE_BOOK = 2;

	/**
	 * Built in initLibListView around m_alProductList itself, so notifying it after changing that
	 * list is enough to redraw.
	 */
	private LibAdapter m_appListAdapter;
	protected Button m_imgBtnApp;
	protected Button m_imgBtnBook;

	private Spinner m_spinnerPriceType;	// 전체, 유료, 무료 스피너
	private Spinner m_spinnerOrder;		// 최신, 인기, 가나다 순서 스피너
	private ImageButton m_imgBtnSearch;
	protected EditText m_etSearchKeyword;	

	/**
	 * The one list shared with the adapter; only actionSearchingSuccess adds to or clears it.
	 */
	private ArrayList<StoreProduct> m_alProductList = new ArrayList<StoreProduct>();
	/**
	 * While true, scrolling to the end starts no new fetch; it is set when a scroll fetch starts
	 * and recomputed after each successful page.
	 */
	private boolean m_bListLockFlag = false;
	
	protected DbQueryCondition m_dbQueryCondition = new DbQueryCondition();
	
	/**
	 * Restarts the listing: a zero cursor makes the next search clear the old rows before adding
	 * the first page. Nothing changes while a store thread is running.
	 */
	protected void resetListItem()
	{
		if (StoreDbThread.isRunning()) {
			return;
		}
		
		m_dbQueryCondition.initCursorCount();
		openThreadMainMarketProduct();
	}

	protected void initLibListView(View libListFragment, int idLibListView)
	{
		ListView m_lvLibList = (ListView) libListFragment.findViewById(idLibListView);
		m_lvLibList.setCacheColorHint(0xFFFFFFFF);
			
		// The adapter keeps a reference to m_alProductList rather than a copy.
		m_appListAdapter = new LibAdapter(m_alProductList);
		m_lvLibList.setAdapter(m_appListAdapter);
		
		m_lvLibList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The end is reached when the first visible row is at or past total minus visible;
				// e.g. 10 rows with 6 visible triggers at first row 4. The zero check skips the
				// empty list.
				int count = totalItemCount - visibleItemCount;
				// load the next page once the end of the list is reached
				if (firstVisibleItem >= count && totalItemCount != 0) {
					if (m_bListLockFlag == false) {
						m_bListLockFlag = true;
						openThreadMainMarketProduct();
					}
				}
			}
		});

		// Fetch only when there is nothing to show, so rebuilding the view over rows already
		// loaded does not reload them.
		if (m_alProductList.isEmpty()) {
			openThreadMainMarketProduct();
		}
	}
	
	protected void initLibTypeBtn(View libListFragment, int idAppBtn, int idBookBtn, int libType_selected)
	{
		m_imgBtnApp = (Button)libListFragment.findViewById(idAppBtn);
		m_imgBtnBook = (Button)libListFragment.findViewById(idBookBtn);
		
		// Any value other than LIB_TYPE_BOOK highlights the app button, while the query flag below
		// is set only for LIB_TYPE_BOOK.
		selectLibType(libType_selected == LIB_TYPE_BOOK ? LIB_TYPE_BOOK : LIB_TYPE_APP);
		m_dbQueryCondition.intitLibListType(libType_selected);
	}
	
	/**
	 * Swallows the spinner's first selection callback, which fires after the adapter is set, so
	 * building the view does not restart the search.
	 */
	private boolean isPaidSpinnerInit = true;
	protected void initPaidSpinner(Spinner paidSpinner)
	{
		m_spinnerPriceType = paidSpinner;
		
		String[] arStringPaidPrompt = {"전체","유료","무료"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, arStringPaidPrompt);
		paidSpinner.setAdapter(adapter);
		paidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				if (isPaidSpinnerInit == false) {
					// The prompt doubles as the stored choice; getPriceType reads it back, and
					// until the first real pick it stays unset and means all prices.
					paidSpinner.setPrompt(parent.getItemAtPosition(position).toString());
					resetListItem();				
				} else {
					isPaidSpinnerInit = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	private boolean isOrderSpinnerInit = true;
	protected void initOrderSpinner(Spinner orderSpinner, boolean newIsFirstPrompt)
	{
		m_spinnerOrder = orderSpinner;
		
		String[] arStringPrompt;
		// Only the label order differs; getOrder maps by label text, not position, so either order
		// yields the same queries.
		if (newIsFirstPrompt) {
			arStringPrompt = new String[]{"최신순", "인기순", "가나다"};
		} else {
			arStringPrompt = new String[]{"인기순", "최신순", "가나다"};
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, arStringPrompt);
		orderSpinner.setAdapter(adapter);
		// Seeded with the first label so getOrder sees the displayed choice before any pick.
		orderSpinner.setPrompt(arStringPrompt[0]);
		orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				if (isOrderSpinnerInit == false) {
					orderSpinner.setPrompt(parent.getItemAtPosition(position).toString());
					resetListItem();				
				} else {
					isOrderSpinnerInit = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	protected void initSearchView(final Context context, 
			View libListFragment, int idSearchKeyEditText, int idSearchBtn)
	{
		m_etSearchKeyword = (EditText)libListFragment.findViewById(idSearchKeyEditText);
		m_imgBtnSearch = (ImageButton)libListFragment.findViewById(idSearchBtn);
		m_imgBtnSearch.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {	
				Editable etext = m_etSearchKeyword.getText();
				// The name is stored before the reset so the first page of the new search already
				// filters on it.
				m_dbQueryCondition.setLibName(etext.toString());
				resetListItem();	
				// keyboard hide
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_etSearchKeyword.getWindowToken(), 0);
			}
		});
	}

	protected void selectLibType(int libType)
	{
		// Values other than the two types leave both buttons unchanged.
		if (libType == LIB_TYPE_APP) {
			m_imgBtnApp.setSelected(true);
			m_imgBtnBook.setSelected(false);
		} else if (libType == LIB_TYPE_BOOK) {
			m_imgBtnApp.setSelected(false);
			m_imgBtnBook.setSelected(true);
		}
	}
	
	/**
	 * Passes the row view and the product id under "product_id" to the navigation manager;
	 * LibAdapter calls it on every bind, so a recycled row is re-bound to its current product.
	 */
	public void onListItemClick(View button, StoreProduct productInfo)
	{
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("product_id", productInfo.getProductID());
		((MenuFileActivity)getActivity()).getNavigationManager().initChangingMainContentsBtn(button, 15, extra, false);		 		
	}
	
	/**
	 * Starts one page fetch; it returns at once while a store thread is running, so overlapping
	 * calls do not stack.
	 */
	public void openThreadMainMarketProduct() 
	{
		if (StoreDbThread.isRunning()) {
			return;
		}
		
		StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
			// Rows gather here first and reach the shared list only in actionSearchingSuccess.
			ArrayList<StoreProduct> m_alRows = new ArrayList<StoreProduct>();
			boolean m_bClear = false;
			@Override
			public void actionSearching() throws Exception {
				initStoreAction();
				// 서버에 접속되어 있는지 확인한다.
				if (MarketService.isPortalConnectStatus() == true) {
					// A cursor of zero means a reset or first load, so the old rows are cleared on
					// success and paging is unlocked.
					if (m_dbQueryCondition.getCursorCountNum() <= 0) {
						m_bClear = true;
						m_bListLockFlag = false;
					}
					searchStoreProduct(m_alRows);	// 스토어 아이템 리스트를 검색한다.
				} else {
					throw new Exception();	// connect error
				}
			}
			@Override
			public void actionSearchingSuccess() {
				// 어댑터의 리스트는 UI 스레드에서 바꾸고 바로 알린다.
				if (m_bClear) {
					m_alProductList.clear();
				}
				m_alProductList.addAll(m_alRows);
				m_appListAdapter.notifyDataSetChanged();
				// searchStoreProduct has already added 10 to the cursor, so fewer rows than the
				// cursor means the server ran out. E.g. 7 rows against a cursor of 10 locks
				// paging; 10 against 10 leaves it open.
				if (m_alProductList.size() < m_dbQueryCondition.getCursorCountNum()) {
					m_bListLockFlag = true;
				} else {
					m_bListLockFlag = false;
				}
			}
			@Override
			public void actionCatchException() {
				String strMsg1 = getText(R.string.msg_caution).toString();
				String strMsg2 = getText(R.string.msg_marketactivity_10).toString();				
				MessageDialog.showAlertDialog(getActivity(), strMsg1, strMsg2);
			}
		};	
		StoreDbThread serviceThread = new StoreDbThread(getActivity(), listener);
		// run() is called directly on the new thread object.
		serviceThread.run();
	}
	
	/**
	 * 서버에서 스토어 상품 목록을 검색해 리스트에 추가한다.
	 * @throws Exception
	 */
	private void searchStoreProduct(ArrayList<StoreProduct> alRows) throws Exception
	{
		// Sends the current filter, order, price type and cursor offset.
		JBinDataTable dtResult = getStoreProductList(m_dbQueryCondition);
		
        // A null table propagates out of actionSearching as an exception, and the cursor is not
        // advanced.
        if (dtResult == null) {
            // 검색결과 없음(연결에러)
            throw new Exception();
        }
                
        // Each row becomes a StoreProduct from the table's shared column types and names, with its
        // icon loaded before it is added.
        for (int i = 0; i < dtResult.rowCount; i++) {  
        	StoreProduct product = new StoreProduct(dtResult.colType, dtResult.colName, dtResult.rowData[i]);                
            loadProductIconFile(product);
            alRows.add(product);
		}	
        // Advanced only after every row is built, so a failure part-way leaves the offset where it
        // was.
        m_dbQueryCondition.increaseCursorCount();
	}
	
    public JBinDataTable getStoreProductList(DbQueryCondition condition)
    {
		// m_storeAction comes from the DbConFragment base and is set up by initStoreAction in
		// actionSearching, which runs before this call.
		return m_storeAction.getStoreProductList(condition.getCondition(),
				condition.getCursorCountString(), condition.getOrder(), "", condition.getPriceType(), condition.isBookList());
    }
    
    /**
     * Redraws the list from its current contents; it does nothing before initLibListView has
     * created the adapter.
     */
    protected void testNotift()
	{
    	if (m_appListAdapter != null) {
    		m_appListAdapter.notifyDataSetChanged();
    	}
	}
	
    /**
     * Re-arms the first-callback skip for both spinners; BestAppFragment calls it in onCreate so a
     * recreated view skips them again.
     */
    protected void mBooleanSpinerInit()
    {
    	isPaidSpinnerInit = true;
    	isOrderSpinnerInit = true;
    }
    
    /**
     * Query state for the store search: where-clause pieces, the book flag and the page offset,
     * plus order and price type read live from the spinners.
     */
    public class DbQueryCondition {

    	private String m_strCondBestLibList;
    	/**
    	 * Once set, getCondition returns m_strCondBestLibList verbatim, and the category and name
    	 * filters are ignored.
    	 */
    	private boolean m_bBestLibList = false;
    	
    	public void setWhereBestLibList(String fAVOR_LIST)
    	{
    		m_bBestLibList = true;
    		m_strCondBestLibList = fAVOR_LIST;
		}
    	
    	/**
    	 * Starts with category 1, which clears the category filter, and an empty name.
    	 */
    	public DbQueryCondition() {
       		setCategory(1);
    		setLibName("");
    	}
    	
    	/**
    	 * Offset of the next page, sent as a string; it grows by 10 per page and returns to 0 on
    	 * reset.
    	 */
    	private int m_nCursorCount = 0;
    	
    	private String m_strWhereCategory = "";
    	private String m_strWhereLibName = "";
    	private boolean m_bIsBook = false;
    	
    	public void intitLibListType(int libType)
    	{
    		m_bIsBook = (libType == LIB_TYPE_BOOK) ? true : false;
		}
    	
    	public void initLibTypeApp()
    	{
    		m_bIsBook = false;
		}
        
    	public void initLibTypeBook()
    	{
    		m_bIsBook = true;
		}
    	
    	public boolean isBookList()
    	{
    		return m_bIsBook;
		}
    	
    	public int getCursorCountNum()
    	{
        	return m_nCursorCount;
		}
    	
    	public String getCursorCountString()
    	{
        	return String.valueOf(m_nCursorCount);
		}
        
    	public void initCursorCount()
    	{
    		m_nCursorCount = 0;
		}
        
    	public void increaseCursorCount()
    	{
        	m_nCursorCount += 10;
		}

		/**
		 * Without a best-list condition, each non-empty filter is appended with a leading " AND ",
		 * and a space always ends the result. With neither filter it is a single space.
		 */
		public String getCondition() {
			String strCond;
			if (m_bBestLibList) {
				strCond = m_strCondBestLibList;
			} else {
				strCond = "";
				if (!StringLib.isEmpty(m_strWhereCategory))
					strCond += " AND " + m_strWhereCategory;
				if (!StringLib.isEmpty(m_strWhereLibName))
					strCond += " AND ITEM_Name like '%" + m_strWhereLibName.replace("'", "''") + "%' ";
				strCond += " ";
			}
			return strCond;
		}
		
		public void setLibName(String strLibName) {
			m_strWhereLibName = strLibName;
		}
		
		/**
		 * Maps the order spinner's prompt to an ORDER BY clause, and a null prompt counts as the
		 * first label here. Any unmatched label falls to the last clause.
		 */
		public String getOrder()
		{
	        final String[] arStringOrder = new String[]{"인기순", "최신순", "가나다"};
			// Reads the outer fragment's spinner, so initOrderSpinner must have run before any
			// query is built.
			CharSequence seqOrderKey = m_spinnerOrder.getPrompt();
			String strOrderKey = seqOrderKey == null ? arStringOrder[0] : seqOrderKey.toString();
	        String strOrderQuery = 
	    			strOrderKey.equals(arStringOrder[0]) ? " order by TOTSALES_NUM desc" :
	    			strOrderKey.equals(arStringOrder[1]) ? " order by LastUpdate_day desc" :
	    			strOrderKey.equals(arStringOrder[2]) ? " order by Item_Name asc" : 
	    			" ORDER BY ITEM_NUM DESC";
			return strOrderQuery;
		}
		
		/**
		 * Maps the paid spinner's prompt to "-1" for all, "1" for paid and "0" for free; a null or
		 * unknown prompt counts as all.
		 */
		public String getPriceType()
		{
			CharSequence seqPrompt = m_spinnerPriceType.getPrompt();
			String strPrompt = seqPrompt == null ? "전체" : seqPrompt.toString();
			String strPriceType = strPrompt.equals("전체") ? "-1" : 
					strPrompt.equals("유료") ? "1" : 
					strPrompt.equals("무료") ? "0" : "-1";
			return strPriceType;
		}
		
		/**
		 * Categories 1 and 6 clear the group filter and the others listed filter on a group code;
		 * any unlisted value leaves the previous filter unchanged.
		 */
		public void setCategory(int categoryType) {
			switch (categoryType) {
			case 1:
			case 6:
				m_strWhereCategory = "";
				break;
			case 2:
				m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.LEISURE.getGroupCode());
				break;
			case 3:
				m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.EDU.getGroupCode());
				break;
			case 4:
				m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.LIFE.getGroupCode());
				break;
			case 5:
				m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.BUSINESS.getGroupCode());
				break;
			case 7:
				m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.DIGITAL_TEXTBOOK.getGroupCode());
				break;
			case 8:
				m_strWhereCategory = String.format("ITEM_GROUP = '%s'", GroupItem.MONOGRAPHY.getGroupCode());
				break;
			}
		}
		
    }
    
	/**
	 * List adapter over the shared product list; item ids are just positions.
	 */
	class LibAdapter extends BaseAdapter 
	{
		private ArrayList<StoreProduct> m_alLibList;
		
		public LibAdapter(ArrayList<StoreProduct> libList) {
			m_alLibList = libList;
		}
		
		public int getCount() { return m_alLibList.size(); }
		public Object getItem(int position) { return m_alLibList.get(position); }
		public long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final Context context = parent.getContext();	
			
			ImageView ivIcon;
			TextView tvName;
			TextView tvPrice;
			TextView tvCategory;
			TextView tvText;
			RatingBar tvRating;
	    	
			// Views are looked up only when a row is first inflated; recycled rows reuse them from
			// the LibHolder in their tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_store_lib_detail, parent, false);
				ivIcon = (ImageView)convertView.findViewById(R.id.iv_lib_icon);
	    		tvName = (TextView)convertView.findViewById(R.id.tv_lib_name);
	    		tvPrice = (TextView)convertView.findViewById(R.id.btn_lib_price);
	    		tvCategory = (TextView)convertView.findViewById(R.id.tv_lib_category);
	    		
	    		tvText = (TextView)convertView.findViewById(R.id.isSubscriptionTv);
	    		
	    		tvRating = (RatingBar)convertView.findViewById(R.id.rb_lib_rating);
	    		LibHolder holder = new LibHolder(ivIcon, tvName, tvPrice, tvCategory, tvText, tvRating);
	    		convertView.setTag(holder);
	    	} else {
	    		LibHolder holder = (LibHolder)convertView.getTag();
	    		ivIcon = holder.m_ivIcon;
	    		tvName = holder.m_tvName;
	    		tvPrice = holder.m_tvPrice;
	    		tvCategory = holder.m_tvCategory;
	    		tvText = holder.m_tvText;
	    		tvRating = holder.m_tvRating;
	    	}

			// A position past the list's end leaves the recycled row's old content in place.
			if (m_alLibList.size() > position) {
	    		StoreProduct libInfo = m_alLibList.get(position);
	    		ivIcon.setImageBitmap(libInfo.getBitmapIconFile());
	    		tvName.setText(libInfo.getProductName());
	    		tvPrice.setText(StringLib.insertComma(libInfo.getPriceText()));
	    		tvCategory.setText(libInfo.getCategory());
	    		tvText.setText(libInfo.getSummary());
	    		tvRating.setRating(libInfo.getRatingValueFloat());
	    		
	    		// This runs during binding, not on a click.
	    		onListItemClick(convertView, libInfo);
	    	}
			
			return convertView;
		}
	
	    /**
	     * Wrapper for row data.
	     *
	     */
	    private class LibHolder {
	    	final ImageView m_ivIcon;
	    	final TextView m_tvName;
	    	final TextView m_tvPrice;
	    	final TextView m_tvCategory;
	    	final TextView m_tvText;
	    	final RatingBar m_tvRating;
	        
	        public LibHolder(ImageView ivIcon, TextView tvName, TextView tvPrice, TextView tvCategory, TextView tvText, RatingBar rbRating) {
	            this.m_ivIcon = ivIcon;
	            this.m_tvName = tvName;
	            this.m_tvPrice = tvPrice;
	            this.m_tvCategory = tvCategory;
	            this.m_tvText = tvText;
	            this.m_tvRating = rbRating;
	        }
	    }
	}

}
