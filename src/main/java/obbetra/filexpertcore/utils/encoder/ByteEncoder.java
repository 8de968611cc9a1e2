/*
 * Encodes bytes as Base64 text on one line; NO_WRAP leaves out all line breaks.
 */
package obbetra.filexpertcore.utils.encoder;

import android.util.Base64;

/**
 * Base64 编码
 */
public class ByteEncoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
