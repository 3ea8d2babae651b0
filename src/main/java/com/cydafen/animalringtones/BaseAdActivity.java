/*
 * Manages banner and interstitial ads, billing, locale, system bar styling and a connectivity
 * receiver for the activities that extend it. onCreate reads intent extras that choose which ads
 * appear and which ad unit ids they use, and restores consent and timer state from a saved bundle
 * or from the ARpreferences file. The lifecycle methods drive the ads: onPause pauses the banner
 * and unregisters the receiver, onResume reverses both, onStop records a pending interstitial
 * timer, and onStart reschedules it. updateAdConditions collects three gates; once all are set and
 * no dialog is open, onInterstitialClosed shows the banner and requests or preloads the next
 * interstitial.
 */
package com.cydafen.animalringtones;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.android.billingclient.api.BillingClient;
import com.medio.catchexception.CatchException;
import com.medio.myutilities.CustomSnackBar;
import com.medio.myutilities.Utilities;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import unnamed.DeferredAction;
import unnamed.InventoryQueryTask;
import unnamed.BillingUpdatesListener;
import unnamed.FullScreenCallback;
import unnamed.BillingManager;
import unnamed.ActivityRunnable;
import unnamed.PackageMismatchTask;
import unnamed.AdHolder;
import unnamed.BannerAdListener;
import unnamed.ConnectivityListener;
import unnamed.InfoDialog;
import unnamed.ReceiverDispatch;
import unnamed.ExitDialog;
import unnamed.NetworkUtils;
import unnamed.BottomSheetController;
import unnamed.BannerLayoutHelper;
import unnamed.TutorialDialog;
import unnamed.FunFactConfigProvider;

/**
 * Abstract base activity that also acts as the ConnectivityListener for the receiver it registers.
 */
public abstract class BaseAdActivity extends AppCompatActivity implements ConnectivityListener {

    public CustomSnackBar snackBar;
    /**
     * Black with alpha 0x9F (159 of 255, about 62% opaque), painted behind the banner container in
     * showBannerView.
     */
    public static final int overlayColor = Color.parseColor("#9F000000");
    public static final String KEY_NON_PERSONALIZED_ADS = "nonPersonalizedAds";
    /**
     * ARpreferences key of the remove-ads purchase: true once it is bought.
     */
    public static final String SHOW_ADS_KEY = "adsRemoved";
    /**
     * Filled in onCreate from the first application locale, or from the configuration locale when
     * no application locales are set.
     */
    public String language = "", country = "";
    public DisplayMetrics displayMetrics = null;
    /**
     * Both point to this activity once onCreate runs and are null before that; the network checks
     * pass context.
     */
    public BaseAdActivity context = null, activity = null;
    /**
     * interstitialAd is the one showInterstitialIfReady shows and requestInterstitial fills;
     * nextInterstitialAd is filled through preloadInterstitial, which skips loading while it is
     * non-null.
     */
    public InterstitialAd interstitialAd = null, nextInterstitialAd = null;
    /**
     * Set when a load could not start (no network or an exception); cleared when a delayed request
     * is scheduled or an interstitial closes.
     */
    public boolean interstitialRetryNeeded = false;
    /**
     * Time in ms at which onStop found the interstitial timer still pending; 0 means none. It is
     * saved under "loadInterstitialAfterStop" and reset by requestInterstitial.
     */
    public long stoppedAtMillis = 0;
    public boolean adButtonClicked = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity.
     */
    public final Handler handler = new Handler();
    /**
     * Posted by requestInterstitial for delayed loads; onStop and onInterstitialClosed remove it.
     */
    public final ActivityRunnable interstitialRunnable = new ActivityRunnable(this, 0);
    public AdView adView = null;
    /**
     * bannerShown stops showBannerView from adding a view twice; destroyBannerAd resets it when
     * given a container.
     */
    public boolean bannerLoadFailed = false, bannerShown = false;
    public boolean paused = false;
    public FirebaseRemoteConfig remoteConfig = null;
    public BillingManager billingManager = null;
    public NetworkUtils adConfig = null;
    /**
     * Read from intent extras in onCreate; when any of the seven show-after flags is true,
     * onInterstitialClosed loads a new interstitial at once instead of preloading.
     */
    public boolean showTransInterstitial, showAfterSetInterstitial, showAfterPauseInterstitial;
    public boolean showAfterLikeInterstitial, showAfterTrashInterstitial, showAfterWikiInterstitial;
    public boolean showAfterRingtoneCloseInterstitial, showBannerAds, showFilledStars, showAdButton, showAdaptiveBanner;
    /**
     * Choose among the banner and interstitial ad unit strings; unknown values fall back to choice
     * 0.
     */
    public long bannerIdChoice, interstitialIdChoice;
    public boolean showNonPersonalizedAds;
    /**
     * Seconds that must pass after a stop before an interstitial load; onStart subtracts the time
     * already spent stopped.
     */
    public int interstitialFilteringTime = 0;
    public long playClicksToInterstitial, pauseClicksToInterstitial;
    public boolean isPremium, nonPersonalizedAds;
    /**
     * OR-accumulated by updateAdConditions, so once a gate is true it stays true for this
     * instance.
     */
    public boolean adGateFirst = false, adGateSecond = false, adGateThird = false;
    public boolean
            deferredGate = false; // true, when an ADView is having an issue of going under the currently visible dialog.
    public Dialog progressDialog = null;
    public ExitDialog exitDialog = null;
    public InfoDialog infoDialog = null;
    public FunFactConfigProvider reminderSettingsDialog = null;
    public BottomSheetController funFactSheet = null;
    public TutorialDialog tutorialDialog = null;
    public final ArrayList pendingActions =
            new ArrayList<>();

