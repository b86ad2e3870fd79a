/*
 * Builds the document from the group, command and text events that RtfParser sends, keeping one
 * GroupState per open group on groupStack. processGroupStart opens a state that starts from its
 * parent's formatting and destination and adds its map to the parent's map, and processGroupEnd
 * pops it. Commands inside table destinations fill rtfHeaderInfo with fonts, colors and list
 * overrides. Commands in text destinations change the group's RtfContent and clear currentText, so
 * the next text goes into a new map with the new formatting. \f and \cf look fonts and colors up
 * by index when they are seen, so only tables read earlier affect them.
 */
package com.bralador.lib.rtfparserkit.parser.controller;

import android.graphics.Paint;

import com.bralador.lib.rtfparserkit.parser.output.CommandInfo;
import com.bralador.lib.rtfparserkit.parser.output.RGB;
import com.bralador.lib.rtfparserkit.parser.output.RtfContent;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.rtf.Command;

import java.nio.charset.Charset;
import java.util.ArrayDeque;

/**
 * RTF Controller
 * 	- RtfParser가 넘겨주는 그룹, 명령, 글자를 받아 RtfHeaderInfo와 RtfParseMap을 만든다.
 *  - 그룹 하나마다 RtfParseMap 하나를 만들어 바깥 그룹에 순서대로 넣는다. ({\rtf1 ...} 이 depth 1)
 *  - 글자는 같은 서식끼리 RtfParseMap(그룹 depth + 1) 하나에 모아 그룹에 순서대로 넣는다.
 *    서식은 모두 그 RtfParseMap에 직접 설정한다.
 *  - 본문이 아닌 그룹(font table, color table, \* 그룹 등)은 optional이라 화면에 나오지 않는다.
 *
 */
public class RtfController {
	/**
	 * Destination codes for a group. Only DEST_BODY and DEST_LIST_TEXT produce text maps (see
	 * isText); the others feed the header or drop their content.
	 */
	private static final int DEST_BODY = 0;
	private static final int DEST_LIST_TEXT = 1;		// 목록 머리 글자 ({\listtext 1.\tab})
	private static final int DEST_FONT_TABLE = 2;
	private static final int DEST_COLOR_TABLE = 3;
	private static final int DEST_LIST_OVERRIDE = 4;
	private static final int DEST_SKIP = 5;

	/**
	 * Applied to the root group's content, on \plain, and when \fs has no number.
	 */
	private static final int DEFAULT_FONT_SIZE = 24;	// \fs24 (12pt)

	/**
	 * 열린 그룹 하나의 상태
	 */
	private static class GroupState {
		RtfParseMap group;
		RtfContent content;		// 지금 서식
		/**
		 * Inherited from the parent at group start and changed by destination words; decides where
		 * the group's commands and text go.
		 */
		int destination;
		boolean isStarred;		// {\* 로 시작해 아는 destination이 오기 전까지 건너뛰는 중
	}

	private RtfHeaderInfo rtfHeaderInfo = new RtfHeaderInfo();
	/**
	 * The first top-level group only. Later top-level groups get a DEST_SKIP state whose map is
	 * attached nowhere.
	 */
	private RtfParseMap rtfParseMap = null;
	/**
	 * The top of the stack is the innermost open group. It is empty before the first '{' and after
	 * the last '}', and then commands and text are dropped.
	 */
	private ArrayDeque<GroupState> groupStack = new ArrayDeque<GroupState>();
	/**
	 * Collects consecutive text that shares one formatting. It is cleared at each group start and
	 * end, each non-destination command and each destination change, so the next text gets a new
	 * map.
	 */
	private RtfParseMap currentText = null;

	/**
	 * Font index from \deff. \plain uses it, and so does any text map whose content has no font.
	 */
	private int defaultFont = 0;

	// header table 읽는 중인 항목
	private int fontIndex = 0;
	/**
	 * Name of the font entry being read. It builds up across several text pieces until ';' or the
	 * end of the group, then is stored under fontIndex.
	 */
	private StringBuilder fontName = new StringBuilder();
	/**
	 * Components of the color entry being read. hasColor tells an entry that had any \red, \green
	 * or \blue from an empty entry, which is stored as black.
	 */
	private int red = 0;
	private int green = 0;
	private int blue = 0;
	private boolean hasColor = false;

	/**
	 * @return {\rtf1 ...} 그룹의 RtfParseMap, 그룹이 없으면 null
	 */
	public RtfParseMap getRtfParseMap() {
		return rtfParseMap;
	}

	public RtfHeaderInfo getRtfHeaderInfo() {
		return rtfHeaderInfo;
	}

