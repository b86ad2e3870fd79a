package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.utils.LayoutUtils;

/**
 * 세로 스코롤 뷰를 관리한다. 
 * 클래스 이름 : FixedScrollView
 */
public class FixedScrollView extends ScrollView
{   
    /**
     * MultiListViewEx 객체
     */
    protected MultiListViewEx m_listViewEx;
    
    /**
     * 테이블 레이아웃
     */
    protected TableLayout m_listView;
    
    /**
     * 포커스 테이블 로우
     */
    protected MultiTableRow m_focusRow;

    
    /**
     * 브라우즈 이벤트 리스너와 BrowseListView 객체
     */
    protected BrowseEventListener m_eventBrowse;
    protected BrowseListView m_BrowseListView;
    
    /**
     * 생성자
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public FixedScrollView(Context context, MultiListViewEx listViewEx) {
        super(context);
        m_listViewEx = listViewEx;
        initFixedScrollView(context);
    }

    /**
     * 스크롤 설정을 초기화하고 TableLayout을 추가한다.
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    protected void initFixedScrollView(Context context) {
        setVerticalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setSmoothScrollingEnabled(true);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        m_listView = createTableLayout(context);
        addView(m_listView);
    }
    
    /**
     * TableLayout을 생성한다.
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @return TableLayout 
     */
    protected TableLayout createTableLayout(Context context) {
        TableLayout tableLayout = new TableLayout(context);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyTableLayoutParams(tableLayout);
        tableLayout.setBackgroundColor(Color.WHITE);
        return tableLayout;
    }
    
    /**
     * TableLayout 객체를 반환한다.
     * @return TableLayout 객체
     */
    public TableLayout getTableLayout() {
        return m_listView;
    }
    
    /**
     * TableRow를 생성한다.
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @return TableRow
     */
    protected MultiTableRow createTableRow(Context context) {
        MultiTableRow objRow = new MultiTableRow(context);
        objRow.initMultiTableRow(context, false);        
        addRowEventListener(objRow);
        return objRow;
    }
    
    /**
     * TableRow를 ListView에 추가한다.(Spacer 추가) 
     * @param tableRow 추가 할 Row
     */
    protected void addTableRow(MultiTableRow tableRow){
        // Every data row is followed by one spacer, so row n sits at child index n * 2 and its
        // spacer at n * 2 + 1; the other index methods rely on this pairing.
        m_listView.addView(tableRow);
        View view = createSpacer(getContext());
        m_listView.addView(view);
    }
    
    /**
     * TableRow를 ListView에 추가한다.(Spacer 추가) 
     * @param tableRow 추가 할 Row
     * @param nIndex 추가 될 TableRow에 대한 index (nIndex * 2) 
     */
    protected void addTableRow(int nIndex, MultiTableRow tableRow){
        // An index past the end appends instead of inserting, so nIndex 5 with 4 children (2 rows)
        // becomes row 2.
        if((nIndex * 2) >= m_listView.getChildCount()){
            addTableRow(tableRow);
        }else{
            m_listView.addView(tableRow, nIndex * 2);
            View view = createSpacer(getContext());
            m_listView.addView(view, (nIndex * 2) + 1);
        }
    }
    
    /**
     * ListView를 구분을 위한 Spacer를 생성한다.
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @return Spacer
     */
    protected View createSpacer(Context context){
        View view = new View(context);
        
        // The spacer is one pixel high and only draws a divider line between rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(layoutParams);
        
        view.setBackgroundResource(android.R.drawable.title_bar_tall);
        
        return view;
    }

    /**
     * 리스트뷰에 아이템을 추가한다.
     * @param tableRow 로우 객체에 TextView를 추가한다.
     * @param textView 추가할 텍스트 뷰 객체
     */
    public void addListViewItem(MultiTableRow tableRow, TextView textView){
        if(tableRow != null)
            tableRow.addSubItemView(textView, 0);
    }
    
    /**
     * 리스트뷰 모든 로우의 수를 반환한다.
     * @return 로우의 수 
     */
    public int getDataRowCount(){
        int nTableRow = m_listView.getChildCount();
        // Halving assumes every row has its spacer; 6 children give 3 rows.
        nTableRow = nTableRow / 2;
        return nTableRow;
    }

    /**
     * 현재 선택된 로우의 index를 반환한다.
     * @return ListView의 row 인덱스
     */
    public int getSelectRowIndex() {
        int nRowIndex = m_listView.indexOfChild(m_focusRow);
        // With no focused row, indexOfChild returns -1 and -1 / 2 truncates to 0, so the result is
        // 0 rather than -1.
        nRowIndex = nRowIndex / 2;
        return nRowIndex;
    }
    
    /**
     * 리스트뷰의 아이템을 전부 삭제한다. 
     */
    public void clearListViewItem(){
        m_listView.removeAllViews();
    }
    
