/*
 * Computes MD5 and SHA-256 digests with MessageDigest and renders them as lowercase hex, and
 * encodes bytes as Base64 without line breaks. Strings are hashed as their UTF-8 bytes, and files
 * and streams are read in 8 KB chunks. The two stream variants differ only in failure handling:
 * one throws unchecked, the other logs and returns null.
 */
package com.caldanor.icity.base.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests (MD5, SHA-256) as lowercase hex, and Base64.
 */
public class EncryptUtil {

    private static final String TAG = "EncryptUtil";

    private EncryptUtil() {
    }

    public static String md5(String text) {
        // MD5 yields 16 bytes, so the result is always 32 hex characters; SHA-256 below yields 64.
        return hex(digest("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getSHA(String text) {
        return hex(digest("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * MD5 of the file; a read error is thrown on as UncheckedIOException.
     */
    public static String getFileMD5NoCatch(File file) {
        // try-with-resources closes the file whether reading succeeds or fails.
        try (InputStream in = new FileInputStream(file)) {
            return streamMD5(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * MD5 of the stream's content, which is then closed; null on a read error.
     */
    public static String getFileMD5(InputStream inputStream) {
        // Takes ownership of the caller's stream: it is closed here even on success.
        try (InputStream in = inputStream) {
            return streamMD5(in);
        } catch (IOException e) {
            LogProxy.e(TAG, "getFileMD5: ", e);
            return null;
        }
    }

    private static String streamMD5(InputStream in) throws IOException {
        MessageDigest md = digest("MD5");
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            // Only the bytes actually read are fed in, so a short last chunk adds no stale buffer
            // content.
            md.update(buffer, 0, read);
        }
        return hex(md.digest());
    }

    private static MessageDigest digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and SHA-256 are required on every Java platform, so this is turned into an
            // unchecked exception rather than declared.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff lifts a signed byte into 0..255 before formatting, so -1 gives "ff" rather
            // than a negative number, and 10 gives "0a".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