	public void processGroupStart() {
		// peek, not pop: the parent stays open under the new state.
		GroupState parent = groupStack.peek();
		GroupState state = new GroupState();

		if (parent == null) {
			state.group = new RtfParseMap(1);
			state.content = new RtfContent();
			state.content.setFontSize(DEFAULT_FONT_SIZE);
			state.destination = DEST_BODY;
			// Depth 1 for the document group, so a text map placed directly in it has depth 2.
			if (rtfParseMap == null) {
				rtfParseMap = state.group;
			} else {
				// 문서 그룹 뒤의 그룹은 버린다.
				state.destination = DEST_SKIP;
			}
		} else {
			// Each group has its own RtfContent, so formatting commands inside it change only this
			// group and are gone after its '}'.
			state.group = new RtfParseMap(parent.group.getGroupDepth() + 1);
			state.content = new RtfContent();
			state.content.setAttribute(parent.content);
			state.destination = parent.destination;
			// Groups under a non-text destination are marked optional so they are not shown.
			state.group.setOptional(!isText(state.destination));
			parent.group.addGroup(state.group);
		}
		groupStack.push(state);
		// Text after '{' must start a new map inside the new group.
		currentText = null;
	}

	public void processGroupEnd() {
		// poll gives null on an unmatched '}' instead of throwing.
		GroupState state = groupStack.poll();
		if (state != null && state.destination == DEST_FONT_TABLE) {
			// ';' 없이 끝난 font 항목
			addFont();
		}
		// Text after '}' goes to a new map in the enclosing group, with that group's formatting.
		currentText = null;
	}

	/**
	 * @param commandInfo 명령
	 * @param parameter 파라미터 (없으면 0)
	 * @param hasParameter 파라미터가 있는지
	 */
	public void processCommand(CommandInfo commandInfo, int parameter, boolean hasParameter) {
		GroupState state = groupStack.peek();
		if (state == null) {
			return;
		}
		Command command = commandInfo.getCommand();

		// Destination words only retarget the current group.
		if (commandInfo.getType() == CommandInfo.DESTINATION) {
			setDestination(state, command);
			return;
		}

		switch (state.destination) {
		case DEST_FONT_TABLE:
			// \f starts a new font entry. The pending name is stored under the old index first,
			// then the new index is kept.
			if (command == Command.F) {
				addFont();
				fontIndex = parameter;
			}
			return;
		case DEST_COLOR_TABLE:
			// The entry itself is stored when ';' arrives in processText.
			if (command == Command.RED) {
				red = parameter;
				hasColor = true;
			} else if (command == Command.GREEN) {
				green = parameter;
				hasColor = true;
			} else if (command == Command.BLUE) {
				blue = parameter;
				hasColor = true;
			}
			return;
		case DEST_LIST_OVERRIDE:
			if (command == Command.LS) {
				rtfHeaderInfo.addListTable(parameter);
			}
			return;
		// A skipped group ignores every non-destination command, including \par and formatting.
		case DEST_SKIP:
			return;
		default:
			break;
		}

		RtfContent content = state.content;
		// Toggles are on unless written with 0: \b and \b1 turn bold on, \b0 turns it off.
		boolean isOn = !(hasParameter && parameter == 0);

		switch (command) {
		case ANSICPG:
			// The charset name chosen here is what RtfParser later uses to decode \'hh bytes.
			rtfHeaderInfo.setEncoding(getCharsetName(parameter));
			break;
		case DEFF:
			defaultFont = parameter;
			break;
		case PLAIN:
			// Resets character formatting to the \deff font, the default size and black.
			// Alignment, spacing and list settings stay as they are.
			content.setFont(rtfHeaderInfo.getFont(defaultFont));
			content.setFontSize(DEFAULT_FONT_SIZE);
			content.setRGB(new RGB());
			content.setBold(false);
			content.setItalic(false);
			content.setUnderLine(false);
			content.setStrikeThrough(false);
			break;
		case F:
			content.setFont(rtfHeaderInfo.getFont(parameter));
			break;
		case FS:
			content.setFontSize(hasParameter ? parameter : DEFAULT_FONT_SIZE);
			break;
		case CF:
			// Color indexes outside the table give black (see getColor).
			content.setRGB(getColor(parameter));
			break;
		case B:
			content.setBold(isOn);
			break;
		case I:
			content.setItalic(isOn);
			break;
		case UL:
			content.setUnderLine(isOn);
			break;
		case ULNONE:
			content.setUnderLine(false);
			break;
		case STRIKE:
			content.setStrikeThrough(isOn);
			break;
		case PARD:
			// 목록 머리 그룹 안의 \pard는 그 문단의 목록 정보를 지우지 않는다.
			if (state.destination == DEST_BODY) {
				content.setAlign(Paint.Align.LEFT);
				content.setLineSpace(0);
				content.setList(false);
				content.setListLevel(0);
			}
			break;
		case QL:
		case QJ:
			content.setAlign(Paint.Align.LEFT);
			break;
		case QC:
			content.setAlign(Paint.Align.CENTER);
			break;
		case QR:
			content.setAlign(Paint.Align.RIGHT);
			break;
		case SL:
			// A negative \sl counts by its magnitude.
			content.setLineSpace(Math.abs(parameter));
			break;
		case LS:
			content.setList(true);
			// The level comes from the override table when \ls N was registered there, otherwise
			// it is 1.
			content.setListLevel(rtfHeaderInfo.getListTable().containsKey(parameter) ? rtfHeaderInfo.getList(parameter) : 1);
			break;
		case PAR:
			// Both \par and \line mark the current text map, creating an empty one if no text has
			// come yet.
			endLine(state, true);
			break;
		case LINE:
			endLine(state, false);
			break;
		default:
			break;
		}
		// 서식이 바뀌었으므로 다음 글자는 새 RtfParseMap에 모은다.
		currentText = null;
	}

