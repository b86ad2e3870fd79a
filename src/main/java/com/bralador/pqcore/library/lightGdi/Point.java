/*
 * A mutable integer x/y coordinate that can be built directly, copied, or unpacked from one int.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 *
 * 좌표
 *
 */

public class Point {

    private int m_nX;
    private int m_nY;

    public Point() {
        this(0, 0);
    }

    /**
     * The upper 16 bits become X and the lower 16 become Y, both unsigned 0..65535. For example,
     * 0x00050003 gives (5, 3).
     */
    public Point(int nPoint) {
        m_nX = (nPoint >> 16) & 0x0FFFF;
        m_nY = nPoint & 0x0FFFF;
    }

    public Point(int x, int y) {
        m_nX = x;
        m_nY = y;
    }

    public Point(Point p) {
        this(p.m_nX, p.m_nY);
    }

    @Override
    public Point clone() {
        return new Point(m_nX, m_nY);
    }

    public int getX() {
        return m_nX;
    }

    public int getY() {
        return m_nY;
    }

    public void offset(int nX, int nY)
    {
        m_nX += nX;
        m_nY += nY;
    }

    public void setX(int nX)
    {
        m_nX = nX;
    }

    public void setY(int nY)
    {
        m_nY = nY;
    }
}
