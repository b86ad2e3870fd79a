/*
 * Builds the view for an avatar atom that plays a GIF. createControl puts together a file path
 * under external storage from the launcher folder, the attribute's avatar folder and its avatar
 * name, then creates the avatar view. reSetGifImage and startGifAnimation pass through to that
 * view. Property access handles only ID 286, which goes to the GDI handlers.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topebookatom.control.EBookAvatarofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookAvatarImage extends Look{
	
	/**
	 * Set in createControl. The GIF methods below use it, so they need the control to have been
	 * created first.
	 */
	protected EBookAvatarofAtom m_wndImage;
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
     }
	@Override
	public void createWindowAtom(Context context, final ViewGroup rootLayout) {
		super.createWindowAtom(context, rootLayout);
	}
	
	@Override
	protected View createControl(Context context) {
    	// The attribute must be an EBookAvatarImageAttrib, or this cast throws.
    	EBookAvatarImageAttrib objAttrib = (EBookAvatarImageAttrib)getAttrib();
    	String 	rootPath	  = Environment.getExternalStorageDirectory().toString();
    	// For example, with avatar folder "kids" and name "boy", the path becomes root + "/" +
    	// launcher path + "/avatar/kids/boy.gif".
    	String filePath       = rootPath + "/" + context.getString(R.string.launcher_path) + "/avatar/" + objAttrib.getStrAvatarFolder();
    	String strAvatarPath = filePath + "/" + objAttrib.getAvatarName() + ".gif";
    	
    	// The view is built with the document's activity context, not the context passed in.
    	m_wndImage = new EBookAvatarofAtom(m_objDoc.getActivityCtx(), strAvatarPath, this, m_objDoc);

    	// The style and click listener are applied only when image info exists. The attribute's
    	// constructor always creates one, but setImageInfo can replace it with null.
    	if (((EBookAvatarImageAttrib)getAttrib()).getImageInfo() != null)
    	{
    		m_wndImage.setLandStyle(this);
    		setEventListener(m_wndImage);
    	}
 
    	return m_wndImage;
	}
	
	/**
	 * The handler does nothing, but registering any click listener makes an Android view
	 * clickable. Subclasses can override this to react to taps.
	 */
	protected void setEventListener(EBookAvatarofAtom wndImage){
		wndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
	}
	public void reSetGifImage(String in_an){
		m_wndImage.reSetGifImage(in_an);
	}
	public void startGifAnimation(){
		m_wndImage.startGifAnimation();
		
	}
	/**
	 * Property ID 286 goes to the shared GDI getter. Any other ID returns 3 without setting
	 * pRetVal.
	 */
	@Override
    public int getProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        switch ( wNameID )
        {
            case 286:
                return get_GdiProperty(wNameID, pvaArgs, pRetVal);
    
            default:
            	return 3;
        }
    }

	@Override
    public int setProperty(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        switch ( wNameID )
        {
            case 286:
                return set_GdiProperty(wNameID, pvaArgs, pRetVal);
	
	        default:
	            return 3;
        }
	}
}
