package com.bralador.pqcore.ntoa.serialize;

import com.bralador.pqcore.ntoa.atom.AttachData;
import com.bralador.pqcore.ntoa.atom.MemoData;
import com.bralador.pqcore.ntoa.atom.MoveImageData;
import com.bralador.pqcore.ntoa.atom.NtoaAttach;
import com.bralador.pqcore.ntoa.atom.NtoaMemo;
import com.bralador.pqcore.ntoa.atom.NtoaMove;
import com.bralador.pqcore.ntoa.atom.NtoaPenMemo;
import com.bralador.pqcore.ntoa.atom.NtoaReceipt;
import com.bralador.pqcore.ntoa.atom.PenMemoData;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Type chars of the NTOA serializer: '0' attach data; '1' memo, '2' pen memo and '3' moving image
 * data; '4' a list; '5' a string; 'F' a stream; 'a' to 'e' the runtime atoms (memo, pen memo,
 * move, attach, receipt). In a map, 'e' carries an int.
 */
public class SerializeTypes {
	/**
	 * This array and s_arClasses are parallel, so index i in one matches index i in the other. Add
	 * or remove entries in both at the same place.
	 */
	private static final char[] s_arTypes = { '0', '1', '2', '3', '4', '5', 'F', 'a', 'b', 'c', 'd', 'e' };
	private static final Class<?>[] s_arClasses = { AttachData.class, MemoData.class, PenMemoData.class,
			MoveImageData.class, ArrayList.class, String.class, InputStream.class, NtoaMemo.class,
			NtoaPenMemo.class, NtoaMove.class, NtoaAttach.class, NtoaReceipt.class };

	/**
	 * Returns '\0' for an object of no listed type.
	 */
	public char getNtoaType(Object objValue) {
		// Integer is not in the table, so it shares 'e' with NtoaReceipt. The lookup by char for
		// 'e' always gives NtoaReceipt.class.
		if (objValue instanceof Integer)
			return 'e';
		// The first match wins, so any ArrayList subclass (the CObArrayX family too) maps to '4'.
		// A null value matches nothing and gives '\0'.
		for (int i = 0; i < s_arClasses.length; i++) {
			if (s_arClasses[i].isInstance(objValue))
				return s_arTypes[i];
		}
		return '\0';
	}

	public Class getNtoaType(char chType) throws ClassNotFoundException {
		for (int i = 0; i < s_arTypes.length; i++) {
			if (s_arTypes[i] == chType)
				return s_arClasses[i];
		}
		throw new ClassNotFoundException("NTOA type " + chType);
	}
}
