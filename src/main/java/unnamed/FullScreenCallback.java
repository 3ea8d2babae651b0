/*
 * Ads SDK full-screen callback that routes each event to its owner by type: 0 means a
 * BaseAdActivity, 1 an AdHolder wrapping one, and other values an ImagesActivity, so owner and
 * type must agree or the casts fail. Showing clears the owner's stored interstitial. Failing
 * clears it and requests another with 0. Dismissal requests one with the owner's
 * interstitialFilteringTime.
 */
package unnamed;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.ImagesActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenCallback extends FullScreenContentCallback {

    public final int type;
    public final Object ownerActivity;

    public FullScreenCallback(Object ownerActivity, int type) {
        this.type = type;
        this.ownerActivity = ownerActivity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Only types 2 and 0 react to dismissal; type 1 and any other value do nothing here.
        switch (type){
            case 2:
                ((ImagesActivity) ownerActivity).requestInterstitial(((ImagesActivity) ownerActivity).interstitialFilteringTime);
                break;
            case 0:
                ((BaseAdActivity) ownerActivity).requestInterstitial(((BaseAdActivity) ownerActivity).interstitialFilteringTime);
                break;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(final AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        switch (type){
            // A failed show requests a replacement with 0 rather than the filtering time; this
            // default branch takes every type except 0 and 1.
            default:
                ((ImagesActivity) ownerActivity).interstitialAd = null;
                ((ImagesActivity) ownerActivity).requestInterstitial(0);
                break;
            case 0:
                ((BaseAdActivity) ownerActivity).interstitialAd = null;
                ((BaseAdActivity) ownerActivity).requestInterstitial(0);
                break;
            // Type 1 treats failure and showing alike: the pending ad is dropped, the ad button
            // hidden and adButtonClicked set.
            case 1:
                BaseAdActivity activity = ((AdHolder)ownerActivity).activity;
                activity.nextInterstitialAd = null;
                activity.setAdButtonVisible(false);
                activity.adButtonClicked = true;
                break;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        switch (type){
            default:
                ((ImagesActivity) ownerActivity).interstitialAd = null;
                ((ImagesActivity) ownerActivity).pauseClickCount = 0;
                break;
            case 0:
                ((BaseAdActivity) ownerActivity).interstitialAd = null;
                break;
            case 1:
                BaseAdActivity activity = ((AdHolder)ownerActivity).activity;
                activity.nextInterstitialAd = null;
                activity.setAdButtonVisible(false);
                activity.adButtonClicked = true;
                break;
        }
    }
}
