/*
 * Exercises the core's background jobs on external storage: the safebox job run through
 * FileOperationService, the SD-card scanner that builds the search index and the archive and
 * document statistics, and the search provider that answers from that index. Tests share one
 * settings provider, used both to read the scanner's output and to switch hidden-file search.
 * setUp registers it and gives a new activity an empty FileListing before each test. Files get
 * exact lengths from file, jobs are started by run, and safebox records are read back by boxed and
 * decrypted by opened.
 */
package obbetra.filexpertcore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;

import obbetra.filexpert.LocalFileProvider;
import obbetra.filexpert.SafeboxProvider;
import obbetra.filexpert.SettingProvider;
import obbetra.filexpert.FileListing;
import obbetra.filexpert.MainClassActivity;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.FileOperationService;
import obbetra.filexpertcore.contentprovider.search.SDCardScanner;
import obbetra.filexpertcore.contentprovider.search.SearchContentProvider;
import obbetra.filexpertcore.database2.SearchCache;
import obbetra.filexpertcore.dialog.FeDialog;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.FileCrypto;
import obbetra.filexpertcore.utils.MountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valvolio.codec.text.TextCodec;

/** J23 search index, J21 safebox: the core's jobs on local files, run from FileExpert's screen. */
@RunWith(RobolectricTestRunner.class)
public class SafeboxSearchTest {
	/**
	 * Each settings row is a keyName/valueName pair.
	 */
	static final Uri SETTING = Uri.parse("content://obbetra.filexpertcore.contentprovider.setting");
	/**
	 * A query path such as home_page_search is appended to this prefix.
	 */
	static final String SEARCH = "content://obbetra.filexpertcore.contentprovider.search/";

	ContentResolver resolver;
	File root;

	@Before
	public void setUp() {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		root = Environment.getExternalStorageDirectory();
		Robolectric.setupContentProvider(SettingProvider.class, SETTING.getAuthority());
		// Each test starts from a live MainClassActivity holding a new FileListing.
		Robolectric.buildActivity(MainClassActivity.class).setup().get().setFileListing(new FileListing());
	}

