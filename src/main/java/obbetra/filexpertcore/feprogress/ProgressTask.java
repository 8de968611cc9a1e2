/*
 * Base class for a long-running task that shows its progress both in a dialog and in a status-bar
 * notification. The caller sets the activity, registers an id and title, and calls prepare to
 * build both views. It then shows the dialog and starts the notification. Worker code calls the
 * setters, which store each value in a public field and post a small runnable that copies it into
 * a view on the UI thread. While running, the setters also push progress to the notification. The
 * stop, pause and ignore-errors flags are AtomicBooleans so a worker and the UI can share them,
 * and stop takes both views down.
 */
package obbetra.filexpertcore.feprogress;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpertcore.ColorRes;
import obbetra.filexpertcore.DrawableResIds;
import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.LayoutRes;
import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.ViewResIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.dialog.FeDialog;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.widgets.NumberProgressBar;

/**
 * base class
 */
public abstract class ProgressTask {

	/**
	 * Used to inflate views, load strings, reach the notification service and post to the UI
	 * thread. Set it through setActivity before prepare.
	 */
	protected Activity activity;

	public FeDialog dialog;
	public Notification notification;

	/**
	 * Control flags shared across threads; the setters and getters below only write and read them.
	 */
	public AtomicBoolean stopped = new AtomicBoolean();
	public AtomicBoolean paused = new AtomicBoolean();
	public AtomicBoolean ignoreErrors = new AtomicBoolean();
	public AtomicBoolean dismissed = new AtomicBoolean();

	public FeDialog.Builder dialogBuilder;
	public NumberProgressBar progressBar;

	public TextView pathView;
	public TextView timeView;//time
	public TextView sizeView;//size
	public TextView allCountView;//num/all
	public TextView curCountView;//currentnum/all
	public TextView fileNameView;
	public TextView fromPathView;//source

	public String summary;
	public String curFileName;
	public String fromPath;//from, source
	public String curPath;

	/**
	 * The notification narrows these longs to int, so values sent to it should fit in int range.
	 */
	public long progress;
	public long maxProgress;
	/**
	 * totalSize and remainingTime use -1 to mean "not known yet"; the views then show the
	 * calculating string instead of a formatted value.
	 */
	public long totalSize;
	public long remainingTime;

	public int status;
	public int curCount;
	public int allCount;

	public int state;

	public LinearLayout fromPathLayout;
	public LinearLayout dstPathLayout;
	public LinearLayout fileNameLayout;
	public LinearLayout progressLayout;
	public LinearLayout sizeTimeLayout;

	/**
	 * Package-private so CancelListener can forward dialog cancels to it after marking the task
	 * finished.
	 */
	DialogInterface.OnCancelListener cancelListener;
	private DialogInterface.OnClickListener neutralListener;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;

	private String neutralText;
	private String positiveText;
	private String negativeText;
	public int notificationId;
	public ProgressListener taskHelper;

	/**
	 * Defaults to the launcher icon; buildNotification skips setSmallIcon only when this is 0.
	 */
	private int smallIconRes = DrawableResIds.ic_launcher;
	private int actionIcon;
	private int actionTextRes;
	private PendingIntent actionIntent;
	private PendingIntent contentIntent;

	private String title;
	private NotificationManager notificationManager;
	private Notification.Builder notificationBuilder;

	/**
	 * running gates notification updates; finished is set on cancel or stop and read through
	 * isFinished.
	 */
	private AtomicBoolean running = new AtomicBoolean();
	private AtomicBoolean finished = new AtomicBoolean();

	/**
	 * Registry of tasks shared by all instances, keyed by notification id; registering again with
	 * the same id replaces the earlier task.
	 */
	public static SparseArray<ProgressTask> instances = new SparseArray<ProgressTask>();

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The id is both the notification id and the request code for the action PendingIntent, so
	 * call this before setAction and buildNotification.
	 */
	public void register(int taskId, String title) {
		this.notificationId = taskId;
		this.title = title;
		instances.put(taskId, this);
	}

	/**
	 * Returns null when no task is registered under the id.
	 */
	public static ProgressTask getTaskById(int notificationId) {
		if (instances == null)
			return null;

		return instances.get(notificationId);
	}

