/*
 * Side codes numbered 0 to 3 in the order left, top, right, bottom.
 */
package com.bralador.pqbos.topanimation.define;

public class SlideAlignment {
    public static final int Left      	   = 0;
    public static final int Top       	   = 1;
    public static final int Right       	   = 2;
    public static final int Bottom       	   = 3;

}
