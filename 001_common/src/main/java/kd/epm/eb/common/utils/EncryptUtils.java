/*
 * Each aesEncrypt call draws a fresh random IV, so encrypting the same text twice gives different
 * output; aesDecrypt reads the IV back from the front of the stored bytes. Both build their Cipher
 * through cipher(), which reads the key setting on every call, so a missing key fails only when a
 * non-empty value is processed.
 */
package kd.epm.eb.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * AES for stored credentials. A stored value is Base64 of a 12-byte IV followed by the AES-GCM
 * cipher text. The key is a setting: system property epm.aes.key, else environment variable
 * EPM_AES_KEY; its SHA-256 digest is the AES key. Empty values stay empty.
 */
public class EncryptUtils {

    private static final int IV_LENGTH = 12;

    public static String aesEncrypt(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf makes an array with the IV in front and room for the cipher text, which
            // arraycopy then fills; for 5 bytes of text GCM gives 5 + 16 tag bytes, so out is 33
            // bytes and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
            System.arraycopy(data, 0, out, IV_LENGTH, data.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    public static String aesDecrypt(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        try {
            byte[] data = Base64.getDecoder().decode(text);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH));
            // Input shorter than 12 bytes makes the length negative, and doFinal throws
            // IllegalArgumentException; a wrong key or altered bytes fail the GCM tag check; both
            // end in the exception below.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot decrypt a stored value: it is not encrypted with the set AES key", e);
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        String key = System.getProperty("epm.aes.key", System.getenv("EPM_AES_KEY"));
        if (StringUtils.isBlank(key)) {
            throw new IllegalStateException("No AES key: set system property epm.aes.key or environment variable EPM_AES_KEY");
        }
        // SHA-256 always yields 32 bytes, so the cipher uses AES-256 whatever the length of the
        // setting.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(digest, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
