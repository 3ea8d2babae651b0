// Stand-in for the maker's unpublished com.medio.myutilities library:
// decodes drawable resources scaled down, synchronously or into an ImageView in the background.
package com.medio.myutilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

public class BitmapLoaderFromResource {

    /** Decodes the resource with a power-of-two sample size; null if it cannot be decoded. */
    public static Bitmap decodeSampledBitmapFromResourceMemOpt(Context context, Resources res, int resId,
                                                               int reqWidth, int reqHeight, Bitmap.Config config) {
        if (res == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) return null;

            options.inSampleSize = BitmapLoaderFromFile.sampleSize(options.outWidth, options.outHeight,
                    reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = config;
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Shows the cached bitmap at once, or decodes it in the background and caches it. */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static void loadBitmap(Activity activity, int resId, ImageView imageView, int reqWidth, int reqHeight,
                                  Bitmap.Config config, LruCache<String, Bitmap> memoryCache) {
        String key = String.valueOf(resId);
        Bitmap cached = memoryCache == null ? null : memoryCache.get(key);
        // a task still pending for this view is superseded by this call
        BitmapLoader.BitmapWorkerTask previous = BitmapLoader.getBitmapWorkerTask(imageView);
        if (previous != null) previous.cancel(false);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }

        BitmapLoader.BitmapWorkerTask task = new BitmapLoader.BitmapWorkerTask(
                activity, imageView, key, reqWidth, reqHeight, config, memoryCache) {
            @Override
            public Bitmap a() {
                Context context = a.get();
                if (context == null || isCancelled()) return null;
                Bitmap bitmap = decodeSampledBitmapFromResourceMemOpt(context, context.getResources(), resId,
                        c, d, g);
                addBitmapToMemoryCache(e, bitmap);
                return bitmap;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
