package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topsmartatom.AdvertiseAttrib;

/**
 * Plain stand-in for the ad service behind the advertise atom: no ad network is reached. The view
 * keeps the atom's place on the form and stays empty, and an interstitial request shows nothing.
 */
public class AdvertiseofAtom extends FrameLayout {
	private AdvertiseAttrib m_objAttrib;

	public AdvertiseofAtom(Context context) {
		super(context);
	}

	public void initAdvertise(Context context, AdvertiseAttrib objAttrib) {
		m_objAttrib = objAttrib;
	}

	public void setLandStyle(Attrib objAttrib) {
		// Throws ClassCastException unless objAttrib is an AdvertiseAttrib.
		m_objAttrib = (AdvertiseAttrib) objAttrib;
	}

	public void showInterstitialView() {
		// m_objAttrib is null if neither initAdvertise nor setLandStyle ran; the log then shows an
		// empty id.
		Log.i("AdvertiseofAtom", "no ad service: interstitial " + (m_objAttrib != null ? m_objAttrib.getAdUnitId() : "") + " not shown");
	}
}
