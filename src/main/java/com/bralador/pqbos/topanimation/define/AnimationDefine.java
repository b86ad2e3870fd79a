/*
 * Groups integer codes for animation settings into nested classes of static final ints, one class
 * per kind of setting. The keys for global values are negative. Most preset groups reserve -1 for
 * Custom and use their other constants as fixed presets; only TTSSpeech gives Custom the value 1.
 * Am_SubType and Am_MajorType keep path and sound kinds in ranges apart from the visual kinds.
 */
package com.bralador.pqbos.topanimation.define;

public class AnimationDefine {
	/**
	 * Negative keys: playback, count, reverse and sound settings run from -1000 down to -1008, and
	 * the TTS settings from -9000 down to -9004, plus TTSVOLUME at -900.
	 */
	public class GlobarVarKey {

		static public final int PLAYSPEED = -1000;
		static public final int BEGINTIME = -1001;
		static public final int PLAYCOUNT = -1002;
		static public final int REVERSE = -1003;
		static public final int SOUNDVOLUME = -1004;
		static public final int TTSBEGINTIME = -1005;
		static public final int SOUNDBEGIMTIME = -1006;
		static public final int SOUNDSPEED = -1007;
		static public final int SOUNDPLAYCOUNT = -1008;
		
		//TTS
		static public final int TTSPITVH      = -9000;	
		static public final int TTSENGINE      = -9001;
		static public final int TTSVOICE             = -9002;
		static public final int TTSSPEED             = -9003;
		static public final int TTSPLAYCOUNT         = -9004;
		static public final int TTSVOLUME         = -900;
		
	
	}
	
	/**
	 * Axis codes: 0 for X and 1 for Y.
	 */
	public class FlipDirection {
		static public final int FLIP_X = 0;
		static public final int FLIP_Y = 1;
	}
	
	/**
	 * Runs right, bottom, left, top as 0 to 3.
	 */
	public class SpreadDirection {
		
		public static final int FromToRIGHT = 0;
		public static final int FromToBOTTOM= 1;
		public static final int FromToLEFT =  2;
		public static final int FromToTop =   3;

	}
	
	/**
	 * None is 100; VerySmall, Small, Big and VeryBig are 25, 50, 200 and 400, each a factor of 2
	 * or 4 away from it.
	 */
	public class PathPerception {
	    public static final int Custom      = 	-1;
	    public static final int None      = 	100;
	    public static final int Small      = 50;
	    public static final int Big		  = 200;
	    public static final int VerySmall      = 25;
	    public static final int VeryBig       = 400;
	}
	/**
	 * Presets run from -10 to 10 in steps of 5, with Middle at 0.
	 */
	public class TTSSpeech {
	    public static final int Custom      = 	 1;
	    public static final int VeryLow      = -10;
	    public static final int Low      = 	-5;
	    public static final int Middle      = 	  0;
	    public static final int High		  = 	  5;
	    public static final int VeryHigh      = 	 10;
	}
	
	/**
	 * Relative moves are negative and the direct MovePage is 1.
	 */
	public class MovePageType {
	    public static final int None      		   = 0;
	    public static final int MovePage      	   = 1;
	    public static final int MoveNextPage       = -1;
	    public static final int MovePrevPage	   = -2;
	    
	}
	
	public class CustomPointUnitType {
	    public static final int Start      		   = 0;
	    public static final int Middle      	   = 1;
	    public static final int End      		   = 2;
	}
	
	/**
	 * Numbers fall as the named quality rises, from Low at 30 to High at 5.
	 */
	public class Render_CustomPathQuality {
	    public static final int Custom      		   = -1;
	    public static final int Low      		       = 30;
	    public static final int MiddleLow      	   = 20;
	    public static final int Middle      	   = 15;
	    public static final int MiddleHigh      	= 10;
	    public static final int High     		   = 5;
	}
	
	/**
	 * The sign gives the direction, with Up positive and Down negative.
	 */
	public class Apply_WaveHeight {
		public static final int Custom      	   = -1;
	    public static final int WaveUp50      	   =  50;
	    public static final int WaveUp100      	   = 100;
	    public static final int WaveDown50       = -50;
	    public static final int WaveDown100      	 = -100;
	}
	
