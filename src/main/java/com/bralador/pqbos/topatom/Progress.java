/*
 * Wraps a ProgressofAtom view around the bar state kept in a ProgressAttrib, and exposes that
 * state through numeric property and action IDs. action, getProperty and setProperty accept either
 * a short index or a name ID for each entry and route it to get_ProgProperty, set_ProgProperty,
 * raw_ProgAction or the inherited Gdi, Ref, Atom, Move and Land handlers. Value changes go through
 * setProgressValue, which pushes the new position and percent text into the view, so createControl
 * must run before any value change or animation.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.topatom.control.ProgressofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Progress extends See {

	/**
	 * The view built by createControl; null until then, and used by setProgressValue and
	 * startAnimation.
	 */
	ProgressofAtom m_wndProgress;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	/**
	 * Styles the new view from the attribute object and seeds its percent text, so the first draw
	 * matches the loaded value.
	 */
	@Override
	protected View createControl(Context context) {
		m_wndProgress = new ProgressofAtom(context);
		m_wndProgress.setLandStyle(m_pAttrib);
		m_wndProgress.setPercent( getProgressPercent() );

		return m_wndProgress;
	}

	@Override
	public void moveControl(View wndAtom, Rectangle rcAtom)
	{	
		Rectangle rcClone = rcAtom.clone();
		if (rcClone.getHeight()<24) {
		}	
		
		super.moveControl(wndAtom, rcClone);
	}	
	

	/**
	 * Converts the value to a percent of the min-to-max range, with at most two decimals and no
	 * trailing zeros: min 0, max 3, value 1 gives "33.33"; min 0, max 200, value 50 gives "25".
	 */
	public String getProgressPercent()
	{
		ProgressAttrib objAttrib = (ProgressAttrib) getAttrib();
		int nRange = objAttrib.getMaxValue() - objAttrib.getMinValue();
		double dProgressValue = 0;
		// When max is not above min the range is empty or negative, so the division is skipped and
		// the text stays "0".
		if (nRange > 0) {
			dProgressValue = (objAttrib.getValue() - objAttrib.getMinValue()) * 100.0 / nRange;
		}

		NumberFormat objNumberFormat = new DecimalFormat("#.##");
		return objNumberFormat.format(dProgressValue);
	}

	// Each property or action can be addressed by its short index or by its name ID.
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs,CVariantX pRetVal) {
		// IDs not matched here fall through to getProperty, so the same number space also reads
		// properties.
		int dwRet;
		switch (wPropID) {
		case 18:
		case 467:
			dwRet = raw_ProgAction(467, pvaArgs,	pRetVal);
			break;
		case 19:
		case 468:
			dwRet = raw_ProgAction(468, pvaArgs, pRetVal);
			break;
		case 20:
		case 306:
			dwRet = raw_MoveAtom(pvaArgs, pRetVal);
			break;
		case 21:
		case 344:
			dwRet = raw_LandAction(344, pvaArgs, pRetVal);
			break;
		case 22:
		case 345:
			dwRet = raw_LandAction(345, pvaArgs, pRetVal);
			break;

		default:

			dwRet = getProperty(wPropID, pvaArgs, pRetVal);

		}

		return dwRet;

	}

	/**
	 * Returns 0 and fills objRetVal on success, 7 when there is no attribute object and 3 for an
	 * unknown ID; 203 and 279 both return the title.
	 */
	public int get_ProgProperty(Integer nNameID, CVariantX[] arArgument, CVariantX objRetVal) {

		int dwRet = 0;
		ProgressAttrib objAttrib = (ProgressAttrib) getAttrib();

		if (objAttrib == null) {
			dwRet = 7;
		} else {
			switch (nNameID) {
			case 203:
			case 279:
				objRetVal.setValue(objAttrib.getTitle() );
				break;
			case 231:
				objRetVal.setValue(objAttrib.getMinValue() );
				break;
			case 232:
				objRetVal.setValue(objAttrib.getMaxValue() );
				break;
			case 465:
				break;
			case 466:
				objRetVal.setValue(objAttrib.getStep() );
				break;
			case 485:
				objRetVal.setValue(objAttrib.getValue() );
				break;
			default:
				dwRet = 3;

			}
		}
		return dwRet;
	}

	/**
	 * Uses the same return codes as get_ProgProperty. Only a value change (485) redraws the view;
	 * new min, max or step settings appear at the next value change or action.
	 */
	public int set_ProgProperty(Integer nNameID, CVariantX[] arArgument, CVariantX objValue)
	{

		int dwRet = 0;
		ProgressAttrib objAttrib = (ProgressAttrib) getAttrib();

		if (objAttrib == null) {
			dwRet = 7;
		} else {
			switch (nNameID) {
			case 203:
			case 279:
				objAttrib.setTitle(objValue.toStringX());
				break;
			case 231:
				objAttrib.setMinValue(objValue.toInt());
				break;
			case 232:
				objAttrib.setMaxValue(objValue.toInt());
				break;
			case 465:
				break;
			case 466:
				objAttrib.setStep(objValue.toInt());
				break;
			case 485:
				objAttrib.setValue(objValue.toInt());
				setProgressValue();				
				break;
			default:
				dwRet = 3;
			}
		}

		return dwRet;
	}

	/**
	 * 467 advances the value by one step, stopping at the maximum, and 468 resets it to the
	 * minimum; each then redraws. Other IDs return 3 and change nothing.
	 */
	public int raw_ProgAction(Integer wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {

		int dwRet = 0;
		ProgressAttrib objProgressAttrib = (ProgressAttrib) getAttrib();

		switch (wNameID) {
		case 467:
			objProgressAttrib.progress();
			setProgressValue();
			break;
		case 468:			
			objProgressAttrib.initProgressValue();
			setProgressValue();
			break;
		default:
			dwRet = 3;
		}
		return dwRet;
	}

	/**
	 * The bar gets the offset from the minimum, not the raw value: min 10, value 30 sets progress
	 * 20.
	 */
	private void setProgressValue()
	{
		ProgressAttrib objProgressAttrib = (ProgressAttrib) getAttrib();
		m_wndProgress.setProgress(objProgressAttrib.getValueDiff());
		m_wndProgress.setPercent(getProgressPercent());
	}

	/**
	 * Short indexes 0 to 6 map to name IDs 203, 279, 231, 232, 465, 466, 485. Readable and
	 * writable IDs differ: 13/302 appears only here, 9/287 only in setProperty.
	 */
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {

		int dwRet = 0;

		switch (wNameID) {

		case 0:
		case 203:
			dwRet = get_ProgProperty(203, pvaArgs, pRetVal);
			break;
		case 1:
		case 279:
			dwRet = get_ProgProperty(279, pvaArgs, pRetVal);
			break;
		case 2:
		case 231:
			dwRet = get_ProgProperty(231, pvaArgs, pRetVal);
			break;
		case 3:
		case 232:
			dwRet = get_ProgProperty(232, pvaArgs, pRetVal);
			break;
		case 4:
		case 465:
			dwRet = get_ProgProperty(465, pvaArgs, pRetVal);
			break;
		case 5:
		case 466:
			dwRet = get_ProgProperty(466, pvaArgs, pRetVal);
			break;
		case 6:
		case 485:
			dwRet = get_ProgProperty(485, pvaArgs, pRetVal);
			break;
					
		case 8:
		case 286:
			dwRet = get_GdiProperty(286, pvaArgs, pRetVal);
			break;
		case 10:
		case 253:
			dwRet = get_GdiProperty(253, pvaArgs, pRetVal);
			break;
		case 13:
		case 302:
			dwRet = get_RefProperty(302, pvaArgs, pRetVal);
			break;
		case 14:
		case 303:
			dwRet = get_RefProperty(303, pvaArgs, pRetVal);
			break;			
		case 15:
		case 251:
			dwRet = get_AtomProperty(251, pvaArgs, pRetVal);
			break;
		case 16:
		case 300:
			dwRet = get_AtomProperty(300, pvaArgs, pRetVal);
			break;
		case 17:
		case 301:
			dwRet = get_AtomProperty(301, pvaArgs, pRetVal);
			break;
		default:
			dwRet = 3;
			break;
		}
		return dwRet;
	}

	/**
	 * Here pRetVal carries the value to store, not a result.
	 */
	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {

		int dwRet = 0;
		
		switch (wNameID) {

		case 0:
		case 203:
			dwRet = set_ProgProperty(203, pvaArgs, pRetVal);
			break;
		case 1:
		case 279:
			dwRet = set_ProgProperty(279, pvaArgs, pRetVal);			
			break;
		case 2:
		case 231:
			dwRet = set_ProgProperty(231, pvaArgs, pRetVal);	
			break;
		case 3:
		case 232:
			dwRet = set_ProgProperty(232, pvaArgs, pRetVal);				
			break;
		case 4:
		case 465:
			dwRet = set_ProgProperty(465, pvaArgs, pRetVal);				
			break;
		case 5:
		case 466:
			dwRet = set_ProgProperty(466, pvaArgs, pRetVal);				
			break;
		case 6:
		case 485:
			dwRet = set_ProgProperty(485, pvaArgs, pRetVal);				
			break;
		
		case 8:
		case 286:
			dwRet = set_GdiProperty(286, pvaArgs, pRetVal);
			break;
		case 9:
		case 287:
			dwRet = set_GdiProperty(287, pvaArgs, pRetVal);
			break;
		case 10:
		case 253:
			dwRet = set_GdiProperty(253, pvaArgs, pRetVal);
			break;
		case 14:
		case 303:
			dwRet = set_RefProperty(303, pvaArgs, pRetVal);
			break;			
			
		case 15:
		case 251:
			dwRet = set_AtomProperty(251, pvaArgs, pRetVal);
			break;
		case 16:
		case 300:
			dwRet = set_AtomProperty(300, pvaArgs, pRetVal);
			break;
		case 17:
		case 301:
			dwRet = set_AtomProperty(301, pvaArgs, pRetVal);
			break;				
		default:
			dwRet = 3;
			break;
		}
		return dwRet;
	}

	/**
	 * Forwards to the view, so createControl must have run first.
	 */
	@Override
	public void startAnimation(Animation ani) {
		m_wndProgress.startAnimation(ani);
	}	
}
