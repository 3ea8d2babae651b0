// Stand-in for Google Mobile Ads' com.google.android.gms.ads.appopen.AppOpenAd. With no ad
// server every load reports "No fill.", unless a test turns StandInAdServer.fill on.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAdServer;

public abstract class AppOpenAd {

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }

    private FullScreenContentCallback callback;

    /** Answers on the main thread with a new ad when filled, else with a "No fill." error. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback loadCallback) {
        boolean filled = StandInAdServer.fill;
        StandInAdServer.lastRequest = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) loadCallback.onAdLoaded(new AppOpenAd() { });
            else loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports the ad shown at once and dismissed on the next main-thread turn. */
    public void show(Activity activity) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
