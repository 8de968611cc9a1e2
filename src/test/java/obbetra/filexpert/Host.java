package obbetra.filexpert;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.FileOperationService;

/** Test fixture: FileExpert as the host: its local and recycle-bin providers, its activity, a folder of files. */
public class Host {
	public static final String LOCAL = "obbetra.filexpertcore.contentprovider.local";
	public final MainClassActivity activity;
	public final FeContentProviderClient client;
	public final File root;
	private ServiceController<FileOperationService> service;
	private int startId;

	public Host() {
		Robolectric.setupContentProvider(LocalFileProvider.class, LOCAL);
		Robolectric.setupContentProvider(RecycleBinProvider.class, "obbetra.filexpertcore.contentprovider.recyclebin");
		activity = Robolectric.buildActivity(MainClassActivity.class).setup().get();
		client = activity.getContentProvider();
		File sd = Environment.getExternalStorageDirectory();
		ShadowStatFs.registerStats(sd, 1 << 20, 1 << 20, 1 << 20);
		root = new File(sd, "host");
		root.mkdirs();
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

	/** Runs the UI thread and the service intents the core starts, as Android would, until done holds (10 s at most). */
	public boolean runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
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
