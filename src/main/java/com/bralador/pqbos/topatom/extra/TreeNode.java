package com.bralador.pqbos.topatom.extra;

import android.widget.TableRow;

import java.util.Vector;

/**
 * 트리 리스트의 노드. 화면의 한 행(TableRow)을 가지며, 루트는 행이 없는(null) 노드이다.
 * 모든 하위 노드는 화면에 보이는 순서(전위 순회)로 얻는다.
 */
public class TreeNode
{
	private TableRow			m_objTableRow;
	private TreeNode			m_objParent		= null;
	private Vector<TreeNode>	m_vtChildren	= new Vector<TreeNode>();
	private boolean				m_bExpanded		= false;
	private boolean				m_bInquiry		= false;

	public TreeNode(TableRow objTableRow)
	{
		m_objTableRow = objTableRow;
	}

	public TableRow getTableRow()
	{
		return m_objTableRow;
	}

	public TreeNode getParent()
	{
		return m_objParent;
	}

	public void addChild(TreeNode objChild)
	{
		// The child is not removed from any earlier parent. Moving a node needs removeNode first,
		// or it stays listed under both.
		objChild.m_objParent = this;
		m_vtChildren.add(objChild);
	}

	public boolean hasChildren()
	{
		return !m_vtChildren.isEmpty();
	}

	public TreeNode firstChild()
	{
		return hasChildren() ? m_vtChildren.firstElement() : null;
	}

	/**
	 * 같은 부모 아래 바로 앞 형제. 첫 자식이거나 부모가 없으면 null.
	 */
	public TreeNode previousSibling()
	{
		if (m_objParent == null)
			return null;

		int nIndex = m_objParent.m_vtChildren.indexOf(this);
		// -1 (not a child) and 0 (the first child) both give null.
		return (0 < nIndex) ? m_objParent.m_vtChildren.elementAt(nIndex - 1) : null;
	}

	/**
	 * 루트는 0, 최상위 노드는 1.
	 */
	public int getLevel()
	{
		int nLevel = 0;
		// Counts ancestors, so a child of a top-level node is at level 2.
		for (TreeNode objNode = m_objParent; objNode != null; objNode = objNode.m_objParent)
			nLevel++;

		return nLevel;
	}

	/**
	 * 모든 하위 노드를 전위 순회 순서로 돌려준다. 노드 자신은 들어가지 않는다.
	 */
	public Vector<TreeNode> getAllChildNodes()
	{
		Vector<TreeNode> vtNodes = new Vector<TreeNode>();
		collectChildNodes(vtNodes);

		return vtNodes;
	}

	private void collectChildNodes(Vector<TreeNode> vtNodes)
	{
		for (TreeNode objChild : m_vtChildren)
		{
			vtNodes.add(objChild);
			// Descending before moving to the next sibling gives preorder: for A(B), C the result
			// is A, B, C.
			objChild.collectChildNodes(vtNodes);
		}
	}

	public int getAllChildCount()
	{
		int nCount = 0;
		for (TreeNode objChild : m_vtChildren)
			nCount += 1 + objChild.getAllChildCount();

		return nCount;
	}

	/**
	 * 하위 어디에 있든 노드(와 그 하위)를 떼어낸다.
	 */
	public boolean removeNode(TreeNode objNode)
	{
		// Only the first match is removed. Its subtree stays attached to the removed node.
		if (m_vtChildren.remove(objNode))
		{
			objNode.m_objParent = null;
			return true;
		}

		for (TreeNode objChild : m_vtChildren)
		{
			// Searching stops at the first branch that held the node.
			if (objChild.removeNode(objNode))
				return true;
		}

		return false;
	}

	public void clearTreeNode()
	{
		// Only direct children lose their parent link; their own subtrees stay intact.
		for (TreeNode objChild : m_vtChildren)
			objChild.m_objParent = null;

		m_vtChildren.clear();
	}

	public boolean isExpanded()
	{
		return m_bExpanded;
	}

	public void setExpanded(boolean bExpanded)
	{
		m_bExpanded = bExpanded;
	}

	public boolean hasInquiry()
	{
		return m_bInquiry;
	}

	public void setInquiry(boolean bInquiry)
	{
		m_bInquiry = bInquiry;
	}
}
