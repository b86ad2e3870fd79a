package com.bralador.pqbos.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * JsonService sends AES_Encode's text to a server that decodes standard AES-128-CBC (key as IV,
 * Base64), and LicenseFile keeps its fields through AES_Encrypt and reads them back with
 * AES_Decrypt, relying on a wrong key failing rather than yielding text.
 */
public class AES128CipherTest
{
	@Test
	public void encodeMatchesStandardCbcAndDecodesBack() throws Exception
	{
		// openssl enc -aes-128-cbc -K <key> -iv <key> -base64
		String strCipher = AES128Cipher.AES_Encode("{\"이름\":\"홍길동\"}", "YOUR_AES_KEY_16B");
		// Compared with the output of a standard tool, so any change of mode, padding, IV or
		// encoding fails this test.
		assertEquals("K8cIOND9Ks/23erpcqgQ+7/8b8kvR7kcF00Wx/ooTQQ=", strCipher);
		assertEquals("{\"이름\":\"홍길동\"}", AES128Cipher.AES_Decode(strCipher, "YOUR_AES_KEY_16B"));
	}

	@Test
	public void licenseFieldReadsBackAndWrongKeyFails() throws Exception
	{
		// No key argument; AES_Encrypt and AES_Decrypt use their own key.
		String strCipher = AES128Cipher.AES_Encrypt("LICENSE-1234");
		assertNotEquals("LICENSE-1234", strCipher);
		assertEquals("LICENSE-1234", AES128Cipher.AES_Decrypt(strCipher));

		try {
			// A wrong key either throws or yields other text. Either outcome passes, but it must
			// never yield the original.
			String strWrong = AES128Cipher.AES_Decode(strCipher, "ANOTHER_KEY_16BY");
			assertNotEquals("LICENSE-1234", strWrong);
		} catch (Exception e) {
			// a bad padding is the usual outcome of a wrong key
		}
		try {
			// Text that is not Base64 must throw rather than return a value.
			AES128Cipher.AES_Decrypt("not base64 cipher");
			fail("garbage must not decrypt");
		} catch (Exception e) {
			// LicenseFile.loadFile turns this into a failed load
		}
	}
}
