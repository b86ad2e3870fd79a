/*
 * Shows the activity's library packages as paged grids, split into apps and books, with two
 * buttons to switch between the kinds. The inner ListViewFlipper rebuilds its pages from
 * m_alAppList or m_alBookList on every setView call, adds one tab image per page, and changes page
 * on a horizontal swipe. A shared edit mode field switches between select and delete: a long press
 * enters delete mode and shows delete icons, and a tap elsewhere or the back key returns to select
 * mode. Tapping a delete icon hands the package and an UninstallPackageInfo callback to the
 * activity, whose actionUninstallSuccess removes the entry and rebuilds the pages.
 */
package com.bralador.pqandroid.fragment.main;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.menu.MenuFileActivity.LibPackageInfo;
import com.bralador.pqandroid.menu.MenuFileActivity.OnBackButtonClickListener;

import java.util.ArrayList;

public class LibraryFragment extends Fragment implements OnBackButtonClickListener {
	/**
	 * Values of m_nFlipperState that setView accepts; any other value leaves the flipper and tab
	 * strip empty.
	 */
	public static final int FLIPPER_STATE_APP = 1;
	public static final int FLIPPER_STATE_BOOK = 2;

	/**
	 * Values of m_nEditMode, which every item listener and page element reads.
	 */
	private static final int EDIT_MODE_SELECT = 0;
	private static final int EDIT_MODE_DELETE = 1;

	/**
	 * Page sizes: apps fill two rows of three and books fill three rows of three. Each size is
	 * also the step between page start indices.
	 */
	private static final int N_MAX_FLIP_VIEW_ELEMENT_APP = 6;
	private static final int N_MAX_FLIP_VIEW_ELEMENT_BOOK = 9;

	/**
	 * Initial flipper state; it equals FLIPPER_STATE_APP, so the first setView in onCreateView
	 * shows the app pages.
	 */
	private static final int VIEW_STATE = 1;

	private MenuFileActivity m_menuFileActivity;
	private LayoutInflater m_inflater;

	/**
	 * Filled once by initLibList; uninstalls remove entries from these lists, and every page
	 * rebuild reads them.
	 */
	private ArrayList<LibPackageInfo> m_alAppList;
	private ArrayList<LibPackageInfo> m_alBookList;
	private ListViewFlipper m_flipperList;
	private LinearLayout m_llListTab;
	private Button m_btnApp;
	private Button m_btnBook;

	/**
	 * Which kind the flipper shows; setView writes it, and onBackPressed and refresh read it.
	 */
	private int m_nFlipperState = VIEW_STATE;
	/**
	 * Current edit mode; each page element keeps its own copy and compares it with this one to
	 * know whether its delete icons need toggling.
	 */
	private int m_nEditMode = EDIT_MODE_SELECT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_menuFileActivity = (MenuFileActivity) getActivity();
		m_inflater = inflater;

		m_menuFileActivity.changeNaviBarState(1);
		m_menuFileActivity.setOnBackButtonClickLinstener(this);

		View libraryFragment = inflater.inflate(R.layout.fragment_library, container, false);

		ImageButton imgBtnBack = (ImageButton) libraryFragment.findViewById(R.id.btn_titlebar_back);
		m_menuFileActivity.initBackBtn(imgBtnBack);

		m_btnApp = (Button) libraryFragment.findViewById(R.id.btn_app);
		m_btnBook = (Button) libraryFragment.findViewById(R.id.btn_book);
		// The listeners reach m_flipperList only when clicked, so they can be attached before the
		// flipper exists.
		initLibTypeBtn();

		// Must run before the first setView, which builds its pages from the split lists.
		initLibList();

		LinearLayout listWrapper = (LinearLayout) libraryFragment.findViewById(R.id.flipper_list_wrapper);
		m_flipperList = new ListViewFlipper(m_menuFileActivity);
		listWrapper.addView(m_flipperList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The tab strip must be found before setView, which clears it and adds one tab per page.
		m_llListTab = (LinearLayout) libraryFragment.findViewById(R.id.ll_list_tab);

		// Starts on page 0; with the initial state this shows the app list.
		m_flipperList.setView(m_nFlipperState, 0);

		return libraryFragment;
	}

