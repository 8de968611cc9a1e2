package obbetra.filexpertcore.transfer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import valvolio.Gfile.GFile;
import valvolio.Gfile.GFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import obbetra.filexpertcore.contentprovider.ContentProviderIdManger;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.feprogress.CopyProgressHandler;
import obbetra.filexpertcore.feprogress.ProgressTask;
import obbetra.filexpertcore.utils.IoUtils;

/**
 * Responsible for the file transfer between local and remote
 * and remote-remote.
 */
@SuppressWarnings("all")
public class FileTransfer {
    private Context context;
    
    public FileTransfer(Context context) {
        this.context = context;
    }
    
    /**
     * Waits up to 10 seconds to connect and up to 300 seconds (five minutes) per read; a failure
     * surfaces as an IOException in the caller's catch.
     */
    private InputStream openUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection urlConn = url.openConnection();
        urlConn.setConnectTimeout(10 * 1000);
        urlConn.setReadTimeout(300 * 1000);
        return urlConn.getInputStream();
    }
    
    /**
     * Returns false if the local path resolved for destUri is empty, if the source row or path is
     * missing, or on any exception. Otherwise it returns pipeStream's check of the copied bytes
     * against the row's _size.
     */
    public boolean copyToLocal(FeContentProviderClient client, int srcId, Uri srcUri, Uri destUri, int progressTaskId) {
        OutputStream out = null;
        try {
            String filePath = client.getFilePath(destUri);
            if (!TextUtils.isEmpty(filePath)) {
                out = new GFileOutputStream(GFile.fromPath(filePath, context));
            } else {
                return false;
            }
            
            // Only the first row is used; it supplies the path parts, the size and, for GCloud,
            // the url.
            Cursor cursor = client.query(srcUri, null, "_data", null, null);
            String srcPath = null;
            long fileSize = 0;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                
                // GCloud sources carry a direct url, all others are served by a local plugin server
                if (srcId != ContentProviderIdManger.GCloudContentProviderId) {
                    srcPath = File.separator + cursor.getString(cursor.getColumnIndex("accountId"))
                            + cursor.getString(cursor.getColumnIndex("_data"));
                    srcPath = "http://127.0.0.1:" + String.valueOf(TransferIds.getPortMap().get(Integer.valueOf(srcId))) + File.separator
                            + srcId + URLEncoder.encode(srcPath, "UTF-8");
                    // The FTP parameter is appended after encoding, so its '?' stays a literal
                    // query separator.
                    if (srcId == ContentProviderIdManger.FtpContentProviderId) {
                        srcPath += "?ContentProviderId=4102";
                    }
                } else {
                    srcPath = cursor.getString(cursor.getColumnIndex("url"));
                }
                fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
            }
            if (cursor != null) {
                cursor.close();
            }
            
            if (srcPath == null) {
                return false;
            }
            
            InputStream in = openUrl(srcPath);
            if (in == null)
                return false;
            return pipeStream(in, out, fileSize, progressTaskId, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes out on every exit after it was opened, including early returns and
            // exceptions; pipeStream also closes it after a normal copy.
            IoUtils.closeQuietly(out);
        }
    }
    
    /**
     * Copy from {@link InputStream} to {@link OutputStream}.
     * @param in the input stream
     * @param out the output stream
     * @param fileSize the expected number of bytes
     * @param progressTaskId used with {@link CopyProgressHandler}
     * @param finishStreamWhenDone close both streams when the copy ends
     * @return true if the number of bytes copied equals fileSize
     */
    private boolean pipeStream(InputStream in, OutputStream out, final long fileSize,
            final int progressTaskId, final boolean finishStreamWhenDone) {
        
        int bytesRead = 0;
        long copied = 0;
        final int DEFAULT_BUFFER_SIZE = 8192;
        byte buffer[] = new byte[DEFAULT_BUFFER_SIZE];
        //if user cancel transfer,then cancel read and write stream 
        ProgressTask task = CopyProgressHandler.getTaskById(progressTaskId);
        try {
            while (task == null || !task.isFinished()) {
                    bytesRead = in.read(buffer, 0, DEFAULT_BUFFER_SIZE);
                    if (bytesRead == -1)
                        break;
                     out.write(buffer, 0, bytesRead);
                     copied += bytesRead;
                     // Progress is pushed per chunk only for positive ids; postStream passes -1
                     // and sends its id in a request header instead.
                     if(progressTaskId > 0){
                         FeContentProviderClient.updateCopyIntentData(bytesRead, progressTaskId);
                     }
                    Log.e("copyStream","copyStream="+copied+" fileSize="+fileSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (finishStreamWhenDone) {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Example: fileSize 20000 copies 8192 + 8192 + 3616 = 20000 and returns true. A stop after
        // two chunks leaves 16384 and returns false.
        return (copied == fileSize);
    }
    
    /**
     * Reads the source row as copyToLocal does, also taking its mime_type, then posts the stream
     * to the destination provider's loopback endpoint. A GCloud destination gets no URL, so the
     * method returns false.
     */
    public boolean copyToRemote(FeContentProviderClient client, int srcId, int destId, Uri srcUri, Uri destUri, int progressTaskId) {
        InputStream in = null;
        try {
            
            Cursor cursor = client.query(srcUri, null, "_data", null, null);
            String srcPath = null;
            long fileSize = 0;
            String mimeType = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                
                if (srcId != ContentProviderIdManger.GCloudContentProviderId) {
                    srcPath = File.separator + cursor.getString(cursor.getColumnIndex("accountId"))
                            + cursor.getString(cursor.getColumnIndex("_data"));
                    srcPath = "http://127.0.0.1:" + String.valueOf(TransferIds.getPortMap().get(Integer.valueOf(srcId))) + File.separator
                            + srcId + URLEncoder.encode(srcPath, "UTF-8");
                    if (srcId == ContentProviderIdManger.FtpContentProviderId) {
                        srcPath += "?ContentProviderId=4102";
                    }
                } else {
                    srcPath = cursor.getString(cursor.getColumnIndex("url"));
                }
                fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
                mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
            }
            if (cursor != null) {
                cursor.close();
            }
            
            if (srcPath == null) {
                return false;
            }
            
            in = openUrl(srcPath);
            if (in == null)
                return false;
            
            String destPath = null;
            if (destId != ContentProviderIdManger.GCloudContentProviderId) {
                // Unlike the source URL, this path is only destUri's path, encoded, with no
                // accountId prefix.
                destPath = "http://127.0.0.1:" + String.valueOf(TransferIds.getPortMap().get(Integer.valueOf(destId))) + File.separator
                        + destId + URLEncoder.encode(destUri.getPath(), "UTF-8");
                Log.e("copyCrossNet",destPath);
            }
            if (destPath != null) {
                // On this path, pipeStream inside postStream closes in.
                return postStream(in,destPath,fileSize,mimeType,progressTaskId);
            }
    
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when no post was attempted or an exception was thrown; in is closed here on
        // those paths.
        IoUtils.closeQuietly(in);
        return false;
    }
    /**
     * Used to post the stream to the given url.
     * @see FileTransfer#copyToRemote
     */
    private boolean postStream(InputStream in, String path, long fileSize,String mimeType,int progressTaskId) throws IOException {
         URL url = new URL(path);
         HttpURLConnection con = (HttpURLConnection) url.openConnection();
         con.setDoOutput(true);
         con.setDoInput(true);
         con.setUseCaches(false);
         // Content-Length carries the row's _size, while the body is sent in chunked mode with 5
         // KB (5120-byte) chunks.
         con.setRequestProperty("Content-Length", String.valueOf(fileSize));
         con.setRequestProperty("Content-Type", mimeType);
         con.setRequestMethod("POST");
         con.setRequestProperty("Connection", "Keep-Alive");
         con.setRequestProperty("Charset", "UTF-8");
         // The receiving server gets the progress task id through this header, since pipeStream
         // here reports no progress itself.
         con.setRequestProperty("Progress-Task-Id",String.valueOf(progressTaskId));
         con.setChunkedStreamingMode(5 * 1024);
         OutputStream out = con.getOutputStream();
         boolean isPipeStream = pipeStream(in,out,fileSize,-1,true);
         int code = -1;
         // The response code is read only after a full copy; an incomplete copy disconnects and
         // returns false without waiting for a reply.
         if (isPipeStream) {
             code = con.getResponseCode();
             con.disconnect();
         } else {
             con.disconnect();
             return false;
         }
         // Any status other than 200, including other 2xx codes, is treated as failure.
         return (code == 200);
     } 
}
