// Stand-in for the multipart upload library's FilePart (not served by any registry): a part whose body is a file, re-read on every write.
package multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FilePart extends ContentPart {
	private final File file;

	public FilePart(String name, File file, String mimeType, String charset) throws FileNotFoundException {
		super(name, mimeType, charset);
		if (!file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(file.getPath());
		}
		this.file = file;
	}

	@Override
	String contentType() {
		return mimeType;
	}

	@Override
	long length() {
		return file.length();
	}

	@Override
	InputStream open() throws IOException {
		return new FileInputStream(file);
	}
}
