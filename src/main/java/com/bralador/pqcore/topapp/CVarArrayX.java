/*
 * Growable array of CVariantX values on top of CObArrayX. The add, setAt, setAtGrow and insertAt
 * overloads wrap ints, floats, doubles, strings, CObjectX references and nested CVarArrayX arrays
 * into new variants before storing them. getStringArrayX and getObArrayX flatten the contents into
 * strings, and the attach methods rebuild the array from those same shapes. copy fills it from
 * another array, either copying or sharing each variant.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class CVarArrayX extends CObArrayX implements ISerializeX {
	private static final long serialVersionUID = 1L;

	protected void dropElement() {
		int nCount = getSize();
		for ( int nIndex=0; nIndex<nCount; nIndex++ ) {
			CVariantX pva = (CVariantX) this.getAt(nIndex);
			pva = null;
		}
	}
		
	public void removeElement(int nIndex) {
		if ( nIndex<0 || nIndex>=this.getSize() )
			return;
				
		CVariantX pva = (CVariantX) this.getAt(nIndex);
		pva = null;
	}
		
	/**
	 * Returns the new element's index as size minus one: the first add on an empty array returns
	 * 0, the next returns 1.
	 */
	public int add(CVariantX pva) {
		super.add(pva);
		return super.size()-1;
	}
	
	public int add(int nVal) {
		return this.add(new CVariantX(nVal));
	}
		
	public int add(float fltVal) {		
		return this.add(new CVariantX(fltVal));
	}
		
	public int add(double dblVal) {
		return this.add(new CVariantX(dblVal));
	}
		
	public int add(String strVal) {
		return this.add(new CVariantX(strVal));
	}
		
	/**
	 * Overload resolution picks CVariantX's CObjectX constructor, so this stores a type 4 variant
	 * rather than a type 5 object.
	 */
	public int add(CObjectX pX) {
		return this.add(new CVariantX( pX ));
	}
		
	/**
	 * The nested array's variants are copied into the new element, so later edits to pvaX do not
	 * show up here.
	 */
	public int add(CVarArrayX pvaX) {
		return this.add(new CVariantX(pvaX));
	}

	
	public void setAt(int nIndex, CVariantX pva) {
		this.removeElement(nIndex);
		super.setAt(nIndex, pva);
	}
	
	public void setAt(int nIndex, int nVal) {
		this.setAt(nIndex, new CVariantX(nVal));
	}
  	
	public void setAt(int nIndex, float fltVal) {
		this.setAt(nIndex, new CVariantX(fltVal));
	}
  	
	public void setAt(int nIndex, double dblVal) {
		this.setAt(nIndex, new CVariantX(dblVal));
	}
	
	public void setAt(int nIndex, String strVal) {
		this.setAt(nIndex, new CVariantX(strVal));
	}
		
	public void setAt(int nIndex, CObjectX obj) {
		this.setAt(nIndex, new CVariantX(obj));
	}
 	
	public void setAt(int nIndex, CVarArrayX pvaX) {
		this.setAt(nIndex, new CVariantX(pvaX));
	}
  
	/**
	 * removeElement runs only for an index already inside the array; larger indices go straight to
	 * super.setAtGrow.
	 */
	public void setAtGrow(int nIndex, CVariantX pva) {
		if ( nIndex < this.getSize() )
			this.removeElement(nIndex);

		super.setAtGrow(nIndex, pva);
	}
	
	public void setAtGrow(int nIndex, int nVal) {
		this.setAtGrow(nIndex, new CVariantX(nVal));
	}
  	
	public void setAtGrow(int nIndex, float fltVal) {
		this.setAtGrow(nIndex, new CVariantX(fltVal));
	}
  	
	public void setAtGrow(int nIndex, double dblVal) {
		this.setAtGrow(nIndex, new CVariantX(dblVal));
	}
	
	public void setAtGrow(int nIndex, String strVal) {
		this.setAtGrow(nIndex, new CVariantX(strVal));
	}
		
	public void setAtGrow(int nIndex, CObjectX obj) {
		this.setAtGrow(nIndex, new CVariantX(obj));
	}
 	
	public void setAtGrow(int nIndex, CVarArrayX pvaX) {
		this.setAtGrow(nIndex, new CVariantX(pvaX));
	}


	public void insertAt(int nIndex,CVariantX pva) {
		super.insertAt( nIndex, pva );
	}

	public void insertAt(int nIndex, int nVal) {
		this.insertAt(nIndex, new CVariantX(nVal));
	}
  	
	public void insertAt(int nIndex, float fltVal) {
		this.insertAt(nIndex, new CVariantX(fltVal));
	}
  	
	public void insertAt(int nIndex, double dblVal) {
		this.insertAt(nIndex, new CVariantX(dblVal));
	}
	
	public void insertAt(int nIndex, String strVal) {
		this.insertAt(nIndex, new CVariantX(strVal));
	}
		
	public void insertAt(int nIndex, CObjectX obj) {
		this.insertAt(nIndex, new CVariantX(obj));
	}
 	
	public void insertAt(int nIndex, CVarArrayX pvaX) {
		this.insertAt(nIndex, new CVariantX(pvaX));
	}
	
	
	/**
	 * Negative indices and indices at or past the size are ignored without error.
	 */
	@Override
	public void removeAt(int nIndex) {
		if (nIndex>=0 && nIndex<this.getSize()) {
			CVariantX pva = (CVariantX) super.getAt(nIndex);
			pva = null;
			super.removeAt(nIndex);
		} 		
	}

	@Override
	public void removeAll() {
		this.dropElement();
		super.removeAll();
	}	
	
	/**
	 * Replaces psa's contents with each element's toStringX and returns the count; a null psa
	 * returns 0, the same as an empty array. Null elements keep what setSize left in their slot,
	 * and nested-array elements give "" because toStringX has no case for type 6.
	 */
	public int getStringArrayX(CStringArray psa) { 
		if ( psa == null )
			return 0;
				
		psa.removeAll();
		
		int nCount = super.getSize();
		psa.setSize(nCount);
		
		for(int nIndex=0; nIndex<nCount; nIndex++) {		
			CVariantX pva = (CVariantX) this.getAt(nIndex);
			if ( pva != null ) {
				psa.setAtGrow(nIndex, pva.toStringX());
			}
		}
		return nCount; 
	}
 	
	/**
	 * Builds one CStringArray row per element: a scalar gives a one-string row, a nested array is
	 * flattened one level, and a null element leaves a null row. For example [5, ["a","b"]]
	 * becomes [["5"], ["a","b"]].
	 */
	public int getObArrayX(CObArrayX poa)  {
		if ( poa == null )
			return 0;

		poa.removeAll();
		
		int nCount = super.getSize();
		poa.setSize(nCount);
		
		for(int nIndex=0; nIndex<nCount; nIndex++) {		
			CVariantX pva = (CVariantX) super.getAt(nIndex);
			CStringArray psaData = null;
			if ( pva != null ) {
				psaData = new CStringArray();
				if ( !pva.isVarArray() )
					psaData.add(pva.toStringX());
				else	
					pva.toArray().getStringArrayX(psaData);
			}
			poa.setAtGrow(nIndex, psaData);
		}
		return nCount; 
	}
 	
	/**
	 * Returns false only for a null psa; otherwise each string becomes a type 3 variant at the
	 * same index.
	 */
	public boolean attach(CStringArray psa) { 
		if ( psa == null )
			return false;

		//clear
		this.removeAll();

		super.setSize( psa.getSize() );

		int nCount = psa.getSize();
		for(int i=0; i<nCount; i++) {
			this.setAtGrow(i, psa.getAt(i));
		}
		return true; 
	}	
	
	public boolean attach(CObArrayX poa) { 
		if ( poa == null )
			return false;

		//clear
		this.removeAll();

		super.setSize( poa.getSize() );

		int nCount = super.getSize();
		for(int nIndex=0; nIndex<nCount; nIndex++) {
			// Elements must be CStringArray or null, otherwise the cast throws ClassCastException.
			CStringArray psa = (CStringArray) poa.getAt(nIndex);
			// A null row still yields an empty nested array, because makeVarArray creates the
			// array before attach rejects the null.
			this.setAtGrow(nIndex, new CVariantX(psa));
		}
		return true; 
	}

	/**
	 * Sizes to the source without clearing first, then overwrites every slot. With bCopyData each
	 * variant is copied recursively and null slots become empty type 0 variants; without it both
	 * arrays share the same instances.
	 */
	public boolean copy(CVarArrayX pvaSource, boolean bCopyData ) { 
		if ( pvaSource == null )
			return false;

		super.setSize( pvaSource.getSize() );
		
		int nCount = super.getSize();
		for(int nIndex=0; nIndex<nCount; nIndex++) {
			CVariantX pva = (CVariantX) pvaSource.getAt(nIndex);
			if ( bCopyData ) {
				//copy
				this.setAtGrow(nIndex, new CVariantX(pva));
			}
			else {
				//attach
				this.setAtGrow(nIndex, pva);
			}
		}
		return true; 
	}
}
