/*
 * Robolectric tests of saving an animal's sound as the ringtone, notification or alarm sound, or
 * as a contact's ringtone. They also cover asking for permissions, the picker mode that hands a
 * sound back to a caller, and a media store that cannot take the file. setUp installs a
 * MediaStoreProvider for each test, and tearDown closes its database. The nested ContactsProvider
 * stands in for the contacts provider and records a contact's custom ringtone. The activity does
 * the saving on its workerExecutor, so every test calls awaitWorker before checking defaults,
 * media rows, dialogs or started intents.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SetAsTest {
    /**
     * This is the lookup URI of the provider's only contact. The tests return it as the picked
     * contact, and the provider looks contacts up by its string form.
     */
    static final String CONTACT = "content://com.android.contacts/contacts/lookup/0r1-2A/1";
    MediaStoreProvider media;

    @Before
    public void setUp() {
        media = MediaStoreProvider.install();
    }

    @After
    public void tearDown() {
        media.db.close();
    }

    /** The contacts provider of the device, holding one contact. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Contact rows are keyed by the full URI string, so an update only matches a URI that
         * prints exactly the same.
         */
        final Map<String, ContentValues> contacts = new HashMap<>();

        @Override
        public boolean onCreate() {
            contacts.put(CONTACT, new ContentValues());
            return true;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // An unknown URI updates nothing and reports 0 rows. For a known one the new values
            // are merged in, and the test then reads CUSTOM_RINGTONE from the stored values.
            ContentValues contact = contacts.get(uri.toString());
            if (contact == null) return 0;
            contact.putAll(values);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only update is expected from the flow under test, so query, insert, delete and
            // getType answer with null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    static void awaitWorker(ImagesActivity activity) throws Exception {
        // An empty task is submitted to the activity's own executor and waited for, for up to 20
        // seconds, failing with a TimeoutException after that. The main looper is then idled, so
        // results the worker posted back to the UI have run before any assertion.
        activity.workerExecutor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the set-as window of the first row's page and taps one of its choices. */
    static void setAs(ImagesActivity activity, int choice) {
        // The button opens the overlay on row 0's page.
        Screens.page(activity, 0).ringtoneButton.performClick();
        // The choice is the id of a button inside that overlay, such as R.id.ringtone_global.
        Screens.page(activity, 0).overlayLayout.findViewById(choice).performClick();
    }

    static Uri defaultOf(int type) {
        // This reads the system setting for that type; the tests treat null as proof that no
        // default was set.
        return RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
    }

    static String column(Uri uri, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            // The projection holds one column, so index 0 is that column. A query that matches
            // nothing gives null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static String dialogText(ImagesActivity activity, int id) {
        // Checking that the dialog is showing first makes a missing dialog fail here, and not read
        // the text of an old one.
        assertTrue(activity.progressDialog.isShowing());
        return ((TextView) activity.progressDialog.findViewById(id)).getText().toString();
    }

    static void ok(ImagesActivity activity) {
        ((AlertDialog) activity.progressDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click handler and anything it posts run before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setAsButtonOpensOnePageWindowAtATime() {
        ImagesActivity activity = Screens.main();
        Screens.page(activity, 0).ringtoneButton.performClick();
        assertEquals(View.VISIBLE, Screens.page(activity, 0).overlayLayout.getVisibility());
        assertEquals(View.GONE, Screens.page(activity, 0).ringtoneButton.getVisibility());

        Screens.page(activity, 1).ringtoneButton.performClick();
        assertEquals(View.VISIBLE, Screens.page(activity, 1).overlayLayout.getVisibility());
        // Opening a second page's window closes the first, so only one is open at a time.
        assertEquals(View.GONE, Screens.page(activity, 0).overlayLayout.getVisibility());

        // The close button hides it; the window opens again from the same stub.
        Screens.page(activity, 1).ringtoneCloseButton.performClick();
        assertEquals(View.GONE, Screens.page(activity, 1).overlayLayout.getVisibility());
        assertEquals(View.VISIBLE, Screens.page(activity, 1).ringtoneButton.getVisibility());
        Screens.page(activity, 1).ringtoneButton.performClick();
        assertEquals(View.VISIBLE, Screens.page(activity, 1).overlayLayout.getVisibility());
    }

    @Test
    public void ringtoneIsSavedInTheMediaStoreAndBecomesTheDefault() throws Exception {
        // A user's own ringtone is put in place as the system default before the app sets its
        // sound.
        Uri system = media.add("Ringtones", "Beep.ogg");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.RINGTONE, system.toString());
        // Screens.setCanWrite(true) is called before the activity starts, so no write-settings
        // dialog is expected in this test.
        Screens.setCanWrite(true);
        ImagesActivity activity = Screens.main();
        setAs(activity, R.id.ringtone_global);
        awaitWorker(activity);

        Uri saved = defaultOf(RingtoneManager.TYPE_RINGTONE);
        String name = activity.getRingtoneFileName(Screens.row(activity, 0).item);
        String data = column(saved, MediaStore.Audio.Media.DATA);
        // The actual path is the failure message, so a wrong location shows up in the test report.
        assertTrue(data, data.endsWith("/Ringtones/" + name + ".ogg"));
        // is_pending "0" means the row was finished, and is_ringtone "1" marks it for the ringtone
        // list.
        assertEquals("0", column(saved, "is_pending"));
        assertEquals("1", column(saved, "is_ringtone"));
        // The file holds the sound, tagged with its title.
        assertEquals(activity.getDisplayTitle(Screens.row(activity, 0).item),
                AudioFileIO.read(new File(data)).getTag().getFirst(FieldKey.TITLE));
        assertEquals("Done!", dialogText(activity, R.id.on_install_title));
        // The user's own ringtone is remembered for when the sound is deleted.
        assertEquals(system.toString(), activity.getSharedPreferences("ARpreferences", 0).getString("defaultType1", null));
    }

    @Test
    public void contactGetsTheSoundAsItsRingtone() throws Exception {
        // Registering under ContactsContract.AUTHORITY sends the activity's contact updates here.
        // The contacts permissions are granted first, so no permission dialog comes up.
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        ImagesActivity activity = Screens.main();
        setAs(activity, R.id.ringtone_contact);
        awaitWorker(activity);

        // The contact choice starts a contact picker for a result. The test answers it with
        // CONTACT, as a user picking that contact would.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(CONTACT)));
        // The contact's ringtone is a media store URI, and its DATA path must point at the saved
        // file.
        String ringtone = contacts.contacts.get(CONTACT).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        String data = column(Uri.parse(ringtone), MediaStore.Audio.Media.DATA);
        assertTrue(data, data.endsWith("/Ringtones/" + activity.getRingtoneFileName(Screens.row(activity, 0).item) + ".ogg"));
        assertEquals("Done!", Screens.message(activity));
        // Setting a contact's ringtone leaves the global ringtone unset.
        assertNull(defaultOf(RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void missingPermissionsAreAskedForAndTheJobGoesOn() throws Exception {
        // Without the write-settings permission, the set-as choice first shows an explanation
        // dialog.
        Screens.setCanWrite(false);
        ImagesActivity activity = Screens.main();
        setAs(activity, R.id.ringtone_sms);
        assertEquals(activity.getString(R.string.write_settings_permission_notify), dialogText(activity, android.R.id.message));
        ok(activity);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        Screens.setCanWrite(true);
        // The permission is granted before the settings screen returns RESULT_CANCELED, and the
        // job still goes on.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        awaitWorker(activity);
        // A notification sound is saved under a Notifications folder.
        assertTrue(column(defaultOf(RingtoneManager.TYPE_NOTIFICATION), MediaStore.Audio.Media.DATA).contains("/Notifications/"));

        // A contact ringtone needs the contacts permissions, asked for by the system.
        setAs(activity, R.id.ringtone_contact);
        assertEquals(activity.getString(R.string.rationale_storage), dialogText(activity, android.R.id.message));
        ok(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The activity must use exactly this request code, or its result handler would not take
        // the answer.
        assertEquals(73073123, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every requested
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        awaitWorker(activity);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void refusedPermissionsEndWithTheCodesMessage() throws Exception {
        Screens.setCanWrite(false);
        ImagesActivity activity = Screens.main();
        setAs(activity, R.id.ringtone_alarm);
        ok(activity);
        // The settings screen returns without the permission granted, so the alarm job ends with a
        // message and sets no default.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        awaitWorker(activity);
        assertEquals(activity.getString(R.string.permission_not_granted), Screens.message(activity));
        assertNull(defaultOf(RingtoneManager.TYPE_ALARM));

        setAs(activity, R.id.ringtone_contact);
        ok(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED, one for each of the two contacts permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1, -1});
        awaitWorker(activity);
        assertEquals(activity.getString(R.string.storage_permission), Screens.message(activity));
        // A refusal must not go on to the contact picker.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void contactsRefusedForGoodAreGrantedInTheAppSettings() throws Exception {
        String contacts = "android.permission.READ_CONTACTS";
        // The rationale flag starts out true, as it does after an earlier plain refusal, so the
        // first attempt still asks through the system.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(contacts, true);
        ImagesActivity activity = Screens.main();
        setAs(activity, R.id.ringtone_contact);
        ok(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The user refuses again and ticks "don't ask again".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(contacts, false);
        // With the flag now false and both results denied, the refusal counts as final.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1, -1});

        setAs(activity, R.id.ringtone_contact);
        ok(activity);
        // The next attempt sends the user to the app's settings page, started without waiting for
        // a result.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(contacts, "android.permission.WRITE_CONTACTS");
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        awaitWorker(activity);
        // Permissions granted there are found on return, and the job goes on to the contact
        // picker.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pickerModeReturnsTheChosenSoundToTheCaller() throws Exception {
        Screens.setCanWrite(false);
        Intent request = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // The manifest must route the ringtone picker action to the splash screen.
        assertEquals(SplashScreenActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(request, 0).activityInfo.name);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, request).setup().get();
        // The 600 ms lets the splash forward the request. It must stay open to pass the answer
        // back to the caller.
        Screens.idle(600);
        ShadowActivity.IntentForResult forwarded = shadowOf(splash).getNextStartedActivityForResult();
        assertFalse(splash.isFinishing());

        ImagesActivity activity = Screens.start(forwarded.intent).get();
        // In picker mode each page shows a set button in place of the set-as button.
        assertEquals(View.GONE, Screens.page(activity, 0).ringtoneButton.getVisibility());
        assertEquals(View.VISIBLE, Screens.page(activity, 0).setButton.getVisibility());
        Screens.page(activity, 0).setButton.performClick();
        awaitWorker(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri picked = shadowOf(activity).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);
        // The requested type was notification, so the chosen sound is saved under Notifications
        // with an "animals_" file-name prefix.
        assertTrue(column(picked, MediaStore.Audio.Media.DATA).contains("/Notifications/animals_"));
        // The caller chooses what to do with it: no default is changed.
        assertNull(defaultOf(RingtoneManager.TYPE_NOTIFICATION));

        // The splash relays the picked URI unchanged and finishes with it.
        shadowOf(splash).receiveResult(forwarded.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertTrue(splash.isFinishing());
        assertEquals(picked, shadowOf(splash).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class));

        // Back closes the picker without an answer.
        ImagesActivity again = Screens.start(forwarded.intent).get();
        // Back in picker mode finishes the activity with RESULT_CANCELED and no URI.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void settingAgainReusesTheSoundsOwnRowAndKeepsTheUsersDefault() throws Exception {
        // The media store starts with two rows: the user's alarm and an earlier copy of the same
        // animal's second page.
        Uri system = media.add("Alarms", "Clock.ogg");
        // The second page of the same animal, saved before.
        media.add("Alarms", RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.animal_files)[0] + "_2.ogg");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ALARM_ALERT, system.toString());
        Screens.setCanWrite(true);
        ImagesActivity activity = Screens.main();
        setAs(activity, R.id.ringtone_alarm);
        awaitWorker(activity);
        Uri first = defaultOf(RingtoneManager.TYPE_ALARM);
        assertTrue(column(first, MediaStore.Audio.Media.DATA).endsWith("/Alarms/" + activity.getRingtoneFileName(Screens.row(activity, 0).item) + ".ogg"));
        // The dialog after an alarm is set uses the switch_to_alarm_clock text.
        assertEquals(activity.getString(R.string.switch_to_alarm_clock), dialogText(activity, R.id.on_install_title));

        setAs(activity, R.id.ringtone_alarm);
        awaitWorker(activity);
        // The second set must point the default at the same row, not at a new one.
        assertEquals(first, defaultOf(RingtoneManager.TYPE_ALARM));
        try (Cursor c = media.rows()) {
            // The count is 2 rows at the start plus the 1 added by the first set. The second set
            // added none, and the "_2" copy was not taken for this page's sound.
            assertEquals(3, c.getCount());
        }
        // The app's own sound, the default before the second set, is not taken for the user's.
        assertEquals(system.toString(), activity.getSharedPreferences("ARpreferences", 0).getString("defaultType4", null));
    }

    @Test
    public void mediaStoreThatCannotTakeTheFileEndsWithItsMessage() throws Exception {
        // A full media store cannot take the file.
        media.full = true;
        Screens.setCanWrite(true);
        ImagesActivity activity = Screens.main();
        setAs(activity, R.id.ringtone_global);
        awaitWorker(activity);
        assertEquals(activity.getString(R.string.media_store_open_failed), Screens.message(activity));
        assertNull(defaultOf(RingtoneManager.TYPE_RINGTONE));
        // The check also passes when no progress dialog was ever made, because progressDialog is
        // then null.
        assertFalse(activity.progressDialog != null && activity.progressDialog.isShowing());
    }
}
