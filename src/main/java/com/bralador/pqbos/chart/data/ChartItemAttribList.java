/*
 * Turns a list of semicolon-separated chart item descriptions into ChartItemAttrib objects, then
 * moves every item whose category is "0" to the front. Parsing runs once, from the list
 * constructor. getItemAttribList hands out the internal list itself, so changes a caller makes to
 * it are seen here.
 */
package com.bralador.pqbos.chart.data;

import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class ChartItemAttribList {
    private ArrayList<ChartItemAttrib> m_alItemAttribList = new ArrayList<ChartItemAttrib>();
    
    public ChartItemAttribList(){
        
    }
    
    public ChartItemAttribList(ArrayList alChartItems){
        makeItemAttribList(alChartItems);
    }
    
    /**
     * Fill attribute to item
     */
    private void makeItemAttribList(ArrayList alChartItems){
        //1. initialize all chart item
        for ( int i=0; i<alChartItems.size(); i++ ) {
            ChartItemAttrib objChartItemAttrib = new ChartItemAttrib();
            Object objChartItem = alChartItems.get(i);
            // Each item is read through toString, trimmed and split on ';'. Indices 0 to 7 must be
            // present or an ArrayIndexOutOfBoundsException is thrown. split drops trailing empty
            // fields, so blank fields at the end make the array shorter.
            String[] strSplits = objChartItem.toString().trim().split(";");
            
            objChartItemAttrib.setTableName(strSplits[0]);      //table
            objChartItemAttrib.setFieldName(strSplits[1]);      //fieldname
            // Integer.parseInt throws NumberFormatException when this field is not numeric.
            objChartItemAttrib.setDBIndex(Integer.parseInt(strSplits[2]));
            objChartItemAttrib.setItemTitle(strSplits[4]);      //Title
            objChartItemAttrib.setItemName(strSplits[3]);       //item name
            objChartItemAttrib.setChartCategory(strSplits[5]);  //category axis, 0:X-Axis
            objChartItemAttrib.setChartFunction(TypeX.toInt(strSplits[6]));   //function
            objChartItemAttrib.setChartType(TypeX.toInt(strSplits[7]));       //chart-type
            //Config options
            if(9 < strSplits.length) {
                // Once there are more than 9 fields, indices 10 and 11 are required as well.
                objChartItemAttrib.setDBName(strSplits[9]);
                objChartItemAttrib.setDataType(strSplits[10]);
                objChartItemAttrib.setDataSize(Integer.parseInt(strSplits[11]));
                // Once there are more than 12 fields, indices 13 and 14 are required too. Index 15
                // is optional, and "" is passed when it is missing.
                if(12 < strSplits.length) {
                    objChartItemAttrib.setYRangeLow(TypeX.toInt(strSplits[12]));
                    objChartItemAttrib.setYRangeHigh(TypeX.toInt(strSplits[13]));
                    objChartItemAttrib.setYLowType(TypeX.toInt(strSplits[14]));
                    objChartItemAttrib.setYLowValue(TypeX.toInt((15 < strSplits.length) ? strSplits[15] : ""));                                    
                }
            }
            m_alItemAttribList.add(objChartItemAttrib);         
        }
        
        //2. X-Axis는 맨앞으로 삽입
        for (int j=0; j < m_alItemAttribList.size(); j++) {
            // Removing at j and inserting at 0 shifts only the items already visited, so each item
            // is still checked once. Several "0" items end up in reverse order: [A, B0, C0]
            // becomes [B0, A, C0] and then [C0, B0, A].
            ChartItemAttrib objItem = m_alItemAttribList.get(j);
            if((objItem.getChartCategory()).equals("0")){
                if(j > 0) {
                    m_alItemAttribList.remove(j);
                    m_alItemAttribList.add(0, objItem);
                }
            }
        }
    }

    public ArrayList<ChartItemAttrib> getItemAttribList(){
        return m_alItemAttribList;
    }    
}
