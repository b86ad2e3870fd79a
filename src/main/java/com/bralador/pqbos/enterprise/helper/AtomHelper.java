/*
 * Builds the request part for a form's input atoms and maps atom kinds to XML element names.
 * MakeRequest walks every view of the parameter's document. It drops atoms that the current event
 * or search filter excludes, and hands each remaining atom, with the shared request node, to the
 * helper for its kind. GetXmlAtomDefine gives the element name for an atom's kind, and
 * GetProperVarAtom finds an atom by variable name in the parameter's document.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.helper.atom.ComboAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.EnterpriseBrowseAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.InputImageAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.PopupAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.ScrollAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.TouchAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.TreeAtomHelper;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AtomHelper {
	/**
	 * Both fields are set from the parameter's document on each MakeRequest call, so they hold the
	 * latest call's document and views.
	 */
	private CObArray     m_pViewList ;
	private LightJDoc    m_objDoc ;

	public void MakeRequest(ServiceParameter serviceParameter, Node xnAtom)
	{
		// A MAX event builds no request, so nothing is read from the document and both fields keep
		// their earlier values.
		if( serviceParameter.getServiceEventName() == SERVICE_EVENT_DEFINE.MAX ) {
			return ;
		}
        m_objDoc      		= serviceParameter.getLightJDoc() ;
        m_pViewList   = m_objDoc.getViewList() ;
		for( int  nNum = 0 ; nNum < m_pViewList.size() ; nNum++ ) {
			LightDMTView objView = (LightDMTView) m_pViewList.get(nNum) ;
			MultiList alAtomList = objView.getAtomList() ;
			for( Object objObject : alAtomList )
			{
				Atom pAtom = (Atom) objObject ;
				String strProperVar = pAtom.getRefVarName() ;
				// An atom named in the event's variable names is skipped for PREV, NEXT, DELETE,
				// NORMAL and IMAGE events unless it is a load field; an atom with an empty
				// variable name never takes this path.
				if( serviceParameter.getEventVarName().contains(strProperVar) == true && StringLib.isEmpty(strProperVar) != true ) {
					if( (serviceParameter.getServiceEventName() == SERVICE_EVENT_DEFINE.PREV ||
						 serviceParameter.getServiceEventName() == SERVICE_EVENT_DEFINE.NEXT ||
						 serviceParameter.getServiceEventName() == SERVICE_EVENT_DEFINE.DELETE ||
						 serviceParameter.getServiceEventName() == SERVICE_EVENT_DEFINE.NORMAL ||
						 serviceParameter.getServiceEventName() == SERVICE_EVENT_DEFINE.IMAGE ) && pAtom.isLoadField() != true  ) {
						   continue ;
					}
				}

				// During a SEARCH with a filter map, only atoms whose variable name is a key of
				// that map go on; atoms with an empty name pass even when the map lacks them, and
				// a null map lets every atom through.
				if( serviceParameter.getServiceName() == SERVICE_DEFINE.SEARCH )	{
					if( serviceParameter.getFilterAtoms() != null && ( serviceParameter.getFilterAtoms().containsKey(strProperVar) != true && StringLib.isEmpty(strProperVar) != true ) ) {
						continue ;
                    }
                }
				// Each kind test ends the atom's turn with continue, so only the first matching
				// helper runs, in the order Scan, Combo, Touch, Tree, Browse, Scrollable,
				// BindPopup; an atom of none of these kinds adds nothing to the request.
				if( pAtom.isKindOf(Scan.class)){
					InputImageAtomHelper.MakeRequest(serviceParameter, xnAtom, pAtom);
					continue;
				}
				if( pAtom.isKindOf(Combo.class)) {
					ComboAtomHelper.MakeRequest(serviceParameter, xnAtom, pAtom) ;
					continue ;
				}
                if( pAtom.isKindOf(Touch.class) ) {
					TouchAtomHelper.MakeRequest(serviceParameter, xnAtom, pAtom) ;
					continue ;
                }
                if( pAtom.isKindOf(Tree.class))	{
                	TreeAtomHelper.MakeRequest(serviceParameter,xnAtom,pAtom);
					continue ;
                }

				if( pAtom.isKindOf(Browse.class) ) {
					EnterpriseBrowseAtomHelper.MakeRequest(serviceParameter, xnAtom, pAtom) ;
					continue ;
                }
                if( pAtom.isKindOf(Scrollable.class))	{
                	ScrollAtomHelper.MakeRequest(serviceParameter,xnAtom,pAtom);
					continue ;
                }
				if( pAtom.isKindOf(BindPopup.class))  {
					PopupAtomHelper.MakeRequest(serviceParameter, xnAtom, pAtom) ;
                }
			}
		}
	}



	public void ResponseResult(ServiceParameter serviceParameter,Document xmlDocument) {

		Node xnAtom  = null ;
		if( xnAtom != null ){
			for( int  nNum = 0 ; nNum < xnAtom.getChildNodes().getLength() ; nNum++ ) {
				 Node xmlNode =xnAtom.getChildNodes().item(nNum) ;
				 Atom pAtom  = GetProperVarAtom(serviceParameter ,xmlNode.getNodeName()) ;
				 if( pAtom != null ) {
						if(pAtom.isKindOf(Scrollable.class)){
							
						} 
						
				}
			}
		}

	}

	/**
	 * Tests kinds in a fixed order, and the first match decides: an Input atom gives "InputData"
	 * without the later tests being tried, and an atom of no listed kind yields an empty string.
	 * This order differs from MakeRequest's, so an atom matching both Scrollable and Tree is named
	 * "Scroll" here but is handed to the Tree helper there.
	 */
	public static String GetXmlAtomDefine(Atom pAtom) {

		String strAtomName =  "" ;
		if( pAtom.isKindOf(Input.class)) {
			strAtomName = "InputData" ;
		}
		else if( pAtom.isKindOf(Check.class)) {
			strAtomName = "CheckAtom" ;
		}
		else if( pAtom.isKindOf(Radio.class)) {
			strAtomName = "Radio" ;
		}
		else if( pAtom.isKindOf(DateAtom.class)) {
			strAtomName = "InputTime" ;
		}
		else if( pAtom.isKindOf(Scrollable.class)){
			strAtomName = "Scroll";
		}
		else if( pAtom.isKindOf(Tree.class)) {
			strAtomName = "Tree" ;
		}
		else if( pAtom.isKindOf(Browse.class)) {
			strAtomName = "EnterpriseBrowse" ;
			}
		else if( pAtom.isKindOf(Combo.class)) {
			strAtomName = "EnterpriseCombo" ;
		}
		else if( pAtom.isKindOf(BindPopup.class)){
			strAtomName = "EnterprisePopup";
		}
		else if( pAtom.isKindOf( Scan.class )){
			strAtomName = "InputImageAtom";
		}
		return strAtomName ;
	}

	/**
	 * Returns what the parameter's document finds for the variable name, or null when the
	 * parameter carries no document.
	 */
	public static Atom GetProperVarAtom(ServiceParameter serviceParameter,String strProperVar)
	{

		LightJDoc objDoc      = null ;
		Atom 	  findAtom 	  = null ;
		
		objDoc      = serviceParameter.getLightJDoc() ;
		if( objDoc != null ) {
			findAtom  = objDoc.getAtomByVarName(strProperVar) ;
		}
		return findAtom ;


	}


	
}
