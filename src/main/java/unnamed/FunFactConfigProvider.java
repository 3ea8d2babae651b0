/*
 * The constructor loads the saved settings, and onCreate fills the controls through bind. Each
 * control's listener copies its new value into the held settings and calls saveAndSchedule. bind
 * raises the binding flag while it sets the controls, so the change events it causes are ignored
 * and nothing is saved from them. When notifications are not allowed, the enable switch is set
 * back to off and the activity is asked for the permission. saveAndSchedule writes the settings
 * first and cancels any earlier reminder alarm. It then either enables the receiver and schedules
 * a new reminder, or disables the receiver.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDialog;

import com.cydafen.animalringtones.BaseAdActivity;
import com.cydafen.animalringtones.R;
import com.cydafen.animalringtones.ReminderBroadcastReceiver;

import java.util.Locale;

/**
 * The fun-fact reminder settings: on or off, every day, every two days or on chosen weekdays, and
 * the start and end times. Each change is saved at once; switching on schedules the reminder (the
 * notification permission is asked for first where the system needs it), switching off cancels
 * it.
 */
public final class FunFactConfigProvider extends AppCompatDialog {
    /**
     * Monday comes first and Sunday last. readDays and bind use these positions, so index 0 of
     * their arrays is Monday and index 6 is Sunday.
     */
    private static final int[] DAY_IDS = {R.id.ff_monday, R.id.ff_tuesday, R.id.ff_wednesday,
            R.id.ff_thursday, R.id.ff_friday, R.id.ff_saturday, R.id.ff_sunday};
    public final BaseAdActivity activity;
    public final BottomSheetController sheet;
    /**
     * Stays null until onCreate runs. applySettings tests it to know whether the controls exist
     * yet.
     */
    public CompoundButton enableButton = null;
    /**
     * Set while the notification permission is asked for; BaseActivity switches reminders on once
     * it is granted.
     */
    public boolean awaitingPermission = false;
    /**
     * Set while the system page that allows exact alarms is open; BaseActivity schedules the
     * reminder on the return once they are allowed.
     */
    public boolean awaitingExactAlarms = false;
    /**
     * The working settings that each listener edits and saveAndSchedule writes. currentSettings
     * and applySettings hand out and take in other FunFactSettings objects, never this one.
     */
    private FunFactSettings settings;
    /**
     * True while bind() fills the controls, so their listeners save nothing.
     */
    private boolean binding = false;

    public FunFactConfigProvider(BaseAdActivity activity, BottomSheetController sheet) {
        super(activity, R.style.app_themed_popup_dialog);
        this.activity = activity;
        this.sheet = sheet;
        this.settings = loadSettings(activity);
    }

