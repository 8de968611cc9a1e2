/*
 * Drives the file-list fragment inside a Robolectric activity and checks what it shows for a local
 * folder and a Drive folder, and how the select bar behaves. Each test builds a folder, mounts a
 * FileListing through show, and reads rows from the grid's child views. Loading finishes on other
 * threads and posts its results to the main looper, which Robolectric runs only when told to, so
 * await and the explicit idle calls are what let the list catch up before each assertion.
 */
package obbetra.filexpertcore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvolio.filexpert.plugins.googledrive.DriveFixture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import obbetra.filexpert.FileListAdapter;
import obbetra.filexpert.FileListing;
import obbetra.filexpert.Host;
import obbetra.filexpert.LocalFileProvider;
import obbetra.filexpert.MainClassActivity;
import obbetra.filexpertcore.utils.FileUtils;

/** J26 file list, J27 select bar, J28 navigation history: FileExpert's screen (stand-ins) over the core's fragment. */
@RunWith(RobolectricTestRunner.class)
public class FileListFragmentTest {
	/**
	 * Authority the local file provider is registered under before a local folder is shown.
	 */
	public static final String LOCAL = "obbetra.filexpertcore.contentprovider.local";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper after each
	 * sleep so posted callbacks run. The final assertTrue checks the condition once more, so a
	 * condition that never holds fails the test instead of returning quietly.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * Mounts a FileListing for one tab from the name, URI and loader id in the bundle. It returns
	 * only after the adapter stops reporting busy and the looper has run once more, so callers can
	 * read rows at once.
	 */
	static FileListing show(MainClassActivity host, String name, String uri) throws Exception {
		Bundle args = new Bundle();
		args.putString("tab_name", name);
		args.putString("tab_uri", uri);
		args.putInt("loader_id", 7);
		final FileListing list = new FileListing();
		host.addFragment(list, args);
		await(() -> !list.getFileAdapter().isBusy());
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * Reads the i-th child view of the grid, which is the i-th visible row, not the i-th item,
	 * once the list has scrolled.
	 */
	static String row(FileListing list, int i) {
		return ((TextView) list.getFileGrid().getChildAt(i)).getText().toString();
	}

	@Test
	public void listsALocalFolder() throws Exception {
		File music = tmp.newFolder("Music");
		// Twenty files, song10 to song29, plus the empty folder make 21 items. Numbering from 10
		// keeps every number two digits, so text order and numeric order agree.
		for (int i = 0; i < 20; i++) new File(music, "song" + (i + 10) + ".mp3").createNewFile();
		File empty = new File(music, "empty");
		empty.mkdir();
		Robolectric.setupContentProvider(LocalFileProvider.class, LOCAL);
		MainClassActivity host = Robolectric.buildActivity(MainClassActivity.class).setup().get();
		final FileListing list = show(host, "Music", Host.uri(music).toString());
		final FileListAdapter adapter = (FileListAdapter) list.getFileAdapter();
		assertSame(list, host.getFileListing());
		// Creating and destroying a second activity must leave the current-activity pointer on
		// host.
		Robolectric.buildActivity(MainClassActivity.class).setup().destroy();
		assertSame(host, obbetra.filexpertcore.activity.BaseActivity.getCurrent());
		assertEquals(21, adapter.getItemCount());
		// 'e' sorts before 's', so the folder is row 0.
		assertEquals("empty", row(list, 0));
		assertEquals("Music", ((TextView) host.findViewById(ViewResIds.path_spinner)).getText().toString());
		assertEquals("Music", host.getTitle().toString());

		// With empty at 0 and song10 at 1, songN sits at N-9, so song25.mp3 is item 16 and becomes
		// the first visible row after the scroll.
		FileUtils.locateAndScroll(list, "song25.mp3");
		await(() -> list.linearManager.findFirstVisibleItemPosition() == 16);
		assertEquals("song25.mp3", row(list, 0));

		// The new file is created outside the list, so it appears only after a refresh.
		new File(music, "new.txt").createNewFile();
		View swipe = host.findViewById(ViewResIds.swipe_container);
		long t = SystemClock.uptimeMillis();
		// A down at y=10 and an up at y=300, 50 ms later, form a downward swipe on the swipe
		// container, which reloads the list and raises the count from 21 to 22.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 300, 0));
		await(() -> adapter.getItemCount() == 22);

		Uri emptyUri = Host.uri(empty);
		list.getNavigator().navigateTo(emptyUri, "empty", 0);
		// reloadData loads the location just navigated to.
		list.reloadData();
		// The wait also needs a non-null cursor, so a count of 0 comes from a loaded result for
		// the empty folder and not from an adapter without data.
		await(() -> adapter.getCursor() != null && adapter.getItemCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(emptyUri, list.getNavigator().currentUri());
		assertEquals(0, list.getFileGrid().getChildCount());
		host.removeFragment(list);
	}

	@Test
	public void selectBarSelectsAllClearsAndCancels() throws Exception {
		File music = tmp.newFolder("Music");
		new File(music, "a.mp3").createNewFile();
		new File(music, "b.mp3").createNewFile();
		Robolectric.setupContentProvider(LocalFileProvider.class, LOCAL);
		MainClassActivity host = Robolectric.buildActivity(MainClassActivity.class).setup().get();
		FileListAdapter adapter = (FileListAdapter) show(host, "Music", Host.uri(music).toString()).getFileAdapter();
		View bar = host.findViewById(ViewResIds.linear_layout_select);
		ImageView icon = host.findViewById(ViewResIds.img_select_all);
		// The first click selects both files and shows the bar. 100 ms of looper time lets the
		// posted UI updates run before the checks.
		host.findViewById(ViewResIds.layout_select_all_or_not).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(bar.isShown());
		assertEquals(2, adapter.selected.size());
		assertEquals(DrawableResIds.img_select_all_true, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A second click on the same area toggles back to no selection and the default icon.
		host.findViewById(ViewResIds.layout_select_all_or_not).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(adapter.selected.isEmpty());
		assertEquals(DrawableResIds.img_select_all_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Cancel hides the bar as GONE and brings back the path spinner row.
		host.findViewById(ViewResIds.img_select_cancel).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(host.findViewById(ViewResIds.linearlayout_spinner).isShown());
	}

	@Test
	public void listsADriveFolder() throws Exception {
		DriveFixture drive = new DriveFixture("me@example.com");
		// The finally block stops the fixture even when an assertion fails.
		try {
			String docs = drive.google.addFolder(drive.google.rootFolderId(), "Docs");
			drive.google.addFile(docs, "b.txt", "b".getBytes());
			drive.google.addFile(docs, "a.txt", "a".getBytes());
			drive.google.addFolder(docs, "Old");
			MainClassActivity host = Robolectric.buildActivity(MainClassActivity.class).setup().get();
			final FileListing list = show(host, "Google Drive", drive.uri("/").toString());
			// The root holds only Docs, so the cursor has one row.
			assertEquals(1, list.getFileAdapter().getCursor().getCount());
			assertEquals("Docs", row(list, 0));
			list.getNavigator().navigateTo(drive.uri("/Docs"), "Docs", 0);
			list.reloadData();
			// Docs holds Old, a.txt and b.txt, so three rows are expected.
			await(() -> list.getFileGrid().getChildCount() == 3);
			assertEquals(drive.uri("/Docs"), list.getNavigator().currentUri());
			// Old is listed first, and a.txt comes before b.txt even though b.txt was added first,
			// so the order doesn't follow insertion.
			assertEquals("Old", row(list, 0));
			assertEquals("a.txt", row(list, 1));
		} finally {
			drive.stop();
		}
	}
}
