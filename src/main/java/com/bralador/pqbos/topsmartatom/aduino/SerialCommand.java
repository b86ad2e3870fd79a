/*
 * Collects received characters into one command string. Each 'a' starts a new command and discards
 * what came before.
 */
package com.bralador.pqbos.topsmartatom.aduino;

public class SerialCommand {
	public static final int SIZE_IN_BYTE = 20;
	
	public StringBuilder mStringBuffer = new StringBuilder();
	
	public void initialize(){
		mStringBuffer = new StringBuilder();
	}
	
	public void addChar(char data){
		if(data < 0){
			return;
		}
		
		// 'a' marks the start of a new command
		if(data == 'a'){
			// The 'a' marker itself is never stored in the buffer.
			initialize();
			return;
		}
		
		mStringBuffer.append(data);
	}
	
	/**
	 * An empty buffer yields the placeholder "No data" instead of an empty string.
	 */
	public String toString(){
		if(mStringBuffer.length() > 0)
		{
			return mStringBuffer.toString();
		}
		else
			return "No data";
	}
}
