package com.bralador.lib.rtfparserkit.parser.output;

import android.graphics.Paint;

/**
 * Content 
 * 	- 공통적으로 필요한 정보를 저장한다.
 *  - 현재 글자에 대한 폰트 정보와 목록에 대한 정보를 담고 있다.
 * 
 *
 */
public class RtfContent extends ContentStatus implements Cloneable{
	
	private String font;
	private int fontSize;
	
	private int lineSpace = 0;
			
	
	/**
	 * The attribute setters below mark their changed flag even when copying a parent's value, so
	 * after setAttribute every attribute counts as changed.
	 */
	private boolean underLine = false;
	private boolean bold = false;
	private boolean italic = false;
	private boolean strikeThrough = false;
	
	private Paint.Align align = Paint.Align.LEFT;
	private String contentText = "";
	
	/**
	 * This private field is separate from the one in ContentStatus; isBlankLine and setBlankLine
	 * use the inherited one.
	 */
	private boolean isBlankLine = false;
	
	private RGB rgb = new RGB();
	
	
	/**
	 * 다른 RtfContent의 특성을 복사한다. (text 제외)
	 * 
	 * @param rtfContent
	 */
	public void setAttribute(RtfContent rtfContent){
		this.setFont(rtfContent.getFont());
		this.setFontSize(rtfContent.getFontSize());
		this.setLineSpace(rtfContent.getLineSpace());
		
		this.setRGB(rtfContent.getRGB());
		this.setUnderLine(rtfContent.isUnderLine());
		this.setBold(rtfContent.isBold());
		this.setItalic(rtfContent.isItalic());
		this.setStrikeThrough(rtfContent.isStrikeThrough());
		
		this.setAlign(rtfContent.getAlign());
		
		this.setList(rtfContent.isList());
		this.setListLevel(rtfContent.getListLevel());
		
		this.setOptional(rtfContent.isOptional());
	}
	
	/**
	 * 아직 변경되지 않은 특성만 다른 RtfContent에서 복사한다.
	 * 
	 * @param rtfContent
	 */
	public void setUnChangedAttribute(RtfContent rtfContent){
		if(!changedFont()) this.setFont(rtfContent.getFont());
		if(!changedFontSize()) this.setFontSize(rtfContent.getFontSize());
		if(this.getLineSpace() == 0) this.setLineSpace(rtfContent.getLineSpace());
		if(!changedRGB()) this.setRGB(rtfContent.getRGB());
		if(!changedUnderLine()) this.setUnderLine(rtfContent.isUnderLine());
		if(!changedBold()) this.setBold(rtfContent.isBold());
		if(!changedItalic()) this.setItalic(rtfContent.isItalic());
		if(!changedStrikeThrough()) this.setStrikeThrough(rtfContent.isStrikeThrough());
		if(!changedAlign()) this.setAlign(rtfContent.getAlign());
		if(!changedList()) this.setList(rtfContent.isList());
		if(!changedListLevel()) this.setListLevel(rtfContent.getListLevel());
		
		// The optional state is always taken from the other content, whatever this content held.
		this.setOptional(rtfContent.isOptional());
	}
	
	/**
	 * Never null unless setContentText was given null, in which case this throws.
	 */
	public boolean hasContentText(){
		return contentText.length() > 0;
	}
	
	/**
	 * @return the font
	 */
	public String getFont() {
		return font;
	}
	/**
	 * @param font the font to set
	 */
	public void setFont(String font) {
		this.setChangedFont(true);
		this.font = font;
	}
	/**
	 * @return the fontSize
	 */
	public int getFontSize() {
		return fontSize;
	}
	/**
	 * @param fontSize the fontSize to set
	 */
	public void setFontSize(int fontSize) {
		this.setChangedFontSize(true);
		this.fontSize = fontSize;
	}
	
	/**
	 * @return the rgb
	 */
	public RGB getRGB() {
		return rgb;
	}
	/**
	 * @param rgb the rgb to set
	 */
	public void setRGB(RGB rgb) {
		this.setChangedRGB(true);
		// The RGB object is shared, not copied; clone gives the copy its own RGB.
		this.rgb = rgb;
	}
	
	public int getColor(){
		return rgb.getColor();
	}
	
	/**
	 * @return the underLine
	 */
	public boolean isUnderLine() {
		return underLine;
	}
	/**
	 * @param underLine the underLine to set
	 */
	public void setUnderLine(boolean underLine) {
		this.setChangedUnderLine(true);
		this.underLine = underLine;
	}
	/**
	 * @return the bold
	 */
	public boolean isBold() {
		return bold;
	}
	/**
	 * @param bold the bold to set
	 */
	public void setBold(boolean bold) {
		this.setChangedBold(true);
		this.bold = bold;
	}
	/**
	 * @return the italic
	 */
	public boolean isItalic() {
		return italic;
	}
	/**
	 * @param italic the italic to set
	 */
	public void setItalic(boolean italic) {
		this.setChangedItalic(true);
		this.italic = italic;
	}
	/**
	 * @return the strikeThrough
	 */
	public boolean isStrikeThrough() {
		return strikeThrough;
	}
	/**
	 * @param strikeThrough the strikeThrough to set
	 */
	public void setStrikeThrough(boolean strikeThrough) {
		this.setChangedStrikeThrough(true);
		this.strikeThrough = strikeThrough;
	}	
	
	/**
	 * @return the align
	 */
	public Paint.Align getAlign() {
		return align;
	}
	/**
	 * @param align the align to set
	 */
	public void setAlign(Paint.Align align) {
		this.setChangedAlign(true);
		this.align = align;
	}

	/**
	 * @return the lineSpace
	 */
	public int getLineSpace() {
		return lineSpace;
	}

	/**
	 * @param lineSpace the lineSpace to set
	 */
	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
	}
	/**
	 * @return the contentText
	 */
	public String getContentText() {
		return contentText;
	}
	/**
	 * @param contentText the contentText to set
	 */
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	
	/**
	 * contentText에 문장을 append 한다.
	 * 
	 * @param contentText
	 */
	public void appendContentText(String contentText){
		// Each append builds a new string, so many small appends cost time in proportion to the
		// total length.
		this.contentText = this.contentText + contentText;
	}	
	
	
	/**
	 * The inherited shallow copy would share the RGB object, so it is cloned here; setRGB also
	 * sets the changed RGB flag on the copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		RtfContent rtfContent = null;
		rtfContent =  (RtfContent)super.clone();
		
		rtfContent.setRGB((RGB)rgb.clone());
		
		return rtfContent;
	}
	
	
}
