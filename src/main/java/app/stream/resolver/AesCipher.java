package app.stream.resolver;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the links the servers send: Base64 of a 16-byte IV followed by the AES-128/CBC/PKCS5
 * ciphertext, under a 16-character key. Input it cannot decrypt throws.
 */
public class AesCipher {
    private final String result;

    private AesCipher(String result) {
        this.result = result;
    }

    public static AesCipher decrypt(String key, String data) {
        try {
            // The first 16 decoded bytes are the IV and the rest is ciphertext. Input shorter than
            // 16 bytes fails below and throws.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes must be 16, 24 or 32 long. A 16-character ASCII key gives 16
            // bytes; non-ASCII characters take more.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(Arrays.copyOf(bytes, 16)));
            return new AesCipher(new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every failure, including a bad key, bad Base64 or bad padding, becomes this one
            // exception.
            throw new IllegalArgumentException("No se puede descifrar", e);
        }
    }

    public String getResult() {
        return result;
    }
}
