/*
 * Sets up the host side for tests: it registers the local and recycle-bin providers, builds
 * MainClassActivity and takes its provider client, and mounts external storage with fixed stats
 * and a host folder on it. Helpers write and read UTF-8 files, show progress tasks and tap dialog
 * buttons. tap and the tests rely on runUntil, which idles the main looper and hands each started
 * FileOperationService intent to one service controller.
 */
package obbetra.filexpert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.FileOperationService;
import obbetra.filexpertcore.feprogress.ProgressTask;

/** Test fixture: FileExpert as the host: its local and recycle-bin providers, its activity, a folder of files. */
public class Host {
	public static final String LOCAL = "obbetra.filexpertcore.contentprovider.local";
	public final MainClassActivity activity;
	public final FeContentProviderClient client;
	public final File root;
	/**
	 * Built from the first started intent and reused for every later one; start ids count up from
	 * 1.
	 */
	private ServiceController<FileOperationService> service;
	private int startId;

	public Host() {
		Robolectric.setupContentProvider(LocalFileProvider.class, LOCAL);
		Robolectric.setupContentProvider(RecycleBinProvider.class, "obbetra.filexpertcore.contentprovider.recyclebin");
		activity = Robolectric.buildActivity(MainClassActivity.class).setup().get();
		client = activity.getContentProvider();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File sd = Environment.getExternalStorageDirectory();
		// Registers 1 << 20 (1048576) as the total, free and available block counts, so space
		// queries on the storage get fixed values.
		ShadowStatFs.registerStats(sd, 1 << 20, 1 << 20, 1 << 20);
		root = new File(sd, "host");
		root.mkdirs();
	}

	/** A progress task as FileExpert shows one: on its activity, registered under its id, its dialog (and notification) up. */
	public <T extends ProgressTask> T show(T task, int id, boolean notify) {
		task.setActivity(activity);
		task.register(id, "Working");
		task.buildDialog();
		task.showDialog();
		if (notify) {
			task.buildNotification();
			task.startNotification();
		}
		return task;
	}

	public static Uri uri(File file) {
		return FeContentProviderContractBase.buildLocalFileUri(file.getPath());
	}

	public File file(String path, String text) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
		return file;
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Waits for a shown dialog with that button, and taps it. */
	public void tap(String label) throws InterruptedException {
		// A one-slot array lets the lambda pass the button out, since a lambda can only capture
		// effectively final locals.
		Button[] found = new Button[1];
		runUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only the latest dialog is searched, and only while it shows; an earlier dialog with
			// the same label is not seen.
			found[0] = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), label) : null;
			return found[0] != null;
		});
		found[0].performClick();
		// Idles the looper so the click's handlers run before tap returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Button find(View view, String label) {
		// Depth-first search returning the first Button whose text equals the label exactly.
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button b = find(((ViewGroup) view).getChildAt(i), label);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Runs the UI thread and the service intents the core starts, as Android would, until done holds (30 s at most). */
	public boolean runUntil(BooleanSupplier done) throws InterruptedException {
		// 3000 rounds with 10 ms sleeps is about 30 s; every start queued in a round is delivered
		// before done is checked, and once done holds it returns at once without sleeping.
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(FileOperationService.class, started).create();
				}
				service.withIntent(started).startCommand(0, ++startId);
			}
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
