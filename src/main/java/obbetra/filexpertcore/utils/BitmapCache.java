/*
 * Process-wide bitmap cache: a byte-bounded LRU holds strong references, and bitmaps it drops move
 * into the shared soft-reference map softCache.
 */
package obbetra.filexpertcore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class BitmapCache {
	final static LinkedHashMap<String, SoftReference<Bitmap>> softCache = new SoftBitmapCache(40, 0.75f, true);
	
	private android.support.v4.util.LruCache<String, Bitmap> lruCache;
	/**
	 * The budget is in bytes (8 MiB) because BitmapLruCache sizes entries by bitmap byte count.
	 */
	private final int cacheSize = 8 * 1024 * 1024;
	private static BitmapCache instance;

	private BitmapCache(Context context) {
		initCache();
	}

	private void initCache() {
		lruCache = new BitmapLruCache(this, cacheSize);
	}

	public static BitmapCache getInstance(Context context) {

		if (instance == null) {
			instance = new BitmapCache(context);
		}

		return instance;
	}

	public boolean putDrawable(String id, Drawable drawable) {

		// A null drawable returns false and leaves the cache untouched; a drawable that is not a
		// BitmapDrawable throws ClassCastException.
		if (drawable != null) {
			synchronized (lruCache) {
				lruCache.put(id, ((BitmapDrawable) drawable).getBitmap());
			}
			return true;
		}

		return false;
	}
}
