/*
 * Holds STT and TTS settings, both using the Korean locale; only TTS_LANGUAGE is not final, so it
 * can be reassigned at run time.
 */
package com.bralador.pqbos.topanimation.define;

import java.util.Locale;

public class RECSETTING {
	
	public static final int STT_ENDTIME = 100;
	public static final String STT_LANGUAGE = Locale.KOREAN.toString();
	public static final int STT_MIN_DECIBEL = 20;
	public static final int STT_MAX_DECIBEL = 80;
	public static final int STT_MAX_WORD = 1;
	
	public static Locale  TTS_LANGUAGE = Locale.KOREAN;
	public static final int TTS_PITCH = 1;
	public static final int TTS_RATE = 1;
	public static final String TTS_VOLUME = "1";

}
