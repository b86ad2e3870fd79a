/*
 * Builds the SQL statements that save a grid's edits into a caller-supplied transaction list.
 * getSaveQuery renders three statement templates, then walks the grid view's rows. For each row it
 * picks a template from the row's flag and has convertQueryValue replace every @-token with a
 * quoted cell value or null. It then passes the statement through replaceQuery and appends it to
 * the list. Rows in the view's delete list are handled afterwards with the third template.
 * m_objGrid is stored by getSaveQuery before convertQueryValue reads it, so conversion depends on
 * that call order.
 */
package com.bralador.pqbos.function.atom;

import android.widget.TableLayout;

import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DBGridExAttrib;
import com.bralador.pqbos.topatom.control.DBGridExofAtom;
import com.bralador.pqbos.topatom.control.grid.GridCell;
import com.bralador.pqbos.topatom.control.grid.GridCheckCell;
import com.bralador.pqbos.topatom.control.grid.GridComboCell;
import com.bralador.pqbos.topatom.control.grid.GridDateCell;
import com.bralador.pqbos.topatom.control.grid.GridEditCell;
import com.bralador.pqbos.topatom.control.grid.GridTableRow;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

public class GridExAction extends BrowseAction
{
    /**
     * Grid whose save queries are being built; getSaveQuery sets it at its start, and
     * convertQueryValue reads it to reach the grid view.
     */
    private DBGridEx m_objGrid;

    public GridExAction(LightJDoc objDoc)
    {
        super(objDoc);
    }

    /**
     * Only builds statements and executes nothing: one per flagged row first, then one per deleted
     * row, all appended to alTransactionQuery in that order.
     */
    public void getSaveQuery(DBGridEx objGrid, ArrayList<String> alTransactionQuery, int nDBIndex)
    {
        m_objGrid = objGrid;

        String[] arGridQuery = makeGridQuery(objGrid);
        DBGridExAttrib objAttr = (DBGridExAttrib)objGrid.getAttrib();
        String[] arField = objAttr.getFieldList();

        // The fixed column count decides which fields are read from the view's cell grid, and the
        // fixed row count offsets the row index into that grid.
        int nFixedCol = ((DBGridExofAtom)objGrid.getAtomView()).getFixedCol();
        int nFixedRow = ((DBGridExofAtom)objGrid.getAtomView()).getFixedRow();

        DBGridExofAtom objView = (DBGridExofAtom)objGrid.getAtomView();

        int nRowSize = objView.getRowSize();

        for(int i=0; i<nRowSize; i++)
        {
            String strQuery = "";
            GridTableRow objRow = objView.getGridRow(i);

            int nFlag = objRow.getFlag();

            // Flag 0 rows are skipped; flags 1, 2 and 3 select the first, second and third
            // template respectively, the third being the same one used for the delete list below.
            if(nFlag == 0)
            {
                continue;
            }
            else if(1 == nFlag)
            {
                strQuery = arGridQuery[0];
            }
            else if(2 == nFlag)
            {
                strQuery = arGridQuery[1];
            }
            else if(3 == nFlag)
            {
                strQuery = arGridQuery[2];
            }

            // Tokens are filled before replaceQuery runs, and replaceQuery is told whether
            // nDBIndex refers to a local database.
            strQuery = convertQueryValue(strQuery, objRow, arField, nFixedCol, nFixedRow);
            strQuery = replaceQuery(strQuery, m_objSQLModel.isLocalDB(nDBIndex), nDBIndex);

            alTransactionQuery.add(strQuery);
        }

        // Rows in the delete list always use the third template, whatever their flag.
        ArrayList<GridTableRow> alDeleteRows = objView.getDeleteRows();

        for(GridTableRow objRow : alDeleteRows)
        {
            String strQuery = arGridQuery[2];
            strQuery = convertQueryValue(strQuery, objRow, arField, nFixedCol, nFixedRow);
            strQuery = replaceQuery(strQuery, m_objSQLModel.isLocalDB(nDBIndex), nDBIndex);

            alTransactionQuery.add(strQuery);
        }
    }

    /**
     * Fetches three statement managers from the DB master under group 4, using the grid's SQL
     * indexes 2, 3 and 4, and renders each to a query string; slot order matters because
     * getSaveQuery maps row flags 1 to 3 onto slots 0 to 2.
     */
    private String[] makeGridQuery(DBGridEx objGrid)
    {
        String[] arQuery = new String[3];
        DBMaster objMaster = m_objDoc.getDBMaster();
        arQuery[0] = objMaster.getAtSQLManager(4, objGrid.getSQLIndex(2)).toQuery();
        arQuery[1] = objMaster.getAtSQLManager(4, objGrid.getSQLIndex(3)).toQuery();
        DocQueryMgr objMgr = objMaster.getAtSQLManager(4, objGrid.getSQLIndex(4));
        arQuery[2] = objMgr.toQuery();
        objMgr.getFieldForInsert();
        return arQuery;
    }

