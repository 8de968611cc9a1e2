// Stand-in for the multipart upload library's TextPart (not served by any registry): a text part encoded in its charset.
package multipart;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class TextPart extends ContentPart {
	private final byte[] bytes;

	public TextPart(String name, String value, String mimeType, String charset) {
		super(name, mimeType, charset);
		bytes = value.getBytes(Charset.forName(charset));
	}

	@Override
	String contentType() {
		return mimeType + "; charset=" + charset;
	}

	@Override
	long length() {
		return bytes.length;
	}

	@Override
	InputStream open() {
		return new ByteArrayInputStream(bytes);
	}
}
