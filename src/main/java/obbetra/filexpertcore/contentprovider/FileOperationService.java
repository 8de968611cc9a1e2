/*
 * Runs file jobs sent in by intents on background threads. The jobs are copy, move, delete, shred,
 * move to and restore from the recycle bin, and two safebox transfers. onStartCommand queues each
 * intent on a single-thread executor keyed by the task id extra, so intents with the same task id
 * run one after another in arrival order, while different task ids run side by side.
 * onHandleIntent picks the job from the "action" extra. Each job builds an FeContentProviderClient
 * for the provider that owns the URIs and reports progress through the handler registered under
 * the same task id.
 */
package obbetra.filexpertcore.contentprovider;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import valvolio.Gfile.GFile;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.activity.safebox.SafeboxPasteHelper;
import obbetra.filexpertcore.activity.safebox.SafeboxTransferHelper;
import obbetra.filexpertcore.contentprovider.local.LocalContentProviderContract;
import obbetra.filexpertcore.contentprovider.recyclebin.RecycleBinContentProviderContract;
import obbetra.filexpertcore.database2.SearchCache;
import obbetra.filexpertcore.feprogress.CopyProgressHandler;
import obbetra.filexpertcore.feprogress.DeleteProgressHandler;
import obbetra.filexpertcore.feprogress.RestoreProgressHandler;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.FileUtils;

public  class FileOperationService extends Service {
    /**
     * Executors keyed by task id. onStartCommand adds entries and reuses them for later intents
     * with the same id, which keeps that task's jobs serialized.
     */
    private ArrayMap<Integer, ExecutorService> copyThreadPools = null;

    /**
     * Binding returns no interface, so callers drive the service only through started intents.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        this.copyThreadPools = new ArrayMap();
    }

    public int onStartCommand(Intent intent, int flags, int startid) {
        // A null intent can arrive when the system restarts a service, and then there is no job to
        // run.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startid);
        }
        Thread th = new Thread() {
            public void run() {
                FileOperationService.this.onHandleIntent(intent);
            }
        };
        // The intent must carry extras, because getExtras() is used without a check. A missing id
        // reads as 0, so all such intents share one queue.
        int taskid = intent.getExtras().getInt("intent_operation_task_id");
        // Reuses the task's executor if there is one, otherwise creates a new single-thread one.
        // The put below stores it in either case.
        ExecutorService copyThreadPool = this.copyThreadPools.containsKey(taskid) ? this.copyThreadPools.get(taskid) : Executors.newSingleThreadExecutor();
        this.copyThreadPools.put(taskid, copyThreadPool);
        // The Thread object serves only as a Runnable and runs on the executor's thread. It is
        // never started on its own.
        copyThreadPool.execute(th);
        return super.onStartCommand(intent, flags, startid);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The "action" extra must be present, since equals is called on it directly. An unknown action
     * does nothing.
     */
    final void onHandleIntent(Intent intent) {
        if (intent.getStringExtra("action").equals("copy")) {
            copy(intent);
        } else if (intent.getStringExtra("action").equals("delete")) {
            delete(intent);
        } else if (intent.getStringExtra("action").equals("shrreder")) {
            shredderFile(intent);
        } else if (intent.getStringExtra("action").equals("move")) {
            move(intent);
        } else if (intent.getStringExtra("action").equals("copyToSafebox")) {
            SafeboxTransferHelper.moveWithProgress(intent);
        } else if (intent.getStringExtra("action").equals("deleteToRecycle")) {
            deleteToRecycle(intent);
        } else if (intent.getStringExtra("action").equals("restoreFromRecycle")) {
            restoreFromRecycle(intent);
        } else if (intent.getStringExtra("action").equals("restOldSafebox")) {
            SafeboxPasteHelper.moveToSafebox(intent);
        }
    }

