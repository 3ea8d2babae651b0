/*
 * Drives the main screen through Back presses with back(), which returns only a dialog that the
 * press newly showed. The "runCnt" and "rated" entries in "ARpreferences" decide whether the exit
 * dialog offers a rating and what its rate button does. focused() starts a screen and gives it
 * window focus, which is what brings up the info popup, and popupHideButton finds that popup among
 * every window root. The last test runs under Swedish with the reminder set up beforehand, then
 * checks the screen turns the reminder off.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.gms.ads.StandInAdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.FunFactConfigProvider;
import unnamed.FunFactSettings;

/**
 * The exit dialog on Back, with its rating offer, and the fun-fact info popup at the first window
 * focus.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    @After
    public void noAdFill() {
        // fill is static, so a test that sets it would otherwise leave ads filling for later
        // tests.
        StandInAdServer.fill = false;
    }

    /** Presses and releases the Back key on the screen; the dialog shown, or null. */
    private static Dialog back(ImagesActivity activity) {
        // Taken before the key so that a dialog that was already showing is not mistaken for a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.idle(100);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null when the press showed nothing new, as in picker mode where Back closes the screen
        // instead.
        return latest != before && latest != null && latest.isShowing() ? latest : null;
    }

    private static String message(ImagesActivity activity) {
        // The snackbar's text view is looked up in the decor view. It is null when no snackbar is
        // showing.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The main screen after the user gained its window. */
    private static ImagesActivity focused() {
        ActivityController<ImagesActivity> controller =
                Screens.start(new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class));
        // First window focus is what shows the info popup, so it is simulated before idling.
        controller.windowFocusChanged(true);
        Screens.idle(100);
        return controller.get();
    }

    /** The hide button of the info popup on screen, or null. */
    private static View popupHideButton(ImagesActivity activity) {
        // The popup is a separate window outside the activity's views, so every root known to the
        // window manager shadow is searched. isAttachedToWindow skips a popup that has been
        // removed.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View button = root.findViewById(R.id.popup_hide_button);
            if (button != null && button.isAttachedToWindow()) return button;
        }
        return null;
    }

    @Test
    public void backShowsTheExitDialogWhoseCloseEndsTheApp() {
        StandInAdServer.fill = true;
        // With showBannerAds and ad fill on, the banner, found by the progress_bar id, starts out
        // visible.
        ImagesActivity activity = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putExtra("showBannerAds", true)).get();
        View banner = activity.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Dialog exit = back(activity);
        // The banner is hidden while the exit dialog shows and comes back after it closes.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertTrue(exit instanceof AppCompatDialog);
        assertNotNull(exit.findViewById(R.id.exit_title));
        // First run: no rating offer, so the rate button closes too.
        assertEquals(View.GONE, exit.findViewById(R.id.exit_img).getVisibility());
        assertEquals(activity.getString(R.string.close), ((TextView) exit.findViewById(R.id.rate_select)).getText().toString());
        // The "later" button only closes the dialog and leaves the app running.
        exit.findViewById(R.id.later_select).performClick();
        Screens.idle(100);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, banner.getVisibility());
        exit = back(activity);
        // The close button ends the app.
        exit.findViewById(R.id.close_select).performClick();
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingIsOfferedFromTheSecondRunUntilTheAppIsRated() {
        Context app = RuntimeEnvironment.getApplication();
        // Written before the screen starts, so it counts as the second run and the rating offer
        // appears.
        app.getSharedPreferences("ARpreferences", 0).edit().putInt("runCnt", 1).commit();
        ImagesActivity activity = Screens.main();
        Dialog exit = back(activity);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_img).getVisibility());
        assertEquals(activity.getString(R.string.rate), ((TextView) exit.findViewById(R.id.rate_select)).getText().toString());
        // Rating sets "rated" even though no store app can open, in which case the
        // app_store_exception message shows.
        exit.findViewById(R.id.rate_select).performClick();
        Screens.idle(100);
        assertFalse(exit.isShowing());
        assertTrue(app.getSharedPreferences("ARpreferences", 0).getBoolean("rated", false));
        assertEquals(activity.getString(R.string.app_store_exception), message(activity));
        assertFalse(activity.isFinishing());
        // Rated: no more offer, and the relabelled button closes the app.
        exit = back(activity);
        assertEquals(View.GONE, exit.findViewById(R.id.exit_img).getVisibility());
        // Once rated, the rate button is relabelled and finishes the screen.
        exit.findViewById(R.id.rate_select).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogRatingImageAndIconOpenTheStore() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ARpreferences", 0).edit().putInt("runCnt", 1).commit();
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        // A browser activity registered for https VIEW intents lets the store links below resolve.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        ImagesActivity activity = Screens.main();
        Dialog exit = back(activity);
        // The icon opens the store link and leaves the dialog open.
        exit.findViewById(R.id.icon).performClick();
        assertEquals(Uri.parse(activity.getString(R.string.app_store_http_prefix_alt)),
                shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(exit.isShowing());
        // The rating image opens the store page for this package, closes the dialog and records
        // the app as rated.
        exit.findViewById(R.id.exit_img).performClick();
        assertEquals(Uri.parse(activity.getString(R.string.appstore_http_prefix_alt) + activity.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(exit.isShowing());
        assertTrue(app.getSharedPreferences("ARpreferences", 0).getBoolean("rated", false));
    }

    @Test
    public void backInPickerModeClosesWithoutAResult() {
        Intent picker = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                .setClass(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        ImagesActivity activity = Screens.start(picker).get();
        // In picker mode Back shows no exit dialog. It finishes with RESULT_CANCELED, so the
        // caller gets no ringtone.
        assertNull(back(activity));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void infoPopupShowsAtFirstFocusUntilItsHideButtonIsUsed() {
        ImagesActivity activity = focused();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fun_fact_fab).getVisibility());
        View hide = popupHideButton(activity);
        assertNotNull(hide);
        hide.performClick();
        Screens.idle(100);
        assertNull(popupHideButton(activity));
        // The default passed to getBoolean is true, so this passes only if the hide button
        // actually stored false under "FFHideInfo_en".
        assertFalse(activity.getSharedPreferences("ARpreferences", 0).getBoolean("FFHideInfo_en", true));
        // The fun-fact sheet opens instead.
        assertTrue(activity.funFactSheet.isShowing());
        // Hidden for good: the next start shows the button without the popup.
        ImagesActivity next = focused();
        assertEquals(View.VISIBLE, next.findViewById(R.id.fun_fact_fab).getVisibility());
        assertNull(popupHideButton(next));
    }

    @Test
    @Config(qualifiers = "sv")
    public void otherLanguagesHideTheFunFactButtonAndSwitchTheReminderOff() {
        Context app = RuntimeEnvironment.getApplication();
        FunFactSettings settings = FunFactConfigProvider.loadSettings(app);
        // The reminder is switched on and scheduled before the screen starts, so the test can see
        // the screen remove it.
        settings.enabled = true;
        FunFactConfigProvider.saveSettings(app, settings);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ReminderBroadcastReceiver.scheduleReminder(app);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        ImagesActivity activity = focused();
        assertEquals("sv", activity.language);
        assertEquals(View.GONE, activity.findViewById(R.id.fun_fact_fab).getVisibility());
        assertNull(popupHideButton(activity));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // FLAG_NO_CREATE returns null only when no matching pending intent exists, so the reminder
        // with request code 1007 was cancelled, not just taken off the alarm list.
        assertNull(PendingIntent.getBroadcast(app, 1007, new Intent(app, ReminderBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        // The reminder receiver is also disabled, so a boot broadcast cannot schedule it again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, ReminderBroadcastReceiver.class)));
        assertFalse(FunFactConfigProvider.loadSettings(app).enabled);
    }
}
