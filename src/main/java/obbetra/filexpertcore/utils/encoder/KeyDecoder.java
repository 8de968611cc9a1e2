/*
 * Decodes Base64 text to bytes. DEFAULT accepts line breaks, and malformed input throws
 * IllegalArgumentException.
 */
package obbetra.filexpertcore.utils.encoder;

import android.util.Base64;

/**
 * Base64 解码
 */
public class KeyDecoder {

    public byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
