/*
 * Shows app-open ads through AppOpenAdManager when the whole process returns to the foreground.
 * The class always registers itself for activity callbacks. It observes the process lifecycle only
 * when AdsAvailability does not report ads disabled, so otherwise onMoveToForeground never runs.
 * onActivityStarted records the current activity, arms skipNextAppOpen for SplashScreenActivity or
 * AdActivity, and reloads after an orientation change. onMoveToForeground reads that state, shows
 * a fresh ad or requests one, then clears the skip flag.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cydafen.animalringtones.BaseAdActivity;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.Date;

public abstract class AdApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public AppOpenAdManager appOpenAdManager;
    public Activity currentActivity;
    /**
     * Set in onActivityStarted and cleared at the end of every ON_START handling, so it suppresses
     * at most the next foreground show.
     */
    public boolean skipNextAppOpen;

    public boolean showAdsFlag;

    /**
     * Starts at 0, so with ads enabled the first start that sees a nonzero configuration
     * orientation also drops and reloads the ad.
     */
    public int savedOrientation;

    public boolean appOpenAdsEnabled;
    public static final String APP_OPEN_ADS = "appOpenAdsControl";
    public static final String SHARED_PREFS_KEY = "ARpreferences";

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // SplitCompat runs only after super has attached the base context.
        SplitCompat.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Register activity lifecycle callbacks
        registerActivityLifecycleCallbacks(this);

        if(AdsAvailability.isDisabled(getApplicationContext())){
            appOpenAdsEnabled = false;
        }
        else {
            SharedPreferences purchasePrefs = getApplicationContext().getSharedPreferences(SHARED_PREFS_KEY, 0);
            showAdsFlag = purchasePrefs.getBoolean(BaseAdActivity.SHOW_ADS_KEY, false);

            // register this observer
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

            // app open ads setting
            SharedPreferences preferences = getApplicationContext().getSharedPreferences(SHARED_PREFS_KEY, 0);
            appOpenAdsEnabled = preferences.getBoolean(APP_OPEN_ADS, false);
        }

        // The manager is created in both branches because onActivityStarted reads it on every
        // start, even when ads are disabled.
        appOpenAdManager= new AppOpenAdManager(this);
    }

    /**
     * Enabling requests an ad at once; disabling only stops later shows, and any loaded ad stays
     * in the manager.
     */
    public final void setAppOpenAdsEnabled(Activity activity, boolean enabled){
        appOpenAdsEnabled = enabled;
        if(appOpenAdsEnabled)appOpenAdManager.loadAd(activity); // load ad

        SharedPreferences preferences = getApplicationContext().getSharedPreferences(SHARED_PREFS_KEY, 0);
        SharedPreferences.Editor editor = preferences.edit();

        // store the setting in shared preferences
        editor.putBoolean(APP_OPEN_ADS, enabled);
        editor.apply();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        if(appOpenAdsEnabled && !skipNextAppOpen){
            AppOpenAdManager manager = appOpenAdManager;
            Activity activity = currentActivity;
            AppOpenAdFinishListener callback = new AppOpenAdFinishListener() {
                @Override
                public void onAdFinished() {
                }
            };
            // There are three outcomes: an ad already on screen is left alone, a loaded ad younger
            // than 14,400,000 ms is shown, and anything else triggers a load. For example, an ad
            // loaded 5 hours earlier gives 18,000,000 ms, fails the age test and goes to loadAd.
            if (manager.isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
            } else if (manager.appOpenAd != null && new Date().getTime() - manager.loadTime < 14400000L) {
                // a loaded ad is shown only within four hours of loading
                Log.d("AppOpenAdManager", "Will show ad.");
                manager.appOpenAd.setFullScreenContentCallback(new AppOpenAdCallback(manager, activity, callback));
                // Marked before show() so a later start or foreground event during the ad neither
                // shows nor reloads again.
                manager.isShowingAd = true;
                manager.appOpenAd.show(activity);
            } else {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                manager.loadAd(activity);
            }
        }

        // Reset even when ads are disabled or nothing was shown, so a skip covers only this one
        // foreground event.
        skipNextAppOpen = false;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public final void onActivityStarted(Activity activity) {
        // Activities started while an ad shows are ignored, so none of them becomes
        // currentActivity or arms the skip flag.
        if(!appOpenAdManager.isShowingAd){
            if(appOpenAdsEnabled && savedOrientation != getResources().getConfiguration().orientation){
                // drop the loaded ad and load a new one
                AppOpenAdManager manager = appOpenAdManager;
                // Clearing the loading flag, ad and load time discards the ad fetched for the
                // previous orientation before loadAd asks for a new one.
                manager.isLoadingAd = false;
                manager.appOpenAd = null;
                manager.loadTime = 0L;
                manager.loadAd(activity);
                savedOrientation = getResources().getConfiguration().orientation;
            }
            skipNextAppOpen |= (activity.getClass().getSimpleName().equals("SplashScreenActivity") || activity.getClass().getSimpleName().equals("AdActivity"));
            currentActivity = activity;
        }
    }
    @Override
    public final void onActivityResumed(Activity activity) {}
    @Override
    public final void onActivityPaused(Activity activity) {}
    @Override
    public final void onActivityStopped(Activity activity) {}
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public final void onActivityDestroyed(Activity activity) {}

}
