package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydafen.animalringtones.BaseAdActivity;
import com.google.android.gms.ads.BaseAdView;
import com.medio.myutilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * One receiver class serves several owners. The type decides how the owner is cast, so each type
 * must be paired with an owner of the matching class.
 */
public final class ReceiverDispatch extends BroadcastReceiver {
    public final int type;
    public final Object owner;

    public ReceiverDispatch(Object obj, int i) {
        super();
        this.type = i;
        this.owner = obj;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        SessionState fromBundle;
        // A mismatched owner throws ClassCastException in the cast below.
        switch (this.type) {
            case 0:
                ((FileNames) this.owner).refresh();
                return;
            case 1:
                BaseAdActivity baseAdActivity = (BaseAdActivity) this.owner;
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    boolean checkNetworkConnection = Utilities.checkNetworkConnection(context);
                    // Acts only on an offline-to-online transition; repeated online broadcasts do
                    // nothing.
                    if (checkNetworkConnection && !baseAdActivity.hasNetwork) {
                        BaseAdView baseAdView = baseAdActivity.adView;
                        // The banner is reloaded only if an earlier load failed.
                        if (baseAdView != null && baseAdActivity.bannerLoadFailed) {
                            try {
                                baseAdView.loadAd(baseAdActivity.createRequest());
                            } catch (Exception unused) {
                                // The flag stays set so the next reconnect tries again.
                                baseAdActivity.bannerLoadFailed = true;
                            }
                        }
                        if (baseAdActivity.interstitialRetryNeeded) {
                            baseAdActivity.requestInterstitial(0);
                        }
                        ArrayList networkListeners = baseAdActivity.networkListeners;
                        int size = networkListeners.size();
                        for (int i = 0; i < size; i++) {
                            ((ConnectivityListener) networkListeners.get(i)).onNetworkAvailable();
                        }
                    }
                    // The current state is recorded after handling, so the next broadcast compares
                    // against it.
                    baseAdActivity.hasNetwork = checkNetworkConnection;
                }
                intent.getAction().equals("android.intent.action.HEADSET_PLUG");
                return;
            case 2:
                if (intent != null) {
                    ((IntentForwarder) this.owner).handleIntent(intent);
                    return;
                }
                return;
            case 3:
                // A null intent, a missing action or any other action is ignored.
                if (intent == null || intent.getAction() == null || !intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    return;
                }
                AppLogger.get().log(NetworkStateReceiver.receiverTag, "Network broadcast received");
                NetworkStateReceiver networkStateReceiver = (NetworkStateReceiver) this.owner;
                networkStateReceiver.handleState(networkStateReceiver.getState());
                return;
            case 4:
                TaskDispatcher taskDispatcher = (TaskDispatcher) this.owner;
                // The work runs on the executor, not on the thread that delivered the broadcast.
                TaskDispatcher.EXECUTOR.execute(new TaskWrapper(taskDispatcher, 2));
                return;
            default:
                // Catches every type from 5 up and any negative type; the intent is not
                // null-checked here.
                ListenerRegistryBroadcastReceiver listenerRegistryBroadcastReceiver = (ListenerRegistryBroadcastReceiver) this.owner;
                Bundle bundleExtra = intent.getBundleExtra("session_state");
                if (bundleExtra == null) {
                    return;
                }
                fromBundle = SessionState.fromBundle(bundleExtra);
                listenerRegistryBroadcastReceiver.logger.log("ListenerRegistryBroadcastReceiver.onReceive: %s", fromBundle);
                IngestionProvider ingestionProvider = listenerRegistryBroadcastReceiver.provider.get();
                // Status 3 with a provider goes through ingestion; any other case notifies
                // listeners directly.
                if (fromBundle.status == 3 && ingestionProvider != null) {
                    List list = fromBundle.items;
                    final SessionStateCallback sessionStateCallback = new SessionStateCallback(listenerRegistryBroadcastReceiver, fromBundle, intent, context, 25);
                    IngestionClient ingestionClient = (IngestionClient) ingestionProvider;
                    // Without SplitCompat state, ingestion is skipped and listeners are not
                    // notified of this session state.
                    if (SplitCompatState.current.get() == null) {
                        Logger2.logWarning("Ingestion should only be called in SplitCompat mode.");
                        return;
                    } else {
                        ingestionClient.executor.execute(new IngestionTask(ingestionClient, list, sessionStateCallback, 8, false));
                        return;
                    }
                }
                listenerRegistryBroadcastReceiver.onSessionState(fromBundle);
                return;
        }
    }
}
