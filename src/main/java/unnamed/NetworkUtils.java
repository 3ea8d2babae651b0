package unnamed;

import com.cydafen.animalringtones.BaseAdActivity;

/**
 * The premium state of the screen: premium once the remove-ads purchase is stored. Its billing
 * listener records a purchase when the store reports one.
 */
public final class NetworkUtils {
    public final BaseAdActivity activity;
    public boolean premium;
    public final BillingUpdatesListener billingListener;

    public NetworkUtils(BaseAdActivity activity) {
        this.activity = activity;
        this.premium = AdsAvailability.isDisabled(activity);
        this.billingListener = new BillingUpdatesListener(this);
    }
}
