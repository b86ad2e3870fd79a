/*
 * Land is a display atom whose main view, m_wndView, alternates with an optional AlterView
 * control, and it maps numeric property IDs passed by callers onto label text, image path, font
 * color and background color. Visibility and layout always show the main view and hide the
 * alternate one, or the reverse, and resetLayout finishes by reapplying the attribute font to
 * both. When the atom sits inside a scrollable container, the row-indexed overloads reach the
 * per-row views through the Scrollable returned by getScrollAtom. serialSearch first rebuilds
 * m_oaEqualRefVarAtom through prepareSerialSearch, then pushes connect-search data into a target
 * Browse atom.
 */
package com.bralador.pqbos.topatom;

import android.view.View;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.cmapx.CMapWordToObX;
import com.bralador.pqcore.topapp.gdi.GDIMgrBase;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;

public class Land extends Visual {

	//===============================================================================
	// F I E L D S
	//===============================================================================
	protected AlterView m_wndAlter = null;//m_wndView 와 교대로 보이는 view
	private boolean m_bCreateFont = false;
	/**
	 * Atoms collected by prepareSerialSearch whose parsed reference property contains the search
	 * marker string after its first character; the list is cleared and refilled on every
	 * serialSearch call.
	 */
	protected ArrayList<Atom> m_oaEqualRefVarAtom = new ArrayList<Atom>();




	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

	/**
	 * Always returns false; raw_LandAction reports this result for action 345.
	 */
	public boolean refresh(){
		boolean bRet = false;
		return bRet;
	}



	/**
	 * 컨트롤 윈도우 Getter
	 */
	@Override
	public View getAlterView() {
		return m_wndAlter;
	}

	@Override
	public void setFocusAtom() {

		// Focus goes to this atom's own control when it has one; otherwise it goes to the control
		// the scroll container holds for its selected row, and nothing happens when neither
		// exists.
		if (m_wndAlter!=null)
			m_wndAlter.setFocusControl();
		else {
			Scrollable objScroll = getScrollAtom();
			if (objScroll!=null) {
				AlterView objView = (AlterView) objScroll.getAlterView(this, objScroll.getSelectedRow());
				if (objView!=null)
					objView.setFocusControl();
			}
		}
	}



    /**
     * Show or Hide m_wndView & m_wndAlter
     */
    @Override
	public void setVisibility(boolean bShow) {

		// The two views get opposite visibility, so passing true shows m_wndView and hides
		// m_wndAlter.
		setVisibility(m_wndView, bShow);
		if (m_wndAlter != null)
			setVisibility(m_wndAlter, !bShow);
	}

	@Override
	public void resetLayout(boolean bShowControl) {

		super.resetLayout(bShowControl);

		if(m_wndAlter != null){

			setVisibility(m_wndAlter, !bShowControl);
			// The alternate control is placed on the same rectangle m_rc used by the base layout,
			// so both views share bounds and only visibility decides which one is seen.
			moveControl(m_wndAlter, m_rc) ;
		}

		if (m_wndView != null)
			setVisibility(m_wndView, bShowControl);

		// The font is reapplied after the views are laid out and their visibility is set.
		resetFontStyle();
	}

	/**
	 * m_wndView 및 m_wndAlter 의 Font 설정
	 */
	protected void resetFontStyle(){

		if (m_wndView == null)
			return;

		// Font styling happens only when the main view is a TextView; for any other view, neither
		// it nor the alternate control is styled.
		if(!(m_wndView instanceof TextView))
			return;

		Attrib objAttrib = getAttrib();
		int nFontKey = objAttrib.getFontKey();

		// A key of -1 or lower means no font is assigned, so both views keep their current style.
		if(-1 < nFontKey){

			ObjectFont objFont = objAttrib.getFont(nFontKey);
			GraphicLib.setFontStyle((TextView)m_wndView, objFont, objAttrib.isDisable());
			if (m_wndAlter != null)
				GraphicLib.setFontStyle(m_wndAlter, objFont);

		}


	}

