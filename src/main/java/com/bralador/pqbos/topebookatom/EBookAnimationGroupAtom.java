/*
 * Implements a Look atom that stands for a group of other atoms in the same document. On load,
 * serialize reads a count followed by that many variable names. The first call to
 * getlstGroupAtomList resolves each name through the document into an Atom and keeps the result.
 * Creating the window and starting animations go straight to Look.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.List;

public class EBookAnimationGroupAtom extends Look {
	
	/**
	 * Variable names read on load, kept in archive order. They are used only to build the resolved
	 * list.
	 */
	private List<String> m_lstGroupAtomListSerialize;
	/**
	 * Resolved atoms. This is null until the first get call, or until a list is passed in through
	 * the setter.
	 */
	private List<Atom> m_lstGroupAtomList;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Only the load path reads extra data. On store, only what Look writes is saved.
		if (true != ar.isStored()) {
			int nCount = ar.toInt();
			// An existing list is appended to, not cleared, so loading twice keeps the names from
			// both reads.
			if(m_lstGroupAtomListSerialize == null)
				m_lstGroupAtomListSerialize = new ArrayList<String>();

			for(int i = 0; i < nCount; i++)
				m_lstGroupAtomListSerialize.add(ar.toStringX());
		}
	}

	@Override
	public void createWindowAtom(Context context, final ViewGroup rootLayout) {

		super.createWindowAtom(context, rootLayout);


	}
	/**
	 * The resolved list is cached, so names added after the first call are not picked up. Each
	 * entry is whatever getAtomByVarName returns for its name, in the same order as the names.
	 */
	public List<Atom> getlstGroupAtomList() {

		// resolve the group's atoms lazily from the serialized variable names
		if(m_lstGroupAtomList == null) {
			m_lstGroupAtomList = new ArrayList<>();
			for(int i = 0; i < m_lstGroupAtomListSerialize.size(); i++) {
				m_lstGroupAtomList.add(m_objDoc.getAtomByVarName(m_lstGroupAtomListSerialize.get(i).toString()));
			}
		}

		return m_lstGroupAtomList;
	}

	/**
	 * Replaces the cached list, so later get calls return this list without resolving names.
	 */
	public void setlstGroupAtomList(List<Atom> m_lstGroupAtomList) {
		this.m_lstGroupAtomList = m_lstGroupAtomList;
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
	}
}
