// Stand-in for the maker's unpublished com.medio.compliance library. No consent service exists
// here: the user's own answer from the privacy options form is kept on the device and reported,
// non-personalised ads until the user chooses otherwise.
package com.medio.compliance;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

public class UserAgeAndConsentManager {

    public enum AgeMode { UNKNOWN, CHILD, ADULT }

    public interface ConsentListener {
        void onConsentReady(boolean nonPersonalizedAds, boolean privacyOptionsRequired);
    }

    private static SharedPreferences answers(Activity activity) {
        return activity.getSharedPreferences("UserAgeAndConsentManager", 0);
    }

    /** Starts the consent flow; the kept answer is posted to the main thread. */
    public UserAgeAndConsentManager(Activity activity, AgeMode mode, ConsentListener listener) {
        boolean personalized = answers(activity).getBoolean("personalizedAds", false);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onConsentReady(!personalized, true);
        });
    }

    /** Lets the user choose personalised or non-personalised ads; closing the form reports the kept answer. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentListener listener) {
        boolean personalized = answers(activity).getBoolean("personalizedAds", false);
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setSingleChoiceItems(new CharSequence[]{"Personalised ads", "Non-personalised ads"},
                        personalized ? 0 : 1, (dialog, which) ->
                                answers(activity).edit().putBoolean("personalizedAds", which == 0).apply())
                .setPositiveButton("OK", null)
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        listener.onConsentReady(!answers(activity).getBoolean("personalizedAds", false), true);
                    }
                })
                .show();
    }
}
