/*
 * Parses mount-table text, one mount per line, into MountInfo records whose six public fields hold
 * that line's fields in order. getWritableMounts runs the mount command, feeds its output through
 * parseMounts, and keeps only mount points that are writable and distinct from primary external
 * storage; its storage-usage comparison takes its context from BaseActivity.getCurrent().
 */
package obbetra.filexpertcore.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import obbetra.filexpertcore.activity.BaseActivity;

public class MountInfo {

	public String device;

	public String mountPoint;

	public String fsType;

	public String options;

	/**
	 * dump and pass hold the fifth and sixth fields as integers; a line where either one is not an
	 * integer is dropped.
	 */
	public int dump;

	public int pass;

	public static List<MountInfo> parseMounts(String mounts) {
		try {
			BufferedReader reader = new BufferedReader(new StringReader(mounts));

			List<MountInfo> mountPoints = new ArrayList<MountInfo>();

			try {
				String line = null;
				while (null != (line = reader.readLine())) {
					// Lines are split on single spaces. Lines with fewer than six tokens are
					// skipped, and tokens beyond the sixth are ignored.
					String[] params = line.split(" ");
					if (params.length < 6) {
						continue;
					}
					MountInfo mountPoint = new MountInfo();
					mountPoint.device = params[0];
					mountPoint.mountPoint = params[1];
					mountPoint.fsType = params[2];
					mountPoint.options = params[3];
					try {
						mountPoint.dump = Integer.parseInt(params[4]);
						mountPoint.pass = Integer.parseInt(params[5]);
					} catch (NumberFormatException e) {
						continue;
					}
					mountPoints.add(mountPoint);
				}
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return mountPoints;
		} catch (IOException e) {
			throw new RuntimeException("Unable to open " + "/proc/mounts"
					+ " to get mountpoint info");
		}
	}

	public static List<String> getWritableMounts() {
		List<String> wUsbList = new ArrayList<String>();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("mount");
			// Output is read only after the process exits, and any non-negative exit code counts
			// as success.
			int waitFor = process.waitFor();
			if (process != null && waitFor >= 0) {
				String mountsOut = CommonUtils.readStream(process
						.getInputStream());
				List<MountInfo> mounts = MountInfo.parseMounts(mountsOut);
				for (MountInfo mountInfo : mounts) {
					File mountPointDir = new File(mountInfo.mountPoint);
					// A mount point is excluded if it is not writable, if it is the primary
					// external storage path itself, or if FileHelper reports the same storage
					// usage for it as for primary storage.
					if (mountPointDir.canWrite()
							&& !mountInfo.mountPoint.equals(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath())
							&& !FileHelper
									.getStorageUsage(
											BaseActivity.getCurrent(),
											mountInfo.mountPoint)
									.equals(FileHelper.getStorageUsage(
											BaseActivity.getCurrent(),
											Environment
													.getExternalStorageDirectory()
													.getAbsolutePath()))) {
						wUsbList.add(mountInfo.mountPoint);
					}
				}
			}
		} catch (Exception e) {
			// Any failure returns whatever was collected so far, possibly an empty list; the
			// process is destroyed either way.
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return wUsbList;
	}

}
