/*
 * Feeds progress handlers from real copy, delete, recycle and restore runs and from hand-built
 * ProgressData. It checks what they show in the dialog views, the notification under their id, any
 * toasts and their final state. host.show registers a handler under an id before the client
 * request with the same id starts. host.runUntil then polls the main thread until the checked
 * condition holds. The last test checks one-shot results from rename and mkDir, reported as toasts
 * by a ProgressResultNotifier registered under the request id.
 */
package obbetra.filexpertcore.feprogress;

import static obbetra.filexpert.Host.read;
import static obbetra.filexpert.Host.uri;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpert.Host;
import obbetra.filexpert.MainClassActivity;

/** J22: the progress handlers as the operations feed them: dialog, notification, cancel, finish; one-shot results. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
	Host host;

	@Before
	public void setUp() {
		host = new Host();
	}

	/**
	 * Reads the notification posted under a task id from the shadow NotificationManager.
	 */
	Notification notification(int id) {
		return shadowOf((NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void copyHandlerShowsWhatTheCopyWritesAndOffersTheResult() throws Exception {
		File a = host.file("a.txt", "hello");
		File b = host.file("b.txt", "abc");
		File dest = new File(host.root, "dest");
		dest.mkdirs();
		CopyProgressHandler copy = host.show(new CopyProgressHandler(), 1, true);
		host.client.copyBatchWithService(Arrays.asList(uri(a), uri(b)), uri(dest), 1);
		// Waits for the notification to carry actions as well, since its Open action is checked
		// below.
		assertTrue(host.runUntil(() -> copy.getState() == 2 && notification(1).actions != null));
		assertEquals("2", copy.allCountView.getText().toString());
		assertEquals("2", copy.curCountView.getText().toString());
		assertEquals(dest.getPath(), copy.pathView.getText().toString());
		Notification done = notification(1);
		assertEquals("Working", done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Copied successfully", done.extras.getString(Notification.EXTRA_TEXT));
		// Both the maximum and the current progress are 8, the 5 + 3 bytes copied, so the bar is
		// full.
		assertEquals(8, done.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertEquals(8, done.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals("Open", done.actions[0].title.toString());
		// The Open action's PendingIntent targets the main activity and carries the copy's task id
		// as copy_progress_id.
		Intent open = shadowOf(done.actions[0].actionIntent).getSavedIntent();
		assertEquals(MainClassActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("copy_progress_id", 0));
		assertEquals("hello", read(new File(dest, "a.txt")));
		assertNotNull(done.getSmallIcon());

		// a second copy's Open action carries its own task id
		File dest2 = new File(host.root, "dest2");
		dest2.mkdirs();
		CopyProgressHandler second = host.show(new CopyProgressHandler(), 2, true);
		host.client.copyBatchWithService(Arrays.asList(uri(b)), uri(dest2), 2);
		assertTrue(host.runUntil(() -> second.getState() == 2 && notification(2).actions != null));
		assertEquals(2, shadowOf(notification(2).actions[0].actionIntent).getSavedIntent().getIntExtra("copy_progress_id", 0));
	}

	@Test
	public void deleteAndRestoreHandlersCountAndFinishAndACancelledDeleteStops() throws Exception {
		File a = host.file("a.txt", "hello");
		File b = host.file("b.txt", "abc");
		DeleteProgressHandler cancelled = host.show(new DeleteProgressHandler(), 1, false);
		// Cancelling the dialog before the request starts means the delete stops and a.txt
		// remains.
		cancelled.dialog.cancel();
		host.client.deleteBatchWithService(new String[] { uri(a).toString() }, 1, true);
		assertTrue(host.runUntil(() -> cancelled.getState() == 2));
		assertTrue(a.exists());

		DeleteProgressHandler delete = host.show(new DeleteProgressHandler(), 2, true);
		host.client.deleteBatchWithService(new String[] { uri(a).toString(), uri(b).toString() }, 2, true);
		assertTrue(host.runUntil(() -> delete.getState() == 2 && !delete.isDialogShowing()));
		// For a delete, the progress maximum counts the 2 files, not bytes.
		assertEquals(2, notification(2).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		// After finishing, curFileName holds the finished text rather than a file name.
		assertEquals("Delete finished", delete.curFileName);

		File c = host.file("c.txt", "bin");
		DeleteProgressHandler recycle = host.show(new DeleteProgressHandler(), 3, false);
		host.client.deleteToRecycleWithService(new String[] { uri(c).toString() }, 3);
		assertTrue(host.runUntil(() -> recycle.getState() == 2 && !c.exists()));
		// The binned file sits one subfolder down inside the hidden recycle folder beside the
		// root.
		File binned = new File(host.root.getParentFile(), ".FileExpert/.rcycleBin").listFiles()[0].listFiles()[0];
		RestoreProgressHandler restore = host.show(new RestoreProgressHandler(), 4, false);
		host.client.restoreFromRecycleWithService(new String[] { uri(binned).toString() }, 4);
		// This restore handler was shown with false, and its success is checked as a toast.
		assertTrue(host.runUntil(() -> ShadowToast.showedToast("Restored successfully") && !restore.isDialogShowing()));
		assertEquals("bin", read(c));
	}

	@Test
	public void simpleQuietAndResultHandlers() throws Exception {
		File a = host.file("a.txt", "hello");
		File dest = new File(host.root, "dest");
		dest.mkdirs();
		SimpleProgressHandler simple = host.show(new SimpleProgressHandler(), 1, false);
		AtomicBoolean opened = new AtomicBoolean();
		// copyBatch runs without the service and calls the given callback once the copy completes.
		host.client.copyBatch(Arrays.asList(uri(a)), uri(dest), 1, () -> opened.set(true));
		assertTrue(host.runUntil(() -> opened.get() && !simple.isDialogShowing()));
		assertEquals("a.txt", simple.fileNameView.getText().toString());
		assertEquals("hello", read(new File(dest, "a.txt")));

		ProgressData data = new ProgressData();
		data.setLastOffset(10);
		// With bytesDone at 4, the quiet handler's notification progress reads 4.
		data.setBytesDone(4);
		data.setFileName("x.bin");
		data.setSourcePath("/from");
		QuietProgressHandler quiet = host.show(new QuietProgressHandler(), 2, true);
		ResultProgressHandler result = host.show(new ResultProgressHandler(), 3, false);
		quiet.onResult(data);
		result.onResult(data);
		// A condition that is at once true just lets pending main-thread work run before the views
		// are read.
		host.runUntil(() -> true);
		assertEquals("x.bin", quiet.fileNameView.getText().toString());
		assertEquals("/from", quiet.fromPathView.getText().toString());
		assertEquals(4, notification(2).extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals("x.bin", result.fileNameView.getText().toString());
		// Mode 2 marks the data as finished: the quiet handler sets the success text, and the
		// result handler shows the toast and closes its dialog.
		data.setMode(2);
		quiet.onResult(data);
		result.onResult(data);
		assertTrue(host.runUntil(() -> !result.isDialogShowing()));
		assertEquals("Operation succeeded", quiet.curFileName);
		assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());

		// in the background, a finished result still reaches its helper
		ResultProgressHandler background = host.show(new ResultProgressHandler(), 4, true);
		AtomicBoolean done = new AtomicBoolean();
		background.taskHelper = new ProgressListener() {
			public void onUpdate(Object obj) {
			}

			public void onDone() {
				done.set(true);
			}
		};
		// done is checked right after onResult, without polling, so the finished result reaches
		// taskHelper.onDone within the call.
		background.onResult(data);
		assertTrue(done.get());
	}

	@Test
	public void oneShotResultsAreReported() throws Exception {
		File a = host.file("a.txt", "hello");
		// Registers result reporting for task id 5 with the activity; no reference is kept.
		new ProgressResultNotifier(5, host.activity, true);
		host.client.reName(uri(a), "b.txt", 5);
		assertTrue(host.runUntil(() -> "Operation succeeded".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(new File(host.root, "b.txt").exists());
		host.client.mkDir(uri(host.root), "new", 5);
		// The second toast is the first mkDir's result.
		assertTrue(host.runUntil(() -> ShadowToast.shownToastCount() == 2));
		host.client.mkDir(uri(host.root), "new", 5);
		// The second mkDir with the same name reports the duplicate, and the folder from the first
		// call remains.
		assertTrue(host.runUntil(() -> "A file or folder with this name already exists.".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(new File(host.root, "new").isDirectory());
	}
}
