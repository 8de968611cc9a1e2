// Stand-in for the progress library's ProgressListener (not served by any registry); a multipart.ProgressListener, as GoogleDriveApi.uploadMultipart expects.
package progress;

public interface ProgressListener extends multipart.ProgressListener {
}
