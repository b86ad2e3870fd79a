/*
 * Shows a tree of TreeNode objects as a flat list of TableRows in m_listView, one row per node,
 * with each node's descendants placed directly below it. addTreeListItem builds a row from column
 * values, links it to a node under a parent and inserts it at the matching position. The column at
 * m_nExpandIndex holds a TreeNodeView with an expand icon; the other columns are plain TextViews.
 * Tapping the icon either toggles a node or, for a node without children, asks the Tree atom once
 * to search for them. Tapping a row selects it and reports the node's hashCode as a handle through
 * the browse listener, and the handle lookups search the nodes by that hashCode.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.event.BrowseEvent;
import com.bralador.pqbos.model.event.BrowseEventListener;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.topatom.extra.TreeNode;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.TypeX;

import java.util.Vector;

public class TreeListView extends BrowseListView
{
	/**
	 * Owning Tree atom; its disable flag gates both tap handlers, and it runs the child search for
	 * leaves.
	 */
	private Tree m_objTreeAtom;	
	/**
	 * hashCode of the last tapped row's node, sent as the handle in browse events.
	 */
	private int m_nSelectedHandle;		
	/**
	 * Column index holding the TreeNodeView; every cast to TreeNodeView at this index requires
	 * each row to have one there.
	 */
	private int m_nExpandIndex;

	protected TreeNode m_rootNode = new TreeNode(null);

	/**
	 * Icons decoded once per list and handed to each TreeNodeView, which replaces its references
	 * with versions scaled to its text size.
	 */
	protected Bitmap m_objBitmapExpand = null;
	protected Bitmap m_objBitmapCollapse = null;
	
	public TreeListView(Context context, Tree objAtom, int nExpandIndex)
	{
		super(context);
		
		m_objTreeAtom = objAtom;
		m_nExpandIndex = nExpandIndex;

		initTreeImage();
	}
	
	protected void initTreeImage()
	{
		m_objBitmapExpand = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tree_expand);
		m_objBitmapCollapse = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tree_collapse);
	}
	
	public void setBrowseEventListener(BrowseEventListener eventBrowseListener)
	{
		m_eventBrowse = eventBrowseListener;
	
		// The column header gets the same listener, so its events reach the same receiver as row
		// events.
		m_columnHeader.setBrowseEventListener(eventBrowseListener);
	}

	@Override
	public int getDataRowCount()
	{
		// Collapsed rows stay children of the list with GONE visibility, so they are counted here
		// too.
		int nTableRow = m_listView.getChildCount();

		return nTableRow;
	}
	
	public int getSelectRowIndex()
	{
		// Gives -1 when m_focusRow is null or not a row of this list.
		int nRowIndex = m_listView.indexOfChild(m_focusRow);	
	
		return nRowIndex;
	}

	@Override
	public int getRowSize() {
		return m_listView.getChildCount();
	}
	
	public TextView getListViewSubItem(int nRow, int nCol)
	{
		TextView textView = null;

		// An out-of-range row or column gives null; the expand column's LinearLayout is unwrapped
		// to its text view.
		if (nRow < m_listView.getChildCount())
		{
			TableRow tableRow = (TableRow)m_listView.getChildAt(nRow);

			if(tableRow != null && nCol < tableRow.getChildCount())
			{
				if (tableRow.getChildAt(nCol) instanceof LinearLayout)
				{
					textView = ((TreeNodeView)tableRow.getChildAt(nCol)).getTreeTextView();	
				}
				else
					textView = (TextView)tableRow.getChildAt(nCol);
			}	 
		}

		return textView;
	}

	public TreeNode getRoot()
	{
		return m_rootNode;
	}

	public void resetLayout(BrowseAttrib objBrowseAttrib, Rect rcAtom)
	{
		super.resetLayout(objBrowseAttrib, rcAtom);

		// 노드 레벨 들여쓰기 재조정
		Vector<TreeNode> childNodes = m_rootNode.getAllChildNodes();

		for (int nIndex=0; nIndex<childNodes.size(); nIndex++)
		{
			TreeNode childNode = childNodes.elementAt(nIndex);

			TableRow tableRow = childNode.getTableRow();
			if(tableRow != null)
			{
				TreeNodeView treeNodeView = (TreeNodeView)tableRow.getChildAt(m_nExpandIndex);
				treeNodeView.setLevelTreeNode();				
			}
		}
	}

	public void clearTreeNode()
	{
		m_rootNode.clearTreeNode();
	}

	@Override
	protected MultiTableRow createTableRow(Context context)
	{
		MultiTableRow objRow = new MultiTableRow(context);
		
		addRowEventListener(objRow);

		return objRow;
	}
	
	protected void addRowEventListener(MultiTableRow objRow)
	{
		objRow.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{					
				// Taps are ignored unless the touch status is waiting and the tree is enabled.
				if(TOUCH_STATUS.TOUCH_WAIT == TouchStatus.getTouchStatus() && !m_objTreeAtom.getTreeDisable())
				{
				    if( m_bMultiSelect && m_alSelectRow != null )
                        setMultiSelectRow( (MultiTableRow)arg0 );
                    else
                        setRowBackground( arg0 );
				    
					// The index is read from m_focusRow after the selection call above.
					int nRowIndex = getSelectRowIndex();
					TreeNode treeNode = getTreeRowNode(nRowIndex);			
					
					// The node's hashCode becomes the handle that getTreeNode and getTreeNodeIndex
					// later search for.
					m_nSelectedHandle = treeNode.hashCode();
					
					// Event data is the string "0" followed by the handle as text.
					String[] arRowData = new String[2];
					arRowData[0] = "0";
					arRowData[1] = TypeX.toString(m_nSelectedHandle);
					
					if(arRowData != null && m_eventBrowse != null)
					{
						m_eventBrowse.browseEventOccured(new BrowseEvent(arg0, 2, nRowIndex, arRowData));
					}	  	
				}
			}
		});
	}

	public TreeNode addTreeListItem(TreeNode parentNode, Object[] arValues)
	{
		if (parentNode == null)	parentNode = getRoot();

		TableRow tableRow = addTreeListViewItem(arValues);
		TreeNode treeNode = new TreeNode(tableRow);
		// The node joins its parent first, so previousSibling and the child counts below already
		// include it.
		parentNode.addChild(treeNode);

		// TV 추가
		TreeNode previousNode = treeNode.previousSibling();
		
		if (previousNode != null)      // 형제 노드가 있다면 형제 노드의 마지막 자식 다음 TV로 추가한다.
		{            
			TableRow previousRow = previousNode.getTableRow();

			// Insert after the previous sibling's whole subtree: a sibling at row 3 with 2
			// descendants puts the new row at 3 + 1 + 2 = 6.
			int nChildIndex = m_listView.indexOfChild(previousRow) + 1;
			int nChildNodeCount = previousNode.getAllChildCount();
			m_listView.addView(tableRow, nChildIndex + nChildNodeCount);
		}
		else                   // 형제 노드가 없다면 부모 노드 다음 TV로 추가한다.
		{
			TableRow parentRow = parentNode.getTableRow();

			if (parentRow != null)
			{
				int nChildIndex = m_listView.indexOfChild(parentRow);
				// The parent's count already includes the new node, so a parent at row 4 whose
				// count is 1 puts the row at 5.
				int nChildNodeCount = parentNode.getAllChildCount();
				m_listView.addView(tableRow, nChildIndex + nChildNodeCount);
			}
			else   // 부모노드 없는 루트일때
			{
				// A top-level node with no earlier sibling is appended at the end of the list.
				m_listView.addView(tableRow);
			}
		}

		// Tags the row's TreeNodeView with the node; setExpandView, changeBitmapTreeImage and the
		// indentation code all read that tag back.
		setTreeNodeItem(treeNode);
		
		return treeNode;
	}

	protected TableRow addTreeListViewItem(Object[] arValues)
	{		
		MultiTableRow tableRow = createTableRow(this.getContext());
		
		TreeAttrib objTreeAttrib = (TreeAttrib)m_objTreeAtom.getAttrib();
		int nBackColor =  objTreeAttrib.getBackColor().getRGB();
		tableRow.setSeparateBackColor(nBackColor);		

		// BrowseAtom수만큼 컬럼 값을 채운다.
		for(int i=0; i<m_oaBrowseAtom.size(); i++)
		{		
			int nIndex = 0;

			// m_arQueryBindIndex maps a display column to a value position, e.g. {2, 0} shows
			// arValues[2] in column 0; columns past its end use their own index.
			if(m_arQueryBindIndex != null && i < m_arQueryBindIndex.length)
				nIndex = m_arQueryBindIndex[i];
			else
				nIndex = i;

			String strValue = "";			
			// A missing value or a negative bind index leaves the column empty.
			if(arValues != null && nIndex < arValues.length)
			{
				if(-1 < nIndex)
				{
					strValue = TypeX.toString(arValues[nIndex]);
				}
				else
				{
					strValue = "";
				}					
			}

			BrowseAtom objBrowseAtom = getBrowseAtom(i);
			
			if (objBrowseAtom != null)
			{										
				String strDisplay = objBrowseAtom.getDisplay();			
				strValue = ExpressionFormatter.userDisplay(strDisplay, strValue);

				String strFieldType = objBrowseAtom.getType();

				// After the user display pattern, numeric field types get period formatting and
				// all other types get date formatting.
				if(strFieldType.equalsIgnoreCase("int") || strFieldType.equalsIgnoreCase("float") || strFieldType.equalsIgnoreCase("double"))							
					strValue = ExpressionFormatter.period(strDisplay, strValue);	
				else
					strValue = ExpressionFormatter.dateType(strDisplay, strValue);

				int nColumnWidth = getColumnWidth(objBrowseAtom);

				TextView subItem = null;
				if(m_nExpandIndex == i)
				{
					subItem = addTreeViewNodeItem(tableRow, strValue, nColumnWidth);
				}
				else
				{
					subItem = addTreeViewSubItem(tableRow, strValue, nColumnWidth);
				}									

				setColumnWidth(objBrowseAtom, subItem);
				
				GraphicLib.setViewAlign(subItem, objBrowseAtom.getAlignType());
				GraphicLib.setFontStyle(subItem, m_objItemFont);

				// Vertical padding is half the text size, e.g. a 30px font gives 15px above and
				// below.
				int nPadding = (int)(subItem.getTextSize() / 2.0f);
				subItem.setPadding(5, nPadding, 5, nPadding);

				// Only the expand column sits inside a TreeNodeView; its icons are scaled here,
				// after the font is applied, so they match the final text size.
				if(subItem.getParent() instanceof TreeNodeView)
				{					
					((TreeNodeView)subItem.getParent()).setBitmapTreeImage();
				}	
			}	
		}

		return tableRow;
	}
	
	@Override
	protected void setColumnWidth(BrowseAtom browseAtom, TextView columnItem)
	{		
		int nColumnWidth = getColumnWidth(browseAtom);
		
		// Hidden or parent columns still get their width but become GONE, so each row keeps one
		// child per column and index lookups stay aligned.
		if(browseAtom.getDisplayOrHide() == 0 && browseAtom.isParent() == false)
		{
			columnItem.setWidth(nColumnWidth);
			
		}
		else
		{
			columnItem.setWidth(nColumnWidth);
			columnItem.setVisibility(View.GONE);
		}
	}	
		
	protected int getColumnWidth(BrowseAtom browseAtom)
	{
		// realLen을 읽어와서 설정한다.
		int nColumnWidth = browseAtom.getRealLen();
		
		// realLen이 10미만일 경우 일정 값을 설정한다.	
		if(nColumnWidth < 10)
		{
			// A realLen under 10 falls back to field length times the header font height, clamped
			// to 120..400; e.g. length 5 with height 30 gives 150.
			int nHeight = GraphicLib.getMeasureHeight(m_objHeaderFont);
			nColumnWidth = browseAtom.getFieldLength() * nHeight;						
			
			if(nColumnWidth < 120)
				nColumnWidth = 120;
			else if(nColumnWidth > 400)			
				nColumnWidth = 400;						
		}   	
		
		// Both paths are multiplied by the global scale, so 150 at scale 1.5 becomes 225.
		return (int)(nColumnWidth * GraphicLib.s_fScale);
	}

	protected TextView addTreeViewNodeItem(TableRow tableRow, String strValue, int nColumnWidth)
	{
		TreeNodeView mLinearLayout = createTreeNodeView(getContext());

		mLinearLayout.getTreeTextView().setText(strValue);

		tableRow.addView(mLinearLayout, new TableRow.LayoutParams(nColumnWidth, TableRow.LayoutParams.MATCH_PARENT));
		

		// 테이블 row의 텍스트뷰를 반환한다.
		return mLinearLayout.getTreeTextView();
	}
	
	protected TextView addTreeViewSubItem(TableRow tableRow, String strValue, int nColumnWidth)
	{
		TextView textView = createTextView(getContext());
		textView.setText(strValue);
		tableRow.addView(textView, new TableRow.LayoutParams(nColumnWidth, TableRow.LayoutParams.MATCH_PARENT));
		
		return textView;
	}
	
	protected TextView addListViewSubItem(MultiTableRow tableRow, String strValue)
	{
		TextView textView = createTextView(getContext());
		textView.setText(strValue);
		tableRow.addView(textView);
		
		return textView;
	}
	
	protected TreeNodeView createTreeNodeView(Context context)
	{
		TreeNodeView textView = new TreeNodeView(context);
		
		// Each node view gets the shared unscaled bitmaps; setBitmapTreeImage() scales them later.
		textView.setBitmapTreeImage(m_objBitmapExpand, m_objBitmapCollapse);

		return textView;
	}	
	
	public TextView getTreeNodeText(TreeNode treeNode, int nColumn)
	{
		TableRow tableRow = treeNode.getTableRow();

		TextView textView = null;
		if (tableRow.getChildAt(nColumn) instanceof TreeNodeView)
			textView = ((TreeNodeView)tableRow.getChildAt(nColumn)).getTreeTextView();
		else
			textView = (TextView)tableRow.getChildAt(nColumn);
		
		return textView;
	}

	public void setTreeNodeText(TreeNode treeNode, int nColumn,String strValue)
	{
		TextView textView = getTreeNodeText(treeNode, nColumn);

		if (textView != null)
			textView.setText(strValue);
	}

	protected void setTreeNodeItem(TreeNode treeNode)
	{
		TableRow tableRow = treeNode.getTableRow();
		TreeNodeView treeNodeView = (TreeNodeView)tableRow.getChildAt(m_nExpandIndex);

		treeNodeView.setTag(treeNode);
		treeNodeView.setLevelTreeNode();			
		// Only the icon toggles expansion; taps elsewhere in the row go to the row's own click
		// listener.
		treeNodeView.getTreeImageView().setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{		
				if(m_objTreeAtom.getTreeDisable() == false)
					setExpandView(arg0);
			}
		});	
	}

	public void setTreeExpand(TreeNode treeNode)
	{
		TableRow tableRow = treeNode.getTableRow();
		TreeNodeView treeNodeView = (TreeNodeView)tableRow.getChildAt(m_nExpandIndex);

		treeNodeView.setTag(treeNode);
		treeNodeView.setLevelTreeNode();			
		// setExpandView toggles, so an expanded node is left as it is.
		if (!treeNode.isExpanded())
			setExpandView(treeNodeView.getTreeImageView());
	}

	protected void setExpandView(View objView)
	{
		if (objView instanceof ImageView)
		{
			ImageView imageNodeView = (ImageView)objView;
					
			TreeNodeView treeNodeView = (TreeNodeView)imageNodeView.getParent();
			TreeNode treeNode = (TreeNode)treeNodeView.getTag();

			// A node with children only toggles the visibility of its descendant rows.
			if(treeNode.hasChildren())
			{				
				treeNodeView.setExpandTreeNodeView();
			}					
			else
			{
				// A leaf searches for children once: the text in the search-key column goes to the
				// Tree atom, and the node is marked as inquired so later taps skip the search.
				if (false == treeNode.hasInquiry())
				{								
					int nIndex = m_objTreeAtom.getSearchKeyIndex();							

					TextView objTextView = null;					
					if(treeNode.getTableRow().getChildAt(nIndex) instanceof LinearLayout)
					{						
						objTextView = ((TreeNodeView)treeNode.getTableRow().getChildAt(nIndex)).getTreeTextView();
					}
					else					
						objTextView = (TextView)treeNode.getTableRow().getChildAt(nIndex);

					if(objTextView  != null)
					{																		
						String strValue = objTextView.getText().toString();
						
	            		m_objTreeAtom.executeSearch(treeNode, strValue);
	            		treeNode.setInquiry(true);
					}
            	} 			
				// Lets changeBitmapTreeImage drop the icon if the node still has no children.
				treeNodeView.removeBitmapTreeImage();
			}
			
			// Redraws the icon from the node's current state, after any toggle or search.
			treeNodeView.changeBitmapTreeImage();
		}
	}

	public String[] getFocusItemText()
	{
		String[] ss;
		// One string per row child, hidden columns included; null when no row has focus.
		if (m_focusRow != null)
		{
			int nCount = m_focusRow.getChildCount();
			ss = new String[nCount];

			int nItemIndex = 0;
			for(int nColumnIndex = 0; nColumnIndex < nCount; nColumnIndex++)
			{
				TextView objTextView = null;					
				if(m_focusRow.getChildAt(nColumnIndex) instanceof LinearLayout)				
					objTextView = ((TreeNodeView)m_focusRow.getChildAt(nColumnIndex)).getTreeTextView();					
				else					
					objTextView = (TextView)m_focusRow.getChildAt(nColumnIndex);

				ss[nItemIndex] = (String)objTextView.getText();
				nItemIndex++;
			}					
		}
		else
			ss = null;
		return ss;
	}
	
	/**
     * 현재 노드의 인덱스를 검색하여 인덱스를 반환한다.
     */
	public int getTreeNodeIndex(int nHandle)
	{
		// The index is the node's position in getAllChildNodes order; -1 when no node has this
		// handle.
		int bChildCount = m_rootNode.getAllChildCount();	
		Vector<TreeNode> allChildNodes = m_rootNode.getAllChildNodes();
		
		for(int nIndex = 0; nIndex<bChildCount; nIndex++)
		{
			if (nHandle == allChildNodes.elementAt(nIndex).hashCode())
				return nIndex;
		}
		
		return -1;
	}
		
	public TreeNode getTreeNode(int nHandle)
	{
		int bChildCount = m_rootNode.getAllChildCount();	
		Vector<TreeNode> allChildNodes = m_rootNode.getAllChildNodes();
		
		for(int nIndex = 0; nIndex<bChildCount; nIndex++)
		{
			if (nHandle == allChildNodes.elementAt(nIndex).hashCode())
				return allChildNodes.elementAt(nIndex);
		}
		
		// An unknown handle yields the root rather than null.
		return m_rootNode;
	}

	public TreeNode getTreeRowNode(int nIndex)
	{
		int bChildCount = m_rootNode.getAllChildCount();

		Vector<TreeNode> allChildNodes = m_rootNode.getAllChildNodes();

		// An index at or past the node count yields the root.
		if (nIndex < bChildCount)
			return allChildNodes.elementAt(nIndex);
		else
			return m_rootNode;
	}

    public TreeNode getTreeFirstChild()
    {
        return m_rootNode.firstChild();
    }
    
    /**
     * position이 -1이면 전체 노드 삭제
     */
    public void deleteTreeNode(int position)
    {
		// Only -1 is handled; any other position does nothing.
		if(position == -1)
    	{
    		m_rootNode.clearTreeNode();	
    	}
    }

    /**
     * 해당노드를 삭제한다.
     */
    public void deleteTreeNode(TreeNode treenode)
    {
    	m_rootNode.removeNode(treenode);
    }   
}
