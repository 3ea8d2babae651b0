/*
 * Robolectric tests of the main screen's ads: remote config gates, premium users who skip ads, the
 * banner, interstitials, app-open ads and consent. Eight of the fourteen tests go through
 * mainWithAds. It starts Firebase, can write activated flags into Remote Config's private cache,
 * stores the XML defaults, starts ImagesActivity and waits for the second ad gate.
 * StandInAdServer's static fill and lastRequest, the activated cache and the default Firebase app
 * all outlive a single test. For that reason tearDown resets them after each one.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.ads.StandInAdServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppOpenAdManager;
import unnamed.ImageViewHolder;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The running application, fetched again before each test.
     */
    private Context app;
    /**
     * Remote Config's activated-values cache, kept only when a test wrote flags into it so
     * tearDown can clear it. JUnit makes a new instance for each test, so it starts null every
     * time.
     */
    private ConfigCacheClient activated;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // These statics persist across tests in the same run. Resetting them keeps one test's ad
        // responses and recorded request out of the next.
        StandInAdServer.fill = false;
        StandInAdServer.lastRequest = null;
        // The activated values outlive the Firebase app in the library's own cache.
        if (activated != null) activated.clear();
        // Deleting the default app lets the next test's startFirebase initialise it again. The
        // isEmpty check means getInstance is called only when an app exists, which skips tests
        // that never started Firebase.
        if (!FirebaseApp.getApps(app).isEmpty()) FirebaseApp.getInstance().delete();
    }

    /** The host's part: the manifest's FirebaseInitProvider starts Firebase in the app's process. */
    private void startFirebase() {
        ProviderInfo info = new ProviderInfo();
        // The authority the manifest entry would give this provider for the app's id.
        info.authority = "com.cydafen.animalringtones.firebaseinitprovider";
        // create(info) attaches the info to the provider and creates it, which is where Firebase
        // starts.
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create(info);
    }

    private Intent main() {
        return new Intent(app, ImagesActivity.class);
    }

    /** Waits (under 5 s of main-looper time) for the remote config fetch to end: no server here. */
    private static void awaitConfigGate(ImagesActivity activity) throws InterruptedException {
        // Up to 60 rounds, each idling the main looper for 20 and sleeping 200 ms of real time, so
        // at most 12 s of sleep. The real sleep gives the fetch's background threads time to
        // finish. The loop ends as soon as adGateSecond is set; if it never is, nothing fails here
        // and the caller's assertions do.
        for (int i = 0; i < 60 && !activity.adGateSecond; i++) {
            Screens.idle(20);
            Thread.sleep(200);
        }
        // One more idle so that work queued when the gate opened has run before the caller
        // asserts.
        Screens.idle(100);
    }

    /**
     * The main screen with the remote config defaults (stored, as by an earlier start: a first
     * start reads before they are stored) and the given flags on as the server's activated
     * values, once its three ad gates have opened.
     */
    private ActivityController<ImagesActivity> mainWithAds(String... flagsOn) throws Exception {
        startFirebase();
        if (flagsOn.length > 0) {
            // activatedConfigsCache is private in FirebaseRemoteConfig, so it is reached by
            // reflection and this depends on that field's name.
            Field field = FirebaseRemoteConfig.class.getDeclaredField("activatedConfigsCache");
            field.setAccessible(true);
            activated = (ConfigCacheClient) field.get(FirebaseRemoteConfig.getInstance());
            Map<String, String> values = new HashMap<>();
            for (String flag : flagsOn) values.put(flag, "true");
            // For mainWithAds("show_ad_button") this stores {show_ad_button: "true"}. Waiting on
            // the Task ensures the values are stored before the activity first reads them.
            Task<ConfigContainer> stored = activated.put(ConfigContainer.newBuilder().replaceConfigsWith(values).build());
            while (!stored.isComplete()) Thread.sleep(20);
        }
        // Both the activated values and the defaults are complete before the activity starts, so
        // its first read sees both.
        Task<Void> defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        while (!defaults.isComplete()) Thread.sleep(20);
        ActivityController<ImagesActivity> controller = Screens.start(main());
        awaitConfigGate(controller.get());
        return controller;
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi type with subtype 0, available, and connected only when asked; the shadow returns
        // this from getActiveNetworkInfo.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // The broadcast reaches receivers registered for connectivity changes, as a real change
        // would, and the idle lets them run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(100);
    }

    private static Configuration landscape(ImagesActivity activity) {
        // A copy of the current configuration, so only the orientation differs from it.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        return landscape;
    }

    @Test
    public void endedConfigFetchOpensTheConfigGate() throws InterruptedException {
        startFirebase();
        ImagesActivity activity = Screens.start(main()).get();
        awaitConfigGate(activity);
        // Well before the 10 s fallback: the fetch failed (no server) and its listener opened it.
        assertEquals(FirebaseRemoteConfig.LAST_FETCH_STATUS_FAILURE, activity.remoteConfig.getInfo().getLastFetchStatus());
        // All three gates are open and the user is not premium: the default locale is not a
        // premium region.
        assertTrue(activity.adGateFirst && activity.adGateSecond && activity.adGateThird);
        assertFalse(activity.isPremium);
    }

    @Test
    @Config(qualifiers = "de-rCH")
    public void premiumOutsideTheCountryListAndWithAdsRemovedWhichSkipsTheAdsSetup() {
        // The de-rCH qualifier alone makes the first start premium. A second start with adsRemoved
        // stored then skips remote config, billing and the banner.
        assertTrue(Screens.main().isPremium);
        // commit writes at once, so the second start reads the flag.
        app.getSharedPreferences("ARpreferences", 0).edit().putBoolean("adsRemoved", true).commit();
        startFirebase();
        ImagesActivity activity = Screens.main();
        Screens.idle(100);
        assertTrue(activity.isPremium);
        assertNull(activity.remoteConfig);
        assertNull(activity.billingManager);
        assertFalse(activity.adGateThird);
        assertNull(activity.adView);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    @Config(qualifiers = "de-rCH")
    public void premiumByCountryGetsNoBannerNoInterstitialAndNoAppOpenAds() throws Exception {
        StandInAdServer.fill = true;
        ImagesActivity activity = mainWithAds().get();
        assertTrue(activity.isPremium);
        assertNull(activity.adView);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertNull(activity.interstitialAd);
        // The read defaults to true, so false here shows the value was written as false.
        assertFalse(app.getSharedPreferences("ARpreferences", 0).getBoolean("appOpenAdsControl", true));
        assertNull(((AnimalRingtones) app).appOpenAdManager.appOpenAd);
    }

    @Test
    public void adButtonShowsItsInterstitialAndGoes() throws Exception {
        StandInAdServer.fill = true;
        // show_ad_button is switched on as an activated remote value, which makes the ad button
        // visible.
        ImagesActivity activity = mainWithAds("show_ad_button").get();
        View button = activity.findViewById(R.id.frameLayout);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertNull(activity.nextInterstitialAd);
        assertTrue(activity.adButtonClicked);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void remoteConfigSwitchesAppOpenAdsOnWithPersonalisedRequests() throws Exception {
        StandInAdServer.fill = true;
        mainWithAds();
        // The read defaults to false, so true shows that remote config stored it.
        assertTrue(app.getSharedPreferences("ARpreferences", 0).getBoolean("appOpenAdsControl", false));
        assertNotNull(((AnimalRingtones) app).appOpenAdManager.appOpenAd);
        // No AdMobAdapter extras bundle means no npa flag, so the request is personalised.
        assertNull(StandInAdServer.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void appOpenRequestIsNonPersonalisedWhenTheTermsSwitchSaysSo() throws Exception {
        // Stored before start, so the first app-open request already carries npa=1.
        app.getSharedPreferences("ARpreferences", 0).edit().putBoolean("nonPersonalizedAds", true).commit();
        mainWithAds();
        assertEquals("1", StandInAdServer.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void bannerFillsTheBoxRetriesWhenTheNetworkReturnsAndPausesUnderDialogs() throws Exception {
        ImagesActivity activity = mainWithAds().get();
        RelativeLayout box = activity.findViewById(R.id.progress_bar);
        // No fill: the smart banner fails, then the banner that fits the width fails too.
        assertTrue(activity.bannerLoadFailed);
        // The remaining adView holds the fallback BANNER size, and nothing was added to the box.
        assertEquals(AdSize.BANNER, activity.adView.getAdSize());
        assertEquals(0, box.getChildCount());
        assertTrue(activity.interstitialRetryNeeded);

        // A one-element array, so the anonymous observer can set a value that the test reads.
        final boolean[] listRebound = {false};
        Screens.adapter(activity).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listRebound[0] = true;
            }
        });
        // Going offline first makes the next call a change back to connected. fill is set in
        // between, so the retried banner and interstitial loads succeed.
        setNetwork(false);
        StandInAdServer.fill = true;
        setNetwork(true);
        assertFalse(activity.bannerLoadFailed);
        assertSame(activity.adView, box.getChildAt(0));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertNotNull(activity.interstitialAd);
        assertTrue(listRebound[0]);
        Screens.layout(activity);
        assertEquals(activity.findViewById(R.id.app_next_button).getHeight(), Screens.list(activity).getPaddingBottom());

        // The menu button opens progressDialog. The banner box turns INVISIBLE under it and
        // VISIBLE again once it is dismissed and the looper has run.
        activity.findViewById(R.id.menu_fab).performClick();
        assertEquals(View.INVISIBLE, box.getVisibility());
        activity.progressDialog.dismiss();
        Screens.idle(10);
        assertEquals(View.VISIBLE, box.getVisibility());
    }

    @Test
    public void adConditionsWaitForAnOpenDialog() throws Exception {
        StandInAdServer.fill = true;
        ActivityController<ImagesActivity> controller = mainWithAds();
        ImagesActivity activity = controller.get();
        AdView banner = activity.adView;
        activity.findViewById(R.id.menu_fab).performClick();
        // A rotation settles the ad conditions again, but not under the menu.
        controller.configurationChange(landscape(activity));
        Screens.idle(100);
        // While the dialog is open the pass is only deferred, and the same banner stays.
        // Dismissing it runs the deferred pass, which builds a new AdView.
        assertTrue(activity.deferredGate);
        assertSame(banner, activity.adView);
        activity.progressDialog.dismiss();
        Screens.idle(100);
        assertFalse(activity.deferredGate);
        assertNotSame(banner, activity.adView);
    }

    @Test
    public void thirdPlayShowsTheInterstitialThenPlaysAndTheNextLoadWaitsTheFilteringTime() throws Exception {
        // Every media source reports a 1000 ms duration with no preparation delay, so a play can
        // start in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StandInAdServer.fill = true;
        ImagesActivity activity = mainWithAds().get();
        assertNotNull(activity.interstitialAd);
        ImageViewHolder page = Screens.page(activity, 0);
        page.playButton.performClick();
        page.playButton.performClick();
        assertNotNull(activity.interstitialAd);
        // Cleared after two plays, so the check after the ad sees only the play that follows it.
        activity.playingPositions.clear();
        page.playButton.performClick();
        // The third click shows the ad instead of playing: the ad is used up, the play count
        // returns to 0 and nothing plays until the ad is dismissed.
        assertNull(activity.interstitialAd);
        assertEquals(0, activity.playClickCount);
        assertTrue(activity.playingPositions.isEmpty());
        Screens.idle(10);
        // Dismissed: the sound plays, and the next interstitial loads only after the filtering time.
        assertEquals(0, activity.playingPositions.get(0));
        assertTrue(activity.handler.hasCallbacks(activity.interstitialRunnable));
        assertNull(activity.interstitialAd);
    }

    @Test
    public void delayedInterstitialLoadResumesAfterAStop() throws Exception {
        ActivityController<ImagesActivity> controller = mainWithAds();
        ImagesActivity activity = controller.get();
        // A failed load is tried again a minute later.
        assertTrue(activity.handler.hasCallbacks(activity.interstitialRunnable));
        controller.pause().stop();
        // Stopping removes the pending retry and records stoppedAtMillis. Starting schedules the
        // retry again and resets the stamp to 0.
        assertFalse(activity.handler.hasCallbacks(activity.interstitialRunnable));
        assertTrue(activity.stoppedAtMillis > 0);
        controller.start();
        assertTrue(activity.handler.hasCallbacks(activity.interstitialRunnable));
        assertEquals(0, activity.stoppedAtMillis);
    }

    @Test
    public void appOpenAdShowsOnReturnToTheForegroundButNotAfterTheSplash() {
        AnimalRingtones application = (AnimalRingtones) app;
        StandInAdServer.fill = true;
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        application.setAppOpenAdsEnabled(splash.get(), true);
        Screens.idle(10);
        assertTrue(app.getSharedPreferences("ARpreferences", 0).getBoolean("appOpenAdsControl", false));
        AppOpenAdManager manager = application.appOpenAdManager;
        assertNotNull(manager.appOpenAd);
        // The process lifecycle reports the app in the foreground (ProcessLifecycleOwner ON_START).
        application.onMoveToForeground();
        // Only the splash has started, so this first foreground move does not show the ad.
        assertFalse(manager.isShowingAd);

        ActivityController<ImagesActivity> main = Screens.start(main());
        main.pause().stop();
        // A stop and start of the main screen counts as a return, so the next foreground move
        // shows the loaded ad.
        main.start();
        application.onMoveToForeground();
        assertTrue(manager.isShowingAd);
        Screens.idle(10);
        // Dismissed: the next one is loaded.
        assertFalse(manager.isShowingAd);
        assertNotNull(manager.appOpenAd);
    }

    @Test
    public void appOpenAdOlderThanFourHoursOrLoadedBeforeARotationIsReloaded() {
        AnimalRingtones application = (AnimalRingtones) app;
        StandInAdServer.fill = true;
        ActivityController<ImagesActivity> main = Screens.start(main());
        application.setAppOpenAdsEnabled(main.get(), true);
        Screens.idle(10);
        AppOpenAdManager manager = application.appOpenAdManager;
        AppOpenAd first = manager.appOpenAd;
        // Moving loadTime back 4 × 3600 × 1000 = 14,400,000 ms makes the ad four hours old. The
        // next foreground move replaces it instead of showing it.
        manager.loadTime -= 4 * 3600 * 1000L;
        application.onMoveToForeground();
        Screens.idle(10);
        assertFalse(manager.isShowingAd);
        assertNotSame(first, manager.appOpenAd);

        AppOpenAd second = manager.appOpenAd;
        // The activity restarts in landscape, and the ad loaded before the rotation is replaced by
        // a new one.
        RuntimeEnvironment.setQualifiers("+land");
        main.pause().stop().start();
        Screens.idle(10);
        assertNotSame(second, manager.appOpenAd);
        assertNotNull(manager.appOpenAd);
        // Back in the same orientation, the new one shows.
        main.pause().stop().start();
        application.onMoveToForeground();
        assertTrue(manager.isShowingAd);
    }

    @Test
    public void consentAnswerMakesTheAdRequestsNonPersonalised() {
        // No Firebase is started here, yet the third gate opens and the consent answer sets
        // nonPersonalizedAds, so every request built carries npa=1.
        ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class, main()).setup().get();
        Screens.idle(10);
        assertTrue(activity.adGateThird);
        assertTrue(activity.nonPersonalizedAds);
        assertEquals("1", activity.createAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void packageCheckStopsTheAppFiveToTenSecondsAfterAResume() {
        Screens.main();
        // 4900 passes with no stop. The next 5100 brings the total to 10,000, by which time the
        // check must have thrown.
        Screens.idle(4900);
        try {
            Screens.idle(5100);
            fail("the package check did not stop the app");
        } catch (NullPointerException expected) {
            // PackageMismatchTask: throw null.
        }
    }
}
