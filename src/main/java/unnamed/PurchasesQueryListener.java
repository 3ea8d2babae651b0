/*
 * When a purchases query returns, the time since startTime and the response code are logged,
 * labelled by kind. An OK result passes the purchases to the task's manager through addPurchases.
 * Any other code adds nothing.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Receives the purchases of one product type: kind 0 in-app products, kind 1 subscriptions.
 */
public final class PurchasesQueryListener implements PurchasesResponseListener {
    public final InventoryQueryTask task;
    public final long startTime;
    public final int kind;

    public PurchasesQueryListener(InventoryQueryTask task, long startTime, int kind) {
        this.task = task;
        this.startTime = startTime;
        this.kind = kind;
    }

    @Override
    public final void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        // startTime is a System.currentTimeMillis value taken when the query began. Started at
        // 1000 and answered at 1250, the log shows 250 ms. Any kind other than 0 is labelled
        // Subscription.
        Log.i("BillingManager", (kind == 0 ? "In-app" : "Subscription") + " purchases query took "
                + (System.currentTimeMillis() - startTime) + " ms, response " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            task.manager.addPurchases(purchases);
        }
    }
}