	/**
	 * Creates any missing parent folders, then sets the length with RandomAccessFile, so sizes are
	 * exact without writing content. The sizes chosen here are the ones the scanner later sums.
	 */
	File file(String path, long size) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		r.setLength(size);
		r.close();
		return f;
	}

	/**
	 * Deletes any row for the key, then inserts the new value unless it is null, so passing null
	 * leaves the key absent.
	 */
	void setting(String key, String value) {
		resolver.delete(SETTING, "keyName", new String[] { key });
		if (value != null) {
			ContentValues v = new ContentValues();
			v.put("keyName", key);
			v.put("valueName", value);
			resolver.insert(SETTING, v);
		}
	}

	/**
	 * Returns the value of the first matching row, or null when the key is absent.
	 */
	String setting(String key) {
		Cursor c = resolver.query(SETTING, null, "keyName", new String[] { key }, null);
		return c.moveToFirst() ? c.getString(c.getColumnIndex("valueName")) : null;
	}

	/** Starts an SD-card scan and waits until it has written the archive statistics. */
	void scan() throws InterruptedException {
		// zipcount is cleared first because its reappearance signals that the scan is done. If a
		// previous scan's value were left, the wait would end at once.
		setting("zipcount", null);
		SDCardScanner.startScan();
		// Waits up to 100 × 100 ms, about 10 seconds. On timeout it returns without failing and
		// leaves the assertions to catch it.
		for (int i = 0; i < 100 && setting("zipcount") == null; i++) {
			Thread.sleep(100);
		}
	}

	int found(String path, String selection, String... args) {
		// The selection args carry the query terms; each search path takes them in its own order,
		// as the calls below show.
		Cursor c = resolver.query(Uri.parse(SEARCH + path), null, selection, args, null);
		return c.getCount();
	}

	/** Runs the job as Android runs the started service, until it hands its end to the UI thread. */
	void run(String action, boolean cut, File... sources) throws Exception {
		ArrayList<String> uris = new ArrayList<String>();
		for (File f : sources) {
			// Sources travel as local-file URI strings in the action_src_paths extra.
			uris.add(FeContentProviderContractBase.buildLocalFileString(f.getPath()));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileOperationService.class)
				.putExtra("action", action).putStringArrayListExtra("action_src_paths", uris).putExtra("is_cut", cut);
		// The service is created and its start command is delivered directly, with start id 1.
		Robolectric.buildService(FileOperationService.class, intent).create().startCommand(0, 1);
		// The job runs off the main thread. The loop waits, up to 100 × 50 ms, until the job posts
		// something to the main looper, and idle then runs it so the job's end handling happens
		// before the assertions.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	Cursor boxed(String title) {
		Cursor c = resolver.query(Uri.parse("content://obbetra.filexpertcore.contentprovider.safebox/"), null, "title = ?",
				new String[] { title }, null);
		// Returns the cursor positioned on the first record with that title, or null when none
		// matches.
		return c.moveToFirst() ? c : null;
	}

	/** The box file of a record, decrypted. */
	byte[] opened(Cursor row) throws Exception {
		// Each call writes to the same root/opened file, so the bytes are read before the next
		// call.
		File out = new File(root, "opened");
		// The record's key and realPath columns give cryptFile its key and the encrypted file to
		// read.
		FileCrypto.cryptFile(row.getString(row.getColumnIndex("key")), row.getString(row.getColumnIndex("realPath")), out.getPath(), 2);
		return Files.readAllBytes(out.toPath());
	}

	void boxProviders() {
		// The safebox job and the folder rename in the scanner test go through these two
		// providers.
		Robolectric.setupContentProvider(LocalFileProvider.class, "obbetra.filexpertcore.contentprovider.local");
		Robolectric.setupContentProvider(SafeboxProvider.class, "obbetra.filexpertcore.contentprovider.safebox");
	}

	@Test
	public void safeboxEncryptsRecordsAndRemovesCutSources() throws Exception {
		boxProviders();
		File pic = new File(root, "pic.png");
		FileOutputStream out = new FileOutputStream(pic);
		// An 8×8 PNG gives the safebox an image to make a thumbnail from. Its bytes are kept to
		// compare after decryption.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		byte[] picBytes = Files.readAllBytes(pic.toPath());
		File album = new File(root, "album");
		Files.write(file("album/sub/a.txt", 0).toPath(), "secret".getBytes());
		File note = file("note.txt", 0);
		Files.write(note.toPath(), "note".getBytes());
		// note and album are moved (cut=true) in one job and pic is copied in a second, so only
		// the cut sources must vanish.
		run("copyToSafebox", true, note, album);
		run("copyToSafebox", false, pic);
		assertFalse(note.exists());
		assertFalse(album.exists());
		assertTrue(pic.exists());
		Cursor row = boxed("pic.png");
		assertArrayEquals(picBytes, opened(row));
		assertNotNull(row.getBlob(row.getColumnIndex("thumb")));
		assertEquals("note", new String(opened(boxed("note.txt"))));
		Cursor folder = boxed("album");
		// A folder gets its own record, with is_file 0.
		assertEquals(0, folder.getInt(folder.getColumnIndex("is_file")));
		Cursor inner = boxed("a.txt");
		// A nested record's parent is the hash code of its folder path relative to root,
		// /album/sub.
		assertEquals("/album/sub".hashCode(), inner.getInt(inner.getColumnIndex("parent")));
		assertEquals("secret", new String(opened(boxed("a.txt"))));

		// the old safebox's move: always cut, titles encoded
		File old = file("old/x.txt", 0);
		Files.write(old.toPath(), "old".getBytes());
		// Given the old folder, the job removes it even with cut=false.
		run("restOldSafebox", false, old.getParentFile());
		assertFalse(old.getParentFile().exists());
		assertNotNull(boxed(TextCodec.encode("FileXpert", "old")));
		// A file title has only its base name encoded, with the extension kept outside: x.txt is
		// stored as encode(x) followed by .txt.
		assertEquals("old", new String(opened(boxed(TextCodec.encode("FileXpert", "x") + ".txt"))));
	}

	@Test
	public void safeboxStopsAtThePurchasePromptAndKeepsWhatItCouldNotEncrypt() throws Exception {
		boxProviders();
		// 5 × 1024 × 1024 bytes = 5 MiB. At this size the job stops at the purchase dialog, so the
		// file stays and no record is written.
		File big = file("big.bin", 5 * 1024 * 1024);
		run("copyToSafebox", true, big);
		assertTrue(ShadowDialog.getLatestDialog() instanceof FeDialog);
		assertTrue(big.exists());
		assertNull(boxed("big.bin"));

		// a box folder that cannot take the file: encryption fails, the cut keeps its source
		File box = new File(CommonUtils.getBoxDir());
		// The box path is replaced by a plain file of the same name.
		box.delete();
		box.createNewFile();
		File doc = file("doc.txt", 10);
		run("copyToSafebox", true, doc);
		assertTrue(doc.exists());
		assertNull(boxed("doc.txt"));
		// Deleting the plain file restores a usable box path for later work.
		box.delete();

		// the old safebox's move that fails (no sources handed in) says so
		Robolectric.buildService(FileOperationService.class, new Intent().putExtra("action", "restOldSafebox")).create().startCommand(0, 2);
		// The failure toast is posted to the main looper, so the loop idles it between 50 ms
		// sleeps, up to 100 times.
		for (int i = 0; i < 100 && !ShadowToast.showedToast("Operation failed"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowToast.showedToast("Operation failed"));
	}

	@Test
	public void scannerIndexesStorageAndProviderAnswersFromIt() throws Exception {
		Robolectric.setupContentProvider(SearchContentProvider.class, Uri.parse(SEARCH).getAuthority());
		// Document statistics count docs/report.pdf (10 bytes) and the hidden .report.txt (20),
		// giving 2 and 30. The 300-byte zip gives 1 and 300. The 4000-byte Android/report.pdf and
		// the jpg add nothing to them.
		File pdf = file("docs/report.pdf", 10);
		file("docs/.report.txt", 20);
		file("docs/deep/a.zip", 300);
		file("Android/report.pdf", 4000);
		file("tencent/MicroMsg/report.jpg", 5);
		// Leaving settingShowHide unset keeps hidden files out of the results.
		setting("settingShowHide", null);
		scan();
		assertEquals("2", setting("documentcount"));
		assertEquals("30", setting("documentsize"));
		assertEquals("1", setting("zipcount"));
		assertEquals("300", setting("zipsize"));

		String dir = root.getPath();
		// Takes a term, a folder and a comma list of MIME types, where an empty list means no type
		// filter. report finds docs/report.pdf and tencent/MicroMsg/report.jpg; the hidden file
		// and Android/report.pdf are left out.
		assertEquals(2, found("home_page_search", null, "report", dir, ""));
		// Only docs/report.pdf passes the pdf/zip filter.
		assertEquals(1, found("home_page_search", null, "report", dir, "application/pdf,application/zip"));
		assertEquals(2, found("file_type", null, "report", "application/pdf,image/jpeg"));
		// files_type matches by type alone: a.zip and the hidden .report.txt are the only zip or
		// text/plain files so far.
		assertEquals(2, found("files_type", null, "application/zip,text/plain"));
		// The term rep matches report.jpg as the only file under the tencent folder.
		assertEquals(1, found("weixin_file", null, "rep", dir + "/tencent"));
		// The selection names the _data column and the argument gives the exact path to match.
		assertEquals(1, found("weixin_file_info", "_data", pdf.getPath()));
		String local = "content://obbetra.filexpertcore.contentprovider.local/local/path" + dir;
		// other scopes the search by a local-provider URI of the folder, not by a plain path.
		assertEquals(2, found("other", null, "report", local));
		setting("settingShowHide", "true");
		// With hidden files shown, .report.txt is the third match.
		assertEquals(3, found("home_page_search", null, "report", dir, ""));
		assertEquals(3, found("other", null, "report", local));
		// Without selection args, other returns a null cursor, not an empty one.
		assertNull(resolver.query(Uri.parse(SEARCH + "other"), null, null, null, null));

		// a second scan brings the statistics up to date (a .rar counts as an archive)
		file("docs/b.rar", 50);
		// These folders differ from a_b by one character in place of _, by case, or by a trailing
		// character, so the rename and the prefix change below must touch only exact paths.
		for (String p : new String[] { "a_b/x", "aXb/y", "A_b/z", "a_bc/w" }) file(p + ".txt", 1);
		scan();
		// b.rar joins a.zip: 2 archives, and 300 + 50 = 350 bytes.
		assertEquals("2", setting("zipcount"));
		assertEquals("350", setting("zipsize"));

		// a renamed folder's index entries move, and a path prefix is replaced, without look-alike folders' entries
		boxProviders();
		ContentValues rename = new ContentValues();
		rename.put("isrename", true);
		rename.put("title", "c");
		// Renaming a_b to c through the local provider, with isrename set, moves the index entry
		// for a_b/x.txt to c/x.txt.
		resolver.update(Uri.parse(local + "/a_b"), rename, null, null);
		// Changes the prefix of A_b's entries to d directly in the cache.
		SearchCache.getInstance().replacePathPrefix("_data", dir + "/A_b", dir + "/d");
		// Each path must be found exactly once: c/x and d/z under their new prefixes, aXb/y and
		// a_bc/w untouched.
		for (String p : new String[] { "c/x", "aXb/y", "d/z", "a_bc/w" }) assertEquals(p, 1, found("weixin_file_info", "_data", dir + "/" + p + ".txt"));
	}

	@Test
	public void mountLinesOfAnotherFormatAreSkipped() {
		ArrayList<String> points = new ArrayList<>();
		// The first line uses the "X on Y type Z" form and is skipped. The second has device,
		// mount point, type, options and two numbers, and yields /mnt/sdcard.
		for (MountInfo m : MountInfo.parseMounts("proc on /proc type proc (rw,nosuid)\n/dev/block/vold/179:1 /mnt/sdcard vfat rw 0 0\n"))
			points.add(m.mountPoint);
		assertEquals("[/mnt/sdcard]", points.toString());
	}
}
