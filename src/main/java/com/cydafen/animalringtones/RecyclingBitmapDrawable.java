package com.cydafen.animalringtones;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Class RecyclingBitmapDrawable extends
 * BitmapDrawable adding support for reference counted recycling of the
 * underlying Bitmap.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int cacheRefCount = 0;
    private int displayRefCount = 0;

    /**
     * Set on the first display and never cleared, so a bitmap that was only cached and never shown
     * is not recycled when it leaves the cache.
     */
    private boolean wasDisplayed;

    /**
     * Notify the drawable that the displayed state has changed. Internally a count
     * is kept so that the drawable knows when it is no longer being displayed.
     *
     * @param isDisplayed - Whether the drawable is being displayed or not
     */
    public void setIsDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
                wasDisplayed = true;
            } else {
                displayRefCount--;
            }
        }

        // Runs outside the block above but is itself synchronized, so the counts it reads are not
        // changed while it checks them.
        recycleIfUnused();
    }

    /**
     * Notify the drawable that the cache state has changed. Internally a count is
     * kept so that the drawable knows when it is no longer being cached.
     *
     * @param isCached - Whether the drawable is being cached or not
     */
    public void setIsCached(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheRefCount++;
            } else {
                cacheRefCount--;
            }
        }

        recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        // Uses <= 0 so a count driven below zero by an extra decrement still counts as unused.
        if (cacheRefCount <= 0 && displayRefCount <= 0 && wasDisplayed
                && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }


    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