	private void initLibTypeBtn() {
		m_btnApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching kind always drops delete mode and starts again at page 0.
				m_nEditMode = EDIT_MODE_SELECT;
				m_flipperList.setView(FLIPPER_STATE_APP, 0);
			}
		});
		m_btnBook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_nEditMode = EDIT_MODE_SELECT;
				m_flipperList.setView(FLIPPER_STATE_BOOK, 0);
			}
		});
	}

	/**
	 * Returns true when the press was handled here. Leaving delete mode comes first, then going
	 * from the book list back to the app list; from the app list in select mode it returns false.
	 */
	@Override
	public boolean onBackPressed() {
		boolean bChangeScene = true;
		if (m_nEditMode == EDIT_MODE_DELETE) {
			m_nEditMode = EDIT_MODE_SELECT;
			m_flipperList.refreshDeleteIconCurView();
		}
		else if (m_nFlipperState == FLIPPER_STATE_BOOK) {
			m_flipperList.setView(FLIPPER_STATE_APP, 0);
		}
		else {
			bChangeScene = false;
		}

		return bChangeScene;
	}

	/**
	 * Splits the activity's packages by isAppModel, keeping their order; each entry goes into
	 * exactly one of the two lists.
	 */
	private void initLibList() {
		ArrayList<LibPackageInfo> packInfoList = m_menuFileActivity.getLibPackageInfoList();

		m_alAppList = new ArrayList<MenuFileActivity.LibPackageInfo>();
		m_alBookList = new ArrayList<MenuFileActivity.LibPackageInfo>();

		for (LibPackageInfo packInfo : packInfoList) {
			if (packInfo.isAppModel) {
				m_alAppList.add(packInfo);
			} else {
				m_alBookList.add(packInfo);
			}
		}
	}

	/**
	 * Adds one page indicator image to the tab strip. setView calls it once per page, so tab i
	 * matches flipper child i.
	 */
	private void addListTab() {
		ImageView appListTab = new ImageView(m_menuFileActivity);
		appListTab.setImageResource(R.drawable.tab_lib_list);

		LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int margin_v = (int) m_menuFileActivity.getResources().getDimension(R.dimen.launcher_lib_app_list_tab_vertical_margin);
		lp_tab.setMargins(margin_v, 0, margin_v, 0);

		m_llListTab.addView(appListTab, lp_tab);
	}

	/**
	 * Callback passed to the activity with an uninstall request. actionUninstallSuccess removes
	 * the package from the list for its kind and rebuilds the pages through refresh, which keeps
	 * the current page index clamped to the new last page.
	 */
	public class UninstallPackageInfo {
		LibPackageInfo m_packInfo;

		public UninstallPackageInfo(LibPackageInfo packInfo) {
			m_packInfo = packInfo;
		}

		public void actionUninstallSuccess() {
			if (m_packInfo.isAppModel) {
				// ArrayList.remove(Object) drops the first equal entry; if none matches, the lists
				// stay the same but the pages are still rebuilt.
				m_alAppList.remove(m_packInfo);
			}
			else {
				m_alBookList.remove(m_packInfo);
			}

			m_flipperList.refresh();
		}

		public LibPackageInfo getPackageInfo() {
			return m_packInfo;
		}

		public String getPackageName() {
			return m_packInfo.m_strPackageName;
		}
	}

	public void uninstallPackage(LibPackageInfo packInfo) {
		m_menuFileActivity.uninstallLibrary(packInfo, new UninstallPackageInfo(packInfo));
	}

	/**
	 * Lets ListViewFlipper update a page's delete icons without knowing whether the page holds
	 * apps or books.
	 */
	interface FlipViewElement {
		public void refreshDeleteIcon();
	}

	/**
	 * One app page: an inflated two-row layout, the delete icons it created, and the edit mode
	 * those icons currently show.
	 */
	class FlipViewElement_App implements FlipViewElement{
		LinearLayout m_appItemView;
		ArrayList<ImageView> m_alDeleteIconList;
		int m_nEditMode_this;

		public FlipViewElement_App(ViewGroup parent) {
			m_appItemView = (LinearLayout) m_inflater.inflate(R.layout.list_lib_app, parent, false); 
			// Snapshot of the shared mode, so icons created for this page start with the right
			// visibility.
			m_nEditMode_this = m_nEditMode;
		}

		/**
		 * Fills up to six cells from pos_start, three per row, and returns as soon as the list
		 * runs out. With eight apps and pos_start 6, the first row gets items 6 and 7 and the
		 * second row stays empty. It must run before refreshDeleteIcon, which iterates the list
		 * created here.
		 */
		public ViewGroup createFlipViewElement(int pos_start) {
			m_alDeleteIconList = new ArrayList<ImageView>(N_MAX_FLIP_VIEW_ELEMENT_APP);
			LinearLayout appList1 = (LinearLayout) m_appItemView.findViewById(R.id.license_message);

			// With a weight sum of 3 and each cell weighted 1, a cell takes a third of the row
			// even when the row is only partly filled.
			appList1.setWeightSum(3);
			for (int i = 0; i < 3; i++) {
				if (m_alAppList.size() <= pos_start + i) {
					return m_appItemView;
				}
				else {
					appList1.addView(getAppInfoView(appList1, m_alAppList.get(pos_start + i)));
				}
			}

			LinearLayout appList2 = (LinearLayout) m_appItemView.findViewById(R.id.ll_app_list1);
			appList2.setWeightSum(3);
			for (int i = 3; i < 6; i ++) {
				if (m_alAppList.size() <= pos_start + i) {
					return m_appItemView;
				}
				else {				
					appList2.addView(getAppInfoView(appList2, m_alAppList.get(pos_start + i)));
				}
			}
			return m_appItemView;
		}

		@Override
		public void refreshDeleteIcon() {
			// Acts only when the shared mode differs from what this page shows, so repeated calls
			// change nothing.
			if (m_nEditMode_this != m_nEditMode) {
				m_nEditMode_this = m_nEditMode;
				for (ImageView ivDeleteIcon : m_alDeleteIconList) {
					ivDeleteIcon.setVisibility(m_nEditMode_this == EDIT_MODE_DELETE ? View.VISIBLE : View.GONE);
				}
			}
		}

		/**
		 * Builds one app cell with icon and project name and the type text hidden. A click
		 * launches the package in select mode or leaves delete mode, a long press enters delete
		 * mode, and the delete icon requests an uninstall.
		 */
		private View getAppInfoView(ViewGroup parent, final LibPackageInfo appInfo) {
			LinearLayout appItemView = (LinearLayout) m_inflater.inflate(R.layout.item_lib_app, parent, false);

			LinearLayout ll_appItem = (LinearLayout) appItemView.findViewById(R.id.ll_item_app);
			ImageView iv_appIcon = (ImageView) appItemView.findViewById(R.id.iv_app_icon);
			TextView tv_appName = (TextView) appItemView.findViewById(R.id.tv_app_name);
			TextView tv_appType = (TextView) appItemView.findViewById(R.id.tv_app_type);

			iv_appIcon.setImageDrawable(appInfo.m_drawableIcon);
			tv_appName.setText(appInfo.m_strProjectName);
			tv_appType.setVisibility(View.GONE);

			ll_appItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_nEditMode == EDIT_MODE_SELECT) {
						m_menuFileActivity.excuteLibrary(appInfo);
					}
					else {
						// In delete mode a tap on an item only returns to select mode; it does not
						// launch the package.
						m_nEditMode = EDIT_MODE_SELECT;
						m_flipperList.refreshDeleteIconCurView();
					}
				}
			});
			ll_appItem.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Vibrates for 500 ms as feedback, then switches the shared mode and updates
					// only the visible page. Returning true consumes the press, so no click
					// follows it.
					Vibrator vibe = (Vibrator) m_menuFileActivity.getSystemService(Context.VIBRATOR_SERVICE);
					vibe.vibrate(500);

					m_nEditMode = EDIT_MODE_DELETE;
					m_flipperList.refreshDeleteIconCurView();
					return true;
				}
			});

			ImageView iv_deleteIcon = (ImageView) appItemView.findViewById(R.id.iv_lib_delete_icon);
			// Visibility follows this page's snapshot, which matches what refreshDeleteIcon last
			// applied to the page's other icons.
			if (m_nEditMode_this == EDIT_MODE_DELETE) {
				iv_deleteIcon.setVisibility(View.VISIBLE);
			}
			else {
				iv_deleteIcon.setVisibility(View.GONE);
			}
			iv_deleteIcon.setClickable(true);
			iv_deleteIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					uninstallPackage(appInfo);
				}
			});

			// Registered so refreshDeleteIcon can toggle it later.
			m_alDeleteIconList.add(iv_deleteIcon);
			// Inflating with a LinearLayout parent yields LinearLayout params, so the cast holds;
			// weight 1 makes the cell one of three equal columns.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) appItemView.getLayoutParams();
			lp.weight = 1.0f;
			appItemView.setLayoutParams(lp);

			return appItemView;
		}
	}

	/**
	 * One book page: up to three rows, each an icon strip and a name strip filled in step so each
	 * name sits in its icon's column.
	 */
	class FlipViewElement_Book implements FlipViewElement{
		LinearLayout m_appItemView;
		ArrayList<ImageView> m_alDeleteIconList;
		int m_nEditMode_this;

		public FlipViewElement_Book(ViewGroup parent) {
			m_appItemView = (LinearLayout) m_inflater.inflate(R.layout.list_lib_book, parent, false);
			m_nEditMode_this = m_nEditMode;
		}

		/**
		 * Fills up to nine books from pos_start, three per row, and returns as soon as the list
		 * runs out, leaving later rows empty. With eleven books and pos_start 9, only books 9 and
		 * 10 appear, both in the first row.
		 */
		public ViewGroup createFlipViewElement(int pos_start) {
			m_alDeleteIconList = new ArrayList<ImageView>(N_MAX_FLIP_VIEW_ELEMENT_BOOK);
			LinearLayout bookIconList1 = (LinearLayout) m_appItemView.findViewById(R.id.ll_app_list2);
			LinearLayout bookNameList1 = (LinearLayout) m_appItemView.findViewById(R.id.ll_book_icon_list1);

			bookIconList1.setWeightSum(3);
			bookNameList1.setWeightSum(3);
			for (int i = 0; i < 3; i ++) {
				if (m_alBookList.size() <= pos_start + i) {
					return m_appItemView;
				}
				else {
					LibPackageInfo bookInfo = m_alBookList.get(pos_start + i);
					bookIconList1.addView(getBookIconImgView(bookInfo));
					bookNameList1.addView(getBookNameTextView(bookInfo.m_strProjectName));
				}
			}
			LinearLayout bookIconList2 = (LinearLayout) m_appItemView.findViewById(R.id.ll_book_name_list1);
			LinearLayout bookNameList2= (LinearLayout) m_appItemView.findViewById(R.id.ll_book_icon_list2);

			bookIconList2.setWeightSum(3);
			bookNameList2.setWeightSum(3);
			for (int i = 3; i < 6; i ++) {
				if (m_alBookList.size() <= pos_start + i) {
					return m_appItemView;
				}
				else {
					LibPackageInfo bookInfo = m_alBookList.get(pos_start + i);
					bookIconList2.addView(getBookIconImgView(bookInfo));
					bookNameList2.addView(getBookNameTextView(bookInfo.m_strProjectName));
				}
			}

			LinearLayout bookIconList3 = (LinearLayout) m_appItemView.findViewById(R.id.ll_book_name_list2);
			LinearLayout bookNameList3= (LinearLayout) m_appItemView.findViewById(R.id.ll_book_icon_list3);

			bookIconList3.setWeightSum(3);
			bookNameList3.setWeightSum(3);
			for (int i = 6; i < 9; i ++) {
				if (m_alBookList.size() <= pos_start + i) {
					return m_appItemView;
				}
				else {
					LibPackageInfo bookInfo = m_alBookList.get(pos_start + i);
					bookIconList3.addView(getBookIconImgView(bookInfo));
					bookNameList3.addView(getBookNameTextView(bookInfo.m_strProjectName));
				}
			}

			return m_appItemView;
		}

		@Override
		public void refreshDeleteIcon() {
			if (m_nEditMode_this != m_nEditMode) {
				m_nEditMode_this = m_nEditMode;
				for (ImageView ivDeleteIcon : m_alDeleteIconList) {
					ivDeleteIcon.setVisibility(m_nEditMode_this == EDIT_MODE_DELETE ? View.VISIBLE : View.GONE);
				}
			}
		}

		/**
		 * Builds a book cell: the icon fills a RelativeLayout, inset 25 dp on the left, top and
		 * right. The delete icon is added after it, so it is drawn on top. Click and long-press
		 * rules match the app cells.
		 */
		private View getBookIconImgView(final LibPackageInfo bookInfo) {
			RelativeLayout rl_iconWrapper = new RelativeLayout(m_menuFileActivity);
			rl_iconWrapper.setGravity(Gravity.BOTTOM);

			ImageView iv_bookIcon = new ImageView(m_menuFileActivity);
			iv_bookIcon.setImageDrawable(bookInfo.m_drawableIcon);
			iv_bookIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_nEditMode == EDIT_MODE_SELECT) {
						m_menuFileActivity.excuteLibrary(bookInfo);
					}
					else {
						m_nEditMode = EDIT_MODE_SELECT;
						m_flipperList.refreshDeleteIconCurView();
					}
				}
			});
			iv_bookIcon.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Vibrator vibe = (Vibrator) m_menuFileActivity.getSystemService(Context.VIBRATOR_SERVICE);
					vibe.vibrate(500);

					m_nEditMode = EDIT_MODE_DELETE;
					m_flipperList.refreshDeleteIconCurView();
					return true;
				}
			});

			int px_25dp = dpToPx(25);
			RelativeLayout.LayoutParams lpBookIcon = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lpBookIcon.setMargins(px_25dp, px_25dp, px_25dp, 0);
			rl_iconWrapper.addView(iv_bookIcon, lpBookIcon);

			ImageView iv_deleteIcon = new ImageView(m_menuFileActivity);
			iv_deleteIcon.setImageResource(R.drawable.ic_lib_delete);
			if (m_nEditMode_this == EDIT_MODE_DELETE) {
				iv_deleteIcon.setVisibility(View.VISIBLE);
			}
			else {
				iv_deleteIcon.setVisibility(View.GONE);
			}
			iv_deleteIcon.setClickable(true);
			iv_deleteIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					uninstallPackage(bookInfo);
				}
			});
			m_alDeleteIconList.add(iv_deleteIcon);

			RelativeLayout.LayoutParams lp_deleteIcon = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Pins the delete icon to the wrapper's right edge, 20 dp down from the top and 15 dp
			// in from the right.
			lp_deleteIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			lp_deleteIcon.setMargins(0, dpToPx(20), dpToPx(15), 0);
			rl_iconWrapper.addView(iv_deleteIcon, lp_deleteIcon);

			// Zero width with weight 1 gives each cell a third of the row against the weight sum
			// of 3.
			LinearLayout.LayoutParams lp_iconWrapper = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			rl_iconWrapper.setLayoutParams(lp_iconWrapper);

			return rl_iconWrapper;
		}

		private TextView getBookNameTextView(String name) {
			TextView textView_name = new TextView(m_menuFileActivity);
			textView_name.setText(name);
			textView_name.setTextColor(getResources().getColor(R.color.launcher_black));
			// setTextSize(float) uses scaled pixels, so 15 follows the user's font size setting.
			textView_name.setTextSize(15);
			textView_name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams lp_name = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			textView_name.setLayoutParams(lp_name);

			return textView_name;
		}

		/**
		 * dp를 px로 변경
		 */
		public int dpToPx(int dp) {
			Resources mResources = getResources();
			DisplayMetrics metrics = mResources.getDisplayMetrics();
			// Scales by the horizontal physical dpi over the 160 dpi baseline: at xdpi 320, 25 dp
			// becomes round(25 × 2) = 50 px.
			int px = Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
			return px;
		}
	}

	/**
	 * A ViewFlipper that holds the pages of the current kind. It keeps m_idxView equal to the
	 * displayed child and the selected tab, and turns horizontal swipes into page changes.
	 */
	class ListViewFlipper extends ViewFlipper {
		/**
		 * Minimum horizontal travel between down and up, in touch coordinates, for a swipe to
		 * change page.
		 */
		public static final float LIMIT_CHANGE_PAGE_DX_UP = 100;

		float m_posXDown;
		int m_idxView;
		/**
		 * Page elements in the same order as the flipper children, so m_idxView indexes both.
		 */
		ArrayList<FlipViewElement> m_alFlipViewElements;

		public ListViewFlipper(Context context) {
			super(context);

			// Being clickable lets the flipper take a down that lands on no clickable child, so
			// the matching up still reaches dispatchTouchEvent.
			setClickable(true);

			m_alFlipViewElements = new ArrayList<FlipViewElement>();
		}

		public ListViewFlipper(Context context, AttributeSet attrs) {
			super(context, attrs);

			setClickable(true);

			m_alFlipViewElements = new ArrayList<FlipViewElement>();
		}

		/**
		 * Sees every gesture before the children: it records X on down and checks for a swipe on
		 * up. It always passes the event on, so item clicks still work.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			final int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				m_posXDown = ev.getX();
			}
			else if(action == MotionEvent.ACTION_UP) {
				parseTouchEvent(ev.getX());
			}
			return super.dispatchTouchEvent(ev);
		}

		/**
		 * Updates the visible page's delete icons to the shared mode; other pages catch up when a
		 * swipe makes them current. In delete mode the page view becomes clickable so a tap on
		 * empty space returns to select mode; in select mode it stops taking clicks.
		 */
		private void refreshDeleteIconCurView() {
			FlipViewElement currentViewElement = m_alFlipViewElements.get(m_idxView);
			currentViewElement.refreshDeleteIcon();

			View currentView = getChildAt(m_idxView);
			if (m_nEditMode == EDIT_MODE_DELETE) {
				currentView.setClickable(true);
				currentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						m_nEditMode = EDIT_MODE_SELECT;
						refreshDeleteIconCurView();
					}
				});
			}
			else {
				currentView.setClickable(false);
			}
		}

		/**
		 * Acts only with two or more pages and a move larger than the limit. For example, down at
		 * 400 and up at 250 is a move of 150 to the left, so the next page shows. Indices wrap at
		 * both ends, as showNext and showPrevious do, so m_idxView stays equal to the displayed
		 * child.
		 */
		private void parseTouchEvent(float up_x) {
			int listSize = m_llListTab.getChildCount();

			if (listSize > 1) {
				if (Math.abs(up_x - m_posXDown) > LIMIT_CHANGE_PAGE_DX_UP) {
					if (up_x < m_posXDown) {
						// Swipe left: go to the next page
						m_llListTab.getChildAt(m_idxView).setSelected(false);
						if (++m_idxView >= m_llListTab.getChildCount())
							m_idxView = 0;
						m_llListTab.getChildAt(m_idxView).setSelected(true);
						// Called after m_idxView moves, so the incoming page's icons match the
						// current mode.
						refreshDeleteIconCurView();

						setInAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_left_in));
						setOutAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_left_out));
						showNext();
					}
					else if(up_x > m_posXDown) {
						// Swipe right: go to the previous page
						m_llListTab.getChildAt(m_idxView).setSelected(false);
						if (--m_idxView < 0)
							m_idxView = m_llListTab.getChildCount() - 1;
						m_llListTab.getChildAt(m_idxView).setSelected(true);
						refreshDeleteIconCurView();

						setInAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_right_in));
						setOutAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_right_out));
						showPrevious();
					}

					// Moves the reference point, so a later up without a new down measures from
					// here.
					m_posXDown = up_x;
				}
			}
		}

		/**
		 * Always builds at least one page, even for an empty list, so setView can show child 0.
		 * Pages start at multiples of six: seven apps give pages starting at 0 and 6, and exactly
		 * six apps give one page.
		 */
		private ArrayList<View> createAppListViews() {
			ArrayList<View> appListViews = new ArrayList<View>();

			int cnt = 0;
			do {
				FlipViewElement_App eleView = new FlipViewElement_App(this);
				appListViews.add(eleView.createFlipViewElement(cnt* N_MAX_FLIP_VIEW_ELEMENT_APP));

				m_alFlipViewElements.add(eleView);
			} while(++cnt * N_MAX_FLIP_VIEW_ELEMENT_APP < m_alAppList.size());

			return appListViews;
		}

		/**
		 * Same paging as the app list but nine per page: ten books give pages starting at 0 and 9.
		 */
		private ArrayList<View> createBookListViews() {
			ArrayList<View> bookListViews = new ArrayList<View>();

			int cnt = 0;
			do {
				FlipViewElement_Book eleView = new FlipViewElement_Book(this);
				bookListViews.add(eleView.createFlipViewElement(cnt * N_MAX_FLIP_VIEW_ELEMENT_BOOK));

				m_alFlipViewElements.add(eleView);
			} while(++cnt * N_MAX_FLIP_VIEW_ELEMENT_BOOK < m_alBookList.size());

			return bookListViews;
		}

		/**
		 * Rebuilds from scratch: it clears pages, tabs and elements, then creates the pages for
		 * the given kind with one tab per page. It clamps the requested index to the last page and
		 * shows that page. For any state other than app or book it returns after clearing, with
		 * m_nFlipperState already set.
		 */
		private void setView(int flipper_state, int index_view) {
			m_nFlipperState = flipper_state;
			ArrayList<View> listViews;

			removeAllViews();
			m_llListTab.removeAllViews();
			m_alFlipViewElements.clear();

			if (m_nFlipperState == FLIPPER_STATE_APP) {
				listViews = createAppListViews();
				m_btnApp.setSelected(true);
				m_btnBook.setSelected(false);
			}
			else if(m_nFlipperState == FLIPPER_STATE_BOOK) {
				listViews = createBookListViews();	
				m_btnApp.setSelected(false);
				m_btnBook.setSelected(true);
			}
			else {
				return;
			}

			for (View v : listViews) {
				addView(v);
				addListTab();
			}

			// Clamps after the list shrinks. For example, removing an app while on page 1 leaves
			// six apps and one page, so index 1 becomes 0.
			if (index_view >= getChildCount()) {
				index_view = getChildCount() - 1;
			}
			setInAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_left_in));
			setOutAnimation(AnimationUtils.loadAnimation(m_menuFileActivity, R.anim.form_push_left_out));
			setDisplayedChild(index_view);
			m_llListTab.getChildAt(index_view).setSelected(true);
			m_idxView = index_view;
		}

		/**
		 * Rebuilds the current kind and stays on the same page where it still exists.
		 */
		public void refresh() {
			setView(m_nFlipperState, m_idxView);
		}
	}
}
