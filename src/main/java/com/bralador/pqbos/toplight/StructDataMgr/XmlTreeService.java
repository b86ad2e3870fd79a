/*
 * Fills a tree control's columns and rows from an XML document whose root holds head and row
 * elements. bindingXmlTree walks the root's children in order. A head creates one BrowseAtom
 * column per column element, appends attachHeader label suffixes, then clears the tree and
 * rebuilds its column items. Each row becomes a tree node whose cell texts fill columns from left
 * to right, and nested rows become child nodes through recursion. Every change goes to the Tree
 * atom given to the constructor, through its attribute and its window tree.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.topatom.control.TreeofAtom;
import com.bralador.pqbos.topatom.extra.TreeNode;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.XmlLib;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlTreeService     {
    /**
     * Target tree atom; each method reads its TreeAttrib column list or its window tree from here.
     */
    private Tree m_objAtom;

    public XmlTreeService(Tree objAtom) {
        m_objAtom = objAtom;
    }

    /**
     * Only the document's first child is treated as the root. A head must come before the rows,
     * because head handling clears the tree nodes and would drop rows already added.
     */
    public void bindingXmlTree(Document objDocument) {
        if (objDocument.getChildNodes() != null) {
            Node objRowsNode = objDocument.getChildNodes().item(0);
            NodeList objNodeList = objRowsNode.getChildNodes();
            for (int i = 0; i < objNodeList.getLength(); i++) {
                Node objNode = objNodeList.item(i);
                String strName = objNode.getNodeName();
                if (strName.compareToIgnoreCase("head") == 0) {
                    bindingHeaderColumn(objNode);
                }
                else if (strName.compareToIgnoreCase("row") == 0) {
                    bindingItemRow(objNode, null);
                }
            }
        }
    }

    private void bindingHeaderColumn(Node xmlHead) {
        NodeList objNodeList = xmlHead.getChildNodes();
        for (int i = 0; i < objNodeList.getLength(); i++) {
            Node objNode = objNodeList.item(i);
            String strName = objNode.getNodeName();
            if (strName.compareToIgnoreCase("column") == 0) {
                // The index passed is the child index among all nodes, text nodes included, so a
                // whitespace node before the first column moves that column off index 0 and it
                // does not get the 280 width.
                createHeaderColumn(objNode, i);
            }
            else if (strName.compareToIgnoreCase("beforeInit") == 0) {
                bindingAttachHeader(objNode);
            }
        }
		// Recreate TreeControl
        TreeofAtom wndTree = m_objAtom.getWndTree();
        TreeAttrib pAttrib = (TreeAttrib) m_objAtom.getAttrib();
        int nHeaderHeight = wndTree.getHeaderColumnHeight();

        LinearLayout headerLayout = wndTree.getColumnHeader().getFirstHeaderControl();
        headerLayout.removeAllViews();

        wndTree.clearTreeNode();
        wndTree.createColumnItem(pAttrib, nHeaderHeight);
    }

    /**
     * For each call element whose command is attachHeader, the first child's text has <BR>, <BR/>,
     * <br> and #rspan removed and is split on commas. Each piece is appended after a space to the
     * label of the column at the same index; for example "A,B" over labels "X","Y" gives "X A" and
     * "Y B".
     */
    private void bindingAttachHeader(Node xmlBeforeInit) {
        NodeList objNodeList = xmlBeforeInit.getChildNodes();
        for (int i = 0; i < objNodeList.getLength(); i++) {
            Node objNode = objNodeList.item(i);
            if (objNode.getNodeName().compareToIgnoreCase("call") == 0) {
                if (XmlLib.getStringAttribute(objNode, "command").compareTo("attachHeader") == 0) {
                    Node objChild = objNode.getFirstChild();
                    if (objChild != null) {
                        String strNewText = XmlLib.getTextValue(objChild);
                        strNewText = strNewText.replace("<BR>", "");
                        strNewText = strNewText.replace("<BR/>", "");
						strNewText = strNewText.replace("<br>", "");
                        strNewText = strNewText.replace("#rspan", "");
                        String[] strColumns = strNewText.split(",");
                        TreeAttrib pAttrib = (TreeAttrib) m_objAtom.getAttrib();
                        for (int nIndex = 0; nIndex < strColumns.length; nIndex++) {
                            BrowseAtom pBrowseAtom = (BrowseAtom) pAttrib.getBrowseAtoms().getAt(nIndex);
                            if (pBrowseAtom != null) {
                                String strLabel = pBrowseAtom.getColumLabel();
                                strLabel = strLabel + " " + strColumns[nIndex];
                                pBrowseAtom.setColumnLabel(strLabel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each row adds a node holding the single value "NODE" under parentNode, which is null for
     * top-level rows. Column numbers count only cell elements, so text nodes between cells do not
     * shift columns, unlike the header. Nested rows recurse with this node as parent.
     */
    private void bindingItemRow(Node xmlRow, TreeNode parentNode) {
        TreeofAtom wndTree = m_objAtom.getWndTree();
        CStringArray psaRow = new CStringArray();
        psaRow.add("NODE");
        Object[] obj = psaRow.toArray();
        TreeNode objTreeNode = wndTree.addTreeListItem(parentNode, obj);
        int nCol = 0;
        NodeList objNodeList = xmlRow.getChildNodes();
        for (int i = 0; i < objNodeList.getLength(); i++) {
            Node objNode = objNodeList.item(i);
            String strName = objNode.getNodeName();
            if (strName.compareToIgnoreCase("cell") == 0) {
                String strValue = XmlLib.getTextValue(objNode);
                strValue = strValue.trim();
                wndTree.setTreeNodeText(objTreeNode, nCol, strValue);
                setCellStyle(objNode, objTreeNode, nCol);
                nCol++;
            }
            else if (strName.compareToIgnoreCase("row") == 0) {
                bindingItemRow(objNode, objTreeNode);
            }
        }
    }

    /**
     * Columns are appended to the attribute's browse atoms in document order; bindingAttachHeader
     * indexes this list and createColumnItem reads it.
     */
    private void createHeaderColumn(Node xmlColumn, int nCol) {
        BrowseAtom objBrowseAtom = new BrowseAtom();
        // Set Column Style
        setHeaderColumnStyle(xmlColumn, objBrowseAtom, nCol);
        TreeAttrib pAttrib = (TreeAttrib) m_objAtom.getAttrib();
        pAttrib.getBrowseAtoms().add(objBrowseAtom);
    }

    /**
     * A "#cspan" label becomes empty, and a width that parses to 0 becomes 100. Column 0 is always
     * 280 whatever its width attribute says. An unknown or missing align keeps 0 (left). The
     * single width is used as column width, real length and field length.
     */
    private void setHeaderColumnStyle(Node xmlColumn, BrowseAtom objBrowseAtom, int nCol) {
        String strValue = XmlLib.getTextValue(xmlColumn);
        String strAlign = XmlLib.getStringAttribute(xmlColumn, "align");
        String strWidth = XmlLib.getStringAttribute(xmlColumn, "width");
        if (strValue.compareTo("#cspan") == 0) {
            strValue = "";
        }
        int nWidth = TypeX.toInt(strWidth);
        if (nWidth == 0) {
            nWidth = 100;        // default
        }
        if (nCol == 0) {
            nWidth = 280;
        }
        // 0 : left, 1 : right, 2 : center
        int nAlign = 0;
        if (strAlign.compareTo("left") == 0) {
            nAlign = 0;
        }
        else
        if (strAlign.compareTo("right") == 0) {
            nAlign = 1;
        }
        else
        if (strAlign.compareTo("center") == 0) {
            nAlign = 2;
        }
        objBrowseAtom.setColumnLabel(strValue);
        objBrowseAtom.setColumnWidth(nWidth);
        objBrowseAtom.setRealLen(nWidth);
        objBrowseAtom.setFieldLength(nWidth);
        objBrowseAtom.setAlignType(nAlign);
    }

    /**
     * The style is read as "key:value" pairs separated by ';'; for example
     * "background-color:#FF0000; font-weight:bold" gives a red background and bold text. Pairs
     * that do not split into exactly two parts are skipped, and keys other than background-color,
     * text-align and font-weight are ignored. Alignment uses the same 0/1/2 codes as the header.
     */
    private void setCellStyle(Node objNode, TreeNode treeNode, int nColumn) {
        String strStyle = XmlLib.getStringAttribute(objNode, "style");
        if (StringLib.isEmpty(strStyle) == false) {
            TreeofAtom wndTree = m_objAtom.getWndTree();
            TextView textView = wndTree.getTreeNodeText(treeNode, nColumn);
            if (textView != null) {
                String[] strStyles = strStyle.split(";");
                for (int nIndex = 0; nIndex < strStyles.length; nIndex++) {
                    String[] strItems = strStyles[nIndex].split(":");
                    if (2 == strItems.length) {
                        String strKey = strItems[0].trim();
                        String strValue = strItems[1].trim();
                        if (strKey.compareTo("background-color") == 0) {
                            String strBackColor = strValue;
                            int nColor = Color.parseColor(strBackColor);
                            textView.setBackgroundColor(nColor);
                        }
                        else
                        if (strKey.compareTo("text-align") == 0) {
                            String strAlign = strValue;
                            int nAlign = 0;
                            if (strAlign.compareTo("left") == 0)
                                nAlign = 0;
                            else
                            if (strAlign.compareTo("right") == 0)
                                nAlign = 1;
                            else
                            if (strAlign.compareTo("center") == 0)
                                nAlign = 2;

                            GraphicLib.setTextAlign(textView, nAlign);
                        }
                        else
                        if (strKey.compareTo("font-weight") == 0) {
                            if (strValue.compareTo("bold") == 0) {
                                textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                            }
                        }
                    }
                }
            }
        }
    }
}
