/*
 * Tagged value that keeps each kind of payload in its own field and uses m_nType to mark which
 * field is live. Constructors and setValue overloads choose the type. The converters read the
 * selected field and fall back to zero, false or "" for other types. makeVarArray turns the
 * variant into the owner of a nested CVarArrayX, which copy fills recursively through
 * CVarArrayX.copy.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Variant value holder. Type codes: 0 none, 1 int, 2 double, 3 string,
 * 4 exe server, 5 object, 6 array, 9 long.
 */
public class CVariantX extends CObjectX implements ISerializeX {
	protected int m_nType = 0;
	protected int m_nValue = 0;
	protected double m_dValue = 0.0;
	/**
	 * Holds the long payload of type 9.
	 */
	protected long m_dcmVal = 0;
	protected String m_strValue = "";
	protected CObjectX m_objExeServer = null;
	protected Object m_objValue = null;
	protected CVarArrayX m_arValue = null;
	protected boolean m_bOutputParam = false;

	public CVariantX() {
	
	}

	public CVariantX(double dValue) {
		m_nType = 2;
		m_dValue = dValue;
	}

	/**
	 * The float is widened to double and stored as type 2; there is no separate float type.
	 */
	public CVariantX(float fVlaue) {
		m_nType = 2;
		m_dValue = fVlaue;
	}
	
	public CVariantX(int nValue) {
		m_nType = 1;
		m_nValue = nValue;
	}
	
	public CVariantX(CObjectX objExeServer) {
		initValue();
		
		m_nType = 4;
		m_objExeServer = objExeServer;
	}

	public CVariantX(CVarArrayX arValue) {
		this.setValue( arValue );
	}
	
	public CVariantX(CVariantX objValue) {
		this.copy(objValue);
	}
		
	public CVariantX(CObArrayX arValue) {
		this.setValue(arValue);
	}
		
	public CVariantX(CStringArray arValue) {
		this.setValue(arValue);
	}
		
	/**
	 * Reached only by references that match none of the more specific constructors, such as
	 * String, CObjectX or the array types; these are stored as type 5.
	 */
	public CVariantX(Object objValue) {
		m_nType = 5;
		m_objValue = objValue;
	}
		
	public CVariantX(String strValue) {
		initValue();
		
		m_nType = 3;
		m_strValue = strValue;
	}

	public CVariantX(boolean bValue) {
		m_nType = 1;
		m_nValue = TypeX.toInt(bValue);
	}

	public int getType() {
		return m_nType; 
	}
	
	public void setType(int nType) {
		m_nType = nType;
	}
	
	/**
	 * Boxes the live payload, so type 1 holding 7 returns Integer 7; types 0, 4, 5 and 6 return
	 * null.
	 */
	public Object getValue() {
		Object objValue = null;

		switch(m_nType) {
			case 1:
				objValue = m_nValue;
				break;
			case 3:
				objValue = m_strValue;
				break;
			case 2:
				objValue = m_dValue;
				break;
			case 9:
				objValue = m_dcmVal;
				break;
		}
		
		return objValue;
	}
	
	/**
	 * The type is set even when no case matches: setValueType(9, "5") leaves m_dcmVal untouched.
	 * No previous payload is cleared.
	 */
	public void setValueType(int nType, String strValue) {
		m_nType = nType;
		
		switch(m_nType) {
			case 1:
				m_nValue = TypeX.toInt(strValue);
				break;
			case 3:
				m_strValue = strValue;
				break;
			case 2:
				m_dValue = TypeX.toDouble(strValue);
				break;
		}
	}
	
	public boolean isOutputParam() {
		return m_bOutputParam;
	}

	public void setOutputParam(boolean bOutputParam) {
		m_bOutputParam = bOutputParam;
	}

	public boolean isExeServer() {
		return 4==m_nType && m_objExeServer!=null;
	}
	
	public boolean isVarArray() {
		return 6==m_nType && m_arValue!=null;
	}

