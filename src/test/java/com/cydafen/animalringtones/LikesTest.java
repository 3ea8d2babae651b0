/*
 * Robolectric tests that drive the like button on animal pages. Each test checks four things
 * together: the controller's liked list, the button's selected state, the list serialized to
 * likelist.dat, and whether the Likes tab is visible. Screens opens the main screen and finds its
 * pages and rows, and the two helpers read the saved file and the tab's visibility. Tests that
 * need earlier state write likelist.dat or preferences before the activity starts, because the
 * screen reads them while starting.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.airbnb.lottie.LottieDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ImageViewHolder;

@RunWith(RobolectricTestRunner.class)
public class LikesTest {
    /**
     * Deserializes the single object the app wrote to likelist.dat in its private files, so it can
     * be compared with a plain list; openFileInput throws if the file was never written.
     */
    private static Object savedLikes(Context context) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput("likelist.dat"))) {
            return in.readObject();
        }
    }

    /**
     * Returns View.GONE while nothing is liked and View.VISIBLE once anything is, as the
     * assertions below rely on.
     */
    private static int likesTab(ImagesActivity activity) {
        return activity.findViewById(R.id.radio_likes).getVisibility();
    }

    @Test
    public void likeButtonLikesAndUnlikesTheAnimalAndShowsTheLikesTab() throws Exception {
        ImagesActivity activity = Screens.main();
        assertEquals(View.GONE, likesTab(activity));
        // The page at position 1: one click both stores position 1 in memory and writes [1] to
        // disk, so the file is current before any restart.
        ImageViewHolder page = Screens.page(activity, 1);
        page.likeButton.performClick();
        assertEquals(Arrays.asList(1), activity.listController.likedIds);
        assertTrue(page.likeButton.isSelected());
        assertEquals(Arrays.asList(1), savedLikes(activity));
        assertEquals(View.VISIBLE, likesTab(activity));
        // The end of the like animation binds the row's pages again.
        assertTrue(Screens.row(activity, 1).changed);
        ((LottieDrawable) page.likeButton.getDrawable()).endAnimation();
        assertFalse(Screens.row(activity, 1).changed);

        // Fetched again because ending the animation rebound the row. This second click unlikes,
        // leaving an empty list in memory and on disk, and the tab hides again.
        page = Screens.page(activity, 1);
        page.likeButton.performClick();
        assertTrue(activity.listController.likedIds.isEmpty());
        assertFalse(page.likeButton.isSelected());
        assertEquals(new ArrayList<>(), savedLikes(activity));
        assertEquals(View.GONE, likesTab(activity));
    }

    @Test
    public void unlikingTheLastAnimalOnTheLikesTabFallsBackToAll() {
        ImagesActivity activity = Screens.main();
        Screens.page(activity, 0).likeButton.performClick();
        Screens.page(activity, 2).likeButton.performClick();
        activity.findViewById(R.id.radio_likes).performClick();
        // Liking positions 0 and 2 and opening Likes sets animalsType to 99 and narrows the list
        // to those two rows; the second row is the animal at position 2.
        assertEquals(99, activity.animalsType);
        assertEquals(2, Screens.adapter(activity).getItemCount());
        assertEquals(2, Screens.row(activity, 1).item.basePosition);

        // Unliking one keeps the tab with the other; unliking the last goes back to All.
        Screens.page(activity, 1).likeButton.performClick();
        assertEquals(99, activity.animalsType);
        assertEquals(1, Screens.adapter(activity).getItemCount());
        Screens.page(activity, 0).likeButton.performClick();
        // Leaving the Likes tab sets animalsType to 98 and reloads the full list of 190 rows.
        assertEquals(98, activity.animalsType);
        assertEquals(190, Screens.adapter(activity).getItemCount());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_all)).isChecked());
        assertEquals(View.GONE, likesTab(activity));
    }

    @Test
    public void likesComeBackAfterARestartWithoutPositionsThatNoLongerExist() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("likelist.dat", 0))) {
            // With 190 rows, valid positions run from 0 to 189, so 190 and 4000 are dropped on
            // load and only 2 survives.
            out.writeObject(new ArrayList<>(Arrays.asList(2, 190, 4000)));
        }
        ImagesActivity activity = Screens.main();
        assertEquals(Arrays.asList(2), activity.listController.likedIds);
        assertEquals(View.VISIBLE, likesTab(activity));
        assertTrue(Screens.page(activity, 2).likeButton.isSelected());
        assertFalse(Screens.page(activity, 1).likeButton.isSelected());
    }

    @Test
    public void withNoAdLoadedALikeNotAnUnlikeAsksAReturningUserToRate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A run count of 1 marks a returning user. Position 0 is pre-liked, so the first click
        // below is an unlike and the second is a like.
        context.getSharedPreferences("ARpreferences", 0).edit().putInt("runCnt", 1).commit();
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("likelist.dat", 0))) {
            out.writeObject(new ArrayList<>(Arrays.asList(0)));
        }
        ImagesActivity activity = Screens.start(new Intent(context, ImagesActivity.class)
                .putExtra("showAfterLikeInterstitial", true)).get();
        // The unlike opens no dialog. The like that follows opens the progress dialog, which the
        // request extra asked for after a like.
        Screens.page(activity, 0).likeButton.performClick();
        assertFalse(activity.isDialogShowing());
        Screens.page(activity, 0).likeButton.performClick();
        assertTrue(activity.progressDialog.isShowing());
    }
}
