/*
 * Builds chart data from a JBinDataTable. getChartDataset makes a CategoryDataSet: the first
 * selected column gives each row's category, and the other columns become series, filled either
 * with raw cell values or with per-category ChartFunction results. getXYZDataset fills an
 * XYZDataSet from up to three selected columns: label, y and z. The ChartFunction used by the last
 * getChartDataset call is kept in a field.
 */
package com.bralador.pqbos.chart.data;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class Defaultset {
    
    /**
     * Null until getChartDataset has run once; getXYZDataset does not set it.
     */
    protected ChartFunction m_objChartFunction;
    
    /**
     * Return chart dataset 
     * @param objDataTable
     * @param alChartItems
     * @param nFunc
     * @param alColIndex
     * @param bNullToZero
     * @return
     */
    public CategoryDataSet getChartDataset(JBinDataTable objDataTable, ArrayList<ChartItemAttrib> alChartItems, int nFunc, ArrayList<Integer> alColIndex, boolean bNullToZero) {
        CategoryDataSet objDataset = new CategoryDataSet();
        String strColumn = "";
        
        // alChartItems and alColIndex are read in parallel: position nCol of each describes the
        // same selected column. Aggregate results are looked up by category and by that position.
        ChartFunction objChartFunction = new ChartFunction(objDataTable, alChartItems, alColIndex);
        m_objChartFunction = objChartFunction;
            
        // Null rows are skipped entirely.
        for(int nRow = 0; nRow < objDataTable.rowCount; nRow++){
            if(objDataTable.rowData[nRow] != null){
                String strCategory = "";
                boolean bSeen = nFunc > 0 && objDataset.isContainCategory(strCategory);
                for(int nCol = 0; nCol < alColIndex.size(); nCol++){
                    String strValue = "";
                    int nDataIndex = alColIndex.get(nCol);
                    strColumn = objDataTable.colName[nDataIndex];
                    
                    // If alChartItems is shorter than alColIndex, get throws. A null entry skips
                    // its column. If entry 0 is null, the row's values go into the empty category
                    // "".
                    ChartItemAttrib objColum = alChartItems.get(nCol);
                    if(objColum != null) {
                        strValue = TypeX.toString(objDataTable.rowData[nRow][nDataIndex]);
                        if(nCol == 0) {
                            strCategory = strValue;
                            bSeen = nFunc > 0 && objDataset.isContainCategory(strCategory);
                        } else {
                            // With an aggregate function each category is added once, taking the
                            // precomputed result, so later rows with the same category are
                            // skipped. The check uses the state before this row was added.
                            if(nFunc > 0) {
                                if(bSeen)
                                    continue;
                            }
                            // Cases 1 to 5 all make the same getFunctionResult call, so which
                            // aggregate applies is decided inside ChartFunction. An nFunc outside
                            // 0 to 5 adds nothing. Trace with an aggregate and rows (A,1), (A,2),
                            // (B,3): A is added once at the first row, the second row is skipped,
                            // and B is added at the third.
                            switch (nFunc) {
                                case 0:
                                    if(StringLib.isEmpty(strValue) && bNullToZero == false) {
                                        objDataset.addNull(strColumn, strCategory);
                                    } else {
                                        double dValue = TypeX.toDouble(strValue);
                                        objDataset.addValue(dValue, strColumn, strCategory);
                                    }
                                    break;
                                case 1:
                                    double dSumResult = objChartFunction.getFunctionResult(strCategory, nCol);
                                    objDataset.addValue(dSumResult, strColumn, strCategory);
                                    break;
                                case 2:
                                    double dCountResult = objChartFunction.getFunctionResult(strCategory, nCol);
                                    objDataset.addValue(dCountResult, strColumn, strCategory);
                                    break;
                                case 3:
                                    double dAvgResult = objChartFunction.getFunctionResult(strCategory, nCol);
                                    objDataset.addValue(dAvgResult, strColumn, strCategory);
                                    break;
                                case 4:
                                    double dMaxResult = objChartFunction.getFunctionResult(strCategory, nCol);
                                    objDataset.addValue(dMaxResult, strColumn, strCategory);
                                    break;    
                                case 5:        
                                    double dMinResult = objChartFunction.getFunctionResult(strCategory, nCol);
                                    objDataset.addValue(dMinResult, strColumn, strCategory);
                                    break;
                            }
                        }
                    }
                } //end for(col)
            } //end if(rowdata)
        } //end for(row)
        return objDataset;
     }
    
    /**
     * Return XYZ dataset
     * @param objDataTable
     * @param alChartItems
     * @param nFunc
     * @param alColIndex
     * @return
     */
    public XYZDataSet getXYZDataset(JBinDataTable objDataTable, ArrayList<ChartItemAttrib> alChartItems, int nFunc, ArrayList<Integer> alColIndex) {
        XYZDataSet dataset = new XYZDataSet();
        // Sized by rowCount, so null rows leave zeros in place and add an empty category, keeping
        // later categories aligned with the data indices.
        double[][] data = new double[3][objDataTable.rowCount];
        
        // The column at position 0 gives the label, position 1 gives y, and position 2 gives z.
        // Positions beyond 2 are read but not stored.
        for(int nRow = 0; nRow < objDataTable.rowCount; nRow++){
            Object[] arRowDatas = objDataTable.rowData[nRow];
            if(arRowDatas != null) {
                for(int nCol = 0; nCol < alColIndex.size(); nCol++) {
                    int nDataIndex = alColIndex.get(nCol);
                    // Cells here must be non-null Strings, because the cast and trim fail
                    // otherwise.
                    String strValue = ((String) objDataTable.rowData[nRow][nDataIndex]).trim();
                    if(nCol == 0) { //category, String type
                        String strCategory = strValue;
                        dataset.addCategory(strCategory);
                    }   else if (1 == nCol) {
                        // x is the row number, not a table value; for example, row 3 gets x = 3.
                        data[0][nRow]= nRow;
                        data[1][nRow]= TypeX.toDouble(strValue);
                    } else if (2 == nCol) {
                        // z is divided by 50, so a cell of 250 becomes 5.0.
                        data[2][nRow]= TypeX.toDouble(strValue)/50;
                    }               
                }
            } else {
                dataset.addCategory("");
            }  //end if
        } //end for
        // The series length is rowCount, whatever the number of null rows.
        dataset.addSeries(data);
        return dataset;
     }    
}
