/*
 * LRU cache keyed by string that counts bitmap bytes against its limit and hands every removed or
 * replaced bitmap to BitmapCache.softCache.
 */
package obbetra.filexpertcore.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache<String, Bitmap>  {
	
	final BitmapCache owner;
	
	BitmapLruCache(BitmapCache cache, int size) {
		
		super(size);
		
		owner = cache;
	}
	
	public int bitmapSize(String key, Bitmap bitmap) {
		// For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so it costs 40,000 bytes of
		// the 8 MiB budget.
		return bitmap.getRowBytes() * bitmap.getHeight();
    }
	
	protected void putToSoftCache(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			BitmapCache.softCache.put(key, new SoftReference<Bitmap>(oldValue));
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

		putToSoftCache(evicted, key, oldValue, newValue);
	}

	@Override
	public int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value);
	}
}
