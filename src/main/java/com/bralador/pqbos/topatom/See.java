/*
 * Shows a value in a text view and routes script property and action numbers to the base handlers.
 * Loading a LabelAttrib sets the value to the title. createControl builds the view, and
 * setLandStyle applies font, alignment, background and text. setValue and successful window
 * property changes then keep the view in step with the atom. Each property has a short number and
 * a name number, and both lead to the same handler called with the name number.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

/**
 * 보기(표시) Atom의 기반 클래스. Label, Browse, Progress가 상속한다.
 * 표시 Atom은 입력을 받지 않고 값을 보여주기만 한다. 기본 컨트롤은 LabelAttrib의 제목을 보여주는 텍스트 뷰이며,
 * 스크립트 property/action은 값, 제목, 이미지, GDI, 참조, 위치/크기, 배경색을 다룬다.
 */
public class See extends Land {

	protected TextAtomView m_wndLabel = null;	// Label 표시 컨트롤

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Label의 값은 제목으로 시작한다.
		if (!ar.isStored() && m_pAttrib instanceof LabelAttrib)
			m_strValue = ((LabelAttrib)m_pAttrib).getTitle();
	}

	@Override
	protected View createControl(Context context) {
		mContext = context;

		// Inside the anonymous view, this refers to the view, so the atom is captured here for the
		// mask-drawing call.
		final See This = this;
		m_wndLabel = new TextAtomView(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				// Atom 마스크 영역으로 자른 뒤 글자를 그린다.
				super.onDraw(canvas, This);
				// The mask call runs first so the text is drawn inside the clipped area.
				super.onDraw(canvas);
			}
		};
		setLandStyle(m_wndLabel);

		return m_wndLabel;
	}

	/**
	 * 글꼴, 정렬, 배경색, 값을 표시 컨트롤에 적용한다.
	 */
	protected void setLandStyle(TextAtomView wndLabel) {
		// The alignment is applied only for a LabelAttrib, and the background colour only for a
		// LandAttrib; any other attribute type gets font and text only.
		Attrib objAttrib = getAttrib();

		// 글꼴 키가 없으면(-1) 기본 글꼴을 쓴다.
		ObjectFont objFont = objAttrib.getFont(objAttrib.getFontKey());
		if (objFont != null)
			GraphicLib.setFontStyle(wndLabel, objFont, objAttrib.isDisable());

		if (objAttrib instanceof LabelAttrib)
			GraphicLib.setContentAlign(wndLabel, ((LabelAttrib)objAttrib).getAlign());

		if (objAttrib instanceof LandAttrib) {
			Color objBackColor = ((LandAttrib)objAttrib).getBackColor();
			if (objBackColor != null)
				wndLabel.setBackgroundColor(objBackColor.getRGB());
		}

		// m_strValue already holds the title from serialize or a value set earlier, so the new
		// view shows the current value at once.
		wndLabel.setText(m_strValue);
	}

	@Override
	public void setValue(String strValue) {
		super.setValue(strValue);

		// Before createControl runs, only the stored value changes; setLandStyle shows it once the
		// view exists.
		if (m_wndLabel != null)
			m_wndLabel.setText(strValue);
	}

	@Override
	public int set_WindowProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
		int nResult = super.set_WindowProperty(wNameID, pvaArgs, pValue);

		// 바뀐 배경색을 컨트롤에 다시 적용한다.
		if (0 == nResult && m_wndLabel != null)
			setLandStyle(m_wndLabel);

		return nResult;
	}

	@Override
	public void onDestroyProc() {
		// Clearing the drawable callback stops the background from keeping a reference to the view
		// after destruction.
		if (m_wndLabel != null && m_wndLabel.getBackground() != null)
			m_wndLabel.getBackground().setCallback(null);

		super.onDestroyProc();
	}

	///////////////////////////////////////////////////////////
	// Property Management
	// 각 property는 짧은 번호나 이름 번호로 부를 수 있다.
	@Override
	public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		int nReturn;

		// Each short and name number pair ends in the same call, so 5 and 279 both run
		// get_LabelProperty(279). Unknown numbers return 3.
		switch (wNameID) {
			case 0:
			case 203:	nReturn = get_LabelProperty(203, pvaArgs, pRetVal);	break;
			case 5:
			case 279:	nReturn = get_LabelProperty(279, pvaArgs, pRetVal);	break;
			case 7:
			case 265:	nReturn = get_LabelProperty(265, pvaArgs, pRetVal);	break;
			case 13:
			case 286:	nReturn = get_GdiProperty(286, pvaArgs, pRetVal);	break;
			case 14:
			case 287:	nReturn = get_GdiProperty(287, pvaArgs, pRetVal);	break;
			case 15:
			case 253:	nReturn = get_GdiProperty(253, pvaArgs, pRetVal);	break;
			case 18:
			case 302:	nReturn = get_RefProperty(302, pvaArgs, pRetVal);	break;
			case 19:
			case 303:	nReturn = get_RefProperty(303, pvaArgs, pRetVal);	break;
			case 20:
			case 304:	nReturn = get_RefProperty(304, pvaArgs, pRetVal);	break;
			case 21:
			case 251:	nReturn = get_AtomProperty(251, pvaArgs, pRetVal);	break;
			case 22:
			case 300:	nReturn = get_AtomProperty(300, pvaArgs, pRetVal);	break;
			case 23:
			case 301:	nReturn = get_AtomProperty(301, pvaArgs, pRetVal);	break;
			default:	nReturn = 3;										break;
		}

		return nReturn;
	}

	@Override
	public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) throws PQScriptException {
		int nReturn;

		// Unlike getProperty, 18/302 is not settable and returns 3. 24/263 exists only here and
		// goes through set_WindowProperty, which reapplies the style on success.
		switch (wNameID) {
			case 0:
			case 203:	nReturn = set_LabelProperty(203, pvaArgs, pValue);	break;
			case 5:
			case 279:	nReturn = set_LabelProperty(279, pvaArgs, pValue);	break;
			case 7:
			case 265:	nReturn = set_LabelProperty(265, pvaArgs, pValue);	break;
			case 13:
			case 286:	nReturn = set_GdiProperty(286, pvaArgs, pValue);	break;
			case 14:
			case 287:	nReturn = set_GdiProperty(287, pvaArgs, pValue);	break;
			case 15:
			case 253:	nReturn = set_GdiProperty(253, pvaArgs, pValue);	break;
			case 19:
			case 303:	nReturn = set_RefProperty(303, pvaArgs, pValue);	break;
			case 20:
			case 304:	nReturn = set_RefProperty(304, pvaArgs, pValue);	break;
			case 21:
			case 251:	nReturn = set_AtomProperty(251, pvaArgs, pValue);	break;
			case 22:
			case 300:	nReturn = set_AtomProperty(300, pvaArgs, pValue);	break;
			case 23:
			case 301:	nReturn = set_AtomProperty(301, pvaArgs, pValue);	break;
			case 24:
			case 263:	nReturn = set_WindowProperty(263, pvaArgs, pValue);	break;
			default:	nReturn = 3;										break;
		}

		return nReturn;
	}

	/**
	 * action이 아닌 번호는 property 읽기로 처리한다.
	 */
	@Override
	public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
		// Only 306, 344 and 345 are actions. Any other number is read as a property, so
		// action(203) returns the same result as reading property 0.
		switch (wPropID) {
			case 306:	return raw_MoveAtom(pvaArgs, pRetVal);
			case 344:
			case 345:	return raw_LandAction(wPropID, pvaArgs, pRetVal);
			default:	return getProperty(wPropID, pvaArgs, pRetVal);
		}
	}
}
