package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Loads the app-open ad. AdApplication shows it when the app comes to the foreground.
 */
public final class AppOpenAdManager {
    public final AdApplication application;
    public AppOpenAd appOpenAd = null;
    public boolean isLoadingAd = false;
    public boolean isShowingAd = false;
    public long loadTime = 0L;

    public AppOpenAdManager(AdApplication application) {
        this.application = application;
    }

    /**
     * Does nothing while a load is running or a loaded ad is still fresh (under four hours). The
     * request is non-personalised as the screen's other ad requests are, or else as the terms
     * switch says.
     */
    public final void loadAd(Context context) {
        if (isLoadingAd || (appOpenAd != null && new Date().getTime() - loadTime < 14400000L)) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(context, context.getString(R.string.ad_unit_id_app_open),
                context instanceof BaseAdActivity ? ((BaseAdActivity) context).createAdRequest()
                        : BaseAdActivity.buildAdRequest(context.getSharedPreferences(AdApplication.SHARED_PREFS_KEY, Context.MODE_PRIVATE)
                        .getBoolean(BaseAdActivity.KEY_NON_PERSONALIZED_ADS, false)),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTime = new Date().getTime();
                        Log.d("AppOpenAdManager", "Ad was loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        isLoadingAd = false;
                        Log.d("AppOpenAdManager", "Ad failed to load: " + loadAdError.getMessage());
                    }
                });
    }
}
