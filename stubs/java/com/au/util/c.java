// Stand-in for com.au.util (a private library that no registry serves), class c under its
// obfuscated name: start-up hook, device id digest and a diagnostic message sink.
package com.au.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class c {
    private static final String TAG = "com.au.util";

    /** Called once at app start; nothing to set up here. */
    public static void s() {
    }

    /** A device id made from the device-info bytes: the lowercase hex SHA-256 of them. */
    public static String fun_8148f9430ef9491cb42882452085d881(byte[] deviceInfo) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return d.hex(digest.digest(deviceInfo == null ? new byte[0] : deviceInfo));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the message to the log. */
    public static void sendMessage(int type, String message) {
        Log.i(TAG, "message " + type + ": " + message);
    }
}
