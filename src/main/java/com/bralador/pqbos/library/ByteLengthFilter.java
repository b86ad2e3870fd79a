/*
 * Android InputFilter that limits what an EditofAtom field accepts, by the byte length of the text
 * in the given charset and, for numeric fields, by the count of digits after the decimal point.
 * filter builds the text the edit would produce and gets the room left from calculateMaxLength. It
 * then rejects the insertion (returns ""), accepts it unchanged (returns null, per the InputFilter
 * contract), truncates it, or keeps only its integer part. When the field is full and its
 * attribute enables auto-tab, it can call autoNextAction.
 */
package com.bralador.pqbos.library;

import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;

import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqcore.library.StringLib;

import java.io.UnsupportedEncodingException;

/** 
 * Input Num 범위값 체크
 */  
public class ByteLengthFilter implements InputFilter {
	
	/**
	 * Byte budget for the whole field; setMaxbyte can change it while the filter is attached.
	 */
	protected int mMaxByte; 
	private String mCharset; 
	private EditofAtom m_editofAtom; 
	/**
	 * In numeric mode, caps the digits after '.'; 0 sends numeric edits to the integer-only
	 * branch.
	 */
	private int m_nPrimeNum = 0;
	private boolean m_bIsNum;
	
	public ByteLengthFilter(int maxbyte, String charset, EditofAtom editofAtom, int primeNum, boolean isNum) {
		mMaxByte = maxbyte;
		mCharset = charset;
		m_editofAtom = editofAtom; 
		m_nPrimeNum = primeNum;
		m_bIsNum = isNum;
	}
	
