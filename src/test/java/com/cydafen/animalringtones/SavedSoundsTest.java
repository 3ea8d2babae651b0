/*
 * Robolectric tests for sounds the app has saved into the media store: which rows show a trash
 * button, the tab that lists only saved sounds, deleting one or all of them, and resetting a
 * system default that pointed at a deleted file. Each test fills MediaStoreProvider with
 * media.add(folder, name) before the activity starts; the activity scans it on loadTask, so start
 * and awaitScan wait for that task and lay out again before rows are read. A file named after
 * entry n of R.array.animal_files belongs to row n. Screens.setCanWrite switches the
 * system-settings write permission to walk through the settings step.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListItem;

@RunWith(RobolectricTestRunner.class)
public class SavedSoundsTest {
    MediaStoreProvider media;
    ContentResolver resolver;
    String[] names;

    @Before
    public void setUp() {
        media = MediaStoreProvider.install();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // File names of the animals in row order.
        names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.animal_files);
    }

    @After
    public void tearDown() {
        // Closes the provider's database so nothing remains open after the test.
        media.db.close();
    }

    /** Starts the main screen and waits for its media scan. */
    static ImagesActivity start() throws Exception {
        ImagesActivity activity = Screens.main();
        awaitScan(activity);
        return activity;
    }

    static void awaitScan(ImagesActivity activity) throws Exception {
        // Up to 500 tries of 10 ms, about five seconds: the sleep lets the task's background
        // thread run and idle runs its main-thread steps; it returns after 500 tries either way.
        for (int i = 0; i < 500 && activity.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rebinds the rows so they reflect what the scan found.
        Screens.layout(activity);
    }

    static int trash(ImagesActivity activity, int row) {
        // Visibility of the trash button on the row's current page.
        return Screens.page(activity, row).trashButton.getVisibility();
    }

    List<String> files() {
        List<String> files = new ArrayList<>();
        // Each entry is relative_path plus display name, so add("Ringtones", "Beep.ogg") reads
        // back as "Ringtones/Beep.ogg"; the cursor is closed on exit.
        try (Cursor c = media.rows()) {
            while (c.moveToNext()) files.add(c.getString(c.getColumnIndexOrThrow("relative_path")) + c.getString(c.getColumnIndexOrThrow("_display_name")));
        }
        return files;
    }

    void setDefault(int type, Uri uri) {
        // Any type other than TYPE_RINGTONE writes ALARM_ALERT; getActualDefaultRingtoneUri reads
        // the value back.
        Settings.System.putString(resolver, type == RingtoneManager.TYPE_RINGTONE ? Settings.System.RINGTONE : Settings.System.ALARM_ALERT, uri.toString());
    }

    @Test
    public void mySoundsTabListsTheSavedSoundsWithTheirTrashButtons() throws Exception {
        media.add("Ringtones", names[0] + ".ogg");
        media.add("Alarms", names[2] + ".ogg");
        media.add("Music", names[1] + ".ogg");
        // A name matching no animal belongs to no row.
        media.add("Ringtones", "animals_nosuchanimal.ogg");
        ImagesActivity activity = start();
        assertEquals(View.VISIBLE, trash(activity, 0));
        // Row 1's file sits in Music, and that folder does not count as saved here.
        assertEquals(View.GONE, trash(activity, 1));
        assertEquals(View.VISIBLE, trash(activity, 2));

        activity.findViewById(R.id.radio_my).performClick();
        List<Integer> shown = new ArrayList<>();
        for (Object item : Screens.adapter(activity).items) shown.add(((ListItem) item).item.basePosition);
        // Only rows 0 and 2, the animals with a counted saved file, remain in the list.
        assertEquals(List.of(0, 2), shown);
    }

    @Test
    public void deleteOneRemovesTheSoundAndRestoresTheUsersDefault() throws Exception {
        Uri system = media.add("Ringtones", "Beep.ogg");
        Uri saved = media.add("Ringtones", names[0] + ".ogg");
        setDefault(RingtoneManager.TYPE_RINGTONE, saved);
        // The remembered ringtone URI the app should restore once the saved default is deleted.
        RuntimeEnvironment.getApplication().getSharedPreferences("ARpreferences", 0).edit().putString("defaultType1", system.toString()).commit();
        Screens.setCanWrite(false);
        ImagesActivity activity = start();

        // The default rings with it, so the settings page comes first.
        Screens.page(activity, 0).trashButton.performClick();
        // Write access is off, so the trash button asks for it before deleting anything.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertTrue(files().contains("Ringtones/" + names[0] + ".ogg"));
        Screens.setCanWrite(true);
        // Only the permission matters: a cancelled result still leads to the delete because write
        // access is now on.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        awaitScan(activity);

        assertEquals(List.of("Ringtones/Beep.ogg"), files());
        // The ringtone default is back on the remembered system sound.
        assertEquals(system, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Done!", Screens.message(activity));
        // After the rescan row 0 has no saved file and loses its trash button.
        assertEquals(View.GONE, trash(activity, 0));
    }

    @Test
    public void deletingADefaultWithNoRememberedSoundLetsTheUserChooseOne() throws Exception {
        Uri system = media.add("Ringtones", "Beep.ogg");
        Uri saved = media.add("Alarms", names[0] + ".ogg");
        setDefault(RingtoneManager.TYPE_ALARM, saved);
        Screens.setCanWrite(false);
        ImagesActivity activity = start();

        // Refused settings: the sound stays.
        Screens.page(activity, 0).trashButton.performClick();
        // Cancelled with write access still off: the app reports permission_not_granted and
        // deletes nothing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.permission_not_granted), Screens.message(activity));
        assertEquals(2, files().size());

        Screens.setCanWrite(true);
        Screens.page(activity, 0).trashButton.performClick();
        // With access on, the delete runs at once without the settings page.
        assertEquals(List.of("Ringtones/Beep.ogg"), files());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Nothing was remembered for the alarm, so the default comes from the sound the user
        // picks.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, system));
        assertEquals(system, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
        assertEquals("Done!", Screens.message(activity));
    }

    @Test
    public void deleteAllRemovesEverySavedSoundAfterTheSettingsStep() throws Exception {
        Uri system = media.add("Ringtones", "Beep.ogg");
        Uri saved = media.add("Ringtones", names[0] + ".ogg");
        media.add("Notifications", names[1] + ".ogg");
        media.add("Music", names[2] + ".ogg");
        setDefault(RingtoneManager.TYPE_RINGTONE, saved);
        RuntimeEnvironment.getApplication().getSharedPreferences("ARpreferences", 0).edit().putString("defaultType1", system.toString()).commit();
        Screens.setCanWrite(false);
        ImagesActivity activity = start();

        activity.findViewById(R.id.menu_fab).performClick();
        // The menu opens a list dialog that the activity keeps in its progressDialog field.
        ListView menu = ((AlertDialog) activity.progressDialog).getListView();
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // Runs the work the item click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals(4, files().size());
        Screens.setCanWrite(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        awaitScan(activity);

        // The Ringtones and Notifications copies are gone; the Music file and the system sound
        // stay, in insertion order.
        assertEquals(List.of("Ringtones/Beep.ogg", "Music/" + names[2] + ".ogg"), files());
        assertEquals(system, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Done!", Screens.message(activity));
        assertEquals(View.GONE, trash(activity, 0));
    }
}
