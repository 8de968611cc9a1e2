package obbetra.filexpertcore;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.RandomAccessFile;

import me.relex.viewpagerheaderscrolldemo.callback.FlagHolder;
import obbetra.filexpert.SettingProvider;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.contentprovider.search.SDCardScanner;
import obbetra.filexpertcore.contentprovider.search.SearchContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J23 search index, J21 safebox: the core's jobs on local files, run from FileExpert's screen. */
@RunWith(RobolectricTestRunner.class)
public class SafeboxSearchTest {
	static final Uri SETTING = Uri.parse("content://obbetra.filexpertcore.contentprovider.setting");
	static final String SEARCH = "content://obbetra.filexpertcore.contentprovider.search/";

	/** FileExpert's screen, as far as these jobs reach it. */
	private static class Host extends BaseActivity {
		public void setFileListing(FileListFragment f) {}
		public void setFileListingAnimated(FileListFragment f, boolean b) {}
		public void setToolbarState(boolean canUp, boolean addPadding) {}
		public void setLoading(boolean loading) {}
		public Class<? extends BaseActivity> getActivityClass() { return Host.class; }
		public void refreshView() {}
		public void reload() {}
		public FileListFragment getFileListing() {
			return new FileListFragment() {
				public void a() {}
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
			};
		}
		public FlagHolder getHeaderController() { return null; }
		public void onTitleChanged(String title) {}
	}

	ContentResolver resolver;
	File root;

	@Before
	public void setUp() {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		root = Environment.getExternalStorageDirectory();
		Robolectric.setupContentProvider(SettingProvider.class, SETTING.getAuthority());
		Robolectric.buildActivity(Host.class).setup();
	}

	File file(String path, long size) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		r.setLength(size);
		r.close();
		return f;
	}

	void setting(String key, String value) {
		resolver.delete(SETTING, "keyName", new String[] { key });
		if (value != null) {
			ContentValues v = new ContentValues();
			v.put("keyName", key);
			v.put("valueName", value);
			resolver.insert(SETTING, v);
		}
	}

	String setting(String key) {
		Cursor c = resolver.query(SETTING, null, "keyName", new String[] { key }, null);
		return c.moveToFirst() ? c.getString(c.getColumnIndex("valueName")) : null;
	}

	int found(String path, String selection, String... args) {
		Cursor c = resolver.query(Uri.parse(SEARCH + path), null, selection, args, null);
		return c.getCount();
	}

	@Test
	public void scannerIndexesStorageAndProviderAnswersFromIt() throws Exception {
		Robolectric.setupContentProvider(SearchContentProvider.class, Uri.parse(SEARCH).getAuthority());
		File pdf = file("docs/report.pdf", 10);
		file("docs/.report.txt", 20);
		file("docs/deep/a.zip", 300);
		file("Android/report.pdf", 4000);
		file("tencent/MicroMsg/report.jpg", 5);
		setting("settingShowHide", null);
		setting("zipcount", null);
		SDCardScanner.startScan();
		for (int i = 0; i < 100 && setting("zipcount") == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("2", setting("documentcount"));
		assertEquals("30", setting("documentsize"));
		assertEquals("1", setting("zipcount"));
		assertEquals("300", setting("zipsize"));

		String dir = root.getPath();
		assertEquals(2, found("home_page_search", null, "report", dir, ""));
		assertEquals(1, found("home_page_search", null, "report", dir, "application/pdf,application/zip"));
		assertEquals(2, found("file_type", null, "report", "application/pdf,image/jpeg"));
		assertEquals(2, found("files_type", null, "application/zip,text/plain"));
		assertEquals(1, found("weixin_file", null, "rep", dir + "/tencent"));
		assertEquals(1, found("weixin_file_info", "_data", pdf.getPath()));
		String local = "content://obbetra.filexpertcore.contentprovider.local/local/path" + dir;
		assertEquals(2, found("other", null, "report", local));
		setting("settingShowHide", "true");
		assertEquals(3, found("home_page_search", null, "report", dir, ""));
		assertEquals(3, found("other", null, "report", local));
		assertNull(resolver.query(Uri.parse(SEARCH + "other"), null, null, null, null));
	}
}
