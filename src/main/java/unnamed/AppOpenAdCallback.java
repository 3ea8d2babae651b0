/*
 * Full-screen callback for a shown app-open ad. Dismissal and a failure to show both go through
 * finish. finish frees the manager's ad slot, clears isShowingAd, notifies the caller and asks the
 * manager for the next ad.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Once the app-open ad is gone, dismissed or failed to show, the next one is loaded.
 */
public final class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenAdManager manager;
    public final Activity activity;
    public final AppOpenAdFinishListener callback;

    public AppOpenAdCallback(AppOpenAdManager manager, Activity activity, AppOpenAdFinishListener callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("AppOpenAdManager", "Ad failed to show: " + adError.getMessage());
        finish();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("AppOpenAdManager", "Ad showed.");
    }

    private void finish() {
        // The ad must be cleared before loadAd is called, because loadAd returns early while a
        // fresh ad is still held.
        manager.appOpenAd = null;
        manager.isShowingAd = false;
        callback.onAdFinished();
        // The reload is given this activity, so the request can take its non-personalised setting
        // from the screen when that screen is a BaseAdActivity.
        manager.loadAd(activity);
    }
}
