/*
 * Int codes 0 to 2 for the AUTO, KOREAN and ENGLISH choices.
 */
package com.bralador.pqbos.topanimation.define;

public class TTSDefineLocale {
	final static public int AUTO = 0;
	final static public int KOREAN = 1;
	final static public int ENGLISH = 2;

}
