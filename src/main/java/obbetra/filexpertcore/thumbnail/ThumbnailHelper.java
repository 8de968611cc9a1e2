/*
 * Produces thumbnail bitmaps for images, embedded audio art and videos. An image path first goes
 * to the MediaStore thumbnail of a row whose path matches exactly. Only when none exists is the
 * file decoded with sampling, then scaled and center-cropped to a square by scaleBitmap and
 * cropAndScale. An OutOfMemoryError during that decode triggers a garbage collection and a retry
 * through loadThumbnailLowMemory with tighter size limits. Most failures come back as null, not
 * exceptions.
 */
package obbetra.filexpertcore.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import valvolio.Gfile.GFile;
import valvolio.log.DebugLog;

public class ThumbnailHelper {

    /**
     * Only categories 3, 2, 4 and 13, and only with videoMode set, get MINI_KIND; every other
     * combination gets MICRO_KIND.
     */
    private static int resolveThumbnailType(int fileCategory, boolean videoMode) {
        if ((fileCategory == 3 || fileCategory == 2 || fileCategory == 4 || fileCategory == 13) && videoMode) {
            return MediaStore.Images.Thumbnails.MINI_KIND;
        }
        return MediaStore.Images.Thumbnails.MICRO_KIND;
    }

    public static Drawable getThumbnailDrawable(Context context, String filePath, int fileCategory, boolean videoMode) {
        int thumbType = resolveThumbnailType(fileCategory, videoMode);
        Bitmap bitmap = loadThumbnail(context, filePath, thumbType);
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    public static Bitmap getThumbnail(Context context, String filePath, int type) {
        return loadThumbnail(context, filePath, type);
    }

    public static Bitmap getThumbnailDefault(Context context, String filePath) {
        return loadThumbnail(context, filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    public static Bitmap loadThumbnail(Context context, String filePath, int type) {
        Bitmap bitmap = queryMediaStoreThumbnail(context, filePath, type);
        if (bitmap == null) {
            try {
                // Any ordinary exception here leaves bitmap null. Only OutOfMemoryError leads to
                // the low-memory retry.
                bitmap = decodeScaledBitmap(filePath, 240, 240);
            } catch (Exception ignored) {
            } catch (OutOfMemoryError oom) {
                System.gc();
                try {
                    bitmap = loadThumbnailLowMemory(context, filePath, type);
                } catch (Throwable e) {
                    bitmap = null;
                    DebugLog.error("ThumbnailUtils", "FE Thumb Error", oom);
                }
            }
        }
        return bitmap;
    }

    private static Bitmap decodeScaledBitmap(String filePath, int targetW, int targetH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;

        // Sampling keeps the decode at least 240 on its smaller axis: a 1000x800 file gives
        // min(800/240, 1000/240) = min(3, 4) = 3. Files under 240 give 0, which is raised to 1.
        int sampleSize = Math.min(options.outHeight / targetH, options.outWidth / targetW);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;

        Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
        return scaleBitmap(decoded, targetW, targetH, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static Bitmap loadThumbnailLowMemory(Context context, String filePath, int type) {
        boolean isMini = type == MediaStore.Images.Thumbnails.MINI_KIND;
        // MINI_KIND allows a 320 edge and 196608 pixels, any other type 60 and 3600; only
        // MICRO_KIND is then scaled to a 60x60 square.
        int maxEdge = isMini ? 320 : 60;
        int maxPixels = isMini ? 196608 : 3600;

        Bitmap bitmap = queryMediaStoreThumbnail(context, filePath, type);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateSampleSize(options, maxEdge, maxPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            GFile.prepare(filePath);
            bitmap = BitmapFactory.decodeFile(filePath, options);
            if (type == MediaStore.Images.Thumbnails.MICRO_KIND) {
                bitmap = scaleBitmap(bitmap, 60, 60, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        return bitmap;
    }

    /**
     * The scale comes from the shorter side, so that side fills its target. Or-ing in bit 1 sets
     * scaleUp, so this always takes cropAndScale's scale-and-crop branch.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height, int options) {
        if (source == null) {
            return null;
        }
        float scale;
        if (source.getWidth() < source.getHeight()) {
            scale = (float) width / source.getWidth();
        } else {
            scale = (float) height / source.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return cropAndScale(matrix, source, width, height, options | 1);
    }

    // Rounds up to a power of two while at most 8, otherwise to a multiple of 8.
    private static int calculateSampleSize(BitmapFactory.Options options, int maxEdge, int maxPixels) {
        // For a 4000x3000 file with MINI limits, computeInSampleSize returns 9, and 9 > 8 gives
        // ((9 + 7) / 8) * 8 = 16; a value of 5 would round to 8.
        int value = computeInSampleSize(options, maxEdge, maxPixels);
        if (value <= 8) {
            int result = 1;
            while (result < value) {
                result <<= 1;
            }
            return result;
        }
        return ((value + 7) / 8) * 8;
    }

    /**
     * The second argument receives maxEdge. lower is the smallest factor keeping w*h/factor²
     * within maxPixels; upper is the largest keeping both sides at least that edge. The larger of
     * the two wins, and -1 disables a bound. For 4000x3000 with 320 and 196608, lower =
     * ceil(sqrt(61.03)) = 8 and upper = min(12, 9) = 9, so 9 is returned.
     */
    private static int computeInSampleSize(BitmapFactory.Options options, int aspectRatio, int maxPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lower = (maxPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxPixels));

        int upper;
        if (aspectRatio == -1) {
            upper = 128;
        } else {
            upper = (int) Math.min(Math.floor(w / aspectRatio), Math.floor(h / aspectRatio));
        }

        if (upper >= lower) {
            if (maxPixels == -1 && aspectRatio == -1) {
                return 1;
            }
            if (aspectRatio == -1) {
                return lower;
            }
            return upper;
        }
        return lower;
    }

    private static Bitmap cropAndScale(Matrix matrix, Bitmap source, int width, int height, int options) {
        boolean scaleUp = (options & 1) != 0;
        boolean recycleSource = (options & ThumbnailUtils.OPTIONS_RECYCLE_INPUT) != 0;

        int dx = source.getWidth() - width;
        int dy = source.getHeight() - height;
        Bitmap result;

        // Without scale-up, a source smaller than the target is drawn centered, unscaled, onto a
        // new width x height bitmap, and the margins stay empty.
        if (!scaleUp && (dx < 0 || dy < 0)) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            int left = Math.max(0, dx / 2);
            int top = Math.max(0, dy / 2);
            Rect src = new Rect(left, top,
                    Math.min(width, source.getWidth()) + left,
                    Math.min(height, source.getHeight()) + top);
            int dstX = (width - src.width()) / 2;
            int dstY = (height - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, width - dstX, height - dstY);
            canvas.drawBitmap(source, src, dst, null);
            if (recycleSource) {
                source.recycle();
            }
        } else {
            float originalRatio = source.getWidth() / (float) source.getHeight();
            float scaled;
            // The source is scaled so its relatively shorter side matches the target. A 480x360
            // source for 240x240 has ratio 1.33 > 1, so the scale is 240/360, giving 320x240.
            // Factors from 0.9 to 1.0 skip scaling and leave matrix null.
            if (originalRatio > (float) width / height) {
                scaled = (float) height / source.getHeight();
                if (scaled < 0.9f || scaled > 1.0f) {
                    matrix.setScale(scaled, scaled);
                } else {
                    matrix = null;
                }
            } else {
                scaled = (float) width / source.getWidth();
                if (scaled < 0.9f || scaled > 1.0f) {
                    matrix.setScale(scaled, scaled);
                } else {
                    matrix = null;
                }
            }

            Bitmap scaledBitmap;
            if (matrix != null) {
                scaledBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            } else {
                scaledBitmap = source;
            }

            // The source is recycled only when requested and a new scaled copy replaced it, since
            // otherwise it is still in use below.
            if (recycleSource && scaledBitmap != source) {
                source.recycle();
            }

            int cropX = Math.max(0, scaledBitmap.getWidth() - width);
            int cropY = Math.max(0, scaledBitmap.getHeight() - height);
            // Cropping keeps the center: the 320x240 example has cropX 80, so the copy starts at x
            // = 40.
            result = Bitmap.createBitmap(scaledBitmap, cropX / 2, cropY / 2, width, height);

            // The intermediate is recycled when it is not the returned bitmap and either recycling
            // was requested or it is a copy made here.
            if (result != scaledBitmap && (recycleSource || scaledBitmap != source)) {
                scaledBitmap.recycle();
            }
        }
        return result;
    }

    public static Bitmap queryMediaStoreThumbnail(Context context, String filePath, int kind) {
        Bitmap bitmap = null;
        try {
            String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // Rows are matched on their exact stored path. Ordering by _id makes the lowest id win
            // when several rows match.
            Cursor cursor = MediaStore.Images.Media.query(
                    context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns,
                    "_data=?",
                    new String[]{filePath},
                    "_id");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // The cursor is closed before the thumbnail fetch, and any exception in the lookup
                // or fetch yields null.
                cursor.close();
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        context.getContentResolver(), id, kind, null);
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            DebugLog.error("ThumbnailUtils", "Exception", e);
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap extractAlbumArt(String filePath, int dimension) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Only the first embedded picture is used, decoded at full size; the dimension argument
        // plays no part here.
        try (retriever) { // closing releases it, also when setDataSource or decoding fails
            retriever.setDataSource(filePath);
            byte[] artBytes = retriever.getEmbeddedPicture();
            if (artBytes != null) {
                bitmap = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length);
            }
        } catch (Exception e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
            bitmap = null;
        } catch (OutOfMemoryError oom) {
            System.gc();
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap getVideoThumbnail(String filePath, Context context, int fileCategory) {
        Bitmap bitmap = null;
        // videoMode is false, so this always asks for MICRO_KIND.
        int thumbType = resolveThumbnailType(fileCategory, false);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                "_data=?",
                new String[]{filePath},
                null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                // All columns are requested, and column 0 is read as the video id, which the
                // MediaStore thumbnail call then fetches at half resolution.
                long videoId = cursor.getLong(0);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId, thumbType, options);
                cursor.close();
            } else {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return bitmap;
    }
}
