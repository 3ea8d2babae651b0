package unnamed;

import android.content.DialogInterface;

import com.cydafen.animalringtones.ImagesActivity;

/**
 * Closing a dialog resumes the banner. The permission dialogs (0 to 2) and the menu (4) leave it
 * paused when the user went on to a system page or another dialog. The set-as dialog (7) may
 * show an interstitial instead. A closed fun-fact sheet or reminder settings dialog is forgotten, so the
 * next request opens a new one.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final BaseActivity owner;
    public final int kind;

    public DismissHandler(BaseActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        BaseActivity owner = this.owner;
        if (dialog == owner.funFactSheet) owner.funFactSheet = null;
        if (dialog == owner.reminderSettingsDialog) owner.reminderSettingsDialog = null;
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 4:
                if (owner instanceof ImagesActivity && ((ImagesActivity) owner).permissionPending) return;
                owner.resumeBanner();
                break;
            case 7:
                if (!owner.showInterstitialIfReady(owner.showAfterSetInterstitial)) owner.resumeBanner();
                break;
            default:
                owner.resumeBanner();
                break;
        }
    }
}
