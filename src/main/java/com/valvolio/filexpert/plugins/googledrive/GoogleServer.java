/*
 * Configures the shared transmit server for Drive. Its servlet prefix is the provider's id, and it
 * listens on port 10012 and secure port 10014.
 */
package com.valvolio.filexpert.plugins.googledrive;

import obbetra.filexpertcore.contentprovider.ContentProviderIdManger;
import obbetra.filexpertcore.transmitserver.TransmitServerBase;

public class GoogleServer extends TransmitServerBase {
    @Override
    protected int getServletPrefix() {
        return ContentProviderIdManger.GoogleDriveContentProviderId;
    }

    @Override
    protected int getPort() {
        return 10012;
    }

    @Override
    protected int getSecurePort() {
        return 10014;
    }
}
