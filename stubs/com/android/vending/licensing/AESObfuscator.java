// Stand-in for the licence library's obfuscator (stubs/, not the real library): AES encryption
// with a key derived from a salt, a package name and a device id.
package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final byte[] IV = new byte[16];
	// Marks what this obfuscator wrote, so data under another key or no data fails to validate.
	private static final String HEADER = "com.android.vending.licensing.AESObfuscator-1|";

	private final SecretKeySpec key;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 256);
			key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	/**
	 * A null original is encrypted as the text "null" here, while the library returns null.
	 */
	public String obfuscate(String original)
	{
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
			byte[] data = cipher.doFinal((HEADER + original).getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	/**
	 * Null input is not handed back as null, as the library does.
	 */
	public String unobfuscate(String obfuscated) throws ValidationException
	{
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
			String result = new String(cipher.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), StandardCharsets.UTF_8);
			if (!result.startsWith(HEADER))
				throw new ValidationException("Header not found: " + obfuscated);
			return result.substring(HEADER.length());
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new ValidationException(e.getMessage() + ": " + obfuscated);
		}
	}
}
