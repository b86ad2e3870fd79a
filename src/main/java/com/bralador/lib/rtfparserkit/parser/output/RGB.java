package com.bralador.lib.rtfparserkit.parser.output;

import android.graphics.Color;

/**
 * RGB
 * 	- RTF Header color table의 한 색이다. (\red \green \blue)
 *  - 값이 없는 항목(auto)은 검정이다.
 *
 */
public class RGB implements Cloneable {
	private int red = 0;
	private int green = 0;
	private int blue = 0;

	public RGB() {
	}

	public RGB(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * @return 불투명한 android color 값
	 */
	public int getColor() {
		// Alpha is always 0xFF, and the no-argument RGB() gives opaque black 0xFF000000.
		return Color.rgb(red, green, blue);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is complete here because every field is an int.
		return super.clone();
	}
}