    /**
     * A missing key falls back to that field's value in a fresh FunFactSettings. A stored repeat
     * name that matches no ReminderRepeat constant makes valueOf throw IllegalArgumentException.
     * FunFactAlarmHandler.scheduleNextFunFact also reads its hours through this method.
     */
    public static FunFactSettings loadSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("FunFactSettings", Context.MODE_PRIVATE);
        FunFactSettings s = new FunFactSettings();
        s.enabled = prefs.getBoolean("enabled", s.enabled);
        s.repeat = ReminderRepeat.valueOf(prefs.getString("repeat", s.repeat.name()));
        s.monday = prefs.getBoolean("monday", s.monday);
        s.tuesday = prefs.getBoolean("tuesday", s.tuesday);
        s.wednesday = prefs.getBoolean("wednesday", s.wednesday);
        s.thursday = prefs.getBoolean("thursday", s.thursday);
        s.friday = prefs.getBoolean("friday", s.friday);
        s.saturday = prefs.getBoolean("saturday", s.saturday);
        s.sunday = prefs.getBoolean("sunday", s.sunday);
        s.useStartTime = prefs.getBoolean("useStartTime", s.useStartTime);
        s.useEndTime = prefs.getBoolean("useEndTime", s.useEndTime);
        s.startHour = prefs.getInt("startHour", s.startHour);
        s.startMinute = prefs.getInt("startMinute", s.startMinute);
        s.endHour = prefs.getInt("endHour", s.endHour);
        s.endMinute = prefs.getInt("endMinute", s.endMinute);
        return s;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so a loadSettings
     * call made right after already sees the new values.
     */
    public static void saveSettings(Context context, FunFactSettings s) {
        context.getSharedPreferences("FunFactSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("enabled", s.enabled).putString("repeat", s.repeat.name())
                .putBoolean("monday", s.monday).putBoolean("tuesday", s.tuesday)
                .putBoolean("wednesday", s.wednesday).putBoolean("thursday", s.thursday)
                .putBoolean("friday", s.friday).putBoolean("saturday", s.saturday)
                .putBoolean("sunday", s.sunday).putBoolean("useStartTime", s.useStartTime)
                .putBoolean("useEndTime", s.useEndTime).putInt("startHour", s.startHour)
                .putInt("startMinute", s.startMinute).putInt("endHour", s.endHour)
                .putInt("endMinute", s.endMinute).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_fact_settings);
        setTitle(R.string.reminder_settings);
        enableButton = findViewById(R.id.ff_enable);
        // bind runs before any listener is set, so this first filling of the controls triggers
        // none of them.
        bind();
        enableButton.setOnCheckedChangeListener((button, checked) -> {
            // binding is true only inside bind, so a change made there by code is not saved as a
            // user choice. Every listener below checks it the same way.
            if (binding) return;
            settings.enabled = checked;
            // When notifications are not allowed, the switch is set back to off and the activity
            // shows its notification permission dialog. The save at the end of this call is
            // skipped.
            if (checked && !DialogUtils.areNotificationsAllowed(activity)) {
                awaitingPermission = true;
                button.setChecked(false);
                ((BaseActivity) activity).showNotificationPermissionDialog();
                return;
            }
            saveAndSchedule(0);
        });
        ((RadioGroup) findViewById(R.id.ff_repeat)).setOnCheckedChangeListener((group, id) -> {
            if (binding) return;
            // Any id other than the two named ones selects EVERYDAY, including -1 from a cleared
            // group.
            settings.repeat = id == R.id.ff_every2days ? ReminderRepeat.EVERY2DAYS
                    : id == R.id.ff_selected_days ? ReminderRepeat.SELECTED_DAYS : ReminderRepeat.EVERYDAY;
            saveAndSchedule(1);
        });
        // Every day box shares the same logic. It reads all seven boxes rather than only the
        // changed one, so the settings always mirror the whole row.
        for (int id : DAY_IDS) {
            ((CheckBox) findViewById(id)).setOnCheckedChangeListener((button, checked) -> {
                if (binding) return;
                boolean[] days = readDays();
                settings.monday = days[0];
                settings.tuesday = days[1];
                settings.wednesday = days[2];
                settings.thursday = days[3];
                settings.friday = days[4];
                settings.saturday = days[5];
                settings.sunday = days[6];
                saveAndSchedule(2);
            });
        }
        ((CheckBox) findViewById(R.id.ff_use_start)).setOnCheckedChangeListener((button, checked) -> {
            if (binding) return;
            settings.useStartTime = checked;
            saveAndSchedule(3);
        });
        ((CheckBox) findViewById(R.id.ff_use_end)).setOnCheckedChangeListener((button, checked) -> {
            if (binding) return;
            settings.useEndTime = checked;
            saveAndSchedule(3);
        });
        // The picker opens in 24-hour mode at the current values. Its callback is not a control
        // listener, so it needs no binding check. It calls bind to show the new time on the button
        // before saving.
        findViewById(R.id.ff_start_time).setOnClickListener(view -> new TimePickerDialog(activity, (picker, hour, minute) -> {
            settings.startHour = hour;
            settings.startMinute = minute;
            bind();
            saveAndSchedule(3);
        }, settings.startHour, settings.startMinute, true).show());
        findViewById(R.id.ff_end_time).setOnClickListener(view -> new TimePickerDialog(activity, (picker, hour, minute) -> {
            settings.endHour = hour;
            settings.endMinute = minute;
            bind();
            saveAndSchedule(3);
        }, settings.endHour, settings.endMinute, true).show());
        // Closing only dismisses, because each change was already saved when it was made.
        findViewById(R.id.ff_close).setOnClickListener(view -> dismiss());
    }

