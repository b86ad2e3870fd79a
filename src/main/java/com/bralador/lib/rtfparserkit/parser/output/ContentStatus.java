package com.bralador.lib.rtfparserkit.parser.output;

/**
 * Content 에 대한 상태를 저장한다.
 *
 */
public class ContentStatus implements Cloneable{
	/**
	 * Each changed flag records that its attribute was set explicitly, so setUnChangedAttribute in
	 * RtfContent will not overwrite it from a parent.
	 */
	protected boolean isOptional = false;
	
	protected boolean isList = false;
	protected boolean isListHeader = false;
	
	/**
	 * isNextLine, listLevel and isBlankLine are private, so subclasses reach them only through the
	 * accessors.
	 */
	private boolean isNextLine = false;
	private int listLevel = 0;
	
	private boolean isBlankLine = false;
	private boolean isParagraph = false;
	protected boolean changedFont = false;
	protected boolean changedFontSize = false;
	protected boolean changedRGB = false;
	protected boolean changedUnderLine = false;
	protected boolean changedBold = false;
	protected boolean changedItalic = false;
	protected boolean changedStrikeThrough = false;
	protected boolean changedAlign = false;
	protected boolean changedList = false;
	protected boolean changedListLevel = false;
	
	/**
	 * @return the isOptional
	 */
	public boolean isOptional() {
		return isOptional;
	}
	/**
	 * @param isOptional the isOptional to set
	 */
	public void setOptional(boolean isOptional) {
		this.isOptional = isOptional;
	}
	/**
	 * @return the isList
	 */
	public boolean isList() {
		return isList;
	}
	/**
	 * @param isList the isList to set
	 */
	public void setList(boolean isList) {
		// Setting the list value always marks it changed, even when the value is false or
		// unchanged.
		this.isList = isList;
		changedList = true;
	}
	/**
	 * @return the isListHeader
	 */
	public boolean isListHeader() {
		return isListHeader;
	}
	/**
	 * @param isListHeader the isListHeader to set
	 */
	public void setListHeader(boolean isListHeader) {
		this.isListHeader = isListHeader;
	}
	/**
	 * @return the isNextLine
	 */
	public boolean isNextLine() {
		return isNextLine;
	}
	/**
	 * @param isNextLine the isNextLine to set
	 */
	public void setNextLine(boolean isNextLine) {
		this.isNextLine = isNextLine;
	}
	/**
	 * @return the listLevel
	 */
	public int getListLevel() {
		return listLevel;
	}
	/**
	 * @param listLevel the listLevel to set
	 */
	public void setListLevel(int listLevel) {
		// Any call marks the level as changed, including setting it to 0.
		this.listLevel = listLevel;
		changedListLevel = true;
	}
	/**
	 * @return the isBlankLine
	 */
	public boolean isBlankLine() {
		return isBlankLine;
	}
	/**
	 * @param isBlankLine the isBlankLine to set
	 */
	public void setBlankLine(boolean isBlankLine) {
		this.isBlankLine = isBlankLine;
	}
	/**
	 * @return the isParagraph
	 */
	public boolean isParagraph() {
		return isParagraph;
	}
	/**
	 * @param isParagraph the isParagraph to set
	 */
	public void setParagraph(boolean isParagraph) {
		this.isParagraph = isParagraph;
	}
	/**
	 * @return the changedFont
	 */
	public boolean changedFont() {
		return changedFont;
	}
	/**
	 * @param changedFont the changedFont to set
	 */
	public void setChangedFont(boolean changedFont) {
		this.changedFont = changedFont;
	}
	/**
	 * @return the changedFontSize
	 */
	public boolean changedFontSize() {
		return changedFontSize;
	}
	/**
	 * @param changedFontSize the changedFontSize to set
	 */
	public void setChangedFontSize(boolean changedFontSize) {
		this.changedFontSize = changedFontSize;
	}
	/**
	 * @return the changedRGB
	 */
	public boolean changedRGB() {
		return changedRGB;
	}
	/**
	 * @param changedRGB the changedRGB to set
	 */
	public void setChangedRGB(boolean changedRGB) {
		this.changedRGB = changedRGB;
	}
	/**
	 * @return the changedUnderLine
	 */
	public boolean changedUnderLine() {
		return changedUnderLine;
	}
	/**
	 * @param changedUnderLine the changedUnderLine to set
	 */
	public void setChangedUnderLine(boolean changedUnderLine) {
		this.changedUnderLine = changedUnderLine;
	}
	/**
	 * @return the changedBold
	 */
	public boolean changedBold() {
		return changedBold;
	}
	/**
	 * @param changedBold the changedBold to set
	 */
	public void setChangedBold(boolean changedBold) {
		this.changedBold = changedBold;
	}
	/**
	 * @return the changedItalic
	 */
	public boolean changedItalic() {
		return changedItalic;
	}
	/**
	 * @param changedItalic the changedItalic to set
	 */
	public void setChangedItalic(boolean changedItalic) {
		this.changedItalic = changedItalic;
	}
	/**
	 * @return the changedStrikeThrough
	 */
	public boolean changedStrikeThrough() {
		return changedStrikeThrough;
	}
	/**
	 * @param changedStrikeThrough the changedStrikeThrough to set
	 */
	public void setChangedStrikeThrough(boolean changedStrikeThrough) {
		this.changedStrikeThrough = changedStrikeThrough;
	}
	/**
	 * @return the changedAlign
	 */
	public boolean changedAlign() {
		return changedAlign;
	}
	/**
	 * @param changedAlign the changedAlign to set
	 */
	public void setChangedAlign(boolean changedAlign) {
		this.changedAlign = changedAlign;
	}
	/**
	 * @return the changedList
	 */
	public boolean changedList() {
		return changedList;
	}
	/**
	 * @param changedList the changedList to set
	 */
	public void setChangedList(boolean changedList) {
		this.changedList = changedList;
	}
	/**
	 * @return the changedListLevel
	 */
	public boolean changedListLevel() {
		return changedListLevel;
	}
	/**
	 * @param changedListLevel the changedListLevel to set
	 */
	public void setChangedListLevel(boolean changedListLevel) {
		this.changedListLevel = changedListLevel;
	}
	
	/**
	 * A field-by-field copy; all fields here are primitives, so the copy shares no state.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {		
		return super.clone();
	}
	
	
}
