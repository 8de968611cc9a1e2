/*
 * Runs batch copies and moves through the core's client and FileOperationService: locally, from
 * local storage to Drive, and from Drive to local. It checks answers to name conflicts, self-copy
 * guards, failure reporting and the stream copy helper. Each test gets a new Host from setUp, with
 * a root folder, an activity, a client and helpers: show registers a CopyProgressHandler for a
 * task id, runUntil waits for a condition, and tap answers a dialog. A handler ends in state 2
 * when the job finishes, even with some files failed, and in state 1 when it fails.
 */
package obbetra.filexpertcore.contentprovider;

import static obbetra.filexpert.Host.read;
import static obbetra.filexpert.Host.uri;
import static org.junit.Assert.*;

import com.valvolio.filexpert.plugins.googledrive.DriveFixture;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpert.FileListing;
import obbetra.filexpert.Host;
import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.feprogress.CopyProgressHandler;
import obbetra.filexpertcore.utils.FileHelper;
import obbetra.filexpertcore.utils.FileNameUtils;

/** J19: batch copy and move through FileOperationService, with the overwrite question, locally and to Google Drive. */
@RunWith(RobolectricTestRunner.class)
public class CopyMoveTest {
	Host host;

	@Before
	public void setUp() {
		host = new Host();
	}

	@Test
	public void filesAndFoldersArriveAndMovedOnesLeave() throws Exception {
		File a = host.file("src/a.txt", "hello");
		File dir = host.file("src/dir/b.txt", "abc").getParentFile();
		File dest = new File(host.root, "dest");
		dest.mkdirs();
		CopyProgressHandler copy = host.show(new CopyProgressHandler(), 1, false);
		host.client.copyBatchWithService(Arrays.asList(uri(a), uri(dir)), uri(dest), 1);
		// The wait also needs dir/b.txt, so the folder's contents have arrived and not just the
		// state.
		assertTrue(host.runUntil(() -> copy.getState() == 2 && new File(dest, "dir/b.txt").exists()));
		assertEquals("hello", read(new File(dest, "a.txt")));
		assertEquals("abc", read(new File(dest, "dir/b.txt")));
		// A copy leaves its source in place.
		assertTrue(a.exists());

		File moved = new File(host.root, "moved");
		moved.mkdirs();
		CopyProgressHandler move = host.show(new CopyProgressHandler(), 2, false);
		host.client.moveBatchWithService(Arrays.asList(uri(a), uri(dir)), uri(moved), 2);
		// The move counts as done only once dir is gone as well.
		assertTrue(host.runUntil(() -> move.getState() == 2 && !dir.exists()));
		assertEquals("hello", read(new File(moved, "a.txt")));
		assertEquals("abc", read(new File(moved, "dir/b.txt")));
		assertFalse(a.exists());
	}

	@Test
	public void existingNamesAskFirstAndAFolderIsNotCopiedIntoItself() throws Exception {
		File dest = new File(host.root, "dest");
		// Each round gives one conflict a different answer. a.txt is overwritten; b.txt keeps old
		// and the new copy lands as b(1).txt; c.txt is skipped. dest therefore ends with 4 files.
		String[] answers = { "Overwrite", "Rename", "Skip" };
		File[] src = new File[3];
		for (int i = 0; i < 3; i++) {
			src[i] = host.file("src/" + "abc".charAt(i) + ".txt", "new");
			host.file("dest/" + "abc".charAt(i) + ".txt", "old");
			CopyProgressHandler copy = host.show(new CopyProgressHandler(), i + 1, false);
			host.client.copyBatchWithService(Arrays.asList(uri(src[i])), uri(dest), i + 1);
			host.tap(answers[i]);
			assertTrue(host.runUntil(() -> copy.getState() == 2));
		}
		assertEquals("new", read(new File(dest, "a.txt")));
		assertEquals("old", read(new File(dest, "b.txt")));
		assertEquals("new", read(new File(dest, "b(1).txt")));
		assertEquals("old", read(new File(dest, "c.txt")));
		assertEquals(4, dest.list().length);

		File folder = src[0].getParentFile();
		CopyProgressHandler into = host.show(new CopyProgressHandler(), 4, false);
		// Copying src into itself finishes, but reports that some files failed.
		host.client.copyBatchWithService(Arrays.asList(uri(folder)), uri(folder), 4);
		assertTrue(host.runUntil(() -> into.getState() == 2));
		assertEquals("Operation finished, some files failed", into.curPath);
		CopyProgressHandler moveInto = host.show(new CopyProgressHandler(), 5, false);
		host.client.moveBatchWithService(Arrays.asList(uri(folder)), uri(folder), 5);
		assertTrue(host.runUntil(() -> moveInto.getState() == 2));
		// Moving src into itself leaves its three files where they are.
		assertEquals(3, folder.list().length);
		File empty = new File(folder, "empty");
		empty.mkdir();
		CopyProgressHandler intoEmpty = host.show(new CopyProgressHandler(), 6, false);
		// Copying src into its own subfolder also reports failures and leaves the subfolder empty.
		host.client.copyBatchWithService(Arrays.asList(uri(folder)), uri(empty), 6);
		assertTrue(host.runUntil(() -> intoEmpty.getState() == 2));
		assertEquals("Operation finished, some files failed", intoEmpty.curPath);
		assertEquals(0, empty.list().length);
	}

