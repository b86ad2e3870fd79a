/*
 * Displays the store detail screen for one product. The inner Bulider first creates the whole view
 * tree in code. Background queries through m_storeAction then load the product row, its icon and
 * up to four screenshots, and fill the header and the tabs. Three tab labels swap the contents of
 * one shared container among product details, a review list paged by a cursor that advances by ten
 * as the scroll nears the end, and up to ten other products by the same seller. The price button's
 * label and click handler come from the installed version, the membership market id, the market
 * license and the market URL; they lead to free registration, to a payment activity whose result
 * returns through onActivityResult, or to a background download whose result reaches a Handler for
 * installation. The builder must run before the title bar and tabs are wired, because those steps
 * use views it assigns to fields, and m_storeProduct must be loaded before any view is filled.
 */
package com.bralador.pqandroid.fragment.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.base.LayoutManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqandroid.store.StorePayment;
import com.bralador.pqandroid.store.dialog.ShowLoginDialog;
import com.bralador.pqandroid.store.entity.AppReply;
import com.bralador.pqandroid.store.entity.GroupItem;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Store detail fragment. Besides its own fields it uses the inherited m_storeAction for every
 * server query and m_objEnvironmentInfo for login state, store id, market license and market URL.
 * Because it implements the back-button listener, a back press first returns from the review or
 * related-contents tab to the detail tab.
 */
public class AppDetailFragment extends DbConFragment implements MenuFileActivity.OnBackButtonClickListener {
    /**
     * Keys of the extras map read by the HashMap constructor. addContentsView puts
     * BUNDLE_KEY_PRODUCT_ID into a new map so that tapping a seller product passes that product's
     * id onward.
     */
    public static final String BUNDLE_KEY_PRODUCT_ID = "product_id";
    public static final String BUNDLE_KEY_MEMBERSHIP_STORE_ID = "membership_store_id";
    /**
     * Value handed to changeNaviBarState in onCreateView: 15 by default, switched to 17 by the
     * constructor when a membership store id key is supplied.
     */
    private int VIEW_STATE = 15;

    /**
     * Product to show. When it stays null, onCreateView shows a toast and backs out instead of
     * wiring buttons or querying the server.
     */
    private String m_strProductID = null;
    /**
     * Empty means the regular market. It is sent with every server query here, and a non-empty
     * value makes initPriceButton offer a plain download regardless of price, unless the package
     * is already installed.
     */
    private String m_strMemberShipMarketID ="";

    private ImageButton m_imgBtnBack, m_imgBtnInterest, m_imgBtnShare, m_imgBtnSearch;
    private ImageView m_ivLibIcon;
    private TextView m_tvLibName, m_tvDevName, m_tvCategory, m_tvBtnSimilarContents;
    private TextView m_tbBtnReview, m_tvBtnLibDetailInfo, m_tvDownloadCnt;
    private Button m_btnPrice;
    private RatingBar m_rbLibRating;
    /**
     * Created in onCreateView. Its methods also assign the header, tab and title-bar view fields
     * above, so none of those fields can be used before build runs.
     */
    private Bulider m_layoutBulider;

    /**
     * Filled only by searchProductInfo, and left null when the detail query returns no usable row,
     * which actionSearchingSuccess treats as a missing product. The tab, price and install methods
     * read it without a null check.
     */
    private StoreProduct m_storeProduct;

    /**
     * Only ever compared against "TRUE". A match skips the installed-version check, opens the
     * purchase path even for a zero price, and keeps a successful payment from starting
     * installation.
     */
    private String m_strTrial = "";
    private String m_strPaymentResult = "";
    /**
     * Set when the payment activity is launched, so that onResume rebuilds the price button once
     * on return; it is then cleared.
     */
    private boolean isStorePayMove;

    /**
     * Filled during the background detail load in column order, skipping paths that yield no
     * bitmap. An empty list makes setLibDetailInfoView leave out the screenshot section.
     */
    private ArrayList<Bitmap> m_alBitmap = new ArrayList<>();      //스크린샷
    /**
     * Grows across pages. setReviewView clears it, and openThreadReviewList uses its size before a
     * request to tell which entries are new.
     */
    private ArrayList<AppReply> m_alReviewList = new ArrayList<>();      //리뷰 답글 저장 리스트

    /**
     * The next page is requested only while this value does not exceed the list size. Starting at
     * 0 with an empty list, the first request runs and moves the cursor to 10. If 10 rows came
     * back, 10 <= 10 allows the next page; if only 7 came back, 10 > 7 stops paging.
     */
    private int m_nReviewItemCursorCnt = 0;     //리뷰 아이템의 커서 개수, 초기값 0

    /**
     * Compared with the environment's market URL. The free-registration and payment-check paths
     * apply only when the two are equal and no market license is set.
     */
    private final String SMARTMAKER_MARKET_URL = "http://www.appshop.example/ups/";


    /**
     * With no extras there is no product id, so onCreateView backs out right away.
     */
    public AppDetailFragment() {
        this(null);
    }

    /**
     * Copies the product id and the membership store id out of the extras. The presence of the
     * membership key alone switches VIEW_STATE to 17, even if its value is null. A non-String
     * value under either key throws ClassCastException.
     */
    public AppDetailFragment(HashMap<String, Object> extra) {
        if(extra != null) {
            if(extra.containsKey(BUNDLE_KEY_PRODUCT_ID)) {
                this.m_strProductID = (String) extra.get(BUNDLE_KEY_PRODUCT_ID);
            }

            if(extra.containsKey(BUNDLE_KEY_MEMBERSHIP_STORE_ID)){
                this.VIEW_STATE = 17;
                m_strMemberShipMarketID = (String)extra.get(BUNDLE_KEY_MEMBERSHIP_STORE_ID);
            }

        }
    }


    /**
     * Builds the view tree first, because initTitleBar wires buttons that bulid creates. With a
     * product id it then calls initStoreAction before starting the load. Without one it asks for a
     * back navigation but still returns the built view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        ((MenuFileActivity)getActivity()).changeNaviBarState(VIEW_STATE);
        ((MenuFileActivity)getActivity()).setOnBackButtonClickLinstener(this);

        m_layoutBulider = new Bulider(getActivity());
        View  libDetailFragment= m_layoutBulider.bulid();

        if(m_strProductID != null) {
            initTitleBar();
            initStoreAction();
            openThreadLibInfo();
        } else {
            Toast.makeText(getActivity(), "ProductId를 찾을 수 없음", Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }

        return libDetailFragment;
    }

    /**
     * A return from the payment activity re-evaluates the price button, so a completed payment can
     * turn it into a download button. The flag keeps other resumes from querying the payment state
     * again.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(isStorePayMove) {
            initPriceButton();
            isStorePayMove = false;
        }
    }

    /** 뷰 데이터 셋팅
     */
    private void setViewData(){
        initLibInfo();
        initContentsTabView();
    }


    /** DB Thread - 상품 상세 정보 가져오기
     */
    private void openThreadLibInfo(){
        // Server queries run in actionSearching, and view updates run in actionSearchingSuccess.
        StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {

            @Override
            public void actionCatchException() {

            }

            @Override
            public void actionSearching() {
                // The detail query runs first because the icon loader is given the product it
                // creates; the screenshot query follows. All three fill fields, not views.
                searchProductInfo();
                loadProductIconFile(m_storeProduct);
                loadProductScreenPath();
            }

            @Override
            public void actionSearchingSuccess() {
                // A null product means the detail row was missing or too short. The user gets an
                // alert and the fragment backs out.
                if(m_storeProduct == null){
                    String strTitle = getString(R.string.msg_alarm);
                    String strMsg = getString(R.string.msg_storeactivity_1);
                    MessageDialog.showAlertDialog(getActivity(), strTitle, strMsg);
                    getActivity().onBackPressed();
                } else{
                    setViewData();
                }
            }

        };
        StoreDbThread dbThread = new StoreDbThread(getActivity(), listener);
        dbThread.run();
    }


    /** DB Thread - 리뷰 답글 리스트 불러오기
     */
    private void openThreadReviewList(){
        // Size of the list before the request. The success callback uses it to add views only for
        // entries that this page appended.
        final int nReviewCnt = m_alReviewList.size();
        if(m_nReviewItemCursorCnt <= nReviewCnt) {          //이전 요청에서 10개를 모두 받은 경우에만 다음 페이지 요청 (커서 초기값 0)
            StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {

                @Override
                public void actionCatchException() {

                }

                @Override
                public void actionSearching() {
                    loadReviewList();
                }

                @Override
                public void actionSearchingSuccess() {
                    // Example: with 10 entries before the request and 20 after, indices 10 to 19
                    // are added below the existing ones.
                    for (int idx = nReviewCnt; idx < m_alReviewList.size(); idx++) {
                        m_layoutBulider.addReviewView(m_alReviewList.get(idx));
                    }
                }

            };

            StoreDbThread dbThread = new StoreDbThread(getActivity(), listener);
            dbThread.run();
        }

    }


