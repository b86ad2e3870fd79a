/*
 * Adds an image path and a bitmap reference to the image attributes, plus getters that pass
 * through the flip and angle of the last loaded image record; loading reads nothing beyond the
 * base class.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookSingleImageAttrib extends EBookImageAttrib {
    // member data

    private String m_strImagePath;

    private Bitmap m_objCurstomBitmap;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if (ar.isStored()) {
        }
    }

    // member data Getter
    public Bitmap getBitmapImage() {
        return m_objCurstomBitmap;
    }
    public void setBitmapImage(Bitmap objCurstomBitmap) {
        m_objCurstomBitmap = objCurstomBitmap;
    }
    public String getImagePath() {
        // Returns an empty string when no path was set.
        return (m_strImagePath != null) ? m_strImagePath : "";
    }
    public void setImagePath(String strImagePath) {
        m_strImagePath = strImagePath;
    }

    public int getImageFlip() {
        // Both this getter and getImageAngle read the base's last loaded record, so at least one
        // record must have been loaded.
        return m_ImageInfo.getImageFlip();
    }
    public int getImageAngle() {  return m_ImageInfo.getImageAngle(); }
}