	/**
	 * Angles in quarter turns from 0 to 360.
	 */
	public class Apply_RotateAngle {
		public static final int Custom      	   = -1;
	    public static final int Angle0     	   =  0;
	    public static final int Angle90      	   = 90;
	    public static final int Angle180       	=180;
	    public static final int Angle270      	 =270;
	    public static final int Angle360      	 = 360;
	}
	
	public class Apply_RotateDirection {
	    public static final int Clockwise      = 0;
	    public static final int CounterClickwise       = 1;
	}
	
	/**
	 * Forever is 0; the other presets are literal counts.
	 */
	public class Am_PlayCount {
		public static final int Custom      	   = -1;
	    public static final int Forever      	   = 0;
	    public static final int One      	   = 1;
	    public static final int Two       	   = 2;
	    public static final int Three       	    	 = 3;
	    public static final int Five      	 = 5;
	    public static final int Ten      	 = 10;
	}
	
	/**
	 * Apart from Custom, the positions are negative markers, -2 and -3.
	 */
	public class Apply_Position {
		public static final int Custom      	   = -1;
	    public static final int FromToOut      	   = -2;
	    public static final int FromToMiddle       = -3;
	}
	
	/**
	 * Codes 0 to 3 are single sides and 4 to 7 are diagonal corners.
	 */
	public class Apply_Direction {
	    public static final int FromToBottom      = 0;
	    public static final int FromToLeft       = 1;
	    public static final int FromToRight      = 2;
	    public static final int FromToTop      = 3;
	    public static final int FromToBottomLeft      = 4;
	    public static final int FromToBottomRight       = 5;
	    public static final int FromToTopLeft       = 6;
	    public static final int FromToTopRight       = 7;
	}
	public class Apply_SizeDirection {
	    public static final int Horizontal      	   	= 0;
	    public static final int Vertical      	   		= 1;
	    public static final int Both       				= 2;
	}
	/**
	 * Normal is 100, with Big at 150 rather than the 200 used in PathPerception.
	 */
	public class Apply_Size {
		public static final int Custom      	   = -1;
	    public static final int Normal      		= 100;
	    public static final int Small       		= 50;
	    public static final int Big       		= 150;
	    public static final int VerySmall       = 25;
	    public static final int VeryBig       	= 400;    
	}
	/**
	 * Faster presets have smaller numbers, from VeryFast 500 up to VerySlow 5000.
	 */
	public class Am_Speed {
		public static final int Custom      	   = -1;
	    public static final int Normal       	  = 2000;
	    public static final int Fast      		  = 1000;
	    public static final int Slow       		  = 3000;
	    public static final int VeryFast       	  = 500;
	    public static final int VerySlow       	  = 5000;
	    
	}
	
	
	/**
	 * Visual kinds are 0 to 10, path kinds are 101 and 102, sound kinds are 1000 and 1001, and
	 * None is -1.
	 */
	public class Am_SubType {
		public static final int Diamond = 0;
		public static final int Flicker = 1;
		public static final int Fly 	=	2;		
		public static final int Rectangle = 3;
		public static final int Size 	=4;
		public static final int Rotate 	=	5;
		public static final int TextWave =	6;
		public static final int TextRotate =	7;
		public static final int TextTyping =	8;
		public static final int Spread =	9;
		public static final int Flip =	10;
		public static final int CustomPath = 102;
		public static final int StraightPath = 101;
		public static final int Sound = 1000;
		public static final int SoundTTS = 1001;
		
		public static final int None = -1;
		
	}
	/**
	 * Sound sits at 100, away from the visual and path kinds 0 to 3.
	 */
	public class Am_MajorType {
		public static final int Appearance = 0;
		public static final int Emphasis = 1;
		public static final int Disappearance = 2;
		public static final int Path = 3;
		public static final int Sound = 100;
		
		public static final int None = -1;
		
	}
	
	/**
	 * None is -1, and the trigger kinds are numbered 0 to 4.
	 */
	public class Am_TriggerType {
		public static final int ClickAtom = 0;
		public static final int AfterTriggerAnimation = 1;
		public static final int WithTriggerAnimation = 2;
		public static final int ClickTriggerAtom = 3;
		public static final int Detail = 4;
		public static final int None = -1;
		
	}
}
