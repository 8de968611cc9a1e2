// Stand-in for the Android support library's LruCache (not served by any registry), on the framework's.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {
	public LruCache(int maxSize) {
		super(maxSize);
	}
}
