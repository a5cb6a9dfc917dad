/*
 * Encrypts and decrypts text with a key and IV that the caller supplies. Both directions share one
 * cipher setup in cipher.
 */
package com.example.smartcc_119.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over UTF-8 text. The cipher text is URL-safe Base64, so it can stand in a
 * form body as para= without further encoding.
 */
public class AES {

	public static String encrypt(String key, String iv, String plain) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8"));
		// NO_WRAP keeps the output on one line, with no newline to break a form value.
		return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public static String decrypt(String key, String iv, String cipherText) throws Exception {
		// trim drops surrounding whitespace such as a trailing newline. A wrong key or damaged
		// text makes doFinal throw.
		byte[] in = Base64.decode(cipherText.trim(), Base64.URL_SAFE);
		return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in), "UTF-8");
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key and IV are the UTF-8 bytes of the strings. The key must be 16, 24 or 32 bytes
		// and the IV 16 bytes, or init throws.
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		return cipher;
	}
}
