/*
 * Starts the plug-in's transmit server over a fixture with one file at /docs/a.txt, and checks
 * copies through it with the core FileTransfer helper and with plain HTTP GETs. setUp lists / and
 * /docs through the provider, starts the server twice and waits for the port. tearDown closes it
 * with the provider's closePluginServer call and waits for the port to be free; raw socket
 * connects tell whether it is up.
 */
package com.valvolio.filexpert.plugins.googledrive;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obbetra.filexpert.LocalFileProvider;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.transfer.FileTransfer;

/** J14: FileExpert copies Drive files through the plug-in's transmit server on 127.0.0.1:10012. */
@RunWith(RobolectricTestRunner.class)
public class TransmitServerTest {
	Context app = RuntimeEnvironment.getApplication();
	ContentResolver resolver = app.getContentResolver();
	FeContentProviderClient client = new FeContentProviderClient(app, DriveFixture.AUTHORITY);
	FileTransfer transfer = new FileTransfer(app);
	DriveFixture drive;
	String docs;

	/**
	 * Polls the port up to 100 times, 20 ms apart (about 2 s), by opening a TCP connection;
	 * serving starts as !up so the loop runs at least once, and it stops as soon as the state
	 * matches, e.g. awaitServing(false) succeeds on the first connect that throws.
	 */
	static void awaitServing(boolean up) throws InterruptedException {
		boolean serving = !up;
		for (int i = 0; i < 100 && serving != up; i++, Thread.sleep(20)) {
			try (Socket s = new Socket("127.0.0.1", 10012)) {
				serving = true;
			} catch (IOException e) {
				serving = false;
			}
		}
		assertEquals(up, serving);
	}

	@Before
	public void setUp() throws Exception {
		drive = new DriveFixture("me@example.com");
		docs = drive.google.addFolder(drive.google.rootFolderId(), "docs");
		drive.google.addFile(docs, "a.txt", "hello drive".getBytes());
		// Each listing is closed at once; only the provider's handling of these paths is wanted.
		resolver.query(drive.uri("/"), null, "parent", null, null).close();
		resolver.query(drive.uri("/docs"), null, "parent", null, null).close();
		PluginApplicationBase.getPluginInstance().startTransmitServer();
		PluginApplicationBase.getPluginInstance().startTransmitServer(); // the next login: the port is already served
		awaitServing(true);
	}

	@After
	public void tearDown() throws Exception {
		resolver.call(drive.uri("/"), "closePluginServer", null, null);
		awaitServing(false);
		drive.stop();
	}

	@Test
	public void copiesDriveFilesThroughTheServer() throws Exception {
		Robolectric.setupContentProvider(LocalFileProvider.class, FeContentProviderContractBase.LOCAL_AUTH);
		File local = new File(app.getCacheDir(), "a.txt");
		// 4100 is the provider id the provider reports for itself; the target is a local-provider
		// uri built from the cache file's path.
		assertTrue(transfer.copyToLocal(client, 4100, drive.uri("/docs/a.txt"),
				Uri.parse(FeContentProviderContractBase.LOCAL_URI_PATH_PREFIX + local.getPath()), -1));
		assertEquals("hello drive", new String(Files.readAllBytes(local.toPath())));

		assertTrue(transfer.copyToRemote(client, 4100, 4100, drive.uri("/docs/a.txt"), drive.uri("/b.txt"), 8));
		String copy = drive.google.findChild(drive.google.rootFolderId(), "b.txt");
		assertEquals("hello drive", new String(drive.google.content(copy)));
	}

	@Test
	public void aLoginAfterACloseServesAgain() throws Exception {
		resolver.call(drive.uri("/"), "closePluginServer", null, null);
		awaitServing(false);
		LoginTest.open("me@example.com");
		awaitServing(true);
		// The request path is provider id 4100 followed by the URL-encoded
		// "/<accountId>/docs/a.txt", so the inner slashes are sent as %2F.
		String path = URLEncoder.encode("/" + drive.accountId + "/docs/a.txt", "UTF-8");
		HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:10012/4100" + path).openConnection();
		assertEquals(200, get.getResponseCode());
		assertEquals("hello drive", new String(get.getInputStream().readAllBytes()));
	}

	@Test
	public void aPathThatIsNotThereIsNotFound() throws Exception {
		String gone = URLEncoder.encode("/" + drive.accountId + "/docs/gone.txt", "UTF-8");
		HttpURLConnection get = (HttpURLConnection) new URL("http://127.0.0.1:10012/4100" + gone).openConnection();
		assertEquals(404, get.getResponseCode());

		// The destination's parent /gone does not exist on Drive, so the copy must fail.
		assertFalse(transfer.copyToRemote(client, 4100, 4100, drive.uri("/docs/a.txt"), drive.uri("/gone/b.txt"), 8));
		Robolectric.setupContentProvider(LocalFileProvider.class, FeContentProviderContractBase.LOCAL_AUTH);
		File local = new File(app.getCacheDir(), "gone.txt");
		assertFalse(transfer.copyToLocal(client, 4100, drive.uri("/docs/gone.txt"),
				Uri.parse(FeContentProviderContractBase.LOCAL_URI_PATH_PREFIX + local.getPath()), -1));
		// Lists this process's open file descriptors under the Linux /proc tree and fails if any
		// resolves to the local target.
		for (File fd : new File("/proc/self/fd").listFiles()) { // nothing holds it open
			assertNotEquals(local.getCanonicalPath(), fd.getCanonicalPath());
		}
		// The server's request log must show that the failed remote copy never started an upload.
		assertTrue(drive.google.requests().stream().noneMatch(r -> r.contains("/upload/")));
	}
}
