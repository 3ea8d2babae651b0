/*
 * Robolectric tests for sound playback on the main screen: a page's play button, the many ways a
 * sound is stopped, the play_stop and skip_ahead controls, the zero-volume and error messages, and
 * how interstitial ads fit around play and pause. setUp hooks ShadowMediaPlayer so each
 * MediaPlayer the app creates is recorded in players in creation order, which lets a test read the
 * newest player's state. Every source reports a 60000 ms length, and raw descriptors become
 * "raw@<offset>" so a player's source can be matched to a resource. Screens drives the UI, and
 * tearDown undoes the ad fill flag and the descriptor transform before the next test.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.StandInAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ImageViewHolder;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Players in the order the app created them, so index 0 is the first sound started in a test;
     * each test gets a fresh list because JUnit builds a new instance per test.
     */
    private final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Every sound lasts a minute (the test reports its end); a raw sound is known by its place
        // in the app's resources.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The app never hands its players out, so this listener is the only way the tests see
        // them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Keying on the start offset gives each raw resource its own source, which the first test
        // compares with the offset of R.raw.animals_alpaka.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
    }

    @After
    public void tearDown() {
        // Only the loaded-ad test sets fill to true; resetting it keeps the other tests on the
        // no-ad path, and DataSource.reset drops the offset transform.
        StandInAdServer.fill = false;
        DataSource.reset();
    }

    /**
     * State of the newest player; throws IndexOutOfBoundsException if the app has created none
     * yet.
     */
    private ShadowMediaPlayer.State lastPlayer() {
        return players.get(players.size() - 1).getState();
    }

    /** The player controls show the stop state (not the play state). */
    private static boolean controlsShowStop(ImagesActivity activity) {
        // Both must hold: stop shown and play removed from layout, not merely hidden.
        return activity.findViewById(R.id.button_stop_playback).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.button_play_playback).getVisibility() == View.GONE;
    }

    @Test
    public void playButtonPlaysTheAnimalsSoundUntilItEnds() throws Exception {
        ImagesActivity activity = Screens.main();
        Screens.page(activity, 0).playButton.performClick();
        ShadowMediaPlayer first = players.get(0);
        assertEquals(STARTED, first.getState());
        // Row 0 must play the alpaka sound: its source has to equal the source built from that
        // resource's start offset.
        try (AssetFileDescriptor alpaka = activity.getResources().openRawResourceFd(R.raw.animals_alpaka)) {
            assertEquals(DataSource.toDataSource("raw@" + alpaka.getStartOffset()), first.getDataSource());
        }
        assertTrue(Screens.row(activity, 0).playing);
        assertTrue(controlsShowStop(activity));
        Screens.layout(activity); // the changed row binds its pages again in the next pass
        ImageViewHolder page = Screens.page(activity, 0);
        assertEquals(View.VISIBLE, page.pauseButton.getVisibility());
        assertEquals(View.GONE, page.playButton.getVisibility());

        // Playing another page stops the first.
        Screens.page(activity, 1).playButton.performClick();
        // Starting row 1 ends the first player instead of reusing it, so lastPlayer now reads
        // players.get(1).
        assertEquals(END, first.getState());
        assertFalse(Screens.row(activity, 0).playing);
        assertTrue(Screens.row(activity, 1).playing);
        assertEquals(STARTED, lastPlayer());

        // The sound's end clears the marks.
        players.get(1).invokeCompletionListener();
        assertEquals(END, lastPlayer());
        assertFalse(Screens.row(activity, 1).playing);
        assertTrue(activity.playingPositions.isEmpty());
        assertFalse(controlsShowStop(activity));
        // The row needs another layout pass before its play button is bound visible again.
        Screens.layout(activity);
        assertEquals(View.VISIBLE, Screens.page(activity, 1).playButton.getVisibility());
    }

    @Test
    public void pauseStopBackLeavingAndTheDeviceKeysStopTheSound() {
        ActivityController<ImagesActivity> controller =
                Screens.start(new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class));
        ImagesActivity activity = controller.get();
        // Eight stop paths in all: pause button, stop_fab, five device keys and the activity's
        // onPause; each loop pass starts row 0 again, so every path acts on a new player.
        List<Runnable> stops = new ArrayList<>(Arrays.asList(
                () -> Screens.page(activity, 0).pauseButton.performClick(),
                () -> activity.findViewById(R.id.stop_fab).performClick()));
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_CALL,
                KeyEvent.KEYCODE_ENDCALL, KeyEvent.KEYCODE_CAMERA}) {
            // Only ACTION_DOWN is sent; each lambda captures its own key from the loop.
            stops.add(() -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        }
        // Added last, so no click runs on the paused activity afterwards.
        stops.add(controller::pause);
        for (Runnable stop : stops) {
            Screens.page(activity, 0).playButton.performClick();
            assertEquals(STARTED, lastPlayer());
            stop.run();
            assertEquals(END, lastPlayer());
            assertFalse(Screens.row(activity, 0).playing);
            assertTrue(activity.playingPositions.isEmpty());
            assertFalse(controlsShowStop(activity));
        }
        // Back stopped the sound and did not also open the exit dialog.
        assertFalse(activity.isDialogShowing());
    }

    @Test
    public void skipAheadPlaysTheNextAnimalAndPlayStopPlaysOrStops() {
        ImagesActivity activity = Screens.main();
        View playStop = activity.findViewById(R.id.play_stop);
        View skipAhead = activity.findViewById(R.id.skip_ahead);
        // With nothing playing, play_stop plays the first animal on screen, and then stops it.
        playStop.performClick();
        assertTrue(Screens.row(activity, 0).playing);
        assertEquals(STARTED, lastPlayer());
        assertTrue(controlsShowStop(activity));
        playStop.performClick();
        assertEquals(END, lastPlayer());
        assertFalse(Screens.row(activity, 0).playing);
        assertFalse(controlsShowStop(activity));

        // skip_ahead starts with the first animal on screen, then goes on to the next one.
        skipAhead.performClick();
        assertTrue(Screens.row(activity, 0).playing);
        skipAhead.performClick();
        assertFalse(Screens.row(activity, 0).playing);
        assertTrue(Screens.row(activity, 1).playing);
        assertEquals(STARTED, lastPlayer());
        // Two ended players: the one play_stop stopped and row 0's, which the second skip_ahead
        // replaced; row 1's player is the third and still STARTED.
        assertEquals(2, players.stream().filter(p -> p.getState() == END).count());
    }

    @Test
    public void playingAtVolumeZeroShowsTheVolumeMessage() {
        ImagesActivity activity = Screens.main();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Screens.page(activity, 0).playButton.performClick();
        // A nonzero volume shows no message bar at all.
        assertNull(Screens.message(activity));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        Screens.page(activity, 1).playButton.performClick();
        // At volume 0 the message appears but playback still starts.
        assertEquals(activity.getString(R.string.volume_zero), Screens.message(activity));
        assertEquals(STARTED, lastPlayer());
    }

    @Test
    public void aSoundFailingWhilePlayingClearsTheMarksAndSaysSo() {
        ImagesActivity activity = Screens.main();
        Screens.page(activity, 0).playButton.performClick();
        assertTrue(Screens.row(activity, 0).playing);
        // The app ends the player, clears the row mark and stop controls, and shows the
        // un_recognized_exception text.
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(END, lastPlayer());
        assertFalse(Screens.row(activity, 0).playing);
        assertFalse(controlsShowStop(activity));
        assertEquals(activity.getString(R.string.un_recognized_exception), Screens.message(activity));
    }

    @Test
    public void withNoAdLoadedPlayAndPauseGoOnAndAReturningUserIsAskedToRateOncePerRun() {
        // The second start of the app, with the play and pause interstitials switched on.
        RuntimeEnvironment.getApplication().getSharedPreferences("ARpreferences", 0).edit()
                .putInt("runCnt", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putExtra("showTransInterstitial", true).putExtra("showAfterPauseInterstitial", true);
        ImagesActivity activity = Screens.start(intent).get();
        assertTrue(activity.showTransInterstitial && activity.showAfterPauseInterstitial);

        Screens.page(activity, 0).playButton.performClick();
        assertEquals(STARTED, lastPlayer());
        Screens.page(activity, 0).pauseButton.performClick();
        assertEquals(END, lastPlayer());
        // With no ad loaded, pause ends the sound and shows progressDialog as the newest dialog.
        assertTrue(activity.progressDialog.isShowing());
        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
        // Dismissed so the last check sees only what the second pause does.
        activity.progressDialog.dismiss();

        Screens.page(activity, 0).playButton.performClick();
        Screens.page(activity, 0).pauseButton.performClick();
        // The second play and pause in the same run open no dialog.
        assertFalse(activity.isDialogShowing());
    }

    @Test
    public void withAnAdLoadedPlayShowsItBeforeTheSoundAndPauseShowsTheNextInsteadOfTheRatingPrompt() {
        StandInAdServer.fill = true;
        RuntimeEnvironment.getApplication().getSharedPreferences("ARpreferences", 0).edit()
                .putInt("runCnt", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putExtra("showTransInterstitial", true).putExtra("showAfterPauseInterstitial", true);
        ImagesActivity activity = Screens.start(intent).get();
        Object ad = activity.interstitialAd;
        // With fill on, an ad is loaded by the time the activity has started.
        assertNotNull(ad);

        Screens.page(activity, 0).playButton.performClick();
        // No player yet: the click shows the ad and holds the sound back.
        assertTrue(players.isEmpty());
        Screens.idle(10); // the ad is closed
        assertEquals(STARTED, lastPlayer());
        assertTrue(Screens.row(activity, 0).playing);
        Object next = activity.interstitialAd;
        assertNotNull(next);
        // Showing the ad loads a new object in its place.
        assertNotSame(ad, next);

        Screens.page(activity, 0).pauseButton.performClick();
        assertEquals(END, lastPlayer());
        Screens.idle(10);
        // Pause shows the loaded ad and loads another; no rating dialog opens.
        assertNotSame(next, activity.interstitialAd);
        assertFalse(activity.isDialogShowing());
    }
}
