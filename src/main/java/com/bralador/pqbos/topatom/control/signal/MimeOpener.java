/*
 * Maps file extensions to MIME type strings through two parallel lists that addMime keeps in step,
 * filled with a fixed table on construction. getMimeType lowercases the extension and returns the
 * type at the matching index, or null when it is unknown.
 */
package com.bralador.pqbos.topatom.control.signal;

import java.util.ArrayList;

public class MimeOpener {
    /**
     * Parallel lists: the extension at index i pairs with the type at index i.
     */
    private ArrayList<String> m_alExtension;
    private ArrayList<String> m_alMime;
    
    public MimeOpener() {
        m_alExtension = new ArrayList<String>();
        m_alMime      = new ArrayList<String>();
        
        init();
    }
    
    private void init() {
        addMime("pdf", "application/pdf");
        addMime("ppt", "application/vnd.ms-powerpoint");
        addMime("xls", "application/vnd.ms-excel");
        addMime("doc", "application/msword");
        addMime("html", "text/html");
        addMime("txt", "text/plain");
        addMime("bmp", "image/bmp");
        addMime("gif", "image/gif");
        addMime("jpg", "image/jpeg");
        addMime("jpeg", "image/jpeg");
        addMime("png", "image/png");
        addMime("mp3", "audio/mpeg3");
        addMime("wav", "audio/wav");
        addMime("avi", "video/avi");
        addMime("m2v", "video/mpeg");
        addMime("m1v", "video/mpeg");
        addMime("mpg", "video/mpeg");
        addMime("mpeg", "video/mpeg");
        addMime("mp4", "video/x-mpeq4a");
        addMime("smi", "application/smil");
        addMime("swf", "application/x-shockwave-flash");
        addMime("zip", "application/zip");
        addMime("xlsx", "application/vnd.ms-excel");
        addMime("pptx", "application/vnd.ms-powerpoint");
        addMime("docx", "application/msword");
        addMime("hwp", "application/hwp");
        addMime("tif", "image/tif");
        addMime("dwg", "application/dwg");
        addMime("csv", "text/csv");
    }
    
    
    /**
     * Appends without checking for duplicates; since indexOf finds the first match, a later entry
     * for an existing extension is never returned, and an extension added with capitals cannot be
     * found.
     */
    public void addMime(String strExtendsion, String strType) {
        m_alExtension.add(strExtendsion);
        m_alMime.add(strType);
    }
    
    /**
     * For example "JPG" becomes "jpg" and yields image/jpeg, while ".jpg" with its dot returns
     * null; a null argument throws NullPointerException at toLowerCase.
     */
    public String getMimeType(String strExtension) {
        int     nIndex  = -1;
        String  strMime = null;
        
        strExtension = strExtension.toLowerCase();
        
        nIndex = m_alExtension.indexOf(strExtension);
        if(-1 < nIndex) {
            strMime = m_alMime.get(nIndex);   
        }
        return strMime;
    }
}
