/*
 * An Android service that turns command intents into work. Folder scans and single transfers are
 * queued on one worker thread. A daemon Timer drives a per-account elapsed-seconds counter, a
 * one-shot timeout and optional periodic resyncs. Each scan first claims the account through
 * SyncManager.beginSync and records the roots, and FolderSyncCall releases the claim when it ends.
 * Transfer futures are kept per account, so stop commands or the timeout can cancel what is still
 * pending. Per-account FileSyncObserver instances watch the local root between startWatching and
 * stopWatching, and onDestroy stops them all and shuts down the timer and executor.
 */
package obbetra.filexpertcore.sync;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract;
import obbetra.filexpertcore.sync.task.DeleteLocalTask;
import obbetra.filexpertcore.sync.task.DeleteTask;
import obbetra.filexpertcore.sync.task.DownloadTask;
import obbetra.filexpertcore.sync.task.RenameTask;
import obbetra.filexpertcore.sync.task.SyncFolderTask;
import obbetra.filexpertcore.sync.task.SyncServiceStarter;
import obbetra.filexpertcore.sync.task.UploadTask;
import obbetra.filexpertcore.utils.FileUtils;

/**
 * 同步服务: 接收 SyncServiceStarter 发来的命令 (SyncConstants.syncCommandKey),
 * 在一个工作线程上依次执行同步任务, 监视本地同步目录。
 */
public class SyncService extends Service {

    // 一次同步超过这个时间仍未完成, 取消剩下的任务
    private static final long SYNC_TIMEOUT = 30 * 60 * 1000L;

    /**
     * Volatile so the write in onDestroy is visible to other threads, such as the SyncWaiter
     * thread that is handed this service.
     */
    volatile boolean running;

