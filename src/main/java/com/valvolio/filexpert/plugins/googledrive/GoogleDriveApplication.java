/*
 * Supplies the plugin base with this plugin's provider id, its transmit server, its content
 * provider and a home URI. When the sync status changes, it fetches the account's storage quota
 * details with the account's cloud token and stores them as sync settings under that sync id.
 */
package com.valvolio.filexpert.plugins.googledrive;

import android.net.Uri;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.ContentProviderIdManger;
import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderBase;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.transmitserver.TransmitServerBase;

/**
 * 谷歌驱动插件的Application
 */
public class GoogleDriveApplication extends PluginApplicationBase {

    @Override
    public int getAppCode() {
        return ContentProviderIdManger.GoogleDriveContentProviderId;
    }

    @Override
    protected TransmitServerBase createTransmitServer() {
        return new GoogleServer();
    }

    @Override
    protected NetWorkContentProviderBase createContentProvider() {
        GoogleDriveContentProvider provider = new GoogleDriveContentProvider();
        // the provider shares one static context; if the system has not created it yet, attach this one
        if (NetWorkContentProviderBase.context == null) {
            provider.attachInfo(this, null);
        }
        return provider;
    }

    @Override
    public Uri getHomeUri() {
        return Uri.parse("content://obbetra.filexpertcore.contentprovider.googledrive.file/");
    }

    // 同步界面打开时(SyncStarter, 后台线程)取账户的空间信息, 存入同步设置, 取到后同步界面读出显示
    @Override
    public void onStatusChanged(int syncId) {
        // The provider is built lazily here because this callback can run before anything else has
        // created it, and the table and token calls below depend on it.
        if (contentProvider == null) {
            contentProvider = createContentProvider();
        }
        contentProvider.initTable();
        // When the fetch returns null, no setting is written, so the sync screen keeps whatever
        // values were stored before. The quota numbers are stored as decimal strings and read back
        // with SyncManager.getLongValue.
        DriveAbout about = GoogleDriveApi.fetchAbout(contentProvider.getCloudToken(syncId));
        if (about != null) {
            SyncManager.putValue("email", about.userEmail, syncId);
            SyncManager.putValue("totalSize", String.valueOf(about.quotaBytesTotal), syncId);
            SyncManager.putValue("usedSize", String.valueOf(about.quotaBytesUsed), syncId);
        }
    }
}
