package com.bralador.pqandroid.menu;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Hold menu information.
 * This class will have child menu.
 * It is supporting serialization.
 */
public class MenuItem extends CObjectX {

	private String m_strTitle;
	private String m_strCaption;
	private String m_strGroup;
	private String m_strAccess;
	private String m_strEntry;
	private String m_strExecute;
	private String m_strHelp;
	private String m_strImagePath;
	private String m_strRolloverPath;
	private int m_nJobLevel;
	private boolean m_bPriorty;
	private boolean m_bPopup;
	private boolean m_bSeparator;
	private String m_strTargetFrame;
	private String m_strTargetAtom;
	private boolean m_bIsEmbedding;
	private CObArray m_oaListChild = new CObArray();
	
	private MenuItem m_parentMenuItem;
	
	//~ attributes
	private boolean m_bExpanded = false;
	private int m_nMenuLevel = 0;
	
	/**
     * Get Title attribute.
     * @return String value.
     */
	public String getTitle(){
		return m_strTitle;
	}
	
	/**
     * Get entry attribute.
     * @return String value.
     */
	public String getEntry(){
		return m_strEntry;
	}
	
	/**
     * Get execute attribute.
     * @return String value.
     */
	public String getExecute(){
		return m_strExecute;
	}
	
	/**
     * Get child MenuItem object.
     * @return CObArray object.
     */
	public CObArray getListChild(){
		return m_oaListChild;
	}
	
	/**
     * Check whether this MenuItem has only separator.
     * @return boolean value.
     */
	public boolean isSeparator(){
		return m_bSeparator;
	}
	
	/**
     * Check whether this MenuItem is expanded.
     * @return boolean value.
     */
	public boolean isExpanded(){
		return m_bExpanded;
	}
	
	/**
     * * Set expaned.
     * @param bExpanted expaned.
     */
	public void setExpanded(boolean bExpanted){
		m_bExpanded = bExpanted;
	}
	
	/**
     * Get menu level of this MenuItem.
     * @return int menu level.
     */
	public int getMenuLevel(){
		return m_nMenuLevel;
	}
	
	/**
     * * Set menu level.
     * @param nMenuLevel menu level.
     */
	public void setMenuLevel(int nMenuLevel){
		m_nMenuLevel = nMenuLevel;
	}
	
	/**
     * Get help file URL for this MenuItem.
     * @return String help URL.
     */
	public String getHelp() {
		return m_strHelp;
	}
	
	/**
     * Determine whether this MenuItem has child menu.
     * @return boolean value.
     */
	public boolean isFolder(){
		// Only a non-empty child list makes an item a folder; a popup item with no children is
		// treated as a leaf.
		return getListChild().size() > 0;
	}
	
	/**
     * Get parent MenuItem object.
     * @return MenuItem object.
     */
	public MenuItem getParentMenuItem() {
		return m_parentMenuItem;
	}

	/**
     * Set parent MenuItem object.
     * @param menuItem parent MenuItem object.
     */
	public void setParentMenuItem(MenuItem menuItem) {
		m_parentMenuItem = menuItem;
	}
	
	/**
    * Set parent MenuItem objects to be expanded as recursively.
    */
	public void setParentExpanded(){
		// Marks this item and each ancestor expanded so the path to this item stays visible after
		// the list is rebuilt.
		setExpanded(true);
		if (m_parentMenuItem != null) {
			m_parentMenuItem.setParentExpanded();
		}
	}

	/**
     * Convert to the stream or to the object.
     * @param  ar Archiving object.
     */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        // Only loading is handled; the order of the reads below is the stream layout and must not
        // change.
        if (!ar.isStored()) { // Loading
        	
        	// The version is read to advance the stream, but the layout below does not vary with
        	// it.
        	ar.getVersion("__CMenuItemX");

            m_strTitle = ar.toStringX();
            m_strCaption = ar.toStringX();
            m_strGroup = ar.toStringX();
            m_strAccess = ar.toStringX();
            m_strEntry = ar.toStringX();
            m_strExecute = ar.toStringX();
            m_strHelp = ar.toStringX();
            m_strImagePath = ar.toStringX();
            m_strRolloverPath = ar.toStringX();
            m_nJobLevel = ar.toInt();
            m_bPriorty = ar.toBoolean();
            m_bPopup = ar.toBoolean();
            m_bSeparator = ar.toBoolean();
            m_strTargetFrame = ar.toStringX();
            m_strTargetAtom = ar.toStringX();
            m_bIsEmbedding = ar.toBoolean();
            // A positive count is followed by that many child items, each read recursively, so
            // nesting depth follows the file.
            int nCount = ar.toInt();
            if(nCount > 0){
	            for (int nIndex = 0; nIndex < nCount; nIndex++){
	            	MenuItem menuItem = new MenuItem();
	            	menuItem.serialize(ar);
	            	m_oaListChild.add(menuItem);
	            	// The parent link is set after the child finishes loading; setParentExpanded
	            	// walks these links up to the root.
	            	menuItem.setParentMenuItem(this);
	            }
            } else {
            	// With a zero or negative count the children are read as a CObArray block instead,
            	// and those entries get no parent link.
            	m_oaListChild.serialize(ar);
            }
        }
    }
}