    /**
     * Returns a new FunFactSettings built from the working settings, not the working object
     * itself.
     */
    public final FunFactSettings currentSettings() {
        return new FunFactSettings(settings);
    }

    /**
     * Shows settings not saved yet, e.g. after a configuration change.
     */
    public final void applySettings(FunFactSettings restored) {
        // bind is skipped until onCreate has set enableButton. A dialog not yet created still
        // shows these values, because onCreate's own bind reads the replaced settings.
        settings = new FunFactSettings(restored);
        if (enableButton != null) bind();
    }

    /**
     * Saves the settings after the change of option (0 on/off, 1 repeat, 2 days, 3 times) and
     * schedules or cancels the reminder.
     */
    public final void saveAndSchedule(int option) {
        // Both waits end at any save. The exact-alarm wait is raised again below when exact alarms
        // are still not allowed.
        awaitingPermission = false;
        awaitingExactAlarms = false;
        Context context = activity.getApplicationContext();
        saveSettings(context, settings);
        ComponentName receiver = new ComponentName(context, ReminderBroadcastReceiver.class);
        // The alarm set before goes; scheduleReminder sets a new one only where the settings
        // leave a day and a time.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 1007,
                new Intent(context, ReminderBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (alarm != null) ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm);
        if (settings.enabled) {
            context.getPackageManager().setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // On Android 12 and later without exact-alarm permission, the system page is opened.
            // scheduleReminder still runs at once, before the user answers.
            if (!ReminderBroadcastReceiver.canScheduleExactAlarms(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                awaitingExactAlarms = true;
                activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                        .setData(android.net.Uri.parse("package:" + context.getPackageName())));
            }
            ReminderBroadcastReceiver.scheduleReminder(context);
        } else {
            // A disabled receiver component receives no broadcasts until it is enabled again here.
            context.getPackageManager().setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    private boolean[] readDays() {
        boolean[] days = new boolean[DAY_IDS.length];
        for (int i = 0; i < DAY_IDS.length; i++) days[i] = ((CheckBox) findViewById(DAY_IDS[i])).isChecked();
        return days;
    }

    /**
     * Puts the settings into the controls without saving them again.
     */
    private void bind() {
        FunFactSettings s = settings;
        // Raised for the whole fill, because setChecked and RadioGroup.check fire the listeners
        // set in onCreate. The time buttons use Locale.ENGLISH for ASCII digits in 24-hour form;
        // for example, 9 and 5 give "09:05".
        binding = true;
        enableButton.setChecked(s.enabled);
        ((RadioGroup) findViewById(R.id.ff_repeat)).check(s.repeat == ReminderRepeat.EVERY2DAYS ? R.id.ff_every2days
                : s.repeat == ReminderRepeat.SELECTED_DAYS ? R.id.ff_selected_days : R.id.ff_everyday);
        boolean[] days = {s.monday, s.tuesday, s.wednesday, s.thursday, s.friday, s.saturday, s.sunday};
        for (int i = 0; i < DAY_IDS.length; i++) ((CheckBox) findViewById(DAY_IDS[i])).setChecked(days[i]);
        ((CheckBox) findViewById(R.id.ff_use_start)).setChecked(s.useStartTime);
        ((CheckBox) findViewById(R.id.ff_use_end)).setChecked(s.useEndTime);
        ((Button) findViewById(R.id.ff_start_time)).setText(String.format(Locale.ENGLISH, "%02d:%02d", s.startHour, s.startMinute));
        ((Button) findViewById(R.id.ff_end_time)).setText(String.format(Locale.ENGLISH, "%02d:%02d", s.endHour, s.endMinute));
        // Lowered only after every control is set, so later user changes reach the listeners
        // again.
        binding = false;
    }
}
