/*
 * Carries a fixed set of values given to the constructor (mSource, mTarget, the mDeciBel range,
 * mLimitTime, the mTts strings, mVolumeLevel and isReivewCheak) and exposes them through getters.
 * Reading the value produces a new TranslatorServer with every field copied. Every property reads
 * as 0, and writes return codes without changing state. isReivewCheak is the only field that can
 * change after construction.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class TranslatorServer extends CExeServer{
	private CScriptDoc mObjDoc;
	private String mSource;
	private String mTarget;
	private int mDeciBelMin;
	private int mDeciBelMax;
	private int mLimitTime;
	private String mTtsNegative;
	private String mTtsSpeed;
	private int mVolumeLevel;
	private String isReivewCheak;
	/**
	 * Leaves the document and all strings null and all numbers 0, so copies made from this
	 * instance carry those defaults.
	 */
	public TranslatorServer(CScriptDoc objDoc) {
		super(objDoc);
	}

	public TranslatorServer(CScriptDoc objDoc, String in_source, String in_target ,int in_decibelmin, int in_decibelmax, int in_limttime, String in_ttsnegative, String in_ttsspeed, int in_volumelevel,String in_reviecheak) {
		super(objDoc);
		mObjDoc = objDoc;
		mSource = in_source;
		mTarget = in_target;
		mDeciBelMin = in_decibelmin;
		mDeciBelMax = in_decibelmax;
		mLimitTime = in_limttime;
		mTtsNegative = in_ttsnegative;
		mTtsSpeed = in_ttsspeed;
		mVolumeLevel = in_volumelevel;
		isReivewCheak = in_reviecheak;
	}

	@Override
	public int get_Value(CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		int nResult;
		if(pvaArgs == null || 1 > pvaArgs.length) {
			nResult = 9;
		}else {
			// The copy shares the same String references and copies the ints by value.
			TranslatorServer mTranslatorServer = new TranslatorServer(mObjDoc ,mSource ,mTarget,mDeciBelMin,mDeciBelMax,mLimitTime,mTtsNegative,mTtsSpeed,mVolumeLevel,isReivewCheak);
			pRetVal.setValue(mTranslatorServer);
			nResult = 0;
		}
		return nResult;
	}

	@Override
	public int set_Value(CVariantX[] pvaArgs, CVariantX pValue) throws PQScriptException {
		if(pValue == null) {
			return 3;
		}else if(pvaArgs == null || 1 > pvaArgs.length) {
			return 9;
		}else {
			return 0;
		}
	}

	@Override
	public int get_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		pRetVal.setValue(0);
		return 0;
	}

	@Override
	public int set_Property(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
			return 0;
	}

	@Override
	protected void dropServer() {
	}

	@Override
	public boolean isValidServer() {
		return true;
	}

	public String getSource() {
		return mSource;
	}

	public String getTarget() {
		return mTarget;
	}

	public int getDeciBelMin() {
		return mDeciBelMin;
	}

	public int getDeciBelMax() {
		return mDeciBelMax;
	}

	public int getLimitTime() {
		return mLimitTime;
	}

	public String getTtsNegative() {
		return mTtsNegative;
	}

	public String getTtsSpeed() {
		return mTtsSpeed;
	}

	public int getVolumeLevel() {
		return mVolumeLevel;
	}

	public String getReivewCheak() {
		return isReivewCheak;
	}

	/**
	 * Copies already returned by get_Value keep the old value, because each copy has its own
	 * field.
	 */
	public void setReivewCheak(String isReivewCheak) {
		this.isReivewCheak = isReivewCheak;
	}
}
