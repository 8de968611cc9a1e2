// Stand-in for the multipart upload library's ProgressListener (not served by any registry).
package multipart;

public interface ProgressListener {
	// amount: bytes of file data sent so far (cumulative)
	void onProgress(long amount);
}
