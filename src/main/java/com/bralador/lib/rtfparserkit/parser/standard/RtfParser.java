package com.bralador.lib.rtfparserkit.parser.standard;

import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.CommandInfo;
import com.bralador.lib.rtfparserkit.parser.output.CommandMap;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.rtf.Command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;

/**
 * RTF Parser
 * 	- RTF 글을 읽어 그룹 시작/끝, 명령, 글자를 RtfController에 넘긴다.
 *  - 제어어는 CommandMap에서 찾고, 없는 제어어는 무시한다.
 *  - \'hh 바이트는 header의 코드 페이지(\ansicpg)로, \\uN은 유니코드로 풀어 글자로 넘기며
 *    \\uN 뒤의 대체 글자(\\ucN개)는 건너뛴다.
 *
 */
public class RtfParser {
	/**
	 * Used while the controller has no encoding, that is before or without \ansicpg.
	 */
	private static final String DEFAULT_ENCODING = "windows-1252";

	/**
	 * Shared by all instances; filled once by the static block and only read afterwards.
	 */
	private static final CommandMap commandMap = new CommandMap();

	static {
		// Destination words that RtfController does not handle (stylesheet, info, pict, header,
		// footnote and so on) leave their group skipped.
		addCommand("rtf", Command.RTF, CommandInfo.DESTINATION, null);
		addCommand("*", Command.OPTIONAL, CommandInfo.DESTINATION, null);
		addCommand("fonttbl", Command.FONTTBL, CommandInfo.DESTINATION, null);
		addCommand("colortbl", Command.COLORTBL, CommandInfo.DESTINATION, null);
		addCommand("stylesheet", Command.STYLESHEET, CommandInfo.DESTINATION, null);
		addCommand("info", Command.INFO, CommandInfo.DESTINATION, null);
		addCommand("pict", Command.PICT, CommandInfo.DESTINATION, null);
		addCommand("nonshppict", Command.NONSHPPICT, CommandInfo.DESTINATION, null);
		addCommand("object", Command.OBJECT, CommandInfo.DESTINATION, null);
		addCommand("header", Command.HEADER, CommandInfo.DESTINATION, null);
		addCommand("headerl", Command.HEADERL, CommandInfo.DESTINATION, null);
		addCommand("headerr", Command.HEADERR, CommandInfo.DESTINATION, null);
		addCommand("headerf", Command.HEADERF, CommandInfo.DESTINATION, null);
		addCommand("footer", Command.FOOTER, CommandInfo.DESTINATION, null);
		addCommand("footerl", Command.FOOTERL, CommandInfo.DESTINATION, null);
		addCommand("footerr", Command.FOOTERR, CommandInfo.DESTINATION, null);
		addCommand("footerf", Command.FOOTERF, CommandInfo.DESTINATION, null);
		addCommand("footnote", Command.FOOTNOTE, CommandInfo.DESTINATION, null);
		addCommand("listtable", Command.LISTTABLE, CommandInfo.DESTINATION, null);
		addCommand("listoverridetable", Command.LISTOVERRIDETABLE, CommandInfo.DESTINATION, null);
		addCommand("listtext", Command.LISTTEXT, CommandInfo.DESTINATION, null);
		addCommand("pntext", Command.PNTEXT, CommandInfo.DESTINATION, null);

		// \ansicpg and \deff act in text groups; \red, \green and \blue act only inside the color
		// table.
		addCommand("ansicpg", Command.ANSICPG, CommandInfo.VALUE, null);
		addCommand("deff", Command.DEFF, CommandInfo.VALUE, null);
		addCommand("red", Command.RED, CommandInfo.VALUE, null);
		addCommand("green", Command.GREEN, CommandInfo.VALUE, null);
		addCommand("blue", Command.BLUE, CommandInfo.VALUE, null);

		addCommand("plain", Command.PLAIN, CommandInfo.FLAG, null);
		addCommand("f", Command.F, CommandInfo.VALUE, null);
		addCommand("fs", Command.FS, CommandInfo.VALUE, null);
		addCommand("cf", Command.CF, CommandInfo.VALUE, null);
		addCommand("b", Command.B, CommandInfo.TOGGLE, null);
		addCommand("i", Command.I, CommandInfo.TOGGLE, null);
		addCommand("ul", Command.UL, CommandInfo.TOGGLE, null);
		addCommand("ulnone", Command.ULNONE, CommandInfo.FLAG, null);
		addCommand("strike", Command.STRIKE, CommandInfo.TOGGLE, null);
		addCommand("u", Command.U, CommandInfo.VALUE, null);
		addCommand("uc", Command.UC, CommandInfo.VALUE, null);

		addCommand("pard", Command.PARD, CommandInfo.FLAG, null);
		addCommand("par", Command.PAR, CommandInfo.FLAG, null);
		addCommand("line", Command.LINE, CommandInfo.FLAG, null);
		addCommand("ql", Command.QL, CommandInfo.FLAG, null);
		addCommand("qc", Command.QC, CommandInfo.FLAG, null);
		addCommand("qr", Command.QR, CommandInfo.FLAG, null);
		addCommand("qj", Command.QJ, CommandInfo.FLAG, null);
		addCommand("sl", Command.SL, CommandInfo.VALUE, null);
		addCommand("ls", Command.LS, CommandInfo.VALUE, null);

		// 탭은 Canvas에 그려지지 않으므로 공백으로 바꾼다.
		addCommand("tab", Command.TAB, CommandInfo.SYMBOL, " ");
		addCommand("emdash", Command.EMDASH, CommandInfo.SYMBOL, "\u2014");
		addCommand("endash", Command.ENDASH, CommandInfo.SYMBOL, "\u2013");
		addCommand("bullet", Command.BULLET, CommandInfo.SYMBOL, "\u2022");
		addCommand("lquote", Command.LQUOTE, CommandInfo.SYMBOL, "\u2018");
		addCommand("rquote", Command.RQUOTE, CommandInfo.SYMBOL, "\u2019");
		addCommand("ldblquote", Command.LDBLQUOTE, CommandInfo.SYMBOL, "\u201C");
		addCommand("rdblquote", Command.RDBLQUOTE, CommandInfo.SYMBOL, "\u201D");
		addCommand("~", Command.NONBREAKING_SPACE, CommandInfo.SYMBOL, "\u00A0");
		// An empty string, so appendText does not count it as a skipped fallback char.
		addCommand("-", Command.OPTIONAL_HYPHEN, CommandInfo.SYMBOL, "");
		addCommand("_", Command.NONBREAKING_HYPHEN, CommandInfo.SYMBOL, "\u2011");
	}

