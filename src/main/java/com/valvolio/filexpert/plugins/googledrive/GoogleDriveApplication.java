package com.valvolio.filexpert.plugins.googledrive;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderBase;
import obbetra.filexpertcore.transmitserver.TransmitServerBase;

/**
 * 谷歌驱动插件的Application
 */
public class GoogleDriveApplication extends PluginApplicationBase {

    @Override
    public int getAppCode() {
        return 4100;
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
}