    /**
     * 해당 index의 아이템 레이아웃을 지운다.
     * @param index ListView의 실제 index
     */
    public void removeViewItem(int index){
        // This index is the raw child index, not the row index, so removing only a row leaves its
        // spacer behind and breaks the pairing.
        if(-1 < index && index < m_listView.getChildCount())
            m_listView.removeViewAt(index);
    }
    
    /**
     * ListView의 TextView를 반환한다.
     * @param nRow row index
     * @param nCol column index
     * @return TextView
     */
    public TextView getListViewSubItem(int nRow, int nCol){
        TextView textView = null;
        
        // Row index 3 maps to child 6; the cast assumes that child is a MultiTableRow.
        nRow = 2 * nRow;
        
        if(nRow < m_listView.getChildCount()){
            MultiTableRow rowView = (MultiTableRow)m_listView.getChildAt(nRow);
            
            if(rowView != null)
                textView = rowView.getSubItemView(nCol);
        }
        
        return textView;
    }
    
    /**
     * 특정 인덱스의 로우를 반환한다.
     * @param nRow 로우 인덱스
     * @return 해당 로우, 없으면 null
     */
    public MultiTableRow getMultiTableRow(int nRow){
        MultiTableRow rowView = null;
        
        nRow = nRow * 2;
        
        if(nRow < m_listView.getChildCount())
            rowView = (MultiTableRow)m_listView.getChildAt(nRow);

        return rowView;
    }
    
    public int getMultiTableRowIndex(MultiTableRow tableRow){
        int nTableRow = -1;
        
        // The loop steps over spacers, and the returned value is the child index (twice the row
        // index), or -1 when the row is not found.
        for(int nRow = 0; nRow < m_listView.getChildCount(); nRow = nRow + 2){
            MultiTableRow rowView = (MultiTableRow)m_listView.getChildAt(nRow);
            
            if(rowView == tableRow)
                nTableRow = nRow;
        }

        return nTableRow;
    }
    
    /**
     * 터치 이벤트를 전달하기 위한 이벤트 리스너 설정  
     * @param eventBrowseListener 이벤트 리스너
     */
    public void setBrowseEventListener(BrowseEventListener eventBrowseListener, BrowseListView objBrowseListView) {
        m_eventBrowse = eventBrowseListener;
        m_BrowseListView = objBrowseListView;
    }
    
    /**
     * TableRow에 마우스 이벤트 리스너를 연결한다. 
     * @param objRow 이벤트 리스너를 추가할 TableRow
     */ 
    protected void addRowEventListener(MultiTableRow objRow){
        objRow.setOnClickListener(new View.OnClickListener() {         
            public void onClick(View view) {
                // Clicks count only while the touch status is TOUCH_WAIT, so touches during other
                // states neither change the selection nor fire events.
                if(TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()){
                   
                    setRowBackground(view);
                    
                    int nRowIndex = getSelectRowIndex();
					if (-1 != nRowIndex)
						m_listViewEx.setSelectRow(nRowIndex);
					
					// m_BrowseListView must be set through setBrowseEventListener before a row is
					// clicked, because it is dereferenced without a null check.
					String[] arSelectedValue = m_BrowseListView.getFocusItemText();
					if(arSelectedValue != null && m_eventBrowse != null) {
                        // Event type 2 marks a click; the long-click handler sends 3 for the same
                        // data.
                        m_eventBrowse.browseEventOccured(
                                new BrowseEvent(view, 2, nRowIndex, arSelectedValue));
                    }
                }
            }
        });
        
        objRow.setOnLongClickListener(new View.OnLongClickListener() {            
            public boolean onLongClick(View view) {
                if(TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus()){
                	
                	setRowBackground(view);
                    
                    int nRowIndex = getSelectRowIndex();
					if (-1 != nRowIndex)
						m_listViewEx.setSelectRow(nRowIndex);
                    
                    String[] arSelectedValue = m_BrowseListView.getFocusItemText();
    				if(arSelectedValue != null && m_eventBrowse != null) {
    					m_eventBrowse.browseEventOccured(
                                new BrowseEvent(view, 3, nRowIndex, arSelectedValue));
    					
    					// Returning true consumes the long click only when an event was delivered;
    					// otherwise the normal click may follow.
    					return true;
    				}
                }
                
                return false;
            }
        });
    }
    
    protected void setRowBackground(View view) {
    	 // The previously focused row gets its normal background back before the new row is
    	 // highlighted, so only one row shows as pressed.
    	 if(m_focusRow != null ){
             GraphicLib.setBackgroundDrawable(m_focusRow, R.drawable.mbiz_select_bg_press, R.drawable.mbiz_select_bg);    
             m_focusRow.resetBackgroundColor();
          }
          
          view.setBackgroundResource(R.drawable.mbiz_select_bg_press);
          // The cast requires every view passed here to be a MultiTableRow.
          m_focusRow = (MultiTableRow)view;
    }
    
    public void setSelectRow(int nRow){
        MultiTableRow tableRow = getMultiTableRow(nRow);
        if(tableRow != null){
        	setRowBackground(tableRow);
        }
    }
}