    /** DB Thread - 같은 판매자의 다른 콘텐츠
     */
    private void openThreadSimilarContentsList(final LinearLayout llOtherContentsListOfSeller){
        StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
            // List owned by this listener for one call only. It is filled during the query step
            // and read in the success step, so separate visits to the tab never share results.
            ArrayList<StoreProduct> m_alProduct = new ArrayList<>();

            @Override
            public void actionCatchException() {

            }

            @Override
            public void actionSearching() {
                // 1. 같은 판매자의 콘텐츠 가져오기
                loadOtherContentsOfSellerList(m_alProduct);
            }

            @Override
            public void actionSearchingSuccess() {
                // 1. 같은 판매자의 콘텐츠 뷰 구성
                for(StoreProduct productInfo: m_alProduct){
                    // Each product is added to the horizontal row that setSimilarContents created
                    // for this visit.
                    m_layoutBulider.addContentsView(llOtherContentsListOfSeller, productInfo);
                }
            }

        };

        StoreDbThread dbThread = new StoreDbThread(getActivity(), listener);
        dbThread.run();
    }


    /** 서버에서 상품의 스크린샷을 Path로 가져와서 Bitmap 형태로 리스트에 저장. 스크린샷이 없을 경우엔 데이터는 Empty로 내려오게됨.
     */
    /// 서버질의
    protected void loadProductScreenPath() {
        // Only a single-row result is used. Columns 2 to 5 each hold one screenshot path, and each
        // path that yields a bitmap is appended in that order, so a product with paths only in
        // columns 2 and 4 gets a two-item list.
        JBinDataTable dtResult = m_storeAction.getMarketProductScreenShot(m_strProductID, m_strMemberShipMarketID);
        if((dtResult != null) && (dtResult.rowCount == 1)) {
            String strImagePath = (String) dtResult.rowData[0][2];
            String strImagePath1 = (String) dtResult.rowData[0][3];
            String strImagePath2 = (String) dtResult.rowData[0][4];
            String strImagePath3 = (String) dtResult.rowData[0][5];

            Bitmap bitmap = loadProductScreenShot(strImagePath);
            if(bitmap != null) {
                m_alBitmap.add(bitmap);
            }

            bitmap = loadProductScreenShot(strImagePath1);
            if(bitmap != null) {
                m_alBitmap.add(bitmap);
            }

            bitmap = loadProductScreenShot(strImagePath2);
            if(bitmap != null) {
                m_alBitmap.add(bitmap);
            }

            bitmap = loadProductScreenShot(strImagePath3);
            if(bitmap != null) {
                m_alBitmap.add(bitmap);
            }
        }
    }

    /**
     * Keeps the text before the first '$' as the file name; the regex [$] matches a literal dollar
     * sign. For "a.png$x" the name is "a.png". For "$" split returns an empty array, so the name
     * stays empty. An empty name or the marker "Empty" returns null without a server call. The
     * path must not be null.
     */
    protected Bitmap loadProductScreenShot(String strImagePath) {
        Bitmap bitmap = null;
        String strFileName ="";

        String[]strItems = strImagePath.split("[$]");
        if(strItems.length>0) {
            strFileName = strItems[0];
        }

        if(!StringLib.isEmpty(strFileName) && !strFileName.equals("Empty")) {
            bitmap = m_storeAction.getDownloadImage(strFileName);       // 서버 질의로 이미지 파일 자체를 가져옴
        }

        return bitmap;
    }

    /** 서버에서 상품 상세 정보 가져오기
     */
    private void searchProductInfo(){
        // Only a result with exactly one row of more than 19 columns is accepted; anything else
        // leaves m_storeProduct null.
        JBinDataTable dtResult = m_storeAction.getMarketProductDetail(m_strProductID, m_strMemberShipMarketID);

        if((dtResult != null) && (dtResult.rowCount == 1) && (19 < dtResult.rowData[0].length)) {
            String strDescription = (String)dtResult.rowData[0][4];
            // The description column goes through StringLib.replaceHTMLFormat before it is stored.
            strDescription = StringLib.replaceHTMLFormat(strDescription);
            String strCategory = (String)dtResult.rowData[0][17];

            // Column 17 holds a category code. The first GroupItem whose code matches it, ignoring
            // case, replaces it with that item's toString(); a code that matches no item is kept
            // as is.
            for(GroupItem item : GroupItem.values()){
                if(item.getGroupCode().equalsIgnoreCase(strCategory)) {
                    strCategory = item.toString();
                    break;
                }
            }

            // The arguments do not follow column order. The product id comes from the field,
            // column 3 is passed after column 10, and columns 5, 12, 25 and 26 are not read.
            m_storeProduct = new StoreProduct(
                    m_strProductID,
                    (String) dtResult.rowData[0][0],
                    (String) dtResult.rowData[0][1],
                    strDescription,
                    (String) dtResult.rowData[0][2],
                    strCategory,
                    (String) dtResult.rowData[0][6],
                    (String) dtResult.rowData[0][7],
                    (String) dtResult.rowData[0][8],
                    (String) dtResult.rowData[0][9],
                    (String) dtResult.rowData[0][10],
                    (String) dtResult.rowData[0][3],
                    (String) dtResult.rowData[0][11],
                    (String) dtResult.rowData[0][13],
                    (String) dtResult.rowData[0][14],
                    (String) dtResult.rowData[0][15],
                    (String) dtResult.rowData[0][16],
                    (String) dtResult.rowData[0][18],

                    (String) dtResult.rowData[0][19],
                    (String) dtResult.rowData[0][20],
                    (String) dtResult.rowData[0][21],
                    (String) dtResult.rowData[0][22],
                    (String) dtResult.rowData[0][23],
                    (String) dtResult.rowData[0][24],
                    (String) dtResult.rowData[0][27]
            );


        }
    }


    /** 서버에서 리뷰 리스트 가져오기
     */
    /// 서버질의
    private void loadReviewList(){
        // Requests the page that starts at the current cursor, sent as a decimal string such as
        // "20" for the third page.
        JBinDataTable dtResult = m_storeAction.getStoreAppReplyList(m_strProductID, String.valueOf(this.m_nReviewItemCursorCnt), m_strMemberShipMarketID);

        // A null result counts as zero rows: nothing is appended, but the cursor below still
        // moves.
        final int SIZE = dtResult != null ? dtResult.rowCount : 0;
        if(dtResult!= null && SIZE>0) {

            for (int i = 0; i < SIZE; i++) {

                Object[] arRows = dtResult.rowData[i];
                // Columns 0 to 3 of each row become one AppReply, appended in the order the server
                // returned them.
                AppReply appReply = new AppReply((String) arRows[0],
                        (String) arRows[1],
                        (String) arRows[2],
                        (String) arRows[3]
                );

                m_alReviewList.add(appReply);
            }
        }
        // The cursor grows even for a short or empty page, so it then exceeds the list size and
        // openThreadReviewList stops requesting.
        m_nReviewItemCursorCnt += 10;    //다음 요청을 위해 커서를 10 증가

    }


    /** 서버에서 같은 판매자의 다른 콘텐츠 리스트 가져오기
     *      같은 판매자 리스트
     */
    /// 서버질의
    private void loadOtherContentsOfSellerList(ArrayList<StoreProduct> alProduct) {
        // Needs m_storeProduct, which is set whenever the tabs are wired. Single quotes in the
        // seller id are doubled inside the quoted literal; for example ab'c becomes SELLER_ID =
        // 'ab''c'.
        String strSellerID = m_storeProduct.getSellerID();
        String strCondition = "SELLER_ID = '" + (strSellerID == null ? null : strSellerID.replace("'", "''")) + "'";
        JBinDataTable dtResult = m_storeAction.getStoreProductList(strCondition, "", "", "", "");
        if(dtResult != null) {
            // 최대 10개만 List에 저장
            for (int i=0; i < dtResult.rowCount && i < 10; i++) {
                // This constructor maps the row through its column types and names, unlike the
                // positional mapping in searchProductInfo. The icon is also loaded here, still
                // inside the query step.
                StoreProduct storeProduct = new StoreProduct(dtResult.colType, dtResult.colName, dtResult.rowData[i]);

                loadProductIconFile(storeProduct);
                alProduct.add(storeProduct);
            }
        }
    }


    /** 상단 타이틀 뷰 설정
     */
    private void initTitleBar() {
        ((MenuFileActivity)getActivity()).initBackBtn(m_imgBtnBack);
        // The share button is hidden. The interest button adds the product directly when the user
        // is logged in to the store. Otherwise it opens the login dialog and adds the product only
        // after a successful login.
        m_imgBtnShare.setVisibility(View.GONE);

        m_imgBtnInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_objEnvironmentInfo.isStoreLogin()) {
                    addInterestProduct();
                } else {
                    ShowLoginDialog objLoginDialog = new ShowLoginDialog(getActivity(), m_objEnvironmentInfo, new ShowLoginDialog.LoginDialogBasicListener() {
                        @Override
                        public void actionLoginSuccess() {
                            addInterestProduct();
                        }
                    });
                    objLoginDialog.showLoginViewDialog();
                }
            }
        });

        NavigationManager objNavigationManager = ((MenuFileActivity)getActivity()).getNavigationManager();
        // The search button is handed to the navigation manager with the value 13 and no extras.
        objNavigationManager.initChangingMainContentsBtn(m_imgBtnSearch, 13, null, false);
    }


    /** 관심상품 추가하기
     */
    private void addInterestProduct(){
        // Shows the server reply minus its first two characters. A two-character reply shows an
        // empty message. A shorter reply throws StringIndexOutOfBoundsException, which is caught
        // and only logged.
        String result = m_storeAction.favorRegister(m_strProductID, m_objEnvironmentInfo.getStoreId());
        try {
            final String sResult  = result.substring(2);
            MessageDialog.showAlertDialog(getActivity(), getText(R.string.lay_storemyroomactivity_7).toString(), sResult);
        }catch(StringIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /** 탭버튼 설정
     */
    private void initContentsTabView(){
        // The three listeners keep exactly one tab label selected and rebuild the shared tab
        // container. onBackPressed reads these same selected states.
        m_tvBtnLibDetailInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_tvBtnLibDetailInfo.setSelected(true);
                m_tbBtnReview.setSelected(false);
                m_tvBtnSimilarContents.setSelected(false);
                m_layoutBulider.setLibDetailInfoView();
            }
        });

        m_tbBtnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_tvBtnLibDetailInfo.setSelected(false);
                m_tbBtnReview.setSelected(true);
                m_tvBtnSimilarContents.setSelected(false);
                m_layoutBulider.setReviewView();
            }
        });

        m_tvBtnSimilarContents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_tvBtnLibDetailInfo.setSelected(false);
                m_tbBtnReview.setSelected(false);
                m_tvBtnSimilarContents.setSelected(true);
                m_layoutBulider.setSimilarContents();
            }
        });

        // The detail tab starts selected, so the screen opens on product information.
        m_tvBtnLibDetailInfo.setSelected(true);
        m_layoutBulider.setLibDetailInfoView();
    }


    /** 라이브러리 정보 초기화
     */
    private void initLibInfo(){
        // Fills the header from the loaded product. The download count is wrapped in parentheses,
        // so a join count of 42 shows "(42)".
        m_ivLibIcon.setImageBitmap(m_storeProduct.getBitmapIconFile());
        m_tvLibName.setText(m_storeProduct.getProductName());
        m_tvDevName.setText(m_storeProduct.getSellerID());
        m_tvCategory.setText(m_storeProduct.getCategory());

        m_rbLibRating.setRating(m_storeProduct.getRatingValueFloat());

        m_tvDownloadCnt.setText("(" + m_storeProduct.getJoinCount() + ")");
        initPriceButton();
    }

    /**
     * 무료상품 결제 & 다운로드
     */
    /// 서버질의
    private void checkFreePay() {
        // Registers the free product with the server and splits the reply on '|'. A reply such as
        // "Y|text" starts download and install, "N|text" shows "text" in an alert, and a reply
        // with no '|' does nothing.
        String strPayResult = m_storeAction.freePay(m_storeProduct.getProductID(), m_objEnvironmentInfo.getStoreId(), m_storeProduct.getSellerID(), m_strMemberShipMarketID, m_storeProduct.getProductName(), m_storeProduct.getVersion());
        String[] arResult = strPayResult.split("\\|");
        if(arResult.length > 1){
            if(arResult[0].equals("Y")) {
                openThreadInstallPackage(m_storeProduct);
            }else{
                MessageDialog.showAlertDialog(getActivity(), getText(R.string.msg_storeproductactivity_2).toString(), arResult[1]);
            }
        }
    }


    /** 결제 화면 실행
     */
    private void showInternetBrowser(){
        // The payment URL is built from the product's point flag, the market URL, the product id
        // and the store id, and handed to StorePayActivity as the "URL" extra.
        Uri uri = StorePayment.getPointURL(m_storeProduct.getEnablePoint(), m_objEnvironmentInfo.getMarketUrl(), m_strProductID, m_objEnvironmentInfo.getStoreId());

        Intent intent = new Intent(getActivity(), StorePayActivity.class);
        intent.putExtra("URL", uri.toString());
        startActivityForResult(intent, 25);     // 실행 후 결제 시 결과를 알려주는 requestCode
        // Set after launching so that onResume rebuilds the price button when the user comes back.
        isStorePayMove = true;
    }

    private void setDownloadButtonColor(Button btnDownload){
        // Replaces the price styling that bulidLibInfoView applies with the download styling.
        btnDownload.setBackgroundResource(R.drawable.btn_bg_store_download);
        btnDownload.setTextColor(getResources().getColorStateList(R.drawable.btn_text_store_download));
    }

    private View.OnClickListener getAppDownloadListener(){

        // Free registration is used only when the price is exactly "0", no market license is set,
        // the product id does not contain "TA" and the market URL equals the fixed one; in every
        // other case the package is downloaded directly. For example, a "0" price with a license
        // set goes straight to download.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_storeProduct.getSellingPrice().equals("0") && (StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense()) && (!m_storeProduct.getProductID().contains("TA")) && (m_objEnvironmentInfo.getMarketUrl().equals(SMARTMAKER_MARKET_URL)))){
                    checkFreePay();
                } else {
                    openThreadInstallPackage(m_storeProduct);
                }
            }
        };
    }

    /** 가격 버튼 설정
     */
    private void initPriceButton() {
        // Stays 0 when the product version cannot be parsed, so an installed copy with a
        // non-negative stored version then counts as current.
        double newVersion = 0;

        try {
            newVersion = TypeX.toDouble(m_storeProduct.getVersion());
        } catch(Exception e) {
            e.printStackTrace();
        }

        EnvManager envManager = new EnvManager();
        // Installed version, read from the store properties kept in the deploy directory for this
        // product's file name. The versions are compared as numbers; for example, product version
        // 1.2 against a stored 1.1 offers the update text.
        double oldVersion = TypeX.toDouble(envManager.initStoreProperties(FileLib.getDeployDir(), m_storeProduct.getFileName()));

        ArrayList<String> installedPackagelist = ((MenuFileActivity)getActivity()).getLibSimplePackageNameList();
        // The first installed package whose name equals the product's file name decides the button
        // and ends the method, unless the trial flag is "TRUE".
        for(String packageName : installedPackagelist) {
            if(packageName.equals(m_storeProduct.getFileName()) && (m_strTrial.equals("TRUE") == false)) {
                // A version that is not newer disables the button; a newer version keeps it
                // enabled and wires the download listener.
                if(newVersion <= oldVersion){
                    m_btnPrice.setText(getText(R.string.msg_marketactivity_4));
                    m_btnPrice.setEnabled(false);
                } else{
                    m_btnPrice.setText(getText(R.string.msg_marketactivity_5));
                    m_btnPrice.setOnClickListener(getAppDownloadListener());
                }

                setDownloadButtonColor(m_btnPrice);
                return;
            }
        }

        // 회원장터일경우는 무조건 다운로드
        if(!StringLib.isEmpty(m_strMemberShipMarketID)) {
            m_btnPrice.setText(getText(R.string.lay_download));
            m_btnPrice.setOnClickListener(getAppDownloadListener());
            setDownloadButtonColor(m_btnPrice);
        } else if(StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense()) && (m_objEnvironmentInfo.getMarketUrl().equals(SMARTMAKER_MARKET_URL))) {
            String[] aResult = m_storeAction.payCheck(m_objEnvironmentInfo.getStoreId(), m_strProductID).split("\\|");
            if(aResult.length > 1) {
                // Shows the price when the product is unpaid (first part not "Y"), has no "TA" in
                // its id, and either the license is empty or trial is on. Within this branch the
                // license is already empty, so that last test always holds.
                if((aResult[0].equals("Y") == false) && (m_storeProduct.getProductID().contains("TA") == false) && ((StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense()) || (m_strTrial.equals("TRUE") == true)))) {
                    m_btnPrice.setText(StringLib.insertComma(m_storeProduct.getPriceText()));

                    // Paying takes two taps. The first tap turns the price into a purchase button,
                    // for a non-zero price or in trial mode, whose next tap opens the payment
                    // page; for a "0" price it turns into a download button instead.
                    m_btnPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(m_storeProduct.getSellingPrice().equals("0")==false || m_strTrial.equals("TRUE")==true){
                                m_btnPrice.setText(getText(R.string.lay_purchase));
                                m_btnPrice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showInternetBrowser();
                                    }
                                });
                            }else{
                                m_btnPrice.setText(getText(R.string.lay_download));
                                m_btnPrice.setOnClickListener(getAppDownloadListener());
                            }

                            setDownloadButtonColor(m_btnPrice);
                        }
                    });
                } else {
                    // An already paid product, or a "TA" product, is offered as a plain download.
                    m_btnPrice.setText(getText(R.string.lay_download));
                    m_btnPrice.setOnClickListener(getAppDownloadListener());
                    setDownloadButtonColor(m_btnPrice);
                }
            } else{
                m_btnPrice.setText("ERROR");
                m_btnPrice.setEnabled(false);
            }
        } else if(!StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense())|| !m_objEnvironmentInfo.getMarketUrl().equals(SMARTMAKER_MARKET_URL)){
            m_btnPrice.setText(getText(R.string.lay_download));
            m_btnPrice.setOnClickListener(getAppDownloadListener());
            setDownloadButtonColor(m_btnPrice);
        }

    }


    /** 패키지 다운로드 및 설치
     */
    private void openThreadInstallPackage(final StoreProduct storeProduct){

        // The progress dialog stays up until the Handler or the thread's catch dismisses it. The
        // product id and file names are read from m_storeProduct on the calling thread before the
        // download starts.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
        final String strProductID = m_storeProduct.getProductID();
        final String strFileName = m_storeProduct.getStorePackageFileName(MarketService.getUseStore());
        final String strMultiFileName = m_storeProduct.getStoreMultiFileName();

        // A Handler created with no Looper argument belongs to the thread that creates it, so the
        // download result is processed there. This method is called from click handlers and from
        // onActivityResult.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dialog.dismiss();

                // Result 0 installs the downloaded file. Result 1 and any other code each show a
                // different alert.
                if(msg.what == 0){
                    Context context = getActivity();
                    String strDeployFolderName = context.getString(R.string.model_deploy_folder_name);
                    if(m_storeAction.installPackageFile(context, strFileName, strDeployFolderName) == true){
                        EnvManager envManager = new EnvManager();
                        // On a successful install, records the product in the deploy directory
                        // that initPriceButton later reads the installed version from, passing
                        // whether its id contains "TA".
                        envManager.saveStoreProperties(FileLib.getDeployDir(), m_storeProduct, m_storeProduct.getProductID().contains("TA"));
                    }
                } else if(1==msg.what){
                    String strMsg1 = getText(R.string.msg_alarm).toString();
                    MessageDialog.showAlertDialog(getActivity(),strMsg1, getText(R.string.msg_storeproductactivity_3).toString());
                } else {
                    String strMsg1 = getText(R.string.msg_alarm).toString();
                    String strMsg2 = getText(R.string.msg_productactivity_6).toString();
                    MessageDialog.showAlertDialog(getActivity(),strMsg1,strMsg2);
                }
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // The network work runs here, off the calling thread, and the integer download
                    // result becomes the message code.
                    String strDeployFolderName = getActivity().getString(R.string.model_deploy_folder_name);

                    boolean hasLicense = !StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense());
                    // The first argument is the fixed string "0", and hasLicense is true whenever
                    // a market license is set.
                    int nResposeDownload = m_storeAction.downloadMarketPackageFile("0", strProductID, strFileName, strMultiFileName, m_strMemberShipMarketID, hasLicense, strDeployFolderName);

                    handler.sendEmptyMessage(nResposeDownload);
                } catch (Exception e) {
                    // Any exception only closes the progress dialog. No message is posted, so the
                    // user sees no alert.
                    dialog.dismiss();
                }
            }
        };

        thread.start();
    }

    // 결제 후 결과를 받는 부분
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 25 is the one showInternetBrowser uses. The payment result is read from the
        // extras of the returned intent.
        if (resultCode == Activity.RESULT_OK && requestCode == 25) {
            if (data != null) {
                String strPaymentResult = data.getExtras().getString("PAYMENT_RESULT");

                // A "NONE" result is resolved by asking the server again. When the payCheck reply
                // has at least two '|' parts, its first part replaces the result; for example,
                // "Y|..." turns "NONE" into "Y".
                if(strPaymentResult.contains("NONE")) {
                    String strResult = m_storeAction.payCheck(m_objEnvironmentInfo.getStoreId(), m_strProductID);
                    if(!StringLib.isEmpty(strResult)){
                        String [] aResult = strResult.split("\\|");
                        if (1 < aResult.length && aResult[0] != null) strPaymentResult = aResult[0];
                    }
                }

                // These checks use contains, so any result holding a capital Y counts as paid. In
                // trial mode a paid result does nothing, and a result holding "charge" only shows
                // a notice instead of installing.
                if(strPaymentResult.contains("Y")) {
                    if (m_strTrial.equals("TRUE") == false) {
                        if (true == strPaymentResult.contains("charge")) {
                            MessageDialog.showAlertDialog(getActivity(), getText(R.string.msg_storeproductactivity_4).toString(), getText(R.string.msg_storeproductactivity_5).toString());
                        } else {
                            // 결제완료
                            m_btnPrice.setText(getText(R.string.lay_download));
                            setDownloadButtonColor(m_btnPrice);
                            openThreadInstallPackage(m_storeProduct);       // 패키지 다운로드 및 설치
                        }
                    }
                }
                else {
                    MessageDialog.showAlertDialog(getActivity(), getText(R.string.msg_storeproductactivity_6).toString(), getText(R.string.msg_storeproductactivity_7).toString());
                }
            }
        }  else if (resultCode == Activity.RESULT_CANCELED && requestCode == 27) {
            // A cancelled result with request code 27 refreshes the price button only when the
            // user is logged in or a market license is set.
            if(m_objEnvironmentInfo.isStoreLogin() || !StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense())){
                initPriceButton();
            }
        }
    }


    /** 제품 정보 뷰 설정
     */
    private void initLibDetailInfo(TextView tvSummary, TextView tvDescription, TextView tvCategory, TextView tvDeveloper, TextView tvFileSize, TextView tvVersion, TextView tvUpdate){
        // Copies the product fields into the seven value views that setLibDetailInfoView has just
        // created. The category and the seller also appear in the header, read through the same
        // getters.
        tvSummary.setText(m_storeProduct.getSummary());
        tvDescription.setText(m_storeProduct.getDescription());
        tvCategory.setText(m_storeProduct.getCategory());
        tvDeveloper.setText(m_storeProduct.getSellerID());
        tvFileSize.setText(m_storeProduct.getFileSize());
        tvVersion.setText(m_storeProduct.getVersion());
        tvUpdate.setText(m_storeProduct.getLastUpdateDate());
    }


    @Override
    public boolean onBackPressed() {
        // Returns true only when it handled the press by moving from the review or
        // related-contents tab back to the detail tab; on the detail tab it returns false.
        boolean isOpenOnBackEvent = false;

        if(m_tbBtnReview.isSelected() || m_tvBtnSimilarContents.isSelected()) {
            m_tvBtnLibDetailInfo.setSelected(true);
            m_tbBtnReview.setSelected(false);
            m_tvBtnSimilarContents.setSelected(false);

            m_layoutBulider.setLibDetailInfoView();

            isOpenOnBackEvent = true;
        }

        return isOpenOnBackEvent;
    }


    /**
     * Builds every view of the screen in code and assigns the outer fragment's view fields as it
     * goes. It owns m_llTabMain, the container that each tab clears and refills, and
     * m_bIsReviewList, which lets the scroll listener page reviews only while the review tab is
     * shown.
     */
    @SuppressLint("NewApi")
    public class Bulider {
        Context m_context;
        LinearLayout m_llMainlayout;
        ScrollView m_scrollView;
        /**
         * Created by bulidMainTabView, so no tab method can run before build.
         */
        LinearLayout m_llTabMain = null;
        /**
         * True only between setReviewView and the next clearTabMainView.
         */
        boolean m_bIsReviewList = false;

        public Bulider(Context context) {
            // The root is a vertical layout that fills its parent; build returns it.
            m_context = context;
            m_llMainlayout = new LinearLayout(m_context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            m_llMainlayout.setLayoutParams(params);
            m_llMainlayout.setOrientation(LinearLayout.VERTICAL);
        }

        /** 전체 메인 뷰 붙이기
         * 뷰 => 타이틀바, 라인, 스크롤뷰
         * 스크롤뷰 => 앱소개 뷰, 라인, 탭메인, 컨텐츠 뷰
         * 신규 뷰, 데이터 설정 시, 이 메소드 하단에 새로운 뷰를 설정
         */
        private LinearLayout bulid() {

            m_llMainlayout.addView(bulidTitleBar());                                                                                //타이틀바
            m_llMainlayout.addView(bulidDividingLine());                                                                            //라인
            // The scroll view gets a single vertical child, llWrapper, which the scroll listener
            // measures as getChildAt(0).
            m_scrollView = new ScrollView(m_context);
            m_llMainlayout.addView(m_scrollView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);   //스크롤뷰

            LinearLayout llWrapper = new LinearLayout(m_context);
            llWrapper.setOrientation(LinearLayout.VERTICAL);
            m_scrollView.addView(llWrapper, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llWrapper.addView(bulidLibInfoView());                                                                                    //앱소개 뷰
            llWrapper.addView(bulidDividingLine());                                                                                 //라인
            llWrapper.addView(bulidMainTabView());                                                                                    //탭

            m_scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if(m_bIsReviewList == true){
                        // Loads the next review page once the bottom of the viewport comes within
                        // 150dp of the end of the content. If dpToPx(150) were 450, scrollY 1600
                        // plus height 1000 gives 2600, which passes 3000 minus 450, so a request
                        // starts. The cursor check in openThreadReviewList stops further pages
                        // after a short one.
                        if(m_scrollView.getScrollY() + m_scrollView.getHeight() >= m_scrollView.getChildAt(0).getHeight() - dpToPx(150)) {
                            openThreadReviewList();     // DB Thread - 리뷰 답글 리스트 불러오기
                        }
                    }
                }
            });

            return m_llMainlayout;
        }


        /** 메인 Tab View 구성
         */
        private LinearLayout bulidMainTabView(){
            // Places the tab row on top and the shared tab container below it.
            LinearLayout llWrapper = new LinearLayout(m_context);
            LinearLayout.LayoutParams lpWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llWrapper.setLayoutParams(lpWrapper);
            llWrapper.setOrientation(LinearLayout.VERTICAL);

            LinearLayout llTabList = new LinearLayout(m_context);
            // The tab row is 45dp high, with 15dp side padding and 7dp vertical padding.
            LinearLayout.LayoutParams lpTabList = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(45));
            llTabList.setOrientation(LinearLayout.HORIZONTAL);
            llTabList.setGravity(Gravity.CENTER_VERTICAL);
            int dp7 = dpToPx(7);
            int dp15 = dpToPx(15);
            llTabList.setPadding(dp15, dp7, dp15, dp7);
            llWrapper.addView(llTabList, lpTabList);

            // The three labels share this weight-1 params object, so they split the width equally
            // around the 1dp vertical lines. They are stored in the outer fields that
            // initContentsTabView and onBackPressed use.
            LinearLayout.LayoutParams lpTabBtn = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpTabBtn.weight = 1;

            m_tvBtnLibDetailInfo = LayoutManager.createSingleLineColorfulTextView(m_context, "상세설명", 17, R.drawable.btn_text_black_blue);
            m_tvBtnLibDetailInfo.setGravity(Gravity.CENTER);
            llTabList.addView(m_tvBtnLibDetailInfo, lpTabBtn);

            llTabList.addView(bulidVerticalDividingLine());

            m_tbBtnReview = LayoutManager.createSingleLineColorfulTextView(m_context, "리뷰", 17, R.drawable.btn_text_black_blue);
            m_tbBtnReview.setGravity(Gravity.CENTER);
            llTabList.addView(m_tbBtnReview, lpTabBtn);

            llTabList.addView(bulidVerticalDividingLine());

            m_tvBtnSimilarContents = LayoutManager.createSingleLineColorfulTextView(m_context, "관련 콘텐츠", 17, R.drawable.btn_text_black_blue);
            m_tvBtnSimilarContents.setGravity(Gravity.CENTER);
            llTabList.addView(m_tvBtnSimilarContents, lpTabBtn);

            m_llTabMain = new LinearLayout(m_context);
            LinearLayout.LayoutParams lpTabMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            m_llTabMain.setOrientation(LinearLayout.VERTICAL);
            llWrapper.addView(m_llTabMain, lpTabMain);

            return llWrapper;
        }


        /** Tab main layout에 붙어 있는 하위 뷰들 지우기
         */
        private void clearTabMainView(){
            // Clearing also drops the review flag, so scrolling on another tab never triggers
            // review paging; setReviewView sets it again right after.
            m_llTabMain.removeAllViews();
            m_bIsReviewList = false;
        }


        /** 같은 판매자의 다른 콘텐츠 설정
         */
        public void setSimilarContents(){
            // Each visit to this tab rebuilds the section and queries the seller's products again.
            clearTabMainView();

            LinearLayout.LayoutParams lpWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The wrapper has 20dp side margins, a 30dp top margin and a 40dp bottom margin, the
            // same values the detail tab uses.
            lpWrapper.setMargins(dpToPx(20), dpToPx(30), dpToPx(20), dpToPx(40));

            LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpTitle.bottomMargin = dpToPx(10);

            LinearLayout.LayoutParams lpScrollView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // 현재 Lib의 Seller의 다른 Lib 정보
            LinearLayout llOtherContentsOfSellerWrapper = new LinearLayout(m_context);
            llOtherContentsOfSellerWrapper.setOrientation(LinearLayout.VERTICAL);
            m_llTabMain.addView(llOtherContentsOfSellerWrapper, lpWrapper);

            TextView tvOtherContentsOfSellerTitle = LayoutManager.createSingleLineTextView(m_context, null, 17, R.color.launcher_black);
            llOtherContentsOfSellerWrapper.addView(tvOtherContentsOfSellerTitle, lpTitle);

            HorizontalScrollView hsOtherContentsOfSeller = new HorizontalScrollView(m_context);
            hsOtherContentsOfSeller.setHorizontalScrollBarEnabled(false);
            llOtherContentsOfSellerWrapper.addView(hsOtherContentsOfSeller, lpScrollView);

            LinearLayout llOtherContentsListOfSeller = new LinearLayout(m_context);
            llOtherContentsListOfSeller.setPadding(0, dpToPx(10), 0, dpToPx(10));
            llOtherContentsListOfSeller.setOrientation(LinearLayout.HORIZONTAL);
            // The list grows horizontally inside a scroller with no scroll bar, so up to ten
            // product items sit in one row.
            hsOtherContentsOfSeller.addView(llOtherContentsListOfSeller, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tvOtherContentsOfSellerTitle.setText("판매자의 다른 콘텐츠");

            // 콘텐츠 뷰 설정
            openThreadSimilarContentsList(llOtherContentsListOfSeller);
        }


        /** 같은 판매자의 다른 콘텐츠 붙이기
         */
        public void addContentsView(ViewGroup parent, StoreProduct productInfo) {
            // Inflated with attachToRoot false and then added at the end, so the items appear in
            // query order.
            LinearLayout libItemView = (LinearLayout) LayoutInflater.from(m_context).inflate(R.layout.item_store_lib, parent, false);

            ImageView iv_libIcon = (ImageView) libItemView.findViewById(R.id.iv_lib_icon);
            TextView tv_libName = (TextView) libItemView.findViewById(R.id.tv_lib_name);
            TextView tv_libType = (TextView) libItemView.findViewById(R.id.tv_lib_category);
            TextView tv_libPrice = (TextView) libItemView.findViewById(R.id.btn_lib_price);

            iv_libIcon.setImageBitmap(productInfo.getBitmapIconFile());
            tv_libName.setText(productInfo.getProductName());
            tv_libType.setText(productInfo.getCategory());
            tv_libPrice.setText(StringLib.insertComma(productInfo.getPriceText()));

            HashMap<String, Object> extra = new HashMap<>();
            // Tapping the item navigates with the value 15, the same as this fragment's default
            // VIEW_STATE, and with an extras map that carries the product id under the key the
            // constructor reads.
            extra.put(BUNDLE_KEY_PRODUCT_ID, productInfo.getProductID());
            ((MenuFileActivity)getActivity()).getNavigationManager().initChangingMainContentsBtn(libItemView, 15, extra, false);

            parent.addView(libItemView);
        }


        /** 리뷰 뷰 구성
         */
        public void setReviewView(){
            clearTabMainView();
            // The flag is set after clearing because clearTabMainView resets it.
            m_bIsReviewList = true;

            // Action row: a weight-1 gap pushes the three text buttons to the right, with
            // 12dp-high, 1dp-wide lines between them.
            LinearLayout llReviewRowWrapper = new LinearLayout(m_context);
            LinearLayout.LayoutParams lpReviewRowWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpReviewRowWrapper.setMargins(dpToPx(20), dpToPx(10), dpToPx(20), dpToPx(5));
            llReviewRowWrapper.setOrientation(LinearLayout.HORIZONTAL);
            llReviewRowWrapper.setGravity(Gravity.CENTER_VERTICAL);
            m_llTabMain.addView(llReviewRowWrapper, lpReviewRowWrapper);

            RelativeLayout rlGap = new RelativeLayout(m_context);
            LinearLayout.LayoutParams lpGap = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            llReviewRowWrapper.addView(rlGap, lpGap);

            LinearLayout.LayoutParams lpBtnWriting = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            lpBtnWriting.leftMargin = dpToPx(5);
            lpBtnWriting.rightMargin = dpToPx(5);
            TextView tvBtnWritingReview = LayoutManager.createSingleLineColorfulTextView(m_context, "리뷰 작성하기", 15, R.drawable.btn_text_black_blue);
            llReviewRowWrapper.addView(tvBtnWritingReview, lpBtnWriting);

            //디바이더 라인
            LinearLayout.LayoutParams lpDividingLine = new LinearLayout.LayoutParams(dpToPx(1), dpToPx(12), 0);
            RelativeLayout rlDividingLine1 = new RelativeLayout(m_context);
            rlDividingLine1.setLayoutParams(lpDividingLine);
            rlDividingLine1.setBackgroundColor(getResources().getColor(R.color.launcher_dividing_line));
            llReviewRowWrapper.addView(rlDividingLine1, lpDividingLine);

            TextView tvBtnWritingInquiry = LayoutManager.createSingleLineColorfulTextView(m_context, "문의하기", 15, R.drawable.btn_text_black_blue);
            llReviewRowWrapper.addView(tvBtnWritingInquiry, lpBtnWriting);

            //디바이더 라인
            RelativeLayout rlDividingLine2 = new RelativeLayout(m_context);
            rlDividingLine2.setLayoutParams(lpDividingLine);
            rlDividingLine2.setBackgroundColor(getResources().getColor(R.color.launcher_dividing_line));
            llReviewRowWrapper.addView(rlDividingLine2, lpDividingLine);

            TextView tvBtnWritingReport = LayoutManager.createSingleLineColorfulTextView(m_context, "신고하기", 15, R.drawable.btn_text_black_blue);
            llReviewRowWrapper.addView(tvBtnWritingReport, lpBtnWriting);

            // Reset before loading, so each visit starts again from the first page with the cursor
            // at 0.
            m_alReviewList.clear();
            m_nReviewItemCursorCnt = 0;
            openThreadReviewList();
            // One PostingInfo, holding the product, membership market, environment and store
            // action, serves all three buttons.
            final PostingDialog.PostingInfo postingInfo = new PostingDialog.PostingInfo(m_strProductID, m_strMemberShipMarketID, m_objEnvironmentInfo, m_storeAction);
            tvBtnWritingReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_objEnvironmentInfo.isStoreLogin()) {
                        // Posting kinds 1, 2 and 3 belong to the write, inquiry and report
                        // buttons. Only a write by a logged-in user gets a success listener, which
                        // rebuilds this tab and so reloads the list; the other dialogs, including
                        // a write opened after login, get null.
                        new PostingDialog(1, m_context, postingInfo, new PostingDialog.DialogListener() {
                            @Override
                            public void actionSuccess() {
                                setReviewView();
                            }
                        }).show();
                    }else{
                        // When the user is not logged in, the posting dialog opens only after the
                        // login dialog reports success.
                        ShowLoginDialog objLoginDialog = new ShowLoginDialog(getActivity(), m_objEnvironmentInfo, new ShowLoginDialog.LoginDialogBasicListener() {
                            @Override
                            public void actionLoginSuccess() {
                                new PostingDialog(1, m_context, postingInfo,null).show();
                            }
                        });
                        objLoginDialog.showLoginViewDialog();
                    }
                }
            });

            tvBtnWritingInquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_objEnvironmentInfo.isStoreLogin()) {
                        new PostingDialog(2, m_context, postingInfo,null).show();
                    }else{
                        ShowLoginDialog objLoginDialog = new ShowLoginDialog(getActivity(), m_objEnvironmentInfo, new ShowLoginDialog.LoginDialogBasicListener() {
                            @Override
                            public void actionLoginSuccess() {
                                new PostingDialog(2, m_context, postingInfo,null).show();
                            }
                        });
                        objLoginDialog.showLoginViewDialog();
                    }
                }
            });

            tvBtnWritingReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_objEnvironmentInfo.isStoreLogin()){
                        new PostingDialog(3, m_context, postingInfo,null).show();
                    }else{
                        ShowLoginDialog objLoginDialog = new ShowLoginDialog(getActivity(), m_objEnvironmentInfo, new ShowLoginDialog.LoginDialogBasicListener() {
                            @Override
                            public void actionLoginSuccess() {
                                new PostingDialog(3, m_context, postingInfo,null).show();
                            }
                        });
                        objLoginDialog.showLoginViewDialog();
                    }
                }
            });
        }


        /** 리뷰 뷰 붙이기
         */
        private void addReviewView(AppReply appReply) {
            // 리뷰 한개 전체 레이아웃
            LinearLayout llReviewWrapper = new LinearLayout(m_context);
            // Each entry is appended after whatever the tab container already holds and is
            // followed by a horizontal divider, so pages stack in load order.
            LinearLayout.LayoutParams lpReviewWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpReviewWrapper.setMargins(dpToPx(20), dpToPx(25), dpToPx(20), dpToPx(30));
            llReviewWrapper.setOrientation(LinearLayout.VERTICAL);
            llReviewWrapper.setGravity(Gravity.CENTER);
            m_llTabMain.addView(llReviewWrapper, lpReviewWrapper);

            // 리뷰 작성자 이름/별/날짜 레이아웃
            LinearLayout llReviewTitleWrapper = new LinearLayout(m_context);
            LinearLayout.LayoutParams lpReviewTitleWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpReviewTitleWrapper.bottomMargin = dpToPx(3);
            // Title row: the writer, a 10dp-high rating bar aligned to the bottom, a weight-1 gap,
            // then the date at the right.
            llReviewTitleWrapper.setOrientation(LinearLayout.HORIZONTAL);
            llReviewTitleWrapper.setGravity(Gravity.CENTER_VERTICAL);
            llReviewWrapper.addView(llReviewTitleWrapper, lpReviewTitleWrapper);

            TextView tvWriter = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_dark_gray);
            LinearLayout.LayoutParams lpWriter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            llReviewTitleWrapper.addView(tvWriter, lpWriter);

            RatingBar rbLibRating = LayoutManager.createRatingBar(m_context);
            LinearLayout.LayoutParams lpRating = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(10), 0);
            lpRating.leftMargin = dpToPx(3);
            lpRating.rightMargin = dpToPx(3);
            lpRating.bottomMargin = dpToPx(3);
            lpRating.gravity = Gravity.BOTTOM;
            llReviewTitleWrapper.addView(rbLibRating, lpRating);

            RelativeLayout rlGap = new RelativeLayout(m_context);
            LinearLayout.LayoutParams lpGap = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            llReviewTitleWrapper.addView(rlGap, lpGap);

            TextView tvDate = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_dark_gray);
            LinearLayout.LayoutParams lpDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            llReviewTitleWrapper.addView(tvDate, lpDate);

            // 리뷰의 내용이 들어가는 텍스트 뷰
            TextView tvText = new TextView(m_context);
            LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            tvText.setTextColor(getResources().getColor(R.color.launcher_dark_gray));
            tvText.setTextSize(14);
            llReviewWrapper.addView(tvText, lpText);

            // 하단 구분선
            m_llTabMain.addView(bulidDividingLine());

            // The text is set only after all views are attached, and the rating bar shows the
            // reply's grade.
            tvWriter.setText(appReply.getAppReplyID());
            rbLibRating.setRating(appReply.getAppReplyGrade());
            tvDate.setText(appReply.getAppReplyDate());
            tvText.setText(appReply.getrAppReplyContents());
        }


        /** 앱 상세설명 뷰 구성
         */
        public void setLibDetailInfoView(){
            // After clearing, builds the screenshot section (only when bitmaps exist), then the
            // summary, the description and the info grid, each followed by a divider, and finally
            // fills in the text.
            clearTabMainView();
            boolean bScreenshotListIsEmpty = m_alBitmap.isEmpty();

            LinearLayout.LayoutParams lpWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every section wrapper shares these 20dp side, 30dp top and 40dp bottom margins.
            lpWrapper.setMargins(dpToPx(20), dpToPx(30), dpToPx(20), dpToPx(40));

            // Title layout params
            LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpTitle.bottomMargin = dpToPx(10);

            // Text layout params
            LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Screenshot list
            if(!bScreenshotListIsEmpty) {
                LinearLayout llScreenShotListWrapper = new LinearLayout(m_context);
                llScreenShotListWrapper.setOrientation(LinearLayout.VERTICAL);
                m_llTabMain.addView(llScreenShotListWrapper, lpWrapper);

                TextView tvScreenShotListTitle = LayoutManager.createSingleLineTextView(m_context, "스크린샷", 16, R.color.launcher_black);
                llScreenShotListWrapper.addView(tvScreenShotListTitle, lpTitle);

                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(m_context);
                LinearLayout.LayoutParams lpScrollView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpScrollView.gravity = Gravity.CENTER_HORIZONTAL;
                horizontalScrollView.setHorizontalScrollBarEnabled(false);
                llScreenShotListWrapper.addView(horizontalScrollView, lpScrollView);

                LinearLayout llScreenShotList = new LinearLayout(m_context);
                llScreenShotList.setOrientation(LinearLayout.HORIZONTAL);
                llScreenShotList.setGravity(Gravity.CENTER);
                horizontalScrollView.addView(llScreenShotList, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                for (Bitmap screenshot : m_alBitmap) {
                    addScreenShotView(llScreenShotList, screenshot);
                }

                m_llTabMain.addView(bulidDividingLine());
            }

            // Summary
            LinearLayout llSummaryWrapper = new LinearLayout(m_context);
            llSummaryWrapper.setOrientation(LinearLayout.VERTICAL);
            m_llTabMain.addView(llSummaryWrapper, lpWrapper);

            TextView tvSummaryTitle = LayoutManager.createSingleLineTextView(m_context, "개요", 16, R.color.launcher_black);
            llSummaryWrapper.addView(tvSummaryTitle, lpTitle);

            TextView tvSummaryText = new TextView(m_context);
            tvSummaryText.setTextColor(getResources().getColor(R.color.launcher_dark_gray));
            tvSummaryText.setTextSize(14);
            llSummaryWrapper.addView(tvSummaryText, lpText);

            m_llTabMain.addView(bulidDividingLine());

            // Description
            LinearLayout llDescriptionWrapper = new LinearLayout(m_context);
            llDescriptionWrapper.setOrientation(LinearLayout.VERTICAL);
            m_llTabMain.addView(llDescriptionWrapper, lpWrapper);

            TextView tvDescriptionTitle = LayoutManager.createSingleLineTextView(m_context, "설명", 16, R.color.launcher_black);
            llDescriptionWrapper.addView(tvDescriptionTitle, lpTitle);

            TextView tvDescriptionText = new TextView(m_context);
            tvDescriptionText.setTextColor(getResources().getColor(R.color.launcher_dark_gray));
            tvDescriptionText.setTextSize(14);
            llDescriptionWrapper.addView(tvDescriptionText, lpText);

            m_llTabMain.addView(bulidDividingLine());

            // LibInfo
            LinearLayout llInfoWrapper = new LinearLayout(m_context);
            llInfoWrapper.setOrientation(LinearLayout.VERTICAL);
            m_llTabMain.addView(llInfoWrapper, lpWrapper);

            TextView tvInfoTitle = LayoutManager.createSingleLineTextView(m_context, "정보", 16, R.color.launcher_black);
            llInfoWrapper.addView(tvInfoTitle, lpTitle);

            LinearLayout.LayoutParams lpInfoRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Info row1
            LinearLayout llInfoRow1 = new LinearLayout(m_context);
            llInfoRow1.setOrientation(LinearLayout.HORIZONTAL);
            llInfoWrapper.addView(llInfoRow1, lpInfoRow);

            final int dp3 = dpToPx(3);
            // Info grid cells: labels are fixed at 55dp, and values take the remaining width
            // through weight 1, with 3dp margins. Rows one and two each hold two label/value
            // pairs, and row three holds one.
            LinearLayout.LayoutParams lpRowTitle = new LinearLayout.LayoutParams(dpToPx(55), LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            lpRowTitle.setMargins(dp3, dp3, dp3, dp3);
            LinearLayout.LayoutParams lpRowText = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lpRowText.setMargins(dp3, dp3, dp3, dp3);

                // Category
            TextView tvCategoryTitle = LayoutManager.createSingleLineTextView(m_context, "카테고리", 14, R.color.launcher_dark_gray);
            llInfoRow1.addView(tvCategoryTitle, lpRowTitle);
            TextView tvCategoryText = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            llInfoRow1.addView(tvCategoryText, lpRowText);

                // Developer
            TextView tvDevTitle = LayoutManager.createSingleLineTextView(m_context, "개발자", 14, R.color.launcher_dark_gray);
            llInfoRow1.addView(tvDevTitle, lpRowTitle);
            TextView tvDevText = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            llInfoRow1.addView(tvDevText, lpRowText);

            // Info row2
            LinearLayout llInfoRow2 = new LinearLayout(m_context);
            llInfoRow2.setOrientation(LinearLayout.HORIZONTAL);
            llInfoWrapper.addView(llInfoRow2, lpInfoRow);

                // File size
            TextView tvFileSizeTitle = LayoutManager.createSingleLineTextView(m_context, "크기", 14, R.color.launcher_dark_gray);
            llInfoRow2.addView(tvFileSizeTitle, lpRowTitle);
            TextView tvFileSizeText = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            llInfoRow2.addView(tvFileSizeText, lpRowText);

                // Version
            TextView tvVersionTitle = LayoutManager.createSingleLineTextView(m_context, "버전", 14, R.color.launcher_dark_gray);
            llInfoRow2.addView(tvVersionTitle, lpRowTitle);
            TextView tvVersionText = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            llInfoRow2.addView(tvVersionText, lpRowText);

            // Info row3
            LinearLayout llInfoRow3 = new LinearLayout(m_context);
            llInfoRow3.setOrientation(LinearLayout.HORIZONTAL);
            llInfoWrapper.addView(llInfoRow3, lpInfoRow);

                // Update
            TextView tvUpdateTitle = LayoutManager.createSingleLineTextView(m_context, "업데이트", 14, R.color.launcher_dark_gray);
            llInfoRow3.addView(tvUpdateTitle, lpRowTitle);
            TextView tvUpdateText = LayoutManager.createSingleLineTextView(m_context, null, 14, R.color.launcher_black);
            llInfoRow3.addView(tvUpdateText, lpRowText);

            // 텍스트 데이터 설정
            initLibDetailInfo(tvSummaryText, tvDescriptionText, tvCategoryText, tvDevText, tvFileSizeText, tvVersionText, tvUpdateText);
        }


        /** 스크린 샷 이미지 뷰 붙이기
         */
        private void addScreenShotView(LinearLayout llScreenShotList, final Bitmap screenshot) {
            // Each screenshot sits in its own wrapper inside the horizontal row. The thumbnail is
            // fixed at 260dp high, and ResizingWidthImageView derives its width from that height.
            LinearLayout llScreenShotWrapper = new LinearLayout(m_context);
            llScreenShotWrapper.setOrientation(LinearLayout.VERTICAL);
            llScreenShotList.addView(llScreenShotWrapper, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            ResizingWidthImageView ivScreenShot = new ResizingWidthImageView(m_context);
            LinearLayout.LayoutParams lpScreenShot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(260));
            int dp5 = dpToPx(5);
            int dp10 = dpToPx(10);
            lpScreenShot.setMargins(dp10, dp5, dp10, dp5);
            ivScreenShot.setImageBitmap(screenshot);
            ivScreenShot.setAdjustViewBounds(true);
            llScreenShotWrapper.addView(ivScreenShot, lpScreenShot);
            ivScreenShot.setClickable(true);

            // 클릭 시 스크린샷을 전체 화면 다이얼로그로 표시
            ivScreenShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens a dialog with the same bitmap, sized to the display width and to
                    // the display height minus 100dp; tapping the enlarged image cancels the
                    // dialog.
                    LinearLayout llScreenShotWrapper = new LinearLayout(m_context);
                    LinearLayout.LayoutParams lpScreenShot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llScreenShotWrapper.setLayoutParams(lpScreenShot);
                    llScreenShotWrapper.setGravity(Gravity.CENTER);
                    llScreenShotWrapper.setOrientation(LinearLayout.VERTICAL);

                    ResizingWidthImageView ivScreenShot_fullScreen = new ResizingWidthImageView(m_context);
                    ivScreenShot_fullScreen.setImageBitmap(screenshot);
                    llScreenShotWrapper.addView(ivScreenShot_fullScreen, LayoutManager.getDisplayWidth(), LayoutManager.getDisplayHeight() - dpToPx(100));
                    ivScreenShot_fullScreen.setAdjustViewBounds(true);

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_context);
                    dialogBuilder.setView(llScreenShotWrapper);
                    final AlertDialog dialog = dialogBuilder.create();

                    ivScreenShot_fullScreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    dialog.show();
                }
            });
        }

        /** 탭 버튼 사이 세로 구분선 설정
         */
        private RelativeLayout bulidVerticalDividingLine() {
            // 1dp wide and as tall as the row minus 3dp top and bottom margins, with zero weight
            // so the tab labels split the remaining width.
            RelativeLayout rlDividingLine = new RelativeLayout(m_context);
            LinearLayout.LayoutParams lpDividingLine = new LinearLayout.LayoutParams(dpToPx(1), LinearLayout.LayoutParams.MATCH_PARENT);
            lpDividingLine.weight = 0;
            lpDividingLine.topMargin = dpToPx(3);
            lpDividingLine.bottomMargin = dpToPx(3);
            rlDividingLine.setLayoutParams(lpDividingLine);
            rlDividingLine.setBackgroundColor(getResources().getColor(R.color.launcher_dividing_line));
            return rlDividingLine;
        }


        /** 라이브러리 상세 뷰 구분선 설정
         */
        private RelativeLayout bulidDividingLine() {
            // Full-width 1dp line in the divider color, used between sections and after each
            // review.
            RelativeLayout rlDividingLine = new RelativeLayout(m_context);
            LinearLayout.LayoutParams lpDividingLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
            rlDividingLine.setLayoutParams(lpDividingLine);
            rlDividingLine.setBackgroundColor(getResources().getColor(R.color.launcher_dividing_line));
            return rlDividingLine;
        }


        /** 라이브러리 상단 내용 뷰 설정
         */
        private LinearLayout bulidLibInfoView(){
            // Header: a 100dp icon on the left, and a 100dp-high text column where name, seller
            // and category share the height by weight, followed by a 22dp row with the rating, the
            // download count and the price button.
            LinearLayout llLibInfo = new LinearLayout(m_context);
            LinearLayout.LayoutParams lpLibInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llLibInfo.setLayoutParams(lpLibInfo);
            int dp15 = dpToPx(15);
            int dp20 = dpToPx(20);
            llLibInfo.setPadding(dp20, dp15, dp20, dp15);
            llLibInfo.setOrientation(LinearLayout.HORIZONTAL);
            llLibInfo.setGravity(Gravity.CENTER_VERTICAL);

            m_ivLibIcon = new ImageView(m_context);
            LinearLayout.LayoutParams lpLibIcon = new LinearLayout.LayoutParams(dpToPx(100), dpToPx(100));
            int dp5 = dpToPx(5);
            lpLibIcon.setMargins(dp5, dp5, dp5, dp5);
            m_ivLibIcon.setAdjustViewBounds(true);
            llLibInfo.addView(m_ivLibIcon, lpLibIcon);

            LinearLayout llLibInfoText = new LinearLayout(m_context);
            LinearLayout.LayoutParams lpLibInfoText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(100));
            lpLibInfoText.setMargins(dp5, dp5, dp5, dp5);
            llLibInfoText.setGravity(Gravity.CENTER_VERTICAL);
            llLibInfoText.setOrientation(LinearLayout.VERTICAL);
            llLibInfo.addView(llLibInfoText, lpLibInfoText);

            LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            lpTextView.weight = 1;
            m_tvLibName = LayoutManager.createSingleLineTextView(m_context, null, 19, R.color.launcher_black);
            llLibInfoText.addView(m_tvLibName, lpTextView);

            m_tvDevName = LayoutManager.createSingleLineTextView(m_context, null, 15, R.color.launcher_black);
            llLibInfoText.addView(m_tvDevName, lpTextView);

            m_tvCategory = LayoutManager.createSingleLineTextView(m_context, null, 12, R.color.launcher_dark_gray);
            llLibInfoText.addView(m_tvCategory, lpTextView);

            LinearLayout llRatingBarWrapper = new LinearLayout(m_context);
            LinearLayout.LayoutParams lpRatingBarWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(22));
            // Gravity is set again here, replacing the CENTER_VERTICAL set above, so the column's
            // content aligns to the bottom.
            llLibInfoText.setGravity(Gravity.BOTTOM);
            llLibInfoText.addView(llRatingBarWrapper, lpRatingBarWrapper);

            m_rbLibRating = LayoutManager.createRatingBar(m_context);
            LinearLayout.LayoutParams lpRating = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(10), 0);
            lpRating.gravity = Gravity.BOTTOM;
            llRatingBarWrapper.addView(m_rbLibRating, lpRating);

            m_tvDownloadCnt = LayoutManager.createSingleLineTextView(m_context, null, 10, R.color.launcher_dark_gray);
            LinearLayout.LayoutParams lpDownCnt = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lpDownCnt.leftMargin = dp5;
            lpDownCnt.gravity = Gravity.BOTTOM;
            llRatingBarWrapper.addView(m_tvDownloadCnt, lpDownCnt);

            m_btnPrice = new Button(m_context);
            LinearLayout.LayoutParams lpDown = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(22), 0);
            m_btnPrice.setPadding(dp5, 0, dp5, 0);
            m_btnPrice.setGravity(Gravity.CENTER);
            // The price button starts with price styling; setDownloadButtonColor later switches it
            // to download styling.
            m_btnPrice.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_store_price));
            m_btnPrice.setTextColor(getResources().getColorStateList(R.drawable.btn_text_store_price));
            m_btnPrice.setTextSize(13);
            llRatingBarWrapper.addView(m_btnPrice, lpDown);

            return llLibInfo;
        }


        /** 마켓 상세 액티비티 타이틀바 설정
         */
        private LinearLayout bulidTitleBar(){
            // A 57dp bar with the back button on the left, a weight-1 gap, then the interest,
            // share and search buttons, all stored in the fields that initTitleBar wires.
            LinearLayout titleBar = new LinearLayout(m_context);
            LinearLayout.LayoutParams lpTitleBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(57));
            titleBar.setLayoutParams(lpTitleBar);
            int dp20 = dpToPx(20);
            titleBar.setPadding(dp20, 0, dp20, 0);
            titleBar.setGravity(Gravity.CENTER_VERTICAL);
            titleBar.setBackgroundColor(getResources().getColor(R.color.launcher_bg_siver_light));

            m_imgBtnBack = new ImageButton(m_context);
            m_imgBtnBack.setImageResource(R.drawable.btn_ic_titlebar_back);
            LinearLayout.LayoutParams lpImgbtnBack = new LinearLayout.LayoutParams(dpToPx(30), dpToPx(40));
            lpImgbtnBack.weight = 0;
            // 0x00000000 is fully transparent, so only the icon image shows.
            m_imgBtnBack.setBackgroundColor(0x00000000);
            titleBar.addView(m_imgBtnBack, lpImgbtnBack);

            RelativeLayout rlGap = new RelativeLayout(m_context);
            LinearLayout.LayoutParams lpGap = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpGap.weight = 1;
            titleBar.addView(rlGap, lpGap);

            int dp40 = dpToPx(40);
            m_imgBtnInterest = new ImageButton(m_context);
            m_imgBtnInterest.setImageResource(R.drawable.launcher_btn_ic_app_detail_interest_btn);
            LinearLayout.LayoutParams lpImgbtnInterest = new LinearLayout.LayoutParams(dp40, dp40);
            lpImgbtnInterest.rightMargin = dpToPx(5);
            lpImgbtnInterest.leftMargin = dpToPx(5);
            lpImgbtnInterest.weight = 0;
            m_imgBtnInterest.setBackgroundColor(0x00000000);
            titleBar.addView(m_imgBtnInterest, lpImgbtnInterest);

            m_imgBtnShare = new ImageButton(m_context);
            m_imgBtnShare.setImageResource(R.drawable.btn_ic_store_sharing);
            LinearLayout.LayoutParams lpImgbtnShare = new LinearLayout.LayoutParams(dp40, dp40);
            lpImgbtnShare.rightMargin = dpToPx(5);
            lpImgbtnShare.leftMargin = dpToPx(5);
            lpImgbtnShare.weight = 0;
            m_imgBtnShare.setBackgroundColor(0x00000000);
            titleBar.addView(m_imgBtnShare, lpImgbtnShare);

            m_imgBtnSearch = new ImageButton(m_context);
            m_imgBtnSearch.setImageResource(R.drawable.btn_ic_store_search_blue);
            LinearLayout.LayoutParams lpImgbtnSearch = new LinearLayout.LayoutParams(dp40, dp40);
            lpImgbtnSearch.rightMargin = dpToPx(5);
            lpImgbtnSearch.leftMargin = dpToPx(5);
            lpImgbtnSearch.weight = 0;
            m_imgBtnSearch.setBackgroundColor(0x00000000);
            titleBar.addView(m_imgBtnSearch, lpImgbtnSearch);

            return titleBar;
        }


        /** DP->PX 변환
         */
        private int dpToPx(int dp){
            // Every size in this class goes through LayoutManager.dpToPx.
            return LayoutManager.dpToPx(dp);
        }


        /**
         * ImageView whose width follows from its height and the drawable's aspect ratio, used for
         * screenshots that must keep a fixed height.
         */
        public class ResizingWidthImageView extends ImageView {

            public ResizingWidthImageView(Context context) {
                super(context);
            }

            public ResizingWidthImageView(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            public ResizingWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Without a drawable, the default ImageView measurement applies.
                Drawable d = getDrawable();

                if (d != null) {
                    // Width from the given height, keeping the drawable's aspect ratio, rounded up
                    int height = MeasureSpec.getSize(heightMeasureSpec);
                    int width = (int) Math.ceil((float) height * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
                    // The width spec is ignored. With a height of 260px and an image 1080 wide by
                    // 1920 high, the width is ceil(146.25) = 147.
                    setMeasuredDimension(width, height);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}
