/*
 * Initializes the mobile ads SDK on a background thread for an ImagesActivity, then asks that
 * activity on the UI thread to create its ads. The activity is held only weakly, so a destroyed
 * activity is skipped.
 */
package com.cydafen.animalringtones;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class WebViewAsyncInit extends AsyncTask<Void, Void, Void> {
    private WeakReference activityRef;

    public WebViewAsyncInit(ImagesActivity activity) {
        activityRef = new WeakReference<>(activity);
        // Constructing the object also starts the task, so callers need no separate execute call.
        execute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        ImagesActivity activity = (ImagesActivity) activityRef.get();
        if (activity != null) {
            // Failures are printed and swallowed, so onPostExecute still runs afterwards.
            try {
                MobileAds.initialize(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        ImagesActivity activity = (ImagesActivity) activityRef.get();
        // The weak reference is read again because the activity may have been collected during
        // initialization.
        if (activity != null) {
            activity.createAdsIfInitialized(true, false);
        }
    }
}
