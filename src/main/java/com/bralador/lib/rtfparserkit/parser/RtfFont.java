package com.bralador.lib.rtfparserkit.parser;

import java.util.HashMap;

/**
 * RTF Font
 * 	- 폰트마다의 글자 크기 보정값을 가진다. RichTextAtomView가 폰트 크기에 곱해 쓴다.
 *  - 따로 보정할 폰트가 정해져 있지 않으므로 모든 폰트의 보정값은 1.0이다.
 *
 */
public class RtfFont {
	/**
	 * Holds one shared instance per font name. Access goes only through the synchronized
	 * getInstance.
	 */
	private static final HashMap<String, RtfFont> fontMap = new HashMap<String, RtfFont>();

	private float fontScale = 1.0f;

	/**
	 * 폰트 이름에 맞는 RtfFont를 돌려준다.
	 *
	 * @param fontName RTF font table의 폰트 이름
	 * @return 이름이 없으면 null
	 */
	public static synchronized RtfFont getInstance(String fontName) {
		// null is neither looked up nor cached.
		if (fontName == null) {
			return null;
		}
		RtfFont rtfFont = fontMap.get(fontName);
		if (rtfFont == null) {
			// Every font gets the same scale of 1.0, so the name only decides which instance is
			// shared.
			rtfFont = new RtfFont();
			fontMap.put(fontName, rtfFont);
		}
		return rtfFont;
	}

	/**
	 * @return the fontScale
	 */
	public float getFontScale() {
		return fontScale;
	}
}
