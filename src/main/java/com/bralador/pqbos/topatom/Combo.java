/*
 * Wraps a ComboofAtom dropdown as a form atom. It fills the dropdown's options either from
 * attribute memory text or from a DB table, and turns touches and selections into script events 53
 * and 52. A selection also moves focus to the next atom and pushes the value either to the
 * enclosing scroll container or to a document operation. Script property and action IDs come in a
 * short and an extended form: each is mapped to the extended ID and dispatched to a get_, set_ or
 * raw_ handler. Only createControl(Context) assigns m_wndCombo, and most single-control methods
 * here use it, so that call must come first.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.atom.ComboAction;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class Combo extends  Touch {


    /**
     * Stays -1 unless serialize loads an archive whose "__CAtom" version is above 101; for
     * example, version 101 leaves it at -1 and version 102 reads it.
     */
    private int m_nSQLIndex = -1;
    /**
     * Last position that passed the change check in the selection listener; only that listener
     * writes it in this class.
     */
    private int m_nSelectIndex = 0;
    /**
     * Set by every touch event on any combo view and cleared at the end of each onItemSelected
     * call. onItemSelect fires event 52 only while it is set, so a selection made in code without
     * a preceding touch runs no script.
     */
    private boolean m_bTouchSelect = false;
    private boolean m_bChangedItem = false; // 콤보값 변경여부


    /**
     * The view built by createControl(Context). The per-row views from the row overload are never
     * stored here, so setValue, raw_ComboAction and the property handlers that take no view
     * argument act only on this one.
     */
    protected ComboofAtom m_wndCombo;

    @Override
    public int getSQLIndex(){
        return m_nSQLIndex;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException{
        super.serialize(ar);
        if (!ar.isStored()) {
            int nVerson = ar.getVersion("__CAtom");
            if (101 < nVerson) {
                m_nSQLIndex = ar.toInt();
            }
        }
    }

    @Override
    protected View createControl(Context context) {
        m_wndCombo = new ComboofAtom(context);
        m_wndCombo.setLandStyle(getAttrib());
        setEventListener(m_wndCombo);
        initData(m_wndCombo);
        return m_wndCombo;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol){
        ComboofAtom wndCombo = new ComboofAtom(context);
        wndCombo.setLandStyle(getAttrib());
        wndCombo.setScrollPosition(nRow, nCol);
        setEventListener(wndCombo);
        initData(wndCombo);

        return wndCombo;
    }

    @Override
    public void moveControl(View wndAtom, Rectangle rcAtom){
        super.moveControl(wndAtom, rcAtom);
        Rect rcView = GraphicLib.getScaleRect(rcAtom);
        ((ComboofAtom)wndAtom).resetBackgroundResource(rcView);
    }

    @Override
    public void moveScrollControl(View wndAtom, Rectangle rcAtom) {
        super.moveScrollControl(wndAtom, rcAtom);
        Rect rcView = GraphicLib.getScaleRect(rcAtom);
        ((ComboofAtom)wndAtom).resetBackgroundResource(rcView);
    }

    @Override
    public void resetLayout(boolean bShowControl){
        super.resetLayout(bShowControl);
        ComboAttrib objComboAttrib = (ComboAttrib)getAttrib();
        m_wndCombo.resetLayout(objComboAttrib);
    }

    @Override
    public void setDualViewLayout(View view) {
        super.setDualViewLayout(view);
        ComboAttrib objComboAttrib = (ComboAttrib)getAttrib();
        m_wndCombo.resetDualViewLayout(objComboAttrib);
    }


    @Override
    public void restoreLayout(View view){
        view.setVisibility(View.VISIBLE);
        moveControl(view, m_rc);
        resetLayout(true);
        ((ComboofAtom) view).setOwnerActivity(null);

    }

    @Override
    public View getAlterView(){
        return  m_wndCombo;
    }

    @Override
    public void onDestroyProc(){
        super.onDestroyProc();
        m_wndCombo.onDestroyProc();
    }

    @Override
    public void setFocusAtom(){
        m_wndCombo.setFocusControl();
    }



    @Override
    public void createWindowAtom(Context context, ViewGroup rootLayout){
        super.createWindowAtom(context, rootLayout);
    }

    /**
     * The same two listeners go on the main view and on every row view. Returning false from
     * onTouch leaves the event unconsumed, so the view's own touch handling still runs.
     */
    private void setEventListener(final ComboofAtom wndCombo){

        wndCombo.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ((ComboofAtom)view).setFocusControl();
                // Focus is taken on every touch event, but the click script (event 53) runs only
                // on release.
                if (event.getAction() == MotionEvent.ACTION_UP)
                    onClickScript();
                m_bTouchSelect = true;
                return false;
            }
        });

        wndCombo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            private int nSelectIndex = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                {
                    // These two calls run on every selection callback, even when the position has
                    // not changed.
                    wndCombo.setFocusView(view);
                    wndCombo.resetLayout((ComboAttrib)m_pAttrib);
                    // The script event, the focus move and the value push only run when the
                    // position actually changes, so the initial selection of index 0 after
                    // creation does not fire them, because each control's stored index starts at 0.
                    if (nSelectIndex != position){
                        // Order matters: event 52 runs first, while m_bTouchSelect is still set.
                        // Focus then moves and the value is pushed last. For example, touching and
                        // picking position 3 from 0 runs event 52, focuses the next atom, then
                        // writes the new value.
                        onItemSelect(position);
                        nextFocusAtom();
                        m_nSelectIndex = position;
                        nSelectIndex = position;
                        selectedCombo(wndCombo);
                    }
                }

                // Cleared even when the position is unchanged, so a later selection made in code
                // cannot fire event 52.
                m_bTouchSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }


    /**
     * Inside a scroll container, the value goes into the cell at the view's row and column. The
     * scroll operation runs only when both are known, meaning neither is -1. Outside a container,
     * the document runs this atom's operation instead. The serial search follows in both cases.
     */
    protected void selectedCombo(ComboofAtom wndCombo){
        Scrollable objScroll = getScrollAtom();
        if (objScroll != null){
            int nRow = wndCombo.getScrollRowPos();
            int nCol = wndCombo.getScrollColPos();

            objScroll.setValue(nRow,nCol,wndCombo.getValue());

            if (nRow!=-1 && nCol != -1){
                objScroll.doScrollOperation(nRow, nCol);
            }

        }else{
            m_objDoc.executeAtomOperation(this);
        }
        serialSearch(-1);
    }



   // 다음 Atom이 있으면 포커스를 이동
    protected void nextFocusAtom(){
        // Asks the document's DualAtom for the atom after this one; nothing happens when there is
        // none.
        LightJDoc objDocument = getDocument();
        DualAtom objDualAtom = objDocument.getDualAtom();
        Atom objNextAtom = objDualAtom.getNext(this);
        if (objNextAtom!=null)
            objNextAtom.setFocusAtom();
    }

    /**
     * For user-defined kind, the memory text may begin with a comma list of 1-based item numbers
     * followed by the 0x0b character. These numbers become the 0-based skip list. For example,
     * "2,4", then 0x0b, then A, B, C, D joined by CRLF gives skip list [1,3] and options A through
     * D. Any other kind falls to the DB-memory branch.
     */
    private void initData(ComboofAtom wndCombo){
        ComboAttrib objAttr = (ComboAttrib)m_pAttrib;

        if(ComboKind.USER_DEFINE == objAttr.getKind()){
            String strMemory = objAttr.getMemory();
            if (StringLib.isEmpty(strMemory))
                return;

            ArrayList<Integer> arSkipList = new ArrayList<>();
            if(objAttr.getMemory().contains((char)0x0b+"")) {
                String[] arMemory = objAttr.getMemory().split((char) 0x0b + "");
                if (arMemory != null && arMemory.length > 0) {
                    // The first segment holds the skip numbers and the last holds the options, so
                    // with three or more segments the middle ones are ignored.
                    strMemory = arMemory[arMemory.length-1];
                    String[] arSkipNumber = arMemory[0].split(",");
                    for(int i = 0; i < arSkipNumber.length; i++){
                        try {
                            // A token such as " 3" with a space fails to parse and is dropped; "0"
                            // becomes -1.
                            arSkipList.add(Integer.parseInt(arSkipNumber[i]) - 1);
                        }catch (Exception ex){
                            // 숫자가 아닌 항목은 무시
                        }
                    }
                }
            }
            wndCombo.setArSkipList(arSkipList);

            // Options are split only on CRLF, so text using a bare LF stays one option.
            String[] arMemoryData = strMemory.split("\r\n");

            wndCombo.setOptionList(arMemoryData, arSkipList);
        }else if (objAttr.getDBMemory() != null){ // 디비값이 있는 경우
            // When there is no DB memory, no options are loaded here.
            wndCombo.setOptionList(objAttr.getDBMemory());
        }
    }

    /**
     * Both overloads replace the options of m_wndCombo, whatever the caller holds; the second
     * passes the given view through.
     */
    public void setOptionList(JBinDataTable objData){
        m_wndCombo.setOptionList(objData);
    }

    public void setOptionList(JBinDataTable objData, ComboofAtom view){
        m_wndCombo.setOptionList(objData, view);
    }

    @Override
    public void setValue(String strValue){
        m_strValue = strValue;
        m_wndCombo.setValue(m_strValue);
    }

    /**
     * Same as setValue but goes through the view's setDataValue.
     */
    public void setDataValue(String strValue){
        m_strValue = strValue;
        m_wndCombo.setDataValue(m_strValue);
    }

    @Override
    public String getValue(){
        return m_wndCombo.getValue();
    }

    @Override
    public String getDisplayValue(){
        // Display value and value are the same string, both read from the main view.
        return m_wndCombo.getValue();
    }

    // 52: 항목 선택 스크립트 이벤트
    private void onItemSelect(int nPosition){
        // The after-action is skipped when executeScriptAction returns -1.
        if(m_bTouchSelect == true)
            if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 52, null, true))
                m_objDoc.executeScriptAfterAction(m_nScrIndex, 52, null);
    }

    // 53: 클릭 스크립트 이벤트
    private void onClickScript(){
        // Plays the animation before running event 53; the after-action runs only when the result
        // is not -1.
        PlayAnimation(100);
        int nResult = 0x00;
        nResult = m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true);
        if (-1 != nResult)
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
    }