    /**
     * 표시객체 Getter
     */
    public int get_LabelProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)  {

		// IDs 203 and 279 both read the value, and 265 reads the image path, which requires
		// m_pAttrib to be a LabelAttrib; the method returns 0 when an ID is handled and 3 for any
		// other ID.
		switch (wNameID) {
			case 203:
			case 279:
				pRetVal.setValue(getValue());
				break;
			case 265:
				LabelAttrib labelAttrib = ((LabelAttrib)m_pAttrib);
				pRetVal.setValue(labelAttrib.getImagePath());
				break;
			default:
				return 3;
		}
		return 0;
	}

    /**
     * 표시객체 Setter
     */
    public int set_LabelProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)  {

		switch (wNameID) {
            case 203:
            case 279:

                setValue(pValue.toStringX());
                break;
            case 265:
                LabelAttrib labelAttrib = ((LabelAttrib)m_pAttrib);
                labelAttrib.setImagePath(pValue.toStringX());
                break;
            default:
                return 3;
		}
		return 0;
	}

    /**
     * Scrollsole 의 객체 = set Property
     */
    public int set_LabelProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex)  {

		// This row-indexed variant sets the value on this atom itself and never reads
		// nScrollRowIndex; ID 265 is accepted with return code 0 but changes nothing.
		switch (wNameID) {
            case 203:

			case 279:

		        setValue(pValue.toStringX());
                break;
            case 265:
                break;
            default:
                return 3;
		}
        return 0;
	}

    /**
     * 윈도우 객체 = set Property
     */
    public int set_WindowProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue)  {

		switch (wNameID) {
			case 263:

				// The value is first read as an integer color. A result of 0 is parsed as a color
				// string only if the text contains the resource string msg_signatureactivity_3;
				// otherwise the background becomes the color built from 0.
				int nColor = pValue.toInt();

				LandAttrib landAttrib = (LandAttrib)getAttrib();
				Color backColor = new Color(nColor);

				if (nColor == 0) {

					String strColor =pValue.toStringX();

					if (-1 < strColor.indexOf(getActivityContext().getString(R.string.msg_signatureactivity_3)))
						backColor = new Color(strColor, true);
				}

				landAttrib.setBackColor(backColor);
				break;
			default:
				return 3;
		}
		return 0;
	}

    /**
     * Scrollsole = set Property
     */
    public int set_WindowProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex)  {

		Scrollable objScroll = getScrollAtom();

		switch (wNameID) {
			case 113:
				Attrib objAttrib = objScroll.getLookAtomAttrib(this, nScrollRowIndex);
				LandAttrib landAttrib = (LandAttrib) objAttrib;

				GDIMgrBase tempMgrBase = m_pAttrib.getGDIManager();
				CMapWordToObX fontMap = tempMgrBase.getGDIFontMap();
				// The new font key is the current size of the document font map, so a map with 5
				// entries gives the new font key 5.
				int nNewFontKey = fontMap.size();

				int nFontKey = landAttrib.getFontKey();
				ObjectFont pfGDI = m_pAttrib.getFont(nFontKey);
				// If the current font key resolves to no font, the case ends with return code 0
				// and no color is applied.
				if (pfGDI == null)
					break;
				Font pf = pfGDI.getFont();
				String strName = pf.getName();
				int nHeight = pf.getSize();
				int fontStyle = pf.getStyle();

				Color fontColor = null;
				int nColors = 0;
				if(wNameID == 113) {

					nColors = pValue.toInt();
					fontColor = new Color(nColors);
				}

				// The replacement font copies name, style and size from the current font and
				// changes only its color.
				ObjectFont pNewFont = new ObjectFont();
				pNewFont.setFont(new Font(strName, fontStyle, nHeight));
				pNewFont.setColor(fontColor);

				// The new key and font are stored only when m_pAttrib is an InputAttrib; the color
				// is still pushed directly to the row's views below in either case.
				if (m_pAttrib instanceof InputAttrib) {
					landAttrib.setFontKey(nNewFontKey);
					((InputAttrib)m_pAttrib).setFontKey(nNewFontKey);
					((InputAttrib)m_pAttrib).setFont(nNewFontKey, pNewFont);
				}



				if (objScroll != null) {
					View objView = objScroll.getAlterView(this, nScrollRowIndex);
					if (objView != null)
						((AlterView) objView).setTextColor(nColors);

					View objAtomView = objScroll.getAtomView(this, nScrollRowIndex);
					if (objAtomView != null)
						((TextView) objAtomView).setTextColor(nColors);

				}
				break;
			case 263:

				int nColor = pValue.toInt();
				Color backColor = new Color(nColor);

				// As in the single-row setter, a toInt result of 0 means the color is parsed from
				// the string form, but here without the resource-string check.
				if (nColor == 0) {

					String strColor =pValue.toStringX();
					backColor = new Color(strColor, true);
				}


				if (objScroll != null) {
					// The alternate control receives the color as both its filter and its
					// background color, while the plain atom view gets it only as background.
					View objView = objScroll.getAlterView(this, nScrollRowIndex);
					if (objView != null) {
						((AlterView) objView).setFilterColor(backColor.getRGB());
						((AlterView) objView).setBackgroundColor(backColor.getRGB());
					}

					View objAtomView = objScroll.getAtomView(this, nScrollRowIndex);
					if (objAtomView != null)
						objAtomView.setBackgroundColor(backColor.getRGB());

				}
				break;

			default:
				return 3;
		}
		return 0;
	}

    /**
     * Scrollsole/Look 이름 = Action
     */
    public int raw_LandAction(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal)  {

		// Action 344 runs enable(true, true) and 345 runs refresh(); both shown implementations
		// return false, and that value is written to pRetVal.
		switch (wNameID) {

			case 344:
				pRetVal.setValue(enable(true, true));
				break;

			case 345:
				pRetVal.setValue(refresh());
				break;

			default:
				return 3;
		}
		return 0;
	}

    /**
     * Enable Runtime Function
     */
    public boolean enable(boolean bShow, boolean bFocus) {
		// Returns false without changing anything; bShow and bFocus are not read.
		boolean bRet = false;
		return bRet;
	}

    /**
     * 연결검색 프로퍼티 인가 체크
     * 연결검색 Atom 에 접근전 관련 아톰 모음
     */
    public void prepareSerialSearch() {

		// The list is rebuilt from scratch across every view of the document, so atoms in other
		// views are included too.
		m_oaEqualRefVarAtom.clear();

		LightDMTView objView = null;
		CObArray arViewList = m_objDoc.getViewList();
		int nViewCount = arViewList.getCount();
		for (int i = 0; i < nViewCount; i++) {
			objView = (LightDMTView)arViewList.get(i);
			MultiList alAtomList = objView.getAtomList();
			int	nAtomCount = alAtomList.getCount();
			for(int nIndex = 0;nIndex<nAtomCount;nIndex++){
				Atom objAtom = alAtomList.get(nIndex);
				if(objAtom == null)
					continue;
				Attrib pAttrib = objAtom.getAttrib();
				String strRefVarAtom = pAttrib.getRefProperVar();
				// Atoms without a reference property are skipped; the rest go through both
				// StringLib parsing passes before the marker is searched.
				if(StringLib.isEmpty(strRefVarAtom))
					continue;
				strRefVarAtom = StringLib.kissSerialParsing(strRefVarAtom);
				strRefVarAtom = StringLib.kissSerialRollBackParsing(strRefVarAtom);
				int nPos = strRefVarAtom.indexOf("@\uc5f0\uacb0\uac80\uc0c9");
				// Only a match after the first character counts, so a marker at position 0 does
				// not add the atom.
				if(nPos > 0){
					m_oaEqualRefVarAtom.add(objAtom);
				}
			}
		}
	}

    /**
     * 연결검색 처리
     */
    public void serialSearch(int rowIndex) {

		prepareSerialSearch();

		LandAttrib pAttrib = (LandAttrib)getAttrib(false);
		String strRefVarAtom = pAttrib.getRefProperVar();
		// Nothing is searched when this atom has no reference property.
		if(strRefVarAtom.length() == 0){
			return;
		}
		strRefVarAtom = StringLib.kissSerialParsing(strRefVarAtom);
		strRefVarAtom = StringLib.kissSerialRollBackParsing(strRefVarAtom);
		int nPos = strRefVarAtom.indexOf("@\uc5f0\uacb0\uac80\uc0c9");
		if(nPos > - 1){

			// The target atom name is the text before the first dot, e.g. "grid.col" gives "grid".
			String mTargetAtomName = strRefVarAtom.substring(0,strRefVarAtom.indexOf("."));
			Atom mTargetAtom = null;
			CObArray objTargetDataArray = new CObArray();
			Browse mTargetBrowse = null;
			Atom objAtom = getDocument().getAtomByVarName(pAttrib.getProperVar());
			// When this atom's own variable names a Browse, the row rowIndex supplies the search
			// data, which is handed to the target Browse only if at least one entry was collected.
			if (objAtom instanceof Browse) {
				Browse objBrowse = (Browse)objAtom;
				objBrowse.getConnectSearchData(objTargetDataArray,rowIndex,null,null);
				mTargetAtom = getDocument().getAtomByVarName(mTargetAtomName);
				if(mTargetAtom instanceof  Browse) {
					mTargetBrowse = (Browse) mTargetAtom;
					if(0<objTargetDataArray.getSize())
						mTargetBrowse.setConnectSearchData(objTargetDataArray);
				}
			}
			// For Combo, Radio or Check sources, the target Browse gathers data for each collected
			// atom, using row -1 and that atom's parsed reference name, into one shared array that
			// is applied at the end if it is non-empty.
			if(objAtom instanceof Combo || objAtom instanceof Radio || objAtom instanceof Check){
				mTargetAtom = getDocument().getAtomByVarName(mTargetAtomName);
				if(mTargetAtom instanceof  Browse) {
					mTargetBrowse = (Browse) mTargetAtom;
					for(Atom refAtom: m_oaEqualRefVarAtom){
						strRefVarAtom = StringLib.kissSerialParsing(refAtom.getRefVarName());
						strRefVarAtom = StringLib.kissSerialRollBackParsing(strRefVarAtom);
						mTargetBrowse.getConnectSearchData(objTargetDataArray,-1,strRefVarAtom,refAtom);
					}
					if(0<objTargetDataArray.getSize())
						mTargetBrowse.setConnectSearchData(objTargetDataArray);
				}
			}

		}
	}
}