	/**
	 * Inflates the progress layout, binds its views and builds a dialog titled with the task
	 * title, adding a button only for each non-empty text. Touching outside does not close the
	 * dialog. A cancel marks the task finished through CancelListener. onDialogCreated runs last,
	 * so subclasses can adjust the finished dialog.
	 */
	public void buildDialog() {
		View layout = LayoutInflater.from(activity).inflate(
				LayoutRes.copy_dlg_layout, null);

		bindViews(layout);

		dialogBuilder = new FeDialog.Builder(activity);

		dialogBuilder.setView(layout);
		dialogBuilder.setMessage(title);

		if (!TextUtils.isEmpty(positiveText))
			dialogBuilder.setPositiveButton(positiveText, positiveListener);

		if (!TextUtils.isEmpty(neutralText))
			dialogBuilder.setNegativeButton(neutralText, neutralListener);

		if (!TextUtils.isEmpty(negativeText))
			dialogBuilder.setNeutralButton(negativeText, negativeListener);

		dialog = dialogBuilder.create();

		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnCancelListener(new CancelListener(this));

		onDialogCreated();
	}

	/**
	 * Finds each view and fills it from the current fields, so values set before the dialog
	 * existed still appear. Example: totalSize -1 shows the calculating string, while 2048 shows
	 * CommonUtils.formatFileSize(2048).
	 */
	private void bindViews(View rootView) {
		progressBar = (NumberProgressBar) rootView
				.findViewById(ViewResIds.progress_number);
		fromPathView = ((TextView) rootView.findViewById(ViewResIds.tv_from_path));
		pathView = ((TextView) rootView.findViewById(ViewResIds.tv_path));
		fileNameView = ((TextView) rootView.findViewById(ViewResIds.tv_cur_filename));
		curCountView = (TextView) rootView
				.findViewById(ViewResIds.tv_progress_cur_count);
		allCountView = (TextView) rootView
				.findViewById(ViewResIds.tv_progress_all_count);
		sizeView = (TextView) rootView.findViewById(ViewResIds.tv_size);
		timeView = (TextView) rootView.findViewById(ViewResIds.tv_time);

		fromPathLayout = ((LinearLayout) rootView.findViewById(ViewResIds.layout_from_path));
		dstPathLayout = ((LinearLayout) rootView.findViewById(ViewResIds.layout_dst_path));
		fileNameLayout = ((LinearLayout) rootView.findViewById(ViewResIds.layout_file_name));
		progressLayout = ((LinearLayout) rootView.findViewById(ViewResIds.layout_progress));
		sizeTimeLayout = ((LinearLayout) rootView.findViewById(ViewResIds.layout_size_time));

		progressBar.setMax(maxProgress);
		progressBar.setProgress(progress);
		fromPathView.setText(fromPath);
		fileNameView.setText(curFileName);
		curCountView.setText(curCount + "");
		allCountView.setText(allCount + "");

		if (totalSize == -1L)
			sizeView.setText(activity.getString(StringResourceIds.calculating));
		else
			sizeView.setText(CommonUtils.formatFileSize(totalSize));

		if (remainingTime == -1)
			timeView.setText(activity.getString(StringResourceIds.calculating));
		else
			timeView.setText(CommonUtils.formatDuration(remainingTime));
	}

	/**
	 * Empty hook for subclasses, called once the dialog exists.
	 */
	public void onDialogCreated() {
	}

