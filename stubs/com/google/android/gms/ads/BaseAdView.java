// Stand-in for Google Mobile Ads' com.google.android.gms.ads.BaseAdView: the banner base class. With no
// ad server every load reports "No fill.", unless a test turns StandInAdServer.fill on.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers the load on the main thread: onAdLoaded when filled, else onAdFailedToLoad. */
    public void loadAd(AdRequest request) {
        boolean filled = StandInAdServer.fill;
        handler.post(() -> {
            AdListener listener = adListener;
            if (listener == null) return;
            if (filled) listener.onAdLoaded();
            else listener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
        });
    }

    /** Nothing refreshes here, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops pending answers and the listener. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        removeAllViews();
    }
}
