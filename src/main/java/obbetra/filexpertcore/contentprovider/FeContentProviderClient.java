/*
 * Routes file operations to content providers: queries, inserts, updates, deletes, renames, folder
 * creation, copy, move, shredding, recycle-bin moves and restores. Before each call it releases
 * its ContentProviderClient and acquires a new one for the URI's authority. Long jobs run either
 * on background threads through task classes or in FileOperationService, which gets an intent
 * holding an action string and a task id. Progress for each task id is kept in the static
 * dataArrayMap. The size, copy and delete methods update that ProgressData and pass it to the
 * ProgressTask registered under the same id. checkBeforeCopy has to run before the copy and move
 * methods that use the service, because it fills the srcPath, srcName, isFile and desFilePath
 * fields that createNonNewName, copyWithService and moveWithService read afterwards.
 */
package obbetra.filexpertcore.contentprovider;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import valvolio.Gfile.GFile;
import valvolio.Gfile.GFileOutputStream;
import valvolio.license.LicenseChecker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.database2.SearchCache;
import obbetra.filexpertcore.feprogress.CopyProgressHandler;
import obbetra.filexpertcore.feprogress.DeleteProgressHandler;
import obbetra.filexpertcore.feprogress.ProgressData;
import obbetra.filexpertcore.feprogress.ProgressTask;
import obbetra.filexpertcore.feprogress.RestoreProgressHandler;
import obbetra.filexpertcore.feprogress.SimpleProgressHandler;
import obbetra.filexpertcore.misc.Stub;
import obbetra.filexpertcore.settings.SettingsStore;
import obbetra.filexpertcore.sync.SyncConstants;
import obbetra.filexpertcore.transfer.FileTransfer;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.FileHelper;
import obbetra.filexpertcore.utils.FileNameUtils;
import obbetra.filexpertcore.utils.FileUtils;
import obbetra.filexpertcore.utils.FolderSizeInfo;

/**
 * Several non-static fields below carry values from one call to the next: checkBeforeCopy writes
 * them and the copy and move methods read them. Calls on one instance from several threads
 * therefore share that state.
 */
public class FeContentProviderClient {

	/**
	 * Used for the content resolver, for localized strings shown in progress data, for starting
	 * FileOperationService and for the package manager during backups.
	 */
	Context mContext;
	/**
	 * Replaced on every provider call by changeCurrentContentProviderClient, so it matches the
	 * authority of the most recent URI. It is null when no provider answers for that authority.
	 */
	private ContentProviderClient client;
    /**
     * Size of the read buffer, in bytes, for each pass of LocalCopyStream. A 20000-byte file is
     * copied in reads of 8192, 8192 and 3616 bytes.
     */
    public static final int bufferSize = 8192;

    private static final String PLUGIN_URI_PREFIX="content://obbetra.filexpertcore.contentprovider.";
    private static final String PLUGIN_ACCOUNT_URI_SUFFIX =".account/";
    private static final String PLUGIN_FILE_URI_SUFFIX =".file/";

	/**
	 * Source file path read from the "_data" column by checkBeforeCopy.
	 */
	private String srcPath = null;
	/**
	 * Source display name, taken from the "title" column. checkBeforeCopy may replace it with an
	 * APK file name during a backup, and the delete and shredder methods overwrite it with the
	 * name of the item they are currently processing.
	 */
	private String srcName = null;
	/**
	 * Source type from the "is_file" column: 0 marks a folder. The move and copy intents pass it
	 * along as "isFile".
	 */
	int isFile = 0;
	/**
	 * Target path of the current item: the destination folder's "_data" plus "/" plus srcName.
	 * isMediaMimeTypeFromUri also overwrites it with the path of whatever URI it is given.
	 */
	String desFilePath = null;
	/**
	 * Timer for this instance's copy progress. move replaces it with a fresh one on each
	 * in-process move.
	 */
	private UpdateCopyProgressTimer timer;

	public static final String INTENT_COPY_CLOUD="intent_copy_cloud";

	/**
	 * ProgressData for each task id, shared by all instances and by the static update methods.
	 * Most progress methods read the entry without a null check, so it must be present before they
	 * run.
	 */
	static ArrayMap<Integer, ProgressData> dataArrayMap = new ArrayMap<Integer, ProgressData>();
	/**
	 * stopTimer looks up timers here by task id; that lookup does not use the instance's own timer
	 * field.
	 */
	static ArrayMap<Integer, UpdateCopyProgressTimer> timerArrayMap = new ArrayMap<Integer, UpdateCopyProgressTimer>();
	/**
	 * Sockets stored per task id by setWifiSendSocket and returned by getWifiSendSocket.
	 */
	private static ArrayMap<Integer, Socket> socketArrayMap = new ArrayMap<Integer, Socket>();

    /**
     * Acquires a client for the provider that owns this URI. The client is null if no provider
     * matches.
     */
    public FeContentProviderClient(Context context,Uri uri) {
        mContext = context;
        client = mContext.getContentResolver().acquireContentProviderClient(uri);
        timer = new UpdateCopyProgressTimer(this);
    }

    /**
     * Same as the Uri constructor, but acquires the client by authority name.
     */
    public FeContentProviderClient(Context context,String name) {
        mContext = context;
        client = mContext.getContentResolver().acquireContentProviderClient(name);
        timer = new UpdateCopyProgressTimer(this);
    }
    
    /**
     * Releases the current client before acquiring the new one, so the old provider reference is
     * given up. Every provider call in this class goes through here first, even when the authority
     * has not changed.
     */
    public void changeCurrentContentProviderClient(String name){
    	if (this.client != null) {
    		this.client.release();
    	}
    	this.client = mContext.getContentResolver().acquireContentProviderClient(name);
    }

    public static ArrayMap<Integer, UpdateCopyProgressTimer> getTimerArrayMap() {
		return timerArrayMap;
	}

	public static Socket getWifiSendSocket(int id) {
        return socketArrayMap.get(id);
    }

    public static void setWifiSendSocket(Socket socket, int id) {
        socketArrayMap.put(id, socket);
    }

