/*
 * Writes a 1000x800 PNG with native graphics and checks the sizes of the thumbnails made from it.
 * These come through ThumbnailHelper by path and through FileHelper by content URI from the local
 * provider. The test also checks the low-memory path and BitmapCache, whose hard cache is filled
 * past its limit with uncompressed bitmaps.
 */
package obbetra.filexpertcore.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import obbetra.filexpert.Host;
import obbetra.filexpert.LocalFileProvider;
import obbetra.filexpertcore.thumbnail.ThumbnailHelper;

/** J29: thumbnails of a local image, the low-memory path, and the bitmap cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scalesImagesAndCachesThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File photo = tmp.newFile("photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		// The source is 1000x800 pixels, 5:4, so a square result shows the thumbnail is cropped.
		Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String path = photo.getPath();
		Bitmap thumb = ThumbnailHelper.getThumbnail(context, path, 1);
		assertEquals(240, thumb.getWidth());
		assertEquals(240, thumb.getHeight());
		// The local provider must be registered under Host.LOCAL before loading a thumbnail by its
		// content URI.
		Robolectric.setupContentProvider(LocalFileProvider.class, Host.LOCAL);
		BitmapDrawable drawable = (BitmapDrawable) FileHelper.loadThumbnail(context, Host.uri(photo).toString(), false);
		assertEquals(240, drawable.getBitmap().getWidth());
		// the low-memory path: MICRO_KIND (3) is cropped to 60x60, MINI_KIND (1) decoded at a fraction of its size
		assertEquals(60, ThumbnailHelper.loadThumbnailLowMemory(context, path, 3).getWidth());
		Bitmap mini = ThumbnailHelper.loadThumbnailLowMemory(context, path, 1);
		// 250x200 is the source scaled by 1/4, keeping its 5:4 ratio.
		assertEquals(250, mini.getWidth());
		assertEquals(200, mini.getHeight());

		BitmapCache cache = BitmapCache.getInstance(context);
		assertTrue(cache.putDrawable(path, drawable));
		// A null drawable is refused.
		assertFalse(cache.putDrawable("none", null));
		// over 8 MiB the least recently put bitmaps move to the soft-reference cache
		for (int i = 0; i < 3; i++) {
			cache.putDrawable("big" + i, new BitmapDrawable(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)));
		}
		assertTrue(BitmapCache.softCache.containsKey(path));
		assertTrue(BitmapCache.softCache.containsKey("big0"));
		assertFalse(BitmapCache.softCache.containsKey("big2"));
	}
}
