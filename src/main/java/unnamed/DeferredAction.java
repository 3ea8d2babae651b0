/*
 * One class serves two roles, chosen by its constructor. With an activity and a banner container,
 * run reloads the smart banner into that container. With a billing manager and a task, the billing
 * callbacks keep the manager's connection flag and last response code, and they run the task once
 * a connection succeeds. The kind field is stored, but no method branches on it. Each method casts
 * owner and payload to the types of its own role, so an instance may only be used in the role its
 * constructor set.
 */
package unnamed;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.cydafen.animalringtones.BaseAdActivity;

/**
 * Kind 3 is posted after an interstitial closed and shows the banner again. Kind 11 waits for the
 * billing client's connection and then runs its task.
 */
public final class DeferredAction implements Runnable, BillingClientStateListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public DeferredAction(int kind, BaseAdActivity activity, RelativeLayout container) {
        this.kind = kind;
        this.owner = activity;
        this.payload = container;
    }

    /**
     * The boolean argument is not stored.
     */
    public DeferredAction(BillingManager manager, Runnable task, int kind, boolean unused) {
        this.kind = kind;
        this.owner = manager;
        this.payload = task;
    }

    @Override
    public final void run() {
        ((BaseAdActivity) owner).loadSmartBanner((RelativeLayout) payload);
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        BillingManager manager = (BillingManager) owner;
        // The task runs only on OK. On any other code the connection flag keeps its earlier value.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            manager.serviceConnected = true;
            ((Runnable) payload).run();
        }
        // The code is stored after the task has run, so the task still sees the previous response
        // code.
        manager.responseCode = billingResult.getResponseCode();
    }

    /**
     * A lost connection only clears the flag. No reconnect is started here.
     */
    @Override
    public final void onBillingServiceDisconnected() {
        ((BillingManager) owner).serviceConnected = false;
    }
}
