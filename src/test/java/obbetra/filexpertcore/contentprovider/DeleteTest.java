/*
 * Runs the provider client's delete, shred, recycle and restore requests through a fresh Host
 * fixture. It then checks the files on disk, the rows of the recycle-bin provider and the
 * notifications posted under each task id. Each test shows a progress handler under an id and
 * sends the request with that same id. It then polls host.runUntil until the handler reports state
 * 2 and the expected disk state holds. Refusing takes over the local provider's authority so that
 * one binned path cannot be deleted. The size test checks that the purchase prompt ends unlicensed
 * shredding and recycling without touching the file.
 */
package obbetra.filexpertcore.contentprovider;

import static obbetra.filexpert.Host.read;
import static obbetra.filexpert.Host.uri;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

import obbetra.filexpert.Host;
import obbetra.filexpert.LocalFileProvider;
import obbetra.filexpertcore.feprogress.DeleteProgressHandler;
import obbetra.filexpertcore.feprogress.RestoreProgressHandler;
import obbetra.filexpertcore.receiver.DeleteReceiver;

/** J20: delete, shred, recycle bin and restore through FileOperationService; the licence limit; DeleteReceiver. */
@RunWith(RobolectricTestRunner.class)
public class DeleteTest {
	/**
	 * Querying this URI yields the rows of the recycle bin, with title, oldPath and _data columns.
	 */
	static final Uri RECYCLE_BIN = Uri.parse("content://obbetra.filexpertcore.contentprovider.recyclebin/recyclebin/");
	Host host;

	@Before
	public void setUp() {
		// A new Host per test gives each test its own root folder and client.
		host = new Host();
	}

	@Test
	public void deleteAndShred() throws Exception {
		File a = host.file("a.txt", "hello");
		// The folder still holds b.txt, so the batch also deletes a non-empty directory.
		File dir = host.file("dir/b.txt", "abc").getParentFile();
		DeleteProgressHandler delete = host.show(new DeleteProgressHandler(), 1, true);
		// The trailing true selects a plain delete; the same call with false further down shreds.
		host.client.deleteBatchWithService(new String[] { uri(a).toString(), uri(dir).toString() }, 1, true);
		// Waiting for the dialog to close as well as for state 2 lets the checks below see the
		// finished service.
		assertTrue(host.runUntil(() -> delete.getState() == 2 && !delete.isDialogShowing()));
		assertFalse(a.exists());
		assertFalse(dir.exists());
		NotificationManager nm = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Delete finished", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));

		File secret = host.file("secret.txt", "secret");
		// This handle stays open across the shred, so its bytes can still be read after the file
		// is unlinked. Reading them shows whether they were overwritten before deletion.
		RandomAccessFile open = new RandomAccessFile(secret, "r");
		DeleteProgressHandler shred = host.show(new DeleteProgressHandler(), 2, false);
		host.client.deleteBatchWithService(new String[] { uri(secret).toString() }, 2, false);
		assertTrue(host.runUntil(() -> shred.getState() == 2 && !secret.exists()));
		byte[] left = new byte[6];
		open.readFully(left);
		open.close();
		// The six bytes read no longer spell the original text, so the shred overwrote the content
		// before removing the file.
		assertNotEquals("secret", new String(left, "UTF-8"));
	}

	/**
	 * Counts every bin row with an unfiltered query, then closes the cursor so repeated polling
	 * does not leave cursors open.
	 */
	int binRows() {
		Cursor rows = host.activity.getContentResolver().query(RECYCLE_BIN, null, null, null, null);
		int count = rows.getCount();
		rows.close();
		return count;
	}