    // 单线程: 任务按入队顺序执行(先建文件夹再上传其中的文件)
    private ExecutorService executor;
    /**
     * Created as a daemon timer so its thread does not keep the process alive. Counter, timeout
     * and periodic tasks all run on that one timer thread.
     */
    private Timer timer;
    /**
     * An insertion-ordered map from future to task for each account. The task is kept beside its
     * future so cancelTransfers can also call DownloadTask.cancel on downloads.
     */
    private final SparseArray<Map<Future<?>, Callable<?>>> transferTasks = new SparseArray<Map<Future<?>, Callable<?>>>();
    private final SparseArray<TimerTask> counterTasks = new SparseArray<TimerTask>();
    private final SparseArray<TimerTask> timeoutTasks = new SparseArray<TimerTask>();
    private final SparseArray<FileSyncObserver> observers = new SparseArray<FileSyncObserver>();
    private TimerTask periodicTask;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        executor = Executors.newSingleThreadExecutor();
        timer = new Timer(true);
        // The waiter receives the service itself and is marked daemon so it cannot block process
        // exit.
        Thread waiter = new Thread(new SyncWaiter(this));
        waiter.setDaemon(true);
        waiter.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleCommand(intent);
        }
        // The service is not restarted after the system kills it, so queued work is lost until a
        // new command arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        // Observers are stopped under the same lock the watch methods hold, so startWatching
        // cannot add one in the middle of this loop.
        synchronized (this) {
            for (int i = 0; i < observers.size(); i++) {
                observers.valueAt(i).stopWatching();
            }
            observers.clear();
        }
        // The timer is cancelled before the executor shuts down, so no counter, timeout or
        // periodic task fires during shutdown. shutdownNow then interrupts the running task and
        // drops queued ones.
        timer.cancel();
        executor.shutdownNow();
        super.onDestroy();
    }

    private void handleCommand(Intent intent) {
        // Missing extras fall back to command 0 (ignored by default), account 1, the automatic
        // sync type, and the current time as the history key.
        int command = intent.getIntExtra(SyncConstants.syncCommandKey, 0);
        int syncId = intent.getIntExtra(SyncConstants.accountIdKey, 1);
        int syncType = intent.getIntExtra(SyncConstants.syncTypeKey, SyncHistoryContract.CallKeys.AUTO_SYNC);
        long syncTime = intent.getLongExtra(SyncConstants.historyKey, SyncDateUtils.currentMillis());
        String localPath = intent.getStringExtra(SyncConstants.localFilePathKey);
        Uri netUri = intent.getParcelableExtra(SyncConstants.netFileUriKey);

        switch (command) {
            case 1: // 同步一个文件夹
                startFolderSync(localPath, netUri, syncType, syncId);
                break;
            case 2: // 按账户设置同步
                // Command 2 rebuilds the sync from saved settings. startFolderSync returns without
                // effect if either setting is unset.
                startFolderSync(SyncManager.getSyncPath(syncId), SyncManager.getSyncUri(syncId),
                        SyncHistoryContract.CallKeys.AUTO_SYNC, syncId);
                break;
            case 3: // 停止监视本地目录, 取消排队的任务
                cancelTransfers(syncId);
                stopWatching(syncId);
                break;
            case 4: // 开始监视本地目录
                startWatching(syncId);
                break;
            case 5: // 同步结束
            case 16: // 队列中的任务都已完成, 或用户停止了同步
            case 18: // 同步失败
                finishSync(syncId);
                break;
            case 7:
                // Commands 7 to 11 each wrap one task and queue it per account through
                // submitTransfer, so later cancel commands can reach it.
                submitTransfer(syncId, new UploadTask(localPath, netUri, syncTime, syncType, syncId));
                break;
            case 8:
                submitTransfer(syncId, new DownloadTask(localPath, netUri, syncTime, syncType, syncId));
                break;
            case 9:
                submitTransfer(syncId, new DeleteTask(netUri, syncTime, syncType, syncId));
                break;
            case 10:
                submitTransfer(syncId, new DeleteLocalTask(localPath, syncTime, syncType, syncId));
                break;
            case 11:
                Uri oldUri = intent.getParcelableExtra(SyncConstants.oldFilePathKey);
                Uri newUri = intent.getParcelableExtra(SyncConstants.newFilePathKey);
                submitTransfer(syncId, new RenameTask(oldUri, newUri, syncTime, syncType, syncId));
                break;
            case 12: // 定时同步
                setSyncPeriod(intent.getLongExtra(SyncConstants.syncPeriod, 0));
                break;
            case 15: // 取消还在排队的任务
                cancelTransfers(syncId);
                break;
            case 17: // 监视新建的文件夹
                addWatchPath(syncId, localPath);
                break;
            default:
                break;
        }
    }

    private synchronized void startFolderSync(String localPath, Uri netUri, int syncType, int syncId) {
        // An empty path, a null URI or an account that is already scanning makes this a no-op, so
        // duplicate requests during a scan are dropped.
        if (TextUtils.isEmpty(localPath) || netUri == null) {
            return;
        }
        if (!SyncManager.beginSync(syncId)) {
            return;
        }
        // Both roots get a trailing separator before setSyncRoot's string comparison, so
        // "/sdcard/Sync" and "/sdcard/Sync/" count as the same root.
        String localRoot = FileUtils.withTrailingSeparator(localPath);
        Uri netRoot = Uri.parse(FileUtils.withTrailingSeparator(netUri.toString()));
        SyncManager.setSyncRoot(localRoot, netRoot, syncId);

        SyncStatus status = SyncManager.getSyncStatus(syncId);
        // The status is zeroed and moved to stage 2 before the counter starts, so the new run does
        // not show counts left from the previous one.
        status.reset();
        status.setStage(2);
        status.setSyncStartTime(SyncDateUtils.nowMillis());
        startCounter(syncId, status);

        // 手动同步由同步界面发起, 自动同步需要通知界面
        if (syncType == SyncHistoryContract.CallKeys.AUTO_SYNC) {
            Intent started = new Intent(SyncConstants.startSyncKey);
            started.setPackage(getPackageName());
            sendBroadcast(started);
        }
        // The scan runs on the single worker behind anything already queued. The wrapper releases
        // the scanning claim even if the task throws.
        executor.submit(new FolderSyncCall(new SyncFolderTask(localRoot, netRoot, syncType, syncId), syncId));
    }

    private synchronized void submitTransfer(int syncId, Callable<?> task) {
        Map<Future<?>, Callable<?>> futures = transferTasks.get(syncId);
        if (futures == null) {
            futures = new LinkedHashMap<Future<?>, Callable<?>>();
            transferTasks.put(syncId, futures);
        }
        // Finished futures are pruned on each submit, so the map holds only work that may still be
        // pending.
        Iterator<Future<?>> it = futures.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        futures.put(executor.submit(task), task);
    }

    private synchronized void cancelTransfers(int syncId) {
        Map<Future<?>, Callable<?>> futures = transferTasks.get(syncId);
        if (futures != null) {
            for (Map.Entry<Future<?>, Callable<?>> entry : futures.entrySet()) {
                // cancel(false) does not interrupt a task that is already running. When cancel
                // succeeds on a DownloadTask, that task's own cancel is called as well.
                if (entry.getKey().cancel(false) && entry.getValue() instanceof DownloadTask) {
                    ((DownloadTask) entry.getValue()).cancel();
                }
            }
            // The map is cleared whatever each cancel returned, so finished futures are forgotten
            // too.
            futures.clear();
        }
    }

    // 每秒计数一次, 即同步用去的秒数
    private synchronized void startCounter(int syncId, SyncStatus status) {
        // Any counter and timeout left from an earlier run of the same account are cancelled
        // first, so each account has at most one of each.
        stopTimers(syncId);
        status.setElapsedSeconds(0);
        TimerTask counter = new SyncCounterTask(this, status);
        counterTasks.put(syncId, counter);
        // The counter first fires after one second and then every 1000 ms. The timeout fires once
        // after SYNC_TIMEOUT.
        timer.schedule(counter, 1000, 1000);
        TimerTask timeout = new SyncTimeoutTask(this, status, syncId);
        timeoutTasks.put(syncId, timeout);
        timer.schedule(timeout, SYNC_TIMEOUT);
    }

    private synchronized void stopTimers(int syncId) {
        TimerTask counter = counterTasks.get(syncId);
        if (counter != null) {
            counter.cancel();
            counterTasks.remove(syncId);
        }
        TimerTask timeout = timeoutTasks.get(syncId);
        if (timeout != null) {
            timeout.cancel();
            timeoutTasks.remove(syncId);
        }
    }

    // stage 100: 同步完成 (SyncStatusTask)
    private synchronized void finishSync(int syncId) {
        // Timers stop and the history row is written before stage 100 is set, so once the stage
        // reports completion the history is already saved.
        stopTimers(syncId);
        SyncManager.saveSyncHistory(syncId);
        SyncManager.getSyncStatus(syncId).setStage(100);
    }

    /**
     * 同步超时(SyncTimeoutTask): 取消排队的任务并结束本次同步。
     * 必须是 public: API 35 的 Service 有同名的 onTimeout(int), 只对前台服务调用, 本服务不是前台服务。
     */
    public synchronized void onTimeout(int syncId) {
        cancelTransfers(syncId);
        finishSync(syncId);
    }

    private synchronized void startWatching(int syncId) {
        // The roots come from the saved settings and are set again, which clears the records if
        // they differ from the current pair.
        String path = SyncManager.getSyncPath(syncId);
        Uri uri = SyncManager.getSyncUri(syncId);
        if (TextUtils.isEmpty(path) || uri == null) {
            return;
        }
        String localRoot = FileUtils.withTrailingSeparator(path);
        SyncManager.setSyncRoot(localRoot, Uri.parse(FileUtils.withTrailingSeparator(uri.toString())), syncId);

        // Any existing observer for the account is stopped first, so only one observer watches
        // each account's root.
        stopWatching(syncId);
        // 监视器的根目录不带末尾的"/", 事件路径为 根目录/文件名
        String observedRoot = localRoot.length() > 1 ? localRoot.substring(0, localRoot.length() - 1) : localRoot;
        FileSyncObserver observer = new FileSyncObserver(observedRoot, FileSyncObserver.defaultMask, syncId);
        observers.put(syncId, observer);
        observer.startWatching();
    }

    private synchronized void stopWatching(int syncId) {
        FileSyncObserver observer = observers.get(syncId);
        if (observer != null) {
            observer.stopWatching();
            observers.remove(syncId);
        }
    }

    private synchronized void addWatchPath(int syncId, String localPath) {
        FileSyncObserver observer = observers.get(syncId);
        if (observer != null && !TextUtils.isEmpty(localPath)) {
            // Applies the same trimming as the observer root, so "/sdcard/Sync/new/" is watched as
            // "/sdcard/Sync/new".
            String path = localPath.endsWith(File.separator) && localPath.length() > 1
                    ? localPath.substring(0, localPath.length() - 1) : localPath;
            observer.addWatchPath(path);
        }
    }

    private synchronized void setSyncPeriod(long period) {
        // Any earlier schedule is cancelled first, and a period of 0 or less just turns periodic
        // sync off.
        if (periodicTask != null) {
            periodicTask.cancel();
            periodicTask = null;
        }
        if (period > 0) {
            // A new task is created each time because a cancelled TimerTask cannot be scheduled
            // again. The first delay equals the period, both in milliseconds.
            periodicTask = new PeriodicSyncTask();
            timer.schedule(periodicTask, period, period);
        }
    }

    /**
     * 执行文件夹同步, 结束时(包括出错)释放该账户的扫描标记
     */
    static class FolderSyncCall implements Callable<Object> {
        final SyncFolderTask task;
        final int syncId;

        FolderSyncCall(SyncFolderTask task, int syncId) {
            this.task = task;
            this.syncId = syncId;
        }

        @Override
        public Object call() throws Exception {
            try {
                return task.call();
            } finally {
                // The finally block releases the scanning claim even when the task throws or is
                // interrupted; otherwise beginSync would refuse every later scan of this account.
                SyncManager.finishSync(syncId);
            }
        }
    }

    /**
     * 定时同步当前的同步目录
     */
    static class PeriodicSyncTask extends TimerTask {
        @Override
        public void run() {
            // Uses whatever root pair was set last, together with currentSyncId. Nothing happens
            // until a pair has been set, and the work goes through SyncServiceStarter instead of
            // running on the timer thread.
            String localRoot = SyncManager.getLocalRoot();
            String netRoot = SyncManager.getNetRoot();
            int syncId = SyncManager.getCurrentSyncId();
            if (!TextUtils.isEmpty(localRoot) && !TextUtils.isEmpty(netRoot)) {
                SyncServiceStarter.requestFileSync(localRoot, Uri.parse(netRoot),
                        SyncHistoryContract.CallKeys.AUTO_SYNC, syncId);
            }
        }
    }
}
