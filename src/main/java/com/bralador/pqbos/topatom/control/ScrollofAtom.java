/*
 * Builds and manages a vertically scrolling table in which each row is a ScrollTableRow holding
 * one control per bound atom, plus a private copy of each atom's attrib. Rows are built by
 * addScrollViewItem, makeRow, appendControlRow and insertRow and removed by deleteRow. These keep
 * the row counter m_nControlRow and the removed-row marker m_nRemovedRow in step with the children
 * of m_scrollView, and re-index the rows that shift. When the runtime class is exactly
 * MatrixScrollofAtom, rows are placed through that subclass instead of straight into m_scrollView.
 * Cell accessors read and write values by row and column and account for a "dual" view taken out
 * of one row. Scroll ends snap to row boundaries and may run script actions 47 and 48, row taps
 * can highlight a row and run action 53, and onDrawReport paints all rows onto a canvas.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.ArrayList;
import java.util.Date;

/**
 * Vertical scroll container whose single child, m_scrollView, holds the rows. setRect must be
 * called before any row is created, because row sizing and control placement read m_rcScroll.
 */
public class ScrollofAtom extends VerticalScrollLayout
{
    /**
     * Table layout that owns the rows. initScrollView adds it as a child unless the exact class is
     * MatrixScrollofAtom.
     */
    protected ScrollTableLayout m_scrollView;
    /**
     * Scroll area rectangle in unscaled units. Row height, matrix column width and each control's
     * row-relative position are derived from it.
     */
    protected Rectangle m_rcScroll;
    protected LightJDoc m_objDoc;
    /**
     * Passed as the first argument of every script action this view runs.
     */
    protected int m_nScrIndex = -1;
    /**
     * Number of rows created so far. It is also the suffix of radio group names, so radios on
     * different rows get different group names.
     */
    protected int m_nControlRow = 0;
    /**
     * Turned on only by setLandStyle, and never turned off here. When on, new rows get click and
     * touch listeners and selected rows are highlighted.
     */
    protected boolean m_bBackgroundChange = false;
    /**
     * Last highlighted row. Its background is restored when another row is selected.
     */
    protected TableRow m_focusRow;
    /**
     * Bound atoms from the constructor, indexed by column in setAlterControlValue and re-hidden by
     * addScrollViewSubVisual.
     */
    protected ArrayList<Atom> m_alBindAtom;
    /**
     * Filled by hideScrollViewItem and drawn once per row by onDrawReport.
     */
    protected ArrayList<Look> m_alLookAtoms = new ArrayList<Look>();
    /**
     * Row whose dual view was taken out by removeDualView, or -1 for none. insertRow and deleteRow
     * shift it so it keeps pointing at the same row.
     */
    protected int m_nRemovedRow = -1;
    /**
     * Divisor for matrix column width in createTableRow. It must be set through
     * setnMatrixColumnCount before matrix rows are built.
     */
    private int nMatrixColumnCount = 0;
    private int nMatrixRowCount = 0;
    private String m_strScrollName = "";
    private ScrollAttrib m_objScrollAttrib;

    /**
     * X of the last ACTION_DOWN on a row, in the row's coordinates. It stays 0 until the first
     * touch.
     */
    private int m_nTouchDown = 0;
    /**
     * Always true when ScrollAtomClickEvent starts, because that method resets it to true after it
     * fires the action.
     */
    private boolean m_bIsOriClick = true;

    /**
     * initScrollView runs first so m_scrollView exists before anything else touches it. m_rcScroll
     * is still unset here, so rows cannot be created until setRect is called.
     */
    public ScrollofAtom(Context objContext, ArrayList<Atom> alBindedAtom, LightJDoc objDoc, int nScrIndex)
    {
        super(objContext);

        initScrollView(objContext);

        m_objDoc = objDoc;
        m_alBindAtom = alBindedAtom;
        m_nScrIndex = nScrIndex;
        setOnScrollListener(scrollHandler);
    }

    /**
     * The attrib must be a ScrollAttrib or the cast throws. If select-row is off, nothing changes,
     * so an earlier enabled state is kept.
     */
    public void setLandStyle(Attrib objAttrib)
    {
        ScrollAttrib objScrollAttrib = (ScrollAttrib)objAttrib;
        if(objScrollAttrib.getIsSelectRow())
        {
            m_bBackgroundChange = true;
            m_strScrollName = objScrollAttrib.getProperVar();
            m_objScrollAttrib = objScrollAttrib;
        }
    }

    /**
     * The class check is an exact match. MatrixScrollofAtom itself does not get the table added
     * here, while any other class, including further subclasses, does.
     */
    public void initScrollView(Context objContext)
    {
        setSmoothScrollingEnabled(true);
        setVerticalFadingEdgeEnabled(false);

        m_scrollView = new ScrollTableLayout(objContext);
        if(getClass() != MatrixScrollofAtom.class)
        {
            addView(m_scrollView);
        }
    }

    /**
     * The row height is the scroll height scaled. For example, height 60 with s_fScale 1.5 gives
     * 90 px. In the matrix case the width is split evenly: width 300 over 3 columns gives 100,
     * times 1.5 is 150 px.
     */
    protected ScrollTableRow createTableRow(Context objContext)
    {
        ScrollTableRow objRow = new ScrollTableRow(objContext);
        objRow.setRect(m_rcScroll);
        objRow.initLayout();

        int nRowHeight = (int)(m_rcScroll.getHeight() * GraphicLib.s_fScale);

        if(getClass() == MatrixScrollofAtom.class)
        {
            int nColWidth = (int)(((float)m_rcScroll.getWidth() / nMatrixColumnCount) * GraphicLib.s_fScale);
            objRow.setMinimumWidth(nColWidth);
        }

        objRow.setMinimumHeight(nRowHeight);

        // Listeners are attached only while row selection is enabled, so rows built before
        // setLandStyle enables it stay untappable.
        if(m_bBackgroundChange)
            addRowEventListener(objRow);

        return objRow;
    }

