/*
 * A temporary result symbol, kind 3, that each operator method fills from two operands, or one for
 * negate. Each method sets its own type code first and then its value, using 1 for integer, 2 for
 * real and 3 for string as in CConstant. Comparison and logic results are integers 1 or 0.
 * Division and modulus by zero are the only cases that return false, and they leave the previous
 * value under the newly set type.
 */
package com.bralador.pqbos.script.symbol;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CTempSymbol extends CSymbol implements ISerializeX{
	
	public CTempSymbol() {
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}	
	
	public int getSymbolKind() {
		return 3;
	}
	
	// ADD +
	public boolean plus(CSymbol objLOpnd, CSymbol objROpnd) {
		boolean bReturn = true;
		int xType = objLOpnd.getType();
		int yType = objROpnd.getType();
		
		// A string on either side wins, so both operands go through toStringX and are joined in
		// left-to-right order.
		if ((3 == xType) || (3 == yType)) // STRING일때 연산
		{
			setType(3);
			
			String strPL = objLOpnd.toStringX();
			String strPR = objROpnd.toStringX();
			setValue(strPL + strPR);
		}
		else if ((1 == xType) && (1 == yType)) // INT일때 연산
		{
			setType(1);
			setValue(objLOpnd.toInt() + objROpnd.toInt());
		}
		else // REAL일때 연산
		{
			setType(2);
			setValue(objLOpnd.toDouble() + objROpnd.toDouble());
		}
			
		return bReturn;
	}
	
	// SUB -
	public boolean minus(CSymbol objLOpnd, CSymbol objROpnd) {
		boolean bReturn = true;
		int xType = objLOpnd.getType();
		int yType = objROpnd.getType();
		
		if ((1 == xType) && (1 == yType)) // INT일때 연산
		{
			setType(1);
			setValue(objLOpnd.toInt() - objROpnd.toInt());
		}
		else // REAL일때 연산
		{
			setType(2);
			setValue(objLOpnd.toDouble() - objROpnd.toDouble());
		}
		
		return bReturn;
		
	}
	
	// MUL *
	public boolean multiply(CSymbol objLOpnd, CSymbol objROpnd) {
		boolean bReturn = true;
		int xType = objLOpnd.getType();
		int yType = objROpnd.getType();
		if ((1 == xType) && (1 == yType)) // INT일때 연산
		{
			setType(1);
			setValue(objLOpnd.toInt() * objROpnd.toInt());
		}
		else // REAL일때 연산
		{
			setType(2);
			setValue(objLOpnd.toDouble() * objROpnd.toDouble());
		}
		
		return bReturn;

	}
	
	// DIV /
	public boolean division(CSymbol objLOpnd, CSymbol objROpnd) {
		boolean bReturn = true;
		// Division always yields a real, even for two ints, so 7 / 2 gives 3.5.
		setType(2);
        
        double dblRVal			= objROpnd.toDouble();
        // A zero divisor returns false before any value is set.
        if (0.0 == dblRVal) {
            bReturn = false;
        }
        else {
            setValue(objLOpnd.toDouble() / dblRVal);
        }
		return bReturn;
	}
	
	// MOD %
	public boolean modulus(CSymbol objLOpnd, CSymbol objROpnd) {
		boolean bReturn = true;
		setType(1);
        
        // The divisor is read as an int and widened to double, so the remainder is computed in
        // floating point and cast back. For example, 7 % 3 gives 1.0, which is stored as 1.
        double dblRVal			= objROpnd.toInt();
        if (0.0 == dblRVal) {
            bReturn = false;
        }
        else {
            setValue((int) (objLOpnd.toInt() % dblRVal));
        }
        
		return bReturn;
	}
	
	// CONCAT :
	public boolean concat(CSymbol objLOpnd, CSymbol objROpnd) {
		setType(3);
		
		String strPL = objLOpnd.toStringX();
		String strPR = objROpnd.toStringX();
		setValue(strPL + strPR);
		
		return true;
	   
	}
	
	// EQ ==
	public boolean equal(CSymbol objLOpnd, CSymbol objROpnd) {
		setType(1);
		
		// Two strings compare by exact content. A string against a number is parsed as a double,
		// so "2.0" equals int 2, and text that does not parse gives 0.
		if ((3 == objLOpnd.getType()) && (3 == objROpnd.getType())) {
			String strPL = objLOpnd.toStringX();
			String strPR = objROpnd.toStringX();
			
			setValue(strPL.equals(strPR) ? 1 : 0);
		}
		else if ((3 == objLOpnd.getType()) || (3 == objROpnd.getType())) {
			// 숫자와 문자비교
			try {
				double dLeft =0, dRight=0;
				if (3 == objLOpnd.getType()) {
					String  strLeft = objLOpnd.toStringX();
					dLeft			= Double.parseDouble(strLeft);
				}
				else {
					dLeft = objLOpnd.toDouble();
				}
				
				if (3 == objROpnd.getType()) {
					String strRight = objROpnd.toStringX();
                    
					dRight			= Double.parseDouble(strRight);
				}
				else {
					dRight = objROpnd.toDouble();
				}
				setValue((dLeft == dRight) ? 1 : 0);
				
			}
			catch (NumberFormatException e) {
				setValue(0);
			}  
		}
		else {
			setValue((objLOpnd.toDouble() == objROpnd.toDouble()) ? 1 : 0);
		}
	
		return true;		
	}
	
	// LT <
	public boolean lessThan(CSymbol objLOpnd, CSymbol objROpnd) {
		setType(1);
		
		if ((3 == objLOpnd.getType()) && (3 == objROpnd.getType())) {
			String strPL = objLOpnd.toStringX();
			String strPR = objROpnd.toStringX();
			int nCompare = strPL.compareTo(strPR);
			
			setValue((nCompare < 0) ? 1 : 0);
		}
		else {
			setValue((objLOpnd.toDouble() < objROpnd.toDouble()) ? 1 : 0);
		}
		return true;
	}
	
	// GT >
	public boolean greaterThan(CSymbol objLOpnd, CSymbol objROpnd) {
		setType(1);
		
		if ((3 == objLOpnd.getType()) && (3 == objROpnd.getType())) {
			String strPL = objLOpnd.toStringX();
			String strPR = objROpnd.toStringX();
			int nCompare = strPL.compareTo(strPR);
			
			setValue((nCompare > 0) ? 1 : 0);
		}
		else {
			setValue((objLOpnd.toDouble() > objROpnd.toDouble()) ? 1 : 0);
		}
		
		return true;
				
	}
	
	// LE <=
	public boolean lessEqual(CSymbol objLOpnd, CSymbol objROpnd) {
		setType(1);
		if ((3 == objLOpnd.getType()) && (3 == objROpnd.getType())) {
			String strPL = objLOpnd.toStringX();
			String strPR = objROpnd.toStringX();
			int nCompare = strPL.compareTo(strPR);
			
			setValue((nCompare <= 0) ? 1 : 0);
		}
		else {
			setValue((objLOpnd.toDouble() <= objROpnd.toDouble()) ? 1 : 0);
		}
		

		return true;
				
	}
	
	// GE >=
	public boolean greaterEqual(CSymbol objLOpnd, CSymbol objROpnd) {
		setType(1);
		
		if ((3 == objLOpnd.getType()) && (3 == objROpnd.getType())) {
			String strPL = objLOpnd.toStringX();
			String strPR = objROpnd.toStringX();
			int nCompare = strPL.compareTo(strPR);
			
			setValue((nCompare >= 0) ? 1 : 0);
		}
		else {
			setValue((objLOpnd.toDouble() >= objROpnd.toDouble()) ? 1 : 0);
		}
		
		return true;
				
	}
	
	// NE <>
	public boolean notEqual(CSymbol objLOpnd, CSymbol objROpnd) {
		setType(1);
		
		// This mirrors equal but inverts the result. Any exception while reading or parsing an
		// operand counts as not equal and gives 1.
		if ((3 == objLOpnd.getType()) && (3 == objROpnd.getType())) {
			String strPL = objLOpnd.toStringX();
			String strPR = objROpnd.toStringX();
			setValue((!(strPL.equals(strPR))) ? 1 : 0);
		}
		else { 
			// 숫자와 문자비교
			try {
				double dLeft =0, dRight=0;
				if (3 == objLOpnd.getType()) {
					String  strLeft = objLOpnd.toStringX();
					dLeft			= Double.parseDouble(strLeft);
				}
				else {
					dLeft = objLOpnd.toDouble();
				}
				
				if (3 == objROpnd.getType()) {
					String strRight = objROpnd.toStringX();
                    
					dRight			= Double.parseDouble(strRight);
				}
				else {
					dRight = objROpnd.toDouble();
				}
				setValue((dLeft != dRight) ? 1 : 0);
			} catch (Exception e) {
				setValue(1);
			}
			
		}
		
		return true;
	}
	
	// AND &&
	public boolean and(CSymbol objLOpnd, CSymbol objROpnd) {
		setType(1);
		
		// Java's && short-circuits, so the right operand's toBoolean is not called when the left
		// one is false.
		setValue((objLOpnd.toBoolean() && objROpnd.toBoolean()) ? 1 : 0);
		
		return true;
	}
	
	// OR ||
	public boolean or(CSymbol objLOpnd, CSymbol objROpnd) {
		setType(1);
		
		// This is true when either operand is true. If the left is true, the && short-circuits and
		// the right operand is not evaluated.
		setValue((!(objLOpnd.toBoolean()) && !(objROpnd.toBoolean())) ? 0 : 1);
		
		return true;
	}
	
	// NEG -
	public boolean negate(CSymbol objLOpnd) {
		// The result keeps the operand's type code, so a code outside 1 to 3 is copied over with
		// no value set.
		setType(objLOpnd.getType());
		
		switch (objLOpnd.getType()) {
		case 1:
			setValue(objLOpnd.toInt() * -1);
			break;
		case 2:
			setValue(objLOpnd.toDouble() * -1);
			break;
		case 3:
			setValue(objLOpnd.toDouble() * -1);
			break;
		}
		return true;
	}
	
}
