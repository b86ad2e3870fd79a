/*
 * Hosts the store screen: a title bar with App, Book and My room buttons, a search box, and a
 * child area (ll_store_fragment) whose content replaceFragment swaps. Each button calls
 * replaceFragment with a state constant. getFragment builds a new StoreMainFragment or
 * MyRoomFragment for that state, the transaction puts it in the child area, and the new child is
 * pushed on m_backStack. The host activity sends its back button to onBackPressed, which pops that
 * stack to bring back the previous child. Child fragments call changeTitleBtnState so the
 * highlighted button matches what is shown.
 */
package com.bralador.pqandroid.fragment.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LimitedSizeStack;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.util.HashMap;

/**
 * App, Book 목록을 표시하는 프래그먼트
 */
public class StoreFragment extends Fragment implements MenuFileActivity.OnBackButtonClickListener {
    /**
     * Key under which the search and list screens receive LIB_TYPE_APP or LIB_TYPE_BOOK.
     */
    public static final String BUNDLE_KEY_LIB_TYPE = "library_type";

    public static final int LIB_TYPE_APP = 1;
    public static final int LIB_TYPE_BOOK = 2;

    public static final int BACK_STACK_SIZE = 5; // 백 스택의 최대 크기
    public static final int FRAGMENT_STATE_MAIN_APP= 1;
    public static final int FRAGMENT_STATE_MAIN_BOOK= 2;
    public static final int FRAGMENT_STATE_MY_ROOM= 3;

    private static final int VIEW_STATE = 2;

    private Button m_imgBtnApp;
    private Button m_imgBtnBook;
    private Button m_imgBtnMyRoom;

    /**
     * Holds the child fragments in the order they were shown. replaceFragment and onBackPressed
     * push whatever they display, so the top entry is normally the visible child.
     */
    private LimitedSizeStack<Fragment> m_backStack = new LimitedSizeStack<Fragment>(BACK_STACK_SIZE);
    private MenuFileActivity m_mainActivity;
    /**
     * Last selected state, starting at FRAGMENT_STATE_MAIN_APP. It lives in the instance, so a
     * recreated view reopens the same tab.
     */
    private int m_nfragmentState = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The cast requires the host to be a MenuFileActivity. Registering as its back listener
        // lets the activity pass back presses to onBackPressed.
        m_mainActivity = (MenuFileActivity) getActivity();
        m_mainActivity.changeNaviBarState(VIEW_STATE);
        m_mainActivity.setOnBackButtonClickLinstener(this);

        View storeFragment = inflater.inflate(R.layout.fragment_store,
                container, false);
        initSearchView(storeFragment, R.id.et_titlebar_search_key, R.id.imgbtn_titlebar_search);
        initTitlebarImgBtn(storeFragment);

        // Shows the child for the remembered state and pushes it, so every view creation adds one
        // stack entry.
        replaceFragment(m_nfragmentState);

