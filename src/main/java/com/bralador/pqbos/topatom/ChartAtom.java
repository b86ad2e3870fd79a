/*
 * Shows a data chart inside a screen and lets the user reshape it through a toolbar, a double-tap
 * menu and several dialogs. Data comes in through makeChart or executeChartAction and is stored in
 * m_objData. makeChartProc passes it to a ChartMaker, and reShapeChart then builds labels, legend
 * and drawing primitives and hands them to the ChartofAtom view. Every dialog writes into the
 * shared attribute object m_objAttr or the item list m_alChartItem, then calls reShapeChart or
 * makeChartProc to redraw. Display choices are saved to a ".properties" file beside the document
 * and reloaded into the maker, so init or executeChartAction must create the maker before any
 * reshape or reload.
 */
package com.bralador.pqbos.topatom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.exception.PropertyLibException;
import com.bralador.lib.library.PropertyLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.chart.ChartMaker;
import com.bralador.pqbos.chart.data.ChartItemAttrib;
import com.bralador.pqbos.chart.data.ChartItemAttribList;
import com.bralador.pqbos.chart.data.ColorManager;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.CheckAdapterEx;
import com.bralador.pqbos.model.dialog.ImageAdapterEx;
import com.bralador.pqbos.model.dialog.ImageSpinner;
import com.bralador.pqbos.topatom.control.ChartofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 *  Project:PQB
 *  Comments:Actual or Real Chart Atom
 * </pre>
 *
 */
public class ChartAtom extends Browse {

    // 1. Member Variables
    protected int m_nChartColor = 0;
    /**
     * Passed to ChartMaker.initMaking on every reshape; nothing in this class assigns it, so it
     * stays 0 unless a subclass or caller changes it.
     */
    protected int m_nPrimColor = 0;

    //  2. Business Algorithm Variables
    private int m_nTouchType = 0;                    // 0: fix, 1: dragable, 2: rotatable
    /**
     * View that draws the primitives and supplies the context for every dialog. It is set by
     * createControl, by the runtime constructor or by executeChartAction, and it must be non-null
     * before any reshape or dialog.
     */
    protected ChartofAtom m_wndChart;
    /**
     * Typed alias of the inherited m_pAttrib, so changes made through either name land in the same
     * object; init re-reads it from m_pAttrib.
     */
    protected ChartAttrib m_objAttr;
    /**
     * Starts from the attribute in init, then is toggled by toolbar button 1 and the radio buttons
     * of the chart-type dialog. It is only read when primitives are made and is never written back
     * to the attribute.
     */
    protected boolean m_b3d;
    /**
     * Chart items: the entry with category "0" is the X axis and entries with category "1" are Y
     * series. The list stays null until init finds more than one item or executeChartAction builds
     * it, and makeChartProc draws nothing while it is null.
     */
    protected ArrayList<ChartItemAttrib> m_alChartItem;
    /**
     * Table last given to makeChart or built by executeChartAction; makeChartProc feeds it to the
     * maker each time the chart is rebuilt.
     */
    protected JBinDataTable m_objData;
    /**
     * Builds all chart geometry from the attribute and item list; created in init or
     * executeChartAction with the current m_alChartItem.
     */
    private ChartMaker m_objMaker;
    /**
     * One colour manager shared by all chart atoms; whichever constructor runs first creates it,
     * and setChartTemplateColor reads template colours from it.
     */
    public static ColorManager s_objColorMan = null;
    /**
     * Handler and task for the real-time refresh; both stay null until doRealTimeExecute runs and
     * are cleared again by onDestroyProc.
     */
    private Handler m_objRealTimeHandler;
    private Runnable m_objRealTimeFunc;
    /**
     * Last data dialog shown; the X/Y "set" buttons dismiss it before opening the item dialog,
     * which reopens a fresh one on OK or Cancel.
     */
    private AlertDialogEx m_objDataDialog;
    /**
     * Message shown in place of the chart when the data set is empty; only created by makeToolBar
     * when a document is attached, so reShapeChart checks it for null.
     */
    private TextView m_objTextView;

    /**
     * Records whether the atom was built through the runtime constructor; set there and not read
     * in this class.
     */
    protected boolean m_bRuntimeMade = false;

    // 5.Constructor
    public ChartAtom() {
        // Plain constructor: the attribute, rectangle and view are expected to come from the base
        // class and createControl.
        super();

        // Lazy creation of the shared colour manager; any later instance reuses the first one.
        if (s_objColorMan == null) {
            s_objColorMan = new ColorManager();
        }
    }

    /**
     * Builds a chart at run time with a default 800 by 480 rectangle and fresh default attributes,
     * drawing into the view it is given instead of creating one.
     */
    public ChartAtom(boolean bRuntime, ChartofAtom objView) {
        super();

        if (s_objColorMan == null) {
            s_objColorMan = new ColorManager();
        }

        m_bRuntimeMade = bRuntime;
        m_rc = new Rectangle(0, 0, 800, 480);
        m_pAttrib = new ChartAttrib();
        // Keep both references on the same object so base-class code and this class see the same
        // settings.
        m_objAttr = (ChartAttrib)m_pAttrib;
        m_objAttr.initDefault();
        // Data type 1 is the case onSelectData requires before it opens the data dialog; it also
        // selects which item array init reads.
        m_objAttr.setChartDataType(1);
        m_objAttr.setProperVar("Runtime_Chart");
        m_wndChart = objView;
    }

    /**
     * @see Atom#serialize(CArchiveX)
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * @brief create chart control
     * @param context Context
     */
    @Override
    protected View createControl(Context context) {
        // chart
        m_wndChart = new ChartofAtom(context, (Activity)m_objDoc.getActivityCtx());
        // Applies the atom's attribute styling to the new view before init computes anything from
        // it.
        m_wndChart.setLandStyle(getAttrib());

        // init must come first: initProperty applies the saved draw type to the maker that init
        // creates.
        init();
        initProperty();

        // Returned to the base class, which places and sizes it through moveControl and
        // resetLayout.
        return m_wndChart;
    }

    /**
     * @see Atom#moveControl(View, Rectangle)
     */
    @Override
    public void moveControl(View wndAtom, Rectangle rcAtom) {
        super.moveControl(wndAtom, rcAtom);
    }

    /**
     * @see Atom#resetLayout(boolean)
     */
    @Override
    public void resetLayout(boolean bShowControl) {
        super.resetLayout(bShowControl);
        // Reshape after the base layout so calcScreenSize sees the new view size and the
        // primitives match it.
        reShapeChart();
    }

    /**
     * @see Browse#createWindowAtom(Context, ViewGroup)
     */
    @Override
    public void createWindowAtom(Context context, ViewGroup rootLayout) {
        super.createWindowAtom(context, rootLayout);
    }

    public void setModalviewChart() {
        int nHeight = (int)(m_rc.getHeight() * 0.95);
        int nWidth = (int)(m_rc.getWidth() * 0.95);
    }