	/**
	 * A string counts as false only when it is exactly "" or "0", so "0.0" is true; types other
	 * than 1, 2 and 3 always give false.
	 */
	public boolean toBoolean() {
		boolean bValue = false;
		
		switch(m_nType) {
		case 1:
			if ( m_nValue==0 )
				bValue = false;
			else
				bValue = true;
			break;
		case 2:
			if ( m_dValue==0 )
				bValue = false;
			else
				bValue = true;
			break;
		case 3:
			if ( "".equals(m_strValue) || "0".equals(m_strValue) )
				bValue = false;
			else
				bValue = true;
			break;
		}
		
		return bValue;
	}
	

	public int toInt() {
		int nValue = 0;
		
		switch(m_nType) {
		case 1:
			nValue = m_nValue;
			break;
		case 2:
			// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
			nValue = (int) m_dValue;
			break;
		case 3:
			nValue = (int) TypeX.toDouble(m_strValue);
			break;
		}
		
		return nValue;
	}
	
	public double toDouble() {
		double dValue = 0;
		
		switch(m_nType) {
		case 1:
			dValue = m_nValue;
			break;
		case 2:
			dValue = m_dValue;
			break;
		case 3:
			dValue = TypeX.toDouble(m_strValue);
			break;
		}
		
		return dValue;
	}
	
	/**
	 * Types 0, 4, 5 and 6 yield "", as does a null string.
	 */
	public String toStringX() {
		String strValue = "";
		
		switch(m_nType) {
		case 1:
			strValue = TypeX.toString(m_nValue);
			break;
		case 2:
			strValue = TypeX.toString(m_dValue);
			break;
		case 3:
			if ( m_strValue==null )
				strValue = "";
			else
				strValue = m_strValue;
			break;
		case 9:
			strValue = TypeX.toString(m_dcmVal);
			break;
		}
		
		return strValue;
	}
	
	public CObjectX toExeServer() {
		return m_objExeServer;	
	}
	
	public Object toObject() {
		return m_objValue;	
	}
	
	public CVarArrayX toArray() {
		return m_arValue;
	}
	
	/**
	 * Returns true whether or not anything was copied; for a variant that is not an array,
	 * arReturnValue is left unchanged.
	 */
	public boolean toStringArray(CStringArray arReturnValue) {
		if ( this.isVarArray() && m_arValue!=null )
			m_arValue.getStringArrayX(arReturnValue);
		
		return true;
	}
	
	public boolean toObArrayX(CObArrayX arReturnValue) {
		if ( this.isVarArray() && m_arValue!=null )
			m_arValue.getObArrayX(arReturnValue);
		
		return true;
	}

	
	public void setValue(boolean bValue) {
		if ( 1!=m_nType )
			this.clear();
		
		m_nType = 1;
		m_nValue = TypeX.toInt(bValue);
	}

	/**
	 * clear runs only when the type changes, so writing 5 over 3 in a type 1 variant keeps the
	 * output flag.
	 */
	public void setValue(int nValue) {
		if ( 1!=m_nType )
			this.clear();
		
		m_nType = 1;
		m_nValue = nValue;
	}
	
	public void setValue(long nValue) {
		if ( 9!=m_nType )
			this.clear();
		
		m_nType = 9;
		m_dcmVal = nValue;
	}
	
	public void setValue(float fValue) {
		if ( 2!=m_nType )
			this.clear();
		
		m_nType = 2;
		m_dValue = fValue;
	}

	public void setValue(double dValue) {
		if ( 2!=m_nType )
			this.clear();
		
		m_nType = 2;
		m_dValue = dValue;
	}

	public void setValue(String strValue) {
		if ( 3!=m_nType )
			this.clear();
		
		m_nType = 3;
		m_strValue = strValue;
	}
	
	public void setValue(CObjectX objExeServer) {
		this.clear();
		m_nType = 4;
		m_objExeServer = objExeServer;
	}

