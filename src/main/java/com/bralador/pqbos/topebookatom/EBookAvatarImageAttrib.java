/*
 * Holds the settings for an avatar image atom: the GIF play type and count, the avatar folder and
 * name, image info, and an optional bitmap and image path. serialize stores and loads, in a fixed
 * order, the LookAttrib data, the image info, the play type and count packed into one int, and the
 * folder. The other fields are not read or written by serialize. Layout and text accessors return
 * fixed zero or null values.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookAvatarImageAttrib extends LookAttrib {
	/**
	 * Despite the n prefix this is a String. EBookAvatarImage appends ".gif" to it to form the
	 * file name.
	 */
	private String m_nAvatarName;
	private int m_nAvatarIndex;
	private int m_nImageViewType; //상단, 하단 아바타 정보
	private int m_nGifPlayType;
	private int m_nGifPlayCount;
	private String m_strAvatarFolder;
	private String m_strImagePath;
	/**
	 * Kept in memory only. serialize does not read or write it.
	 */
	private Bitmap m_objCurstomBitmap;
	private EBookImageInfo m_ImageInfo;
	
	//Constructor
	public EBookAvatarImageAttrib (){
		// Image info starts non-null, so the getImageFlip-style readers work on a new object. The
		// folder starts as "" so path building never inserts the text "null".
		m_ImageInfo = new EBookImageInfo();
		m_strAvatarFolder = "";
	}
	
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        
        int nOpacity;
        
        // Store and load must follow the same order: superclass data, then image info, then the
        // packed int, then the folder.
        if (ar.isStored())
        {
        	m_ImageInfo.serialize(ar);
        	// The play type goes in the high 16 bits and the count in the low 16 bits. For
        	// example, type 2 and count 5 give (2 << 16) | 5 = 131077. A count above 0xFFFF would
        	// spill into the type bits.
        	nOpacity = (getGifPlayType() << 16) | getGifPlayCount();
        	ar.addValue(nOpacity);
        	ar.addValue(m_strAvatarFolder);
        }
        else
        {
        	m_ImageInfo.serialize(ar);
        	nOpacity = ar.toInt();
        	// Reverses the packing: 131077 >> 16 & 0xFFFF gives 2, and 131077 & 0xFFFF gives 5.
        	setGifPlayType((nOpacity >> 16) & 0xFFFF);
        	setGifPlayCount((nOpacity >> 0) & 0xFFFF);
        	m_strAvatarFolder  = ar.toStringX();
        }
    }
    
    public Bitmap getBitmapImage() {
    	return m_objCurstomBitmap;
    }
    
    public void setBitmapImage(Bitmap objCurstomBitmap) {
    	m_objCurstomBitmap = objCurstomBitmap;
    }
    
    public String getImagePath() {
    	// Returns "" instead of null when no path is set.
    	return (m_strImagePath != null) ? m_strImagePath :"";
    }
    
    public void setImagePath(String strImagePath) {
    	m_strImagePath = strImagePath;
    }
    
    public int getGifPlayType(){
    	return m_nGifPlayType;    	
    }
    
    public void setGifPlayType(int nGifPlayType){
    	m_nGifPlayType = nGifPlayType;
    }
    
    public int getGifPlayCount(){
    	return m_nGifPlayCount;    	
    }
    
    public void setGifPlayCount(int nGifPlayCount){
    	m_nGifPlayCount = nGifPlayCount;
    }
    
    public String getStrAvatarFolder(){
    	return m_strAvatarFolder;
    }
    
    public void setStrAvatarFolder(String strAvatarFolder){
    	m_strAvatarFolder = strAvatarFolder;
    }
    
    public EBookImageInfo getImageInfo() {
		return m_ImageInfo;
	}

	public void setImageInfo(EBookImageInfo in_ImageInfo) {
		m_ImageInfo = in_ImageInfo;
	}
    
    /**
     * These three read from whichever image info object is current.
     */
    public int getImageFlip() {
        return m_ImageInfo.getImageFlip();
    }
    
    public int getImageAngle() {
        return m_ImageInfo.getImageAngle();
    }
    
    public int getImageStretch() {
    	return m_ImageInfo.getImageStretch();
    }   

    public int getAvatarIndex() {
    	return m_nAvatarIndex;
    }
    
    public void setAvatarIndex(int nAvatarIndex) {
    	m_nAvatarIndex = nAvatarIndex;
    }
    
    public String getAvatarName() {
    	return m_nAvatarName;
    }
    
    public void setAvatarName(String nAvatarName) {
    	m_nAvatarName = nAvatarName;
    }
    
    /**
     * Fixed layout and text values. This attribute carries no title or font.
     */
    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }
    
    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }
    
}
