/*
 * Runs one of two billing steps chosen by kind. Kind 0 runs after setup succeeds: it builds a
 * kind-1 task and runs it at once if the manager's service is connected, or otherwise passes it to
 * startConnection inside a DeferredAction. Any other kind clears the manager's inventory and
 * queries in-app purchases, then queries subscriptions only when that feature reports OK. Both
 * queries report to PurchasesQueryListener instances that share one start time.
 */
package unnamed;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;

public final class InventoryQueryTask implements Runnable {
    public final int kind;
    public final BillingManager manager;

    public InventoryQueryTask(BillingManager billingManager, int i) {
        this.kind = i;
        this.manager = billingManager;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BillingManager billingManager = this.manager;
                Object owner = billingManager.listener.owner;
                Log.d("BillingManager", "Setup successful. Querying inventory.");
                // The same query task serves both the connected and the not-yet-connected path.
                InventoryQueryTask queryTask = new InventoryQueryTask(billingManager, 1);
                if (billingManager.serviceConnected) {
                    queryTask.run();
                    return;
                } else {
                    billingManager.billingClient.startConnection(new DeferredAction(billingManager, queryTask, 11, false));
                    return;
                }
            default:
                // Captured once before either query, so the in-app and subscription listeners
                // receive the same start time.
                long currentTimeMillis = System.currentTimeMillis();
                // With no client, nothing is cleared or queried, and the inventory keeps its
                // previous contents.
                if (this.manager.billingClient == null) {
                    return;
                }
                // Cleared before the queries are sent, so entries from an earlier run do not
                // survive a requery.
                this.manager.inventory.clear();
                BillingClient client = this.manager.billingClient;
                // The third argument 0 marks the in-app listener; the subscription listener below
                // uses 1.
                PurchasesQueryListener inAppListener = new PurchasesQueryListener(this, currentTimeMillis, 0);
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build(), inAppListener);
                // Checks whether subscriptions are supported before querying them. A client that
                // is not ready answers that it is disconnected.
                int responseCode = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
                // A response code of 0 is the billing library's OK. Any other code logs a warning
                // and skips the subscription query, while the in-app query already sent still goes
                // ahead.
                if (responseCode != 0) {
                    Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + responseCode);
                }
                if (responseCode == 0) {
                    BillingClient client3 = this.manager.billingClient;
                    PurchasesQueryListener subsListener = new PurchasesQueryListener(this, currentTimeMillis, 1);
                    client3.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS).build(), subsListener);
                }
                return;
        }
    }
}
