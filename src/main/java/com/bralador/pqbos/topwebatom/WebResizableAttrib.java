/*
 * Reads a resizable web element's flags for scroll bars, auto-size and borders, plus a
 * bounds-status list, from an archive after the base attributes. The read order in serialize must
 * match the stored data, and getBoundsStatus flattens the list into "var$status;" entries.
 */
package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class WebResizableAttrib extends WebAttrib {

    private boolean m_bScrollBars = false;
    private boolean m_bAutoSize = false;
    private boolean m_bShowBorders = false;
    
    private CObArray    m_arBoundsStatus = new CObArray();
	
	public boolean isAutoSize(){
		return m_bAutoSize;
	}
	public boolean isScrollBars() {
		return m_bScrollBars;
	}
	
	public boolean isShowBorders() {
		return m_bShowBorders;
	}
	
	/**
	 * Gives "" for an empty list, or for example "w$1;" for a single entry.
	 */
	public String getBoundsStatus(){
        StringBuffer objBoundsStatusInfos = new StringBuffer();
        for( Object objBoundsStatus : m_arBoundsStatus ) {
            BoundsStatus objBoundsStatusInfo = (BoundsStatus)objBoundsStatus;
            objBoundsStatusInfos.append( objBoundsStatusInfo.getProperVar() + "$" +
                                         objBoundsStatusInfo.getBoundStatus() + ";" );
        }
		return objBoundsStatusInfos.toString();
	}
	

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
        // The three flags are read in the fixed order scroll bars, auto-size, show borders, and
        // the bounds list follows them.
        m_bScrollBars = ar.toBoolean();
        m_bAutoSize = ar.toBoolean();
        m_bShowBorders = ar.toBoolean();
		
		m_arBoundsStatus.serialize( ar );
	}

}