// 메모장 항목을 추가.

    public void addMemoryHelpItem(int nRow, String strMemory){
        // Forwards when the row is non-negative, or when the text contains ',' or '='. For
        // example, row -1 with "A" is dropped, while row -1 with "a=b" is forwarded.
        if (0<= nRow || strMemory.contains(",")||strMemory.contains("="))
            m_wndCombo.addMemoryHelpItem(nRow, strMemory);
    }


    @Override
    public void drawItem(Paint paint, Canvas canvas){
        super.drawItem(paint, canvas);
    }





    // 짧은 ID와 확장 ID를 같은 속성으로 처리
    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int result;
        switch (wNameID) {
            case 0:
            case 203:
                result = get_ComboProperty(203, pvaArgs, pRetVal);
                break;
            case 8:
            case 342:
                result = get_FieldProperty(342, pvaArgs, pRetVal);
                break;
            case 23:
            case 286:
                result = get_GdiProperty(286, pvaArgs, pRetVal);
                break;
            case 24:
            case 287:
                result = get_GdiProperty(287, pvaArgs, pRetVal);
                break;
            case 25:
            case 253:
                result = get_GdiProperty(253, pvaArgs, pRetVal);
                break;
            case 28:
            case 302:
                result = get_RefProperty(302, pvaArgs, pRetVal);
                break;
            case 29:
            case 303:
                result = get_RefProperty(303, pvaArgs, pRetVal);
                break;
            case 30:
            case 304:
                result = get_RefProperty(304, pvaArgs, pRetVal);
                break;
            case 31:
            case 305:
                result = get_RefProperty(305, pvaArgs, pRetVal);
                break;
            case 32:
            case 251:
                result = get_AtomProperty(251, pvaArgs, pRetVal);
                break;
            case 33:
            case 300:
                result = get_AtomProperty(300, pvaArgs, pRetVal);
                break;
            case 34:
            case 301:
                result = get_AtomProperty(301, pvaArgs, pRetVal);
                break;
            case 44:
            case 483:
                result = get_ComboProperty(483, pvaArgs, pRetVal);
                break;
            case 46:
            case 202:
                result = get_ComboProperty(202, pvaArgs, pRetVal);
                break;
            case 47:
            case 376:
                result = get_ComboProperty(376, pvaArgs, pRetVal);
                break;
            default:
                result = 3;
        }

        return result;
    }

    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int result;
        switch (wNameID) {
            case 0:
            case 203:
                result = set_ComboProperty(203, pvaArgs, pRetVal);
                break;
            case 17:
            case 279:
                result = set_ComboProperty(279, pvaArgs, pRetVal);
                break;
            case 23:
            case 286:
                result = set_GdiProperty(286, pvaArgs, pRetVal);
                break;
            case 24:
            case 287:
                result = set_GdiProperty(287, pvaArgs, pRetVal);
                break;
            case 25:
            case 253:
                result = set_GdiProperty(253, pvaArgs, pRetVal);
                break;
            case 29:
            case 303:
                result = set_RefProperty(303, pvaArgs, pRetVal);
                break;
            case 30:
            case 304:
                result = set_RefProperty(304, pvaArgs, pRetVal);
                break;
            case 31:
            case 305:
                result = set_RefProperty(305, pvaArgs, pRetVal);
                break;
            case 32:
            case 251:
                result = set_AtomProperty(251, pvaArgs, pRetVal);
                break;
            case 33:
            case 300:
                result = set_AtomProperty(300, pvaArgs, pRetVal);
                break;
            case 34:
            case 301:
                result = set_AtomProperty(301, pvaArgs, pRetVal);
                break;
            case 44:
            case 483:
                result = set_ComboProperty(483, pvaArgs, pRetVal);
                break;
            default:
                result = 3;
        }
        return result;
    }




    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex)
            throws PQScriptException {
        int result;
        Scrollable objScroll = getScrollAtom();

        if (objScroll != null) {
            ComboofAtom wndCombo = (ComboofAtom) objScroll.getAtomView(this, nScrollRowIndex);
            switch (wNameID) {
                case 0:
                case 203:
                    result = get_ComboProperty(wndCombo, 203, pvaArgs, pValue);
                    break;
                case 23:
                case 286:
                    result = get_ComboProperty(wndCombo, 286, pvaArgs, pValue);
                    break;
                default:
                    result = 3;
            }
        } else
            result = 0;

        return  result;
    }



    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue, int nScrollRowIndex)
            throws PQScriptException {
        int result;
        Scrollable objScroll = getScrollAtom();

        if(objScroll != null){
            ComboofAtom wndCombo = (ComboofAtom)objScroll.getAtomView(this, nScrollRowIndex);
            switch (wNameID) {
                case 0:
                case 203:
                    result = set_ComboProperty(wndCombo, 203, pvaArgs, pValue);
                    break;
                case 13:
                case 286:
                    result = set_GdiProperty( 286, pvaArgs,  pValue,  nScrollRowIndex);
                    break;
                case 25:
                case 253:
                    result = set_GdiProperty(253,pvaArgs, pValue, nScrollRowIndex);
                    break;
                case 44:
                case 483:
                    result = set_ComboProperty(wndCombo, 483, pvaArgs, pValue);
                    break;
                default:
                    result = 3;

            }
        }else
            result = 0;
        return  result;
    }


    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal){
        int result;
        switch (wPropID){
            case 35:
            case 402:
                result = raw_ComboAction(402, pvaArgs, pRetVal);
                break;
            case 36:
            case 403:
                result = raw_ComboAction(403, pvaArgs, pRetVal);
                break;
            case 37:
            case 404:
                result = raw_ComboAction(404, pvaArgs, pRetVal);
                break;
            case 38:
            case 405:
                result = raw_ComboAction(405, pvaArgs, pRetVal);
                break;
            case 39:
            case 306:
                result = raw_MoveAtom(pvaArgs, pRetVal);
                break;
            case 40:
            case 343:
                result = raw_ExecOperate(pvaArgs, pRetVal);
                break;
            case 41:
            case 344:
                result = raw_LandAction(344, pvaArgs, pRetVal);
                break;
            case 42:
            case 346:
                result = raw_ExecDB(pvaArgs, pRetVal);
                break;
            case 43:
            case 345:
                result = raw_LandAction(345, pvaArgs, pRetVal);
                break;
            case 45:
            case 50:
            case 218:
            case 273:
                result = raw_ComboAction(273, pvaArgs, pRetVal);
                break;
            case 48:
            case 514:
                result = raw_ComboAction(514, pvaArgs, pRetVal);
                break;
            case 49:
            case 529:
                result = raw_ComboAction(529, pvaArgs, pRetVal);
                break;
            default:
                result = getProperty(wPropID, pvaArgs, pRetVal);
        }


        return  result;
    }

    /**
     * Returns 7 when the attribute is missing. Unlisted IDs return 3 and leave pRetVal unchanged.
     */
    public int get_ComboProperty(ComboofAtom wndCombo, int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        ComboAttrib pAttrib = (ComboAttrib) getAttrib();
        int result = 0;
        if (pAttrib == null)
            return 7;
        switch (wNameID) {
            case 202:
                pRetVal.setValue(wndCombo.getOptionSize());
                break;
            case 203:
                pRetVal.setValue(wndCombo.getValue());
                break;
            case 286:
                // The row's own view shows whether it is hidden, as the row-scoped setter leaves it.
                pRetVal.setValue((wndCombo.getVisibility() != View.VISIBLE) ? 1 : 0);
                break;
            case 483: {
                // With a default value configured, the reported index is one less than the
                // converted position; for example, a converted 3 is reported as 2.
                int nSelectedIndex = wndCombo.getSelectedItemPosition();
                nSelectedIndex = getRealReturnIndex(nSelectedIndex);
                if (pAttrib.getIsDefaultValue())
                    nSelectedIndex--;
                pRetVal.setValue(nSelectedIndex);

                break;
            }
            case 376:
                // Argument slot 1 holds the row. With a default value configured, row 0 returns
                // nothing and result stays 0. Otherwise the row is converted and column 0 is read.
                if (pvaArgs == null || 1 >= pvaArgs.length)
                    break;
                int nRow = pvaArgs[1].toInt();
                if (pAttrib.getIsDefaultValue() && nRow == 0)
                    break;
                nRow = getRealIndex(nRow);
                pRetVal.setValue(wndCombo.getItemValue(nRow, 0));
                break;
            default:
                result = 3;
        }

        return result;
    }


    public int set_ComboProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        return set_ComboProperty(m_wndCombo, wNameID, pvaArgs, pValue);
    }

    public int get_ComboProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        return get_ComboProperty(m_wndCombo, wNameID, pvaArgs, pValue);
    }

    /**
     * Unlisted IDs return 3.
     */
    public int set_ComboProperty(ComboofAtom wndCombo, int wNameID, CVariantX[] pvaArgs, CVariantX pValue) {
        int result = 0;
        switch (wNameID) {
            case 279:
                wndCombo.setPrompt(pValue.toStringX());
                break;
            case 286: {
                // GONE rather than INVISIBLE, so the hidden combo takes no layout space; the flag
                // is also stored on the view's attribute.
                boolean bHidden = pValue.toBoolean();
                wndCombo.setVisibility(bHidden ? View.GONE : View.VISIBLE);
                wndCombo.getAttrib().setHidden(bHidden);

                break;
            }
            case 483:
                wndCombo.setItem(pValue.toInt());
                break;
            case 203:
                // The value is kept in m_strValue even when wndCombo is a row view. If the view
                // has no options yet, refreshComboData loads them and applies m_strValue to
                // m_wndCombo.
                m_strValue = pValue.toStringX();
                if (wndCombo.getalOptionList() == null)
                    refreshComboData();
                else {
                    if (wndCombo.getOptionSize() == 0)
                        refreshComboData();
                    else
                        wndCombo.setValue(pValue.toStringX());
                }
                break;
            default:
                result = 3;
        }

        return result;
    }

    /**
     * Always acts on m_wndCombo. It returns 7 without an attribute, 9 when arguments are short,
     * and 13 for 402 and 403.
     */
    public int raw_ComboAction(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int result = 0;
        ComboAttrib pAttrib = (ComboAttrib) getAttrib();
        if (pAttrib == null)
            return 7;
        switch (wNameID) {
            case 514: {
                // Argument slot 0 is the count and the value is in slot 1, so at least two entries
                // are needed.
                if (pvaArgs == null || 1 >= pvaArgs.length)
                    return 9;
                String strValue = pvaArgs[1].toStringX();
                int nSelectedIndex = m_wndCombo.getIndexOfValue(strValue);
                nSelectedIndex = this.getRealReturnIndex(nSelectedIndex);
                pRetVal.setValue(nSelectedIndex);
                break;
            }
            case 273: {
                // An empty table with rowCount 0 is loaded as the option list before the view's
                // items are removed.
                JBinDataTable dtTemp = new JBinDataTable();
                dtTemp.rowCount = 0;
                setOptionList(dtTemp);
                m_wndCombo.removeAll();
                return 0;
            }
            case 404:
                // Slot 1 is the insert position, converted by getRealIndex, and slot 2 is the
                // option text; the converted position is returned.
                if (pvaArgs == null || 2 >= pvaArgs.length)
                    return 9;
                int nID = pvaArgs[1].toInt();
                nID = this.getRealIndex(nID);
                String strMemory = pvaArgs[2].toStringX();
                m_wndCombo.insertOptionList(nID, strMemory);
                pRetVal.setValue(nID);
                break;
            case 405:
                // Slot 1 is the position to remove, converted first; 1 is always returned.
                if (pvaArgs == null || 1 >= pvaArgs.length)
                    return 9;
                nID = pvaArgs[1].toInt();
                nID = this.getRealIndex(nID);
                m_wndCombo.removeOptionList(nID);
                pRetVal.setValue(1);
                break;
            case 402:
                return 13;
            case 403:
                return 13;
            case 529: {

                if (pvaArgs == null || 1 >= pvaArgs.length)
                    return 9;

                int nRow = 0;
                int nCol = 0;
                // Slot 0 is the argument count, which decides whether slots 2 and 3 are read.
                int nArgCnt = pvaArgs[0].toInt();

                nRow = pvaArgs[1].toInt();
                // The row is converted only when no default value is configured. The column
                // defaults to 0 and is always converted. For example, count 1 with row 2 reads
                // column getRealIndex(0).
                nRow = pAttrib.getIsDefaultValue() ? nRow : getRealIndex(nRow);
                if (1 < nArgCnt)
                    nCol = pvaArgs[2].toInt();
                nCol = getRealIndex(nCol);

                // A negative converted row or column returns an empty string instead of reading
                // the view.
                if (0 > nRow || 0 > nCol) {
                    pRetVal.setValue("");
                    break;
                }

                if (2 < nArgCnt)
                    pvaArgs[3].toInt();
                String strValue = m_wndCombo.getItemValue(nRow, nCol);

                pRetVal.setValue(strValue);
                break;
            }
            default:
                result = 3;
        }

        return result;
    }

    @Override
    public boolean refresh(){
        if (m_wndView != null)
            refreshComboData();
        return true;
    }

    /**
     * For DB kind, a ComboAction search runs keyed by this atom's variable name. After that, a
     * stored value is re-applied. Without one, item 0 is selected when there is no default value,
     * and the no-argument setItem is used when there is.
     */
    public void refreshComboData(){
        ComboAttrib objAttr = (ComboAttrib)m_pAttrib;

        if (objAttr.getKind() == ComboKind.DB_DATA){
            ArrayList<String> alVar = new ArrayList<String>();
            alVar.add(getVarName());

            ComboAction objAction = new ComboAction(m_objDoc, alVar);
            objAction.executeSearch();

        }
        if ( StringLib.isEmpty(m_strValue) == false ){
            m_wndCombo.setValue(m_strValue);
        }else{

            ComboAttrib objComboAttrib = (ComboAttrib)m_pAttrib;
            if( objComboAttrib.getIsDefaultValue() == false ){
                m_wndCombo.setItem(0);
            }
            else{
                m_wndCombo.setItem();
            }
        }
    }

    @Override
    public void startAnimation(Animation ani){
        m_wndCombo.startAnimation(ani);
    }

    /**
     * Only these two accessors read or write m_bChangedItem in this class.
     */
    public boolean isChangedItem() {
        return m_bChangedItem;
    }

    public void setChangedItem(boolean m_bChangedItem) {
        this.m_bChangedItem = m_bChangedItem;
    }

    /**
     * Compared against the attribute kind. Only DB_DATA triggers a search in refreshComboData, and
     * only USER_DEFINE parses memory text in initData.
     */
    public class ComboKind{
        public static final int DB_DATA = 0x00;
        public static final int USER_DEFINE = 0x01;
    }
}
