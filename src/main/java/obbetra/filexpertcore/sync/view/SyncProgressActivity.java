/*
 * Shows the sync state of one account, chosen by an intent extra, and lets the user start or stop
 * that sync. onCreate binds the views, wires the toolbar menu and loads the shared SyncStatus from
 * SyncManager. It may then start a sync at once and refresh the account status on a worker thread.
 * While a sync is at stage 2, a 500 ms Timer runs SyncStatusTask, which reads syncSession off the
 * UI thread and posts ProgressUpdater or CompletionUpdater back to it. Menu item 0 switches
 * between a start button and StopSyncListener as syncs begin and end.
 */
package obbetra.filexpertcore.sync.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import obbetra.filexpertcore.ColorRes;
import obbetra.filexpertcore.DrawableResIds;
import obbetra.filexpertcore.LayoutRes;
import obbetra.filexpertcore.MenuRes;
import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.ViewResIds;
import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract;
import obbetra.filexpertcore.sync.SyncConstants;
import obbetra.filexpertcore.sync.SyncDateUtils;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.sync.SyncStatus;
import obbetra.filexpertcore.sync.task.SyncServiceStarter;
import obbetra.filexpertcore.utils.CommonUtils;

public class SyncProgressActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate; the helper classes reach runOnUiThread and finish through it.
     */
    Activity activity;
    Toolbar toolbar;
    private TextView syncStartView;
    TextView syncFinishView, lastTimeView, syncStatusView, currentSyncView, currentSyncFileView;
    private TextView uploadCountView, downloadCountView, deleteLocalView, deleteCloudView;
    LinearLayout currentSyncLayout;
    private TextView emailView, totalSizeView, usedSizeView, sharedSizeView, leftSizeView;

    int syncId;
    /**
     * Keeps at most one poller alive: startProgressTimer cancels the old timer before creating a
     * new one.
     */
    Timer progressTimer;
    /**
     * Session object from SyncManager for syncId; it is written on the UI thread and read on every
     * tick by SyncStatusTask's timer thread.
     */
    SyncStatus syncSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.sync_progress_layout);

        activity = this;
        // receiver is already set here, because field initializers run in the constructor before
        // onCreate.
        registerReceiver(receiver, new IntentFilter(SyncConstants.startSyncKey));

        // The order matters. The id is needed by every later step, and the views and the inflated
        // menu must exist before listeners and texts are set. loadSyncInfo must also assign
        // syncSession before startAutoSyncIfRequested, whose startSync calls syncSession.reset().
        readSyncId();
        bindViews();
        setupMenuListeners();
        loadSyncInfo();
        startAutoSyncIfRequested();
        startBackgroundSync();
    }

    private void startAutoSyncIfRequested() {
        Intent intent = getIntent();
        // The same key names both this boolean extra and the broadcast action registered in
        // onCreate.
        if (intent != null && intent.getBooleanExtra(SyncConstants.startSyncKey, false)) {
            startSync(true, SyncHistoryContract.CallKeys.AUTO_SYNC);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // There are three cases: an unavailable account shows the failure message; a network
        // status of 0 or an empty sync path shows the unavailable message; otherwise the row is
        // hidden, and a running sync's next ProgressUpdater tick shows it again.
        if (!SyncManager.isAvailable(syncId)) {
            currentSyncView.setText(getString(StringResourceIds.sync_failure));
            currentSyncFileView.setText(StringResourceIds.sync_failure_check);
            currentSyncView.setTextColor(getResources().getColor(ColorRes.syncing_text));
            currentSyncFileView.setTextColor(getResources().getColor(ColorRes.syncing_text));
            currentSyncLayout.setVisibility(View.VISIBLE);
        } else if (SyncManager.getNetworkStatus(syncId) == 0 || TextUtils.isEmpty(SyncManager.getSyncPath(syncId))) {
            currentSyncView.setText(getString(StringResourceIds.sync_unavai));
            currentSyncFileView.setText(StringResourceIds.sync_unavai_check);
            currentSyncView.setTextColor(getResources().getColor(ColorRes.syncing_text));
            currentSyncFileView.setTextColor(getResources().getColor(ColorRes.syncing_text));
            currentSyncLayout.setVisibility(View.VISIBLE);
        } else {
            currentSyncLayout.setVisibility(View.GONE);
        }
        // Paired with setActive(false) in onDestroy rather than onPause, so the flag stays true
        // while the activity sits stopped in the background.
        SyncManager.setActive(true);
    }

    private void readSyncId() {
        Intent intent = getIntent();
        // Falls back to account 1 when there is no intent or the extra is absent.
        syncId = intent != null ? intent.getIntExtra(SyncConstants.accountIdKey, 1) : 1;
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(ViewResIds.toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        toolbar.inflateMenu(MenuRes.menu_sync_info);

        syncStartView = (TextView) findViewById(ViewResIds.sync_start);
        syncFinishView = (TextView) findViewById(ViewResIds.sync_finish);
        lastTimeView = (TextView) findViewById(ViewResIds.last_time);
        syncStatusView = (TextView) findViewById(ViewResIds.sync_status);
        currentSyncLayout = (LinearLayout) findViewById(ViewResIds.current_sync_layout);
        currentSyncView = (TextView) findViewById(ViewResIds.current_sync);
        currentSyncFileView = (TextView) findViewById(ViewResIds.current_sync_file);
        uploadCountView = (TextView) findViewById(ViewResIds.upload_file_count);
        downloadCountView = (TextView) findViewById(ViewResIds.download_file_count);
        deleteLocalView = (TextView) findViewById(ViewResIds.delete_local);
        deleteCloudView = (TextView) findViewById(ViewResIds.delete_cloud);
        emailView = (TextView) findViewById(ViewResIds.email);
        totalSizeView = (TextView) findViewById(ViewResIds.totalSize);
        usedSizeView = (TextView) findViewById(ViewResIds.usedSize);
        sharedSizeView = (TextView) findViewById(ViewResIds.sharedSize);
        leftSizeView = (TextView) findViewById(ViewResIds.leftSize);
    }

    private void loadSyncInfo() {
        syncSession = SyncManager.getSyncStatus(syncId);
        // A sync that is already running keeps its own start time; otherwise the shown start is
        // now.
        long syncTime = (syncSession.getStage() == 2) ? syncSession.getSyncStartTime() : SyncDateUtils.nowMillis();
        syncSession.setSyncStartTime(syncTime);
        syncStartView.setText(SyncDateUtils.formatTime(syncTime));
        syncFinishView.setText("");

        // The counters start at zero, with each & in the template replaced by 0; if a sync is
        // running, the first timer tick 500 ms later overwrites them.
        syncStatusView.setText(getString(StringResourceIds.status_completed));
        String filesText = getString(StringResourceIds.sync_files_number).replace("&", "0");
        uploadCountView.setText(filesText);
        downloadCountView.setText(filesText);
        deleteLocalView.setText(filesText);
        deleteCloudView.setText(filesText);
        showQuota();

        // stage 2: a sync is already running, keep tracking it
        if (syncSession.getStage() == 2) {
            startProgressTimer();
        }
    }

    // 账户的空间信息: 打开时为上次取到的, 取到新的后(SyncStarter)再显示一次
    final void showQuota() {
        // The remaining space is total minus used, so 15 GB total with 4 GB used shows 11 GB; the
        // shared size is shown but not subtracted.
        long totalSize = SyncManager.getLongValue("totalSize", syncId);
        long usedSize = SyncManager.getLongValue("usedSize", syncId);
        long shareSize = SyncManager.getLongValue("sharedSize", syncId);
        emailView.setText(SyncManager.getStringValue("email", syncId));
        totalSizeView.setText(CommonUtils.formatFileSize(totalSize));
        usedSizeView.setText(CommonUtils.formatFileSize(usedSize));
        sharedSizeView.setText(CommonUtils.formatFileSize(shareSize));
        leftSizeView.setText(CommonUtils.formatFileSize(totalSize - usedSize));
    }

    private void setupMenuListeners() {
        toolbar.setTitleTextColor(getResources().getColor(ColorRes.top_toolbar_txt_color));
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            // Each item gets a ToolbarMenuListener holding its position; item 0's listener is
            // later replaced by StopSyncListener and ManualSyncListener.
            toolbar.getMenu().getItem(i).setOnMenuItemClickListener(new ToolbarMenuListener(this, i));
        }
    }

    final void openSyncSettings() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("obbetra.filexpert", "obbetra.filexpert.setting.SyncSettingActivity"));
        startActivity(intent);
    }

    final void openSyncHistory() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("obbetra.filexpert", "obbetra.filexpert.sync.SyncHistoryActivity"));
        intent.putExtra("syncSelectUri", PluginApplicationBase.getPluginInstance().getHomeUri().toString());
        intent.putExtra(SyncConstants.providerIdKey, PluginApplicationBase.getPluginInstance().getAppCode());
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        startActivity(intent);
    }

    void startSync(boolean forceStart, int callKey) {
        String path = SyncManager.getSyncPath(syncId);
        Uri uri = SyncManager.getSyncUri(syncId);
        // Does nothing, not even a UI change, when the account is unavailable or the network
        // status is 0.
        if (!SyncManager.isAvailable(syncId) || SyncManager.getNetworkStatus(syncId) == 0) {
            return;
        }

        // Only forceStart sends the request to the sync service; without it the screen is just
        // reset into the running state and polling starts.
        if (forceStart) {
            SyncServiceStarter.requestFileSync(path, uri, callKey, syncId);
        }

        syncSession.reset();
        long now = SyncDateUtils.nowMillis();
        syncSession.setSyncStartTime(now);
        syncStatusView.setText(getString(StringResourceIds.sync_network_progress));
        currentSyncView.setText(getString(StringResourceIds.sync_ing));
        currentSyncFileView.setText("");
        currentSyncView.setTextColor(getResources().getColor(ColorRes.top_toolbar_bg));
        currentSyncFileView.setTextColor(getResources().getColor(ColorRes.top_toolbar_bg));
        currentSyncLayout.setVisibility(View.VISIBLE);
        syncStartView.setText(SyncDateUtils.formatTime(now));
        syncFinishView.setText("");
        lastTimeView.setText("");
        startProgressTimer();
    }

    private void startProgressTimer() {
        // Cancelling the previous timer keeps a single poller, so updates are not posted twice per
        // tick.
        if (progressTimer != null) progressTimer.cancel();
        progressTimer = new Timer();
        TimerTask progressTask = new SyncStatusTask(this);
        progressTimer.schedule(progressTask, 500, 500);
        // Marking the session as stage 2 makes the ticks show progress until the session reports
        // stage 100.
        syncSession.setStage(2);
        MenuItem startItem = toolbar.getMenu().getItem(0);
        startItem.setIcon(DrawableResIds.forbiden_sync);
        startItem.setOnMenuItemClickListener(new StopSyncListener(this));
    }

    final void refreshFileCounts() {
        // One template serves all four counters: each & is replaced by the matching count, so 3
        // uploads puts 3 where & stood.
        String text = getString(StringResourceIds.sync_files_number);
        String uploadText = text.replace("&", String.valueOf(syncSession.getUploadCount()));
        uploadCountView.setText(uploadText);
        String downloadText = text.replace("&", String.valueOf(syncSession.getDownloadCount()));
        downloadCountView.setText(downloadText);
        String deleteLocalText = text.replace("&", String.valueOf(syncSession.getDeleteLocalCount()));
        deleteLocalView.setText(deleteLocalText);
        String deleteCloudText = text.replace("&", String.valueOf(syncSession.getDeleteCloudCount()));
        deleteCloudView.setText(deleteCloudText);
    }

    private BroadcastReceiver receiver = new SyncStartReceiver(this);

    private void startBackgroundSync() {
        // SyncStarter runs on a new thread so its status call stays off the UI thread.
        new Thread(new SyncStarter(this)).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting to this destroyed activity, and the receiver
        // is released to match its registration in onCreate.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        unregisterReceiver(receiver);
        SyncManager.setActive(false);
    }
}