    /**
     * @brief chart init
     */
    @Override
    protected void init() {
        // Re-reads the attribute because it may have been replaced since construction, then takes
        // the 3D flag from it.
        m_objAttr = (ChartAttrib)m_pAttrib;
        m_b3d = m_objAttr.is3D();
        // attribute
        int nType = m_objAttr.getChartDataType();
        // Attributes keep one item array per data type, so the current data type picks which array
        // is used.
        CObArray arItems = m_objAttr.getChartItems()[nType];
        // Needs more than one item (an X plus at least one Y); otherwise m_alChartItem keeps its
        // previous value, null at first, and the chart will not be drawn.
        if (1 < arItems.getSize()) {
            ChartItemAttribList tempItemList = new ChartItemAttribList(arItems);
            m_alChartItem = tempItemList.getItemAttribList();
        }

        // The maker is created even when the item list is null; makeChartProc checks the list
        // before calling it.
        m_objMaker = new ChartMaker(m_objAttr, m_alChartItem);
    }

    /**
     * @brief tool bar create
     * @param bFullScr full screen
     */
    public void makeToolBar(boolean bFullScr) {
        // toolbar
        if (m_objAttr.isToolBar()) {
            // The toolbar is only added when the attribute enables it, and it is inflated without
            // a parent so it can be positioned by margins.
            HorizontalScrollView objToolbar = (HorizontalScrollView)LayoutInflater.from(m_wndChart.getContext()).inflate(R.layout
                                                                                                                                 .chart_toolbar,
                                                                                                                         null);
            objToolbar.setHorizontalScrollBarEnabled(false);
            objToolbar.setHorizontalFadingEdgeEnabled(false);
            objToolbar.setSmoothScrollingEnabled(true);

            RelativeLayout.LayoutParams objParam = (RelativeLayout.LayoutParams)m_wndChart.getLayoutParams();
            int nX = objParam.leftMargin;
            // Full screen puts the toolbar at the top; otherwise it sits 44 scaled pixels above
            // the chart. Example: topMargin 200 with scale 1.5 gives 200 - 66 = 134, and the
            // 5-pixel lift below makes the top margin 129.
            int i = bFullScr ? 0 : objParam.topMargin - (int)(44 * GraphicLib.s_fScale);
            RelativeLayout.LayoutParams objDummyParam = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Left edge aligns with the chart; the extra 5-pixel lift is applied to both toolbar
            // and message.
            objDummyParam.setMargins(nX, i - 5, 0, 0);
            objToolbar.setLayoutParams(objDummyParam);

            ((ViewGroup)m_wndChart.getParent()).addView(objToolbar);

            // Wires the seven buttons only after the toolbar is inflated, since they are found
            // inside its layout.
            initToolBar(objToolbar);
        }
        // The empty-data message is built hidden-by-default only in the sense that reShapeChart
        // later switches it between VISIBLE and GONE.
        if (m_objDoc != null) {
            // text view
            m_objTextView = new TextView(m_objDoc.getActivityCtx());
            m_objTextView.setText(m_objDoc.getActivityCtx().getText(R.string.msg_chartmaker_2).toString());
            m_objTextView.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams objParam = (RelativeLayout.LayoutParams)m_wndChart.getLayoutParams();
            // Places the message a quarter of the width in and half the height down. Example:
            // leftMargin 10, width 800, topMargin 0, height 480 gives x = 210 and y = 240, so a
            // top margin of 235.
            int nX = objParam.leftMargin + objParam.width / 4;
            int nY = objParam.topMargin + objParam.height / 2;
            RelativeLayout.LayoutParams objDummyParam = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            objDummyParam.setMargins(nX, nY - 5, 0, 0);
            m_objTextView.setLayoutParams(objDummyParam);

            ((ViewGroup)m_wndChart.getParent()).addView(m_objTextView);
        }
    }

