package unnamed;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;

import com.cydafen.animalringtones.ImagesActivity;
import com.cydafen.animalringtones.R;
import com.cydafen.animalringtones.SplashScreenActivity;
import com.medio.catchexception.CatchException;

/**
 * Results of the pages the app opens. For ImagesActivity: 0 write settings for a sound to set,
 * 1 the contact picked for the contact ringtone, 2 and 3 the app's settings after a refused storage
 * or contacts permission, 4 write settings for deleting all saved sounds, 5 write settings for
 * deleting one, 6 the system ringtone picker. 13: the main screen opened by the splash as a
 * ringtone picker, whose answer goes back to the caller.
 */
public final class ResultCallback implements ActivityResultCallback {
    public final Object owner;
    public final int kind;

    public ResultCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        if (kind == 13) {
            SplashScreenActivity splash = (SplashScreenActivity) owner;
            ActivityResult activityResult = (ActivityResult) result;
            splash.setResult(activityResult.getResultCode(), activityResult.getData());
            splash.finish();
            return;
        }
        ImagesActivity activity = (ImagesActivity) owner;
        switch (kind) {
            case 0:
                if (Settings.System.canWrite(activity)) activity.startSetRingtoneTask();
                else activity.showToastResId(R.string.permission_not_granted, 3);
                break;
            case 1:
                setContactRingtone(activity, (Uri) result);
                break;
            case 2:
                if (activity.hasStoragePermission()) activity.checkWriteSettingsThenSet();
                break;
            case 3:
                if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED
                        && activity.hasStoragePermission()) {
                    activity.startSetRingtoneTask();
                }
                break;
            case 4:
                if (Settings.System.canWrite(activity)) activity.requestWriteSettings();
                else activity.showToastResId(R.string.permission_not_granted, 3);
                break;
            case 5:
                if (Settings.System.canWrite(activity)) activity.handleRemovingPosition();
                else activity.showToastResId(R.string.permission_not_granted, 3);
                break;
            default:
                ImagesActivity.onRingtonePicked(activity, (ActivityResult) result);
                return;
        }
        activity.resumeBanner();
    }

    /**
     * The picked contact rings with the sound just saved (newRingtoneUri). A cancelled pick
     * changes nothing.
     */
    private static void setContactRingtone(ImagesActivity activity, Uri contact) {
        if (contact == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, activity.newRingtoneUri.toString());
            if (activity.getContentResolver().update(contact, values, null, null) > 0) {
                activity.showToastResId(R.string.done, 2);
                return;
            }
        } catch (Exception e) {
            CatchException.logException(e);
        }
        activity.showToastResId(R.string.setting_ringtone_failed, 1);
    }
}
