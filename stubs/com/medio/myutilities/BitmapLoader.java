// Stand-in for the maker's unpublished com.medio.myutilities library:
// a background bitmap task bound to its ImageView, with an optional memory cache.
// The short field names (a, b, c, d, e, g) are the ones the app's subclasses use.
package com.medio.myutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapLoader {
    /** The latest task constructed for each view; weak keys so views can be collected. */
    private static final Map<ImageView, BitmapWorkerTask> TASKS = new WeakHashMap<>();

    /** Returns the task currently bound to the view, or null. */
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView view) {
        if (view == null) return null;
        synchronized (TASKS) {
            return TASKS.get(view);
        }
    }

    /** Raw AsyncTask on purpose: the app's subclasses override the erased signatures. */
    @SuppressWarnings({"rawtypes", "deprecation"})
    public abstract static class BitmapWorkerTask extends AsyncTask {
        public WeakReference<Context> a;
        public WeakReference<ImageView> b;
        public int c;
        public int d;
        public String e;
        public Bitmap.Config g;
        private final LruCache<String, Bitmap> memoryCache;

        public BitmapWorkerTask(Context context, ImageView imageView, String key, int width, int height,
                                Bitmap.Config config, LruCache<String, Bitmap> memoryCache) {
            this.a = new WeakReference<>(context);
            this.b = new WeakReference<>(imageView);
            this.c = width;
            this.d = height;
            this.e = key;
            this.g = config;
            this.memoryCache = memoryCache;
            if (imageView != null) {
                synchronized (TASKS) {
                    TASKS.put(imageView, this);
                }
            }
        }

        /** The background work: produce the bitmap, or null. */
        public abstract Bitmap a();

        @Override
        public Object doInBackground(Object[] params) {
            return a();
        }

        @Override
        public void onPostExecute(Object result) {
            onPostExecute((Bitmap) result);
        }

        /** Shows the bitmap if the view still belongs to this task and the task was not cancelled. */
        public void onPostExecute(Bitmap bitmap) {
            ImageView view = b.get();
            if (isCancelled() || view == null || bitmap == null) return;
            if (getBitmapWorkerTask(view) == this) view.setImageBitmap(bitmap);
        }

        public Bitmap getBitmapFromMemCache(String key) {
            if (memoryCache == null || key == null) return null;
            return memoryCache.get(key);
        }

        public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
            if (memoryCache == null || key == null || bitmap == null) return;
            if (memoryCache.get(key) == null) memoryCache.put(key, bitmap);
        }
    }
}
