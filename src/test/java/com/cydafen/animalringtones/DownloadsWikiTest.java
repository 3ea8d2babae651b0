/*
 * Tests that each row's extra pages fetch their picture and sound from a local store server and
 * that the wiki button opens and closes its web panel. setUp makes a fresh temporary folder,
 * starts a SoundStoreServer on it and writes its URL into the "ARpreferences" preferences, all
 * before any screen starts. It also hooks every MediaPlayer shadow into the players list, so tests
 * can check what was played. Background downloads finish off the test thread, so tests poll with
 * waitFor and run the main looper while they wait. tearDown stops the server, clears the static ad
 * fill flag and restores the default locale.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.StandInAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import soundstore.SoundStoreServer;
import unnamed.ImageViewHolder;
import unnamed.ListController;
import unnamed.PictureLoadTask;
import unnamed.AnimalRowHolder;

@RunWith(RobolectricTestRunner.class)
public class DownloadsWikiTest {
    /**
     * Filled by the create listener in setUp in creation order, so index 0 is the first player the
     * app made and an empty list means nothing was played.
     */
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Captured when the test object is built, before any test runs, so tearDown can restore it
     * after the wiki test switches to Japanese.
     */
    private final Locale locale = Locale.getDefault();
    private File store;
    private SoundStoreServer server;

    @Before
    public void setUp() throws IOException {
        // MediaInfo(60000, 0) gives every data source a 60 s duration and no preparation delay, so
        // a prepared player can reach STARTED at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A new folder for each test means files stocked by one test never appear in another
        // test's store.
        store = Files.createTempDirectory("store").toFile();
        server = startStore(store);
    }

    @After
    public void tearDown() {
        // server always holds the latest started instance, because the network test replaces it
        // after stopping the first one.
        server.stop();
        // fill is static and outlives a test, so it is reset here after the wiki test sets it to
        // true.
        StandInAdServer.fill = false;
        Locale.setDefault(locale);
    }

    private static SoundStoreServer startStore(File folder) throws IOException {
        SoundStoreServer started = SoundStoreServer.start(folder);
        // commit() writes at once, so a screen started later in the same test reads this server's
        // URL. A restart writes the new server's url() again.
        RuntimeEnvironment.getApplication().getSharedPreferences("ARpreferences", 0).edit()
                .putString("storeUrl", started.url()).commit();
        return started;
    }

    /** Puts the alpaca's page 1 (row 0) in the store: its picture and its sound. */
    private void stockAlpakaPage1() throws IOException {
        // The bundled PNG is served under the .jpg name the app asks for, and the ".ogg" copy
        // provides the sound.
        Files.copy(Paths.get("src/main/res/drawable-nodpi/animals_alpaka.png"), new File(store, "animals_alpaka_1.jpg").toPath());
        Files.copy(Paths.get("src/main/res/raw/animals_alpaka.ogg"), new File(store, "animals_alpaka_1.ogg").toPath());
    }

    private static AnimalRowHolder row(ImagesActivity activity, int row) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so a
        // layout pass comes first.
        Screens.layout(activity);
        return (AnimalRowHolder) Screens.list(activity).findViewHolderForAdapterPosition(row);
    }

    /** Swipes the first row on to its page 1. */
    private static ImageViewHolder swipeToPage1(ImagesActivity activity) {
        // Page 1 is the first page that is not bundled with the app, so showing it starts a
        // download.
        row(activity, 0).recyclerView.smoothScrollToPosition(1);
        Screens.idle(1000);
        // An extPosition of 1 confirms the scroll settled on page 1 before its holder is read.
        assertEquals(1, Screens.row(activity, 0).item.extPosition);
        return Screens.page(activity, 0);
    }

    /** Waits for the downloads running in the background and their results on the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries up to 250 times with a 20 ms sleep each time, about 5 s in all. The sleep lets the
        // background work progress, and idling the main looper runs the results it posted.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false when the time runs out.
        assertTrue(done.getAsBoolean());
    }

    /** The page shows a picture and no error. */
    private static boolean showsPicture(ImageViewHolder page) {
        // The error picture is also a BitmapDrawable, as the missing-file test shows, so the
        // hidden error text is what tells a real picture apart.
        return page.photo.getDrawable() instanceof BitmapDrawable && page.errorText.getVisibility() == View.GONE;
    }

    @Test
    public void aDownloadablePageShowsItsPictureAndPlaysItsSoundFromTheStore() throws Exception {
        stockAlpakaPage1();
        ImagesActivity activity = Screens.main();
        // Page 0 is bundled; proportions gives the alpaca two more.
        assertEquals(3, row(activity, 0).recyclerView.getAdapter().getItemCount());
        ImageViewHolder page = swipeToPage1(activity);
        File picture = new File(activity.getFilesDir(), "animals_alpaka_1.jpg");
        waitFor(() -> showsPicture(page));
        // Equal lengths show that the whole store file was saved under the app's files folder.
        assertEquals(new File(store, "animals_alpaka_1.jpg").length(), picture.length());

        page.playButton.performClick();
        // A player appears only after the sound has downloaded, so this also waits for that
        // download.
        waitFor(() -> !players.isEmpty());
        File sound = new File(activity.getFilesDir(), "animals_alpaka_1.ogg");
        assertEquals(new File(store, "animals_alpaka_1.ogg").length(), sound.length());
        // The player reads the local copy, not the store URL.
        assertEquals(DataSource.toDataSource(sound.getPath()), players.get(0).getDataSource());
        assertEquals(STARTED, players.get(0).getState());
        assertTrue(Screens.row(activity, 0).playing);

        // The picture is downloaded once: shown again, it needs no store.
        server.stop();
        // Rebinding every page with the server stopped shows that the picture now comes from the
        // saved copy.
        Screens.adapter(activity).notifyDataSetChanged();
        assertTrue(showsPicture(Screens.page(activity, 0)));
    }

    @Test
    public void aSetAsChoiceOfADownloadablePageDownloadsItsSoundThenSetsIt() throws Exception {
        stockAlpakaPage1();
        ImagesActivity activity = Screens.main();
        swipeToPage1(activity).ringtoneButton.performClick();
        // A layout pass makes the overlay buttons that the ringtone button revealed reachable
        // through the page holder.
        Screens.layout(activity);
        Screens.page(activity, 0).overlayNotificationButton.performClick(); // as the notification sound
        // setAsType is set only once the sound has downloaded, so the test waits on it rather than
        // on the click.
        waitFor(() -> activity.setAsType == RingtoneManager.TYPE_NOTIFICATION);
        assertTrue(new File(activity.getFilesDir(), "animals_alpaka_1.ogg").length() > 0);
        assertEquals(0, activity.ringtonePosition.basePosition);
        assertEquals(1, activity.ringtonePosition.extPosition);
        // Choosing "set as" downloads the sound without playing it.
        assertTrue(players.isEmpty());
    }

    @Test
    public void aPictureTaskWhoseScreenWasCollectedEndsWithoutLoading() throws Exception {
        stockAlpakaPage1();
        ImagesActivity activity = Screens.main();
        ImageViewHolder page = Screens.page(activity, 0);
        ListController controller = activity.listController;
        // The task is built by hand with a 100 x 100 size and the controller's cache and region,
        // outside any page binding.
        PictureLoadTask task = new PictureLoadTask(activity, page.photo, "animals_alpaka_1.jpg", page.errorText,
                100, 100, controller.cache, controller.region);
        task.a.clear(); // the finished screen is gone before the background work starts
        assertNull(task.a());
        // With no file written, the task did no download at all.
        assertFalse(new File(activity.getFilesDir(), "animals_alpaka_1.jpg").exists());
    }

    @Test
    public void filesMissingFromTheStoreShowTheErrorPictureAndTheNotFoundMessages() throws Exception {
        // Nothing is stocked, so the store has neither file for page 1.
        ImagesActivity activity = Screens.main();
        ImageViewHolder page = swipeToPage1(activity);
        waitFor(() -> page.errorText.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_picture_not_found), page.errorText.getText().toString());
        // The error picture is recognised by the resource id its bitmap was decoded from.
        assertEquals(R.drawable.error_loading_picture,
                shadowOf(((BitmapDrawable) page.photo.getDrawable()).getBitmap()).getCreatedFromResId());
        // A failed download leaves no file behind, so later views of the page retry instead of
        // showing a broken file.
        assertFalse(new File(activity.getFilesDir(), "animals_alpaka_1.jpg").exists());

        page.playButton.performClick();
        waitFor(() -> activity.getString(R.string.error_file_not_found).equals(Screens.message(activity)));
        assertTrue(players.isEmpty());
        // The row is not marked as playing when its sound could not be fetched.
        assertFalse(Screens.row(activity, 0).playing);
        assertFalse(new File(activity.getFilesDir(), "animals_alpaka_1.ogg").exists());
    }

    @Test
    public void withoutNetworkAPageSaysSoAndTheNetworksReturnLoadsIt() throws Exception {
        // Stopped before the screen starts, so the first picture load cannot reach the store.
        server.stop();
        ImagesActivity activity = Screens.main();
        ImageViewHolder page = swipeToPage1(activity);
        waitFor(() -> page.errorText.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_picture_network), page.errorText.getText().toString());

        // The network goes and comes back, and the store with it.
        stockAlpakaPage1();
        // Reassigned so tearDown stops this new server.
        server = startStore(store);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // A disconnect broadcast followed by a connect broadcast, each delivered by idling the
        // main looper. The reload is expected after the second one.
        for (boolean connected : new boolean[]{false, true}) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true,
                    connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> showsPicture(Screens.page(activity, 0)));
        assertTrue(new File(activity.getFilesDir(), "animals_alpaka_1.jpg").length() > 0);
    }

    @Test
    public void wikiButtonOpensTheAnimalsWikiPanelAndBackOrTheCloseButtonClosesIt() {
        // With the wiki interstitial on and an ad loaded, closing the panel shows the ad.
        StandInAdServer.fill = true;
        // The extra switches on the interstitial after the wiki panel, and fill lets an ad load.
        ImagesActivity activity = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putExtra("showAfterWikiInterstitial", true)).get();
        View panel = activity.findViewById(R.id.webview_layout);
        // Runs twice on the same panel: the first time it closes with the Back key, the second
        // time with the close button.
        for (int close = 0; close < 2; close++) {
            row(activity, 0).wikiButton.performClick();
            WebView web = activity.findViewById(R.id.webview);
            String url = shadowOf(web).getLastLoadedUrl();
            // The URL loaded into the web view is the row's description value.
            assertEquals(Screens.row(activity, 0).description, url);
            assertTrue(activity.findViewById(R.id.waitWebView).isShown());
            // The page has loaded: the progress goes and the panel shows.
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            assertEquals(View.GONE, activity.findViewById(R.id.waitWebView).getVisibility());
            assertEquals(View.VISIBLE, panel.getVisibility());

            // Kept to compare with the field after closing, when a new ad must have replaced it.
            Object ad = activity.interstitialAd;
            assertNotNull(ad);
            if (close == 0) {
                // Only ACTION_DOWN is sent, so the panel closes on the key press itself.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                activity.findViewById(R.id.close_webview).performClick();
            }
            // Gives the closing animation time to end, which the animating check below depends on.
            Screens.idle(1000);
            assertEquals(View.GONE, panel.getVisibility());
            assertFalse(activity.animating);
            assertNotSame(ad, activity.interstitialAd); // shown, and the next one loaded
            assertFalse(activity.isDialogShowing());
        }
    }

    @Test
    public void wikiButtonShowsOnlyForAnimalsWithAWikiPageInALanguageWithWikiPages() {
        ImagesActivity activity = Screens.main();
        // Scrolling first creates row 9 so it can be inspected.
        Screens.list(activity).scrollToPosition(9);
        // Row 9 has "-" as its description and no wiki button, while row 8 next to it has one.
        assertEquals("-", Screens.row(activity, 9).description);
        assertEquals(View.GONE, row(activity, 9).wikiButton.getVisibility());
        assertEquals(View.VISIBLE, row(activity, 8).wikiButton.getVisibility());

        // A new screen under Japanese shows no wiki button even on row 0. tearDown restores the
        // locale.
        Locale.setDefault(Locale.JAPANESE);
        activity = Screens.main();
        assertEquals(View.GONE, row(activity, 0).wikiButton.getVisibility());
    }
}
