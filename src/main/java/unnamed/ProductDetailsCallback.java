/*
 * When the store answers the details query for the remove-ads product, a non-OK code or an empty
 * list only logs a warning. Otherwise the first product's details become the only entry of the
 * billing flow parameters. The purchase page then opens through the BillingManager held in the
 * task's second field.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * The store's details of the remove-ads product: they open the store's purchase page.
 */
public final class ProductDetailsCallback implements ProductDetailsResponseListener {
    public final SequentialExecutorWorker task;
    public final int kind;

    public ProductDetailsCallback(SequentialExecutorWorker task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> details) {
        // Only details.get(0) is used below, so an empty list must stop here.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
            Log.w("BillingManager", "No product details: " + billingResult.getResponseCode());
            return;
        }
        // task.second must hold a BillingManager, or the cast throws.
        BillingManager manager = (BillingManager) task.second;
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build()))
                .build();
        // launchBillingFlow is handed to runOnUiThread, so it runs on the activity's UI thread
        // whatever thread delivered the response.
        manager.activity.runOnUiThread(() -> manager.billingClient.launchBillingFlow(manager.activity, params));
    }
}
