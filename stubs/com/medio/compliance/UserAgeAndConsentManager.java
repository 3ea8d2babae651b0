// Stand-in for the maker's unpublished com.medio.compliance library. No consent service exists
// here, so no consent can be gathered: ads stay non-personalised and no privacy form is required.
package com.medio.compliance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

public class UserAgeAndConsentManager {

    public enum AgeMode { UNKNOWN, CHILD, ADULT }

    public interface ConsentListener {
        void onConsentReady(boolean nonPersonalizedAds, boolean privacyOptionsRequired);
    }

    /** Starts the consent flow; the answer is posted to the main thread. */
    public UserAgeAndConsentManager(Activity activity, AgeMode mode, ConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onConsentReady(true, false);
        });
    }

    /** Shows a plain dialog saying no consent service exists; dismissing it reports the consent state. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setMessage("No consent service is available; ads stay non-personalised.")
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> {
                    if (listener != null) listener.onConsentReady(true, false);
                })
                .show();
    }
}
