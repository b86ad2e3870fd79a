/*
 * Stores a rectangle as origin plus width and height, and caches its right and bottom edges. Each
 * mutator recalculates those edges so that right = x + width and bottom = y + height. It also
 * packs and unpacks x, y, right and bottom as four 16-bit fields of a long, and provides
 * containment, overlap, inflate and offset operations on those edges.
 */
package com.bralador.pqcore.library.lightGdi;

/**
 *
 * 사각형
 *
 */
public class Rectangle
{
    public static Rectangle fromLTRB(int nLeft, int nTop, int nRight, int nBottom)
    {
        // Converts edges to a size. For example, edges (2, 3, 10, 8) give a width of 8 and a
        // height of 5.
        return new Rectangle(nLeft, nTop, nRight - nLeft, nBottom - nTop);
    }

    private int m_nBottom;
    private int m_nRight;

    private int m_nX;
    private int m_nY;
    private int m_nWidth;
    private int m_nHeight;

    public Rectangle()
    {
        this(0, 0, 0, 0);
    }

    public Rectangle(int nX, int nY, int nWidth, int nHeight)
    {
        m_nX = nX;
        m_nY = nY;
        m_nWidth = nWidth;
        m_nHeight = nHeight;

        calcBottomRight();
    }

    public Rectangle(long lrcData)
    {
        this.setInt64Data(lrcData);
    }

    public Rectangle(Rectangle objRect)
    {
        this(objRect.m_nX, objRect.m_nY, objRect.m_nWidth, objRect.m_nHeight);
    }

    @Override
    public Rectangle clone() {
        return new Rectangle(this);
    }

    public boolean contains(Rectangle objRect)
    {
        // Edges are compared inclusively, so a rectangle contains itself.
        return (m_nX <= objRect.m_nX && m_nY <= objRect.m_nY && objRect.m_nBottom <= m_nBottom && objRect.m_nRight <= m_nRight);
    }

    @Override
    public boolean equals(Object objRectangle)
    {
        Rectangle rcRectangle = (Rectangle) objRectangle;

        return (this.m_nX == rcRectangle.getX() && this.m_nY == rcRectangle.getY()
                && this.m_nWidth == rcRectangle.getWidth() && this.m_nHeight == rcRectangle.getHeight());
    }

    public int getBottom()
    {
        return m_nBottom;
    }

    public int getHeight()
    {
        return m_nHeight;
    }

    public long getInt64Data()
    {
        // Negative x and y are clamped to zero in place, which changes this object; right and
        // bottom are packed as stored. Each field keeps only its low 16 bits.
        if (m_nX < 0) m_nX = 0;
        if (m_nY < 0) m_nY = 0;

        // 각 값을 16비트씩 64비트 값에 담는다
        return ((long) m_nX & 0xFFFFL) << 48 | ((long) m_nY & 0xFFFFL) << 32
                | ((long) m_nRight & 0xFFFFL) << 16 | ((long) m_nBottom & 0xFFFFL) << 0;
    }

    public int getRight()
    {
        return m_nRight;
    }

    public int getWidth()
    {
        return m_nWidth;
    }

    public int getX()
    {
        return m_nX;
    }

    public int getY()
    {
        return m_nY;
    }

    public int getMarginTop()
    {
        return m_nY;
    }

    public int getMarginLeft()
    {
        return m_nX;
    }

    public void inflate(int nX, int nY)
    {
        // Grows each side by the given amount. For example, inflate(2, 3) on (10, 10, 20, 20)
        // gives (8, 7, 24, 26).
        m_nX -= nX;
        m_nWidth += nX * 2;

        m_nY -= nY;
        m_nHeight += nY * 2;

        calcBottomRight();
    }

    public boolean insertsectWith(Rectangle rect)
    {
        boolean bHorz = false;
        boolean bVert = false;

        // Overlap is strict on each axis, so edges that only touch do not count. For example, x
        // ranges 0..10 and 10..20 fail the test 10 < 10.
        if (rect.m_nX < m_nX)
        {
            if (m_nX < rect.m_nRight) bHorz = true;
        }
        else
        {
            if (rect.m_nX < m_nRight) bHorz = true;
        }

        if (rect.m_nY < m_nY)
        {
            if (m_nY < rect.m_nBottom) bVert = true;
        }
        else
        {
            if (rect.m_nY < m_nBottom) bVert = true;
        }

        return bHorz && bVert;
    }

    public boolean isEmpty()
    {
        // True only when both width and height are zero; a zero-width rectangle with some height
        // is not empty.
        return (m_nWidth == 0 && m_nHeight == 0);
    }

    public void offset(int nX, int nY)
    {
        m_nX += nX;
        m_nY += nY;

        calcBottomRight();
    }

    public void offset(Point ptOffset)
    {
        m_nX += ptOffset.getX();
        m_nY += ptOffset.getY();

        calcBottomRight();
    }

    public void setHeight(int nHeight)
    {
        m_nHeight = nHeight;
        calcBottomRight();
    }

    /**
     * As getInt64Data writes them, the last two fields are the right and bottom edges; width and
     * height are derived from them.
     */
    public void setInt64Data(long lData)
    {
        m_nX = (int) ((lData >> 48) & 0xFFFF);
        m_nY = (int) ((lData >> 32) & 0xFFFF);
        int nRight = (int) ((lData >> 16) & 0xFFFF);
        int nBottom = (int) ((lData >> 0) & 0xFFFF);

        // 16비트로 저장된 음수 값을 복원한다.
        if(60000 < m_nX) m_nX -= 65536;
        if(60000 < m_nY) m_nY -= 65536;
        if(60000 < nRight) nRight -= 65536;
        if(60000 < nBottom) nBottom -= 65536;

        m_nHeight = nBottom - m_nY;
        m_nWidth = nRight - m_nX;

        calcBottomRight();
    }

    public void setWidth(int nWidth)
    {
        m_nWidth = nWidth;
        calcBottomRight();
    }

    public void setX(int nX)
    {
        m_nX = nX;
        calcBottomRight();
    }

    public void setY(int nY)
    {
        m_nY = nY;
        calcBottomRight();
    }

    private void calcBottomRight()
    {
        m_nRight = m_nX + m_nWidth;
        m_nBottom = m_nY + m_nHeight;
    }
}
