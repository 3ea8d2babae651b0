package unnamed;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cydafen.animalringtones.BaseAdActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Kind 1 listens to the smart banner: when it fails the first time, the fitted banner is tried.
 * Kind 2 listens to the fitted banner.
 */
public final class BannerAdListener extends AdListener {
    public final BaseAdActivity activity;
    public final RelativeLayout container;
    public final int kind;

    public BannerAdListener(BaseAdActivity activity, RelativeLayout container, int kind) {
        this.activity = activity;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded() {
        activity.bannerLoadFailed = false;
        BaseAdActivity.showBannerView(activity, container, activity.adView);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (kind == 1 && (activity.showAdaptiveBanner || !activity.bannerLoadFailed)) {
            BaseAdActivity.loadBannerAd(activity, container);
        }
        activity.bannerLoadFailed = true;
    }
}
