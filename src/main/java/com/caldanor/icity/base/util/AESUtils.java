package com.caldanor.icity.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the app's key, for the values the app and its servers exchange
 * encrypted: user info, ID numbers, wallet passwords. Cipher texts are Base64 (no line breaks).
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * The 16-byte key shared with the servers.
     */
    private static final byte[] KEY = "CaldanorIcity@16".getBytes(StandardCharsets.UTF_8);

    private AESUtils() {
    }

    public static String userInfoEncrypt(String content) {
        return encrypt(content);
    }

    public static String walletEncrypt(String content) {
        return encrypt(content);
    }

    public static String idCardEncrypt(String idCard) {
        return encrypt(idCard);
    }

    /**
     * The ID number from its cipher text as sent by the server.
     */
    public static String DecryptIDCard(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES decrypt failed", e);
        }
    }

    private static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }
}
