/*
 * Fills the option lists of the combo atoms named in the given variable list. For each name that
 * resolves to a Combo with a query manager, it builds and runs the combo's query. The result goes
 * straight into the combo, or, when the combo belongs to a scroll atom, into the combo view on
 * each page row. A failure on one combo shows a toast or fires LOGIN_AGAIN, and the loop then
 * moves on to the next name.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ComboAction extends SearchAction{
	/**
	 * Holds the caller's list reference, so the names are read when executeSearch runs, not when
	 * the action is built.
	 */
	private ArrayList<String> m_alComblVarList;
	
	public ComboAction(LightJDoc objDoc, ArrayList<String> alComboVarList){
		super(objDoc);
		m_alComblVarList = alComboVarList;
	}

	public void executeSearch(){
		int nLen = m_alComblVarList.size();
		
		for (int i = 0; i < nLen; i++) {
			Atom objAtom = m_objDoc.getAtomByVarName(m_alComblVarList.get(i));
			
			// Names that do not resolve, or that resolve to non-combo atoms, are skipped without
			// notice.
			if(objAtom != null && objAtom.isClassOf(Combo.class)){
				Combo objCombo = (Combo)objAtom;
				DBMaster objDBMaster = objCombo.getDBMaster();
		        DocQueryMgr objQueryMgr = objDBMaster.getAtSQLManager(4, objCombo.getSQLIndex());
	
		        // A combo with no query manager for its SQL index is skipped.
		        if (objQueryMgr != null) {  
		        	String strQuery = getQuery(objCombo, objQueryMgr);
		            // An empty query means there is nothing to run, so that combo is left
		            // unchanged.
		            if(!"".equals(strQuery)){
		                int nDBIndex = objQueryMgr.getDBIndex();
		                String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
		                // Stays null when any of the caught exceptions occurs, so the combo is
		                // left unchanged for that name.
		                JBinDataTable objDataTable = null;
				
		                try {
			                objDataTable = DataService.executeOpenX(strQuery, "24", nDBIndex, strModuleKey, m_objSQLModel.isLocalDB(nDBIndex));
			        	} catch(PQRemoteException e){
		                	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		                } catch (PQDataServiceException e) {
		                	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		                } catch (PQLocalDBException e) {
		                	Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		                } catch (PQSessionTimeOutException e) {
		                	m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
		                }
				
		                if(objDataTable != null){
					        // A standalone combo takes the table directly; a scrolled one needs
					        // every row view updated.
					        if(objCombo.getScrollAtom() == null) {
		                        objCombo.setOptionList(objDataTable);
		                    } else {
		                        setScrollOptionList(objCombo, objDataTable);
		                    }
		                }
		            }
		        }
	        }	
		}
	}
	
	private void setScrollOptionList(Combo objCombo, JBinDataTable objDataTable){
        try {
            Scrollable objScrollableCombo = objCombo.getScrollAtom();
            // One pass per page row. With a page row count of 10, views 0 to 9 each receive the
            // same table, looked up by the combo's proper variable name.
            int nRowCount = ((ScrollAttrib)objScrollableCombo.getAttrib()).getPageRow();

	        for(int nRow = 0; nRow < nRowCount; nRow++) {
                ComboofAtom mComboofAtom = (ComboofAtom)objScrollableCombo.getView(nRow, objCombo.getAttrib().getProperVar());
                mComboofAtom.setOptionList(objDataTable, mComboofAtom);
	        }
            ((ComboAttrib)objCombo.getAttrib()).setDBMemory(objDataTable);
        } catch(NullPointerException e){
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
	}
	
	/**
	 * Builds the query with selector 3, then applies the same conversion and replacement as
	 * getPreProcessedQuery. Because it reads m_objSQLModel directly, it requires the document to
	 * have a SQL model.
	 */
	private String getQuery(Combo objCombo, DocQueryMgr objQueryMgr){
		String strQuery = objQueryMgr.toQuery(objCombo.getDBMaster(), 3, false, false);
	    int nDBIndex = objQueryMgr.getDBIndex();
		strQuery = m_objSQLModel.convertQuery(strQuery, nDBIndex);
		return replaceQuery(strQuery, m_objSQLModel.isLocalDB(nDBIndex), nDBIndex);
	}
}
