/*
 * Holds one packed 32-bit ARGB color value, with alpha in the top byte, then red, green and blue.
 * It can be built from channel integers, from a comma-separated "r, g, b" text, or from a hex
 * string. The getters extract the channels by shifting and masking, and the hex, float and
 * blended-color methods are built from those getters.
 */
package com.bralador.pqcore.library.lightGdi;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.library.TypeX;

/**
 *
 * 색상
 *
 */

public class Color {

    /**
     * Packed as 0xAARRGGBB. The channel getters read it back by shifting and masking.
     */
    private int value;

    public Color(int rgb) {
        value = rgb;
    }

    /**
     * Needs at least two commas; with fewer, one of the substring calls gets index -1 and throws
     * StringIndexOutOfBoundsException. Example: "10, 20, 30" gives red "10", green "20" after the
     * leading space is dropped, and blue "30". Alpha is fixed at 255.
     */
    public Color(String strColor, boolean bscript) {
        String strR = strColor.substring(0, strColor.indexOf(","));
        String strTagColor = ContextApplication.getInstance().getResources().getString(R.string.token_color);

        // An optional prefix made of the color token from the resources plus "(" is stripped from
        // the red part, so the wrapped form parses the same as the bare form.
        if (strR.startsWith(strTagColor + "("))
            strR = strR.substring(strR.indexOf("(") + 1);

        String strG = strColor.substring(strColor.indexOf(",") + 1, strColor.indexOf(",", strColor.indexOf(",") + 1));
        if (strG.startsWith(" ")) strG = strG.substring(1);

        String strB = strColor.substring(strColor.lastIndexOf(",") + 1);
        if (strB.startsWith(" ")) strB = strB.substring(1);
        // Drops a closing ")" and anything after it from the blue part.
        if (strB.endsWith(")")) strB = strB.substring(0, strB.indexOf(")"));

        int a = 255;
        int r = TypeX.toInt(strR);
        int g = TypeX.toInt(strG);
        int b = TypeX.toInt(strB);

        value = (((a & 0xFF) << 24) |
                ((r & 0xFF) << 16) |
                ((g & 0xFF) << 8) |
                ((b & 0xFF) << 0));

        // The range check runs after packing: the masks would otherwise silently wrap a value such
        // as 300 into one byte, and this throws instead.
        testColorValueRange(r, g, b, a);
    }

    public Color(String strHexa) {
        // Every '#' is removed, not just a leading one. OR-ing in 255 << 24 forces full opacity,
        // so "#FF8000" becomes 0xFFFF8000.
        value = ((255 << 24) |
                Integer.parseInt((-1 < strHexa.indexOf("#")) ? strHexa.replace("#", "") : strHexa, 16)
        );
    }

    public Color(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public Color(int r, int g, int b, int a) {
        value = (((a & 0xFF) << 24)
                | ((r & 0xFF) << 16)
                | ((g & 0xFF) << 8)
                | ((b & 0xFF) << 0));

        testColorValueRange(r, g, b, a);
    }

    /**
     * 색상을 16진수 문자열로 변환
     *
     * @return
     */
    public String toHexString() {
        // Alpha is left out, and each channel is padded to two digits. For example, red 5, green
        // 171 and blue 0 give "#05ab00".
        String strRed = Integer.toHexString(getRed()); //red
        String strGreen = Integer.toHexString(getGreen()); // green
        String strBlue = Integer.toHexString(getBlue()); // blue

        StringBuffer sbHexString = new StringBuffer();
        sbHexString.append("#");

        if (1 == strRed.length())
            strRed = "0" + strRed;
        sbHexString.append(strRed);

        if (1 == strGreen.length())
            strGreen = "0" + strGreen;
        sbHexString.append(strGreen);

        if (1 == strBlue.length())
            strBlue = "0" + strBlue;

        sbHexString.append(strBlue);

        return sbHexString.toString();
    }

    /**
     * 색상 이름 (16진수 문자열)
     *
     * @return
     */
    public String toColorName() {
        return toHexString();
    }

    /**
     * Returns the RGB value representing the color in the default sRGB ColorModel.
     *
     * @return
     */
    public int getRGB() {
        return value;
    }

    /**
     * 알파값
     *
     * @return
     */
    public int getAlpha() {
        // The shift is arithmetic, so the mask is needed to keep the sign bits of an opaque color
        // from making the result negative.
        return (value >> 24) & 0xFF;
    }

    /**
     * 빨간색
     *
     * @return
     */
    public int getRed() {
        return (value >> 16) & 0xFF;
    }

    /**
     * 녹색
     *
     * @return
     */
    public int getGreen() {
        return (value >> 8) & 0xFF;
    }

    /**
     * 파란색
     *
     * @return
     */
    public int getBlue() {
        return (value >> 0) & 0xFF;
    }

    /**
     * 새로운 색상을 합성한다~~~~.
     *
     * @param fAlpha
     * @return
     */
    public Color getAlphaColor(double fAlpha) {
        // Moves each channel toward 255 by the fraction fAlpha: 0 keeps the color and 1 gives
        // white. For example, red 100 with 0.5 becomes 100 + (int)(155 * 0.5) = 177.
        int nRed = getRed();
        int nBlue = getBlue();
        int nGreen = getGreen();

        nRed += (int) ((255 - nRed) * fAlpha);
        nBlue += (int) ((255 - nBlue) * fAlpha);
        nGreen += (int) ((255 - nGreen) * fAlpha);

        // The clamps keep the channels inside 0..255 when fAlpha lies outside 0..1, so the
        // constructor's range check does not throw. The original alpha is not carried over; the
        // result is opaque.
        if (nRed > 255) nRed = 255;
        if (nBlue > 255) nBlue = 255;
        if (nGreen > 255) nGreen = 255;

        if (nRed < 0) nRed = 0;
        if (nBlue < 0) nBlue = 0;
        if (nGreen < 0) nGreen = 0;

        Color objNewColor = new Color(nRed, nGreen, nBlue);

        return objNewColor;
    }

    /**
     * 색상 데이터 범위 테스트
     *
     * @param r 빨간색
     * @param g 녹색
     * @param b 파란색
     * @param a 알파
     */
    private static void testColorValueRange(int r, int g, int b, int a) {
        // Every out-of-range component is checked before throwing, so the message lists all bad
        // names, for example " Red Blue", appended to a resource text.
        boolean rangeError = false;
        String strBadComponent = "";

        if (a < 0 || a > 255) {
            rangeError = true;
            strBadComponent = strBadComponent + " Alpha";
        }
        if (r < 0 || r > 255) {
            rangeError = true;
            strBadComponent = strBadComponent + " Red";
        }
        if (g < 0 || g > 255) {
            rangeError = true;
            strBadComponent = strBadComponent + " Green";
        }
        if (b < 0 || b > 255) {
            rangeError = true;
            strBadComponent = strBadComponent + " Blue";
        }
        if (rangeError) {
            String strMsg = ContextApplication.getInstance().getResources().getString(R.string.msg_color_1);
            throw new IllegalArgumentException(strMsg + strBadComponent);
        }
    }

    /**
     * 0~1
     * 빨간색
     *
     * @return
     */
    public float getfRed() {
        // Divides by 255, so 0 maps to 0.0 and 255 maps to 1.0.
        return (float) getRed() / 0xff;
    }

    /**
     * 0~1
     * 녹색
     *
     * @return
     */
    public float getfGreen() {
        return (float) getGreen() / 0xff;
    }

    /**
     * 0~1
     * 파란색
     *
     * @return
     */
    public float getfBlue() {
        return (float) getBlue() / 0xff;
    }
}
