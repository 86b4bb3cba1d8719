/*
 * Hashes a string with MD5 and returns the digest as 32 upper-case hex characters.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {

    /**
     * The MD5 digest of the string's UTF-8 bytes, as upper-case hex.
     */
    public static String encode(String text) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is wrapped instead of
            // being declared.
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest(text.getBytes(StandardCharsets.UTF_8))) {
            // For a byte, %02X prints the unsigned value in two digits, so -1 gives FF and 10
            // gives 0A.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
