package com.bralador.pqbos.library;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES-128 in CBC mode with PKCS5 padding; the first 16 bytes of the key serve as key and as IV.
 * Text goes in as UTF-8 and comes out as Base64. AES_Encrypt and AES_Decrypt use the engine's own
 * key, for the files it keeps on the device.
 */
public class AES128Cipher
{
	private static final String s_strEngineKey = "PQBOS-ENGINE-KEY";

	public static String AES_Encode(String strText, String strKey) throws Exception
	{
		byte[] arEncrypted = getCipher(Cipher.ENCRYPT_MODE, strKey).doFinal(strText.getBytes("UTF-8"));
		return new String(Base64.encodeBase64(arEncrypted), "UTF-8");
	}

	public static String AES_Decode(String strText, String strKey) throws Exception
	{
		byte[] arDecrypted = getCipher(Cipher.DECRYPT_MODE, strKey).doFinal(Base64.decodeBase64(strText.getBytes("UTF-8")));
		return new String(arDecrypted, "UTF-8");
	}

	public static String AES_Encrypt(String strText) throws Exception
	{
		return AES_Encode(strText, s_strEngineKey);
	}

	public static String AES_Decrypt(String strText) throws Exception
	{
		return AES_Decode(strText, s_strEngineKey);
	}

	private static Cipher getCipher(int nMode, String strKey) throws Exception
	{
		// Zero-padded or cut to 16 bytes: a 10-byte key gets six zero bytes, a 20-byte key loses
		// its last four.
		byte[] arKey = Arrays.copyOf(strKey.getBytes("UTF-8"), 16);
		// A new Cipher per call, so calls on different threads share no state.
		Cipher objCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		objCipher.init(nMode, new SecretKeySpec(arKey, "AES"), new IvParameterSpec(arKey));
		return objCipher;
	}
}
