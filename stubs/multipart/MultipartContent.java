// Stand-in for the multipart upload library's MultipartContent (not served by any registry): a multipart/related HttpEntity.
package multipart;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class MultipartContent extends AbstractHttpEntity {
	private static final Charset ASCII = Charset.forName("US-ASCII");

	private final ContentPart[] parts;
	private final ProgressListener listener;
	private final String boundary;

	public MultipartContent(ContentPart[] parts, ProgressListener listener) {
		this.parts = parts;
		this.listener = listener;
		boundary = UUID.randomUUID().toString().replace("-", "");
		setContentType("multipart/related; boundary=" + boundary);
	}

	private byte[] partHeader(ContentPart part) {
		return ("--" + boundary + "\r\nContent-Type: " + part.contentType() + "\r\n\r\n").getBytes(ASCII);
	}

	private byte[] closing() {
		return ("--" + boundary + "--\r\n").getBytes(ASCII);
	}

	@Override
	public long getContentLength() {
		long total = closing().length;
		for (ContentPart part : parts) {
			total += partHeader(part).length + part.length() + 2;
		}
		return total;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, null);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		write(out, listener);
	}

	// progress counts the bytes of file parts only, as the caller compares it with the file size
	private void write(OutputStream out, ProgressListener progress) throws IOException {
		byte[] buffer = new byte[8192];
		long sent = 0;
		for (ContentPart part : parts) {
			out.write(partHeader(part));
			InputStream in = part.open();
			try {
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					if (part instanceof FilePart) {
						sent += n;
						if (progress != null) {
							progress.onProgress(sent);
						}
					}
				}
			} finally {
				in.close();
			}
			out.write('\r');
			out.write('\n');
		}
		out.write(closing());
		out.flush();
	}
}
