/*
 * Schedules and delivers a recurring fun-fact reminder. scheduleReminder reads the fun-fact
 * settings, works out the next start or end time that the repeat mode allows, and sets one alarm
 * clock aimed at this receiver, with the package name as its "reminder" extra. onReceive either
 * reschedules after boot or, for that alarm, builds a localized context, looks up the text of the
 * last shown fact, schedules the next alarm and posts a high-priority notification that opens
 * ImagesActivity. The alarm fires once, so the scheduleReminder call in onReceive keeps the
 * reminders repeating.
 */
package com.cydafen.animalringtones;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import unnamed.DialogUtils;
import unnamed.FunFactAlarmHandler;
import unnamed.FunFactConfigProvider;
import unnamed.FunFactSettings;
import unnamed.ReminderRepeat;
import unnamed.ShownFactStore;
import unnamed.StringDecryptor;

public class ReminderBroadcastReceiver extends BroadcastReceiver {
    public static final int NONE = 0;

    public ReminderBroadcastReceiver() {
        super();
    }

    public static boolean canScheduleExactAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Before Android 12, exact alarms need no special permission, so this reports true there
        // without asking AlarmManager.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms();
    }

    /**
     * Day numbers follow Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday; any other
     * number gives false.
     */
    public static boolean isDayEnabled(int day, FunFactSettings settings) {
        return (day == Calendar.SUNDAY && settings.sunday || // Sunday
                day == Calendar.MONDAY && settings.monday || // Monday
                day == Calendar.TUESDAY && settings.tuesday || // Tuesday
                day == Calendar.WEDNESDAY && settings.wednesday || // Wednesday
                day == Calendar.THURSDAY && settings.thursday || // Thursday
                day == Calendar.FRIDAY && settings.friday || // Friday
                day == Calendar.SATURDAY && settings.saturday); // Saturday
    }

    /**
     * Returns without scheduling, and without cancelling any earlier alarm, when exact alarms are
     * not allowed, when no unseen fun facts remain, or when the settings leave no usable day or
     * time.
     */
    public static void scheduleReminder(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            return;
        }

        if (!FunFactAlarmHandler.hasUnseenFunFacts(context)) {
            return;
        }

        FunFactSettings settings = new FunFactSettings(FunFactConfigProvider.loadSettings(context));
        // This check also guards the selected-days search below, which only ends once it finds an
        // enabled day.
        if (!settings.enabled || settings.repeat.equals(ReminderRepeat.SELECTED_DAYS) &&
                !settings.monday && !settings.tuesday && !settings.wednesday && !settings.thursday &&
                !settings.friday && !settings.saturday && !settings.sunday ||
                !settings.useStartTime && !settings.useEndTime) {
            return;
        }

        Calendar startTime, endTime;
        Calendar now = Calendar.getInstance();
        // Both times start as today's date at the configured hour and minute, with seconds
        // cleared; the day offset is added afterwards.
        startTime = (Calendar) now.clone();
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        startTime.set(Calendar.HOUR_OF_DAY, settings.startHour);
        startTime.set(Calendar.MINUTE, settings.startMinute);
        endTime = (Calendar) now.clone();
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);
        endTime.set(Calendar.HOUR_OF_DAY, settings.endHour);
        endTime.set(Calendar.MINUTE, settings.endMinute);

        // Stays at 1 for any repeat mode other than the three handled below.
        long additionalDays = 1;
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        if (settings.repeat.equals(ReminderRepeat.EVERYDAY)) {
            // The offset is zero days while a start or end time in use is still ahead today, and
            // one day otherwise. With a start of 09:00 and an end of 18:00, at 12:00 the end is
            // still ahead so the offset is 0; at 19:00 it becomes 1.
            additionalDays = settings.useStartTime && now.before(startTime) ||
                    settings.useEndTime && now.before(endTime) ? NONE : 1;
        }
        else if (settings.repeat.equals(ReminderRepeat.EVERY2DAYS)) {
            // Uses the same test as the daily case, but once today's times have passed the next
            // reminder comes two days later.
            additionalDays = settings.useStartTime && now.before(startTime) ||
                    settings.useEndTime && now.before(endTime) ? NONE : 2;
        }
        else if (settings.repeat.equals(ReminderRepeat.SELECTED_DAYS)) {
            int nextDay;
            // Starts the scan at tomorrow, wrapping Saturday (7) around to Sunday (1).
            nextDay = dayOfWeek + 1;
            if (nextDay > 7) {
                nextDay = 1;
            }
            // Find the next day enabled
            for (; nextDay <= 7 && !isDayEnabled(nextDay, settings); nextDay++) {
                if (nextDay == 7) nextDay = 0;
            }
            // Today is chosen when it is enabled and a time is still ahead. If today is the only
            // enabled day, the scan returns to it and the offset is a full week. Otherwise,
            // continuing the example, 2 < 4 gives 7 - 4 + 2 = 5, which is Wednesday to Monday.
            if (isDayEnabled(dayOfWeek, settings) &&
                    (settings.useStartTime && now.before(startTime) || settings.useEndTime && now.before(endTime)))
                additionalDays = NONE;
            else if (nextDay == dayOfWeek) additionalDays = 7; // Only one day enabled
            else if (nextDay > dayOfWeek) additionalDays = nextDay - dayOfWeek;
            else additionalDays = 7 - dayOfWeek + nextDay;
        }

        // Whole days are added as calendar days, so the wall-clock time stays across a
        // daylight-saving change.
        startTime.add(Calendar.DATE, (int) additionalDays);
        endTime.add(Calendar.DATE, (int) additionalDays);
        Calendar triggerTime = (Calendar) now.clone();
        // Continuing the daily example: at 12:00 the start is 09:00 today and already past, so the
        // alarm is set for 18:00 today. At 19:00 both times move to tomorrow, and 09:00 tomorrow
        // is chosen.
        if (settings.useStartTime) {
            // If the start time has already passed, the end time is used instead.
            triggerTime.setTimeInMillis(startTime.getTimeInMillis());
            if (now.after(triggerTime)) {
                triggerTime.setTimeInMillis(endTime.getTimeInMillis());
            }
        }
        else {
            triggerTime.setTimeInMillis(endTime.getTimeInMillis());
        }

        // The extra carries the package name that onReceive checks. The fixed request code 1007
        // with an equal intent gives a matching PendingIntent, so each call replaces the alarm set
        // before.
        Intent intent = new Intent(context, ReminderBroadcastReceiver.class);
        intent.putExtra("reminder",context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1007, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime.getTimeInMillis(), pendingIntent), pendingIntent);

        Log.i("Reminder  ", String.format(context.getString(R.string.reminder_scheduled) + ": %02d-%02d %02d:%02d",
                triggerTime.get(Calendar.MONTH) + 1, triggerTime.get(Calendar.DAY_OF_MONTH),
                triggerTime.get(Calendar.HOUR_OF_DAY), triggerTime.get(Calendar.MINUTE)));
    }

    @Override
    public final void onReceive(@NonNull Context context, @NonNull Intent receivedIntent) {
        String action = receivedIntent.getAction();
        // Alarms set through AlarmManager don't survive a reboot, so the boot broadcast only
        // reschedules and shows nothing.
        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            scheduleReminder(context);
            return;
        }

        String pkg = receivedIntent.getStringExtra("reminder");
        // Only intents carrying this package's name in the "reminder" extra produce a
        // notification; other intents have no effect.
        if (pkg != null && pkg.equals(context.getPackageName())) {
            Context localizedContext;
            // Only the language is kept, taken from the app's first chosen locale or else from the
            // device's current locale, so region variants are dropped when the notification
            // strings are resolved.
            LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
            if (!locales.isEmpty()) {
                String languageTag = locales.get(0).getLanguage();
                Configuration configuration = new Configuration();
                configuration.setLocale(Locale.forLanguageTag(languageTag));
                localizedContext = context.createConfigurationContext(configuration);
            } else {
                String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
                Configuration configuration = new Configuration();
                configuration.setLocale(Locale.forLanguageTag(currentLanguage));
                localizedContext = context.createConfigurationContext(configuration);
            }
            SplitCompat.install(localizedContext);

            if (FunFactAlarmHandler.isFunFactTimeDue(localizedContext)) {
                FunFactAlarmHandler.nextFunFactTime(localizedContext);
            }

            // The last element in the collection's iteration order is taken as the most recent
            // fact. An empty collection leaves the notification text empty.
            AbstractCollection<Integer> shownFacts = ShownFactStore.load(localizedContext);
            StringBuilder stringBuilder = new StringBuilder();
            if (!shownFacts.isEmpty()) {
                int lastId = NONE;
                for (Integer id : shownFacts) {
                    lastId = id;
                }

                // Each fact id spans 3 entries and each named array holds 12, so four ids share
                // one array. For example, id 5 gives start 15, array 1, entry 3.
                int start = lastId * 3;
                int arrayIndex = start / 12;
                int localIndex = start % 12;

                ArrayList<String> arrayNames = new ArrayList<>(
                        Arrays.asList(localizedContext.getResources().getStringArray(R.array.animals)));
                // An array index past the list, an array id of 0 or an entry index past the array
                // each leave the text empty instead of throwing.
                if (arrayIndex < arrayNames.size()) {
                    int arrayResId = DialogUtils.getIdentifier(arrayNames.get(arrayIndex), "array",
                            localizedContext.getPackageName());
                    if (arrayResId != NONE) {
                        TypedArray typedArray = localizedContext.getResources().obtainTypedArray(arrayResId);
                        if (localIndex < typedArray.length()) {

                            String decoded = StringDecryptor.decrypt(typedArray.getString(localIndex));

                            if (decoded == null) {
                                decoded = "Decoding text error!";
                            }

                            stringBuilder.append(decoded);
                        }
                        typedArray.recycle();
                    }
                }
                arrayNames.clear();
            }
            shownFacts.clear();

            // Scheduled again here because the alarm that sent this broadcast does not repeat.
            scheduleReminder(context); // Schedule the next reminder

            // No delay, then one second of vibration. The channel uses it on Android 8 and later,
            // and the builder below uses it on earlier versions.
            long[] vibrationPattern = new long[]{0L, 1000L};
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            // Create a NotificationChannel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A channel's sound and vibration can't be changed by the app once it exists, so
                // the channel is created only when missing and later runs reuse it.
                if (notificationManager.getNotificationChannel("AnimalRingtonesReminder") == null) {
                    NotificationChannel mChannel = new NotificationChannel("AnimalRingtonesReminder",
                            "ReminderNotify", NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription("");
                    mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
                    mChannel.enableLights(false);
                    mChannel.enableVibration(true);
                    mChannel.setVibrationPattern(vibrationPattern);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            Intent intent = new Intent(context, ImagesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(Intent.EXTRA_TEXT, "AnimalRingtonesReminder");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_CHANNEL_ID,  "AnimalRingtonesReminder");
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            }

            // Getting the intent with FLAG_CANCEL_CURRENT and then cancelling it drops any earlier
            // matching PendingIntent. The one-shot intent made next is therefore new, not one
            // already spent by a previous notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pendingIntent.cancel();

            pendingIntent = PendingIntent.getActivity(
                    context, NONE, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "AnimalRingtonesReminder");
            builder.setContentTitle(localizedContext.getString(R.string.reminder_fun_fact));
            builder.setContentText(localizedContext.getString(R.string.open_app_to_view_more));
            builder.setContentIntent(pendingIntent);
            builder.setOngoing(false);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setAutoCancel(true);
            // The action reuses the content intent, so tapping the body or the button opens the
            // same screen. Because that intent is one-shot, only the first tap works.
            builder.addAction(new NotificationCompat.Action(NONE,
                    localizedContext.getString(R.string.view_now), pendingIntent));
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(stringBuilder.toString());
            builder.setStyle(style);

            // On Android 8 and later, sound and vibration come from the channel; older versions
            // need them set on the notification itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.setVibrate(vibrationPattern);
            }
            builder.setSmallIcon(R.drawable.ic_notification);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_badge));
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_badge));
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            // The notification id is fixed, so each reminder replaces the previous one instead of
            // stacking.
            notificationManager.notify(11092003, builder.build());
        }
    }
}
