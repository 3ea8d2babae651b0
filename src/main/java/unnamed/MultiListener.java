/*
 * Any failure of the task it listens to is logged through CatchException, the activity's UI is
 * refreshed with updateUi(true), and a long toast with the language-install-failed text is shown.
 * The same three steps run for every kind.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.cydafen.animalringtones.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.medio.catchexception.CatchException;

/**
 * Failure listener of tasks; kind 6 hears that the language install could not start.
 */
public final class MultiListener implements OnFailureListener {
    public final BaseActivity activity;
    public final int kind;

    public MultiListener(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFailure(@NonNull Exception e) {
        CatchException.logException(e);
        activity.updateUi(true);
        activity.showToastResId(R.string.language_install_failed, 1);
    }
}