	@Test
	public void aFolderWithAFileThatFailedIsNotReportedCopied() throws Exception {
		File dir = host.file("src/dir/b.txt", "b").getParentFile();
		host.file("src/dir/sub/x.txt", "x");
		File dest = new File(host.root, "dest");
		new File(dest, "dir/sub/x.txt").mkdirs(); // x.txt cannot be written over a folder; b.txt, listed last, can
		CopyProgressHandler copy = host.show(new CopyProgressHandler(), 1, false);
		host.client.copyBatchWithService(Arrays.asList(uri(dir)), uri(dest), 1);
		host.tap("Overwrite");
		// Waits for any end state, then requires failure even though b.txt was written.
		assertTrue(host.runUntil(() -> copy.getState() != 0));
		assertEquals("b", read(new File(dest, "dir/b.txt")));
		assertEquals(1, copy.getState()); // failed
	}

	@Test
	public void aMissingSourceFailsAndCreatesNothing() throws Exception {
		// Only the folder is created; ghost.txt never exists.
		File ghost = new File(host.root, "inbox/ghost.txt");
		ghost.getParentFile().mkdirs();
		File dest = new File(host.root, "dest");
		dest.mkdirs();
		CopyProgressHandler copy = host.show(new CopyProgressHandler(), 1, false);
		host.client.copyBatchWithService(Arrays.asList(uri(ghost)), uri(dest), 1);
		// The job fails, and nothing is created in dest.
		assertTrue(host.runUntil(() -> copy.getState() == 1));
		assertEquals(0, dest.list().length);
	}

	@Test
	public void localFilesGoToGoogleDriveThroughItsProvider() throws Exception {
		DriveFixture drive = new DriveFixture("j19@example.com");
		try {
			String docs = drive.google.addFolder(drive.google.rootFolderId(), "docs");
			File a = host.file("a.txt", "hello");
			File b = host.file("b.txt", "bye");
			host.client.query(drive.uri("/"), null, "parent", null, null).close(); // the user opens the Drive root
			CopyProgressHandler copy = host.show(new CopyProgressHandler(), 1, false);
			host.client.copyBatchWithService(Arrays.asList(uri(a)), drive.uri("/docs"), 1);
			assertTrue(host.runUntil(() -> copy.getState() == 2));
			// findChild locates the uploaded file by name inside docs.
			assertEquals("hello", new String(drive.google.content(drive.google.findChild(docs, "a.txt")), "UTF-8"));
			assertTrue(a.exists());
			CopyProgressHandler move = host.show(new CopyProgressHandler(), 2, false);
			host.client.moveBatchWithService(Arrays.asList(uri(b)), drive.uri("/docs"), 2);
			assertTrue(host.runUntil(() -> move.getState() == 2 && !b.exists()));
			assertEquals("bye", new String(drive.google.content(drive.google.findChild(docs, "b.txt")), "UTF-8"));
		} finally {
			drive.stop();
		}
	}

