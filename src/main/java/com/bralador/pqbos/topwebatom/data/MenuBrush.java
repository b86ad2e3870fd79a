/*
 * Plain holder for the look of a menu: back, border and font colours, border style and width,
 * selection font, and three image file paths. The setters for the image paths pass their input
 * through makeImageFilePath, so those getters return the cleaned path rather than the value passed
 * in. The other fields are stored as given and start out null or zero.
 */
package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

public class MenuBrush {
    
    private Color objBackColor;
    private Color objBoderColor;
    private int   nBorderStyle;
    private int   nBorderWidth;
    private Font  objFontSelect;
    private Color objFontColor;
    
    private String strMenuBarFile;
    private String strMenuHeadFile;
    private String strMenuArrowFile;

    public Color getBackColor() {
        return objBackColor;
    }

    public void setBackColor( Color objColor ) {
        this.objBackColor = objColor;
    }

    public Color getBorderColor() {
        return objBoderColor;
    }

    public void setBorderColor( Color objColor ) {
        this.objBoderColor = objColor;
    }

    public int getBorderStyle() {
        return nBorderStyle;
    }

    public void setBorderStyle( int nBorderStyle ) {
        this.nBorderStyle = nBorderStyle;
    }

    public int getBorderWidth() {
        return nBorderWidth;
    }

    public void setBorderWidth( int nBorderWidth ) {
        this.nBorderWidth = nBorderWidth;
    }

    public Font getFontSelect() {
        return objFontSelect;
    }

    public void setFontSelect( Font font ) {
        this.objFontSelect = font;
    }

    public Color getFontColor() {
        return objFontColor;
    }

    public void setFontColor( Color objFontColor ) {
        this.objFontColor = objFontColor;
    }

    public String getMenuBarFile() {
        return strMenuBarFile;
    }

    public void setMenuBarFile( String strFilePath ) {
        this.strMenuBarFile = makeImageFilePath( strFilePath );
    }

    public String getMenuHeadFile() {
        return strMenuHeadFile;
    }

    public void setMenuHeadFile( String strFilePath ) {
        this.strMenuHeadFile = makeImageFilePath( strFilePath );
    }

    public String getMenuArrowFile() {
        return strMenuArrowFile;
    }

    public void setMenuArrowFile( String strFilePath ) {
        this.strMenuArrowFile = makeImageFilePath( strFilePath );
    }

    /**
     * When StringLib.isEmpty reports the path empty, it is replaced by an empty string so the
     * later calls have a string to work on. After StringLib.removePQPath rewrites it, every colon
     * is dropped, so a remaining x:y/z.png becomes xy/z.png.
     */
    private String makeImageFilePath( String strFilePath ) {
    	
    	if( StringLib.isEmpty( strFilePath )) {
    		strFilePath = "";
    	}
        
        String strPath = StringLib.removePQPath( strFilePath );
        strPath = strPath.replace(":", "");        
        return strPath; 
    }
}
