/*
 * Holds one table cell's alignment, size, span, background colour, margins, borders and paragraph
 * runs, and draws it on an Android canvas. serialize writes or reads the fields in one fixed
 * order, then passes the archive on to the margin, border and paragraph objects. When reading, it
 * uses the "__CTableCore" version that TableCore.serialize records before any row is handled.
 * TableCore.DrawTableCore calls the background, border and content draws in turn at a running
 * offset. SetInnerText moves a Rect cursor across and down the cell while it lays out the runs.
 */
package com.bralador.pqbos.topwebatom.office;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

public class TableCell extends CObjectX
{
    protected int m_nHorzAlign;
    protected int m_nVertAlign;

    protected Color m_nBackColor;

    protected int m_nWidth;
    protected int m_nHeight;

    /**
     * With m_nRowSpan, this is written and read as a plain int; no method here reads it back.
     */
    protected int m_nColSpan; //한 개의 셀에서 몇개를 합칠지 가로길이
    protected int m_nRowSpan; //한 개의 셀에서 몇개를 합칠지 세로길이
    /**
     * When the row span is over 1, TableCore and DrawTableBorder use this instead of m_nHeight, so
     * a merged cell is drawn over the rows it spans.
     */
    protected int m_nMergeHeight; //rowspan 이 2이상 일 때 길이

    /**
     * The background rectangle is painted only when this is true.
     */
    protected boolean m_bBrushFill = false;

    protected TableCellMargin m_pTableCellMargin = new TableCellMargin();
    protected TableCellBorders m_pTableCellBorders = new TableCellBorders();
    /**
     * Holds ParagraphData items whose RunElement lists SetInnerText draws in order.
     */
    protected CObArrayX m_oaParagraphData = new CObArrayX();

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    public int getRowSpan()
    {
        return m_nRowSpan;
    }

    public int getColSpan() { return m_nColSpan; }

    public int getWidth()
    {
         return m_nWidth;
    }

    public int getHeight()
    {
        return m_nHeight;
    }

    public int getMergeHeight()
    {
        return m_nMergeHeight;
    }

    /**
     * Never lowers the span below 1; a span of 1 or the merged marker -1 is left as it is.
     */
    public void minusRowSpan()
    {
        if(1 < m_nRowSpan)
            m_nRowSpan--;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);

        // The write order here must match the read order below, or every later field in the
        // archive shifts.
        if( ar.isStored() )
        {
            ar.addValue(m_nHorzAlign);
            ar.addValue(m_nVertAlign);
            ar.addValue(m_nColSpan);
            ar.addValue(m_nRowSpan);
            ar.addValue(m_nWidth);
            ar.addValue(m_nHeight);
            ar.addValue(m_nBackColor.getRGB());

            ar.addValue(m_nMergeHeight);
            ar.addValue(m_bBrushFill);
        }
        else
        {
            // TableCore stores 102 under this key, so current archives carry the merge height and
            // fill flag.
            int nVersion = ar.getVersion("__CTableCore");
            m_nHorzAlign  = ar.toInt();
            m_nVertAlign  = ar.toInt();
            m_nColSpan      = ar.toInt();
            m_nRowSpan      = ar.toInt();
            m_nWidth = ar.toInt();
            m_nHeight = ar.toInt();
            m_nBackColor = new Color(ar.toInt());
            //TableCell 길이 속성 버전
            if(100 < nVersion)
                m_nMergeHeight = ar.toInt();

            // Archives at version 101 or below carry no fill flag, so it is derived from the
            // colour; at 101 the merge height is still read.
            if(101 < nVersion)
                m_bBrushFill = ar.toBoolean();
            else
            {
                //이전 버전은 흰색이 아닌 배경색이면 채움
                m_bBrushFill = false;
                // A #FFFFFF background stays unfilled; any other colour, say #FFFF00, is filled.
                if(!m_nBackColor.toHexString().equalsIgnoreCase("#ffffff"))
                    m_bBrushFill = true;
            }
        }

