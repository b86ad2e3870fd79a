/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.bralador.pqandroid.EBook;

public class EbookPageControl {
}
