/*
 * Shows the developer test screen: inflates its layout, hands the title-bar back button to the
 * host activity and reports its state number through changeNaviBarState.
 */
package com.bralador.pqandroid.fragment.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

public class DevTestFragment extends Fragment {
    
    /**
     * Matches the number ConfigFragment binds to its developer options row.
     */
    private static final int VIEW_STATE = 9;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View devTestFragment = inflater.inflate(R.layout.fragment_config_dev_test, container, false);
        
        ImageButton imgBtnBack = (ImageButton)devTestFragment.findViewById(R.id.btn_titlebar_back);
        
        ((MenuFileActivity) getActivity()).initBackBtn(imgBtnBack);
        
        ((MenuFileActivity) getActivity()).changeNaviBarState(VIEW_STATE);
        
        return  devTestFragment;
    }
}