        // These nested parts follow the cell's own fields in both directions, so their order is
        // part of the format.
        m_pTableCellMargin.serialize(ar);
        m_pTableCellBorders.serialize(ar);
        m_oaParagraphData.serialize(ar);
    }

    public void DrawTableBackgroud(Paint paint, Canvas canvas, ObjectBrush objBrush, Point ptOffset, int nHeight)
    {
        // The height comes from the caller: the shorter overload passes m_nHeight, and TableCore
        // passes the merge height for spanned cells.
        Rect rc = GraphicLib.getScaleRectCell(ptOffset.x, ptOffset.y, m_nWidth, nHeight);
        if(m_bBrushFill) {
            objBrush.setColor(m_nBackColor);
            GraphicLib.setBrushStyle(paint, objBrush);
            canvas.drawRect(rc, paint);
        }
    }

    public void DrawTableBackgroud(Paint paint, Canvas canvas, ObjectBrush objBrush, Point ptOffset)
    {
        DrawTableBackgroud(paint, canvas, objBrush, ptOffset, m_nHeight);
    }

    public void DrawTableContent(Paint paint, Canvas canvas, ObjectBrush objBrush, Point ptOffset, int nHeight, TableCore tableCore)
    {
        Rect rc = GraphicLib.getScaleRectCell(ptOffset.x, ptOffset.y, m_nWidth, nHeight);
        // Skips text layout when the scaled rectangle has no area.
        if(true != rc.isEmpty())
        {
            FontTable pFontTable = tableCore.getFontTable();
            SetInnerText(paint,canvas, rc, pFontTable);
        }
    }

    /**
     * Uses rc as a moving cursor: rc.left advances past each run, and rc.top drops after a wrap or
     * at the end of a paragraph. The caller's Rect is therefore changed.
     */
    private void SetInnerText(Paint paint, Canvas canvas, Rect rc, FontTable pFontTable)
    {
        ParagraphData pParagraphData;
        int nTextoffset;


        int nStartRcleft = rc.left;

        Font pFont = null;

        for (int i = 0; i < m_oaParagraphData.getSize(); i++)
        {
            pParagraphData = (ParagraphData) m_oaParagraphData.get(i);
            // The paragraph font is used only for the size-1 skip; each run draws with its own
            // font.
            pFont = pFontTable.getFont(pParagraphData.getFontKey());
            //폰트 크기가 1인 단락은 그리지 않음
            if(pFont.getSize() == 1)
                continue;

            //단락마다 시작 위치로 되돌림
            rc.set(nStartRcleft, rc.top, rc.right, rc.bottom);
            // This is the full line width from the paragraph start, used for wrapped lines after
            // the first.
            int nStartRcWidth = rc.width();

            for (int j = 0; j < pParagraphData.getRunElementArray().getSize(); j++)
            {
                RunElement pRunElement = (RunElement) pParagraphData.getRunElementArray().get(j);
                String strText = pRunElement.getText();
                Color textColor = pRunElement.getColor();

                Font pRunFont = pFontTable.getFont(pRunElement.getFontKey());
                ObjectFont ObjFont = new ObjectFont(pRunFont, textColor);
                GraphicLib.setFontStyle(paint, ObjFont);
                paint.setTextSize((float)(GraphicLib.getFontSize(ObjFont) * 1.1));

                // This is one fifth of the font size; for example, size 10 gives 2 pixels of left
                // and top inset for the first run.
                nTextoffset = (int)(GraphicLib.getFontSize(ObjFont) / 5.0F);

                //자간 줄이기
                if(j == 0) {
                    rc.set(rc.left + nTextoffset, rc.top + nTextoffset, rc.right, rc.bottom);

                }
                else if(j > 0) {
                    // A later run starts after the previous run's text, measured with the paint
                    // already set to this run's font.
                    String P_text = ((RunElement) pParagraphData.getRunElementArray().get(j - 1)).getText();

                    int nStrlen = P_text.length();
                    //자간 문제때문에 글씨크기에 따라 달리 한다
                    nStrlen *= (int)GraphicLib.getFontSize(ObjFont);

                    // 공백이 아닌 ASCII 문자인 경우 비율 계산
                    int nUnicode = P_text.isEmpty() ? 32 : TypeX.toInt(P_text.charAt(P_text.length()-1));
                    if(nUnicode >= 0 && nUnicode <= 127 && 32 != nUnicode){
                        nStrlen = nStrlen-(int)(nStrlen*0.4);
                    }

                    int nTextWidth = (int) Math.ceil(paint.measureText(P_text));
                    rc.set(rc.left +  nTextWidth, rc.top, rc.right, rc.bottom);
                }
                //장평
                int nTextWidth = (int) Math.ceil(paint.measureText(strText) *0.96);
                // The measured width is scaled by 0.96; if it exceeds the space left on the line,
                // the run is wrapped.
                if(rc.width() < nTextWidth) {
                    // A run that cannot fit even one character in the space left in the row
                    // starts at the beginning of the next line.
                    if(!strText.isEmpty() && 0 == paint.breakText(strText, true, rc.width(), null)) {
                        // Moves to the next line. The text bounds are padded by 30% above and
                        // below, so a height of 20 becomes 32, and the cursor drops
                        // int(32*0.9)=28.
                        Rect rcBounds = new Rect();
                        paint.getTextBounds(strText, 0, strText.length(), rcBounds);
                        rcBounds.inset(0, -(int)(rcBounds.height() * 0.3));
                        rc.set(nStartRcleft + nTextoffset, rc.top + (int)(rcBounds.height() * 0.9), rc.right, rc.bottom);
                    }
                    // The first line is limited to the space left on the current line, and the
                    // rest use the full paragraph width.
                    String strTextLine = breakText(paint, strText, rc.width(), nStartRcWidth);
                    GraphicLib.drawMultiLineTextCell(paint,canvas,strTextLine,rc,0,0
                    ,nStartRcleft + nTextoffset,nStartRcWidth);
                    // After the last wrapped run, drops the cursor by 0.9 of the remaining rect
                    // height before the next paragraph.
                    if (j == pParagraphData.getRunElementArray().getSize() -1 )
                        rc.set(rc.left, rc.top+(int)(rc.height()*0.9), rc.right, rc.bottom);
                }
                else {
                    GraphicLib.drawTextRect(paint, canvas, strText, rc,0,0);
                    // After the last run, sets the cursor to the padded text height and drops it
                    // by 0.8 of that height; for example, 20 pads to 32, so the next paragraph
                    // starts 25 lower.
                    if (j == pParagraphData.getRunElementArray().getSize() -1 ) {

                        Rect rcBounds = new Rect();
                        paint.getTextBounds(strText,0,strText.length(),rcBounds);
                        rcBounds.inset(0, -(int)(rcBounds.height() * 0.3));

                        rc.bottom = rc.top + rcBounds.height();
                        rc.offset(0, (int)(rcBounds.height() * 0.8));
                    }
                }
            }
        }
    }


    /**
     * Splits text into lines, each ending with "\r\n": the first line fits breakWidth and later
     * lines fit breakWidth2. For example, "abcdef" with room for 4, then 3, becomes
     * "abcd\r\nef\r\n". The loop ends when Paint.breakText returns 0, which happens on empty text
     * or when not even one character fits. Any text left at that point is not appended.
     */
    public String breakText(Paint textPaint, String strText, int breakWidth, int breakWidth2)
    {
        StringBuilder sb = new StringBuilder();
        int nEndValue;
        int nStartValue = 0;
        do
        {
            // nStartValue only marks the first pass, so that breakWidth is used once.
            if (nStartValue == 0) {
                nEndValue = textPaint.breakText(strText, true, breakWidth, null);
                nStartValue++;
            }
            else
                nEndValue = textPaint.breakText(strText, true, breakWidth2, null); //두번째 breakText의 width

            if (nEndValue > 0)
            {
                sb.append(strText.substring(0, nEndValue)).append("\r\n");
                strText = strText.substring(nEndValue);
            }

        } while (nEndValue > 0);

        return sb.toString();
    }

    public void DrawTableContent(Paint paint, Canvas canvas, ObjectBrush objBrush, Point ptOffset, TableCore tableCore)
    {
        DrawTableContent(paint, canvas, objBrush, ptOffset, m_nHeight, tableCore);
    }

    public void DrawTableBorder(Paint paint, Canvas canvas, ObjectBrush objBrush, Point ptOffset)
    {
        // A row span of -1 marks a cell covered by a merge; nothing is drawn for it.
        if(-1 != getRowSpan()) { //merge된 cell은 그리지 않음
            int nHeight = m_nHeight;
            if (1 < getRowSpan()) //2개이상 병합
                nHeight = m_nMergeHeight;
            Rect rc = GraphicLib.getScaleRectCell(ptOffset.x, ptOffset.y, m_nWidth, nHeight);
            //그리는 영역rc = (ptOffset.x, ptOffset.y) + m_nWidth + 위에서 정해진 m_nHeight;

            nHeight = rc.height();
            int nWidth = rc.width();
            // All four edges are drawn in black; the stored TableCellBorders are not consulted
            // here.
            Color TableBorderColor = new Color(0x00, 0x00, 0x00);
            objBrush.setColor(TableBorderColor);
            GraphicLib.setBrushStyle(paint, objBrush);
            // Draws the top, left, bottom and right edges of the scaled rect in that order.
            canvas.drawLine(rc.left, rc.top, rc.left + nWidth, rc.top, paint);
            canvas.drawLine(rc.left, rc.top, rc.left, rc.top + nHeight, paint);
            canvas.drawLine(rc.left, rc.top + nHeight, rc.left + nWidth, rc.top + nHeight, paint);
            canvas.drawLine(rc.left + nWidth, rc.top, rc.left + nWidth, rc.top + nHeight, paint);
        }
    }
}
