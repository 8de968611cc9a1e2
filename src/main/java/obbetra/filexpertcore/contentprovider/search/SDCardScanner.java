/*
 * Runs a background daemon thread that indexes the primary external storage and each existing
 * mounted storage root through a search engine. startScan resets the shared finished flag to
 * false, and the thread sets it true only after every root has been passed to indexFiles. A new
 * engine is fetched from SearchEngineFactory only when checkMeminfo returns true, and checkMeminfo
 * reads MemTotal from /proc/meminfo. stopSearching forwards to whichever engine the static field
 * currently holds.
 */
package obbetra.filexpertcore.contentprovider.search;

import android.os.Environment;

import valvolio.Gfile.GFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpertcore.contentprovider.search.search_engine.SearchEngine;
import obbetra.filexpertcore.contentprovider.search.search_engine.SearchEngineFactory;
import obbetra.filexpertcore.utils.FileHelper;

/**
 * SD卡扫描类。
 */
public class SDCardScanner {

	/**
	 * Shared between callers and the scan thread: null until the first startScan, false while a
	 * scan runs, and true only once every root was indexed without a throw.
	 */
	static AtomicBoolean finished = null;

	/**
	 * Lists the primary external storage directory first, then each path from
	 * FileHelper.listMountedStorages, keeping only those that exist; a path found by both sources
	 * is added twice.
	 */
	static List<File> generateAllScanTargets() {
		List<File> ls = new ArrayList<File>();
		File fl = Environment.getExternalStorageDirectory();
		if (fl.exists()) {
			ls.add(fl);
		}
		List<String> mountedpath = FileHelper.listMountedStorages();
		for (String path : mountedpath) {
			File file = GFile.getFile(path);
			if (file.exists()) {
				ls.add(file);
			}
		}
		return ls;
	}

	private static Thread scanner;

	public static void startScan() {
		if (finished == null) {
			finished = new AtomicBoolean(false);
		} else {
			finished.set(false);
		}
		scanner = new Thread() {
			public void run() {
				try {
					if (checkMeminfo()) {
						searchEngine = SearchEngineFactory.getEngineInstance(SearchEngineFactory.retrieval_sql);
					}
					searchEngine.onstart();
					List<File> scanTargets = generateAllScanTargets();
					for (File startPoint : scanTargets) {
						searchEngine.indexFiles(startPoint);
					}
					finished.set(true);
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
		};
		// Daemon, so a running scan does not keep the JVM alive.
		scanner.setDaemon(true);
		scanner.start();
	}

	static SearchEngine searchEngine = null;

	public static void stopSearching() {
		try {
			searchEngine.stopSearch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when MemTotal exceeds 256 * 1024 = 262144 bytes, and also true when reading or parsing
	 * fails.
	 */
	static boolean checkMeminfo() {
		try {
			long memTotal = readTotalMeminfo();
			return memTotal > 256 * 1024L;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Reads at most the first 1024 bytes in a single read. At each line start it tests for
	 * "MemTotal", and otherwise skips to the newline so that the loop's i++ lands on the next
	 * line's first byte; if no line matches, the result is 0.
	 */
	private static long readTotalMeminfo() throws IOException {
		byte[] buf = new byte[1024];
		FileInputStream reader = new FileInputStream("/proc/meminfo");
		int rd = reader.read(buf);
		reader.close();
		int len = buf.length;
		long ret = 0;
		for (int i = 0; i < rd; i++) {
			if (matchText(buf, i, "MemTotal")) {
				ret = extractMemValue(buf, i + "MemTotal".length());
				break;
			} else {
				// skip to the end of the current line
				while (i < len && buf[i] != '\n') {
					i++;
				}
			}
		}
		return ret;
	}

	private static boolean matchText(byte[] buf, int index, String text) {
		int length = text.length();
		if (index + length < buf.length) {
			for (int i = 0; i < length; i++) {
				byte byteRead = buf[index + i];
				char textChar = text.charAt(i);
				if (byteRead != textChar) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Parses the first run of digits after index on the same line, so "MemTotal:   2048 kB" gives
	 * 2048 * 1024 = 2097152; a line with no digit gives 0.
	 */
	private static long extractMemValue(byte[] buf, int index) {
		while (index < buf.length && buf[index] != '\n') {
			if (buf[index] >= '0' && buf[index] <= '9') {
				int start = index;
				index++;
				while (index < buf.length && buf[index] >= '0'
						&& buf[index] <= '9') {
					index++;
				}
				// The hibyte constructor with 0 maps each ASCII digit byte to the same char.
				String str = new String(buf, 0, start, index - start);
				// value is given in kB
				return ((long) Integer.parseInt(str)) * 1024;
			}
			index++;
		}
		return 0;
	}
}
