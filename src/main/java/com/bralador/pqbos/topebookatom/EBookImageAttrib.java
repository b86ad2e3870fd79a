/*
 * Reads an image atom's attributes from an archive. It reads the view type, then a count of image
 * info records, each preceded by an integer key. For attribute versions below 137 it also reads
 * and discards an older font map, and for EBook versions 102 and up it reads a packed GIF playback
 * word. Subclasses read their own fields after this method returns, so its read order fixes
 * theirs.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.HashMap;

// [image] - 이미지 객체에 관한 Attrib정보 ---------------------------------------------------------
public class EBookImageAttrib extends LookAttrib {

    // member data
    private int m_nImageViewType;
    private int m_nGifPlayType;
    private int m_nGifPlayCount;
    /**
     * Filled only when the view type is non-zero; the keys are the ints read before each record.
     */
    protected HashMap<Integer, EBookImageInfo> m_ImageInfoDic = new HashMap<>();

    /**
     * After loading, holds the last record read, or null when the count was 0.
     */
    public EBookImageInfo m_ImageInfo = null;


    public EBookImageInfo getEBookImageInfo() {
        return m_ImageInfo;
    }
    public HashMap<Integer, EBookImageInfo> getImageInfoDic() {
        return m_ImageInfoDic;
    }
    public int getImageViewType() {
        return m_nImageViewType;
    }

    // [image] - 이미지 객체의 데이터를 직렬화해주는 메소드
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        int nVersion = ar.getVersion("__CAttrib");
        int nSmartVersion = ar.getVersion("__CEBookAttrib") ;

        if (!ar.isStored()) {
            m_nImageViewType = ar.toInt();
            int nCount = ar.toInt();

            if (137 > nVersion) {
                FormattedTextSerializeHelper.FontInfo previousFontInfo = new FormattedTextSerializeHelper.FontInfo();
                // The font map is read only to move the archive past it.
                FormattedTextSerializeHelper.SerializeLoadFontMap(ar, previousFontInfo);
            }

            for (int i = 0; i < nCount; i++) {
                int nImageKey = ar.toInt();

                // Each record is a new object, so a repeated key replaces the earlier map entry.
                m_ImageInfo = new EBookImageInfo();
                m_ImageInfo.serialize(ar);

                if (m_nImageViewType != 0) {
                    m_ImageInfoDic.put(nImageKey, m_ImageInfo);
                }
            }

            // 상위 16비트는 GIF 재생 방식, 하위 16비트는 재생 횟수
            if (102 <= nSmartVersion) {
                int nOpcity = ar.toInt();
                // The upper 16 bits give the play type and the lower 16 bits the count; for
                // example, 0x00020005 gives type 2 and count 5.
                m_nGifPlayType = ((nOpcity >> 16) & 0xFFFF);
                m_nGifPlayCount = ((nOpcity >> 0) & 0xFFFF);
            }
        }
    }

    public int getImageStretch() {
        // Uses the last loaded record, so at least one record must have been read.
        return m_ImageInfo.getImageStretch();
    }

    // abstract override
    public int getAlign() { return 0; }
    public String getTitle() { return null; }
    public int getLineAlign() { return 0; }
    public int getFontKey() { return 0; }

    public int getGifPlayType() { return m_nGifPlayType; }
    public int getGifPlayCount() { return  m_nGifPlayCount; }

    public enum EBookImageType {
        Single,
        Multi,
        Slide,
        None
    }
}
