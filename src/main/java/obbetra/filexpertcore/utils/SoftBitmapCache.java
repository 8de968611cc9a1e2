/*
 * Access-ordered map of soft bitmap references capped at 40 entries. Each put goes through
 * putSoftReference to the plain LinkedHashMap put, after which removeEldestEntry drops the least
 * recently accessed entry.
 */
package obbetra.filexpertcore.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class SoftBitmapCache extends LinkedHashMap<String, SoftReference<Bitmap>>
{
	public SoftReference<Bitmap> putSoftReference(String key, SoftReference<Bitmap> value)
    {
        return super.put(key, value);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> entry)
    {
		// This is checked after each insert, so a 41st entry evicts one and the size stays at 40.
		boolean flag = size() > 40;
		if (flag) {
			Log.v("tag",  "Soft Reference limit , purge one");
		}
        return flag;
    }

    @Override
    public SoftReference<Bitmap> put(String key, SoftReference<Bitmap> value)
    {
        return putSoftReference(key, value);
    }

    SoftBitmapCache(int initialCapacity, float loadFactor, boolean accessOrder) {
    	super(initialCapacity, loadFactor, accessOrder);
    }
}
