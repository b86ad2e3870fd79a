/*
 * Holds a text string with a 3D position, an RGB colour in the 0–1 range and a text size that is
 * scaled for display.
 */
package com.bralador.pqbos.chart.gl.text;

import com.bralador.pqbos.library.GraphicLib;

public class TextLabel {

    protected String m_strValue = null;
    /**
     * The unscaled size is 18 until setTextSize changes it.
     */
    protected int m_nTextSize = 18;

    public float m_fX;
    public float m_fY;
    public float m_fZ;
    public float m_fR;
    public float m_fG;
    public float m_fB;

    public TextLabel(float fX, float fY, float fZ, String strValue) {
        m_fX = fX;
        m_fY = fY;
        m_fZ = fZ;

        m_strValue = strValue;
        // This constructor makes the label white by default.
        m_fR = 1f;
        m_fG = 1f;
        m_fB = 1f;
    }

    public TextLabel(float fX, float fY, float fZ, String strValue, float fR, float fG, float fB) {
        m_fX = fX;
        m_fY = fY;
        m_fZ = fZ;

        m_strValue = strValue;
        m_fR = fR;
        m_fG = fG;
        m_fB = fB;
    }

    public String getValue() {
        return m_strValue;
    }

    public void setTextSize(int nSize) {
        m_nTextSize = nSize;
    }

    /**
     * The stored size is multiplied by GraphicLib.s_fScale, so a size of 18 with a scale of 1.5
     * returns 27.
     */
    public float getTextSize() {
        return (float)m_nTextSize * GraphicLib.s_fScale;
    }
}
