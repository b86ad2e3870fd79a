package com.bralador.pqbos.toplight;

import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.topatom.extra.OrderAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.gdi.GDIMgr;

import java.util.ArrayList;

/**
 * ACTION 보기 정보 Serialize 작업
 */
public class LightDMTView implements ISerializeX {

	/** Document Pointer */
	private LightJDoc m_objDoc;
	/** Document View 속성 정보 */
	private ViewAttrib m_pViewAttrib;
	/** 화면 Frame 정보 */
	private MultiList m_objMultiList;
	/** 필드 로드 Atom 리스트 */
	private ArrayList<Atom>  m_alLoadFieldAtom;
	/** TABTAG 정보 */
	private int m_nTabView;
	/** TabView */
	private TabView  m_objTabView;
	
	public LightDMTView() {

		m_objTabView = null;
		m_pViewAttrib = new ViewAttrib();		
		m_objMultiList = new MultiList();
		// m_objDoc is still null here; the real document is set again in serialize before the list
		// is loaded.
		m_objMultiList.setDocument(m_objDoc);
		m_alLoadFieldAtom = new ArrayList<>();
	}
	
	public void createView(LightJDoc pDocument) {
		m_objDoc = pDocument;
	}
	
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {		
		if (!ar.isStored()) {
			ar.getVersion("__View");
			
			m_pViewAttrib.serialize(ar);
			
			// createView or setDocument must have been called first, otherwise m_objDoc is null
			// and this throws.
			DBMaster objDBMaster 	= m_objDoc.getDBMaster();		
			GDIMgr objGDIManager 	= m_objDoc.getGDIManager();
			
			// The list needs the document, DB master and GDI manager before it can deserialize its
			// atoms.
			m_objMultiList.setDocument(m_objDoc);
			m_objMultiList.setDBMaster(objDBMaster);
			m_objMultiList.setGDIManager(objGDIManager);
			m_objMultiList.serialize(ar);
			
			// Outside the smart launcher the loaded list is reordered so Look atoms come before
			// all other atoms.
			if(!LauncherDefine.isSmartLauncher()) {
				reStructureAtomList(m_objMultiList, new MultiList(), new MultiList());
			}
			
			// TABSTOP and TABFREE are read and discarded only to keep the archive aligned; only
			// TABVIEW is kept.
			ar.toInt(); // TABSTOP (dummy)
			m_nTabView = ar.toInt();
			ar.toInt(); // TABFREE(dummy)
			
		}
	}
	
	/**
	 * Orderatom list에서 Decoration list를 분리한다.
	 * @param alAtomList : Atom list
	 * @param alControlList : Atom(정보 + 컨트롤) list
	 * @param alDecoList : Decoration	 list
	 */
	private void reStructureAtomList(MultiList alAtomList, MultiList alControlList, MultiList alDecoList) {
		// 분리된 Decoration, Light Action Object List에 속하는 리스트를 다시 병합
		MultiList alResultList = new MultiList();
		int nAtomCount = alAtomList.getCount();
		for (int j = 0; j < nAtomCount; j++) {
			// 컨트롤 그룹만 분리해서 정렬
			Atom objAtom = alAtomList.get(j);
			// 타입이 실행할 수 없는 객체 타입은 컨트롤리스트에 추가하지 않음
			if(objAtom instanceof Look) {
				alDecoList.add(objAtom);
			}
			else {
				alControlList.add(objAtom);
			}
		}
		
		// 컨트롤들과 Decoration을 모두 모음
		m_objMultiList = sortAtomList(alResultList, alControlList, alDecoList); 
	}
	
	/**
	 * Decoration 객체를 먼저, 컨트롤 객체를 그 뒤에 모아 하나의 리스트로 병합한다.
	 * 
	 * @param alAtomList : Atom list
	 * @param alControlList : 컨트롤 객체 list
	 * @param alDecoList : Decoration 객체 list
	 */
	private MultiList sortAtomList(MultiList alAtomList, MultiList alControlList, MultiList alDecoList) {
		// 기존 상황대로 Decor와 컨트롤을 병합하며 Decor가 아래수서대로 되게만 보존함.
		int nAtomCount = alDecoList.getCount();
		for (int j = 0; j < nAtomCount; j++) {
			Atom objAtom = alDecoList.get(j);
			alAtomList.add(objAtom);			
		}

		nAtomCount = alControlList.getCount();
		for (int j = 0; j < nAtomCount; j++) {
			Atom objAtom = alControlList.get(j);
			alAtomList.add(objAtom);
		}
		
		return alAtomList;
	}
	
	/**
	 * TABTAG 번호를 반환한다.
	 * @return TABTAG 번호
	 */
	public int getTabNo() {
		return m_nTabView;
	}
	
	/**
	 * Document에 있는 Atom list를 반환한다.
	 * @return Atom list
	 */
	public MultiList getAtomList() {
		return m_objMultiList;
	}
	
	/**
	 * OrderAtom객체를 얻어온다
	 */
	public OrderAtom getOrderAtom() {
		LightJDoc pDoc = getDocument();
		
		if(pDoc == null) {
			return null;
		}
				
		return pDoc.getOrderAtom();
	}
	
	/**
	 * 화면 윈도우의 부모 문서를 설정한다.
	 * @param objDoc 설정할 부모 Document 오브젝트
	 */
	public void setDocument(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}
	
	/**
	 * 화면 윈도우의 부모 문서를 얻어온다.
	 * @return Document 오브젝트
	 */
	public LightJDoc getDocument() {
		return m_objDoc;
	}
		
	public ArrayList<Atom> getLoadFieldAtomList() {
		return m_alLoadFieldAtom;
	}
	
	/**
	 * view 화면의 속성을 반환한다.
	 * @return viewAttrib 화면의 속성 정보(DOC:ViewAttrib)
	 */
	public ViewAttrib getViewAttrib() {
		return m_pViewAttrib;
	}
	
	// Set m_objTabView (TabView) use Look Atom
	public void setTabAtom(TabView objView){		
		m_objTabView = objView;	
	}
	
	public void setViewColor(Color nColor) {
		m_pViewAttrib.setViewColor (nColor);	
	}
	
	public void setImagePath(String strImagePath) {
		m_pViewAttrib.setImagePath(strImagePath);
	}
	
	public TabView getTabAtom(){
		return m_objTabView;
	}
}
