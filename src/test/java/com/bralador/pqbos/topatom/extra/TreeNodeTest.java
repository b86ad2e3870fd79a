package com.bralador.pqbos.topatom.extra;

import org.junit.Test;

import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The tree list places a new row right after its previous sibling's subtree, or after its parent
 * and the parent's descendants, and finds rows by their index in getAllChildNodes; both rest on
 * the node tree below.
 */
public class TreeNodeTest {

	@Test
	public void buildsLevelsSiblingsAndDisplayOrder() {
		TreeNode objRoot = new TreeNode(null);
		TreeNode objA = new TreeNode(null);
		TreeNode objB = new TreeNode(null);
		TreeNode objA1 = new TreeNode(null);
		TreeNode objA2 = new TreeNode(null);
		objRoot.addChild(objA);
		objRoot.addChild(objB);
		objA.addChild(objA1);
		objA.addChild(objA2);

		assertEquals(0, objRoot.getLevel());
		assertEquals(1, objA.getLevel());
		assertEquals(2, objA2.getLevel());
		assertSame(objA, objA2.getParent());
		assertSame(objA1, objA2.previousSibling());
		assertNull(objA1.previousSibling());
		assertSame(objA1, objA.firstChild());
		assertTrue(objA.hasChildren());
		assertFalse(objB.hasChildren());

		// Rows show parents before their children: A, A1, A2, B.
		Vector<TreeNode> vtNodes = objRoot.getAllChildNodes();
		assertEquals(4, objRoot.getAllChildCount());
		assertSame(objA, vtNodes.get(0));
		assertSame(objA1, vtNodes.get(1));
		assertSame(objA2, vtNodes.get(2));
		assertSame(objB, vtNodes.get(3));
		// The count covers descendants only, so A counts A1 and A2 but not itself.
		assertEquals(2, objA.getAllChildCount());
	}

	@Test
	public void removesNodesAtAnyDepth() {
		TreeNode objRoot = new TreeNode(null);
		TreeNode objA = new TreeNode(null);
		TreeNode objA1 = new TreeNode(null);
		objRoot.addChild(objA);
		objA.addChild(objA1);

		// The search reaches A1 at depth 2 from the root. Removing it a second time returns false.
		assertTrue(objRoot.removeNode(objA1));
		assertEquals(1, objRoot.getAllChildCount());
		assertFalse(objRoot.removeNode(objA1));

		objRoot.clearTreeNode();
		assertEquals(0, objRoot.getAllChildCount());
		// Clearing detaches the children as well, so their parent becomes null.
		assertNull(objA.getParent());
	}
}
