package com.daldavel.peppermint.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PeppermintEncryption {
	/**
	 * Encrypts plain (UTF-8) with the RSA public key the server sent (X.509, Base64) and returns
	 * the cipher text in Base64.
	 */
	public static String RsaEncrypt(String plain, String publicKey) throws Exception {
		byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));

		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
