/*
 * Tests the Google Drive content provider under Robolectric, reached the way the host app reaches
 * it: through a ContentResolver with content URIs built by drive.uri. Each test puts folders and
 * files on the local Drive server that DriveFixture starts. Most tests first list the folders they
 * touch, so the provider has those entries cached, and then call query, insert, update, delete or
 * call. The helpers list and column turn a cursor into titles, and copy wraps the
 * cloudCopyInterface call. copyCancelled adds a progress receiver and a second thread. The last
 * test checks Md5Utils.digestStream on two threads at once.
 */
package com.valvolio.filexpert.plugins.googledrive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.valvolio.filexpert.plugins.googledrive.database.AccountTable;
import com.valvolio.filexpert.plugins.googledrive.database.FileTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import obbetra.filexpert.LocalFileProvider;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.utils.Md5Utils;

/** J5-J13, J15: Drive files through GoogleDriveContentProvider, as FileExpert reaches it by a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class DriveFilesTest {
	/**
	 * Rebuilt for every test: a running Drive server, one signed-in account and its row in the
	 * account table.
	 */
	DriveFixture drive;
	/**
	 * The application's ContentResolver; every provider call in these tests goes through it.
	 */
	ContentResolver resolver;
	/**
	 * Id of the signed-in account's root folder on the server; tests add their folders and files
	 * under it.
	 */
	String root;

	@Before
	public void setUp() throws Exception {
		drive = new DriveFixture("me@example.com");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		root = drive.google.rootFolderId();
		// Storage is reported as mounted before the local file provider is registered. The copy,
		// open and thumbnail tests write and read temporary files on the local side.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers LocalFileProvider under LOCAL_AUTH in Robolectric; without this no provider
		// answers that authority during the test.
		Robolectric.setupContentProvider(LocalFileProvider.class, FeContentProviderContractBase.LOCAL_AUTH);
	}

	@After
	public void tearDown() {
		// Empties the account and file tables and stops the server; otherwise the next test would
		// see this test's accounts and cached rows.
		drive.stop();
	}

	/**
	 * Reads one column from every row of the cursor and then closes it, so callers can pass a
	 * fresh query inline. An empty cursor gives an empty list; a null cursor throws a
	 * NullPointerException at the first call on it.
	 */
	static List<String> column(Cursor c, String name) {
		List<String> values = new ArrayList<>();
		// Moving to -1 first makes the loop start at row 0 whatever position the cursor was left
		// at.
		for (c.moveToPosition(-1); c.moveToNext(); ) values.add(c.getString(c.getColumnIndex(name)));
		c.close();
		return values;
	}

	/**
	 * Here the selection is not SQL but a mode word ("parent", "refresh", "_data", "title"), and
	 * results are sorted by title. Only the titles come back.
	 */
	List<String> list(Uri uri, String selection) {
		return column(resolver.query(uri, null, selection, null, "title"), "title");
	}

	/**
	 * Builds the argument Bundle for cloudCopyInterface. The Bundle returned carries "copy", true
	 * on success.
	 */
	Bundle copy(Uri src, Uri des, int srcId, int desId, int task) {
		Bundle args = new Bundle();
		args.putParcelable("srcUri", src);
		args.putParcelable("desUri", des);
		args.putInt("srcContentId", srcId);
		args.putInt("desContentId", desId);
		args.putInt("progressTaskId", task);
		// The call goes to whichever URI has an id of 0x1000 or more. For an upload (src 1, des
		// 4100), 4100 >= 0x1000, so des is used. For a download (src 4100, des 1), 1 < 0x1000, so
		// src is used. Both cases land on the Drive URI.
		return resolver.call(desId >= 0x1000 ? des : src, "cloudCopyInterface", null, args);
	}

	@Test
	public void listsFromDriveThenFromTheCache() {
		String photos = drive.google.addFolder(root, "Photos");
		drive.google.addFolder(root, "Photos2");
		drive.google.addFile(root, "a.txt", "hello".getBytes());
		drive.google.addFile(photos, "cat.png", new byte[]{1, 2, 3});
		// The first listing of the root has to ask the server.
		assertEquals(List.of("a.txt", "Photos", "Photos2"), list(drive.uri("/"), "parent"));
		// Counts server requests so far, to show that the repeat listing below adds none.
		int asked = drive.google.requests().size();
		assertEquals(List.of("a.txt", "Photos", "Photos2"), list(drive.uri("/"), "parent"));
		assertEquals(asked, drive.google.requests().size());
		assertEquals(List.of("cat.png"), list(drive.uri("/Photos"), "parent"));
		Cursor cat = resolver.query(drive.uri("/Photos/cat.png"), null, "_data", null, null);
		assertEquals(List.of(drive.uri("/Photos/cat.png").toString()), column(cat, "uri"));
		// With the "title" mode on the root URI, the single row is the root itself, titled "/".
		assertEquals(List.of("/"), list(drive.uri("/"), "title"));
		// Added on the server after the root was cached: it stays hidden until the root itself is
		// refreshed.
		drive.google.addFile(root, "b.txt", new byte[0]);
		// Refreshing /Photos leaves the cached root untouched, as the next line checks.
		assertEquals(List.of("cat.png"), list(drive.uri("/Photos"), "refresh"));
		assertEquals(List.of("a.txt", "Photos", "Photos2"), list(drive.uri("/"), "parent"));
		assertEquals(List.of("a.txt", "b.txt", "Photos", "Photos2"), list(drive.uri("/"), "refresh"));
		// An account id with no row (99) gives an empty listing rather than null or an exception.
		assertEquals(List.of(), list(Uri.parse("content://" + DriveFixture.AUTHORITY + "/99/"), "parent"));
	}

	@Test
	public void eachAccountListsItsOwnDrive() {
		String team = drive.google.addFolder(root, "Team");
		drive.google.addFile(team, "plan.txt", new byte[0]);
		drive.google.addFile(root, "mine.txt", new byte[0]);
		// A second account, id 10, whose root is the Team folder. Its token is the first of a
		// newly issued pair, as DriveFixture stores for its own account.
		ContentValues second = new ContentValues();
		second.put("_id", 10);
		second.put("account", "team@example.com");
		second.put("token", drive.google.issueTokens()[0]);
		second.put("root_folder_id", team);
		new AccountTable(RuntimeEnvironment.getApplication()).insert(second);
		// The first account still sees the whole drive, while account 10 sees only Team's
		// contents.
		assertEquals(List.of("mine.txt", "Team"), list(drive.uri("/"), "parent"));
		assertEquals(List.of("plan.txt"), list(Uri.parse("content://" + DriveFixture.AUTHORITY + "/10/"), "parent"));
	}

	@Test
	public void searchesTheCachedFolder() {
		drive.google.addFile(root, "report.txt", new byte[0]);
		drive.google.addFile(root, "notes.txt", new byte[0]);
		// Fills the cache; the search below looks only in what is cached.
		list(drive.uri("/"), "parent");
		Uri search = Uri.parse(drive.uri("/") + "?search");
		// selectionArgs are the search term and the folder URI. "port" is a substring of
		// report.txt but not of notes.txt.
		String[] args = {"port", drive.uri("/").toString()};
		assertEquals(List.of("report.txt"), column(resolver.query(search, null, null, args, null), "title"));
		// Without the folder argument the query returns null.
		assertNull(resolver.query(search, null, null, new String[]{"port"}, null));
	}

	@Test
	public void makesRenamesAndDeletes() {
		String docs = drive.google.addFolder(root, "Docs");
		String old = drive.google.addFile(docs, "old.txt", "x".getBytes());
		drive.google.addFile(docs, "gone.txt", "y".getBytes());
		// Both levels are listed first, so the paths used below resolve to cached entries.
		list(drive.uri("/"), "parent");
		list(drive.uri("/Docs"), "parent");
		ContentValues folder = new ContentValues();
		folder.put("title", "New");
		folder.put("isFile", false);
		// isFile=false creates a folder; the returned URI is the parent's URI plus the new title.
		assertEquals(drive.uri("/Docs/New"), resolver.insert(drive.uri("/Docs"), folder));
		assertNotNull(drive.google.findChild(docs, "New"));
		// A parent path that matches nothing gives null instead of a URI.
		assertNull(resolver.insert(drive.uri("/Nowhere"), folder));
		ContentValues rename = new ContentValues();
		rename.put("isrename", true);
		rename.put("title", "new.txt");
		// A rename is an update with isrename set; it reports 1 row and changes the title on the
		// server too.
		assertEquals(1, resolver.update(drive.uri("/Docs/old.txt"), rename, "_data", null));
		assertEquals("new.txt", drive.google.title(old));
		// Renaming a path that does not exist reports 0.
		assertEquals(0, resolver.update(drive.uri("/Docs/none.txt"), rename, "_data", null));
		assertTrue(resolver.delete(drive.uri("/Docs/gone.txt"), null, null) > 0);
		// A second delete of the same path finds nothing and returns 0.
		assertEquals(0, resolver.delete(drive.uri("/Docs/gone.txt"), null, null));
		// A delete with the "copyCover" selection argument still removes the file.
		assertTrue(resolver.delete(drive.uri("/Docs/new.txt"), null, new String[]{"copyCover"}) > 0);
		// The cache and the server (next line) must both be left holding only the new folder.
		assertEquals(List.of("New"), list(drive.uri("/Docs"), "parent"));
		assertEquals(List.of(drive.google.findChild(docs, "New")), drive.google.childIds(docs));
	}

	/**
	 * Values for an update that renames the addressed item to title.
	 */
	static ContentValues rename(String title) {
		ContentValues values = new ContentValues();
		values.put("isrename", true);
		values.put("title", title);
		return values;
	}

	@Test
	public void renameAndFolderDeleteChangeOnlyTheirOwnEntries() {
		// Sibling names sharing prefixes (plan.txt and plan.txt.bak, Pics and Pics2) and the same
		// name in two folders check that a rename or delete changes only the exact entry.
		String work = drive.google.addFolder(root, "Work"), home = drive.google.addFolder(root, "Home");
		drive.google.addFile(work, "plan.txt", new byte[0]);
		drive.google.addFile(work, "plan.txt.bak", new byte[0]);
		drive.google.addFile(home, "plan.txt", new byte[0]);
		drive.google.addFile(drive.google.addFolder(root, "Pics"), "a.jpg", new byte[0]);
		drive.google.addFile(drive.google.addFolder(root, "Pics2"), "b.jpg", new byte[0]);
		drive.google.addFile(drive.google.addFolder(drive.google.addFolder(root, "Trip"), "Day1"), "beach.jpg", new byte[0]);
		// Caches every folder, so every entry below exists in the file table before any change.
		for (String dir : new String[]{"/", "/Work", "/Home", "/Pics", "/Pics2", "/Trip", "/Trip/Day1"}) list(drive.uri(dir), "parent");
		assertEquals(1, resolver.update(drive.uri("/Work/plan.txt"), rename("budget.txt"), "_data", null));
		assertEquals(1, resolver.update(drive.uri("/Pics"), rename("Photos"), "_data", null));
		// The .bak file keeps its name although its name starts with the renamed file's old name.
		assertEquals(List.of("plan.txt.bak"), list(drive.uri("/Work/plan.txt.bak"), "_data"));
		assertEquals(List.of("plan.txt"), list(drive.uri("/Home"), "parent"));
		// After the folder rename, its child is reachable under the new path.
		assertEquals(List.of("a.jpg"), list(drive.uri("/Photos"), "parent"));
		assertEquals(List.of("b.jpg"), list(drive.uri("/Pics2"), "parent"));
		// Deleting a folder also drops cached entries two levels below it.
		assertTrue(resolver.delete(drive.uri("/Trip"), null, null) > 0);
		assertEquals(List.of(), list(drive.uri("/Trip/Day1/beach.jpg"), "_data"));
		// baseName returns the last path segment of the renamed folder's child.
		assertEquals("a.jpg", new FileTable(RuntimeEnvironment.getApplication()).baseName("/Photos/a.jpg"));
	}

	@Test
	public void uploadsALocalFileWithProgress() throws Exception {
		drive.google.addFolder(root, "Up");
		list(drive.uri("/"), "parent");
		File local = File.createTempFile("upload", ".bin");
		// 3000 zero bytes, matched below by the size on the server and by the last progress value.
		Files.write(local.toPath(), new byte[3000]);
		Uri src = FeContentProviderContractBase.buildLocalFileUri(local.getPath());
		// srcId 1 and desId 4100, so the call goes to the Drive URI; progress is reported as task
		// 7.
		assertTrue(copy(src, drive.uri("/Up/up.bin"), 1, 4100, 7).getBoolean("copy"));
		String up = drive.google.findChild(drive.google.findChild(root, "Up"), "up.bin");
		assertEquals(3000, drive.google.content(up).length);
		// The listing below makes no server request, so the upload itself must have put up.bin
		// into the cached folder.
		int asked = drive.google.requests().size();
		assertEquals(List.of("up.bin"), list(drive.uri("/Up"), "parent"));
		assertEquals(asked, drive.google.requests().size());
		// The last progress broadcast names task 7 and reports all 3000 bytes.
		Intent progress = lastBroadcast("intent_copy_cloud");
		assertEquals(7, progress.getIntExtra("copy_progress_id", 0));
		assertEquals(3000, progress.getLongExtra("progress_values", 0));
		// A local source that does not exist makes the copy return false.
		assertFalse(copy(FeContentProviderContractBase.buildLocalFileUri("/no/such.bin"), drive.uri("/Up/x.bin"), 1, 4100, 8).getBoolean("copy"));
	}

	/**
	 * Scans every broadcast the application has sent and keeps the last one with this action; null
	 * if there is none.
	 */
	Intent lastBroadcast(String action) {
		Intent last = null;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction())) last = i;
		return last;
	}

	/**
	 * Encodes a solid-colour PNG. Because every pixel has the same colour, the centre pixel of any
	 * scaled thumbnail still equals that colour.
	 */
	static byte[] png(int width, int height, Color color) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, color.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * openFile takes the URI string as its arg. The Bundle reports success in
	 * download_for_open_file and the downloaded copy's location in desUri.
	 */
	String opened(String path) throws Exception {
		Bundle open = resolver.call(drive.uri(path), "openFile", drive.uri(path).toString(), null);
		assertTrue(open.getBoolean("download_for_open_file"));
		return new String(Files.readAllBytes(new File(localPath(open)).toPath()));
	}

	/** width, height and centre pixel of the thumbnail FileExpert is handed */
	List<Integer> thumbnail(String path) throws Exception {
		// getThumbRemoteView is handed an empty Bundle and answers with download_for_thumb and
		// desUri, like openFile.
		Bundle thumb = resolver.call(drive.uri(path), "getThumbRemoteView", drive.uri(path).toString(), new Bundle());
		assertTrue(thumb.getBoolean("download_for_thumb"));
		BufferedImage image = ImageIO.read(new File(localPath(thumb)));
		return List.of(image.getWidth(), image.getHeight(), image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
	}

	@Test
	public void downloadsToOpenAndFetchesThumbnails() throws Exception {
		drive.google.addFile(root, "a.txt", "hello".getBytes());
		drive.google.addFile(drive.google.addFolder(root, "A"), "notes.txt", "from A".getBytes());
		drive.google.addFile(drive.google.addFolder(root, "B"), "notes.txt", "from B".getBytes());
		drive.google.addFile(root, "wide.png", png(440, 220, Color.RED));
		drive.google.addFile(root, "tall.png", png(110, 440, Color.BLUE));
		// Caches all three folders; A and B each hold a notes.txt, so a download must pick its
		// file by full path, not by name.
		for (String dir : new String[]{"/", "/A", "/B"}) list(drive.uri(dir), "parent");
		assertEquals("hello", opened("/a.txt"));
		assertEquals("from A", opened("/A/notes.txt"));
		assertEquals("from B", opened("/B/notes.txt"));
		// 440x220 becomes 220x110 and 110x440 becomes 55x220. In both cases the longer side comes
		// back as 220 and the ratio is kept.
		assertEquals(List.of(220, 110, Color.RED.getRGB()), thumbnail("/wide.png"));
		assertEquals(List.of(55, 220, Color.BLUE.getRGB()), thumbnail("/tall.png"));
		File target = File.createTempFile("down", ".txt");
		// Download with srcId 4100 and desId 1, so the call goes to the Drive URI in src.
		assertTrue(copy(drive.uri("/a.txt"), FeContentProviderContractBase.buildLocalFileUri(target.getPath()), 4100, 1, 3).getBoolean("copy"));
		assertEquals("hello", new String(Files.readAllBytes(target.toPath())));
		String missing = drive.uri("/b.txt").toString();
		// Asked twice, a missing file fails both times for open and for thumbnail.
		for (int i = 0; i < 2; i++) {
			assertFalse(resolver.call(drive.uri("/b.txt"), "openFile", missing, null).getBoolean("download_for_open_file"));
			assertFalse(resolver.call(drive.uri("/b.txt"), "getThumbRemoteView", missing, new Bundle()).getBoolean("download_for_thumb"));
		}
	}

	/**
	 * Converts the desUri string from a result Bundle to a local file path.
	 */
	static String localPath(Bundle b) {
		return FeContentProviderContractBase.buildLocalFilePath(b.getParcelable("desUri").toString());
	}

	@Test
	public void copiesInsideDrive() {
		String a = drive.google.addFolder(root, "A");
		drive.google.addFile(a, "x.txt", "data".getBytes());
		list(drive.uri("/"), "parent");
		list(drive.uri("/A"), "parent");
		// Both ids are 4100, so the call goes to des; the copy appears in the server folder and in
		// the cached listing.
		assertTrue(copy(drive.uri("/A/x.txt"), drive.uri("/A/y.txt"), 4100, 4100, 5).getBoolean("copy"));
		assertEquals("data", new String(drive.google.content(drive.google.findChild(a, "y.txt"))));
		assertEquals(List.of("x.txt", "y.txt"), list(drive.uri("/A"), "parent"));
		// A missing source gives false.
		assertFalse(copy(drive.uri("/A/none.txt"), drive.uri("/A/z.txt"), 4100, 4100, 6).getBoolean("copy"));
	}

	/** Copies as task 9 and sends copy_cancel for it, as FileExpert's cancel button does, once its first progress arrives. */
	Bundle copyCancelled(Uri src, Uri des, int srcId, int desId) throws Exception {
		// Filled by the receiver below. Robolectric runs receivers only when the main looper is
		// idled on this thread, so this plain list is only touched here.
		List<Long> progress = new ArrayList<>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Keeps progress values only for task 9.
				if (intent.getIntExtra("copy_progress_id", 0) == 9) progress.add(intent.getLongExtra("progress_values", 0));
			}
		}, new IntentFilter("intent_copy_cloud"));
		// A one-element array lets the lambda hand its result back to this thread.
		Bundle[] first = new Bundle[1];
		// The copy blocks until it finishes or is cancelled, so it runs on its own thread while
		// this thread sends the cancel.
		Thread transfer = new Thread(() -> first[0] = copy(src, des, srcId, desId, 9));
		transfer.start();
		// Sleeps 1 ms and idles the main looper up to 5000 times, which delivers queued progress
		// broadcasts, until the first value arrives.
		for (int i = 0; i < 5000 && progress.isEmpty(); i++) {
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Sent after progress is seen, so the cancel hits a transfer already under way.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("copy_cancel").putExtra("copy_progress_id", 9));
		// Idling delivers the cancel broadcast to the provider's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		// Waits at most 10 s for the transfer thread.
		transfer.join(10000);
		// If no progress arrived, get(0) throws and the test fails; a positive value shows some
		// bytes had moved before the cancel.
		assertTrue(progress.get(0) > 0);
		return first[0];
	}

	@Test
	public void cancelsARunningDownloadAndRunsTheTaskAgain() throws Exception {
		// 16 << 20 = 16,777,216 bytes, so the transfer is still running when the cancel is sent.
		drive.google.addFile(root, "big.bin", new byte[16 << 20]);
		list(drive.uri("/"), "parent");
		File target = File.createTempFile("big", ".bin");
		Uri local = FeContentProviderContractBase.buildLocalFileUri(target.getPath());
		assertFalse(copyCancelled(drive.uri("/big.bin"), local, 4100, 1).getBoolean("copy"));
		// The cancelled download left only part of the file.
		assertTrue(target.length() < 16 << 20);
		// Task id 9 runs again after its cancel and this time writes the full length.
		assertTrue(copy(drive.uri("/big.bin"), local, 4100, 1, 9).getBoolean("copy"));
		assertEquals(16 << 20, target.length());
	}

	@Test
	public void cancelsARunningUpload() throws Exception {
		File big = File.createTempFile("big", ".bin");
		// 20 << 20 bytes for the upload to be cancelled part way.
		Files.write(big.toPath(), new byte[20 << 20]);
		Uri local = FeContentProviderContractBase.buildLocalFileUri(big.getPath());
		assertFalse(copyCancelled(local, drive.uri("/big.bin"), 1, 4100).getBoolean("copy"));
		// A cancelled upload leaves no file of that name on the server.
		assertNull(drive.google.findChild(root, "big.bin"));
	}

	@Test
	public void twoUploadsDigestTheirOwnBytesAtOnce() throws Exception {
		// The two latches interleave the reads. a reads a chunk and then waits for b; b waits for
		// a's first read and then reads. Both digests are therefore in progress at the same time.
		CountDownLatch aRead = new CountDownLatch(1), bRead = new CountDownLatch(1);
		FilterInputStream a = new FilterInputStream(new ByteArrayInputStream("aaaa".getBytes())) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int n = super.read(b, off, len);
				aRead.countDown();
				try {
					bRead.await(5, TimeUnit.SECONDS); // the second upload reads meanwhile
				} catch (InterruptedException e) {
				}
				return n;
			}
		};
		FilterInputStream b = new FilterInputStream(new ByteArrayInputStream("bbbb".getBytes())) {
			@Override
			public int read(byte[] buf, int off, int len) throws IOException {
				try {
					// b reads only once a has read, so neither digest can finish before the other
					// has started.
					aRead.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				int n = super.read(buf, off, len);
				bRead.countDown();
				return n;
			}
		};
		AtomicReference<String> aSum = new AtomicReference<>();
		// Each call gets its own flag, which stays false throughout.
		Thread first = new Thread(() -> aSum.set(Md5Utils.digestStream(a, new AtomicBoolean(false))));
		first.start();
		// b is digested on the test thread while a runs on first; each sum must match its own
		// bytes.
		assertEquals(Md5Utils.md5("bbbb"), Md5Utils.digestStream(b, new AtomicBoolean(false)));
		// Joining before reading aSum makes the other thread's result visible here.
		first.join();
		assertEquals(Md5Utils.md5("aaaa"), aSum.get());
	}
}
