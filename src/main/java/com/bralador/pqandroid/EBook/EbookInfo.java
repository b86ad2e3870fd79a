/*
 * Static state shared by the loader: DMTFrame and EBookManager write the frame attributes, page
 * master document, paths and page count here.
 */
package com.bralador.pqandroid.EBook;

public class EbookInfo {
	
    public static  DMTFrameAttrib s_DMTFrameAttrib = null;
	public static  DMTDoc s_DMTDoc = null;
    public static  int s_nPage = 0;
	public static  int s_nAllPage = 0;
	public static String s_strPagePath = "";
    public static String s_Ebook_Path;
	public static String s_strModelPath = "";

	public static int s_nFormHeight = 0;
	public static int s_nFormWidth = 0;
	public EbookInfo() {
		
	}

}
