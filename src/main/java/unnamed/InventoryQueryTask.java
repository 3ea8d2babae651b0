package unnamed;

import android.util.Log;

import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zziu;
import com.google.android.gms.internal.play_billing.zziw;
import com.google.android.gms.internal.play_billing.zziy;
import com.google.android.gms.internal.play_billing.zzja;
import com.google.android.gms.internal.play_billing.zzjb;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.gms.internal.play_billing.zzjf;
import com.google.android.gms.internal.play_billing.zzjk;
import com.google.android.gms.internal.play_billing.zzjv;
import com.google.android.gms.internal.play_billing.zzjy;

public final class InventoryQueryTask implements Runnable {
    public final int kind;
    public final BillingManager manager;

    public InventoryQueryTask(BillingManager billingManager, int i) {
        this.kind = i;
        this.manager = billingManager;
    }

    @Override
    public final void run() {
        // Kind 0 runs once setup has finished and starts the query. Any other kind performs the
        // purchase queries.
        switch (this.kind) {
            case 0:
                BillingManager billingManager = this.manager;
                Object owner = billingManager.listener.owner;
                Log.d("BillingManager", "Setup successful. Querying inventory.");
                InventoryQueryTask queryTask = new InventoryQueryTask(billingManager, 1);
                // Runs the query at once when connected. Otherwise it runs after a new connection
                // attempt completes.
                if (billingManager.serviceConnected) {
                    queryTask.run();
                    return;
                } else {
                    billingManager.billingClient.startConnection(new DeferredAction(billingManager, queryTask, 11, false));
                    return;
                }
            default:
                // Captured once and shared by both the in-app and subscription listeners.
                long currentTimeMillis = System.currentTimeMillis();
                if (this.manager.billingClient == null) {
                    return;
                }
                // Cleared before the queries, so the results from both queries fill an empty
                // inventory.
                this.manager.inventory.clear();
                PlayBillingClient client = this.manager.billingClient;
                PurchasesQueryListener inAppListener = new PurchasesQueryListener(this, currentTimeMillis, 0);
                client.getClass();
                // Each query has a 30 000 ms timeout. A null return means the call was not
                // scheduled, so the listener is told directly with the current connection result.
                if (PlayBillingClient.executeAsync(new QueryPurchasesCall(client, inAppListener, "inapp"), 30000L, new TimeoutAction(26, client, inAppListener), client.getHandler(), client.getExecutor()) == null) {
                    BillingOutcome timeoutResult = client.currentConnectionResult();
                    client.logFailure(9, timeoutResult, zzjd.MISSING_RESULT_FROM_EXECUTE_ASYNC);
                    inAppListener.onPurchasesResult(timeoutResult, zzbw.zzk());
                }
                PlayBillingClient client2 = this.manager.billingClient;
                BillingOutcome result;
                // Checks whether subscriptions are supported before querying them. A client that
                // is not ready counts as disconnected.
                if (!client2.isReady()) {
                    result = BillingResults.serviceDisconnected;
                    zzjd reason = zzjd.SERVICE_CONNECTION_NOT_READY;
                    if (result.responseCode != 0) {
                        client2.logFailure(5, result, reason);
                    } else {
                        // Logging failures are caught so they never stop the queries.
                        try {
                            int logCategory = BillingEventLog.logVersion;
                            client2.logSuccess(BillingEventLog.createEvent(5, zzjk.BROADCAST_ACTION_UNSPECIFIED));
                        } catch (Throwable th) {
                            zzc.zzp("BillingClient", "Unable to log.", th);
                        }
                    }
                } else {
                    BillingOutcome okResult = BillingResults.ok;
                    result = client2.subscriptionsSupported ? BillingResults.featureSupported : BillingResults.featureNotSupported;
                    zzjd reason = zzjd.SUBSCRIPTIONS_NOT_SUPPORTED;
                    if (result.responseCode != 0) {
                        int logCategory = BillingEventLog.logVersion;
                        zziw failureEvent;
                        try {
                            zziu eventBuilder = zziw.zza();
                            zzjb detailsBuilder = zzjf.zza();
                            detailsBuilder.zzp(result.responseCode);
                            detailsBuilder.zzb(result.debugMessage);
                            detailsBuilder.zze(reason);
                            eventBuilder.zzb(detailsBuilder);
                            eventBuilder.zzp(5);
                            zzjv infoBuilder = zzjy.zza();
                            infoBuilder.zza(2);
                            eventBuilder.zzc((zzjy) infoBuilder.zzi());
                            failureEvent = (zziw) eventBuilder.zzi();
                        } catch (Exception e) {
                            zzc.zzp("BillingLogger", "Unable to create logging payload", e);
                            failureEvent = null;
                        }
                        client2.logFailureEvent(failureEvent);
                    } else {
                        int logCategory2 = BillingEventLog.logVersion;
                        zzja successEvent;
                        try {
                            zziy successBuilder = zzja.zza();
                            successBuilder.zze(5);
                            zzjv infoBuilder2 = zzjy.zza();
                            infoBuilder2.zza(2);
                            successBuilder.zzb((zzjy) infoBuilder2.zzi());
                            successEvent = (zzja) successBuilder.zzi();
                        } catch (Exception e2) {
                            zzc.zzp("BillingLogger", "Unable to create logging payload", e2);
                            successEvent = null;
                        }
                        client2.logSuccess(successEvent);
                    }
                }
                int responseCode = result.responseCode;
                if (responseCode != 0) {
                    Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + responseCode);
                }
                // The subscription query runs only when the check returned response code 0.
                if (responseCode == 0) {
                    PlayBillingClient client3 = this.manager.billingClient;
                    PurchasesQueryListener subsListener = new PurchasesQueryListener(this, currentTimeMillis, 1);
                    client3.getClass();
                    if (PlayBillingClient.executeAsync(new QueryPurchasesCall(client3, subsListener, "subs"), 30000L, new TimeoutAction(26, client3, subsListener), client3.getHandler(), client3.getExecutor()) == null) {
                        BillingOutcome timeoutResult2 = client3.currentConnectionResult();
                        client3.logFailure(9, timeoutResult2, zzjd.MISSING_RESULT_FROM_EXECUTE_ASYNC);
                        subsListener.onPurchasesResult(timeoutResult2, zzbw.zzk());
                    }
                }
                return;
        }
    }
}
