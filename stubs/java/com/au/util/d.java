// Stand-in for com.au.util (a private library that no registry serves), class d under its
// obfuscated name: MD5 digests as lowercase hex.
package com.au.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class d {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** The MD5 of the bytes. */
    public static String b(byte[] data) {
        return hex(md5().digest(data == null ? new byte[0] : data));
    }

    /** The MD5 of the file's content, null when the file can't be read. */
    public static String a(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = md5();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            return hex(digest.digest());
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // the digest is already taken
                }
            }
        }
    }

    static String hex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
