package unnamed;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.cydafen.animalringtones.BaseAdActivity;

import java.util.List;

/**
 * Hears from the billing manager. A purchased item is the remove-ads product (the app sells no
 * other), so it makes the owner premium: the purchase is stored, the banner goes and app-open ads
 * are switched off.
 */
public final class BillingUpdatesListener {
    public final NetworkUtils owner;

    public BillingUpdatesListener(NetworkUtils owner) {
        this.owner = owner;
    }

    public final void onPurchasesUpdated(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !owner.premium) {
                Log.d("BillingManager", "Remove-ads purchase found.");
                BaseAdActivity activity = owner.activity;
                activity.getApplicationContext().getSharedPreferences(AdApplication.SHARED_PREFS_KEY, 0)
                        .edit().putBoolean(BaseAdActivity.SHOW_ADS_KEY, true).apply();
                owner.premium = true;
                activity.isPremium = true;
                ((AdApplication) activity.getApplication()).setAppOpenAdsEnabled(activity, false);
                activity.onInterstitialClosed();
            }
        }
    }
}
