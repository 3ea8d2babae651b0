package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * The buttons of the notification-permission dialog: 0 asks for the permission, or opens the
 * app's notification settings when it cannot be asked for (before Android 13, or after "never ask
 * again"); 1 closes the dialog.
 */
public final class ButtonClickHandler implements DialogInterface.OnClickListener {
    public final BaseActivity activity;
    public final int kind;

    public ButtonClickHandler(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind != 0) {
            dialog.cancel();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !DialogUtils.neverAskAgainSelected(activity, "android.permission.POST_NOTIFICATIONS")) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 33);
        } else {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivityForResult(intent, 133);
        }
    }
}
