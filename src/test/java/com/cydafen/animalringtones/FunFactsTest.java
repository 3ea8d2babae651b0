/*
 * Tests the fun-fact sheet, its reminder settings dialog and the reminder alarm through real
 * clicks and broadcasts. setUp allows exact alarms by default, and individual tests switch that
 * off to cover the permission paths. Writing 0 to "mstk" and then pausing and resuming the screen
 * makes another fact due, which several tests use to add pages to the sheet. reminderTime saves a
 * set of settings, schedules the reminder and consumes the resulting alarm, so checks in a row
 * stay independent. Firing the alarm posts notification 11092003, and its saved content intent is
 * reused to open the screen.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.widget.TextView;

import java.util.Calendar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.BottomSheetController;
import unnamed.FunFactAlarmHandler;
import unnamed.FunFactConfigProvider;
import unnamed.FunFactSettings;
import unnamed.ReminderRepeat;
import unnamed.ShownFactStore;

@RunWith(RobolectricTestRunner.class)
public class FunFactsTest {
    private Context app;
    private AlarmManager alarms;
    private NotificationManager notifications;
    private ComponentName receiver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        receiver = new ComponentName(app, ReminderBroadcastReceiver.class);
        // A static switch, set in every setUp so that a test which turned it off does not affect
        // the next one.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private ActivityController<ImagesActivity> mainShown(Intent intent) {
        ActivityController<ImagesActivity> controller = Screens.start(intent);
        // Window focus is needed for the first-focus behaviour, the same as in ExitDialogTest.
        controller.windowFocusChanged(true);
        Screens.idle(100);
        return controller;
    }

    private ActivityController<ImagesActivity> mainShown() {
        return mainShown(new Intent(app, ImagesActivity.class));
    }

    private static FunFactConfigProvider openSettings(ImagesActivity activity) {
        // Idling after each click lets the sheet exist before its settings button is looked up,
        // and lets the dialog open before its field is read.
        activity.findViewById(R.id.fun_fact_fab).performClick();
        Screens.idle(100);
        activity.funFactSheet.findViewById(R.id.ff_settings).performClick();
        Screens.idle(100);
        return activity.reminderSettingsDialog;
    }

    private void remindersOn() {
        // Starts from default settings with only enabled switched on, saved without going through
        // the dialog.
        FunFactSettings settings = new FunFactSettings();
        settings.enabled = true;
        FunFactConfigProvider.saveSettings(app, settings);
    }

    /** Fires the scheduled reminder alarm as the system would. */
    private void fireReminder() {
        // peek leaves the alarm in place, and fireAlarm then delivers its pending intent to the
        // receiver.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        Screens.idle(10);
    }

    @Test
    public void funFactButtonOpensTheSheetWhoseSettingsSwitchTheReminderOnAndOff() {
        ImagesActivity activity = mainShown().get();
        FunFactConfigProvider settings = openSettings(activity);
        BottomSheetController sheet = activity.funFactSheet;
        assertTrue(sheet.isShowing());
        // The first fact is due at once, so the sheet opens on it.
        assertEquals(1, sheet.recyclerView.getAdapter().getItemCount());
        assertTrue(settings.isShowing());

        // The first click switches the reminder on: it saves enabled, enables the receiver
        // component and schedules the alarm.
        settings.enableButton.performClick();
        assertTrue(FunFactConfigProvider.loadSettings(app).enabled);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // 1007 is the same request code ExitDialogTest uses to look the reminder up.
        assertEquals(1007, shadowOf(alarm.operation).getRequestCode());
        // Picking a radio option saves the repeat at once, without any confirm step.
        settings.findViewById(R.id.ff_every2days).performClick();
        assertEquals(ReminderRepeat.EVERY2DAYS, FunFactConfigProvider.loadSettings(app).repeat);

        // The second click switches it off: the alarm is cancelled and the receiver is disabled
        // again.
        settings.enableButton.performClick();
        assertFalse(FunFactConfigProvider.loadSettings(app).enabled);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    @Test
    public void firedReminderPostsTheFactNotificationAndSchedulesTheNextOne() {
        remindersOn();
        ReminderBroadcastReceiver.scheduleReminder(app);
        fireReminder();

        Notification notification = shadowOf(notifications).getNotification(11092003);
        assertEquals("AnimalRingtonesReminder", notification.getChannelId());
        assertEquals(app.getString(R.string.reminder_fun_fact), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Decoding text error!", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(app.getString(R.string.view_now), notification.actions[0].title.toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The content intent carries the channel id as EXTRA_TEXT. Opening the screen with this
        // intent shows the sheet, as the next test shows.
        assertEquals("AnimalRingtonesReminder", open.getStringExtra(Intent.EXTRA_TEXT));
        // Firing the alarm records the fact it showed.
        assertEquals(1, ShownFactStore.load(app).size());
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // A reboot clears the alarms; the boot broadcast sets it again.
        alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);
        // The boot broadcast reaches the receiver, which schedules again under the same request
        // code.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Screens.idle(10);
        assertEquals(1007, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void openingFromTheNotificationShowsTheSheetOnce() {
        remindersOn();
        ReminderBroadcastReceiver.scheduleReminder(app);
        fireReminder();
        Intent open = shadowOf(shadowOf(notifications).getNotification(11092003).contentIntent).getSavedIntent();

        ActivityController<ImagesActivity> controller = mainShown(open);
        ImagesActivity activity = controller.get();
        assertTrue(activity.funFactSheet.isShowing());
        // Opening from the notification also clears it.
        assertEquals(0, shadowOf(notifications).size());
        activity.funFactSheet.dismiss();
        // After dismissing, a plain resume does not reopen the sheet, and the field is left null.
        controller.pause().resume();
        Screens.idle(100);
        assertNull(activity.funFactSheet);

        // A running screen brought forward by the notification opens it too.
        controller.pause().newIntent(open).resume();
        Screens.idle(100);
        assertTrue(activity.funFactSheet.isShowing());
    }

    @Test
    public void dueFactBadgesTheButtonAndOpeningTheSheetClearsIt() {
        ImagesActivity activity = mainShown().get();
        MyExtendedFloatingActionButton button = activity.findViewById(R.id.fun_fact_fab);
        // One due fact shows a badge of 1, and opening the sheet removes the badge entirely.
        assertEquals(1, button.badgeOverlay.getNumber());
        button.performClick();
        Screens.idle(100);
        assertNull(button.badgeOverlay);
    }

    @Test
    public void rotationReopensTheSheetAtItsPageAndTheSettingsWithTheirValues() {
        ActivityController<ImagesActivity> controller = mainShown();
        ImagesActivity activity = controller.get();
        activity.findViewById(R.id.fun_fact_fab).performClick();
        Screens.idle(100);
        // A second fact falls due; then back to the first one with the arrow.
        app.getSharedPreferences("ARpreferences", 0).edit().putLong("mstk", 0L).commit();
        // Pausing and resuming makes the screen check for due facts and add the new one to the
        // open sheet.
        controller.pause().resume();
        Screens.idle(100);
        BottomSheetController sheet = activity.funFactSheet;
        sheet.findViewById(R.id.ff_left_button).performClick();
        // Allows the page scroll to finish before the title is read.
        Screens.idle(1000);
        assertEquals("1 / 2", ((TextView) sheet.findViewById(R.id.ff_title)).getText().toString());
        sheet.findViewById(R.id.ff_settings).performClick();
        FunFactConfigProvider settings = activity.reminderSettingsDialog;
        settings.findViewById(R.id.ff_every2days).performClick();

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the change the same activity object holds a new sheet and a new dialog, still on
        // page "1 / 2" and with every 2 days checked.
        controller.configurationChange(landscape);
        Screens.idle(100);
        assertNotSame(sheet, activity.funFactSheet);
        assertEquals("1 / 2", ((TextView) activity.funFactSheet.findViewById(R.id.ff_title)).getText().toString());
        assertNotSame(settings, activity.reminderSettingsDialog);
        assertTrue(activity.reminderSettingsDialog.isShowing());
        assertTrue(((android.widget.RadioButton) activity.reminderSettingsDialog.findViewById(R.id.ff_every2days)).isChecked());
    }

    @Test
    public void switchingOnAsksForTheNotificationPermissionFirst() {
        // With notifications disabled, switching on must ask for permission first.
        shadowOf(notifications).setNotificationsEnabled(false);
        ImagesActivity activity = mainShown().get();
        FunFactConfigProvider settings = openSettings(activity);
        settings.enableButton.performClick();
        // The switch stays off and no alarm is set until permission arrives.
        assertFalse(settings.enableButton.isChecked());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The request dialog is stored in the progressDialog field.
        AlertDialog ask = (AlertDialog) activity.progressDialog;
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission is requested with code 33, and the results below are delivered under the
        // same code.
        assertEquals(33, request.requestCode);

        // Refused: the code's message. Granted: the reminder goes on.
        activity.onRequestPermissionsResult(33, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Screens.idle(100);
        assertEquals(activity.getString(R.string.notifications_off),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // Notifications are enabled before the grant is delivered, to match what the system
        // reports after a grant.
        shadowOf(notifications).setNotificationsEnabled(true);
        activity.onRequestPermissionsResult(33, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(settings.enableButton.isChecked());
        assertTrue(FunFactConfigProvider.loadSettings(app).enabled);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void untickingTheOnlyTimeRemovesTheAlarm() {
        FunFactConfigProvider settings = openSettings(mainShown().get());
        settings.enableButton.performClick();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The end time is off by default, so no time is left.
        settings.findViewById(R.id.ff_use_start).performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void allowingExactAlarmsOnTheSystemPageSchedulesTheReminderOnTheReturn() {
        // With exact alarms refused, switching on opens the system page instead of scheduling.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        ActivityController<ImagesActivity> controller = mainShown();
        openSettings(controller.get()).enableButton.performClick();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        controller.pause();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // On return, resume finds the permission allowed and schedules the reminder.
        controller.resume();
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    /** The time the reminder alarm is set for with these settings, or null when none is set. */
    private Long reminderTime(FunFactSettings settings) {
        FunFactConfigProvider.saveSettings(app, settings);
        ReminderBroadcastReceiver.scheduleReminder(app);
        // getNextScheduledAlarm removes the alarm it returns, so a later call that schedules
        // nothing yields null instead of this alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        return alarm == null ? null : alarm.triggerAtTime;
    }

    /**
     * Sets exactly the flag matching day. Calendar weekdays run from SUNDAY = 1 to SATURDAY = 7,
     * so a day of 0 clears all seven.
     */
    private static void onlyDay(FunFactSettings s, int day) {
        s.monday = day == Calendar.MONDAY;
        s.tuesday = day == Calendar.TUESDAY;
        s.wednesday = day == Calendar.WEDNESDAY;
        s.thursday = day == Calendar.THURSDAY;
        s.friday = day == Calendar.FRIDAY;
        s.saturday = day == Calendar.SATURDAY;
        s.sunday = day == Calendar.SUNDAY;
    }

    @Test
    public void reminderTimeFollowsTheRepeatTheDaysAndTheTimes() {
        // Start and end at midnight, which has always passed today.
        FunFactSettings s = new FunFactSettings();
        s.enabled = true;
        s.startHour = 0;
        s.endHour = 0;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // midnight is today's 00:00 in milliseconds, and day is 24 x 3600 x 1000 = 86400000.
        long midnight = today.getTimeInMillis(), day = 86400000L;
        int weekday = today.get(Calendar.DAY_OF_WEEK);

        // With the default repeat the next midnight is tomorrow: midnight + 86400000.
        assertEquals(Long.valueOf(midnight + day), reminderTime(s));
        s.repeat = ReminderRepeat.EVERY2DAYS;
        // Every two days skips to the day after tomorrow: midnight + 172800000.
        assertEquals(Long.valueOf(midnight + 2 * day), reminderTime(s));
        s.repeat = ReminderRepeat.SELECTED_DAYS;
        onlyDay(s, weekday);
        // With only today selected and today's midnight already past, the next one is a week away:
        // midnight + 7 days.
        assertEquals(Long.valueOf(midnight + 7 * day), reminderTime(s));
        // weekday % 7 + 1 is tomorrow's weekday and wraps Saturday round to Sunday: 7 % 7 + 1 = 1.
        onlyDay(s, weekday % 7 + 1);
        assertEquals(Long.valueOf(midnight + day), reminderTime(s));
        onlyDay(s, 0);
        // With no day selected, no alarm is set.
        assertNull(reminderTime(s));
        s.repeat = ReminderRepeat.EVERYDAY;
        s.useStartTime = false;
        s.useEndTime = true;
        // The end time alone still gives a time, tomorrow at 00:00. With neither time in use there
        // is none.
        assertEquals(Long.valueOf(midnight + day), reminderTime(s));
        s.useEndTime = false;
        assertNull(reminderTime(s));

        // Without the exact-alarm permission nothing is set, and switching on asks for it.
        s.useStartTime = true;
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // Exact alarms refused: nothing is scheduled even though the settings are valid.
        assertNull(reminderTime(s));
        // Saved as off so that the click in the dialog switches it on.
        s.enabled = false;
        FunFactConfigProvider.saveSettings(app, s);
        ImagesActivity activity = mainShown().get();
        openSettings(activity).enableButton.performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void sheetTakesInEachFactAsItFallsDueUntilAllAreShown() {
        ActivityController<ImagesActivity> controller = mainShown();
        ImagesActivity activity = controller.get();
        activity.findViewById(R.id.fun_fact_fab).performClick();
        Screens.idle(100);
        BottomSheetController sheet = activity.funFactSheet;
        // Eleven more facts fall due one after the other, then the time comes with none left.
        for (int i = 0; i < 12; i++) {
            // Each round makes another fact due, and pause/resume takes it into the sheet. The
            // last round finds none left, so the count stays at 12.
            app.getSharedPreferences("ARpreferences", 0).edit().putLong("mstk", 0L).commit();
            controller.pause().resume();
            Screens.idle(50);
        }
        assertEquals(12, sheet.recyclerView.getAdapter().getItemCount());
        // The set removes duplicates, so 12 here means 12 different facts were recorded.
        assertEquals(12, new java.util.HashSet<>(ShownFactStore.load(app)).size());
        assertEquals("12 / 12", ((TextView) sheet.findViewById(R.id.ff_title)).getText().toString());
        // With every fact shown none falls due any more, and no reminder is set.
        assertFalse(FunFactAlarmHandler.isFunFactTimeDue(app));
        remindersOn();
        // With every fact shown, enabled settings still schedule no alarm.
        assertNull(reminderTime(FunFactConfigProvider.loadSettings(app)));
    }

    @Test
    public void badgeStaysOffWhenNothingIsNewAndComesBackWithANotification() {
        ActivityController<ImagesActivity> controller = mainShown();
        ImagesActivity activity = controller.get();
        MyExtendedFloatingActionButton button = activity.findViewById(R.id.fun_fact_fab);
        button.performClick();
        Screens.idle(100);
        activity.funFactSheet.dismiss();
        // Resuming after the sheet was dismissed with nothing new keeps the badge off.
        controller.pause().resume();
        Screens.idle(100);
        assertNull(button.badgeOverlay);

        remindersOn();
        ReminderBroadcastReceiver.scheduleReminder(app);
        fireReminder();
        controller.pause().resume();
        Screens.idle(100);
        // The fired reminder brings the badge back with 1. Resuming the screen also removed the
        // posted notification.
        assertEquals(1, button.badgeOverlay.getNumber());
        assertEquals(0, shadowOf(notifications).size());
    }
}
