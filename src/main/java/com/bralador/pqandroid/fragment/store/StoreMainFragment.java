/*
 * Shows one store tab, App or Book, as two product rows (new and recommended) plus a row of
 * category buttons for that type. onCreateView wires the category and "more" buttons. initView
 * then syncs the parent StoreFragment's title buttons and fills the rows from the cached lists.
 * When both lists are empty, it instead starts a worker thread that loads them from the market
 * service. The worker fills m_alNewLibList and m_alOfferLibList, and a Handler on the UI thread
 * turns each StoreProduct into a tappable item through addLibInfoView. Because the lists are
 * instance fields, a recreated view reuses them without another request.
 */
package com.bralador.pqandroid.fragment.store;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 실제로 스토어 리스트를 화면에 보는 부분
 */
@SuppressWarnings("deprecation")
public class StoreMainFragment extends DbConFragment {

    private MenuFileActivity m_mainActivity;
    private StoreFragment m_storeFragment;

    private LinearLayout m_llBtnNewLibListMore;
    private LinearLayout m_llBtnOfferLibListMore;

    private TextView m_etBestLibNew;
    private TextView m_etBestLibOffer;

    /**
     * Either FRAGMENT_STATE_MAIN_APP or FRAGMENT_STATE_MAIN_BOOK, fixed in the constructor.
     * isBookList, the server query and the "more" buttons all read it.
     */
    private int m_libType_cur;

    private LinearLayout m_llNewLibList;
    private LinearLayout m_llOfferLibList;

    /**
     * Filled by the worker thread and afterwards only read. searchMainMarketProduct skips any list
     * that already has entries.
     */
    private ArrayList<StoreProduct> m_alOfferLibList = new ArrayList<StoreProduct>();
    private ArrayList<StoreProduct> m_alNewLibList = new ArrayList<StoreProduct>();

    private LinearLayout m_llAppCategory;
    private LinearLayout m_llBookCategory;

    private NavigationManager m_objNavigationManager = null;

    private LayoutInflater m_inflater;

    public StoreMainFragment(StoreFragment storeFragment ,int libType) {

        this.m_storeFragment = storeFragment;

        // Any value but the Book state falls back to App; for example, FRAGMENT_STATE_MY_ROOM (3)
        // gives an App list.
        if(libType == StoreFragment.FRAGMENT_STATE_MAIN_BOOK)
            m_libType_cur = libType;
        else
            m_libType_cur = StoreFragment.FRAGMENT_STATE_MAIN_APP;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        m_mainActivity = (MenuFileActivity) getActivity();

        this.m_inflater = inflater;

        final View mainFragment = inflater.inflate(R.layout.launcher_fragment_store_main,
                container, false);


        // Must be set before initCategoryBtn, whose per-button overload registers each button
        // through this manager.
        m_objNavigationManager = ((MenuFileActivity) getActivity())
                .getNavigationManager();

        initCategoryBtn(mainFragment);

        m_etBestLibNew = (TextView) mainFragment.findViewById(R.id.ll_book_gen_btn);
        m_llNewLibList = (LinearLayout)mainFragment.findViewById(R.id.ll_new_lib_list_more_btn);
        m_llBtnNewLibListMore = (LinearLayout)mainFragment.findViewById(R.id.tv_best_lib_new);
        // The number is sent as best_lib_category: 1 for the new row's button and 2 for the
        // recommended row's.
        initBestLibBtn(m_llBtnNewLibListMore, 1);

        m_etBestLibOffer = (TextView) mainFragment.findViewById(R.id.ll_new_lib_list);
        m_llOfferLibList = (LinearLayout)mainFragment.findViewById(R.id.ll_offer_lib_list_more_btn);
        m_llBtnOfferLibListMore = (LinearLayout)mainFragment.findViewById(R.id.tv_best_lib_offer);
        initBestLibBtn(m_llBtnOfferLibListMore, 2);

        // Runs last because it writes to the title texts and list containers found above.
        initView(m_libType_cur);

        return mainFragment;
    }

    /**
     * 카테고리 이미지 버튼들을 초기화한다.
     * @param mainFragment
     */
    private void initCategoryBtn(View mainFragment) {

        m_llAppCategory = (LinearLayout) mainFragment.findViewById(R.id.hsv_category);
        m_llBookCategory = (LinearLayout) mainFragment.findViewById(R.id.ll_app_biz_btn);

        //App Category
        LinearLayout llGame = (LinearLayout) mainFragment.findViewById(R.id.ll_category_app);
        // Each button is registered with its category number and with list type 1 for the App row
        // or 2 for the Book row. replaceCategoryView later hides the row that does not match the
        // tab.
        initCategoryBtn(llGame, 2, 1);

        LinearLayout llBiz = (LinearLayout) mainFragment.findViewById(R.id.ll_app_enter_btn);
        initCategoryBtn(llBiz, 3, 1);

        LinearLayout llEdu = (LinearLayout) mainFragment.findViewById(R.id.ll_app_edu_btn);
        initCategoryBtn(llEdu, 4, 1);

        LinearLayout llLife = (LinearLayout) mainFragment.findViewById(R.id.ll_app_life_btn);
        initCategoryBtn(llLife, 5, 1);

        //Book Category
        LinearLayout llBookGen = (LinearLayout) mainFragment.findViewById(R.id.ll_category_book);
        initCategoryBtn(llBookGen, 7, 2);

        LinearLayout llBookEdu = (LinearLayout) mainFragment.findViewById(R.id.ll_book_edu_btn);
        initCategoryBtn(llBookEdu, 8, 2);

        isBookList();
    }

