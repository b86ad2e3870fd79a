package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.view.View;

///////////////////////////////////////////////////////////////////////////////
//	Title : 구조 그리드(StructureGrid) Atom의 컨트롤.
//			구조 그리드는 파라미터 값만 보관하므로 화면에는 자리만 차지하고 그리는 것이 없다.
///////////////////////////////////////////////////////////////////////////////
public class StructureGridofAtom extends View {

	public StructureGridofAtom(Context context) {
		// The control holds no state and draws nothing; the plain View constructor is all it
		// needs.
		super(context);
	}
}
