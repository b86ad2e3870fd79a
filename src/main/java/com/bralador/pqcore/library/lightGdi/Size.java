/*
 * A mutable width and height pair with no derived fields or validation; negative values are stored
 * as given.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 *
 * 크기
 *
 */
public class Size {
    private int m_nWidth;
    private int m_nHeight;

    public Size(int nWidth, int nHeight)
    {
        m_nWidth = nWidth;
        m_nHeight = nHeight;
    }

    public int getHeight() {
        return m_nHeight;
    }

    public int getWidth() {
        return m_nWidth;
    }

    public void setHeight(int nHeight) {
        m_nHeight = nHeight;
    }

    public void setWidth(int nWidth) {
        m_nWidth = nWidth;
    }
}
