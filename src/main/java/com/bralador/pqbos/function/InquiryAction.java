/*
 * Drives the read side of a document screen: it sorts each view's database-bound atoms into key
 * groups, prepares max-value SQL for auto-load input fields, and on each load fills the screen
 * from the database or from a service result. init() must run before load(), changeTitle() or
 * getAutoInc(), because they walk the key groups and max queries it builds. load() first lets
 * prepareDBIO() derive last numbers and choose between new-record input mode and a search. After
 * that, loadRecord() reads one row per key group and whole tables for scroll atoms, recording a
 * save or modify state on each group. When the enterprise service flag is on, load() stores the
 * service's QueryHelper, and the later steps take rows, tables and scalar results from it instead
 * of running SQL.
 */
package com.bralador.pqbos.function;

import android.util.Log;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.enterprise.EnterpriseEnvironment;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.helper.QueryHelper;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.function.atom.ComboAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.MaxQuery;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Holds the per-load state that the steps below share: the remaining-search flag, the cached max
 * queries, the optional QueryHelper and a pending reference-variable string. getLastNumber writes
 * the flag, and prepareDBIO and getAutoInc read it. The key group list itself is inherited.
 */
public class InquiryAction extends DefaultAction
{
    /**
     * Set to 1 at the start of prepareDBIO. getLastNumber lowers it to -1 when an auto-load key
     * field has no usable value, or to 0 when that field is also empty and auto-increasing. A
     * value of 0 puts the screen into new-record input mode and makes getAutoInc return true.
     */
    private int m_nRemainSearchData;
    /**
     * Group count copied from the key group list each time changeTitle runs; nothing else here
     * reads it.
     */
    private int m_nGroupSize;
    /**
     * Max-value queries built once by init() from every view and searched by variable name in
     * findMaxQuery. The SQL still holds [var] placeholders and atom field names, which
     * getMaxQuery(Atom) resolves at call time.
     */
    private ArrayList<MaxQuery> m_alMaxQuery;
    
    /**
     * Assigned only in load() when the enterprise service is enabled. loadLastNumb,
     * touchLoadRecord and loadScrollData read it only under the same flag, so on that path load()
     * must have run first.
     */
    protected QueryHelper m_queryHelper; 
    
    /**
     * Reference-variable data set through setRefVarInfo. It is applied only when prepareDBIO
     * enters new-record input mode and is then reset to empty, so it is sent once.
     */
    private String m_strRefVarInfo = "";
    
    public InquiryAction(LightJDoc objDoc, SQLModel objSqlModel)
    {
        super(objDoc, objSqlModel);
    }
    
    /**
     * Builds key groups before max queries and module keys. load() and changeTitle() depend on the
     * group list filled here.
     */
    public void init()
    {
        m_alDefaultKeyGroup = getDefaultKeyInfoManager();
        m_alMaxQuery = initMaxQuery();
        m_objSQLModel.setModulekeys(m_objDoc.getModuleKeyInfo());
       
        // Combo data is searched up front only when the document declares combo variables; an
        // empty list skips ComboAction entirely.
        if(m_objDoc.getComboVarList().size() > 0)
        {    
            new ComboAction(m_objDoc, m_objDoc.getComboVarList()).executeSearch();
        }
    }  
    
    public ArrayList<DefaultKeyGroup> getDefaultKeyGroups()
    {
        return m_alDefaultKeyGroup;
    }
    
    /**
     * For each view, splits its load-field atoms into a normal list and a scroll list, turns each
     * list into key groups tagged with the view's tab ID, then sorts all groups by order.
     * Collections.sort is stable, so groups with equal order keep view order, and within a view
     * normal groups stay ahead of scroll groups.
     */
    private ArrayList<DefaultKeyGroup> getDefaultKeyInfoManager()
    {
        ArrayList<DefaultKeyGroup> alGroup = new  ArrayList<DefaultKeyGroup>();
        
        CObArray arView = m_objDoc.getViewList();
        for(int nIndex = 0; nIndex < arView.getCount(); nIndex++)
        {
            Object objView = arView.get(nIndex);
            
            ArrayList<Atom> alLoadFieldAtom 
                    = ((LightDMTView)objView).getLoadFieldAtomList();
            
            ArrayList<Atom> alNormalAtomList = new ArrayList<Atom>();
            ArrayList<Atom> alScrollAtomList = new ArrayList<Atom>();
            for(Atom objAtom : alLoadFieldAtom)
            {
                // The scroll test compares exact classes. A subclass of Scrollable other than
                // MatrixScrollAtom is therefore not treated as a scroll here and goes through the
                // DB-index branch instead.
                Class atomClass = objAtom.getClass();
                if(Scrollable.class == atomClass
                        || MatrixScrollAtom.class == objAtom.getClass())
                {
                    CObArray objRelationFieldAtomList 
                            = ((Scrollable)objAtom).getRelationFieldAtomList();
                
                    // The scroll atom itself joins the scroll list only when it has both a SQL
                    // index and a DB index; its relation atoms below need only a DB index.
                    if(-1 < objAtom.getSQLIndex() && -1 < objAtom.getDBIndex())
                        alScrollAtomList.add(objAtom);
                
                    // Table 정렬에 있는 모든 Atom은 SELECT한다.
                    for(int i = 0; i < objRelationFieldAtomList.getCount(); i++)
                    {
                        Atom objRelationFieldAtom = (Atom)objRelationFieldAtomList.get(i);
                        String strVarName = objRelationFieldAtom.getVarName();
                        // Each relation entry is resolved again through the document by variable
                        // name, and it is that document atom, not the list entry, that gets added.
                        // Names the document does not know are skipped.
                        objAtom = m_objDoc.getAtomByVarName(strVarName);
                        if((objAtom != null) && (-1 < objAtom.getDBIndex()))
                            alScrollAtomList.add(objAtom);
                    } 
                }
                else if(-1 < objAtom.getDBIndex())
                {
                    // A non-scroll atom with scroll bind type 1 is grouped with this view's scroll
                    // atoms; any other bind type makes it a normal key atom.
                    if(1 != objAtom.getScrollBindType())
                        alNormalAtomList.add(objAtom);
                    else
                        alScrollAtomList.add(objAtom);
                }
            }
            ArrayList<DefaultKeyGroup> alDefaultKeyGroupNormal 
                    = makeDefaultKeyGroup(alNormalAtomList, nIndex) ;   // Normal Group
            ArrayList<DefaultKeyGroup> alDefaultKeyGroupScroll 
                    = makeDefaultKeyGroup(alScrollAtomList, nIndex) ;   // Scroll Group
            // makeDefaultKeyGroup returns null for an empty list, so a view with no normal atoms,
            // or no scroll atoms, contributes nothing of that kind.
            if(alDefaultKeyGroupNormal != null)
                alGroup.addAll(alDefaultKeyGroupNormal);
            if(alDefaultKeyGroupScroll != null)
                alGroup.addAll(alDefaultKeyGroupScroll);  
        }
        Collections.sort(alGroup, new KeyGroupComparator()); 
        
        return alGroup; 
    }

