package com.bralador.pqcore.topapp.clistx;

import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * List of objects in the style of MFC's CObList; stored and read as a CObArray.
 */
public class CObList extends CObArray {
	/**
	 * A CObList reads, stores and copies exactly as a CObArray does.
	 */
	private static final long serialVersionUID = 1L;
}
