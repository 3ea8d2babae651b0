package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The memory cache of the list's pictures, sized in KB.
 */
public final class PictureCache extends LruCache<String, Bitmap> {
    public final int kind;

    public PictureCache(int maxKb, int kind) {
        super(maxKb);
        this.kind = kind;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
