package com.bralador.lib.rtfparserkit.rtf;

/**
 * RTF Command
 * 	- 파서가 처리하는 RTF 제어어(control word / control symbol)이다.
 *  - 제어어 문자열과의 매핑은 CommandMap이 가진다. (RtfParser 참고)
 *
 */
public enum Command {
	// destination : 그룹의 내용이 어디에 쓰이는지 정한다.
	RTF,
	OPTIONAL,				// \*  : 모르는 destination이면 그룹 전체를 건너뛴다.
	FONTTBL,
	COLORTBL,
	STYLESHEET,
	INFO,
	PICT,
	NONSHPPICT,
	OBJECT,
	HEADER,
	HEADERL,
	HEADERR,
	HEADERF,
	FOOTER,
	FOOTERL,
	FOOTERR,
	FOOTERF,
	FOOTNOTE,
	LISTTABLE,
	LISTOVERRIDETABLE,
	LISTTEXT,
	PNTEXT,

	// header
	ANSICPG,
	/**
	 * Like \ansicpg, this is handled in any body group, not only at the top of the header.
	 */
	DEFF,
	RED,
	GREEN,
	BLUE,

	// character
	PLAIN,
	F,
	FS,
	CF,
	B,
	I,
	UL,
	ULNONE,
	STRIKE,
	/**
	 * U and UC are handled inside RtfParser and never reach RtfController.
	 */
	U,
	UC,

	// paragraph
	PARD,
	PAR,
	LINE,
	QL,
	QC,
	QR,
	QJ,
	SL,
	LS,

	// symbol : 정해진 글자로 바뀐다.
	TAB,
	EMDASH,
	ENDASH,
	BULLET,
	LQUOTE,
	RQUOTE,
	LDBLQUOTE,
	RDBLQUOTE,
	NONBREAKING_SPACE,		// \~
	OPTIONAL_HYPHEN,		// \-
	NONBREAKING_HYPHEN		// \_
}
