/*
 * One click-listener class serves several simple dialogs, with the kind fixed at construction.
 * Cancel and dismiss both close the dialog, but cancel also runs the dialog's cancel listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.medio.locale.LocaleManager;

/**
 * Plain dialog buttons. 0, 1, 2 and 8 cancel; 3 to 6 dismiss; 7 switches the app back to the
 * system language.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ButtonClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 3:
            case 4:
            case 5:
            case 6:
                dialog.dismiss();
                break;
            case 7:
                Activity activity = ((Dialog) dialog).getOwnerActivity();
                dialog.dismiss();
                LocaleManager.setSystemLanguage(activity);
                // The empty locale list makes AppCompat follow the system language again, after
                // LocaleManager has been told the same.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
                break;
            // Any kind outside 3 to 7 cancels, not only 0, 1, 2 and 8.
            default:
                dialog.cancel();
                break;
        }
    }
}
