/*
 * Robolectric tests of the splash delay and the main screen: Firebase remote config and billing at
 * start, the connectivity receiver, the category and Likes tabs, launcher shortcuts, sideways
 * paging and configuration changes. Expected list contents are computed from app resources by
 * inCategory and compared with the positions the adapter really holds, read by shown. Firebase
 * tests create the init provider themselves, and the @After method clears every FirebaseApp so
 * that no instance carries over into the next test.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import soundstore.SoundStoreServer;
import unnamed.ListItem;
import unnamed.AnimalRowHolder;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int checkedTab(ImagesActivity activity) {
        return ((RadioGroup) activity.findViewById(R.id.radio_animals_type)).getCheckedRadioButtonId();
    }

    /**
     * Keeps, in list_size order, each position whose flag in the given array is non-zero. For
     * example, flags {1,0,1} with list_size {2,0,1} gives [2,0]. Every listed position must index
     * into the flag array.
     */
    private static ArrayList<Integer> inCategory(int array) {
        int[] flags = app().getResources().getIntArray(array);
        ArrayList<Integer> positions = new ArrayList<>();
        for (int position : app().getResources().getIntArray(R.array.list_size)) {
            if (flags[position] != 0) positions.add(position);
        }
        return positions;
    }

    /**
     * The base position of each adapter row, in the order shown on screen.
     */
    private static ArrayList<Integer> shown(ImagesActivity activity) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (Object row : Screens.adapter(activity).items) positions.add(((ListItem) row).item.basePosition);
        return positions;
    }

    @Test
    public void splashOpensTheMainScreen600msAfterShowingAndLeavingEarlyPostponesIt() {
        // setup() creates, starts and resumes the splash. It is then stopped at 300 ms, and no
        // start follows within the next second, so leaving cancels the pending launch.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        Screens.idle(300);
        controller.pause().stop();
        Screens.idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Back again: the launch waits the full 600 ms once more.
        controller.restart().resume();
        // Idling 599 ms and then 1 ms brackets the delay exactly, counted again from this resume
        // rather than from the first showing.
        Screens.idle(599);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Screens.idle(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Nothing more starts after a further second, so each resume launches at most once.
        Screens.idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @After
    public void forgetFirebase() {
        // Runs after every test so the next startFirebase() or Screens.main() begins without a
        // cached FirebaseApp.
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * The host's part: the manifest's Firebase provider, which a device creates before the app.
     */
    private static void startFirebase() {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.cydafen.animalringtones.firebaseinitprovider";
        // Creating FirebaseInitProvider with the app's authority sets up the default FirebaseApp
        // that the activity later looks up.
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create(provider);
    }

    /**
     * Waits for background work (up to 10 s), running what it posts to the main thread.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop stops on success or after 10 s without failing, so a timeout surfaces in the
        // assertions that follow. Each round sleeps 20 ms for background threads, then runs what
        // they posted to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Screens.idle(0);
        }
    }

    @Test
    public void mainScreenStartsOnItsBaseChainAndShowsEveryAnimal() throws Exception {
        startFirebase();
        ImagesActivity first = Screens.main();
        // The remote config defaults are stored in the background; the next start reads them.
        waitFor(() -> first.remoteConfig.getLong("play_clicks_to_interstitial") == 3);
        // Clearing and restarting Firebase makes the second activity read the stored defaults: 3
        // clicks, 60 for the filtering time, and transition interstitials on.
        FirebaseApp.clearInstancesForTest();
        startFirebase();
        ImagesActivity activity = Screens.main();
        assertSame(FirebaseRemoteConfig.getInstance(), activity.remoteConfig);
        assertEquals(3, activity.playClicksToInterstitial);
        assertEquals(60, activity.interstitialFilteringTime);
        assertTrue(activity.showTransInterstitial);
        // Billing on the real client; no store here, so the user stays unpaid.
        assertNotNull(activity.billingManager.billingClient);
        assertFalse(activity.isPremium);
        // The connectivity receiver listens.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).contains(activity.connectivityReceiver));
        // The consent stand-in answers, and the offline fetch fails into the config gate.
        waitFor(() -> activity.adGateSecond && activity.adGateThird);
        // The fetch fails with no network, yet both gate flags still end up true and ads stay
        // non-personalized.
        assertEquals(FirebaseRemoteConfig.LAST_FETCH_STATUS_FAILURE, activity.remoteConfig.getInfo().getLastFetchStatus());
        assertTrue(activity.adGateSecond);
        assertTrue(activity.adGateThird);
        assertTrue(activity.nonPersonalizedAds);

        // The default tab, All: every animal in list_size order, with title and picture.
        assertEquals(R.id.radio_all, checkedTab(activity));
        assertEquals(inCategory(R.array.all_images), shown(activity));
        String[] titles = activity.getResources().getStringArray(R.array.titles);
        // The second visible row is expected to show titles[1].
        AnimalRowHolder row = (AnimalRowHolder) Screens.list(activity).findViewHolderForAdapterPosition(1);
        assertEquals(titles[1], row.title.getText().toString());
        assertNotNull(Screens.page(activity, 0).photo.getDrawable());
    }

    @Test
    public void categoryTabsShowTheirAnimalsAndScrollIntoView() {
        ImagesActivity activity = Screens.main();
        HorizontalScrollView tabs = activity.findViewById(R.id.scroll_view);
        RadioButton insects = activity.findViewById(R.id.radio_insects);
        // The list filters at once, but the tab bar scrolls only after 100 ms, ending with the
        // insects button's right edge at the visible right edge.
        insects.performClick();
        assertEquals(R.id.radio_insects, checkedTab(activity));
        assertEquals(inCategory(R.array.insects_ar), shown(activity));
        assertEquals(0, tabs.getScrollX());
        Screens.idle(100);
        Rect visible = new Rect();
        tabs.getDrawingRect(visible);
        assertTrue(tabs.getScrollX() > 0);
        assertEquals(visible.right, (int) (insects.getX() + insects.getWidth()));

        // A tab cut off on the left comes back to the left edge.
        activity.findViewById(R.id.radio_farm).performClick();
        assertEquals(inCategory(R.array.farm_ar), shown(activity));
        Screens.idle(100);
        // After the scroll, the bar's scrollX equals the farm button's x.
        assertEquals((int) activity.findViewById(R.id.radio_farm).getX(), tabs.getScrollX());

        activity.findViewById(R.id.radio_dinosaurs).performClick();
        // The dinosaurs tab holds no rows, and returning to All restores all 190.
        assertEquals(0, Screens.adapter(activity).getItemCount());
        activity.findViewById(R.id.radio_all).performClick();
        assertEquals(190, Screens.adapter(activity).getItemCount());
    }

    @Test
    public void likesTabShowsOnlyWhileThereAreLikes() {
        ImagesActivity activity = Screens.main();
        View likes = activity.findViewById(R.id.radio_likes);
        assertEquals(View.GONE, likes.getVisibility());
        Screens.page(activity, 2).likeButton.performClick();
        assertEquals(View.VISIBLE, likes.getVisibility());

        // The next start reads the likes back.
        ImagesActivity next = Screens.main();
        likes = next.findViewById(R.id.radio_likes);
        assertEquals(View.VISIBLE, likes.getVisibility());
        likes.performClick();
        assertEquals(Arrays.asList(2), shown(next));
        // Unliking the only liked animal while on Likes hides the tab and selects All with 190
        // rows.
        Screens.page(next, 0).likeButton.performClick();
        assertEquals(View.GONE, likes.getVisibility());
        assertEquals(R.id.radio_all, checkedTab(next));
        assertEquals(190, Screens.adapter(next).getItemCount());
    }

    @Test
    public void likesOfAnimalsNoLongerListedAreDropped() throws Exception {
        // getFileStreamPath names the same private file that openFileOutput would write.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(app().getFileStreamPath("likelist.dat")))) {
            out.writeObject(new ArrayList<>(Arrays.asList(4, 500, 2)));
        }
        ImagesActivity activity = Screens.main();
        // 500 is dropped while the file's order is kept: [4, 2]. The Likes tab shows the rows as
        // [2, 4].
        assertEquals(Arrays.asList(4, 2), activity.likedPositions);
        activity.findViewById(R.id.radio_likes).performClick();
        assertEquals(Arrays.asList(2, 4), shown(activity));
    }

    @Test
    public void launcherShortcutsOpenTheMainScreenOnTheirCategory() throws Exception {
        // Pairs of tab id and flag array, in the order the intents appear in shortcuts.xml.
        int[][] expected = {{R.id.radio_insects, R.array.insects_ar}, {R.id.radio_farm, R.array.farm_ar},
                {R.id.radio_birds, R.array.birds_ar}, {R.id.radio_underwater, R.array.underwater_ar}};
        XmlResourceParser shortcuts = app().getResources().getXml(R.xml.shortcuts);
        int found = 0;
        // Only start tags named intent count; every other event is skipped.
        for (int event = shortcuts.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = shortcuts.next()) {
            if (event != XmlResourceParser.START_TAG || !shortcuts.getName().equals("intent")) continue;
            String ns = "http://schemas.android.com/apk/res/android";
            // Rebuilds each shortcut intent from its android: action, targetPackage and
            // targetClass attributes.
            Intent intent = new Intent(shortcuts.getAttributeValue(ns, "action")).setClassName(
                    shortcuts.getAttributeValue(ns, "targetPackage"), shortcuts.getAttributeValue(ns, "targetClass"));
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
            Screens.idle(600);
            // The intent the splash started after 600 ms opens the main screen, so the category
            // must pass through the splash.
            ImagesActivity activity = Screens.start(shadowOf(splash).getNextStartedActivity()).get();
            assertEquals(expected[found][0], checkedTab(activity));
            assertEquals(inCategory(expected[found][1]), shown(activity));
            found++;
        }
        // Exactly four intent tags are expected; more would overrun the expected array before this
        // line.
        assertEquals(4, found);
    }

    @Test
    public void rowsPageSidewaysAndFollowConfigurationChanges() throws Exception {
        // Pages past 0 fetch their pictures from the sound store (an empty one here).
        SoundStoreServer store = SoundStoreServer.start(Files.createTempDirectory("store").toFile());
        // Saved before the activity starts, so the app fetches pictures for pages past 0 from the
        // local server.
        app().getSharedPreferences("ARpreferences", 0).edit().putString("storeUrl", store.url()).commit();
        ActivityController<ImagesActivity> controller =
                Screens.start(new Intent(app(), ImagesActivity.class));
        ImagesActivity activity = controller.get();
        // The first row has one page plus proportions[0], and its indicator shows one dot per
        // page.
        int pages = 1 + activity.getResources().getIntArray(R.array.proportions)[0];
        AnimalRowHolder row = (AnimalRowHolder) Screens.list(activity).findViewHolderForAdapterPosition(0);
        assertEquals(pages, row.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row.indicator.getVisibility());
        assertEquals(pages, row.indicator.getDotCount());
        // Two seconds of idling let the smooth scroll settle, after which the row reports
        // extPosition 1 and the indicator follows.
        row.recyclerView.smoothScrollToPosition(1);
        Screens.idle(2000);
        assertEquals(1, Screens.row(activity, 0).item.extPosition);
        assertEquals(1, row.indicator.getSelectedPosition());

        // Turned sideways: the rows take the new width; at night the toolbar takes its night colour.
        int width = activity.displayMetrics.widthPixels;
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertNotEquals(width, activity.displayMetrics.widthPixels);
        assertEquals(activity.displayMetrics.widthPixels, Screens.row(activity, 0).width);
        // Rows keep a 720:300 ratio. For example, a width of 1440 gives (int)(1440 / 720f * 300f)
        // = 600.
        assertEquals((int) (activity.displayMetrics.widthPixels / 720.0f * 300.0f), Screens.row(activity, 0).height);
        View toolbar = activity.findViewById(R.id.colored_toolbar);
        RuntimeEnvironment.setQualifiers("+night");
        // A night configuration change recolours the existing toolbar view without a restart.
        controller.configurationChange();
        assertEquals(activity.getColor(R.color.toolbar_background), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(0xFF1B3A1D, ((ColorDrawable) toolbar.getBackground()).getColor());
        store.stop();
    }
}