    ////===========================|	 For Network State Change |===========================
    public boolean hasNetwork = true;
    /**
     * Registered in onResume and unregistered in onPause, so it receives broadcasts only while the
     * activity is resumed.
     */
    public final ReceiverDispatch connectivityReceiver = new ReceiverDispatch(this, 1);

    /**
     * Adds the "npa" = "1" extras bundle for the AdMob adapter only when non-personalized ads are
     * wanted; otherwise the request carries no extras.
     */
    public static AdRequest buildAdRequest(boolean nonPersonalizedAds) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (nonPersonalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1"); // Non-Personalized Ads.
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Replaces any current banner, then sizes a new AdView by screen width in dp. Example: at
     * density 2.0, 728 dp is 1456 px and 468 dp is 936 px, so a 1080 px wide screen gets
     * FULL_BANNER. On a failed start bannerLoadFailed is set.
     */
    public static void loadBannerAd(BaseAdActivity context, RelativeLayout container) {
        context.destroyBannerAd(container);
        // Short landscape screens (500 px tall or less) get no banner at all, and the old one is
        // already destroyed.
        if (context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE
                && context.displayMetrics.heightPixels <= 500) {
            return;
        }
        AdView view = new AdView(context);
        context.adView = view;
        // Pick the widest standard banner that fits the screen width.
        int leaderboardWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 728.0F, context.getResources().getDisplayMetrics());
        if (context.getResources().getDisplayMetrics().widthPixels >= leaderboardWidth) {
            view.setAdSize(AdSize.LEADERBOARD);
        } else {
            int fullBannerWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 468.0F, context.getResources().getDisplayMetrics());
            if (context.getResources().getDisplayMetrics().widthPixels >= fullBannerWidth) {
                view.setAdSize(AdSize.FULL_BANNER);
            } else {
                view.setAdSize(AdSize.BANNER);
            }
        }
        // The unit id depends on bannerIdChoice; listener mode 2 separates this path from the
        // smart banner's mode 1.
        context.adView.setAdUnitId(context.getAdUnitId());
        context.adView.setAdListener(new BannerAdListener(context, container, 2));
        try {
            // Uses the static context's own context field, which onCreate sets to the activity.
            if (Utilities.checkNetworkConnection(context.context))
                context.adView.loadAd(context.createAdRequest());
            else context.bannerLoadFailed = true;
        } catch (Exception e) {
            context.bannerLoadFailed = true;
        }
    }

    /**
     * Adds the view only once per shown state and redraws the banner layout through
     * BannerLayoutHelper.
     */
    public static void showBannerView(BaseAdActivity context, RelativeLayout container, View view) {
        if (!context.bannerShown && (view != null)) {
            context.bannerShown = true;
            container.setBackgroundColor(overlayColor);
            container.removeAllViews();
            container.addView(view);
            container.setVisibility(View.VISIBLE);
            BannerLayoutHelper.update(context);
        }
        // Runs even when the banner was already shown, so a banner that loads while paused or
        // under a dialog is paused right away.
        if (context.paused || context.isDialogShowing()) context.pauseBanner();
    }

    /**
     * Maps bannerIdChoice 0 to 3 to string resources; the long is cast to int before the switch,
     * and any other value uses the choice 0 id.
     */
    public final String getAdUnitId() {
        String adUnitId;
        switch ((int) bannerIdChoice) {
            case 0:
            default:
                adUnitId = getString(R.string.ad_unit_id_banner_0);
                break;
            case 1:
                adUnitId = getString(R.string.ad_unit_id_banner_1);
                break;
            case 2:
                adUnitId = getString(R.string.ad_unit_id_banner_2);
                break;
            case 3:
                adUnitId = getString(R.string.ad_unit_id_4sortation);
                break;
        }
        return adUnitId;
    }

    /**
     * Pauses the AdView and hides the progress_bar view; resumeBanner makes it visible again.
     * Errors are logged, not thrown.
     */
    public final void pauseBanner() {
        try {
            if (adView != null) {
                adView.pause();
                View pb = findViewById(R.id.progress_bar);
                if (pb != null) {
                    pb.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            CatchException.logException(e);
        }
    }

    /**
     * Posts ActivityRunnable mode 1 to the main looper, so it runs after the current message
     * finishes.
     */
    public final void postScreenReady() {
        new Handler(Looper.getMainLooper()).post(new ActivityRunnable(this, 1));
    }

    /**
     * A null dialog field counts as not showing; used to defer banner resume and ad gate handling.
     */
    public final boolean isDialogShowing() {
        return (progressDialog != null && progressDialog.isShowing())
                || (exitDialog != null && exitDialog.isShowing())
                || (infoDialog != null && infoDialog.isShowing())
                || (reminderSettingsDialog != null && reminderSettingsDialog.isShowing())
                || (funFactSheet != null && funFactSheet.isShowing());
    }

    /**
     * Smart-banner variant of loadBannerAd with no landscape height check and listener mode 1.
     */
    public final void loadSmartBanner(RelativeLayout container) {
        destroyBannerAd(container);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getAdUnitId());
        adView.setAdListener(new BannerAdListener(this, container, 1));
        try {
            if (Utilities.checkNetworkConnection(context)) adView.loadAd(createAdRequest());
            else bannerLoadFailed = true;
        } catch (Exception e) {
            bannerLoadFailed = true;
        }
    }

    /**
     * Does nothing while an interstitial is already held. With delaySec 0 it loads at once if the
     * network is up and otherwise sets the retry flag; with a positive delay it reposts the timer,
     * for example 30 gives 30000 ms. stoppedAtMillis is reset first so onStart does not schedule
     * it a second time.
     */
    public final void requestInterstitial(int delaySec) {
        stoppedAtMillis = 0;
        if (interstitialAd == null) {
            try {
                if (delaySec == 0) {
                    if (Utilities.checkNetworkConnection(context)) {
                        // Drops any pending delayed request so an immediate load is not followed
                        // by a second one.
                        handler.removeCallbacks(interstitialRunnable);
                        String uid;
                        switch ((int) this.interstitialIdChoice) {
                            case 0:
                            default:
                                uid = getString(R.string.ad_unit_id_interstitial_0);
                                break;
                            case 1:
                                uid = getString(R.string.ad_unit_id_interstitial_1);
                                break;
                            case 2:
                                uid = getString(R.string.ad_unit_id_interstitial_2);
                                break;
                        }
                        // AdHolder mode 0 receives the result for the main interstitial slot.
                        InterstitialAd.load(
                                this, uid, createAdRequest(), new AdHolder(this, 0));
                    } else {
                        interstitialRetryNeeded = true;
                    }
                } else {
                    interstitialRetryNeeded = false;
                    handler.removeCallbacks(interstitialRunnable);
                    handler.postDelayed(
                            interstitialRunnable, delaySec * 1000);
                }
            } catch (Exception e) {
                interstitialRetryNeeded = true;
            }
        }
    }

    /**
     * Loads into the second slot only when the ad button is enabled, not yet clicked, the slot is
     * empty and the network is up; it is never retried here.
     */
    public final void preloadInterstitial() {
        if (showAdButton && !adButtonClicked && nextInterstitialAd == null) {
            if (Utilities.checkNetworkConnection(context)) {
                InterstitialAd.load(this,
                        getString(R.string.ad_unit_id_interstitial_4)
                        , createAdRequest(), new AdHolder(this, 1));
            }
        }
    }

    /**
     * Either the intent extra or the stored consent choice makes the request non-personalized.
     */
    public final AdRequest createAdRequest() {
        return buildAdRequest(showNonPersonalizedAds || nonPersonalizedAds);
    }

    /**
     * First retries a gate check that was deferred because a dialog was open, then resumes the
     * banner only if no dialog remains.
     */
    public final void resumeBanner() {
        if (deferredGate) {
            deferredGate = false;
            updateAdConditions(adGateFirst, adGateSecond, adGateThird);
        }
        try {
            if (adView != null && !isDialogShowing()) {
                adView.resume();
                View pb = findViewById(R.id.progress_bar);
                if (pb != null) {
                    pb.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            CatchException.logException(e);
        }
    }

    /**
     * Compares the running package name with a Base64-encoded constant; on a mismatch a
     * PackageMismatchTask runs after a random 5000 to 9999 ms, since nextInt(5000) yields 0 to
     * 4999. Called from onResume and onActivityResult.
     */
    public final void checkPackageName() {
        try {
            byte[] data = Base64.decode("Y29tLmRyZWFtX3N0dWRpby5hbmltYWxyaW5ndG9uZXM=", 0);
            String decoded = new String(data, "UTF-8");
            if (!getPackageName().contentEquals(decoded)) {
                new Handler().postDelayed(new PackageMismatchTask(0), new Random().nextInt(5000) + 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses light or dark bar icons by orientation and night mode; in landscape the navigation
     * bar is never set to the light appearance.
     */
    public final void updateSystemBars() {
        Window window = getWindow();
        View decorView = getWindow().getDecorView();

        // The insets controller picks the implementation for the running API level.
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);
        // Only UI_MODE_NIGHT_NO counts as day, so an undefined night mode takes the night branch.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isNightModeOff = currentNightMode == Configuration.UI_MODE_NIGHT_NO;
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            if (isNightModeOff) {
                insetsController.setAppearanceLightStatusBars(
                        false);
                insetsController.setAppearanceLightNavigationBars(true);
            } else {
                insetsController.setAppearanceLightStatusBars(true);
                insetsController.setAppearanceLightNavigationBars(false);
            }
        } else {
            if (isNightModeOff) {
                insetsController.setAppearanceLightStatusBars(
                        false);
            } else {
                insetsController.setAppearanceLightStatusBars(true);
            }
            insetsController.setAppearanceLightNavigationBars(false);
        }
    }

    /**
     * The frameLayout view is optional; screens without it are left unchanged.
     */
    public final void setAdButtonVisible(boolean visible) {
        ConstraintLayout adFrameLayout = findViewById(R.id.frameLayout);
        if (adFrameLayout != null) {
            adFrameLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the held interstitial only when the user is not premium, the activity is not paused,
     * the caller's condition holds and an ad is loaded; returns whether it was shown. Any snackbar
     * is dismissed first so it is not left over the ad.
     */
    public final boolean showInterstitialIfReady(
            boolean updateConditions) {
        if (!isPremium
                && !paused
                && updateConditions
                && interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this, 0));
            if (this.snackBar != null) this.snackBar.dismiss();
            interstitialAd.show(this);
            return true;
        }
        return false;
    }

    /** Display either the play icon or the stop icon on play button of multimedia player */
    public final void setAnimationState(boolean playing) {
        // The loading view is always made visible and the Lottie animation is restarted whatever
        // the playback state.
        LottieAnimationView playbackAnimation = findViewById(R.id.playbackAnimation);
        findViewById(R.id.button_stop_playback).setVisibility(playing ? View.VISIBLE : View.GONE);
        findViewById(R.id.button_play_playback).setVisibility(!playing ? View.VISIBLE : View.GONE);
        playbackAnimation.clearAnimation();
        playbackAnimation.playAnimation();
        findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
    }

    /**
     * The three toast helpers share one lazily created snackBar; this one resolves a string
     * resource first.
     */
    public final void showToastResId(int resId, int type) {
        if (snackBar == null) snackBar = new CustomSnackBar(this);
        snackBar.toastBottom(getString(resId), type);
    }

    /**
     * A null anchor view makes this return without showing anything.
     */
    public final void showToastOnView(View v, String msg, int type) {
        if (v == null) return;
        if (snackBar == null) snackBar = new CustomSnackBar(this);
        snackBar.toastBottom(v, msg, type);
    }

    public final void showToast(String msg, int type) {
        if (snackBar == null) snackBar = new CustomSnackBar(this);
        snackBar.toastBottom(msg, type);
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SplitCompat.install(this);
    }

    @Override
    public final void onNetworkAvailable() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The package check also runs whenever a started activity returns a result.
        checkPackageName();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refills the DisplayMetrics object allocated in onCreate, which loadBannerAd reads for
        // the landscape height check.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();
        if (infoDialog != null && infoDialog.isShowing()) infoDialog.dismiss();
        // With the exit and info dialogs closed first, only the progress dialog, the reminder
        // settings dialog and the fun-fact sheet can still defer this.
        updateAdConditions(adGateFirst, adGateSecond, adGateThird);
        updateSystemBars();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the content behind the system bars; updateSystemBars then sets icon contrast.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        context = this;
        activity = this;

        LocaleListCompat appLocales = AppCompatDelegate.getApplicationLocales();
        if (!appLocales.isEmpty()) {
            language = appLocales.get(0).getLanguage();
            country = appLocales.get(0).getCountry();
        } else {
            Locale activeLocale =
                    getResources().getConfiguration().locale;
            language = activeLocale.getLanguage();
            country = activeLocale.getCountry();
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // NetworkUtils supplies the premium flag and the billing listener; a billing manager
        // exists only for non-premium users.
        adConfig = new NetworkUtils(this);
        isPremium = adConfig.premium;
        if (!isPremium)
            billingManager = new BillingManager(this, (BillingUpdatesListener) adConfig.billingListener);

        showTransInterstitial = getIntent().getBooleanExtra("showTransInterstitial", false);
        showAfterSetInterstitial = getIntent().getBooleanExtra("showAfterSetInterstitial", false);
        showAfterPauseInterstitial = getIntent().getBooleanExtra("showAfterPauseInterstitial", false);
        showAfterLikeInterstitial = getIntent().getBooleanExtra("showAfterLikeInterstitial", false);
        showAfterTrashInterstitial = getIntent().getBooleanExtra("showAfterTrashInterstitial", false);
        showAfterWikiInterstitial = getIntent().getBooleanExtra("showAfterWikiInterstitial", false);
        showAfterRingtoneCloseInterstitial = getIntent().getBooleanExtra("showAfterRingtoneCloseInterstitial", false);

        showBannerAds = getIntent().getBooleanExtra("showBannerAds", false);
        showFilledStars = getIntent().getBooleanExtra("showFilledStars", false);
        showAdButton = getIntent().getBooleanExtra("showADButton", false);
        showAdaptiveBanner = getIntent().getBooleanExtra("showAdaptiveBanner", false);
        // Long extras are narrowed to int where used, as in getAdUnitId's switch and the filtering
        // time cast.
        bannerIdChoice = getIntent().getLongExtra("bannerIdChoice", 0);
        interstitialIdChoice = getIntent().getLongExtra("interstitialIdChoice", 0);
        showNonPersonalizedAds = getIntent().getBooleanExtra("showNonPersonalizedAds", false);
        playClicksToInterstitial = getIntent().getLongExtra("playClicksToInterstitial", 0);
        pauseClicksToInterstitial = getIntent().getLongExtra("pauseClicksToInterstitial", 0);
        interstitialFilteringTime =
                (int) getIntent().getLongExtra("interstitialFilteringTime", 0);

        // A saved bundle takes priority, and its filtering time overrides the intent value; the
        // ARpreferences file is read only on a fresh start.
        if (savedInstanceState != null) {
            adButtonClicked = savedInstanceState.getBoolean("adButtonClicked", false);
            interstitialFilteringTime = savedInstanceState.getInt("interstitialFilteringTime", interstitialFilteringTime);
            nonPersonalizedAds = savedInstanceState.getBoolean(KEY_NON_PERSONALIZED_ADS, false);
            stoppedAtMillis =
                    savedInstanceState.getLong("loadInterstitialAfterStop", 0);
        } else {
            SharedPreferences sp =
                    getApplicationContext().getSharedPreferences("ARpreferences", MODE_PRIVATE);
            nonPersonalizedAds = sp.getBoolean(KEY_NON_PERSONALIZED_ADS, false);
        }

        updateSystemBars();
        // Sets only the recents color to colorPrimary, with no label or icon.
        setTaskDescription(
                new ActivityManager.TaskDescription(
                        null, null, ContextCompat.getColor(this, R.color.colorPrimary)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the billing connection only when the client is ready, then drops the reference.
        if (billingManager != null) {
            Log.d("BillingManager", "Destroying the manager.");
            BillingClient billingClient = billingManager.billingClient;
            if (billingClient != null && billingClient.isReady()) {
                billingManager.billingClient.endConnection();
                billingManager.billingClient = null;
            }
        }
        // Releases the AdView with the progress_bar container, also clearing its views and the
        // shown flag.
        destroyBannerAd((RelativeLayout) findViewById(R.id.progress_bar));
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is wrapped and the error only logged.
            if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            CatchException.logException(e);
        }
        pauseBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Network state is refreshed on every resume, since broadcasts are not received while
        // paused.
        hasNetwork = Utilities.checkNetworkConnection(context);
        // responseCode 0 matches BillingClient's OK code, so the purchase query runs only after a
        // successful setup.
        if (billingManager != null && billingManager.responseCode == 0) {
            InventoryQueryTask queryTask = new InventoryQueryTask(billingManager, 1);
            // Run now when connected, otherwise after the connection is established.
            if (billingManager.serviceConnected) {
                queryTask.run();
            } else {
                billingManager.billingClient.startConnection(
                        new DeferredAction(billingManager, queryTask, 11, false));
            }
        }
        // paused is cleared before resumeBanner so the gate check and banner resume treat the
        // activity as active.
        paused = false;
        IntentFilter intentFilter = new IntentFilter();
        // One receiver handles both connectivity changes and headset plug events.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(connectivityReceiver, intentFilter);
        checkPackageName();
        resumeBanner();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("adButtonClicked", adButtonClicked);
        bundle.putInt("interstitialFilteringTime", interstitialFilteringTime);
        bundle.putBoolean(KEY_NON_PERSONALIZED_ADS, nonPersonalizedAds);
        // Saved under a key that differs from the field name; onCreate reads the same key back.
        bundle.putLong("loadInterstitialAfterStop", stoppedAtMillis);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reschedules a timer that onStop interrupted with the remaining wait. Example: filtering
        // time 60 s and 20 s stopped gives requestInterstitial(40); 90 s stopped gives 0, an
        // immediate load.
        if (!isPremium) {
            if (stoppedAtMillis > 0) {
                long interimPeriod = (System.currentTimeMillis() - stoppedAtMillis) / 1000;
                requestInterstitial(
                        interimPeriod >= interstitialFilteringTime
                                ? 0
                                : (int)
                                (interstitialFilteringTime
                                        - interimPeriod));
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onStop() {
        super.onStop();
        // Handler.hasCallbacks exists only from API 29, so on older devices no time is recorded
        // and the pending timer is simply removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (handler.hasCallbacks(interstitialRunnable))
                stoppedAtMillis = System.currentTimeMillis();
        }
        handler.removeCallbacks(interstitialRunnable);
    }

    /**
     * Clears the used interstitial and any timer. Premium users lose the banner; otherwise the
     * banner is shown 10 ms later through DeferredAction mode 3 when enabled, and the next
     * interstitial is either loaded now or preloaded into the second slot.
     */
    public final void onInterstitialClosed() {
        RelativeLayout container = findViewById(R.id.progress_bar);
        interstitialAd = null;
        interstitialRetryNeeded = false;
        handler.removeCallbacks(interstitialRunnable);
        if (isPremium) {
            if (container != null) {
                destroyBannerAd(container);
                container.setVisibility(View.GONE);
            }
            return;
        }
        if (container != null) {
            if (showBannerAds) {
                container.postDelayed(new DeferredAction(3, this,
                                container),
                        10);
            } else {
                container.setVisibility(View.GONE);
            }
        }

        if (showTransInterstitial
                || showAfterSetInterstitial
                || showAfterPauseInterstitial
                || showAfterLikeInterstitial
                || showAfterTrashInterstitial
                || showAfterWikiInterstitial
                || showAfterRingtoneCloseInterstitial)
            requestInterstitial(0); else preloadInterstitial();
    }

    /**
     * Gates are ORed into the fields. Example: (true, false, false) then (false, true, true)
     * leaves all three true. If a dialog is open the work is deferred until resumeBanner or a
     * configuration change; the banner created here is paused again if the activity is paused.
     */
    public final void updateAdConditions(boolean screenGate, boolean configGate, boolean consentGate) {
        this.adGateFirst = adGateFirst | screenGate;
        this.adGateSecond = adGateSecond | configGate;
        this.adGateThird = adGateThird | consentGate;
        deferredGate = isDialogShowing();
        if (!deferredGate && adGateFirst && adGateSecond && adGateThird) {
            onInterstitialClosed();
            if (paused && adView != null) adView.pause();
        }
    }

    /**
     * Pauses and destroys the current AdView; even if that throws, the field is cleared so a new
     * banner can be created. The layout helper is updated every time, with or without a container.
     */
    public final void destroyBannerAd(RelativeLayout container) {
        try {
            if (adView != null) {
                adView.removeAllViews();
                adView.pause();
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            adView = null;
        }
        if (container != null) {
            container.removeAllViews();
            bannerShown = false;
        }
        BannerLayoutHelper.update(this);
    }
}
