package com.bralador.pqbos.topatom.extra;

/**
 * 듀얼 입력(포커스를 받을 수 있는 입력 Atom) 목록. 탭 순서로 정렬되고 끝에서 처음으로 돌아간다.
 */
public class DualAtom extends OrderAtom
{
	/**
	 * Adds no members; the tab-order sorting and wraparound come from OrderAtom.
	 */
	private static final long serialVersionUID = 1L;
}
