package com.bralador.pqandroid.menu;

import com.bralador.pqbos.topapp.TopDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Define a MenuDoc class.
 * This class will have MenuItem.
 * It is supporting serialization.
 */
public class MenuDoc extends TopDoc {
	
	protected MenuItem m_objRootMenu;
	protected MenuInfo m_objMenuInfo;
	protected int m_nDocKind = 0; //  0:TreeView, 1:Design View
	protected MenuDesignDoc m_objMenuDesignDoc;

	/**
	 * The constructor of MenuDoc class.
	 */
	public MenuDoc(){
		onNewDocument();
	}
	
	/**
     * Called when a new document is created.
     * @return boolean  Execution result.
     */
	private boolean onNewDocument(){
		m_objRootMenu = new MenuItem();
    	m_objMenuInfo = new MenuInfo(); 	
    	return true;
	}
	
	/**
     * Get document kind.
     * @return int document kind 
     */
	public int getDocKind(){
		return m_nDocKind;
	}
	
	/**
     * Get root MenuItem object.
     * @return MenuItem root menu object 
     */
	public MenuItem getRootMenuItem(){
		return m_objRootMenu;
	}
	
	/**
     * Get root MenuDesignDoc object.
     * @return MenuDesignDoc root menu object 
     */
	public MenuDesignDoc getMenuDesignDoc(){
		return m_objMenuDesignDoc;
	}

	/**
     * Convert to the stream or to the object.
     * @param  ar Archiving object.
     */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only loading is handled; a storing archive leaves this document unchanged and writes
		// nothing.
		if (!ar.isStored()) {  // Loading
			m_objRootMenu.serialize(ar);
			
			// The fields must be read in stream order, so this boolean between the root menu and
			// the menu info is read and discarded to keep the position aligned.
			ar.toBoolean(); // Skip bool value.
			m_objMenuInfo.serialize(ar);
			
			int nDocVersion = ar.getVersion("__MenuDoc");
			// Files older than version 100 carry no document kind, so they keep the default 0 and
			// load as a tree view.
			if (100 <= nDocVersion) {
		    	m_nDocKind = ar.toInt();
		    	// Only kind 1 carries a design section; for any other kind the design document
		    	// stays null.
		    	if (1 == m_nDocKind) {
		    		m_objMenuDesignDoc = new MenuDesignDoc();
		    		m_objMenuDesignDoc.serialize(ar);
		    	}
		    }
		}
	}
}
