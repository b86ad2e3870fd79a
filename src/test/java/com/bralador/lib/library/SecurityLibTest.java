package com.bralador.lib.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The settings files keep their addresses through SecurityLib's own encrypt and decrypt:
 * what is written must read back, with the separators (' ' and ';') never left in the cipher text.
 */
public class SecurityLibTest
{
	@Test
	public void encryptedValueReadsBackWithoutSeparators()
	{
		// The plain text holds both separators and non-ASCII characters, so the check covers them
		// all.
		String strPlain = "+http://localhost:8080/app; 서버 주소";
		String strCipher = SecurityLib.encrypt(strPlain, "key008");

		assertNotEquals(strPlain, strCipher);
		assertFalse(strCipher.contains(" "));
		assertFalse(strCipher.contains(";"));
		// Decrypting with the same key must give back the exact text.
		assertEquals(strPlain, SecurityLib.decrypt(strCipher, "key008"));
	}
}
