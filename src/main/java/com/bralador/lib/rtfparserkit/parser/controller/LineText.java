package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Line Text
 * 	- 화면에 그릴 한 줄이다.
 *  - 줄 안의 글 조각마다 text, Paint, 폰트 이름, 폰트 크기를 같은 순서로 저장한다.
 *  - 줄 정렬은 첫 조각의 Paint 정렬을 따른다.
 *
 */
public class LineText {
	public enum Language {
		Korean, English, Mixed
	}

	/**
	 * The four lists are filled in step: index i of each list belongs to the same piece.
	 * getFontName and getFontSize throw when the index is past the list.
	 */
	private List<String> texts = new ArrayList<String>();
	private List<Paint> paints = new ArrayList<Paint>();
	private List<String> fontNames = new ArrayList<String>();
	private List<Float> fontSizes = new ArrayList<Float>();

	private Language language = Language.English;
	private Paint.Align lineAlign = Paint.Align.LEFT;
	private Paint largestPaint = null;
	private String maxFontName = null;
	private float maxFontSize = 0;

	private float width = 0;
	private float height = 0;
	private float lineSize = 0;
	private float leftPadding = 0;

	private boolean isList = false;
	private boolean isListHeader = false;
	private boolean isParagraphEnd = false;

	/**
	 * 글 조각을 추가한다.
	 *
	 * @param text
	 * @param isParagraph 이 조각으로 문단이 끝나는지
	 */
	public void addText(String text, boolean isParagraph) {
		texts.add(text);
		// Only the last added piece decides whether the line ends a paragraph.
		isParagraphEnd = isParagraph;
	}

	public List<String> getTexts() {
		return texts;
	}

	/**
	 * 글 조각의 Paint를 추가한다. 첫 Paint의 정렬이 줄 정렬이 된다.
	 *
	 * @param paint
	 */
	public void addPaint(Paint paint) {
		if (paints.isEmpty()) {
			// Only the first Paint sets the line's alignment; later pieces cannot change it.
			lineAlign = paint.getTextAlign();
		}
		paints.add(paint);
	}

	public List<Paint> getPaints() {
		return paints;
	}

	public Paint.Align getLineAlign() {
		return lineAlign;
	}

	public void addFontName(String fontName) {
		fontNames.add(fontName);
	}

	public String getFontName(int index) {
		return fontNames.get(index);
	}

	/**
	 * 글 조각의 폰트 크기를 추가하고 줄의 가장 큰 크기를 갱신한다.
	 *
	 * @param fontSize
	 */
	public void addFontSize(float fontSize) {
		fontSizes.add(fontSize);
		// maxFontSize starts at 0, so the first positive size always replaces it.
		if (maxFontSize < fontSize) {
			maxFontSize = fontSize;
		}
	}

	public float getFontSize(int index) {
		return fontSizes.get(index);
	}

	public float getMaxFontSize() {
		return maxFontSize;
	}

	public String getMaxFontName() {
		return maxFontName;
	}

	public void setMaxFontName(String maxFontName) {
		this.maxFontName = maxFontName;
	}

	/**
	 * @param textSize Paint의 글자 크기
	 * @return 지금까지의 가장 큰 Paint보다 크면 true
	 */
	public boolean isMaxFontSize(float textSize) {
		// With no largest Paint yet, any size counts as the largest. An equal size does not count.
		return largestPaint == null || largestPaint.getTextSize() < textSize;
	}

	public void setLargestPaint(Paint paint) {
		largestPaint = paint;
	}

	/**
	 * 글 조각의 폭을 줄 폭에 더한다.
	 *
	 * @param width
	 */
	public void addWidth(float width) {
		// Widths only accumulate, and nothing resets them for reuse.
		this.width += width;
	}

	public float getWidth() {
		return width;
	}

	/**
	 * 줄 높이는 가장 높은 글 조각의 높이이다.
	 *
	 * @param height 글 조각의 높이
	 */
	public void setHeight(float height) {
		// The height only grows, so the order in which pieces are added does not matter.
		if (this.height < height) {
			this.height = height;
		}
	}

	public float getHeight() {
		return height;
	}

	public float getLineSize() {
		return lineSize;
	}

	public void setLineSize(float lineSize) {
		this.lineSize = lineSize;
	}

	public float getLeftPadding() {
		return leftPadding;
	}

	public void setLeftPadding(float leftPadding) {
		this.leftPadding = leftPadding;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public void setList(boolean isList) {
		this.isList = isList;
	}

	public boolean isListHeader() {
		return isListHeader;
	}

	public void setListHeader(boolean isListHeader) {
		this.isListHeader = isListHeader;
	}
}