	@Test
	public void recycleBinAndRestore() throws Exception {
		File a = host.file("docs/a.txt", "hello");
		DeleteProgressHandler recycle = host.show(new DeleteProgressHandler(), 1, true);
		host.client.deleteToRecycleWithService(new String[] { uri(a).toString() }, 1);
		// For a recycle, the handler finishing is not enough; the source must also be gone from
		// its folder.
		assertTrue(host.runUntil(() -> recycle.getState() == 2 && !a.exists()));
		assertEquals(1, binRows());
		Cursor row = host.activity.getContentResolver().query(RECYCLE_BIN, null, null, null, null);
		row.moveToFirst();
		assertEquals("a.txt", row.getString(row.getColumnIndex("title")));
		// oldPath holds the full original path, which is where the restore below must bring the
		// content back.
		assertEquals(a.getPath(), row.getString(row.getColumnIndex("oldPath")));
		// _data is where the binned copy lives on disk; its URI is what the restore request takes.
		File binned = new File(row.getString(row.getColumnIndex("_data")));
		row.close();
		assertEquals("hello", read(binned));

		RestoreProgressHandler restore = host.show(new RestoreProgressHandler(), 2, true);
		host.client.restoreFromRecycleWithService(new String[] { uri(binned).toString() }, 2);
		// A complete restore removes both the binned copy and its bin row.
		assertTrue(host.runUntil(() -> restore.getState() == 2 && !binned.exists() && binRows() == 0));
		assertEquals("hello", read(a));
		NotificationManager nm = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The recycle's notification under id 1 is still present beside the restore's notification
		// under id 2.
		assertEquals("Delete finished", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Restored successfully", shadowOf(nm).getNotification(2).extras.getString(Notification.EXTRA_TEXT));
	}

	/** FileExpert's local provider on a storage that will not delete one file. */
	public static class Refusing extends LocalFileProvider {
		/**
		 * Static because Robolectric builds the provider instance itself; the test sets the
		 * refused path before registering the class.
		 */
		static String kept;

		@Override
		public boolean deleteFile(String path) {
			// Short-circuits for the kept path, so super is never asked to delete it and the call
			// reports false.
			return !path.equals(kept) && super.deleteFile(path);
		}
	}

	@Test
	public void aBinnedFileThatCannotBeDeletedStaysListedInTheBin() throws Exception {
		File a = host.file("a.txt", "hello");
		DeleteProgressHandler recycle = host.show(new DeleteProgressHandler(), 1, false);
		host.client.deleteToRecycleWithService(new String[] { uri(a).toString() }, 1);
		// Waits for the bin row rather than only for the source to vanish, because the row's _data
		// is read next.
		assertTrue(host.runUntil(() -> recycle.getState() == 2 && binRows() == 1));
		Cursor row = host.activity.getContentResolver().query(RECYCLE_BIN, null, null, null, null);
		row.moveToFirst();
		Refusing.kept = row.getString(row.getColumnIndex("_data"));
		row.close();
		// Re-registers the Host.LOCAL authority with Refusing, so the restore below deletes
		// through it.
		Robolectric.setupContentProvider(Refusing.class, Host.LOCAL);
		RestoreProgressHandler restore = host.show(new RestoreProgressHandler(), 2, false);
		host.client.restoreFromRecycleWithService(new String[] { uri(new File(Refusing.kept)).toString() }, 2);
		assertTrue(host.runUntil(() -> restore.getState() == 2));
		// The restore could not remove the binned copy, so its content is still readable there and
		// its row stays listed.
		assertEquals("hello", read(new File(Refusing.kept)));
		assertEquals(1, binRows());
	}

	@Test
	public void withoutALicenceShreddingAndTheRecycleBinStopAt8MiB() throws Exception {
		File big = new File(host.root, "big.bin");
		String[] uris = { uri(big).toString() };
		// 8 << 20 is 8,388,608 bytes, exactly 8 MiB. The second size is 4,294,967,296 + 4096,
		// which is past 2^32, so a size cut to 32 bits would read as only 4096.
		for (long size : new long[] { 8 << 20, (4L << 30) + 4096 }) { // 4 GiB + 4 KiB, sparse: not 4 KiB
			try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
				// setLength on a new file makes a sparse file of that length without writing its
				// bytes.
				f.setLength(size);
			}
			DeleteProgressHandler shred = host.show(new DeleteProgressHandler(), 1, false);
			host.client.deleteBatchWithService(uris, 1, false);
			// Tapping Buy now on the purchase prompt ends the request; isFinished is checked at
			// once, without polling.
			host.tap("Buy now");
			assertTrue(shred.isFinished());
			DeleteProgressHandler recycle = host.show(new DeleteProgressHandler(), 2, false);
			host.client.deleteToRecycleWithService(uris, 2);
			host.tap("Buy now");
			assertTrue(recycle.isFinished());
			// Both requests ended at the prompt, so the file still has the full length set above.
			assertEquals(size, big.length());
		}

		DeleteProgressHandler delete = host.show(new DeleteProgressHandler(), 3, false);
		// A plain delete has no size limit, so the same large file is removed.
		host.client.deleteBatchWithService(uris, 3, true);
		assertTrue(host.runUntil(() -> !big.exists()));
	}

	@Test
	public void tappingTheNotificationBringsTheRunningDeleteBack() throws Exception {
		DeleteProgressHandler delete = new DeleteProgressHandler();
		// The handler is registered under id 9 directly, not through host.show, so no dialog is
		// showing before the broadcast.
		delete.setActivity(host.activity);
		delete.register(9, "delete");
		// The broadcast sends the extras that identify a delete and its id 9; the receiver must
		// bring the handler's dialog back.
		host.activity.sendBroadcast(new Intent(host.activity, DeleteReceiver.class)
				.putExtra("intent_from_delete", true).putExtra("intent_delete_id", 9));
		assertTrue(host.runUntil(() -> delete.isDialogShowing()));
		assertTrue(delete.isRunning());
		NotificationManager nm = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(9));
	}
}
