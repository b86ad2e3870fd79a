/*
 * Base fragment that gives store screens a StoreAction connection and icon loading.
 * initStoreAction must run before loadProductIconFile, which downloads icons through
 * m_storeAction.
 */
package com.bralador.pqandroid.fragment.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;

import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

public abstract class DbConFragment extends Fragment {
	
	/** set (initialize) if necessary */
	protected StoreAction m_storeAction;
	
	protected EnvironmentInfo m_objEnvironmentInfo;
	
	
	/** initialize {@link #m_storeAction} */
	protected void initStoreAction() {
		// The host activity must be a MenuFileActivity, or the cast throws. MarketService is
		// configured from the environment before the StoreAction is built.
		m_objEnvironmentInfo = ((MenuFileActivity) getActivity()).getEnvironmentInfo();
		
		MarketService.initMarketService(m_objEnvironmentInfo.getMarketUrl(), m_objEnvironmentInfo.getAppMarket(), m_objEnvironmentInfo.getKRLocale());
		
		m_storeAction = new StoreAction(m_objEnvironmentInfo);
		
		MarketService.setPortalConnectStatus(true);
		MarketService.setUseStore(true);
	}
	
	protected void loadProductIconFile(StoreProduct storeProduct) {
		Bitmap bitmap;
		String strFileName = storeProduct.getIconFileName();
		// A non-empty icon file name is downloaded; otherwise the platform's default app icon is
		// decoded from resources.
		if (! StringLib.isEmpty(strFileName)) {
			bitmap = m_storeAction.getDownloadImage(strFileName);
			
			storeProduct.setBitmapIconFile(bitmap);
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.sym_def_app_icon);
			storeProduct.setBitmapIconFile(bitmap);
		}
	}
}
