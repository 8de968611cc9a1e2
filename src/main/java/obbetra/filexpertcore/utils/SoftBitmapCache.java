package obbetra.filexpertcore.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class SoftBitmapCache extends LinkedHashMap
{
	public SoftReference<Bitmap> putSoftReference(String s, SoftReference<Bitmap> softreference)
    {
        return (SoftReference)super.put(s, softreference);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry entry)
    {
		boolean flag = size() > 40;
		if (flag) {
			Log.v("tag",  "Soft Reference limit , purge one");
		}
        return flag;
    }

    @Override
    public Object put(Object obj, Object obj1)
    {
        return putSoftReference((String)obj, (SoftReference)obj1);
    }

    SoftBitmapCache(int param1, float param2, boolean param3) {
    	super(param1, param2, param3);
    }
}
