package unnamed;

import android.view.View;

import com.cydafen.animalringtones.ImagesActivity;

/**
 * The privacy options link of the terms dialog: it closes the dialog, which then opens the
 * options.
 */
public final class TermsLinkClickListener implements View.OnClickListener {
    public final ImagesActivity activity;
    public final boolean[] clicked;
    public final View dialogView;

    public TermsLinkClickListener(ImagesActivity activity, boolean[] clicked, View dialogView) {
        this.activity = activity;
        this.clicked = clicked;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(View view) {
        clicked[0] = true;
        if (activity.progressDialog != null) activity.progressDialog.dismiss();
    }
}