        return storeFragment;
    }

    /**
     * 스토어 메인 화면의 이미지 버튼(App, Book, My room)의 선택 상태를 표시한다.
     */
    protected void changeTitleBtnState( int nfragmentState) {

        // Values other than the three states leave all buttons unchanged.
        switch (nfragmentState) {
            case FRAGMENT_STATE_MAIN_APP:
                m_imgBtnApp.setSelected(true);
                m_imgBtnBook.setSelected(false);
                m_imgBtnMyRoom.setSelected(false);
                break;
            case FRAGMENT_STATE_MAIN_BOOK:
                m_imgBtnApp.setSelected(false);
                m_imgBtnBook.setSelected(true);
                m_imgBtnMyRoom.setSelected(false);
                break;
            case FRAGMENT_STATE_MY_ROOM:
                m_imgBtnApp.setSelected(false);
                m_imgBtnBook.setSelected(false);
                m_imgBtnMyRoom.setSelected(true);
                break;
        }
    }

    /**
     * 현재 화면의 fragment을 다른 Fragment로 대체한다.
     * @param nfragmentState
     */
    protected void replaceFragment(int nfragmentState) {

        // Stored before the child is built so that a later view recreation restores this tab.
        // Tapping the tab already shown still builds a fresh child and pushes it.
        m_nfragmentState = nfragmentState;
        Fragment f = getFragment(m_nfragmentState);
        FragmentTransaction transaction = m_mainActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_store_fragment, f);

        // Pushed before commit. onBackPressed relies on the top entry being the visible child.
        m_backStack.push(f); // 스택에 Fragment을 누적
        transaction.commit();
    }

    private Fragment getFragment(int nfragmentState) {

        Fragment fragment = null;

        // Both store tabs share StoreMainFragment, with the state passed as its list type. Any
        // other value returns null.
        switch (nfragmentState) {
            case FRAGMENT_STATE_MAIN_APP:
                fragment = new StoreMainFragment(this, FRAGMENT_STATE_MAIN_APP);
                break;
            case FRAGMENT_STATE_MAIN_BOOK:
                fragment = new StoreMainFragment(this, FRAGMENT_STATE_MAIN_BOOK);
                break;
            case FRAGMENT_STATE_MY_ROOM:
                fragment = new MyRoomFragment(this);
                break;
        }
        return fragment;
    }

    /**
     * 스토어 메인 화면에 상단 이미지 버튼(App, Book, My room)에 리스너를 설정한다.
     * @param storeFragment
     */
    private void initTitlebarImgBtn(View storeFragment) {
        m_imgBtnApp = (Button) storeFragment.findViewById(R.id.btn_app);
        m_imgBtnBook = (Button) storeFragment.findViewById(R.id.btn_book);
        m_imgBtnMyRoom = (Button) storeFragment.findViewById(R.id.btn_my_room);

        m_imgBtnApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(FRAGMENT_STATE_MAIN_APP);
            }
        });

        m_imgBtnBook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(FRAGMENT_STATE_MAIN_BOOK);
            }
        });

        m_imgBtnMyRoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(FRAGMENT_STATE_MY_ROOM);
            }
        });
    }

    /**
     * 검색 버튼에 검색화면으로 이동하는 리스너를 설정한다.
     * @param libListFragment
     */
    private void initSearchView(View libListFragment,
            int idSearchKeyEditText, int idSearchBtn) {
        // Final so the click listener reads the typed text when the button is clicked, not when it
        // is set up.
        final EditText m_etSearchKey = (EditText) libListFragment
                .findViewById(idSearchKeyEditText);
        ImageButton m_imgBtnSearch = (ImageButton) libListFragment
                .findViewById(idSearchBtn);

        m_imgBtnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 검색창에 입력된 키워드를 얻는다.
                Editable searchKey = m_etSearchKey.getText();

                // 검색 키워드와 라이브러리 종류를 담아 검색화면으로 이동
                HashMap<String, Object> extra = new HashMap<String, Object>();
                extra.put("search_keyword", searchKey.toString());
                // The type follows the Book button's selection. Book selected gives LIB_TYPE_BOOK;
                // App or My room selected gives LIB_TYPE_APP.
                extra.put(BUNDLE_KEY_LIB_TYPE, m_imgBtnBook.isSelected() ? LIB_TYPE_BOOK : LIB_TYPE_APP);

                // 키보드를 숨긴다.
                InputMethodManager imm = (InputMethodManager)m_mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the content changes so it does not stay open over
                // the next screen.
                imm.hideSoftInputFromWindow(m_etSearchKey.getWindowToken(), 0);

                m_mainActivity.changeMainContentsView(13, extra);

            }
        });
    }

    //메뉴 백키 이벤트 발생함(back 버튼을 활성화 할지 말지를 return 함)
    @Override
    public boolean onBackPressed() {

        // Two pops are needed because the top entry is the child being shown. For example, with
        // stack [App, Book], Book is dropped, App is popped, displayed and pushed back, leaving
        // [App].
        if(!m_backStack.isEmpty())
        {
            m_backStack.pop(); //현재 fragment 제거
            Fragment f = m_backStack.pop(); //이전 fragment

            // If the previous entry is null, the current child has still been removed from the
            // stack, and the press is reported as not handled.
            if(f != null) {
                FragmentTransaction transaction = m_mainActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.ll_store_fragment, f);

                m_backStack.push(f); //표시한 fragment를 다시 스택에 삽입

                transaction.commit();
                // True tells the activity that this fragment consumed the back press.
                return true;
            }
        }

        return false;
    }

}
