/*
 * Application base for plugins that adds a lazily created transmit server and network content
 * provider on top of FeApplicationBase. Subclasses supply both through the two create factory
 * methods. Each file operation follows the same steps: reject null arguments, create the provider
 * on first use, call initTable, then delegate. A static pluginInstance, set in onCreate after the
 * base setup has finished, exposes this object to other code.
 */
package obbetra.filexpertcore;

import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;

import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkFile;
import obbetra.filexpertcore.database.TableDao;
import obbetra.filexpertcore.transmitserver.TransmitServerBase;

public abstract class PluginApplicationBase extends FeApplicationBase {
	/**
	 * Assigned after super.onCreate, so it is still null while the base class initializes.
	 */
	private static PluginApplicationBase pluginInstance;

	// 传送服务器模块
	protected TransmitServerBase transmitServer;
	// 数据提供服务器模块
	protected NetWorkContentProviderBase contentProvider;

	// 创建Application Class对象
	@Override
	public void onCreate() {
		super.onCreate();
		pluginInstance = this;
	}

	// 初始化传送服务器并开启服务
	public void startTransmitServer() {
		// Created once and reused; stopTransmitServer clears it, so the next start builds a fresh
		// server instead of reusing a stopped one.
		if (transmitServer == null) {
			transmitServer = createTransmitServer();
		}
		transmitServer.startServing(false);
	}

	// 停止传送服务器的服务
	public void stopTransmitServer() {
		if (transmitServer != null) {
			transmitServer.notifyStop();
			transmitServer = null;
		}
	}

	// 设置传送服务器的状态变化
	public void onStatusChanged(int status) {
	}

	// 设置传送服务器的路径变化
	public void onPathChanged(String url) {
	}

	// 打开网盘数据提供服务
	public InputStream openStream(String file) {
		// A null name returns null without creating the provider.
		if (file == null)
			return null;
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		// initTable runs before every delegated call, not only when the provider is first created.
		contentProvider.initTable();
		return contentProvider.getInputStream(file);
	}

	// 上传网盘数据提供服务
	public boolean uploadStream(String file, InputStream input, long length,
			int mode) {
		if (file == null)
			return false;
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		contentProvider.initTable();
		// length and mode are passed to the provider unchanged.
		return contentProvider.uploadFile(file, input, length, mode);
	}

	// 获取文件信息
	public Bundle getFileInfo(String file) {
		if (file == null)
			return null;
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		contentProvider.initTable();
		return contentProvider.getFileInfo(file);
	}

	// 获取当前网盘数据实例
	public static PluginApplicationBase getPluginInstance() {
		return pluginInstance;
	}
	
	// 获取当前页面下文件内容
	public android.support.v4.util.ArrayMap<String, NetWorkFile> getFiles(Uri uri, Uri marker) {
		if (uri == null) {
			return null;
		}
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		contentProvider.initTable();
		// marker is forwarded as given and may be null.
		return contentProvider.getFiles(uri, marker);
	}
	
	// 获取文件内容
	public NetWorkFile getFile(Uri uri) {
		if (uri == null) {
			return null;
		}
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		contentProvider.initTable();
		return contentProvider.getFile(uri);
	}
	
	// 上传文件提供服务
	public boolean uploadFile(String path, Uri uri, long length) {
		if (path == null || uri == null) {
			return false;
		}
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		contentProvider.initTable();
		// This overload takes a local path and a target uri, unlike uploadStream, which takes an
		// open stream.
		return contentProvider.uploadFile(path, uri, length);
	}
	
	// 下载文件提供服务
	public boolean downloadFile(Uri uri, String filePath, long length) {
		if (uri == null || filePath == null) {
			return false;
		}
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		contentProvider.initTable();
		return contentProvider.downloadFile(uri, filePath, length);
	}
	
	// 创建文件夹
	public boolean makeDir(Uri uri) {
		if (uri == null) {
			return false;
		}
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		contentProvider.initTable();
		String uriString = uri.toString();
		Uri parentUri = Uri.parse(uriString.substring(0, uriString.lastIndexOf("/")));
		String fileName = uriString.substring(uriString.lastIndexOf("/") + 1);
		return (contentProvider.makeDir(parentUri, fileName) == 1);
	}
	
	// 删除文件或文件夹
	public boolean deleteFiles(Uri uri) {
		if (uri == null) {
			return false;
		}
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		contentProvider.initTable();
		// Any result other than exactly 1 is reported as failure.
		return (contentProvider.deleteFiles(uri) == 1);
	}
	
	// 重命名文件或文件夹
	public boolean rename(Uri uri, Uri newName) {
		if (uri == null || newName == null) {
			return false;
		}
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		contentProvider.initTable();
		return contentProvider.rename(uri, newName);
	}
	
	// 获取同步信息
	public TableDao getSyncTable() {
		// Unlike the file operations, this does not call initTable first, and neither does
		// getAccountId.
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		return contentProvider.getSyncTable();
	}

	// 初始化传送服务器
	protected abstract TransmitServerBase createTransmitServer();

	// 初始化网盘数据提供服务器
	protected abstract NetWorkContentProviderBase createContentProvider();

	// 获取用户网盘账户id
	public int getAccountId(Uri uri) {
		if (contentProvider == null) {
			contentProvider = createContentProvider();
		}
		return contentProvider.getAccountId(uri);
	}
	
	/**
	 * The default returns null; subclasses override it.
	 */
	public Uri getHomeUri() {
		return null;
	}
}