    private boolean isBookList() {

        if(m_libType_cur == StoreFragment.FRAGMENT_STATE_MAIN_BOOK)
            return true;
        else
            return false;
    }

    private void initView(int libType) {

        // Highlights App or Book in the parent title bar so it matches this tab, including when
        // the tab is redisplayed by back navigation.
        int nState = (isBookList())?StoreFragment.FRAGMENT_STATE_MAIN_BOOK:StoreFragment.FRAGMENT_STATE_MAIN_APP;
        this.m_storeFragment.changeTitleBtnState(nState);
        this.replaceCategoryView();

        String strLibType = "App";  // libType 1: APP 2: BOOK
        if (isBookList())
            strLibType = "Book";   // LIB_BOOK(2) 경우

        // For the Book tab, the titles become "신규 Book" and "추천 Book".
        m_etBestLibNew.setText("신규 "	+ strLibType);
        m_etBestLibOffer.setText("추천 "	+ strLibType);

        // A server fetch happens only when both lists are empty. If either list has items, the
        // containers are cleared and rebuilt from the cached lists, so a recreated view shows no
        // duplicate items.
        if (m_alOfferLibList.isEmpty() && m_alNewLibList.isEmpty()) {
            getBestLib();
        } else {
            m_llNewLibList.removeAllViews();
            m_llOfferLibList.removeAllViews();

            setNewLibList();
            setOfferLibList();
        }
    }

