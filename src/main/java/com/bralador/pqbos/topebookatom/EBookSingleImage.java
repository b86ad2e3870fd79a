/*
 * Single-image atom. drawView takes the attribute's last loaded image record and finds its image
 * by GDI key. When GIF bytes exist it shows an animated GIF, passing a custom play type and count
 * unless both are zero; otherwise it shows a plain bitmap. A failed GIF load clears the GIF state
 * before the bitmap is shown.
 */
package com.bralador.pqbos.topebookatom;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

public class EBookSingleImage extends EBookImage
{
    // member data
    private Bitmap m_objCurstomBitmap = null;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    public void onDestroyProc() {
        super.onDestroyProc();

        if (m_objCurstomBitmap != null) {
            m_objCurstomBitmap = null;
        }

        onDestroyGIF();
    }

    @Override
    public void drawView() {
        EBookSingleImageAttrib objAttrib = (EBookSingleImageAttrib) getAttrib();
        // ImageInfo must be non-null; createControl calls drawView only when it is.
        EBookImageInfo ImageInfo = objAttrib.getEBookImageInfo();

        // 1. 해당 이미지 정보를 가져옴
        int nImageKey = ImageInfo.getImageGDIKey();
        int nGifPlayCount = objAttrib.getGifPlayCount();
        int nGifPlayType = objAttrib.getGifPlayType();

        if (-1 < nImageKey) {
            // 1. objImage를 가져와서 byte[]값을 가져옴
            ObjectImage objImage = objAttrib.getImage(nImageKey);

            if (objImage != null) {
                byte[] arGifImege = objImage.getByteImage();

                // 없을 경우엔 그냥 일반 이미지
                if (arGifImege != null) {
                    try {
                        // When both values are 0 the view's default GIF playback is used; for
                        // example, type 2 with count 0 goes to the three-argument call instead.
                        if (nGifPlayCount == 0 && nGifPlayType == 0) {
                            m_wndImage.setGifImage(arGifImege);
                        } else {
                            m_wndImage.setGifImage(arGifImege, nGifPlayType, nGifPlayCount);
                        }
                    } catch (Exception e) {
                        // byte가 있으나 Gif가 아닐 경우엔 보통 Image를 출력함
                        m_wndImage.onDestroyGIF();

                        Bitmap bitmap = objImage.getImage();
                        if (bitmap != null) {
                            m_wndImage.setImage(bitmap);
                        }
                    }
                } else {
                    Bitmap bitmap = objImage.getImage();
                    if (bitmap != null) {
                        m_wndImage.setImage(bitmap);
                    }
                }
            }
        }
    }

    @Override
    public void startAnimation(Animation ani) {
        m_wndImage.startAnimation(ani);
    }

    public void startAni(ObjectAnimator anim) {
        // Starts an animator built by the caller; the view is not involved here.
        anim.start();
    }
}
