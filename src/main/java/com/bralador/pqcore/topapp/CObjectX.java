/*
 * Base for archive-serializable objects. Both serialize overloads do nothing here and initialize
 * always returns true. isKindOf reports whether this object's class equals the given class or has
 * it among its superclasses.
 */
package com.bralador.pqcore.topapp;

import android.content.res.Resources;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;

/**
 * Base class for serializable objects.
 */
public class CObjectX implements ISerializeX {

	public boolean isKindOf(Class objClass) {
		boolean result = false;
		Class pThis = this.getClass();
		if (pThis == objClass)
			result = true;
		else
			result = isSubClass(objClass);
		return result;
	}

	/**
	 * Walks the superclass chain up to Object without checking interfaces; setting superClass to
	 * null ends the loop on a match.
	 */
	private boolean isSubClass(Class objClass) {
		boolean result = false;

		Class objThisClass = this.getClass();
		Class superClass = objThisClass.getSuperclass();
		while (superClass != null) {
			if (superClass == objClass) {
				result = true;
				superClass = null;
			}

			if (superClass != null) {
				superClass = superClass.getSuperclass();
			}
		}
		return result;
	}



	public CObjectX() {

	}
	
	public Class getRuntimeClass()
	{
		return getClass();
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {

	 
	}

	
	public boolean initialize( CObjectX objObjectX) throws PQScriptException
	{ 		

        return true;
    	
    }  	
	
	
    public void serialize(CArchiveX ar , Resources res) throws PQSerializeException {

    }

    
    
}
