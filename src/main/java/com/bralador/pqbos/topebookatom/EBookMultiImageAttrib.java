/*
 * Extends the image attributes with a grid size, a type, an answer index with right and wrong
 * comment strings, title and content heights and vertical alignments, and optional title and
 * content text blocks. serialize reads these in a fixed order right after the base image data. It
 * then reads two flags that decide whether a title block and a content block follow. Each block
 * creates a new FormDocument and, for attribute versions 137 and up, reads an RTF path into
 * strRTFpath or strRTFpath02. The rest is getters and setters, and two getter pairs share one
 * bitmap field.
 */
package com.bralador.pqbos.topebookatom;

import android.graphics.Bitmap;
import android.util.Log;

import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqbos.toplight.FormDocument;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

public class EBookMultiImageAttrib extends EBookImageAttrib { // image
    // member data

    private int m_nMultiModeRowCount;
    private int m_nMultiModeColumnCount;

    private int m_nMultiType ;
    private int m_nRightAnswerIndex;
    private String m_strRightAnswerComment;
    private String m_strWrongAnswerComment;

    private int m_nTitleHeight ;
    private int m_nContentHeight ;

    private FormDocument m_MainTitleDocument ;
    private FormDocument m_MainContentDocument ;

    private int m_nMainTitleVertAlign;
    private int m_nMainContentVertAlign;

    // [RTF] RTF링크를 담아놓을 스트링
    private String strRTFpath  = "" ;
    private String strRTFpath02 = "";


    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar) ;
        if (!ar.isStored()) {
            // Read order is rows, columns, type, answer index, the two comments, the two heights
            // and the two alignments; it must match the archive layout.
            m_nMultiModeRowCount = ar.toInt() ;
            m_nMultiModeColumnCount = ar.toInt() ;

            m_nMultiType = ar.toInt() ;
            m_nRightAnswerIndex = ar.toInt() ;
            m_strRightAnswerComment = ar.toStringX() ;
            m_strWrongAnswerComment = ar.toStringX() ;

            m_nTitleHeight = ar.toInt() ;
            m_nContentHeight = ar.toInt() ;

            m_nMainTitleVertAlign = ar.toInt() ;
            m_nMainContentVertAlign = ar.toInt() ;

            // Both flags are read before either block, so a title block, when present, comes
            // before the content block in the stream.
            boolean bRealTitleExists = ar.toBoolean() ;
            boolean bRealContentExists = ar.toBoolean() ;

            if( true == bRealTitleExists )
            {
                SerializeTitleDocument(ar) ;
            }

            if( true == bRealContentExists )
            {
                SerializeContentDocument(ar) ;
            }
        }

    }

    /**
     * Returns a fresh, empty FormDocument for each block.
     */
    private FormDocument MakeNewDocument()
    {
        FormDocument newDocument;
        newDocument = new FormDocument();

        return newDocument;
    }

    private void SerializeTitleDocument(CArchiveX ar)
    {
        // The attribute version is read again here to decide whether an RTF path is stored.
        int nVersion = ar.getVersion("__CAttrib");

        if (!ar.isStored()) {
            // The document is created whenever the title flag is set, even for versions below 137,
            // where no RTF path is read.
            m_MainTitleDocument = MakeNewDocument();

            if(137 <= nVersion)
            {
                // [RTF] RTFPath 경로를 받아옴( serialize Load 시 )
                strRTFpath = FormattedTextSerializeHelper.SerializeLoadRTF(ar, this.getProperVar());
                if (!StringLib.isEmpty(strRTFpath)) {
                    Log.e("aaa", "aaa");
                }
            }
        }
    }

    private void SerializeContentDocument(CArchiveX ar)
    {
        int nVersion = ar.getVersion("__CAttrib");

        if (!ar.isStored()) {
            // Works like the title block, but the path goes into strRTFpath02.
            m_MainContentDocument = MakeNewDocument();

            if(137 <= nVersion)
            {
                // [RTF] RTFPath 경로를 받아옴( serialize Load 시 )
                strRTFpath02 = FormattedTextSerializeHelper.SerializeLoadRTF(ar, this.getProperVar());
                if (!StringLib.isEmpty(strRTFpath)) {
                    Log.e("aaa", "aaa");
                }
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////
    //comment: Commentary form getter
    public int getMultiType()                 { return m_nMultiType ; }
    public int getMultiModeRowCount()         { return m_nMultiModeRowCount; }
    public String getRightAnswerComment()     { return m_strRightAnswerComment ; }
    public String getWrongAnswerComment()     { return m_strWrongAnswerComment ; }

    public int getTitleHeight()     { return m_nTitleHeight ; }
    public int getContentHeight()     { return m_nContentHeight ; }

    public int getMainTitleVertAlign()     { return m_nMainTitleVertAlign ; }
    public int getMainContentVertAlign()     { return m_nMainContentVertAlign ; }

    // bitmap getter
    private Bitmap m_objCurstomBitmap;
    private String m_strImagePath;
    public Bitmap getBitmapImage() {
        return m_objCurstomBitmap;
    }
    public String getImagePath() {
        // Returns an empty string instead of null when no path was set.
        return (m_strImagePath != null) ? m_strImagePath : "";
    }
    public void setBitmapImage(Bitmap objBitmap) {
        m_objCurstomBitmap = objBitmap;
    }
    public void setImagePath(String strImagePath) {
        m_strImagePath = strImagePath;
    }
    public Bitmap getCurstomBitmap() {
        return m_objCurstomBitmap;
    }
    public void setCurstomBitmap(Bitmap objCurstomBitmap) {
        m_objCurstomBitmap = objCurstomBitmap;
    }
    public int getMultiModeColumnCount() {
        return m_nMultiModeColumnCount;
    }

    public void setMultiModeRowCount(int m_nMultiModeRowCount) {
        this.m_nMultiModeRowCount = m_nMultiModeRowCount;
    }
    public void setMultiModeColumnCount(int m_nMultiModeColumnCount) {
        this.m_nMultiModeColumnCount = m_nMultiModeColumnCount;
    }
    public void setMultiType(int m_nMultiType) {
        this.m_nMultiType = m_nMultiType;
    }
    public int getRightAnswerIndex()
    {
        return m_nRightAnswerIndex;
    }
    public void setRightAnswerIndex(int m_nRightAnswerIndex) {
        this.m_nRightAnswerIndex = m_nRightAnswerIndex;
    }
    public void setRightAnswerComment(String m_strRightAnswerComment) {
        this.m_strRightAnswerComment = m_strRightAnswerComment;
    }
    public void setWrongAnswerComment(String strWrongAnswerComment) {
        this.m_strWrongAnswerComment = strWrongAnswerComment;
    }
    public void setTitleHeight(int nHeight) {
        this.m_nTitleHeight = nHeight;
    }
    public void setContentHeight(int nHeight) {
        this.m_nContentHeight = nHeight;
    }

    public void setMainTitleVertAlign(int nMainTitleVertAlign) {
        this.m_nMainTitleVertAlign = nMainTitleVertAlign;
    }
    public void setMainContentVertAlign(int nMainContentVertAlign) {
        this.m_nMainContentVertAlign = nMainContentVertAlign;
    }

    // Rtf String Getter
    public String getStrRTFpath() {
        return strRTFpath;
    }
    public String getStrRTFpath02() {
        return strRTFpath02;
    }
    // ImageInfo Getter
    public int getImageAngle(int nIndex) {
        // Looks up the inherited record map by key. The key must be present, which needs a
        // non-zero view type and a matching key in the loaded data.
        return m_ImageInfoDic.get(nIndex).getImageAngle();
    }

}
