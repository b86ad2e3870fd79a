/*
 * Adds nothing to Look; EBookFigure builds on this class.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.Look;

public class EBookContent extends Look {

	public EBookContent() {
		super();
	}

}
