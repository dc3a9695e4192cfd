// Part of the stand-in for the app's backend (see YyhlServer): the server's own code of the
// scheme the app's CryptoUtil uses (AES/CBC/PKCS5Padding, the app's fixed key and IV, standard
// Base64 text).
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {

    private static final byte[] KEY = "yyhl-app-aes-key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "yyhl-app-aes-iv0".getBytes(StandardCharsets.UTF_8);

    static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text) {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt/encrypt", e);
        }
    }
}
