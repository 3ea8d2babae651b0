package unnamed;

import android.app.Dialog;
import android.view.View;

import com.cydafen.animalringtones.ImagesActivity;

/**
 * Buttons inside the app's own dialogs: 0 closes the app (exit dialog), 1 closes the dialog.
 */
public final class DialogActionListener implements View.OnClickListener {
    public final ImagesActivity activity;
    public final Dialog dialog;
    public final int kind;

    public DialogActionListener(ImagesActivity activity, Dialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (kind == 0) activity.finish();
    }
}
