// Stand-in for the maker's valvolio library (not in this tree): a reversible, filename-safe text encoding.
package valvolio.codec.text;

import java.nio.charset.StandardCharsets;

public class TextCodec {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * XORs the UTF-8 bytes of the text with the key (repeated) and writes the result as
     * lower-case hex, so the output only holds [0-9a-f] and is safe as a file name on any
     * file system. The same key turns it back into the text.
     */
    public static String encode(String key, String text) {
        if (text == null) {
            return null;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] k = (key == null || key.isEmpty()) ? new byte[]{0} : key.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            int b = (data[i] ^ k[i % k.length]) & 0xff;
            sb.append(HEX[b >> 4]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}
