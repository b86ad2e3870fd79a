/*
 * Multi-image atom. drawView walks the attribute's keyed image records and places each image in
 * the view slot derived from its key. It tries GIF bytes first and falls back to a bitmap. On
 * destroy it drops its bitmap reference and stops any GIF.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.HashMap;
import java.util.Iterator;

public class EBookMultiImage extends EBookImage {
    // member data
    private HashMap<Integer, EBookImageInfo> m_ImageInfoDic;
    private Bitmap m_objCurstomBitmap = null;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar) ;
    }
    @Override
    public void onDestroyProc()
    {
        super.onDestroyProc();

        if (m_objCurstomBitmap != null) {
            m_objCurstomBitmap = null;
        }

        onDestroyGIF();
    }
    @Override
    public void drawView() {
        EBookImageAttrib objAttrib = (EBookImageAttrib) getAttrib();

        m_ImageInfoDic = objAttrib.getImageInfoDic();
        Iterator<Integer> iter = m_ImageInfoDic.keySet().iterator();

        while (iter.hasNext()) {
            int nKey = iter.next();

            EBookImageInfo ImageInfo;
            int nImagekey = nKey;
            ImageInfo = m_ImageInfoDic.get(nImagekey);

            int nImageKey = ImageInfo.getImageGDIKey();
            // A GDI key below 0 means the record has no image, so the record is skipped.
            if (-1 < nImageKey) {
                ObjectImage objImage = objAttrib.getImage(nImageKey);
                if (objImage != null) {
                    byte[] arGifImege = objImage.getByteImage();
                    if (arGifImege == null) {
                        Bitmap bitmap = objImage.getImage();
                        if (bitmap != null) {
                            // Keys start at 1 while slots start at 0, so key 3 goes to slot 2;
                            // placement depends on the key, not on the HashMap's iteration order.
                            m_wndImage.setImage(bitmap, nKey - 1, m_ImageInfoDic.get(nKey).isSubTitle());
                        }
                    } else {
                        try {
                            // GIF bytes go to the view without any slot index.
                            m_wndImage.setGifImage(arGifImege);
                        } catch (Exception e) {
                            // GIF가 아니면 일반 이미지로 출력
                            Bitmap bitmap = objImage.getImage();
                            if (bitmap != null) {
                                m_wndImage.setImage(bitmap, nKey - 1, m_ImageInfoDic.get(nKey).isSubTitle());
                            }
                        }
                    }
                }
            }
        }
    }
    // 애니메이션
    @Override
    public void startAnimation(Animation ani) {
        // Runs the animation on the view, so createControl must have run first.
        m_wndImage.startAnimation(ani);
    }
}
