/*
 * Loads one menu entry's image description from an archive: its key, path, default and rollover
 * file names, the default image as an Android Bitmap, and the width and height of both images.
 * Only the default image is kept, and the rollover image is read past to keep the archive aligned.
 * If reading the default image throws, the error is reported through ReportManager and reading
 * goes on, leaving the bitmap field as it was (null for a fresh object). finalize recycles any
 * bitmap that was loaded.
 */
package com.bralador.pqbos.topwebatom.data;

import android.graphics.Bitmap;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.ReportManager;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

public class MenuImageInfo extends CObjectX {

    private String m_strMenuKey;
    private String m_strMenuPath;
    private String m_strDefaultFile;
    private String m_strRolloverFile;
    private int    m_nDefaultWidth;
    private int    m_nDefaultHeight;
    private int    m_nRolloverWidth;
    private int    m_nRolloverHeight;
    private Bitmap m_objImageDefault;
    private Bitmap m_objImageRollOver;


    public MenuImageInfo() {
        m_strMenuKey = "";
        m_strMenuPath = "";
        m_strDefaultFile = "";
        m_strRolloverFile = "";
        m_nDefaultWidth = 0;
        m_nDefaultHeight = 0;
        m_nRolloverWidth = 0;
        m_nRolloverHeight = 0;      
    }

	public String getMenuKey() {
	    
	    return m_strMenuKey;
	}

    public String getMenuPath() {
        return m_strMenuPath;
    }

    public String getDefaultFile() {
        return m_strDefaultFile;
    }

    public String getRolloverFile() {
        return m_strRolloverFile;
    }

    public int getDefaultWidth() {
        return m_nDefaultWidth;
    }

    public int getDefaultHeight() {
        return m_nDefaultHeight;
    }

    public int getRolloverWidth() {
        return m_nRolloverWidth;
    }

    public int getRolloverHeight() {
        return m_nRolloverHeight;
    }

    public Bitmap getImageDefault() {
        return m_objImageDefault;
    }
	@Override
	public void serialize( CArchiveX oArc )
		throws PQSerializeException {
		super.serialize( oArc );
		
	    m_strMenuKey      = oArc.toStringX();
        m_strMenuPath     = oArc.toStringX();
        // File names pass through StringLib.removePQPath, while the key and menu path are kept as
        // read.
        m_strDefaultFile  = StringLib.removePQPath( oArc.toStringX());
        m_strRolloverFile = StringLib.removePQPath( oArc.toStringX());

        try {
            m_objImageDefault = oArc.toImage();
        } catch( PQErrorReportException e ) {

            // The message comes from the app's string resources through the application singleton,
            // so ContextApplication must be initialized before a failing load. The report uses the
            // fixed code 7101 and an empty third argument.
            String strMsg = ContextApplication.getInstance().getResources().getString( R.string.msg_menudesign_1 );
            ReportManager.reportException( "7101", strMsg, "", e );     
        }
        
        // the rollover image is skipped
        oArc.toImageDiscard();

        // The four sizes follow both images in the archive, so they can only be read after the
        // images have been consumed.
        m_nDefaultWidth     = oArc.toInt();
        m_nDefaultHeight    = oArc.toInt();
        m_nRolloverWidth    = oArc.toInt();
        m_nRolloverHeight   = oArc.toInt(); 
	}

	@Override
	protected void finalize() throws Throwable {
	    
	    // Recycling frees the bitmap's pixel memory when this object is finalized. The null check
	    // covers entries whose image failed to load.
	    if( m_objImageDefault != null ) {
	        m_objImageDefault.recycle();
	        m_objImageDefault = null;
	    }
	}

}
