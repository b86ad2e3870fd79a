/*
 * Reads a menu's display settings from an archive: four brush records with their background
 * images, the menu file path, a parameter list and, depending on the stored version, bounds-status
 * and image-info lists. The field order in serialize and serializeBrush has to match the stored
 * archive exactly. WebMenu reads the menu path, and getBoundsStatus flattens the bounds entries
 * into one string.
 */
package com.bralador.pqbos.topwebatom;

import android.graphics.Bitmap;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqbos.topwebatom.data.MenuBrush;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

public class WebMenuAttrib extends WebAttrib {

	private MenuBrush[] m_arMenuBrush = new MenuBrush[4]; 
	private String m_strMenuPath = null;
	private CObArray m_oaMenuParameter = new CObArray();

	protected CObArray m_oaBoundsStatus = new CObArray();
	protected CObArray m_oaMenuImageInfo = new CObArray();
	/**
	 * One bitmap per brush slot; a slot stays null when its image could not be read.
	 */
	protected Bitmap[] m_arBackImage =new Bitmap[ 4 ];
	
	
	public MenuBrush[] getMenuBrushArray(){
		return m_arMenuBrush;
	}
	
	public String getMenuPath(){
		return m_strMenuPath;
	}
	
	public CObArray getMenuParameterArray(){
		return m_oaMenuParameter;
	}
	
	
	public CObArray getMenuImageInfoArray() {
	   return m_oaMenuImageInfo;
	}
		
	public Bitmap[] getBackImageArray() {
	   return m_arBackImage;
	}
	
	/**
	 * Builds one "var$status;" entry per element. For example, two entries give "a$1;b$0;", and an
	 * empty list gives "".
	 */
	public String getBoundsStatus(){
        StringBuffer objBoundsStatusInfos = new StringBuffer();
        for( Object objBoundsStatus : m_oaBoundsStatus ) {
            BoundsStatus objBoundsStatusInfo = (BoundsStatus)objBoundsStatus;
            objBoundsStatusInfos.append( objBoundsStatusInfo.getProperVar() + "$" +
                                         objBoundsStatusInfo.getBoundStatus() + ";" );
        }
		return objBoundsStatusInfos.toString();
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		serializeBrush( ar );
		
		// The version is fetched after the brushes and before the menu path, which fixes the
		// archive's read order.
		int nVersion = ar.getVersion( "__WebMenu" );
		
		//------------------------------------------------------------------------
		// Menu path
		m_strMenuPath = ar.toStringX();
		
		//------------------------------------------------------------------------
		// Menu parameter
		m_oaMenuParameter.serialize( ar );
		
		// Bounds status
		if( 100 <= nVersion ) {
		    m_oaBoundsStatus.serialize( ar );
		}
		// Menu image Info
		if( 101 <= nVersion) {
		    m_oaMenuImageInfo.serialize( ar );
		}
	}
	
	protected void serializeBrush( CArchiveX ar ) throws PQSerializeException{
		
		// Each of the 4 records reads, in order: back color, border color, border style, border
		// width, font, font color, three file names and one image, and then skips two more images.
		for( int nIndex =0; nIndex <4; nIndex++){
			
			m_arMenuBrush[ nIndex ] = new MenuBrush();

			m_arMenuBrush[ nIndex ].setBackColor( new Color(ar.toInt() ) );
			m_arMenuBrush[ nIndex ].setBorderColor( new Color(ar.toInt() ) );
			m_arMenuBrush[ nIndex ].setBorderStyle( ar.toInt() );
			m_arMenuBrush[ nIndex ].setBorderWidth( ar.toInt() );
			m_arMenuBrush[ nIndex ].setFontSelect( ar.toFont() );
			m_arMenuBrush[ nIndex ].setFontColor( new Color(ar.toInt()) );
			m_arMenuBrush[ nIndex ].setMenuBarFile( ar.toStringX() );
			m_arMenuBrush[ nIndex ].setMenuHeadFile( ar.toStringX() );
			m_arMenuBrush[ nIndex ].setMenuArrowFile( ar.toStringX() );
			
			// A failed image read is reported and the loop goes on, leaving that slot null.
			try {
				m_arBackImage[ nIndex ] = ar.toImage();
			} catch (PQErrorReportException e) {
				String strMsg =  ContextApplication.getInstance().getResources().getString( R.string.msg_menudesign_1);
				ReportManager.reportException("7101", strMsg, "", e);
			}	
			// These two stored images are always skipped, even when the image read above failed.
			ar.toImageDiscard();
			ar.toImageDiscard();
		}
	}
	
	@Override
	protected void finalize() throws Throwable{
		if( null != m_arBackImage){
			for( int i=0; i<4; i++){
				if( null != m_arBackImage[i] ){
					m_arBackImage[i].recycle();
				}
				m_arBackImage[i] = null;
			}
		}
	}
}