    /**
     * A click highlights the row. On touch, the down X is recorded, and on up ScrollAtomClickEvent
     * decides whether to run action 53. The touch listener returns false so the click listener
     * still fires.
     */
    private void addRowEventListener(TableRow objRow)
    {
        objRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setRowBackground(v);
            }
        });
        objRow.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    m_nTouchDown = (int)event.getX();
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    ScrollAtomClickEvent(v);                                            //로우객체, 스크립트에서 접근
                return false;
            }
        });
    }

    /**
     * Does nothing for a null view or when selection is off. With a focus atom, the row takes the
     * back color of that atom's scroll attrib. If any step of that lookup throws, it falls back to
     * the pressed drawable. The previous focus row gets its drawables reset first. v must be a
     * TableRow, because it becomes the new m_focusRow.
     */
    public void setRowBackground(View v)
    {
        if(v != null && m_bBackgroundChange)
        {
            if(m_objDoc.getFocusAtom() != null)
            {
                try
                {
                    Color c = ((ScrollAttrib)m_objDoc.getFocusAtom().getScrollAtom().getAttrib()).getBackColor();
                    if (m_focusRow != null)
                        GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg, R.drawable.mbiz_select_bg);
                    v.setBackgroundColor(c.getRGB());
                }
                catch(Exception ex)
                {
                    if (m_focusRow != null)
                        GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
                    v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
                }
            }
            else
            {
                if(m_focusRow != null)
                    GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);
                v.setBackgroundResource(R.drawable.mbiz_select_bg_press);
            }
            m_focusRow = (TableRow)v;
        }
    }

    /**
     * Keeps the latest scroll position under the outer instance's lock, so onScrollEnded can snap
     * from it.
     */
    VerticalScrollLayout.OnScrollListener scrollHandler = new VerticalScrollLayout.OnScrollListener()
    {
        int x, y;

        @Override
        public void onScrollChanged(int newX, int newY, int deltaX, int deltaY)
        {
            synchronized (ScrollofAtom.this)
            {
                x = newX;
                y = newY;
            }
        }

        @Override
        public void onScrollEnded()
        {
            // Snap the scroll position to the nearest row boundary
            int nChildCount = m_scrollView.getScrollChildCount();
            if(nChildCount > 0)
            {
                // The first row's height is used as the unit for every row, so snapping lines up
                // only when all rows share that height.
                View firstView = m_scrollView.getScrollChildAt(0);
                int nHeightUnit = firstView.getHeight();

                // Rounds y to the nearest multiple of the row height. With height 100 and y 260:
                // quotient 2, remainder 60, and 60/50 = 1, so nY = 300. With y 240 the remainder
                // 40 gives 0, so nY = 200.
                int nValue = y / nHeightUnit;
                int nMod = y % nHeightUnit;
                int nY = nHeightUnit * (nValue + (nMod /(nHeightUnit/2)));

                scrollTo(x, nY);

                // Both checks use the unsnapped y. y at or above the table's top runs action 47,
                // and y at or past half its bottom runs action 48. Each gets its own string
                // resource as the parameter.
                int nTop = m_scrollView.getTop();
                int nBottom = m_scrollView.getBottom();
                if(y <= nTop)
                {
                    m_objDoc.executeScriptAction(m_nScrIndex, 47,
                            new String[]{getResources().getString(R.string.msg_scrollofatom_1)}, true);
                }

                if(nBottom/2 <= y)
                {
                    m_objDoc.executeScriptAction(m_nScrIndex, 48,
                            new String[]{getResources().getString(R.string.msg_scrollofatom_2)}, true);
                }
            }
        }
    };

    /**
     * Appends at the end of the table. The base addTableRowItem routes through here.
     */
    protected void addTableRow(TableRow objRow)
    {
        {
            m_scrollView.addView(objRow);
        }
    }

    public void hideScrollViewItem(ArrayList<Atom> arrayBindAtom)
    {
        // Resets the look list; the loop below refills it with the look atoms, and onDrawReport
        // iterates it.
        m_alLookAtoms = new ArrayList<Look>();

        for(Atom objAtom : arrayBindAtom)
        {
            // BindPopup atoms are neither hidden nor collected as looks.
            if(objAtom.isClassOf(BindPopup.class)) continue;

            if(objAtom instanceof Look)
            {
                m_alLookAtoms.add((Look)objAtom);
                objAtom.setVisibility(false);
            }
            else
            {
                objAtom.setVisibility(false);
            }
        }
    }

    /**
     * Builds one row from the bound atoms, hands it to addTableRowItem, and then increments
     * m_nControlRow. The per-column logic is the same as in makeRow, so a change to one must be
     * mirrored in the other.
     */
    public void addScrollViewItem(ArrayList<Atom> arrayBindAtom, int nRow)
    {
        ScrollTableRow objRow = createTableRow(getContext());
        ArrayList<RadioofAtom> alGroupTemp = new ArrayList<RadioofAtom>();
        ArrayList<RadioofAtom> alGroupList = new ArrayList<RadioofAtom>();
        ArrayList<RadioofAtom> alControlGroupList = new ArrayList<RadioofAtom>();
        int nCol = 0;
        int radioNum = 1;
        for (Atom objAtom : arrayBindAtom)
        {
            Attrib objAttrib = objAtom.getAttrib();
            Attrib objClone;
            // Each row gets its own attrib copy, made through the no-argument constructor and
            // assignCopy. If reflection fails, the error is printed and no copy is added for that
            // column, but the column's control is still built.
            try
            {
                objClone = objAttrib.getClass().newInstance();
                objClone.assignCopy(objAttrib);
                objRow.addScrollAttrib(objClone);
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (InstantiationException e)
            {
                e.printStackTrace();
            }

            if (objAtom.isClassOf(BindPopup.class))
            {
                // BindPopup gets no view, but still takes a column index
            }
            else if (objAtom instanceof Look)
            {
                addScrollViewSubLook(objRow, objAtom, nRow, nCol);
            }
            else if(objAtom.isClassOf(Radio.class))
            {
                // Radio grouping: a radio flagged as a group starts a new list, and each later
                // non-group radio joins the latest list. For A(group), B, C(group), D, the lists
                // are [A,B] and [C,D], all named "Group" plus the current row count.
                RadioofAtom objRadioofAtom = (RadioofAtom)addScrollViewSubVisuaR(objRow, objAtom, nRow, nCol);

                if(objRadioofAtom.getIsGroup())
                {
                    alGroupList = new ArrayList<RadioofAtom>();
                    alGroupList.add(objRadioofAtom);
                    objRadioofAtom.setGroupName("Group" + m_nControlRow);
                    objRadioofAtom.setGroupList(alGroupList);
                }
                else
                {
                    if (alGroupList != null)
                    {
                        alGroupList.add(objRadioofAtom);
                        objRadioofAtom.setGroupName("Group" + m_nControlRow);
                        objRadioofAtom.setGroupList(alGroupList);
                    }
                    else
                    {
                        if(alGroupTemp == null)
                            alGroupTemp = new ArrayList<RadioofAtom>();

                        alGroupTemp.add(objRadioofAtom);
                    }
                }

                // Every Radio atom in the bound list receives a DataSet for this radio, tagged
                // with radioNum, the radio's 1-based order within the row. With two radio atoms,
                // each atom gains two entries per row built.
                String atomVarName = objAtom.getVarName();

                alControlGroupList.add(objRadioofAtom);

                //Atom의 전체 for문에서 Control일 경우 그룹리스트 동일하게 add해줌
                for(Atom objAtomC : arrayBindAtom)
                {
                    if(objAtomC instanceof Radio)
                        ((Radio)objAtomC).addControlGroupList(new DataSet(objRadioofAtom,atomVarName, radioNum));
                }

                radioNum++;
            }
            else
            {
                addScrollViewSubVisual(objRow, objAtom, nRow, nCol);
            }

            // The column advances for every atom, BindPopup included, so column numbers match
            // positions in the bound list.
            nCol++;
        }

        // Runs after all columns are added, so the row's alter views follow its real controls.
        objRow.appendAlterView();
        addTableRowItem(objRow, nRow);

        m_nControlRow++;
    }

    /**
     * Hook the matrix subclass calls to place a row. The base version simply appends it.
     */
    protected void addTableRowItem(ScrollTableRow objRow, int nRow)
    {
        addTableRow(objRow);
    }

    /**
     * Appends nRow rows. The starting count is taken before the loop, so in the matrix case the
     * rows get indices start, start+1, and so on. For example, 5 existing rows plus 2 gives
     * indices 5 and 6, and the counter ends at 7. In the matrix case the row handed to
     * addTableRowItem is built again with that index.
     */
    public void appendControlRow(ArrayList<Atom> arrayBindAtom, int nRow)
    {
        int nControlRow = getControlRowCount();

        for(int i=0; i<nRow; i++)
        {
            ScrollTableRow objRow = makeRow(arrayBindAtom, m_nControlRow);
            if(getClass() == MatrixScrollofAtom.class)
            {
                MatrixScrollofAtom	objMatrixControl;
                objMatrixControl = (MatrixScrollofAtom)this;
                objRow = makeRow(arrayBindAtom, i+nControlRow);
                objMatrixControl.addTableRowItem(objRow, i+nControlRow);
            }
            else
            {
                m_scrollView.addView(objRow);
            }
            m_nControlRow++;
        }
    }

    /**
     * Builds a row like addScrollViewItem but only returns it. It neither adds the row nor changes
     * m_nControlRow. Radio group names use the current m_nControlRow, not nRowIndex.
     */
    public ScrollTableRow makeRow(ArrayList<Atom> arrayBindAtom, int nRowIndex)
    {
        ScrollTableRow objRow = createTableRow(getContext());
        ArrayList<RadioofAtom> alGroupTemp = new ArrayList<RadioofAtom>();
        ArrayList<RadioofAtom> alGroupList = new ArrayList<RadioofAtom>();
        ArrayList<RadioofAtom> alControlGroupList = new ArrayList<RadioofAtom>();
        int nCol = 0;
        int radioNum = 1;
        for (Atom objAtom : arrayBindAtom)
        {
            Attrib objAttrib = objAtom.getAttrib();
            Attrib objClone;
            try
            {
                objClone = objAttrib.getClass().newInstance();
                objClone.assignCopy(objAttrib);
                objRow.addScrollAttrib(objClone);
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (InstantiationException e)
            {
                e.printStackTrace();
            }

            if (objAtom.isClassOf(BindPopup.class))
            {
                // BindPopup gets no view, but still takes a column index
            }
            else if (objAtom instanceof Look)
            {
                addScrollViewSubLook(objRow, objAtom, nRowIndex, nCol);
            }
            else if(objAtom.isClassOf(Radio.class))
            {
                RadioofAtom objRadioofAtom = (RadioofAtom)addScrollViewSubVisuaR(objRow, objAtom, nRowIndex, nCol);

                if(objRadioofAtom.getIsGroup())
                {
                    alGroupList = new ArrayList<RadioofAtom>();
                    alGroupList.add(objRadioofAtom);
                    objRadioofAtom.setGroupName("Group" + m_nControlRow);
                    objRadioofAtom.setGroupList(alGroupList);
                }
                else
                {
                    if (alGroupList != null)
                    {
                        alGroupList.add(objRadioofAtom);
                        objRadioofAtom.setGroupName("Group" + m_nControlRow);
                        objRadioofAtom.setGroupList(alGroupList);
                    }
                    else
                    {
                        if(alGroupTemp == null)
                            alGroupTemp = new ArrayList<RadioofAtom>();

                        alGroupTemp.add(objRadioofAtom);
                    }
                }

                String atomVarName = objAtom.getVarName();

                alControlGroupList.add(objRadioofAtom);

                //Atom의 전체 for문에서 Control일 경우 그룹리스트 동일하게 add해줌
                for(Atom objAtomC : arrayBindAtom)
                {
                    if(objAtomC instanceof Radio)
                        ((Radio)objAtomC).addControlGroupList(new DataSet(objRadioofAtom, atomVarName, radioNum));
                }
                radioNum++;
            }
            else
            {
                addScrollViewSubVisual(objRow, objAtom, nRowIndex, nCol);
            }

            nCol++;
        }

        objRow.appendAlterView();

        return objRow;
    }

    /**
     * Non-matrix: one row is inserted at nRowIndex. Matrix: getRowCount() rows are built with
     * indices nRowIndex through nRowIndex+count-1. For example, index 4 with count 3 gives rows 4,
     * 5 and 6, and the counter grows by 3.
     */
    public void insertRow(ArrayList<Atom> arrayBindAtom, int nRowIndex)
    {
        ScrollTableRow objRow = makeRow(arrayBindAtom, nRowIndex);
        if(getClass() == MatrixScrollofAtom.class )
        {
            MatrixScrollofAtom	objMatrixControl;
            objMatrixControl = (MatrixScrollofAtom)this;

            int nMatrixRowCount = objMatrixControl.getRowCount();

            for(int i=nRowIndex; i<=(nRowIndex-1+nMatrixRowCount);i++)
            {
                objRow = makeRow(arrayBindAtom, i);
                objMatrixControl.addTableRowItem(objRow, i);
            }
        }
        else
        {
            m_scrollView.addView(objRow, nRowIndex);
        }

        if(getClass() == MatrixScrollofAtom.class)
        {
            MatrixScrollofAtom	objMatrixControl;
            objMatrixControl = (MatrixScrollofAtom)this;
            m_nControlRow += objMatrixControl.getRowCount();
        }
        else
            m_nControlRow++;

        // Keeps the marker on the same row. With a removed row at 5, inserting at 3 or at 5 moves
        // it to 6, while inserting at 6 leaves it.
        if(-1 < m_nRemovedRow && nRowIndex <= m_nRemovedRow)
        {
            m_nRemovedRow++;
        }

        // Rows after the inserted one shifted down by one, so they get their new positions.
        int nSize = m_scrollView.getScrollChildCount();
        for(int i=nRowIndex+1; i<nSize; i++)
        {
            ScrollTableRow objReSetRow = (ScrollTableRow)m_scrollView.getScrollChildAt(i);
            objReSetRow.resetRowIndex(i);
        }
    }

    /**
     * Removes one row and pulls the rows after it up. The counter, the removed-row marker and the
     * indices of later rows are updated only when a row was found.
     */
    public void deleteRow(int nRowIndex)
    {
        if(getClass() == MatrixScrollofAtom.class)
        {
            MatrixScrollofAtom	objMatrixControl;
            objMatrixControl = (MatrixScrollofAtom)this;

            // Folds the index into one matrix block. With getRowCount() 4 and index 9: 9/4 = 2, so
            // 9 - 8 = 1.
            if((double)nRowIndex/objMatrixControl.getRowCount() >= 1)
                nRowIndex -= (nRowIndex/objMatrixControl.getRowCount())*objMatrixControl.getRowCount();

            int nColumnIndex = nRowIndex;
            int nMatrixRowCount = objMatrixControl.getRowCount();

            // Continuing the example, index 1 is used as the column index, and (1-1)/4 = 0 picks
            // the first row inside that column's layout.
            int nMatrixRowIndex = (nRowIndex-1)/nMatrixRowCount;

            LinearLayout objParent = m_scrollView.getScrollTableContainerLayout();

            TableRow objRow = (TableRow)((LinearLayout)((objParent.getChildAt(nColumnIndex)))).getChildAt(nMatrixRowIndex);

            if(objRow != null)
            {
                ((LinearLayout)((objParent.getChildAt(nColumnIndex)))).removeViewAt(nMatrixRowIndex);
                objRow.removeAllViews();

                m_nControlRow--;
                // A marker after the deleted row moves up one. A marker on the deleted row is
                // cleared, since its row no longer exists.
                if (nRowIndex < m_nRemovedRow)
                    m_nRemovedRow--;
                else if (nRowIndex == m_nRemovedRow)
                    m_nRemovedRow = -1;

                int nSize = m_scrollView.getScrollChildCount();
                for (int i = nRowIndex; i < nSize; i++)
                {
                    ScrollTableRow objReSetRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);
                    objReSetRow.resetRowIndex(i);
                }
            }
        }
        else
        {
            // When getScrollChildAt yields null, nothing is removed and no state changes.
            TableRow objRow = (TableRow)m_scrollView.getScrollChildAt(nRowIndex);
            if(objRow != null)
            {
                // The row is detached from the table before its own children are cleared.
                m_scrollView.removeViewAt(nRowIndex);
                objRow.removeAllViews();

                m_nControlRow--;
                if (nRowIndex < m_nRemovedRow)
                    m_nRemovedRow--;
                else if (nRowIndex == m_nRemovedRow)
                    m_nRemovedRow = -1;

                int nSize = m_scrollView.getScrollChildCount();
                for (int i = nRowIndex; i < nSize; i++)
                {
                    ScrollTableRow objReSetRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);
                    objReSetRow.resetRowIndex(i);
                }
            }
        }
    }

    /**
     * Returns the counter, which callers such as setControlRow and insertRow maintain, not a count
     * of the table's children.
     */
    public int getControlRowCount()
    {
        return m_nControlRow;
    }

    public void setRect(Rectangle rcRect)
    {
        m_rcScroll = rcRect;
    }

    /**
     * Builds a non-look, non-radio control, places it relative to the scroll area, and adds it
     * with its optional alter view to the row.
     */
    protected void addScrollViewSubVisual(ScrollTableRow objRow, Atom objAtom, int nRow, int nCol)
    {
        // For every row after the first, the bound atoms are hidden again and the look list is
        // rebuilt.
        if(nRow > 0)
            hideScrollViewItem(m_alBindAtom);

        View wndAtom = objAtom.createAtomControl(getContext(), nRow, nCol);

        if(objAtom.isClassOf(LabelNum.class))
        {
            // The row number label shows the 1-based row, so row 0 shows "1". It is registered for
            // a context menu on the activity held in MessageDialog.s_objModelContext, which must
            // be an Activity.
            objAtom.setValue(TypeX.toString(nRow + 1));
            Activity actMain = (Activity)MessageDialog.s_objModelContext;
            actMain.registerForContextMenu(wndAtom);
        }

        if(objAtom != null && objAtom.isClassOf(Input.class))
        {
            // Date display types show the current time
            InputAttrib objAttrib = (InputAttrib)objAtom.getAttrib();

            // The Input's own isSetting flag turns off the current-time fill.
            if(!StringLib.isEmpty(objAttrib.getStrDispType()) && !StringLib.isEmpty(objAttrib.getStrDispType()) && !((Input)objAtom).isSetting())
            {
                // Upper-case Y and D become y and d for Android's DateFormat, so "YYYY-MM-DD"
                // turns into "yyyy-MM-dd". Only patterns starting with "yy" are filled, and the
                // control must then be an EditofAtom.
                String srtDispType = objAttrib.getStrDispType().replace("Y", "y");

                if(srtDispType.startsWith("yy"))
                {
                    srtDispType = srtDispType.replace("D", "d");
                    String strTime = DateFormat.format(srtDispType, new Date()).toString();
                    ((EditofAtom)wndAtom).setText(strTime);
                }
            }
        }

        // Converts the atom's rectangle into row coordinates. An atom at (120, 250) in a scroll
        // area at (20, 200) lands at (100, 50).
        Rectangle rcAtom = objAtom.getRect().clone();
        rcAtom.setX(rcAtom.getX() - m_rcScroll.getX());
        rcAtom.setY(rcAtom.getY() - m_rcScroll.getY());

        objAtom.moveScrollControl(wndAtom, rcAtom);

        View wndAlter = objAtom.createAlterView(rcAtom, getContext(), nRow);
        if(wndAlter != null)    objAtom.moveScrollControl(wndAlter, rcAtom);

        objRow.addScrollViewItem(wndAtom, wndAlter);

        // When an alter view exists, only one of the pair stays visible. If
        // GraphicLib.s_nEditableHeight is 40 and the atom is 30 high, the control is hidden and
        // the alter view shows. Otherwise the alter view is hidden.
        if(wndAlter != null)
        {
            if(GraphicLib.s_nEditableHeight > rcAtom.getHeight())
                wndAtom.setVisibility(GONE);
            else
                wndAlter.setVisibility(GONE);
        }

        Attrib objAttrib = objAtom.getAttrib();
        // A hidden attrib hides both the control and its alter view, overriding the choice above.
        if(objAttrib.isHidden())
        {
            objAtom.setVisibility(wndAtom, false);
            if(wndAlter != null)    objAtom.setVisibility(wndAlter, false);
        }
    }

    /**
     * Radio version of addScrollViewSubVisual. It does not re-hide the bound atoms, sets the
     * control's value from the atom's display string, and returns the control so the caller can
     * group it. The atom's control must be a RadioofAtom.
     */
    protected   View    addScrollViewSubVisuaR(ScrollTableRow objRow, Atom objAtom, int nRow, int nCol)
    {
        Radio objTouchAtom = (Radio)objAtom;
        RadioofAtom wndAtom = (RadioofAtom) objTouchAtom.createAtomControl(getContext(), nRow, nCol);

        String m_strDisplayType = objTouchAtom.getDisplay();
        wndAtom.setValue(m_strDisplayType);

        Rectangle rcAtom = objAtom.getRect().clone();
        rcAtom.setX(rcAtom.getX() - m_rcScroll.getX());
        rcAtom.setY(rcAtom.getY() - m_rcScroll.getY());

        objAtom.moveScrollControl(wndAtom, rcAtom);

        View wndAlter = objAtom.createAlterView(rcAtom, getContext(), nRow);
        if(wndAlter != null)    objAtom.moveScrollControl(wndAlter, rcAtom);

        objRow.addScrollViewItem(wndAtom, wndAlter);

        if(wndAlter != null)
        {
            if(GraphicLib.s_nEditableHeight > rcAtom.getHeight())
                wndAtom.setVisibility(GONE);
            else
                wndAlter.setVisibility(GONE);
        }

        Attrib objAttrib = objAtom.getAttrib();
        if(objAttrib.isHidden())
        {
            objAtom.setVisibility(wndAtom, false);
            if(wndAlter != null)    objAtom.setVisibility(wndAlter, false);
        }

        return wndAtom;
    }

    /**
     * Looks get no alter view, so the row receives null in its place.
     */
    protected void addScrollViewSubLook(ScrollTableRow objRow, Atom objAtom, int nRow, int nCol)
    {
        View wndAtom = objAtom.createAtomControl(getContext(), nRow, nCol);

        Rectangle rcAtom = objAtom.getRect().clone();
        rcAtom.setX(rcAtom.getX() - m_rcScroll.getX());
        rcAtom.setY(rcAtom.getY() - m_rcScroll.getY());

        objAtom.moveScrollControl(wndAtom, rcAtom);
        objRow.addScrollViewItem(wndAtom, null);

        Attrib objAttrib = objAtom.getAttrib();
        if(objAttrib.isHidden())     objAtom.setVisibility(wndAtom, false);
    }

    /**
     * Hides the bound atoms, then resets every row. Height is applied to each row, and width only
     * in the matrix case. Sizes are applied as given, without the scaling that createTableRow
     * uses.
     */
    public void resetLayout(ArrayList<Atom> arrayBindAtom, boolean bShowControl, int nRowHeight, int nColWidth)
    {
        hideScrollViewItem(arrayBindAtom);

        int nRowCount = m_scrollView.getScrollChildCount();
        for (int i = 0; i < nRowCount; i++)
        {
            ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);
            objRow.resetLayout(arrayBindAtom, bShowControl);
            objRow.setMinimumHeight(nRowHeight);
            if(getClass() == MatrixScrollofAtom.class)
                objRow.setMinimumWidth(nColWidth);
        }
    }

    /**
     * Delegates to every row in order, passing the master view through.
     */
    public void restoreLayout(ArrayList<Atom> arrayBindAtom, View wndMaster)
    {
        int nRowCount = m_scrollView.getScrollChildCount();
        for (int i = 0; i < nRowCount; i++)
        {
            ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);
            objRow.restoreLayout(arrayBindAtom, wndMaster);
        }
    }

    /**
     * Linear search through each row's first child. It returns the row holding the control or -1.
     * Only direct children count, so nested views and a removed dual view are not found.
     */
    public int getItemControlRowIndex(View objControl)
    {
        int nRowCount = m_scrollView.getScrollChildCount();
        for (int i = 0; i < nRowCount; i++)
        {
            ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);
            ViewGroup objGroup = (ViewGroup) objRow.getChildAt(0);
            int nColCount = objGroup.getChildCount();
            for (int j = 0; j < nColCount; j++)
            {
                View objView = objGroup.getChildAt(j);
                if(objView == objControl)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * v must be a row whose parent is a ScrollTableLayout. The loop bound comes from m_scrollView,
     * but the rows are read from v's parent. It returns -1 when v is not found.
     */
    public int   getSelectControlRowIndex(View v)
    {
        int nRowCount = m_scrollView.getScrollChildCount();
        ViewGroup objGroup = (ViewGroup) v.getParent();
        for(int i=0; i<nRowCount; i++)
        {
            ScrollTableRow objRow = (ScrollTableRow) ((ScrollTableLayout)objGroup).getScrollChildAt(i);
            if(objRow == v)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps a logical column onto the row's layout while one view is removed. With the dual view at
     * column 2, asking for column 2 returns that view, column 4 reads layout child 3, and column 1
     * reads child 1.
     */
    public View getItemControl(int nRowIndex, int nColIndex)
    {
        ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
        View objControl = null;
        if(objRow != null)
        {
            int nDualColumn = objRow.getDualColumn();
            if(-1 != nDualColumn)
            {
                if(nDualColumn == nColIndex)
                    return objRow.getDualView();
                else if(nDualColumn < nColIndex)
                    nColIndex--;
            }

            ViewGroup objGroup = (ViewGroup)objRow.getChildAt(0);
            objControl = objGroup.getChildAt(nColIndex);
        }

        return objControl;
    }

    /**
     * Returns the whole row view, or whatever getScrollChildAt yields for that index.
     */
    public View getItemControl(int nRowIndex)
    {
        ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
        return objRow;
    }

    /**
     * Takes the view out of the row's layout, stores it and its column on the row, and marks the
     * row. Only one row is tracked, so a later call overwrites m_nRemovedRow.
     */
    public void removeDualView(int nRowIndex, int nColIndex)
    {
        ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
        if(objRow != null)
        {
            ViewGroup objGroup = (ViewGroup)objRow.getChildAt(0);
            View objView = objGroup.getChildAt(nColIndex);
            objGroup.removeViewAt(nColIndex);

            objRow.setDualView(objView);
            objRow.setDualColumn(nColIndex);

            m_nRemovedRow = nRowIndex;
        }
    }

    /**
     * Puts the view back at its column and clears the row's dual state. m_nRemovedRow is left as
     * it is; resetRemovedRow clears it.
     */
    public void insertDualView(View objView, int nRowIndex, int nColIndex)
    {
        ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
        if(objRow != null)
        {
            ViewGroup objGroup = (ViewGroup)objRow.getChildAt(0);
            objGroup.addView(objView, nColIndex);

            objRow.setDualView(null);
            objRow.setDualColumn(-1);
        }
    }

    /**
     * Clears the marked row's dual state and the marker without putting the view back into the
     * layout.
     */
    public void resetRemovedRow()
    {
        if(-1 != m_nRemovedRow)
        {
            ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(m_nRemovedRow);
            objRow.setDualView(null);
            objRow.setDualColumn(-1);
            m_nRemovedRow = -1;
        }
    }
    public int   getRemovedRow()
    {
        return m_nRemovedRow;
    }

    /**
     * A TouchControl value is preferred, then an AlterView value. Otherwise, or for a missing
     * cell, it returns null.
     */
    public String getControlValue(int nRowIndex, int nColIndex)
    {
        View objView = getItemControl(nRowIndex, nColIndex);

        if(objView != null && objView instanceof TouchControl)
            return ((TouchControl)objView).getValue();
        else if(objView != null && objView instanceof AlterView)
            return ((AlterView)objView).getValue();

        return null;
    }

    public TouchControl getControlView(int nRowIndex, int nColIndex)
    {
        View objView = getItemControl(nRowIndex, nColIndex);

        if(objView != null && objView instanceof TouchControl)
            return (TouchControl)objView;
        else
            return null;
    }

    /**
     * A non-radio control takes the value and then reports it back, and the reported value, not
     * the input, goes to the alter column. For radios the input passes unchanged. The two column
     * indices are separate because the alter column indexes the bound atom list.
     */
    public void setControlValue(int nRowIndex, int nRealColIndex, int nAlterColIndex, String strValue)
    {
        View objView = getItemControl(nRowIndex, nRealColIndex);
        if(objView != null && objView instanceof TouchControl)
        {
            if(!(objView instanceof RadioofAtom))
            {
                ((TouchControl) objView).setValue(strValue);
                strValue = ((TouchControl) objView).getValue();
            }
        }

        setAlterControlValue(nRowIndex, nAlterColIndex, strValue);
    }

    /**
     * The atom comes from m_alBindAtom by column. An out-of-range index leaves it null, so nothing
     * happens. The Input check comes first, so its formatting wins over the later branches.
     */
    private void setAlterControlValue(int nRowIndex, int nColIndex, String strValue)
    {
        Atom objAtom = null;

        try
        {
            objAtom = m_alBindAtom.get(nColIndex);
        }
        catch(Exception e)
        {
        }

        if(objAtom != null && objAtom.isKindOf(Input.class))
        {
            InputAttrib objAttrib = (InputAttrib)objAtom.getAttrib();

            int nFieldType = objAttrib.getFieldType();
            // Field types 3 and 4 are recalculated by the attrib. Type 1 is numeric: "1,234" loses
            // its commas, is parsed and re-stringified as "1234", and gets commas back only when
            // the attrib asks for them.
            if (nFieldType == 3 || nFieldType == 4)
            {
                strValue = objAttrib.reCalcProcessPeriod(strValue);
            }
            else if (nFieldType == 1)
            {
                strValue = TypeX.toString(TypeX.toInt(strValue.replaceAll(",", "")));
                if (objAttrib.getIsInsertComma())
                    strValue = StringLib.insertComma(strValue);
            }

            ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
            if(objRow != null)
            {
                objRow.setAlterValue(nColIndex, strValue);
            }
        }
        else if(objAtom != null && objAtom.isKindOf(WebIFrame.class))
        {
            WebIFrame webIFrame = (WebIFrame)objAtom;
            webIFrame.setValue(strValue, nRowIndex);
        }
        else if(objAtom != null && objAtom.isKindOf(Radio.class))
        {
            Radio radioAtom = (Radio)objAtom;
            radioAtom.setValue(strValue,nRowIndex);
        }
    }

    /**
     * Each row clears its own contents for the given field indices.
     */
    public void clearContents(ArrayList<Integer> alLoadField)
    {
        int nRowCount = m_scrollView.getScrollChildCount();
        for (int i = 0; i < nRowCount; i++)
        {
            ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(i);
            objRow.clearContents(alLoadField);
        }
    }

    /**
     * Returns null when no row is found; otherwise the row decides the column lookup.
     */
    public View getAlterView(int nRowIndex, int nColIndex)
    {
        View objView = null;

        ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
        if(objRow != null)
            objView = objRow.getAlterView(nColIndex);

        return objView;
    }
    /**
     * Returns the row's own attrib copy for the column, made when the row was built, or null when
     * no row is found.
     */
    public Attrib getAttrib(int nRowIndex, int nColIndex)
    {
        Attrib objView = null;

        ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(nRowIndex);
        if(objRow != null)
            objView = objRow.getAttrib(nColIndex);

        return objView;
    }

    /**
     * Renumbers column 0 from nStartRow to the last counted row with 1-based text. After deleting
     * row 2 of 5, the counter is 4 and a call with 2 sets rows 2 and 3 to "3" and "4". It acts
     * only where the view's exact class is LabelNumofAtom.
     */
    public void reArrangeControlRow(int nStartRow)
    {
        for(int i=nStartRow; i<m_nControlRow; i++)
        {
            View objView = getItemControl(i, 0);
            if(objView.getClass() == LabelNumofAtom.class)
            {
                ((LabelNumofAtom)objView).setText(String.valueOf(i+1));
            }
        }
    }

    /**
     * Reads the row's attrib copy for the column. The row must exist at p_nIndex.
     */
    public Attrib getLookAtomAttrib(int p_nIndex, int nColIndex)
    {
        ScrollTableRow objRow = (ScrollTableRow) m_scrollView.getScrollChildAt(p_nIndex);
        return objRow.getAttrib(nColIndex);
    }

    /**
     * Paints every counted row as if stacked, shifting each row by scroll height times the row
     * index. With height 60, row 2 is drawn 120 units lower. Looks are also made relative to the
     * scroll origin.
     */
    public void onDrawReport(Canvas canvas, ArrayList<Atom> alBindAtoms)
    {
        super.onDraw(canvas);
        Paint	paint = new Paint();
        paint.setAntiAlias(true);

        int nScrollX = m_rcScroll.getX();
        int	nScrollY = m_rcScroll.getY();
        int nRow, nCol;
        int nScrollHeight = m_rcScroll.getHeight();

        for(nRow=0; nRow<m_nControlRow; nRow++)
        {
            //Draw Look
            for(Look objLook : m_alLookAtoms)
            {
                Rectangle rcNew = objLook.getRect().clone();
                rcNew.setX(rcNew.getX() - nScrollX);
                rcNew.setY(rcNew.getY() - nScrollY + (nScrollHeight * nRow));
                Rect rc = GraphicLib.getScaleRect(rcNew);
                objLook.drawItem(paint, canvas, rc);
            }

            ScrollTableRow objRow = (ScrollTableRow)m_scrollView.getScrollChildAt(nRow);
            ViewGroup objGroup = (ViewGroup)objRow.getChildAt(0);
            // The layout child index doubles as the index into alBindAtoms, so the two must line
            // up column for column.
            for(nCol=0; nCol<=objGroup.getChildCount(); nCol++)
            {
                View objView = objGroup.getChildAt(nCol);
                if(objView != null)
                {
                    // TouchControl is checked first, so the LabelNumofAtom branch handles only a
                    // label that is not a TouchControl.
                    if(objView instanceof TouchControl)
                    {
                        TouchControl objControl = (TouchControl) objView;
                        Atom objAtom = alBindAtoms.get(nCol);
                        Rectangle rect = objAtom.getRect().clone();
                        rect.offset(0, nScrollHeight * nRow);
                        Rect rc = GraphicLib.getScaleRect(rect);
                        objControl.onDrawReport(paint, canvas, rc);
                    }
                    else if(objView.getClass() == LabelNumofAtom.class)
                    {
                        Atom objAtom = alBindAtoms.get(nCol);
                        Rectangle rect = objAtom.getRect().clone();
                        rect.offset(0, nScrollHeight * nRow);
                        Rect rc = GraphicLib.getScaleRect(rect);
                        objView = (LabelNumofAtom) objView;
                        ((LabelNumofAtom) objView).onDrawReport(paint, canvas, rc);
                    }
                }
            }
        }
    }

    /**
     * Must be set before matrix rows are created, because createTableRow divides the row width by
     * it.
     */
    public void setnMatrixColumnCount(int nMatrixColumnCount)
    {
        this.nMatrixColumnCount = nMatrixColumnCount;
    }

    public void setnMatrixRowCount(int nMatrixRowCount)
    {
        this.nMatrixRowCount = nMatrixRowCount;
    }

    /**
     * Overwrites the row counter, which insertRow, deleteRow and onDrawReport all rely on matching
     * the rows.
     */
    public void setControlRow(int m_nControlRow)
    {
        this.m_nControlRow = m_nControlRow;
    }

    /**
     * Decides from the recorded touch-down X whether a row tap hit one of its controls, and runs
     * script action 53 for the row only when it did not.
     */
    private void ScrollAtomClickEvent(View v)
    {
        // The row's first child must be a RelativeLayout, or the cast throws.
        RelativeLayout r = (RelativeLayout)((ViewGroup) v).getChildAt(0);
        // With no children the loop does not run and the flag stays true, so no action fires. A
        // child at left 10 and right 50 catches a touch-down at 30.
        for(int i=0; i<r.getChildCount(); i++)
        {
            // A touch on any child of the row's first layout is an original click. A touch-down X
            // of 0, the initial value, always counts as one.
            if( (m_nTouchDown < r.getChildAt(i).getRight() && m_nTouchDown > r.getChildAt(i).getX()) || m_nTouchDown == 0 )
            {
                m_bIsOriClick = true;
                break;
            }
            else
                m_bIsOriClick = false;
        }
        // Script action 53 runs only when the touch landed outside every child. The row index is
        // passed 1-based, and the after-action is skipped when the script returns -1.
        if(!m_bIsOriClick)
        {
            String[] arParam = new String[]{String.valueOf(6), String.valueOf(getSelectControlRowIndex(v) + 1), m_strScrollName};
            int nResult = m_objDoc.executeScriptAction(m_nScrIndex, 53, arParam, true);
            if(-1 != nResult)
                m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, arParam);
            // Restored so the next tap starts from true.
            m_bIsOriClick = true;
        }
    }

    /**
     * Links one radio control to its variable name and its 1-based order within its row. It is
     * created while rows are built and handed to each Radio atom's control group list.
     */
    public class DataSet
    {
        RadioofAtom objControl;
        String atomVarName;
        int collectionNum;
        boolean isChecked = false;

        DataSet(RadioofAtom objControl, String atomVarName, int collectionNum)
        {
            this.objControl = objControl;
            this.atomVarName = atomVarName;
            this.collectionNum = collectionNum;
        }

        public RadioofAtom getObjControl()
        {
            return objControl;
        }

        public String getAtomVarName()
        {
            return atomVarName;
        }

        public int getCollectionNum()
        {
            return collectionNum;
        }
    }
}
