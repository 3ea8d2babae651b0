package unnamed;

import android.content.Context;

import com.cydafen.animalringtones.BaseAdActivity;

/**
 * Ads are off for good once the remove-ads purchase is stored.
 */
public final class AdsAvailability {
    public static boolean isDisabled(Context context) {
        return context.getSharedPreferences(AdApplication.SHARED_PREFS_KEY, 0)
                .getBoolean(BaseAdActivity.SHOW_ADS_KEY, false);
    }
}
