/*
 * Broadcast receiver whose behaviour depends on a type code and an owner object; only type 1 acts.
 * For it the owner is an ad activity, and on a connectivity change the receiver reloads ads and
 * wakes waiting listeners when the network returns, then records the new state.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydafen.animalringtones.BaseAdActivity;
import com.google.android.gms.ads.BaseAdView;
import com.medio.myutilities.Utilities;

import java.util.ArrayList;

public final class ReceiverDispatch extends BroadcastReceiver {
    public final int type;
    public final Object owner;

    public ReceiverDispatch(Object owner, int type) {
        super();
        this.type = type;
        this.owner = owner;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 1:
                BaseAdActivity baseAdActivity = (BaseAdActivity) this.owner;
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    boolean connected = Utilities.checkNetworkConnection(context);
                    // Work runs only on a change from offline to online, because hasNetwork still
                    // holds the previous state until it is updated below.
                    if (connected && !baseAdActivity.hasNetwork) {
                        BaseAdView baseAdView = baseAdActivity.adView;
                        // The banner is reloaded only if a previous load failed.
                        if (baseAdView != null && baseAdActivity.bannerLoadFailed) {
                            try {
                                baseAdView.loadAd(baseAdActivity.createAdRequest());
                            } catch (Exception unused) {
                                baseAdActivity.bannerLoadFailed = true;
                            }
                        }
                        if (baseAdActivity.interstitialRetryNeeded) {
                            baseAdActivity.requestInterstitial(0);
                        }
                        // Every pending listener is told the network is available.
                        ArrayList networkListeners = baseAdActivity.pendingActions;
                        int size = networkListeners.size();
                        for (int i = 0; i < size; i++) {
                            ((ConnectivityListener) networkListeners.get(i)).onNetworkAvailable();
                        }
                    }
                    // Stored after the checks so the next broadcast compares against this one.
                    baseAdActivity.hasNetwork = connected;
                }
                intent.getAction().equals("android.intent.action.HEADSET_PLUG");
        }
    }
}
