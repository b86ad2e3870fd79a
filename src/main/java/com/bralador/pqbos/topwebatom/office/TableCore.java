/*
 * Serves as the root of a table: it holds the rows, the grid column data and the font table that
 * the cells look fonts up in. serialize records version 102 under "__CTableCore" before any rows
 * are handled, and each cell reads that version to pick its optional fields. DrawItem walks the
 * rows and cells from the base offset set by setBaseOffset, then asks each visible cell to draw
 * its background, border and content.
 */
package com.bralador.pqbos.topwebatom.office;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;

public class TableCore extends CObjectX
{
    /**
     * Holds TableRow items, drawn top to bottom in array order.
     */
    protected CObArrayX m_oaTableRow = new CObArrayX();
    protected CObArrayX m_oaGridColumn = new CObArrayX(); //row 내부의 각 cell의 길이 정보
    /**
     * Cells reach this through getFontTable while drawing, to resolve run and paragraph font keys.
     */
    protected FontTable m_pFontTable = new FontTable();
    protected boolean m_bTableTextBox = false;
    /**
     * This is the top-left origin for drawing, (0,0) until setBaseOffset is called.
     */
    private Point m_ptBaseOffset = new Point(0, 0);

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    public FontTable getFontTable()
    {
        return m_pFontTable;
    }

    public CObArrayX getTableRow()
    {
        return m_oaTableRow;
    }

    public CObArrayX getGridColumn()
    {
        return m_oaGridColumn;
    }

    public void setBaseOffset(int x, int y)
    {
        m_ptBaseOffset.set(x, y);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    @Override public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        int nVersion = 102;

        if( ar.isStored() )
        {
            // The version must be set before the rows serialize, because TableCell reads it while
            // loading.
            ar.setVersion("__CTableCore", nVersion);

            ar.addValue(m_bTableTextBox);
        }
        else
        {
            // The value is not kept here; TableCell.serialize fetches it again itself.
            ar.getVersion("__CTableCore");
            m_bTableTextBox = ar.toBoolean();
        }

        // The font table, grid columns and rows follow in this order in both directions.
        m_pFontTable.serialize(ar);
        m_oaGridColumn.serialize(ar);
        m_oaTableRow.serialize(ar);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //테이블 그리기
    public void DrawItem(Paint paint, Canvas canvas, ObjectBrush objBrush)
    {
        DrawTableCore(paint, canvas, objBrush);
        TableRow oaTableRow = new TableRow();
    }

    /**
     * Each cell is drawn background, then border, then content, so the text lies on top of the
     * fill and lines.
     */
    protected void DrawTableCore(Paint paint, Canvas canvas, ObjectBrush objBrush)
    {

        int nbaseOffsetX = m_ptBaseOffset.x;
        Point ptOffset = new Point(nbaseOffsetX, m_ptBaseOffset.y);

        for (int i = 0; i < m_oaTableRow.getSize(); i++) {
            TableRow oaTableRow = (TableRow) m_oaTableRow.get(i);
            for (int j = 0; j < oaTableRow.getTableCellArray().getSize(); j++) {
                TableCell pTableCell = (TableCell) oaTableRow.getTableCellArray().get(j);

                // Merged-away cells (span -1) are not drawn, but x still advances by their width
                // below, so later cells keep their columns.
                if(-1 != pTableCell.getRowSpan())
                {
                    // Spanned cells are drawn with the merge height, so they extend over the rows
                    // below.
                    if(1 < pTableCell.getRowSpan()) {
                        //여러 열을 하나로 합친 cellrange
                        pTableCell.DrawTableBackgroud(paint, canvas, objBrush, ptOffset, pTableCell.getMergeHeight());
                        pTableCell.DrawTableBorder(paint, canvas, objBrush, ptOffset);
                        pTableCell.DrawTableContent(paint, canvas, objBrush, ptOffset, pTableCell.getMergeHeight(), this);
                    } else {
                        //한 셀 그리기
                        pTableCell.DrawTableBackgroud(paint, canvas, objBrush, ptOffset);
                        pTableCell.DrawTableBorder(paint, canvas, objBrush, ptOffset);
                        pTableCell.DrawTableContent(paint, canvas, objBrush, ptOffset, this);
                    }
                }

                // Cell widths and row heights go through getPointTwips before being added to the
                // offset.
                ptOffset.x += GraphicLib.getPointTwips(pTableCell.getWidth());
            }
            // Each row restarts at the base x and moves down by this row's height, whatever the
            // spans of its cells.
            ptOffset.x =nbaseOffsetX;
            ptOffset.y += GraphicLib.getPointTwips(oaTableRow.getHeight());
        }
    }
}
