/*
 * Exercises folder sync between a temporary local folder and a Drive folder named "Sync", with
 * commands sent as provider call()s. Robolectric does not run started services on its own, so
 * runService pulls each queued SyncService intent and feeds it to one ServiceController, idling
 * the main looper between rounds, until a condition holds. Progress is read from SyncManager's
 * per-account SyncStatus, and the stub History provider keeps the last history row. Each test gets
 * a fresh fixture, local folder and service.
 */
package com.valvolio.filexpert.plugins.googledrive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toolbar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.ViewResIds;
import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract;
import obbetra.filexpertcore.sync.FileSyncObserver;
import obbetra.filexpertcore.sync.SyncConstants;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.sync.SyncService;
import obbetra.filexpertcore.sync.SyncStatus;
import obbetra.filexpertcore.sync.view.SyncProgressActivity;

/** J16, J17: folder sync between a local folder and the Drive folder "Sync", commands sent through the provider as FileExpert sends them. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Application app;
	DriveFixture drive;
	ServiceController<SyncService> service;
	String folderId;
	File local;
	/**
	 * Start id for each startCommand; it is incremented on every delivery, so each start within a
	 * test gets a distinct id.
	 */
	int starts;

	/** FileExpert's sync history provider, as far as the sync writes to it: the last row written. */
	public static class History extends ContentProvider {
		/**
		 * Static so the test can read it without the provider instance Robolectric created; each
		 * insert replaces it.
		 */
		static ContentValues row;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { row = values; return uri; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		drive = new DriveFixture("me@example.com");
		// The folder is created on the server before the refresh below, so that listing already
		// contains it.
		folderId = drive.google.addFolder(drive.google.rootFolderId(), "Sync");
		// FileExpert's user browses to the Drive folder the sync is bound to
		app.getContentResolver().query(drive.uri("/"), null, "refresh", null, null).close();
		local = tmp.newFolder("local");
		// Only created here; commands reach it later through runService, and tearDown destroys it.
		service = Robolectric.buildService(SyncService.class).create();
		// Registered under the history authority, so the sync's insert when it ends lands in
		// History.row.
		Robolectric.setupContentProvider(History.class, SyncHistoryContract.AUTH);
	}

	@After
	public void tearDown() {
		service.destroy();
		drive.stop();
	}

	/** Hands each SyncService start the code makes to the one service, as Android would, until done holds with none left. */
	void runService(BooleanSupplier done) throws Exception {
		// At most 400 rounds in all; a round that delivers an intent loops again without sleeping,
		// so the 20 ms sleeps add up only while the queue is empty.
		for (int i = 0; i < 400; i++) {
			Intent next = shadowOf(app).getNextStartedService();
			if (next != null) {
				// Any other component started here would be a service the test does not expect.
				assertEquals(SyncService.class.getName(), next.getComponent().getClassName());
				service.withIntent(next).startCommand(0, ++starts);
				continue;
			}
			shadowOf(Looper.getMainLooper()).idle();
			// done is checked only once the queue is empty and the looper idled, so work posted by
			// the last command has run; runService(() -> true) thus just drains the pending starts
			// once.
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("the sync service did not get there");
	}

	void call(String method, Bundle extras) {
		// The bundle is changed in place, so a caller that reuses one (as the monitor and period
		// tests do) keeps the account id in it; every command targets /Sync.
		extras.putInt(SyncConstants.accountIdKey, drive.accountId);
		app.getContentResolver().call(drive.uri("/Sync"), method, null, extras);
	}

	void sync() throws Exception {
		startSync();
		// Waits until the stage reads 100, the value every finished sync in these tests is checked
		// against.
		runService(() -> status().getStage() == 100);
	}

	void startSync() {
		Bundle extras = new Bundle();
		extras.putString(SyncConstants.localFilePathKey, local.getPath());
		extras.putParcelable(SyncConstants.netFileUriKey, drive.uri("/Sync"));
		call("syncServiceCommand", extras);
	}

	SyncStatus status() {
		return SyncManager.getSyncStatus(drive.accountId);
	}

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File file) throws Exception {
		// A missing file gives null, so assertions can tell an absent file from an empty one.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	/** Content of the Drive file at that path below "Sync", or null. */
	String onDrive(String... path) {
		// Walks one name at a time from the Sync folder; once a name is not found, id stays null,
		// so onDrive("sub", "x", "b.txt") with no "x" returns null without looking up b.txt.
		String id = folderId;
		for (String name : path) {
			id = id == null ? null : drive.google.findChild(id, name);
		}
		return id == null ? null : new String(drive.google.content(id), StandardCharsets.UTF_8);
	}

	@Test
	public void firstSyncMakesBothFoldersAlike() throws Exception {
		write(new File(local, "a.txt"), "A");
		write(new File(local, "sub/b.txt"), "B");
		write(new File(local, "sub/deep/d.txt"), "D");
		drive.google.addFile(folderId, "c.txt", "C".getBytes(StandardCharsets.UTF_8));
		sync();
		assertEquals("A", onDrive("a.txt"));
		assertEquals("B", onDrive("sub", "b.txt"));
		assertEquals("D", onDrive("sub", "deep", "d.txt"));
		assertEquals("C", read(new File(local, "c.txt")));
		// uploads and downloads are counted (the screen's and history's labels)
		assertEquals(3, status().getUploadCount());
		assertEquals(1, status().getDownloadCount());
		// Every transfer queued during the sync has completed.
		assertEquals(status().getQueuedCount(), status().getCompletedCount());
		// the history row is written when the sync ends, with what was done
		assertEquals(3, (int) History.row.getAsInteger(SyncHistoryContract.UPLOAD_COUNT));
		assertEquals(1, (int) History.row.getAsInteger(SyncHistoryContract.DOWNLOAD_COUNT));
	}

	@Test
	public void nextSyncCarriesChangesOnEitherSideOver() throws Exception {
		write(new File(local, "a.txt"), "A");
		write(new File(local, "b.txt"), "B");
		write(new File(local, "f.txt"), "F");
		drive.google.addFile(folderId, "c.txt", "C".getBytes(StandardCharsets.UTF_8));
		// The first sync gives a baseline; the changes below are then made on both sides, and the
		// second sync must carry each over.
		sync();
		write(new File(local, "f.txt"), "F2");
		new File(local, "a.txt").delete();
		new File(local, "b.txt").renameTo(new File(local, "b2.txt"));
		write(new File(local, "d.txt"), "D");
		// Deleted through the provider, as the host would delete it, so the removal goes through
		// the plug-in rather than straight to the server.
		app.getContentResolver().delete(drive.uri("/Sync/c.txt"), null, null);
		drive.google.addFile(folderId, "e.txt", "E".getBytes(StandardCharsets.UTF_8));
		sync();
		assertNull(onDrive("a.txt"));
		assertNull(onDrive("b.txt"));
		assertEquals("B", onDrive("b2.txt"));
		assertEquals("D", onDrive("d.txt"));
		assertEquals("F2", onDrive("f.txt"));
		// f.txt was changed locally, and Drive must then hold a single f.txt, not a new copy
		// beside the old one.
		assertEquals(1, drive.google.childIds(folderId).stream().filter(id -> "f.txt".equals(drive.google.title(id))).count());
		// The same check against the provider's own listing of /Sync.
		assertEquals(1, DriveFilesTest.column(app.getContentResolver().query(drive.uri("/Sync"), null, "parent", null, null), "title")
				.stream().filter("f.txt"::equals).count()); // one cache row
		assertFalse(new File(local, "c.txt").exists());
		assertEquals("E", read(new File(local, "e.txt")));
		// Counts cover the second sync alone: uploads b2.txt, d.txt and f.txt (3), download e.txt
		// (1), local delete c.txt (1), Drive deletes a.txt and b.txt (2), so the local rename of b
		// counts as one delete plus one upload.
		SyncStatus status = status();
		assertEquals(100, status.getStage());
		assertEquals(3, status.getUploadCount());     // uploaded
		assertEquals(1, status.getDownloadCount()); // downloaded
		assertEquals(1, status.getDeleteLocalCount());  // deleted here
		assertEquals(2, status.getDeleteCloudCount());     // deleted on Drive
	}

	@Test
	public void monitorAndPeriodCommandsTakeEffect() throws Exception {
		write(new File(local, "a.txt"), "A");
		write(new File(local, "b.txt"), "B");
		sync();
		Bundle monitor = new Bundle();
		// Going by the assertions below: after the command with false, a local delete reaches
		// Drive; after the one with true, no service start follows a delete.
		monitor.putBoolean(SyncConstants.syncMonitorLocal, false);
		call("monitorLocalCommand", monitor);
		runService(() -> true);
		new File(local, "a.txt").delete();
		runService(() -> onDrive("a.txt") == null);
		monitor.putBoolean(SyncConstants.syncMonitorLocal, true);
		call("monitorLocalCommand", monitor);
		runService(() -> true);
		new File(local, "b.txt").delete();
		// Gives a watcher 300 ms to fire before checking that nothing was started.
		Thread.sleep(300);
		assertNull("nothing watches the folder any more", shadowOf(app).getNextStartedService());

		Bundle period = new Bundle();
		period.putLong(SyncConstants.syncPeriod, 1000); // one run before it is set back to 0
		call("syncPeriodCommand", period);
		// Added after the period command, so only a periodic run can bring p.txt down.
		drive.google.addFile(folderId, "p.txt", "P".getBytes(StandardCharsets.UTF_8));
		// length() == 1 means the single byte of "P" has arrived; a missing file has length 0.
		runService(() -> new File(local, "p.txt").length() == 1 && status().getStage() == 100);
		period.putLong(SyncConstants.syncPeriod, 0);
		call("syncPeriodCommand", period);
		runService(() -> status().getStage() == 100);
	}

	@Test
	public void watchedRenameIsARenameOnDrive() throws Exception {
		write(new File(local, "a.txt"), "A");
		write(new File(local, "sub/s.txt"), "S");
		sync();
		// The Drive id is kept so the rename can be shown to keep the same file rather than make a
		// new one.
		String id = drive.google.findChild(folderId, "a.txt");
		call("monitorLocalCommand", new Bundle()); // the service watches the folder
		runService(() -> true);
		// Reads the service's private fields by name: observers is keyed by account id, and
		// watchers holds that account's FileObservers; index 0 is used as the top folder's
		// watcher.
		SparseArray<FileSyncObserver> observers = ReflectionHelpers.getField(service.get(), "observers");
		List<FileObserver> watchers = ReflectionHelpers.getField(observers.get(drive.accountId), "watchers");
		// the inotify events Android hands to the folder's watcher for a rename (Robolectric's own sees a delete
		// and a create), then the rename itself, whose delete comes after the move
		watchers.get(0).onEvent(FileObserver.MOVED_FROM, "a.txt");
		watchers.get(0).onEvent(FileObserver.MOVED_TO, "r.txt");
		new File(local, "a.txt").renameTo(new File(local, "r.txt"));
		runService(() -> "r.txt".equals(drive.google.title(id)));
		// The same id under the new name means the file was renamed in place, not deleted and
		// uploaded again.
		assertEquals(id, drive.google.findChild(folderId, "r.txt"));

		// a file moved in from outside goes up; a watched folder moved out is watched no more
		write(new File(tmp.getRoot(), "m.txt"), "M");
		// The file comes from outside the watched folder, so only a MOVED_TO event is sent, with
		// no matching MOVED_FROM.
		new File(tmp.getRoot(), "m.txt").renameTo(new File(local, "m.txt"));
		watchers.get(0).onEvent(FileObserver.MOVED_TO, "m.txt");
		runService(() -> "M".equals(onDrive("m.txt")));
		watchers.get(0).onEvent(FileObserver.MOVED_FROM | 0x40000000, "sub"); // IN_ISDIR
		String sub = new File(local, "sub").getPath();
		// After the directory's MOVED_FROM, no watcher's path field may still point at local/sub.
		assertFalse(watchers.stream().anyMatch(w -> sub.equals(ReflectionHelpers.getField(w, "path"))));
	}

	static String text(SyncProgressActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void progressScreenFollowsStopsAndOpensFileExpertScreens() throws Exception {
		write(new File(local, "a.txt"), "A");
		sync(); // binds the account's folders
		// 2 << 20 is 2097152 bytes, 2 MiB, which the screen shows as "2.00 MB".
		drive.google.setQuotaBytesTotal(2 << 20);
		write(new File(local, "n.txt"), "N");
		// open is reused below: with startSyncKey added it starts a sync, and without it a screen
		// only follows the sync already running.
		Intent open = new Intent(app, SyncProgressActivity.class).putExtra(SyncConstants.accountIdKey, drive.accountId);
		SyncProgressActivity screen = Robolectric.buildActivity(SyncProgressActivity.class,
				new Intent(open).putExtra(SyncConstants.startSyncKey, true)).setup().get();
		String syncing = screen.getString(StringResourceIds.sync_network_progress);
		String completed = screen.getString(StringResourceIds.status_completed);
		// Checked right after setup, before any service start is handed over, so the label
		// switches before the service runs.
		assertEquals(syncing, text(screen, ViewResIds.sync_status));
		runService(() -> text(screen, ViewResIds.sync_status).equals(completed)
				&& text(screen, ViewResIds.totalSize).equals("2.00 MB")); // the quota the opening fetched
		assertEquals("me@example.com", text(screen, ViewResIds.email));
		assertEquals("N", onDrive("n.txt"));
		// Only n.txt was new since the first sync, hence one upload.
		assertEquals("1 files", text(screen, ViewResIds.upload_file_count));

		write(new File(local, "x.txt"), "X");
		write(new File(local, "y.txt"), "Y");
		Menu menu = ((Toolbar) screen.findViewById(ViewResIds.toolbar)).getMenu();
		// The first toolbar item on an idle screen starts a sync, and the status label changes at
		// once.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertEquals(syncing, text(screen, ViewResIds.sync_status));
		// Only the first start is delivered, so the two uploads get queued but none is handed to
		// the service.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++starts);
		for (int i = 0; i < 200 && status().getQueuedCount() < 2; i++) {
			Thread.sleep(20); // both uploads asked for, none handed to the service yet
		}
		// a screen opened during the sync: its first button stops it
		Menu during = ((Toolbar) Robolectric.buildActivity(SyncProgressActivity.class, open).setup().get()
				.findViewById(ViewResIds.toolbar)).getMenu();
		during.performIdentifierAction(during.getItem(0).getItemId(), 0);
		String commands = "";
		// Delivers each queued start in order and records its command code.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
			commands += next.getIntExtra(SyncConstants.syncCommandKey, 0) + " ";
			service.withIntent(next).startCommand(0, ++starts);
		}
		// the scan's cancel and two uploads, then the stop: cancel what is queued and end the sync
		assertEquals("15 7 7 15 16 ", commands);
		// a screen opened as the sync ends leaves that end to the screens following it
		Robolectric.buildActivity(SyncProgressActivity.class, open).setup();
		runService(() -> text(screen, ViewResIds.sync_status).equals(completed));

		// The second and third toolbar items open host screens, which are checked by component
		// class name only.
		menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
		assertEquals("obbetra.filexpert.setting.SyncSettingActivity",
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		menu.performIdentifierAction(menu.getItem(2).getItemId(), 0);
		Intent history = shadowOf(screen).getNextStartedActivity();
		assertEquals("obbetra.filexpert.sync.SyncHistoryActivity", history.getComponent().getClassName());
		// The history screen gets provider id 4100, the account id and the provider's root uri.
		assertEquals(4100, history.getIntExtra(SyncConstants.providerIdKey, 0));
		assertEquals(drive.accountId, history.getIntExtra(SyncConstants.accountIdKey, 0));
		assertEquals("content://" + DriveFixture.AUTHORITY + "/", history.getStringExtra("syncSelectUri"));
	}

	@Test
	public void downloadsCutShortByAStopComeDownNextTime() throws Exception {
		write(new File(local, "a.txt"), "A");
		sync(); // binds the account's folders
		// Twelve files are added only on Drive after the first sync, so the next sync has twelve
		// downloads to queue.
		File[] files = new File[12];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(local, i + ".txt");
			drive.google.addFile(folderId, files[i].getName(), ("file " + i).getBytes(StandardCharsets.UTF_8));
		}
		startSync();
		// All twelve queued and not cancelled: the scan is done and the downloads are still
		// pending.
		runService(() -> status().getQueuedCount() == files.length && !status().isCancelled()); // the scan is done
		Intent open = new Intent(app, SyncProgressActivity.class).putExtra(SyncConstants.accountIdKey, drive.accountId);
		Menu menu = ((Toolbar) Robolectric.buildActivity(SyncProgressActivity.class, open).setup().get()
				.findViewById(ViewResIds.toolbar)).getMenu();
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0); // stop
		// Delivers the stop and whatever it queued, then returns.
		runService(() -> true);
		assertFalse("a download that never ran leaves no file", files[files.length - 1].exists());
		startSync(); // queued behind a download the stop found running, if any
		runService(() -> Arrays.stream(files).allMatch(f -> f.length() > 0));
		// Twelve downloaded files plus a.txt from the first sync make 13 children, so nothing was
		// duplicated on Drive.
		assertEquals(files.length + 1, drive.google.childIds(folderId).size());
		for (int i = 0; i < files.length; i++) {
			assertEquals("file " + i, onDrive(files[i].getName()));
			assertEquals("file " + i, read(files[i]));
		}
	}

	@Test
	public void failedSyncStillEndsOnTheScreen() throws Exception {
		// The first sync runs against a local folder that does not exist; it must still reach
		// stage 100 without being marked cancelled.
		File folder = local;
		local = new File(folder, "missing"); // a local folder that isn't there
		drive.google.addFile(folderId, "c.txt", "C".getBytes(StandardCharsets.UTF_8));
		sync();
		assertFalse(status().isCancelled());
		local = folder;
		sync();
		assertEquals("C", read(new File(local, "c.txt")));
		app.getContentResolver().delete(drive.uri("/Sync"), null, null); // the Drive folder is gone
		Intent open = new Intent(app, SyncProgressActivity.class).putExtra(SyncConstants.accountIdKey, drive.accountId)
				.putExtra(SyncConstants.startSyncKey, true);
		// A sync started from the screen against the deleted Drive folder must still end with the
		// completed label.
		SyncProgressActivity screen = Robolectric.buildActivity(SyncProgressActivity.class, open).setup().get();
		String completed = screen.getString(StringResourceIds.status_completed);
		runService(() -> text(screen, ViewResIds.sync_status).equals(completed));
	}
}
