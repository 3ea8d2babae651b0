/*
 * Receives the result of an interstitial load and stores it on the BaseAdActivity. The kind
 * decides which of the activity's two ad fields is filled. For the main ad (kind 0) it also runs
 * the retry: a success clears interstitialRetryNeeded and cancels the posted interstitialRunnable,
 * while a failure posts it again. Both paths then call preloadInterstitial.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.cydafen.animalringtones.BaseAdActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Kind 0 receives the main interstitial, kind 1 the interstitial of the ad button.
 */
public final class AdHolder extends InterstitialAdLoadCallback {
    public final BaseAdActivity activity;
    public final int kind;

    public AdHolder(BaseAdActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        if (kind == 0) {
            activity.interstitialAd = ad;
            activity.interstitialRetryNeeded = false;
            // Removing the pending retry keeps a successful load from being followed by a needless
            // reload.
            activity.handler.removeCallbacks(activity.interstitialRunnable);
            activity.preloadInterstitial();
        } else {
            activity.nextInterstitialAd = ad;
            // The button's ad gets its full-screen callback here, before the button that shows it
            // becomes visible.
            ad.setFullScreenContentCallback(new FullScreenCallback(this, 1));
            activity.setAdButtonVisible(true);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (kind == 0) {
            // A failed load is tried again after a minute.
            activity.interstitialAd = null;
            activity.interstitialRetryNeeded = true;
            activity.handler.removeCallbacks(activity.interstitialRunnable);
            activity.handler.postDelayed(activity.interstitialRunnable, 60000);
            activity.preloadInterstitial();
        } else {
            // A failed button ad only clears the field. Nothing is retried, and the button's
            // visibility is left as it was.
            activity.nextInterstitialAd = null;
        }
    }
}
