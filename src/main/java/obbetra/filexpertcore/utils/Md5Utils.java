/*
 * Computes MD5 digests as lowercase hex, either of a string or of a stream. For a stream, a shared
 * AtomicBoolean can cancel the work between reads and between hex digits.
 */
package obbetra.filexpertcore.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

public class Md5Utils {
    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f' };
    /**
     * Reads 32 KB at a time and checks stop before hashing each chunk. A null stream,
     * cancellation, an I/O error and a missing MD5 all return "", so callers can't tell them
     * apart. Once reading starts, the stream goes to IoUtils.closeQuietly.
     */
    public static String digestStream(InputStream is, AtomicBoolean stop) {
        if (null == is) {
            return "";
        }
        final byte[] buffer = new byte[1024 * 32]; // 32k buffer
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            int read;
            while (-1 != (read = is.read(buffer))) {
                if (null != stop && stop.get()) {
                    return "";
                }
                digest.update(buffer, 0, read);
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            return "";
        } finally {
            IoUtils.closeQuietly(is);
        }
        return toHexCancellable(digest.digest(), stop);
    }
    public static String toHexCancellable(byte[] bytes, AtomicBoolean stop) {

        if (null == bytes) {
            return "";
        }
        final int len = bytes.length * 2;
        StringBuilder result = new StringBuilder(len);
        for (byte b : bytes) {
            if (null != stop && stop.get()) {
                return "";
            }
            // Masking with 0xf0 before the unsigned shift keeps the index in 0..15 for negative
            // bytes: -86 (0xAA) gives index 10, which is 'a'.
            result.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
            result.append(HEX_DIGITS[b & 0xf]);
        }
        return result.toString();
    }
    private static String toHex(byte[] bytes) {
        if (null == bytes) {
            return "";
        }
        final int len = bytes.length * 2;
        StringBuilder result = new StringBuilder(len);
        for (byte b : bytes) {
            result.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
            result.append(HEX_DIGITS[b & 0xf]);
        }
        return result.toString();
    }
    public static String md5(String s) {

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // Encodes as UTF-8 explicitly. Any exception, including one from a null s, prints a
            // trace and returns null.
            digest.update(s.getBytes("UTF-8"));
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



}