    /**
     * Copies one source URI into desDir through the source provider's client, then settles the
     * progress task once every item of the task has been counted.
     */
    private void copy(Intent intent) {
        Bundle bundle = intent.getExtras();
        Uri urisrc = bundle.getParcelable("srcUri");
        Uri desDir = bundle.getParcelable("desUri");
        final String desPath = bundle.getString("desPath");
        String mode = bundle.getString("mode");
        int isFile = bundle.getInt("isFile");
        int currentid = bundle.getInt("currentId");
        int taskid = bundle.getInt("intent_operation_task_id");
        final FeContentProviderClient client = new FeContentProviderClient(this, urisrc.getAuthority());
        // move() makes the same call with true as the last argument.
        boolean result = client.copy(urisrc, desDir, desPath, mode, isFile, currentid, taskid, false);
        final CopyProgressHandler task = (CopyProgressHandler) CopyProgressHandler.getTaskById(taskid);
        // Only the call that brings curCount up to allCount finishes the task. Tasks titled with
        // the backuping string are not finished here.
        if (result && task != null && !task.getTitle().equals(getString(StringResourceIds.backuping)) && task.getAllCount() == task.getCurCount()) {
            int providerId = client.getContentProviderId(urisrc);
            // For music, photo and video sources, the finish and the scroll wait 1.5 s on a Timer
            // thread, and this method returns at once.
            if ((providerId == ContentProviderIdManger.MusicContentProviderId || providerId == ContentProviderIdManger.PhotoContentProviderId || providerId == ContentProviderIdManger.VideoContentProviderId)) {
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        task.notifyFinished();
                        // A desPath of "/sdcard/a/b.mp3" gives "b.mp3". A path without "/" makes
                        // lastIndexOf return -1, so the whole string is kept.
                        String fileName = desPath.substring(desPath.lastIndexOf("/") + 1);
                        smoothScrollToPosition(task, fileName);
                    }
                }, 1500L);
                return;
            }
            int desProviderId = client.getContentProviderId(desDir);
            // Destination ids above NetworkContentProviderId_Start, except the GCloud id, close
            // the task with notifyError instead of notifyFinished.
            if (desProviderId > ContentProviderIdManger.NetworkContentProviderId_Start && desProviderId != ContentProviderIdManger.GCloudContentProviderId) {
                task.notifyError();
            } else {
                task.notifyFinished();
            }
            String fileName = desPath.substring(desPath.lastIndexOf("/") + 1);
            smoothScrollToPosition(task, fileName);
        } else if (!result && task != null) {
            task.notifyFinished();
        }
    }

    /**
     * Scrolls the task's file list to fileName only when the list exists, the name is non-empty,
     * isFinished2 is true and the task held exactly one item.
     */
    final void smoothScrollToPosition(CopyProgressHandler task, String fileName) {
        FileListFragment fileListFragment = task.getFileExplorer();
        if (fileListFragment != null) {
            if (!TextUtils.isEmpty(fileName) && task.isFinished2()) {
                if (task.getAllCount() == 1) {
                    FileUtils.locateAndScroll(fileListFragment, fileName);
                }
            }
        }
    }

    /**
     * Deletes all given URIs as one batch with progress. The array must be non-empty, and every
     * URI goes to the provider of the first URI's authority.
     */
    private void delete(Intent intent) {
        String[] uriStrings = intent.getStringArrayExtra("deleteUris");
        Uri[] uris = new Uri[uriStrings.length];
        for (int i = 0; i < uriStrings.length; i++) {
            uris[i] = Uri.parse(uriStrings[i]);
        }
        FeContentProviderClient fecpc = new FeContentProviderClient(this, uris[0].getAuthority());
        int taskid = intent.getIntExtra("intent_operation_task_id", 0);
        int rtn = fecpc.deleteBatchWithProgress(uris, taskid);
        // A result of 0 shows the failure toast. A result of 1, or any other value, shows the
        // success toast.
        switch (rtn) {
            case 0:
                CommonUtils.showToastOnUiThread(StringResourceIds.operation_fail);
                break;
            case 1:
                CommonUtils.showToastOnUiThread(StringResourceIds.operation_sucess);
                break;
            default:
                CommonUtils.showToastOnUiThread(StringResourceIds.operation_sucess);
                break;
        }
    }

    /**
     * Uses the same routing as delete: a non-empty array, and the first URI's authority picks the
     * provider. No toast is shown afterwards.
     */
    private void shredderFile(Intent intent) {
        String[] uriStrings = intent.getStringArrayExtra("deleteUris");
        Uri[] uris = new Uri[uriStrings.length];
        for (int i = 0; i < uriStrings.length; i++) {
            uris[i] = Uri.parse(uriStrings[i]);
        }
        FeContentProviderClient fecpc = new FeContentProviderClient(this, uris[0].getAuthority());
        int taskid = intent.getIntExtra("intent_operation_task_id", 0);
        fecpc.shredderWithProgress(uris, taskid);
    }

    /**
     * Takes the same extras as copy and passes true to the shared copy call. The copy result is
     * not checked: once the task's counts match, the task is finished (or set to error for network
     * destinations) and scrolled.
     */
    private void move(Intent intent) {
        Bundle bundle = intent.getExtras();
        final Uri urisrc = bundle.getParcelable("srcUri");
        Uri desDir = bundle.getParcelable("desUri");
        final String desPath = bundle.getString("desPath");
        String mode = bundle.getString("mode");
        int isFile = bundle.getInt("isFile");
        int currentid = bundle.getInt("currentId");
        int taskid = bundle.getInt("intent_operation_task_id");
        FeContentProviderClient client = new FeContentProviderClient(this, urisrc.getAuthority());
        client.copy(urisrc, desDir, desPath, mode, isFile, currentid, taskid, true);
        CopyProgressHandler task = (CopyProgressHandler) CopyProgressHandler.getTaskById(taskid);
        if (task != null && task.getAllCount() == task.getCurCount()) {
            int desProviderId = client.getContentProviderId(desDir);
            if (desProviderId > ContentProviderIdManger.NetworkContentProviderId_Start && desProviderId != ContentProviderIdManger.GCloudContentProviderId) {
                task.notifyError();
            } else {
                task.notifyFinished();
            }
            String fileName = desPath.substring(desPath.lastIndexOf("/") + 1);
            smoothScrollToPosition(task, fileName);
        }
    }

    /**
     * Moves each URI into one new recycle-bin folder named by a fresh UUID. Each item is copied in
     * under its own UUID name, then the original is deleted, and only then is a recyclebin row
     * written that holds the old path, title and metadata used by restoreFromRecycle.
     */
    private void deleteToRecycle(Intent intent) {
        String[] deleteUris = intent.getStringArrayExtra("deleteUris");
        int taskid = intent.getIntExtra("intent_operation_task_id", 0);
        DeleteProgressHandler task = (DeleteProgressHandler) DeleteProgressHandler.getTaskById(taskid);
        boolean deleteStatus;
        FeContentProviderClient fecpc = new FeContentProviderClient(this, "obbetra.filexpertcore.contentprovider.local");
        final String newRecycleName = CommonUtils.generateUuid();
        String recyclebinpath = CommonUtils.getRecycleBinPath(newRecycleName);
        Uri parentUri = FeContentProviderContractBase.buildLocalFileUri(recyclebinpath);
        // This needs a current BaseActivity. A mkDir result of 1 counts as success, and any other
        // value fails the whole batch with a toast.
        int mkDirState = BaseActivity.getCurrent().getContentProvider().mkDir(parentUri, newRecycleName);
        if (mkDirState == 1) {
            Cursor cu = fecpc.query(parentUri, null, "parent", null, null);
            if (cu != null) {
                cu.close();
            }
            // Every item of this batch goes into this one folder, recyclebinpath/newRecycleName.
            String moveToPath = recyclebinpath + File.separator + newRecycleName;
            String oldPath;
            int idx;
            int isFile;
            String mimetypes;
            ContentValues contentValues;
            String title;
            String newUuidname;
            String newfilepath;
            Cursor localCursor;
            // One timestamp for the whole batch, so items deleted together share the same
            // deleteTime.
            final long deleteTime = System.currentTimeMillis();
            for (idx = 0; idx < deleteUris.length; idx++) {
                // onResult(0) ticks progress before each item. If the task has been marked
                // finished meanwhile, the remaining items are skipped, but the closing onResult(2)
                // below still runs.
                task.onResult(0);
                if (task.isFinished()) {
                    break;
                }
                // Items the provider returns no row for are skipped without error.
                cu = fecpc.query(Uri.parse(deleteUris[idx]), null, "_data", null, null);
                if (cu == null || cu.getCount() <= 0) {
                    continue;
                }

                cu.moveToFirst();
                isFile = cu.getInt(cu.getColumnIndex("is_file"));
                mimetypes = cu.getString(cu.getColumnIndex("mime_type"));
                oldPath = cu.getString(cu.getColumnIndex("_data"));
                title = cu.getString(cu.getColumnIndex("title"));
                // Each item is stored under a fresh UUID so items with the same title cannot
                // collide inside the folder. The real title and old path live only in the row.
                newUuidname = CommonUtils.generateUuid();
                newfilepath = moveToPath + File.separator + newUuidname;
                contentValues = new ContentValues();
                contentValues.put("parent", cu.getString(cu.getColumnIndex("parent")));
                contentValues.put("_count", cu.getInt(cu.getColumnIndex("_count")));
                contentValues.put("_size", cu.getLong(cu.getColumnIndex("_size")));
                contentValues.put("date_modified", cu.getLong(cu.getColumnIndex("date_modified")));
                contentValues.put("mime_type", mimetypes);
                contentValues.put("is_file", isFile);
                contentValues.put("deleteTime", deleteTime);
                contentValues.put("title", title);
                contentValues.put("_data", newfilepath);
                contentValues.put("newTitle", newUuidname);
                contentValues.put("oldPath", oldPath);
                try {
                    contentValues.put("suffix", cu.getString(cu.getColumnIndex("suffix")));
                } catch (Exception e) {
                    // the source cursor has no suffix column, so look it up from the local provider
                    localCursor = fecpc.query(LocalContentProviderContract.buildLocalFileUri(oldPath), null, "_data", null, null);
                    if (localCursor != null && localCursor.getCount() > 0) {
                        localCursor.moveToFirst();
                        contentValues.put("suffix", localCursor.getString(localCursor.getColumnIndex("suffix")));
                        localCursor.close();
                    }
                }
                cu.close();

                Uri copyDestUri = FeContentProviderContractBase.buildLocalFileUri(moveToPath);
                // idx + 1 is the 1-based item number, in the slot where copy() passes currentId.
                // stopTimer is called after every item, whether or not its copy succeeded.
                boolean copyfinish = fecpc.copy(Uri.parse(deleteUris[idx]), copyDestUri, newfilepath, "", isFile, idx + 1, taskid, false, "");
                fecpc.stopTimer(taskid);
                // The original is deleted only after a complete copy. If that delete fails, the
                // new copy is removed again so the item is not left in both places, and no
                // recyclebin row is written.
                if (copyfinish) {
                    deleteStatus = fecpc.delete(Uri.parse(deleteUris[idx]), null, null) > 0;
                    if (deleteStatus) {
                        SearchCache.getInstance().deleteByPath(oldPath);
                        // The row is inserted only after both copy and delete succeed, and the
                        // search cache entry for the old path is dropped first.
                        fecpc.insert(Uri.parse("content://obbetra.filexpertcore.contentprovider.recyclebin/recyclebin/"), contentValues);
                    } else {
                        fecpc.delete(FeContentProviderContractBase.buildLocalFileUri(newfilepath), null, null);
                    }
                }
            }
            try {
                // onResult(2) closes the task after a 100 ms pause. It runs whether the loop ended
                // normally or broke off.
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            task.onResult(2);
        } else {
            CommonUtils.showToastOnUiThread(StringResourceIds.operation_fail);
        }
    }

    /**
     * Reverses deleteToRecycle for each recycled URI. It finds the recyclebin row by its _data
     * path and recreates the parent folder of the stored oldPath. It then copies the item back and
     * removes both the recycled copy and its row.
     */
    private void restoreFromRecycle(Intent intent) {
        String[] deleteUris = intent.getStringArrayExtra("deleteUris");
        int taskid = intent.getIntExtra("intent_operation_task_id", 0);
        RestoreProgressHandler task = (RestoreProgressHandler) RestoreProgressHandler.getTaskById(taskid);
        boolean deleteStatus;
        boolean copyfinish;
        FeContentProviderClient fecpc = new FeContentProviderClient(this, "obbetra.filexpertcore.contentprovider.local");
        for (int idx = 0; idx < deleteUris.length; idx++) {
            task.onResult(0);
            if (task.isFinished()) {
                break;
            }
            // The row is matched with the selection "_data" and the local path built from the
            // recycle URI as its only argument.
            String targetPath = RecycleBinContentProviderContract.buildLocalFilePath(deleteUris[idx]);
            Cursor pcu = fecpc.query(Uri.parse("content://obbetra.filexpertcore.contentprovider.recyclebin/recyclebin/"),
                    null, "_data", new String[]{targetPath}, null);
            if (pcu == null || pcu.getCount() <= 0) {
                continue;
            }
            pcu.moveToFirst();
            int isFile = pcu.getInt(pcu.getColumnIndex("is_file"));
            String delPath = pcu.getString(pcu.getColumnIndex("_data"));
            // Holds the full original path from the oldPath column. Its parent folder is where the
            // item is restored.
            String restoredFileTitle = pcu.getString(pcu.getColumnIndex("oldPath"));
            pcu.getString(pcu.getColumnIndex("title"));
            pcu.close();
            String newRestoredPath = CommonUtils.getParentPath(restoredFileTitle);

            final File destCurrentFileAbsoluteDir = GFile.getFile(newRestoredPath);
            // mkdirs is tried first. If the folder still does not exist, a GFile mkdir is tried,
            // and the item is skipped when that returns false or throws.
            if (!destCurrentFileAbsoluteDir.exists()) {
                destCurrentFileAbsoluteDir.mkdirs();
            }
            if (!destCurrentFileAbsoluteDir.exists()) {
                try {
                    if (!((GFile) destCurrentFileAbsoluteDir).mkdir()) {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }

            // The final target comes from getUniqueFilePath. The same value is used below to
            // remove the restored copy if the recycled one cannot be deleted.
            restoredFileTitle = CommonUtils.getUniqueFilePath(restoredFileTitle);
            copyfinish = fecpc.copy(Uri.parse(deleteUris[idx]), FeContentProviderContractBase.buildLocalFileUri(newRestoredPath), restoredFileTitle, "", isFile, idx + 1, taskid, false, "");
            fecpc.stopTimer(taskid);
            // Follows the same order as deleteToRecycle. The recycled copy is deleted only after a
            // full copy, and its recyclebin row is then removed by _data. If that delete fails,
            // the restored copy is deleted instead.
            if (copyfinish) {
                deleteStatus = fecpc.delete(Uri.parse(deleteUris[idx]), null, null) > 0;
                if (deleteStatus) {
                    SearchCache.getInstance().deleteByPath(delPath);
                    fecpc.delete(Uri.parse("content://obbetra.filexpertcore.contentprovider.recyclebin/recyclebin/"),
                            "_data=?", new String[]{delPath});
                } else {
                    fecpc.delete(FeContentProviderContractBase.buildLocalFileUri(restoredFileTitle), null, null);
                }

            }
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        task.onResult(2);
    }
}
