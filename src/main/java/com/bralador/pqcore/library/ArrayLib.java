/*
 * Static array helpers: a guarded element copy between two arrays of the same runtime type,
 * length-changing copies for each primitive type and for object arrays, and linear searches that
 * return the first matching index or -1. Each helper works from index 0 upward, and none keeps
 * state between calls.
 */
package com.bralador.pqcore.library;

import java.lang.reflect.Array;

public class ArrayLib {
    //==================================================
    // Element copy
    //
    public static void copy( Object[] arSource, Object[] arDestination, int _nLength )
    {
        // Bad input is ignored rather than reported: a negative length, a null array or arrays of
        // different runtime classes (String[] into Object[] included) all leave the destination
        // untouched.
        if( _nLength < 0 ) return;
        if( arSource==null || arDestination==null ) return;
        if( arSource.getClass()!=arDestination.getClass() ) return;
        
        for( int i=0; i<_nLength; i++ )
        {
            // Stops at the shorter array, so at most min(_nLength, source length, destination
            // length) references are copied; for example, source 3, destination 5 and _nLength 10
            // copies 3.
            if( arSource.length<=i || arDestination.length<=i )
            {
                break;
            }
    
            arDestination[i] = arSource[i];
        }
    }
    
    //==================================================
    // java.util.Arrays.copyOf counterparts
    //
    public static boolean[] copyOf(boolean[] original, int newLength) {
        // Slots past the original length keep the array default, so {true} grown to 3 gives
        // {true,false,false}. A negative newLength throws NegativeArraySizeException.
        boolean[] copy = new boolean[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
    
    public static byte[] copyOf(byte[] original, int newLength) {
        byte[] copy = new byte[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
    
    public static char[] copyOf(char[] original, int newLength) {
        char[] copy = new char[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
    
    public static double[] copyOf(double[] original, int newLength) {
        double[] copy = new double[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
    
    public static float[] copyOf(float[] original, int newLength) {
        float[] copy = new float[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
    
    public static int[] copyOf(int[] original, int newLength) {
        int[] copy = new int[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
    
    public static long[] copyOf(long[] original, int newLength) {
        long[] copy = new long[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
    
    public static short[] copyOf(short[] original, int newLength) {
        short[] copy = new short[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
    
    /**
     * Creates the copy with the original's runtime component type, so a String[] stays a String[]
     * and the unchecked cast holds; extra slots are null.
     */
    public static <T> T[] copyOf(T[] original, int newLength) {
        Class<?> objArrayType = original.getClass().getComponentType();
        T[] copy = (T[]) Array.newInstance(objArrayType, newLength);
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }

    //==================================================
    // Search
    //
    public static int search(Object[] _objArray, Object _objKey)
    {
        for( int i=0; i<_objArray.length; i++ )
        {
            // Null elements are skipped so equals is never called on them, and with duplicates the
            // lowest index wins.
            if( _objArray[i] == null ){ continue; }
            
            if( _objArray[i].equals(_objKey) )
            {
               return i;
            }
        }
        return -1;
    }
    
    //!- Case Insensitive-
    public static int search(String[] _objArray, String _objKey)
    {
        for( int i=0; i<_objArray.length; i++ )
        {
            if( _objArray[i] == null ){ continue; }
            
            // The overload is chosen by static types: a String[] with a String key matches
            // ignoring case, so {"Abc"} with "aBC" gives 0, while the same array typed as Object[]
            // uses equals and gives -1.
            if( _objArray[i].equalsIgnoreCase(_objKey) )
            {
               return i;
            }
        }
        return -1;
    }

}
