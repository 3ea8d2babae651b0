/*
 * Resumes the activity's banner whenever the dialog it is attached to closes, whatever closed it.
 * The kind field is stored but never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.cydafen.animalringtones.BaseAdActivity;

/**
 * Closing the language dialog resumes the banner.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final BaseAdActivity activity;
    public final int kind;

    public DismissListener(BaseAdActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.resumeBanner();
    }
}