	private static void addCommand(String word, Command command, int type, String symbol) {
		commandMap.put(word, new CommandInfo(command, type, symbol));
	}

	private RtfStreamSource source;
	private RtfController controller;

	private StringBuilder text = new StringBuilder();
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	private int unicodeSkip = 1;			// uc 제어어 값
	private int skipCount = 0;				// 아직 건너뛸 대체 글자 수
	private ArrayDeque<Integer> unicodeSkipStack = new ArrayDeque<Integer>();

	/**
	 * RTF 글을 끝까지 읽는다.
	 *
	 * @param source
	 * @param controller
	 * @return 문서 그룹의 RtfParseMap, RTF 그룹이 없으면 null
	 * @throws IOException
	 */
	public RtfParseMap parse(RtfStreamSource source, RtfController controller) throws IOException {
		this.source = source;
		this.controller = controller;

		int ch;
		while ((ch = source.read()) != -1) {
			switch (ch) {
			case '{':
				// Text before a brace belongs to the enclosing group, so it is sent before the
				// group changes.
				flushText();
				unicodeSkipStack.push(unicodeSkip);
				// A pending fallback count is dropped at every brace.
				skipCount = 0;
				controller.processGroupStart();
				break;
			case '}':
				flushText();
				// Guarded so an unmatched '}' does not throw.
				if (!unicodeSkipStack.isEmpty()) {
					unicodeSkip = unicodeSkipStack.pop();
				}
				skipCount = 0;
				controller.processGroupEnd();
				break;
			case '\\':
				parseControl();
				break;
			// Raw line breaks are not text in RTF.
			case '\r':
			case '\n':
				break;
			default:
				appendText(String.valueOf((char) ch));
				break;
			}
		}
		// Sends text that was left over after the last brace.
		flushText();

		return controller.getRtfParseMap();
	}

	public RtfHeaderInfo getRtfHeaderInfo() {
		// Null until parse has been called.
		return controller == null ? null : controller.getRtfHeaderInfo();
	}

