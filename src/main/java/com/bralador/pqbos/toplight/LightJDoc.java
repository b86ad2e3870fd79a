/*
 * Loads a compiled form archive into a live document model and then serves that form's scripts and
 * events at run time. The constructor builds empty collaborators, and setContext must supply the
 * contexts before serialize runs, because loading reads resource strings through them. serialize
 * reads, in a fixed order, the GDI table, DB master, knowledge bank, frame, views and the
 * version-gated extra sections. initExtraInfomation then derives groupings from the atom lookup
 * tables that putAtomToMap fills. Script calls with numeric IDs or variable names go either to the
 * target atom or to document-level handlers chosen by property ID, and outcomes reach the UI as
 * ModelEvent objects.
 */
package com.bralador.pqbos.toplight;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.enterprise.EnterpriseService;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.function.ScriptAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventListener;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.EngineWaitDialog;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.model.event.GMapEventListener;
import com.bralador.pqbos.model.event.LightDocEvent;
import com.bralador.pqbos.model.event.LightDocEventListener;
import com.bralador.pqbos.operate.PQOperation;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.script.ServerUseDataContainer;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.script.server.JsonServer;
import com.bralador.pqbos.script.server.TranslatorServer;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.TopAnimationManager;
import com.bralador.pqbos.topanimation.TopAnimationWindow;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.CheckAttrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.PopAttrib;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RadioAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Schedule;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Search;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.control.search.BrowseFilterDialog;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DualAtom;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqbos.topebookatom.EBookSingleImage;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.StructDataMgr.EgovService;
import com.bralador.pqbos.toplight.StructDataMgr.EwsService;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.pqbos.toplight.StructDataMgr.RfcService;
import com.bralador.pqbos.toplight.StructDataMgr.SempService;
import com.bralador.pqbos.toplight.StructDataMgr.SoapService;
import com.bralador.pqbos.toplight.StructDataMgr.Stock.RealStockService;
import com.bralador.pqbos.toplight.StructDataMgr.Stock.TransactionStockService;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.TextService;
import com.bralador.pqbos.toplight.StructDataMgr.XmlService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalFuncEnv;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataManager;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.ServiceType;
import com.bralador.pqbos.toplight.processmanager.PMInfo;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothManager;
import com.bralador.pqbos.topsmartatom.translator.TranslatorManager;
import com.bralador.pqbos.topverbalatom.VerbalSTT;
import com.bralador.pqbos.topverbalatom.VerbalTTS;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebSlideMenu;
import com.bralador.pqcore.define.StdCore;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.clistx.CObList;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToWordX;
import com.bralador.pqcore.topapp.cmapx.CMapX;
import com.bralador.pqcore.topapp.cmapx.CObMapX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.GDIMgrBase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Base64;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class LightJDoc extends CScriptDoc {

    /**
     * Archive version read from the "__LJDoc" header; it decides which optional sections exist:
     * over 100 DB keys, over 101 the CWS form path, over 102 process tables, over 105 the server
     * dictionary, over 106 style sheets, over 107 struct data, over 109 animation, over 110
     * sounds; below 109 old process data is converted.
     */
    private int m_nDocVersion;
    /**
     * Views in load order; index 0 is the main view and indexes from 1 are handed to tab pages by
     * initTabAtomCount.
     */
    private CObArray m_pViewList;
    protected DBMaster m_objDBMaster;
    private GDIMgr m_pGDITable;
    private FrameAttrib m_pFrameAttrib;
    private KnowledgeBank m_pKnowledgeBank;
    private OrderAtom m_pOrderAtom;
    private DualAtom m_pDualAtom;
    /**
     * Document-level process manager tables indexed by event type, each mapping an event ID to its
     * handler list; replaced wholesale by the archive copy when the version is above 102.
     */
    private CObArray m_oaProcessing = new CObArray(2);
    private CMapStringToStringX m_htPMVariable = new CMapStringToStringX();
    private String m_strCWSFormPath = "";
    private CStringArray m_saStyleSheet = new CStringArray();
    private boolean m_bAtomHitTest = false;
    private Atom m_objFocusAtom;
    private Context m_objApplCtx;
    private Context m_objActiCtx;
    private ViewAttrib m_objViewAttr;
    private FormDocument m_pFormDocument;
    private StructDataManager m_pStructDataMgr;
    private CursorHandler m_objCursorHandler;
    private PQOperation m_objOperation;
    private ActionManager m_objActionManager;
    /**
     * Scale requested by the script's rescale action (ID 271); both stay 0 until that action runs.
     */
    private int width;
    private int height;

    //Atom 관련정보
    private HashMap<Integer, Atom> m_hmAtomsToScirptIndex = new HashMap<>();
    /**
     * Keyed by variable name; a later atom with the same name replaces the earlier one in this
     * map.
     */
    private HashMap<String, Atom> m_hmAtomsToName = new HashMap<>();
    /**
     * Indexed directly by each atom's order value; positions no atom claims hold null, so readers
     * must null-check.
     */
    private ArrayList<Atom> m_alAtomByOrder = new ArrayList<>();
    /**
     * Names of combos whose attribute kind is 0, collected during initExtraInfomation.
     */
    private ArrayList<String> m_alComboVarName = new ArrayList<>();

    /**
     * Atoms that need pause/resume handling; initExtraInfomation adds ChartAtom, WebSlideMenu and
     * WebMedia atoms here.
     */
    private ArrayList<Atom> m_alProcAtom = new ArrayList<>();
    private ArrayList<Atom> m_alButtonAtom = new ArrayList<>();
    private ArrayList<Atom> m_alSearchAtom = new ArrayList<>();
    private ArrayList<Browse> m_alBrowseAtom = new ArrayList<>();
    /**
     * Input and Square atoms whose reference variable is offered to every browse for column sums.
     */
    private ArrayList<Atom> m_alColumnSum = new ArrayList<>();
    private ArrayList<TabView> m_alTabView = new ArrayList<>();

    //Event Listener
    private ModelEventListener m_modelEventListener;
    private GMapEventListener  m_mapEventListener;

    private String m_strActivityEventInfo = "";
    private boolean m_bModalAtivity = false;
    private boolean m_bT_AD = false;

    /**
     * At most one running timer per script event ID; startTimer ignores a second start for an ID
     * already present.
     */
    private HashMap<Integer, Timer> m_mapTimer = new HashMap<>();

    protected EnterpriseService m_enterpriseService = null;
    private TopAnimationManager m_AnimationManager = null;
    private TopAnimationWindow m_AnimationWindow;

    /**
     * When set, loading stops right after the main view and serialize skips every later section.
     */
    private boolean m_bIsFlipView = false;

    private EnvironmentInfo m_objEnvironmentInfo;

    private BlueToothManager mBlueToothManager;

    /**
     * Order matters: the base class is set up first, then onNewDocument creates the collaborators
     * that serialize fills, and the LightDoc listener is built last. No context is stored yet, so
     * setContext must be called before loading.
     */
    public LightJDoc(EnvironmentInfo objEnvironmentInfo) {
        super(objEnvironmentInfo);
        m_objEnvironmentInfo = objEnvironmentInfo;
        onNewDocument();
        eventLightDocListener();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setIsFlipView(boolean bIsFlipView) {
        m_bIsFlipView = bIsFlipView;
    }

    public void setAnimationManager(TopAnimationManager objAnimationManager) {
        m_AnimationManager = objAnimationManager;
    }

    /**
     * Creates the manager on first use, so callers never get null; beginSerialize relies on this
     * for archives above version 109.
     */
    public TopAnimationManager getAnimationManager() {
        if (m_AnimationManager == null) {
            m_AnimationManager = new TopAnimationManager(this);
        }

        return m_AnimationManager;
    }

    /**
     * Does nothing until an animation manager exists; 10 is passed through as the detail event
     * code.
     */
    public void executeAnimation() {
        if (m_AnimationManager != null) {
            m_AnimationManager.PlayAnimationDetailEvent(10);
        }
    }

    public EnvironmentInfo getEnvironmentInfo() {
        return m_objEnvironmentInfo;
    }

    /**
     * Builds empty collaborators for a fresh document. The GDI table gets a reference and is
     * initialised before any archive is read into it. PQOperation and ActionManager receive this
     * document and are created last, after the other fields they may read exist. The method always
     * returns true.
     */
    private boolean onNewDocument() {

        m_pViewList = new CObArray();
        m_pOrderAtom = new OrderAtom();
        m_pDualAtom = new DualAtom();

        m_objDBMaster = new DBMaster();

        m_pGDITable = new GDIMgr();
        m_pGDITable.addRef();
        m_pGDITable.initGDIManager();

        m_pFrameAttrib = new FrameAttrib();
        m_pKnowledgeBank = new KnowledgeBank();

        m_nDocVersion = 0;

        m_pStructDataMgr = new StructDataManager();

        setDocKind(0);
        m_pFormDocument = new FormDocument();

        m_objCursorHandler = new CursorHandler();

        m_objOperation = new PQOperation(this);

        m_objActionManager = new ActionManager(this);

        return true;
    }

    public void setFrameAttrib(FrameAttrib pFrameAttrib) {
        m_pFrameAttrib = pFrameAttrib;
    }

    private boolean prepareSerialize() {

        return true;
    }

    /**
     * Sections are read back to back from one stream, so the call order below mirrors the archive
     * layout and must not be rearranged. Each helper reads only when loading and the document
     * version is high enough, so when storing, nothing past the base class is written here.
     */
    @Override
    public void serialize(CArchiveX ar)
            throws PQSerializeException
    {
        super.serialize(ar);

        prepareSerialize();

        // beginSerialize returns false only when a flip view stops after its main view; the check
        // at the next step also ends a storing pass for flip views.
        if (beginSerialize(ar) == false) {
            return;
        }

        if (m_bIsFlipView == true) {
            return;
        }

        endSerialize(ar);

        serializeScript(ar);

        ntoaSerialize(ar);

        documentDataSerialize(ar);

        cwsServerSerialize(ar);

        styleSheetSerialize(ar);

        structDataMgrSerialize(ar);
    }

    /**
     * Reads only when loading; for a storing archive it does nothing and returns true.
     */
    private boolean beginSerialize(CArchiveX ar)
            throws PQSerializeException
    {
        if (ar.isStored() == false) {

            m_nDocVersion = ar.getVersion("__LJDoc");
            // The integer right after the version header becomes the document's dwVersion.
            setDwVersion(ar.toInt());

            if (m_nDocVersion < 101) {
                m_objApplCtx.getText(R.string.msg_lightjdoc_1).toString();
            }

            // Passing null atoms and no GDI manager reads into this document's own GDI table; the
            // order atom created in onNewDocument keeps the read condition true.
            serializeGDI(ar, null, null);

            m_objDBMaster.serialize(ar);
            // The DB master is linked back to this document only after its own data is read.
            m_objDBMaster.setDocument(this);

            m_pKnowledgeBank.serialize(ar);

            // The lock check runs only for non-demo builds with the closed-door option set and a
            // non-empty lock password. The project name is Base64-encoded, encrypted with the
            // security password under the smart launcher or the user password otherwise, converted
            // to hex and compared with the stored lock password.
            if (m_objEnvironmentInfo.isDemoVersion() == false && m_objEnvironmentInfo.getClosedoor() == true && StringLib.isEmpty(m_pKnowledgeBank.getLockPass()) == false) {
                String strLockPass = m_pKnowledgeBank.getLockPass();
                String strQPMName = m_objEnvironmentInfo.getstrQPMname();
                try {
                    strQPMName = new String(Base64.encodeBase64(strQPMName.getBytes()), "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // 암호화
                if (LauncherDefine.isSmartLauncher()) {
                    strQPMName = SecurityLib.encrypt(strQPMName, m_objEnvironmentInfo.getSecurityPass());
                } else {
                    strQPMName = SecurityLib.encrypt(strQPMName, m_objEnvironmentInfo.getUserPwd());
                }

                // On mismatch the failure message is stored in the environment and a
                // PQSerializeException aborts loading, so none of the later sections are read.
                if (!SecurityLib.convertStringToHex(strQPMName).equals(strLockPass)) {
                    try {
                        // The exception is thrown and caught here only so that it can serve as the
                        // cause wrapped by PQSerializeException.
                        throw new Exception();
                    } catch (Exception e) {
                        String strMsg = m_objActiCtx.getString(R.string.msg_modelactivity_3);
                        m_objEnvironmentInfo.setFailMessage(strMsg);
                        throw PQSerializeException.create(this, strMsg, e);
                    }
                }
            }

            if (m_nDocVersion > 100) {
                // Module keys are read and upper-cased in place, so later lookups such as
                // raw_ChangeDBIndex must upper-case their input to match.
                m_saDBIndexToKey.serialize(ar);
                for (int i = 0; i < m_saDBIndexToKey.size(); i++) {
                    String strKey = m_saDBIndexToKey.getAt(i);
                    strKey = strKey.toUpperCase();
                    m_saDBIndexToKey.setAt(i, strKey);
                }

                // In cloud mode the key at index 1 is overwritten with the department information
                // after the keys are read.
                if (UserInfo.getisCloud())
                    m_saDBIndexToKey.setAt(1, UserInfo.getStrDepInfo());
            }

            // E-book archives carry no frame attributes; the frame keeps the defaults from
            // onNewDocument, and those defaults size the e-book main view below.
            if (m_objEnvironmentInfo.isEbook() == false) {
                m_pFrameAttrib.serialize(ar);
            }

            {
                LightDMTView pMainView = createView();
                // createView appends to the view list, so this first view read becomes the main
                // view at index 0.
                pMainView.serialize(ar);

                // view list의 첫번째 View가 main view가 된다.
                m_objViewAttr = pMainView.getViewAttrib();
                if (m_objEnvironmentInfo.isEbook()) {
                    m_objViewAttr.setFormSize(m_pFrameAttrib.getFormWidth(), m_pFrameAttrib.getFormHeight());
                }
            }

            if (m_bIsFlipView == true) {
                return false;
            }

            // The count covers only the views that follow; each is appended after the main view in
            // archive order.
            int nViewCount = ar.toInt();
            for (int i = 0; i < nViewCount; i++) {
                LightDMTView pNewView = createView();
                pNewView.serialize(ar);
            }

            if (102 < m_nDocVersion) {
                m_oaProcessing = (CObArray) ar.readObject();
            }

            //서버 사전 관리
            if (105 < m_nDocVersion) {
                // The dictionary is read into a local container that is not kept, which advances
                // the archive past that section.
                ServerUseDataContainer structData = new ServerUseDataContainer();
                structData.serialize(ar);
            }

            if (m_nDocVersion < 109) {
                convertProcessing();
            }

            if (109 < m_nDocVersion) {
                // Portrait forms pass height and width swapped, so the manager always receives the
                // horizontal extent first. The atom order list is lent to the manager only while
                // it reads, then cleared again.
                m_AnimationManager = getAnimationManager();
                if (m_pFrameAttrib.isHorizontalView()) {
                    m_AnimationManager.setViewInfo(getFirstView().getViewAttrib().getFormWidth(), getFirstView().getViewAttrib().getFormHeight());
                } else {
                    m_AnimationManager.setViewInfo(getFirstView().getViewAttrib().getFormHeight(), getFirstView().getViewAttrib().getFormWidth());
                }
                m_AnimationManager.setLoadAtomList(m_alAtomByOrder);
                m_AnimationManager.serialize(ar);
                m_AnimationManager.setLoadAtomList(null);
            }

            if (110 < m_nDocVersion) {
                if (!m_objEnvironmentInfo.isEbook()) {
                    // Sound data exists only from version 111 onwards and is skipped for e-books;
                    // it is read after the animations because it re-initialises their sound files.
                    serializeSoundResource(ar);
                }
            }
        }
        return true;
    }

    /**
     * Reads into the supplied GDI manager, or into this document's table when none is given.
     * Reading happens unless both the atom list and the order atom are null; the result tells
     * whether anything was read.
     */
    private boolean serializeGDI(CArchiveX ar, CObList polAtoms, GDIMgrBase pGDIMgr)
            throws PQSerializeException
    {
        boolean b = false;

        GDIMgrBase pSerialGDI;
        if (pGDIMgr != null) {
            pSerialGDI = pGDIMgr;
        } else {
            pSerialGDI = m_pGDITable;
        }

        if (!(polAtoms == null && m_pOrderAtom == null)) {
            if (pSerialGDI != null) {
                pSerialGDI.serializeGDI(ar);
                b = true;
            }
        }

        return b;
    }

    /**
     * Each record holds a sound index, the source path and the file bytes. The bytes go to the
     * project's media folder under the index followed by the file name from the source path, so
     * index 3 with a file named click.wav becomes 3click.wav. Any older file with that name is
     * deleted first. Errors for one record are printed and the loop continues with the next.
     */
    private void serializeSoundResource(CArchiveX ar) throws PQSerializeException
    {
        ar.getVersion("_SoundResource");
        int nTotalCount = ar.toInt();

        for (int i = 0 ; i < nTotalCount ; i++)
        {
            int nSoundIndex = ar.toInt();

            String strSoundPath = ar.toStringX();

            try {
                DataInputStream inputStream = ar.toDataInputStream();
                String strFolder = FileLib.getProjectRootPath() + getEnvironmentInfo().getProjectName() + "/media";
                File objFolider = new File(strFolder);

                if (! objFolider.exists())
                {
                    FileLib.makeDirectory(strFolder);
                }

                String strPath = strFolder + "/" + String.valueOf(nSoundIndex) + FileLib.getFileName(strSoundPath);
                File objFile = new File(strPath);

                try {
                    FileLib.deleteFile(objFile);
                    FileLib.writeFile(objFile, inputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (PQErrorReportException e) {
                e.printStackTrace();
            }
        }

        // Runs only when at least one sound was read; this method is reached only after the
        // animation manager was created for versions above 109.
        if (nTotalCount > 0) {
            for (AnimationBaseCore animationCore : m_AnimationManager.getAnimationList()) {
                m_AnimationManager.soundFileInit(animationCore.getAnimationAttrib());
            }
        }
    }

    @Override
    public void setDwVersion(int nVersion) {
        m_dwVersion = nVersion;
    }

    /**
     * Every view is created bound to this document and appended in creation order; that order
     * defines view indexes everywhere else.
     */
    private LightDMTView createView() {
        LightDMTView pView = new LightDMTView();
        pView.createView(this);
        m_pViewList.add(pView);
        return pView;
    }

    /**
     * Reads nothing from the archive; when loading it only writes the frame's field name back to
     * the frame.
     */
    private boolean endSerialize(CArchiveX ar)
    {
        if (!ar.isStored())
        {
            if (m_pFrameAttrib != null) {
                String strFieldName = m_pFrameAttrib.getFieldName();

                if (m_pFrameAttrib.isSaveWebPage()) {
                }

                m_pFrameAttrib.setFieldName(strFieldName);
            }
        }
        return true;
    }

    public boolean ntoaSerialize(CArchiveX ar)
    {
        try {
            // Form document data exists in every versioned archive; exceptions are printed and
            // swallowed so the later sections still run.
            if (!ar.isStored() && m_nDocVersion > 0) {
                m_pFormDocument.serialize(ar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    private void documentDataSerialize(CArchiveX ar)
            throws PQSerializeException
    {
    }

    private void cwsServerSerialize(CArchiveX ar)
            throws PQSerializeException
    {

        try {
            // Archives above version 101 carry the CWS form path as a string.
            if (!ar.isStored() && 101 < m_nDocVersion) {
                m_strCWSFormPath = ar.toStringX();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void styleSheetSerialize(CArchiveX ar)
            throws PQSerializeException
    {

        try {
            // Style sheets exist only in archives above version 106.
            if (!ar.isStored() && 106 < m_nDocVersion) {
                m_saStyleSheet.serialize(ar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void structDataMgrSerialize(CArchiveX ar)
            throws PQSerializeException
    {
        try {
            // Struct data definitions exist only above version 107; raw_StructDataQuery later
            // looks them up by name.
            if (!ar.isStored() && 107 < m_nDocVersion) {
                m_pStructDataMgr.serialize(ar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 현재 화면의 프로세스를 제거한다.
     */
    public void onDestroyProc() {
        // 에니메이션이 있으면 제거한다
        if (m_AnimationManager != null) {
            // Animations are torn down first, before the atoms they may reference.
            m_AnimationManager.onDestroyProc();
        }

        //각 뷰의 모든 Atom에 대해 반환하도록 한다
        CObArray arViewList = m_pViewList;
        int nViewCount = arViewList.getCount();

        for (int i = 0; i < nViewCount; i++) {
            LightDMTView objView = (LightDMTView) arViewList.get(i);
            MultiList alAtomList = objView.getAtomList();

            int nAtomCount = alAtomList.getCount();
            for (int j = 0; j < nAtomCount; j++) {
                Atom objAtom = alAtomList.get(j);

                objAtom.getClass();
                // Every atom in every view gets its own teardown; EBookSingleImage atoms, matched
                // by exact class, also stop their GIF playback.
                objAtom.onDestroyProc();

                if (objAtom.getClass() == EBookSingleImage.class) {
                    ((EBookSingleImage) objAtom).onDestroyGIF();
                }
            }
        }

        m_pGDITable.releaseBitmap();
        // Cancelling each timer keeps FormTimerTask from calling script code on a destroyed
        // document; the map is emptied so a later startTimer can reuse the IDs.
        for (Timer t : m_mapTimer.values()) {
            t.cancel();
        }
        m_mapTimer.clear();

        // Clearing the parent link ends this form's reference to the form that opened it.
        m_objParentDoc = null;
    }

    public CMapStringToStringX getPMVariable() {
        return m_htPMVariable;
    }

    /**
     * 현재 Model과 연결된 Mobile DBMaster를 반환한다.
     *
     * @return <tt>CDBMaster</tt> DBMaster 클래스
     */
    public DBMaster getDBMaster() {
        return m_objDBMaster;
    }

    /**
     * 모델의 메인 View를 반환한다.
     * <p>
     * Main View는 처음으로 로딩된 View로서 View 목록의 첫번째 항목이다.
     *
     * @return <tt><link LightDMTView></tt> LightDMTView를 반환한다.
     */
    public LightDMTView getFirstView() {
        // Index 0 of the view list is the main view, which beginSerialize always creates when
        // loading.
        return (LightDMTView) m_pViewList.getAt(0);
    }

    /**
     * Model의 View 목록을 반환한다.
     *
     * @return <tt><link CObArray></tt> LightDMTView의 CObArray형의 Collection을 반환한다.
     */
    public CObArray getViewList() {
        return m_pViewList;
    }

    /**
     * 모델에서 정의된 Frame정보를 반환한다.
     *
     * @return <tt><link FrameAttrib></tt> Frame의 속성정보가 있는 객체를 반환한다.
     */
    public FrameAttrib getFrameAttrib() {
        return m_pFrameAttrib;
    }

    /**
     * GDIManager의 객체를 반환한다.
     *
     * @return <tt><link GDIMgr></tt> GDIManager객체를 반환한다.
     */
    public GDIMgr getGDIManager() {
        return m_pGDITable;
    }

    /**
     * 정렬된(Order) Atom정보를 반환한다.
     *
     * @return <tt><link OrderAtom></tt> 정렬된(Order) Atom정보를 반환한다.
     */
    public OrderAtom getOrderAtom() {
        return m_pOrderAtom;
    }

    /**
     * 입력(Focus)을 받을 수 있는 Atom들이 정렬되어 있는 Collection을 반환한다.
     *
     * @return <tt><link DualAtom></tt> Focus를 받아들일수 있는 Atom의 Collection
     */
    public DualAtom getDualAtom() {
        return m_pDualAtom;
    }

    /**
     * 현재 입력포커스를 가지고 있는 TopAtom의 정보를 반환한다.
     *
     * @return <tt><link Atom></tt> 입력 포커스된 Atom
     */
    public Atom getFocusAtom() {
        return m_objFocusAtom;
    }

    /**
     * 현재 입력 포커스된 Atom을 변경한다.
     *
     * @param objAtom 입력 포커스된 Atom <tt>Atom</tt>자식
     */
    public void setFocusAtom(Atom objAtom) {
        m_objFocusAtom = objAtom;
    }

    /**
     * AtomHitTest시 Atom을 찾았다면 true 아니면 false
     *
     * @return <tt><b >boolean</b></tt> Atom을 찾았는지 여부
     */
    public boolean isAtomHitTest() {
        return m_bAtomHitTest;
    }

    /**
     * Atom을 찾았다면 true 아니면 false를 set
     *
     * @param bAtomHitTest <tt><b >boolean</b></tt> true or false
     */
    public void setAtomHitTest(boolean bAtomHitTest) {
        m_bAtomHitTest = bAtomHitTest;
    }

    /**
     * Either listener may be null; the fire methods below drop events when their listener is
     * missing.
     */
    public void setEventListeners(ModelEventListener modelListener, GMapEventListener mapListener) {
        m_modelEventListener = modelListener;
        m_mapEventListener = mapListener;
    }

    /**
     * 모델에서 발생되는 이벤트를 사용자가 처리할수 있도록 하기위해 정의되었다.
     *
     * @param objEvent <tt><b >ModelEvent</b></tt> 모델 이벤트
     */
    public void fireModelEvent(ModelEvent objEvent) {
        if (m_modelEventListener != null) {
            m_modelEventListener.modelEventOccured(objEvent);
        }
    }

    /**
     * Google Map에서 발생되는 이벤트를 사용자가 처리할수 있도록 하기위해 정의되었다.
     *
     * @param objEvent <tt><b >GMapEvent</b></tt> 모델 이벤트
     */
    public void fireMapEvent(GMapEvent objEvent) {
        if (m_mapEventListener != null) {
            m_mapEventListener.mapEventOccured(objEvent);
        }
    }

    /**
     * Registers an atom under its script index and variable name, and at its order when the order
     * is not negative. Example: with 2 entries and order 5, the loop adds 3 nulls at indexes 2 to
     * 4 and the atom goes to index 5; an order below the size overwrites that slot.
     */
    public void putAtomToMap(Atom objAtom) {
        m_hmAtomsToScirptIndex.put(new Integer(objAtom.getScriptIndex()), objAtom);
        m_hmAtomsToName.put(objAtom.getVarName(), objAtom);
        int nOrder = objAtom.getOrder();
        if (-1 < nOrder) {
            int i;
            int nSize = m_alAtomByOrder.size();
            if (nSize <= nOrder) {
                for (i = 0; i < (nOrder - nSize); i++)
                    m_alAtomByOrder.add(null);
                m_alAtomByOrder.add(nOrder, objAtom);
            } else
                m_alAtomByOrder.set(nOrder, objAtom);
        }
    }

    /**
     * One pass over every atom of every view fills the derived lists, then radio and check groups,
     * tab pages and column sums are built and both focus lists are sorted. It looks atoms up by
     * order and by variable name, so the atom maps must be complete before it runs.
     */
    public void initExtraInfomation() {
        Atom objAtom;
        ArrayList<Atom> alRadioList = new ArrayList<>();
        ArrayList<Atom> alCheckList = new ArrayList<>();

        LightDMTView objView;
        ArrayList<Atom> alViewLoadFields;
        MultiList alAtomList;
        int nViewCount = m_pViewList.getCount();
        for (int k = 0; k < nViewCount; k++) {
            objView = (LightDMTView) m_pViewList.get(k);
            alViewLoadFields = objView.getLoadFieldAtomList();

            alAtomList = objView.getAtomList();

            for (Object objObject : alAtomList) {
                objAtom = (Atom) objObject;

                String strVarName = objAtom.getVarName();

                Attrib objAttrib = objAtom.getAttrib();
                // Atoms flagged as load fields are collected per view in that view's own
                // load-field list.
                if (objAttrib.isLoadField())
                    alViewLoadFields.add(objAtom);

                if (objAtom instanceof Scrollable) {
                    int i;
                    Scrollable objScrollAtom = (Scrollable)objAtom;
                    objScrollAtom.getAttrib().getProperVar();
                    // The scrollable's order array names its bound atoms by order. Each one is
                    // marked as scroll-bound (type 1) and patched to the scrollable. A bound popup
                    // contributes its own bound atoms instead of itself. A radio with more than
                    // one group member adds only its group's first radio. Other atoms are added
                    // directly.
                    CObArray aBindAtomOrder = objScrollAtom.getOrderArray();

                    for (int j = 0; j < aBindAtomOrder.getSize(); j++) {
                        int nIndex3 = ((Integer) aBindAtomOrder.get(j)).intValue();
                        Atom objBindedAtom = getAtomByOrder(nIndex3);
                        if (objBindedAtom != null) {
                            objBindedAtom.setScrollBindType(1);
                            objBindedAtom.setAtomPatchOccur(objScrollAtom);
                            // A single bound atom that has operations is enough to switch on
                            // scroll operations for the whole scrollable.
                            if (objBindedAtom.getAttrib().getOperateArray().size() > 0)
                                objScrollAtom.setScrollOperation(true);

                            if (objBindedAtom.getClass() == BindPopup.class) {
                                BindPopup objBindPopupAtom = (BindPopup)objBindedAtom;
                                initBindPopupInformation(objBindPopupAtom);

                                MultiList alPopBind = objBindPopupAtom.getBindedAtomList();
                                for (i = 0; i < alPopBind.size(); i++) {
                                    objScrollAtom.addBindedAtom(alPopBind.get(i));
                                }
                            } else if (objBindedAtom.getClass() == Radio.class) {
                                Radio objRadioAtom = (Radio)objBindedAtom;
                                ArrayList<Radio> objRadioGroupArray = objRadioAtom.getGroupList();
                                if (objRadioGroupArray != null && objRadioGroupArray.size() > 1)
                                    objScrollAtom.addBindedAtom(objRadioGroupArray.get(0));
                                else
                                    objScrollAtom.addBindedAtom(objBindedAtom);
                            } else
                                objScrollAtom.addBindedAtom(objBindedAtom);
                        }
                    }

                    // Relation field atoms are marked as scroll-bound and patched, but they are
                    // not added to the scrollable's bound atom list.
                    CObArray objRelationFieldAtomList = objScrollAtom.getRelationFieldAtomList();
                    if (objRelationFieldAtomList != null) {
                        for (Object objAtomObject : objRelationFieldAtomList) {
                            Atom objRelationFieldAtom = (Atom)objAtomObject;
                            objRelationFieldAtom.setScrollBindType(1);
                            objRelationFieldAtom.setAtomPatchOccur(objScrollAtom);
                        }
                    }
                }

                // The branches compare exact classes, so a subclass of any listed type matches
                // none of them.
                Class objClass = objAtom.getClass();
                if (objClass == BindPopup.class) {
                    initBindPopupInformation((BindPopup)objAtom);
                } else if (objClass == Combo.class) {
                    if (((ComboAttrib) objAtom.getAttrib()).getKind() == 0)
                        m_alComboVarName.add(strVarName);
                } else if (objClass == Radio.class) {
                    alRadioList.add(objAtom);
                } else if (objClass == Check.class) {
                    alCheckList.add(objAtom);
                } else if (objClass == Input.class || objClass == DateAtom.class) {
                    // Only Input and DateAtom atoms enter the order list, which drives
                    // next/previous navigation and the field-name lookups below.
                    m_pOrderAtom.add(objAtom);
                    if (objClass == Input.class) {
                        // An Input's reference variable links it to a scrollable and to a browse;
                        // each helper acts only when that name resolves to an atom of the matching
                        // kind.
                        setInputToScrollRef(objAttrib.getRefProperVar(), objAtom.getVarName());
                        setSquareToBrowseRef(objAttrib.getRefProperVar(), objAtom.getVarName());
                    }
                } else if (objClass == ReportBrowse.class || objClass == DBGridEx.class) {
                    m_alBrowseAtom.add((Browse)objAtom);
                } else if (objClass == ChartAtom.class) {
                    m_alProcAtom.add(objAtom);
                } else if (objClass == WebSlideMenu.class) {
                    m_alProcAtom.add(objAtom);
                } else if (objClass == WebMedia.class) {
                    m_alProcAtom.add(objAtom);
                } else if (objClass == Action.class) {
                    m_alButtonAtom.add(objAtom);
                } else if (objClass == Search.class) {
                    m_alSearchAtom.add(objAtom);
                } else if (objClass == Square.class) {
                    setSquareToBrowseRef(objAttrib.getRefProperVar(), objAtom.getVarName());
                } else if (objClass == Schedule.class) {
                    m_objActionManager.addSchedulAction(strVarName);
                } else if (objClass == Signal.class) {
                    m_objActionManager.addDocumentManagerAction((Signal)objAtom);
                } else if (objClass == TabView.class) {
                    m_alTabView.add((TabView)objAtom);
                }

                if (objClass == Input.class || objClass == Square.class)
                    m_alColumnSum.add(objAtom);

                // Focus order takes enabled, visible Input, DateAtom, Check, Radio and Combo
                // atoms; read-only Inputs are left out, and the non-Input kinds are also left out
                // while smart input is on.
                if (objClass == Input.class || objClass == DateAtom.class ||
                    objClass == Check.class || objClass == Radio.class || objClass == Combo.class) {
                    if (!objAttrib.isDisable() && !objAttrib.isHidden()) {
                        if (objClass == Input.class) {
                            InputAttrib objInputAttrib = (InputAttrib)objAttrib;
                            if (!objInputAttrib.getIsReadOnly())
                                m_pDualAtom.add(objAtom);
                        } else {
                            // Smart Input 사용일때는 추가하지 않는다.
                            if (!isUseSmartInput())
                                m_pDualAtom.add(objAtom);
                        }
                    }
                }

                CObArray arOperate = objAttrib.getOperateArray();
                // An operation map is built only when the atom has both a non-empty operate array
                // and a non-empty operate string.
                if (arOperate.size() > 0) {
                    if (objAttrib.getOperate().length() > 0)
                        m_objOperation.makeOperateMap(arOperate, objAtom);
                }

                // Direct Inquiry
                if (objAtom instanceof Browse) {
                    if (((BrowseAttrib)objAttrib).getIsDirectExec()) {
                        m_objActionManager.setDirectSearchVar(strVarName);
                    } else if (objAtom.getClass() == ChartAtom.class) {
                        if (((ChartAttrib)objAttrib).isDirectExec()) {
                            m_objActionManager.setDirectSearchVar(strVarName);
                        }
                    }
                }
            }
        }


        // Radio그룹화
        setRadioGroup(alRadioList);

        // Check그룹화
        setCheckGroup(alCheckList);

        // Tab Count
        initTabAtomCount();

        // BrowseColumn합계
        initBrowseColumnSum();

        // Sorting happens after every atom was added, so insertion order during the pass does not
        // matter.
        m_pOrderAtom.sort();

        m_pDualAtom.sort();
    }

    /**
     * Each Input or Square with a reference variable is offered to every browse; the browse
     * decides whether that pairing forms a column sum.
     */
    private void initBrowseColumnSum() {
        for (Atom objAtom : m_alColumnSum) {
            String strRefVar = objAtom.getRefVarName();
            if (StringLib.isEmpty(strRefVar) == false) {
                for (Browse objBrowse : m_alBrowseAtom) {
                    objBrowse.checkColumnSum(objAtom.getVarName(), strRefVar);
                }
            }
        }
    }

    /**
     * Binds only when the popup's list is still empty, so a second call for the same popup, from
     * scroll binding and from its own class branch, adds nothing. Only Touch atoms are bound; each
     * is marked as popup content, and a scroll-bound popup (type 1) passes that binding on.
     */
    private void initBindPopupInformation(BindPopup objBindPopupAtom) {
        int j;

        if (objBindPopupAtom.getBindedAtomList().size() <= 0) {
            CObArray arBind = objBindPopupAtom.getOrderArray();
            int nSize = arBind.getSize();
            for (j = 0; j < nSize; j++) {
                int nIndex2 = ((Integer) arBind.get(j)).intValue();
                Atom objAtom = getAtomByOrder(nIndex2);
                if (objAtom != null &&
                    (objAtom instanceof Touch)) {
                    Touch objBindedAtom = (Touch)objAtom;
                    objBindedAtom.setIsPopup(true);
                    objBindedAtom.setAtomPatchOccur(objBindPopupAtom);

                    // Scroll Bind NONE(0) or RelationScroll(1)
                    if (1 == objBindPopupAtom.getScrollBindType()) {
                        objBindedAtom.setIsPopupBindScroll(true);
                        objBindedAtom.setScrollBindType(1);
                    }

                    objBindPopupAtom.getBindedAtomList().add(objBindedAtom);
                }
            }
        }
    }

    /**
     * Sorts in place ascending by order with a pairwise exchange sort. Example: orders 5, 2, 9
     * give a swap at i=0, producing 2, 5, 9, and no further swaps.
     */
    private void sortOrderAtom(ArrayList<Atom> alRadioList) {
        for (int i = 0; i < alRadioList.size() - 1; i++) {
            for (int j = i + 1; j < alRadioList.size(); j++) {
                Atom objLeftAtom = alRadioList.get(i);
                Atom objRightAtom = alRadioList.get(j);
                int nOrderLeft = objLeftAtom.getOrder();
                int nOrderRight = objRightAtom.getOrder();
                if (nOrderLeft > nOrderRight) {
                    alRadioList.set(i, objRightAtom);
                    alRadioList.set(j, objLeftAtom);
                }
            }
        }
    }

    /**
     * After sorting by order, a radio flagged as group start opens a new group named Group
     * followed by a running number, and later radios join it until the next start. Radios before
     * the first start are gathered separately and handed to the last radio. Example: flags no,
     * yes, no, yes give the first radio to that separate list, Group1 for the second and third,
     * and Group2 for the fourth.
     */
    private void setRadioGroup(ArrayList<Atom> alRadioList) {
        Radio objRadioAtom;
        RadioAttrib objRadioAttrib;
        ArrayList<Radio> alGroupList = null;
        ArrayList<Radio> alGroupTemp = null;
        Radio objLastRadioAtom = null;

        sortOrderAtom(alRadioList);

        int nIndex = 0;
        for (int nCount = 0; nCount < alRadioList.size(); nCount++) {
            objRadioAtom = (Radio)alRadioList.get(nCount);
            objRadioAttrib = (RadioAttrib)objRadioAtom.getAttrib();
            objLastRadioAtom = objRadioAtom;
            if (objRadioAttrib.getIsGroup()) {
                alGroupList = new ArrayList<>();
                alGroupList.add(objRadioAtom);
                nIndex++;
                objRadioAtom.setGroupName("Group" + nIndex);
                objRadioAtom.setGroupList(alGroupList);
            } else if (alGroupList != null) {
                alGroupList.add(objRadioAtom);
                objRadioAtom.setGroupName("Group" + nIndex);
                objRadioAtom.setGroupList(alGroupList);
            } else {
                if (alGroupTemp == null)
                    alGroupTemp = new ArrayList<>();
                alGroupTemp.add(objRadioAtom);
            }
        }

        if (alGroupTemp != null) {
            objLastRadioAtom.addGroupList(alGroupTemp);
        }
    }

    /**
     * Checks sharing a table name share one group list, filled in order; a null table name is a
     * valid key and groups those checks too.
     */
    private void setCheckGroup(ArrayList<Atom> alCheckList) {
        HashMap<String, ArrayList<Check>> alGroupMap = new HashMap<>();
        ArrayList<Check> alGroupList;
        boolean bContains;
        Check objCheckAtom;
        CheckAttrib objCheckAttrib;

        sortOrderAtom(alCheckList);

        for (int nIndex = 0; nIndex < alCheckList.size(); nIndex++) {
            objCheckAtom = (Check)alCheckList.get(nIndex);
            objCheckAttrib = (CheckAttrib)objCheckAtom.getAttrib();
            String strTableName = objCheckAttrib.getTableName();
            bContains = alGroupMap.containsKey(strTableName);
            if (bContains) {
                alGroupList = alGroupMap.get(strTableName);
                alGroupList.add(objCheckAtom);
                objCheckAtom.setGroupList(alGroupList);
            } else {
                alGroupList = new ArrayList<>();
                alGroupList.add(objCheckAtom);
                alGroupMap.put(strTableName, alGroupList);
                objCheckAtom.setGroupList(alGroupList);
            }
        }
    }

    /**
     * Views from index 1 are handed to tab pages in tab order. Example: tabs with 3 and 2 pages
     * get start counts 1 and 4 and own views 1 to 3 and 4 to 5. Views past the last tab page are
     * removed by repeatedly removing the view at that index until the count matches.
     */
    private void initTabAtomCount() {
        int nViewCount = 1;
        for (TabView objTabView : m_alTabView) {
            objTabView.setTabStartCount(nViewCount);
            int nTabCount = objTabView.getTabPageCount();
            for (int i = 0; i < nTabCount; i++) {
                LightDMTView objView = (LightDMTView) m_pViewList.get(nViewCount);
                objView.setTabAtom(objTabView);
                nViewCount++;
            }
        }

        if (nViewCount < m_pViewList.getCount()) {
            int nIndex = nViewCount;
            while (nViewCount < m_pViewList.getCount()) {
                m_pViewList.removeAt(nViewCount);
                nIndex++;
            }
        }
    }

    // Square에서 사용되는 변수명을 Browse에 Setting 해주는 부분
    private void setSquareToBrowseRef(String strRefVar, String strSquareVar) {
        if (StringLib.isEmpty(strRefVar) == false) {
            Atom objBrowse = getAtomByVarName(strRefVar);
            if (objBrowse != null) {
                if (objBrowse.isKindOf(Browse.class)) {
                    ((Browse)objBrowse).setRefSquareVar(strSquareVar);
                }
            }
        }
    }

    // Input에서 사용되는 변수명을 Scrollable에 Setting 해주는 부분
    private void setInputToScrollRef(String strRefVar, String strInputVar) {
        if (StringLib.isEmpty(strRefVar) == false) {
            Atom objScroll = getAtomByVarName(strRefVar);
            if (objScroll != null) {
                if (objScroll.isKindOf(Scrollable.class)) {
                    ((Scrollable)objScroll).setRefInputVar(strInputVar);
                }
            }
        }
    }

    /**
     * 모델내 Order로 Atom을 찾아서 반환한다.
     */
    public Atom getAtomByOrder(int nOrder) {
        Atom objReturn = null;

        try {
            objReturn = m_alAtomByOrder.get(nOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objReturn;
    }

    /**
     * 모델내 Atom Order Collection의 개수를 반환한다.
     */
    public int getAtomByOrderCount() {
        return m_alAtomByOrder.size();
    }

    /**
     * 모델내 변수 명칭으로 해당 Atom을 찾아서 반환한다.
     */
    public Atom getAtomByVarName(String strVarName) {
        Atom objAtom = m_hmAtomsToName.get(strVarName);

        return objAtom;
    }

    /**
     * 모델내 Order를 기준으로 구성된 Collection를 반환한다.
     */
    public ArrayList<Atom> getAtomByOrder() {
        return m_alAtomByOrder;
    }

    /**
     * 모델내 DB Field 명칭으로 해당 Atom을 찾아서 반환한다.
     */
    public Atom getAtomByFieldName(String strFieldName) {
        Atom objAtom;
        Atom objFindAtom = null;
        Attrib objAttrib;

        for (int nIndex = 0; nIndex < m_pOrderAtom.size(); nIndex++) {
            objAtom = m_pOrderAtom.get(nIndex);
            objAttrib = objAtom.getAttrib();
            if (objAttrib instanceof InputScndAttrib) {
                InputScndAttrib objInputScnAttrib = (InputScndAttrib) objAttrib;
                if (strFieldName.compareTo(objInputScnAttrib.getFieldName()) == 0) {
                    objFindAtom = objAtom;
                    break;
                }
            }
        }

        return objFindAtom;
    }

    /**
     * 모델내 TTS Atom 존재여부를 알려준다.
     */
    public boolean isTTSAtomExist() {
        Atom objAtom;
        for (int nIndex = 0; nIndex < m_alAtomByOrder.size(); nIndex++) {
            if (m_alAtomByOrder.get(nIndex) != null) {
                objAtom = m_alAtomByOrder.get(nIndex);
                if (objAtom instanceof VerbalTTS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 모델내 DB Field 명칭으로 해당 Atom을 찾아서 값을 설정한다.
     */
    public void setAtomValueByFieldName(String strFieldName, String strValue) {
        Attrib objAttrib;
        Atom objAtom;

        for (int nIndex = 0; nIndex < m_pOrderAtom.size(); nIndex++) {
            objAtom = m_pOrderAtom.get(nIndex);
            objAttrib = objAtom.getAttrib();
            if (objAttrib instanceof InputScndAttrib) {
                InputScndAttrib objInputScnAttrib = (InputScndAttrib) objAttrib;
                if (strFieldName.compareTo(objInputScnAttrib.getFieldName()) == 0) {
                    objAtom.setValue(strValue);
                }
            }
        }
    }

    /**
     * 모델내에서 DB별 Key정보를 반환한다.
     */
    public String[] getModuleKeyInfo() {
        int nCount = m_saDBIndexToKey.getCount();
        String[] arModuleKeyInfo = new String[nCount];

        for (int i = 0; i < nCount; i++) {
            arModuleKeyInfo[i] = m_saDBIndexToKey.get(i);
        }

        return arModuleKeyInfo;
    }

    /**
     * 모델내 Script Index로 Atom을 찾아서 반환한다.
     */
    private Atom findAtomByScriptIndex(int nScriptIndex) {
        Atom objAtom = m_hmAtomsToScirptIndex.get(new Integer(nScriptIndex));

        return objAtom;
    }

    public Atom getNextOrderAtom(Atom objAtom) {
        return m_pOrderAtom.getNext(objAtom);
    }

    public Atom getPrevOrderAtom(Atom objAtom) {
        return m_pOrderAtom.getPrev(objAtom);
    }

    public int getCurrentAtomIndex(Atom objAtom) {
        return m_pOrderAtom.getCurrentAtomIndex(objAtom);
    }

    public int getAtomColumnSize() {
        return m_pOrderAtom.getSize();
    }

    /**
     * 이전 Version내 Process Manager를 현재 Version에 맞게 변환한다.
     */
    private void convertProcessing() {
        int nKey;
        Atom objAtom;

        for (Iterator<Integer> it = m_hmAtomsToScirptIndex.keySet().iterator(); it.hasNext(); ) {
            nKey = it.next();
            objAtom = m_hmAtomsToScirptIndex.get(nKey);
            if (objAtom != null) {
                if (objAtom.getProcessing() != null) {
                    CObArray arNewProc = getConvertedProcessing(objAtom.getProcessing());
                    objAtom.setProcessing(arNewProc);
                }
            }
        }

        m_oaProcessing = getConvertedProcessing(m_oaProcessing);
    }

    /**
     * 이전 Version의 PMInfo를 ProcessEventInformation으로 변환한다.
     */
    private CObArray getConvertedProcessing(CObArray oaProcessing) {
        CObArray oaEventObjects;
        int nKey;
        PMInfo pOldPMInfo;
        ProcessEventInformation pProcessEventInformation;

        for (int i = 0; oaProcessing != null && i < oaProcessing.size(); i++) {
            CObMapX pMap = (CObMapX)oaProcessing.get(i);
            if (pMap != null) {
                Iterator it = pMap.keySet().iterator();
                while (it.hasNext()) {
                    nKey = ((Integer) it.next());
                    oaEventObjects = (CObArray)pMap.lookup(nKey);
                    if (oaEventObjects != null) {
                        for (int nIndex = 0; nIndex < oaEventObjects.size(); nIndex++) {
                            pOldPMInfo = (PMInfo)oaEventObjects.get(nIndex);
                            if (pOldPMInfo != null) {
                                pProcessEventInformation = new ProcessEventInformation(pOldPMInfo);
                                oaEventObjects.set(nIndex, pProcessEventInformation);
                            }
                        }
                    }
                }
            }
        }

        return oaProcessing;
    }

    /**
     * 특정 Atom의 Process Manger 가져오기
     */
    public CObArray getProcessManagerEvent(int nScriptIndex, int nEventID, int nType) {
        CObArray arResult = null;
        Atom objAtom = findAtomByScriptIndex(nScriptIndex);
        if (objAtom != null) {
            arResult = objAtom.getProcessManagerEvent(nType, nEventID);
        } else {
            if (m_oaProcessing != null && m_oaProcessing.size() > 0) {
                CMapX objEvents = (CMapX)m_oaProcessing.get(nType);
                if (objEvents != null) {
                    arResult = (CObArray)objEvents.get(new Integer(nEventID));
                }
            }
        }

        return arResult;
    }

    /**
     * The DB master maps a script variable name to a symbol ID, and the script's form executor
     * returns the symbol for that ID. A missing name, an ID of -1 or no executor all give null.
     */
    private CSymbol getScriptVarSymbol(String strScriptVar) {
        CFormExe objFormExe;
        int nSymbolId = -1;
        CSymbol objSymbol = null;
        CMapStringToWordX mapScriptVar = m_objDBMaster.getScriptVarMap();
        Object objReturn = mapScriptVar.get(strScriptVar);
        if (objReturn != null) {
            nSymbolId = TypeX.toInt(objReturn);
            if (-1 < nSymbolId) {
                objFormExe = m_objScriptServer.getFormExe();
                if (objFormExe != null) {
                    objSymbol = objFormExe.getSymbol(nSymbolId);
                }
            }
        }
        return objSymbol;
    }

    /**
     * 스크립트 변수명으로 변수의 값을 얻어온다
     */
    public String getScriptVarValue(String strScriptVar) {
        String strResult = null;

        CSymbol objSymbol = getScriptVarSymbol(strScriptVar);
        // Returns null when the variable has no symbol, so callers can tell "unknown" apart from
        // an empty value.
        if (objSymbol != null) strResult = objSymbol.toStringX();

        return strResult;
    }

    /**
     * 스크립트 변수명으로 변수에 값을 세팅한다
     */
    public void setScriptVarValue(String strScriptVar, String strValue) {
        CSymbol objSymbol = getScriptVarSymbol(strScriptVar);
        if (objSymbol != null) objSymbol.setValue(strValue);
    }

    public ArrayList<String> getComboVarList() {
        return m_alComboVarName;
    }

    public void setContext(Context objContext, Context objActCtx) {
        m_objApplCtx = objContext;
        m_objActiCtx = objActCtx;
    }

    /**
     * A PQScriptException is caught and dropped, which leaves m_objScriptAction unset; the execute
     * helpers check for null before using it.
     */
    public void initScript() {
        try {
            if (m_objScriptServer.initScript(m_objApplCtx)) {
            }
            m_objScriptAction = new ScriptAction(this);
        } catch (PQScriptException e) {
        }
    }

    public Context getContext() {
        return m_objApplCtx;
    }

    public Context getActivityCtx() {
        return m_objActiCtx;
    }

    /**
     * Returns 3 for a missing property ID or result holder. Object ID -1 asks the document itself;
     * any other ID is sent to the atom with that script index.
     */
    @Override
    public int getProperty(int wObjID, int wPropID, CVariantX pRetVal)
            throws PQScriptException
    {
        int result = 0;

        if (-1 == wPropID || pRetVal == null) {
            return 3;
        }

        if (-1 == wPropID) {
            result = 0;
        }
        else if (-1 == wObjID) {
            result = getProperty(wPropID, null, pRetVal);
        } else {
            // When no atom has the given script index, 0 is returned. Search atoms
            // are skipped, so they always yield 0.
            Atom pAtom = findAtomByScriptIndex(wObjID);
            Class c = pAtom != null ? pAtom.getClass() : null;
            if (pAtom != null && Search.class != c) {
                result = pAtom.getProperty(wPropID, null, pRetVal);
            }
            // 13 : 구현되지 않은 Property
            if (13 == result) {
                String strTemp = m_objApplCtx.getString(R.string.msg_lightjdoc_6);
                String strInfo = strTemp + " Atom : "+pAtom.getClass().toString()+", wPropID : "+wPropID
                        + ", type : GETTER";
                throw PQScriptException.create(this, new StdCore().S_IDS_NO_IMPL_FUNC, strInfo);
            }
        }

        return result;
    }

    /**
     * 주어진 screen object에 대한 property value 를 설정한다.
     *
     * @param wObjID
     *            해당 property가 설정될 screen object에 대한 ID.
     * @param wPropID
     *            screen object에 대한 설정될 property에 대한 ID.
     * @param pvaArgs
     *            인덱스로 이루어진 screen object에 대한 property 값.
     * @param pValue
     *            설정될 값.
     * @return 인자가 잘못된 경우 3, 그 외에는 0.
     * @throws PQScriptException
     *             property가 구현되어 있지 않은 경우 발생.
     */
    @Override
    public int setProperty(int wObjID, int wPropID, CVariantX[] pvaArgs, CVariantX pValue)
            throws PQScriptException {
        int s = 0;

        if (-1 == wPropID || pValue == null) {
            return 3;
        }

        if (-1 == wPropID) {
        }
        // Atom을 가져온 경우
        else if (-1 != wObjID) {
            // When no atom has the script index, nothing is set and 0 is returned.
            Atom pAtom = findAtomByScriptIndex(wObjID);
            if (pAtom != null) {
                int nResult = pAtom.setProperty(wPropID, pvaArgs, pValue);
                if (13 == nResult) {
                    String strTemp = m_objApplCtx.getString(R.string.msg_lightjdoc_6);
                    String strInfo = strTemp + " Atom : "+pAtom.getClass().toString()+", wPropID : "+wPropID
                            + ", type : SETTER";
                    throw PQScriptException.create(this, new StdCore().S_IDS_NO_IMPL_FUNC, strInfo);
                }
            }
        }
        else {
            // Object ID -1 targets document properties; the handler's result is not passed back,
            // so this path returns 0.
            setProperty(wPropID, pvaArgs, pValue);
        }

        return s;
    }

    /**
     * 주어진 screen object에 대한 메소드를 호출한다.
     *
     * @param wObjID screen object에 대한 ID. -1이면 Document의 메소드를 호출한다.
     * @param wPropID 호출할 메소드에 대한 ID.
     * @param pvaArgs 인덱스로 이루어진 인자 값.
     * @param pRetVal 리턴값이 저장될 변수.
     * @return 인자가 잘못된 경우 3, 그 외에는 0.
     * @throws PQScriptException 메소드가 구현되어 있지 않은 경우 발생.
     */
    @Override
    public int action(int wObjID, int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
            throws PQScriptException{
        int s = 0;

        if (-1 == wPropID || pRetVal == null) {
            return 3;
        }

        if (-1 == wObjID) {
            // Object ID -1 runs a document action; only an atom's result of 14 changes the
            // outcome, by throwing.
            action(wPropID, pvaArgs, pRetVal);    // raw_Action
        } else {
            Atom pAtom = findAtomByScriptIndex(wObjID);
            if (pAtom != null) {
                int nResult = pAtom.action(wPropID, pvaArgs, pRetVal);
                if (14 == nResult) {
                    String strTemp = m_objApplCtx.getString(R.string.msg_lightjdoc_7);
                    String strInfo = strTemp + " Atom : "+pAtom.getClass().toString()+", wPropID : "+wPropID;
                    throw PQScriptException.create(this, new StdCore().S_IDS_NO_IMPL_FUNC, strInfo);
                }
            }
        }

        return s;
    }

    /**
     * For EBL sources a positive index is shifted down by one, so script index 3 becomes row 2; 0
     * and negative indexes stay unchanged.
     */
    protected int getRealIndex(int nIndex) {
        int nRealIndex = nIndex;
        if (isEBLSource() && nRealIndex > 0) nRealIndex--;

        return nRealIndex;
    }

    /**
     * Accepts "name", "name[row]" or "name[row][prop]". Example, non-EBL, "grid[3][2]": the first
     * pair gives row 3 and leaves "grid[2]", the second gives column property 2 and leaves "grid".
     * A row of 0 or more reads one cell of the atom's scrollable; otherwise the value comes from
     * the atom's action with no arguments.
     */
    @Override
    public int getProperty(String strObjName, int wPropID, CVariantX pRetVal)
            throws PQScriptException{

        int nIndex;
        Scrollable pScroll;

        int s = 0;

        if (strObjName.length() == 0 || -1 == wPropID || pRetVal == null) {
            return 3;
        }

        if (-1 == wPropID) {
            int wPropID1 = CScriptApp.getIDFromName(strObjName);
            Atom pAtom = findAtomByScriptIndex(wPropID1);
            return pAtom.action(wPropID, null, pRetVal);
        }

        String strTemp;
        String strInfo = "LightJDoc-getProperty|" + strObjName + "_" + wPropID;

        if (StringLib.isEmpty(strObjName) || -1 == wPropID) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
        }

        //'['구분자가 있으면 index로 추출 (Scrollable)
        //위치체크해서 '[]'제거
        nIndex = -1;
        int nPos1 = strObjName.indexOf("[");
        int nPos2 = strObjName.indexOf("]");
        // Requiring nPos1 > 0 means a name must come before the bracket; "[3]" alone is taken as a
        // plain name.
        if (nPos1 > 0 && nPos1 < nPos2) {
            strTemp = strObjName.substring(nPos1 + 1, nPos2);
            nIndex = TypeX.toInt(strTemp);
            nIndex = getRealIndex(nIndex);
            strObjName = strObjName.substring(0, nPos1) + strObjName.substring(nPos2 + 1);
        }

        //if Scrollable Setting propID get
        int nPropIDEx = -1;
        nPos1 = strObjName.indexOf("[");
        nPos2 = strObjName.indexOf("]");
        if (nPos1 > 0 && nPos1 < nPos2) {
            strTemp = strObjName.substring(nPos1 + 1, nPos2);
            nPropIDEx = TypeX.toInt(strTemp);
            nPropIDEx = getRealIndex(nPropIDEx);
            strObjName = strObjName.substring(0, nPos1);
        }

        Atom pAtom = getAtomByVarName(strObjName);
        if (pAtom == null) {
            strTemp = m_objApplCtx.getText(R.string.msg_lightjdoc_2).toString();
            String strMessage = "[" + strObjName + "] " + strTemp;
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo + strMessage);
        }

        if (-1 < nIndex) {
            pScroll = pAtom.getScrollAtom();
            if (pScroll == null) {
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "");
            }
            // Properties the scrollable marks as bind-atom actions run through bindAtomAction
            // instead of a plain cell read.
            if (!pScroll.isBindAtomAction(wPropID)) {
                pScroll.getCellProperty(strObjName, nIndex, wPropID, pRetVal, nPropIDEx);
            } else {
                pScroll.bindAtomAction(strObjName, nIndex, wPropID, pRetVal);
            }
        } else {
            s = pAtom.action(wPropID, null, pRetVal);
        }

        return s;
    }

    /**
     * Accepts "name[row]" and "name[row][prop]", or a row from pvaArgs when the property ID is 0
     * and the first argument is 1. The row starts at -2 so that any parsed row, even -1, selects
     * the scrollable's cell change, and only an unparsed name goes to the atom's setProperty.
     */
    @Override
    public int setProperty(String strObjName, int wPropID, CVariantX[] pvaArgs, CVariantX pValue)
            throws PQScriptException {
        int nIndex;
        int s = 0;

        if (strObjName.length() == 0 || -1 == wPropID || pValue == null) {
            return 3;
        }

        if (-1 == wPropID) {
            int wPropID1 = CScriptApp.getIDFromName(strObjName);
            Atom pAtom = findAtomByScriptIndex(wPropID1);
            return pAtom.setProperty(wPropID, pvaArgs, pValue);
        }

        String strTemp;
        String strInfo = "LightJDoc setProperty|" + strObjName + "_" + wPropID;

        if (StringLib.isEmpty(strObjName) || -1 == wPropID) {
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
        }

        //'['구분자가 있으면 index로 추출 (Scrollable)
        //위치체크해서 '[]'제거
        //pvaArgs가 존재 할 경우
        nIndex = -2;
        CVariantX pValueEx = null;

        int nPos1 = strObjName.indexOf("[");
        int nPos2 = strObjName.indexOf("]");
        if (nPos1 > 0 && nPos1 < nPos2) {
            strTemp = strObjName.substring(nPos1 + 1, nPos2);
            nIndex = TypeX.toInt(strTemp);
            nIndex = getRealIndex(nIndex);
            strObjName = strObjName.substring(0, nPos1) + strObjName.substring(nPos2 + 1);

            nPos1 = strObjName.indexOf("[");
            nPos2 = strObjName.indexOf("]");
            if (nPos1 > 0 && nPos1 < nPos2) {
                //if Scrollable Setting propID get
                int nPropIDEx = TypeX.toInt(strObjName.substring(nPos1 + 1, nPos2));
                nPropIDEx = getRealIndex(nPropIDEx);
                // The optional second bracket is passed to the cell change wrapped as an extra
                // variant, not as a separate argument.
                pValueEx = new CVariantX(nPropIDEx);
                strObjName = strObjName.substring(0, nPos1);
            }
        }
        else if (pvaArgs != null) {
            // scroll에서 setCell할때 wPropID = 0, pvaArgs[0]=command, pvaArgs[1]=cell_index
            if (wPropID == 0 && pvaArgs[0].toInt() == 1) {
                nIndex = pvaArgs[1].toInt();
                nIndex = getRealIndex(nIndex);
            }
        }

        Atom pAtom = getAtomByVarName(strObjName);
        if (pAtom == null) {
            strTemp = m_objApplCtx.getText(R.string.msg_lightjdoc_2).toString();
            String strMessage = "[" + strObjName + "] " + strTemp;
            Log.e("script", strMessage);
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo + strMessage);
        }
        if (-2 < nIndex) {
            Scrollable pScroll = pAtom.getScrollAtom();
            if (pScroll == null) {
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, strInfo);
            }
            pScroll.cellPropertyChange(strObjName, nIndex, wPropID, pValue, pValueEx);
        } else {
            s = pAtom.setProperty(wPropID, pvaArgs, pValue);
        }

        return s;
    }

    /**
     * Resolves a name-based call. A known atom with property -1 runs its default action 0. An
     * unknown name is tried as a script entry by ID and then as a message handler prefixed with
     * "@", returning 3 when neither exists. Otherwise a row from "name[row]" or from arguments
     * routes to the scrollable's cell.
     */
    @Override
    public int action(String strObjName, int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException {
        int s = 0;

        if (StringLib.isEmpty(strObjName) || pRetVal == null) {
            return 3;
        }

        Atom pAtom = getAtomByVarName(strObjName);
        if (-1 == wPropID && pAtom != null) {
            wPropID = 0;
        }

        if (-1 == wPropID) {
            int wPropID1 = CScriptApp.getIDFromName(strObjName);
            if (-1 != wPropID1) {
                s = action(wPropID1, pvaArgs, pRetVal);
            } else {
                strObjName = "@" + strObjName;
                if (!callMsgHandler(strObjName, pvaArgs, pRetVal)) {
                    s = 3;
                }
            }
        } else {
            String strTemp;
            String strInfo = "LightJDoc action|" + strObjName + "_" + wPropID;
            Scrollable pScroll;
            int nIndex = -1;
            // When the name matched an atom directly, a row can come only from arguments: property
            // 0 with first argument 1 puts the row in the second argument.
            if (pAtom != null) {
                if (pvaArgs != null) {
                    if (wPropID == 0 && pvaArgs[0].toInt() == 1) {
                        nIndex = pvaArgs[1].toInt();
                    }
                }
            } else {
                // Scrollable Atom에 대한 실행일 경우 Variant[Index]형식으로 들어오므로 구분해서 실행해 준다.
                int nPos1 = strObjName.indexOf("[");
                int nPos2 = strObjName.indexOf("]");
                if (nPos1 > 0 && nPos1 < nPos2) {
                    strTemp = strObjName.substring(nPos1 + 1, nPos2);
                    nIndex = TypeX.toInt(strTemp);
                    // 위치체크해서 '[]'제거
                    strObjName = strObjName.substring(0, nPos1) + strObjName.substring(nPos2 + 1);
                }

                // variant[index]방식으로 들어 왔으므로.. getAtomByVarNAme을 다시 처리한다.
                pAtom = getAtomByVarName(strObjName);
                if (-1 == wPropID && pAtom != null) {
                    wPropID = 0;
                }
            }

            if (pAtom == null) {
                throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                        strInfo + new PQExceptionReason().s_PQScript_FailGetScriptEntry);
            }

            if (-1 < nIndex) {
                // The EBL shift is applied here, after the name is resolved, to rows from both
                // sources.
                nIndex = getRealIndex(nIndex);
                pScroll = pAtom.getScrollAtom();
                if (pScroll == null) {
                    throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript,
                            strInfo + new PQExceptionReason().s_PQScript_FailGetScriptEntry);
                }
                if (!pScroll.isBindAtomAction(wPropID)) {
                    pScroll.getCellProperty(strObjName, nIndex, wPropID, pRetVal, -1);
                } else {
                    pScroll.bindAtomAction(strObjName, nIndex, wPropID, pRetVal);
                }
            } else {
                s = pAtom.action(wPropID, pvaArgs, pRetVal);
            }
        }

        return s;
    }

    /**
     * Each document action answers to a short ID and a long ID, normalised to the long one; for
     * example 16 and 233 both close the form. IDs not listed fall through to getProperty, which
     * returns 3 for unknown IDs. The struct data query (802) is wrapped in WAIT_ON and WAIT_OFF
     * events.
     */
    public int action(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
            throws PQScriptException {
        int result;

        switch (wPropID) {
            case 11:
            case 225:
                result = raw_UserDefineSQL(225, pvaArgs, pRetVal);
                break;
            case 16:
            case 233:
                result = raw_Action(233, pvaArgs, pRetVal);
                break;
            case 17:
            case 267:
                result = raw_Action(267, pvaArgs, pRetVal);
                break;
            case 21:
            case 271:
                result = raw_Action(271, pvaArgs, pRetVal);
                break;
            case 23:
            case 273:
                result = raw_Action(273, pvaArgs, pRetVal);
                break;
            case 25:
            case 274:
                result = raw_UserDefineSQL(274, pvaArgs, pRetVal);
                break;
            case 26:
            case 275:
                result = raw_UserDefineSQL(275, pvaArgs, pRetVal);
                break;
            case 36:
            case 705:
                result = raw_ChangeDBIndex(705, pvaArgs, pRetVal);
                break;
            case 54:
            case 763:
                result = raw_UserDefineSQL(763, pvaArgs, pRetVal);
                break;
            case 58:
            case 346:
                result = raw_Action(346, pvaArgs, pRetVal);
                break;
            case 69:
            case 802:
                fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));

                result = raw_StructDataQuery(802, pvaArgs, pRetVal);

                fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
                break;
            case 70:
            case 830:
                result = raw_GetFormInfomation(830, pvaArgs, pRetVal);
                break;
            case 72:
            case 185:
                result = raw_Action(185, pvaArgs, pRetVal);
                break;
            default:
                result = this.getProperty(wPropID, pvaArgs, pRetVal);
        }

        return result;
    }

    /**
     * Document getters: 6 or 204 give the fixed value 1000, and 29 or 257 give the frame (model)
     * name; any other ID returns 3.
     */
    public int getProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal)
            throws PQScriptException {
        int result;

        switch (wPropID) {
            case 6:
            case 204:
                result = get_FormProperty(204, pvaArgs, pRetVal);
                break;
            case 29:
            case 257:
                result = get_FormProperty(257, pvaArgs, pRetVal);
                break;
            default:
                result = 3;
        }

        return result;
    }

    /**
     * Document setters normalised to their long IDs: 71 cursor, 254 transaction flag, 263
     * background colour, 549; unknown IDs return 3.
     */
    public int setProperty(int wPropID, CVariantX[] pvaArgs, CVariantX pRetVal) throws PQScriptException
    {
        int result;

        switch (wPropID) {
            case 2:
            case 71:
                result = set_FormProperty(71, pvaArgs, pRetVal);
                break;
            case 3:
            case 254:
                result = set_FormProperty(254, pvaArgs, pRetVal);
                break;
            case 13:
            case 263:
                result = set_FormProperty(263, pvaArgs, pRetVal);
                break;
            case 14:
            case 549:
                result = set_FormProperty(549, pvaArgs, pRetVal);
                break;
            default:
                result = 3;
        }

        return result;
    }

    public int get_FormProperty(Integer nNameId, CVariantX[] arArgs, CVariantX objRetVal) {
        int result = 0;

        switch (nNameId) {
            case 204:
                objRetVal.setValue(1000);
                break;

            case 257:
                objRetVal.setValue(m_pFrameAttrib.getName());    //ModelName
                break;

            default:
                result = 3;
                break;
        }

        return result;
    }

    public int set_FormProperty(Integer nNameID, CVariantX[] arArgs, CVariantX objValue) {
        int result = 0;

        // The main view is fetched up front, so at least one view must exist even for the cursor
        // and transaction settings.
        LightDMTView formview = getFirstView();

        switch (nNameID) {
            case 71:
                int nCursor = objValue.toInt();
                EngineWaitDialog.setOnCursor(nCursor);
                break;

            case 254:
            case 257:
                boolean bCanTransaction = objValue.toBoolean();
                try {
                    // The transaction permission is sent to the data service under the model's
                    // UID; remote, data service and session time-out failures all return 7.
                    String strUID = m_objActionManager.getModelUid();
                    DataService.executeSetCanTransaction(strUID, bCanTransaction);
                } catch (PQRemoteException e) {
                    e.printStackTrace();
                    return 7;
                } catch (PQDataServiceException e) {
                    e.printStackTrace();
                    return 7;
                } catch (PQSessionTimeOutException e) {
                    e.printStackTrace();
                    return 7;
                }
                break;
            case 263:
                // A colour is first taken as an integer; when that integer is 0 the value is
                // reread as a string and parsed instead.
                int nColor = objValue.toInt();
                Color backColor = new Color(nColor);

                if (nColor == 0) {
                    String strColor = objValue.toStringX();
                    backColor = new Color(strColor, true);
                }

                formview.setViewColor(backColor);
                // Listeners are asked to redraw so the new background shows at once.
                fireModelEvent(new ModelEvent(this, ModelEventType.MODELVIEW_INVALIDATE));
                break;
            default:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * Builds an XML snapshot of every Input in the order list: a "message" root with one child per
     * input, named by its proper variable, holding its value when not empty. Example: inputs ID =
     * "42" and MEMO empty give message containing ID with text 42 and an empty MEMO. Any failure,
     * such as a variable name JDOM rejects as an element name, is printed and leaves the result
     * unchanged; 0 is returned either way.
     */
    private int raw_GetFormInfomation(int nNameId, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int s = 0;
        try
        {
            Element root = new Element("message");
            for(Atom objAtom:m_pOrderAtom)
            {
                if(objAtom instanceof Input)
                {
                    Attrib objAttrib = objAtom.getAttrib();
                    String InputNode = objAttrib.getProperVar();
                    Element fiE = new Element(InputNode);
                    if(StringLib.isEmpty(objAtom.getValue()) == false)
                        fiE.setText(objAtom.getValue());
                    root.addContent(fiE);
                }
            }

            Document doc = new Document(root);
            XMLOutputter xmlOut = new XMLOutputter();
            Format format = Format.getPrettyFormat();
            xmlOut.setFormat(format);
            // This outputter, pretty-printed with UTF-8 declared, produces the returned string.
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8"));
            pRetVal.setValue(outputter.outputString(doc));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Argument 0 holds the argument count and argument 1 the outer query name. The result starts
     * as -1, and an empty or unknown query name returns 0 with that -1 in place. 225 and 763 run
     * the query, 508 resets modifications, 274 applies a modification and needs at least 4
     * arguments, and 275 returns the SQL text converted for the query's database index.
     */
    public int raw_UserDefineSQL(int nNameId, CVariantX[] arArgs, CVariantX objRetVal) {
        int result = 0;
        boolean bResult;

        if (arArgs == null || 1 > arArgs.length) {
            return 9;
        }

        objRetVal.setValue(-1);
        String strSQLName = arArgs[1].toStringX().trim();

        DocQueryMgr objQueryMgr = m_objDBMaster.getOuterQueryMangerByName(strSQLName);
        if (StringLib.isEmpty(strSQLName) || objQueryMgr == null) {
            return result;
        }

        switch (nNameId) {
            case 225:
            case 763:
                executeQuery(objQueryMgr, arArgs, objRetVal);
                break;
            case 508:
                bResult = objQueryMgr.initModifyQuery();
                objRetVal.setValue(!bResult ? 0 : 1);
                break;
            case 274:
                if (4 > arArgs.length) {
                    return 9;
                }
                bResult = modifyOuterQuery(objQueryMgr, arArgs, objRetVal);
                objRetVal.setValue(!bResult ? 0 : 1);
                break;
            case 275:
                String strQuery = objQueryMgr.toQuery(m_objDBMaster, -1, false, false);
                strQuery = m_objSQLModel.convertQuery(strQuery, objQueryMgr.getDBIndex());
                objRetVal.setValue(strQuery);
                break;
            default:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * Argument 1 is either a module key string (type 3), upper-cased to match the keys stored at
     * load, or a numeric index. The index goes to the DB master and to every secondary-input
     * attribute in every view.
     */
    public int raw_ChangeDBIndex(int nNameId, CVariantX[] arArgs, CVariantX objRetVal) {
        int s = 0;
        int nDBIndex;

        if (arArgs == null || 1 > arArgs.length) {
            s = 9;
            return s;
        }

        String strModuleKey;
        // 3 : 문자열 타입
        if (arArgs[1].getType() == 3) {
            strModuleKey = arArgs[1].toStringX().toUpperCase();
            nDBIndex = m_saDBIndexToKey.indexOf(strModuleKey);
        } else {
            nDBIndex = arArgs[1].toInt();
        }

        m_objDBMaster.setChangeDBIndex(nDBIndex);

        for (int i = 0; i < m_pViewList.size(); i++) {
            LightDMTView objView = (LightDMTView) m_pViewList.get(i);
            MultiList alAtomList = objView.getAtomList();

            for (Object objObject : alAtomList) {
                Atom objAtom = (Atom) objObject;

                Attrib objAttrib = objAtom.getAttrib();
                if (objAttrib instanceof InputScndAttrib) {
                    InputScndAttrib objInputAttrib = (InputScndAttrib)objAttrib;
                    objInputAttrib.setDBIndex(nDBIndex);
                }
            }
        }

        return s;
    }

    /**
     * With more than one argument, argument 2 becomes an output parameter the query fills. When a
     * third argument is given and is 0 it is reset to an empty string, otherwise made a variant
     * array. Example: count 3 with argument 3 = 0 gives an empty string output; count 2 gives an
     * array.
     */
    private void executeQuery(DocQueryMgr objQueryMgr, CVariantX[] arArgs, CVariantX objRetVal) {
        boolean bLoadData = false;
        int nArgCount = arArgs[0].toInt();

        if (1 < nArgCount) {
            if (2 < nArgCount && arArgs[3].toInt() == 0)
                arArgs[2].setValue("");
            else
                arArgs[2].makeVarArray();

            arArgs[2].setOutputParam(true);

            bLoadData = true;
        }

        m_objScriptAction.runOuterQuery(objQueryMgr, arArgs, objRetVal, bLoadData);
    }

    /**
     * The part code comes from argument 2 minus 1103, so 1109 gives part 6. In SQL mode 0, part 6
     * takes a comma list of "#variable" items, after UIChangeConvert; each must have at least two
     * characters, start with '#' and name an existing atom, whose field indexes are then set. Any
     * bad item returns false. Other parts pass the statement text through unchanged.
     */
    private boolean modifyOuterQuery(DocQueryMgr objQueryMgr, CVariantX[] arArgs, CVariantX objRetVal) {
        int nArgCount = arArgs[0].toInt();
        int nModifyPart;
        boolean bAppend;
        String strModifyStatement;

        if (1 < nArgCount)
            nModifyPart = arArgs[2].toInt() - 1103;
        else
            nModifyPart = 0;

        if (2 < nArgCount)
            bAppend = TypeX.toBoolean(arArgs[3].toInt());
        else
            bAppend = false;

        if (3 < nArgCount)
            strModifyStatement = arArgs[4].toStringX();
        else
            strModifyStatement = "";

        // With no statement, from too few arguments or an empty string, nothing is changed and
        // false is returned.
        if (StringLib.isEmpty(strModifyStatement))
            return false;

        if (objQueryMgr.getSqlMode() == 0 && nModifyPart == 6) {
            CObArray waFieldIndex = new CObArray();
            CStringArray saBuffer = new CStringArray();
            String strProperVar;
            Atom pAtom;

            strModifyStatement = UIChangeConvert(strModifyStatement);

            StringLib.kissSplitString(saBuffer, strModifyStatement, ",");
            for (int i = 0; i < saBuffer.size(); i++) {
                strProperVar = saBuffer.getAt(i);
                strProperVar = strProperVar.trim();
                if (2 > strProperVar.length())
                    return false;
                if (strProperVar.charAt(0) != '#')
                    return false;

                strProperVar = strProperVar.substring(1);
                pAtom = getAtomByVarName(strProperVar);
                if (pAtom == null) {
                    return false;
                }

                waFieldIndex.add(pAtom.getFieldIndex());
            }

            objQueryMgr.setModifyFieldIndexAry(waFieldIndex, bAppend);
        } else {
            objQueryMgr.setModifyPartSQL(nModifyPart, bAppend, strModifyStatement);
        }

        return true;
    }

    /**
     * Argument 1 names a struct data definition, upper-cased for lookup. The result stays -1 when
     * the name is empty, unknown, has no environment or no service fits. A service is picked, run,
     * and its return value stored according to its runtime type.
     */
    public int raw_StructDataQuery(int wNameID, CVariantX[] pvaArgs, CVariantX pRetVal) {
        int s = 0;

        if (pvaArgs == null || 1 > pvaArgs.length) {
            s = 9;
            return s;
        }

        pvaArgs[0].toInt();
        pRetVal.setValue(-1);

        String strStructDataName = pvaArgs[1].toStringX().trim().toUpperCase();
        if (StringLib.isEmpty(strStructDataName)) {
            return s;
        } else {
            Log.i("LightJDoc 외부기능 : ", strStructDataName);
            Object returnValue = null;

            StructDataObject dataObject = m_pStructDataMgr.findStructDataObject(strStructDataName);
            if (dataObject != null) {
                StructDataService dataService = null;

                // Every request goes to the configured struct data server URL followed by "ws.do".
                dataObject.setMbizRequestURL(m_objEnvironmentInfo.getStructDataServerUrl() + "ws.do");

                ExternalFuncEnv objEnv = dataObject.getExtEnv(m_objApplCtx.getResources());
                if (objEnv == null) {
                    return s;
                }

                ServiceType serviceType = objEnv.getServiceType();
                if (serviceType == ServiceType.ExchangeServer) {
                    dataService = new EwsService(this);
                } else if (serviceType == ServiceType.SPoSA){
                } else if(serviceType == ServiceType.SEMP){
                    dataService = new SempService(this);
                }else if(serviceType == ServiceType.TransactionStock){
                    dataService = new TransactionStockService(this);
                }else if(serviceType == ServiceType.RealStock){
                    dataService = new RealStockService(this);
                }

                // A Twitter authorization overrides the service chosen by the service type above.
                // When no service was chosen, a send or receive struct type of 5 (file) or else the
                // receive struct type decides.
                String strAuthorization = dataObject.getExtEnv(m_objApplCtx.getResources()).getAuthorization();
                if (strAuthorization != null && strAuthorization.compareToIgnoreCase("Twitter") == 0) {
                    dataService = new TwitterService(this);
                } else if (dataService == null) {

                    int nRecvType = dataObject.getExtEnv(m_objApplCtx.getResources()).getRecvStructType();
                    int nSendType = dataObject.getExtEnv(m_objApplCtx.getResources()).getSendStructType();

                    if (nRecvType == 5 || nSendType == 5) {
                        dataService = new FileService(this);
                    } else {
                        Log.i("raw_StructDataQuery____________", TypeX.toString(nRecvType));
                        switch (nRecvType) {
                            case 0:
                                dataService = new JsonService(this);
                                break;
                            case 1:
                                dataService = new XmlService(this);
                                break;
                            case 2:
                                dataService = new TextService(this);
                                break;
                            case 3:
                                dataService = new SoapService(this);
                                break;
                            case 4:
                                dataService = new RfcService(this);
                                break;
                            case 9:
                                dataService = new EgovService(this);
                                break;
                        }
                    }
                }

                if (dataService != null) {
                    // The image-check-button flag is set before each service call, so buttons
                    // redraw their backgrounds after the data changes.
                    ImageCheckButton.setBackDrwableReInit(true);
                    returnValue = dataService.executeService(dataObject);
                }

                if (returnValue != null) {
                    if (returnValue instanceof JsonServer) {
                        pRetVal.setValue((JsonServer)returnValue);
                    } else if (returnValue instanceof CImageServer) {
                        pRetVal.setValue((CImageServer)returnValue);
                    }
                    else if (returnValue instanceof String) {
                        pRetVal.setValue((String)returnValue);
                    } else {
                        pRetVal.setValue(returnValue);
                    }
                }

                // OpenAPI services also send WAIT_OFF here, in addition to the one the 802
                // dispatch sends after this returns.
                if (objEnv.getOpenAPI() != null && objEnv.getOpenAPI().equals("true")) {
                    fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
                }
            }
        }

        return s;
    }

    /**
     * Turns each ?...? segment into "#" plus its inner text, with '@' replaced by '.'. Example:
     * "?A@B?,?C?" yields "#A.B,#C". Positions are searched in the unchanged copy while
     * replacements go into strOrigin, and String.replace changes every occurrence of a segment.
     */
    public String UIChangeConvert(String strOrigin) {
        String strTempOrigin = strOrigin;
        final String strFunctionArument = "?";
        final String strFunctionEndArument = "?";

        int nStart = strTempOrigin.indexOf(strFunctionArument);
        int nSecond = strTempOrigin.indexOf(strFunctionEndArument, nStart + 1);

        while (!(-1 >= nStart || -1 >= nSecond)) {
            String strMember = strTempOrigin.substring(nStart, nSecond + 1).trim();
            String strOriginMember = strMember.replace("?","").replace("@",".");

            strOrigin = strOrigin.replace(strMember, "#" + strOriginMember);

            nStart = strTempOrigin.indexOf(strFunctionArument, nSecond + 1);
            nSecond = strTempOrigin.indexOf(strFunctionEndArument, nStart + 1);
        }

        return strOrigin;
    }

    /**
     LinkType이 지정된 Input 객체를 LinkType 순서대로 반환한다.
     @return input atom배열
     **/
    public Input[] getInfoInputAtoms()
    {
        Input[] alInput = new Input[5];
        Atom objAtom;

        LightDMTView objView;
        MultiList alAtomList;

        int nViewCount = m_pViewList.getCount();
        for (int k = 0; k < nViewCount; k++) {
            objView = (LightDMTView) m_pViewList.get(k);
            alAtomList = objView.getAtomList();

            for (Object objObject : alAtomList) {
                objAtom = (Atom) objObject;

                if (objAtom.isClassOf(Input.class)) {
                    int nLinkType = ((InputAttrib) objAtom.getAttrib()).getLinkeType();
                    if (0 < nLinkType) {
                        alInput[nLinkType - 1] = (Input)objAtom;
                    }
                }
            }
        }

        return alInput;
    }

    public int raw_Action(int nNameId, CVariantX[] arArgs, CVariantX objRetVal) {
        int result = 0;

        switch (nNameId) {
            case 185: {
                objRetVal.setValue(0);
                String strPage = arArgs[1].toStringX();
                // The target page travels as the second event argument, after the "Move Page"
                // label.
                fireModelEvent(new ModelEvent(this, ModelEventType.MOVE_PAGE, new String[]{"Move Page", strPage}));
                break;
            }
            case 233: {
                fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE));
                break;
            }
            case 267: {
                long lPeriod;
                if (arArgs == null || 2 > arArgs.length) {
                    return 9;
                }

                // Argument 1 selects the mode: 1101 starts the timer for event ID argument 2, and
                // any other value cancels it. The period is argument 3 in milliseconds when more
                // than two arguments are given, otherwise 1000.
                if (1101 == arArgs[1].toInt()) {
                    int nEventID = arArgs[2].toInt();

                    if (2 < arArgs[0].toInt())
                    {
                        lPeriod = arArgs[3].toInt();
                    } else {
                        lPeriod = 1000;
                    }
                    startTimer(nEventID, lPeriod);
                } else {
                    int nEventID = arArgs[2].toInt();
                    cancelTimer(nEventID);
                }

                break;
            }
            case 271: {
                arArgs[0].toInt();
                String nWidth = String.valueOf(arArgs[1].toInt());
                String nHeight = String.valueOf(arArgs[2].toInt());
                // The new size is stored for getWidth and getHeight and also sent to listeners as
                // strings.
                width = arArgs[1].toInt();
                height = arArgs[2].toInt();
                fireModelEvent(new ModelEvent(this, ModelEventType.CHANGESCALE, new String[] { nWidth, nHeight }));
                break;
            }
            case 273: {
                int nArgCnt;
                int nViewID;

                if (arArgs != null) {
                    nArgCnt = arArgs[0].toInt();
                } else {
                    nArgCnt = 0;
                }

                boolean bRefresh, bLoadFieldEmpty, bAllEmpty;

                // Argument defaults: no view ID means every view, and refresh, load-field emptying
                // and full emptying all default to true; a fifth flag is read but not used.
                if (nArgCnt > 0) {
                    nViewID = arArgs[1].toInt();
                } else {
                    nViewID = -1;
                }

                if (1 < nArgCnt) {
                    bRefresh = arArgs[2].toBoolean();
                } else {
                    bRefresh = true;
                }

                if (2 < nArgCnt) {
                    bLoadFieldEmpty = arArgs[3].toBoolean();
                } else {
                    bLoadFieldEmpty = true;
                }

                if (3 < nArgCnt) {
                    bAllEmpty = arArgs[4].toBoolean();
                } else {
                    bAllEmpty = true;
                }

                if (4 < nArgCnt) {
                    arArgs[5].toBoolean();
                }

                int dwOption = 0;
                // Each flag becomes one bit that emptyAtomList decodes: 0x1000 refresh, 0x100
                // empty load fields, 0x10 empty everything.
                if (bRefresh) dwOption|= 0x1000;
                if (bLoadFieldEmpty) dwOption|= 0x100;
                if (bAllEmpty) dwOption|= 0x10;

                if (-1 == nViewID) {
                    for (int iView = 0; iView < m_pViewList.getSize(); iView++) {
                        if ((LightDMTView) m_pViewList.getAt(iView) != null) {
                            emptyAtomList(iView, dwOption, false);
                        }
                    }
                } else {
                    // Script view IDs are one more than tab numbers, so ID 1 selects the view
                    // whose tab number is 0; only the first matching view is cleared before
                    // returning 0.
                    nViewID--;

                    for (int iView = 0; iView < m_pViewList.getSize(); iView++) {
                        LightDMTView pView = (LightDMTView) m_pViewList.getAt(iView);
                        if (pView == null) {
                            continue;
                        }
                        if (nViewID == pView.getTabNo()) {
                            emptyAtomList(iView, dwOption, false);
                            return 0;
                        }
                    }
                }
                break;
            }
            case 346: {
                objRetVal.setValue(0);
                m_objActionManager.executeInquiryAction(0);
                break;
            }
            default:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * The task first runs after lPeriod and then repeats every lPeriod milliseconds on the timer's
     * own thread; a second start for an ID already running is ignored.
     */
    private void startTimer(int nEventId, long lPeriod) {
        if (!m_mapTimer.containsKey(nEventId)) {
            Timer objTimer = new Timer();
            TimerTask objTimeTask = new FormTimerTask(nEventId);
            objTimer.schedule(objTimeTask, lPeriod, lPeriod);
            m_mapTimer.put(nEventId, objTimer);
        }
    }

    /**
     * Cancels and purges the timer and drops the ID, so a later start can create a new one.
     */
    private void cancelTimer(int nEventId) {
        if (m_mapTimer.containsKey(nEventId)) {
            Timer objTimer = m_mapTimer.get(nEventId);
            if (objTimer != null) {
                objTimer.cancel();
                objTimer.purge();
            }
            m_mapTimer.remove(nEventId);
        }
    }

    /**
     * Timer tasks run off the UI thread, so the script call is posted to the activity's UI thread.
     * Without an activity context the tick is dropped, and the context must be an Activity for the
     * cast.
     */
    private void timerProcThread(final int nEvendId) {
        try {
            if (m_objActiCtx != null) {
                ((Activity) m_objActiCtx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerProc(nEvendId);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("Timer", e.getMessage());
        }
    }

    /**
     * The event ID is stored in the process manager variable named by a resource string, then
     * script index 0 runs event 39 with arguments "1" and the ID.
     */
    private void timerProc(int nEvendId) {
        String[] arArgs = new String[2];
        arArgs[0] = "1";
        arArgs[1] = String.valueOf(nEvendId);

        m_objScriptAction.setVariableToPMVariable(m_objApplCtx.getText(R.string.msg_lightjdoc_3).toString(),
                                                  String.valueOf(nEvendId));

        m_objScriptAction.execute(0, 39, arArgs, true);
    }

    /**
     * One task per timer; it only remembers its event ID and hands each tick to timerProcThread.
     */
    class FormTimerTask extends TimerTask {
        private int m_nEventID;

        public FormTimerTask(int nEventID) {
            m_nEventID = nEventID;
        }

        @Override
        public void run() {
            timerProcThread(m_nEventID);
        }
    }

    /**
     * Decodes the option bits built by raw_Action 273 and setViewAllClear. Full emptying forces a
     * refresh and clears every atom; otherwise atoms without a field name are left alone. The
     * not-clear frame setting applies only when bNotClear is passed. Example: 0x1100 refreshes and
     * empties load fields but skips atoms that have no field name.
     */
    public void emptyAtomList(int nViewId, int dwOption, boolean bNotClear) {
        boolean bAllEmpty,bRefresh,bLoadFieldEmpty;

        if (TypeX.toBoolean(dwOption & 0x1000)) bRefresh = true;
        else bRefresh = false;

        if (TypeX.toBoolean(dwOption & 0x100)) bLoadFieldEmpty = true;
        else bLoadFieldEmpty = false;

        if (TypeX.toBoolean(dwOption & 0x10)) bAllEmpty = true;
        else bAllEmpty = false;

        boolean bNotClearValue = false;
        if (bNotClear) {
            bNotClearValue = m_pFrameAttrib.isNotClear();
        }

        //all refresh
        if (bAllEmpty) bRefresh = true;

        LightDMTView objView;
        MultiList alAtomList;
        Atom objAtom;

        for (int i = 0; i < m_pViewList.size(); i++) {
            // A view ID of -1 selects every view; otherwise only the view at that list index is
            // processed.
            if (i == nViewId || -1 == nViewId) {
                objView = (LightDMTView) m_pViewList.get(i);
                alAtomList = objView.getAtomList();

                for (Object objObject : alAtomList) {
                    objAtom = (Atom) objObject;
                    boolean bNoClear = false;

                    if (!bAllEmpty) {
                        if (StringLib.isEmpty(objAtom.getFieldName())) {
                            bNoClear = true;
                        }
                    }

                    if (!bNoClear) {
                        objAtom.clearContent(bLoadFieldEmpty, bRefresh, bNotClearValue);
                    }
                }
            }
        }
    }

    /**
     * Validates all views before a save and stops at the first failure, returning false. With
     * bSave, kind-1 popups that require it must pass the foreign key check. A Scrollable (exact
     * class) must have its required cells filled. An unbound Input with required entry and no
     * scroll atom must not be empty, or a message is shown.
     */
    public boolean review(boolean bSave) {
        CObArray arViewList = getViewList();
        int nViewCount = arViewList.getCount();

        for (int k = 0; k < nViewCount; k++) {
            LightDMTView objView = (LightDMTView) arViewList.get(k);

            MultiList alAtomList = objView.getAtomList();
            int nCount = alAtomList.getCount();

            for (int i = 0; i < nCount; i++) {
                Atom objAtom = alAtomList.get(i);
                Class c = objAtom.getClass();

                if (BindPopup.class == c && true == bSave) {
                    PopAttrib pAttrib = (PopAttrib)objAtom.getAttrib();
                    if (pAttrib.getKind() == 1) {
                        BindPopup bindpop = (BindPopup)objAtom;

                        // 외래키 체크
                        if (!bindpop.checkForeignKey() && pAttrib.getIsCheckForeignKey()) {
                            return false;
                        }
                    }
                } else {
                    Class c1 = objAtom.getClass();

                    if (Scrollable.class == c1) {
                        Scrollable objScrollAtom = (Scrollable) objAtom;

                        if (!objScrollAtom.checkSureInput()) {
                            return false;
                        }
                    } else if (objAtom.getScrollBindType() == 0) {
                        Attrib objAttr = objAtom.getAttrib();
                        Class c2 = objAttr.getClass();

                        if (InputAttrib.class == c2) {
                            InputAttrib objAttrib = (InputAttrib) objAttr;

                            if (objAttrib.getIsSureInput() &&   // 필수입력 체크속성일때
                                objAtom.getScrollAtom() == null) {
                                String strVarName = objAtom.getVarName();
                                String strValue = objAtom.getValue();
                                String strMsg1;

                                strMsg1 = m_objApplCtx.getText(R.string.msg_input_3).toString();
                                String strMsg2 = m_objApplCtx.getText(R.string.msg_lightjdoc_4).toString();
                                String strLocale = m_objApplCtx.getResources().getConfiguration().locale.getDisplayLanguage();

                                // For a Korean display language the variable name comes before the
                                // message text; any other language puts it after.
                                if (StringLib.isEmpty(strValue)) {
                                    String strMessage = strVarName + " " + strMsg1;
                                    if (strLocale.equals("Korean") || strLocale.equals("한국어")) {
                                    } else {
                                        strMessage = strMsg1 + " " + strVarName;
                                    }

                                    MessageDialog.showMessageDialog(strMsg2,
                                            strMessage,
                                            R.drawable.message_stop,
                                            R.raw.exclamation);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public void openChildForm(String strPath, String strRefVar) {
        openChildForm(strPath, strRefVar, "");
    }

    /**
     * An empty path is ignored. Otherwise the cleaned path, reference variable and form status are
     * sent as a MODEL_OPEN event for listeners to act on.
     */
    public void openChildForm(String strPath, String strRefVar, String strFormStatus) {
        if (StringLib.isEmpty(strPath) == false) {
            String[] arArgs = new String[4];
            arArgs[0] = "Model open";
            arArgs[1] = StringLib.getPathString(StringLib.removePQPath(strPath));
            arArgs[2] = strRefVar;
            arArgs[3] = strFormStatus;

            fireModelEvent(new ModelEvent(this, ModelEventType.MODEL_OPEN, arArgs));
        }
    }

    /**
     * Looks up a stored blob by path pattern in the database of module key 0 and wraps the bytes
     * in a stream. It returns null when no SQL model is set, when the lookup fails or when no row
     * is found.
     */
    public InputStream getInputStream(String strPath) {
        Object objResult;
        InputStream stream = null;

        if (m_objSQLModel != null) {
            String strQuery = "SELECT [F12] FROM [TOP_COMM].[dbo].[TOP_DMT] where [F01] like '";

            String strModuleKey = m_objSQLModel.getModuleKey(0);
            // 문자열 리터럴 안에 들어가므로 작은따옴표를 이스케이프한다
            String strSafePath = strPath != null ? strPath.replace("'", "''") : null;
            String sql = strQuery + strSafePath + "'";

            try {
                objResult = DataService.executeOpenBlob(sql, "22", 0, strModuleKey, false);
            } catch (PQDataServiceException | PQRemoteException | PQLocalDBException | PQSessionTimeOutException e) {
                return stream;
            }

            if (objResult != null) {
                byte[] arImage = (byte[]) objResult;
                stream = new ByteArrayInputStream(arImage);
            }
        }

        return stream;
    }

    public ActionManager getActionManager() {
        return m_objActionManager;
    }

    /**
     * The SQL model stored here is also used by getInputStream and by the query-text action 275.
     */
    public void initInquiryAction(SQLModel objSQLModel) {
        m_objSQLModel = objSQLModel;
        m_objActionManager.initInquiryAction(m_objSQLModel);
    }

    /**
     * Returns 0 without running anything when script initialisation did not create the script
     * action.
     */
    public int executeScriptAction(int nScriptIndex, int nEvnetId, String[] arParam, boolean bInculdeBeforeAction) {
        int nResult = 0;
        if (m_objScriptAction != null) {
            nResult = m_objScriptAction.execute(nScriptIndex, nEvnetId, arParam, bInculdeBeforeAction);
        }

        return nResult;
    }

    /**
     * The after-actions run when the script action exists, but the returned value is -1 either
     * way.
     */
    public int executeScriptAfterAction(int nScriptIndex, int nEvnetId, String[] arParam) {
        int nResult = -1;

        if (m_objScriptAction != null) {
            m_objScriptAction.executeProcessManagerAfterAction(nScriptIndex, nEvnetId, arParam);
        }

        return nResult;
    }

    public CursorHandler getCursorHandler() {
        return m_objCursorHandler;
    }

    /**
     * With bThread the popup query runs through the action manager's threaded path and this
     * returns null; otherwise the loaded table is returned.
     */
    public JBinDataTable executePopupAction(BindPopup objPopup, String strKey, String strOrderBy, boolean bResearchAll, boolean bCursor, boolean bThread){
        JBinDataTable table = null;
        if (bThread) {
            m_objActionManager.executeThreadPopup(objPopup, strKey, strOrderBy, bResearchAll, bCursor);
        } else {
            table = m_objActionManager.executePopupAction(objPopup, strKey, strOrderBy, bResearchAll, bCursor);
        }
        return table;
    }

    public void executeScrollOperation(Scrollable objAtom) {
        m_objOperation.executeScrollInquiryOperation(objAtom);
    }

    public void executeInquiryOperation(String[] alSelectList) {
        Atom objAtom;
        for (int i = 0 ;i < alSelectList.length ;i++) {
            objAtom= getAtomByVarName(alSelectList[i]);
            if (objAtom != null) {
                m_objOperation.executeOperation(
                    objAtom,
                    -1,
                    true
                );
            }
        }
    }

    public void executeAtomOperation(Atom objAtom) {
        m_objOperation.executeOperation(
            objAtom,
            -1,
            true
        );
    }

    /**
     * Runs the atom's operations first for the given scroll row and then once more without a row
     * (-1).
     */
    public void executeScrollAtomOperation(Atom objAtom, int nRowIndex) {
        m_objOperation.executeOperation(
            objAtom,
            nRowIndex,
            true
        );

        m_objOperation.executeOperation(
            objAtom,
            -1,
            true
        );
    }

    public void executeNextOperation(String strVarName, int nScrollRowIndex) {
        m_objOperation.executeNextOperation(strVarName, nScrollRowIndex);
    }

    /**
     * An unknown reference falls back to the first registered browse atom; the dialog opens only
     * when some atom is found.
     */
    public void showBrowseFilterDialog(String strRefVar){
        Atom objAtom = getAtomByVarName(strRefVar);

        if (objAtom == null) {
            objAtom = getFirstBrowseAtom(Browse.class);
        }

        if (objAtom != null) {
            BrowseAttrib objBrowseAttrib = (BrowseAttrib)objAtom.getAttrib();
            if (objBrowseAttrib.isKindOf(BrowseAttrib.class)) {
                View view = objAtom.getAtomView();
                BrowseFilterDialog browseFilterDialog = new BrowseFilterDialog(view.getContext(), m_objActionManager);
                browseFilterDialog.showDialog(m_objApplCtx, m_objActiCtx, objBrowseAttrib);
            }
        }
    }

    public void executeDirectLinkAction(String strRefVar) {
        Atom objAtom = getAtomByVarName(strRefVar);

        if (objAtom != null) {
            String[] arArgs = new String[2];
            arArgs[0] = "Link Action";
            arArgs[1] = strRefVar;

            fireModelEvent(new ModelEvent(this, ModelEventType.LINK_ACTION, arArgs));
        }
    }

    public void excuteQRCodeAction(String strRefVar) {
        Atom objAtom = getAtomByVarName(strRefVar);
        if (objAtom != null) {
            String[] arArgs = new String[2];
            arArgs[0] = "QRCode Action";
            arArgs[1] = strRefVar;

            fireModelEvent(new ModelEvent(this, ModelEventType.QRCODE_ACTION, arArgs));
        }
    }

    /**
     * A name that does not resolve shows an error message; a resolved atom opens the image view
     * only if it is a Scan.
     */
    public void excuteScanAction(String strRefVar){
        Atom objAtom = getAtomByVarName(strRefVar);

        if (objAtom != null) {
            if (objAtom.isClassOf(Scan.class)) {
                Scan objScan = (Scan)objAtom;
                objScan.openActionImageView();
            }
        } else {

            String strMessage = m_objApplCtx.getText(R.string.msg_lightjdoc_5).toString();

            MessageDialog.showMessageDialog("script",
                                            strMessage,
                                            R.drawable.message_stop,
                                            R.raw.exclamation);
        }
    }

    /**
     * Only atoms in the pause/resume list are handled; the class checks decide which teardown or
     * pause call each one receives.
     */
    public void onPauseProc()
    {
        for (int i = 0; i < m_alProcAtom.size(); i++) {
            Atom objAtom = m_alProcAtom.get(i);

            if (objAtom.isClassOf(ChartAtom.class))
                ((ChartAtom)objAtom).onPauseProc();
            else if (objAtom.isClassOf(DecorImage.class))
                ((DecorImage)objAtom).onDestroyProc();
            else if (objAtom.isClassOf(WebMedia.class))
                ((WebMedia)objAtom).onDestroyProc();
            else if (objAtom.isClassOf(EBookVoice.class))
            {
                ((EBookVoice)objAtom).onResumeProc();
            }
            else if (objAtom.isClassOf(VerbalSTT.class))
            {
                ((VerbalSTT)objAtom).onDestroyProc();
            }

        }
    }

    public void onResumeProc()
    {
        for (int i = 0; i < m_alProcAtom.size(); i++) {
            Atom objAtom = m_alProcAtom.get(i);

            if (objAtom.isClassOf(ChartAtom.class))
                ((ChartAtom)objAtom).onResumeProc();
            else if (objAtom.isClassOf(WebSlideMenu.class))
                ((WebSlideMenu)objAtom).onResumeProc();
            else if (objAtom.isClassOf(WebMedia.class))
                ((WebMedia)objAtom).onResumeProc();
            else if (objAtom.isClassOf(EBookVoice.class))
            {
                ((EBookVoice)objAtom).onResumeProc();
            }
        }
    }

    public ArrayList<ChartAtom> getChartAtomList() {
        ArrayList<ChartAtom> alChart = new ArrayList<>();
        for (int i = 0; i < m_alProcAtom.size(); i++) {
            Atom objAtom = m_alProcAtom.get(i);
            if (objAtom.isClassOf(ChartAtom.class))
                alChart.add((ChartAtom)objAtom);
        }
        return alChart;
    }

    public ViewAttrib getViewAttrib() {
        return m_objViewAttr;
    }

    /**
     * Trimmed paths shorter than three characters are ignored. The repository is searched with the
     * normalised model path and then the raw path; a found document is linked to this one as its
     * parent. The open event is fired with reference variable "TEMP" whether or not a document was
     * found, and the found document, possibly null, is returned.
     */
    public CScriptDoc createForm(String strPath, String strFormStatus) {
        CScriptDoc objChildDoc = null;
        String s = strPath.trim();

        if (s != null && 3 <= s.length()) {
            String strFullPath = s;
            strFullPath = StringLib.removePQPath(StringLib.getPathString(StringLib.getModelName(strFullPath)));
            objChildDoc = ScriptRepository.get(strFullPath);

            if (objChildDoc == null) {
                objChildDoc = ScriptRepository.get(s);
            }

            if (objChildDoc != null) {
                objChildDoc.setParentDoc(this);
            }

            openChildForm(strFullPath, "TEMP", strFormStatus);
        }

        return objChildDoc;
    }

    public void setActivityEventInfo(String strInfo) {
        m_strActivityEventInfo = strInfo;
    }

    public String getActivityEventInfo() {
        return m_strActivityEventInfo;
    }

    /**
     * Returns the first Search atom registered, or null when the form has none.
     */
    public Search findSearchAtom() {
        Search objSearch = null;

        if (m_alSearchAtom.size() > 0) {
            objSearch = (Search)m_alSearchAtom.get(0);
        }
        return objSearch;
    }

    /**
     * Returns the first button whose action type matches, or null.
     */
    public Action findButtonAtom(int nActionType) {
        Action objAtom;
        ActionAttrib objAttrib;
        Action button = null;

        for (Object objectAtom:m_alButtonAtom) {
            objAtom = (Action)objectAtom;
            objAttrib = (ActionAttrib)objAtom.getAttrib();
            if (objAttrib.getActionType() == nActionType) {
                button = objAtom;
                break;
            }
        }
        return button;
    }

    public ArrayList<Atom> getActionAtomList() {
        return m_alButtonAtom;
    }

    public ArrayList<Browse> getBrowseAtomList() {
        return m_alBrowseAtom;
    }

    /**
     * Returns the first browse atom that is of the given class or a subclass of it.
     */
    public Atom getFirstBrowseAtom(Class objClass) {
        Atom atom;
        for (Object objObject : m_alBrowseAtom) {
            atom = (Atom) objObject;
            if (atom.isKindOf(objClass)) {
                return atom;
            }
        }
        return null;
    }

    public Atom getFirstChartAtom(Class objClass) {
        Atom atom;
        for (Object objObject : m_alProcAtom) {
            atom = (Atom) objObject;
            if (atom.isKindOf(objClass)) {
                return atom;
            }
        }
        return null;
    }

    public boolean isUseSmartInput()
    {
        return m_pFrameAttrib.isUseSmartInput();
    }

    /**
     * Main view 0 is skipped; for the view containing the atom, its tab atom is told to show the
     * tab numbered by that view's list index. Each such view needs a tab atom assigned by
     * initTabAtomCount.
     */
    public void setFocusTabView(Atom objAtom) {
        LightDMTView objView;
        MultiList alAtomList;

        int nViewCount = m_pViewList.getCount();
        for (int nIndex = 1; nIndex < nViewCount; nIndex++) {
            objView = (LightDMTView) m_pViewList.get(nIndex);
            alAtomList = objView.getAtomList();

            for (Object objObject : alAtomList) {
                if (objObject == objAtom) {
                    objView.getTabAtom().setCurrentTab(nIndex);
                    break;
                }
            }
        }
    }

    /**
     * Walks tabs while summing page counts. Example: tabs of 3 and 2 pages with ID 4 skip the
     * first tab (4 - 0 is not below 3) and pick the second (4 - 3 = 1 < 2); IDs past the total
     * give null.
     */
    public TabView getTabViewAtom(int nTabId) {
        TabView view;
        int nTabCount, nTabSum = 0;

        for (Object objTempView:m_alTabView) {
            view = (TabView)objTempView;
            nTabCount = view.getTabPageCount();
            if (nTabId - nTabSum < nTabCount) {
                return view;
            }
            nTabSum += nTabCount;
        }

        return null;
    }

    public ArrayList<TabView> getTabViewList() {
        return m_alTabView;
    }

    public void setModalAtivity(boolean bModal) {
        m_bModalAtivity = bModal;
    }

    public boolean isModalAtivity() {
        return m_bModalAtivity;
    }

    public void setT_AD(boolean bT_AD) {
        m_bT_AD = bT_AD;
    }

    public boolean getT_AD() {
        return m_bT_AD;
    }

    /**
     * Same as raw_Action 273 with all defaults: option 0x1110 applied to each non-null view.
     */
    public void setViewAllClear() {
        boolean bRefresh, bLoadFieldEmpty, bAllEmpty;

        bRefresh = true;
        bLoadFieldEmpty = true;
        bAllEmpty = true;

        int dwOption = 0;
        if (bRefresh) dwOption|= 0x1000;
        if (bLoadFieldEmpty) dwOption|= 0x100;
        if (bAllEmpty) dwOption|= 0x10;
        for (int iView = 0; iView < m_pViewList.getSize(); iView++) {
            LightDMTView pView = (LightDMTView)m_pViewList.getAt(iView);
            if (pView != null) {
                emptyAtomList(iView, dwOption, false);
            }
        }
    }

    public void PlayAnimation(Atom atomCore, int adeType) {
        if (m_AnimationManager != null) {
            m_AnimationManager.PlayAnimation(atomCore, adeType);
        }
    }

    @Override
    public Object MakeServiceParameter() {
        ServiceParameter serviceParameter = new ServiceParameter();
        serviceParameter.setDBMaster(m_objDBMaster);
        serviceParameter.setOrderAtom(m_pOrderAtom);
        serviceParameter.setScriptServer(getScriptServer());
        serviceParameter.setModelName(getFilePath());
        serviceParameter.setLightJDoc(this);

        return serviceParameter;
    }

    @Override
    public Object GetEnterpriseService()
    {
        if (m_enterpriseService == null) {
            m_enterpriseService = new EnterpriseService();
        }

        return m_enterpriseService;
    }

    /**
     * Fires FORM_CLOSE on the parent's listener with this document as source; nothing happens
     * without a parent, and the parent must be a LightJDoc.
     */
    public void ebookFormClose() {
        LightJDoc parentDocLightJDoc = (LightJDoc)getParentDoc();
        if (parentDocLightJDoc != null) {
            parentDocLightJDoc.fireModelEvent(new ModelEvent(this, ModelEventType.FORM_CLOSE));
        }
    }

    public void onAnimationDestroyProc() {
        if (m_AnimationManager != null)
        {
            m_AnimationManager.onDestroyProc();
        }
    }

    /*
        Speech Recognize and Speech Translate
    */
    private TranslatorManager mTranslatorManager;

    /**
     * Creates the translator manager on first use. Codes 0 to 5 drive recording, data reading and
     * translation requests, with 0 also keeping the screen on. 203 and 204 mark TTS playback start
     * and end, and 3001 and 3002 mark SPP connect and disconnect; the LightDoc listener sends
     * those four.
     */
    public void translatorListenerEvent(Message msg) {
        if (mTranslatorManager == null) {
            mTranslatorManager = new TranslatorManager(this);
        }

        switch (msg.what) {
            case 0:
                ((Activity) m_objActiCtx).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mTranslatorManager.speechRecordingStart();
                break;
            case 1:
                mTranslatorManager.speechRecordingStop();
                break;
            case 2:
                mTranslatorManager.startRecordDataRead();
                break;
            case 3:
                sendRecordServiceEvent(202);
                break;
            case 4:
                if (msg.obj instanceof TranslatorServer) {
                    mTranslatorManager.configDataSettings((TranslatorServer) msg.obj);
                }
                break;
            case 5:
                if (msg.obj instanceof String) {
                    mTranslatorManager.translationResquset((String) msg.obj);
                }
                break;
            case 203:
                mTranslatorManager.setTtsStage(true);
                break;
            case 204:
                mTranslatorManager.setTranslaTorStage(false);
                mTranslatorManager.setTtsStage(false);
                break;
            case 3001:
                mTranslatorManager.setSppConnected(true);
                break;
            case 3002:
                mTranslatorManager.setSppConnected(false);
                break;
        }
    }

    private void sendRecordServiceEvent(int what) {
    }

    private MBizTTSManager mMBizTTSManager;

    /**
     * The first call only creates the manager and stores text, language and gender as initial data
     * without playing; later calls play the text at once. Exceptions are logged and ignored.
     */
    public void speckTextToSpeech(String in_text, String in_language, String in_gender) {
        try {
            if (mMBizTTSManager == null) {
                mMBizTTSManager = new MBizTTSManager(this);
                mMBizTTSManager.setInitScriptTextData(in_text);
                mMBizTTSManager.setInitScriptLanguage(in_language);
                mMBizTTSManager.setInitScriptGender(in_gender);
            } else {
                mMBizTTSManager.playTextToSpeech(in_text, in_language);
            }
        } catch (Exception e) {
            Log.e("TTS", e.getMessage());
        }
    }

    public void initTextToSpeech() {
        if (mMBizTTSManager == null) {
            mMBizTTSManager = new MBizTTSManager(this);
        }
    }

    /**
     * Lazy creation lets every SPP entry point share one manager.
     */
    private void initBlueToothManager() {
        if (mBlueToothManager == null)
            mBlueToothManager = new BlueToothManager(this);
    }

    public void sppServerAccept() {
        initBlueToothManager();

        mBlueToothManager.startSppServer();
    }

    /**
     * getRemoteDevice throws for a malformed MAC address; that is logged and no connection is
     * attempted.
     */
    public void sppClientConnect(String in_mac) {
        initBlueToothManager();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice tempDevice = null;
        try {
            tempDevice = adapter.getRemoteDevice(in_mac);
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "bluetooth device Exception : " + e);
        }

        if (tempDevice != null) {
            Log.d("11", "tempDevice : " + tempDevice.getName() + " : " + tempDevice.getAddress());
            mBlueToothManager.connectSppClient(tempDevice);
        }
    }

    public void sppDataWrite(String data) {
        if(mBlueToothManager == null){
            initBlueToothManager();
        }
        mBlueToothManager.writeSppData(data);
    }

    /**
     * Incoming Bluetooth data reaches the script as event 96 at script index -1, with a label
     * string and the data as parameters, and no before-action.
     */
    public void sppDataRead(String data) {
        String[] arParam = new String[2];
        arParam[0] = "블루투스";
        arParam[1] = data;

        executeScriptAction(-1, 96, arParam, false);
    }

    private LightDocEventListener mLightDocEventListener;

    /**
     * Built once in the constructor and returned by both getters; it turns Bluetooth and TTS
     * events into translator codes or SPP read/write calls and ignores every other event type.
     */
    public void eventLightDocListener() {
        mLightDocEventListener = new LightDocEventListener() {

            @Override
            public void LightDocEventOccured(LightDocEvent event) {
                Log.d("11", "event.getLightDocEventType() : " + event.getLightDocEventType());
                switch (event.getLightDocEventType()) {
                    case BLUETOOTH_SPP_CONNECTED:
                        translatorListenerEvent(MessageLib.getMesage(3001));
                        break;
                    case BLUETOOTH_SPP_DISCONNECTED:
                        translatorListenerEvent(MessageLib.getMesage(3002));
                        break;
                    case BLUETOOTH_SPP_DATA_READ:
                        sppDataRead(event.getDataArgs(0).toStringX());
                        break;
                    case BLUETOOTH_SPP_DATA_WRITE:
                        sppDataWrite(event.getDataArgs(0).toStringX());
                        break;
                    case TEXTTOSPEECH_DOEN_EVENT:
                        translatorListenerEvent(MessageLib.getMesage(204));
                        break;
                    case TEXTTOSPEECH_PLAY_EVENT:
                        translatorListenerEvent(MessageLib.getMesage(203));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public LightDocEventListener getEventListener() {
        return mLightDocEventListener;
    }

    public void stopTtsAppDestroy() {
        if (mMBizTTSManager != null) {
            mMBizTTSManager.stopAppDestroy();
        }

        if (mTranslatorManager != null) {
            mTranslatorManager.stopAppDestroy();
        }
    }

    /**
     * Resumes translator streaming when the activity comes back and pauses it when it leaves; does
     * nothing before the translator manager exists.
     */
    public void isActivityChange(boolean isStage) {
        if (mTranslatorManager != null) {
            if (isStage) {
                mTranslatorManager.resumeStartStreaming();
            } else {
                mTranslatorManager.pauseStopStreaming();
            }
        }
    }
    public LightDocEventListener getLightDocEventListener() {
        return mLightDocEventListener;
    }
}