    /**
     * Returns null when the uri is null, when no provider serves the authority, or when the call
     * throws RemoteException. The caller must close a cursor it receives. Callers in this class
     * pass selections such as "_data", "parent", "_id" or "accountId" with no arguments, and then
     * read the matching columns; after "parent" they read each row's title, uri and is_file.
     */
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (uri != null) {
			// 设置当前ContentProviderClient为本次操作的URI
			this.changeCurrentContentProviderClient(uri.getAuthority());
			if (client != null) {
				try {
					cursor = this.client.query(uri, projection, selection,
							selectionArgs, sortOrder);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
        return cursor;
    }

	/**
	 * Returns -1 when the uri is null or no provider is found, 0 if the remote call throws, and
	 * otherwise the count reported by the provider.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
		if (uri == null) {
			return -1;
		}
        this.changeCurrentContentProviderClient(uri.getAuthority());
		if (client == null) {
			return -1;
		}
		try {
			count = client.delete(uri, selection, selectionArgs);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return count;
	}

    /**
     * Returns null when either argument is null, when no provider is found, or when the remote
     * call fails.
     */
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        if (uri != null && values != null) {
            this.changeCurrentContentProviderClient(uri.getAuthority());
            if (client != null) {
                try {
                    result = client.insert(uri, values);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Builds one insert operation for each ContentValues, all against the same uri, and applies
     * them as a single batch. Returns 1 once the batch has been handed to a provider, and 0 when
     * uri or values is null or no provider is found.
     */
    public int insertBatch(Uri uri, ArrayList<ContentValues> values) {
    	int result=0;
        if (uri != null && values != null) {
        	this.changeCurrentContentProviderClient(uri.getAuthority());
            if (client != null) {
               ArrayList<ContentProviderOperation> insertOperation=new ArrayList<ContentProviderOperation>();
               int size=values.size();
               for(int i=0;i<size;i++){
            	   insertOperation.add(ContentProviderOperation.newInsert(uri).withValues(values.get(i)).build());
               }
                try {
                   client.applyBatch(insertOperation);
                }  catch (RemoteException|OperationApplicationException e) {
                    e.printStackTrace();
                }
                result=1;
            }
        }
        return result;
    }

    /**
     * Same result codes as delete: -1 for a null argument or no provider, 0 on RemoteException,
     * otherwise the provider's row count.
     */
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        if (uri == null || values == null) {
            return -1;
        }

        this.changeCurrentContentProviderClient(uri.getAuthority());
        if (client == null) {
            return -1;
        }
        try {
            count = client.update(uri, values, selection, selectionArgs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Asks the provider to rename through update by setting "isrename" to true and giving the new
     * name as "title", with "_data" as the selection key.
     */
    public int reName(Uri uri, String name) {
        ContentValues values = new ContentValues();
        values.put("isrename", true);
        values.put("title", name);
        return update(uri, values, "_data", null);
    }

    /**
     * Runs the rename on a new thread through RenameTask, so progress is tied to taskId and
     * nothing is returned here.
     */
    public void reName(final Uri uri, final String name, final int taskId) {
        new Thread(new RenameTask(this,name,uri,taskId)).start();
    }

	/**
	 * Parses each string into a Uri. Arrays.asList returns a fixed-size list backed by the array,
	 * so callers cannot add items to it. A null array throws.
	 */
	final List<Uri> convertStringArray2UriList(String[] uriStrings){
		int size = uriStrings.length;
		Uri[] uris = new Uri[size];

		for (int i = 0; i < size; i++) {
			uris[i] = Uri.parse(uriStrings[i]);
		}

		return Arrays.asList(uris);
	}

    /**
     * 后台删除和粉碎
     */
    public boolean deleteBatchWithService(final String[] uriStrings,
                                          final int taskId,final boolean isDelete) {
		final AtomicBoolean result = new AtomicBoolean(true);
		new Thread(new DeleteBatchTask(this,uriStrings,taskId,isDelete)).start();
        return result.get();
    }

    //移到后台删除
    public boolean deleteToRecycleWithService(final String[] uriStrings, final int taskId) {
        final AtomicBoolean result = new AtomicBoolean(true);
        new Thread(new DeleteToRecycleTask(this,uriStrings,taskId)).start();
        return result.get();
    }

    /**
     * Raises the handler's total by one for each intent. The service gets the action "delete" or
     * "shrreder", the URI strings under "deleteUris", and the task id.
     */
    final void buildDeleteIntent(DeleteProgressHandler deleteTaskProgressHandler,
                                 String[] uriStrings, int taskId,boolean isDelete) {
        Intent intent = new Intent(mContext, FileOperationService.class);

        deleteTaskProgressHandler.incrementTotal();

        if (isDelete) {
            intent.putExtra("action", "delete");
        } else {
            intent.putExtra("action", "shrreder");
        }

        intent.putExtra("deleteUris", uriStrings);
        intent.putExtra("intent_operation_task_id", taskId);
        mContext.startService(intent);
    }

	/**
	 * Same pattern as buildDeleteIntent, with the action "deleteToRecycle".
	 */
	final void buildDeleteToRecycleIntent(DeleteProgressHandler deleteTaskProgressHandler,
										  String[] uriStrings, int taskId) {
		Intent intent = new Intent(mContext, FileOperationService.class);
		deleteTaskProgressHandler.incrementTotal();
		intent.putExtra("action", "deleteToRecycle");
		intent.putExtra("deleteUris", uriStrings);
		intent.putExtra("intent_operation_task_id", taskId);
        mContext.startService(intent);
	}

    /**
     * Starts RestoreFromRecycleTask on a new thread and returns true without waiting for the
     * result.
     */
    public boolean restoreFromRecycleWithService(final String[] uriStrings, final int taskId) {
        final AtomicBoolean result = new AtomicBoolean(true);
        new Thread(new RestoreFromRecycleTask(this, uriStrings, taskId)).start();
        return result.get();
    }

    /**
     * Restore intents use the "deleteUris" key for their URI strings, just as the delete intents
     * do, with the action "restoreFromRecycle".
     */
    final void buildRestoreFromRecycleIntent(RestoreProgressHandler restoreProgressHandler,
                                             String[] uriStrings, int taskId) {
        Intent intent = new Intent(mContext, FileOperationService.class);

        restoreProgressHandler.incrementTotal();

        intent.putExtra("action", "restoreFromRecycle");
        intent.putExtra("deleteUris", uriStrings);
        intent.putExtra("intent_operation_task_id", taskId);
        mContext.startService(intent);
    }

    /**
     * Deletes one item and reports progress. Both a ProgressData in dataArrayMap and a
     * DeleteProgressHandler must already be registered for taskId. The result is -1 when the uri
     * is null or no row is found; otherwise it is the provider's delete count.
     */
    public int delete(Uri uri, int currentId, int taskId,
                      int contentProviderId) {
        int count = -1;
        String selection = "delete_task_id";
        String[] selectionArgs = { String.valueOf(taskId) };
        ProgressData progressData = dataArrayMap.get(taskId);
        DeleteProgressHandler deleteTaskProgressHandler = (DeleteProgressHandler) DeleteProgressHandler
                .getTaskById(taskId);
        if (uri != null) {
            this.changeCurrentContentProviderClient(uri.getAuthority());
            // Reads the item's title before deleting, so progress can show the name while the row
            // still exists.
            Cursor c = query(uri, null, "_data", null, null);
            if (c != null && c.getCount() > 0) {
				c.moveToFirst();
                srcName = c.getString(c
                        .getColumnIndex("title"));
                c.close();

                progressData.setFileName(srcName);
                progressData.setMode(0);
                // bytesDone holds the 1-based position of the item in the batch rather than a byte
                // count; for example, the third URI reports 3.
                progressData.setBytesDone(currentId);
                deleteTaskProgressHandler.onResult(progressData);
                // Local and label providers get the selection "delete_task_id" with the task id as
                // its argument. All other providers get a plain delete.
                if (contentProviderId == ContentProviderIdManger.LocalContentProviderId
                        || contentProviderId == ContentProviderIdManger.LabelFileContentProviderId) {
                    count = delete(uri, selection, selectionArgs);
                } else {

                    count = delete(uri, null, null);
                }
				if (count > 0) {
					progressData.setStatus(4);
                    deleteTaskProgressHandler.onResult(progressData);
					// For provider ids below NetworkContentProviderId_Start, a successful delete
					// also removes rows in the favorites and recycle-bin providers whose "_data"
					// equals the item's local path.
					if (contentProviderId < ContentProviderIdManger.NetworkContentProviderId_Start) {
						delete(Uri
										.parse("content://obbetra.filexpertcore.contentprovider.favorite/fav/"),
								"_data=?", new String[] { FeContentProviderContractBase
										.buildLocalFilePath(uri) });
						delete(Uri
										.parse("content://obbetra.filexpertcore.contentprovider.recyclebin/recyclebin/"),
								"_data=?", new String[] { FeContentProviderContractBase
										.buildLocalFilePath(uri) });
					}
				} else {
					progressData.setStatus(3);
                    deleteTaskProgressHandler.onResult(progressData);
				}
			} else
				return -1;

		}

		return count;
	}

	/**
	 * The provider id comes only from uris[0] and is used for every item, so all URIs are expected
	 * to belong to one provider. The array must not be empty. Missing rows add -1 to the total:
	 * two successful deletes of count 1 and one missing row give 1 + 1 - 1 = 1.
	 */
	public int deleteBatchWithProgress(Uri[] uris, int taskId) {
		int count = 0;
		int contentProviderId = getContentProviderId(uris[0]);

		DeleteProgressHandler deleteTaskProgressHandler = (DeleteProgressHandler) ProgressTask
				.getTaskById(taskId);
		for (int i = 0; i < uris.length; i++) {
			if (deleteTaskProgressHandler != null) {
				// For providers other than label and local, the done counter is raised here, once
				// per item, before the delete.
				if (!(contentProviderId == ContentProviderIdManger.LabelFileContentProviderId || contentProviderId == ContentProviderIdManger.LocalContentProviderId)) {
					deleteTaskProgressHandler.incrementDone();
				}
				deleteTaskProgressHandler.onResult(0);
				// Stops before the next item once the handler reports that it is finished. Items
				// already deleted stay deleted.
				if (deleteTaskProgressHandler.isFinished())
					break;
			}
			count += delete(uris[i], i + 1, taskId, contentProviderId);
		}
        // The finish step always uses state 2 and isSuccess true, so bytesDone is moved to
        // lastOffset whatever the per-item results were.
        delayDismissCopyDialog(uris[0],taskId,2,true,dataArrayMap.get(taskId));
        return count;
	}

	/**
	 * The shredding counterpart of deleteBatchWithProgress, with the same provider-id rule,
	 * stopping check and count arithmetic.
	 */
	public int shredderWithProgress(Uri[] uris, int taskId) {
		int count = 0;
		int contentProviderId = getContentProviderId(uris[0]);

		DeleteProgressHandler deleteTaskProgressHandler = (DeleteProgressHandler) ProgressTask
				.getTaskById(taskId);
		for (int i = 0; i < uris.length; i++) {
			if (deleteTaskProgressHandler != null) {
				if (!(contentProviderId == ContentProviderIdManger.LabelFileContentProviderId || contentProviderId == ContentProviderIdManger.LocalContentProviderId)) {
					deleteTaskProgressHandler.incrementDone();
				}
				deleteTaskProgressHandler.onResult(0);
				if (deleteTaskProgressHandler.isFinished()) {
					break;
				}
			}
			count += shredder(uris[i], i + 1, taskId, contentProviderId);
		}
        delayDismissCopyDialog(uris[0],taskId,2,true,dataArrayMap.get(taskId));
        return count;
	}

	public int shredder(Uri uri, int currentId, int taskId,
			int contentProviderId) {
		int count = -1;
		String selection = "delete_task_id";
		String[] selectionArgs = { String.valueOf(taskId) };
		ProgressData progressData = dataArrayMap.get(taskId);
		if (uri != null) {
            this.changeCurrentContentProviderClient(uri.getAuthority());
			Cursor c = query(uri, null, "_data", null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				srcName = c.getString(c
						.getColumnIndex("title"));
				c.close();
				progressData.setFileName(srcName);
                progressData.setMode(0);
                progressData.setBytesDone(currentId);
				DeleteProgressHandler.getTaskById(taskId).onResult(
						progressData);
				Uri shredderUri = Uri.parse(uri.toString()
						+ "?shrreder");
				if (contentProviderId == ContentProviderIdManger.LocalContentProviderId
						|| contentProviderId == ContentProviderIdManger.LabelFileContentProviderId) {
					count = delete(shredderUri, selection,
							selectionArgs);
				} else {
					count = delete(shredderUri, null, null);
				}
                if (count <= 0) {
                    progressData.setStatus(3);
					DeleteProgressHandler.getTaskById(taskId).onResult(
							progressData);
                }
			} else {
                return -1;
            }
        }
        return count;
	}

    /**
     * Returns null when either argument is null or when opening throws RemoteException or
     * FileNotFoundException.
     */
    public ParcelFileDescriptor openFile(Uri uri,String mode) {
        ParcelFileDescriptor descriptor = null;
        if (uri != null && mode != null) {
            this.changeCurrentContentProviderClient(uri.getAuthority());
            try {
                descriptor = this.client.openFile(uri, mode);
            } catch (RemoteException|FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return descriptor;
    }

    /**
     * Same null rules as openFile. copyWithStream opens its descriptors through this method.
     */
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
        AssetFileDescriptor descriptor = null;
        if (uri != null && mode != null) {
            this.changeCurrentContentProviderClient(uri.getAuthority());
            try {
                descriptor = this.client.openAssetFile(uri, mode);
            } catch (RemoteException|FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return descriptor;
    }

	/**
	 * Returns early only when both uris and desUri are null; otherwise MoveBatchTask runs on a new
	 * thread.
	 */
	public void moveBatchWithService(final List<Uri> uris, final Uri desUri, final int taskId) {
		if(uris==null&&desUri==null){
			return;
		}
		new Thread(new MoveBatchTask(this,uris,desUri,taskId)).start();
	}

	/**
	 * Moves use the same pre-check and the same return codes as copies.
	 */
	public int checkBeforeMove(Uri uri, Uri desUri, int taskId) {
		return checkBeforeCopy(uri, desUri, taskId);
	}

	/**
	 * Changes desFilePath so it does not clash with a name already in the destination, then moves.
	 * checkBeforeMove must have run first so that desFilePath is set.
	 */
	public int moveWithNonSameName(Uri uri, Uri desUri, int currentId,
			int taskId) {

		createNonNewName(uri, desUri);
		return move(uri, desUri, currentId, taskId);
	}

	/**
	 * Returns 1 whenever the work is handed to the service. Otherwise it returns the update count,
	 * which counts as success only when it is exactly 1. Relies on desFilePath and srcName from an
	 * earlier checkBeforeCopy.
	 */
	public int move(final Uri uri, final Uri desUri, final int currentId,
			final int taskId) {

		ProgressData progressData = dataArrayMap.get(taskId);
		int result = 0;
        int srcContentProviderId = getContentProviderId(uri);
		int desContentProviderId = getContentProviderId(desUri);
		// Goes through the service when either side is on external storage, when the task is
		// paused, when either provider id is 4097 or more, or when source and destination
		// providers differ. The same-provider case is left to the provider's update.
		if ((isExternalSdCardPath(uri) || isExternalSdCardPath(desUri))
				|| CopyProgressHandler.getTaskById(taskId).isPaused()
				|| srcContentProviderId >= 4097
				|| desContentProviderId >= 4097
				|| desContentProviderId >= 4097
				|| (srcContentProviderId != desContentProviderId)) {

			moveWithService(uri, desUri, currentId, taskId);
			result = 1;
		} else {
			timer=new UpdateCopyProgressTimer(this);
			timer.startCopyProgressTask(taskId);
			ContentValues values = new ContentValues();
	        values.put("isrename", false);
	        // The provider receives the new location as desUri plus the last path element of
	        // desFilePath. For desFilePath "/sdcard/Docs/a.txt" that is desUri + "/a.txt", and the
	        // target path shown is "/sdcard/Docs".
	        values.put("uri", desUri.toString() + File.separator + desFilePath.substring(desFilePath.lastIndexOf("/")+1));
			progressData.setTargetPath(desFilePath.substring(0, desFilePath.lastIndexOf("/")));
			progressData.setFileName(srcName);
			progressData.setStage(currentId);
			result = update(uri, values, null, null);
			stopTimer(taskId);
			// Only the last item of the selection, where currentId equals the selected count, ends
			// the task: mode 2 after a successful move, followed by a refresh and a scroll to the
			// moved name, or mode 1 otherwise.
			if (progressData.getSelectedCount() == currentId) {
				if (result == 1) {
					copyEndEvent(taskId, 2);

					CopyProgressHandler handler = (CopyProgressHandler) CopyProgressHandler
							.getTaskById(taskId);
					handler.refreshActivity();
					FileUtils.locateAndScroll(handler.getFileExplorer(),srcName);
				}else {
                    copyEndEvent(taskId, 1);
				}
			}
		}
		return result;
	}

	/**
	 * Passes along the desFilePath and isFile fields left by the latest checkBeforeCopy, with
	 * "mode" set to "". Returns false only when either uri is null.
	 */
	public boolean moveWithService(Uri uri, Uri desUri, int currentId,
			int taskId) {
		if (uri != null && desUri != null) {
			Intent intent = new Intent(mContext, FileOperationService.class);
            buildMoveIntent(intent, uri, desUri, desFilePath,"", isFile, currentId, taskId);
			mContext.startService(intent);
			return true;
		}
		return false;
	}

    /**
     * The value passed as srcPath is stored under the key "mode". Both callers in this class pass
     * "".
     */
    private void buildMoveIntent(Intent intent, Uri srcUri, Uri desUri, String desFilePath,
                                 String srcPath, int isFile, int currentId,int taskId) {
        Bundle b = new Bundle();
        b.putParcelable("srcUri", srcUri);
        b.putParcelable("desUri", desUri);
        b.putString("desPath", desFilePath);
        b.putString("mode", srcPath);
        b.putInt("isFile", isFile);
        b.putInt("currentId", currentId);
        b.putInt("intent_operation_task_id", taskId);
        intent.putExtra("action", "move");
        intent.putExtras(b);
    }

    // 返回值: 0 失败, 1 可以复制, 2 重名, 3 复制到自身子目录
    public int checkBeforeCopy(Uri uri, Uri desUri, int taskId) {
        ProgressTask progressTaskHandler = CopyProgressHandler.getTaskById(taskId);
        // Cuts off the last path segment to get the source's parent URI. In a backup of
        // "base.apk", that parent supplies the package name.
        Uri desParentChildUri = Uri.parse(uri.toString().substring(0,
                uri.toString().lastIndexOf("/")));
        Cursor c = query(desParentChildUri, null,
                "parent", null, null);
        if (c != null) {
            c.close();
        }

        c = query(uri, null, "_data", null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            srcPath = c.getString(c.getColumnIndex("_data"));
            srcName = c.getString(c
                    .getColumnIndex("title"));
            isFile = c.getInt(c.getColumnIndex("is_file"));

            c.close();
            //备份设备apk，判断是否已安装，修改Uri
            if (progressTaskHandler != null) {
                if (progressTaskHandler.getTitle().equals(mContext.getString(StringResourceIds.backuping))) {

                    String seg;
                    if (srcName.equals("base.apk")) {
                        seg = desParentChildUri.toString();
                    } else {
                        seg = uri.toString();
                    }

                    int lastSlashIndex = seg.lastIndexOf("/");
                    String fileName;
                    fileName = seg.substring(lastSlashIndex + 1);
                    String packageName;
                    if (fileName.contains("-")) {
                        packageName = fileName.substring(0, fileName.lastIndexOf("-"));
                    } else {
                        packageName = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    PackageManager pm = mContext.getPackageManager();
                    ApplicationInfo info;
                    try {
                        info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        info = null;
                        e.printStackTrace();
                    }
                    // When the package is installed, the source name is replaced with the
                    // generated APK file name, and the uri is rebuilt as seg + "/" + that name.
                    if (info != null) {
                        srcName = CommonUtils.buildApkFileName(info, pm);
                        uri = Uri.parse(FileUtils.withTrailingSeparator(seg)
                                + srcName);

                    }
                }
            }
            Cursor desParentChildCursor = query(desUri, null,
                    "parent", null, null);
            int checkCode = 0;
            if (desParentChildCursor != null
                    && desParentChildCursor.getCount() > 0) {
                desParentChildCursor.moveToFirst();
                // For folders within a single authority, isParentToChild checks the first
                // destination child for a path inside the source. Files and copies across
                // authorities skip this check.
                if (uri.getAuthority().equals(desUri.getAuthority())
                        && (isFile == 0)) {
                    checkCode = isParentToChild(desParentChildCursor,
                            srcPath + File.separator);
                } else {
                    checkCode = 1;
                }
                // When the task has been dismissed, the name checks are skipped and checkCode
                // keeps whatever the parent check gave.
                if (!CopyProgressHandler.getTaskById(taskId).isDismissed()) {
                    if (checkCode != 1) {
                        desParentChildCursor.close();

                        return checkCode;
                    }
                    checkCode = isExisted(desParentChildCursor,
                            srcName);
                    // A name already used earlier in this same task also returns 2, even when the
                    // destination does not yet show it.
                    if (checkCode == 1 && (progressTaskHandler!=null)
                            && (progressTaskHandler instanceof CopyProgressHandler)
                            && ((CopyProgressHandler)progressTaskHandler).getFileNames().contains(srcName)) {
                                    checkCode = 2;
                    }
                }
            } else {
                // An empty or unreadable destination listing counts as copyable.
                checkCode = 1;
            }

            if (desParentChildCursor != null) {
                desParentChildCursor.close();
            }
            // Records the name so that later items in the batch with the same name get code 2.
            if ((progressTaskHandler!=null)
                    && (progressTaskHandler instanceof CopyProgressHandler)) {
                ((CopyProgressHandler)progressTaskHandler).getFileNames().add(srcName);
            }
            c = query(desUri, null, "_data", null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                desFilePath = c.getString(c.getColumnIndex("_data"));
                // For example, source "/sdcard/A" copied into "/sdcard/A/B" gives desFilePath
                // "/sdcard/A/B/A". That starts with "/sdcard/A/", so the next check sets code 3.
                desFilePath = desFilePath + File.separator + srcName;
                if (uri.getAuthority().equals(desUri.getAuthority()) && (isFile == 0)
                        && desFilePath.startsWith(srcPath + File.separator)) {
                    checkCode = 3;
                }
                c.close();
                // Backups never return a conflict code: the APK is renamed to a free name and the
                // method falls through to return 1.
                if (progressTaskHandler != null && progressTaskHandler.getTitle().equals(mContext.getString(StringResourceIds.backuping))) {
                    createNewNameForApp(uri, desUri);
                } else {
                    // Destinations whose URI contains this authority always return 1, whatever the
                    // checks found.
                    if (desUri.toString().contains("obbetra.filexpertcore.contentprovider.gcloud.file")) {
                        return 1;
                    }else {
                        return checkCode;
                    }
                }
            } else {
                if (c != null) {
                    c.close();
                }
                return 0;
            }
        } else {
            if (c != null) {
                c.close();
            }
            return 0;
        }
        return 1;
    }

    /**
     * Walks the destination's children, sorted by title in descending order. Each title that
     * FileNameUtils treats as a duplicate of the current name moves the name on through
     * resolveDuplicateName and incrementCopySuffix. Finally the old last segment in desFilePath is
     * replaced with the new one.
     */
    private void createNewNameForApp(Uri uri, Uri desUri) {
        Uri srcUri = Uri.parse(uri.toString());
        String srcPath = srcUri.toString();

        Cursor childCursor = query(desUri, null,
                "parent", null,
                "title DESC");
        String name;
        String uriString;
        if (childCursor != null && childCursor.getCount() > 0) {
            childCursor.moveToFirst();
            // i only counts the rows; the cursor itself moves forward from the first row.
            for (int i = childCursor.getCount() - 1; i >= 0; i--) {
                name = childCursor.getString(childCursor
                        .getColumnIndex("title"));
                uriString = childCursor.getString(childCursor
                        .getColumnIndex("uri"));
                if (name != null && FileNameUtils.isDuplicateOf(name, srcUri.getLastPathSegment())) {
                    String[] newNames = FileNameUtils.splitNameExt(FileNameUtils.resolveDuplicateName(srcPath,
                            uriString));
                    // Raises the suffix on the base name, then joins the extension back on with
                    // ".". After the first match srcUri holds just that file name, and only its
                    // last segment is used afterwards.
                    srcUri = Uri.parse(FileNameUtils.incrementCopySuffix(newNames[0]) + "." + newNames[1]);
                    srcPath = srcUri.toString();
                }
                childCursor.moveToNext();
            }

        }
        if (childCursor != null) {
            childCursor.close();
        }

        desFilePath = desFilePath.replace(uri.getLastPathSegment(),
                srcUri.getLastPathSegment());

    }

    /**
     * Takes the cursor row's "_data", keeps the part up to and including the last "/", and returns
     * 3 when that contains srcPath. "/sdcard/A/B/x.txt" becomes "/sdcard/A/B/", which contains
     * "/sdcard/A/".
     */
    private int isParentToChild(Cursor c, String srcPath) {
		int checkCode = 1;
		String desParentPath = c.getString(c
				.getColumnIndex("_data"));
		desParentPath = desParentPath.substring(0,
				desParentPath.lastIndexOf("/") + 1);
		if (desParentPath.contains(srcPath)) {
			checkCode = 3;
			return checkCode;
		}
		return checkCode;
	}

	/**
	 * Moves to the first row itself, so the cursor's position on entry does not matter. Returns 2
	 * on the first exact, case-sensitive title match, and 1 otherwise.
	 */
	private int isExisted(Cursor c, String name) {

		int checkCode = 1;
		String existsFileName = null;
		c.moveToFirst();
		int count = c.getCount();
		for (int i = 0; i < count; i++) {

			existsFileName = c
					.getString(c
							.getColumnIndex("title"));
			if (existsFileName != null && existsFileName.equals(name)) {
				checkCode = 2;
				return checkCode;
			}
			c.moveToNext();
		}

		return checkCode;
	}

	/**
	 * Returns early only when the list is empty or null and desUri is also null; otherwise
	 * CopyBatchTask runs on a new thread.
	 */
	public void copyBatchWithService(final List<Uri> uris, final Uri desUri, final int taskId) {
		if((uris==null||uris.size()<1)&&desUri==null){
			return;
		}

		new Thread(new CopyBatchTask(this,uris,desUri,taskId)).start();
	}

	/**
	 * Starts OpenNetFilesTask on a new thread with the uris, the destination, the task id and the
	 * stub.
	 */
	public void copyBatch(final List<Uri> uris, final Uri desUri, final int taskId, final Stub stub) {
		new Thread(new OpenNetFilesTask(this,uris,desUri,taskId,stub)).start();
	}

    /**
     * A skipped item ends the task with mode 2, the same mode used after a successful copy.
     */
    final void copyWithSkip(int taskId) {
        copyEndEvent(taskId,2);
    }

	/**
	 * Replaces any ProgressData for taskId with a fresh one, starts the progress timer, sizes the
	 * selection, and tells the task whether there is room. uris must not be empty, and desUri must
	 * not be null.
	 */
	final boolean saveTotalSize(List<Uri> uris, Uri desUri, int taskId, boolean isGlobal) {
		ProgressData progressData = new ProgressData();
		progressData.setFileName(mContext.getString(StringResourceIds.calculating));
		progressData.setTargetPath(mContext.getString(StringResourceIds.calculating));
		
		// During the size pass, calcDirSize uses the percent field as a file counter. The copy
		// methods later compare stage against it to detect the last file.
		progressData.setSelectedCount(uris.size());
		progressData.setDesUri(desUri.toString());
		progressData.setStage(0);
		progressData.setBytesDone(1L);
		progressData.setMode(0);
		progressData.setStatus(1);
		progressData.setStepCount(1L);
		dataArrayMap.put(taskId, progressData);
		timer.startCopyProgressTask(taskId);

		// calcDirSize adds to copiedBytes while it walks the files. Both lastOffset and
		// copiedBytes are then set to the total, which delayDismissCopyDialog later copies into
		// bytesDone.
		long totalSize = calcTotalSize(uris, taskId, false, false);
		progressData.setLastOffset(totalSize);
        progressData.setCopiedBytes(totalSize);

        boolean hasEnoughSpace;
        int srcContentProviderId = CommonUtils.queryIdFromUri(this, uris.get(0));
        int desContentProviderId = CommonUtils.queryIdFromUri(this, desUri);
        // Going from a provider below NetworkContentProviderId_Start to one above it skips the
        // local space check. Every other pairing asks FileHelper.hasEnoughSpace, checking external
        // storage when the destination is on it.
        if (srcContentProviderId < ContentProviderIdManger.NetworkContentProviderId_Start && desContentProviderId > ContentProviderIdManger.NetworkContentProviderId_Start) {
            hasEnoughSpace = true;
        } else{
            //本地存储
            hasEnoughSpace = FileHelper.hasEnoughSpace(totalSize, isExternalSdCardPath(desUri));
        }

        // The result goes to the CopyProgressHandler registry when isGlobal is true, and to the
        // SimpleProgressHandler registry otherwise, together with the current activity.
        if (isGlobal) {
            CopyProgressHandler.getTaskById(taskId).postOrRun(dataArrayMap.get(taskId), hasEnoughSpace, BaseActivity.getCurrent());
        } else {
            ProgressTask progressTaskHandler = SimpleProgressHandler.getTaskById(taskId);
            progressTaskHandler.postOrRun(dataArrayMap.get(taskId), hasEnoughSpace, BaseActivity.getCurrent());
        }

		return hasEnoughSpace;
	}

    /**
     * 计算总大小,限制复制大小
     */
    public long calcTotalSize(List<Uri> uris, int taskId, boolean isMove, boolean isSmallNum) {
        long totalSize = 0;
        long size;
        //计算总大小
        if (uris != null && uris.size() != 0) {
            int urisSize = uris.size();
            boolean isPurchased = LicenseChecker.isPurchased(SettingsStore.getInstance());
            for (int i = 0; i < urisSize; i++) {
                Cursor c = query(uris.get(i), null, "_data",
                        null, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    size = calcDirSize(uris.get(i), c.getInt(c.getColumnIndex("is_file")), taskId, isMove, isSmallNum);
                    if (isMove) {
                        if (size < 0) {
                            totalSize = -1;
                            c.close();
                            break;
                        }
                    }
                    totalSize += size;
                    c.close();
                }
            }
            if (isMove) {
                if (!isPurchased && totalSize >= (isSmallNum ? 1024 * 1024 * 5 : 1024 * 1024 * 8)) {
                    totalSize = -1;
                }
            }
        }
        return totalSize;
    }

    //计算总大小
    public long calcTotalSize(List<Uri> uris, int taskId) {
        long totalSize = 0;
        long size;
        //计算总大小
        if (uris != null && uris.size() != 0) {
            int urisSize = uris.size();
            for (int i = 0; i < urisSize; i++) {
                Cursor c = query(uris.get(i), null, "_data",
                        null, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    size = calcDirSize(uris.get(i), c.getInt(c.getColumnIndex("is_file")), taskId, false, false);
                    totalSize += size;
                    c.close();
                }
            }
        }
        return totalSize;
    }

    //计算删除大小
    public long calcRecycleTotalSize(String[] uriStrings, int taskId) {
        if (uriStrings == null || uriStrings.length == 0) {
            return 0;
        }
        boolean isPurchased = LicenseChecker.isPurchased(SettingsStore.getInstance());
        long totalSize = 0;
        long size;
        ProgressTask taskProgressHandler = ProgressTask.getTaskById(taskId);
        //计算总大小
        for (String uriString : uriStrings) {
            if (taskProgressHandler != null && taskProgressHandler.isFinished()) {
                break;
            }
            Uri uri = Uri.parse(uriString);
            Cursor c = query(uri, null, "_data", null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                size = calcDirSize(uri, c.getInt(c.getColumnIndex("is_file")), taskId, true, false);
                if (size < 0) {
                    c.close();
                    totalSize = -1;
                    break;
                }
                totalSize += size;
                c.close();
            }
        }
        if (!isPurchased && totalSize >= 1024 * 1024 * 8) {
            totalSize = -1;
        }
        return totalSize;
    }

    /**
     * Recursive size of one entry. Folders add up their children and files read "_size". Each file
     * also adds 1 to progressData's percent and its size to copiedBytes, so a ProgressData must be
     * registered for taskId. Returns -1 to signal that the move limit was exceeded.
     */
    private long calcDirSize(Uri uri, int isFile, int taskId, boolean isMove, boolean smallNum) {
        long srcSize = 0;
        long totalSize = 0;
        ProgressData progressData = dataArrayMap.get(taskId);
        ProgressTask taskProgressHandler = ProgressTask.getTaskById(taskId);
        boolean isPurchased = LicenseChecker.isPurchased(SettingsStore.getInstance());
        if (isFile == 0) {
            Cursor c = query(uri, null,
                    "parent", null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                for (int i = 0; i < c.getCount(); i++) {
                    // A finished task stops the walk and keeps the partial sum.
                    if (taskProgressHandler != null && taskProgressHandler.isFinished()) {
                        break;
                    }
                    if (c.getInt(c.getColumnIndex("is_file")) == 0) {
                        srcSize = calcDirSize(Uri.parse(c.getString(c
                                        .getColumnIndex("uri"))), 0,
                                taskId, isMove, smallNum);
                    } else {
                        srcSize = calcDirSize(Uri.parse(c.getString(c
                                        .getColumnIndex("uri"))), 1,
                                taskId, isMove, smallNum);
                    }
                    if (srcSize < 0) {
                        totalSize = -1;
                        c.close();
                        break;
                    }
                    totalSize += srcSize;
                    if (isMove) {
                        // The limit is checked against the running total for the folder. Without a
                        // purchase, files of 2 MiB and 7 MiB reach 9 MiB and return -1.
                        if (!isPurchased && totalSize >= (smallNum?1024 * 1024 * 5:1024 * 1024 * 8)) {
                            totalSize = -1;
                            c.close();
                            break;
                        }
                    }
                    c.moveToNext();
                }
                c.close();
            }
        } else {
            // When the task is already finished, a file counts as 0 bytes and is not added to the
            // counters.
            if (taskProgressHandler == null || !taskProgressHandler.isFinished()) {
                Cursor c2 = query(uri, null, "_data",
                        null, null);
                if (c2 != null && c2.getCount() > 0) {
                    c2.moveToFirst();
                    totalSize = c2.getLong(c2.getColumnIndex("_size"));
                    int fileNum = progressData.getPercent() + 1;
                    progressData.setPercent(fileNum);
                    long totalCopySize = progressData.getCopiedBytes() + totalSize;
                    progressData.setCopiedBytes(totalCopySize);
                    c2.close();
                    if (isMove) {
                        // In move mode, a single file at or above the limit returns -1 after the
                        // counters have already been updated.
                        if (!isPurchased && totalSize >= (smallNum?1024 * 1024 * 5:1024 * 1024 * 8)) {
                            totalSize = -1;
                            c2.close();
                        }
                    }
                }
            }
        }
        return totalSize;
    }

	/**
	 * Codes 0 and 3 set status 3, and code 2 sets status 2 together with the conflicting name.
	 * Code 1 leaves the status as it was, but still reports to the copy handler.
	 */
	final void copyCheckEvent(int checkCode, int taskId) {
		ProgressData progressData = dataArrayMap.get(taskId);
		if (checkCode == 0 || checkCode == 3) {

			progressData.setStatus(3);
		} else if (checkCode == 2) {
            progressData.setStatus(2);
			progressData.setFileName(srcName);
		}
		dataArrayMap.put(taskId, progressData);
        CopyProgressHandler.getTaskById(taskId).onResult(progressData);
    }

    /**
     * Marks the task as ended with status 4 and stores endType as the mode: 2 after success and 1
     * after failure in this class. Nothing is reported when no handler is registered.
     */
    final void copyEndEvent(int taskId,int endType) {
        ProgressData progressData = dataArrayMap.get(taskId);
        progressData.setMode(endType);
        progressData.setStatus(4);
        ProgressTask progressTaskHandler = CopyProgressHandler.getTaskById(taskId);
        if (progressTaskHandler != null) {
            progressTaskHandler.onResult(progressData);
        }
    }

    /**
     * Does the same as copyEndEvent, looking the handler up in the copy registry.
     */
    final void downLoadEndEvent(int taskId,int endType) {
        ProgressData progressData = dataArrayMap.get(taskId);
        progressData.setMode(endType);
        progressData.setStatus(4);
        ProgressTask progressTaskHandler = CopyProgressHandler.getTaskById(taskId);
        if (progressTaskHandler != null) {
            progressTaskHandler.onResult(progressData);
        }
    }

    /*-----------------Copy----------------*/
	public boolean copyWithNonSameName(Uri uri, Uri desUri, int currentId,
			int taskId) {

		createNonNewName(uri, desUri);
		return copyWithService(uri, desUri, currentId, taskId);
	}

	/**
	 * The local isFile and srcPath hide the fields of the same name, so the values left by
	 * checkBeforeCopy stay untouched. Only desFilePath is rewritten at the end.
	 */
	private void createNonNewName(Uri uri, Uri desUri) {
        int isFile = 0;
		String srcPath;

        Uri srcUri = Uri.parse(uri.toString());
		srcPath = srcUri.toString();
		Cursor c = query(uri, null, "_data", null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			isFile = c.getInt(c.getColumnIndex("is_file"));
		}
        if (c != null) {
            c.close();
        }
        Cursor childCursor;
        int count = 0;
        String name;
        String displayUri;
        // Folders, and files with no "." after the first character (such as "README" or
        // ".bashrc"), take the simple path, where each exact title match raises the copy suffix on
        // the whole URI.
        if (isFile != 1 || srcUri.getLastPathSegment().lastIndexOf(".") <= 0) {

            childCursor = query(desUri, null,
                    "parent", null,
                    "title");

            if (childCursor != null && childCursor.getCount() > 0) {
                childCursor.moveToFirst();
                count = childCursor.getCount();
                for (int index = 0; index < count; index++) {
                    name = childCursor.getString(childCursor
                            .getColumnIndex("title"));
                    // srcUri is updated in place, so later rows are compared against the name with
                    // the raised suffix.
                    if (name.equals(srcUri.getLastPathSegment())) {
                        srcUri = Uri.parse(FileNameUtils.incrementCopySuffix(srcUri.toString()));
                    }
                    childCursor.moveToNext();
                }
            }
            if (childCursor != null) {
                childCursor.close();
            }

        } else {
            childCursor = query(desUri, null,
                    "parent", null,
                    "title DESC");
            if (childCursor != null && childCursor.getCount() > 0) {
                childCursor.moveToFirst();
                count = childCursor.getCount();
                for (int index = count - 1; index >= 0; index--) {
                    name = childCursor.getString(childCursor
                            .getColumnIndex("title"));
                    displayUri = childCursor.getString(childCursor
                            .getColumnIndex("uri"));

                    // Files with an extension follow the same steps as createNewNameForApp:
                    // duplicate detection and suffix handling both come from FileNameUtils, and
                    // the extension is joined back after the new base name.
                    if (name != null && FileNameUtils.isDuplicateOf(name, srcUri.getLastPathSegment())) {
                        String[] newNames = FileNameUtils.splitNameExt(FileNameUtils.resolveDuplicateName(srcPath,
                                displayUri));
                        srcUri = Uri.parse(FileNameUtils.incrementCopySuffix(newNames[0]) + "." + newNames[1]);
                        srcPath = srcUri.toString();
                    }

                    childCursor.moveToNext();
                }
            }
            if (childCursor != null) {
                childCursor.close();
            }

        }

		desFilePath = desFilePath.replace(uri.getLastPathSegment(),
				srcUri.getLastPathSegment());

	}

    /**
     * 非全局复制，单个复制
     */
	public boolean copyWithService(Uri uri, Uri desUri, int currentId,
			int taskId) {
		if (uri != null && desUri != null) {
			Intent intent = new Intent(mContext, FileOperationService.class);
            buildCopyIntent(intent, uri, desUri, desFilePath,"",
					isFile, currentId, taskId);
			mContext.startService(intent);
			return true;
		}
		return false;
	}

    /**
     * Uses the same bundle layout as buildMoveIntent, with the action "copy".
     */
    private void buildCopyIntent(Intent intent, Uri srcUri, Uri desUri, String desFilePath,
                           String srcPath,int isFile, int currentId,int taskId) {
        Bundle b = new Bundle();
        b.putParcelable("srcUri", srcUri);
        b.putParcelable("desUri", desUri);
        b.putString("desPath", desFilePath);
        b.putString("mode", srcPath);
        b.putInt("isFile", isFile);
        b.putInt("currentId", currentId);
        b.putInt("intent_operation_task_id", taskId);
        intent.putExtra("action", "copy");
        intent.putExtras(b);
    }

    /**
     * Passes a null mode, so copyFile labels progress with the destination's last segment.
     */
    public boolean copy(Uri srcUri, Uri desUri, String srcPath,
                        String basePath, int isFolder, int currentId,
                        int taskId, boolean isGlobal) {
        return copy(srcUri, desUri, srcPath, basePath, isFolder, currentId, taskId, isGlobal, null);
    }

    public void openNetFile(Uri srcUri, Uri desUri, String srcPath,
                        String basePath, int currentId,
                        int taskId,Stub desStub){
        boolean isSuccess = false;
        Uri netDesUri =
                Uri.parse(FileUtils.withTrailingSeparator(desUri.toString())
                        + srcPath.substring(srcPath.lastIndexOf("/") + 1));
        ProgressData progressData = dataArrayMap.get(taskId);
        String path = srcPath.substring(0, srcPath.lastIndexOf("/"));
        if (desUri.toString().contains("obbetra.filexpertcore.contentprovider.gcloud.file")) {
            // For that authority, the target path shown to the user is prefixed with the localized
            // name string.
            path = mContext.getString(StringResourceIds.gcloud) + " " + path;
        }
        progressData.setTargetPath(path);
        isSuccess = downLoadNetFile(srcUri, netDesUri, basePath, taskId, null);
        // When the last file is done (stage equals the file count kept in percent), the dialog is
        // closed and OpenDownloadedFileTask runs 1500 ms later with the stub.
        if(isSuccess && progressData.getStage() == progressData.getPercent()){
            delayDismissCopyDialog(desUri, taskId, 2, isSuccess, progressData);

            final Timer t = new Timer();
            t.schedule(new OpenDownloadedFileTask(this,desStub,t), 1500);
        }
    }

    /**
     * Copies one top-level item and returns whether it worked. When the copy succeeds and isGlobal
     * is true, processCut removes the source, which turns the copy into a move.
     */
    public boolean copy(Uri srcUri, Uri desUri, String srcPath,
                        String basePath, int isFolder, int currentId,
                        int taskId, boolean isGlobal,String mode) {
        boolean isSuccess = false;
        Uri netDesUri =
                Uri.parse(FileUtils.withTrailingSeparator(desUri.toString())
                        + srcPath.substring(srcPath.lastIndexOf("/") + 1));
        ProgressData progressData = dataArrayMap.get(taskId);
        String path = srcPath.substring(0, srcPath.lastIndexOf("/"));
        if (desUri.toString().contains("obbetra.filexpertcore.contentprovider.gcloud.file")) {
            path = mContext.getString(StringResourceIds.gcloud) + " " + path;
        }

        if (progressData != null) {
            progressData.setTargetPath(path);
        }
        // A folder is first created at the destination. mkDir results 1 and 2 both go on to copy
        // the folder's contents; 0 ends the task with state 1 straight away.
        if (isFolder == 0) {

            int result = mkDir(desUri,
                    srcPath.substring(srcPath.lastIndexOf("/") + 1));
            if (result == 0) {
                delayDismissCopyDialog(desUri, taskId, 1, false, progressData);
                return isSuccess;
            } else if (result == 2 || result == 1) {
                isSuccess = copyDir(srcUri, netDesUri, srcPath, basePath,
                        taskId, mode);
            }
        } else {
            isSuccess = copyFile(srcUri, netDesUri, basePath, taskId, mode);
        }
        int state;
        int desContentId = getContentProviderId(netDesUri);
        if (isSuccess) {
            if (isGlobal) {
                // processCut can turn a successful copy into a failure when the source cannot be
                // removed.
                isSuccess = processCut(srcUri, netDesUri, srcPath, desContentId);
            } else {
                if (desContentId < ContentProviderIdManger.NetworkContentProviderId_Start) {
                    boolean isMediaMimeType = isMediaMimeTypeFromUri(srcUri);
                    if (isMediaMimeType) {
                        String mimeType = FileHelper.getMimeTypeFromName(srcPath);
                        CommonUtils.getMediaUriForMime(mimeType, srcPath);
                    }
                }
            }
            state = isSuccess ? 2 : 1;
        } else {
            state = 1;
        }

        // Successful copies to providers below NetworkContentProviderId_Start add a SearchCache
        // row built from the File at srcPath.
        if(isSuccess&&desContentId < ContentProviderIdManger.NetworkContentProviderId_Start){
            ContentValues values = getContentValues(GFile.getFile(srcPath));
            SearchCache.getInstance().insert(values);
        }
        // Only the last file of the selection, where stage equals the file count, closes the
        // dialog.
        if (progressData != null && progressData.getStage() == progressData.getPercent()){
            delayDismissCopyDialog(desUri, taskId, state, isSuccess,progressData);
        }
        return isSuccess;
    }

    /**
     * Stops the task's timer. On success it moves bytesDone to the full total and reports status
     * 4. Destinations with a provider id above 4096 end at once; the others end 1500 ms later
     * through DelayedCopyEndTask, which is given the Timer.
     */
    private void delayDismissCopyDialog(Uri desUri, int taskId,final int state,
                                        boolean isSuccess, ProgressData progressData){
        stopTimer(taskId);
        if (progressData != null && isSuccess) {
            progressData.setBytesDone(progressData.getLastOffset());
            progressData.setStatus(4);
            ProgressTask.getTaskById(taskId).onResult(progressData);
        }

        if (getContentProviderId(desUri) > 4096) {
            copyEndEvent(taskId,state);
        }else{
            final Timer t = new Timer();
            t.schedule(new DelayedCopyEndTask(this,taskId,state,t), 1500);
        }
    }

    /**
     * Compares the source's current provider path with srcPath; when they are equal, both results
     * count as success and nothing is deleted. Otherwise the source is deleted. If that delete
     * fails, the destination copy is deleted instead and the result is false.
     */
    private boolean processCut(Uri srcUri, Uri desUri, String srcPath,
                               int desContentId) {
        int result1 = 0;
        int result2 = 0;
        boolean isSuccess = true;
        String oldSrcPath = getFilePath(srcUri);
        try {
            if (!oldSrcPath.equals(srcPath)) {
                result1 = delete(srcUri, null, null);
                if (result1 > 0) {
                    result2 = 1;
                    // For destinations below NetworkContentProviderId_Start, the old path is also
                    // removed from the media entries (media files only), from playlists, and from
                    // SearchCache.
                    if (desContentId < ContentProviderIdManger.NetworkContentProviderId_Start) {
                        if (isMediaMimeTypeFromUri(srcUri)) {
                            CommonUtils.deleteMediaEntry(mContext, oldSrcPath, srcPath);
                        }
                        FileUtils.removeFromPlaylist(mContext, oldSrcPath);
                        SearchCache.getInstance().deleteByPath(oldSrcPath);
                    }
                } else {
                    result2 = delete(desUri, null, null);
                }
            } else {
                result1 = 1;
                result2 = 1;
            }
            isSuccess = (result1 > 0 && result2 > 0) ? true : false;
            return isSuccess;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return false;

    }

    /**
     * Builds the SearchCache row. It always marks the entry as a file, with parent 0 and _count 0.
     */
    private ContentValues getContentValues(File f) {

        ContentValues values = new ContentValues();
        values.put("_data", f.getPath());
        values.put("_count", 0);
        values.put("title", f.getName());
        values.put("_size", f.length());
        values.put("mime_type", FileHelper.getMimeType(f));
        values.put("date_modified", f.lastModified());
        values.put("is_file", 1);
        values.put("parent", 0);
        return values;
    }

    /**
     * Copies a folder's children one by one. A failed subfolder creation returns false at once; a
     * failed file or nested folder only clears isSuccess and the loop goes on.
     */
    private boolean copyDir(Uri srcUri, Uri desUri, String srcPath,
                            String basePath, int taskId, String mode) {
        boolean isSuccess = false;
        if (srcUri == null || srcPath == null) {
            return isSuccess;
        } else {
            // Sorting by "is_file" puts folders (0) before files (1) when the order is ascending.
            Cursor c = query(srcUri, null, "parent", null, "is_file");
            c.moveToFirst();
            isSuccess = true;
            for (int i = 0; i < c.getCount(); i++) {
                if (c.getInt(c
                        .getColumnIndex("is_file")) == 0) {
                    int result = mkDir(desUri,
                            c.getString(c
                                    .getColumnIndex("title")));
                    if (result == 0) {
                        return false;
                    }

                    isSuccess &= copyDir(buildNewUriByCursor(srcUri, c),
                            buildNewUriByCursor(desUri, c),
                            FileUtils.withTrailingSeparator(srcPath)
                                    + c.getString(c
                                    .getColumnIndex("title")),
                            basePath, taskId, mode);
                } else {

                    isSuccess &= copyFile(buildNewUriByCursor(srcUri, c),
                            buildNewUriByCursor(desUri, c), basePath, taskId,
                            mode);
                }
                c.moveToNext();
            }
            c.close();
        }
        return isSuccess;
    }

    private Uri buildNewUriByCursor(Uri uri, Cursor c) {
        if (uri == null || c == null) {
            return null;
        } else {
            return Uri.parse(FileUtils.withTrailingSeparator(uri.toString()) + c.getString(c
                    .getColumnIndex("title")));
        }
    }

    //复制：文件--》文件
    private boolean copyFile(Uri srcUri, Uri desUri, String basePath,
                             int taskId, String Path) {
        boolean isSuccess ;
        Bundle srcCapList = getProviderCapList(srcUri);
        Bundle desCapList = getProviderCapList(desUri);

        ProgressTask progressTaskHandler = CopyProgressHandler.getTaskById(taskId);

        ProgressData progressData = dataArrayMap.get(taskId);
        if (progressTaskHandler != null) {
            if (progressTaskHandler instanceof DeleteProgressHandler) {
                Path = srcUri.getLastPathSegment();
                ((DeleteProgressHandler) progressTaskHandler).incrementDone();
            } else if (progressTaskHandler instanceof RestoreProgressHandler) {
                Path = desUri.getLastPathSegment();
                ((RestoreProgressHandler) progressTaskHandler).incrementDone();
            }
            if (progressTaskHandler.isFinished()) {
                return false;
            }
        }

        // stage counts the files started. The copy methods compare it with the file count that
        // calcDirSize stored in percent.
        int fileNum = progressData.getStage() + 1;
        progressData.setStage(fileNum);
        if (TextUtils.isEmpty(Path)) {
            progressData.setFileName(desUri.getLastPathSegment());
        } else {
            progressData.setFileName(Path);
        }
        progressData.setStatus(1);
        if (progressTaskHandler != null) {
            progressTaskHandler.onResult(progressData);
        }

        int srcContentProviderId = getContentProviderId(srcUri);
        int desContentProviderId = getContentProviderId(desUri);
        // When both providers support streams: external storage paired with a provider whose id is
        // at least 1 and below NetworkContentProviderId_Start uses direct file streams; two ids no
        // higher than NetworkContentProviderId_Start use provider streams; anything else goes to
        // cloudCopyInterface.
        if (FeContentProviderContractBase.isSupportStream(srcCapList)
                && FeContentProviderContractBase.isSupportStream(desCapList)) {
            if (copyOnExternalSdCard(srcUri, desUri, srcContentProviderId, desContentProviderId)) {
                isSuccess = copyOnExternalSdCard(srcUri, desUri, basePath, taskId);
            } else if (srcContentProviderId <= ContentProviderIdManger.NetworkContentProviderId_Start
                    && desContentProviderId <= ContentProviderIdManger.NetworkContentProviderId_Start) {
                isSuccess = copyWithStream(srcUri, desUri, basePath, taskId);
            } else {
                isSuccess = cloudCopyInterface(srcContentProviderId,desContentProviderId,srcUri,desUri, taskId);
            }
        } else if (hasRootContentProvider(srcContentProviderId, desContentProviderId)) {
            if (CommonUtils.isRooted()) {
                isSuccess = copyWithSpecial(srcUri, desUri, srcContentProviderId,
                        desContentProviderId, basePath, taskId);
            } else {
                isSuccess = copyWithStream(srcUri, desUri, basePath, taskId);
            }
        } else {
            // Pairs that fit none of the routes count as success without copying anything.
            isSuccess = true;
        }

        if (!isSuccess) {
            if (desContentProviderId < ContentProviderIdManger.NetworkContentProviderId_Start) {
                if (srcUri.equals(desUri)) {
                    isSuccess = false;
                } else {

                    // For destinations below NetworkContentProviderId_Start, the partial target is
                    // deleted and status 3 is reported. A source that is the same as the
                    // destination is left alone.
                    delete(desUri, "_data", null);
                    progressData.setStatus(3);
                    CopyProgressHandler.getTaskById(taskId).onResult(progressData);
                }
            }
        } else {
            if ((desContentProviderId < ContentProviderIdManger.NetworkContentProviderId_Start)) {
                // isMediaMimeTypeFromUri(desUri) sets desFilePath to the destination's path, so
                // the media scan gets the file that was just written.
                if (isMediaMimeTypeFromUri(desUri)) {
                    CommonUtils.scanMediaFile(desFilePath);
                }
            }
        }

        return isSuccess;
    }

    //下载： 文件--》文件
    private boolean downLoadNetFile(Uri srcUri, Uri desUri, String basePath,
                            int taskId, String Path) {
        boolean isSuccess = false;
        Bundle srcCapList = getProviderCapList(srcUri);
        Bundle desCapList = getProviderCapList(desUri);

        ProgressTask progressTaskHandler = SimpleProgressHandler.getTaskById(taskId);

        ProgressData progressData = dataArrayMap.get(taskId);
        if (progressTaskHandler != null) {
            if (progressTaskHandler instanceof DeleteProgressHandler) {
                Path = srcUri.getLastPathSegment();
                ((DeleteProgressHandler) progressTaskHandler).incrementDone();
            } else if (progressTaskHandler instanceof RestoreProgressHandler) {
                Path = desUri.getLastPathSegment();
                ((RestoreProgressHandler) progressTaskHandler).incrementDone();
            }
            if (progressTaskHandler.isFinished()) {
                return false;
            }
        }

        int fileNum = progressData.getStage() + 1;
        progressData.setStage(fileNum);
        if (TextUtils.isEmpty(Path)) {
            progressData.setFileName(desUri.getLastPathSegment());
        } else {
            progressData.setFileName(Path);
        }
        progressData.setStatus(1);
        if (progressTaskHandler != null) {
            progressTaskHandler.onResult(progressData);
        }

        int srcContentProviderId = getContentProviderId(srcUri);
        int desContentProviderId = getContentProviderId(desUri);
        if (FeContentProviderContractBase.isSupportStream(srcCapList)
                && FeContentProviderContractBase.isSupportStream(desCapList)) {
            if (copyOnExternalSdCard(srcUri, desUri, srcContentProviderId, desContentProviderId)) {
                isSuccess = copyOnExternalSdCard(srcUri, desUri, basePath, taskId);
            } else if (srcContentProviderId <= ContentProviderIdManger.NetworkContentProviderId_Start
                    && desContentProviderId <= ContentProviderIdManger.NetworkContentProviderId_Start) {
                isSuccess = copyWithStream(srcUri, desUri, basePath, taskId);
            } else {
                isSuccess = cloudCopyInterface(srcContentProviderId,desContentProviderId,srcUri,desUri, taskId);
            }
        } else if (hasRootContentProvider(srcContentProviderId, desContentProviderId)) {
            if (CommonUtils.isRooted()) {
                isSuccess = copyWithSpecial(srcUri, desUri, srcContentProviderId,
                        desContentProviderId, basePath, taskId);
            } else {
                isSuccess = copyWithStream(srcUri, desUri, basePath, taskId);
            }
        } else {
            isSuccess = true;
        }

        if (!isSuccess) {
            if (desContentProviderId < ContentProviderIdManger.NetworkContentProviderId_Start) {
                if (srcUri.equals(desUri)) {
                    isSuccess = false;
                } else {

                    delete(desUri, "_data", null);
                    progressData.setStatus(3);
                    CopyProgressHandler.getTaskById(taskId).onResult(progressData);
                }
            }
        } else {
            if ((desContentProviderId < ContentProviderIdManger.NetworkContentProviderId_Start)) {
                if (isMediaMimeTypeFromUri(desUri)) {
                    CommonUtils.scanMediaFile(desFilePath);
                }
            }
        }

        return isSuccess;
    }

    private boolean copyOnExternalSdCard(Uri srcUri, Uri desUri,
                                         int srcContentProviderId, int desContentProviderId) {
        // && binds before ||, so this is true when the source is on external storage and the
        // destination id is in [1, NetworkContentProviderId_Start), or the other way round.
        if ((isExternalSdCardPath(srcUri))
                && desContentProviderId >= 1
                && desContentProviderId < ContentProviderIdManger.NetworkContentProviderId_Start
                || (isExternalSdCardPath(desUri))
                && srcContentProviderId >= 1
                && srcContentProviderId < ContentProviderIdManger.NetworkContentProviderId_Start) {
            return true;
        } else {
            return false;
        }
    }

    //root
    private boolean hasRootContentProvider(int srcContentProviderId,
                                           int desContentProviderId) {
        if (srcContentProviderId == ContentProviderIdManger.RootContentProviderId || desContentProviderId == ContentProviderIdManger.RootContentProviderId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls "rootCopyInterface" on the root side and sends the other side's file path as "desPath"
     * or "srcPath". When both sides are root, both keys are set and the destination URI is called.
     * A null reply counts as failure.
     */
    private boolean copyWithSpecial(Uri srcUri, Uri desUri,
                                    int srcContentProviderId, int desContentProviderId,
                                    String basePath, int taskId) {
        Bundle bundle = new Bundle();
        boolean isSuccess;
        Uri uri = null;

        if (srcContentProviderId == ContentProviderIdManger.RootContentProviderId) {
            bundle.putString("desPath", getFilePath(desUri));
            uri = srcUri;
        }
        if (desContentProviderId == ContentProviderIdManger.RootContentProviderId) {
            bundle.putString("srcPath", getFilePath(srcUri));
            uri = desUri;
        }
        Bundle b = call(uri, "rootCopyInterface", uri.toString(), bundle);
        if (b != null) {
            isSuccess = b.getBoolean("copy");
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    //本地sd 和 data,root  复制
    private boolean copyOnExternalSdCard(Uri srcUri, Uri desUri,
                                         String basePath, int taskId) {
        boolean isSuccess = false;
        BufferedInputStream bis;
        BufferedOutputStream bos;
        String srcPath = getFilePath(srcUri);
        String desFilePath = getFilePath(desUri);
        File fromFile = GFile.getFile(srcPath, isExternalSdCardPath(srcUri));
        File desFile = GFile.getFile(desFilePath, isExternalSdCardPath(desUri));
        if (fromFile == null || desFile == null) {
            return isSuccess;
        }

        try {
            bis = new BufferedInputStream(new FileInputStream(fromFile));
            bos = new BufferedOutputStream(new GFileOutputStream(desFile));
        } catch (Exception e) {
            e.printStackTrace();
            return isSuccess;
        }
        isSuccess = LocalCopyStream(bis, bos, taskId);
        try {
            bis.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

	/**
	 * Returns "" when the provider has no row for the uri.
	 */
	public String getFilePath(Uri uri) {
		Cursor c = query(uri, null, "_data", null, null);
		String filePath = "";
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			filePath = c.getString(c.getColumnIndex("_data"));
			c.close();
		} else if (c != null) {
			c.close();
		}
		return filePath;
	}

	/**
	 * Maps the "" from getFilePath to null before asking FileHelper for the parent path.
	 */
	public String getParentFilePath(Uri uri) {
		String filePath = getFilePath(uri);
		if (filePath.isEmpty()) {
			return null;
		}
		return FileHelper.getParentPath(filePath);
	}

    /**
     * Has a side effect: desFilePath is set to this uri's path. True for MIME types starting with
     * image, audio or video, and for "application/ogg"; false when no row is found.
     */
    public boolean isMediaMimeTypeFromUri(Uri uri) {
        desFilePath = getFilePath(uri);
        Cursor c;
        boolean isMediaMimeType;
        c = query(uri, null, "_data", null, null);
        if (c != null && c.getCount() >= 1) {
            c.moveToFirst();
            String mimeType = c.getString(c.getColumnIndex("mime_type"));
            if (mimeType != null && (mimeType.startsWith("image") || mimeType.startsWith("audio")
                    || mimeType.startsWith("video") || mimeType.equals("application/ogg"))) {
                isMediaMimeType = true;
                c.close();
            } else {
                c.close();
                return false;
            }
        } else {
            if (c != null) {
                c.close();
            }
            return false;
        }
        return isMediaMimeType;

    }

    /**
     * A substring test: the uri string must contain the path of a mounted storage. Errors from
     * listing the mounts count as false.
     */
    private boolean isExternalSdCardPath(Uri uri) {
        try {
            List<String> mounts = FileHelper.listMountedStorages();
            for (int i = 0; i < mounts.size(); i++) {
                if (uri.toString().contains(mounts.get(i))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Opens the source for reading and the destination for writing through the providers, using
	 * the mode strings "mode_read" and "mode_write". If the destination cannot be opened, the
	 * source is closed and false is returned.
	 */
	private boolean copyWithStream(Uri srcUri, Uri desUri, String basePath,
			int taskId) {
		boolean isSuccess = false;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		AssetFileDescriptor fdDesc = null;
		desUri = Uri.parse(desUri.toString());
		AssetFileDescriptor fdSrc = openAssetFile(srcUri,
                "mode_read");
		if (fdSrc != null) {
            fdDesc = openAssetFile(desUri,
                    "mode_write");
			if (fdDesc == null) {
				try {
					fdSrc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					bis = new BufferedInputStream(fdSrc.createInputStream());
					bos = new BufferedOutputStream(fdDesc.createOutputStream());
				} catch (IOException e) {
					e.printStackTrace();
					return isSuccess;
				}
				isSuccess = LocalCopyStream(bis, bos, taskId);
				try {
					bis.close();
					bos.close();

					fdSrc.close();
					fdDesc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return isSuccess;
	}

	/**
	 * Returns true when either stream is null, without copying. Each buffer written adds its byte
	 * count to bytesDone. A finished task or an IOException returns false; closing the streams is
	 * left to the caller.
	 */
	private boolean LocalCopyStream(BufferedInputStream bis,
			BufferedOutputStream bos, int taskId) {
		boolean isSuccess = true;
		ProgressTask progressTaskHandler = CopyProgressHandler.getTaskById(taskId);
		if (bis == null || bos == null) {
			return isSuccess;
		} else {
			byte[] buffer = new byte[bufferSize];
			int bytesRead = 0;
			timer.startCopyProgressTask(taskId);
			do {
				try {

					if (progressTaskHandler != null && progressTaskHandler.isFinished()) {
						return false;
					}
					bytesRead = bis.read(buffer, 0, bufferSize);

					if (bytesRead != -1) {
						bos.write(buffer, 0, bytesRead);
						updateCopyIntentData(bytesRead, taskId);
					}
				} catch (IOException e) {
					e.printStackTrace();
					isSuccess = false;
					// 读写出错时结束循环
					bytesRead = -1;
				}
			} while (bytesRead != -1);
		}
		return isSuccess;
	}

    /**
     * Turns a running position reported by fileNum into progress. When fileNum is at least
     * bytesDone, bytesDone becomes fileNum.
     */
    public static void updateCopyData(long fileNum, int taskId) {
        ProgressData progressData = dataArrayMap.get(taskId);
        if (progressData != null) {
            // If fileNum is below readSize, a new file has started, so bytesDone becomes bytesDone
            // + fileNum. Otherwise only the difference is added: with bytesDone 10000, readSize
            // 4000 and fileNum 6000, bytesDone becomes 12000.
            if (fileNum < progressData.getBytesDone()) {
                if (fileNum < progressData.getReadSize()) {
                    // The sum is a long, so this calls the long overload, which sets bytesDone to
                    // the value instead of adding to it.
                    updateCopyIntentData(progressData.getBytesDone() + fileNum, taskId);
                    progressData.setReadSize(fileNum);
                } else {
                    int increment = (int) (fileNum - progressData.getReadSize());
                    progressData.setReadSize(fileNum);
                    updateCopyIntentData(increment, taskId);
                }
            } else {
                progressData.setReadSize(fileNum);
                updateCopyIntentData(fileNum, taskId);
            }
        }
    }

    /**
     * The int overload adds num to bytesDone, while the long overload below replaces it. Both need
     * a ProgressData registered for taskId.
     */
    public static void updateCopyIntentData(int num, int taskId) {
        ProgressData progressData = dataArrayMap.get(taskId);
        progressData.setStatus(1);
        progressData.setBytesDone(num + progressData.getBytesDone());
        dataArrayMap.put(taskId, progressData);
    }

    public static void updateCopyIntentData(long num, int taskId) {
        ProgressData progressData = dataArrayMap.get(taskId);
        progressData.setStatus(1);
        progressData.setBytesDone(num);
        dataArrayMap.put(taskId, progressData);
    }
	
   /**
    * Creates a folder through insert. Returns 0 when insert returns null, 2 when the provider
    * returns the parent URI itself, and 1 for a new URI; copy treats 1 and 2 alike.
    */
   public int mkDir(Uri parentUri,String dirName){

        ContentValues values = new ContentValues();
        values.put("isFile", false);
        values.put("title", dirName);
        Uri uri = insert(parentUri , values);

        int result;
        if(uri==null){
            result=0;
        }else{
            if(uri.equals(parentUri)){
                result=2;
            }else{
                result =1;
            }
        }
        return result;
   }

	/**
	 * Runs MkDirTask on a new thread and returns 1 at once, whatever the outcome.
	 */
	public int mkDir(final Uri parentUri, final String dirName,final int taskId) {
        new Thread(new MkDirTask(this,dirName,taskId,parentUri)).start();
        return 1;
	}

    /**
     * Same result codes as mkDir, with "isFile" set to true.
     */
    public int createNewFile(Uri parentUri, String displayName) {
        int result;
        ContentValues values = new ContentValues();
        values.put("isFile", true);
        values.put("title", displayName);
        Uri uri = insert(parentUri, values);

        if(uri==null){
            result=0;
        }else{
            if(uri.equals(parentUri)){
                result=2;
            }else{
                result =1;
            }
        }
        return result;
    }

    /**
     * Same as the two-argument createNewFile, with the task id added to the values as
     * "progressTaskId".
     */
    public int createNewFile(Uri parentUri, String displayName, int taskId) {
        int result;
        ContentValues values = new ContentValues();
        values.put("isFile", true);
        values.put("title", displayName);
        values.put("progressTaskId", taskId);
        Uri uri = insert(parentUri, values);

        if (uri == null) {
            result = 0;
        } else {
            if (uri.equals(parentUri)) {
                result = 2;
            } else {
                result = 1;
            }
        }
        return result;
    }

    /**
     * copyFile passes this bundle to FeContentProviderContractBase.isSupportStream to choose a
     * copy route.
     */
    public Bundle getProviderCapList(Uri path){
		Bundle bundle = new Bundle();
        return call(path, "getProviderCapList",
				path.toString(), bundle);
	}

    /**
     * Builds the plugin's file URI from the package name and asks that provider for its capability
     * bundle.
     */
    public Bundle getPluginProviderCapList(String packageName){
    	Bundle bundle = new Bundle();
        Uri path = FeContentProviderClient.buildPluginFileUri(packageName);
        return call(path, "getProviderCapList",
        		path.toString(), bundle);
	}

	/**
	 * Returns -1 when the provider gives no row.
	 */
	public int getAccountId(Uri uri) {
		Cursor cursor = query(uri, null, "accountId", null, null);
		int id = -1;
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			id = cursor.getInt(cursor.getColumnIndex("accountId"));
		}
		if(cursor!=null){
           cursor.close();
       }
		return id;
	}

	/**
	 * Returns the cursor already moved to its first row, and the caller must close it. Returns
	 * null when packageName is null or the account query gives no rows.
	 */
	public Cursor getCloudAccount(String packageName) {
		Cursor accountCursor = null;
		if (packageName != null) {
			Uri accountUri = buildPluginAccountUri(packageName);
			if (accountUri != null) {

				Cursor c = query(accountUri, null, null, null, null);

				if (c != null && c.getCount() > 0) {

					c.moveToFirst();
					accountCursor = c;
				}
			}
		}
		return accountCursor;
	}

	/**
	 * Deletes account rows with selection "_id" and the given id as the argument. Returns 0 when
	 * packageName or _id is null.
	 */
	public int deletePluginAccount(String packageName, String table,
            String _id) {
        int count = 0;
        if (packageName != null && _id != null) {
            Uri uri = buildPluginAccountUri(packageName);
            count = delete(uri, "_id", new String[] { _id });
        }
        return count;
    }

	/**
	 * The provider answers the "_id" query with its own id, which the routing checks compare with
	 * ContentProviderIdManger constants. An empty cursor makes getInt throw; the exception is
	 * caught and -1 is returned.
	 */
	public int getContentProviderId(Uri uri) {
		int id = -1;
		try {
			Cursor c = query(uri, null, "_id", null, null);
			if (c != null) {
				c.moveToFirst();
				id = c.getInt(c.getColumnIndex("_id"));
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

    public static Uri buildPluginFileUri(String packageName) {
        if (packageName == null) {
            return null;
        }
        return Uri.parse(PLUGIN_URI_PREFIX + packageName.substring(packageName.lastIndexOf(".")+1)+PLUGIN_FILE_URI_SUFFIX);
    }

    public Uri buildPluginAccountUri(String packageName) {
        if (packageName == null) {
            return null;
        }
        return Uri.parse(PLUGIN_URI_PREFIX + packageName.substring(packageName.lastIndexOf(".")+1)+PLUGIN_ACCOUNT_URI_SUFFIX);
    }

	/**
	 * Copies between two providers above NetworkContentProviderId_Start with
	 * FileTransfer.copyToRemote. Other sources above that id use copyToLocal, except
	 * GCloudContentProviderId, which falls through to the call below.
	 */
	public boolean cloudCopyInterface(int srcContentProviderId, int desContentProviderId, Uri srcUri, Uri desUri, int taskId){

		boolean re = false;
		Uri uri = null;
		Bundle b;
        Bundle data;
		timer.startCopyProgressTask(taskId);
		FileTransfer transfer;
		if(srcContentProviderId>ContentProviderIdManger.NetworkContentProviderId_Start && desContentProviderId>ContentProviderIdManger.NetworkContentProviderId_Start){
			//copy from cloud to cloud
			transfer =new FileTransfer(mContext);
			re = transfer.copyToRemote(this,srcContentProviderId,desContentProviderId, srcUri, desUri, taskId);
		}else{
			if(srcContentProviderId>ContentProviderIdManger.NetworkContentProviderId_Start){
				if(srcContentProviderId==ContentProviderIdManger.GCloudContentProviderId){
					uri = srcUri;
				}else{
					//copy from cloud to local
					transfer =new FileTransfer(mContext);
					re = transfer.copyToLocal(this, srcContentProviderId,srcUri,desUri,taskId);
					return re;
				}
			}
			
			// When the destination id is above NetworkContentProviderId_Start, the call is made on
			// the destination URI, replacing a GCloud source URI chosen earlier. The four listed
			// destination types first get a delete with the argument "copyCover".
			if(desContentProviderId>ContentProviderIdManger.NetworkContentProviderId_Start){
				
				if(desContentProviderId==ContentProviderIdManger.SugarSyncContentProviderId
						||desContentProviderId==ContentProviderIdManger.GoogleDriveContentProviderId
						||desContentProviderId==ContentProviderIdManger.SmbContentProviderId
						||desContentProviderId==ContentProviderIdManger.FtpContentProviderId
						){
				delete(desUri,null,new String[]{"copyCover"});
				}
                uri = desUri;
            }

			b=new Bundle();
			b.putParcelable("srcUri", srcUri);
			b.putParcelable("desUri", desUri);
			b.putInt("srcContentId", srcContentProviderId);
			b.putInt("desContentId", desContentProviderId);
			b.putInt("progressTaskId", taskId);
            // The provider does the transfer from the URIs, the provider ids and the task id in
            // the bundle. Its "copy" flag is the result, and a null reply counts as false.
            data= call(uri, "cloudCopyInterface",	null, b);
            if (data != null) {
                re = data.getBoolean("copy");
            }

		}
		
		return re;
	
	}

	/**
	 * Returns the provider's reply unchanged, or null.
	 */
	public Bundle openFileInCloud(Uri srcUri) {
		Bundle b = null;
        b = call(srcUri, "openFile",
                srcUri.toString(), null);
        if (b != null && b.getBoolean("download_for_open_file", false)) {

        }
		return b;
	}

    public Bundle closePluginServer(Uri pluginUri) {
        return call(pluginUri, "closePluginServer",
        		pluginUri.toString(), null);
    }

    /**
     * Switches the held client to this authority, but the call itself goes through
     * ContentResolver.call. A null uri throws, and exceptions from the provider are passed on to
     * the caller.
     */
    public Bundle call(Uri uri, String method, String arg, Bundle extras) {
        this.changeCurrentContentProviderClient(uri.getAuthority());
       return  mContext.getContentResolver().call(uri, method, arg, extras);
    }

    /**
     * Sends "scanAddress" to the plugin's account provider. The result is not read.
     */
    public void searchSmb(String packageName) {
        Uri uri = buildPluginAccountUri(packageName);
        call(uri, "scanAddress", uri.toString(), null);
    }

    public void stopScan(String packageName) {
        Uri uri = buildPluginAccountUri(packageName);
        call(uri, "stopScan", uri.toString(), null);
    }

    /**
     * Returns the provider's reply to "scanOver" as it is.
     */
    public Bundle isScanOver(String packageName) {
        Bundle b = null;
        Uri uri = buildPluginAccountUri(packageName);
        b = call(uri,"scanOver",uri.toString(), null);
        return b;
    }


    public static ArrayMap<Integer, ProgressData> getDataArrayMap() {
        return dataArrayMap;
    }

    public UpdateCopyProgressTimer getTimer() {
        return timer;
    }

    /**
     * Stops the timer kept in timerArrayMap for this task, not the timer held in the instance
     * field.
     */
    public void stopTimer(int taskId) {
        UpdateCopyProgressTimer timer = timerArrayMap.get(taskId);
        if (timer != null) {
            timer.stopTimer();
        }
    }

    /**
     * Adds up the files, folders and bytes under the given URI strings. It skips empty entries and
     * stops between items once isCancel is set; cancelling before the start returns an empty
     * FolderSizeInfo.
     */
    public FolderSizeInfo getFileSizeContain(List<String> paths, int desProviderId,AtomicBoolean isCancel){
        FolderSizeInfo folderSize = new FolderSizeInfo();

        if (isCancel.get() || paths == null || paths.size() == 0) {
            return folderSize;
        }

        int size = paths.size();
        for (int i = 0;i < size && !isCancel.get(); i++) {
            if (TextUtils.isEmpty(paths.get(i))) {
                continue;
            }
            Cursor c = query(Uri.parse(paths.get(i)), null, "_data",
                    null, null);
            if(c!=null&&c.getCount()>0){
                c.moveToFirst();
                calcDirSizeContain(Uri.parse(paths.get(i)), c.getInt(c.getColumnIndex("is_file")), desProviderId,folderSize,isCancel);
                c.close();
            }
        }

        return folderSize;
    }

    /**
     * Folders count themselves and then recurse into their children, and files add their "_size".
     * A folder holding files of 1 KB and 3 KB and one empty subfolder gives 2 folders, 2 files and
     * 4 KB. A null isCancel counts as not cancelled.
     */
    private void calcDirSizeContain(Uri uri, int isFolder,int desProviderId, FolderSizeInfo folderSize,AtomicBoolean isCancel) {
        if(isCancel==null||!isCancel.get()){
            Uri queryUri = uri;
            // For label destinations, each entry is queried again through its local file URI,
            // built from its path.
            if (desProviderId == ContentProviderIdManger.LabelFileContentProviderId || desProviderId == ContentProviderIdManger.LabelContentProviderId) {
                queryUri = FeContentProviderContractBase.buildLocalFileUri(getFilePath(uri));
            }
            if (isFolder == 0) {

                folderSize.setFolderNum(folderSize.getFolderNum() + 1);
                Cursor c = query(queryUri, null,
                        "parent", null, null);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        if (isCancel != null && isCancel.get()) {
                            break;
                        }
                        if (c.getInt(c.getColumnIndex("is_file")) == 0) {
                            calcDirSizeContain(Uri.parse(c.getString(c
                                            .getColumnIndex("uri"))), 0,
                                    desProviderId,folderSize,isCancel);
                        } else {
                            calcDirSizeContain(Uri.parse(c.getString(c
                                            .getColumnIndex("uri"))), 1,
                                    desProviderId, folderSize,isCancel);
                        }
                        c.moveToNext();
                    }
                    c.close();
                }
            } else {

                Cursor c2 = query(queryUri, null, "_data",
                        null, null);
                if (c2 != null && c2.getCount() > 0) {
                    c2.moveToFirst();
                    long size = c2.getLong(c2.getColumnIndex("_size"));
                    folderSize.setSize(folderSize.getSize() + size);
                    folderSize.setFileNum(folderSize.getFileNum() + 1);
                    c2.close();
                }
            }
        }
    }

    /**
     * The command string travels under SyncConstants.localFilePathKey, together with the uri and
     * its account id (-1 when none). Exceptions are printed, not passed on.
     */
    public void syncServiceCommand(String command, Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putString(SyncConstants.localFilePathKey, command);
        bundle.putParcelable(SyncConstants.netFileUriKey, uri);
        bundle.putInt(SyncConstants.accountIdKey, getAccountId(uri));
        try {
            call(uri, "syncServiceCommand", null, bundle);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the period and account id to the provider. Exceptions are printed, not passed on.
     */
    public void syncPeriodCommand(Uri path, long period, int accountId) {
        Bundle b = new Bundle();
        b.putLong(SyncConstants.syncPeriod, period);
        b.putInt(SyncConstants.accountIdKey, accountId);
        try {
            call(path, "syncPeriodCommand",
                    null, b);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the local monitoring flag and account id. Failures are printed, not passed on.
     */
    public void monitorLocalCommand(Uri path, boolean sync, int accountId) {
        Bundle b = new Bundle();
        b.putBoolean(SyncConstants.syncMonitorLocal, sync);
        b.putInt(SyncConstants.accountIdKey, accountId);
        try {
            call(path, "monitorLocalCommand",null, b);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