	public void setMaxbyte(int nMaxbyte) {
		mMaxByte = nMaxbyte;
	}
	

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) { 		
		
		int keep;
		int getPrimeNum = 0;;
		
		// Text the field would hold after the edit, e.g. dest "12" with dstart = dend = 2 and
		// source "3" gives "123".
		String expected = new String();
		
		expected += dest.subSequence(0, dstart);
		expected += source.subSequence(start, end);
		expected += dest.subSequence(dend, dest.length());
		
		if(m_bIsNum) {
			if(expected.equals(".")) return "";
			if(expected.equals("-.")) return "-";

			
			// getPrimeNum becomes the length of the part after the first '.', e.g. "12.345" gives
			// 3; "12." splits to one element and leaves 0.
			if(-1 < expected.indexOf(".")) {
				String[] arValue = expected.split("[.]");
				if(arValue==null) return "";
				if(arValue != null) {
					String strPrefix = arValue[0].toString();
				}
				if(arValue != null && 1 < arValue.length ) {
					String strSuffix = arValue[1].toString();
					getPrimeNum = strSuffix.length();
				} 
			}
			
			// Room left is the allowed length minus the characters of dest that survive the edit.
			// Example: mMaxByte 10, ASCII text, dest "12", nothing replaced: calculateMaxLength
			// gives 10 and keep = 10 - 2 = 8.
			keep = calculateMaxLength(expected) - (dest.length() - (dend - dstart));
		} else {
			keep = calculateMaxLength(expected) - (dest.length() - (dend - dstart));
		}

		CharSequence sequence;
		
		// Field is full: the insertion is dropped. On releases whose version string contains
		// "2.3", auto-tab fires only when the text is already longer than mMaxByte.
		if( keep <= 0) { 
			
			Input atom = m_editofAtom.getobjAtom();
			if(((InputAttrib)atom.getAttrib()).isAutoTab()) {
				if(!Build.VERSION.RELEASE.toString().contains("2.3")) {
					m_editofAtom.autoNextAction();
				} else if(Build.VERSION.RELEASE.toString().contains("2.3") && expected.length() > mMaxByte) { 
					m_editofAtom.autoNextAction();
				} 
			}
			 
			sequence = ""; 
			
		} else if(getPrimeNum + 1 > m_nPrimeNum && m_bIsNum && m_nPrimeNum != 0) {
			// Reached once the fraction already has at least m_nPrimeNum digits; rejection happens
			// only beyond it. With m_nPrimeNum 2, "1.23" passes (2 + 1 > 2 + 1 is false) but
			// "1.234" returns "".
			Input atom = m_editofAtom.getobjAtom();
			
			if(atom == null) {
				sequence = null;
			} else if(((InputAttrib)atom.getAttrib()).isAutoTab() && !StringLib.isEmpty(atom.getValue().toString())) {
				if(!expected.contains(".")) {
					// Field type 4 without a '.' leaves two characters of the budget unused.
					if(((InputAttrib)atom.getAttrib()).getFieldType() == 4) {
						if(expected.length() > mMaxByte - 2) return "";
					}
					sequence = null; 
				} else if(expected.length() >= mMaxByte) {
					sequence = null; 
				} else {
					if(getPrimeNum + 1 > m_nPrimeNum + 1) return "";
					sequence = null; 
				}
			} else {
				if(getPrimeNum + 1 > m_nPrimeNum + 1) return ""; 
				sequence = null; 
			}
		} else if(m_nPrimeNum == 0 && m_bIsNum) {
			
			// No decimals allowed for this field.
			if(expected.contains(".")) {
				// no decimals allowed: keep only the integer part
				if(expected.length()-1 > expected.indexOf(".")) { 
					// Keeps only what lies between the edit point and the '.'. Example: dest "12",
					// pasting "3.5" at 2 gives "123.5" and inserts "3". Typing a lone trailing "."
					// makes "12.", which reaches the "" branch.
					sequence =  expected.substring(dstart, Math.max(dstart, expected.indexOf("."))); 
				} else { 
					sequence = ""; 
				}
			}
			
			else if(expected.length() < mMaxByte) {
				sequence = null;
				 
			} else if(expected.length() >= mMaxByte){
				// At or over the limit the text is still accepted; auto-tab fires only for a
				// non-scroll, non-clicked, non-empty field whose keep equals mMaxByte.
				Input atom = m_editofAtom.getobjAtom();
				
				if(atom == null) {
					sequence = null;
				} else if(atom.getScrollAtom() == null && ((InputAttrib)atom.getAttrib()).isAutoTab()
						&& keep == mMaxByte && !atom.isInputClick() && !StringLib.isEmpty(m_editofAtom.getText().toString())) {
					
					m_editofAtom.autoNextAction();
					
					sequence = null;
				} else {
					sequence = null;
				} 
			} else {
				sequence = null;
			}		
		} else if(keep >= end - start ) {
			// Whole insertion fits. Field type 4 without '.' is additionally capped by
			// getMaxRealNumber when commas are inserted, else by mMaxByte.
			Input atom = m_editofAtom.getobjAtom();
			
			if(atom == null) {
				sequence = null;
			} else if(
				((InputAttrib)atom.getAttrib()).getFieldType() == 4 
				&& !expected.contains(".")
				&& ((InputAttrib)atom.getAttrib()).getIsInsertComma()
			) { //쉼표가 있을 경우
				if(expected.length() > m_editofAtom.getMaxRealNumber()) return "";
				sequence = null;
			} else if(
				((InputAttrib)atom.getAttrib()).getFieldType() == 4 
				&& !expected.contains(".")
				&& !((InputAttrib)atom.getAttrib()).getIsInsertComma()
			) { //쉼표가 없을 경우
				if(expected.length() > mMaxByte) return "";
				sequence = null;
			} else {
				sequence = null;
			}
		} 
		else {
			// Only the first keep characters go in, e.g. keep 2 with source "abcd" inserts "ab".
			sequence = source.subSequence(start, start + keep); 
		}
		
		return sequence;
	}

	/**
	 * Calculate the max text length. 
	 * @param expected
	 * @return max text length. 
	 */
	protected int calculateMaxLength(String expected) {
		// Each extra byte of a multibyte character shortens the limit by one, but never below half
		// the budget. Example: mMaxByte 10 and four characters of three bytes each: 10 - (12 - 4)
		// = 2, raised to 5.
		int eMaxLength = mMaxByte - (getByteLength(expected) - expected.length());
		if(eMaxLength < (mMaxByte /2)) {
			eMaxLength = (mMaxByte /2);
		}
		
		return eMaxLength; 
	}
	 
	private int getByteLength(String str) {
		int byteLength = 0; 
		try {
			// An unsupported charset leaves 0, which makes calculateMaxLength return mMaxByte plus
			// the text length.
			byteLength = str.getBytes(mCharset).length; 
		} catch (UnsupportedEncodingException e) { }
		return byteLength;
	} 
}
