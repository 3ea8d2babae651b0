/*
 * Handles the positive button of ImagesActivity's permission dialogs, choosing the action by kind.
 * Kinds 0 to 2 first set owner.permissionPending. They then either request runtime permissions or
 * launch one of the owner's activity-result launchers with a system settings intent. Any other
 * kind only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.cydafen.animalringtones.ImagesActivity;

/**
 * The OK buttons of the permission dialogs. 0 asks for the storage permission, 1 for the contacts
 * permissions (with storage below API 29); when the user chose "never ask again" the app's
 * settings open instead. 2 opens the write-settings page. 3 accepts the privacy policy.
 */
public final class ActivityDialogListener implements DialogInterface.OnClickListener {
    public final ImagesActivity owner;
    public final int kind;

    public ActivityDialogListener(ImagesActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ImagesActivity owner = this.owner;
        switch (kind) {
            case 0:
                owner.permissionPending = true;
                // After a permanent refusal, requestPermissions returns without showing a prompt.
                // So the app details page is opened instead, where the permission can be granted
                // by hand.
                if (DialogUtils.neverAskAgainSelected(owner, "android.permission.READ_EXTERNAL_STORAGE")) {
                    owner.storageAppSettingsLauncher.launch(appSettings());
                } else {
                    ActivityCompat.requestPermissions(owner, new String[]{
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"}, 73073123);
                }
                break;
            case 1:
                owner.permissionPending = true;
                if (DialogUtils.neverAskAgainSelected(owner, "android.permission.READ_CONTACTS")) {
                    owner.contactsAppSettingsLauncher.launch(appSettings());
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(owner, new String[]{
                            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"}, 73073123);
                } else {
                    ActivityCompat.requestPermissions(owner, new String[]{
                            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 73073123);
                }
                break;
            case 2: {
                owner.permissionPending = true;
                // Write-settings is a special permission that requestPermissions cannot grant.
                // This intent, with a package: URI, opens the write-settings toggle for this app
                // only.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + owner.getPackageName()));
                owner.setSoundWriteSettingsLauncher.launch(intent);
                break;
            }
            // Kind 3 and any unknown kind only close the dialog, without touching
            // permissionPending.
            default:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Builds the intent for this app's own details page in system settings, using the package name
     * as a package: URI.
     */
    private Intent appSettings() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + owner.getPackageName()));
    }
}