	/**
	 * '\' 다음의 제어어 또는 제어 기호를 읽는다.
	 */
	private void parseControl() throws IOException {
		int ch = source.read();
		// A '\' at the end of input is ignored.
		if (ch == -1) {
			return;
		}

		if (isLetter(ch)) {
			StringBuilder word = new StringBuilder();
			// The word is the run of ASCII letters; e.g. "\fs24 " gives word fs, parameter 24, and
			// the space is used up as the delimiter.
			while (isLetter(ch)) {
				word.append((char) ch);
				ch = source.read();
			}

			boolean isNegative = false;
			boolean hasParameter = false;
			int parameter = 0;
			// A '-' with no digits after it gives parameter 0 with hasParameter false.
			if (ch == '-') {
				isNegative = true;
				ch = source.read();
			}
			while ('0' <= ch && ch <= '9') {
				hasParameter = true;
				parameter = parameter * 10 + (ch - '0');
				ch = source.read();
			}
			if (isNegative) {
				parameter = -parameter;
			}
			// 제어어 뒤의 공백 하나는 구분자이다.
			if (ch != ' ') {
				// Any other delimiter is pushed back for the main loop. unread(-1) just leaves the
				// slot empty, so the next read reaches the end again.
				source.unread(ch);
			}
			processWord(word.toString(), parameter, hasParameter);
		} else if (ch == '\'') {
			// Two hex digits make one byte, high nibble first, and a non-hex char counts as 0;
			// e.g. \'b0 is 0xB0.
			int value = (hexValue(source.read()) << 4) | hexValue(source.read());
			if (skipCount > 0) {
				skipCount--;
			} else {
				// Kept raw so that the \'hh pairs of one multi-byte char decode together in
				// flushBytes.
				bytes.write(value);
			}
		} else if (ch == '\\' || ch == '{' || ch == '}') {
			// Escaped braces and backslash are literal text.
			appendText(String.valueOf((char) ch));
		} else if (ch == '\r' || ch == '\n') {
			// '\' 다음 줄바꿈은 \par와 같다.
			processWord("par", 0, false);
		} else {
			// Other control symbols such as \~, \-, \_ and \* are looked up by their single char.
			processWord(String.valueOf((char) ch), 0, false);
		}
	}

	private void processWord(String word, int parameter, boolean hasParameter) {
		CommandInfo commandInfo = commandMap.get(word);
		// Unknown words and their parameters are dropped, but the text of their group is still
		// parsed.
		if (commandInfo == null) {
			return;
		}

		if (commandInfo.getType() == CommandInfo.SYMBOL) {
			appendText(commandInfo.getSymbol());
		} else if (commandInfo.getCommand() == Command.U) {
			// Pending bytes go first to keep the text in order.
			flushBytes();
			text.append((char) (parameter < 0 ? parameter + 65536 : parameter));
			// The next unicodeSkip non-empty text pieces or \'hh bytes are dropped as the
			// fallback.
			skipCount = unicodeSkip;
		} else if (commandInfo.getCommand() == Command.UC) {
			unicodeSkip = parameter;
		} else {
			// Text collected so far is sent before the command, so it keeps the old formatting.
			flushText();
			controller.processCommand(commandInfo, parameter, hasParameter);
		}
	}

	/**
	 * 글자를 모은다. \\uN 뒤의 대체 글자면 건너뛴다.
	 */
	private void appendText(String value) {
		// Each non-empty piece counts as one fallback char.
		if (skipCount > 0 && value.length() > 0) {
			skipCount--;
			return;
		}
		flushBytes();
		text.append(value);
	}

	private void flushBytes() {
		if (bytes.size() > 0) {
			// The encoding is read at flush time, so bytes decode with the \ansicpg seen up to
			// that point.
			String encoding = controller.getRtfHeaderInfo().getEncoding();
			Charset charset = Charset.forName(encoding == null ? DEFAULT_ENCODING : encoding);
			text.append(new String(bytes.toByteArray(), charset));
			bytes.reset();
		}
	}

	private void flushText() {
		flushBytes();
		if (text.length() > 0) {
			controller.processText(text.toString());
			text.setLength(0);
		}
	}

	private static boolean isLetter(int ch) {
		return ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z');
	}

	private static int hexValue(int ch) {
		return Character.digit(ch, 16) < 0 ? 0 : Character.digit(ch, 16);
	}
}