	/**
	 * @param text 글자 (\'hh, \\u는 풀린 글자)
	 */
	public void processText(String text) {
		GroupState state = groupStack.peek();
		if (state == null) {
			return;
		}

		// Only text destinations build maps. The font table collects names, and the color table
		// only acts on ';' separators.
		switch (state.destination) {
		case DEST_BODY:
		case DEST_LIST_TEXT:
			getCurrentText(state).appendContentText(text);
			break;
		case DEST_FONT_TABLE:
			for (char ch : text.toCharArray()) {
				if (ch == ';') {
					addFont();
				} else {
					fontName.append(ch);
				}
			}
			break;
		case DEST_COLOR_TABLE:
			for (char ch : text.toCharArray()) {
				if (ch == ';') {
					// E.g. ";\red255\green0\blue0;" stores black for the first, empty entry and
					// (255,0,0) for the second, then clears the components.
					rtfHeaderInfo.addColor(hasColor ? new RGB(red, green, blue) : new RGB());
					red = green = blue = 0;
					hasColor = false;
				}
			}
			break;
		default:
			break;
		}
	}

	private void setDestination(GroupState state, Command command) {
		// A skipped group ignores later destination words, unless \* alone caused the skip; then
		// the next destination word can still claim the group.
		if (state.destination == DEST_SKIP && !state.isStarred) {
			return;
		}
		// The \* mark lasts for one destination word. After it, any word that is not handled below
		// leaves the group skipped for good.
		state.isStarred = false;
		switch (command) {
		// \rtf keeps the inherited destination.
		case RTF:
			break;
		case OPTIONAL:
			// {\*\listoverridetable 처럼 아는 destination이 뒤에 오면 그것을 따른다.
			state.isStarred = true;
			state.destination = DEST_SKIP;
			break;
		case FONTTBL:
			state.destination = DEST_FONT_TABLE;
			break;
		case COLORTBL:
			state.destination = DEST_COLOR_TABLE;
			break;
		case LISTOVERRIDETABLE:
			state.destination = DEST_LIST_OVERRIDE;
			rtfHeaderInfo.hasListTable();
			break;
		case LISTTEXT:
		case PNTEXT:
			state.destination = DEST_LIST_TEXT;
			break;
		default:
			state.destination = DEST_SKIP;
			break;
		}
		// Set again because a destination word can turn a group that was added as text into a
		// hidden one.
		state.group.setOptional(!isText(state.destination));
		currentText = null;
	}

	private boolean isText(int destination) {
		return destination == DEST_BODY || destination == DEST_LIST_TEXT;
	}

	/**
	 * 지금 서식의 글자를 모으는 RtfParseMap, 없으면 만들어 그룹에 넣는다.
	 */
	private RtfParseMap getCurrentText(GroupState state) {
		if (currentText == null) {
			// Text maps sit one level below their group and take the group's current formatting.
			currentText = new RtfParseMap(state.group.getGroupDepth() + 1);
			currentText.setAttribute(state.content);
			if (currentText.getFont() == null) {
				currentText.setFont(rtfHeaderInfo.getFont(defaultFont));
			}
			// List-header text is always flagged as a list header with level at least 1.
			if (state.destination == DEST_LIST_TEXT) {
				currentText.setList(true);
				currentText.setListHeader(true);
				if (currentText.getListLevel() == 0) {
					currentText.setListLevel(1);
				}
			}
			state.group.addGroup(currentText);
		}
		return currentText;
	}

	/**
	 * \par, \line : 지금 글자 뒤에서 줄을 바꾼다. \par는 문단도 끝낸다.
	 */
	private void endLine(GroupState state, boolean isParagraph) {
		RtfParseMap text = getCurrentText(state);
		text.setNextLine(true);
		text.setParagraph(isParagraph);
	}

	private void addFont() {
		// Blank names, such as whitespace between entries, are not stored; the buffer is cleared
		// either way.
		String name = fontName.toString().trim();
		if (name.length() > 0) {
			rtfHeaderInfo.addFont(fontIndex, name);
		}
		fontName.setLength(0);
	}

	private RGB getColor(int index) {
		// Bounds check, so a \cf before the color table or past its end gives black.
		if (0 <= index && index < rtfHeaderInfo.getColorTable().size()) {
			return rtfHeaderInfo.getColor(index);
		}
		return new RGB();
	}

	/**
	 * \ansicpg 코드 페이지의 Java charset 이름, 모르는 코드 페이지면 windows-1252
	 */
	private static String getCharsetName(int codePage) {
		// Tries the usual Java names for a Windows code page in order and returns the first one
		// the runtime supports.
		String[] names = { "windows-" + codePage, "MS" + codePage, "x-windows-" + codePage, "Cp" + codePage };
		for (String name : names) {
			if (Charset.isSupported(name)) {
				return name;
			}
		}
		return "windows-1252";
	}
}
