/*
 * Exercises FeContentProviderClient's query, path, capability, file-descriptor, folder-size,
 * create, rename and delete calls. The first test runs them against the local provider on a Host
 * root, the last against a Google Drive provider served by DriveFixture. The middle test checks
 * that a file larger than the int range is counted in full. It also checks that repeated
 * media-type checks leave at most one CloseGuard error behind.
 */
package obbetra.filexpertcore.contentprovider;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.valvolio.filexpert.plugins.googledrive.DriveFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpert.Host;
import obbetra.filexpertcore.utils.FolderSizeInfo;

/** J18: FeContentProviderClient on FileExpert's local provider and on the Google Drive provider. */
@RunWith(RobolectricTestRunner.class)
public class ProviderClientTest {

	@Test
	public void localProvider() throws Exception {
		Host host = new Host();
		FeContentProviderClient client = host.client;
		File a = host.file("a.txt", "hello");
		host.file("sub/b.txt", "abc");
		Uri dir = Host.uri(host.root);
		// The "parent" selection lists the folder's direct children, sorted by title. The cursor
		// is read without moveToFirst, so the client returns it already on the first row.
		Cursor c = client.query(dir, null, "parent", null, "title");
		// The two children are a.txt and the folder sub.
		assertEquals(2, c.getCount());
		assertEquals("a.txt", c.getString(c.getColumnIndex("title")));
		assertEquals(Host.uri(a).toString(), c.getString(c.getColumnIndex("uri")));
		c.close();
		assertEquals(1, client.getContentProviderId(dir));
		assertEquals(a.getPath(), client.getFilePath(Host.uri(a)));
		assertEquals(host.root.getPath(), client.getParentFilePath(Host.uri(a)));
		assertTrue(client.getProviderCapList(dir).getBoolean("isSupportStream"));
		// "mode_read" is the mode string this client's openFile takes, not an fopen-style "r".
		ParcelFileDescriptor fd = client.openFile(Host.uri(a), "mode_read");
		byte[] bytes = new byte[5];
		new FileInputStream(fd.getFileDescriptor()).read(bytes);
		assertEquals("hello", new String(bytes, "UTF-8"));
		// The size is 5 bytes of "hello" plus 3 of "abc", giving 8. The files are a.txt and
		// sub/b.txt, and the two folders are the root and sub.
		FolderSizeInfo size = client.getFileSizeContain(Arrays.asList(dir.toString()), 1, new AtomicBoolean());
		assertEquals(8, size.getSize());
		assertEquals(2, size.getFileNum());
		assertEquals(2, size.getFolderNum());

		// mkDir returns 1 when it creates the folder and 2 when the name already exists.
		assertEquals(1, client.mkDir(dir, "new"));
		assertEquals(2, client.mkDir(dir, "new"));
		assertTrue(new File(host.root, "new").isDirectory());
		assertEquals(1, client.createNewFile(dir, "c.txt"));
		// The overload with the extra argument 3 also returns 2 for a name that already exists.
		assertEquals(2, client.createNewFile(dir, "c.txt", 3));
		assertEquals(1, client.reName(Host.uri(a), "d.txt"));
		assertFalse(a.exists());
		assertEquals("hello", new String(java.nio.file.Files.readAllBytes(new File(host.root, "d.txt").toPath()), "UTF-8"));
		// Deleting sub removes the folder together with b.txt inside it.
		assertEquals(1, client.delete(Uri.withAppendedPath(dir, "sub"), null, null));
		assertFalse(new File(host.root, "sub").exists());
		// An authority with no provider behind it returns -1 instead of throwing.
		assertEquals(-1, client.delete(Uri.parse("content://no.such.provider/x"), null, null));
	}

	@Test
	public void aBigFileCountsInFullAndChecksLeaveNothingOpen() throws Exception {
		Host host = new Host();
		try (RandomAccessFile f = new RandomAccessFile(new File(host.root, "big.bin"), "rw")) {
			// 3L << 30 is 3,221,225,472 bytes, more than Integer.MAX_VALUE, so an int sum would
			// overflow.
			f.setLength(3L << 30); // sparse
		}
		FolderSizeInfo size = host.client.getFileSizeContain(Arrays.asList(Host.uri(host.root).toString()), 1, new AtomicBoolean());
		assertEquals(3L << 30, size.getSize());
		Uri jpg = Host.uri(host.file("a.jpg", "x"));
		// Clears earlier CloseGuard reports so only those raised by the loop below are counted.
		ShadowCloseGuard.reset();
		for (int i = 0; i < 3; i++) {
			assertTrue(host.client.isMediaMimeTypeFromUri(jpg));
		}
		assertTrue(ShadowCloseGuard.getErrors().size() <= 1); // only the provider client in use
	}

	@Test
	public void googleDriveProvider() throws Exception {
		// Each test builds its own Drive fixture for one account; the finally block stops it even
		// when an assertion fails.
		DriveFixture drive = new DriveFixture("j18@example.com");
		try {
			Host host = new Host();
			FeContentProviderClient client = host.client;
			String docs = drive.google.addFolder(drive.google.rootFolderId(), "docs");
			drive.google.addFile(docs, "a.txt", "hello".getBytes("UTF-8"));
			// The listing of /docs is asserted only after these two queries have visited the root
			// and /docs.
			client.query(drive.uri("/"), null, "parent", null, null).close(); // the user opens the Drive root
			client.query(drive.uri("/docs"), null, null, null, null).close();
			Cursor c = client.query(drive.uri("/docs"), null, "parent", null, null);
			assertEquals(1, c.getCount());
			assertEquals("a.txt", c.getString(c.getColumnIndex("title")));
			c.close();
			Uri file = drive.uri("/docs/a.txt");
			assertEquals(4100, client.getContentProviderId(file));
			assertEquals(drive.accountId, client.getAccountId(file));
			// For Drive, the file path is the path inside the drive, not a local file-system path.
			assertEquals("/docs/a.txt", client.getFilePath(file));
			assertEquals(1, client.mkDir(drive.uri("/docs"), "new"));
			// Creating and then deleting the folder is checked against the fixture's own folder
			// tree.
			assertNotNull(drive.google.findChild(docs, "new"));
			assertEquals(1, client.delete(drive.uri("/docs/new"), null, null));
			assertNull(drive.google.findChild(docs, "new"));
		} finally {
			drive.stop();
		}
	}
}
