package unnamed;

import android.content.IntentSender;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

/**
 * Follows the install of the language chosen in the language dialog: asks the user to confirm
 * a large download, and applies the language once it is installed.
 */
public final class LanguageInstallListener implements SplitInstallStateUpdatedListener {
    public final BaseActivity activity;

    public LanguageInstallListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(SplitInstallSessionState state) {
        // Only this screen's request counts. A language the app already has is answered at once
        // with session 0, before the task hands over the session id.
        if (activity.languageTag == null
                || (activity.installSessionId == null ? state.sessionId() != 0 : state.sessionId() != activity.installSessionId)) return;
        switch (state.status()) {
            case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                try {
                    activity.splitInstallManager.startConfirmationDialogForResult(state, activity, 20031109);
                } catch (IntentSender.SendIntentException e) {
                    Log.w("LanguageInstall", "The confirmation cannot be shown", e);
                    activity.updateUi(true);
                }
                break;
            case SplitInstallSessionStatus.INSTALLED:
                activity.updateUi(true);
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(activity.languageTag));
                break;
            case SplitInstallSessionStatus.FAILED:
            case SplitInstallSessionStatus.CANCELED:
                Log.w("LanguageInstall", "Install ended with status " + state.status());
                activity.updateUi(true);
                break;
            default:
                break;
        }
    }
}
