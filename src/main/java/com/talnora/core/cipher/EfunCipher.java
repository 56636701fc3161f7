package com.talnora.core.cipher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Encrypts what the SDK stores on the device (account, password), so it is never kept as plain
 * text. The keys ship with the app: this keeps stored credentials unreadable to a casual look at the
 * app's files, not from someone who takes the app apart.
 */
public class EfunCipher {

	private static final String AES = "AES/CBC/PKCS5Padding";
	private static final String DES = "DES/ECB/PKCS5Padding";
	private static final byte[] AES_KEY = digest("efun.core.cipher.aes");
	private static final byte[] DES_KEY = Arrays.copyOf(digest("efun.core.cipher.des"), 8);

	/**
	 * AES with a random IV; Base64 of IV + cipher text.
	 */
	public static String encryptEfunData(String plain) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, iv.length + body.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverses encryptEfunData; "" when the text was not made by it.
	 */
	public static String decryptEfunData(String encrypted) {
		try {
			byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"),
					new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return "";
		}
	}

	/**
	 * Decrypts Base64 DES text (the scheme of stored data when the host's isIC is set); "" when
	 * the text does not decrypt.
	 */
	public static String decryptEfunDES(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance(DES);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)),
					StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return "";
		}
	}

	private static byte[] digest(String seed) {
		try {
			return Arrays.copyOf(MessageDigest.getInstance("SHA-256")
					.digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
