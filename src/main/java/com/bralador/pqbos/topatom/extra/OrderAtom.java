package com.bralador.pqbos.topatom.extra;

import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 탭 순서(Order)로 정렬된 Atom 목록.
 * 다음/이전 Atom은 목록 끝에서 처음으로(처음에서 끝으로) 돌아간다.
 */
public class OrderAtom extends ArrayList<Atom>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Order 값의 오름차순으로 정렬한다. 같은 Order는 추가된 순서를 지킨다.
	 */
	public void sort()
	{
		// Collections.sort is stable, so atoms with equal Order keep the order in which they were
		// added.
		Collections.sort(this, new Comparator<Atom>() {
			@Override
			public int compare(Atom objLeft, Atom objRight) {
				return Integer.compare(objLeft.getOrder(), objRight.getOrder());
			}
		});
	}

	public int getSize()
	{
		return size();
	}

	public int getCurrentAtomIndex(Atom objAtom)
	{
		return indexOf(objAtom);
	}

	/**
	 * 목록에 없는 Atom이면 null.
	 */
	public Atom getNext(Atom objAtom)
	{
		// indexOf finds the first equal entry, so an atom listed twice always resolves from its
		// first position.
		int nIndex = indexOf(objAtom);
		if (nIndex < 0)
			return null;

		// The last atom wraps to the first. With 5 atoms, index 4 gives index 0.
		return get((nIndex + 1) % size());
	}

	public Atom getPrev(Atom objAtom)
	{
		int nIndex = indexOf(objAtom);
		if (nIndex < 0)
			return null;

		// Adding size() keeps the dividend non-negative. With 5 atoms, index 0 gives (0 - 1 + 5) %
		// 5 = 4.
		return get((nIndex - 1 + size()) % size());
	}

	/**
	 * 주어진 클래스인 첫 Atom. 없으면 null.
	 */
	public Atom getFirstAtom(Class<? extends Atom> objClass)
	{
		for (Atom objAtom : this)
		{
			if (objAtom.isClassOf(objClass))
				return objAtom;
		}

		return null;
	}
}
