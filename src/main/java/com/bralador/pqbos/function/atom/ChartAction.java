/*
 * Loads data for one chart atom and renders it. It picks the atom by variable name, or the
 * document's first chart when that name does not resolve. Only when the chart's data type is 0
 * does it build the query, preprocess it, run it through DataService and pass the resulting table
 * to the chart. Service errors appear as short toasts, and a session timeout fires a LOGIN_AGAIN
 * model event instead.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ChartAction extends SearchAction{
	/**
	 * The public executeSearch sets both fields before calling the private overload, which reads
	 * them.
	 */
	ChartAttrib m_objAttr;
	ChartAtom m_objChart;

	public ChartAction(LightJDoc objDoc) {
		super(objDoc);
	}

	public void executeSearch(String strRefChartVar) {
		Atom objSearchAtom = m_objDoc.getAtomByVarName(strRefChartVar);
		if(objSearchAtom == null){
			ArrayList<ChartAtom> alChartAtoms = m_objDoc.getChartAtomList();
			// An unknown variable name falls back to the first chart in the document, or to
			// nothing when there are no charts.
			objSearchAtom = alChartAtoms.size() > 0 ? alChartAtoms.get(0) : null;
		}
			
		// Without a SQL model, or when the atom found is not a chart, the call does nothing.
		if(objSearchAtom != null && m_objSQLModel != null && objSearchAtom.isClassOf(ChartAtom.class)){
			m_objChart = (ChartAtom)objSearchAtom;
			m_objAttr = (ChartAttrib)m_objChart.getAttrib();
			// chart data type 0: data comes from a query
			if(m_objAttr.getChartDataType() == 0){
				executeSearch();
			}
		}
	}
	
	private void executeSearch(){
        int nSqlIndex = m_objChart.getSQLIndex();
        // Uses the same selector 4 as ComboAction, with the chart's own SQL index.
        DocQueryMgr objQueryMgr = m_objChart.getDBMaster().getAtSQLManager(4, nSqlIndex);
        int nDBIndex = objQueryMgr.getDBIndex();        
        String strQuery; 
        
        // sql mode 5: user-defined query
        if(objQueryMgr.getSqlMode() == 5){
        	strQuery = objQueryMgr.getUserDefineSQL();
        } else {
        	// Any other mode builds the query from the chart's DB master.
        	strQuery = objQueryMgr.toQuery(m_objChart.getDBMaster(), 0, false, false, false);
        }

        // Preprocessing applies to user-defined queries too, so both kinds get dialect conversion
        // and variable substitution.
        strQuery = getPreProcessedQuery(strQuery, nDBIndex);
        String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
        boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);

        try {
        	// A null table leaves the chart as it was.
        	JBinDataTable objTable = DataService.executeOpenX(strQuery, "44", nDBIndex, strModuleKey, bLocal);
      	    if(objTable != null){ 
      	    	handleResult(objTable, objQueryMgr.getSelectAtomList());
            }
        } catch(PQRemoteException e){
        	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (PQDataServiceException e) {
        	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (PQLocalDBException e) {
        	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (PQSessionTimeOutException e) {
        	m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
        }
	}
	
	private void handleResult(JBinDataTable objTable, String[] arAtomList){
 	   // Passes the query's select atom list along with the table so the chart receives both
 	   // together.
 	   m_objChart.makeChart(objTable, arAtomList);
	}
}
