package com.bralador.pqcore.topapp.carrayx;

/**
 * Array of objects (atoms, process lists, rows); stored and read as a CObArrayX.
 */
@SuppressWarnings("unchecked")
public class CObArray extends CObArrayX {
	private static final long serialVersionUID = 1L;

	public CObArray() {
	}

	/**
	 * The argument is the initial capacity; the array starts empty.
	 */
	public CObArray(int nCapacity) {
		// This sets capacity only; the size stays 0, so getAt(0) still throws.
		ensureCapacity(nCapacity);
	}

	/**
	 * Makes this array hold the elements of oaSource (the same objects, not copies).
	 */
	public void cloneTo(CObArray oaSource) {
		// Without this check, clear() would empty the source before addAll copies from it.
		if (oaSource == this)
			return;
		clear();
		addAll(oaSource);
	}
}
