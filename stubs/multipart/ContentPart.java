// Stand-in for the multipart upload library's ContentPart (not served by any registry): one part of a MultipartContent.
package multipart;

import java.io.IOException;
import java.io.InputStream;

public abstract class ContentPart {
	final String name;
	final String mimeType;
	final String charset;

	protected ContentPart(String name, String mimeType, String charset) {
		this.name = name;
		this.mimeType = mimeType;
		this.charset = charset;
	}

	// value of this part's Content-Type header
	abstract String contentType();

	// length of the body in bytes
	abstract long length();

	// a fresh stream over the body
	abstract InputStream open() throws IOException;
}
