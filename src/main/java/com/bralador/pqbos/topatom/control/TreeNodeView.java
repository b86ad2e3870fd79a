/*
 * Draws one tree cell: an expand/collapse icon followed by single-line text, indented by node
 * depth. The owner stores the node as the view tag, and every state method reads that tag, so it
 * must be set before setLevelTreeNode, changeBitmapTreeImage or setExpandTreeNodeView runs. Icons
 * arrive unscaled through the two-argument setter and are scaled to the text size by the
 * no-argument one.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.extra.TreeNode;

import java.util.Vector;

public class TreeNodeView extends LinearLayout
{	
	private ImageView m_objTreeImageView; 
	private TextView m_objTreeTextView;
	
	/**
	 * Cleared once a searched leaf turns out childless, which lets changeBitmapTreeImage remove
	 * its icon.
	 */
	protected boolean m_bChildCheck = true;
	
	protected Bitmap m_objBitmapExpand = null;
	protected Bitmap m_objBitmapCollapse = null;
	
	public TreeNodeView(Context context)
	{
		super(context);
	
		setGravity(Gravity.CENTER_VERTICAL);
				
		makeIconTreeNode(context);
		makeTextTreeNode(context);
		
		// The icon comes first and the text second; the owner reaches both through the getters
		// below.
		addView(m_objTreeImageView);
		addView(m_objTreeTextView);
	}
	
	public ImageView getTreeImageView()	{ return m_objTreeImageView; }
	
	public TextView getTreeTextView()	{ return m_objTreeTextView; }
	
	//노드의 아이콘을 설정한다.
	private void makeIconTreeNode(Context context)
	{		
		m_objTreeImageView = new ImageView(context);					
		m_objTreeImageView.setPadding(20, 20, 20, 20);
	}
	
	//노드의 텍스트를 설정한다.
	private void makeTextTreeNode(Context context)
	{	
		m_objTreeTextView = new TextView(context);	
				
		m_objTreeTextView.setTextColor(Color.BLACK);
		// Set as 20sp; getTextSize later returns pixels, which drive both icon size and indent.
		m_objTreeTextView.setTextSize(20.0f);
		m_objTreeTextView.setSingleLine(true);
		m_objTreeTextView.setEllipsize(TextUtils.TruncateAt.END);
		m_objTreeTextView.setPadding(5, 0, 5, 0);
	}
	
	public void setBitmapTreeImage(Bitmap objExpandDrawable, Bitmap objCollapseDrawable)
	{
		m_objBitmapExpand = objExpandDrawable;
		m_objBitmapCollapse= objCollapseDrawable;	
	}
	
	//폰트 크기에 따른 이미지를 설정주는 함수
	public void setBitmapTreeImage()
	{		
		int nWidth = (int)m_objTreeTextView.getTextSize();
		int nHeight = (int)m_objTreeTextView.getTextSize();
		// Scales the stored bitmaps to a square of the text size, so the two-argument setter must
		// run first; the collapse icon is shown to start.
		m_objBitmapExpand = Bitmap.createScaledBitmap(m_objBitmapExpand, nWidth, nHeight, false);
		m_objBitmapCollapse = Bitmap.createScaledBitmap(m_objBitmapCollapse, nWidth, nHeight, false);
		m_objTreeImageView.setImageBitmap(m_objBitmapCollapse);
	}
	
	public void changeBitmapTreeImage()
	{	
		TreeNode treeNode = (TreeNode)getTag();
		if(true == treeNode.hasChildren())
		{
			if(true == treeNode.isExpanded())
			{	
				m_objTreeImageView.setImageBitmap(m_objBitmapExpand);
			}								

			else
			{	
				m_objTreeImageView.setImageBitmap(m_objBitmapCollapse);
			}
		}
		else if(false == m_bChildCheck)
		{
			m_objTreeImageView.setImageBitmap(null);
		}
	}
		
	public void removeBitmapTreeImage()
	{					
		m_bChildCheck = false;					
	}
	
	/**
	 *  각각의 node의 laycount 레벨을 pixel로 변환해서 대입시킨다.
	 */
	protected void setLevelTreeNode()
	{
		TreeNode treeNode = (TreeNode)getTag();
		
		// Indent is (level - 1) steps of 1.2 times the text size, then scaled: 20px text at level
		// 3 gives 24 * 2 = 48, and a scale of 1.5 makes it 72px; level 1 gets none.
		int nLevel = treeNode.getLevel()-1;
		int nWidth =  (int)(m_objTreeTextView.getTextSize() * 1.2);
		nWidth = nWidth*nLevel;
		nWidth *= GraphicLib.s_fScale;
		setPadding(nWidth, 2, 0, 2);
	}
	
	/**
	 * TV를 expand 또는 collapse한다.
	 */
	public void setExpandTreeNodeView()
	{
		// 토글
		TreeNode treeNode = (TreeNode)getTag();
		treeNode.setExpanded(!treeNode.isExpanded());
		
		// 신호를 전파하여 하위노드는 visibility v/gone을 바꿈
		Vector<TreeNode> childNodes = treeNode.getAllChildNodes();

		for (int nIndex = 0; nIndex < childNodes.size(); nIndex++)
		{
			TreeNode childNode = childNodes.elementAt(nIndex);
			
			TableRow tableRow = childNode.getTableRow();
			if(tableRow != null)
			{
				// On expand, a descendant is shown only if every ancestor up to this node is
				// expanded, so collapsed subtrees stay hidden. On collapse, all descendants are hidden.
				if (treeNode.isExpanded())
				{
					TreeNode parentNode = childNode.getParent();
					boolean bVisible = true;

					while(parentNode != null && parentNode != treeNode)
					{
						if(!parentNode.isExpanded())
						{
							bVisible = false;
							break;
						}
						parentNode = parentNode.getParent();
					}

					if(bVisible)
						tableRow.setVisibility(View.VISIBLE);
				}
				else
				{
					tableRow.setVisibility(View.GONE);
				}
			}
		}
	}
}
