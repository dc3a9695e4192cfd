/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using the class's fixed key
 * and IV, and carries the ciphertext as standard Base64. Text is encoded and decoded as UTF-8 on
 * both sides.
 */
package online.calsanex.yyhl.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求、回复和推送报文的加解密: AES/CBC/PKCS5Padding, 固定的应用密钥和向量, 密文为标准 Base64 (含 "+" "/").
 * 服务端用同一方案.
 */
public class CryptoUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Each string encodes to 16 bytes, which gives AES-128 and an IV one block long.
	 */
	private static final byte[] KEY = "yyhl-app-aes-key".getBytes(UTF8);
	private static final byte[] IV = "yyhl-app-aes-iv0".getBytes(UTF8);

	public static String encrypt(String text) {
		byte[] bytes = crypt(Cipher.ENCRYPT_MODE, text.getBytes(UTF8));
		// NO_WRAP keeps the output on a single line.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String decrypt(String text) {
		// DEFAULT decoding accepts input that contains line breaks.
		byte[] bytes = crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.DEFAULT));
		return new String(bytes, UTF8);
	}

	private static byte[] crypt(int mode, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			return cipher.doFinal(input);
		} catch (Exception e) {
			// Any failure, including bad padding from wrong input, comes out as an unchecked
			// exception.
			throw new IllegalStateException("加解密失败", e);
		}
	}
}
