/*
 * Holds one latitude and longitude pair for scripts. Reading the value hands back a new PathServer
 * with the same pair, and getMakerLoc exposes the pair as a two-element list.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class PathServer extends CExeServer {
	private CScriptDoc m_objDoc;
	private double m_dLatitude;
	private double m_dLongitude;
	/**
	 * Sets no coordinates, so both stay 0.0, and the m_objDoc field declared here stays null.
	 */
	public PathServer(CScriptDoc objDoc) {
		super(objDoc);
	}
	public PathServer(CScriptDoc objDoc, double dLatitude, double dLongitude) {
		super(objDoc);
		m_objDoc = objDoc;
		m_dLatitude = dLatitude;
		m_dLongitude = dLongitude;
	}
	@Override
	public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal) {
		int nResult;
		if(pvaArgs == null || 1 > pvaArgs.length) {
			nResult = 9;
		}else {
			PathServer pathServer = new PathServer(m_objDoc, m_dLatitude, m_dLongitude);
			pRetVal.setValue(pathServer);
			nResult = 0;
		}
		return nResult;
	}
	@Override
	public int set_Value(CVariantX[] pvaArgs, CVariantX pValue) {
		if(pValue == null) {
			return 3;
		}else if(pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}else {
			return 0;
		}
	}
	@Override
	public int get_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
		pRetVal.setValue(0);
		return 0;
	}
	@Override
	public int set_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		return 0;
	}
	/**
	 * Latitude is element 0 and longitude element 1; each call builds a new list.
	 */
	public ArrayList<Double> getMakerLoc(){
		ArrayList<Double> mMakerLoc = new ArrayList<>();
		mMakerLoc.add(m_dLatitude);
		mMakerLoc.add(m_dLongitude);
		return mMakerLoc;
	}
	@Override
	protected void dropServer() {
	}
	@Override
	public boolean isValidServer() {
		return true;
	}
}
