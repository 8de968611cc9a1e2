/*
 * Reports upload progress for one copy task and can stop it. Each progress callback checks the
 * shared cancel flag for the task id. If the flag is clear, it broadcasts the byte count. If the
 * flag is set, it closes the source stream and aborts.
 */
package com.valvolio.filexpert.plugins.googledrive;

import multipart.ProgressListener;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderBase;

class CopyProgressListener implements ProgressListener {
    final GoogleDriveContentProvider provider;
    final int taskId;
    final FileInputStream stream;

    CopyProgressListener(GoogleDriveContentProvider provider, int taskId, FileInputStream stream) {
        this.provider = provider;
        this.taskId = taskId;
        this.stream = stream;
    }

    @Override
    public void onProgress(long amount) {
        Log.e("GoogleDrive", amount + "");
        // When the task is cancelled, the CancellationException propagates out of onProgress to
        // whatever drives the upload. A failed close also clears the task's cancel flag.
        if (NetWorkContentProviderBase.getCopyCancel().get(taskId)) {
            try {
                stream.close();
            } catch (IOException e) {
                NetWorkContentProviderBase.setCopyCancel(taskId, false);
                e.printStackTrace();
            }
            throw new java.util.concurrent.CancellationException("upload cancelled");
        }
        NetWorkContentProviderBase.sendUpdateBroadcast(taskId, amount);
    }
}
