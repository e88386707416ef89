/*
 * Computes the lowercase hex MD5 of a string's UTF-8 bytes, giving each call its own cloned or new
 * digest so callers never share digest state.
 */
package com.talrivel.video.utils;

import androidx.annotation.NonNull;

import com.utils.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final String TAG = "MD5Utils";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static volatile MessageDigest digest = null;

    @NonNull
    private static String toHex(@NonNull byte[] bytes) {
        final int len = bytes.length;
        // Two hex chars per byte. For example, byte 0xAB (-85) gives (0xF0 & -85) >>> 4 = 10 ->
        // 'a' and 0x0F & -85 = 11 -> 'b'; masking before the shift drops the sign extension of the
        // negative byte.
        final char[] result = new char[len * 2];
        for (int i = 0, j = 0; i < len; i++) {
            result[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >>> 4];
            result[j++] = HEX_DIGITS[0x0F & bytes[i]];
        }
        return String.valueOf(result);
    }

    @NonNull
    private static MessageDigest getDigest() throws NoSuchAlgorithmException {
        // Double-checked lazy init of the prototype digest; volatile makes the assigned instance
        // visible to other threads after the lock is released.
        if (digest == null) {
            synchronized (Md5Utils.class) {
                if (digest == null) {
                    digest = MessageDigest.getInstance("MD5");
                }
            }
        }

        try {
            // A clone is returned because MessageDigest keeps internal state and is not
            // thread-safe. If cloning is unsupported, a fresh instance is created instead.
            return (MessageDigest) digest.clone();
        } catch (CloneNotSupportedException e) {
            Log.warn(TAG, "MD5 digest clone not supported");
            return MessageDigest.getInstance("MD5");
        }
    }

    @NonNull
    public static String md5(@NonNull String str) {
        try {
            final byte[] bytes = getDigest().digest(str.getBytes(UTF8));
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            Log.error(TAG, e.getMessage(), e);

            // can't find MD5
            throw new IllegalStateException("MD5 digest not found", e);
        }
    }
}