    /**
     * 같은 테이블(스크롤)의 Atom끼리 묶어 DefaultKeyGroup 목록을 만든다.
     * 목록이 비어 있으면 null을 반환한다.
     */
    private ArrayList<DefaultKeyGroup> makeDefaultKeyGroup(ArrayList<Atom> alAtomList, int nTabId)
    {
        // Grouping is first fit. Each atom is compared with every member of the existing groups in
        // creation order and joins the first group that holds a match; otherwise it starts a new
        // group. Example: atoms on tables A, B and a (case differs), all without scroll names,
        // give the groups [A, a] and [B].
        ArrayList<ArrayList<Atom>> alTmpDefaultGroup = new  ArrayList<ArrayList<Atom>>();
        ArrayList<DefaultKeyGroup> alDefaultGroup = new  ArrayList<DefaultKeyGroup>();
        
        if(null != alAtomList  && 0 != alAtomList.size())
        {
            // Group별로 Atom들 구별
            for(int i = 0;i < alAtomList.size();i++)
            {
                Atom objAtom = alAtomList.get(i);
                
                boolean bContain = false;
                for(ArrayList<Atom> alTmpGroup:alTmpDefaultGroup)
                {
                    for(Atom objTmpAtom : alTmpGroup)
                    {
                        if(isSameGroup(objAtom, objTmpAtom))
                        {
                            alTmpGroup.add(objAtom);
                            bContain = true; 
                            break;
                        }
                    }
                    
                    if(bContain)
                        break;
                }
                
                if(!bContain)
                {
                    ArrayList<Atom> alGroup = new ArrayList<Atom>();
                    alGroup.add(objAtom);
                    alTmpDefaultGroup.add(alGroup);
                }
            }
            
            int nGroupSize = alTmpDefaultGroup.size();
            
            for(ArrayList<Atom> alGroup : alTmpDefaultGroup)
            {
                DefaultKeyGroup objDefaultKeyGroup = new DefaultKeyGroup();
                
                // A group's table name, scroll name and order come from its first atom only. Later
                // members may have a different table name when isSameGroup matched them after
                // cutting at _OWNER_.
                Atom objFirst = alGroup.get(0);
                
                String strTableName = objFirst.getAttrib().getTableName();
                String strScrollName = objFirst.getScrollName();
                // Every group built in one call shares the same tab ID, because the ID depends
                // only on the view index.
                String strTabId = getTabID(nTabId);
                int nSQLIndex = -1;
                int nOrder = objFirst.getOrder();
                
                objDefaultKeyGroup.setTabID(strTabId);
                objDefaultKeyGroup.setTableName(strTableName);
                objDefaultKeyGroup.setScrollName(strScrollName);
                objDefaultKeyGroup.setDefaultKeyAtom(alGroup);
                objDefaultKeyGroup.setSQLIndex(nSQLIndex);
                objDefaultKeyGroup.setOrder(nOrder);
                
                alDefaultGroup.add(objDefaultKeyGroup);
            }
        }   
        else    
        {
            alDefaultGroup = null;   
        }

        return alDefaultGroup;
    }
    
    /**
     * 테이블 이름을 비교하여 같은 그룹일 경우 true를 반환
     * @param objAtom1
     * @param objAtom2
     * @return boolean
     */
    private boolean isSameGroup(Atom objAtom1, Atom objAtom2)
    {
        // Table names are compared upper-cased. When both scroll names are empty, only the table
        // names decide. Otherwise the scroll names must be equal, and different table names still
        // match if they agree up to _OWNER_. Example: ITEM_OWNER_A and item_owner_b in the same
        // scroll both become ITEM and match.
        boolean bSameGroup = false;
        
        String strTable1 = objAtom1.getAttrib().getTableName().toUpperCase();
        String strTable2 = objAtom2.getAttrib().getTableName().toUpperCase();
        
        String strScroll1 = objAtom1.getScrollName();
        String strScroll2 = objAtom2.getScrollName();
        
        if(StringLib.isEmpty(strScroll1) == true && StringLib.isEmpty(strScroll2) == true)
        {
            if(strTable1.equals(strTable2))
            {
                bSameGroup = true;
            }
        }
        else if(strScroll1.equals(strScroll2))
        {
            if(strTable1.equals(strTable2))
            {
                bSameGroup = true;
            }
            else
            {
                // The search starts at index 1 and needs a positive result, so a name that begins
                // with _OWNER_ is never cut down to an empty string.
                int nIndex = strTable1.indexOf("_OWNER_", 1);
                if(nIndex > 0)
                {
                    strTable1 = strTable1.substring(0, nIndex);
                }
                
                nIndex = strTable2.indexOf("_OWNER_", 1);
                if(nIndex > 0)
                {
                    strTable2 = strTable2.substring(0, nIndex);
                }
                
                if(strTable1.equals(strTable2))
                {
                    bSameGroup = true;
                }
            }
        }
        return bSameGroup;
    }
    
    /**
     * View 순번에 해당하는 TabID를 반환한다. 첫 View는 빈 문자열.
     */
    private String getTabID(int nViewIndex)
    {
        // Example: view 0 gives an empty ID, view 1 gives TabID0 and view 3 gives TabID2.
        String strTabID = "";
        
        if(nViewIndex > 0)
        {
            // First View에선 TabID가 없다.
            // 따라서 비교를 하게되면 index가 하나 동기화가 맞지 않는다.
            strTabID = "TabID" + (nViewIndex-1);
        }
        
        return strTabID;
    }

    /**
     * Concatenates the max queries of every non-null view in view order. getMaxQuery starts a
     * fresh reference list on each call, so a max query's WHERE clause only refers to earlier
     * fields of the same view.
     */
    private ArrayList<MaxQuery> initMaxQuery()
    {
        ArrayList<MaxQuery> alMax = new  ArrayList<MaxQuery>();
        
        CObArray arView = m_objDoc.getViewList();
        
        int nViewCount = arView.getCount();
        
        for(int i = 0;i < nViewCount;i++)
        {
            LightDMTView objView = (LightDMTView)arView.get(i);
            if(objView != null)
            {
            	ArrayList<MaxQuery> alMaxQuery = getMaxQuery(objView.getLoadFieldAtomList());
            	if(alMaxQuery != null && alMaxQuery.size() != 0)
            		alMax.addAll(alMaxQuery);
            }
        }
        
        return alMax;
    }
    
    /**
     * The value waits for the next prepareDBIO that enters new-record input mode; a load that
     * searches instead leaves it pending.
     */
    public void setRefVarInfo(String strRefVarInfo)
    {
        m_strRefVarInfo = strRefVarInfo;
    }
    
    /**
     * Returns -1 when no record load runs, that is when bLoadData is false or prepareDBIO returned
     * false; otherwise it returns loadRecord's result. The operation code decides whether
     * prepareDBIO and loadRecord clear the screen, how last numbers are incremented and whether
     * the first group may abort the load.
     */
    public int load(boolean bLoadData, int nDBOperation) 
    {
        int nResult = -1;   
        
        // Program status is reset on every load; prepareDBIO sets it to input mode only for a new
        // record.
        ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_NONE);
        
        int nDBIOOption = nDBOperation;
        
        // Instant Load 시에만 기본 Ref. Var에 의한 Data Load가 가능하다.
        if(!bLoadData && ( 4 == nDBOperation || 5 == nDBOperation))
        {
            // Only the option reported to the script changes here. With operation 4 or 5 and no
            // data load, the script sees 0 instead of the operation. Example: load(false, 5)
            // reports 0 and returns -1.
            nDBIOOption = 0;
        }
        
        if(EnterpriseEnvironment.getUseService())
        {
            ServiceParameter serviceParameter = (ServiceParameter)m_objDoc.MakeServiceParameter();
            EnterpriseService service = (EnterpriseService)m_objDoc.GetEnterpriseService();
            // The service runs with the original operation code. Its QueryHelper is stored before
            // prepareDBIO because loadLastNumb reads results from it during that step.
            service.ExecuteService(serviceParameter, bLoadData, nDBOperation);  
            m_queryHelper = service.getQueryHelper();
        } 
        
