package com.valvolio.filexpert.plugins.googledrive;

import multipart.ProgressListener;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderBase;

class CopyProgressListener implements ProgressListener {
    final GoogleDriveContentProvider provider;
    final int accountId;
    final FileInputStream stream;

    CopyProgressListener(GoogleDriveContentProvider provider, int id, FileInputStream stream) {
        this.provider = provider;
        accountId = id;
        this.stream = stream;
    }

    @Override
    public void onProgress(long amount) {
        Log.e("GoogleDrive", amount + "");
        if (NetWorkContentProviderBase.getCopyCancel().get(accountId)) {
            try {
                stream.close();
            } catch (IOException e) {
                NetWorkContentProviderBase.setCopyCancel(accountId, false);
                e.printStackTrace();
            }
            throw new java.util.concurrent.CancellationException("upload cancelled");
        }
        NetWorkContentProviderBase.sendUpdateBroadcast(accountId, amount);
    }
}