    // Wraps a cell value in single quotes, doubling any quotes it contains
    private static String quoteSql(Object objValue)
    {
        // For example, the value O'Neil becomes 'O''Neil'; the value is turned into text with
        // String.valueOf before escaping.
        return "'" + String.valueOf(objValue).replace("'", "''") + "'";
    }

    // Replaces each @Field, @Field_New or @Field_Orig token in the query with the row's cell value
    private String convertQueryValue(String strQuery, GridTableRow objRow, String[] arField, int nFixedCol, int nFixedRow)
    {
        // An INSERT statement always takes the current value, even for tokens marked _Orig or left
        // unmarked.
        boolean bInsert = false;

        if(strQuery.startsWith("INSERT"))
        {
            bInsert = true;
        }

        // A row still in a TableLayout is located by its child index, which is offset by nFixedRow
        // when reading the view's cell for fixed columns; a detached row keeps index 0 and takes
        // its values from its own cells.
        TableLayout objLayout = (TableLayout)objRow.getParent();
        int nRowIndex = 0;
        if(objLayout != null)
        {
            nRowIndex = objLayout.indexOfChild(objRow);
        }

        String strResult = "";
        int nLastIndex = 0;
        int nIndex;

        // Copies the query piece by piece: text before each '@' is kept, the token is swapped for
        // a value, and scanning resumes at the token's terminator.
        do
        {
            nIndex = strQuery.indexOf('@', nLastIndex);

            // Finding no further '@' ends the scan, and so does an '@' at position 0.
            if(nIndex <= 0)
            {
                break;
            }

            boolean bNewValue = false;
            strResult += strQuery.substring(nLastIndex, nIndex);

            // The token ends at the nearest space, comma or closing parenthesis after the '@'; in
            // VALUES(@Qty,@Name) the first token ends at the comma, giving Qty.
            int nTokenEnd = strQuery.indexOf(' ', nIndex);
            int nComma = strQuery.indexOf(',', nIndex);

            if(nComma > 0 && (nTokenEnd < 0 || nComma < nTokenEnd))
            {
                nTokenEnd = nComma;
            }

            int nBrac = strQuery.indexOf(')', nIndex);

            if(nBrac > 0)
            {
                if(nTokenEnd < 0)
                {
                    nTokenEnd = nBrac;
                }
                else if(nBrac < nTokenEnd)
                {
                    nTokenEnd = nBrac;
                }
            }

            String strToken;

            // With no terminator the token runs to the end of the query and nTokenEnd stays -1,
            // which later stops the loop and skips the tail copy.
            if(nTokenEnd < 0)
            {
                strToken = strQuery.substring(nIndex+1);
            }
            else
            {
                strToken = strQuery.substring(nIndex+1, nTokenEnd);
            }

            // The part after the first underscore chooses the value: Price_New reads the current
            // value and Price_Orig the original; any other suffix is dropped and treated like
            // Orig, so a field name containing an underscore is split at it.
            int nSub = strToken.indexOf('_');

            if(nSub > 0)
            {
                String strSub = strToken.substring(nSub+1);
                strToken = strToken.substring(0, nSub);

                if(strSub.equals("New"))
                {
                    bNewValue = true;
                }
                else if(strSub.equals("Orig"))
                {
                    bNewValue = false;
                }
            }

            // Token names are matched exactly against the attribute field list, whose position j
            // is also the cell column; a token with no match appends nothing and so disappears
            // from the result.
            for(int j=0; j<arField.length; j++)
            {
                if(arField[j].equals(strToken))
                {
                    // Columns left of nFixedCol are read through the view's cell grid when the row
                    // is attached.
                    if(j < nFixedCol)
                    {
                        DBGridExofAtom objView = (DBGridExofAtom)m_objGrid.getAtomView();

                        GridCell objCell = objView.getCell(nRowIndex+nFixedRow, j);

                        // An attached row whose view cell is null appends nothing for this token.
                        if(objLayout == null || objCell != null)
                        {
                            // A detached row falls back to its own typed cells, tried in the order
                            // edit, date, check, combo, with the combo cell used when the other
                            // three are absent.
                            if (objLayout == null)
                            {
                                GridEditCell objEditCell = objRow.getEditCell(j);

                                if (objEditCell == null)
                                {
                                    GridDateCell objDateCell = objRow.getDateCell(j);

                                    if (objDateCell == null)
                                    {
                                        GridCheckCell objCheckCell = objRow.getCheckCell(j);

                                        if (objCheckCell == null)
                                        {
                                            GridComboCell getComboCell = objRow.getComboCell(j);

                                            if (bNewValue || bInsert)
                                            {
                                                strResult += quoteSql(getComboCell.getValue());
                                            } else
                                            {
                                                strResult += quoteSql(getComboCell.getOrigin());
                                            }
                                        } else
                                        {
                                            if (bNewValue || bInsert)
                                            {
                                                strResult += quoteSql(objCheckCell.getValue());
                                            } else
                                            {
                                                strResult += quoteSql(objCheckCell.getOrigin());
                                            }
                                        }
                                    } else
                                    {
                                        if (bNewValue || bInsert)
                                        {
                                            strResult += quoteSql(objDateCell.getValue());
                                        } else
                                        {
                                            strResult += quoteSql(objDateCell.getOrigin());
                                        }
                                    }
                                } else
                                {
                                    if (bNewValue || bInsert)
                                    {
                                        strResult += quoteSql(objEditCell.getValue());
                                    } else
                                    {
                                        strResult += quoteSql(objEditCell.getOrigin());
                                    }
                                }
                            } else
                            {
                                // For an attached row the view cell's value is used regardless of
                                // New or Orig, and an empty or null value becomes an unquoted SQL
                                // null.
                                if (objCell.getValue() == null || objCell.getValue().equals(""))
                                    strResult += " null ";
                                else
                                    strResult += quoteSql(objCell.getValue());
                            }
                        }
                    }
                    else
                    {
                        // Non-fixed columns try edit, date, check and combo cells in that order.
                        GridEditCell objEditCell = objRow.getEditCell(j);

                        if(objEditCell == null)
                        {
                            GridDateCell objDateCell = objRow.getDateCell(j);

                            if(objDateCell == null)
                            {
                                GridCheckCell objCheckCell = objRow.getCheckCell(j);

                                if(objCheckCell == null)
                                {
                                    GridComboCell getComboCell = objRow.getComboCell(j);

                                    // Combo and check cells map only a null current value to null,
                                    // while edit and date cells also map an empty string to null.
                                    if(bNewValue || bInsert)
                                    {
                                        if(getComboCell.getValue() == null)
                                        {
                                            strResult += " null ";
                                        }
                                        else
                                            strResult += quoteSql(getComboCell.getValue());
                                    }
                                    else
                                    {
                                        strResult += quoteSql(getComboCell.getOrigin());
                                    }
                                }
                                else
                                {
                                    if(bNewValue || bInsert)
                                    {
                                        if(objCheckCell.getValue() == null)
                                        {
                                            strResult += " null ";
                                        }
                                        else
                                            strResult += quoteSql(objCheckCell.getValue());
                                    }
                                    else
                                    {
                                        strResult += quoteSql(objCheckCell.getOrigin());
                                    }
                                }
                            }
                            else
                            {
                                if(bNewValue || bInsert)
                                {
                                    if(objDateCell.getValue() == null || objDateCell.getValue().equals(""))
                                        strResult += " null ";
                                    else
                                        strResult += quoteSql(objDateCell.getValue());
                                }
                                else
                                {
                                    // For an original date, an empty or null origin becomes null
                                    // except in a DELETE statement, where the origin is always
                                    // quoted.
                                    boolean bDelete = false;

                                    if(strQuery.startsWith("DELETE"))
                                    {
                                        bDelete = true;
                                    }

                                    if(bDelete || (objDateCell.getOrigin() != null && !objDateCell.getOrigin().equals("")))
                                        strResult += quoteSql(objDateCell.getOrigin());
                                    else
                                        strResult += " null ";
                                }
                            }
                        }
                        else
                        {
                            if(bNewValue || bInsert)
                            {
                                if(objEditCell.getValue() == null || objEditCell.getValue().equals(""))
                                    strResult += " null ";
                                else
                                    strResult += quoteSql(objEditCell.getValue());
                            }
                            else
                            {
                                strResult += quoteSql(objEditCell.getOrigin());
                            }
                        }
                    }

                    // Only the first matching field is substituted.
                    break;
                }
            }

            // Resuming at the terminator rather than after it keeps the terminator, so the comma,
            // space or parenthesis is copied with the next chunk.
            nLastIndex = nTokenEnd;

        }while(nLastIndex >= 0);

        // Appends the text after the last token; when nLastIndex is still 0 no token was processed
        // and nothing is appended.
        if(nLastIndex > 0)
        {
            strResult += strQuery.substring(nLastIndex);
        }

        return strResult;
    }
}
