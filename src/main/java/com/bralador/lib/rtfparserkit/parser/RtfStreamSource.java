package com.bralador.lib.rtfparserkit.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * RTF Stream Source
 * 	- RtfParser가 RTF 글자를 하나씩 읽는 곳이다.
 *  - 제어어 끝을 확인하려고 읽은 글자 하나를 되돌릴 수 있다.
 *
 */
public class RtfStreamSource {
	private BufferedReader reader;
	/**
	 * -1 means nothing is pushed back. Only one char can be held, so a second unread replaces the
	 * first.
	 */
	private int unreadChar = -1;

	public RtfStreamSource(InputStreamReader reader) {
		this.reader = new BufferedReader(reader);
	}

	/**
	 * @return 다음 글자, 끝이면 -1
	 * @throws IOException
	 */
	public int read() throws IOException {
		if (unreadChar != -1) {
			int ch = unreadChar;
			unreadChar = -1;
			return ch;
		}
		return reader.read();
	}

	/**
	 * 읽은 글자 하나를 되돌린다. (-1은 무시)
	 *
	 * @param ch
	 */
	public void unread(int ch) {
		// Unreading -1 leaves nothing pending, and the next read asks the reader again, which
		// still returns -1 at the end.
		unreadChar = ch;
	}
}
