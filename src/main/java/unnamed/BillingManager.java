/*
 * Builds a Play Billing client with this object as the purchase listener, and starts connecting
 * from the constructor. Purchases that the library reports, and any passed to addPurchases, are
 * added to the inventory list. Those that need it are acknowledged, and then the whole inventory
 * goes to the BillingUpdatesListener.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of Play Billing: connects the client, keeps the purchases found (inventory) and
 * reports them to the listener.
 */
public final class BillingManager implements PurchasesUpdatedListener {
    public final Activity activity;
    public final BillingUpdatesListener listener;
    public BillingClient billingClient;
    public boolean serviceConnected = false;
    /**
     * The response code of the last connection attempt; -1 until one has finished.
     */
    public int responseCode = -1;
    public final ArrayList<Purchase> inventory = new ArrayList<>();

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The library requires pending purchases to be enabled; here this is done for one-time
        // products only.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        Log.d("BillingManager", "Starting setup.");
        // Connecting is asynchronous. The client is not ready when the constructor returns, and
        // the result goes to a DeferredAction that wraps an InventoryQueryTask.
        billingClient.startConnection(new DeferredAction(this, new InventoryQueryTask(this, 0), 11, false));
    }

    @Override
    public final void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // OK with a null list, or any other code, for example a cancelled purchase, is only
        // logged, and the listener is not called.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            addPurchases(purchases);
        } else {
            Log.w("BillingManager", "onPurchasesUpdated() got response " + billingResult.getResponseCode());
        }
    }

    /**
     * Keeps the purchases, acknowledges the ones not acknowledged yet and tells the listener.
     */
    public final void addPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Purchases are appended without a duplicate check, so a purchase reported twice
            // appears twice in inventory.
            inventory.add(purchase);
            // Play refunds a purchase that stays unacknowledged. Pending purchases are skipped
            // until a later update reports them as PURCHASED.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        result -> Log.d("BillingManager", "Acknowledged: " + result.getResponseCode()));
            }
        }
        // The whole inventory is passed, not only the new purchases, so the listener sees earlier
        // purchases again on every update.
        listener.onPurchasesUpdated(inventory);
    }
}