    /**
     * @brief init tool bar atom
     * @param objToolbar horizontal layout
     */
    private void initToolBar(HorizontalScrollView objToolbar) {

        // Button 1 flips between 2D and 3D, redraws, then swaps its own icon to match the new
        // mode.
        final ImageButton objBtn1 = (ImageButton)objToolbar.findViewById(R.id.chart_toolbar_btn1);
        objBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_b3d = !m_b3d;
                reShapeChart();
                if (m_b3d) {
                    objBtn1.setImageResource(R.drawable.chart_e_3d);
                } else {
                    objBtn1.setImageResource(R.drawable.chart_e_2d);
                }
            }
        });

        // Buttons 2 to 4 open the same dialogs as the double-tap menu entries for type, display
        // and advanced display.
        final ImageButton objBtn2 = (ImageButton)objToolbar.findViewById(R.id.chart_toolbar_btn2);
        objBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectChartType();
            }
        });

        final ImageButton objBtn3 = (ImageButton)objToolbar.findViewById(R.id.chart_toolbar_btn3);
        objBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectDisplay();
            }
        });

        final ImageButton objBtn4 = (ImageButton)objToolbar.findViewById(R.id.chart_toolbar_btn4);
        objBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectDisplayAdv();
            }
        });

        final ImageButton objBtn5 = (ImageButton)objToolbar.findViewById(R.id.chart_toolbar_btn5);
        objBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons 5 and 6 zoom in (true) and out (false) on the view itself without
                // rebuilding the primitives.
                m_wndChart.setZoomInOut(true);
            }
        });

        final ImageButton objBtn6 = (ImageButton)objToolbar.findViewById(R.id.chart_toolbar_btn6);
        objBtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_wndChart.setZoomInOut(false);
            }
        });

        final ImageButton objBtn7 = (ImageButton)objToolbar.findViewById(R.id.chart_toolbar_btn7);
        objBtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the touch mode 0, 1, 2, then back to 0, and passes the new mode straight
                // to the view.
                m_nTouchType += 1;
                if (2 < m_nTouchType) {
                    m_nTouchType = 0;
                }
                m_wndChart.setTouchType(m_nTouchType);
            }
        });
    }

    /**
     * @brief run the click script action
     */
    public void onClickProc() {
        // Runs the script bound to event 53 for this atom; the after-action runs only when the
        // main action does not return -1.
        if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, isBeforeProcessExist(53))) {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
        }
    }

    /**
     * @brief onPause
     */
    public void onPauseProc() {
        // Pause and resume are forwarded to the chart view, which owns any drawing surface state.
        m_wndChart.onPauseProc();
    }

    /**
     * @brief onResume
     */
    public void onResumeProc() {
        m_wndChart.onResumeProc();
    }

    /**
     * @see Atom#onDestroyProc()
     */
    @Override
    public void onDestroyProc() {
        // Cancels a pending real-time refresh so it cannot fire after the atom is gone; both must
        // be set for anything to be removed.
        if (null != m_objRealTimeHandler && null != m_objRealTimeFunc) {
            m_objRealTimeHandler.removeCallbacks(m_objRealTimeFunc);
            m_objRealTimeFunc = null;
            m_objRealTimeHandler = null;
        }
    }

    /**
     * @brief make chart object
     * @param objTable data table
     */
    public void makeChart(JBinDataTable objTable, String[] arAtomList) {

        // The atom list argument is not used; only the table is kept, and the whole chart is
        // rebuilt from it.
        m_objData = objTable;
        makeChartProc();
    }

    /**
     * @brief make chart objecet
     */
    private void makeChartProc() {
        // Success requires items to exist, the maker to accept the data and the reshape to
        // succeed; any failure only logs a message.
        boolean bResult = false;
        if (null != m_alChartItem) {
            bResult = m_objMaker.execute(m_objData);
            if (bResult) {
                bResult = reShapeChart();
                // Real-time refresh is scheduled only for data type 0 with real time enabled, and
                // only after a successful draw.
                if (bResult && m_objAttr.getChartDataType() == 0 && m_objAttr.isRealTime()) {
                    doRealTimeExecute();
                }
            }
        }
        if (!bResult) {
            // Failure is only logged at info level; the previous drawing stays on the view.
            Log.i("ChartAtom", m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_15).toString());
        }
    }

    /**
     * @brief pass the chart view size (or the scaled atom rect) to the maker
     */
    private void calcScreenSize() {
        // Before layout the view reports 0 by 0, so the atom rectangle scaled to screen pixels is
        // used instead.
        int nWidth = m_wndChart.getWidth();
        int nHeight = m_wndChart.getHeight();
        if (nWidth < 1 || nHeight < 1) {
            Rect rcAtom = GraphicLib.getScaleRect(getRect());
            nWidth = rcAtom.width();
            nHeight = rcAtom.height();
        }
        m_objMaker.setScreenSize(nWidth, nHeight);
    }

    /**
     * @brief reshape chart object
     * @return success to reshape
     */
    public boolean reShapeChart() {
        // Rebuilds everything in a fixed order (size, reset, fixed labels, legend, primitives) and
        // returns false when no maker exists or no primitives were made.
        boolean bResult = false;
        if (null != m_objMaker) {
            calcScreenSize();
            m_objMaker.initMaking(m_nPrimColor);
            m_objMaker.makeFixLabel();
            // An empty data set hides the chart and shows the message, and counts as success so
            // makeChartProc logs no failure.
            if (0 == m_objMaker.getDataSetSize()) {
                m_wndChart.setVisibility(false);
                if (null != m_objTextView) {
                    m_objTextView.setVisibility(View.VISIBLE);
                }
                bResult = true;
            } else {
                if (null != m_objTextView) {
                    m_objTextView.setVisibility(View.GONE);
                }

                m_objMaker.makeLegend();
                ArrayList<Primitive> alPrim = null;
                // The maker's draw type picks which primitive builder runs; 1 splits into
                // multi-bar or single bar depending on the attribute's multi count.
                int nType = m_objMaker.getChartDrawType();
                if (0 == nType) {
                    alPrim = m_objMaker.makePrimitiveDirect(m_b3d);
                } else if (1 == nType) {
                    if (m_objAttr.getMulti() > 0) {
                        alPrim = m_objMaker.makeMultiBarPrimitive(m_b3d);
                    } else {
                        alPrim = m_objMaker.makeBarPrimitive(m_b3d);
                    }
                } else if (2 == nType) {
                    alPrim = m_objMaker.makeHorzBarPrimitive(m_b3d);
                } else if (3 == nType) {
                    alPrim = m_objMaker.makeXYZPrimitive(m_b3d);
                } else if (4 == nType) {
                    alPrim = m_objMaker.makeScatterPrimitive(m_b3d);
                } else if (5 == nType) {
                    alPrim = m_objMaker.makeXYZHighlow(m_b3d);
                } else if (6 == nType) {
                    // Type 6 runs the high-low builder first for its effect on the maker and
                    // discards its result, then takes the primitives from makePrimitiveDirect2.
                    m_objMaker.makeXYZHighlow(m_b3d);
                    alPrim = m_objMaker.makePrimitiveDirect2(m_b3d);
                }
                ArrayList<TextLabel> alText = m_objMaker.getTextLabels();
                ArrayList<TextLabel> alPoint = m_objMaker.getPointLabels();
                // Only a non-empty primitive list reaches the view; the labels, background, touch
                // mode and point-label flag travel with it.
                if (0 < alPrim.size()) {
                    m_wndChart.setPrimitives(alPrim, alText, alPoint, m_b3d, m_objAttr.m_colorBackground, m_nTouchType, m_objAttr
                                                     .isPointLabel(), m_objMaker.getChartType());
                    bResult = true;
                }
            }
        }

        return bResult;
    }

    /**
     * @brief show the chart option menu on double tap
     */
    public void onDobleTapProc() {
        // Double tap opens a menu of five actions; its entries must stay in the same order as the
        // cases below.
        final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_wndChart.getChartContext());
        // icon and title
        builder.setTitle(m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_1).toString());
        builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
        // The literal entries are defaults and every one is replaced by resource text before the
        // menu is built.
        String[] strItems = new String[] {"차트 유형", "표시 속성", "고급 표시 속성",
                                          "축값 설정", "속성 저장"};

        strItems[0] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_16).toString();
        strItems[1] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_17).toString();
        strItems[2] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_18).toString();
        strItems[3] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_19).toString();
        strItems[4] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_20).toString();
        builder.setItems(strItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 3 opens the axis data dialog and index 4 saves display settings; any other
                // index does nothing.
                switch (which) {
                case 0:
                    onSelectChartType();
                    break;
                case 1:
                    onSelectDisplay();
                    break;
                case 2:
                    onSelectDisplayAdv();
                    break;
                case 3:
                    onSelectData();
                    break;
                case 4:
                    onSelectSave();
                    break;
                }
            }
        });
        builder.show();
    }

    /**
     * @brief selected chart type
     */
    protected int m_nTypeIndex;
    /**
     * Set when a type button is highlighted; OK only changes the maker's draw type when this flag
     * is true.
     */
    private boolean bSelectType = false;

    /**
     * @brief get chart type
     */
    private void onSelectChartType() {
        // Cleared here, but setTypeViewListener ends by highlighting the current type, which sets
        // the flag again, so OK applies m_nTypeIndex even when no button was tapped.
        bSelectType = false;
        final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_wndChart.getChartContext());
        LayoutInflater factory = LayoutInflater.from(m_wndChart.getChartContext());
        final View entryView = factory.inflate(R.layout.chart_type_dialog, null);
        setTypeViewListener(entryView);
        builder.setTitle(m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_2).toString());
        builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
        builder.setView(entryView);
        // With auto dismiss off, each button below closes the dialog itself after doing its work.
        builder.setAutoDismiss(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (bSelectType) {
                    m_objMaker.changeChartDrawType(m_nTypeIndex);
                }
                // Redraw also picks up any 2D/3D change made with the radio buttons. Cancel only
                // dismisses, but a radio click has already changed m_b3d, which shows at the next
                // reshape.
                reShapeChart();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private ImageButton getTypeButton(View entryView, int nIndex) {
        // Relies on the ids chart_type_01 to chart_type_10 being consecutive integers, so index 0
        // to 9 maps to the matching button.
        return (ImageButton)entryView.findViewById(R.id.chart_type_01 + nIndex);
    }

    /**
     * Clears the old highlight with a DST filter, which leaves the background unchanged, tints the
     * new one orange with MULTIPLY, then records the index.
     */
    private void setSelectTypeButton(View entryView, int nIndex) {

        ImageButton objOld = getTypeButton(entryView, m_nTypeIndex);
        Drawable objOldBack = objOld.getBackground();
        objOldBack.setColorFilter(Color.WHITE, PorterDuff.Mode.DST);
        objOld.setBackgroundDrawable(objOldBack);
        objOld.setPadding(0, 0, 0, 0);

        ImageButton objNew = getTypeButton(entryView, nIndex);
        Drawable objNewBack = objNew.getBackground();
        objNewBack.setColorFilter(Color.rgb(255, 190, 120), PorterDuff.Mode.MULTIPLY);
        objNew.setBackgroundDrawable(objNewBack);
        objNew.setPadding(0, 0, 0, 0);
        // This index is what OK passes to changeChartDrawType, and the next dialog uses it to
        // highlight its starting button.
        m_nTypeIndex = nIndex;

        bSelectType = true;
    }

    private void setTypeViewListener(final View entryView) {
        // Ten type buttons map in order to indices 0 to 9.
        ImageButton objType1 = (ImageButton)entryView.findViewById(R.id.chart_type_01);
        objType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 0);
            }
        });

        ImageButton objType2 = (ImageButton)entryView.findViewById(R.id.chart_type_02);
        objType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 1);
            }
        });

        ImageButton objType3 = (ImageButton)entryView.findViewById(R.id.chart_type_03);
        objType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 2);
            }
        });

        ImageButton objType4 = (ImageButton)entryView.findViewById(R.id.chart_type_04);
        objType4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 3);
            }
        });

        ImageButton objType5 = (ImageButton)entryView.findViewById(R.id.chart_type_05);
        objType5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 4);
            }
        });

        ImageButton objType6 = (ImageButton)entryView.findViewById(R.id.chart_type_06);
        objType6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 5);
            }
        });

        ImageButton objType7 = (ImageButton)entryView.findViewById(R.id.chart_type_07);
        objType7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 6);
            }
        });

        ImageButton objType8 = (ImageButton)entryView.findViewById(R.id.chart_type_08);
        objType8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 7);
            }
        });

        ImageButton objType9 = (ImageButton)entryView.findViewById(R.id.chart_type_09);
        objType9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 8);
            }
        });

        ImageButton objType10 = (ImageButton)entryView.findViewById(R.id.chart_type_10);
        objType10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectTypeButton(entryView, 9);
            }
        });

        // Highlights the stored type when the dialog opens; this call also sets bSelectType.
        setSelectTypeButton(entryView, m_nTypeIndex);

        final RadioButton obj2d = (RadioButton)entryView.findViewById(R.id.chart_type_2d);
        final RadioButton obj3d = (RadioButton)entryView.findViewById(R.id.chart_type_3d);

        // The radio buttons are not grouped here, so each click clears the other by hand and
        // writes m_b3d immediately.
        if (m_b3d) {
            obj3d.setChecked(true);
        } else {
            obj2d.setChecked(true);
        }

        obj2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_b3d = false;
                obj3d.setChecked(false);
            }
        });
        obj3d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_b3d = true;
                obj2d.setChecked(false);
            }
        });

        // The checkbox only picks between fixed (0) and draggable (1); unchecking it sets 1 even
        // if the toolbar had chosen rotatable (2).
        CheckBox objFix = (CheckBox)entryView.findViewById(R.id.chart_type_fix);
        objFix.setChecked(0 == m_nTouchType);
        objFix.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_type_dialog_1).toString());
        objFix.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    m_nTouchType = 0;
                } else {
                    m_nTouchType = 1;
                }
            }
        });

    }

    /**
     * @brief select chart data for y
     */
    private void onSelectData() {
        // The data dialog opens only when a reference variable is set, the data type is 1, and
        // that variable names a Browse atom; otherwise nothing happens.
        ChartAttrib objAttr = (ChartAttrib)m_pAttrib;
        String strRefVar = objAttr.getRefChartVar();
        if (!StringLib.isEmpty(strRefVar)) {
            if (1 == objAttr.getChartDataType()) {
                Atom objAtom = m_objDoc.getAtomByVarName(strRefVar);
                if ((null != objAtom) && objAtom.isKindOf(Browse.class)) {
                    BrowseAttrib objBrowseAttrib = (BrowseAttrib)objAtom.getAttrib();
                    // The Browse atom's column atoms are the choices offered for the X and Y
                    // items.
                    CObArray oaBrowse = objBrowseAttrib.getBrowseAtoms();
                    showChartDataDialog(objAttr, oaBrowse);
                }
            }
        }
    }

    /**
     * Shows the current X and up to three Y items with their functions, and lets each be edited
     * through showItemDialog.
     */
    private void showChartDataDialog(ChartAttrib objAttr, final CObArray arBrowseAtom) {
        String strX = "";
        String strY1 = "";
        String strY2 = "";
        String strY3 = "";
        int nY1func = 0;
        int nY2func = 0;
        int nY3func = 0;
        // Function labels are indexed by the item's chart function, 0 to 5; the literals are
        // replaced by resource text below.
        String[] alFunc = new String[] {"실제값", "합계", "빈도수",
                                        "평균", "최대값", "최소값"};

        alFunc[0] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_3).toString();
        alFunc[1] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_4).toString();
        alFunc[2] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_5).toString();
        alFunc[3] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_6).toString();
        alFunc[4] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_7).toString();
        alFunc[5] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_8).toString();

        // The category "0" item fills X whatever its position; other items fill Y1 to Y3 by
        // position 1 to 3. Example: [X, Y] gives strX and strY1, and positions past 3 are ignored.
        for (int i = 0; i < m_alChartItem.size(); i++) {
            ChartItemAttrib objItem = m_alChartItem.get(i);
            if (objItem.getChartCategory().equals("0")) {
                strX = objItem.getItemName();
            } else if (i == 1) {
                strY1 = objItem.getItemName();
                nY1func = objItem.getChartFunction();
            } else if (i == 2) {
                strY2 = objItem.getItemName();
                nY2func = objItem.getChartFunction();
            } else if (i == 3) {
                strY3 = objItem.getItemName();
                nY3func = objItem.getChartFunction();
            }
        }

        final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_wndChart.getChartContext());
        LayoutInflater factory = LayoutInflater.from(m_wndChart.getChartContext());
        final View entryView = factory.inflate(R.layout.chart_set_dialog, null);
        // text
        TextView textview1 = (TextView)entryView.findViewById(R.id.TextView01);
        textview1.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_set_dialog_x).toString());
        TextView objXtext = (TextView)entryView.findViewById(R.id.chart_data_x);
        // Empty names leave the layout's default text in place.
        if (!StringLib.isEmpty(strX)) {
            objXtext.setText(strX);
        }
        Button objXBtn = (Button)entryView.findViewById(R.id.chart_data_x_btn);
        objXBtn.setText(m_objDoc.getActivityCtx().getText(R.string.lay_set).toString());
        objXBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_objDataDialog.dismiss();
                // The X button always edits item 0, so the list must hold the X item at position
                // 0.
                showItemDialog(m_alChartItem.get(0), arBrowseAtom);
            }
        });

        TextView textview2 = (TextView)entryView.findViewById(R.id.TextView02);
        textview2.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_set_dialog_y1).toString());
        TextView objY1text = (TextView)entryView.findViewById(R.id.chart_data_y1);
        if (!StringLib.isEmpty(strY1)) {
            objY1text.setText(strY1 + ", " + alFunc[nY1func]);
        }
        Button objY1Btn = (Button)entryView.findViewById(R.id.chart_data_y1_btn);
        objY1Btn.setText(m_objDoc.getActivityCtx().getText(R.string.lay_set).toString());
        objY1Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_objDataDialog.dismiss();
                // Y1 edits item 1, which must already exist; executeChartAction and init only
                // reach here with at least two items.
                showItemDialog(m_alChartItem.get(1), arBrowseAtom);
            }
        });

        TextView textview3 = (TextView)entryView.findViewById(R.id.TextView03);
        textview3.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_set_dialog_y2).toString());
        TextView objY2text = (TextView)entryView.findViewById(R.id.chart_data_y2);
        if (!StringLib.isEmpty(strY2)) {
            objY2text.setText(strY2 + ", " + alFunc[nY2func]);
            // The Y2 and Y3 rows are revealed only when they already have a name; otherwise the
            // Add button reveals them.
            TableRow objRow = (TableRow)objY2text.getParent();
            objRow.setVisibility(View.VISIBLE);
        }
        Button objY2Btn = (Button)entryView.findViewById(R.id.chart_data_y2_btn);
        objY2Btn.setText(m_objDoc.getActivityCtx().getText(R.string.lay_set).toString());
        objY2Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing Y2 or Y3 first adds empty Y items so the list is long enough: Y2 adds
                // its one item, which assumes the earlier positions already exist; Y3 fills the list
                // up to its own.
                if (m_alChartItem.size() < 3) {
                    ChartItemAttrib objItem = new ChartItemAttrib();
                    objItem.setChartCategory("1");
                    m_alChartItem.add(objItem);
                }
                m_objDataDialog.dismiss();
                showItemDialog(m_alChartItem.get(2), arBrowseAtom);
            }
        });

        TextView textview4 = (TextView)entryView.findViewById(R.id.TextView04);
        textview4.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_set_dialog_y3).toString());
        TextView objY3text = (TextView)entryView.findViewById(R.id.chart_data_y3);
        if (!StringLib.isEmpty(strY3)) {
            objY3text.setText(strY3 + ", " + alFunc[nY3func]);
            TableRow objRow = (TableRow)objY3text.getParent();
            objRow.setVisibility(View.VISIBLE);
        }
        Button objY3Btn = (Button)entryView.findViewById(R.id.chart_data_y3_btn);
        objY3Btn.setText(m_objDoc.getActivityCtx().getText(R.string.lay_set).toString());
        objY3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pads with empty Y items until index 3 exists. Example: with 2 items, two are
                // added and the new fourth one is edited.
                while (m_alChartItem.size() < 4) {
                    ChartItemAttrib objItem = new ChartItemAttrib();
                    objItem.setChartCategory("1");
                    m_alChartItem.add(objItem);
                }
                m_objDataDialog.dismiss();
                showItemDialog(m_alChartItem.get(3), arBrowseAtom);
            }
        });

        Button objYAdd = (Button)entryView.findViewById(R.id.chart_data_add_y);
        objYAdd.setText(m_objDoc.getActivityCtx().getText(R.string.lay_add).toString());
        objYAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press reveals the row with id TableRow03 if it is hidden, otherwise
                // TableRow04; once both are visible further presses do nothing.
                TableRow objRow = (TableRow)entryView.findViewById(R.id.TableRow03);
                if (View.GONE == objRow.getVisibility()) {
                    objRow.setVisibility(View.VISIBLE);
                } else {
                    objRow = (TableRow)entryView.findViewById(R.id.TableRow04);
                    if (View.GONE == objRow.getVisibility()) {
                        objRow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        builder.setView(entryView);
        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        // This dialog closes on its own when a button is pressed.
        builder.setAutoDismiss(true);
        builder.setTitle(m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_9).toString());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK rebuilds the whole chart from the stored table with the edited items, not
                // just a reshape.
                makeChartProc();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // Kept so the set buttons above can dismiss this dialog before opening the item dialog.
        m_objDataDialog = builder.show();
    }

    /**
     * Lets the user pick one Browse column and one function for a single item, then returns to the
     * data dialog.
     */
    private void showItemDialog(final ChartItemAttrib objItem, final CObArray arBrowseAtom) {
        String strItemName = objItem.getItemName();
        int nItemIndex = 0;
        // Slot 0 is "(none)" in parentheses and the columns follow shifted by one. Example: three
        // columns give an array of four, and column index 1 appears at position 2.
        final String[] alItemName = new String[arBrowseAtom.size() + 1];
        alItemName[0] = m_objDoc.getActivityCtx().getText(R.string.msg_seldepsialog_1).toString();
        alItemName[0] = "(" + alItemName[0] + ")";
        for (int i = 0; i < arBrowseAtom.size(); i++) {
            BrowseAtom objAtom = (BrowseAtom)arBrowseAtom.get(i);
            String strBroweLabel = objAtom.getColumLabel();
            alItemName[i + 1] = strBroweLabel;
            // Preselects the column whose label equals the item name; the last match wins and no
            // match leaves "(none)" selected.
            if (strBroweLabel.equals(strItemName)) {
                nItemIndex = i + 1;
            }
        }

        final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_wndChart.getChartContext());
        LayoutInflater factory = LayoutInflater.from(m_wndChart.getChartContext());
        final View entryView = factory.inflate(R.layout.chart_xy_dialog, null);
        final ListView objList = (ListView)entryView.findViewById(R.id.chart_xy_list);
        objList.setVerticalFadingEdgeEnabled(false);
        objList.setDividerHeight(0);

        ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
        // make list item
        for (int i = 0; i < alItemName.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("icon", R.drawable.mbiz_check_icon);
            item.put("name", alItemName[i]);
            mapList.add(item);
        }

        // Row layout is chosen by the device check in GraphicLib and shared by both lists.
        int nResourceID;
        if (GraphicLib.isGalTab()) {
            nResourceID = R.layout.alert_dialog_item_125;
        } else {
            nResourceID = R.layout.alert_dialog_item;
        }
        final CheckAdapterEx objAdapter = new CheckAdapterEx(m_wndChart.getChartContext(), mapList, nResourceID,
                                                             new String[] {"icon", "name"}, new int[] {android.R.id.icon,
                                                                                                       android.R.id.text1});

        // The adapter keeps the selection itself; the click listener below updates it and redraws
        // the rows.
        objAdapter.setSelectPosition(nItemIndex);

        objList.setAdapter(objAdapter);
        objList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row clicks only move the adapter's check mark; nothing is written to the item
                // until OK.
                objList.setSelection(position);
                objAdapter.setSelectPosition(position);
                objList.invalidateViews();
            }
        });

        // func
        final ListView objFuncList = (ListView)entryView.findViewById(R.id.chart_xy_func);
        objFuncList.setVerticalFadingEdgeEnabled(false);
        objFuncList.setDividerHeight(0);

        // Same six function labels, in the same order, as the data dialog; the literals are
        // overwritten by resource text.
        String[] alFunc = new String[6];
        alFunc[0] = "실제값";
        alFunc[1] = "합계값";
        alFunc[2] = "빈도수";
        alFunc[3] = "평균값";
        alFunc[4] = "최대값";
        alFunc[5] = "최소값";
        alFunc[0] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_3).toString();
        alFunc[1] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_4).toString();
        alFunc[2] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_5).toString();
        alFunc[3] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_6).toString();
        alFunc[4] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_7).toString();
        alFunc[5] = m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_8).toString();

        ArrayList<HashMap<String, Object>> mapFuncList = new ArrayList<HashMap<String, Object>>();
        // make list item
        for (int i = 0; i < alFunc.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("icon", R.drawable.mbiz_check_icon);
            item.put("name", alFunc[i]);
            mapFuncList.add(item);
        }
        final CheckAdapterEx objFuncAdapter = new CheckAdapterEx(m_wndChart.getChartContext(), mapFuncList, nResourceID,
                                                                 new String[] {"icon", "name"}, new int[] {android.R.id.icon,
                                                                                                           android.R.id.text1});

        // The item's stored function index doubles as the list position, so it must lie in 0 to 5.
        objFuncAdapter.setSelectPosition(objItem.getChartFunction());

        objFuncList.setAdapter(objFuncAdapter);
        objFuncList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                objFuncList.setSelection(position);
                objFuncAdapter.setSelectPosition(position);
                objFuncList.invalidateViews();
            }
        });

        builder.setView(entryView);
        builder.setIcon(R.drawable.mbiz_pop_title_icon_config);
        builder.setAutoDismiss(true);
        builder.setTitle(m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_10).toString());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                int nPos = objAdapter.getSelectPosition();
                String strName = alItemName[nPos];
                // Choosing "none" clears the item name but keeps its old field name, title and
                // function.
                // Both OK and Cancel reopen the data dialog.
                if (0 == nPos) {
                    strName = "";
                }
                objItem.setItemName(strName);
                // Only a real column updates the field name, title and function. Example: position
                // 2 takes browse atom index 1.
                if (0 < nPos) {
                    BrowseAtom objBrowseAtom = (BrowseAtom)arBrowseAtom.get(nPos - 1);
                    objItem.setFieldName(objBrowseAtom.getField());
                    objItem.setItemTitle(strName);
                    int nFuncPos = objFuncAdapter.getSelectPosition();
                    objItem.setChartFunction(nFuncPos);
                }
                dialog.dismiss();
                // Reopens the data dialog so the new choice is shown; the chart itself is only
                // rebuilt when that dialog's OK is pressed.
                showChartDataDialog(m_objAttr, arBrowseAtom);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                showChartDataDialog(m_objAttr, arBrowseAtom);
            }
        });

        builder.show();
    }

    /**
     * @brief show chart display dialog
     */
    private void onSelectDisplay() {
        // Edits chart and axis titles, palette and colour template, then redraws on OK.
        final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_wndChart.getChartContext());
        LayoutInflater factory = LayoutInflater.from(m_wndChart.getChartContext());
        final View entryView = factory.inflate(R.layout.chart_display_dialog, null);
        // text
        TextView objText1 = (TextView)entryView.findViewById(R.id.chart_title);
        objText1.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_display_dialog_1).toString());
        TextView objText2 = (TextView)entryView.findViewById(R.id.chart_x);
        objText2.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_display_dialog_2).toString());
        TextView objText3 = (TextView)entryView.findViewById(R.id.chart_y);
        objText3.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_display_dialog_3).toString());
        TextView objText4 = (TextView)entryView.findViewById(R.id.chart_spin1);
        objText4.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_display_dialog_4).toString());
        TextView objText5 = (TextView)entryView.findViewById(R.id.chart_spin2);
        objText5.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_display_dialog_5).toString());

        final EditText objTitle = (EditText)entryView.findViewById(R.id.chart_display_title);
        objTitle.setText(m_objAttr.getChartTitle());
        final EditText objXtitle = (EditText)entryView.findViewById(R.id.chart_display_x);
        objXtitle.setText(m_objAttr.getXAxisTitle());
        final EditText objYtitle = (EditText)entryView.findViewById(R.id.chart_display_y);
        objYtitle.setText(m_objAttr.getYAxisTitle());

        // color
        Spinner objChartColor = (Spinner)entryView.findViewById(R.id.chart_display_spin1);
        TableRow tableRowColor = (TableRow)objChartColor.getParent();
        // The layout's spinner is replaced by an ImageSpinner added back into the same row, which
        // puts it at the end of that row.
        tableRowColor.removeView(objChartColor);
        final ImageSpinner objChartColorEx = new ImageSpinner(m_wndChart.getContext(), m_wndChart.getChartContext());
        objChartColorEx.setPrompt(m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_11).toString());

        tableRowColor.addView(objChartColorEx);

        // Six palette images, so the spinner position is the palette number stored in the
        // attribute.
        int[] nImageID = new int[6];
        nImageID[0] = R.drawable.chart_color_01;
        nImageID[1] = R.drawable.chart_color_02;
        nImageID[2] = R.drawable.chart_color_03;
        nImageID[3] = R.drawable.chart_color_04;
        nImageID[4] = R.drawable.chart_color_05;
        nImageID[5] = R.drawable.chart_color_06;

        ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
        for (int nIndex = 0; nIndex < nImageID.length; nIndex++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("icon", nImageID[nIndex]);

            mapList.add(item);
        }

        ImageAdapterEx objAdapter = new ImageAdapterEx(m_wndChart.getChartContext(), mapList, R.layout.chart_color_item,
                                                       new String[] {"icon"}, new int[] {android.R.id.icon});

        objChartColorEx.setAdapter(objAdapter);
        // The stored palette number must fall within these six positions.
        objChartColorEx.setSelection(m_objAttr.getChartPallette());

        // type
        Spinner objChartType = (Spinner)entryView.findViewById(R.id.chart_display_spin2);
        TableRow tableRowType = (TableRow)objChartType.getParent();
        tableRowType.removeView(objChartType);
        final ImageSpinner objChartTypeEx = new ImageSpinner(m_wndChart.getContext(), m_wndChart.getChartContext());
        objChartTypeEx.setPrompt(m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_12).toString());

        tableRowType.addView(objChartTypeEx);
        tableRowType.setPadding(0, 5, 0, 5);

        // Eight template images; the chosen position is stored in m_nXaxisTickMark and also used
        // as the template colour index.
        int[] nTemplateImageID = new int[8];
        nTemplateImageID[0] = R.drawable.chart_template_01;
        nTemplateImageID[1] = R.drawable.chart_template_02;
        nTemplateImageID[2] = R.drawable.chart_template_03;
        nTemplateImageID[3] = R.drawable.chart_template_04;
        nTemplateImageID[4] = R.drawable.chart_template_05;
        nTemplateImageID[5] = R.drawable.chart_template_06;
        nTemplateImageID[6] = R.drawable.chart_template_07;
        nTemplateImageID[7] = R.drawable.chart_template_08;

        ArrayList<HashMap<String, Object>> mapTempList = new ArrayList<HashMap<String, Object>>();
        for (int nIndex = 0; nIndex < nTemplateImageID.length; nIndex++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("icon", nTemplateImageID[nIndex]);

            mapTempList.add(item);
        }

        ImageAdapterEx objTempAdapter = new ImageAdapterEx(m_wndChart.getChartContext(), mapTempList, R.layout.chart_color_item,
                                                           new String[] {"icon"}, new int[] {android.R.id.icon});

        objChartTypeEx.setAdapter(objTempAdapter);
        // Restores the previous template choice from the same field it is saved to.
        objChartTypeEx.setSelection(m_objAttr.m_nXaxisTickMark);

        builder.setTitle(m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_13).toString());
        builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
        builder.setView(entryView);
        builder.setAutoDismiss(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String strTitle = objTitle.getText().toString();
                String strXtitle = objXtitle.getText().toString();
                String strYtitle = objYtitle.getText().toString();

                m_objAttr.setChartTitle(strTitle);
                m_objAttr.setXAxisTitle(strXtitle);
                m_objAttr.setYAxisTitle(strYtitle);
                int nColorSelect = objChartColorEx.getSelectedItemPosition();
                m_objAttr.setChartPallette(nColorSelect);
                int nTypeSelect = objChartTypeEx.getSelectedItemPosition();
                m_objAttr.m_nXaxisTickMark = nTypeSelect;
                // Template colours are applied to the attribute before the reshape so the redraw
                // shows them.
                setChartTemplateColor(nTypeSelect);
                reShapeChart();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * @brief onSelectDisplayAdv
     */
    private void onSelectDisplayAdv() {
        // Edits the staggered X labels and point labels flags, then redraws on OK.
        final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_wndChart.getChartContext());
        LayoutInflater factory = LayoutInflater.from(m_wndChart.getChartContext());
        final View entryView = factory.inflate(R.layout.chart_display_adv_dialog, null);
        final CheckBox objXStragle = (CheckBox)entryView.findViewById(R.id.chart_adv_xstragle);
        objXStragle.setChecked(m_objAttr.isXaxisLabelStaggered());
        objXStragle.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_display_adv_dialog_1).toString());
        final CheckBox objPointLabel = (CheckBox)entryView.findViewById(R.id.chart_adv_pointlabel);
        objPointLabel.setChecked(m_objAttr.isPointLabel());
        objPointLabel.setText(m_objDoc.getActivityCtx().getText(R.string.lay_chart_display_adv_dialog_2).toString());
        builder.setTitle(m_objDoc.getActivityCtx().getText(R.string.msg_chartatom_14).toString());
        builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
        builder.setView(entryView);
        builder.setAutoDismiss(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Both flags are written straight to the attribute; reShapeChart passes the
                // point-label flag to the view.
                m_objAttr.setXaxisLabelStraggered(objXStragle.isChecked());
                m_objAttr.setPointLabel(objPointLabel.isChecked());
                reShapeChart();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Copies template colours into the attribute: each array needs six entries, with 0 for
     * background, 1 for titles, 2 for axis labels, 3 for legend, 4 for axis lines and 5 for the Y
     * grid, all opaque.
     */
    private void setChartTemplateColor(int nType) {
        int[] arRed = s_objColorMan.getChartRedArray(nType);
        int[] arGreen = s_objColorMan.getChartGreenArray(nType);
        int[] arBlue = s_objColorMan.getChartBlueArray(nType);
        m_objAttr.m_colorBackground = new com.bralador.pqcore.library.lightGdi.Color(arRed[0], arGreen[0], arBlue[0], 255);
        m_objAttr.m_colorFontTitle = new com.bralador.pqcore.library.lightGdi.Color(arRed[1], arGreen[1], arBlue[1], 255);
        m_objAttr.m_colorFontXAxisTitle = new com.bralador.pqcore.library.lightGdi.Color(arRed[1], arGreen[1], arBlue[1], 255);
        m_objAttr.m_colorFontYAxisTitle = new com.bralador.pqcore.library.lightGdi.Color(arRed[1], arGreen[1], arBlue[1], 255);
        m_objAttr.m_colorFontXAxis = new com.bralador.pqcore.library.lightGdi.Color(arRed[2], arGreen[2], arBlue[2], 255);
        m_objAttr.m_colorFontYAxis = new com.bralador.pqcore.library.lightGdi.Color(arRed[2], arGreen[2], arBlue[2], 255);
        m_objAttr.m_colorFontLegend = new com.bralador.pqcore.library.lightGdi.Color(arRed[3], arGreen[3], arBlue[3], 255);
        m_objAttr.m_colorXAxis = new com.bralador.pqcore.library.lightGdi.Color(arRed[4], arGreen[4], arBlue[4], 255);
        m_objAttr.m_colorYAxis = new com.bralador.pqcore.library.lightGdi.Color(arRed[4], arGreen[4], arBlue[4], 255);
        m_objAttr.m_YaxisGridLineColor = new com.bralador.pqcore.library.lightGdi.Color(arRed[5], arGreen[5], arBlue[5], 255);
    }

    /**
     * @brief executeChartAction
     * @param objBrowse browse
     * @param objContext context
     * @param objAtomView atom
     * @param objActionAttr attr
     * @return  是否是成功
     */
    public boolean executeChartAction(Browse objBrowse, Context objContext, ChartofAtom objAtomView, ActionAttrib objActionAttr) {
        // Builds a chart on a given view from a Browse atom. This method always returns true.
        boolean bResult = true;
        m_wndChart = objAtomView;

        // Links the chart to the Browse atom by its variable name; onSelectData uses this link to
        // find the columns.
        m_objAttr.setRefChartVar(objBrowse.getVarName());
        String strChartTitle;
        // The action's title is used when an action is given, otherwise the Browse variable name.
        if (null != objActionAttr) {
            strChartTitle = objActionAttr.getChartTitle();
        } else {
            strChartTitle = objBrowse.getVarName();
        }
        m_objAttr.setChartTitle(strChartTitle);
        BrowseAttrib objBrowseAttrib = (BrowseAttrib)objBrowse.getAttrib();
        final CObArray oaBrowse = objBrowseAttrib.getBrowseAtoms();
        // Data is taken from the Browse atom now, so later data-dialog edits redraw from this
        // snapshot.
        m_objData = objBrowse.makeChartDataTable();

        // With action attributes the items come from the action and the chart is drawn at once.
        // Without them, an empty X and Y pair is created and the data dialog opens, and drawing
        // waits for its OK.
        if (null != objActionAttr) {
            ChartItemAttribList tempItemList = new ChartItemAttribList(objActionAttr.getChartItems());
            m_alChartItem = tempItemList.getItemAttribList();
            m_objMaker = new ChartMaker(m_objAttr, m_alChartItem);
            // Must follow maker creation, because saved settings set the maker's draw type.
            initProperty();

            makeChartProc();
        } else {
            m_alChartItem = new ArrayList<ChartItemAttrib>();

            ChartItemAttrib objNewXAttr = new ChartItemAttrib();
            objNewXAttr.setChartCategory("0");
            objNewXAttr.setChartType(0);
            m_alChartItem.add(objNewXAttr);

            ChartItemAttrib objNewYAttr = new ChartItemAttrib();
            objNewYAttr.setChartCategory("1");
            objNewYAttr.setChartType(0);
            m_alChartItem.add(objNewYAttr);

            m_objMaker = new ChartMaker(m_objAttr, m_alChartItem);

            initProperty();
            showChartDataDialog((ChartAttrib)m_pAttrib, oaBrowse);

        }

        return bResult;
    }

    /**
     * Saves six "$"-separated fields: type, chart title, X title, Y title, palette, template.
     * Example: "1$Sales$Month$Amount$2$3".
     */
    private void onSelectSave() {
        String strSave = "";

        strSave = m_objMaker.getChartType() + "$";
        strSave = strSave + m_objAttr.getChartTitle() + "$";
        strSave = strSave + m_objAttr.getXAxisTitle() + "$";
        strSave = strSave + m_objAttr.getYAxisTitle() + "$";
        strSave = strSave + m_objAttr.getChartPallette() + "$";
        strSave = strSave + m_objAttr.m_nXaxisTickMark;

        // The settings file sits beside the document, with ".properties" appended to its path.
        String strPath = m_objDoc.getFilePath() + ".properties";
        File objProp = new File(strPath);
        // A missing file is created first; if that fails, the save is dropped without a message.
        if (!objProp.exists()) {
            try {
                objProp.createNewFile();
            } catch (IOException e) {
                return;
            }
        }

        try {
            PropertyLib objProperty = new PropertyLib(objProp);
            // Stores under this atom's variable name, passing ISO-8859-1 as the encoding, so each
            // chart atom keeps its own entry.
            objProperty.updateEnc(getVarName(), strSave, "iso-8859-1");
            objProperty.store(objProp);
            // tip reg complete
            Toast.makeText(m_wndChart.getChartContext(), m_objDoc.getActivityCtx().getText(R.string.msg_browse_3).toString(),
                           Toast.LENGTH_SHORT).show();
        } catch (PropertyLibException e) {
            // Failures are only printed; the success toast is skipped because it follows the store
            // call.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * @see Atom#initProperty()
     */
    @Override
    public void initProperty() {
        // A missing file or empty entry leaves the attributes unchanged; a read error is printed
        // and treated as no entry.
        String strPath = m_objDoc.getFilePath() + ".properties";
        File objProp = new File(strPath);
        if (objProp.exists()) {
            String strChart = "";
            try {
                PropertyLib objProperty = new PropertyLib(objProp);
                strChart = objProperty.getString(getVarName());
            } catch (PropertyLibException e) {
                e.printStackTrace();
            }
            if (!StringLib.isEmpty(strChart)) {
                setChartDisplayString(strChart);
            }
        }
    }

    private void setChartDisplayString(String strDisplay) {
        // Splits on a literal '$' and expects six fields in the order written by onSelectSave; a
        // '$' inside a title shifts every later field.
        String[] arChart = strDisplay.split("[$]");
        // The saved type goes back through setChartDrawType, so the maker must exist at this
        // point.
        m_objMaker.setChartDrawType(TypeX.toInt(arChart[0]));

        m_objAttr.setChartTitle(arChart[1]);
        m_objAttr.setXAxisTitle(arChart[2]);
        m_objAttr.setYAxisTitle(arChart[3]);
        m_objAttr.setChartPallette(TypeX.toInt(arChart[4]));
        m_objAttr.m_nXaxisTickMark = TypeX.toInt(arChart[5]);

        // Reapplies the template colours so a reload looks the same as the saved display.
        setChartTemplateColor(m_objAttr.m_nXaxisTickMark);
    }

    @Override
    public void setVisibility(boolean bShow) {
        // Ignored until the view exists; both the view's own flag and the base-class handling are
        // updated.
        if (m_wndChart != null) {
            m_wndChart.setVisibility(bShow);
            setVisibility(m_wndChart, bShow);
        }
    }

    /**
     * Schedules one refresh after the attribute's interval in milliseconds; nothing here posts it
     * again. Each call replaces the stored handler and task, so onDestroyProc can cancel only the
     * latest.
     */
    private void doRealTimeExecute() {
        long lTerm = m_objAttr.getRealTimeCalc();

        m_objRealTimeHandler = new Handler();
        m_objRealTimeFunc = new Runnable() {
            @Override
            public void run() {
                // The refresh reruns the chart action named by the attribute's reference variable,
                // and only while the document and its action manager exist.
                if (null != m_objDoc && null != m_objDoc.getActionManager()) {
                    m_objDoc.getActionManager().executeChartAction(m_objAttr.getRefProperVar());
                }
            }
        };
        m_objRealTimeHandler.postDelayed(m_objRealTimeFunc, lTerm);
    }

    /**
     * @see Atom#getProperty(int, CVariantX[], CVariantX)
     */
    @Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Ids 14 and 286 are both read as the GDI property 286; any other id returns 3.
        int nRet;
        switch (wNameID) {
        case 14:
        case 286:
            nRet = get_GdiProperty(286, pvaArgs, pRetVal);
            break;
        default:
            nRet = 3;
            break;
        }

        return nRet;
    }

    /**
     * @see Atom#setProperty(int, CVariantX[], CVariantX)
     */
    @Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Same mapping as getProperty: 14 and 286 write GDI property 286, and any other id returns
        // 3.
        int nRet;
        switch (wNameID) {
        case 14:
        case 286:
            nRet = set_GdiProperty(286, pvaArgs, pRetVal);
            break;
        default:
            nRet = 3;
            break;
        }

        return nRet;
    }

    @Override
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        // Actions are served by the property getter, so any action id other than 14 or 286 also
        // yields 3.
        int nResult = 0;
        nResult = getProperty(wPropID, pvaArgs, pRetVal);
        return nResult;
    }

}
