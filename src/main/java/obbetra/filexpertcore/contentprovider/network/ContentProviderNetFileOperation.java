/*
 * Defines the operations a cloud-storage back end supplies: listing, fetching, copying,
 * transferring, searching and changing remote files addressed by Uri, with NetWorkFile as the
 * record for one remote entry. The int-returning methods that change files use the status codes in
 * the interface comment. Downloads and uploads also take a progressTaskId argument next to the
 * stream they read or write.
 */
package obbetra.filexpertcore.contentprovider.network;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.util.List;

import valvolio.Gfile.GFileOutputStream;

/**
 * 网盘插件的文件操作接口。
 * 返回int的操作: 0 失败, 1 成功, 2 已存在, 3 错误操作 (同 FeContentProviderContractBase.CallKeys)
 */
public interface ContentProviderNetFileOperation {

	public List<NetWorkFile> getFiles(Uri uri, String netToken);

	public NetWorkFile getFile(int parentId, Uri uri);

	public NetWorkFile copyFile(Uri srcUri, Uri desDir);

	public boolean downloadFile(Uri uri, String path, GFileOutputStream outStream, boolean silent, int progressTaskId);

	public NetWorkFile uploadFile(String path, Uri desDir, FileInputStream inputStream, long length, int progressTaskId);

	public int makeDir(Uri parentUri, String name);

	public int renameTo(Uri srcUri, Uri desUri);

	public int deleteFiles(Uri uri);

	public int deleteFile(Uri uri);

	public int createNewFile(Uri parentUri, String name);

	public String getCloudToken(int accountId);

	public Bundle cloudCopyInterface(String method, Bundle args);

	public Cursor searchFile(Uri uri, String[] selectionArgs, String sortOrder);

	public String getFileName(Object file);

	public int getAccountId(Uri uri);
}
