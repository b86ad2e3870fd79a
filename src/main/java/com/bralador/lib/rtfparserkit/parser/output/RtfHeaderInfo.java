package com.bralador.lib.rtfparserkit.parser.output;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * RTF Header 정보
 * - RTF Header에 있는 정보 (font, color)에 대한 정보를 담당한다.
 * 
 *
 */
public class RtfHeaderInfo {
	public String encoding;
	
	// font
	public HashMap<Integer , String> fontTable = new HashMap<Integer, String>();
	/**
	 * Colours are addressed by their position in the order they were added.
	 */
	public ArrayList<RGB> colorTable = new ArrayList<RGB>();
	private HashMap<Integer, Integer> listTable = new HashMap<Integer, Integer>();
	private int listLevel = 0;
	
	

	/**
	 * @return the encoding
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * @param encoding the encoding to set
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @return the fontTable
	 */
	public HashMap<Integer, String> getFontTable() {
		return fontTable;
	}

	/**
	 * @param fontTable the fontTable to set
	 */
	public void setFontTable(HashMap<Integer, String> fontTable) {
		this.fontTable = fontTable;
	}

		
	/**
	 * @return the colorTable
	 */
	public ArrayList<RGB> getColorTable() {
		return colorTable;
	}

	/**
	 * @param colorTable the colorTable to set
	 */
	public void setColorTable(ArrayList<RGB> colorTable) {
		this.colorTable = colorTable;
	}

	public String getFont(int key){
		return fontTable.get(key);
	}
	
	public void addFont(int key , String value){
		fontTable.put(key, value);
	}
	
	public RGB getColor(int index){
		// Throws IndexOutOfBoundsException for an index outside the table.
		return colorTable.get(index);
	}
	
	public void addColor(RGB color){
		colorTable.add(color);
	}

	/**
	 * @return the listTable
	 */
	public HashMap<Integer, Integer> getListTable() {
		return listTable;
	}

	/**
	 * @param listTable the listTable to set
	 */
	public void setListTable(HashMap<Integer, Integer> listTable) {
		this.listTable = listTable;
	}
	
	public void addListTable(int key){
		// Levels are given in insertion order: 0 onward by default, or from 1 after hasListTable.
		// Re-adding a key gives it a new level.
		listTable.put(key, listLevel++);
	}
	
	public int getList(int key){
		// Unboxing a missing key throws NullPointerException.
		return listTable.get(key);
	}
	
	/**
	 * Resets the counter to 1, so numbering restarts even if entries were added before.
	 */
	public void hasListTable(){
		this.listLevel = 1;		
	}
	
	
	
	
	
}
