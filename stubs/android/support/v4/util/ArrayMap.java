// Stand-in for the Android support library's ArrayMap (not served by any registry), on androidx.collection's.
package android.support.v4.util;

public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
	public ArrayMap() {
		super();
	}
}
