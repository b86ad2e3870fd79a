/*
 * Base64 helpers over Apache Commons Codec. The byte-array methods load the Base64 class and its
 * static method by reflection; on any failure they print the stack trace and return null. The
 * String overload calls the library directly on the platform-default bytes and returns the input
 * unchanged if building the UTF-8 result throws.
 */
package com.bralador.pqbos.library;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

import org.apache.commons.codec.binary.Base64;

public class EncodeLib {

	public byte[] decodeBase64(byte[] base64Data) {
		byte[] buf = null;
		try {
			Class Base64 = Class.forName("org.apache.commons.codec.binary.Base64");

			Class[] parameterTypes = new Class[]{byte[].class};
			Method decodeBase64  = Base64.getMethod("decodeBase64", parameterTypes );

			// The target argument is ignored because decodeBase64 is static.
			buf = (byte[])decodeBase64.invoke(Base64, new Object[]{base64Data});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buf;
	}
	
	public byte[] encodeBase64(byte[] binaryData) {
		byte[] buf = null;
		try {
			Class Base64 = Class.forName("org.apache.commons.codec.binary.Base64");

			Class[] parameterTypes = new Class[]{byte[].class};
			Method encodeBase64  = Base64.getMethod("encodeBase64", parameterTypes );

			buf = (byte[])encodeBase64.invoke(Base64, new Object[]{binaryData});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buf;
	}
	
	public String encodeBase64(String strValue) {
		try {
			// The result is read as UTF-8; on UnsupportedEncodingException strValue keeps the
			// original input.
			strValue = new String(Base64.encodeBase64(strValue.getBytes()),"utf-8");
		} catch (UnsupportedEncodingException e1) {
			
		} 
		
		return strValue;
		
	}
}
