/*
 * Caches Build.VERSION.SDK_INT in a static field on the first call.
 */
package obbetra.filexpertcore.utils;

import android.os.Build;

public class SdkVersion {
	private static int sdkInt = 0;

	public static int getSdkInt() {
		if (sdkInt <= 0)
			sdkInt = Build.VERSION.SDK_INT;
		return sdkInt;
	}
}