    private void initBestLibBtn(View bestLibBtn, final int category) {

        bestLibBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, Object> extra = new HashMap<String, Object>();
                extra.put("best_lib_category", category);
                // The current list type goes with the extras so the next screen lists the same
                // kind.
                extra.put(StoreFragment.BUNDLE_KEY_LIB_TYPE, m_libType_cur);

                m_mainActivity.changeMainContentsView(14, extra);
            }
        });
    }

    /**
     * 화면을 App or Book으로 바꾼다.
     */
    private void replaceCategoryView() {

        if(isBookList()) {
            m_llAppCategory.setVisibility(View.GONE);
            m_llBookCategory.setVisibility(View.VISIBLE);
        } else {
            m_llAppCategory.setVisibility(View.VISIBLE);
            m_llBookCategory.setVisibility(View.GONE);
        }

    }

    /**
     * 실제로 Best list를 Market Service로부터 받는다.
     */
    private void getBestLib() {
        // Without a network connection, an alert made from three strings is shown and both rows
        // stay empty.
        if (checkEnableNetworkStatus()) {
            // Thread로 서버접속하여 검색한다.
            openThreadMainMarketProduct();

        } else {
            String strMsg1 = getText(R.string.msg_developeractivity_2).toString();
            String strMsg2 = getText(R.string.msg_marketactivity_1).toString();
            String strMsg3 = getText(R.string.msg_developeractivity_4).toString();

            new LauncherDialogBuilder(m_mainActivity).showMessageDialog(strMsg1, strMsg2 + strMsg3);
        }
    }

    /**
     * Recent, Preferred 스토어 리스트 가져오기
     * 스레드에서 서버와 통신하여, Recent 및 Preferred 스토어 리스트를 화면에 뿌려주게 됨
     */
    @Deprecated
    protected void openThreadMainMarketProduct(){

        final ProgressDialog dialog = ProgressDialog.show(m_mainActivity, "", "Please wait...", true);

        // Created on the calling UI thread, so handleMessage runs there and may add views, while
        // the worker thread only fills the lists.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The connection status is read again here. If the portal is not connected,
                // nothing is drawn and an alert is shown instead.
                if (MarketService.isPortalConnectStatus()) {
                    setNewLibList();
                    setOfferLibList();
                } else {
                    String strMsg1 = StoreMainFragment.this.getText(R.string.msg_alarm).toString();
                    String strMsg2 = StoreMainFragment.this.getText(R.string.msg_marketactivity_1).toString();
                    MessageDialog.showAlertDialog(m_mainActivity, strMsg1, strMsg2);
                }

                dialog.dismiss();
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread before the connection status is read and before
                    // both searches, which query through m_storeAction.
                    initStoreAction();
                    // 포탈서버에 접속된 경우에만 검색한다.
                    if (MarketService.isPortalConnectStatus()) {
                        // New products are fetched first, then recommended ones, one after the
                        // other on this thread.
                        searchMainMarketProduct(false);
                        searchMainMarketProduct(true);
                    }
                    handler.sendEmptyMessage(0);
                } catch (Exception ex) {
                    // On an exception no message is sent, so the rows are not drawn and only the
                    // progress dialog is closed.
                    dialog.dismiss();
                }
            }
        };
        thread.start();
    }


    @Deprecated
    protected void searchMainMarketProduct(boolean isOffer) {

        // For recommended products, the query adds the FAVOR_LIST=8 condition and sorts by
        // TOTSALES_NUM descending. For new products there is no condition and rows sort by
        // LastUpdate_day descending. The last argument selects Book or App through isBookList.
        JBinDataTable dtResult = m_storeAction.getStoreProductList(
                (isOffer?" FAVOR_LIST=8":""), "0", (isOffer?" order by TOTSALES_NUM desc":" order by LastUpdate_day desc"), "", "", isBookList());

        ArrayList<StoreProduct> libList;

        if(isOffer)
            libList = m_alOfferLibList;
        else
            libList = m_alNewLibList;

        // A list that already has items is left as it is and the query result is discarded, so
        // repeated loads do not add the same products twice.
        if(libList.isEmpty()) {

            if ( dtResult != null) {

                for ( int i=0; i<dtResult.rowCount; i++) {
                    // Only rows whose sixth column contains "apk" or "APK" are kept; for example,
                    // "x.apk" is kept while "x.Apk" is dropped.
                    if (dtResult.rowData[i][5].toString().contains("apk") || dtResult.rowData[i][5].toString().contains("APK")	) {
                        StoreProduct storeProduct = new StoreProduct(dtResult.colType, dtResult.colName, dtResult.rowData[i]);
                        loadProductIconFile(storeProduct);
                        libList.add(storeProduct);
                    }
                }
            } else {
                // This runs on the worker thread, so the dialog is shown on the UI thread.
                final String strMsg1 = getText(R.string.msg_caution).toString();
                final String strMsg2 = getText(R.string.msg_marketactivity_10).toString();
                m_mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageDialog.showAlertDialog(m_mainActivity, strMsg1, strMsg2);
                    }
                });
            }
        }
    }

    private boolean checkEnableNetworkStatus() {
        // Delegates to NetworkLib, using the host activity as the context.
        return NetworkLib.isEnableNetworkService(m_mainActivity) ;
    }

    private void initCategoryBtn(View categoryBtn, int category, int libType) {

        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("category", category);
        extra.put(StoreFragment.BUNDLE_KEY_LIB_TYPE, libType);

        // Registers the button with the navigation manager together with view number 13 and these
        // extras, the same number StoreFragment's search button passes.
        m_objNavigationManager.initChangingMainContentsBtn(categoryBtn,
                13, extra, false);
    }


    private void setNewLibList() {
        // Only appends items, so the container must be cleared first, as initView does, or items
        // repeat.
        for (StoreProduct libInfo : m_alNewLibList) {
            addLibInfoView(m_llNewLibList, libInfo);
        }
    }

    private void setOfferLibList() {
        for (StoreProduct libInfo : m_alOfferLibList) {
            addLibInfoView(m_llOfferLibList, libInfo);
        }
    }

    /**
     * App, Book 정보를 표시하는 View객체를 생성하여 매개변수에 추가된다.
     * @param parent Product information을 추가할 레이아웃
     * @param productInfo 아이템에 해당하는 프로덕트 정보
     * @return 추가된 아이템의 View
     */
    private View addLibInfoView(ViewGroup parent, StoreProduct productInfo) {

        // Inflated with the parent to get its layout parameters but not attached, so the addView
        // call below adds it exactly once.
        LinearLayout libItemView = (LinearLayout) m_inflater.inflate(R.layout.item_store_lib,parent,false);

        ImageView iv_libIcon = (ImageView) libItemView.findViewById(R.id.iv_lib_icon);
        TextView tv_libName = (TextView) libItemView.findViewById(R.id.tv_lib_name);
        TextView tv_libType = (TextView) libItemView.findViewById(R.id.tv_lib_category);
        TextView tv_libPrice = (TextView) libItemView.findViewById(R.id.btn_lib_price);

        iv_libIcon.setImageBitmap(productInfo.getBitmapIconFile());
        tv_libName.setText(productInfo.getProductName());
        tv_libType.setText(productInfo.getCategory());
        // The price text passes through StringLib.insertComma before it is displayed.
        tv_libPrice.setText(StringLib.insertComma(productInfo.getPriceText()));


        HashMap<String, Object> extra = new HashMap<String, Object>();
        // Tapping the item passes its ID under product_id, registered with view number 15.
        extra.put("product_id", productInfo.getProductID());

        m_objNavigationManager.initChangingMainContentsBtn(libItemView,
                15, extra, false);

        parent.addView(libItemView);
        return libItemView;
    }
}
