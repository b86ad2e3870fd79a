/*
 * Holds one chart item's settings: its name and title, the category and function code that
 * ChartFunction reads, the chart type, its database source fields, and y-axis range and low-bound
 * options, all set through plain setters.
 */
package com.bralador.pqbos.chart.data;

public class ChartItemAttrib {
	
	private String m_strItemName;
	private String m_strItemTitle;
	private String m_strChartCategory;
	private int m_nChartFunction;
	private int m_nChartType;
	private int m_nDBIndex;
	private String m_strDataType;
	private String m_strDBName;
	private String m_strFieldName;
	private String m_strTableName;
	private String m_strHidden;
	private int m_nDataSize;
	
	//yAxis에 Range를 주기위함
	private int m_nYRangeLow = 0;
	private int m_nYRangeHigh = 100;
	
	//yAxis Option
	private int m_nYLowType = 0;
	private int m_nYLowValue = 0;

	
	public String getHidden() {
		return m_strHidden;
	}
	
	public int getDataSize() {
		return m_nDataSize;
	}
	
	public int getDBIndex() {
		return m_nDBIndex;
	}
	
	/**
	 * ChartFunction aggregates an item only when this is "1".
	 */
	public String getChartCategory() {
		return m_strChartCategory;
	}
	
	/**
	 * The function code as ChartFunction reads it: 1 sum, 2 count, 3 average, 4 max, 5 min.
	 */
	public int getChartFunction() {
		return m_nChartFunction;
	}
	
	public int getChartType() {
		return m_nChartType;
	}
	
	public String getDataType() {
		return m_strDataType;
	}
	
	public String getDBName() {
		return m_strDBName;
	}
	
	public String getFieldName() {
		return m_strFieldName;
	}
	
	public String getItemName() {
		return m_strItemName;
	}
	
	public String getItemTitle() {
		return m_strItemTitle;
	}
	
	public String getTableName() {
		return m_strTableName;
	}
	
	public void setHidden(String hidden) {
		this.m_strHidden = hidden;
	}
	
	public void setDataSize(int dataSize) {
		this.m_nDataSize = dataSize;
	}
	
	public void setDBIndex(int dBIndex) {
		m_nDBIndex = dBIndex;
	}
	
	public void setChartCategory(String chartCategory) {
		this.m_strChartCategory = chartCategory;
	}
	
	public void setChartFunction(int chartFunction) {
		this.m_nChartFunction = chartFunction;
	}
	
	public void setChartType(int chartType) {
		this.m_nChartType = chartType;
	}
	
	public void setDataType(String dataType) {
		this.m_strDataType = dataType;
	}
	
	public void setDBName(String dBName) {
		this.m_strDBName = dBName;
	}
	
	public void setFieldName(String fieldName) {
		this.m_strFieldName = fieldName;
	}
	
	public void setItemName(String itemName) {
		this.m_strItemName = itemName;
	}
	
	public void setItemTitle(String itemTitle) {
		this.m_strItemTitle = itemTitle;
	}
	
	public void setTableName(String tableName) {
		this.m_strTableName = tableName;
	}
	
	/**
	 * Copies only name, title, category, function and type from objAttr; the database fields,
	 * hidden flag, data size, index and y-axis settings keep their current values.
	 */
	public void cloneValue(ChartItemAttrib objAttr)
	{
		m_strItemName = objAttr.getItemName();
		m_strItemTitle = objAttr.getItemTitle();
		m_strChartCategory = objAttr.getChartCategory();
		m_nChartFunction = objAttr.getChartFunction();
		m_nChartType = objAttr.getChartType();
	}
	
	public int getYRangeLow()
	{
		return m_nYRangeLow;
	}
	
	public void setYRangeLow(int nYLow)
	{
		m_nYRangeLow = nYLow;
	}
	
	public int getYRangeHigh()
	{
		return m_nYRangeHigh;
	}
	
	public void setYRangeHigh(int nYHigh)
	{
		m_nYRangeHigh = nYHigh;
	}
	
	public int getYLowType()
	{
		return m_nYLowType;
	}
	
	public void setYLowType(int nYLow)
	{
		m_nYLowType = nYLow;
	}
	
	public int getYLowValue()
	{
		return m_nYLowValue;
	}
	
	public void setYLowValue(int nYLowValue)
	{
		m_nYLowValue = nYLowValue;
	}
	
}
