/*
 * Robolectric checks of the app's start. The application object exists with its app-open ad
 * manager and libraries loaded, and its activity callbacks track the current activity. The splash
 * draws edge to edge. A splash launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT into a task it does
 * not root finishes during create.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import unnamed.LibraryLoader;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsWithItsAdsManagerAndLibraries() {
        AnimalRingtones app = (AnimalRingtones) RuntimeEnvironment.getApplication();
        assertNotNull(app.appOpenAdManager);
        assertTrue(LibraryLoader.loaded);
        // The activity callbacks are registered: a started activity becomes the current one.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertSame(splash, app.currentActivity);
        // App-open ads stay off until switched on.
        assertFalse(app.appOpenAdsEnabled);
    }

    @Test
    public void splashDrawsEdgeToEdge() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // mDecorFitsSystemWindows is a private window field read by reflection; false means the
        // content draws behind the system bars.
        assertFalse((Boolean) ReflectionHelpers.getField(splash.getWindow(), "mDecorFitsSystemWindows"));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void launcherTapOnARunningTaskClosesTheNewSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, intent);
        // Set before create, because the check that finishes the splash runs during create.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
    }
}
