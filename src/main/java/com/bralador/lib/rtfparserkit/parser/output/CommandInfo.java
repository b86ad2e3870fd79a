package com.bralador.lib.rtfparserkit.parser.output;

import com.bralador.lib.rtfparserkit.rtf.Command;

/**
 * Command 정보
 * 	- CommandMap에서 RTF 제어어 하나에 매칭되는 정보이다.
 *  - 제어어의 종류와, symbol이면 바뀌는 글자를 담고 있다.
 *
 */
public class CommandInfo {
	/** 그룹의 내용이 쓰일 곳을 정한다. ({\fonttbl ...}) */
	public static final int DESTINATION = 0;
	/** 파라미터가 없는 명령 (\par, \pard) */
	public static final int FLAG = 1;
	/** 파라미터 0이면 끄고, 없거나 그 밖이면 켠다. (\b, \b0) */
	public static final int TOGGLE = 2;
	/** 파라미터 값을 쓴다. (\fs24) */
	public static final int VALUE = 3;
	/** 정해진 글자로 바뀐다. (\tab) */
	public static final int SYMBOL = 4;

	private Command command;
	/**
	 * One of the constants above. Only DESTINATION and SYMBOL change how a command is handled; the
	 * other types are passed through unchanged.
	 */
	private int type;
	private String symbol;

	public CommandInfo(Command command, int type, String symbol) {
		this.command = command;
		this.type = type;
		this.symbol = symbol;
	}

	/**
	 * @return the command
	 */
	public Command getCommand() {
		return command;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the text of a symbol, null for other types
	 */
	public String getSymbol() {
		return symbol;
	}
}