        // When no last number is found, or new-record input mode is chosen, no record is read.
        // Ending images and text are still loaded when bLoadData is true.
        if (!prepareDBIO(nDBOperation))
        {
            if (bLoadData)
            {
                loadEnding();
            }
        }
        else
        {
            int i;
            
            // nDBIOOption differs from nDBOperation only when bLoadData is false, so the value
            // handed to loadRecord always equals nDBOperation.
            if (bLoadData)
                i = nDBIOOption;
            else
                i = nDBOperation;
    
            if (bLoadData)
            {
                nResult = loadRecord(i);
                loadEnding();
            }
        }
        
        // Script 실행 인자
        String[] arParam = new String[4];
        // Script arguments in order: the constant 3, the possibly reset operation option, the load
        // result, and 0.
        arParam[0] = String.valueOf(3);
        arParam[1] = String.valueOf(nDBIOOption);
        arParam[2] = String.valueOf(nResult);
        arParam[3] = String.valueOf(0);
        
        // The caption is updated before the script runs, so the script sees the save or modify
        // caption this load decided.
        changeTitle();
       
        m_objDoc.executeScriptAction(-1, 42, arParam, true);
        
        return nResult;
    }
    
    /**
     * Finds the save action by using the localized save text as a variable name, and returns false
     * when it or its button is missing. Each group overwrites the caption in turn, so the last
     * group decides: save types 0 then 1 show the modify text. With no groups the caption is left
     * as it is and true is still returned.
     */
    public boolean changeTitle()
    {
        boolean bResult = false;
        
        m_nGroupSize = m_alDefaultKeyGroup.size();
        
        String strSave = ContextApplication.getInstance().getResources().getString(R.string.lay_save);
        String strSaveName = new String(strSave);
        
        Action pAction = (Action)m_objDoc.getAtomByVarName(strSaveName);
        if((pAction == null) || (!(pAction instanceof Action)))
        { 
            return bResult;
        }
        
        ActionAttrib pAttrib = (ActionAttrib)pAction.getAttrib() ;
        ButtonofAtom pWnd = pAction.getWndButton();
        if((pAttrib == null) || (pWnd == null))
        {
            return bResult;
        }
        
        String strModify = ContextApplication.getInstance().getResources().getString(R.string.lay_modify);
        
        for (int i =0;i < m_nGroupSize;i++) 
        {
            DefaultKeyGroup objDefaultKeyGroup = m_alDefaultKeyGroup.get(i);       
        
            if(objDefaultKeyGroup.getSaveType() == 0)
                pWnd.setText(strSave);
            else
                pWnd.setText(strModify);
        }
        
        bResult = true;
        
        return bResult;
    }
    
    /** 저장 버튼 타이틀 초기화
     *  
     */
    public void setTitleInit()
    {   
        // Uses the same lookup as changeTitle and puts the save text back on the button, whatever
        // the groups' save types are.
        String strSaveName = ContextApplication.getInstance().getResources().getString(R.string.lay_save);
    
        Action pAction = (Action)m_objDoc.getAtomByVarName(strSaveName);
        if(pAction != null)
        {
            ButtonofAtom pWnd = pAction.getWndButton();
            pWnd.setText(ContextApplication.getInstance().getResources().getString(R.string.lay_save));
        }
    }
    
    /**
     * Runs the last-number scan in save mode, which writes no atom values, and reports whether an
     * empty auto-increasing key field was found. The flag is not reset here, so when no auto-load
     * field needs a max query the answer reflects the previous scan.
     */
    public boolean getAutoInc(int nDBOperation)
    {
        getLastNumber(true, nDBOperation);
        
        return 0 == m_nRemainSearchData;
    }
    
    /**
     * loadLastNumb is called in save mode, so it leaves the atom untouched and yields the atom's
     * current value. That value is returned only when the scalar query below hits one of the
     * caught errors. Otherwise the result is the scalar from a freshly built max query, or empty
     * when no query can be built.
     */
    public String getAtomLastNumber(Atom objLoadAtom)
    {
        String strValue = loadLastNumb(objLoadAtom, true, false, false, 0);
        
        // loadLastNumb가 쓰는 MaxQuery 구해서 실행
        ArrayList<Atom> alAtom = new ArrayList<Atom>();
        
        // An empty reference list means the WHERE clause holds at most the prefix LIKE condition.
        // The cached query, by contrast, also filters on earlier fields of the same table.
        MaxQuery objMaxQuery = getLastNumber(objLoadAtom, alAtom);
        String strQuery = (objMaxQuery == null) ? "" : objMaxQuery.getMaxQuery();
        
        if (StringLib.isEmpty(strQuery))
        {
            strValue = "";  
        }
        else
        {
            // Convert SQL field name to DBMS field name.
            strQuery = m_objSQLModel.convertQuery(strQuery, objLoadAtom.getDBIndex());
            
            // Replace SQL variable name to datum value.
            strQuery = SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);
            
            try
            {
                int nDBIndex = objLoadAtom.getDBIndex();
                String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
                
                // The scalar runs against the atom's own DB index and module key, and on the local
                // database when the SQL model marks that index as local.
                strValue =  DataService.executeOpenScalarX(strQuery, "11",
                                                        nDBIndex, strModuleKey, m_objSQLModel.isLocalDB(nDBIndex));
            }
            catch(PQRemoteException e)
            {
                // Remote, data-service and local-database errors are only shown as short toasts
                // and leave strValue as it was; a session timeout instead makes the document fire
                // a login-again event.
                Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            catch(PQDataServiceException e)
            {
                Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            catch(PQLocalDBException e)
            {
                Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } 
            catch(PQSessionTimeOutException e)
            {
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
            } 
        }
        
        return strValue;
    }
    
    /**
     *	DB 작업 선행작업
     */
    private boolean prepareDBIO(int nDBOperation)
    {
        // Returns true only when a last number was found and the screen is not switched to
        // new-record input mode; load() reads records only on true. Examples: an empty last number
        // returns false with nothing cleared; an empty auto-increasing key field sets the flag to
        // 0, enters input mode and returns false.
        boolean bResult = false;
        
        // 자동 증가시키면서 최종 번호가 있다면 입력 모드
        m_nRemainSearchData = 1;
        
        // This scan runs with bSave false, so it writes the derived last numbers into the key
        // atoms and may lower m_nRemainSearchData from the 1 set just above.
        String strLastNumb = getLastNumber(false, nDBOperation);

        if (StringLib.isEmpty(strLastNumb))
        {
            // NOT Error
        }
        else
        {
            // A flag of 0 means an empty auto-increasing key field. The screen is cleared unless
            // the operation is -1. Then each Input, DateAtom or Combo key atom with a variable
            // name gets its atom operation run, and every group is marked save type 0 for a new
            // record.
            if (0 == m_nRemainSearchData) // 자동 증가 참조일 때
            {
                // 화면의 입력필드 값 제거.
                if (-1 != nDBOperation)
                    m_objDoc.emptyAtomList(-1, 4113, true);
                
                for (DefaultKeyGroup objGroup : m_alDefaultKeyGroup)
                {
                    ArrayList<Atom> alAtomList = objGroup.getDefaultKeyAtom();
                    
                    // Default Key영역 Atom을 empty 한다.
                    for(int i = 0;i < alAtomList.size();i++)
                    {
                        Atom objAtom = alAtomList.get(i);
    
                        String strProperVar = objAtom.getVarName();
                        
                        if(StringLib.isEmpty(strProperVar) == false)                 
                        {
                            if( (objAtom instanceof Input) ||
                                (objAtom instanceof DateAtom) || 
                                (objAtom instanceof Combo))
                            {
                                m_objDoc.executeAtomOperation(objAtom);
                            }
                        }
                    }
                    
                    objGroup.setSaveType(0);
    
                    // 입력 모드임을 기록한다.
                    ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_INPUT);
                }
                
                // 신규일때 Ref. Var 처리 추가
                if(!StringLib.isEmpty(m_strRefVarInfo))
                {
                    // The pending reference data is sent only after the screen clear and the atom
                    // operations, so the values it sets are not emptied by them.
                    new ConnectionModel().setSendDataInfo(m_strRefVarInfo, m_objDoc);
                    m_strRefVarInfo = "";   // 처리완료후 반드시 Clear...
                }
                
            }
            else
            {
                // Here the flag is 1 or -1. It is 1 when no auto-load key field lacked a valid
                // value. In that case, for an operation other than 0, 1 or 2, the screen is
                // cleared before the search unless some key atom is a BindPopup.
                if (-1 != m_nRemainSearchData && 1 != nDBOperation 
                    && 2 != nDBOperation && 0 != nDBOperation)// 자동 증가시키면서 번호 질의할 때
                {
                    
                    boolean bIsBindPopup = false;
                        
                    for (DefaultKeyGroup objGroup : m_alDefaultKeyGroup)
                    {
                        ArrayList<Atom> alAtomList = objGroup.getDefaultKeyAtom();                
                        
                        
                        for(int i = 0; i < alAtomList.size(); i++) 
                        {
                            Atom objAtom = alAtomList.get(i);
                            if(objAtom instanceof BindPopup)
                                bIsBindPopup = true;
                        }
                    }
                    
                    // 호출 스크린이 BindPopup으로 호출된 창일 경우를 빼야 한다.
                    // 호출화면에서 Selection 후 계속 누적되어 로딩되어야 함.
                    if(bIsBindPopup == false)
                    {
                        // notclear라면 할필요없다.
                        // 넘어온 값을 empty하면 refvar처리한게 공허해진다.
                        if(m_objDoc.getFrameAttrib().isNotClear())
                        {
                            m_objDoc.emptyAtomList(-1, 4097, false);
                        }
                        else
                        {
                            m_objDoc.emptyAtomList(-1, 4113, true);
                        }
                    }
                }
                
                // A found last number that did not trigger input mode lets load() go on to read
                // records, whatever the operation.
                bResult = true;
            }
        }
    
        return bResult;
    }

    // SELECT 전에 StringDialog 실행 없이 LastNumb을 읽는 루틴    
    private String getLastNumber(boolean bSave, int nDBOperation)   // 최종 번호를 가져옴
    {      	 
        // Walks the key groups in sorted order and, inside each, the atoms with an InputScndAttrib
        // that are not part of a scroll. A displayed value that passes formatLoadField is kept. An
        // empty or rejected value on an auto-load field is replaced by a max-query result. Values
        // are concatenated, and the scan stops after the first group that yields any text.
        String strContent = "";
        ArrayList<Atom> alAtomList = null;
        
        for (DefaultKeyGroup objGroup : m_alDefaultKeyGroup)    
        {
                    
            alAtomList = objGroup.getDefaultKeyAtom();
            int i;
            for (i = 0; i < alAtomList.size(); i++)
            {
                Atom objLoadAtom = alAtomList.get(i);
                Attrib objAttribs = objLoadAtom.getAttrib();

                if((objAttribs.isKindOf(InputScndAttrib.class)) && (objLoadAtom.getScrollAtom() == null))            
                {
                    String strLoad = objLoadAtom.getDisplayValue();    
                    
                    if(strLoad == null)
                        strLoad = "";    
                    
                    InputScndAttrib objAttrib = (InputScndAttrib)objLoadAtom.getAttrib();
                    
                    boolean bValid = false;
                    
                    // formatLoadField runs here without incrementing, so it rejects a value only
                    // when auto increment applies and the text is zero or not a number, such as 0
                    // or ABC. An empty display value skips the call and counts as invalid.
                    if(strLoad.length() > 0)
                        bValid = formatLoadField(objLoadAtom, objAttrib, strLoad, false, bSave, nDBOperation);
            
                    if(bValid)
                    {
                        // getValue로 다시 읽어야 함.
                        // Escape Handling
                        strLoad = objLoadAtom.getValue();
                    }
                    else if(!bValid && objAttrib.getIsAutoLoad())
                    {
                        boolean bAutoInc = objAttrib.getAutoIncrease();
        
                        // Any auto-load field that needs a max query sets the flag to -1. It
                        // becomes 0 only when the display was empty and the attribute itself is
                        // auto-increasing. Operation 1 then forces increment for the max query
                        // without changing the flag.
                        m_nRemainSearchData = -1;
                        
                        if (0 == strLoad.length() && bAutoInc)
                            m_nRemainSearchData = 0;
                        
                        // bAutoInc는 자동증가 속성이 있을때 근거함.
                        // 자동증가 이외는 해당 MTouch를 빈값으로 해야 하니까 ...
                        if(1 == nDBOperation)
                        { 
                            bAutoInc = true;
                        }
        
                        strLoad = loadLastNumb(objLoadAtom, true, bAutoInc, bSave, nDBOperation);
                    }
                    
                    // A value already contained in the collected text is not appended, and the
                    // check is by substring: with 12 collected, a later 2 is dropped.
                    if (!strContent.contains(strLoad))
                        strContent += strLoad;
                }
                
            }
            
            
            if(!StringLib.isEmpty(strContent))
            {
                break;
            }    
        }
            
        return strContent;
    } 
    
    private boolean formatLoadField(Atom objAtom, InputScndAttrib objAttrib, String strValue, 
                                                        boolean bInc, boolean bSave, int nDBOperation)
    {
        // Returns false only when auto increment applies and the resulting number is 0. Otherwise
        // it returns true, and it writes the value unless bSave is set. Non-numeric text counts as
        // 0, and increment applies when the attribute asks for it or the operation is 1.
        int lNumb = 0;
    
        if (strValue.length() > 0) 
        {
            if (  StringLib.isNumber(strValue) )
                lNumb = TypeX.toInt( strValue);
        }
    
        // 자동 증가 속성에 의하여 증가시킴.
        boolean bAutoInc = objAttrib.getAutoIncrease();
        
        if(1 == nDBOperation)
        { 
            bAutoInc = true;
        }
        
        // Examples with bInc: 41 on an auto-increasing field becomes 42; 7 under operation 2, on a
        // field without auto increase, becomes 6 and is then formatted as an automatic value.
        if (bInc && bAutoInc) 
            lNumb++;
    
        if (bInc &&  (2 == nDBOperation) &&  !bAutoInc) 
        {
            lNumb--;
            bAutoInc = true;
        }
    
        // 필드 길이
        int nFieldLen = objAttrib.getFieldLength();
    
    
        // Max 값이 없어 0인 경우 실패로 처리
        if( bAutoInc )
        {
            // When increment applies, the 0 that loadLastNumb supplies for an empty max result
            // becomes 1 before this check, so an empty table starts numbering at 1; without bInc
            // the same 0 is rejected.
            if( lNumb == 0 )
                return false;
        
            strValue = (new StringBuilder(lNumb+"")).toString();
            
            // Only character fields are zero-padded, and only up to the field length; a longer
            // number is kept whole. Example: 42 in a character field of length 5 becomes 00042.
            if( objAttrib.isCharField() ) 
            {
                int nLen = strValue.length();
                
                if( nLen < nFieldLen ) 
                {
                    String strZero = "";
                    
                    for(int k=0; k<(nFieldLen-nLen); k++)
                        strZero += "0";
                        
                    strValue = (new StringBuilder(strZero+strValue)).toString();
                }
            }
        }
    
        // 입력값 변경
        if (!bSave)
        {
            objAtom.setValue(strValue);
            // Input인 경우 Prefix를 뺀 값으로 설정
            if (objAtom instanceof Input)
            {
                // When incrementing a field that has no auto increase of its own, the value is
                // written again minus as many leading characters as the resolved prefix is long.
                // The prefix may be a global-info key, which is replaced by its value first.
                if (bInc && !objAttrib.getAutoIncrease())
                {
                    InputAttrib objInputAttrib = (InputAttrib)objAtom.getAttrib();
                    String strPrefix = StringLib.getPrefix(objInputAttrib.getPrefix());
                    
                    if(CScriptApp.containsGlobalInfo(strPrefix))
                        strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);
                    strValue = strValue.substring(strPrefix.length());
                    objAtom.setValue(strValue);
                }
            }
        }
    
        return true;
    
    }
    
    private String loadLastNumb(Atom objLoadAtom, boolean bMaxNum, 
                                boolean bAutoInc, boolean bSave, int nDBOperation)
    {
        // Fetches the current maximum for the atom's key column, strips the Input prefix, then
        // lets formatLoadField increment and pad it. In save mode no SQL runs and nothing is
        // written, so the atom's existing value is returned. Example: max AB41 with prefix AB
        // gives 41, and an auto-increasing character field of length 6 then returns 000042.
        if (objLoadAtom == null)
        {
            return "";
        }

        String strQuery = getMaxQuery(objLoadAtom);
        String strValue = "";
         
        // Under the enterprise service, the helper's single result is used, whether or not a query
        // exists for this atom and whether or not bSave is set.
        if(EnterpriseEnvironment.getUseService())
        {
            strValue = m_queryHelper.getResult();
        }
        else
        {    
            if (!StringLib.isEmpty(strQuery) && (!bSave))
            {
                try
                {
                    int nDBIndex = objLoadAtom.getDBIndex();
                    String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
                    
                    strValue =  DataService.executeOpenScalarX(strQuery, 
                                                            "11",nDBIndex, strModuleKey,
                                                            m_objSQLModel.isLocalDB(nDBIndex));
                }
                catch(PQRemoteException e)
                {
                    Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                catch(PQDataServiceException e)
                {
                    Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                catch(PQLocalDBException e)
                {
                    Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } 
                catch(PQSessionTimeOutException e)
                {
                    m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
                } 
            }
            
        }
        // An empty result becomes 0 only when incrementing, so formatLoadField can turn it into 1;
        // otherwise the value stays empty.
        if(StringLib.isEmpty(strValue))
        {
            if (bAutoInc)
                strValue = "0";
            else
                strValue = "";
        }
        else
        {
            // Max 값을 얻는 질의문에서는 Prefix를 뺀다.
            if (objLoadAtom instanceof Input)
            {
                InputAttrib objAttrib = (InputAttrib)objLoadAtom.getAttrib();
                String strPrefix  = StringLib.getPrefix(objAttrib.getPrefix());
                
                if(CScriptApp.containsGlobalInfo(strPrefix))
                    strPrefix = CScriptApp.lookupGlobalInfo(strPrefix);
                
                // Characters are removed by the prefix's length alone, without comparing them to
                // the prefix.
                strValue = strValue.substring(strPrefix.length());
            }
        }
        
        if (!bSave)
            objLoadAtom.setValue(strValue);
        
        formatLoadField(objLoadAtom, (InputScndAttrib)objLoadAtom.getAttrib(), 
                                    strValue, true, bSave, nDBOperation);
        
        return objLoadAtom.getValue(); 
    }
    
    private String getMaxQuery(Atom objLoadAtom)
    {
        // Placeholders and field names are resolved on every call rather than when the query is
        // cached, so the WHERE clause uses the values on screen at that moment. Returns empty when
        // the atom has no cached query or its SQL is empty.
        String strVarName = objLoadAtom.getVarName();
    
        MaxQuery objMaxQuery = findMaxQuery(strVarName);
            
        if(objMaxQuery == null)
        {
            return "";
        }
            
        String strQuery =  objMaxQuery.getMaxQuery();
        
        if (StringLib.isEmpty(strQuery))
            return "";
        
        strQuery = m_objSQLModel.convertQuery(strQuery,objLoadAtom.getDBIndex());
        strQuery = SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);
        
        return strQuery;    
        
    }
    
    private MaxQuery findMaxQuery(String strVarName)
    {
        // Linear search for the first query whose variable name equals the given one exactly;
        // returns null when none matches or the list was never built.
        MaxQuery objMaxQuery = null;
        
        if(m_alMaxQuery == null)    
        {
            return null;
        }
        
        int nLen = m_alMaxQuery.size();
        
        for(int i = 0;i < nLen;i++)
        {
            objMaxQuery = m_alMaxQuery.get(i);

            if(objMaxQuery.getVarName().equals(strVarName))
            {
                return objMaxQuery;
            }
        }
        
        return null;
    }
    
    public ArrayList<MaxQuery> getMaxQuery(ArrayList<Atom> alLoadFieldAtom)
    {
        // Only atoms outside a scroll whose attribute is an InputScndAttrib take part. Each is
        // added to the reference list after its own query is built, so an auto-load field filters
        // on earlier fields of its table but never on itself. Example: fields A, B and C on one
        // table, with C auto-load, give C a WHERE on A and B.
        ArrayList<Atom> alAtom = new ArrayList<Atom>();
        ArrayList<MaxQuery> alMax = new  ArrayList<MaxQuery>();
        
        int nCount = alLoadFieldAtom.size();
        
        for(int i = 0;i < nCount;i++)
        {
            Atom objLoadAtom = alLoadFieldAtom.get(i);

            // Make query of Max & record variable list.
            if(objLoadAtom.getScrollAtom() == null)
            {
                // Max 질의문 처리
                Attrib objAttrib = objLoadAtom.getAttrib();
                if (objAttrib != null && objAttrib.isKindOf(InputScndAttrib.class))
                {
                    objAttrib = (InputScndAttrib)objAttrib;
                    
                    InputScndAttrib pInputAttrib = (InputScndAttrib)objAttrib;
                    
                    if (pInputAttrib.getIsAutoLoad())
                    {
                        MaxQuery objMaxQuery = getLastNumber(objLoadAtom, alAtom);

                        if(objMaxQuery != null)
                            alMax.add(objMaxQuery);
                    }
                    
                    // 자기 자신을 Where 절에서 참조하지 않도록 Max 질의문 처리 후에 추가한다.
                    alAtom.add(objLoadAtom);     
                }
            }
        }
        return alMax;
    }
    
    private MaxQuery getLastNumber(Atom objLoadAtom, ArrayList<Atom> alAtom)
    {
        // Builds SELECT Max(field) AS var FROM the owner-qualified table, with an optional prefix
        // LIKE and one equality per referenced atom on the same table. DB info 22 and 7 supply the
        // column and the table; if either is empty, no query is made.
        if(objLoadAtom == null)
        {
            return null;
        }
        
        
        String strFieldName = objLoadAtom.getDBInfo(22, false);
        String strTableName = (objLoadAtom.getDBInfo(7, false));

        if(strFieldName.length() == 0 || strTableName.length() == 0){
            return null;
        }
         
        String strWhere = "";     
        
        // SQL 문장을 만들기 전에 해당 테이블에 있는 Touch들이 
        // Where 절에 있는지 확인해서 있다면 뽑아 둠
        ArrayList<Atom> alOutputAtom = new ArrayList<Atom>();
        
        for(Atom objTempAtom : alAtom)
        {
            // Tables are matched by case-sensitive equality on the raw table info, before the
            // owner qualifier is added.
            String strTempTable = objTempAtom.getDBInfo(7, false);
            if(strTempTable.equals(strTableName))
            {
                alOutputAtom.add(objTempAtom);
            } 
        }              
        
        // Example: DB index 2 and table ORDERS give _OWNER_(2)ORDERS.
        strTableName = "_OWNER_" + "(" 
            + objLoadAtom.getDBIndex() + ")" + strTableName;
        String strPrefix = objLoadAtom.getDBInfo(26,false); 
        if(!StringLib.isEmpty(strPrefix))
        {
            // A prefix wrapped in double quotes is unwrapped first, so "AB" and AB both give a
            // LIKE on AB followed by the percent signs.
            if(strPrefix.matches("^\"(.*)\"$")) 
                strPrefix = strPrefix.replaceAll("^\"(.*)\"$", "$1");
            
            strWhere = " " + strFieldName + " LIKE '" + strPrefix + "%%' " ;
        }
        
        // Where Clause 를 만든다.
        for(Atom pAtom : alOutputAtom){
            
            if (pAtom != null) 
            {
                String strField =  pAtom.getDBInfo(22, false);

                if (!StringLib.isEmpty(strField)) 
                {
                    String strType = pAtom.getAttrib().getFieldTypeString();

                    String strFilter;
                    
                    // Numeric field types get a bare placeholder and all others a quoted one: a
                    // string field CODE on variable VCODE gives CODE = '[VCODE]'.
                    // replaceAtomVarName later puts the screen value in its place.
                    if( strType.equals("int") || strType.equals("float") || strType.equals("double"))
                        strFilter = strField + " = " + "[" + pAtom.getAttrib().getProperVar() + "]";
    
                    else
                        strFilter = strField + " = " + "'[" + pAtom.getAttrib().getProperVar() + "]" + "'";

                    if( strWhere.length() > 0 )
                        strWhere += " AND ";

                    strWhere += strFilter ;
                }
            }
        }
        
        Attrib pAttrib = objLoadAtom.getAttrib();
                
        String strSQLMax = "";
        
        // Make query of Max
        if(pAttrib != null)
        {  
            strSQLMax = "SELECT Max(" + strFieldName + ") AS " + pAttrib.getProperVar() + 
                        " FROM " + strTableName + " ";
        }
        
        if( strWhere.length() > 0 )
        {
            strSQLMax += " WHERE " + strWhere;
        }
        
        // Make query of variable list that make max query.
        alOutputAtom.add(objLoadAtom);
        
        // The query is keyed by the atom's variable name, which findMaxQuery matches exactly.
        return new MaxQuery(strSQLMax, objLoadAtom.getVarName());
    }
    
    // Default-Key-Group 및 Scroll 데이터를 조회한다.
    private int loadRecord(int nDBOperation) {
        // Reads one row per key group through the group's first non-scroll atom that has a query,
        // then loads every scroll table reachable from the key atoms, each variable at most once.
        // Returns the first group's outcome: 1 for success or a group with no query atom, 0 for
        // failure, -1 without a DB master. It returns 0 at once when operation 1 or 2 fails on the
        // first group. Under operation 6, which never records a result, it returns -100.
        int nResult = -100;
        int nSearchOper = nDBOperation;

        HashMap<String, Integer> htAlreadyLoadAtoms 
                        = new HashMap<String, Integer>();

        // 1. Default-Key-Group 조회
        // 동적모달의 경우 기본Input Field 조회 후 화면 값을 clear하지 않는다.
        if (1 != nSearchOper
                && 2 != nSearchOper
                && 6 != nSearchOper) {
            m_objDoc.emptyAtomList(-1, 4097, true);
        }

        // DefaultGroup의 Count만큼 Loop를 돌아야 함.
        for (int nGroup = 0; nGroup < m_alDefaultKeyGroup.size(); nGroup++) {
            DefaultKeyGroup objGroup = m_alDefaultKeyGroup.get(nGroup);

            // Starts as success, so a group without any query atom counts as loaded and keeps its
            // save type.
            int nLoadSuccess = 1; // 0 :이하일시 에러, 1보다 크면 이상

            ArrayList<Atom> alAtomList = objGroup.getDefaultKeyAtom();
            int i;
            for (i = 0; i < alAtomList.size(); i++) {
                Atom objLoadAtom = alAtomList.get(i);
                // Touch Atom만 조회 .. 즉 DBMS에서 읽어 와야 하는 Atom

                // Only touch can load data
                if (!(objLoadAtom instanceof Scrollable)) {
                    String strVarName = objLoadAtom.getVarName();

                    int nSQLIndex = objLoadAtom.getSQLIndex(); // Query ID

                    // Database Operation이 있는 것은 바로 디비에서 작업 처리
                    // ---> 조회
                    if (-1 != nSQLIndex) {
                        // Only the first atom with a query is loaded per group; the break below
                        // skips the rest of the group even when that load fails.
                        nLoadSuccess = touchLoadRecord(objLoadAtom, nSearchOper,
                                nGroup);

                        // 수행한 필드 리스트를 해쉬에 추가
                        htAlreadyLoadAtoms.put(strVarName, 1);

                        InputScndAttrib objAttrib = (InputScndAttrib) objLoadAtom
                                .getAttrib();

                        // 호출로 호출된 창이 아닌 경우에만 Key Field 관리.
                        if (6 != nSearchOper) {
                            // The abort applies only to the first group: afterwards operations 1
                            // and 2 continue as -1, which touchLoadRecord treats as 0.
                            if (1 == nSearchOper
                                    || 2 == nSearchOper) {
                                if (0 == nLoadSuccess) {
                                    return 0;
                                }
                            }
                        }

                        // 자동 증가시키지 않는 필드는 수정모드로 만듦
                        if (2 == nSearchOper
                                && !objAttrib.getAutoIncrease()) {
                            // Under operation 2, a field without auto increase is forced to
                            // success, so the group ends in modify mode even when no row was
                            // found. This also happens only for the first group.
                            nLoadSuccess = 1;
                        }

                        int nSaveType;

                        // 0 이하일 경우 Select 조회 실패...
                        if (nLoadSuccess > 0)
                            nSaveType = 1;
                        else
                            nSaveType = 0;
                        
                        // Save type 1 marks a row found (modify) and 0 a new record; a Touch key
                        // atom gets the same value.
                        objGroup.setSaveType(nSaveType);

                        // 키그룹 필드중에 패치된 정보(Touch)도 있으면,
                        // SaveOper를 변경한다.
                        if (objLoadAtom instanceof Touch) {
                            ((Touch) objLoadAtom).setSaveType(nSaveType);
                        }
                        break; // 해당 그룹을 맨처음 Touch Empty 일경우에도(Load 실패)
                               // Save상태로 결정되어야 하므로 다음 touch는
                               // 무시한다.
                    }
                }
            }

            // 스크린 번호를 전체적으로 검색한다...
            if (6 != nSearchOper) {
                // Only the first group sets the result, and later failures do not change it.
                // Example: the first group returns 1 and the second 0, so the method returns 1.
                if (-100 == nResult) {
                    nResult = nLoadSuccess;
                }

                // Groups after the first are read with operation 0, or -1 for operations 1 and 2,
                // so only the first group sees the caller's operation.
                nSearchOper = 0;

                if (1 == nDBOperation
                        || 2 == nDBOperation) {
                    nSearchOper = -1;
                }
            }
        }
        // 전섹션에 걸쳐있던 ScrollField에 대한 loading
        for(DefaultKeyGroup objGroup : m_alDefaultKeyGroup)
        {   
            // A key atom inside a scroll loads that scroll unless the atom is not a load field and
            // its scroll does no DB I/O. A key atom that is itself scrollable loads itself, except
            // under operation 6.
            ArrayList<Atom> alAtomList = objGroup.getDefaultKeyAtom();
            int i;
    
            for (i = 0; i < alAtomList.size(); i++) 
            {
                Atom objDBAtom = alAtomList.get(i);
                Atom objLoadAtom = objDBAtom.getScrollAtom();
            
                // 그룹 아톰을 조회한다.
                if (objLoadAtom != null)
                {
                    // 기존의 조회필드는 패스한다...
                    if(objDBAtom.isLoadField() == false && objLoadAtom.isDBIO() == false)
                    {
                        continue;
                    }
                }
                // 아래명령은 실제 ScrollAtom의 인스턴스인 경우이다.
                // defaultKeyGroup에 들어갈수 있다.
                else if (objLoadAtom == null && 6 != nSearchOper)
                {
                    if (objDBAtom.isClassOf(Scrollable.class))
                        objLoadAtom = objDBAtom;
                }
                
                if(objLoadAtom != null)
                {
                    int nSQLIndex = objLoadAtom.getSQLIndex(); // Query ID
                    
                    String strVarName = objLoadAtom.getVarName();
                    
                    // The hash holds the variable names already loaded in either pass, so a scroll
                    // referenced by several key atoms is read once.
                    if ((-1 != nSQLIndex) && (htAlreadyLoadAtoms.get(strVarName) == null))
                    {
                        if (6 != nSearchOper)
                        {
                            // Scroll loads use the same operation reset as the later groups: 0, or
                            // -1 for operations 1 and 2. Operation 6 is passed on unchanged.
                            nSearchOper = 0;
    
                            if (1 == nDBOperation 
                                || 2 == nDBOperation)
                            {
                                nSearchOper = -1;
                            }
                        }
                        // ---> 조회
                        loadScrollData((Scrollable)objLoadAtom, nSearchOper);
                        htAlreadyLoadAtoms.put(strVarName, 1);
                    }
                }
            }
        }
        
        // 전체 조회 실패에 대한 최종 리턴값
        return nResult;
    }
    
    // 단일 레코드 조회
    private int touchLoadRecord(Atom objLoadAtom, int nSearchOp, int nGroup)
    {
        // Returns 1 when a row was read and spread over the screen, and -1 when the atom has no DB
        // master. It returns 0 when there is no query, no field list or no row, when the columns
        // do not match, or on any caught error.
        int nSQLIndex = objLoadAtom.getSQLIndex(); // Query ID

        DBMaster objDBMaster = objLoadAtom.getDBMaster();

        if (objDBMaster == null)
        {
            return -1;
        }

        if (-1 == nSearchOp)
        {
            // loadRecord passes -1 for later groups under operations 1 and 2; here it is queried
            // as 0.
            nSearchOp = 0;
        }

        // 아톰에서 해당 질의문을 찾아온다.
        DocQueryMgr objQueryMgr 
                = objDBMaster.getAtSQLManager(3, nSQLIndex);
            
        if(objQueryMgr == null)
            return 0;
        
        CObArray arRealIndex = objQueryMgr.getFieldIndexList();
        
        if(arRealIndex != null && arRealIndex.size()>0)
        {
            int nDBIndex = objLoadAtom.getDBIndex();  
            
            // Queryform에 DBKind 정보를 지정해 준다.
            if(m_objSQLModel.getStateManager(nDBIndex) != null)
            {
                objQueryMgr.setDBKind(m_objSQLModel.getStateManager(nDBIndex).getDataSourceInfo(nDBIndex).getDBKind());   
            }    
            
            String strSQL = objQueryMgr.toQuery(objDBMaster, nSearchOp, false, false);
        
            int nResult = 0;

            try
            {
                Object[] arValue = null;

                if(EnterpriseEnvironment.getUseService())
                {
                    // Under the service, the row comes from the helper by SQL index and the SQL
                    // built above is not used.
                    arValue = m_queryHelper.GetDataRow(nSQLIndex);
                }
                else
                {
                    // An empty query leaves arValue null, which handleTouchLoadResult turns into
                    // 0.
                    if (!StringLib.isEmpty(strSQL))
                    {        
                        String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
                    
                        strSQL = m_objSQLModel.convertQuery(strSQL, nDBIndex);
                        
                        // DBMS별 구문 변환
                        strSQL = SqlQueryLib.getDBMSQuery(strSQL, m_objSQLModel, nDBIndex);
     
                        // Variable substitution comes last, after the field-name and DBMS
                        // rewrites, so screen values go into the final SQL text.
                        strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, false);
    
                        arValue = DataService.executeOpenRowX(strSQL, 
                                                    "12", nDBIndex,
                                                    strModuleKey, m_objSQLModel.isLocalDB(nDBIndex));
                    }
                }

                nResult = handleTouchLoadResult(arValue, objQueryMgr);
            }
            catch (PQRemoteException e)
            {
                nResult = 0;
                Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } 
            catch (PQDataServiceException e)
            {
                nResult = 0;
                Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }  
            catch (PQLocalDBException e)
            {            
                Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } 
            catch (PQSessionTimeOutException e)
            {
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
            }  
            
            // On success, follow-up operations run for the selected atoms. A failure in any group
            // after the first, for an atom outside a scroll, empties those atoms instead; a
            // first-group failure leaves them as they are.
            if ((nResult > 0) && (objQueryMgr.getSelectAtomList() != null))
            {
                // 조회 성공시 이후 작업
                m_objDoc.executeInquiryOperation(objQueryMgr.getSelectAtomList());
            }
            else if (0 < nGroup && objLoadAtom.getScrollAtom() == null
                    && objQueryMgr.getSelectAtomList() != null)
            {
                // 2번째 그룹이후로 조회 실패한 경우
                handleEmptyResult(objQueryMgr);
            }

            return nResult;
        }
        
        return 0;
    }

    /**
     * Needs one column per selected variable, matched by position; a null row or a count mismatch
     * returns 0 and writes nothing. Otherwise each known atom gets its value, with trailing spaces
     * trimmed and null read as empty. The method returns 1 even when some names are not found.
     */
    private int handleTouchLoadResult(Object[] arValue, DocQueryMgr objQueryMgr)
    {
        int             i; 
        Atom         objAtom;
        String[]  alVariableList = objQueryMgr.getSelectAtomList();

        if (alVariableList != null)
        {
            if(arValue != null)
            {
                int nColLen = arValue.length;
                if (nColLen == alVariableList.length)
                {
                    // alAtomList의 이름순대로 DB에서 읽어온 value를 넣는다.
                    for (i = 0; i < nColLen; i++)
                    {
                        // 아톰을 변수리스트대로 읽어온다.
                        String strVarName = alVariableList[i];
                        objAtom = m_objDoc.getAtomByVarName(strVarName);

                        if (objAtom != null)
                        {
                            // Non-null column values are cast to String, so the row source must
                            // deliver strings.
                            String strValue = "";
                            
                            // Null processing
                            if (arValue[i] == null)
                                strValue = "";
                            else
                                strValue = StringLib.trimEnd((String)arValue[i]);
                                        
                            // 조회 값이 없으면 default Value와 관계없이 빈 값으로 둔다.
                            if(StringLib.isEmpty(strValue) && objAtom.isClassOf(Input.class))
                            {
                                // Every branch of this chain yields an empty string, so an empty
                                // Input stays empty whatever default value is configured. The
                                // default value must not be null, since it is upper-cased.
                                String strTemp 
                                    = ((InputAttrib)objAtom.getAttrib()).getDefaultValue().toUpperCase();
                            
                                if (strTemp.equals("PS_CODE"))
                                    strValue = "";
                                else if (strTemp.equals("USER_NAME"))
                                    strValue = "";
                                else if (strTemp.equals("PS_NAME"))
                                    strValue = "";
                                else if (strTemp.equals("PS_CODE"))
                                    strValue = "";
                                else if (strTemp.equals("USER_NAME"))
                                    strValue = "";
                                else if (strTemp.equals("PS_NAME"))
                                    strValue = "";
                                else if (strTemp.equals("PS_CLASS"))
                                    strValue = "";
                                else
                                    strValue = "";
                            }

                            // 읽어온 데이터값을 바인드 컨트롤과 매핑한다
                            objAtom.setValue(strValue);

                            // After the value is set, an Input whose occur patch is a BindPopup
                            // refreshes that popup from it, and a Combo reloads its data to match.
                            if(objAtom.isClassOf(Input.class))
                            {
                                // 혹시 Occur로 참조되는 Atom이 있다면 ?
                                Atom objPatch = objAtom.getAtomPatchOccur();

                                if(objPatch != null && objPatch.isClassOf(BindPopup.class))
                                    ((BindPopup)objPatch).executeTouchMemoryPopup(objAtom);
                            }
                            else if(objAtom.isClassOf(Combo.class))
                                ((Combo)objAtom).refreshComboData();
                        }
                    }
                    return 1;
                }
                else
                {
                    return 0;
                }
            }
            else
            {
                return 0;
            }
        }

        return 0;
    }

    /**
     * 조회를 실패했을 경우 조회를 시도했던 필드를 모두 empty 시킨다.
     * @param objQueryMgr - 질의문
     */
    private void handleEmptyResult(DocQueryMgr objQueryMgr)
    {
        // The caller checks that the select list is not null; names with no atom in the document
        // are skipped.
        String[] alVariableList = objQueryMgr.getSelectAtomList();
        
        for (int i = 0; i < alVariableList.length; i++)
        {
            String strVarName = alVariableList[i];
            Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
            
            if (objAtom != null)
            {
                objAtom.setValue("");               
            }
        }
    }
    
    /**
     * Builds the ending list once, then loads Scan atoms of type image, Recorder and SmartAttach
     * atoms, and text-typed atoms; everything else is skipped. A Scan inside a scroll is loaded
     * once per row counted by getCountSureInputRow(true): with 3 such rows it is called for rows
     * 0, 1 and 2.
     */
    private void loadEnding()
    {
        if (!m_bInitEndingAtom)
            initEndingAtomList();

        if (m_alEndingAtomList.size() > 0)
        {
            for(Atom objAtom : m_alEndingAtomList)
            {
                if(objAtom.isKindOf(Scan.class) || objAtom.isKindOf(Recorder.class)
                            || objAtom.isKindOf(SmartAttach.class))
                {
                    // Scan atoms whose field type is not image are skipped, even though they
                    // passed the check above.
                    if( objAtom.isKindOf(Scan.class) && 
                        (objAtom.getAttrib().getFieldTypeString().equals("image") == false) )
                        continue;
                    
                    // Scan이면서 TableAtom일때 ...
                    if(objAtom.getScrollAtom() != null && objAtom.isKindOf(Scan.class))
                    {
                        int nScrollSize = objAtom.getScrollAtom().getCountSureInputRow(true);
                        
                        for(int nScrollRowIndex = 0; nScrollRowIndex < nScrollSize; nScrollRowIndex++)
                        {
                            loadSaveEndingImage(objAtom, false, nScrollRowIndex);
                        }
                    }
                    else
                    {
                        loadSaveEndingImage(objAtom, false);    
                    }
                }
                else if(objAtom.getAttrib().getFieldTypeString().equals(
                        "text"))
                {
                    loadSaveEndingImage(objAtom, false);     
                }
            } 
        }
    }
    
    /**
     * Returns the inherited list as it stands; loadEnding builds it on first use when the init
     * flag is not yet set.
     */
    public ArrayList<Atom> getEndingAtomList()
    {
        return m_alEndingAtomList;
    }
    
    /**
     * Clears the scroll first, so a failed or empty load leaves it empty. It then binds the whole
     * result table and runs popups, any scroll operation and the inquiry operations. Returns 1
     * only when a table came back, and -1 without a DB master, for an empty query, a null table or
     * a caught error.
     */
    private int loadScrollData(Scrollable objLoadAtom, int nSearchOper)
    {
        int nLoadSuccess = -1;
        
        DBMaster objDBMaster = objLoadAtom.getDBMaster();

        if (objDBMaster == null)
            return -1;

        objLoadAtom.clearContent(false, true, false);

        // 1. SQL 만들기...
        int nSQLIndex = objLoadAtom.getSQLIndex(); // Query ID
        
        DocQueryMgr objQueryMgr = objDBMaster.getAtSQLManager(
                                                    3, nSQLIndex);
        
        String strSQL = objQueryMgr.toQuery(objDBMaster, 0, false, false);

        // 2. 질의문 실행
        int nDBIndex = objLoadAtom.getDBIndex();
        
         // 아톰의 db정보를 참조한다.
        if(nDBIndex < 0)
            nDBIndex = objLoadAtom.getAttrib().getDBIndex();
        
        // A negative DB index on the atom falls back to its attribute's index before the module
        // key is looked up.
        String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
        
        JBinDataTable dtResult = null;
        
        try
        {
            if(EnterpriseEnvironment.getUseService())
            {
                // The helper is asked twice, once to test for null and once to take its table.
                if(m_queryHelper.GetDataTable(nSQLIndex) != null)
                    dtResult = m_queryHelper.GetDataTable(nSQLIndex).TABLE;
            }
            else
            {
                // Convert SQL field name to DBMS field name.
                strSQL = m_objSQLModel.convertQuery(strSQL, nDBIndex);
                
                // DBMS별 구문 변환
                strSQL = SqlQueryLib.getDBMSQuery(strSQL, m_objSQLModel, nDBIndex);
                 
                // Replace SQL variable name to datum value.
                strSQL = SqlQueryLib.replaceAtomVarName(strSQL, m_objDoc, false);
                
                if(StringLib.isEmpty(strSQL))
                {
                    Log.e("InquiryAction", "작업을 수행할 질의문이 없습니다." + nSQLIndex);
                    return -1;
                }
                
                dtResult = DataService.executeOpenX(strSQL, 
                                        "11",
                                        nDBIndex, strModuleKey, m_objSQLModel.isLocalDB(nDBIndex));
            }
            
            // 3. 화면에 그려보여주기...
            if(dtResult != null)
            {
                Scrollable objScroll = objLoadAtom;  
        
                // The table is bound first; popups, the scroll operation and the inquiry
                // operations then run on the same select list.
                objScroll.setDataTable(dtResult, objQueryMgr.getSelectAtomList());

                objScroll.executeMemoryPopup(objQueryMgr.getSelectAtomList());
                
                // 스크롤 전용 액션 실행
                if(objScroll.hasScrollOperation())
                    m_objDoc.executeScrollOperation(objScroll);

                // Scroll->Touch 후 후처리 작업
                m_objDoc.executeInquiryOperation(objQueryMgr.getSelectAtomList());
              
                nLoadSuccess = 1;
            }
        }
        catch(PQRemoteException e)
        {
            Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        catch(PQDataServiceException e)
        {
            Toast.makeText(m_objContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        catch(PQLocalDBException e)
        {
            Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } 
        catch(PQSessionTimeOutException e)
        {
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
        } 
        
        return nLoadSuccess;
    }
    
    /**
     * Orders key groups by ascending order value using subtraction: orders 3 and 5 give -2, so the
     * order-3 group comes first.
     */
    protected class KeyGroupComparator implements Comparator<DefaultKeyGroup>
    {   
        @Override
        public int compare(DefaultKeyGroup objLeft, DefaultKeyGroup objRight) 
        {
            return objLeft.getOrder() - objRight.getOrder(); 
        }
    }
}