	public void setValue(Object objValue) {
		this.clear();
		m_nType = 5;
		m_objValue = objValue;
	}
	
	
	/**
	 * A null array leaves the variant empty at type 0; otherwise every element is deep-copied into
	 * a newly made nested array.
	 */
	public void setValue(CVarArrayX arValue) {
		this.clear();
		if ( arValue == null )
			return;

		if ( this.makeVarArray() && m_arValue != null ) {
			m_arValue.copy( arValue, true );
		}
	}

	/**
	 * There is no clear here: an existing array is kept by makeVarArray and then emptied and
	 * refilled by attach. A null arValue makes attach return false, so the old contents stay.
	 */
	public void setValue(CStringArray arValue) {
		if ( this.makeVarArray() && m_arValue != null ) {
			m_arValue.attach(arValue);
		}
	}	
	
	public void setValue(CObArrayX arValue) {
		if ( this.makeVarArray() && m_arValue != null ) {
			m_arValue.attach( arValue );
		}
	}
	
	public void setValue(CVariantX objVlaue) {
		this.copy(objVlaue);
	}

	/**
	 * Returns null for a null source and this otherwise. A self-copy skips clear so the source
	 * fields are still there to read.
	 */
	public CVariantX copy(CVariantX objValue) { 
		CVariantX result = this;

		if ( objValue == null )
			result = null;
		else {
		
			if ( this!=objValue )
				this.clear();
			
			m_nType = objValue.getType();
			switch(m_nType) {
			case 1:
				m_nValue = objValue.toInt();
				break;
			case 2:
				m_dValue = objValue.toDouble();
				break;
			case 3:
				m_strValue = objValue.toStringX();
				break;
			case 9:
				// Type 9 has no getter, so the long is read straight from the source's field.
				m_dcmVal = objValue.m_dcmVal;
				break;
			case 4:
				m_objExeServer = objValue.toExeServer();
				break;
			case 5:
				m_objValue = objValue.toObject();
				break;
			case 6:
				// For a distinct source, this variant gets its own CVarArrayX filled with copies,
				// not the source's array.
				if ( this.makeVarArray() && m_arValue!=null ) {
					m_arValue.copy(objValue.toArray(), true);
				}
				break;
			}
		}
		
		return result;
	}

	/**
	 * A type 0 variant returns early and skips initValue, so its output flag survives: new
	 * CVariantX(), then setOutputParam(true), then setValue(5) still reports isOutputParam true.
	 */
	public void clear() { 
		if (0 == m_nType)
			return;
						
		switch ( m_nType ) {
		case 4:
			if ( m_objExeServer != null ) {
				m_objExeServer = null;
			}
			break;
		case 6:
			if ( this.isVarArray() ) {
				m_arValue.removeAll();
				m_arValue = null;
			}
			break;
		default:
			//nothing to do!
			break;
		}
		
		// init
		this.initValue();
	}

	/**
	 * Keeps an existing array when the type is already 6, so its contents stay; otherwise it
	 * clears the variant and installs a new empty array.
	 */
	public boolean makeVarArray( ) { 
		if ( 6 != m_nType || m_arValue == null ) {
			this.clear();

			m_nType = 6;
			m_arValue = new CVarArrayX();
		}

		return true;
	}
	
	
	//implements ISerializeX
	@Override
	public void serialize(CArchiveX pAr) throws PQSerializeException { 
	}
	
	/**
	 * Resets every field, including the output flag, to the same defaults as the field
	 * initializers.
	 */
	public void initValue() {
		m_nType = 0;
		m_nValue = 0;
		m_dValue = 0;
		m_dcmVal = 0;
		m_strValue = "";
		m_objExeServer = null;
		m_objValue = null;
		m_arValue = null;
		m_bOutputParam = false;
	}

	public boolean isStringChar() {
		return 3 == m_nType;
	}
}