	@Test
	public void driveFilesArriveInALocalFolder() throws Exception {
		DriveFixture drive = new DriveFixture("j19@example.com");
		try {
			String inbox = drive.google.addFolder(drive.google.rootFolderId(), "Inbox");
			drive.google.addFile(inbox, "receipt.txt", "paid".getBytes("UTF-8"));
			drive.google.addFile(inbox, "menu.txt", "soup".getBytes("UTF-8"));
			host.client.query(drive.uri("/"), null, "parent", null, null).close();
			host.client.query(drive.uri("/Inbox"), null, "parent", null, null).close();
			// The transmit server runs for the Drive downloads and is closed in finally through
			// closePluginServer.
			PluginApplicationBase.getPluginInstance().startTransmitServer();
			File downloads = new File(host.root, "Download");
			downloads.mkdirs();
			Bundle list = new Bundle(); // FileExpert shows the destination folder
			list.putString("tab_name", "Download");
			list.putString("tab_uri", uri(downloads).toString());
			list.putInt("loader_id", 7);
			host.activity.addFragment(new FileListing(), list);
			// Task ids 401 to 403 keep these three jobs apart.
			CopyProgressHandler copy = host.show(new CopyProgressHandler(), 401, false);
			host.client.copyBatchWithService(Arrays.asList(drive.uri("/Inbox/receipt.txt"), drive.uri("/Inbox/menu.txt")),
					uri(downloads), 401);
			assertTrue(host.runUntil(() -> copy.getState() == 2));
			assertEquals("paid", read(new File(downloads, "receipt.txt")));
			assertEquals("soup", read(new File(downloads, "menu.txt")));
			// FileExpert opens a Drive file: downloaded, then handed to the Stub
			File open = new File(host.root, "open");
			open.mkdirs();
			AtomicBoolean opened = new AtomicBoolean();
			host.show(new CopyProgressHandler(), 402, false);
			// copyBatch takes a callback that runs once the file is ready; here it sets opened.
			host.client.copyBatch(Arrays.asList(drive.uri("/Inbox/menu.txt")), uri(open), 402, () -> opened.set(true));
			assertTrue(host.runUntil(opened::get));
			assertEquals("soup", read(new File(open, "menu.txt")));
			// cancelled before the download starts: nothing is opened
			host.show(new CopyProgressHandler(), 403, false).markFinished();
			// The handler is marked finished before this copy starts. If the callback ran, it
			// would set opened to false.
			host.client.copyBatch(Arrays.asList(drive.uri("/Inbox/receipt.txt")), uri(open), 403, () -> opened.set(false));
			// Waits up to 40 × 100 ms. It leaves early only if opened turns false, so the test
			// passes only when the callback stays silent and receipt.txt is absent.
			for (int i = 0; i < 40 && opened.get(); i++) {
				Thread.sleep(100);
			}
			assertTrue(opened.get());
			assertFalse(new File(open, "receipt.txt").exists());
		} finally {
			host.client.closePluginServer(drive.uri("/"));
			drive.stop();
		}
	}

	@Test
	public void numberedCopiesAreKnownByName() {
		// a(1).txt counts as a copy of a.txt only when the extensions match.
		assertTrue(FileNameUtils.isDuplicateOf("a.txt", "a(1).txt"));
		assertFalse(FileNameUtils.isDuplicateOf("a.txt", "a(1).mp3"));
		// In both cases shown, the second name is returned as it is, including a(2) for a(1),
		// which has no extension.
		assertEquals("a(1).txt", FileNameUtils.resolveDuplicateName("a.txt", "a(1).txt"));
		assertEquals("a(2)", FileNameUtils.resolveDuplicateName("a(1)", "a(2)"));
	}

	@Test
	public void streamsCopyAnEmptyFileAndReportAFailedFlush() throws Exception {
		File empty = host.file("empty.txt", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The copy runs on a daemon thread joined for at most 5 seconds, so a copy that never ends
		// on zero-length input fails the test instead of hanging it.
		Thread copy = new Thread(() -> {
			try {
				FileHelper.copyStream(new FileInputStream(empty), out, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		copy.setDaemon(true);
		copy.start();
		copy.join(5000);
		assertFalse(copy.isAlive());

		AtomicBoolean closed = new AtomicBoolean();
		// An output whose flush throws, as on a full disk, and which records that it was closed.
		ByteArrayOutputStream full = new ByteArrayOutputStream() {
			@Override
			public void flush() throws IOException {
				throw new IOException("no space left");
			}

			@Override
			public void close() {
				closed.set(true);
			}
		};
		try {
			// copyStream must pass the flush failure on as an IOException and still close the
			// output.
			FileHelper.copyStream(new ByteArrayInputStream("abc".getBytes()), full, 3);
			fail("the failed flush went unreported");
		} catch (Exception e) {
			assertTrue(e instanceof IOException);
		}
		assertTrue(closed.get());
	}
}