	/**
	 * Prepares the notification builder but posts nothing; nothing appears until startNotification
	 * and then updateNotification. It sets the title, current file name, optional icon, content
	 * intent, action and current progress. Auto-cancel removes the notification when it is tapped.
	 */
	public void buildNotification() {
		notificationManager = ((NotificationManager) this.activity
				.getSystemService(this.activity.NOTIFICATION_SERVICE));

		notificationBuilder = new Notification.Builder(this.activity);

		notificationBuilder.setContentTitle(this.title);
		notificationBuilder.setContentText(curFileName);
		notificationBuilder.setTicker(title);

		if (this.smallIconRes != 0)
			notificationBuilder.setSmallIcon(this.smallIconRes);

		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setPriority(Notification.PRIORITY_MAX);

		if (this.contentIntent != null) {
			notificationBuilder.setContentIntent(this.contentIntent);
		}

		if ((this.actionIntent != null))
			notificationBuilder.addAction(this.actionIcon,
					this.activity.getString(this.actionTextRes),
					this.actionIntent);

		notificationBuilder.setProgress((int) this.maxProgress,
				(int) this.progress, false);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Does nothing when intent is null. A drawableId of -1 becomes the transparent colour
	 * resource. FLAG_UPDATE_CURRENT with the notification id as request code means a later call
	 * for the same id updates the existing PendingIntent.
	 */
	public void setAction(int drawableId, int textId, Intent intent) {
		if (intent != null) {
			this.actionIcon = drawableId == -1 ? ColorRes.transparent
					: drawableId;
			this.actionTextRes = textId;
			this.actionIntent = PendingIntent.getActivity(activity, notificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	public boolean isDialogShowing() {
		return (dialog != null) && (dialog.isShowing());
	}

	/**
	 * Stays false until startNotification has built a notification, even if running is set.
	 */
	public boolean isRunning() {
		if (notification == null)
			return false;
		return running.get();
	}

	public void showDialog() {
		runOnUiThread(new ShowDialogRunnable(this));
	}

	/**
	 * Sets running even when buildNotification has not run, and then returns without posting.
	 * Otherwise it builds the notification and posts the current progress.
	 */
	public void startNotification() {
		running.set(true);

		if ((notificationBuilder == null) || (notificationManager == null))
			return;

		notification = notificationBuilder.build();

		updateNotification(this.maxProgress, this.progress);
	}

	public void dismissDialog() {
		if (isDialogShowing()) {
			runOnUiThread(new DismissDialogRunnable(this));
		}
	}

	/**
	 * Clears running and the notification first, so updateNotification stops posting at once. It
	 * then sleeps 500 ms on the calling thread before cancelling, so a UI-thread caller blocks for
	 * that long.
	 */
	public void stopNotification() {
		running.set(false);

		if (notification != null) {
			this.notification = null;
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			cancelNotification();
		}
	}

	/**
	 * Exceptions, such as a null manager when buildNotification never ran, are printed and
	 * ignored.
	 */
	public void cancelNotification() {
		try {
			notificationManager.cancel(notificationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Silently drops the runnable when there is no activity or the activity is finishing, so no
	 * view update runs after it closes.
	 */
	public void runOnUiThread(Runnable r) {
		if ((this.activity != null) && (!this.activity.isFinishing()))
			this.activity.runOnUiThread(r);
	}

	/**
	 * Each setter stores the value first and posts a runnable only while the dialog shows. The
	 * runnable reads the field when it runs, so quick successive calls display the latest value.
	 * Notification updates happen on the caller's thread.
	 */
	public void setProgress(long value) {
		this.progress = value;
		if (isDialogShowing()) {
			runOnUiThread(new UpdateProgressRunnable(this));
		}
		if (notification != null)
			updateNotification(this.maxProgress, this.progress);
	}

	/**
	 * Uses UpdateMaxProgressRunnable so the bar receives the new max together with the value.
	 */
	public void setProgressAndMax(long max, long value) {
		this.maxProgress = max;
		this.progress = value;
		if (isDialogShowing()) {
			runOnUiThread(new UpdateMaxProgressRunnable(this));
		}
		if (notification != null)
			updateNotification(this.maxProgress, this.progress);
	}

	public void setRemainingTime(long value) {
		this.remainingTime = value;
		if (isDialogShowing()) {
			runOnUiThread(new UpdateRemainingTimeRunnable(this));
		}
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
		if (isDialogShowing()) {
			runOnUiThread(new UpdateTotalSizeRunnable(this));
		}
	}

	public void setAllCount(int count) {
		this.allCount = count;
		if (isDialogShowing()) {
			runOnUiThread(new UpdateAllCountRunnable(this));
		}
	}

	public void setCurCount(int curCount) {
		this.curCount = curCount;
		if (isDialogShowing()) {
			runOnUiThread(new UpdateCurCountRunnable(this));
		}
	}

	public void setCurPath(String curPath) {
		this.curPath = curPath;
		if (isDialogShowing()) {
			runOnUiThread(new UpdatePathRunnable(this));
		}
	}

	/**
	 * Also changes the notification text, which takes effect when updateNotification rebuilds the
	 * notification.
	 */
	public void setCurFileName(String curFileName) {
		this.curFileName = curFileName;
		if (isDialogShowing()) {
			runOnUiThread(new UpdateFileNameRunnable(this));
		}
		if (this.notification != null) {
			this.notificationBuilder.setContentText(this.curFileName);
			updateNotification(this.maxProgress, this.progress);
		}
	}

	/**
	 * Unlike the other setters, this one passes the value itself to the runnable rather than
	 * relying on the field.
	 */
	public void setFromPath(String fromPath) {
		this.fromPath = fromPath;
		if (isDialogShowing()) {
			runOnUiThread(new UpdateFromPathRunnable(this, fromPath));
		}
	}

	public void setStopped(boolean stop) {
		stopped.set(stop);
	}

	public boolean isStopped() {
		return stopped.get();
	}

	public void setPaused(boolean pause) {
		paused.set(pause);
	}

	public boolean isPaused() {
		return paused.get();
	}

	public void setIgnoreErrors(boolean ignore) {
		ignoreErrors.set(ignore);
	}

	public boolean isIgnoreErrors() {
		return ignoreErrors.get();
	}

	public int getState() {
		return state;
	}

	/**
	 * With runTaskInBackground, the result goes straight to onResult on the calling thread.
	 * Otherwise the result is ignored and the download-failed dialog is shown on the UI thread,
	 * built with the given activity.
	 */
	public void postOrRun(Object result, boolean runTaskInBackground,
			final BaseActivity activity) {
		if (runTaskInBackground) {
			onResult(result);
			return;
		}

		runOnUiThread(new ShowDownloadFailedRunnable(this, activity));
	}

	/**
	 * Builds a dialog with the download-failed message, a low-space checkbox and a cancel button;
	 * BackKeyListener lets the back key dismiss it.
	 */
	void showDownloadFailedDialog(Activity activity) {
		FeDialog.Builder builder = new FeDialog.Builder(activity);

		builder.setMessage(StringResourceIds.download_failed);
		builder.setCheckBox(StringResourceIds.download_space_less);
		builder.setNegativeButton(StringResourceIds.cancel,
				new NoOpClickListener(this));

		FeDialog dialog = builder.create();

		dialog.setOnKeyListener(new BackKeyListener(this, dialog));

		dialog.show();
	}

	public abstract void onResult(Object result);

	/**
	 * Posts only after startNotification and before stopNotification, when the builder exists, a
	 * notification was built and running is set. Errors from the manager are printed and ignored.
	 */
	private void updateNotification(long maxProgress, long progress) {
		if ((this.notificationBuilder != null) && (this.notification != null)
				&& (this.running.get())) {
			try {
				this.notificationBuilder.setProgress((int) maxProgress,
						(int) progress, false);
				this.notificationManager.notify(this.notificationId, this.notificationBuilder.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isFinished() {
		return finished.get();
	}

	public void markFinished() {
		finished.set(true);
	}

	/**
	 * Marks the task finished first, then hides the dialog and removes the notification, blocking
	 * for about 500 ms while it does so.
	 */
	public void stop() {
		markFinished();
		dismissDialog();
		stopNotification();
	}

	/**
	 * setActivity must be called before this, and register too, so the dialog and notification
	 * carry the title and id.
	 */
	public void prepare() {
		buildDialog();
		buildNotification();
	}

	/**
	 * refreshActivity, notifyFinished and notifyError each post to this task's activity, but the
	 * runnables act on BaseActivity.getCurrent().
	 */
	public void refreshActivity() {
		runOnUiThread(new RefreshActivityRunnable(this));
	}

	public void notifyFinished() {
		runOnUiThread(new NotifyFinishedRunnable(this));
	}

	public void notifyError() {
		runOnUiThread(new NotifyErrorRunnable(this));
	}

	/**
	 * Returns null and prints the exception if the current activity or its listing cannot be
	 * reached.
	 */
	public FileListFragment getFileExplorer() {
		FileListFragment fileListing = null;
		try {
			fileListing = BaseActivity.getCurrent()
					.getFileListing();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fileListing;
	}

	public int getAllCount() {
		return allCount;
	}

	public int getCurCount() {
		return curCount;
	}

	public boolean isDismissed() {
		return dismissed.get();
	}
}
